/*
 * Holds a category name and id, built from plain strings or from JSON, where getString throws
 * JSONException if either key is absent.
 */
package calnonex.android.travel_amp_expenses.others;

import org.json.JSONException;
import org.json.JSONObject;

public class Class_Expense_Cat {
    public String name;
    public String _id;

    public Class_Expense_Cat(JSONObject jsonObject) throws JSONException {
        name = jsonObject.getString("name");
        _id = jsonObject.getString("_id");
    }
    public Class_Expense_Cat(String name,String id){
        this.name=name;
        this._id=id;
    }
}
