package calnonex.android.performance.updates;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a performance form: its questions, in server order, and its description. The form is
 * either the given object itself (a template_detail) or, for a whole server reply, its "data".
 * formName is the title the caller passes.
 */
public class Request_Updates_Form {
    ArrayList<Update_Question> questions;
    String formName;
    String description;

    Request_Updates_Form(JSONObject jObject_response, String formName) {
        this.formName = formName;
        questions = new ArrayList<>();
        JSONObject form = jObject_response.optJSONObject("data");
        if (form == null) {
            form = jObject_response;
        }
        description = form.optString("description");
        try {
            JSONArray jArray_questions = form.getJSONArray("questions");
            for (int i = 0; i < jArray_questions.length(); i++) {
                questions.add(new Update_Question(jArray_questions.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
