/*
 * Builds the view for one timesheet form question and reads its answer back. The constructors load
 * the "select date" and "select time" placeholder strings and a layout inflater.
 * generateFormFromQuestion inflates a title and description layout and fills its options container
 * with a text field, radio group, check boxes, spinner, date field or time field, chosen by
 * question_type. When the user picks an option, the sub-question container is cleared and the
 * picked option's child ids go to QuestionChildHandler, which draws the follow-up questions.
 * Answers that were already saved only collect their child ids into answered_Options.
 * getQuestionAnswer turns the widgets back into slug/value pairs and returns null when a mandatory
 * question is unanswered.
 */
package calnonex.android.act_timesheet.activities;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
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

import org.json.JSONArray;

import calnonex.android.R;
import calnonex.android.act_timesheet.TimeChanged;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.MySpinner;
import calnonex.android.profile.change_management.AlphaNumericInputFilter;

/**
 * One instance holds exactly one question: generateFormFromQuestion sets q, which
 * getQuestionAnswer needs, so that call must come first.
 */
public class TimesheetQuestionLayout extends LinearLayout {
    /**
     * Callback that fills a sub-question container with views for the given option child ids; it
     * is called each time a selection changes.
     */
    public interface QuestionChildHandler {
        void showQuestionViews(LinearLayout subQuestions, ArrayList<String> option_ids);
    }
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    Context myContext;
    Timesheet_Question q;
    /**
     * Child ids of options that were pre-selected from saved answers, collected while the inputs
     * are built; it is reset on each generateFormFromQuestion call.
     */
    ArrayList<String> answered_Options;
    /**
     * Shared by the date and time variants: it holds whichever text view the last case5 or case6
     * call created, and getQuestionAnswer reads from it.
     */
    TextView date;
    /**
     * Stays empty when the question text is empty.
     */
    String question_title = "";

