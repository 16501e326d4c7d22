/*
 * Builds the input form for one question record and reads the user's answer back out of it.
 * generateFormFromQuestion stores the question, inflates a title and description frame, and, by
 * question_type, adds a text box, radio group, check boxes, a MySpinner list, or a tappable text
 * that opens a date or time picker. Choosing an option clears the sub-question area and passes the
 * chosen options' child ids to the caller's QuestionChildHandler, which fills that area.
 * getQuestionAnswer turns the current widget state into key-value pairs, or returns null when a
 * mandatory question is unanswered.
 */
package calnonex.android.profile.change_management;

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
import java.util.Set;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.MySpinner;

public class QuestionLayout extends LinearLayout {
    /**
     * Question being rendered. generateFormFromQuestion sets it, and it must run before
     * getQuestionAnswer or any case builder reads it.
     */
    Leave_Question q;
    LinearLayout sub_questions;
    /**
     * Filled only for type 3, in option order, so check box i matches q.options entry i when
     * answers are read.
     */
    ArrayList<CheckBox> checkBoxes;
    QuestionChildHandler handler;
    /**
     * Child question ids reached through a pre-filled answer. A new list is created on each
     * generateFormFromQuestion call, and the type 2, 3 and 4 builders append to it.
     */
    ArrayList<String> answered_Options;
    Context myContext;
    String question_title = "";
    LayoutInflater inflater;
    public QuestionLayout(Context context) {
        super(context);
        myContext = context;
        // Loads the placeholder texts that type 5 and 6 answers are compared with. They replace
        // the empty defaults from the field declarations, and every constructor loads them the
        // same way.
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public QuestionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public QuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void generateFormFromQuestion(Leave_Question q , QuestionChildHandler handler ) {
        this.q = q;
        answered_Options = new ArrayList<String>();
        // The answered_Options list must exist before getQuestionView runs, because the option
        // builders add pre-filled child ids to it while building.
        this.addView(getQuestionView(handler)) ;
    }

    ViewGroup getQuestionView(QuestionChildHandler handler ) {
        this.handler = handler;
        // Inflated without a parent, so the layout params are set explicitly on the next line.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.request_leave_question, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView desc = (TextView) view.findViewById(R.id.description);
        sub_questions = (LinearLayout) view.findViewById(R.id.sub_questions);
        // An empty question keeps the layout's default title, and question_title stays "".
        if (!Constants.TextUtils_isEmpty(q.question)) {
            title.setText(q.question);
            question_title = q.question;
        }
        if (!Constants.TextUtils_isEmpty(q.description)) {
            desc.setText(q.description);
            desc.setVisibility(View.VISIBLE);
        } else {
            desc.setVisibility(View.GONE);
        }
        // Every input widget goes into this container. getQuestionAnswer finds it again by id and
        // reads child 0, or the stored check boxes or date field.
        LinearLayout container = (LinearLayout) view.findViewById(R.id.questions_options);
        switch (q.question_type) {
            case 1: // text box
                case1_addEditTextView(container, sub_questions);
                break;
            case 2: // radio options
                // Types 2 to 4 add nothing when hasOptions is false. getQuestionAnswer then finds
                // an empty container and returns an empty list, even for a mandatory question.
                if (q.hasOptions)
                    this.case2_addRadioOptions(container, sub_questions, q.options);
                break;
            case 3: // check boxes
                if (q.hasOptions)
                    this.case3_addCheckBoxOptions(container, sub_questions, q.options);
                break;
            case 4: // list box
                if (q.hasOptions)
                    this.case4_addSpinnerOptions(container, sub_questions, q.options);
                break;
            case 5: // date picker
                this.case5_addDatePickerOptions(container, sub_questions);
                break;
            case 6: // time picker
                this.case6_addTimePickerOptions(container, sub_questions);
                break;
            default:
                break;
        }
        return view;
    }

    public String getQuestion_title() {
        return question_title;
    }

    /**
     * Implemented by the caller to fill the given sub-question layout with the questions whose ids
     * are listed.
     */
    public interface QuestionChildHandler {
        void showQuestionViews(LinearLayout root, ArrayList<String> questions_child_ids);
    }

    public LinearLayout getSub_questionsLayout() {
        return sub_questions;
    }

    public ArrayList<String> getAnswered_Options() {
        return answered_Options;
    }

    /**
     * Returns an empty list when nothing was built or an optional question is unanswered, and null
     * only when a mandatory question is unanswered. Keys are "question_" followed by this view's
     * tag, which the caller sets.
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer() {
        ArrayList<Class_KEY_Value> answers = new ArrayList<Class_KEY_Value>();
        LinearLayout container = (LinearLayout) findViewById(R.id.questions_options);
        if (container.getChildCount() == 0)
            return answers;
        switch (q.question_type) {
            case 1: {
                EditText editText = (EditText) container.getChildAt(0);
                // Type 1: an empty text fails a mandatory question. An empty text on an optional
                // question adds no pair.
                if (q.isMandatory && editText.getText().toString().length() <= 0)
                    return null;
                else if (editText.getText().toString().length() > 0)
                    answers.add(new Class_KEY_Value("question_" + getTag(), editText.getText().toString()));
                break;
            }
            case 2: {
                RadioGroup group = (RadioGroup) container.getChildAt(0);
                int selectedRadioButtonIndex = group.getCheckedRadioButtonId();
                // Radio ids were set to option indexes, and indexOfChild turns the checked button
                // back into its position in q.options to fetch that option's _id.
                if (selectedRadioButtonIndex >= 0) {
                    answers.add(new Class_KEY_Value("question_" + getTag(), q.options.get(group.indexOfChild(findViewById(selectedRadioButtonIndex)))._id));
                } else if (q.isMandatory)
                    return null;
                break;
            }

            case 3: {
                // Keys are numbered only across checked boxes. With boxes 0 and 2 checked, the
                // keys are "question_<tag>[0]" and "question_<tag>[1]", holding the ids of options
                // 0 and 2.
                int addkey = 0;
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        answers.add(new Class_KEY_Value("question_" + getTag() + "[" + addkey + "]", q.options.get(i)._id));
                        addkey++;
                    }
                }
                if (q.isMandatory && answers.size() == 0)
                    return null;
                break;
            }
            case 4: {
                MySpinner spinner = (MySpinner) container.getChildAt(0);
                // A negative position counts as no selection.
                int selectedItemIndex = spinner.getSelectedPos();
                if (q.isMandatory && selectedItemIndex < 0)
                    return null;
                else if (selectedItemIndex >= 0)
                    answers.add(new Class_KEY_Value("question_" + getTag(), q.options.get(selectedItemIndex)._id));
                break;
            }
            case 5: {
                // Types 5 and 6 both read the shared date field. A field still showing its
                // placeholder counts as unanswered and is sent as "" when the question is
                // optional.
                String Date = date.getText().toString();
                if (q.isMandatory && Date.equals(selectDate))
                    return null;
                else
                    answers.add(new Class_KEY_Value("question_" + getTag(), Date.equals(selectDate) ? "" : Date));
                break;
            }
            case 6: {
                String Date = date.getText().toString();
                if (q.isMandatory && Date.equals(selectTime))
                    return null;
                else
                    answers.add(new Class_KEY_Value("question_" + getTag(), Date.equals(selectTime) ? "" : Date));
                break;
            }
        }
        return answers;
    }

    /**
     * Type 1 builder. A stored answer pre-fills the box, and the validation settings pick the hint
     * and the input restrictions.
     */
    public void case1_addEditTextView(LinearLayout container, LinearLayout sub_questions) {
        AppCompatEditText editText = new AppCompatEditText(myContext);
        editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setPadding(20, 20, 20, 20);
        container.addView(editText);
        if (!Constants.TextUtils_isEmpty(q.answer))
            editText.setText(q.answer);
        if (q.isValidation)
            switch (q.datatype) {
                // Limits appear in the hint only. Apart from the numeric input type, no filter
                // enforces them here.
                case 2: { // integers
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_integers), q.min_limit, q.max_limit)));
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                }
                case 1: // text, with or without special characters
                    if (q.isSpecCharAllowed) {
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_special_chars), q.min_limit, q.max_limit)));
                    } else {
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_out_special_chars), q.min_limit, q.max_limit)));
                    }
                    break;
                case 3: { // alphanumeric only
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_alphanumeric), q.min_limit, q.max_limit)));
                    ArrayList<InputFilter> arr = new ArrayList<>();
                    // The alphanumeric filter always comes first. A length filter is added only
                    // when max_limit is positive, so a max_limit of 0 means no length cap.
                    arr.add(0, new AlphaNumericInputFilter.ANInputFilter());
                    if (q.max_limit > 0)
                        arr.add(1, new InputFilter.LengthFilter(q.max_limit));
                    editText.setFilters(arr.toArray(new InputFilter[arr.size()]));
                    break;
                }
            }
    }

    public void case2_addRadioOptions(LinearLayout container, LinearLayout sub_questions, final ArrayList<Leave_Question.Options> options) {
        // Type 2 builder. It builds one radio button per option and checks the one whose _id
        // equals the stored answer, recording that option's child ids.
        boolean isAnswered = !Constants.TextUtils_isEmpty(q.answer);
        RadioGroup group = new RadioGroup(myContext);
        group.setOrientation(RadioGroup.VERTICAL);
        group.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < options.size(); i++) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(myContext);
            // The id equals the option index, which lets the change listener and getQuestionAnswer
            // map the checked id straight back into options.
            radioButton.setId(i);
            radioButton.setText(options.get(i).name + "");
            radioButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            radioButton.setPadding(20, 20, 20, 20);
            radioButton.setTag(i);
            if (isAnswered && options.get(i)._id.equals(q.answer)) {
                radioButton.setChecked(true);
                answered_Options.addAll(options.get(i).child_ids);
            }
            group.addView(radioButton);
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioG, int arg1) {
                // Sub-questions of the previous choice are always removed first. The handler is
                // only called when the new option has children.
                sub_questions.removeAllViews();
                if (options.get(arg1).child_ids != null && options.get(arg1).child_ids.size() > 0)
                    handler.showQuestionViews(sub_questions, options.get((Integer) radioG.getChildAt(arg1).getTag()).child_ids);
            }
        });
        container.addView(group);
    }

    /**
     * Type 3 builder. Boxes whose option _id appears in q.arr_answers start checked, and the union
     * of their child ids, without duplicates, goes into answered_Options.
     */
    public void case3_addCheckBoxOptions(LinearLayout container, LinearLayout sub_questions, final ArrayList<Leave_Question.Options> options) {
        checkBoxes = new ArrayList<>();
        ArrayList<String> unionOption = new ArrayList<>();
        boolean isAnswered = q.arr_answers.size() > 0;
        for (int i = 0; i < options.size(); i++) {
            AppCompatCheckBox checkBox = new AppCompatCheckBox(myContext);
            checkBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            checkBox.setPadding(20, 20, 20, 20);
            checkBox.setText(options.get(i).name + "");
            checkBox.setTag(i);
            if (isAnswered)
                for (int l = 0; l < q.arr_answers.size(); l++) {
                    if (q.arr_answers.get(l).equals(options.get(i)._id)) {
                        unionOption.addAll(options.get(i).child_ids);
                        checkBox.setChecked(true);
                        break;
                    }
                }
            checkBoxes.add(checkBox);
            // Any toggle rebuilds the sub-question area from scratch, using the children of all
            // boxes checked at that moment rather than just the toggled one.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                                                        sub_questions.removeAllViews();
                                                        handler.showQuestionViews(sub_questions, getUnionOptions(checkBoxes, options));
                                                    }
                                                }
            );
            container.addView(checkBox);
        }
        answered_Options.addAll(getUnionOptionfromArraylist(unionOption));
    }

    /**
     * Removes duplicate ids from the given list in place.
     *
     * @param List ids, possibly repeated
     * @return the same list with unique ids
     */
    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> List) {
        // The HashSet drops repeats, so the returned order follows the set's iteration and not the
        // order of the input.
        Set<String> set = new HashSet<String>();
        set.addAll(List);
        List.clear();
        List.addAll(set);
        return List;
    }

    /**
     * The tag holds each box's option index, which picks the matching option's child ids.
     */
    private ArrayList<String> getUnionOptions(ArrayList<CheckBox> checkBoxes, ArrayList<Leave_Question.Options> options) {
        ArrayList<String> unionOption = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++)
            if (checkBoxes.get(i).isChecked())
                unionOption.addAll(options.get((Integer) checkBoxes.get(i).getTag()).child_ids);
        return getUnionOptionfromArraylist(unionOption);
    }

    /**
     * Type 4 builder. The adapter shows option names, and a click records the position in the
     * spinner before asking the handler for that option's sub-questions.
     */
    public void case4_addSpinnerOptions(LinearLayout container, LinearLayout sub_questions, final ArrayList<Leave_Question.Options> options) {
        final MySpinner spinner = new MySpinner(myContext);
        boolean isAnswered = !Constants.TextUtils_isEmpty(q.answer);
        spinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spinner.setAdapter(new Question_type_3_Adapter(myContext, options));
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // Unlike the radio listener, this passes child_ids to the handler without checking
                // for null or empty.
                sub_questions.removeAllViews();
                spinner.setSelectedPos(i);
                handler.showQuestionViews(sub_questions, options.get(i).child_ids);
            }

        });
        if (isAnswered) {
            // Restores a stored answer by matching _id, setting both the selected position and the
            // visible text. A later match would overwrite an earlier one.
            for (int i = 0; i < options.size(); i++)
                if (options.get(i)._id.equals(q.answer)) {
                    answered_Options.addAll(options.get(i).child_ids);
                    spinner.setSelectedPos(i);
                    spinner.setText(options.get(i).name);
                }
        }
        container.addView(spinner);
    }

    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * Shared by the type 5 and type 6 builders. Only one of them runs per instance, so the field
     * holds whichever text view was built.
     */
    TextView date;
    /**
     * Starts at the current moment. DateClickListener and DateListener share this same object, so
     * a picked date becomes the picker's start date the next time.
     */
    Time startTime;
    private DatePickerDialog mDatePickerDialog;
    private String selectDate = "";
    private String selectTime = "";

    public void case5_addDatePickerOptions(LinearLayout container, LinearLayout sub_questions) {
        date = new TextView(myContext);
        date.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar c = Calendar.getInstance();
        startTime = new Time();
        startTime.set(c.getTimeInMillis());
        date.setOnClickListener(new DateClickListener(startTime));
        // Shows the placeholder first. A stored answer then replaces it, so getQuestionAnswer can
        // tell an untouched field from a picked one.
        date.setText(selectDate);
        if (!Constants.TextUtils_isEmpty(q.answer))
            date.setText(q.answer);
        container.addView(date);
    }

    public void case6_addTimePickerOptions(LinearLayout container, LinearLayout sub_questions) {
        date = new TextView(myContext);
        date.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar c = Calendar.getInstance();
        // Captured when the view is built, so the time picker always opens at the build time, not
        // at the time of the click.
        int currentHour = c.get(Calendar.HOUR_OF_DAY);
        int currentMinute = c.get(Calendar.MINUTE);
        date.setText(selectTime);

        date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Zero-padded 24-hour text with Locale.US digits. For example, hour 9 and
                        // minute 5 give "09:05".
                        date.setText(String.format(Locale.US, "%02d", hourOfDay) + ":" + String.format(Locale.US, "%02d", minute));
                    }
                }, currentHour, currentMinute, true);
                timePickerDialog.setTitle(getResources().getString(R.string.select_time));
                timePickerDialog.show();
            }
        });
        if (!Constants.TextUtils_isEmpty(q.answer))
            date.setText(q.answer);
        container.addView(date);
    }

    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            // The picked values are written into the shared startTime. normalize(true) returns
            // milliseconds, which the formatter turns into text using Constants.DD_MM_YYYY.
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = day;
            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
            String dateString = sdf.format(startTime.normalize(true));
            date.setText(dateString);
        }

    }

    private class DateClickListener implements OnClickListener {

        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener listener = new DateListener(v);
            // Any picker still open from an earlier tap is dismissed, so only one date dialog is
            // shown at a time.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(listener, mTime.year, mTime.month,
                    mTime.monthDay);
            mDatePickerDialog.setYearRange(1970, 2036);
            // The dialog needs a support FragmentManager. If the context is not a
            // FragmentActivity, the cast fails, the error is logged, and no picker appears.
            try {
                FragmentManager fm = ((FragmentActivity) myContext).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }
}
