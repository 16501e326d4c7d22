/*
 * Shows recruitment candidates as cards built from raw JSON rows. Each bind wraps the row's
 * JSONObject in CandidateDetails and copies the name, current stage and status text into a
 * UserViewHolder. For referred candidates it also copies the referrer's picture, id and two detail
 * chips. Every row uses one layout, so getViewType always returns the single item type, and any
 * other type is left to the base adapter. A tap on the card reports the tapped view id and the
 * bound position through the shared ClickListener, and the base adapter's own binding runs after
 * the row fields are filled.
 */
package calnonex.android.act_recruitment.adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_recruitment.recruitment_components.CandidateDetails;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * Adapter over raw JSONObject rows, which are turned into CandidateDetails at bind time rather
 * than parsed once up front.
 */
public class JobCandidateDetailsAdapter extends BaseRecyclerAdapter<JSONObject> {

    /**
     * The only view type this adapter inflates itself, returned by getViewType for every position.
     */
    public final int VIEW_TYPE_ITEM = 0;

    public JobCandidateDetailsAdapter(RecyclerView view, List<JSONObject> data, LoadNewData loadNewData, boolean canLoadNewData, ClickListenerInterface.ClickListener click) {
        super(view, data, loadNewData, canLoadNewData, click);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item type inflates the candidate card with attachToRoot false, because RecyclerView
        // attaches the view itself; unknown types go to BaseRecyclerAdapter.
        switch (viewType) {
            case VIEW_TYPE_ITEM:
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_recruitment_candidate_lay, parent, false);
                return new UserViewHolder(itemView, click);
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {

            // A new CandidateDetails wraps this position's JSON on each bind, so a scroll back to
            // a row reads its JSON again.
            CandidateDetails candidateDetails = new CandidateDetails(data.get(position));
            UserViewHolder userViewHolder = (UserViewHolder) holder;

            // Empty names show "N/A", so a recycled holder never keeps the previous candidate's
            // title.
            if (!Constants.TextUtils_isEmpty(candidateDetails.getCandidate())) {
                userViewHolder.mTitle.setText(candidateDetails.getCandidate());
            } else {
                userViewHolder.mTitle.setText("N/A");
            }

            // The referrer image, tag and chips are cleared first, then written only for referred
            // candidates.
            Picasso.with(userViewHolder.mProfileImage.getContext()).cancelRequest(userViewHolder.mProfileImage);
            userViewHolder.mProfileImage.setImageResource(R.drawable.dashboardprofile);
            userViewHolder.mProfileImage.setTag(null);
            userViewHolder.mChipData1.setText("");
            userViewHolder.mChipData2.setText("");
            if (candidateDetails.is_refer()) {

                {
                    // Image load errors are swallowed, and the placeholder stays.
                    if (!Constants.TextUtils_isEmpty(candidateDetails.getRef_profile_pic())) {
                        try {
                            Picasso.with(userViewHolder.mProfileImage.getContext()).load(candidateDetails.getRef_profile_pic()).placeholder(R.drawable.dashboardprofile).into(userViewHolder.mProfileImage);
                        } catch (Exception e) {
                        }
                    }
                    if (!Constants.TextUtils_isEmpty(candidateDetails.getRef_id())) {
                        // The referrer id is kept as the image's tag, and code that reads that tag
                        // gets the referrer of the row now bound. The tag was set to null above,
                        // so non-referred rows carry no tag.
                        userViewHolder.mProfileImage.setTag(candidateDetails.getRef_id());
                    }
                    // Each chip has its own try, so a display-detail array with one entry still
                    // fills the first chip. A missing second entry leaves chip two empty.
                    try {
                        userViewHolder.mChipData1.setText(candidateDetails.getRef_display_detail().getString(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        userViewHolder.mChipData2.setText(candidateDetails.getRef_display_detail().getString(1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Same "N/A" fallback as the title, for the current stage name.
            if (!Constants.TextUtils_isEmpty(candidateDetails.getStage_name())) {
                userViewHolder.mCurrentStage.setText(candidateDetails.getStage_name());
            } else {
                userViewHolder.mCurrentStage.setText("N/A");
            }

            // The numeric status indexes the application_status string array, and out-of-range
            // values show "N/A". For example, with a four-entry array, status 3 picks the last
            // label, while 4 or -1 gives "N/A".
            try {
                String[] status = context.getResources().getStringArray(R.array.application_status);
                int statusIndex = candidateDetails.getStatus();
                userViewHolder.mStatus.setText(statusIndex >= 0 && statusIndex < status.length ? status[statusIndex] : "N/A");
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // common items
            userViewHolder.position = position;
        }

        // Runs for every holder type, including those the base adapter created, after the
        // row-specific fields are set.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Holds the views of one candidate card and wires its click once, when the holder is created.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        CardView mMainLayout;
        TextView mTitle;
        TintImageView mProfileImage;
        TextView mChipData1;
        TextView mChipData2;
        TextView mCurrentStage;
        TextView mStatus;

        public UserViewHolder(View v, final ClickListenerInterface.ClickListener click) {
            super(v, click);
            mTitle = v.findViewById(R.id.title);
            mProfileImage = v.findViewById(R.id.profile_image);
            mChipData1 = v.findViewById(R.id.chip_data_1);
            mChipData2 = v.findViewById(R.id.chip_data_2);
            mCurrentStage = v.findViewById(R.id.current_stage);
            mStatus = v.findViewById(R.id.status);
            mMainLayout = v.findViewById(R.id.main_layout);


            // The card listener reports the tapped view's id with the holder's _id and position as
            // they are at tap time, so it follows whichever row was bound last.
            mMainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClicked(v.getId(), _id, null, position);
                }
            });
        }

        /**
         * These rows have no response handling, so the callback does nothing.
         */
        @Override
        public void handle(int responseCode, boolean bulkInsert) {

        }
    }
}
