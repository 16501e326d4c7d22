/*
 * Adapter that maps each pager position to a new tab fragment and its title, with the tab count
 * fixed when it is built. getItem and getPageTitle must stay in step, and getCount decides whether
 * the last tab can be reached.
 */
package calnonex.android.act_compensation;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.act_claims.Act_Frag_Claims;
import calnonex.android.act_compensation.loans_advances.LoansAdvancesFragment;

public class CompensationPager extends FragmentStatePagerAdapter {
    Context context;
    /**
     * Six tabs by default. The flag adds a seventh tab, Loans & Advances, at position 6.
     */
    int tabCount = 6;

    /**
     * The context is kept only to resolve tab titles. tabCount is set once here and never changes,
     * so changing the flag needs a new adapter.
     */
    public CompensationPager(FragmentManager fm, Context context, boolean isClaimImpl) {
        super(fm);
        this.context = context;
        if (isClaimImpl) {
            tabCount++;
        }
    }

    /**
     * Each call builds a fresh fragment. FragmentStatePagerAdapter calls this when no live
     * fragment exists for the position and restores any saved state into the new one.
     */
    @Override
    public Fragment getItem(int position) {
        // Positions must match getPageTitle one for one. The default branch serves position 6 and
        // any higher index.
        switch (position) {
            case 0:
                return new RecyclerFragmentSalDetail();
            case 1:
                return new Fragment_Compen_Sal_Slips();
            case 2:
                return new Fragment_Compen_Benefits();
            case 3:
                return new Act_Frag_Claims();
            case 4:
                return new Fragment_Compen_Manage_Tax();
            case 5:
                return new Fragment_Compen_Forms();
            default:
                return new LoansAdvancesFragment();


        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With a count of 6 the default branch is never reached; it only serves position 6 when
        // the flag is set.
        switch (position) {
            case 0:
                return context.getString(R.string.salary_details);
            case 1:
                return context.getString(R.string.salary_slips);
            case 2:
                return context.getString(R.string.benefits);
            case 3:
                return context.getString(R.string.claims);
            case 4:
                return context.getString(R.string.tax_saving_card);
            case 5:
                return context.getString(R.string.forms);
            default:
                return context.getString(R.string.loans_advances);
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
