/*
 * Supplies the pages and tab titles for a two-page pager, creating a new fragment each time the
 * pager asks for a page. The stored context is used only to look up the tab titles.
 */
package calnonex.android.act_birthdays;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_birthdays.fragments.AnniversariesCardFragment;
import calnonex.android.act_birthdays.fragments.BirthdayCardFragment;

/**
 * The two tabs of the birthday screen: today's birthdays, then today's work anniversaries.
 */
public class BirthdayCardPager extends FragmentStatePagerAdapter {
    Context context;

    public BirthdayCardPager(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the anniversaries page; getCount limits positions to 0
        // and 1.
        if (position == 0) {
            return new BirthdayCardFragment();
        }
        return new AnniversariesCardFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 is titled with the birthdays string and every other position with the
        // anniversaries string, matching getItem.
        return context.getString(position == 0 ? R.string.birthdays : R.string.anniversaries);
    }
}
