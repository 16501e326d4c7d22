/*
 * Draws a dashed line through the middle of the view. The constructor reads dash length, gap,
 * thickness, color and orientation from XML attributes into one Paint. onDraw then strokes that
 * paint across the view's current width or height.
 */
package calnonex.android.customComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import calnonex.android.R;

public class DividerView extends View {
    public static int ORIENTATION_HORIZONTAL = 0;
    public static int ORIENTATION_VERTICAL = 1;

    private int orientation;

    private Paint mPaint;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fallbacks in pixels, and opaque black, used when an attribute is not set.
        int dashWidth = 5;
        int dashWidthGap = 5;
        int dashStroke = 3;
        int color = 0xff000000;

        // The one-argument constructor passes null attributes, so every fallback applies.
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.DividerView, 0, 0);
        try {
            dashWidthGap = styledAttributes.getDimensionPixelSize(
                    R.styleable.DividerView_dashGap, dashWidthGap);
            dashWidth = styledAttributes.getDimensionPixelSize(
                    R.styleable.DividerView_dashLength, dashWidth);
            dashStroke = styledAttributes.getDimensionPixelSize(
                    R.styleable.DividerView_dashThickness, dashStroke);
            color = styledAttributes.getColor(
                    R.styleable.DividerView_color, color);
            orientation = styledAttributes.getInt(
                    R.styleable.DividerView_orientation, ORIENTATION_HORIZONTAL);

        } finally {
            // In finally, so the TypedArray is recycled even if reading an attribute throws.
            styledAttributes.recycle();
        }

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dashStroke);
        // Alternates on and off lengths from phase 0. For example, the fallbacks give 5 px of
        // line, then 5 px of gap.
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashWidthGap}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single dashed line is drawn through the centre, along the chosen orientation.
        if (orientation == ORIENTATION_HORIZONTAL) {
            float center = getHeight() * .5f;
            canvas.drawLine(0, center, getWidth(), center, mPaint);
        } else {
            // Any orientation value other than 0 is drawn vertically.
            float center = getWidth() * .5f;
            canvas.drawLine(center, 0, center, getHeight(), mPaint);
        }
    }
}
