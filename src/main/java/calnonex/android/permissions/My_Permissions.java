/*
 * Turns permission string arrays into boolean flags and a list of fragment IDs.
 * parseAndSaveSettings sets employee flags from one array and writes them to Preferences, and
 * getSettings reads them back. parseSetting calls getSettings first, then rebuilds the manager
 * flags and the ID list from a second array. The employee flags plus man_helpdesk therefore
 * survive restarts, while the other manager flags, the ID list, name and sub_permission live only
 * in this instance. setCommonPermissions runs after each load or save to force two flags to fixed
 * values.
 */
package calnonex.android.permissions;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.permissions.sub_permissions.Sub_Permissions;

/**
 * Each parse or load method mutates this instance and returns it, so a call can be chained or its
 * result assigned directly.
 */
public class My_Permissions{
    /**
     * Employee flags start false. Apart from emp_claims and emp_assistant, they are set only by
     * parseAndSaveSettings or getSettings, and each has a preferences key in both saveSettings and
     * getSettings.
     */
    private boolean emp_attendance=false;
    private boolean emp_time_off=false;
    private boolean emp_compensation=false;
    private boolean emp_calendar=false;
    private boolean emp_peoples=false;
    private boolean emp_provisions=false;
    private boolean emp_performance=false;
    private boolean emp_claims=false;
    private boolean emp_collaboration=false;
    private boolean travel_amp_expenses=false;
    private boolean emp_assistant=false;
    private boolean emp_resources=false;
    private boolean emp_helpdesk=false;
    private boolean emp_okr=false;
    private boolean emp_timesheet=false;
    private boolean emp_birthday_card = false;
    private boolean emp_task_list=false;
    private boolean emp_lnd=false;
    private boolean emp_orientation=false;
    private boolean emp_orientation_poc=false;
    private boolean emp_exit_management = false;
    private boolean emp_recruitment =false;
    private boolean emp_job_requisition=false;

    /**
     * Every manager flag except man_helpdesk is reset at the start of parseSetting and set only
     * there, so it stays false on a fresh instance until parseSetting runs. man_helpdesk instead
     * follows the employee flags through preferences.
     */
    private boolean man_overview = false;
    private boolean man_attendance = false;
    private boolean man_time_off = false;
    private boolean man_compensation = false;
    private boolean man_provisions = false;
    private boolean man_performance = false;
    private boolean man_okr = false;
    private boolean man_programs = false;
    private boolean man_helpdesk=false;
    private boolean man_task_list=false;
    private boolean man_lnd=false;
    private boolean man_orientation=false;



    /**
     * Holds the reporting_manager string last passed to parseSetting; the initial literal stays
     * until that first call.
     */
    private String name="nothing";
    /**
     * Null until parseSetting builds it from the same array it parses.
     */
    private Sub_Permissions sub_permission;
    /**
     * Fragment IDs from Constants.FragmentsConstIds, one per matched manager string, in array
     * order. getPermissions hands out this same list, so a later parseSetting clears and refills
     * what earlier callers hold.
     */
    private ArrayList<Integer> my_permissions = new ArrayList<>();

    public My_Permissions(){}

