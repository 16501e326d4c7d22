/*
 * Callback for card button clicks, receiving the card view, page position and button id.
 */
package calnonex.android.request_claim.smartScan.cardView;

import android.view.View;

public interface CardButtonHandler {
        public void cardViewButtonSelected(View cardView,int position,int buttonId);

}
