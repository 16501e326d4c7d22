/*
 * Hosts a tabbed screen: it inflates the layout, links the TabLayout to a ViewPager and installs
 * an MOrientationPager built with fixed arguments. The shown code makes no network request. Its
 * list hooks return null, and retry, tab and option callbacks do nothing beyond the base
 * behaviour.
 */
package calnonex.android.act_m_orientation;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class Activity_MOrientation_Fragment extends AbstractRecyclerFragment implements LoadingInterface.RetryLoadData, View.OnClickListener, TabLayout.OnTabSelectedListener {
    CustomJsonRequest request;
    private ViewPager mPager;
    boolean canReq = true;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private TabLayout mTabLayout;
    /**
     * Its retry button calls back into retryLoadData below.
     */
    private LoadingFrameLayoutHandler mLayLoading;

    public static Activity_MOrientation_Fragment newInstance() {
        return new Activity_MOrientation_Fragment();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: My360 Feedback Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: My360 Feedback Activity");
        String cd1 = getCompanyName();
        mTracker.set("&cd1", cd1);
        String clientId = getCompanyName() + "-" + getUserEmail();
        mTracker.setClientId(clientId);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Reports the screen to both trackers, using the company name as cd1 and "company-email"
        // as the client id.
        analytics.setCurrentScreen(getActivity(), "My360 Feedback Activity", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_m_orientation, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        mLayLoading = view.findViewById(R.id.loading_handler);
        mLayLoading.setReloadHandler(this);
        mCollapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        mTabLayout = view.findViewById(R.id.tabLayout);
        mPager = view.findViewById(R.id.pager);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // In right-to-left layouts the pager is turned 180 degrees about the Y axis, which flips
        // it horizontally.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            mPager.setRotationY(180f);
        }
        // The tabs are filled from the pager adapter installed later by setAdapter, because
        // TabLayout follows adapter changes on the ViewPager it is set up with.
        mTabLayout.setupWithViewPager(mPager);

        mTabLayout.addOnTabSelectedListener(this);


        setHasOptionsMenu(true);
        // The item argument is not read; every call builds the pager with the same fixed values.
        setAdapter(null);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // No case in this switch takes any action on a click.
        switch (id) {
            case R.id.share_feedback: {
            }
        }

    }

    public void setAdapter(JSONObject item) {
        MOrientationPager pagerAdapter = new MOrientationPager(getChildFragmentManager(), getContext(),
                true
                , true, "");
        mPager.setAdapter(pagerAdapter);
    }

    @Override
    protected Object getRequiredObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected void doWhateverWithList(ArrayList arrayList) {

    }

    @Override
    protected void notifyError() {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int code) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
