/*
 * Binds JSON objects into review rows showing the employee's photo, name, second display detail
 * and employee code, a "#"-prefixed title shared by all rows, and a count of goals or competencies
 * chosen by the type string passed in. Each holder keeps the row's "_id", which its view-details
 * icon hands with the position to the shared click listener.
 */
package calnonex.android.act_m_performance.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AdapterReviewsCommon extends BaseRecyclerAdapter<JSONObject> {

    /**
     * type selects what the count column shows: "11" counts the "goals" array, any other value the
     * "compentencies" array. name is the title given to every row.
     */
    String type, name;
    int red_color, green_color, grey_color;

    public AdapterReviewsCommon(RecyclerView mRecycler,
                                List<JSONObject> data, LoadNewData load,
                                ClickListenerInterface.ClickListener click, String type, String name) {
        super(mRecycler, data, load, false, click);
        this.type = type;
        this.name = name;
    }

    public void setColors(int rColor, int gColor, int greyColor) {
        this.red_color = rColor;
        this.green_color = gColor;
        this.grey_color = greyColor;
    }

    public final int VIEW_TYPE_ITEM = 0;

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(context).inflate(R.layout.lay_item_review_details_man, parent, false);
            return new UserViewHolder(v, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder itemHolder = (UserViewHolder) holder;
            JSONObject object = data.get(position);

            // Every row gets the same title, e.g. a name of "Q1" shows "#Q1".
            itemHolder.mTitle.setText("#" + name);

            // One try covers all employee fields, so a missing "employee_details" or "full_name"
            // skips the later fields and leaves whatever text the recycled holder last showed.
            try {

                JSONObject employeeDetails = object.getJSONObject("employee_details");

                // If the picture load throws, any pending request on this recycled view is
                // cancelled and the placeholder is shown instead.
                try {
                    Picasso.with(itemHolder.mProfileImage.getContext())
                            .load(employeeDetails.getString("profile_pic"))
                            .placeholder(R.drawable.dashboardprofile)
                            .into(itemHolder.mProfileImage);
                } catch (Exception e) {
                    Picasso.with(itemHolder.mProfileImage.getContext()).cancelRequest(itemHolder.mProfileImage);
                    itemHolder.mProfileImage.setImageResource(R.drawable.dashboardprofile);
                }
                itemHolder.mChipData1.setText(employeeDetails.getString("full_name"));
                JSONArray displayDetail = employeeDetails.getJSONArray("display_detail");
                // Shows the second display_detail entry; with fewer than two entries it shows
                // empty text.
                itemHolder.mChipData2.setText(displayDetail.optString(1));
                itemHolder.mEmpCode.setText(employeeDetails.getString("employee_code"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A missing or non-array key shows "0" rather than leaving the previous row's count.
            if (type.equals("11")) {//goal
                try {
                    JSONArray goalData = object.getJSONArray("goals");
                    itemHolder.mValue.setText(String.valueOf(goalData.length()));
                } catch (JSONException e) {
                    itemHolder.mValue.setText("0");
                }
            } else {//competency
                try {
                    JSONArray competencyData = object.getJSONArray("compentencies");
                    itemHolder.mValue.setText(String.valueOf(competencyData.length()));
                } catch (JSONException e) {
                    itemHolder.mValue.setText("0");
                }
            }

            try {
                // A missing "_id" leaves the holder with the id from the row it last showed.
                itemHolder._id = object.getString("_id");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stores the bound position so the click reports the row this holder currently shows.
            itemHolder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Changes the title for rows bound afterwards; rows already on screen keep the old title until
     * they are bound again.
     */
    public void setName(String a_name) {
        name = a_name;
    }

    /**
     * Holds one row's views plus the "_id" of the object last bound to it.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TintImageView mProfileImage;
        TextView mChipData1, mChipData2;
        TextView mEmpCode, mTitle, mValue;
        ImageView mViewDetails;


        public UserViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            mProfileImage = (TintImageView) v.findViewById(R.id.profile_image);
            mChipData1 = (TextView) v.findViewById(R.id.chip_data_1);
            mChipData2 = (TextView) v.findViewById(R.id.chip_data_2);
            mViewDetails = (ImageView) v.findViewById(R.id.view_details);
            mEmpCode = (TextView) v.findViewById(R.id.emp_code);
            mTitle = (TextView) v.findViewById(R.id.title);
            mValue = (TextView) v.findViewById(R.id.value);

            mViewDetails.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the row's "_id" string as the click argument, read at click time from
                    // the holder.
                    click.onClicked(v.getId(), _id, null, position);
                }
            });

        }

        /**
         * Holder actions are ignored for these rows.
         */
        @Override
        public void handle(int action, boolean toogle) {
        }
    }
}
