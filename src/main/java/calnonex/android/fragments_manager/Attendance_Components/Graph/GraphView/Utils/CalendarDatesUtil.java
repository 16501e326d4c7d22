/*
 * Turns a start date plus a week offset into the seven dates of that Sunday-to-Saturday week, and
 * formats dates with the month-year pattern. getRealDate first moves the day by offset times seven
 * and lets Calendar carry any overflow into the month and year. getWeekDate then steps back to
 * that week's Sunday and builds one Date per day.
 */
package calnonex.android.fragments_manager.Attendance_Components.Graph.GraphView.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import calnonex.android.customComponents.Constants;

public class CalendarDatesUtil {

    public static final int CALENDAR_WEEK_SIZE = 7;
    public static final String DATE_PATTERN_2 = Constants.MMM_YYYY;

    /**
     * Example: offset -1 from 15 March moves to 8 March, then returns the week that contains 8
     * March.
     */
    public static ArrayList<Date> getWeekDate(int offset, int year, int month, int day) {

        int[] date = getRealDate(offset, year, month, day);
        return getWeekDate(date[0], date[1], date[2]);
    }

    public static ArrayList<Date> getWeekDate(int year, int month, int day) {
        int i;
        ArrayList<Date> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so day - week + 1 is that week's
        // Sunday; a Wednesday (4) on the 10th gives the 7th.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        for (i = 0; i < CALENDAR_WEEK_SIZE; i++) {
            Calendar temp = Calendar.getInstance();
            temp.set(Calendar.YEAR, year);
            temp.set(Calendar.MONTH, month);
            // Day values below 1 or past the month's end roll into the neighbouring month because
            // Calendar is lenient by default.
            temp.set(Calendar.DAY_OF_MONTH, day - week + 1 + i);
            // The time of day is cleared down to the second, so a date's day depends only on the
            // default time zone.
            temp.set(Calendar.HOUR_OF_DAY, 0);
            temp.set(Calendar.MINUTE, 0);
            temp.set(Calendar.SECOND, 0);
            list.add(temp.getTime());
        }
        return list;
    }

    private static int[] getRealDate(int offset, int year, int month, int day) {
        int[] datetime = new int[3];
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        // Example: 30 January with offset 1 becomes day 37, which Calendar normalises to 6
        // February.
        calendar.set(Calendar.DAY_OF_MONTH, day + offset * CALENDAR_WEEK_SIZE);
        datetime[0] = calendar.get(Calendar.YEAR);
        datetime[1] = calendar.get(Calendar.MONTH);
        datetime[2] = calendar.get(Calendar.DAY_OF_MONTH);
        return datetime;
    }

    /**
     * A null date gives an empty string.
     */
    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        // The medium-style formatter is re-patterned to DATE_PATTERN_2, and month names still
        // follow the default locale.
        SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        sdf.applyPattern(DATE_PATTERN_2);
        return sdf.format(date);
    }

}
