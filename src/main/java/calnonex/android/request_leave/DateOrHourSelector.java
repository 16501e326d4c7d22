/*
 * Builds a leave-request form that works in one of two modes: a date range with a full-day or
 * half-day choice for each end, or a single date with start and end times.
 * generateFormFromQuestion inflates the layout, picks the mode from the question and fills the
 * widgets from the selected timestamps, then from any saved values on the question. In date mode
 * each date pick or spinner change calls getDeductionDetails, which posts the range through
 * DataLoader with this view as the callback. loadData or handleError then shows the deducted day
 * count, moves the calendars to the server's timestamps and rebuilds the approvers list.
 * getSelectedValues reads the widgets back into key/value pairs for submission.
 */
package calnonex.android.request_leave;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.QandleVolley.error.VolleyError;
import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.volleyCustomRequests.CallLoginActivity;

/**
 * Implements DataLoader.LoadDeductionData so that the requests started by getDeductionDetails
 * report back to loadData or handleError on this same view.
 */
public class DateOrHourSelector extends LinearLayout implements DataLoader.LoadDeductionData {
    TextView leave_ded_detail;
    View leave_ded_detail_lay;
    /**
     * Root of the inflated form, kept so that getSelectedValues, getDeductionDetails and loadData
     * can look up widgets by id. It stays null until getQuestionView runs.
     */
    ViewGroup dateOrTime;

    public TextView date1;
    public TextView date2;
    public TextView date1_day;
    public TextView date2_day;
    public TextView spinner_start_hour;
    public TextView spinner_end_hour;
    public Spinner start_date;
    public Spinner end_date;
    LinearLayout lay_form_type_hours;
    public LinearLayout lay_start_date;
    public LinearLayout lay_end_date;
    public LinearLayout lay_start_date_hour;
    public LinearLayout lay_spinner_start_hour;
    public LinearLayout lay_spinner_end_hour;
    /**
     * Backing list of the end-type spinner. It holds one or three items after form_type_date, and
     * getDeductionDetails shrinks it to two or restores it to three depending on whether the two
     * dates match.
     */
    ArrayList<String> values2 = new ArrayList<>();
    /**
     * Holds the last date picker shown, so that a new click can dismiss it before another one
     * opens.
     */
    private DatePickerDialog mDatePickerDialog;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    LayoutInflater inflater;
    CallLoginActivity callLoginActivity;
    String leave_plan_id;
    Context myContext;
    Approvers_Layout approvers;
    /**
     * True for date-range mode and false for hours mode. Because it is a Boolean that stays null
     * until getQuestionView sets it, getSelectedValues must be called only after the form is
     * generated.
     */
    Boolean date_or_time_type;
    ArrayAdapter<String> adapter2;
    /**
     * Hides the deduction panel at inflation and suppresses every deduction request.
     */
    private boolean usedForShowOnly = false;

    /**
     * Each constructor stores the context used for dialogs, colours and strings, plus the inflater
     * that getQuestionView needs.
     */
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

    public DateOrHourSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Must be called before generateFormFromQuestion, because getQuestionView reads the flag only
     * at inflation to decide whether the deduction panel is shown.
     */
    public void UsedToShowOnly() {
        usedForShowOnly = true;
    }

    /**
     * Each call inflates and appends a new form. The widget fields and dateOrTime then refer to
     * the newest form.
     */
    public void generateFormFromQuestion(String leave_plan_id, ClassDateOrHour question, Class_Selected_date selected_date, CallLoginActivity callLoginActivity) {
        ViewGroup viewGroup = getQuestionView(leave_plan_id, question, selected_date, callLoginActivity);
        this.addView(viewGroup);
    }

