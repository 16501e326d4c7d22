/*
 * Shows one travel request on a tabbed screen. The employee and request ids from the launching
 * intent go to TravelDetailsPager, which builds the pages. The tab strip is tied to the pager so
 * that tabs and swipes stay in step.
 */
package calnonex.android.travel_amp_expenses.activites;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import calnonex.android.R;
import calnonex.android.customComponents.TrackerActivity;
import calnonex.android.travel_amp_expenses.pagers.TravelDetailsPager;

/**
 * One travel request ("obj_id" of employee "emp_id") in two tabs: its trip details and the travel
 * policy that applies to it.
 */
public class TravelDetailsActivity extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.pager);
        // The 2 is the pager's page count. A missing emp_id or obj_id extra reaches the pager as
        // null.
        viewPager.setAdapter(new TravelDetailsPager(getIntent().getStringExtra("emp_id"), getIntent().getStringExtra("obj_id"), getSupportFragmentManager(), 2, this));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void trackerCode() {
        // Reports this screen to both analytics services. The company name is the screen prefix
        // and custom dimension, and company plus user email form the client id.
        Log.i("Analytics", getCompanyName() + " Screen: Travel Details Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Travel Details Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Travel Details Page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen, and the item still goes on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
