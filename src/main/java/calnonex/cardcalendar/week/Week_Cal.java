/*
 * Shows a one-week calendar strip with a title date and a back-to-today button, backed by a
 * ViewPager whose pages reuse three week views through Week_WeekViewPagerAdapterWeek. Taps on a
 * day and dates passed in from outside go through the same steps: decide whether the chosen date
 * lies in another week, then either move the pager or just mark the day, then refresh the title,
 * the button and the listener. Swipes reach onWeekPageSelected instead, which tracks the shown
 * week in mFakedate while mChoosedDate keeps the picked day. The mIsClick flag keeps these two
 * paths from running into each other.
 */
package calnonex.cardcalendar.week;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import calnonex.cardcalendar.R;
import calnonex.cardcalendar.week.adapter.Week_WeekViewPagerAdapterWeek;
import calnonex.cardcalendar.week.utils.Week_CalendarUtil;
import calnonex.cardcalendar.week.utils.Week_MyDate;
import calnonex.cardcalendar.week.utils.Week_OtherUtils;
import calnonex.cardcalendar.week.view.Week_CalendarView;
import calnonex.cardcalendar.week.view.Week_WeekViewWeek;

public class Week_Cal extends RelativeLayout {

    Context           context;
    /**
     * The day the user picked; it stays put while the user swipes to other weeks and is handed to
     * refreshPage so its mark follows it.
     */
    protected Date    mChoosedDate;

    /**
     * The date whose week is on screen: the picked day after a tap, or the first date of the page
     * after a swipe; checkTodayBtn and needChangeWeek compare against it.
     */
    protected Date            mFakedate;
    private   TextView        calendarTitle;
    /**
     * Private and never reassigned in this class, so every mode check here takes the WEEK branch.
     */
    private   Week_CalendarUtil.CalendarType mMode              = Week_CalendarUtil.CalendarType.WEEK;
    private Week_WeekViewPagerAdapterWeek mWeekViewPagerAdapter;
    private TextView          btnBackToday;

    private IWeekCalListener mListener;
    ViewPager         mWeekPager;

    /**
     * Starting page of the pager; starting far from zero leaves room to swipe back 480 weeks, and
     * getTargetPageIndex counts week offsets from this page.
     */
    private int                     INIT_WEEK_PAGER_INDEX = 480;
    private List<View>              weekViews             = new ArrayList<>();

    /**
     * True while a tap or an outside date change is being handled, so that page callbacks caused
     * by moving the pager during that time are ignored by onWeekPageSelected.
     */
    private boolean                 mIsClick = false;

    public void setCalendarListener(IWeekCalListener listener) {
        mListener = listener;
    }

    public interface IWeekCalListener {

        // 日历 选择 日期 回调
        void onWeekChooseDate(Date chooseDate);

        /**
         * 日历 页面改变 回调
         *
         * @param weekOrMonth:
         *                     Type
         * @param page
         *                     page position
         * @param selectedDate
         *                     选中的日期
         */
        void onWeekPageSelected(Week_CalendarUtil.CalendarType weekOrMonth, int page, Date selectedDate);
    }

    /**
     * Used when the view is built in code: no XML inflation takes place, so onFinishInflate is
     * called by hand to set up the pager, while the XML constructors leave that call to the
     * framework.
     */
    public Week_Cal(Context context) {
        super(context);
        init(context, null, 0);
        onFinishInflate();
    }

    public Week_Cal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public Week_Cal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    /**
     * Inflates week_view into this layout and looks up the title, the today button and the pager,
     * which initCalendar needs to exist before it sets up the pages.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.week_view, this);
        calendarTitle = (TextView) findViewById(R.id.tx_today);
        btnBackToday  = (TextView) findViewById(R.id.btn_today);
        mWeekPager    = (ViewPager) findViewById(R.id.week_pager);

        // Hidden at start because the calendar opens on the current week; checkTodayBtn shows it
        // once another week is on screen.
        btnBackToday.setVisibility(View.GONE);
        btnBackToday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Week_MyDate mDate = new Week_MyDate();
                mDate.setDate(Calendar.getInstance().getTime());
                backToToday();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initCalendar();
        if (mMode == Week_CalendarUtil.CalendarType.WEEK) {
            mWeekPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @功能说明:初始化日历控件
     */
    private void initCalendar() {
        // 初始化当前日历日期
        Calendar now = Calendar.getInstance();
        // Both dates start at now, so the first tap is compared against the current week.
        mChoosedDate = Calendar.getInstance().getTime();
        mFakedate = Calendar.getInstance().getTime();
        updateCalendarTitle(now.getTime());
        int mYear = now.get(Calendar.YEAR);
        int mMonth = now.get(Calendar.MONTH);
        int mDay = now.get(Calendar.DAY_OF_MONTH);

        // Three week views are built for the pager to reuse; each gets its index and today's date
        // so its adapter can work out its days.
        for (int i = 0; i < 3; i++) {
            Week_WeekViewWeek weekView = new Week_WeekViewWeek(context, i, mYear,
                    mMonth, mDay);
            weekView.setOnCalendarClickListener(mCalendarClickListener);
            weekViews.add(weekView);
        }

        mWeekViewPagerAdapter = new Week_WeekViewPagerAdapterWeek(context, weekViews,
                INIT_WEEK_PAGER_INDEX, now, mWeekPager);
        mWeekPager.setAdapter(mWeekViewPagerAdapter);
        // Set after the adapter is attached so the pager opens on the page holding the current
        // week.
        mWeekPager.setCurrentItem(INIT_WEEK_PAGER_INDEX);
        mWeekPager.setOnPageChangeListener(new OnWeekChangeListener());

    }

