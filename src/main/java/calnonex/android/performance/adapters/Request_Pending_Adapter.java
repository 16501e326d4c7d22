/*
 * Shows pending feedback requests from a JSONArray, one row per request, naming who asked
 * ("req_by") and whom the feedback is about ("req_for", or "Self" when that key is absent).
 * onBindViewHolder reads each part in a separate try block, so a missing key blanks only that
 * part. The give-feedback button's tag holds the JSON object of the person to give feedback on.
 * Its click starts GiveFeedbackActivity with that object's text as the extra "req_for", then calls
 * notifyToFragment.onDataUpdate. A non-empty description goes into the message icon's tag and is
 * shown as a tooltip on click.
 */
package calnonex.android.performance.adapters;

import android.content.Context;
import android.content.Intent;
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
import calnonex.android.performance.NotifyToFragment;
import calnonex.android.performance.activities.GiveFeedbackActivity;

public class Request_Pending_Adapter extends RecyclerView.Adapter<Request_Pending_Adapter.ViewHolder>{
    /**
     * The array is kept as passed; getItemCount reads its length on each call, so changes to it
     * appear after a notify call.
     */
    JSONArray data;
    Context context;
    NotifyToFragment notifyToFragment;
    /**
     * Holds the requester views, the target ("to_") views, the give-feedback button and the
     * message icon.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTitleName,mDate;
        TintImageView profile_image;
        TextView chip_data_1,chip_data_2;
        TextView mTitleName1;
        TintImageView to_profile_image;
        TextView to_chip_data_1,to_chip_data_2;

        TextView mGiveFeedback;
        LinearLayout lay_req_for;
        ImageView mMessage;

        public ViewHolder(View view) {
            super(view);
            mTitleName = view.findViewById(R.id.title_name);
            mDate = view.findViewById(R.id.date);
            profile_image = itemView.findViewById(R.id.profile_image);
            chip_data_1 = itemView.findViewById(R.id.chip_data_1);
            chip_data_2 = itemView.findViewById(R.id.chip_data_2);

            mTitleName1 = view.findViewById(R.id.title_name1);
            to_profile_image = itemView.findViewById(R.id.to_profile_image);
            to_chip_data_1 = itemView.findViewById(R.id.to_chip_data_1);
            to_chip_data_2 = itemView.findViewById(R.id.to_chip_data_2);

            mGiveFeedback=view.findViewById(R.id.give_feedback);
            lay_req_for = view.findViewById(R.id.lay_req_for);
            mMessage = view.findViewById(R.id.msg);
            // The tag is read at click time; binding makes the icon visible only after it has set
            // the tag to a description.
            mMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showToolTip(v,v.getTag().toString());
                }
            });
        }
    }

    public Request_Pending_Adapter(Context context, JSONArray data, NotifyToFragment notifyToFragment) {
        this.data = data;
        this.context = context;
        this.notifyToFragment = notifyToFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        view = LayoutInflater.from(context).
                inflate(R.layout.lay_pending_request_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        JSONObject obj = null;
        try {
            obj = (JSONObject) data.get(position);
        } catch (JSONException e) {
        }

        // Starting from an empty object means a missing "req_by" makes the lookups below throw
        // JSONException, which each catch absorbs, so the rest of the row still binds.
        JSONObject lev = new JSONObject();
        try {
            lev = obj.getJSONObject("req_by");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            holder.profile_image.setTag(lev.getString("_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The pending load is cancelled and the placeholder set before any new load, so a recycled
        // row does not keep or later receive the previous requester's picture.
        Picasso.with(holder.profile_image.getContext()).cancelRequest(holder.profile_image);
        holder.profile_image.setImageResource(R.drawable.dashboardprofile);

        try {
            if (!Constants.TextUtils_isEmpty(lev.getString("profile_pic"))) {
                try {
                    Picasso.with(holder.profile_image.getContext())
                            .load(lev.getString("profile_pic")).placeholder(R.drawable.dashboardprofile)
                            .into(holder.profile_image);
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The second line comes from display_detail[1]: with ["Ann","Engineer"] it shows
            // "Engineer", and it is hidden when the array is missing, shorter than two or the
            // entry is empty.
            if (!Constants.TextUtils_isEmpty(lev.getJSONArray("display_detail").getString(1))) {
                holder.chip_data_2.setVisibility(View.VISIBLE);
                try {
                    holder.chip_data_2.setText(lev.getJSONArray("display_detail").getString(1));
                } catch (JSONException e) {
                    holder.chip_data_2.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }else {
                holder.chip_data_2.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            holder.chip_data_2.setVisibility(View.GONE);
            e.printStackTrace();
        }

        try {
            // The first line uses "full_name", not display_detail[0].
            holder.chip_data_1.setText(lev.getString("full_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            holder.mDate.setText(obj.getString("req_date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The target picture is reset on every bind because the "Self" branch below loads no
        // picture and must not show one from a reused row.
        Picasso.with(holder.to_profile_image.getContext()).cancelRequest(holder.to_profile_image);
        holder.to_profile_image.setImageResource(R.drawable.dashboardprofile);

        if (obj.has("req_for")) {
            try {
                // The tag stores the JSONObject itself; the click handler turns it into JSON text
                // with toString.
                holder.mGiveFeedback.setTag(obj.getJSONObject("req_for"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject empOBJ = new JSONObject();
            try {
                empOBJ = obj.getJSONObject("req_for");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                holder.to_profile_image.setTag(empOBJ.getString("_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // lev is reused for the target, so the picture and text steps below mirror the
                // requester's.
                lev = empOBJ;
                if (!Constants.TextUtils_isEmpty(lev.getString("profile_pic"))) {
                    try {
                        // The request is built from profile_image's context, which works here
                        // because both images belong to the same row, but the picture is loaded
                        // into to_profile_image.
                        Picasso.with(holder.profile_image.getContext())
                                .load(lev.getString("profile_pic")).placeholder(R.drawable.dashboardprofile)
                                .into(holder.to_profile_image);
                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if (!Constants.TextUtils_isEmpty(lev.getJSONArray("display_detail").getString(1))) {
                    holder.to_chip_data_2.setVisibility(View.VISIBLE);
                    try {
                        holder.to_chip_data_2.setText(lev.getJSONArray("display_detail").getString(1));
                    } catch (JSONException e) {
                        holder.to_chip_data_2.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }else {
                    holder.to_chip_data_2.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                holder.to_chip_data_2.setVisibility(View.GONE);
                e.printStackTrace();
            }

            try {
                holder.to_chip_data_1.setText(lev.getString("full_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            // Without "req_for" the request is about the requester, so only the default target
            // picture and no second line is shown.
            holder.to_chip_data_1.setText("Self");
            holder.to_chip_data_2.setVisibility(View.GONE);

            try {
                // With no target, the button carries the requester, so feedback is given about the
                // person who asked.
                holder.mGiveFeedback.setTag(obj.getJSONObject("req_by"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        try {
            // has() avoids an exception on a missing key, and the length check hides an empty
            // description; both branches set visibility because holders are reused.
            if (obj.has("description") && obj.getString("description").length()>0) {
                holder.mMessage.setVisibility(View.VISIBLE);
                holder.mMessage.setTag(obj.getString("description"));
            }else {
                holder.mMessage.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener is set again on every bind and reads the tag at click time, so it always
        // uses the current row's person.
        holder.mGiveFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GiveFeedbackActivity.class);
                // The extra is the JSON text of the tagged object, not an id.
                intent.putExtra("req_for",v.getTag().toString());
                context.startActivity(intent);

                // startActivity only issues the start request, so this update runs right away and
                // not after feedback is sent.
                notifyToFragment.onDataUpdate();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.length();
    }
}
