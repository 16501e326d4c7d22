package calnonex.cardcalendar.week.view;

import android.content.Context;

import calnonex.cardcalendar.week.adapter.Week_WeekViewAdapterWeek;
import calnonex.cardcalendar.week.utils.Week_CalendarUtil;

/**
 * One page of the week pager: the seven days of the week index weeks away from the given date.
 */
public class Week_WeekViewWeek extends Week_CalendarView {

    private Week_WeekViewAdapterWeek mAdapter;

    public Week_WeekViewWeek(Context context, int index, int year, int month, int day) {
        super(context, Week_CalendarUtil.CalendarType.WEEK);
        refreshView(context, index, year, month, day);
    }

    /**
     * Shows the week index weeks away from the given date, with no day chosen.
     */
    public void refreshView(Context context, int index, int year, int month, int day) {
        mAdapter = new Week_WeekViewAdapterWeek(context, index, year, month, day);
        setAdapter(mAdapter);
    }

    @Override
    public Week_WeekViewAdapterWeek getAdapter() {
        return mAdapter;
    }
}
