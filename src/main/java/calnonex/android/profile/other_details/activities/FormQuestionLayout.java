/*
 * Builds the on-screen input for one form question and later reads the user's answer back out of
 * it. A caller calls generateFormFromQuestion, which stores the question and inflates a page. It
 * then picks a widget by question_type: 1 text, 2 radio, 3 checkbox, 4 spinner, 5 date, 6 time.
 * Picking an option clears sub_questions and asks the QuestionChildHandler to render that option's
 * child question ids there. The child ids of any prefilled answer are gathered in
 * answered_Options. getQuestionAnswer depends on q, checkBoxes and date, which are set while
 * building, so it works only after generateFormFromQuestion.
 */
package calnonex.android.profile.other_details.activities;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import calnonex.android.R;
import calnonex.android.act_timesheet.TimeChanged;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.MySpinner;
import calnonex.android.profile.change_management.AlphaNumericInputFilter;

/**
 * Holds the question page that generateFormFromQuestion adds as a child, plus the state needed to
 * read its answer back.
 */
public class FormQuestionLayout extends LinearLayout {


    Context myContext;
    LinearLayout sub_questions;
    /**
     * Child question ids belonging to prefilled answers; recreated on each
     * generateFormFromQuestion call and filled by the radio, checkbox and spinner builders.
     */
    ArrayList<String> answered_Options;
    Form_Question q;
    /**
     * Stays empty when the question has no text; it never carries the mandatory star.
     */
    String question_title = "";
    QuestionChildHandler handler;
    LayoutInflater inflater;
    /**
     * Parallel to q.options by index, so getQuestionAnswer and getUnionOptions can map a checked
     * box back to its option.
     */
    ArrayList<CheckBox> checkBoxes;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Shared by the date and time types: it shows the placeholder until a value is picked, and
     * getQuestionAnswer reads it for both types.
     */
    TextView date;
    /**
     * Seeded with the current time and overwritten by DateListener, so the date picker reopens at
     * the last chosen date.
     */
    Time startTime;
    TimeChanged timeChanged;
    /**
     * Placeholder texts; getQuestionAnswer compares the field text against them to tell whether
     * anything was picked.
     */
    private String selectDate = "";
    private String selectTime = "";
    Calendar calendar1 = Calendar.getInstance();
    Calendar calendar2 = Calendar.getInstance();
    /**
     * Fragment tag under which the date picker dialog is shown.
     */
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";

