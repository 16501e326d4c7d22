/*
 * Callback pair for approving or rejecting a request: a view asks a Request implementer to act,
 * and that implementer answers through Response.
 */
package calnonex.android.act_m_attendance.components;

public class ApproveRejectInterface {
    public interface Response {
        void handle(boolean success, boolean approved);
    }

    public interface Request{
        void handle(String request_id, boolean approved, Response responseHandler);
    }
}
