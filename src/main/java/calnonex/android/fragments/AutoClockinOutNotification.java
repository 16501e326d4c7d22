/*
 * Posts a notification saying the user is inside or outside the office, depending on the flag
 * passed in, and tapping it opens the Splash activity. It posts only when the flag differs from
 * the stored AutoCheckInIsEntry preference, and it never writes that preference itself. On Android
 * O and later it posts through a high-importance "Calnonex" channel; before that it uses a builder
 * without a channel and maximum priority.
 */
package calnonex.android.fragments;

import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import calnonex.android.R;
import calnonex.android.Splash;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;

public class AutoClockinOutNotification {
    Context context;

    public AutoClockinOutNotification(Context context) {
        this.context = context;
    }

    public void sendNotification(boolean is_entry) {
     // Example: with nothing stored the preference reads false, so sendNotification(true) posts
     // the inside-office text and sendNotification(false) does nothing.
     if(Preferences.readBoolean(context, Constants.AutoCheckInIsEntry,false)!=is_entry) {

         String strExplore=is_entry ? context.getString(R.string.inside_office_message):context.getString(R.string.outside_office_message);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent explore = new Intent(context, Splash.class);
        explore.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent explorerIntent;
        // From API 34 the PendingIntent carries options that allow a background activity start,
        // from API 23 it is immutable, and earlier releases lack that flag. Request code 0 with
        // FLAG_UPDATE_CURRENT means each call reuses and updates the same PendingIntent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            explorerIntent = PendingIntent.getActivity(context, 0, explore, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT,options.toBundle());
        }else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                explorerIntent = PendingIntent.getActivity(context, 0, explore, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            else
                explorerIntent = PendingIntent.getActivity(context, 0, explore, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("Calnonex", "Calnonex", importance);
            notificationChannel.setDescription("Calnonex Notification");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            // Creating a channel with an existing id does not add a second channel, so running
            // this on every notification still leaves one "Calnonex" channel.
            notificationManager.createNotificationChannel(notificationChannel);

            notification = new Notification.Builder(context, "Calnonex")
                    .setContentTitle(context.getResources().getString(R.string.auto_clockin_clockout_info))
                    .setContentText(strExplore)
                    .setColor(context.getColor(R.color.app_toolbar_start_color))
                    .setChannelId("Calnonex")
                    .setSmallIcon(R.drawable.ic_pushnotification)
                    .setStyle(new Notification.BigTextStyle().bigText(strExplore))
                    .setContentIntent(explorerIntent)
                    .setAutoCancel(true)
                    .build();
        } else {

            notification = new Notification.Builder(context)
                    .setContentTitle(context.getResources().getString(R.string.auto_clockin_clockout_info))
                    .setContentText(strExplore)
                    .setSmallIcon(R.drawable.ic_pushnotification)
                    .setDefaults(67)
                    .setStyle(new Notification.BigTextStyle().bigText(strExplore))
                    .setContentIntent(explorerIntent)
                    .setAutoCancel(true).setPriority(Notification.PRIORITY_MAX)
                    .build();
        }

        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, notification);
        Log.i("NSender", "Notification Sent");
    }
   }
}
