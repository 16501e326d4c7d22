/*
 * Builds the input controls for one form question inside this LinearLayout and later reads the
 * user's answer back out. generateFormFromQuestion stores the Form_Question and inflates a layout
 * with a title, a description, an options container and a sub-question container. It then picks
 * one of seven builders by question_type. Radio, checkbox and spinner choices pass their option
 * child_ids to the QuestionChildHandler, which fills sub_questions, and the child ids of pre-saved
 * answers collect in answered_Options. getQuestionAnswer reads the controls back by the same type,
 * so the builders must have run first because fields such as date and checkBoxes are set only by
 * them.
 */
package calnonex.android.candidate_portal.activities;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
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

import calnonex.android.R;
import calnonex.android.act_timesheet.TimeChanged;
import calnonex.android.candidate_portal.others.OnFormAttachItemListener;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.MySpinner;
import calnonex.android.profile.change_management.AlphaNumericInputFilter;

public class FormQuestionLayout extends LinearLayout {
    /**
     * Fragment tag under which the date picker dialog is shown through the activity's
     * FragmentManager.
     */
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    Form_Question formQuestion;
    LinearLayout sub_questions;
    LayoutInflater inflater;
    /**
     * Shared by the type 5 and type 6 builders as the displayed date or time, and read back by
     * getQuestionAnswer for both types.
     */
    TextView date;
    Calendar calendar1 = Calendar.getInstance(), calendar2 = Calendar.getInstance();
    /**
     * Child question ids of options already chosen in the saved answer; recreated empty in
     * generateFormFromQuestion and filled by the type 2, 3 and 4 builders.
     */
    ArrayList<String> answered_Options;
    /**
     * Set by the type 3 builder in the same order as the options list, so index i of this list and
     * index i of options describe the same choice.
     */
    ArrayList<CheckBox> checkBoxes;
    String question_title = "";
    /**
     * Date the picker opens on; starts as the build time and is overwritten by DateListener, so
     * the next opening starts at the last picked date.
     */
    Time startTime;
    TimeChanged timeChanged;
    Context myContext;
    /**
     * Kept as a field because the option listeners created in the builders call it when a choice
     * changes, after getQuestionView has returned.
     */
    QuestionChildHandler handler;

    private DatePickerDialog mDatePickerDialog;
    /**
     * Placeholder text shown before a date is picked; getQuestionAnswer compares the displayed
     * text with it to detect that nothing was chosen, and selectTime plays the same role for
     * times.
     */
    private String selectDate = "";
    private String selectTime ="";

