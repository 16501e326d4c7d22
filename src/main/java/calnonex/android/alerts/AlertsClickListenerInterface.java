/*
 * Callback contracts for alert clicks; each click passes along a handler that receives the
 * approve-or-reject outcome.
 */
package calnonex.android.alerts;

public class AlertsClickListenerInterface {
    public interface HandleApproveOrReject {
        void handle(boolean status);
    }

    public interface ClickListener {
        void onClicked(int type, String call_sign, HandleApproveOrReject handler, int parentIndex);
    }
}
