/*
 * Shows review entries from a JSONArray as reviewer cards, using the card_review_as_direct_report
 * layout and one ReviewItemDetails per element during bind. Each bind sets the photo and name, the
 * status icon, and the complete-now, feedback, in-progress, decline and declined chips. It also
 * sets one message line from the status, peer_action, in_duration and acceptance flags. The holder
 * listeners pass the view id, _id, the adapter's relationShip and position to RecyclerItemClick.
 * The decline chip sends its tag instead of the relation.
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

public class AdapterReviewer extends RecyclerView.Adapter<AdapterReviewer.MyViewHolder> {
    private Context context;
    JSONArray array;
    private RecyclerItemClick click;
    String relationShip;
    JSONObject accepted_config ;
    int cycle_status;

    /**
     * relationShip drives the peer-only checks and is also the key read from accepted_config.
     * Because getBoolean is used, a missing or non-boolean key throws, which ends the bind at that
     * check.
     */
    public AdapterReviewer( Context context, JSONArray array, RecyclerItemClick click,  String relationShip, JSONObject accepted_config, int cycle_status) {
        this.context = context;
        this.array = array;
        this.click = click;
        this.relationShip = relationShip;
        this.accepted_config =accepted_config;
        this.cycle_status = cycle_status;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_review_as_direct_report, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // A JSONException skips the rest of this block. Only the position after the catch is still
        // updated, because _id is assigned only inside the try.
        try {
            ReviewItemDetails itemDetails = new ReviewItemDetails(array.getJSONObject(position));
            holder.mProfileImage.setTag(itemDetails.get_id());
            if(!Constants.TextUtils_isEmpty(itemDetails.getProfile_pic())){
                try {
                    Picasso.with(holder.mProfileImage.getContext()).load(itemDetails.getProfile_pic()).placeholder(R.drawable.dashboardprofile).into(holder.mProfileImage);
                }catch (Exception ignored){}

            }else{
                Picasso.with(holder.mProfileImage.getContext()).cancelRequest(holder.mProfileImage);
                holder.mProfileImage.setImageResource(R.drawable.dashboardprofile);
            }
            // The displayed name is also stored as the decline chip's tag, including the fallback
            // label.
            if (!Constants.TextUtils_isEmpty(itemDetails.getChipData1())) {
                holder.mChipData1.setText(itemDetails.getChipData1());
                holder.mDecline.setTag(itemDetails.getChipData1());
            } else {
                holder.mChipData1.setText("Anonymous User");
                holder.mDecline.setTag("Anonymous User");
            }
            holder.mChipData2.setText(itemDetails.getChipData2());
            // The message is hidden first, then up to three checks may show it. Their conditions
            // are mutually exclusive: pending needs no decision yet, rejected needs status 4, and
            // accepted needs status 1 with a decision. So at most one text applies.
            holder.mMessage.setVisibility(View.GONE);

            // Example: status 1 with no decision yet, outside the duration but with cycle_status
            // 3, shows the pending message.
            if(( itemDetails.isIn_duration() || cycle_status==3 ) && itemDetails.getStatus() ==1 && !itemDetails.isHasAccepted() ){
                holder.mMessage.setVisibility(View.VISIBLE);
                holder.mMessage.setText("Pending for Reviewee's acceptance");
            }
            // Status 1 draws icon form 3 with the "Done" tooltip, and status 2 draws form 1 with
            // "Not Started". Other statuses keep the icon's space but leave it invisible.
            if(itemDetails.getStatus()==1 || itemDetails.getStatus() ==2 ){
                holder.mStatus.setVisibility(View.VISIBLE);
                holder.mStatus.generateFormFromQuestion(itemDetails.getStatus()==1 ? 3: 1);
                final String msg = itemDetails.getStatus()==1 ? "Done":
                        "Not Started";
                holder.mStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Constants.showToolTip(view,msg);
                    }
                });
            }else {
                holder.mStatus.setVisibility(View.INVISIBLE);
            }
            if(itemDetails.getStatus()==1){
                holder.mFeedBack.setVisibility(View.VISIBLE);
            }else{
                holder.mFeedBack.setVisibility(View.GONE);
            }
            // Complete-now appears only for status 2 inside the duration, and not when peer_action
            // is 2.
            if(itemDetails.getStatus() ==2 && itemDetails.isIn_duration() && itemDetails.getPeer_action() != 2){
                holder.mCompeteNow.setVisibility(View.VISIBLE);
            }else {
                holder.mCompeteNow.setVisibility(View.GONE);
            }
            // In-progress is visible for every status 4 row. Outside the duration it is disabled,
            // so it does not deliver clicks.
            if(itemDetails.getStatus()==4){
                holder.mInProgress.setVisibility(View.VISIBLE);
                holder.mInProgress.setEnabled(itemDetails.isIn_duration());
            }else {
                holder.mInProgress.setVisibility(View.GONE);
            }

            holder._id = itemDetails.get_id();

            holder.mDeclined.setVisibility(View.GONE);
            // Decline is offered only for peer rows where peer_action is 3 and the review is still
            // at status 2.
            if(relationShip.equals("peer") && itemDetails.getPeer_action()==3 && itemDetails.getStatus()==2){
                holder.mDecline.setVisibility(View.VISIBLE);
            }else{
                holder.mDecline.setVisibility(View.GONE);
            }
            if(relationShip.equals("peer") && itemDetails.getPeer_action()==2){
                holder.mDeclined.setVisibility(View.VISIBLE);
                holder.peer_action_text = itemDetails.getPeer_actionText();
            }else{
                holder.mDeclined.setVisibility(View.GONE);
            }

            // This getBoolean runs on every bind that reaches this point, so a missing relation
            // key throws here, after all the controls above are already set.
            if(accepted_config.getBoolean(relationShip) && itemDetails.getStatus()==4 && itemDetails.isHasAccepted() && !itemDetails.isAccepted()){
                holder.mMessage.setVisibility(View.VISIBLE);
                holder.mMessage.setText("Rejected by Reviewee");
            }

            if(accepted_config.getBoolean(relationShip) && itemDetails.getStatus()==1 && itemDetails.isHasAccepted() && itemDetails.isAccepted()){
                holder.mMessage.setVisibility(View.VISIBLE);
                holder.mMessage.setText("Accepted by Reviewee");
            }

        } catch (JSONException e) {
            e.printStackTrace();

            e.printStackTrace();
        }
        // Assigned outside the try, so it is updated even when a JSONException cut the bind short.
        holder.position = position;
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list.
        if(array!=null){
            return array.length();
        }else{
            return 0;
        }

    }

    /**
     * This is an inner class, so its listeners read the adapter's current relationShip and click
     * callback at click time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TintImageView mProfileImage;
        TextView mChipData1,
                 mChipData2;
        Status mStatus;
        Chip mCompeteNow,
                mFeedBack,
                mInProgress;
        TextView mMessage;
        String _id;
        int position;
        String peer_action_text;
        Chip mDecline;
        LinearLayout mDeclined;

        public MyViewHolder( View itemView) {
            super(itemView);
            mProfileImage = itemView.findViewById(R.id.profile_image);
            mChipData1 = itemView.findViewById(R.id.chip_data_1);
            mChipData2 = itemView.findViewById(R.id.chip_data_2);
            mStatus = itemView.findViewById(R.id.status);
            mCompeteNow = itemView.findViewById(R.id.compete_now);
            mFeedBack = itemView.findViewById(R.id.view_feedback);
            mInProgress = itemView.findViewById(R.id.in_progress);
            mMessage = itemView.findViewById(R.id.message);
            mDecline = itemView.findViewById(R.id.decline);
            mDeclined = itemView.findViewById(R.id.declined);
            // The listeners are attached once per holder and read _id and position at click time,
            // so they always reflect the most recent bind.
            mCompeteNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onRecyclerItemClick(view.getId(), _id, relationShip, position);
                }
            });
            mFeedBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onRecyclerItemClick(view.getId(), _id, relationShip, position);
                }
            });

            mInProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onRecyclerItemClick(view.getId(), _id, relationShip, position);
                }
            });
            // the decline chip's tag holds the displayed user name
            mDecline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onRecyclerItemClick(view.getId(), _id, view.getTag().toString(), position);
                }
            });

            // Shows peer_action_text, which is set only on binds where the declined marker is
            // visible.
            mDeclined.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showToolTip(v, peer_action_text);

                }
            });
        }
    }
}
