/*
 * Shows the user's attendance status rows in a list and lets them pick dates to regularise,
 * request leave or a swap, or view clock-in and clock-out details. onCreateView builds an
 * Adapter_Status over list_item and passes it, with the status URL, to the base class through
 * setURLAndAdapter. getDataJSONArray extracts the rows from each response, and getJSONClass turns
 * each row into a ClassAttendanceStatus. A long press turns on selection mode. While it is on,
 * taps on a row add it to or remove it from selectedDates, which the regularise button or menu
 * item then sends on. A refresh leaves selection mode and clears the selection before reloading.
 */
package calnonex.android.act_attendance_components;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_attendance.SlefieViewActivity;
import calnonex.android.act_m_attendance.live_components.CheckInDetailPopup;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragmentForDate;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_leave.Request_LeaveBaseCustomJsonRequest;
import calnonex.android.request_regularisation.Request_RegularisationBaseCustomJsonRequest;

public class RecyclerFragmentStatus extends AbstractRecyclerFragmentForDate<ClassAttendanceStatus> implements ClickListenerInterface.ClickListener, SwipeRefreshLayout.OnRefreshListener {


    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * list_item is the list the adapter was built on, and onClicked reads it by adapter position,
     * so it must stay the same instance. selectedDates holds items that are also in list_item and
     * relies on equals for contains and remove.
     */
    ArrayList<ClassAttendanceStatus> list_item,selectedDates;


    String url = APIConstants.ACT_ATTENDANCE_STATUS;
    TextView multiple_options;
    /**
     * Set true by a long press. Taps on the main row change the selection only while this is true.
     */
    boolean selectedMode = false;

    public static RecyclerFragmentStatus newInstance() {
        return new RecyclerFragmentStatus();
    }



