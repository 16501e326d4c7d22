/*
 * Builds the automatic clock-in panel of the attendance screen. initialize inflates the layout and
 * wires its buttons. It then loads the stored clock-in state into an AutoClockView, which pushes
 * worked and break durations back through a Handler that renders them. When automatic check-in is
 * not yet on in preferences, initialize turns it on for the given shift: it records any pending
 * clock-out, rewrites the shift preferences, and starts the SOS foreground service (plus a
 * WorkManager job on API 31+) and geofencing. A location-permission check then shows either a
 * banner linking to app settings or a one-time prompt at the auto-start button, which opens a
 * manufacturer auto-start screen or an in-app fallback.
 */
package calnonex.android.fragments.Attendance_Components.ReportingMethodUI;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_attendance_components.AutoPendingPunchesActivity;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.database.DbForAutoClockIn;
import calnonex.android.fragments.Attendance_Components.AutoClockIn.AutoClockView;
import calnonex.android.fragments.Attendance_Components.AutoClockIn.LocalClassClockIn;
import calnonex.android.fragments.Attendance_Components.AutoReporting_Location_Popup;
import calnonex.android.fragments.Attendance_Components.Clock.Class_ClockInTime;
import calnonex.android.fragments.Attendance_Components.Clock.Class_location;
import calnonex.android.fragments.Attendance_Components.Clock.TimeUtils;
import calnonex.android.fragments.Attendance_Components.MyGeoFencing;
import calnonex.android.settings.AutoStartActivity;
import calnonex.android.sos.LocationWithAddress;
import calnonex.android.sos.SOS_SERVICE;
import calnonex.android.sos.SOS_WORKER;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.taphere.MaterialTapTargetPrompt;

public class LayReportingMethodAutoClockIn extends BaseLayReportingMethod {
    /**
     * Set from getContext() in init and used for preferences, analytics and starting activities.
     */
    private Context context;
    /**
     * Host activity passed to initialize; it stays null until then and is needed by the tap-target
     * prompt.
     */
    private Activity activity;

    /**
     * Receives duration messages from the stopwatch view; it is only created in initialize.
     */
    private Handler updateHandler;
    /**
     * Latest worked and break durations delivered through updateHandler, kept exactly as received
     * and handed to setTime.
     */
    private double mCurrentTimeMillis = 0;
    private double mCurrentBreakTimeMillis = 0;
    private TextView mTimerText;
    private TextView mBreakText;
    private AutoClockView mStopwatchView;
    private LinearLayout mLayNobackgroundPermission;
    private TextView currentdate;
    private View break_duration_layout;
    /**
     * Shift data passed to initialize, kept for the location-info popup.
     */
    private Class_ClockInTime class_clockInTimes;
    private LayoutInflater layoutInflater;
    private View enable_auto_start;

    /**
     * Each of the three constructors ends with init, so the inflater is ready before initialize
     * runs.
     */
    public LayReportingMethodAutoClockIn(Context mContext) {
        super(mContext);
         init();
    }

    public LayReportingMethodAutoClockIn(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        init();

    }

    public LayReportingMethodAutoClockIn(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        init();

    }

