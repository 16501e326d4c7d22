/*
 * Splits a unix date into day, month, year and one further string with a single
 * DateTimeUtils.stringDate call at construction. The getters return the stored strings.
 */
package calnonex.android.act_attendance_components;

import calnonex.android.customComponents.DateTimeUtils;
import calnonex.android.customComponents.QuadValues;

public class TimeHandlerForStatus {

    String timestampDay,timestampMonth,timestampYear,day;

    public TimeHandlerForStatus(long unix_date) {
        // Positions are mapped as follows: first is the day, second the month, third the year, and
        // fourth becomes day.
        QuadValues<String,String,String,String> outputDate = DateTimeUtils.stringDate(unix_date);
        timestampYear = outputDate.getThird();
        timestampMonth = outputDate.getSecond();
        timestampDay = outputDate.getFirst();
        day = outputDate.getFourth();

    }

    public String getTimestampDay() {
        return timestampDay;
    }

    public String getTimestampMonth() {
        return timestampMonth;
    }

    public String getTimestampYear() {
        return timestampYear;
    }

    public String getDay() {
        return day;
    }
}
