/*
 * Turns a key result into a numeric status code from its status field, its completion timestamp
 * and its start and end date strings, then maps codes to display titles and colours. getKRStatus
 * tests the private predicates in a fixed order and returns the first match. Code 2 has a title
 * and colour here but is never returned by getKRStatus.
 */
package calnonex.android.act_okr.okr_components;

import android.content.Context;

import java.util.Calendar;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class OkrConstants {
    private static boolean isKRCompleted(ClassCommonObjective okr) {
        // mark_completed_date is in seconds and is scaled to milliseconds before it is compared
        // with the parsed end date; 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
        return okr.getStatus() == 2 && okr.getMark_completed_date() != 0
                && okr.mark_completed_date * 1000L <= Constants.StringToTimeInMillis(okr.getEnd_date(), Constants.DD_MMM_YYYY1);
    }

    private static boolean isKRClosedOverTat(ClassCommonObjective okr) {
        return okr.getStatus() == 2 && okr.getMark_completed_date() != 0
                && okr.getMark_completed_date() * 1000L > Constants.StringToTimeInMillis(okr.getEnd_date(), Constants.DD_MMM_YYYY1);
    }

    private static boolean isKROverdue(ClassCommonObjective okr) {
        // today_date is compared in seconds, so the parsed end date in milliseconds is divided by
        // 1000.
        return okr.getToday_date() > Constants.StringToTimeInMillis(okr.getEnd_date(), Constants.DD_MMM_YYYY1) / 1000L;
    }

    private static boolean isKRNotStarted(ClassCommonObjective okr) {
        // Uses the device clock, while the overdue check uses the key result's own today_date.
        return Calendar.getInstance().getTimeInMillis() < Constants.StringToTimeInMillis(okr.getStart_date(), Constants.DD_MMM_YYYY1);
    }

    public static int getKRStatus(ClassCommonObjective okr) {
        // Order decides overlaps. A KR with status 2 and a completion date returns 6 or 3 before
        // the overdue check runs. A KR with status 2 but a zero completion date falls through to
        // the not-started, overdue or ongoing checks.
        if (isKRClosedOverTat(okr)) {
            return 6; // Completed Over TAT
        } else if (isKRCompleted(okr)) {
            return 3; // Completed
        } else if (isKRNotStarted(okr)) {
            return 5; // Not Started
        } else if (isKROverdue(okr)) {
            return 4; // Overdue
        } else {
            return 1; // Ongoing
        }
    }

    /*
     * 1: Ongoing
     * 2: Approaching Deadline
     * 3: Completed
     * 4: Overdue
     * 5: Not Started
     * 6: Completed Over TAT
     * */
    public static String okrStatusTitle(Context mContext, int status_code) {
        switch (status_code) {
            case 1:
                return "Ongoing";
            case 2:
                return "Approaching Deadline";
            case 3:
                return "Completed";
            case 4:
                return "Over Due";
            case 5:
                return "Not Started";
            case 6:
                return "Completed Over-TAT";
            default:
                return "N/A";
        }
    }

    /**
     * Any code outside 1 to 6 gets black, matching the "N/A" title.
     */
    public static int okrStatusColor(Context mContext, int status_code) {
        switch (status_code) {
            case 1:
                return mContext.getResources().getColor(R.color.p_shade3);
            case 2:
                return mContext.getResources().getColor(R.color.graph_orange_color);
            case 3:
                return mContext.getResources().getColor(R.color.graph_green_color);
            case 4:
                return mContext.getResources().getColor(R.color.graph_red_color);
            case 5:
                return mContext.getResources().getColor(R.color.employee_pending);
            case 6:
                return mContext.getResources().getColor(R.color.BrownishOrange);
            default:
                return mContext.getResources().getColor(R.color.black);
        }
    }
}