    /**
     * Caches the view's context and the system LayoutInflater used by initialize; nothing is
     * inflated here.
     */
    private void init() {
        context = getContext();
        layoutInflater = (LayoutInflater) this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must be called before onPause or onResume, and on a thread with a Looper (normally the main
     * thread), since the Handler created below binds to the calling thread's Looper. Views are
     * looked up before checkPermission and the prompt use them, and the panel is added to this
     * layout only at the end.
     */
    public void initialize(Activity activity, CallLoginActivity callLoginActivity, Class_ClockInTime class_clockInTime, boolean clockInSwitchOn, boolean enablebreak, LoadingFrameLayoutHandler loadingFrameLayoutHandler ) {
        this.activity = activity;
        this.class_clockInTimes = class_clockInTime;
        // Inflated with no parent, so the root's XML layout params are dropped; full width and
        // wrap-content height are set by hand instead.
        View view = layoutInflater.inflate (R.layout.reporting_method_auto_clockin, null);
        view.setLayoutParams (new LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The web-only notice is only ever made visible here; with the switch on it keeps whatever
        // visibility the layout gives it.
        if (!clockInSwitchOn)
            view.findViewById (R.id.case_web_only).setVisibility (View.VISIBLE);
        if (enablebreak)
            view.findViewById (R.id.break_layout).setVisibility (View.VISIBLE);
        else
            view.findViewById (R.id.break_layout).setVisibility (View.GONE);

        // Defaults to false, so on first use auto check-in is switched on for this shift.
        // EnableAutoClockInNow itself skips shifts that lack an end time, a date or an id.
        boolean switched = Preferences.readBoolean (context, Constants.AUTO_CHECKIN_ENABLED, false);
        if (!switched)
            EnableAutoClockInNow (activity,  class_clockInTime.getShift_end_timestamp(), class_clockInTime.getShift_id(), class_clockInTime.getShift_date());

        mTimerText = view.findViewById (R.id.counter_text);
        // The counter is hidden for one value of APIConstants.getCompNAME(), compared in lower
        // case; for any other value it is shown.
        if(APIConstants.getCompNAME().toLowerCase().equals("weatbls"))
{
    mTimerText.setVisibility(GONE);
}
else
{
    mTimerText.setVisibility(VISIBLE);
}
        view.findViewById (R.id.pending).setOnClickListener (new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AutoPendingPunchesActivity.class);
                context.startActivity(intent);
            }
        });
        currentdate = view.findViewById (R.id.currentdate);
        mBreakText = view.findViewById (R.id.break_text);
        mStopwatchView = view.findViewById (R.id.swview);
        break_duration_layout = view.findViewById (R.id.break_duration_layout);
        enable_auto_start =  view.findViewById (R.id.enable_auto_start);

        // Reads the persisted clock-in state for this shift, which is handed to the stopwatch view
        // together with the loading handler and the break and date views.
        LocalClassClockIn localClassClockIn = new DbForAutoClockIn (getContext ()).getCurrentClockInState (getContext (), class_clockInTime);
        mStopwatchView.setLayoutHandler (loadingFrameLayoutHandler, break_duration_layout, callLoginActivity, localClassClockIn, class_clockInTime, enablebreak, currentdate);

