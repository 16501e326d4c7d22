/*
 * Callback contract that asks its implementer to remove the given View.
 */
package calnonex.android.travel_amp_expenses.interFaces;

import android.view.View;

public interface OneWayRemover {
    void removeView(View view);
}
