/*
 * Builds a question form from JSON passed in the launching intent, lets the user answer it, and
 * posts the answers to the form-submit endpoint. onCreate hands the intent extra to handleForm,
 * which asks FormHandler for the questions and makes one FormQuestionLayout per question, showing
 * top-level ones and keeping dependent ones in childQuestions. The send menu item runs
 * onSubmitClick, which gathers answers through setUpSendingData into the shared objectForPut, adds
 * form_id and calls post_data. post_data lets only one request run at a time, guarded by canReq.
 * On success it closes the screen and broadcasts a refresh action; a reload from the loading view
 * resends the last objectForPut.
 */
package calnonex.android.profile.other_details.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class FormSubmitionActivity extends AbstractActBaseCustomJsonRequest implements FormQuestionLayout.QuestionChildHandler{
    View form_full_view;
    LinearLayout questions_layout,change_management_layout;
    LoadingLayoutHandler lay_loading,mLayLoading;
    /**
     * parentQuestions holds the top-level layouts added to questions_layout; childQuestions holds
     * layouts of questions with hasParent set, which handleForm creates but never adds to the
     * view.
     */
    ArrayList<FormQuestionLayout> parentQuestions,childQuestions;
    /**
     * False while a submit request is in flight and set back to true in both the response and
     * error callbacks, so send taps during a request do nothing.
     */
    boolean canReq = true;
    String form_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_submition);
        initView();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        // lay_loading and mLayLoading are both found by R.id.lay_loading, so they hold the same
        // view; post_data drives it through mLayLoading.
        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);
        form_full_view = findViewById(R.id.form_full_view);
        // Found by the same id as questions_layout in handleForm, so both fields refer to one
        // container; FormHandler.customFields receives it before handleForm clears it for the
        // questions.
        change_management_layout = (LinearLayout) findViewById(R.id.questions_layout);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
        findViewById(R.id.top_view).setVisibility(View.GONE);
        try {
            // The form definition arrives as JSON text in Constants.EXTRA_PARAM; if it does not
            // parse, the stack trace is printed and no form is built.
            handleForm(new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.request_leave, menu);
        return true;
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Form Submition Activity page");
        mTracker.setScreenName(getCompanyName() + " Screen: Form Submition Activity page");
        String s = getCompanyName();
        mTracker.set("&cd1", s);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Form Submition Activity page", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int flag) {
        // Resends objectForPut, the payload built by the most recent onSubmitClick, rather than
        // gathering the answers again.
        post_data(objectForPut);
    }
    /**
     * Request body shared by onSubmitClick, setUpSendingData (which writes checkbox arrays
     * straight into it) and retryLoadData.
     */
    JSONObject objectForPut;
    public void onSubmitClick(){
        // Must be created before setUpSendingData runs, because that method puts type 3 answers
        // directly into this object instead of returning them in its list.
        objectForPut= new JSONObject();

        ArrayList<Class_KEY_Value> data = setUpSendingData();
        // A null list means a required answer was missing and a toast has already been shown, so
        // nothing is sent.
        if(data!=null){
            for (int k=0;data.size()>k;k++){
                try {
                    // JSONObject.put replaces an existing key, so when two entries share a key the
                    // later one in the list wins.
                    objectForPut.put(data.get(k).getKey(), data.get(k).getVal());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // form_id comes from the first parent question, or from the form itself when it has
            // none, and is put after the answers, so it overrides any answer keyed "form_id".
            form_id = parentQuestions.isEmpty() ? formHandler._id : parentQuestions.get(0).q.form_id;
            try {
                objectForPut.put("form_id", form_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            post_data(objectForPut);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close icon finishes the screen; the call still falls through to
        // super.onOptionsItemSelected.
        if(item.getItemId()==android.R.id.home) {
           finish();
        }
        if(item.getItemId()==R.id.send) {
            onSubmitClick();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Walks top-level questions in order, then child questions, stopping at the first whose
     * getQuestionAnswer returns null: it shows "please fill : title" and returns null. Type 3
     * answers are not added to the returned list but written into objectForPut as arrays; for
     * example, a value of the text ["a","b"] becomes a two-element JSON array under its key.
     */
    private ArrayList<Class_KEY_Value> setUpSendingData() {
        ArrayList<Class_KEY_Value> data = new ArrayList<Class_KEY_Value>();
        for (int x=0;parentQuestions.size()>x;x++){
            ArrayList<Class_KEY_Value> tempData = parentQuestions.get(x).getQuestionAnswer();
            if(tempData == null) {
                showError(getString(R.string.please_fill)+" : "+parentQuestions.get(x).getQuestion_title());
                return null;
            }
            else {
                // checkbox answers are sent as a JSON array
                if (parentQuestions.get(x).q.question_type == 3) {
                    // Only the first key/value pair is used; if its value is not JSON array text,
                    // the parse error is printed and that answer is left out of the body.
                    Class_KEY_Value key_value = tempData.get(0);
                    try {
                     JSONArray jsonArray =new JSONArray(key_value.getVal());

                        objectForPut.put(key_value.getKey(), jsonArray);
                    }
                    catch(JSONException e){
                        e.printStackTrace();
                    }
                }
                else {
                    mergeJSON(data, tempData);
                }
            }
        }
        for(int x=0;childQuestions.size()>x;x++) {
            // getParent is non-null only once a child layout has been added to some ViewGroup, so
            // children not attached are neither validated nor sent.
            if(childQuestions.get(x).getParent() !=null ) {
                ArrayList<Class_KEY_Value> tempData = childQuestions.get(x).getQuestionAnswer();
                if(tempData == null) {
                    showError(getString(R.string.please_fill)+" : "+childQuestions.get(x).getQuestion_title());
                    return null;
                }else {
                    mergeJSON(data, tempData);
                }
            }
        }
        return data;
    }

    private void mergeJSON(ArrayList<Class_KEY_Value> data, ArrayList<Class_KEY_Value> tempData) {
        // Appends without merging keys; duplicates are settled later when onSubmitClick puts them
        // into objectForPut.
        data.addAll(tempData);
    }

    private void showError(String s) {
        Constants.Toast(this,s);
    }

    private FormHandler formHandler;
    /**
     * Rebuilds both lists from scratch, so a second call replaces the earlier form. Each layout is
     * tagged with its question _id; top-level ones get the button colour on left_view and are
     * added at full width. Afterwards each top-level question that already has answered options
     * passes its sub_questions container and those option ids to showQuestionViews.
     */
    public void handleForm(JSONObject objForm) {
        formHandler = new FormHandler(objForm,this);
        formHandler.customFields(change_management_layout,objForm);
        childQuestions = new ArrayList<FormQuestionLayout>();
        parentQuestions = new ArrayList<FormQuestionLayout>();
        int c = getResources().getColor(R.color.button_color);
        if(formHandler.questions != null && formHandler.questions.size()>0) {
            questions_layout = (LinearLayout) findViewById(R.id.questions_layout);
            questions_layout.removeAllViews();
            for(int x=0;formHandler.questions.size()>x;x++) {
                FormQuestionLayout lay = new FormQuestionLayout(this);
                lay.generateFormFromQuestion(formHandler.questions.get(x),this);
                lay.setTag(formHandler.questions.get(x)._id);
                if(formHandler.questions.get(x).hasParent) {
                    childQuestions.add(lay);
                }
                else{
                    lay.findViewById(R.id.left_view).setBackgroundColor(c);
                    parentQuestions.add(lay);
                    questions_layout.addView(lay,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
        for(int x=0;parentQuestions.size()>x;x++) {
            ArrayList<String> temp = parentQuestions.get(x).answered_Options;
            if (temp != null && temp.size() > 0) {
                showQuestionViews(parentQuestions.get(x).sub_questions, temp);
            }
        }
    }

    @Override
    public void showQuestionViews(LinearLayout sub_questions, ArrayList<String> ids) {

    }

    /**
     * Returns at once while an earlier request is pending, then shows the loading state and queues
     * a POST of the given body to APIConstants.EMPLOYEE_SUBMIT_FORM.
     */
    public void post_data(JSONObject jsonRequest){
        if(!canReq){
          return;
        }
        canReq = false;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsObjRequest = new CustomJsonRequest(Request.Method.POST, APIConstants.EMPLOYEE_SUBMIT_FORM, jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp",response.toString());
                        try {
                            // A "status" of "error" shows the server message and keeps the screen
                            // open; any other status counts as success. A missing "status" or
                            // "message" throws, and the catch below shows a parse error with a
                            // retry option.
                            if(response.getString("status").equals("error")){
                                Constants.showError(FormSubmitionActivity.this,response.getString("message"));
                            }else{
                                Constants.showSuccess(FormSubmitionActivity.this,"Success : "+response.getString("message"));
                                // The activity finishes first; the "calnonex.refresh" broadcast is
                                // still sent from this context afterwards.
                                finish();
                                Intent i = new Intent();
                                i.setAction("calnonex.refresh");
                                sendBroadcast(i);
                            }
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        }catch (Exception e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,FormSubmitionActivity.this));
                        }
                        // Reached after both status branches and after a parse failure, so the
                        // next submit is always allowed.
                        canReq = true;
                    }
                }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
          canReq = true;
          mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
      }
  } ,FormSubmitionActivity.this);
        // 20000 ms timeout with 0 retries: Volley does not resend on its own, and a second attempt
        // comes only from retryLoadData.
        int socketTimeout = 20000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);

        CalnonexApplication.getInstance().addToRequestQueue(jsObjRequest, "Form_submitting");
    }
}
