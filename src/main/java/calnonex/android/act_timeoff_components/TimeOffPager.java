/*
 * Supplies the time-off screen's tabs to a pager: status, requests and a calendar, each created
 * fresh by position, with titles read from string resources through the given Context.
 */
package calnonex.android.act_timeoff_components;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_calendar.Activity_Calendar_Fragment;

public class TimeOffPager extends FragmentStatePagerAdapter {

    /**
     * Count reported by getCount; getItem yields a fragment only for positions 0 to 2 and null
     * beyond them.
     */
    int tabCount;

    private Context context;

    public TimeOffPager(FragmentManager fm, int tabCount, Context context) {
        super(fm);
        //We pass the FragmentManager from the Activity and save number of tabs.
        this.tabCount = tabCount;
        this.context = context;
    }


    @Override
    public Fragment getItem(int i) {
        // This is where we create a NEW fragment for each tab
        switch (i) {
            case 0:
                return new RecyclerFragmentStatus();

            case 1:
                return new RecyclerFragmentRequests();

            case 2:
                return new Activity_Calendar_Fragment();
        }
        return null; // no such pager
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.status);

            case 1:
                return context.getString(R.string.requests);

            // Every position from 2 upward gets the holidays title.
            default:
                return context.getString(R.string.holidays);
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
