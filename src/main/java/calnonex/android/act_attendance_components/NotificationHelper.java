package calnonex.android.act_attendance_components;

import android.app.ActivityOptions;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import calnonex.android.R;

/**
 * Tells the user that the geofence checked them in or out automatically. A tap opens the given
 * activity.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "Calnonex_auto_checkin";

    private final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void sendHighPriorityNotification(boolean checkIn, Class<?> activityName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(checkIn ? R.string.auto_checkin : R.string.auto_clocked_out);

        Intent intent = new Intent(context, activityName);
        PendingIntent pendingIntent;
        // From Android 14 the creator must allow the tap to start the activity from the
        // background. FLAG_IMMUTABLE is required from S.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ActivityOptions activityOptions = ActivityOptions.makeBasic();
            activityOptions.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, activityOptions.toBundle());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // A separate id for each direction, so a check-out does not hide the check-in before it.
        // The tag keeps these apart from the SOS service's notification 1 and the push ids.
        int notifyId = checkIn ? 1 : 2;

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Auto check-in");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
            notification = new Notification.Builder(context, CHANNEL_ID)
                    .setContentTitle(title)
                    .setColor(context.getColor(R.color.app_toolbar_start_color))
                    .setSmallIcon(R.drawable.ic_location_on)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
        } else {
            // Before channels, priority and sound are set on the notification itself.
            notification = new Notification.Builder(context)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_location_on)
                    .setContentIntent(pendingIntent)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();
        }
        notificationManager.notify(CHANNEL_ID, notifyId, notification);
    }
}
