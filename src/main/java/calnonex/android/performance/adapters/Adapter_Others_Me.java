/*
 * Renders a list of feedback entries, each a JSONObject, into cards showing who gave the feedback,
 * when it was given, and which of the kudos, improvement and overall sections apply.
 * onCreateViewHolder inflates a card and builds a UserViewHolder that caches the card's child
 * views once. onBindViewHolder reads the item at that position from the inherited data list and
 * fills those views. Every JSON lookup is wrapped on its own, so an absent or mistyped key skips
 * only that field. The overall rating row is drawn by setColorsState, which the bind calls only
 * for entries whose is_overall flag is true, and the time shown is measured against curr_date.
 */
package calnonex.android.performance.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class Adapter_Others_Me extends BaseRecyclerAdapter<JSONObject> {

    /**
     * This is the single view type this adapter produces. getViewType returns it for every
     * position, so any other type value that reaches onCreateViewHolder is handed to the base
     * adapter.
     */
    public final int VIEW_TYPE_ITEM = 0;
    int red_color, green_color, grey_color;

    /**
     * Holds the current time in whole seconds, taken once in the constructor. Each row's age is
     * measured against it, so an adapter that stays alive keeps measuring from its creation time
     * rather than from when the row is drawn.
     */
    long curr_date;

    public Adapter_Others_Me(RecyclerView rv, List<JSONObject> itemList, BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        super(rv, itemList, loadNewData, false, click);

        // Dividing by 1000 turns the Calendar millisecond clock into seconds, the same scaling the
        // bind applies to feedBack_given_time.
        curr_date = Calendar.getInstance().getTimeInMillis() / 1000;
    }

    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color = red_color;
        this.green_color = green_color;
        this.grey_color = grey_color;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        if (type == VIEW_TYPE_ITEM) {
            // The layout is inflated against parent for its layout params but not attached,
            // because RecyclerView adds item views itself.
            View userListView = LayoutInflater.from(context).inflate(R.layout.lay_feedback_item, parent, false);

            holder = new UserViewHolder(userListView, click);
            return holder;
        } else {
            return super.onCreateViewHolder(parent, type);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder new_holder = ((UserViewHolder) holder);
            JSONObject one_question = data.get(position);

            // Both labels use the "from" and "received on" wording for every row this adapter
            // binds.
            new_holder.mFromOrTo.setText(context.getString(R.string.from_));
            new_holder.mReceivedOrGiven.setText(context.getString(R.string.received_on));

            // given_by starts as an empty object. When the key is absent, each lookup below then
            // throws JSONException, which its own block catches, instead of failing with a
            // NullPointerException.
            JSONObject given_by = new JSONObject();
            try {
                given_by = one_question.getJSONObject("given_by");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                new_holder.profile_image.setTag(given_by.getString("_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A recycled holder may still have a Picasso load pending for an earlier item.
            // Cancelling it and resetting to the default drawable first keeps an older picture
            // from landing on this row. It also leaves the default image in place when profile_pic
            // is empty.
            Picasso.with(new_holder.profile_image.getContext()).cancelRequest(new_holder.profile_image);
            new_holder.profile_image.setImageResource(R.drawable.dashboardprofile);

            try {
                if(!Constants.TextUtils_isEmpty(given_by.getString("profile_pic"))) {
                    try {
                        Picasso.with(new_holder.profile_image.getContext())
                        .load(given_by.getString("profile_pic"))
                                .placeholder(R.drawable.dashboardprofile)
                        .into(new_holder.profile_image);
                    } catch (Exception e) {}
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Index 1 is the second entry of display_detail. If the array is absent or has
                // fewer than two entries, the lookup throws and the catch hides the chip, just as
                // an empty value does.
                if(!Constants.TextUtils_isEmpty(given_by.getJSONArray("display_detail").getString(1))) {
                    new_holder.chip_data_2.setVisibility(View.VISIBLE);
                    try {
                        new_holder.chip_data_2.setText(given_by.getJSONArray("display_detail").getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    new_holder.chip_data_2.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                new_holder.chip_data_2.setVisibility(View.GONE);
                e.printStackTrace();
            }

            try {
                new_holder.chip_data_1.setText(given_by.getString("full_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // feedBack_given_time is divided by 1000, the same scaling as curr_date. For
                // example, 1700000000000 becomes 1700000000, so getDateDifference receives both
                // instants on the same scale.
                new_holder.mScheduledOn.setText(DateDifferenceConverter.getDateDifference(curr_date, one_question.getLong("feedBack_given_time") / 1000, context));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Each of the three sections below is set VISIBLE or GONE on a successful read,
                // because holders are reused and a section left visible by an earlier entry would
                // otherwise stay. Each section's description is read only when its flag is true.
                if(one_question.getBoolean("is_kudos")) {
                    new_holder.mKudos.setVisibility(View.VISIBLE);

                    try {
                        new_holder.mNoteKudos.setText(one_question.getString("kudos_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    new_holder.mKudos.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if(one_question.getBoolean("is_improvement")) {
                    new_holder.mImprovement.setVisibility(View.VISIBLE);

                    try {
                        new_holder.mNoteImprovement.setText(one_question.getString("improvement_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    new_holder.mImprovement.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The rating row is recoloured only for overall entries. When is_overall is false,
                // the whole overall section is hidden, so colours left from an earlier binding are
                // not seen.
                if(one_question.getBoolean("is_overall")) {
                    new_holder.mOverall.setVisibility(View.VISIBLE);

                    try {
                        new_holder.mNoteOverall.setText(one_question.getString("overall_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A missing overall_rating reads as 0, so every level is still reset to grey
                    // and none is highlighted.
                    setColorsState(one_question.optInt("overall_rating", 0), new_holder);
                } else {
                    new_holder.mOverall.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Picks one of two string resources for the sharing line, depending on the
                // shared_with_manager flag.
                if(one_question.getBoolean("shared_with_manager")) {
                    new_holder.shared_with_manager.setText(context.getString(R.string.shared_with_manager));
                } else {
                    new_holder.shared_with_manager.setText(context.getString(R.string.shared_with_none));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The base adapter's bind runs after the card is filled, for this holder type and for any
        // other.
        super.onBindViewHolder(holder, position);
    }

    /**
     * First resets all five rating levels to uncoloured icons and dark_gray_line text, then
     * highlights at most one level in yellow_gold. A value of 1 marks Unsatisfactory, rising to 5
     * for Exceptional; for example, 3 tints mImgAverage and mTxtAverage. Any value outside 1 to 5,
     * including 0, leaves every level grey. The reset step is what clears a highlight left on the
     * same holder by an earlier binding.
     */
    public void setColorsState(int selected_pos, UserViewHolder holder) {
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

        switch (selected_pos) {
            case 1:
                holder.mImgUnsatisfactory.setColorFilter(
                        context.getResources().getColor(R.color.yellow_gold));
                holder.mTxtUnsatisfactory.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                break;
            case 2:
                holder.mImgPoor.setColorFilter(
                        context.getResources().getColor(R.color.yellow_gold));
                holder.mTxtPoor.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                break;
            case 3:
                holder.mImgAverage.setColorFilter(
                        context.getResources().getColor(R.color.yellow_gold));
                holder.mTxtAverage.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                break;
            case 4:
                holder.mImgGood.setColorFilter(
                        context.getResources().getColor(R.color.yellow_gold));
                holder.mTxtGood.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                break;
            case 5:
                holder.mImgExceptional.setColorFilter(
                        context.getResources().getColor(R.color.yellow_gold));
                holder.mTxtExceptional.setTextColor(context.getResources().getColor(R.color.yellow_gold));
                break;
        }
    }

    /**
     * Caches the card's child views, looked up once in the constructor, so each bind reuses them
     * instead of searching the view tree. handle has an empty body here.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TextView mFromOrTo;
        TintImageView profile_image;
        TextView chip_data_1;
        TextView chip_data_2;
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
        CardView mKudos;
        CardView mImprovement;
        LinearLayout mOverall;
        TextView shared_with_manager;

        public UserViewHolder(View view, ClickListenerInterface.ClickListener click) {
            super(view, click);

            mFromOrTo = (TextView) view.findViewById(R.id.from_or_to);
            profile_image = (TintImageView) view.findViewById(R.id.profile_image);
            chip_data_1 = (TextView) view.findViewById(R.id.chip_data_1);
            chip_data_2 = (TextView) view.findViewById(R.id.chip_data_2);
            mReceivedOrGiven = (TextView) view.findViewById(R.id.received_or_given);
            mScheduledOn = (TextView) view.findViewById(R.id.scheduled_on);
            mNoteKudos = (TextView) view.findViewById(R.id.note_kudos);
            mNoteImprovement = (TextView) view.findViewById(R.id.note_improvement);
            mHowIsPerforming = (TextView) view.findViewById(R.id.how_is_performing);
            mImgUnsatisfactory = (ImageView) view.findViewById(R.id.img_unsatisfactory);
            mTxtUnsatisfactory = (TextView) view.findViewById(R.id.txt_unsatisfactory);
            mLayUnsatisfactory = (LinearLayout) view.findViewById(R.id.lay_unsatisfactory);
            mImgPoor = (ImageView) view.findViewById(R.id.img_poor);
            mTxtPoor = (TextView) view.findViewById(R.id.txt_poor);
            mLayPoor = (LinearLayout) view.findViewById(R.id.lay_poor);
            mImgAverage = (ImageView) view.findViewById(R.id.img_average);
            mTxtAverage = (TextView) view.findViewById(R.id.txt_average);
            mLayAverage = (LinearLayout) view.findViewById(R.id.lay_average);
            mImgGood = (ImageView) view.findViewById(R.id.img_good);
            mTxtGood = (TextView) view.findViewById(R.id.txt_good);
            mLayGood = (LinearLayout) view.findViewById(R.id.lay_good);
            mImgExceptional = (ImageView) view.findViewById(R.id.img_exceptional);
            mTxtExceptional = (TextView) view.findViewById(R.id.txt_exceptional);
            mLayExceptional = (LinearLayout) view.findViewById(R.id.lay_exceptional);
            mNoteOverall = (TextView) view.findViewById(R.id.note_overall);
            mKudos = (CardView) view.findViewById(R.id.kudos);
            mImprovement = (CardView) view.findViewById(R.id.improvement);
            mOverall = (LinearLayout) view.findViewById(R.id.overall);
            shared_with_manager = (TextView) view.findViewById(R.id.shared_with_manager);
        }

        @Override
        public void handle(int position, boolean isClick) {
        }
    }

    @Override
    public int getViewType(int position) {
        // Every position maps to the single card type.
        return VIEW_TYPE_ITEM;
    }
}
