package calnonex.android.request_regularisation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one regularisation form. A shift change form (shift true) offers the shifts of
 * "shift_data"; any other form has the fields of "form_fields" (date, in and out time, break,
 * minimum duration, credit days). Both may have a mandatory comment, people to notify, an
 * approver chain and questions. A section that cannot be read is left at its default.
 */
public class Request_Regularisation_Form {
    public ClassFormFields classFormFields;
    public ClassShiftFields classShiftFields;
    public ArrayList<Regularisation_Question> questions;
    boolean is_comment_mandatory;
    boolean also_notify;
    boolean hasApprovers;
    ArrayList<ArrayList<JSONObject>> approver_list = new ArrayList<>();

    public Request_Regularisation_Form(JSONObject form, boolean shift) {
        if (shift) {
            classShiftFields = new ClassShiftFields(form.optJSONArray("shift_data") == null ? new JSONArray() : form.optJSONArray("shift_data"));
        }
        classFormFields = new ClassFormFields(form.optJSONArray("form_fields") == null ? new JSONArray() : form.optJSONArray("form_fields"));
        is_comment_mandatory = form.optBoolean("is_comment_mandatory");
        also_notify = form.optBoolean("also_notify");

        JSONArray chain = form.optJSONArray("approver_chain");
        if (chain != null) {
            for (int i = 0; i < chain.length(); i++) {
                JSONArray approvers = chain.optJSONObject(i) == null ? null : chain.optJSONObject(i).optJSONArray("approver_list");
                ArrayList<JSONObject> level = new ArrayList<>();
                for (int j = 0; approvers != null && j < approvers.length(); j++) {
                    if (approvers.optJSONObject(j) != null) level.add(approvers.optJSONObject(j));
                }
                // Empty levels are dropped.
                if (level.size() > 0) {
                    approver_list.add(level);
                }
            }
        }
        hasApprovers = approver_list.size() > 0;

        JSONObject form_detail = form.optJSONObject("form_detail");
        JSONArray questions_array = form_detail == null ? null : form_detail.optJSONArray("questions");
        if (questions_array != null) {
            questions = new ArrayList<>();
            for (int i = 0; i < questions_array.length(); i++) {
                try {
                    questions.add(new Regularisation_Question(questions_array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
