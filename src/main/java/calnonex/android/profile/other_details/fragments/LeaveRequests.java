/*
 * Lists one employee's time-off requests and opens a detail popup when a row is tapped.
 * onCreateView wires the adapter and a URL built from the "emp_id" argument into the base recycler
 * fragment. The base class passes each response through getDataJSONArray, and getRequiredObject
 * wraps every row in a TimeoffReqDetails. That wrapper uses the context field captured at the top
 * of onCreateView, before setURLAndAdapter is called. A refresh reloads with an empty string, and
 * every load outcome stops the spinner.
 */
package calnonex.android.profile.other_details.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_timeoff_components.Adapter_Request;
import calnonex.android.act_timeoff_components.Popup_TimeOff_Request_Detail;
import calnonex.android.act_timeoff_components.TimeoffReqDetails;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * Leave request fragment : lists the time off requests of an employee
 */
public class LeaveRequests extends AbstractRecyclerFragment<TimeoffReqDetails>
    implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener{
    RecyclerView rvItems;
    ArrayList<TimeoffReqDetails> list_item;
    Adapter_Request adapter;
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void doWhateverWithList(ArrayList<TimeoffReqDetails> items) {

    }
    /**
     * @return View
     * @ description : Initializes all fields and sets adapter, loading the requests of the
     * employee given by the "emp_id" argument.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context=getContext();
        // Uses the same layout resource as the leave status screen, which needs the listview and
        // swipeRefreshLayout ids looked up below.
        View view = inflater.inflate(R.layout.lay_attendance_status_requests, container, false);
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        list_item = new ArrayList<>();
        rvItems =  view.findViewById(R.id.listview);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        adapter = new Adapter_Request(rvItems, list_item, this, false, this, true);
        rvItems.setAdapter(adapter);

        // The path gains a "/request/" segment before the id, so an emp_id of "42" gives
        // ACT_TIMEOFF_REQUESTS + "/request/42". Without an arguments bundle getArguments() is null
        // and this line throws.
        String url = APIConstants.ACT_TIMEOFF_REQUESTS+"/request/"+getArguments().getString("emp_id");
        // Unlike the other lists in this package, this one passes true to withShowReversed.
        setURLAndAdapter(new BaseParameters()
        .withURL(url)
        .withBaseRecyclerAdapter(adapter)
        .withSinglePageData(true)
        .withShowReversed(true));
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * @return void
     * @ description : Opens the request detail popup when a request's main layout is clicked.
     */
    @Override
    public void onClicked(int id, String position_pk, ClickListenerInterface.HandleModifyOrCancel smoc, int position) {
        switch (id){
            case R.id.main_layout:
                // position indexes list_item, the same list handed to the adapter. The row reaches
                // the popup as its toString() text under EXTRA_PARAM, so the popup depends on that
                // string form. Any id other than main_layout does nothing.
                Intent intent=new Intent(getContext(),Popup_TimeOff_Request_Detail.class);
                intent.putExtra(Constants.EXTRA_PARAM,list_item.get(position).toString());
                startActivity(intent);
                break;
        }

    }

    @Override
    public void onLongClicked(int id, String position_pk, ClickListenerInterface.HandleModifyOrCancel smoc, int position) {

    }



    @Override
    public void trackerCode() {
        // Sends a screen-view hit with cd1 set to the company name and client id
        // "<company>-<email>". The second analytics call only runs while an activity is attached.
        Log.i("Analytics", getCompanyName() + " Screen: Profile Leave Requests Page");

        String name = getCompanyName() + " Screen: Profile Leave Requests Page";
        mTracker.setScreenName(name);
        String customDimensionForCompanyName = getCompanyName();
        mTracker.set("&cd1", customDimensionForCompanyName); //add custom dimension for company name

        mTracker.setClientId(getCompanyName() + "-" + getUserEmail()); //set client id

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if(getActivity()!=null)
            analytics.setCurrentScreen(getActivity(), "Profile Leave Requests Page", null /* class override */);


    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The spinner is stopped before parsing, so a missing "data" array, which throws, still
        // leaves it off.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected TimeoffReqDetails getRequiredObject(JSONObject jobject) throws JSONException {
        // Every JSON row is converted with the fragment's context.
        return new TimeoffReqDetails(jobject, context);
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Reloads through the overload that takes a string, passing an empty one.
        clearAndReloadData("");
    }
}
