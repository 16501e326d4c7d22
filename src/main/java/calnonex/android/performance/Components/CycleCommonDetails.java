/*
 * Turns one review-cycle JSON object into a tree of plain fields and nested inner-class objects.
 * Every key is read in its own try block, so a missing or mistyped key only leaves that one field
 * at its default (or at an empty-object fallback) and never aborts the rest. The nested classes
 * are non-static, so `Feedback` and `RecommendationDetails` can call the outer `putOptions`, which
 * attaches the outer `options` array to rating questions. The JSON constructor builds those
 * feedback objects before `settings` and `setOptions`, so `options` is still empty when they pass
 * it to `put`. Only the scalar fields survive parceling.
 */
package calnonex.android.performance.Components;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.customComponents.Constants;

public class CycleCommonDetails implements Parcelable {
    public String cycle_name;
    public String goal_display_name;
    public String competency_display_name;
    public String goal_summary;
    public String competency_summary;
    public boolean review_anonymously;
    public boolean in_duration;
    public boolean accepted;
    /**
     * True only when the JSON held a readable boolean "accepted" key, so an absent key can be told
     * apart from an explicit false.
     */
    public boolean isAccepted;
    public int cycle_status;
    public int reviewee_visibility;
    public int review_status;
    /**
     * Read with optInt, so it is 0 when "potential_answer" is missing or not numeric.
     */
    public int potential_answer;
    public JSONObject accepted_config;
    public RecommendationDetails recommendation_details;
    /**
     * `competency` and `goal` come from the "feedbacks" inside the "competency" and "goal" objects
     * and stay null if either level is missing. The two *_feedbacks fields come from top-level
     * keys and fall back to an empty Feedback, so they are non-null after JSON construction.
     */
    public Feedback competency, goal, competency_feedbacks, goal_feedbacks;
    public MidtermAppraisal midterm_appraisal_details;
    public RatingDetails rating_details;
    /**
     * Filled from the top-level "rating_setting" array, not from settings.ratings, which is what
     * `setOptions` uses.
     */
    public ArrayList<Ratings> rating_setting = new ArrayList<>();
    public Settings settings;
    public EmpDetails reviewee,reviewer;
    public RevieweeSelfEvaluation reviewee_self_evaluation;
    /**
     * Option objects built by setOptions from settings.ratings and handed by putOptions to rating
     * questions.
     */
    public JSONArray options = new JSONArray();
    public JSONObject potential_grid_setting;



    /**
     * Reads the thirteen scalar fields in exactly the order writeToParcel writes them; reordering
     * either side shifts every later value. Nested objects and JSON fields stay null here, and the
     * two lists start empty from their initializers.
     */
    protected CycleCommonDetails(Parcel in) {
        cycle_name = in.readString();
        goal_display_name = in.readString();
        competency_display_name = in.readString();
        goal_summary = in.readString();
        competency_summary = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        review_anonymously = in.readByte() != 0;
        in_duration = in.readByte() != 0;
        accepted = in.readByte() != 0;
        isAccepted = in.readByte() != 0;
        cycle_status = in.readInt();
        reviewee_visibility = in.readInt();
        review_status = in.readInt();
        potential_answer=in.readInt();
    }

    /**
     * The platform calls this to rebuild instances, and arrays of them, from a Parcel, using the
     * Parcel constructor above.
     */
    public static final Creator<CycleCommonDetails> CREATOR = new Creator<CycleCommonDetails>() {
        @Override
        public CycleCommonDetails createFromParcel(Parcel in) {
            return new CycleCommonDetails(in);
        }

        @Override
        public CycleCommonDetails[] newArray(int size) {
            return new CycleCommonDetails[size];
        }
    };

