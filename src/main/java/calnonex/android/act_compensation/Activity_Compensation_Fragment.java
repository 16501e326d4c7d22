/*
 * Builds the compensation screen: a tabbed pager whose pages depend on a settings call made as
 * soon as the view is created. onCreateView wires the tab strip, pager and loading layout, then
 * getSettingsData requests the settings. Its response listener decides whether tabs are visible
 * and only then builds the adapter through setPagerAdapter, so until that response arrives the
 * pager has no adapter and the loading layout shows progress. A failed or unparsable response
 * leaves the loading layout in its retry state, and retryLoadData calls getSettingsData again, so
 * the whole load path can run more than once.
 */
package calnonex.android.act_compensation;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.fragments.AbstractFragment;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Listens to its own tab strip and is the retry target of its loading layout.
 */
public class Activity_Compensation_Fragment extends AbstractFragment implements TabLayout.OnTabSelectedListener, LoadingInterface.RetryLoadData {
    LoadingLayoutHandler mLayLoading;
    TabLayout tabLayout;
    private ViewPager viewPager;

    public static Activity_Compensation_Fragment newInstance() {
        return new Activity_Compensation_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.loans_advance_viewpager, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive, so switching among nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);
        // mirror the pager for right-to-left layouts
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // A 180-degree turn about the vertical axis flips the pager horizontally.
            viewPager.setRotationY(180);
        }
        setHasOptionsMenu(true);
        mLayLoading = (LoadingLayoutHandler) view.findViewById(R.id.lay_loading);
        // Registered before the first request so that a retry press on the loading layout comes
        // back to retryLoadData.
        mLayLoading.setReloadHandler(this);
        getSettingsData();
        return view;
    }

    private void setPagerAdapter(boolean tabsVisible) {

        // Uses the child fragment manager because the pages are nested inside this fragment;
        // tabsVisible is passed on to the adapter.
        CompensationPager adapter = new CompensationPager(getChildFragmentManager(), getContext(), tabsVisible);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter just set, so it must follow
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
        for (int i = 0; i < menu.size(); i++) {
            Log.i("Myapp", "" + menu.getItem(i).getTitle());
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getConstId() {
        return 0;
    }

    @Override
    public int getIconID() {
        return 0;
    }

    @Override
    public void clearAndReloadData() {

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Compensation Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Compensation Page");
        // Sends the company name as custom dimension 1 and a client id of the form company-email
        // with the screen-view hit.
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The second screen report needs the host activity, so it is skipped while the fragment is
        // detached.
        if(getActivity() !=null)
        analytics.setCurrentScreen(getActivity(), "Activity Compensation Page", null);


    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step with taps on the tab strip.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public void getSettingsData() {
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET,
                APIConstants.ACT_LOAN_ADVANCE_SETTINGS, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // A status of "error" is not treated as a failure: the pager is still
                            // built, only with tabsVisible false. A missing status key throws and
                            // lands in the catch.
                            if (response.getString("status").equals("error")) {
                                setPagerAdapter(false);

                            } else {
                                JSONObject jsonObject = response.getJSONObject("data");
                                // The || short-circuits: when enable_advance is true, enable_loan
                                // is never read, so a response lacking that key still shows tabs.
                                // If enable_advance is false and enable_loan is missing,
                                // getBoolean throws and the catch turns it into a retry. For
                                // example data {"enable_advance":false,"enable_loan":true} gives
                                // setPagerAdapter(true).
                                if (jsonObject.getBoolean("enable_advance") || jsonObject.getBoolean("enable_loan")) {
                                    setPagerAdapter(true);
                                } else {
                                    setPagerAdapter(false);
                                }

                            }
                            // Reached only after the adapter is in place, so content is shown once
                            // the pager has its pages.
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (Exception e) {
                            // Any exception while parsing, including a missing data object, shows
                            // the parse-error message with a retry option instead of the pager.
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                            Log.i("Myapp", "Error " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors pass the error object itself to the loading layout,
                // together with an empty message.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);

        // Queued on the application-wide request queue under a text tag.
        CalnonexApplication.getInstance().addToRequestQueue(request, "Loading TimeOff Card data");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus mStatus, int action) {
        // Reissues the same settings request; the arguments are not used.
        getSettingsData();
    }
}
