/*
 * Builds the input widgets for one parsed question inside an inflated card and later reads them
 * back as key-value answers. generateFormFromQuestion stores the question, then dispatches on
 * question_type to one builder per widget kind: text field, radio group, check boxes, spinner,
 * date picker or time picker. Builders prefill from the stored answer and collect the child
 * question ids that answer unlocks in answered_Options; later selection changes clear
 * sub_questions and ask the QuestionChildHandler to show the new children. getQuestionAnswer must
 * run after the view is built, since it reads those same widgets.
 */
package calnonex.android.request_restricted_holiday;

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
import java.util.Locale;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.MySpinner;

public class QuestionLayout extends LinearLayout
{
    /**
     * Set before any builder runs, since each one reads its type, options, answer and limits.
     */
    Leave_Question q;
    /**
     * Shared by the date and time builders: holds the chosen value or the select-date or
     * select-time placeholder, which getQuestionAnswer treats as no answer.
     */
    TextView date;
    /**
     * Starts at the current time and is overwritten by each pick, so the date picker reopens on
     * the previous choice.
     */
    Time startTime;
    QuestionChildHandler handler;
    String question_title = "";
    /**
     * Child question ids unlocked by the prefilled answer, collected while the widgets are built.
     */
    ArrayList<String> answered_Options;
    LinearLayout sub_questions;
    /**
     * Kept in option order, so index i matches options index i when answers are read back.
     */
    ArrayList<CheckBox> checkBoxes;

    LayoutInflater inflater;
    private DatePickerDialog mDatePickerDialog;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * Placeholder texts loaded by every constructor; they are compared by value to tell an
     * untouched date or time field from a chosen one.
     */
    private String selectDate = "";
    private String selectTime = "";
    Context myContext;

    /**
     * Each constructor caches the context, both placeholder texts and a layout inflater that
     * getQuestionView uses.
     */
    public QuestionLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.myContext = context;
        this.selectDate = context.getString(R.string.select_date);
        this.selectTime = context.getString(R.string.select_time);
        this.inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public QuestionLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.myContext = context;
        this.selectDate = context.getString(R.string.select_date);
        this.selectTime = context.getString(R.string.select_time);
        this.inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public QuestionLayout(Context context)
    {
        super(context);
        this.myContext = context;
        this.selectDate = context.getString(R.string.select_date);
        this.selectTime = context.getString(R.string.select_time);
        this.inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }



    /**
     * answered_Options is reset before the view is built because the builders append to it; the
     * view is added to this layout so getQuestionAnswer can find its parts by id.
     */
    public void generateFormFromQuestion(Leave_Question q, QuestionChildHandler handler)
    {
        this.q = q;
        this.answered_Options = new ArrayList<>();
        addView(getQuestionView(handler));
    }



    ViewGroup getQuestionView(QuestionChildHandler handler)
    {
        // Kept in a field because the selection listeners created by the builders call it later.
        this.handler = handler;

        ViewGroup holder = (ViewGroup) inflater.inflate(R.layout.request_leave_question,null);
        holder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView title = (TextView) holder.findViewById(R.id.title);
        TextView description = (TextView) holder.findViewById(R.id.description);
        sub_questions = (LinearLayout) holder.findViewById(R.id.sub_questions);

        // An empty question or description leaves the inflated layout's text in place, and
        // question_title then stays empty.
        if (!Constants.TextUtils_isEmpty(q.question))
        {   title.setText(q.question);
            this.question_title = q.question;
        }

        if (!Constants.TextUtils_isEmpty(q.description))
        {   description.setText(q.description);
        }

        LinearLayout questions_options = (LinearLayout) holder.findViewById(R.id.questions_options);
        // Types 2 to 4 build nothing when the question has no options, leaving questions_options
        // empty so getQuestionAnswer returns an empty list; any other type value also builds
        // nothing.
        switch (q.question_type)
        {   case 1: case1_addEditTextView(questions_options, sub_questions); break;
            case 2: if(this.q.hasOptions) case2_addRadioOptions(questions_options, sub_questions, q.options); break;
            case 3: if(this.q.hasOptions) case3_addCheckBoxOptions(questions_options, sub_questions, q.options); break;
            case 4: if(this.q.hasOptions) case4_addSpinnerOptions(questions_options, sub_questions, q.options); break;
            case 5: case5_addDatePickerOptions(questions_options, sub_questions); break;
            case 6: case6_addTimePickerOptions(questions_options, sub_questions); break;
        }
        return holder;
    }

    public String getQuestion_title(){return question_title;}
    public LinearLayout getSub_questionsLayout(){return this.sub_questions;}
    public ArrayList<String> getAnswered_Options(){return this.answered_Options;}

