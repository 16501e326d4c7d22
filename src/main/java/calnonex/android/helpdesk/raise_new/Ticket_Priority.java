/*
 * Holds one ticket priority level parsed from JSON. A missing "priority" number throws, so callers
 * skip the entry, and a missing "phrase" falls back to the na string. The no-argument constructor
 * gives Medium at level 2. toString returns the name.
 */
package calnonex.android.helpdesk.raise_new;

import android.content.Context;

import org.json.JSONObject;

import calnonex.android.R;

public class Ticket_Priority {
    String name;
    int priority;

    public Ticket_Priority(JSONObject json, Context c) throws Exception {
        priority = json.getInt("priority");
        try {
            name = json.getString("phrase");
        } catch (Exception e) {
            name = c.getResources().getString(R.string.na);
        }
    }

    public Ticket_Priority() {
        name = "Medium";
        priority = 2;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public String toString() {
        return name;
    }
}
