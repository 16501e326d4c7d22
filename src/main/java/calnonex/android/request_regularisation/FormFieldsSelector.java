/*
 * Builds one attendance-regularisation form as a LinearLayout and reads the user's entries back as
 * JSON. generateFormFromQuestion stores the field flags, the work-from-home flag and the date
 * format, then inflates a layout. form_type_hours shows or hides each widget from the
 * ClassFormFields flags, fills in starting values from the attendance status and the question, and
 * attaches time, hour, minute and date pickers. getSelectedValues later reads the same inflated
 * view through dateOrTime and returns null when a required time is still unset, so
 * generateFormFromQuestion must run before it. The date picker and its listener share startTime,
 * mDatePickerDialog and date_format with the enclosing view.
 */
package calnonex.android.request_regularisation;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_attendance_components.ClassAttendanceStatus;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.HourPickerDialog;
import calnonex.android.customComponents.MinutesPickerDialog;

public class FormFieldsSelector extends LinearLayout {

    LayoutInflater inflater;
    Context myContext;
    /**
     * Root of the inflated form, kept so getSelectedValues can find the widgets after the view has
     * been built.
     */
    ViewGroup dateOrTime;
    private FragmentManager fragmentManager;
    /**
     * Holds the date dialog last shown, so a new click can dismiss it before opening another.
     */
    private DatePickerDialog mDatePickerDialog;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    ClassFormFields classFormFields;

    String date_format;
    /**
     * Set to the current time in form_type_hours; DateClickListener seeds the dialog from it and
     * DateListener writes the picked date back into it.
     */
    Time startTime;

    /**
     * Chooses in form_type_hours whether tapping the date opens a picker; false until
     * generateFormFromQuestion sets it.
     */
    boolean is_wfh_req = false;

