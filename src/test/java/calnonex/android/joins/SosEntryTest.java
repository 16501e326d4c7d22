/*
 * Walks from the drawer's settings item to the SOS settings screen, turns SOS on, and checks the
 * saved flag, the started service and its foreground notification text. A real SOS_SERVICE is
 * built and registered for binding first, so the SOS settings have something to bind to. The queue
 * of started services is drained before the tap, so the next one read is the start the switch
 * causes. That start intent is then handed to the built service by hand, because Robolectric
 * records service starts without running them.
 */
package calnonex.android.joins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.settings.Settings;
import calnonex.android.sos.SOS_SERVICE;
import calnonex.android.sos.Sos_settings;

/**
 * SOS from the drawer's settings: the settings screen's SOS entry opens the SOS settings, whose
 * switch (with the SMS permission) turns SOS on, and the location service's notification names it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SosEntryTest extends AppTestBase {

    @Test
    public void sosIsTurnedOnFromTheSettingsAndNamedInTheServiceNotification() throws Exception {
        onlyModules("sidenav_view_compensation");
        GestureAct main = logIn();
        // the location service the app starts at launch, which the SOS settings bind to
        SOS_SERVICE service = Robolectric.buildService(SOS_SERVICE.class).create().get();
        // Without this registration, a bindService for SOS_SERVICE would get no binder under
        // Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SOS_SERVICE.class), service.onBind(null));

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.settings, 0);
        // next() takes the activity that main asked to start, here the settings screen.
        Activity settings = next(main);
        assertTrue(settings instanceof Settings);
        tap(settings.findViewById(R.id.sos_settings));
        Activity sos = next(settings);
        assertTrue(sos instanceof Sos_settings);

        // The body is empty on purpose: each call pops one recorded start, so the loop only drains
        // the queue.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started before this
        }
        // The SMS permission is granted before the tap, so enabling is not held back by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        tap(sos.findViewById(R.id.enable_sos));
        assertTrue(Preferences.readBoolean(app, Constants.SOS_ENABLED, false));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SOS_SERVICE.class.getName(), start.getComponent().getClassName());

        // Runs the service's start handling on the built instance. That handling posts the
        // foreground notification read next.
        service.onStartCommand(start, 0, 2);
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("Calnonex location service (SOS Enabled)", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
