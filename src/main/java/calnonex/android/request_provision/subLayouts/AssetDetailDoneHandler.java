package calnonex.android.request_provision.subLayouts;

/**
 * Receives the user's answer from AssetInformation: true to send the asset request, false to drop
 * it.
 */
public interface AssetDetailDoneHandler {
    void doneSelected(boolean result);
}