    /**
     * Each constructor does the same setup: it caches both placeholder strings and the inflater
     * that getQuestionView needs.
     */
    public FormQuestionLayout(Context context) {
        super(context);
        myContext = context;
        selectDate = context.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FormQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        selectDate = context.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public FormQuestionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        myContext = context;
        selectDate = context.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Resets answered_Options before building because the builders only append to it, then adds
     * the built question view as a child of this layout.
     */
    public void generateFormFromQuestion(Form_Question form_question, QuestionChildHandler handler, OnFormAttachItemListener onFormAttachItemListener) {
        this.formQuestion = form_question;
        answered_Options = new ArrayList<>();
        addView(getQuestionView(handler, onFormAttachItemListener));
    }



      /* Builds the view for formQuestion */

    ViewGroup getQuestionView(QuestionChildHandler handler, OnFormAttachItemListener onFormAttachItemListener) {
        // Stored before any builder runs so that the listeners those builders attach can reach the
        // handler.
        this.handler = handler;
        // Inflated with no parent, so explicit layout params are set on the next line.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.request_leave_question, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        TextView questionTitle, questionDescription;

        questionTitle = (TextView) view.findViewById(R.id.title);
        questionDescription = (TextView) view.findViewById(R.id.description);
        sub_questions = (LinearLayout) view.findViewById(R.id.sub_questions);

        // The title is shown only when the question text is non-empty, with an asterisk for
        // mandatory questions; otherwise question_title stays the empty string.
        if (!Constants.TextUtils_isEmpty(formQuestion.question)) {
            questionTitle.setText(formQuestion.question);
            if (formQuestion.isMandatory)
                questionTitle.append("*");
            question_title = formQuestion.question;
        }

        // An empty description hides its view, so it takes no space.
        if (!Constants.TextUtils_isEmpty(formQuestion.description))
            questionDescription.setText(formQuestion.description);
        else
            questionDescription.setVisibility(GONE);

        LinearLayout options_layout = (LinearLayout) view.findViewById(R.id.questions_options);

        // Types 2 to 4 are built only when the question has options, and any value outside 1 to 7
        // builds nothing; in those cases options_layout stays empty and getQuestionAnswer returns
        // an empty list.
        switch (formQuestion.question_type) {
            case 1:
                case1_addEditTextView(options_layout, sub_questions);
                break;
            case 2:

                if (formQuestion.hasOptions)
                    case2_addRadioOptions(options_layout, sub_questions, formQuestion.options);
                break;
            case 3:
                if (formQuestion.hasOptions)
                    case3_addCheckBoxOptions(options_layout, sub_questions, formQuestion.options);
                break;
            case 4:
                if (formQuestion.hasOptions)
                    case4_addSpinnerOptions(options_layout, sub_questions, formQuestion.options);
                break;
            case 5:
                case5_addDatePickerOptions(options_layout, sub_questions);
                break;
            case 6:
                case6_addTimePickerOptions(options_layout, sub_questions);
                break;
            case 7:
                case7_addAttachmentView(options_layout,onFormAttachItemListener);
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

    /* getting answer from user */
    public ArrayList<Class_KEY_Value> getQuestionAnswer() {
        // Returns null when a mandatory question is unanswered, an empty list when there is
        // nothing to report, and otherwise one key/value entry for this question.
        ArrayList<Class_KEY_Value> answLIst = new ArrayList<>();
        // Looks up the options container inflated in getQuestionView by searching this layout's
        // view tree.
        LinearLayout options_layout = (LinearLayout) findViewById(R.id.questions_options);
        if (options_layout.getChildCount() == 0)
            return answLIst;
        switch (formQuestion.question_type) {
            case 1:  /* if 1 : then editText : */
                // The EditText added by the type 1 builder is the only child; a blank mandatory
                // field gives null and a blank optional field adds no entry.
                EditText editText = (EditText) options_layout.getChildAt(0);
                if (formQuestion.isMandatory && editText.getText().toString().length() <= 0)
                    return null;
                if (editText.getText().toString().length() > 0)
                    answLIst.add(new Class_KEY_Value(formQuestion.slug, editText.getText().toString()));
                break;
            case 2:  /* if 2 : then Group of Radio buttons */
                // getCheckedRadioButtonId is -1 when no button is checked; each button's id is its
                // option index, so for example a checked third button maps to options.get(2)._id.
                // The key here comes from this view's tag rather than from slug.
                RadioGroup radioGroup = (RadioGroup) options_layout.getChildAt(0);
                int selectedID = radioGroup.getCheckedRadioButtonId();
                if (selectedID >= 0)
                    answLIst.add(new Class_KEY_Value("question_" + getTag(), formQuestion.options.get(radioGroup.indexOfChild(findViewById(selectedID)))._id));
                else if (formQuestion.isMandatory)
                    return null;
                break;

            case 3:   /* if 3 : then Group of Checkboxes   */
                // Collects the ids of all checked boxes, in option order, into a JSON array
                // string; for example boxes 0 and 2 checked give an array holding the first and
                // third option ids. An optional question with no boxes checked still yields the
                // empty array "[]".
                JSONArray checkBox_Ans = new JSONArray();
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked())
                        checkBox_Ans.put(formQuestion.options.get(i)._id);
                }
                if (formQuestion.isMandatory && checkBox_Ans.length() == 0)
                    return null;
                answLIst.add(new Class_KEY_Value(formQuestion.slug,checkBox_Ans.toString()));
                break;
            case 4:   /* if 4 : then Spinner */
                MySpinner spinner = (MySpinner) options_layout.getChildAt(0);
                // A negative position is treated as no choice; the type 4 builder sets this
                // position on item click and when pre-selecting a saved answer.
                int selectedPos = spinner.getSelectedPos();
                if (formQuestion.isMandatory && selectedPos < 0)
                    return null;
                if (selectedPos >= 0)
                    answLIst.add(new Class_KEY_Value(formQuestion.slug,formQuestion.options.get(selectedPos)._id));

                break;
            case 5:  /* if 5 : then Date format*/
                // If the text still equals the placeholder, no date was picked; an optional
                // question then reports an empty string.
                String date_String = date.getText().toString();
                if (formQuestion.isMandatory && date_String.equals(selectDate))
                    return null;
                answLIst.add(new Class_KEY_Value(formQuestion.slug,(date_String.equals(selectDate) ? "" : date_String)));
                break;
            case 6: /* if 6 : then time format*/
                // The type 6 builder also stores its TextView in date, so the time is read from
                // the same field.
                String time_String = date.getText().toString();
                if (formQuestion.isMandatory && time_String.equals(selectTime))
                    return null;
                answLIst.add(new Class_KEY_Value(formQuestion.slug,(time_String.equals(selectTime) ? "" : time_String)));
                break;
            case 7:
                // An attachment question always reports an empty value here; the file itself goes
                // through OnFormAttachItemListener.
                answLIst.add(new Class_KEY_Value(formQuestion.slug,""));
                break;
        }

        return answLIst;
    }


    /* To display Question views having type 1 : */
    public void case1_addEditTextView(LinearLayout options_layout, final LinearLayout sub_questions) {
        // Builds a single EditText, pre-filled with the saved answer, whose hint and input rules
        // follow datatype only when isValidation is set.
        AppCompatEditText editText = new AppCompatEditText(myContext);
        editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setPadding(20, 20, 20, 20);
        options_layout.addView(editText);

        if (!Constants.TextUtils_isEmpty(formQuestion.answer))
            editText.setText(formQuestion.answer);
        if (formQuestion.isValidation) {
            switch (formQuestion.datatype) {
                case 1:  /* text */
                    // For text, only the hint changes, formatted with min_limit and max_limit; no
                    // filter limits what is typed.
                    if (formQuestion.isSpecCharAllowed)
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_special_chars), formQuestion.min_limit, formQuestion.max_limit)));
                    else
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_out_special_chars), formQuestion.min_limit, formQuestion.max_limit)));
                    break;
                case 2:  /* integer */
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_integers), formQuestion.min_limit, formQuestion.max_limit)));
                    // Integer questions get a numeric keyboard in addition to the limits hint.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:  /* alphanumeric */
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_alphanumeric), formQuestion.min_limit, formQuestion.max_limit)));
                    // setFilters replaces any existing filters. The alphanumeric filter is always
                    // applied, and a length filter is added only when max_limit is positive; for
                    // example, max_limit 10 gives two filters, and 0 gives only the alphanumeric
                    // one.
                    ArrayList<InputFilter> inputFilters = new ArrayList<>();
                    inputFilters.add(0,new AlphaNumericInputFilter.ANInputFilter());
                    if (formQuestion.max_limit > 0)
                        inputFilters.add(1,new InputFilter.LengthFilter(formQuestion.max_limit));
                    editText.setFilters(inputFilters.toArray(new InputFilter[inputFilters.size()]));
                    break;
            }
        }

    }


    /* To display Question views having type 2 : */
    public void case2_addRadioOptions(LinearLayout options_layout, final LinearLayout sub_questions, final ArrayList<Form_Question.Options> options) {
        // Builds one radio button per option inside a vertical RadioGroup and pre-checks the
        // option whose id equals the saved answer.
        boolean hasAnswer = !Constants.TextUtils_isEmpty(formQuestion.answer);
        RadioGroup radioGroup = new RadioGroup(myContext);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        radioGroup.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < options.size(); i++) {

            AppCompatRadioButton rd = new AppCompatRadioButton(myContext);
            // Uses the option index as both the id and the tag, so checkedId in the listener and
            // the checked id in getQuestionAnswer index options directly.
            rd.setId(i);
            rd.setText("" + options.get(i).name);
            rd.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rd.setPadding(20, 20, 20, 20);
            rd.setTag(i);
            // The saved choice is checked and its child ids are recorded before the change
            // listener is attached, so pre-selection does not call the handler.
            if (hasAnswer) {
                if (options.get(i)._id.equals(formQuestion.answer)) {
                    rd.setChecked(true);
                    answered_Options.addAll(options.get(i).child_ids);
                }
            }
            radioGroup.addView(rd);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Clears the previous option's sub-questions first; an option with no child ids
                // leaves the area empty.
                sub_questions.removeAllViews();
                if (options.get(checkedId).child_ids != null && options.get(checkedId).child_ids.size() > 0)
                    handler.showQuestionViews(sub_questions,
                            options.get((Integer) group.getChildAt(checkedId).getTag()).child_ids);
            }
        });
        options_layout.addView(radioGroup);
    }


    /* To display Question views having type 3 : */
    public void case3_addCheckBoxOptions(LinearLayout options_layout, final LinearLayout sub_questions, final ArrayList<Form_Question.Options> options) {

        // Builds one checkbox per option and pre-checks those whose id appears in arr_answers,
        // gathering their child ids.
        checkBoxes = new ArrayList<>();
        ArrayList<String> unionOfchild_ids = new ArrayList<>();
        boolean hasAnswers = formQuestion.arr_answers.size() > 0;
        for (int i = 0; i < options.size(); i++) {
            AppCompatCheckBox checkBox = new AppCompatCheckBox(myContext);
            checkBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            checkBox.setPadding(20, 20, 20, 20);
            checkBox.setText("" + options.get(i).name);
            checkBox.setTag(i);
            if (hasAnswers) {
                // Stops at the first matching saved id, so an option's children are added once
                // even if arr_answers repeats the id.
                for (int j = 0; j < formQuestion.arr_answers.size(); j++) {
                    if (formQuestion.arr_answers.get(j).equals(options.get(i)._id)) {
                        unionOfchild_ids.addAll(options.get(i).child_ids);
                        checkBox.setChecked(true);
                        break;
                    }
                }
            }
            checkBoxes.add(checkBox);

            // Any toggle rebuilds the sub-questions from the union of the child ids of all checked
            // boxes, not only the toggled one.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sub_questions.removeAllViews();
                    handler.showQuestionViews(sub_questions, getUnionOptions(checkBoxes, options));
                }
            });
            options_layout.addView(checkBox);
        }
        // The pre-checked children are de-duplicated before being recorded.
        answered_Options.addAll(getUnionOptionfromArraylist(unionOfchild_ids));

    }

    /**
     * Removes duplicates through a HashSet and refills the same list, which it returns. The
     * resulting order follows the set, not the input.
     */
    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> union_list) {
        Set<String> duplicateRemove = new HashSet<>();
        duplicateRemove.addAll(union_list);
        union_list.clear();
        union_list.addAll(duplicateRemove);
        return union_list;
    }

    /**
     * Gathers the child ids of every checked box, using each box's tag as its option index, and
     * then removes duplicates.
     */
    private ArrayList<String> getUnionOptions(ArrayList<CheckBox> checkBoxes, ArrayList<Form_Question.Options> options) {
        ArrayList<String> unionOfchild_ids = new ArrayList<>();
        for (int j = 0; j < checkBoxes.size(); j++) {
            if (checkBoxes.get(j).isChecked())
                unionOfchild_ids.addAll(options.get((Integer) checkBoxes.get(j).getTag()).child_ids);
        }

        return getUnionOptionfromArraylist(unionOfchild_ids);
    }


    /* To display Question views having type 4 : */
    public void case4_addSpinnerOptions(LinearLayout options_layout, final LinearLayout sub_questions, final ArrayList<Form_Question.Options> options) {
        // Builds a MySpinner backed by the options and pre-selects the saved answer, showing its
        // name.
        final MySpinner spinner = new MySpinner(myContext);
        boolean hasAnswer = !Constants.TextUtils_isEmpty(formQuestion.answer);
        spinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spinner.setAdapter(new Question_type_3_Adapter(myContext, options));
        // The click handler records the position itself because getQuestionAnswer reads it through
        // getSelectedPos, then shows the chosen option's sub-questions.
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sub_questions.removeAllViews();
                spinner.setSelectedPos(position);
                handler.showQuestionViews(sub_questions, options.get(position).child_ids);
            }
        });
        // Every option whose id equals the saved answer adds its children; if several match, the
        // last one is left selected.
        if (hasAnswer)
        {
            for(int j = 0 ; j < options.size() ; j++)
            {
                if(options.get(j)._id.equals(formQuestion.answer))
                {
                    answered_Options.addAll(options.get(j).child_ids);
                    spinner.setSelectedPos(j);
                    spinner.setText(options.get(j).name);
                }
            }
        }
        options_layout.addView(spinner);
    }


    /* To display Question views having type 5 : */
    public void case5_addDatePickerOptions(LinearLayout options_layout, final LinearLayout sub_questions) {
        // Shows the placeholder, or the saved answer if there is one, and opens the date picker on
        // tap, starting at the current date.
        date = new TextView(myContext);
        date.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final Calendar calendar = Calendar.getInstance();
        startTime = new Time();
        startTime.set(calendar.getTimeInMillis());
        date.setOnClickListener(new DateClickListener(startTime));
        date.setText(selectDate);
        if (!Constants.TextUtils_isEmpty(formQuestion.answer))
            date.setText(formQuestion.answer);
        options_layout.addView(date);
    }

    /* To display Question views having type 6 : */
    public void case6_addTimePickerOptions(LinearLayout options_layout, final LinearLayout sub_questions) {
        // The picker always opens at the hour and minute captured when this view was built, not at
        // a previously chosen time, and uses a 24-hour clock.
        date = new TextView(myContext);
        date.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        final Calendar mCurrentTime = Calendar.getInstance();
        final int hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
        final int minute = mCurrentTime.get(Calendar.MINUTE);

        date.setText(selectTime);
        // Tags the time view with the question text.
        date.setTag(formQuestion.question);

        date.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                        // Zero-pads with a fixed locale, so, for example, 9 and 5 become "09:05"
                        // whatever the device language.
                        String hours = String.format(Locale.US,"%02d", hourOfDay);
                        String minutes = String.format(Locale.US,"%02d", minuteOfHour);
                        date.setText(hours + ":" + minutes);
                    }
                }, hour, minute, true);
                mTimePicker.setTitle(getResources().getString(R.string.select_time));
                mTimePicker.show();
            }
        });
        if (!Constants.TextUtils_isEmpty(formQuestion.answer))
            date.setText(formQuestion.answer);
        options_layout.addView(date);

    }

    /* To display Question views having type 7 : */
    public void case7_addAttachmentView(LinearLayout options_layout,OnFormAttachItemListener onFormAttachItemListener)
    {
        // Inflates the attachment row, which has an attach area, a download area showing the file
        // name, and a cancel icon.
        View view = View.inflate(myContext, R.layout.form_attechment_item, null);
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setPadding(20,20,20,20);
        options_layout.addView(view);
        final LinearLayout mAttachmentLay = (LinearLayout) view.findViewById(R.id.attachment_lay);
        final LinearLayout mAttachmentDownloadLay = (LinearLayout) view.findViewById(R.id.attachment_download_lay);
        final TextView mAttachmentName = (TextView) view.findViewById(R.id.attachment_name);
        ImageView mCancelLay = (ImageView) view.findViewById(R.id.cancel);
        // The slug is passed to the listener so it can tell which question an attachment belongs
        // to.
        final String tag = formQuestion.slug;

        mAttachmentLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the name TextView to the listener; when text is set on it, the watcher
                // below switches to the download area.
                onFormAttachItemListener.onAttachItemClicked(mAttachmentName,tag);
            }
        });

        // Cancel shows the attach area again and calls the listener with the cancel icon instead
        // of the name view.
        mCancelLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mAttachmentLay.setVisibility(View.VISIBLE);
                mAttachmentDownloadLay.setVisibility(View.GONE);
                onFormAttachItemListener.onAttachItemClicked(view,tag);

            }
        });


        // Starts with the attach area visible, and switches to the download area with the file
        // name when a saved answer exists.
        mAttachmentLay.setVisibility(View.VISIBLE);
        mAttachmentDownloadLay.setVisibility(View.GONE);
        if(!Constants.TextUtils_isEmpty(formQuestion.answer))
        {
            mAttachmentLay.setVisibility(View.GONE);
            mAttachmentDownloadLay.setVisibility(View.VISIBLE);
            mAttachmentName.setText(formQuestion.answer);
        }

        // Added after the saved name is set, so it reacts only to later changes; inserted text
        // (count > 0) shows the download area, while clearing the text does not switch back.
        mAttachmentName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(count > 0)
                {
                    mAttachmentLay.setVisibility(View.GONE);
                    mAttachmentDownloadLay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


      /* Date listener : call back */

    private class DateListener implements DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View view) {
            mView = view;
        }

        /**
         * Writes the picked date into startTime, normalizes it to milliseconds, and shows it
         * formatted with the Constants.DD_MM_YYYY pattern in a fixed locale.
         */
        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = day;
            long endDateMillis = startTime.normalize(true);
            SimpleDateFormat sdf_clientDate = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
            String end_date_str = sdf_clientDate.format(endDateMillis);
            date.setText(end_date_str);
        }
    }

      /* calendar onclick listener : call back */

    private class DateClickListener implements OnClickListener {
        /**
         * Holds the same Time object as startTime, so a date set by DateListener becomes the
         * picker's next starting date.
         */
        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener dataListener = new DateListener(v);
            // Dismisses any earlier dialog before creating a new one, so only one picker is open.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog =  DatePickerDialog.newInstance(dataListener, mTime.year, mTime.month,
                    mTime.monthDay);
            // Limits the selectable years to 1970 through 2036.
            mDatePickerDialog.setYearRange(1970, 2036);
            // Showing needs a FragmentActivity context; with any other context the error is logged
            // and no picker appears.
            try{
                FragmentManager fm = ((FragmentActivity)myContext).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            }catch (ClassCastException ce){
                Log.e("Myapp","Can't get fragment manager");
            }

        }
    }

    /**
     * Implemented by the host screen: given the sub-question container and a list of question ids,
     * it fills the container with those questions' views.
     */
    public interface QuestionChildHandler {
        void showQuestionViews(LinearLayout sub_questions, ArrayList<String> sub_questionsOptions_ids);

    }
}
