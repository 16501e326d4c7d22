/*
 * Parses a JSON object keyed by client slug into a slug list, a client-name list, and two maps
 * from client name to that client's job group slugs and job group values. All parsing happens in
 * the constructor in one pass, and unreadable entries are logged and skipped. Getters return the
 * live collections.
 */
package calnonex.android.act_timesheet.others;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Clients {
    ArrayList<String> client_slugs = new ArrayList<>();
    HashMap<String, ArrayList<String>> jobGroup = new HashMap<>();
    HashMap<String, ArrayList<String>> jobSlug = new HashMap<>();
    ArrayList<String> clients = new ArrayList<>();

    public Clients(JSONObject jso) {
        Iterator<String>it = jso.keys();
        while (it.hasNext()) {
            String dynamicKey = it.next();
            // Every key is recorded here before its details are read, but clients gains an entry
            // only when client_name is readable, so the two lists line up by index only when every
            // client has a name.
            client_slugs.add(dynamicKey);
            JSONObject client_detail = null;
            try {
                client_detail = jso.getJSONObject(dynamicKey);
                String client_name = null;
                try {
                    client_name = client_detail.getString("client_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (client_name != null) {
                    clients.add(client_name);

                    // If job_group is missing or is not an object, this throws to the outer catch
                    // after the name was already added, so that client stays in clients with no
                    // map entries.
                    JSONObject job_groups = client_detail.getJSONObject("job_group");
                    ArrayList<String> slugs = new ArrayList<>();
                    ArrayList<String> group = new ArrayList<>();
                    Iterator<String> itr = job_groups.keys();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        // The slug is stored even when its value cannot be read as a string, so
                        // slugs and group can then differ in length.
                        slugs.add(key);
                        String value = null;
                        try {
                            value = job_groups.getString(key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (value != null) {
                            group.add(value);
                        }
                    }
                    // Both maps are keyed by name, so a later client with the same name replaces
                    // the earlier one's lists.
                    jobGroup.put(client_name, group);
                    jobSlug.put(client_name, slugs);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<String> getClient_slugs() {
        return client_slugs;
    }

    public HashMap<String, ArrayList<String>> getJobGroup() {
        return jobGroup;
    }

    public HashMap<String, ArrayList<String>> getJobSlug() {
        return jobSlug;
    }

    public ArrayList<String> getClients() {
        return clients;
    }
}
