/*
 * Binds one time-off card per employee JSON object in a RecyclerView. Each card gets leave counts,
 * two detail chips, a photo and a selection mark, with a default wherever a key is missing. The
 * hosting screen passes in the shared row list and a click listener. UserViewHolder turns taps on
 * the leave details, pending-requests area and apply-leave chip, and long-presses on the row, into
 * listener calls that carry the row's _id and position. The apply-leave chip shows only when
 * setCan_apply_leave_on_behalf(true) ran before binding. The row's "selected" JSON flag drives the
 * checkbox, so a selection stays visible after view recycling.
 */
package calnonex.android.act_m_timeoff;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_TimeOff extends BaseRecyclerAdapter<JSONObject> {
    /**
     * The only view type getViewType ever reports, so every row is built as a UserViewHolder card.
     */
    public final int VIEW_TYPE_ITEM = 0;
    /**
     * Read at bind time to show or hide the apply-leave chip; the setter doesn't rebind rows, so
     * it must be set before the adapter is attached for every row to reflect it.
     */
    boolean can_apply_leave_on_behalf;

    public Adapter_TimeOff(RecyclerView recyclerView, List<JSONObject> data, BaseRecyclerAdapter.LoadNewData loadNewData, boolean sortNewOnTop, ClickListenerInterface.ClickListener listener) {
        super(recyclerView, data, loadNewData, sortNewOnTop, listener);
    }

    @Override
    public int getViewType(int position) {

        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the manager time-off card and hands it the adapter's click listener, which the
        // holder's onClick and onLongClick forward to.
        if (viewType == VIEW_TYPE_ITEM)
            return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.adapt_card_man_timeoff, parent, false), click);
        // Any other view type is left to the base adapter.
        return super.onCreateViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            // Indexes the list passed to the constructor, which the host also reads when a click
            // reports this position.
            final JSONObject item2 = data.get(position);
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            JSONObject jsonObject;
            try {
                // A row without leave_data gets an empty object, so each read below falls into its
                // own fallback instead of aborting the bind.
                jsonObject = item2.getJSONObject("leave_data");
            } catch (JSONException e) {
                jsonObject = new JSONObject();
            }
            // Both branches set visibility because holders are recycled and may still carry the
            // other state.
            if (can_apply_leave_on_behalf) {
                userViewHolder.apply_leave.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.apply_leave.setVisibility(View.GONE);
            }

            // Counts are shown as the server sends them, and a missing key shows "00". For
            // example, leave_data {"availed_leave":"3"} shows availed 3, approved 00, pending 0
            // and balance 00.
            try {
                userViewHolder.leaves_availed.setText(jsonObject.getString("availed_leave"));
            } catch (JSONException e1) {
                userViewHolder.leaves_availed.setText("00");
            }
            try {
                userViewHolder.leaves_approved.setText(jsonObject.getString("approved_leave"));
            } catch (JSONException e1) {
                userViewHolder.leaves_approved.setText("00");
            }
            // The arrow and text colour are reset first, so a recycled holder from a row with
            // pending requests doesn't keep them.
            userViewHolder.move_right.setVisibility(View.GONE);
            userViewHolder.req_pending.setTextColor(context.getResources().getColor(R.color.black));

            // optInt gives 0 when the key is missing and also turns a numeric string such as "2"
            // into 2.
            int pendingLeave = jsonObject.optInt("pending_leave", 0);

            userViewHolder.req_pending.setText("" + pendingLeave);
            // Kept on the holder so a tap on the pending area is forwarded only when this count is
            // above zero.
            userViewHolder.count_pen_req = pendingLeave;
            if (pendingLeave > 0) {
                userViewHolder.move_right.setVisibility(View.VISIBLE);
                userViewHolder.req_pending.setTextColor(context.getResources().getColor(R.color.button_color));
            }
            String balance = "";
            try {
                balance = jsonObject.getString("balance_leave");
                // The literal "unlimited" is swapped for the localized string; any other balance
                // is shown as is.
                if (balance.equals("unlimited")) {
                    balance = context.getResources().getString(R.string.unlimited);
                }
                userViewHolder.leave_balance.setText(balance);
            } catch (JSONException e1) {
                userViewHolder.leave_balance.setText("00");
            }

            JSONArray jItems = null;
            try {
                // Detail lines come from employee_preview.display_detail, else from a top-level
                // display_detail. Catching Exception covers a missing employee_preview as well as
                // a missing array, and a null result becomes an empty array so the index reads
                // below fail softly.
                jItems = item2.getJSONObject("employee_preview").getJSONArray("display_detail");
            } catch (Exception e) {
                jItems = item2.optJSONArray("display_detail");
            }
            if (jItems == null) {
                jItems = new JSONArray();
            }
            String chip_data_1 = "";
            try {
                // Entries 0 and 1 feed the two chips; an index past the end throws JSONException
                // and leaves that chip empty, e.g. a one-entry array leaves chip_data_2 blank.
                chip_data_1 = (String) jItems.get(0);
            } catch (JSONException e1) {

            }
            String chip_data_2 = "";
            try {
                chip_data_2 = (String) jItems.get(1);
            } catch (JSONException e1) {


            }

            // Hidden by default and shown only for "selected" true; INVISIBLE keeps the checkbox's
            // layout space, and a missing key or false keeps it hidden.
            userViewHolder.checkbox.setVisibility(View.INVISIBLE);
            try {
                if (item2.getBoolean("selected")) {
                    userViewHolder.checkbox.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e1) {

            }
            userViewHolder.chip_data_1.setText(chip_data_1);
            userViewHolder.chip_data_2.setText(chip_data_2);

            String imgUrl = "";
            try {
                // The photo URL comes from employee_preview.profile_pic, then from a top-level
                // profile_pic; when both are missing it stays empty and no load starts.
                imgUrl = item2.getJSONObject("employee_preview").getString("profile_pic");
            } catch (JSONException e1) {
                try {
                    imgUrl = item2.getString("profile_pic");
                } catch (JSONException e) {

                }
            }
            // The default picture is set first, so a recycled row shows it while loading or when
            // there is no URL, not the previous row's photo.
            userViewHolder.profile_image.setImageResource(R.drawable.dashboardprofile);
            if (!Constants.TextUtils_isEmpty(imgUrl)) {
                try {
                    // A load that throws is ignored and the row keeps the default picture.
                    Picasso.with(userViewHolder.profile_image.getContext()).load(imgUrl)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(userViewHolder.profile_image);
                } catch (Exception e) {
                }
            }

            String _id = "";
            try {
                // A row without _id reports an empty id in click callbacks.
                _id = item2.getString("_id");
            } catch (JSONException e1) {
            }
            // The id and position kept on the holder are what onClick and onLongClick report to
            // the listener.
            userViewHolder._id = _id;
            userViewHolder.profile_image.setTag(_id);
            userViewHolder.position = position;
        }
        // Runs for every holder type after this adapter's own binding.
        super.onBindViewHolder(holder, position);

    }

    public void setCan_apply_leave_on_behalf(boolean can_apply_leave_on_behalf) {
        this.can_apply_leave_on_behalf = can_apply_leave_on_behalf;
    }

    /**
     * Card holder that forwards its taps and long-presses to the adapter's listener along with the
     * bound _id and position.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder implements View.OnLongClickListener {
        public TextView chip_data_1, chip_data_2, leaves_availed, leaves_approved, req_pending, leave_balance;
        ImageView profile_image;
        View checkbox, pending_req, move_right;
        LinearLayout mLayLeaveDetails;
        Chip apply_leave;
        /**
         * Pending-request count from the last bind; zero blocks the pending_req tap.
         */
        int count_pen_req = 0;


        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener listener) {
            super(itemView, listener);
            chip_data_1 = (TextView) itemView.findViewById(R.id.chip_data_1);
            chip_data_2 = (TextView) itemView.findViewById(R.id.chip_data_2);
            leaves_availed = (TextView) itemView.findViewById(R.id.leaves_availed);
            leaves_approved = (TextView) itemView.findViewById(R.id.leaves_approved);
            req_pending = (TextView) itemView.findViewById(R.id.req_pending);
            leave_balance = (TextView) itemView.findViewById(R.id.leave_balance);
            profile_image = (ImageView) itemView.findViewById(R.id.profile_image);
            checkbox = itemView.findViewById(R.id.checkbox);
            pending_req = itemView.findViewById(R.id.pending_req);
            move_right = itemView.findViewById(R.id.move_right);
            mLayLeaveDetails = itemView.findViewById(R.id.lay_leave_details);
            apply_leave = itemView.findViewById(R.id.apply_leave);
            // These three views and the long-press on the whole item all route to this holder's
            // own handlers.
            apply_leave.setOnClickListener(this);
            mLayLeaveDetails.setOnClickListener(this);
            pending_req.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public void handle(int viewId, boolean selected) {
            // Called by the host when a row is toggled; only the main_layout id changes the
            // checkbox.
            if (viewId == R.id.main_layout) {
                if (selected) {
                    checkbox.setVisibility(View.VISIBLE);
                } else {
                    checkbox.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Taps forward the view id, so the host decides what each one does.
            if (v.getId() == R.id.lay_leave_details) {
                click.onClicked(v.getId(), _id, this, position);
            } else if (v.getId() == R.id.main_layout) {
                click.onClicked(v.getId(), _id, this, position);
            } else if (v.getId() == R.id.pending_req) {

                // Rows with no pending requests ignore the tap, so the host never opens an empty
                // pending list.
                if (count_pen_req > 0) {
                    click.onClicked(v.getId(), _id, this, position);
                }

            } else if (v.getId() == R.id.apply_leave) {
                click.onClicked(v.getId(), _id, this, position);

            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Always reports main_layout whatever was pressed, and returning true consumes the
            // long-press so no ordinary click follows it.
            click.onLongClicked(R.id.main_layout, _id, this, position);
            return true;
        }
    }


}
