/*
 * Builds one question of a pre-join form as a view and later reads the user's answer back from it.
 * generateFormFromQuestion stores the question model, inflates a row and fills its option area
 * through one caseN builder chosen by question_type: text, radio, checkbox, spinner, date, time or
 * nested child questions. Picking an option clears sub_questions and asks the QuestionChildHandler
 * to show the follow-up questions for it. getQuestionAnswer, or getRepeatableQuestionAnswer for
 * questions inside a repeatable block, walks the same widgets and returns slug/value pairs, or
 * null when a mandatory question is empty. Type 7 questions recurse into their child layouts, and
 * addBlock with generateBlockView groups children into one closable repeated block.
 */
package calnonex.android.candidate_portal.activities;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.MySpinner;
import calnonex.android.profile.change_management.AlphaNumericInputFilter;

/**
 * A LinearLayout holding either one question row or one repeatable block of questions;
 * generateFormFromQuestion must run before any answer getter, because the getters read q and the
 * widgets it creates.
 */
public class PrejoinFormQuestionLayout extends LinearLayout {

    /**
     * Question model set by generateFormFromQuestion and read by every builder and answer getter;
     * it stays null until then.
     */
    PrejionForm_Question q;
    String question_title = "";
    /**
     * Assigned only for a repeatable type 7 question; generateBlockView's close button also finds
     * this button by id through the parent chain.
     */
    Button add_more;

    LinearLayout sub_questions;
    /**
     * Child question ids of the options preselected from saved answers, filled while building
     * because preselection happens before the change listeners are attached and so shows no
     * sub-questions by itself.
     */
    ArrayList<String> answered_Options;
    /**
     * One checkbox per option in option order, so index i maps to q.options.get(i); created only
     * for type 3 questions.
     */
    ArrayList<CheckBox> checkBoxes;
    /**
     * When this layout is used as a repeatable block, the question layouts of that block in the
     * order they were added; getChaildDetailsData pairs each index with a slug column.
     */
    ArrayList<PrejoinFormQuestionLayout> childQuestions = new ArrayList<>();
    /**
     * Date shared by the date click listener and DateListener: it seeds the picker and receives
     * the picked date, so a reopened picker starts at the last pick.
     */
    Time startTime;
    /**
     * Display view for both date (type 5) and time (type 6) answers; while its text still equals
     * the placeholder, the question counts as unanswered.
     */
    TextView date;
    QuestionChildHandler handler;
    PrejoinProfileFormHandler handlerRepeatable;

    /**
     * Only one date picker is kept; a new click dismisses the previous one before showing another.
     */
    private DatePickerDialog mDatePickerDialog;
    /**
     * Placeholder texts loaded in each constructor; the answer getters compare the displayed text
     * against them to tell an empty answer from a chosen one.
     */
    private String selectDate = "";
    private String selectTime = "";
    Context myContext;

    /* constants */
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    LayoutInflater inflater;

