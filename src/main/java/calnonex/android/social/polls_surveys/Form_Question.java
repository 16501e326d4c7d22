/*
 * Parses one question JSON object into the fields that FormQuestionLayout reads. Missing fields
 * fall back to defaults: question takes the app's "na" string, and description, form_id and _id
 * become "". question_type is read as a string first and then as an int; if both fail it stays 0,
 * which means a free-text question. Options are parsed only for type 2. Each Options tries a
 * nested "_id"."$id", then a plain "_id", then "id".
 */
package calnonex.android.social.polls_surveys;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class Form_Question {

    String form_id, _id, question, description, answer;

    int question_type;
    ArrayList<Options> options;
    /**
     * Options reads na for missing names, so the constructor assigns it before any option is
     * built.
     */
    String na = "";

    Form_Question(JSONObject question_object, Context context) {
        na = context.getString(R.string.na);
        try {
            question = question_object.getString("question");
        } catch (JSONException e) {
            question = na;
        }
        try {
            description = question_object.getString("description");
        } catch (JSONException e) {
            description = "";
        }

        // optString gives "" when "answer" is missing, so callers see an empty string rather than
        // an exception.
        answer = question_object.optString("answer");


        try {
            form_id = question_object.getString("form_id");
        } catch (JSONException e) {
            form_id = "";
        }
        try {
            _id = question_object.getString("_id");
        } catch (JSONException e) {
            _id = "";
        }
        try {
            // A string such as "2" parses here. A missing value or an unparsable string such as
            // "two" falls back to getInt.
            question_type = Integer.parseInt(question_object.getString("question_type"));
        } catch (JSONException | NumberFormatException e) {
            try {
                question_type = question_object.getInt("question_type");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }

        // options stays null when the type is not 2 or when the "options" array is missing.
        if (question_type == 2) {

            JSONArray options_array;
            try {
                options_array = question_object.getJSONArray("options");

                options = new ArrayList<>();
                for (int p = 0; p < options_array.length(); p++) {
                    try {
                        // An element that fails to parse is skipped, so later options shift down
                        // one index.
                        options.add(new Options((JSONObject) options_array.get(p)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    class Options {
        String name, _id;

        Options(JSONObject options) {
            try {
                name = options.getString("name");
            } catch (JSONException e) {
                name = na;

            }

            try {
                // The three id lookups run in order, and the first that succeeds wins. If none
                // succeeds, _id is "", which never equals a non-empty answer.
                _id = options.getJSONObject("_id").getString("$id");
            } catch (JSONException e) {
                try {
                    _id = options.getString("_id");
                } catch (JSONException ex) {
                    try {
                        _id = options.getString("id");
                    } catch (JSONException ex1) {
                        _id = "";
                    }

                }
            }
        }


    }
}
