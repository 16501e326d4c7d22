/*
 * Shows a dialog holding one NumberPicker limited to 0..59. The positive button passes the
 * picker's value to the listener given at construction, and setValue presets the minute shown.
 */
package calnonex.android.customComponents;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import calnonex.android.R;

/**
 * Picks the minutes of an hour, 0 to 59. OK hands them to the listener.
 */
public class MinutesPickerDialog extends AlertDialog {

    private final NumberPicker picker;

    public MinutesPickerDialog(Context context, final OnHourSetListener listener) {
        super(context);
        picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(59);
        setTitle(R.string.select_time);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener receives minutes in 0..59, even though its method is named
                // onHourSet.
                listener.onHourSet(picker.getValue());
            }
        });
        // With a null listener, Cancel only closes the dialog and the listener is not called.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public void setValue(int minute) {
        picker.setValue(minute);
    }

    public interface OnHourSetListener {
        void onHourSet(int minuteOfHour);
    }
}
