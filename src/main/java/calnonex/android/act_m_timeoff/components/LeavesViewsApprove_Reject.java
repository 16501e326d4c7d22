/*
 * Renders one leave request with approve and reject buttons and, when present, its approver chain,
 * and forwards the chosen action to the Mutiple_Approve_Reject_Leave screen. Initialise copies the
 * employee JSON and narrows its "leave_details" to just this leave, so the next screen receives
 * only the request on this card. Either button starts that screen with the copy wrapped in an
 * Emp_Info and a boolean under Constants.APPROVE_REJECT, then finishes the activity passed in.
 */
package calnonex.android.act_m_timeoff.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Emp_Info;
import calnonex.android.customComponents.approvers.Approvers_Layout;

public class LeavesViewsApprove_Reject implements View.OnClickListener {

    /**
     * Employee JSON whose "leave_details" holds only this card's leave; sent as the extra on
     * approve or reject.
     */
    JSONObject mainJSON;
    /**
     * Activity closed after the approve/reject screen is launched.
     */
    Activity act;

    LeavesViewsApprove_Reject(){}

    /**
     * Throws JSONException only from copying the employee JSON or replacing its leave list;
     * display fields fall back to the localized NA text. Returns true when it completes.
     */
    public  boolean Initialise(Activity activity , ViewGroup main_layout, JSONObject main_emp_data , JSONObject leave_data) throws JSONException {
        Context context = main_layout.getContext();
        // own copy, so each leave view keeps only its own leave
        this.mainJSON = new JSONObject(main_emp_data.toString());
        act = activity;

        ///CHANGING THE JSON TO BE SENT TO ACTIVITY
        JSONArray allLeave = new JSONArray();
        allLeave.put(leave_data);
        mainJSON.put("leave_details",allLeave);
        ///CHANGING THE JSON TO BE SENT TO ACTIVITY

        View back_view = View.inflate(context,R.layout.com_man_approve_reject_leave,null);
        LinearLayout leave_info = back_view.findViewById(R.id.leave_data);
        View approveButton = back_view.findViewById(R.id.approve);
        View rejectButton = back_view.findViewById(R.id.reject);
        approveButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        // A click on the card itself also reaches onClick, but it is acted on only if its id
        // matches one of the buttons.
        back_view.setOnClickListener(this);

        JSONObject datum = leave_data;
        String na_message = context.getResources().getString(R.string.na);
        int requested;

        try{requested = datum.getInt("requested");}
        catch(JSONException e){requested = 0;}

        // Same display rules as LeavesViews: requested above 0 adds a suffix, e.g. "Casual(1)",
        // and any missing field shows NA.
        try {addSimpleView(leave_info, context.getString(R.string.leave_type), datum.getString("name")+((requested>0)?"("+requested+")":""));}
        catch (JSONException e){addSimpleView(leave_info,context.getString(R.string.leave_type),na_message);}
        try {addSimpleView(leave_info,context.getString(R.string.duration), datum.getString("from")+" - "+datum.getString("to") );}
        catch (JSONException e){addSimpleView(leave_info,context.getString(R.string.duration),na_message);}
        try {addSimpleView(leave_info,context.getString(R.string.comment), datum.getString("comment") );}
        catch (JSONException e){addSimpleView(leave_info,context.getString(R.string.comment),na_message);}

        // Holder for the approver chain; it is added to the card even when there is no chain, and
        // then stays empty.
        LinearLayout approvers = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        approvers.setLayoutParams(lp);
        ArrayList<ArrayList<JSONObject>> chain = getApprovers(datum);
        if(chain!=null && chain.size()>0){
            Approvers_Layout al = new Approvers_Layout(context);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            al.setLayoutParams(lp1);
            al.setOrientation(LinearLayout.VERTICAL);
            al.generateApproversLayout(chain);
            approvers.addView(al);
        }

        leave_info.addView(approvers);

        main_layout.addView(back_view);

        return  true;

    }

    /**
     * Turns "approver_chain" into a list of levels, each a list of employee_detail objects, and
     * returns null when the key is absent or not an array. A level with an empty or missing
     * "employee_detail", or any non-object entry, is dropped. For example, levels [[A,B], [], [C,
     * 5]] give [[A,B]].
     */
    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONObject datum) {
        if(datum.has("approver_chain")) {
            try {
                JSONArray approver_chain = datum.getJSONArray("approver_chain");
                ArrayList<ArrayList<JSONObject>> approver_chainList = new ArrayList<>();
                for (int i = 0; i < approver_chain.length(); i++) {
                    try {
                        JSONObject single_chain = (JSONObject)approver_chain.get(i);
                        JSONArray emp_detailJson = single_chain.getJSONArray("employee_detail");
                        ArrayList<JSONObject> emp_detailList = new ArrayList<>();
                        for (int j = 0; j < emp_detailJson.length(); j++) {
                            emp_detailList.add((JSONObject)emp_detailJson.get(j));
                        }
                        if(emp_detailList.size() > 0) {
                            approver_chainList.add(emp_detailList);
                        }
                    }catch (Exception e){
                        continue;
                    }

                }
                return approver_chainList;
            } catch (JSONException e) {
                return null;
            }
        }
        else {
            return null;
        }
    }

    private void addSimpleView(LinearLayout leave_info,String title,String value){
        View single_info = View.inflate(leave_info.getContext(),R.layout.adap_simple_title_val_top_bottom,null);
        ((TextView)single_info.findViewById(R.id.title)).setText(title);
        ((TextView)single_info.findViewById(R.id.value)).setText(value);
        leave_info.addView(single_info);
    }

    @Override
    public void onClick(View v) {

        // Both cases start the same screen and differ only in the boolean: true for approve, false
        // for reject.
        switch (v.getId()){

            case R.id.approve:
                Intent intent1 = new Intent(v.getContext(), Mutiple_Approve_Reject_Leave.class);
                intent1.putExtra(Constants.USERS_DATA,getSelectedEmp());
                intent1.putExtra(Constants.APPROVE_REJECT,true);
                v.getContext().startActivity(intent1);
                // The hosting activity is finished after the new screen starts, so back navigation
                // does not return to it.
                act.finish();
                break;

            case R.id.reject:
                Intent intent2 = new Intent(v.getContext(), Mutiple_Approve_Reject_Leave.class);
                intent2.putExtra(Constants.USERS_DATA,getSelectedEmp());
                intent2.putExtra(Constants.APPROVE_REJECT,false);
                v.getContext().startActivity(intent2);
                act.finish();
                break;

        }

    }

    /**
     * Wraps only the narrowed employee copy, so the next screen sees exactly one employee with one
     * leave.
     */
    private Emp_Info getSelectedEmp() {
        Emp_Info emp_info = new Emp_Info();
        emp_info.addEmp(mainJSON);
        return emp_info;
    }


}
