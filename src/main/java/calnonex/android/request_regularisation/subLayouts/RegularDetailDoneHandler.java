/*
 * Callback with true when entry or confirmation completes and false on cancel.
 */
package calnonex.android.request_regularisation.subLayouts;

public interface RegularDetailDoneHandler {
    void doneSelected(boolean fill);
}
