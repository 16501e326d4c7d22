/*
 * Runs a list of leave questions as a chat: each question appears in a question bubble holding a
 * QuestionLayout, and the bubble's OK button checks its answer. A valid answer disables that
 * button, appends a reply bubble, adds the pairs to answers and, after 400 ms, shows the next
 * question. After the last question, the whole list goes to the SubmitQuestionView. curr_q and q
 * track the question in progress, and generateFormFromQuestion must be called first with a
 * non-empty list.
 */
package calnonex.android.request_leave;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import calnonex.android.AI.components.SetStatusHandler;
import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;

public class QuestionsView extends LinearLayout implements QuestionLayout.QuestionChildHandler, View.OnClickListener {
    /**
     * The questions to ask, in order, indexed by curr_q.
     */
    ArrayList<Leave_Question> questionLayouts;
    Context myContext;
    /**
     * Only the latest question's layout, whose answer onClick reads.
     */
    private QuestionLayout q;
    public SetStatusHandler handler;
    int curr_q = 0;
    private ArrayList<Class_KEY_Value> answers;
    private SubmitQuestionView submitter;
    String URL;
    String URL_H;// company logo url
    LayoutInflater inflater;

    public QuestionsView(Context context) {
        super(context);
        myContext = context;
        URL = CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC);
        // Each constructor reads the company logo.
        URL_H = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public QuestionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        myContext = context;
        URL = CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC);
        URL_H = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public QuestionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        myContext = context;
        URL = CalnonexApplication.getInstance().getFromPreference(Constants.PROFILE_PIC);
        URL_H = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Resets answers and shows the question at curr_q, which starts at 0. Calling it again does
     * not reset curr_q.
     */
    public void generateFormFromQuestion(ArrayList<Leave_Question> questions, SetStatusHandler handler, SubmitQuestionView submitter) {
        this.questionLayouts = questions;
        this.submitter = submitter;
        this.handler = handler;
        setOrientation(LinearLayout.VERTICAL);
        answers = new ArrayList<>();
        showNextQuestion();
    }

    private void showNextQuestion() {
        LinearLayout questions_options = addSimpleView("", false);
        q = new QuestionLayout(getContext());
        q.generateFormFromQuestion(questionLayouts.get(curr_q), this);
        // The tag is the question's _id, which QuestionLayout uses to build each answer key.
        q.setTag(questionLayouts.get(curr_q)._id);
        // Inserted at index 1 of the bubble's options container, so that container must already
        // hold at least one child.
        questions_options.addView(q, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        handler.scrollBottom();
    }

    /**
     * When me is true, inflates a user bubble showing the text and the profile picture. Otherwise
     * it inflates a question bubble with its text hidden, its OK button wired to onClick and the
     * company logo. Either bubble is appended to this view and its options container is returned.
     */
    private LinearLayout addSimpleView(String text, boolean me) {
        View options_layout = View.inflate(getContext(), me ? R.layout.chat_adapter_me : R.layout.chat_adapter_he_question, null);
        if (!me) {
            ((TextView) options_layout.findViewById(R.id.text)).setVisibility(GONE);
            options_layout.findViewById(R.id.ok).setOnClickListener(this);
            if (!Constants.TextUtils_isEmpty(URL_H))
                Picasso.with(getContext()).load(URL_H).into((ImageView) options_layout.findViewById(R.id.profile_image));
        } else {
            ((TextView) options_layout.findViewById(R.id.text)).setText(text);
            if (!Constants.TextUtils_isEmpty(URL))
                Picasso.with(getContext()).load(URL).into((ImageView) options_layout.findViewById(R.id.profile_image));
        }
        addView(options_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return ((LinearLayout) options_layout.findViewById(R.id.options));
    }

    /**
     * Selections in a QuestionLayout clear its sub-question area, and this empty implementation
     * adds nothing back, so child questions are not shown here.
     */
    @Override
    public void showQuestionViews(LinearLayout sub_questions, ArrayList<String> child_ids) {
    }

    @Override
    public void onClick(View v) {
        // Null and an empty list both show the fill-in prompt, so an optional question left blank
        // also blocks progress. Date and time questions always yield one pair unless the result is
        // null.
        ArrayList<Class_KEY_Value> s = q.getQuestionAnswer();
        if (s != null && s.size() > 0) {
            // Disabling the button keeps a question's answers from being added twice and leaves
            // only the newest bubble's button active.
            v.setEnabled(false);
            // Advanced before the delay, so the posted task shows the question at the new index.
            curr_q++;
            answers.addAll(s);
            if (curr_q < questionLayouts.size()) {
                addSimpleView(getResources().getString(R.string.ok), true);
                handler.scrollBottom();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNextQuestion();
                    }
                }, 400);
            } else {
                addSimpleView(getResources().getString(R.string.ok), true);
                handler.scrollBottom();
                // Receives every collected pair in question order.
                submitter.submitQuestionData(answers);
            }
        } else {
            Constants.Toast(getContext(), getContext().getResources().getString(R.string.fill_this_question));
        }
    }


    // callback that receives the collected answers
    public interface SubmitQuestionView {
        /**
         * Called once, after the last question is answered, with all the answers.
         */
        void submitQuestionData(ArrayList<Class_KEY_Value> answers);
    }
}
