/*
 * Shows a dialog holding one NumberPicker limited to 0..23. The positive button passes the
 * picker's value to the listener given at construction, and setValue presets the hour the picker
 * shows.
 */
package calnonex.android.customComponents;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import calnonex.android.R;

/**
 * Picks an hour of the day, 0 to 23. OK hands the hour to the listener.
 */
public class HourPickerDialog extends AlertDialog {

    private final NumberPicker picker;

    public HourPickerDialog(Context context, final OnHourSetListener listener) {
        super(context);
        picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(23);
        setTitle(R.string.select_time);
        setView(picker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The value is read at click time, so the listener gets whatever the picker shows
                // when OK is pressed.
                listener.onHourSet(picker.getValue());
            }
        });
        // With a null listener, Cancel only closes the dialog and the hour listener is not called.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public void setValue(int hour) {
        picker.setValue(hour);
    }

    public interface OnHourSetListener {
        void onHourSet(int hourOfDay);
    }
}
