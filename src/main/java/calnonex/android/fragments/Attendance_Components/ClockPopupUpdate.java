package calnonex.android.fragments.Attendance_Components;

/**
 * Link from a running clock view to the clock-out dialog it opened: the view pushes its live work
 * and break counters (milliseconds) through clockHandler while the dialog is open.
 */
public class ClockPopupUpdate {

    public interface clockHandler {
        void updateClock(double timeInMillis, double timeBreakMillis);
    }
}
