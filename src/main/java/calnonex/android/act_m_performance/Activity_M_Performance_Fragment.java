/*
 * Hosts the performance tabs: a TabLayout bound to a ViewPager whose adapter supplies four child
 * pages. The pages are created with the child fragment manager, so they live inside this fragment.
 * Tab taps move the pager, and trackerCode reports the screen to analytics.
 */
package calnonex.android.act_m_performance;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import calnonex.android.R;
import calnonex.android.act_m_performance.pagers.M_PerformancePager;
import calnonex.android.customComponents.TrackerFragment;

public class Activity_M_Performance_Fragment extends TrackerFragment implements TabLayout.OnTabSelectedListener {
    private ViewPager viewPager;

    public static Activity_M_Performance_Fragment newInstance() {
        return new Activity_M_Performance_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.component_tab_viewpager_exp, container, false);

        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabLayout);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) v.findViewById(R.id.pager);
        // The page count given here is 4. With the off-screen limit of 3 below, every page is
        // within 3 of any other, so all four stay created while the user swipes and each keeps its
        // state.
        final M_PerformancePager adapter = new M_PerformancePager(getChildFragmentManager(), 4, getContext());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);

        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) { // mirror the pager for right-to-left layouts
            viewPager.setRotationY(180);
        }

        // setupWithViewPager takes tab titles from the adapter and keeps tabs and pages in step;
        // the listener added after it only adds the pager jump in onTabSelected.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        setHasOptionsMenu(true);
        return v;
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
        // The screen name and custom dimension 1 both carry the company name, and the client id
        // joins company name and user email with a dash, as in <company>-<email>.
        Log.i("Analytics", getCompanyName() + " Screen: Activity Manager Performance Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Manager Performance Page");
        String dimensions = getCompanyName();
        mTracker.set("&cd1", dimensions);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The second analytics call needs an activity, so it is skipped when the fragment is not
        // attached.
        if (getActivity() != null) analytics.setCurrentScreen(getActivity(), "Activity Manager Performance Page", null);
    }
}
