/*
 * Shows the alerts screen: a toolbar with an up button and a tab strip bound to a two-page pager.
 * On creation it picks the starting page from intent extras and sends a PATCH request that marks
 * alerts as read. That request makes no retries, and its result is only logged. When the screen
 * opens with a "show_page" extra, pressing back also starts GestureAct. Screen views go to both
 * Google Analytics and Firebase Analytics.
 */
package calnonex.android.alerts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class Activity_Alerts extends AbstractActBaseCustomJsonRequest implements TabLayout.OnTabSelectedListener{

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only because setSupportActionBar ran first.
        // Called before that, it would return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.pager);
        AlertsPager adapter = new AlertsPager(getSupportFragmentManager(), viewPager.getContext());
        viewPager.setAdapter(adapter);
        // Right-to-left layouts mirror the pager horizontally by rotating it 180 degrees around
        // the Y axis.
        if(getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            viewPager.setRotationY(180);
        }
        // Builds the tabs from the adapter's page titles. The listener added next keeps the pager
        // on the tapped tab.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        Intent intent = getIntent();
        // Page 1 is selected only when SHOW_ALERTS is present and true. Otherwise the pager stays
        // on page 0.
        if(intent.hasExtra(Constants.SHOW_ALERTS) && intent.getBooleanExtra(Constants.SHOW_ALERTS, false)) {
            viewPager.setCurrentItem(1);
        }

        // Post read when activity opens
        postRead();

        // This check runs after the SHOW_ALERTS check, so a recognised "show_page" value overrides
        // it. Any other value leaves the page already chosen.
        if(intent.hasExtra("show_page")){
            // Read later by onBackPressed to decide whether to open GestureAct on the way out.
            startedwithIntent = true;
            String page = intent.getStringExtra("show_page");
            if(page.equals("notification_not")){
                viewPager.setCurrentItem(0);
            }else if(page.equals("notification_act")){
                viewPager.setCurrentItem(1);
            }
        }


    }

    @Override
    public void trackerCode() {
        // Google Analytics screen tracking
        Log.i("Analytics", getCompanyName()+" Screen: Alerts and Notification");
        mTracker.setScreenName(getCompanyName()+" Screen: Alerts and Notification");
        String companyName = getCompanyName();
        // Sets the tracker's "&cd1" parameter to the company name, so the screen hit carries it.
        mTracker.set("&cd1", companyName);
        // The client id joins company name and user email with a hyphen.
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Firebase Analytics screen tracking
        analytics.setCurrentScreen(this, "Alerts and Notification", null);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus retryMode, int retryCode) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity, which plays the slide-down animation from the finish
        // override.
        if(id==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void finish() {
        super.finish();
        // The transition must be set right after finishing. The current screen stays still while
        // this one slides down.
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void onBackPressed() {
        // GestureAct is started before the default back handling finishes this activity.
        if(startedwithIntent){
            Intent intent = new Intent(this, GestureAct.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    private void postRead() {

        // The body is empty, so the request sends only the method and the endpoint.
        JSONObject requestObject = new JSONObject();

        CustomJsonRequest request = new CustomJsonRequest(
                Request.Method.PATCH,
                APIConstants.ACT_ALERTS_READ,
                requestObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Notifications Read", "Error Posting read notification");
                    }
                }, this );

        // Sets a 20000 ms timeout and zero retries, so one failed attempt only reaches the error
        // log.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request joins the app-wide queue under the tag "posting_read_notifications".
        CalnonexApplication.getInstance().addToRequestQueue(request, "posting_read_notifications");
    }

}
