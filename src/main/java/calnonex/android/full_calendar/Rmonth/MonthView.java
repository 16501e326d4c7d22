/*
 * Lays out and draws a month grid of six rows by seven columns, 42 days, using the parent week
 * view's drawing and selection machinery. caculateFirstDay records each row's week number, moves
 * the calendar back to the week-start day and stores the grid's first Julian day. fillDaysString
 * walks 42 days forward and fills the per-cell year, month, label, focus and today data.
 * caculatePosition turns the view size into cell rectangles and grid lines, and setSelectedDay
 * places or animates the selection highlight from those rectangles.
 */
package calnonex.android.full_calendar.Rmonth;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import calnonex.android.full_calendar.calendar_class.MyCalendar;
import calnonex.android.full_calendar.calendar_class.MyTime;

public class MonthView extends WeekView
{
    private static final String TAG = "MonthView";
    /**
     * One week number per grid row, filled by caculateFirstDay and drawn by drawWeekCells.
     */
    private int[] mWeekNumber = new int[6];
    private static final int NUMBER_WEEKS = 6;
    /**
     * Milliseconds of a date from the middle of the grid, stored by fillDaysString.
     */
    private long getCurrentMonth;

    public MonthView(Context paramContext)
    {
        super(paramContext);
    }

    public MonthView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
    }

    public MonthView(Context paramContext, AttributeSet paramAttributeSet,
            int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
    }

    protected void init(Context context)
    {
    	// room for 16 lines, four coordinates each
    	mLines = new float[64];
    	// caculatePosition writes at most 16 segments: three borders, an optional week-number
    	// separator, six column lines, the right border and five row lines.
    	mNumDays = 6 * 7;
    	super.init(context);
    }

    protected void fillDaysString(MyCalendar focusedCalendar, MyCalendar today)
    {
    	// Turns true at the first day 1 met and false at the next, so only the first month that
    	// starts inside the grid is marked.
    	boolean focused = false;
        for (int i = 0; i<mNumDays ; i++) {
        	// mToday is left unchanged when today is not in the grid.
        	if (focusedCalendar.getYear() == today.getYear()
        			&& focusedCalendar.getYearDay() == today.getYearDay()) {
        		mToday = i;
        	}
        	if (!focused && focusedCalendar.getMonthDay() == 1) {
        		focused = true;
        	} else if (focused && focusedCalendar.getMonthDay() == 1) {
        		focused = false;
        	}
        	mFocused[i] = focused;
        	mYears[i] = focusedCalendar.getYear();
        	mMonths[i] = focusedCalendar.getMonth();
        	mDayNumbers[i] = Integer.toString(focusedCalendar.getMonthDay());
        	// Advances the caller's calendar in place, so after the loop it sits 42 days past its
        	// start.
        	focusedCalendar.increamentMonthDay(1);
        	focusedCalendar.normalize(true);
        	// The step comes before this check, so at i = 21 the stored time is the date of cell
        	// 22.
        	if (i==mNumDays / 2) {
        		getCurrentMonth = focusedCalendar.toMillis(true);
        	}
        }
    }
    
    protected void caculateFirstDay(MyCalendar focusedCalendar)
    {
    	// Week numbers are read before the calendar is moved back to the week start.
    	for (int i = 0; i < NUMBER_WEEKS; i++) {
            mWeekNumber[i] = focusedCalendar.getWeekNumber();
            focusedCalendar.increamentMonthDay(7);
            focusedCalendar.normalize(true);
    	}
    	// Undoes the six forward steps.
    	focusedCalendar.increamentMonthDay(-NUMBER_WEEKS * 7);
    	focusedCalendar.normalize(true);
    	
        int weekDay = focusedCalendar.getWeekDay();
        if (weekDay != mWeekStart) {
        	// Days to go back to the week start, wrapped into 0..6; for example, weekDay 0 with
        	// mWeekStart 1 gives -1, then 6.
        	int diff = weekDay - mWeekStart;
        	if (diff < 0) {
        		diff += 7;
        	}
        	focusedCalendar.increamentMonthDay(-diff);
        	focusedCalendar.normalize(true);
        }
    	// Julian day of cell 0; setSelectedDay subtracts it to get a cell index.
    	mFirstJulianDay = MyTime.getJulianDay(focusedCalendar
    			.toMillis(true), focusedCalendar.getGmtOff());
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	Log.d(TAG, "onSizeChanged: w="+w+",h="+h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

	@Override
	public void caculatePosition(int mWidth, int mHeight) {
		int i = 0;
        int index = 0;
        for (; i < mNumDays; i++) {
            this.mLefts[i] = computeDayLeftPosition(mWidth, i);
            this.mRights[i] = computeDayRightPosition(mWidth, i);
            this.mTops[i] = computeDayTopPosition(mHeight, i);
            this.mBottoms[i] = computeDayBottomPosition(mHeight, i);
        }

        mLinesCount = 0;
        i = 0;
        // top border
        mLinesCount++;
        this.mLines[(i++)] = 0;
        this.mLines[(i++)] = 0;
        this.mLines[(i++)] = mWidth;
        this.mLines[(i++)] = 0;

        // bottom border
        mLinesCount++;
        this.mLines[(i++)] = 0;
        this.mLines[(i++)] = mHeight;
        this.mLines[(i++)] = mWidth;
        this.mLines[(i++)] = mHeight;

        // left border
        mLinesCount++;
        this.mLines[(i++)] = 0;
        this.mLines[(i++)] = 0;
        this.mLines[(i++)] = 0;
        this.mLines[(i++)] = mHeight;

        if (mShowWeekNum) {
            mLinesCount++;
	        this.mLines[(i++)] = SPACING_WEEK_NUMBER;
	        this.mLines[(i++)] = 0;
	        this.mLines[(i++)] = SPACING_WEEK_NUMBER;
	        this.mLines[(i++)] = mHeight;
        }
        
        // The right edges of row 0's first six cells are the column boundaries; the last column's
        // edge equals the width and is drawn as the right border.
        for (index = 0; index < NUMBER_WEEKS; index++) {
        	mLinesCount++;
        	this.mLines[(i++)] = mRights[index];
        	this.mLines[(i++)] = 0;
        	this.mLines[(i++)] = mRights[index];
        	this.mLines[(i++)] = mHeight;
        }
        
        // right border
        mLinesCount++;
        this.mLines[(i++)] = mWidth;
        this.mLines[(i++)] = 0;
        this.mLines[(i++)] = mWidth;
        this.mLines[(i++)] = mHeight;
        
        
        for (index = 0; index < NUMBER_WEEKS - 1; index++) {
			mLinesCount++;
			this.mLines[(i++)] = 0;
			// Integer arithmetic truncates, e.g. height 601 gives 100, 200, 300, 400, 500.
			this.mLines[(i++)] = mHeight * (index + 1) / NUMBER_WEEKS;
			this.mLines[(i++)] = mWidth;
			this.mLines[(i++)] = mHeight * (index + 1) / NUMBER_WEEKS;
		}
        
        // setSelectedDay checks this flag before it reads mTops and mLefts.
        mCaculated = true;
	}

	@Override
	public void setSelectedDay(int julianDay) {
		mSelectedJulianDay = julianDay;
		int index = mSelectedJulianDay - mFirstJulianDay;
        // Any day outside the 42 cells counts as not shown.
        if ((index < 0) || (index >= mNumDays)) {
        	index = -1;
        }
        
        if (index == -1) {
            mSelectedDay = index;
            mCurrentSelectedTop = 0;
            mCurrentSelectedLeft = 0;
            invalidate();
        } else if ((index != mSelectedDay) && ((mSelectedDay != -1) || (index == -1))) {
            mSelectedDay = index;
            animateSelectedDay(index);
        }  else {
        	// Returns before updating mSelectedDay, although mSelectedJulianDay already holds the
        	// new day.
        	if (!mCaculated) {
        		Log.w(TAG, "cr1--not caculate yet, just return");
        		return;
        	}
        	mSelectedDay = index;
        	mCurrentSelectedTop = mTops[mSelectedDay];
            mCurrentSelectedLeft = mLefts[mSelectedDay];
            invalidate();
        }
	}

	@Override
	protected void animateSelectedDay(int toDay) {
		if (mSelectedAnimator != null) {
			mSelectedAnimator.cancel();
		}
		float endLeft = mLefts[toDay];
		float endTop = mTops[toDay];
		mSelectedAnimator = new AnimatorSet();
		// ObjectAnimator finds setCurrentSelectedLeft and setCurrentSelectedTop by these property
		// names, so renaming those setters stops the animation.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "currentSelectedLeft", new float[] { mCurrentSelectedLeft, endLeft });
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "currentSelectedTop", new float[] { mCurrentSelectedTop, endTop });
		mSelectedAnimator.playTogether(new Animator[] { animator1, animator2 });
		mSelectedAnimator.setDuration(200);
		mSelectedAnimator.addListener(new AnimatorListenerAdapter()
        {
          public void onAnimationCancel(Animator paramMyAnimator)
          {

          }

          public void onAnimationEnd(Animator paramMyAnimator)
          {

          }
        });
		mSelectedAnimator.start();
	}
	

    protected void drawWeekCells(Canvas canvas)
  	{
  		if (mShowWeekNum)
  		{					
  			for (int i = 0; i < 6; i++)
  			{
  				// height * (2i + 1) / 12 is the vertical centre of row i, e.g. 50, 150 … 550 for
  				// height 600.
  				int height = getHeight() * (1 + i * 2);
  				canvas.drawText(String.valueOf(this.mWeekNumber[i]), SPACING_WEEK_NUMBER / 2.0F,
  						height / (NUMBER_WEEKS * 2.0F), this.mWeekNumPaint);
  			}
  		}

  		doDrawCell(canvas);

  		
  	}

	@Override
	protected float getCellHeight() {
		return getHeight() / (float)6;
	}
	
    protected float getCellWidth()
    {
      return super.getCellWidth();
    }

	private float computeDayTopPosition(int height, int position) {
		// Row is position / 7, so at height 600 cell 15 is in row 2 with top 200.
		return (height * (position / 7)) / (float) 6;
	}

	private float computeDayBottomPosition(int height, int position) {
		return (height * (1 + (position / 7))) / (float) 6;
	}

	protected float computeDayRightPosition(int width, int position) {
		int dSPACING_WEEK_NUMBER = 0;
		if (mShowWeekNum) {
			dSPACING_WEEK_NUMBER = SPACING_WEEK_NUMBER;
			width -= dSPACING_WEEK_NUMBER;
		} 
		// The week-number strip is removed before splitting the width into seven parts and added
		// back as an offset; int division truncates, so width 100 gives column 1 a right edge of
		// 28.
		return dSPACING_WEEK_NUMBER + width * (1 + (position % 7)) / 7;
	}


	protected float computeDayLeftPosition(int width, int position) {
		int dSPACING_WEEK_NUMBER = 0;
		if (mShowWeekNum) {
			dSPACING_WEEK_NUMBER = SPACING_WEEK_NUMBER;
			width -= dSPACING_WEEK_NUMBER;
		} 
		// Width 700 without week numbers puts cell 10, column 3, at left 300.
		return dSPACING_WEEK_NUMBER + width * (position % 7) / 7;
	}

	@Override
	public int getDayIndexFromLocation(float x, float y) {
		int dSPACING_WEEK_NUMBER = 0;
		if (mShowWeekNum) {
			dSPACING_WEEK_NUMBER = SPACING_WEEK_NUMBER;
		} 
        // Touches on the week-number strip or outside the view give no cell.
        if (x < dSPACING_WEEK_NUMBER || x > getWidth() || y < 0 || y > getHeight())
            return -1;
        // With width 700, height 600 and no week numbers, x 350 and y 250 give column 3, row 2,
        // index 17.
        int column = (int) ((7 * (x - dSPACING_WEEK_NUMBER)) / (getWidth() - dSPACING_WEEK_NUMBER));
        int row = (int) ((6 * y) / getHeight());
        return column + row * 7;
	}
	
	public long getGetCurrentMonth() {
		// Holds 0 until fillDaysString has run.
		return getCurrentMonth;
	}
}
