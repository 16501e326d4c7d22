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
     * Four tabs by default. The flag adds a fifth tab, Loans & Advances, at position 4.
     */
    int tabCount = 4;

    public CompensationPager(FragmentManager fm, Context context, boolean isClaimImpl) {
        super(fm);
        this.context = context;
        if (isClaimImpl) {
            tabCount++;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Positions must match getPageTitle one for one. The default branch serves position 4 and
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
            default:
                return new LoansAdvancesFragment();


        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.salary_details);
            case 1:
                return context.getString(R.string.salary_slips);
            case 2:
                return context.getString(R.string.benefits);
            case 3:
                return context.getString(R.string.claims);
            default:
                return context.getString(R.string.loans_advances);
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
