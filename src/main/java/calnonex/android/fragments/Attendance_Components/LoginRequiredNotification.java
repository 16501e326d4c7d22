/*
 * Posts one high-importance notification that asks the user to log out and log in again, and
 * tapping it opens Splash. On Android O and later the channel is created on every call, but
 * creating a channel that already exists does not add a second one. The notification goes out
 * under tag CHANNEL_ID with id 1, so a repeated call replaces the one already shown instead of
 * stacking.
 */
package calnonex.android.fragments.Attendance_Components;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import calnonex.android.R;
import calnonex.android.Splash;

/**
 * Tells the user of the offline punch that the login has expired: the stored punches cannot be
 * sent until they log in again. Tapping it opens the app at Splash.
 */
public class LoginRequiredNotification {

    private static final String CHANNEL_ID = "Calnonex_login_required";

    private final Context context;

    public LoginRequiredNotification(Context context) {
        this.context = context;
    }

    public void sendNotification() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_IMMUTABLE keeps the Splash intent fixed. FLAG_UPDATE_CURRENT lets a matching
        // PendingIntent with request code 0 be reused instead of duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, Splash.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder;
        // Channels exist only from API 26; older versions use the single-argument builder and need
        // no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder
                .setContentTitle(context.getString(R.string.do_logout_and_login_once))
                .setSmallIcon(R.drawable.ic_location_on)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        // The tag keeps this separate from the punch warning, which also uses id 1 but under the
        // tag "Calnonex_punch".
        notificationManager.notify(CHANNEL_ID, 1, notification);
    }
}
