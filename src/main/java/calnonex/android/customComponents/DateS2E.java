/*
 * Shows a tappable start date and end date inside one inflated layout, and lets the user pick each
 * with a material date picker dialog. Two Calendar fields are kept in step with the shown
 * dd/MM/yyyy text. A tap opens a dialog that starts at that half's calendar and is bounded by the
 * current limit mode. DateListener receives the chosen date and writes the calendar and the text;
 * when the start moves past the end, it also adjusts the end. The shared from_clicked flag tells
 * that callback which half opened the dialog.
 */
package calnonex.android.customComponents;

import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.materialdatepicker.date.DatePickerDialog;

import java.util.Calendar;

import calnonex.android.R;
import calnonex.android.act_okr.interfaces.onDateChanged;

public class DateS2E extends LinearLayout {
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    private View mLayoutDateStartToEndView;
    private LinearLayout mDepartLayout;
    private LinearLayout mReturnLayout;
    private TextView mDepartDate;
    private TextView mReturnDate;
    /**
     * calendar1 holds the start and calendar2 the end, and both begin at the moment of
     * construction. Picking a date changes only year, month and day, so the time of day carries
     * over. calendar3 is built only when the end picker opens in limit mode 3.
     */
    Calendar calendar1 = Calendar.getInstance(),calendar2 = Calendar.getInstance(),calendar3;
    Time startTime;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Sets the picker bounds. Mode 1, the default, keeps the start on or after today. Mode 2 keeps
     * both dates on or before today. Mode 3 makes the earliest end the day after the start. Any
     * other value only keeps the end from preceding the start.
     */
    int limit = 1;
    /**
     * When false, taps on either date are ignored and no dialog opens.
     */
    boolean clickable = true;
    onDateChanged dateChanged;

    public DateS2E(Context context) {
        super(context);
        initView();
    }

