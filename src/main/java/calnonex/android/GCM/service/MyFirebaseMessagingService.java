/*
 * Receives Firebase Cloud Messaging tokens and data messages for the app. A new token clears the
 * "reg id updated" flag and is sent to the server with a PUT, but only once an auth token exists.
 * Each data message is routed by its "action" value. "shift_start" logs analytics, stores the new
 * shift in preferences, closes out any stored automatic check-in point, starts the location
 * service or worker and geofencing, and then shows a notification. "action" shows a notification
 * with Approve and Reject buttons, and any other value shows a plain alert. Each of the three
 * paths also logs the receipt to Firebase Analytics, and below Android 12 to the older analytics
 * tracker as well.
 */
package calnonex.android.GCM.service;

import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.NewMode.MyWorker;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.Splash;
import calnonex.android.alerts.Activity_Alerts;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForAutoClockIn;
import calnonex.android.fragments.Attendance_Components.Clock.Class_location;
import calnonex.android.fragments.Attendance_Components.MyGeoFencing;
import calnonex.android.request_leave.Request_LeaveBaseCustomJsonRequest;
import calnonex.android.request_regularisation.Request_RegularisationBaseCustomJsonRequest;
import calnonex.android.sos.LocationWithAddress;
import calnonex.android.sos.SOS_SERVICE;
import calnonex.android.sos.SOS_WORKER;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class MyFirebaseMessagingService extends FirebaseServiceWithCallLoginAct {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        CalnonexApplication.getInstance().setIsRegIdUpdated(false);
        sendRegistrationToServer(s);
    }

    /**
     * Wraps sendRegIdtoServer so that a JSONException from building the body is only printed and
     * never reaches onNewToken.
     */
    private void sendRegistrationToServer(String token) {
        Log.e(TAG, "sendRegistrationToServer");
        try {
            sendRegIdtoServer(token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without an auth token nothing is sent and the flag stays false. Otherwise the body
     * {"device_id": token, "device_type": "android"} goes out as a PUT to
     * APIConstants.UPDATE_REG_ID through the application's request queue, under the tag
     * "json_obj_req".
     */
    void sendRegIdtoServer(final String token) throws JSONException {
        if (TextUtils.isEmpty(CalnonexApplication.getInstance().getAuthToken()))
            return;
        JSONObject json = new JSONObject();
        json.put("device_id", token);
        json.put("device_type", "android");

        Log.d("Updating_reg_id", "device_type: android");
        CustomJsonRequest custReq =
                new CustomJsonRequest(Request.Method.PUT, APIConstants.UPDATE_REG_ID, json,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("push_notif_reg_id", response.toString());
                                try {
                                    // Any other status, or a response without "status" (getString
                                    // then throws and the exception is swallowed), leaves the flag
                                    // false.
                                    if (response.getString("status").equals("success")) {
                                        CalnonexApplication.getInstance().setIsRegIdUpdated(true);
                                    }
                                } catch (JSONException e) {

                                }
                            }
                        }, new Response.ErrorListener() {
                    // Network or server errors also leave the flag false.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, this);
        CalnonexApplication.getInstance().addToRequestQueue(custReq, "json_obj_req");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        // Only messages that carry a data map are handled; a message without data is just logged.
        // Exceptions from handling are caught and logged, so one bad message cannot crash the
        // service.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());
            try {
                handleDataMessage(remoteMessage.getData());
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Map.get returns null for absent keys, so title, message and timestamp may be null.
     * Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
     * "is_background" reads as false.
     */
    private void handleDataMessage(Map<String, String> json) {
        Log.e(TAG, "push json: " + json.toString());

        try {
            String title = json.get("title");
            String message = json.get("message");
            boolean isBackground = Boolean.parseBoolean(json.get("is_background"));
            String timestamp = json.get("timestamp");
            String actId = "";
            try {
                actId = json.get("action_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String act = "";
            try {
                act = json.get("action");
                // act becomes "" when Constants.TextUtils_isEmpty reports it empty, which sends
                // the message to the plain-alert branch below.
                if (Constants.TextUtils_isEmpty(act))
                    act = "";
            } catch (Exception e) {
                act = "";
            }
            // The "payload" value must be a JSON object string. If it does not parse,
            // JSONException reaches the outer catch and no notification is shown, whatever the
            // action.
            JSONObject payload = new JSONObject(json.get("payload"));

            // Analytics is logged first, then the shift is stored and tracking started. getLong
            // and getString throw when shift_end_time, shift_id or shift_date is missing, so such
            // a payload shows no notification.
            if (act != null && act.equals("shift_start")) {

                sendServerPushReceived();

                MyWorker.startMyWorker(this);

                StartCheckInLocations(payload.getLong("shift_end_time"),
                        payload.getString("shift_id"),
                        payload.getLong("shift_date"));

                // When the location mode is not high accuracy, tapping the notification opens the
                // system location settings screen instead of an app page.
                if (checkHighAccuracyLocationMode(getApplicationContext())) {
                    // getActToStart keeps its default target when the payload has no "show_page".
                    sendAlertsNotification(getActToStart(payload), title, message, "_shift_start");
                } else {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    sendAlertsNotification(intent, title, message, "_shift_start");
                }
            } else if (act != null && act.equals("action")) {

                // actId is null when the message has no "action_id", and it is passed unchanged
                // into both button intents.
                sendActionNotification(actId, title, message, "_actions");
                sendActionPushReceived();
            } else {
                Log.e(TAG, "title: " + title);
                Log.e(TAG, "message: " + message);
                Log.e(TAG, "isBackground: " + isBackground);
                Log.e(TAG, "payload: " + payload.toString());
                Log.e(TAG, "timestamp: " + timestamp);

                // Plain alerts open Activity_Alerts on the "_main" channel, whatever the payload
                // holds.
                sendAlertsNotification(new Intent(this, Activity_Alerts.class), title, message, "_main");
                sendNormalPushReceived();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Logs a shift-start push for the stored company name and user name, with "unknown_email" as
     * the fallback for the user name. The time string shows day/month/year and a 12-hour clock
     * with an AM/PM marker, in the device locale. Of the three loggers, only this one also sets a
     * screen name and sends a screen view on the older tracker.
     */
    private void sendServerPushReceived() {
        String client = CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
        String email = Preferences.readString(MyFirebaseMessagingService.this, Constants.TEMPUNAME, "unknown_email");
        String currentDateTimeString = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm:ssa",
                java.util.Locale.getDefault()).format(new Date());

        // The older tracker is used only below Android 12, while the Firebase Analytics calls
        // below run on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Tracker mTracker = CalnonexApplication.getInstance().getDefaultTracker();
            mTracker.setScreenName(client + " Screen: AutoClockIn Firebase");
            mTracker.set("&cd1", client);
            mTracker.setClientId(client + "-" + email);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("AutoClockIn Notification")
                    .setAction("For " + client + "-" + email + "-" + currentDateTimeString)
                    .build());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }

        // The user property and user id both come from client and email, so repeated pushes for
        // the same user set the same values.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setUserProperty("client_id", client);
        firebaseAnalytics.setUserId(client + "-" + email);

        Bundle bundle = new Bundle();
        bundle.putString("description", "For " + client + "-" + email + "-" + currentDateTimeString);
        firebaseAnalytics.logEvent("autoclockin_notification", bundle);
    }

    /**
     * Logs plain alerts the same way as sendServerPushReceived, under category "Normal
     * Notification" and event "normal_notification", without the screen name or screen view.
     */
    private void sendNormalPushReceived() {
        String client = CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
        String email = Preferences.readString(MyFirebaseMessagingService.this, Constants.TEMPUNAME, "unknown_email");
        String currentDateTimeString = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm:ssa",
                java.util.Locale.getDefault()).format(new Date());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Tracker mTracker = CalnonexApplication.getInstance().getDefaultTracker();
            mTracker.set("&cd1", client);
            mTracker.setClientId(client + "-" + email);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Normal Notification")
                    .setAction("For " + client + "-" + email + "-" + currentDateTimeString)
                    .build());
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setUserProperty("client_id", client);
        firebaseAnalytics.setUserId(client + "-" + email);

        Bundle bundle = new Bundle();
        bundle.putString("description", "For " + client + "-" + email + "-" + currentDateTimeString);
        firebaseAnalytics.logEvent("normal_notification", bundle);
    }

    /**
     * Logs approve/reject pushes the same way, under category "Action Notification" and event
     * "action_notification".
     */
    private void sendActionPushReceived() {
        String client = CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
        String email = Preferences.readString(MyFirebaseMessagingService.this, Constants.TEMPUNAME, "unknown_email");
        String currentDateTimeString = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm:ssa",
                java.util.Locale.getDefault()).format(new Date());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Tracker mTracker = CalnonexApplication.getInstance().getDefaultTracker();
            mTracker.set("&cd1", client);
            mTracker.setClientId(client + "-" + email);
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action Notification")
                    .setAction("For " + client + "-" + email + "-" + currentDateTimeString)
                    .build());
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setUserProperty("client_id", client);
        firebaseAnalytics.setUserId(client + "-" + email);

        Bundle bundle = new Bundle();
        bundle.putString("description", "For " + client + "-" + email + "-" + currentDateTimeString);
        firebaseAnalytics.logEvent("action_notification", bundle);
    }

    /**
     * Returns true only when the secure LOCATION_MODE setting equals high accuracy. Any other
     * mode, or a missing setting, gives false. Because it is static, it can be called with any
     * Context.
     */
    public static boolean checkHighAccuracyLocationMode(Context context) {
        try {
            if (android.provider.Settings.Secure.getInt(context.getContentResolver(),
                    android.provider.Settings.Secure.LOCATION_MODE) == android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
                return true;
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();

        }
        return false;

    }

    /**
     * With no auth token the target is Splash, whatever show_page says. Otherwise show_page is
     * matched by prefix in the order shown: "req_leave_42" selects
     * Request_LeaveBaseCustomJsonRequest, and an unmatched prefix keeps GestureAct.
     */
    private Intent getActToStart(JSONObject payload) throws JSONException {
        Class actToStart = GestureAct.class;

        if (Constants.TextUtils_isEmpty(CalnonexApplication.getInstance().getAuthToken()))
            actToStart = Splash.class;
        else if (payload.has("show_page")) {
            String showPage = payload.getString("show_page");

            if (showPage.startsWith("notification"))
                actToStart = Activity_Alerts.class;
            else if (showPage.startsWith("req_leave"))
                actToStart = Request_LeaveBaseCustomJsonRequest.class;
            else if (showPage.startsWith("req_regularisation"))
                actToStart = Request_RegularisationBaseCustomJsonRequest.class;
            else if (showPage.startsWith("start_location"))
                actToStart = GestureAct.class;
        }

        Intent intent = new Intent(getApplicationContext(), actToStart);
        // optString yields "" when show_page is absent, so the extra is present on every returned
        // intent.
        intent.putExtra("show_page", payload.optString("show_page"));
        return intent;
    }

    /**
     * Showing notification with text only
     */
    private void sendAlertsNotification(Intent intent, String title, String message, String type) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int flags;

        // Request code 0 with FLAG_UPDATE_CURRENT means that alert intents matching in target,
        // action and data (extras are ignored) share one PendingIntent. Each call replaces its
        // extras, so an older notification for the same activity opens with the latest extras.
        PendingIntent pendingIntent;
        // From Android 14 the options bundle lets the PendingIntent start its activity from the
        // background. From Android 6 FLAG_IMMUTABLE stops the holder of the PendingIntent from
        // filling in the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            activityOptions.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, flags, activityOptions.toBundle());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, flags);
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;

            pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, flags);
        }

        int notifyId;
        // The id is the current millisecond time modulo 1000, so it runs from 0 to 999; a time
        // ending in 4521 gives 521. A new notification with an id already shown replaces the
        // earlier one.
        notifyId = (int) (System.currentTimeMillis() % 1000);

        Notification notification = null;
        // Android 8 and later need a channel, while earlier versions set sound, priority and
        // defaults directly on the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel id is "Calnonex" + type, for example "Calnonex_shift_start". After a channel
            // is first created, later calls do not change its importance, sound or vibration.
            NotificationChannel notificationChannel = new NotificationChannel("Calnonex" + type, "Calnonex" + type, importance);
            notificationChannel.setDescription("Simple Notifications");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
            // Both the builder and setChannelId use the same "Calnonex" + type id, so the
            // notification lands on the channel created just above.
            notification = new Notification.Builder(getApplicationContext(), "Calnonex" + type)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setColor(getColor(R.color.app_toolbar_start_color))
                    .setChannelId("Calnonex" + type)
                    .setSmallIcon(R.drawable.ic_pushnotification)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        } else {
            notification = new Notification.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_pushnotification)
                    .setDefaults(67)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(pendingIntent)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
        }
        notificationManager.notify(notifyId, notification);
        Log.i("NSender", "Notification Sent");

    }

    /**
     * Showing notification with text and reject approve option
     */
    private void sendActionNotification(String actId, String title, String message, String type) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent;
        int flags;
        PendingIntent pendingIntent;

        // Every action notification's tap opens Activity_Alerts with SHOW_ALERTS set. The shared
        // request code 3 means these tap intents are the same PendingIntent, kept apart from the
        // plain alert ones that use 0.
        intent = new Intent(this, Activity_Alerts.class);
        intent.putExtra(Constants.SHOW_ALERTS, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            activityOptions.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            pendingIntent = PendingIntent.getActivity(this, 3,
                    intent, flags, activityOptions.toBundle());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            pendingIntent = PendingIntent.getActivity(this, 3,
                    intent, flags);
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(this, 3,
                    intent, flags);
        }


        // notifyId is the millisecond time modulo 1000 (0 to 999) plus a random 1 to 1000, so it
        // ranges from 1 to 1999; for example, 450 plus 37 gives 487. The same value also keys both
        // button intents below.
        Random rand = new Random();
        int notify1 = rand.nextInt(1000) + 1;
        int notifyId;
        notifyId = (int) (System.currentTimeMillis() % 1000) + notify1;

        // This broadcast backs the Approve button and carries should_approve true, plus the
        // notification id, action id and title for NotificationActionReceiver. Its action
        // "closethis" + notifyId changes with the id, so request code 1 with FLAG_UPDATE_CURRENT
        // keeps the buttons of notifications with different ids apart.
        Intent rejIntent = new Intent(this, NotificationActionReceiver.class);
        rejIntent.setAction("closethis" + notifyId);
        rejIntent.putExtra("notification_id", notifyId);
        rejIntent.putExtra("action_id", actId);
        rejIntent.putExtra("title", title);
        rejIntent.putExtra("should_approve", true);

        PendingIntent rIntent1;
        // Below Android 12 no mutability flag is set; from Android 12 on, FLAG_IMMUTABLE is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            rIntent1 = PendingIntent.getBroadcast(this, 1,
                    rejIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        else
            rIntent1 = PendingIntent.getBroadcast(this, 1,
                    rejIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // This broadcast backs the Reject button. It matches the Approve one except that
        // should_approve is false and it uses request code 2.
        Intent appIntent = new Intent(this, NotificationActionReceiver.class);
        appIntent.setAction("closethis" + notifyId);
        appIntent.putExtra("notification_id", notifyId);
        appIntent.putExtra("action_id", actId);
        appIntent.putExtra("title", title);
        appIntent.putExtra("should_approve", false);

        PendingIntent rIntent2;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            rIntent2 = PendingIntent.getBroadcast(this, 2, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        else
            rIntent2 = PendingIntent.getBroadcast(this, 2, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        Notification notification = null;

        // On Android 8 and later the buttons are built as Notification.Action objects and added as
        // Approve, then Reject. Older versions pass the same labels and intents to the older
        // addAction overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("Calnonex" + type, "Calnonex" + type, importance);
            notificationChannel.setDescription("App Notification");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
            Notification.Action action1 = new Notification.Action.Builder(Icon.createWithResource("", 0), "Approve", rIntent1).build();
            Notification.Action action2 = new Notification.Action.Builder(Icon.createWithResource("", 0), "Reject", rIntent2).build();
            notification = new Notification.Builder(getApplicationContext(), "Calnonex" + type)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setColor(getColor(R.color.app_toolbar_start_color))
                    .setChannelId("Calnonex" + type)
                    .addAction(action1)
                    .addAction(action2)
                    .setSmallIcon(R.drawable.ic_pushnotification)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        } else {
            notification = new Notification.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(message)
                    .addAction(0, "Approve", rIntent1)
                    .addAction(0, "Reject", rIntent2)
                    .setSmallIcon(R.drawable.ic_pushnotification)
                    .setDefaults(67)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
        }
        // Posted under notifyId, the same id that both button broadcasts carry as
        // "notification_id".
        notificationManager.notify(notifyId, notification);
        Log.i("NSender", "Notification Sent");

    }

    /**
     * Only writes an info log line.
     */
    public void showError() {
        Log.i("Myapp", "Error Loading Clock Data");
    }

    /**
     * Overrides the superclass hook with an empty body, so this service does nothing when it is
     * called.
     */
    @Override
    void serviceIsConnected() {

    }

    /**
     * Begins automatic check-in for a new shift. If a point is still stored (index of 0 or more
     * and a nonzero time), writeClockOut first records it as a clock-out. That step reads the old
     * shift's id, date and end time from preferences, so it has to run before those keys are
     * overwritten below.
     */
    void StartCheckInLocations(long shift_end_time, String shift_id, long shift_date) {

        int lastSelectedIndex;
        lastSelectedIndex = Preferences.readInteger(getApplicationContext(), Constants.AutoCheckInLastSelPoint, -1);

        long lastSelectedLocTime;
        lastSelectedLocTime = Preferences.readLong(getApplicationContext(), Constants.AutoCheckInLastSelLocTime, 0);

        if (lastSelectedIndex >= 0 && lastSelectedLocTime != 0)
            writeClockOut(getApplicationContext(), lastSelectedIndex, lastSelectedLocTime);

        // Stores the new shift and resets the last selected point to -1 and its time to 0, so the
        // next shift start has nothing to close out unless those keys are written again.
        Preferences.writeBoolean(getApplicationContext(), Constants.AUTO_CHECKIN_ENABLED, true);
        // The end time is stored as a string, and writeClockOut parses it back with
        // Long.parseLong.
        Preferences.writeString(getApplicationContext(), Constants.AutoCheckInShiftTime, String.valueOf(shift_end_time));
        Preferences.writeString(getApplicationContext(), Constants.AutoCheckInShiftID, shift_id);
        Preferences.writeLong(getApplicationContext(), Constants.AutoCheckInShiftDate, shift_date);
        Preferences.writeInteger(getApplicationContext(), Constants.AutoCheckInLastSelPoint, -1);
        Preferences.writeLong(getApplicationContext(), Constants.AutoCheckInLastSelLocTime, 0);
        Intent startIntent = new Intent(getApplicationContext(), SOS_SERVICE.class);
        startIntent.setAction("ACTION_START_FOREGROUND_SERVICE");

        // From Android 12 an SOS_WORKER job is queued with input service_type
        // "ACTION_START_FOREGROUND_SERVICE", tag "sos_worker" and a connected-network constraint,
        // so it waits for connectivity. Earlier versions start SOS_SERVICE directly with
        // startIntent, as a foreground service from Android 8 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Constraints constraint = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
            Data.Builder builder = new Data.Builder();
            builder.putString("service_type", "ACTION_START_FOREGROUND_SERVICE");
            OneTimeWorkRequest startReq = new OneTimeWorkRequest.Builder(SOS_WORKER.class)
                    .addTag("sos_worker")
                    .setInputData(builder.build())
                    .setConstraints(constraint)
                    .build();
            WorkManager.getInstance(getApplicationContext())
                    .enqueue(startReq);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                startForegroundService(startIntent);
            else
                startService(startIntent);
        }

        // Geofencing starts on each shift start, after the service or worker request has been
        // made.
        MyGeoFencing geoFencing = new MyGeoFencing();
        geoFencing.startMyGeoFencing(this);

    }

    /**
     * Rebuilds the stored check-in points from the JSON array under AutoCheckInLoc, which defaults
     * to "[]" when absent. A parse error ends the loop and keeps the points read so far.
     */
    private void writeClockOut(Context context, int lastSelectedIndex, long timestamp) {
        List<Class_location> locs = new ArrayList<>();
        String json = Preferences.readString(context, Constants.AutoCheckInLoc, "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                locs.add(new Class_location(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        // An index past the end becomes -1 and nothing is written. For example, index 3 with only
        // three points parsed (indexes 0 to 2) is dropped.
        if (lastSelectedIndex >= locs.size())
            lastSelectedIndex = -1;

        if (lastSelectedIndex != -1) {
            String shift_id;
            shift_id = Preferences.readString(context, Constants.AutoCheckInShiftID, "");
            long shift_date;
            shift_date = Preferences.readLong(context, Constants.AutoCheckInShiftDate, 0);
            // Builds a clock-out record from the selected point: accuracy is forced to 1, the
            // record is marked as not a check-in, and it gets the end time, id and date of the
            // shift still held in preferences.
            LocationWithAddress validLocation = new LocationWithAddress();
            validLocation.setLocation(locs.get(lastSelectedIndex).getLocation(), locs.get(lastSelectedIndex).getAddr());
            validLocation.getLocation().setAccuracy(1);
            validLocation.setIscheckIn(false);
            validLocation.setShift_end_time(Long.parseLong(Preferences.readString(getApplicationContext(), Constants.AutoCheckInShiftTime, "0")));
            validLocation.setShift_id(shift_id);
            validLocation.setShift_date(shift_date);
            // A timestamp of 0 or less leaves the record's timestamp unset here.
            // StartCheckInLocations only calls this method with a nonzero time.
            if (timestamp > 0)
                validLocation.setTimestamp(timestamp);

            // The record is stored through DbForAutoClockIn.insertFastCheck, and its address is
            // then logged.
            DbForAutoClockIn.getInstance(getApplicationContext()).insertFastCheck(context, validLocation);
            Log.i("Myapp", "AUTOCHECKIN->Added->" + validLocation.getAddress());
        }
    }


}
