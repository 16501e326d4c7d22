/*
 * Loads the onboarding and offboarding dashboard list for the first active orientation plan.
 * getData fetches the active plans and passes the first plan's _id to loadTrainingList.
 * loadTrainingList builds the recycler adapter and gives the AbstractRecyclerFragment base a URL
 * with status=1 and type=1. The two-entry spinner then reloads the list through callData with
 * type=1 or type=2. Spinner selections are dropped while adapter is still null. Swipe refresh goes
 * back through the base class, and the loading layout's retry starts again from the plan lookup.
 */
package calnonex.android.act_m_orientation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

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
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ActivityMORientationDashboardFragment extends AbstractRecyclerFragment<JSONObject>
        implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemSelectedListener, LoadingInterface.RetryLoadData {
    /**
     * Starts as the bare dashboard endpoint; loadTrainingList replaces it with endpoint + plan id
     * + "?status=1", and callData appends "&type=N" to that stored value, so it must never already
     * hold a type parameter.
     */
    String base_url = APIConstants.MAN_ORIENTATION_DASHBOARD;
    Context context;
    /**
     * Backing list handed to every adapter built in loadTrainingList; it is created once per view
     * in onCreateView.
     */
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    LoadingLayoutHandler layLoading;
    Spinner type;

    /**
     * Stays null until the active-plan lookup succeeds, so onItemSelected uses it as the sign that
     * the list URL is configured.
     */
    AdapterMOrientationDashboard adapter;

    public static ActivityMORientationDashboardFragment newInstance() {
        return new ActivityMORientationDashboardFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View view = inflater.inflate(R.layout.act_orientation_dashboard, container, false);
        list_item = new ArrayList<>();
        rvItems = view.findViewById(R.id.listview);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        layLoading = view.findViewById(R.id.lay_loading);
        layLoading.setReloadHandler(this);
        // The plan request runs asynchronously, so the spinner below is wired before its response
        // can arrive.
        getData();
        setHasOptionsMenu(true);
        // Spinner position 0 is Onboarding and 1 is Offboarding; callData turns these into type=1
        // and type=2.
        ArrayList list = new ArrayList();
        list.add("Onboarding");
        list.add("Offboarding");
        type = view.findViewById(R.id.type);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_dropdown_item, list);
        type.setAdapter(dataAdapter);
        // If the spinner reports its initial selection before the plan lookup answers, the
        // null-adapter check in onItemSelected drops it.
        type.setOnItemSelectedListener(this);


        return view;
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        return jsonObject;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> arrayList) {

    }

    /**
     * Shows the loading state and requests the active plans. Only data[0] is used, so with an
     * empty "data" array getJSONObject(0) throws, and the catch shows the parse-error retry
     * message. A status other than "success" shows the server's "message" with a retry. A network
     * failure passes the VolleyError to the loading layout.
     */
    public void getData() {
        layLoading.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, APIConstants.ORIENTATION_ACTIVE_PLANS, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("response", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                JSONArray list = response.getJSONArray("data");
                                JSONObject jsonObject = list.getJSONObject(0);
                                loadTrainingList(jsonObject.getString("_id"));
                                // Marked successful once the list load has been handed to the base
                                // class; the list's own failures are reported through notifyError.
                                layLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            } else {
                                layLoading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            }
                        } catch (JSONException er) {
                            layLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                            er.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }


    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClicked(int position, String s, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int analyticPosition) {

    }

    @Override
    public void onLongClicked(int position, String s, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int analyticPosition) {

    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Asset Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Asset Page");
        String cd1 = getCompanyName();
        mTracker.set("&cd1", cd1);
        String clientId = getCompanyName() + "-" + getUserEmail();
        mTracker.setClientId(clientId);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Asset Page", null);
        }
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObject) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        return jsonObject.getJSONArray("data");
    }

    /**
     * Each call creates a fresh adapter over list_item and installs it on the RecyclerView. The
     * three colours are passed in the order green, red, orange.
     */
    private void loadTrainingList(String id) {


        adapter = new AdapterMOrientationDashboard(rvItems, list_item, this, this);
        Resources resources = getResources();
        adapter.setColors(resources.getColor(R.color.graph_green_color), resources.getColor(R.color.graph_red_color), resources.getColor(R.color.graph_orange_color));

        rvItems.setAdapter(adapter);


        // For plan id P the base becomes MAN_ORIENTATION_DASHBOARD + "P?status=1". The first load
        // adds "&type=1", matching the spinner's initial Onboarding entry.
        base_url = APIConstants.MAN_ORIENTATION_DASHBOARD + id + "?status=1";
        setURLAndAdapter(
                new BaseParameters()
                        .withURL(base_url + "&type=1")
                        .withBaseRecyclerAdapter(adapter)
                        .withSinglePageData(true)
                        .withShowReversed(false)
                        .withIWillHandleMySelf()
        );
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override

    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_data_loading_err);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_data_exists);
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapter == null) {
            // The list is not configured until the active-plan lookup answers.
            return;
        }
        callData(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Example: choosing Offboarding gives i = 1, so the request goes to base_url + "&type=2" and
     * the base class clears the list before loading.
     */
    private void callData(int i) {
        // spinner positions are zero-based, the server's type values start at 1
        String url = base_url + "&type=";
        url += (i + 1);
        clearAndReloadDataWithURL(url);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int code) {
        getData();
    }
}
