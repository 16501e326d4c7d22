package calnonex.android.act_task_management;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.customComponents.APIConstants;

/**
 * One team member (as EmpBasicDetails) with their tasks of the day: how many are not started, on
 * going and done, and the tasks themselves.
 */
public class TaskDetailsManager extends EmpBasicDetails {
    private int not_started;
    private int on_going;
    private int done;
    private JSONArray task;

    public TaskDetailsManager(JSONObject object) {
        super(object);
        not_started = object.optInt(APIConstants.ACT_TASK_MANAGEMENT.not_started);
        on_going = object.optInt(APIConstants.ACT_TASK_MANAGEMENT.ongoing);
        done = object.optInt("done");
        task = object.optJSONArray(APIConstants.ACT_TASK_MANAGEMENT.task);
        if (task == null) {
            task = new JSONArray();
        }
    }

    public int getNot_started() {
        return not_started;
    }

    public int getOn_going() {
        return on_going;
    }

    public int getDone() {
        return done;
    }

    public JSONArray getTask() {
        return task;
    }
}
