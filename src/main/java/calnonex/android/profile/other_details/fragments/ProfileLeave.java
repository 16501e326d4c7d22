/*
 * Shows an employee's leave screen, or a no-permission layout when the "can_view_my_team_leaves"
 * argument is false. When allowed, it builds three tabs backed by LeavePager and passes the
 * "emp_id" argument on to each page. The tab bar and the pager are linked both ways, so a tab tap
 * moves the pager and a swipe selects the matching tab. trackerCode reports the screen to Google
 * Analytics and to Firebase.
 */
package calnonex.android.profile.other_details.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import calnonex.android.R;
import calnonex.android.customComponents.TrackerFragment;
import calnonex.android.profile.other_details.pagers.LeavePager;

public class ProfileLeave extends TrackerFragment implements TabLayout.OnTabSelectedListener {

    /**
     * Set only in the permitted branch; onTabSelected reads it, and that listener is registered
     * only in the same branch.
     */
    private ViewPager viewPager;

    public static ProfileLeave newInstance() {

        return new ProfileLeave();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile_leave, container, false);

        // The flag comes from the arguments bundle set by whoever creates this fragment; a missing
        // key reads as false and leads to the no-permission view.
        if (getArguments().getBoolean("can_view_my_team_leaves")) {

            TabLayout tabLayout = view.findViewById(R.id.tabLayout);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            viewPager = view.findViewById(R.id.pager);

            // In right-to-left layouts the root is mirrored, and the pager, a descendant of it, is
            // mirrored back so page content draws unflipped inside the reversed tab row.
            if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                view.setRotationY(180);
                viewPager.setRotationY(180);

            }

            // The count of 3 matches the three pages LeavePager creates for positions 0, 1 and 2.
            LeavePager adapter = new LeavePager(getChildFragmentManager(), 3, getContext(), getArguments().getString("emp_id"));
            viewPager.setAdapter(adapter);
            // setupWithViewPager takes each tab's title from the adapter's getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(this);
        } else {
            view.findViewById(R.id.no_permission_lay).setVisibility(View.VISIBLE);
        }

        // Lets this fragment take part in the host activity's options menu.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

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
    public void trackerCode() {

        //Google analytics
        Log.i("Analytics", getCompanyName() + " " + "Screen: " +
                "ProfileLeave Page");
        mTracker.setScreenName(getCompanyName() + " " + "Screen: ProfileLeave Page");
        String dimension_value = getCompanyName();
        // "&cd1" is Google Analytics custom dimension 1, here filled with the company name; the
        // client id joins company and user email with a hyphen.
        mTracker.set("&cd1", dimension_value);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Firebase analytics

        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "ProfileLeave Page", null);

    }
}
