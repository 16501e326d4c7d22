package calnonex.android.community.pending_req;

/**
 * Told when the pending-request sheet shows or closes (and whether the list needs loading again),
 * and asked to approve or reject one join request.
 */
public interface InterfacePenSheetShowing {
    void notifyPendShowing(boolean isShowing, boolean isLoadingRequired);

    void approveOrReject(boolean approve, String comm_id, String emp_id);
}
