/*
 * Shows the manager's team feedback list for the others-about-me view, with a badge and a bottom
 * sheet of raised feedback requests. Every load starts with a GET to the raised-requests endpoint.
 * A success stores its data array and puts the count on the badge. Then the first response per
 * view builds the adapter and passes it with the list URL to the inherited setURLAndAdapter, while
 * later responses call clearAndReloadData. The pending-requests button opens a sheet built from
 * the stored array, and sheetShowing, set through notifyShowing, keeps a second sheet from opening
 * over the first. The fetch reruns on retry and on an "othersMe.refresh" broadcast.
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
import calnonex.android.act_m_performance.adapters.Adapter_Others_MY_Team;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.performance.activities.RequestFeedbackActivity;
import calnonex.android.performance.fragments.BottomFeedbackFragment;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class OthersMyTeamFragment extends AbstractRecyclerFragment implements LoadingInterface.RetryLoadData,
        SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener, BaseRecyclerAdapter.LoadNewData, InterfaceSheetShowing {

    RecyclerView rvItems;
    Adapter_Others_MY_Team adapter;
    Context context;
    TextView badge;
    SwipeRefreshLayout swipeRefreshLayout;
    LoadingLayoutHandler mLayLoading;
    /**
     * Holds the latest raised-requests request; each fetch replaces it.
     */
    CustomJsonRequest request;
    /**
     * Endpoint for the team list, handed over through BaseParameters; it is not the
     * raised-requests URL.
     */
    private String url = APIConstants.M_MY_TEAM_FEEDBACKS_URL;
    private ArrayList<JSONObject> list;
    /**
     * True while the sheet reports itself open; only notifyShowing changes it.
     */
    private boolean sheetShowing = false;
    /**
     * Data array of the last successful fetch, read by showBottomSheet. Before any success it is
     * empty, and after a failed or non-success fetch it keeps the older entries.
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * Decides, per view, whether a response builds the adapter (true) or reloads it (false).
     */
    private boolean isFirstTime = true;

    public static OthersMyTeamFragment newInstance() {
        return new OthersMyTeamFragment();
    }

    /**
     * Method to do all initialisation tasks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // A single receiver for the fragment's lifetime, so onResume and onDestroy unregister the
        // exact object that was registered.
        pending_req_handler = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh Pending Request");
                // Refetches the raised requests, which updates the badge and sheet data and then
                // reloads or builds the list.
                getFeedbackGivenData();

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_others_me, container, false);

        // In right-to-left layout direction, the inflated view is mirrored by a 180-degree Y
        // rotation.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180f);

        }

        list = new ArrayList<>();
        rvItems = view.findViewById(R.id.listview);

        mLayLoading = view.findViewById(R.id.lay_loading);
        // Routes the loading layout's retry button to retryLoadData.
        mLayLoading.setReloadHandler(this);
        badge = view.findViewById(R.id.badge);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        view.findViewById(R.id.request_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the request screen with "myTeam" set. The URL extra needs the host
                // activity to be a GestureAct, or the cast throws.
                Intent i = new Intent(view.getContext(), RequestFeedbackActivity.class);
                i.putExtra("myTeam", true);
                // Special case for my team
                i.putExtra(Constants.URL, APIConstants.ACT_MAN_OVERVIEW + "?" + ((GestureAct) getActivity()).getManagerParams());
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
            }
        });

        // Unlike the other team tab, this button stays visible and opens the pending-requests
        // sheet.
        view.findViewById(R.id.pending_req).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2,
                R.color.piechart3);

        // Reset before the fetch, so the response for this new view builds an adapter bound to the
        // new RecyclerView.
        isFirstTime = true;
        getFeedbackGivenData();
        return view;
    }

    /**
     * Runs once per view, guarded by isFirstTime. Later responses call clearAndReloadData instead. The
     * options menu appears only after this point.
     */
    private void loadMyProvisions() {
        // The adapter is bound to the list created in onCreateView, so this must not run before a
        // view exists.
        adapter = new Adapter_Others_MY_Team(rvItems, list, this, this);
        rvItems.setAdapter(adapter);

        // Passes the list URL and the new adapter on to the inherited setURLAndAdapter.
        BaseParameters baseParameters = new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false);
        setURLAndAdapter(baseParameters);
        setHasOptionsMenu(true);
    }

    /**
     * Refresh broadcasts the app-wide "calnonex.refresh" action rather than reloading this fragment
     * directly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                Intent intent = new Intent();
                intent.setAction("calnonex.refresh");
                // This fragment's own receiver listens for "othersMe.refresh", not this action.
                getContext().sendBroadcast(intent);
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        // Screen name, custom dimension cd1 and client id all start from the company name; the
        // client id also appends the user email.
        Log.i("Analytics", getCompanyName() + " Screen: Performance Feedback Others-Me Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Performance Feedback Others-Me Page");
        String dimensionValue = getCompanyName();
        mTracker.set("&cd1", dimensionValue);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Skipped when detached because the screen call needs an activity; the tracker hit is
        // already sent.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Performance Feedback Others-Me Page", null);
    }

    @Override
    protected void notifyError() {
        // Stops the swipe spinner if a list load fails.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        // Stops the spinner first, then reads "data"; a missing array throws JSONException with
        // the spinner already stopped.
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }

    @Override
    public void onRefresh() {
        // Reloads only the list, so the badge and sheet data keep their last values.
        clearAndReloadData();
    }

    @Override
    protected void doWhateverWithList(ArrayList list) {
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObjectFromArray) throws JSONException {
        // Array elements are used directly as list items.
        return jsonObjectFromArray;
    }

    @Override
    public void onClicked(int popupId, String modelID, ClickListenerInterface.HandleModifyOrCancel modifyCancelId, int position) {
    }

    @Override
    public void onLongClicked(int x, String modelID, ClickListenerInterface.HandleModifyOrCancel modifyCancelId, int position) {
    }

    @Override
    public void onLoadMore(int currentPage, int totalItemCount) {

    }

    /**
     * Registers once, unregistering first on every resume, and stays registered until onDestroy.
     * Exceptions, including a null activity, are swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clears any earlier registration so resumes never stack receivers; the throw when none
        // exists is ignored.
        try { getActivity().unregisterReceiver(pending_req_handler); } catch (Exception ignored) {}
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                // On API 33 and above, the export flag must be stated, so it is passed only there.
                getActivity().registerReceiver(pending_req_handler, new IntentFilter("othersMe.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                getActivity().registerReceiver(pending_req_handler, new IntentFilter("othersMe.refresh"));
            }

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Swallows the exception if the receiver was never registered or the activity is gone.
            getActivity().unregisterReceiver(pending_req_handler);
        } catch (Exception ignored) {
        }
    }

    BroadcastReceiver pending_req_handler;

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus currentStatus, int errorCode) {
        // Restarts the raised-requests fetch whatever status or error code the loading layout
        // reports.
        getFeedbackGivenData();
    }

    /**
     * Opens the sheet from whatever jsonArray holds now, without fetching.
     */
    private void showBottomSheet() {
        // Stops a second sheet from stacking while one is open; the sheet clears this through
        // notifyShowing when it closes.
        if (!sheetShowing) {
            // The stored array is passed as a JSON string, titled with the pending_requests
            // string, using the child fragment manager, with this fragment as the listener that
            // gets notifyShowing.
            BottomFeedbackFragment.newInstance(context.getString(R.string.pending_requests), jsonArray.toString(), 0).show(getChildFragmentManager(), this);
        }
    }

    /**
     * Sets LOADING before each fetch, whether from view creation, retry or broadcast. The
     * callbacks below replace it.
     */
    public void getFeedbackGivenData() {
        // showing the loading indicator.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        request = new CustomJsonRequest(Request.Method.GET,
                APIConstants.M_RAISED_FEEDBACK_REQUESTS_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            // On success, the array is stored and its length shown; for example,
                            // three requests set the badge to "3". Any other status shows the
                            // server message and leaves both unchanged.
                            if (response.getString("status").equals("success")) {
                                jsonArray = response.getJSONArray("data");
                                badge.setText(String.valueOf(jsonArray.length()));
                            } else {
                                Constants.showError(context, response.getString("message"));
                            }

                            // Skipped if parsing threw above, so isFirstTime stays true and a
                            // later retry still builds the adapter.
                            if (isFirstTime) {
                                isFirstTime = false;
                                loadMyProvisions();
                            } else
                                clearAndReloadData();

                            // Marks the raised-requests fetch as done once the list load has been
                            // started, not finished.
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);

                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request failure shows RETRY with an empty message and the error itself.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        // Added to the application's shared request queue with the tag "NO Data".
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void notifyShowing(boolean open) {
        // Set by the bottom sheet as it opens and closes; showBottomSheet checks it.
        sheetShowing = open;
    }
}
