package calnonex.android.full_calendar.calendar_class;

import android.text.format.Time;

/**
 * Julian day numbers for the calendar views.
 */
public class MyTime {

    /**
     * The Julian day of the instant millis in a zone gmtoff seconds east of UTC.
     */
    public static int getJulianDay(long millis, long gmtoff) {
        return Time.getJulianDay(millis, gmtoff);
    }
}
