package calnonex.android.fragments.Provision_components;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;

/**
 * One asset type allocated to the employee, with its provisions. The name and icon come from
 * "provision_type_data" (or the entry's own "provision_name"); acknowledgement tells whether the
 * type asks the employee to acknowledge receipt, acknowledgement_status whether every provision
 * of it is acknowledged. The JSON is kept as a string because org.json's JSONObject is not
 * Serializable.
 */
public class ClassProvision implements Serializable {
    private String jsonObject, ItemName, icon;
    private int quantity;
    private boolean acknowledgement, acknowledgement_status;

    public ClassProvision(JSONObject jsonObject, Context context) throws JSONException {
        this.jsonObject = jsonObject.toString();
        JSONObject type = jsonObject.optJSONObject(APIConstants.PROVISIONS_MY_C.provision_type_data);
        if (type != null) {
            ItemName = type.optString(APIConstants.PROVISIONS_MY_C.provision_name);
            icon = Constants.getProvisionIconURL(type.optString(APIConstants.PROVISIONS_MY_C.provision_icon));
            acknowledgement = type.optBoolean(APIConstants.PROVISIONS_MY_C.is_acknowledgement);
        } else {
            ItemName = jsonObject.getString(APIConstants.PROVISIONS_MY_C.provision_name);
        }
        JSONArray provisions = jsonObject.optJSONArray(APIConstants.PROVISIONS_MY_C.provisions);
        acknowledgement_status = true;
        if (provisions != null) {
            quantity = provisions.length();
            for (int i = 0; i < provisions.length(); i++) {
                if (!provisions.getJSONObject(i).optBoolean(APIConstants.PROVISIONS_MY_C.acknowledgement_status)) {
                    acknowledgement_status = false;
                }
            }
        }
    }

    public JSONObject getJsonObject() throws JSONException {
        // Each call parses a new object, so changes to the result are not kept.
        return new JSONObject(jsonObject);
    }

    public String getItemName() {
        return ItemName;
    }

    public String getIcon() {
        return icon;
    }

    public int getQuantity() {
        return quantity;
    }

    public boolean isAcknowledgement() {
        return acknowledgement;
    }

    public void setAcknowledgement(boolean acknowledgement) {
        this.acknowledgement = acknowledgement;
    }

    public boolean isAcknowledgement_status() {
        return acknowledgement_status;
    }

    public void setAcknowledgement_status(boolean acknowledgement_status) {
        this.acknowledgement_status = acknowledgement_status;
    }
}
