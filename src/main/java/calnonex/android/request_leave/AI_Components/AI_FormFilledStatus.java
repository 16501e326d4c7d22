/*
 * Holds the answers of a leave request that is filled in step by step, and decides which step
 * comes next. It is constructed with an Event, and setForm must be called before any method that
 * reads form; setForm copies the event's dates or times into durationType. setLeaveDetails,
 * setConfirmed and the edits made in LeaveInformation change the state that getNextField inspects.
 * getSelectedValues then turns the filled values into key/value pairs.
 */
package calnonex.android.request_leave.AI_Components;

import android.content.Context;

import com.calnonex.nlp.core_files.model.Event;

import java.io.File;
import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.request_leave.Request_Leave_Form;

public class AI_FormFilledStatus {
    /**
     * Its classDateOrHour picks day-based (true) or hour-based (false) handling everywhere below,
     * and it stays null until setForm is called.
     */
    Request_Leave_Form form;
    public SelectedLeaveDetail selectedLeaveDetail;
    public DurationDetails durationType = new DurationDetails();
    public File attachment;
    /**
     * -1 means not answered yet and 0 means cancelled. Any value above 0 reads as done in
     * getNextField.
     */
    int confirmedStatus = -1;
    Event event;

    public enum FIELDS_STATUS {
        LEAVE_TYPE("Please Select Leave Type"),
        SELECT_DURATION("Please select duration"),
        CONFIRM("confirmed"),
        DONE("done"),
        CANCELLED("cancelled");

        private final String label;

