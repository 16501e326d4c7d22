/*
 * Builds one form question from a JSON field object. Each key is read in its own try, so a missing
 * key leaves a default or null rather than aborting construction. The raw field_type is folded
 * into a smaller set of codes, and the folded code chooses how "value" is read: as a plain string,
 * as the first array element, or as the whole array into arr_answers. Each element_details entry
 * becomes an Options object holding a name, an id and a list of child ids.
 */
package calnonex.android.act_timesheet.activities;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class Timesheet_Question {
    String question;
    int question_type;
    ArrayList<String> arr_answers;
    String answer;
    boolean isMandatory;
    String form_id;
    String slug;
    String description;
    boolean isValidation;
    int max_limit;
    int min_limit;
    boolean isSpecCharAllowed;
    boolean hasParent;
    ArrayList<Options> options;
    boolean hasOptions;
    String _id;
    int datatype;
    boolean isConditional;

    class Options {
        String name;
        ArrayList<String> child_ids;
        String _id;

        Options(JSONObject array, Context context) {
            try {
                name = array.getString("name");
            } catch (JSONException e) {
                name = context.getResources().getString(R.string.na);
            }

            try {
                _id = array.getString("_id");
            } catch (JSONException e) {
                _id = "";
            }
            try {
                // Created before reading, so child_ids is an empty list rather than null when the
                // key is absent. Non-string entries are skipped one by one.
                child_ids = new ArrayList<>();
                JSONArray childs = array.getJSONArray("child_ids");
                for (int j = 0; j < childs.length(); j++)
                    try {
                        child_ids.add((String) childs.get(j));
                    } catch (JSONException | ClassCastException e) {
                    }
            } catch (JSONException e) {
            }
        }
    }

    Timesheet_Question(JSONObject object, Context context) {
        try {
            question = object.getString("name");
        } catch (JSONException e) {
            question = context.getResources().getString(R.string.na);
        }

        try {
            slug = object.getString("slug");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            description = object.getString("description");
        } catch (JSONException e) {
        }
        try {
            // form_id and _id are both read from the same "_id" key.
            form_id = object.getString("_id");
        } catch (JSONException e) {
            form_id = "";
        }
        try {
            _id = object.getString("_id");
        } catch (JSONException e) {
            _id = "";
        }


        try {
            // If getString fails, getInt is tried. If both fail, question_type stays 0, which no
            // case below matches, so answer stays empty.
            question_type = Integer.parseInt(object.getString("field_type"));
        } catch (JSONException e) {
            try {
                question_type = object.getInt("field_type");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }

            e.printStackTrace();
        }


        //Changed Question Types
        switch (question_type) {
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
            case 9:
                question_type = 1;
                break;

            case 10:
                question_type = 2;
                break;

            case 11:
                question_type = 3;
                break;
            case 12:
                question_type = 4;
                break;

            case 17:
                question_type = 6;
                break;
        }


        try {
            // Set before parsing so that a failure leaves empty values instead of null. The broad
            // catch keeps any answer assigned before the failure.
            arr_answers = new ArrayList<>();
            answer = "";
            switch (question_type) {
                case 1:
                    answer = object.getString("value");
                    break;

                case 2:
                    try {
                        // Takes the first array element. If value is not an array, or the array is
                        // empty, the JSONException makes it fall back to reading value as a
                        // string.
                        answer = (String) object.getJSONArray("value").get(0) != null ? (String) object.getJSONArray("value").get(0) : "";
                    } catch (JSONException e) {
                        answer = object.getString("value");
                    }

                    break;
                case 3:
                    // Each element is cast to String. A non-string element throws, and the outer
                    // catch keeps the elements added before it.
                    JSONArray allAnswers = object.getJSONArray("value");
                    for (int j = 0; j < allAnswers.length(); j++)
                        arr_answers.add((String) allAnswers.get(j));
                    break;
                case 4:
                    answer = (String) object.getJSONArray("value").get(0);
                    break;
                case 5:
                    answer = object.getString("value");
                    break;

                case 6:
                    answer = object.getString("value");

                    break;
            }
            // A literal "null" string from the server is treated as no answer.
            if (answer.equals("null")) answer = "";
        } catch (Exception e) {
        }


        try {
            isMandatory = object.getBoolean("is_mandatory");
        } catch (JSONException e) {
            isMandatory = false;
        }


        try {
            // options stays null when element_details is absent. hasOptions becomes true only if
            // at least one entry parsed.
            JSONArray options_array = object.getJSONArray("element_details");
            options = new ArrayList<>();
            for (int j = 0; j < options_array.length(); j++)
                try {
                    options.add(new Options((JSONObject) options_array.get(j), context));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            if (options.size() > 0) hasOptions = true;
        } catch (JSONException e) {
            hasOptions = false;
            e.printStackTrace();
        }
    }
}
