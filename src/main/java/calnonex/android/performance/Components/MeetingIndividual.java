/*
 * Parses one meeting entry from JSON into public fields: its id, editability, the two people
 * involved, schedule values, agenda items and the first employee and manager notes. Each key is
 * read in its own try block, so a missing key only prints a stack trace and leaves that field at
 * its default. The three nested classes parse the nested objects with the same key-by-key pattern.
 */
package calnonex.android.performance.Components;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingIndividual {

    public MeetingIndividual(JSONObject obj) {
        try {
            _id = obj.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            is_editable = obj.getBoolean("is_editable");
        } catch (JSONException e) {
            e.printStackTrace();
        }        try {
            // The fallback to an empty JSONObject means schedule_by_details and
            // schedule_with_details are never null, though their own fields may be. This catch
            // does not log.
            schedule_by_details = new EmpDetails(obj.getJSONObject("schedule_by_details"));
        } catch (JSONException e) {
            schedule_by_details = new EmpDetails(new JSONObject());
        }
        try {
            schedule_with_details = new EmpDetails(obj.getJSONObject("schedule_with_details"));
        } catch (JSONException e) {
            schedule_with_details = new EmpDetails(new JSONObject());
        }
        try {
            // schedule_date and schedule_time each stay 0 when absent or not a number.
            schedule_date = obj.getLong("schedule_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }        try {
            schedule_time = obj.getLong("schedule_time");
        } catch (JSONException e) {
            e.printStackTrace();
        }        try {
            // agendasDescs is created by its field initializer before this body runs. An entry
            // that is not an object ends the loop and keeps the agendas added before it.
            JSONArray agendas = obj.getJSONArray("agendas_desc");
            for (int a = 0; a < agendas.length(); a++) {
                agendasDescs.add(new AgendasDesc(agendas.getJSONObject(a)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }        try {
            // Only element 0 of each notes array is used. An absent or empty array leaves that
            // note null.
            employee_notes_desc = new NotesDesc(obj.getJSONArray("employee_notes_desc").getJSONObject(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }        try {
            manager_notes_desc = new NotesDesc(obj.getJSONArray("manager_notes_desc").getJSONObject(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String _id;
    public boolean is_editable;
    public EmpDetails schedule_by_details;
    public EmpDetails schedule_with_details;
    public ArrayList<AgendasDesc> agendasDescs = new ArrayList<>();
    public long schedule_date;
    public long schedule_time;
    public NotesDesc employee_notes_desc;
    public NotesDesc manager_notes_desc;

    /**
     * A non-static inner class, so it needs an enclosing MeetingIndividual; here it is only built
     * inside the outer constructor.
     */
    public class EmpDetails {
        public EmpDetails(JSONObject emp) {

            try {
                profile_pic = emp.getString("profile_pic");
            } catch (JSONException e) {
                e.printStackTrace();
            }            try {
                _id = emp.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }            try {
                full_name = emp.getString("full_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }            try {
                // designation is element 1 of display_detail, while full_name comes from its own
                // key.
                designation = emp.getJSONArray("display_detail").getString(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String profile_pic;
        public String _id;
        public String full_name;
        public String designation;
    }

    /**
     * Timestamps are kept as the strings received, with no parsing.
     */
    public static class NotesDesc {
        public NotesDesc(JSONObject note) {
            try {
                created = note.getString("created");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                updated = note.getString("updated");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                note_title = note.getString("note_title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                _id = note.getString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String created;
        public String updated;
        public String note_title;
        public String _id;
    }

    /**
     * Inner class, built once per agenda entry by the outer constructor.
     */
    public class AgendasDesc {
        public AgendasDesc(JSONObject agenda) {
            try {
                agenda_title = agenda.getString("agenda_title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                created_by = agenda.getString("created_by");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Accepts either a nested id object or a plain string: {"_id":{"$id":"a1"}} and
            // {"_id":"a1"} both give "a1". If neither form matches, _id stays null.
            try {
                _id = agenda.getJSONObject("_id").getString("$id");
            } catch (JSONException e) {
                try {
                    _id = agenda.getString("_id");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        public String agenda_title;
        public String created_by;
        public String _id;
    }

    public boolean loading = false;

}
