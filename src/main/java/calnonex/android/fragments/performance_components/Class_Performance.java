/*
 * Parses a cost-to-company JSON object into a total amount and a list of breakup slices, and sums
 * the slice values for the pie chart's percentages. JSON errors are swallowed rather than thrown.
 * A missing amount leaves zero and skips the breakup entirely, and a bad breakup entry is simply
 * left out. A null object is not handled here and throws out of the constructor.
 */
package calnonex.android.fragments.performance_components;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_Performance {
    long cost_to_company=0;
    ArrayList<Class_PieChart> Ctc_data=new ArrayList<>();
    long sum_values;
    Class_Performance(JSONObject jsonObject){
        long temp_sum=0;
        try {
            cost_to_company=jsonObject.getLong("amount");
            // Reached only if "amount" parsed, since both reads share one try block.
            JSONArray jsonArray=jsonObject.getJSONArray("breakup");
            for (int i=0;i<jsonArray.length();i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Class_PieChart pieChart=new Class_PieChart(object,true);
                    temp_sum+=pieChart.getValue();
                    Ctc_data.add(pieChart);
                } catch (JSONException e) {
                }
            }
        }catch (JSONException e){

        }
        // The sum covers only the slices that parsed. For example, slices of 300 and 700 give
        // 1000, whatever cost_to_company says.
        sum_values=temp_sum;
    }

    public long getCost_to_company() {
        return cost_to_company;
    }

    public long getSum_values() {
        return sum_values;
    }

    public ArrayList<Class_PieChart> getCtc_data() {
        return Ctc_data;
    }
}
