/*
 * Drives a tab pager whose tab count the caller fixes and whose pages are created on demand. The
 * constructor packs the review cycle, the relationship map and the manager flag into one Bundle.
 * getItem hands that same Bundle to each fragment it creates: a RevieweeFragment for position 0
 * and a ReviewerFragment for any later position. getPageTitle uses the same split, so each title
 * matches its fragment kind.
 */
package calnonex.android.performance.pagers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.HashMap;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.performance.Components.EmpReviewCycle;
import calnonex.android.performance.fragments.RevieweeFragment;
import calnonex.android.performance.fragments.ReviewerFragment;

public class CycleDetailsPager extends FragmentStatePagerAdapter {
    int tabCount;
    Context context;
    Bundle bundle;

    public CycleDetailsPager(EmpReviewCycle cycleDetails, @NonNull FragmentManager fm, int tabCount, Context context, HashMap<String, String> relationship, boolean manager) {

        super(fm);
        this.tabCount = tabCount;
        this.context = context;
        bundle = new Bundle();
        bundle.putParcelable(Constants.EXTRA_PARAM, cycleDetails);
        // HashMap implements Serializable, which is why the map goes in through putSerializable.
        bundle.putSerializable("relationship", relationship);
        bundle.putBoolean("manager", manager);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            RevieweeFragment revieweeFragment = new RevieweeFragment();
            revieweeFragment.setArguments(bundle);
            return revieweeFragment;
        } else {
            ReviewerFragment reviewerFragment = new ReviewerFragment();
            reviewerFragment.setArguments(bundle);
            return reviewerFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.as_a_reviewee);
        } else {
            return context.getString(R.string.as_a_reviewer);
        }
    }

    @Override
    public int getCount() {
        // Taken as given from the caller rather than counted here, so it must stay in step with
        // the positions that getItem and getPageTitle handle.
        return tabCount;
    }
}
