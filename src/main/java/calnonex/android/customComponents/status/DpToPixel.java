package calnonex.android.customComponents.status;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels on the screen of the context.
 */
public class DpToPixel {

    public static float convertDpToPixel(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
