/*
 * A LinearLayout placed inside a chat bubble that offers compensation options and acts as listener
 * for date and time pickers. Built with canConfirm true, it rewrites the bubble's prompt and shows
 * two buttons; their index tags are routed through selConfirm, and OK reports true to the done
 * handler. onClick opens a date or time picker for the tapped field and records which one in
 * from_clicked or stime_clicked. onDateSet and onTimeSet read that flag to update the matching
 * label. calendar1 holds the start date and calendar2 the end date, and the end is never left
 * earlier than the start.
 */
package calnonex.android.request_compensation;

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

public class CompensationInformation extends LinearLayout implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {


    /**
     * Labels for the start and end dates and times; the picker callbacks write formatted values
     * into them.
     */
    TextView start_time,from,to,end_time;
    private static final String TAG = "LeaveInformation";
    private CompensationDetailDoneHandler handler ;
    /**
     * Tell the shared date and time callbacks which field opened the dialog.
     */
    boolean stime_clicked,from_clicked ;
    Spinner to_spinner,from_spinner ;
    ArrayAdapter adapter ;
    String [] types = {"Full Day","First Half","Second Half"};
    private TextView tv ;
    public CompensationInformation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompensationInformation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The handler and text view are stored before ConfirmData runs, because ConfirmData writes to
     * tv.
     */
    public CompensationInformation(Context context,CompensationDetailDoneHandler handler,boolean canConfirm,TextView tv) {
        super(context);
        this.handler = handler ;
        this.tv = tv ;
        if (canConfirm)
            ConfirmData();
        else
            addDateSelector();
    }

    /**
     * Replaces any existing content with two buttons, edit at index 0 and ok at index 1, and
     * resets the bubble text to the payslip prompt.
     */
    private void ConfirmData() {
        ArrayList<String> confirmString = new ArrayList<>();
        confirmString.add(getResources().getString(R.string.edit));
        confirmString.add(getResources().getString(R.string.ok));
       tv.setText(R.string.wish_to_download_payslip);

        View v = View.inflate(getContext(), R.layout.ai_chat_clickable_options, null);
        FlowLayout_AttachFile flowContainer = (FlowLayout_AttachFile) v.findViewById(R.id.selectable_options);
        for (int i = 0; i <confirmString.size(); i++) {
            Button button = (Button) View.inflate(getContext(), R.layout.ai_button, null);
            button.setText(confirmString.get(i));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read when the button is clicked, after setTag below has stored
                    // the loop index.
                    selConfirm((Integer) v.getTag());
                }
            });
            button.setTag(i);
            flowContainer.addView(button);
        }
        // Clearing first means a repeated call replaces the buttons instead of stacking a second
        // set.
        removeAllViews();
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
    private void selConfirm(Integer tag)
    {
        // Index 0 (edit) switches to the date selector and index 1 (ok) confirms; other tags do
        // nothing.
        switch (tag)
        {
            case 0:
                addDateSelector();
                break;
            case 1:
               handler.doneSelected(true);

        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.from)
        {
            from_clicked =true ;
            // Opens a date picker preset to the current start date.
            new DatePickerDialog(getContext(), this, calendar1
                    .get(Calendar.YEAR), calendar1.get(Calendar.MONTH),
                    calendar1.get(Calendar.DAY_OF_MONTH)).show();
        }
        else if (v.getId() == R.id.to)
        {
            from_clicked =false ;
            DatePickerDialog dpd = new DatePickerDialog(getContext(), this, calendar2
                    .get(Calendar.YEAR), calendar2.get(Calendar.MONTH),
                    calendar2.get(Calendar.DAY_OF_MONTH)) ;
            // The end picker cannot go below the start date, e.g. with the start on day 10, days
            // before 10 are disabled.
            dpd.getDatePicker().setMinDate(calendar1.getTimeInMillis());
            dpd.show();

        }
        else if (v.getId() == R.id.start_time)
        {
            stime_clicked = true ;
            // Both time pickers open in 24-hour mode, preset to the hour and minute of date parsed
            // as integers, so the HH and MM patterns must produce digits only.
            new TimePickerDialog(getContext(), this,  Integer.parseInt(hourFormat.format(date)), Integer.parseInt(minuteFormat.format(date)), true).show();

        }
        else if (v.getId() == R.id.end_time)
        {
            stime_clicked = false ;
            new TimePickerDialog(getContext(), this, Integer.parseInt(hourFormat.format(date)), Integer.parseInt(minuteFormat.format(date)), true).show();

        }
    }
    /**
     * Field initializers run before the constructor body, so both calendars start at the moment
     * the view is created.
     */
    final Calendar calendar1 = Calendar.getInstance();
    final Calendar calendar2 = Calendar.getInstance();

    /**
     * Creation time, used only to preset the time pickers.
     */
    Date date = new Date();
    DateFormat hourFormat = new SimpleDateFormat(Constants.HH, Locale.US);
    DateFormat minuteFormat = new SimpleDateFormat(Constants.MM,Locale.US);


    void addDateSelector()
    {

        }


    @Override
    public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth)
    {
        // A start change also moves the end when the end would otherwise come first; e.g. start
        // set to day 20 with the end on day 12 copies day 20 into the end and refreshes its label.
        if (from_clicked)
        {
            calendar1.set(Calendar.YEAR,year);
            calendar1.set(Calendar.MONTH,monthOfYear);
            calendar1.set(Calendar.DAY_OF_MONTH,dayOfMonth);
            setTime(from,calendar1);
            if (calendar2.getTimeInMillis() < calendar1.getTimeInMillis()) {
                calendar2 .set(Calendar.YEAR,year);
                calendar2 .set(Calendar.MONTH,monthOfYear);
                calendar2 .set(Calendar.DAY_OF_MONTH,dayOfMonth);
                setTime(to,calendar2);
            }
        }
        else
        {
            calendar2 .set(Calendar.YEAR,year);
            calendar2 .set(Calendar.MONTH,monthOfYear);
            calendar2 .set(Calendar.DAY_OF_MONTH,dayOfMonth);
            setTime(to,calendar2);

        }
    }
    /**
     * Formats the date as day-month-year in the calendar's own time zone, so the label shows the
     * same day the calendar holds.
     */
    private void setTime(TextView v, Calendar calendar)
    {
        SimpleDateFormat format = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        v.setText(format.format(calendar.getTime()));
    }
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {
        // Hours and minutes are zero-padded to two digits, e.g. 9 and 5 become "09:05".
        if(stime_clicked)
            start_time.setText(String.format(Locale.US,"%02d",hourOfDay)+":"+String.format(Locale.US,"%02d",minute));
        else
            end_time.setText(String.format(Locale.US,"%02d",hourOfDay)+":"+String.format(Locale.US,"%02d",minute));
    }
}
