/*
 * Holds one team member parsed from a myTeamPreview element, plus a selected flag that only the
 * screen sets. Absent text keys become empty strings through optString, and an absent status
 * becomes 0, so construction never fails on missing keys.
 */
package calnonex.android.act_m_lnd;

import org.json.JSONObject;

public class NominationDetails {

    String _id;
    int status;
    String full_name;
    String profile_pic;
    String  personal_profile_employee_code;
    /**
     * Not read from JSON; NominateTeam sets it when a row is tapped.
     */
    boolean selected = false;


    public NominationDetails(JSONObject jsonObject) {

        this._id = jsonObject.optString("_id");
        this.status = jsonObject.optInt("status", 0);
        this.full_name = jsonObject.optString("full_name");
        this.profile_pic = jsonObject.optString("profile_pic");
        this.personal_profile_employee_code = jsonObject.optString("personal_profile_employee_code");


    }

    public String get_id() {
        return _id;
    }

    public int getStatus() {
        return status;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String  getPersonal_profile_employee_code() {
        return personal_profile_employee_code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
