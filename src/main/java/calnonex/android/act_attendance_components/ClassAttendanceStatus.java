/*
 * Parses one entry of the attendance status response using opt lookups only, so a missing key
 * gives "", 0, -1 or false instead of throwing. Every field is final except selected. The date
 * texts are worked out on each call from date_timestamp in the device locale. The two places are
 * kept as strings and parsed back into a new JSONObject on each get, so changing a returned object
 * changes nothing stored here.
 */
package calnonex.android.act_attendance_components;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import calnonex.android.customComponents.APIConstants;

/**
 * One day of the attendance status list, or the paid-days row the list appends (it has paid_days
 * and the first day's date_timestamp only; a day has paid_days -1). date_timestamp is the day in
 * epoch seconds; the weekday, day, month and year shown come from it. The object goes to the
 * regularisation form as a Serializable extra, so the clock-in and clock-out places are kept as
 * JSON text.
 */
public class ClassAttendanceStatus implements Serializable {
    private final String curr_date;
    private final String in_time;
    private final String out_time;
    private final String remark;
    private final String total_working_hours;
    /**
     * Epoch seconds, or 0 when absent. At 0 every formatted date getter returns "".
     */
    private final long date_timestamp;
    /**
     * Set to -1 when the key is missing, which is what tells a day row apart from the paid-days
     * row.
     */
    private final int paid_days;
    private final String clockin_loc;
    private final String clockout_loc;
    private final boolean clock_in_selfie;
    private final boolean clock_out_selfie;
    private final boolean can_swap;
    private final boolean from_hours;
    private final String from_hrs;
    private final String to_hours;
    private final String swap_leave_request_id;
    private final int break_hr;
    private final int break_min;
    /**
     * The one field that can change after construction. It starts from the JSON's selected value,
     * or false when that is absent.
     */
    private boolean selected;

    public ClassAttendanceStatus(JSONObject jo, Context context) throws JSONException {
        curr_date = jo.optString(APIConstants.ACT_ATTENDANCE_STATUS_C.date, "");
        in_time = jo.optString(APIConstants.ACT_ATTENDANCE_STATUS_C.in_time, "");
        out_time = jo.optString(APIConstants.ACT_ATTENDANCE_STATUS_C.out_time, "");
        remark = jo.optString(APIConstants.ACT_ATTENDANCE_STATUS_C.remark, "");
        total_working_hours = jo.optString(APIConstants.ACT_ATTENDANCE_STATUS_C.total_working_hours, "");
        date_timestamp = jo.optLong(APIConstants.ACT_ATTENDANCE_STATUS_C.date_timestamp, 0);
        paid_days = jo.optInt(APIConstants.ACT_ATTENDANCE_STATUS_C.paid_days, -1);
        selected = jo.optBoolean(APIConstants.ACT_ATTENDANCE_STATUS_C.selected, false);
        // optJSONObject gives null when the key is missing or is not an object. Keeping the place
        // as text lets the whole object stay Serializable.
        JSONObject in_loc = jo.optJSONObject("clockin_loc");
        clockin_loc = in_loc == null ? null : in_loc.toString();
        JSONObject out_loc = jo.optJSONObject("clockout_loc");
        clockout_loc = out_loc == null ? null : out_loc.toString();
        clock_in_selfie = jo.optBoolean("clock_in_selfie", false);
        clock_out_selfie = jo.optBoolean("clock_out_selfie", false);
        can_swap = jo.optBoolean("can_swap", false);
        from_hours = jo.optBoolean("from_hours", false);
        from_hrs = jo.optString("from_hrs", "");
        to_hours = jo.optString("to_hours", "");
        swap_leave_request_id = jo.optString("swap_leave_request_id", "");
        // The break length is split into hours and minutes, each 0 when absent.
        break_hr = jo.optInt("break_hr", 0);
        break_min = jo.optInt("break_min", 0);
    }

    /**
     * Builds a new SimpleDateFormat on each call, in the device's default locale and time zone,
     * and multiplies seconds by 1000 for Date: 1700000000 becomes 1700000000000 ms. A timestamp of
     * 0 or less returns "" without formatting.
     */
    private String format(String pattern) {
        return date_timestamp > 0 ? new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(date_timestamp * 1000L)) : "";
    }

    /** The day as the server writes it, e.g. "02/06/2031". */
    public String getCurr_date() {
        return curr_date;
    }

    /** The weekday, e.g. "Mon". */
    public String getC_date() {
        return format("EEE");
    }

    /** The day of the month, e.g. "02". */
    public String getDay() {
        return format("dd");
    }

    /**
     * The short month name in the device locale, e.g. "Jun".
     */
    public String getC_month() {
        return format("MMM");
    }

    /**
     * The four-digit year of date_timestamp.
     */
    public String getC_year() {
        return format("yyyy");
    }

    public long getDate_timestamp() {
        return date_timestamp;
    }

    /**
     * Returns the same seconds field as getDate_timestamp.
     */
    public long getCurr_unix_timeStamp() {
        return date_timestamp;
    }

    public String getIn_time() {
        return in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getRemark() {
        return remark;
    }

    public String getTotal_working_hours() {
        return total_working_hours;
    }

    public int getPaid_days() {
        return paid_days;
    }

    /** The clock-in place, or null when there is none. */
    public JSONObject getClockin_loc() {
        return toJSON(clockin_loc);
    }

    /**
     * Works like getClockin_loc, for the clock-out place.
     */
    public JSONObject getClockout_loc() {
        return toJSON(clockout_loc);
    }

    /**
     * Null text gives null, and text that fails to parse also gives null, so callers need only a
     * null check. Each call parses again and returns a fresh object.
     */
    private static JSONObject toJSON(String text) {
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isClock_in_selfie() {
        return clock_in_selfie;
    }

    public boolean isClock_out_selfie() {
        return clock_out_selfie;
    }

    public boolean isCan_swap() {
        return can_swap;
    }

    public boolean isFrom_hours() {
        return from_hours;
    }

    public String getFrom_hrs() {
        return from_hrs;
    }

    public String getTo_hours() {
        return to_hours;
    }

    public String getSwap_leave_request_id() {
        return swap_leave_request_id;
    }

    public int getBreak_hr() {
        return break_hr;
    }

    public int getBreak_min() {
        return break_min;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
