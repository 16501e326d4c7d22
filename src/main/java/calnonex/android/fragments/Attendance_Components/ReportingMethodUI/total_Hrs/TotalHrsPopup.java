/*
 * A dialog with an hours picker (0 to 23) and a minutes picker (0 to 59), preset from setHandler,
 * which must run before the dialog is first created because onCreate reads hrs and min. OK passes
 * the current values to picked, which subclasses override. Cancel only closes.
 */
package calnonex.android.fragments.Attendance_Components.ReportingMethodUI.total_Hrs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import calnonex.android.R;

/**
 * Picks the day's total hours and minutes and hands them to the handler; the panel sends them.
 */
public class TotalHrsPopup extends Dialog {
    private TotalHrsHandler handler;
    private int hrs, min;

    public TotalHrsPopup(Context context, int theme) {
        super(context, theme);
    }

    public void setHandler(TotalHrsHandler handler, int hrs, int min) {
        this.handler = handler;
        this.hrs = hrs;
        this.min = min;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature can't be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_report_time);
        ((TextView) findViewById(R.id.title)).setText(R.string.total_hours_);
        final NumberPicker hours = findViewById(R.id.hrs);
        hours.setMinValue(0);
        hours.setMaxValue(23);
        hours.setValue(hrs);
        final NumberPicker minutes = findViewById(R.id.min);
        minutes.setMinValue(0);
        minutes.setMaxValue(59);
        minutes.setValue(min);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pickers at tap time, so the values shown then are the ones reported.
                picked(hours.getValue(), minutes.getValue());
            }
        });
    }

    /** The time picked with OK. */
    protected void picked(int hrs, int min) {
        // handler must have been set non-null through setHandler, or this throws.
        handler.setTime(hrs, min);
        dismiss();
    }
}
