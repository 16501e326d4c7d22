/*
 * Adapts the user's three own OKR lists to a tabbed ViewPager. The caller's tabCount sets how many
 * tabs exist, and the stored context resolves each tab's title from string resources.
 */
package calnonex.android.act_okr.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_okr.fragments.OkrKeyResults;
import calnonex.android.act_okr.fragments.OkrObjective;
import calnonex.android.act_okr.fragments.OkrRecentActivities;

/**
 * Tabs of the user's own OKRs: 0 objectives, 1 key results, any later position recent activities.
 * getItem builds a new fragment on each call.
 */
public class OkrOwnPager extends FragmentStatePagerAdapter {
    int tabCount;
    Context context;

    public OkrOwnPager(String text, FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    /**
     * Because default covers every position past 1, a tabCount above 3 would repeat the recent
     * activities list on each extra tab.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return OkrObjective.newInstance();
            case 1:
                return OkrKeyResults.newInstance();
            default:
                return OkrRecentActivities.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.objective);
            case 1:
                return context.getString(R.string.key_results);
            default:
                return context.getString(R.string.recent_activities);
        }
    }

    /**
     * A count of 2 leaves out the recent activities tab, and a count of 1 shows only the
     * objectives.
     */
    @Override
    public int getCount() {
        return tabCount;
    }
}
