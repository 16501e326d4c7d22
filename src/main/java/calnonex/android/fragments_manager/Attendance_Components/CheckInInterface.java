/*
 * Callback that passes a confirmed check-in place to whoever handles it.
 */
package calnonex.android.fragments_manager.Attendance_Components;

import calnonex.android.customComponents.CheckInPlace;

public interface CheckInInterface {
    void checkedIn(CheckInPlace place);
}
