/*
 * Parses the people card's payload once, in the constructor. Both strengths are required, and the
 * peer list is optional.
 */
package calnonex.android.fragments.Peoples_Components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.peoples_frame_scroller.Class_Peer_Images;

/**
 * Data of the people card: organisation and team strength and the peers' pictures. A peer
 * without "profile_pic" or "_id" gets an empty string for it.
 */
public class Class_Peoples_Data_Card {

    private int organisation_strength;
    private int team_strength;
    private ArrayList<Class_Peer_Images> peer_data = new ArrayList<>();

    public Class_Peoples_Data_Card(JSONObject data) throws JSONException {
        // getInt throws if either strength is missing or not convertible to an int, which fails
        // the whole card.
        organisation_strength = data.getInt(APIConstants.PEOPLES_ORG_CARD_C.organisation_strength);
        team_strength = data.getInt(APIConstants.PEOPLES_ORG_CARD_C.team_strength);
        // Without the array, or with a value that isn't an array, peer_data stays empty.
        JSONArray peers = data.optJSONArray(APIConstants.PEOPLES_ORG_CARD_C.peer_details);
        if (peers != null) {
            for (int i = 0; i < peers.length(); i++) {
                // Each element must be an object, or getJSONObject throws.
                JSONObject peer = peers.getJSONObject(i);
                peer_data.add(new Class_Peer_Images(peer.optString("profile_pic", ""), peer.optString("_id", "")));
            }
        }
    }

    public int getOrganisation_strength() {
        return organisation_strength;
    }

    public int getTeam_strength() {
        return team_strength;
    }

    public ArrayList<Class_Peer_Images> getPeer_data() {
        // Returns the list itself, so changes made by a caller reach this card.
        return peer_data;
    }
}