        // Messages whose bundle lacks msg_update_counter set to true are ignored. Otherwise both
        // doubles are stored in the fields and drawn by setTime. A missing duration key reads as
        // 0.0.
        updateHandler = new Handler () {
            @Override
            public void handleMessage(Message msg) {
                boolean doUpdate = msg.getData ().getBoolean ("msg_update_counter", false);
                if (!doUpdate) return;
                mCurrentTimeMillis = msg.getData ().getDouble ("msg_new_time_double");
                mCurrentBreakTimeMillis = msg.getData ().getDouble ("msg_new_break_time_double");
                setTime (mCurrentTimeMillis, mCurrentBreakTimeMillis);
            }
        };
        // From here on the stopwatch view drives both counters through updateHandler.
        mStopwatchView.setHandler (updateHandler);
        enable_auto_start.setVisibility (View.VISIBLE);
        enable_auto_start.setOnClickListener (new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics failures are only logged; the auto-start screen opens either way.
                try {
                    // The classic analytics tracker is used only below API 31. Firebase logs the
                    // same description on every version.
                    if (Build.VERSION.SDK_INT < 31) {
                        Tracker tracker = CalnonexApplication.getInstance ().getDefaultTracker ();
                        tracker.send(new HitBuilders.EventBuilder ()
                                .setCategory ("Enabled Autostart")
                                .setAction ("Autostart->" + APIConstants.getCompNAME () + "->" + Preferences.readString (getContext (), Constants.TEMPUNAME, "unknown_email"))
                                .build ());
                    }

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    Bundle params = new Bundle();
                    params.putString("description", "Autostart->" + APIConstants.getCompNAME() + "->" + Preferences.readString(getContext(), Constants.TEMPUNAME, "unknown_email"));
                    firebaseAnalytics.logEvent("enabled_autostart", params);

                } catch (Exception e) {
                    e.printStackTrace ();
                }
                askPermissionAutoRestart ();
            }
        });

        mLayNobackgroundPermission = view.findViewById (R.id.lay_nobackground_permission);
        // Runs only after mLayNobackgroundPermission and enable_auto_start are assigned, because
        // it toggles the former and may schedule a prompt aimed at the latter.
        checkPermission ();
        // The banner opens this app's system settings page, where location access can be granted.
        mLayNobackgroundPermission.setOnClickListener (new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent ();
                intent.setAction (Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData (Uri.fromParts ("package", context.getPackageName (), null));
                context.startActivity (intent);
            }
        });

        view.findViewById (R.id.location_info).setOnClickListener (new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationInfo ();
            }
        });


        // Added last, once every listener is wired.
        this.addView (view);
    }

    /**
     * Opens a dialog showing the location data of the shift stored in class_clockInTimes.
     */
    private void showLocationInfo()
    {
        AutoReporting_Location_Popup registrationDialog = new AutoReporting_Location_Popup (context, R.style.DragDropDialogTheme);
        registrationDialog.setClockData(class_clockInTimes);
        registrationDialog.show();
    }


    /**
     * Pairs with onResume, which asks the stopwatch view to restore its state after this stop.
     */
    @Override
    public void onPause() {mStopwatchView.stop ();}

    @Override
    public void onResume() {mStopwatchView.restoreState ();}

    /**
     * Both durations are formatted by TimeUtils.createStyledSpannableString; the null checks guard
     * the two text views.
     */
    private void setTime(double millis, double totalBreak) {
        if (mTimerText != null)
            mTimerText.setText (TimeUtils.createStyledSpannableString (getContext (), millis, true));
        if (mBreakText != null)
            mBreakText.setText (TimeUtils.createStyledSpannableString (getContext (), totalBreak, true));
    }

    /**
     * Public entry point, also used by the enable-auto-start button.
     */
    public void askPermissionAutoRestart() {
        openAutoStart ();
    }
    /**
     * Picks a vendor auto-start settings screen by case-insensitive match on Build.MANUFACTURER.
     * Any manufacturer without a branch gets the in-app AutoStartActivity, and each vendor helper
     * falls back to that same activity when its screens cannot be opened.
     */
    private void openAutoStart()
    {
        final String manufacturer = Build.MANUFACTURER;
        if ("xiaomi".equalsIgnoreCase (manufacturer)) {
            autoStartXiaomi (context, "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else
            if ("oppo".equalsIgnoreCase (manufacturer)) {
                autoStartOppo (context, "com.coloros.safecenter", "com.oppo.safe", "com.color.oppoguardelf", "com.coloros.safecenter.permission.startup.StartupAppListActivity", "com.oppo.safe.permission.startup.StartupAppListActivity", "com.coloros.safecenter.startupapp.StartupAppListActivity", "com.color.safecenter.permission.startup.StartupAppListActivity", "com.color.safecenter.startupapp.StartupAppListActivity");
            } else
                if ("vivo".equalsIgnoreCase (manufacturer)) {
                    autoStartVivo (context, "com.iqoo.secure", "com.vivo.permissionmanager", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");

                } else
                    if ("letv".equalsIgnoreCase (manufacturer)) {
                        autoStartLetv (context, "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
                    } else
                        if ("honor".equalsIgnoreCase (manufacturer)) {
                            autoStartHonor (context, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                        } else
                            if ("oneplus".equalsIgnoreCase (manufacturer)) {
                                autoStartOnePlus (context, "com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");

                            } else
                                if ("asus".equalsIgnoreCase (manufacturer)) {
                                    autoStartAsus (context, "com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity");

                                } else {
                                    getContext ().startActivity (new Intent (getContext (), AutoStartActivity.class));
                                }
    }

    /**
     * Shows the turn-switch hint, then opens one explicit settings component. Any exception, such
     * as ActivityNotFoundException from startIntent, leads to AutoStartActivity instead. The next
     * four helpers follow the same pattern with their own package and activity.
     */
    private void autoStartXiaomi(Context context, String packageName, String activityName) {
        try {
            Constants.Toast (getContext (), context.getString (R.string.turn_switch));
            startIntent (context, packageName, activityName);
        } catch (Exception e) {
            e.printStackTrace ();
            getContext ().startActivity (new Intent (getContext (), AutoStartActivity.class));
        }
    }
    private void autoStartLetv(Context context, String packageName, String activityName) {
        try {
            Constants.Toast (getContext (), context.getString (R.string.turn_switch));
            startIntent (context, packageName, activityName);
        } catch (Exception e) {
            e.printStackTrace ();
            getContext ().startActivity (new Intent (getContext (), AutoStartActivity.class));
        }
    }
    private void autoStartHonor(Context context, String packageName, String activityName) {
        try {
            Constants.Toast (getContext (), context.getString (R.string.turn_switch));
            startIntent (context, packageName, activityName);
        } catch (Exception e) {
            e.printStackTrace ();
            getContext ().startActivity (new Intent (getContext (), AutoStartActivity.class));
        }
    }
    private void autoStartOnePlus(Context context, String packageName, String activityName) {
        try {
            Constants.Toast (getContext (), context.getString (R.string.turn_switch));
            startIntent (context, packageName, activityName);
        } catch (Exception e) {
            e.printStackTrace ();
            getContext ().startActivity (new Intent (getContext (), AutoStartActivity.class));
        }
    }
    private void autoStartAsus(Context context, String packageName, String activityName) {
        try {
            Constants.Toast (getContext (), context.getString (R.string.turn_switch));
            startIntent (context, packageName, activityName);
        } catch (Exception e) {
            e.printStackTrace ();
            getContext ().startActivity (new Intent (getContext (), AutoStartActivity.class));
        }
    }

    /**
     * Tries up to five package/activity pairs in this order: (1,1), (2,2), (1,3), (3,4), (3,5).
     * Each is tried only after the previous one threw, and if all fail AutoStartActivity opens.
     * The hint toast is shown once, before the first attempt.
     */
    private void autoStartOppo(Context context, String packageName1, String packageName2, String packageName3, String activityName1, String activityName2, String activityName3, String activityName4, String activityName5) {
        try {
            Constants.Toast (getContext (), context.getString (R.string.turn_switch));
            startIntent (context, packageName1, activityName1);
        } catch (Exception e) {
            e.printStackTrace ();
            try {
                startIntent (context, packageName2, activityName2);
            } catch (Exception e1) {
                e1.printStackTrace ();
                try {
                    startIntent (context, packageName1, activityName3);
                } catch (Exception e2) {
                    e2.printStackTrace ();
                    try {
                        startIntent (context, packageName3, activityName4);
                    } catch (Exception e3) {
                        e3.printStackTrace ();
                        try {
                            startIntent (context, packageName3, activityName5);
                        } catch (Exception e4) {
                            e4.printStackTrace ();
                            getContext ().startActivity (new Intent (getContext (), AutoStartActivity.class));
                        }
                    }
                }
            }
        }
    }

    /**
     * Same cascade with three attempts: (1,1), then (2,2), then (1,3), then AutoStartActivity.
     */
    private void autoStartVivo(Context context, String packageName1, String packageName2, String activityName1, String activityName2, String activityName3) {
        try {
            Constants.Toast (getContext (), context.getString (R.string.turn_switch));
            startIntent (context, packageName1, activityName1);
        } catch (Exception e) {
            e.printStackTrace ();
            try {
                startIntent (context, packageName2, activityName2);
            } catch (Exception e1) {
                e1.printStackTrace ();
                try {
                    startIntent (context, packageName1, activityName3);
                } catch (Exception e2) {
                    e2.printStackTrace ();
                    getContext ().startActivity (new Intent (getContext (), AutoStartActivity.class));
                }
            }
        }
    }

    /**
     * Launches an explicit component by package and class name. startActivity throws
     * ActivityNotFoundException when that component is not installed, and this drives the
     * fallbacks above.
     */
    private void startIntent(Context context, String packageName, String componentName) throws ActivityNotFoundException {
        Intent intent = new Intent ();
        intent.setComponent (new ComponentName (packageName, componentName));
        context.startActivity (intent);
    }



    /**
     * Acts only for a shift with a positive end timestamp and date and a non-empty id; otherwise
     * nothing is logged, stored or started.
     */
    private void EnableAutoClockInNow(Activity activity, long shiftEndtimestamp, String shift_id, long shift_date) {
        if (shiftEndtimestamp > 0 && shift_date > 0 && !shift_id.equals ("")) {
            try {
                // Local time of the call, appended to the analytics descriptions.
                SimpleDateFormat sdf = new SimpleDateFormat ("dd/MM/yyyy 'at' hh:mm:ssa", Locale.getDefault ());
                String currentDateandTime = sdf.format (new Date ());

                // Hours-after-shift window in seconds, default 4 * 60 * 60 = 14400. The punch is
                // valid while shift end plus window is still ahead of the current epoch second.
                // With a shift end of 1,000,000 and the default window, it stays valid until
                // 1,014,400.
                long maxGoodPendingTime = Preferences.readLong (context, Constants.Auto_Clockin_Clockout_after_Hour, 4 * 60 * 60);
                boolean isValidPendingPunch = (maxGoodPendingTime + shiftEndtimestamp) > (System.currentTimeMillis () / 1000);

                // The classic tracker event is sent only below API 31 and only for a valid pending
                // punch. The Firebase event below is logged whether or not the punch is valid.
                if (Build.VERSION.SDK_INT < 31 ) {
                    if (isValidPendingPunch) {
                    Tracker tracker = CalnonexApplication.getInstance ().getDefaultTracker ();
                    tracker.send(new HitBuilders.EventBuilder ()
                            .setCategory ("ManuallyEnabledAutoClockIn")
                            .setAction ("ManuAutostart->" + APIConstants.getCompNAME () + "->" + Preferences.readString (getContext (), Constants.TEMPUNAME, "unknown_email") + "-" + currentDateandTime)
                            .build ());

                    }
                }
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Bundle params = new Bundle();
                params.putString("description", "ManuAutostart->" + APIConstants.getCompNAME() + "->" + Preferences.readString(getContext(), Constants.TEMPUNAME, "unknown_email") + "-" + currentDateandTime);
                firebaseAnalytics.logEvent("manually_enabled_autoclockin", params);

            } catch (Exception e) {
            }
            // Exceptions from the analytics block are swallowed, so check-in locations start even
            // when logging fails.
            StartCheckInLocations (activity, shiftEndtimestamp, shift_id, shift_date);
        }
    }
    /**
     * Order matters here. A pending clock-out for the last selected point is written first, while
     * the previous shift's id, date and end time are still in preferences. Only then are they
     * overwritten with the new shift, and the last-point markers are reset to -1 and 0.
     */
    void StartCheckInLocations(Activity activity, long shiftEndTime, String shift_id, long shift_date)  {
        //Save Last Point info
        int point = Preferences.readInteger (activity.getApplicationContext (), Constants.AutoCheckInLastSelPoint, -1);
        long millis = Preferences.readLong (activity.getApplicationContext (), Constants.AutoCheckInLastSelLocTime, 0);
        // A point of -1 or a time of 0 means no location was pending.
        if (point >= 0 && millis != 0) {
            //Write Clock Out Data
            writeClockOut (activity.getApplicationContext (), point, millis);
        }
        Preferences.writeBoolean (activity.getApplicationContext (), Constants.AUTO_CHECKIN_ENABLED, true);
        Preferences.writeString (activity.getApplicationContext (), Constants.AutoCheckInShiftTime, String.valueOf (shiftEndTime));
        Preferences.writeString (activity.getApplicationContext (), Constants.AutoCheckInShiftID, shift_id);
        Preferences.writeLong (activity.getApplicationContext (), Constants.AutoCheckInShiftDate, shift_date);
        // Reset so the same pending point is not clocked out again on the next start.
        Preferences.writeInteger (activity.getApplicationContext (), Constants.AutoCheckInLastSelPoint, -1);
        Preferences.writeLong (activity.getApplicationContext (), Constants.AutoCheckInLastSelLocTime, 0);
        // this will call SOS_Service
        Intent startIntent = new Intent (activity.getApplicationContext (), SOS_SERVICE.class);
        // The same action string is passed to the worker as service_type on API 31+.
        startIntent.setAction ("ACTION_START_FOREGROUND_SERVICE");

        // On API 31+ the worker is enqueued, with a connected-network constraint, in addition to
        // starting the service below, not instead of it.
        if (Build.VERSION.SDK_INT >= 31) {
            // Android 12 and above also schedule the worker
            Constraints constraints = new Constraints.Builder ()
                    .setRequiredNetworkType (NetworkType.CONNECTED)
                    .build ();
            Data.Builder data = new Data.Builder ();
            data.putString ("service_type", "ACTION_START_FOREGROUND_SERVICE");
            OneTimeWorkRequest oneTimeWorkRequest =
                    new OneTimeWorkRequest.Builder (SOS_WORKER.class)
                            .addTag ("sos_worker")
                            .setInputData (data.build ())
                            .setConstraints (constraints)
                            .build ();

            WorkManager.getInstance (activity).enqueue (oneTimeWorkRequest);
        }
        // From API 26 the service is started with startForegroundService; older versions use
        // startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService (startIntent);
        } else {
            activity.startService (startIntent);
        }
        // Geofencing is started with the view's context, not the activity passed in.
        MyGeoFencing myGeoFencing = new MyGeoFencing();
        myGeoFencing.startMyGeoFencing(context);
    }

    /**
     * Reads the saved workplaces from the AutoCheckInLoc JSON array, which defaults to empty. A
     * parse error stops the loop but keeps the entries read so far. A point beyond the list
     * becomes -1, so nothing is written.
     */
    private void writeClockOut(Context context, int point, long millis) {
        List<Class_location> gc = new ArrayList ();
        String jsonString = Preferences.readString (context, Constants.AutoCheckInLoc, "[]");
        try {
            JSONArray allWorkPlace = new JSONArray (jsonString);
            for (int count = 0; count < allWorkPlace.length (); count++) {
                gc.add(new Class_location (allWorkPlace.getJSONObject (count)));
            }
        } catch (JSONException ignored) {
        }
        if (point >= gc.size ()) point = -1;
        if (point != -1) {
            String shift_id = Preferences.readString (context, Constants.AutoCheckInShiftID, "");
            long shift_date = Preferences.readLong (context, Constants.AutoCheckInShiftDate, 0);

            // Builds a clock-out record at the saved workplace, with accuracy forced to 1 and
            // ischeckIn false.
            LocationWithAddress fastCheckModel = new LocationWithAddress ();
            fastCheckModel.setLocation (gc.get (point).getLocation (), gc.get (point).getAddr ());
            fastCheckModel.getLocation ().setAccuracy (1);
            fastCheckModel.setIscheckIn (false);
            // StartCheckInLocations stores the end time as a string, hence the parse; a missing
            // value reads as 0.
            fastCheckModel.setShift_end_time (Long.parseLong (Preferences.readString (context.getApplicationContext (), Constants.AutoCheckInShiftTime, "0")));
            fastCheckModel.setShift_id (shift_id);
            fastCheckModel.setShift_date (shift_date);
            // A non-positive time leaves the timestamp unset here; StartCheckInLocations never
            // passes 0.
            if (millis > 0)
                fastCheckModel.setTimestamp (millis);
            // Persists the record through the DbForAutoClockIn instance built on the application
            // context.
            DbForAutoClockIn.getInstance (context.getApplicationContext ()).insertFastCheck (context, fastCheckModel);
            Log.i ("Myapp", "AUTOCHECKIN->Added->" + fastCheckModel.getAddress ());
        }
    }
    /**
     * Below API 23 location permissions come with the install, so the banner is hidden and the
     * prompt offered. From API 23 fine location must be granted, and on API 29+ background
     * location as well; before API 29 fine location alone counts as background access. If either
     * is missing, the banner is shown instead.
     */
    private void checkPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mLayNobackgroundPermission.setVisibility (GONE);

            showAutoStartPrompt ();
        } else {
            int granted = PackageManager.PERMISSION_GRANTED;
            if (ContextCompat.checkSelfPermission (context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                int granted_background;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    granted_background = ActivityCompat.checkSelfPermission (context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                } else {
                    granted_background = PackageManager.PERMISSION_GRANTED;
                }
                if (granted_background == granted) {
                    mLayNobackgroundPermission.setVisibility (GONE);

                    showAutoStartPrompt ();
                } else {
                    mLayNobackgroundPermission.setVisibility (VISIBLE);
                }

            } else {
                mLayNobackgroundPermission.setVisibility (VISIBLE);
            }
        }
    }



    /**
     * After a permission request it re-checks only background location, and only on API 29+; on
     * older versions it changes nothing.
     */
    public void requestPermissionsResult() {
        int granted = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int granted_background = ActivityCompat.checkSelfPermission (context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            if (granted_background == granted) {
                mLayNobackgroundPermission.setVisibility (GONE);
                showAutoStartPrompt ();
            } else {
                mLayNobackgroundPermission.setVisibility (VISIBLE);
            }
        }
    }
    private void showAutoStartPrompt() {
        // Defaults to true, so the prompt is offered the first time permissions are found granted.
        if (Preferences.readBoolean (getContext (), Constants.FIRST_AUTOSTART, true)) {
            // Delayed 500 ms before the tap-target prompt is built.
            new Handler ().postDelayed (new Runnable() {
                @Override
                public void run() {
                    // Uses the activity stored by initialize and points at the enable-auto-start
                    // button.
                    new MaterialTapTargetPrompt.Builder (activity)
                            .setTarget (enable_auto_start)
                            .setAnimationInterpolator (new FastOutSlowInInterpolator ())
                            .setBackgroundColour (getResources ().getColor (R.color.app_toolbar_dar_color_status))
                            .setPrimaryText (R.string.tap_this_button_tes)
                            .setSecondaryText (R.string.tap_this_button_tas_desc)
                            .show ();
                }
            }, 500);

         // The flag is cleared at once, not when the prompt appears. Later calls, even within the
         // 500 ms delay, schedule no second prompt.
         Preferences.writeBoolean (getContext (), Constants.FIRST_AUTOSTART, false);
        }
    }
}
