package calnonex.android.act_lnd;

import java.util.ArrayList;

/**
 * One question of a training feedback form as QuestionLayout shows it: its text, type (0 to 6),
 * options with the child questions each one opens, the given answer (arr_answers for checkbox
 * answers) and the validation limits.
 */
public class Lnd_Question {
    String question, description, answer;
    int question_type;
    ArrayList<String> arr_answers;
    boolean isMandatory, hasOptions;
    ArrayList<Options> options;

    // for validations
    boolean isValidation, isSpecCharAllowed;
    int datatype, min_limit, max_limit;

    class Options {
        String name, _id;
        ArrayList<String> child_ids;
    }
}
