/*
 * Renders one form question as an inflated view group and reads the user's answer back as
 * key/value pairs. generateFormFromQuestion stores the question, resets the list of answered
 * options and calls getQuestionView, which picks a builder by question_type to fill the options
 * container. Builders prefill from the stored answer and record the child ids of prefilled options
 * in answered_Options. Radio, checkbox and spinner listeners clear the sub-question container and
 * pass child ids to the QuestionChildHandler. getQuestionAnswer reads the same widgets back, so it
 * needs generateFormFromQuestion to have run first, and it returns null for an unanswered
 * mandatory question.
 */
package calnonex.android.act_recruitment.submission_form;

import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import calnonex.android.request_leave.AlphaNumericInputFilter;

/**
 * <p>
 * Must call @generateFormFromQuestion in order to render fields from given @Update_Question object.
 * Implement interface @OnAttachViewClickListener to responds to click event for only attachment views.
 * And for Respond to click of sub questions to show on the screen. Implement @QuestionChildHandler
 * </p>
 */

public class QuestionLayout extends LinearLayout {

    /**
     * Callback that receives the child question ids of the chosen options, together with the
     * container in which to draw those questions.
     */
    public interface QuestionChildHandler {

        /**
         * <p>
         * Called when the sub questions of the selected options have to be shown.
         * </p>
         *
         * @param container     Linear layout to setup/write views on.
         * @param Option_Ids_to Array of Child_Ids to show fields from.
         */

        void showQuestionViews(LinearLayout container, ArrayList<String> Option_Ids_to);
    }

    /**
     * The question being rendered; every builder and getQuestionAnswer read it, so it must be set
     * before either runs.
     */
    Update_Question q;
    /**
     * Set in getQuestionView; the radio, checkbox and spinner listeners call it without a null
     * check, so it should be non-null before the user can pick an option.
     */
    QuestionChildHandler handler;
    /**
     * Optional; an attachment click does nothing while this is null.
     */
    OnAttachViewClickListener listener;

    /**
     * Get child fields based on @Option_Id which will be shown on the screen.
     */

    ArrayList<String> answered_Options;

    /**
     * Get currently loaded question title
     */

    String question_title = "";

    /**
     * Get option layout to show sub questions on.
     */

    LinearLayout sub_questions;

    LayoutInflater inflater;
    Context myContext;

    /**
     * Fragment tag under which the date picker dialog is shown.
     */
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * Display field shared by the date (type 5) and time (type 6) builders; getQuestionAnswer
     * reads its text for both types and compares it with the matching placeholder.
     */
    TextView date;
    /**
     * Placeholder loaded in the constructors; while the date field still shows this exact text,
     * the date counts as unanswered.
     */
    private String selectDate = "";
    /**
     * Placeholder for the time field; while the field still shows this text, the time counts as
     * unanswered.
     */
    private String selectTime = "";
    /**
     * Kept so that a second click dismisses the previous dialog before a new one is shown.
     */
    private DatePickerDialog mDatePickerDialog;
    /**
     * Filled in option order by the checkbox builder, so index i here matches index i of q.options
     * when answers are read.
     */
    ArrayList<CheckBox> checkBoxes;
    /**
     * Seeded with the current time by the date builder; the date click listener holds this same
     * object, and DateListener writes the chosen date into it, so the picker reopens at the last
     * chosen date.
     */
    Time startTime;

