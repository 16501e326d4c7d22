/*
 * Binds each element of a JSON array to a row with two text chips and a profile picture;
 * BottomFragment uses it for its list. Each element is read as an object. The first two entries of
 * its display_detail array fill the chips, profile_pic is loaded with Picasso, and _id is stored
 * as the picture's tag. Missing fields fall back to empty strings instead of failing the bind.
 */
package calnonex.android.customComponents.bottom_fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class Status_Adapter extends RecyclerView.Adapter<Status_Adapter.ViewHolder> {

    /**
     * The same array instance the fragment parsed; getItemCount follows its length.
     */
    JSONArray data;
    Context context;

    public Status_Adapter(Context applicationContext, JSONArray data) {
        this.data = data;
        this.context = applicationContext;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView chip_data_1;
        public TextView chip_data_2;
        ImageView profile_image;

        public ViewHolder(View itemView) {
            super(itemView);
            chip_data_1 = (TextView) itemView.findViewById(R.id.chip_data_1);
            chip_data_2 = (TextView) itemView.findViewById(R.id.chip_data_2);
            profile_image = (ImageView) itemView.findViewById(R.id.profile_image);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.adap_m_status_bottom_sheet, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject jsonObject = null;
        String display_data_1 = "", display_data_2 = "", profile_pic = "", _id = "";
        try {
            jsonObject = (JSONObject) this.data.get(position);
        } catch (JSONException e) {

        }

        try {
            JSONArray display_detail = jsonObject.getJSONArray("display_detail");
            try {
                display_data_1 = (String) display_detail.get(0);
            } catch (JSONException e) {

            }
            try {
                display_data_2 = (String) display_detail.get(1);
            } catch (Exception e) {

            }
        } catch (Exception e) {

        }
        holder.chip_data_1.setText(display_data_1);
        holder.chip_data_2.setText(display_data_2);
        try {
            profile_pic = jsonObject.getString("profile_pic");
        } catch (JSONException e) {

        }
        // Resetting to the default drawable first matters because holders are recycled. Without
        // it, a row with no picture would keep the previous row's image.
        holder.profile_image.setImageResource(R.drawable.dashboardprofile);
        // Picasso also shows the default drawable while loading. An empty URL skips the request
        // entirely.
        if (!Constants.TextUtils_isEmpty(profile_pic)) {
            try {
                Picasso.with(holder.profile_image.getContext())
                        .load(profile_pic)
                        .placeholder(R.drawable.dashboardprofile)
                        .into(holder.profile_image);
            } catch (Exception e) {

            }
        }
        try {
            _id = jsonObject.getString("_id");
        } catch (JSONException e) {

        }
        // An element without _id gets an empty tag, so anything reading the tag sees "" rather
        // than an id left from an earlier row.
        holder.profile_image.setTag(_id);
    }

    @Override
    public int getItemCount() {
        return this.data.length();
    }
}
