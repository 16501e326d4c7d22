/*
 * Builds one card for a single pending attendance request and drives its approve/reject round
 * trip. Initialise inflates the card, fills its detail rows from the request JSON and adds the
 * card to the parent. Tapping approve or reject puts the options area into loading and passes the
 * stored request id to the Request handler, along with this instance as the Response. The handler
 * later calls handle on this same card, which ends loading and, on success, replaces the options
 * area with a status row. Each card keeps its own request id and options area, so a reply lands on
 * the card that asked.
 */
package calnonex.android.act_m_attendance.components;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;

public class AttendanceViewsApprove_Reject implements View.OnClickListener, ApproveRejectInterface.Response {
    /**
     * Receiver of approve and reject clicks. It is set in Initialise, and onClick relies on it, so
     * Initialise must run before the card can be tapped.
     */
    ApproveRejectInterface.Request act;
    String requestId;
    /**
     * Options area holding the buttons. It is a LinearLayout that shows the loading state, and it
     * is emptied and refilled with the result row after a successful reply.
     */
    LoadingLayoutHandler loadingLayoutHandler;
    AttendanceViewsApprove_Reject(){}

    /**
     * Needs an "_id" in data: without it the JSONException escapes before the card is added, so
     * nothing appears. Missing display fields fall back to the "not available" text instead,
     * except ageing, whose row is left out. Returns true whenever the card is added.
     */
    public boolean Initialise( ApproveRejectInterface.Request act, ViewGroup main_layout, JSONObject data) throws JSONException {
        this.act = act;
        View view = View.inflate(main_layout.getContext(), R.layout.com_man_approve_reject_leave, null);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.leave_data);
        view.findViewById(R.id.approve).setOnClickListener(this);
        view.findViewById(R.id.reject).setOnClickListener(this);
        // The whole card listens too, but onClick acts only on the approve and reject ids, so a
        // tap anywhere else does nothing.
        view.setOnClickListener(this);
        loadingLayoutHandler = (LoadingLayoutHandler) view.findViewById(R.id.multiple_options);
        requestId = data.getString("_id");
        String NA = main_layout.getContext().getResources().getString(R.string.na);
        try {
            addSimpleView(container, loadingLayoutHandler.getContext().getString(R.string.request_type), data.getString("category_name"));
        }catch (JSONException a){
            addSimpleView(container, loadingLayoutHandler.getContext().getString(R.string.request_type), NA);
        }
        // A date D with times A and B shows as "D (A-B)". If any one of the three keys is missing,
        // the whole row shows the fallback text.
        try {
            addSimpleView(container, loadingLayoutHandler.getContext().getString(R.string.duration), data.getString("date")+" ("+data.getString("in_time")+"-"+data.getString("out_time")+")");
        }catch (JSONException a){
            addSimpleView(container, loadingLayoutHandler.getContext().getString(R.string.duration), NA);
        }
        try {
            addSimpleView(container, loadingLayoutHandler.getContext().getString(R.string.comment), data.getString("comment"));
        }catch (JSONException a){
            addSimpleView(container, loadingLayoutHandler.getContext().getString(R.string.comment), NA);
        }
        try {
            // The ageing row is optional: when "days_old" is absent, no row is added at all.
            addSimpleView(container, loadingLayoutHandler.getContext().getString(R.string.ageing), data.getString("days_old"));
        }catch (JSONException a){}
        main_layout.addView(view);
        return true;
    }
    /**
     * Appends a title-above-value row to the end of container, so rows appear in the order of the
     * calls.
     */
    private void addSimpleView(LinearLayout container, String title, String value){
        View view = View.inflate(container.getContext(), R.layout.adap_simple_title_val_top_bottom, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.value)).setText(value);
        container.addView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.approve:
                // Loading is shown before the request goes out, and only handle ends it.
                loadingLayoutHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
                act.handle(requestId, true, this);
                break;
            case R.id.reject:
                loadingLayoutHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
                act.handle(requestId, false, this);
                break;
        }
    }

    @Override
    public void handle(boolean success, boolean approved) {
        // Loading ends whatever the outcome; only a success shows the toast and swaps in the
        // result row.
        loadingLayoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
        if(success){
            Constants.Toast(loadingLayoutHandler.getContext(), loadingLayoutHandler.getContext().getString(R.string.request_)+loadingLayoutHandler.getContext().getString(approved?R.string.approved:R.string.rejected));
            addSimpleView(loadingLayoutHandler, approved);
        }
    }
    /**
     * Replaces everything in the options area with one horizontal row: an approved or cancel icon
     * followed by bold approved or rejected text. Padding values are raw pixels.
     */
    private void addSimpleView(LinearLayout container, boolean approved){
        container.removeAllViews();
        LinearLayout subContainer = new LinearLayout(container.getContext());
        subContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        subContainer.setPadding(20, 10, 0, 10);
        subContainer.setOrientation(LinearLayout.HORIZONTAL);
        ImageView imageView = new ImageView(container.getContext());
        imageView.setImageResource(approved?R.drawable.ic_approved_status:R.drawable.ic_cancel);
        subContainer.addView(imageView);
        TextView textView = new TextView(container.getContext());
        textView.setText(approved?R.string.approved:R.string.rejected);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setPadding(20, 0, 0, 0);
        subContainer.addView(textView);
        container.addView(subContainer);

    }
}
