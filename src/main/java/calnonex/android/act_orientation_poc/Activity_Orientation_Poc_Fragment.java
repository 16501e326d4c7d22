/*
 * Shows orientation tasks for a date range, with a status spinner to filter them and a way to mark
 * a task done. onCreateView sets the date picker to the current week and calls loadPocData, which
 * builds the adapter and gives a from/to URL to the base recycler fragment; the fetched rows come
 * back through getDataJSONArray and doWhateverWithList, which keeps them in all_items for filter.
 * Changing either date rebuilds the URL and reloads, and pull-to-refresh reloads and resets the
 * spinner to its first entry. Tapping a row's close icon asks for confirmation, sends a PUT with
 * status 2, and on success marks that row's status as "2" locally.
 */
package calnonex.android.act_orientation_poc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_okr.interfaces.onDateChanged;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.DateS2E;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Activity_Orientation_Poc_Fragment extends AbstractRecyclerFragment<JSONObject>
        implements ClickListenerInterface.ClickListener,SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemSelectedListener , onDateChanged {

    /**
     * Endpoint for the task list; loadPocData and callData append from and to, both in seconds.
     */
    String base_url = APIConstants.ORIENTATION_POC_TASKS;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listview;
    ArrayList<JSONObject> list_item;
    /**
     * Holds the list the base fragment delivers in doWhateverWithList; filter always starts from
     * it, so the spinner narrows the full fetch rather than an earlier filtered result. It is null
     * until the first load arrives.
     */
    ArrayList<JSONObject> all_items;
    AdapterOrientationPoc adapter;
    Context context;
    private DateS2E s2e;
    private Spinner status;

    public Activity_Orientation_Poc_Fragment() {
    }


    public static Activity_Orientation_Poc_Fragment newInstance() {
        return new Activity_Orientation_Poc_Fragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        View main_view = inflater.inflate(R.layout.adapt_card_orientation_poc, container, false);

        list_item = new ArrayList<>();
        swipeRefreshLayout = (SwipeRefreshLayout) main_view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        s2e = (DateS2E) main_view.findViewById(R.id.s2e);
        status = (Spinner) main_view.findViewById(R.id.status);

        listview = (RecyclerView) main_view.findViewById(R.id.listview);

        s2e.setDateChanged(this);
        s2e.setHint(getResources().getString(R.string.start_date),getResources().getString(R.string.end_date));
        s2e.setLimit(0);
        Calendar com_1 = Calendar.getInstance();
        Calendar com_2 = Calendar.getInstance();

        // DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so com_1 moves to Monday and com_2 to the
        // Sunday after it. For a Wednesday (4), com_1 moves by 2-4=-2 and com_2 by 1+7-4=+4. On a
        // Sunday (1), the moves are +1 and +7, so the range is the coming week.
        int today = com_1.get(Calendar.DAY_OF_WEEK);
        com_1.add(Calendar.DATE, Calendar.MONDAY-today);
        com_2.add(Calendar.DATE, Calendar.SUNDAY+7-today);
        // Millis are divided by 1000 because timeStampToDate is given seconds here, as in the
        // request URLs.
        s2e.setValues(Constants.timeStampToDate(com_1.getTimeInMillis() / 1000, Constants.DD_MM_YYYY), Constants.timeStampToDate(com_2.getTimeInMillis() / 1000, Constants.DD_MM_YYYY));

        // Entry 0 of this array means no filter; any other entry's index is compared with each
        // row's "type" in filter.
        ArrayAdapter<String> statusARA = new ArrayAdapter<String>(getContext(), R.layout.custom_spinner_dropdown_item, getResources().getStringArray(R.array.orientation_status_items));
        status.setAdapter(statusARA);
        status.setOnItemSelectedListener(this);
        setHasOptionsMenu(true);
        // Must run after setValues so that the first request uses the week range set above.
        loadPocData();
        return main_view;
    }

    @Override
    public void onClicked(int id, String _id, ClickListenerInterface.HandleModifyOrCancel viewHolder, int position) {
        if (id==R.id.status_close) {
            // The position comes from the view holder and indexes list_item; the two ids read here
            // identify the task in the update request.
            JSONObject object = list_item.get(position);
            showAleart(object.optString("employees_orientation_id"),object.optString("orientation_schedule_id"),position);
        }
    }

    @Override
    public void onLongClicked(int id, String _id, ClickListenerInterface.HandleModifyOrCancel viewHolder, int position) {

    }

    /**
     * Only the positive button starts the request; the negative button just closes the dialog.
     */
    public void showAleart(final String _id, final String _id1,final int position){

        new AlertDialog.Builder(getContext())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Update Status")
                .setMessage("Are you sure you want to Update this Task status?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upDateStatus(_id, _id1,position);
                    }})
                .setNegativeButton("No", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Builds a PUT body with the two ids and status 2, then sends it through the application's
     * request queue under the tag "upDateStatus".
     */
    private void upDateStatus(String _id, String _id1, final int position) {

        JSONObject object = new JSONObject();
        try {
            object.put("employees_orientation_id",_id);
            object.put("orientation_schedule_id",_id1);
            object.put("status",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = APIConstants.ORIENTATION_UPDATE_STATS;

        Log.d("Activity_Orientation_Poc_Fragment", "URL "+url);
        CustomJsonRequest mCustomRequest = new CustomJsonRequest(Request.Method.PUT, url, object, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Responses without "status" are ignored. "success" updates the row; any other
                // value shows the server's "message". If reading either field throws, a generic
                // toast is shown instead.
                if (response.has("status")){
                    try {
                        if (response.getString("status").equals("success")){
                            changeStatus(position);
                        } else{
                            Constants.Toast(getContext(), response.getString("message"));
                        }
                    }catch (Exception e){
                        Constants.Toast(getContext(),"Error while updating");
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error,getContext()));
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(mCustomRequest, "upDateStatus");
    }

    /**
     * Changes the task object already held in list_item instead of refetching, then
     * notifyDataSetChanged rebinds the rows. The string "2" still reads as 2 in the adapter
     * because optInt converts numeric strings.
     */
    private void changeStatus(int position) {
        JSONObject object = list_item.get(position);
        try {
            object.put("status","2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends a screen view that carries the company name as custom dimension 1 and a client id of
     * company and email. The second analytics call needs an attached activity, so it is skipped
     * when getActivity returns null.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName()  + " Screen: Activity Asset Page");
        mTracker.setScreenName(getCompanyName()  + " Screen: Activity Asset Page");
        String companyname = getCompanyName();
        mTracker.set("&cd1", companyname);
        mTracker.setClientId(getCompanyName()  + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if( getActivity() != null ){
            analytics.setCurrentScreen( getActivity(), "Activity Asset Page", null);
        }
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stops the pull-to-refresh spinner when a response arrives; getJSONArray throws if "data"
        // is missing.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected void notifyError() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Stores the base fragment's list by reference, not as a copy, for later filtering.
     */
    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list_item) {
        this.all_items = list_item;
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject o) throws JSONException {
        return o;
    }

    private void loadPocData() {
        adapter = new AdapterOrientationPoc(listview, list_item, this,this);
        Resources res = getResources();
        adapter.setColors(res.getColor(R.color.graph_green_color), res.getColor(R.color.graph_red_color), res.getColor(R.color.graph_orange_color));
        listview.setAdapter(adapter);
        // Both calendar values are millis divided by 1000, so the query carries seconds.
        String url = base_url + "?"+"from="+s2e.getCalendar1()/1000+"&to="+s2e.getCalendar2()/1000;
        setURLAndAdapter(new BaseParameters().withURL(url).withBaseRecyclerAdapter(adapter).withSinglePageData(true).withShowReversed(false).withIWillHandleMySelf());
    }

    @Override
    public void onRefresh() {
        // Reloads with the current URL, and resetting the spinner to entry 0 makes the next filter
        // show every row.
        clearAndReloadData();
        status.setSelection(0);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_data_loading_err);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_data_exists);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        filter(all_items);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when both the request code and the result code equal 1.
        if (requestCode==1 && resultCode==1){
            clearAndReloadData();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStartDateChanged(String selected_start_date) {
        callData();
    }

    @Override
    public void onEndDateChanged(String selected_end_date) {
        callData();
    }

    /**
     * Builds the same from/to URL as loadPocData from the picker's current values, then clears the
     * list and reloads from it.
     */
    private void callData() {
        String url = base_url+ "?"+"from="+s2e.getCalendar1()/1000+"&to="+s2e.getCalendar2()/1000;
        clearAndReloadDataWithURL(url);
    }

    /**
     * At position 0 the whole list goes to the adapter. Otherwise only rows whose integer "type"
     * equals the position are kept; at position 2, only type 2 rows remain. If any row lacks a
     * numeric "type", getInt throws and the adapter is not updated at all.
     */
    public void filter(ArrayList<JSONObject> items) {
        try {
            int selectedItemPosition = status.getSelectedItemPosition();
            if (selectedItemPosition ==0){
                adapter.updateFilterData(items);
            }else{
                ArrayList<JSONObject> sub = new ArrayList<>();
                for(int i=0;i<items.size();i++){
                    JSONObject appliedObj = items.get(i);
                    if ( appliedObj.getInt("type") == selectedItemPosition){
                        sub.add(appliedObj);
                    }
                }
                adapter.updateFilterData(sub);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
