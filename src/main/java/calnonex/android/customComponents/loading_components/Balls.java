/*
 * Draws one filled, anti-aliased circle in the current loading color, sized from the view's last
 * reported dimensions; setLoadingColor recolors the paint and asks for a redraw.
 */
package calnonex.android.customComponents.loading_components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Balls extends View {
    private Paint paint;
    private int loadingColor = Color.BLUE;
    /**
     * Cached by onSizeChanged for onDraw; both stay 0 until the first layout, so nothing visible
     * is drawn before then.
     */
    private int width, height;

    public Balls(Context context) {
        super(context);
        initView(null);
    }

    public Balls(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public Balls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * attrs is not read here, so the paint always starts with the default loadingColor.
     */
    private void initView(AttributeSet attrs) {
        paint = new Paint();
        paint.setColor(loadingColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centered circle whose radius is half the width: a 40x40 view gives radius 20, touching
        // every edge. Integer division drops the odd pixel.
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
    }

    public void setLoadingColor(int loadingColor) {
        this.loadingColor = loadingColor;
        paint.setColor(loadingColor);
        // postInvalidate queues the redraw and may also be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    public int getLoadingColor() {
        return loadingColor;
    }
}
