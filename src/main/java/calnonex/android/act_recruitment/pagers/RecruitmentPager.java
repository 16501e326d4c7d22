/*
 * Supplies the four main tabs of the recruitment screen. Each position gets a fragment from that
 * class's static newInstance factory and a title from a string resource. The page count is the
 * tabCount given by the caller.
 */
package calnonex.android.act_recruitment.pagers;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_recruitment.fragments.AvaiblePsitionsFragment;
import calnonex.android.act_recruitment.fragments.InterviewsListFragment;
import calnonex.android.act_recruitment.fragments.JobsFragment;
import calnonex.android.act_recruitment.fragments.MyReferalsFragment;

public class RecruitmentPager extends FragmentStatePagerAdapter {
    private int tabCount;
    private Context context;
    private String comm_id;

    public RecruitmentPager(String comm_id,FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
        this.comm_id = comm_id;

    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return JobsFragment.newInstance();
        } else if (position == 1) {
            return InterviewsListFragment.newInstance();
        } else if (position == 2) {
            return MyReferalsFragment.newInstance();
        } else {
            return AvaiblePsitionsFragment.newInstance();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.jobs);
        } else if (position == 1) {
            return context.getString(R.string.interviews);
        } else if (position == 2) {
            return context.getString(R.string.my_referrals);
        } else {
            return context.getString(R.string.available_positions);
        }
    }

    @Override
    public int getCount() {
        // Not checked against the four branches; indexes past 3 still map to the last tab.
        return tabCount;
    }
}
