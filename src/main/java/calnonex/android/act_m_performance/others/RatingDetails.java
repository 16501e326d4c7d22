/*
 * Parses one rating record from JSON into public fields and tolerates missing parts. Each field is
 * read in its own try block, so one bad key does not stop the rest. Reviewer and reviewee are read
 * into DisplayDetails, and the promotion flags into RecommendedForPromotion.
 */
package calnonex.android.act_m_performance.others;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingDetails {
    public DisplayDetails reviewer,reviewee;
    public String reviewer_type;
    /**
     * Stays -1 when overall_rating is absent or cannot be read as a number, so -1 marks that no
     * rating was given.
     */
    public double overall_rating=-1;
    public RecommendedForPromotion recommended_for_promotion;

    public RatingDetails(JSONObject jsonObject) {
        try {
            // A missing reviewee or reviewer object is replaced by one built from an empty
            // JSONObject. Both fields are therefore never null, though their own strings are null
            // in that case.
            reviewee= new DisplayDetails(jsonObject.getJSONObject("reviewee"));
        } catch (JSONException e) {
            reviewee=new DisplayDetails(new JSONObject());
        }
        try {
            reviewer= new DisplayDetails(jsonObject.getJSONObject("reviewer"));
        } catch (JSONException e) {
            reviewer=new DisplayDetails(new JSONObject());
        }
        try {
            if(jsonObject.has("overall_rating"))
                overall_rating= jsonObject.getDouble("overall_rating");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // reviewer_type and recommended_for_promotion stay null when their keys are missing.
            reviewer_type= jsonObject.getString("reviewer_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            recommended_for_promotion=new RecommendedForPromotion(jsonObject.getJSONObject("recommended_for_promotion"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, non-static class, so each instance belongs to a RatingDetails. Each of the three
     * strings stays null when its key is missing.
     */
    public class DisplayDetails{
        public String full_name,profile_pic,_id;

        public DisplayDetails(JSONObject jsonObject) {
            try {
                full_name= jsonObject.getString("full_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                profile_pic= jsonObject.getString("profile_pic");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                _id= jsonObject.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Reads key "11" into goal and key "12" into competency; a missing or non-boolean value leaves
     * that flag false.
     */
    public class RecommendedForPromotion{
        public boolean goal,competency;

        public RecommendedForPromotion(JSONObject jsonObject) {
            try {
                goal= jsonObject.getBoolean("11");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                competency= jsonObject.getBoolean("12");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
