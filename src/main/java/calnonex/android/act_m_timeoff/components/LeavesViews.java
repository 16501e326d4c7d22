/*
 * Builds one selectable card for a single leave request, listing its type, duration and comment,
 * and keeps the request id. The badge starts visible, meaning selected. A tap anywhere on the card
 * toggles it and calls update() on the shared UpdateSelectInterface, and isSelected reads the same
 * visibility.
 */
package calnonex.android.act_m_timeoff.components;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class LeavesViews implements View.OnClickListener {
    private String req_id;
    View select_badge;
    UpdateSelectInterface updateSelectInterface;

    LeavesViews(){}

    /**
     * Each shown field falls back to the localized NA text when missing, but "_id" is required:
     * without it the JSONException escapes before the card is added to main_layout. Otherwise
     * returns true.
     */
    public  boolean Initialise(ViewGroup main_layout, JSONObject leave_data,UpdateSelectInterface updateSelectInterface) throws JSONException {
        Context context = main_layout.getContext();
        View back_view = View.inflate(context, R.layout.provision_detail_selected_view, null);
        LinearLayout leave_info = back_view.findViewById(R.id.sub_provision_detail);
        select_badge = back_view.findViewById(R.id.select_badge);
        select_badge.setVisibility(View.VISIBLE);
        this.updateSelectInterface = updateSelectInterface;
        back_view.setOnClickListener(this);
        JSONObject datum = leave_data;
        String na_message = context.getResources().getString(R.string.na);
        int requested;
        try {
            // A missing "requested" counts as 0, which hides the count suffix: name "Sick" with
            // requested 2 shows "Sick(2)", and with 0 or no value it shows just "Sick".
            requested = datum.getInt("requested");
        }
        catch(JSONException e){
            requested = 0;
        }
        try {
            addSimpleView(leave_info, context.getString(R.string.leave_type), datum.getString("name") + ((requested > 0) ? "(" + requested + ")" : ""));
        }
        catch(JSONException e){
            addSimpleView(leave_info, context.getString(R.string.leave_type), na_message);
        }
        try {
            // Both ends must be present; if either is missing the whole duration shows NA.
            addSimpleView(leave_info, context.getString(R.string.duration), datum.getString("from") + " - " + datum.getString("to"));
        }
        catch(JSONException e){
            addSimpleView(leave_info, context.getString(R.string.duration), na_message);
        }
        try {
            addSimpleView(leave_info, context.getString(R.string.comment), datum.getString("comment"));
        }
        catch(JSONException e){
            addSimpleView(leave_info, context.getString(R.string.comment), na_message);
        }

        this.req_id = datum.getString("_id");

        main_layout.addView(back_view);

        return  true;

    }

    /**
     * Inflates one title/value row and appends it, so rows appear in call order.
     */
    private void addSimpleView(LinearLayout leave_info, String title, String value) {
        View single_info = View.inflate(leave_info.getContext(), R.layout.adap_simple_title_val_top_bottom, null);
        ((TextView) single_info.findViewById(R.id.title)).setText(title);
        ((TextView) single_info.findViewById(R.id.value)).setText(value);
        leave_info.addView(single_info);
    }

    public String getReq_id() {
        return req_id;
    }

    public boolean isSelected(){
        return select_badge.getVisibility() == View.VISIBLE ;
    }

    @Override
    public void onClick(View v) {

        if(select_badge.getVisibility() == View.VISIBLE ){
            select_badge.setVisibility(View.INVISIBLE);
        }
        else {
            select_badge.setVisibility(View.VISIBLE);
        }

        updateSelectInterface.update();
    }
}
