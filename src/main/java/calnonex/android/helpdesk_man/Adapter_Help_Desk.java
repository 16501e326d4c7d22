/*
 * Binds a list of ticket summary JSON objects to recycled cards in a RecyclerView, using the data
 * list, context and click listener inherited from BaseRecyclerAdapter. onCreateViewHolder inflates
 * the card for VIEW_TYPE_ITEM and hands other view types to the base class. onBindViewHolder fills
 * each card from its item, using NA text for missing keys, and then passes the holder to the base
 * class bind. Status colours come from setColors, so it needs calling before rows are bound.
 */
package calnonex.android.helpdesk_man;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.doodle.android.chips.FlowLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.chips.SmallChip;
import calnonex.android.graph.PriorityView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Help_Desk extends BaseRecyclerAdapter<JSONObject> {

    public final int VIEW_TYPE_ITEM = 0;
    /**
     * These stay 0 until setColors runs. The status text uses red_color for status 1, green_color
     * for status 2 and grey_color for anything else.
     */
    int red_color, green_color, grey_color;
    // constructor
    public Adapter_Help_Desk(RecyclerView mRecyclerView, List<JSONObject> data, LoadNewData loadMore, boolean sortable, ClickListenerInterface.ClickListener click) {
        super(mRecyclerView, data, loadMore, sortable, click);
    }

    /*
    * pass colors to adapter
    * */
    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color = red_color;
        this.green_color = green_color;
        this.grey_color = grey_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            //InflaterRootLayout
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_card_man_helpdesk, parent, false);
            // The holder receives the adapter's click listener so taps on a card reach it.
            return new UserViewHolder(v, click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject item = data.get(position);
            UserViewHolder userViewHolder = ((UserViewHolder) holder);
            // add category name, joined with the subcategory when both are present
            String category = "";
            try {
                category = item.getString("category_name");
            } catch (JSONException e) {
            }
            String subcategory_name = "";
            try {
                subcategory_name = item.getString("subcategory_name");
            } catch (JSONException e) {
            }
            // Examples: "IT" and "Laptop" give "IT >> Laptop"; only "Laptop" gives "Laptop"; only
            // "IT" keeps "IT"; neither gives NA.
            if (Constants.TextUtils_isEmpty(category) && Constants.TextUtils_isEmpty(subcategory_name)) {
                category = context.getString(R.string.na);
            } else if (!Constants.TextUtils_isEmpty(category) && !Constants.TextUtils_isEmpty(subcategory_name)) {
                category = category + " >> " + subcategory_name;
            } else if (Constants.TextUtils_isEmpty(category)) {
                category = subcategory_name;
            }
            userViewHolder.category.setText(category);
            // add req_date
            try {
                String req_date = item.getString("raised_date");
                userViewHolder.req_date.setText(req_date);
            } catch (JSONException e) {
                userViewHolder.req_date.setText(context.getString(R.string.na));
            }
            // subject
            try {
                String subject = item.getString("subject");
                userViewHolder.subject.setText(subject);
            } catch (JSONException e) {
                userViewHolder.subject.setText(context.getString(R.string.na));
            }
            // ticket id
            try {
                String ticket_id = item.getString("ticket_id");
                // A hash is put in front of the id, e.g. "1042" shows as "#1042".
                userViewHolder.ticket_id.setText("#"+ticket_id);
            } catch (JSONException e) {
                userViewHolder.ticket_id.setText(context.getString(R.string.na));
            }

            //status
            try {
                // Every branch sets both the text and the colour, so a recycled card never keeps
                // the previous item's status colour.
                int status = item.getInt("status");
                switch (status){
                    case 1:{
                        try {
                            int duration = item.getInt("pending_duration");
                            // Status 1 with pending_duration 5 reads as the open text followed by
                            // " (5 " plus the hrs text and ")".
                            userViewHolder.status.setText(context.getString(R.string.open)+" ("+duration+" "+context.getString(R.string.hrs)+")");
                        } catch (JSONException e) {
                            userViewHolder.status.setText(context.getString(R.string.open));
                        }
                        userViewHolder.status.setTextColor(red_color);
                        break;
                    }
                    case 2:{
                        try {
                            String closedDate = item.getString("closed_date");
                            userViewHolder.status.setText(context.getString(R.string.closed)+" ("+closedDate+")");
                        } catch (JSONException e) {
                            userViewHolder.status.setText(context.getString(R.string.closed));
                        }
                        userViewHolder.status.setTextColor(green_color);
                        break;
                    }
                    default:{
                        userViewHolder.status.setText(context.getString(R.string.na));
                        userViewHolder.status.setTextColor(grey_color);
                        break;
                    }
                }
            } catch (JSONException e) {
                userViewHolder.status.setText(context.getString(R.string.na));
                userViewHolder.status.setTextColor(grey_color);
            }
            //priority_view
            int priority = -1;
            int priority_total = -1;
            try {
                priority = Integer.parseInt(item.getString("priority"));
            } catch (Exception e) {
            }
            try {
                priority_total = item.getInt("priorities_count");
            } catch (Exception e) {
            }
            if (priority_total == -1) { // means item not found so set default 1
                priority = 1;
                priority_total = 1;
            } else if (priority == -1) { // means item not found so set selected to max
                priority = priority_total;
            }
            if (priority > priority_total) {
                priority = priority_total;
            }
            userViewHolder.priority_view.setData(priority,priority_total);
            //issuer
            userViewHolder.chip_data_layout.removeAllViews();
            // The chip container is cleared just before this, because holders are recycled and
            // chips from earlier items would otherwise pile up. A missing issuer leaves the
            // container empty.
            try {
                JSONObject issuer = item.getJSONObject("issuer_detail");
                SmallChip smallChip = new SmallChip(userViewHolder.chip_data_layout.getContext());
                smallChip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                smallChip.generateLayout(issuer,true);
                userViewHolder.chip_data_layout.addView(smallChip);
            } catch (JSONException e) {
            }
            // The holder keeps the item's _id, or "" when the key is missing, plus its position,
            // so both match the item last bound to it.
            try {
                String _id = item.getString("_id");
                userViewHolder._id = _id;
            } catch (JSONException e) {
                userViewHolder._id = "";
            }
            userViewHolder.position = position;
        }
        // Runs for every holder type, and only after the card fields are filled.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getViewType(int position) {
        // Every position is reported as VIEW_TYPE_ITEM, so onCreateViewHolder takes the card
        // branch for these positions.
        return VIEW_TYPE_ITEM;
    }

    // The ViewHolder for the items of the recycler_view.
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        public TextView status;
        public TextView category;
        public TextView req_date;
        public TextView ticket_id;
        public TextView subject;
        public FlowLayout chip_data_layout;
        public PriorityView priority_view;

        /**
         * The view ids here are looked up in adapt_card_man_helpdesk, the layout inflated for
         * VIEW_TYPE_ITEM.
         */
        public UserViewHolder(View view, ClickListenerInterface.ClickListener clickListener) {
            super(view, clickListener);
            category = (TextView) view.findViewById(R.id.category);
            req_date = (TextView) view.findViewById(R.id.req_date);
            subject = (TextView) view.findViewById(R.id.subject);
            ticket_id = (TextView) view.findViewById(R.id.ticket_id);
            status = (TextView) view.findViewById(R.id.status);
            priority_view = (PriorityView) view.findViewById(R.id.priority_view);
            chip_data_layout = (FlowLayout) view.findViewById(R.id.chip_data_layout);
        }

        @Override
        public void handle(int position, boolean isSelected) {
            // no selection handling for these items
        }
    }

}
