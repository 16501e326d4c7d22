/*
 * Supplies a single-page pager holding a DetailsFeedbackCommonFragment built in the constructor.
 * Its bundle carries the cycle details under EXTRA_PARAM and the constructor's isSelf argument
 * under EXTRA_PARAM_1. getItem and getCount read the one-element list, so only position 0 is
 * valid.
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
import calnonex.android.performance.updates.DetailsFeedbackCommonFragment;

public class GoalDetailedFeedbackPager extends FragmentStatePagerAdapter {
    ArrayList<Fragment> list;
    Context context;
    /**
     * getPageTitle reads this field, while the constructor's isSelf argument goes only into the
     * fragment's bundle.
     */
    boolean isSelf = false;

    public GoalDetailedFeedbackPager(@NonNull FragmentManager fm, CycleCommonDetails cycleCommonDetails, Context context, boolean isSelf) {
        super(fm);
        list = new ArrayList<Fragment>();
        this.context = context;
        Bundle bundle = new Bundle();
        bundle.putParcelable(Constants.EXTRA_PARAM, cycleCommonDetails);
        bundle.putBoolean(Constants.EXTRA_PARAM_1, isSelf);
        DetailsFeedbackCommonFragment revieweeFragment = new DetailsFeedbackCommonFragment();
        revieweeFragment.setArguments(bundle);
        list.add(revieweeFragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 gets the self evaluation title only when the isSelf field is true. Otherwise,
        // and for any other position, the reviewer title is returned.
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
