/*
 * Reads one holiday entry into display fields: its name, the formatted date text with the day name
 * appended when one is given, the raw timestamp and the restricted flag.
 */
package calnonex.android.fragments.TimeOff_Components;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;

/**
 * One holiday of the time-off card. "date" is in seconds since the epoch and is shown in the
 * given pattern.
 */
public class Class_Upcoming_Holidays {

    private String title;
    private String date;
    private long time;
    private boolean is_restricted;

    public Class_Upcoming_Holidays(JSONObject obj, String date_pattern) throws JSONException {
        // name and date are required: a missing one throws JSONException, which Class_TimeOff
        // catches to skip the holiday.
        title = obj.getString(APIConstants.FRAG_TIME_OFF_C.name);
        time = obj.getLong(APIConstants.FRAG_TIME_OFF_C.date);
        date = Constants.TimeStampToString(time, date_pattern);
        // The value under the weekend key is added after a comma, so date text D with value W
        // becomes "D, W". An empty or missing value adds nothing.
        String weekday = obj.optString(APIConstants.FRAG_TIME_OFF_C.weekend, "");
        if (!weekday.isEmpty()) {
            date = date + ", " + weekday;
        }
        is_restricted = obj.optBoolean(APIConstants.FRAG_TIME_OFF_C.is_restricted, false);
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public long getTime() {
        return time;
    }

    public boolean isIs_restricted() {
        return is_restricted;
    }
}
