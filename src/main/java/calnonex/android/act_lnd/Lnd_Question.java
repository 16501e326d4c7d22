package calnonex.android.act_lnd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One question of a training feedback form as QuestionLayout shows it: its text, type (0 to 6),
 * options with the child questions each one opens, the given answer (arr_answers for checkbox
 * answers) and the validation limits. Built from one entry of the form's "questions", in the
 * shape of the other feedback forms: a question with hasParent shows only under the option that
 * names it in its child_ids.
 */
public class Lnd_Question {
    String _id, question, description, answer;
    int question_type;
    ArrayList<String> arr_answers;
    boolean isMandatory, hasOptions, hasParent;
    ArrayList<Options> options;

    // for validations
    boolean isValidation, isSpecCharAllowed;
    int datatype, min_limit, max_limit;

    class Options {
        String name, _id;
        ArrayList<String> child_ids;

        Options(JSONObject option) {
            name = option.optString("name", "N/A");
            JSONObject id = option.optJSONObject("_id");
            _id = id != null ? id.optString("$id", "") : "";
            child_ids = strings(option.optJSONArray("child_ids"));
        }
    }

    Lnd_Question(JSONObject json) {
        _id = json.optString("_id", "");
        question = json.optString("question", "N/A");
        description = json.optString("description", "");
        // The type comes as a number or as its text.
        question_type = json.optInt("question_type", 0);
        arr_answers = question_type == 3 ? strings(json.optJSONArray("answer")) : new ArrayList<String>();
        answer = question_type == 3 || json.isNull("answer") ? "" : json.optString("answer", "");
        isMandatory = json.optBoolean("isMandatory", false);
        hasParent = json.optBoolean("hasParent", false);
        JSONArray all = json.optJSONArray("options");
        hasOptions = all != null;
        options = new ArrayList<>();
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.optJSONObject(i) != null) {
                options.add(new Options(all.optJSONObject(i)));
            }
        }
        isValidation = json.optBoolean("isValidation", false);
        if (isValidation) {
            datatype = json.optInt("datatype", 0);
            min_limit = json.optInt("min_limit", 0);
            max_limit = json.optInt("max_limit", 0);
            isSpecCharAllowed = json.optBoolean("isSpecCharAllowed", true);
        }
    }

    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
