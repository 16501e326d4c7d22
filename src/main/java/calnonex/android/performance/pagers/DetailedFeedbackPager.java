/*
 * Builds a feedback pager whose pages depend on the cycle settings, keeping the fragments and
 * their titles in two parallel lists filled in the same order. A goal page is added when
 * enable_goal is true and a competency page when enable_competency is true. A summary page is
 * added when a goal or competency rating exists and the relationship is not "direct_reports". All
 * fragments share one Bundle holding the cycle details, and getItem, getPageTitle and getCount
 * only read the lists.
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
import calnonex.android.performance.fragments.DetailedFeedbackCompetencyFragment;
import calnonex.android.performance.fragments.DetailedFeedbackGoalFragment;
import calnonex.android.performance.fragments.DetailedFeedbackSummaryFragment;

public class DetailedFeedbackPager extends FragmentStatePagerAdapter {
    ArrayList<Fragment> list;
    /**
     * Index i holds the title of the fragment at index i in list, and each branch adds to both
     * lists together to keep that pairing.
     */
    ArrayList<String> titles;
    Bundle bundle;

    public DetailedFeedbackPager(@NonNull FragmentManager fm, CycleCommonDetails cycleCommonDetails, Context context, String relationship) {
        super(fm);
        list = new ArrayList<Fragment>();
        titles = new ArrayList<>();
        bundle = new Bundle();
        bundle.putParcelable(Constants.EXTRA_PARAM, cycleCommonDetails);
        // cycleCommonDetails and its settings must be non-null, since their fields are read
        // directly.
        if (cycleCommonDetails.settings.enable_goal) {
            DetailedFeedbackGoalFragment detailedFeedbackGoalFragment = new DetailedFeedbackGoalFragment();
            detailedFeedbackGoalFragment.setArguments(bundle);
            list.add(detailedFeedbackGoalFragment);
            titles.add(cycleCommonDetails.goal_display_name);
        }
        if (cycleCommonDetails.settings.enable_competency) {
            DetailedFeedbackCompetencyFragment detailedFeedbackCompetencyFragment = new DetailedFeedbackCompetencyFragment();
            detailedFeedbackCompetencyFragment.setArguments(bundle);
            list.add(detailedFeedbackCompetencyFragment);
            titles.add(cycleCommonDetails.competency_display_name);
        }
        // relationship must be non-null because equals is called on it. Example: goal disabled,
        // competency enabled, a goal rating present and relationship "peer" give two pages, with
        // competency at 0 and summary at 1. The same inputs with "direct_reports" give only the
        // competency page.
        if ((cycleCommonDetails.rating_details.goal != null || cycleCommonDetails.rating_details.competency != null) && !relationship.equals("direct_reports")) {
            DetailedFeedbackSummaryFragment fragment = new DetailedFeedbackSummaryFragment();
            fragment.setArguments(bundle);
            list.add(fragment);
            titles.add(context.getString(R.string.summary));
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same position index as getItem, so titles and list must always have equal
        // length.
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

}
