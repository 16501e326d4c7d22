/*
 * Shows a list of feedback records, each a JSONObject, as cards in a RecyclerView, one card per
 * record for feedback given to another employee. The base adapter holds the data list, the context
 * and the click listener. This class inflates one item layout, fills each card in onBindViewHolder
 * and then calls the base bind. Each card shows the employee's avatar, name and second detail, the
 * time since the feedback was given, optional kudos, improvement and overall-rating sections, and
 * whether the feedback was shared with a manager. Every JSON read has its own try block, so one
 * missing or mistyped key does not stop the later fields from being bound.
 */
package calnonex.android.performance.adapters;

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
 * Binds feedback JSON rows. Every position uses the single item type, and every record is read
 * through the keys used in onBindViewHolder.
 */
public class Adapter_Me_Others extends BaseRecyclerAdapter<JSONObject> {

    /**
     * getViewType returns this for every position. Any other viewType that reaches
     * onCreateViewHolder is handed to the base class.
     */
    public final int VIEW_TYPE_ITEM = 0;
    int red_color, green_color, grey_color;
    /**
     * Seconds since the epoch, taken once when the adapter is built. Every row's elapsed time is
     * measured against this instant, not against the moment the row is bound.
     */
    long curr_date;

    public Adapter_Me_Others(RecyclerView mRecyclerView, List<JSONObject> mData, BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        super(mRecyclerView, mData, loadNewData, false, click);
        // Integer division by 1000L turns milliseconds into whole seconds, for example 5,500 ms
        // becomes 5 s.
        curr_date = Calendar.getInstance().getTimeInMillis()/1000L;
    }

    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color = red_color;
        this.green_color = green_color;
        this.grey_color = grey_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            View v = LayoutInflater.from(context).inflate(R.layout.lay_feedback_item, parent, false);
            return new Adapter_Me_Others.UserViewHolder(v, click);
        } else
            return super.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only item holders are filled here. Every holder type still reaches the base bind at the
        // end.
        if (holder instanceof UserViewHolder) {
            UserViewHolder vh = (UserViewHolder) holder;
            JSONObject jsonObject = data.get(position);

            vh.mFromOrTo.setText(context.getString(R.string.to_));
            vh.mReceivedOrGiven.setText(context.getString(R.string.given_on));

            // Starts as an empty object, so a missing or non-object "emp_id" leaves employee
            // non-null. Each later employee read then throws a JSONException that its own try
            // block catches.
            JSONObject employee = new JSONObject();
            try {
                employee = jsonObject.getJSONObject("emp_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            vh.mReceivedOrGiven.setText(context.getString(R.string.given_on));
            try {

                vh.profile_image.setTag(employee.getString("_id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The holder may be recycled. Cancelling its pending Picasso request stops a slow load
            // meant for an earlier row from landing in this one. Resetting to the default drawable
            // stops a row without a picture from showing the previous row's image.
            Picasso.with(vh.profile_image.getContext()).cancelRequest(vh.profile_image);
            vh.profile_image.setImageResource(R.drawable.dashboardprofile);
            try {
                // A load starts only when the check on "profile_pic" does not report it empty. The
                // inner catch drops any exception from Picasso, which leaves the default drawable
                // in place.
                if(!Constants.TextUtils_isEmpty(employee.getString("profile_pic"))) {
                    try {

                        Picasso.with(vh.profile_image.getContext()).load(employee.getString("profile_pic")).placeholder(R.drawable.dashboardprofile).into(vh.profile_image);

                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Reads index 1, the second entry of "display_detail". A missing array, an array
                // of length 1 (getString(1) throws) or an empty entry all end with the chip set to
                // GONE. For example, ["A"] throws and is caught below.
                if(!Constants.TextUtils_isEmpty(employee.getJSONArray("display_detail").getString(1))) {
                    vh.chip_data_2.setVisibility(View.VISIBLE);
                    try {
                        vh.chip_data_2.setText(employee.getJSONArray("display_detail").getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    vh.chip_data_2.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                vh.chip_data_2.setVisibility(View.GONE);
                e.printStackTrace();
            }
            try {
                // The first chip always shows "full_name". It is filled even when the second chip
                // is hidden.
                vh.chip_data_1.setText(employee.getString("full_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // "feedBack_given_time" is divided by 1000L so that both arguments are in seconds,
                // like curr_date. A record given 3,600,000 ms before the adapter was built passes
                // a gap of 3,600 s to the converter.
                vh.mScheduledOn.setText(DateDifferenceConverter.getDateDifference(curr_date, jsonObject.getLong("feedBack_given_time")/1000L, context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // If "is_kudos" is missing, getBoolean throws and the catch leaves the card's
                // visibility unchanged. The chip above behaves differently, because its catch sets
                // GONE.
                if(jsonObject.getBoolean("is_kudos")) {
                    vh.mKudos.setVisibility(View.VISIBLE);
                    try {
                        vh.mNoteKudos.setText(jsonObject.getString("kudos_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    vh.mKudos.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Uses the same pattern as the kudos card, with the "is_improvement" flag and
                // "improvement_description".
                if(jsonObject.getBoolean("is_improvement")) {
                    vh.mImprovement.setVisibility(View.VISIBLE);
                    try {
                        vh.mNoteImprovement.setText(jsonObject.getString("improvement_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    vh.mImprovement.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The note text is set before the rating is read. A missing "overall_rating" reads
                // as 0, so every level is reset to grey and none is highlighted.
                if(jsonObject.getBoolean("is_overall")) {
                    vh.mOverall.setVisibility(View.VISIBLE);
                    try {
                        vh.mNoteOverall.setText(jsonObject.getString("overall_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // optInt returns 0 when the key is absent or not numeric. Values outside 1 to
                    // 5 match no case in setColorsState.
                    setColorsState(jsonObject.optInt("overall_rating"), vh);
                } else {
                    vh.mOverall.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Chooses between two string resources. If the flag is missing, the catch leaves
                // whatever text the view already holds.
                if(jsonObject.getBoolean("shared_with_manager")) {
                    vh.shared_with_manager.setText(context.getString(R.string.shared_with_manager));
                } else {
                    vh.shared_with_manager.setText(context.getString(R.string.shared_with_none));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Called after the item fields are filled, for item holders and any other holder type
        // alike.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Maps a rating of 1 to 5 onto the five levels in order, from Unsatisfactory to Exceptional,
     * and tints the chosen icon and its label yellow_gold. The reset comes first because holders
     * are reused, so a highlight from an earlier row would otherwise remain. For example, a rating
     * of 4 leaves four levels in dark_gray_line and turns Good gold.
     */
    public void setColorsState(int overall_rating, UserViewHolder vh) {
        // reset every rating to the neutral look, then highlight the selected one
        vh.mImgUnsatisfactory.setColorFilter(null);
        vh.mTxtUnsatisfactory.setTextColor(context.getResources().getColor(R.color.dark_gray_line));
        vh.mImgPoor.setColorFilter(null);
        vh.mTxtPoor.setTextColor(context.getResources().getColor(R.color.dark_gray_line));
        vh.mImgAverage.setColorFilter(null);
        vh.mTxtAverage.setTextColor(context.getResources().getColor(R.color.dark_gray_line));
        vh.mImgGood.setColorFilter(null);
        vh.mTxtGood.setTextColor(context.getResources().getColor(R.color.dark_gray_line));
        vh.mImgExceptional.setColorFilter(null);
        vh.mTxtExceptional.setTextColor(context.getResources().getColor(R.color.dark_gray_line));
        // Each case highlights exactly one level, and break stops the fall-through into the next
        // level. A rating of 0, 6 or a negative number leaves all five levels grey.
        switch (overall_rating) {
            case 1: vh.mImgUnsatisfactory.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                    vh.mTxtUnsatisfactory.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                    break;
            case 2: vh.mImgPoor.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                    vh.mTxtPoor.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                    break;
            case 3: vh.mImgAverage.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                    vh.mTxtAverage.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                    break;
            case 4: vh.mImgGood.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                    vh.mTxtGood.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                    break;
            case 5: vh.mImgExceptional.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                    vh.mTxtExceptional.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                    break;
        }
    }

    @Override
    public int getViewType(int position) {
        // Every position returns the same type, so every row inflates lay_feedback_item.
        return VIEW_TYPE_ITEM;
    }

    /**
     * Looks up every child view once, when the holder is created, so that each bind only sets
     * values and never searches the view tree.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TextView mFromOrTo;
        TintImageView profile_image;
        TextView chip_data_1, chip_data_2;
        TextView mReceivedOrGiven;
        TextView mScheduledOn;
        TextView mNoteKudos;
        TextView mNoteImprovement;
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
        CardView mKudos, mImprovement;
        LinearLayout mOverall;
        TextView shared_with_manager;
        /**
         * Each cast must match the view's type in lay_feedback_item. A different widget type under
         * any of these ids would throw a ClassCastException when the holder is created.
         */
        public UserViewHolder(View v, ClickListenerInterface.ClickListener clickListener) {
            super(v, clickListener);
            mFromOrTo = (TextView) v.findViewById(R.id.from_or_to);
            profile_image = (TintImageView) v.findViewById(R.id.profile_image);
            chip_data_1 = (TextView) v.findViewById(R.id.chip_data_1);
            chip_data_2 = (TextView) v.findViewById(R.id.chip_data_2);
            mReceivedOrGiven = (TextView) v.findViewById(R.id.received_or_given);
            mScheduledOn = (TextView) v.findViewById(R.id.scheduled_on);
            mNoteKudos = (TextView) v.findViewById(R.id.note_kudos);
            mNoteImprovement = (TextView) v.findViewById(R.id.note_improvement);
            mHowIsPerforming = (TextView) v.findViewById(R.id.how_is_performing);
            mImgUnsatisfactory = (ImageView) v.findViewById(R.id.img_unsatisfactory);
            mTxtUnsatisfactory = (TextView) v.findViewById(R.id.txt_unsatisfactory);
			mLayUnsatisfactory = (LinearLayout) v.findViewById(R.id.lay_unsatisfactory);
            mImgPoor = (ImageView) v.findViewById(R.id.img_poor);
            mTxtPoor = (TextView) v.findViewById(R.id.txt_poor);
			mLayPoor = (LinearLayout) v.findViewById(R.id.lay_poor);
            mImgAverage = (ImageView) v.findViewById(R.id.img_average);
            mTxtAverage = (TextView) v.findViewById(R.id.txt_average);
			mLayAverage = (LinearLayout) v.findViewById(R.id.lay_average);
            mImgGood = (ImageView) v.findViewById(R.id.img_good);
            mTxtGood = (TextView) v.findViewById(R.id.txt_good);
			mLayGood = (LinearLayout) v.findViewById(R.id.lay_good);
            mImgExceptional = (ImageView) v.findViewById(R.id.img_exceptional);
            mTxtExceptional = (TextView) v.findViewById(R.id.txt_exceptional);
			mLayExceptional = (LinearLayout) v.findViewById(R.id.lay_exceptional);
            mNoteOverall = (TextView) v.findViewById(R.id.note_overall);
            mKudos = (CardView) v.findViewById(R.id.kudos);
            mImprovement = (CardView) v.findViewById(R.id.improvement);
            mOverall = (LinearLayout) v.findViewById(R.id.overall);
            shared_with_manager = (TextView) v.findViewById(R.id.shared_with_manager);
        }

        /**
         * Overrides the holder's click callback with an empty body, so this holder adds no click
         * behaviour of its own.
         */
        @Override
        public void handle(int position, boolean isLongClick) {}
    }

}
