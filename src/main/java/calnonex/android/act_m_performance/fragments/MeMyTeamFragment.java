/*
 * Shows the manager's team feedback list together with a badge that counts pending requests, and
 * always loads the two in a fixed order. Each load starts with a GET to the pending-requests
 * endpoint. Its response sets the badge, then either builds the adapter and hands it with the list
 * URL to the inherited recycler code (first response per view) or calls the inherited
 * clearAndReloadData (later responses). The same fetch runs on view creation, on the loading
 * layout's retry, and on each "meOthers.refresh" broadcast received while registered.
 * Swipe-to-refresh reloads only the list and leaves the badge as it was.
 */
package calnonex.android.act_m_performance.fragments;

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

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_performance.adapters.Adapter_Me_My_Team;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.performance.activities.GiveFeedbackActivity;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class MeMyTeamFragment extends AbstractRecyclerFragment implements LoadingInterface.RetryLoadData,
        SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener, InterfaceSheetShowing {

    RecyclerView rvItems;
    Adapter_Me_My_Team adapter;
    /**
     * Backing list for the adapter, replaced with a fresh empty list each time a view is created.
     */
    private ArrayList<JSONObject> list;
    Context context;
    LoadingLayoutHandler mLayLoading;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView badge;
    /**
     * Endpoint for the team list itself, which travels through BaseParameters; it is separate from
     * the pending-requests URL fetched in getPendingFeedbackData.
     */
    private String url = APIConstants.M_ME_MY_TEAM_FEEDBACKS_URL;
    /**
     * Records the open state reported through notifyShowing.
     */
    private boolean sheetShowing = false;
    /**
     * Data array of the last successful pending-requests response; it starts empty, so it is never
     * null.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * True until the first pending-requests response for the current view is handled; it picks
     * between building the adapter and reloading it.
     */
    boolean isFirstTime = true;

    public static MeMyTeamFragment newInstance() {
        return new MeMyTeamFragment();
    }

    /**
     * Method to do all initialisation tasks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // One receiver per fragment instance, reused across every register and unregister call, so
        // unregisterReceiver always gets the same object that was registered.
        pending_req_handler = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh Pending Request");
                // If the first load has already finished, isFirstTime is false, so the refetch
                // ends in clearAndReloadData; otherwise it builds the adapter.
                getPendingFeedbackData();

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_me_others, container, false);

        // In right-to-left layout direction, the whole inflated tree is mirrored by a 180-degree
        // rotation around the Y axis.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180f);

        }

        list = new ArrayList<>();
        // Reset for every new view, so the first response after recreation builds a new adapter
        // bound to the new RecyclerView rather than reloading the old one.
        isFirstTime = true;
        rvItems = view.findViewById(R.id.listview);

        mLayLoading = view.findViewById(R.id.lay_loading);
        // The loading layout calls back retryLoadData, which restarts the pending-requests fetch.
        mLayLoading.setReloadHandler(this);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        badge = view.findViewById(R.id.badge);

        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2,
                R.color.piechart3);

        view.findViewById(R.id.give_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), GiveFeedbackActivity.class);
                i.putExtra(Constants.EXTRA_PARAM, true);
                // The cast requires the host activity to be a GestureAct. The URL is the overview
                // endpoint with the manager's query parameters appended after a "?".
                i.putExtra(Constants.URL, APIConstants.ACT_MAN_OVERVIEW + "?" + ((GestureAct) getActivity()).getManagerParams());
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
            }
        });

        // The pending-requests button is hidden on this screen, though the badge is still filled
        // from the same fetch.
        view.findViewById(R.id.pending_req).setVisibility(View.GONE);


        // Starts the whole load chain. The list adapter does not exist until this request's
        // response is parsed.
        getPendingFeedbackData();


        return view;
    }

    /**
     * Runs once per view, on the first pending-requests response, because isFirstTime guards it. Every
     * later load goes through clearAndReloadData. The options menu, and with it the refresh item,
     * only appears from this point.
     */
    private void loadMyProvisions() {
        // Binds the adapter to the RecyclerView and to the list that onCreateView created, so it
        // must run after onCreateView.
        adapter = new Adapter_Me_My_Team(rvItems, list, this, this);

        rvItems.setAdapter(adapter);

        // Carries the list URL and the new adapter into the inherited setURLAndAdapter.
        BaseParameters baseParameters = new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false);
        setURLAndAdapter(baseParameters);
        setHasOptionsMenu(true);
    }


    /**
     * Refresh does not reload this fragment directly. It sends the app-wide "calnonex.refresh"
     * broadcast and then still defers to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                Intent intent = new Intent();
                intent.setAction("calnonex.refresh");
                // Sent through the fragment's context. This fragment's own receiver filters on
                // "meOthers.refresh", not on this action.
                getContext().sendBroadcast(intent);
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        // Screen name and client id are built from the company name and user email. Custom
        // dimension cd1 also carries the company name.
        Log.i("Analytics", getCompanyName() + " Screen: Performance Feedback Me-Others Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Performance Feedback Me-Others Page");
        String dimensionValue = getCompanyName();
        mTracker.set("&cd1", dimensionValue);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The analytics screen call needs an activity, so it is skipped when the fragment is
        // detached, while the tracker hit above is sent either way.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Performance Feedback Me-Others Page", null);
    }

    @Override
    protected void notifyError() {
        // Stops the swipe spinner when a list load fails, so it doesn't keep turning.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // The spinner stops before extraction, so if "data" is missing, the JSONException is
        // thrown with the spinner already off.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }

    @Override
    public void onRefresh() {
        // A swipe reloads only the list; the badge waits for the next pending-requests fetch.
        clearAndReloadData();
    }

    @Override
    protected void doWhateverWithList(ArrayList list) {
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObjectFromArray) throws JSONException {
        // Each array element is used as the list item unchanged.
        return jsonObjectFromArray;
    }

    @Override
    public void onClicked(int popupId, String modelID, ClickListenerInterface.HandleModifyOrCancel modifyCancelId, int position) {
    }

    @Override
    public void onLongClicked(int x, String modelID, ClickListenerInterface.HandleModifyOrCancel modifyCancelId, int position) {
    }

    /**
     * Registers once, unregistering first on every resume, and stays registered until onDestroy. Any
     * exception, including a null activity, is swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated resumes from registering twice. On the first resume,
        // nothing is registered yet, so the call throws and is ignored.
        try { getActivity().unregisterReceiver(pending_req_handler); } catch (Exception ignored) {}
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33, a receiver for non-system broadcasts must state whether it is
                // exported, so only that branch passes the flag.
                getActivity().registerReceiver(pending_req_handler, new IntentFilter("meOthers.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                getActivity().registerReceiver(pending_req_handler, new IntentFilter("meOthers.refresh"));
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unregistering here rather than on pause means broadcasts still trigger refetches
            // while the fragment is paused.
            getActivity().unregisterReceiver(pending_req_handler);
        } catch (Exception ignored) {
        }
    }

    /**
     * Assigned in onCreate, so it exists before onResume first registers it.
     */
    BroadcastReceiver pending_req_handler;

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus currentStatus, int errorCode) {
        // Ignores the status and error code and simply restarts the pending fetch.
        getPendingFeedbackData();
    }


    /**
     * Sets LOADING before every fetch, including those from broadcasts and retries; the callbacks
     * replace it with SUCCESS or RETRY.
     */
    public void getPendingFeedbackData() {
        // showing the loading indicator.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        final CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET, APIConstants.PERFORMANCE_PENDING_REQUESTS_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            // A non-success status shows the server message and keeps the old
                            // badge and array, but still falls through to load the list.
                            if (response.getString("status").equals("success")) {
                                jsonArray = response.getJSONArray("data");
                                badge.setText(String.valueOf(jsonArray.length()));
                            } else {
                                Constants.showError(context, response.getString("message"));
                            }

                            // If getString or getJSONArray throws above, this is skipped and
                            // isFirstTime stays true, so a retry still builds the adapter. For
                            // example, a response with no "status" key goes straight to RETRY with
                            // a parse message.
                            if (isFirstTime) {
                                isFirstTime = false;
                                loadMyProvisions();
                            } else
                                clearAndReloadData();

                            // Set once the list load has been started, so SUCCESS reflects the
                            // pending fetch rather than the list result.
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure shows RETRY with an empty message plus the error;
                // retrying comes back through retryLoadData.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        // Queued on the application-wide request queue under the tag "NO Data".
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "NO Data");
    }

    @Override
    public void notifyShowing(boolean open) {
        // Called by the bottom sheet with its current open state.
        sheetShowing = open;
    }
}
