/*
 * Holds one provision type from the server: its id, workflow, display name and icon URL. The JSON
 * constructor reads the keys _id, workflow, provision_name and provision_icon, and getString
 * throws JSONException when one is missing. The icon value is passed through
 * Constants.getProvisionIconURL.
 */
package calnonex.android.request_provision;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.Constants;

public class Class_Allot_Provision {
    String provision_ico = "";
    String provision_name = "";
    String provision_type_id = "";
    String workflow_id = "";

    public Class_Allot_Provision() {
    }

    public Class_Allot_Provision(JSONObject jsonObject) throws JSONException {
        provision_type_id = jsonObject.getString("_id");
        workflow_id = jsonObject.getString("workflow");
        provision_name = jsonObject.getString("provision_name");
        provision_ico = Constants.getProvisionIconURL(jsonObject.getString("provision_icon"));
    }

    public String getProvision_type_id() {
        return provision_type_id;
    }

    public String getProvision_name() {
        return provision_name;
    }
}
