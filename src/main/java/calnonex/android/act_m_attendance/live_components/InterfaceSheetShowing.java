/*
 * Listener told true when a sheet is shown and false when it is destroyed.
 */
package calnonex.android.act_m_attendance.live_components;

public interface InterfaceSheetShowing {
    void notifyShowing(boolean showing);
}
