/*
 * Static pass-through to View.isLaidOut for the given view.
 */
package calnonex.android.customComponents.signature.sketchsignature.viewHelper;

import android.view.View;

public class ViewCompat {
    public static boolean isLaidOut(View view) {
        return view.isLaidOut();
    }
}
