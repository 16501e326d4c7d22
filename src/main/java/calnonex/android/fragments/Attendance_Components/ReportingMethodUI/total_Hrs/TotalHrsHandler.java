package calnonex.android.fragments.Attendance_Components.ReportingMethodUI.total_Hrs;

/**
 * Told by TotalHrsPopup the hours and minutes picked.
 */
public interface TotalHrsHandler {
    void setTime(int hrs, int min);
}
