/*
 * Builds a form question from one JSON object, giving most missing or unreadable fields a default
 * instead of failing. The constructor reads the question type first, since it decides how the
 * answer is read. It then reads the flags and the options list, each option parsed by the nested
 * Options class, and reads the limits only when isValidation is set. Numeric fields are read as
 * text and parsed, with getInt as the fallback.
 */
package calnonex.android.travel_amp_expenses.fragments;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Travel_Question {
    String question, description, form_id, _id, answer, slug;
    int question_type, min_limit, max_limit, datatype;
    ArrayList<String> arr_answers;
    boolean isSpecCharAllowed, isValidation, isMandatory, isConditional, hasParent, hasOptions;
    ArrayList<Options> options;

    Travel_Question(JSONObject jsonObject) {

        try {
            question = jsonObject.getString("question");
        } catch (JSONException e2) {
            question = "N/A";
        }

        try {
            description = jsonObject.getString("description");
        } catch (JSONException e2) {
            description = "";
        }

        try {
            form_id = jsonObject.getString("form_id");
        } catch (JSONException e2) {
            form_id = "";

        }
        try {
            _id = jsonObject.getString("_id");
        } catch (JSONException e2) {
            _id = "";

        }

        try {
            // Android's getString turns a number into text, so both "2" and 2 parse here; if
            // parseInt fails, getInt is tried, and if that fails too question_type stays 0 and no
            // answer is read below.
            question_type = Integer.parseInt(jsonObject.getString("question_type"));
        } catch (JSONException | NumberFormatException e2) {
            try {
                question_type = jsonObject.getInt("question_type");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e2.printStackTrace();
        }

        try {
            // type 3 holds a list of answers, the other known types a single answer
            arr_answers = new ArrayList<String>();
            JSONArray jArr;
            // Starting from "" means unknown types and a missing "answer" key leave answer empty
            // rather than null, because the empty catch below swallows the exception.
            answer = "";
            switch (question_type) {
                case 1:
                    answer = jsonObject.getString("answer");
                    break;
                case 2:
                    answer = jsonObject.getString("answer");
                    break;
                case 3:
                    jArr = jsonObject.getJSONArray("answer");
                    for (int i = 0; i < jArr.length(); i++) {
                        // A non-text element throws ClassCastException, which the catch swallows,
                        // so only the elements before it are kept; for example ["a", 5, "b"] gives
                        // ["a"].
                        arr_answers.add((String) jArr.get(i));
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
            if (answer.equals("null"))
                answer = "";
        } catch (Exception e) {

        }
        try {
            isMandatory = jsonObject.getBoolean("isMandatory");
        } catch (JSONException e2) {
            isMandatory = false;
        }
        try {
            isConditional = jsonObject.getBoolean("isConditional");
        } catch (JSONException e) {
            isConditional = false;
            e.printStackTrace();
        }
        try {
            hasParent = jsonObject.getBoolean("hasParent");
        } catch (JSONException e) {
            hasParent = false;
            e.printStackTrace();
        }

        try {
            JSONArray jsonarray_options = jsonObject.getJSONArray("options");
            // Without an "options" array the list stays null and hasOptions false; an empty array
            // gives an empty list, and hasOptions keeps its default of false.
            options = new ArrayList<Options>();
            for (int i = 0; i < jsonarray_options.length(); i++) {
                try {
                    options.add(new Options((JSONObject) jsonarray_options.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (options.size() > 0)
                hasOptions = true;
        } catch (JSONException e) {
            hasOptions = false;
            e.printStackTrace();
        }
        try {
            isValidation = jsonObject.getBoolean("isValidation");
            // If datatype, min_limit or max_limit can be read neither as text nor as an int, the
            // outer catch turns isValidation off and the later fields keep their defaults; for
            // example, a missing max_limit leaves datatype and min_limit set but validation off.
            if (isValidation) {
                try {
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
                    isSpecCharAllowed = true;
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            isValidation = false;
            e.printStackTrace();
        }

    }

    /**
     * For the id, a nested "_id" object's "$id" key is read, so {"_id":{"$id":"x1"}} gives "x1",
     * and anything else gives "".
     */
    class Options {
        String name, _id;
        ArrayList<String> child_ids;
        Options(JSONObject jsonObject) {
            try {
                name = jsonObject.getString("name");
            } catch (JSONException e) {
                name = "N/A";
            }

            try {
                _id = jsonObject.getJSONObject("_id").getString("$id");
            } catch (JSONException e) {
                _id = "";
            }

            try {
                child_ids = new ArrayList<String>();
                JSONArray list = jsonObject.getJSONArray("child_ids");
                for (int i = 0; i < list.length(); i++) {
                    // Entries that are not strings are skipped one at a time, and a missing
                    // "child_ids" array leaves child_ids empty rather than null.
                    try {
                        child_ids.add((String) list.get(i));
                    } catch (JSONException | ClassCastException e) {
                    }
                }
            } catch (JSONException e) {
            }

        }
    }
}
