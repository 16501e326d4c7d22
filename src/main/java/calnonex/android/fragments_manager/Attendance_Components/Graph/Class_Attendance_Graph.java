/*
 * Holds one day of attendance for a graph: an id, a date, a whole-hour figure, clock-in, break,
 * clock-out and work-hour strings, and holiday details. Only the constructors set fields, except
 * the no-data flag, which also has a setter. The two full constructors differ only in whether an
 * id is given. The two-argument constructor builds a blank entry for a date without attendance.
 */
package calnonex.android.fragments_manager.Attendance_Components.Graph;

import java.io.Serializable;

public class Class_Attendance_Graph implements Serializable{

    private int id;

    private long date;

    private int graphworkHrs;

    private String clockIn;

    private String breakDuration;

    private String clockOut;

    private String workHrs;

    private String holiday;

    private boolean wasHoliday;

    private boolean nodatataavail;

    public Class_Attendance_Graph(int id, long date, int graphworkHrs, String clockIn, String breakDuration, String clockOut, String workHrs, boolean wasHoliday, String holiday) {
        this.id = id;
        this.date = date;
        this.graphworkHrs = graphworkHrs;
        this.clockIn = clockIn;
        this.breakDuration = breakDuration;
        this.clockOut = clockOut;
        this.workHrs = workHrs;
        this.wasHoliday = wasHoliday;
        this.holiday = holiday;
        // Both full constructors clear the flag, so only the two-argument constructor or the
        // setter can raise it.
        nodatataavail = false;
    }

    public Class_Attendance_Graph(long date, int graphworkHrs, String clockIn, String breakDuration, String clockOut, String workHrs, boolean wasHoliday, String holiday) {
        // Without an id the entry gets -1, as does the no-data entry.
        this.id = -1;
        this.date = date;
        this.graphworkHrs = graphworkHrs;
        this.clockIn = clockIn;
        this.breakDuration = breakDuration;
        this.clockOut = clockOut;
        this.workHrs = workHrs;
        this.wasHoliday = wasHoliday;
        this.holiday = holiday;
        nodatataavail = false;
    }

    /**
     * Blanks every time string, sets hours to 0, marks wasHoliday true and fixes the label. The
     * flag comes from the argument, so passing false gives a holiday-looking entry that
     * isNodatataavail reports as having data.
     */
    public Class_Attendance_Graph(long date, boolean nodatataavail) {
        this.id = -1;
        this.date = date;
        this.graphworkHrs = 0;
        this.clockIn = "";
        this.breakDuration = "";
        this.clockOut = "";
        this.workHrs = "";
        this.wasHoliday = true;
        this.holiday = "No data Avail";
        this.nodatataavail = nodatataavail;
    }

    public int getId() {
        return id;
    }

    public long getDate() {
        return date;
    }

    public int getGraphworkHrs() {
        return graphworkHrs;
    }

    public String getClockIn() {
        return clockIn;
    }

    public String getBreakDuration() {
        return breakDuration;
    }

    public String getClockOut() {
        return clockOut;
    }

    public String getWorkHrs() {
        return workHrs;
    }

    public String getHoliday() {
        return holiday;
    }

    public boolean isWasHoliday() {
        return wasHoliday;
    }

    public boolean isNodatataavail() {
        return nodatataavail;
    }

    public void setNodatataavail(boolean nodatataavail) {
        this.nodatataavail = nodatataavail;
    }
}