    /**
     * Returns null when a mandatory question is unanswered, otherwise a possibly empty list keyed
     * "question_" plus this view's tag.
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer()
    {
        ArrayList<Class_KEY_Value> arr_options_answered = new ArrayList<>();

        // Looked up by id within this layout, so it finds the container inflated by
        // getQuestionView.
        LinearLayout questions_options = (LinearLayout) findViewById(R.id.questions_options);
        if(questions_options.getChildCount() == 0){return arr_options_answered;}

        switch (q.question_type)
        {   case 1:
                EditText editText = (EditText) questions_options.getChildAt(0);
                // Mandatory empty text yields null; optional empty text adds no entry.
                if(this.q.isMandatory && editText.getText().toString().length()<=0){return null;}
                if(editText.getText().toString().length()>0)
                arr_options_answered.add(new Class_KEY_Value("question_" + getTag(), editText.getText().toString()));
                break;

            case 2:
                RadioGroup group = (RadioGroup) questions_options.getChildAt(0);
                int selectedId = group.getCheckedRadioButtonId();
                // getCheckedRadioButtonId gives -1 when nothing is checked; the child index of the
                // checked button locates the option whose id is sent.
                if(selectedId>=0) arr_options_answered.add(new Class_KEY_Value("question_" + getTag(), q.options.get(group.indexOfChild(findViewById(selectedId)))._id));
                else if(this.q.isMandatory){return null;}
                break;

            // Checked boxes get consecutive array keys whatever their position: with boxes 0 and 2
            // checked, question_<tag>[0] holds option 0's id and question_<tag>[1] holds option
            // 2's.
            case 3:
                int count=0;
                for(int i =0; i<checkBoxes.size(); i++)
                {   if(checkBoxes.get(i).isChecked())
                    {   arr_options_answered.add(new Class_KEY_Value("question_" + getTag() + "[" + count + "]", q.options.get(i)._id));
                        count++;
                    }
                }
                if(this.q.isMandatory && arr_options_answered.size() == 0){return null;}
                break;

            case 4:
                MySpinner spinner = (MySpinner) questions_options.getChildAt(0);
                // The position is the one recorded by setSelectedPos on a click or on prefill.
                int selectedPos = spinner.getSelectedPos();
                if(this.q.isMandatory && selectedPos<0){return null;}
                if(selectedPos>=0)
                arr_options_answered.add(new Class_KEY_Value("question_" + getTag(), q.options.get(selectedPos)._id));
                break;

            case 5:
                // Unlike types 1 to 4, an optional untouched date still adds an entry, with an
                // empty value.
                String date = this.date.getText().toString();
                if (this.q.isMandatory && (date.equals(selectDate))){return null;}
                arr_options_answered.add(new Class_KEY_Value("question_" + getTag(), ((date.equals(selectDate)) ? "" : date)));
                break;

            case 6:
                // The time builder assigns the same date field, so the time text is read from it.
                String time = this.date.getText().toString();
                if (this.q.isMandatory && (time.equals(selectTime))){return null;}
                arr_options_answered.add(new Class_KEY_Value("question_" + getTag(), ((time.equals(selectTime)) ? "" : time)));
                break;
        }

        return arr_options_answered;
    }

    //<editor-fold desc="Question_Type_1=EditText">
    public void case1_addEditTextView(LinearLayout questions_options, LinearLayout sub_questions)
    {
        // Validation below only sets hints, an input type or filters; the limits are not checked
        // when the answer is read.
        AppCompatEditText editText = new AppCompatEditText(myContext);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setPadding(20,20,20,20);

        questions_options.addView(editText);

        if(!Constants.TextUtils_isEmpty(this.q.answer)) editText.setText(this.q.answer);

        // datatype 1 shows a length hint worded by isSpecCharAllowed, 2 restricts entry to
        // numbers, 3 adds the alphanumeric filter; other values leave the field plain.
        if(q.isValidation)
        {   switch (q.datatype)
            {   case 1:
                    if(q.isSpecCharAllowed)
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_special_chars), q.min_limit, q.max_limit)));
                    else
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_with_out_special_chars), q.min_limit, q.max_limit)));
                    break;

                case 2:
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_integers), q.min_limit, q.max_limit)));
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;

                case 3:
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(String.format(getContext().getString(R.string.min_max_alphanumeric), q.min_limit, q.max_limit)));
                    ArrayList<InputFilter> filterArrayList = new ArrayList<>();
                    filterArrayList.add(0, new AlphaNumericInputFilter.ANInputFilter());
                    // A length cap is added only for a positive max_limit, so zero or negative
                    // means no cap.
                    if (q.max_limit > 0)
                    {   filterArrayList.add(1,new InputFilter.LengthFilter(q.max_limit));
                    }
                    editText.setFilters(filterArrayList.toArray(new InputFilter[filterArrayList.size()]));
                    break;
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="Question_Type_2=RadioGroup">
    public void case2_addRadioOptions(LinearLayout questions_options, LinearLayout sub_questions, final ArrayList<Leave_Question.Options> options)
    {
        // A non-empty answer holds the id of the option to preselect.
        boolean clicked = false;
        if(!Constants.TextUtils_isEmpty(q.answer))
        {   clicked = true;
        }

        RadioGroup group = new RadioGroup(myContext);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for(int i=0; i<options.size(); i++)
        {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(myContext);
            // The id equals the option index; onCheckedChanged relies on this to map checkedId
            // straight to options.
            radioButton.setId(i);
            radioButton.setText(options.get(i).name + "");
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            radioButton.setPadding(20,20,20,20);
            radioButton.setTag(i);

            // Checking happens before the listener is attached, so the prefill does not redraw
            // children; their ids go to answered_Options instead.
            if(clicked && options.get(i)._id.equals(this.q.answer))
            {   radioButton.setChecked(true);
                this.answered_Options.addAll(options.get(i).child_ids);
            }

            group.addView(radioButton);
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Children of the previous choice are removed first, and the handler is called
                // only when the new choice has child ids.
                sub_questions.removeAllViews();
                if(options.get(checkedId).child_ids!=null && options.get(checkedId).child_ids.size() > 0)
                {
                    // The checked button's tag is its index as well, so this picks the same option
                    // as checkedId.
                    handler.showQuestionViews(sub_questions, options.get((Integer) group.getChildAt(checkedId).getTag()).child_ids);
                }
            }
        });

        questions_options.addView(group);
    }
    //</editor-fold>

    //<editor-fold desc="Question_Type_3=CheckBoxes">
    public void case3_addCheckBoxOptions(LinearLayout questions_options, LinearLayout sub_questions, final ArrayList<Leave_Question.Options> options)
    {
        // A fresh list on each build, so getQuestionAnswer sees only the boxes of this view.
        this.checkBoxes = new ArrayList<>();
        boolean clicked = false;
        ArrayList<String> arrOptionIds = new ArrayList<>();
        if(q.arr_answers.size()>0)
        {clicked = true;}

        for(int i=0; i<options.size(); i++)
        {
            AppCompatCheckBox checkBox = new AppCompatCheckBox(myContext);
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            checkBox.setPadding(20,20,20,20);
            checkBox.setText(options.get(i).name + "");
            checkBox.setTag(i);

            // A box is checked when any prefilled answer matches its option id; the inner loop
            // stops at the first match.
            if(clicked)
            {   for(int j=0; j<q.arr_answers.size(); j++)
                {
                    if(q.arr_answers.get(j).equals(options.get(i)._id))
                    {
                        arrOptionIds.addAll(options.get(i).child_ids);
                        checkBox.setChecked(true);
                        break;
                    }
                }
            }

            this.checkBoxes.add(checkBox);

            // Each change removes all child views and passes the union of the children of every
            // box now checked, not just the toggled one, even when that union is empty.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {   sub_questions.removeAllViews();
                    handler.showQuestionViews(sub_questions, getUnionOptions(checkBoxes, options));
                }
            });
            questions_options.addView(checkBox);
        }
        // Children of several prefilled boxes may overlap, so duplicates are dropped before they
        // are recorded.
        this.answered_Options.addAll(getUnionOptionfromArraylist(arrOptionIds));
    }

    // Removes duplicate ids from the list in place
    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> options)
    {   java.util.Set<String> s = new java.util.HashSet<>();
        // The set's iteration order replaces the list's, so the original order is not kept, and
        // the same list object is returned.
        s.addAll(options);
        options.clear();
        options.addAll(s);
        return options;
    }

    private ArrayList<String> getUnionOptions(ArrayList<CheckBox> checkBoxes, ArrayList<Leave_Question.Options> options)
    {   ArrayList<String> arrOptions = new ArrayList<>();
        for(int i=0; i<checkBoxes.size(); i++)
        {
            if(checkBoxes.get(i).isChecked())
            {
                // Box tags hold option indexes, set when the boxes are built.
                arrOptions.addAll(options.get((Integer) checkBoxes.get(i).getTag()).child_ids);
            }
        }
        return getUnionOptionfromArraylist(arrOptions);
    }
    //</editor-fold>

    //<editor-fold desc="Question_Type_4=SpinnerWidget">
    public void case4_addSpinnerOptions(LinearLayout questions_options, LinearLayout sub_questions, final ArrayList<Leave_Question.Options> options)
    {
        final MySpinner spinner = new MySpinner(myContext);
        boolean clicked = false;
        if(!Constants.TextUtils_isEmpty(q.answer))
        {   clicked = true;
        }
        spinner.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        spinner.setAdapter(new Question_type_3_Adapter(myContext, options));
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // The position is stored on the spinner so getQuestionAnswer can read it back; the
                // handler is called even when the option has no children.
                sub_questions.removeAllViews();
                spinner.setSelectedPos(position);
                handler.showQuestionViews(sub_questions, options.get(position).child_ids);
            }
        });

        if(clicked)
        {
            // The loop does not stop at a match, so if ids repeat, the last matching option is the
            // one shown and each match adds its children.
            for(int i=0; i<options.size(); i++)
            {
                if(options.get(i)._id.equals(q.answer))
                {
                    this.answered_Options.addAll(options.get(i).child_ids);
                    spinner.setSelectedPos(i);
                    spinner.setText(options.get(i).name);
                }
            }
        }

        questions_options.addView(spinner);
    }
    //</editor-fold>

    //<editor-fold desc="Question_Type_5=DatePicker">
    public void case5_addDatePickerOptions(LinearLayout questions_options, LinearLayout sub_questions)
    {
        date = new TextView(myContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        date.setLayoutParams(param);


        // startTime is the one Time object shared with the click and date listeners.
        Calendar cal = Calendar.getInstance();
        this.startTime = new Time();
        this.startTime.set(cal.getTimeInMillis());
        date.setOnClickListener(new DateClickListener(startTime));

        date.setText(selectDate);

        // A stored answer replaces the placeholder, so getQuestionAnswer counts it as chosen.
        if(!Constants.TextUtils_isEmpty(q.answer))
        {
            date.setText(q.answer);
        }

        questions_options.addView(date);
    }

    /**
     * mTime is the same object as startTime, so the picker opens on the last picked date.
     */
    private class DateClickListener implements OnClickListener
    {
        private Time mTime;

