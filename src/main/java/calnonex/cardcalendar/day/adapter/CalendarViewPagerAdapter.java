/*
 * Base pager adapter that maps a large virtual page range onto a few reused views, chosen by
 * position modulo the view count. The count is 2 * initPageIndex + 1, so initPageIndex is the
 * middle page. Subclasses turn the offset position - initPageIndex into content through
 * refreshView, and implement go2Date. destroyItem removes nothing; finishUpdate resets the pages
 * beside the current one.
 */
package calnonex.cardcalendar.day.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import calnonex.cardcalendar.day.view.WeekView;

public abstract class CalendarViewPagerAdapter extends PagerAdapter {
    protected List<View> viewLists;
    protected int count = 3;
    protected int initPageIndex;
    protected int year, month, day;
    protected Context context;
    protected ViewPager mViewPager;
    public CalendarViewPagerAdapter(Context context, List<View> viewLists, int initPageIndex, Calendar calendar, ViewPager mViewPager){
        this.context = context;
        this.viewLists = viewLists;
        // The real view count replaces the default of 3.
        count = viewLists.size();
        this.initPageIndex =initPageIndex;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        this.mViewPager = mViewPager;
    }
    @Override
    public int getCount() {
        // Example: initPageIndex 480 gives 961 pages, numbered 0 to 960.
        return initPageIndex*2+1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
         // Example: position 481 with three views picks view 1 and refreshes it with offset 1.
         final View view = viewLists.get(position%count);
        refreshView(view, position - initPageIndex);
        // A view is added only while the container holds fewer than three children. Each view is
        // attached once and then stays, since destroyItem never removes it.
        if(view!=null && container.getChildCount()<3){
            container.addView(view);
        }
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    public void refreshPage(int position){
        ((WeekView)viewLists.get(position%3)).notifyDataSetChanged();
    }
    public abstract void refreshView(View view, int index);
    public abstract void go2Date(Date date);
    @Override
    public void finishUpdate(ViewGroup container) {
        // After each update, the views for the next and previous pages are reset. With three
        // views, these are the two not on screen.
        super.finishUpdate(container);
        ((WeekView)viewLists.get((mViewPager.getCurrentItem()+1)%3)).reset();
        // previous page; +2 keeps the index non-negative on page 0
        ((WeekView)viewLists.get((mViewPager.getCurrentItem()+2)%3)).reset();
    }
}
