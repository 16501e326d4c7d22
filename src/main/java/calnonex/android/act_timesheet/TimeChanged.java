/*
 * Callback that passes a picked hour and minute, plus the view that showed them, to a listener.
 */
package calnonex.android.act_timesheet;

import android.view.View;

public interface TimeChanged {
    void onTimeChanged(int hour, int minute, View view);
}
