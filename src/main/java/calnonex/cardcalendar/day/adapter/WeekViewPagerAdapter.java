/*
 * Pager adapter for day pages. A page position minus initPageIndex is a day offset from the anchor
 * date saved at construction, and refreshView passes that offset to the WeekView. go2Date turns a
 * date into its page and jumps there without animation.
 */
package calnonex.cardcalendar.day.adapter;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import calnonex.cardcalendar.day.view.WeekView;

public class WeekViewPagerAdapter extends CalendarViewPagerAdapter {
    public WeekViewPagerAdapter(Context context, List<View> viewLists,
                                int initPageIndex, Calendar calendar, ViewPager mViewPager) {
        super(context, viewLists, initPageIndex, calendar, mViewPager);
    }
    @Override
    public void go2Date(Date date) {
        int targetPageIndex = getTargetPageIndex(date);
        mViewPager.setCurrentItem(targetPageIndex, false);
    }
    private int getTargetPageIndex(Date date){
        // The anchor date at midnight, so both calendars are compared at the same time of day.
        Calendar current = Calendar.getInstance();
        current.set(Calendar.YEAR, year);
        current.set(Calendar.MONTH, month);
        current.set(Calendar.DAY_OF_MONTH, day);
        current.set(Calendar.HOUR_OF_DAY, 0);
        current.set(Calendar.MINUTE, 0);
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTime(date);
        targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
        targetCalendar.set(Calendar.MINUTE, 0);
        targetCalendar.set(Calendar.SECOND, 0);
        targetCalendar.set(Calendar.MILLISECOND, 0);
        // one page per day, offset from the initial page
        long diff = targetCalendar.getTimeInMillis() - current.getTimeInMillis();
        long absDiff = Math.abs(diff);
        // Whole days, rounded to the nearest day, absorb a daylight-saving hour. Example: a
        // 23-hour difference gives 0 days with a 23-hour remainder, which is at least 12 hours, so
        // the result is 1.
        long result = absDiff/(24*60*60*1000) + (absDiff%(24*60*60*1000) >= (12*60*60*1000) ? 1:0);
        // Example: a target two days before the anchor gives 480 - 2 = 478.
        return  (int)(initPageIndex + (diff>0 ? result:-result));
    }

    @Override
    public void refreshView(View view, int index) {
        WeekView mv = (WeekView)view;
        mv.refreshView(context, index, year, month, day);
    }
    public Date getFirstDateBean(int position){
        // Reads the date from whichever reused view currently holds this position's slot.
        return ((WeekView)viewLists.get(position%count)).getFirstDateBean().getDate();
    }
}
