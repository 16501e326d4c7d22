/*
 * Callback contract that hands its implementer an Intent and an integer request code.
 */
package calnonex.android.travel_amp_expenses.interFaces;

import android.content.Intent;

public interface callActivityForResult {
    void callForResult(Intent intent, int requestCode);
}
