/*
 * Shows the tasks of one status group from the last 30 days, and the status can be switched
 * without a new request. loadMyData asks the status endpoint for a from_date 30 days back through
 * today. getDataJSONArray caches the full grouped response in allData and returns only the group
 * whose status matches the status field. changeStatus swaps that filter and rebuilds the list from
 * the cache, pushing it straight to the adapter. Edit taps open UpdateTaskActivity, and an OK
 * result or a pull to refresh fetches everything again.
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

import calnonex.android.R;
import calnonex.android.act_task_management.TaskDetails;
import calnonex.android.act_task_management.UpdateTaskActivity;
import calnonex.android.act_task_management.adapters.TaskListAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class FragmentTaskStatus extends AbstractRecyclerFragment<TaskDetails> implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener {


    RecyclerView rvItems;


    ArrayList<TaskDetails> list_item;
    TaskListAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Grouped response from the last successful load, where each entry carries a status and a task
     * array; it starts empty, so calling changeStatus before any load gives an empty list.
     */
    JSONArray allData = new JSONArray();
    /**
     * Status group currently shown; it stays 1 until changeStatus is called.
     */
    int status = 1;

    public static FragmentTaskStatus newInstance() {
        return new FragmentTaskStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        /*Handling layout right to left*/
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        list_item = new ArrayList<>();
        rvItems = view.findViewById(R.id.listview);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);


        // The trailing true is the one argument that differs from the FragmentTaskList adapter.
        adapter = new TaskListAdapter(rvItems, list_item, this, this, true);
        Resources res = getResources();
        adapter.setColors(res.getColor(R.color.graph_green_color), res.getColor(R.color.graph_red_color), res.getColor(R.color.app_toolbar_end_color));

        loadMyData();


        return view;
    }


    public void loadMyData() {
        rvItems.setAdapter(adapter);

        // from_date is local midnight 30 days back and to_date is today's midnight, e.g. on the
        // 31st of a 31-day month the window starts on the 1st.
        setURLAndAdapter(new BaseParameters()
                        .withURL(APIConstants.TASK_STATUS_DETAILS_URL + "?from_date=" + Constants.timeStampToDate(getFromTimestamp(), Constants.DD_MM_YYYY1) + "&to_date=" + Constants.timeStampToDate(getToTimeStamp(), Constants.DD_MM_YYYY1))
                        .withBaseRecyclerAdapter(adapter)
                        .withSinglePageData(true)
                        .withShowReversed(false)
        );

        setHasOptionsMenu(true);
    }

    @Override
    public void onClicked(int id, String tag, ClickListenerInterface.HandleModifyOrCancel infoObj, int itemPosition) {
        if (id == R.id.edit) {
            Intent intent = new Intent(getContext(), UpdateTaskActivity.class);
            intent.putExtra(Constants.EXTRA_PARAM, tag);
            // The row is taken from list_item by the tapped position, which must be inside the
            // list.
            TaskDetails data = list_item.get(itemPosition);
            intent.putExtra("status", data.getStatus());
            intent.putExtra("name", data.getName());
            intent.putExtra("date", data.getTask_date());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onLongClicked(int id, String selectedId, ClickListenerInterface.HandleModifyOrCancel isModify, int position) {
    }

    @Override
    public void clearAndReloadData() {
        super.clearAndReloadData();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: FragmentTaskStatus");
        mTracker.setScreenName(getCompanyName() + " Screen: FragmentTaskStatus");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "FragmentTaskStatus", null);
        }

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        // The full array is kept before filtering so changeStatus can switch groups later without
        // fetching again.
        allData = response.getJSONArray("data");
        return getDataStatusWise(allData);
    }


    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList<TaskDetails> new_list) {
    }

    @Override
    protected TaskDetails getRequiredObject(JSONObject object) throws JSONException {
        return new TaskDetails(object);
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public CharSequence getNoDataText() {
        // Uses the general no-data string rather than the date-specific one the other two lists
        // show.
        return getResources().getString(R.string.no_data_available);
    }

    // Returns the task list of the group matching the current status, or an empty array.
    private JSONArray getDataStatusWise(JSONArray data) {
        // Scans in order and returns the first match, so if two groups share a status only the
        // earlier one is shown.
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject d = data.getJSONObject(i);
                // optInt yields 0 when status is absent or not numeric, so such a group matches
                // only when the status being shown is 0.
                if (d.optInt("status") == status) {
                    return d.getJSONArray("task");
                }
            } catch (JSONException e) {
                // A malformed entry is logged and skipped, and the scan goes on to the next one.
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    public void changeStatus(int status) {
        // The new status is stored first because getDataStatusWise filters on the field, not on a
        // parameter.
        this.status = status;

        // list_item is emptied in place rather than replaced, keeping the reference the adapter
        // was built with.
        list_item.clear();
        if (allData != null) {
            JSONArray dataArray = getDataStatusWise(allData);

            for (int i = 0; i < dataArray.length(); i++) {
                try {
                    // Rows are rebuilt from the cached JSON with the same TaskDetails constructor
                    // that getRequiredObject uses; a row that fails to parse is logged and left
                    // out.
                    list_item.add(new TaskDetails(dataArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The adapter is updated directly, so switching status makes no network request and
            // uses no refresh spinner.
            adapter.updateData(list_item);
        } else {
            clearAndReloadData();
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the edit screen refetches all groups, which also refreshes allData.
        if (resultCode == Activity.RESULT_OK) {
            clearAndReloadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Upper bound of the window: today's local midnight in epoch seconds.
     */
    private long getToTimeStamp() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        return cal.getTimeInMillis() / 1000;
    }


    private long getFromTimestamp() {
        Calendar cal = Calendar.getInstance();
        // Stepping back 30 days before zeroing the clock fields gives midnight 30 calendar days
        // ago, and Calendar rolls the month and year as needed, e.g. March 5 becomes February 3,
        // or February 4 in a leap year.
        cal.add(Calendar.DATE, -30);
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        return cal.getTimeInMillis() / 1000;
    }

}
