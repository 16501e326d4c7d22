/*
 * Holds one section of the tax form, parsed from a JSON group with an "_id" header and a "detail"
 * array, and sorts by its parent_order. addFormView inflates a row showing the section name and
 * the summary text from ManageTax.getInfo, adds it to the given container, and registers this
 * object as the row's click listener. The click therefore only fires after addFormView has stored
 * the enable flags and year. On click, the "house_rent_detail" section opens HouseRentInfo and
 * every other section opens View_Compensation_Info; the detail array is passed as a JSON string
 * along with the name, section number, flags and year.
 */
package calnonex.android.act_compensation.manage_tax;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class Form_Data implements Comparable<Form_Data>, View.OnClickListener{
    int parent_order;
    String parent_name;
    String parent_sec_no;


    /**
     * Kept as raw JSON and sent to the next screen as a string, which that screen parses again.
     */
    JSONArray detail;


    /**
     * These flags and the year are set by addFormView, not by the constructor; a later call to
     * addFormView overwrites them for this object.
     */
    boolean investment_declaration_enable;
    boolean proof_submission_enable;

    String year;

    /**
     * Throws JSONException if "_id" or any of its three keys, or the "detail" array, is missing,
     * so a malformed section is never half-built.
     */
    Form_Data(JSONObject _object) throws JSONException {
        JSONObject _id = _object.getJSONObject("_id");
        parent_order = _id.getInt("parent_order");
        parent_name = _id.getString("parent_name");
        parent_sec_no = _id.getString("parent_sec_no");
        detail = _object.getJSONArray("detail");
    }

    @Override
    public int compareTo(Form_Data another) {
        if(parent_order > another.parent_order)
            return 1;
        else if(parent_order < another.parent_order)
            return -1;
        return 0;
    }





    public String getParent_name() {
        return parent_name;
    }

    public String getParent_sec_no() {
        return parent_sec_no;
    }

    /**
     * Must be called before the row can be clicked, because the flags and year read by onClick are
     * set here.
     */
    public void addFormView(boolean is_enabled, boolean proof_enable, ManageTax tax_info, ViewGroup view, String year){
        View tax_view = View.inflate(view.getContext(), R.layout.com_adap_simple_invest_details, null);
        ((TextView)tax_view.findViewById(R.id.title)).setText( getParent_name() );
        ((TextView)tax_view.findViewById(R.id.value)).setText(tax_info.getInfo(getParent_sec_no(), view.getContext()));
        view.addView(tax_view);
        investment_declaration_enable = is_enabled;
        proof_submission_enable = proof_enable;
        this.year = year;

        tax_view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent i = null;
        // The section number decides the target screen: only "house_rent_detail" goes to
        // HouseRentInfo.
        if(getParent_sec_no().equals("house_rent_detail")){
            i = new Intent(v.getContext(), HouseRentInfo.class);
        }
        else{
            i = new Intent(v.getContext(), View_Compensation_Info.class);
        }
        i.putExtra(Constants.INVESTMENT_DETAILS, detail.toString());
        i.putExtra(Constants.INVEST_TITLE, getParent_name());
        i.putExtra(Constants.INVEST_SEC_NO, getParent_sec_no());
        i.putExtra(Constants.INVEST_DEC_ENAB, investment_declaration_enable);
        i.putExtra(Constants.PROOF_SUB_ENAB, proof_submission_enable);
        i.putExtra(Constants.INVESTMENT_YEAR,year);
        v.getContext().startActivity(i);
    }
}
