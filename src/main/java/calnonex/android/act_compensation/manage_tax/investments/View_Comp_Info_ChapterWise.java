/*
 * Builds one chapter section of the investment form from a JSON object holding a name, a section
 * code and a details array, and adds it under a parent view. In ordinary sections each details
 * entry becomes a View_Comp_Info_ChapterWise_Info row, and the total and export methods walk the
 * list of those rows. In house rent sections the saved rent or landlord entries from the values
 * map are drawn as read-only cards instead. The section's save button routes to this class's
 * onClick, which either opens the HRA entry screen or hands the rows' data to the
 * Investments_Interface. addFormView must run before the total and export methods, because it
 * creates the row list.
 */
package calnonex.android.act_compensation.manage_tax.investments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_compensation.manage_tax.Investments_Interface;
import calnonex.android.act_compensation.manage_tax.popup_hra.AddNewHRA;
import calnonex.android.customComponents.Class_KEY_Value_With_File;
import calnonex.android.customComponents.Constants;

public class View_Comp_Info_ChapterWise implements View.OnClickListener{
    Activity activity;
    String sec_name;
    String sec_no;
    JSONArray details;
    /**
     * Filled by addFormView with one entry per parsed details row; it holds no rows for house rent
     * sections.
     */
    ArrayList<View_Comp_Info_ChapterWise_Info> Comp_Info_ChapterWise_Info;
    Investments_Interface investments_interface;
    /**
     * Set by addFormView from the activity name. house_rent_type switches the layout and the save
     * behaviour, and is_proof_type chooses between the proof upload and the other income export on
     * save.
     */
    boolean house_rent_type=false,is_proof_type=true;
    String year;
    /**
     * Reads the three required keys at once, so a section object missing sec_name, sec_no or
     * details throws here rather than while drawing.
     */
    public View_Comp_Info_ChapterWise(Activity activity, Investments_Interface investments_interface, JSONObject j, String year) throws JSONException {
        this.activity=activity;
        sec_name=j.getString("sec_name");
        sec_no=j.getString("sec_no");
        details=j.getJSONArray("details");
        this.investments_interface=investments_interface;
        this.year=year;
    }

    public String getSec_name() {
        return sec_name;
    }

    /**
     * EditBtnVisible and AttachBtnVisible are passed down to each row and together decide whether
     * the save button shows. chapterwise_Values maps a tax_type to the saved values that prefill
     * rows or supply the HRA entries.
     */
    public void addFormView(String activity_name, UpdateInvestmentInterface updateInvestment, boolean EditBtnVisible, boolean AttachBtnVisible, ViewGroup views_parent, HashMap<String, JSONObject> chapterwise_Values, MultipleFileAttachRequestInterface fileAttachRequestInterface)
    {
        // After the loop this holds the tax_type of the last details row in a house rent section
        // and stays empty otherwise; it becomes the save button's tag, which onClick reads.
        String house_rent_tax_id="";
        if(activity_name.equals("house_rent_detail"))
            house_rent_type=true;

        if(activity_name.equals("other_income_detail"))
            is_proof_type=false;

        View v;
        if(house_rent_type)
            v= View.inflate(views_parent.getContext(), R.layout.com_adap_simple_invest_fill_add_more,null);
        else
            v= View.inflate(views_parent.getContext(), R.layout.com_adap_simple_invest_fill,null);

        ((TextView)v.findViewById(R.id.title)).setText(getSec_name());
        // Recreated on each call, so totals and exports reflect only the rows from the latest
        // drawing.
        Comp_Info_ChapterWise_Info= new ArrayList<>();

        for(int i=0;i<details.length();i++)
        {
            if(!house_rent_type){
                try {
                    // A row that fails to parse is logged and skipped, so the other rows still
                    // appear and the totals leave it out.
                    View_Comp_Info_ChapterWise_Info comp_info_chapterwise_info = new View_Comp_Info_ChapterWise_Info(activity_name, details.getJSONObject(i), fileAttachRequestInterface);
                    comp_info_chapterwise_info.addFormView(EditBtnVisible,AttachBtnVisible, v.findViewById(R.id.invest_data),updateInvestment,chapterwise_Values);
                    Comp_Info_ChapterWise_Info.add(comp_info_chapterwise_info);
                }catch (JSONException e)
                {   Log.i("Calnonex", "JSON Error");
                    e.printStackTrace();
                }
            }else
            {
                try
                {
                    ViewGroup invest_data=v.findViewById(R.id.invest_data);
                    house_rent_tax_id=details.getJSONObject(i).getString("tax_type");
                    // updateForHouseInvestments clears invest_data first, so after the loop the
                    // section shows only the entries of the last details row.
                    updateForHouseInvestments(invest_data,house_rent_tax_id,chapterwise_Values,details.getJSONObject(i).getLong("limit"));
                }catch (JSONException e)
                {
                    Log.i("Calnonex", "JSON Error");
                    e.printStackTrace();
                }
            }
        }

        views_parent.addView(v);
        // Save shows when editing or attaching is allowed; when neither is, the section is
        // view-only.
        if(EditBtnVisible || AttachBtnVisible)
            v.findViewById(R.id.save).setVisibility(View.VISIBLE);
        else
            v.findViewById(R.id.save).setVisibility(View.GONE);

        v.findViewById(R.id.save).setTag(house_rent_tax_id);
        v.findViewById(R.id.save).setOnClickListener(this);

    }

