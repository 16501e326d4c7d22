/*
 * Builds one form question as a view tree and later reads the user's answer back as key/value
 * pairs. A caller sets read-only mode, then calls generateFormFromQuestion. That inflates the
 * question layout, fills header, title, mandatory marker, weightage and description, and picks an
 * input widget by question_type: free text, radio group, check boxes, spinner, date field or time
 * field. Choosing an option clears the sub-question container and passes the chosen options' child
 * ids to the QuestionChildHandler. Children of answers already saved are collected in
 * answered_Options instead. getQuestionAnswer reads the same widget back and returns null when a
 * mandatory answer is missing.
 */
package calnonex.android.act_exit;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.MySpinner;
import calnonex.android.request_leave.AlphaNumericInputFilter;
import calnonex.android.act_orientation.Question_type_3_Adapter;
import calnonex.android.act_orientation.Update_Question;

public class ExitQuestionLayout extends LinearLayout {

    /**
     * The open date picker, kept so that a later tap can dismiss it before showing a new one.
     */
    private DatePickerDialog mDatePickerDialog;
    /**
     * Shared by the date and time widgets: whichever builder ran last stores its text view here,
     * and getQuestionAnswer reads types 5 and 6 from it.
     */
    TextView date;
    /**
     * Date the picker opens on; it starts at the moment the date field is built and is overwritten
     * by each picked date, so reopening the picker shows the last choice.
     */
    Time startTime;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";

    /**
     * Placeholder text of an unanswered date field; getQuestionAnswer compares the field text with
     * it to tell "no answer" from a picked date.
     */
    private String selectDate = "";
    /**
     * Same role as selectDate, for the time field.
     */
    private String selectTime = "";
    /**
     * Read only while the view is built, so setReadonly must come before generateFormFromQuestion;
     * when true, inputs are disabled and the header is hidden.
     */
    boolean readonly = false;

    Context myContext;

    /**
     * One box per option in option order, so index i here matches index i in question.options.
     */
    ArrayList<CheckBox> checkBoxes;
    /**
     * Child question ids of options already chosen in the saved answer, for the caller to show;
     * recreated on each generateFormFromQuestion.
     */
    ArrayList<String> answered_Options;

    Update_Question question;
    /**
     * Holds the sub-questions of the currently chosen options; every selection change empties it
     * before redrawing.
     */
    LinearLayout mSubQuestions;
    /**
     * Stays empty when the question text is empty; for type 11 it is "Summary".
     */
    String question_title = "";
    QuestionChildHandler handler;

    LayoutInflater inflater;

