/*
 * Shows a tab strip over a ViewPager filled by OkrOwnPager, and reports its screen view through
 * trackerCode. setupWithViewPager links tabs to pages, and onTabSelected also moves the pager to
 * the tapped tab's position.
 */
package calnonex.android.act_okr.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import calnonex.android.R;
import calnonex.android.act_okr.pagers.OkrOwnPager;
import calnonex.android.customComponents.TrackerFragment;

public class OkrOwn extends TrackerFragment implements TabLayout.OnTabSelectedListener {
    private ViewPager viewPager;

    public static OkrOwn newInstance() {
        return new OkrOwn();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_okr_own, container, false);
        TabLayout tabLayout = root.findViewById(R.id.tabLayout);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = root.findViewById(R.id.pager);
        // Under a right-to-left layout direction the root is mirrored. The pager gets a second
        // 180-degree Y rotation that cancels the first, so only the tab strip appears mirrored.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == 1){
            root.setRotationY(180);
            viewPager.setRotationY(180);
        }
        // Page fragments go through the child fragment manager, so they belong to this fragment
        // rather than to the activity.
        final OkrOwnPager adapter = new OkrOwnPager("", getChildFragmentManager(), 3, getContext());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        setHasOptionsMenu(true);
        return root;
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
        // Sends a screen view named after the company, with the company name as custom dimension 1
        // and a client ID of company name, dash and user email. The activity-level
        // setCurrentScreen call is skipped when detached.
        Log.i("Analytics", getCompanyName() + " Screen: OKR Own Page");
        String name = getCompanyName() + " Screen: OKR Own Page";

        mTracker.setScreenName(name);
        String dimensionValue = getCompanyName();
        mTracker.set("&cd1", dimensionValue);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "OKR Own Page", null);
    }
}
