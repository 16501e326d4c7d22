/*
 * Supplies the three OKR tabs to a view pager. Position 0 gives the objectives list, 1 gives the
 * key results list, and any other position gives the recent activities list. Each page is a new
 * fragment from its newInstance factory. Tab titles come from string resources through the stored
 * context. The page count is whatever tabCount the caller passes in.
 */
package calnonex.android.act_m_okr;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_m_okr.fragments.MOkrKeyResults;
import calnonex.android.act_m_okr.fragments.MOkrObjective;
import calnonex.android.act_m_okr.fragments.MOkrRecentActivities;

public class OkrMPager extends FragmentStatePagerAdapter {
    int tabCount;
    Context context;
    public OkrMPager(String text,FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Returning the current tabs
        switch (position) {
            case 0:
                return MOkrObjective.newInstance();
            case 1:
                return MOkrKeyResults.newInstance();
            // Position 2 and any higher position land here. A tabCount above 3 would therefore
            // show extra recent activities pages, each with the same title.
            default:
                return MOkrRecentActivities.newInstance();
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

    @Override
    public int getCount() {
        // The pager asks for positions 0 to tabCount - 1 only, so a tabCount of 2 hides the recent
        // activities tab.
        return tabCount;
    }
}
