/*
 * Runs as a bound and started service that keeps the app's location-backed features in the
 * foreground and texts SOS alerts. onCreate builds a broadcast filter for screen on, screen off
 * and media button events, creates the receiver, and asks the fused location client for the last
 * known location, with results delivered to this object's listener callbacks. Every onStartCommand
 * first registers the receiver (once), then dispatches on the intent action. Start reads three
 * preference flags to build the foreground notification text, stop removes the notification and
 * receiver, and send composes and texts the alert. The receiverRegistered flag is shared by
 * registration, stop and onDestroy to track whether the receiver is currently registered.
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
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.Splash;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.sos.SOS_Components.BatteryInfo;
import calnonex.android.sos.SOS_Components.DateTime;
import calnonex.android.sos.SOS_Components.GetAllContacts;
import calnonex.android.sos.SOS_Components.sms.SmsUtils;

/**
 * Inherits fusedLocationClient, TAG, getLastLocation and loadAutoCheckInInfo from
 * BASE_SOS_LOCAT_SERVICE, which must also implement the task listener interfaces because this
 * instance is passed as the listener.
 */
public class SOS_SERVICE extends BASE_SOS_LOCAT_SERVICE {
    public SOS_SERVICE() {
    }
    public static final String ACTION_START_FOREGROUND_SERVICE = "ACTION_START_FOREGROUND_SERVICE";
    public static final String ACTION_STOP_FOREGROUND_SERVICE = "ACTION_STOP_FOREGROUND_SERVICE";
    public static final String ACTION_SEND_SOS = "ACTION_SEND_SOS";
    private static final String TAG_FOREGROUND_SERVICE = "FOREGROUND_SERVICE";
    public static final String SHOW_BUTTON = "show_button";
    /**
     * Built once in onCreate and reused by every registration attempt, so it must exist before
     * onStartCommand runs.
     */
    private IntentFilter theFilter;
    private SOSReceiver sosReceiver;
    /**
     * True only after registerReceiver succeeded; reset on stop and destroy so a later start can
     * register again.
     */
    private boolean receiverRegistered;
    /**
     * One binder per service instance; every bound client receives this same object.
     */
    private IBinder mBinder = new ServiceBinder();


    /**
     * Returns the local binder, so a caller in the same process can cast it and call getService to
     * reach this instance directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "On bind Command");
        return mBinder;
    }

    /**
     * Returning true asks the system to call onRebind instead of onBind when clients bind again
     * after all have unbound.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "inside onUnbind....");
        return true;
    }

    /**
     * getService returns the enclosing service itself, not a proxy, so it works only for callers
     * in the same process.
     */
    public class ServiceBinder extends Binder {
        public SOS_SERVICE getService() {
            return SOS_SERVICE.this;
        }
    }


