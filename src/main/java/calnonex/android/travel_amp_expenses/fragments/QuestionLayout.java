/*
 * Builds the view for one form question and reads the user's answer back from it.
 * generateFormFromQuestion stores the Travel_Question, inflates the question layout and, by
 * question_type, adds one input widget to the options container: an edit text, radio group, check
 * boxes, MySpinner, or a date or time text. Saved answers pre-fill the widget. Picking a radio,
 * check box or spinner option clears the sub-question area and passes the chosen option's child
 * ids to the QuestionChildHandler, which fills that area. getQuestionAnswer must run after
 * generateFormFromQuestion, because it reads the widgets and the checkBoxes and date fields set up
 * there.
 */
package calnonex.android.travel_amp_expenses.fragments;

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

import org.json.JSONArray;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.MySpinner;
import calnonex.android.profile.change_management.AlphaNumericInputFilter;

public class QuestionLayout extends LinearLayout {
    /**
     * Stays empty unless the question text is non-empty.
     */
    String question_title = "";
    /**
     * Both names are set to the same object in generateFormFromQuestion.
     */
    Travel_Question question, q;
    LinearLayout sub_questions;
    /**
     * Shared between the date click listener and DateListener. Each date pick writes into it, so
     * the next picker opens on the last chosen date.
     */
    Time startTime;
    /**
     * Set only by the check box builder. Type 3 answers read it in the same order as
     * question.options.
     */
    ArrayList<CheckBox> checkBoxes;
    /**
     * Holds the text view of a type 5 date or a type 6 time, whichever this question builds.
     * getQuestionAnswer reads the answer from here.
     */
    TextView date;
    QuestionChildHandler handler;
    /**
     * Child ids of options that were pre-selected from saved answers. The caller can use them to
     * show the matching sub-questions at first display.
     */
    ArrayList<String> answered_Options;
    /**
     * Kept so that a second tap can dismiss the dialog already open.
     */
    private DatePickerDialog mDatePickerDialog;
    /**
     * These placeholders are compared with the field text to tell whether a date or time was
     * actually picked.
     */
    private String selectDate = "";
    private String selectTime = "";
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    Context myContext;
    LayoutInflater inflater;

