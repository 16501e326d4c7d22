package calnonex.android.act_compensation.manage_tax;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

import calnonex.android.R;

/**
 * The tax forms of a year, in parent_order. An entry that does not parse is left out.
 */
public class ManageTax {
    ArrayList<Form_Data> forms = new ArrayList<>();

    public ManageTax(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                forms.add(new Form_Data(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort(forms);
    }

    public ArrayList<Form_Data> getForms() {
        return forms;
    }

    /**
     * The chapter names of the form with this section number, joined by commas, e.g. "80C, 80D";
     * the "na" text when the form has none.
     */
    public CharSequence getInfo(String sec_no, Context context) {
        StringBuilder info = new StringBuilder();
        for (Form_Data form : forms) {
            if (!form.getParent_sec_no().equals(sec_no))
                continue;
            for (int i = 0; i < form.detail.length(); i++) {
                String name = form.detail.optJSONObject(i) == null ? "" : form.detail.optJSONObject(i).optString("sec_name");
                if (name.isEmpty())
                    continue;
                if (info.length() > 0)
                    info.append(", ");
                info.append(name);
            }
        }
        return info.length() > 0 ? info : context.getString(R.string.na);
    }
}