    /**
     * Rebuilds manager state from the array. The persisted employee flags are reloaded first, then
     * the manager flags and ID list are reset so nothing from an earlier call survives. Example:
     * for ["can_view_my_team_okr", "sidenav_view_lms"], MAN_OKR is added to the list and man_okr
     * is set, while the employee string matches no case here and is ignored.
     */
    public My_Permissions parseSetting(Context mContext, JSONArray array, String reporting_manager) {
        getSettings(mContext);
        // man_helpdesk is not in this reset list, because getSettings has just reloaded it from
        // preferences.
        man_overview = false;
        man_attendance = false;
        man_time_off = false;
        man_compensation = false;
        man_provisions = false;
        man_performance = false;
        man_okr = false;
        man_programs = false;
        man_task_list=false;
        man_lnd=false;
        man_orientation=false;
        my_permissions.clear();
        // An empty array leaves every manager flag false and the list empty. A string repeated in
        // the array adds its ID once per occurrence, since the list is not de-duplicated.
        for (int i = 0; i < array.length(); i++) {
            try {

                // If getString throws JSONException, the catch below skips that element and the
                // loop carries on with the next index.
                switch (array.getString(i)) {

                    case My_Permission_Names.MANAGER_OVERVIEW:
                        my_permissions.add(Integer.valueOf(Constants.FragmentsConstIds.MAN_OVERVIEW));
                        man_overview = true;
                        break;

                    case My_Permission_Names.MANAGER_ATTENDANCE:
                        my_permissions.add(Integer.valueOf(Constants.FragmentsConstIds.MAN_ATTENDANCE));
                        man_attendance = true;
                        break;

                    case My_Permission_Names.MANAGER_TIME_OFF:
                        my_permissions.add(Integer.valueOf(Constants.FragmentsConstIds.MAN_TIMEOFF));
                        man_time_off = true;
                        break;

                    case My_Permission_Names.MANAGER_PROVISION:
                        my_permissions.add(Integer.valueOf(Constants.FragmentsConstIds.MAN_PROVISION));
                        man_provisions = true;
                        break;

                    // equals is called on reporting_manager, so it must be non-null whenever this
                    // string appears in the array. With any other value the permission is dropped
                    // and man_performance stays false.
                    case My_Permission_Names.MANAGER_PERFORMANCE:
                        // only the reporting manager relation sees team performance
                        if (reporting_manager.equals("Reporting Manager rel_id=43")) {
                            my_permissions.add(Integer.valueOf(Constants.FragmentsConstIds.MAN_PERFORMANCE));
                            man_performance = true;
                        }
                        break;
                    case My_Permission_Names.MANAGER_OKR:
                        my_permissions.add(Integer.valueOf(Constants.FragmentsConstIds.MAN_OKR));
                        man_okr = true;
                        break;

                    case My_Permission_Names.MANAGER_TASK_LIST:
                        my_permissions.add(Integer.valueOf(Constants.FragmentsConstIds.MAN_TASK_LIST));
                        man_task_list=true;
                        break;

                    case My_Permission_Names.MANAGER_LND:
                        my_permissions.add(Integer.valueOf(Constants.FragmentsConstIds.MAN_LND));
                        man_lnd=true;
                        break;

                    case My_Permission_Names.MANAGER_ORIENTATION:
                        my_permissions.add(Integer.valueOf(Constants.FragmentsConstIds.MAN_ORIENTATION));
                        man_orientation=true;
                        break;


                }
            } catch (JSONException e) {
            }
        }

        // name is overwritten on every call, even when the array matched nothing.
        name=reporting_manager;
        // Built from the whole array, not just the matched manager strings, and replaced on each
        // call.
        sub_permission = new Sub_Permissions(array);
        return this;
    }

    /**
     * Sets employee flags (and man_helpdesk) from the array, then persists them. Flags are only
     * switched on here, never off: a flag already true on this instance stays true and is saved as
     * true. On a fresh instance, a string missing from the array leaves its flag false, so it is
     * written as false.
     */
    public My_Permissions parseAndSaveSettings(Context mContext, JSONArray array) {

        for(int i=0;i<array.length();i++){
            try {

                switch (array.getString(i)) {

                    case My_Permission_Names.EMPLOYEE_ATTENDANCE:
                        emp_attendance=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_TIME_OFF:
                        emp_time_off=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_COMPENSATION:
                        emp_compensation=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_CALENDAR:
                        emp_calendar=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_PEOPLES:
                        emp_peoples=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_PROVISION:
                        emp_provisions=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_RESOURCES:
                        emp_resources=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_HELPDESK:
                        emp_helpdesk=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_SOCIAL:
                        // The social permission string maps to emp_collaboration, which is also
                        // the preferences key it is saved under.
                        emp_collaboration=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_TRAVEL_EXPENSES:
                        travel_amp_expenses=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_OKR:
                        emp_okr=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_TIMESHEET:
                        emp_timesheet=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_BIRTHDAY_CARD:
                        emp_birthday_card=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_PERFORMANCE_MANAGEMENT:
                        emp_performance=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_RECRUITMENT:
                        emp_recruitment = true;
                        break;
                    // The one manager string handled here, which is why man_helpdesk is persisted
                    // while the other manager flags are not.
                    case My_Permission_Names.MANAGER_HELPDESK:
                        man_helpdesk=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_TASK_LIST:
                        emp_task_list=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_LND:
                        emp_lnd=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_ORIENTATION:
                        emp_orientation=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_ORIENTATION_POC:
                        emp_orientation_poc=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_EXIT_MANAGEMENT:
                        emp_exit_management=true;
                        break;
                    case My_Permission_Names.EMPLOYEE_JOB_REQUISITION:
                        emp_job_requisition=true;
                        break;

                }
            }catch (JSONException e){

            }
        }
        // Runs before saving so the returned instance carries the fixed emp_claims and
        // emp_assistant values; neither of them is written to preferences.
        setCommonPermissions();
        saveSettings(mContext,this);
        return this;
    }

