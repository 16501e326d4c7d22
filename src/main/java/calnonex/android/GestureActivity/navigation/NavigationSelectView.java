/*
 * Builds one TextView row per entry and tags each row with an int pair {item, sub}. The tag is how
 * a click, a repaint and the listener call find their entry again. A plain entry has sub 0. A
 * manager heading has sub -1 and cannot be picked, while its team choices have subs 0, 1 and so
 * on. selectedItem and selectedSub persist between layouts, and select passes the chosen mode on
 * to the drawer menu and the listener. generateLayout has to run before select or
 * getStringByModule, because both read items and the rows it builds.
 */
package calnonex.android.GestureActivity.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calnonex.android.GestureActivity.Back_Drag_Drop_Interface;
import calnonex.android.R;

/**
 * The switcher in the drawer header. It lists the employee view and each manager relationship
 * with its team choices; picking one shows that mode's drawer group and hands the mode, the
 * manager query ("rel_id=NN&direct_reportee=true|false") and the relationship's permissions to
 * the listener.
 */
public class NavigationSelectView extends LinearLayout {

    private Menu navMenu;
    private Back_Drag_Drop_Interface.BackPress_Drag_Drop listener;
    /**
     * Replaced on each generateLayout call, and indexed by the item number held in each row's tag.
     */
    private ArrayList<NavigationClass.NavigationItem> items = new ArrayList<>();
    /**
     * The chosen entry of items and, for a manager entry, of its sub-items.
     */
    private int selectedItem = 0;
    /**
     * For an entry without sub-items this stays 0, which matches the sub 0 that its single row is
     * tagged with.
     */
    private int selectedSub = 0;

    public NavigationSelectView(Context context) {
        this(context, null);
    }

    public NavigationSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Throws away all rows and rebuilds them, so it can be called again for a new list. The old
     * choice is kept unless isEmployee is true or the list has shrunk past it. For example, with 3
     * items and selectedItem 3, the choice resets to 0/0.
     */
    public void generateLayout(Menu navMenu, boolean isEmployee, Back_Drag_Drop_Interface.BackPress_Drag_Drop listener,
                               ArrayList<NavigationClass.NavigationItem> items) {
        this.navMenu = navMenu;
        this.listener = listener;
        this.items = items;
        if (isEmployee || selectedItem >= items.size()) {
            selectedItem = 0;
            selectedSub = 0;
        }
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            NavigationClass.NavigationItem navigationItem = items.get(i);
            ArrayList<Class_Nav_Key_Val> subItems = navigationItem.getSubItems();
            if (subItems == null || subItems.size() == 0) {
                // An entry with no team choices gets a single selectable row, tagged with sub 0.
                addView(makeRow(navigationItem.getItem().getKey(), i, 0, true, 0));
            } else {
                // A manager heading uses sub -1, gets the title colour and has no circle or click.
                // select skips it because of the negative sub.
                addView(makeRow(navigationItem.getItem().getKey(), i, -1, false, 0));
                for (int j = 0; j < subItems.size(); j++) {
                    // Each team choice is indented a further 24dp and tagged with its own index j.
                    addView(makeRow(subItems.get(j).getKey(), i, j, true, 24));
                }
            }
        }
    }

    /**
     * The padding is 8dp, halved at top and bottom, and indentDp is added on the left, so an
     * indent of 24 gives a 32dp left pad. The circle is green only on the row matching both
     * selectedItem and selectedSub.
     */
    private TextView makeRow(String text, final int item, final int sub, boolean selectable, int indentDp) {
        TextView row = new TextView(getContext());
        row.setText(text);
        int pad = dp(8);
        row.setPadding(pad + dp(indentDp), pad / 2, pad, pad / 2);
        row.setTextColor(getResources().getColor(selectable ? R.color.nav_header_subtitle : R.color.nav_header_title));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setTag(new int[]{item, sub});
        if (selectable) {
            row.setCompoundDrawablePadding(pad);
            row.setCompoundDrawablesWithIntrinsicBounds(item == selectedItem && sub == selectedSub
                    ? R.drawable.ic_green_circle_nav_header : R.drawable.ic_grey_circle_nav_header, 0, 0, 0);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(item, sub);
                }
            });
        }
        return row;
    }

    private void select(int item, int sub) {
        selectedItem = item;
        selectedSub = sub;
        for (int i = 0; i < getChildCount(); i++) {
            TextView row = (TextView) getChildAt(i);
            int[] tag = (int[]) row.getTag();
            // Only selectable rows carry a circle, so heading rows, with tag[1] of -1, are left
            // untouched.
            if (tag[1] >= 0) {
                row.setCompoundDrawablesWithIntrinsicBounds(tag[0] == item && tag[1] == sub
                        ? R.drawable.ic_green_circle_nav_header : R.drawable.ic_grey_circle_nav_header, 0, 0, 0);
            }
        }
        NavigationClass.NavigationItem navigationItem = items.get(item);
        // The employee entry is the one without permissions.
        if (navigationItem.getPermissions() == null) {
            // Employee mode passes 0 as the mode, an empty manager query and no permissions.
            navMenu.setGroupVisible(R.id.main_menu, true);
            listener.setDragDropUpdateAdapter(true, item, 0, "", null, null);
            listener.initNavMenuWithPerm(0, null);
        } else {
            // Joins the relationship's value with the chosen team value, so "rel_id=43" and
            // "direct_reportee=true" give "rel_id=43&direct_reportee=true".
            String managerParams = navigationItem.getItem().getValue() + "&"
                    + navigationItem.getSubItems().get(sub).getValue();
            navMenu.setGroupVisible(R.id.main_menu_m, true);
            // The mode and permissions are handed over first, because the menu update below reads
            // the listener's current permissions.
            listener.setDragDropUpdateAdapter(false, item, 1, managerParams, navigationItem.getPermissions(),
                    navigationItem.getPermissions().getSub_permission());
            listener.initNavMenuWithPerm(1, navigationItem.getPermissions());
        }
    }

    /**
     * The label of the entry at position module, with the chosen team choice for a manager entry,
     * e.g. "Reporting Manager - Direct reports".
     */
    public String getStringByModule(int module) {
        NavigationClass.NavigationItem navigationItem = items.get(module);
        ArrayList<Class_Nav_Key_Val> subItems = navigationItem.getSubItems();
        // The team label is added only when module is the chosen entry. Any other manager entry
        // returns just its own label.
        if (subItems == null || subItems.size() == 0 || module != selectedItem) {
            return navigationItem.getItem().getKey();
        }
        return navigationItem.getItem().getKey() + " - " + subItems.get(selectedSub).getKey();
    }

    /**
     * Turns dp into pixels with the display density, so 8 at density 2.0 gives 16. The cast drops
     * any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
