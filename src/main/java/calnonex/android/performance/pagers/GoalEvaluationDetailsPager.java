/*
 * Supplies a single-page pager whose one page is a ReviewerEvaluationDetailsFragment. The fragment
 * gets a bundle with the cycle details under EXTRA_PARAM and the cycle_id and relationship
 * strings. The constructor adds one entry each to titles and list, so getPageTitle and getItem
 * answer only position 0 and getCount returns 1.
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
import calnonex.android.performance.updates.ReviewerEvaluationDetailsFragment;

public class GoalEvaluationDetailsPager extends FragmentStatePagerAdapter {
    ArrayList<Fragment> list;
    ArrayList<String> titles;
    Context context;
    Bundle bundle;

    public GoalEvaluationDetailsPager(@NonNull FragmentManager fm, CycleCommonDetails cycleDetails, Context context, String cycle_id, String relationship) {
        super(fm);
        list = new ArrayList<Fragment>();
        titles = new ArrayList<>();
        this.context = context;
        bundle = new Bundle();
        bundle.putParcelable(Constants.EXTRA_PARAM, cycleDetails);
        bundle.putString("cycle_id", cycle_id);
        bundle.putString("relationship", relationship);
        // Added before the fragment, but both still land at index 0, so the title matches the
        // fragment's index in list.
        titles.add(context.getString(R.string.reviewer_evaluation_details));
        ReviewerEvaluationDetailsFragment reviewerEvaluationDetailsFragment = new ReviewerEvaluationDetailsFragment();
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
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
