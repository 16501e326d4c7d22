/*
 * Draws a count badge within its bounds. setCount turns the number into text, decides whether
 * anything is drawn and asks for a redraw; draw then paints a red circle in the top right corner
 * with the count centred in it. Alpha and colour filters go to both paints, and the drawable
 * reports itself as translucent because most of its area stays empty.
 */
package calnonex.android.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The badge layer of an icon: a red dot in the top right corner with the count in white. Nothing
 * is drawn for a count of 0.
 */
public class NotificationDrawable extends Drawable {

    private final Paint badgePaint;
    private final Paint textPaint;
    private final Rect textBounds = new Rect();
    private String count = "";
    private boolean willDraw = false;

    public NotificationDrawable(Context context) {
        // 10 sp is turned into pixels with the scaled density, so the text follows the user's font
        // size setting.
        float textSize = 10 * context.getResources().getDisplayMetrics().scaledDensity;

        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(Color.RED);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCount(int count) {
        this.count = Integer.toString(count);
        // Counts of 0 or below hide the badge, though their text is still stored.
        willDraw = count > 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (!willDraw) {
            return;
        }
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        // The dot fills the top right quarter of the icon.
        float radius = Math.max(width, height) / 2 / 2;
        // For 48 x 48 bounds the radius is 12, so the centre sits 12 px in from the right edge and
        // 12 px down from the top.
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, badgePaint);

        textPaint.getTextBounds(count, 0, count.length(), textBounds);
        float textHeight = textBounds.bottom - textBounds.top;
        // drawText puts the baseline at y; adding half the measured text height brings the middle
        // of the glyphs close to the circle's centre, while CENTER alignment centres them
        // horizontally.
        canvas.drawText(count, centerX, centerY + textHeight / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        badgePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badgePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
