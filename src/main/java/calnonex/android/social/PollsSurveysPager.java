/*
 * Pager adapter with exactly two tabs for one community id: position 0 shows polls and every other
 * position shows surveys, both created with comm_id. Page titles come from string resources
 * through the stored Context. As a FragmentStatePagerAdapter, it may destroy pages that are off
 * screen and save their state.
 */
package calnonex.android.social;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.social.polls_surveys.PollsFragment;
import calnonex.android.social.polls_surveys.SurveysFragment;

public class PollsSurveysPager extends FragmentStatePagerAdapter {

    private Context context;
    private String comm_id;

    public PollsSurveysPager(String comm_id,FragmentManager fm,Context context){
        super(fm);
        this.context=context;
        this.comm_id=comm_id;
    }

    @Override
    public Fragment getItem(int position) {

        if(position == 0)
            return PollsFragment.newInstance(comm_id);
        else
            return SurveysFragment.newInstance(comm_id);
    }


    @Override
    public CharSequence getPageTitle(int position) {

        if(position == 0)
            return  context.getResources().getString(R.string.polls);
        else
            return  context.getResources().getString(R.string.surveys);
    }

    @Override
    public int getCount() {
        // The count is fixed; getItem and getPageTitle only tell position 0 apart from the rest.
        return 2;
    }
}
