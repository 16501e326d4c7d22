/*
 * Reads a badge award from a post's JSON: the badge image URL and message come from the top level,
 * and the awarded user's id, name, picture and secondary line come from the nested badges_details
 * object. A missing message or URL falls back to the localized not-available string, which is why
 * a Context is needed.
 */
package calnonex.android.social.models_listeners;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class Badge implements Serializable {

    private String _id, full_name, profile_pic, second_name;
    private String badge_url, badge_message;

    /**
     * badges_details and its _id, full_name and profile_pic keys are required, and any one of them
     * missing makes the constructor throw JSONException.
     */
    public Badge(JSONObject badgeJson, Context context) throws JSONException {
        String NA = context.getString(R.string.na);
        setBadge_message(badgeJson.optString("badge_message", NA));
        setBadge_url(badgeJson.optString("badge_url", NA));

        JSONObject postedBy = badgeJson.getJSONObject("badges_details");

        set_id(postedBy.getString("_id"));
        setFull_name(postedBy.getString("full_name"));
        setProfile_pic(postedBy.getString("profile_pic"));

        // Only the second display_detail entry is kept; when the array is absent or has fewer than
        // two entries, second_name becomes empty text, so this part never makes the constructor
        // fail.
        try {
            JSONArray displayArray = postedBy.getJSONArray("display_detail");

            setSecond_name(displayArray.getString(1));
        } catch (JSONException e) {
            setSecond_name("");
        }
    }

    public String getBadge_message() {
        return badge_message;
    }

    public void setBadge_message(String badge_message) {
        this.badge_message = badge_message;
    }

    public String getBadge_url() {
        return badge_url;
    }

    public void setBadge_url(String badge_url) {
        this.badge_url = badge_url;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getSecond_name() {
        return second_name;
    }

    public void setSecond_name(String second_name) {
        this.second_name = second_name;
    }
}
