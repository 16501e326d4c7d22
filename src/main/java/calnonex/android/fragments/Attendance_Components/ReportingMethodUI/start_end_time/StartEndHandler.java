package calnonex.android.fragments.Attendance_Components.ReportingMethodUI.start_end_time;

import calnonex.android.fragments.Attendance_Components.ReportingMethodUI.Self_ClockIN;

/**
 * Told by StartEndPopup once a start, break or end time is reported: the time picked, the mode it
 * was reported in and the day's record as the server now holds it.
 */
public interface StartEndHandler {
    void setTime(int hrs, int min, int mode, Self_ClockIN clockin);
}
