/*
 * Reads one key result's JSON once, in the constructor, into fields that the getters then return
 * as they are. Missing text fields become empty strings, a missing target_enabled becomes false
 * and a missing target_type becomes 0. A missing collaborators_details list becomes an empty
 * array, so getCollaborators never returns null. The date fields are converted here, so
 * getStart_date and getEnd_date already hold the form's format.
 */
package calnonex.android.act_okr.okr_components;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.Constants;

/**
 * A key result as the key result form edits it. The server's dd-MM-yyyy dates are turned into the
 * dd/MM/yyyy the form's date fields show.
 */
public class ClassKeyDetails {

    String _id, name, description, start_date, end_date;
    String target_value, target_unit, target_betterment_type, target_max_value;
    JSONArray collaborators;
    boolean target_enabled;
    int target_type;

    public ClassKeyDetails(Context context, JSONObject obj) {
        try {
            // _id arrives either as an object holding "$id" or as a plain string.
            _id = obj.getJSONObject("_id").getString("$id");
        } catch (JSONException e) {
            // Reached when _id is a plain string, is missing, or is an object without a "$id"
            // entry. getJSONObject and getString both throw JSONException in those cases.
            _id = obj.optString("_id");
        }
        name = obj.optString("name");
        description = obj.optString("description");
        collaborators = obj.optJSONArray("collaborators_details");
        // Keeps collaborators non-null, so callers can iterate or count it without a null check.
        if (collaborators == null) {
            collaborators = new JSONArray();
        }
        start_date = Constants.StringToDate(obj.optString("start_date"), Constants.DD_MM_YYYY1, Constants.DD_MM_YYYY);
        end_date = Constants.StringToDate(obj.optString("end_date"), Constants.DD_MM_YYYY1, Constants.DD_MM_YYYY);
        // optBoolean and optInt give false and 0 when the key is absent, so a key result without
        // target data reads as target disabled with type 0.
        target_enabled = obj.optBoolean("target_enabled");
        target_type = obj.optInt("target_type");
        target_value = obj.optString("target_value");
        target_unit = obj.optString("target_unit");
        target_betterment_type = obj.optString("target_betterment_type");
        target_max_value = obj.optString("target_max_value");
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public JSONArray getCollaborators() {
        return collaborators;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public boolean isTarget_enabled() {
        return target_enabled;
    }

    public int getTarget_type() {
        return target_type;
    }

    public String getTarget_value() {
        return target_value;
    }

    public String getTarget_unit() {
        return target_unit;
    }

    public String getTarget_betterment_type() {
        return target_betterment_type;
    }

    public String getTarget_max_value() {
        return target_max_value;
    }
}
