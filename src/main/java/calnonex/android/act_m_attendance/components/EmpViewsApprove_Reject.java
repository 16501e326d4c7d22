/*
 * Builds the section for one employee: a header chip from "employee_preview", followed by one
 * approve/reject card for each entry in "pending_request". It returns false and adds nothing when
 * there are no pending requests, or when the employee data is missing or lacks an "_id". An entry
 * that fails to build is skipped, and the rest still appear.
 */
package calnonex.android.act_m_attendance.components;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.chips.SmallChipFullInfo;

public class EmpViewsApprove_Reject {
    EmpViewsApprove_Reject(){}
    private String emp_id;
    public boolean Initialise(ApproveRejectInterface.Request act, ViewGroup main_layout, JSONObject data) {
        JSONArray leaves = null;
        try {
            leaves = data.getJSONArray("pending_request");
            // An empty list ends the method here, before any header is added.
            if(leaves==null || leaves.length()==0)
                return false;
            JSONObject emp_data = data.getJSONObject("employee_preview");
            SmallChipFullInfo smallChipFullInfo = new SmallChipFullInfo(main_layout.getContext());
            smallChipFullInfo.generateLayout(emp_data);
            smallChipFullInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            emp_id = emp_data.getString("_id");
            main_layout.addView(smallChipFullInfo);
            for (int i=0;i<leaves.length();i++){
                try {
                    // Each card gets its own instance, so its request id and reply stay separate
                    // from the other cards.
                    new AttendanceViewsApprove_Reject().Initialise(act, main_layout, leaves.getJSONObject(i));
                }catch (JSONException ignored){}
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }


}
