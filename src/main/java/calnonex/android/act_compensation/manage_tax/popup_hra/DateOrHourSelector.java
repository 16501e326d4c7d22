/*
 * Provides a start/end date pair as a custom LinearLayout, inflated from its own layout once the
 * view is inflated. Both dates start at today's midnight and each opens a date picker on tap. The
 * two click listeners share the same pair of Calendar objects, which the pickers update in place.
 * A start date after the end date pulls the end date along, while an end date on or before the
 * start is rejected with a toast. getSelectedValues returns the displayed texts as from_date and
 * end_date.
 */
package calnonex.android.act_compensation.manage_tax.popup_hra;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;

public class DateOrHourSelector extends LinearLayout {
    /**
     * Root of the inflated date layout; it stays null until generateFormFromQuestion runs, and
     * getSelectedValues reads the two date views from it.
     */
    ViewGroup dateOrTime;
    private DatePickerDialog mDatePickerDialog;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    Context myContext;
    LayoutInflater inflater;

    public DateOrHourSelector(Context context) {
        super(context);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DateOrHourSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DateOrHourSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skips building the form in the layout editor preview, where the date views and the
        // picker are not needed.
        if (!isInEditMode())
            generateFormFromQuestion();
    }

    public void generateFormFromQuestion() {

        addView(getQuestionView());

    }

    ViewGroup getQuestionView() {
        // Inflated without a parent, so the caller's addView attaches it to this LinearLayout.
        dateOrTime = (ViewGroup) inflater.inflate(R.layout.component_start_end_date, null);
        form_type_date(dateOrTime);
        return dateOrTime;
    }


    /**
     * Returns the formatted texts as shown, not the Calendar values; the order is from_date first,
     * then end_date.
     */
    public ArrayList<Class_KEY_Value> getSelectedValues() {
        ArrayList<Class_KEY_Value> arr = new ArrayList<Class_KEY_Value>();
        arr.add(new Class_KEY_Value("from_date", ((TextView) dateOrTime.findViewById(R.id.cal_sel_start_date)).getText().toString()));
        arr.add(new Class_KEY_Value("end_date", ((TextView) dateOrTime.findViewById(R.id.cal_sel_end_date)).getText().toString()));
        return arr;

    }

    public void form_type_date(ViewGroup Qui) {
        final TextView mStartDate = (TextView) Qui.findViewById(R.id.cal_sel_start_date);
        // Both calendars start at today's midnight, so the initial range is a single day; the same
        // two objects go to both listeners, so a change made through either picker is seen by the
        // other.
        Calendar calendar_start_time = getNewCalInstance(0);
        setTime(mStartDate, calendar_start_time);

        final TextView mEndDate = (TextView) Qui.findViewById(R.id.cal_sel_end_date);

        Calendar calendar_end_time = getNewCalInstance(0);
        setTime(mEndDate, calendar_end_time);


        mStartDate.setOnClickListener(new DateClickListener(mStartDate, mEndDate, calendar_start_time, calendar_end_time, true));
        mEndDate.setOnClickListener(new DateClickListener(mStartDate, mEndDate, calendar_start_time, calendar_end_time, false));
    }

    private void setTime(TextView v, Calendar mStartTime) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
        simpleDateFormat.setTimeZone(mStartTime.getTimeZone());

