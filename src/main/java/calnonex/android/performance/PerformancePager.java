/*
 * Supplies fragments and titles for a tabbed pager: positions 0 to 3 map to the one-on-one,
 * updates, regular feedback and reviews fragments. The tab count comes from the caller rather than
 * from the switch, so getCount can differ from the four handled positions. Any position past 3
 * falls back to a new ReviewsFragment and the reviews title.
 */
package calnonex.android.performance;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.performance.fragments.MyOneToOne_Fragment;
import calnonex.android.performance.fragments.Regular_Feedback_Fragment;
import calnonex.android.performance.fragments.ReviewsFragment;
import calnonex.android.performance.updates.Updates_Fragment;

public class PerformancePager extends FragmentStatePagerAdapter {
    int tabCount;
    Context context;

    //Constructor to the class
    public PerformancePager(String name, FragmentManager fm, int tabCount, Context context) {
        // As a state pager adapter, it can destroy off-screen fragments and later recreate them
        // through getItem, so each getItem call returns a new instance.
        super(fm);
        //Initializing tab count
        this.tabCount = tabCount;
        this.context = context;

    }

    //Overriding method getItem
    @Override
    public Fragment getItem(int position) {
        //Returning the current tabs
        switch (position) {
            case 0:
                return new MyOneToOne_Fragment();
            case 1:
                return new Updates_Fragment();
            case 2:
                return Regular_Feedback_Fragment.newInstance();
            case 3:
                return new ReviewsFragment();

        }
        return new ReviewsFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return context.getString(R.string.my_one_on_one);
        else if (position == 1)
            return context.getString(R.string.updates);
        else if (position == 2)
            return context.getString(R.string.regular_feedback);
        else
            return context.getString(R.string.reviews);
    }

    //Overriden method getCount to get the number of tabs
    @Override
    public int getCount() {
        return tabCount;
    }
}
