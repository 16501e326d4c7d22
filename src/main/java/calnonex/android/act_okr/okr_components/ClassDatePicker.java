/*
 * Turns a TextView into a date field: tapping it opens a material date picker seeded from an
 * internal Calendar, with dates before now disabled. A chosen date is written into the view as
 * dd/mm/yyyy, stored back into the calendar, and reported through onDateChanged. setCalendar
 * resets the calendar from a millisecond timestamp, moves it forward according to the increment
 * code, shows the result and notifies the listener.
 */
package calnonex.android.act_okr.okr_components;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.materialdatepicker.date.DatePickerDialog;

import java.util.Calendar;

import calnonex.android.act_okr.interfaces.onDateChanged;
import calnonex.android.customComponents.Constants;

public class ClassDatePicker {
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    private Calendar calendar = Calendar.getInstance();
    private DatePickerDialog mDatePickerDialog;
    /**
     * An increment of 0 or 1 means 35 days ahead, and any other value means five years ahead; it
     * is applied only by setCalendar.
     */
    private int increment = 0;

    private onDateChanged dateChanged;
    private View view;

    /**
     * The constructor neither shifts nor displays the date; it only seeds the calendar and makes
     * the view clickable.
     */
    public ClassDatePicker(long date, int increment, View view) {

        calendar.setTimeInMillis(date);
        this.increment = increment;
        this.view = view;
        view.setOnClickListener(new DateClickListener());

    }

    public void setCalendar(long date, int increment) {
        calendar.setTimeInMillis(date);
        this.increment = increment;
        setIncrementDays();

    }

    public void setDateChanged(onDateChanged dateChanged) {
        this.dateChanged = dateChanged;
    }


    private void setIncrementDays() {

        // Calendar rolls an overflowing day into later months, so day 10 of a 31-day month plus 35
        // gives day 45, which lands on day 14 two months later; time-of-day fields keep their
        // values.
        if (increment == 0 || increment == 1) {
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE) + 35);
        } else {
            calendar.set(calendar.get(Calendar.YEAR) + 5, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }
        ((TextView) view).setText(Constants.timeStampToDate(calendar.getTimeInMillis() / 1000, Constants.DD_MM_YYYY));
        // dateChanged must be set before setCalendar is called, because it is invoked here
        // without a null check.
        dateChanged.onStartDateChanged(null);
    }

    public class DateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View iv) {
            DateListener mDateListener = new DateListener(iv);

            // Any earlier dialog is dismissed, so only one picker is ever open at a time.
            if (mDatePickerDialog != null)
                mDatePickerDialog.dismiss();
            mDatePickerDialog = DatePickerDialog.newInstance(mDateListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );

            mDatePickerDialog.setMinDate(Calendar.getInstance());

            // The fragment manager needs the view's context to be an AppCompatActivity; otherwise
            // the cast fails, the dialog is not shown, and only a log line is written.
            try {
                FragmentManager fragmentManager = ((AppCompatActivity) iv.getContext())
                        .getSupportFragmentManager();
                mDatePickerDialog.show(fragmentManager,
                        FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }


    }

    private class DateListener implements DatePickerDialog.OnDateSetListener {

        TextView iv;

        public DateListener(View iv) {
            this.iv = (TextView) iv;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {

            String date = "";

            // The month arrives zero-based, so one is added before padding; day 5 with month index
            // 2 gives "05/03/" followed by the year.
            if (day < 10 && month + 1 < 10)
                date = "0" + day + "/0" + (month + 1) + "/" + year;
            else if (day < 10)
                date = "0" + day + "/" + (month + 1) + "/" + year;
            else if (month + 1 < 10)
                date = day + "/0" + (month + 1) + "/" + year;
            else
                date = day + "/" + (month + 1) + "/" + year;

            // Both calendar and the TextView are updated here, so the next tap reopens the
            // dialog at the picked date.
            calendar.set(year, month, day);
            iv.setText(date);
            // Unlike setIncrementDays, this path checks for a listener, so a pick before
            // setDateChanged updates only the view and calendar.
            if (dateChanged != null)
                dateChanged.onStartDateChanged(null);

        }
    }

}
