/*
 * Reports that a chat step finished: true when the user submitted or confirmed, false on cancel.
 */
package calnonex.android.request_leave.subLayouts;

public interface LeaveDetailDoneHandler {
    void doneSelected(boolean isChanged);
}
