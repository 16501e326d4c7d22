/*
 * Reads an identifier from a JSON object, preferring "_id" over "id" and returning an empty string
 * when neither key exists.
 */
package calnonex.android.AI.components;

import org.json.JSONException;
import org.json.JSONObject;

public class IDhandler {
    public static String getID(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("_id")) {
            JSONObject _id = jsonObject.optJSONObject("_id");
            // For {"_id":{"$id":"abc"}} this returns "abc"; a plain "_id" string is returned as it
            // is.
            if (_id != null) {
                return _id.getString("$id");
            }
            return jsonObject.getString("_id");
        } else if (jsonObject.has("id")) {
            return jsonObject.getString("id");
        }

        return "";
    }
}
