package calnonex.android.act_okr.okr_components;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One objective that a new or edited objective can be aligned to. The empty placeholder item
 * (built from an empty object) has a null _id.
 */
public class AlignObjectiveItem {

    String _id, name, created_at, ongoing_krs;
    JSONArray owner_details;

    public AlignObjectiveItem(JSONObject obj) {
        _id = obj.optString("_id", null);
        name = obj.optString("name");
        created_at = obj.optString("created_at");
        ongoing_krs = obj.optString("ongoing_krs");
        owner_details = obj.optJSONArray("owner_details");
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getOngoing_krs() {
        return ongoing_krs;
    }

    public JSONArray getOwner_details() {
        return owner_details;
    }
}
