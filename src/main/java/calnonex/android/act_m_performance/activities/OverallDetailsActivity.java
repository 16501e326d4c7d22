/*
 * Shows the overall rating summary and the per-reviewer rating rows for one review, with a way
 * into each reviewer's feedback. Loading happens in two stages: initView starts a request for
 * extra relationship labels. Only when that request finishes, whatever its outcome, does
 * setOtherRelations fill the label map and call loadMyData to start the base-class list load. When
 * the list response arrives, getDataJSONArray fills the three summary counters from the same
 * payload before it returns the "rating_details" rows.
 */
package calnonex.android.act_m_performance.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_performance.adapters.AdapterOverallDetails;
import calnonex.android.act_m_performance.others.RatingDetails;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.performance.activities.ViewFeedbackDetailsActivity;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class OverallDetailsActivity extends AbstractRecyclerActivity implements ClickListenerInterface.ClickListener {

    private TextView mCycleParticipants;
    private TextView mCompletedReviews;
    private TextView mTotalReviews;
    private Toolbar mToolbar;
    private RecyclerView mListview;
    private LoadingLayoutHandler mLayLoading;
    AdapterOverallDetails adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArrayList<RatingDetails> list = new ArrayList<>();
    /**
     * Maps relationship keys to display labels; the adapter is given this map, and the map is
     * filled before the adapter is built.
     */
    HashMap<String, String> relationship = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overall_details);
        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Overall Details Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: Overall Details Activity");
        String comp = getCompanyName();
        mTracker.set("&cd1", comp);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Overall Details Activity", null);
    }

    @Override
    protected void doWhateverWithList(ArrayList list) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // The summary counters and the rows come from the same "data" object, so the header is
        // refreshed on each list load.
        setBasicDetails(jsonObject.getJSONObject("data"), this);
        return jsonObject.getJSONObject("data").getJSONArray("rating_details");
    }

    @Override
    protected RatingDetails getRequiredObject(JSONObject jsonObject) throws JSONException {
        return new RatingDetails(jsonObject);
    }

    @Override
    protected void notifyError() {

    }

    @Override
    public void onLongClicked(int viewId, String data, final ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, final int position) {
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int i) {

    }
    /**
     * Reads each counter separately and falls back to the na string when it is missing; with
     * summary {"totalParticipants": 12}, the first counter shows 12 and the other two show na. A
     * missing summary leaves all three unchanged.
     */
    public void setBasicDetails(JSONObject jsonObject, Context context) {

        String na = context.getString(R.string.na);
        try {
            JSONObject summary =
                    jsonObject.getJSONObject("summary");
            try {
                mCycleParticipants.setText(String.valueOf(summary.getInt("totalParticipants")));
            } catch (JSONException e) {
                mCycleParticipants.setText(na);
            }
            try {
                mCompletedReviews.setText(String.valueOf(summary.getInt("cycleReviewReceived")));
            } catch (JSONException e) {
                mCompletedReviews.setText(na);
            }
            try {
                mTotalReviews.setText(String.valueOf(summary.getInt("cycleReviewToBeReceived")));
            } catch (JSONException e) {
                mTotalReviews.setText(na);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mCycleParticipants = (TextView) findViewById(R.id.cycle_participants);
        mCompletedReviews = (TextView) findViewById(R.id.completed_reviews);
        mTotalReviews = (TextView) findViewById(R.id.total_reviews);
        mListview = (RecyclerView) findViewById(R.id.listview);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        // Starts the relationship request; the list itself is loaded only from that request's
        // callbacks.
        getOtherRelations();
    }

    private void loadMyData() {

        // Built only after relationship holds its labels, since the adapter is given the map here.
        adapter = new AdapterOverallDetails(mListview, list, this, this,relationship);
        mListview.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters()
                  .withURL(APIConstants.PERFORMANCE_REVIEWS_DETAILS_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM))
                  .withBaseRecyclerAdapter(adapter)
                  .withSinglePageData(true)
                  .withShowReversed(false));
    }

    @Override
    public void onClicked(int viewId, String data, final ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, final int position) {
        if (viewId == R.id.view_details) {
            Intent intent = new Intent(this, ViewFeedbackDetailsActivity.class);
            // With _id "a1" and data "b2", the detail screen gets
            // M_PERFORMANCE_APPRAISAL_FEEDBACK_DETAILS_URL + "/a1/b2" and is opened with
            // relationship "manager" and the manager flag set.
            intent.putExtra(Constants.EXTRA_PARAM, APIConstants.M_PERFORMANCE_APPRAISAL_FEEDBACK_DETAILS_URL + "/" + getIntent().getStringExtra("_id") + "/" + data);
            intent.putExtra("relationship", "manager");
            intent.putExtra("manager", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left, R.anim.stay);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getOtherRelations() {
        // Shows the loading view until the lookup ends; every callback path sets it to SUCCESS, so
        // a failed lookup is not shown as an error.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(com.android.QandleVolley.Request.Method.GET, APIConstants.PERFORMANCE_OTHER_RELATIONS_URL+"/"+getIntent().getStringExtra(Constants.EXTRA_PARAM), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                setOtherRelations(response.getJSONObject("data"));
                            } else {
                                // A non-success status falls back to an empty object, which yields
                                // only the default labels.
                                setOtherRelations(new JSONObject());
                            }
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (JSONException e) {
                            setOtherRelations(new JSONObject());
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setOtherRelations(new JSONObject());
                mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Defaults are put first and custom entries after them, so a custom key equal to a default key
     * replaces that label. An object without is_other_relation makes getBoolean throw; the
     * exception is caught, and loadMyData still runs with the defaults only.
     */
    public void setOtherRelations(JSONObject detail) {
        setDefaultRelations();
        try {
            if (detail.getBoolean("is_other_relation")) {
                JSONArray details = detail.getJSONArray("details");
                for (int i = 0; i < details.length(); i++) {
                    JSONObject d = details.getJSONObject(i);
                    relationship.put(d.getString("key"),
                                     d.getString("name"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadMyData();
    }

    /**
     * Puts the five built-in keys with their localized labels.
     */
    public void setDefaultRelations() {
        relationship.put("self", getResources().getString(R.string.self));
        relationship.put("manager", getResources().getString(R.string.manager));
        relationship.put("skip_manager", getResources().getString(R.string.skip_level_manager));
        relationship.put("direct_reports", getResources().getString(R.string.direct_report));
        relationship.put("peer", getResources().getString(R.string.peer));
    }


}
