package calnonex.android.sos.SOS_Components;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery level and charging state at the time it is made, for the SOS message.
 */
public class BatteryInfo {
    private int percent = -1;
    private boolean charging = false;

    public BatteryInfo(Context context) {
        // The battery broadcast is sticky, so registering no receiver returns its last value
        // (null when none was sent yet).
        Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (status != null) {
            int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (level >= 0 && scale > 0) {
                percent = level * 100 / scale;
            }
            int state = status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            charging = state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
        }
    }

    /**
     * Long form "Battery : 45% (Charging)", short form "45%"; an unknown level reads "unknown".
     */
    public String toString(boolean isLong) {
        String level = percent < 0 ? "unknown" : percent + "%";
        if (!isLong) {
            return level;
        }
        return "Battery : " + level + (charging ? " (Charging)" : "");
    }
}
