/*
 * Lists TaskDetailsManager rows for today, fetched from the my-team task URL with the host
 * activity's manager parameters appended to the query. onCreateView builds the views and adapter,
 * loadMyData sets the URL, getDataJSONArray hands back the whole data array and getRequiredObject
 * wraps each element. Row taps either open AddNewTaskActivity for that row or open
 * MyteamTaskDetailsActivity with the row's tasks, and an OK result from either, or a swipe,
 * reloads the list. The host activity must be a GestureAct, because both the URL and the add-task
 * extras cast getActivity() to it.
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
import calnonex.android.act_task_management.AddNewTaskActivity;
import calnonex.android.act_task_management.MyteamTaskDetailsActivity;
import calnonex.android.act_task_management.TaskDetailsManager;
import calnonex.android.act_task_management.adapters.TaskListAdapterManager;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class FragmentTaskListManager extends AbstractRecyclerFragment<TaskDetailsManager> implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener {


    RecyclerView rvItems;


    ArrayList<TaskDetailsManager> list_item;
    TaskListAdapterManager adapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Row position of the last add-task or details tap, written in onClicked.
     */
    int itemPosition;

    public static FragmentTaskListManager newInstance() {
        return new FragmentTaskListManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        /*Handling layout right to left*/
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Mirrors the whole layout horizontally when the device layout direction is
            // right-to-left.
            view.setRotationY(180);
        }
        list_item = new ArrayList<>();
        rvItems = view.findViewById(R.id.listview);

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);


        // list_item is shared with the adapter and read back by position in onClicked; unlike the
        // TaskListAdapter in the other fragments, no trailing boolean is passed.
        adapter = new TaskListAdapterManager(rvItems, list_item, this, this);
        Resources res = getResources();
        adapter.setColors(res.getColor(R.color.graph_green_color), res.getColor(R.color.graph_red_color), res.getColor(R.color.app_toolbar_end_color));

        loadMyData();


        return view;
    }


    public void loadMyData() {
        rvItems.setAdapter(adapter);

        // Today's date fills both from_date and to_date, so one day is requested; the manager
        // parameters are appended after an ampersand as raw query text, and the cast throws
        // ClassCastException if the host is not a GestureAct.
        setURLAndAdapter(new BaseParameters()
                        .withURL(APIConstants.TASK_DETAILS_MYTEAM_URL + "3?from_date=" + Constants.timeStampToDate(getTimeStamp(), Constants.DD_MM_YYYY1) + "&to_date=" + Constants.timeStampToDate(getTimeStamp(), Constants.DD_MM_YYYY1) + "&" + ((GestureAct) getActivity()).getManagerParams())
                        .withBaseRecyclerAdapter(adapter)
                        .withSinglePageData(true)
                        .withShowReversed(false)
        );
        setHasOptionsMenu(true);


    }

    @Override
    public void onClicked(int id, String tag, ClickListenerInterface.HandleModifyOrCancel infoObj, int itemPosition) {
        if (id == R.id.add_task) {
            // Both branches remember the position before launching and both use request code 1, so
            // onActivityResult treats their OK results alike.
            this.itemPosition = itemPosition;
            Intent intent = new Intent(getContext(), AddNewTaskActivity.class);
            // The extra is today's midnight in epoch seconds from getTimeStamp, sent as a long.
            intent.putExtra(Constants.EXTRA_PARAM, getTimeStamp());
            intent.putExtra(Constants.EXTRA_PARAM_1, tag);
            // Takes the characters at indices 7 and 8 of the manager parameter string; a string
            // shorter than nine characters makes substring throw StringIndexOutOfBoundsException.
            intent.putExtra("relation_id", ((GestureAct) getActivity()).getManagerParams().substring(7, 9));
            // The row is read from list_item by the tapped position, so the position must be
            // inside the list.
            intent.putExtra("full_name", list_item.get(itemPosition).getFull_name());
            startActivityForResult(intent, 1);
        } else if (id == R.id.status_details) {
            this.itemPosition = itemPosition;
            Intent intent = new Intent(getContext(), MyteamTaskDetailsActivity.class);
            // The row's task data is passed as its string form, so the receiving activity gets
            // text rather than an object.
            intent.putExtra(Constants.EXTRA_PARAM, list_item.get(itemPosition).getTask().toString());
            intent.putExtra(Constants.EXTRA_PARAM_1, tag);
            intent.putExtra("full_name", list_item.get(itemPosition).getFull_name());
            startActivityForResult(intent, 1);
            // Applies the slide-in animation; it is called right after startActivityForResult so
            // it affects the transition just started.
            getActivity().overridePendingTransition(R.anim.slide_left, R.anim.stay);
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
        Log.i("Analytics", getCompanyName() + " Screen: FragmentTaskListManager");
        mTracker.setScreenName(getCompanyName() + " Screen: FragmentTaskListManager");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "FragmentTaskListManager", null);
        }

    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        // Unlike FragmentTaskList, the whole data array is returned, so each data element becomes
        // one row.
        return response.getJSONArray("data");
    }


    @Override
    protected void notifyError() {
        // Stops the spinner on failure as well as in the success path above.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList<TaskDetailsManager> new_list) {
    }

    @Override
    protected TaskDetailsManager getRequiredObject(JSONObject object) throws JSONException {
        return new TaskDetailsManager(object);
    }

    @Override
    public void onRefresh() {
        // A pull to refresh drops the current rows and fetches again through the base class.
        clearAndReloadData();
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_tasks_available_on_selected_date);
    }


    /**
     * Same midnight-in-seconds calculation as FragmentTaskList: clock fields zeroed, leftover
     * milliseconds dropped by integer division.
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
        // Any OK result, from either launched activity, triggers a reload before the super call
        // runs.
        if (resultCode == Activity.RESULT_OK) {
            clearAndReloadData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
