/*
 * Wraps one JSON graph entry, copying its average, feedback count, text fields and graph_data
 * sub-object into fields that the getters return. Each key is read in its own try block, so a
 * missing or mistyped key leaves only that field at its Java default (0 or null) while the rest
 * still load.
 */
package calnonex.android.performance.Components;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics {
    double average;
    int feedback_count;
    String description, header, question;
    JSONObject graph_data;

    public Analytics(JSONObject object) {
        try {
            this.average = object.getDouble("average");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.feedback_count = object.getInt("feedback_count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.description = object.getString("description");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.header = object.getString("header");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.question = object.getString("question");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // graph_data stays null when absent; AnalyticsHandler checks for this and throws before it
        // draws any bars.
        try {
            this.graph_data = object.getJSONObject("graph_data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public double getAverage() {
        return average;
    }

    public int getFeedback_count() {
        return feedback_count;
    }

    public String getDescription() {
        return description;
    }

    public String getHeader() {
        return header;
    }

    public String getQuestion() {
        return question;
    }

    public JSONObject getGraph_data() {
        return graph_data;
    }
}
