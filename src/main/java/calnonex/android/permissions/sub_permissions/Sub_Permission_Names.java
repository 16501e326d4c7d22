/*
 * Holds the permission name strings that the server sends in permission lists. Sub_Permissions
 * switches on the four attendance and exit names to set its flags.
 */
package calnonex.android.permissions.sub_permissions;

public class Sub_Permission_Names {

    public static final String ATTENDANCE_CAN_VIEW = "can_view_my_team_attendance";
    public static final String ATTENDANCE_APPROVE_REJECT = "can_approve_reject_attendance";
    public static final String ATTENDANCE_ASSIGN_BEAT_CHECKIN = "can_assign_view_beats";
    public static final String MAN_INITIATE_EXIT = "can_initiate_employee_exit";

    public final static String TIMEOFF_VIEW_TEAM_LEAVE = "can_view_my_team_leaves";
    public final static String TIMEOFF_APPROVE_REJECT = "can_approve_reject_leave";
    public final static String TIMEOFF_CREDIT_DEBIT_LEAVE = "can_credit_debit_leave";


}
