/*
 * Shows the time-off screen as a tab strip over a swipeable pager of TimeOffPager pages, which
 * onCreateView builds. The tabs and pager stay in sync through setupWithViewPager and through this
 * fragment's own tab listener. The fragment also clears the options menu for itself. trackerCode
 * reports the screen to the analytics tracker and tags each hit with the company name and a client
 * id made of the company name and email.
 */
package calnonex.android.act_timeoff_components;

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

public class Activity_TimeOff_Fragment extends TrackerFragment implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static Activity_TimeOff_Fragment newInstance() {
        return new Activity_TimeOff_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.component_tab_viewpager, container, false);
        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = view.findViewById(R.id.pager);
        final TimeOffPager Pager = new TimeOffPager(getChildFragmentManager(), 3, view.getContext());
        viewPager.setAdapter(Pager);
        // A limit of 3 keeps up to three pages on each side of the current one alive, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        // Mirror the pager for right-to-left layouts
        if(getContext().getResources().getConfiguration().getLayoutDirection() == 1){
            viewPager.setRotationY(180);
        }
        // Links the tab titles and selection to the pager adapter; the listener added next also
        // moves the pager whenever a tab is selected.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removing every item already in the menu keeps items from the host activity or other
        // fragments out of the toolbar while this screen is shown.
        menu.clear();
        for(int i=0;i<menu.size();i++){
            Log.i("Myapp",menu.getItem(i).getTitle()+"");
        }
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
        Log.i("Analytics", getCompanyName() + " Screen: Activity TimeOff Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity TimeOff Page");
        final String companyName = getCompanyName();
        // Custom dimension 1 carries the company name on this hit and on later hits sent through
        // the same tracker.
        mTracker.set("&cd1" , companyName);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // setCurrentScreen needs an activity, so this call is skipped while the fragment is
        // detached.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity TimeOff Page", null);
        }
    }
}
