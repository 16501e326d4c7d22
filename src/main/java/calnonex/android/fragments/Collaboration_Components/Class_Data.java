package calnonex.android.fragments.Collaboration_Components;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;

/**
 * The social counts of one period on the collaboration card: wall posts, communities and crowd
 * solve issues, from the entry's "data". A missing count reads "NA"; the others are padded to two
 * digits.
 */
public class Class_Data {

    private String duration;
    private String post_count, total_communities, crowd_solve_count;

    public Class_Data(JSONObject object, Context context) throws JSONException {
        duration = object.optString(APIConstants.FRAG_COLLABORATION_C.duration);
        JSONObject data = object.getJSONObject(APIConstants.FRAG_COLLABORATION_C._data);
        String na = context.getString(R.string.na);
        post_count = count(data, APIConstants.FRAG_COLLABORATION_C.post_count, na);
        total_communities = count(data, APIConstants.FRAG_COLLABORATION_C.total_communities, na);
        crowd_solve_count = count(data, APIConstants.FRAG_COLLABORATION_C.crowd_solve_count, na);
    }

    private static String count(JSONObject data, String key, String na) {
        return data.has(key) ? String.format(Locale.US, "%02d", data.optInt(key)) : na;
    }

    public String getPost_count() {
        return post_count;
    }

    public String getTotal_communities() {
        return total_communities;
    }

    public String getCrowd_solve_count() {
        return crowd_solve_count;
    }

    @Override
    public String toString() {
        return duration + ": " + post_count + ", " + total_communities + ", " + crowd_solve_count;
    }
}
