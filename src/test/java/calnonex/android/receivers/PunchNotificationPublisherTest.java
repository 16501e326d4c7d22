/*
 * Checks the punch alarm's receiver against the local clock-in database. A punch is inserted with
 * a time 20 hours back, and the alarm intent carrying that time is broadcast; one notification
 * must then show 04:00 left. The punch is then marked synced and the same alarm is sent again, and
 * this time no notification may appear.
 */
package calnonex.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calnonex.android.database.DbForLocalClockIn;
import calnonex.android.fragments.Attendance_Components.PunchNotificationPublisher;

/**
 * The punch alarm, delivered to the manifest's receiver: a punch stored offline 20 hours ago warns
 * that 4 hours are left; once the punch is synced the alarm shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchNotificationPublisherTest {

    @Test
    public void warnsOnlyWhilePunchIsPending() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 30 s spare, so the minutes left stay at 240 while the test runs.
        long time = System.currentTimeMillis() / 1000 - 20 * 60 * 60 + 30;
        DbForLocalClockIn db = new DbForLocalClockIn(app);
        // The stored punch is pending until updateSyncedPunches marks it, which the second half of
        // the test relies on.
        db.insertPunch("{}", time, 0);

        fireAlarm(app, time);
        List<Notification> shown = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, shown.size());
        String text = shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text.endsWith(" will expire in 04:00 hrs"));

        // Cleared first, so the final count sees only what the second alarm posts.
        notificationManager.cancelAll();
        // The only pending punch is the one inserted above, so its id is taken from
        // getFirstPendingItem.
        db.updateSyncedPunches(db.getFirstPendingItem().getId(), 0);
        fireAlarm(app, time);
        assertEquals(0, shadowOf(notificationManager).getAllNotifications().size());
    }

    private static void fireAlarm(Application app, long time) {
        Intent intent = new Intent(app, PunchNotificationPublisher.class);
        // The extra carries the punch time in seconds, matching the value given to insertPunch.
        intent.putExtra(PunchNotificationPublisher.NOTIFICATION_ID, time);
        app.sendBroadcast(intent);
        // Runs the queued main-thread work, so the receiver has finished before the notifications
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
