/*
 * Turns a JSON array of shift plans into two parallel lists. The first holds display labels of the
 * form plan_name(start_time to end_time); the second holds the matching _id values at the same
 * index.
 */
package calnonex.android.request_regularisation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassShiftFields {
    ArrayList<String> list = new ArrayList<>() ;
    ArrayList<String> _ids = new ArrayList<>() ;
    public ClassShiftFields(JSONArray response_body) {
        for (int i= 0;i<response_body.length();i++){
            try{
                // An element that is not an object is logged and skipped in both lists, which
                // keeps them aligned; missing keys become empty strings.
                JSONObject jsonObject = response_body.getJSONObject(i);
                String temp = jsonObject.optString("plan_name")+"("+jsonObject.optString("start_time")+ " to "+jsonObject.optString("end_time")+")";
                list.add(temp);
                _ids.add(jsonObject.optString("_id"));
            }catch (JSONException e){
                e.printStackTrace();
            }


        }
    }

    public ArrayList<String> getList() {
        return list;
    }

    public ArrayList<String> get_ids() {
        return _ids;
    }
}
