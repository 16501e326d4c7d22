/*
 * Parses the reviewer part of a JSON status object: the pending task count and, when to_others
 * exists, its direct_reports, manager and skip_manager arrays. A missing array is replaced by an
 * empty JSONArray, so the getters return non-null while isTo_others is true. If to_others is
 * absent or not an object, the flag is false and all three arrays stay null.
 */
package calnonex.android.performance.Components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsReviewer {
    boolean has_to_others;
    int pending_tasks;
    JSONArray direct_reports, manager, skip_manager;

    public AsReviewer(JSONObject object) {

        try {
            pending_tasks = object.getInt("pending_tasks");
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing or non-integer count is treated as zero pending tasks.
            pending_tasks = 0;
        }
        this.has_to_others = object.has("to_others");
        if (has_to_others) {
            try {
                JSONObject others = object.getJSONObject("to_others");
                try {
                    direct_reports = others.getJSONArray("direct_reports");
                } catch (JSONException e) {
                    e.printStackTrace();
                    direct_reports = new JSONArray();
                }
                try {
                    manager = others.getJSONArray("manager");
                } catch (JSONException e) {
                    e.printStackTrace();
                    manager = new JSONArray();
                }
                try {
                    skip_manager = others.getJSONArray("skip_manager");
                } catch (JSONException e) {
                    e.printStackTrace();
                    skip_manager = new JSONArray();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.has_to_others = false;
            }
        }
    }

    public int getPending_tasks() {
        return pending_tasks;
    }

    public JSONArray getDirect_reports() {
        return direct_reports;
    }

    public JSONArray getManager() {
        return manager;
    }

    public JSONArray getSkip_manager() {
        return skip_manager;
    }

    public boolean isTo_others() {
        return has_to_others;
    }
}
