/*
 * Callback through which the autocomplete adapter hands a resolved place to the screen that owns
 * it.
 */
package calnonex.android.fragments_manager.Attendance_Components;

import calnonex.android.customComponents.CheckInPlace;

public interface PlaceSelectListener {

    void onItemSelected(CheckInPlace item);
}
