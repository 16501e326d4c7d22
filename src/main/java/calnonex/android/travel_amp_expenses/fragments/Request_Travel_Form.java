package calnonex.android.travel_amp_expenses.fragments;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extra questions of a travel or expense form, read from its "question_details" array in
 * server order. questions stays null when the array is missing; a question that is not an object
 * is skipped.
 */
public class Request_Travel_Form {
    ArrayList<Travel_Question> questions;

    public Request_Travel_Form(JSONObject formObj) {
        JSONArray questions_array = formObj.optJSONArray("question_details");
        if (questions_array != null) {
            questions = new ArrayList<Travel_Question>();
            for (int i = 0; i < questions_array.length(); i++) {
                try {
                    questions.add(new Travel_Question(questions_array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
