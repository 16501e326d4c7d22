/*
 * Drives the top-level profile detail tabs for attendance, leave and assets. Each tab is a
 * container fragment, and ProfileLeave, for one, nests its own tab pager. Every page gets the
 * employee id plus one permission flag, read from the map under the same key it is stored with.
 * ProfileLeave uses its flag to choose between its tabs and a no-permission view. As a
 * FragmentPagerAdapter, it keeps created pages in the fragment manager instead of destroying them
 * when they scroll away.
 */
package calnonex.android.profile.other_details.pagers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Map;

import calnonex.android.R;
import calnonex.android.profile.other_details.fragments.ProfileAssets;
import calnonex.android.profile.other_details.fragments.ProfileAttendance;
import calnonex.android.profile.other_details.fragments.ProfileLeave;

public class OtherDetailsPager extends FragmentPagerAdapter {

    private Context context;
    private int tabCount;
    /**
     * Permission flags by name; getItem reads the value for one of its three keys and unboxes it
     * into a boolean argument for the page.
     */
    Map<String, Boolean> map;
    String _id;

    public OtherDetailsPager(FragmentManager fm, int tabCount, Context context, String _id,Map<String, Boolean> map) {

        super(fm);
        this.tabCount = tabCount;
        this.context = context;
        this._id = _id;
        this.map = map;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        Bundle bundle;
        switch (position) {

            case 0:
                // attendance pager
                fragment = new ProfileAttendance();
                bundle = new Bundle();
                bundle.putString("emp_id",_id);
                // Each page gets a fresh bundle, so the id and flag stay with that fragment when
                // it is restored.
                bundle.putBoolean("can_view_my_team_attendance",map.get("can_view_my_team_attendance"));
                fragment.setArguments(bundle);
                return fragment;


            case 1:
                // leave pager
                fragment = new ProfileLeave();
                bundle = new Bundle();
                bundle.putString("emp_id",_id);
                bundle.putBoolean("can_view_my_team_leaves",map.get("can_view_my_team_leaves"));
                fragment.setArguments(bundle);
                return fragment;

            // Positions 2 and above all produce the assets page, matching getPageTitle's fallback
            // to the assets title.
            default:
                // assets pager
                fragment = new ProfileAssets();
                bundle = new Bundle();
                bundle.putString("emp_id",_id);
                bundle.putBoolean("can_view_my_team_provisions",map.get("can_view_my_team_provisions"));
                fragment.setArguments(bundle);
                return fragment;
        }
    }


    @Override
    public int getCount() {
        return tabCount;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        if (position == 0)
            return context.getString(R.string.attendance);
        else if (position == 1)
            return context.getString(R.string.leave);
        else
            return context.getString(R.string.assets);
    }
}
