/*
 * Holds a poster's display name, id, picture URL and a secondary line, read either from a user
 * JSON object or built as an anonymous placeholder from a string resource.
 */
package calnonex.android.social.models_listeners;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class Profile_Data implements Serializable {

    private String name, profile_url;
    private String profile_id;

    private String second_data;

    /**
     * full_name, _id and profile_pic are required and throw JSONException when missing, while
     * display_detail is optional.
     */
    public Profile_Data(JSONObject jsonObject) throws JSONException {
        setName(jsonObject.getString("full_name"));
        setProfile_id(jsonObject.getString("_id"));
        setProfile_url(jsonObject.getString("profile_pic"));

        // Takes the second entry of display_detail; a missing array, or one with fewer than two
        // entries, leaves second_data as empty text instead of failing.
        try {
            JSONArray displayArray = jsonObject.getJSONArray("display_detail");

            setSecond_data(displayArray.getString(1));
        } catch (JSONException e) {
            setSecond_data("");
        }
    }

    /**
     * Anonymous placeholder: profile_id and profile_url stay null, so callers must not assume an
     * id or a picture exists.
     */
    public Profile_Data(Context context) {
        setName(context.getResources().getString(R.string.anonymous));
        setSecond_data("");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public String getSecond_data() {
        return second_data;
    }

    public void setSecond_data(String second_data) {
        this.second_data = second_data;
    }
}
