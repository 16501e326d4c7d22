/*
 * Drives a feedback tab pager whose length the caller sets through tabCount. getItem creates a
 * fresh OthersMeFragment for position 0 and a MeOthersFragment for any other position, each from
 * newInstance with an empty string. getPageTitle picks the title that matches the same position
 * split.
 */
package calnonex.android.performance.pagers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.performance.fragments.MeOthersFragment;
import calnonex.android.performance.fragments.OthersMeFragment;

public class RegularFeedbackPager extends FragmentStatePagerAdapter {
    int tabCount;
    Context context;
    public RegularFeedbackPager(String cycleDetails, @NonNull FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return OthersMeFragment.newInstance("");
        } else {
            return MeOthersFragment.newInstance("");
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.others_me);
        } else {
            return context.getString(R.string.me_others);
        }
    }

    @Override
    public int getCount() {
        // Not tied to the number of fragment kinds, so any tabCount above 2 repeats the
        // MeOthersFragment page.
        return tabCount;
    }

}
