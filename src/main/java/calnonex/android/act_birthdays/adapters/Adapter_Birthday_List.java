/*
 * Binds a list of employee JSON objects to rows inflated from adapt_birthday_list, with a single
 * view type. onCreateViewHolder builds a UserViewHolder whose wish button calls the shared click
 * listener. onBindViewHolder fills name and designation and stores the row's _id and position on
 * the holder, which the wish tap then passes back. The base adapter's own binding runs after the
 * row is filled.
 */
package calnonex.android.act_birthdays.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * Rows of the day's birthdays or work anniversaries: the employee's name and designation, and a
 * wish button that reports R.id.wish with the row's position.
 */
public class Adapter_Birthday_List extends BaseRecyclerAdapter<JSONObject> {

    /**
     * fragment is handed to the base adapter as the LoadNewData source, and click receives every
     * wish tap.
     */
    public Adapter_Birthday_List(RecyclerView rvItems, List<JSONObject> data, LoadNewData fragment, ClickListenerInterface.ClickListener click) {
        super(rvItems, data, fragment, false, click);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView name, designation;

        UserViewHolder(View view, final ClickListenerInterface.ClickListener click) {
            super(view, click);
            name = view.findViewById(R.id.name);
            designation = view.findViewById(R.id.designation);
            // The listener reads _id and position when tapped, not when built, so a recycled
            // holder reports the row it was last bound to.
            view.findViewById(R.id.wish).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v.getId() is R.id.wish, which lets the listener tell this button apart from
                    // other click sources.
                    click.onClicked(v.getId(), _id, UserViewHolder.this, position);
                }
            });
        }

        /**
         * These rows show no selection state.
         */
        @Override
        public void handle(int pos, boolean isSelected) {

        }
    }

    public final int VIEW_TYPE_ITEM = 0;

    @Override
    public int getViewType(int pos) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getViewType only returns VIEW_TYPE_ITEM, so any other view type is left to the base
        // adapter to create.
        if (viewType == VIEW_TYPE_ITEM) {
            return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.adapt_birthday_list, parent, false), click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject employee = data.get(position);
            UserViewHolder row = (UserViewHolder) holder;
            // optString gives an empty string for a missing key, so a row without a name or
            // designation shows blank instead of failing.
            row.name.setText(employee.optString("name"));
            row.designation.setText(employee.optString("designation"));
            row._id = employee.optString("_id");
            row.position = position;
        }
        // The base call runs for every holder, after the row fields are set.
        super.onBindViewHolder(holder, position);
    }
}
