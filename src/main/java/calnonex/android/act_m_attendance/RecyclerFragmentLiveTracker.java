/*
 * Loads the team's attendance of today from ACT_MAN_LIVE_TRACKER, narrowed by the manager
 * parameter, as one page through the base recycler fragment. Pull-to-refresh clears the rows and
 * loads them again. getDataJSONArray and notifyError, as overridden here, both stop the refresh
 * spinner. The fragment passes itself to each CheckInBottomFragment it opens, and notifyShowing
 * records in sheetShowing whether that sheet is open, so taps are ignored while one is up.
 */
package calnonex.android.act_m_attendance;

import android.content.Context;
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
import calnonex.android.act_m_attendance.live_components.CheckInBottomFragment;
import calnonex.android.act_m_attendance.live_components.InterfaceSheetShowing;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.ManagerRecyclerParamFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * Manager view of the team's attendance of today, one row per member. A member who has check-ins
 * opens the sheet of that member's check-ins of the day.
 */
public class RecyclerFragmentLiveTracker extends
        ManagerRecyclerParamFragment implements ClickListenerInterface.ClickListener,
        SwipeRefreshLayout.OnRefreshListener, InterfaceSheetShowing
{
    /**
     * The adapter is built on this same list, and onClicked reads rows from it by adapter
     * position, so the two must stay one list in one order.
     */
    ArrayList<JSONObject> list_item;
    RecyclerView rvItems;
    Context mContext;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * False until a sheet calls notifyShowing(true). It goes back to false only when
     * notifyShowing(false) arrives.
     */
    boolean sheetShowing = false;

    public static RecyclerFragmentLiveTracker newInstance()
    {
        return new RecyclerFragmentLiveTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frag_alerts_list, container, false);
        mContext = getContext();
        // Turns the whole page 180 degrees in right-to-left layouts, the same turn
        // Activity_M_Attendance_Fragment gives its pager, so a page shown inside that pager is
        // turned back to read normally.
        if(getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
        {
            view.setRotationY(180);
        }
        list_item = new ArrayList<JSONObject>();
        rvItems = (RecyclerView)view.findViewById(R.id.listview);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2,
                R.color.piechart3);

        Adapter_LiveTracker adapter = new Adapter_LiveTracker(rvItems, list_item, this,
                false, this);
        rvItems.setAdapter(adapter);
        // Today's attendance of the whole team arrives as a single page.
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.ACT_MAN_LIVE_TRACKER+"?"+getManagerParam())
                .withBaseRecyclerAdapter(adapter).withSinglePageData(true)
                .withShowReversed(false));
        return view;
    }

    @Override
    public void onClicked(int viewId, String emp_id,
                          ClickListenerInterface.HandleModifyOrCancel module, int pos)
    {
        // pos must be a valid index of list_item, or get throws.
        JSONObject object = list_item.get(pos);
        // Only a member with check-ins has a sheet to show; a second tap while it is open is
        // ignored instead of stacking sheets.
        if(object.optBoolean(APIConstants.ACT_MAN_LIVE_TRACKER_C.is_checkin) && !sheetShowing)
        {
            // The member and the day, as the query of the check-ins.
            String query = "employee_id=" + emp_id + "&checkin_date="
                    + object.optString(APIConstants.ACT_MAN_LIVE_TRACKER_C.checkin_date);
            // The sheet gets the member's check-in time, or the "na" text when the row has no
            // in_time.
            CheckInBottomFragment.newInstance(query,
                    object.optString(APIConstants.ACT_MAN_LIVE_TRACKER_C.in_time, getString(R.string.na)))
                    .show(getChildFragmentManager(), this);
        }
    }

    @Override
    public void onLongClicked(int viewId, String emp_id,
                              ClickListenerInterface.HandleModifyOrCancel module, int pos)
    {

    }

    @Override
    public void notifyShowing(boolean showing)
    {
        sheetShowing = showing;
    }

    @Override
    public void trackerCode()
    {
        Log.i("Analytics", getCompanyName() + " " + "Screen: Manager Live Attendance Page");
        mTracker.setScreenName(getCompanyName() +
                " " + "Screen: Manager Live Attendance Page");
        String clientId = getCompanyName();
        mTracker.set("&cd1", clientId);
        mTracker.setClientId(getCompanyName() +
                "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The screen name needs an activity, so it is skipped while the fragment is detached.
        if(getActivity() != null)
        analytics.setCurrentScreen(getActivity(), "Manager Live Attendance Page", null);
    }

    @Override
    public void onRefresh()
    {
        // The list is a single page, so a refresh drops every row and loads today's page again
        // rather than appending to it.
        clearAndReloadData();
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException
    {
        // The spinner stops before "data" is read. A response without "data" still ends the
        // refresh even though getJSONArray then throws.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list)
    {

    }

    @Override
    protected void notifyError()
    {
        // A failed load also stops the spinner, so the user can pull to try again.
        swipeRefreshLayout.setRefreshing(false);
    }
}
