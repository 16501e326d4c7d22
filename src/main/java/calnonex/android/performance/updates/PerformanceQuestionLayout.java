/*
 * Builds the input widgets for one form question from an Update_Question and later reads the
 * user's answer back out of them. generateFormFromQuestion stores the question, inflates the
 * question layout, fills header, title, weightage and description, then chooses a builder by
 * question_type: text field, radio group, checkboxes, spinner, date, time or attachment. Radio,
 * checkbox and spinner selections clear the sub-question container and pass the chosen options'
 * child ids to the QuestionChildHandler, which fills it. getQuestionAnswer reads the same widgets
 * and returns key/value pairs, or null when a mandatory answer is missing. setReadonly only takes
 * effect if called before generateFormFromQuestion, because it is read while widgets are built.
 */
package calnonex.android.performance.updates;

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
import android.widget.ImageView;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.MySpinner;
import calnonex.android.performance.OnAttachViewClickListener;
import calnonex.android.request_leave.AlphaNumericInputFilter;

public class PerformanceQuestionLayout extends LinearLayout {

    Context myContext;
    /**
     * Set only when the question text is non-empty, and then to "Summary" for type 11; otherwise
     * it stays "".
     */
    String question_title = "";

    /**
     * Kept so that a second tap on the date view dismisses the earlier dialog before a new one is
     * shown.
     */
    private DatePickerDialog mDatePickerDialog;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * Placeholder texts loaded from resources in each constructor; getQuestionAnswer compares the
     * date or time view's text against them to tell that nothing was picked.
     */
    private String selectDate ="";
    private String selectTime = "";

    /**
     * The question being rendered; set by generateFormFromQuestion and read by every builder and
     * by getQuestionAnswer, so it must be set before either runs.
     */
    Update_Question  q;
    /**
     * Container for child questions; each selection change empties it before the handler refills
     * it.
     */
    LinearLayout mSubQuestions;
    /**
     * Shared by the date (type 5) and time (type 6) builders; getQuestionAnswer reads its text for
     * those types.
     */
    TextView date;
    /**
     * The same Time object is handed to DateClickListener and written by DateListener, so
     * reopening the picker starts at the last chosen date.
     */
    Time startTime;
    QuestionChildHandler handler;
    /**
     * Read while widgets are created, so changing it after generateFormFromQuestion has no effect
     * on existing widgets.
     */
    boolean readonly = false;
    /**
     * Read at click time and checked for null, so it can be set before or after the form is built.
     */
    OnAttachViewClickListener listener;

