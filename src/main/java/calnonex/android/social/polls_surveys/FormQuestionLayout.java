/*
 * A LinearLayout that shows one Form_Question as an input and later reads the answer back as
 * key/value pairs. generateFormFromQuestion must be called first. It stores the question and adds
 * the view from getQuestionView, which uses a RadioGroup for question_type 2 and a text field
 * otherwise, prefilled from q.answer. getQuestionAnswer then finds the questions_options container
 * and reads its first child. It keys the result as "question_" plus this view's tag, so the caller
 * must set the tag before reading. If a question text exists, it is kept for getQuestion_title.
 */
package calnonex.android.social.polls_surveys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;

public class FormQuestionLayout extends LinearLayout {

    Context myContext;
    LayoutInflater inflater;
    Form_Question q;

    public interface QuestionChildHandler {
        public void showQuestionViews(LinearLayout parent, ArrayList<String> options);
    }

    public FormQuestionLayout(Context context) {
        super(context);
        this.myContext = context;
        // Each constructor stores the context and gets the inflater the same way, so instances
        // inflated from XML behave like those made in code.
        inflater = (LayoutInflater) this.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public FormQuestionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.myContext = context;
        inflater = (LayoutInflater) this.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FormQuestionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.myContext = context;
        inflater = (LayoutInflater) this.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * q must be set before getQuestionView runs, because every step of that method reads it. A
     * second call would add a second question view, while getQuestionAnswer's findViewById would
     * still find the first container.
     */
    public void generateFormFromQuestion(Form_Question q) {
        this.q = q;
        answered_Options = new ArrayList<String>();
        addView(getQuestionView());
    }

    String question_title = "";

    ViewGroup getQuestionView() {
        // The view is inflated with no parent, so its layout params are set by hand.
        ViewGroup questionView = (ViewGroup) inflater.inflate(R.layout.request_leave_question, null);
        questionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView title = (TextView) questionView.findViewById(R.id.title);
        TextView description = (TextView) questionView.findViewById(R.id.description);

        // A title is set, recoloured and marked mandatory only when the question text is not
        // empty. Otherwise question_title stays "".
        if (!Constants.TextUtils_isEmpty(q.question)) {
            title.setText(q.question);
            title.setTextColor(getResources().getColor(R.color.blackish_resource));
            questionView.findViewById(R.id.mandatory_field).setVisibility(VISIBLE);
            question_title = q.question;
        }
        if (!Constants.TextUtils_isEmpty(q.description)) {
            description.setText(q.description);
        } else {
            description.setVisibility(GONE);
        }

        LinearLayout questions_options = (LinearLayout) questionView.findViewById(R.id.questions_options);

        // Only type 2 gets radio buttons. Every other value, including 0 when parsing failed, gets
        // a free-text field.
        if ((q.question_type) == 2) {
            case2_addRadioOptions(questions_options, q.options);
        } else {
            case1_addEditTextView(questions_options);
        }
        return questionView;
    }

    public String getQuestion_title() {
        return question_title;
    }

    ArrayList<String> answered_Options;

    public ArrayList<String> getAnswered_Options() {
        return answered_Options;
    }

    /**
     * Returns null when isCompulsory is true and nothing is answered. Otherwise it returns a list
     * with at most one entry. For an unchecked radio question that is not compulsory, the entry's
     * value is null. For an empty text question that is not compulsory, the list is empty. For
     * example, with tag 5 and option "b2" checked, the result is [("question_5", "b2")].
     */
    public ArrayList<Class_KEY_Value> getQuestionAnswer(boolean isCompulsory) {

        ArrayList<Class_KEY_Value> questionAnswer = new ArrayList<Class_KEY_Value>();
        LinearLayout questions_options = (LinearLayout) this.findViewById(R.id.questions_options);

        if ((q.question_type) == 2) {
            RadioGroup options = (RadioGroup) questions_options.getChildAt(0);
            int radioButtonID = options.getCheckedRadioButtonId();

            // getCheckedRadioButtonId is -1 when nothing is checked. The buttons' ids are 0 to
            // n-1, so any checked button gives a value of 0 or more.
            if (radioButtonID >= 0) {
                // The buttons were added in the same order as q.options, so the checked button's
                // child index is also its index in q.options.
                questionAnswer.add(new Class_KEY_Value("question_" + this.getTag(), q.options.get(options.indexOfChild(findViewById(radioButtonID)))._id));
            } else {
                if (isCompulsory) return null;
                questionAnswer.add(new Class_KEY_Value("question_" + this.getTag(), null));
            }
        } else {
            EditText editText = (EditText) questions_options.getChildAt(0);
            if (isCompulsory) {
                // Only length is checked, so text made of spaces counts as an answer.
                if (editText.getText().toString().length() <= 0)
                    return null;
            }
            if (editText.getText().toString().length() > 0)
                questionAnswer.add(new Class_KEY_Value("question_" + this.getTag(), editText.getText().toString()));
        }

        return questionAnswer;
    }

    public void case1_addEditTextView(LinearLayout parent) {

        AppCompatEditText editText = new AppCompatEditText(myContext);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.setPadding(20, 20, 20, 20);
        parent.addView(editText);

        if (!Constants.TextUtils_isEmpty(q.answer)) {
            editText.setText(q.answer);
        }
    }

    // case 2 radio buttons
    public void case2_addRadioOptions(LinearLayout parent, ArrayList<Form_Question.Options> questionOptions) {

        // When q.answer holds a value, the option whose _id matches it starts checked. For
        // example, answer "b2" checks the option with _id "b2".
        boolean isEditable = Constants.TextUtils_isEmpty(q.answer) == false;
        RadioGroup radiogroup = new RadioGroup(myContext);
        radiogroup.setOrientation(RadioGroup.VERTICAL);
        radiogroup.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // questionOptions must be non-null. Form_Question only fills options for type 2 when an
        // "options" array is present.
        for (int x = 0; x < questionOptions.size(); x++) {
            AppCompatRadioButton radioButton = new AppCompatRadioButton(myContext);
            // Each button's id is its index, so getQuestionAnswer can use the checked id and the
            // child index to get back to q.options.
            radioButton.setId(x);
            radioButton.setText("" + questionOptions.get(x).name);
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            radioButton.setPadding(20, 20, 20, 20);
            radioButton.setTag(x);
            if (isEditable && (questionOptions.get(x)._id.equals(q.answer))) {
                radioButton.setChecked(true);
            }
            radiogroup.addView(radioButton);
        }

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                /* no listener */
            }
        });

        parent.addView(radiogroup);

    }
}
