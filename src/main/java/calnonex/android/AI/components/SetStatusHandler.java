/*
 * Callback for reporting a STATUS, scroll requests, progress-bar updates and task completion to an
 * implementer.
 */
package calnonex.android.AI.components;

public interface SetStatusHandler {
    public enum STATUS{TYPING,SUCCESS,RETRY}
    void setStatus(STATUS status);
    void scrollBottom();
    void setProgressForBar(int progress);
    void showProgressBar(boolean b);
    void setTaskCompleted();
}
