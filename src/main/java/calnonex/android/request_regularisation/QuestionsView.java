package calnonex.android.request_regularisation;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.AI.components.SetStatusHandler;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.request_leave.Leave_Question;

/**
 * The chat questionnaire of the leave forms, for regularisation questions: the answers are handed
 * on as JSON objects, one key each, to be merged into the request.
 */
public class QuestionsView extends calnonex.android.request_leave.QuestionsView {

    public QuestionsView(Context context) {
        super(context);
    }

    public void generateFormFromQuestion(ArrayList<Regularisation_Question> questions, SetStatusHandler handler, final SubmitQuestionView submitter) {
        generateFormFromQuestion(new ArrayList<Leave_Question>(questions), handler, new calnonex.android.request_leave.QuestionsView.SubmitQuestionView() {
            @Override
            public void submitQuestionData(ArrayList<Class_KEY_Value> answers) {
                ArrayList<JSONObject> data = new ArrayList<>();
                for (Class_KEY_Value answer : answers) {
                    try {
                        data.add(new JSONObject().put(answer.getKey(), answer.getVal()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                submitter.submitQuestionData(data);
            }
        });
    }

    public interface SubmitQuestionView {
        void submitQuestionData(ArrayList<JSONObject> data);
    }
}
