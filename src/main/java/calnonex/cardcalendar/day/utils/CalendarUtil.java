package calnonex.cardcalendar.day.utils;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {
	/**
	 * Returns the date that lies the given number of days after the given date.
	 * 
	 * @param offsetPosition
	 *            offset in days from the given date
	 */
	public static MyDate getWeekDate(int offsetPosition, int year, int month, int date) {
		// Calendar is lenient, so out-of-range fields are rolled first; e.g. month 12 becomes
		// month 0 of the next year.
		int[] nDate = getRealDate(year, month, date);
		return getWeekDate(0, offsetPosition, nDate[0], nDate[1], nDate[2]);
	}

	/**
	 * Returns the date that lies the given number of days after the given date,
	 * with the time of day set to midnight.
	 * 
	 * @param week
	 *            not used
	 * @param day
	 *            offset in days from the given date
	 */
	public static MyDate getWeekDate(int week, int day, int year, int month, int date) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, date);// 将日期调到当前选中日期

		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		// Overflow rolls into the next month; e.g. date 30 plus 5 in a 31-day month gives the 4th
		// of the following month.
		c.set(Calendar.DATE, date + day);

		Date dDate = null;

		MyDate myDate = new MyDate();

		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		dDate = c.getTime();
		myDate.setDate(dDate);

		return myDate;
	}

	/**
	 * Returns the normalized {year, month, date}, with month 0-based as in Calendar.
	 */
	private static int[] getRealDate(int year, int month, int date) {
		int[] nDate = new int[3];
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DATE, date);

		nDate[0] = calendar.get(Calendar.YEAR);
		nDate[1] = calendar.get(Calendar.MONTH);
		nDate[2] = calendar.get(Calendar.DATE);
		return nDate;
	}

}
