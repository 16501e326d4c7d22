/*
 * Hosts a two-page feedback screen in a ViewPager with tabs, and reports the screen view to
 * analytics. The tab strip and pager are linked both ways, and RTL layouts mirror the pager. The
 * refresh menu item sends a broadcast instead of reloading here.
 */
package calnonex.android.act_m_performance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import calnonex.android.R;
import calnonex.android.act_m_performance.pagers.FeedbackPager;
import calnonex.android.customComponents.TrackerFragment;

public class Fragment_M_Feedback extends TrackerFragment implements TabLayout.OnTabSelectedListener {
    private ViewPager viewPager;

    public Fragment_M_Feedback() {
    }

    public static Fragment_M_Feedback newInstance() {
        return new Fragment_M_Feedback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment__m__feedback, container, false);
        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) v.findViewById(R.id.pager);
        // The pages are child fragments, so they follow this fragment's lifecycle; 2 is the page
        // count.
        final FeedbackPager adapter = new FeedbackPager(getChildFragmentManager(), 2, getContext());
        viewPager.setAdapter(adapter);
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Rotating about the Y axis mirrors the pager horizontally in right-to-left layouts.
            viewPager.setRotationY(180);
        }
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        // Needed for onOptionsItemSelected below to receive menu clicks.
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
        Log.i("Analytics", getCompanyName() + " Screen: Performance Manager Feedback Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Performance Manager Feedback Page");
        String companyName = getCompanyName();
        // The company name goes into custom dimension 1, and the client id joins company and email
        // with a hyphen, so the same email under two companies counts as two clients.
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // getActivity() is null once the fragment is detached, so the second screen report is
        // skipped then.
        if(getActivity()!=null) {
            analytics.setCurrentScreen(getActivity(), "Performance Manager Feedback Page", null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            Intent refreshPage = new Intent();
            // Implicit broadcast with the action "calnonex.refresh". Whatever receivers are
            // registered for it perform the reload.
            refreshPage.setAction("calnonex.refresh");
            getContext().sendBroadcast(refreshPage);
        }
        // The refresh click is not consumed; the superclass result is returned either way.
        return super.onOptionsItemSelected(item);
    }
}
