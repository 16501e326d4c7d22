/*
 * Binds each crowd-solve issue JSON object to one card row, with a fallback text for each missing
 * field. Every position reports the single item view type, so onCreateViewHolder always builds a
 * UserViewHolder from the crowd-solve card layout. onBindViewHolder fills that holder's views from
 * the issue and then hands every holder on to the base adapter. The base adapter owns the data
 * list, context and click listener this class reads.
 */
package calnonex.android.crowd_solve;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * Binds crowd-solve issues to cards: name, poster, description, attachment name, response count,
 * end date and reward. A tap on a card reports R.id.main_layout with its position.
 */
public class Adapter_Crowd_Solve extends BaseRecyclerAdapter<JSONObject> {

    /**
     * The only view type getViewType returns, so the else branch of onCreateViewHolder is reached
     * only for types the base adapter supplies.
     */
    public final int VIEW_TYPE_ITEM = 0;

    public Adapter_Crowd_Solve(RecyclerView recyclerView, List<JSONObject> data,
                               BaseRecyclerAdapter.LoadNewData loadNewData,
                               ClickListenerInterface.ClickListener click) {
        // The false flag and the load-more callback go straight to the base adapter, which decides
        // how they are used.
        super(recyclerView, data, loadNewData, false, click);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            // Inflated without attaching, since the RecyclerView adds the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_crowd_solve, parent, false);
            return new UserViewHolder(view, click);
        } else
            return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject issue = data.get(position);
            UserViewHolder viewHolder = (UserViewHolder) holder;
            // Fallback text shown for any missing text field; reward and attachment instead
            // default to empty so they can be hidden.
            String na = context.getString(R.string.na);
            viewHolder.title.setText(issue.optString(APIConstants.ACT_SOCIAL_CROWD_SOLVE_C.issue_name, na));
            viewHolder.description.setText(issue.optString(APIConstants.ACT_SOCIAL_CROWD_SOLVE_C.description, na));
            JSONObject postedBy = issue.optJSONObject(APIConstants.ACT_SOCIAL_CROWD_SOLVE_C.postedBy);
            // The poster may be absent as a whole object, so the null check comes before reading
            // its full_name.
            viewHolder.full_name.setText(postedBy == null ? na : postedBy.optString("full_name", na));
            int responseCount = issue.optInt(APIConstants.ACT_SOCIAL_CROWD_SOLVE_C.responseCount, 0);
            // Only counts above 1 take the plural string: 3 gives "3 responses", while 0 and 1
            // both use the singular string.
            viewHolder.responses.setText(responseCount + " " + context.getString(responseCount > 1 ? R.string.responses : R.string.response));
            viewHolder.end_date.setText(context.getString(R.string.end_date) + ": "
                    + issue.optString(APIConstants.ACT_SOCIAL_CROWD_SOLVE_C.end_date, na));
            // Both branches set visibility because recycled holders keep the previous row's state.
            String reward = issue.optString(APIConstants.ACT_SOCIAL_CROWD_SOLVE_C.reward, "");
            viewHolder.reward.setText(reward);
            viewHolder.reward_lay.setVisibility(TextUtils.isEmpty(reward) ? View.GONE : View.VISIBLE);
            String attachment = issue.optString(APIConstants.ACT_SOCIAL_CROWD_SOLVE_C.attachment, "");
            viewHolder.attachment.setText(attachment);
            viewHolder.attachment.setVisibility(TextUtils.isEmpty(attachment) ? View.GONE : View.VISIBLE);
            // The id and position are kept on the holder so later handling of a tapped card can
            // find its issue.
            viewHolder._id = issue.optString("_id");
            viewHolder.position = position;
        }
        // Called for every holder type, after this class has bound its own, so the base adapter
        // can finish its part of the binding.
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView title, full_name, description, attachment, responses, end_date, reward;
        View reward_lay;

        /**
         * Looks up the card's views once per holder so binding only sets their values.
         */
        public UserViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            title = (TextView) v.findViewById(R.id.title);
            full_name = (TextView) v.findViewById(R.id.full_name);
            description = (TextView) v.findViewById(R.id.description);
            attachment = (TextView) v.findViewById(R.id.attachment);
            responses = (TextView) v.findViewById(R.id.responses);
            end_date = (TextView) v.findViewById(R.id.end_date);
            reward = (TextView) v.findViewById(R.id.reward);
            reward_lay = v.findViewById(R.id.reward_lay);
        }

        /**
         * Left empty: taps on the card go through the listener given to the base holder.
         */
        @Override
        public void handle(int id, boolean na) {

        }
    }
}
