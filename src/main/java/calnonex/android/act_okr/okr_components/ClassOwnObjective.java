/*
 * Turns one objective's JSON into fields in the constructor. It reads the signed-in user's id from
 * the app preferences, both to build the per-user alignment key and to decide whether that user is
 * one of the owners. The getters only return what the constructor stored, so isOwnObject reflects
 * the user who was logged in when the object was built. Missing strings become empty and a missing
 * visibility becomes 0, while the owner and follower lists are never null.
 */
package calnonex.android.act_okr.okr_components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.customComponents.Constants;

/**
 * One objective as the objective details answer gives it: its name, owners, followers, visibility
 * and alignments. The private alignment is kept under the key "<user id>_aligned_objectives", the
 * key the create and edit forms send it under.
 */
public class ClassOwnObjective {

    String _id, objective_name, description, created_at;
    String aligned_objectives_id, aligned_objective_name;
    String private_aligned_objectives_id, my_aligned_objective_name;
    JSONArray owner_details, followers_details;
    int visibility;
    boolean is_company_objective, ownObject;

    public ClassOwnObjective(JSONObject obj) {
        try {
            // _id arrives either as an object holding "$id" or as a plain string.
            _id = obj.getJSONObject("_id").getString("$id");
        } catch (JSONException e) {
            // Reached when _id is a plain string or has no "$id" entry; both lookups throw
            // JSONException then.
            _id = obj.optString("_id");
        }
        String loginId = CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
        objective_name = obj.optString("name");
        description = obj.optString("description");
        created_at = obj.optString("created_at");
        visibility = obj.optInt("visibility");
        is_company_objective = obj.optBoolean("is_company_objective");
        aligned_objectives_id = obj.optString("aligned_objectives");
        aligned_objective_name = obj.optString("aligned_objective_name");
        // The key is built by string concatenation, so with no stored user id it becomes
        // "null_aligned_objectives". A missing key gives an empty string.
        private_aligned_objectives_id = obj.optString(loginId + "_aligned_objectives");
        my_aligned_objective_name = obj.optString("my_aligned_objective_name");
        owner_details = obj.optJSONArray("owner_details");
        // Empty arrays keep the ownership check below and every caller of the getters working when
        // a list is absent.
        if (owner_details == null) {
            owner_details = new JSONArray();
        }
        followers_details = obj.optJSONArray("followers_details");
        if (followers_details == null) {
            followers_details = new JSONArray();
        }
        // This is a text match on the owners' JSON. For loginId u7 the pattern "_id":"u7" matches
        // an owner {"_id":"u7"} but not {"_id":"u70"}, because the closing quote is part of the
        // pattern. It only matches when an owner's _id is stored as a plain string, and a null
        // loginId always gives false.
        ownObject = loginId != null && owner_details.toString().contains("\"_id\":\"" + loginId + "\"");
    }

    public String get_id() {
        return _id;
    }

    public String getObjective_name() {
        return objective_name;
    }

    public String getDescription() {
        return description;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getVisibility() {
        return visibility;
    }

    public boolean isIs_company_objective() {
        return is_company_objective;
    }

    public String getAligned_objectives_id() {
        return aligned_objectives_id;
    }

    public String getAligned_objective_name() {
        return aligned_objective_name;
    }

    public String getPrivate_aligned_objectives_id() {
        return private_aligned_objectives_id;
    }

    public String getMy_aligned_objective_name() {
        return my_aligned_objective_name;
    }

    public JSONArray getOwner_details() {
        return owner_details;
    }

    public JSONArray getFollowers_details() {
        return followers_details;
    }

    public boolean isOwnObject() {
        return ownObject;
    }
}
