/*
 * Turns Unix timestamps in seconds, and counts of minutes, into display strings: a relative age
 * label, separate date parts and hh:mm text. Each static method stands alone.
 */
package calnonex.android.customComponents;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import calnonex.android.R;

public class DateTimeUtils {

  /**
   * Uses the largest unit that is nonzero. For example, 90 minutes ago is 5,400,000 ms, which is 0
   * days and 1 hour, so the label shows 1 hour. Under five minutes, or a timestamp in the future,
   * gives the fixed single-minute label.
   */
  public static String getTimeSinceLabel(long timeStamp, Context context) {

    long millis = System.currentTimeMillis() - (timeStamp * 1000);

    long days = millis / (1000 * 60 * 60 * 24);
    if (days > 0) {
      return days +
          " " + context.getString(days == 1 ? R.string.day : R.string.days) +
          " " + context.getString(R.string.ago);
    }

    long hours = millis / (1000 * 60 * 60);
    if (hours > 0) {
      return hours +
          " " + context.getString(hours == 1 ? R.string.hour : R.string.hours) +
          " " + context.getString(R.string.ago);
    }

    long minutes = millis / (1000 * 60);
    if (minutes > 4) {
      return minutes +
          " " + context.getString(minutes == 1 ? R.string.minute : R.string.minutes) +
          " " + context.getString(R.string.ago);
    }

    return context.getResources().getString(R.string.different_single_minute);
  }

  /**
   * Returns day, month, year and weekday in that order, formatted with the Constants patterns and
   * the default locale and time zone.
   */
  public static QuadValues<String, String, String, String> stringDate(long timeInSeconds) {
    Date datetime = new Date(timeInSeconds * 1000);
    SimpleDateFormat DD = new SimpleDateFormat(Constants.DD, Locale.getDefault());
    SimpleDateFormat MMM = new SimpleDateFormat(Constants.MMM, Locale.getDefault());
    SimpleDateFormat YYYY = new SimpleDateFormat(Constants.YYYY, Locale.getDefault());
    SimpleDateFormat EEEE = new SimpleDateFormat(Constants.EEEE, Locale.getDefault());

    return new QuadValues<>(DD.format(datetime),MMM.format(datetime),YYYY.format(datetime),EEEE.format(datetime));
  }

  /**
   * For example, 135 splits into 15 minutes and 2 hours, shown as 02:15.
   */
  public static String convertTimetoHrs(int totalMins) {
    int mins = totalMins%60;
    int hrs = (totalMins-mins)/60;

    return String.format(Locale.US,"%02d",hrs)+":"+String.format(Locale.US,"%02d",mins);
  }

}
