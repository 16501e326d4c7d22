/*
 * Lists schedules fetched from the schedule endpoint as raw JSON objects, using the base recycler
 * activity in single-page mode, and lets the user edit or delete each one. A swipe or an
 * "allSchedules.refresh" broadcast clears and reloads the list. Edit opens
 * ScheduleSettingsActivity with the schedule's id, frequency and value. Delete sends an HTTP
 * DELETE and, on success, drops the row from the list. onClicked records lastId and lastRow before
 * the request, and both deleteSchedule and retryLoadData read them, so a retry resends the delete
 * for the last clicked schedule.
 */
package calnonex.android.act_m_performance.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_m_performance.adapters.Adapter_All_Schedules;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.CustomToast;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class AllSchedulesActivity extends AbstractRecyclerActivity implements ClickListenerInterface.ClickListener,
        BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    Adapter_All_Schedules adapter;
    LoadingLayoutHandler mLayLoading;
    /**
     * Same list object handed to the adapter in loadMyProvisions, so rows read by position in
     * onClicked match what the adapter shows.
     */
    private ArrayList<JSONObject> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_schedules);

        // Built here but registered only in onResume, so broadcasts sent before the first resume
        // are not received.
        all_schedule_handler = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Myapp", "Hello Refresh Schedules Request");
                clearAndReloadData();
            }
        };

        Toolbar tbr = findViewById(R.id.toolbar);
        setSupportActionBar(tbr);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        list = new ArrayList<JSONObject>();
        rvItems = (RecyclerView) findViewById(R.id.listview);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mLayLoading.setReloadHandler(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        // The adapter needs rvItems and list, both assigned above, so this call must stay last.
        loadMyProvisions();
    }

    private void loadMyProvisions() {
        adapter = new Adapter_All_Schedules(rvItems, list, this, this);
        rvItems.setAdapter(adapter);
        // Single-page mode without reversal means one request fills the list in server order,
        // which is why onLoadMore stays empty.
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.M_TEMPLATE_SCHEDULE_URL).withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true).withShowReversed(false));
    }

    @Override
    protected void doWhateverWithList(ArrayList list) {
    }

    @Override
    protected Object getRequiredObject(JSONObject data) throws JSONException {
        // Rows are kept as the JSON objects themselves; onClicked reads schedule_frequency and
        // schedule_value straight from them.
        return data;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This sends "calnonex.refresh", while this activity's own receiver listens for
        // "allSchedules.refresh".
        if (id == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            sendBroadcast(intent);
        }

        // Home finishes the activity but still passes the item on to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Stops the swipe spinner once a response arrives; getJSONArray throws JSONException if
        // "data" is missing or not an array.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    public void onLoadMore(int page, int pageSize) {
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: All Schedules Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: All Schedules Activity");
        String dimensions = getCompanyName();
        mTracker.set("&cd1", dimensions);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "All Schedules Activity", null);
    }

    @Override
    protected void notifyError() {
        // Stops the spinner on a load failure so the user can swipe again.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int height) {
        // The loading view's retry resends the delete for lastId, which onClicked set, rather than
        // reloading the list.
        deleteSchedule(lastId);
    }
    CustomJsonRequest request;
    String lastId;
    JSONObject lastRow;

    @Override
    public void onClicked(int imageResource, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        // Position of the last clicked row.
        current_position = position;
        if (imageResource == R.id.edit) {
            Intent i = new Intent(this, ScheduleSettingsActivity .class);
            i.putExtra("_id", id);
            try {
                // If schedule_frequency is missing, getInt throws before either extra is added. If
                // only schedule_value is missing, the frequency is still passed. Either way the
                // settings screen opens.
                i.putExtra("schedule_frequency", list.get(position).getInt("schedule_frequency"));
                i.putExtra("schedule_value", list.get(position).getInt("schedule_value"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            startActivity(i);
        } else if (imageResource == R.id.delete) {
            lastId = id;
            // Saved by object, not by position, so a row shift while the request runs does not
            // change which row is removed.
            lastRow = list.get(position);
            deleteSchedule(id);
        }
    }

    int current_position;

    @Override
    public void onLongClicked(int imageResource, String id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
    }

    public void deleteSchedule(String schedule_id) {
        // Copied at call time so a later delete click, which overwrites lastRow, cannot change the
        // row this response removes.
        final JSONObject row = lastRow;
        mLayLoading.setStatus(LoadingInterface.STATUS.LOADING, null);

        request = new CustomJsonRequest(Request.Method.DELETE, APIConstants.M_TEMPLATE_SCHEDULE_URL + "/" + schedule_id,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    // A missing status or message throws JSONException, which lands in the RETRY
                    // branch below.
                    if (response.getString("status").equals("success")) {
                        new CustomToast.Builder(AllSchedulesActivity.this)
                                .text(getString(R.string.schedule_deleted_successfully))
                                .textColor(Color.WHITE).backgroundColor(Color.GREEN)
                                .show();
                        // Removes the row object saved when delete was clicked, if it is still listed.
                        list.remove(row);
                        // JSONObject does not override equals, so remove matches by identity.
                        // After a reload the list holds new objects and nothing is removed.
                        adapter.notifyDataSetChanged();
                    } else {
                        Constants.showError(AllSchedulesActivity.this, response.getString("message"));
                    }
                    // Set both after a delete and after a refused one; only a parse failure or a
                    // network error leaves RETRY showing.
                    mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AllSchedulesActivity.this));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLayLoading.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    BroadcastReceiver all_schedule_handler;

    @Override
    public void onRefresh() {
        clearAndReloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps a second onResume from registering the receiver twice. The
        // call throws when nothing is registered, and that exception is ignored.
        try { unregisterReceiver(all_schedule_handler); } catch (Exception e) {}
        try {
            // From API 33 the exported flag is passed explicitly, so broadcasts with this action
            // from other apps are also delivered.
            if(Build.VERSION.SDK_INT>=33){
                registerReceiver(all_schedule_handler, new IntentFilter("allSchedules.refresh") , Context.RECEIVER_EXPORTED);
            }else{
                registerReceiver(all_schedule_handler, new IntentFilter("allSchedules.refresh"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // The receiver stays registered across onPause and is released only here, so it also fires
        // while the activity is in the background.
        super.onDestroy();
        try {
            unregisterReceiver(all_schedule_handler);
        } catch (Exception e) {
        }
    }
}
