package calnonex.android.act_compensation.manage_tax;

import org.json.JSONArray;

import java.util.ArrayList;

import calnonex.android.customComponents.Class_KEY_Value_With_File;

/**
 * Receives the data of a section's save button: the other income rows as JSON, or the proof rows
 * as key-value lists with their files, one list per row.
 */
public interface Investments_Interface {
    void post_Other_Income(JSONArray jsonArray);

    void post_proof_type(ArrayList<ArrayList<Class_KEY_Value_With_File>> image_list_wth_key);
}
