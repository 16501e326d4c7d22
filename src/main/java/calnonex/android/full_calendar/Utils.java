/*
 * Replaces the today_icon_day layer of a calendar icon with a drawable that paints today's day of
 * the month in the given colour, centred across the layer and a little below its middle. The Paint
 * is set up once and captured by the anonymous Drawable, so setAlpha and setColorFilter change the
 * same paint that draw uses. The day is read once, when setTodayIcon is called, so the icon keeps
 * showing that date until the method is called again.
 */
package calnonex.android.full_calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.Calendar;

import calnonex.android.R;
import calnonex.android.graph.MyUtils;

/**
 * Helpers of the calendar screens.
 */
public class Utils {

    /**
     * Writes today's day of the month, in the given colour, on the today_icon_day layer of a
     * calendar icon.
     */
    public static void setTodayIcon(LayerDrawable icon, Context c, int color) {
        // Read here, not in draw, so every redraw shows the same day.
        final String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // 10sp in pixels, scaled by scaledDensity, so the user's font size setting changes the
        // digit size.
        paint.setTextSize(MyUtils.sp2px(c, 10));
        // Mutating first keeps the layer change off other drawables that share this icon's
        // constant state.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.today_icon_day, new Drawable() {
            @Override
            public void draw(Canvas canvas) {
                Rect bounds = getBounds();
                Rect text = new Rect();
                // drawText takes a baseline, so the text height is measured to move the baseline
                // down by half of it; for a 48 px high layer the digits centre at 24 + 6 = 30 px.
                paint.getTextBounds(day, 0, day.length(), text);
                // Centred a little below the middle, under the icon's top bar.
                canvas.drawText(day, bounds.exactCenterX(), bounds.exactCenterY() + bounds.height() / 8f + text.height() / 2f, paint);
            }

            @Override
            public void setAlpha(int alpha) {
                paint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
                paint.setColorFilter(colorFilter);
            }

            @Override
            public int getOpacity() {
                // Translucent because only the digits' pixels are painted.
                return PixelFormat.TRANSLUCENT;
            }
        });
        // Redraws the icon with the new layer.
        icon.invalidateSelf();
    }
}
