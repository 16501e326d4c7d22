/*
 * Shows one card per member of the month's attendance summary, using adapt_card_man_atten_summary
 * for every position. onBindViewHolder fills it from the entry's counts and times and from the
 * nested employee_preview. That object's display_detail array feeds two chips, and its profile_pic
 * feeds the photo. Missing text fields show the na string. One listener in the holder serves both
 * the details area and the pending requests view. It passes the tapped view id, the holder, and
 * the _id and position stored by the last bind to the click callback.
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

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * One card per team member in the month's attendance summary: days present, average in and out
 * times, hours worked and pending requests. Taps on the details or on the pending requests are
 * reported with the member's _id and the row position.
 */
public class Adapter_Summary extends BaseRecyclerAdapter<JSONObject> {
    /**
     * The one type getViewType returns; other types are left to the base adapter's
     * onCreateViewHolder.
     */
    public final int VIEW_TYPE_ITEM = 0;

    public Adapter_Summary(RecyclerView recyclerView, List<JSONObject> data, BaseRecyclerAdapter.LoadNewData loadNewData, boolean showScroll, ClickListenerInterface.ClickListener listener) {
        super(recyclerView, data, loadNewData, showScroll, listener);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM)
            return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.adapt_card_man_atten_summary, parent, false), click);
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject item = data.get(position);
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            String na = context.getString(R.string.na);

            // Days present out of the month's working days, such as "18/21".
            userViewHolder.present_days.setText(item.optString(APIConstants.ACT_MAN_SUMMANY_C.total_present_day, na)
                    + "/" + item.optString(APIConstants.ACT_MAN_SUMMANY_C.working_days, na));
            // The percent sign is always appended, so a missing value shows as the na text
            // followed by %.
            userViewHolder.percent_value.setText(item.optString(APIConstants.ACT_MAN_SUMMANY_C.present_percent, na) + "%");
            userViewHolder.avg_in_time.setText(item.optString(APIConstants.ACT_MAN_SUMMANY_C.avg_in_time, na));
            userViewHolder.avg_out_time.setText(item.optString(APIConstants.ACT_MAN_SUMMANY_C.avg_out_time, na));
            userViewHolder.total_hrs.setText(item.optString(APIConstants.ACT_MAN_SUMMANY_C.total_working_hour, na));
            // Concatenated with an empty string because TextView.setText(int) would read the
            // number as a string resource id; a missing count shows 0.
            userViewHolder.pending_req.setText("" + item.optInt(APIConstants.ACT_MAN_SUMMANY_C.total_pending_request, 0));

            JSONObject preview = item.optJSONObject(APIConstants.ACT_MAN_SUMMANY_C.employee_preview);
            // A missing preview becomes an empty object, so the chips fall back to blank and the
            // photo to default.
            if (preview == null) {
                preview = new JSONObject();
            }
            JSONArray display_detail = preview.optJSONArray("display_detail");
            // JSONArray.optString returns an empty string past the end, so a one-entry array fills
            // the first chip and leaves the second blank.
            userViewHolder.chip_data_1.setText(display_detail == null ? "" : display_detail.optString(0));
            userViewHolder.chip_data_2.setText(display_detail == null ? "" : display_detail.optString(1));

            // The default picture first, so a recycled row never keeps another member's photo.
            Picasso.with(userViewHolder.profile_image.getContext()).cancelRequest(userViewHolder.profile_image);
            userViewHolder.profile_image.setImageResource(R.drawable.dashboardprofile);
            String profile_pic = preview.optString("profile_pic");
            // Only a non-empty URL is loaded, with the default picture as placeholder until it
            // arrives.
            if (!Constants.TextUtils_isEmpty(profile_pic)) {
                // A failure while starting the load is swallowed, leaving the default picture.
                try {
                    Picasso.with(userViewHolder.profile_image.getContext()).load(profile_pic)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(userViewHolder.profile_image);
                } catch (Exception e) {
                }
            }
            // Unlike the photo and chips, the _id is read from the entry itself, not from
            // employee_preview.
            userViewHolder._id = item.optString("_id");
            userViewHolder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView chip_data_1, chip_data_2, percent_value, present_days, avg_in_time, avg_out_time, total_hrs, pending_req;
        ImageView profile_image;

        public UserViewHolder(View view, final ClickListenerInterface.ClickListener click) {
            super(view, click);
            chip_data_1 = view.findViewById(R.id.chip_data_1);
            chip_data_2 = view.findViewById(R.id.chip_data_2);
            percent_value = view.findViewById(R.id.percent_value);
            present_days = view.findViewById(R.id.present_days);
            avg_in_time = view.findViewById(R.id.avg_in_time);
            avg_out_time = view.findViewById(R.id.avg_out_time);
            total_hrs = view.findViewById(R.id.total_hrs);
            pending_req = view.findViewById(R.id.pending_req);
            profile_image = view.findViewById(R.id.profile_image);
            // Reads _id and position when the tap happens, not when the holder is built, so it
            // reports the row most recently bound to this holder.
            View.OnClickListener report = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view id tells the receiver whether the details area or the pending
                    // requests view was tapped.
                    UserViewHolder.this.click.onClicked(v.getId(), _id, UserViewHolder.this, position);
                }
            };
            view.findViewById(R.id.lay_attendance_details).setOnClickListener(report);
            view.findViewById(R.id.pending_req_view).setOnClickListener(report);
        }

        @Override
        public void handle(int viewId, boolean isModify) {

        }
    }
}
