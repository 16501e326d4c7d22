/*
 * Builds one interview feedback record from a JSON object. Each key is read in its own try block,
 * so a missing key leaves only its field at the default (null or 0). From the interviewer array,
 * only the first entry is read: its display_detail supplies the name and designation, and it also
 * supplies the profile picture and id. The whole array is kept for callers that need the others.
 */
package calnonex.android.act_recruitment.recruitment_components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidateFeedback {
    private String schedule_date;
    private String schedule_id;
    private String interview_id;
    private String stage_name;
    private String schedule_time;
    private String profile_pic;
    private String full_name;
    private String designation;
    private String sub_stage_name;
    private String firstInterViewerId;
    private String note;
    /**
     * Stays 0 when scorecard is missing or not an int.
     */
    private int scorecard;
    private JSONArray interviewer;

    public CandidateFeedback(JSONObject jsonObject) {
        try {
            interview_id = jsonObject.getString("interview_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            schedule_date = jsonObject.getString("schedule_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            note = jsonObject.getString("note");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            schedule_id = jsonObject.getString("schedule_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            schedule_time = jsonObject.getString("schedule_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            stage_name = jsonObject.getString("stage_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            sub_stage_name = jsonObject.getString("sub_stage_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            interviewer = jsonObject.getJSONArray("interviewer");
            // An empty array is kept as-is, but the four first-interviewer fields stay null.
            if (interviewer.length() > 0) {
                JSONObject jsonObject1 = interviewer.getJSONObject(0);
                try {
                    // Position 0 is taken as the name and position 1 as the designation. A
                    // one-element array sets full_name and leaves designation null.
                    JSONArray jsonArray = jsonObject1.getJSONArray("display_detail");
                    try {
                        full_name = jsonArray.getString(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        designation = jsonArray.getString(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Read outside the display_detail try, so a missing display_detail does not stop
                // the picture and id from loading.
                try {
                    profile_pic = jsonObject1.getString("profile_pic");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    firstInterViewerId = jsonObject1.getString("_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            scorecard = jsonObject.getInt("scorecard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getInterview_id() {
        return interview_id;
    }

    public String getSchedule_date() {
        return schedule_date;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public String getSchedule_time() {
        return schedule_time;
    }

    public String getStage_name() {
        return stage_name;
    }

    public String getSub_stage_name() {
        return sub_stage_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getFirstInterViewerId() {
        return firstInterViewerId;
    }

    public JSONArray getInterviewer() {
        // Returns the whole array, including any interviewers after the first one read above.
        return interviewer;
    }

    public int getScorecard() {
        return scorecard;
    }

    public String getNote() {
        return note;
    }
}
