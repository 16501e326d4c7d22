/*
 * Reads a provision type's id, name and icon URL from JSON. Each field is read independently and
 * becomes "" when missing or unreadable.
 */
package calnonex.android.act_provisions;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.Constants;

public class ClassProvisionTypes {

    private String _id;
    private String provision_name;
    private String provision_icon;

    public ClassProvisionTypes(JSONObject obj) throws JSONException {

        try {
            _id = obj.getString("_id");
        } catch (Exception e) {
            _id = "";
        }

        try {
            provision_name = obj.getString("provision_name");
        } catch (Exception e) {
            provision_name = "";
        }
        // The raw icon value is turned into a full URL by Constants.getProvisionIconURL. Any
        // exception there also leaves "".
        try {
            provision_icon = Constants.getProvisionIconURL(obj.getString("provision_icon"));
        } catch (Exception e) {
            provision_icon = "";
        }
    }

    public String get_id() {
        return _id;
    }

    public String getProvision_name() {
        return provision_name;
    }

    public String getProvision_icon() {
        return provision_icon;
    }
}
