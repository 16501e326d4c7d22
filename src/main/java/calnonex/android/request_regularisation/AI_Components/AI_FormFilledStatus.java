/*
 * Tracks a regularisation request filled in steps and turns it into prompts, summary text and
 * JSON. getNextField reads three pieces of state in order: the selected regularisation, the
 * duration's isFilled flag and confirmedStatus. setForm must run before the summary, flag and JSON
 * methods, since they read form.classFormFields, and it also prefills the duration from the Event
 * when its start time is usable. The DurationDetails instance is public and the entry view writes
 * its edits straight into it.
 */
package calnonex.android.request_regularisation.AI_Components;

import android.content.Context;

import com.calnonex.nlp.core_files.model.Event;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.request_regularisation.ClassFormFields;
import calnonex.android.request_regularisation.Request_Regularisation_Form;

public class AI_FormFilledStatus {


    Request_Regularisation_Form form;
    public SelectedRegularisationDetail selectedRegularisationDetail;
    public DurationDetails durationType = new DurationDetails();
    Event event;
    /**
     * -1 means no answer yet; getNextField maps 0 to CANCELLED and any other stored value to DONE.
     */
    int confirmedStatus = -1;

    public AI_FormFilledStatus(Event event) {
        this.event = event;
    }


    /**
     * Order matters: a missing earlier step hides later ones, so with no regularisation chosen the
     * result is REGUL_TYPE even when the duration was already prefilled.
     */
    public FIELDS_STATUS getNextField() {
        if (selectedRegularisationDetail == null) {
            return FIELDS_STATUS.REGUL_TYPE;
        } else if (!durationType.isFilled) {
            return FIELDS_STATUS.SELECT_DURATION;
        } else if (confirmedStatus < 0) {
            return FIELDS_STATUS.CONFIRM;
        } else if (confirmedStatus == 0) {
            return FIELDS_STATUS.CANCELLED;
        } else {
            return FIELDS_STATUS.DONE;
        }
    }

    public String getFormFilledDetails(Context context) {
        String form_type = context.getResources().getString(R.string.want_to_apply_for_);
        return form_type + " " + getSimpleFilledDetails() + ".";
    }

    /**
     * Needs setForm and setRegularisationDetails first. With the in-time flag the text reads like
     * "name for <date> from 10:00 to 20:00"; otherwise the minimum-duration label ends it, as in
     * "name for <date> for Full Day".
     */
    public String getSimpleFilledDetails() {
        String title = selectedRegularisationDetail.regularisation_name;


        if (form.classFormFields.isSlug_in_time()) {
            title += " for " + durationType.start_date +
                    " from " + this.durationType.dateTimeType.start_time + " to " + durationType.dateTimeType.end_time;
        } else {
            title += " for " + durationType.start_date +
                    " for " + durationType.dateTypeMinDur.min_dur_type_T;
        }
        return title;
    }

    public void setForm(Request_Regularisation_Form form) {
        this.form = form;

        // For legal entities, dates before LegalEntityRestrictionDate() are raised to it; that
        // value is compared with event milliseconds, so it is divided by 1000 before formatting,
        // while start_date1 keeps the milliseconds.
        if (event.canStartTimeBeUsed()) {
            if (Constants.isLegalEntity()) {
                if (event.getStartDateMillis() >= Constants.LegalEntityRestrictionDate()) {
                    durationType.start_date = event.getStartDate();
                    durationType.start_date1 = event.getStartDateMillis();
                } else {
                    durationType.start_date = Constants.TimeStampToString(Constants.LegalEntityRestrictionDate() / 1000, Constants.DD_MM_YYYY);
                    durationType.start_date1 = Constants.LegalEntityRestrictionDate();
                }
            } else {
                durationType.start_date = event.getStartDate();
                durationType.start_date1 = event.getStartDateMillis();
            }

            if (form.classFormFields.isSlug_minimum_duration()) {
                durationType.dateTypeMinDur.min_dur_type = 1;
                durationType.dateTypeMinDur.min_dur_type_T = "Full Day";
            } else {
                if (form.classFormFields.isSlug_in_time()) {
                    durationType.dateTimeType.start_time = event.getStartTime();
                    durationType.dateTimeType.end_time = event.getEndTime();
                }
            }

            // Set whenever the start time is usable, even if neither flag copied times, so
            // getNextField then skips SELECT_DURATION and the defaults stand.
            durationType.isFilled = true;
        }
    }

