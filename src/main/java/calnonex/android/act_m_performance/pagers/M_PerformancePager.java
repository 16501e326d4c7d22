/*
 * Maps tab positions to manager performance screens: 0 is one-on-one, 1 is updates, 2 is regular
 * feedback, and 3 or beyond is reviews. getPageTitle uses the same position split, so each tab's
 * title matches its fragment. Each getItem call builds a fresh fragment, and the size reported is
 * the tabCount given to the constructor.
 */
package calnonex.android.act_m_performance.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_m_performance.fragments.Fragment_M_Feedback;
import calnonex.android.act_m_performance.fragments.Fragment_M_OneOnOne;
import calnonex.android.act_m_performance.fragments.Fragment_M_ReviewsMain;
import calnonex.android.act_m_performance.fragments.Fragment_M_Updates;

public class M_PerformancePager extends FragmentStatePagerAdapter {

    private int tabCount;
    private Context context;

    public M_PerformancePager(FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return Fragment_M_OneOnOne.newInstance();
            case 1:
                return Fragment_M_Updates.newInstance();
            case 2:
                return Fragment_M_Feedback.newInstance();
            default:
                // This branch serves position 3 and any later position, so a tabCount above 4
                // shows extra reviews pages.
                return new Fragment_M_ReviewsMain();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if (position == 0) {
            return context.getString(R.string.team_one_on_one);
        } else if (position == 1) {
            return context.getString(R.string.updates);
        } else if (position == 2) {
            return context.getString(R.string.regular_feedback);
        }
        // This is the fallback title for position 3 and beyond, and it pairs with the default
        // branch of getItem.
        return context.getString(R.string.reviews);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
