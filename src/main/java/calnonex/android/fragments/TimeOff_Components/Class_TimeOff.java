/*
 * Turns the time-off response into what the card shows: a list of plan names paired with balance
 * texts, a count of upcoming leaves, and a list of holidays. The constructor does all the parsing
 * at once. The getters return the lists themselves rather than copies, so a caller that edits them
 * edits this object. The balance list feeds TimeOffLeaveBalanceAdapter, which shows a null value
 * as the unlimited string.
 */
package calnonex.android.fragments.TimeOff_Components;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;

/**
 * Data of the time-off card: the leave balances ("leave_detail"), the number of upcoming leaves
 * ("leave_count_detail") and the holidays of the current cycle ("holiday_detail"). A balance reads
 * "3 Days" or "4 Hours" by its unit; an unlimited plan has no value. Plans the employee cannot use
 * are left out unless show_unusable is set.
 */
public class Class_TimeOff {

    private ArrayList<Class_KEY_Value> leave_balances = new ArrayList<>();
    private ArrayList<Class_Upcoming_Holidays> upcoming_holidays = new ArrayList<>();
    private int upcoming_leaves;

    /**
     * hours and days are the unit words put after each balance number. A missing leave_detail
     * array, or a leave without a name, throws JSONException because those reads use getJSONArray
     * and getString; the other keys fall back to defaults.
     */
    public Class_TimeOff(JSONObject data, boolean show_unusable, String hours, String days) throws JSONException {
        JSONArray leaves = data.getJSONArray(APIConstants.FRAG_TIME_OFF_C.leave_detail);
        for (int i = 0; i < leaves.length(); i++) {
            JSONObject leave = leaves.getJSONObject(i);
            // can_usage defaults to true, so a plan without that key is kept. Only an explicit
            // false drops the plan, and only while show_unusable is false.
            if (!show_unusable && !leave.optBoolean(APIConstants.FRAG_TIME_OFF_C.can_usage, true)) {
                continue;
            }
            String balance;
            if (leave.optBoolean(APIConstants.FRAG_TIME_OFF_C.unlimited, false)) {
                // The null balance is how the adapter tells an unlimited plan apart from one with
                // a number.
                balance = null;
            } else {
                // Example: balance 3 with unit "Hours", matched ignoring case, gives "3 " + hours.
                // Any other or missing unit takes days, and a missing balance reads as "0".
                balance = leave.optString(APIConstants.FRAG_TIME_OFF_C.balance, "0") + " "
                        + ("hours".equalsIgnoreCase(leave.optString(APIConstants.FRAG_TIME_OFF_C.unit)) ? hours : days);
            }
            leave_balances.add(new Class_KEY_Value(leave.getString(APIConstants.FRAG_TIME_OFF_C.name), balance));
        }

        JSONObject count = data.optJSONObject(APIConstants.FRAG_TIME_OFF_C.leave_count_detail);
        // Without leave_count_detail, or without the count inside it, the count is 0.
        upcoming_leaves = count == null ? 0 : count.optInt(APIConstants.FRAG_TIME_OFF_C.upcomming_leave_count, 0);

        JSONObject holidays = data.optJSONObject(APIConstants.FRAG_TIME_OFF_C.holiday_detail);
        if (holidays != null) {
            // Holiday dates use the response's date_format when it is present, else the
            // DD_MMM_YYYY_SPACE pattern.
            String pattern = holidays.optString(APIConstants.FRAG_TIME_OFF_C.date_format, Constants.DD_MMM_YYYY_SPACE);
            JSONArray cycle = holidays.optJSONArray(APIConstants.FRAG_TIME_OFF_C.current_holiday_cycle);
            if (cycle != null) {
                for (int i = 0; i < cycle.length(); i++) {
                    // Each holiday is parsed on its own. One that throws, for example for lacking
                    // a name or date, is skipped, and the rest are still added in response order.
                    try {
                        upcoming_holidays.add(new Class_Upcoming_Holidays(cycle.getJSONObject(i), pattern));
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public ArrayList<Class_KEY_Value> getLeave_balances() {
        return leave_balances;
    }

    public ArrayList<Class_Upcoming_Holidays> getUpcoming_holidays() {
        return upcoming_holidays;
    }

    public int getUpcoming_leaves() {
        return upcoming_leaves;
    }
}
