/*
 * Builds one leave-request question as a view and reads its answer back. generateFormFromQuestion
 * stores the question, inflates the shared question layout and picks an input builder by
 * question_type: free text, radio group, check boxes, dropdown, date or time, each pre-filled from
 * a saved answer. Choosing an option clears the sub-question area and passes the chosen options'
 * child ids to a QuestionChildHandler, while the child ids of pre-filled answers go to
 * answered_Options instead. getQuestionAnswer later turns the current input into key/value pairs
 * keyed by the view's tag, returning null when a mandatory question is left unanswered.
 */
package calnonex.android.request_leave;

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

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.MySpinner;
import calnonex.android.profile.change_management.AlphaNumericInputFilter;

public class QuestionLayout extends LinearLayout {
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * The question being shown, set by generateFormFromQuestion, which must run before
     * getQuestionAnswer or any builder reads it.
     */
    Leave_Question q;
    Context myContext;
    /**
     * Shows the picked date or time. The date and time builders share it because a layout holds
     * only one question, and its text is compared with the placeholder strings to tell whether a
     * value was chosen.
     */
    TextView date;
    /**
     * The date the picker opens on. It starts at the current moment and each pick overwrites it,
     * so reopening the picker starts from the last chosen date.
     */
    Time startTime;
    String question_title = "";
    LinearLayout sub_questions;
    LayoutInflater inflater;
    /**
     * Filled only by the multiple-choice builder, in option order, so index i matches q.options
     * index i when answers are read.
     */
    ArrayList<CheckBox> checkBoxes;
    private DatePickerDialog mDatePickerDialog;
    private String selectDate = "",selectTime = "";
    QuestionChildHandler handler;
    /**
     * Reset on each generateFormFromQuestion call. It holds the child ids of pre-filled answers
     * only, deduplicated for check boxes, and later taps do not update it.
     */
    ArrayList<String> answered_Options;// list of answered option child id

