package calnonex.android.fragments.Attendance_Components.Clock;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;

/**
 * Today's clock-in setup and state as the clock-in-time call (and the clock and break calls)
 * return it in "data". Times are epoch seconds; clock_in_second and break_second are the seconds
 * worked and spent on break so far. An object made with no data has no reporting method.
 */
public class Class_ClockInTime {

    /**
     * How the employee reports attendance. The server sends "app" for the app clock-in and
     * "offline" for the local punch (the values the rest of the app compares REPORTING_METHOD
     * with); any other method is sent by its name in lower case, e.g. "selfie". NONE is no or an
     * unknown method: no reporting view is built for it.
     */
    public enum REPORTING_METHOD {
        NONE,
        APP_CLOCK_IN,
        APP_LOCAL_PUNCH_IN,
        SELFIE,
        SINGLE_PUNCH,
        SINGLE_PUNCH_WEB,
        ONLY_WEB_CLOCK_IN,
        AUTO_CLOCK_IN,
        EXEMPT,
        START_END_TIME,
        TOTAL_HRS;

        static REPORTING_METHOD fromServer(String value) {
            if ("app".equals(value)) return APP_CLOCK_IN;
            if ("offline".equals(value)) return APP_LOCAL_PUNCH_IN;
            for (REPORTING_METHOD method : values()) {
                if (method.name().equalsIgnoreCase(value)) return method;
            }
            return NONE;
        }
    }

    private REPORTING_METHOD reporting_method = REPORTING_METHOD.NONE;
    private long shift_start_time;
    private long shift_end_time;
    private long shift_end_timestamp;
    private String shift_id = "";
    private long shift_date;
    private long clock_in_time;
    private int clock_in_second;
    private int break_second;
    private boolean can_clock_in;
    private boolean can_start_break;
    private boolean is_break_allowed;
    private boolean shift_popup;
    private boolean facedetection_required;
    private boolean capture_device_timestamp;
    private long auto_clockin_clockout_after_hour = 4 * 60 * 60;
    private boolean fencingRequired;
    private ArrayList<Class_location> fencing_locations = new ArrayList<>();

    public Class_ClockInTime() {
    }

    /**
     * Missing values keep their defaults. A place without lat or lng throws JSONException.
     */
    public Class_ClockInTime(JSONObject data, Context context) throws JSONException {
        reporting_method = REPORTING_METHOD.fromServer(data.optString(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.reporting_method, ""));
        shift_start_time = data.optLong(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.shift_start_time, 0);
        shift_end_time = data.optLong(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.shift_end_time, 0);
        shift_end_timestamp = data.optLong(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.shift_end_timestamp, 0);
        shift_id = data.optString(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.shift_id, "");
        shift_date = data.optLong(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.shift_date, 0);
        clock_in_time = data.optLong(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.clock_in_time, 0);
        clock_in_second = data.optInt(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.clock_in_second, 0);
        break_second = data.optInt(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.break_second, 0);
        can_clock_in = data.optBoolean(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.can_clock_in, false);
        can_start_break = data.optBoolean(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.can_start_break, false);
        is_break_allowed = data.optBoolean(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.is_break_allowed, false);
        shift_popup = data.optBoolean(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.shift_date_popup, false);
        facedetection_required = data.optBoolean(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.facedetection_required, false);
        // The clock and capture screens pass this flag on as "enable_international_clock".
        capture_device_timestamp = data.optBoolean(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.enable_international_clock, false);
        // Sent in hours; kept in seconds, as the auto clock-out checks add it to a shift end in
        // seconds (their default is 4 * 60 * 60).
        if (data.has(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.auto_clockin_clockout_after_hour)) {
            auto_clockin_clockout_after_hour = (long) (data.optDouble(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.auto_clockin_clockout_after_hour, 4) * 60 * 60);
        }
        JSONArray locations = data.optJSONArray(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.locations);
        setClass_locations(locations != null ? locations : new JSONArray(),
                data.optBoolean(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_C.usefencing, false));
    }

    /**
     * Replaces the workplaces with those in the array and sets whether clocking is limited to
     * them.
     */
    public void setClass_locations(JSONArray locations, boolean fencingRequired) throws JSONException {
        ArrayList<Class_location> list = new ArrayList<>();
        for (int i = 0; i < locations.length(); i++) {
            list.add(new Class_location(locations.getJSONObject(i)));
        }
        this.fencing_locations = list;
        this.fencingRequired = fencingRequired;
    }

    public REPORTING_METHOD getReporting_method() {
        return reporting_method;
    }

    public long getShift_start_time() {
        return shift_start_time;
    }

    public long getShift_end_time() {
        return shift_end_time;
    }

    public long getShift_end_timestamp() {
        return shift_end_timestamp;
    }

    public String getShift_id() {
        return shift_id;
    }

    public long getShift_date() {
        return shift_date;
    }

    /**
     * The shift as shown in the shift choice, e.g. "09:00 AM to 06:00 PM"; empty when the shift
     * times are not known.
     */
    public String getShift_timing() {
        if (shift_start_time > 0 && shift_end_time > 0) {
            return Constants.timeStampToDate(shift_start_time, Constants.HH_MM_A) + " to " + Constants.timeStampToDate(shift_end_time, Constants.HH_MM_A);
        }
        return "";
    }

    public long getClock_in_time() {
        return clock_in_time;
    }

    public int getClock_in_second() {
        return clock_in_second;
    }

    public int getBreak_second() {
        return break_second;
    }

    public boolean isCan_clock_in() {
        return can_clock_in;
    }

    public boolean isCan_start_break() {
        return can_start_break;
    }

    public boolean is_break_allowed() {
        return is_break_allowed;
    }

    public boolean isShift_popup() {
        return shift_popup;
    }

    public boolean isFacedetection_required() {
        return facedetection_required;
    }

    public boolean isCapture_device_timestamp() {
        return capture_device_timestamp;
    }

    public long getAuto_clockin_clockout_after_hour() {
        return auto_clockin_clockout_after_hour;
    }

    public boolean isFencingRequired() {
        return fencingRequired;
    }

    public ArrayList<Class_location> getFencing_locations() {
        return fencing_locations;
    }
}
