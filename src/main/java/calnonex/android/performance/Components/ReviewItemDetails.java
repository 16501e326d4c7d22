/*
 * Parses one reviewee entry of a review list: its top-level flags and status, its peer action
 * fields, and a nested user object with a profile picture, an id and up to two display strings.
 * Each key is read in its own try block, so a missing key only logs and leaves a default or null.
 * The user block is nested, so when "user" is absent every user-derived field stays null instead
 * of taking the empty-string fallbacks.
 */
package calnonex.android.performance.Components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewItemDetails {
    /**
     * status, in_duration and released_to_reviewee have no fallback in their catch blocks, so
     * missing keys leave them at 0 and false.
     */
    int status;
    boolean in_duration, released_to_reviewee;
    String profile_pic, _id;
    String chipData1, chipData2;
    boolean skip_manager;
    private boolean hasAccepted, accepted;
    private String peer_actionText;
    private int peer_action;

    public ReviewItemDetails(JSONObject jsonObject) {
        try {
            in_duration = jsonObject.getBoolean("in_duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // True only when the key is present with a true value.
        skip_manager = jsonObject.optBoolean("skip_manager");
        try {
            released_to_reviewee = jsonObject.getBoolean("released_to_reviewee");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            status = jsonObject.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            peer_action = jsonObject.getInt("peer_action");
        } catch (JSONException e) {
            peer_action = 0;
            e.printStackTrace();
        }
        // There is no fallback here, so peer_actionText stays null when the key is absent, whereas
        // peer_action above is reset to 0.
        try {
            peer_actionText = jsonObject.getString("peer_action_text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // hasAccepted records whether the key could be read, which lets callers tell a missing
            // accepted value apart from an explicit false; accepted itself stays false when the
            // key is missing.
            accepted = jsonObject.getBoolean("accepted");
            hasAccepted = true;
        } catch (JSONException e) {
            hasAccepted = false;
            e.printStackTrace();
        }
        try {
            JSONObject jsonObjectUser = jsonObject.getJSONObject("user");
            try {
                profile_pic = jsonObjectUser.getString("profile_pic");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                _id = jsonObjectUser.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONArray jsonArray = jsonObjectUser.getJSONArray("display_detail");
                // The chip strings fall back to "" only when the array exists. For an array with
                // one element, chipData1 gets that element and chipData2 becomes "", while a
                // missing display_detail leaves both null.
                try {
                    chipData1 = jsonArray.getString(0);
                } catch (JSONException e) {
                    chipData1 = "";
                    e.printStackTrace();
                }
                try {
                    chipData2 = jsonArray.getString(1);
                } catch (JSONException e) {
                    chipData2 = "";
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isIn_duration() {
        return in_duration;
    }

    public boolean isReleased_to_reviewee() {
        return released_to_reviewee;
    }

    public int getStatus() {
        return status;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String get_id() {
        return _id;
    }

    public String getChipData1() {
        return chipData1;
    }

    public String getChipData2() {
        return chipData2;
    }

    public boolean isSkip_manager() {
        return skip_manager;
    }

    public boolean isHasAccepted() {
        return hasAccepted;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public String getPeer_actionText() {
        return peer_actionText;
    }

    public int getPeer_action() {
        return peer_action;
    }
}
