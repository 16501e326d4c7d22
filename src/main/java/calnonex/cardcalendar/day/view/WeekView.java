/*
 * Computes one target day from a base date plus an offset. In card mode it fills a list from the
 * fetcher's entries for that day. In chart mode it asks the fetcher for the day's attendance
 * status and passes itself as the callback that draws the pie. refreshView repeats this for a new
 * date, so the view can be reused.
 */
package calnonex.cardcalendar.day.view;

import android.content.Context;

import calnonex.cardcalendar.day.Day_Cal;
import calnonex.cardcalendar.day.adapter.CalendarAdapter;
import calnonex.cardcalendar.day.utils.CalendarUtil;
import calnonex.cardcalendar.day.utils.MyDate;

public class WeekView extends CalendarView {

    Day_Cal.CalDataFetcher dataFetcher;

    private MyDate firstDateBean;

    private CalendarAdapter mAdapter;

    /**
     * @param offsetPosition offset in days from the given date
     */
    public WeekView(Context context, int offsetPosition, int year, int month, int date, final Day_Cal.CalDataFetcher dataFetcher, boolean cardView) {
        super(context, cardView);
        this.dataFetcher = dataFetcher;
        // Example: an offset of 2 from month 0, day 30 rolls over to February 1 at midnight, since
        // Calendar months start at 0 and extra days carry forward.
        firstDateBean = CalendarUtil.getWeekDate(offsetPosition, year, month, date);
        if (cardView) {
            mAdapter = new CalendarAdapter(context, dataFetcher.getCalendarDayData(firstDateBean.getDate()));
            setCalendarValues();
        } else {
            dataFetcher.getCalendarDayDataStatus(firstDateBean.getDate(), WeekView.this);
        }

    }

    private void setCalendarValues() {

        setAdapter(mAdapter);
    }

    public void refreshView(Context context, int offsetPosition, int year, int month, int date) {
        firstDateBean = CalendarUtil.getWeekDate(offsetPosition, year, month, date);
        if (cardView) {
            mAdapter = new CalendarAdapter(context, dataFetcher.getCalendarDayData(firstDateBean.getDate()));
            setAdapter(mAdapter);
            setCalendarValues();
        } else {
            dataFetcher.getCalendarDayDataStatus(firstDateBean.getDate(), WeekView.this);
        }
    }

    public MyDate getFirstDateBean() {
        return firstDateBean;
    }
}
