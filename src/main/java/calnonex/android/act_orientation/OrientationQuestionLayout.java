/*
 * Builds the view for one questionnaire question from an Update_Question and reads the user's
 * answer back as key/value pairs. generateFormFromQuestion must be called first: it stores the
 * question, resets answered_Options and adds the inflated layout, where getQuestionView picks an
 * input widget by question_type (text, radio, checkbox, spinner, date or time). The option widgets
 * pre-select a saved answer and record its child question ids in answered_Options. Later
 * selections clear the sub-question container and pass the new child ids to the
 * QuestionChildHandler. getQuestionAnswer later finds the options container again and returns null
 * when a mandatory question has no answer.
 */
package calnonex.android.act_orientation;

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
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class OrientationQuestionLayout extends LinearLayout {

    Context myContext;
    LayoutInflater inflater;
    LinearLayout mSubQuestions;
    /**
     * Shared by the date (type 5) and time (type 6) widgets; getQuestionAnswer reads its text and
     * compares it with the matching placeholder to decide whether anything was picked.
     */
    TextView date;
    /**
     * The same object is held by the DateClickListener and changed by DateListener.onDateSet, so
     * reopening the dialog starts at the last date picked.
     */
    Time startTime;
    String question_title = "";
    /**
     * Placeholder texts loaded in every constructor; a date or time label still showing one of
     * them counts as unanswered.
     */
    private String selectDate = "";
    private String selectTime = "";
    /**
     * Read only while widgets are being built, so it must be set before generateFormFromQuestion
     * to have any effect.
     */
    boolean readonly=false;


    /**
     * Child question ids of the saved answers found while building; it is created in
     * generateFormFromQuestion, so the getter returns null before that call.
     */
    ArrayList<String> answered_Options;
    /**
     * Index-aligned with q.options: box j stands for option j. It is only created for checkbox
     * questions (types 3 and 14).
     */
    ArrayList<CheckBox>checkBoxes;
    QuestionChildHandler handler;
    Update_Question q;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * Kept in a field so that a dialog still open from an earlier tap is dismissed before a new
     * one is shown.
     */
    private DatePickerDialog mDatePickerDialog;

    /**
     * All three constructors do the same setup: placeholders from string resources and a layout
     * inflater from the context.
     */
    public OrientationQuestionLayout(Context context) {
        super(context);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    public OrientationQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    public OrientationQuestionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater =(LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The handler is stored inside getQuestionView, so the sub-question listeners can use it.
     * Calling this twice adds a second question view and discards the earlier answered_Options.
     */
    public void generateFormFromQuestion(Update_Question q, QuestionChildHandler handler){
         this.q = q;
         answered_Options = new ArrayList<>();
        addView(getQuestionView(handler));
    }

    ViewGroup getQuestionView(QuestionChildHandler handler_) {
        this.handler = handler_;
        // Inflated with no parent, so the layout params are set explicitly on the next line.
        ViewGroup questionlayout = (ViewGroup) inflater.inflate(R.layout.performance_form_question, null);
        questionlayout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        TextView header = questionlayout.findViewById(R.id.header);
        TextView mandatory_field = questionlayout.findViewById(R.id.mandatory_field);
        TextView title = questionlayout.findViewById(R.id.title);
        TextView weightage = questionlayout.findViewById(R.id.weightage);
        TextView description = questionlayout.findViewById(R.id.description);
        LinearLayout options = questionlayout.findViewById(R.id.questions_options);
        mSubQuestions = questionlayout.findViewById(R.id.sub_questions);


        // The header is hidden in read-only mode even when the question has one.
        if(!Constants.TextUtils_isEmpty(q.header) && !readonly){
            header.setText(q.header);
        }else{
            header.setVisibility(View.GONE);
        }
        if(!Constants.TextUtils_isEmpty(q.question)) {
            // Type 11 always shows the fixed title "Summary". If q.question is empty, the title
            // keeps its layout text and question_title stays "".
            title.setText(q.question_type == 11 ? "Summary":q.question);
            question_title = q.question_type == 11 ? "Summary":q.question;
        }
        if(q.isMandatory){
            mandatory_field.setVisibility(View.VISIBLE);
        }else{
            mandatory_field.setVisibility(View.GONE);
        }
        // Only type 10 shows a weightage, and only when it is positive; for example, 25 shows
        // "Weightage: 25%".
        if(q.question_type == 10){
            if(q.weightage>0) weightage.setText("Weightage: "+q.weightage+"%");
            else weightage.setVisibility(View.GONE);
        }else{
            weightage.setVisibility(View.GONE);
        }
        if(!Constants.TextUtils_isEmpty(q.description)) {
            description.setText(Html.fromHtml(q.description));
        }else{
            description.setVisibility(View.GONE);
        }
        // Option-based types with hasOptions false add no widget. getQuestionAnswer then finds an
        // empty container and returns an empty list, even for a mandatory question. Any other
        // type, 13 included, gets the plain text field.
        switch (q.question_type){
            case 1:
            case 9:
            case 11:
            case 16:
                case1_addEditTextView(options,mSubQuestions);
                break;
            case 15:
            case 10:
            case 2:
                if(q.hasOptions){
                    case2_addRadioOptions(options,mSubQuestions,q.options);
                }
                break;
            case 14:
            case 3:
                if(q.hasOptions){
                    case3_addCheckBoxOptions(options,mSubQuestions,q.options);
                }
                break;
            case 4:
                if(q.hasOptions){
                    case4_addSpinnerOptions(options,mSubQuestions,q.options);
                }
                break;
            case 5:
                case5_addDatePickerOptions(options,mSubQuestions);
                break;
            case 6:
                case6_addTimePickerOptions(options,mSubQuestions);
                break;
            default:
                case1_addEditTextView(options,mSubQuestions);
                break;
        }
        return questionlayout;
    }


    public String getQuestion_title(){
         return question_title;
    }
    public LinearLayout getSub_questionsLayout(){
        return mSubQuestions;
    }
    public ArrayList<String> getAnswered_Options(){
        return answered_Options;
    }

    /**
     * Returns null when a mandatory answer is missing and an empty list when there is nothing to
     * send. Otherwise each entry is keyed "question_" plus this view's tag; isIndexed only changes
     * how checkbox answers are keyed.
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer( boolean isIndexed) {
        ArrayList<Class_KEY_Value> key_values = new ArrayList<>();
        LinearLayout mQuestions = findViewById(R.id.questions_options);
        // An empty container returns before any mandatory check.
        if (mQuestions.getChildCount() == 0)
            return key_values;
        switch (q.question_type) {

            case 1:
            case 9:
            case 11:
            case 16:
                // The first child is the EditText added by case1_addEditTextView.
                EditText et = (EditText) mQuestions.getChildAt(0);
                if (q.isMandatory && et.getText().toString().length() <= 0)
                    return null;
                if (et.getText().toString().length() > 0) {
                    key_values.add(new Class_KEY_Value("question_" + getTag(), et.getText().toString()));
                }
                break;

            case 10:
            case 2:
            case 15:
                RadioGroup mRadio = (RadioGroup) mQuestions.getChildAt(0);
                // getCheckedRadioButtonId returns -1 when nothing is checked. Button ids were set
                // to option indices, and the button's index in the group maps it to q.options.
                int radioId = mRadio.getCheckedRadioButtonId();
                if (radioId >= 0) {
                    View rbutton = findViewById(radioId);
                    int idx = mRadio.indexOfChild(rbutton);
                    Update_Question.Options mOptions = q.options.get(idx);
                    key_values.add(new Class_KEY_Value("question_" + getTag(), mOptions._id));
                } else if (q.isMandatory) {
                    return null;
                }
                break;

            case 3:
            case 14:
                // Indexed mode gives each checked option its own key; with tag 7 and options 0 and
                // 2 checked, that is question_7[0] = id of 0 and question_7[1] = id of 2.
                // Otherwise one key holds a JSON array string, such as "[]" when an optional
                // question has nothing checked.
                if(isIndexed){
                    int cnt =0;
                    for(int j=0;j<checkBoxes.size();j++){
                        if(checkBoxes.get(j).isChecked()){
                            key_values.add(new Class_KEY_Value("question_" + getTag()+"["+cnt+"]", q.options.get(j)._id));
                            cnt++;
                        }
                    }
                }else {
                    JSONArray arr = new JSONArray();
                    for (int j = 0; j < checkBoxes.size(); j++) {
                        if (checkBoxes.get(j).isChecked()) {
                            arr.put(q.options.get(j)._id);
                        }
                    }
                    // A mandatory question needs at least one checked option
                    if (q.isMandatory && arr.length() == 0) {
                        return null;
                    }
                    key_values.add(new Class_KEY_Value("question_" + getTag(), arr.toString()));
                }
                // Catches the indexed path, where no checked box leaves the list empty.
                if (q.isMandatory && key_values.size()==0) {
                    return null;
                }
                break;

            case 4:
                MySpinner mSpinner = (MySpinner) mQuestions.getChildAt(0);
                // A negative position is treated as no selection; otherwise it indexes q.options.
                int mid = mSpinner.getSelectedPos();
                if (q.isMandatory && mid < 0) {
                    return null;
                } else if (mid >= 0) {
                    Update_Question.Options options = q.options.get(mid);
                    key_values.add(new Class_KEY_Value("question_" + getTag(), options._id));
                }
                break;

            case 5:
                String selectedDate = date.getText().toString();
                // An optional date left at the placeholder is sent as an empty string rather than
                // omitted.
                if (q.isMandatory && selectedDate.equals(selectDate)) {
                    return null;
                }
                key_values.add(new Class_KEY_Value("question_" + getTag(), selectedDate.equals(selectDate) ? "" : selectedDate));
                break;

            case 6:
                String selectedTime = date.getText().toString();
                // The time follows the same rule: placeholder means unanswered, and an optional
                // one is sent as "".
                if (q.isMandatory && selectedTime.equals(selectTime)) {
                    return null;
                }
                key_values.add(new Class_KEY_Value("question_" + getTag(), selectedTime.equals(selectTime) ? "" : selectedTime));
                break;

            // With no saved answer, the value sent is the attachment view's tag. With a saved
            // answer, the displayed text is sent instead. The builder gives type 13 the plain text
            // field of the default case, which has no attachment view, so it is read as that field.
            case 13:
                View view = mQuestions.getChildAt(0);
                AppCompatTextView textView = view.findViewById(R.id.attachment);
                if (textView != null) {
                    if (q.isMandatory && textView.getText().toString().length() <= 0)
                        return null;
                    if (textView.getText().toString().length() > 0) {
                        if(Constants.TextUtils_isEmpty(q.answer))
                            key_values.add(new Class_KEY_Value("question_" + getTag(), textView.getTag().toString()));
                        else
                            key_values.add(new Class_KEY_Value("question_" + getTag(), textView.getText().toString()));
                    }
                    // The break is inside the null check, which is what lets a field with no
                    // attachment view fall through to default.
                    break;
                }

            default:
                EditText et_ = (EditText) mQuestions.getChildAt(0);
                if (q.isMandatory && et_.getText().toString().length() <= 0)
                    return null;
                if (et_.getText().toString().length() > 0) {
                    key_values.add(new Class_KEY_Value("question_" + getTag(), et_.getText().toString()));
                }
                break;
        }
        return key_values;
    }





    /**
     * Prefills any saved answer. With validation on, datatype 1 only changes the hint, 2 also
     * switches to a numeric keyboard, and 3 adds an alphanumeric filter. min_limit appears only in
     * the hint text; nothing here enforces it.
     */
    public void case1_addEditTextView(LinearLayout mQuestions, LinearLayout mSubQuestions) {
        AppCompatEditText editText = new AppCompatEditText(myContext);
        editText.setTextSize(14);
        editText.setHint(myContext.getResources().getString(R.string.type_your_answer));
        editText.setLayoutParams(new LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        editText.setBackground(getResources().getDrawable(R.drawable.edit_text_field_bg));

        if(readonly){
            editText.setEnabled(false);
        }
        mQuestions.addView(editText);
        if(!Constants.TextUtils_isEmpty(q.answer)) editText.setText(q.answer);

        if (q.isValidation) {
            switch (q.datatype) {
                case 1:
                    if (q.isSpecCharAllowed) {
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(myContext.getString(R.string.string_with_special_chars) +
                                " (" + myContext.getString(R.string.min) + " : " + q.min_limit + " , " + myContext.getString(R.string.max) + " : " + q.max_limit + ")"));
                    } else {
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(myContext.getString(R.string.alphanumeric_chars_only) + " (" + myContext.getString(R.string.min) + " : " + q.min_limit +
                                " , " + myContext.getString(R.string.max) + " : " + q.max_limit + ")"));
                    }
                    break;
                case 2:
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(myContext.getString(R.string.integers_only) + " (" + myContext.getString(R.string.min) + " : " + q.min_limit + " , " + myContext.getString(R.string.max) + " : " + q.max_limit + ")"));
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(myContext.getString(R.string.alphanumeric_chars_only) + " (" + myContext.getString(R.string.min) + " : " + q.min_limit + " , " + myContext.getString(R.string.max) + " : " + q.max_limit + ")"));
                    ArrayList<InputFilter> filters = new ArrayList<>();
                    filters.add(0, new AlphaNumericInputFilter.ANInputFilter());
                    // The length cap is added only for a positive max_limit; for example, 20 stops
                    // input at 20 characters, and 0 leaves it unlimited.
                    if (q.max_limit > 0)
                        filters.add(1, new InputFilter.LengthFilter(q.max_limit));
                    editText.setFilters(filters.toArray(new InputFilter[filters.size()]));


                    break;
            }

        }

    }

    /**
     * Each button gets its option index as both id and tag, so the checkedId passed to the
     * listener is directly an index into options.
     */
    public void case2_addRadioOptions(LinearLayout mQuestions, LinearLayout sub_questions, final ArrayList<Update_Question.Options> options) {
        String temp = q.answer;
        boolean hasOptions = !Constants.TextUtils_isEmpty(temp);
        RadioGroup mRadio = new RadioGroup(myContext);
        mRadio.setOrientation(LinearLayout.VERTICAL);
        mRadio.setLayoutParams(new LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        for (int i = 0; i < options.size(); i++) {
            AppCompatRadioButton appCompatRadioButton = new AppCompatRadioButton(myContext);
            appCompatRadioButton.setId(i);
            appCompatRadioButton.setText(options.get(i).name + "");
            appCompatRadioButton.setLayoutParams(new LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            appCompatRadioButton.setPadding(20, 20, 20, 20);
            appCompatRadioButton.setTag(i);
            appCompatRadioButton.setTextSize(14);
            // A saved answer is checked before the listener is attached, so it only records its
            // child ids and does not call the handler.
            if (hasOptions && options.get(i)._id.equals(q.answer)) {
                appCompatRadioButton.setChecked(true);
                answered_Options.addAll(options.get(i).child_ids);
            }
            if(readonly){
                appCompatRadioButton.setEnabled(false);
            }
            mRadio.addView(appCompatRadioButton);
        }
        mRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every change clears the sub-questions first; an option without child ids leaves
                // the container empty.
                sub_questions.removeAllViews();
                if (options.get(checkedId).child_ids != null && options.get(checkedId).child_ids.size() > 0) {
                    int tag = (int) group.getChildAt(checkedId).getTag();
                    handler.showQuestionViews(sub_questions,options.get(tag).child_ids);
                }

            }
        });

        mQuestions.addView(mRadio);
    }

    /**
     * Rebuilds checkBoxes so that it lines up with options by index. Saved answers come from
     * q.arr_answers, matched against each option's _id.
     */
    public void case3_addCheckBoxOptions(LinearLayout mQuestions, final LinearLayout sub_questions, final ArrayList<Update_Question.Options> options) {
        checkBoxes = new ArrayList<>();
        ArrayList<String> union_of_options = new ArrayList<>();
        boolean hasOptions = q.arr_answers.size() > 0;
        for (int i = 0; i < options.size(); i++) {
            AppCompatCheckBox appCompatCheckBox = new AppCompatCheckBox(myContext);
            appCompatCheckBox.setLayoutParams(new LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            appCompatCheckBox.setPadding(20, 20, 20, 20);
            appCompatCheckBox.setText(options.get(i).name + "");
            appCompatCheckBox.setTag(i);
            appCompatCheckBox.setTextSize(14);
            if(hasOptions){
                for(int j=0;j<q.arr_answers.size();j++){
                    if(q.arr_answers.get(j).equals(options.get(i)._id)){
                        union_of_options.addAll(options.get(i).child_ids);
                        // Checked before its listener is set, so restoring saved answers calls no
                        // handler.
                        appCompatCheckBox.setChecked(true);
                        break;
                    }
                }
            }
            checkBoxes.add(appCompatCheckBox);
            appCompatCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sub_questions.removeAllViews();
                    // Any toggle recomputes the children over all checked boxes; if A has children
                    // [x,y] and B has [y,z], the handler gets x, y and z once each, in no set
                    // order.
                    handler.showQuestionViews(sub_questions,getUnionOptions(checkBoxes,options));
                }
            });
            if(readonly){
                appCompatCheckBox.setEnabled(false);
            }
            mQuestions.addView(appCompatCheckBox);
        }
        // Removes ids shared by several pre-checked options before they are added to
        // answered_Options.
        answered_Options.addAll(getUnionOptionfromArraylist(union_of_options));
    }

    /**
     * Removes duplicates in place via a HashSet and returns the same list; the original order is
     * not kept.
     */
    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> union_of_options) {
        HashSet<String> hashSet = new HashSet<>();
        hashSet.addAll(union_of_options);
        union_of_options.clear();
        union_of_options.addAll(hashSet);
        return union_of_options;
    }

    /**
     * Each box's tag is its option index, used here to look up that option's child ids.
     */
    private ArrayList<String> getUnionOptions(ArrayList<CheckBox> checkBoxes, ArrayList<Update_Question.Options> options) {
        ArrayList<String> str_options = new ArrayList<>();
        for(int i=0;i<checkBoxes.size();i++){
            if(checkBoxes.get(i).isChecked()){
                int tag = (int) checkBoxes.get(i).getTag();
                str_options.addAll(options.get(tag).child_ids);
            }
        }
        return  getUnionOptionfromArraylist(str_options);
    }


    /**
     * The clicked position is stored with setSelectedPos, which getQuestionAnswer reads back; each
     * click replaces the sub-questions with that option's children.
     */
    public void case4_addSpinnerOptions(LinearLayout mQuestions, final LinearLayout sub_questions, final ArrayList<Update_Question.Options> options) {
        final MySpinner mSpinner = new MySpinner(myContext);
        mSpinner.setTextSize(14);
        boolean hasOptions = !Constants.TextUtils_isEmpty(q.answer);
        mSpinner.setLayoutParams(new LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        Question_type_3_Adapter spinnerAdapter = new Question_type_3_Adapter(myContext, options);
        mSpinner.setAdapter(spinnerAdapter);
        mSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sub_questions.removeAllViews();
                mSpinner.setSelectedPos(position);
                handler.showQuestionViews(sub_questions,options.get(position).child_ids);
            }
        });
        if (hasOptions) {
            // The loop does not stop at the first match: if several options share the answer id,
            // the last one is shown and the children of all of them are recorded.
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i)._id.equals(q.answer)) {
                    answered_Options.addAll(options.get(i).child_ids);
                    mSpinner.setSelectedPos(i);
                    mSpinner.setText(options.get(i).name);
                }
            }
        }
        if(readonly){
            mSpinner.setEnabled(false);
        }
        mQuestions.addView(mSpinner);
    }

    /**
     * startTime starts at the current moment and is handed to the click listener by reference. A
     * saved answer only changes the label, so the dialog still opens on today's date.
     */
    public void case5_addDatePickerOptions(LinearLayout mQuestions, LinearLayout mSubQuestions) {
        date = new TextView(myContext);
        date.setLayoutParams(new LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        Calendar mCalendar = Calendar.getInstance();
        startTime = new Time();
        startTime.set(mCalendar.getTimeInMillis());
        date.setOnClickListener(new DateClickListener(startTime));
        date.setText(selectDate);
        date.setTextSize(14);
        if(!Constants.TextUtils_isEmpty(q.answer)){
            date.setText(q.answer);
        }
        if(readonly){
            date.setEnabled(false);
        }
        mQuestions.addView(date);
    }

    public void case6_addTimePickerOptions(LinearLayout mQuestions, LinearLayout mSubQuestions) {
        date = new TextView(myContext);
        date.setLayoutParams(new LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        // Hour and minute are taken when the widget is built, so the dialog opens at that time
        // rather than at the saved or last chosen time.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        date.setText(selectTime);
        date.setTextSize(14);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Zero-padded 24-hour text; for example, 9 and 5 become "09:05".
                        date.setText(
                                String.format(Locale.US, "%02d", selectedHour)
											+ ":"
                                +String.format(Locale.US, "%02d", selectedMinute));
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });
        if(!Constants.TextUtils_isEmpty(q.answer)){
            date.setText(q.answer);
        }
        if(readonly){
            date.setEnabled(false);
        }
        mQuestions.addView(date);
    }





    /**
     * Called with the sub-question container already cleared and the child question ids chosen by
     * the current selection.
     */
    public interface QuestionChildHandler {
        void showQuestionViews(LinearLayout mQuestionsParent, ArrayList<String> child_questions);
    }

    private class DateClickListener implements View.OnClickListener {
        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener date = new DateListener(v);
            // mDatePickerDialog is shared by this whole view, so any dialog still showing is
            // dismissed before it is replaced.
            if (null != mDatePickerDialog) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(
                    date, mTime.year, mTime.month, mTime.monthDay);
            // The picker only offers years from 1970 to 2036.
            mDatePickerDialog.setYearRange(1970, 2036);
            try {
                // Works only when the context is an AppCompatActivity; with any other context the
                // failure is logged and no dialog appears.
                FragmentManager fm = ((AppCompatActivity)myContext).getSupportFragmentManager();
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

        /**
         * Writes the picked values into the shared startTime, so later dialogs start there. The
         * label written is the outer date field, not mView.
         */
        public void onDateSet(DatePickerDialog view, int year, int month, int monthDay) {
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = monthDay;

            // Normalize the time and format it into a nice string.
            SimpleDateFormat mFormat = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
            // normalize(true) returns milliseconds, which SimpleDateFormat.format accepts as a
            // Number and formats using Constants.DD_MM_YYYY.
            String date_ = mFormat.format(startTime.normalize(true));
            date.setText(date_);

        }
    }

    /**
     * Affects only widgets built afterwards; views that already exist keep their enabled state.
     */
    public  void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }
}
