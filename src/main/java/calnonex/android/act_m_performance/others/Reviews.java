/*
 * Turns one review-cycle JSON object into a summary, using defaults for missing keys. At
 * construction it also derives a status label and a color resource from the cycle status. The
 * Context passed in resolves the fallback name and the label strings, and is kept in a field for
 * that use.
 */
package calnonex.android.act_m_performance.others;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class Reviews {
    private String cycle_id;
    private String cycle_name;
    private int status, reviews_given,team_members_associated;
    private String status_value;
    private int color_code;
    Context context;

    /**
     * Defaults are "" for cycle_id, the na string for cycle_name, and 0 for reviews_given,
     * cycle_status and team_members_associated. A status of 0 therefore gives the unknown label
     * and gray.
     */
    public Reviews(JSONObject jsonObject, Context context) {
        this.context = context;
        try {
            cycle_id=jsonObject.getString("cycle_id");
        } catch (JSONException e) {
            e.printStackTrace();
            cycle_id="";
        }
        try {
            cycle_name=jsonObject.getString("cycle_name");
        } catch (JSONException e) {
            e.printStackTrace();
            cycle_name=context.getResources().getString(R.string.na);
        }
        try {
            reviews_given=jsonObject.getInt("reviews_given");
        } catch (JSONException e) {
            e.printStackTrace();
            reviews_given=0;
        }
        try {
            status=jsonObject.getInt("cycle_status");
        } catch (JSONException e) {
            e.printStackTrace();
            status=0;
        }
        try {
            team_members_associated=jsonObject.getInt("team_members_associated");
        } catch (JSONException e) {
            e.printStackTrace();
            team_members_associated=0;
        }
        // Label and color are fixed here from status; no method changes status afterwards.
        this.status_value = getStatusValue(status);
        color_code=getColorCode(status);
    }
    /**
     * Maps 1, 3, 4 and 5 to draft, active, completed and upcoming; any other value, 2 included,
     * gives unknown.
     */
    private String getStatusValue(int status){
        switch (status){
            case 1: return context.getResources().getString(R.string.draft);
            case 3: return context.getResources().getString(R.string.active);
            case 4: return context.getResources().getString(R.string.completed);
            case 5: return context.getResources().getString(R.string.upcoming);
            default:return context.getResources().getString(R.string.unknown);
        }
    }
    /**
     * Returns a color resource id, not a color value: 1 is orange, 3 red, 4 green, and 5 and every
     * other value dark gray. For example, cycle_status 3 gives the active label shown in red.
     */
    private int getColorCode(int status){
        switch (status){
            case 1: return R.color.graph_orange_color;
            case 3: return R.color.graph_red_color;
            case 4: return R.color.graph_green_color;
            case 5: return R.color.dark_gray_line;
            default:return R.color.dark_gray_line;
        }
    }

    public String getCycle_id() {
        return cycle_id;
    }

    public String getCycle_name() {
        return cycle_name;
    }

    public int getReviews_given() {
        return reviews_given;
    }

    public int getStatus() {
        return status;
    }
    public String getStatus_value() {
        return status_value;
    }
    public int getColor_code() {
        return color_code;
    }
    public int getTeam_members_associated() {
        return team_members_associated;
    }
}
