/*
 * Holds one titled value for a pie slice, read from either of two JSON shapes; a missing key
 * throws JSONException to the caller.
 */
package calnonex.android.fragments.performance_components;

import org.json.JSONException;
import org.json.JSONObject;

public class Class_PieChart {
    String title;
    long value;
    public Class_PieChart(JSONObject jsonObject,boolean for_cost_to_company) throws JSONException{
        // True reads the name/value pair of a cost breakup entry; false reads the
        // sec_no/declared_amt pair.
        if (for_cost_to_company){
            title=jsonObject.getString("name");
            value=jsonObject.getLong("value");
        }else {
            title=jsonObject.getString("sec_no");
            value=jsonObject.getLong("declared_amt");
        }
    }

    public String getTitle() {
        return title;
    }

    public long getValue() {
        return value;
    }
}