    /**
     * sec_no picks which array to read from the saved values of this tax id: rent_detail for
     * rent_info and landlord_detail for Landlord_info, while any other sec_no draws nothing. A tax
     * id absent from the map makes get return null; the resulting exception is swallowed and the
     * section falls through to the no record message. A single malformed entry is skipped without
     * stopping the rest.
     */
    private void updateForHouseInvestments(ViewGroup invest_data, String house_rent_tax_id, HashMap<String, JSONObject> chapterwise_Values, long limit) throws JSONException {
        invest_data.removeAllViews();
        JSONArray arr=null;
        if(sec_no.equals("rent_info"))
        {
            try {
                arr=chapterwise_Values.get(house_rent_tax_id).getJSONArray("rent_detail");
                if(arr!=null)
                {
                    for(int a=0;a<arr.length();a++)
                        try {addHRAView(invest_data,arr.getJSONObject(a),limit,true);}catch (JSONException e){}
                }
            }catch (Exception e){}
        } else if(sec_no.equals("Landlord_info"))
        {
            try {
                arr = chapterwise_Values.get(house_rent_tax_id).getJSONArray("landlord_detail");
                if(arr!=null)
                {
                    for(int a=0;a<arr.length();a++)
                        try {addHRAView(invest_data,arr.getJSONObject(a),limit,false);}catch (JSONException e){}
                }
            }catch (Exception e){}
        }
        // Covers every empty outcome: an unmatched sec_no, a missing key, an empty array, or
        // entries that all failed to read.
        if(invest_data.getChildCount()==0)
            addNoRecordView(invest_data);

    }

    /**
     * Rent and landlord entries share one card layout. is_rent_detail relabels two headers and
     * changes which keys feed the name and pan fields: amount and proof_name for rent, name and
     * pan_no for landlords. Each field is filled in its own try, so a missing key blanks only that
     * field.
     */
    public void addHRAView(ViewGroup invest_data, JSONObject jsonObject, long limit, boolean is_rent_detail) {
        View v= View.inflate(invest_data.getContext(), R.layout.com_adap_invest_hra,null);
        if(is_rent_detail)
        {   ((TextView)v.findViewById(R.id.hra_last_column)).setText(v.getContext().getString(R.string.rent_receipt));
            ((TextView)v.findViewById(R.id.landlord_type)).setText(v.getContext().getString(R.string.annual_permonth_));
        }
        else
        {   ((TextView)v.findViewById(R.id.hra_last_column)).setText(v.getContext().getString(R.string.pan_declaration_));
            ((TextView)v.findViewById(R.id.landlord_type)).setText(v.getContext().getString(R.string.name_));
        }


        try{((TextView)v.findViewById(R.id.from)).setText(jsonObject.getString("from_date"));}catch (Exception e){}
        try{((TextView)v.findViewById(R.id.to)).setText(jsonObject.getString("end_date"));}catch (Exception e){}
        if(!is_rent_detail)
            try{((TextView)v.findViewById(R.id.name)).setText(jsonObject.getString("name"));}catch (Exception e){}

        try{if(!is_rent_detail) ((TextView)v.findViewById(R.id.name)).setText(jsonObject.getString("name"));
            else ((TextView)v.findViewById(R.id.name)).setText(jsonObject.getString("amount"));}catch (Exception e){}

        try{((TextView)v.findViewById(R.id.addr)).setText(jsonObject.getString("address"));}catch (Exception e){}
        try{((TextView)v.findViewById(R.id.zip)).setText(jsonObject.getString("pincode"));}catch (Exception e){}
        try{((TextView)v.findViewById(R.id.city)).setText(jsonObject.getString("city"));}catch (Exception e){}


        try{if(!is_rent_detail) ((TextView)v.findViewById(R.id.pan)).setText(jsonObject.getString("pan_no"));
        else ((TextView)v.findViewById(R.id.pan)).setText(jsonObject.getString("proof_name"));}catch (Exception e){}

        invest_data.addView(v);
    }