    /**
     * Each of the three view constructors does the same setup, because the inflater must exist
     * before getQuestionView runs.
     */
    public FormQuestionLayout(Context context) {
        super(context);
        myContext = context;
        // Loaded from resources so the answer check compares against exactly the localized text
        // the field displays.
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FormQuestionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FormQuestionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each call appends another page to this layout, so it is meant to be called once per
     * instance.
     */
    public void generateFormFromQuestion(Form_Question question, QuestionChildHandler questionChildHandler)
    {
        this.q = question;
        // Reset before building, because the option builders append child ids to it.
        answered_Options = new ArrayList<>();
        this.addView(getQuestionView(questionChildHandler));
    }

    /**
     * Inflates the page, fills the title and description, and hands the options container to the
     * builder matching q.question_type.
     */
    ViewGroup getQuestionView(QuestionChildHandler questionChildHandler) {
        this.handler = questionChildHandler;

        // Inflated with a null root, so the layout params have to be set explicitly on the next
        // line.
        ViewGroup baseSurveyPage = (ViewGroup) inflater.inflate(R.layout.request_leave_question, null);
        baseSurveyPage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView title = (TextView) baseSurveyPage.findViewById(R.id.title);
        TextView desc = (TextView) baseSurveyPage.findViewById(R.id.description);

        sub_questions = (LinearLayout) baseSurveyPage.findViewById(R.id.sub_questions);

        if (!Constants.TextUtils_isEmpty(q.question)) {
            title.setText(q.question);
            // The star marks a mandatory question for the user only; question_title keeps the text
            // without it.
            if(q.isMandatory){
                title.append("*");
            }
            question_title = q.question;
        }

        if (!Constants.TextUtils_isEmpty(q.description))
            desc.setText(q.description);
        else
            desc.setVisibility(View.GONE);


        LinearLayout questions_options = (LinearLayout) baseSurveyPage.findViewById(R.id.questions_options);
        // Types 2 to 4 build nothing when hasOptions is false, and any unknown type also leaves
        // questions_options empty, so getQuestionAnswer then returns an empty list.
        switch (q.question_type) {
            case 1:
                case1_addEditTextView(questions_options, sub_questions);
                break;
            case 2:
                if (q.hasOptions)
                    case2_addRadioOptions(questions_options, sub_questions, q.options);
                break;
            case 3:
                if (q.hasOptions)
                    case3_addCheckBoxOptions(questions_options, sub_questions, q.options);
                break;
            case 4:
                if (q.hasOptions)
                    case4_addSpinnerOptions(questions_options, sub_questions, q.options);
                break;
            case 5:
                case5_addDatePickerOptions(questions_options, sub_questions);
                break;
            case 6:
                case6_addTimePickerOptions(questions_options, sub_questions);
                break;
        }

        return baseSurveyPage;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public LinearLayout getSub_questionsLayout() {
        return sub_questions;
    }

    /**
     * Returns the live list, so callers see later changes and their own edits change it.
     */
    public ArrayList<String> getAnswered_Options() {
        return answered_Options;
    }

    /**
     * This method checks whether the question is mandatory and the user has not responded then null is returned
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer() {
        // Returns an empty list when no widget was built and null when a mandatory question has no
        // answer. Otherwise it returns key/value pairs keyed by q.slug; the radio type instead
        // uses "question_" followed by this view's tag.
        ArrayList<Class_KEY_Value> answers = new ArrayList<>();
        // Looked up within this layout's own subtree, so it finds the container of the page this
        // instance inflated.
        LinearLayout questions_options = (LinearLayout) findViewById(R.id.questions_options);
        if (questions_options.getChildCount() == 0)
            return answers;
        switch (q.question_type) {
            case 1:  //Edit text - text
                // The builder added the edit text as the only child, so child 0 is it.
                EditText et = (EditText) questions_options.getChildAt(0);
                    if (q.isMandatory && et.getText().toString().length() <= 0)
                        return null;
                    if (et.getText().toString().length() > 0)
                        answers.add(new Class_KEY_Value(q.slug, et.getText().toString()));
                break;
            case 2: //Radio
                RadioGroup radioGroup = (RadioGroup) questions_options.getChildAt(0);
                // Returns -1 when nothing is checked. The buttons were given ids equal to their
                // index, so id 0 is a real choice, hence the >= 0 test.
                int id = radioGroup.getCheckedRadioButtonId();
                if(id >= 0) {
                    // The child index equals the position in q.options, because the buttons were
                    // added in option order.
                    int pos = radioGroup.indexOfChild(findViewById(id));
                    answers.add(new Class_KEY_Value("question_" + getTag(), q.options.get(pos)._id));
                }   else {
                    if (q.isMandatory)
                        return null;
                }
                break;
            case 3: //CheckBox
                JSONArray options = new JSONArray();
                // For example, with options A, B and C where A and C are checked, the value
                // becomes a JSON array holding A's and C's ids.
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked())
                        options.put(q.options.get(i)._id);
                }


                // The pair is added before the mandatory check, so an optional question with
                // nothing checked sends the text "[]".
                answers.add(new Class_KEY_Value(q.slug, options.toString()));

                if (q.isMandatory && options.length() == 0) {
                    return null;
                }
                break;
            case 4: //Spinner
                MySpinner spinner = (MySpinner) questions_options.getChildAt(0);

                int selected_pos = spinner.getSelectedPos();


                // A negative selected position is treated as no choice made.
                if (q.isMandatory && selected_pos < 0) {
                    return null;
                }

                if (selected_pos >= 0)
                answers.add(new Class_KEY_Value(q.slug, q.options.get(selected_pos)._id));
                break;
            case 5: //DatePicker
                // Text still equal to the placeholder means no date was picked; an optional
                // unanswered date sends an empty string.
                String selected_date = date.getText().toString();
                if (q.isMandatory && selected_date.equals(selectDate)){
                    return null;
                }
                    answers.add(new Class_KEY_Value(q.slug, selected_date.equals(selectDate) ? "" : selected_date));

                break;
            case 6: //TimePicker
                // Reads the same shared field as the date type, now holding the time text or its
                // placeholder.
                String selected_Time = date.getText().toString();
                if (q.isMandatory && selected_Time.equals(selectTime))
                    return null;
                    answers.add(new Class_KEY_Value(q.slug, selected_Time.equals(selectTime) ? "" : selected_Time));
                break;
        }
        return answers;
    }


    /**
     * Adds a single edit text, prefilled from q.answer, whose hint, input type and filters depend
     * on q.datatype when q.isValidation is set.
     */
    public void case1_addEditTextView(LinearLayout questions_options, LinearLayout sub_questions) {
        AppCompatEditText editText = new AppCompatEditText(myContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(params);
        editText.setPadding(20, 20, 20, 20);
        questions_options.addView(editText);
        if (!Constants.TextUtils_isEmpty(q.answer))
            editText.setText(q.answer);

        // The limits only go into the hint text for types 1 and 2. Only type 3 enforces a length,
        // through a LengthFilter when max_limit is above zero.
        if (q.isValidation){
            switch (q.datatype){
                case 1: //text
                    if (q.isSpecCharAllowed)
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_special_chars), q.min_limit, q.max_limit)));
                    else
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_out_special_chars), q.min_limit, q.max_limit)));
                    break;
                case 2: // Number
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_integers), q.min_limit, q.max_limit)));
                    // Restricts the keyboard to digits; the text type adds no filter at all.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_alphanumeric), q.min_limit, q.max_limit)));
                    // A list is used so the length filter is appended only when needed; with
                    // max_limit 0 just the alphanumeric filter applies.
                    List list = new ArrayList();
                    list.add(0, new AlphaNumericInputFilter.ANInputFilter());
                    if (q.max_limit > 0)
                        list.add(1,new InputFilter.LengthFilter(q.max_limit));
                    InputFilter[] inputFilters = (InputFilter[]) list.toArray(new InputFilter[list.size()]);
                    editText.setFilters(inputFilters);
                    break;
            }
        }
    }


    /**
     * Builds one radio button per option inside a vertical RadioGroup and shows the chosen
     * option's children below.
     */
    public void case2_addRadioOptions(LinearLayout questions_options,
                                      LinearLayout sub_questions,
                                      ArrayList<Form_Question.Options> options
    ) {
        // q.answer holds the _id of the previously chosen option.
        boolean isAnswered = !Constants.TextUtils_isEmpty(q.answer);

        RadioGroup rg = new RadioGroup(myContext);
        rg.setOrientation(RadioGroup.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rg.setLayoutParams(params);

        for (int i = 0; i < options.size(); i++) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(myContext);
            // Id and tag are both the index, so the checked id in the listener doubles as a
            // position in options.
            radioButton.setId(i);
            radioButton.setText("" + options.get(i).name);
            radioButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            radioButton.setPadding(20, 20, 20, 20);
            radioButton.setTag(i);
            if (isAnswered) {
                if (options.get(i)._id.equals(q.answer)) {
                    radioButton.setChecked(true);
                    // The listener is attached after this loop, so pre-checking does not call the
                    // handler; the caller gets these child ids through getAnswered_Options.
                    answered_Options.addAll(options.get(i).child_ids);
                }
            }
            rg.addView(radioButton);
        }


        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int radioBtnPos) {

                // The previous option's children are cleared first; an option with no children
                // just leaves the area empty.
                sub_questions.removeAllViews();
                if (options.get(radioBtnPos).child_ids != null && options.get(radioBtnPos).child_ids.size() > 0)
                    handler.showQuestionViews(sub_questions, options.get(((int) group.getChildAt(radioBtnPos).getTag())).child_ids);

            }
        });
        questions_options.addView(rg);
    }


    /**
     * Builds one checkbox per option; any change shows the union of the children of all checked
     * boxes.
     */
    public void case3_addCheckBoxOptions(LinearLayout questions_options,
                                         LinearLayout sub_questions,
                                         ArrayList<Form_Question.Options> options
    ) {

        checkBoxes = new ArrayList<>();
        ArrayList<String> tempOptions = new ArrayList<>();
        // arr_answers holds the ids of previously chosen options.
        boolean isAnswered = q.arr_answers.size() > 0;
        for (int i = 0; i < options.size(); i++) {
            AppCompatCheckBox checkBox = new AppCompatCheckBox(myContext);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            checkBox.setLayoutParams(params);
            checkBox.setPadding(20, 20, 20, 20);
            checkBox.setText("" + options.get(i).name);
            checkBox.setTag(i);
            if (isAnswered) {
                for (int j = 0; j < q.arr_answers.size(); j++) {
                    if (q.arr_answers.get(j).equals(options.get(i)._id)) {
                        // Children of each pre-checked option are gathered; duplicates are removed
                        // once the loop ends.
                        tempOptions.addAll(options.get(i).child_ids);
                        checkBox.setChecked(true);
                        break;
                    }
                }

            }
            checkBoxes.add(checkBox);
            // Added after setChecked, so the prefill does not call the handler; each later toggle
            // rebuilds the whole sub-question area.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    sub_questions.removeAllViews();
                    handler.showQuestionViews(sub_questions, getUnionOptions(checkBoxes, options));
                }
            });
            questions_options.addView(checkBox);
        }
        answered_Options.addAll(getUnionOptionfromArraylist(tempOptions));
    }

    /**
     * Removes duplicates in place through a HashSet and returns the same list. The order follows
     * the set's iteration, not the input: ["x","y","x"] becomes x and y in some order.
     */
    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> options) {
        HashSet<String> hs = new HashSet<>();
        hs.addAll(options);
        options.clear();
        options.addAll(hs);
        return options;
    }

    /**
     * For example, if box 0 has children [a,b] and box 2 has [b,c], and both are checked, the
     * result holds a, b and c once each.
     */
    private ArrayList<String> getUnionOptions(ArrayList<CheckBox> checkBoxes, ArrayList<Form_Question.Options> options) {
        ArrayList<String> child_ids = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                child_ids.addAll(options.get(((int) checkBoxes.get(i).getTag())).child_ids);
            }
        }
        return getUnionOptionfromArraylist(child_ids);
    }


    /**
     * Builds a spinner over the options, prefilled from q.answer, that shows the chosen option's
     * children.
     */
    public void case4_addSpinnerOptions(LinearLayout questions_options,
                                        LinearLayout sub_questions,
                                        ArrayList<Form_Question.Options> options
    ) {
        MySpinner spinner = new MySpinner(myContext);
        boolean isAnswered = !Constants.TextUtils_isEmpty(q.answer);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        spinner.setLayoutParams(params);

        Question_type_3_Adapter adapter = new Question_type_3_Adapter(myContext, options);
        spinner.setAdapter(adapter);

        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                sub_questions.removeAllViews();
                // The position is stored on the spinner so getQuestionAnswer can read it back.
                spinner.setSelectedPos(pos);
                handler.showQuestionViews(sub_questions, options.get(pos).child_ids);
            }
        });


        // Matches the saved _id against every option and sets both the position and the shown
        // text. The loop does not stop at a match, so with duplicate ids the last match is shown
        // and every match adds its children.
        if (isAnswered) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i)._id.equals(q.answer)) {
                    answered_Options.addAll(options.get(i).child_ids);
                    spinner.setSelectedPos(i);
                    spinner.setText(options.get(i).name);
                }
            }
        }

        questions_options.addView(spinner);
    }

    /**
     * Implemented by the caller, which renders the questions for the given ids into the supplied
     * container.
     */
    public interface QuestionChildHandler {
        /**
         * The handler which displays the sub question
         */
        void showQuestionViews(LinearLayout layout, ArrayList<String> sub_child_ids);
    }


    /**
     * Adds a date field which shows the DatePicker dialog when clicked.
     */
    public void case5_addDatePickerOptions(LinearLayout layout, LinearLayout sub_questions) {

        // Replaces the shared date field, which getQuestionAnswer reads for this type.
        date = new TextView(myContext);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        date.setLayoutParams(params);
        Calendar calendar = Calendar.getInstance();
        startTime = new Time();
        startTime.set(calendar.getTimeInMillis());
        date.setOnClickListener(new DateClickListener(startTime));
        date.setText(selectDate);

        // A saved answer replaces the placeholder and is returned unchanged by getQuestionAnswer
        // unless the user picks a new date.
        if (!Constants.TextUtils_isEmpty(q.answer)) {
            date.setText(q.answer);
        }


        layout.addView(date);
    }

    /**
     * On click listener for date field,shows date picker
     */
    private class DateClickListener implements View.OnClickListener {
        /**
         * Holds the same startTime instance that DateListener writes to, so each new dialog opens
         * at the last picked date.
         */
        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener dateListener = new DateListener(v);

            // Closes any dialog still open from an earlier click so two pickers never stack.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(dateListener, mTime.year, mTime.month,
                    mTime.monthDay);

            // Limits the picker to the years 1970 to 2036.
            mDatePickerDialog.setYearRange(1970, 2036);

            // Showing the dialog needs a FragmentActivity context; with any other context the
            // error is logged and no picker appears.
            try {
                FragmentManager fm = ((FragmentActivity)myContext).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }

    }

    /**
     * Listens for an event from the date picker to set the date in the date field
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View view) {
            mView = view;
        }

        /**
         * Stores the picked values in startTime and writes the formatted text into the shared date
         * field.
         */
        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = day;
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
            // normalize(true) returns epoch milliseconds, which SimpleDateFormat formats with the
            // Constants.DD_MM_YYYY pattern in the US locale.
            String date1 = sdf.format(startTime.normalize(true));
            date.setText(date1);
        }
    }

    /**
     * Adds a time field that opens a 24-hour TimePickerDialog when tapped and writes the chosen
     * time into the shared field.
     */
    public void case6_addTimePickerOptions(final LinearLayout layout, LinearLayout sub_questions) {

        date = new TextView(myContext);
        final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        date.setLayoutParams(params);
        Calendar mcurrentTime = Calendar.getInstance();
        // Captured once when the field is built, so the dialog always opens at that time rather
        // than the last picked one.
        final int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        final int minute = mcurrentTime.get(Calendar.MINUTE);
        date.setText(selectTime);
        date.setTag(q.question);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TimePickerDialog timePickerDialog = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Zero-padded to two digits each, so 9 and 5 become "09:05".
                        date.setText( String.format(Locale.US,"%02d", selectedHour) + ":" + String.format(Locale.US,"%02d", selectedMinute));
                    }
                },hour, minute, true);//Yes 24 hour time
                timePickerDialog.setTitle(getResources().getString(R.string.select_time));
                timePickerDialog.show();

            }
        });

        // A saved answer replaces the placeholder and is returned as is unless a new time is
        // picked.
        if (!Constants.TextUtils_isEmpty(q.answer))
            date.setText(q.answer);

        layout.addView(date);
    }

}
