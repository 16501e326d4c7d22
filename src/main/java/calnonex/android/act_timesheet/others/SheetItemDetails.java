/*
 * Describes one client and job row of a timesheet for a single day. It copies the row's client,
 * job, project dates and edit flag, then opens the block stored under the day key to get that
 * day's total and its separate durations. Finally setType classifies the day into a numeric type.
 * Each read is guarded on its own, so a missing key leaves a default and parsing continues.
 */
package calnonex.android.act_timesheet.others;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.Constants;

public class SheetItemDetails {
    String client_name;
    String job_group;
    String project_start_date;
    String project_end_date;
    String total;
    /**
     * durations and durations_ids are filled together in the same step, so index i in one always
     * matches index i in the other.
     */
    ArrayList<String> durations = new ArrayList<>();
    ArrayList<String> durations_ids = new ArrayList<>();
    boolean hasDate = false;
    int type;
    boolean can_edit = true;
    String setting_id;
    boolean multiDuration = false;

    /**
     * dateMonth is both the key of the day's block inside jso and the DD_MM_YYYY date that setType
     * checks.
     */
    public SheetItemDetails(JSONObject jso, String dateMonth) {
        try {
            this.client_name = jso.getString("client_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.job_group = jso.getString("job_group");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.project_start_date = jso.getString("project_start_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this.project_end_date = jso.getString("project_end_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.setting_id = jso.getString("setting_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.can_edit = jso.getBoolean("can_edit");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jso2 = jso.getJSONObject(dateMonth);
            try {
                this.total = jso2.getString("total");
                // This is set only after total is read, so a day block without total counts as no
                // entry even if it has durations.
                hasDate = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONObject durations_jso = jso2.getJSONObject("durations");
                Iterator<String> it = durations_jso.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    try {
                        String value = durations_jso.getString(key);
                        durations.add(value);
                        durations_ids.add(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                this.multiDuration = durations.size() > 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setType(dateMonth);
    }

    /**
     * Classifies date into type 1 to 5, checking in this order: before the project start gives 1,
     * after the project end gives 5, a recorded total gives 2, a day after today gives 4, and
     * anything else (today or earlier with no total) gives 3. Because the range checks come first,
     * a date past the end is 5 even when it has a total. hasDate comes from construction, so
     * calling this with another date still uses the original day's entry flag.
     */
    public void setType(String date) {
        // Today is formatted to DD_MM_YYYY and parsed back, so it goes through the same format as
        // the other dates; every value is then cut from milliseconds to seconds.
        String now = Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.DD_MM_YYYY);
        long now_sec = Constants.StringToTimeInMillis(now, Constants.DD_MM_YYYY);
        now_sec = now_sec / 1000;
        long pro_start_sec = Constants.StringToTimeInMillis(project_start_date, Constants.DD_MM_YYYY);
        pro_start_sec = pro_start_sec / 1000;
        long current_sec = Constants.StringToTimeInMillis(date, Constants.DD_MM_YYYY);
        current_sec = current_sec / 1000;
        long pro_end_sec = Constants.StringToTimeInMillis(project_end_date, Constants.DD_MM_YYYY);
        pro_end_sec = pro_end_sec / 1000;
        if (current_sec < pro_start_sec) {
            this.type = 1;
        } else if (current_sec > pro_end_sec) {
            this.type = 5;
        } else if (this.hasDate) {
            this.type = 2;
        } else if (current_sec > now_sec) {
            this.type = 4;
        } else {
            this.type = 3;
        }
    }

    public String getClient_name() {
        return client_name;
    }

    public String getJob_group() {
        return job_group;
    }

    public String getProject_start_date() {
        return project_start_date;
    }

    public String getProject_end_date() {
        return project_end_date;
    }

    public String getTotal() {
        return total;
    }

    public ArrayList<String> getDurations() {
        return durations;
    }

    public boolean isHasDate() {
        return hasDate;
    }

    public int getType() {
        return type;
    }

    public boolean isCan_edit() {
        return can_edit;
    }

    public String getSetting_id() {
        return setting_id;
    }

    public boolean isMultiDuration() {
        return multiDuration;
    }

    public ArrayList<String> getDurations_ids() {
        return durations_ids;
    }
}
