/*
 * Fetches the pre-joining candidate's portal settings and turns them into a tabbed pager, with a
 * LoadingLayoutHandler covering the fetch. Control flows from getPortalSettings to its response
 * listener and then to showPages, and the loading layout moves through LOADING, then SUCCESS or
 * RETRY. Three things start a new fetch: onCreate, the loading layout's retry through
 * retryLoadData, and the "profile.refresh" broadcast receiver. The receiver is registered in
 * onCreate and released in onDestroy. The options menu logs the candidate out by clearing the
 * session and restarting the app.
 */
package calnonex.android.candidate_portal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.candidate_portal.others.PortalSettings;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Home of a logged-in candidate (pre-joining). Loads the portal settings and shows the pages of
 * CandidatePortalPager as tabs: Welcome and Offer, then Profile, Documents and Forms as the
 * settings allow. A saved profile or uploaded documents ("profile.refresh") reload the settings.
 * The menu logs the candidate out.
 */
public class CandidatePortalActivity extends AbstractActBaseCustomJsonRequest {

    ViewPager mViewPager;
    TabLayout mTabLayout;
    LoadingLayoutHandler lay_loading;
    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_portal);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.candidate_portal);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        // Makes the loading layout's retry action call back into retryLoadData on this activity.
        lay_loading.setReloadHandler(this);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getPortalSettings();
            }
        };
        // The pages send "profile.refresh" from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, registerReceiver needs an export flag. RECEIVER_NOT_EXPORTED
            // stops broadcasts from other apps from reaching this receiver.
            registerReceiver(broadcastReceiver, new IntentFilter("profile.refresh"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, new IntentFilter("profile.refresh"));
        }

        // The first fetch runs after the receiver is registered, so a refresh sent while the page
        // is open is not missed.
        getPortalSettings();
    }

    /**
     * Shows the spinner, then GETs PREJOIN_CANDIDATE_PORTAL. A "status" of "error" shows the
     * server's "message" with a retry option. Any other status builds the pages from "data" and
     * hides the spinner. An exception while parsing or building the pages shows the parse-error
     * text, and a network failure passes the VolleyError to the loading layout.
     */
    public void getPortalSettings() {
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.PREJOIN_CANDIDATE_PORTAL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("status").equals("error")) {
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        // SUCCESS is set only after showPages returns. If showPages throws,
                        // control goes to the catch, which shows RETRY instead.
                        showPages(new PortalSettings(response.getJSONObject("data")));
                        lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                    }
                } catch (Exception e) {
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, CandidatePortalActivity.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);

        // Uses a 20000 ms timeout and zero automatic retries, so a timed-out request goes straight
        // to RETRY and waits for the user.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the "candidate_portal" tag.
        CalnonexApplication.getInstance().addToRequestQueue(request, "candidate_portal");
    }

    /**
     * A reload keeps the page the candidate is on.
     */
    private void showPages(PortalSettings portalSettings) {
        // Reads the current page before the adapter is swapped. For example, on page 3 with new
        // settings that give two pages, min(3, 1) selects page 1, the last one left.
        int current = mViewPager.getCurrentItem();
        CandidatePortalPager adapter = new CandidatePortalPager(getSupportFragmentManager(), portalSettings, this);
        mViewPager.setAdapter(adapter);
        // Rebuilds the tabs from the new adapter; without this the tab strip would still show the
        // old pages.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(Math.min(current, adapter.getCount() - 1));
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus reason, int status_code) {
        getPortalSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.log_out, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.log_out) {
            // As the login screen's logout: clearing both tokens and restarting the app ends the
            // session, and with FIRST_SYNC set the app starts at the company screen.
            Preferences.writeBoolean(this, "FIRST_SYNC", true);
            CalnonexApplication.getInstance().checkorAddAuthToken("");
            CalnonexApplication.getInstance().checkorAddCookieToken("");
            CalnonexApplication.triggerRebirth(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Any exception here is swallowed so teardown finishes.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void trackerCode() {
        // Sends the same screen to both trackers, the older one with company and user details and
        // the newer one by plain screen name.
        Log.i("Analytics", getCompanyName() + " Screen: Candidate Portal Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Candidate Portal Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Candidate Portal Page", null);
    }
}