    QuestionChildHandler handler;
    LinearLayout sub_questions;
    /**
     * Only set for check-box questions; index i matches q.options index i because one box is added
     * per option, in order.
     */
    ArrayList<CheckBox> checkBoxes;
    /**
     * Date the date picker opens on; DateListener overwrites its fields, so the next opening
     * starts from the last chosen date.
     */
    Time startTime;
    private String selectDate = "";
    private String selectTime = "";
    LayoutInflater inflater;
    /**
     * Kept in a field so that a second tap can dismiss the dialog that is already open before a
     * new one is shown.
     */
    private DatePickerDialog mDatePickerDialog;
    /**
     * Fallback text for date questions that have no saved answer.
     */
    String entryDate;
    /**
     * calendar1 is passed to the date picker as its minimum and calendar2 as its maximum; both
     * hold the construction time until setMinMax changes them.
     */
    Calendar calendar1 = Calendar.getInstance();
    Calendar calendar2 = Calendar.getInstance();
    /**
     * Optional; without it, times chosen in the picker are dropped.
     */
    TimeChanged timeChanged;
    public TimesheetQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public TimesheetQuestionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Programmatic constructor; todayDate becomes the default text for date questions that have no
     * saved answer.
     */
    public TimesheetQuestionLayout(Context context, String todayDate) {
        super(context);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        entryDate = todayDate;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Stores the question before building views, because every case method reads q and fills
     * answered_Options.
     */
    public void generateFormFromQuestion(Timesheet_Question q, QuestionChildHandler handler) {
        this.q = q;
        answered_Options = new ArrayList<>();
        addView(getQuestionView(handler));
    }

    /**
     * The handler is stored in a field because the option listeners call it later, when the user
     * makes a selection.
     */
    ViewGroup getQuestionView(final QuestionChildHandler handler) {
        this.handler = handler;
        final ViewGroup questionView = (ViewGroup) inflater.inflate(R.layout.request_leave_question, null);
        questionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView title = (TextView) questionView.findViewById(R.id.title);
        TextView description = (TextView) questionView.findViewById(R.id.description);
        sub_questions = (LinearLayout) questionView.findViewById(R.id.sub_questions);
        // An empty question leaves the inflated title unchanged and question_title empty.
        if (!Constants.TextUtils_isEmpty(q.question)) {
            title.setText(q.question);
            // An asterisk appended to the title marks a mandatory question.
            if (q.isMandatory)
                title.append("*");
            question_title = q.question;
        }
        if (!Constants.TextUtils_isEmpty(q.description)) {
            description.setText(q.description);
        } else {
            description.setVisibility(GONE);
        }
        LinearLayout questions_options = (LinearLayout) questionView.findViewById(R.id.questions_options);
        // Types 2 to 4 add nothing when hasOptions is false, and unknown types add nothing;
        // getQuestionAnswer then returns an empty list.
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
            default:
                break;
        }
        // For this slug the question is wrapped in a vertical layout with a switch and starts
        // hidden; turning the switch on shows it. The hidden inputs are still children of this
        // layout, so getQuestionAnswer still reads them. slug must be non-null here.
        if (q.slug.equals("timesheet_end_date")) {
            questionView.setVisibility(GONE);
            ViewGroup v = new LinearLayout(getContext());
            ((LinearLayout) v).setOrientation(VERTICAL);
            v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            Switch sw = new Switch(getContext());
            sw.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            sw.setPadding(10, 0, 10, 10);
            sw.setText(getResources().getString(R.string.repeat));
            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        questionView.setVisibility(VISIBLE);
                    else
                        questionView.setVisibility(GONE);
                }
            });
            v.addView(sw);
            v.addView(questionView);
            return v;
        }
        return questionView;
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
     * Returns a list of slug/value pairs, an empty list when nothing was answered, or null when
     * validation fails.
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer() {
        ArrayList<Class_KEY_Value> arrayList = new ArrayList<>();
        // Looks up the options container that getQuestionView inflated inside this layout.
        LinearLayout question = findViewById(R.id.questions_options);
        if (question.getChildCount() == 0)
            return arrayList;
        switch (q.question_type) {
            case 1:
                EditText et = (EditText) question.getChildAt(0);
                // A mandatory empty field fails; an optional empty field adds no pair.
                if (q.isMandatory && et.getText().toString().length() <= 0)
                    return null; //validation failed
                else if (et.getText().toString().length() > 0)
                    arrayList.add(new Class_KEY_Value(q.slug, et.getText().toString()));
                break;

            case 2:
                RadioGroup radioGroup = (RadioGroup) question.getChildAt(0);
                // Button ids equal the option indices (see case2), so -1 means nothing is checked.
                // For example, checking the third button gives id 2 and the pair uses
                // q.options.get(2)._id.
                int selectedOptionId = radioGroup.getCheckedRadioButtonId();
                if (selectedOptionId >= 0) {
                    View rb = findViewById(selectedOptionId);
                    int pos = radioGroup.indexOfChild(rb);
                    arrayList.add(new Class_KEY_Value(q.slug, q.options.get(pos)._id));
                } else if (q.isMandatory)
                    return null; //validation failed
                break;
            case 3:
                JSONArray jArr = new JSONArray();
                // Collects the _id of each checked box into a JSON array, for example ["a","c"].
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        jArr.put(q.options.get(i)._id);
                    }
                }
                // The pair is added even when nothing is checked, as "[]", unless the question is
                // mandatory, in which case null is returned below.
                arrayList.add(new Class_KEY_Value(q.slug, jArr.toString()));
                if (q.isMandatory && jArr.length() == 0) {
                    return null;  //validation failed
                }
                break;
            case 4:
                MySpinner spinner = (MySpinner) question.getChildAt(0);
                // The position comes from MySpinner's selectedPos, which the item click listener
                // or a saved answer sets; a negative value means no choice.
                int selectedPos = spinner.getSelectedPos();
                if (q.isMandatory && selectedPos < 0) {
                    return null;  //validation failed
                } else if (selectedPos >= 0) {
                    arrayList.add(new Class_KEY_Value(q.slug, q.options.get(selectedPos)._id));
                }
                break;
            case 5:

                // When the field still shows the placeholder, no date was picked; that is sent as
                // an empty string, or fails validation if the question is mandatory.
                String strDate = date.getText().toString();
                if (q.isMandatory && strDate.equals(selectDate)) {
                    return null;    //validation failed
                }
                arrayList.add(new Class_KEY_Value(q.slug, strDate.equals(selectDate) ? "" : strDate));

                break;
            case 6:
                // Reads the shared text view, which case6 created for time questions; placeholder
                // text is sent as an empty string.
                String strTime = date.getText().toString();
                if (q.isMandatory && Constants.TextUtils_isEmpty(strTime)) {
                    return null; //validation failed
                }
                arrayList.add(new Class_KEY_Value(q.slug, strTime.equals(selectTime) ? "" : strTime));

                break;
        }
        return arrayList;
    }

    /**
     * Pre-fills any saved answer. When validation is on, the datatype decides the hint and input
     * rules. The min/max limits appear only in the hint, except that datatype 3 also caps the
     * length.
     */
    public void case1_addEditTextView(LinearLayout questions_options, LinearLayout subQuestion) {
        EditText editText = new AppCompatEditText(myContext);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setPadding(20, 20, 20, 20);
        questions_options.addView(editText);
        boolean hasAnswers = !Constants.TextUtils_isEmpty(q.answer);
        if (hasAnswers) {
            editText.setText(q.answer);
        }
        if (q.isValidation)
            switch (q.datatype) {
                case 1:
                    if (q.isSpecCharAllowed)
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_special_chars), q.min_limit, q.max_limit)));
                    else
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_out_special_chars), q.min_limit, q.max_limit)));
                    break;
                case 2:
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_integers), q.min_limit, q.max_limit)));
                    // Datatype 2 shows a numeric keyboard; the range is only described in the
                    // hint.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);

                    break;
                case 3:
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_alphanumeric), q.min_limit, q.max_limit)));
                    ArrayList<InputFilter> inputFilters = new ArrayList<>();
                    // Datatype 3 uses the alphanumeric filter, plus a length cap when max_limit is
                    // positive; min_limit is not enforced here.
                    inputFilters.add(0, new AlphaNumericInputFilter.ANInputFilter());
                    if (q.max_limit > 0)
                        inputFilters.add(1, new InputFilter.LengthFilter(q.max_limit));
                    editText.setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
                    break;
            }

    }

    /**
     * Builds one radio button per option. A button whose _id equals the saved answer starts
     * checked, and its child ids are recorded in answered_Options.
     */
    public void case2_addRadioOptions(LinearLayout questions_options, final LinearLayout sub_questions, final ArrayList<Timesheet_Question.Options> options) {
        boolean hasAnswers = !Constants.TextUtils_isEmpty(q.answer);
        RadioGroup radioGroup = new RadioGroup(myContext);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int index = 0; index < options.size(); index++) {
            RadioButton radioButton1 = new AppCompatRadioButton(myContext);
            // The id and the tag are both the option index, so the checked id doubles as a
            // position in options.
            radioButton1.setId(index);
            radioButton1.setText("" + options.get(index).name);
            radioButton1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            radioButton1.setPadding(20, 20, 20, 20);
            radioButton1.setTag(index);
            // The button is checked before the group listener is attached, so pre-selection never
            // triggers the handler.
            if (hasAnswers && options.get(index)._id.equals(q.answer)) {
                radioButton1.setChecked(true);
                answered_Options.addAll(options.get(index).child_ids);
            }
            radioGroup.addView(radioButton1);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each new choice clears the previous follow-ups. The handler is called only when
                // the chosen option has child ids.
                sub_questions.removeAllViews(); // remove all views of subquestions
                if (options.get(checkedId).child_ids != null && options.get(checkedId).child_ids.size() > 0) {
                    handler.showQuestionViews(sub_questions, options.get((Integer) group.getChildAt(checkedId).getTag()).child_ids);
                }
            }
        });
        questions_options.addView(radioGroup);

    }

    /**
     * Builds one check box per option and checks those whose _id appears in q.arr_answers, which
     * must be non-null. The child ids of all pre-checked options are merged without duplicates
     * into answered_Options.
     */
    public void case3_addCheckBoxOptions(LinearLayout questions_options, final LinearLayout sub_questions, final ArrayList<Timesheet_Question.Options> options) {
        checkBoxes = new ArrayList<>();
        ArrayList<String> checkbox_options_child = new ArrayList<>();
        boolean hasAnswers = (q.arr_answers.size() > 0);
        for (int index = 0; index < options.size(); index++) {
            CheckBox checkBox = new AppCompatCheckBox(myContext);
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            checkBox.setPadding(20, 20, 20, 20);
            checkBox.setText("" + options.get(index).name);
            checkBox.setTag(index);
            if (hasAnswers) {
                for (int answerIndex = 0; answerIndex < q.arr_answers.size(); answerIndex++) {

                    if (q.arr_answers.get(answerIndex).equals(options.get(index)._id)) {
                        checkbox_options_child.addAll(options.get(index).child_ids);
                        checkBox.setChecked(true);
                        break;
                    }
                }

            }
            checkBoxes.add(checkBox);
            // Attached after setChecked, so pre-checking does not fire it. Any toggle rebuilds the
            // follow-ups from the union of the child ids of all checked boxes, not just the box
            // that changed.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sub_questions.removeAllViews();
                    handler.showQuestionViews(sub_questions, getUnionOptions(checkBoxes, options));
                }
            });
            questions_options.addView(checkBox);
        }
        answered_Options.addAll(getUnionOptionfromArraylist(checkbox_options_child));
    }

    /**
     * Removes duplicates in place through a HashSet and returns the same list, whose order is then
     * whatever the set yields.
     */
    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> arrayList) {
        HashSet<String> hashSet = new HashSet<String>();
        hashSet.addAll(arrayList);
        arrayList.clear();
        arrayList.addAll(hashSet);
        return arrayList;
    }

    /**
     * Example: if options with children [x,y] and [y,z] are both checked, the result holds x, y
     * and z once each.
     */
    private ArrayList<String> getUnionOptions(ArrayList<CheckBox> checkBoxes, ArrayList<Timesheet_Question.Options> options) {
        ArrayList<String> array = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++) {

            if (checkBoxes.get(i).isChecked()) {
                array.addAll(options.get((Integer) checkBoxes.get(i).getTag()).child_ids);
            }
        }
        return getUnionOptionfromArraylist(array);
    }

    /**
     * The spinner uses Question_type_3_Adapter over the options. A click records the position on
     * the spinner so that getQuestionAnswer can read it, clears the follow-ups and shows the
     * clicked option's children.
     */
    public void case4_addSpinnerOptions(LinearLayout questions_options, final LinearLayout sub_questions, final ArrayList<Timesheet_Question.Options> options) {
        final MySpinner spinner = new MySpinner(myContext);
        boolean hasAnswers = !Constants.TextUtils_isEmpty(q.answer);
        spinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spinner.setAdapter(new Question_type_3_Adapter(myContext, options));
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sub_questions.removeAllViews(); // remove all views of subquestions
                spinner.setSelectedPos(i);
                handler.showQuestionViews(sub_questions, options.get(i).child_ids);
            }
        });
        // The loop does not stop at the first match, so if several options share the answer id,
        // the last one sets the position and text, and each adds its children.
        if (hasAnswers) {
            for (int index = 0; index < options.size(); index++) {
                if (options.get(index)._id.equals(q.answer)) {
                    answered_Options.addAll(options.get(index).child_ids);
                    spinner.setSelectedPos(index);
                    spinner.setText(options.get(index).name);
                }
            }
        }
        questions_options.addView(spinner);

    }

    /**
     * The date text starts as the placeholder, then is replaced by the saved answer or, if there
     * is none, by entryDate.
     */
    public void case5_addDatePickerOptions(LinearLayout questions_options, LinearLayout sub_questions) {
        date = new TextView(myContext);
        date.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar calendar = Calendar.getInstance();
        long min = calendar.getTimeInMillis();
        // The picker initially opens on the date this field was built.
        startTime = new Time();
        startTime.set(min);
        date.setOnClickListener(new DateClickListener(startTime));
        date.setText(selectDate);
        if (!Constants.TextUtils_isEmpty(q.answer)) {
            date.setText(q.answer);
        } else if (!Constants.TextUtils_isEmpty(entryDate)) {
            date.setText(entryDate);
        }
        questions_options.addView(date);

    }

    /**
     * The hour and minute are read once, when the field is built, so the dialog opens at that time
     * on every tap. The text is only set from a saved answer; later changes are left to the
     * TimeChanged listener.
     */
    public void case6_addTimePickerOptions(LinearLayout questions_options, LinearLayout subQuestion) {
        date = new TextView(myContext);
        date.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        date.setHint(getResources().getString(R.string.select) + " " + q.question);
        // The tag carries the question text, so the TimeChanged listener can tell which field it
        // received.
        date.setTag(q.question);
        date.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                TimePickerDialog timePickerDialog = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view1, int selectedHour, int selectedMinute) {
                        // The tapped text view is passed along together with the chosen 24-hour
                        // values.
                        if (timeChanged != null)
                            timeChanged.onTimeChanged(selectedHour, selectedMinute, view);
                    }
                }, hour, min, true);
                timePickerDialog.setTitle(getResources().getString(R.string.select) + " " + q.question);
                timePickerDialog.show();
            }
        });
        if (!Constants.TextUtils_isEmpty(q.answer)) {
            date.setText(q.answer);
        }
        questions_options.addView(date);
    }

    /**
     * Opens the date picker on the date held in mTime, which is the same object as startTime,
     * bounded by calendar1 and calendar2.
     */
    private class DateClickListener implements View.OnClickListener {
        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DatePickerDialog.OnDateSetListener callBack = new DateListener(v);
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            // The year, month and day come from the current fields of the shared startTime.
            mDatePickerDialog = DatePickerDialog.newInstance(callBack, mTime.year, mTime.month,
                    mTime.monthDay);
            mDatePickerDialog.setYearRange(1970, 2036);
            mDatePickerDialog.setMinDate(calendar1);
            mDatePickerDialog.setMaxDate(calendar2);
            // myContext must be a FragmentActivity; otherwise the cast fails, an error is logged
            // and no dialog appears.
            try {
                FragmentManager fm = ((FragmentActivity) myContext)
                        .getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }

        }
    }

    /**
     * Writes the chosen date into startTime and shows it in the date field, formatted as
     * Constants.DD_MM_YYYY in the US locale.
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
            SimpleDateFormat formate = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
            // normalize(true) recomputes the remaining fields, ignoring daylight saving, and
            // returns milliseconds, which SimpleDateFormat formats as a number.
            String s = formate.format(startTime.normalize(true));
            date.setText(s);
        }
    }

    /**
     * Both strings are parsed with Constants.DD_MM_YYYY. The first argument sets calendar1, the
     * picker's lower bound, and the second sets calendar2, its upper bound. The bounds are read on
     * every tap, so a call takes effect on the next opening.
     */
    public void setMinMax(String maxDate, String minDate) {
        long minTimeMilis = Constants.StringToTimeInMillis(minDate, Constants.DD_MM_YYYY);
        calendar1.setTimeInMillis(Constants.StringToTimeInMillis(maxDate, Constants.DD_MM_YYYY));
        // A second argument that parses to a moment after now is capped at now; for example, a
        // date next week still limits the picker to today.
        if (minTimeMilis >= Calendar.getInstance().getTimeInMillis()) {
            minTimeMilis = Calendar.getInstance().getTimeInMillis();
        }
        calendar2.setTimeInMillis(minTimeMilis);
    }
    /**
     * Must be set before a time is picked; the time dialog checks it only when a time is chosen.
     */
    public void setTimeChangedListener(TimeChanged timeChanged)
    {
        this.timeChanged = timeChanged;
    }
}
