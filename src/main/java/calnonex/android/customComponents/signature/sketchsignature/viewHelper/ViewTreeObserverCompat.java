/*
 * Static pass-through that removes a global layout listener; ViewTreeObserver throws
 * IllegalStateException if the observer is no longer alive.
 */
package calnonex.android.customComponents.signature.sketchsignature.viewHelper;

import android.view.ViewTreeObserver;

public class ViewTreeObserverCompat {
    public static void removeOnGlobalLayoutListener(ViewTreeObserver viewTreeObserver,
                                                    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }
}
