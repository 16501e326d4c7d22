/*
 * Supplies the tabs of a travel request detail screen. Position 0 is a TripDetailsFragment and
 * every later position is a TravelPolicyFragment, and each gets the employee and object ids as
 * arguments. The caller's tabCount sets the number of pages, so titles and fragments follow the
 * same position rule.
 */
package calnonex.android.travel_amp_expenses.pagers;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.travel_amp_expenses.fragments.TravelPolicyFragment;
import calnonex.android.travel_amp_expenses.fragments.TripDetailsFragment;

public class TravelDetailsPager extends FragmentStatePagerAdapter {

    private String emp_id, obj_id;
    private int tabCount;
    private Context context;

    public TravelDetailsPager(String empId, String objId, FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.emp_id = empId;
        this.obj_id = objId;
        this.tabCount = tabCount;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // A new Bundle is built on each call, so no two fragments share an arguments object.
        Bundle bundle = new Bundle();
        bundle.putString("emp_id", emp_id);
        bundle.putString("obj_id", obj_id);
        Fragment fragment;

        switch (position) {
            case 0:
                fragment = new TripDetailsFragment();
                fragment.setArguments(bundle);
                break;
            default:
                fragment = new TravelPolicyFragment();
                fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same rule as getItem: position 0 is trip details and any other
        // position is travel policy.
        if (position == 0)
            return context.getString(R.string.trip_details);
        else
            return context.getString(R.string.travel_policy);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
