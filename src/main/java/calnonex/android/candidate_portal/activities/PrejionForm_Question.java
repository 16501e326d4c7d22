/*
 * Builds one form question from a JSON object, falling back to a default value for each missing
 * key. It maps the server's field type onto a local question type from 1 to 7 and reads the stored
 * answer in the shape that type needs: a single string, or a list for types 2 and 3. For type 7 it
 * hands the "child_detail" array to PrejoinProfileFormHandler and wraps each parsed child question
 * in a PrejoinFormQuestionLayout held in childQuestions. Repeatable children are grouped into
 * block views that call back into this object through notifyBlockHidden. Selectable choices come
 * from "element_details" as Options.
 */
package calnonex.android.candidate_portal.activities;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;

/**
 * Implements the repeatable-block callback because type 7 blocks are built with
 * generateBlockView(this), so hiding a block reports back here.
 */
public class PrejionForm_Question implements PrejoinProfileFormHandler.InterfaceRepeatableBlock {
    /**
     * Fallback label from R.string.na, used when "name" is missing here and in Options.
     */
    String na = "";
    String question;
    String description;
    String form_id;
    String _id;
    boolean isValidation;
    int datatype;
    int max_limit;
    int min_limit;

    String slug;
    int question_type;
    String answer;
    ArrayList<String> arr_answers;
    ArrayList<Options> options;
    boolean isMandatory;

    boolean isConditional;
    boolean hasParent;
    boolean hasOptions;
    boolean isSpecCharAllowed;

    /**
     * Filled only for type 7: one entry per repeat block when repeatable, otherwise one entry per
     * child question.
     */
    ArrayList<PrejoinFormQuestionLayout> childQuestions = new ArrayList<>();
    
    boolean is_repeatable;
    int min_repeat, max_repeat;
    /**
     * Copied from the child parser and set only when the question is repeatable; otherwise it
     * stays null.
     */
    public Map<Integer, ArrayList<String>> repeatable_slugs;


