package calnonex.android.request_regularisation;

import org.json.JSONObject;

import calnonex.android.request_leave.Leave_Question;

/**
 * A question of a regularisation form. The questions of these forms have the same keys as those
 * of the leave forms, so they are shown and answered by the leave question views.
 */
public class Regularisation_Question extends Leave_Question {

    public Regularisation_Question(JSONObject jsonObject) {
        super(jsonObject);
    }
}