    /**
     * Caches the placeholder strings and the inflater; all three constructors do the same, so the
     * view works whether built in code or from XML.
     */
    public ExitQuestionLayout(Context context) {
        super(context);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ExitQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ExitQuestionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * answered_Options must exist before getQuestionView runs, because the radio, check box and
     * spinner builders add to it while building.
     */
    public void generateFormFromQuestion(Update_Question question, QuestionChildHandler handler) {
        this.question = question;
        answered_Options = new ArrayList<>();
        addView(getQuestionView(handler));
    }

    ViewGroup getQuestionView(QuestionChildHandler handler) {
        this.handler = handler;
        // Inflated with a null root, so the XML root's layout params are dropped and the ones set
        // on the next line apply.
        ViewGroup mParentLinearLayout = (ViewGroup) inflater.inflate(R.layout.performance_form_question, null);
        mParentLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final TextView header = (TextView) mParentLinearLayout.findViewById(R.id.header);
        final TextView must = (TextView) mParentLinearLayout.findViewById(R.id.mandatory_field);
        final TextView title = (TextView) mParentLinearLayout.findViewById(R.id.title);
        final TextView weightage = (TextView) mParentLinearLayout.findViewById(R.id.weightage);
        final TextView description = (TextView) mParentLinearLayout.findViewById(R.id.description);
        final LinearLayout questions_options = (LinearLayout) mParentLinearLayout.findViewById(R.id.questions_options);
        mSubQuestions = (LinearLayout) mParentLinearLayout.findViewById(R.id.sub_questions);


        // In read-only mode the header is hidden even when the question has one.
        if (!Constants.TextUtils_isEmpty(question.header) && !readonly)
            header.setText(question.header);
        else
            header.setVisibility(GONE);

        if (!Constants.TextUtils_isEmpty(question.question)) {
            // Type 11 always shows "Summary", whatever its question text.
            title.setText(question.question_type == 11 ? "Summary" : question.question);
            question_title = question.question_type == 11 ? "Summary" : question.question;
        }


        if (question.isMandatory)
            must.setVisibility(VISIBLE);
        else
            must.setVisibility(GONE);

        // Shown only for type 10 with a positive weightage, e.g. weightage 25 gives "Weightage:
        // 25%".
        if (question.question_type == 10 && question.weightage > 0)
            weightage.setText("Weightage: " + question.weightage + "%");
        else
            weightage.setVisibility(GONE);

        // The description is rendered as HTML, so tags in it format the text rather than appear
        // literally.
        if (!Constants.TextUtils_isEmpty(question.description))
            description.setText(Html.fromHtml(question.description));
        else
            description.setVisibility(GONE);

        // An option-based type with hasOptions false adds no input, leaving questions_options
        // empty, and getQuestionAnswer then returns an empty list. Types 7, 8, 12, 13 and any
        // other unlisted number get the free text field.
        switch (question.question_type) {
            case 1:
            case 9:
            case 11:
            case 16:
                case1_addEditTextView(questions_options, mSubQuestions);
                break;

            case 2:
            case 10:
            case 15:
                if (question.hasOptions)
                    case2_addRadioOptions(questions_options, mSubQuestions, question.options);
                break;

            case 3:
            case 14:
                if (question.hasOptions)
                    case3_addCheckBoxOptions(questions_options, mSubQuestions, question.options);
                break;

            case 4:
                if (question.hasOptions)
                    case4_addSpinnerOptions(questions_options, mSubQuestions, question.options);
                break;

            case 5:
                case5_addDatePickerOptions(questions_options, mSubQuestions);
                break;

            case 6:
                case6_addTimePickerOptions(questions_options, mSubQuestions);
                break;

            default:
                case1_addEditTextView(questions_options, mSubQuestions);
                break;
        }

        return mParentLinearLayout;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public LinearLayout getSub_questionsLayout() {
        return mSubQuestions;
    }

    public ArrayList<String> getAnswered_Options() {
        return answered_Options;
    }

    /**
     * Keys are "question_" plus this view's tag. The result is an empty list when there is no
     * input, or null when a mandatory answer is missing. child_have_answer matters only for check
     * boxes: true sends one indexed key per checked option, and false sends one key holding a JSON
     * array of ids.
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer(boolean child_have_answer) {
        ArrayList<Class_KEY_Value> ans_list = new ArrayList<>();

        // findViewById searches this view's own tree, so generateFormFromQuestion must have added
        // the layout first.
        final LinearLayout questions_options = (LinearLayout) findViewById(R.id.questions_options);

        // An option question without options has no input, so there is nothing to read.
        if (questions_options.getChildCount() == 0)
            return ans_list;

        // The cases mirror the builder's switch, so each cast matches the widget the builder
        // placed as the first child; checkBoxes is only set when options existed, which the empty
        // check above guarantees.
        switch (question.question_type) {
            case 1:
            case 9:
            case 11:
            case 16:
                EditText editText = (EditText) questions_options.getChildAt(0);
                // Only an empty string counts as missing; text of spaces counts as an answer.
                if (question.isMandatory && editText.getText().toString().length() <= 0)
                    return null; // Mandatory answer missing

                if (editText.getText().toString().length() > 0)
                    ans_list.add(new Class_KEY_Value("question_" + getTag(), editText.getText().toString()));
                break;

            case 2:
            case 10:
            case 15:
                RadioGroup radioGroup = (RadioGroup) questions_options.getChildAt(0);
                // Buttons were given their option index as id, so -1 means nothing is checked and
                // the button's position in the group indexes question.options.
                int id = radioGroup.getCheckedRadioButtonId();
                if (id >= 0) {
                    int chkPos = radioGroup.indexOfChild(findViewById(id));
                    ans_list.add(new Class_KEY_Value("question_" + getTag(), question.options.get(chkPos)._id));
                } else if (question.isMandatory)
                    return null; // Mandatory answer missing
                break;

            case 3:
            case 14:
                // With tag 7 and options A, B, C where A and C are checked, this branch sends
                // question_7[0]=A's id and question_7[1]=C's id; the other branch sends a single
                // question_7 holding a JSON array of both ids.
                if (child_have_answer) {
                    int iter = 0;
                    for (int i = 0; i < checkBoxes.size(); i++) {
                        if (checkBoxes.get(i).isChecked()) {
                            ans_list.add(new Class_KEY_Value("question_" + getTag() + "[" + iter + "]", question.options.get(i)._id));
                            iter++;
                        }
                    }
                } else {
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < checkBoxes.size(); i++)
                        if (checkBoxes.get(i).isChecked())
                            array.put(question.options.get(i)._id);
                    if (question.isMandatory && array.length() == 0)
                        return null; // Mandatory answer missing
                    ans_list.add(new Class_KEY_Value("question_" + getTag(), array.toString()));
                }

                // The JSON branch always leaves one entry in ans_list, so this check only takes
                // effect in the indexed branch.
                if (question.isMandatory && ans_list.size() == 0)
                    return null; // Mandatory answer missing

                break;

            case 4:
                MySpinner spinner = (MySpinner) questions_options.getChildAt(0);
                // The position is set by an item click or by the prefilled answer; a value below 0
                // means no selection.
                int pos = spinner.getSelectedPos();
                if (question.isMandatory && pos < 0)
                    return null; // Mandatory answer missing

                if (pos >= 0)
                    ans_list.add(new Class_KEY_Value("question_" + getTag(), question.options.get(pos)._id));
                break;

            case 5:
                // The local named date is declared on the next line, so here date still refers to
                // the shared field.
                TextView text = date;
                String date = text.getText().toString();

                if (question.isMandatory && date.equals(selectDate))
                    return null; // Mandatory answer missing

                // An unanswered optional date is sent as an empty string rather than left out,
                // unlike the free text case.
                ans_list.add(new Class_KEY_Value("question_" + getTag(), date.equals(selectDate) ? "" : date));
                break;

            case 6:
                TextView text2 = this.date;
                String time = text2.getText().toString();

                if (question.isMandatory && time.equals(selectTime))
                    return null; // Mandatory answer missing

                // As with dates, an unanswered optional time is sent as an empty string.
                ans_list.add(new Class_KEY_Value("question_" + getTag(), time.equals(selectTime) ? "" : time));
                break;

            case 13:
                View mainActivity = questions_options.getChildAt(0);
                TextView attachment = (AppCompatTextView) mainActivity.findViewById(R.id.attachment);
                // The builder gives type 13 the free text field of the default case, which has no
                // attachment view, so it is read as that field.
                if (attachment != null) {
                    if (question.isMandatory && attachment.getText().toString().length() <= 0)
                        return null; // Mandatory answer missing

                    if (attachment.getText().toString().length() > 0) {
                        // With no saved answer the value sent is the attachment view's tag; with a
                        // saved answer it is the displayed text.
                        if (Constants.TextUtils_isEmpty(question.answer))
                            ans_list.add(new Class_KEY_Value("question_" + getTag(), attachment.getTag().toString()));
                        else
                            ans_list.add(new Class_KEY_Value("question_" + getTag(), attachment.getText().toString()));
                    }
                    break;
                }
            default:
                // Also serves types 7, 8, 12 and 13, which the builder gives a free text field.
                EditText editText2 = (EditText) questions_options.getChildAt(0);
                if (question.isMandatory && editText2.getText().toString().length() <= 0)
                    return null; // Mandatory answer missing

                if (editText2.getText().toString().length() > 0)
                    ans_list.add(new Class_KEY_Value("question_" + getTag(), editText2.getText().toString()));
                break;
        }

        return ans_list;
    }

    /* Free text answer */
    public void case1_addEditTextView(final LinearLayout mainActivity, final LinearLayout sub_questions) {
        // Builds the free text field, prefilled with any saved answer. Only datatype 3 caps the
        // length (via max_limit); for other datatypes the min and max appear only in the hint.
        AppCompatEditText editText = new AppCompatEditText(myContext);
        editText.setTextSize(14);
        editText.setHint(myContext.getResources().getString(R.string.type_your_answer));
        editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setBackground(getResources().getDrawable(R.drawable.edit_text_field_bg));

        // Read-only mode disables editing but still shows the saved answer.
        if (readonly)
            editText.setEnabled(false);
        mainActivity.addView(editText);


        if (!Constants.TextUtils_isEmpty(question.answer))
            editText.setText(question.answer);

        /* Validation for Question answer */
        if (question.isValidation) {
            // A datatype other than 1, 2 or 3 keeps the default hint and adds no filter.
            switch (question.datatype) {
                case 2:
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(
                            myContext.getString(R.string.integers_only)
                                    + " (" + myContext.getString(R.string.min) + " : " + question.min_limit
                                    + " , " + myContext.getString(R.string.max) + " : " + question.max_limit + ")"));
                    // TYPE_CLASS_NUMBER without signed or decimal flags gives a digits-only
                    // keyboard.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                    break;
                case 3:
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(
                            myContext.getString(R.string.alphanumeric_chars_only)
                                    + " (" + myContext.getString(R.string.min) + " : " + question.min_limit
                                    + " , " + myContext.getString(R.string.max) + " : " + question.max_limit + ")"));

                    // With max_limit 10 the filters are the alphanumeric filter followed by
                    // LengthFilter(10); with max_limit 0 only the alphanumeric filter is used.
                    // setFilters replaces any filters the field had.
                    ArrayList<InputFilter> ANumeric = new ArrayList<>();
                    ANumeric.add(0, new AlphaNumericInputFilter.ANInputFilter());
                    if (question.max_limit > 0)
                        ANumeric.add(1, new InputFilter.LengthFilter(question.max_limit));

                    editText.setFilters(ANumeric.toArray(new InputFilter[ANumeric.size()]));
                    break;

                case 1:
                    // Only the hint depends on isSpecCharAllowed; no filter is added in either
                    // branch.
                    if (question.isSpecCharAllowed) {
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(
                                myContext.getString(R.string.string_with_special_chars)
                                        + " (" + myContext.getString(R.string.min) + " : " + question.min_limit
                                        + " , " + myContext.getString(R.string.max) + " : " + question.max_limit + ")"));

                    } else {
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(
                                myContext.getString(R.string.min_max_with_out_special_chars), question.min_limit, question.max_limit)));
                    }

