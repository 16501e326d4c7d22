package calnonex.android.act_okr.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_okr.fragments.OkrOthers;
import calnonex.android.act_okr.fragments.OkrOwn;

/**
 * Tabs of the OKR screen: 0 the user's own OKRs, any later position the others' objectives.
 * getItem builds a new fragment on each call.
 */
public class OkrPager extends FragmentStatePagerAdapter {
    int tabCount;
    Context context;

    public OkrPager(FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return OkrOwn.newInstance();
        }
        return OkrOthers.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.okr_own);
        }
        return context.getString(R.string.okr_others);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
