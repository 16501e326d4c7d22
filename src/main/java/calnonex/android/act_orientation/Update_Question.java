/*
 * Holds one form question parsed from a JSON object, along with its answer, its options and
 * optional validation limits. The constructor reads each field in its own try block, so a missing
 * or mistyped key gives a default and the other fields still parse. The question type decides how
 * the answer is read: types 3 and 14 fill arr_answers from an array, and every other type fills
 * answer from a string. Entries in "options" become Options objects, each holding a name, an id
 * and a list of child ids.
 */
package calnonex.android.act_orientation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Update_Question {
    public String header, question, description, form_id, _id;
    public int question_type,weightage;
    public ArrayList<String> arr_answers;
    public String answer;
    public boolean isMandatory, isConditional, hasParent;
    public ArrayList<Options> options;
    public boolean hasOptions;

    // for validations
    public boolean isValidation;
    public int datatype;
    public int min_limit;
    public int max_limit;
    public boolean isSpecCharAllowed;

    /**
     * Options is an inner class, so it is created through a question instance, as the constructor
     * below does.
     */
    public class Options {
        public String name, _id;
        public ArrayList<String> child_ids;

        Options(JSONObject jsonObject) {
            try {
                this.name = jsonObject.getString("name");
            } catch (JSONException e) {
                name = "N/A";
            }

            try {
                // The id sits under "$id" inside a nested "_id" object. If either is missing, the
                // id is empty.
                this._id = jsonObject.getJSONObject("_id").getString("$id");
            } catch (JSONException e) {
                _id = "";
            }

            // child_ids is non-null once construction finishes. Entries that aren't strings are
            // skipped, and a missing array leaves the list empty.
            try {
                child_ids= new ArrayList<>();
                JSONArray child_ids = jsonObject.getJSONArray("child_ids");
                for (int i = 0; i < child_ids.length(); i++) {
                    try {
                        this.child_ids.add((String) child_ids.get(i));
                    } catch (JSONException | ClassCastException e) {
                    }
                }
            } catch (JSONException e) {
            }

        }

    }


    public Update_Question(JSONObject jsonObject) {

        try {
            // header has no fallback and stays null if the key is missing.
            this.header = jsonObject.getString("header");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.question = jsonObject.getString("question");
        } catch (JSONException e) {
            question = "N/A";
        }

        try {
            this.description = jsonObject.getString("description");
        } catch (JSONException e) {
            description = "";
        }
        try {
            this.form_id = jsonObject.getString("form_id");
        } catch (JSONException e) {
            form_id = "";
        }
        try {
            this._id = jsonObject.getString("_id");
        } catch (JSONException e) {
            _id = "";
        }

        try {
            // question_type may arrive as a numeric string or as a number. "3" is parsed first,
            // and if that fails getInt is tried. If both fail, the type stays 0, which falls to
            // the default answer case below.
            this.question_type = Integer.parseInt(jsonObject.getString("question_type"));

        } catch (JSONException | NumberFormatException e) {
            try {
                this.question_type = jsonObject.getInt("question_type");

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        try {
            // weightage stays 0 when it is missing or not numeric.
            this.weightage = jsonObject.getInt("weightage");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // Both are reset before the switch, so a failed read leaves an empty answer and list
            // rather than null.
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
                    // For multi-select answers each element must be a string. A non-string element
                    // or a missing array ends the read, keeping any elements already added.
                    JSONArray selectedOptionsArray = jsonObject.getJSONArray("answer");
                    for (int i = 0; i < selectedOptionsArray.length(); i++) {
                        arr_answers.add((String) selectedOptionsArray.get(i));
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
                case 9:
                    answer = jsonObject.getString("answer");
                    break;

                case 10:
                    answer = jsonObject.getString("answer");
                    break;
                case 11:
                    answer = jsonObject.getString("answer");
                    break;
                case 13:
                    answer = jsonObject.getString("answer");
                    break;
                case 14:
                    JSONArray selectedOptionsArray1 = jsonObject.getJSONArray("answer");
                    for (int i = 0; i < selectedOptionsArray1.length(); i++) {
                        arr_answers.add((String) selectedOptionsArray1.get(i));
                    }
                    break;
                case 15:
                    answer = jsonObject.getString("answer");
                    break;
                case 16:
                    answer = jsonObject.getString("answer");
                    break;
                default:
                    answer = jsonObject.getString("answer");
                    break;
            }
            // The literal text "null" is stored as an empty answer.
            if (answer.equals("null")) {
                answer = "";
            }

        } catch (Exception e) {
        }

        try {
            // Missing flags default to false.
            this.isMandatory = jsonObject.getBoolean("isMandatory");
        } catch (JSONException e) {
            isMandatory = false;
        }

        try {
            this.isConditional = jsonObject.getBoolean("isConditional");
        } catch (JSONException e) {
            isConditional = false;
            e.printStackTrace();
        }

        try {
            this.hasParent = jsonObject.getBoolean("hasParent");
        } catch (JSONException e) {
            hasParent = false;
            e.printStackTrace();
        }
        try {
            // If the key is absent, the options list stays null.
            JSONArray options = jsonObject.getJSONArray("options");

            this.options = new ArrayList<>();
            for (int i = 0; i < options.length(); i++) {
                try {
                    this.options.add(new Options((JSONObject) options.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // hasOptions is true only when the "options" array holds a readable option. It stays
            // false when the key is absent.
            if (this.options.size() > 0) {
                hasOptions = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // for validation values
        try {
            // A missing isValidation means no validation. The datatype and limits then stay 0 and
            // isSpecCharAllowed stays false.
            this.isValidation = jsonObject.getBoolean("isValidation");
            if (isValidation) {
                try {
                    // Each value is tried as a numeric string, then as a number. If the number
                    // read also fails, its exception reaches the outer catch, which sets
                    // isValidation to false and skips the remaining fields. For example, a missing
                    // "min_limit" leaves max_limit at 0.
                    this.datatype = Integer.parseInt(jsonObject.getString("datatype"));

                } catch (Exception e) {
                    this.datatype = jsonObject.getInt("datatype");
                    e.printStackTrace();

                }
                try {
                    this.min_limit = Integer.parseInt(jsonObject.getString("min_limit"));

                } catch (Exception e) {
                    this.min_limit = jsonObject.getInt("min_limit");
                    e.printStackTrace();

                }
                try {
                    this.max_limit = Integer.parseInt(jsonObject.getString("max_limit"));
                } catch (Exception e) {
                    this.max_limit = jsonObject.getInt("max_limit");
                    e.printStackTrace();

                }
                try {
                    this.isSpecCharAllowed = jsonObject.getBoolean("isSpecCharAllowed");
                } catch (Exception e) {
                    // When validation is on but this flag is missing, special characters are
                    // allowed.
                    this.isSpecCharAllowed = true;
                    e.printStackTrace();

                }

            }
        } catch (JSONException e) {
            isValidation = false;
        }
    }
}
