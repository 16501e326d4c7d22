package calnonex.android.fragments.Attendance_Components.AutoClockIn;

import calnonex.android.fragments.Attendance_Components.Clock.Class_ClockInTime;
import calnonex.android.sos.LocationWithAddress;

/**
 * The clock-in state the auto clock-in view shows: either the server's, or one taken from a
 * check-in stored on the device that the server has not counted yet.
 */
public class LocalClassClockIn {
    private final int clock_in_second;

    public LocalClassClockIn(Class_ClockInTime class_clockInTime) {
        clock_in_second = class_clockInTime.getClock_in_second();
    }

    /**
     * From a stored check-in: the seconds worked are those since its timestamp (milliseconds), the
     * second under way counted, so a check-in read the moment it is made already counts as clocked in.
     */
    public LocalClassClockIn(LocationWithAddress locationWithAddress) {
        clock_in_second = (int) ((System.currentTimeMillis() - locationWithAddress.getTimestamp()) / 1000) + 1;
    }

    public int getClock_in_second() {
        return clock_in_second;
    }
}
