/*
 * A one-field form whose submit builds a JSON body and POSTs it to a URL chosen by putAssignees,
 * which subclasses override to reach other assignees. onCreate takes the layout from layout(), so
 * a subclass can supply its own form as long as it keeps the same view ids. checkAddSubmit checks
 * the name, fills in name and date, asks putAssignees for the URL and hands off to submitData,
 * which lets only one request run at a time through canRequest. On success the body that was sent
 * goes back to the caller as text in EXTRA_PARAM.
 */
package calnonex.android.act_task_management;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Adds one task for the day in EXTRA_PARAM (epoch seconds). With EXTRA_PARAM_1 (a team member's
 * id) and "relation_id" the manager adds it for that member through TASK_LIST_MYTEAM_URL;
 * otherwise it is the user's own task, sent to TASK_LIST_URL. Success returns RESULT_OK.
 */
public class AddNewTaskActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {

    /**
     * Protected so that subclasses can show their own loads in the same loading layout.
     */
    protected LoadingLayoutHandler mLayLoading;
    private EditText mTopicName;
    /**
     * Set false while a POST is pending and true again in either callback, so a double tap sends
     * one request.
     */
    boolean canRequest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() is read here, before any lookup, so an override must return a layout holding
        // every id looked up below.
        setContentView(layout());
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
        mTopicName = (EditText) findViewById(R.id.topic_name);
        ((TextView) findViewById(R.id.date)).setText(Constants.TimeStampToString(
                getIntent().getLongExtra(Constants.EXTRA_PARAM, 0), Constants.DD_MMMM_YYYY));
        TextView fullName = (TextView) findViewById(R.id.full_name);
        // The name line is shown only when the caller passes full_name.
        if (getIntent().hasExtra("full_name")) {
            fullName.setText(getIntent().getStringExtra("full_name"));
        } else {
            fullName.setVisibility(View.GONE);
        }
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    /** The form: close, add, lay_loading, full_name, date and topic_name. */
    protected int layout() {
        return R.layout.activity_add_new_task;
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: AddNewTaskActivity");
        mTracker.setScreenName(getCompanyName() + " Screen: AddNewTaskActivity");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            finish();
        } else if (id == R.id.add) {
            checkAddSubmit();
        }
    }

    public void checkAddSubmit() {
        // Trimmed, so a name made only of spaces counts as empty.
        String name = mTopicName.getText().toString().trim();
        if (name.isEmpty()) {
            Constants.showError(this, getString(R.string.type_your_task_here));
            return;
        }
        String url = null;
        JSONObject mJsonParam = new JSONObject();
        try {
            mJsonParam.put("name", name);
            // The day from EXTRA_PARAM, formatted for the server; without the extra it falls back
            // to 0.
            mJsonParam.put("date", Constants.timeStampToDate(getIntent().getLongExtra(Constants.EXTRA_PARAM, 0), Constants.DD_MM_YYYY1));
            // putAssignees may add fields and picks the URL; a JSONException here leaves url null,
            // so nothing is sent.
            url = putAssignees(mJsonParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (url != null)
            submitData(mJsonParam, url);
    }

    /** Puts whom the task is for into the request and returns where it goes, or null once it has shown why it can't go. */
    protected String putAssignees(JSONObject mJsonParam) throws JSONException {
        // With no team member id the task is the user's own, and no extra fields are added.
        if (!getIntent().hasExtra(Constants.EXTRA_PARAM_1))
            return APIConstants.TASK_LIST_URL;
        mJsonParam.put("emp_id", getIntent().getStringExtra(Constants.EXTRA_PARAM_1));
        mJsonParam.put("relation_id", getIntent().getStringExtra("relation_id"));
        return APIConstants.TASK_LIST_MYTEAM_URL;
    }

    public void submitData(final JSONObject mJsonParam, String url) {
        // Ignores the call while another submit is still pending.
        if (!canRequest)
            return;
        canRequest = false;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.POST, url, mJsonParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server reports failure in the body: status "error" keeps the form open
                    // with its message, and any other status closes it with RESULT_OK.
                    if ((response.getString("status")).equals("error")) {
                        Constants.showError(AddNewTaskActivity.this, response.getString("message"));
                    } else {
                        Constants.showSuccess(AddNewTaskActivity.this, response.getString("message"));
                        Intent returnIntent = new Intent();
                        // The caller gets back the exact body that was sent, as JSON text.
                        returnIntent.putExtra(Constants.EXTRA_PARAM, mJsonParam.toString());
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                } catch (Exception e) {
                    // A body without status or message lands here; the form stays open.
                    Constants.showError(AddNewTaskActivity.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AddNewTaskActivity.this));
                }
                // Runs after both branches, so the spinner stops and submits are allowed again
                // even after finish.
                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                canRequest = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading state is ended with SUCCESS rather than RETRY, so the failure shows
                // as a message and the form stays usable.
                canRequest = true;
                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                Constants.showError(AddNewTaskActivity.this, VolleyErrorMessages.getErrorMessage(error, AddNewTaskActivity.this));
            }
        }, AddNewTaskActivity.this);
        // 20 s timeout and no retries, so a slow POST is not sent a second time.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "Load_Add_New_Task");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int urlType) {
        // A retry from the loading layout resubmits the form as it stands now.
        checkAddSubmit();
    }
}
