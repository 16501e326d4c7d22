package calnonex.android.act_m_attendance;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import calnonex.android.R;
import calnonex.android.customComponents.TrackerFragment;

/**
 * The team attendance screen of the detail page: the M_AttendancePager tabs (monthly summary,
 * status calendar, live attendance of today). A tab selection moves the pager.
 */
public class Activity_M_Attendance_Fragment extends TrackerFragment implements TabLayout.OnTabSelectedListener {

    private ViewPager viewPager;

    public static Activity_M_Attendance_Fragment newInstance() {
        return new Activity_M_Attendance_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_tab_viewpager, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = view.findViewById(R.id.pager);
        // The pages beside the shown one stay alive while swiping.
        M_AttendancePager adapter = new M_AttendancePager(getChildFragmentManager(), 3, getContext());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
        // Mirror the pager for right-to-left layouts
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            viewPager.setRotationY(180);
        }
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items placed before this screen; the tabs add their own after it.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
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
        Log.i("Analytics", getCompanyName() + " Screen: Activity Manager Attendance Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Manager Attendance Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Manager Attendance Page", null);
        }
    }
}
