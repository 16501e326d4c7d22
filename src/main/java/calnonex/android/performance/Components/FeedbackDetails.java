/*
 * Turns one review record from a JSON response into flat fields and prepared question lists for
 * display, and lets its scalar fields travel between Android components as a Parcelable. The JSON
 * constructor reads each key in its own try block, so a missing or mistyped key only prints a
 * stack trace and leaves that field at its default while parsing goes on. It first builds the
 * shared rating options array from rating_setting, then attaches that array to each question of
 * type 10 in the goal and competency templates through putOptions. The parcel constructor and
 * writeToParcel must handle the same fields in the same order.
 */
package calnonex.android.performance.Components;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.Constants;

/**
 * Instances come only from the two constructors; there are no setters, so every field is fixed
 * once construction ends.
 */
public class FeedbackDetails implements Parcelable {

    private String goal_display_name;
    private String competency_display_name;
    private String cycle_name;
    private int review_status;
    private boolean in_duration;
    private boolean review_anonymously;
    private boolean self_evaluation;
    private String revieweeName;
    private String revieweeDec;
    private String revieweeImg;
    private String revieweeId;
    private String reviewerName;
    private String reviewerDec;
    private String reviewerImg;
    private String reviewerId;
    private boolean enable_competency;
    private boolean enable_goal;
    private boolean enable_rating_competency;
    private boolean enable_rating_goal;
    private boolean promotion_recommendation;
    private boolean direct_reports;
    private boolean manager;
    private boolean skip_manager;
    /**
     * When the JSON constructor cannot read either feedback object it stores an empty JSONObject
     * instead, so both are non-null after JSON parsing.
     */
    private JSONObject competency_feedbacks;
    private JSONObject goal_feedbacks;
    private JSONObject rating_details;
    /**
     * Raw rating scale from the response; the description of each entry becomes the name of one
     * option in the options array.
     */
    private JSONArray rating_setting;

    /**
     * The four question holders have the form {"data": questions}. Each stays null when its
     * section flag is off, and for the self holders also when reviewee_self_evaluation is absent.
     * Each is an empty object when its section runs but the questions path is missing.
     */
    private JSONObject goalQuestionsSelf;
    private JSONObject competenceQuestionsSelf;
    private JSONObject goalQuestions;
    private JSONObject competenceQuestions;
    /**
     * Both summaries hold the answer of the first question with question_type 11 in their
     * template, or null if there is none.
     */
    private String goalSummary;
    private String competencySummary;


    /**
     * Reads back in exactly the order writeToParcel writes. Booleans arrive as bytes, and any
     * non-zero byte means true. The JSON-valued fields are not read here and stay null on an
     * instance built this way.
     */
    protected FeedbackDetails(Parcel in) {
        cycle_name = in.readString();
        goal_display_name = in.readString();
        competency_display_name = in.readString();
        review_status = in.readInt();
        in_duration = in.readByte() != 0;
        review_anonymously = in.readByte() != 0;
        self_evaluation = in.readByte() != 0;
        revieweeName = in.readString();
        revieweeDec = in.readString();
        revieweeImg = in.readString();
        revieweeId = in.readString();
        reviewerName = in.readString();
        reviewerDec = in.readString();
        reviewerImg = in.readString();
        reviewerId = in.readString();
        enable_competency = in.readByte() != 0;
        enable_goal = in.readByte() != 0;
        enable_rating_competency = in.readByte() != 0;
        enable_rating_goal = in.readByte() != 0;
        promotion_recommendation = in.readByte() != 0;
        direct_reports = in.readByte() != 0;
        manager = in.readByte() != 0;
        skip_manager = in.readByte() != 0;
        goalSummary = in.readString();
        competencySummary = in.readString();
    }

