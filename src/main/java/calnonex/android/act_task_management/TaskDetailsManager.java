package calnonex.android.act_task_management;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.customComponents.APIConstants;

/**
 * One team member's tasks of the day: who they are, how many tasks are not started, on going and
 * done, and the tasks themselves.
 */
public class TaskDetailsManager {
    private String _id;
    private String full_name;
    private String profile_pic;
    private int not_started;
    private int on_going;
    private int done;
    private JSONArray task;

    public TaskDetailsManager(JSONObject object) {
        _id = object.optString(APIConstants.ACT_TASK_MANAGEMENT._id);
        full_name = object.optString(APIConstants.ACT_TASK_MANAGEMENT.full_name);
        profile_pic = object.optString(APIConstants.ACT_TASK_MANAGEMENT.profile_pic);
        not_started = object.optInt(APIConstants.ACT_TASK_MANAGEMENT.not_started);
        on_going = object.optInt(APIConstants.ACT_TASK_MANAGEMENT.ongoing);
        done = object.optInt("done");
        task = object.optJSONArray(APIConstants.ACT_TASK_MANAGEMENT.task);
        if (task == null) {
            task = new JSONArray();
        }
    }

    public String get_id() {
        return _id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_pic() {
        return profile_pic;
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