    ViewGroup getQuestionView(String leave_plan_id, ClassDateOrHour question, Class_Selected_date selected_date, CallLoginActivity callLoginActivity) {
        this.leave_plan_id = leave_plan_id;
        this.callLoginActivity = callLoginActivity;

        // Inflates with a null parent, so the layout root itself is returned and the caller
        // attaches it.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(
                R.layout.request_leave_dateortimeselector, null);
        leave_ded_detail = viewGroup.findViewById(R.id.leave_ded_detail);
        leave_ded_detail_lay = viewGroup.findViewById(R.id.leave_ded_detail_lay);
        if (usedForShowOnly) {
            leave_ded_detail_lay.setVisibility(GONE);
        } else {
            leave_ded_detail_lay.setVisibility(VISIBLE);
        }
        dateOrTime = viewGroup;

        date_or_time_type = question.isDate_or_time_type();
        if (date_or_time_type) {
            form_type_date(viewGroup, question, selected_date);
        } else {
            form_type_hours(viewGroup, question, selected_date);
            // Hours mode always hides the deduction panel, whatever the show-only flag says,
            // because getDeductionDetails sends nothing in that mode.
            leave_ded_detail_lay.setVisibility(GONE);
        }
        return viewGroup;
    }

    /**
     * Returns null instead of a list when a required time is unset, so callers must treat null as
     * an invalid form. In date mode no check is made and four pairs are always returned.
     */
    public ArrayList<Class_KEY_Value> getSelectedValues() {
        ArrayList<Class_KEY_Value> arrayList = new ArrayList<>();
        if (date_or_time_type) {
            String start_date_str = ((TextView) dateOrTime.findViewById(R.id.cal_sel_start_date)).getText().toString();
            // A date label containing a hyphen is converted from the DD_MMM_YYYY1 pattern to
            // DD_MM_YYYY before it is sent. Other text is sent as displayed.
            if (start_date_str.contains("-")) {
                start_date_str = Constants.StringToDate(start_date_str, Constants.DD_MMM_YYYY1, Constants.DD_MM_YYYY);
            }
            arrayList.add(new Class_KEY_Value("from_date", start_date_str));
            String end_date_str = ((TextView) dateOrTime.findViewById(R.id.cal_sel_end_date)).getText().toString();
            if (end_date_str.contains("-")) {
                end_date_str = Constants.StringToDate(end_date_str, Constants.DD_MMM_YYYY1, Constants.DD_MM_YYYY);
            }
            arrayList.add(new Class_KEY_Value("to_date", end_date_str));

            // Leave types are the 1-based spinner position. With three options, full day is 1,
            // first half is 2 and second half is 3, so selecting the first half sends 2.
            arrayList.add(new Class_KEY_Value("from_leave_type", (((Spinner) dateOrTime.findViewById(R.id.spinner_start_date)).getSelectedItemPosition() + 1)));
            arrayList.add(new Class_KEY_Value("to_leave_type", ((Spinner) dateOrTime.findViewById(R.id.spinner_end_date)).getSelectedItemPosition() + 1));

        } else {
            // In hours mode the date label is sent as shown, with no pattern conversion.
            arrayList.add(new Class_KEY_Value("from_date", ((TextView) dateOrTime.findViewById(R.id.cal_sel_date)).getText().toString()));

            // The start time is checked before the end time. While either label still shows the
            // placeholder, that label turns red, a toast explains what is missing and nothing is
            // returned.
            if (spinner_start_hour.getText().toString().equals("--:--")) {
                spinner_start_hour.setTextColor(getResources().getColor(R.color.graph_red_color));
                Constants.Toast(getContext(), getContext().getResources().getString(R.string.start_time_required));
                return null;
            }
            arrayList.add(new Class_KEY_Value("from_hours", ((TextView) dateOrTime.findViewById(R.id.spinner_start_hour)).getText().toString()));
            if (spinner_end_hour.getText().toString().equals("--:--")) {
                spinner_end_hour.setTextColor(getResources().getColor(R.color.graph_red_color));
                Constants.Toast(getContext(), getContext().getResources().getString(R.string.end_time_required));
                return null;
            }
            arrayList.add(new Class_KEY_Value("to_hours", ((TextView) dateOrTime.findViewById(R.id.spinner_end_hour)).getText().toString()));

        }
        return arrayList;


    }

    /**
     * Sets up date-range mode. calendar1 and calendar2 are single shared objects: the click
     * listeners, the date listeners and the spinner listeners all read and change them in place.
     */
    public void form_type_date(ViewGroup viewGroup, ClassDateOrHour q, Class_Selected_date selected_date) {
        lay_form_type_hours = (LinearLayout) viewGroup.findViewById(R.id.form_type_hours);
        lay_form_type_hours.setVisibility(GONE);

        viewGroup.findViewById(R.id.form_type_date).setVisibility(VISIBLE);
        date1 = (TextView) viewGroup.findViewById(R.id.cal_sel_start_date);
        date1_day = (TextView) viewGroup.findViewById(R.id.cal_sel_start_date_day);

        // Starts at the selected start timestamp at midnight, or at today's midnight when the
        // timestamp is zero or negative.
        final Calendar calendar1 = getNewCalInstance(selected_date.getStart_date());
        setTime(date1, date1_day, calendar1);

        date2 = (TextView) viewGroup.findViewById(R.id.cal_sel_end_date);
        date2_day = (TextView) viewGroup.findViewById(R.id.cal_sel_end_date_day);

        final Calendar calendar2 = getNewCalInstance(selected_date.getEnd_date());
        setTime(date2, date2_day, calendar2);

        lay_start_date = (LinearLayout) viewGroup.findViewById(R.id.lay_start_date);
        // The start and end listeners get the same labels and calendars and differ only by the
        // isStartTime flag.
        lay_start_date.setOnClickListener(new DateClickListener(date1, date2, date1_day, date2_day, calendar1, calendar2, true));

        lay_end_date = (LinearLayout) viewGroup.findViewById(R.id.lay_end_date);
        lay_end_date.setOnClickListener(new DateClickListener(date1, date2, date1_day, date2_day, calendar1, calendar2, false));

        start_date = (Spinner) viewGroup.findViewById(R.id.spinner_start_date);
        end_date = (Spinner) viewGroup.findViewById(R.id.spinner_end_date);

        String[] valuesArr;
        // The three-option list is used only when the question allows half days. Otherwise both
        // spinners offer only full day.
        if (q.isDate_values_format()) {
            valuesArr = new String[]{getContext().getString(R.string.full_day), getContext().getString(R.string.first_half), getContext().getString(R.string.second_half)};
        } else {
            valuesArr = new String[]{getContext().getString(R.string.full_day)};
        }
        // values2 is cleared and refilled so that generating the form again does not pile up
        // duplicate entries.
        values2.clear();
        for (int i = 0; i < valuesArr.length; i++) {
            values2.add(valuesArr[i]);
        }
        // The start adapter wraps the fixed array. adapter2 wraps the values2 list, so the end
        // spinner can grow or shrink when that list changes.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getContext(),
                R.layout.req_leave_spinner,
                android.R.id.text1,
                valuesArr);
        start_date.setAdapter(adapter1);

        adapter2 = new ArrayAdapter<String>(
                getContext(),
                R.layout.req_leave_spinner,
                android.R.id.text1,
                values2);
        end_date.setAdapter(adapter2);


        // Saved date strings in DD_MM_YYYY replace only the year, month and day of the shared
        // calendars, so the objects held by the listeners stay the same.
        if (!Constants.TextUtils_isEmpty(q.getFrom_date_selected_value())) {
            Calendar calendar = Constants.StringToCalendar(q.getFrom_date_selected_value(), Constants.DD_MM_YYYY);
            CopyCalValues(calendar, calendar1);
            setTime(date1, date1_day, calendar1);
        }
        if (!Constants.TextUtils_isEmpty(q.getTo_date_selected_value())) {
            Calendar calendar = Constants.StringToCalendar(q.getTo_date_selected_value(), Constants.DD_MM_YYYY);
            CopyCalValues(calendar, calendar2);
            setTime(date2, date2_day, calendar2);
        }
        // Saved types are 1-based, and a value of 0 or less means none was saved. For example, a
        // saved value of 3 selects index 2.
        if (q.getFrom_date_type_selected_value() > 0) {
            start_date.setSelection(q.getFrom_date_type_selected_value() - 1);
        }
        if (q.getTo_date_type_selected_value() > 0) {
            end_date.setSelection(q.getTo_date_type_selected_value() - 1);
        }
        // The selection listeners are attached only after the saved selections are applied, so the
        // setSelection calls above run with no listener in place.
        start_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                getDeductionDetails(calendar1, calendar2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        end_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                getDeductionDetails(calendar1, calendar2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Sets up hours mode: one date plus start and end times. No deduction request is made here.
     */
    public void form_type_hours(ViewGroup viewGroup, ClassDateOrHour q, Class_Selected_date selected_date) {
        viewGroup.findViewById(R.id.form_type_date).setVisibility(GONE);
        lay_form_type_hours = (LinearLayout) viewGroup.findViewById(R.id.form_type_hours);
        lay_form_type_hours.setVisibility(VISIBLE);

        date1 = (TextView) viewGroup.findViewById(R.id.cal_sel_date);
        TextView date_day = (TextView) viewGroup.findViewById(R.id.cal_sel_date_day);
        spinner_start_hour = (TextView) viewGroup.findViewById(R.id.spinner_start_hour);
        spinner_end_hour = (TextView) viewGroup.findViewById(R.id.spinner_end_hour);

        final Calendar calendar1 = getNewCalInstance(selected_date.getStart_date());
        setTime(date1, date_day, calendar1);

        lay_start_date_hour = (LinearLayout) viewGroup.findViewById(R.id.lay_start_date_hour);
        // Passing null for the end label, end day label and end calendar sends DateListener down
        // its single-date branch.
        lay_start_date_hour.setOnClickListener(new DateClickListener(date1, null, date_day, null, calendar1, null, true));

        // These keep the time of day, unlike getNewCalInstance, and use the current time when a
        // timestamp is zero or negative. They only supply the initial times for the time pickers.
        Calendar calendar_start_time = getNewCalInstanceWithTime(selected_date.getStart_date());
        Calendar calendar_end_time = getNewCalInstanceWithTime(selected_date.getEnd_date());

        // The hours and minutes are captured once, so each time picker opens at these values
        // rather than at the last time picked.
        final int current_start_Hour = calendar_start_time.get(Calendar.HOUR_OF_DAY);
        final int current_start_Minute = calendar_start_time.get(Calendar.MINUTE);
        final int current_end_Hour = calendar_end_time.get(Calendar.HOUR_OF_DAY);
        final int current_end_Minute = calendar_end_time.get(Calendar.MINUTE);

        lay_spinner_start_hour = (LinearLayout) viewGroup.findViewById(R.id.lay_spinner_start_hour);
        lay_spinner_start_hour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Uses 24-hour HH:mm with US digits. For example, 9 hours and 5 minutes
                        // becomes "09:05", the same form getSelectedValues sends as from_hours or
                        // to_hours.
                        spinner_start_hour.setText(String.format(Locale.US, "%02d", selectedHour) + ":" +
                                String.format(Locale.US, "%02d", selectedMinute));
                        // Restores the normal colour after getSelectedValues may have marked the
                        // label red.
                        spinner_start_hour.setTextColor(getResources().getColor(R.color.text_grey));
                    }
                }, current_start_Hour, current_start_Minute, true);//Yes 24 hour time
                mTimePicker.setTitle(R.string.select_time);
                mTimePicker.show();

            }
        });
        lay_spinner_end_hour = (LinearLayout) viewGroup.findViewById(R.id.lay_spinner_end_hour);
        lay_spinner_end_hour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        spinner_end_hour.setText(String.format(Locale.US, "%02d", selectedHour) + ":" +
                                String.format(Locale.US, "%02d", selectedMinute));

                        spinner_end_hour.setTextColor(getResources().getColor(R.color.text_grey));
                    }
                }, current_end_Hour, current_end_Minute, true);//Yes 24 hour time
                mTimePicker.setTitle(R.string.select_time);
                mTimePicker.show();

            }
        });

        if (!Constants.TextUtils_isEmpty(q.getFrom_date_selected_value())) {
            Calendar calendar = Constants.StringToCalendar(q.getFrom_date_selected_value(), Constants.DD_MM_YYYY);
            CopyCalValues(calendar, calendar1);
            setTime(date1, date_day, calendar1);
        }
        // Saved hour strings are shown as they are, replacing the placeholder. As a result,
        // validation in getSelectedValues passes for them.
        if (!Constants.TextUtils_isEmpty(q.getFrom_hour())) {
            spinner_start_hour.setText(q.getFrom_hour());
        }
        if (!Constants.TextUtils_isEmpty(q.getTo_hour())) {
            spinner_end_hour.setText(q.getTo_hour());
        }

    }

    /**
     * Handles the deduction-check reply. calendar and calendar2 are the same shared objects that
     * getDeductionDetails passed to DataLoader.
     */
    @Override
    public void loadData(JSONObject res, Calendar calendar, Calendar calendar2) {
        try {
            // A missing status, data, leave_invalid or leave_count key throws JSONException, which
            // the outer catch turns into a generic message.
            if (res.getString("status").equals(Constants.SUCCESS)) {
                JSONObject data = res.getJSONObject("data");
                // An invalid leave shows the server's message, or a built-in text when there is
                // none. A valid leave shows the day count, for example "… 1.5 days" when
                // leave_count is "1.5".
                if (data.getBoolean("leave_invalid")) {
                    if (data.has("message")) {
                        leave_ded_detail.setText(data.getString("message"));
                    } else {
                        leave_ded_detail.setText(myContext.getString(R.string.it_seems_that_isiweyblord));
                    }
                } else {
                    String leave_count = data.getString("leave_count");
                    leave_ded_detail.setText(myContext.getString(R.string.you_want_talf) + " " + leave_count + " " + getContext().getString(R.string.days));
                }

                // Each timestamp sits in its own try block, so a missing key leaves that calendar
                // and its label unchanged without skipping the other one or the approvers.
                try {
                    // The server timestamp is in seconds, so it is multiplied by 1000 for
                    // setTimeInMillis. The label is then redrawn from the updated shared calendar.
                    calendar.setTimeInMillis(Constants.getConvertetedTimeZoneTimestamp(data.getLong("timestamp_leave_start"), true) * 1000L);
                    setTime(((TextView) dateOrTime.findViewById(R.id.cal_sel_start_date)), (TextView) dateOrTime.findViewById(R.id.cal_sel_start_date_day), calendar);
                } catch (JSONException e) {

                }

                try {
                    calendar2.setTimeInMillis(Constants.getConvertetedTimeZoneTimestamp(data.getLong("timestamp_leave_end"), true) * 1000L);
                    setTime(((TextView) dateOrTime.findViewById(R.id.cal_sel_end_date)), (TextView) dateOrTime.findViewById(R.id.cal_sel_end_date_day), calendar2);
                } catch (JSONException e) {

                }
                // Approvers are refreshed only on a success status.
                setApproversData(data);
            } else {
                leave_ded_detail.setText(res.getString("message"));
            }
        } catch (JSONException e) {
            leave_ded_detail.setText(leave_ded_detail.getContext().getString(R.string.unable_to_pr));
        }
    }

    @Override
    public void handleError(VolleyError res) {
        // Any transport failure replaces the loading text with a fixed error message.
        leave_ded_detail.setText(getContext().getResources().getString(R.string.unable_leave_deducation));
    }

    /**
     * Both labels are formatted in the calendar's own time zone with Locale.US. The date uses the
     * DD_MM_YYYY pattern, which later requests and saved-value parsing also use, and the weekday
     * name comes out in English.
     */
    private void setTime(TextView date, TextView day, Calendar calendar) {
        SimpleDateFormat formatdate = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
        formatdate.setTimeZone(calendar.getTimeZone());
        date.setText(formatdate.format(calendar.getTime()));

        SimpleDateFormat formatday = new SimpleDateFormat(Constants.EEEE, Locale.US);
        formatday.setTimeZone(calendar.getTimeZone());
        day.setText(formatday.format(calendar.getTime()));
    }

    /**
     * The timestamp is in seconds, and a value of 0 or less keeps the current moment. The time is
     * then cleared to 00:00:00, so a timestamp of 0 gives today at midnight. Milliseconds are not
     * cleared.
     */
    private static Calendar getNewCalInstance(long ts) {
        Calendar calendar = Calendar.getInstance();
        if (ts > 0) {
            calendar.setTimeInMillis(ts * 1000L);
        }
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar;
    }

    private static Calendar getNewCalInstanceWithTime(long ts) {
        Calendar calendar = Calendar.getInstance();
        if (ts > 0) {
            calendar.setTimeInMillis(ts * 1000L);
        }
        return calendar;
    }

    /**
     * Copies only the year, month and day, leaving the destination's time of day and identity
     * untouched. This matters because the listeners hold references to these calendar objects.
     */
    private static void CopyCalValues(Calendar srccal, Calendar destcal) {
        destcal.set(Calendar.YEAR, srccal.get(Calendar.YEAR));
        destcal.set(Calendar.MONTH, srccal.get(Calendar.MONTH));
        destcal.set(Calendar.DAY_OF_MONTH, srccal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * A fresh instance is created for each picker opening. It writes the picked date into the
     * shared calendars, redraws the labels and asks for new deduction details.
     */
    private class DateListener implements com.materialdatepicker.date.DatePickerDialog.OnDateSetListener {
        Calendar temptime;
        View start_date;
        View end_date;
        View start_date_day;
        View end_date_day;
        private boolean isStartTime;
        private Calendar calendar_start_time;
        private Calendar calendar_end_time;

        public DateListener(View start_date, View end_date, View start_date_day, View end_date_day, Calendar calendar_start_time, Calendar calendar_end_time, boolean isStartTime) {
            this.start_date = start_date;
            this.end_date = end_date;
            this.start_date_day = start_date_day;
            this.end_date_day = end_date_day;
            this.isStartTime = isStartTime;
            this.calendar_start_time = calendar_start_time;
            this.calendar_end_time = calendar_end_time;
            // Scratch calendar at today's midnight. Only its year, month and day are overwritten,
            // so comparisons with the midnight-based shared calendars compare whole days.
            temptime = getNewCalInstance(0);
        }

        @Override
        public void onDateSet(com.materialdatepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            temptime.set(Calendar.YEAR, year);
            temptime.set(Calendar.MONTH, monthOfYear);
            temptime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // A null end calendar means hours mode, where only the single date is updated.
            if (calendar_end_time != null) {
                // If the new start is later than the end, the end is moved along with it. For
                // example, with an end on the 10th, picking the 12th as start sets both to the
                // 12th.
                if (isStartTime) {
                    if (temptime.getTimeInMillis() <= calendar_end_time.getTimeInMillis()) {
                        CopyCalValues(temptime, calendar_start_time);
                    } else {
                        CopyCalValues(temptime, calendar_start_time);
                        CopyCalValues(temptime, calendar_end_time);
                    }
                } else {
                    // An end pick must not be earlier than the start. Otherwise the user is
                    // warned and neither calendar nor label changes.
                    if (calendar_start_time.getTimeInMillis() <= temptime.getTimeInMillis()) {
                        CopyCalValues(temptime, calendar_end_time);
                    } else {
                        Constants.Toast(getContext(), getContext().getString(R.string.end_date_cbstsd));
                        return;
                    }
                }

            } else {
                CopyCalValues(temptime, calendar_start_time);
            }

            // The labels are redrawn from the calendars, not from the picked values, so they
            // always match the shared state.
            setTime(((TextView) start_date), (TextView) start_date_day, calendar_start_time);
            if (end_date != null) {
                setTime(((TextView) end_date), (TextView) end_date_day, calendar_end_time);
            }
            // In hours mode this call does nothing, because getDeductionDetails acts only in date
            // mode.
            getDeductionDetails(calendar_start_time, calendar_end_time);


        }
    }

    /**
     * Reads the dates from the labels rather than the calendars, adjusts the end spinner, then
     * posts the range and leave types. It does nothing in show-only mode, in hours mode, or when
     * either label is empty.
     */
    private void getDeductionDetails(Calendar calendar, Calendar calendar2) {
        if (usedForShowOnly) return;
        if (date_or_time_type) {// date type

            Spinner spinner_st = (Spinner) dateOrTime.findViewById(R.id.spinner_start_date);
            Spinner spinner_end = (Spinner) dateOrTime.findViewById(R.id.spinner_end_date);
            String from_date = ((TextView) dateOrTime.findViewById(R.id.cal_sel_start_date)).getText().toString();
            if (Constants.TextUtils_isEmpty(from_date)) return;
            TextView to_date_view = (TextView) dateOrTime.findViewById(R.id.cal_sel_end_date);
            // Position 1 is the first half. Choosing it copies the start label's text into the end
            // label, so the equal-date branch below always runs. The end calendar itself is not
            // changed here.
            if (spinner_st.getSelectedItemPosition() == 1) {
                to_date_view.setText(from_date);
            }
            String to_date = to_date_view.getText().toString();
            if (Constants.TextUtils_isEmpty(to_date)) return;

            // On a single day the end type must equal the start type. The second-half option is
            // added back if a different-day range had removed it, and the end spinner is locked to
            // the start choice and dimmed.
            if (from_date.equals(to_date)) {
                // add 2nd half of day
                if (values2.size() == 2) {
                    // The insert happens only when values2 has exactly two items, so a one-item
                    // full-day list is never changed.
                    values2.add(2, getContext().getString(R.string.second_half));
                }

                spinner_end.setSelection(spinner_st.getSelectedItemPosition());
                spinner_end.setEnabled(false);
                spinner_end.setAlpha(0.7f);
            } else {
                // Across different days the end spinner is enabled again and the second-half
                // option is dropped, so the end can only be a full day or the first half.
                spinner_end.setEnabled(true);
                spinner_end.setAlpha(1f);
                if (values2.size() == 3) {
                    values2.remove(2);
                }
            }
            // adapter2 wraps values2, so this call is what makes the end spinner show the added or
            // removed option.
            adapter2.notifyDataSetChanged();

            int from_leave_type = spinner_st.getSelectedItemPosition() + 1;
            int to_leave_type = spinner_end.getSelectedItemPosition() + 1;

            leave_ded_detail.setText(myContext.getString(R.string.loading_leave_days_details));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("leave_plan_id", leave_plan_id);
                jsonObject.put("start_date", from_date);
                jsonObject.put("end_date", to_date);
                jsonObject.put("from_leave_type", from_leave_type);
                jsonObject.put("to_leave_type", to_leave_type);
                // is_day is always true here, because this branch runs only in date mode.
                jsonObject.put("is_day", date_or_time_type);

                // The shared calendars travel with the request and come back in loadData, so the
                // server's timestamps land in the same objects the listeners use.
                DataLoader.download_data(APIConstants.REQUEST_LEAVE_CHECK_COUNT, jsonObject, calendar, calendar2, DateOrHourSelector.this, callLoginActivity);
            } catch (Exception e) {
                leave_ded_detail.setText(myContext.getString(R.string.invalid_dates_selected));
            }
        }
    }

    private class DateClickListener implements OnClickListener {
        View start_date;
        View end_date;
        View start_date_day;
        View end_date_day;
        private boolean isStartTime;
        private Calendar calendar_start_time;
        private Calendar calendar_end_time;

        public DateClickListener(View start_date, View end_date, View start_date_day, View end_date_day, Calendar calendar_start_time, Calendar calendar_end_time, boolean isStartTime) {
            this.start_date = start_date;
            this.end_date = end_date;
            this.start_date_day = start_date_day;
            this.end_date_day = end_date_day;
            this.calendar_start_time = calendar_start_time;
            this.calendar_end_time = calendar_end_time;
            this.isStartTime = isStartTime;
        }

        @Override
        public void onClick(View view) {
            // A new DateListener is made on every click, so each picker writes to the calendars
            // captured by this listener.
            DateListener dateListener = new DateListener(start_date, end_date, start_date_day, end_date_day, calendar_start_time, calendar_end_time, isStartTime);
            if (mDatePickerDialog != null)
                mDatePickerDialog.dismiss();

            if (isStartTime) {
                // The picker opens at the date of the calendar being edited: the start calendar
                // for start clicks and the end calendar for end clicks.
                mDatePickerDialog = DatePickerDialog.newInstance(dateListener, calendar_start_time.get(Calendar.YEAR), calendar_start_time.get(Calendar.MONTH), calendar_start_time.get(Calendar.DAY_OF_MONTH));
            } else {
                mDatePickerDialog = DatePickerDialog.newInstance(dateListener, calendar_end_time.get(Calendar.YEAR), calendar_end_time.get(Calendar.MONTH), calendar_end_time.get(Calendar.DAY_OF_MONTH));

            }
            // Years are limited to the range 2016 to 2036.
            mDatePickerDialog.setYearRange(2016, 2036);
            // For a legal entity, the picker's minimum date is set from
            // Constants.LegalEntityRestrictionDate, read as milliseconds.
            if (Constants.isLegalEntity()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Constants.LegalEntityRestrictionDate());
                mDatePickerDialog.setMinDate(calendar);
            }

            // An end pick also gets the current start date as a minimum date, after any
            // legal-entity minimum has been set.
            if (!isStartTime && calendar_start_time != null) {
                mDatePickerDialog.setMinDate(calendar_start_time);
            }
            mDatePickerDialog.setAccentColor("#0C67A0");

            try {
                // The picker is a support fragment, so the context must be a FragmentActivity. Any
                // other context only logs an error and no picker appears.
                FragmentManager fm = ((FragmentActivity) myContext).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }

        }
    }

    /**
     * Must be called before any successful deduction reply arrives, because setApproversData uses
     * approvers without a null check.
     */
    public void setApprovers(Approvers_Layout approvers) {
        this.approvers = approvers;
    }

    /**
     * Expects approver_chain to be an array of objects, each holding an approver_list array. It
     * builds a list of levels and hands them to the approvers view.
     */
    public void setApproversData(JSONObject res) {
        if (res.has("approver_chain")) {
            JSONArray approver_chain;
            try {
                approver_chain = res.getJSONArray("approver_chain");

                ArrayList<ArrayList<JSONObject>> approver_chain_arraylist = new ArrayList<>();
                for (int i = 0; i < approver_chain.length(); i++) {
                    try {
                        JSONObject approver_chain_item = (JSONObject) approver_chain.get(i);
                        JSONArray approver_list = approver_chain_item.getJSONArray("approver_list");

                        ArrayList<JSONObject> approver_list_arraylist = new ArrayList<>();
                        for (int j = 0; j < approver_list.length(); j++) {
                            JSONObject approver = (JSONObject) approver_list.get(j);
                            approver_list_arraylist.add(approver);
                        }
                        // A level with an empty approver_list is left out, so the approvers view
                        // receives only levels that have at least one approver.
                        if (approver_list_arraylist.size() > 0) {
                            approver_chain_arraylist.add(approver_list_arraylist);
                        }

                    } catch (Exception e) {
                        // A malformed chain item is skipped and the remaining items are still
                        // read.
                        e.printStackTrace();
                    }
                }
                approvers.generateApproversLayout(approver_chain_arraylist);
            } catch (JSONException e) {
                // If approver_chain is present but not an array, or is missing entirely, the
                // approvers view is emptied instead of keeping stale entries.
                approvers.removeAllViews();
            }

        } else {
            approvers.removeAllViews();
        }

    }
}