                    break;
            }
        }
    }


    /* Single Choice Radio Buttons */
    public void case2_addRadioOptions(final LinearLayout mainActivity, final LinearLayout sub_questions, final ArrayList<Update_Question.Options> options) {
        // True when a saved answer exists, which enables matching it against each option's _id
        // below.
        boolean checked_a = false;

        if (!Constants.TextUtils_isEmpty(question.answer))
            checked_a = true;

        final RadioGroup radioGroup = new RadioGroup(myContext);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        radioGroup.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Each button's id and tag are both its option index, so the id passed to the listener and
        // the tag both index options.
        for (int i = 0; i < options.size(); i++) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(myContext);
            radioButton.setId(i);
            radioButton.setText("" + options.get(i).name);
            radioButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            radioButton.setPadding(20, 20, 20, 20);
            radioButton.setTag(i);
            radioButton.setTextSize(14);

            // The saved choice is checked before the listener is attached, so it does not trigger
            // sub-question display; its child ids go to answered_Options for the caller instead.
            if (checked_a) {
                if (options.get(i)._id.equals(question.answer)) {
                    radioButton.setChecked(true);
                    answered_Options.addAll(options.get(i).child_ids);
                }
            }

            if (readonly)
                radioButton.setEnabled(false);

            radioGroup.addView(radioButton);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Clearing first ensures only the new choice's children remain; a choice without
                // children leaves the area empty.
                sub_questions.removeAllViews();

                if (options.get(i).child_ids != null && options.get(i).child_ids.size() > 0) {
                    int option_number = (int) radioGroup.getChildAt(i).getTag();
                    // |---> Sub Questions
                    handler.showQuestionViews(sub_questions, options.get(option_number).child_ids);
                }
            }
        });


        mainActivity.addView(radioGroup);
    }


    // Multiple Choice Check Boxes
    public void case3_addCheckBoxOptions(final LinearLayout mainActivity, final LinearLayout sub_questions, final ArrayList<Update_Question.Options> options) {
        // Rebuilt on each call; getQuestionAnswer walks it alongside question.options.
        checkBoxes = new ArrayList<>();
        final ArrayList<String> ch_list = new ArrayList<>();
        boolean checked_a = false;

        // arr_answers holds saved option ids; each box whose option id appears there starts
        // checked.
        if (question.arr_answers.size() > 0)
            checked_a = true;


        for (int i = 0; i < options.size(); i++) {
            final AppCompatCheckBox checkBox = new AppCompatCheckBox(myContext);
            checkBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            checkBox.setPadding(20, 20, 20, 20);
            checkBox.setText("" + options.get(i).name);
            checkBox.setTag(i);
            checkBox.setTextSize(14);


            // Prefilled boxes are checked before their listener is attached, so they do not fire
            // it; their children are gathered in ch_list.
            if (checked_a) {
                for (int j = 0; j < question.arr_answers.size(); j++) {
                    if (question.arr_answers.get(j).equals(options.get(i)._id)) {
                        ch_list.addAll(options.get(i).child_ids);
                        checkBox.setChecked(true);
                        break;
                    }
                }
            }
            checkBoxes.add(checkBox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Any toggle redraws from scratch with the union of all checked boxes'
                    // children. For example, A with children q1, q2 and B with q2, q3, both
                    // checked, show q1, q2 and q3 once each.
                    sub_questions.removeAllViews();
                    // |---> Sub Questions of all checked options
                    handler.showQuestionViews(sub_questions,
                            getUnionOptions(checkBoxes, options));
                }
            });

            if (readonly)
                checkBox.setEnabled(false);

            mainActivity.addView(checkBox);
        }
        // Children shared by several preselected options are reported once.
        answered_Options.addAll(getUnionOptionfromArraylist(ch_list));
    }

    // Removes duplicate entries from the list
    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> list) {
        // Empties and refills the given list through a HashSet, so the returned list is the
        // argument itself and its order follows the set, not the input.
        HashSet<String> set = new HashSet<>();
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    private ArrayList<String> getUnionOptions(ArrayList<CheckBox> check, ArrayList<Update_Question.Options> options) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < check.size(); i++) {
            if (check.get(i).isChecked()) {
                // The box's tag is its option index, set when it was created.
                list.addAll(options.get((int) check.get(i).getTag()).child_ids);
            }
        }
        return getUnionOptionfromArraylist(list);
    }

    /* Single Choice Spinner */
    public void case4_addSpinnerOptions(final LinearLayout mainActivity, final LinearLayout sub_questions, final ArrayList<Update_Question.Options> options) {
        // Builds the spinner; its selected position is kept on the spinner itself rather than in
        // this class.
        final MySpinner spinner = new MySpinner(myContext);
        spinner.setTextSize(14);
        boolean checked_a = false;

        if (!Constants.TextUtils_isEmpty(question.answer))
            checked_a = true;

        spinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Question_type_3_Adapter adapter = new Question_type_3_Adapter(myContext, options);
        spinner.setAdapter(adapter);
        // | ---> Callback on Item Selected
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sub_questions.removeAllViews();
                spinner.setSelectedPos(position);

                // |---> Sub Questions
                handler.showQuestionViews(sub_questions, options.get(position).child_ids);
            }
        });

        // Preselects the option whose _id equals the saved answer and records its children; no
        // click fires here, so showing them is left to the caller.
        if (checked_a) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i)._id.equals(question.answer)) {
                    answered_Options.addAll(options.get(i).child_ids);
                    spinner.setSelectedPos(i);
                    spinner.setText(options.get(i).name);
                }
            }
        }

        if (readonly)
            spinner.setEnabled(false);
        mainActivity.addView(spinner);
    }


    /* Date */
    public void case5_addDatePickerOptions(final LinearLayout mainActivity, final LinearLayout sub_questions) {
        // Replaces the shared date field; its text starts as the placeholder that marks an
        // unanswered date.
        date = new TextView(myContext);
        date.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        final Calendar calendar = Calendar.getInstance();
        // The picker opens on today; a saved answer changes only the text, not startTime.
        startTime = new Time();
        startTime.set(calendar.getTimeInMillis());
        date.setOnClickListener(new DateClickListener(startTime));

        date.setText(selectDate);
        date.setTextSize(14);
        if (!Constants.TextUtils_isEmpty(question.answer))
            date.setText(question.answer);

        if (readonly)
            date.setEnabled(false);
        mainActivity.addView(date);
    }


    /* Time */
    public void case6_addTimePickerOptions(final LinearLayout mainActivity, final LinearLayout sub_questions) {
        // Replaces the shared date field with a time field whose text starts as the time
        // placeholder.
        date = new TextView(myContext);
        date.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        final Calendar calendar = Calendar.getInstance();
        // Hour and minute are read once, when the field is built, and used as the picker's start
        // on every tap; day holds the minute.
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int day = calendar.get(Calendar.MINUTE);

        date.setText(selectTime);
        date.setTextSize(14);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker;
                // The true argument selects the 24-hour picker, matching the zero-padded "HH:mm"
                // text written on set, e.g. hour 9 and minute 5 give "09:05".
                mTimePicker = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int day) {
                        date.setText(String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", day));
                    }
                }, hour, day, true);
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        if (!Constants.TextUtils_isEmpty(question.answer))
            date.setText(question.answer);

        if (readonly)
            date.setEnabled(false);

        mainActivity.addView(date);
    }

    /**
     * Affects only widgets built afterwards, so it must precede generateFormFromQuestion.
     */
    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }


    /**
     * Opens the date picker at the date held in the shared startTime.
     */
    private class DateClickListener implements View.OnClickListener {

        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener mDateListener = new DateListener(v);

            // Dismisses a picker still open from an earlier tap, so only one is showing.
            if (mDatePickerDialog != null)
                mDatePickerDialog.dismiss();
            // Years outside 1970 to 2036 are not offered.
            mDatePickerDialog = DatePickerDialog.newInstance(mDateListener, mTime.year, mTime.month, mTime.monthDay);
            mDatePickerDialog.setYearRange(1970, 2036);

            FragmentManager fm;
            try {
                // The dialog is a fragment and needs the support fragment manager of an
                // AppCompatActivity; with any other context the cast fails, the error is logged
                // and no picker appears.
                fm = ((AppCompatActivity) myContext).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }


    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int monthDay) {
            // Storing the pick in startTime makes the next picker open on this date.
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = monthDay;
            // normalize(true) returns milliseconds, formatted with the Constants.DD_MM_YYYY
            // pattern in US locale so the digits are not localized.
            long long_time = startTime.normalize(true);
            SimpleDateFormat dateFormat = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
            String str_Current = dateFormat.format(long_time);
            // Writes to the shared date field, not to mView.
            date.setText(str_Current);
        }
    }


    /**
     * Implemented by the form's owner to show the given child question ids inside sub_questions;
     * it is always called just after the container was emptied, and the id list may be empty.
     */
    public interface QuestionChildHandler {
        void showQuestionViews(LinearLayout sub_questions, ArrayList<String> child_ids);
    }

}
