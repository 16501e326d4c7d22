/*
 * Touch events become ink on an offscreen bitmap that lasts as long as the view, and onDraw only
 * copies that bitmap to the screen. A stroke starts on ACTION_DOWN, which clears the point list.
 * Each later move or up adds a point and draws one more curved piece through drawLastSegment and
 * drawCurve, so the ink appears as the finger moves and is never rebuilt from the points. The
 * listener hears when a stroke starts, when it ends and when the pad is cleared.
 */
package calnonex.android.customComponents.signature.sketchsignature.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import calnonex.android.customComponents.signature.sketchsignature.drawerControllers.CurveBezier;
import calnonex.android.customComponents.signature.sketchsignature.drawerControllers.TimedPoint;

/**
 * A pad to sign on with a finger. Each stroke is drawn as a chain of Bezier curves through the
 * touch points, so it comes out smooth; getSignatureBitmap gives the strokes on white.
 */
public class SilkySignaturePad extends View {

    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }

    /**
     * Holds the points of the current stroke only; they are cleared on each ACTION_DOWN and by
     * clear, so finished strokes exist only as pixels in signatureBitmap.
     */
    private final ArrayList<TimedPoint> points = new ArrayList<>();
    /**
     * One curve object is reused for every piece rather than allocated on each move.
     */
    private final CurveBezier curve = new CurveBezier();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds all strokes on a transparent background; it and signatureCanvas stay null until the
     * view is first given a size.
     */
    private Bitmap signatureBitmap;
    private Canvas signatureCanvas;
    private OnSignedListener onSignedListener;

    public SilkySignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(OnSignedListener onSignedListener) {
        this.onSignedListener = onSignedListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap old = signatureBitmap;
        // The buffer is recreated at the new size and the old ink is copied to its top-left
        // corner, so a resize keeps the signature; ink outside a smaller size is cut off.
        signatureBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        signatureCanvas = new Canvas(signatureBitmap);
        if (old != null) {
            signatureCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or before the first size change lets the event go to other
        // views and keeps drawing off a null canvas.
        if (!isEnabled() || signatureCanvas == null) {
            return false;
        }
        TimedPoint point = new TimedPoint(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture in the middle of a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                points.clear();
                points.add(point);
                // A lone tap leaves a dot.
                signatureCanvas.drawPoint(point.x, point.y, paint);
                if (onSignedListener != null) {
                    onSignedListener.onStartSigning();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                // A move draws the piece two points back, because that piece's end needs the point
                // after it as a neighbour; the newest piece waits for the next point.
                drawLastSegment(false);
                break;
            case MotionEvent.ACTION_UP:
                points.add(point);
                drawLastSegment(true);
                if (onSignedListener != null) {
                    onSignedListener.onSigned();
                }
                break;
            // Other actions, such as cancel, return false, draw nothing and leave the point list
            // as it was.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /**
     * Draws the curve between the second and third last points, its control points taken from
     * their neighbours. At the end of a stroke the last piece, up to the final point, is drawn
     * too.
     */
    private void drawLastSegment(boolean strokeEnds) {
        // For example, after a down and two moves n is 3, so before is index max(-1, 0) = 0, the
        // same point as from, and the first piece p0 to p1 is drawn. On an up right after a down n
        // is 2, and only the closing p0 to p1 piece is drawn, with after equal to to.
        int n = points.size();
        if (n >= 3) {
            drawCurve(points.get(Math.max(n - 4, 0)), points.get(n - 3), points.get(n - 2), points.get(n - 1));
        }
        if (strokeEnds && n >= 2) {
            drawCurve(points.get(Math.max(n - 3, 0)), points.get(n - 2), points.get(n - 1), points.get(n - 1));
        }
    }

    private void drawCurve(TimedPoint before, TimedPoint from, TimedPoint to, TimedPoint after) {
        // Each control point sits a sixth of the neighbour-to-neighbour span away from its end
        // (the Catmull-Rom to Bezier conversion). With x values before 0, from 10, to 20, after
        // 30, control1 is 10 + 20/6 ≈ 13.3 and control2 is 20 - 20/6 ≈ 16.7, giving a straight,
        // evenly paced piece.
        TimedPoint control1 = new TimedPoint(from.x + (to.x - before.x) / 6, from.y + (to.y - before.y) / 6);
        TimedPoint control2 = new TimedPoint(to.x - (after.x - from.x) / 6, to.y - (after.y - from.y) / 6);
        curve.set(from, control1, control2, to);
        // The number of straight lines grows with curve.length() and is at least one, so a very
        // short piece still draws a line.
        int steps = Math.max(1, (int) curve.length());
        float lastX = from.x, lastY = from.y;
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            float x = (float) curve.point(t, from.x, control1.x, control2.x, to.x);
            float y = (float) curve.point(t, from.y, control1.y, control2.y, to.y);
            signatureCanvas.drawLine(lastX, lastY, x, y, paint);
            lastX = x;
            lastY = y;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (signatureBitmap != null) {
            canvas.drawBitmap(signatureBitmap, 0, 0, null);
        }
    }

    public void clear() {
        points.clear();
        if (signatureBitmap != null) {
            // Erasing to transparent rather than white keeps the buffer's background transparent,
            // as getSignatureBitmap expects.
            signatureBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
        if (onSignedListener != null) {
            onSignedListener.onClear();
        }
    }

    /**
     * The strokes drawn so far on a white background, the size of the pad.
     */
    public Bitmap getSignatureBitmap() {
        // A new bitmap is made on each call. Compositing the transparent ink buffer over white
        // gives the returned image a white background.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (signatureBitmap != null) {
            canvas.drawBitmap(signatureBitmap, 0, 0, null);
        }
        return bitmap;
    }
}
