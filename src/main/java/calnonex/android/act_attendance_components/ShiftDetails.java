/*
 * Reads one day's shift from a JSON object into plain fields that the getters return. Each key is
 * read on its own, so a missing or mistyped key leaves only its own field null.
 */
package calnonex.android.act_attendance_components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiftDetails {
    String date, weekday, shift_display_name, time;
    boolean is_week_off;
    JSONArray breaks;

    public ShiftDetails(JSONObject jo) {

        try {
            date = jo.getString("date");

        } catch (JSONException e) {
        }

        // A missing or non-boolean flag counts as a working day.
        is_week_off = jo.optBoolean("is_week_off", false);

        // On week-off days, the shift name and time are not read and stay null.
        if (!is_week_off) {
            try {
                shift_display_name = jo.getString("shift_display_name");

            } catch (JSONException e) {
            }

            try {
                // For example, "09:00" and "18:00" become "09:00 - 18:00". If either key is
                // missing, time stays null.
                time = jo.getString("shift_start_time") + " - " + jo.getString("shift_end_time");

            } catch (JSONException e) {
            }
        }

        // breaks stays null when the key is absent.
        if (jo.has("breaks")) {
            try {
                breaks = jo.getJSONArray("breaks");

            } catch (JSONException e) {
            }
        }
    }

    public String getDate() {
        return date;
    }

    public String getWeekday() {
        return weekday;
    }

    public boolean isIs_week_off() {
        return is_week_off;
    }

    public String getShift_display_name() {
        return shift_display_name;
    }

    public String getTime() {
        return time;
    }

    /**
     * weekday is never read from the JSON, so it is null until this setter is called.
     */
    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public JSONArray getBreaks() {
        return breaks;
    }
}
