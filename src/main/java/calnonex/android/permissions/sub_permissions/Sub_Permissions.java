/*
 * Turns a JSON array of permission name strings into four boolean flags, each false until its
 * matching name appears. The array constructor maps each name to a numeric code, then maps the
 * code to a flag. CopyValues overwrites all four flags from another instance, and the getters
 * expose them.
 */
package calnonex.android.permissions.sub_permissions;

import org.json.JSONArray;
import org.json.JSONException;

public class Sub_Permissions {

    private boolean man_atten_view = false;
    private boolean man_atten_approve_rej = false;
    private boolean man_atten_can_assign_beat_checkin = false;

    private boolean can_initiate_employee_exit = false;



    public Sub_Permissions() {

    }

    /**
     * Copies all four flags from the given instance into this one and returns this, so the call
     * can be chained onto a new instance. The argument must not be null.
     */
    public Sub_Permissions CopyValues(Sub_Permissions sub_permissions)
    {
        man_atten_view = sub_permissions.man_atten_view;
        man_atten_approve_rej = sub_permissions.man_atten_approve_rej;
        man_atten_can_assign_beat_checkin = sub_permissions.man_atten_can_assign_beat_checkin;
        can_initiate_employee_exit = sub_permissions.can_initiate_employee_exit;

        return this;

    }

    /**
     * Names that match no case leave result at -1, which the second switch ignores, so unknown
     * permissions are skipped. A name listed twice just sets the same flag again. Entries whose
     * read throws JSONException are skipped, and the loop continues. The array itself must not be
     * null.
     */
    public Sub_Permissions(JSONArray permission_list)
    {

        for (int i = 0; i <permission_list.length() ; i++) {
            try {
                String permission = permission_list.getString(i);
                // -1 marks a name that matched none of the four cases.
                int result = -1;

                switch (permission)
                {
                    case Sub_Permission_Names.ATTENDANCE_CAN_VIEW:
                        result = 0;
                        break;
                    case Sub_Permission_Names.ATTENDANCE_APPROVE_REJECT:
                        result =  1;
                        break;
                    case Sub_Permission_Names.ATTENDANCE_ASSIGN_BEAT_CHECKIN:
                        result = 2;
                        break;
                    case Sub_Permission_Names.MAN_INITIATE_EXIT:
                        result = 3;
                        break;
                }

                // The second switch turns the code into a flag. A flag is only ever set to true
                // here, so an absent name keeps its default of false.
                switch (result)
                {
                    case 0:
                        man_atten_view = true;
                        break;

                    case 1:
                        man_atten_approve_rej = true;
                        break;

                    case 2:
                        man_atten_can_assign_beat_checkin = true;
                        break;

                    case 3:
                        can_initiate_employee_exit = true;
                        break;

                }

            } catch (JSONException e) {

            }
        }

    }

    //    ----------------------------------- Getters --------------------------------------------------

    public boolean isMan_atten_view() {
        return man_atten_view;
    }

    public boolean isMan_atten_approve_rej() {
        return man_atten_approve_rej;
    }

    public boolean isMan_atten_can_assign_beat_checkin() {
        return man_atten_can_assign_beat_checkin;
    }

    public boolean isCan_initiate_employee_exit() {
        return can_initiate_employee_exit;
    }
}
