/*
 * Turns one question object from a form template's JSON into package-private fields. Each key is
 * read in its own try block, so a missing or mistyped key leaves a default instead of stopping the
 * rest. question_type decides whether the answer is kept as one string or as a list. Options
 * become nested Options objects with their own child id lists. The validation limits are read only
 * when isValidation is true.
 */
package calnonex.android.performance.updates;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Update_Question {
    /**
     * Each of these flags stays false when its key is absent.
     */
    boolean isConditional, hasParent, hasOptions, isMandatory;
    String header,question, _id, description, form_id,answer;
    int question_type,weightage;
    ArrayList<Options> options;
    ArrayList<String> arr_answers;

    //validation variable
    boolean isValidation;
    int datatype,min_limit,max_limit;
    boolean isSpecCharAllowed;

    Update_Question(JSONObject bundle){
        try {
            // A missing header leaves header null, unlike question, which falls back to "N/A".
            header = bundle.getString("header");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            question = bundle.getString("question");
        } catch (JSONException e) {
            question="N/A";
        }
        try {
            description = bundle.getString("description");
        } catch (JSONException e) {
            description="";
        }
        try {
            form_id = bundle.getString("form_id");
        } catch (JSONException e) {
            form_id="";
        }
        try {
            _id = bundle.getString("_id");
        } catch (JSONException e) {
            _id="";
        }
        // Parses the string form first and falls back to getInt. If both fail, question_type stays
        // 0, which takes the default branch of the answer switch.
        try {
            question_type= Integer.parseInt(bundle.getString("question_type"));
        } catch (JSONException | NumberFormatException e) {
            try {
                question_type=bundle.getInt("question_type");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        try {
            // A missing weightage leaves 0.
            weightage= bundle.getInt("weightage");
        } catch (JSONException e) {

            e.printStackTrace();
        }        try {
            // Both are reset before the switch, so a failed read leaves answer as "" and the list
            // empty rather than null.
            arr_answers= new ArrayList<String>();
            answer = "";
            switch (question_type) {
                case 1:
                case 9:
                case 11:
                case 13:
                case 16:
                    answer = bundle.getString("answer");
                    break;

                case 2:
                case 10:
                case 15:
                    answer = bundle.getString("answer");
                    break;
                // these types carry a list of answers
                case 3:
                case 14:
                    // For types 3 and 14 answer stays "". A non-string element ends the copy
                    // through the outer catch, keeping the elements added before it.
                    JSONArray arr_answer_obj = bundle.getJSONArray("answer");
                    for ( int count=0; count<arr_answer_obj.length(); count++ )
                        arr_answers.add((String)arr_answer_obj.get(count));
                    break;
                case 4:
                    answer = bundle.getString("answer");
                    break;
                case 5:
                    answer = bundle.getString("answer");
                    break;
                case 6:
                    answer = bundle.getString("answer");
                    break;
                default:
                    answer = bundle.getString("answer");
                    break;
            }
            // A stored literal "null" is treated as no answer.
            if(answer.equals("null"))
                answer="";
        }catch (Exception e){
        }
        try {
            isMandatory = bundle.getBoolean("isMandatory");
        } catch (JSONException e) {
            isMandatory = false;
        }
        try {
            isConditional = bundle.getBoolean("isConditional");
        } catch (JSONException e) {
            isConditional=false;
            e.printStackTrace();
        }
        try {
            hasParent = bundle.getBoolean("hasParent");
        } catch (JSONException e) {
            hasParent =false;
            e.printStackTrace();
        }

        // If "options" is missing, options stays null and hasOptions stays false. If it is present
        // as an array, hasOptions becomes true only when that array holds a readable option.
        try {
            JSONArray opt_array = bundle.getJSONArray("options");
            options= new ArrayList<Options>();
            for(int i=0;i<opt_array.length();i++){
                try {
                    options.add(new Options((JSONObject)opt_array.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(options.size()>0){
                hasOptions = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A missing isValidation leaves it false and all three limits at 0.
            isValidation = bundle.getBoolean("isValidation");
            if(isValidation){
                try {
                    // Each limit tries the string form, then getInt. If getInt also throws, the
                    // JSONException reaches the outer catch. isValidation is then set false and
                    // the later limits stay unread. For example, with datatype present and
                    // min_limit absent, datatype is set, max_limit stays 0 and isValidation ends
                    // false.
                    datatype=Integer.parseInt(bundle.getString("datatype"));
                } catch (Exception e) {
                    datatype = bundle.getInt("datatype");
                    e.printStackTrace();
                }
                try {
                    min_limit=Integer.parseInt(bundle.getString("min_limit"));
                } catch (Exception e) {
                    min_limit = bundle.getInt("min_limit");
                    e.printStackTrace();
                }
                try {
                    max_limit=Integer.parseInt(bundle.getString("max_limit"));
                } catch (Exception e) {
                    max_limit = bundle.getInt("max_limit");
                    e.printStackTrace();
                }
                try {
                    isSpecCharAllowed=bundle.getBoolean("isSpecCharAllowed");
                } catch (Exception e) {
                    // Unlike the other flags, this one defaults to true when absent.
                    isSpecCharAllowed = true;
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            isValidation=false;
            e.printStackTrace();
        }

    }
    /**
     * One selectable option. A missing name becomes "N/A", and child_ids is always a list,
     * possibly empty.
     */
    class Options{
        String _id,name;
        ArrayList<String> child_ids;
        Options(JSONObject bundle){
            try {
                name = bundle.getString("name");
            } catch (JSONException e1) {
                name="N/A";
            }
            try {
                // The id is read from a nested object's "$id" key. A plain string _id fails this
                // read and gives "".
                _id=bundle.getJSONObject("_id").getString("$id");
            } catch (JSONException e) {
                _id="";
            }
            try {
                // The list is created before the lookup, so a missing "child_ids" key leaves it
                // empty, not null. Non-string entries are skipped one by one.
                child_ids = new ArrayList<String>();
                JSONArray child_ids_arr = bundle.getJSONArray("child_ids");
                for (int i=0;i<child_ids_arr.length();i++){
                    try {
                        child_ids.add((String)child_ids_arr.get(i));
                    } catch (JSONException | ClassCastException e) {
                    }
                }
            } catch (JSONException e1) {
            }
        }

    }


}
