/*
 * Runs the same foreground setup as the SOS service from inside a WorkManager worker: the
 * constructor builds the broadcast filter and receiver, requests the last location, and
 * immediately runs the command named by the "service_type" input value. doWork only delegates to
 * the base worker, so the setup happens when WorkManager instantiates the worker. A static field
 * shared by every instance remembers the receiver last registered, so each new worker swaps it for
 * its own. Notifications are posted with notify rather than startForeground. Stopping cancels all
 * work tagged "sos_worker" and schedules an alarm.
 */
package calnonex.android.sos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.Splash;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;

public class SOS_WORKER extends BASE_SOS_LOCAT_WORKER {
    /**
     * All setup, including the start or stop command, runs here in the constructor, before doWork
     * is called.
     */
    public SOS_WORKER(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        Log.i(TAG, "On create Command");
        // mContext must be assigned before initialiseAll, because buildGoogleApiClient and
        // registerLockReceiver read it.
        this.mContext = context;
        initialiseAll();
    }

    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    public static final String ACTION_SEND_SOS = "ACTION_SEND_SOS";
    private static final String TAG_FOREGROUND_SERVICE = "FOREGROUND_SERVICE";
    public static final String SHOW_BUTTON = "show_button";
    private IntentFilter theFilter;
    private SOSReceiver sosReceiver;
    /**
     * Static, so it is shared by every worker in the process. It holds the receiver last
     * registered, letting a new worker unregister its predecessor's receiver.
     */
    private static SOSReceiver registeredReceiver;
    Context mContext;


    private void initialiseAll() {
        theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        theFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        sosReceiver = new SOSReceiver();
        buildGoogleApiClient();
        // The "service_type" string is used as the action in onStartCommand and is expected to
        // match one of the ACTION_ constants.
        Data data = getInputData();
        String serviceType = data.getString("service_type");
        onStartCommand(serviceType);
    }


    @SuppressLint("RestrictedApi")
    protected synchronized void buildGoogleApiClient() {
        fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(mContext);
        // The location request and its callbacks to this worker happen only when fine or coarse
        // permission is granted.
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(this)
                    .addOnSuccessListener(this)
                    .addOnFailureListener(this);
            Log.i(TAG + "_LOC", "googleApiClient Connecting");
        }
    }


    /**
     * The work runs entirely in the base worker; this class contributes only the constructor-time
     * setup.
     */
    @NonNull
    @Override
    public Result doWork() {
        return super.doWork();
    }


    /**
     * Unlike the service, there is no ACTION_SEND_SOS case. Any other action only swaps in this
     * worker's receiver.
     */
    public void onStartCommand(String action) {

        registerLockReceiver();
        switch (action) {
            case ACTION_START_FOREGROUND_SERVICE:
                boolean sos_enabled = Preferences.readBoolean(getApplicationContext(), Constants.SOS_ENABLED, false);
                boolean auto_checkin_enabled = Preferences.readBoolean(getApplicationContext(), Constants.AUTO_CHECKIN_ENABLED, false);
                boolean odo_enabled = Preferences.readBoolean(getApplicationContext(), Constants.ODO_ENABLED, false);
                if (sos_enabled || auto_checkin_enabled || odo_enabled) {
                    ArrayList<String> services = new ArrayList<>();
                    if (sos_enabled) {
                        services.add("SOS Enabled");
                    }
                    if (auto_checkin_enabled) {
                        services.add("Auto ClockIn Enabled");
                    }
                    if (odo_enabled) {
                        services.add("Odometer Running");
                    }
                    // Example: only auto check-in on gives "Auto ClockIn Enabled", which also
                    // triggers loadAutoCheckInInfo below.
                    String result = TextUtils.join(",", services.toArray(new String[services.size()]));
                    String notificationText = mContext.getString(R.string.calnonex_using_service) + result + ")";
                    if (auto_checkin_enabled) {
                        loadAutoCheckInInfo();
                    }
                    sendAlertsNotification(new Intent(mContext, Splash.class), mContext.getString(R.string.calnonex_is_running), notificationText);

                } else {
                    // Unlike the service, no notification is posted before stopping when every
                    // feature is off.
                    stopForegroundService();
                }
                break;
            case ACTION_STOP_FOREGROUND_SERVICE:
                stopForegroundService();
                break;
        }
    }

    /**
     * Always re-registers. It first unregisters the receiver held in the static field, logging the
     * error if it was already gone, and clears the field. It then registers this instance's
     * receiver and records it, so the field stays null only if registration failed.
     */
    private void registerLockReceiver() {
        if (registeredReceiver != null) {
            try {
                mContext.unregisterReceiver(registeredReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Error Unregistering receiver");
            }
            registeredReceiver = null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(sosReceiver, theFilter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(sosReceiver, theFilter);
            }
            registeredReceiver = sosReceiver;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Error Registering receiver");
        }
    }


    private String getUname() {
        return CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_NAME);
    }

    private void removeAllViews() {
    }

    /**
     * Called from stopForegroundService rather than by the system. It schedules a one-shot alarm
     * with request code 1001, and the 1000 ms elapsed-realtime trigger is already in the past, so
     * the alarm comes due at once.
     */
    public void onTaskRemoved() {
        Log.d(TAG, "TASK REMOVED");
        PendingIntent service = PendingIntent.getService(getApplicationContext(), 1001, new Intent(getApplicationContext(), SOS_WORKER.class), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, service);
    }

    /**
     * Builds the same tap intent as the service, then posts an ordinary notification with id 1. It
     * never calls startForeground, so the worker is not promoted. From O it goes through the
     * "Calnonex" channel; earlier versions use defaults and maximum priority.
     */
    private void sendAlertsNotification(Intent intent, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent resultPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, options.toBundle());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("Calnonex", "Calnonex", importance);
            notificationChannel.setDescription("Calnonex Notification");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notificationBuilder = new Notification.Builder(getApplicationContext(), "Calnonex")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setColor(mContext.getColor(R.color.app_toolbar_start_color))
                    .setChannelId("Calnonex")
                    .setSmallIcon(R.drawable.ic_location_on)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .build();
            NotificationManager notificationManager1 =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager1.notify(1, notificationBuilder);
        } else {
            Notification notificationBuilder = new Notification.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_location_on)
                    .setDefaults(67)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
            notificationManager.notify(1, notificationBuilder);
        }
        Log.i("NSender", "Notification Sent");
    }

    /**
     * Cancels every work request tagged "sos_worker", schedules the alarm, then unregisters this
     * worker's receiver. The static registeredReceiver is left set, so the next
     * registerLockReceiver tries to unregister it again and logs the caught error.
     */
    private void stopForegroundService() {
        Log.d(TAG_FOREGROUND_SERVICE, "Stop foreground service.");
        WorkManager.getInstance(mContext).cancelAllWorkByTag("sos_worker");
        onTaskRemoved();
        try {
            mContext.unregisterReceiver(sosReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands the enclosing worker instance to whoever holds this binder.
     */
    public class ServiceBinder extends Binder {
        public SOS_WORKER getService() {
            return SOS_WORKER.this;
        }
    }
}
