/*
 * Builds the on-screen form for one question from an Lnd_Question and reads the user's answer back
 * as key/value pairs. generateFormFromQuestion inflates the layout and fills the title and
 * description. It then picks one builder by question_type (0 text, 1 edit text, 2 radio, 3
 * checkboxes, 4 spinner, 5 date, 6 time), which adds an input to the options container and
 * preselects any stored answer. Choosing an option clears the sub-question container and asks the
 * QuestionChildHandler to render that option's child question ids there. getQuestionAnswer works
 * only after generateFormFromQuestion, because it reads q, the built widgets and the shared date
 * and checkBoxes fields.
 */
package calnonex.android.act_lnd;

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
import androidx.appcompat.widget.AppCompatTextView;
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

/**
 * A LinearLayout holding a single question; its own tag is the suffix of every answer key that
 * getQuestionAnswer produces.
 */
public class QuestionLayout  extends LinearLayout{

    /**
     * Set by generateFormFromQuestion; every builder and getQuestionAnswer read it, so neither
     * works before that call.
     */
    Lnd_Question q;
    LinearLayout sub_questions;
    /**
     * Child question ids of the options preselected from stored answers, gathered while building
     * so the caller can show those sub-questions at once; replaced with a new list on each
     * generateFormFromQuestion.
     */
    ArrayList<String> answered_Options;
    Context myContext;
    String question_title = "";
    LayoutInflater inflater;
    private DatePickerDialog mDatePickerDialog;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    QuestionChildHandler handler;
    /**
     * Shared by the date and time builders; it holds either the placeholder or the picked value,
     * and getQuestionAnswer reads it for types 5 and 6.
     */
    TextView date;
    /**
     * Placeholder text; getQuestionAnswer compares the shown text against it to tell that nothing
     * was picked.
     */
    private String selectDate = "";
    private String selectTime = "";
    /**
     * Kept in option order, so box i always corresponds to options.get(i).
     */
    ArrayList<CheckBox> checkBoxes;
    /**
     * Date the picker opens on; each pick overwrites it, so the next opening starts from the last
     * chosen date.
     */
    Time startTime;
    /**
     * All three constructors load the two placeholder strings and the inflater the same way,
     * before any builder can use them.
     */
    public QuestionLayout(Context context) {
        super(context);
        this.myContext = context;
        selectDate = context.getString(R.string.select_date) ;
        selectTime = context.getString(R.string.select_time) ;
        inflater =(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public QuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.myContext = context;
        selectDate = context.getString(R.string.select_date) ;
        selectTime = context.getString(R.string.select_time) ;
        inflater =(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public QuestionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.myContext = context;
        selectDate = context.getString(R.string.select_date) ;
        selectTime = context.getString(R.string.select_time) ;
        inflater =(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Stores the question, resets answered_Options, then adds the built view as a child.
     */
    public void generateFormFromQuestion(Lnd_Question lnd_question, QuestionChildHandler callBack) {
        q = lnd_question;
        answered_Options = new ArrayList<>();
        addView(getQuestionView(callBack));
    }

    /**
     * The handler saved here is the one every option listener calls later, so it must be set
     * before any option can be chosen.
     */
    ViewGroup getQuestionView(QuestionChildHandler callBack) {
        handler = callBack;
        // Inflated with no parent, so layout params are set explicitly on the next line.
        ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.request_leave_question, null);
        vg.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView title = vg.findViewById(R.id.title);
        TextView description = vg.findViewById(R.id.description);
        sub_questions = vg.findViewById(R.id.sub_questions);
        if (!Constants.TextUtils_isEmpty(q.question)) {
            title.setText(q.question);
            question_title = q.question;
        }
        // The description is shown by default and hidden when empty; type 0 always hides it.
        description.setVisibility(View.VISIBLE);
        if (!Constants.TextUtils_isEmpty(q.description)) {
            description.setText(q.description);
        } else {
            description.setVisibility(View.GONE);
        }
        LinearLayout questions_child = vg.findViewById(R.id.questions_options);
        // An unknown type adds no input. Choice types with hasOptions false add none either, and
        // getQuestionAnswer then finds no widget and returns an empty list.
        switch (q.question_type) {
            case 0:
                Case0_addTextView(questions_child, sub_questions);
                description.setVisibility(View.GONE);
                break;
            case 1:
                case1_addEditTextView(questions_child, sub_questions);
                break;
            case 2:
                if (q.hasOptions) {
                    case2_addRadioOptions(questions_child, sub_questions, q.options);
                }
                break;
            case 3:
                if (q.hasOptions) {
                    case3_addCheckBoxOptions(questions_child, sub_questions, q.options);
                }
                break;
            case 4:
                if (q.hasOptions) {
                    case4_addSpinnerOptions(questions_child, sub_questions, q.options);
                }
                break;
            case 5:
                case5_addDatePickerOptions(questions_child, sub_questions);
                break;
            case 6:
                case6_addTimePickerOptions(questions_child, sub_questions);
                break;
        }
        return vg;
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
     * Returns pairs keyed "question_type_<tag>" and "question_<tag>", an empty list when there is
     * nothing to send, or null when a mandatory question is unanswered. For example, with tag 7
     * and typed text "abc", type 1 yields question_type_7 → 1 and question_7 → "abc".
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer()
    {
        ArrayList<Class_KEY_Value> arr_questionAnswer = new ArrayList<>();
        LinearLayout questions_child = findViewById(R.id.questions_options);
        switch (q.question_type)
        {
            case 0:
                return arr_questionAnswer;
            case 1:
                // The type-1 builder adds the EditText as the only child, so index 0 is always it.
                EditText ed = (EditText) questions_child.getChildAt(0);
                if (q.isMandatory && ed.getText().toString().length() <= 0)
                    return null;
                if (ed.getText().toString().length() > 0) {
                    arr_questionAnswer.add(new Class_KEY_Value("question_type_" + getTag(), q.question_type));
                    arr_questionAnswer.add(new Class_KEY_Value("question_" + getTag(), ed.getText().toString()));
                }
                return arr_questionAnswer;
            case 2:
                RadioGroup radioGroup = (RadioGroup) questions_child.getChildAt(0);
                if (radioGroup == null)
                    return arr_questionAnswer;
                // The button ids were set to option indices starting at 0, so a negative id means
                // nothing is checked.
                int seletedId = radioGroup.getCheckedRadioButtonId();
                if (seletedId >= 0) {
                    arr_questionAnswer.add(new Class_KEY_Value("question_type_" + getTag(), q.question_type));
                    // indexOfChild maps the checked button back to its position, which is also the
                    // option index used to pick the option's _id.
                    arr_questionAnswer.add(new Class_KEY_Value("question_" + getTag(), q.options.get(radioGroup.indexOfChild(findViewById(seletedId)))._id));
                } else if (q.isMandatory)
                    return null;
                return arr_questionAnswer;
            case 3:
                int count=0;
                if (checkBoxes == null)
                    return arr_questionAnswer;
                // Each checked box adds a type entry and an indexed answer key. With tag 5 and
                // boxes 0 and 2 checked, this gives question_5[0] → options[0]._id and
                // question_5[1] → options[2]._id; count only advances on checked boxes, so the
                // indices stay consecutive.
                for(int i=0; i< checkBoxes.size(); i++)
                {
                    if (checkBoxes.get(i).isChecked()) {
                        arr_questionAnswer.add(new Class_KEY_Value("question_type_" + getTag(), q.question_type));
                        arr_questionAnswer.add(new Class_KEY_Value("question_" + getTag() + "[" + count + "]", q.options.get(i)._id));
                        count++;
                    }
                }
                if (q.isMandatory && arr_questionAnswer.size() == 0)
                    return null;
                return arr_questionAnswer;
            case 4:
                MySpinner mySpinner = (MySpinner) questions_child.getChildAt(0);
                if (mySpinner == null)
                    return arr_questionAnswer;
                // A negative position from MySpinner is treated as no selection.
                int pos = mySpinner.getSelectedPos();
                if(q.isMandatory && pos < 0)
                    return null;
                else if (pos >= 0)
                    arr_questionAnswer.add(new Class_KEY_Value("question_"+ getTag(), q.options.get(pos)._id));
                // The type entry is added even when an optional spinner has no selection.
                arr_questionAnswer.add(new Class_KEY_Value("question_type_" + getTag(), q.question_type));
                return arr_questionAnswer;
            case 5:
                String d = date.getText().toString();
                // An unpicked date still shows the placeholder, so matching selectDate means
                // unanswered; an optional unanswered date is sent as an empty string.
                if (q.isMandatory && d.equals(selectDate))
                    return null;
                arr_questionAnswer.add(new Class_KEY_Value("question_type_" + getTag(), q.question_type));
                arr_questionAnswer.add(new Class_KEY_Value("question_" + getTag(),  d.equals(selectDate)? "" : d ));
                return arr_questionAnswer;
            case 6:
                // The time builder also writes to the date field, so it is read here.
                String t = date.getText().toString();
                if(q.isMandatory && t.equals(selectTime))
                    return null;
                arr_questionAnswer.add(new Class_KEY_Value("question_type_" + getTag(), q.question_type));
                arr_questionAnswer.add(new Class_KEY_Value("question_" + getTag(), t.equals(selectTime)? "" : t));
                return arr_questionAnswer;
            default:
                return arr_questionAnswer;
        }
    }
    /**
     * Type 0 shows q.answer as read-only text, and getQuestionAnswer returns nothing for it.
     */
    public void Case0_addTextView(LinearLayout questions_child, final LinearLayout sub_questions) {
        AppCompatTextView tv = new AppCompatTextView(myContext);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setPadding(20,20,20,20);
        questions_child.addView(tv);
        if (!Constants.TextUtils_isEmpty(q.answer))
            tv.setText(q.answer);
    }
    public void case1_addEditTextView(LinearLayout questions_child, final LinearLayout sub_questions) {
        AppCompatEditText edit_text = new AppCompatEditText(myContext);
        edit_text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        edit_text.setPadding(20,20,20,20);
        questions_child.addView(edit_text);
        if (!Constants.TextUtils_isEmpty(q.answer))
            edit_text.setText(q.answer);
        // Validation here only sets hints and input filters. min_limit appears only in the hint
        // text, and only datatype 3 caps length, through a LengthFilter when max_limit is above 0.
        if(q.isValidation)
        {
            // datatype: 1 = free text, 2 = integers, 3 = alphanumeric
            switch (q.datatype)
            {
                case 3:
                    edit_text.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_alphanumeric),q.min_limit, q.max_limit)));
                    // The alphanumeric filter goes first and the optional length filter second;
                    // the list is turned into an array because setFilters takes an InputFilter[].
                    ArrayList filterArray = new ArrayList();
                    filterArray.add(0, new AlphaNumericInputFilter.ANInputFilter());
                    if(q.max_limit > 0)
                        filterArray.add(1, new InputFilter.LengthFilter(q.max_limit));
                    edit_text.setFilters((InputFilter[]) filterArray.toArray(new InputFilter[filterArray.size()]));

                    break;
                case 2:
                    edit_text.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_integers),q.min_limit, q.max_limit)));
                    // TYPE_CLASS_NUMBER brings up a numeric keyboard for integer answers.
                    edit_text.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 1:
                    if(q.isSpecCharAllowed)
                        edit_text.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_special_chars),q.min_limit, q.max_limit)));
                    else
                        edit_text.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_out_special_chars),q.min_limit, q.max_limit)));
                    break;
            }
        }
    }

    /**
     * One radio button is created per option. The one whose _id equals q.answer starts checked,
     * and its child ids go to answered_Options so its sub-questions can be shown initially.
     */
    public void case2_addRadioOptions(final LinearLayout questions_child, final LinearLayout sub_questions, final ArrayList<Lnd_Question.Options> options) {
        boolean isAnswer = !Constants.TextUtils_isEmpty(q.answer);
        RadioGroup radioGroup = new RadioGroup(myContext);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        radioGroup.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < options.size(); i++) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(myContext);
            // The id and the tag both equal the option index i; the listener and getQuestionAnswer
            // rely on this to map a button back to its option.
            radioButton.setId(i);
            radioButton.setText(options.get(i).name + "");
            radioButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            radioButton.setPadding(20,20,20,20);
            radioButton.setTag(i);
            if (isAnswer && options.get(i)._id.equals(q.answer)) {
                radioButton.setChecked(true);
                answered_Options.addAll(options.get(i).child_ids);
            }
            radioGroup.addView(radioButton);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing the choice first clears the previous option's sub-questions. An option
                // without children leaves the area empty.
                sub_questions.removeAllViews();
                if (options.get(checkedId).child_ids != null && options.get(checkedId).child_ids.size() > 0) {
                    handler.showQuestionViews(sub_questions, options.get((Integer) group.getChildAt(checkedId).getTag()).child_ids);
                }
            }
        });
        questions_child.addView(radioGroup);
    }

    /**
     * q.arr_answers holds the stored selections. Every box whose option _id is among them starts
     * checked, and their child ids are collected and deduplicated before going into
     * answered_Options.
     */
    public void case3_addCheckBoxOptions(final LinearLayout questions_child, final LinearLayout sub_questions, final ArrayList<Lnd_Question.Options> options) {
        checkBoxes = new ArrayList<CheckBox>();
        ArrayList<String> arr_question = new ArrayList<String>();
        boolean isAnswer = q.arr_answers.size() > 0;
        for (int i = 0; i < options.size(); i++) {
            AppCompatCheckBox checkBox = new AppCompatCheckBox(myContext);
            checkBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            checkBox.setPadding(10,10,10,10);
            checkBox.setText(options.get(i).name + "");
            checkBox.setTag(i);
            if (isAnswer) {
                for (int j = 0; j < q.arr_answers.size(); j++) {
                    if (q.arr_answers.get(j).equals(options.get(i)._id)) {
                        arr_question.addAll(options.get(i).child_ids);
                        checkBox.setChecked(true);
                        break;
                    }
                }
            }
            checkBoxes.add(checkBox);
            // Any toggle rebuilds the sub-questions from the union of all currently checked boxes'
            // children, so unchecking one box keeps the children another checked box still needs.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sub_questions.removeAllViews();
                    handler.showQuestionViews(sub_questions, getUnionOptions(checkBoxes, options));
                }
            });
            questions_child.addView(checkBox);

        }
        answered_Options.addAll(getUnionOptionfromArraylist(arr_question));
    }

    /**
     * Deduplicates in place through a HashSet, so the list returned is the same object passed in
     * and its order is not kept; [a, b, a] becomes two elements in set order.
     */
    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> arr_question) {
        HashSet<String> unique_question_ids = new HashSet<>();
        unique_question_ids.addAll(arr_question);
        arr_question.clear();
        arr_question.addAll(unique_question_ids);
        return arr_question;
    }

    private ArrayList<String> getUnionOptions(ArrayList<CheckBox> checkBoxes, ArrayList<Lnd_Question.Options> options) {
        ArrayList<String> arr_question = new ArrayList<String>();
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                // The tag set while building holds the option index.
                int x = (Integer) checkBoxes.get(i).getTag();
                arr_question.addAll(options.get(x).child_ids);
            }
        }

        return getUnionOptionfromArraylist(arr_question);

    }

    /**
     * Clicking an item records its position in MySpinner, where getQuestionAnswer reads it, then
     * shows that option's child questions in place of the old ones.
     */
    public void case4_addSpinnerOptions(final LinearLayout questions_child, final LinearLayout sub_questions, final ArrayList<Lnd_Question.Options> options) {
        final MySpinner spinner = new MySpinner(myContext);
        boolean isAnswer = !Constants.TextUtils_isEmpty(q.answer);
        spinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spinner.setAdapter(new Question_type_3_Adapter(myContext, options));
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sub_questions.removeAllViews();
                spinner.setSelectedPos(position);
                handler.showQuestionViews(sub_questions, options.get(position).child_ids);
            }
        });
        // The loop does not stop at a match, so if several options share the stored _id, the last
        // one sets the selection and text, while every match adds its child ids.
        if (isAnswer) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i)._id.equals(q.answer)) {
                    answered_Options.addAll(options.get(i).child_ids);
                    spinner.setSelectedPos(i);
                    spinner.setText(options.get(i).name);
                }
            }
        }
        questions_child.addView(spinner);

    }

    /**
     * The picker opens on today's date because startTime is set to now; a stored answer replaces
     * the placeholder text.
     */
    public void case5_addDatePickerOptions(final LinearLayout questions_child, final LinearLayout sub_questions) {
        date = new TextView(myContext);
        date.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar mCalendar = Calendar.getInstance();
        startTime=new Time();
        startTime.set(mCalendar.getTimeInMillis());
        date.setOnClickListener(
                new QuestionLayout.DateClickListener(startTime));
        date.setText(selectDate);
        if (!Constants.TextUtils_isEmpty(q.answer))
            date.setText(q.answer);
        questions_child.addView(date);
    }

    /**
     * hour and minute are captured when the view is built, so the dialog always opens at that
     * moment's time, not at the time currently shown.
     */
    public void case6_addTimePickerOptions(final LinearLayout questions_child, final LinearLayout sub_questions) {
        date = new TextView(myContext);
        date.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        date.setText(selectTime);
        date.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog custom = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Formats 24-hour HH:mm with zero padding, for example hour 9 and minute 5
                        // give "09:05".
                        date.setText(String.format(Locale.US, "%02d", hourOfDay) + ":" + String.format(Locale.US, "%02d", minute));
                    }
                }, hour, minute, true);
                custom.setTitle(R.string.select_time);
                custom.show();
            }
        });
        if (!Constants.TextUtils_isEmpty(q.answer))
            date.setText(q.answer);
        questions_child.addView(date);
    }

    /**
     * Opens the date picker at mTime, the same startTime object that DateListener updates, so each
     * reopening starts from the last picked date.
     */
    private class DateClickListener implements View.OnClickListener {

        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View view) {
            DateListener mDateListener=new DateListener(view);

            // Dismisses the previous dialog before creating a new one, so only one picker is
            // tracked in mDatePickerDialog at a time.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(
                    mDateListener,
                    mTime.year,
                    mTime.month,
                    mTime.monthDay);
            mDatePickerDialog.setYearRange(1970, 2036);


            try {
                // Showing the dialog needs the hosting context to be a FragmentActivity; otherwise
                // the error is logged and no picker appears.
                FragmentManager fm = ((FragmentActivity) myContext).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                // The context is not a FragmentActivity, so no support FragmentManager is available.
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }

    /**
     * Writes the picked date into startTime and shows it in the shared date field.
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
            // normalize(true) returns epoch milliseconds, which are formatted with the
            // Constants.DD_MM_YYYY pattern in the US locale.
            String strDate = sdf.format(startTime.normalize(true));

            date.setText(strDate);

        }
    }

    /**
     * Called with the container to fill and the child question ids to render there; the
     * implementor decides how to build those questions.
     */
    public interface QuestionChildHandler {
        void showQuestionViews(LinearLayout v, ArrayList<String> subQuestionList);
    }


}
