package calnonex.android.act_lnd;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractQuestionFormActivity;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;

/**
 * The feedback form of a training the user attended (the training's _id in EXTRA_PARAM): its
 * questions from EMP_SHOW_FEEDBACK, shown with QuestionLayout, and the answers posted to
 * EMP_SAVE_FEEDBACK. Questions with a parent appear under the option naming them in its
 * child_ids. A mandatory question left empty is named in a toast and nothing is sent. On success
 * it finishes with result 1.
 */
public class ActivityLndFeedback extends AbstractQuestionFormActivity<QuestionLayout> implements QuestionLayout.QuestionChildHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.training_feedback_form);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_lnd_feedback;
    }

    @Override
    protected String getFormUrl() {
        return APIConstants.EMP_SHOW_FEEDBACK + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM);
    }

    @Override
    protected String getSaveUrl() {
        return APIConstants.EMP_SAVE_FEEDBACK + "/" + getIntent().getStringExtra(Constants.EXTRA_PARAM);
    }

    @Override
    protected void showHeader(JSONObject data) {
        ((TextView) findViewById(R.id.name)).setText(data.optString("form_name"));
        ((TextView) findViewById(R.id.description)).setText(data.optString("description"));
    }

    @Override
    protected QuestionLayout questionView(JSONObject json) {
        Lnd_Question question = new Lnd_Question(json);
        QuestionLayout layout = new QuestionLayout(this);
        layout.setTag(question._id);
        layout.generateFormFromQuestion(question, this);
        return layout;
    }

    @Override
    protected ArrayList<Class_KEY_Value> answerOf(QuestionLayout question) {
        return question.getQuestionAnswer();
    }

    @Override
    protected String titleOf(QuestionLayout question) {
        return question.getQuestion_title();
    }

    @Override
    protected LinearLayout subQuestionsOf(QuestionLayout question) {
        return question.getSub_questionsLayout();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Lnd Feedback");
        mTracker.setScreenName(getCompanyName() + " Screen: Lnd Feedback");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Lnd Feedback", null);
    }
}
