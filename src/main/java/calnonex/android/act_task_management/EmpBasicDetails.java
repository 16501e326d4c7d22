/*
 * Built from one team-member JSON object; optString turns missing fields into empty strings
 * instead of null. The checked flag is not read from the JSON: it starts false and changes only
 * through setChecked.
 */
package calnonex.android.act_task_management;

import org.json.JSONObject;

import calnonex.android.customComponents.APIConstants;

/**
 * A team member that tasks can be assigned to, and whether the manager has picked them.
 */
public class EmpBasicDetails {
    private String _id;
    private String full_name;
    private String profile_pic;
    private boolean checked;

    /**
     * Reads only the id, name and picture keys named in APIConstants.ACT_TASK_MANAGEMENT; any
     * other key in the object is ignored.
     */
    public EmpBasicDetails(JSONObject object) {
        _id = object.optString(APIConstants.ACT_TASK_MANAGEMENT._id);
        full_name = object.optString(APIConstants.ACT_TASK_MANAGEMENT.full_name);
        profile_pic = object.optString(APIConstants.ACT_TASK_MANAGEMENT.profile_pic);
    }

    public String get_id() {
        return _id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
