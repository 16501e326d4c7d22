package calnonex.android.full_calendar.Rmonth;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import calnonex.android.R;
import calnonex.android.full_calendar.GeneralPreferences;
import calnonex.android.full_calendar.calendar_class.MyCalendar;
import calnonex.android.full_calendar.calendar_class.MyTime;

/**
 * One week of day cells in a row, drawn on a canvas, with an optional week-number column on the
 * left. Days are addressed by Julian day: mFirstJulianDay is the first cell, and cell i is
 * mFirstJulianDay + i. The selected day is highlighted and moves with an animation; days with
 * events get a dot. MonthView extends it to a six-week grid.
 */
public class WeekView extends View {

    /**
     * Width in pixels of the week-number column, used only while mShowWeekNum is set.
     */
    protected int SPACING_WEEK_NUMBER;
    protected int mNumDays = 7;
    /**
     * Grid lines, four values (x0, y0, x1, y1) each; mLinesCount of them are drawn.
     */
    protected float[] mLines;
    protected int mLinesCount;
    protected float[] mLefts;
    protected float[] mRights;
    protected float[] mTops;
    protected float[] mBottoms;
    protected boolean[] mFocused;
    protected int[] mYears;
    protected int[] mMonths;
    protected String[] mDayNumbers;
    /**
     * Cell of today, or -1 when today is not shown.
     */
    protected int mToday = -1;
    protected int mFirstJulianDay;
    protected int mSelectedJulianDay;
    /**
     * Cell of the selected day, or -1 when it is not shown.
     */
    protected int mSelectedDay = -1;
    protected float mCurrentSelectedLeft;
    protected float mCurrentSelectedTop;
    protected AnimatorSet mSelectedAnimator;
    /**
     * True once the cell positions are known, that is after the first layout.
     */
    protected boolean mCaculated;
    protected boolean mShowWeekNum;
    /**
     * First day of the week, 0 for Sunday to 6 for Saturday.
     */
    protected int mWeekStart;
    protected Paint mWeekNumPaint;
    Paint mDayNumPaint;
    Paint mLinePaint;
    Paint mSelectedPaint;
    Paint mEventPaint;
    int mDayNumberColor;
    int mOtherMonthColor;
    int mTodayColor;
    private int mWeekNumber;
    private Set<Integer> mEventDays = new HashSet<>();
    private OnDayClickListener mListener;

    public interface OnDayClickListener {
        void onDayClick(int julianDay);
    }

