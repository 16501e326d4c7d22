package calnonex.android.sos;

import android.content.Context;

import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;

/**
 * Auto check-in on the location updates of the SOS service or worker. The geofence
 * (GeofenceBroadcastReceiver) checks in and out at the shift's points; while a check-in is open,
 * each fix stores its time as AutoCheckInLastSelLocTime, the last time the user was known to be
 * there, which is where a missed check-out is placed when the next shift starts or the shift is
 * closed (MyWorker, MyFirebaseMessagingService, LayReportingMethodAutoClockIn).
 */
public class AutoCheckInComponent {
    private final SOS_Service_Interface locationService;

    public AutoCheckInComponent(Context context, SOS_Service_Interface locationService) {
        this.locationService = locationService;
    }

    /**
     * Once auto check-in has been switched off (e.g. by the auto clock-out at the end of the
     * shift), the location component is asked to reload its flag and stop updates it no longer
     * needs.
     */
    public void updateLocation(LocationWithAddress location, Context context) {
        if (!Preferences.readBoolean(context, Constants.AUTO_CHECKIN_ENABLED, false)) {
            locationService.stopLocationUpdates();
            return;
        }
        if (Preferences.readInteger(context, Constants.AutoCheckInLastSelPoint, -1) != -1) {
            Preferences.writeLong(context, Constants.AutoCheckInLastSelLocTime, location.getTimestamp());
        }
    }
}
