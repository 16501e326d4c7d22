/*
 * Hosts the manager review screens as tabs: a ViewPager with a three-page ReviewsMainPager linked
 * to a TabLayout. Tab selections move the pager, the refresh menu item sends a "calnonex.refresh"
 * broadcast, and onTabNameChanged lets callers retitle a tab once the pages know their titles.
 */
package calnonex.android.act_m_performance.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import calnonex.android.R;
import calnonex.android.act_m_performance.pagers.ReviewsMainPager;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerFragment;

public class Fragment_M_ReviewsMain extends TrackerFragment implements TabLayout.OnTabSelectedListener {
    TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_reviews, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        // Three pages under the child fragment manager, so the page fragments belong to this
        // fragment rather than to the activity.
        final ReviewsMainPager adapter = new ReviewsMainPager(getChildFragmentManager(), 3, getContext());
        viewPager.setAdapter(adapter);
        // Only the pager is mirrored for right-to-left layouts; the tab strip keeps its own
        // layout.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            viewPager.setRotationY(180);
        }

        // setupWithViewPager builds the tabs from the adapter's pages, and the extra listener is
        // added after that.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        setHasOptionsMenu(true);
        // A limit of three pages on each side of the current one keeps all three pages created
        // while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Moves the pager to the page matching the chosen tab.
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
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Performance Manager Feedback Page", null);
    }



    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * Titles that Constants.TextUtils_isEmpty treats as empty are ignored; a position with no tab
     * makes getTabAt return null, and the resulting exception is caught and printed.
     */
    public void onTabNameChanged(int position, String title) {
        if (!Constants.TextUtils_isEmpty(title)) {
            try {
                        tabLayout.getTabAt(position).setText(title);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
        }
    }
}
