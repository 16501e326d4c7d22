/*
 * Chat widget that lets the user confirm or edit a leave request and writes the choices into a
 * shared AI_FormFilledStatus. The full constructor shows either a Cancel/Edit/Yes button row or a
 * selector. The selector is day-based (addType1: two dates plus day-type spinners) or hour-based
 * (addType2: one date plus two times). Picker dialogs report back through onDateSet and onTimeSet,
 * which update calendar1/calendar2 and the text views, and validateFields keeps the two day-based
 * dates and day types consistent. Submitting copies the view values into durationType and calls
 * the handler with true; cancelling clears the duration and calls it with false.
 */
package calnonex.android.request_leave.subLayouts;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.doodle.android.chips.FlowLayout_AttachFile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.request_leave.AI_Components.AI_FormFilledStatus;

public class LeaveInformation extends LinearLayout implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private static final String TAG = "LeaveInformation";
    /**
     * calendar1 backs the start date and calendar2 the end date. Both begin at the current time
     * and are replaced by the stored millisecond values when those are above 0.
     */
    final Calendar calendar1 = Calendar.getInstance();
    final Calendar calendar2 = Calendar.getInstance();
    AI_FormFilledStatus formFilledStatus = null;
    /**
     * Holds the spinner entries in position order; generateJsonData saves position + 1 as the
     * numeric day type, so position 0 maps to the default code 1. The field initializer runs after
     * the LinearLayout constructor, so getContext() is usable here.
     */
    String[] types = new String[]{
            getContext().getString(R.string.full_day),
            getContext().getString(R.string.first_half),
            getContext().getString(R.string.second_half)
    };
    /**
     * Both date dialogs share one listener, so this flag tells onDateSet which field opened the
     * picker.
     */
    boolean from_clicked;
    private LeaveDetailDoneHandler handler;
    ArrayAdapter adapter;
    TextView to, from;
    Spinner to_spinner, from_spinner;
    /**
     * Same role as from_clicked, for the two time fields in onTimeSet.
     */
    boolean stime_clicked;
    /**
     * Captured once at construction. The time pickers always open at this hour and minute, read
     * back through hhf and mmf, not at the time already shown.
     */
    Date date = new Date();
    DateFormat hhf = new SimpleDateFormat(Constants.HH, Locale.US);
    DateFormat mmf = new SimpleDateFormat(Constants.MM, Locale.US);
    TextView start_time, end_time;
    private TextView tv;

    /**
     * The inflation constructors leave formFilledStatus, handler and tv unset and add no content;
     * the chat flow uses the five-argument constructor.
     */
    public LeaveInformation(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaveInformation(final Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }

    /**
     * reply_textview must be non-null, since both content builders write the bot's reply text into
     * it.
     */
    public LeaveInformation(Context context, AI_FormFilledStatus formFilledStatus, LeaveDetailDoneHandler handler, boolean confirmData, TextView reply_textview) {
        super(context);
        this.formFilledStatus = formFilledStatus;
        this.handler = handler;
        this.tv = reply_textview;
        if (confirmData)
            ConfirmData();
        else addDateSelector();
    }

    void addDateSelector() {
        tv.setText(formFilledStatus.getLeaveFilledDetails(getContext()));
        adapter = new ArrayAdapter<>(getContext(), R.layout.ai_spinner_item, types);
        if (formFilledStatus.isDateType())
            addType1();
        else addType2();
    }

    /**
     * Each button's tag is its index in strings, so the order cancel, edit, yes must match the
     * cases in selConfirm.
     */
    private void ConfirmData() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add(getResources().getString(R.string.cancel));
        strings.add(getResources().getString(R.string.edit));
        strings.add(getResources().getString(R.string.yes));
        tv.setText(formFilledStatus.getFormFilledDetails(getContext()));
        View view = View.inflate(getContext(), R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile possible_options = view.findViewById(R.id.selectable_options);
        for (int i = 0; i < strings.size(); i++) {
            Button button = (Button) View.inflate(getContext(), R.layout.ai_button, null);
            button.setText(strings.get(i));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selConfirm((int)view.getTag());
                }
            });
            button.setTag(i);
            possible_options.addView(button);
        }
        // Clears earlier content so only one step is shown at a time; addType1 and addType2 do the
        // same.
        removeAllViews();
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Cancel calls setConfirmed(1), which clears isFilled instead of recording a cancel, so
     * getNextField returns to SELECT_DURATION. Edit only swaps in the selector and does not call
     * the handler. Yes calls the handler with true and leaves confirmedStatus unchanged here.
     */
    private void selConfirm(Integer tag) {
        switch (tag){
            case 0:{// cancel
                formFilledStatus.setConfirmed(1);
                handler.doneSelected(false);
                return;
            }
            case 1:{// edit
                addDateSelector();
                return;
            }
            case 2:{// yes
                handler.doneSelected(true);
            }
        }
    }

    public void addType1() {
        View rv = View.inflate(getContext(), R.layout.date_type_item1, null);
        from = rv.findViewById(R.id.from);
        to = rv.findViewById(R.id.to);
        from_spinner = rv.findViewById(R.id.from_type);
        to_spinner = rv.findViewById(R.id.to_type);
        // Both spinners share one adapter and re-run validateFields on every selection, so
        // changing the start day type can move the end date.
        from_spinner.setAdapter(adapter);
        to_spinner.setAdapter(adapter);
        from_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                validateFields();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        to_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                validateFields();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        from.setOnClickListener(this);
        to.setOnClickListener(this);
        rv.findViewById(R.id.get_data).setOnClickListener(this);
        rv.findViewById(R.id.cancel).setOnClickListener(this);
        // A stored value of 0 means no date yet, so the calendar keeps today; otherwise the text
        // and picker start at the stored day.
        if (formFilledStatus.durationType.start_date1 > 0) {
            calendar1.setTimeInMillis(formFilledStatus.durationType.start_date1);
        }
        setTime(from, calendar1);
        if (formFilledStatus.durationType.dateType.end_date1 > 0) {
            calendar2.setTimeInMillis(formFilledStatus.durationType.dateType.end_date1);
        }
        setTime(to, calendar2);
        removeAllViews();
        addView(rv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * No end-date view or spinners are assigned here, which validateFields detects.
     */
    private void addType2() {
        View rv = View.inflate(getContext(), R.layout.date_type_item2, null);
        from = rv.findViewById(R.id.from);
        start_time = rv.findViewById(R.id.start_time);
        end_time = rv.findViewById(R.id.end_time);
        from.setOnClickListener(this);
        rv.findViewById(R.id.get_data).setOnClickListener(this);
        rv.findViewById(R.id.cancel).setOnClickListener(this);
        if (formFilledStatus.durationType.start_date1 > 0) {
            calendar1.setTimeInMillis(formFilledStatus.durationType.start_date1);
        }
        setTime(from, calendar1);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        // Times are pre-filled only when the stored text is non-empty; otherwise the layout's own
        // text stays.
        if (!Constants.TextUtils_isEmpty(formFilledStatus.durationType.dateTimeType.start_time))
            start_time.setText(formFilledStatus.durationType.dateTimeType.start_time);
        if (!Constants.TextUtils_isEmpty(formFilledStatus.durationType.dateTimeType.end_time))
            end_time.setText(formFilledStatus.durationType.dateTimeType.end_time);
        removeAllViews();
        addView(rv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_data:
                generateJsonData();
                break;
            case R.id.cancel:
                formFilledStatus.setConfirmed(1);
                handler.doneSelected(false);
                break;
            case R.id.from:{
                from_clicked = true;
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this,
                        calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                // For a legal entity, the start picker cannot go before
                // LegalEntityRestrictionDate, which is the same bound setForm applies to event
                // dates.
                if(Constants.isLegalEntity()){
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(Constants.LegalEntityRestrictionDate());
                    datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                }
                datePickerDialog.show();
            }
            break;
            case R.id.to:{
                from_clicked = false;
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), this,
                        calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                // The end picker's minimum is the current start; onDateSet handles the case where
                // the start is later moved past the end.
                datePickerDialog.getDatePicker().setMinDate(calendar1.getTimeInMillis());
                datePickerDialog.show();
            }
            break;
            case R.id.start_time:{
                stime_clicked = true;
                // Both time dialogs use 24-hour mode and start from the construction-time date.
                new TimePickerDialog(getContext(), this,
                        Integer.parseInt(hhf.format(this.date)),
                        Integer.parseInt(mmf.format(this.date)), true).show();
            }
            break;
            case R.id.end_time:
                stime_clicked = false;
                new TimePickerDialog(getContext(), this
                        , Integer.parseInt(hhf.format(this.date))
                        , Integer.parseInt(mmf.format(this.date)), true).show();
                break;
        }
    }

    private void generateJsonData() {
        // The displayed text is saved as the date string, while the numeric field gets the
        // calendar value in milliseconds, as setForm stores it and addType1/addType2 read it.
        formFilledStatus.durationType.start_date = from.getText().toString();
        formFilledStatus.durationType.start_date1 = calendar1.getTimeInMillis();
        if (formFilledStatus.isDateType()) {
            formFilledStatus.durationType.dateType.end_date = to.getText().toString();
            formFilledStatus.durationType.dateType.end_date1 = calendar2.getTimeInMillis();
            // The day-type code is the spinner position + 1, and the label is taken from types at
            // the same position. For example, position 2 stores code 3 with the second_half
            // string.
            formFilledStatus.durationType.dateType.start_date_type = from_spinner.getSelectedItemPosition() + 1;
            formFilledStatus.durationType.dateType.start_date_type_T = types[from_spinner.getSelectedItemPosition()];
            formFilledStatus.durationType.dateType.end_date_type = to_spinner.getSelectedItemPosition() + 1;
            formFilledStatus.durationType.dateType.end_date_type_T = types[to_spinner.getSelectedItemPosition()];
        } else {
            // Saves whatever the time views show, which is the layout's text if no time was picked
            // or pre-filled.
            formFilledStatus.durationType.dateTimeType.start_time = start_time.getText().toString();
            formFilledStatus.durationType.dateTimeType.end_time = end_time.getText().toString();
        }
        handler.doneSelected(true);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (from_clicked) {
            calendar1.set(Calendar.YEAR, year);
            calendar1.set(Calendar.MONTH, month);
            calendar1.set(Calendar.DATE, dayOfMonth);
            setTime(from,calendar1);
            if (calendar2.getTimeInMillis() < calendar1.getTimeInMillis()) {
                calendar2.set(Calendar.YEAR, year);
                calendar2.set(Calendar.MONTH, month);
                calendar2.set(Calendar.DATE, dayOfMonth);
                setTime(to,calendar2);
            }
        } else {
            calendar2.set(Calendar.YEAR, year);
            calendar2.set(Calendar.MONTH, month);
            calendar2.set(Calendar.DATE, dayOfMonth);
            setTime(to,calendar2);
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int i, int i1) {
        if (stime_clicked)
            start_time.setText(String.format(Locale.US, "%02d", i) + ":" + String.format(Locale.US, "%02d", i1));
        else
            end_time.setText(String.format(Locale.US, "%02d", i) + ":" + String.format(Locale.US, "%02d", i1));
    }

    /**
     * Formats in the calendar's own time zone so the shown day matches its fields, then
     * re-validates because any date change can affect the day types.
     */
    private void setTime(TextView tv,Calendar calendar){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        tv.setText(simpleDateFormat.format(calendar.getTime()));
        validateFields();
    }

    /**
     * Equal date texts force the end day type to match the start's, since a one-day leave has a
     * single day type. A start spinner at position 1 (the first_half entry) pulls the end date
     * back to the start date with the same type; for example, a 5th-to-7th range with first half
     * chosen becomes 5th to 5th.
     */
    private void validateFields(){
        // the hour-type layout has no end date or day-type spinners
        if (to == null || from_spinner == null || to_spinner == null)
            return;
        if (from.getText().toString().equals(to.getText().toString())) {
            to_spinner.setSelection(from_spinner.getSelectedItemPosition());
        } else if (from_spinner.getSelectedItemPosition() == 1) {
            calendar2.set(Calendar.YEAR, calendar1.get(Calendar.YEAR));
            calendar2.set(Calendar.MONTH, calendar1.get(Calendar.MONTH));
            calendar2.set(Calendar.DATE, calendar1.get(Calendar.DATE));
            to.setText(from.getText().toString());
            to_spinner.setSelection(from_spinner.getSelectedItemPosition());
        }
    }
}
