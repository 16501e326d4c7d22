/*
 * Turns one review-cycle JSON object into a read-only snapshot that callers read through getters.
 * The constructor reads each key in its own try block, so a missing or mistyped key only logs a
 * stack trace and leaves a fallback, and it never stops the other keys from being read. Once the
 * numeric status is parsed, two private switches derive a display label and a color resource id
 * from it. Both derived values are fixed at construction, since nothing later changes the status.
 */
package calnonex.android.performance.Components;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class ReviewCycles {
    private String cycle_id, cycle_name;
    /**
     * color_code holds an R.color resource id, not a packed color value, so callers must resolve
     * it through resources before drawing with it.
     */
    private int pending_tasks, reviews_given, reviews_received, status, total_reviews_to_be_received, color_code;
    private String status_value;
    private String goal_display_name, competency_display_name;
    /**
     * These flags get no fallback in their catch blocks, so a missing key leaves them at Java's
     * default of false.
     */
    private boolean is_goal_weightage, is_competency_weightage, edit_in_duration, can_edit_goal, can_edit_competency;

    public ReviewCycles(JSONObject jsonObject) {
        try {
            goal_display_name = jsonObject.getString("goal_display_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed lookup leaves the field null, and this check decides whether the generic label
        // "Goal" replaces it. The competency display name below follows the same pattern with
        // "Competency".
        if (Constants.TextUtils_isEmpty(goal_display_name)) {
            goal_display_name = "Goal";
        }
        try {
            competency_display_name = jsonObject.getString("competency_display_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (Constants.TextUtils_isEmpty(competency_display_name)) {
            competency_display_name = "Competency";
        }
        try {
            is_goal_weightage = jsonObject.getBoolean("is_goal_weightage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            is_competency_weightage = jsonObject.getBoolean("is_competency_weightage");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            edit_in_duration = jsonObject.getBoolean("edit_in_duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            can_edit_goal = jsonObject.getBoolean("can_edit_goal");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            can_edit_competency = jsonObject.getBoolean("can_edit_competency");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            cycle_id  = jsonObject.getString("cycle_id");
        } catch (JSONException e) {
            // Unlike the display names, the identity and count fields assign explicit fallbacks in
            // the catch: an empty id, "N/A" for the name, and 0 for every count and for status.
            cycle_id ="";
            e.printStackTrace();
        }
        try {
            cycle_name = jsonObject.getString("cycle_name");
        } catch (JSONException e) {
            cycle_name = "N/A";
            e.printStackTrace();
        }
        try {
            pending_tasks = jsonObject.getInt("pending_tasks");
        } catch (JSONException e) {
            pending_tasks = 0;
            e.printStackTrace();

        }
        try {
            reviews_given = jsonObject.getInt("reviews_given");
        } catch (JSONException e) {
            reviews_given = 0;
            e.printStackTrace();

        }
        try {
            reviews_received = jsonObject.getInt("reviews_received");
        } catch (JSONException e) {
            reviews_received = 0;
            e.printStackTrace();

        }
        try {
            status = jsonObject.getInt("status");
        } catch (JSONException e) {
            status = 0;
            e.printStackTrace();

        }
        try {
            total_reviews_to_be_received = jsonObject.getInt("total_reviews_to_be_received");

        } catch (JSONException e) {
            total_reviews_to_be_received = 0;
            e.printStackTrace();

        }

        // Must run after status is parsed. A missing status falls back to 0, which hits the
        // default branch of both switches and gives "UnKnown" with dark_gray_line.
        status_value = getStatusValue(status);
        color_code = getColorCode(status);

    }

    /**
     * Uses the same cases as getStatusValue: 1 maps to orange, 3 to button_color, 4 to green and 5
     * to p_shade2. Codes 0, 2 and any other value fall to the gray default, so the two switches
     * must be edited together to keep the label and the color in step.
     */
    private int getColorCode(int status) {
        switch (status) {
            case 1:
                return R.color.graph_orange_color;
            case 3:
                return R.color.button_color;
            case 4:
                return R.color.graph_green_color;
            case 5:
                return R.color.p_shade2;

            default:
                return R.color.dark_gray_line;

        }
    }

    public String getCycle_id() {
        return cycle_id;
    }

    public String getCycle_name() {
        return cycle_name;
    }

    public int getPending_tasks() {
        return pending_tasks;
    }

    public int getReviews_given() {
        return reviews_given;
    }

    public int getReviews_received() {
        return reviews_received;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal_reviews_to_be_received() {
        return total_reviews_to_be_received;
    }


    public String getStatus_value() {
        return status_value;
    }

    public int getColor_code() {
        return color_code;
    }

    public String getGoal_display_name() {
        return goal_display_name;
    }

    public String getCompetency_display_name() {
        return competency_display_name;
    }

    public boolean isIs_goal_weightage() {
        return is_goal_weightage;
    }

    public boolean isIs_competency_weightage() {
        return is_competency_weightage;
    }

    public boolean isEdit_in_duration() {
        return edit_in_duration;
    }

    public boolean isCan_edit_goal() {
        return can_edit_goal;
    }

    public boolean isCan_edit_competency() {
        return can_edit_competency;
    }

    /**
     * Label counterpart of getColorCode. For example, status 4 yields "Completed" alongside
     * graph_green_color, while status 2 has no case and yields "UnKnown".
     */
    private String getStatusValue(int status) {
        switch (status) {
            case 1:
                return "Draft";
            case 3:
                return "Active";
            case 4:
                return "Completed";
            case 5:
                return "Upcoming";

            default:
                return "UnKnown";
        }
    }
}
