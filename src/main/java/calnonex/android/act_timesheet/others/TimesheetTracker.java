/*
 * Summarises a timesheet tracker JSON object into hour totals for overall, today and yesterday,
 * plus the raw per-client objects. The caller passes the keys under which today's and yesterday's
 * totals are stored inside overall. Totals start as "00:00" and are replaced only when overall
 * exists and has the key, so missing data reads as zero time.
 */
package calnonex.android.act_timesheet.others;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TimesheetTracker {
    String todayTotalHr = "00:00";
    String yesterdayTotalHr = "00:00";
    String total_hours = "00:00";
    ArrayList<JSONObject> clientsData;

    public TimesheetTracker(JSONObject timesheet_tracker, String todayTitle, String yesterdayTitle) {
        try {
            JSONObject overall = timesheet_tracker.getJSONObject("overall");
            // Checking has() first keeps the "00:00" default without logging a stack trace for an
            // absent key.
            if (overall.has("total_hours")) {
                try {
                    this.total_hours = overall.getString("total_hours");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (overall.has(todayTitle)) {
                try {
                    this.todayTotalHr = overall.getString(todayTitle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (overall.has(yesterdayTitle)) {
                try {
                    this.yesterdayTotalHr = overall.getString(yesterdayTitle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is created before the try, so it is never null. It stays empty when clients is
        // missing, entries whose value is not an object are skipped, and order follows the keys
        // iterator of clients.
        this.clientsData = new ArrayList<>();
        try {
            JSONObject clients = timesheet_tracker.getJSONObject("clients");
            Iterator<String> it = clients.keys();
            while (it.hasNext()) {
                String key = it.next();
                try {
                    JSONObject jso = clients.getJSONObject(key);
                    this.clientsData.add(jso);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getTodayTotalHr() {
        return todayTotalHr;
    }

    public String getYesterdayTotalHr() {
        return yesterdayTotalHr;
    }

    public String getTotal_hours() {
        return total_hours;
    }

    public ArrayList<JSONObject> getClientsData() {
        return clientsData;
    }
}
