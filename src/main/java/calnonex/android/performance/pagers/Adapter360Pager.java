/*
 * Feeds a view pager with up to two PeerGoalFragment pages, built once in the constructor and kept
 * in list in the order they are added. A goal page is added when isGoal is true and a competency
 * page when isOpenCompetency is true. Each page gets a path string derived from id under
 * EXTRA_PARAM. getItem and getCount only read list, so the pager has 0, 1 or 2 pages, and
 * getPageTitle relies on isGoal to tell which kind sits at position 0.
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
import calnonex.android.performance.fragments.PeerGoalFragment;

public class Adapter360Pager extends FragmentStatePagerAdapter {
    ArrayList<Fragment> list;
    Context context;
    boolean isGoal;
    public Adapter360Pager(@NonNull FragmentManager fm, Context context, boolean isGoal, boolean isOpenCompetency, String id) {
        super(fm);
        list = new ArrayList<Fragment>();
        this.context = context;
        this.isGoal = isGoal;
        if (isGoal) {
            Bundle bundle = new Bundle();
            // For id "42" this stores "42/peer/11", while the competency page below stores
            // "42/peer/12", so the final character is the only difference between the two.
            bundle.putString(Constants.EXTRA_PARAM, id + "/peer/1" + "1");
            PeerGoalFragment peerGoalFragment = new PeerGoalFragment();
            peerGoalFragment.setArguments(bundle);
            list.add(peerGoalFragment);
        }
        if(isOpenCompetency){
            Bundle bundle = new Bundle();
            bundle.putString(Constants.EXTRA_PARAM, id + "/peer/1" + "2");
            PeerGoalFragment peerGoalFragment = new PeerGoalFragment();
            peerGoalFragment.setArguments(bundle);
            list.add(peerGoalFragment);
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is the goal page only when isGoal is true. In every other case, including a
        // lone competency page at position 0, the competency title applies.
        if(position == 0 && isGoal){
            return context.getString(R.string.goal_okr);
        }else{
            return context.getString(R.string.competency_behavioral);
        }
    }

    @Override
    public int getCount() {
        // Returns 0 when both flags are false, and the pager then shows no pages.
        return list.size();
    }
}
