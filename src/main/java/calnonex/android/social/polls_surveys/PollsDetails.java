/*
 * Holds one poll entry parsed from a JSON response. has_answered comes from the top level. name,
 * end_date, keep_anonymous and poll_id come from a nested "polls_details" object, and
 * question_details and show_result come from the top level. Missing values default to false, "", 0
 * or null. If "polls_details" is absent, the catch leaves name and poll_id null, end_date 0, and
 * question_detail and show_result null, because both are read after the failing call.
 */
package calnonex.android.social.polls_surveys;

import org.json.JSONException;
import org.json.JSONObject;

public class PollsDetails {
    boolean has_answered;
    String name;
    long end_date;
    boolean keep_anonymous;
    String poll_id;
    JSONObject question_detail;

    JSONObject show_result;


    public PollsDetails(JSONObject responseObject) {
        has_answered = responseObject.optBoolean("has_answered", false);
        try {
            JSONObject poll_details = responseObject.getJSONObject("polls_details");
            name = poll_details.optString("name", "");
            // A missing end date becomes 0, which AdapterPolls shows as blank.
            end_date = poll_details.optLong("end_date", 0);
            keep_anonymous = poll_details.optBoolean("keep_anonymous", false);
            poll_id = poll_details.optString("poll_id", "");
            question_detail = responseObject.optJSONObject("question_details");
            show_result = responseObject.optJSONObject("show_result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean isHas_answered() {
        return has_answered;
    }

    public String getName() {
        return name;
    }

    public long getEnd_date() {
        return end_date;
    }

    public boolean isKeep_anonymous() {
        return keep_anonymous;
    }

    public String getPoll_id() {
        return poll_id;
    }

    public JSONObject getQuestion_detail() {
        return question_detail;
    }

    /**
     * Changing this value switches the button label AdapterPolls shows the next time the row is
     * bound.
     */
    public void setHas_answered(boolean has_answered) {
        this.has_answered = has_answered;
    }

    public JSONObject getShow_result() {
        return show_result;
    }
}
