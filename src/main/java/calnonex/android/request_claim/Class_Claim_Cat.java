/*
 * Holds one claim category read from JSON: its component name, its slug and its array of claim
 * proofs. The constructor throws JSONException when any of the three keys is missing or has the
 * wrong type.
 */
package calnonex.android.request_claim;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_Claim_Cat {
    String component_name;
    String slug;
    JSONArray claim_proofs;


    Class_Claim_Cat(JSONObject json) throws JSONException {
        this.component_name = json.getString("component_name");
        this.slug = json.getString("slug");
        this.claim_proofs = json.getJSONArray("claim_proofs");


    }

}
