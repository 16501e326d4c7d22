/*
 * Parses a server description of a regularisation form into flags for the fields (slugs) it
 * contains, along with their preset values and options. The JSONArray constructor reads one object
 * per field and branches on its slug. The JSONObject constructor instead reads a flat object whose
 * keys are the slugs. After construction the object is only read through its getters, as
 * AI_Form_Filled_Status does when it decides which steps to ask and what to send.
 */
package calnonex.android.request_regularisation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassFormFields {
    private boolean slug_date = false;
    private boolean slug_in_time = false;
    private boolean slug_out_time = false;
    private boolean slug_break_duration = false;
    private boolean slug_minimum_duration = false;
    /**
     * True when the minimum_duration entry offers at most one value.
     */
    private boolean slug_minimum_duration_value = false;
    /**
     * Starts as the default false and becomes true only when a credit_days entry yields at least
     * one credit option.
     */
    private boolean slug_credit_days;
    private boolean is_mandatory_break = false;
    private boolean is_disabled_out = false;
    private boolean is_disabled_in = false;

    private String slug_date_selected_value;
    private String slug_in_time_selected_value;
    private String slug_out_time_selected_value;
    /**
     * Holds the server's integer option number, not a label.
     */
    private int slug_minimum_duration_selected_value;
    private String slug_credit_days_selected_value;
    private ArrayList<CompOffCredit> credit_days;

    /**
     * Fields are detected only by whether a key is present; if reading the string then fails, the
     * flag stays true and the value stays null.
     */
    ClassFormFields(JSONObject jsonObject){
        if(jsonObject.has("date")) {
            slug_date = true;
            try {
                slug_date_selected_value = jsonObject.getString("date");
            }catch (JSONException e){}
        }
        if(jsonObject.has("in_time")) {
            slug_in_time = true;
            try {
                slug_in_time_selected_value = jsonObject.getString("in_time");
            }catch (JSONException e){}
        }
        if(jsonObject.has("out_time")) {
            slug_out_time = true;
            try {
                slug_out_time_selected_value = jsonObject.getString("out_time");
            }catch (JSONException e){}
        }
        if(jsonObject.has("break_duration")) {
            slug_break_duration = true;
            try {
                slug_out_time_selected_value = jsonObject.getString("out_time");
            }catch (JSONException e){}
        }
    }

    /**
     * Each element must be an object with a slug string, and unknown slugs are ignored. Any
     * JSONException skips the rest of that element, but flags set before the failure stay set. For
     * example, an in_time entry without selected_value leaves slug_in_time true and its value
     * null.
     */
    ClassFormFields(JSONArray jsonArray){
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                switch (jsonObject.getString("slug")){
                    case "date":
                        slug_date = true;
                        slug_date_selected_value = jsonObject.getString("selected_value");
                        break;
                    case "in_time":
                        slug_in_time = true;
                        // optBoolean yields false when is_disabled is absent.
                        is_disabled_in = jsonObject.optBoolean("is_disabled");
                        slug_in_time_selected_value = jsonObject.getString("selected_value");
                        break;
                    case "out_time":
                        slug_out_time = true;
                        is_disabled_out = jsonObject.optBoolean("is_disabled");
                        slug_out_time_selected_value = jsonObject.getString("selected_value");
                        break;
                    case "minimum_duration":
                        slug_minimum_duration = true;
                        slug_minimum_duration_value = jsonObject.getJSONArray("value").length() <= 1;
                        slug_minimum_duration_selected_value = jsonObject.getInt("selected_value");
                        break;
                    case "break_duration":
                        slug_break_duration = true;
                        is_mandatory_break = jsonObject.optBoolean("is_mandatory");
                        break;
                    case "credit_days":
                        slug_credit_days = true;
                        // Each value string is parsed as a float and labelled, so "1" becomes the
                        // option "Credit 1.0 Day" with value 1.0. A JSON failure or an empty list
                        // turns the slug off, so getNextField never asks for credit days.
                        credit_days = new ArrayList<>();
                        try{
                            JSONArray credit_days_json = jsonObject.getJSONArray("value");
                            for (int li =0;li<credit_days_json.length();li++){
                                credit_days.add(new CompOffCredit("Credit "+Float.parseFloat(credit_days_json.getString(li))+" Day",Float.parseFloat(credit_days_json.getString(li))));
                            }
                            if(credit_days.size()==0)slug_credit_days=false;
                        }catch (JSONException e){
                            slug_credit_days = false;
                        }
                        // This is read after the list is built, so a missing selected_value only
                        // leaves this value null and keeps the parsed options.
                        slug_credit_days_selected_value = jsonObject.getString("selected_value");
                        break;
                }
            }catch (JSONException e){}
        }
    }


    public boolean isSlug_date() {
        return slug_date;
    }

    public boolean isSlug_in_time() {
        return slug_in_time;
    }

    public boolean isSlug_out_time() {
        return slug_out_time;
    }

    public boolean isSlug_minimum_duration() {
        return slug_minimum_duration;
    }

    public boolean isSlug_minimum_duration_value() {
        return slug_minimum_duration_value;
    }

    public String getSlug_date_selected_value(){
        return slug_date_selected_value;
    }

    public String getSlug_in_time_selected_value() {
        return slug_in_time_selected_value;
    }

    public String getSlug_out_time_selected_value() {
        return slug_out_time_selected_value;
    }

    public int getSlug_minimum_duration_selected_value() {
        return slug_minimum_duration_selected_value;
    }

    public boolean isSlug_credit_days() {
        return slug_credit_days;
    }

    public ArrayList<CompOffCredit> getCredit_days() {
        return credit_days;
    }

    public boolean isSlug_break_duration() {
        return slug_break_duration;
    }

    public boolean isIs_mandatory_break() {
        return is_mandatory_break;
    }

    public boolean isIs_disabled_out() {
        return is_disabled_out;
    }

    public boolean isIs_disabled_in() {
        return is_disabled_in;
    }
}
