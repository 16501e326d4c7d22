/*
 * Holds a window of Unix seconds around a date, plus two integer values and their maximum. The
 * Date constructor computes the window, while the int constructor only stores the values and
 * leaves both bounds 0.
 */
package calnonex.android.fragments_manager.Attendance_Components.Graph;

import java.util.Calendar;
import java.util.Date;

public class Class_Start_End_Date {
    long startDate;
    long endDate;
    int prevValue;
    int nextValue;

    /**
     * Goes back one day, then forward eight, so the window runs from the day before the given date
     * to seven days after it at the same time of day; a Monday gives the preceding Sunday through
     * the next Monday.
     */
    public Class_Start_End_Date(Date currentMonDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentMonDate);
        calendar.add(Calendar.DATE, -1);
        startDate = calendar.getTimeInMillis()/1000;
        calendar.add(Calendar.DATE, +8);
        endDate = calendar.getTimeInMillis()/1000;
        this.prevValue = 0;
        this.nextValue = 0;
    }

    public Class_Start_End_Date(int prevValue, int nextValue) {
        this.prevValue = prevValue;
        this.nextValue = nextValue;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getPrevValue() {
        return prevValue;
    }

    public void setPrevValue(int prevValue) {
        this.prevValue = prevValue;
    }

    public int getNextValue() {
        return nextValue;
    }

    public void setNextValue(int nextValue) {
        this.nextValue = nextValue;
    }

    /**
     * Returns the larger value; on a tie nextValue is returned, which is the same number.
     */
    public int getMaxVal(){
        return prevValue > nextValue ?
                prevValue:  nextValue;
    }
}
