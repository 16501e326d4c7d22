/*
 * Shows candidate applications for one job stage in a view pager after fetching them from the
 * recruitment candidate endpoint. initView sets the toolbar title from the stage number, prepares
 * a hidden tab layout and the pager, registers itself as reload handler and then starts the
 * request. A successful response builds a JobDetailsPager from the data object. An error status, a
 * parse failure or a network error puts the loading layout into its retry state, and retryLoadData
 * sends the same request again.
 */
package calnonex.android.act_recruitment.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_recruitment.pagers.JobDetailsPager;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.SwipeViewPager;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class JobDetailsActivity extends AbstractActBaseCustomJsonRequest implements TabLayout.OnTabSelectedListener {
    private Toolbar mToolbar;
    private TabLayout mTabLayout;
    private SwipeViewPager mPager;
    /**
     * One-based stage: the intent's stage_name int plus one, so a missing extra (default 0) gives
     * 1.
     */
    private int stage;
    private LoadingLayoutHandler mLoadingHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);
        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: JobDetails Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: JobDetails Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        mLoadingHandler = (LoadingLayoutHandler) findViewById(R.id.loading_handler);
        mToolbar = findViewById(R.id.toolbar);
        // Example: stage_name 1 gives stage 2 and the title "Shortlist"; a stage above 3 keeps the
        // layout's own title.
        stage = getIntent().getIntExtra("stage_name",0)+1;
        if (stage==1){
            mToolbar.setTitle("Application");
        }else if(stage==2){
            mToolbar.setTitle("Shortlist");
        }else if(stage==3){
            mToolbar.setTitle("Interviews");
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        mTabLayout = findViewById(R.id.tabLayout);
        // Tabs stay hidden until setPagerAdapter runs, and they appear there only for stages above
        // 1.
        mTabLayout.setVisibility(View.GONE);
        mPager = findViewById(R.id.pager);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // In right-to-left layouts the pager is mirrored around its vertical axis.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            mPager.setRotationY(180);
        }
        // Lets the loading layout's retry action call back into retryLoadData.
        mLoadingHandler.setReloadHandler(this);
        getApplicationsData();

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus newStatus, int pos) {
        getApplicationsData();
    }

    public void getApplicationsData() {
        // The loading state is set before the request is queued, so it shows for the whole wait.
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);

        // URL is RECRUITMENT_CANDIDATE_URL/<job id>/1/<sub_stage_id>; for example, id "7" and sub
        // stage "3" give .../7/1/3. A missing extra becomes the text "null" through string
        // concatenation.
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.RECRUITMENT_CANDIDATE_URL + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM) + "/1/" + getIntent().getStringExtra("sub_stage_id"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // The server signals failure with status "error", and its message is
                            // shown with the retry option; a missing status key throws into the
                            // outer catch.
                            if (response.getString("status").equals("error")) {
                                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                // A failure while building the pager is logged and shows the
                                // parse-error retry instead of SUCCESS.
                                try {
                                    JSONObject ob = response.getJSONObject("data");
                                    setPagerAdapter(ob);
                                    mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                                }

                            }

                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }

        }, this);
        // 20-second timeout with 0 retries, so a timed-out request is not resent automatically and
        // the user's retry is the only way to reload.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag string labels this request in the application's shared queue.
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjectRequest,
                "Loading Applications data");
    }

    public void setPagerAdapter(JSONObject data) {
        // The pager gets the job id, the data object and the stage; each call builds a new
        // adapter, so a later load replaces the earlier pages.
        final JobDetailsPager pagerAdapter = new JobDetailsPager(getIntent().getStringExtra(Constants.EXTRA_PARAM), getSupportFragmentManager(), JobDetailsActivity.this, data,stage);
        mPager.setAdapter(pagerAdapter);
        mPager.setScroll(false);
        // setupWithViewPager builds the tabs from the pager's adapter, and this activity is added
        // as a listener afterwards so that tab taps reach onTabSelected.
        mTabLayout.setupWithViewPager(mPager);
        mTabLayout.addOnTabSelectedListener(this);
        if (stage>1) {
            mTabLayout.setVisibility(View.VISIBLE);
        }
    }
}