    public void setListener(OnAttachViewClickListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the sub-question container and the option child ids to show in it; called from the
     * selection listeners.
     */
    public interface QuestionChildHandler {
        void showQuestionViews(LinearLayout mSubQuestions, ArrayList<String> answered_Options);
    }

    /**
     * Child ids of options that were already answered when the form was built; recreated by each
     * generateFormFromQuestion and not updated by later user selections.
     */
    ArrayList<String> answered_Options ;
    /**
     * Created only by the checkbox builder; position i matches option i, which getQuestionAnswer
     * relies on for types 3 and 14.
     */
    ArrayList <CheckBox> checkBoxes ;
    LayoutInflater inflater;

    public PerformanceQuestionLayout(Context context) {
        super(context);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        // Each constructor repeats the same setup so placeholders and the inflater exist whichever
        // one the framework calls.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PerformanceQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PerformanceQuestionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        myContext = context;
        selectDate = myContext.getString(R.string.select_date);
        selectTime = myContext.getString(R.string.select_time);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * answered_Options is created before getQuestionView because the radio, checkbox and spinner
     * builders add prefilled child ids to it during the build.
     */
    public void generateFormFromQuestion(Update_Question item, QuestionChildHandler handler)
    {
        q=item;
        answered_Options = new ArrayList <>();
        ViewGroup questionView = getQuestionView(handler);
        addView(questionView);
    }

    /**
     * Stores the handler first because the selection listeners created below call it later.
     */
    ViewGroup getQuestionView(QuestionChildHandler handler) {
        this.handler = handler;

        // Inflated without a parent, so layout params are set explicitly on the next line.
        ViewGroup myViewGroup = (ViewGroup) inflater.inflate(R.layout.performance_form_question, null);

        myViewGroup.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView mHeader = (TextView) myViewGroup.findViewById(R.id.header);
        TextView mMandatoryField = (TextView) myViewGroup.findViewById(R.id.mandatory_field);
        TextView mTitle = (TextView) myViewGroup.findViewById(R.id.title);
        TextView mweightage = (TextView) myViewGroup.findViewById(R.id.weightage);
        TextView mDescription = (TextView) myViewGroup.findViewById(R.id.description);

        LinearLayout options = (LinearLayout) myViewGroup.findViewById(R.id.questions_options);
        mSubQuestions = (LinearLayout) myViewGroup.findViewById(R.id.sub_questions);

        // The header is hidden when empty or when the form is read-only.
        if(Constants.TextUtils_isEmpty(q.header) || readonly)
            mHeader.setVisibility(View.GONE);
        else
            mHeader.setText(q.header);

        if(!Constants.TextUtils_isEmpty(q.question)) {
            // The "Summary" label only replaces the title when the question text itself is
            // non-empty.
            mTitle.setText(q.question_type == 11?"Summary":q.question );
            question_title=q.question_type == 11?"Summary":q.question;
        }

        if(q.isMandatory)
            mMandatoryField.setVisibility(View.VISIBLE);
        else
            mMandatoryField.setVisibility(View.GONE);

        // Shown only for type 10 with a positive weightage; for example weightage 25 displays
        // "Weightage: 25%".
        if(q.question_type == 10 && q.weightage > 0)

            mweightage.setText("Weightage: " + q.weightage + "%");

        else mweightage.setVisibility(View.GONE);

        if(!Constants.TextUtils_isEmpty(q.description))

            mDescription.setText(Html.fromHtml(q.description));

        else mDescription.setVisibility(View.GONE);

        // Types 1, 9, 11, 16 and any unlisted type get a text field. For option-based types
        // nothing is added when hasOptions is false, leaving the options container empty, and
        // getQuestionAnswer then returns an empty list.
        switch (q.question_type)
            {
                case 1:
                case 9:
                case 11:
                case 16:
                    case1_addEditTextView(options,mSubQuestions);
                    break;
                case 2:
                case 10:
                case 15:
                    if(q.hasOptions)
                        case2_addRadioOptions(options,mSubQuestions,q.options);
                    break;
                case 3:
                case 14:
                    if(q.hasOptions)
                        case3_addCheckBoxOptions(options,mSubQuestions,q.options);
                    break;
                case 4:
                    if(q.hasOptions)
                        case4_addSpinnerOptions(options,mSubQuestions,q.options);
                    break;
                case 5:
                    case5_addDatePickerOptions(options,mSubQuestions);
                    break;
                case 6:
                    case6_addTimePickerOptions(options,mSubQuestions);
                    break;
                case 13:
                    case13_addAttachmentView(options,mSubQuestions);
                    break;
                default:
                    case1_addEditTextView(options,mSubQuestions);
            }

        return myViewGroup;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public LinearLayout getSub_questionsLayout() {
        return mSubQuestions;
    }

    /**
     * Returns the field itself, so callers see the list the builders filled.
     */
    public ArrayList<String> getAnswered_Options() {
        return answered_Options;
    }

    /**
     * Returns an empty list when no input widget was added and null when a mandatory question is
     * unanswered. Otherwise pairs are keyed "question_" plus this view's tag, e.g. tag 7 gives
     * "question_7". isIndex only changes how checkbox answers are encoded.
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer(boolean isIndex) {
        ArrayList<Class_KEY_Value> list = new ArrayList<>();

        // Looks up the first questions_options container inside this layout, which holds the
        // widgets the builders added.
        LinearLayout options = (LinearLayout) findViewById(R.id.questions_options);
        if(options.getChildCount()==0)
            return list;

        switch (q.question_type)
        {
            case 1:
            case 9:
            case 11:
            case 16:{
                // The text field is the first child because case1_addEditTextView adds nothing
                // before it.
                EditText txt= (EditText)options.getChildAt(0);
                // A mandatory empty field yields null; an optional empty one adds no pair at all.
                if(q.isMandatory && txt.getText().toString().length()<=0)
                    return null;
                else if(txt.getText().toString().length()>0){
                    list.add(new Class_KEY_Value("question_"+getTag(),txt.getText().toString()));
                }
            }
            break;

            case 2:
            case 10:
            case 15:
            {
                RadioGroup rg= (RadioGroup)options.getChildAt(0);
                // No checked button gives -1. Buttons use ids 0..n-1, so id 0 is a real choice and
                // the test is >=0 rather than >0.
                int checkedRadioButton=rg.getCheckedRadioButtonId();
                if(checkedRadioButton>=0)
                {
                    // The child index of the checked button equals the option position, used to
                    // fetch that option's _id.
                    int index=rg.indexOfChild(findViewById(checkedRadioButton));
                    list.add(new Class_KEY_Value("question_"+getTag(),q.options.get(index)._id));
                }
                else if(q.isMandatory)
                    return null;
            }
            break;

            case 3:
            case 14:
            {
                // Index mode adds one pair per checked option, numbered only over checked ones:
                // with options 1 and 3 checked the keys are "question_7[0]" and "question_7[1]".
                // Otherwise a single pair holds a JSON array of ids, "[]" when an optional
                // question has none checked.
                if(isIndex)
                {
                    for(int j=0,i=0;i<checkBoxes.size();i++)
                    {
                        if(checkBoxes.get(i).isChecked())
                            list.add(new Class_KEY_Value("question_"+getTag()+"["+(j++)+"]",q.options.get(i)._id));
                    }
                }
                else
                {
                    JSONArray ja=new JSONArray();
                    for(int i=0;i<checkBoxes.size();i++)
                        if(checkBoxes.get(i).isChecked())
                            ja.put(q.options.get(i)._id);
                    if(q.isMandatory && ja.length()==0)
                        return null;
                    list.add(new Class_KEY_Value("question_"+getTag(),ja.toString()));
                }
                // Catches index mode, where a mandatory question with nothing checked leaves the
                // list empty.
                if(q.isMandatory &&list.size()==0)
                    return null;
            }
            break;
            case 4:
            {
                MySpinner spinner=(MySpinner)options.getChildAt(0);

                // A negative position means nothing was chosen, giving null when mandatory and no
                // pair when optional.
                int checkedItem=spinner.getSelectedPos();
                if(q.isMandatory && checkedItem<0)
                    return null;
                if(checkedItem>=0)
                list.add(new Class_KEY_Value("question_"+getTag(),q.options.get(checkedItem)._id));
            }
            break;

            case 5:
            {
                // Unlike text types, an optional unanswered date still adds a pair, with an empty
                // value.
                String d =date.getText().toString() ;
                if(q.isMandatory && (d.equals(selectDate)))
                    return null;

                list.add(new Class_KEY_Value("question_"+getTag(),d.equals(selectDate)? "":d));
            }
            break;
            case 6:
            {
                // Same placeholder logic as the date case, compared against the time placeholder.
                String time =date.getText().toString() ;
                if(q.isMandatory && (time.equals(selectTime)))
                    return null;

                list.add(new Class_KEY_Value("question_"+getTag(),time.equals(selectTime)? "":time));
            }
            break;
            case 13:
            {
                // The inflated attachment view is the first child; its attachment text is
                // non-empty once a file is set.
                TextView txt= (AppCompatTextView) options.getChildAt(0).findViewById(R.id.attachment);
                if(q.isMandatory && txt.getText().toString().length()<=0)
                    return null;
                else if(txt.getText().toString().length()>0){
                    // With no stored answer the value comes from the text view's tag; with a
                    // stored answer it is the text itself.
                    if(Constants.TextUtils_isEmpty(q.answer))
                        list.add(new Class_KEY_Value("question_"+getTag(),txt.getTag().toString()));
                    else
                        list.add(new Class_KEY_Value("question_"+getTag(),txt.getText().toString()));
                }
            }
            break;

            default:{
                // Same handling as the listed text types, for question types without their own
                // case.
                EditText txt= (EditText)options.getChildAt(0);
                if(q.isMandatory && txt.getText().toString().length()<=0)
                    return null;
                else if(txt.getText().toString().length()>0){
                    list.add(new Class_KEY_Value("question_"+getTag(),txt.getText().toString()));
                }
            }
        }

        return list;
    }

    /**
     * Builds a single-line answer field. With validation on, datatype 1 only changes the hint, 2
     * switches to numeric input, and 3 adds an alphanumeric filter plus a length filter. min_limit
     * appears only in the hint and is never enforced here.
     */
    public void case1_addEditTextView(LinearLayout options, LinearLayout mSubQuestions) {
        AppCompatEditText editText =new AppCompatEditText(myContext);
        editText.setTextSize(14);

        editText.setHint(myContext.getResources().getString(R.string.type_your_answer));
        editText.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setBackground(getResources().getDrawable(R.drawable.edit_text_field_bg));
        // Disabled rather than hidden, so a read-only form still shows the stored answer.
        if(readonly)
            editText.setEnabled(false);
        options.addView( editText);

        if (!Constants.TextUtils_isEmpty(q.answer))
            editText.setText( q.answer);

        if(q.isValidation)
        {
            // Datatypes outside 1 to 3 leave the field without hint changes or filters.
            switch (q.datatype)
            {
                /*1 for strings only
                  2 for integers only
                  3 for strings and integers*/
                case 1:
                {
                    if (q.isSpecCharAllowed) {
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(myContext.getString(R.string.string_with_special_chars) + " (" + myContext.getString(R.string.min) + " : " +q.min_limit + " , " + myContext.getString(R.string.max) + " : "+ q.max_limit + ")"));
                    } else {
                        editText.setHint(AlphaNumericInputFilter.createHTMLText(myContext.getString(R.string.alphanumeric_chars_only) + " (" + myContext.getString(R.string.min) + " : " +q.min_limit + " , " + myContext.getString(R.string.max) + " : "+ q.max_limit + ")"));
                    }

                }
                break;
                case 2 : {
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(myContext.getString(R.string.integers_only) + " (" + myContext.getString(R.string.min) + " : " +q.min_limit + " , " + myContext.getString(R.string.max) + " : "+ q.max_limit + ")"));
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                break;
                case 3:{
                    editText.setHint(AlphaNumericInputFilter.createHTMLText(myContext.getString(R.string.alphanumeric_chars_only) + " (" + myContext.getString(R.string.min) + " : " +q.min_limit + " , " + myContext.getString(R.string.max) + " : "+ q.max_limit + ")"));
                    // The alphanumeric filter goes first; a length filter follows only when
                    // max_limit is positive, e.g. max_limit 50 caps input at 50 characters.
                    // setFilters replaces any filters already on the field.
                    List<InputFilter> filter = new ArrayList<InputFilter>();
                    filter.add(0,new AlphaNumericInputFilter.ANInputFilter());
                    if (q.max_limit > 0) {
                        filter.add(1,new InputFilter.LengthFilter(q.max_limit));
                    }
                    editText.setFilters(filter.toArray(new InputFilter[filter.size()]));
                }break;
            }
        }

    }

    /**
     * Builds one radio button per option and preselects the one whose _id equals the stored
     * answer.
     */
    public void case2_addRadioOptions(LinearLayout options, LinearLayout mSubQuestions, final ArrayList<Update_Question.Options> qoptions) {

        boolean isAnswerContains = !Constants.TextUtils_isEmpty(q.answer) ;
        RadioGroup radioGroup = new RadioGroup(myContext);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        radioGroup.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < qoptions.size(); i++) {
            AppCompatRadioButton rb = new AppCompatRadioButton(myContext);
            // The id and tag are both the option index, so checkedId in the listener and the index
            // in getQuestionAnswer map straight to qoptions.
            rb.setId(i);
            rb.setText(""+qoptions.get(i).name);
            rb.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rb.setPadding(20,20,20,20);
            rb.setTag(i);
            rb.setTextSize(14);
            // The prefill is applied before the listener is attached, so it does not trigger the
            // handler; its child ids go to answered_Options instead.
            if(isAnswerContains && qoptions.get(i)._id.equals(q.answer)) {
                rb.setChecked(true);
                answered_Options.addAll(qoptions.get(i).child_ids);
            }
            if(readonly)
                rb.setEnabled(false);
            radioGroup.addView(rb);

        }
        // Every change empties the sub-questions, but the handler is only called when the chosen
        // option has child ids.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mSubQuestions.removeAllViews();
                if(qoptions.get(checkedId).child_ids!=null && qoptions.get(checkedId).child_ids.size() > 0) {
                    // The tag holds the same index as checkedId, so position and checkedId are
                    // equal here.
                    int position = (int) group.getChildAt(checkedId).getTag();
                    ArrayList<String> selected_item_id = qoptions.get(position).child_ids;
                    handler.showQuestionViews(mSubQuestions, selected_item_id);
                }
            }


        });
        options.addView(radioGroup);
    }

    /**
     * Each option is compared with every stored answer in arr_answers, which must be non-null;
     * matching boxes are checked and their child ids are collected and de-duplicated.
     */
    public void case3_addCheckBoxOptions(LinearLayout options, LinearLayout mSubQuestions,final ArrayList<Update_Question.Options> qoptions) {
        checkBoxes = new ArrayList <>();
        ArrayList<String> union_answered_options = new ArrayList <>();
        boolean isAnswerContains= q.arr_answers.size()>0;
        for ( int i = 0; i < qoptions.size(); i++) {
            AppCompatCheckBox cb = new AppCompatCheckBox(myContext);
            cb.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            cb.setPadding(20,20,20,20);
            cb.setText(qoptions.get(i).name + "");
            cb.setTag(i);
            cb.setTextSize(14);
            if(isAnswerContains)
                for ( int j = 0; j < q.arr_answers.size(); j++) {

                    if (q.arr_answers.get(j).equals(qoptions.get(i)._id)) {
                        union_answered_options.addAll(qoptions.get(i).child_ids);
                        cb.setChecked(true);
                        break;
                    }
                }

            checkBoxes.add(cb);
            // Any toggle rebuilds the sub-questions from the union of child ids of all boxes
            // currently checked, not just the one toggled.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mSubQuestions.removeAllViews();
                    ArrayList<String>final_union_list=   getUnionOptions(checkBoxes,qoptions);
                    handler.showQuestionViews(mSubQuestions, final_union_list);
                }
            });
            if(readonly)
                cb.setEnabled(false);
            options.addView(cb);

        }
        // Duplicates are removed before merging, so a child shared by two checked options appears
        // once.
        answered_Options.addAll(getUnionOptionfromArraylist(union_answered_options));

    }

    /**
     * De-duplicates through a HashSet in place and returns the same list; e.g. ["a","b","a"]
     * becomes two entries, in HashSet order rather than insertion order.
     */
    private ArrayList<String> getUnionOptionfromArraylist(ArrayList<String> arrayList) {
        HashSet<String> hashSet = new HashSet<>();
        hashSet.addAll(arrayList);
        arrayList.clear();
        arrayList.addAll(hashSet);
        return arrayList;
    }

    /**
     * Collects child ids of checked boxes via each box's tag, which holds its option index.
     */
    private ArrayList<String> getUnionOptions(ArrayList <CheckBox> checkBoxes,ArrayList<Update_Question.Options> qoptions) {
        ArrayList<String> final_union_list = new ArrayList <>();
        for ( int i=0;i<checkBoxes.size();i++)
            if (checkBoxes.get(i).isChecked()) {
                int position = (int) checkBoxes.get(i).getTag();
                ArrayList<String> selected_item_id = qoptions.get(position).child_ids;
                final_union_list.addAll(selected_item_id);
            }
        return getUnionOptionfromArraylist(final_union_list);
    }

    /**
     * Unlike the radio group, a spinner click calls the handler even when the chosen option has no
     * child ids.
     */
    public void case4_addSpinnerOptions(LinearLayout options, LinearLayout mSubQuestions,final ArrayList<Update_Question.Options> qoptions) {
        final MySpinner spinner = new MySpinner(myContext);
        spinner.setTextSize(14);
        boolean isChecked= !Constants.TextUtils_isEmpty(q.answer);
        spinner.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Question_type_3_Adapter sad=new Question_type_3_Adapter(myContext, qoptions);
        spinner.setAdapter(sad);
        spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSubQuestions.removeAllViews();
                // Recording the position matters because getQuestionAnswer reads getSelectedPos,
                // not the displayed text.
                spinner.setSelectedPos(position);
                ArrayList<String> child_ids = qoptions.get(position).child_ids;
                handler.showQuestionViews(mSubQuestions, child_ids);
            }
        });

        // Every option whose _id matches adds its child ids; if several match, the last one sets
        // the selection and text.
        if(isChecked)
            for(int i=0;i<qoptions.size();i++)
                if(qoptions.get(i)._id.equals(q.answer)) {
                    answered_Options.addAll(qoptions.get(i).child_ids);
                    spinner.setSelectedPos(i);
                    spinner.setText(qoptions.get(i).name );
                }

        if(readonly)
            spinner.setEnabled(false);

        options.addView(spinner);
    }

    /**
     * The picker opens at today's date until a date is chosen; the view shows the placeholder
     * unless a stored answer replaces it.
     */
    public void case5_addDatePickerOptions(LinearLayout options, LinearLayout mSubQuestions) {

        date = new TextView(myContext);
        date.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar c = Calendar.getInstance();
        startTime = new Time();
        startTime.set(c.getTimeInMillis());

        // DateClickListener receives startTime itself, which DateListener later updates.
        date.setOnClickListener(new DateClickListener(startTime));

        date.setText(selectDate);
        date.setTextSize(14);
        if(!Constants.TextUtils_isEmpty(q.answer))
            date.setText(q.answer);

        if(readonly)
            date.setEnabled(false);
        options.addView(date);
    }

    public void case6_addTimePickerOptions(LinearLayout options, LinearLayout mSubQuestions) {

        date = new TextView(myContext);
        date.setLayoutParams(new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Calendar c = Calendar.getInstance();
        // Hour and minute are captured once when the view is built, so the dialog always opens at
        // that time, not at the last chosen one.
        int hour   = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        date.setText(selectTime);
        date.setTextSize(14);
        date.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                TimePickerDialog tpd = new TimePickerDialog(myContext,
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Zero-padded with Locale.US to keep ASCII digits; 9:05 becomes
                                // "09:05".
                                date.setText( String.format(Locale.US,"%02d",hourOfDay)+":"+String.format(Locale.US,"%02d",minute));
                            }
                        }, hour, minute, true);//Yes 24 hour time
                tpd.setTitle("Select Time");
                tpd.show();
            }
        });
        if(!Constants.TextUtils_isEmpty(q.answer))
            date.setText(q.answer);

        if(readonly)
            date.setEnabled(false);

        options.addView(date);
    }

    /**
     * Shows an attach prompt when there is no stored answer and a download row with the file name
     * when there is. Clicks pass the attachment TextView to the listener; the download row adds
     * true as a second argument.
     */
    private void case13_addAttachmentView(LinearLayout options, LinearLayout mSubQuestions) {

        View view = View.inflate(myContext, R.layout.form_attechment_item,null);
        LinearLayout attechment_lay = (LinearLayout) view.findViewById(R.id.attachment_lay);
        TextView attachment = (TextView) view.findViewById(R.id.attachment);
        attachment.setHint("Attach");

        LinearLayout attachment_download_lay = (LinearLayout) view.findViewById(R.id.attachment_download_lay);
        TextView attachmentName = (TextView) view.findViewById(R.id.attachment_name);

        ImageView cancel = (ImageView) view.findViewById(R.id.cancel);
        if(readonly)
            cancel.setVisibility(View.GONE);
        else
            cancel.setVisibility(View.VISIBLE);

        // findViewById on the cancel view returns the view itself, since a view matches its own
        // id.
        cancel.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing q.answer makes getQuestionAnswer read the attachment's tag instead of
                // its text from then on.
                q.answer="";
                attachment.setText("");
                attachment_download_lay.setVisibility(View.GONE);
                attechment_lay.setVisibility(View.VISIBLE);
            }
        });

        attechment_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.attachClick(attachment);
            }
        });

        attachment_download_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.attachClick(attachment,true);
            }
        });

        if (Constants.TextUtils_isEmpty(q.answer)) {
            attechment_lay.setVisibility(View.VISIBLE);
            attachment_download_lay.setVisibility(View.GONE);
        } else {
            attachmentName.setText(q.answer);
            attachmentName.setTextColor(getResources().getColor(R.color.button_color));
            attachment.setText(q.answer);
            // For a stored answer the tag is the question's _id while the text holds the stored
            // answer.
            attachment.setTag(q._id);
            attechment_lay.setVisibility(View.GONE);
            attachment_download_lay.setVisibility(View.VISIBLE);
        }
        // Added before the note so the attachment view stays the first child, which
        // getQuestionAnswer reads.
        options.addView(view);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView note = new TextView(myContext);
        note.setTextSize(12);
        note.setLayoutParams(p);
        note.setPadding(20,10,20,20);
        note.setText("NOTE: Allowed file format (png, jpg, pdf, xls), max 2MB size.");
        note.setTextColor(getResources().getColor(R.color.graph_orange_color));
        // The format note is shown only in editable mode.
        if(!readonly)
            options.addView(note);
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    /**
     * Writes the picked year, month and day into the shared startTime, normalizes it to
     * milliseconds and shows it with the Constants.DD_MM_YYYY pattern in the US locale.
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

            long millis = startTime.normalize(true);
            date.setText(new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US).format(millis));
        }
    }

    /**
     * Opens a date picker at mTime's date with years limited to 1970 through 2036. It needs an
     * AppCompatActivity context for the support FragmentManager; with any other context the cast
     * fails, an error is logged and no dialog appears.
     */
    private class DateClickListener implements View.OnClickListener {
        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener listener = new DateListener(v);
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(listener, mTime.year, mTime.month, mTime.monthDay);
            mDatePickerDialog.setYearRange(1970, 2036);

            try {
                FragmentManager fm = ((AppCompatActivity) myContext).getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }
    
}
