/*
 * Hosts a two-tab pager for one employee's assets, or only a no-permission panel when the
 * "can_view_my_team_provisions" argument is false. The pager gets the child fragment manager and
 * the "emp_id" argument, and selecting a tab moves the pager to the matching page. Both the tab
 * views and the tab listener are set up only in the permitted branch, so onTabSelected never runs
 * with a null viewPager.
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
import calnonex.android.profile.other_details.pagers.AssetsPager;

public class ProfileAssets extends TrackerFragment implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public ProfileAssets() {
    }

    public static ProfileAssets newInstance() {
        return new ProfileAssets();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_assets, container, false);
        // A missing flag reads as false, so the no-permission panel shows, but the arguments
        // bundle itself must not be null.
        if (getArguments().getBoolean("can_view_my_team_provisions")) {
            view.findViewById(R.id.no_permission_lay).setVisibility(View.GONE);
            tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            viewPager = (ViewPager) view.findViewById(R.id.pager);
            if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                view.setRotationY(180);
                // The pager is flipped a second time inside the already flipped root. This cancels
                // the mirroring for its pages while the tab strip stays mirrored.
                viewPager.setRotationY(180);
            }
            // Passes 2 as the page count. Using the child fragment manager ties the page fragments
            // to this fragment's lifecycle.
            final AssetsPager adapter = new AssetsPager
                    (getChildFragmentManager(), 2, getContext(), getArguments().getString("emp_id"));
            viewPager.setAdapter(adapter);

            tabLayout.setupWithViewPager(viewPager);

            // setupWithViewPager already links the tabs to the pager; this listener also calls
            // setCurrentItem on each selection.
            tabLayout.addOnTabSelectedListener(this);
        } else {
            view.findViewById(R.id.no_permission_lay).setVisibility(View.VISIBLE);
        }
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
        // Sends a screen-view hit with cd1 set to the company name and client id
        // "<company>-<email>". The second analytics call only runs while an activity is attached.
        Log.i("Analytics", getCompanyName() + " Screen: ProfileAssets Page");

        String name = getCompanyName() + " Screen: ProfileAssets Page";
        mTracker.setScreenName(name);
        String customDimensionForCompanyName = getCompanyName();
        mTracker.set("&cd1", customDimensionForCompanyName); //add custom dimension for company name

        mTracker.setClientId(getCompanyName() + "-" + getUserEmail()); //set client id

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "ProfileAssets Page", null /* class override */);
    }
}
