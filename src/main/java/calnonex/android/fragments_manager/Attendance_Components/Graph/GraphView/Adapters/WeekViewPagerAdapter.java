/*
 * Binds the base week pager to GraphWeekView pages. Each refresh passes the page offset and the
 * start date's year, month and day, so the view can recompute its own week. Callers can also read
 * back the first date held by a page's pooled view.
 */
package calnonex.android.fragments_manager.Attendance_Components.Graph.GraphView.Adapters;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import calnonex.android.fragments_manager.Attendance_Components.Graph.GraphView.View.GraphWeekView;

public class WeekViewPagerAdapter extends BaseWeekAdapter {

    public WeekViewPagerAdapter(Context context, List<View> list, int initPageIndex, Calendar date, ViewPager viewPager) {
        super(context, list, initPageIndex, date, viewPager);
    }

    /**
     * The cast means every view in the pool must be a GraphWeekView.
     */
    @Override
    public void refreshView(View view, int offset) {
        ((GraphWeekView) view).refreshView(context, offset, year, month, day);
    }

    /**
     * Reads from the pooled view at position % count, so the result is whichever week that view
     * was last refreshed to.
     */
    public Date getFirstDateBean(int position) {
        GraphWeekView view = (GraphWeekView) viewLists.get(position % count);
        return view.getFirstDateBean();
    }

}
