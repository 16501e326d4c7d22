/*
 * Wraps one pending action from a JSON payload. The constructor reads its "time" and lowercased
 * "type" fields, maps the type string to a numeric view-type code, and maps that code to a filter
 * index. Instances sort by time through compareTo. The JSON object is transient, so custom
 * serialization writes it as a string and parses it back on read.
 */
package calnonex.android.alerts;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Actions_Class implements Serializable, Comparable {

    /**
     * Kept out of default serialization. writeObject and readObject carry it as its string form
     * instead.
     */
    private transient JSONObject data;
    private long date;
    private int type;

    /**
     * Derived from type once at construction. It is stored rather than recomputed on each read.
     */
    private int filterIndex;

    /**
     * Throws JSONException when "time" or "type" is missing or has the wrong type, so no object is
     * built from such entries.
     */
    public Actions_Class (JSONObject data) throws JSONException
    {
        this.data = data;
        this.date = data.getLong("time");
        this.type = getViewType(data.getString("type").toLowerCase());
        // Must follow the type assignment, since setFilterIndex switches on the type field.
        this.filterIndex = setFilterIndex();
    }

    // Maps the action type string to its view type code
    private int getViewType(String type) {

        // Any unlisted type string keeps 101, which setFilterIndex then maps to the default filter
        // 10.
        int tp = 101;

        switch (type)
        {
            case "send_offer_letter":
                tp = 102;
                break;
            case "exit_certificate_sign_pending":
                tp = 103;
                break;
            case "provision_unassign":
                tp = 104;
                break;
            case "clearance_trigger_poc":
                tp = 105;
                break;
            case "exit_interview_interviewer":
                tp = 106;
                break;
            case "exit_interview_employee":
                tp = 107;
                break;
            case "leave_request":
            case "leave_cancel_request":
                tp = 108;
                break;
            case "holiday_request":
            case "holiday_cancel_request":
                tp = 109;
                break;
            case "regularization_request":
                tp = 110;
                break;
            case "emp_claim_request":
                tp = 111;
                break;
            case "loan_or_advance_salary_request":
                tp = 112;
                break;
            case "group_employee_expense_request":
            case "expense_request":
                // Both expense variants share 114. Travel below gets 113, so the codes do not
                // follow the order of the cases.
                tp = 114;
                break;
            case "co-traveller_travel_request":
            case "travel_request":
                tp = 113;
                break;
            case "provision_request":
                tp = 115;
                break;
            case "fill_timesheet":
                tp = 116;
                break;
            case "anonymous_post":
                tp = 117;
                break;
            case "field_change_request":
                tp = 118;
                break;
            case "peer_review_request":
            case "employee_one_on_one_request":
                // Peer review and one-on-one requests share 120. Training (119), signing (121) and
                // acknowledgement (122) have no filter case and fall to 10.
                tp = 120;
                break;
            case "training_request":
                tp = 119;
                break;
            case "elcm_sign_pending":
                tp = 121;
                break;
            case "letter_acknowledgement":
                tp = 122;
                break;
        }

        return tp;
    }

    /**
     * Groups view types into filter buckets. For example, "leave_cancel_request" gives type 108,
     * which returns 6, the same bucket as holiday requests (109).
     */
    public int setFilterIndex(){

        switch (type){
            case 108:
            case 109:
                return 6;
            case 110:
                return 2;
            case 111:
            case 112:
                return 4;
            case 113:
            case 114:
                return 5;
            case 115:
                return 1;
            case 116:
                return 7;
            case 117:
                return 3;
            case 118:
                return 8;
            case 120:
                return 9;
            default:
                return 10;
        }
    }

    public int getType()
    {
        return type;
    }


    @Override
    public int compareTo(Object o) {
        // Orders by time ascending, and equal times compare as 0. Passing anything other than an
        // Actions_Class throws ClassCastException from the cast.
        return Long.compare(date, ((Actions_Class)o).date);
    }

    public JSONObject getData() {
        return data;
    }

    public long getDate() {
        return date;
    }

    public int getFilterIndex() {
        return filterIndex;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The string is written after the default fields, and readObject reads in that same order.
        out.writeObject(data.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            // A string that no longer parses is rethrown as IOException, which deserialization
            // callers already handle.
            data = new JSONObject((String) in.readObject());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
