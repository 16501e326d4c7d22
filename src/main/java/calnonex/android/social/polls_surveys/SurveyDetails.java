/*
 * Holds one survey's fields, read from the nested "surveyDetail" object of a JSON item. If that
 * object is missing, the exception is logged and every field keeps its Java default: null strings
 * and array, 0 and false. A present object with absent keys instead gets the defaults passed to
 * each opt call.
 */
package calnonex.android.social.polls_surveys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyDetails {
    String name;
    long end_date;
    boolean hasAnswered;
    String survey_id;
    boolean keep_anonymous;
    JSONArray question_detail;

    public SurveyDetails(JSONObject c) {
        try {
            JSONObject surveyDetail = c.getJSONObject("surveyDetail");
            name = surveyDetail.optString("name", "");
            end_date = surveyDetail.optLong("end_date", 0);
            hasAnswered = surveyDetail.optBoolean("hasAnswered", false);
            survey_id = surveyDetail.optString("survey_id", "");
            keep_anonymous = surveyDetail.optBoolean("keep_anonymous", false);
            // Stays null when "question_detail" is absent or is not an array.
            question_detail = surveyDetail.optJSONArray("question_detail");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return name;
    }

    public long getEnd_date() {
        return end_date;
    }

    public boolean isHasAnswered() {
        return hasAnswered;
    }

    public String getSurvey_id() {
        return survey_id;
    }

    public boolean isKeep_anonymous() {
        return keep_anonymous;
    }

    public JSONArray getQuestion_detail() {
        return question_detail;
    }

    /**
     * Lets the caller mark the survey as answered locally, without parsing the JSON again.
     */
    public void setHasAnswered(boolean hasAnswered) {
        this.hasAnswered = hasAnswered;
    }
}
