/*
 * Turns one JSON evaluation record into a flat model of a review form, covering which sections
 * (goal, competency) are enabled, their statuses, ratings, reviewee details and question sets, and
 * parcels most of it between Android components. The JSON constructor must read settings first,
 * because the enable flags decide which sections are parsed later and the ratings list becomes the
 * options array that putOptions attaches to rating-type questions. Each read sits in its own try,
 * so bad input yields partial data plus logged stack traces instead of an exception. Only strings,
 * ints and booleans cross the Parcel; the JSON question objects, ratings and options are rebuilt
 * only by the JSON constructor.
 */
package calnonex.android.performance.Components;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationDetail implements Parcelable {
    private String cycle_name, goalFormId, cometencyFormId, goal_display_name, competency_display_name;
    private boolean enable_goal, enable_competency, self_evaluation, promotion_recommendation, recommended_for_promotion_goal, recommended_for_promotion_competency;
    private boolean fill_recommendation;
    /**
     * Statuses default to the empty string, not null, so they stay "" unless both sections are
     * enabled and both status reads succeed.
     */
    private String goalStatus = "";
    private String competencyStatus = "";
    private  boolean enable_rating_goal, enable_rating_competency;
    /**
     * A single array instance built from the rating scale; putOptions stores this same instance
     * into every matching question, so changing it afterwards changes the options seen by all of
     * them.
     */
    JSONArray options = new JSONArray();
    private String revieweeName, revieweeDec, revieweeImg, revieweeId, recommendation_details;
    private int goalRating;
    private int competenceRating;
    private  int goalRatingSelf;
    private  int competenceRatingSelf;
    private String cycle_id;
    private String relationship;
    private JSONArray ratings;
    /**
     * Each holder wraps a question array under the key "data"; the self variants come from the
     * reviewee's own self-evaluation when the record has one.
     */
    private JSONObject goalQuestions;
    private JSONObject goalQuestionsSelf;
    private JSONObject competenceQuestions;
    private JSONObject competenceQuestionsSelf;

    /**
     * Mirrors writeToParcel field for field; the JSON fields (ratings, question holders, options
     * contents) are not in the parcel, so after this constructor they are null or an empty options
     * array.
     */
    protected EvaluationDetail(Parcel in) {
        cycle_name = in.readString();
        goalFormId = in.readString();
        cometencyFormId = in.readString();
        goal_display_name = in.readString();
        competency_display_name = in.readString();
        enable_goal = in.readByte() != 0;
        enable_competency = in.readByte() != 0;
        self_evaluation = in.readByte() != 0;
        promotion_recommendation = in.readByte() != 0;
        recommended_for_promotion_goal = in.readByte() != 0;
        recommended_for_promotion_competency = in.readByte() != 0;
        fill_recommendation = in.readByte() != 0;
        enable_rating_goal = in.readByte() != 0;
        enable_rating_competency = in.readByte() != 0;
        revieweeName = in.readString();
        revieweeDec = in.readString();
        revieweeImg = in.readString();
        revieweeId = in.readString();
        recommendation_details = in.readString();
        goalRating = in.readInt();
        competenceRating = in.readInt();
        goalRatingSelf = in.readInt();
        competenceRatingSelf = in.readInt();
        cycle_id = in.readString();
        relationship = in.readString();
        goalStatus = in.readString();
        competencyStatus = in.readString();
    }

    public static final Creator<EvaluationDetail> CREATOR = new Creator<EvaluationDetail>() {
        @Override
        public EvaluationDetail createFromParcel(Parcel in) {
            return new EvaluationDetail(in);
        }

        @Override
        public EvaluationDetail[] newArray(int size) {
            return new EvaluationDetail[size];
        }
    };

    public String getCycle_name() {
        return cycle_name;
    }

    public boolean isEnable_goal() {
        return enable_goal;
    }

    public boolean isEnable_competency() {
        return enable_competency;
    }

    public boolean isSelf_evaluation() {
        return self_evaluation;
    }

    public String getRevieweeName() {
        return revieweeName;
    }

    public String getRevieweeDec() {
        return revieweeDec;
    }

    public String getRevieweeImg() {
        return revieweeImg;
    }

    public String getRevieweeId() {
        return revieweeId;
    }

    public JSONObject getGoalQuestions() {
        return goalQuestions;
    }

    public JSONObject getCompetenceQuestions() {
        return competenceQuestions;
    }

    public JSONArray getRatings() {
        return ratings;
    }

    public JSONObject getGoalQuestionsSelf() {
        return goalQuestionsSelf;
    }

    public JSONObject getCompetenceQuestionsSelf() {
        return competenceQuestionsSelf;
    }

    public boolean isPromotion_recommendation() {
        return promotion_recommendation;
    }

    public String getGoalFormId() {
        return goalFormId;
    }

    public String getCometencyFormId() {
        return cometencyFormId;
    }

    public String getCycle_id() {
        return cycle_id;
    }

    public void setCycle_id(String cycle_id) {
        this.cycle_id = cycle_id;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getGoalStatus() {
        return goalStatus;
    }

    public String getCompetencyStatus() {
        return competencyStatus;
    }

    public boolean isRecommended_for_promotion_goal() {
        return recommended_for_promotion_goal;
    }

    public boolean isRecommended_for_promotion_competency() {
        return recommended_for_promotion_competency;
    }

    public int getGoalRating() {
        return goalRating;
    }

    public int getCompetenceRating() {
        return competenceRating;
    }

    public int getGoalRatingSelf() {
        return goalRatingSelf;
    }

    public int getCompetenceRatingSelf() {
        return competenceRatingSelf;
    }

    public String getRecommendation_details() {
        return recommendation_details;
    }

    public String getGoal_display_name() {
        return goal_display_name;
    }

    public String getCompetency_display_name() {
        return competency_display_name;
    }

    public boolean isFill_recommendation() {
        return fill_recommendation;
    }

    /**
     * Never throws; missing keys leave fields at their defaults and log the exception. The order
     * matters: settings, then statuses, reviewee, then goal and competency questions, since later
     * steps read enable_goal, enable_competency and the options array built here.
     */
    public EvaluationDetail(JSONObject jsonObject) {
        try {
            goal_display_name = jsonObject.getString("goal_display_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }try {
            competency_display_name = jsonObject.getString("competency_display_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Stores the nested object as its JSON text rather than as a JSONObject, so it can go
            // into the parcel as a plain string.
            recommendation_details = String.valueOf(jsonObject.getJSONObject("recommendation_details"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            cycle_name = jsonObject.getString("cycle_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If "settings" is missing, none of the flags below are read, every section stays
            // disabled and no questions are parsed.
            JSONObject settings = jsonObject.getJSONObject("settings");
            try {
                enable_goal = settings.getBoolean("enable_goal");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                enable_competency = settings.getBoolean("enable_competency");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                self_evaluation = settings.getBoolean("self_evaluation");
            } catch (JSONException e) {
                // Unlike the other flags, a missing self_evaluation key counts as true; it stays
                // false only when the whole settings object is absent.
                self_evaluation = true;
            }
            try {
                promotion_recommendation = settings.getBoolean("promotion_recommendation");
            } catch (JSONException e) {
                e.printStackTrace();
            }try {
                fill_recommendation = settings.getBoolean("fill_recommendation");
            } catch (JSONException e) {
                e.printStackTrace();
            }try {
                ratings = settings.getJSONArray("ratings");
                // Rating descriptions become the answer options, with 1-based ids
                for(int k =0; k<ratings.length(); k++){
                    JSONObject path = new JSONObject();
                    path.put("name", ratings.getJSONObject(k).getString("description"));

                    JSONObject _id = new JSONObject();
                    _id.put("$id", String.valueOf(k +1));
                    path.put("_id", _id);
                    options.put(path);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                enable_rating_goal = settings.getBoolean("enable_rating_goal");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                enable_rating_competency = settings.getBoolean("enable_rating_competency");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both statuses are read in one try and only when both sections are enabled; if the goal
        // status fails, the competency status is not read and both remain "".
        if(enable_goal && enable_competency){
            try {
                goalStatus = jsonObject.getJSONObject("goal").getJSONObject("feedbacks").getString("status");
                competencyStatus = jsonObject.getJSONObject("competency").getJSONObject("feedbacks").getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The promotion flags come from each section's own feedbacks and stay false when that
        // section is disabled or the key is absent.
        if(enable_goal){
            try {
                recommended_for_promotion_goal = jsonObject.getJSONObject("goal").getJSONObject("feedbacks").getBoolean("recommended_for_promotion");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(enable_competency){
            try {
                recommended_for_promotion_competency = jsonObject.getJSONObject("competency").getJSONObject("feedbacks").getBoolean("recommended_for_promotion");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject reviewee = jsonObject.getJSONObject("reviewee");
            try {
                // display_detail is positional: index 0 is used as the name and index 1 as the
                // description; a short array gives "" for the missing entries, while a missing
                // array leaves both null.
                JSONArray details = reviewee.getJSONArray("display_detail");
                try {
                    revieweeName = details.getString(0);
                } catch (JSONException e) {
                    revieweeName = "";
                    e.printStackTrace();
                }
                try {
                    revieweeDec = details.getString(1);
                } catch (JSONException e) {
                    revieweeDec = "";
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try{
                revieweeImg = reviewee.getString("profile_pic");
            }catch (JSONException e){
                e.printStackTrace();
            }
            try{
                revieweeId = reviewee.getString("_id");
            }catch (JSONException e){
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // goalQuestions is created before any read, so when the goal section is enabled but its
        // template is missing, the getter returns an empty JSONObject rather than null.
        if(enable_goal){
            try {
                goalQuestions = new JSONObject();

                try {
                    goalRating = jsonObject.getJSONObject("goal").getJSONObject("feedbacks").getInt("rating");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing goal, feedbacks, template_detail or questions key jumps straight to
                // the catch, skipping putOptions and goalFormId; the rating read above has its own
                // try and is kept.
                JSONObject data = jsonObject.getJSONObject("goal").getJSONObject("feedbacks").getJSONObject("template_detail");
                JSONArray questions = data.getJSONArray("questions");
                putOptions(questions);
                goalQuestions.put("data", questions);
                try {
                    // The form id comes from the first question only; an empty questions array
                    // throws here and leaves goalFormId null.
                    goalFormId = questions.getJSONObject(0).getString("form_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The has() check keeps records without a self-evaluation from logging an exception;
            // goalQuestionsSelf then stays null.
            if(jsonObject.has("reviewee_self_evaluation")){
                try {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("reviewee_self_evaluation");
                    goalQuestionsSelf = new JSONObject();

                    try {
                        goalRatingSelf = jsonObject1.getJSONObject("goal").getJSONObject("feedbacks").getInt("rating");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject data1 = jsonObject1.getJSONObject("goal").getJSONObject("feedbacks").getJSONObject("template_detail");
                    JSONArray questions1 = data1.getJSONArray("questions");
                    putOptions(questions1);
                    goalQuestionsSelf.put("data", questions1);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // goalQuestionsSelf is null when the self-evaluation object itself could not
                    // be read, hence the guard; otherwise its data entry is overwritten with null.
                    try {
                        if (goalQuestionsSelf != null) goalQuestionsSelf.put("data", null);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        // Follows the same steps as the goal branch, but reads the competency feedbacks and fills
        // the competency fields.
        if(enable_competency){
            try {
                competenceQuestions = new JSONObject();
                try {
                    competenceRating = jsonObject.getJSONObject("competency").getJSONObject("feedbacks").getInt("rating");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject com = jsonObject.getJSONObject("competency").getJSONObject("feedbacks").getJSONObject("template_detail");
                JSONArray q1 = com.getJSONArray("questions");
                putOptions(q1);
                competenceQuestions.put("data", q1);
                if(q1 != null){
                    try {
                        cometencyFormId = q1.getJSONObject(0).getString("form_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(jsonObject.has("reviewee_self_evaluation")){
                try {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("reviewee_self_evaluation");
                    try {
                        competenceRatingSelf = jsonObject1.getJSONObject("competency").getJSONObject("feedbacks").getInt("rating");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Created only after the self rating read, so a failure to get the competency
                    // object leaves this holder null; no data entry is reset on failure here.
                    competenceQuestionsSelf = new JSONObject();
                    JSONObject com1 = jsonObject1.getJSONObject("competency").getJSONObject("feedbacks").getJSONObject("template_detail");
                    JSONArray q11 = com1.getJSONArray("questions");
                    putOptions(q11);
                    competenceQuestionsSelf.put("data", q11);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Public and reusable, but it attaches whatever options holds at call time, so calling it
     * before the settings ratings have been parsed attaches an empty array.
     */
    public void putOptions(JSONArray questions) {
        for(int i = 0 ; i< questions.length() ; i++){
            try {
                JSONObject jsonObject = questions.getJSONObject(i);
                // Only question types 10 and 15 receive the rating options; a question with no
                // integer question_type throws, is logged and skipped, and the loop goes on with
                // the next one.
                if(jsonObject.getInt("question_type") == 10 || jsonObject.getInt("question_type") == 15){
                    try {
                        // Mutates the question object inside the caller's array in place, so the
                        // arrays stored under "data" already carry their options.
                        jsonObject.put("options", options);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * These setters change only the local copy; the new status reaches other components only
     * through the parcel written afterwards.
     */
    public void setGoalStatus(String goalStatus) {
        this.goalStatus = goalStatus;
    }

    public void setCompetencyStatus(String competencyStatus) {
        this.competencyStatus = competencyStatus;
    }

    public boolean isEnable_rating_goal() {
        return enable_rating_goal;
    }

    public boolean isEnable_rating_competency() {
        return enable_rating_competency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor: five strings, nine boolean bytes, five strings,
        // four ints, four strings; any change here needs the same change there.
        parcel.writeString(cycle_name);
        parcel.writeString(goalFormId);
        parcel.writeString(cometencyFormId);
        parcel.writeString(goal_display_name);
        parcel.writeString(competency_display_name);
        parcel.writeByte((byte) (enable_goal ? 1 : 0));
        parcel.writeByte((byte) (enable_competency ? 1 : 0));
        parcel.writeByte((byte) (self_evaluation ? 1 : 0));
        parcel.writeByte((byte) (promotion_recommendation ? 1 : 0));
        parcel.writeByte((byte) (recommended_for_promotion_goal ? 1 : 0));
        parcel.writeByte((byte) (recommended_for_promotion_competency ? 1 : 0));
        parcel.writeByte((byte) (fill_recommendation ? 1 : 0));
        parcel.writeByte((byte) (enable_rating_goal ? 1 : 0));
        parcel.writeByte((byte) (enable_rating_competency ? 1 : 0));
        parcel.writeString(revieweeName);
        parcel.writeString(revieweeDec);
        parcel.writeString(revieweeImg);
        parcel.writeString(revieweeId);
        parcel.writeString(recommendation_details);
        parcel.writeInt(goalRating);
        parcel.writeInt(competenceRating);
        parcel.writeInt(goalRatingSelf);
        parcel.writeInt(competenceRatingSelf);
        parcel.writeString(cycle_id);
        parcel.writeString(relationship);
        parcel.writeString(goalStatus);
        parcel.writeString(competencyStatus);
    }
}