    PrejionForm_Question(JSONObject jobj, Context context) {
        na = context.getString(R.string.na);
        try {
            question = jobj.getString("name");
        } catch (JSONException e) {
            question = na;
        }
        try {
            description = jobj.getString("description");
        } catch (JSONException e) {
            description = "";
        }
        try {
            form_id = jobj.getString("form_id");
        } catch (JSONException e) {
            form_id = "";
        }

        try {
            _id = jobj.getString("_id");
        } catch (JSONException e) {
            _id = "";
        }
        try {
            slug = jobj.getString("slug");
        } catch (JSONException e) {
            // Depends on _id being read first; an object with neither key gets the slug
            // "question_".
            slug = "question_" + _id;
        }

        try {
            question_type = jobj.getInt("field_type");
        } catch (JSONException e) {

            // Fallback key: its values 1 and 2 are turned into 12, so they reach the mapping below
            // as local type 4. If both keys are missing, question_type keeps its default 0, which
            // passes every later step unchanged and matches no case in the switch.
            try {
                question_type = jobj.getInt(APIConstants.REQUEST_CHANGE_MANAGEMENT_C.format_type);
                question_type = question_type == 1 ||
                        question_type == 2 ?
                        12 : question_type;
            } catch (JSONException e2) {

            }
        }

        // Map the server field type onto the local question type
        question_type =
                question_type ==
                        10 ? 2 :
                        question_type == 9 || question_type ==
                                3 ||
                                question_type == 4 ||
                                question_type == 8 ||
                                question_type == 2 ?
                                1 : question_type == 12 ?
                                4 : question_type == 11 ?
                                3 : question_type == 14 ?
                                7 : question_type;


        // Server types with no mapping above, such as 13 or 15, fall back to type 1. Values 5, 6
        // and 7 pass through unchanged.
        if (question_type > 7)
            question_type = 1;

        // Both are reset before the switch, so a missing "value" key leaves answer as "" and
        // arr_answers as an empty list. The exception jumps past the "null" check.
        try {
            arr_answers = new ArrayList<>();
            answer = "";
            switch (question_type) {
                case 4:
                    answer = jobj.getString("value");
                    break;
                case 1:
                    answer = jobj.getString("value");
                    break;

                case 6:
                    answer = jobj.getString("value");
                    break;
                case 3:
                case 2:

                    JSONArray jobj_answers_content = jobj.getJSONArray("value");


                    for (int i = 0; i < jobj_answers_content.length(); i++) {
                        // A non-string element throws ClassCastException. The outer catch stops
                        // the loop there and keeps the elements added so far.
                        arr_answers.add((String) jobj_answers_content.get(i));
                    }
                    break;

                case 5:
                    answer = jobj.getString("value");
                    break;
                case 7:

                    try {
                        // optBoolean and optInt give false and 0 for missing keys. The repeat
                        // bounds are read only for repeatable questions, so otherwise they stay 0.
                        is_repeatable = jobj.optBoolean("is_repeatable");
                        if (is_repeatable) {
                            min_repeat = jobj.optInt("min_repeat");
                            max_repeat = jobj.optInt("max_repeat");
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The child array is wrapped under "data" for the parser. If "child_detail" is
                    // missing, the wrapper stays empty.
                    JSONObject array_child = new JSONObject();
                    try {
                        array_child.put("data", jobj.getJSONArray("child_detail"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int color = context.getResources().getColor(R.color.button_light_color);
                  // One block view per entry of the parser's repeatable_questions map. Each block
                  // holds a layout for every question in that repetition, and all of them get the
                  // same left-strip colour.
                  if (is_repeatable) {
                        PrejoinProfileFormHandler responseParser =
                                new PrejoinProfileFormHandler(array_child, context,
                                        is_repeatable);
                        repeatable_slugs = responseParser.repeatable_slugs;
                        for (Map.Entry<Integer, ArrayList<PrejionForm_Question>> repeat_question : responseParser.repeatable_questions.entrySet()) {
                            ArrayList<PrejionForm_Question> questions = repeat_question.getValue();
                            PrejoinFormQuestionLayout blockView = new PrejoinFormQuestionLayout(context);
                            blockView.setOrientation(LinearLayout.VERTICAL);
                            for (int i = 0; i < questions.size(); i++) {
                                PrejoinFormQuestionLayout questionLayout = new PrejoinFormQuestionLayout(context);
                                questionLayout.generateFormFromQuestion(questions.get(i), null);
                                questionLayout.setTag(questions.get(i)._id);
                                questionLayout.findViewById(R.id.left_view).setBackgroundColor(color);

                                blockView.addBlock(questionLayout);
                            }
                            blockView.generateBlockView(this);

                            childQuestions.add(blockView);


                        }


                    } else {
                        // Non-repeatable children are added one layout per question, each tagged
                        // with its _id.
                        PrejoinProfileFormHandler responseParser =
                                new PrejoinProfileFormHandler(array_child, context);
                        for (int j = 0; j < responseParser.questions.size(); j++) {
                            PrejoinFormQuestionLayout questionLayout = new PrejoinFormQuestionLayout(context);
                            questionLayout.generateFormFromQuestion(responseParser.questions.get(j), null);

                            questionLayout.setTag(responseParser.questions.get(j)._id);
                            questionLayout.findViewById(R.id.left_view).setBackgroundColor(color);
                            childQuestions.add(questionLayout);

                        }
                    }
                    break;

            }
            // The literal text "null" is normalised to an empty answer.
            if (answer.equals("null"))
                answer = "";
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            isMandatory = jobj.getBoolean("is_mandatory");
        } catch (JSONException e) {
            isMandatory = false;
        }

        // If "element_details" is missing, options stays null and hasOptions stays false. Entries
        // that fail to parse are skipped one by one.
        try {
            JSONArray jobj_options = jobj.getJSONArray("element_details");
            options = new ArrayList<Options>();
            for (int i = 0; i < jobj_options.length(); i++) {

                try {
                    options.add(new Options(
                            (JSONObject) jobj_options.get(i)
                    ));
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
    }

    @Override
    public void notifyBlockHidden(boolean childMinSelected) {
        // Starts as "all hidden" and drops to 0 as soon as any child block is visible. For
        // example, blocks that are GONE, GONE and VISIBLE give 0, so nothing is restored.
        int hiddenCount = 1;
        for (PrejoinFormQuestionLayout i : childQuestions) {
            if (i.getVisibility() == View.VISIBLE)
                hiddenCount = 0;
        }
        // At least one block must stay visible
        if (hiddenCount == 1) {
            // When every block has been hidden, the first one is shown again and the user sees the
            // minimum-block message.
            childQuestions.get(0).setVisibility(View.VISIBLE);
            Toast.makeText(childQuestions.get(0).getContext(), childQuestions.get(0).getContext().getResources().getString(R.string.min_block_required_msg), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Inner (non-static) class, so it can read the enclosing question's na fallback.
     */
    class Options {
        String name;
        String _id;
        ArrayList<String> child_ids;

        Options(JSONObject jobj) {
            try {
                name = jobj.getString("name");
            } catch (JSONException e) {
                name = na;
            }
            try {
                // Accepts both the nested form {"_id":{"$id":...}} and a plain string _id, and
                // uses "" if neither is present.
                _id = jobj.getJSONObject("_id").getString("$id");
            } catch (JSONException e) {
                try {
                    _id = jobj.getString("_id");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    _id = "";
                }
            }

            try {
                child_ids = new ArrayList<String>();
                JSONArray jobj_child_ids = jobj.getJSONArray("child_ids");
                for (int i = 0; i < jobj_child_ids.length(); i++) {

                    try {
                        // Entries that are not strings are skipped silently. If "child_ids" is
                        // missing, the list stays empty rather than null.
                        child_ids.add((String) jobj_child_ids.get(i));
                    } catch (JSONException | ClassCastException e) {

                    }
                }
            } catch (JSONException e2) {

            }

        }

    }


}