    /**
     * onCreate runs before the first onStartCommand, so the filter and receiver created here are
     * ready when registerLockReceiver needs them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "On create Command");
        initialiseAll();
    }

    private void initialiseAll() {
        theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        theFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        sosReceiver = new SOSReceiver();
        buildGoogleApiClient();
    }


    /**
     * The location request is made only if fine or coarse permission is granted. Otherwise the
     * client is created but nothing is requested and no listener fires.
     */
    @SuppressLint("RestrictedApi")
    protected synchronized void buildGoogleApiClient() {
        fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(this);
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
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
     * The flag guard matters because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "On Destroy Command");
        if (receiverRegistered) {
            unregisterReceiver(sosReceiver);
            receiverRegistered = false;
        }
        removeAllViews();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "On Start Command Flags->" + flags + " startId->" + startId);
        registerLockReceiver();
        // Before Android O, an intent that carries the show_button extra sends the SOS right away,
        // whatever its action.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (intent != null && intent.getStringExtra(SHOW_BUTTON) != null) {
              sendSOS();
            }
        }
        // A null intent, as the system passes when restarting a sticky service, or a null action
        // only registers the receiver.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case ACTION_START_FOREGROUND_SERVICE:
                        // Each flag defaults to false when never written, so a fresh install takes
                        // the else branch below.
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
                            // Example: SOS and odometer on, auto check-in off gives "SOS
                            // Enabled,Odometer Running", placed after the calnonex_using_service
                            // text and followed by a closing parenthesis.
                            String result = TextUtils.join(",", services.toArray(new String[services.size()]));
                            String notificationText = getString(R.string.calnonex_using_service) + result + ")";
                            // Auto check-in data is loaded only when that feature is on.
                            if (auto_checkin_enabled) {
                                loadAutoCheckInInfo();
                            }
                            // This call also promotes the service to the foreground, replacing any
                            // earlier notification with id 1.
                            sendAlertsNotification(new Intent(this, Splash.class), getString(R.string.calnonex_is_running), notificationText);

                        } else {
                            // startForeground is still called before stopping, which satisfies the
                            // platform rule that a service launched with startForegroundService
                            // must call startForeground.
                            sendAlertsNotification(new Intent(this, Splash.class), getString(R.string.calnonex_is_running), getString(R.string.calnonex_is_using_service));
                            stopForegroundService();
                        }
                        break;
                    case ACTION_STOP_FOREGROUND_SERVICE:
                        stopForegroundService();
                        break;
                    // The last case needs no break; other action strings fall through the switch
                    // and do nothing.
                    case ACTION_SEND_SOS:
                        sendSOS();
                }
            }
        }
        // 1 is Service.START_STICKY, so the system recreates the service after killing it and
        // calls onStartCommand with a null intent.
        return 1;
    }

    /**
     * A success sets the flag, and a repeat call returns early. A failed registration leaves the
     * flag false, so the next start retries.
     */
    private void registerLockReceiver() {
        if (receiverRegistered) {
            return;
        }
        try {
            // From Tiramisu an export flag is passed explicitly; RECEIVER_EXPORTED lets broadcasts
            // from outside the app reach the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(sosReceiver, theFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(sosReceiver, theFilter);
            }
            receiverRegistered = true;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Error Registering receiver");
        }
    }

    /**
     * Builds one long message: "SOS! (name)", then the detailed battery text, date-time and
     * location, each on its own line. The short forms of battery, date, location and the contact
     * list are only logged. After a 400 ms vibration, when the hardware has one, the long message
     * goes by SMS to each number from getAllSOSContacts. An empty list sends nothing.
     */
    private void sendSOS() {
        Log.i(TAG, "SOS Triggered");
        String battery, date, location, contacts, msg_short, msg_long;
        msg_short = "SOS! (" + getUname() + ")\n";
        BatteryInfo info = new BatteryInfo(this);
        battery = info.toString(false);
        msg_long = msg_short + info.toString(true);

        DateTime dateTime = new DateTime();
        date = dateTime.toString(false);
        msg_long = msg_long + "\n" + dateTime.toString(true);

        // getLastLocation is called twice, once for the logged form (false) and once for the
        // message form (true).
        location = getLastLocation(false);
        msg_long = msg_long + "\n" + getLastLocation(true);

        contacts = new GetAllContacts(this).toString();

        Log.i(TAG, battery + "\n" + date + "\n" + location + "\n" + contacts);
        Log.i(TAG, "\n\nSMS: \n" + msg_long);

        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (v.hasVibrator()) {
            v.vibrate(400);
        }
        for (String number : new GetAllContacts(this).getAllSOSContacts()) {
            SmsUtils.sendSms(getApplicationContext(), number, msg_long);
        }
    }

    /**
     * The login name stored in preferences becomes the header of every SOS message.
     */
    private String getUname() {
        return CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_NAME);
    }

    private void removeAllViews() {
    }

    /**
     * When the app's task is swiped away, this schedules a one-shot alarm that starts this service
     * again. The trigger of 1000 ms on the elapsed-realtime clock has already passed on any
     * running device, so the alarm comes due at once. The restart intent has no action, so
     * onStartCommand only re-registers the receiver.
     */
    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.d(TAG, "TASK REMOVED");
        PendingIntent service = PendingIntent.getService(getApplicationContext(), 1001, new Intent(getApplicationContext(), SOS_SERVICE.class), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 1000, service);
    }

    /**
     * Builds a tap intent that opens the given activity, then shows title and message as
     * notification id 1 and enters the foreground with it. From Android 14 the pending intent
     * explicitly allows a background activity start. From M it is immutable, and earlier versions
     * use update-current alone.
     */
    private void sendAlertsNotification(Intent intent, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        PendingIntent resultPendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, options.toBundle());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // From Q the location foreground type is passed to startForeground. O to P use the same
        // channel and builder without a type, and older versions have no channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Creating a channel whose id already exists does not change its importance, so
            // repeated calls keep the importance the user or first call set.
            NotificationChannel notificationChannel = new NotificationChannel("Calnonex", "Calnonex", importance);
            notificationChannel.setDescription("Calnonex Notification");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notificationBuilder = new Notification.Builder(getApplicationContext(), "Calnonex")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setColor(getColor(R.color.app_toolbar_start_color))
                    .setChannelId("Calnonex")
                    .setSmallIcon(R.drawable.ic_location_on)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .build();
            startForeground(1, notificationBuilder, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
                    .setColor(getColor(R.color.app_toolbar_start_color))
                    .setChannelId("Calnonex")
                    .setSmallIcon(R.drawable.ic_location_on)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .build();
            startForeground(1, notificationBuilder);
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
            startForeground(1, notificationBuilder);
        }
        Log.i("NSender", "Notification Sent");
    }

    /**
     * Stopping removes the notification, unregisters the receiver inside a try because it may not
     * be registered, and ends the service with stopSelf. Because the flag is cleared first, the
     * guarded unregister in onDestroy is then skipped.
     */
    private void stopForegroundService() {
        // Stop foreground service and remove the notification.
        Log.d(TAG_FOREGROUND_SERVICE, "Stop foreground service.");
        stopForeground(true);
        try {
            unregisterReceiver(sosReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        receiverRegistered = false;
        stopSelf();
    }
}
