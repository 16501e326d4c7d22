/*
 * Holds one interview entry parsed from JSON for the recruitment screens. The constructor reads
 * every key on its own, so a missing or mistyped key prints a stack trace and leaves that field
 * null, false or 0 while the other keys still load. Three fields try a second key name when the
 * first is absent, so the class can load entries that name the candidate, date and time
 * differently. After construction the object exposes only getters.
 */
package calnonex.android.act_recruitment.recruitment_components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterviewCandidate {

    /**
     * These strings stay null when their key, and any alternate key, is missing; nothing assigns
     * "" or another fallback.
     */
    private String _id,stage_id,stage_name,sub_stage_id,sub_stage_name,candidate_id,job_id,job_name,applied_for,candidate,interview_id,note,schedule_id,
            schedule_date,schedule_time,location,scorecard_id;
    /**
     * A flag stays false when its key is missing or holds a value that getBoolean cannot read as a
     * boolean.
     */
    private boolean scheduling_required,is_refer,is_submitted,is_scheduling,is_scorecard;
    /**
     * Both are read with getInt, so a missing key leaves 0, which looks the same as a real 0.
     */
    private int scorecard,status;
    /**
     * Holds the parsed array as returned by getJSONArray, and stays null when "interviewer" is
     * missing, so check for null before iterating.
     */
    private JSONArray interviewer;

    public InterviewCandidate(JSONObject object) {
        try {is_scheduling = object.getBoolean("is_scheduling");} catch (JSONException e) {e.printStackTrace();}
        try {is_scorecard = object.getBoolean("is_scorecard");} catch (JSONException e) {e.printStackTrace();}
        try {_id = object.getString("_id");} catch (JSONException e) {e.printStackTrace();}
        try {interviewer = object.getJSONArray("interviewer");} catch (JSONException e) {e.printStackTrace();}
        try {applied_for = object.getString("applied_for");} catch (JSONException e) {e.printStackTrace();}
        // If "candidate" is missing, "full_name" is tried next. A stack trace is printed, and
        // candidate left null, only when both lookups fail.
        try {candidate = object.getString("candidate");} catch (JSONException e) {
            try {candidate = object.getString("full_name");} catch (JSONException ex) {ex.printStackTrace();}
        }
        try {candidate_id = object.getString("candidate_id");} catch (JSONException e) {e.printStackTrace();}
        try {interview_id = object.getString("interview_id");} catch (JSONException e) {e.printStackTrace();}
        try {job_id = object.getString("job_id");} catch (JSONException e) {e.printStackTrace();}
        try {job_name = object.getString("job_name");} catch (JSONException e) {e.printStackTrace();}
        try {location = object.getString("location");} catch (JSONException e) {e.printStackTrace();}
        try {note = object.getString("note");} catch (JSONException e) {e.printStackTrace();}
        // The same two-step lookup applies here: "schedule_date" first, then "date". Below,
        // "schedule_time" is tried first, then "time".
        try {schedule_date = object.getString("schedule_date");} catch (JSONException e) {
            try {schedule_date = object.getString("date");} catch (JSONException ex) {ex.printStackTrace();}
        }
        try {schedule_id = object.getString("schedule_id");} catch (JSONException e) {e.printStackTrace();}
        try {schedule_time = object.getString("schedule_time");} catch (JSONException e) {
            try {schedule_time = object.getString("time");} catch (JSONException ex) {ex.printStackTrace();}
        }
        try {scheduling_required = object.getBoolean("scheduling_required");} catch (JSONException e) {e.printStackTrace();}
        try {scorecard = object.getInt("scorecard");} catch (JSONException e) {e.printStackTrace();}
        try {scorecard_id = object.getString("scorecard_id");} catch (JSONException e) {e.printStackTrace();}
        try {stage_id = object.getString("stage_id");} catch (JSONException e) {e.printStackTrace();}
        try {stage_name = object.getString("stage_name");} catch (JSONException e) {e.printStackTrace();}
        try {sub_stage_id = object.getString("sub_stage_id");} catch (JSONException e) {e.printStackTrace();}
        try {sub_stage_name = object.getString("sub_stage_name");} catch (JSONException e) {e.printStackTrace();}
        try {is_refer = object.getBoolean("is_refer");} catch (JSONException e) {e.printStackTrace();}
        try {is_submitted = object.getBoolean("is_submitted");} catch (JSONException e) {e.printStackTrace();}
        try{status = object.getInt("status");}catch (JSONException e){ e.printStackTrace();}
    }

    public String getApplied_for() {
        return applied_for;
    }

    public String getCandidate() {
        return candidate;
    }

    public String getCandidate_id() {
        return candidate_id;
    }

    public String getInterview_id() {
        return interview_id;
    }

    public String getJob_id() {
        return job_id;
    }

    public String getJob_name() {
        return job_name;
    }

    public String getLocation() {
        return location;
    }

    public String getNote() {
        return note;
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

    public boolean isScheduling_required() {
        return scheduling_required;
    }

    public int getScorecard() {
        return scorecard;
    }

    public String getScorecard_id() {
        return scorecard_id;
    }

    public String getStage_id() {
        return stage_id;
    }

    public String getStage_name() {
        return stage_name;
    }

    public String getSub_stage_id() {
        return sub_stage_id;
    }

    public String getSub_stage_name() {
        return sub_stage_name;
    }

    public boolean is_refer() {
        return is_refer;
    }

    public boolean is_submitted() {
        return is_submitted;
    }

    public JSONArray getInterviewer() {
        return interviewer;
    }

    public String get_id() {
        return _id;
    }

    public int getStatus() {
        return status;
    }

    public boolean isIs_scheduling() {
        return is_scheduling;
    }

    public boolean isIs_scorecard() {
        return is_scorecard;
    }
}
