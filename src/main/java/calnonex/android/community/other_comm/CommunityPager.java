/*
 * Pager adapter that creates a fresh other-communities fragment for each page, with the same title
 * on every page. The number of pages is the tabCount given to the constructor.
 */
package calnonex.android.community.other_comm;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import calnonex.android.R;

public class CommunityPager extends FragmentStatePagerAdapter {

    int tabCount;
    String comm_id;
    Context context;

    public CommunityPager(String comm_id, FragmentManager fm, int tabCount, Context context){
        super(fm);
        this.tabCount = tabCount;
        this.comm_id = comm_id;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is ignored, so every page holds the same kind of list.
        return Activity_Fragment_Other_Community.newInstance();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title ignores the position, so all tabs share one label.
        return context.getString(R.string.other_communities);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
