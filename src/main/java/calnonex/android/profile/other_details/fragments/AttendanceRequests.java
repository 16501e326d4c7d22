/*
 * Lists one employee's attendance requests from the ACT_ATTENDANCE_REQUESTS endpoint, filtered by
 * an employee_id query and shown through Adapter_Request, with pull-to-refresh. onCreateView
 * builds the adapter and URL and passes them to the base fragment by setURLAndAdapter.
 * getDataJSONArray takes the response's "data" array, and getRequiredObject keeps each element as
 * raw JSON. A tap on a row's main layout sends that record as JSON text to
 * Popup_Attendance_Request_Detail. The parse step and notifyError both stop the refresh spinner.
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
import calnonex.android.act_attendance_components.Adapter_Request;
import calnonex.android.act_attendance_components.Popup_Attendance_Request_Detail;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AttendanceRequests extends AbstractRecyclerFragment<JSONObject> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener{
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    Context context;

    public static AttendanceRequests newInstance() {
        return new AttendanceRequests();
    }

    public AttendanceRequests() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        context = getContext();
        View v = inflater.inflate(R.layout.lay_attendance_status_requests, container, false);

        // Under a right-to-left layout direction the whole view is mirrored by a 180 degree turn
        // about the Y axis.
        if(getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            v.setRotationY(180);
        }

        list_item = new ArrayList<>();

        rvItems = (RecyclerView) v.findViewById(R.id.listview);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);


        // list_item is the list handed to the adapter and the one onClicked indexes by position.
        Adapter_Request adapter_leave = new Adapter_Request(rvItems, list_item, this, false, this, true);
        rvItems.setAdapter(adapter_leave);

        // Here emp_id is a query value, not a path segment: for emp_id "17" the URL ends in
        // "?employee_id=17". A missing key appends "null", and a missing arguments bundle throws.
        String url = APIConstants.ACT_ATTENDANCE_REQUESTS + "?employee_id=";
        url += getArguments().getString("emp_id");
        setURLAndAdapter(new BaseParameters().withURL(url).withBaseRecyclerAdapter(adapter_leave).withSinglePageData(true).withShowReversed(true));

        setHasOptionsMenu(true);
        return v;

    }

    @Override
    public void onClicked(int viewId, String _id, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {
        // Only main_layout taps react.
        switch (viewId) {
            case R.id.main_layout:
                Intent intent = new Intent(getContext(), Popup_Attendance_Request_Detail.class);
                // The whole record travels as its JSON string, so the detail screen gets every
                // field, not just the _id passed to this method.
                intent.putExtra(Constants.EXTRA_PARAM, list_item.get(position).toString());
                // Started from the fragment, which must be attached to an activity at that moment.
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLongClicked(int viewId, String _id, ClickListenerInterface.HandleModifyOrCancel cancel, int position) {

    }

    @Override
    public void trackerCode() {
        // Reports the screen view with the company name as custom dimension 1 and a client id of
        // company name, a hyphen and the user's email.
        Log.i("Analytics", getCompanyName() + " Screen: Profile Attendance Requests Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Profile Attendance Requests Page");
        String company_name = getCompanyName();
        mTracker.set("&cd1", company_name);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The second analytics call is skipped while the fragment is detached.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Profile Attendance Requests Page", null);
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> tempArrayList) {

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stopped before the lookup, so the spinner ends even when "data" is missing and this
        // throws.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) throws JSONException {
        return jsonObject;
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void onRefresh() {
        clearAndReloadData("");
    }
}
