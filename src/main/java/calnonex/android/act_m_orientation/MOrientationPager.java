/*
 * Supplies a two-page tab pager. A dashboard fragment sits at position 0 and an employee fragment
 * at position 1, and both are created once in the constructor and held in list. getItem and
 * getCount read that list, and getPageTitle labels position 0 "DASHBOARD" and any other position
 * "EMPLOYEE".
 */
package calnonex.android.act_m_orientation;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class MOrientationPager extends FragmentStatePagerAdapter {
    ArrayList<Fragment> list = new ArrayList<>();
    Context context;
    boolean isGoal = false;

    public MOrientationPager(FragmentManager fm, Context context, boolean ind_demo_account, boolean isConfEnable, String domain) {
        super(fm);
        this.context = context;

        // The order of the adds sets the page positions, and it must match the titles in
        // getPageTitle.
        ActivityMORientationDashboardFragment fragmentDashboard = new ActivityMORientationDashboardFragment();
        list.add(fragmentDashboard);

        ActivityMORientationEmployeeFragment activityMORientationEmployeeFragment = new ActivityMORientationEmployeeFragment();
        list.add(activityMORientationEmployeeFragment);
    }



    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "DASHBOARD";
        } else {
            return "EMPLOYEE";
        }
    }
}
