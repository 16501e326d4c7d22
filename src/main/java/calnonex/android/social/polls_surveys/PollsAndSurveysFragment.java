/*
 * Shows polls and surveys as tabs over a ViewPager. onCreateView inflates the tab layout, makes
 * this fragment the loading handler's retry callback, hides the no-permission layout and links the
 * TabLayout to a pager backed by PollsSurveysPager. Selecting a tab moves the pager to that tab.
 * trackerCode sends a screen view to Google Analytics and sets the current screen in the analytics
 * object inherited from the superclass.
 */
package calnonex.android.social.polls_surveys;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import calnonex.android.R;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.social.PollsSurveysPager;

public class PollsAndSurveysFragment extends AbstractFragBaseCustomJsonRequest implements TabLayout.OnTabSelectedListener, LoadingInterface.RetryLoadData {

    public PollsAndSurveysFragment() {
        // Required empty public constructor
    }

    public static PollsAndSurveysFragment newInstance() {
        return new PollsAndSurveysFragment();
    }

    LoadingFrameLayoutHandler loading_handler;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    LinearLayout no_permission_lay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.component_tab_viewpager, container, false);

        loading_handler = (LoadingFrameLayoutHandler) view.findViewById(R.id.loading_handler);
        // Retries from the loading view are routed to retryLoadData in this fragment.
        loading_handler.setReloadHandler(this);

        no_permission_lay = (LinearLayout) view.findViewById(R.id.no_permission_lay);
        no_permission_lay.setVisibility(View.GONE);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        tabLayout.addOnTabSelectedListener(this);
        // Mirror the pager for right-to-left layouts
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            viewPager.setRotationY(180);
        }

        // The pager is linked to the tabs before its adapter is set. TabLayout then builds its
        // tabs from the adapter when the adapter arrives.
        tabLayout.setupWithViewPager(viewPager);

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        PollsSurveysPager adapter = new PollsSurveysPager("", getChildFragmentManager(), getContext());
        viewPager.setAdapter(adapter);
        // Every page is kept, so switching tabs does not destroy and recreate them.
        viewPager.setOffscreenPageLimit(adapter.getCount());

        // This makes onCreateOptionsMenu run for this fragment. That method clears the menu, so no
        // items from the host show while this screen is visible.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus view_loading, int viewId) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // This keeps the pager on the tapped tab's page.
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
        // The screen name, custom dimension 1 and client id all include the company name. The
        // client id also adds the user's email after a hyphen.
        Log.i("Analytics", getCompanyName() + " " + "Screen: " + "PollsAndSurveysFragment");
        mTracker.setScreenName(getCompanyName() + " " + "Screen: " + "PollsAndSurveysFragment");

        String companyname = getCompanyName();

        mTracker.set("&cd1", companyname);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        // setCurrentScreen needs the activity, so it is skipped when the fragment is detached.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "PollsAndSurveysFragment", null /* class override */);

    }

}