    /**
     * Each constructor loads the two placeholders and the inflater so that builders and
     * getQuestionAnswer can use them.
     */
    public QuestionLayout(Context context) {
        super(context);
        this.myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public QuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public QuestionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Pass valid @Update_Question object to draw views
     */

    public void generateFormFromQuestion(Update_Question question, QuestionChildHandler child_handler) {
        this.q = question;
        // A fresh list on each call drops child ids that were recorded for an earlier question.
        answered_Options = new ArrayList<>();
        // Each call appends one more question view to this layout.
        addView(getQuestionView(child_handler));
    }

    /**
     * Walk through question and render the views based on
     * question_type else it returns the view without options.
     */

    ViewGroup getQuestionView(QuestionChildHandler child_handler) {

        this.handler = child_handler;

        // Inflated without a parent, so the layout params are set explicitly on the next line.
        ViewGroup question_view_group = (ViewGroup) inflater.inflate(R.layout.request_leave_question, null);
        question_view_group.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView question_tv = (TextView) question_view_group.findViewById(R.id.title);
        TextView description = (TextView) question_view_group.findViewById(R.id.description);
        // Kept in a field so that the listeners and getSub_questionsLayout use the same container.
        sub_questions = (LinearLayout) question_view_group.findViewById(R.id.sub_questions);

        // With an empty question text the title view keeps its layout default and question_title
        // is left unchanged.
        if (!Constants.TextUtils_isEmpty(q.question)) {
            question_tv.setText(q.question);
            question_title = q.question;
        }

        TextView mandatory_field = (TextView) question_view_group.findViewById(R.id.mandatory_field);

        if (q.isMandatory) {
            mandatory_field.setVisibility(View.VISIBLE);
        } else {
            mandatory_field.setVisibility(View.GONE);
        }

        // Question description is not shown
        description.setVisibility(View.GONE);

        LinearLayout questions_options = (LinearLayout) question_view_group.findViewById(R.id.questions_options);

        // An unknown type, or an option type with hasOptions false, leaves the options container
        // empty; getQuestionAnswer then returns an empty list.
        switch (q.question_type) {
            case 1: // Edittext
                case1_addEditTextView(questions_options, sub_questions);
                break;
            case 2: // Radio
                if (q.hasOptions) {
                    case2_addRadioOptions(questions_options, sub_questions, q.options);
                }
                break;
            case 3: // Checkbox
                if (q.hasOptions) {
                    case3_addCheckBoxOptions(questions_options, sub_questions, q.options);
                }
                break;
            case 4: // Spinner
                if (q.hasOptions) {
                    case4_addSpinnerOptions(questions_options, sub_questions, q.options);
                }
                break;
            case 5: // Date
                case5_addDatePickerOptions(questions_options, sub_questions);
                break;
            case 6: // Time
                case6_addTimePickerOptions(questions_options, sub_questions);
                break;
            case 13: // Attchment
                case13_addAttachmentView(questions_options, sub_questions);
                break;

        }

        return question_view_group;
    }

    /**
     * Get title of loaded question.
     */
    public String getQuestion_title() {
        return question_title;
    }

    /**
     * Get option layout to show sub questions on.
     */

    public LinearLayout getSub_questionsLayout() {
        return sub_questions;
    }

    /**
     * Get any answered options based on question_type.
     */

    public ArrayList<String> getAnswered_Options() {
        return answered_Options;
    }

    /**
     * Get question answer which user has filled.
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer() {

        ArrayList<Class_KEY_Value> post_data = new ArrayList<>();

        // Finds the first options container under this layout, the one inflated by
        // getQuestionView.
        LinearLayout options = (LinearLayout) findViewById(R.id.questions_options);
        // Returns an empty list rather than null, so a question that rendered no widgets never
        // blocks submission, even when it is mandatory.
        if (options.getChildCount() == 0) return post_data;

        // Each case returns null for an unanswered mandatory question, and adds no pair (or an
        // empty value for date and time) when an optional one is unanswered.
        switch (q.question_type) {
            case 1: // Edittext
                // The EditText is the first and only child added by the type 1 builder.
                EditText ed = (EditText) options.getChildAt(0);

                if ((q.isMandatory) && ed.getText().toString().length() <= 0) {
                    return null;
                }

                if (ed.getText().toString().length() > 0) {
                    post_data.add(new Class_KEY_Value(q.slug, ed.getText().toString()));
                }

                break;
            case 2: // Radio
                RadioGroup rg = (RadioGroup) options.getChildAt(0);
                // Returns -1 when nothing is checked; the builder gave the buttons ids 0 to n-1.
                int selected_option_id = rg.getCheckedRadioButtonId();

                if (selected_option_id < 0) {
                    if ((q.isMandatory)) return null;
                } else {
                    // The checked button's position in the group equals its option index, so the
                    // option's _id is sent under the question's slug.
                    post_data.add(new Class_KEY_Value(
                            q.slug, q.options.get(rg.indexOfChild(findViewById(selected_option_id)))._id
                    ));
                }

                break;
            case 3: // Checkbox
                // Keys are numbered over checked boxes only; for example, with options 0 and 2
                // checked the pairs are slug[0] for option 0 and slug[1] for option 2.
                int addedChecks = 0;
                for (int i = 0; i < checkBoxes.size(); i++) {
                    if (checkBoxes.get(i).isChecked()) {
                        post_data.add(new Class_KEY_Value(
                                q.slug + "[" + addedChecks + "]", q.options.get(i)._id
                        ));
                        addedChecks++;
                    }
                }

                if (q.isMandatory && post_data.size() == 0) return null;
                break;
            case 4: // Spinner
                // The code treats a negative position as no choice made.
                int selectedPosition = ((MySpinner) options.getChildAt(0)).getSelectedPos();

                if ((q.isMandatory) && selectedPosition < 0) return null;
                if (selectedPosition >= 0) {
                    post_data.add(new Class_KEY_Value(
                            q.slug, q.options.get(selectedPosition)._id
                    ));
                }

                break;
            case 5: // Date
                // The date field still holding the placeholder means no date was picked.
                String date_selected_str = date.getText().toString();

                if ((q.isMandatory) && date_selected_str.equals(selectDate)) return null;
                // An optional date that was not picked is still posted, with an empty value.
                post_data.add(new Class_KEY_Value(
                        q.slug,
                        date_selected_str.equals(selectDate) ? "" : date_selected_str
                ));
                break;
            case 6: // Time

                // The time builder reuses the date field, so the time is read from it.
                String time_str = date.getText().toString();

                if ((q.isMandatory) && time_str.equals(selectTime)) return null;
                post_data.add(new Class_KEY_Value(
                        q.slug,
                        time_str.equals(selectTime) ? "" : time_str
                ));

                break;
            case 13: // Attachment

                // The answer is this view's tag; nothing in this class sets the tag, but the
                // attach listener receives this same view.
                TextView attachmentView = ((TextView) options.getChildAt(0));

                if (q.isMandatory && attachmentView.getTag() == null) return null;
                if (attachmentView.getTag() != null) {
                    post_data.add(new Class_KEY_Value(
                            q.slug,
                            attachmentView.getTag().toString()
                    ));
                }
                break;
        }

        return post_data;
    }

    /**
     * Add EditText for question_type = 1
     */

    public void case1_addEditTextView(LinearLayout options_layout, LinearLayout sub_questions) {
        // A single-line text field built for question_type 1; with a stored answer it shows that
        // answer and is disabled.
        AppCompatEditText tv = new AppCompatEditText(myContext);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setPadding(20, 20, 20, 20);
        options_layout.addView(tv);

        // A stored answer makes the field read-only.
        if (!Constants.TextUtils_isEmpty(q.answer)) {
            tv.setText(q.answer);
            tv.setEnabled(false);
        }

        // The validation hint depends on datatype: 1 is free text with or without special
        // characters, 2 is integers, 3 is alphanumeric; each hint appends the min_limit and
        // max_limit values in parentheses.
        if (q.isValidation) {
            switch (q.datatype) {
                case 1:
                    if (q.isSpecCharAllowed) {
                        tv.setHint(
                                AlphaNumericInputFilter.createHTMLText(
                                        myContext.getString(R.string.string_with_special_chars) + " (" +
                                                myContext.getString(R.string.min) + " : " + q.min_limit + " , " +
                                                myContext.getString(R.string.max) + " : " + q.max_limit + ")"
                                )
                        );
                    } else {
                        tv.setHint(
                                AlphaNumericInputFilter.createHTMLText(
                                        myContext.getString(R.string.alphanumeric_chars_only) + " (" +
                                                myContext.getString(R.string.min) + " : " + q.min_limit + " , " +
                                                myContext.getString(R.string.max) + " : " + q.max_limit + ")"
                                )
                        );
                    }
                    break;
                case 2:
                    tv.setHint(
                            AlphaNumericInputFilter.createHTMLText(
                                    myContext.getString(R.string.integers_only) +
                                            " (" + myContext.getString(R.string.min) + " : " + q.min_limit + " , "
                                            + myContext.getString(R.string.max) + " : " +
                                            q.max_limit + ")"
                            )
                    );
                    // Only datatype 2 switches to a numeric keyboard.
                    tv.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case 3:
                    tv.setHint(
                            AlphaNumericInputFilter.createHTMLText(
                                    myContext.getString(R.string.alphanumeric_chars_only) +
                                            " (" + myContext.getString(R.string.min) + " : " + q.min_limit + " , " +
                                            myContext.getString(R.string.max) + " : " + q.max_limit + ")"
                            )
                    );

                    // The alphanumeric filter is always installed; a length cap is added only when
                    // max_limit is above 0. For example, max_limit 10 stops input at 10
                    // characters, and max_limit 0 means no cap.
                    ArrayList<InputFilter> inputFilterArrayList = new ArrayList<>();
                    inputFilterArrayList.add(0, new AlphaNumericInputFilter.ANInputFilter());

                    if (q.max_limit > 0) inputFilterArrayList.add(1, new InputFilter.LengthFilter(q.max_limit));

                    // setFilters replaces any filters the field already had.
                    tv.setFilters(
                            inputFilterArrayList.toArray(new InputFilter[inputFilterArrayList.size()])
                    );

                    break;
            }
        }
    }

    /**
     * Add RadioButtons or RadioGroup for question_type = 2
     */

    public void case2_addRadioOptions(final LinearLayout options_layout, final LinearLayout sub_questions, final ArrayList<Update_Question.Options> options) {
        boolean Is_answered = !Constants.TextUtils_isEmpty(q.answer);

        RadioGroup rg = new RadioGroup(myContext);
        rg.setOrientation(VERTICAL);
        rg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < options.size(); i++) {
            AppCompatRadioButton rb = new AppCompatRadioButton(myContext);
            // The id and the tag both equal the option index, so checkedId and
            // getCheckedRadioButtonId map straight to positions in options.
            rb.setId(i);
            rb.setText("" + options.get(i).name);
            rb.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rb.setPadding(20, 20, 20, 20);
            rb.setTag(i);

            // The prefilled button is checked before the listener is attached, so prefilling does
            // not call the handler; its child ids go to answered_Options for the caller instead.
            if (Is_answered && options.get(i)._id.equals(q.answer)) {
                rb.setChecked(true);
                answered_Options.addAll(options.get(i).child_ids);
            }

            rg.addView(rb);
        }

        // Clears the container on every change, then shows the new option's children; an option
        // without children leaves the container empty.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group,
                                         int checkedId) {
                sub_questions.removeAllViews();

                if (options.get(checkedId).child_ids != null &&
                        options.get(checkedId).child_ids.size() > 0) {
                    handler.showQuestionViews(
                            sub_questions,
                            options.get(
                                    (Integer) group.getChildAt(checkedId).getTag()
                            ).child_ids
                    );
                }
            }
        });

        options_layout.addView(rg);
    }

    /**
     * Add CheckBoxes for question_type = 3
     */

    public void case3_addCheckBoxOptions(final LinearLayout options_layout, final LinearLayout sub_questions, final ArrayList<Update_Question.Options> options) {
        // Reset on each render so that stale boxes from an earlier question are never read.
        checkBoxes = new ArrayList<>();
        ArrayList<String> answered_options = new ArrayList<>();
        // Checkbox prefill comes from arr_answers rather than answer, so arr_answers must be
        // non-null.
        boolean Auto_fill = q.arr_answers.size() > 0;

        for (int i = 0; i < options.size(); i++) {
            AppCompatCheckBox cb = new AppCompatCheckBox(myContext);
            cb.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            cb.setPadding(20, 20, 20, 20);
            cb.setText("" + options.get(i).name);
            cb.setTag(i);

            if (Auto_fill) {
                // Stops at the first stored answer that matches this option.
                for (int j = 0; j < q.arr_answers.size(); j++) {
                    if (q.arr_answers.get(j).equals(options.get(i)._id)) {
                        answered_options.addAll(options.get(i).child_ids);
                        cb.setChecked(true);
                        break;
                    }
                }
            }

            checkBoxes.add(cb);

            // Attached after setChecked, so prefilling does not fire it. Any toggle rebuilds the
            // sub-questions from all checked boxes: with A having children [x, y] and B having [y,
            // z], checking both shows x, y and z once each.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    sub_questions.removeAllViews();
                    handler.showQuestionViews(
                            sub_questions,
                            getUnionOptions(checkBoxes, options)
                    );
                }
            });

            options_layout.addView(cb);
        }

        // Duplicate child ids shared by several prefilled options are removed before they are
        // recorded.
        answered_Options.addAll(getUnionOptionfromArraylist(answered_options));
    }

    /**
     * Find unique elements from an ArrayList.
     */

    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> arraylist) {
        // Deduplicates in place through a HashSet, so the list comes back in hash order, not
        // insertion order; the list passed in is the one returned.
        HashSet<String> hashSet = new HashSet<String>();
        hashSet.addAll(arraylist);

        arraylist.clear();
        arraylist.addAll(hashSet);

        return arraylist;
    }

    /**
     * Generate union of arraylist of an array present in @options.
     */

    private ArrayList<String> getUnionOptions(ArrayList<CheckBox> checkBoxes, ArrayList<Update_Question.Options> options) {
        // Uses each box's tag as its option index, which the builder set equal to its position.
        ArrayList<String> parentChildOptions = new ArrayList<>();

        for (int i = 0; i < checkBoxes.size(); i++) {
            if (checkBoxes.get(i).isChecked()) {
                parentChildOptions.addAll(
                        options.get((Integer) checkBoxes.get(i).getTag()).child_ids
                );
            }
        }

        return getUnionOptionfromArraylist(parentChildOptions);
    }

    /**
     * Add Spinner options for question_type = 4
     */

    public void case4_addSpinnerOptions(final LinearLayout options_layout, final LinearLayout sub_questions, final ArrayList<Update_Question.Options> options) {
        final MySpinner spinner_view = new MySpinner(myContext);

        boolean IS_auto_fill = !Constants.TextUtils_isEmpty(q.answer);

        spinner_view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Rows show option names; position i in the adapter is option i.
        final Question_type_3_Adapter question_type_3_adapter = new Question_type_3_Adapter(myContext, options);
        spinner_view.setAdapter(question_type_3_adapter);

        // Stores the picked position on the spinner so that getQuestionAnswer can read it; the
        // handler is called even when the option has no children.
        spinner_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                sub_questions.removeAllViews();
                spinner_view.setSelectedPos(position);

                handler.showQuestionViews(
                        sub_questions,
                        options.get(position).child_ids
                );
            }
        });

        // The loop does not stop at a match; if several options share the stored id, each adds its
        // children and the last one stays selected.
        if (IS_auto_fill) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i)._id.equals(q.answer)) {
                    answered_Options.addAll(options.get(i).child_ids);
                    spinner_view.setSelectedPos(i);
                    spinner_view.setText(options.get(i).name);
                }
            }
        }

        options_layout.addView(spinner_view);
    }

    /**
     * Add DatePicker Options for question_type = 5
     */

    public void case5_addDatePickerOptions(LinearLayout options_layout, LinearLayout sub_questions) {
        // Reassigned on each render; getQuestionAnswer reads whichever field was built last.
        date = new TextView(myContext);
        date.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Calendar mCalendar = Calendar.getInstance();
        startTime = new Time();
        startTime.set(mCalendar.getTimeInMillis());

        // The listener holds the same startTime object that DateListener updates.
        DateClickListener date_click_event = new DateClickListener(startTime);
        date.setOnClickListener(date_click_event);
        // The placeholder is set first and then replaced by a stored answer, which
        // getQuestionAnswer then treats as answered.
        date.setText(selectDate);

        if (!Constants.TextUtils_isEmpty(q.answer)) {
            date.setText(q.answer);
        }

        options_layout.addView(date);
    }

    /**
     * Add TimePicker Options for question_type = 6
     */

    public void case6_addTimePickerOptions(LinearLayout options_layout, LinearLayout sub_questions) {
        // Shares the date field, so getQuestionAnswer reads the time from it.
        date = new TextView(myContext);
        date.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The hour and minute are captured when the field is built, so the picker opens at that
        // time, not at the time of the click.
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);

        date.setText(selectTime);
        date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(
                        myContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        String hour_string;
                        String minute_string;

                        // Zero-padded to two digits; for example, hour 9 and minute 5 give
                        // "09:05".
                        hour_string = String.format(Locale.US, "%02d", selectedHour);
                        minute_string = String.format(Locale.US, "%02d", selectedMinute);

                        date.setText(hour_string + ":" + minute_string);
                    }
                }, hour, minute, true);//Yes 24 hour time
                mTimePicker.setTitle("Select Time");
                mTimePicker.show();
            }
        });

        if (!Constants.TextUtils_isEmpty(q.answer)) {
            date.setText(q.answer);
        }

        options_layout.addView(date);
    }

    /**
     * Add Attachment Options for question_type = 13
     */

    private void case13_addAttachmentView(LinearLayout options_layout, LinearLayout sub_questions) {
        TextView tv = new TextView(myContext);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        tv.setLayoutParams(params);
        tv.setPadding(20, 20, 20, 20);
        tv.setText("Attach cv");
        tv.setTextColor(getResources().getColor(R.color.mediumBlue));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_attach_file);
        drawable.setColorFilter(getResources().getColor(R.color.mediumBlue), PorterDuff.Mode.SRC_ATOP);
        // setCompoundDrawables uses the drawable's bounds, so without this 60x60 box the icon
        // would not have a defined size.
        drawable.setBounds(0, 0, 60, 60);
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setCompoundDrawablePadding(10);

        tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is forwarded only when a listener has been registered through
                // setListener.
                if (listener != null) {
                    listener.attachClick(v);
                }
            }
        });
        options_layout.addView(tv);

        TextView note_tv = new TextView(myContext);
        // Reuses the same layout params object as the attach label.
        note_tv.setLayoutParams(params);
        note_tv.setPadding(20, 10, 20, 20);
        note_tv.setText("NOTE: Allowed file format (png, jpg, pdf, xls), max 2MB size.");
        note_tv.setTextColor(getResources().getColor(R.color.graph_orange_color));
        options_layout.addView(note_tv);

        // A stored answer replaces the "Attach cv" label text.
        if (!Constants.TextUtils_isEmpty(q.answer)) {
            tv.setText(q.answer);
        }
    }

    /**
     * Opens the date picker at the date held in the shared Time, which starts at the current date
     * and then follows each picked date.
     */
    private class DateClickListener implements OnClickListener {

        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View view) {
            DateListener dateListener = new DateListener(view);
            // Dismisses any dialog that is still open before a new one is created.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(dateListener, mTime.year,
                    mTime.month, mTime.monthDay);

            // Limits the years the picker offers to 1970 through 2036.
            mDatePickerDialog.setYearRange(1970, 2036);
            try {
                // Only a FragmentActivity context can show the dialog; any other context fails the
                // cast, which is logged, and no picker appears.
                FragmentManager fm = ((FragmentActivity) myContext).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }

    /**
     * Receives the picked date, stores it in startTime and shows it in the date field as
     * dd/MM/yyyy.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {

        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(
                DatePickerDialog dialog, int year, int month, int monthDay) {

            // Writing into the shared startTime makes the next opening of the picker start at this
            // date.
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = monthDay;

            SimpleDateFormat format;
            format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            // normalize(true) returns the epoch millis that are formatted; Time months are
            // 0-based, so month 2 with monthDay 5 prints as 05/03.
            long millis = startTime.normalize(true);

            String value = format.format(millis);
            date.setText(value);
        }
    }

    /**
     * Register QuestionLayout to QuestionLayout.OnAttachViewClickListener for only attachment views
     */
    public void setListener(OnAttachViewClickListener listener) {
        this.listener = listener;
    }
}
