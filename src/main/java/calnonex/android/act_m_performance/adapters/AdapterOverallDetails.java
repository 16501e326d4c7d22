/*
 * Binds a list of RatingDetails into rows that each show a reviewee and a reviewer with photo and
 * name, the reviewer's relationship label, the overall rating and a promotion recommendation. Only
 * the single item view type is produced here; any other type falls back to the base adapter. Each
 * row's view-details link builds a query string from the reviewee and reviewer ids kept in its
 * holder and passes it, with the row position, to the shared click listener.
 */
package calnonex.android.act_m_performance.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import calnonex.android.R;
import calnonex.android.act_m_performance.others.RatingDetails;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AdapterOverallDetails extends BaseRecyclerAdapter<RatingDetails> {

    /**
     * Keeps at most two decimals and drops trailing zeros: 3.456 shows as "3.46" and 4.0 as "4".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##");
    /**
     * Maps a reviewer_type key to the label shown in the relationship column; an unmapped type
     * gives null from get.
     */
    HashMap<String, String> relationship;
    int red_color, green_color, grey_color;

    public AdapterOverallDetails(RecyclerView mRecycler,
                                 List<RatingDetails> data, LoadNewData load,
                                 ClickListenerInterface.ClickListener click, HashMap<String, String> relationshipType) {
        super(mRecycler, data, load, false, click);
        this.relationship = relationshipType;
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
            View v = LayoutInflater.from(context).inflate(R.layout.lay_item_overall_details, parent, false);
            return new UserViewHolder(v, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder itemHolder = (UserViewHolder) holder;
            RatingDetails ratingDetail = data.get(position);

            // If loading throws, the pending request on this recycled image view is cancelled so
            // an image for an earlier row cannot land on it, and the placeholder is shown.
            try {
                Picasso.with(itemHolder.mProfileImage.getContext())
                        .load(ratingDetail.reviewee.profile_pic)
                        .placeholder(R.drawable.dashboardprofile)
                        .into(itemHolder.mProfileImage);
            } catch (Exception e) {
                Picasso.with(itemHolder.mProfileImage.getContext()).cancelRequest(itemHolder.mProfileImage);
                itemHolder.mProfileImage.setImageResource(R.drawable.dashboardprofile);
            }
            itemHolder.mChipData1.setText(ratingDetail.reviewee.full_name);
            // The ids are kept on the holder because the view-details listener reads them at click
            // time to build its query.
            itemHolder.reviewee = ratingDetail.reviewee._id;

            itemHolder.mProfileImage.setTag(ratingDetail.reviewee._id);


            try {
                Picasso.with(itemHolder.mProfileImageReviwer.getContext())
                        .load(ratingDetail.reviewer.profile_pic)
                        .placeholder(R.drawable.dashboardprofile)
                        .into(itemHolder.mProfileImageReviwer);
            } catch (Exception e) {
                Picasso.with(itemHolder.mProfileImageReviwer.getContext()).cancelRequest(itemHolder.mProfileImageReviwer);
                itemHolder.mProfileImageReviwer.setImageResource(R.drawable.dashboardprofile);
            }
            itemHolder.mChipData1Reviewer.setText(ratingDetail.reviewer.full_name);
            itemHolder.reviewer = ratingDetail.reviewer._id;

            itemHolder.mProfileImageReviwer.setTag(ratingDetail.reviewer._id);

            // The label comes from the map given to the constructor, looked up by this rating's
            // reviewer_type.
            itemHolder.mRelationship.setText(relationship.get(ratingDetail.reviewer_type));

            // An overall_rating of -1 marks a missing rating and shows the "na" string instead of
            // a number.
            if (ratingDetail.overall_rating == -1) {
                itemHolder.mOverallRating.setText(context.getResources().getString(R.string.na));
            } else {
                itemHolder.mOverallRating.setText(decimalFormat.format(ratingDetail.overall_rating));
            }

            // The recommendation stays "na" when the promotion data is null or the reviewer is a
            // direct report; otherwise it is "yes" if either the goal or the competency flag is
            // set, and "no" if neither is.
            String recommendation = context.getResources().getString(R.string.na);
            if (ratingDetail.recommended_for_promotion != null && !ratingDetail.reviewer_type.equals("direct_reports")) {
                if (ratingDetail.recommended_for_promotion.goal || ratingDetail.recommended_for_promotion.competency) {
                    recommendation = context.getResources().getString(R.string.yes);
                } else {
                    recommendation = context.getResources().getString(R.string.no);
                }
            }
            itemHolder.mPromotionRecommendation.setText(recommendation);

            // Stores the bound position so the click listener reports the row this holder
            // currently shows.
            itemHolder.position = position;

        }
        // The base adapter's binding runs after this row's fields are filled, for every holder
        // type.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Holds one row's views plus the reviewee and reviewer ids of the rating last bound to it.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TintImageView mProfileImage;
        TextView mChipData1, mChipData2;
        TintImageView mProfileImageReviwer;
        TextView mChipData1Reviewer, mChipData2Reviewer;
        TextView mRelationship, mOverallRating, mPromotionRecommendation, mViewDetails;
        String reviewee, reviewer;


        public UserViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            mProfileImage = (TintImageView) v.findViewById(R.id.profile_image);
            mChipData1 = (TextView) v.findViewById(R.id.chip_data_1);
            mChipData2 = (TextView) v.findViewById(R.id.chip_data_2);
            mProfileImageReviwer = (TintImageView) v.findViewById(R.id.profile_image_reviwer);
            mChipData1Reviewer = (TextView) v.findViewById(R.id.chip_data_1_reviewer);
            mChipData2Reviewer = (TextView) v.findViewById(R.id.chip_data_2_reviewer);
            mRelationship = (TextView) v.findViewById(R.id.relationship);
            mOverallRating = (TextView) v.findViewById(R.id.overall_rating);
            mPromotionRecommendation = (TextView) v.findViewById(R.id.promotion_recommendation);
            mViewDetails = (TextView) v.findViewById(R.id.view_details);

            mViewDetails.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                     // The relationship is always "manager"; with reviewee "a1" and reviewer "b2"
                     // the query is "?relationship=manager&reviewee=a1&reviewer=b2".
                     String args = "?relationship=manager&reviewee=" + reviewee + "&reviewer=" + reviewer;
                    click.onClicked(v.getId(), args, null, position);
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