        public DateClickListener(Time time)
        {
            mTime = time;
        }

        @Override
        public void onClick(View v)
        {
            DateListener listener = new DateListener(v);

            // An earlier dialog is dismissed so repeated taps do not stack pickers.
            if (mDatePickerDialog != null)
            {
                mDatePickerDialog.dismiss();
            }

            mDatePickerDialog = DatePickerDialog.newInstance(listener, mTime.year,
                    mTime.month, mTime.monthDay);

            // Selectable years are limited to 1970 through 2036.
            mDatePickerDialog.setYearRange(1970, 2036);

            // The dialog needs a FragmentActivity's fragment manager; with any other context the
            // failure is only logged and no picker appears.
            try
            {   FragmentManager fm = ((FragmentActivity) myContext).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            }
            catch (ClassCastException e)
            {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }

    private class DateListener implements DatePickerDialog.OnDateSetListener
    {
        View mView;

        public DateListener(View view)
        {
            mView = view;
        }

        /**
         * normalize(true) recomputes the fields and returns epoch milliseconds, which
         * SimpleDateFormat accepts as a Number; the text in Constants.DD_MM_YYYY with the US
         * locale is what getQuestionAnswer sends.
         */
        @Override
        public void onDateSet(DatePickerDialog dialog, int year, int month, int day)
        {
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = day;

            SimpleDateFormat sdf = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
            String date = sdf.format(startTime.normalize(true));

            // The outer class is named because the local date string shadows the shared date
            // field.
            QuestionLayout.this.date.setText(date);
        }

    }
    //</editor-fold>

    //<editor-fold desc="Question_Type_6=TimePicker">
    public void case6_addTimePickerOptions(LinearLayout questions_options, LinearLayout sub_questions)
    {
        date = new TextView(myContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        date.setLayoutParams(param);

        // Hour and minute are captured once at build time, so every dialog opens at that time
        // rather than the last picked one.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        date.setText(selectTime);

        date.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   TimePickerDialog tpd = new TimePickerDialog(myContext,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                            // Two-digit padding on a 24-hour clock: 9 hours and 5 minutes become
                            // "09:05".
                            date.setText(String.format(Locale.US, "%02d", hourOfDay) +
                                    ":" + String.format(Locale.US, "%02d", minute));
                        }
                    }, hour, minute, true);
                tpd.setTitle(R.string.select_time);
                tpd.show();
            }
        });

        if(!Constants.TextUtils_isEmpty(q.answer))
        {
            date.setText(q.answer);
        }

        questions_options.addView(date);
    }
    //</editor-fold>


    public interface QuestionChildHandler
    {
        /**
         * Called after sub_questions has been cleared, with the option ids whose child questions
         * should now be shown in it.
         */
        void showQuestionViews(LinearLayout sub_questions, ArrayList<String> selected_option_ids);
    }
}
