/*
 * Models one day of the weekly graph, built either from a work duration in seconds plus time
 * strings, or as a no-data entry. The constructor derives a whole-hour bar height and a minute
 * count from the seconds, and getWorkHrs formats the minute count as HH:MM. Labels come from
 * string resources, so a Context is needed.
 */
package calnonex.android.fragments_manager.Attendance_Components.Graph;

import android.content.Context;

import java.io.Serializable;
import java.util.Locale;

import calnonex.android.R;

public class Class_Attendance_Graph_New implements Serializable{

    private int graphworkHrs;////Graph work Hours
    private String clockIn;
    private String breakDuration;
    private String clockOut;
    int hiddenGraphHour; /*Work time in minutes*/
    private String holiday = "Holiday!";
    private boolean wasHoliday = false;
    private boolean nodatataavail;

    public Class_Attendance_Graph_New(int workSeconds, String clockIn, String breakDuration,
                                      String clockOut, Context context) {
        this.nodatataavail = false;
        //Seconds to minutes
        hiddenGraphHour = workSeconds/60;
        // Any positive duration under an hour becomes 1 so the bar stays visible; longer ones
        // truncate, e.g. 7199 s gives 1 and 7200 s gives 2; zero or negative gives 0.
        graphworkHrs = workSeconds > 0 ? (workSeconds < 3600 ? 1: workSeconds/3600): 0;
        this.clockIn = clockIn;
        this.breakDuration = breakDuration;
        this.clockOut = clockOut;
        holiday = context.getResources().getString(R.string.holiday);
    }

    /**
     * No-data entry: time strings stay null, both hour counts stay 0 and wasHoliday keeps its
     * false default.
     */
    public Class_Attendance_Graph_New(Context context) {
        this.nodatataavail = true;
        holiday = context.getResources().getString(R.string.no_data_available);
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

    /**
     * E.g. 5430 s stored as 90 minutes formats as "01:30"; under 60 s the minutes are 0, so this
     * gives "00:00" although the bar height is 1.
     */
    public String getWorkHrs() {
        return hiddenGraphHour>0 ? String.format(Locale.US, "%02d", hiddenGraphHour/60)+":"+
                String.format(Locale.US,"%02d", hiddenGraphHour%60): "00:00";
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
}
