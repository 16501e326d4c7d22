/*
 * Builds a pager of up to two pages, a GoalOkrFragment and a CompetencyBehavioralFragment, chosen
 * by the cycle's enable_goal and enable_competency settings. Both share one Bundle with the cycle
 * details, relationship and cycle_id. Each fragment added is paired with its display name in
 * titles at the same index. getItem, getPageTitle and getCount only read these two lists.
 */
package calnonex.android.performance.pagers;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import calnonex.android.customComponents.Constants;
import calnonex.android.performance.Components.CycleCommonDetails;
import calnonex.android.performance.updates.CompetencyBehavioralFragment;
import calnonex.android.performance.updates.GoalOkrFragment;

public class GoalCompetencyPager extends FragmentStatePagerAdapter {
    ArrayList<Fragment> list;
    ArrayList<String> titles;
    Bundle bundle;
    Context context;

    public GoalCompetencyPager(@NonNull FragmentManager fm, CycleCommonDetails cycleCommonDetails, Context context, String cycle_id, String relationship) {
        super(fm);
        list = new ArrayList<Fragment>();
        this.titles = new ArrayList<>();
        this.context = context;
        bundle = new Bundle();
        bundle.putParcelable(Constants.EXTRA_PARAM, cycleCommonDetails);
        bundle.putString("relationship", relationship);
        bundle.putString("cycle_id", cycle_id);
        // With goal disabled and competency enabled, the competency page lands at position 0 and
        // getCount returns 1. With both disabled the pager is empty.
        if (cycleCommonDetails.settings.enable_goal) {
            GoalOkrFragment goalOkrFragment = new GoalOkrFragment();
            goalOkrFragment.setArguments(bundle);
            list.add(goalOkrFragment);
            // The tab label comes from the cycle data rather than from a string resource, so it
            // follows whatever name that data carries.
            titles.add(cycleCommonDetails.goal_display_name);
        }
        if (cycleCommonDetails.settings.enable_competency) {
            CompetencyBehavioralFragment competencyBehavioralFragment = new CompetencyBehavioralFragment();
            competencyBehavioralFragment.setArguments(bundle);
            list.add(competencyBehavioralFragment);
            titles.add(cycleCommonDetails.competency_display_name);
        }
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
