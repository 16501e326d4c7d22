/*
 * Builds a read-only summary of a review cycle from the CycleCommonDetails parcelable stored in
 * the fragment arguments under Constants.EXTRA_PARAM. onCreateView inflates the layout and
 * initView binds the container views, then calls setDetails, so every container is bound before
 * anything is added to it. setDetails adds one lay_item_rating row per rating setting and per
 * rating range. It then calls ratingSummaryHandler once for the reviewer's ratings, and a second
 * time for the self evaluation when either self-evaluation rating is non-null. Each
 * ratingSummaryHandler call inflates one lay_item_rating_info card, fills its goal, competency and
 * overall rows, and appends the card to the container it was given.
 */
package calnonex.android.performance.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DecimalFormat;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.performance.Components.CycleCommonDetails;

public class DetailedFeedbackSummaryFragment extends Fragment {

    private LinearLayout mLayRatingRange, mRatingDefault, mRatingRange, mReviewerRating, mSelfEvaluationRating;
    private TextView mScore, mDescription;
    /**
     * The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 3.456 becomes
     * "3.46" and 4.0 becomes "4"; the decimal separator follows the default locale.
     */
    DecimalFormat decimalFormat =  new DecimalFormat("#.##");

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it, and the container is passed only so the
        // root's layout params resolve; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_detailed_feedback_summary, container, false);
        initView(view);
        return view;
    }

    private void initView(View view){
        mRatingDefault  = (LinearLayout) view.findViewById(R.id.rating_default);
        mScore          = (TextView) view.findViewById(R.id.score);
        mDescription    = (TextView) view.findViewById(R.id.description);

        mScore          = (TextView) view.findViewById(R.id.score);
        mDescription    = (TextView) view.findViewById(R.id.description);
        mRatingRange    = (LinearLayout) view.findViewById(R.id.rating_range);
        mLayRatingRange =  (LinearLayout) view.findViewById(R.id.lay_rating_range);

        mReviewerRating =  (LinearLayout) view.findViewById(R.id.reviewer_rating);
        mSelfEvaluationRating = (LinearLayout) view.findViewById(R.id.self_evaluation_rating);
        // setDetails runs while the view is being created, so the arguments must already hold the
        // parcelable by then or getArguments() fails on the next step.
        setDetails();
    }

    public void setDetails(){

        // If the arguments were never set, or no parcelable is stored under EXTRA_PARAM, this
        // yields null and the loop below throws a NullPointerException.
        CycleCommonDetails cycleCommonDetails = (CycleCommonDetails) getArguments().getParcelable(Constants.EXTRA_PARAM);

        // Rows are appended in list order, one per rating setting; an empty list adds nothing and
        // leaves only what the layout itself defines.
        for (CycleCommonDetails.Ratings rating : cycleCommonDetails.rating_setting){
            View   ratingDefaultLayout = View.inflate(getContext(), R.layout.lay_item_rating, null);
            // These locals belong to the inflated row and hide the fields of the same name, so the
            // header views bound in initView are not touched here.
            TextView   mScore          = (TextView) ratingDefaultLayout.findViewById(R.id.score);
            TextView   mDescription    = (TextView) ratingDefaultLayout.findViewById(R.id.description);
            // The score is printed with String.valueOf rather than decimalFormat, so it appears
            // exactly as stored.
            mScore.setText(String.valueOf(rating.score));
            mDescription.setText(rating.description);
            mRatingDefault.addView(ratingDefaultLayout);
        }

        // ratingsRanges must be non-null; a non-empty list shows the range section and relabels
        // its header score cell as "Range".
        if(cycleCommonDetails.settings.ratingsRanges.size()> 0){
            mLayRatingRange.setVisibility(View.VISIBLE);
            ((TextView )mLayRatingRange.findViewById(R.id.score)).setText("Range");

            for (CycleCommonDetails.Settings.RatingsRange rating : cycleCommonDetails.settings.ratingsRanges){
                View   ratingRangeLayout = View.inflate(getContext(), R.layout.lay_item_rating, null);
                TextView    mScore          = (TextView) ratingRangeLayout.findViewById(R.id.score);
                TextView    mDescription    = (TextView) ratingRangeLayout.findViewById(R.id.description);
                // Text is max then min, each through decimalFormat; for example max 4.5 and min
                // 3.0 give "4.5 - 3".
                mScore.setText(decimalFormat.format(rating.max)+" - "+decimalFormat.format(rating.min));
                mDescription.setText(rating.description);
                mRatingRange.addView(ratingRangeLayout);
            }
        } else {
            // With no ranges the whole section is hidden and no rows are added to mRatingRange.
            mLayRatingRange.setVisibility(View.GONE);
        }

        // The reviewer card is always added, whatever the self-evaluation data holds.
        ratingSummaryHandler(cycleCommonDetails, mReviewerRating, false);

        // This test reads reviewee_self_evaluation.goal and .competency, while the card itself
        // reads reviewee_self_evaluation.rating_details; the section is hidden only when both
        // ratings are null.
        if(cycleCommonDetails.reviewee_self_evaluation.goal.rating == null &&
           cycleCommonDetails.reviewee_self_evaluation.competency.rating == null ){
            mSelfEvaluationRating.setVisibility(View.GONE);
        } else {
            mSelfEvaluationRating.setVisibility(View.VISIBLE);
            ratingSummaryHandler(cycleCommonDetails, mSelfEvaluationRating, true);
        }

    }

    /**
     * With isSelfEvaluation true, every value comes from reviewee_self_evaluation.settings and
     * reviewee_self_evaluation.rating_details; with false, from the top-level settings and
     * rating_details. Each call inflates a new card, so two calls on the same container give two
     * cards.
     */
    public void ratingSummaryHandler(CycleCommonDetails fullDetails, LinearLayout layoutType, boolean isSelfEvaluation){

        View ratingInfoLayout = View.inflate(getContext(), R.layout.lay_item_rating_info, null);
        TextView mGoalTitle       = (TextView) ratingInfoLayout.findViewById(R.id.goal_title);
        TextView mGoalRating      = (TextView) ratingInfoLayout.findViewById(R.id.goal_rating);
        TextView mGoalWeight      = (TextView) ratingInfoLayout.findViewById(R.id.goal_weight);
        LinearLayout layGoal      = (LinearLayout) ratingInfoLayout.findViewById(R.id.lay_goal);
        TextView mCompetencyTitle  = (TextView) ratingInfoLayout.findViewById(R.id.competency_title);
        TextView mCompetencyRating = (TextView) ratingInfoLayout.findViewById(R.id.competency_rating);
        TextView mCompetencyWeight = (TextView) ratingInfoLayout.findViewById(R.id.competency_weight);
        LinearLayout layCompetency = (LinearLayout) ratingInfoLayout.findViewById(R.id.lay_competency);
        LinearLayout  layOverallRating = (LinearLayout) ratingInfoLayout.findViewById(R.id.lay_overall_rating);
        TextView  mOverallRating  = (TextView) ratingInfoLayout.findViewById(R.id.overall_rating);

        // Both titles are set even when their rows end up hidden below.
        mGoalTitle.setText(fullDetails.goal_display_name);
        mCompetencyTitle.setText(fullDetails.competency_display_name);

        if(isSelfEvaluation){

            if(fullDetails.reviewee_self_evaluation.settings.enable_goal ){
                layGoal.setVisibility(View.VISIBLE);
                // A calculation type below 1 shows "Rating OFF" in red whatever the rating value
                // is; the weight is still filled in below.
                if(fullDetails.reviewee_self_evaluation.settings.goal_calculation_type < 1){
                    mGoalRating.setText("Rating OFF");
                    mGoalRating.setTextColor(getResources().getColor(R.color.graph_red_color_pressed));
                } else {
                    // A positive rating shows the formatted value and its text, so 3.75 with
                    // "Exceeds" gives "3.75 Exceeds" in orange; 0 or a negative value shows "Not
                    // given yet!" in grey.
                    if (fullDetails.reviewee_self_evaluation.rating_details.goal.rating > 0) {
                        mGoalRating.setText(decimalFormat.format(fullDetails.reviewee_self_evaluation.rating_details.goal.rating)+" "+fullDetails.reviewee_self_evaluation.rating_details.goal.rating_text);
                        mGoalRating.setTextColor(getResources().getColor(R.color.graph_orange_color));
                    } else {
                        mGoalRating.setText("Not given yet!");
                        mGoalRating.setTextColor(getResources().getColor(R.color.text_grey));
                    }
                }

                // A weight of 0 still shows "0%"; only a negative weight shows "N/A". The weight
                // is concatenated as stored, without decimalFormat.
                if (fullDetails.reviewee_self_evaluation.rating_details.goal.weight >= 0 ) {
                    mGoalWeight.setText(fullDetails.reviewee_self_evaluation.rating_details.goal.weight +"%");
                }else{
                    mGoalWeight.setText("N/A");
                }

            }else{
                layGoal.setVisibility(View.GONE);
            }

            if(fullDetails.reviewee_self_evaluation.settings.enable_competency){
                layCompetency.setVisibility(View.VISIBLE);
                // Same rules as the goal row, applied to the self-evaluation competency settings
                // and rating.
                if(fullDetails.reviewee_self_evaluation.settings.competency_calculation_type < 1){
                    mCompetencyRating.setText("Rating OFF");
                    mCompetencyRating.setTextColor(getResources().getColor(R.color.graph_red_color_pressed));
                } else{
                    if (fullDetails.reviewee_self_evaluation.rating_details.competency.rating > 0) {
                        mCompetencyRating.setText(decimalFormat.format(fullDetails.reviewee_self_evaluation.rating_details.competency.rating)+" "+fullDetails.reviewee_self_evaluation.rating_details.competency.rating_text);
                        mCompetencyRating.setTextColor(getResources().getColor(R.color.graph_orange_color));
                    } else {
                        mCompetencyRating.setText("Not given yet!");
                        mCompetencyRating.setTextColor(getResources().getColor(R.color.text_grey));
                    }
                }

                if (fullDetails.reviewee_self_evaluation.rating_details.competency.weight >= 0) {
                    mCompetencyWeight.setText(fullDetails.reviewee_self_evaluation.rating_details.competency.weight +"%");
                } else{
                    mCompetencyWeight.setText("N/A");
                }

            }else{
                layCompetency.setVisibility(View.GONE);
            }

            // As in the reviewer branch, the overall rating must be above 0 to be displayed.
            if(fullDetails.reviewee_self_evaluation.rating_details.overall_rating > 0){
                mOverallRating.setText(decimalFormat.format(fullDetails.reviewee_self_evaluation.rating_details.overall_rating)+" "+fullDetails.reviewee_self_evaluation.rating_details.overall_rating_text);
            }
            else{
                // When the overall rating is 0 or less, a goal rating of exactly 100 is shown in
                // its place, then a competency rating of exactly 100; goal is checked first, so if
                // both are 100 the goal text wins. With neither, the overall row is hidden.
                if(fullDetails.reviewee_self_evaluation.rating_details.goal.rating == 100){
                    mOverallRating.setText(decimalFormat.format(fullDetails.reviewee_self_evaluation.rating_details.goal.rating)+" "+fullDetails.reviewee_self_evaluation.rating_details.goal.rating_text);
                } else  if(fullDetails.reviewee_self_evaluation.rating_details.competency.rating == 100){
                    mOverallRating.setText(decimalFormat.format(fullDetails.reviewee_self_evaluation.rating_details.competency.rating)+" "+fullDetails.reviewee_self_evaluation.rating_details.competency.rating_text);
                } else {
                    layOverallRating.setVisibility(View.GONE);
                }
            }

        } else {

            // Mirrors the self-evaluation branch step for step, reading the reviewer's settings
            // and rating_details.
            if(fullDetails.settings.enable_goal ){
                layGoal.setVisibility(View.VISIBLE);
                if(fullDetails.settings.goal_calculation_type < 1){
                    mGoalRating.setText("Rating OFF");
                    mGoalRating.setTextColor(getResources().getColor(R.color.graph_red_color_pressed));
                } else {
                    if (fullDetails.rating_details.goal.rating > 0) {
                        mGoalRating.setText(decimalFormat.format(fullDetails.rating_details.goal.rating) + " " + fullDetails.rating_details.goal.rating_text);
                        mGoalRating.setTextColor(getResources().getColor(R.color.graph_orange_color));
                    } else {
                        mGoalRating.setText("Not given yet!");
                        mGoalRating.setTextColor(getResources().getColor(R.color.text_grey));
                    }
                }

                if (fullDetails.rating_details.goal.weight >= 0 ) {
                    mGoalWeight.setText(fullDetails.rating_details.goal.weight +"%");
                }else{
                    mGoalWeight.setText("N/A");
                }

            }else{
                layGoal.setVisibility(View.GONE);
            }

            if(fullDetails.settings.enable_competency){
                layCompetency.setVisibility(View.VISIBLE);
                if(fullDetails.settings.competency_calculation_type < 1){
                    mCompetencyRating.setText("Rating OFF");
                    mCompetencyRating.setTextColor(getResources().getColor(R.color.graph_red_color_pressed));
                } else{
                    if (fullDetails.rating_details.competency.rating > 0) {
                        mCompetencyRating.setText(decimalFormat.format(fullDetails.rating_details.competency.rating)+" "+fullDetails.rating_details.competency.rating_text);
                        mCompetencyRating.setTextColor(getResources().getColor(R.color.graph_orange_color));
                    } else {
                        mCompetencyRating.setText("Not given yet!");
                        mCompetencyRating.setTextColor(getResources().getColor(R.color.text_grey));
                    }
                }

                if (fullDetails.rating_details.competency.weight >= 0) {
                    mCompetencyWeight.setText(fullDetails.rating_details.competency.weight +"%");
                } else{
                    mCompetencyWeight.setText("N/A");
                }

            }else{
                layCompetency.setVisibility(View.GONE);
            }

            // Same overall-rating fallback as above: a positive overall value, else a goal or
            // competency rating of exactly 100, else the row is hidden.
            if(fullDetails.rating_details.overall_rating > 0){
                mOverallRating.setText(decimalFormat.format(fullDetails.rating_details.overall_rating)+" "+fullDetails.rating_details.overall_rating_text);
            }
            else{
                if(fullDetails.rating_details.goal.rating == 100){
                    mOverallRating.setText(decimalFormat.format(fullDetails.rating_details.goal.rating)+" "+fullDetails.rating_details.goal.rating_text);
                } else  if(fullDetails.rating_details.competency.rating == 100){
                    mOverallRating.setText(decimalFormat.format(fullDetails.rating_details.competency.rating)+" "+fullDetails.rating_details.competency.rating_text);
                } else {
                    layOverallRating.setVisibility(View.GONE);
                }
            }
        }
        // The card is appended last, after all visibility and text choices are made on the
        // detached view.
        layoutType.addView(ratingInfoLayout);
    }
}
