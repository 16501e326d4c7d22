/*
 * Opens one of the travel, expenses or advances lists as a full screen. onCreate picks the
 * fragment and title from the intent and commits the fragment into R.id.container once.
 */
package calnonex.android.travel_amp_expenses.activites;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerActivity;
import calnonex.android.travel_amp_expenses.fragments.AdvancesFragment;
import calnonex.android.travel_amp_expenses.fragments.ExpensesFragment;
import calnonex.android.travel_amp_expenses.fragments.TravelFragment;

/**
 * One travel and expenses list on its own screen: EXTRA_PARAM 0 travel, 1 expenses, any other
 * value advances, as the tabs are numbered. The list is told (EXTRA_PARAM true) that it sits
 * below this screen's app bar.
 */
public class TravelExpenseActivity extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_expense);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This runs only on a first start. After a configuration change the fragment manager
        // restores the fragment already in the container, and replacing it again would throw away
        // that restored page.
        if (savedInstanceState == null) {
            // A missing extra defaults to 0, the travel list; any other value, such as 5, falls
            // through to advances.
            int page = getIntent().getIntExtra(Constants.EXTRA_PARAM, 0);
            Fragment fragment;
            if (page == 0) {
                fragment = new TravelFragment();
                setTitle(R.string.travel);
            } else if (page == 1) {
                fragment = new ExpensesFragment();
                setTitle(R.string.expenses);
            } else {
                fragment = new AdvancesFragment();
                setTitle(R.string.advances);
            }
            Bundle arguments = new Bundle();
            // The tab pager builds these fragments with no arguments, so this flag is what sets
            // this launch apart from the tabbed screen.
            arguments.putBoolean(Constants.EXTRA_PARAM, true);
            fragment.setArguments(arguments);
            // replace is used rather than add, so the container holds only this one list.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Travel Expense Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Travel Expense Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Travel Expense Page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this screen, and the item still goes on to the superclass.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
