/*
 * Stand-in for com.materialdatepicker.Utils (the app's copy of a date picker library), written from the
 * project's callers.
 */
package com.materialdatepicker;

import android.content.res.Resources;
import android.util.TypedValue;

public class Utils {

    /** Density-independent pixels to pixels on this screen. */
    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
