/*
 * Binds each orientation task JSON object to a card showing its reformatted date, a type icon
 * tinted green for type 1 and red otherwise, the task name, a status icon, and the employee's
 * photo, name and code. There is a single item view type; any other view type goes to the base
 * adapter. Each holder forwards taps on its close icon to the click listener with the id
 * R.id.status_close and the bound position.
 */
package calnonex.android.act_orientation_poc;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AdapterOrientationPoc extends BaseRecyclerAdapter<JSONObject> {

    /**
     * Matches the value getViewType always returns, so every row is built by onCreateViewHolder's
     * first branch.
     */
    final public int VIEW_TYPE_ITEM = 0;

    /**
     * Set through setColors; onBindViewHolder looks up its tint colours from resources instead.
     */
    int green_color, red_color, orange_color;

    public AdapterOrientationPoc(RecyclerView recyclerView, List<JSONObject> completeList, LoadNewData loadNewData, ClickListenerInterface.ClickListener clickListener) {
        super(recyclerView, completeList, loadNewData, false, clickListener);
    }

    public void setColors(int green_color, int red_color, int orange_color) {
        this.green_color = green_color;
        this.red_color = red_color;
        this.orange_color = orange_color;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type is built by the base adapter.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_poc_item, parent, false);
            return new UserViewHolder(view, click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderc, int position) {
        if (holderc instanceof UserViewHolder) {
            UserViewHolder holder = (UserViewHolder) holderc;
            JSONObject object = data.get(position);
            final int type = object.optInt("type");

            // Converts the "date" string from YYYY_MM_DD into DD_MMM_YYYY1 for display.
            holder.date.setText(Constants.StringToDate(object.optString("date"), Constants.YYYY_MM_DD, Constants.DD_MMM_YYYY1));
            // Type 1 gets green; every other value, including a missing type read by optInt as 0,
            // gets red.
            int color = context.getResources().getColor(type == 1 ? R.color.graph_green_color : R.color.graph_red_color);
            holder.type.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            holder.name.setText(object.optString("name"));

            // Status 2 shows only the done icon, status 1 shows only the close icon, and any other
            // value hides both.
            int status = object.optInt("status");

            holder.status_done.setVisibility(status==2 ? View.VISIBLE : View.GONE);
            holder.statusClose.setVisibility(status==1 ? View.VISIBLE : View.GONE);

            try {
                // getJSONObject throws if "employee_details" is absent, and the catch then skips
                // the photo and both chips for this row.
                JSONObject emp_details = object.getJSONObject("employee_details");
                String profile_url = emp_details.optString("profile_pic");
                if (!Constants.TextUtils_isEmpty(profile_url))
                    Picasso.with(context)
                        .load(profile_url)
                        .into(holder.profileImage);
                else {
                    // Cancels any pending load for this recycled view so an earlier image cannot
                    // replace the placeholder after it is set.
                    Picasso.with(context).cancelRequest(holder.profileImage);
                    holder.profileImage.setImageResource(R.drawable.dashboardprofile);
                }
                holder.chipData1.setText(emp_details.optString("full_name"));
                holder.chipData2.setText(emp_details.optString("personal_profile_employee_code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The close icon's click handler reads this position, and the fragment then uses it to
            // index its list.
            holder.position = position;
        }
        // The base bind runs for every holder, including those that are not UserViewHolder.
        super.onBindViewHolder(holderc, position);
    }

    @Override
    public int getViewType(int position) {
        return 0;
    }


    static class UserViewHolder extends AbstractRecyclerViewHolder {

        private TextView date;
        private ImageView type;
        private TextView name;
        private ImageView status_done;
        private ImageView statusClose;
        private TintImageView profileImage;
        private TextView chipData1, chipData2;

        public UserViewHolder(View itemView, final ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            this.date = (TextView) itemView.findViewById(R.id.date);
            this.type = (ImageView) itemView.findViewById(R.id.type);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.status_done = (ImageView) itemView.findViewById(R.id.status_done);
            this.statusClose = (ImageView) itemView.findViewById(R.id.status_close);
            this.profileImage = (TintImageView) itemView.findViewById(R.id.profile_image);
            this.chipData1 = (TextView) itemView.findViewById(R.id.chip_data_1);
            this.chipData2 = (TextView) itemView.findViewById(R.id.chip_data_2);

            statusClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends R.id.status_close as the id, which is the only id the fragment's
                    // onClicked acts on.
                    click.onClicked(R.id.status_close, _id, UserViewHolder.this, position);
                }
            });
        }

        @Override
        public void handle(int position, boolean deleted) {

        }
    }

}
