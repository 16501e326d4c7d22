/*
 * Time helpers for alerts: a relative-age label chosen from localized strings, GMT date
 * formatting, a ten-day staleness test on a timestamp string, and a minutes-and-seconds duration
 * formatter. The relative label works in seconds and narrows the unit step by step, rounding the
 * final count from the full difference.
 */
package calnonex.android.alerts;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class DateDifferenceConverter {

    /**
     * Both arguments are in seconds, and a negative difference falls into the first branch. For
     * example, 200 s divides to 3, which is under 45, so minutes = round(3.33) = 3. By contrast,
     * 100000 s becomes 27 hours, which is past 22 but under 36 and gives the single-day string.
     */
    public static String getDateDifference(long currentdate, long parsedate, Context c) {
        long different = currentdate - parsedate;
        if (different < 45)
            return c.getResources().getString(R.string.different_single_second);
        if (different < 90)
            return c.getResources().getString(R.string.different_single_minute);
        different = different / 60;
        if (different < 45) {
            int minutes = (int) Math.round((double) (currentdate - parsedate) / (double) 60);
            return String.format(Locale.US, c.getResources().getString(R.string.different_more_minutes), String.valueOf(minutes));
        }
        if (different < 90)
            return c.getResources().getString(R.string.different_single_hour);
        different = different / 60;
        if (different < 22) {
            int hours = (int) Math.round((double) (currentdate - parsedate) / (double) 3600);
            return String.format(Locale.US, c.getResources().getString(R.string.different_more_hours), String.valueOf(hours));
        }
        if (different < 36)
            return c.getResources().getString(R.string.different_single_day);
        // From here the value is in days; months count as 30 days up to 320 days, and past 548
        // days years count as 360 days.
        different = different / 24;
        if (different < 26) {
            int days = (int) Math.round((double) (currentdate - parsedate) / (double) 86400);
            return String.format(Locale.US, c.getResources().getString(R.string.different_more_days), String.valueOf(days));
        }
        if (different < 45)
            return c.getResources().getString(R.string.different_single_month);
        if (different < 320) {
            int months = (int) Math.round((double) (currentdate - parsedate) / (double) 2592000);
            return String.format(Locale.US, c.getResources().getString(R.string.different_more_months), String.valueOf(months));
        }
        if (different < 548)
            return c.getResources().getString(R.string.different_single_year);
        int years = (int) Math.round((double) (currentdate - parsedate) / (double) 31104000);
        return String.format(Locale.US, c.getResources().getString(R.string.different_more_years), String.valueOf(years));
    }

    public static String getDate(long l) {
        SimpleDateFormat formatter = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(l);
    }

    /**
     * Outdated means more than ten whole days have passed. The current time is formatted and
     * reparsed with the same pattern so both sides share its precision, and unparseable input
     * yields false. For example, 11.5 days truncates to 11 and returns true, while 10.9 days
     * truncates to 10 and returns false.
     */
    public static boolean isOutdated(String max_attempt) {
        SimpleDateFormat formatter = new SimpleDateFormat(Constants.YYYY_MM_DD_T_HH_MM_SS_ZZZZZ, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String format = formatter.format(Calendar.getInstance().getTime());
        int diff = 0;
        Date d1 = null, d2 = null;
        try {
            d1 = formatter.parse(max_attempt);
            d2 = formatter.parse(format);
            // in milliseconds
            long difference = d2.getTime() - d1.getTime();
            diff = (int) (difference / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            diff = 0;
        }
        if (diff > 10)
            return true;
        return false;
    }

    /**
     * Hours are dropped: 3725 s gives (3725 % 3600) / 60 = 2 minutes and 5 seconds, so the result
     * is "02:05".
     */
    public static String formatDuration(double _time) {
        int min, sec;
        min = (int) (_time % 3600) / 60;
        sec = (int) _time % 60;
        return String.format(Locale.US, "%02d:%02d", min, sec);
    }
}