    public QuestionLayout(Context context) {
        super(context);
        myContext = context;
        // The placeholder texts are kept so getQuestionAnswer can tell an untouched date or time
        // field from a chosen value.
        selectDate = context.getString(R.string.select_date);
        selectTime = context.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public QuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        selectDate = context.getString(R.string.select_date);
        selectTime = context.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public QuestionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        myContext = context;
        selectDate = context.getString(R.string.select_date);
        selectTime = context.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void generateFormFromQuestion(Leave_Question q, QuestionChildHandler handler) {
        this.q = q;
        answered_Options = new ArrayList<>();
        // The built view becomes a child of this layout, so later findViewById calls on this
        // layout reach its questions_options container.
        addView(getQuestionView(handler));
    }

    ViewGroup getQuestionView(final QuestionChildHandler handler) {
        this.handler = handler;
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.request_leave_question, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.description);
        sub_questions = (LinearLayout) view.findViewById(R.id.sub_questions);

        // An empty question leaves question_title as an empty string.
        if (!Constants.TextUtils_isEmpty(q.question)) {
            title.setText(q.question);
            question_title = q.question;
        }
        if (!Constants.TextUtils_isEmpty(q.description)) {
            description.setText(q.description);
        }
        LinearLayout questions_options = (LinearLayout) view.findViewById(R.id.questions_options);
        // Types 2 to 4 add nothing when there are no options, and an unknown type adds nothing.
        // Either way questions_options stays empty, so getQuestionAnswer returns an empty list.
        switch (q.question_type) {
            case 1:// free text
                case1_addEditTextView(questions_options, sub_questions);
                break;
            case 2:// single choice
                if (q.hasOptions) case2_addRadioOptions(questions_options, sub_questions, q.options);
                break;
            case 3:// multiple choice
                if (q.hasOptions)
                    case3_addCheckBoxOptions(questions_options, sub_questions, q.options);
                break;
            case 4:// dropdown
                if (q.hasOptions) case4_addSpinnerOptions(questions_options, sub_questions, q.options);
                break;
            case 5:// date
                case5_addDatePickerOptions(questions_options, sub_questions);
                break;
            case 6:// time
                case6_addTimePickerOptions(questions_options, sub_questions);
                break;
        }
        return view;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public LinearLayout getSub_questionsLayout() {
        return sub_questions;
    }

    public ArrayList<String> getAnswered_Options() {
        return answered_Options;
    }

    /**
     * Returns null when a mandatory question has no answer and an empty list when an optional one
     * has none. Otherwise it returns pairs keyed "question_" plus this view's tag. Date and time
     * answers are always added, with an empty value when the field is untouched and optional.
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer() {
        ArrayList<Class_KEY_Value> answers = new ArrayList<>();
        LinearLayout questions_options = (LinearLayout) findViewById(R.id.questions_options);
        if (questions_options.getChildCount() == 0) return answers;
        String date_str = "";
        switch (q.question_type) {
            case 1:
                EditText editText = (EditText) questions_options.getChildAt(0);
                if (q.isMandatory && editText.getText().toString().length() <= 0) {
                    return null;// mandatory text left empty
                } else if (editText.getText().toString().length() > 0)
                    answers.add(new Class_KEY_Value("question_" + getTag(), editText.getText().toString()));
                break;
            case 2:
                RadioGroup radioGroup = (RadioGroup) questions_options.getChildAt(0);
                // Ids were set to option indexes in case2_addRadioOptions, so any id from 0 up is
                // a real selection and -1 means none.
                int radid = radioGroup.getCheckedRadioButtonId();
                if (radid >= 0) {
                    // Maps the checked button back to its position in the group, which is also its
                    // index in q.options.
                    int index = radioGroup.indexOfChild(findViewById(radid));
                    answers.add(new Class_KEY_Value("question_" + getTag(), q.options.get(index)._id));
                } else {
                    if (q.isMandatory) return null;
                }
                break;
            case 3:
                // Counts only checked boxes so keys stay contiguous. With tag 17 and options 0 and
                // 2 checked, the keys are question_17[0] and question_17[1], carrying the ids of
                // options 0 and 2.
                int answerIndex = 0;
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        answers.add(new Class_KEY_Value("question_" + getTag() + "[" + answerIndex + "]", q.options.get(i)._id));
                        answerIndex++;
                    }
                }
                if (q.isMandatory && answers.size() == 0) return null;// nothing checked (mandatory)
                break;
            case 4:
                MySpinner spinner = (MySpinner) questions_options.getChildAt(0);
                // A negative position means no item has been picked.
                int spinner_index = spinner.getSelectedPos();
                if (q.isMandatory && spinner_index < 0) return null;
                else if (spinner_index >= 0)
                    answers.add(new Class_KEY_Value("question_" + getTag(), q.options.get(spinner_index)._id));
                break;
            case 5:
                date_str = date.getText().toString();
                // An unchanged placeholder counts as no date. The stored value is the displayed
                // text itself, not a parsed date.
                if (q.isMandatory && date_str.equals(selectDate)) return null;
                else answers.add(new Class_KEY_Value("question_" + getTag(),date_str.equals(selectDate) ? "" : date_str));
                break;
            case 6:
                date_str = date.getText().toString();
                if (q.isMandatory && date_str.equals(selectTime)) return null;
                else answers.add(new Class_KEY_Value("question_" + getTag(), date_str.equals(selectTime)?"":date_str));
                break;
        }

        return answers;
    }

    /**
     * Builds the free-text field, pre-filled with any saved answer. With validation on, datatype
     * picks a hint built from min_limit and max_limit. Integer also restricts the keyboard to
     * numbers, and alphanumeric installs input filters. Otherwise the limits appear only in the
     * hint.
     */
    public void case1_addEditTextView(LinearLayout questions_options, LinearLayout sub_questions) {
        AppCompatEditText editText = new AppCompatEditText(myContext);
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.setPadding(20, 20, 20, 20);
        questions_options.addView(editText);
        if (!Constants.TextUtils_isEmpty(q.answer))editText.setText(q.answer);

        if (q.isValidation) {
            switch (q.datatype) {
                case 1:// string
                    if (q.isSpecCharAllowed) {
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_special_chars), q.min_limit, q.max_limit)));
                    } else {
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_out_special_chars), q.min_limit, q.max_limit)));
                    }
                    break;
                case 2:// integer
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_integers), q.min_limit, q.max_limit)));
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:// alphanumeric
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_alphanumeric), q.min_limit, q.max_limit)));
                    ArrayList<InputFilter> tobeApplied = new ArrayList<>();
                    // setFilters replaces any existing filters, so the character filter and the
                    // optional length cap are the only ones. A max_limit of zero or less adds no
                    // cap.
                    tobeApplied.add(0, new AlphaNumericInputFilter.ANInputFilter());
                    if (q.max_limit > 0) {
                        tobeApplied.add(1, new InputFilter.LengthFilter(q.max_limit));
                    }
                    InputFilter[] filters = tobeApplied.toArray(new InputFilter[tobeApplied.size()]);
                    editText.setFilters(filters);
                    break;
            }
        }
    }

    /**
     * Builds a vertical radio group with one button per option, where each button's id and tag are
     * both its option index.
     */
    public void case2_addRadioOptions(LinearLayout questions_options, final LinearLayout sub_questions, final ArrayList<Leave_Question.Options> options) {
        boolean isPreFilledAnswer = !Constants.TextUtils_isEmpty(q.answer);
        RadioGroup rg = new RadioGroup(myContext);
        rg.setOrientation(RadioGroup.VERTICAL);
        rg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < options.size(); i++) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(myContext);
            // Using the index as the id lets the change listener and getQuestionAnswer read the id
            // as a position in options.
            radioButton.setId(i);
            radioButton.setText("" + options.get(i).name);
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            radioButton.setPadding(20, 20, 20, 20);
            radioButton.setTag(i);
            // The saved answer is matched by option id, and that option's child ids go to
            // answered_Options rather than to the handler.
            if (isPreFilledAnswer && options.get(i)._id.equals(q.answer)) {
                radioButton.setChecked(true);
                answered_Options.addAll(options.get(i).child_ids);
            }
            rg.addView(radioButton);
        }
        // The listener is attached after the loop, so checking the pre-filled button does not fire
        // it.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int i) {
                // Earlier sub-questions are cleared first, and new ones are requested only when
                // the chosen option has children.
                sub_questions.removeAllViews();
                if (options.get(i).child_ids != null && options.get(i).child_ids.size() > 0)
                    handler.showQuestionViews(sub_questions, options.get((Integer) group.getChildAt(i).getTag()).child_ids);
            }
        });
        questions_options.addView(rg);
    }

    /**
     * Builds one check box per option, tagged with its index and pre-checked when its id appears
     * in arr_answers.
     */
    public void case3_addCheckBoxOptions(LinearLayout questions_options, final LinearLayout sub_questions, final ArrayList<Leave_Question.Options> options) {
        checkBoxes = new ArrayList<>();
        ArrayList<String> preload_childs = new ArrayList<>();
        // arr_answers must not be null here, because its size is read unconditionally.
        boolean isPreFilledAnswer = q.arr_answers.size() > 0;
        for (int i = 0; i < options.size(); i++) {
            AppCompatCheckBox checkBox = new AppCompatCheckBox(myContext);
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            checkBox.setPadding(20, 20, 20, 20);
            checkBox.setText("" + options.get(i).name);
            checkBox.setTag(i);
            if (isPreFilledAnswer) {// pre-check the option if it is among the saved answers
                for (int j = 0; j < q.arr_answers.size(); j++) {
                    if (q.arr_answers.get(j).equals(options.get(i)._id)) {
                        preload_childs.addAll(options.get(i).child_ids);
                        checkBox.setChecked(true);
                        // Stops at the first match, so an option's children are added once even if
                        // its id is listed twice.
                        break;
                    }
                }
            }
            checkBoxes.add(checkBox);
            // Attached after setChecked, so pre-checking does not trigger it. Any later toggle
            // rebuilds the sub-questions from every checked box, not just the toggled one.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sub_questions.removeAllViews();
                    handler.showQuestionViews(sub_questions, getUnionOptions(checkBoxes, options));
                }
            });
            questions_options.addView(checkBox);
        }
        // Children shared by several pre-checked options are kept once.
        answered_Options.addAll(getUnionOptionfromArraylist(preload_childs));
    }

    /**
     * Removes duplicates in place through a HashSet and returns the same list. The resulting order
     * is the set's iteration order, not the input order.
     */
    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> arr) {
        HashSet<String> hashSet = new HashSet<String>();
        hashSet.addAll(arr);
        arr.clear();
        arr.addAll(hashSet);
        return arr;
    }

    /**
     * Collects the child ids of every checked box, looking up each option by the box's index tag,
     * then deduplicates. For example, children [a, b] and [b, c] give a, b and c once each.
     */
    private ArrayList<String> getUnionOptions(ArrayList<CheckBox> checkBoxes, ArrayList<Leave_Question.Options> options) {
        ArrayList<String> child_question_ids = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                child_question_ids.addAll(options.get((Integer) checkBoxes.get(i).getTag()).child_ids);
            }
        }
        return getUnionOptionfromArraylist(child_question_ids);
    }

    /**
     * Builds the dropdown with Question_type_3_Adapter over the options. Picking an item records
     * its position on the spinner, which getQuestionAnswer reads back, and shows that option's
     * children.
     */
    public void case4_addSpinnerOptions(LinearLayout questions_options, final LinearLayout sub_questions, final ArrayList<Leave_Question.Options> options) {
        final MySpinner spinner = new MySpinner(myContext);
        boolean isPreFilledAnswer = !Constants.TextUtils_isEmpty(q.answer);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        spinner.setAdapter(new Question_type_3_Adapter(myContext, options));
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sub_questions.removeAllViews();
                spinner.setSelectedPos(position);
                handler.showQuestionViews(sub_questions, options.get(position).child_ids);
            }
        });
        if (isPreFilledAnswer) {
            // The loop does not stop at a match. If several options carry the saved id, each adds
            // its children and the last one sets the selection.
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
     * Shows a tappable text field that opens the date picker. It holds the placeholder until a
     * saved answer or a pick replaces it.
     */
    public void case5_addDatePickerOptions(LinearLayout questions_options, final LinearLayout sub_questions) {
        date = new TextView(myContext);
        date.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Calendar calendar = Calendar.getInstance();
        startTime = new Time();
        startTime.set(calendar.getTimeInMillis());
        // The listener keeps this same Time object, which DateListener updates, so reopening
        // starts from the last chosen date.
        date.setOnClickListener(new DateClickListener(startTime));
        date.setText(selectDate);
        if (!Constants.TextUtils_isEmpty(q.answer)) {
            date.setText(q.answer);
        }
        questions_options.addView(date);
    }

    /**
     * Shows a tappable text field that opens a 24-hour time picker, holding the placeholder until
     * a saved answer or a pick replaces it.
     */
    public void case6_addTimePickerOptions(LinearLayout questions_options, final LinearLayout sub_questions) {
        date = new TextView(myContext);
        date.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        Calendar cal = Calendar.getInstance();
        // Captured when the view is built, so the picker always opens at that time, not at the
        // current time or the last pick.
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int min = cal.get(Calendar.MINUTE);
        date.setText(selectTime);
        date.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // Zero-padded with US digits, so hour 9 and minute 5 give 09:05.
                        date.setText(String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute));
                    }
                }, hour, min, true);
                timePickerDialog.setTitle(R.string.select_time);
                timePickerDialog.show();
            }
        });
        if (!Constants.TextUtils_isEmpty(q.answer)) {
            date.setText(q.answer);
        }
        questions_options.addView(date);
    }

    /**
     * Opens the date picker on the date held in the Time given at construction.
     */
    private class DateClickListener implements View.OnClickListener {

        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener listener = new DateListener(v);

            // Dismisses a picker still held from a previous tap, so only one is shown.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(listener, mTime.year, mTime.month,
                    mTime.monthDay);
            mDatePickerDialog.setYearRange(1970, 2036);
            try {
                // The context must be a FragmentActivity to supply the fragment manager. Otherwise
                // the cast fails, the error is logged and no picker appears.
                FragmentManager fm = ((FragmentActivity) myContext)
                        .getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }

        }
    }

    /**
     * Receives the picked date, stores it in startTime and writes it to the date field.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = day;
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
            // normalize(true) returns milliseconds, which SimpleDateFormat formats as a date using
            // the pattern in Constants.DD_MM_YYYY.
            String dateString = sdf.format(startTime.normalize(true));

            date.setText(dateString);
        }
    }

    /**
     * Callback through which option selections request child questions for the sub_questions
     * container.
     */
    public interface QuestionChildHandler {
        void showQuestionViews(LinearLayout sub_questions, ArrayList<String> child_ids);
    }
}
