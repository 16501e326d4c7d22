/*
 * Builds one leave-form question from a JSON object, reading each key in its own try block so that
 * a missing or wrongly typed key falls back to a default instead of stopping the parse.
 * question_type is read before the answer because it decides whether the answer is a plain string,
 * the first array element or a whole list. Options entries are parsed into the inner Options
 * class. The validation limits are read only when isValidation is true.
 */
package calnonex.android.request_leave;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Leave_Question {

    public boolean isMandatory;
    String question;
    String description;
    public boolean hasParent;
    boolean isConditional;
    boolean hasOptions;
    ArrayList<Options> options;
    String slug;
    String form_id;
    public String _id;
    /**
     * Stays 0 if both reads below fail, so no switch case matches and answer remains empty.
     */
    int question_type;
    String answer;
    ArrayList<String> arr_answers;
    boolean isValidation;
    int datatype;
    int min_limit;
    int max_limit;
    boolean isSpecCharAllowed;

    public Leave_Question( JSONObject jsonObject){

        try{
            question = jsonObject.getString("question");
        }
        catch (JSONException e) {
            question = "N/A";
        }

        try{
            description = jsonObject.getString("description");
        }
        catch (JSONException e) {
            description = "N/A";
        }

        try{
            form_id = jsonObject.getString("form_id");
        }
        catch (JSONException e) {
            form_id = "";
        }

        try{
            _id = jsonObject.getString("_id");
        }
        catch (JSONException e) {
            _id = "";
        }


        // A string such as "4" is parsed. If that throws, getInt is tried on the same key, and a
        // failure there leaves question_type unchanged.
        try{
            question_type = Integer.parseInt(jsonObject.getString("question_type"));
        }
        catch (JSONException | NumberFormatException e) {
            try{
                question_type = jsonObject.getInt("question_type");
            } catch (JSONException ex){
                ex.printStackTrace();
            }
            e.printStackTrace();
        }

        try {
            // Both are set before the switch, so neither is null afterwards. For type 3, answer
            // stays "" and only arr_answers is filled.
            arr_answers = new ArrayList<>();
             answer ="";
            switch (question_type){
                case 1:
                    answer = jsonObject.getString("answer");
                    break;
                case 2:
                    // Only the first element is kept. An empty array throws, and the catch below
                    // sets answer to "".
                    answer = (String) jsonObject.getJSONArray("answer").get(0);
                    break;
                case 3:
                    JSONArray jsonArray = jsonObject.getJSONArray("answer");
                    for (int i = 0; i < jsonArray.length(); i++){
                        // A non-string element throws ClassCastException into the catch below. For
                        // example, ["a", 5] leaves arr_answers holding "a" and answer set to "".
                        arr_answers.add((String) jsonArray.get(i));
                    }
                    break;
                case 4:
                    answer = (String) jsonObject.getJSONArray("answer").get(0);
                    break;
                case 5:
                    answer = jsonObject.getString("answer");
                    break;
                case 6:
                    answer = jsonObject.getString("answer");
                    break;
            }
            // The text "null" counts as no answer. This check covers answer only, not the entries
            // of arr_answers.
            if (answer.equals("null"))
                answer="";
        }
        catch (Exception e) {
            answer = "";
        }

        try{
            isMandatory = jsonObject.getBoolean("isMandatory");
        }
        catch (JSONException e) {
            isMandatory = false;
        }

        try{
            isConditional = jsonObject.getBoolean("isConditional");
        }
        catch (JSONException e) {
            isConditional = false;
            e.printStackTrace();
        }
        try{
            hasParent = jsonObject.getBoolean("hasParent");
        }
        catch (JSONException e) {
            hasParent = false;
            e.printStackTrace();
        }
        try{
            // options stays null when the key is missing. hasOptions is set when "options" holds
            // at least one readable entry. Entries that cannot be read are skipped.
            JSONArray op_arr = jsonObject.getJSONArray("options");
            options = new ArrayList<>();
            for(int i = 0; i < op_arr.length(); i++){
                try {
                    options.add(new Options((JSONObject) op_arr.get(i)));
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
            // If every entry was skipped, the list is empty and hasOptions keeps its default of
            // false.
            if(options.size() > 0)
                hasOptions = true;
        }
        catch (JSONException e) {
            hasOptions = false;
            e.printStackTrace();
        }

        try {
            isValidation = jsonObject.getBoolean("isValidation");
            // When isValidation is false or absent, datatype, min_limit and max_limit stay 0 and
            // isSpecCharAllowed stays false.
            if(isValidation) {


                try {
                    // Each limit tries a parsed string first and then getInt. If getInt also
                    // throws, the JSONException reaches the outer catch. For example, a missing
                    // max_limit sets isValidation back to false, while datatype and min_limit keep
                    // the values already read.
                    datatype = Integer.parseInt(jsonObject.getString("datatype"));
                } catch (Exception e) {
                    datatype = jsonObject.getInt("datatype");
                    e.printStackTrace();
                }
                try {
                    min_limit = Integer.parseInt(jsonObject.getString("min_limit"));
                } catch (Exception e) {
                    min_limit = jsonObject.getInt("min_limit");
                    e.printStackTrace();
                }
                try {
                    max_limit = Integer.parseInt(jsonObject.getString("max_limit"));
                } catch (Exception e) {
                    max_limit = jsonObject.getInt("max_limit");
                    e.printStackTrace();
                }
                try {
                    isSpecCharAllowed = jsonObject.getBoolean("isSpecCharAllowed");
                } catch (Exception e) {
                    // Unlike the other flags, a missing isSpecCharAllowed defaults to true.
                    isSpecCharAllowed = true;
                    e.printStackTrace();
                }

            }
        }
        catch (JSONException e) {
            isValidation = false;
            e.printStackTrace();
        }
    }


    /**
     * This is an inner, non-static class, so each Options keeps a reference to the Leave_Question
     * that built it.
     */
    class Options{
        String name;
        String _id;
        ArrayList<String> child_ids;

        Options(JSONObject jsonObject){
            try{
                name = jsonObject.getString("name");
            }
            catch (JSONException e) {
                name = "N/A";
            }

            JSONObject temp;
            try{

                // The id is read from the nested key "$id", so {"_id":{"$id":"x"}} gives "x",
                // while a plain string _id gives "".
                temp= jsonObject.getJSONObject("_id");
                _id = temp.getString("$id");

            }
            catch (JSONException e){
                _id = "";
            }

            try {
                // The list is created first, so child_ids is empty rather than null when the key
                // is missing. Entries that are not strings are skipped without notice.
                child_ids = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("child_ids");
                for (int i = 0; i < jsonArray.length(); i++){
                    try {
                        child_ids.add((String) jsonArray.get(i));
                    } catch (JSONException | ClassCastException e) {
                    }
                }
            }
            catch (JSONException e){
            }
        }
    }

}
