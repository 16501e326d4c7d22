package calnonex.cardcalendar.week.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import calnonex.cardcalendar.week.utils.Week_CalendarUtil;
import calnonex.cardcalendar.week.utils.Week_MyDate;
import calnonex.cardcalendar.week.view.Week_CalendarView;

/**
 * Every position shares a fixed set of week views: position p uses view p % count and shows the
 * week p - initPageIndex weeks from the given date. The chosen day stays marked on every page.
 */
public abstract class Week_CalendarViewPagerAdapter extends PagerAdapter {
    protected List<View> viewLists;
    protected int count;
    protected int initPageIndex;
    protected int year, month, day;
    protected Context context;
    protected ViewPager mViewPager;
    private Date choosedDate;

    public Week_CalendarViewPagerAdapter(Context context, List<View> viewLists, int initPageIndex, Calendar calendar, ViewPager mViewPager) {
        this.context = context;
        this.viewLists = viewLists;
        count = viewLists.size();
        this.initPageIndex = initPageIndex;
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        choosedDate = calendar.getTime();
        this.mViewPager = mViewPager;
    }

    @Override
    public int getCount() {
        return initPageIndex * 2 + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewLists.get(position % count);
        refreshView(view, position - initPageIndex);
        markChoosed(view);
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    /**
     * Views stay in the container, since later positions reuse them.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * Marks the date as the chosen day on every page.
     */
    public void chooseDate(Date date) {
        choosedDate = date;
        for (View view : viewLists) {
            markChoosed(view);
        }
    }

    public void refreshPage(int position, Date date) {
        choosedDate = date;
        for (View view : viewLists) {
            markChoosed(view);
        }
    }

    private void markChoosed(View view) {
        Week_CalendarAdapter adapter = (Week_CalendarAdapter) ((Week_CalendarView) view).getAdapter();
        for (Week_MyDate date : adapter.getWeekDateBeen()) {
            date.setIsChoosed(Week_CalendarUtil.isSameDay(date.getDate(), choosedDate));
        }
        adapter.notifyDataSetChanged();
    }

    public abstract void go2Date(Date date);

    public abstract void refreshView(View view, int position);
}
