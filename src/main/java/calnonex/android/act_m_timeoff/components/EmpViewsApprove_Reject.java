/*
 * Adds one employee's profile chip to the given layout, followed directly by one approve/reject
 * card per entry in "leave_details". No selection state is kept. Each card does its own click
 * handling and launches the approve or reject screen for its single leave.
 */
package calnonex.android.act_m_timeoff.components;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.chips.SmallChipFullInfo;

public class EmpViewsApprove_Reject {

    private String emp_id;

    EmpViewsApprove_Reject(){

    }

    /**
     * Returns false with nothing added when "leave_details" or "_id" is missing or the list is
     * empty; "_id" is read before the chip is added, so that failure leaves view untouched. Leaves
     * that fail to parse are skipped.
     */
    public boolean Initialise(Activity act, ViewGroup view, JSONObject emp_info){
        try {
            JSONArray leave_details = emp_info.getJSONArray("leave_details");
            if(leave_details == null || leave_details.length() == 0)
                return false;
            //you are re using the view so make sure you pass in a view that can be re intialised
            SmallChipFullInfo sci = new SmallChipFullInfo(view.getContext());
            sci.generateLayout(emp_info);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT
            );

            sci.setLayoutParams(lp);

            emp_id = emp_info.getString("_id");

            view.addView(sci);

            for (int i = 0; i < leave_details.length(); i++) {
                try {
                    new LeavesViewsApprove_Reject().Initialise(act,view,emp_info,leave_details.getJSONObject(i));
                } catch (JSONException e) {
                }
            }

            return true;

        } catch (JSONException e) {
            return false;
        }

    }

}
