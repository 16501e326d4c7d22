/*
 * Draws a ring-shaped pie chart from a list of PieHelper slices and reports taps on them. setData
 * gives the caller's slices consecutive angles starting at 270 degrees, keeps copies of them,
 * clears the selection and redraws. onMeasure must run before drawing, because it fixes the square
 * size, margin, radius, centre and the rectangles that onDraw reuses. onDraw paints the outer
 * ring, every unselected slice, the selected slice enlarged on top, and finally a central disc
 * that hollows the middle. A lifted touch is mapped back to a slice index by its angle and passed
 * to the listener.
 */
package calnonex.android.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A pie view.
 */
@SuppressWarnings("unused")
public class PieView extends View {

    /**
     * Definition for the default value of the selected index. This value will cause the view not to have any selected pie slice.
     */
    public static final int NO_SELECTED_INDEX = -999;

    private OnPieClickListener onPieClickListener;
    /**
     * Index into pieHelperList of the slice drawn enlarged. NO_SELECTED_INDEX, or any other value
     * outside the list, means no slice is enlarged.
     */
    private int selectedIndex = NO_SELECTED_INDEX;
    private boolean showPercentLabel = true;
    /**
     * Used, by slice index modulo 5, for slices whose colour is 0.
     */
    private final int[] DEFAULT_COLOR_LIST = {
            Color.parseColor("#33B5E5"),
            Color.parseColor("#AA66CC"),
            Color.parseColor("#99CC00"),
            Color.parseColor("#FFBB33"),
            Color.parseColor("#FF4444")
    };
    /**
     * Holds copies of the slices given to setData, so later changes to the caller's PieHelper
     * objects do not change what is drawn.
     */
    private ArrayList<PieHelper> pieHelperList = new ArrayList<>();
    private Paint cirPaint = new Paint();
    /**
     * whiteLinePaint draws the outer ring, the selected slice's border and the centre disc.
     * centreCircleShadow is a translucent grey drawn two dip lower beneath them.
     */
    private Paint whiteLinePaint, centreCircleShadow;
    private Paint textPaint;
    private int pieRadius;
    private Point pieCenterPoint;
    private RectF cirRect;
    private RectF cirSelectedRect, cirSelectedRectShadow, cirSelectedRectInside;
    private int margin;
    /**
     * After onMeasure both fields hold the same value, the shorter side.
     */
    private int mViewHeight, mViewWidth;

