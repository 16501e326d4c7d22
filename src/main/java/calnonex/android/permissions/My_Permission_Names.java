/*
 * Holds the permission strings that server lists are matched against. My_Permissions switches on
 * these constants: each EMPLOYEE_ value becomes a persisted flag in parseAndSaveSettings, and each
 * MANAGER_ value becomes a flag plus a fragment ID in parseSetting. Because they serve as switch
 * case labels, every value here must stay distinct, or those switches will not compile.
 */
package calnonex.android.permissions;

public class My_Permission_Names{

    //EMPLOYEE PERMISSIONS
    public static final String EMPLOYEE_ATTENDANCE="sidenav_view_time_attendance";
    public static final String EMPLOYEE_TIME_OFF="sidenav_view_lms";
    public static final String EMPLOYEE_COMPENSATION="sidenav_view_compensation";
    public static final String EMPLOYEE_CALENDAR="sidenav_view_calender";
    public static final String EMPLOYEE_PEOPLES="sidenav_view_people";
    public static final String EMPLOYEE_PROVISION="sidenav_view_provision";
    public static final String EMPLOYEE_RESOURCES="sidenav_view_resource";
    /**
     * Matched in parseAndSaveSettings, where it sets the emp_collaboration flag, not a field with
     * a social name.
     */
    public static final String EMPLOYEE_SOCIAL="sidenav_view_social";
    public static final String EMPLOYEE_TRAVEL_EXPENSES="sidenav_view_travel_expense";
    public static final String EMPLOYEE_PERFORMANCE_MANAGEMENT="sidenav_view_performance";
    public static final String EMPLOYEE_HELPDESK="sidenav_view_helpdesk";
    public static final String EMPLOYEE_OKR="sidenav_view_okr";
    public static final String EMPLOYEE_TIMESHEET="sidenav_view_timesheet";
    public static final String EMPLOYEE_BIRTHDAY_CARD = "sidenav_view_birthdaycard";
    public static final String EMPLOYEE_TASK_LIST="sidenav_view_tasklist";
    public static final String EMPLOYEE_LND="sidenav_view_lnd";
    public static final String EMPLOYEE_ORIENTATION="sidenav_view_orient";
    public static final String EMPLOYEE_ORIENTATION_POC="sidenav_view_orient_poc";
    public static final String EMPLOYEE_EXIT_MANAGEMENT="sidenav_view_exit_management";
    public static final String EMPLOYEE_RECRUITMENT="sidenav_view_recruitment_panel";
    public static final String EMPLOYEE_JOB_REQUISITION="sidenav_create_job_requisition";



    //MANAGER PERMISSIONS
    public static final String MANAGER_OVERVIEW="man_side_nav_overview";
    public static final String MANAGER_ATTENDANCE="can_view_my_team_attendance";
    public static final String MANAGER_TIME_OFF="can_view_my_team_leaves";
    /**
     * Despite its MANAGER_ prefix, this one is matched in parseAndSaveSettings alongside the
     * employee strings. Its flag is therefore saved to and reloaded from preferences, unlike the
     * other manager flags.
     */
    public static final String MANAGER_HELPDESK="admin_sidenav_view_helpdesk_manager";
    public static final String MANAGER_PROVISION="can_view_my_team_provisions";
    /**
     * parseSetting only counts this string when the reporting relation passed to it equals one
     * exact literal; otherwise the string is ignored.
     */
    public static final String MANAGER_PERFORMANCE="can_view_my_team_performance";
    public static final String MANAGER_OKR="can_view_my_team_okr";
    public static final String MANAGER_TASK_LIST="can_view_my_team_tasklist";
    public static final String MANAGER_LND="can_view_my_team_trainings";
    public static final String MANAGER_ORIENTATION="can_view_my_team_orientation";




}
