/*
 * Shows the birthday section as a tabbed pager. The view inflates a layout, fills a ViewPager with
 * a BirthdayCardPager built on the child fragment manager, and binds a TabLayout to it so that tab
 * taps and swipes stay in step. It also empties the options menu and reports a screen view to
 * analytics.
 */
package calnonex.android.act_birthdays;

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

public class ActivityBirthdayFragment extends TrackerFragment implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    public static ActivityBirthdayFragment newInstance() {
        return new ActivityBirthdayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_activity_birthday, container, false);


        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        BirthdayCardPager adapter = new BirthdayCardPager(getChildFragmentManager(), getContext());
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive, so moving between nearby tabs
        // does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);
        // In right-to-left layouts the pager is mirrored with a 180-degree Y rotation rather than
        // by reversing the page order.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            viewPager.setRotationY(180);
        }
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(this);
        setHasOptionsMenu(true);


        return rootView;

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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing before the super call removes any items already in the menu, so only what the
        // superclass adds remains.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Birthday Fragment ");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Birthday Fragment ");
        String company_name = getCompanyName();
        // The company name goes in custom dimension 1, and the client id joins company and user
        // email with a dash.
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Activity Birthday Fragment ", null);

    }
}
