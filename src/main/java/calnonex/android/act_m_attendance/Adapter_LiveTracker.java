/*
 * Shows one card per entry of today's live attendance list. onCreateViewHolder inflates
 * adapt_card_man_atten_livetracker for every position, since getViewType always answers
 * VIEW_TYPE_ITEM. onBindViewHolder fills the card from the entry's top-level fields and its nested
 * employee_detail object. Missing fields fall back to the na string, and the row's _id comes from
 * the nested employee rather than from the entry itself.
 */
package calnonex.android.act_m_attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * One card per team member in today's live attendance: status, in and out times and hours worked.
 * A tap on the card is reported with the member's _id and the row position.
 */
public class Adapter_LiveTracker extends BaseRecyclerAdapter<JSONObject> {
    /**
     * The single row type this adapter reports; onCreateViewHolder leaves any other type to the
     * base adapter.
     */
    public final int VIEW_TYPE_ITEM = 0;

    public Adapter_LiveTracker(RecyclerView recyclerView, List<JSONObject> data, BaseRecyclerAdapter.LoadNewData loadNewData, boolean showScroll, ClickListenerInterface.ClickListener listener) {
        super(recyclerView, data, loadNewData, showScroll, listener);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM)
            return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.adapt_card_man_atten_livetracker, parent, false), click);
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject item = data.get(position);
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            // This resource text stands in for any of the four fields whose key is absent.
            String na = context.getString(R.string.na);

            String status = item.optString(APIConstants.ACT_MAN_LIVE_TRACKER_C.status_, na);
            userViewHolder.status.setText(status);
            // Only a status equal to the Absent constant is red; every other text, including the
            // na fallback, is green.
            userViewHolder.status.setTextColor(context.getResources().getColor(
                    APIConstants.ACT_MAN_LIVE_TRACKER_C.Absent.equals(status) ? R.color.graph_red_color : R.color.graph_green_color));
            userViewHolder.in_time.setText(item.optString(APIConstants.ACT_MAN_LIVE_TRACKER_C.in_time, na));
            userViewHolder.out_time.setText(item.optString(APIConstants.ACT_MAN_LIVE_TRACKER_C.out_time, na));
            userViewHolder.total_hrs.setText(item.optString(APIConstants.ACT_MAN_LIVE_TRACKER_C.total_hours, na));

            JSONObject employee = item.optJSONObject(APIConstants.ACT_MAN_LIVE_TRACKER_C.employee_detail);
            // A missing employee_detail becomes an empty object, so the name shows empty, the
            // photo stays default and _id becomes an empty string instead of the bind throwing.
            if (employee == null) {
                employee = new JSONObject();
            }
            userViewHolder.name.setText(employee.optString("full_name"));

            // The default picture first, so a recycled row never keeps another member's photo.
            Picasso.with(userViewHolder.profile_image.getContext()).cancelRequest(userViewHolder.profile_image);
            userViewHolder.profile_image.setImageResource(R.drawable.dashboardprofile);
            String profile_pic = employee.optString("profile_pic");
            // Only a non-empty URL is loaded, with the default picture as placeholder until it
            // arrives.
            if (!Constants.TextUtils_isEmpty(profile_pic)) {
                // A failure while starting the load is swallowed, leaving the default picture set
                // just above.
                try {
                    Picasso.with(userViewHolder.profile_image.getContext()).load(profile_pic)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(userViewHolder.profile_image);
                } catch (Exception e) {
                }
            }
            // The member's own _id is what a tap reports, so a row without employee_detail reports
            // an empty string.
            userViewHolder._id = employee.optString("_id");
            userViewHolder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Adds no listeners of its own and passes the click callback on to AbstractRecyclerViewHolder.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView name, status, in_time, out_time, total_hrs;
        ImageView profile_image;

        public UserViewHolder(View view, final ClickListenerInterface.ClickListener click) {
            super(view, click);
            name = view.findViewById(R.id.name);
            status = view.findViewById(R.id.status);
            in_time = view.findViewById(R.id.in_time);
            out_time = view.findViewById(R.id.out_time);
            total_hrs = view.findViewById(R.id.total_hrs);
            profile_image = view.findViewById(R.id.profile_image);
        }

        @Override
        public void handle(int viewId, boolean isModify) {

        }
    }
}
