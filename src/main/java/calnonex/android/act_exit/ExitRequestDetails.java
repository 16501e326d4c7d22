/*
 * Holds one exit request read from a JSON object; after construction only the status can change.
 */
package calnonex.android.act_exit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitRequestDetails {

    String requested_on;
    String last_working_date;
    JSONArray approver_chain;
    int status;
    String self_initiate_exit_assign_form;
    String _id;

    /**
     * Uses the opt readers, so missing keys give an empty string for text, 0 for status and null
     * for approver_chain instead of throwing.
     */
    public ExitRequestDetails(JSONObject full_obj) {
        requested_on = full_obj.optString("requested_on");
        last_working_date = full_obj.optString("last_working_date");
        approver_chain = full_obj.optJSONArray("approver_chain");
        status = full_obj.optInt("status");
        self_initiate_exit_assign_form = full_obj.optString("self_initiate_exit_assign_form");
        _id = full_obj.optString("_id");
    }

    public String getRequested_on() {
        return requested_on;
    }

    public String getLast_working_date() {
        return last_working_date;
    }

    public JSONArray getApprover_chain() {
        return approver_chain;
    }

    public int getStatus() {
        return status;
    }

    public String getSelf_initiate_exit_assign_form() {
        return self_initiate_exit_assign_form;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Changes only this object's copy of the status.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
