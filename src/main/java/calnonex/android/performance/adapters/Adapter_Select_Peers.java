/*
 * Binds a list of JSON peer records into RecyclerView rows, each showing a status form, a profile
 * picture and two lines of detail text. The context, the data list and the click listener are
 * inherited from the base adapter, and the constructor passes it the paging hook as well. This
 * class inflates its single row type and fills it. onBindViewHolder reads "status", "reason" and
 * the nested "employee" object, each group in its own try block, so a missing key leaves only that
 * part unfilled. The info icon's click handler reads the holder's msg field, which binding sets
 * only for status 2 with a non-empty reason.
 */
package calnonex.android.performance.adapters;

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
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.customComponents.status.Status;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_Select_Peers extends BaseRecyclerAdapter<JSONObject> {

    /**
     * getViewType returns this for every position; any other view type reaching onCreateViewHolder
     * is built by the base adapter.
     */
    public final int VIEW_TYPE_ITEM = 0;
    int red_color, green_color, grey_color;

    public Adapter_Select_Peers(RecyclerView recyclerView, List<JSONObject> data,
                                BaseRecyclerAdapter.LoadNewData load_new_data,ClickListenerInterface.ClickListener clickListener) {
        super(recyclerView, data, load_new_data, false, clickListener);
    }


    public void setColors(int red_color,int green_color,int grey_color){
        this.red_color=red_color;
        this.green_color=green_color;
        this.grey_color=grey_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Only this type gets the peer row layout and a UserViewHolder; the base class handles the
        // rest.
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(context).
                    inflate(R.layout.lay_peers_selection_item, viewGroup, false);
            return new UserViewHolder(view, click);
        }

        return super.onCreateViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,final int position) {
        if (viewHolder instanceof UserViewHolder) {
            final UserViewHolder holder = (UserViewHolder)viewHolder;
            JSONObject obj = data.get(position);
            // Hidden first because a recycled holder may still show the icon from an earlier row;
            // it is shown again only for status 2 with a non-empty reason.
            holder.info.setVisibility(View.GONE);
            try {
                // If "status" is missing, getInt throws and the form and reason are skipped, but
                // the employee block below still runs.
                int status=obj.getInt("status");
                // statuses 1 and 3 are swapped when shown as a form
                int form_status=status;
                // For example, status 1 is drawn as form 3 and status 3 as form 1, while status 2
                // passes through unchanged and also triggers the reason check below.
                if(status==1)
                    form_status=3;
                else if(status==3)
                    form_status=1;

                holder.mStatus.generateFormFromQuestion(form_status);
                if(status==2) {
                    // getString throws when "reason" is absent, and the catch then leaves the icon
                    // hidden.
                    String reason = obj.getString("reason");
                    if (!Constants.TextUtils_isEmpty(reason)) {
                        holder.msg = reason;
                        holder.info.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {

                // Without "employee" the outer catch skips the id, the picture and both text
                // lines, so those views keep whatever a previous binding put there.
                JSONObject lev = obj.getJSONObject("employee");
                try {
                    final JSONArray display_detail = lev.getJSONArray("display_detail");
                        try {
                            // On an empty or too short array, getString throws and the catch
                            // clears that line, so ["Ann"] fills the first line and blanks the
                            // second.
                            if (display_detail.getString(0) != null)
                                holder.mChipData1.setText(display_detail.getString(0));
                        } catch (JSONException e1) {
                            holder.mChipData1.setText("");
                            e1.printStackTrace();
                        }

                        try {
                            if (display_detail.getString(1) != null)
                                holder.mChipData2.setText(display_detail.getString(1));
                        } catch (JSONException e1) {
                            holder.mChipData2.setText("");
                            e1.printStackTrace();
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If "_id" is missing, the image tag below gets whatever holder._id already holds.
                try {
                    holder._id = lev.getString("_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.mProfileImage.setTag(holder._id);
                // The empty default sends rows without "profile_pic" to the placeholder branch.
                String profile_pic = "";
                try {
                    profile_pic = lev.getString("profile_pic");
                } catch (JSONException e) {
                }
                if (!Constants.TextUtils_isEmpty(profile_pic)) {
                    try {
                        Picasso.with(holder.mProfileImage.getContext())
                                .load(profile_pic).placeholder(R.drawable.dashboardprofile)
                                .into(holder.mProfileImage);
                    } catch (Exception e) {
                    }
                } else {
                    // The pending load is cancelled because a recycled view may still have one
                    // running for an earlier row, which would otherwise replace the placeholder
                    // once it finishes.
                    Picasso.with(holder.mProfileImage.getContext()).cancelRequest(holder.mProfileImage);
                    holder.mProfileImage.setImageResource(R.drawable.dashboardprofile);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder.position = position;
        }
        // The base binding runs for every holder, after the peer-specific fields are filled.
        super.onBindViewHolder(viewHolder, position);
    }


    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }


    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TintImageView mProfileImage;
        TextView mChipData1, mChipData2;

        Status mStatus;
        ImageView info;
        String msg;

        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener clickListener) {
            super(itemView, clickListener);
            mProfileImage = itemView.findViewById(R.id.profile_image);
            mChipData1 = itemView.findViewById(R.id.chip_data_1);
            mChipData2 = itemView.findViewById(R.id.chip_data_2);

            mStatus = itemView.findViewById(R.id.status);
            info = itemView.findViewById(R.id.info);
            // msg is read when the icon is clicked, not when the listener is made, so the tooltip
            // shows the reason from the latest binding.
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showToolTip(v,msg);
                }
            });
        }

        @Override
        public void handle(int position, boolean type) {

        }
    }
}
