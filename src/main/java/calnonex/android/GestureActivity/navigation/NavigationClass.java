package calnonex.android.GestureActivity.navigation;

import java.util.ArrayList;

import calnonex.android.permissions.My_Permissions;

public class NavigationClass {

    /**
     * A view the user can switch to: employee (no sub-items, no permissions) or one manager
     * relationship with its team choices (direct reports, entire team) and its permissions.
     */
    public static class NavigationItem {
        private Class_Nav_Key_Val item;
        private ArrayList<Class_Nav_Key_Val> subItems;
        private My_Permissions permissions;

        public NavigationItem(Class_Nav_Key_Val item, ArrayList<Class_Nav_Key_Val> subItems, My_Permissions permissions) {
            this.item = item;
            this.subItems = subItems;
            this.permissions = permissions;
        }

        public Class_Nav_Key_Val getItem() {
            return item;
        }

        public ArrayList<Class_Nav_Key_Val> getSubItems() {
            return subItems;
        }

        public My_Permissions getPermissions() {
            return permissions;
        }
    }
}
