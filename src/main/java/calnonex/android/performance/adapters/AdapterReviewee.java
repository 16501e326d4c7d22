/*
 * Shows review entries from a JSONArray as reviewee cards, wrapping each element in a
 * ReviewItemDetails during bind. Each bind sets the photo, name and status icon, then chooses
 * which view-feedback, accept, decline, declined and in-progress controls appear, based on the
 * item's status and flags, the relation string, accepted_config and cycle_status. The holder
 * stores the position, _id and relation at the end of a successful bind. Its chip listeners pass
 * these values, with the clicked view's id, to RecyclerItemClick, so a click reports whatever the
 * most recent bind stored. The item count is the array length, or 0 when the array is null.
 */
package calnonex.android.performance.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.customComponents.status.Status;
import calnonex.android.performance.Components.ReviewItemDetails;
import calnonex.android.performance.interfaces.RecyclerItemClick;

public class AdapterReviewee extends RecyclerView.Adapter<AdapterReviewee.MyViewHolder> {

    private Context context;
    private JSONArray array;
    private RecyclerItemClick click;
    String relation;
    JSONObject accepted_config;
    int cycle_status;

    /**
     * accepted_config is looked up by the relation string with optBoolean, so a missing key counts
     * as false. A cycle_status of 3 lets Accept and Decline appear even outside the item's
     * duration.
     */
    public AdapterReviewee( Context context, JSONArray array, RecyclerItemClick click, String relation, JSONObject accepted_config,int cycle_status ) {
        this.context = context;
        this.array = array;
        this.click = click;
        this.relation = relation;
        this.accepted_config =accepted_config;
        this.cycle_status = cycle_status;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reviewee_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // A JSONException from getJSONObject ends this bind early. The catch then points the
        // holder at this position with no _id and hides its clickable chips.
        try {
            ReviewItemDetails itemDetails = new ReviewItemDetails(array.getJSONObject(position));
            // The image view's tag is set to the item's _id.
            holder.mProfileImage.setTag(itemDetails.get_id());
            // With no picture URL, any pending Picasso load on this recycled view is cancelled
            // first, so it cannot later overwrite the placeholder with an earlier row's image.
            if(!Constants.TextUtils_isEmpty(itemDetails.getProfile_pic())){
                try {
                    // Exceptions from the load are swallowed, which leaves the placeholder or the
                    // earlier image in place.
                    Picasso.with(holder.mProfileImage.getContext()).load(itemDetails.getProfile_pic()).placeholder(R.drawable.dashboardprofile).into(holder.mProfileImage);
                }catch (Exception ignored){}

            }else{
                Picasso.with(holder.mProfileImage.getContext()).cancelRequest(holder.mProfileImage);
                holder.mProfileImage.setImageResource(R.drawable.dashboardprofile);
            }
            if (!Constants.TextUtils_isEmpty(itemDetails.getChipData1())) {
                holder.mChipData1.setText(itemDetails.getChipData1());
            } else {
                // A missing or empty name falls back to a fixed label.
                holder.mChipData1.setText("Anonymous User");
            }
            holder.mChipData2.setText(itemDetails.getChipData2());
            int status = itemDetails.getStatus();
            // Status 1 draws the icon with form 3 and the "Done" tooltip, and status 2 draws form
            // 1 with "Not Started". Any other status hides the icon with INVISIBLE, which keeps
            // its space in the layout.
            if(status==1 || status ==2 ){
                holder.mStatus.setVisibility(View.VISIBLE);
                holder.mStatus.generateFormFromQuestion(status==1 ? 3: 1);
                final String msg = status==1 ? "Done":
                        "Not Started";
                holder.mStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constants.showToolTip(v, msg);
                    }
                });
            }else {
                holder.mStatus.setVisibility(View.INVISIBLE);
            }

            // Finished reviews show the feedback chip. Until the review is released to the
            // reviewee, the chip is disabled and dimmed to half alpha, and the pending-admin note
            // is shown.
            if(status==1){
                holder.mViewFeedback.setVisibility(View.VISIBLE);

                if(!itemDetails.isReleased_to_reviewee()){
                    holder.mViewFeedback.setEnabled(false);
                    holder.mViewFeedback.setAlpha(0.5f);
                    holder.pending_for_admin_action.setVisibility(View.VISIBLE);
                }else{
                    holder.mViewFeedback.setEnabled(true);
                    holder.mViewFeedback.setAlpha(1);
                    holder.pending_for_admin_action.setVisibility(View.GONE);
                }
            }else{
                holder.mViewFeedback.setVisibility(View.GONE);
                holder.pending_for_admin_action.setVisibility(View.GONE);
            }

            // peer_action_text is updated only on this branch, and the mDeclined tooltip listener
            // reads it.
            if(relation.equals("peer") && itemDetails.getPeer_action()==2){
                holder.mDeclined.setVisibility(View.VISIBLE);
                holder.peer_action_text = itemDetails.getPeer_actionText();
            }else{
                holder.mDeclined.setVisibility(View.GONE);
            }


            // Example: relation "peer", accepted_config {"peer":true}, status 1, released, not yet
            // accepted, in_duration false and cycle_status 3 gives enabled Accept and Decline
            // chips. If the relation key is missing from accepted_config, this branch is never
            // taken.
            if((accepted_config.optBoolean(relation) && ( itemDetails.isIn_duration() || cycle_status==3 ) && status ==1 && itemDetails.isReleased_to_reviewee() && !itemDetails.isHasAccepted()) ){
                holder.mAccept.setVisibility(View.VISIBLE);
                holder.mAccept.setText("Accept");
                holder.mAccept.setEnabled(true);
                holder.mReject.setVisibility(View.VISIBLE);
                holder.mReject.setText("Decline");
                holder.mReject.setEnabled(true);
            }else {
                holder.mAccept.setVisibility(View.GONE);
                holder.mReject.setVisibility(View.GONE);
            }

            // This block runs after the one above and overrides it once the reviewee has decided.
            // "Accepted" shows disabled only for status 1 with accepted true. "Declined" shows
            // disabled only for status 4 with accepted false. For example, status 4 with
            // hasAccepted true and accepted false hides Accept and shows "Declined".
            if(accepted_config.optBoolean(relation) && itemDetails.isHasAccepted()){
                if(status==1 && itemDetails.isAccepted()){
                    holder.mAccept.setVisibility(View.VISIBLE);
                    holder.mAccept.setText("Accepted");
                    holder.mAccept.setEnabled(false);
                }else{
                    holder.mAccept.setVisibility(View.GONE);
                }
                if(status ==4 && !itemDetails.isAccepted()){
                    holder.mReject.setVisibility(View.VISIBLE);
                    holder.mReject.setText("Declined");
                    holder.mReject.setEnabled(false);
                }else{
                    holder.mReject.setVisibility(View.GONE);
                }
            }

            // In-progress shows for status 4 inside the duration, unless the reviewee has decided
            // and declined (hasAccepted true, accepted false).
            if(status==4 && itemDetails.isIn_duration() && (!itemDetails.isHasAccepted() || itemDetails.isAccepted())){
                holder.mInProgress.setVisibility(View.VISIBLE);
            }else {
                holder.mInProgress.setVisibility(View.GONE);
            }

            // These fields are assigned last and read by the chip listeners at click time.
            holder.position = position;
            holder._id = itemDetails.get_id();
            holder.relationShip = relation;

        } catch (JSONException e) {
            e.printStackTrace();
            holder.position = position;
            holder._id = null;
            holder.relationShip = relation;
            holder.mViewFeedback.setVisibility(View.GONE);
            holder.mAccept.setVisibility(View.GONE);
            holder.mReject.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list instead of throwing.
        if(array!=null)
            return array.length();
        else
            return 0;
    }

    /**
     * This is an inner class, so its listeners reach the adapter's click callback. The position,
     * _id and relationShip fields hold the values written by the last bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TintImageView mProfileImage;
        TextView mChipData1,
                 mChipData2;
        Status mStatus;
        Chip mViewFeedback,
                mAccept,
                mReject;
        TextView pending_for_admin_action, mInProgress ;
        int position;
        String _id;
        String peer_action_text;

        String relationShip;
        TextView mProvided;
        LinearLayout mDeclined;

        public MyViewHolder( View itemView) {
            super(itemView);

            mProfileImage = itemView.findViewById(R.id.profile_image);
            mChipData1 = itemView.findViewById(R.id.chip_data_1);
            mChipData2 = itemView.findViewById(R.id.chip_data_2);
            mStatus = itemView.findViewById(R.id.status);
            mViewFeedback = itemView.findViewById(R.id.view_feedback);
            pending_for_admin_action = itemView.findViewById(R.id.pending_for_admin_action);
            mInProgress = itemView.findViewById(R.id.in_progress);
            mProvided = itemView.findViewById(R.id.provided);
            mDeclined = itemView.findViewById(R.id.declined);
            mAccept = itemView.findViewById(R.id.accept);
            mReject = itemView.findViewById(R.id.reject);
            // All three action chips send the same arguments; the receiver tells them apart only
            // by view.getId().
            mViewFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onRecyclerItemClick(view.getId(), _id, relationShip, position);
                }
            });
            mAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onRecyclerItemClick(view.getId(), _id, relationShip, position);
                }
            });

            mReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onRecyclerItemClick(view.getId(), _id, relationShip, position);
                }
            });
            // Shows the text saved by the last peer bind. For other rows this chip is hidden.
            mDeclined.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showToolTip(v, peer_action_text);

                }
            });

        }
    }

}
