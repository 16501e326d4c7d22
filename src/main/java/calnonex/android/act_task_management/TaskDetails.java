/*
 * A read-only task built from one JSON object. Each field is read with an opt getter, so a missing
 * key gives an empty string, or 0 for a number. A status or creater_type of 0 therefore means the
 * key was absent, outside the codes listed above.
 */
package calnonex.android.act_task_management;

import org.json.JSONObject;

import calnonex.android.customComponents.APIConstants;

/**
 * One task of a task list: its name, status (1 not started, 2 on going, 3 done), who created it
 * (2 = upline), its date and completion time in epoch seconds, and the employee it belongs to.
 */
public class TaskDetails {
    private String _id;
    private String name;
    private int status;
    private int creater_type;
    /**
     * Both times are kept exactly as the server sends them; either is 0 when its key is missing.
     */
    private long task_date;
    private long completed_on;
    private String emp_id;
    private String full_name;
    private String profile_pic;

    public TaskDetails(JSONObject object) {
        _id = object.optString(APIConstants.ACT_TASK_MANAGEMENT._id);
        name = object.optString(APIConstants.ACT_TASK_MANAGEMENT.name);
        // optInt also accepts a number sent as a string, and falls back to 0 when the value cannot
        // be read.
        status = object.optInt(APIConstants.ACT_TASK_MANAGEMENT.status);
        creater_type = object.optInt(APIConstants.ACT_TASK_MANAGEMENT.creater_type);
        task_date = object.optLong(APIConstants.ACT_TASK_MANAGEMENT.task_date);
        completed_on = object.optLong(APIConstants.ACT_TASK_MANAGEMENT.completed_on);
        // The owner's id, name and picture come with each task, so a row can show whose task it is
        // without another lookup.
        emp_id = object.optString(APIConstants.ACT_TASK_MANAGEMENT.emp_id);
        full_name = object.optString(APIConstants.ACT_TASK_MANAGEMENT.full_name);
        profile_pic = object.optString(APIConstants.ACT_TASK_MANAGEMENT.profile_pic);
    }

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getCreater_type() {
        return creater_type;
    }

    public long getTask_date() {
        return task_date;
    }

    public long getCompleted_on() {
        return completed_on;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }
}