    /**
     * Order matters twice here: options must be filled from rating_setting before any putOptions
     * call, and the settings block must set enable_goal and enable_competency before the question
     * sections test them.
     */
    public FeedbackDetails(JSONObject data) {
        try {
            goal_display_name = data.getString("goal_display_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed lookup above leaves the field null before this check, so the default label
        // covers both an absent key and an empty value reported by the helper.
        if (Constants.TextUtils_isEmpty(goal_display_name)) goal_display_name ="Goal";
        try {
            competency_display_name = data.getString("competency_display_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Constants.TextUtils_isEmpty(competency_display_name)) competency_display_name ="Competency";
        try {
            cycle_name = data.getString("cycle_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // review_status stays 0 when the key is absent or not an integer.
            review_status = data.getInt("review_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            in_duration = data.getBoolean("in_duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            review_anonymously = data.getBoolean("review_anonymously");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            rating_details = data.getJSONObject("rating_details");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Worked example: a rating_setting of [{"description":"Low"},{"description":"High"}]
            // yields options [{"name":"Low","_id":{"$id":"1"}},{"name":"High","_id":{"$id":"2"}}],
            // so $id is the 1-based position as a string. An entry without a description ends the
            // loop and keeps the options built so far. An absent array leaves rating_setting null
            // and options empty.
            rating_setting = data.getJSONArray("rating_setting");
            for (int i =0; i< rating_setting.length();i++){
                JSONObject option = new JSONObject();
                option.put("name",rating_setting.getJSONObject(i).getString("description"));
                JSONObject _id = new JSONObject();
                _id.put("$id", String.valueOf(i+1));
                option.put("_id",_id);
                options.put(option);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject reviewee = data.getJSONObject("reviewee");
            try {
                // Element 0 of display_detail is the name and element 1 the description. A shorter
                // array gives "" for each missing slot. An absent array leaves both fields null.
                JSONArray display_detail = reviewee.getJSONArray("display_detail");
                try{
                    revieweeName = display_detail.getString(0);
                }
                catch (JSONException e){
                    revieweeName = "";
                    e.printStackTrace();

                }
                try{
                    revieweeDec= display_detail.getString(1);
                }
                catch (JSONException e){
                    revieweeDec="";
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The picture and id are read independently of display_detail. If the whole
                // reviewee object is absent, all four reviewee fields stay null.
                revieweeImg = reviewee.getString("profile_pic");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                revieweeId = reviewee.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Same layout and fallbacks as the reviewee block, filling the four reviewer fields.
            JSONObject reviewer = data.getJSONObject("reviewer");
            try {
                JSONArray display_detail = reviewer.getJSONArray("display_detail");
                try{
                    reviewerName = display_detail.getString(0);
                }
                catch (JSONException e){
                    reviewerName = "";
                    e.printStackTrace();
                }
                try{
                    reviewerDec= display_detail.getString(1);
                }
                catch (JSONException e){
                    reviewerDec="";
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                reviewerImg = reviewer.getString("profile_pic");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                reviewerId = reviewer.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If settings is absent, all six flags stay false, and both question sections below
            // are skipped. self_evaluation is read from settings, not from the top level.
            JSONObject settings = data.getJSONObject("settings");
            try {
                enable_competency = settings.getBoolean("enable_competency");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                enable_goal = settings.getBoolean("enable_goal");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                enable_rating_competency = settings.getBoolean("enable_rating_competency");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                enable_rating_goal = settings.getBoolean("enable_rating_goal");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                promotion_recommendation = settings.getBoolean("promotion_recommendation");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                self_evaluation = settings.getBoolean("self_evaluation");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Each of these three flags stays false when its key or the whole accepted_config
            // object is absent.
            JSONObject accepted_config = data.getJSONObject("accepted_config");
            try {
                direct_reports = accepted_config.getBoolean("direct_reports");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                manager = accepted_config.getBoolean("manager");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                skip_manager = accepted_config.getBoolean("skip_manager");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            goal_feedbacks = data.getJSONObject("goal_feedbacks");
        } catch (JSONException e) {
            e.printStackTrace();
            // With an empty object here, the template lookup below fails with a caught
            // JSONException rather than a NullPointerException.
            goal_feedbacks = new JSONObject();
        }

        try {
            competency_feedbacks = data.getJSONObject("competency_feedbacks");
        } catch (JSONException e) {
            e.printStackTrace();
            competency_feedbacks = new JSONObject();
        }

        if(enable_goal) {
            try {
                // Created before the template lookup, so with the flag on the getter returns {}
                // rather than null even when the template is missing.
                goalQuestions = new JSONObject();
                JSONArray questionss = null;
                try {
                    questionss = goal_feedbacks.getJSONObject("template_detail").getJSONArray("questions");
                   // putOptions changes the question objects in place, so the questions inside
                   // goal_feedbacks also gain the options key.
                   putOptions(questionss);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (questionss != null) {
                    goalQuestions.put("data", questionss);

                    // Worked example: for question types [10, 11, 11], goalSummary takes the
                    // answer at index 1. A question lacking question_type throws and the outer
                    // catch ends the scan early.
                    for (int i = 0; i < questionss.length(); i++) {
                        if (questionss.getJSONObject(i).getInt("question_type") == 11) {
                            goalSummary = questionss.getJSONObject(i).getString("answer");

                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(data.has("reviewee_self_evaluation")) {
                try {
                    JSONObject ss = data.getJSONObject("reviewee_self_evaluation");
                    goalQuestionsSelf = new JSONObject();

                    // The path runs reviewee_self_evaluation → goal → feedbacks → template_detail
                    // → questions. If any level is missing, goalQuestionsSelf stays {}.
                    JSONArray questionss = ss.getJSONObject("goal").getJSONObject("feedbacks").getJSONObject("template_detail").getJSONArray("questions");
                            putOptions(questionss);
                    if (questionss != null) {
                        goalQuestionsSelf.put("data", questionss);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Mirrors the goal section, using competency_feedbacks for the reviewer's questions and
        // the competency branch for the self evaluation.
        if(enable_competency) {
            try {
                competenceQuestions = new JSONObject();
                JSONArray questionss = null;
                try {
                    questionss = competency_feedbacks.getJSONObject("template_detail").getJSONArray("questions");
                    putOptions(questionss);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (questionss != null) {
                    competenceQuestions.put("data", questionss);

                    for (int i = 0; i < questionss.length(); i++) {
                        if (questionss.getJSONObject(i).getInt("question_type") == 11) {
                            // As with goals, only the first type-11 answer is kept, and the loop
                            // stops there.
                            competencySummary = questionss.getJSONObject(i).getString("answer");

                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(data.has("reviewee_self_evaluation")) {
                try {
                    JSONObject ss = data.getJSONObject("reviewee_self_evaluation");
                    competenceQuestionsSelf = new JSONObject();

                    // Same nested path as the goal self evaluation, but under the competency key.
                    JSONArray questionss = ss.getJSONObject("competency").getJSONObject("feedbacks").getJSONObject("template_detail").getJSONArray("questions");
                    putOptions(questionss);
                    if (questionss != null) {
                        competenceQuestionsSelf.put("data", questionss);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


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

    public String getReviewerName() {
        return reviewerName;
    }

    public String getReviewerDec() {
        return reviewerDec;
    }

    public String getReviewerImg() {
        return reviewerImg;
    }

    public String getReviewerId() {
        return reviewerId;
    }

    public boolean isEnable_competency() {
        return enable_competency;
    }

    public boolean isEnable_goal() {
        return enable_goal;
    }

    public boolean isEnable_rating_competency() {
        return enable_rating_competency;
    }

    public boolean isEnable_rating_goal() {
        return enable_rating_goal;
    }

    public boolean isPromotion_recommendation() {
        return promotion_recommendation;
    }

    public boolean isDirect_reports() {
        return direct_reports;
    }

    public boolean isManager() {
        return manager;
    }

    public boolean isSkip_manager() {
        return skip_manager;
    }

    public JSONObject getCompetency_feedbacks() {
        return competency_feedbacks;
    }

    public JSONObject getGoal_feedbacks() {
        return goal_feedbacks;
    }

    public String getCycle_name() {
        return cycle_name;
    }

    public int getReview_status() {
        return review_status;
    }

    public boolean isIn_duration() {
        return in_duration;
    }

    public boolean isReview_anonymously() {
        return review_anonymously;
    }

    public JSONObject getRating_details() {
        return rating_details;
    }
    /**
     * Declared here but filled in the JSON constructor; field initializers run before the
     * constructor body, so it is non-null when options are added. Each type-10 question receives
     * this same array instance.
     */
    JSONArray options = new JSONArray();
    public JSONArray getRating_setting() {
        return rating_setting;
    }

    public boolean isSelf_evaluation() {
        return self_evaluation;
    }

    public JSONObject getGoalQuestionsSelf() {
        return goalQuestionsSelf;
    }

    public JSONObject getCompetenceQuestionsSelf() {
        return competenceQuestionsSelf;
    }

    public JSONObject getGoalQuestions() {
        return goalQuestions;
    }

    public JSONObject getCompetenceQuestions() {
        return competenceQuestions;
    }

    public String getGoalSummary() {
        return goalSummary;
    }

    public String getCompetencySummary() {
        return competencySummary;
    }

    public String getGoal_display_name() {
        return goal_display_name;
    }

    public String getCompetency_display_name() {
        return competency_display_name;
    }
    /**
     * Adds the shared options array under "options" to each question whose question_type equals 10
     * and leaves other questions untouched. An element that is not an object, or that has no
     * question_type, is logged and skipped, and the loop moves on to the next one.
     */
    public void putOptions(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject question = array.getJSONObject(i);
                try {
                    if (question.getInt("question_type") == 10) {
                        question.put("options", options);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Parcelable requires this; it rebuilds instances through the parcel constructor.
     */
    public static final Creator<FeedbackDetails> CREATOR = new Creator<FeedbackDetails>() {
        @Override
        public FeedbackDetails createFromParcel(Parcel in) {
            return new FeedbackDetails(in);
        }

        @Override
        public FeedbackDetails[] newArray(int size) {
            return new FeedbackDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must stay identical to the parcel constructor's read order; a new field
        // needs an entry in both, at the same position.
        dest.writeString(cycle_name);
        dest.writeString(goal_display_name);
        dest.writeString(competency_display_name);
        dest.writeInt(review_status);
        dest.writeByte((byte) (in_duration ? 1 : 0));
        dest.writeByte((byte) (review_anonymously ? 1 : 0));
        dest.writeByte((byte) (self_evaluation ? 1 : 0));
        dest.writeString(revieweeName);
        dest.writeString(revieweeDec);
        dest.writeString(revieweeImg);
        dest.writeString(revieweeId);
        dest.writeString(reviewerName);
        dest.writeString(reviewerDec);
        dest.writeString(reviewerImg);
        dest.writeString(reviewerId);
        dest.writeByte((byte) (enable_competency ? 1 : 0));
        dest.writeByte((byte) (enable_goal ? 1 : 0));
        dest.writeByte((byte) (enable_rating_competency ? 1 : 0));
        dest.writeByte((byte) (enable_rating_goal ? 1 : 0));
        dest.writeByte((byte) (promotion_recommendation ? 1 : 0));
        dest.writeByte((byte) (direct_reports ? 1 : 0));
        dest.writeByte((byte) (manager ? 1 : 0));
        dest.writeByte((byte) (skip_manager ? 1 : 0));
        dest.writeString(goalSummary);
        dest.writeString(competencySummary);
    }
}
