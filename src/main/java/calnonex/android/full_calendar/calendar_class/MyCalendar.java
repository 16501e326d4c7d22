package calnonex.android.full_calendar.calendar_class;

import android.text.format.Time;

/**
 * A day and time in the device's zone, with the field steps the calendar views use. Changing a
 * field (increamentMonthDay, increamentMonth) may leave it out of range, e.g. the 32nd; normalize
 * then carries it over, so the 32nd of January becomes the 1st of February.
 */
public class MyCalendar {
    private final Time time = new Time();

    private MyCalendar() {
        time.setToNow();
    }

    /**
     * A calendar set to now.
     */
    public static MyCalendar getInstance() {
        return new MyCalendar();
    }

    /**
     * A copy of other; changing one leaves the other as it was.
     */
    public static MyCalendar getInstance(MyCalendar other) {
        MyCalendar calendar = new MyCalendar();
        calendar.set(other);
        return calendar;
    }

    public void set(long millis) {
        time.set(millis);
    }

    public void set(MyCalendar other) {
        time.set(other.time);
    }

    public void setToNow() {
        time.setToNow();
    }

    public long normalize(boolean ignoreDst) {
        return time.normalize(ignoreDst);
    }

    public long toMillis(boolean ignoreDst) {
        return time.toMillis(ignoreDst);
    }

    public void increamentMonthDay(int days) {
        time.monthDay += days;
    }

    public void increamentMonth(int months) {
        time.month += months;
    }

    public int getYear() {
        return time.year;
    }

    /**
     * 0 for January to 11 for December.
     */
    public int getMonth() {
        return time.month;
    }

    public int getMonthDay() {
        return time.monthDay;
    }

    /**
     * 0 for the 1st of January.
     */
    public int getYearDay() {
        return time.yearDay;
    }

    /**
     * 0 for Sunday to 6 for Saturday.
     */
    public int getWeekDay() {
        return time.weekDay;
    }

    /**
     * The ISO 8601 week of the year, 1 to 53.
     */
    public int getWeekNumber() {
        return time.getWeekNumber();
    }

    /**
     * Seconds east of UTC.
     */
    public long getGmtOff() {
        return time.gmtoff;
    }

    /**
     * A copy of this day and time as a Time.
     */
    public Time getCalendarToMyTime() {
        return new Time(time);
    }
}
