package calnonex.android.fragments.Attendance_Components;

import android.content.Context;

import org.json.JSONObject;

/**
 * Location-gated clock-in dialog of the app clock-in: the selfie clock-in's dialog, which hands the
 * location JSON (and the chosen shift date when the server asks for one) to clockInListener
 * instead of the capture screen.
 */
public class Attendance_ClockIn_Popup extends Attendance_ClockIn_Popup_Selfie {

    public Attendance_ClockIn_Popup(Context context, int theme) {
        super(context, theme);
    }

    @Override
    void postClockInData() {
        clockInListener.clockedIn(clockInData());
    }

    public interface okClockedIn extends Attendance_ClockIn_Popup_Selfie.okClockedIn {
    }
}
