/*
 * Draws a donut-style pie chart from PieHelper slices and lets the user pick a slice by touch.
 * setData chains the slice angles from 270 degrees, the top of the circle, stores new PieHelper
 * objects and clears the selection. onMeasure fixes a square size and derives the margin, radius,
 * centre and rectangles that onDraw reuses. onDraw paints a white backing disc, the unselected
 * slices, the selected slice enlarged on top, and finally a centre hole. A touch is mapped from
 * its angle back to a slice index, which becomes the selection and is reported to the listener.
 */
package calnonex.cardcalendar.day.view;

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

import calnonex.android.graph.MyUtils;
import calnonex.android.graph.PieHelper;

public class PieView extends View {
    /**
     * Index meaning no slice is selected; the listener also receives it when a selection is
     * cleared or a touch angle matches no slice.
     */
    public static final int NO_SELECTED_INDEX = -999;
    /**
     * Fallback colours for slices without their own colour, picked by slice index modulo 5.
     */
    private final int[] DEFAULT_COLOR_LIST = {
            Color.parseColor("#33B5E5"),
            Color.parseColor("#AA66CC"),
            Color.parseColor("#99CC00"),
            Color.parseColor("#FFBB33"),
            Color.parseColor("#FF4444")
    };
    private int selectedIndex = -999;
    private int mViewWidth, mViewHeight;
    private Paint cirPaint = new Paint();
    private Paint whiteLinePaint;
    private ArrayList<PieHelper> pieHelperList = new ArrayList<>();
    /**
     * Allocated once in the constructor and set in onMeasure, so drawing creates no rectangles.
     */
    private RectF cirRect, cirSelectedRect, cirSelectedRectShadow, cirSelectedRectInside;
    private int margin;
    private int pieRadius;
    private boolean showPercentLabel = true;
    private OnPieClickListener onPieClickListener;
    private Paint centreCircleShadow, textPaint;
    private Point pieCenterPoint;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cirPaint.setAntiAlias(true);
        cirPaint.setColor(Color.GRAY);

        whiteLinePaint = new Paint(cirPaint);
        whiteLinePaint.setColor(Color.WHITE);
        whiteLinePaint.setStrokeWidth(2);

        centreCircleShadow = new Paint(cirPaint);
        centreCircleShadow.setColor(Color.parseColor("#44666666"));
        centreCircleShadow.setStrokeWidth(2);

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

    public void showPercentLabel(boolean showPercentLabel) {
        this.showPercentLabel = showPercentLabel;
        postInvalidate();
    }

    public void setOnPieClickListener(OnPieClickListener onPieClickListener) {
        this.onPieClickListener = onPieClickListener;
    }

    public void setData(ArrayList<PieHelper> pies) {
        // initPies runs on the caller's list first, so angles are written into those PieHelper
        // objects before new ones are built from them. removeSelectedPie then resets the selection
        // and notifies the current listener with NO_SELECTED_INDEX.
        initPies(pies);
        this.pieHelperList.clear();
        removeSelectedPie();
        if (pies == null || pies.isEmpty()) {
            this.pieHelperList.clear();
        } else {
            for (PieHelper pie : pies) {
                this.pieHelperList.add(new PieHelper(pie));
            }
        }
        postInvalidate();
    }

    private void initPies(ArrayList<PieHelper> pies) {
        // Slices are chained clockwise from 270, the top in canvas angles. Example: sweeps of 90
        // and 270 give ranges 270 to 360 and 360 to 630, so stored angles can exceed 360.
        float startDegree = 270;
        if (pies == null) {
            return;
        }
        for (PieHelper pie : pies) {
            pie.setDegree(startDegree, startDegree + pie.getSweep());
            startDegree += pie.getSweep();
        }
    }

    public void selectedPie(int index) {
        this.selectedIndex = index;
        if (onPieClickListener != null) {
            onPieClickListener.onPieClick(index);
        }
        postInvalidate();
    }

