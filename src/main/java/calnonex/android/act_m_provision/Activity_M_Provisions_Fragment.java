/*
 * Shows a manager's list of employees with their provision allotments as expandable cards. Loading
 * happens in two stages. getAllProvisions first fetches the provision types into provision_list.
 * Only after that succeeds does onProvisionDataLoaded build the adapter and give the base class
 * the list URL, and the base class then fetches the rows itself. selectedItem records the single
 * expanded row and is shared with the adapter through InterfaceUnselect. Swipe refresh reloads
 * through the base class, and the spinner is stopped in getDataJSONArray or notifyError.
 */
package calnonex.android.act_m_provision;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_provision.components.InterfaceUnselect;
import calnonex.android.act_provisions.ClassProvisionTypes;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.ManagerRecyclerParamFragment;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Activity_M_Provisions_Fragment extends ManagerRecyclerParamFragment implements ClickListenerInterface.ClickListener, LoadingInterface.RetryLoadData, InterfaceUnselect, SwipeRefreshLayout.OnRefreshListener {

    /**
     * This handler shows the loading, retry and success states of the provision-type fetch. Its
     * reload handler is this fragment, so pressing retry calls retryLoadData and reruns
     * getAllProvisions.
     */
    LoadingLayoutHandler provision_loading_handler;
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;
    /**
     * Holds the provision types keyed by their "_id". The adapter gets this same map and looks up
     * a name and icon for each row's provision_type_id, so the map must be filled before any row
     * binds.
     */
    HashMap<String, ClassProvisionTypes> provision_list;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * This is the base list endpoint; onProvisionDataLoaded appends "?" and the manager parameter
     * to it.
     */
    String url = APIConstants.ACT_MAN_PROVISION;
    /**
     * Holds the adapter position of the one expanded card, or NO_POSITION when no card is open.
     * The adapter reads it at bind time and the view holders change it through InterfaceUnselect.
     */
    private int selectedItem = RecyclerView.NO_POSITION;

    public static Activity_M_Provisions_Fragment newInstance() {
        return new Activity_M_Provisions_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.act_lay_provision, container, false);

        // Both collections are created anew each time the view is built, so a re-created view
        // never shows rows or types from an earlier load.
        list_item = new ArrayList<>();
        provision_list = new HashMap<>();

        provision_loading_handler = (LoadingLayoutHandler) rootView.findViewById(R.id.lay_loading);
        provision_loading_handler.setReloadHandler(this);


        rvItems = (RecyclerView) rootView.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        // Only the types are requested here. The employee list is requested later, from
        // onProvisionDataLoaded, because binding a row needs the type names.
        getAllProvisions();
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * The response is judged by its "status" field. "error" switches the loading view to RETRY
     * with the server's "message". Anything else fills the types and switches to SUCCESS. A
     * parsing exception gives RETRY with the parse-error text, and a network failure gives RETRY
     * with the VolleyError.
     */
    public void getAllProvisions() {
        provision_loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);

        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET, APIConstants.PROVISIONS_TYPE, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("error")) {
                                provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            } else {
                                JSONArray data;
                                try {
                                    // If the "data" key is absent, data becomes null.
                                    // onProvisionDataLoaded then throws on data.length(), and the
                                    // outer catch turns that into the parse-error retry state.
                                    data = response.getJSONArray("data");
                                } catch (Exception ex) {
                                    data = null;
                                }
                                onProvisionDataLoaded(data);
                                provision_loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception ex) {
                            Log.i("Myapp", "Error " + ex.getMessage());
                            provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("Error", "Error: " + error.getMessage());
                provision_loading_handler.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);

        // The request has a 20-second timeout and zero retries, so each load is a single attempt
        // and a failure goes straight to the retry view.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "Loading Asset data");
    }

    /**
     * Each type is stored under its "_id", so a duplicate id keeps the later entry. A new
     * Adapter_Provision is then built over list_item, and the base class is configured to fetch
     * the list from url + "?" + getManagerParam() as a single page that is not reversed. Each
     * successful type fetch, including one after a retry, replaces the adapter.
     */
    private void onProvisionDataLoaded(JSONArray data) throws JSONException {
        for (int i = 0; i < data.length(); i++) {
            JSONObject asset = (JSONObject) data.get(i);
            String asset_id = asset.getString("_id");
            ClassProvisionTypes assets = new ClassProvisionTypes(asset);
            provision_list.put(asset_id, assets);
        }

        // This fragment is passed three times: as the adapter's LoadNewData, as its click listener
        // and as its InterfaceUnselect selection host.
        Adapter_Provision recycler_adapter = new Adapter_Provision(rvItems, list_item, this, this, provision_list, this);
        rvItems.setAdapter(recycler_adapter);
        BaseParameters parameterObject = new BaseParameters().withURL(url + "?" + getManagerParam()).withBaseRecyclerAdapter(recycler_adapter).withSinglePageData(true).withShowReversed(false);
        setURLAndAdapter(parameterObject);
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list_item) {

    }

    @Override
    protected void notifyError() {
        // The base class calls this when a list load fails, so the swipe spinner must be stopped
        // here as well as on success.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClicked(int type, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int index) {

    }

    @Override
    public void onLongClicked(int type, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int index) {

    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating so that items added by the host or other fragments
        // don't stack up with the refresh item.
        menu.clear();
        inflater.inflate(R.menu.act_menu_refresh, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            // The menu refresh only sends a broadcast with action "calnonex.refresh"; swipe refresh
            // reloads directly through clearAndReloadData.
            getContext().sendBroadcast(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "Activity Manager Asset Page");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "Activity Manager Asset Page");
        // String concatenation gives the key "&cd1", so the company name is sent as custom
        // dimension 1.
        mTracker.set("&cd" + 1, getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // getActivity() returns null while the fragment is detached, and the screen report is
        // skipped in that case.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Activity Manager Asset Page", null);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The base class passes each list response through here. The spinner is turned off before
        // "data" is read, so it stops even if getJSONArray throws.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus what, int recycler_type) {
        // A retry restarts from the type fetch rather than reloading only the list, because the
        // list adapter is built only after types arrive.
        getAllProvisions();
    }

    @Override
    public void setSelectedItem(int position) {
        selectedItem = position;
    }

    @Override
    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void handleSelectedPos() {
        // This collapses the card that is currently expanded, if its holder is on screen. For an
        // off-screen row findViewHolderForAdapterPosition returns null, and that row takes its
        // state from getSelectedItem when it is next bound.
        Adapter_Provision.UserViewHolder previousHolder = (Adapter_Provision.UserViewHolder) rvItems.findViewHolderForAdapterPosition(selectedItem);
        if (null != previousHolder) previousHolder.collapse();
    }

    @Override
    public void onRefresh() {
        // Swipe refresh reloads only the employee list through the base class; the provision types
        // already in provision_list are kept.
        clearAndReloadData();
    }
}
