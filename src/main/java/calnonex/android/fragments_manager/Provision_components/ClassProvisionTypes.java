/*
 * Reads a provision type's id, name and icon from JSON. Any field that is missing or unreadable
 * becomes an empty string, so the getters return non-null values.
 */
package calnonex.android.fragments_manager.Provision_components;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassProvisionTypes {
    private String _id, provision_name, provision_icon;

    public ClassProvisionTypes(JSONObject jsonObject) throws JSONException {

        // Each field has its own try, so one bad field doesn't blank the others.
        try {
            this._id = jsonObject.getString("_id");
        } catch (Exception e) {
            this._id = "";
        }
        try {
            this.provision_name = jsonObject.getString("provision_name");
        } catch (Exception e) {
            this.provision_name = "";
        }
        try {
            this.provision_icon = jsonObject.getString("provision_icon");
        } catch (Exception e) {
            this.provision_icon = "";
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
