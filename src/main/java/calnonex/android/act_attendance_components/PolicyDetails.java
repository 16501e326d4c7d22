/*
 * Holds one policy entry read from JSON: its name, numeric type and nested detail object; missing
 * keys give an empty name, type 0 and a null detail.
 */
package calnonex.android.act_attendance_components;

import org.json.JSONObject;

public class PolicyDetails {
    String name;
    int type;
    JSONObject detail;
    public PolicyDetails(JSONObject jsonObject){
        name = jsonObject.optString("name");
        type = jsonObject.optInt("type");
        detail = jsonObject.optJSONObject("detail");
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public JSONObject getDetail() {
        return detail;
    }
}
