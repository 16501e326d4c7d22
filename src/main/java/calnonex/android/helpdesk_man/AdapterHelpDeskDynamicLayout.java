/*
 * Builds a ticket detail screen as a stack of rows inside this LinearLayout from one JSON object.
 * generateLayout clears earlier rows and stores the request URL, activity and status-change
 * callback in fields. It then appends rows in a fixed order: issuer chip, ticket id, raised date,
 * category, subcategory, status, priority (only when expanded), owner chips, notify chips and
 * rating. Each row comes from a private add* helper that inflates a layout through the inflater
 * that initView sets up in every constructor. Tapping the status row opens
 * HelpdeskPopupChangeStatus with the stored fields.
 */
package calnonex.android.helpdesk_man;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.doodle.android.chips.FlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.chips.BigChip;
import calnonex.android.customComponents.chips.SmallChip;
import calnonex.android.graph.PriorityView;

public class AdapterHelpDeskDynamicLayout extends LinearLayout {
    /**
     * Set by initView from every constructor; every add* helper inflates through it, so it exists
     * before generateLayout can run.
     */
    private LayoutInflater layoutInflater;
    private Context context;
    private String slug;
    PriorityView priorityView;
    /**
     * Set by generateLayout together with url and changeByData, and read by the status row's
     * listener only when it is tapped, so a tap always uses the values from the latest
     * generateLayout call.
     */
    AbstractActBaseCustomJsonRequest act;
    String url;
    HelpdeskPopupChangeStatus.ChangeByData changeByData;
    public AdapterHelpDeskDynamicLayout(Context context) {
        super(context);
        initView();
    }
    public AdapterHelpDeskDynamicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public AdapterHelpDeskDynamicLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    // Use this function to generate Layout
    public void generateLayout(JSONObject data_home, String url, int priority_count, AbstractActBaseCustomJsonRequest act,
                               HelpdeskPopupChangeStatus.ChangeByData changeByData, boolean is_render, boolean isExpanded, boolean showRatingView) {
        // Clears the previous rows so that calling generateLayout again on the same view rebuilds
        // the screen instead of appending a second copy.
        removeAllViews();
        this.act = act;
        this.url = url;
        this.changeByData = changeByData;
        // ticket issuer detail
        try {
            // Any exception here, including a missing key, skips the issuer chip with no
            // placeholder row.
            JSONObject issuer = data_home.getJSONObject("issuer_detail");
            addBigChipData(issuer);
        } catch (Exception e) {
        }

        // add ticket id
        try {
            // A missing key here, as for raised date and category below, still adds the row with
            // the NA text.
            String ticket_id = data_home.getString("ticket_id");
            addSimpleView(getContext().getString(R.string.ticket_id), ticket_id);
        } catch (JSONException e) {
            addSimpleView(getContext().getString(R.string.ticket_id),getContext().getString(R.string.na));
        }

        //raised date
        try {
            String raisedDate = data_home.getString("raised_date");
            addSimpleView(getContext().getString(R.string.raised_date), raisedDate);
        } catch (JSONException e) {
            addSimpleView(getContext().getString(R.string.raised_date),getContext().getString(R.string.na));
        }

        //ticket category
        try {
            String category = data_home.getString("category_name");
            addSimpleView(getContext().getString(R.string.ticket_category), category);
        } catch (JSONException e) {
            addSimpleView(getContext().getString(R.string.ticket_category),getContext().getString(R.string.na));
        }
        //subcategory
        try {
            // Unlike the rows above, a missing subcategory adds no row at all.
            String category = data_home.getString("subcategory_name");
            addSimpleView(getContext().getString(R.string.sub_category), category);
        } catch (JSONException e) {
        }
        //status
        try {
            // Status 1 shows the open text with the pending hours, e.g. pending_duration 5 gives
            // the open text then " (5 " plus the hrs text and ")". Status 2 shows the closed text
            // with closed_date in brackets. Any other or missing status shows NA, and every branch
            // uses the tappable status row.
            int status = data_home.getInt("status");
            switch (status){
                case 1:{
                    try {
                        int duration = data_home.getInt("pending_duration");
                        addTicketStatusView(getContext().getString(R.string.status), getContext().getString(R.string.open)+" ("+duration+" "+getContext().getString(R.string.hrs)+")");
                    } catch (JSONException e) {
                        addTicketStatusView(getContext().getString(R.string.status), getContext().getString(R.string.open));
                    }
                    break;
                }
                case 2:{
                    try {
                        String closedDate = data_home.getString("closed_date");
                        addTicketStatusView(getContext().getString(R.string.status), getContext().getString(R.string.closed)+" ("+closedDate+")");
                    } catch (JSONException e) {
                        addTicketStatusView(getContext().getString(R.string.status), getContext().getString(R.string.closed));
                    }

                    break;
                }
                default:{
                    addTicketStatusView(getContext().getString(R.string.status), getContext().getString(R.string.na));
                    break;
                }
            }
        } catch (JSONException e) {
            addTicketStatusView(getContext().getString(R.string.status), getContext().getString(R.string.na));
        }
        // Worked cases: priority_count -1 forces 1 of 1; with count 5, a missing or unparsable
        // priority becomes 5 of 5, and a priority of 7 is clamped to 5. A value of 0 or below -1
        // passes through unchanged.
        if (isExpanded) {
            int priority = -1;
            try {
                priority = Integer.parseInt(data_home.getString("priority"));
            } catch (Exception e) {
            }
            if (priority_count == -1) { // means item not found so set default 1
                priority = 1;
                priority_count = 1;
            } else if (priority == -1) { // means item not found so set selected to max
                priority = priority_count;
            }
            if (priority > priority_count) {
                priority = priority_count;
            }
            PriorityView priorityView = new PriorityView(getContext());
            priorityView.setData(priority, priority_count);
            // The drawn priority comes from addPriorityView, which also keeps that view in the
            // priorityView field.
            addPriorityView(priority, priority_count);
        }

        //owner
        try {
            // A missing array skips the owner section; an empty array still adds the titled
            // section with no chips.
            JSONArray jsonArray = data_home.getJSONArray("owner_detail");
            addOwnerSmallChipData(jsonArray);
        } catch (JSONException e) {
        }

        //notify
        try {
            JSONArray jsonArray = data_home.getJSONArray("also_notify_employee");
            addNotifySmallChipData(jsonArray);
        } catch (JSONException e) {
        }

        // add rating
        if (data_home.has("rating")&&showRatingView) {
            float rating = 0f;
            try {
                rating = Float.valueOf(data_home.getString("rating"));
            } catch (JSONException | NumberFormatException e) {
            }
            String comment = "";
            try {
                comment = data_home.getString("rating_comment");
            } catch (JSONException e) {
            }
            addRatingView(rating, comment);
        }
    }
    //addSimpleView
    private void addSimpleView(String title,String value) {
        // Inflated with a null parent, so the XML root's layout_ attributes are not applied;
        // addView gives the row this layout's default layout params.
        View view = layoutInflater.inflate(R.layout.adap_profile_fragment, null);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(title);
        TextView valueView = (TextView) view.findViewById(R.id.value);
        valueView.setText(value);
        addView(view);
    }

