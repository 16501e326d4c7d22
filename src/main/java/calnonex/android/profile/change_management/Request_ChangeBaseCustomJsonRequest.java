/*
 * An Android screen that downloads one profile-field change form for a plan id, builds its views,
 * checks what the user entered and submits it as a JSON PUT. onCreate calls download_Form; its
 * callback (or getDialCodes for a country-code field) stores the parsed definition in
 * request_changeManagement and calls handleForm to lay out the date, reasons, field or repeatable
 * cards, approvers and questions. The send menu item runs onOptionsItemSelected, which merges
 * question answers, the effective date, field values and reason ids into one JSON object for
 * post_data. Repeatable cards share the list of field models with removeFieldSet and
 * removeFieldFromUi, which find a card's entries by its position and field count.
 */
package calnonex.android.profile.change_management;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.library.ForegroundImageView;

/**
 * QuestionLayout calls back into showQuestionViews through the QuestionChildHandler interface, and
 * the add-more button reports clicks to onClick.
 */
public class Request_ChangeBaseCustomJsonRequest extends AbstractActBaseCustomJsonRequest
        implements QuestionLayout.QuestionChildHandler, View.OnClickListener{


    LinearLayout change_management_layout;
    LoadingLayoutHandler lay_loading;
    String selected_value = "";
    LinearLayout questions_layout;
    /**
     * Layouts of questions that have a parent question; they are not added to questions_layout but
     * are attached under a parent's sub_questions by showQuestionViews when a matching option is
     * selected.
     */
    ArrayList<QuestionLayout> childQuestions;
    /**
     * Top-level question layouts, in display order; setUpSendingData reads them before the child
     * questions.
     */
    ArrayList<QuestionLayout> parentQuestions;
    Context context;
    /**
     * Plan id from the launching intent, kept so retryLoadData can download the same form again.
     */
    String planIntent;
    /**
     * Visible only in the SUCCESS state set by setStatus; hidden while loading or after a failure.
     */
    View form_full_view;
    /**
     * One field model per field of each repeatable card, appended in the order cards are built;
     * removeFieldSet and removeFieldFromUi locate a card's entries at cardIndex times
     * fields-per-card, so every card is expected to hold the same number of fields.
     */
    ArrayList<Request_Change_Management> list = new ArrayList<>();

    private TextView mFieldTitle;
    /**
     * Holds the repeatable cards, one per child_detail entry index.
     */
    private LinearLayout mFieldType14;
    private Button mAddMore;
    private LinearLayout mFieldType14Lay;
    /**
     * Parsed form definition; null until a download succeeds, and the send action does nothing
     * while it is null.
     */
    Request_Change_Management request_changeManagement;

    MenuItem sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before download_Form runs because its callbacks and setStatus use
        // lay_loading and form_full_view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_management);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        context = Request_ChangeBaseCustomJsonRequest.this;
        Intent intent = getIntent();
        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        // The loading layout's retry action calls back into retryLoadData.
        lay_loading.setReloadHandler(this);
        planIntent = intent.getStringExtra("plan_id");
        selected_value = intent.getStringExtra("name");
        form_full_view = findViewById(R.id.form_full_view);
        change_management_layout = (LinearLayout) findViewById(R.id.change_management_layout);
        mFieldType14 = (LinearLayout) findViewById(R.id.field_type_14);
        mAddMore = (Button) findViewById(R.id.add_more);
        // The add-more button starts tinted with button_color; handleForm, onClick and
        // removeFieldFromUi switch it to gray_line when disabled and back when enabled.
        mAddMore.getBackground().setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.MULTIPLY);
        mAddMore.setOnClickListener(this);
        mFieldType14Lay = (LinearLayout) findViewById(R.id.field_type_14_lay);
        mFieldTitle = (TextView) findViewById(R.id.field_title);
        download_Form(planIntent);
    }



    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: "+"Change Management");
        mTracker.setScreenName(getCompanyName() + " Screen: "+"Change Management");
        String companyName = getCompanyName();
        mTracker.set("&cd1",companyName);
        mTracker.setClientId(getCompanyName() + "-" +  getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Change Management", null  /* class override */);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        getMenuInflater().inflate(R.menu.request_leave, menu1);
        sendButton = menu1.findItem(R.id.send);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        if (item.getItemId() == R.id.send){
            if (request_changeManagement == null){
                return super.onOptionsItemSelected(item);
            }
            // A form flagged as a mandatory group is not editable here, so only a toast asking to
            // contact HR is shown.
            if(!request_changeManagement.is_mandatory_group){
                ArrayList<Class_KEY_Value> sendingData = new ArrayList<Class_KEY_Value>();
                // setUpSendingData returns null when a shown question is unanswered; that null is
                // what stops the later steps at the check below.
                if(request_changeManagement.questions != null && request_changeManagement.questions.size() > 0)
                    sendingData = setUpSendingData();
                // A missing effective date also turns sendingData into null so nothing is posted.
                if(request_changeManagement.isEffectiveDate){
                    if(((TextView)findViewById(R.id.effective_date)).getText().length() > 0){
                        if(sendingData != null)
                            sendingData.add(new Class_KEY_Value("effected_date", ((TextView)findViewById(R.id.effective_date)).getText().toString()));
                    }else{
                        Constants.showError(context, context.getString(R.string.effective_date_is_required));
                        sendingData = null;
                    }
                }
                if(sendingData != null) {
                JSONObject mMandatoryData = new JSONObject();
                // Each collected pair becomes a top-level JSON member; a later pair with the same
                // key replaces an earlier one.
                for (int i = 0; i < sendingData.size(); i++) {
                    try {
                        mMandatoryData.put(sendingData.get(i).getKey(),sendingData.get(i).getVal());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Field type 14 is the repeatable card set: every field model in list is checked,
                // and the first empty mandatory one shows its slug and ends the action.
                if(request_changeManagement.field_type == 14){
                    for (int i=0; i<list.size(); i++) {
                        Request_Change_Management obj = list.get(i);
                        // A field is empty only when its text is empty and its JSON array has no
                        // items.
                        if( Constants.TextUtils_isEmpty(obj.fieldValue) && obj.fieldValue_jsonArray.length()<= 0){
                            if(obj.is_mandatory){
                                Constants.showError(context, getString(R.string.please_fill) +": "+obj.slug);
                                return true;
                            }
                        } else{
                            try {
                                if (obj.type == 1) {
                                    // Text fields are added only once they reach min_limit
                                    // characters; with min_limit 3, the value "ab" is left out of
                                    // the payload without an error.
                                    if(obj.fieldValue.length() >= obj.min_limit)
                                        mMandatoryData.put(obj.slug, obj.fieldValue);
                                } else {
                                    // Non-text field types send their selected values as the JSON
                                    // array.
                                    mMandatoryData.put(obj.slug, obj.fieldValue_jsonArray);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } else{
                    // The single-field form follows the same empty, mandatory and min_limit rules
                    // as each card field above.
                    if( Constants.TextUtils_isEmpty(request_changeManagement.fieldValue) && request_changeManagement.fieldValue_jsonArray.length()<= 0){
                        if(request_changeManagement.is_mandatory){
                            Constants.showError(context, getString(R.string.please_fill) +": "+request_changeManagement.slug);
                            return true;
                        }
                    } else {
                        try {
                            if (request_changeManagement.type == 1) {
                                if(request_changeManagement.fieldValue.length() >= request_changeManagement.min_limit)
                                    mMandatoryData.put(request_changeManagement.slug, request_changeManagement.fieldValue);
                            } else {
                                mMandatoryData.put(request_changeManagement.slug, request_changeManagement.fieldValue_jsonArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                    // The loops start at child 1 of the reason layout, so view i+1 pairs with
                    // entry i of edit_right_element_details, whose _id is what gets sent.
                    if(request_changeManagement.reasonsSet.size()>0) {
                        boolean select_atLeast_One;
                        LinearLayout reasonsSet = (LinearLayout) findViewById(R.id.reason_set_layout);
                        // Type 1 reasons are radio groups; a checked button's reason id is put as
                        // a single string under reason_ids, and a later checked group replaces an
                        // earlier one.
                        if (request_changeManagement.edit_right_field_type == 1) {
                            select_atLeast_One = false;
                            //radio buttons
                            for (int i = 0; i < reasonsSet.getChildCount() - 1; i = i + 1) {
                                RadioGroup radiogrp = (RadioGroup) reasonsSet.getChildAt(i + 1);
                                for (int j = 0; j < radiogrp.getChildCount(); j++) {
                                    try {
                                        if (((RadioButton) radiogrp.getChildAt(j)).isChecked() == true) {
                                            select_atLeast_One = true;
                                            mMandatoryData.put("reason_ids", request_changeManagement.object.getJSONArray("edit_right_element_details").getJSONObject(i).getString("_id"));
                                            break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        } else {
                            // Otherwise each reason is a checkbox, and every checked one adds its
                            // id to an array sent as reason_ids.
                            JSONArray reason_ids = new JSONArray();
                            select_atLeast_One = false;
                            for (int i = 0; i < reasonsSet.getChildCount() - 1; i++) {

                                CheckBox check = (CheckBox) reasonsSet.getChildAt(i + 1);
                                if (check.isChecked()) {
                                    select_atLeast_One = true;
                                    try {
                                        reason_ids.put(request_changeManagement.object.getJSONArray("edit_right_element_details").getJSONObject(i).getString("_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            try {
                                mMandatoryData.put("reason_ids", reason_ids);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (sendingData != null) {
                            // At least one reason must be chosen before the data is posted.
                            if (!select_atLeast_One) {
                                Constants.showError(context, getString(R.string.please_select_reason));
                            }else{
                                post_data(mMandatoryData,request_changeManagement._id);
                            }
                        }
                    }else{
                        // Forms without reasons are posted as soon as the field checks pass.
                        post_data(mMandatoryData,request_changeManagement._id);
                    }

                }
                Log.i("Myapp", "Data to send " + sendingData);
        }else{
                Constants.Toast(this, getResources().getString(R.string.not_editable_contact_hr));
            }
    }

        // The menu event is still passed to the superclass after the send action has been handled.
        return super.onOptionsItemSelected(item);
    }

	


    /**
     * Gathers answers from every top-level question, then from child questions that are currently
     * attached to a parent. The first unanswered one shows a toast with its title and makes the
     * method return null, which the caller treats as stop; an empty result means no answers were
     * collected.
     */
    private ArrayList<Class_KEY_Value> setUpSendingData(){

        ArrayList<Class_KEY_Value> sendingData = new ArrayList<Class_KEY_Value>();
        ArrayList<Class_KEY_Value> values;

        for (int i=0; i<parentQuestions.size(); i++){
            values = parentQuestions.get(i).getQuestionAnswer();
            if(values == null){
                showError(getString(R.string.please_fill)+" : "+ parentQuestions.get(i).getQuestion_title());
                return null;
            }
            mergeJSON(sendingData,values);
        }



        for (int i=0; i<childQuestions.size(); i++){
            // A child question with no parent view has not been revealed by a selected option, so
            // it is skipped and needs no answer.
            if(childQuestions.get(i).getParent() != null){
                values = childQuestions.get(i).getQuestionAnswer();
                if(values == null){
                    showError(getString(R.string.please_fill)+" : "+ childQuestions.get(i).getQuestion_title());
                    return null;
                }
                mergeJSON(sendingData,values);
            }
        }

        return sendingData;
    }



    private void mergeJSON(ArrayList<Class_KEY_Value> sendingData, ArrayList<Class_KEY_Value> values) {
        // Appends without checking keys, so duplicate keys stay in the list until the JSON step
        // keeps the last one.
        sendingData.addAll(values);
    }


    private void showError(String s) {
        Constants.Toast(this, s);
    }


    public void download_Form(String plan_id) {

        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        setStatus(LoadingInterface.STATUS.LOADING);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(
                Request.Method.GET, APIConstants.REQUEST_CHANGE_MANAGEMENT + plan_id+"?employee_id="+ CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                                setStatus(LoadingInterface.STATUS.RETRY);
                            } else {
                                JSONObject data = response.getJSONObject("data");
                                // The model is built before the branch because getDialCodes stores
                                // the dial codes on it.
                                request_changeManagement = new Request_Change_Management(data, context);
                                // A country-code field needs the dial-code list before the form is
                                // built, so for that field handleForm and the success state come
                                // from the dial-code callback instead.
                                if(request_changeManagement.field_type == 2 && request_changeManagement.slug.equals("contact_details_country_code") ){
                                    getDialCodes(data);
                                }else{
                                    handleForm(data);
                                    lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                    setStatus(LoadingInterface.STATUS.SUCCESS);
                                }
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error"+e.getMessage());
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,context));
                            setStatus(LoadingInterface.STATUS.RETRY);
                            Constants.Toast(Request_ChangeBaseCustomJsonRequest.this, getString(R.string.error_downloading_cmf));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null,error);
                setStatus(LoadingInterface.STATUS.RETRY);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        // Twenty-second timeout with zero retries, so a slow request fails once and the user can
        // use the retry action instead.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "getting_list");
    }


    /**
     * Requires request_changeManagement to be set; it stores the dial-code array on it, then
     * builds the form from the form data passed through from download_Form.
     */
    public void getDialCodes(final JSONObject data) {

        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        setStatus(LoadingInterface.STATUS.LOADING);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(
                Request.Method.GET, APIConstants.DIAL_CODES, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                                setStatus(LoadingInterface.STATUS.RETRY);
                            } else {
                                // Dial codes must be stored before handleForm, which builds the
                                // country-code field from the model.
                                request_changeManagement.dial_codes = response.getJSONArray("data");
                                handleForm(data);
                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                setStatus(LoadingInterface.STATUS.SUCCESS);
                            }
                        } catch (Exception e) {
                            Log.i("Myapp", "Error"+e.getMessage());
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,context));
                            setStatus(LoadingInterface.STATUS.RETRY);
                            Constants.Toast(Request_ChangeBaseCustomJsonRequest.this, getString(R.string.error_downloading_cmf));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null,error);
                setStatus(LoadingInterface.STATUS.RETRY);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "getting_list");
    }




    private void setStatus(LoadingInterface.STATUS status) {
        // Only SUCCESS shows the form; LOADING and RETRY hide it so the loading layout's state is
        // what the user sees.
        if(status == LoadingInterface.STATUS.LOADING){
            form_full_view.setVisibility(View.GONE);
        }else if(status == LoadingInterface.STATUS.SUCCESS){
            form_full_view.setVisibility(View.VISIBLE);
        }else{
            form_full_view.setVisibility(View.GONE);
        }
    }


    /**
     * Builds each section from the parsed model in turn: effective date picker, reason choices,
     * then either one custom field or the repeatable cards, approvers, and finally questions with
     * any preselected answers expanded. It runs again after every reload through retryLoadData.
     */
    public void handleForm( JSONObject data){
        if(request_changeManagement.isEffectiveDate){
            findViewById(R.id.effective_date_layout).setVisibility(View.VISIBLE);
            request_changeManagement.getDatePicker(this, (TextView) findViewById(R.id.effective_date));
        }else{
            findViewById(R.id.effective_date).setVisibility(View.GONE);
        }
        if(request_changeManagement.reasonsSet.size() > 0){
            findViewById(R.id. reason_set_layout).setVisibility(View.VISIBLE);
            request_changeManagement.getReasonSet(this, (LinearLayout) findViewById(R.id.reason_set_layout));
        }
        if(request_changeManagement.field_type != 14) {
            request_changeManagement.customFields((LinearLayout) findViewById(R.id.change_management_layout), data);
            mFieldType14Lay.setVisibility(View.GONE);
        }else{
            findViewById(R.id.change_management_layout).setVisibility(View.GONE);
            mFieldType14Lay.setVisibility(View.VISIBLE);
            try {
                mFieldTitle.setText(data.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The number of cards shown at first is the larger of saved values and min_repeat;
            // with one saved value and min_repeat 2 it is 2.
            int initNumCards;
            if(request_changeManagement.values.size() > request_changeManagement.min_repeat){
                initNumCards = request_changeManagement.values.size();
            }else{
                initNumCards = request_changeManagement.min_repeat;
            }
            int mValIndex =0;
            // Indexes are walked from max_repeat-1 down, adding a card for each saved index and
            // for the lowest indexes needed to reach initNumCards. With max_repeat 4, min_repeat 1
            // and saved indexes 0 and 2, initNumCards is 2: index 3 is skipped, 2 is saved, 1 is
            // skipped, and 0 matches 2-(1+1), so cards 2 then 0 are added. Close buttons show only
            // when initNumCards exceeds min_repeat.
            for(int i=request_changeManagement.max_repeat -1; i> -1 ; i--){
                if( i == initNumCards - (mValIndex + 1)){
                    mValIndex++;
                    try {
                        mFieldType14.addView(generateCard(request_changeManagement.getChild_detail().getJSONObject(i), initNumCards > request_changeManagement.min_repeat,request_changeManagement.min_repeat,i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(request_changeManagement.values.contains(i)){
                    mValIndex++;
                    try {
                        mFieldType14.addView(generateCard(request_changeManagement.getChild_detail().getJSONObject(i), initNumCards > request_changeManagement.min_repeat,request_changeManagement.min_repeat,i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // When every allowed slot already has a card, add-more is disabled and grayed.
            if(request_changeManagement.max_repeat == initNumCards){
                mAddMore.setEnabled(false);
                mAddMore.getBackground().setColorFilter(getResources().getColor(R.color.gray_line), PorterDuff.Mode.MULTIPLY);
            }
        }
        if(request_changeManagement.hasApprovers) {
            findViewById(R.id.approvers_view).setVisibility(View.VISIBLE);
            Approvers_Layout approvers = (Approvers_Layout) findViewById(R.id.approvers);
            approvers.setOrientation(LinearLayout.VERTICAL);
            approvers.generateApproversLayout(request_changeManagement.approver_list);
        }else{
            findViewById(R.id.approvers_view).setVisibility(View.GONE);
        }
        // Both lists are recreated each time handleForm runs so earlier question layouts are not
        // reused.
        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();
        int color = getResources().getColor(R.color.button_color);
        QuestionLayout questionLayout;
        if (request_changeManagement.questions != null && request_changeManagement.questions.size() > 0) {
            findViewById(R.id.form_layout).setVisibility(View.VISIBLE);
            questions_layout = (LinearLayout) findViewById(R.id.questions_layout);
            // Cleared first so a reload does not show the questions twice.
            questions_layout.removeAllViews();
            for (int i = 0; i < request_changeManagement.questions.size(); i++) {
                questionLayout = new QuestionLayout(this);
                questionLayout.generateFormFromQuestion(request_changeManagement.questions.get(i), this);
                // The tag is the question _id; showQuestionViews attaches a child when a selected
                // option string equals this tag.
                questionLayout.setTag(request_changeManagement.questions.get(i)._id);
                if (request_changeManagement.questions.get(i).hasParent) {
                    childQuestions.add(questionLayout);
                } else {
                    (questionLayout.findViewById(R.id.left_view)).setBackgroundColor(color);
                    parentQuestions.add(questionLayout);
                    questions_layout.addView(questionLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
        ArrayList<String> selectedOption;
        // Questions that already have selected answers reveal their matching child questions
        // straight away, as if the user had just chosen them.
        for (int i = 0; i < parentQuestions.size(); i++) {
            selectedOption = parentQuestions.get(i).answered_Options;
            if (selectedOption != null && selectedOption.size() > 0) {
                showQuestionViews(parentQuestions.get(i).sub_questions, selectedOption);
            }
        }
    }

    @Override
    public void showQuestionViews(LinearLayout layoutToAdd, ArrayList<String> options_selected) {
        if(options_selected != null && options_selected.size()>0) {
            for (int j = 0; j < options_selected.size(); j++) {
                for (int i = 0; i < childQuestions.size(); i++) {
                    View v = childQuestions.get(i);
                    if (v != null && v.getTag() != null && v.getTag().equals(options_selected.get(j))) {
                        layoutToAdd.addView(v);
                    }
                }
            }
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int whichLayout) {
        download_Form(planIntent);
    }

    private void generateRequestWithParam(CustomMultiPartRequest jsonObjReq, ArrayList<Class_KEY_Value> post_params) {

        for(int i=0; i<post_params.size(); i++)
            jsonObjReq.addStringParam(post_params.get(i).getKey(), post_params.get(i).getVal());
    }






    public void post_data(JSONObject requestParams, String field_id) {
        // PUTs the JSON to the save URL built from the logged-in user id and the field _id. An
        // error status shows the server message, an unreadable response shows a generic processing
        // error, and a network failure shows a message mapped from the Volley error.
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(
                Request.Method.PUT, APIConstants.SAVE_PROFILE_FIELD_URL + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID) + "/" + field_id,
                requestParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // On success the screen closes and a calnonex.refresh broadcast goes out, so
                    // listening screens can reload.
                    if (response.getString("status").equals("error")) {
                        Constants.showError(context, response.getString("message"));
                    } else {
                        Constants.showSuccess(context, "Success : " + response.getString("message"));
                        finish();
                        Intent intent = new Intent();
                        intent.setAction("calnonex.refresh");
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    Constants.showError(context,getString(R.string.error_processing_message));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "posting_profile_field");
    }

    public void removeRepeatedFieldSet(JSONObject requestParams, final ForegroundImageView closeBtn, final View cardView, final int min_repeat, final int index) {
        // PUTs the unset_data list for one saved card. Only on success does it drop the card's
        // index from the saved values, remove the card from the screen and broadcast
        // calnonex.refresh; unlike post_data the screen stays open.
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(
                Request.Method.PUT, APIConstants.REMOVE_REPEATED_FIELDSET + "/"+ CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID),
                requestParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if (response.getString("status").equals("error")) {
                        Constants.showError(context, response.getString("message"));
                    } else {
                        Constants.showSuccess(context, "Success : " + response.getString("message"));
                        // Removal is by list position and stops at the first match, so one saved
                        // index is removed per call.
                        for(int i=0; i< request_changeManagement.values.size(); i++){
                            if(request_changeManagement.values.get(i)==index){
                                request_changeManagement.values.remove(i);
                                break;
                            }
                        }
                        removeFieldFromUi(closeBtn,cardView,min_repeat);
                        Intent intent = new Intent();
                        intent.setAction("calnonex.refresh");
                        sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    Constants.showError(context,getString(R.string.error_processing_message));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               Constants.Toast(context, getString(R.string.error_posting_data));
            }
        }, this);

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "removing_repeated_fieldset");
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id. add_more){
            int n=0;
            for(int i=request_changeManagement.max_repeat -1; i> -1 ; i--){

                if(request_changeManagement.values.contains(i)){
                    n++;
                    continue;
                }

                // The break after adding, or after a JSON failure, keeps each click to at most one
                // new card.
                if(mFieldType14.getChildCount() - n == i){
                    try {
                        mFieldType14.addView(generateCard(request_changeManagement.getChild_detail().getJSONObject(i), true, request_changeManagement.min_repeat, i));
                        break;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            // Once the card count reaches max_repeat, add-more is disabled and grayed until a card
            // is removed.
            if(request_changeManagement.max_repeat == mFieldType14.getChildCount()){
                mAddMore.setEnabled(false);
                mAddMore.getBackground().setColorFilter(getResources().getColor(R.color.gray_line), PorterDuff.Mode.MULTIPLY);
            }
                return;

        }

    }

    /**
     * Inflates a removable card and, for each key of the child_detail entry, builds a field model
     * and its views inside a vertical layout, appending the model to list. The number of fields
     * built is stored as the close button tag, which removal uses to find this card's slice of
     * list. Showing the close button also shows it on every card already present.
     */
    public View generateCard(final JSONObject jObject, boolean init_Card_Showclose, final int min_repeat, final int index) {
        Iterator<String> iterator = jObject.keys();
        final View card = View.inflate(context, R.layout.deletable_cardview, null);
        final LinearLayout main_content = (LinearLayout) card.findViewById(R.id.main_content);
        final ForegroundImageView closeBtn = (ForegroundImageView) card.findViewById(R.id.close);
        closeBtn.setVisibility(init_Card_Showclose == true ? View.VISIBLE : View.GONE);
        if(init_Card_Showclose == true){
            for(int i=0; i<mFieldType14.getChildCount(); i++){
                View childCardview = mFieldType14.getChildAt(i);
                ((ForegroundImageView)childCardview.findViewById(R.id.close)).setVisibility(init_Card_Showclose == true ? View.VISIBLE : View.GONE);
            }
        }
        int fieldCounter = 0;
        // A key whose value is not a JSON object throws and is skipped, so fieldCounter counts
        // only fields that were built.
        if (iterator.hasNext()) {
                do {
                try {
                    String key = iterator.next();
                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    main_content.addView(linearLayout);
                    Request_Change_Management mobj = new Request_Change_Management(jObject.getJSONObject(key), context);
                    mobj.customFields(linearLayout, jObject.getJSONObject(key));
                    list.add(mobj);
                    fieldCounter++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (iterator.hasNext());
        }
        final int mFieldSize = fieldCounter;
        closeBtn.setTag(mFieldSize);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A card for a saved index must be removed on the server first; an unsaved card is
                // only removed from the screen.
                if(request_changeManagement.values.contains(index)){
                    removeFieldSet(closeBtn,card,min_repeat,index);
                }else{
                  removeFieldFromUi(closeBtn,card,min_repeat);
                }
            }
        });
        return card;
    }

    /**
     * Removes the card's field models, then the card view. The same list position is removed
     * fields-per-card times because later entries shift down: with 3 fields per card and the card
     * at position 1, three removals at position 3 drop entries 3, 4 and 5. The position is read
     * before removeView, since indexOfChild no longer finds the card afterwards.
     */
    private void removeFieldFromUi(ForegroundImageView closeBtn,View cardView,final int min_repeat){
        for(int i=0; i<(int)closeBtn.getTag(); i++)
            list.remove(mFieldType14.indexOfChild(cardView)* (int)closeBtn.getTag());
        mFieldType14.removeView(cardView);
        // With min_repeat 2 and two cards left, 2 > 1 holds, so every close button is hidden and
        // no more cards can be removed.
        if(min_repeat > (mFieldType14.getChildCount() -1 ) ) {
            for (int i = 0; i < mFieldType14.getChildCount(); i++) {
                mFieldType14.getChildAt(i).findViewById(R.id.close).setVisibility(View.GONE);
            }
        }
        // Removing a card always frees a slot, so add-more is enabled again.
        mAddMore.setEnabled(true);
        mAddMore.getBackground().setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.MULTIPLY);
    }




    /**
     * Sends a slug and _id pair for each field of this card, read from list at cardIndex times
     * fields-per-card plus i; the card stays on screen until the server confirms.
     */
    private void removeFieldSet(final ForegroundImageView closeBtn,final View cardView,final int min_repeat,final int index){
        JSONObject requestParam = new JSONObject();
        JSONArray unset_data = new JSONArray();
        final int cardIndex = mFieldType14.indexOfChild(cardView);
        for(int i=0; i<(int)closeBtn.getTag(); i++){
            JSONObject jObj = new JSONObject();
            Request_Change_Management mobj = list.get(i+cardIndex*(int)closeBtn.getTag());

            try {
                jObj.put("slug", mobj.slug);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                jObj.put("_id", mobj._id);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            unset_data.put(jObj);
        }
        try {
            requestParam.put("unset_data", unset_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        removeRepeatedFieldSet(requestParam,closeBtn,cardView,min_repeat,index);
    }


}
