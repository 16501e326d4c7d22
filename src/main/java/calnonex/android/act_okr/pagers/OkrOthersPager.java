/*
 * Adapts the three lists of other people's objectives to a tabbed ViewPager. The caller's tabCount
 * decides how many tabs exist. The titles come from string resources through the stored context,
 * so that context must stay usable whenever the pager asks for titles.
 */
package calnonex.android.act_okr.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_okr.fragments.CompanyObjective;
import calnonex.android.act_okr.fragments.FollowingObjective;
import calnonex.android.act_okr.fragments.PublicObjective;

/**
 * Tabs of the others' objectives: 0 public, 1 following, any later position company objectives.
 * getItem builds a new fragment on each call.
 */
public class OkrOthersPager extends FragmentStatePagerAdapter {
    int tabCount;
    Context context;

    public OkrOthersPager(String text, FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    /**
     * Positions other than 0 and 1 fall to the company list; that includes any position above 2
     * when tabCount is larger than 3.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return PublicObjective.newInstance();
            case 1:
                return FollowingObjective.newInstance();
            default:
                return CompanyObjective.newInstance();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.public_);
            case 1:
                return context.getString(R.string.following);
            default:
                return context.getString(R.string.company);
        }
    }

    /**
     * Returns the caller's count as given; for example, a count of 2 leaves out the company tab.
     */
    @Override
    public int getCount() {
        return tabCount;
    }
}
