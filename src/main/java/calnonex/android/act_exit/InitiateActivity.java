package calnonex.android.act_exit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_orientation.Update_Question;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractQuestionFormActivity;
import calnonex.android.customComponents.Class_KEY_Value;

/**
 * The self-exit (resignation) screen. It loads the exit form the company set for self-initiated
 * exits (name, description and questions) from SELF_INITIATE_EXIT_URL, shows its top-level
 * questions with ExitQuestionLayout and posts the answers to EMPLOYEE_SELF_EXIT. Questions with a
 * parent are shown under the option that names them in its child_ids. On success it sends the
 * "exit.refresh" broadcast, so the exit lists reload, and closes.
 */
public class InitiateActivity extends AbstractQuestionFormActivity<ExitQuestionLayout> implements ExitQuestionLayout.QuestionChildHandler {

    String form_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_exit);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_initiate;
    }

    @Override
    protected String getFormUrl() {
        return APIConstants.SELF_INITIATE_EXIT_URL;
    }

    @Override
    protected String getSaveUrl() {
        return APIConstants.EMPLOYEE_SELF_EXIT;
    }

    /** The form screen shows a request's answers and takes no input. */
    boolean isReadonly() {
        return false;
    }

    @Override
    protected void showHeader(JSONObject data) {
        form_id = data.optString(APIConstants.Exit._id);
        ((TextView) findViewById(R.id.name)).setText(data.optString(APIConstants.Exit.name));
        ((TextView) findViewById(R.id.description)).setText(data.optString(APIConstants.Exit.description));
    }

    @Override
    protected ExitQuestionLayout questionView(JSONObject json) {
        Update_Question question = new Update_Question(json);
        ExitQuestionLayout layout = new ExitQuestionLayout(this);
        layout.setReadonly(isReadonly());
        layout.setTag(question._id);
        layout.generateFormFromQuestion(question, this);
        return layout;
    }

    @Override
    protected ArrayList<Class_KEY_Value> answerOf(ExitQuestionLayout question) {
        return question.getQuestionAnswer(false);
    }

    @Override
    protected String titleOf(ExitQuestionLayout question) {
        return question.getQuestion_title();
    }

    @Override
    protected LinearLayout subQuestionsOf(ExitQuestionLayout question) {
        return question.getSub_questionsLayout();
    }

    @Override
    protected JSONObject postData(ArrayList<Class_KEY_Value> answers) throws JSONException {
        return super.postData(answers).put(APIConstants.Exit.self_initiate_exit_assign_form, form_id);
    }

    @Override
    protected void onSaved() {
        Intent intent = new Intent();
        intent.setAction("exit.refresh");
        sendBroadcast(intent);
        super.onSaved();
    }
}
