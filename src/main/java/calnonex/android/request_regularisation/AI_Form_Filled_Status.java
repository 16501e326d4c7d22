/*
 * Tracks the answers gathered step by step for a regularisation request and decides which one to
 * ask for next. getNextField checks the fields in a fixed order and returns the first one still
 * missing, skipping the time, duration and credit-day steps when the attached form's
 * ClassFormFields lacks them. The form must be set before getNextField gets past the date, and
 * before any summary or JSON method runs, since all of them read form.classFormFields. After
 * confirmation, getFormDoneFilledDetails builds the result text and getSendingData wraps
 * getSelectedValues and the plan id into the request body.
 */
package calnonex.android.request_regularisation;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class AI_Form_Filled_Status {
    String plan_id;
    String start_date;
    String start_time;
    String end_time;
    Request_Regularisation_Form form;
    String regularization_name;

    /**
     * The int answers use -1 for "not chosen yet", and getNextField tests for exactly -1; each _T
     * string holds the label of the chosen option, used only in summary text.
     */
    int start_date_type = -1;
    String start_date_type_T;
    int credit_days_type = -1;
    String credit_days_type_T;
    /**
     * -1 until answered, then 1 for yes or 0 for no; getNextField treats any negative value as
     * unanswered.
     */
    int confirmed = -1;

    public AI_Form_Filled_Status(){

    }

    /**
     * Returns the first unanswered step in this order: plan, date, in time, out time, duration,
     * credit days, confirmation, then DONE. For example, with the plan and date set, in_time in
     * the form and start_time empty, it returns START_TIME even if every later field is filled.
     */
    public FIELDS_STATUS getNextField(){
        if(Constants.TextUtils_isEmpty(plan_id))return FIELDS_STATUS.REGULARISE_TYPE;
        if(Constants.TextUtils_isEmpty(start_date))return FIELDS_STATUS.START_DATE;
        if(form.classFormFields.isSlug_in_time()){
            if(Constants.TextUtils_isEmpty(start_time))return FIELDS_STATUS.START_TIME;
            if(Constants.TextUtils_isEmpty(end_time))return FIELDS_STATUS.END_TIME;
        }
        // Duration and credit days are asked only when the form has those slugs; otherwise a -1
        // there is ignored.
        if(form.classFormFields.isSlug_minimum_duration() && start_date_type == -1)return FIELDS_STATUS.DATE_DURATION;
        if(form.classFormFields.isSlug_credit_days() && credit_days_type == -1)return FIELDS_STATUS.CREDIT_DAYS;

        if(confirmed<0)return FIELDS_STATUS.CONFIRM;
        return FIELDS_STATUS.DONE;
    }

    /**
     * Replacing the form clears the date, times, duration, credit days and confirmation, so
     * getNextField asks for them again; plan_id and the name are kept.
     */
    public void setForm(Request_Regularisation_Form form) {
        this.form = form;
        clearOtherFields();
    }

    /**
     * The id and the display name are stored together, so summaries can show the name while the
     * request sends the id.
     */
    public void setPlan_id(String plan_id, String regularization_name) {
        this.plan_id = plan_id;
        this.regularization_name = regularization_name;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * The number is what getSelectedValues sends; T is only shown to the user.
     */
    public void setStart_date_type(int start_date_type,String T) {
        this.start_date_type = start_date_type;
        start_date_type_T = T;
    }

    /**
     * credit_days_type is a 1-based position in the form's credit list, so getSelectedValues reads
     * entry credit_days_type - 1.
     */
    public void setCredit_days_type(int credit_days_type,String T) {
        this.credit_days_type = credit_days_type;
        credit_days_type_T = T;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed?1:0;
    }

    /**
     * Going back to -1 makes getNextField return CONFIRM again.
     */
    public void clearConfirmed() {
        confirmed = -1;
    }
    /**
     * Resets every answer after the plan to its starting value: empty strings for text and -1 for
     * the choices and the confirmation.
     */
    private void clearOtherFields(){
        start_date = "";
        start_time = "";
        end_time = "";
        start_date_type = -1;
        start_date_type_T = "";
        credit_days_type = -1;
        credit_days_type_T = "";
        confirmed=-1;
    }


    /**
     * Builds the confirmation prompt from the request name and date. It then adds the time range,
     * duration label and credit label, each only when the form has the matching slug.
     */
    public String getFormFilledDetails(Context context){
        return String.format(context.getString(R.string.sure_want_to_apply_for),regularization_name)+
                " "+start_date +
                (form.classFormFields.isSlug_in_time()?(" "+ context.getResources().getString(R.string.duration)+" "
                        +start_time+" "+context.getResources().getString(R.string.to)+" "+end_time+" "):"")+
                (form.classFormFields.isSlug_minimum_duration()?(" "+String.format(context.getResources().getString(R.string.for_),start_date_type_T)):"")+
                (form.classFormFields.isSlug_credit_days()?(" "+String.format(context.getResources().getString(R.string.for_),credit_days_type_T)):"");
    }

    /**
     * Any value other than 1, including 0 and -1, produces the cancelled message.
     */
    public String getFormDoneFilledDetails(Context context){
        if(confirmed == 1)
            return String.format(context.getString(R.string.your_regularization_applied_successfully),regularization_name,start_date,
                    (form.classFormFields.isSlug_in_time()?(" "+String.format(context.getResources().getString(R.string.duration_to),start_time,end_time)+""):""),
                    (form.classFormFields.isSlug_minimum_duration()?(" "+String.format(context.getResources().getString(R.string.for_),start_date_type_T)):""),
                    (form.classFormFields.isSlug_credit_days()?(" "+String.format(context.getResources().getString(R.string.for_),credit_days_type_T)):""));
        else
            return context.getResources().getString(R.string.cancelled_to_apply_for)+ regularization_name;
    }

    /**
     * Sends only the keys whose slugs the form contains; minimum_duration carries the chosen type
     * number, not its label, and credit_days the days of the chosen (1-based) credit entry.
     */
    public JSONObject getSelectedValues() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException from put is swallowed, so a key that fails is simply left out of the
        // result.
        if (form.classFormFields.isSlug_date()) {
            try {
                jsonObject.put("date", start_date);
            }catch (JSONException e){}
        }

        if (form.classFormFields.isSlug_in_time()) {
            try {
                jsonObject.put("start_time", start_time);
            }catch (JSONException e){}
        }

        // end_time is sent whenever the form has an out_time slug.
        if (form.classFormFields.isSlug_out_time()) {
            try {
                jsonObject.put("end_time", end_time);
            }catch (JSONException e){}
        }

        if (form.classFormFields.isSlug_minimum_duration()) {
            try {
                jsonObject.put("minimum_duration",start_date_type);
            }catch (JSONException e){}
        }

        if (form.classFormFields.isSlug_credit_days()) {
            try {
                jsonObject.put("credit_days",form.classFormFields.getCredit_days().get(credit_days_type - 1).getValue());
            }catch (JSONException e){}
        }

        return jsonObject;
    }

    /**
     * Builds the request body: request_data is a one-element array holding the selected values,
     * category is the plan id and comment is fixed text.
     */
    public JSONObject getSendingData(){
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(getSelectedValues());
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("request_data", jsonArray);
        }catch (JSONException e){}
        try {
            jsonObject1.put("category", plan_id);
        }catch (JSONException e){}
        try {
            jsonObject1.put("comment", "Applied from QanBot");
        }catch (JSONException e){}
        return jsonObject1;
    }

    /**
     * Each step carries the prompt that toString returns; CONFIRM and DONE carry plain markers
     * instead of prompts.
     */
    public enum FIELDS_STATUS{
        REGULARISE_TYPE("Please Select Regularization Type"),
        START_DATE("Please select date"),
        START_TIME("Please select in time"),
        END_TIME("Please select out time"),
        DATE_DURATION("Please select duration"),
        CREDIT_DAYS("Please select days to credit"),
        CONFIRM("confirm"),
        DONE("done");
        private final String s;
        FIELDS_STATUS(String s) {
            this.s = s;
        }
        public String toString() {
            return this.s;
        }
    }
}
