/*
 * Parses one form question from its JSON object into plain fields, falling back to defaults on
 * missing or mistyped keys instead of throwing; the nested Options class parses each choice of the
 * question in the same way.
 */
package calnonex.android.profile.other_details.activities;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class Form_Question{
    String question;
    String description;
    String _id;
    String form_id;
    int question_type;
    boolean isSpecCharAllowed,hasParent;
    boolean isConditional;
    String answer;
    /**
     * Holds the R.string.na text, used as the fallback for missing question text and, through the
     * enclosing instance, for missing option names.
     */
    String na="";
    ArrayList<String> arr_answers;
    String slug;
    ArrayList<Options> options;
    boolean isMandatory;
    boolean isValidation;
    int datatype;
    int min_limit,max_limit;
    boolean hasOptions;
    Form_Question(JSONObject jsonObject,Context context){
        na = context.getString(R.string.na);

        try {
            question = jsonObject.getString("question");
        } catch (JSONException e) {
            question = na;
        }
        try {
            description = jsonObject.getString("description");
        } catch (JSONException e) {
            description = "";
        }
        try {
            form_id = jsonObject.getString("form_id");
        } catch (JSONException e) {
            form_id = "";
        }
        try {
            _id = jsonObject.getString("_id");
        } catch (JSONException e) {
            _id = "";
        }
        // Built even when _id is missing, giving "question_" with nothing after it.
        slug = "question_" + _id;

        try{
            // The type may come as numeric text or as a JSON number; if both readings fail it
            // stays 0, which matches no case below, so the answer stays empty.
            question_type = Integer.parseInt(jsonObject.getString("question_type"));
        }
        catch(JSONException | NumberFormatException e){
            try {
                question_type = jsonObject.getInt("question_type");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        // unknown question types fall back to type 1
        if(question_type> 6)
            question_type =1;

        try{
            // Both answer holders are reset before the switch, and the catch below swallows any
            // failure, leaving these defaults or a partly filled list.
            arr_answers = new ArrayList<>();
            answer = "";
            switch (question_type) {
                case 1:
                    answer = jsonObject.getString("answer");
                    break;
                case 2:
                    answer = jsonObject.getString("answer");
                    break;
                case 3:
                    // Type 3 answers are a JSON array of strings; a non-string element throws,
                    // ending the loop with only the entries read so far.
                    JSONArray json_arr = jsonObject.getJSONArray("answer");
                    for (int z = 0; z < json_arr.length(); z++) {
                        arr_answers.add((String) json_arr.get(z));
                    }
                    break;
                case 4:
                    answer = jsonObject.getString("answer");
                    break;
                case 5:
                    answer = jsonObject.getString("answer");
                    break;
                case 6:
                    answer = jsonObject.getString("answer");
                    break;
            }
            // A literal "null" text from the server is treated as no answer.
            if(answer.equals("null"))
                answer = "";
        }
        catch(Exception e){
        }

        try {
            isMandatory = jsonObject.getBoolean("is_mandatory");
        } catch (JSONException e) {
            isMandatory = false;
        }

        try{
            // options stays null when the key is missing; hasOptions becomes true only when at
            // least one option parsed.
            JSONArray json_arr = jsonObject.getJSONArray("options");
            options = new ArrayList<>();
            for(int x=0;x<json_arr.length();x++){
                try {
                    options.add(new Options((JSONObject)json_arr.get(x)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(options.size()>0){
                hasOptions = true;
            }
        }
        catch(JSONException e){
            hasOptions = false;
            e.printStackTrace();
        }
  }

    /**
     * Non-static so it can fall back to the enclosing question's na; it must be created through a
     * Form_Question instance.
     */
    class Options{
        String name;
        String _id;
        ArrayList<String> child_ids;
        Options(JSONObject jsonObject){
            try {
                name = jsonObject.getString("name");
            } catch (JSONException e) {
                name = na;
            }
            try {
                // The id is read either from a nested object's "$id" field or as a plain string,
                // and becomes empty if neither exists.
                _id = jsonObject.getJSONObject("_id").getString("$id");
            } catch (JSONException e) {
                try {
                    _id = jsonObject.getString("_id");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    _id = "";
                }
            }
            try{
                // Starts empty, so a missing key leaves an empty list, and entries that are not
                // strings are skipped one by one.
                child_ids = new ArrayList<String>();
                JSONArray json_arr_child = jsonObject.getJSONArray("child_ids");
                for(int k=0;k<json_arr_child.length();k++){
                    try {
                        child_ids.add((String) json_arr_child.get(k));
                    } catch (JSONException | ClassCastException e1) {
                    }
                }
            }catch(JSONException e1){
            }

        }
    }
}
