/*
 * Shows a list of feedback records held as JSONObjects, each row showing who gave the feedback,
 * who received it, how long ago it was given, and which of the kudos, improvement and overall
 * sections apply. onCreateViewHolder inflates the feedback layout, and UserViewHolder looks up its
 * views once per inflated row. onBindViewHolder then reads the record's "given_by" and "emp_id"
 * objects and its flags. Each lookup sits in its own try block, so a missing key skips only that
 * field. When the overall section is present, setColorsState recolours the five rating options so
 * that only the given rating stands out.
 */
package calnonex.android.act_m_performance.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.alerts.DateDifferenceConverter;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * Rows are backed by the base class's data list of JSONObjects, and every position reports the
 * same item view type.
 */
public class Adapter_Others_MY_Team extends BaseRecyclerAdapter<JSONObject> {

    /**
     * View Type for items
     */
    public final int VIEW_TYPE_ITEM = 0;
    /**
     * Current time in seconds, taken once when the adapter is built. Each row's relative time is
     * measured against this instant, not against the moment the row is bound.
     */
    private long curr_date = Calendar.getInstance().getTimeInMillis()/1000;
    /**
     * Filled by setColors; each value stays 0 until that method is called.
     */
    private int green_color, red_color, grey_color;

    public Adapter_Others_MY_Team(RecyclerView recyclerView, List<JSONObject> dataList,
                                  LoadNewData loadNew, ClickListenerInterface.ClickListener callback) {
        super(recyclerView, dataList, loadNew, false, callback);
    }

