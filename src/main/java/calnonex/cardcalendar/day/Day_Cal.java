/*
 * Hosts a pager of day pages inside the inflated day_view layout. setCalendarListener stores the
 * listener and data fetcher, then builds three WeekView pages that the adapter reuses across a
 * wide page range, with page 480 standing for today. When scrolling settles on a page,
 * onWeekPageSelected refreshes that page and passes its position and first date to the listener.
 * gotoDate works only after setCalendarListener, because the adapter is created there.
 */
package calnonex.cardcalendar.day;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import calnonex.cardcalendar.R;
import calnonex.cardcalendar.day.adapter.WeekViewPagerAdapter;
import calnonex.cardcalendar.day.loading_interface.LoadingHandler;
import calnonex.cardcalendar.day.view.WeekView;

public class Day_Cal extends RelativeLayout {
    Context context;
    private WeekViewPagerAdapter mWeekViewPagerAdapter;
    private IDayCalListener mListener;
    private CalDataFetcher mDataFetcher;
    ViewPager mWeekPager;
    /**
     * Page index that stands for today. The adapter count is 2 * 480 + 1 = 961, so the pager can
     * move 480 pages either way.
     */
    private int INIT_WEEK_PAGER_INDEX = 480;

    public Day_Cal(Context context) {
        super(context);
        init(context, null, 0);
    }

    public Day_Cal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public Day_Cal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * This builds the adapter, so it must run before gotoDate. Each call also adds another page
     * change listener to the pager.
     */
    public void setCalendarListener(IDayCalListener listener, CalDataFetcher mDataFetcher, boolean isStatusViewEnabled) {
        this.mListener = listener;
        this.mDataFetcher = mDataFetcher;
        initCalendar(isStatusViewEnabled);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // Inflating with this view as the root attaches the layout directly. week_pager must exist
        // in day_view.
        LayoutInflater.from(context).inflate(R.layout.day_view, this);
        mWeekPager = (ViewPager) findViewById(R.id.week_pager);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    private void initCalendar(boolean isStatusViewEnabled) {
        // The date is read once. All pages and the adapter stay anchored to this day, even if the
        // device date later changes.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        List<View> lists = new ArrayList<View>();
        // Only three views exist. The adapter picks one for each page by position modulo the list
        // size.
        for (int i = 0; i < 3; i++) {
            WeekView view = new WeekView(getContext(), i, year, month, day, mDataFetcher, isStatusViewEnabled);
            view.setEnabled(false);
            lists.add(view);
        }
        mWeekViewPagerAdapter = new WeekViewPagerAdapter(context, lists, INIT_WEEK_PAGER_INDEX,
                calendar,mWeekPager);
        mWeekPager.setAdapter(mWeekViewPagerAdapter);
        // Open on today's page instead of page 0.
        mWeekPager.setCurrentItem(INIT_WEEK_PAGER_INDEX);
        mWeekPager.addOnPageChangeListener(new OnWeekChangeListener());
    }

    public void gotoDate(Date date){
        mWeekViewPagerAdapter.go2Date(date);
    }

    private void onWeekPageSelected(int position) {
        // The listener receives the raw pager position, not a day offset. Subtract 480 to get days
        // from the anchor date.
        Date firstDateBean =  mWeekViewPagerAdapter.getFirstDateBean(position);
        mWeekViewPagerAdapter.refreshPage(position);
        if(mListener != null) {
            mListener.onDayPageSelected(position, firstDateBean);
        }
    }
    class OnWeekChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // a page counts as selected once scrolling has settled on it
            if(positionOffset == 0) {
                onWeekPageSelected(position);
            }
        }

        @Override
        public void onPageSelected(int position) {
        }
    }
    /**
     * Receives page selections; may be absent, in which case selections only refresh the page.
     */
    public interface IDayCalListener {
        void onDayPageSelected(int index, Date firstDate);
    }
    /**
     * Supplies day data to each WeekView. It is stored before initCalendar, which hands it to the
     * pages.
     */
    public interface CalDataFetcher {
        ArrayList<String> getCalendarDayData(Date date);
        void getCalendarDayDataStatus(Date date, LoadingHandler handler);

    }

}
