/*
 * Builds a selectable card for one employee: a profile chip followed by one LeavesViews card per
 * entry in "leave_details", all inside one inflated container that joins the parent only at the
 * end. Selection lives in the visibility of each badge and starts as selected. Tapping the profile
 * toggles the employee badge and, like each leave card, calls update() on the shared
 * UpdateSelectInterface so the owner can recount.
 */
package calnonex.android.act_m_timeoff.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.chips.SmallChipFullInfo;

public class EmpViews implements View.OnClickListener {

    private String emp_id;
    ArrayList<LeavesViews> leavesViewses;
    View select_badge;
    UpdateSelectInterface updateSelectInterface;

    EmpViews(){

    }

    /**
     * Returns false and adds nothing when "leave_details" is missing or empty or "_id" is missing,
     * because the container is attached to view only after those reads succeed.
     */
    public boolean Initialise(ViewGroup view, JSONObject emp_info,UpdateSelectInterface updateSelectInterface){
        try {
            JSONArray leave_details = emp_info.getJSONArray("leave_details");

            if(leave_details == null || leave_details.length() == 0 )
                return false;//in this case view will not be added

            //you are re using the view so make sure you pass in a view that can be re intialised
            this.updateSelectInterface = updateSelectInterface;
            View emp_single_backview = View.inflate(view.getContext(), R.layout.provision_detail_selected_view, null);
            LinearLayout sub_provision_detail = (LinearLayout) emp_single_backview.findViewById(R.id.sub_provision_detail);
            select_badge = emp_single_backview.findViewById(R.id.select_badge);
            select_badge.setVisibility(View.VISIBLE);
            SmallChipFullInfo sci = new SmallChipFullInfo(view.getContext());
            sci.generateLayout(emp_info);
            // Only the profile area toggles the employee; this class sets no listener on the rest
            // of the card.
            sci.findViewById(R.id.profile).setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT
            );
            sci.setLayoutParams(lp);
            sub_provision_detail.addView(sci);
            leavesViewses = new ArrayList<>();
            emp_id = emp_info.getString("_id");
            // Leaves whose Initialise throws are skipped; the employee is still shown with the
            // rest, even if none remain.
            for (int i = 0; i < leave_details.length(); i++) {
                try {
                    LeavesViews lvs = new LeavesViews();
                    if(lvs.Initialise(sub_provision_detail, leave_details.getJSONObject(i),updateSelectInterface)){
                        leavesViewses.add(lvs);
                    }
                } catch (JSONException e) {
                }
            }
            view.addView(emp_single_backview);

            return true;

        } catch (JSONException e) {
            return false;
        }

    }

    public String getEmp_id() {
        return this.emp_id;
    }

    public ArrayList<LeavesViews> getLeavesViewses() {
        return leavesViewses;
    }

    /**
     * Reads selection straight from the badge: VISIBLE means selected, INVISIBLE means not.
     */
    public boolean isSelected(){
        return select_badge.getVisibility() == View.VISIBLE ;
    }

    @Override
    public void onClick(View v) {

        // INVISIBLE rather than GONE keeps the badge's space, so toggling does not shift the
        // layout.
        if(select_badge.getVisibility() == View.VISIBLE ){
            select_badge.setVisibility(View.INVISIBLE);
        }
        else {
            select_badge.setVisibility(View.VISIBLE);
        }

        updateSelectInterface.update();

    }
}
