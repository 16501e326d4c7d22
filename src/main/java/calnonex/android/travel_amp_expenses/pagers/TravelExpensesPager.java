package calnonex.android.travel_amp_expenses.pagers;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;
import calnonex.android.travel_amp_expenses.fragments.AdvancesFragment;
import calnonex.android.travel_amp_expenses.fragments.ExpensesFragment;
import calnonex.android.travel_amp_expenses.fragments.TravelFragment;

/**
 * Tabs of the travel and expenses screen: 0 travel, 1 expenses, any later position advances. The
 * pages get no arguments, so each sizes its list for the toolbar. getItem builds a new fragment on
 * each call.
 */
public class TravelExpensesPager extends FragmentStatePagerAdapter {
    int tabCount;
    Context context;

    public TravelExpensesPager(FragmentManager fm, int tabCount, Context context) {
        super(fm);
        this.tabCount = tabCount;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TravelFragment();
            case 1:
                return new ExpensesFragment();
            default:
                return new AdvancesFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.travel);
            case 1:
                return context.getString(R.string.expenses);
            default:
                return context.getString(R.string.advances);
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
