/*
 * Parses a form response's data object into the approver groups and questions the screen renders.
 * Each approver_chain entry contributes its approver_list as one group, groups with no approvers
 * are skipped, and hasApprovers becomes true once any group is kept. Questions come from
 * form_detail.questions, each wrapped in a Leave_Question.
 */
package calnonex.android.request_restricted_holiday;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request_Restricted_Holiday {
    ArrayList<ArrayList<JSONObject>> approver_list;
    boolean hasApprovers;
    ArrayList<Leave_Question> questions;

    /**
     * Package-private, so only classes in this package build it from a response.
     */
    Request_Restricted_Holiday(JSONObject jsonObject) {
        if (jsonObject.has("approver_chain")) {
            try {
                JSONArray approver_chain = jsonObject.getJSONArray("approver_chain");
                approver_list = new ArrayList<>();
                for (int cnt = 0; cnt < approver_chain.length(); cnt++) {
                    try {
                        // An entry that is not an object or lacks approver_list is skipped by the
                        // catch below; the remaining entries are still read.
                        JSONObject ob = (JSONObject) approver_chain.get(cnt);

                        JSONArray approver_list_array = ob.getJSONArray("approver_list");
                        ArrayList<JSONObject> approver = new ArrayList<>();
                        for (int cnt2 = 0; cnt2 < approver_list_array.length(); cnt2++) {
                            JSONObject value = (JSONObject) approver_list_array.get(cnt2);
                            approver.add(value);
                        }
                        // An empty group is skipped, so approver_list can be empty while
                        // approver_chain has entries.
                        if (approver.size() > 0) {
                            hasApprovers = true;
                            approver_list.add(approver);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                // When approver_chain is not an array, approver_list stays null and hasApprovers
                // false, so callers check hasApprovers before reading the list.
                hasApprovers = false;
            }
        } else hasApprovers = false;

        try {
            JSONObject formDetail = jsonObject.getJSONObject("form_detail");

            try {
                JSONArray questions_array = formDetail.getJSONArray("questions");
                questions = new ArrayList<>();
                for (int cnt = 0; cnt < questions_array.length(); cnt++) {
                    try {
                        JSONObject ob = (JSONObject) questions_array.get(cnt);
                        Leave_Question question = new Leave_Question(ob);
                        questions.add(question);

                    } catch (JSONException e) {
                        // A question whose Leave_Question constructor throws JSONException is
                        // skipped and the rest are kept.
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                // A missing questions array leaves questions null, which handleForm treats as
                // having no questions.
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
