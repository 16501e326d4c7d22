/*
 * Parses one objective item from the server JSON into display fields, filling defaults where keys
 * are missing. The constructor derives a progress percentage, capped at 100, from the target
 * settings. It checks the JSON text to see whether the login user owns or follows the objective,
 * and computes the key-result status used as filterStatus. Dates are reformatted for display, and
 * updated_at is also converted to the timestamp that the list screen sorts on. After construction
 * only the follower flag can change, through setFollower.
 */
package calnonex.android.act_okr.okr_components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.customComponents.Constants;

public class ClassCommonObjective {

    /**
     * True when the owners' JSON text contains the login user's id entry.
     */
    private boolean ownObject;
    boolean follower;

    /**
     * 0 unless a key result is present, in which case it equals KRStatus; the list screen's status
     * spinner compares against it.
     */
    int filterStatus;
    /**
     * Milliseconds parsed from updated_at, or 0 when it is "N/A".
     */
    long updated_timestamp;

    String _id, objective;

    String created_at;

    String key_result;

    JSONArray owner_details;

    JSONArray collaborators_details;

    JSONArray followers_details;
    String updated_at;

    String start_date;
    String end_date;

    boolean key_result_enabled;
    boolean target_enabled;

    String totalCountTxt;

    int updatedCount, totalCount, target_max_value, target_type, target_betterment_type;
    /**
     * Progress percentage, capped at 100 and copied into value.
     */
    int perValue;
    long mark_completed_date, today_date;
    int value;

    int status;

    String target_unit;

    public ClassCommonObjective(JSONObject obj) {
        this.ownObject = false;
        this.follower = false;
        this.filterStatus = 0;
        this.updated_timestamp = 0;

        try {
            // Accepts both a nested {"$id": ...} object and a plain string id; a missing key gives
            // optString's empty string.
            _id = obj.getJSONObject("_id").getString("$id");
        } catch (JSONException e) {
            _id = obj.optString("_id");
        }

        objective = obj.optString("objective");

        created_at = obj.optString("created_at", "N/A");

        try {
            owner_details = obj.getJSONArray("owner_details");
        } catch (JSONException e) {
            owner_details = new JSONArray();
        }

        key_result = obj.optString("key_result", "");

        // The literal text "null" is treated like a missing key result.
        if (Constants.TextUtils_isEmpty(key_result) || key_result.equals("null")) {
            key_result = "N/A";
            key_result_enabled = false;
        } else {
            key_result_enabled = true;
        }

        try {
            collaborators_details = obj.getJSONArray("collaborators_details");
        } catch (JSONException e) {
            collaborators_details = new JSONArray();
        }

        updated_at = obj.optString("updated_at", "N/A");

        String start_date_str = obj.optString("start_date");

        if (!Constants.TextUtils_isEmpty(start_date_str)) {
            // Reformats the date text between the two Constants formats for display; a missing
            // date becomes "N/A".
            start_date = Constants.StringToDate(start_date_str, Constants.DD_MM_YYYY1, Constants.DD_MMM_YYYY1);
        } else {
            start_date = "N/A";
        }

        String end_date_str = obj.optString("end_date");

        if (!Constants.TextUtils_isEmpty(end_date_str)) {
            end_date = Constants.StringToDate(end_date_str, Constants.DD_MM_YYYY1, Constants.DD_MMM_YYYY1);
        } else {
            end_date = "N/A";
        }

        target_enabled = obj.optBoolean("target_enabled");

        if (target_enabled) {
            // Without target_enabled the current state is ignored, and progress is computed from
            // 0.
            updatedCount = obj.optInt("current_state");
        }

        target_type = obj.optInt("target_type");

        if (target_type == 1) {

            // totalCount, when present, takes priority over target_value.
            if (obj.has("totalCount")) totalCount = obj.optInt("totalCount");
            else totalCount = obj.optInt("target_value");

            target_betterment_type = obj.optInt("target_betterment_type");

            target_max_value = obj.optInt("target_max_value");

            target_unit = obj.optString("target_unit");

            //Betterment type 1: lower is better, 2: higher is better, otherwise plain ratio to the target
            if (target_betterment_type == 1) {
                if (updatedCount == 0) {
                    //no progress recorded yet counts as 0%
                    perValue = 0;
                } else {
                    if (updatedCount <= totalCount) {
                        perValue = 100;
                    } else {
                        if (updatedCount >= target_max_value) {
                            perValue = 0;
                        } else {
                            // Example: totalCount 10, target_max_value 30 and updatedCount 20 give
                            // 100 - 10 * 100 / 20 = 50. This line runs only when totalCount <
                            // updatedCount < target_max_value, so the divisor is positive.
                            perValue = 100 - (updatedCount - totalCount) * 100 / (target_max_value - totalCount);
                        }
                    }
                }
            } else if (target_betterment_type == 2) {
                // Here target_max_value is the floor and totalCount the goal: at or below the
                // floor gives 0, and at or above the goal gives 100.
                if (updatedCount <= target_max_value) {
                    perValue = 0;
                } else {
                    if (updatedCount >= totalCount) {
                        perValue = 100;
                    } else {
                        // Example: totalCount 100, target_max_value 20 and updatedCount 60 give
                        // 100 - 40 * 100 / 80 = 50. This line runs only when target_max_value <
                        // updatedCount < totalCount, so the divisor is positive.
                        perValue = 100 - (totalCount - updatedCount) * 100 / (totalCount - target_max_value);
                    }
                }
            } else {
                // Example: 3 of 4 gives 75; a zero target gives 0 instead of dividing by zero.
                perValue = totalCount == 0 ? 0 : (updatedCount * 100) / totalCount;
            }
            // Caps overshoot, e.g. 5 of 4 (125) becomes 100.
            perValue = Math.min(perValue, 100);
            value = perValue;

        } else {

            // Other target types use a range: progress is 100 when updatedCount lies within it,
            // inclusive, else 0. For example, range 10-20 gives 100 for 15 and 0 for 25.
            int filter_txt_range_from = obj.optInt("target_range_from");
            int filter_txt_range_to = obj.optInt("target_range_to");
            // Display text such as "(10-20) km".
            totalCountTxt = "(" + filter_txt_range_from + "-" + filter_txt_range_to + ") " + obj.optString("target_range_unit");
            perValue = 0;
            if (updatedCount >= filter_txt_range_from && updatedCount <= filter_txt_range_to) {
                perValue = 100;
            }
            value = perValue;

        }

        mark_completed_date = obj.optLong("mark_completed_date");

        today_date = obj.optLong("today_date");

        status = obj.optInt("status");

        try {
            // Looks for the user's "_id" entry in the JSON text, so "101" is not found in "1010".
            ownObject = owner_details.toString().contains("\"_id\":\"" + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID) + "\"");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            followers_details = obj.getJSONArray("followers_details");
        } catch (JSONException e) {
            followers_details = new JSONArray();
        }

