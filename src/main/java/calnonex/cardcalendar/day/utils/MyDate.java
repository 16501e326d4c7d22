package calnonex.cardcalendar.day.utils;

import java.util.Date;

/**
 * The date that one day page of the day calendar shows.
 */
public class MyDate {
    private Date date;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
