/*
 * Runs as a periodic WorkManager job that, for a logged-in user, either replays punches stored
 * offline or pings the server and uploads stored path points. doWork picks the branch from the
 * stored reporting method. Gates kept in preferences as epoch seconds (last ping, last sync) limit
 * how often each branch does network work. Requests go through the app's Volley queue and finish
 * after doWork has returned. Offline punches are sent one at a time, and each success schedules
 * the next one second later until the local table is empty.
 */
package calnonex.android.NewMode;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.android.QandleVolley.request.JsonObjectRequest;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_attendance_components.LocationWithTime;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForAutoClockIn;
import calnonex.android.database.DbForLocalClockIn;
import calnonex.android.fragments.Attendance_Components.Clock.Class_location;
import calnonex.android.fragments.Attendance_Components.LoginRequiredNotification;
import calnonex.android.fragments.Attendance_Components.PunchNotificationPublisher;
import calnonex.android.sos.LocationWithAddress;
import calnonex.android.sos.SOS_SERVICE;
import calnonex.android.sos.SOS_WORKER;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonArrayResJsonObjectRequest;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Implements CallLoginActivity so the custom request classes can report token refresh outcomes
 * back to this worker; only refresh failure and login start act here.
 */
public class MyWorker extends Worker implements CallLoginActivity {
    private static final String TAG = "MyWorker";
    /**
     * Context from the constructor, used in the response callbacks for resources and WorkManager.
     */
    Context myContext;
    /**
     * Volley queue tag for the status ping request.
     */
    private static String tag_json_obj = "ping_data";
    /**
     * Auto clock-in database, assigned only in startAutoClockInFun; checkAndAutoClockOut and
     * clearPathData rely on that assignment having run first.
     */
    DbForAutoClockIn db;