        try {
            // Same id test against the followers array; the list screen later changes the flag
            // through setFollower.
            follower = followers_details.toString().contains("\"_id\":\"" + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID) + "\"");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (key_result_enabled) {
            // Runs after the other fields are filled because the whole object is passed in;
            // updated_timestamp is not yet set at this point.
            KRStatus = OkrConstants.getKRStatus(this);

            filterStatus = KRStatus;
        }

        if (!updated_at.equals("N/A")) {
            // Parsed with the DD_MMM_YYYY1 pattern.
            updated_timestamp = Constants.StringToTimeInMillis(updated_at, Constants.DD_MMM_YYYY1);
        }

    }

    /**
     * Stays 0 when the key result is disabled.
     */
    int KRStatus;

    public String getObjective() {
        return objective;
    }

    public String getCreated_at() {
        return created_at;
    }

    public JSONArray getOwner_details() {
        return owner_details;
    }

    public String getKey_result() {
        return key_result;
    }

    public JSONArray getCollaborators_details() {
        return collaborators_details;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public boolean isKey_result_enabled() {
        return key_result_enabled;
    }

    public boolean isTarget_enabled() {
        return target_enabled;
    }

    public int getPerValue() {
        return perValue;
    }

    public int getTarget_type() {
        return target_type;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getTotalCountTxt() {
        return totalCountTxt;
    }

    public int getTarget_betterment_type() {
        return target_betterment_type;
    }

    public int getUpdatedCount() {
        return updatedCount;
    }

    public int getTarget_max_value() {
        return target_max_value;
    }

    public int getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }

    public String get_id() {
        return _id;
    }

    public String getTarget_unit() {
        return target_unit;
    }

    public long getMark_completed_date() {
        return mark_completed_date;
    }

    public long getToday_date() {
        return today_date;
    }

    public boolean isOwnObject() {
        return ownObject;
    }

    public boolean isFollower() {
        return follower;
    }

    /**
     * The only mutator; the list screen calls it after a successful follow or unfollow request.
     */
    public void setFollower(boolean follower) {
        this.follower = follower;
    }

    public int getFilterStatus() {
        return filterStatus;
    }

    public int getKRStatus() {
        return KRStatus;
    }

    public long getUpdated_timestamp() {
        return updated_timestamp;
    }
}
