/*
 * Shows PolicyDetails rows using one view type, and leaves click dispatch and the rest of the list
 * behaviour to BaseRecyclerAdapter. Each row shows only the policy name. The row's position
 * doubles as its id, so the click listener can find the policy in the same list.
 */
package calnonex.android.act_attendance_components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * The attendance policies by name. A tap on a row reports main_layout with the row's position,
 * which the policy tab opens in the screen of the policy's type.
 */
public class Adapter_Policy_List extends BaseRecyclerAdapter<PolicyDetails> {

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView name;

        UserViewHolder(View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            name = itemView.findViewById(R.id.name);
        }

        @Override
        public void handle(int viewId, boolean isModify) {
        }
    }

    public Adapter_Policy_List(RecyclerView recyclerView, ArrayList<PolicyDetails> data, BaseRecyclerAdapter.LoadNewData lnd, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, lnd, false, click);
    }

    @Override
    public int getViewType(int position) {
        // Every data row is type 0. Any other type that reaches onCreateViewHolder is left to
        // BaseRecyclerAdapter.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.adapt_policy_list, parent, false), click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder viewHolder = (UserViewHolder) holder;
            viewHolder.name.setText(data.get(position).getName());
            // _id holds the position as text, so the third row reports "2". That index points into
            // the same data list the policy tab holds.
            viewHolder._id = String.valueOf(position);
            viewHolder.position = position;
        }
        // The base binding runs after the row fields are set, and it also runs for holders that
        // are not UserViewHolder.
        super.onBindViewHolder(holder, position);
    }
}
