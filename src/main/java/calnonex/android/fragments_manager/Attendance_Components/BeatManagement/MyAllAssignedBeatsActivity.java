/*
 * Lists the beats a manager has assigned. The base AbstractRecyclerActivity loads them as a single
 * page from the beats endpoint into Adapter_MyAllAssignedBeats. The list built in onCreate is
 * handed to the adapter, and onClicked and deleteBeat read rows from it by the position the
 * adapter reports. Edit opens ScheduleCheckIn with the selected beat's JSON, while delete sends a
 * DELETE request for that beat's id. Swipe-to-refresh clears and reloads the data, and the spinner
 * stops both when a response is parsed and when loading fails.
 */
package calnonex.android.fragments_manager.Attendance_Components.BeatManagement;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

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
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments_manager.Attendance_Components.ScheduleCheckIn;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

/**
 * <p>
 * Activity used to show all the assigned beats checkins created by this manager {@link Adapter_MyAllAssignedBeats}
 * This activity also has an option to assign new manager checkins as well as edit or delete them.
 * </p>
 */
public class MyAllAssignedBeatsActivity extends AbstractRecyclerActivity
        implements ClickListenerInterface.ClickListener, BaseRecyclerAdapter.LoadNewData, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created before loadAssignedBeats so the adapter is built with it; onClicked and deleteBeat
     * index into it with positions the adapter reports.
     */
    private ArrayList<JSONObject> list;
    Adapter_MyAllAssignedBeats adapter;
    RecyclerView rvItems;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read from the launching intent and forwarded unchanged to ScheduleCheckIn when assigning new
     * beats; it is null if the extra is absent.
     */
    String manager_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_lay_helpdesk);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        list = new ArrayList<>();
        rvItems = (RecyclerView) findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);

        manager_url = getIntent().getStringExtra(Constants.URL);
        TextView create_new_ticket = (TextView) findViewById(R.id.create_new_ticket);
        create_new_ticket.setVisibility(View.VISIBLE);
        create_new_ticket.setText(getResources().getString(R.string.assign_beats));
        create_new_ticket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAllAssignedBeatsActivity.this, ScheduleCheckIn.class);
                intent.putExtra(Constants.URL, manager_url);
                startActivity(intent);
            }
        });
        // Must run after rvItems and list are set, since it builds the adapter from both.
        loadAssignedBeats();
    }

    private void loadAssignedBeats() {
        adapter = new Adapter_MyAllAssignedBeats(rvItems, list, this, this);
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.FRAG_ATTENDANCE_MAN_BEATS_GET)// url to load stuff
                .withBaseRecyclerAdapter(adapter) // base recycler object
                .withSinglePageData(true) // if we should load only the json obj data
                .withShowReversed(false)); //should show reversed
    }

    /**
     * Inflates the refresh menu for this page.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.act_menu_refresh, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh only sends the "calnonex.refresh" broadcast; nothing reloads here directly.
        if (id == R.id.refresh) {
            Intent intent = new Intent();
            intent.setAction("calnonex.refresh");
            sendBroadcast(intent);
        }
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Runs on each successful load, so this is where a pull-to-refresh spinner stops. A
        // response without a "data" array throws to the caller.
        swipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected void doWhateverWithList(ArrayList list) {

    }

    @Override
    protected Object getRequiredObject(JSONObject response) throws JSONException {
        // The whole response is returned as the required object, unchanged.
        return response;
    }

    @Override
    public void trackerCode() {
        // The screen name and client id are both prefixed with the company name; the client id
        // joins it to the user's email with a hyphen, e.g. X and y give X-y.
        Log.i("Analytics", getCompanyName() + " Screen: MyAllAssignedBeatsActivity Activity");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "MyAllAssignedBeatsActivity Activity");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "MyAllAssignedBeatsActivity Activity", null);
    }

    @Override
    public void onClicked(final int identifier, final String id, final ClickListenerInterface.HandleModifyOrCancel handler, final int pos) {
        if (identifier == R.id.edit) {
            Intent intent = new Intent(MyAllAssignedBeatsActivity.this, ScheduleCheckIn.class);
            // Edit sends the full beat JSON from the list as a string extra, not just the id, so
            // ScheduleCheckIn receives the existing data.
            intent.putExtra(Constants.EXTRA_PARAM, list.get(pos).toString());
            startActivity(intent);
        } else if (identifier == R.id.delete) {
            deleteBeat(id, pos);
        }
    }

    @Override
    public void onLongClicked(int identifier, String id, ClickListenerInterface.HandleModifyOrCancel handler, int position) {

    }

    public void deleteBeat(final String id, final int pos) {
        // Deletes by appending the beat id to the same endpoint used for loading, e.g. id 42 gives
        // the base URL followed by /42.
        String url = APIConstants.FRAG_ATTENDANCE_MAN_BEATS_GET + "/" + id;
        // The row object is captured before the request so the response can find its current
        // index, even if the list shifted while the request was in flight.
        final JSONObject row = list.get(pos);
        // 3 is the DELETE request method
        final CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.DELETE, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    // Only a "success" status removes the row. Any other status shows the server's
                    // message, and a response missing status or message shows the generic failure
                    // toast.
                    if (response.getString("status").equals("success")) {
                        showToast(true);
                        // Removes the row that holds this beat now, if it is still in the list.
                        int currentPos = list.indexOf(row);
                        if (currentPos != -1)
                            adapter.deleteData(currentPos);
                    } else {
                        Constants.showError(MyAllAssignedBeatsActivity.this, response.getString("message"));
                    }
                } catch (JSONException e) {
                    showToast(false);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToast(false);
            }
        }, this);
        // Queued on the application-wide request queue; a network or server error reaches the
        // error listener and shows the failure toast.
        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "NO Data");
    }

    public void showToast(boolean success) {
        if (success) {
            Constants.showSuccess(MyAllAssignedBeatsActivity.this, this.getResources().getString(R.string.beat_checkin_deleted));
        } else {
            Constants.showError(MyAllAssignedBeatsActivity.this, this.getResources().getString(R.string.issue_occurred_while_deleting));
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int currentSize) {

    }

    @Override
    protected void notifyError() {
        // Stops the refresh spinner when a load fails, since getDataJSONArray is not reached in
        // that case.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh clears the current rows and fetches them again through the base
        // activity.
        clearAndReloadData();
    }
}
