/*
 * Keeps JSON objects as strings so the holder can be serialized, and rebuilds new JSONObject
 * instances on each read.
 */
package calnonex.android.customComponents;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Emp_Info implements Serializable{
    ArrayList<String> emps = new ArrayList<>();

    public void addEmp(JSONObject emp){
        String e = emp.toString();
        emps.add(e);
    }

    public ArrayList<JSONObject> getEmps(){
        ArrayList<JSONObject> e = new ArrayList<>();
        for(String v : emps){
            // A string that fails to parse is skipped, so the result can be shorter than the
            // stored list.
            try {
                JSONObject object = new JSONObject(v);
                e.add(object);
            }
            catch (JSONException ignored){

            }
        }

        return e;
    }
}
