/*
 * Callback the compensation options view uses to report the user's confirm-or-cancel choice.
 */
package calnonex.android.request_compensation;

public interface CompensationDetailDoneHandler
{
    void doneSelected(boolean isDone);
}
