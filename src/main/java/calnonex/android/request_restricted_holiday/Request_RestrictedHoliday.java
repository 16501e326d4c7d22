/*
 * Shows a restricted-holiday request form, either to fill in and send or only to view. onCreate
 * reads the holiday id and a view-only flag from the launching intent, and download_Form fetches
 * the form; handleForm turns the response into approver views and question views. Top-level
 * questions go straight into questions_layout, while child questions stay detached until
 * showQuestionViews puts them under a parent whose answered ids match their tag. On send,
 * setUpSendingData gathers answers from the parents and from the attached children, and
 * upload_data and post_data PUT them as one JSON object. The send item is created in
 * onCreateOptionsMenu and enabled by the load callbacks.
 */
package calnonex.android.request_restricted_holiday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * handleForm passes this activity to each QuestionLayout as its handler, which lets question views
 * call showQuestionViews.
 */
public class Request_RestrictedHoliday extends AbstractActBaseCustomJsonRequest implements QuestionLayout.QuestionChildHandler {

    /**
     * Loading and retry overlay; its reload handler is this activity, so a retry request ends in
     * retryLoadData.
     */
    LoadingFrameLayoutHandler lay_loading;

    TextView restricted_text;
    Context context;

    /**
     * Holiday id from the intent, appended to both the GET URL and the PUT URL.
     */
    String planIntent;
    Request_Restricted_Holiday request_restrictedHoliday;
    LinearLayout questions_layout;

    /**
     * Questions with no parent, each added to questions_layout as soon as it is built.
     */
    ArrayList<QuestionLayout> parentQuestions;
    /**
     * Questions with a parent, built up front but only shown once attached under a parent's
     * sub_questions.
     */
    ArrayList<QuestionLayout> childQuestions;

