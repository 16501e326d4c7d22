/*
 * Pager adapter for the week strip: turns a date into the page of its week, and asks the reused
 * week views to redraw for a page.
 */
package calnonex.cardcalendar.week.adapter;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import calnonex.cardcalendar.week.view.Week_WeekViewWeek;

public class Week_WeekViewPagerAdapterWeek extends Week_CalendarViewPagerAdapter {

    public Week_WeekViewPagerAdapterWeek(Context context, List<View> viewLists, int initPageIndex,
                                         Calendar calendar, ViewPager mViewPager) {
        super(context, viewLists, initPageIndex, calendar, mViewPager);
    }

    /**
     * Jumps without animation to the page of the date's week, then calls chooseDate to mark the
     * date there.
     */
    @Override
    public void go2Date(Date date) {
        int index = getTargetPageIndex(date);
        mViewPager.setCurrentItem(index, false);
        chooseDate(date);
    }

    /**
     * The base date held in year, month and day and the target are both cut back to midnight on
     * the Sunday of their week, since Calendar numbers Sunday as 1; the gap in whole weeks is
     * added to initPageIndex. A remainder over six days counts as one more week, which covers a
     * daylight-saving hour: 7 weeks less one hour gives n = 6 with 6 days 23 hours left, so n
     * becomes 7. A target two weeks back gives -2, page 478 from 480.
     */
    private int getTargetPageIndex(Date date) {
        Calendar to = Calendar.getInstance();
        to.set(Calendar.YEAR, year);
        to.set(Calendar.MONTH, month);
        to.set(Calendar.DAY_OF_MONTH, day);
        to.set(Calendar.HOUR_OF_DAY, 0);
        to.set(Calendar.MINUTE, 0);
        to.set(Calendar.SECOND, 0);
        to.set(Calendar.MILLISECOND, 0);
        to.add(Calendar.DATE, -to.get(Calendar.DAY_OF_WEEK) + 1);

        Calendar date2 = Calendar.getInstance();
        date2.setTime(date);
        date2.set(Calendar.HOUR_OF_DAY, 0);
        date2.set(Calendar.MINUTE, 0);
        date2.set(Calendar.SECOND, 0);
        date2.set(Calendar.MILLISECOND, 0);
        date2.add(Calendar.DATE, -date2.get(Calendar.DAY_OF_WEEK) + 1);

        long from2 = date2.getTimeInMillis() - to.getTimeInMillis();
        boolean plus = from2 > 0;
        // 604800000 ms per week, 518400000 ms per six days
        long space = Math.abs(from2);
        long n = (space / 604800000L);
        long m = (space % 604800000L > 518400000L) ? 1 : 0;
        if (plus) {
            n += m;
        } else {
            n = -(n + m);
        }
        return (int) (initPageIndex + n);
    }

    @Override
    public void refreshView(View view, int position) {
        ((Week_WeekViewWeek) view).refreshView(context, position, year, month, day);
    }

    /**
     * position % count picks which shared view holds that page, and that view's adapter gives the
     * first day of the week shown there.
     */
    public Date getFirstDateBean(int position) {
        Week_WeekViewWeek view = (Week_WeekViewWeek) viewLists.get(position % count);
        Week_WeekViewAdapterWeek adapter = view.getAdapter();
        return adapter.getFirstWeekDateBean().getDate();
    }
}
