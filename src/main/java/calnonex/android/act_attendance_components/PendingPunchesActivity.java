/*
 * Lists punches saved on the device from the last 24 hours and syncs them to the server one at a
 * time. checkAndUpdate takes the first entry and ClockInOut posts it. On success the punch is
 * marked synced, and a second later the list is reloaded and checkAndUpdate runs again, so the
 * chain repeats until nothing is left or a send fails. A failed send shows a network dialog, with
 * at most one open at a time. When the local count reaches zero, a "punch.refresh" broadcast is
 * sent; the receiver registered in onResume catches it and reloads the list. The static methods
 * also run with no screen, using a fresh database read.
 */
package calnonex.android.act_attendance_components;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.database.DbForLocalClockIn;
import calnonex.android.receivers.NetworkReceiver;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class PendingPunchesActivity extends AbstractActBaseCustomJsonRequest {
 /**
  * Null until the first non-empty load; after that, updateList replaces it on each reload.
  */
 AdapterPendingPunches adapter;
    DbForLocalClockIn db;

    /**
     * The list the Sync sends from: its first element is the next punch to post, and only
     * updateList refreshes it.
     */
    private ArrayList<LocationWithTime> list;
    /**
     * Reacts to "punch.refresh", sent by ClockInOut once the local count hits zero, by reloading
     * the list.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateList();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_punches);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        list = new ArrayList<>();
        rvItems = findViewById(R.id.listview);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvItems.setLayoutManager(linearLayoutManager);
        db = new DbForLocalClockIn(this);
        // Times are in epoch seconds, so the cutoff is 86,400 s back: for now = 1,000,000 the
        // query takes punches from 913,600 on.
        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        long dayBefore = now - 24 * 60 * 60;
        list = db.getAllPathPointsIn24Hr(dayBefore);

        // The adapter is built here only for a non-empty list; an empty one just shows the no-data
        // view.
        if (list.size() > 0) {
            findViewById(R.id.no_data).setVisibility(View.GONE);
            adapter = new AdapterPendingPunches(this, list);
            rvItems.setAdapter(adapter);
        } else {
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }


        findViewById(R.id.sync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndUpdate();
            }
        });
    }

    public void updateList() {
        // Skips calls that arrive before onCreate has set up the list and database.
        if (list == null || db == null)
            return;

        long now = Calendar.getInstance().getTimeInMillis() / 1000;
        long dayBefore = now - 24 * 60 * 60;
        list = db.getAllPathPointsIn24Hr(dayBefore);
        // The adapter holds the previous list, so bind the fresh one
        adapter = new AdapterPendingPunches(this, list);
        rvItems.setAdapter(adapter);
        if (list.size() > 0) {
            findViewById(R.id.no_data).setVisibility(View.GONE);
        } else {
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Refresh only sends a "calnonex.refresh" broadcast; this class registers no receiver for
        // that action.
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
    public void trackerCode() {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int redirected) {

    }


    /**
     * Posts one stored punch. _id and time identify the local row to mark as synced, screen may be
     * null, and caller is passed through to the request.
     */
    public static void ClockInOut(final Context context, final CallLoginActivity caller, final PendingPunchesActivity screen, JSONObject object, final int _id, final long time) {
        // The POST below carries the stored punch JSON.
        Log.i("Myapp", "Json object " + (object == null ? "" : object.toString()));
        final DbForLocalClockIn db = new DbForLocalClockIn(context);
        // Send the stored punch to the server (POST)
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Punch In info Loading... " + response.toString());
                        try {
                            // If the status is "error", nothing is marked and nothing is
                            // scheduled, so the chain stops here. A response without status makes
                            // getString throw; the outer catch swallows that, with the same
                            // result.
                            if (!response.getString("status").equals("error")) {
                                // Mark this punch as synced
                                db.updateSyncedPunches(_id, time);

                                // 1 s later the list is read again without the punch just
                                // synced, and the next one is sent.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (screen != null)
                                            screen.updateList();
                                        checkAndUpdate(context, caller, screen);
                                    }
                                }, 1000);

                                // Checked right after marking, so the broadcast goes out when this
                                // punch was the last one counted in the database.
                                if (db.getDataCount() == 0) {
                                    try {
                                        // Notify listeners that all punches are synced
                                        Intent intent = new Intent();
                                        intent.setAction("punch.refresh");
                                        context.sendBroadcast(intent);
                                    } catch (Exception e) {
                                        Constants.Toast(context, e.getMessage());
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The showPopup check keeps failures that arrive while the dialog is open from
                // opening another; finishing screens are skipped.
                if (screen != null && screen.showPopup && !screen.isFinishing())
                    screen.showDialog();
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, caller);
        // 20 s timeout with 0 retries. A failed send is retried only when the user taps sync
        // again or the network comes back.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued under the tag "local_punch".
        CalnonexApplication.getInstance().addToRequestQueue(request, "local_punch");
    }

    /**
     * False while the network dialog is showing; showDialog clears it, and the dismiss listener
     * sets it back.
     */
    boolean showPopup = true;
    public void showDialog() {
        showPopup = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.network_issue));
        builder.setMessage(getResources().getString(R.string.your_attendance_will_be_automatically_synced_when_you_are_back_online));
        builder.setPositiveButton(getResources().getString(R.string.got_it), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        // Resetting the flag on dismiss, not on the button, also covers back-press and
        // outside-touch dismissals, so a later failure can show the dialog again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                showPopup = true;
            }
        });
        dialog.show();
    }

    RecyclerView rvItems;

    /**
     * Uses this activity as context, caller and screen, so the sync reads the in-memory list and
     * updates this screen.
     */
    public void checkAndUpdate() {
        checkAndUpdate(this, this, this);
    }

    /**
     * The Sync: sends only the first entry of the screen's list. An empty list unregisters the
     * network receiver and shows the no-data view. The attendance card's network receiver runs the
     * same when the network is back, with no screen (null) and the punches of the last 24 hours.
     */
    public static void checkAndUpdate(Context context, CallLoginActivity caller, PendingPunchesActivity screen) {
        // With a screen, the in-memory list is used as last loaded; without one, the database is
        // read with the same 24-hour cutoff as onCreate.
        ArrayList<LocationWithTime> list = screen != null ? screen.list
                : new DbForLocalClockIn(context).getAllPathPointsIn24Hr(Calendar.getInstance().getTimeInMillis() / 1000 - 24 * 60 * 60);
        if (list.size() > 0) {
            LocationWithTime locationModel = list.get(0);
            try {
                // Stored data that is not valid JSON is logged and nothing is sent. That entry
                // stays first, so each later Sync stops on it again.
                ClockInOut(context, caller, screen, new JSONObject(locationModel.getData()), locationModel.getId(), locationModel.getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (screen != null) {
            screen.UnRegister();
            screen.findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }
    }

    public void UnRegister() {
        // Android throws IllegalArgumentException when asked to unregister a receiver that is not
        // registered; that case is caught and ignored here.
        NetworkReceiver networkReceiver = new NetworkReceiver();
        try {
            unregisterReceiver(networkReceiver);
        } catch (IllegalArgumentException ill) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering first keeps repeated onResume calls from registering the receiver twice;
        // the error on the first pass is ignored.
        try { unregisterReceiver(broadcastReceiver); } catch (Exception e) {}
        try {
            // From API 33 on, the export flag is passed at registration; older versions have no
            // such parameter.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(broadcastReceiver, new IntentFilter("punch.refresh"),RECEIVER_EXPORTED);
            } else {
                registerReceiver(broadcastReceiver, new IntentFilter("punch.refresh"));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Releases the punch.refresh receiver; an exception if it was never registered is
            // ignored.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        }
    }
}