    /**
     * Adds a full width message, centred on a white background, so an empty house rent section
     * still shows visible content.
     */
    private void addNoRecordView(ViewGroup invest_data) {
        TextView message=new TextView(invest_data.getContext());
        message.setText(message.getContext().getString(R.string.no_record_found));
        message.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        message.setBackgroundColor(Color.WHITE);
        message.setPadding(20,20,20,20);
        invest_data.addView(message);
    }

    /**
     * House rent sections start AddNewHRA for a result with request code 999, passing whether a
     * landlord or a rent entry is being added, the tax id from the button tag and the year; the
     * calling activity receives the result. Other sections hand their rows to the interface, proof
     * types as key value lists and other income as a JSON array.
     */
    @Override
    public void onClick(View v) {

        if(house_rent_type)
        {
            if(sec_no.equals("rent_info")){
                Intent i=new Intent(v.getContext(),AddNewHRA.class);
                i.putExtra(Constants.IS_LANDLORD_TYPE,false);
                i.putExtra(Constants.HRD_TAX_ID,v.getTag().toString());
                i.putExtra(Constants.INVESTMENT_YEAR,year);
                activity.startActivityForResult(i,999);
            }
            else if(sec_no.equals("Landlord_info"))
            {
                Intent i=new Intent(v.getContext(),AddNewHRA.class);
                i.putExtra(Constants.IS_LANDLORD_TYPE,true);
                i.putExtra(Constants.HRD_TAX_ID,v.getTag().toString());
                i.putExtra(Constants.INVESTMENT_YEAR,year);
                activity.startActivityForResult(i,999);
            }
        }
        else
        {
            if(is_proof_type)
                investments_interface.post_proof_type(getKeyValue());
            else
                investments_interface.post_Other_Income(getJSONdata());
        }
    }

    /**
     * Sums every row's declared amount, with blank rows counting as 0; house rent sections give 0
     * because their list holds no rows.
     */
    public long getInvestments() {
        long total_inv=0;
        for(View_Comp_Info_ChapterWise_Info v:Comp_Info_ChapterWise_Info)
            total_inv+=v.getInvestments();

        return total_inv;
    }

    /**
     * Sums the claimed amounts; other income rows contribute 0 because they have no claimed field.
     */
    public long getApproved() {
        long total_inv=0;
        for(View_Comp_Info_ChapterWise_Info v:Comp_Info_ChapterWise_Info)
            total_inv+=v.getApproved();

        return total_inv;
    }

    /**
     * Returns null as soon as a row fails its check, that is, the row is checked but has no
     * amount; a row that throws is left out. Example: if the second of three rows is checked and
     * blank, the result is null and that row's field shows an error.
     */
    public JSONArray getJSONdata() {
        JSONArray j=new JSONArray();
        for(int i=0;i<Comp_Info_ChapterWise_Info.size();i++) {
            try {
                if(Comp_Info_ChapterWise_Info.get(i).getJSONData()==null)
                    return null;

                j.put(Comp_Info_ChapterWise_Info.get(i).getJSONData());
            }catch (Exception e){}
        }
        return j;
    }

    /**
     * Builds one inner list per row, in row order, each holding that row's tax id, its amounts,
     * the remove flag and any newly picked files.
     */
    public ArrayList<ArrayList<Class_KEY_Value_With_File>> getKeyValue() {
        ArrayList<ArrayList<Class_KEY_Value_With_File>> j=new ArrayList<>();
        for(View_Comp_Info_ChapterWise_Info i:Comp_Info_ChapterWise_Info)
            j.add(i.getKeyValue());

        return j;
    }
}
