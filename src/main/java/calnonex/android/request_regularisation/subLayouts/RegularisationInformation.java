/*
 * Chat-style view that either asks for the regularisation date and times or shows the filled
 * summary with cancel, edit and yes buttons. The constructor picks the mode from isConFirm; both
 * modes write their prompt into the given TextView and replace this layout's children. Picks are
 * held in calendar1 and the time TextViews and copied into the shared AI_FormFilledStatus only
 * when get_data is pressed, after which the handler hears true; both cancel paths first call
 * setConfirmed(1) and then pass false.
 */
package calnonex.android.request_regularisation.subLayouts;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
import calnonex.android.request_regularisation.AI_Components.AI_FormFilledStatus;

public class RegularisationInformation extends LinearLayout implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private static final String TAG = "LeaveInformation";
    /**
     * Starts at the current time and is moved to the prefilled start_date1 when that is positive.
     */
    final Calendar calendar1 = Calendar.getInstance();
    final Calendar calendar2 = Calendar.getInstance();
    AI_FormFilledStatus formFilledStatus = null;
    Spinner from_spinner;
    TextView from, start_time, end_time;
    private RegularDetailDoneHandler handler;
    private TextView tv;
    /**
     * Captured once at construction, so both time pickers open at this hour and minute rather than
     * at the times already shown.
     */
    Date date = new Date();
    DateFormat hhf = new SimpleDateFormat(Constants.HH, Locale.US);
    DateFormat mmf = new SimpleDateFormat(Constants.MM, Locale.US);
    /**
     * Default used until addDateSelector rebuilds it; its order must match min_dur_type, since
     * generateJsonData stores position + 1 and reads the label from this array.
     */
    String[] types = {getResources().getString(R.string.full_day)};
    ArrayAdapter<String> adapter;
    boolean stime_clicked;

    /**
     * Only the five-argument constructor sets formFilledStatus, handler and tv; views built
     * through these two constructors leave them null.
     */
    public RegularisationInformation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegularisationInformation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RegularisationInformation(Context context, AI_FormFilledStatus formFilledStatus,
                                     RegularDetailDoneHandler handler, boolean isConFirm, TextView tv) {
        super(context);
        this.formFilledStatus = formFilledStatus;
        this.handler = handler;
        this.tv = tv;
        if (isConFirm) {
            ConfirmData();
        } else {
            addDateSelector();
        }

    }

    /**
     * Shows the chosen regularisation as the prompt and rebuilds the spinner choices: full and
     * half day when the minimum-duration-value flag is set, otherwise full day only. The in-time
     * flag then picks the time-range layout over the spinner layout.
     */
    @SuppressWarnings("unchecked")
    void addDateSelector() {
        tv.setText(formFilledStatus.getRegularisationFilledDetails(getContext()));
        if (formFilledStatus.isSlug_minimum_duration_value()) {
            types = new String[]{
                    getResources().getString(R.string.full_day),
                    getResources().getString(R.string.half_day)
            };
        } else {
            types = new String[]{getResources().getString(R.string.full_day)};
        }
        adapter = new ArrayAdapter(getContext(), R.layout.ai_spinner_item, types);

        if (formFilledStatus.getClassFields().isSlug_in_time()) {
            addType2();
        } else {
            addType1();
        }
    }

    /**
     * Each button is tagged with its index after its listener is set, so the tag lookup maps
     * cancel, edit and yes to selConfirm cases 0, 1 and 2.
     */
    private void ConfirmData() {

        ArrayList<String> items = new ArrayList<>();
        items.add(getResources().getString(R.string.cancel));
        items.add(getResources().getString(R.string.edit));
        items.add(getResources().getString(R.string.yes));

        tv.setText(formFilledStatus.getFormFilledDetails(getContext()));

        View layout = View.inflate(getContext(), R.layout.ai_chat_clickable_options, null);
        View chip = layout.findViewById(R.id.selectable_options);
        FlowLayout_AttachFile f = (FlowLayout_AttachFile) chip;
        for (int i = 0; i < items.size(); i++) {
            Button b = (Button) View.inflate(getContext(), R.layout.ai_button, null);
            b.setText(items.get(i));
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selConfirm((Integer) v.getTag());
                }
            });
            b.setTag(i);
            f.addView(b);
        }
        removeAllViews();
        addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // 0 = cancel, 1 = edit, 2 = confirm
    private void selConfirm(Integer s) {
        // Cancel calls setConfirmed(1), which clears the duration's filled flag rather than
        // storing a status; edit rebuilds the entry view in place without calling the handler.
        switch (s) {
            case 0:
                formFilledStatus.setConfirmed(1);
                handler.doneSelected(false);
                break;
            case 1:
                addDateSelector();
                break;
            case 2:
                handler.doneSelected(true);
                break;
        }
    }

    /**
     * Layout used without the in-time flag; its spinner supplies the duration type that
     * generateJsonData reads.
     */
    public void addType1() {
        View v = View.inflate(getContext(), R.layout.date_type_item1_reg, null);

        from = v.findViewById(R.id.from);
        from_spinner = v.findViewById(R.id.from_type);
        from_spinner.setAdapter(adapter);

        from.setOnClickListener(this);
        v.findViewById(R.id.get_data).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);

        // A zero start_date1 means nothing was prefilled, so the calendar keeps the current date.
        if (formFilledStatus.durationType.start_date1 > 0) {
            calendar1.setTimeInMillis(formFilledStatus.durationType.start_date1);
        }

        setTime(from, calendar1);

        removeAllViews();
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void addType2() {

        View v = View.inflate(getContext(), R.layout.date_type_item2, null);

        from = v.findViewById(R.id.from);
        start_time = v.findViewById(R.id.start_time);
        end_time = v.findViewById(R.id.end_time);

        from.setOnClickListener(this);
        v.findViewById(R.id.get_data).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);

        if (formFilledStatus.durationType.start_date1 > 0) {
            calendar1.setTimeInMillis(formFilledStatus.durationType.start_date1);
        }

        setTime(from, calendar1);

        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);

        // Stored times are shown only when non-empty, so otherwise the layout's own text stays.
        if (!Constants.TextUtils_isEmpty(formFilledStatus.durationType.dateTimeType.start_time))
            start_time.setText(formFilledStatus.durationType.dateTimeType.start_time);

        if (!Constants.TextUtils_isEmpty(formFilledStatus.durationType.dateTimeType.end_time))
            end_time.setText(formFilledStatus.durationType.dateTimeType.end_time);

        removeAllViews();
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
            case R.id.from:
                DatePickerDialog dialog = new DatePickerDialog(getContext(), this,
                        calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH),
                        calendar1.get(Calendar.DAY_OF_MONTH));


                // The picker cannot go earlier than LegalEntityRestrictionDate(), the same bound
                // setForm applies to prefilled dates.
                if (Constants.isLegalEntity()) {
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(Constants.LegalEntityRestrictionDate());
                    dialog.getDatePicker().setMinDate(c.getTimeInMillis());
                }
                dialog.show();
                break;

            case R.id.start_time:
                // stime_clicked tells onTimeSet which TextView to fill, since this one listener
                // serves both time dialogs.
                stime_clicked = true;
                TimePickerDialog start_time_dialog = new TimePickerDialog(getContext(), this,
                        Integer.parseInt(hhf.format(date)),
                        Integer.parseInt(mmf.format(date)), true);
                start_time_dialog.show();
                break;
            case R.id.end_time:
                stime_clicked = false;
                TimePickerDialog end_time_dialog = new TimePickerDialog(getContext(), this,
                        Integer.parseInt(hhf.format(date)),
                        Integer.parseInt(mmf.format(date)), true);
                end_time_dialog.show();
                break;
        }
    }

    /**
     * Copies the on-screen values into the shared durationType; start_date is the DD_MM_YYYY text
     * shown in from. For the spinner, position 0 (full day) becomes min_dur_type 1 and position 1
     * becomes 2.
     */
    private void generateJsonData() {

        formFilledStatus.durationType.start_date = from.getText().toString();
        formFilledStatus.durationType.start_date1 = calendar1.getTimeInMillis();

        if (formFilledStatus.getClassFields().isSlug_in_time()) {
            formFilledStatus.durationType.dateTimeType.start_time = start_time.getText().toString();
            formFilledStatus.durationType.dateTimeType.end_time = end_time.getText().toString();
        } else {
            formFilledStatus.durationType.dateTypeMinDur.min_dur_type = from_spinner.getSelectedItemPosition() + 1;
            formFilledStatus.durationType.dateTypeMinDur.min_dur_type_T = types[from_spinner.getSelectedItemPosition()];
        }

        handler.doneSelected(true);
    }

    /**
     * Only the date fields change, so whatever time of day calendar1 already had is kept.
     */
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.calendar1.set(Calendar.YEAR, year);
        this.calendar1.set(Calendar.MONTH, monthOfYear);
        this.calendar1.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        setTime(from, this.calendar1);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Zero-padded 24-hour text, e.g. 9 and 5 give "09:05", matching the "20:00" style of the
        // defaults.
        if (stime_clicked)
            start_time.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
        else
            end_time.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
    }

    /**
     * Formats in the calendar's own time zone so the shown date matches the calendar's fields.
     */
    private void setTime(TextView t, Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
        sdf.setTimeZone(calendar.getTimeZone());
        t.setText(sdf.format(calendar.getTime()));
    }
}
