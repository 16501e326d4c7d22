/*
 * Every draw and hit test maps the line's bounding box from image pixels into overlay view
 * coordinates through the inherited translateX and scaleY, so the outline, the label and taps
 * share one rectangle.
 */
package calnonex.android.request_claim.smartScan.ocr;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.google.android.gms.vision.text.Line;

/**
 * One recognised line: its box outlined and its text written at the box's bottom left. A tap in
 * the box selects the line.
 */
public class OcrGraphic extends GraphicOverlay.Graphic {
    private final Line line;
    private final Paint rectPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OcrGraphic(GraphicOverlay overlay, Line line) {
        super(overlay);
        this.line = line;
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(4);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(54);
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
    }

    public Line getTextBlock() {
        return line;
    }

    /**
     * Rebuilt on each call, so new overlay sizes or camera info apply at once. When mirrored, left
     * 100 and right 300 in a 1000-wide image and view become 900 and 700; sort swaps them back
     * into order.
     */
    private RectF box() {
        RectF rect = new RectF(line.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.right = translateX(rect.right);
        rect.top = scaleY(rect.top);
        rect.bottom = scaleY(rect.bottom);
        rect.sort();
        return rect;
    }

    @Override
    public boolean contains(float x, float y) {
        // A null line is never hit, so getGraphicAtLocation moves on to the next graphic.
        return line != null && box().contains(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        if (line == null) {
            return;
        }
        RectF rect = box();
        canvas.drawRect(rect, rectPaint);
        // The box's bottom is the text's baseline.
        canvas.drawText(line.getValue(), rect.left, rect.bottom, textPaint);
    }
}
