/*
 * Parses the reviewee part of a JSON status object: the peer feedback flag, the pending task count
 * and, when self_review exists, the status and in_duration values of its competency and goal
 * parts. Each value sits in its own try block, so a missing key leaves only that field at its
 * default. The nesting means a missing competency or goal object skips just that pair.
 */
package calnonex.android.performance.Components;

import org.json.JSONException;
import org.json.JSONObject;

public class AsReviewee {
    boolean peer_view_feedback, from_others_;
    int pending_tasks;
    boolean hasSelfReview;
    int competencyStatus;
    boolean competencyInDuration;
    int goalStatus;
    boolean goalInDuration;

    public AsReviewee(JSONObject object) {
        try {
            this.peer_view_feedback = object.getBoolean("peer_view_feedback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // from_others records only whether the key exists; its value is never read.
        this.from_others_ = object.has("from_others");

        try {
            this.pending_tasks = object.getInt("pending_tasks");
        } catch (JSONException e) {
            e.printStackTrace();
            this.pending_tasks = 0;
        }

        // hasSelfReview starts from key presence and is cleared again if self_review is not a JSON
        // object, so the status getters are meaningful only while it is true.
        this.hasSelfReview = object.has("self_review");
        if (hasSelfReview) {
            try {
                JSONObject self = object.getJSONObject("self_review");
                try {
                    JSONObject competency = self.getJSONObject("competency");
                    // Status fields have no explicit fallback, so a missing status stays 0, the
                    // int default, just as missing in_duration flags end up false.
                    try {
                        this.competencyStatus = competency.getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        this.competencyInDuration = competency.getBoolean("in_duration");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.competencyInDuration = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject goal = self.getJSONObject("goal");
                    try {
                        this.goalStatus = goal.getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        this.goalInDuration = goal.getBoolean("in_duration");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.goalInDuration = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.hasSelfReview = false;
            }
        }
    }

    public int getPending_tasks() {
        return pending_tasks;
    }

    public int getGoalStatus() {
        return goalStatus;
    }

    public int getCompetencyStatus() {
        return competencyStatus;
    }

    public boolean isHasSelfReview() {
        return hasSelfReview;
    }

    public boolean isGoalInDuration() {
        return goalInDuration;
    }

    public boolean isCompetencyInDuration() {
        return competencyInDuration;
    }

    public boolean isFrom_others() {
        return from_others_;
    }

    public boolean isPeer_view_feedback() {
        return peer_view_feedback;
    }
}