    public void removeSelectedPie() {
        this.selectedIndex = NO_SELECTED_INDEX;
        if (onPieClickListener != null) {
            onPieClickListener.onPieClick(NO_SELECTED_INDEX);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pieHelperList.isEmpty()) {
            return;
        }
        drawOutsideCircle(canvas);
        PieHelper selectedPie = null;
        int index = 0;
        for (PieHelper model : pieHelperList) {
            // The selected slice is skipped here and drawn last so it overlaps its neighbours;
            // index still advances so default colours stay matched to positions.
            if (selectedIndex == index) {
                index++;
                selectedPie = model;
                continue;
            }
            RectF rectf = cirRect;
            if (model.isColorSetted()) {
                cirPaint.setColor(model.getColor());
            } else {
                cirPaint.setColor(DEFAULT_COLOR_LIST[index % 5]);
            }

            canvas.drawArc(rectf, model.getStartDegree(), model.getSweep(), true, cirPaint);
            drawPercentText(canvas, model);
            index++;
        }

        if (selectedPie != null) {
            RectF rectFSelected = cirSelectedRect;
            if (selectedPie.isColorSetted()) {
                cirPaint.setColor(selectedPie.getColor());
            } else {
                cirPaint.setColor(DEFAULT_COLOR_LIST[selectedIndex % 5]);
            }


            // little margin
            RectF rectFInside = cirSelectedRectInside;
            // The selected slice is drawn three times: a shadow shifted 2 dp down, a white wedge
            // on the larger cirSelectedRect, then the coloured wedge on cirSelectedRectInside. The
            // coloured wedge starts margin/16 later and its sweep is margin/8 shorter, which
            // leaves a thin white edge. Example: margin 20 gives 1 and 2 degrees by integer
            // division.
            canvas.drawArc(cirSelectedRectShadow, selectedPie.getStartDegree(), selectedPie.getSweep(), true, centreCircleShadow);
            canvas.drawArc(rectFSelected, selectedPie.getStartDegree(), selectedPie.getSweep(), true, whiteLinePaint);
            canvas.drawArc(rectFInside, selectedPie.getStartDegree() + margin / 16, selectedPie.getSweep() - margin / 8, true, cirPaint);

            drawPercentText(canvas, selectedPie);
        }

        // Drawn last so the white hole covers the slice tips at the centre.
        drawCentralCircle(canvas);
    }

    private void drawOutsideCircle(Canvas canvas) {
        // A grey disc 2 dp lower and a white disc of radius pieRadius + margin/2 sit behind the
        // slices as a frame and shadow.
        canvas.drawCircle(pieCenterPoint.x, pieCenterPoint.y + MyUtils.dip2px(getContext(), 2), pieRadius + margin / 2, centreCircleShadow);
        canvas.drawCircle(pieCenterPoint.x, pieCenterPoint.y, pieRadius + margin / 2, whiteLinePaint);
    }

    private void drawCentralCircle(Canvas canvas) {
        canvas.drawCircle(pieCenterPoint.x, pieCenterPoint.y + MyUtils.dip2px(getContext(), 2), mViewHeight / 8, centreCircleShadow);
        canvas.drawCircle(pieCenterPoint.x, pieCenterPoint.y, mViewHeight / 8, whiteLinePaint);
    }

    private void drawLineBesideCir(Canvas canvas, float degrees, boolean isEdgeLine) {
        int endLength = isEdgeLine ? mViewHeight / 2 : pieRadius;
        float mDegrees = degrees % 360;
        int flipX = 1;
        if (mDegrees > 180 && mDegrees < 360) {
            flipX = -1;
        }
        float endX = (float) (mViewHeight / 2 + endLength * Math.cos(Math.toRadians(-degrees)));
        float endY = (float) (mViewHeight / 2 + flipX * endLength * Math.abs(Math.sin(Math.toRadians(-degrees))));
        canvas.drawLine(pieCenterPoint.x, pieCenterPoint.y, endX, endY, whiteLinePaint);

    }

    private void drawPercentText(Canvas canvas, PieHelper pieHelper) {
        if (!showPercentLabel) {
            return;
        }
        // The label sits at half the radius on the slice's middle angle. flipX combined with
        // abs(sin) gives the sign of sin, so angles from 180 to 360 land above the centre.
        // Example: a slice from 270 to 360 has middle 315, giving x = side/2 + 0.354 r and y =
        // side/2 - 0.354 r, the upper right. mViewHeight / 2 is the centre because onMeasure makes
        // the view square.
        float percentDegree = (pieHelper.getStartDegree() + pieHelper.getEndDegree()) / 2;
        float textDegree = percentDegree;
        float mDegrees = textDegree % 360;
        int flipX = 1;
        if (mDegrees > 180 && mDegrees < 360) {
            flipX = -1;
        }
        double endX = mViewHeight / 2 + pieRadius * Math.cos(Math.toRadians(-textDegree)) / 2;
        double endY = mViewHeight / 2 + flipX * pieRadius * Math.abs(Math.sin(Math.toRadians(-textDegree))) / 2;

        canvas.drawText(pieHelper.getPercentStr(), (float) endX, (float) endY, textPaint);
    }