    //addTicketStatusView
    private void addTicketStatusView(String title,String value) {
        View view = layoutInflater.inflate(R.layout.adap_profile_fragment, null);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(title);
        TextView valueView = (TextView) view.findViewById(R.id.value);
        valueView.setText(value);
        View edit_view = view.findViewById(R.id.edit_query);
        edit_view.setVisibility(VISIBLE); // show edit symbol
        // The listener reads url, changeByData and act when tapped, not when the row is built.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpdeskPopupChangeStatus helpdeskPopupChangeStatus = new HelpdeskPopupChangeStatus(getContext(), R.style.DragDropDialogTheme);
                helpdeskPopupChangeStatus.setData(url, changeByData,act);
                helpdeskPopupChangeStatus.show();
            }
        });
        addView(view);
    }
    //addPriorityView
    private void addPriorityView(int priority_selected,int priority_count){
        View view = layoutInflater.inflate(R.layout.adap_helpdesk_priority, null);
        // Overwritten on each call, so the field refers to the priority view of the latest
        // generateLayout.
        priorityView = (PriorityView) view.findViewById(R.id.priority_view);
        priorityView.setData(priority_selected,priority_count);
        addView(view);
    }

    //addBigChipData
    private void addBigChipData(JSONObject data) {
        BigChip bigChip = new BigChip(getContext());
        bigChip.generateLayout(data);
        addView(bigChip);
    }

    //addOwnerSmallChipData
    private void addOwnerSmallChipData(JSONArray data) {
        // Entries that throw JSONException are skipped one by one, while the titled container is
        // still added. Owner chips pass true to SmallChip.generateLayout, whereas notify chips
        // pass false.
        View view = layoutInflater.inflate(R.layout.adap_helpdesk_small_chip, null);
        FlowLayout layout = (FlowLayout) view.findViewById(R.id.chip_data_layout);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(getContext().getString(R.string.ticket_owner));
        for (int index = 0; index < data.length(); index++) {
            try {
                SmallChip smallChip = new SmallChip(getContext());
                // Each chip gets wrap-content size so the FlowLayout can place several chips on a
                // line.
                smallChip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                smallChip.generateLayout(((JSONObject) data.get(index)),true);
                layout.addView(smallChip);
            } catch (JSONException e) {
            }
        }
        addView(view);
    }
    //addNotifySmallChipData
    private void addNotifySmallChipData(JSONArray data) {
        // Same flow as the owner section, but with the also-notify title and false as the chip
        // flag.
        View view = layoutInflater.inflate(R.layout.adap_helpdesk_small_chip, null);
        FlowLayout layout = (FlowLayout) view.findViewById(R.id.chip_data_layout);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(getContext().getString(R.string.also_notify));
        for (int index = 0; index < data.length(); index++) {
            try {
                SmallChip smallChip = new SmallChip(getContext());
                smallChip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                smallChip.generateLayout(((JSONObject) data.get(index)), false);
                layout.addView(smallChip);
            } catch (JSONException e) {
            }
        }
        addView(view);
    }
    //add rating
    private void addRatingView(float rate, String comment) {
        View view = layoutInflater.inflate(R.layout.helpdesk_detail_rating, null);
        AppCompatRatingBar ratingBar = (AppCompatRatingBar) view.findViewById(R.id.rating_bar);
        TextView commentView = (TextView) view.findViewById(R.id.comment);
        // The rating comes from Float.valueOf, so "3.5" sets three and a half stars, limited by
        // the bar's own settings.
        ratingBar.setRating(rate);
        commentView.setText(comment);
        addView(view);
    }

    //initialize
    private void initView() {
        // The inflater is fetched from the view's own context as a system service.
        context = getContext();
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
