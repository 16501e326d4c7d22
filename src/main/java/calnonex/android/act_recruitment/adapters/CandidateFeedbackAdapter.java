/*
 * Fills rows of a recycler list with interview feedback. Each JSON item is wrapped in
 * CandidateFeedback to read the stage, sub-stage, schedule date and time, interviewer photo, name
 * and designation. A row shows either the score section or a not-submitted label, depending on
 * whether the scorecard value is above zero. The comment icon carries the note as its tag and
 * shows it in a popup. The detail icon sends the click listener a "schedule_id/interview_id" key
 * and the row position.
 */
package calnonex.android.act_recruitment.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_recruitment.recruitment_components.CandidateFeedback;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class CandidateFeedbackAdapter extends BaseRecyclerAdapter<JSONObject> {

    /**
     * Instantiates a new candidate feedback adapter.
     *
     * @param recyclerView   the recycler view
     * @param data           the items list
     * @param loadEvent      the load event
     * @param isNeedInfinity the is need infinity
     * @param click          the click
     */
    public CandidateFeedbackAdapter(RecyclerView recyclerView, List<JSONObject> data, LoadNewData loadEvent, boolean isNeedInfinity, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, loadEvent, isNeedInfinity, click);


    }

    /**
     * getViewType always returns this value, so only the base adapter's own view types reach
     * super.onCreateViewHolder.
     */
    public final int VIEW_TYPE_ITEM = 0;


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_candidate_feedback, parent, false);
            return new UserViewHolder(view, click);
        } else
            return super.onCreateViewHolder(parent, viewType);//////////LEAVE THIS LINE TO SHOW MORE LOADER ITEM
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof UserViewHolder) {

            UserViewHolder viewHolder = ((UserViewHolder) holder);

            JSONObject item = data.get(position);
            // A new wrapper is built on every bind, so the JSON object in the data list is the
            // only state kept between binds.
            CandidateFeedback feedback = new CandidateFeedback(item);


            if (!Constants.TextUtils_isEmpty(feedback.getStage_name())) {
                viewHolder.mStage.setText(feedback.getStage_name());

            } else {
                viewHolder.mStage.setText("N/A");
            }
            if (!Constants.TextUtils_isEmpty(feedback.getSub_stage_name())) {
                viewHolder.mSubStage.setText(feedback.getSub_stage_name());

            } else {
                viewHolder.mSubStage.setText("N/A");
            }


            // The time is shown only when a date exists. A date with an empty time hides the time
            // view, and a missing date shows "N/A" and hides the time even if one exists.
            if (!Constants.TextUtils_isEmpty(feedback.getSchedule_date())){

                viewHolder.mDate.setText(feedback.getSchedule_date());

                if (!Constants.TextUtils_isEmpty(feedback.getSchedule_time())) {
                    viewHolder.mTime.setVisibility(View.VISIBLE);
                    viewHolder.mTime.setText(feedback.getSchedule_time());
                } else {
                    viewHolder.mTime.setVisibility(View.GONE);
                }

            }else{
                viewHolder.mDate.setText("N/A");
                viewHolder.mTime.setVisibility(View.GONE);
            }

            // The interviewer id is put on the picture's tag only when it is non-empty.
            if (!Constants.TextUtils_isEmpty(feedback.getFirstInterViewerId())) {
                viewHolder.mProfilePic.setTag(feedback.getFirstInterViewerId());
            }
            // Load failures are ignored. Without a URL the default picture is shown.
            if (!Constants.TextUtils_isEmpty(feedback.getProfile_pic())) {

                try {
                    // The placeholder is shown until the image arrives. Exceptions from the load
                    // call are swallowed, so the row still binds.
                    Picasso.with(viewHolder.mProfilePic.getContext()).load(feedback.getProfile_pic())
                            .placeholder(R.drawable.dashboardprofile)
                            .into(viewHolder.mProfilePic);
                } catch (Exception ex) {
                }
            } else {
                // Holders are recycled, so a pending load for an earlier item is cancelled first.
                // Without that, it could later replace this default picture.
                Picasso.with(viewHolder.mProfilePic.getContext()).cancelRequest(viewHolder.mProfilePic);
                viewHolder.mProfilePic.setImageResource(R.drawable.dashboardprofile);
            }
            if (!Constants.TextUtils_isEmpty(feedback.getFull_name())) {
                viewHolder.mFullName.setText(feedback.getFull_name());

            } else {
                viewHolder.mFullName.setText("N/A");
            }

            if (!Constants.TextUtils_isEmpty(feedback.getDesignation())) {
                viewHolder.mTvDesignation.setText(feedback.getDesignation());

            } else {
                viewHolder.mTvDesignation.setText("N/A");
            }
            // A scorecard of 0 or less counts as not submitted. Any positive value shows the score
            // layout.
            if (feedback.getScorecard() > 0) {
                viewHolder.mNotSubmit.setVisibility(View.GONE);
                viewHolder.mSoreLay.setVisibility(View.VISIBLE);

                // The note is kept on the icon's tag for showComment. An empty note makes the icon
                // INVISIBLE, which keeps its space in the row.
                if (!Constants.TextUtils_isEmpty(feedback.getNote())) {
                    viewHolder.mViewComment.setVisibility(View.VISIBLE);
                    viewHolder.mViewComment.setTag(feedback.getNote());
                }else{
                    viewHolder.mViewComment.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.mSoreLay.setVisibility(View.GONE);
                viewHolder.mNotSubmit.setVisibility(View.VISIBLE);
            }


            // With schedule id "12" and interview id "7" this gives "12/7", which the detail click
            // passes to the listener.
            viewHolder.scheduleId = feedback.getSchedule_id() + "/" + feedback.getInterview_id();
            viewHolder.position = position;
        }

        super.onBindViewHolder(holder, position);
    }


    /**
     * Anchors a popup menu to the tapped icon with a single item whose title is that icon's tag.
     * The icon is visible only when a non-empty note was stored as its tag.
     */
    private static void showComment(View itemView){
        PopupMenu popup= new PopupMenu(itemView.getContext(),itemView);
        popup.getMenu().add(itemView.getTag().toString());
        popup.show();
    }



    /**
     * Holds the row's views and the key for the detail click. The fields are refreshed on every
     * bind.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TextView mStage;
        TextView mSubStage;
        LinearLayout mCandidateDetailsLay;
        TintImageView mProfilePic;
        TextView mFullName;
        TextView mTvDesignation;
        TextView mDate;
        TextView mTime;
        LinearLayout mLocationLay;
        ImageView mViewComment;
        ImageView mViewDetail;
        LinearLayout mSoreLay;
        TextView mNotSubmit;
        /*
        Below object stores the schedule id and the interview id
        Format of scheduleId is string
        schedule_id + "/" + interview_id
         */
        String scheduleId;

        public UserViewHolder(final View itemView, final ClickListenerInterface.ClickListener click) {
            super(itemView, click);

            mStage = (TextView) itemView.findViewById(R.id.stage);
            mSubStage = (TextView) itemView.findViewById(R.id.sub_stage);
            mCandidateDetailsLay = (LinearLayout) itemView.findViewById(R.id.candidate_details_lay);
            mProfilePic = (TintImageView) itemView.findViewById(R.id.profile_pic);
            mFullName = (TextView) itemView.findViewById(R.id.full_name);
            mTvDesignation = (TextView) itemView.findViewById(R.id.tv_designation);
            mDate = (TextView) itemView.findViewById(R.id.date);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mLocationLay = (LinearLayout) itemView.findViewById(R.id.location_lay);
            mViewComment = (ImageView) itemView.findViewById(R.id.view_comment);
            mViewDetail = (ImageView) itemView.findViewById(R.id.view_detail);
            mSoreLay = (LinearLayout) itemView.findViewById(R.id.sore_lay);
            mNotSubmit = (TextView) itemView.findViewById(R.id.not_submit);

            // The listeners are set once per holder. They read scheduleId and position when
            // tapped, so each tap uses the values from the latest bind.
            mViewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showComment(v);
                }
            });
            mViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the detail icon's view id, the
                    // "schedule_id/interview_id" key, null and the row position.
                    click.onClicked(v.getId(), scheduleId, null, position);
                }
            });

        }

        /**
         * Left empty. Row clicks are handled only through the two icon listeners above and the
         * base holder.
         */
        @Override
        public void handle(int position, boolean isLongPressed) {

        }
    }

}
