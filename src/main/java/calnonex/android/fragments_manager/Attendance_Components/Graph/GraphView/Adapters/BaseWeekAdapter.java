/*
 * Supplies a ViewPager with a small pool of reusable week views. Each page takes the pooled view
 * at position modulo the pool size and asks the subclass to redraw it for that page's week offset
 * from the start date. Pages run up to initPageIndex, so the last page is offset zero and every
 * earlier page is a negative offset, meaning an earlier week.
 */
package calnonex.android.fragments_manager.Attendance_Components.Graph.GraphView.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.List;

public abstract class BaseWeekAdapter extends PagerAdapter {

    protected List<View> viewLists;

    /**
     * The constructor overwrites this with the pool size, which is then the modulus for choosing a
     * pooled view.
     */
    protected int count = 3;
    protected int initPageIndex;

    protected int year;
    protected int month;
    protected int day;
    protected ViewPager mViewPager;

    protected Context context;

    public BaseWeekAdapter(Context context, List<View> list, int initPageIndex, Calendar date, ViewPager viewPager) {
        this.context = context;
        this.viewLists = list;
        count = list.size();
        this.initPageIndex = initPageIndex;
        year = date.get(Calendar.YEAR);
        month = date.get(Calendar.MONTH);
        day = date.get(Calendar.DAY_OF_MONTH);
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Pages run from 0 to initPageIndex inclusive, so with initPageIndex 5 there are 6 pages
        // and page 5 is the start week.
        return initPageIndex + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With a pool of 3 and initPageIndex 5, position 4 reuses view 1 and refreshes it with
        // offset 4 - 5 = -1.
        View view = viewLists.get(position % count);
        refreshView(view, position - initPageIndex);
        // Views are added only while the container has fewer than three children; after that,
        // instantiating a page only redraws a view that is already attached.
        if (view != null && container.getChildCount() < 3) {
            container.addView(view);
        }
        return view;
    }

    /**
     * Subclasses redraw the given pooled view for the week that is offset weeks from the start
     * date.
     */
    public abstract void refreshView(View view, int offset);

    /**
     * Pooled views stay in the container because the same views are handed out again for other
     * positions.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
