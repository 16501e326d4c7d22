/*
 * Binds JSONObject requests to rows through optString, so a missing field shows as empty text
 * rather than failing. Each holder's menu button builds a fresh popup on every tap and forwards
 * the chosen item to the shared click listener. fromProfile is applied on every bind to hide or
 * show that button. updateFilterData swaps in a different list without rebuilding the adapter.
 */
package calnonex.android.act_attendance_components;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * The regularisation requests: type, day and request date of each. A tap on a row reports
 * main_layout; the row menu reports menu_modify_request or menu_cancel_request with the request's
 * _id. From a profile the rows have no menu.
 */
public class Adapter_Request extends BaseRecyclerAdapter<JSONObject> {
    /**
     * Fixed at construction time and reapplied on each bind, because holders are reused across
     * rows.
     */
    private final boolean fromProfile;

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView req_type, date, req_on;

        UserViewHolder(View itemView, final ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            req_type = itemView.findViewById(R.id.req_type);
            date = itemView.findViewById(R.id.date);
            req_on = itemView.findViewById(R.id.req_on);
            // Set once, when the holder is created. Because _id and position are read at tap time,
            // the menu reports whichever request the holder was most recently bound to.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    popup.getMenuInflater().inflate(R.menu.modify_leave_req, popup.getMenu());
                    // The swap item from this menu resource is hidden, so it is never reported
                    // from a request row.
                    popup.getMenu().findItem(R.id.menu_swap_request).setVisible(false);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The menu item's own id is passed as the view id, so the listener
                            // tells modify from cancel by that id. Returning true marks the click
                            // as handled.
                            click.onClicked(item.getItemId(), _id, UserViewHolder.this, position);
                            return true;
                        }
                    });
                    popup.show();
                }
            });
        }

        @Override
        public void handle(int viewId, boolean isModify) {
        }
    }

    public Adapter_Request(RecyclerView recyclerView, List<JSONObject> data, BaseRecyclerAdapter.LoadNewData lnd, boolean isLinearLayout, ClickListenerInterface.ClickListener click, boolean fromProfile) {
        super(recyclerView, data, lnd, isLinearLayout, click);
        this.fromProfile = fromProfile;
    }

    /**
     * Shows only these requests; the list itself becomes the adapter's data.
     */
    public void updateFilterData(ArrayList<JSONObject> filtered) {
        // The given list becomes data by reference. To show every request again, call this with
        // the full list.
        data = filtered;
        notifyDataSetChanged();
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.adapt_card_attendance_request, parent, false), click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject request = data.get(position);
            UserViewHolder viewHolder = (UserViewHolder) holder;
            viewHolder.req_type.setText(request.optString("request_type"));
            viewHolder.date.setText(request.optString("date"));
            viewHolder.req_on.setText(request.optString("requested_on"));
            // This id comes from the request's "_id" field and is empty if that field is absent.
            // It is the value the menu and the row tap report.
            viewHolder._id = request.optString("_id");
            viewHolder.position = position;
            // Set on every bind, because a reused holder would otherwise keep the visibility it
            // had before.
            viewHolder.getMenuView().setVisibility(fromProfile ? View.GONE : View.VISIBLE);
        }
        // The base binding runs last, after _id and position are in place.
        super.onBindViewHolder(holder, position);
    }
}
