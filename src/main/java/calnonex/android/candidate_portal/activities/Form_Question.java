/*
 * Turns one question's JSON object into the package-private fields that FormQuestionLayout reads.
 * Each key is read in its own try block, so a missing or mistyped key falls back to a default
 * instead of dropping the question. The type is first reduced into the 1 to 7 range, and the
 * answer is then read by type: a string for most types, a list of option ids for checkboxes.
 * Options are parsed into inner Options objects, each holding a name, an id and the ids of the
 * child questions it reveals.
 */
package calnonex.android.candidate_portal.activities;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

/* Class : Form_Question : a single question of a Form */

public class Form_Question {
    /**
     * Falls back to the localized na text when the key is missing.
     */
    String question;
    String description;
    String form_id;
    String _id;
    String slug;
    int question_type;
    ArrayList<String> arr_answers;
    String answer;
    boolean isMandatory;
    ArrayList<Options> options;
    boolean hasOptions;
    boolean hasParent;
    boolean isConditional;
    /**
     * Localized placeholder, also used by the inner Options class for a missing option name.
     */
    String na = "";
    boolean isValidation;
    int min_limit, max_limit;
    int datatype;
    boolean isSpecCharAllowed;

    /* constructor */
    Form_Question(JSONObject question_Info, Context context) {
        na = context.getString(R.string.na);
        try {
            this.question = question_Info.getString("question");
        } catch (JSONException e) {
            this.question = na;
        }
        try {
            this.description = question_Info.getString("description");
        } catch (JSONException e) {
            this.description = "";
        }
        try {
            this.form_id = question_Info.getString("form_id");
        } catch (JSONException e) {
            this.form_id = "";
        }
        try {
            this._id = question_Info.getString("_id");
        } catch (JSONException e) {
            this._id = "";
        }
        // The slug becomes the answer key; a missing id gives just "question_".
        this.slug = "question_"+this._id;
        // Accepts a type sent as a numeric string or as a number: the string is parsed first, then
        // getInt is tried. If both fail, the type stays 0.
        try {
            this.question_type = Integer.parseInt(question_Info.getString("question_type"));
        } catch (JSONException | NumberFormatException e) {
            try {
                this.question_type = question_Info.getInt("question_type");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        /* if question_type == 13 : then file question appers as upload file */
        this.question_type = question_type == 13 ? 7 : question_type;
        // After 13 becomes 7, any type above 7 becomes 1. For example, 13 gives 7, 9 gives 1, and
        // 0 stays 0.
        this.question_type = question_type > 7 ? 1 : question_type;  /* if question_type is other than spesified below then it is Text type here  */
        try {
            // Defaults are set before reading, so a missing answer leaves "" and an empty list;
            // any failure inside is silently ignored.
            arr_answers = new ArrayList<>();
            answer = "";
            switch (question_type) {
                case 1:  /* if 1 : then editText : */
                    this.answer = question_Info.getString("answer");
                    break;
                case 2:  /* if 2 : then Group of Radio buttons */
                    this.answer = question_Info.getString("answer");
                    break;
                case 3:   /* if 3 : then Group of Checkboxes   */
                    // Each element is cast to String; a non-string element throws, leaving only
                    // the ids read before it.
                    JSONArray checkBox_Ans = question_Info.getJSONArray("answer");
                    for (int i = 0; i < checkBox_Ans.length(); i++)
                        this.arr_answers.add((String) checkBox_Ans.get(i));
                    break;

                case 4:   /* if 4 : then Spinner */
                    this.answer = question_Info.getString("answer");
                    break;

                case 5:  /* if 5 : then Date format*/
                    this.answer = question_Info.getString("answer");
                    break;

                case 6: /* if 6 : then time format*/
                    this.answer = question_Info.getString("answer");
                    break;

                case 7:
                    this.answer = question_Info.getString("answer");
                    break;
            }
            // The literal text "null" counts as no answer.
            if (answer.equals("null"))
                answer = "";
        } catch (Exception e) {

        }

        try {
            this.isMandatory = question_Info.getBoolean("is_mandatory");
        } catch (JSONException e) {
            this.isMandatory = false;
        }

        try {
            // A missing options key leaves options null and hasOptions false; bad entries are
            // skipped, and hasOptions becomes true only when at least one option is parsed.
            JSONArray optionsInfo = question_Info.getJSONArray("options");
            this.options = new ArrayList<>();
            for (int i = 0; i < optionsInfo.length(); i++) {
                try {
                    this.options.add(new Options((JSONObject) optionsInfo.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (options.size() > 0)
                this.hasOptions = true;

        } catch (JSONException e) {
            this.hasOptions = false;
            e.printStackTrace();
        }
    }

    class Options {
        String name;
        String _id;
        ArrayList<String> child_ids;

        Options(JSONObject options_Info) {
            try {
                this.name = options_Info.getString("name");
            } catch (JSONException e) {
                this.name = na;
            }
            try {
                // The id may be an object holding "$id" or a plain string; if neither is present
                // it is "".
                this._id = options_Info.getJSONObject("_id").getString("$id");
            } catch (JSONException e) {
                try {
                    this._id = options_Info.getString("_id");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    this._id = "";
                }
            }
            try {
                // child_ids is always a list, even when the key is missing; non-string entries are
                // skipped.
                this.child_ids = new ArrayList<>();
                JSONArray child_ids_Info = options_Info.getJSONArray("child_ids");
                for (int i = 0; i < child_ids_Info.length(); i++) {
                    try {
                        this.child_ids.add((String) child_ids_Info.get(i));
                    } catch (JSONException | ClassCastException e) {
                    }
                }
            } catch (JSONException e) {

            }
        }
    }
}