    public FormFieldsSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public FormFieldsSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only this constructor receives a FragmentManager; the two layout constructors obtain just
     * the inflater.
     */
    public FormFieldsSelector(Context context,FragmentManager fragmentManager) {
        super(context);
        myContext = context;
        this.fragmentManager = fragmentManager;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The fields are assigned before the view is built, because form_type_hours reads is_wfh_req
     * and DateListener later reads date_format.
     */
    public void generateFormFromQuestion(ClassFormFields question, ClassAttendanceStatus classAttendanceStatus, Class_Reg_Sel_date selDate, boolean is_shift_policy_and_in_date_range, boolean is_wfh_req,String date_format) {
        this.classFormFields = question;
        this.is_wfh_req = is_wfh_req;
        this.date_format = date_format;
        addView(getQuestionView(question, classAttendanceStatus, selDate, is_shift_policy_and_in_date_range));
    }

    ViewGroup getQuestionView(ClassFormFields question, ClassAttendanceStatus classAttendanceStatus, Class_Reg_Sel_date selDate, boolean is_shift_policy_and_in_date_range) {
        // Inflated with no parent; generateFormFromQuestion adds the result to this layout.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.request_regularisation_form_field, null);

        dateOrTime = v;

        form_type_hours(v, question, classAttendanceStatus, selDate, is_shift_policy_and_in_date_range);

        return v;
    }

    /**
     * Each field is written only when its flag is on, under the keys date, start_time, end_time,
     * break_duration, minimum_duration and credit_days. A return of null means a required field is
     * missing and a toast has been shown; callers must treat null as failed validation.
     */
    public JSONObject getSelectedValues() {
        JSONObject jsonObject = new JSONObject();

        if (classFormFields.isSlug_date()) {
            try {
                jsonObject.put("date", ((TextView) dateOrTime.findViewById(R.id.cal_sel_date)).getText().toString());
            } catch (JSONException ignore) {

            }
        }
        if (classFormFields.isSlug_in_time() && !classFormFields.isIs_disabled_in()) {
            // "--:--" is the placeholder form_type_hours puts in an untouched time field, so
            // equality with it means no time was picked. The text turns red until the picker's
            // callback sets it back to gray.
            if (((TextView) dateOrTime.findViewById(R.id.spinner_start_hour)).getText().toString().equals("--:--")) {
                ((TextView) dateOrTime.findViewById(R.id.spinner_start_hour)).setTextColor( Color.RED);
                Constants.Toast(getContext(), getContext().getResources().getString(R.string.in_time_is_required));
                return null;
            }
            try {
                jsonObject.put("start_time", ((TextView) dateOrTime.findViewById(R.id.spinner_start_hour)).getText().toString());
            } catch (JSONException ignore) {
            }
        }
        // A disabled out-time is skipped completely, so it is neither checked nor sent.
        if (classFormFields.isSlug_out_time() && !classFormFields.isIs_disabled_out()) {
            if (((TextView) dateOrTime.findViewById(R.id.spinner_end_hour)).getText().toString().equals("--:--")) {
                ((TextView) dateOrTime.findViewById(R.id.spinner_end_hour)).setTextColor( Color.RED);
                Constants.Toast(getContext(), getContext().getResources().getString(R.string.out_time_is_required));
                return null;
            }
            try {
                jsonObject.put("end_time", ((TextView) dateOrTime.findViewById(R.id.spinner_end_hour)).getText().toString());
            } catch (JSONException ignore) {
            }
        }

        if (classFormFields.isSlug_break_duration()) {
            // The value is built as "HH:MM", for example "01:30" from hour "01" and minute "30".
            String duration = ((TextView) dateOrTime.findViewById(R.id.hour)).getText().toString() + ":";
            duration += ((TextView) dateOrTime.findViewById(R.id.minute)).getText().toString();
            // Only when both hour and minute texts are empty is the result exactly ":"; it is
            // rejected if the break is mandatory and otherwise left out of the JSON.
            if (duration.equals(":")) {
                if (classFormFields.isIs_mandatory_break()) {
                    Constants.Toast(getContext(), "Break duration hour and minutes are required");
                    return null;
                }
            } else {
                try {
                    jsonObject.put("break_duration", duration);
                } catch (JSONException ignore) {
                    ignore.printStackTrace();
                }
            }
        }

        if (classFormFields.isSlug_minimum_duration()) {
            try {
                // The spinner position is stored one-based: Full day at position 0 is sent as 1,
                // and Half day at position 1 as 2.
                jsonObject.put("minimum_duration", ((Spinner) dateOrTime.findViewById(R.id.spinner_minimum_duration)).getSelectedItemPosition() + 1);
            } catch (JSONException ignore) {

            }
        }
        if (classFormFields.isSlug_credit_days()) {
            try {
                // Sends the value of the credit-days entry at the selected index; the spinner's
                // adapter was built from this same list in form_type_hours, so the indexes line
                // up.
                jsonObject.put("credit_days", classFormFields.getCredit_days().get(((Spinner) dateOrTime.findViewById(R.id.spinner_credit_days)).getSelectedItemPosition()).getValue());
            } catch (JSONException ignore) {

            }
        }

        return jsonObject;
    }

    /**
     * Only visibility, starting values and listeners are set here; nothing is read back. The order
     * of steps matters because each time text is first set to "--:--" and then replaced by a
     * preset value from the question, if there is one.
     */
    public void form_type_hours(ViewGroup v, ClassFormFields question, ClassAttendanceStatus classAttendanceStatus, Class_Reg_Sel_date selDate, boolean is_shift_policy_and_in_date_range) {

        Spinner min_hrs_spinner = v.findViewById(R.id.spinner_minimum_duration);
        if (question.isSlug_minimum_duration()) {
            min_hrs_spinner.setVisibility(VISIBLE);

            // A full day is always offered; half day is added only when
            // isSlug_minimum_duration_value is true, so the position-plus-one code is 1 or 2.
            String[] minimum_duration_opt = {myContext.getString(R.string.full_day)};

            if (question.isSlug_minimum_duration_value()) {
                minimum_duration_opt = new String[]{myContext.getString(R.string.full_day), myContext.getString(R.string.half_day)};
            }

            min_hrs_spinner.setAdapter(new ArrayAdapter(getContext(), R.layout.req_leave_spinner, android.R.id.text1, minimum_duration_opt));
        } else {
            min_hrs_spinner.setVisibility(GONE);
        }

        Spinner credit_days_spinner = v.findViewById(R.id.spinner_credit_days);
        if (question.isSlug_credit_days()) {
            credit_days_spinner.setVisibility(VISIBLE);
            credit_days_spinner.setAdapter(new ArrayAdapter(getContext(), R.layout.req_leave_spinner, android.R.id.text1, question.getCredit_days()));
        } else {
            credit_days_spinner.setVisibility(GONE);
        }

        TextView cal_sel_date = v.findViewById(R.id.cal_sel_date);

        TextView spinner_start_hour = v.findViewById(R.id.spinner_start_hour);
        TextView spinner_end_hour = v.findViewById(R.id.spinner_end_hour);

        TextView in_time = v.findViewById(R.id.in_time);
        TextView out_time = v.findViewById(R.id.out_time);

        LinearLayout lay_in = v.findViewById(R.id.lay_in_time);
        LinearLayout lay_out = v.findViewById(R.id.lay_out_time);

        TextView time_format_info = v.findViewById(R.id.time_format_info);


        LinearLayout lay_break = v.findViewById(R.id.lay_break);
        TextView hour = v.findViewById(R.id.hour);
        TextView minute = v.findViewById(R.id.minute);

        if (question.isSlug_date()) {
            cal_sel_date.setVisibility(VISIBLE);
        } else {
            cal_sel_date.setVisibility(GONE);
        }

        if (question.isSlug_in_time()) {
            lay_in.setVisibility(VISIBLE);
            // A disabled in-time row stays on screen but cannot be tapped, and its time text is
            // hidden.
            if (question.isIs_disabled_in()) {
                lay_in.setClickable(false);
                lay_in.setEnabled(false);
                spinner_start_hour.setVisibility(GONE);
            }
        } else {
            lay_in.setVisibility(GONE);
        }

        if (question.isSlug_out_time()) {
            lay_out.setVisibility(VISIBLE);
            if (question.isIs_disabled_out()) {
                lay_out.setClickable(false);
                lay_out.setEnabled(false);
                spinner_end_hour.setVisibility(GONE);
            }
        } else {
            lay_out.setVisibility(GONE);
        }

        if (question.isSlug_break_duration()) {
            lay_break.setVisibility(VISIBLE);
        } else {
            lay_break.setVisibility(GONE);
        }


        // The date from the attendance status comes first; the question's preselected date is used
        // only when that is empty.
        if (Constants.TextUtils_isEmpty(classAttendanceStatus.getCurr_date()))
            cal_sel_date.setText(question.getSlug_date_selected_value());
        else cal_sel_date.setText(classAttendanceStatus.getCurr_date());

        final Calendar c = Calendar.getInstance();
        startTime = new Time();
        // Time.set takes milliseconds, so startTime holds the moment the form was built and is the
        // date the picker first shows.
        startTime.set(c.getTimeInMillis());


        // For other requests the date gets a click listener that does nothing, so the date shown
        // is fixed.
        if (is_wfh_req) {
            cal_sel_date.setOnClickListener(new DateClickListener(startTime));
        } else {
            cal_sel_date.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the date can only be changed for work-from-home requests
                }
            });
        }
        // The time-format hint appears only when the in-time field exists and the caller passed
        // the shift-policy flag as true.
        if (question.isSlug_in_time() && is_shift_policy_and_in_date_range)
            time_format_info.setVisibility(VISIBLE);
        else
            time_format_info.setVisibility(GONE);

        // With no selDate, or a zero start or end, the picker opens at the current hour and
        // minute.
        Calendar curStartCal = getNewCalInstanceWithTime((selDate == null) ? 0 : selDate.getStart_date());
        Calendar curEndCal = getNewCalInstanceWithTime((selDate == null) ? 0 : selDate.getEnd_date());
        int curStartHour = curStartCal.get(Calendar.HOUR_OF_DAY);
        int curStartMinute = curStartCal.get(Calendar.MINUTE);
        int curEndHour = curEndCal.get(Calendar.HOUR_OF_DAY);
        int curEndMinute = curEndCal.get(Calendar.MINUTE);
        // This placeholder is the value getSelectedValues checks to decide that no time has been
        // chosen.
        spinner_start_hour.setText("--:--");
        spinner_end_hour.setText("--:--");

        in_time.setText(classAttendanceStatus.getIn_time().toUpperCase());
        out_time.setText(classAttendanceStatus.getOut_time().toUpperCase());


        lay_in.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        spinner_start_hour.setTextColor(Color.GRAY);
                        // The true flag passed below selects a 24-hour picker, and Locale.US with
                        // "%02d" gives ASCII two-digit parts, so 9 h 5 min becomes "09:05".
                        spinner_start_hour.setText(String.format(Locale.US, "%02d", selectedHour) + ":" + String.format(Locale.US, "%02d", selectedMinute));
                    }
                }, curStartHour, curStartMinute, true);
                mTimePicker.setTitle(R.string.select_time);
                mTimePicker.show();
            }
        });

        lay_out.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        spinner_end_hour.setTextColor(Color.GRAY);
                        spinner_end_hour.setText(String.format(Locale.US, "%02d", selectedHour) + ":" + String.format(Locale.US, "%02d", selectedMinute));
                    }
                }, curEndHour, curEndMinute, true);//Yes 24 hour time
                mTimePicker.setTitle(R.string.select_time);
                mTimePicker.show();
            }
        });