    /**
     * 跳到今天
     */
    public void backToToday() {
        Week_MyDate mDate = new Week_MyDate();
        mDate.setDate(Calendar.getInstance().getTime());
        // Today goes through the same path as a tap, which moves to the right week if needed and
        // selects today; the button is then hidden since the current week is shown.
        if (mMode == Week_CalendarUtil.CalendarType.WEEK) {
            onWeekCalendarClick(mDate);
        }
        btnBackToday.setVisibility(View.GONE);
    }

    /**
     * @功能说明:检查跳到今天按钮是否显示或者隐藏
     */
    private void checkTodayBtn() {
        if (mMode == Week_CalendarUtil.CalendarType.WEEK) { // 周视图就只判断当前周，而不判断月份
            if (Week_CalendarUtil.isCurrWeek(mFakedate)) {
                btnBackToday.setVisibility(View.GONE);
            } else {
                btnBackToday.setVisibility(View.VISIBLE);
            }
        } else {
            if (Week_CalendarUtil.isCurrMonth(mFakedate)) {
                btnBackToday.setVisibility(View.GONE);
            } else {
                btnBackToday.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * @param date
     * @功能说明:更新日历显示
     */
    private void updateCalendarTitle(Date date) {
        calendarTitle.setText(Week_OtherUtils.formatDate(date));
        System.out.println("Date:" + Week_OtherUtils.formatDate(date));
    }

    /**
     * 监听日历选择 回调
     */
    Week_CalendarView.OnCalendarClickListener mCalendarClickListener = new Week_CalendarView.OnCalendarClickListener() {

        @Override
        public void onCalendarClick(Week_CalendarUtil.CalendarType type, int position,
                                    Week_MyDate dateBean) {
            if (type == Week_CalendarUtil.CalendarType.WEEK) {
                onWeekCalendarClick(dateBean);
            }
        }
    };

    /**
     * The assignment inside the condition stores a copy of the tapped date in mChoosedDate before
     * needChangeWeek compares it with the shown week. If the weeks differ, go2Date jumps the pager
     * and selects the day, and the listener hears of the new page; otherwise only the mark moves
     * within the current page.
     */
    private void onWeekCalendarClick(Week_MyDate dateBean) {
        mIsClick = true;
        if (Week_CalendarUtil.needChangeWeek(Week_CalendarUtil.deepCopyDate(mFakedate), mChoosedDate = Week_CalendarUtil.deepCopyDate(dateBean
                .getDate()))) {
            mWeekViewPagerAdapter.go2Date(mChoosedDate);
            if (mListener != null)
                mListener.onWeekPageSelected(Week_CalendarUtil.CalendarType.WEEK,
                        mWeekPager.getCurrentItem(), mChoosedDate);
        } else {
            mWeekViewPagerAdapter.chooseDate(mChoosedDate);
        }

        // After a tap the shown week is the picked day's week, so mFakedate follows it; the copy
        // keeps the two fields from sharing one Date object.
        mFakedate = Week_CalendarUtil.deepCopyDate(mChoosedDate);
        checkTodayBtn();
        updateCalendarTitle(mChoosedDate);

        if (mListener != null) {
            mListener.onWeekChooseDate(mChoosedDate);
        }
        // Cleared at the end, after the pager has moved, so page callbacks fired during go2Date
        // are dropped.
        mIsClick = false;
    }

    /**
     * Lets another calendar view move this strip to a given day; it runs the same steps as a tap,
     * with a plain Date instead of a Week_MyDate.
     */
    public void goTODayFromDayCalendar(Date day) {
        onWeekPrevNextCalendarClick(day);
    }

    private void onWeekPrevNextCalendarClick(Date day) {
        mIsClick = true;
        if (Week_CalendarUtil.needChangeWeek(Week_CalendarUtil.deepCopyDate(mFakedate), mChoosedDate = Week_CalendarUtil.deepCopyDate(day))) {
            mWeekViewPagerAdapter.go2Date(mChoosedDate);
            if (mListener != null)
                mListener.onWeekPageSelected(Week_CalendarUtil.CalendarType.WEEK,
                        mWeekPager.getCurrentItem(), mChoosedDate);
        } else {
            mWeekViewPagerAdapter.chooseDate(mChoosedDate);
        }


        mFakedate = Week_CalendarUtil.deepCopyDate(mChoosedDate);
        checkTodayBtn();
        updateCalendarTitle(mChoosedDate);

        if (mListener != null) {
            mListener.onWeekChooseDate(mChoosedDate);
        }

        mIsClick = false;
    }

    /**
     * Runs after a swipe settles: takes the first date of the page's week as the shown week,
     * updates title and button, and redraws the page with the picked day so its mark stays when
     * that day lies in the week. Skipped while mIsClick is set.
     */
    private void onWeekPageSelected(int position) {
        if (!mIsClick) {
            Date date = mWeekViewPagerAdapter.getFirstDateBean(position);
            mFakedate = date;
            updateCalendarTitle(mFakedate);
            checkTodayBtn();
            mWeekViewPagerAdapter.refreshPage(position, mChoosedDate);
            if (mMode == Week_CalendarUtil.CalendarType.WEEK && mListener != null) {
                if (mMode == Week_CalendarUtil.CalendarType.WEEK) {
                    mListener.onWeekPageSelected(Week_CalendarUtil.CalendarType.WEEK, position, date);
                }
            }
        }
    }

    /**
     * 页面改变监听器
     */
    class OnWeekChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if( positionOffset == 0 ){
                onWeekPageSelected(position);
            }
        }

        @Override
        public void onPageSelected(int arg0) {}

        @Override
        public void onPageScrollStateChanged(int arg0) {}
    }

}