    /**
     * All three constructors load the placeholder strings and the inflater, which later steps rely
     * on.
     */
    public QuestionLayout(Context context) {
        super(context);
        myContext = context;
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
    public QuestionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        myContext = context;
        selectDate = context.getString(R.string.select_date);
        selectTime = context.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Receives the sub-question container and the child ids to show in it. Every caller in this
     * class clears the container first.
     */
    public interface QuestionChildHandler{
        void showQuestionViews(LinearLayout linearLayout, ArrayList<String> ids);
    }
    /**
     * answered_Options is recreated before building because the option builders append to it. Each
     * call adds one more question view to this layout.
     */
    public void generateFormFromQuestion(Travel_Question travel_question, QuestionChildHandler handler) {
        q = question = travel_question;
         this.answered_Options = new ArrayList<>();
        this.addView(getQuestionView(handler));
    }

    /**
     * The layout is inflated with no parent, so MATCH_PARENT params are set by hand. The handler
     * is stored for the option listeners.
     */
    ViewGroup getQuestionView(QuestionChildHandler handler) {
        this.handler = handler;
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.request_leave_question, null);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvMandatory   = container.findViewById(R.id.mandatory_field);
        TextView tvQuestion = container.findViewById(R.id.title);

        TextView tvDescription = container.findViewById(R.id.description);
        sub_questions = container.findViewById(R.id.sub_questions);
        if (question.isMandatory) {
            tvMandatory.setVisibility(VISIBLE);
        } else {
            tvMandatory.setVisibility(GONE);
        }
        if (!Constants.TextUtils_isEmpty(question.question)) {
            tvQuestion.setText(question.question);
            question_title = question.question;
        }
        if (!Constants.TextUtils_isEmpty(question.description)) {
            tvDescription.setVisibility(VISIBLE);
            tvDescription.setText(question.description);
        } else {
            tvDescription.setVisibility(GONE);
        }
        LinearLayout llAddQuestions = container.findViewById(R.id.questions_options);
        // 1 free text, 2 radio, 3 checkboxes, 4 spinner, 5 date, 6 time
        switch (question.question_type){
            case 1 :
                case1_addEditTextView(llAddQuestions, sub_questions);
                break;
            case 2 :
                if (question.hasOptions) {
                    case2_addRadioOptions(llAddQuestions, sub_questions, question.options);
                }
                break;

            case 3 :
                if (question.hasOptions) {
                    case3_addCheckBoxOptions(llAddQuestions, sub_questions, question.options);
                }
                break;
            case 4 :
                if (question.hasOptions) {
                    case4_addSpinnerOptions(llAddQuestions, sub_questions, question.options);
                }
                break;


            case 5 :

                case5_addDatePickerOptions(llAddQuestions, sub_questions);

                break;

            case 6 :
                case6_addTimePickerOptions(llAddQuestions, sub_questions);
                break;
        }

        return container;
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
     * Returns key/value pairs keyed "question_" plus this view's tag, or null when a mandatory
     * question has no answer. For example, tag 7 and typed text "abc" give question_7=abc.
     * isJSONArry only changes type 3.
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer(boolean isJSONArry)
            {
        ArrayList<Class_KEY_Value> answer = new ArrayList<>();
        LinearLayout questionView = (LinearLayout) findViewById(R.id.questions_options);
        if (questionView.getChildCount() == 0)
            return answer;
        switch (question.question_type) {
            case 1:
               // Child 0 is the edit text added by case1_addEditTextView.
               EditText editText = (EditText) questionView.getChildAt(0);
               if (question.isMandatory && editText.getText().toString().length() <= 0)
                   return null;
                else if (editText.getText().toString().length() > 0)
                   answer.add(new Class_KEY_Value("question_" + getTag(), editText.getText().toString()));
                break;
            case 2:
                RadioGroup radioGroup = (RadioGroup) questionView.getChildAt(0);
                if (radioGroup.getCheckedRadioButtonId() < 0 && question.isMandatory) {
                    return null;

                } else if (radioGroup.getCheckedRadioButtonId() >= 0) {
                    int selectedButtonId = radioGroup.getCheckedRadioButtonId();

                    // The checked button's position in the group picks the option. Since case2
                    // gives button i the id i, both agree: checking the third button gives id 2,
                    // index 2, and options.get(2)._id.
                    final int courseIndex = radioGroup.indexOfChild(findViewById(selectedButtonId));
                    answer.add(new Class_KEY_Value("question_" + getTag(), question.options.get(courseIndex)._id));
                }
                break;
            case 3:
                // posCnt counts only checked boxes, so the indices stay contiguous. With boxes 0
                // and 2 checked, the keys are question_7[0] and question_7[1].
                int posCnt = 0;
                // JSON mode sends one entry whose value is an array string, for example ["a","c"].
                // Indexed mode sends keys like question_7[0] and question_7[1].
                if(isJSONArry){
                    JSONArray jArray = new JSONArray();
                    for (int i = 0; i < checkBoxes.size(); i++) {
                        if (checkBoxes.get(i).isChecked()) {
                            jArray.put(question.options.get(i)._id);
                        }
                    }
                    // An optional question with nothing checked still sends one entry holding
                    // "[]".
                    if (question.isMandatory && jArray.length() == 0)
                        return null;
                    answer.add(new Class_KEY_Value("question_" + getTag(), jArray.toString()));
                }else {
                    for (int i = 0; i < checkBoxes.size(); i++) {
                        if (checkBoxes.get(i).isChecked()) {

                            answer.add(new Class_KEY_Value("question_" + getTag() + "[" + posCnt + "]", question.options.get(i)._id));

                            posCnt++;
                        }
                    }
                }
                // In JSON mode the answer already holds one entry here, so only indexed mode can
                // return null through this check.
                if (question.isMandatory && answer.size() == 0) {
                    return null;
                }
                break;
            case 4:
                // A selected position below zero means nothing was chosen.
                MySpinner mySpinner = (MySpinner) questionView.getChildAt(0);
                if (question.isMandatory && mySpinner.getSelectedPos() < 0) {
                    return null;
                }
                else if(mySpinner.getSelectedPos()>=0){
                    answer.add(new Class_KEY_Value("question_" + getTag(), question.options.get(mySpinner.getSelectedPos())._id));
                   }
                break;

            case 5:
                TextView textView = date;
                if(question.isMandatory && (textView.getText().toString().equals(selectDate) || textView.getText().toString().isEmpty()))
                    return null;
                // An optional date that was not picked is sent as an empty string instead of the
                // placeholder.
                answer.add(new Class_KEY_Value("question_" + getTag(), textView.getText().toString().equals(selectDate) ? "" : textView.getText().toString()));
                break;
            case 6:
                TextView timeView = date;
                // The type 6 builder sets the text to selectTime at first, so matching it means no
                // time was chosen.
                if(question.isMandatory && timeView.getText().toString().equals(selectTime))
                    return null;
                answer.add(new Class_KEY_Value("question_" + getTag(), timeView.getText().toString().equals(selectTime) ? "" : timeView.getText().toString()));
                break;

        }
        return answer;
    }

    /**
     * Pre-fills any saved answer and, when validation is on, sets a min/max hint by datatype.
     * Datatype 1 only sets a hint, 2 also switches to number input, and 3 adds input filters.
     * Other datatypes get nothing.
     */
    public void case1_addEditTextView(LinearLayout questionView, LinearLayout sub_questions) {
        AppCompatEditText editText = new AppCompatEditText(myContext);

        editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setPadding(20, 20, 20, 20);
        questionView.addView(editText);
        if (!Constants.TextUtils_isEmpty(question.answer)) {
            editText.setText(question.answer);

        }
        if (question.isValidation) {
            switch (question.datatype) {
                case 1:
                    if (question.isSpecCharAllowed) {
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_special_chars), question.min_limit, question.max_limit)));

                    } else {
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_out_special_chars), question.min_limit, question.max_limit)));
                    }
                    break;
                case 2:
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_integers), question.min_limit, question.max_limit)));
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_alphanumeric), question.min_limit, question.max_limit)));
                    ArrayList<InputFilter> inputFilters = new ArrayList<>();
                    // The alphanumeric filter comes first. A length cap is added only when
                    // max_limit is above zero, so a limit of 0 leaves the length unlimited.
                    inputFilters.add(0, new calnonex.android.request_leave.AlphaNumericInputFilter.ANInputFilter());
                    if (question.max_limit>0) {
                        inputFilters.add(1, new InputFilter.LengthFilter(question.max_limit));
                    }
                    // setFilters replaces any filters the edit text already had.
                    editText.setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
                    break;
            }

        }
    }

    public void case2_addRadioOptions(LinearLayout questionView, LinearLayout sub_questions, ArrayList<Travel_Question.Options> options) {
        boolean isStringEmpty = Constants.TextUtils_isEmpty(question.answer);
        AppCompatRadioButton radioButton;
        RadioGroup radioGroup = new RadioGroup(myContext);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        radioGroup.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < options.size(); i++) {
            radioButton = new AppCompatRadioButton(myContext);
            // Using the option index as the id lets the change listener and getQuestionAnswer
            // treat the checked id as the option index.
            radioButton.setId(i);
            radioButton.setText("" + options.get(i).name);
            radioButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            radioButton.setPadding(20, 20, 20, 20);
            radioButton.setTag(i);
            // The saved answer is matched by option _id. Its child ids go into answered_Options so
            // the caller can show those sub-questions from the start.
            if (isStringEmpty == false && options.get(i)._id.equals(question.answer)) {
                radioButton.setChecked(true);
                answered_Options.addAll(options.get(i).child_ids);
            }
            radioGroup.addView(radioButton);

        }

        // The listener is attached after the saved answer is checked, so pre-selection does not
        // fire it. On a change, the old sub-questions are cleared, and the handler is called only
        // when the chosen option has children.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int row) {

                sub_questions.removeAllViews();
                if(options.get(row).child_ids!=null && options.get(row).child_ids.size()>0) {
                    handler.showQuestionViews(sub_questions, options.get((int) radioGroup.getChildAt(row).getTag()).child_ids);
                }
            }
        });
        questionView.addView(radioGroup);
    }

    public void case3_addCheckBoxOptions(LinearLayout questionView, LinearLayout sub_questions, ArrayList<Travel_Question.Options> options
    ) {
        // Rebuilt on each call, in option order, so index i matches question.options index i.
        checkBoxes = new ArrayList<>();

        // This local list gathers the children of pre-checked boxes. Options can share child ids,
        // so it is deduplicated before being added to the field.
        ArrayList<String> answered_Options = new ArrayList<>();
        boolean isAnswersAvailable = question.arr_answers.size() > 0;
        for (int i = 0; i < options.size(); i++) {
            AppCompatCheckBox checkBox = new AppCompatCheckBox(myContext);
            checkBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            checkBox.setPadding(20, 20, 20, 20);

            checkBox.setText("" + options.get(i).name);
            checkBox.setTag(i);
            // A box is pre-checked when any saved answer in arr_answers equals its option's _id.
            if (isAnswersAvailable) {
                for (int j = 0; j < question.arr_answers.size(); j++) {
                    if (question.arr_answers.get(j).equals(options.get(i)._id)) {
                        answered_Options.addAll(options.get(i).child_ids);
                        checkBox.setChecked(true);
                        break;
                    }
                }
            }
            checkBoxes.add(checkBox);
            // Attached after the pre-check, so only user toggles fire it. Any toggle rebuilds the
            // sub-questions from the union of children of every checked box.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    sub_questions.removeAllViews();
                    handler.showQuestionViews(sub_questions, getUnionOptions(checkBoxes, options));

                }
            });
            questionView.addView(checkBox);
        }
        this.answered_Options.addAll(getUnionOptionfromArraylist(answered_Options));

    }
    /**
     * Deduplicates in place through a HashSet and returns the same list object. The order follows
     * the set, not the input. For example, [a, b, a] becomes two entries, a and b, in no fixed
     * order.
     */
    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> srcArray){
        Set<String> noDuplicates = new HashSet<String>();
        noDuplicates.addAll(srcArray);
        srcArray.clear();
        srcArray.addAll(noDuplicates);
        return srcArray;

    }

    /**
     * With boxes 0 and 2 checked, holding children [x, y] and [y, z], the result is x, y and z,
     * each once.
     */
    private ArrayList<String> getUnionOptions(ArrayList<CheckBox> checkBoxes, ArrayList<Travel_Question.Options> options) {
        ArrayList<String> unionChildId = new ArrayList<>();
        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                unionChildId.addAll(options.get((int) checkBoxes.get(i).getTag()).child_ids);
            }
        }
        return getUnionOptionfromArraylist(unionChildId);
    }

    /**
     * The spinner's adapter lists the option names.
     */
    public void case4_addSpinnerOptions(LinearLayout questionView, LinearLayout sub_questions, ArrayList<Travel_Question.Options> options) {
        MySpinner spinner = new MySpinner(myContext);
        boolean isStringEmpty = Constants.TextUtils_isEmpty(question.answer);
        spinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Question_type_3_Adapter spinnerAdapter = new Question_type_3_Adapter(myContext, options);
        spinner.setAdapter(spinnerAdapter);
        // Storing the position with setSelectedPos is what getQuestionAnswer reads later. Unlike
        // the radio group, the handler is called even when the option has no children.
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                sub_questions.removeAllViews();
                spinner.setSelectedPos(i);
                handler.showQuestionViews(sub_questions, options.get(i).child_ids);
            }
        });
        // The loop checks every option, so if several share the saved _id, the last match sets the
        // selection and the text.
        if (isStringEmpty == false) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i)._id.equals(question.answer)) {
                    answered_Options.addAll(options.get(i).child_ids);
                    spinner.setSelectedPos(i);
                    spinner.setText(options.get(i).name);
                }
            }

        }
        questionView.addView(spinner);
    }

    /**
     * startTime starts at the current time and is then updated by each pick. A saved answer is
     * shown as its raw text.
     */
    public void case5_addDatePickerOptions(LinearLayout questionView, LinearLayout sub_questions) {
        date = new TextView(myContext);
        date.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar calendar = Calendar.getInstance();
        startTime = new Time();
        startTime.set(calendar.getTimeInMillis());
        DateClickListener dateClickListener = new DateClickListener(startTime);
        date.setOnClickListener(dateClickListener);
        date.setHint(Constants.DD_MM_YYYY);

        if (!Constants.TextUtils_isEmpty(question.answer)) {
            date.setText(question.answer);
        }
        questionView.addView(date);
    }

    public void case6_addTimePickerOptions(LinearLayout questionView, LinearLayout sub_questions) {
        date = new TextView(myContext);
        date.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar calendar = Calendar.getInstance();

        // Hour and minute are captured once, when the view is built, so every dialog opens at that
        // time and not at the time of the tap.
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = calendar.get(Calendar.MINUTE);
            // The placeholder text lets getQuestionAnswer detect that no time was picked. A saved
            // answer below replaces it.
            date.setText(selectTime);
        date.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TimePickerDialog timePickerDialog = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
                    {
                        // Pads both parts to two digits in 24-hour form, so hour 9 and minute 5
                        // become "09:05".
                        date.setText(String.format(Locale.US, "%02d", hourOfDay) + ":" + String.format(Locale.US, "%02d", minute));
                    }
                }, mHour, mMinute, true);
                timePickerDialog.setTitle(R.string.select_time);
                timePickerDialog.show();
            }
        });
        date.setHint("hh:mm");

        if (!Constants.TextUtils_isEmpty(question.answer)) {
            date.setText(question.answer);
        }
        questionView.addView(date);
    }


    private class DateClickListener implements OnClickListener {
        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View view) {
            DateListener dateListener = new DateListener(view);
            // Dismissing the earlier dialog keeps only one date picker open.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(dateListener, mTime.year, mTime.month, mTime.monthDay);
            // Limits the selectable years to 1970 through 2036.
            mDatePickerDialog.setYearRange(1970, 2036);
            // Showing the dialog needs a FragmentActivity context. Any other context is logged,
            // and no dialog appears.
            try {
                FragmentManager fm = ((FragmentActivity) myContext).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp","Can't get fragment manager");
            }
        }
    }

    private class DateListener implements com.materialdatepicker.date.DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(com.materialdatepicker.date.DatePickerDialog view, int year, int month, int day) {

                // Writes the picked date into the shared startTime. normalize(true) ignores
                // daylight saving and returns the millis, which are formatted with the DD_MM_YYYY
                // pattern in the US locale.
                startTime.year = year;
                startTime.month = month;
                startTime.monthDay = day;
                final long millis = startTime.normalize(true);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
                String value = simpleDateFormat.format(millis);
                date.setText(value);

        }

    }

}