    MenuItem sendButton;
    /**
     * True when the screen is opened only to view a request: it hides the send item and loads from
     * the view endpoint.
     */
    boolean isViewType = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_restricted_holiday);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        context = this;


        Intent i = getIntent();

        restricted_text = (TextView) findViewById(R.id.restricted_text);

        lay_loading = (LoadingFrameLayoutHandler) findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(this);
        planIntent = i.getStringExtra(Constants.OPEN_HOLIDAY_ID);

        isViewType = i.getBooleanExtra(Constants.REQ_HOLIDAY_VIEW_ONLY, false);


        // View mode shows the view-only banner and hides the apply prompt; apply mode fills that
        // prompt from EXTRA_PARAM.
        if (isViewType) {
            findViewById(R.id.lay_view_only).setVisibility(View.VISIBLE);
            setTitle(getString(R.string.requester_holiday_form));

            restricted_text.setVisibility(View.GONE);
        } else {
            findViewById(R.id.lay_view_only).setVisibility(View.GONE);

            try {
                // EXTRA_PARAM is JSON that must hold "name" and "date_format"; if either key is
                // missing or the JSON is malformed, the generic prompt is shown instead.
                JSONObject jsonObject = new JSONObject(getIntent().getStringExtra(Constants.EXTRA_PARAM));
                String holidayName = jsonObject.getString("name");
                String date = jsonObject.getString("date_format");
                restricted_text.setText(String.format(getResources().getString(R.string.you_want_to_apply_for_restricted_leave), holidayName, date));

            } catch (JSONException e) {
                e.printStackTrace();
                restricted_text.setText(getResources().getString(R.string.you_want_apply_restricted_leave));
            }
        }


        // Both modes load the form; the mode only picks the endpoint inside download_Form.
        download_Form(planIntent);


    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Request Restricted Holiday page");
        mTracker.setScreenName(getCompanyName() + " Screen: Request Restricted Holiday page");

        // Custom dimension 1 carries the company name on every hit sent by this tracker.
        mTracker.set("&cd1", getCompanyName());


        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Request Restricted Holiday page", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.request_leave, menu);

        sendButton = menu.findItem(R.id.send);
        if (isViewType) {
            sendButton.setVisible(false);
        }


        // Disabled until the form finishes loading; in view mode it is also hidden, so enabling it
        // later changes nothing visible.
        sendButton.setEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, then still falls through to the super call below.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        if (item.getItemId() == R.id.send) {
            ArrayList<Class_KEY_Value> formVals = setUpSendingData();
            // Null means a required answer is missing, and setUpSendingData has already shown
            // which question, so nothing is sent.
            if (formVals != null)
                upload_data(formVals);

            Log.i("Myapp", "Data to send " + formVals);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds one flat list of key and value pairs, parents first and then attached children, each
     * question's pairs in its own order. It stops at the first question whose getQuestionAnswer
     * returns null, shows "please fill : <title>" and returns null. For example, with two parents
     * where the second has no answer, the first parent's pairs are dropped and no request is made.
     * With no questions loaded, both lists are null and the result is an empty list.
     */
    private ArrayList<Class_KEY_Value> setUpSendingData() {
        ArrayList<Class_KEY_Value> jsonObject = new ArrayList<>();
        if (parentQuestions != null) {
            for (int i = 0; i < parentQuestions.size(); i++) {
                ArrayList<Class_KEY_Value> val = parentQuestions.get(i).getQuestionAnswer();
                if (val != null)
                    mergeJSON(jsonObject, val);
                else {
                    showError(getString(R.string.please_fill) + " : " + parentQuestions.get(i).getQuestion_title());
                    return null;
                }
            }
        }

        // only child questions currently attached to a parent view are sent
        if (childQuestions != null) {
            for (int i = 0; i < childQuestions.size(); i++) {
                // A child whose view has no parent was never revealed by showQuestionViews, so its
                // answer is not required.
                if (childQuestions.get(i).getParent() != null) {
                    ArrayList<Class_KEY_Value> val = childQuestions.get(i).getQuestionAnswer();
                    if (val != null)
                        mergeJSON(jsonObject, val);
                    else {
                        showError(getString(R.string.please_fill) + " : " + childQuestions.get(i).getQuestion_title());

                        return null;
                    }
                }
            }
        }
        return jsonObject;
    }


    /**
     * Appends only; a key already present is kept, so the same key can appear twice in the list.
     */
    private void mergeJSON(ArrayList<Class_KEY_Value> to, ArrayList<Class_KEY_Value> from) {
        to.addAll(from);
    }

    private void showError(String error) {
        Constants.Toast(this, error);
    }


    public void download_Form(String plan_id) {
        // Shows the loading state, which also covers a reload started from the retry overlay.
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);

        // The URL is the endpoint constant followed directly by the id; view mode uses the view
        // endpoint, otherwise the apply endpoint.
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET, (isViewType ? APIConstants.ACT_REQUEST_RESTRICT_HOLIDAY_VIEW : APIConstants.ACT_REQUEST_RESTRICT_HOLIDAY) + plan_id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // A "status" of "error" shows the server's message with the retry option
                    // instead of a form.
                    if (response.getString("status").equals("error")) {
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY, "" + response.getString("message"));
                    } else {

                        if (response.has("data")) {


                            try {
                                // An object under "data" is the form itself and is built by
                                // handleForm.
                                JSONObject ob = response.getJSONObject("data");


                                handleForm(ob);


                            } catch (JSONException e1) {

                                // If "data" is not an object, it must be an array: the screen then
                                // shows success with no questions built, and getJSONArray throwing
                                // for any other type falls into the outer catch.
                                response.getJSONArray("data");
                                lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                sendButton.setEnabled(true);
                            }


                        } else {
                            // A response with no "data" is handled like an error, showing its
                            // "message" with the retry option.
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY, "" + response.getString("message"));
                        }

                    }
                } catch (Exception e) {
                    // Any failure while reading the response, including a missing "status" or
                    // "message", ends in a toast and the retry overlay.
                    Log.i("Myapp", "Error" + e.getMessage());
                    Constants.Toast(Request_RestrictedHoliday.this, getString(R.string.error_downloading_rrhf));
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, "Error parsing request Restricted Holiday Form");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                // Network or HTTP failures go to the retry overlay with the error, so the user can
                // reload the same id.
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);


        // 20000 ms timeout with a retry count of zero, so one slow or failed attempt goes straight
        // to the error listener.
        customJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "getting_list");


    }

    /**
     * Builds the screen from the parsed form: approvers first, then question views, then
     * re-reveals the children of answers already present.
     */
    public void handleForm(JSONObject jsonObject) {
        request_restrictedHoliday = new Request_Restricted_Holiday(jsonObject);

        // Approver views are shown only when at least one group in the chain has an approver;
        // otherwise the section is hidden.
        if (request_restrictedHoliday.hasApprovers) {
            findViewById(R.id.approvers_view).setVisibility(View.VISIBLE);
            Approvers_Layout approvers_layout = (Approvers_Layout) findViewById(R.id.approvers);
            approvers_layout.setOrientation(LinearLayout.VERTICAL);

            approvers_layout.generateApproversLayout(request_restrictedHoliday.approver_list);
        } else {
            findViewById(R.id.approvers_view).setVisibility(View.GONE);
        }


        {
            findViewById(R.id.form_layout).setVisibility(View.VISIBLE);
            // Both lists are recreated on every load, so a reload does not keep question views
            // from the previous response.
            childQuestions = new ArrayList<>();
            parentQuestions = new ArrayList<>();
            // Only top-level questions get this color on their left bar, which sets them apart
            // from nested children.
            int startColor = getResources().getColor(R.color.app_toolbar_end_color);
            if (request_restrictedHoliday.questions != null && request_restrictedHoliday.questions.size() > 0) {
                questions_layout = (LinearLayout) findViewById(R.id.questions_layout);
                questions_layout.removeAllViews();
                for (int cnt = 0; cnt < request_restrictedHoliday.questions.size(); cnt++) {
                    QuestionLayout view = new QuestionLayout(this);
                    view.generateFormFromQuestion(request_restrictedHoliday.questions.get(cnt), this);
                    // The tag holds the question's _id, which showQuestionViews compares with the
                    // answered ids.
                    view.setTag(request_restrictedHoliday.questions.get(cnt)._id);

                    if (!request_restrictedHoliday.questions.get(cnt).hasParent) {

                        view.findViewById(R.id.left_view).setBackgroundColor(startColor);
                        parentQuestions.add(view);
                        questions_layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        // Children are not added to any layout here; they stay detached until a
                        // matching answer attaches them.
                        childQuestions.add(view);
                    }

                }
            }

            // Parents loaded with answers already given, as in view mode, reveal their matching
            // children right away rather than waiting for the user.
            for (int i = 0; i < parentQuestions.size(); i++) {
                ArrayList<String> answered_Options = parentQuestions.get(i).answered_Options;
                if (answered_Options != null && answered_Options.size() > 0) {
                    showQuestionViews(parentQuestions.get(i).sub_questions, answered_Options);
                }
            }
            lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
            // Enabled in view mode too, where the item is hidden and so stays out of reach.
            sendButton.setEnabled(true);
        }
    }

    @Override
    public void showQuestionViews(LinearLayout parentView, ArrayList<String> answered_ids) {
        if (answered_ids != null && answered_ids.size() > 0) {
            for (int cnt = 0; cnt < answered_ids.size(); cnt++) {
                for (int cnt1 = 0; cnt1 < childQuestions.size(); cnt1++) {
                    View view = childQuestions.get(cnt1);
                    if (view != null && view.getTag() != null && view.getTag().equals(answered_ids.get(cnt))) {
                        parentView.addView(view);
                    }
                }
            }
        }
    }


    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int statusInt) {
        // Reloads the same holiday id whatever status triggered the retry.
        download_Form(planIntent);

    }

    /**
     * Turns the pairs into one JSON object; a repeated key keeps its last value, so ("reason","x")
     * then ("reason","y") sends {"reason":"y"}. A pair whose put throws is left out and the rest
     * are still sent.
     */
    public void upload_data(ArrayList<Class_KEY_Value> data_to_send) {

        JSONObject data = new JSONObject();
        for (Class_KEY_Value classKeyValue : data_to_send) {
            try {
                data.put(classKeyValue.getKey(), classKeyValue.getVal());
            } catch (JSONException e) {
            }
        }
        post_data(data);

    }

    public void post_data(JSONObject postData) {

        // Disabled while the request is in flight so repeated taps cannot send it twice; both
        // callbacks enable it again.
        sendButton.setEnabled(false);
        // PUT to the post endpoint followed by the same holiday id the form was loaded with.
        CustomJsonRequest jsObjRequest = new CustomJsonRequest(Request.Method.PUT, APIConstants.ACT_REQUEST_RESTRICT_HOLIDAY_POST + planIntent, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());

                try {
                    // A server "error" status shows the message and leaves the form open so the
                    // user can correct it and send again.
                    if (response.getString("status").equals("error")) {
                        Constants.showError(context, response.getString("message"));
                    } else {
                        Constants.showSuccess(context, getResources().getString(R.string.success) + " : " + response.getString("message"));
                        // finish() only schedules closing, so the broadcast below still goes out
                        // and lets other screens listening for "calnonex.refresh" reload.
                        finish();
                        Intent i = new Intent();
                        i.setAction("calnonex.refresh");
                        sendBroadcast(i);

                    }
                } catch (Exception e) {
                    // Reached when the response lacks "status" or "message"; the screen stays
                    // open.
                    Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                }
                sendButton.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                sendButton.setEnabled(true);
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
            }
        }, this);

        // Same single-attempt, 20000 ms policy as the form download.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsObjRequest, "posting_restricted_holiday");
    }

}
