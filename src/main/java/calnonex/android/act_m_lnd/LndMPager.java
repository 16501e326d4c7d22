/*
 * Supplies the pages and tab titles for a pager. Position 0 is the trainings fragment with its
 * title, and every other position is the details fragment with its title. The page count is the
 * tabCount the caller passes, so a count above 2 repeats the details page.
 */
package calnonex.android.act_m_lnd;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;

public class LndMPager extends FragmentStatePagerAdapter {
    int tabCount;
    Context context;
    public LndMPager(String str, FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if(position == 0){
            return ActivityMLndFragment.newInstance();
        }else{
            return ActivityMLndDetailsFragment.newInstance();
        }

    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position == 0){
            return context.getString(R.string.trainings);
        } else {
            return context.getString(R.string.details_view);
        }

    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
