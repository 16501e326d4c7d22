/*
 * Shows a popup listing a request's approver chain and lets the user send a reminder about it.
 * initView parses the JSON array passed in Constants.EXTRA_PARAM, and getApprovers groups each
 * entry's all_approver_preview objects into lists for Approvers_Layout, recording the first
 * approver's _id in slave_emp_id along the way. Pressing send_reminder runs generateJsonData,
 * which packs that id with the logged-in user id and the request_id extra. It hands that body to
 * sentReminder for a POST, and a success closes the popup.
 */
package calnonex.android.act_recruitment.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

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
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.library.ForegroundImageView;

public class ApproversPopupActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {

    private Approvers_Layout mApproverChainLayout;
    private AppCompatButton mSendReminder;
    private ForegroundImageView mClose;
    /**
     * Set by getApprovers to the _id of the first approver it reads and later read by
     * generateJsonData; it stays null if getApprovers never gets a first approver.
     */
    private String slave_emp_id;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approvers_popup);

        initView();
    }

    @Override
    public void trackerCode() {
        // Logs and reports a screen view whose name is prefixed with the company name.
        Log.i("Analytics", getCompanyName() + " Screen: Approvers Popup Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: Approvers Popup Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void initView() {
        mContext = this;
        mClose = (ForegroundImageView) findViewById(R.id.close);
        mClose.setOnClickListener(this);

        mApproverChainLayout = (Approvers_Layout) findViewById(R.id.approver_chain_layout);
        try {
            // A malformed extra is caught below, so the chain stays empty but the close and
            // reminder buttons are still wired.
            JSONArray jsonArray = new JSONArray(getIntent().getStringExtra(Constants.EXTRA_PARAM));
            ArrayList<ArrayList<JSONObject>> preview = getApprovers(jsonArray);
            mApproverChainLayout.generateApproversLayout(preview);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mSendReminder = (AppCompatButton) findViewById(R.id.send_reminder);
        mSendReminder.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.send_reminder:
                generateJsonData();
                break;
        }
    }

    /**
     * Each key is put in its own try, so one failing put does not drop the others, and the body is
     * passed to sentReminder in every case.
     */
    private void generateJsonData() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("master_emp_id", CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("request_id", getIntent().getStringExtra("request_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The recipient is sent as a one-element array holding the first approver's id, not as
            // a plain string.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(slave_emp_id);
            jsonObject.put("slave_emp_id", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("type", 33);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sentReminder(jsonObject);
    }

    /**
     * Turns [{all_approver_preview:[A,B]}, {all_approver_preview:[]}, {all_approver_preview:[C]}]
     * into [[A,B],[C]]: empty groups are dropped and order is kept. Any exception inside a group,
     * such as a missing all_approver_preview key, skips that whole group and moves on to the next
     * one.
     */
    public ArrayList<ArrayList<JSONObject>> getApprovers(JSONArray data) {
        ArrayList<ArrayList<JSONObject>> previewArray = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONArray all_approver_preview = data.getJSONObject(i).getJSONArray("all_approver_preview");
                ArrayList<JSONObject> approver_preview = new ArrayList<>();
                for (int j = 0; j < all_approver_preview.length(); j++) {
                    // Only j == 0 of the first group to get here sets slave_emp_id, because later
                    // groups find it non-null; in the example above it becomes A's _id.
                    JSONObject object = all_approver_preview.getJSONObject(j);
                    approver_preview.add(object);
                    //assign first approver here
                    if (j == 0 && slave_emp_id == null)
                        slave_emp_id = all_approver_preview.getJSONObject(j).getString("_id");
                }
                if (approver_preview.size() > 0)
                    previewArray.add(approver_preview);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return previewArray;
    }

    public void sentReminder(JSONObject jsonObject) {
        CustomJsonRequest apiJson = new CustomJsonRequest(Request.Method.POST,
                APIConstants.T_E_SEND_REMINDER, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("response", response.toString());
                try {
                    // Only a status of "error" keeps the popup open with the server's message. Any
                    // other status is toasted as success and closes the popup, and a missing
                    // status or message falls into the catch and shows the generic server_issue
                    // text.
                    if (response.getString("status").equals("error")) {
                        Constants.showError(ApproversPopupActivity.this, response.getString("message"));
                    } else {
                        Constants.Toast(ApproversPopupActivity.this, "Success : " + response.getString("message"));
                        finish();
                    }
                } catch (Exception e) {
                    Constants.Toast(ApproversPopupActivity.this, getResources().getString(R.string.server_issue));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Transport failures are toasted through VolleyErrorMessages and the popup stays
                // open, so send can be pressed again.
                Constants.Toast(ApproversPopupActivity.this, VolleyErrorMessages.getErrorMessage(e, mContext));
            }
        }, this);
        // 20000 ms timeout and 0 retries: the POST goes out once, and a timeout reaches
        // onErrorResponse instead of being re-sent.
        apiJson.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(apiJson, "posting_action");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int screen_id) {

    }

}