    /**
     * Every constructor loads the two placeholder strings and the inflater, which the builders
     * need before any question is generated.
     */
    public PrejoinFormQuestionLayout(Context context) {
        super(context);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PrejoinFormQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public PrejoinFormQuestionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Only records the block and sets its size; generateBlockView later adds the recorded layouts
     * to the view, so all addBlock calls must come before it.
     */
    public void addBlock(PrejoinFormQuestionLayout block){
        childQuestions.add(block);
        block.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));

    }
    /**
     * Inflates the repeatable block frame, moves every recorded child question into its content
     * area and wires the close icon to hide this block and bring back the parent's add_more
     * button.
     */
    public void generateBlockView(final PrejoinProfileFormHandler.InterfaceRepeatableBlock interfaceRepeatableBlock){
        final ViewGroup row = (ViewGroup)inflater.inflate(R.layout.prejoin_repeatableview, null);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout main_content = (LinearLayout) row.findViewById(R.id.main_content);
        ImageView close_view = (ImageView) row.findViewById(R.id.close_view);

        for (PrejoinFormQuestionLayout ques : childQuestions){
            main_content.addView(ques);
        }

        close_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's parent is this block layout, so hiding it hides the whole block;
                // getChaildDetailsData then skips it because it reads only VISIBLE blocks,
                // although the entered values stay in the widgets.
                PrejoinFormQuestionLayout view = (PrejoinFormQuestionLayout) row.getParent();
                view.setVisibility(View.GONE);
                ((View)row.getParent().getParent().getParent()).findViewById(R.id.add_more).setVisibility(VISIBLE);
                interfaceRepeatableBlock.notifyBlockHidden(true);
            }
        });
        addView(row);

    }

    /**
     * Entry point for a single question: answered_Options must be created here before
     * getQuestionView, since the radio, checkbox and spinner builders add to it.
     */
    public void generateFormFromQuestion(PrejionForm_Question q,  QuestionChildHandler handler){
        this.q = q;
        answered_Options = new ArrayList<>();
        ViewGroup row = getQuestionView(handler);
        this.addView(row);

    }

    /**
     * Stores the handler before calling any builder so that option listeners created there can
     * reach it later.
     */
    ViewGroup getQuestionView(final QuestionChildHandler handler){
        this.handler = handler;
        /** Create a new row to be added. */
        final ViewGroup row = (ViewGroup)inflater.inflate(R.layout.prejoin_form_question, null);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView title = (TextView) row.findViewById(R.id.title);
        TextView description = (TextView) row.findViewById(R.id.description);
        sub_questions = (LinearLayout) row.findViewById(R.id.sub_questions);
        if (!Constants.TextUtils_isEmpty(q.question)){
            title.setText(q.question);
            // The asterisk only marks the title on screen; question_title keeps the plain text
            // used in "please fill" messages.
            if (q.isMandatory ){
                title.append("*");
            }
            question_title = q.question;
        }
        if (!Constants.TextUtils_isEmpty(q.description)){
            description.setText(q.description);
        }else{
            description.setVisibility(GONE);
        }
        LinearLayout questions_options = (LinearLayout) row.findViewById(R.id.questions_options);
        // A type outside 1 to 7, or an option type with hasOptions false, leaves the options area
        // empty, and the answer getters then return an empty list even for a mandatory question.
        switch(q.question_type){
            case 1: // Text type
                case1_addEditTextView(questions_options, sub_questions);
                break;
            case 2: // Single Select Radio Button type
                if (q.hasOptions) {
                    case2_addRadioOptions(questions_options, sub_questions, q.options);
                }
                break;
            case 3: // Multi-Select CheckBox type
                if (q.hasOptions){
                    case3_addCheckBoxOptions(questions_options, sub_questions, q.options);
                }
                break;
            case 4: // Single Select Spinner type
                if (q.hasOptions){
                    case4_addSpinnerOptions(questions_options, sub_questions, q.options);
                }
                break;
            case 5: // Date type
                case5_addDatePickerOptions(questions_options, sub_questions);
                break;
            case 6: // Time type
                case6_addTimePickerOptions(questions_options, sub_questions);
                break;
            case 7: //child details type
                case7_addChildDetails(questions_options);
                break;
        }
        return row;
    }

    public String getQuestion_title(){
        return question_title;
    }

    public LinearLayout getSub_questionsLayout(){
        return sub_questions;
    }

    public ArrayList<String> getAnswered_Options(){
        return answered_Options;
    }

    /**
     * Returns an empty list when there is nothing to report, null when a mandatory question is
     * unanswered, and otherwise pairs keyed by q.slug; type 7 returns the merged answers of its
     * children.
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer(JSONObject question){
        ArrayList<Class_KEY_Value> data = new ArrayList<>();
        LinearLayout layout = (LinearLayout) findViewById(R.id.questions_options);
        // An empty options area means no widget was built, so the switch below is skipped and no
        // value is sent.
        if (layout.getChildCount() == 0) return data;
        switch (q.question_type){
            case 1: // Text type
                EditText editText = (EditText)layout.getChildAt(0);
                // Text answers are sent only when non-empty; an empty optional field adds no pair
                // at all.
                if (q.isMandatory && editText.getText().toString().length() <= 0) return null; /* Condition to check if question is filled or not if it is mandatory */
                if (editText.getText().toString().length() > 0) /* Condition to store the value to data only if question is filled */
                    data.add(new Class_KEY_Value(q.slug,editText.getText().toString()));
                break;
            case 2: // Single Select Radio Button type
                RadioGroup radioGroup = (RadioGroup)layout.getChildAt(0);
                int radioButtonID = radioGroup.getCheckedRadioButtonId();
                if (radioButtonID>=0){
                    // Radio ids were set to option indexes, so the checked id finds the button and
                    // its position selects the option, e.g. the third button has id 2 and sends
                    // q.options.get(2)._id.
                    View radioButton = findViewById(radioButtonID);
                    data.add(new Class_KEY_Value(q.slug,q.options.get(radioGroup.indexOfChild(radioButton))._id));
                }else if (q.isMandatory) return null; /* Condition to check if question is filled or not if it is mandatory */
                break;
            case 3: // Multi-Select CheckBox type
                // Collects the ids of checked options into a JSON array, e.g. ["a","c"]; the pair
                // is added before the mandatory check, so an optional question with nothing
                // checked still sends "[]".
                JSONArray array = new JSONArray();
                for (int i=0; i<checkBoxes.size(); i++){
                    if (checkBoxes.get(i).isChecked())
                        array.put(q.options.get(i)._id);
                }
                data.add(new Class_KEY_Value(q.slug,array.toString()));
                if (q.isMandatory && array.length() == 0 ) return null; /* Condition to check if question is filled or not if it is mandatory */
                break;
            case 4: // Single Select Spinner type
                 // Any exception while reading the spinner is only logged, leaving this question
                 // with no pair instead of failing the whole form.
                 try{
                    MySpinner spinner_JobPosition= (MySpinner)layout.getChildAt(0);
                    int pos_sel = spinner_JobPosition.getSelectedPos();
                    if (q.isMandatory && pos_sel < 0) return null; /* Condition to check if question is filled or not if it is mandatory */
                    if (pos_sel >=0){
                        data.add(new Class_KEY_Value(q.slug, q.options.get(pos_sel)._id));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 5: // Date type
                String Stgetdate= date.getText().toString();
                if (q.isMandatory && Stgetdate.equals(selectDate)) return null; /* Condition to check if question is filled or not if it is mandatory */
                // An unchanged placeholder is sent as an empty string for optional date questions;
                // otherwise the text is sent as formatted by DateListener or as restored from the
                // saved answer.
                data.add(new Class_KEY_Value(q.slug,Stgetdate.equals(selectDate)?"":Stgetdate));
                break;
            case 6: // Time type
                String Stgettime= date.getText().toString();
                if (q.isMandatory && Stgettime.equals(selectTime)) return null; /* Condition to check if question is filled or not if it is mandatory */
                data.add(new Class_KEY_Value(q.slug,Stgettime.equals(selectTime)?"":Stgettime));
                break;
            case 7: //child details type
                // Passes the caller's JSON object through so checkbox children can write real JSON
                // arrays into it directly.
                return getChaildDetailsData(question);
        }
        return data;
    }

    /**
     * Same rules as getQuestionAnswer, but every pair is keyed by the supplied slug, so the same
     * child question in different repeated blocks gets a distinct key.
     */
    public ArrayList<Class_KEY_Value> getRepeatableQuestionAnswer(JSONObject question,String slug){
        ArrayList<Class_KEY_Value> data = new ArrayList<>();
        LinearLayout layout = (LinearLayout) findViewById(R.id.questions_options);
        if (layout.getChildCount() == 0) return data;
        switch (q.question_type){
            case 1: // Text type
                EditText editText = (EditText)layout.getChildAt(0);
                if (q.isMandatory && editText.getText().toString().length() <= 0) return null; /* Condition to check if question is filled or not if it is mandatory */
                if (editText.getText().toString().length() > 0) /* Condition to store the value to data only if question is filled */
                    data.add(new Class_KEY_Value(slug,editText.getText().toString()));
                break;
            case 2: // Single Select Radio Button type
                RadioGroup radioGroup = (RadioGroup)layout.getChildAt(0);
                int radioButtonID = radioGroup.getCheckedRadioButtonId();
                if (radioButtonID>=0){
                    View radioButton = findViewById(radioButtonID);
                    data.add(new Class_KEY_Value(slug,q.options.get(radioGroup.indexOfChild(radioButton))._id));
                }else if (q.isMandatory) return null; /* Condition to check if question is filled or not if it is mandatory */
                break;
            case 3: // Multi-Select CheckBox type

                JSONArray array = new JSONArray();
                for (int i=0; i<checkBoxes.size(); i++){
                    if (checkBoxes.get(i).isChecked())
                        array.put(q.options.get(i)._id);
                }
                data.add(new Class_KEY_Value(slug,array.toString()));
                if (q.isMandatory && array.length() == 0 ) return null; /* Condition to check if question is filled or not if it is mandatory */
                break;
            case 4: // Single Select Spinner type
                 try{
                    MySpinner spinner_JobPosition= (MySpinner)layout.getChildAt(0);
                    int pos_sel = spinner_JobPosition.getSelectedPos();
                    if (q.isMandatory && pos_sel < 0) return null; /* Condition to check if question is filled or not if it is mandatory */
                    if (pos_sel >=0){
                        data.add(new Class_KEY_Value(slug, q.options.get(pos_sel)._id));
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
            case 5: // Date type
                String Stgetdate= date.getText().toString();
                if (q.isMandatory && Stgetdate.equals(selectDate)) return null; /* Condition to check if question is filled or not if it is mandatory */
                data.add(new Class_KEY_Value(slug,Stgetdate.equals(selectDate)?"":Stgetdate));
                break;
            case 6: // Time type
                String getStgettime= date.getText().toString();
                if (q.isMandatory && getStgettime.equals(selectTime)) return null; /* Condition to check if question is filled or not if it is mandatory */
                data.add(new Class_KEY_Value(slug,getStgettime.equals(selectTime)?"":getStgettime));
                break;
            case 7: //child details type
                return getChaildDetailsData(question);
        }
        return data;
    }


    /**
     * Collects the answers of a type 7 question's children; any child returning null shows a
     * "please fill" toast naming that child and aborts with null, which the caller treats as
     * unanswered.
     */
    private ArrayList<Class_KEY_Value> getChaildDetailsData(JSONObject question) {

        ArrayList<Class_KEY_Value> data = new ArrayList<>();
        // For repeatable questions q.childQuestions are block layouts, each holding the block's
        // own question layouts in childQuestions.
        if (q.is_repeatable){
            int slugIndex = -1;
            for (int index = 0 ; index< q.childQuestions.size(); index++){
                if (q.childQuestions.get(index).getVisibility() == View.VISIBLE){
                    // slugIndex counts only visible blocks, so the nth visible block uses slug row
                    // n; with blocks 0 and 2 visible and 1 hidden, block 2 uses
                    // repeatable_slugs.get(1).
                    slugIndex++;
                    ArrayList<PrejoinFormQuestionLayout> questions = q.childQuestions.get(index).childQuestions;
                    for (int childIndex = 0; childIndex < questions.size(); childIndex++){
                        String slug = q.repeatable_slugs.get(slugIndex).get(childIndex);
                        ArrayList<Class_KEY_Value> repeatableAnswer = questions.get(childIndex).getRepeatableQuestionAnswer(question, slug);
                        if (repeatableAnswer == null){
                            Constants.Toast(getContext(),myContext.getString(R.string.please_fill)+" : "+questions.get(childIndex).getQuestion_title());
                            return null;
                        }else{
                            // Checkbox answers are parsed from their "[...]" text and put into the
                            // JSON object under their key as a JSONArray rather than a string, so
                            // they never appear in the returned list.
                            if (questions.get(childIndex).q.question_type == 3){
                                try {
                                    Class_KEY_Value keyValue = repeatableAnswer.get(0);
                                    JSONArray array = new JSONArray(keyValue.getVal());
                                    question.put(keyValue.getKey(), array);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // Every non-checkbox answer goes into the returned list in child
                                // order.
                                mergeJSON(data, repeatableAnswer);
                            }
                        }
                    }
                }
            }
        }
        else{
            /*Not a repeatable Block*/
            for (int i = 0; i < q.childQuestions.size(); i++){
                // In a plain group each child question is answered under its own slug; the
                // checkbox and error handling match the repeatable branch.
                ArrayList<Class_KEY_Value> ques_data = q.childQuestions.get(i).getQuestionAnswer(question);
                if (ques_data == null) {Constants.Toast(getContext(),myContext.getString(R.string.please_fill)+" : "+q.childQuestions.get(i).getQuestion_title());return null;}
                else {
                    if (q.childQuestions.get(i).q.question_type == 3){
                        try {
                            Class_KEY_Value keyValue = ques_data.get(0);
                            JSONArray array = new JSONArray(keyValue.getVal());
                            question.put(keyValue.getKey(), array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        mergeJSON(data, ques_data);
                    }
                }
            }
        }
        return data;
    }
        /**
         * Appends in order without removing duplicate keys.
         */
        private void mergeJSON(ArrayList<Class_KEY_Value> data, ArrayList<Class_KEY_Value> ques_data){
        data.addAll(ques_data);
    }

    /**
     * Builds a single edit field prefilled with the saved answer; getQuestionAnswer expects it to
     * be the first child of the options area.
     */
    public void case1_addEditTextView(LinearLayout layout1, LinearLayout sub_questions){
        AppCompatEditText editText = new AppCompatEditText(myContext);
        editText.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
        editText.setPadding(10, 10, 10, 20);
        layout1.addView(editText);
        if (!Constants.TextUtils_isEmpty(q.answer))
            editText.setText(q.answer);

        /* validation Condition */
        if (q.isValidation){
            switch (q.datatype) {
                case 1:
                if (q.isSpecCharAllowed){
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_special_chars), q.min_limit, q.max_limit)));
                }else {
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_out_special_chars), q.min_limit, q.max_limit)));
                }
                break;
                case 2:
                editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_integers), q.min_limit, q.max_limit)));
                // Datatype 2 switches to a numeric keyboard in addition to the hint.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
                case 3:
                editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_alphanumeric), q.min_limit, q.max_limit)));
                // The alphanumeric filter is added first and the length filter only when max_limit
                // is positive, so a zero limit means no length cap.
                ArrayList<InputFilter> filters = new ArrayList<>();
                filters.add(0,new AlphaNumericInputFilter.ANInputFilter());
                if (q.max_limit>0)
                    filters.add(1,new InputFilter.LengthFilter(q.max_limit));
                editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
                break;
            }
        }
    }

    /**
     * Builds a radio group whose buttons use the option index as both id and tag; the button
     * matching the first saved answer is checked and its child question ids are recorded in
     * answered_Options.
     */
    public void case2_addRadioOptions(LinearLayout layout1, final LinearLayout sub_questions, final ArrayList<PrejionForm_Question.Options> options){
        // Only the first entry of arr_answers is used for a single-choice question.
        boolean isAnswered = q.arr_answers.size()>0;
        RadioGroup radio = new RadioGroup(myContext);
        radio.setOrientation(LinearLayout.VERTICAL);
        radio.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
        for (int i = 0 ; i < options.size(); i++){
            AppCompatRadioButton rdioButton = new AppCompatRadioButton(myContext);
            rdioButton.setId(i);
            rdioButton.setText(""+options.get(i).name);
            rdioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            rdioButton.setPadding(10, 10, 10, 20);
            rdioButton.setTag(i);
            if (isAnswered && options.get(i)._id.equals(q.arr_answers.get(0))) {
                rdioButton.setChecked(true);
                answered_Options.addAll(options.get(i).child_ids);
            }
            radio.addView(rdioButton);
        }
        // The listener is attached after preselection, so restoring a saved answer does not
        // trigger it; each later change clears sub_questions and, if the chosen option has child
        // ids, asks the handler to show them.
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                /* Remove all Sub Views */
                sub_questions.removeAllViews();
                if (options.get(checkedId).child_ids == null || options.get(checkedId).child_ids.size()<=0){
                }
                /* Add child question layouts when option has child questions */
                else{
                    // Because ids equal indexes, checkedId indexes the options directly and the
                    // button's tag resolves to the same index.
                    if (handler != null) handler.showQuestionViews(sub_questions, options.get((Integer) group.getChildAt(checkedId).getTag()).child_ids);
                }
            }
        });
        layout1.addView(radio);
    }

    /**
     * Builds one checkbox per option, checks those whose id appears in arr_answers and records the
     * union of their child ids; any toggle clears sub_questions and asks the handler to show the
     * union for all checked boxes.
     */
    public void case3_addCheckBoxOptions(LinearLayout layout1, final LinearLayout sub_questions, final ArrayList<PrejionForm_Question.Options> options){
        checkBoxes = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        boolean isAnswered = q.arr_answers.size()>0;
        for (int i=0;i<options.size();i++){
            AppCompatCheckBox cb = new AppCompatCheckBox(myContext);
            cb.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
            cb.setPadding(10, 10, 10, 20);
            cb.setText(""+options.get(i).name);
            cb.setTag(i);
            if (isAnswered){
                for (int ii=0;ii<q.arr_answers.size();ii++){
                    if (q.arr_answers.get(ii).equals(options.get(i)._id)){
                        ids.addAll(options.get(i).child_ids);
                        cb.setChecked(true);
                        break;
                    }
                }
            }

            checkBoxes.add(cb);
            // Attached after setChecked, so preselection does not fire it.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    sub_questions.removeAllViews();
                    if (handler != null) handler.showQuestionViews(sub_questions, getUnionOptions(checkBoxes, options));
                }
            });
            layout1.addView(cb);
        }
        answered_Options.addAll(getUnionOptionfromArraylist(ids));

    }

    /**
     * Removes duplicates in place through a HashSet and returns the same list, so order is not
     * kept; [a, b, a] becomes a and b in any order.
     */
    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> ids){
        Set<String> set = new HashSet<>();
        set.addAll(ids);
        ids.clear();
        ids.addAll(set);
        return ids;
    }

    /**
     * The checkbox tag holds the option index, so each checked box adds its option's child ids
     * before duplicates are removed.
     */
    private ArrayList<String> getUnionOptions(ArrayList<CheckBox> getChildAt, ArrayList<PrejionForm_Question.Options> options) {
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0 ; i < getChildAt.size(); i++){
            if(getChildAt.get(i).isChecked()) ids.addAll(options.get((int)getChildAt.get(i).getTag()).child_ids);
        }
        return getUnionOptionfromArraylist(ids);
    }

    /**
     * Builds a MySpinner over the options; a click stores the chosen position, which
     * getQuestionAnswer reads through getSelectedPos, and shows that option's child questions.
     */
    public void case4_addSpinnerOptions(LinearLayout layout1, final LinearLayout sub_questions, final ArrayList<PrejionForm_Question.Options> options){
        final MySpinner spinner = new MySpinner(myContext);
        // Unlike radio and checkbox, the saved answer here is read from q.answer rather than
        // arr_answers.
        boolean isAnswered = !Constants.TextUtils_isEmpty(q.answer);
        spinner.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
        spinner.setAdapter(new PrejoinQuestion_type_3_Adapter(myContext,options));
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sub_questions.removeAllViews();
                spinner.setSelectedPos(position);
                if (handler != null) handler.showQuestionViews(sub_questions, options.get(position).child_ids);
            }
        });
        if (isAnswered){
            // The loop does not stop at a match, so if several options share the saved id, all
            // their child ids are added and the last one stays selected.
            for (int i=0;i<options.size();i++){
                if (options.get(i)._id.equals(q.answer)){
                    answered_Options.addAll(options.get(i).child_ids);
                    spinner.setSelectedPos(i);
                    spinner.setText(options.get(i).name);
                }
            }
        }
        layout1.addView(spinner);
    }
    /**
     * Shows the placeholder or the saved date; startTime starts at the current date and is what
     * the picker opens on, even when a saved date is displayed.
     */
    public void case5_addDatePickerOptions(LinearLayout layout1, final LinearLayout sub_questions){
        date = new TextView(myContext);
        date.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
        Calendar cal1 = Calendar.getInstance();
        startTime = new Time();
        startTime.set(cal1.getTimeInMillis());
        // The click listener keeps the same Time object that DateListener updates, so each
        // reopening starts at the last picked date.
        date.setOnClickListener(new DateClickListener(startTime));
        date.setText(selectDate);
        if (!Constants.TextUtils_isEmpty(q.answer))
            date.setText(q.answer);
        layout1.addView(date);
    }


    /**
     * Shows the placeholder or the saved time in the shared date view; the picker is always seeded
     * with the hour and minute read here, at build time, not at click time.
     */
    public void case6_addTimePickerOptions(LinearLayout layout1, LinearLayout sub_questions){
        date = new TextView(myContext);
        date.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
        final Calendar c = Calendar.getInstance();
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);
        date.setText(selectTime);
        date.setTag(q.question);
        date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final TimePickerDialog mTimePicker;
                // The final argument true asks for a 24-hour picker.
                mTimePicker = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Zero-padded 24-hour text, e.g. hour 9 and minute 5 give "09:05";
                        // Locale.US keeps ASCII digits whatever the device language.
                        date.setText(String.format(Locale.US,
                                "%02d", selectedHour) + ":" + String.format(
                                        Locale.US,
                                        "%02d", selectedMinute));
                    }
                }, mHour, mMinute, true);
                mTimePicker.setTitle(getResources().getString(R.string.select_time));
                mTimePicker.show();
            }

        });
        if (!Constants.TextUtils_isEmpty(q.answer))
            date.setText(q.answer);
        layout1.addView(date);
    }

    /**
     * Repeatable questions get a frame with an add_more button around their blocks; plain ones add
     * their child question layouts straight into the options area.
     */
    public void case7_addChildDetails(LinearLayout questions_options){
        if (q.is_repeatable){
            final ViewGroup row = (ViewGroup)inflater.inflate(R.layout.prejoin_repeatable_parentview, null);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final LinearLayout main_content = (LinearLayout) row.findViewById(R.id.main_content);
            add_more = (Button) row.findViewById(R.id.add_more);
            add_more.setVisibility(GONE);
            for (int i = 0 ; i< q.childQuestions.size(); i++){
                View childQuestion = q.childQuestions.get(i);
                childQuestion.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
                childQuestion.setPadding(10, 10, 10, 20);
                // Only the first min_repeat blocks start visible; e.g. with min_repeat 2 and four
                // blocks, blocks 2 and 3 start hidden and add_more is shown.
                if (q.min_repeat<=i){
                    childQuestion.setVisibility(GONE);
                    add_more.setVisibility(VISIBLE);
                }
                main_content.addView(childQuestion);
            }
            add_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reveals the first hidden block in child order and hides add_more only when
                    // that block is the last child.
                    for (int i = 0 ; i<main_content.getChildCount(); i++){
                        View child = main_content.getChildAt(i);
                        if (child.getVisibility() == View.VISIBLE) continue;
                        child.setVisibility(VISIBLE);
                        if (i == main_content.getChildCount()-1) add_more.setVisibility(GONE);
                        break;
                    }
                }
            });
            questions_options.addView(row);

        }else{
            for (int i = 0 ; i< q.childQuestions.size(); i++){
                View childQuestion = q.childQuestions.get(i);
                childQuestion.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
                childQuestion.setPadding(10, 10, 10, 20);
                questions_options.addView(childQuestion);
            }
        }
    }

    public void setHandlerRepeatable(PrejoinProfileFormHandler handlerRepeatable) {
        this.handlerRepeatable = handlerRepeatable;
    }

    /**
     * Receives the picked date from the date picker, stores it in startTime and shows it in the
     * Constants.DD_MM_YYYY pattern.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View mView;

        public DateListener(View v) {
            mView = v;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month,
                              int day) {
        startTime.year = year;
        startTime.month = month;
        startTime.monthDay = day;
        SimpleDateFormat formatter = new SimpleDateFormat(
                Constants.DD_MM_YYYY,
                Locale.US);
        // normalize(true) returns the date in milliseconds, which the formatter turns into text.
        long date_get = startTime .normalize(true);
        String date_now = formatter.format(date_get);
        date.setText(date_now);
        }
    }

    /**
     * Opens a date picker seeded from the shared Time object and limited to the years 1940 to
     * 2036.
     */
    private class DateClickListener implements android.view.View.OnClickListener {

        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener listener = new DateListener(v);

            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }

            mDatePickerDialog = DatePickerDialog.newInstance(
                    listener,
                    mTime.year,
                    mTime.month,
                    mTime.monthDay);

            mDatePickerDialog.setYearRange(1940, 2036);
            // The picker is a fragment and needs the support FragmentManager; if the context is
            // not a FragmentActivity, the error is only logged and no picker appears.
            try {
                FragmentActivity activity = (FragmentActivity) myContext;
                FragmentManager fm = activity.getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp",
                        "Can't get fragment manager");
            }
        }
    }

    /**
     * Implemented by the form's owner: it receives the already-cleared sub-questions layout and
     * the child question ids whose views it should add there.
     */
    public interface QuestionChildHandler {
        void showQuestionViews(LinearLayout subQuestionsLayout, ArrayList<String> options);
    }

}
