/*
 * Shows a list of today's tasks in a swipe-to-refresh RecyclerView, built on the generic recycler
 * fragment. onCreateView wires the views and adapter, then loadMyData gives the base class a URL
 * whose from_date and to_date are both today's date, so only a single day is requested.
 * getDataJSONArray unwraps the task array of the first data entry, and getRequiredObject turns
 * each element into a TaskDetails. Tapping a row's edit control opens UpdateTaskActivity, and
 * either an OK result from it or a pull to refresh clears and reloads the list.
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

public class FragmentTaskList extends AbstractRecyclerFragment<TaskDetails> implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener {


    RecyclerView rvItems;


    ArrayList<TaskDetails> list_item;
    TaskListAdapter adapter;
    SwipeRefreshLayout swipeRefreshLayout;

    public static FragmentTaskList newInstance() {
        return new FragmentTaskList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        /*Handling layout right to left*/
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        // The list must exist before the adapter is built, because the same list reference is
        // handed to it and onClicked later reads rows from it by position.
        list_item = new ArrayList<>();
        rvItems = view.findViewById(R.id.listview);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);


        // The fragment is passed as both listener arguments; the trailing false is the one
        // argument that differs from the adapter built in FragmentTaskStatus.
        adapter = new TaskListAdapter(rvItems, list_item, this, this, false);
        Resources res = getResources();
        adapter.setColors(res.getColor(R.color.graph_green_color), res.getColor(R.color.graph_red_color), res.getColor(R.color.app_toolbar_end_color));

        // Loading starts only after the adapter exists, since loadMyData both attaches it to the
        // RecyclerView and hands it to the base class.
        loadMyData();


        return view;
    }


    public void loadMyData() {
        rvItems.setAdapter(adapter);

        // Both dates come from the same midnight timestamp, so the query covers only the current
        // day; single-page data and no reversal are requested.
        setURLAndAdapter(new BaseParameters()
                .withURL(APIConstants.TASK_DETAILS_URL + "1?from_date=" + Constants.timeStampToDate(getTimeStamp(), Constants.DD_MM_YYYY1) + "&to_date=" + Constants.timeStampToDate(getTimeStamp(), Constants.DD_MM_YYYY1))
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
            // itemPosition indexes list_item directly, so it must fall inside the list; an
            // out-of-range position throws IndexOutOfBoundsException.
            TaskDetails data = list_item.get(itemPosition);
            intent.putExtra("status", data.getStatus());
            intent.putExtra("name", data.getName());
            intent.putExtra("date", data.getTask_date());
            // Request code 1; onActivityResult does not check it and reloads on any OK result.
            startActivityForResult(intent, 1);
        }

    }

    @Override
    public void onLongClicked(int id, String selectedId, ClickListenerInterface.HandleModifyOrCancel isModify, int itemPosition) {
    }

    @Override
    public void clearAndReloadData() {
        super.clearAndReloadData();
    }

    @Override
    public void trackerCode() {
        // Sends a Google Analytics screen view with the company name as custom dimension 1 and a
        // client id of company name, a dash, then the user email.
        Log.i("Analytics", getCompanyName() + " Screen: FragmentTaskList");
        mTracker.setScreenName(getCompanyName() + " Screen: FragmentTaskList");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The second analytics call needs an attached activity, so it is skipped when
        // getActivity() returns null.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "FragmentTaskList", null);
        }

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // The refresh spinner is stopped before parsing, so it also stops when the parsing below
        // throws.
        swipeRefreshLayout.setRefreshing(false);
        // Only the first element of data is read and any later entries are ignored; a missing key
        // or an empty data array throws JSONException.
        return response.getJSONArray("data").getJSONObject(0).getJSONArray("task");
    }


    @Override
    protected void notifyError() {
        // Clears the spinner on failure as well, so a pull to refresh ends whether the load
        // succeeds or fails.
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
        return getResources().getString(R.string.no_tasks_available_on_selected_date);
    }


    /**
     * Returns epoch seconds for today's local midnight: hour, minute and second are zeroed but
     * milliseconds are kept, and integer division by 1000 discards them, e.g. 1,700,000,000,734 ms
     * becomes 1,700,000,000 s.
     */
    private long getTimeStamp() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        return cal.getTimeInMillis() / 1000;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result reloads the list whatever the request code, while a cancelled edit leaves
        // it as is; the super call runs either way.
        if (resultCode == Activity.RESULT_OK) {
            clearAndReloadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
