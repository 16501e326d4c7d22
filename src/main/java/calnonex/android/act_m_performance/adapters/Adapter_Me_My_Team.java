/*
 * Shows feedback entries, one JSONObject per row, with the employee's photo, name and a second
 * detail, how long ago the feedback was given, and up to three optional sections: kudos,
 * improvement and an overall rating. curr_date is taken once, in seconds, when the adapter is
 * built, and every row's relative time is measured against it. onBindViewHolder reads the nested
 * "emp_id" object for the person and the outer object for the time and section flags. Each read
 * sits in its own try block, so a missing key affects only that part of the row. setColorsState
 * highlights one of five rating icons and labels after resetting all five.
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

public class Adapter_Me_My_Team extends BaseRecyclerAdapter<JSONObject> {
    public Adapter_Me_My_Team(RecyclerView rv, List<JSONObject> list
            , BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener clickListener) {
        super(rv, list, loadNewData, false, clickListener);
        // Seconds since the epoch, taken here once and not updated by onBindViewHolder.
        curr_date=Calendar.getInstance().getTimeInMillis()/1000;
    }

    int red_color,green_color
            ,grey_color;

    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color=red_color;
        this.green_color=green_color;
        this.grey_color=grey_color;
    }

    public final int VIEW_TYPE_ITEM=0;

    /**
     * Returns one type for every index, so every data row inflates lay_feedback_item.
     */
    @Override
    public int getViewType(int data_index) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        if(viewType==VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.lay_feedback_item,parent,false);
            return new UserViewHolder(view,click);
        }
        // Any other view type is handled by the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Epoch seconds set in the constructor and passed as the "now" side of every relative time.
     */
    long curr_date;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserViewHolder) {
            final UserViewHolder mHolder = (UserViewHolder) holder;
            JSONObject obj  = data.get(position);

            // Both direction labels are fixed strings and are set again on every bind.
            mHolder.mFromOrTo.setText(context.getString(R.string.to_));

            // Starts as an empty object, so a missing "emp_id" makes each read below throw a
            // caught JSONException instead of hitting a null reference.
            JSONObject emp_obj=new JSONObject();
            try {
                emp_obj = obj.getJSONObject("emp_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mHolder.mReceivedOrGiven.setText(context.getString(R.string.given_on));

            try {
                mHolder.profile_image.setTag(emp_obj.getString("_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Cancels any load still pending for this recycled image view and resets it to the
                // default picture first, so an earlier request cannot leave another person's photo
                // here.
                Picasso.with(mHolder.profile_image.getContext()).cancelRequest(mHolder.profile_image);
                mHolder.profile_image.setImageResource(R.drawable.dashboardprofile);
                // Loads only when Constants.TextUtils_isEmpty reports the URL as not empty. If the
                // "profile_pic" key is missing, the read throws and the default picture stays.
                if(!Constants.TextUtils_isEmpty(emp_obj.getString("profile_pic"))) {
                    try {
                        // Any exception from the load is caught, and the row keeps the default
                        // picture.
                        Picasso.with(mHolder.profile_image.getContext()).load(emp_obj.getString("profile_pic")).placeholder(R.drawable.dashboardprofile).into(mHolder.profile_image);
                    } catch (Exception e) {

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Element 1 of display_detail fills the second chip. JSONArray.getString throws
                // when the array is absent or has fewer than two entries, and the catch below
                // hides the chip in that case.
                if(Constants.TextUtils_isEmpty(emp_obj.getJSONArray("display_detail").getString(1))) {
                    mHolder.chip_data_2.setVisibility(View.GONE);
                } else {
                    mHolder.chip_data_2.setVisibility(View.VISIBLE);
                    try {
                        mHolder.chip_data_2.setText(emp_obj.getJSONArray("display_detail").getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                // The chip is hidden on error too, so a recycled row does not keep the previous
                // person's detail.
                mHolder.chip_data_2.setVisibility(View.GONE);
                e.printStackTrace();
            }
            try {
                // If "full_name" is missing, the first chip keeps the text it had before.
                mHolder.chip_data_1.setText(emp_obj.getString("full_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                // feedBack_given_time is divided by 1000 to bring it from milliseconds to seconds
                // like curr_date. For example, 1,000,000,000,000 becomes 1,000,000,000.
                mHolder.mScheduledOn.setText(DateDifferenceConverter.getDateDifference(curr_date,obj.getLong("feedBack_given_time")/1000,context));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Each of the three sections is shown only when its flag is true. A missing flag
                // throws before the visibility is set, so the section keeps the visibility of the
                // recycled view.
                if(obj.getBoolean("is_kudos")) {
                    mHolder.mKudos.setVisibility(View.VISIBLE);
                    try {
                        mHolder.mNoteKudos.setText(obj.getString("kudos_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHolder.mKudos.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if(obj.getBoolean("is_improvement")) {
                    mHolder.mImprovement.setVisibility(View.VISIBLE);
                    try {
                        mHolder.mNoteImprovement.setText(obj.getString("improvement_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHolder.mImprovement.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                if(obj.getBoolean("is_overall")) {
                    mHolder.mOverall.setVisibility(View.VISIBLE);
                    try {
                        mHolder.mNoteOverall.setText(obj.getString("overall_description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The rating is applied only when the overall section is visible. A missing
                    // "overall_rating" throws after the note text has already been set.
                    setColorsState(obj.getInt("overall_rating"),mHolder);
                } else {
                    mHolder.mOverall.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Resets all five rating icons and labels to no tint and dark grey, then colors the one
     * matching mPos gold. For example, 3 highlights average. Values outside 1 to 5 leave all five
     * grey. The reset keeps a reused holder from showing the previous row's rating.
     */
    private void setColorsState(final int mPos,UserViewHolder mHolder) {
        mHolder.mImgUnsatisfactory.setColorFilter(null);
        mHolder.mTxtUnsatisfactory.setTextColor(context.getResources().getColor(R.color.dark_gray_line));

        mHolder.mImgPoor.setColorFilter(null);
        mHolder.mTxtPoor.setTextColor(context.getResources().getColor(R.color.dark_gray_line));

        mHolder.mImgAverage.setColorFilter(null);
        mHolder.mTxtAverage.setTextColor(context.getResources().getColor(R.color.dark_gray_line));

        mHolder.mImgGood.setColorFilter(null);
        mHolder.mTxtGood.setTextColor(context.getResources().getColor(R.color.dark_gray_line));

        mHolder.mImgExceptional.setColorFilter(null);
        mHolder.mTxtExceptional.setTextColor(context.getResources().getColor(R.color.dark_gray_line));

        switch (mPos) {
            case 1: {
                mHolder.mImgUnsatisfactory.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                mHolder.mTxtUnsatisfactory.setTextColor(context.getResources().getColor(R.color.yellow_gold));
            }break;
            case 2: {
                mHolder.mImgPoor.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                mHolder.mTxtPoor.setTextColor(context.getResources().getColor(R.color.yellow_gold));
            }break;
            case 3: {
                mHolder.mImgAverage.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                mHolder.mTxtAverage.setTextColor(context.getResources().getColor(R.color.yellow_gold));
            }break;
            case 4: {
                mHolder.mImgGood.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                mHolder.mTxtGood.setTextColor(context.getResources().getColor(R.color.yellow_gold));
            }break;
            case 5: {
                mHolder.mImgExceptional.setColorFilter(context.getResources().getColor(R.color.yellow_gold));
                mHolder.mTxtExceptional.setTextColor(context.getResources().getColor(R.color.yellow_gold));
            }break;
        }
    }

    /**
     * Holder for one feedback row. Its views are looked up once, here, and filled on each bind.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mFromOrTo
                ,chip_data_1
                ,chip_data_2
                ,mReceivedOrGiven
                ,mScheduledOn
                ,mNoteKudos
                ,mNoteImprovement
                ,mHowIsPerforming
                ,mTxtUnsatisfactory
                ,mTxtPoor
                ,mTxtAverage
                ,mTxtGood
                ,mTxtExceptional
                ,mNoteOverall;

        TintImageView profile_image;

        ImageView mImgUnsatisfactory
                ,mImgPoor
                ,mImgAverage
                ,mImgGood
                ,mImgExceptional;

        LinearLayout mLayUnsatisfactory;
        LinearLayout mLayPoor;
        LinearLayout mLayAverage;
        LinearLayout mLayGood;
        LinearLayout mLayExceptional;

        LinearLayout mOverall;

        CardView mKudos;
        CardView mImprovement;

        public UserViewHolder(View v, ClickListenerInterface.ClickListener clickListener) {
            super(v, clickListener);
            mFromOrTo=v.findViewById(R.id.from_or_to);
            profile_image=v.findViewById(R.id.profile_image);
            chip_data_1=v.findViewById(R.id.chip_data_1);
            chip_data_2=v.findViewById(R.id.chip_data_2);
            mReceivedOrGiven=v.findViewById(R.id.received_or_given);
            mScheduledOn=v.findViewById(R.id.scheduled_on);
            mNoteKudos=v.findViewById(R.id.note_kudos);
            mNoteImprovement=v.findViewById(R.id.note_improvement);
            mHowIsPerforming=v.findViewById(R.id.how_is_performing);
            mImgUnsatisfactory=v.findViewById(R.id.img_unsatisfactory);
            mTxtUnsatisfactory=v.findViewById(R.id.txt_unsatisfactory);

            mLayUnsatisfactory=v.findViewById(R.id.lay_unsatisfactory);

            mImgPoor=v.findViewById(R.id.img_poor);
            mTxtPoor=v.findViewById(R.id.txt_poor);

            mLayPoor=v.findViewById(R.id.lay_poor);

            mImgAverage=v.findViewById(R.id.img_average);
            mTxtAverage=v.findViewById(R.id.txt_average);

            mLayAverage=v.findViewById(R.id.lay_average);

            mImgGood=v.findViewById(R.id.img_good);
            mTxtGood=v.findViewById(R.id.txt_good);

            mLayGood=v.findViewById(R.id.lay_good);

            mImgExceptional=v.findViewById(R.id.img_exceptional);
            mTxtExceptional=v.findViewById(R.id.txt_exceptional);

            mLayExceptional=v.findViewById(R.id.lay_exceptional);

            mNoteOverall=v.findViewById(R.id.note_overall);

            mKudos=v.findViewById(R.id.kudos);
            mImprovement=v.findViewById(R.id.improvement);

            mOverall=v.findViewById(R.id.overall);

            // The shared-with-manager view is hidden once, at creation, and the bind code never
            // shows it again.
            v.findViewById(R.id.shared_with_manager).setVisibility(View.GONE);

        }
        /**
         * Empty, so handle has no effect on this row.
         */
        @Override
        public void handle(int type, boolean done) {

        }
    }

}
