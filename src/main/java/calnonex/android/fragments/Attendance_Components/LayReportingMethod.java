/*
 * Hosts the attendance clock panel. It fetches the user's clock-in settings from the server,
 * stores parts of them in preferences, and adds the child layout that matches the assigned
 * reporting method. getClockData drives the loading status, and restoreState picks the branch. The
 * initialise methods build the child and keep it in baseLayReportingMethod, so onPause, onResume
 * and permission results reach it. When the fetch fails, a local punch setup saved by an earlier
 * fetch is shown instead, and a network receiver and the background worker stay active while
 * stored punches wait. initialize must run before getClockData, since the request and each child
 * use its activity and CallLoginActivity.
 */
package calnonex.android.fragments.Attendance_Components;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.NewMode.MyWorker;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_attendance_components.PendingPunchesActivity;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.database.DbForLocalClockIn;
import calnonex.android.fragments.Attendance_Components.Clock.Class_ClockInTime;
import calnonex.android.fragments.Attendance_Components.Clock.Class_location;
import calnonex.android.fragments.Attendance_Components.Clock.SelfieClockView;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.BaseLayReportingMethod;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.LayReportingMethodAutoClockIn;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.LayReportingMethodCheckIN;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.LayReportingMethodClockIn;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.LayReportingMethodExempt;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.LayReportingMethodLocal;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.LayReportingMethodSelfie;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.LayReportingMethodSinglePunch;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.LayReportingMethodStartEnd;
import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.LayReportingMethodTotalHrs;
import calnonex.android.receivers.NetworkReceiver;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class LayReportingMethod extends LoadingFrameLayoutHandler implements LoadingInterface.RetryLoadData {

    private Activity act;
    /**
     * Passed to the request and to every child layout; set only by initialize, so it is null until
     * then.
     */
    private CallLoginActivity fragment;
    private Context context;
    /**
     * The child built last by restoreState or checkIsLocalPunch; null until one is built, which
     * the lifecycle forwards check for.
     */
    private BaseLayReportingMethod baseLayReportingMethod;

    public LayReportingMethod(Context context) {
        super(context);
        init();
    }

    public LayReportingMethod(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LayReportingMethod(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * context is taken from the view once, at construction, and then used for preferences, the
     * worker and receivers.
     */
    private void init(){
        context = getContext();
    }

    /**
     * Must precede getClockData: it supplies act and fragment and makes this view the handler the
     * loading frame calls on retry.
     */
    public void initialize(CallLoginActivity fragment, Activity act) {
        this.act = act;
        this.fragment = fragment;
        setReloadHandler(this);
    }

    /**
     * Shows the loading state, then sends one GET; the status ends as SUCCESS or RETRY depending
     * on the outcome handled below.
     */
    public void getClockData(){
        setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Clock In info Loading...");
                        try {
                            Class_ClockInTime clockInTime = null;
                            // status is required; a body without it throws and ends in the
                            // parse-error path.
                            String status = response.getString("status");
                            JSONObject dataObject;
                            // A server error carrying exactly the no-method message is treated as
                            // a valid empty state: restoreState gets a blank Class_ClockInTime and
                            // the message is shown with SUCCESS. Any other error message asks for
                            // a retry.
                            if (status.equals("error")) {
                                String msg = response.getString("message");
                                if ("You dont have any reporting method assigned".equals(msg)) {
                                    restoreState(new Class_ClockInTime());
                                    setStatus(LoadingInterface.STATUS.SUCCESS, msg);
                                } else {
                                    setStatus(LoadingInterface.STATUS.RETRY, msg);
                                }
                            } else {
                                dataObject = response.getJSONObject("data");

                                // Stores the reporting method name, or an empty string if the
                                // field is missing, before parsing the rest, so the value is
                                // written even if the parse below throws.
                                Preferences.writeString(context, Constants.REPORTING_METHOD, dataObject.optString("reporting_method", ""));
                                clockInTime = new Class_ClockInTime(dataObject, getContext());
                                restoreState(clockInTime);
                                setStatus(LoadingInterface.STATUS.SUCCESS, null);
                            }
                        } catch (Exception e) {
                            // Any exception while reading the body, including a missing field or a
                            // failure inside restoreState, lands here and is reported as a parse
                            // error with a retry.
                            showError();
                            setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
                setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
                // Runs after RETRY is set, so when a saved local punch setup exists, its SUCCESS
                // replaces the retry state and the offline layout is shown.
                checkIsLocalPunch();
            }
        }, fragment);

        // A 20000 ms timeout with 0 retries: a slow server fails after one attempt, leaving
        // further attempts to the user through retryLoadData.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq,"Load Clock Info");
    }

    public void showError(){
        Log.i("Myapp", "Error Loading Clock Data");
    }

    /**
     * Reads the fencing locations saved by the APP_LOCAL_PUNCH_IN branch; an empty value means no
     * local setup, and nothing changes. The last punch time defaults to 0 when none was stored.
     */
    public void checkIsLocalPunch() {
        String localPunchData = Preferences.readString(context, Constants.LocalPunchInLoc, "");
        if (!Constants.TextUtils_isEmpty(localPunchData)) {
            // Stops the worker first; initialiseLocalClockIN then starts it again through
            // NetworkRegisterHandler only if stored punches remain.
            MyWorker.stopMyWorker(context);
            initialiseLocalClockIN(localPunchData, Preferences.readLong(context, Constants.LAST_PUNCH_TIME, 0L),act);
            setStatus(LoadingInterface.STATUS.SUCCESS, null);
        }
    }

    @Override
    public void retryLoadData(final LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int retryCount) {
        getClockData();
    }


    /**
     * Applies one fetch result: side effects on the worker, geofencing and preferences come before
     * the child view is built. A method that matches no case adds no view and leaves
     * baseLayReportingMethod as it was.
     */
    private void restoreState(Class_ClockInTime clockInTime) {
        MyGeoFencing geoFencing = new MyGeoFencing();
        // Only APP_LOCAL_PUNCH_IN saves a local punch setup again, so a fetch that fails later
        // rebuilds that view only while it is the assigned method.
        Preferences.writeString(context, Constants.LocalPunchInLoc, "");

        // Every branch except AUTO_CLOCK_IN stops the background worker and geofencing;
        // AUTO_CLOCK_IN starts the worker and does not stop geofencing.
        switch (clockInTime.getReporting_method()) {
            case APP_LOCAL_PUNCH_IN:
                MyWorker.stopMyWorker(context);
                geoFencing.stopGeoFencing(context);
                // Fence locations, the fence flag and the clock-in time are saved so
                // checkIsLocalPunch can rebuild this view when a later fetch fails.
                Preferences.writeString(context, Constants.LocalPunchInLoc, getJSON(clockInTime.getFencing_locations()).toString());
                Preferences.writeBoolean(context, Constants.IS_FENCE, clockInTime.isFencingRequired());
                Preferences.writeLong(context, Constants.LAST_PUNCH_TIME, clockInTime.getClock_in_time());
                initialiseLocalClockIN(getJSON(clockInTime.getFencing_locations()).toString(), clockInTime.getClock_in_time(),act);
                break;
            case APP_CLOCK_IN:
                MyWorker.stopMyWorker(context);
                geoFencing.stopGeoFencing(context);
                // Shift bounds and the clock-in permission are stored under plain string keys
                // rather than Constants.
                Preferences.writeLong(context, "shift_start_time", clockInTime.getShift_start_time());
                Preferences.writeLong(context, "shift_end_time", clockInTime.getShift_end_time());
                Preferences.writeBoolean(context, "can_clock_in", clockInTime.isCan_clock_in());
                initialiseAppClockIN(clockInTime, false, clockInTime.is_break_allowed(),act);
                break;
            case SELFIE:
                MyWorker.stopMyWorker(context);
                geoFencing.stopGeoFencing(context);
                initialiseSelfieClockIN(clockInTime, false, clockInTime.is_break_allowed(),act);
                break;
            case SINGLE_PUNCH:
                MyWorker.stopMyWorker(context);
                geoFencing.stopGeoFencing(context);
                initialiseSinglePunch(clockInTime, false, clockInTime.is_break_allowed(),act);
                break;
            case SINGLE_PUNCH_WEB:
                MyWorker.stopMyWorker(context);
                geoFencing.stopGeoFencing(context);
                // SINGLE_PUNCH and SINGLE_PUNCH_WEB share one layout and differ only in the web
                // flag, as APP_CLOCK_IN and ONLY_WEB_CLOCK_IN do.
                initialiseSinglePunch(clockInTime, true, clockInTime.is_break_allowed(),act);
                break;
            case ONLY_WEB_CLOCK_IN:
                MyWorker.stopMyWorker(context);
                geoFencing.stopGeoFencing(context);
                initialiseAppClockIN(clockInTime, true, clockInTime.is_break_allowed(),act);
                break;
            case AUTO_CLOCK_IN:
                MyWorker.startMyWorker(context);
                // Saves the fence locations and the hour value under the auto clock-in keys, then
                // builds the layout with the web flag true and no break button.
                Preferences.writeString(context, Constants.AutoCheckInLoc, getJSON(clockInTime.getFencing_locations()).toString());
                Preferences.writeLong(context, Constants.Auto_Clockin_Clockout_after_Hour, clockInTime.getAuto_clockin_clockout_after_hour());
                initialiseAutoClockIN(clockInTime, true, false,act);
                break;
            case EXEMPT:
                MyWorker.stopMyWorker(context);
                geoFencing.stopGeoFencing(context);
                initialiseExempt();
                break;
            case START_END_TIME:
                MyWorker.stopMyWorker(context);
                geoFencing.stopGeoFencing(context);
                initialiseStartEnd();
                break;
            case TOTAL_HRS:
                MyWorker.stopMyWorker(context);
                geoFencing.stopGeoFencing(context);
                initialiseTotalHrs();
                break;
        }
    }

    /**
     * Serialises each location with its own getJSON. A location that throws is printed and
     * skipped, so the array can be shorter than the list; an empty list gives an empty array.
     */
    private JSONArray getJSON(ArrayList<Class_location> locations) {
        JSONArray jsonArray = new JSONArray();
        for (Class_location location : locations) {
            try {
                jsonArray.put(location.getJSON());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }


    /**
     * Auto CLock IN
     */
    private void initialiseAutoClockIN(Class_ClockInTime clockInTime, boolean isWebClockIn, boolean isBreakButtonVisible, Activity act) {
        // Each initialise method follows the same order: create the child, initialize it with this
        // as parent, resume it, give it full width and wrapped height, add it, then remember it as
        // baseLayReportingMethod.
        LayReportingMethodAutoClockIn layReportingMethodAutoClockIn = new LayReportingMethodAutoClockIn(getContext());
        layReportingMethodAutoClockIn.initialize(act,fragment, clockInTime, isWebClockIn, isBreakButtonVisible, this);
        layReportingMethodAutoClockIn.onResume();
        layReportingMethodAutoClockIn.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(layReportingMethodAutoClockIn);
        baseLayReportingMethod = layReportingMethodAutoClockIn;
    }

    /**
     * App CLock IN
     */
    private void initialiseAppClockIN(Class_ClockInTime clockInTime, boolean isWebClockIn, boolean isBreakButtonVisible, Activity act) {
        LayReportingMethodClockIn layReportingMethodClockIn = new LayReportingMethodClockIn(getContext());
        layReportingMethodClockIn.initialize(act,fragment, clockInTime, isWebClockIn, isBreakButtonVisible, this);
        layReportingMethodClockIn.onResume();
        layReportingMethodClockIn.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(layReportingMethodClockIn);
        baseLayReportingMethod = layReportingMethodClockIn;
    }

    /**
     * Local App DATA
     */
    private void initialiseLocalClockIN(String fencingLoc, long time,Activity act) {
        LayReportingMethodLocal layReportingMethodLocal = new LayReportingMethodLocal(getContext());
        layReportingMethodLocal.initialize(act,fragment, fencingLoc, time, this);
        layReportingMethodLocal.onResume();
        layReportingMethodLocal.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(layReportingMethodLocal);
        baseLayReportingMethod = layReportingMethodLocal;
        // Local punches are held in DbForLocalClockIn, so the network receiver and worker are set
        // up here according to the stored rows.
        NetworkRegisterHandler();
    }

    /**
     * Selfie
     */
    private void initialiseSelfieClockIN(Class_ClockInTime clockInTime, boolean isWebClockIn, boolean isBreakButtonVisible, Activity act) {
        LayReportingMethodSelfie layReportingMethodSelfie = new LayReportingMethodSelfie(getContext());
        layReportingMethodSelfie.initialize(act,fragment, clockInTime, isWebClockIn, isBreakButtonVisible, this);
        layReportingMethodSelfie.onResume();
        layReportingMethodSelfie.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(layReportingMethodSelfie);
        baseLayReportingMethod = layReportingMethodSelfie;
    }

    /**
     * Single Punch
     */
    private void initialiseSinglePunch(Class_ClockInTime clockInTime, boolean isWebPunch, boolean isBreakButtonVisible, Activity act) {
        LayReportingMethodSinglePunch singlePunch = new LayReportingMethodSinglePunch(getContext());
        singlePunch.initialize(act,fragment, clockInTime, isWebPunch, false, this);
        singlePunch.onResume();
        singlePunch.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(singlePunch);
        baseLayReportingMethod = singlePunch;
    }

    /**
     * Exempt Punch
     */
    private void initialiseExempt() {
        // Exempt, start/end and total-hours layouts get no onResume call here and no clock-in
        // data; the last two receive only fragment.
        LayReportingMethodExempt exempt = new LayReportingMethodExempt(getContext());
        exempt.initialize();
        exempt.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(exempt);
        baseLayReportingMethod = exempt;
    }

    /**
     * Start End Time
     */
    private void initialiseStartEnd() {
        LayReportingMethodStartEnd startEnd = new LayReportingMethodStartEnd(getContext());
        startEnd.initialize(fragment);
        startEnd.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(startEnd);
        baseLayReportingMethod = startEnd;
    }

    /**
     * Total HRs
     */
    private void initialiseTotalHrs() {
        LayReportingMethodTotalHrs startEnd = new LayReportingMethodTotalHrs(getContext());
        startEnd.initialize(fragment);
        startEnd.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(startEnd);
        baseLayReportingMethod = startEnd;
    }


    /**
     * Forwards only to the current child; with no child built yet, it does nothing.
     */
    public void onPause() {
        if (baseLayReportingMethod != null) {
            baseLayReportingMethod.onPause();
        }
    }

    public void onResume() {
        // Unregisters first, ignoring the error when not registered, so repeated onResume calls
        // never leave clock_handler registered twice.
        try { getContext().unregisterReceiver(clock_handler); } catch (Exception e) {}
        if (baseLayReportingMethod != null) {
            baseLayReportingMethod.onResume();
        }

        try {
            // From API 33 the flagged overload is used, where RECEIVER_NOT_EXPORTED limits
            // delivery to broadcasts from this app. Registration failures are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(clock_handler, new IntentFilter("clockin.refresh"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(clock_handler, new IntentFilter("clockin.refresh"));
            }
        }catch (Exception e){

        }
    }

    public void onDestroy() {
        try {
            getContext().unregisterReceiver(clock_handler);
        }catch (Exception e){}
        // Clearing the field lets a later NetworkRegisterHandler call register a fresh receiver.
        if (networkReceiver != null) {
            try {
                context.unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
            }
            networkReceiver = null;
        }
    }


    /**
     * Wraps the given view in a check-in layout and adds it. Unlike the initialise methods, it
     * does not replace baseLayReportingMethod, so lifecycle forwards skip it.
     */
    private void addCheckInView(View v, Class_ClockInTime clockInTime) {
        LayReportingMethodCheckIN layReportingMethodCheckIN = new LayReportingMethodCheckIN(context);
        layReportingMethodCheckIN.initialize(v, clockInTime, fragment);
        addView(layReportingMethodCheckIN);
    }


    /**
     * Handles the clockin.refresh broadcast: the JSON string extra becomes a Class_ClockInTime
     * that is handed to the descendant with id swview. JSON errors are printed; any other failure,
     * such as no such view being present, is silently dropped.
     */
    BroadcastReceiver clock_handler = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                JSONObject data = new JSONObject(intent.getStringExtra(Constants.EXTRA_PARAM));
                Class_ClockInTime clockInTime = new Class_ClockInTime(data, context);
                SelfieClockView selfieClockView = findViewById(R.id.swview);
                selfieClockView.restoreState(clockInTime);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }
        }
    };

    /**
     * Registered while stored punches wait: when the network is back it sends them, one after the
     * other, with the pending punches screen's Sync.
     */
    private NetworkReceiver networkReceiver;

    /**
     * The receiver is registered (once) and the worker started only while DbForLocalClockIn holds
     * at least one row. With no rows, the worker is stopped and the receiver unregistered.
     */
    public void NetworkRegisterHandler() {
        DbForLocalClockIn clockIn = new DbForLocalClockIn(context);
        // Connectivity changes are watched through this action.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        if (clockIn.getDataCount() > 0) {
            // The null check keeps the receiver registered only once, while the worker start below
            // repeats on every call that finds rows.
            if (networkReceiver == null) {
                networkReceiver = new NetworkReceiver();
                networkReceiver.setNetworkReceiverListener(new NetworkReceiver.NetworkReceiverListener() {
                    @Override
                    public void onNetworkReceiverChange(boolean isConnected) {
                        // Only a change to connected triggers the send; a loss of connection is
                        // ignored.
                        if (isConnected)
                            PendingPunchesActivity.checkAndUpdate(context, fragment, null);
                    }
                });
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(networkReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(networkReceiver, intentFilter);
                }
            }
            MyWorker.startMyWorker(context);
        } else {
            // Unregistering a receiver that isn't registered raises IllegalArgumentException,
            // which is ignored; the field is cleared either way.
            try {
                MyWorker.stopMyWorker(context);
                context.unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException e) {
            }
            networkReceiver = null;
        }
    }

    public void notifyRequestPermissionsResult() {
        // Only the auto clock-in layout receives the permission result; for any other child, or
        // none, the call does nothing.
        if (baseLayReportingMethod instanceof LayReportingMethodAutoClockIn) {
            ((LayReportingMethodAutoClockIn) baseLayReportingMethod).requestPermissionsResult();
        }
    }
}
