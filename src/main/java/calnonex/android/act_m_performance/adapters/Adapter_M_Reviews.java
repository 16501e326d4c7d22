/*
 * Shows review cycles as rows with a cycle name, a status text colored from the item's color
 * resource, and the number of associated team members. Rows are Reviews objects, and their getters
 * supply every field. Each row has two tappable views, view details and cycle details. Each tap
 * sends the tapped view's id, the cycle id and the row position to the click listener given to the
 * constructor, so the listener tells the two apart by view id.
 */
package calnonex.android.act_m_performance.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.R;
import calnonex.android.act_m_performance.others.Reviews;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_M_Reviews extends BaseRecyclerAdapter<Reviews> {
    public Adapter_M_Reviews(RecyclerView rv, List<Reviews> list
            , BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener clickListener) {
        // The context, data and click fields used below come from the base adapter that receives
        // these arguments.
        super(rv, list, loadNewData, false, clickListener);
    }

    int red_color,green_color
            ,grey_color;

    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color=red_color;
        this.green_color=green_color;
        this.grey_color=grey_color;
    }

    public final int VIEW_TYPE_ITEM=0;

    /**
     * Returns one type for every index, so every data row inflates lay_item_review_cycles_man.
     */
    @Override
    public int getViewType(int data_index) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        if(viewType==VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.lay_item_review_cycles_man,parent,false);
            return new UserViewHolder(view,click);
        }
        // Any other view type is handled by the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserViewHolder) {
            final UserViewHolder mHolder = (UserViewHolder) holder;
            final Reviews reviews = data.get(position);

            mHolder.mCycleName.setText(reviews.getCycle_name());
            mHolder.mStatus.setText(reviews.getStatus_value());
            // getColor_code is used as a color resource id, not as a raw color value.
            // Resources.getColor resolves it and throws if no such resource exists.
            mHolder.mStatus.setTextColor(mHolder.mStatus.getContext().getResources().getColor(reviews.getColor_code()));
            // String.valueOf turns the count into text. If the getter returns an int, passing it
            // straight to setText would look it up as a string resource id.
            mHolder.mTeamMemberAssociated.setText(String.valueOf(reviews.getTeam_members_associated()));
            // position and _id are fields of the base holder. Both click listeners read them at
            // tap time, so they are refreshed on every bind.
            mHolder.position=position;
            mHolder._id=reviews.getCycle_id();
        }
        // The base binding runs after the row is filled.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Holder for one cycle row. Its two click listeners are attached once, here, and read the
     * bound fields when tapped.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mCycleName
                ,mTeamMemberAssociated
                ,mStatus
                ,mViewDetails;

        public UserViewHolder(View v, ClickListenerInterface.ClickListener clickListener) {
            super(v, clickListener);
            mCycleName=v.findViewById(R.id.cycle_name);
            mTeamMemberAssociated=v.findViewById(R.id.team_member_associated);
            mStatus=v.findViewById(R.id.status);
            mViewDetails=v.findViewById(R.id.view_details);
            // Inside onClick, v is the tapped view, so v.getId() is R.id.view_details. No handler
            // is passed.
            v.findViewById(R.id.view_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClicked(v.getId(),_id,null,position);
                }
            });

            // Same call as above, but the reported id is R.id.cycles_details, which lets the
            // listener tell the two taps apart.
            v.findViewById(R.id.cycles_details).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClicked(v.getId(),_id,null,position);
                }
            });

        }
        /**
         * Empty, so handle has no effect on this row.
         */
        @Override
        public void handle(int type, boolean done) {

        }
    }

    private static final String FORMAT = "%02d";

}
