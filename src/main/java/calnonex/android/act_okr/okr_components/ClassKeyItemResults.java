package calnonex.android.act_okr.okr_components;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.act_okr.activities.ObjectiveDetails;
import calnonex.android.customComponents.Constants;

/**
 * One key result of the objective details list. Progress, dates and the timeline status are
 * worked out by ClassCommonObjective from the same fields; upDateValues works them out again
 * after the current state changes.
 */
public class ClassKeyItemResults {

    JSONObject object;
    ClassCommonObjective values;

    public ClassKeyItemResults(ObjectiveDetails activity, JSONObject object) {
        this.object = object;
        upDateValues();
    }

    public void upDateValues() {
        values = new ClassCommonObjective(object);
    }

    public void setCurrent_state(int current_state) {
        try {
            object.put("current_state", current_state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getObject() {
        return object;
    }

    public String get_id() {
        return values.get_id();
    }

    public String getName() {
        return object.optString("name");
    }

    public String getStart_date() {
        return values.getStart_date();
    }

    public String getEnd_date() {
        return values.getEnd_date();
    }

    /**
     * 0 open, 1 in progress, 2 completed.
     */
    public int getStatus() {
        return values.getStatus();
    }

    public boolean isMark_as_progress() {
        return values.getStatus() != 1;
    }

    public long getMark_completed_date() {
        return values.getMark_completed_date();
    }

    public boolean isTarget_enabled() {
        return values.isTarget_enabled();
    }

    public int getPercent() {
        return values.getPerValue();
    }

    /**
     * For example "3/5 tasks", or for a range target "7 of (5-10) kg".
     */
    public String getTarget_values() {
        if (values.getTarget_type() == 1) {
            return values.getUpdatedCount() + "/" + values.getTotalCount() + " " + values.getTarget_unit();
        }
        return values.getUpdatedCount() + " of " + values.getTotalCountTxt();
    }

    public int getTarget_betterment_type() {
        return values.getTarget_betterment_type();
    }

    public String getTarget_max_value() {
        return String.valueOf(values.getTarget_max_value());
    }

    public boolean isOneOfCollaborator() {
        String user_id = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
        return user_id != null && values.getCollaborators_details().toString().contains("\"_id\":\"" + user_id + "\"");
    }

    /**
     * The list's status codes: 1 not started, 2 overdue, 3 ongoing, 4 completed, 5 closed over
     * TAT, from the OKR status of the same dates and state.
     */
    public int getFilterStatus() {
        switch (OkrConstants.getKRStatus(values)) {
            case 6:
                return 5;
            case 3:
                return 4;
            case 5:
                return 1;
            case 4:
                return 2;
            default:
                return 3;
        }
    }
}
