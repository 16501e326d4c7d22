package calnonex.android.request_claim.smartScan.cardView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

/**
 * Interface for card adapters, creates the cards and controls the elevation of each card.
 */
public interface CardAdapter {
    /** The default max number the elevation factor will be multiplied by for a new elevation */
    final static int MAX_ELEVATION_FACTOR = 2;

    /**
     * Required method to return the default CardView elevation for this adapter.
     */
    float getBaseElevation();

    /**
     * required method to return, if possible, the CardView at the provided position.
     */
    @Nullable
    CardView getCardViewAt(int position);

    /** used to determine how many cards this adapter contains */
    int getCount();

}
