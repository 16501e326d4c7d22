package calnonex.android.act_lnd;

import org.json.JSONObject;

import calnonex.android.act_m_lnd.TrainingDetailsM;

/**
 * A training of the employee's list: the training as the manager's list reads it, with the
 * user's own part: whether the user may register (can_employee_nominate, beside the manager's
 * can_manager_nominate), the user's request for it (request_id and request_status, which indexes
 * lnd_request_status: 0 none, 1 pending, 2 approved, 3 rejected, 4 cancelled) and whether its
 * feedback may be given and has been.
 */
public class EmpTrainingDetails extends TrainingDetailsM {

    public static final int STATUS_PENDING = 1, STATUS_APPROVED = 2, STATUS_CANCELLED = 4;

    String request_id;
    int request_status;
    boolean can_register, can_give_feedback, feedback_submited;

    public EmpTrainingDetails(JSONObject jObj) {
        super(jObj);
        JSONObject details = jObj.optJSONObject("details");
        can_register = details != null && details.optBoolean("can_employee_nominate", false);
        request_id = jObj.optString("request_id", "");
        request_status = jObj.optInt("request_status", 0);
        can_give_feedback = jObj.optBoolean("can_give_feedback", false);
        feedback_submited = jObj.optBoolean("feedback_submited", false);
    }
}
