/*
 * Scans a JSON array of interview entries and keeps a summary: how many entries still need
 * attention, and the details of one entry to show first. Only entries whose scheduling_required is
 * true count. Entries with a date count when their slot is in the future; entries with neither
 * date nor time always count. The earliest future slot is shown first, and an undated entry is
 * shown only when there is no dated future slot.
 */
package calnonex.android.act_recruitment.recruitment_components;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.Constants;

public class UpcomingInterviews {

    int count;
    String candidate,schedule_id,interview_id,schedule_date,schedule_time;
    boolean scheduling_required;
    /**
     * requiredSlot holds the epoch millis of the earliest future slot seen so far, or -1.
     * requiredPosition holds the array index of the chosen entry, or -1.
     */
    long requiredSlot;
    int requiredPosition;

    public UpcomingInterviews(JSONArray upcoming_interviews) {
        count=0;
        requiredPosition=-1;
        requiredSlot=-1;
        for (int i=0;i<upcoming_interviews.length();i++){
            try {
                JSONObject jsonObject = upcoming_interviews.getJSONObject(i);
                // getString throws when either key is missing, so the catch skips that entry
                // entirely: it is neither counted nor chosen.
                String schedule_date = jsonObject.getString("schedule_date");
                String schedule_time = jsonObject.getString("schedule_time");
                // This assignment stores the flag in the field and tests it in one step. The field
                // is set again from the chosen entry after the loop.
                if(scheduling_required = jsonObject.getBoolean("scheduling_required")){
                    Long scheduledSlot = -1L;
                    if(!Constants.TextUtils_isEmpty(schedule_date) && !Constants.TextUtils_isEmpty(schedule_time)){
                        scheduledSlot = Constants.StringToTimeInMillis(schedule_date + " " + schedule_time,"dd-MM-yyyy HH:mm");
                    } else if(!Constants.TextUtils_isEmpty(schedule_date)){
                        scheduledSlot = Constants.StringToTimeInMillis(schedule_date,"dd-MM-yyyy");
                    }else {
                        // An entry with no date is remembered only if no entry has been chosen
                        // yet. Any later future slot replaces it.
                        if(requiredPosition==-1){
                            requiredPosition=i;
                        }
                    }
                    // Example: entries [no date, tomorrow 10:00, tomorrow 09:00] give count 3 and
                    // requiredPosition 2. The 10:00 slot replaces the undated entry, then the
                    // earlier 09:00 slot replaces it. Past slots are neither counted nor chosen.
                    if(scheduledSlot != -1){
                        if(Calendar.getInstance().getTimeInMillis() < scheduledSlot){
                            if(requiredSlot != -1){
                                if(scheduledSlot < requiredSlot){
                                    requiredSlot = scheduledSlot;
                                    requiredPosition = i;
                                }
                            }else {
                                requiredSlot = scheduledSlot;
                                requiredPosition = i;
                            }
                            count++;
                        }
                    } else {
                        count++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Whenever count is above zero, some branch has set requiredPosition, so this index is
        // valid. With count 0 the detail fields stay null, and scheduling_required keeps the last
        // flag read in the loop.
        if(count != 0) {
            try {
                JSONObject jsonObject = upcoming_interviews.getJSONObject(requiredPosition);
                try {
                    candidate = jsonObject.getString("candidate");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    scheduling_required = jsonObject.getBoolean("scheduling_required");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    schedule_id= jsonObject.getString("schedule_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    interview_id = jsonObject.getString("interview_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    schedule_date = jsonObject.getString("schedule_date");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    schedule_time = jsonObject.getString("schedule_time");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getCount() {
        return count;
    }

    public String getCandidate() {
        return candidate;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public String getInterview_id() {
        return interview_id;
    }

    public String getSchedule_date() {
        return schedule_date;
    }

    public String getSchedule_time() {
        return schedule_time;
    }

    public boolean isScheduling_required() {
        return scheduling_required;
    }
}
