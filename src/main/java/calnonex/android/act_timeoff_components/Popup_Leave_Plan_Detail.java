/*
 * Shows one leave plan's settings in a popup screen. It fetches the plan by the id passed in the
 * launching intent and renders each setting as a row in a container. onCreate reads the id and
 * title, wires the close button and the loading layout's reload hook, then calls downloadData. The
 * response listener drives the loading layout's state and hands the data object to setData.
 * setData clears the container and appends rows through addSimpleView and addRestrictionView,
 * turning numeric codes into text with the small lookup helpers. Most rows are built in their own
 * try block, so a missing or mistyped field drops just that row.
 */
package calnonex.android.act_timeoff_components;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Popup activity built on the project's JSON-request base activity, which supplies mTracker,
 * analytics and the company and email getters used in trackerCode; this activity is also passed as
 * the last argument of the request it builds.
 */
public class Popup_Leave_Plan_Detail extends AbstractActBaseCustomJsonRequest {
    /**
     * Holds this activity so the anonymous listeners, where this means the listener, can pass it
     * to Constants.showError.
     */
    Context act;
    /**
     * _id is required and is appended to the request URL; title is used only as a fallback heading
     * when the response has no usable name.
     */
    String _id,title;
    /**
     * Container that setData clears and then fills with one view per row.
     */
    LinearLayout detail;
    /**
     * Switches between the loading, retry and success states, and calls back retryLoadData when
     * the user asks to reload.
     */
    LoadingLayoutHandler lay_loading;
    /**
     * Set in onCreate before downloadData, because every row that setData adds is inflated through
     * it.
     */
    LayoutInflater layoutInflater;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_leave_plan_detail);
        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        // Registering this as the reload handler routes the loading layout's retry action to
        // retryLoadData.
        lay_loading.setReloadHandler(this);
        act =this;
        _id = getIntent().getStringExtra(Constants.LEAVE_PLAN_ID);
        title = getIntent().getStringExtra(Constants.LEAVE_PLAN_TITLE);

        // Without an id there is nothing to fetch, so the screen toasts and closes; the return
        // stops onCreate from wiring views or sending the request.
        if(Constants.TextUtils_isEmpty(_id)){
            Constants.Toast(this,getString(R.string.leave_plan_icbe));
            finish();
            return;
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // Both the inflater and detail must be set before any response can reach setData.
        layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        detail = (LinearLayout) findViewById(R.id.detail);



        downloadData();
    }

    @Override
    public void trackerCode() {
        // The screen name is prefixed with the company name so hits from different clients stay
        // apart, and the client id has the company-email form.
        Log.i("Analytics", getCompanyName()+" Screen: "+"PopUp Leave Plan Detail Page");
        mTracker.setScreenName(getCompanyName()+" Screen: "+"PopUp Leave Plan Detail Page");
        // clientId is only the company name; it fills the custom dimension cd1 set just below.
        String clientId   = getCompanyName();
        /*Set Dimention this Field Should be Set for the Analytics Report*/
        mTracker.set("&cd1", clientId);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The same screen label goes to a second analytics object, this time without the company
        // prefix.
        analytics.setCurrentScreen(this, "PopUp Leave Plan Detail Page", null);
    }
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int i) {
        downloadData();
    }




    /**
     * Puts the loading layout into LOADING, then builds a GET for the plan-detail URL plus _id and
     * queues it. Every outcome ends in either the SUCCESS or the RETRY state.
     */
    private void downloadData() {
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING,null);
        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.ACT_TIMEOFF_LEAVE_PLAN_DETAIL+_id, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing status key throws JSONException here, which falls to the catch
                    // below and shows the parse-error retry state.
                    if (response.getString("status").equals("error")) {
                        Constants.showError(act, response.getString("message"));
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY,response.getString("message"));
                    } else {
                        // SUCCESS is set before rendering. If setData throws anything its own
                        // catches do not handle, the catch below switches the layout back to RETRY
                        // and leaves whatever rows were already added.
                        lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS,null);

                        // optJSONObject gives null when data is absent or is not an object, and
                        // setData renders that as a single no-data row.
                        setData(response.optJSONObject("data"));
                    }
                } catch (Exception e) {
                    // Also reached for exceptions escaping setData, such as a bad month index.
                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,Popup_Leave_Plan_Detail.this));
                    Constants.showError(act, getString(R.string.error_processing_message));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                 /*Response Error Message*/
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY,null,volleyError);
                VolleyLog.d("Error", "Error: " + volleyError.getMessage());
            }
        },this);
        // A 20000 ms timeout with zero retries, so a failed attempt goes straight to the error
        // listener instead of being repeated.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through the application singleton under a tag naming this request.
        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "getting_leave_plan");
    }
    /**
     * Renders the plan as rows in a fixed order: heading, base entitlement, duration and accrual,
     * renewal, yes/no flags, carry-over, encashment, the new-hires section, holiday rules, and
     * restrictions. Rows are appended, so the clear near the top keeps a reload from duplicating
     * them.
     */
    private void setData(JSONObject data) {



        if(data!=null){

            // The heading uses the response's name, e.g. the leave_detail text plus " (Sick
            // Leave)". When name is missing, the intent title is used instead; when both are
            // absent, the heading keeps its layout text.
            try {
                ((TextView)findViewById(R.id.title)).setText(getString(R.string.leave_detail)+" ("+data.getString("name")+")");
            } catch (JSONException e) {
                if(!Constants.TextUtils_isEmpty(title)){
                    ((TextView)findViewById(R.id.title)).setText(getString(R.string.leave_detail)+" ("+title+")");
                }
            }
            detail.removeAllViews();

            try {
                // base_allowance 1 means as per need, 2 shows a value with a unit, and anything
                // else shows N/A. With allowance_value "12" and allowance_unit 2, the row reads
                // "12" followed directly by the days string; a unit other than 1 or 2 adds no
                // suffix.
                int intent_m = data.optInt("base_allowance",0);
                if (intent_m == 1) {
                    addSimpleView(getString(R.string.base_entitlement),getString(R.string.as_per_need));
                } else if(intent_m == 2) {
                    int ann_day_type = data.optInt("allowance_unit",0);
                    addSimpleView(getString(R.string.base_entitlement),data.getString("allowance_value")+
                            (ann_day_type==1?getString(R.string.hours):ann_day_type==2?getString(R.string.days):""));
                } else {
                    addSimpleView(getString(R.string.base_entitlement),getString(R.string.na));
                }
            } catch (JSONException e) {

            }

            try {
                // Shown as the raw string from the response, with no unit added.
                addSimpleView(getString(R.string.minimum_leave_duration),data.getString("min_leave_duration"));
            } catch (JSONException e) {
            }


            try {
                // getInt throws when the code is missing, which skips the row; an unknown code
                // still shows N/A.
                addSimpleView(getString(R.string.accrual_cycle),getAccCycle(data.getInt("accrual_cycle")));
            } catch (JSONException e) {

            }
            try {
                addSimpleView(getString(R.string.accrual_time),getAccTime(data.getInt("accrual_time")));
            } catch (JSONException e) {

            }

            try {

                // Type 3 fills the renewal_period format with the date and then the month name;
                // renewal_date "1" with renewal_month "4" reads index 3 of simple_months_array.
                // Type 4 shows renewal_limit, types 1 and 2 have fixed text, and any other value
                // adds the row with an empty value.
                int renewalType = data.optInt("renewal_type",0);
                        if(renewalType == 3){
                            String renewal_date =  data.getString("renewal_date");
                            // parseInt and the array lookup throw NumberFormatException or
                            // ArrayIndexOutOfBoundsException for a non-numeric or out-of-range
                            // month. The JSONException catch here does not take these, so they
                            // reach onResponse's catch.
                            int renewal_mon = Integer.parseInt(data.getString("renewal_month"));
                            String renewal_month = getResources().getStringArray(R.array.simple_months_array)[renewal_mon-1];

                            addSimpleView(getString(R.string.renewal),String.format(getResources().getString(R.string.renewal_period),renewal_date,renewal_month));
                         } else if(renewalType == 4){
                            addSimpleView(getString(R.string.renewal),String.format(getResources().getString(R.string.renews_once_used_up_to_s_times_during_employment_tenure),data.getString("renewal_limit")));
                        } else{
                            addSimpleView(getString(R.string.renewal),(renewalType==1?getString(R.string.do_not_renewal):renewalType == 2?getString(R.string.on_work_anniversary):""));
                        }
            } catch (JSONException e) {

            }




            // Read once and shared by all the yes/no rows below and by the holiday rows.
            final String str_Yes = getString(R.string.yes),str_No = getString(R.string.no);

            /* A row is skipped when its value is missing or not a boolean */
            try {
                addSimpleView(getString(R.string.incur_loss_of_pay),data.getBoolean("is_incurs_loss_of_pay")?str_Yes:str_No);
            } catch (JSONException e) {

            }
            try {
                addSimpleView(getString(R.string.absconding_accrual),data.getBoolean("is_absconding_accrual")?str_Yes:str_No);
            } catch (JSONException e) {

            }
            try {
                addSimpleView(getString(R.string.absconding_usage),data.getBoolean("is_absconding_usage")?str_Yes:str_No);
            } catch (JSONException e) {

            }
            try {
                // When allowed, the value is Yes immediately followed by the allowed_up_to_s_days
                // text, with max_advance_utilization in its placeholder. If that field is missing,
                // the whole row is dropped even though the flag is true.
                addSimpleView(getString(R.string.advanced_utilization),data.getBoolean("is_advance_utilization")
                        ?str_Yes + String.format(getResources().getString(R.string.allowed_up_to_s_days), data.getString("max_advance_utilization"))
                        :str_No);
            } catch (JSONException e) {

            }
            try {
                // Same shape as the advance row, filling the same format with
                // proof_required_beyond_date.
                addSimpleView(getString(R.string.document_proof_required),data.getBoolean("is_proof_required")
                        ?str_Yes +String.format(getResources().getString(R.string.allowed_up_to_s_days), data.getString("proof_required_beyond_date"))
                        :str_No);
            } catch (JSONException e) {

            }

            try {
                // carry_over_unit 1 appends the days string and any other integer appends hours; a
                // missing unit drops the row. For example, limit "5" with unit 1 gives "5" plus
                // the days string.
                if (data.getBoolean("is_carry_over")) {
                    addSimpleView(getString(R.string.carry_over),data.getString("carry_over_limit")+
                            (data.getInt("carry_over_unit")==1?getString(R.string.days):getString(R.string.hours)));
                } else{
                    addSimpleView(getString(R.string.carry_over),getString(R.string.not_allowed));
                }
            } catch (JSONException e) {

            }



            try {
                // optBoolean treats a missing flag as false, so the row shows not allowed when the
                // flag is absent.
                if (data.optBoolean("can_encash_before_sepration", false)) {
                    // encashment_month is 1-based like renewal_month: "3" reads index 2. The limit
                    // text is appended with no separator.
                    addSimpleView(getString(R.string.encashment),data.getString("encashment_date")+" "+getResources().getStringArray(R.array.simple_months_array)[
                            data.getInt("encashment_month")-1]+ String.format(getResources().getString(R.string.max_s_hours),data.getString("encashment_limit")));
                } else {
                    addSimpleView(getString(R.string.encashment),getString(R.string.not_allowed));
                }
            } catch (JSONException e) {

            }

            try {
                // A missing or non-object new_hires_detail throws here and skips the whole
                // section, header included. Once the object exists, each inner row has its own
                // try, so one bad field drops only that row.
                JSONObject newHireDetail = data.getJSONObject("new_hires_detail");
                addSimpleView(getString(R.string.new_hires));

                try {

                     // accrual_post_no "3" with accrual_post_unit 3 gives "Post 3 ", the week
                     // string and " from joining". Codes 1 and 2 use fixed text, and anything else
                     // gives N/A.
                     if(newHireDetail.optInt("accrual_type", 0) == 3){
                         //Post %nos (day/week/month) from joining
                        addSimpleView(getString(R.string.accrual),"Post "+newHireDetail.getString("accrual_post_no")+" "+getnewHireAccrualPostUnit(newHireDetail.optInt("accrual_post_unit", 0)) +" from joining");
                    } else {
                         addSimpleView(getString(R.string.accrual),getnewHireAccrualType(newHireDetail.optInt("accrual_type", 0)));
                     }
                } catch (JSONException e) {
                }

                try {
                    if (newHireDetail.optInt("usage_type", 0) == 3) {
                        // usage_post_unit goes through the accrual unit helper, which uses the
                        // same 2, 3 and 4 codes.
                        addSimpleView(getString(R.string.usage),"Post "+newHireDetail.getString("usage_post_no")+" "+getnewHireAccrualPostUnit(newHireDetail.optInt("usage_post_unit", 0)) +" from joining");
                    } else {
                        addSimpleView(getString(R.string.usage),getnewHireUsageType(newHireDetail.optInt("usage_type",0)));
                    }
                } catch (JSONException e) {
                }


                try {


                    // The pro-rate row is added only when is_pro_rate is true; otherwise nothing
                    // is shown for it.
                    if (newHireDetail.optBoolean("is_pro_rate", false)) {
                        addSimpleView(getString(R.string.pro_rate_accrual),getnewHireProRateType(newHireDetail.optInt("pro_rate_type",0)));

                    }
                } catch (Exception e) {
                }

                try {
                    // optBoolean defaults to false, so both exit rows are always added and read No
                    // when their flags are absent.
                    addSimpleView(getString(R.string.exit_initiated_accrual),newHireDetail.optBoolean("is_exit_initiate_accrual")?str_Yes:str_No);
                } catch (Exception e1) {
                }
                try {
                    addSimpleView(getString(R.string.exit_initiated_usage),!newHireDetail.optBoolean("is_exit_initiate_usage")?str_No:str_Yes);
                } catch (Exception e) {
                }

            } catch (JSONException e) {
            }

            // The holiday and restriction headers are added whenever data is present, even if no
            // rule rows follow them.
            addSimpleView(getString(R.string.holidays_and_weekly_offs));

            // Each of the six values starts as No and is replaced only when its key holds a
            // boolean. The h keys feed the holidays half and the w keys the week-off half of the
            // three rows below.
            String Yes_eq_fac = getString(R.string.no),
                    Yes_eq_hoild_fac = getString(R.string.no),
                    yes_pflp_fac = getString(R.string.no),
                    yes_pflp_hoild_fac = getString(R.string.no),
                    yes_sfls_fac = getString(R.string.no),
                    yes_sfls_hoild_fac = getString(R.string.no);
            try {
                Yes_eq_fac = (data.getBoolean("is_intervening_h_enable")) ? str_Yes : str_No;
            } catch (JSONException ignore) {

            }
            try {
                Yes_eq_hoild_fac = (data.getBoolean("is_intervening_w_enable")) ? str_Yes : str_No;
            } catch (JSONException ignore) {

            }
            try {
                yes_pflp_fac = (data.getBoolean("is_preceding_h_enable")) ? str_Yes : str_No;
            } catch (JSONException ignore) {

            }
            try {
                yes_pflp_hoild_fac = (data.getBoolean("is_preceding_w_enable")) ? str_Yes : str_No;
            } catch (JSONException ignore) {

            }
            try {
                yes_sfls_fac = data.getBoolean("is_succeeding_h_enable") ? str_Yes : str_No;
            } catch (JSONException ignore) {

            }
            try {
                yes_sfls_hoild_fac = data.getBoolean("is_succeeding_w_enable") ? str_Yes : str_No;
            } catch (JSONException ignore) {

            }

            // Each row joins two labelled parts on a new line. With is_intervening_h_enable true
            // and is_intervening_w_enable missing, it reads: holidays label, Yes, line break,
            // week-off label, No.
            addSimpleView(getString(R.string.intervening),getString(R.string.holidays_)+
                    " "+Yes_eq_fac+" \n"+getString(R.string.week_off_)+
                    " "+Yes_eq_hoild_fac);

            addSimpleView(getString(R.string.preceding),
                    getString(R.string.holidays_)+
                    " "+yes_pflp_fac+" \n"+getString(R.string.week_off_)+
                    " "+yes_pflp_hoild_fac);


                    addSimpleView(getString(R.string.succeeding),
                    getString(R.string.holidays_)+
                    " "+yes_sfls_fac+" \n"+getString(R.string.week_off_)+
                    " "+yes_sfls_hoild_fac);

                    addSimpleView(getString(R.string.restrictions));

            // Each restriction row needs its key present. has() guards the row, and any exception
            // while building it drops just that row.
            if(data.has("max_leaves_in_consecutive_day")){
                try {
                    // The "Limit to " prefix here is literal English, unlike the limit_to resource
                    // used in the rows that follow.
                    addRestrictionView("Limit to "+data.getString("max_leaves_in_consecutive_day")+" "+getString(R.string.consecutive_days));
                } catch (Exception ignore) {

                }
            }

            if(data.has("max_leaves_in_an_instance")){
                try {
                    // Values "2" for max_leaves_in_an_instance, "3" for max_instances and 4 for
                    // max_instance_frequency give limit_to, 2, occurrence_in, 3 and the months
                    // string, joined by spaces. A missing max_instances or frequency drops the
                    // row.
                    addRestrictionView(getString(R.string.limit_to)+" "+data.getString("max_leaves_in_an_instance")+" "+ getString(R.string.occurrence_in)+" "+data.getString("max_instances")+" "+getDaysMap(data.getInt("max_instance_frequency")));
                } catch (Exception ignore) {

                }
            }



            if(data.has("gender_type")){
                try {

                    // optInt falls back to 0 when gender_type is not a number, and getGender shows
                    // that as N/A.
                    addRestrictionView(getString(R.string.limit_to)+" "+getGender(data.optInt("gender_type",0)));
                } catch (Exception ignore) {

                }
            }

            if(data.has("is_clubbing")){
                try {
                    // When clubbing is set, the raw clubbing_leave_type_ids string is shown as it
                    // is, without turning ids into names.
                    if(data.getBoolean("is_clubbing"))
                    addRestrictionView(getString(R.string.can_not_clubbed_with)+" "+data.getString("clubbing_leave_type_ids"));
                    else
                        addRestrictionView(getString(R.string.can_be_clubbed_with_other_leaves));
                } catch (Exception ignore) {

                }
            }

            if(data.has("description")){
                // The description header is added before the value is read, so it stays even if
                // getString fails.
                addSimpleView(getString(R.string.description));
                try {
                    addRestrictionView(data.getString("description"));
                } catch (Exception ignore) {

                }
            }






        } else{
            // Reached when the response had no data object; the container gets a single
            // header-style message row.
            addSimpleView(getString(R.string.nodata_todisplay));
        }

    }


    /**
     * Header row: the value view carries the text and the title view is hidden. Inflating with a
     * null parent means the layout's root layout_ attributes are not applied, so addView uses
     * detail's default layout params.
     */
    private void addSimpleView(String value){

        View simpleTxtView = layoutInflater.inflate(R.layout.adap_leave_detail_popup, null);
        ((TextView)simpleTxtView.findViewById(R.id.value)).setText(value);
        ((TextView)simpleTxtView.findViewById(R.id.title)).setVisibility(View.GONE);
        detail.addView(simpleTxtView);
    }

    /**
     * The first argument is the label written to the title view, and the second is the text
     * written to the value view.
     */
    private void addSimpleView(String value,String name){

        View simpleTxtView = layoutInflater.inflate(R.layout.adap_leave_detail_popup, null);
        ((TextView)simpleTxtView.findViewById(R.id.title)).setText(value);
        ((TextView)simpleTxtView.findViewById(R.id.value)).setText(name);
        detail.addView(simpleTxtView);
    }

    /**
     * Adds a plain TextView row for restrictions and the description, with 20-pixel padding on the
     * left, right and bottom and a 15 sp text size. Any exception while building it is swallowed,
     * so the row is simply omitted.
     */
    private void addRestrictionView(String name){

        try {
            TextView txtView = new TextView(this);
            txtView.setPadding(20, 0, 20, 20);
            txtView.setTextSize(15);

            txtView.setTextColor(getResources().getColor(R.color.text_grey));
            txtView.setText(name);
            detail.addView(txtView);
        } catch (Exception e) {
        }
    }

    /**
     * Maps true to the yes string and false to the no string.
     */
    private String getYesNo(boolean ans){
        return getString(ans?R.string.yes:R.string.no);
    }



    /**
     * Maps a frequency code to its unit text for the instance restriction; any code outside 1 to 4
     * gives N/A.
     */
    private String getDaysMap(int index){
      /*  1 Hours
        2 Days
        3 Weeks
        4 Months*/
        String res = getString(R.string.na);
        switch (index){

            case 1: res = getString(R.string.hours);
                break;
            case 2: res = getString(R.string.days);
                break;
            case 3: res = getString(R.string.weeks);
                break;
            case 4: res = getString(R.string.months);
                break;
            default:
                break;
        }
      return res;
    }

    /**
     * Maps a day-part code to text; codes other than 1 to 3 give N/A.
     */
    private String getDay(int index){
        /*1 Full Day
        2 First Half
        3 Second Half*/

        String res = getString(R.string.na);
        switch (index){

            case 1: res = getString(R.string.full_day);
                break;
            case 2: res = getString(R.string.first_half);
                break;
            case 3: res = getString(R.string.second_half);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Turns the accrual_cycle code into text; 0 or any code above 8 gives N/A.
     */
    private String getAccCycle(int index){

       /* 1 Weekly
        2 Bi-weekly
        3 Monthly
        4 Bi-monthly
        5 Quarterly
        6 Semi-annually
        7 Annually
        8 Bi-annually*/

        String res = getString(R.string.na);
        switch (index){

            case 1: res = getString(R.string.weekly);
                break;
                case 2: res = getString(R.string.bi_weekly);
                break;
                case 3: res = getString(R.string.monthly);
                break;
                case 4: res = getString(R.string.bi_monthly);
                break;
                case 5: res = getString(R.string.quarterly);
                break;
                case 6: res = getString(R.string.semi_annually);
                break;
                case 7: res = getString(R.string.annually);
                break;
                case 8: res = getString(R.string.bi_annually);
                break;


            default:
                break;
        }
        return res;

    }

    /**
     * Turns the accrual_time code into text, giving N/A outside 1 to 3.
     */
    private String getAccTime(int index){

        /*1 Beginning of the Cycle
                2 Middle of the Cycle
                3 End of the Cycle*/
        String res = getString(R.string.na);
        switch (index){

            case 1: res = getString(R.string.beginning_of_the_cycle);
                break;
            case 2: res = getString(R.string.middle_of_the_cycle);
                break;
            case 3: res = getString(R.string.end_of_the_cycle);
                break;


            default:
                break;
        }
        return res;
    }


    /**
     * Maps renewal codes to text with the same numbering setData uses for renewal_type; unknown
     * codes give N/A.
     */
    private String getRenewal(int index){
               /* 1 Do Not Renewal
                2 On Work Anniversary
                3 On Date
                4 Max. during Employment Tenure*/



        String res = getString(R.string.na);
        switch (index){

            case 1: res = getString(R.string.do_not_renewal);
                break;
            case 2: res = getString(R.string.on_work_anniversary);
                break;
            case 3: res = getString(R.string.on_date);
                break;
            case 4: res = getString(R.string.max_during_employment_tenure);
                break;


            default:
                break;
        }
        return res;

    }

    /**
     * Any code other than the two listed gives N/A, so the restriction row still appears, showing
     * N/A.
     */
    private String getGender(int index){


        //12 Male, 13 Female
        String res = getString(R.string.na);
        switch (index){

            case 12: res = getString(R.string.male);
                break;
            case 13: res = getString(R.string.female);
                break;
            default:
                break;
        }
        return res;
    }


    /**
     * Text for new-hire accrual codes 1 and 2. Code 3 never reaches this from setData, because
     * that branch builds its own sentence.
     */
    private String getnewHireAccrualType(int index){

        //1 From Start of Day
        //2 Post Probation
        String res = getString(R.string.na);
        switch (index){
            case 1: res = getString(R.string.from_start_day);
                break;
            case 2: res = getString(R.string.post_probation);
                break;
            default:
                break;
        }
        return res;
    }
    /**
     * Unit text for the post-joining period. Codes start at 2, so 1 or any other unlisted value
     * gives N/A.
     */
    private String getnewHireAccrualPostUnit(int index){

        //2 Day
        //3 Week
        //4 Month
        String res = getString(R.string.na);
        switch (index){
            case 2: res = getString(R.string.day);
                break;
            case 3: res = getString(R.string.week);
                break;
            case 4: res = getString(R.string.month);
                break;
            default:
                break;
        }
        return res;
    }
    /**
     * Same codes and text as the accrual type helper, used for the usage row.
     */
    private String getnewHireUsageType(int index){
        //1 From Start of Day
        //2 Post Probation

        String res = getString(R.string.na);
        switch (index){
            case 1: res = getString(R.string.from_start_day);
                break;
            case 2: res = getString(R.string.post_probation);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Same mapping as the accrual post-unit helper.
     */
    private String getnewHireUsagePostUnit(int index){
        //2 Day
        //3 Week
        //4 Month
        String res = getString(R.string.na);
        switch (index){
            case 2: res = getString(R.string.day);
                break;
            case 3: res = getString(R.string.week);
                break;
            case 4: res = getString(R.string.month);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Text for pro_rate_type, used only when is_pro_rate is true; the 0 from a missing code gives
     * N/A.
     */
    private String getnewHireProRateType(int index){

        //1 Nearest No
        //2 Round Up
        //3 Round Down
        String res = getString(R.string.na);
        switch (index){
            case 1: res = getString(R.string.nearest_no);
                break;
            case 2: res = getString(R.string.round_up);
                break;
            case 3: res = getString(R.string.round_down);
                break;
            default:
                break;
        }
        return res;

    }

}
