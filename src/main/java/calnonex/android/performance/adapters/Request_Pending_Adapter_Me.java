/*
 * Shows pending requests as rows with a date, one chip for each employee in "emp_detail", and an
 * optional description icon. Each bind clears the row's chip container and inflates a fresh chip
 * for each employee, so the number of chips follows that row's data even when holders are reused.
 * Each chip shows "full_name", the second "display_detail" entry when non-empty, and the profile
 * picture. Tapping the message icon shows the description as a tooltip.
 */
package calnonex.android.performance.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;

public class Request_Pending_Adapter_Me extends RecyclerView.Adapter<Request_Pending_Adapter_Me.ViewHolder> {
    /**
     * The array is kept as passed, and getItemCount reads its length on each call.
     */
    private JSONArray data;
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mDate;
        LinearLayout mLayMain;
        ImageView mMessage;
        public ViewHolder(View view) {
            super(view);
            mDate = view.findViewById(R.id.date);
            mLayMain = view.findViewById(R.id.lay_main);
            mMessage = view.findViewById(R.id.msg);
            // The tag is read at click time and holds the description that binding set before
            // making the icon visible.
            mMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showToolTip(v,v.getTag().toString());
                }
            });
        }

    }

    public Request_Pending_Adapter_Me(Context context, JSONArray data){
        this.data = data;
        this.context = context;
    }

    @Override
    public Request_Pending_Adapter_Me.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(context).
                inflate(R.layout.lay_pending_request_item_me, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        JSONObject obj = null;
        try {
            obj = (JSONObject) data.get(position);
        } catch (JSONException e) {
        }

        try {
            holder.mDate.setText(obj.getString("req_date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty default means a missing "emp_detail" produces no chips instead of a failed
        // loop.
        JSONArray obj1 = new JSONArray();
        try {
            obj1 = obj.getJSONArray("emp_detail");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The container is cleared because holders are reused: a row first bound to 3 employees
        // and then to 1 shows 1 chip, not 4.
        holder.mLayMain.removeAllViews();

        for (int i=0;obj1.length()>i;i++) {
            View mView = View.inflate(holder.mLayMain.getContext(), R.layout.lay_small_chip_full_info, null);
            TintImageView image = mView.findViewById(R.id.profile_image);
            TextView comp_name = mView.findViewById(R.id.chip_data_1);
            TextView comp_designation = mView.findViewById(R.id.chip_data_2);

            // An entry that is not an object leaves empOBJ empty, so each lookup below fails into
            // its catch and the chip stays blank.
            JSONObject empOBJ = new JSONObject();
            try {
                empOBJ = obj1.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                image.setTag(empOBJ.getString("_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // No cancel or placeholder reset is needed, since each chip view was just inflated
                // and has no earlier load.
                if (!Constants.TextUtils_isEmpty(empOBJ.getString("profile_pic"))) {
                    try {
                        Picasso.with(image.getContext())
                                .load(empOBJ.getString("profile_pic")).placeholder(R.drawable.dashboardprofile)
                                .into(image);
                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The designation is shown only when display_detail has a non-empty second entry;
                // a missing array or index hides it through the catch.
                if (!Constants.TextUtils_isEmpty(empOBJ.getJSONArray("display_detail").getString(1))) {
                    comp_designation.setVisibility(View.VISIBLE);
                    try {
                        comp_designation.setText(empOBJ.getJSONArray("display_detail").getString(1));
                    } catch (JSONException e) {
                        comp_designation.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
                else {
                    comp_designation.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                comp_designation.setVisibility(View.GONE);
                e.printStackTrace();
            }

            try {
                comp_name.setText(empOBJ.getString("full_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }



            holder.mLayMain.addView(mView);
        }

        try {
            // has() guards the lookup and the length check hides empty text; both branches set
            // visibility because holders are reused.
            if (obj.has("description") && obj.getString("description").length()>0) {
                holder.mMessage.setVisibility(View.VISIBLE);
                holder.mMessage.setTag(obj.getString("description"));
            }else {
                holder.mMessage.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.length();
    }
}
