/*
 * Hosts a tab strip over a ViewPager whose pages come from OkrOthersPager, and reports its screen
 * view through trackerCode. onCreateView links the pager to the tabs with setupWithViewPager and
 * adds this fragment as a tab listener, which moves the pager to the selected tab's position.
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
import calnonex.android.act_okr.pagers.OkrOthersPager;
import calnonex.android.customComponents.TrackerFragment;

public class OkrOthers extends TrackerFragment implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public static OkrOthers newInstance() {
        return new OkrOthers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_okr_others, container, false);
        tabLayout = root.findViewById(R.id.tabLayout);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = root.findViewById(R.id.pager);
        // In right-to-left layouts the root is mirrored and the pager is rotated again. The two
        // 180-degree Y rotations cancel, so pager content is drawn unmirrored while the tab strip
        // stays mirrored.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == 1) {
            root.setRotationY(180);
            viewPager.setRotationY(180);
        }
        // getChildFragmentManager ties the page fragments to this fragment's lifecycle rather than
        // the activity's.
        final OkrOthersPager adapter = new OkrOthersPager("", getChildFragmentManager(), 3, getContext());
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
        // and a client ID made of the company name and email. setCurrentScreen runs only while the
        // fragment is attached to an activity.
        Log.i("Analytics", getCompanyName() + " Screen: OKR Others Page");
        String name = getCompanyName() + " Screen: OKR Others Page";
        mTracker.setScreenName(name);
        String dimensionValue = getCompanyName();
        mTracker.set("&cd1", dimensionValue);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "OKR Others Page", null);
    }
}
