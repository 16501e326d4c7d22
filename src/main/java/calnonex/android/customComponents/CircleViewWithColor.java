/*
 * Custom view that draws a filled, anti-aliased circle. It starts with a translucent default
 * color, and setColor changes the paint and redraws. The radius is taken once, on the first global
 * layout, as half the measured width. Until then the radius is zero, so nothing is visible.
 */
package calnonex.android.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class CircleViewWithColor  extends View {

    /**
     * Eight hex digits are read by parseColor with the alpha channel first, which makes the
     * default color partly transparent.
     */
    private static final String COLOR_PROG = "#873164d7";

    private Paint progPaint;
    private float size;

    public CircleViewWithColor(Context context) {
        super(context);
        init();

    }

    public CircleViewWithColor(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public CircleViewWithColor(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    void init()
    {
        progPaint = new Paint();
        progPaint.setColor(Color.parseColor(COLOR_PROG));
        progPaint.setAntiAlias(true);
        setOnMeasureCallback();

    }

    public void setColor(int color){

        progPaint.setColor(color);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre and radius are both size, so the circle fits the left and top edges of the view.
        // Only the width sets its size, and the height is ignored.
        canvas.drawCircle(size, size, size, progPaint);
    }

    private void setOnMeasureCallback()
    {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                CircleViewWithColor view = CircleViewWithColor.this;
                // Removing the listener on first call means later resizes do not update the
                // radius.
                view.removeOnGlobalLayoutListener(this);
                // Integer division happens before the value is widened to float. For example, a
                // width of 25 gives a radius of 12.0.
                view.size = view.getMeasuredWidth() / 2;
            }

        });
    }

    private void removeOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

}
