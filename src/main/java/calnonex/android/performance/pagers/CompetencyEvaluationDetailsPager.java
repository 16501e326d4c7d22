/*
 * Supplies a single-page pager whose only page is a CompetencyReviewerEvaluationDetailsFragment.
 * The constructor creates it with a bundle carrying the cycle details under EXTRA_PARAM plus the
 * relationship and cycle_id strings. getItem and getCount read the one-element list, so only
 * position 0 is valid.
 */
package calnonex.android.performance.pagers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.performance.Components.CycleCommonDetails;
import calnonex.android.performance.updates.CompetencyReviewerEvaluationDetailsFragment;

public class CompetencyEvaluationDetailsPager extends FragmentStatePagerAdapter {

    ArrayList<Fragment> list;
    Context context;
    /**
     * Decides whether position 0 gets the self title or the reviewer title, and starts as false.
     */
    boolean isSelf = false;
    Bundle bundle;

    public CompetencyEvaluationDetailsPager(@NonNull FragmentManager fm, CycleCommonDetails cycleDetails, Context context, String cycle_id, String relationship) {
        super(fm);
        list = new ArrayList<Fragment>();
        this.context = context;
        bundle = new Bundle();
        bundle.putParcelable(Constants.EXTRA_PARAM, cycleDetails);
        bundle.putString("relationship", relationship);
        bundle.putString("cycle_id", cycle_id);
        CompetencyReviewerEvaluationDetailsFragment reviewerEvaluationDetailsFragment = new CompetencyReviewerEvaluationDetailsFragment();
        reviewerEvaluationDetailsFragment.setArguments(bundle);
        list.add(reviewerEvaluationDetailsFragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // While isSelf is false, position 0 and every other position fall through to the reviewer
        // evaluation title.
        if (position == 0 && isSelf) {
            return context.getString(R.string.self_evaluation_details);
        } else {
            return context.getString(R.string.reviewer_evaluation_details);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
