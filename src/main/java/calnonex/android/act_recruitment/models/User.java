package calnonex.android.act_recruitment.models;

import org.json.JSONObject;

import calnonex.android.act_recruitment.recruitment_components.BasicJobDetails;

/**
 * What one stack card binds: the job's details, shared by every card of the stack, and the
 * candidate's listing entry.
 */
public class User {

    private BasicJobDetails details;
    private JSONObject object;

    public BasicJobDetails getDetails() {
        return details;
    }

    public void setDetails(BasicJobDetails details) {
        this.details = details;
    }

    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }
}