        FIELDS_STATUS(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    public String getFormFilledDetails(Context context) {

        return context.getResources().getString(R.string.sure_you_want_apply)
                        + " " + getSimpleFilledDetails(context) + ".";
    }

    /**
     * Starts with the leave name, so selectedLeaveDetail and form must both be set. Day-based
     * forms append getDateTypeFilledDetails, and hour-based forms append for_from_to filled with
     * the start date, start time and end time.
     */
    public String getSimpleFilledDetails(Context context){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(selectedLeaveDetail.leave_name);
        stringBuilder.append((form.classDateOrHour.isDate_or_time_type() ? getDateTypeFilledDetails(context) : " " + String.format(context.getResources().getString(R.string.for_from_to),
                durationType.start_date, durationType.dateTimeType.start_time, durationType.dateTimeType.end_time)));
        return stringBuilder.toString();
    }

    /**
     * Compares the date strings, not the millisecond values. Equal text gives the single-day
     * for_for_ wording with only the start day-type label; otherwise from_for_to_for gets both
     * dates, each followed by its label.
     */
    public String getDateTypeFilledDetails(Context context) {
        String s;
        if (durationType.start_date.equals(durationType.dateType.end_date)) {
            s = " " + String.format(context.getResources().getString(R.string.for_for_),
                    durationType.start_date, durationType.dateType.start_date_type_T);
        } else {
            s = " " + String.format(context.getResources().getString(R.string.from_for_to_for),
                    durationType.start_date, durationType.dateType.start_date_type_T,
                    durationType.dateType.end_date, durationType.dateType.end_date_type_T);
        }
        return s;
    }

    /**
     * form is stored before the early return, so it is set even when the event's start date is
     * unchanged; in that case durationType is left as it was.
     */
    public void setForm(Request_Leave_Form form) {
        this.form = form;
        if(!event.isStartDateChanged())
            return;
        // For a legal entity, a start before LegalEntityRestrictionDate (in milliseconds) is
        // replaced by that bound, which is divided by 1000 for formatting.
        if(Constants.isLegalEntity()){
            if(event.getStartDateMillis()>=Constants.LegalEntityRestrictionDate()) {
                durationType.start_date = event.getStartDate();
                durationType.start_date1 = event.getStartDateMillis();
            }else {
                durationType.start_date = Constants.TimeStampToString(Constants.LegalEntityRestrictionDate() / 1000, Constants.DD_MM_YYYY);
                durationType.start_date1 = Constants.LegalEntityRestrictionDate();
            }
        }else {
            durationType.start_date = event.getStartDate();
            durationType.start_date1 = event.getStartDateMillis();
        }
        // The end date is clamped the same way; the hour-based branch copies only the start and
        // end times.
        if (form.classDateOrHour.isDate_or_time_type()) {
            if(Constants.isLegalEntity()){
                if(event.getEndDateMillis()>=Constants.LegalEntityRestrictionDate()) {
                    durationType.dateType.end_date = event.getEndDate();
                    durationType.dateType.end_date1 = event.getEndDateMillis();
                }else {
                    durationType.dateType.end_date = Constants.TimeStampToString(Constants.LegalEntityRestrictionDate() / 1000, Constants.DD_MM_YYYY);
                    durationType.dateType.end_date1 = Constants.LegalEntityRestrictionDate();
                }
            }else {
                durationType.dateType.end_date = event.getEndDate();
                durationType.dateType.end_date1 = event.getEndDateMillis();
            }
        } else {
            durationType.dateTimeType.start_time = event.getStartTime();
            durationType.dateTimeType.end_time = event.getEndTime();
        }
        // Moves getNextField on to CONFIRM while confirmedStatus is still -1.
        durationType.isFilled = true;
    }

    public boolean isDateType() {
        return form.classDateOrHour.isDate_or_time_type();
    }

    /**
     * 0 records a cancel, so the next step is CANCELLED. 1 leaves confirmedStatus alone but clears
     * isFilled, which sends the flow back to SELECT_DURATION. Any other value is stored, so 2
     * gives DONE and -1 gives CONFIRM.
     */
    public void setConfirmed(int inputValue) {
        if(inputValue==0) {
            confirmedStatus = inputValue;
        } else if(inputValue==1){
            durationType.isFilled = false;
        } else
            confirmedStatus = inputValue;
    }

    public AI_FormFilledStatus(Event event) {
        this.event = event;
    }

    /**
     * Checks the steps in a fixed order and returns the first one missing. For example, with a
     * leave chosen, the duration filled and confirmedStatus at -1, it returns CONFIRM.
     */
    public FIELDS_STATUS getNextField() {
        if (selectedLeaveDetail == null)
            return FIELDS_STATUS.LEAVE_TYPE;
        else if (!durationType.isFilled)
            return FIELDS_STATUS.SELECT_DURATION;
        else if (confirmedStatus<0)
            return FIELDS_STATUS.CONFIRM;
        else if(confirmedStatus==0)
            return FIELDS_STATUS.CANCELLED;
        else
            return FIELDS_STATUS.DONE;
    }

    public void setLeaveDetails(SelectedLeaveDetail selectedLeaveDetail) {
        this.selectedLeaveDetail = selectedLeaveDetail;
    }

    public SelectedLeaveDetail getSelectedLeaveDetail() {
        return selectedLeaveDetail;
    }

    public String getLeaveFilledDetails(Context context) {
        return String.format(context.getResources().getString(R.string.you_want_to_apply_with_bal),
                selectedLeaveDetail.getLeave_name(), selectedLeaveDetail.getBalance());
    }

    /**
     * Day-based forms yield six pairs (both dates, both numeric day types, plan id, comment), and
     * hour-based forms yield five. Dates are taken from the stored strings, not the millisecond
     * values.
     */
    public ArrayList<Class_KEY_Value> getSelectedValues() {
        ArrayList<Class_KEY_Value> arrayList = new ArrayList<>();
        if (form.classDateOrHour.isDate_or_time_type()) {
            arrayList.add(new Class_KEY_Value("from_date", durationType.start_date));
            arrayList.add(new Class_KEY_Value("to_date", durationType.dateType.end_date));
            arrayList.add(new Class_KEY_Value("from_leave_type", durationType.dateType.start_date_type));
            arrayList.add(new Class_KEY_Value("to_leave_type", durationType.dateType.end_date_type));
        } else {
            arrayList.add(new Class_KEY_Value("from_date", durationType.start_date));
            arrayList.add(new Class_KEY_Value("from_hours", durationType.dateTimeType.start_time));
            arrayList.add(new Class_KEY_Value("to_hours", durationType.dateTimeType.end_time));
        }
        arrayList.add(new Class_KEY_Value("leave_plan_id", selectedLeaveDetail.getPlan_id()));
        arrayList.add(new Class_KEY_Value("comment","Filled from QanBot"));
        return arrayList;
    }
}
