/*
 * Serves the pages of the team attendance pager. getItem and getPageTitle use the same position
 * tests, so each tab's title matches its fragment. getCount returns the count given to the
 * constructor, not a fixed three.
 */
package calnonex.android.act_m_attendance;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_m_attendance.status.Fragment_M_Status_Calendar;

/**
 * Tabs of the team attendance screen: 0 the monthly summary, 1 the status calendar, 2 today's
 * live attendance. getItem builds a new fragment on each call.
 */
public class M_AttendancePager extends FragmentStatePagerAdapter {
    int tabCount;
    Context context;

    public M_AttendancePager(FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return RecyclerFragmentSummary.newInstance();
        }
        if (position == 2) {
            return RecyclerFragmentLiveTracker.newInstance();
        }
        // Every position other than 0 and 2 lands here, not just 1. With a tab count above three,
        // the extra tabs would each be another status calendar.
        return Fragment_M_Status_Calendar.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            // Titles come from string resources through the stored context, so that context must
            // still be usable whenever the tab layout asks for titles.
            return context.getString(R.string.summary);
        }
        if (position == 2) {
            return context.getString(R.string.live);
        }
        return context.getString(R.string.status);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
