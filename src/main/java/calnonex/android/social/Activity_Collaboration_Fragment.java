/*
 * Builds the collaboration screen. It fetches two settings documents: the social settings (request
 * code 1) and the community settings (code 2). It records the feature flags each one returns. Once
 * both have arrived, it either fills a tabbed ViewPager with a SocialPager or shows a
 * no-permission panel instead. A LoadingFrameLayoutHandler tracks each code's status, and this
 * fragment is its retry target, so retryLoadData re-runs download_data for a single code. The
 * loaded flags and feature flags are shared by the two response callbacks, which may finish in
 * either order.
 */
package calnonex.android.social;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.android.QandleVolley.DefaultRetryPolicy;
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
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Activity_Collaboration_Fragment extends AbstractFragBaseCustomJsonRequest implements TabLayout.OnTabSelectedListener, LoadingInterface.RetryLoadData {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    LoadingFrameLayoutHandler loading_handler;
    LinearLayout no_permission_lay;
    /**
     * Feature flags from the settings responses, each false until a response sets it. The first
     * three decide whether any tab is shown. The last two are only handed on to the pager.
     */
    boolean is_social_wall=false,is_communities=false,is_crowd_solve=false,is_enable_anonymos_posting=false,is_media_sharing_allowed=false;
    /**
     * Each is set true as its settings response is parsed. setAdapter runs only once both are
     * true, and getData resets them.
     */
    boolean is_social_loaded=false,is_communities_loaded=false;

    public static Activity_Collaboration_Fragment newInstance() {
        return new Activity_Collaboration_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collaboration_tab_viewpager, container, false);
        loading_handler =(LoadingFrameLayoutHandler) view.findViewById(R.id.loading_handler);
        // Makes this fragment the reload target, so a retry comes back through retryLoadData with
        // the request code that failed.
        loading_handler.setReloadHandler(this);
        no_permission_lay = (LinearLayout) view.findViewById(R.id.no_permission_lay);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The pager has no adapter yet; setAdapter attaches one after both settings responses are
        // parsed.
        getData();
        tabLayout.addOnTabSelectedListener(this);
        // In right-to-left layouts the pager is mirrored around its vertical axis. SocialFragment
        // mirrors its own root view the same way, so its content reads normally again.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            viewPager.setRotationY(180);
        // Ties the tab titles to the pager's adapter, so tabs appear only once setAdapter installs
        // one.
        tabLayout.setupWithViewPager(viewPager);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items already in the menu, leaving this screen with no options of its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step with the tabs by moving to the picked tab's index.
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
        // Reports a screen view. The screen name and custom dimension 1 carry the company name,
        // and the client id joins the company name and user email with a hyphen.
        Log.i("Analytics", getCompanyName() + " Screen: Collaboration Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Collaboration Page");
        final String user_compId = getCompanyName();
        mTracker.set("&cd1", user_compId);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The second analytics call needs an attached activity, so it is skipped when the fragment
        // is detached.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Collaboration Page", null);
    }

    /**
     * Clears both loaded flags before asking the loading handler to track codes 1 and 2. This way
     * the pager is rebuilt only after both fresh responses.
     */
    public void getData(){
        // 1 = social settings, 2 = community settings
        final int[] request_codes={1,2};
        is_social_loaded=false;
        is_communities_loaded=false;
        loading_handler.startLoading(request_codes);
    }

    /**
     * Fetches one settings document. Code 1 selects the social settings URL; any other code,
     * including 2, selects the community one.
     */
    public void download_data(final int request_code){
        String url;
        if(request_code==1)
            url = APIConstants.ACT_SOCIAL_SOCIAL_SETTINGS;
        else
            url = APIConstants.ACT_SOCIAL_COMMUNITY_SETTINGS;
        // Marks only this code as loading, so the handler reports each request separately.
        loading_handler.setStatus(LoadingInterface.STATUS.LOADING,null,request_code);
        CustomJsonRequest cjr = new CustomJsonRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        JSONObject object;
                        try {
                            // A body whose status is "error" becomes a retry state showing the
                            // server's message. Any other status value is treated as success.
                            if(response.getString("status").equals("error")){
                                loading_handler.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"),request_code);
                            }
                            else{
                                object = response.getJSONObject("data");
                                // Flags are recorded before SUCCESS is set, so the pager may
                                // already be built by the time the handler hears that this code
                                // finished.
                                checkPermissions(object,request_code);
                                loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS,null,request_code);
                            }
                        } catch (Exception e) {
                            // A missing status or data key, or any exception thrown from
                            // checkPermissions or setAdapter, ends here and offers a retry with a
                            // generic parse-error text.
                            Log.i("Myapp","Error"+e.getMessage());
                            loading_handler.setStatus(LoadingInterface.STATUS.RETRY,VolleyErrorMessages
                                    .getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()),request_code);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures also offer a retry; the handler receives the
                // VolleyError itself rather than a message.
                loading_handler.setStatus(LoadingInterface.STATUS.RETRY,null,error,request_code);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        // 20-second timeout with zero retries, so a failure goes straight to the retry state
        // instead of being resent silently.
        cjr.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Both settings requests enter the queue under this same tag.
        CalnonexApplication.getInstance().addToRequestQueue(cjr,"Load_Social_Settings_Data");
    }

    /**
     * Copies the flags for one request code out of the data object. optBoolean yields false for a
     * missing or non-boolean key, and codes other than 1 and 2 change nothing.
     */
    public void checkPermissions(JSONObject object,int request_code){
        if(request_code==1) {
            is_social_wall = object.optBoolean("is_social_wall", false);
            is_crowd_solve  = object.optBoolean("is_crowd_solve", false);
            is_enable_anonymos_posting =object.optBoolean("is_enable_anonymos_posting", false);
            is_media_sharing_allowed =object.optBoolean("is_media_sharing_allowed", false);
            // Whichever response is parsed second triggers setAdapter. For example, if code 2
            // arrived first, is_communities_loaded is already true here.
            is_social_loaded = true;
            if(is_communities_loaded)
                setAdapter();
        }
        else if(request_code==2) {
            is_communities = object.optBoolean("is_communities", false);
            // The pager is built only once both the social (code 1) and community (code 2)
            // responses have arrived, whichever comes last.
            is_communities_loaded = true;
            if(is_social_loaded)
                setAdapter();
        }
    }

    /**
     * Shows the tabs when at least one of wall, communities or crowd-solve is enabled; otherwise
     * it shows the no-permission panel. Anonymous posting and media sharing never decide
     * visibility.
     */
    public void setAdapter(){
        if(is_social_wall||is_communities||is_crowd_solve) {
            no_permission_lay.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            // The child fragment manager makes the pager's pages children of this fragment; all
            // five flags go to the pager.
            SocialPager adapter = new SocialPager("",getChildFragmentManager(), is_social_wall, is_communities, is_crowd_solve, getContext(), is_enable_anonymos_posting, is_media_sharing_allowed,true);
            viewPager.setAdapter(adapter);
            // Keeps every page alive, for example a limit of three for three pages, so switching
            // tabs does not recreate them.
            viewPager.setOffscreenPageLimit(adapter.getCount());
        }
        else{
            no_permission_lay.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus callback, int request_code) {
        // Re-runs only the request for the code that failed.
        download_data(request_code);
    }
}