    /**
     * Writes each persisted flag under a fixed key. Every key here must match the one getSettings
     * reads, or the value comes back as the default false.
     */
    private void saveSettings(Context mContext,My_Permissions my_permissions) {
        Preferences.writeBoolean(mContext,"emp_attendance",my_permissions.isEmp_attendance());
        Preferences.writeBoolean(mContext,"emp_time_off",my_permissions.isEmp_time_off());
        Preferences.writeBoolean(mContext,"emp_calendar",my_permissions.isEmp_calendar());
        Preferences.writeBoolean(mContext,"emp_compensation",my_permissions.isEmp_compensation());
        Preferences.writeBoolean(mContext,"emp_peoples",my_permissions.isEmp_peoples());
        Preferences.writeBoolean(mContext,"emp_provisions",my_permissions.isEmp_provisions());
        Preferences.writeBoolean(mContext,"emp_resources",my_permissions.isEmp_resources());
        Preferences.writeBoolean(mContext,"emp_helpdesk",my_permissions.isEmp_helpdesk());
        Preferences.writeBoolean(mContext,"emp_collaboration",my_permissions.isEmp_collaboration());
        Preferences.writeBoolean(mContext,"travel_amp_expenses",my_permissions.isTravel_amp_expenses());
        // emp_performance is stored under performance_management, not under a key matching its
        // field name.
        Preferences.writeBoolean(mContext,"performance_management",my_permissions.isEmp_performance());
        Preferences.writeBoolean(mContext,"man_helpdesk",my_permissions.isMan_helpdesk());
        Preferences.writeBoolean(mContext,"emp_okr",my_permissions.isEmp_okr());
        Preferences.writeBoolean(mContext,"emp_timesheet",my_permissions.isEmp_timesheet());
        Preferences.writeBoolean(mContext,"emp_birthday_card",my_permissions.isBirhdayCard());
        Preferences.writeBoolean(mContext,"emp_task_list",my_permissions.isEmp_task_list());
        Preferences.writeBoolean(mContext,"emp_lnd",my_permissions.isEmp_lnd());
        Preferences.writeBoolean(mContext,"emp_orientation",my_permissions.isEmp_orientation());
        Preferences.writeBoolean(mContext,"emp_orientation_poc",my_permissions.isEmp_orientation_poc());
        Preferences.writeBoolean(mContext, "emp_exit_management", my_permissions.isEmp_exit_management());
        Preferences.writeBoolean(mContext, "emp_recruitment", my_permissions.isEmp_recruitment());
        Preferences.writeBoolean(mContext, "emp_job_requisition", my_permissions.isEmp_job_requisition());

    }