    /**
     * State 1 leaves confirmedStatus alone and clears isFilled, sending getNextField back to
     * SELECT_DURATION; any other value is stored as the answer.
     */
    public void setConfirmed(int state) {
        if (state == 0) {
            confirmedStatus = state;
        } else if (state == 1) {
            durationType.isFilled = false;
        } else {
            confirmedStatus = state;
        }
    }

    public boolean isSlug_minimum_duration_value() {
        return form.classFormFields.isSlug_minimum_duration_value();
    }

    public ClassFormFields getClassFields() {
        return form.classFormFields;
    }

    public void setRegularisationDetails(SelectedRegularisationDetail selectedRegularisationDetail) {
        this.selectedRegularisationDetail = selectedRegularisationDetail;
    }

    public SelectedRegularisationDetail getSelectedRegularisationDetail() {
        return this.selectedRegularisationDetail;
    }

    public String getRegularisationFilledDetails(Context context) {
        return String.format(context.getResources().getString(R.string.you_want_to_apply),
                selectedRegularisationDetail.regularisation_name);
    }


    /**
     * Each key is added only when its classFormFields flag is set, so with no flags the object is
     * empty; date_formated is start_date passed through Constants.StringToDateDefaultUS with
     * DD_MM_YYYY and DD_MMM_YYYY1.
     */
    public JSONObject getSelectedValues() {
        JSONObject _val = new JSONObject();

        if (form.classFormFields.isSlug_date()) {
            try {
                _val.put("date", durationType.start_date);
                _val.put("date_formated", Constants.StringToDateDefaultUS(durationType.start_date,
                        Constants.DD_MM_YYYY, Constants.DD_MMM_YYYY1));
            } catch (JSONException ignored) {
            }
        }

        if (form.classFormFields.isSlug_in_time()) {
            try {
                _val.put("start_time", durationType.dateTimeType.start_time);
                _val.put("end_time", durationType.dateTimeType.end_time);
            } catch (JSONException ignored) {
            }
        }

        if (form.classFormFields.isSlug_minimum_duration()) {
            try {
                _val.put("minimum_duration", durationType.dateTypeMinDur.min_dur_type);
            } catch (JSONException ignored) {
            }
        }

        return _val;
    }


    /**
     * The selected values become a one-element request_data array next to the plan id as category;
     * each put is guarded on its own so one failure keeps the rest.
     */
    public JSONObject getSendingData() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(getSelectedValues());

        JSONObject _jsonObject = new JSONObject();
        try {
            _jsonObject.put("request_data", jsonArray);
        } catch (JSONException ignored) {
        }

        try {
            _jsonObject.put("category", selectedRegularisationDetail.plan_id);
        } catch (JSONException ignored) {
        }

        try {
            _jsonObject.put("comment", "Applied from HrBot");
        } catch (JSONException ignored) {
        }

        return _jsonObject;
    }

    /**
     * toString gives the prompt text rather than the constant name, e.g. SELECT_DURATION prints
     * "Please select duration".
     */
    public enum FIELDS_STATUS {
        REGUL_TYPE("Please Select Regularization Type"),
        SELECT_DURATION("Please select duration"),
        CONFIRM("confirm"),
        DONE("done"),
        CANCELLED("cancelled");

        private final String s;

        FIELDS_STATUS(String s) {
            this.s = s;
        }

        @Override
        public String toString() {
            return s;
        }
    }
}
