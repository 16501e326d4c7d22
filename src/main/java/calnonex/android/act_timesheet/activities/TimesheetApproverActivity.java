/*
 * Shows the timesheet approval screen as tabs over swipeable pages. The toolbar gets an up button,
 * a TimesheetApproverPager fills the ViewPager, and the TabLayout takes its tabs from that pager.
 * trackerCode reports the screen to analytics, and the up button closes the activity.
 */
package calnonex.android.act_timesheet.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import calnonex.android.R;
import calnonex.android.act_timesheet.pagers.TimesheetApproverPager;
import calnonex.android.customComponents.TrackerActivity;

public class TimesheetApproverActivity extends TrackerActivity {

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet_approver);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        TimesheetApproverPager adapter = new TimesheetApproverPager(getSupportFragmentManager(), 2, this);
        mViewPager.setAdapter(adapter);
        // In right-to-left layouts the pager is mirrored by rotating it 180 degrees about its
        // vertical axis.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            mViewPager.setRotationY(180);
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Called after setAdapter so the tabs are built from the adapter's pages and follow
        // swipes.
        tabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Timesheet Approver Activity Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Timesheet Approver Activity Page");

        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Timesheet Approver Activity Page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button just closes this activity instead of going to a parent
            // screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
