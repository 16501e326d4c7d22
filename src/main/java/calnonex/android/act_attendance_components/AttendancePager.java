/*
 * Supplies the attendance screen's tab pages, building a fresh fragment for each position and
 * labelling it. Positions 0 to 2 map to status, requests and shift details. Every later position,
 * up to the count the caller passes in, gets a policy details page with a fixed English title.
 */
package calnonex.android.act_attendance_components;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;

public class AttendancePager extends FragmentStatePagerAdapter {
    /**
     * Supplied by the caller and returned unchanged by getCount, so it alone decides how many
     * positions getItem receives.
     */
    int tabCount;
    Context context;

    //Constructor to the class
    public AttendancePager(FragmentManager fm, int tabCount, Context context) {
        super(fm);
        //Initializing tab count
        this.tabCount = tabCount;
        this.context = context;
    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {

        //Returning the current tabs
        switch (position) {
            case 0:
                return RecyclerFragmentStatus.newInstance();
            case 1:
                return RecyclerFragmentRequests.newInstance();
            case 2:
                return AttendanceShiftDetails.newInstance();
            default:
                // Every position from 3 upward gets a new AttendancePolicyDetails from its no-arg
                // constructor.
                return new AttendancePolicyDetails();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.status);
        } else if (position == 1) {
            return context.getString(R.string.requests);
        } else if (position == 2) {
            return context.getString(R.string.shift_details);
        }
        // All positions from 3 upward share this fixed text instead of a string resource.
        return "Policy Details";
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }
}
