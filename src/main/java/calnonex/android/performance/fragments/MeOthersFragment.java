/*
 * Shows a pull-to-refresh list loaded from PERFORMANCE_FEEDBACK_GIVEN_URL through
 * AbstractRecyclerFragment, plus a badge with the number of pending feedback requests. Creating
 * the view calls getPendingFeedbackData; its response stores the pending array and sets the badge.
 * The first response for a view sets up the adapter and list URL, and later ones clear and reload
 * the list. The stored array is handed as a JSON string to a bottom sheet, and sheetShowing,
 * updated through notifyShowing, blocks opening a second sheet. A broadcast with action
 * "meOthers.refresh", received between onResume and onDestroy, fetches the pending requests again.
 */
package calnonex.android.performance.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.performance.activities.GiveFeedbackActivity;
import calnonex.android.performance.adapters.Adapter_Me_Others;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class MeOthersFragment extends AbstractRecyclerFragment implements LoadingInterface.RetryLoadData, SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener, InterfaceSheetShowing {

    public static MeOthersFragment newInstance(String title) {
        return new MeOthersFragment();
    }

    Context context;

    Adapter_Me_Others adapter;
    RecyclerView rvItems;
    TextView badge;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Recreated in each onCreateView and given to the adapter built in loadMyProvisions.
     */
    private ArrayList<JSONObject> list;
    private String url = APIConstants.PERFORMANCE_FEEDBACK_GIVEN_URL;
    private boolean sheetShowing = false;
    /**
     * Starts empty, so opening the sheet before the first successful response passes "[]".
     */
    private JSONArray jsonArray = new JSONArray();

    LoadingLayoutHandler mLayLoading;
    BroadcastReceiver pendingReqHandler;
    /**
     * Combined with the adapter check in the response handler: a recreated view has a RecyclerView
     * with no adapter, so it goes through loadMyProvisions again even after this flag is false.
     */
    boolean isFirstTime = true;
    private CustomJsonRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Created once per fragment instance so that onResume and onDestroy unregister the same
        // object they registered.
        pendingReqHandler = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh Pending Request");
                getPendingFeedbackData();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        final View view = inflater.inflate(R.layout.fragment_me_others, container, false);
        // Rotating 180 degrees around the Y axis mirrors the whole view horizontally when the
        // layout direction is right-to-left.
        if(getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) view.setRotationY(180);

        list = new ArrayList<>();
        rvItems = (RecyclerView) view.findViewById(R.id.listview);

        mLayLoading = (LoadingLayoutHandler) view.findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        badge = (TextView) view.findViewById(R.id.badge);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        view.findViewById(R.id.give_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), GiveFeedbackActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
            }
        });

        view.findViewById(R.id.pending_req).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet();
            }
        });

        // The list itself is not loaded here; loadMyProvisions runs only once this
        // pending-requests response arrives.
        getPendingFeedbackData();

        return view;
    }

    /**
     * Runs from the first parsed pending response for each created view; later responses call clearAndReloadData
     * instead. The options menu is enabled only here, so the refresh item appears after that first
     * response.
     */
    private void loadMyProvisions() {

        adapter = new Adapter_Me_Others(rvItems, list, this, this);

        rvItems.setAdapter(adapter);

        // The list URL and adapter go to the base class, which loads and fills the list from here
        // on.
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Sends action "calnonex.refresh"; this fragment's own receiver listens for
        // "meOthers.refresh", not this action.
        if (item.getItemId() == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClicked(int pos, String action, ClickListenerInterface.HandleModifyOrCancel uniqueInterface, int requestType) {

    }

    @Override
    public void onLongClicked(int pos, String action, ClickListenerInterface.HandleModifyOrCancel uniqueInterface, int requestType) {

    }

    @Override
    public void trackerCode() {
        // The screen name and the custom dimension use the company name, and the client ID joins
        // company name and user email with "-".
        Log.i("Analytics", "" + getCompanyName() + " Screen: Performance Feedback Me-Others Page");
        mTracker.setScreenName(""+getCompanyName() + " Screen: Performance Feedback Me-Others Page");
        /*Custom Data*/
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        /*ClientID*/
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(getActivity() != null) analytics.setCurrentScreen(getActivity(), "Performance Feedback Me-Others Page", null);
    }

    @Override
    protected void notifyError() {
        // Stops the pull-to-refresh spinner when the base class reports a failed list load.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList list) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // The spinner is stopped before reading "data", so a response without that key still ends
        // the refresh before the JSONException is thrown.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject response) throws JSONException {
        return response;
    }

    @Override
    public void onRefresh() {
        // Only the list is reloaded; the pending count and badge are not fetched again by a swipe.
        clearAndReloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated onResume calls from registering the receiver twice;
        // the exception thrown when it was not registered yet is ignored.
        try { getActivity().unregisterReceiver(pendingReqHandler); } catch (Exception e) {}
        try {
            // From API 33 the export flag argument is available; RECEIVER_EXPORTED lets broadcasts
            // from outside the app reach the receiver as well.
            if (Build.VERSION.SDK_INT >= 33)
                getActivity().registerReceiver(pendingReqHandler,new IntentFilter("meOthers.refresh"), Context.RECEIVER_EXPORTED);
            else
                getActivity().registerReceiver(pendingReqHandler, new IntentFilter("meOthers.refresh"));
        } catch (Exception e) {/*ignored*/}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver stays registered from onResume until here, so refresh broadcasts are
            // handled while the fragment is paused too.
            getActivity().unregisterReceiver(pendingReqHandler);
        } catch (Exception e) {/*ignored*/}
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int action) {
        // The retry button of the loading layout repeats the pending-requests fetch, which then
        // also loads or reloads the list.
        getPendingFeedbackData();
    }

    private void showBottomSheet() {
        // sheetShowing is set through notifyShowing, which the sheet calls back through
        // InterfaceSheetShowing, so a second tap while a sheet is open does nothing.
        if (!sheetShowing) {
            new BottomFeedbackFragment();
            BottomFeedbackFragment.newInstance(context.getString(R.string.pending_requests), jsonArray.toString(), 1)
                    .show(getChildFragmentManager(), this);
        }
    }

    public void getPendingFeedbackData() {
        // The loading layout stays in LOADING until the response sets SUCCESS or RETRY.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.PERFORMANCE_PENDING_REQUESTS_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    // A missing "status" key throws JSONException and leads to the parse-error
                    // retry state; a non-success status shows the server message but keeps the
                    // previous array and badge and still loads the list.
                    if (response.getString("status").equals("success")) {
                        jsonArray = response.getJSONArray("data");
                        badge.setText(String.valueOf(jsonArray.length()));
                    }
                    else {
                        Constants.showError(context, response.getString("message"));
                    }
                    // The first response, or any response while the list has no adapter, sets the
                    // list up; otherwise the list already exists and is cleared and reloaded.
                    if (isFirstTime || rvItems.getAdapter() == null) {
                        isFirstTime = false;
                        loadMyProvisions();
                    } else {
                        clearAndReloadData();
                    }
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error switches to RETRY, whose retry button calls
                // retryLoadData.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        // The request is queued under the tag "NO Data".
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void notifyShowing(boolean isShowing) {
        // Keeps the flag that showBottomSheet checks before opening a sheet.
        sheetShowing = isShowing;
    }
}
