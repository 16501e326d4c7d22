package calnonex.cardcalendar.week.utils;

import java.util.Date;

/**
 * One day cell of the week calendar: its date, whether it is the chosen day and whether it is
 * today.
 */
public class Week_MyDate {
    private Date date;
    private boolean isChoosed;
    private boolean currentDay;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isIsChoosed() {
        return isChoosed;
    }

    public void setIsChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }
}
