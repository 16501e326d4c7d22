/*
 * Supplies a pager with fragments taken from a caller-owned list, and exposes each page's title,
 * icon id and const id. Every position is reduced modulo the cached list size before lookup. Pages
 * are always reported as changed, so a data-set change rebuilds them.
 */
package calnonex.android.dashboard;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import calnonex.android.fragments.AbstractFragment;

public class DashBoardAdapter extends FragmentStatePagerAdapter {

    ArrayList<AbstractFragment> fragments;
    /**
     * Cached list size used as the modulo divisor; it must be non-zero before any lookup, or the
     * modulo throws ArithmeticException.
     */
    private int MAXFRAGMENTS = 0;

    public DashBoardAdapter(FragmentManager fm, ArrayList<AbstractFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        MAXFRAGMENTS = fragments.size();
    }

    @Override
    public AbstractFragment getItem(int position) {
        // With 5 fragments, position 7 maps to index 2.
        return fragments.get(position % MAXFRAGMENTS);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position % MAXFRAGMENTS).getTitle();
    }

    public int getPageIcon(int position) {
        return fragments.get(position % MAXFRAGMENTS).getIconID();
    }

    public int getConstID(int position) {
        return fragments.get(position % MAXFRAGMENTS).getConstId();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page after
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = position % MAXFRAGMENTS;
        return super.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realPosition = position % MAXFRAGMENTS;
        super.destroyItem(container, realPosition, object);
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // Refreshed here so later lookups wrap by the list's new size.
        MAXFRAGMENTS = fragments.size();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // the saved state is discarded on purpose
        super.restoreState(null, loader);
    }

}
