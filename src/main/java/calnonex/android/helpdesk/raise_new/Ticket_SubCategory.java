/*
 * Holds one subcategory parsed from JSON. A missing "_id" throws, so callers skip the entry, and a
 * missing "ticket_name" falls back to the na string. The default priority is kept as a string, and
 * it is empty when absent, which RaiseTicket reads as no preset priority.
 */
package calnonex.android.helpdesk.raise_new;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class Ticket_SubCategory {
    String name, id, priority;

    public Ticket_SubCategory(JSONObject json, Context c) throws Exception {
        id = json.getString("_id");
        try {
            name = json.getString("ticket_name");
        } catch (Exception e) {
            name = c.getResources().getString(R.string.na);
        }
        try {
            priority = json.getString("priority");
        } catch (JSONException e) {
            priority = "";
        }
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String toString() {
        return name;
    }

    public String getPriority() {
        return priority;
    }
}