    /**
     * Compares the reviewee's id with the logged-in user id stored in preferences. A null
     * `reviewee` (no "reviewee" key, or an unparceled instance) or a null `_id` throws
     * NullPointerException. If the stored id is null, String.equals returns false.
     */
    public boolean isRevieweeLoggedIn()
    {
        if (reviewee._id.equals(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID)))
            return true;
        else
            return false;
    }

    /**
     * `settings` is non-null after JSON construction because of its empty-object fallback, but it
     * is null on an instance rebuilt from a Parcel.
     */
    public boolean isRecommended(boolean is_management,boolean is_permission)
    {
        // Needs promotion_recommendation_to_employee to be set when promotion_recommendation is
        // true. The result is true only with permission and promotion_recommendation both true;
        // then "1" and "2" always pass, "3" passes only for management, and any other value gives
        // false.
        String display = settings.promotion_recommendation_to_employee;
        return is_permission&&settings.promotion_recommendation&&(display.equals("1")||display.equals("2")||(display.equals("3")&&is_management));
    }

    /**
     * Fields whose catch assigns an empty-object instance are never null afterwards. The others
     * (accepted_config, competency, goal, reviewee, reviewer, potential_grid_setting) and the
     * scalars keep their null, zero or false defaults when their key is missing.
     */
    public CycleCommonDetails(JSONObject cycle_details) {
        try {
            accepted_config = cycle_details.getJSONObject("accepted_config");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            cycle_name = cycle_details.getString("cycle_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            goal_display_name = cycle_details.getString("goal_display_name");
        } catch (JSONException e) {
            // Default labels are used when the key is missing or holds a value that is not a
            // string.
            goal_display_name = "Goal";
        }
        try {
            competency_display_name = cycle_details.getString("competency_display_name");
        } catch (JSONException e) {
            competency_display_name = "Competency";
        }
        try {
            review_anonymously = cycle_details.getBoolean("review_anonymously");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            reviewee_visibility = cycle_details.getInt("reviewee_visibility");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            competency = new Feedback(cycle_details.getJSONObject("competency").getJSONObject("feedbacks"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            goal = new Feedback(cycle_details.getJSONObject("goal").getJSONObject("feedbacks"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            competency_feedbacks = new Feedback(cycle_details.getJSONObject("competency_feedbacks"));
            // If template_detail parsed but has no "questions" array, getJSONArray throws here and
            // the catch replaces the already built feedback with an empty one.
            if (competency_feedbacks.template_detail != null)
                setSummaryRemark(competency_feedbacks.template_detail.getJSONArray("questions"), false);

        } catch (JSONException e) {
            // An empty Feedback has null ratings, a null template_detail and status 0, so later
            // code must not expect template questions.
            competency_feedbacks = new Feedback(new JSONObject());

        }
        try {
            cycle_status = cycle_details.getInt("cycle_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            goal_feedbacks = new Feedback(cycle_details.getJSONObject("goal_feedbacks"));
            if (goal_feedbacks.template_detail != null)
                setSummaryRemark(goal_feedbacks.template_detail.getJSONArray("questions"), true);
        } catch (JSONException e) {
            goal_feedbacks = new Feedback(new JSONObject());
        }
        try {
            in_duration = cycle_details.getBoolean("in_duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            accepted = cycle_details.getBoolean("accepted");
            // Set only after getBoolean succeeds, so a missing or non-boolean "accepted" leaves
            // isAccepted false.
            isAccepted = true;
        } catch (JSONException e) {
            isAccepted = false;
        }
        try {
            midterm_appraisal_details = new MidtermAppraisal(cycle_details.getJSONObject("midterm_appraisal_details"));
        } catch (JSONException e) {
            midterm_appraisal_details = new MidtermAppraisal(new JSONObject());
        }

        try {
            rating_details = new RatingDetails(cycle_details.getJSONObject("rating_details"));
        } catch (JSONException e) {
            rating_details = new RatingDetails(new JSONObject());
        }
        try {
            JSONArray array = cycle_details.getJSONArray("rating_setting");
            // A malformed element throws out of the loop, keeping the ratings added before it and
            // dropping the rest.
            for (int i = 0; i < array.length(); i++) {
                rating_setting.add(new Ratings(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            review_status = cycle_details.getInt("review_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            reviewee = new EmpDetails(cycle_details.getJSONObject("reviewee"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            reviewer = new EmpDetails(cycle_details.getJSONObject("reviewer"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            reviewee_self_evaluation = new RevieweeSelfEvaluation(cycle_details.getJSONObject("reviewee_self_evaluation"));
        } catch (JSONException e) {
            reviewee_self_evaluation = new RevieweeSelfEvaluation(new JSONObject());
        }
        try {
            // Must be assigned before setOptions below, which reads settings.ratings. The fallback
            // guarantees a non-null Settings with an empty ratings list.
            settings = new Settings(cycle_details.getJSONObject("settings"));
        } catch (JSONException e) {
            settings = new Settings(new JSONObject());
        }
        try {
            recommendation_details = new RecommendationDetails(cycle_details.getJSONObject("recommendation_details"));
        } catch (JSONException e) {
            recommendation_details = new RecommendationDetails(new JSONObject());
        }
        // Runs after the feedback and recommendation objects have already attached `options` to
        // their questions.
        setOptions();
        try {
            // Read from the raw "settings" JSON because the Settings class does not parse this
            // key.
            potential_grid_setting = cycle_details.getJSONObject("settings").getJSONObject("potential_grid_setting");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        potential_answer = cycle_details.optInt("potential_answer");
    }

    /**
     * Keeps the answer of the last question whose type is 11. Example: types [11 "A", 3, 11 "B"]
     * give "B". With no type-11 question the summary is set to null, overwriting any earlier
     * value. A type-11 question with no "answer" key leaves the previous remark in place.
     */
    public void setSummaryRemark(JSONArray question, boolean is_goal) {

        String remark = null;
        for (int j = 0; j < question.length(); j++) {
            try {
                JSONObject question_ = question.getJSONObject(j);
                try {
                    // A question without an integer "question_type" throws and is skipped, and the
                    // scan continues with the next one.
                    if (question_.getInt("question_type") == 11) {
                        remark = question_.getString("answer");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (is_goal)
            goal_summary = remark;
        else
            competency_summary = remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same thirteen fields in the same order the Parcel constructor reads them. Any
     * field added here must be added at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cycle_name);
        dest.writeString(goal_display_name);
        dest.writeString(competency_display_name);
        dest.writeString(goal_summary);
        dest.writeString(competency_summary);
        // Booleans are stored as a 1 or 0 byte because they are written with writeByte.
        dest.writeByte((byte) (review_anonymously ? 1 : 0));
        dest.writeByte((byte) (in_duration ? 1 : 0));
        dest.writeByte((byte) (accepted ? 1 : 0));
        dest.writeByte((byte) (isAccepted ? 1 : 0));
        dest.writeInt(cycle_status);
        dest.writeInt(reviewee_visibility);
        dest.writeInt(review_status);
        dest.writeInt(potential_answer);
    }

    // Attaches the shared rating options to questions of type 10 and 15
    public void putOptions(JSONArray question) {
        for (int i = 0; i < question.length(); i++) {
            try {
                JSONObject question_ = question.getJSONObject(i);
                try {
                    // Every matching question receives the same `options` instance. Questions
                    // without an integer "question_type" are skipped.
                    if (question_.getInt("question_type") == 10 || question_.getInt("question_type") == 15)
                        question_.put("options", options);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each rating becomes {"name": description, "_id": {"$id": score as string}}. For example, a
     * rating with description "Good" and score 4 becomes {"name":"Good","_id":{"$id":"4"}}. The
     * entries are appended, so a second call duplicates them, and a JSONException stops the loop,
     * keeping the entries already added.
     */
    public void setOptions() {
        try {
            for (int i = 0; i < settings.ratings.size(); i++) {
                Ratings ratings = settings.ratings.get(i);
                JSONObject object = new JSONObject();
                object.put("name", ratings.description);
                JSONObject object1 = new JSONObject();
                object1.put("$id", String.valueOf(ratings.score));
                object.put("_id", object1);
                options.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-static, so its constructor can call the outer putOptions. `overall_rating` and `rating`
     * are boxed Doubles that stay null when their keys are missing.
     */
    public class Feedback {
        public Double overall_rating, rating;
        public boolean recommended_for_promotion;
        public String reviewer_type;
        public int status;
        public JSONObject template_detail;

        public Feedback(JSONObject feedback) {
            try {
                overall_rating = feedback.getDouble("overall_rating");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                rating = feedback.getDouble("rating");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                recommended_for_promotion = feedback.getBoolean("recommended_for_promotion");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                reviewer_type = feedback.getString("reviewer_type");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                status = feedback.getInt("status");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                template_detail = feedback.getJSONObject("template_detail");
                // template_detail is assigned before putOptions runs, so it stays set even when
                // "questions" is missing and that call throws.
                putOptions(template_detail.getJSONArray("questions"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }

    public class MidtermAppraisal {
        public String comment;
        public boolean enable;

        /**
         * A missing "comment" leaves it null, and a missing "enable" leaves it false.
         */
        public MidtermAppraisal(JSONObject jsonObject) {
            try {
                comment = jsonObject.getString("comment");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                enable = jsonObject.getBoolean("enable");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * `goal` and `competency` stay null when their sub-objects are missing. `overall_rating`
     * defaults to 0.
     */
    public class RatingDetails {
        public double overall_rating;
        public String overall_rating_text;
        public IndividualRating goal, competency;

        public RatingDetails(JSONObject jsonObject) {

            try {
                overall_rating_text = jsonObject.getString("overall_rating_text");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                overall_rating = jsonObject.getDouble("overall_rating");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                goal = new IndividualRating(jsonObject.getJSONObject("goal"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                competency = new IndividualRating(jsonObject.getJSONObject("competency"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public class IndividualRating {
            public double rating;
            public String rating_text;
            public int weight;

            public IndividualRating(JSONObject jsonObject) {
                // Starts at -1 so that a missing or unreadable rating or weight stays
                // distinguishable from a real 0.
                rating = -1;
                weight = -1;
                try {
                    rating = jsonObject.getDouble("rating");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    weight = jsonObject.getInt("weight");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    rating_text = jsonObject.getString("rating_text");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One rating-scale entry. A missing "score" leaves 0 and a missing "description" leaves null.
     */
    public class Ratings {
        public String description;
        public int score;

        public Ratings(JSONObject jsonObject) {
            try {
                description = jsonObject.getString("description");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                score = jsonObject.getInt("score");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class EmpDetails {
        public String profile_pic, _id, full_name, designation;

        public EmpDetails(JSONObject jsonObject) {
            try {
                profile_pic = jsonObject.getString("profile_pic");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                _id = jsonObject.getString("_id");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                full_name = jsonObject.getString("full_name");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Takes the second element (index 1) of "display_detail". With fewer than two
                // elements getString throws and designation stays null.
                designation = jsonObject.getJSONArray("display_detail").getString(1);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike the outer class, rating_details here has no fallback and can be null, while goal,
     * competency and settings always get at least an empty instance.
     */
    public class RevieweeSelfEvaluation {
        public Feedback goal, competency;
        public RatingDetails rating_details;
        /**
         * Inside this class, `Settings` resolves to the nested RevieweeSelfEvaluation.Settings
         * declared below, not to the outer Settings.
         */
        public Settings settings;

        public RevieweeSelfEvaluation(JSONObject jsonObject) {
            try {
                competency = new Feedback(jsonObject.getJSONObject("competency").getJSONObject("feedbacks"));
            } catch (JSONException e) {
                competency = new Feedback(new JSONObject());
            }
            try {
                goal = new Feedback(jsonObject.getJSONObject("goal").getJSONObject("feedbacks"));
            } catch (JSONException e) {
                goal = new Feedback(new JSONObject());
            }
            try {
                rating_details = new RatingDetails(jsonObject.getJSONObject("rating_details"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                settings = new Settings(jsonObject.getJSONObject("settings"));
            } catch (JSONException e) {
                settings = new Settings(new JSONObject());
            }
        }

        /**
         * Parses only the four calculation and enable flags. Missing keys leave 0 or false.
         */
        public class Settings {
            public int goal_calculation_type, competency_calculation_type;
            public boolean enable_competency, enable_goal;

            public Settings(JSONObject jsonObject) {
                try {
                    competency_calculation_type = jsonObject.getInt("competency_calculation_type");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    goal_calculation_type = jsonObject.getInt("goal_calculation_type");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    enable_goal = jsonObject.getBoolean("enable_goal");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    enable_competency = jsonObject.getBoolean("enable_competency");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class Settings {
        public int goal_calculation_type, competency_calculation_type;
        public boolean enable_competency, enable_goal,enable_rating_competency,enable_rating_goal,fill_midterm,fill_recommendation,promotion_recommendation;
        /**
         * Compared against "1", "2" and "3" in isRecommended. It stays null when the key is
         * missing.
         */
        public String promotion_recommendation_to_employee;
        /**
         * Source list for setOptions. It stays empty when "ratings" is missing, and a malformed
         * element stops parsing at that point.
         */
        public ArrayList<Ratings> ratings = new ArrayList<>();
        public ArrayList<RatingsRange> ratingsRanges = new ArrayList<>();


        public Settings(JSONObject jsonObject) {
            try {
                competency_calculation_type = jsonObject.getInt("competency_calculation_type");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                goal_calculation_type = jsonObject.getInt("goal_calculation_type");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                enable_competency = jsonObject.getBoolean("enable_competency");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                enable_goal = jsonObject.getBoolean("enable_goal");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                enable_rating_competency = jsonObject.getBoolean("enable_rating_competency");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                enable_rating_goal = jsonObject.getBoolean("enable_rating_goal");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                fill_midterm = jsonObject.getBoolean("fill_midterm");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                fill_recommendation = jsonObject.getBoolean("fill_recommendation");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                promotion_recommendation = jsonObject.getBoolean("promotion_recommendation");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                promotion_recommendation_to_employee = jsonObject.getString("promotion_recommendation_to_employee");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONArray array = jsonObject.getJSONArray("ratings");
                for (int i = 0; i < array.length(); i++)
                    ratings.add(new Ratings(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONArray array = jsonObject.getJSONArray("ratings_range");
                for (int i = 0; i < array.length(); i++)
                    ratingsRanges.add(new RatingsRange(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * `min` and `max` default to 0 when their keys are missing, and `description` to null.
         */
        public class RatingsRange{
            public double min;
            public double max;
            public String description;
            public RatingsRange(JSONObject object){
                try {
                    description = object.getString("description");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    min = object.getDouble("min");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    max = object.getDouble("max");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public class RecommendationDetails {
        public String recommendation_id, reviewer_type;
        public int status;
        public JSONObject template_detail;
        public String data;

        public RecommendationDetails(JSONObject jsonObject) {

            // Captures the whole incoming object as text before any field parsing, so it keeps
            // keys the class does not model. For the empty fallback it is "{}".
            data = jsonObject.toString();
            try {
                recommendation_id = jsonObject.getString("recommendation_id");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                reviewer_type = jsonObject.getString("reviewer_type");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                status = jsonObject.getInt("status");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                template_detail = jsonObject.getJSONObject("template_detail");
                // Attaches the outer `options` to the template's rating questions. A missing
                // "questions" leaves template_detail set but unmodified.
                putOptions(template_detail.getJSONArray("questions"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }


}
