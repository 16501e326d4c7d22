/*
 * Draws a square stack of horizontal lines, one per priority level. The line matching the current
 * priority uses the orange resource colour and the others are black. setData stores the priority
 * and the line count. onMeasure sizes the view from its height and then calls initialiseFromData,
 * which fills in the line offsets and stroke widths that onDraw reads.
 */
package calnonex.android.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import calnonex.android.R;

public class PriorityView extends View {
    Paint paint_black = new Paint();
    Paint paint_yellow = new Paint();
    ArrayList<Integer> data = new ArrayList<>();
    int priority; // highlighted priority
    int maxPriority; // number of priority lines
    int mViewHeight;  // measured height of the View
    /**
     * Field initialisers run after the View constructor returns, so getContext() is already
     * available here.
     */
    private final int padding = MyUtils.dip2px(getContext(), 5);

    public PriorityView(Context context) {
        super(context);
        initView();
    }

    public PriorityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PriorityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint_black.setColor(Color.BLACK);

        paint_yellow.setColor(getResources().getColor(R.color.graph_orange_color));
    }

    @Override
    public void onDraw(Canvas canvas) {  // called to draw each time somebody calls invalidate();

        for (int i = 0; i < data.size(); ++i) {

            // Priority is 1-based, so priority 1 highlights the top line.
            if (priority == (i + 1)) {
                /* priority line is yellow.
                 */
                canvas.drawLine(padding, padding + data.get(i), mViewHeight - (padding + (data.get(i) / 2)), padding + data.get(i), paint_yellow);
            }
            else {
                // Each line starts at x = padding and ends padding + offset/2 short of the right
                // edge, so lower lines are shorter. Because the y value is padding + offset and
                // the offset already includes padding, padding is counted twice.
                canvas.drawLine(padding, padding + data.get(i), mViewHeight - (padding + (data.get(i) / 2)), padding + data.get(i), paint_black);
            }

        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mViewHeight = measureHeight(heightMeasureSpec);
        // The width spec is ignored and the height sets both sides. Under AT_MOST or UNSPECIFIED
        // the preferred size of 0 makes the view 0 px tall.
        setMeasuredDimension(mViewHeight, mViewHeight);
        initialiseFromData();
    }

    private int measureHeight(int measureSpec) {
        int defaultHeight = 0;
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
            default:
                measurement = preferred;
                break;
        }

        return measurement;
    }


    public void setData(int task_priority, int total_priority) {

        // A priority of 0 is shown as 1, and the total goes up by one to match.
        if(task_priority==0) {
            task_priority=task_priority+1;
            total_priority=total_priority+1;
        }

        priority = task_priority;

        // Taking the larger of the two guarantees a line exists for the highlighted priority.
        if (priority > total_priority)
            maxPriority = priority;
        else
            maxPriority = total_priority;
    }

    public void initialiseFromData() {

        data.clear();

        // Returning here when there are no lines also avoids dividing by zero below.
        if (maxPriority == 0)
            return;

        // Example: with height 110, padding 5 and maxPriority 4, gap is 25 and the offsets are 5,
        // 30, 55 and 80. onDraw then places the lines at y 10, 35, 60 and 85, ending at x 103, 90,
        // 78 and 65.
        int gap = (mViewHeight - padding * 2) / maxPriority;

        // add the line offsets to data
        for (int i = 0; i < maxPriority; i++) {
            data.add(padding + (i * gap));
        }

        invalidate();

        // gap / 4 and the cap padding / 3 both use integer division. With padding 5 the cap is 1,
        // so a gap of 25 yields a stroke of 1. The result is scaled with dip2px, and the
        // highlighted line is a quarter thicker.
        float strokeWidth = gap / 4;

        // don't allow the stroke to become too fat
        if (strokeWidth > padding / 3)
            strokeWidth = padding / 3;

        paint_black.setStrokeWidth(MyUtils.dip2px(getContext(), strokeWidth));
        paint_yellow.setStrokeWidth(MyUtils.dip2px(getContext(), strokeWidth + (strokeWidth / 4)));
    }
}
