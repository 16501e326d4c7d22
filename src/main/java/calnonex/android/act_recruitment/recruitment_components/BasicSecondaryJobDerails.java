/*
 * Parses a job summary from a JSON object. Each key is read in its own try block, so one missing
 * key leaves only its field at the default (null or false). All values are then exposed through
 * plain getters.
 */
package calnonex.android.act_recruitment.recruitment_components;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicSecondaryJobDerails {
    boolean internal_job_post;
    boolean is_refer_someone;
    String job_post_date;
    String job_title;
    String location;
    String _id;
    JSONObject requisition_id;

    public BasicSecondaryJobDerails(JSONObject jsonObject) {
        try {
            _id = jsonObject.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Booleans stay false when the key is missing, so a missing flag looks the same as an
            // explicit false.
            internal_job_post = jsonObject.getBoolean("internal_job_post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            is_refer_someone = jsonObject.getBoolean("is_refer_someone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            job_post_date = jsonObject.getString("job_post_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The title is read from a nested object's value key. If job_title is a plain string,
            // the lookup fails and the title stays null.
            job_title = jsonObject.getJSONObject("job_title").getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            location = jsonObject.getString("location");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Kept as the raw JSONObject; none of its keys are read here.
            requisition_id = jsonObject.getJSONObject("requisition_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isInternal_job_post() {
        return internal_job_post;
    }

    public boolean isIs_refer_someone() {
        return is_refer_someone;
    }

    public String getJob_post_date() {
        return job_post_date;
    }

    public String getJob_title() {
        return job_title;
    }

    public String getLocation() {
        return location;
    }

    public JSONObject getRequisition_id() {
        return requisition_id;
    }

    public String get_id() {
        return _id;
    }
}
