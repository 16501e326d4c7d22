/*
 * Reads a timesheet settings JSON object into plain fields once, at construction. Each key is read
 * in its own try block, so a missing or mistyped key leaves only that field at its Java default
 * (null, false or 0), and the rest still load. Getters return the stored values unchanged.
 */
package calnonex.android.act_timesheet.others;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTimesheetDetails {
    String budgeted_hours;
    boolean can_edit;
    String hours_spent;
    String job_start_date;
    String job_end_date;
    boolean hasApprover;
    String setting_id;
    /**
     * Kept as the raw JSONArray, and null when the key is absent.
     */
    JSONArray approver_chain;
    int duration_type;
    String currency_code;

    public MyTimesheetDetails(JSONObject mtd) {
        try {
            // A missing or non-numeric duration_type leaves 0.
            this.duration_type = mtd.getInt("duration_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.currency_code = mtd.getString("currency_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // hasApprover shows only that the key exists; if its value is not an array, the read below
        // fails and approver_chain stays null while hasApprover is true.
        if (mtd.has("approver_chain")) {
            hasApprover = true;
        }
        if (hasApprover) {
            try {
                this.approver_chain = mtd.getJSONArray("approver_chain");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            this.budgeted_hours = mtd.getString("budgeted_hours");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Unlike SheetItemDetails, which starts can_edit at true, a missing key here leaves it
            // false.
            this.can_edit = mtd.getBoolean("can_edit");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.hours_spent = mtd.getString("hours_spent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.job_start_date = mtd.getString("job_start_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.setting_id = mtd.getString("setting_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.job_end_date = mtd.getString("job_end_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getBudgeted_hours() {
        return budgeted_hours;
    }

    public boolean isCan_edit() {
        return can_edit;
    }

    public String getHours_spent() {
        return hours_spent;
    }

    public String getJob_start_date() {
        return job_start_date;
    }

    public String getJob_end_date() {
        return job_end_date;
    }

    public boolean isHasApprover() {
        return hasApprover;
    }

    public String getSetting_id() {
        return setting_id;
    }

    public JSONArray getApprover_chain() {
        return approver_chain;
    }

    public int getDuration_type() {
        return duration_type;
    }

    public String getCurrency_code() {
        return currency_code;
    }
}
