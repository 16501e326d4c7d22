/*
 * Holds one help-desk category parsed from JSON. A missing "_id" throws, so callers skip the
 * entry. A missing "ticket_name" falls back to the na string, and a missing "isSubCategories"
 * means the category has no subcategories. toString returns the name, which spinners display.
 */
package calnonex.android.helpdesk.raise_new;

import android.content.Context;

import org.json.JSONObject;

import calnonex.android.R;

public class Ticket_Category {
    String name, id;
    boolean sub_cat;

    public Ticket_Category(JSONObject json, Context c) throws Exception {
        id = json.getString("_id");
        try {
            name = json.getString("ticket_name");
        } catch (Exception e) {
            name = c.getResources().getString(R.string.na);
        }
        try {
            sub_cat = json.getBoolean("isSubCategories");
        } catch (Exception e) {
            sub_cat = false;
        }
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isSub_cat() {
        return sub_cat;
    }

    public String toString() {
        return name;
    }
}
