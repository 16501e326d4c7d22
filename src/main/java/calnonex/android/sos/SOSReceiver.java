package calnonex.android.sos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;

/**
 * Registered by SOS_SERVICE and SOS_WORKER for screen on, screen off and media button broadcasts.
 * Each power button press turns the screen on or off, so PRESSES such broadcasts (or media button
 * presses), each within PRESS_INTERVAL of the one before, ask SOS_SERVICE to send the SOS message
 * while SOS is enabled.
 */
public class SOSReceiver extends BroadcastReceiver {
    private static final String TAG = "SOSReceiver";
    private static final int PRESSES = 5;
    private static final long PRESS_INTERVAL = 2000; // ms
    private int presses = 0;
    private long lastPressTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            // A media button press arrives as a key down and a key up; only the down counts.
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
        }
        long now = SystemClock.elapsedRealtime();
        if (now - lastPressTime > PRESS_INTERVAL) {
            presses = 0;
        }
        presses++;
        lastPressTime = now;
        if (presses >= PRESSES) {
            presses = 0;
            if (Preferences.readBoolean(context, Constants.SOS_ENABLED, false)) {
                Intent sos = new Intent(context, SOS_SERVICE.class);
                sos.setAction(SOS_SERVICE.ACTION_SEND_SOS);
                try {
                    context.startService(sos);
                } catch (IllegalStateException e) {
                    // From Android 8.0 a service cannot be started while the app is in the
                    // background and has no foreground service running.
                    Log.e(TAG, "Unable to start SOS service", e);
                }
            }
        }
    }
}