    //required constructor
    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cirPaint.setAntiAlias(true);
        cirPaint.setColor(Color.GRAY);
        whiteLinePaint = new Paint(cirPaint);
        whiteLinePaint.setColor(Color.WHITE);
        whiteLinePaint.setStrokeWidth(2.0f);
        centreCircleShadow = new Paint(cirPaint);
        centreCircleShadow.setColor(Color.parseColor("#44666666"));
        centreCircleShadow.setStrokeWidth(2.0f);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(MyUtils.sp2px(getContext(), 13));
        textPaint.setStrokeWidth(5);
        textPaint.setTextAlign(Paint.Align.CENTER);
        pieCenterPoint = new Point();
        cirRect = new RectF();
        cirSelectedRect = new RectF();
        cirSelectedRectShadow = new RectF();
        cirSelectedRectInside = new RectF();
    }

    public void showPercentLabel(boolean bool) {
        showPercentLabel = bool;
        postInvalidate();
    }

    public void setOnPieClickListener(OnPieClickListener onPieClickListener) {
        this.onPieClickListener = onPieClickListener;
    }

    /**
     * @param list list in which each element definitions fraction compared to 100.
     */
    public void setData(ArrayList<PieHelper> list) {
        // initPies writes start and end angles into the caller's own objects before they are
        // copied, so the copies carry those angles.
        initPies(list);
        pieHelperList.clear();
        // This notifies the listener with NO_SELECTED_INDEX on every setData call.
        removeSelectedPie();
        if (list == null || list.isEmpty())
            pieHelperList.clear();
        else
            for (PieHelper ph : list)
                pieHelperList.add(new PieHelper(ph));
        postInvalidate();
    }

    private void initPies(ArrayList<PieHelper> list) {
        if (list == null)
            return;
        // Canvas angles run clockwise from 3 o'clock, so 270 is 12 o'clock. Example: sweeps of 90
        // and 270 give ranges 270 to 360 and 360 to 630. Angles are not wrapped to 0 to 360, which
        // matches the 270 to 630 range that findPointAt produces.
        float degree = 270;
        for (PieHelper pie : list) {
            pie.setDegree(degree, degree + pie.getSweep());
            degree += pie.getSweep();
        }
    }

    /**
     * Selectes a pie at the given index.<br/>
     * Force highlight an item. This can be used if you are calculating the index manually.<br/>
     *
     * @param index the index of which pie should be selected. There is no check, so if u give for example {@link Integer#MAX_VALUE} to this method<br/>
     *              it would mean the view selects nothing.<br/>
     */
    public void selectedPie(int index) {
        // The listener gets the index even when it lies outside the list.
        this.selectedIndex = index;
        if (onPieClickListener != null)
            onPieClickListener.onPieClick(index);
        postInvalidate();
    }

    public void removeSelectedPie() {
        this.selectedIndex = NO_SELECTED_INDEX;
        if (onPieClickListener != null)
            onPieClickListener.onPieClick(NO_SELECTED_INDEX);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pieHelperList.isEmpty())
            return;
        drawOutsideCircle(canvas);
        PieHelper selectedPH = null;
        int i = 0;
        for (PieHelper pie : pieHelperList) {
            // Despite its name, this is just the slice's position in the list.
            int currentPointerAngle = i;
            // The selected slice is skipped here and drawn after the loop, so it sits on top of
            // its neighbours.
            if (selectedIndex == currentPointerAngle) {
                selectedPH = pie;
                i++;
                continue;
            }
            RectF rect = cirRect;
            if (pie.isColorSetted())
                cirPaint.setColor(pie.getColor());
            else
                cirPaint.setColor(DEFAULT_COLOR_LIST[currentPointerAngle % 5]);
            canvas.drawArc(rect, pie.getStartDegree(), pie.getSweep(), true, cirPaint);
            drawPercentText(canvas, pie);
            i++;
        }
        if (selectedPH != null) {
            RectF rect = cirSelectedRect;
            if (selectedPH.isColorSetted())
                cirPaint.setColor(selectedPH.getColor());
            else
                cirPaint.setColor(DEFAULT_COLOR_LIST[selectedIndex % 5]);
            RectF rect2 = cirSelectedRectInside;
            // The selected slice is drawn in three layers. The first is a shadow wedge shifted
            // down by two dip, the second a white wedge almost as large as the view. The third is
            // the coloured wedge, inset by margin/2 and trimmed by margin/16 degrees at each end,
            // which leaves a white border. With a 320 px side, the margin of 20 gives a 10 px
            // inset and 1 degree of trimming at each end.
            canvas.drawArc(cirSelectedRectShadow, selectedPH.getStartDegree(), selectedPH.getSweep(), true, centreCircleShadow);
            canvas.drawArc(rect, selectedPH.getStartDegree(), selectedPH.getSweep(), true, whiteLinePaint);
            canvas.drawArc(rect2, selectedPH.getStartDegree() + (margin / 16), selectedPH.getSweep() - (margin / 8), true, cirPaint);
            drawPercentText(canvas, selectedPH);
        }
        // This is painted last so it covers the point of every wedge and turns the pie into a
        // ring.
        drawCentralCircle(canvas);
    }

    private void drawOutsideCircle(Canvas canvas) {
        // Draws a ring of radius pieRadius + margin/2 behind the slices (150 px for a 320 px
        // side), with a grey copy shifted two dip down as a shadow.
        canvas.drawCircle(pieCenterPoint.x, pieCenterPoint.y + MyUtils.dip2px(getContext(), 2), pieRadius + (margin / 2), centreCircleShadow);
        canvas.drawCircle(pieCenterPoint.x, pieCenterPoint.y, pieRadius + (margin / 2), whiteLinePaint);
    }

    private void drawCentralCircle(Canvas canvas) {
        // The radius is one eighth of the side, 40 px for a 320 px view.
        canvas.drawCircle(pieCenterPoint.x, pieCenterPoint.y + MyUtils.dip2px(getContext(), 2), mViewHeight / 8, centreCircleShadow);
        canvas.drawCircle(pieCenterPoint.x, pieCenterPoint.y, mViewHeight / 8, whiteLinePaint);
    }

    private void drawPercentText(Canvas canvas, PieHelper ph) {
        if (!showPercentLabel) return;
        // This is the slice's middle angle. The label sits halfway out along it, at pieRadius / 2
        // from mViewHeight / 2, which after onMeasure is the pie centre.
        float angle = (ph.getStartDegree() + ph.getEndDegree()) / 2;
        // Slices under 6 percent get no label.
        if (ph.getPercentage() < 6)
            return;
        // When the angle modulo 360 lies strictly between 180 and 360, the slice is above the
        // centre, so the y offset turns negative. Example: a middle angle of 315 gives sign -1 and
        // cos 0.71, so the text lands up and to the right.
        float sign = (angle % 360) > 180 && (angle % 360) < 360 ? -1 : 1;
        canvas.drawText(ph.getPercentStr(), (float) (mViewHeight / 2 + Math.cos(Math.toRadians(-angle)) * pieRadius / 2),
                (float) (mViewHeight / 2 + sign * Math.abs(Math.sin(Math.toRadians(-angle))) * pieRadius / 2), textPaint);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Selection changes only on ACTION_UP. Returning true for every action keeps the rest of
        // the gesture coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A lift whose angle falls in no slice yields NO_SELECTED_INDEX, which clears the
            // selection.
            selectedIndex = findPointAt((int) event.getX(), (int) event.getY());
            if (onPieClickListener != null)
                onPieClickListener.onPieClick(selectedIndex);
            postInvalidate();
        }
        return true;
    }

    private int findPointAt(int x, int y) {
        double u = (x - pieCenterPoint.x);
        double v = (y - pieCenterPoint.y);
        // atan2 takes x first here, so the raw angle is measured from straight down. The formula
        // maps it into the range 270 to 630 to match initPies. Examples: straight up gives 270,
        // right gives 360, down gives 450 and left gives 540.
        double angle = -(Math.atan2(u, v) * 180 / Math.PI - 180) + 270;
        int selected = 0;
        // Only the angle is tested, not the distance from the centre. Because the bounds are
        // inclusive, the earlier slice wins on a shared edge.
        for (PieHelper ph : pieHelperList) {
            if (angle >= ph.getStartDegree() && angle <= ph.getEndDegree())
                return selected;
            selected++;
        }
        return NO_SELECTED_INDEX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewWidth = measureWidth(widthMeasureSpec);
        mViewHeight = measureHeight(heightMeasureSpec);
        // This forces a square whose side is the smaller of the two measured sizes.
        if (mViewHeight > mViewWidth)
            mViewHeight = mViewWidth;
        mViewWidth = mViewHeight;
        // Example: a side of 320 gives margin 20, pieRadius 140, centre (160, 160), and cirRect
        // from 20 to 300 on both axes.
        margin = mViewHeight / 16;
        pieRadius = (mViewHeight / 2) - margin;
        pieCenterPoint.set(pieRadius + margin, pieRadius + margin);
        cirRect.set(pieCenterPoint.x - pieRadius, pieCenterPoint.y - pieRadius, pieCenterPoint.x + pieRadius, pieCenterPoint.y + pieRadius);
        // The selected slice spans almost the whole view, 2 px in from each edge, so it reaches
        // past the normal radius. Its shadow rectangle is the same, moved down by two dip.
        cirSelectedRect.set(2, 2, mViewWidth - 2, mViewHeight - 2);
        cirSelectedRectShadow.set(2, MyUtils.dip2px(getContext(), 2) + 2, mViewWidth - 2, (mViewHeight - 2) + MyUtils.dip2px(getContext(), 2));
        cirSelectedRectInside.set(margin / 2, margin / 2, mViewWidth - (margin / 2), mViewHeight - (margin / 2));
        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private int measureWidth(int measureSpec) {
        // Unless the width spec is EXACTLY, the width comes out at 3 px or less.
        int defaultWidth = 3;
        return getMeasurement(measureSpec, defaultWidth);
    }

    private int measureHeight(int measureSpec) {
        // This reads mViewWidth, which onMeasure sets just before the call, so an unconstrained
        // height follows the width.
        int defaultHeight = mViewWidth;
        return getMeasurement(measureSpec, defaultHeight);
    }

    private int getMeasurement(int measureSpec, int defaultS) {
        int preferred = defaultS;

        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement;

        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                // This means the size of this view has been given.
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                // Take the minimum of the preferred size and what we were told to be.
                measurement = Math.min(preferred, specSize);
                break;
            // UNSPECIFIED falls back to the preferred size.
            default:
                measurement = preferred;
                break;
        }
        return measurement;
    }

    /**
     * Receives the slice index after a lifted touch and after selectedPie and removeSelectedPie
     * calls, including NO_SELECTED_INDEX.
     */
    public interface OnPieClickListener {
        /**
         * Called when clicks on of the elements in the view.
         *
         * @param index the selected index.
         */
        void onPieClick(int index);
    }

}