//        HOUR
        hour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is opened at the break hour from the attendance status, not at the
                // hour now shown in the field.
                HourPickerDialog mTimePicker = new HourPickerDialog(myContext, new HourPickerDialog.OnHourSetListener() {
                    @Override
                    public void onHourSet(int hourOfDay) {

                        hour.setText(String.format(Locale.US, "%02d", hourOfDay));
                    }
                });
                mTimePicker.show();
                // setValue is called after show on each click, so every opening starts from the
                // status value.
                mTimePicker.setValue(classAttendanceStatus.getBreak_hr());
            }
        });
        // The break hour starts as two digits from the status, for example 1 becomes "01", so this
        // field is not empty at first.
        hour.setText(String.format(Locale.US, "%02d", classAttendanceStatus.getBreak_hr()));

//        MINUTE
        minute.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MinutesPickerDialog mTimePicker = new MinutesPickerDialog(myContext, new MinutesPickerDialog.OnHourSetListener() {
                    @Override
                    public void onHourSet(int minuteOfDay) {

                        minute.setText(String.format(Locale.US, "%02d", minuteOfDay));
                    }
                });
                mTimePicker.show();
                // As with the hour dialog, the minute dialog is reset to the status value on each
                // opening.
                mTimePicker.setValue(classAttendanceStatus.getBreak_min());
            }
        });
        minute.setText(String.format(Locale.US, "%02d", classAttendanceStatus.getBreak_min()));


        if (!Constants.TextUtils_isEmpty(question.getSlug_in_time_selected_value())) {
            spinner_start_hour.setText(question.getSlug_in_time_selected_value());
        }
        if (!Constants.TextUtils_isEmpty(question.getSlug_out_time_selected_value())) {
            spinner_end_hour.setText(question.getSlug_out_time_selected_value());
        }

        // A stored minimum duration is one-based, matching what getSelectedValues sends, so a
        // value of 2 selects spinner position 1 (Half day); 0 or less leaves the default
        // selection.
        if (question.getSlug_minimum_duration_selected_value() > 0) {
            min_hrs_spinner.setSelection(question.getSlug_minimum_duration_selected_value() - 1);
        }

    }


    /**
     * The timestamp is in seconds and is scaled to milliseconds, so 1,000 becomes 1,000,000 ms;
     * zero or a negative value leaves the calendar at the current time.
     */
    private static Calendar getNewCalInstanceWithTime(long timestamp) {
        Calendar instance = Calendar.getInstance();
        if (timestamp > 0)
            instance.setTimeInMillis(timestamp * 1000);
        return instance;
    }


    /**
     * Opens the date dialog, starting from the Time it was given when the form was built.
     */
    private class DateClickListener implements OnClickListener {

        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {

            DatePickerDialog.OnDateSetListener dateListener = new DateListener(v);
            // Dismissing the previous dialog first keeps a second tap from stacking another dialog
            // over the first.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(dateListener, mTime.year
                    , mTime.month, mTime.monthDay);
            mDatePickerDialog.setYearRange(1970, 2036);
            try {
                // The fragment manager comes from the context, which must be a FragmentActivity;
                // for any other context the cast fails, the error is logged and no dialog is
                // shown.
                FragmentManager fm = ((FragmentActivity) myContext).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }

    }

    /**
     * Writes the picked date into the date TextView that was clicked.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        TextView mView;

        public DateListener(View v) {
            mView = (TextView) v;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month,
                              int monthDay) {

            // A date_format longer than ten characters selects DD_MMM_YYYY1, and any other length
            // selects DD_MM_YYYY, with Locale.US.
            SimpleDateFormat sdf = new SimpleDateFormat(date_format.length() > 10 ? Constants.DD_MMM_YYYY1 : Constants.DD_MM_YYYY, Locale.US);
            // The picked day is written into the shared startTime, so the next opening of the
            // dialog starts from the last chosen date, as long as form_type_hours has not replaced
            // startTime.
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = monthDay;

            // normalize(true) returns epoch milliseconds, which SimpleDateFormat.format accepts as
            // a Number.
            String formattedDate = sdf.format(startTime.normalize(true));
            mView.setText(formattedDate);

        }
    }


}
