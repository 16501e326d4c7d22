/*
 * Fragment that shows the people org chart, centred first on the logged-in user. onCreateView
 * reads that user's id, wires the two floating buttons and the reload handler, and starts the
 * first download. download_data builds a URL for either the top endpoint or the centred endpoint.
 * It sends a GET through the application request queue, and on success hands the first "data"
 * element to handleJSONAndCreateChips, which picks an OrgChartView entry by animation type.
 * showProgress and showError drive the progress bar and the loading handler's LOADING, SUCCESS and
 * RETRY states. reload and retryLoadData both re-enter download_data, and current_id records the
 * id to use on retry.
 */
package calnonex.android.act_peoples_org_chart.animated;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.analytics.HitBuilders;

import java.net.URLEncoder;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.org_directory.Org_Directory;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Activity_Peoples_Fragment extends AbstractFragBaseCustomJsonRequest implements View.OnClickListener, ReloadHandler, LoadingInterface.RetryLoadData {


    OrgChartView orgChartView;
    FloatingActionMenu fabMenu;
    /**
     * The user id most recently requested; retryLoadData asks for it again.
     */
    String current_id;
    int curr_load_type = 0;

    private ProgressBar progressBar;
    /**
     * Stays true until the first successful response. It picks the URL suffix and decides whether
     * the loader shows LOADING.
     */
    private boolean first_time = true;
    /**
     * Stays "" when the preference read throws, so the first request then goes out with an empty
     * id.
     */
    private String myUserID ="";
    LoadingFrameLayoutHandler loading_handler;

    public static Activity_Peoples_Fragment newInstance(){
        return new Activity_Peoples_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View v = layoutInflater.inflate(R.layout.act_org_chart, viewGroup, false);
        orgChartView = (OrgChartView) v.findViewById(R.id.org_chart_view);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        fabMenu = (FloatingActionMenu) v.findViewById(R.id.fabmenu);
        loading_handler = (LoadingFrameLayoutHandler) v.findViewById(R.id.loading_handler);

        orgChartView.initView(this, fabMenu);


        try {
            myUserID = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
        } catch (Exception e){

        }
        current_id = myUserID;
        loading_handler.setReloadHandler(this);
        // With SHOW_ONLY_DOWNLINE true (default false) the take-to-top button is hidden. Its click
        // listener is still attached below.
        if (CalnonexApplication.getInstance().getFromPreference(Constants.SHOW_ONLY_DOWNLINE, false)) {
            v.findViewById(R.id.fab_take_to_top).setVisibility(View.GONE);
        }

        v.findViewById(R.id.fab_take_to_top).setOnClickListener(Activity_Peoples_Fragment.this);
        v.findViewById(R.id.fab_find_me).setOnClickListener(Activity_Peoples_Fragment.this);

        // Type 0 loads the first chart with no animation.
        download_data(current_id, false, curr_load_type);

        setHasOptionsMenu(true);

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so only act_people's items remain.
        menu.clear();
        inflater.inflate(R.menu.act_people, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.people_1) {
            startActivity(new Intent(getContext(), Org_Directory.class));
            fabMenu.close(true);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With to_top the id is appended to the top endpoint with no suffix. Otherwise the centred
     * endpoint gets "/2" before the first success and "/1" after it. For example, id "a b" encodes
     * to "a+b" and the first centred call ends in "a+b/2".
     */
    public void download_data(String user_id, boolean to_top, final int type) {
        String item_id = "";
        try {
            // A null user_id makes the StringBuilder constructor throw, which is caught, so the
            // request uses an empty id.
            item_id = URLEncoder.encode(new StringBuilder(user_id).toString(), "UTF-8");
        } catch (Exception e) {

        }
        showProgress(true, false);
        curr_load_type = type;
        String url;
        // Logs the same URL built on the next line, with the suffix test written the other way
        // round; keep the two in step when editing.
        Log.i("Myapp", "Calling " + (to_top ? (APIConstants.PEOPLES_ORG_CHART_TOP + item_id) : (APIConstants.PEOPLES_ORG_CHART + item_id + (first_time ? "/2" : "/1"))));
        url = (to_top ? (APIConstants.PEOPLES_ORG_CHART_TOP + item_id) : (APIConstants.PEOPLES_ORG_CHART + item_id + (!first_time ? "/1" : "/2")));
        CustomJsonRequest customMultiPartRequest = new CustomJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    // A missing status key throws and lands in the parse-error branch below.
                    if (response.getString("status").equals("error")) {
                        showError(response.getString("message"));
                        showProgress(false, false);
                    } else {
                        // Only the first element of data is used; an empty array throws and takes
                        // the parse-error path.
                        JSONObject obj = (JSONObject) response.getJSONArray("data").get(0);
                        handleJSONAndCreateChips(obj, type);
                        // Runs after the chips are built, so any exception while building reports
                        // a parse error instead of success. The final type is captured per
                        // request, so each response animates with the type it was requested with.
                        showProgress(false, true);
                    }
                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    showError(VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                    showProgress(false, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showProgress(false, false);
                showError(VolleyErrorMessages.getErrorMessage(error, getContext()));
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, Activity_Peoples_Fragment.this);
        // A 20000 ms timeout with 0 retries: a slow or failed request fails once, and the user
        // retries through the loading handler.
        customMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(customMultiPartRequest, "getting_peoples_data");
    }

    /**
     * Maps 0 to no animation and 1 to 4 to right, left, top and bottom animations. Any other value
     * drops the data, yet the caller still reports success.
     */
    private void handleJSONAndCreateChips(JSONObject org_data, int direction_dir) {
        switch (direction_dir) {
            case 0:
                orgChartView.initViewWithoutAnim(org_data);
                break;
            case 1:
                orgChartView.initViewWithRightAnimation(org_data);
                break;
            case 2:
                orgChartView.initViewWithLeftAnimation(org_data);
                break;
            case 3:
                orgChartView.initViewWithTopAnimation(org_data);
                break;
            case 4:
                orgChartView.initViewWithBottomAnimation(org_data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons re-centre on the user's own id with no animation: take-to-top uses the top
        // endpoint and find-me uses the centred one.
        switch (v.getId()) {
            case R.id.fab_take_to_top:
                current_id = myUserID;
                download_data(current_id, true, 0);
                fabMenu.close(true);
                break;
            case R.id.fab_find_me:
                current_id = myUserID;
                download_data(current_id, false, 0);
                fabMenu.close(true);
                break;
        }
    }

    @Override
    public void reload(int type, String item_id) {
        // The literal text "null" is treated as no id, and the call loads the top endpoint for the
        // user's own id.
        if (item_id.equals("null")) {
            current_id = myUserID;
            download_data(current_id, true, type);
        } else {
            current_id = item_id;
            download_data(current_id, false, type);
        }
    }

    /**
     * The progress bar always follows show. The loading handler shows LOADING only before the
     * first success; every success sets SUCCESS.
     */
    private void showProgress(final boolean show, boolean success) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Before the first success a failure sets no status here, leaving showError to switch
        // LOADING to RETRY. After it, a new load does not set LOADING, so only the progress bar
        // signals it.
        if (first_time) {
            if (show) {
                loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);
            } else {
                if (success) {
                    first_time = false;
                    loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                }
            }
        } else if (!show && success) {
            loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
        }
    }

    private void showError(String msg) {
        loading_handler.setStatus(LoadingInterface.STATUS.RETRY, msg);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Peoples Org Chart Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Peoples Org Chart Page");
        String label = getCompanyName();
        mTracker.set("&cd1", label);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Peoples Org Chart Page", null);
        }
    }

    /**
     * Both arguments are ignored: the reload always re-centres on current_id with no animation,
     * using "/2" if no load has yet succeeded.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus good_to_go, int total_count) {
        download_data(current_id, false, 0);
    }
}
