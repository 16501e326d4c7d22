package calnonex.android.act_orientation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractQuestionFormActivity;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;

/**
 * The orientation feedback form of one orientation (its emp_orietation_id in EXTRA_PARAM): the
 * form's questions from ORIENTATION_FEEDBACK, shown with OrientationQuestionLayout, and the answers
 * posted to ORIENTATION_SAVE_FEEDBACK. Questions with a parent appear under the option naming them
 * in its child_ids. On success it sends the "orientation_feedback.refresh" broadcast, so the
 * orientation card shows the form's new state, and finishes with result 1.
 */
public class ActivityOrientationFeedbackForm extends AbstractQuestionFormActivity<OrientationQuestionLayout> implements OrientationQuestionLayout.QuestionChildHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.feedback);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_orientation_feedback_form;
    }

    @Override
    protected String getFormUrl() {
        return APIConstants.ORIENTATION_FEEDBACK + getIntent().getStringExtra(Constants.EXTRA_PARAM);
    }

    @Override
    protected String getSaveUrl() {
        return APIConstants.ORIENTATION_SAVE_FEEDBACK + getIntent().getStringExtra(Constants.EXTRA_PARAM);
    }

    @Override
    protected void showHeader(JSONObject data) {
        ((TextView) findViewById(R.id.name)).setText(data.optString("form_name"));
    }

    @Override
    protected OrientationQuestionLayout questionView(JSONObject json) {
        Update_Question question = new Update_Question(json);
        OrientationQuestionLayout layout = new OrientationQuestionLayout(this);
        layout.setTag(question._id);
        layout.generateFormFromQuestion(question, this);
        return layout;
    }

    @Override
    protected ArrayList<Class_KEY_Value> answerOf(OrientationQuestionLayout question) {
        return question.getQuestionAnswer(false);
    }

    @Override
    protected String titleOf(OrientationQuestionLayout question) {
        return question.getQuestion_title();
    }

    @Override
    protected LinearLayout subQuestionsOf(OrientationQuestionLayout question) {
        return question.getSub_questionsLayout();
    }

    @Override
    protected void onSaved() {
        sendBroadcast(new Intent("orientation_feedback.refresh"));
        super.onSaved();
    }
}