    private void drawText(Canvas canvas, PieHelper pieHelper) {
        if (pieHelper.getTitle() == null) {
            return;
        }
        float percentDegree = (pieHelper.getStartDegree() + pieHelper.getEndDegree()) / 2;
        float textDegree = percentDegree;
        float mDegrees = textDegree % 360;
        int flipX = 1;
        if (mDegrees > 180 && mDegrees < 360) {
            flipX = -1;
        }
        double endX = mViewHeight / 2 + pieRadius * Math.cos(Math.toRadians(-textDegree)) / 2;
        double endY = mViewHeight / 2 + flipX * pieRadius * Math.abs(Math.sin(Math.toRadians(-textDegree))) / 2;
        canvas.drawText(pieHelper.getTitle(), (float) endX, (float) endY, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move both update the selection, so dragging around the chart follows the
        // finger; returning true keeps the later move events coming.
        if (event.getAction() == MotionEvent.ACTION_DOWN || (event.getAction() == MotionEvent.ACTION_MOVE)) {
            int index = findPointAt((int) event.getX(), (int) event.getY());
            selectedIndex = index;
            if (onPieClickListener != null) {
                onPieClickListener.onPieClick(index);
            }
            postInvalidate();
        }
        return true;
    }

    /**
     * The touch is turned into the angle scale that initPies uses: atan2(dx, dy) is measured from
     * straight down, and 180 minus it plus 270 falls in 270 to 630. Example: a touch straight
     * right of the centre gives 90, so 180 - 90 + 270 = 360, the 3 o'clock position; straight up
     * gives 270. Only the angle is tested, not the distance, and a shared boundary goes to the
     * earlier slice.
     */
    private int findPointAt(int x, int y) {
        //求角度
        double mDegrees = (180 - Math.atan2(x - pieCenterPoint.x, y - pieCenterPoint.y) * 180 / Math.PI) + 270;
        int index = 0;
        for (PieHelper model : pieHelperList) {
            if (mDegrees >= model.getStartDegree() && mDegrees <= model.getEndDegree()) {
                return index;
            }
            index++;
        }
        return NO_SELECTED_INDEX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewWidth = measureWidth(widthMeasureSpec);
        mViewHeight = measureHeight(heightMeasureSpec);
        // The view is forced square on its smaller side. Example: 400 by 320 becomes 320 by 320,
        // with margin 20, radius 140 and centre (160, 160). cirSelectedRect then has radius 158,
        // and both the inside rectangle and the backing disc have radius 150.
        mViewWidth = mViewWidth > mViewHeight ? mViewHeight : mViewWidth;
        mViewHeight = mViewWidth;
        margin = mViewHeight / 16;
        pieRadius = mViewHeight / 2 - margin;
        pieCenterPoint.set(margin + pieRadius, margin + pieRadius);
        cirRect.set(pieCenterPoint.x - pieRadius, pieCenterPoint.y - pieRadius, pieCenterPoint.x + pieRadius, pieCenterPoint.y + pieRadius);
        cirSelectedRect.set(2, 2, mViewWidth - 2, mViewHeight - 2);
        cirSelectedRectShadow.set(2, 2 + MyUtils.dip2px(getContext(), 2), mViewWidth - 2, (mViewHeight - 2) + MyUtils.dip2px(getContext(), 2));
        cirSelectedRectInside.set(margin / 2, margin / 2, mViewWidth - margin / 2, mViewHeight - margin / 2);

        setMeasuredDimension(mViewWidth, mViewHeight);
    }

    private int measureWidth(int measureSpec) {
        // Preferred width of 3 px, used under AT_MOST and UNSPECIFIED specs.
        final int MIN_WIDTH = 3;
        return getMeasurement(measureSpec, MIN_WIDTH);
    }

    private int measureHeight(int measureSpec) {
        // Uses the width just measured as its preferred height, so it must run after measureWidth.
        return getMeasurement(measureSpec, mViewWidth);
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST takes the smaller of the preferred size and the
     * limit, and UNSPECIFIED takes the preferred size.
     */
    private int getMeasurement(int measureSpec, int preferred) {
        int specSize = MeasureSpec.getSize(measureSpec);
        int measurement = 0;
        switch (MeasureSpec.getMode(measureSpec)) {
            case MeasureSpec.EXACTLY:
                measurement = specSize;
                break;
            case MeasureSpec.AT_MOST:
                measurement = Math.min(preferred, specSize);
                break;
            default:
                measurement = preferred;
                break;
        }
        return measurement;
    }

    public interface OnPieClickListener {
        void onPieClick(int index);
    }
}
