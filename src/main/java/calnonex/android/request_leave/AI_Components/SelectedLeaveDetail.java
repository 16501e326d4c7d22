/*
 * Holds a chosen leave's plan id, display name and balance text, which are read through getters
 * only. The constructor takes plan_id first, then leave_name and balance.
 */
package calnonex.android.request_leave.AI_Components;

public class SelectedLeaveDetail {
    String leave_name;
    String plan_id;
    String balance;

    public SelectedLeaveDetail(String plan_id, String leave_name, String balance) {
        this.plan_id = plan_id;
        this.leave_name = leave_name;
        this.balance = balance;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public String getLeave_name() {
        return leave_name;
    }

    public String getBalance() {
        return balance;
    }
}
