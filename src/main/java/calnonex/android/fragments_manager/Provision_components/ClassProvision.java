/*
 * Builds one provision allotment from a JSON record plus its provision type: the name and icon URL
 * come from the type, and the total and per-employee counts come from the record. The JSON is kept
 * as a string, since JSONObject is not Serializable, and getJsonObject parses it again on each
 * call.
 */
package calnonex.android.fragments_manager.Provision_components;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.Constants;

public class ClassProvision implements Serializable {
    private String jsonObject, ItemName, icon;
    private int quantity, allotted_to_employee;

    public ClassProvision(JSONObject jsonObject, ClassProvisionTypes classProvisionTypes) throws JSONException {
        this.jsonObject = jsonObject.toString();
        // Any failure while reading the type leaves the name or icon null.
        try {
            this.ItemName = classProvisionTypes.getProvision_name();
        } catch (Exception e) {
        }
        try {
            this.icon = Constants.getProvisionIconURL(classProvisionTypes.getProvision_icon());
        } catch (Exception e) {
        }

        // A missing or non-integer count becomes 0.
        try {
            this.quantity = jsonObject.getInt("total_allotted");
        } catch (Exception e) {
            this.quantity = 0;
        }
        try {
            this.allotted_to_employee = jsonObject.getInt("allotted_to_employee");
        } catch (Exception e) {
            this.allotted_to_employee = 0;
        }
    }


    public String getIcon() {
        return icon;
    }

    public String getItemName() {
        return ItemName;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getAllotted_to_employee() {
        return allotted_to_employee;
    }

    /**
     * Each call returns a fresh parse, so changes to the result don't alter this object.
     */
    public JSONObject getJsonObject() throws JSONException {
        return new JSONObject(jsonObject);
    }
}
