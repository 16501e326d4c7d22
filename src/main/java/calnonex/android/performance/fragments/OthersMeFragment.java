/*
 * Shows feedback the user has received as raw JSON rows in a single-page list, with a badge
 * counting the feedback requests the user raised, which opens a bottom sheet. Each new view first
 * calls getFeedbackGivenData, which fetches the raised requests into jsonArray and the badge; the
 * first reply for that view then calls loadMyProvisions to build the adapter and start the base
 * list load, and later replies clear and reload that list. The same fetch runs again on an
 * "othersMe.refresh" broadcast, received while the receiver is registered from onResume until
 * onDestroy, and on a retry from the loading layout. The request-feedback button opens
 * RequestFeedbackActivity; the pending button opens the sheet unless notifyShowing reports it as
 * already open.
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
import calnonex.android.performance.activities.RequestFeedbackActivity;
import calnonex.android.performance.adapters.Adapter_Others_Me;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class OthersMeFragment extends AbstractRecyclerFragment
        implements
        LoadingInterface.RetryLoadData,
        SwipeRefreshLayout.OnRefreshListener,
        ClickListenerInterface.ClickListener,
        BaseRecyclerAdapter.LoadNewData,
        InterfaceSheetShowing
{


    /**
     * Holds each received-feedback element unchanged, since getRequiredObject returns it as is.
     */
    private ArrayList<JSONObject> list;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    Adapter_Others_Me adapter;
    Context context;
    CustomJsonRequest request;
    private String url = APIConstants.PERFORMANCE_FEEDBACK_RECEIVED_URL;
    BroadcastReceiver pending_req_handler;
    LoadingLayoutHandler mLayLoading;
    TextView badge;
    /**
     * Starts empty so the pending sheet can be opened before any reply, showing "[]"; each
     * successful reply replaces it.
     */
    JSONArray jsonArray;

    /**
     * Changed only through notifyShowing, and it stops a second sheet from opening over one that
     * is open.
     */
    private boolean sheetShowing = false;

    public static OthersMeFragment newInstance(String param1) {
        return new OthersMeFragment();
    }

    public OthersMeFragment() {
        jsonArray  = new JSONArray();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Built once per fragment, so onResume and onDestroy register and unregister this same
        // instance.
        pending_req_handler = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                android.util.Log.i("Myapp", "Hello Refresh Pending Request");

                // This fetch sets the loading layout and badge, so it needs a view created by
                // onCreateView.
                getFeedbackGivenData();
            }
        };
    }

    /**
     * The first reply builds the adapter and starts the base list load. Later replies only clear
     * and reload. This flag is reset in onCreateView, so the adapter is set up once per view.
     */
    private boolean isFirstTime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.fragment_others_me, container, false);
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        list = new ArrayList<>();
        // Reset so that the first reply for this new view builds a fresh adapter over the new
        // list.
        isFirstTime = true;
        rvItems = view.findViewById(R.id.listview);
        mLayLoading = view.findViewById(R.id.lay_loading);
        // The loading layout's retry action calls back into retryLoadData.
        mLayLoading.setReloadHandler(this);
        badge = view.findViewById(R.id.badge);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);

        view.findViewById(R.id.request_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), RequestFeedbackActivity.class);
                startActivity(i);
                // The new screen slides in from the side while this one stays in place.
                getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);

            }
        });

        view.findViewById(R.id.pending_req).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheet();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        // The list adapter is built only after this reply. A status other than success still goes
        // on to set up the list; only a network error or a parse failure leaves it unset until a
        // retry.
        getFeedbackGivenData();

        return view;
    }

    private void loadMyProvisions()
    {
        // The fragment is passed twice, so it serves as both callbacks the adapter takes.
        adapter = new Adapter_Others_Me(rvItems, list,this, this);
        rvItems.setAdapter(adapter);

        BaseParameters baseParameters = new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false);

        // The base class loads the received-feedback URL as one page, in normal order, into this
        // adapter.
        setURLAndAdapter(baseParameters);

        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Performance Feedback Others-Me Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Performance Feedback Others-Me Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if(getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Performance Feedback Others-Me Page", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The spinner stops before "data" is read, so a missing key still stops it and throws to
        // the base class.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject obj) throws JSONException {
        // Rows stay raw JSON, and the adapter reads their fields itself.
        return obj;
    }

    @Override
    public void onClicked(int viewType, String id, ClickListenerInterface.HandleModifyOrCancel handler, int position) {

    }

    @Override
    public void onLongClicked(int viewType, String id, ClickListenerInterface.HandleModifyOrCancel handler, int position) {

    }

    @Override
    protected void doWhateverWithList(ArrayList list) {

    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int id) {
        // A retry repeats the pending-request fetch, whose reply then reloads the list as well.
        getFeedbackGivenData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first stops repeated resumes from registering the receiver twice; the
        // error when it is not yet registered is swallowed.
        try { getActivity().unregisterReceiver(pending_req_handler); } catch (Exception e) {}
        try {
            // From API 33 a dynamically registered receiver for a non-system action must state
            // whether it is exported; RECEIVER_EXPORTED lets broadcasts from other apps reach it
            // too.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(pending_req_handler, new IntentFilter("othersMe.refresh"), Context.RECEIVER_EXPORTED);
            } else {
                getActivity().registerReceiver(pending_req_handler, new IntentFilter("othersMe.refresh"));
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onLoadMore(int lastVisibleItemPosition, int visibleItemCount) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Any failure here, such as the receiver not being registered, is ignored.
            getActivity().unregisterReceiver(pending_req_handler);
        }
        catch (Exception e){}
    }


    private void showBottomSheet() {
        if (!sheetShowing) {
            BottomFeedbackFragment bottomSheetDialog = new BottomFeedbackFragment();
            // The sheet receives the title, the latest pending-request array as a string, and 0,
            // and is shown with the child fragment manager and this fragment.
            bottomSheetDialog.newInstance(context.getString(R.string.pending_requests), jsonArray.toString(), 0).show(getChildFragmentManager(), this);
        }
    }

    public void getFeedbackGivenData()
    {
        // Shows progress until the reply or error replaces the status.
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        request = new CustomJsonRequest(Request.Method.GET, APIConstants.PERFORMANCE_RAISED_REQUESTS_URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if(response.getString("status").equals("success"))
                            {
                                // The badge shows the array length, so three pending requests show
                                // "3".
                                jsonArray = response.getJSONArray("data");
                                badge.setText(String.valueOf(jsonArray.length()));
                            }
                            else
                                Constants.showError(context, response.getString("message"));

                            // The first reply for a view builds the adapter; each later one only
                            // clears and reloads the existing list.
                            if(isFirstTime)
                            {
                                isFirstTime = false;
                                loadMyProvisions();
                            }
                            else
                                clearAndReloadData();

                            // Success is shown even after a non-success status, because the list
                            // load has still been started.
                            mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (JSONException e) {
                            mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows the retry state with an empty message and the VolleyError.
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        },this);

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    @Override
    public void notifyShowing(boolean value) {
        // Called with the sheet's open state, which showBottomSheet checks before opening another.
        sheetShowing = value;
    }
}