    public WeekView(Context context) {
        super(context);
        init(context);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Sizes the per-cell arrays by mNumDays and reads the calendar settings. A subclass sets
     * mNumDays and mLines before calling this.
     */
    protected void init(Context context) {
        if (mLines == null) {
            // top, bottom, left, week-number and right borders plus six column lines
            mLines = new float[44];
        }
        mLefts = new float[mNumDays];
        mRights = new float[mNumDays];
        mTops = new float[mNumDays];
        mBottoms = new float[mNumDays];
        mFocused = new boolean[mNumDays];
        mYears = new int[mNumDays];
        mMonths = new int[mNumDays];
        mDayNumbers = new String[mNumDays];

        SharedPreferences prefs = context.getSharedPreferences(GeneralPreferences.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        // The setting holds a java.util.Calendar day (1 Sunday to 7 Saturday), or -1 for the
        // locale's first day.
        int weekStart = Integer.parseInt(prefs.getString("preferences_week_start_day", "-1"));
        if (weekStart == -1) {
            weekStart = Calendar.getInstance().getFirstDayOfWeek();
        }
        mWeekStart = weekStart - 1;
        mShowWeekNum = prefs.getBoolean("preferences_show_week_num", false);

        SPACING_WEEK_NUMBER = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.text_size_month_number), getResources().getDisplayMetrics());

        mDayNumberColor = getResources().getColor(R.color.month_day_number);
        mOtherMonthColor = getResources().getColor(R.color.month_other_month_day_number);
        mTodayColor = getResources().getColor(R.color.month_today_number);

        mDayNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDayNumPaint.setTextAlign(Paint.Align.CENTER);
        mDayNumPaint.setTextSize(textSize);

        mWeekNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWeekNumPaint.setTextAlign(Paint.Align.CENTER);
        mWeekNumPaint.setTextSize(textSize * 0.8f);
        mWeekNumPaint.setColor(getResources().getColor(R.color.month_week_num_color));

        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.month_grid_lines));

        mSelectedPaint = new Paint();
        mSelectedPaint.setColor(getResources().getColor(R.color.calendar_grid_area_selected));

        mEventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEventPaint.setColor(getResources().getColor(R.color.event_background));
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mListener = listener;
    }

    /**
     * Days, as Julian days, that get an event dot.
     */
    public void setEventDays(Set<Integer> eventDays) {
        mEventDays = eventDays;
        invalidate();
    }

    /**
     * Shows the period that starts in the week of the given day (for a month, pass its 1st).
     */
    public void setTime(MyCalendar time) {
        MyCalendar focused = MyCalendar.getInstance(time);
        MyCalendar today = MyCalendar.getInstance();
        mToday = -1;
        caculateFirstDay(focused);
        fillDaysString(focused, today);
        // The selected day keeps its Julian day; its cell follows the new first day.
        setSelectedDay(mSelectedJulianDay);
        invalidate();
    }

    /**
     * Moves the calendar back to the start of its week and takes that day as the first cell.
     */
    protected void caculateFirstDay(MyCalendar focusedCalendar) {
        mWeekNumber = focusedCalendar.getWeekNumber();
        int diff = focusedCalendar.getWeekDay() - mWeekStart;
        if (diff < 0) {
            diff += 7;
        }
        focusedCalendar.increamentMonthDay(-diff);
        focusedCalendar.normalize(true);
        mFirstJulianDay = MyTime.getJulianDay(focusedCalendar.toMillis(true), focusedCalendar.getGmtOff());
    }

    /**
     * Fills the cells from the calendar's day on, advancing it one day per cell. In a week every
     * day is in focus.
     */
    protected void fillDaysString(MyCalendar focusedCalendar, MyCalendar today) {
        for (int i = 0; i < mNumDays; i++) {
            if (focusedCalendar.getYear() == today.getYear()
                    && focusedCalendar.getYearDay() == today.getYearDay()) {
                mToday = i;
            }
            mFocused[i] = true;
            mYears[i] = focusedCalendar.getYear();
            mMonths[i] = focusedCalendar.getMonth();
            mDayNumbers[i] = Integer.toString(focusedCalendar.getMonthDay());
            focusedCalendar.increamentMonthDay(1);
            focusedCalendar.normalize(true);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        caculatePosition(w, h);
        // A selection made before the first layout is placed now.
        setSelectedDay(mSelectedJulianDay);
    }

    /**
     * Cell bounds and grid lines of one row of seven days.
     */
    public void caculatePosition(int mWidth, int mHeight) {
        int spacing = mShowWeekNum ? SPACING_WEEK_NUMBER : 0;
        for (int i = 0; i < mNumDays; i++) {
            mLefts[i] = spacing + (mWidth - spacing) * i / 7f;
            mRights[i] = spacing + (mWidth - spacing) * (i + 1) / 7f;
            mTops[i] = 0;
            mBottoms[i] = mHeight;
        }
        mLinesCount = 0;
        int i = 0;
        float[][] lines = {
                {0, 0, mWidth, 0},
                {0, mHeight, mWidth, mHeight},
                {0, 0, 0, mHeight},
                {mWidth, 0, mWidth, mHeight}};
        for (float[] line : lines) {
            for (float value : line) {
                mLines[i++] = value;
            }
            mLinesCount++;
        }
        if (mShowWeekNum) {
            mLines[i++] = spacing;
            mLines[i++] = 0;
            mLines[i++] = spacing;
            mLines[i++] = mHeight;
            mLinesCount++;
        }
        for (int index = 0; index < 6; index++) {
            mLines[i++] = mRights[index];
            mLines[i++] = 0;
            mLines[i++] = mRights[index];
            mLines[i++] = mHeight;
            mLinesCount++;
        }
        mCaculated = true;
    }

    /**
     * Selects a day by Julian day. A day outside the shown period clears the highlight; moving
     * from one shown day to another animates it.
     */
    public void setSelectedDay(int julianDay) {
        mSelectedJulianDay = julianDay;
        int index = julianDay - mFirstJulianDay;
        if (index < 0 || index >= mNumDays) {
            mSelectedDay = -1;
            invalidate();
        } else if (mCaculated && mSelectedDay != -1 && index != mSelectedDay) {
            mSelectedDay = index;
            animateSelectedDay(index);
        } else if (mCaculated) {
            mSelectedDay = index;
            mCurrentSelectedLeft = mLefts[index];
            mCurrentSelectedTop = mTops[index];
            invalidate();
        }
    }

    protected void animateSelectedDay(int toDay) {
        if (mSelectedAnimator != null) {
            mSelectedAnimator.cancel();
        }
        // ObjectAnimator finds setCurrentSelectedLeft and setCurrentSelectedTop by these names.
        ObjectAnimator left = ObjectAnimator.ofFloat(this, "currentSelectedLeft", mCurrentSelectedLeft, mLefts[toDay]);
        ObjectAnimator top = ObjectAnimator.ofFloat(this, "currentSelectedTop", mCurrentSelectedTop, mTops[toDay]);
        mSelectedAnimator = new AnimatorSet();
        mSelectedAnimator.playTogether(new Animator[]{left, top});
        mSelectedAnimator.setDuration(200);
        mSelectedAnimator.start();
    }

    public void setCurrentSelectedLeft(float left) {
        mCurrentSelectedLeft = left;
        invalidate();
    }

    public void setCurrentSelectedTop(float top) {
        mCurrentSelectedTop = top;
        invalidate();
    }

    protected float getCellHeight() {
        return getHeight();
    }

    protected float getCellWidth() {
        return (getWidth() - (mShowWeekNum ? SPACING_WEEK_NUMBER : 0)) / 7f;
    }

    /**
     * The cell under a point, or -1 outside the cells.
     */
    public int getDayIndexFromLocation(float x, float y) {
        int spacing = mShowWeekNum ? SPACING_WEEK_NUMBER : 0;
        if (x < spacing || x > getWidth() || y < 0 || y > getHeight()) {
            return -1;
        }
        return Math.min(6, (int) ((7 * (x - spacing)) / (getWidth() - spacing)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mCaculated) {
            return;
        }
        if (mSelectedDay != -1) {
            canvas.drawRect(mCurrentSelectedLeft, mCurrentSelectedTop,
                    mCurrentSelectedLeft + getCellWidth(), mCurrentSelectedTop + getCellHeight(), mSelectedPaint);
        }
        canvas.drawLines(mLines, 0, mLinesCount * 4, mLinePaint);
        drawWeekCells(canvas);
    }

    protected void drawWeekCells(Canvas canvas) {
        if (mShowWeekNum) {
            canvas.drawText(String.valueOf(mWeekNumber), SPACING_WEEK_NUMBER / 2.0F, getHeight() / 2.0F, mWeekNumPaint);
        }
        doDrawCell(canvas);
    }

    /**
     * Day numbers, today's in its own colour and bold, days out of focus greyed, and a dot under
     * days with events.
     */
    protected void doDrawCell(Canvas canvas) {
        float cellHeight = getCellHeight();
        float textCentre = (mDayNumPaint.ascent() + mDayNumPaint.descent()) / 2;
        float dotRadius = mDayNumPaint.getTextSize() / 6;
        for (int i = 0; i < mNumDays; i++) {
            mDayNumPaint.setColor(i == mToday ? mTodayColor : mFocused[i] ? mDayNumberColor : mOtherMonthColor);
            mDayNumPaint.setFakeBoldText(i == mToday);
            float x = (mLefts[i] + mRights[i]) / 2;
            canvas.drawText(mDayNumbers[i], x, mTops[i] + cellHeight / 2 - textCentre, mDayNumPaint);
            if (mEventDays.contains(mFirstJulianDay + i)) {
                canvas.drawCircle(x, mTops[i] + cellHeight * 0.8f, dotRadius, mEventPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = getDayIndexFromLocation(event.getX(), event.getY());
            if (index >= 0 && index < mNumDays) {
                setSelectedDay(mFirstJulianDay + index);
                if (mListener != null) {
                    mListener.onDayClick(mFirstJulianDay + index);
                }
            }
        }
        return true;
    }
}
