/*
 * Renders each team-member JSON record as a card showing employee id, joining date, up to two
 * detail chips, a status label, a profile picture and an exit chip. The exit chip is visible only
 * when the flag set through setCan_apply_leave_on_behalf is true. Missing id, date, first chip or
 * status fall back to the "na" string, and a missing second chip is hidden. The holder forwards
 * taps on the exit chip and the profile area to the click listener, passing the "_id" and row
 * position stored during bind. Each bind ends by handing the holder to the base adapter.
 */
package calnonex.android.act_m_overview;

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
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Overview extends BaseRecyclerAdapter<JSONObject> {
    public final int VIEW_TYPE_ITEM = 0;
    /**
     * Read on every bind; the fragment sets it before attaching the adapter.
     */
    boolean can_apply_leave_on_behalf;

    /**
     * Pass RecyclerView Instance.
     * Pass Data A List Object.
     * Pass Instance. of LoadNewData with all overridden methods
     *
     * @param recyclerView
     * @param data
     * @param loadNewData
     */
    public Adapter_Overview(RecyclerView recyclerView, List<JSONObject> data, LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, loadNewData, false, click);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_man_overview, parent, false);
            return new UserViewHolder(view, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof UserViewHolder) {
            JSONObject jsonObject = data.get(position);
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            // Starts as the "na" string and is reused as the fallback for the id, the date, the
            // first chip and the status.
            String status_text = context.getString(R.string.na);

            // Visibility is set both ways on every bind, because a recycled holder keeps whatever
            // the previous row set.
            if (can_apply_leave_on_behalf) {
                userViewHolder.initiate_exit.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.initiate_exit.setVisibility(View.GONE);
            }


            try {
                userViewHolder.emp_id.setText(jsonObject.getString("emp_id"));
            } catch (JSONException ignored) {
                userViewHolder.emp_id.setText(status_text);
            }
            try {
                userViewHolder.joining_date.setText(jsonObject.getString("work_profile_joining_date"));
            } catch (JSONException ignored) {
                userViewHolder.joining_date.setText(status_text);
            }


            // Looks for "display_detail" inside "employee_preview" first, then at the top level.
            // For example, {"display_detail":["A"]} with no "employee_preview" uses the top-level
            // array.
            JSONArray chip_data = null;
            try {
                JSONObject employee_preview = jsonObject.getJSONObject("employee_preview");
                chip_data = employee_preview.getJSONArray("display_detail");
            } catch (JSONException ignored) {
                chip_data = jsonObject.optJSONArray("display_detail");
            }
            // A missing array becomes an empty one, so the index lookups below throw JSONException
            // and use their fallbacks.
            if (chip_data == null) {
                chip_data = new JSONArray();
            }

            // When index 0 is absent, the first chip shows the "na" string.
            try {
                userViewHolder.chip_data_1.setText((String) chip_data.get(0));
            } catch (JSONException ignored) {
                userViewHolder.chip_data_1.setText(status_text);
            }

            // The second chip is hidden when entry 1 is absent or empty. With ["A"] only the first
            // chip is visible.
            String chip_data2 = "";
            try {
                chip_data2 = (String) chip_data.get(1);
            } catch (JSONException ignored) {
            }

            if (Constants.TextUtils_isEmpty(chip_data2)) {
                userViewHolder.chip_data_2.setVisibility(View.GONE);
            } else {
                userViewHolder.chip_data_2.setVisibility(View.VISIBLE);
            }
            userViewHolder.chip_data_2.setText(chip_data2);

            // A missing or non-integer "status" keeps the "na" string, and so does any code
            // outside 1 to 8, such as 9.
            try {
                switch (jsonObject.getInt("status")) {
                    case 1:
                        status_text = context.getString(R.string.pending);
                        break;
                    case 2:
                        status_text = context.getString(R.string.on_probation);
                        break;
                    case 3:
                        status_text = context.getString(R.string.confirmed);
                        break;
                    case 4:
                        status_text = context.getString(R.string.not_joining);
                        break;
                    case 5:
                        status_text = context.getString(R.string.exit_initiated);
                        break;
                    case 6:
                        status_text = context.getString(R.string.terminated);
                        break;
                    case 7:
                        status_text = context.getString(R.string.relieved);
                        break;
                    case 8:
                        status_text = context.getString(R.string.absconding);
                        break;
                }
            } catch (JSONException ignored) {
            }
            userViewHolder.status.setText(status_text);
            // Stays empty when the record has no "_id". Clicks then pass the empty id, which the
            // fragment's profile branch ignores.
            String _id = "";
            try {
                // The position is stored before "_id" is read, so it is recorded even when that
                // read throws.
                userViewHolder.position = position;
                _id = jsonObject.getString("_id");
            } catch (JSONException ignored) {
            }
            userViewHolder._id = _id;

            // Resets to the default image before the optional load, so a recycled holder never
            // keeps the previous employee's photo when "profile_pic" is missing.
            userViewHolder.profile_image.setImageResource(R.drawable.dashboardprofile);
            userViewHolder.profile_image.setTag(_id);
            String profileURL = "";
            try {
                profileURL = jsonObject.getString("profile_pic");
            } catch (JSONException ignored) {
            }
            if (!Constants.TextUtils_isEmpty(profileURL)) {
                try {
                    // Picasso loads the image asynchronously with the default picture as
                    // placeholder. Any exception here leaves the default image in place.
                    Picasso.with(userViewHolder.profile_image.getContext()).load(profileURL).placeholder(R.drawable.dashboardprofile).into(userViewHolder.profile_image);
                } catch (Exception ignored) {
                }
            }

        }

        super.onBindViewHolder(holder, position);

    }

    public void setCan_apply_leave_on_behalf(boolean can_apply_leave_on_behalf) {
        this.can_apply_leave_on_behalf = can_apply_leave_on_behalf;
    }


    @Override
    public int getViewType(int position) {
        // Every row uses the single card type.
        return VIEW_TYPE_ITEM;
    }


    /**
     * Finds the card views once and wires the exit chip and the profile area to the click
     * listener.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        public TextView chip_data_1, chip_data_2, emp_id, status, joining_date;
        ImageView profile_image;
        LinearLayout mLayProfileDetails;
        Chip initiate_exit;

        public UserViewHolder(final View view, final ClickListenerInterface.ClickListener click) {
            super(view, click);
            initiate_exit = view.findViewById(R.id.initiate_exit);
            chip_data_1 = view.findViewById(R.id.chip_data_1);
            chip_data_2 = view.findViewById(R.id.chip_data_2);
            emp_id = view.findViewById(R.id.emp_id);
            status = view.findViewById(R.id.status);
            joining_date = view.findViewById(R.id.joining_date);
            profile_image = view.findViewById(R.id.profile_image);
            mLayProfileDetails = view.findViewById(R.id.lay_profile_details);
            initiate_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // _id and position are read when the chip is tapped, not when the holder is
                    // created, so a recycled holder reports its current row.
                    click.onClicked(v.getId(), _id, UserViewHolder.this, position);
                }
            });

            mLayProfileDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), _id, UserViewHolder.this, position);
                }
            });

            ((TintImageView) profile_image).isMyTeamProfile(true);
        }

        /**
         * Empty, so clicks routed through handle do nothing; taps go through the two listeners set
         * in the constructor.
         */
        @Override
        public void handle(int position, boolean isLongClick) {

        }


    }


}