    public DateS2E(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DateS2E(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        upDateStartToEndView();
        addView(mLayoutDateStartToEndView);
    }

    private void upDateStartToEndView() {
        mLayoutDateStartToEndView = LayoutInflater.from(getContext()).inflate(R.layout.layout_date_start_to_end, null);
        mDepartDate = mLayoutDateStartToEndView.findViewById(R.id.depart_date);
        mDepartLayout = mLayoutDateStartToEndView.findViewById(R.id.depart_layout);
        mDepartLayout.setOnClickListener(new DateClickListener());

        mReturnDate = mLayoutDateStartToEndView.findViewById(R.id.return_date);
        mReturnLayout = mLayoutDateStartToEndView.findViewById(R.id.return_layout);
        mReturnLayout.setOnClickListener(new DateClickListener());
    }

    public void setHint(String g, String r)
    {
        mDepartDate.setHint(g);
        mReturnDate.setHint(r);
    }

    public void setLimit(int limit){
        this.limit = limit;
    }

    public void clearDates(){
        mDepartDate.setText(null);
        mReturnDate.setText(null);
    }

    public int getDifference(){
        // Whole days, rounded so that a span an hour short or long across a daylight-saving change
        // still counts its days. For example, start 1 Jan and end 4 Jan at the same time of day
        // gives 3. An end date before the start gives a negative result.
        return (int)Math.round((calendar2.getTimeInMillis()-calendar1.getTimeInMillis())/(1000*60*60*24.0));
    }

    /**
     * Both strings must be in dd/MM/yyyy form, because the calendars are parsed from them with
     * that pattern. Only onStartDateChanged is called here.
     */
    public void setValues(String departDate, String returnDate){
        mDepartDate.setText(departDate);
        mReturnDate.setText(returnDate);

        calendar1.setTimeInMillis(Constants.StringToTimeInMillis(departDate,Constants.DD_MM_YYYY));
        calendar2.setTimeInMillis(Constants.StringToTimeInMillis(returnDate,Constants.DD_MM_YYYY));
        if(dateChanged!=null){
            dateChanged.onStartDateChanged(departDate);
        }
    }

    public long getCalendar1(){
        return calendar1.getTimeInMillis();
    }

    public long getCalendar2(){
        return calendar2.getTimeInMillis();
    }

    /**
     * Returns the live field, so changes made by the caller move the start used by getDifference
     * and by the pickers.
     */
    public Calendar getStartCal(){
        return calendar1;
    }

    public void setDateChanged(onDateChanged dateChanged){
        this.dateChanged = dateChanged;
    }

    /**
     * Reads the shown text. After clearDates this is empty, while the calendars keep their last
     * values.
     */
    public String getStartDate(){
        return mDepartDate.getText().toString();
    }

    public String getEndDate(){
        return mReturnDate.getText().toString();
    }

    public void setIsClickable(boolean clickable){
        this.clickable = clickable;
    }

    /**
     * onClick sets this before the dialog is shown, and DateListener reads it when a date is
     * picked, so it reflects the half tapped last.
     */
    boolean from_clicked;
    private class DateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(clickable){
                DateListener dateListener = new DateListener(v);
                // Only one picker is on screen at a time.
                if (mDatePickerDialog != null) {
                    mDatePickerDialog.dismiss();
                }
                int id = v.getId();
                if (id == R.id.depart_layout) {
                    from_clicked = true;
                    mDatePickerDialog = DatePickerDialog.newInstance(dateListener, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                    if(limit==1){
                        mDatePickerDialog.setMinDate(Calendar.getInstance());
                    }
                    else if(limit == 2){
                        mDatePickerDialog.setMaxDate(Calendar.getInstance());
                    }
                } else if (id == R.id.return_layout) {
                    from_clicked = false;
                    mDatePickerDialog = DatePickerDialog.newInstance(dateListener, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                    if(limit==3){
                        calendar3 = Calendar.getInstance();
                        // Day of month plus one rolls over because Calendar is lenient by default.
                        // For example, the 31st of a 31-day month becomes the 1st of the next
                        // month.
                        calendar3.set(calendar1.get(Calendar.YEAR),calendar1.get(Calendar.MONTH),calendar1.get(Calendar.DAY_OF_MONTH)+1);
                        mDatePickerDialog.setMinDate(calendar3);
                    }
                    else{
                        mDatePickerDialog.setMinDate(calendar1);
                    }

                    if(limit==2){
                        mDatePickerDialog.setMaxDate(Calendar.getInstance());
                    }
                }
                try {
                    // The picker is shown as a support fragment, so the context must be an
                    // AppCompatActivity. Otherwise the cast fails, the error is logged and nothing
                    // is shown.
                    FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                    mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
                } catch (ClassCastException e) {
                    Log.e("Myapp", "Can't get fragment manager");
                }
            }
        }
    }


    private class DateListener implements DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View v) {
            mView = v;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            // Pads day and month to two digits, and the month arrives zero-based. For example, day
            // 5, month 2 and year y give 05/03/y.
            String date;
            if(day<10 && month+1<10){
                date = "0"+day+"/0"+(month+1)+"/"+year;
            }
            else if(day<10){
                date = "0"+day+"/"+(month+1)+"/"+year;
            }
            else if(month+1<10){
                date = day+"/0"+(month+1)+"/"+year;
            }
            else{
                date = day+"/"+(month+1)+"/"+year;
            }

            if(from_clicked){
                calendar1.set(Calendar.YEAR,year);
                calendar1.set(Calendar.MONTH,month);
                calendar1.set(Calendar.DAY_OF_MONTH,day);
                mDepartDate.setText(date);
                if(dateChanged!=null){
                    dateChanged.onStartDateChanged(date);
                }
                mDepartDate.setError(null);
                // In mode 3, calendar3 is the day after the start as it stood when the end picker
                // last opened. If the new start reaches or passes it, the end text is cleared, but
                // calendar2 keeps its value.
                if(limit==3 && calendar3!=null){
                    if(calendar1.getTimeInMillis()>=calendar3.getTimeInMillis()){
                        if(mReturnDate.getText()!=null){
                            try {
                                mReturnDate.setText("");
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                    }
                }
                else{
                    // In other modes, an end that now falls before the start is moved to the start
                    // instant and shows the same text.
                    if(calendar2.getTimeInMillis()<calendar1.getTimeInMillis()){
                        calendar2.setTimeInMillis(calendar1.getTimeInMillis());
                        if(mReturnDate.getText()!=null){
                            try {
                                mReturnDate.setText(date);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
            else{
                calendar2.set(Calendar.YEAR,year);
                calendar2.set(Calendar.MONTH,month);
                calendar2.set(Calendar.DAY_OF_MONTH,day);
                mReturnDate.setText(date);
                mReturnDate.setError(null);
                if(dateChanged!=null){
                    dateChanged.onEndDateChanged(date);
                }
            }
        }
    }
}