        v.setText(simpleDateFormat.format(mStartTime.getTime()));

    }

    //This method is used to get new Instance of Calender Class
    private static Calendar getNewCalInstance(long timestamp) {

        // The timestamp is in seconds and 0 means "now", for example 1700000000 becomes
        // 1700000000000 milliseconds before the time of day is cleared.
        Calendar calendar_obj = Calendar.getInstance();

        //if timestamp is provided,use it
        if (timestamp > 0) {
            calendar_obj.setTimeInMillis(timestamp * 1000);
        }

        //Setting the minutes,seconds,hour of the provided timestamp to be Zero
        calendar_obj.set(Calendar.MINUTE, 0);
        calendar_obj.set(Calendar.SECOND, 0);
        calendar_obj.set(Calendar.MILLISECOND, 0);
        calendar_obj.set(Calendar.HOUR_OF_DAY, 0);

        return calendar_obj;
    }

    private class DateClickListener implements View.OnClickListener {

        View start_date, end_date;
        private Calendar calendar_start_time, calendar_end_time;
        private boolean isStartTime;

        public DateClickListener(View view_start_date, View view_end_date,
                                 Calendar calendar_start_time, Calendar calendar_end_time,
                                 boolean isStartTime) {
            this.start_date = view_start_date;
            this.end_date = view_end_date;
            this.calendar_start_time = calendar_start_time;
            this.calendar_end_time = calendar_end_time;

            this.isStartTime = isStartTime;

        }

        @Override
        public void onClick(View v) {
            DateListener listener = new DateListener(start_date, end_date, calendar_start_time, calendar_end_time, isStartTime);
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            if (isStartTime)
                mDatePickerDialog = com.materialdatepicker.date.DatePickerDialog.newInstance(listener, calendar_start_time.get(Calendar.YEAR), calendar_start_time.get(Calendar.MONTH),
                        calendar_start_time.get(Calendar.DAY_OF_MONTH));
            else
                mDatePickerDialog = com.materialdatepicker.date.DatePickerDialog.newInstance(listener, calendar_end_time.get(Calendar.YEAR), calendar_end_time.get(Calendar.MONTH),
                        calendar_end_time.get(Calendar.DAY_OF_MONTH));
            // Limits picker years to 2016–2036, and the end picker may not go before the current
            // start.
            mDatePickerDialog.setYearRange(2016, 2036);
            if (!isStartTime && calendar_start_time != null)
                mDatePickerDialog.setMinDate(calendar_start_time);

            mDatePickerDialog.setAccentColor("#0C67A0");
            try {
                // Showing the dialog needs a FragmentActivity context; with any other context the
                // cast fails, the failure is logged and no picker appears.
                FragmentManager fm = ((FragmentActivity) myContext).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }

    }

    private class DateListener implements DatePickerDialog.OnDateSetListener {

        // start_date is the 'From Date' view and end_date is the 'End Date' view
        View start_date, end_date;
        boolean isStartTime;
        Calendar temptime;
        private Calendar calendar_start_time, calendar_end_time;


        public DateListener(View view_start_date, View view_end_date, Calendar calendar_start_time, Calendar calendar_end_time, boolean isStartTime) {
            this.start_date = view_start_date;
            this.end_date = view_end_date;
            this.isStartTime = isStartTime;
            this.calendar_start_time = calendar_start_time;
            this.calendar_end_time = calendar_end_time;
            // A fresh midnight calendar per listener; only its date fields are overwritten, so
            // comparisons below work on whole days.
            temptime = getNewCalInstance(0);
        }

        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
            temptime.set(Calendar.YEAR, year);
            temptime.set(Calendar.MONTH, monthOfYear);
            temptime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Without an end calendar only the start is updated; form_type_date always passes
            // both.
            if (calendar_end_time != null) {
                if (isStartTime) {
                    // With start 5 March and end 10 March, choosing 8 March moves only the start,
                    // while choosing 15 March moves both to 15 March.
                    if (temptime.getTimeInMillis() <= calendar_end_time.getTimeInMillis()) {
                        CopyCalValues(temptime, calendar_start_time);
                    } else {
                        // a start date after the end date moves the end date along
                        CopyCalValues(temptime, calendar_start_time);
                        CopyCalValues(temptime, calendar_end_time);

                    }
                } else {

                    // An end equal to or before the start is refused: with start 10 March,
                    // choosing 10 March as the end shows the toast and leaves both dates
                    // unchanged.
                    if (calendar_start_time.getTimeInMillis() >= temptime.getTimeInMillis()) {
                        Constants.Toast(getContext(), getContext().getString(R.string.end_date_cbstsd));

                        return;
                    }
                    CopyCalValues(temptime, calendar_end_time);
                }
            } else {
                CopyCalValues(temptime, calendar_start_time);
            }

            // Both labels are redrawn because changing the start may also have moved the end.
            setTime(((TextView) start_date), calendar_start_time);
            if (end_date != null) {
                setTime(((TextView) end_date), calendar_end_time);
            }

        }
    }

    /**
     * Copies only year, month and day, so the target keeps its own time of day, which is midnight
     * in this class.
     */
    private static void CopyCalValues(Calendar calendar_cv_full, Calendar calendar_fill_this) {

        calendar_fill_this.set(Calendar.YEAR, calendar_cv_full.get(Calendar.YEAR));
        calendar_fill_this.set(Calendar.MONTH, calendar_cv_full.get(Calendar.MONTH));
        calendar_fill_this.set(Calendar.DAY_OF_MONTH, calendar_cv_full.get(Calendar.DAY_OF_MONTH));


    }
}