    //region #Fragment life Cycle methods

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.lay_attendance_status_requests, container, false);
        // Mirrors the whole view horizontally when the device uses a right-to-left layout.
        if(getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
            v.setRotationY(180);
        }
        list_item = new ArrayList<>();
        selectedDates = new ArrayList<>();
        multiple_options = (TextView) v.findViewById(R.id.multiple_options);
        rvItems = (RecyclerView) v.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2, R.color.piechart3);

        Adapter_Status adapter = new Adapter_Status(rvItems, list_item, this, this, false);
        Resources r = getResources();


        // This button gives the same action as the first menu item. setSelView shows it only in
        // selection mode.
        multiple_options.setText(getString(R.string.regularise));
        multiple_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regulariseSelectedDates();
            }
        });
        adapter.setColors(
                r.getColor(R.color.graph_green_color),
                r.getColor(R.color.graph_red_color),
                r.getColor(R.color.app_toolbar_end_color)
        );
        rvItems.setAdapter(adapter);

        // The base class does the loading. withSinglePageData(false) tells it the data is not a
        // single page.
        setURLAndAdapter(new BaseParameters().withURL(url).withBaseRecyclerAdapter(adapter).withSinglePageData(false));
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);

        return v;
    }

    //endregion

    //region #Toolbar Menu

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.act_attendance_status, menu);
        //region >> to hide Regularization menu item
        if (CalnonexApplication.getInstance().getFromPreference(Constants.employee_can_not_apply_regularization,false)){
            // Index 0 is taken to be the regularisation entry, so the order of items in the menu
            // resource matters. The preference defaults to false, which keeps the item visible.
            menu.getItem(0).setVisible(false);
        }
        //endregion
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.atten_status_1) {
            regulariseSelectedDates();
        }

        else if (id == R.id.atten_status_2) {
            // Asks any receiver registered for the "calnonex.refresh" action to reload; this
            // fragment does not reload itself here.
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            getContext().sendBroadcast(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    //endregion


    //region #listener

    private void regulariseSelectedDates() {
        // With nothing selected, the user gets a toast and no screen is opened.
        if (selectedDates.size()>0) {
            regularise(selectedDates);
        }else{
            Constants.Toast(getContext(),getString(R.string.plase_select_dt_regularize));
        }
    }

    @Override
    public void onClicked(int layoutId, String unixDt, ClickListenerInterface.HandleModifyOrCancel handler, int position) {
        // Outside selection mode, a tap on the main row does nothing.
        if (layoutId == R.id.main_layout) {
            if (selectedMode) {
                if (selectedDates.contains(list_item.get(position))) {
                    list_item.get(position).setSelected(false);
                    handler.handle(layoutId, false);
                    selectedDates.remove(list_item.get(position));
                    // Deselecting the last row leaves selection mode, which also hides the
                    // regularise button.
                    if (selectedDates.size() == 0) {
                        ToggleSelectedMode(false);
                    }
                } else {
                    list_item.get(position).setSelected(true);
                    selectedDates.add(list_item.get(position));
                    handler.handle(layoutId, true);
                }
            }
        }
        else if (layoutId == R.id.menu_apply_leave){
            Intent intent = new Intent(getContext(), Request_LeaveBaseCustomJsonRequest.class);
            // unixDt is parsed as a long here, so it must be a decimal number string.
            intent.putExtra(Constants.REQ_LEAVE_UNIX_DATE, Long.valueOf(unixDt));
            getContext().startActivity(intent);
        }
        else if (layoutId == R.id.apply_swap_leave){
            Intent intent = new Intent(getContext(), Request_LeaveBaseCustomJsonRequest.class);
            intent.putExtra(Constants.IS_LEAVE_SWAP, true);

            ClassAttendanceStatus classAttendanceStatus = list_item.get(position);


            // for handling hourly Swap
            if (classAttendanceStatus.isFrom_hours()){
                intent.putExtra(Constants.IS_FROM_HOURS, true);
                intent.putExtra(Constants.FROM_DATE, unixDt);
                intent.putExtra("from_hours", classAttendanceStatus.getFrom_hrs());
                intent.putExtra("to_hours", classAttendanceStatus.getTo_hours());
                intent.putExtra(Constants.SWAP_LEAVE_REQUEST_ID, classAttendanceStatus.getSwap_leave_request_id());
            }
            // for normal full day Swap
            else {
                intent.putExtra(Constants.FROM_DATE, unixDt);
                intent.putExtra(Constants.TO_DATE, unixDt);
            }
            getContext().startActivity(intent);
        }
        else if (layoutId == R.id.menu_regularize){
            // Regularising a single row uses a one-element list on the same path as a multi-date
            // request, and selectedDates is left untouched.
            ArrayList<ClassAttendanceStatus> list= new ArrayList<>();
            list.add(list_item.get(position));
            regularise(list);
        }
        else if (layoutId == R.id.clockin_layout) {
            // If setData throws JSONException, the exception is swallowed and the popup is not
            // shown.
            try {
                CheckInDetailPopup checkInDetailPopup = new CheckInDetailPopup(getContext(),R.style.DragDropDialogTheme);
                checkInDetailPopup.setData(list_item.get(position).getClockin_loc(),true);
                checkInDetailPopup.show();
            } catch (JSONException e) {}
        }
        else if (layoutId == R.id.clockout_layout) {
            try {
                CheckInDetailPopup checkInDetailPopup = new CheckInDetailPopup(getContext(),R.style.DragDropDialogTheme);
                checkInDetailPopup.setData(list_item.get(position).getClockout_loc(),false);
                checkInDetailPopup.show();
            } catch (JSONException e) {}
        }
        else if (layoutId == R.id.clockin_selfie) {
            // The clock-in and clock-out selfie branches differ only in the boolean given for
            // EXTRA_PARAM.
            Intent mIntent = new Intent(getContext(), SlefieViewActivity.class);
            mIntent.putExtra(Constants.EXTRA_PARAM, true);
            mIntent.putExtra(Constants.EXTRA_PARAM_1, unixDt);
            mIntent.putExtra(Constants.EXTRA_PARAM_2, true);
            startActivity(mIntent);
        }
        else if (layoutId == R.id.clockout_selfie) {
            Intent mIntent = new Intent(getContext(), SlefieViewActivity.class);
            mIntent.putExtra(Constants.EXTRA_PARAM, false);
            mIntent.putExtra(Constants.EXTRA_PARAM_1, unixDt);
            mIntent.putExtra(Constants.EXTRA_PARAM_2, true);
            startActivity(mIntent);
        }
    }

    @Override
    public void onLongClicked(int layoutId, String unixDt, ClickListenerInterface.HandleModifyOrCancel handler, int position) {
        // Turns selection mode on and then reuses onClicked. On an unselected main row, the long
        // press selects that row at once. On a row that is already selected, it deselects it, and
        // if that row was the last one, selection mode turns off again. On other layouts,
        // selection mode stays on and the layout's normal action runs.
        ToggleSelectedMode(true);
        onClicked(layoutId, unixDt, handler, position);
    }

    private void regularise(ArrayList<ClassAttendanceStatus> list) {
        Intent intent = new Intent(getContext(), Request_RegularisationBaseCustomJsonRequest.class);
        // The list goes in as a Serializable extra, so its elements are serialized with it.
        intent.putExtra(Constants.REQ_REG_DATE, list);
        getContext().startActivity(intent);
    }

    //endregion

    //region ##override

    @Override
    protected JSONArray getDataJSONArray(JSONObject jo) throws JSONException {
        // Stops the pull-to-refresh spinner as soon as a response is parsed.
        swipeRefreshLayout.setRefreshing(false);
        // If "data" or "attendance" is missing, this throws JSONException.
        JSONArray currentJA = jo.getJSONObject("data").getJSONArray("attendance");

        // When paid_days is present and the month has rows, an extra row is appended at the end.
        // It holds paid_days (-1 if not an int) and the first attendance row's date_timestamp.
        if (jo.getJSONObject("data").has("paid_days") && currentJA.length() > 0){

            JSONObject paidDaysJson = new JSONObject();
            paidDaysJson.put("paid_days",jo.getJSONObject("data").optInt("paid_days", -1));
            paidDaysJson.put("date_timestamp",currentJA.getJSONObject(0).getLong("date_timestamp"));

            // This changes the array taken from the response, so the extra row goes through
            // getJSONClass like any other. With 30 attendance rows, it becomes element 30.
            currentJA.put(paidDaysJson);
        }

        return currentJA;
    }


    @Override
    protected ClassAttendanceStatus getJSONClass(JSONObject jo) throws JSONException {
        // Each element is built here, including the paid-days row appended by getDataJSONArray.
        return new ClassAttendanceStatus(jo,getContext());
    }

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public void clearAndReloadData() {
        // ToggleSelectedMode does not clear the list, so selectedDates is cleared separately. This
        // drops the old selections before the base class reloads.
        ToggleSelectedMode(false);
        selectedDates.clear();
        super.clearAndReloadData();
    }

    //endregion





    //region #helpers methods


    private void ToggleSelectedMode(boolean selectedMode) {
        this.selectedMode = selectedMode;
        setSelView(selectedMode);
    }

    @Override
    public void trackerCode() {
        // The screen name is prefixed with the company name, and the client id is "company-email".
        // mTracker and analytics come from the base class.
        Log.i("Analytics", getCompanyName() + " Screen: Activity Attendance Status Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Attendance Status Page");
        String company = getCompanyName();
        mTracker.set("&cd1", company);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The screen is reported only while the fragment is attached to an activity.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Activity Attendance Status Page", null);
        }


    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button takes up no space.
     */
    public void setSelView(boolean dateMode){
        if (dateMode){
            multiple_options.setVisibility(View.VISIBLE);
        } else{
            multiple_options.setVisibility(View.GONE);
        }

    }

    //endregion
}
