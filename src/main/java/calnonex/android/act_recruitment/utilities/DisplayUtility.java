/*
 * Static helpers that read the display metrics of the context's resources on every call; nothing
 * is kept between calls.
 */
package calnonex.android.act_recruitment.utilities;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels and dp conversion, from the context's display metrics.
 */
public class DisplayUtility {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Rounds to the nearest whole pixel, so 8 dp at density 1.75 gives 14.0 and returns 14,
        // and at density 2.625 gives 21.
        return Math.round(dp * metrics.density);
    }
}
