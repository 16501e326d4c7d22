/*
 * Compound view that shows a date and opens a material date picker when any part of the view is
 * tapped. The internal calendar holds the selected date and seeds the picker. A pick updates the
 * calendar, shows the date in dateFormat and passes the text to the listener. setText parses typed
 * text back into the calendar, and getDate reformats it or shows an error when the field is empty.
 * Set the format before setText, because parsing uses the current dateFormat.
 */
package calnonex.android.customComponents.custom_date_picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.materialdatepicker.date.DatePickerDialog;

import java.util.Calendar;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class CustomDatePickerView extends LinearLayout {
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    private DatePickerDialog mDatePickerDialog;
    TextView dateView;
    String dateFormat = Constants.DD_MM_YYYY;
    DateSelectListener listener;
    /**
     * Defaults to the current time, so the first picker opens on today until a date is picked or
     * set.
     */
    Calendar calendar = Calendar.getInstance();
    Long timeStamp;

    public CustomDatePickerView(Context context) {
        super(context);
        inItView();
    }

    public CustomDatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inItView();
    }

    public CustomDatePickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inItView();
    }

    /**
     * When called from a constructor, the field initializers have already run, so timeStamp is
     * still null and the format is the default. A later setDateFormat or setTimeStamp therefore
     * does not change the hint or the starting text.
     */
    public void inItView() {
        View view = View.inflate(getContext(), R.layout.custom_date_picker_view, null);
        dateView = view.findViewById(R.id.date);
        dateView.setHint(dateFormat);
        // The listener sits on the whole layout, not only on the text view.
        setOnClickListener(new DateClickListener());
        if (timeStamp != null) {
            dateView.setText(Constants.timeStampToDate(timeStamp, dateFormat));
        }
        addView(view);
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }


    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setText(String text) {
        if (dateView != null) {
            dateView.setText(text);
            // Keeps the calendar in step with the displayed text, so the picker and getDate use
            // the same date.
            calendar.setTimeInMillis(Constants.StringToTimeInMillis(text, dateFormat));
        }

    }

    public String getDate() {
        String result = null;
        // Divides the calendar's milliseconds by 1000 before formatting, matching how inItView
        // passes timeStamp.
        if (!Constants.TextUtils_isEmpty(dateView.getText().toString()))
            result = Constants.timeStampToDate(calendar.getTimeInMillis() / 1000, dateFormat);
        else
            Constants.showError(getContext(), getResources().getString(R.string.date_is_required));
        return result;
    }

    private class DateListener implements DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View v) {
            mView = v;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            String date;
            // Zero-pads the day and the one-based month into dd/MM/yyyy. For example, dayOfMonth 5
            // with monthOfYear 2 gives "05/03/" followed by the year.
            if (dayOfMonth < 10 && (monthOfYear + 1) < 10)
                date = "0" + dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;
            else if (dayOfMonth < 10)
                date = "0" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            else if ((monthOfYear + 1) < 10)
                date = dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;
            else
                date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;

            calendar.set(Calendar.YEAR, year);
            // monthOfYear is zero-based like Calendar.MONTH, so only the display string adds 1.
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Converts from the fixed DD_MM_YYYY string into the configured display format.
            dateView.setText(Constants.StringToDate(date, Constants.DD_MM_YYYY, dateFormat));
            if (listener != null) {
                // The listener gets the formatted text, and its return value is ignored.
                listener.dateSelect(dateView.getText().toString());
            }
        }
    }


    private class DateClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            DatePickerDialog.OnDateSetListener listener = new DateListener(view);
            // Dismisses any dialog that is still open so that repeated taps do not stack pickers.
            if (mDatePickerDialog != null)
                mDatePickerDialog.dismiss();
            mDatePickerDialog = DatePickerDialog.newInstance(listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            try {
                // Works only when the view's context is an AppCompatActivity. Any other context is
                // logged and no picker is shown.
                FragmentManager fm =
                        ((AppCompatActivity) getContext()).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException exception) {
                Log.e("Myapp", "Can't get fragment manager");
            }

        }
    }
}
