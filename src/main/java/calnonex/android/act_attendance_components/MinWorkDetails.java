/*
 * Turns one minimum-work-hours policy JSON object into ready-to-show strings, flags and breach
 * lists, all built once in the constructor and then read through getters. Each block is filled
 * only when its switch in the JSON is on: average work time, late coming and early going. When a
 * switch is off, its strings stay null, its count stays 0 and its list stays empty. Parse failures
 * are caught block by block, so one bad block does not stop the others.
 */
package calnonex.android.act_attendance_components;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MinWorkDetails {
    /**
     * Late-coming texts; deducation_condition_value stays null unless late_coming_deduct_leaves is
     * 2.
     */
    String measurement, treatment, deducation_condition_value;
    /**
     * The _early fields hold the early-going texts; avg_worktime_value is set only when
     * define_avg_worktime_per_shift is true.
     */
    String measurement_early, treatment_early, deducation_condition_value_early, mMinWorkHr, avg_worktime_value;

    int late_coming_deduct_leaves, early_going_deduct_leaves;
    /**
     * Daily and average breach rows; each list is replaced by a fresh empty one if its JSON array
     * is missing or an element fails to parse, so a partial list is never kept.
     */
    ArrayList<MinPolicyBreach> minPolicyBreaches = new ArrayList<>();
    ArrayList<MinPolicyBreach> averagePolicyBreaches = new ArrayList<>();
    boolean define_avg_worktime_per_shift, decide_late_coming_policy, decide_early_going_policy;

    public MinWorkDetails(JSONObject details) throws Exception {
        // optString gives an empty string when the key is absent, so this is never null.
        mMinWorkHr = details.optString("min_work_hour_per_shift_value");
        try {
            String unit = "";
            // getInt throws when the unit key is missing or not numeric; the catch then leaves
            // mMinWorkHr as the bare value, e.g. "8" rather than "8" plus a space and the unit
            // text.
            unit = PolicyDetailHasMap.minWorkDur(details.getInt("min_work_hour_per_shift_unit"));
            mMinWorkHr += " " + unit;
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        try {
            JSONArray list = details.getJSONArray("mwh_daily_treatment");
            for (int i = 0; i < list.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and
                // MinPolicyBreach then throws NullPointerException, which the catch below turns
                // into an empty list.
                minPolicyBreaches.add(new MinPolicyBreach(list.optJSONObject(i)));
            }
        } catch (JSONException | NullPointerException e) {
            minPolicyBreaches = new ArrayList<>();
        }

        define_avg_worktime_per_shift = details.optBoolean("define_avg_worktime_per_shift");
        if (define_avg_worktime_per_shift) {
            try {
                // optInt yields 0 for a missing key, so a value of 30 gives "30Mins" and a missing
                // one gives "0Mins".
                avg_worktime_value = details.optInt("avg_worktime_value") + "Mins";
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONArray list = details.getJSONArray("mwh_average_treatment");
                for (int i = 0; i < list.length(); i++) {
                    averagePolicyBreaches.add(new MinPolicyBreach(list.optJSONObject(i)));
                }
            } catch (JSONException | NullPointerException e) {
                averagePolicyBreaches = new ArrayList<>();
            }
        }

        decide_late_coming_policy = details.optBoolean("decide_late_coming_policy");
        if (decide_late_coming_policy) {
            measurement = "Entries Beyond " + details.optString("late_coming_threshold_minutes") + " (Min) post the start time range, will be marked as late.";
            late_coming_deduct_leaves = details.optInt("late_coming_deduct_leaves");
            // Any nonzero value counts as deducting leaves, but only the value 2 builds the
            // condition text below.
            treatment = late_coming_deduct_leaves == 0 ? "Do not take any action on late attendance" : "Deduct Leaves";
            if (late_coming_deduct_leaves == 2) {
                int unit = details.optInt("late_instance_unit");
                int include = details.optInt("late_instance_include");
                // unit 1 reads as "Number" and any other value as "Duration"; include 1 reads as
                // "Include" and any other value as "Exclude".
                deducation_condition_value = "When " + (unit == 1 ? "Number" : "Duration")
                        + " of late instances exceeds " + details.optString("late_instance_exceed")
                        + " Times in a" + PolicyDetailHasMap.durationType(details.optInt("avg_worktime_unit"))
                        + "\ndeduct a " + details.optString("late_coming_deduct_leave_type")
                        + " leave at the rate of " + details.optString("late_coming_deduction_rate")
                        + " Leaves per " + details.optString("late_coming_deduct_leave_occurence")
                        + " Occurrences " + (include == 1 ? "Include" : "Exclude") + " the first\n"
                        + details.optString("first_no_of_late_instance") + " Occurrences while deducting leaves";
            }
        }

        // The assignment stores the flag and tests it in one step. Unlike the late-coming branch,
        // the condition text here is built whenever the policy is on, whatever
        // early_going_deduct_leaves holds.
        if (decide_early_going_policy = details.optBoolean("decide_early_going_policy")) {
            measurement_early = "Going " + details.optString("early_going_threshold_minutes") + " (Min) before the end time range will be marked as Early";
            early_going_deduct_leaves = details.optInt("early_going_deduct_leaves");
            treatment_early = early_going_deduct_leaves == 0 ? "Do not take any action on early going" : "Deduct Leave";
            int unit = details.optInt("early_going_unit");
            int include = details.optInt("early_going_include");

            deducation_condition_value_early = "When " + (unit == 1 ? "Number" : "Duration")
                    + " of early instances exceeds " + details.optString("early_going_exceed")
                    + " Times in a" + PolicyDetailHasMap.durationType(details.optInt("avg_worktime_unit"))
                    + "\ndeduct a " + details.optString("early_going_deduct_leave_type")
                    + " leave at the rate of " + details.optString("early_going_deduction_rate")
                    + " Leaves per " + details.optString("early_going_deduct_leave_occurence")
                    + " Occurrences " + (include == 1 ? "Include" : "Exclude") + " the first\n"
                    + details.optString("first_no_of_early_going") + " Occurrences while deducting leaves";
        }
    }

    public String getmMinWorkHr() {
        return mMinWorkHr;
    }

    public ArrayList<MinPolicyBreach> getMinPolicyBreaches() {
        return minPolicyBreaches;
    }

    public String getAvg_worktime_value() {
        return avg_worktime_value;
    }

    public ArrayList<MinPolicyBreach> getAveragePolicyBreaches() {
        return averagePolicyBreaches;
    }

    public String getMeasurement() {
        return measurement;
    }

    public String getTreatment() {
        return treatment;
    }

    public int getLate_coming_deduct_leaves() {
        return late_coming_deduct_leaves;
    }

    public String getDeducation_condition_value() {
        return deducation_condition_value;
    }

    public String getMeasurement_early() {
        return measurement_early;
    }

    public int getEarly_going_deduct_leaves() {
        return early_going_deduct_leaves;
    }

    public String getTreatment_early() {
        return treatment_early;
    }

    public String getDeducation_condition_value_early() {
        return deducation_condition_value_early;
    }

    public boolean isDefine_avg_worktime_per_shift() {
        return define_avg_worktime_per_shift;
    }

    public boolean isDecide_late_coming_policy() {
        return decide_late_coming_policy;
    }

    public boolean isDecide_early_going_policy() {
        return decide_early_going_policy;
    }

    /**
     * One breach row as display strings, e.g. time_worked_from "4", time_worked_to "6" and
     * deduct_leave_duration "0.5" give "Between 4 To 6" and "0.5 Day"; missing keys leave gaps, as
     * in "Between  To ".
     */
    public static class MinPolicyBreach {
        String time_worked, deduct_leave_type, deduct_leave_duration;

        public MinPolicyBreach(JSONObject jsonObject) {
            time_worked = "Between " + jsonObject.optString("time_worked_from") + " To " + jsonObject.optString("time_worked_to");
            deduct_leave_type = jsonObject.optString("deduct_leave_type");
            deduct_leave_duration = jsonObject.optString("deduct_leave_duration") + " Day";
        }

        public String getTime_worked() {
            return time_worked;
        }

        public String getDeduct_leave_type() {
            return deduct_leave_type;
        }

        public String getDeduct_leave_duration() {
            return deduct_leave_duration;
        }
    }
}
