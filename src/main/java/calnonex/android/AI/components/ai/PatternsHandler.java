/*
 * Builds a list of Patterns from the application's AI JSON, taking each element's "$id" as the
 * pattern and its "subcat" array as the sub-JSON.
 */
package calnonex.android.AI.components.ai;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;

public class PatternsHandler {

    ArrayList<Patterns> patternses;

    public PatternsHandler(Context context){
        patternses=new ArrayList<>();
        // A parse failure ends the loop without error; entries added before it remain, and an
        // invalid top-level array leaves the list empty.
        try {
            JSONArray j_array= new JSONArray(CalnonexApplication.getInstance().getAI_JSON());
            for(int i=0;i<j_array.length();i++){
                JSONObject jsonObject=j_array.getJSONObject(i);
                String pattern=jsonObject.getString("$id");
                JSONArray sub_json=jsonObject.getJSONArray("subcat");
                patternses.add(new Patterns(pattern,sub_json));
            }

        } catch (JSONException e) {
        }
    }

    public ArrayList<Patterns> getAllPatterns(){
        return patternses;
    }

}
