/*
 * Loads a timesheet form for the EXTRA_PARAM intent string, builds question layouts from it,
 * checks the answers and sends them back. download_Form fetches the fields, and handleForm builds
 * a TimesheetFormHandler plus parent and child TimesheetQuestionLayouts from them. Tapping submit
 * gathers answers through setUpSendingData, adds the handler's own field, and calls put_data when
 * the param contains a slash, otherwise post_data. Both senders disable submit until a reply or
 * error arrives. onTimeChanged keeps start and end times in sTime and eTime, shared by every time
 * view, to reject an end earlier than a start.
 */
package calnonex.android.act_timesheet.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_timesheet.TimeChanged;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.profile.change_management.QuestionLayout;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class SubmitTimeSheetActivity extends AbstractActBaseCustomJsonRequest
        implements View.OnClickListener, LoadingInterface.RetryLoadData,
        QuestionLayout.QuestionChildHandler, TimesheetQuestionLayout.QuestionChildHandler, TimeChanged {
    LinearLayout questions_layout;
    ArrayList<JSONObject> array = new ArrayList<>();
    String selected_value = "";
    private Button mCancel;
    private Button mSubmit;
    LoadingLayoutHandler lay_loading;
    View form_full_view;
    LinearLayout change_management_layout;
    /**
     * Created by handleForm from the form's data object; onClick reads its question list and its
     * single field (slog, type, fieldValue, fieldValue_jsonArray, is_mandatory, min_limit).
     */
    private TimesheetFormHandler formHandler;
    /**
     * Layouts for questions that have a parent; they are not added to the screen here, and their
     * answers are sent only when getParent() is non-null.
     */
    ArrayList<TimesheetQuestionLayout> childQuestions;
    /**
     * Top-level question layouts, each added to questions_layout; every one must return an answer
     * for submit to go ahead.
     */
    ArrayList<TimesheetQuestionLayout> parentQuestions;
    String planIntent;
    /**
     * Minutes since midnight of the chosen start and end times, e.g. 09:30 gives 570; -1 means not
     * yet chosen, or reset after a rejected pick.
     */
    int sTime = -1, eTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_time_sheet);
        // initView runs after setContentView because it looks up the views of that layout.
        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Submit Timesheet page");
        mTracker.setScreenName(getCompanyName() + " Screen: Submit Timesheet page");

        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Submit Timesheet page", null);
    }



    /**
     * Wires both buttons to this activity, tints submit with button_color, shows the toolbar's up
     * button as a close icon and makes this activity the loading layout's retry handler.
     */
    private void initView() {
        mCancel = (Button) findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mSubmit = (Button) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        mSubmit.getBackground().setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.MULTIPLY);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);
        form_full_view = findViewById(R.id.form_full_view);
        // This and questions_layout in handleForm resolve the same R.id.questions_layout, so the
        // custom fields and the parent questions go into one container.
        change_management_layout = (LinearLayout) findViewById(R.id.questions_layout);
        // Called last because handleForm, run when the reply arrives, needs
        // change_management_layout and mSubmit to be set.
        download_Form();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.submit:
                ArrayList<Class_KEY_Value> key_values = new ArrayList<>();
                // With no questions, key_values stays an empty list; a null from setUpSendingData
                // means an answer was missing, and everything below is skipped.
                if (formHandler.questions != null && formHandler.questions.size() > 0) {
                    key_values = setUpSendingData();
                }
                if (key_values != null) {
                    JSONObject sendingJsonObject = new JSONObject();
                    for (int dd = 0; dd < key_values.size(); dd++) {
                        try {
                            // Each value is first parsed as a JSON array so multi-choice answers
                            // go out as arrays, e.g. ["a","b"]; a value that does not parse, such
                            // as 8, is put as a plain string instead.
                            JSONArray jsonArray = new JSONArray(key_values.get(dd).getVal());
                            sendingJsonObject.put(key_values.get(dd).getKey(), jsonArray);
                        } catch (JSONException e) {
                            try {
                                sendingJsonObject.put(key_values.get(dd).getKey(), key_values.get(dd).getVal());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }
                    }
                    // The handler's own field counts as blank only when it has no text and an
                    // empty array; a blank field blocks sending only if is_mandatory is set.
                    if (formHandler.fieldValue == null && formHandler.fieldValue_jsonArray.length() <= 0) {
                        if (formHandler.is_mandatory) {
                            Constants.showError(this, getString(R.string.please_fill) + ": " + formHandler.slog);
                            // Setting key_values to null is the flag that stops the request below
                            // from being sent.
                            key_values = null;
                        }
                    } else {
                        try {
                            // Any type other than 1 sends the array; type 1 sends the text only if
                            // it is long enough, e.g. min_limit 10 rejects a 6-character answer.
                            if (formHandler.type != 1)
                                sendingJsonObject.put(formHandler.slog, formHandler.fieldValue_jsonArray);
                            else {

                                if (formHandler.fieldValue.length() >= formHandler.min_limit)
                                    sendingJsonObject.put(formHandler.slog, formHandler.fieldValue);
                                else {
                                    Constants.showError(this, formHandler.slog + " " + getString(R.string.is_required_minimum) +
                                            " " + formHandler.min_limit + " characters");
                                    key_values = null;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (key_values != null) {
                        // A param containing "/" is sent with PUT, any other with POST; both go to
                        // TIMESHEETS_FILL_URL followed by the param.
                        if (getIntent().getStringExtra(Constants.EXTRA_PARAM).contains("/"))
                            put_data(sendingJsonObject);
                        else {
                            post_data(sendingJsonObject);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Joins the answers of all parent questions in order, then those of child questions whose
     * getParent() is non-null; child questions without a parent are skipped. The first question
     * that returns null shows a toast naming its title and makes this return null.
     */
    private ArrayList<Class_KEY_Value> setUpSendingData() {
        ArrayList<Class_KEY_Value> values = new ArrayList<>();
        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<Class_KEY_Value> current_value = parentQuestions.get(i).getQuestionAnswer();
            if (current_value != null) {
                values = mergeJSON(values, current_value);
            } else {
                showError(getString(R.string.please_fill) + " : " + parentQuestions.get(i).getQuestion_title());
                return null;
            }
        }
        for (int i = 0; i < childQuestions.size(); i++) {
            if(childQuestions.get(i).getParent()!=null) {
                ArrayList<Class_KEY_Value> current_value = childQuestions.get(i).getQuestionAnswer();
                if (current_value != null) {
                    values = mergeJSON(values, current_value);
                } else {
                    showError(getString(R.string.please_fill) + " : " + childQuestions.get(i).getQuestion_title());
                    return null;
                }
            }
        }

        return values;
    }

    /**
     * Appends current_value onto values in place and returns that same list; no JSON is built, and
     * repeated keys are kept as separate entries.
     */
    private ArrayList<Class_KEY_Value> mergeJSON(ArrayList<Class_KEY_Value> values,
                                                        ArrayList<Class_KEY_Value> current_value) {
        values.addAll(current_value);
        return values;
    }

    private void showError(String err) {
        // Shows the message as a toast, unlike the Constants.showError calls used elsewhere in
        // this activity.
        Constants.Toast(this, err);
    }

    /**
     * Shows the loading state, then GETs TIMESHEET_FIELDS_URL plus "/" and the param. A reply
     * whose status is "error" switches to retry with the server message; any other reply is passed
     * to handleForm and then marked as success.
     */
    public void download_Form() {
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest postReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.TIMESHEET_FIELDS_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if (response.getString("status").equals("error"))
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY,
                                response.getString("message"));
                    else {
                        handleForm(response.getJSONObject("data"));
                        lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }

                } catch (Exception e) {
                    Log.i("Myapp", "Error" + e.getMessage());
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY,
                            VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, SubmitTimeSheetActivity.this));
                    Constants.Toast(SubmitTimeSheetActivity.this, e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures also end in the retry state, passing the error so the
                // loading layout can describe it.
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY,
                        null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());

            }
        }, this);

        // A 20-second timeout with zero retries, so a slow request fails once instead of being
        // sent again.
        postReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(postReq, "getting_list");
    }

    /**
     * Rebuilds the form each time it runs, including on retry, so it clears the container and both
     * question lists before adding anything.
     */
    public void handleForm(JSONObject result) {
        formHandler = new TimesheetFormHandler(result);
        // Without clearing first, a retry would stack a second copy of the custom fields and
        // questions under the first.
        change_management_layout.removeAllViews();
        formHandler.customFields(this, change_management_layout,
                result);
        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();
        int paletteColor = getResources().getColor(R.color.button_color);
        if (formHandler.questions != null && formHandler.questions.size() > 0) {
            questions_layout = (LinearLayout) findViewById(R.id.questions_layout);
            for (int a = 0; a < formHandler.questions.size(); a++) {
                // Each question layout gets the entry date and the project start and end dates
                // from the intent as its limits, and reports time picks to onTimeChanged.
                TimesheetQuestionLayout layout = new TimesheetQuestionLayout(this,
                        getIntent().getStringExtra("entry_date"));
                layout.setTimeChangedListener(this);
                layout.setMinMax(getIntent().getStringExtra("project_start_date"),
                        getIntent().getStringExtra("project_end_date"));
                layout.generateFormFromQuestion(formHandler.questions.get(a), this);
                layout.setTag(formHandler.questions.get(a)._id);
                // Child questions are kept aside and not shown here; parent questions get the
                // button_color strip on left_view and fill the width of the container.
                if (formHandler.questions.get(a).hasParent) {
                    childQuestions.add(layout);
                } else {
                    layout.findViewById(R.id.left_view).setBackgroundColor(paletteColor);
                    parentQuestions.add(layout);
                    questions_layout.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }

        for (int i = 0; i < parentQuestions.size(); i++) {

            // A parent that already has chosen options is handed its sub_questions container and
            // those option ids through showQuestionViews.
            ArrayList<String> answered_Options = parentQuestions.get(i).answered_Options;
            if (answered_Options != null && answered_Options.size() > 0)
                showQuestionViews(parentQuestions.get(i).sub_questions, answered_Options);
        }
        try {
            int status = result.getInt("status");
            // A status of 3, 8, 10 or 12 hides submit and shows the can-not-edit dialog; a reply
            // without a numeric status throws, is caught, and leaves submit visible.
            if (status == 3 || status == 8 || status == 10 || status == 12) {
                mSubmit.setVisibility(View.GONE);
                showAleartDialog(getResources().getString(R.string.can_not_edit_timesheet), getResources().getString(R.string.timesheet_already_approved));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void showAleartDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(title);
        builder.setMessage(message);

        // The button's listener does nothing, so tapping it only closes the dialog, which
        // AlertDialog buttons do on their own.
        builder.setPositiveButton(getResources().getString(R.string.got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void showQuestionViews(LinearLayout parent, ArrayList<String> optionIds) {


    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus currentStatus, int id) {
        download_Form();
    }

    /**
     * Adds each key-value pair to the multipart request as a string part, in list order.
     */
    private void generateRequestWithParam(CustomMultiPartRequest multiPartRequest, ArrayList<Class_KEY_Value> keys) {
        for (int a = 0; a < keys.size(); a++) {
            multiPartRequest.addStringParam(keys.get(a).getKey(), keys.get(a).getVal());
        }
    }

    /**
     * POSTs the answers. An "error" status shows the server message. Any other status shows
     * success, sends the calnonex.refresh broadcast, prompts for app feedback and closes the
     * screen. An exception while reading the reply shows a generic processing error.
     */
    public void post_data(JSONObject obj) {
        enableSubmit(false);
        CustomJsonRequest postReq = new CustomJsonRequest(Request.Method.POST,
                APIConstants.TIMESHEETS_FILL_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM), obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {

                    if (response.getString("status").equals("error"))
                        Constants.showError(SubmitTimeSheetActivity.this, response.getString("message"));
                    else {
                        Constants.showSuccess(SubmitTimeSheetActivity.this, getResources().getString(R.string.success) + " : " + response.getString("message"));
                        // The "calnonex.refresh" broadcast lets other screens reload after a change.
                        Intent broadCast = new Intent();
                        /**
                         * Set action to fire on broadcast receiver
                         */
                        broadCast.setAction("calnonex.refresh");
                        sendBroadcast(broadCast);
                        Constants.showAppFeedback(SubmitTimeSheetActivity.this);
                        finish();
                    }


                } catch (Exception e) {

                    Constants.showError(SubmitTimeSheetActivity.this, getString(R.string.error_processing_message));
                }
                // Submit is enabled again after every handled reply, so the user can resend after
                // a server-side error.
                enableSubmit(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors at the network level also enable submit again, and only toast, leaving
                // the form as it is.
                enableSubmit(true);
                Constants.Toast(SubmitTimeSheetActivity.this, getString(R.string.error_sending_data));
            }
        }, this);

        // Same single-attempt, 20-second policy as the form download, so a timed-out submit is
        // never sent twice on its own.
        postReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Both senders share the "posting_provisions" tag.
        CalnonexApplication.getInstance().addToRequestQueue(postReq, "posting_provisions");
    }

    /**
     * PUTs the answers to the same URL as post_data. Unlike post_data, it calls finish before
     * sending the broadcast and shows no app feedback prompt.
     */
    public void put_data(JSONObject obj) {
        enableSubmit(false);
        CustomJsonRequest postReq = new CustomJsonRequest(Request.Method.PUT,
                APIConstants.TIMESHEETS_FILL_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM), obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if (response.getString("status").equals("error"))
                        Constants.showError(SubmitTimeSheetActivity.this, response.getString("message"));
                    else {
                        Constants.showSuccess(SubmitTimeSheetActivity.this, getResources().getString(R.string.success) + " : " + response.getString("message"));
                        finish();
                        // finish only asks for the activity to close, so the broadcast below is
                        // still built and sent.
                        Intent broadCast = new Intent();
                        /**
                         * Set action to fire on broadcast receiver
                         */
                        broadCast.setAction("calnonex.refresh");
                        sendBroadcast(broadCast);
                    }


                } catch (Exception e) {
                    Constants.showError(SubmitTimeSheetActivity.this, getString(R.string.error_processing_message));
                }
                enableSubmit(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                enableSubmit(true);
                Constants.Toast(SubmitTimeSheetActivity.this, getString(R.string.error_sending_data));
            }
        }, this);

        postReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(postReq, "posting_provisions");
    }

    /**
     * Blocks duplicate sends while a request is running; the senders disable it at the start and
     * enable it once a reply or error arrives.
     */
    public void enableSubmit(boolean enabled) {
        mSubmit.setEnabled(enabled);
    }

    @Override
    public void onTimeChanged(int hour, int minute, View v) {
        if (v.getTag().toString().equals("Start Time")) {
            sTime = (hour * 60) + minute;
        } else {
            eTime = (hour * 60) + minute;
        }

        // Only checked once both times are set; equal times are allowed because the test is
        // strictly less than.
        if (sTime != -1 && eTime != -1) {
            // For example, start 570 (09:30) and end 480 (08:00) is rejected: the picked view is
            // cleared and marked invalid, and only the value just picked is reset to -1.
            if (eTime < sTime) {
                ((TextView) v).setText("");
                ((TextView) v).setError(getResources().getString(R.string.invalid_time));
                if (v.getTag().toString().equals("Start Time")) {
                    sTime = -1;
                    Constants.showError(SubmitTimeSheetActivity.this, getResources().
                            getString(R.string.start_time_less_than));
                } else {
                    eTime = -1;
                    Constants.showError(SubmitTimeSheetActivity.this, getResources().
                            getString(R.string.end_time_greater_than));
                }
                // Returning here keeps the rejected time from being written into the view below;
                // otherwise the error is cleared and the time is shown as zero-padded HH:MM with
                // US digits.
                return;

            }
        }

        ((TextView) v).setError(null);
        ((TextView) v).setText(String.format(Locale.US, "%02d", hour)
                + ":" + String.format(Locale.US, "%02d", minute));

    }
}
