/*
 * Lists team tasks for one status at a time, fetched over a window from 30 days ago up to midnight
 * today. onCreateView builds the recycler and swipe-refresh views, then calls loadMyData, which
 * gives the base class a URL built from those dates and the host GestureAct's manager parameters.
 * Each response is cached whole in allData, and getDataJSONArray passes on only the group matching
 * status. This lets changeStatus switch groups from the cache. Swipe-to-refresh and a RESULT_OK
 * return from the edit screen both trigger a full reload.
 */
package calnonex.android.act_task_management.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_task_management.TaskDetails;
import calnonex.android.act_task_management.UpdateTaskActivity;
import calnonex.android.act_task_management.adapters.TaskListStatusMyteamAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class FragmentTaskStatusManager extends AbstractRecyclerFragment<TaskDetails>
        implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView rvItems;
    TaskListStatusMyteamAdapter adapter;
    ArrayList<TaskDetails> list_item;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last full "data" array from the server: a list of status groups, each holding a "task"
     * array. It starts empty, so a status switch before the first response yields no rows.
     */
    JSONArray allData = new JSONArray();
    /**
     * Status code of the group on display; it stays 1 until changeStatus sets another.
     */
    int status = 1;
    public static FragmentTaskStatusManager newInstance( ) {
        return new FragmentTaskStatusManager();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        // In right-to-left layouts the whole view is mirrored around its vertical axis.
        if(getContext().getResources().getConfiguration().getLayoutDirection()== View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180); // RTL
        }
        list_item = new ArrayList<>();
        rvItems = (RecyclerView)view.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        // list_item is handed to the adapter here; changeStatus later refills it and passes it
        // back through updateData.
        adapter = new TaskListStatusMyteamAdapter(rvItems, list_item, this, this, true);
        Resources res = getResources();
        adapter.setColors(res.getColor(R.color.graph_green_color), res.getColor(R.color.graph_red_color), res.getColor(R.color.button_color));

        // Must come after the adapter exists, since loadMyData attaches it to the RecyclerView and
        // registers it with the base class.
        loadMyData();
        return view;
    }

    public void loadMyData() {
        rvItems.setAdapter(adapter);
        // The host activity must be a GestureAct, or this cast throws ClassCastException. Both
        // dates are sent in the Constants.DD_MM_YYYY1 format.
        setURLAndAdapter(new BaseParameters()
                .withURL(APIConstants.TASK_STATUS_MYTEAM_DETAILS_URL + "?from_date=" + Constants.timeStampToDate(getFromTimestamp(), Constants.DD_MM_YYYY1) + "&to_date=" + Constants.timeStampToDate(getToTimeStamp(), Constants.DD_MM_YYYY1) + "&" + ((GestureAct) getActivity()).getManagerParams())
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
        );
        setHasOptionsMenu(true);
    }

    @Override
    protected void doWhateverWithList(ArrayList<TaskDetails> list_item) {

    }

    @Override
    public void onClicked(int viewId, String origData, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        switch (viewId){
            case R.id.edit:
                Intent intent = new Intent(getContext(), UpdateTaskActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, origData);
                // position indexes list_item, so that list must match the rows on screen; request
                // code 1 is not checked when the result comes back.
                TaskDetails details = list_item.get(position);
                intent.putExtra("status", details.getStatus());
                intent.putExtra("name", details.getName());
                intent.putExtra("date", details.getTask_date());
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onLongClicked(int viewId, String origData, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {

    }

    @Override
    public void clearAndReloadData() {
        super.clearAndReloadData();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName()+" Screen: FragmentTaskStatusManager");
        mTracker.setScreenName(getCompanyName()+" Screen: FragmentTaskStatusManager");
        String companyName = getCompanyName();
        mTracker.set("&cd1",companyName);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if(getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "FragmentTaskStatusManager", null);
        }
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject jsonObj)  throws JSONException {
        // The spinner is stopped before parsing, so it also stops if "data" is missing and
        // getJSONArray throws.
        swipeRefreshLayout.setRefreshing(false);
        allData = jsonObj.getJSONArray("data");
        // Only the tasks of the current status reach the base class; the other groups stay in
        // allData for changeStatus.
        return  getDataStatusWise(allData);
    }

    @Override
    protected TaskDetails getRequiredObject(JSONObject jsonObject)  throws JSONException {
        // Converts one task object from the filtered array into a TaskDetails row.
        return new TaskDetails(jsonObject);
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_data_available);
    }

    // Returns the task array of the group whose status matches the current status
    private JSONArray getDataStatusWise(JSONArray mainArray){
        // Scans in order and stops at the first match. optInt gives 0 for a missing status, and a
        // malformed entry is logged and skipped. Example: with groups
        // [{status:1,...},{status:2,...}] and status 2, the second group's task array is returned;
        // with status 3, an empty array is returned.
        for (int i = 0; i<mainArray.length(); i++){
            try {
                JSONObject object = mainArray.getJSONObject(i);
                if(object.optInt("status") == status){
                    return object.getJSONArray("task");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    public void changeStatus(int status){
        this.status = status;
        // Rebuilds the rows from the cached response without a network request; any task object
        // that fails to parse is skipped.
        list_item.clear();
        if(allData != null) {
            JSONArray jsonA = getDataStatusWise(allData);
            for (int i = 0; i < jsonA.length(); i++) {
                try {
                    list_item.add(new TaskDetails(jsonA.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            adapter.updateData(list_item);
        }else{
            clearAndReloadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reloads the list from the server, whatever the request code.
        if(resultCode == Activity.RESULT_OK){
            clearAndReloadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private long getToTimeStamp(){
        Calendar toDate = Calendar.getInstance();
        // Midnight at the start of today in the default time zone, as Unix seconds; the division
        // drops the leftover milliseconds.
        toDate.set(Calendar.HOUR_OF_DAY, 0);
        toDate.set(Calendar.MINUTE, 0);
        toDate.set(Calendar.SECOND, 0);
        return toDate.getTimeInMillis() / 1000;
    }

    private long getFromTimestamp(){
        Calendar fromDate = Calendar.getInstance();
        // Calendar is lenient by default, so DATE may go below 1. On day 5 it becomes -25, which
        // rolls back into the previous month and gives midnight 30 days before today.
        fromDate.set(Calendar.DATE, fromDate.get(Calendar.DATE) - 30);
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);
        return fromDate.getTimeInMillis() / 1000;
    }
}
