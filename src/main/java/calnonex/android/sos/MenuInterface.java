package calnonex.android.sos;

import android.view.View;

/**
 * Click on the menu view of a row, with the row position.
 */
public interface MenuInterface {
    void clicked(View view, int position);
}
