/*
 * Shows one review cycle, identified by the "_id" intent extra, as two pager pages (reviewee at
 * index 0, reviewer at index 1) that stay in step with a radio group. Loading runs as a chain:
 * initView calls getOtherRelations, whose result fills the shared relationship map through
 * setOtherRelations. That method then sets lastApi to 1 and calls getData, whose response builds
 * the EmpReviewCycle and a CycleDetailsPager that receives the map. A "cycle.refresh" broadcast
 * re-runs getData only. The loading layout's retry re-runs whichever request lastApi points to.
 */
package calnonex.android.performance.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.performance.Components.EmpReviewCycle;
import calnonex.android.performance.pagers.CycleDetailsPager;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ReviewsCycleDetails extends AbstractActBaseCustomJsonRequest implements TabLayout.OnTabSelectedListener {


    RadioGroup radio_group;
    LoadingLayoutHandler mLayLoading;
    RadioButton as_a_reviewer;
    ViewPager mPager;
    BroadcastReceiver receiver;
    private CustomJsonRequest request;
    /**
     * 0 while the relations request is pending or failed, 1 once relations are set; retryLoadData
     * picks the request to repeat from this value.
     */
    int lastApi = 0;
    /**
     * Relationship key to display name, handed to the pager. Defaults are added first and server
     * entries after, so a server name replaces a default with the same key; the map is never
     * cleared between loads.
     */
    HashMap<String, String> relationship = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews_cycle_details);
        // Refreshes only the cycle data; the relationship map from the first load is reused.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getData();
            }
        };
        initView();
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        radio_group = findViewById(R.id.radio_group);
        RadioButton as_a_reviewee = radio_group.findViewById(R.id.as_a_reviewee);
        as_a_reviewer = radio_group.findViewById(R.id.as_a_reviewer);
        mPager = findViewById(R.id.pager);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        // Registers this activity as the reload handler, so the layout's retry action ends in
        // retryLoadData.
        mLayLoading.setReloadHandler(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Mirrors the pager horizontally when the layout direction is right-to-left.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mPager.setRotationY(180);
        }

        // Maps the checked button to a page: reviewee gives 0, anything else gives 1. Because
        // onPageSelected also sets the buttons, a swipe and a tap both end with the same page and
        // button.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index;
                if (as_a_reviewee.isChecked()) {
                    index = 0;
                } else {
                    index = 1;
                }

                mPager.setCurrentItem(index, true);
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sets both buttons explicitly, so exactly one matches the page being shown.
                as_a_reviewee.setChecked(position == 0);
                as_a_reviewer.setChecked(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only the relations request starts here; getData runs after it through setOtherRelations.
        getOtherRelations();

    }



    public void getOtherRelations() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.PERFORMANCE_OTHER_RELATIONS_URL + "/" + getIntent().getStringExtra("_id"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    // On a non-success status the message is shown and the spinner is cleared, but
                    // getData is not called, so the pager gets no adapter.
                    if (response.getString("status").equals("success")) {
                        setOtherRelations(response.getJSONObject("data"));
                    } else {
                        Constants.showError(ReviewsCycleDetails.this, response.getString("message"));
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ReviewsCycleDetails.this));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The string match succeeds only for a ClientError whose message is null, because
                // Throwable.toString then returns just the class name. That case continues the
                // chain with an empty object, which leaves only the default relations; any other
                // error offers a retry.
                if (error.toString().equals("com.android.QandleVolley.error.ClientError")) {
                    setOtherRelations(new JSONObject());
                } else {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
                }
            }
        }, this);
        // Queued under the tag "NO Data", the same tag getData uses.
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    public void getData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.PERFORMANCE_EMP_REVIEW_CYCLE_URL + "/" + getIntent().getStringExtra("_id"), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        upDate(response.getJSONObject("data"));
                    } else {
                        Constants.showError(ReviewsCycleDetails.this, response.getString("message"));
                        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ReviewsCycleDetails.this));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    public void upDate(JSONObject object) {
        EmpReviewCycle cycle = new EmpReviewCycle(object);
        // The title is left unchanged when the cycle name is empty.
        if (!Constants.TextUtils_isEmpty(cycle.getCycle_name()))
            setTitle(cycle.getCycle_name());
        cycle.setCycle_id(getIntent().getStringExtra("_id"));
        // Builds a two-page adapter. The "manager" extra defaults to false when absent.
        CycleDetailsPager mAdapter = new CycleDetailsPager(cycle, getSupportFragmentManager(), 2, this, relationship, getIntent().getBooleanExtra("manager", false));
        mPager.setAdapter(mAdapter);
        // Restores the page from the radio state, so a refresh while the reviewer button is
        // checked reopens page 1 instead of resetting to 0.
        mPager.setCurrentItem(as_a_reviewer.isChecked() ? 1 : 0, true);
        mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Finishes on the up arrow but still passes the item to the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void trackerCode() {
        // Sends a screen view whose name and custom dimension carry the company name, with the
        // client id formed as company-email.
        Log.i("Analytics", getCompanyName() + " Screen: ReviewsCycle Details Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: ReviewsCycle Details Activity");
        String comanyName = getCompanyName();
        mTracker.set("&cd1", comanyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "ReviewsCycle Details Activity", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int id) {
        // Example: if the relations call failed, lastApi is still 0 and retry repeats it, which
        // then chains into getData; after it succeeds, retry repeats only getData.
        if (lastApi==0)
            getOtherRelations();
        else
            getData();
    }

    public void setOtherRelations(JSONObject object) {
        // Defaults go in before the server list. For example, a detail
        // {"key":"peer","name":"Colleague"} overwrites "Peer".
        setDefaultRelations();
        try {
            // A missing flag throws JSONException, which is caught. The empty object from the
            // client-error path therefore leaves only the defaults, and the request chain still
            // continues.
            boolean other_relation = object.getBoolean("is_other_relation");
            if (other_relation) {
                JSONArray array = object.getJSONArray("details");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject mObj = array.getJSONObject(i);
                    // A detail without "key" or "name" throws and stops the loop; entries already
                    // added remain.
                    relationship.put(mObj.getString("key"), mObj.getString("name"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Marked before getData so a later retry skips the relations request.
        lastApi = 1;
        getData();
    }

    public void setDefaultRelations() {
        relationship.put("self", "Self");
        relationship.put("manager", "Manager");
        relationship.put("skip_manager", "Skip Level Manager");
        relationship.put("direct_reports", "Direct Report");
        relationship.put("peer", "Peer");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Removes any earlier registration before registering again; the exception from
        // unregistering a receiver that is not registered is swallowed.
        try { this.unregisterReceiver(receiver); } catch (Exception e) {}
        try {
            // From API 33 the export flag is passed explicitly; RECEIVER_EXPORTED lets broadcasts
            // from outside this app reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.registerReceiver(receiver, new IntentFilter("cycle.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                this.registerReceiver(receiver, new IntentFilter("cycle.refresh"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver stays registered from onResume through onDestroy, so broadcasts also arrive
        // while the activity is paused; a failure to unregister is ignored.
        try {
            this.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
