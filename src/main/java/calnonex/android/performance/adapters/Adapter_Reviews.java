/*
 * Lists review cycles, binding each ReviewCycles object into a card. Each card shows the cycle
 * name, zero-padded counts of reviews given and received, a coloured status, and up to three
 * chips. The bind stores the cycle in the holder's cycles field and its index in position. The
 * chip listeners are set once in the holder's constructor and read those fields when tapped, so
 * they act on whatever cycle the holder shows at that time. The goal and competency chips open
 * ParameterDetailsActivity directly, while the details chip reports to the click listener supplied
 * to the adapter.
 */
package calnonex.android.performance.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import java.util.List;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.performance.Components.ReviewCycles;
import calnonex.android.performance.activities.ParameterDetailsActivity;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Reviews extends BaseRecyclerAdapter<ReviewCycles> {

    public final int VIEW_TYPE_ITEM = 0;
    int red_color, green_color, grey_color;
    /**
     * Pads counts to at least two digits: 3 becomes "03", 12 stays "12", and 123 stays "123".
     */
    private static final String FORMAT = "%02d";

    public Adapter_Reviews(RecyclerView rv, List<ReviewCycles> itemList, BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        super(rv, itemList, loadNewData, false, click);
    }

    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color = red_color;
        this.green_color = green_color;
        this.grey_color = grey_color;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        if (type == VIEW_TYPE_ITEM) {
            View userListView = LayoutInflater.from(context).inflate(R.layout.lay_item_review_cycles, parent, false);

            holder = new UserViewHolder(userListView, click);
            return holder;
        } else {
            return super.onCreateViewHolder(parent, type);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder new_holder = ((UserViewHolder) holder);
            ReviewCycles one_cycle = data.get(position);

            new_holder.cycles = one_cycle;

            new_holder.mCycleName.setText(one_cycle.getCycle_name());

            new_holder.mReviewsGiven.setText(String.format(FORMAT, one_cycle.getReviews_given()));

            // Shows received over expected; for example, 2 received of 5 due shows "02/05".
            new_holder.mReviewsReceived.setText(String.format(FORMAT, one_cycle.getReviews_received()) + "/" + String.format(FORMAT, one_cycle.getTotal_reviews_to_be_received()));

            new_holder.mStatus.setText(one_cycle.getStatus_value());
            // getColor_code is used as a color resource id, resolved through the status view's own
            // resources.
            new_holder.mStatus.setTextColor(new_holder.mStatus.getContext().getResources().getColor(one_cycle.getColor_code()));

            new_holder.position = position;

            // Both chips are hidden first because holders are reused. Each reappears only when its
            // can-edit flag is true, labelled "Edit" while isEdit_in_duration is true and "View"
            // otherwise, for example "Edit " followed by the goal display name.
            new_holder.view_goal.setVisibility(View.GONE);
            new_holder.view_competency.setVisibility(View.GONE);

            if(one_cycle.isCan_edit_goal()) {
                new_holder.view_goal.setVisibility(View.VISIBLE);
                if(one_cycle.isEdit_in_duration()) {
                    new_holder.view_goal.setText("Edit " + one_cycle.getGoal_display_name());
                } else {
                    new_holder.view_goal.setText("View " + one_cycle.getGoal_display_name());
                }
            }

            if(one_cycle.isCan_edit_competency()) {
                new_holder.view_competency.setVisibility(View.VISIBLE);
                if(one_cycle.isEdit_in_duration()) {
                    new_holder.view_competency.setText("Edit " + one_cycle.getCompetency_display_name());
                } else {
                    new_holder.view_competency.setText("View " + one_cycle.getCompetency_display_name());
                }
            }

            // Status 4 gets a filled button_color chip with white "View Details" text; any other
            // status gets a red-outlined "Your Tasks" chip. All four properties are set in both
            // branches, so a reused chip keeps none of its previous styling.
            if(one_cycle.getStatus() == 4) {
                new_holder.view_details.setText("View Details");
                new_holder.view_details.setChipStrokeColorResource(R.color.button_color);
                new_holder.view_details.setChipBackgroundColorResource(R.color.button_color);
                new_holder.view_details.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                new_holder.view_details.setText("Your Tasks");
                new_holder.view_details.setChipStrokeColorResource(R.color.graph_red_color);
                new_holder.view_details.setChipBackgroundColorResource(R.color.light_red);
                new_holder.view_details.setTextColor(context.getResources().getColor(R.color.graph_red_color));
            }
        }
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {

        /**
         * The cycle bound to this holder, replaced on every bind. The chip listeners read it on
         * each tap, so it is null if a chip is tapped before the first bind.
         */
        ReviewCycles cycles;
        TextView mCycleName;
        TextView mReviewsGiven;
        TextView mReviewsReceived;
        TextView mStatus;
        Chip view_goal, view_competency, view_details;

        public UserViewHolder(View view, ClickListenerInterface.ClickListener click) {
            super(view, click);

            mCycleName = (TextView) view.findViewById(R.id.cycle_name);
            mReviewsGiven = (TextView) view.findViewById(R.id.reviews_given);
            mReviewsReceived = (TextView) view.findViewById(R.id.reviews_received);
            mStatus = (TextView) view.findViewById(R.id.status);

            view_goal = (Chip) view.findViewById(R.id.view_goal);
            view_competency = (Chip) view.findViewById(R.id.view_competency);
            view_details = (Chip) view.findViewById(R.id.view_details);

            view_goal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The type extra is "11" here and "12" for the competency chip. The goal
                    // display name is sent both as "name" and under Constants.EXTRA_PARAM,
                    // alongside the cycle id.
                    Intent intent = new Intent(view.getContext(), ParameterDetailsActivity.class);
                    intent.putExtra("type", "11");
                    intent.putExtra("name", cycles.getGoal_display_name());
                    intent.putExtra("id", cycles.getCycle_id());
                    intent.putExtra(Constants.EXTRA_PARAM, cycles.getGoal_display_name());
                    view.getContext().startActivity(intent);
                }
            });

            view_competency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), ParameterDetailsActivity.class);
                    intent.putExtra("type", "12");
                    intent.putExtra("name", cycles.getCompetency_display_name());
                    intent.putExtra("id", cycles.getCycle_id());
                    intent.putExtra(Constants.EXTRA_PARAM, cycles.getCompetency_display_name());
                    view.getContext().startActivity(intent);
                }
            });

            view_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the chip's own view id, the cycle id, no handler, and the position
                    // stored at bind time.
                    click.onClicked(view.getId(), cycles.getCycle_id(), null, position);
                }
            });
        }

        @Override
        public void handle(int position, boolean isClick) {
        }
    }

    @Override
    public int getViewType(int position) {
        // Every position maps to the single review-cycle card type.
        return VIEW_TYPE_ITEM;
    }
}
