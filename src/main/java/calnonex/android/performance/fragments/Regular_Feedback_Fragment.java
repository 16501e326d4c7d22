/*
 * Hosts a tabbed screen whose TabLayout is linked to a ViewPager backed by a RegularFeedbackPager
 * built with the child fragment manager and a count of 2. A refresh item in the options menu
 * broadcasts a refresh request instead of reloading anything itself.
 */
package calnonex.android.performance.fragments;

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
import calnonex.android.customComponents.TrackerFragment;
import calnonex.android.performance.pagers.RegularFeedbackPager;

public class Regular_Feedback_Fragment extends TrackerFragment implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;


    public Regular_Feedback_Fragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment Regular_Feedback_Fragment.
     */
    public static Regular_Feedback_Fragment newInstance() {
        return new Regular_Feedback_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_regular__feedback, container, false);


        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager)  view.findViewById(R.id.pager);

        //Mirroring the views for right-to-left layouts
        if (getContext().getResources().getConfiguration().getLayoutDirection() == 1){
            // The pager sits inside the rotated root, so its own 180-degree turn cancels the
            // root's: the tabs appear mirrored while the pages render unflipped. Layout direction
            // 1 is right-to-left.
            view.setRotationY(180);
            viewPager.setRotationY(180);
        }
        //Creating our pager adapter
            RegularFeedbackPager adapter = new RegularFeedbackPager("", getChildFragmentManager(), 2, getContext());
            // The adapter is set before the tabs are linked, so setupWithViewPager can create the
            // tabs from its pages immediately.
            viewPager.setAdapter(adapter);


        //Linking the tabs to the pager
        tabLayout.setupWithViewPager(viewPager);

        //Adding onTabSelectedListener to swipe views
        tabLayout.addOnTabSelectedListener(this);
        // Without this call the fragment gets no onOptionsItemSelected calls for the refresh item.
        setHasOptionsMenu(true);

        return view;
    }




    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // setupWithViewPager already keeps the tabs and pages in step; this listener also moves
        // the pager straight to the tapped tab's position.
        viewPager.setCurrentItem(tab.getPosition());

    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Sends a screen view with a company-prefixed screen name and client id and the company name
     * under "&cd1"; the second screen report is made only while attached to an activity.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName()+" Screen: RegularFeedback Fragment Page");
        mTracker.setScreenName(getCompanyName() + " Screen: RegularFeedback Fragment Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity()!=null)analytics.setCurrentScreen(getActivity(), "RegularFeedback Fragment Page", null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.refresh){
                // Sends an implicit broadcast with action "calnonex.refresh". The result of super is
                // still returned, so the item is not marked as handled here.
                Intent i = new Intent();
                i.setAction("calnonex.refresh");
                getContext().sendBroadcast(i);
        }
        return super.onOptionsItemSelected(item);
    }
}
