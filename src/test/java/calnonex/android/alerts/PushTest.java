/*
 * Feeds data messages to the app's messaging service the way the platform delivers them, then
 * inspects the notifications it posts through Robolectric's NotificationManager shadow. Each test
 * opens the app first and pushes a message built from key and value pairs. It then starts the
 * notification's saved intent, or sends its button intents by hand, and checks the screen that
 * opens or the writes the buttons make.
 */
package calnonex.android.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;

/**
 * Push messages as the messaging service gets them (the stand-in's MESSAGING_EVENT intent, started
 * on the service the manifest names): the notification they post, the screen it opens, and the
 * approve and reject buttons of an action's notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class PushTest extends AppTestBase {

    /** Delivers a data message to the app's messaging service. */
    private void push(String... keysAndValues) throws Exception {
        // Limiting the intent to the app's package makes resolveService find the app's own service
        // for this action. If no such service is declared, it returns null and the next steps
        // fail.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo service = app.getPackageManager().resolveService(event, 0);
        // The remaining arguments alternate between key and value, so an odd number of them throws
        // at i + 1.
        event.putExtra("from", "1234567890");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            event.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // The service class is loaded by its manifest name and run through create and one
        // startCommand with start id 1, carrying the message intent.
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), event)
                .create().startCommand(0, 1);
        idle(50);
    }

    private List<Notification> shown() {
        // Lists every notification still posted; one that has been cancelled no longer appears,
        // which the action test relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alertPushOpensTheAlerts() throws Exception {
        open("sidenav_view_calender");
        push("title", "Leave approved", "message", "Your leave for 20 May was approved.",
                "is_background", "false", "timestamp", "1715670000", "payload", "{\"show_page\":\"notification_not\"}");
        // With several posted, get(0) is taken as the one just pushed; its title and channel id
        // are checked.
        Notification notification = shown().get(0);
        assertEquals("Leave approved", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Calnonex_main", notification.getChannelId());

        // The content PendingIntent's saved intent is started by hand, in place of a tap; a
        // show_page of notification_not lands on pager page 0, the notifications.
        Activity_Alerts alerts = (Activity_Alerts) start(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(0, ((ViewPager) alerts.findViewById(R.id.pager)).getCurrentItem());
        // its notifications load
        waitUntil(() -> find(alerts.getSupportFragmentManager(), Fragment_Notifications.class) != null);
        rows(find(alerts.getSupportFragmentManager(), Fragment_Notifications.class), 3);
    }

    @Test
    public void shiftStartPushWithoutAPageIsShown() throws Exception {
        open("sidenav_view_calender");
        // The push is delivered with location switched on at high accuracy.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        // Payload times are in seconds: the shift date is now and the shift end one hour later.
        long now = System.currentTimeMillis() / 1000;
        push("title", "Shift started", "message", "Auto clock-in is on", "action", "shift_start",
                "payload", "{\"shift_end_time\":" + (now + 3600) + ",\"shift_id\":\"7\",\"shift_date\":" + now + "}");
        Notification shift = shown().get(0);
        assertEquals("Shift started", shift.extras.getString(Notification.EXTRA_TITLE));
        // With no show_page in the payload, the notification opens the main GestureAct screen.
        assertEquals(GestureAct.class.getName(), shadowOf(shift.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void actionPushIsApprovedOrRejectedFromItsButtons() throws Exception {
        open("sidenav_view_calender");
        push("title", "Leave request", "message", "Ravi Kumar applied for leave", "action", "action",
                "action_id", "act-leave-1", "payload", "{}");
        Notification leave = shown().get(0);
        // An action push carries two buttons, Approve first and Reject second.
        assertEquals("Approve", leave.actions[0].title.toString());
        assertEquals("Reject", leave.actions[1].title.toString());
        // its tap opens the actions
        Activity_Alerts alerts = (Activity_Alerts) start(shadowOf(leave.contentIntent).getSavedIntent());
        assertTrue(alerts.getIntent().getBooleanExtra(Constants.SHOW_ALERTS, false));
        // Its tap lands on pager page 1, the actions, with SHOW_ALERTS set.
        assertEquals(1, ((ViewPager) alerts.findViewById(R.id.pager)).getCurrentItem());

        // Sending the button's intent directly stands in for a tap. The comment sent is the
        // button's own word, unlike the empty comment an approval from the list sends.
        leave.actions[0].actionIntent.send();
        JSONObject approved = new JSONObject(written("PUT", "/employee/action/act-leave-1").body);
        assertEquals(10, approved.getInt("status"));
        assertEquals("Approve", approved.getString("comment"));
        // the button closes its notification
        assertEquals(0, shown().size());

        push("title", "Regularisation request", "message", "Meena Iyer asked to regularise 13 May", "action", "action",
                "action_id", "act-reg-2", "payload", "{}");
        // A second push goes the same way with the Reject button at index 1, giving status 11 with
        // the comment "Reject".
        shown().get(0).actions[1].actionIntent.send();
        JSONObject rejected = new JSONObject(written("PUT", "/employee/action/act-reg-2").body);
        assertEquals(11, rejected.getInt("status"));
        assertEquals("Reject", rejected.getString("comment"));
        assertEquals(0, shown().size());
    }
}
