/*
 * Shows one survey as a form built from a JSON array of questions passed in the launching intent,
 * and sends the answers back with a PUT request. handleFormData turns each entry's "questions"
 * object into a Form_Question, draws it with a FormQuestionLayout, and keeps the layouts in
 * parentQuestions in display order. Both submit buttons go through onSubmitClick, which gathers
 * key/value answers with setUpSendingData, adds the status code and hands the JSON to post_data.
 * The canSubmit flag stops a second request while one is pending. On success the activity finishes
 * with result 1 for completed or 2 for draft.
 */
package calnonex.android.social.polls_surveys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;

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
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.library.ForegroundImageView;

public class SurveysFormActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {

    private TextView mTitle;
    private ForegroundImageView mClose;
    private LinearLayout mLayForm;

    private AppCompatButton mSaveAsDraft;
    private AppCompatButton mComplete;

    private LoadingFrameLayoutHandler mLoadingHandler;

    /**
     * Filled in the same order as the views in mLayForm, and setUpSendingData walks it in that
     * order, so the first unfilled question from the top is the one reported.
     */
    ArrayList<FormQuestionLayout> parentQuestions;

    /**
     * Cleared by post_data and set again by either response callback, so a tap while a request is
     * pending still builds the payload but sends nothing.
     */
    boolean canSubmit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polls_surveys_form);

        initView();
    }

    private void initView(){
        mTitle = (TextView) findViewById(R.id.title);
        mClose = (ForegroundImageView) findViewById(R.id.close);
        mClose.setOnClickListener(this);
        mLayForm = (LinearLayout) findViewById(R.id.lay_form);
        mLoadingHandler = (LoadingFrameLayoutHandler) findViewById(R.id.loading_handler);
        mSaveAsDraft = (AppCompatButton) findViewById(R.id.save_as_draft);
        mComplete = (AppCompatButton) findViewById(R.id.complete);

        mTitle.setText(getIntent().getStringExtra(Constants.EXTRA_PARAM_2));
        mSaveAsDraft.setOnClickListener(this);
        mComplete.setOnClickListener(this);

        // Must run after mLayForm is looked up, because handleFormData clears and fills that
        // layout.
        handleFormData();
    }

    public void handleFormData(){

        parentQuestions = new ArrayList<>();

        int defaultColor = getResources().getColor(R.color.button_color);

        try{
            // SurveysFragment puts a survey's question_detail here as a string, so it is parsed
            // back into an array.
            JSONArray data = new JSONArray(getIntent().getStringExtra(Constants.EXTRA_PARAM));
            // Clearing happens only after the string parses. If a later entry lacks "questions",
            // the loop stops there and the earlier questions stay shown and stay in
            // parentQuestions.
            mLayForm.removeAllViews();
            for (int pos =0; pos<data.length(); pos++) {
                JSONObject mQuestion = data.getJSONObject(pos).getJSONObject("questions");

                Form_Question form_question = new Form_Question(mQuestion, this);
                FormQuestionLayout mFormLayout = new FormQuestionLayout(this);
                mFormLayout.generateFormFromQuestion(form_question);

                mFormLayout.setTag(form_question._id);

                mFormLayout.findViewById(R.id.left_view).setBackgroundColor(defaultColor);

                parentQuestions.add(mFormLayout);

                mLayForm.addView(mFormLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

        }
        catch (JSONException e){
            // Reached when the extra is not a valid array or an entry has no "questions" object;
            // any views already added are kept.
            Constants.showError(this, getResources().getString(R.string.no_data_available));
        }
    }

    @Override
    public void trackerCode() {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus mRetryParam, int retryParameter) {

    }

    @Override
    public void onClick(View view) {
        // The close, draft and complete views all route through this one listener.
        int viewId = view.getId();
        if (viewId == R.id.close) {
            finish();
        } else if (viewId == R.id.save_as_draft) {
            // Status 2 means draft and 3 means complete; the same number is sent as "status" and
            // later mapped to the activity result.
            onSubmitClick(2);
        } else if (viewId == R.id.complete) {
            onSubmitClick(3);
        }
    }


    public void onSubmitClick(int status){

        JSONObject jsonObject = new JSONObject();

        ArrayList <Class_KEY_Value> jsonArrayList = setUpSendingData(status);

        // A null list means a question failed its check; setUpSendingData has already shown the
        // toast, so nothing is sent.
        if(jsonArrayList != null) {
            for (int pos = 0; jsonArrayList.size() > pos; pos++) {
                try {
                    // Keys are put one after another, so a key repeated across questions keeps
                    // only the last question's value.
                    jsonObject.put(jsonArrayList.get(pos).getKey(), jsonArrayList.get(pos).getVal());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Put after the answers, so it overrides any answer that uses the key "status".
                jsonObject.put("status", status);
            }
            catch (JSONException e){
                e.printStackTrace();
            }

            // Checked only after the payload is built, so a blocked tap still runs the
            // per-question checks and their toasts.
            if(canSubmit)
            post_data(jsonObject, status);
        }
    }

    private ArrayList <Class_KEY_Value> setUpSendingData(int status){
        ArrayList <Class_KEY_Value> resultObject = new ArrayList<>();
        for(int pos =0; pos<parentQuestions.size(); pos++) {
            // Passes true when completing (3) and false for a draft (2). A null return is treated
            // as an unfilled question.
            ArrayList <Class_KEY_Value> questionObject =  parentQuestions.get(pos).getQuestionAnswer(status != 2);

            if (questionObject == null) {
                // Only the first failing question is named, e.g. the please_fill text, then " : ",
                // then that question's title; the loop stops there.
                Constants.Toast(this, getString(R.string.please_fill) + " : " + parentQuestions.get(pos).getQuestion_title());
                return null;
            }

            mergeJSON(resultObject , questionObject);
        }

        return resultObject;

    }

    /**
     * Appends obj2 to obj1 in place; no JSON is involved and duplicate keys are kept until
     * onSubmitClick puts them into the object.
     */
    private void mergeJSON(ArrayList <Class_KEY_Value> obj1, ArrayList <Class_KEY_Value> obj2){
        obj1.addAll(obj2);
    }


    /**
     * Sends a PUT to ACT_SURVEYS_POST_URL + "/" + the EXTRA_PARAM_1 extra, which SurveysFragment
     * fills with the survey id.
     */
    public void post_data(JSONObject postData, final int status){
        canSubmit = false;
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.PUT, APIConstants.ACT_SURVEYS_POST_URL +"/"+ getIntent().getStringExtra(Constants.EXTRA_PARAM_1), postData, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", "Response "+response.toString());
                try {
                    // Success depends only on the response's "status" string; a missing "status"
                    // or "message" throws into the catch below and shows the parse error.
                    if (response.getString("status").equals("success")) {
                        Constants.showSuccess(SurveysFormActivity.this, response.getString("message"));

                        // result 1: completed, 2: saved as draft
                        if(status == 3)
                        setResult(1);
                        else if(status == 2)
                        setResult(2);

                        finish();
                    } else {
                        Constants.showError(SurveysFormActivity.this, response.getString("message"));
                    }
                }
                catch (Exception e){
                    Constants.showError(SurveysFormActivity.this, getResources().getString(R.string.parse_error));
                }

                // Runs after every branch of the try (success, error message or parse failure), so
                // submitting is enabled again.
                canSubmit = true;

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                canSubmit = true;
                Constants.Toast(SurveysFormActivity.this, VolleyErrorMessages.getErrorMessage(error, SurveysFormActivity.this));
            }
        }, this);
        // Adding JsonObject request to request queue
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy set just above allows 20 seconds and no retries, so a PUT that times
        // out is not sent again; the error listener then re-enables submission.
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest, "");
    }
}