    /**
     * Stores the colors
     * @param red_color
     * @param green_color
     * @param grey_color
     */
    public void setColors(int red_color, int green_color, int grey_color){
        this.red_color = red_color;
        this.green_color = green_color;
        this.grey_color = grey_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the item type gets the feedback layout. Any other view type that reaches this
        // method is built by the base class.
        if (viewType==VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.lay_feedback_item, parent, false);
            return new UserViewHolder(view, click);
        }
        return super.onCreateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {

            final UserViewHolder userHolder = (UserViewHolder) holder;
            final JSONObject mFeedback = this.data.get(position);

            // Every row uses the "from" and "received on" labels, whatever the record holds.
            userHolder.mFromOrTo.setText(context.getString(R.string.from_));
            userHolder.mReceivedOrGiven.setText(context.getString(R.string.received_on));

            //SENDER
            JSONObject givenBy = new JSONObject();
            // givenBy starts as an empty object, so when "given_by" is missing the lookups below
            // throw JSONException inside their own try blocks instead of failing on a null
            // reference.
            try {
                givenBy = mFeedback.getJSONObject("given_by");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //IMAGE
            try {
                // The sender's "_id" is stored as the image view's tag before any picture is
                // loaded.
                userHolder.profile_image.setTag(givenBy.getString("_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A recycled holder may still have a pending download from its previous row.
            // Cancelling that download and showing the default picture first stops the old row's
            // photo from landing in this one.
            Picasso.with(userHolder.profile_image.getContext()).cancelRequest(userHolder.profile_image);
            userHolder.profile_image.setImageResource(R.drawable.dashboardprofile);
            try {
                // The picture is fetched only for a non-empty URL. Any exception from Picasso is
                // swallowed, and the default picture set above stays.
                if (!Constants.TextUtils_isEmpty(givenBy.getString("profile_pic"))) {
                    try {
                        Picasso.with(userHolder.profile_image.getContext()).load(givenBy.getString("profile_pic"))
                                .placeholder(R.drawable.dashboardprofile)
                                .into(userHolder.profile_image);
                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //PROFILE_LINE_2
            try {
                // The second profile line comes from index 1 of "display_detail". A missing array,
                // or one with fewer than two entries, throws JSONException and the chip is hidden
                // in the catch. Example: ["Engineer"] has no index 1, so chip_data_2 becomes GONE.
                if (!Constants.TextUtils_isEmpty(givenBy.getJSONArray("display_detail").getString(1))) {
                    userHolder.chip_data_2.setVisibility(View.VISIBLE);
                    try {
                        userHolder.chip_data_2.setText(givenBy.getJSONArray("display_detail").getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    userHolder.chip_data_2.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                userHolder.chip_data_2.setVisibility(View.GONE);
                e.printStackTrace();
            }

            //NAME
            try {
                // The sender's name comes from "full_name". Without that key, setText is not
                // called for this chip.
                userHolder.chip_data_1.setText(givenBy.getString("full_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //TIME
            try {
                // feedBack_given_time is divided by 1000 to turn milliseconds into seconds, the
                // same unit as curr_date. For example, 90000 ms becomes 90 s before the difference
                // is taken.
                userHolder.mScheduledOn.setText(DateDifferenceConverter.getDateDifference(curr_date, mFeedback.getLong("feedBack_given_time")/1000, context));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //RECEIVER
            JSONObject empId = new JSONObject();
            try {
                // The receiver is read from "emp_id" with the same empty-object default as the
                // sender, so its lookups below fail one field at a time.
                empId = mFeedback.getJSONObject("emp_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //IMAGE
            try {
                userHolder.to_profile_image.setTag(empId.getString("_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The receiver image is cancelled and reset for the same recycling reason as the
            // sender image. Both calls take the context from profile_image, which belongs to the
            // same item view.
            Picasso.with(userHolder.profile_image.getContext()).cancelRequest(userHolder.to_profile_image);
            userHolder.to_profile_image.setImageResource(R.drawable.dashboardprofile);
            try {
                if (!Constants.TextUtils_isEmpty(empId.getString("profile_pic"))) {
                    try {
                        Picasso.with(userHolder.profile_image.getContext()).load(empId.getString("profile_pic"))
                                .placeholder(R.drawable.dashboardprofile)
                                .into(userHolder.to_profile_image);
                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //PROFILE_LINE_2
            try {
                // The receiver's second line follows the same index-1 rule as the sender's: a
                // short or missing array hides to_chip_data_2.
                if (!Constants.TextUtils_isEmpty(empId.getJSONArray("display_detail").getString(1))) {
                    userHolder.to_chip_data_2.setVisibility(View.VISIBLE);
                    try {
                        userHolder.to_chip_data_2.setText(empId.getJSONArray("display_detail").getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    userHolder.to_chip_data_2.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                userHolder.to_chip_data_2.setVisibility(View.GONE);
                e.printStackTrace();
            }

            //NAME
            try {
                // The receiver's name also comes from "full_name" and is skipped when that key is
                // absent.
                userHolder.to_chip_data_1.setText(empId.getString("full_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //TIME
            try {
                userHolder.mScheduledOn.setText(DateDifferenceConverter.getDateDifference(curr_date, mFeedback.getLong("feedBack_given_time")/1000, context));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //KUDOS
            try {
                // The kudos card is shown only when is_kudos is true, and its description is set
                // only in that case. A missing flag throws, the catch runs, and the card's
                // visibility is not touched.
                if (mFeedback.getBoolean("is_kudos")) {
                    userHolder.mKudos.setVisibility(View.VISIBLE);
                    try {
                        userHolder.mNoteKudos.setText(mFeedback.getString("kudos_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    userHolder.mKudos.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //IMPROVEMENT
            try {
                // The improvement section follows the same flag-then-text pattern as kudos, using
                // is_improvement and improvement_description.
                if (mFeedback.getBoolean("is_improvement")) {
                    userHolder.mImprovement.setVisibility(View.VISIBLE);
                    try {
                        userHolder.mNoteImprovement.setText(mFeedback.getString("improvement_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    userHolder.mImprovement.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //OVERALL
            try {
                // When is_overall is true, the section is shown, its note is filled, and
                // overall_rating is passed to setColorsState. If overall_rating is missing, getInt
                // throws and setColorsState is not called for this row.
                if (mFeedback.getBoolean("is_overall")) {
                    userHolder.mOverall.setVisibility(View.VISIBLE);
                    try {
                        userHolder.mNoteOverall.setText(mFeedback.getString("overall_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //Highlight the given overall rating
                    setColorsState(mFeedback.getInt("overall_rating"), userHolder);
                } else {
                    userHolder.mOverall.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The base class's own binding runs for every holder, after the item fields have been
        // filled.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Resets all rating icons to gray and highlights the one matching the rating in gold
     * @param mRating
     */
    public void setColorsState(int mRating, UserViewHolder holder) {
        // All five options are reset first because holders are recycled; without the reset, a gold
        // highlight from an earlier row would remain. Clearing the filter leaves each icon in its
        // drawable's own colours, while each label turns dark_gray_line.
        holder.mImgUnsatisfactory.setColorFilter(null);
        holder.mTxtUnsatisfactory.setTextColor(context.getResources().getColor(R.color.dark_gray_line));
        holder.mImgPoor.setColorFilter(null);
        holder.mTxtPoor.setTextColor(context.getResources().getColor(R.color.dark_gray_line));
        holder.mImgAverage.setColorFilter(null);
        holder.mTxtAverage.setTextColor(context.getResources().getColor(R.color.dark_gray_line));
        holder.mImgGood.setColorFilter(null);
        holder.mTxtGood.setTextColor(context.getResources().getColor(R.color.dark_gray_line));
        holder.mImgExceptional.setColorFilter(null);
        holder.mTxtExceptional.setTextColor(context.getResources().getColor(R.color.dark_gray_line));
        // Ratings 1 to 5 turn exactly one option gold. Any other value, such as 0 or 6, matches no
        // case and leaves all five in their reset state. Example: a rating of 3 colours the
        // average icon and label.
        switch (mRating) {
            //Unsatisfactory
            case 1:
                holder.mImgUnsatisfactory.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                holder.mTxtUnsatisfactory.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                break;
            //Poor
            case 2:
                holder.mImgPoor.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                holder.mTxtPoor.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                break;
            //Average
            case 3:
                holder.mImgAverage.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                holder.mTxtAverage.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                break;
            //Good
            case 4:
                holder.mImgGood.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                holder.mTxtGood.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                break;
            //Exceptional
            case 5:
                holder.mImgExceptional.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                holder.mTxtExceptional.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                break;
        }
    }

    @Override
    public int getViewType(int position) {
        // Every position reports the item type, so onCreateViewHolder takes its feedback-layout
        // branch for the rows this adapter types.
        return VIEW_TYPE_ITEM;
    }

    /**
     * Caches the feedback layout's views once per inflated row, so binding does not search the
     * view tree again.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mFromOrTo;
        TintImageView profile_image;
        TextView chip_data_1;
        TextView chip_data_2;
        TintImageView to_profile_image;
        TextView to_chip_data_1;
        TextView to_chip_data_2;
        TextView mReceivedOrGiven;
        TextView mScheduledOn;

        CardView mKudos;
        TextView mNoteKudos;

        CardView mImprovement;
        TextView mNoteImprovement;

        LinearLayout mOverall;
        TextView mHowIsPerforming;
        ImageView mImgUnsatisfactory;
        TextView mTxtUnsatisfactory;
        LinearLayout mLayUnsatisfactory;
        ImageView mImgPoor;
        TextView mTxtPoor;
        LinearLayout mLayPoor;
        ImageView mImgAverage;
        TextView mTxtAverage;
        LinearLayout mLayAverage;
        ImageView mImgGood;
        TextView mTxtGood;
        LinearLayout mLayGood;
        ImageView mImgExceptional;
        TextView mTxtExceptional;
        LinearLayout mLayExceptional;
        TextView mNoteOverall;


        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener clickListener) {
            super(itemView, clickListener);
            mFromOrTo = (TextView) itemView.findViewById(R.id.from_or_to);
            profile_image = (TintImageView) itemView.findViewById(R.id.profile_image);
            chip_data_1 = (TextView) itemView.findViewById(R.id.chip_data_1);
            chip_data_2 = (TextView) itemView.findViewById(R.id.chip_data_2);
            to_profile_image = (TintImageView) itemView.findViewById(R.id.to_profile_image);
            to_chip_data_1 = (TextView) itemView.findViewById(R.id.to_chip_data_1);
            to_chip_data_2 = (TextView) itemView.findViewById(R.id.to_chip_data_2);
            mReceivedOrGiven = (TextView) itemView.findViewById(R.id.received_or_given);
            mScheduledOn = (TextView) itemView.findViewById(R.id.scheduled_on);
            mNoteKudos = (TextView) itemView.findViewById(R.id.note_kudos);
            mNoteImprovement = (TextView) itemView.findViewById(R.id.note_improvement);
            mHowIsPerforming = (TextView) itemView.findViewById(R.id.how_is_performing);
            mImgUnsatisfactory = (ImageView) itemView.findViewById(R.id.img_unsatisfactory);
            mTxtUnsatisfactory = (TextView) itemView.findViewById(R.id.txt_unsatisfactory);
            mLayUnsatisfactory = (LinearLayout) itemView.findViewById(R.id.lay_unsatisfactory);
            mImgPoor = (ImageView) itemView.findViewById(R.id.img_poor);
            mTxtPoor = (TextView) itemView.findViewById(R.id.txt_poor);
            mLayPoor = (LinearLayout) itemView.findViewById(R.id.lay_poor);
            mImgAverage = (ImageView) itemView.findViewById(R.id.img_average);
            mTxtAverage = (TextView) itemView.findViewById(R.id.txt_average);
            mLayAverage = (LinearLayout) itemView.findViewById(R.id.lay_average);
            mImgGood = (ImageView) itemView.findViewById(R.id.img_good);
            mTxtGood = (TextView) itemView.findViewById(R.id.txt_good);
            mLayGood = (LinearLayout) itemView.findViewById(R.id.lay_good);
            mImgExceptional = (ImageView) itemView.findViewById(R.id.img_exceptional);
            mTxtExceptional = (TextView) itemView.findViewById(R.id.txt_exceptional);
            mLayExceptional = (LinearLayout) itemView.findViewById(R.id.lay_exceptional);
            mNoteOverall = (TextView) itemView.findViewById(R.id.note_overall);
            mKudos = (CardView) itemView.findViewById(R.id.kudos);
            mImprovement = (CardView) itemView.findViewById(R.id.improvement);
            mOverall = (LinearLayout) itemView.findViewById(R.id.overall);
            // Set once per created view: the shared-with-manager marker is hidden and the receiver
            // block is shown, so every row in this list shows both giver and receiver.
            itemView.findViewById(R.id.shared_with_manager).setVisibility(View.GONE);
            itemView.findViewById(R.id.lay_to).setVisibility(View.VISIBLE);
        }

        /**
         * Selection or action events passed to this holder cause no change to the row.
         */
        @Override
        public void handle(int main_layout, boolean isLongClick) {
        }

    }
}
