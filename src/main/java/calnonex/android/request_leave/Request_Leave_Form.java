/*
 * Turns the JSON of one leave request into the plain fields read by the Show activity: leave name,
 * date or hour values, notify and document flags, comment limits, approver chains and questions.
 * Each section is read only when its key is present. Most JSONExceptions are caught close to where
 * they occur, so a malformed part leaves that part's defaults and parsing goes on with later
 * sections. A missing questions section leaves questions null rather than empty.
 */
package calnonex.android.request_leave;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request_Leave_Form {
    public ClassDateOrHour classDateOrHour;
    String leaveTypeName;
    boolean notify_to = false;
    boolean hasComment = false;
    Comment comment;

    boolean hasApprovers;
    ArrayList<ArrayList<JSONObject>> approver_list;


    ArrayList<Leave_Question> questions;
    boolean document_required = false;

    /**
     * Parses every section in a fixed order inside this constructor; there is no other way to fill
     * the fields.
     */
    public Request_Leave_Form(JSONObject formObj) {

        // Always created, even when the JSON has neither "date" nor "hours".
        classDateOrHour = new ClassDateOrHour();

        try {
            leaveTypeName = formObj.getString("leaveTypeName");
        }catch (JSONException e){
            leaveTypeName = "";
        }


        // When both "date" and "hours" are present, the hours block runs last, so the type flag
        // ends as false.
        if(formObj.has("date")){
            classDateOrHour.setDate_or_time_type(true);
            try {
                JSONObject date = formObj.getJSONObject("date");
                try {
                    // Failures in from_date are caught by this inner try, so to_date is still read
                    // afterwards.
                    JSONObject from_date = date.getJSONObject("from_date");
                    try {
                        // In its own try, so a missing from selected_value still lets the leave
                        // type be read.
                        classDateOrHour.setFrom_date_selected_value(from_date.getString("selected_value"));
                    }catch (JSONException e){}
                    JSONObject from_leave_type = from_date.getJSONObject("from_leave_type");
                    JSONArray from_leave_values = from_leave_type.getJSONArray("values");
                    // True when the from leave type offers more than one value; for example 3
                    // values give true and 1 gives false.
                    classDateOrHour.setDate_values_format(from_leave_values.length() > 1);
                    classDateOrHour.setFrom_date_type_selected_value(from_date.getJSONObject("from_leave_type").getInt("selected_value"));
                }catch (JSONException e){}
                // A missing to_date falls to the outer catch, skipping both to-date values.
                JSONObject to_date = date.getJSONObject("to_date");

                try {
                    classDateOrHour.setTo_date_type_selected_value(to_date.getJSONObject("to_leave_type").getInt("selected_value"));
                }catch (JSONException e){}
                classDateOrHour.setTo_date_selected_value(to_date.getString("selected_value"));

            }catch (JSONException e){}
        }


        if(formObj.has("hours")){
            classDateOrHour.setDate_or_time_type(false);

            try {
                JSONObject hours = formObj.getJSONObject("hours");
                try {
                    JSONObject from_date = hours.getJSONObject("from_date");
                    classDateOrHour.setFrom_date_selected_value(from_date.getString("selected_value"));
                }catch (JSONException e){}
                try {
                    JSONObject from_hours = hours.getJSONObject("from_hours");
                    classDateOrHour.setFrom_hour(from_hours.getString("selected_value"));
                }catch (JSONException e){}
                // A missing to_hours skips to the outer catch; the from values set just above
                // remain.
                JSONObject to_hours = hours.getJSONObject("to_hours");
                classDateOrHour.setTo_hour(to_hours.getString("selected_value"));

            }catch (JSONException e){}
        }


        // Only the key's presence counts, so "notify_to": false still turns notifications on.
        if(formObj.has("notify_to")){
            notify_to = true;
        }



        // A value that cannot be read as a boolean counts as false.
        if(formObj.has("document_required")){

            try {
                if(formObj.getBoolean("document_required")){
                    document_required = true;
                }else {
                    document_required = false;
                }
            }catch (JSONException e){
                document_required = false;
            }


        }

        if(formObj.has("comment")){
            hasComment = true;
            comment = new Comment();
            // Preset to 999 so that, if "comment" is not an object, max is 999 rather than the
            // class default of 100.
            comment.setMax(999);
            try {
                JSONObject comment_obj = formObj.getJSONObject("comment");
                try {
                    comment.setIs_mandatory(comment_obj.getBoolean("is_mandatory"));
                }catch (JSONException e){
                    comment.setIs_mandatory(false);
                }
                try {

                    // A mandatory comment overrides the sent min with 1; for example min 5 with
                    // is_mandatory true becomes 1.
                    comment.setMin(comment_obj.getInt("min"));
                    if(comment.is_mandatory()){
                        comment.setMin(1);
                    }
                }catch (JSONException e){
                    if(comment.is_mandatory()){
                        comment.setMin(1);
                    }else {
                        comment.setMin(0);
                    }
                }
                try {
                    comment.setMax(comment_obj.getInt("max"));
                }catch (JSONException e){
                    comment.setMax(999);
                }
                // If selected_value is missing the outer catch keeps "", while the settings read
                // above stay.
                comment.setSelected_value(comment_obj.getString("selected_value"));

            }catch (JSONException e){}
            try {
                // Runs after the nested object, so this flag overrides it. min becomes 1 when
                // this key is true and 0 when it is false.
                comment.setIs_mandatory(formObj.getBoolean("is_comment_mandatory"));
                comment.setMin(comment.is_mandatory() ? 1 : 0);
            }catch (JSONException e){}
        }


        // Each chain is an object whose approver_list array goes in as one inner list. Empty lists
        // are dropped, so hasApprovers is true only if at least one chain has approvers. Any
        // failure in one chain skips just that chain.
        if(formObj.has("approver_chain")){
            try {
                JSONArray approver_chains = formObj.getJSONArray("approver_chain");
                approver_list =  new ArrayList<ArrayList<JSONObject>>();
                for(int i=0; i<approver_chains.length(); i++){
                    try {
                        JSONObject approver = (JSONObject)approver_chains.get(i);
                        JSONArray approver_list_array = approver.getJSONArray("approver_list");
                        ArrayList<JSONObject> sub_list = new ArrayList<JSONObject>();
                        for (int j = 0; j < approver_list_array.length(); j++) {
                            sub_list.add((JSONObject) approver_list_array.get(j));
                        }
                        if(sub_list.size() > 0){
                            hasApprovers = true;
                            approver_list.add(sub_list);
                        }
                    }catch (Exception e){e.printStackTrace();}
                }

            }catch (JSONException e){
                // If approver_chain is not an array, approver_list stays null and approvers are
                // hidden.
                hasApprovers = false;
            }
        }else {
            hasApprovers = false;
        }

        try {
            JSONObject form_detail = formObj.getJSONObject("form_detail");
            try {
                JSONArray questions_array = form_detail.getJSONArray("questions");
                questions = new ArrayList<Leave_Question>();
                for (int i=0; i< questions_array.length(); i++){
                    try {
                        // A question that fails to parse is skipped, so the list may be shorter
                        // than the array.
                        questions.add(new Leave_Question((JSONObject)questions_array.get(i)));
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                }

            }catch (JSONException e){
                e.printStackTrace();
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so each Comment belongs to a form instance. The parser replaces the default max
     * of 100 with 999 or the sent value.
     */
    public class Comment{
        boolean is_mandatory = false;
        int min = 0;
        int max = 100;
        String selected_value = "";

        Comment() {}

        public boolean is_mandatory() {
            return is_mandatory;
        }

        public void setIs_mandatory(boolean is_mandatory) {
            this.is_mandatory = is_mandatory;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public String getSelected_value() {
            return selected_value;
        }

        public void setSelected_value(String selected_value) {
            this.selected_value = selected_value;
        }
    }
}
