/*
 * Callback receiving the clicked view and the attachment item's name.
 */
package calnonex.android.candidate_portal.others;

import android.view.View;

public interface OnFormAttachItemListener {
    void onAttachItemClicked(View view, String itemName);
}