    /**
     * Loads every persisted flag, defaulting each missing key to false, so on first run before any
     * save all employee flags and man_helpdesk are false. The other manager flags, the ID list,
     * name and sub_permission are left untouched.
     */
    public My_Permissions getSettings(Context mContext){
        emp_attendance=Preferences.readBoolean(mContext,"emp_attendance",false);
        emp_time_off=Preferences.readBoolean(mContext,"emp_time_off",false);
        emp_calendar=Preferences.readBoolean(mContext,"emp_calendar",false);
        emp_compensation=Preferences.readBoolean(mContext,"emp_compensation",false);
        emp_peoples=Preferences.readBoolean(mContext,"emp_peoples",false);
        emp_provisions=Preferences.readBoolean(mContext,"emp_provisions",false);
        emp_resources=Preferences.readBoolean(mContext,"emp_resources",false);
        emp_helpdesk=Preferences.readBoolean(mContext,"emp_helpdesk",false);
        emp_collaboration=Preferences.readBoolean(mContext,"emp_collaboration",false );
        travel_amp_expenses=Preferences.readBoolean(mContext,"travel_amp_expenses",false );
        emp_performance=Preferences.readBoolean(mContext,"performance_management",false );
        man_helpdesk=Preferences.readBoolean(mContext,"man_helpdesk",false);
        emp_okr=Preferences.readBoolean(mContext,"emp_okr",false);
        emp_timesheet=Preferences.readBoolean(mContext,"emp_timesheet",false);
        emp_birthday_card = Preferences.readBoolean(mContext, "emp_birthday_card", false);
        emp_task_list=Preferences.readBoolean(mContext,"emp_task_list",false);
        emp_lnd=Preferences.readBoolean(mContext,"emp_lnd",false);
        emp_orientation=Preferences.readBoolean(mContext,"emp_orientation",false);
        emp_orientation_poc=Preferences.readBoolean(mContext,"emp_orientation_poc",false);
        emp_exit_management = Preferences.readBoolean(mContext, "emp_exit_management", false);
        emp_recruitment = Preferences.readBoolean(mContext, "emp_recruitment", false);
        emp_job_requisition = Preferences.readBoolean(mContext, "emp_job_requisition", false);
        // Applied after loading because emp_claims and emp_assistant have no stored values.
        setCommonPermissions();
        return this;
    }

    /**
     * Forces emp_claims false and emp_assistant true. Until a load or save path calls this,
     * emp_assistant keeps its field default of false.
     */
    private void setCommonPermissions() {
        emp_claims=false;
        emp_assistant=true;
    }

    public boolean isEmp_attendance() {
        return emp_attendance;
    }

    public boolean isEmp_time_off() {
        return emp_time_off;
    }

    public boolean isEmp_compensation() {
        return emp_compensation;
    }

    public boolean isEmp_calendar() {
        return emp_calendar;
    }

    public boolean isEmp_peoples() {
        return emp_peoples;
    }

    public boolean isEmp_provisions() {
        return emp_provisions;
    }

    public boolean isEmp_performance() {
        return emp_performance;
    }

    public boolean isEmp_claims() {
        return emp_claims;
    }

    public boolean isEmp_collaboration() {
        return emp_collaboration;
    }

    public boolean isTravel_amp_expenses() {
        return travel_amp_expenses;
    }


    public boolean isEmp_okr() {
        return emp_okr;
    }

    public boolean isEmp_timesheet() {
        return emp_timesheet;
    }

    public boolean isEmp_resources() {
        return emp_resources;
    }

    public boolean isEmp_recruitment() {
        return emp_recruitment;
    }


    public boolean isEmp_helpdesk() {
        return emp_helpdesk;
    }

    public boolean isMan_overview() {
        return man_overview;
    }

    public boolean isMan_attendance() {
        return man_attendance;
    }

    public boolean isMan_time_off() {
        return man_time_off;
    }

    public boolean isMan_compensation() {
        return man_compensation;
    }

    public boolean isMan_provisions() {
        return man_provisions;
    }

    public boolean isMan_programs() {
        return man_programs;
    }

    public boolean isMan_performance() {
        return man_performance;
    }

    public boolean isMan_okr() {
        return man_okr;
    }


    public boolean isMan_helpdesk() {
        return man_helpdesk;
    }

    public boolean isEmp_assistant() {
        return emp_assistant;
    }

    /**
     * Returns the internal list itself, not a copy; see my_permissions.
     */
    public ArrayList<Integer> getPermissions() {
        return my_permissions;
    }

    /**
     * Null if parseSetting has not yet run on this instance.
     */
    public Sub_Permissions getSub_permission() {
        return sub_permission;
    }

    public boolean isBirhdayCard() {
        return emp_birthday_card;
    }

    public boolean isEmp_task_list() {
        return emp_task_list;
    }

    public boolean isMan_task_list() {
        return man_task_list;
    }

    public boolean isEmp_lnd() {
        return emp_lnd;
    }

    public boolean isEmp_orientation() {
        return emp_orientation;
    }

    public boolean isEmp_orientation_poc() {
        return emp_orientation_poc;
    }

    public boolean isEmp_exit_management() {
        return emp_exit_management;
    }

    public boolean isMan_lnd() {
        return man_lnd;
    }

    public boolean isMan_orientation() {
        return man_orientation;
    }
    public boolean isEmp_job_requisition() {
        return emp_job_requisition;
    }
}
