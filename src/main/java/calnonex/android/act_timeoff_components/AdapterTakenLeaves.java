/*
 * Turns a list of Class_Timeoff_Graph records into RecyclerView rows, each inflated from one
 * leaves-taken layout. Each row's holder keeps references to three text views. Every position
 * reports the same view type, so the base adapter creates a holder only for view types it issues
 * itself. Binding records the row position on the holder and then hands the row to the base
 * adapter's bind.
 */
package calnonex.android.act_timeoff_components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import calnonex.android.R;
import calnonex.android.graph.timeoff.Class_Timeoff_Graph;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AdapterTakenLeaves extends BaseRecyclerAdapter<Class_Timeoff_Graph> {

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mLeavesTaken,mLeaveType,mMonthName;


        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            mLeavesTaken = (TextView)itemView.findViewById(R.id.leaves_taken);
            mLeaveType = (TextView)itemView.findViewById(R.id.leave_type);
            mMonthName = (TextView)itemView.findViewById(R.id.month_name);
        }

        @Override
        public void handle(int position,boolean from_swap) {
        }
    }

    public AdapterTakenLeaves(RecyclerView recyclerView, List<Class_Timeoff_Graph> data, BaseRecyclerAdapter.LoadNewData lnd, boolean isLinearLayout, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, lnd, isLinearLayout, click);

    }


    /**
     * The only type that getViewType returns; any other value is left to BaseRecyclerAdapter.
     */
    public final int VIEW_TYPE_ITEM = 0;

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_taken_leaves, parent, false);
            vh = new UserViewHolder(v,click);
        } else {
            // Any view type other than VIEW_TYPE_ITEM is created by the base adapter.
            vh = super.onCreateViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Holders are reused across rows, so the stored position is overwritten on every bind
        // instead of being set once when the holder is created.
        if (holder instanceof UserViewHolder) {
            ((UserViewHolder)holder).position = position;
        }
        super.onBindViewHolder(holder, position);
    }

}
