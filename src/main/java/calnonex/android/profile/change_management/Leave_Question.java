/*
 * Builds one form question from a server JSON object. Each field is read in its own try block, so
 * a missing or mistyped key yields a default instead of aborting the whole object. The numeric
 * question_type decides whether the answer key is read as one string or as a list. Nested option
 * objects are parsed afterward, and the datatype and min/max limits are parsed too when
 * isValidation is set.
 */
package calnonex.android.profile.change_management;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class Leave_Question {

    String description;

    boolean isMandatory, isConditional, hasParent;

    String _id;

    String question;

    String form_id;

    /**
     * Stays 0 if neither form can be read, which matches no switch case and leaves answer empty.
     */
    int question_type;

    ArrayList<String> arr_answers;

    String answer;

    ArrayList<Options> options;

    boolean hasOptions;

    boolean isValidation;

    int datatype, min_limit, max_limit;

    boolean isSpecCharAllowed;

    Leave_Question(JSONObject dataObj, Context context){

        try {
            question = dataObj.getString("question");
        } catch (JSONException e) {
            question = context.getResources().getString(R.string.na);
        }

        try {
            description = dataObj.getString("description");
        }catch (JSONException e){
            description = "";
        }

        try {
            form_id = dataObj.getString("form_id");
        }catch (JSONException e){
            form_id = "";
        }

        try {
            _id = dataObj.getString("_id");
        }catch (JSONException e){
            _id = "";
        }

        // A string such as "3" parses directly. Whatever getString or parseInt rejects is retried
        // with getInt.
        try{
            question_type = Integer.parseInt(dataObj.getString("question_type"));
        }catch (JSONException | NumberFormatException e) {
            try {
                question_type = dataObj.getInt("question_type");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        // One catch-all guards the answer. A missing key or a non-string element is swallowed,
        // leaving answer as "" and arr_answers holding only the items added before the failure.
        try {

            arr_answers = new ArrayList<>();

            answer = "";

            switch (question_type) {
                case 1:
                    answer = dataObj.getString("answer");
                    break;
                case 2:
                    // Only the first element is kept. An empty array throws, and answer stays
                    // empty.
                    answer = (String) dataObj.getJSONArray("answer").get(0);
                    break;
                case 3:

                    // Type 3 fills arr_answers instead of answer, which stays empty.
                    JSONArray arr_ans = dataObj.getJSONArray("answer");
                    for (int j = 0; j < arr_ans.length(); j++) {
                        arr_answers.add((String) arr_ans.get(j));
                    }

                    break;
                case 4:
                    answer = (String) dataObj.getJSONArray("answer").get(0);
                    break;
                case 5:
                    answer = dataObj.getString("answer");
                    break;
                case 6:
                    answer = dataObj.getString("answer");
                    break;
            }

            // The text "null" counts as no answer.
            if (answer.equals("null"))
                answer = "";

        }catch (Exception e) {
        }

        try {
            isMandatory = dataObj.getBoolean("isMandatory");
        }catch (JSONException e){
            isMandatory = false;
        }

        try {
            isConditional = dataObj.getBoolean("isConditional");
        }catch (JSONException e){
            isConditional = false;
            e.printStackTrace();
        }

        try {
            hasParent= dataObj.getBoolean("hasParent");
        }catch (JSONException e){
            hasParent= false;
            e.printStackTrace();
        }

        // options stays null if the key is missing or is not an array. hasOptions is set only when
        // at least one element parsed.
        try {
            JSONArray arr = dataObj.getJSONArray("options");
            options = new ArrayList<>();

            for(int i=0; i<arr.length(); i++){
                try {
                    options.add(new Options((JSONObject)arr.get(i), context));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(options.size()>0)
                hasOptions = true;

        }catch (JSONException e){
            hasOptions = false;
            e.printStackTrace();
        }

        // Without isValidation the limits stay 0. A limit that can't be read either way lands in
        // the outer catch, which turns isValidation off while values read earlier remain.
        try {

            isValidation = dataObj.getBoolean("isValidation");

            if(isValidation) {
                try {
                    datatype = Integer.parseInt(dataObj.getString("datatype"));
                } catch (Exception e) {
                    datatype = dataObj.getInt("datatype");
                    e.printStackTrace();
                }

                try {
                    min_limit = Integer.parseInt(dataObj.getString("min_limit"));
                } catch (Exception e) {
                    min_limit = dataObj.getInt("min_limit");
                    e.printStackTrace();
                }

                try {
                    max_limit = Integer.parseInt(dataObj.getString("max_limit"));
                } catch (Exception e) {
                    max_limit = dataObj.getInt("max_limit");
                    e.printStackTrace();
                }

                try{
                    isSpecCharAllowed = dataObj.getBoolean("isSpecCharAllowed");
                }catch (Exception e){
                    // Unlike the other flags, a missing value here defaults to allowing special
                    // characters.
                    isSpecCharAllowed = true;
                    e.printStackTrace();
                }
            }
        }catch (JSONException e){
            isValidation = false;
            e.printStackTrace();
        }

    }

    /**
     * One choice of the question, with its display name, id and a list of child ids.
     */
    class Options{

        String _id, name;
        ArrayList<String> child_ids;

        Options(JSONObject dataObj, Context context){

            try {
                name = dataObj.getString("name");
            } catch (JSONException e) {
                name = context.getResources().getString(R.string.na);
            }

            try {
                // The id sits in a nested object, so {"$id":"a1"} gives "a1". A plain string id
                // throws and gives "".
                JSONObject _id_o = dataObj.getJSONObject("_id");
                _id = _id_o.getString("$id");
            } catch (JSONException e) {
                _id = "";
            }

            try {
                child_ids = new ArrayList<>();

                JSONArray j_arr_child_id = dataObj.getJSONArray("child_ids");

                for(int j=0; j<j_arr_child_id.length(); j++){
                    try {
                        // Non-string entries are skipped one by one. A missing child_ids key
                        // leaves the list empty.
                        child_ids.add((String) j_arr_child_id.get(j));
                    }catch (JSONException | ClassCastException e){
                    }
                }
            }catch (JSONException e){
            }

        }
    }

}
