/*
 * Builds lookup tables from a JSON array of places. Each entry is shown as "label(code)" and goes
 * into either the domestic or the international list according to its domestic flag. map goes from
 * that display string to _id, and stringMap goes back from _id to the display string. The adapter
 * methods wrap copies or combinations of the two lists for spinners that use the custom dropdown
 * layout.
 */
package calnonex.android.travel_amp_expenses.others;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class Handle_Country_Cities {
    private HashMap<String,String> map=new HashMap<String, String>();
    private HashMap<String,String> stringMap=new HashMap<String, String>();
    private Context context;
    private ArrayList<String> only_domestic=new ArrayList<>(),only_international=new ArrayList<>();
    public Handle_Country_Cities(Context context, JSONArray all_countries){
        this.context=context;
        for(int i=0;i<all_countries.length();i++){
            // The empty fallback makes an unreadable element fail at getBoolean below, so it is
            // skipped without being added anywhere.
            JSONObject object=new JSONObject();
            try {
                object=all_countries.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if(object.getBoolean("domestic")){
                    // An entry with label X and code Y becomes "X(Y)". If _id is missing, the
                    // entry is still added to the list before map.put throws, but it reaches
                    // neither map. With duplicate display strings, map keeps the last _id.
                    only_domestic.add(object.getString("label")+"("+object.getString("code")+")");
                    map.put(object.getString("label")+"("+object.getString("code")+")",object.getString("_id"));
                    stringMap.put(object.getString("_id"),object.getString("label")+"("+object.getString("code")+")");
                }
                else {
                    only_international.add(object.getString("label")+"("+object.getString("code")+")");
                    map.put(object.getString("label")+"("+object.getString("code")+")",object.getString("_id"));
                    stringMap.put(object.getString("_id"),object.getString("label")+"("+object.getString("code")+")");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Returns null when the display string is not a key, as HashMap.get does.
     */
    public String getId(String key){
        return map.get(key);
    }
    public ArrayAdapter getDomesticAdapter(){
        return new ArrayAdapter<String>(context, R.layout.custom_spinner_dropdown_item, only_domestic);
    }
    /**
     * This works on a copy, so only_domestic itself is never altered. remove drops the first equal
     * entry, and any value containing Constants.OTHER_CITY is kept.
     */
    public ArrayAdapter getDomesticAdapter(String object){
        ArrayList<String> ardom=new ArrayList<>();
        ardom.addAll(only_domestic);
        if(!object.contains(Constants.OTHER_CITY))
            ardom.remove(object);
        return new ArrayAdapter<String>(context, R.layout.custom_spinner_dropdown_item, ardom);
    }
    public ArrayAdapter getAdapter(){
        ArrayList<String> countries=new ArrayList<>();
        countries.addAll(only_domestic);
        countries.addAll(only_international);
        return new ArrayAdapter<String>(context, R.layout.custom_spinner_dropdown_item, countries);
    }
    /**
     * International entries come first here. If the given value is not domestic, every domestic
     * entry except it is appended. If it is domestic, the whole domestic list is replaced by the
     * single other-cities string.
     */
    public ArrayAdapter getAdapter(String object){
        ArrayList<String> countries=new ArrayList<>();
        countries.addAll(only_international);
        if(!only_domestic.contains(object)) {
            countries.addAll(only_domestic);
            countries.remove(object);
        } else {
            countries.add(context.getResources().getString(R.string.other_cities_oth));
        }
        return new ArrayAdapter<String>(context, R.layout.custom_spinner_dropdown_item, countries);
    }

    public boolean isInList(String query){
        return map.containsKey(query);
    }
    /**
     * Returns the internal list itself, so a caller that changes it also changes every adapter
     * built afterwards.
     */
    public ArrayList<String> getOnly_domestic() {
        return only_domestic;
    }

    public ArrayList<String> getOnly_international() {
        return only_international;
    }

    /**
     * Returns null for an unknown id.
     */
    public String getValue(String id) {
        return stringMap.get(id);
    }
}
