/*
 * Lists one employee's leave plans, keeps only the entries the server marks as usable, and opens a
 * plan detail popup from a row's detail control. onCreateView wires a local adapter and a URL
 * built from "emp_id" into the base fragment. Responses pass through getDataJSONArray, and
 * getRequiredObject then filters rows by "can_usage". onClicked sends detail clicks to showDetail
 * and hands any other id back to the row's modify-or-cancel handler.
 */
package calnonex.android.profile.other_details.fragments;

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
import calnonex.android.act_timeoff_components.Adapter_Status;
import calnonex.android.act_timeoff_components.Popup_Leave_Plan_Detail;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/** Status Fragment
 */

public class LeaveStatus extends AbstractRecyclerFragment<JSONObject>
        implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    RecyclerView rvItems;
    ArrayList<JSONObject> list_item;
    SwipeRefreshLayout swipeRefreshLayout;


    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> items) {

    }
    /**
     * @return View
     * @ description : Initializes all fields, sets adapter and loads the leave status of the
     * employee given by the "emp_id" argument.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Shares its layout with the leave requests screen.
        View view = inflater.inflate(R.layout.lay_attendance_status_requests, container, false);
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        list_item = new ArrayList<>();
        rvItems =  view.findViewById(R.id.listview);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        Adapter_Status adapter = new Adapter_Status(rvItems, list_item, this, false, this, true);
        rvItems.setAdapter(adapter);


        // For example, emp_id "42" gives ACT_TIMEOFF_STATUS + "/42". Without an arguments bundle
        // getArguments() is null and this line throws.
        String url = APIConstants.ACT_TIMEOFF_STATUS+"/"+getArguments().getString("emp_id");
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false));

        setHasOptionsMenu(true);
        return view;
    }
    @Override
    public void onClicked(int id, String position_pk, ClickListenerInterface.HandleModifyOrCancel smoc, int position) {
        // position_pk becomes the plan id and the row's "name" becomes the title. If a row has no
        // "name", getString throws and the popup opens with an empty title instead.
        if (id==R.id.view_detail) {
            try {
                showDetail(list_item.get(position).getString("name"),position_pk);
            } catch (JSONException e) {
                showDetail("",position_pk);
            }
        } else {
            // Every other clicked id goes back to the row's handler with false as the second
            // argument.
            smoc.handle(id,false);
        }
    }
    /**
     *
     * @param: title plan id
     * @return void
     * @ description : Shows detail by passing LEAVE_PLAN_TITLE and LEAVE_PLAN_ID in intent.
     */
    private void showDetail(String title, String id) {

        // The id here is the row's primary key as reported by the adapter, not a list position.
        Intent intent = new Intent(getContext(), Popup_Leave_Plan_Detail.class);
        intent.putExtra(Constants.LEAVE_PLAN_TITLE, title);
        intent.putExtra(Constants.LEAVE_PLAN_ID, id);
        startActivity(intent);
    }
    @Override
    public void onLongClicked(int id, String position_pk, ClickListenerInterface.HandleModifyOrCancel smoc, int position) {

    }



    @Override
    public void trackerCode() {
        // Sends a screen-view hit with cd1 set to the company name and client id
        // "<company>-<email>". The second analytics call only runs while an activity is attached.
        Log.i("Analytics", getCompanyName() + " Screen: Profile Leave Status Page");

        String name = getCompanyName() + " Screen: Profile Leave Status Page";
        mTracker.setScreenName(name);
        String customDimensionForCompanyName = getCompanyName();
        mTracker.set("&cd1", customDimensionForCompanyName); //add custom dimension for company name

        mTracker.setClientId(getCompanyName() + "-" + getUserEmail()); //set client id

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if(getActivity()!=null)
            analytics.setCurrentScreen(getActivity(), "Profile Leave Status Page", null /* class override */);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The spinner is stopped before parsing, so a missing "data" array, which throws, still
        // leaves it off.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    /**
     * Only plans that can be used are kept; others are rejected with an exception.
     */
    @Override
    protected JSONObject getRequiredObject(JSONObject jobject) throws JSONException {
        // For example, {"can_usage": true} is returned as is, while {"can_usage": false} throws. A
        // row with no "can_usage" fails the has() check and also throws, rather than failing
        // inside getBoolean.
        if (jobject.has("can_usage") && jobject.getBoolean("can_usage"))
            return jobject;

        throw new JSONException("");
    }

    @Override
    public void onRefresh() {
        // Reloads through the overload that takes a string, passing an empty one.
        clearAndReloadData("");
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
