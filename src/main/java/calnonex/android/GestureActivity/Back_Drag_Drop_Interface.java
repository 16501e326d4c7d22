/*
 * Wraps the callback set for closing the activity, refreshing the drag-and-drop adapter with a
 * text resource, position, class name and permissions, and building navigation menu entries from a
 * permission.
 */
package calnonex.android.GestureActivity;

import calnonex.android.permissions.My_Permissions;
import calnonex.android.permissions.sub_permissions.Sub_Permissions;

public class Back_Drag_Drop_Interface {
    public Back_Drag_Drop_Interface() {

    }

    public interface BackPress_Drag_Drop {
        boolean closeActivity();
        void setDragDropUpdateAdapter(boolean present,int textResource, int position,String clsName,My_Permissions permission, Sub_Permissions subPermission);
        void setDragDropUdateAdapter();
        void initNavMenuWithPerm(int textResource, My_Permissions permission);
    }
}
