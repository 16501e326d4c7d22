package calnonex.android.fragments.Attendance_Components.ReportingMethodUI;

import org.json.JSONObject;

import calnonex.android.customComponents.APIConstants;

/**
 * Today's self-reported attendance as the self clock-in call returns it in "data": the start
 * (in_time), break (break_hours) and end (out_time) reported so far, or the total hours, and
 * whether a break is to be reported. A value not reported yet is empty.
 */
public class Self_ClockIN {
    private final boolean breaks_allowed;
    private final String clock_in_time;
    private final String clock_out_time;
    private final String break_time;
    private final String total_working_hours;

    public Self_ClockIN(JSONObject data) {
        breaks_allowed = data.optBoolean(APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_SELF_C.breaks_allowed, false);
        clock_in_time = text(data, APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_SELF_C.in_time);
        clock_out_time = text(data, APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_SELF_C.out_time);
        break_time = text(data, APIConstants.FRAG_ATTENDANCE_CLOCK_INTIME_SELF_C.break_hours);
        total_working_hours = text(data, APIConstants.ACT_ATTENDANCE_STATUS_C.total_working_hours);
    }

    /** A missing or null value is empty. */
    private static String text(JSONObject data, String key) {
        return data.isNull(key) ? "" : data.optString(key, "");
    }

    public boolean isBreaks_allowed() {
        return breaks_allowed;
    }

    public String getClock_in_time() {
        return clock_in_time;
    }

    public String getClock_out_time() {
        return clock_out_time;
    }

    public String getBreak_time() {
        return break_time;
    }

    public String getTotal_working_hours() {
        return total_working_hours;
    }
}
