/*
 * Fills one week of days and draws each as its day-of-month number, marking the picked day and
 * today.
 */
package calnonex.cardcalendar.week.adapter;

import android.content.Context;

import java.util.Calendar;

import calnonex.cardcalendar.R;
import calnonex.cardcalendar.week.utils.Week_CalendarUtil;
import calnonex.cardcalendar.week.utils.Week_MyDate;

public class Week_WeekViewAdapterWeek extends Week_CalendarAdapter {

    private Week_MyDate firstWeekDateBean;


    public Week_WeekViewAdapterWeek(Context context, int index, int mYear, int mMonth, int mDay) {
        super(context);
        // The days come from Week_CalendarUtil.getWeekDate for the given page index and base date;
        // the first one is kept so the pager can report which week a page shows.
        weekDateBeen     = Week_CalendarUtil.getWeekDate(index, mYear, mMonth, mDay);
        firstWeekDateBean = weekDateBeen[0];
    }

    public Week_MyDate getFirstWeekDateBean() {
        return firstWeekDateBean;
    }


    @Override
    public void updateItemView(ViewHolder mHolder, int position) {
        Week_MyDate mDateBean = weekDateBeen[position];


        Calendar cal = Calendar.getInstance();
        cal.setTime(mDateBean.getDate());


        mHolder.txDate.setText(cal.get(Calendar.DAY_OF_MONTH) + "");
        // Cleared first so a recycled cell does not keep the blue background of a day picked
        // earlier.
        mHolder.txDate.setBackgroundColor(res.getColor(android.R.color.transparent));

        if (mDateBean.isIsChoosed()) {
            mHolder.txDate.setTextColor(res.getColor(android.R.color.white));
            mHolder.txDate.setBackgroundResource(R.drawable.blue_bg);
        } else {
            mHolder.txDate.setTextColor(res.getColor(android.R.color.black));
            mHolder.txDate.setBackgroundColor(res.getColor(android.R.color.transparent));
        }

        // Today is told apart only by text colour: white on the blue mark when picked,
        // calendar_date_bg otherwise, so an unpicked 14th that is today shows "14" in that colour
        // on a clear background.
        if (mDateBean.isCurrentDay()) {
            if (mDateBean.isIsChoosed()) {
                mHolder.txDate.setTextColor(res.getColor(android.R.color.white));
            } else {
                mHolder.txDate.setTextColor(res.getColor(R.color.calendar_date_bg));
            }
        }
    }

}
