package calnonex.android.fragments.Attendance_Components;

import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.act_attendance_components.LocationWithTime;
import calnonex.android.act_attendance_components.PendingPunchesActivity;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.DateTimeUtils;
import calnonex.android.database.DbForLocalClockIn;

/**
 * Alarm target that warns about a punch stored offline that is not synced yet. A stored punch is
 * kept pending for 24 hours (PendingPunchesActivity shows that window), so the warning tells how
 * long is left. NOTIFICATION_ID carries the punch time in seconds; MyWorker cancels the alarm
 * once the punch is synced.
 */
public class PunchNotificationPublisher extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification_id";
    private static final String CHANNEL_ID = "Calnonex_punch";

    @Override
    public void onReceive(Context context, Intent intent) {
        long time = intent.getLongExtra(NOTIFICATION_ID, 0);
        long now = System.currentTimeMillis() / 1000;
        long secondsLeft = time + 24 * 60 * 60 - now;
        // An expired punch gets no warning.
        if (secondsLeft <= 0)
            return;

        // Only a punch still waiting in the local store is warned about.
        boolean pending = false;
        ArrayList<LocationWithTime> punches = new DbForLocalClockIn(context).getAllPathPointsIn24Hr(now - 24 * 60 * 60);
        for (LocationWithTime punch : punches) {
            if (punch.getTime() == time) {
                pending = true;
                break;
            }
        }
        if (!pending)
            return;

        String message = context.getString(R.string.your_punch_for_s_will_expire_in_s,
                Constants.TimeStampToString(time, "dd/MM/yyyy hh:mm a"),
                DateTimeUtils.convertTimetoHrs((int) (secondsLeft / 60)) + " " + context.getString(R.string.hrs));

        Intent pendingIntent = new Intent(context, PendingPunchesActivity.class);
        PendingIntent contentIntent;
        // From Android 14 the creator must allow the tap to start the activity from the
        // background. FLAG_IMMUTABLE is required from S.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            activityOptions.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            contentIntent = PendingIntent.getActivity(context, 0, pendingIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, activityOptions.toBundle());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, 0, pendingIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Pending punches");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentTitle(context.getString(R.string.all_pending_punches))
                    .setContentText(message)
                    .setColor(context.getColor(R.color.app_toolbar_start_color))
                    .setSmallIcon(R.drawable.ic_pushnotification)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();
        } else {
            notification = new Notification.Builder(context)
                    .setContentTitle(context.getString(R.string.all_pending_punches))
                    .setContentText(message)
                    .setSmallIcon(R.drawable.ic_pushnotification)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentIntent(contentIntent)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
        }
        // One warning at a time: the alarm itself is a single one (request code 1 in MyWorker).
        notificationManager.notify(CHANNEL_ID, 1, notification);
    }
}
