/*
 * Shows one card per leave plan from a list of JSON objects, with accrued, used, requested and
 * balance figures and an apply button. onBindViewHolder reads each field in its own try/catch, so
 * a missing key leaves that field at a default instead of stopping the row. A value of "unlimited"
 * is shown as a coloured infinity sign through Html.fromHtml, and numbers are shown with two
 * decimals. The apply button sends the plan_id stored on the holder to the leave-request screen as
 * an intent extra. The detail view uses the holder's own click handling.
 */
package calnonex.android.act_timeoff_components;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_leave.Request_LeaveBaseCustomJsonRequest;

public class Adapter_Status extends BaseRecyclerAdapter<JSONObject> {

    /**
     * Read once from the preference when the adapter is created, with a default of false; a later
     * change only takes effect in a new adapter.
     */
    boolean employee_can_not_apply_leave = CalnonexApplication.getInstance().getFromPreference(Constants.employee_can_not_apply_leave,false);

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        public TextView leave_type,accrued,requested,used,balance,used_current;
        Chip apply_leave;
        View view_detail;

        public UserViewHolder(View itemView,ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            leave_type = itemView.findViewById(R.id.leave_type);
            accrued = itemView.findViewById(R.id.accrued);
            requested = itemView.findViewById(R.id.requested);
            used = itemView.findViewById(R.id.used);
            view_detail = itemView.findViewById(R.id.view_detail);
            balance = itemView.findViewById(R.id.balance);
            used_current = itemView.findViewById(R.id.used_current);
            apply_leave = itemView.findViewById(R.id.apply_leave);
            view_detail.setOnClickListener(this);
        }

        @Override
        public void handle(int position,boolean from_swap) {

        }
    }

    public final int VIEW_TYPE_ITEM = 0;
    private boolean fromProfile;

    public Adapter_Status(RecyclerView recyclerView, List<JSONObject> data, BaseRecyclerAdapter.LoadNewData lnd, boolean isLinearLayout, ClickListenerInterface.ClickListener click, boolean fromProfile) {
        super(recyclerView, data, lnd, isLinearLayout, click);
        this.fromProfile = fromProfile;
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_card_timeoff_leaves_status, parent, false);
            vh = new UserViewHolder(v,click);
        } else {
            vh = super.onCreateViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject contact = data.get(position);
            String na = context.getResources().getString(R.string.na);

            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            if(fromProfile){
                userViewHolder.apply_leave.setVisibility(View.GONE);
            }
            String name = "";
            try{
                name = contact.getString("name");
                String name2display = "";
                try{
                    // A unit of 1 adds an hours suffix and any other value adds a days suffix; if
                    // unit is missing, the label text stays empty.
                    int unit = contact.getInt("unit");
                    String unit_str;
                    if(unit == 1){
                        unit_str = " (" + userViewHolder.leave_type.getContext().getString(R.string.hours) + ")";
                    }else{
                        unit_str = " (" + userViewHolder.leave_type.getContext().getString(R.string.days) + ")";
                    }
                    name2display = name + unit_str ;
                }catch (JSONException je){
                }
                userViewHolder.leave_type.setText(name2display );
            }catch (JSONException je){
                je.printStackTrace();
            }
            // Each figure stays 0 when its key is missing; balance also stays 0 for unlimited
            // plans, and the used-current calculation below relies on that.
            float requested = 0, used = 0, balance = 0;
            try {
                requested = Float.valueOf(contact.getString("requested"));
            } catch (JSONException je) {
            }

            try {
                used = Float.valueOf(contact.getString("used"));
            } catch (JSONException je) {
            }
            String accrued_st = "";
            // accrued_st stays empty when the key is missing, while the shown text falls back to
            // the NA string; a missing or non-numeric accrued value shows NA.
            String accrued_string = na;
            try {
                accrued_st = contact.getString("accrued");
                if(accrued_st.equals("unlimited")){
                    accrued_string = "<font color='#0C67A0'>"+"\u221e"+"</font>";
                }else{
                    // %02.02f gives two decimals with zero-padding to a width of 2, so 7.5 shows
                    // as 7.50; a two-decimal number is always wider than 2, so the padding never
                    // applies.
                    accrued_string = String.format(Locale.US, "%02.02f", Float.valueOf(accrued_st));
                }
            } catch (JSONException | NumberFormatException je) {
            }
            String balance_st = na;
            try {
                balance_st = contact.getString("balance");
                if(balance_st.equals("unlimited")){
                    balance_st = "<font color='#0C67A0'>"+"\u221e"+"</font>";
                    balance = 0;
                }else{
                    balance = Float.parseFloat(balance_st);
                    balance_st = String.format(Locale.US, "%02.02f", Float.valueOf(balance_st));
                }
            } catch (JSONException je) {
            }
            // Accrued and balance go through Html.fromHtml so the font-colour markup for unlimited
            // values is rendered; plain numbers pass through unchanged.
            userViewHolder.accrued.setText(Html.fromHtml(accrued_string));
            userViewHolder.used.setText(String.format(Locale.US, "%02.02f", used));
            userViewHolder.requested.setText(String.format(Locale.US, "%02.02f", requested));
            userViewHolder.balance.setText(Html.fromHtml(balance_st));
            String used_current_text = "";
            // Unlimited accrual and the two named parental leaves show a dash. Otherwise
            // used-current is accrued minus balance minus requested, floored at 0, and printed as
            // a raw float: accrued 10, balance 4 and requested 2 give 4.0. An empty accrued value
            // fails parseFloat and leaves 0.
            if(accrued_st.equals("unlimited")||name.equals("Paternity Leave") || name.equals("Maternity Leave")){
                used_current_text = "-";
            }else{
                float used_current = 0;
                try {
                    used_current = Float.parseFloat(accrued_st) - balance - requested;
                } catch (NumberFormatException nfe) {
                }
                if(used_current<0){
                    used_current = 0;
                }
                used_current_text += used_current + "";
            }
            userViewHolder.used_current.setText(used_current_text);
            try{
                // A missing is_visible_for_employee key hides the detail view just as false does,
                // and INVISIBLE keeps its space.
                boolean is_visible_for_employee = contact.getBoolean("is_visible_for_employee");
                if(is_visible_for_employee){
                    userViewHolder.view_detail.setVisibility(View.VISIBLE);
                }else {
                    userViewHolder.view_detail.setVisibility(View.INVISIBLE);
                }
            }catch (JSONException je){
                userViewHolder.view_detail.setVisibility(View.INVISIBLE);
            }
            String typeId = "";
            try{
                typeId = contact.getString("plan_id");
            }catch (JSONException je){
            }
            userViewHolder._id = typeId;
            userViewHolder.position = position;
            // A disabled button still shows; only fromProfile hides it.
            if(employee_can_not_apply_leave){
                userViewHolder.apply_leave.setEnabled(false);
            }else{
                userViewHolder.apply_leave.setEnabled(true);
            }
            // The listener reads _id from the holder at click time, so after recycling it sends
            // the plan_id of the row currently bound, or an empty string when plan_id was missing.
            userViewHolder.apply_leave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), Request_LeaveBaseCustomJsonRequest.class);
                    intent.putExtra("plan_id",userViewHolder._id);
                    v.getContext().startActivity(intent);
                }
            });
        }
        super.onBindViewHolder(holder, position);
    }
}
