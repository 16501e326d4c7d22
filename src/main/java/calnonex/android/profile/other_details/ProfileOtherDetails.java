/*
 * Shows another employee's profile header and a tabbed pager whose pages are configured by that
 * employee's relationship permissions. onCreate binds the loading frame and registers this
 * activity as its reload handler. initView then sets up the toolbar, the tab listener and a header
 * built from the intent's profile_pic and full_name extras. loadPermissionsData fetches
 * permissions for the emp_id extra. setPermissions turns the returned list into a flag map, and
 * only then installs the pager adapter and links the tabs to it. Intent flags can open the second
 * page, or hide the tabs and switch paging off.
 */
package calnonex.android.profile.other_details;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.profile.other_details.pagers.OtherDetailsPager;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ProfileOtherDetails extends AbstractActBaseCustomJsonRequest implements TabLayout.OnTabSelectedListener {

    private Toolbar mToolbar;
    private CustomViewPager mPager;
    private TabLayout mTabLayout;
    private TintImageView mProfileImage;
    private TextView mChipData1;
    private LoadingFrameLayoutHandler mCustomLayout;
    /**
     * Permission flags for the pager, keyed by permission name. The map is null until
     * setPermissions runs and is replaced on every call.
     */
    Map<String, Boolean> map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_other_details);
        mCustomLayout = (LoadingFrameLayoutHandler) findViewById(R.id.custom_layout);
        // Registered before initView starts the first request, so the frame already has this
        // activity as its reload handler when a RETRY state can appear.
        mCustomLayout.setReloadHandler(this);
        initView();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Profile OtherDetails Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Profile OtherDetails Page");
        String companyName = getCompanyName();
        mTracker.set("&Client Name", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Profile OtherDetails Page", null);
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mTabLayout = findViewById(R.id.tabLayout);
        mPager = findViewById(R.id.pager);

        // Mirror the pager for right-to-left layouts
        if(getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mPager.setRotationY(180);
        }

        // Tab taps move the pager through onTabSelected.
        mTabLayout.addOnTabSelectedListener(this);

        mProfileImage = findViewById(R.id.profile_image);
        mChipData1 = findViewById(R.id.chip_data_1);

        String profile_pic = getIntent().getStringExtra("profile_pic");
        // The picture is loaded only for a non-empty URL; otherwise the image view keeps its
        // layout default.
        if(!Constants.TextUtils_isEmpty(profile_pic))
            Picasso.with(ProfileOtherDetails.this).load(profile_pic).into(mProfileImage);
        mChipData1.setText(getIntent().getStringExtra("full_name"));
        loadPermissionsData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen, and the item is still passed to the superclass.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the page matching the tapped tab's index.
        mPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus view, int errorType) {
        // A retry re-issues the permissions request.
        loadPermissionsData();
    }

    public void loadPermissionsData() {
        mCustomLayout.setStatus(LoadingInterface.STATUS.LOADING, null);

        // Permissions are fetched per employee by appending a slash and the emp_id extra to the
        // endpoint.
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.EMP_RELATIONSHIP_PERMISSIONS + "/" + getIntent().getStringExtra("emp_id"), null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());


                try {

                    if (response.getString("status").equals("success")) {
                        // The data field has to be a JSON array; anything else throws and ends in
                        // the RETRY branch.
                        setPermissions(response.getJSONArray("data"));

                    } else {
                        Constants.showError(ProfileOtherDetails.this, response.getString("message"));
                    }

                    // Also reached after a server-reported failure. In that case the error is
                    // shown, the loading state clears, and the pager stays without an adapter.
                    mCustomLayout.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                } catch (JSONException e) {
                    mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ProfileOtherDetails.this));
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors go to RETRY with an empty message plus the VolleyError.
                mCustomLayout.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }

        }, ProfileOtherDetails.this);

        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "NO Data");
    }

    public void setPermissions(JSONArray jsonArray) {
        // A fresh map is built on each call, with all three known permissions defaulting to false.
        map = new HashMap<>();

        map.put("can_view_my_team_attendance", false);
        map.put("can_view_my_team_leaves", false);
        map.put("can_view_my_team_provisions", false);
        // Each entry sets its matching flag to true. Unknown names are ignored, and an entry that
        // throws on reading is skipped by the empty catch. For example, an array holding
        // can_view_my_team_leaves and another name yields leaves true, with attendance and
        // provisions false.
        for(int i=0; i<jsonArray.length(); i++) {
            try {
                String s = jsonArray.getString(i);
                switch (s) {
                    case "can_view_my_team_attendance":
                        map.put("can_view_my_team_attendance",true);
                        break;

                    case "can_view_my_team_leaves":
                        map.put("can_view_my_team_leaves",true);
                        break;

                    case "can_view_my_team_provisions":
                        map.put("can_view_my_team_provisions",true);
                        break;
                }
            } catch (JSONException e) {

            }
        }

        // The adapter is built only after the flags are known. It receives the fixed 3, this
        // activity, the emp_id extra and the map.
        OtherDetailsPager adapter = new OtherDetailsPager
                (getSupportFragmentManager(), 3, ProfileOtherDetails.this, getIntent().getStringExtra("emp_id"), map);

        mPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are created from the adapter's pages.
        mTabLayout.setupWithViewPager(mPager);

        // Any exception from handling these optional extras is swallowed, so the adapter set above
        // stays in place.
        try {
            // EXTRA_PARAM set to true opens the second page, at index 1.
            if (getIntent().getBooleanExtra(Constants.EXTRA_PARAM, false)) {
                mPager.setCurrentItem(1);
            }
            // EXTRA_PARAM_1 set to true hides the tabs and calls setPagingEnabled(false) on the
            // custom pager.
            if (getIntent().getBooleanExtra(Constants.EXTRA_PARAM_1, false)) {
                mTabLayout.setVisibility(View.GONE);
                mPager.setPagingEnabled(false);
            }
        } catch (Exception e) {

        }
    }
}
