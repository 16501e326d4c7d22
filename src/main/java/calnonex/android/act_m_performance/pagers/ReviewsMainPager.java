/*
 * Builds the tabs of the reviews area. Positions 0 and 1 both get a ReviewsMainCommonFragment, and
 * the two differ only in the string stored under Constants.EXTRA_PARAM in their arguments. Any
 * later position gets a Fragment_M_Reviews. Titles follow the same split, each getItem call makes
 * a new fragment, and the page count is the tabCount passed to the constructor.
 */
package calnonex.android.act_m_performance.pagers;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_m_performance.fragments.Fragment_M_Reviews;
import calnonex.android.act_m_performance.fragments.ReviewsMainCommonFragment;
import calnonex.android.customComponents.Constants;

public class ReviewsMainPager extends FragmentStatePagerAdapter {

    private int tabCount;
    private Context context;

    public ReviewsMainPager(FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                Bundle bundle = new Bundle();
                ReviewsMainCommonFragment reviewsMainCommonFragment = new ReviewsMainCommonFragment();
                // The arguments bundle is attached before the fragment is returned, so it stays
                // with the fragment when the state pager destroys and restores it. The value "11"
                // here and "12" in the next case are the only thing that tells the two tabs'
                // fragments apart.
                bundle.putString(Constants.EXTRA_PARAM, "11");
                reviewsMainCommonFragment.setArguments(bundle);
                return reviewsMainCommonFragment;
            case 1:
                Bundle bundle1 = new Bundle();
                ReviewsMainCommonFragment reviewsMainCommonFragment1 = new ReviewsMainCommonFragment();
                bundle1.putString(Constants.EXTRA_PARAM, "12");
                reviewsMainCommonFragment1.setArguments(bundle1);
                return reviewsMainCommonFragment1;
            default:
                return new Fragment_M_Reviews();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if (position == 0) {
            return context.getString(R.string.goal_okr);
        } else if (position == 1) {
            return context.getString(R.string.competency_behavioral);
        }
        // This is the fallback title for position 2 and beyond, and it matches the
        // Fragment_M_Reviews default in getItem.
        return context.getString(R.string.feedback);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