    public MyWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        myContext = context;
    }

    /**
     * Guards postPathStatus so one path upload at a time is in flight from this worker instance;
     * it is cleared when a request is queued and set again in both the success and error
     * listeners.
     */
    boolean canReq = true;

    @Override
    public Result doWork() {
        Log.d(TAG, "Job Started! " + Calendar.getInstance().getTimeInMillis() + "");

        // Any reporting method other than "offline", including an unset one (empty default), takes
        // the auto clock-in branch.
        if (Preferences.readString(getApplicationContext(), Constants.REPORTING_METHOD, "").equals("offline")) {
            startLocalPunchFun();
        } else {
            startAutoClockInFun();
        }

        // Success is returned whatever the queued requests later do, so WorkManager does not retry
        // this run.
        return ListenableWorker.Result.success();
    }

    @Override
    public void onStopped() {
        Log.d(TAG, "Job cancelled!");
        super.onStopped();
    }

    /**
     * Cancels every request carrying the tag, including each one enqueued by repeated
     * startMyWorker calls.
     */
    public static void stopMyWorker(Context context) {
        // The periodic work is enqueued with a tag, not as unique work
        WorkManager.getInstance(context).cancelAllWorkByTag("MyWorker");
    }

    /**
     * Each call enqueues a new periodic request under the tag; as this is not unique work, two
     * calls give two schedules. 15 minutes is WorkManager's minimum periodic interval.
     */
    public static void startMyWorker(Context context) {
        PeriodicWorkRequest myWorker = new PeriodicWorkRequest
                .Builder(MyWorker.class, 15 * 60 * 1000, TimeUnit.MILLISECONDS)
                .setConstraints(Constraints.NONE).addTag("MyWorker")
                .build();

        WorkManager.getInstance(context).enqueue(myWorker);
    }

    /**
     * Offline branch: at most once per 600 seconds, and only when a network is connected, starts
     * replaying stored punches. It returns false in every case.
     */
    public boolean startLocalPunchFun() {
        if (getApplicationContext() == null)
            return false;

        // An empty user ID means no user is logged in, so nothing is synced.
        String userId = CalnonexApplication.getInstance()
                .getFromPreference(Constants.LOGIN_USER_ID, "");

        if (!Constants.TextUtils_isEmpty(userId)) {
            // LAST_SYNC_TIME is shared with the online branch and held in seconds; e.g. last sync
            // 1000 and now 1700 gives 700 > 600, so the replay runs.
            long lastSyncTime = Preferences.readLong(getApplicationContext(), Constants.LAST_SYNC_TIME, 0);
            long currentTimeSeconds = (System.currentTimeMillis() / 1000);

            if (currentTimeSeconds - lastSyncTime > 600) {
                // The timestamp is written before the online check, so a run without network still
                // uses up the 10-minute window.
                Preferences.writeLong(getApplicationContext(), Constants.LAST_SYNC_TIME, currentTimeSeconds);
                DbForLocalClockIn db = new DbForLocalClockIn(getApplicationContext());

                if (isOnline(getApplicationContext()))
                    checkAndUpdate(db);
            }
        }

        return false;
    }

    /**
     * Online branch with two independent gates on epoch seconds: a status ping after 30 minutes
     * and a path upload after 15 minutes. Returns false in every case.
     */
    public boolean startAutoClockInFun() {
        Log.d(TAG, DateFormat.getDateTimeInstance().format(new Date()));
        JSONObject jsonObject = new JSONObject();

        String userId = CalnonexApplication.getInstance()
                .getFromPreference(Constants.LOGIN_USER_ID, "");

        if (Constants.TextUtils_isEmpty(userId)) {
            return false;
        }

        // Both stamps default to 0, so on a first run both elapsed values exceed their thresholds
        // and both steps run.
        long lastPingTime = Preferences.readLong(getApplicationContext(), Constants.LAST_PING_TIME, 0);
        long lastSyncTime = Preferences.readLong(getApplicationContext(), Constants.LAST_SYNC_TIME, 0);
        long currentTimeSeconds = (System.currentTimeMillis() / 1000);

        Log.d(TAG, "Time data " + currentTimeSeconds
                + " --> " + lastPingTime
                + " --> " + lastSyncTime);

        // E.g. now 10000 and last ping 8000 gives 2000 > 1800, so the ping is built and sent and
        // LAST_PING_TIME becomes 10000.
        if (currentTimeSeconds - lastPingTime > 30 * 60) {
            // The db field is set here before checkAndAutoClockOut, which inserts its clock-out
            // row into it.
            db = DbForAutoClockIn.getInstance(getApplicationContext());

            checkAndAutoClockOut(getApplicationContext());

            Preferences.writeLong(getApplicationContext(), Constants.LAST_PING_TIME, currentTimeSeconds);
            try {
                jsonObject.put("employee_code", userId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // is_logged_in is the inverse of FIRST_SYNC, which defaults to true and is set
                // true again by startLoginAct.
                jsonObject.put("is_logged_in", !Preferences.readBoolean(getApplicationContext(), "FIRST_SYNC", true));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Reports how many stored auto clock-in rows still wait to be synced.
                jsonObject.put("data_to_be_synced", db.getDataCount());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("is_loc_avail", isLocationEnabled(getApplicationContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("is_loc_tracking", (Preferences.readBoolean(getApplicationContext(), Constants.AUTO_CHECKIN_ENABLED, false)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The shift end time is stored as a string of seconds, "0" when no shift is
                // active.
                String time = Preferences.readString(getApplicationContext(), Constants.AutoCheckInShiftTime, "0");
                jsonObject.put("shift_end_time", Long.parseLong(time));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Only the most recent stored entry is summarized; an empty table sends
                // placeholder text instead.
                ArrayList<LocationWithAddress> respond = db.getLastStoredValue();
                if (respond.size() > 0) {
                    jsonObject.put("last_clock_status", respond.get(0).dataForPing());
                } else {
                    jsonObject.put("last_clock_status", "No Data available");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                jsonObject.put("is_main_app", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "Time data " + jsonObject.toString());

            // The ping response is only logged; a failed ping keeps the new LAST_PING_TIME, so the
            // next attempt waits another 30 minutes.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    APIConstants.PING_TO_SERVER, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                }
            });
            CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
        }

        // E.g. now 10000 and last sync 9000 gives 1000 > 900, so a batch of stored path points is
        // uploaded.
        if (currentTimeSeconds - lastSyncTime > 15 * 60) {
            Preferences.writeLong(getApplicationContext(), Constants.LAST_SYNC_TIME, currentTimeSeconds);

            db = DbForAutoClockIn.getInstance(getApplicationContext());
            // The limit of 100 bounds one upload; further points wait for later runs.
            ArrayList<LocationWithAddress> points = db.getAllPathPointsLimit100();

            if (points.size() > 0) {
                // The last point's database ID and shift end time are handed on to clearPathData
                // after a successful upload.
                postPathCheckInJSON(points, points.get(points.size() - 1).getDatabaseID()
                        , points.get(points.size() - 1).getShift_end_time());
            }
        }

        return false;
    }

    /**
     * No active network gives false.
     */
    public boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Sends only the oldest pending punch; its success callback calls this again after one second,
     * so punches go out one at a time. Once the count is zero, the unique work named
     * "my-unique-name" is cancelled.
     */
    public void checkAndUpdate(DbForLocalClockIn db) {
        if (db.getDataCount() > 0) {
            LocationWithTime obj = db.getFirstPendingItem();
            try {
                // The stored data string is parsed back into the request body; id and time are
                // kept to mark the row synced and cancel its reminder alarm.
                ClockInOut(new JSONObject(obj.getData()), obj.getId(), obj.getTime(), db);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            WorkManager.getInstance(myContext).cancelUniqueWork("my-unique-name");
        }
    }

    /**
     * When an auto clock-in shift has run past its clock-out delay, records a clock-out at the
     * last selected saved location, resets the auto clock-in preferences and starts the SOS
     * service.
     */
    private void checkAndAutoClockOut(Context context) {
        long shiftTime = Long.parseLong(Preferences.readString(context, Constants.AutoCheckInShiftTime, "0"));
        Log.i("Myapp", "Checking for AutoClockOut " + (shiftTime + 60 * 60 * 4) + " " + System.currentTimeMillis() / 1000);

        // The delay defaults to 4 hours (14400 s); e.g. shift time 1000 and now 16000 gives 14400
        // + 1000 = 15400 < 16000, so the clock-out runs.
        long autoOut = Preferences.readLong(context, Constants.Auto_Clockin_Clockout_after_Hour, 60 * 60 * 4);

        // A shift time of 0 means no active shift, so nothing happens.
        if (shiftTime > 0 && autoOut + shiftTime < System.currentTimeMillis() / 1000) {
            int selectedLoc = Preferences.readInteger(context, Constants.AutoCheckInLastSelPoint, -1);
            ArrayList<Class_location> locations = new ArrayList<>();

            String locString = Preferences.readString(context, Constants.AutoCheckInLoc, "[]");
            try {
                // If parsing fails partway, the list keeps the locations read so far, or stays
                // empty, and the index check below handles it.
                JSONArray loc = new JSONArray(locString);
                for (int k = 0; k < loc.length(); k++) {
                    locations.add(new Class_location(loc.getJSONObject(k)));
                }
            } catch (JSONException e) {
            }

            // An index past the list, e.g. 3 with two saved locations, counts as no selection: no
            // clock-out row is inserted, but the reset below still happens.
            if (selectedLoc >= locations.size()) {
                selectedLoc = -1;
            }

            if (selectedLoc != -1) {

                long autoTime = Preferences.readLong(context, Constants.AutoCheckInLastSelLocTime, 0);
                String shiftId = Preferences.readString(context, Constants.AutoCheckInShiftID, "");
                long shiftDate = Preferences.readLong(context, Constants.AutoCheckInShiftDate, 0);

                LocationWithAddress addInfo = new LocationWithAddress();

                addInfo.setLocation(locations.get(selectedLoc).getLocation(), locations.get(selectedLoc).getAddr());
                // The clock-out point comes from a saved location, not a live fix, and gets a
                // fixed accuracy of 1.
                addInfo.getLocation().setAccuracy(1);
                addInfo.setIscheckIn(false);
                addInfo.setShift_end_time(shiftTime);
                addInfo.setShift_id(shiftId);
                addInfo.setShift_date(shiftDate);

                // With no saved selection time the timestamp is not set here.
                if (autoTime > 0) {
                    addInfo.setTimestamp(autoTime);

                }

                db.insertFastCheck(context, addInfo);
                Log.i("Myapp", "AUTOCHECKIN->Added->" + addInfo.getAddress());
            }

            // Notifies receivers of the refresh action that auto clock-in has ended.
            Intent intent = new Intent();
            intent.setAction("calnonex.refreshAutoClockIn");
            context.sendBroadcast(intent);

            // Turning auto check-in off and zeroing the shift time makes later runs skip this
            // block until a new shift is stored.
            Preferences.writeBoolean(context, Constants.AUTO_CHECKIN_ENABLED, false);
            Preferences.writeInteger(context, Constants.AutoCheckInLastSelPoint, -1);
            Preferences.writeLong(context, Constants.AutoCheckInLastSelLocTime, 0);
            Preferences.writeString(context, Constants.AutoCheckInShiftTime, String.valueOf(0));
            Preferences.writeString(getApplicationContext(), Constants.AutoCheckInShiftID, "");
            Preferences.writeLong(getApplicationContext(), Constants.AutoCheckInShiftDate, 0);


            // This intent is used only on the pre-Android 12 branches below.
            Intent intent2 = new Intent(context, SOS_SERVICE.class);
            intent2.setAction("ACTION_START_FOREGROUND_SERVICE");

            // On Android 12+ an SOS_WORKER run, needing network, is enqueued in place of the
            // direct service start below, which runs only on earlier versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                Constraints backgroundConstraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();

                Data.Builder data = new Data.Builder();
                data.putString("service_type", "ACTION_START_FOREGROUND_SERVICE");

                OneTimeWorkRequest workWorkerRequest = new OneTimeWorkRequest.Builder(SOS_WORKER.class)
                        .addTag("sos_worker")
                        .setInputData(data.build())
                        .setConstraints(backgroundConstraints)
                        .build();

                WorkManager.getInstance(context).enqueue(workWorkerRequest);
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The SOS_WORKER request enqueued above starts the service.
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent2);
            } else {
                context.startService(intent2);
            }
        }
    }

    /**
     * A missing LOCATION_MODE setting counts as disabled, and any mode other than off counts as
     * enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            return false;
        }

        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    /**
     * Points that fail to serialize are skipped, so the array can be shorter than the list while
     * dbID still refers to the last listed point.
     */
    private void postPathCheckInJSON(ArrayList<LocationWithAddress> points, long dbID, long shift_time) {
        JSONArray mainJob = new JSONArray();

        for (LocationWithAddress point : points) {
            try {
                mainJob.put(point.getJSONwithTimeStamp());
            } catch (JSONException e) {
            }
        }

        postPathStatus(mainJob, dbID, shift_time);
    }

    /**
     * Posts one stored punch; on any status other than "error" it marks the row synced, schedules
     * the next checkAndUpdate after one second, cancels the punch's reminder alarm and, when no
     * rows remain, broadcasts a refresh.
     */
    public void ClockInOut(JSONObject response, final int id, final long time, final DbForLocalClockIn db) {
        Log.i("Myapp", "Json object " + (response == null ? "" : response.toString()));
        CustomJsonRequest jsonRequest = new CustomJsonRequest(
                Request.Method.POST,
                APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT,
                response,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Clock In info Loading... " + response.toString());
                        try {
                            String status = response.getString("status");
                            if (!status.equals("error")) {
                                db.updateSyncedPunches(id, time);

                                // new Handler() binds to the looper of the thread the response
                                // listener runs on.
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                checkAndUpdate(db);
                                            }
                                        }, 1000);

                                cancelAlarm(time);
                                // The count is read after the update above, so the broadcast fires
                                // when the punch just synced was the last pending one.
                                if (db.getDataCount() == 0) {
                                    Intent intent = new Intent();
                                    intent.setAction("punch.refresh");
                                    getApplicationContext().sendBroadcast(intent);
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }, this
        );
        // A 20-second timeout with zero retries sends each punch once per attempt; on failure the
        // row stays pending for a later run.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to volley request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "local_punch");
    }

    /**
     * Returns without sending while another path upload from this worker is pending.
     */
    private void postPathStatus(JSONArray object, final long dbID, final long shift_end_time) {
        if (!canReq)
            return;

        canReq = false;

        CustomJsonArrayResJsonObjectRequest jsonRequest = new CustomJsonArrayResJsonObjectRequest(
                Request.Method.POST,
                APIConstants.FRAG_ATTENDANCE_AUTO_PATH,
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            String status = response.getString("status");
                            if (status.equals("error")) {
                                showError(response.getString("message"));

                            } else {
                                // Rows are marked synced only on a non-error status; an error
                                // status or parse failure leaves them for the next 15-minute run.
                                clearPathData(dbID, shift_end_time);
                                showError(myContext.getResources().getString(R.string.path_uploaded_successfully) + dbID);
                            }
                        } catch (Exception ex) {
                            showError(myContext.getResources().getString(R.string.parse_error));
                        }

                        canReq = true;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        canReq = true;
                        showError(VolleyErrorMessages.getErrorMessage(error, myContext));
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                },
                this
        );
        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "Load Clock Info");
    }

    /**
     * Rebuilds a broadcast PendingIntent for PunchNotificationPublisher with request code 1 so
     * AlarmManager can cancel the matching alarm; FLAG_IMMUTABLE is required from Android 12. Any
     * exception is ignored.
     */
    public void cancelAlarm(long time) {
        try {
            Intent intent = new Intent(getApplicationContext(), PunchNotificationPublisher.class);
            intent.putExtra(PunchNotificationPublisher.NOTIFICATION_ID, time);
            PendingIntent sender;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                sender = PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                sender = PendingIntent.getBroadcast(getApplicationContext(), 1, intent, PendingIntent.FLAG_IMMUTABLE |
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        } catch (Exception e) {
        }

    }

    /**
     * Messages are only logged; the worker shows nothing to the user.
     */
    private void showError(String message) {
        Log.i(TAG, message);
    }

    /**
     * Uses the db field set in startAutoClockInFun.
     */
    private void clearPathData(long dbID, long shift_end_time) {
        db.updateSyncedCheckIns(dbID, shift_end_time);
    }


    @Override
    public void notifyNoInternet() {
    }

    @Override
    public void notifyRefreshingToken() {

    }

    /**
     * A failed token refresh posts a login-required notification only in offline mode.
     */
    @Override
    public void notifyRefreshingTokenFailed() {
        if (getApplicationContext() != null) {
            if (Preferences.readString(getApplicationContext(), Constants.REPORTING_METHOD, "").equals("offline")) {
                LoginRequiredNotification loginRequiredNotification = new LoginRequiredNotification(getApplicationContext());
                loginRequiredNotification.sendNotification();
            }
        }
    }

    @Override
    public void notifyRefreshingTokenSuccessful() {

    }

    /**
     * Setting FIRST_SYNC to true makes the next ping report is_logged_in as false.
     */
    @Override
    public void startLoginAct() {
        Preferences.writeBoolean(getApplicationContext(), "FIRST_SYNC", true);
    }
}
