/*
 * Shows one open job posting and lets the user apply for it or refer someone. initView wires the
 * views and starts getData, which GETs the posting by the id in Constants.EXTRA_PARAM while
 * LoadingLayoutHandler shows progress. On a success status, setAllData fills the header from
 * data.head through BasicSecondaryJobDerails and appends one JobDetailsFieldLayout per body entry,
 * keeping the job _id and refer flag. The action button then opens ApplyJobActivity with those two
 * values, and retryLoadData, fired from the loading view, just repeats getData.
 */
package calnonex.android.act_recruitment.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_recruitment.recruitment_components.BasicSecondaryJobDerails;
import calnonex.android.act_recruitment.submission_form.ApplyJobActivity;
import calnonex.android.act_recruitment.ui.JobDetailsFieldLayout;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class AvailablePositionDetailsActivity extends AbstractActBaseCustomJsonRequest implements LoadingInterface.RetryLoadData, View.OnClickListener {

    private Toolbar mToolbar;
    private TextView mTitle, mLocation, mDate;
    private AppCompatButton mDetails;
    private LinearLayout mJobDetailsLay, mMainContentView, mLay_location;
    private LoadingLayoutHandler mLayLoading;
    /**
     * Filled by setAllData from the head and forwarded by onClick; until a head parses, these hold
     * null and false.
     */
    private String _id;
    private boolean is_refer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_position_details);

        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: AvailablePositionDetails Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: AvailablePositionDetails Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With home-as-up on, the up arrow arrives as android.R.id.home in onOptionsItemSelected,
        // which closes the screen.
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        mTitle = (TextView) findViewById(R.id.title);
        mLocation = (TextView) findViewById(R.id.location);
        mDate = (TextView) findViewById(R.id.date);
        mDetails = (AppCompatButton) findViewById(R.id.details);
        mJobDetailsLay = (LinearLayout) findViewById(R.id.job_details_lay);

        mMainContentView = (LinearLayout) findViewById(R.id.main_content_view);
        mLay_location = (LinearLayout) findViewById(R.id.lay_location);

        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        // Registers this activity so the loading view's retry action calls retryLoadData.
        mLayLoading.setReloadHandler(this);

        mDetails.setOnClickListener(this);
        getData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET,
                APIConstants.JOB_DETAILS_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject reponse) {
                Log.d("response", reponse.toString());
                try {
                    // A non-success status toasts the raw status and ends loading in SUCCESS with
                    // nothing filled in; only unreadable JSON or a network error ends in RETRY.
                    if (reponse.getString("status").equals("success")) {
                        setAllData(reponse.getJSONObject("data"));
                    } else {
                        Toast.makeText(AvailablePositionDetailsActivity.this, reponse.getString("status"), Toast.LENGTH_SHORT).show();
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.server_issue));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // The VolleyError goes to the loading view with an empty message; retrying leads
                // back through retryLoadData to getData.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", e);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "NO Data");
    }

    /**
     * Head and body are parsed in separate try blocks, so a bad head still lets the body rows
     * render and the reverse. SUCCESS is set at the end either way, so a parse error here never
     * shows RETRY.
     */
    public void setAllData(JSONObject jsonObject) {
        try {
            JSONObject head = jsonObject.getJSONObject("head");
            BasicSecondaryJobDerails basicSecondaryJobDerails = new BasicSecondaryJobDerails(head);

            _id = basicSecondaryJobDerails.get_id();
            is_refer = basicSecondaryJobDerails.isIs_refer_someone();

            if (!Constants.TextUtils_isEmpty(basicSecondaryJobDerails.getJob_title())) {
                mTitle.setText(basicSecondaryJobDerails.getJob_title());
            } else {
                mTitle.setText("N/A");
            }
            if (!Constants.TextUtils_isEmpty(basicSecondaryJobDerails.getLocation())) {
                mLocation.setVisibility(View.VISIBLE);
                mLocation.setText(basicSecondaryJobDerails.getLocation());
            } else {
                // An empty location hides the whole lay_location container, not just its text,
                // unlike title and date, which fall back to N/A.
                mLay_location.setVisibility(View.GONE);
            }

            if (!Constants.TextUtils_isEmpty(basicSecondaryJobDerails.getJob_post_date())) {
                mDate.setText(basicSecondaryJobDerails.getJob_post_date());
            } else {
                mDate.setText("N/A");
            }

            // The label follows the same flag that onClick forwards, so ApplyJobActivity receives
            // an is_refer that matches the text the user tapped.
            if (basicSecondaryJobDerails.isIs_refer_someone()) {
                mDetails.setText("Refer Someone");
            } else {
                mDetails.setText("Apply Now");
            }

            // A requisition_id object, when present, is added to mMainContentView ahead of the
            // body rows.
            if (basicSecondaryJobDerails.getRequisition_id() != null) {
                JobDetailsFieldLayout jobDetailsField = new JobDetailsFieldLayout(this);
                jobDetailsField.generateLayout(basicSecondaryJobDerails.getRequisition_id());
                mMainContentView.addView(jobDetailsField);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray body = jsonObject.getJSONArray("body");
            // Each body entry becomes one row appended in server order; an entry that fails
            // getJSONObject ends the loop and keeps the rows already added.
            for (int i = 0; i < body.length(); i++) {
                JobDetailsFieldLayout jobDetailsField = new JobDetailsFieldLayout(this);
                jobDetailsField.generateLayout(body.getJSONObject(i));
                mMainContentView.addView(jobDetailsField);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    @Override
    public void onClick(View v) {
        // Only mDetails is registered with this listener, so no view id check is needed.
        Intent intent = new Intent(AvailablePositionDetailsActivity.this, ApplyJobActivity.class);
        intent.putExtra(Constants.EXTRA_PARAM, _id);
        intent.putExtra("is_refer", is_refer);
        startActivity(intent);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int screen_id) {
        getData();
    }
}
