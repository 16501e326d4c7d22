package calnonex.android.act_okr.okr_components;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One key result row of the key results lists (the same rows as the objectives list: objective,
 * key_result and its target). Progress and the timeline status come from ClassCommonObjective;
 * the status title and colour from OkrConstants.
 */
public class ClassKeyResults {

    ClassCommonObjective values;
    String status;
    int color;

    public ClassKeyResults(JSONObject obj, Context context) {
        values = new ClassCommonObjective(obj);
        status = OkrConstants.okrStatusTitle(context, values.getKRStatus());
        color = OkrConstants.okrStatusColor(context, values.getKRStatus());
    }

    public String getName() {
        return values.getKey_result();
    }

    public JSONArray getCollaborators_details() {
        return values.getCollaborators_details();
    }

    public boolean isTarget_enabled() {
        return values.isTarget_enabled();
    }

    public int getPercent() {
        return values.getPerValue();
    }

    /**
     * For example "3/5 tasks", or for a range target "7 of (5-10) kg".
     */
    public String getTarget_value() {
        if (values.getTarget_type() == 1) {
            return values.getUpdatedCount() + "/" + values.getTotalCount() + " " + values.getTarget_unit();
        }
        return values.getUpdatedCount() + " of " + values.getTotalCountTxt();
    }

    public int getTarget_betterment_type() {
        return values.getTarget_betterment_type();
    }

    public String getTarget_max_value() {
        return String.valueOf(values.getTarget_max_value());
    }

    public String getStatus() {
        return status;
    }

    public int getColor() {
        return color;
    }
}
