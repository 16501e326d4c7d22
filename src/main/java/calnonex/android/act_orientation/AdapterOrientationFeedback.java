/*
 * Binds orientation feedback rows, one JSON object each, into cards showing plan name, form name
 * and form status, and shows either an open or a not-open chip per row. Every position reports
 * view type 0, so every row is built as a UserViewHolder, and other types fall through to the base
 * adapter. Each bind stores the row's orientation id and position on the holder, and the open
 * chip's click handler forwards both to the shared listener.
 */
package calnonex.android.act_orientation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import java.util.List;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AdapterOrientationFeedback extends BaseRecyclerAdapter<JSONObject> {


    int green_color, red_color, orange_color;
    /**
     * Set to 0 so it matches the value getViewType returns for every position.
     */
    public final int VIEW_TYPE_ITEM;

    public AdapterOrientationFeedback(RecyclerView mRecyclerView, List<JSONObject> data, LoadNewData lnd, ClickListenerInterface.ClickListener listener) {
        super(mRecyclerView, data, lnd, false, listener);
        VIEW_TYPE_ITEM = 0;
    }

    public void setColors(int g, int r, int o) {
        green_color = g;
        red_color = r;
        orange_color = o;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapt_card_orientation_feedback, parent, false);
            return new UserViewHolder(v, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder h = ((UserViewHolder) holder);
            JSONObject object = data.get(position);

            h.planName.setText(object.optString("plan_name"));
            h.formName.setText(object.optString("form_name"));
            h.submissionStatus.setText(object.optString("form_status"));
            // Read under the key as spelled, giving an empty string when absent; the chip click
            // sends this id.
            h._id = object.optString("emp_orietation_id");

            // The open chip shows only when "open" is true and "submited" is false. Missing keys
            // read as false, so open true with submited true, or a row with no "open" key, shows
            // the not-open chip.
            if (object.optBoolean("open") && !object.optBoolean("submited")) {
                h.feedback_open.setVisibility(View.VISIBLE);
                h.feedback_not_open.setVisibility(View.GONE);
            } else {
                h.feedback_open.setVisibility(View.GONE);
                h.feedback_not_open.setVisibility(View.VISIBLE);
            }
            // Holders are recycled, so the position is rewritten on every bind and a click reports
            // the row last bound.
            h.position = position;
        }
        // The base adapter's binding runs for every holder, after the row-specific fields are set.
        super.onBindViewHolder(holder, position);

    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {


        private TextView planName;
        private TextView formName;
        private TextView submissionStatus;
       private Chip feedback_open;
       private Chip feedback_not_open ;

        public UserViewHolder(View itemView, final ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            planName = itemView.findViewById(R.id.plan_name);
            formName = itemView.findViewById(R.id.form_name);
            submissionStatus = itemView.findViewById(R.id.submission_status);
            feedback_open = itemView.findViewById(R.id.feedback_open);
            feedback_not_open = itemView.findViewById(R.id.feedback_not_open);

            // Only the open chip is clickable here. The handler reads _id and position when
            // clicked, not when created, so it always sends the values from the latest bind.
            feedback_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), _id, UserViewHolder.this, position);
                }
            });


        }

        @Override
        public void handle(int viewType, boolean fromScroll) {

        }
    }
}
