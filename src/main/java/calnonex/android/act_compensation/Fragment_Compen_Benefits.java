/*
 * Builds the compensation benefits screen from server data and sends the employee's choices back.
 * loadData hands the loading view to Compensation_Benefits_Data_loader, and the parsed JSON comes
 * back through onDataLoaded. That method builds the flexible-pay section when the response enables
 * it: one FlexiPayComp row per component, a cap on the total, a deadline and an approval status.
 * initialiseFlexiPayView sets the state the later methods share: the row list, the cap, the number
 * formatter and the balance label. Each amount edit calls amtChanged to refresh the remaining
 * balance. The submit chip runs validation, then submitData, which builds one JSON body and sends
 * it through post_data as a PUT.
 */
package calnonex.android.act_compensation;

import android.content.Context;
import android.os.Bundle;
import android.util.LayoutDirection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;
import com.calnonex.lib.util.FastOutSlowInInterpolator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_compensation.benefits_comp.Compensation_Benefits_Data_loader;
import calnonex.android.act_compensation.flexiPayComp.AmtChangeInterface;
import calnonex.android.act_compensation.flexiPayComp.FlexiPayComp;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.status.Status;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class Fragment_Compen_Benefits extends AbstractFragBaseCustomJsonRequest implements Compensation_Benefits_Data_loader.DataLoader, LoadingInterface.RetryLoadData, AmtChangeInterface {

    public static final String SPACE = " ";
    LinearLayout full_layout;
    LoadingFrameLayoutHandler benefits_loader;
    /**
     * These switches exist only after the PF or ESI section is inflated, and submitData reads them
     * only when hasPFView or hasESIView is set.
     */
    SwitchCompat pf, esi, vpf;

    Chip submit;
    Context context;
    EditText vpf_ed;
    TextView vpf_max_limit, flexi_pay_total;
    /**
     * VPF ceiling in percent, parsed from vpf_max_limit; it stays 0 when that field is absent, so
     * in that case any entry above 0 fails the check in submitData.
     */
    float maxVpfLimit = 0;
    /**
     * Created in initialiseFlexiPayView; amtChanged formats the balance with it, so it must exist
     * before the first amtChanged call.
     */
    DecimalFormat d;
    /**
     * Holds one row per server component, in response order; amtChanged, validation and
     * getJSONForFlexiPay all walk this list.
     */
    ArrayList<FlexiPayComp> list;
    private boolean hasPFView = false;
    private boolean hasESIView = false;
    /**
     * These flags decide which sections submitData reports as enabled and which switch values it
     * reads.
     */
    private boolean hasFLEXI_PAYView = false;
    /**
     * Cap for the sum of all flexi amounts, taken from max_allocated_amt with 0 as the default;
     * amtChanged and validation subtract the entered total from it.
     */
    private double max_amt_avail;
    /**
     * A value of -1 or any value up to 0 means no minimum; validation enforces the count only when
     * the server sent a positive mandatory_components.
     */
    int mandatory_components = -1;

    public Fragment_Compen_Benefits() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the view for this fragment
        View v = inflater.inflate(R.layout.act_comp_benefits, container, false);
        // Mirrors the whole view around the vertical axis when the device uses right-to-left
        // layout.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == LayoutDirection.RTL) {
            v.setRotationY(180);
        }

        context = getContext();
        full_layout = v.findViewById(R.id.full_layout);
        benefits_loader = v.findViewById(R.id.benefits_loader);
        // Lets the loader's retry state call retryLoadData on this fragment.
        benefits_loader.setReloadHandler(this);
        submit = v.findViewById(R.id.but_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation checks the balance and the mandatory count first; submitData can
                // still stop later on the VPF limit or when a row returns no JSON.
                if (validation()) {
                    submitData();
                }
            }
        });

        // Starts the request; the layout is filled later, when onDataLoaded runs.
        loadData();
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Compensation Benefits Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Compensation Benefits Page");
        // Custom dimension 1 carries the company name, and the client id joins company name and
        // user email with a dash.
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Activity Compensation Benefits Page", null);
    }

    private void loadData() {
        // Passes the loading view and this fragment, which implements the loader's DataLoader
        // callback that receives the parsed response.
        Compensation_Benefits_Data_loader.LoadData(benefits_loader, this, this);
    }

    @Override
    public void onDataLoaded(JSONObject jsonObject) {
        try {

            // Any missing key or wrong type is swallowed here, which leaves full_layout empty and
            // leads to the retry state below.
            JSONObject flexi_pay = jsonObject.getJSONObject("flexi_pay");
            boolean is_flexi_pay = flexi_pay.getBoolean("is_flexi_pay");
            if (is_flexi_pay) {
                initialiseFlexiPayView(jsonObject.getJSONObject("flexi_pay"));
            }
        } catch (Exception e) {
        }
        // With no section added, the loader shows a retry state with a message, and this fragment
        // is detached as its reload handler.
        if (full_layout.getChildCount() == 0) {
            benefits_loader.setStatus(LoadingInterface.STATUS.RETRY, getString(R.string.no_nebefits_cef));
            benefits_loader.setReloadHandler(null);
        } else {
            benefits_loader.setStatus(LoadingInterface.STATUS.SUCCESS, null);
        }
        // Starts the first child of the loading view 50 px lower and transparent, then slides and
        // fades it into place.
        animate(benefits_loader.getChildAt(0));
    }


    private void initialisePFViews(JSONObject object) {
        View pf_layout = View.inflate(getContext(), R.layout.act_comp_benefit_pf, null);

        try {
            JSONObject vpf = object.getJSONObject("vpf");
            // The submitted-state rows appear only after the employee has sent data; the status
            // widget shows the approver chain when it is non-empty, otherwise the numeric status.
            if (vpf.optBoolean("emp_data_submitted", false)) {
                View vpf_contribut = pf_layout.findViewById(R.id.vpf_contributed);
                View dis_cont_vpf = pf_layout.findViewById(R.id.dis_cont_vpf);
                Status vpf_status = pf_layout.findViewById(R.id.status_vpf);
                vpf_contribut.setVisibility(View.VISIBLE);
                dis_cont_vpf.setVisibility(View.VISIBLE);
                JSONArray approver_chain = vpf.getJSONArray("approver_chain");
                if (approver_chain.length() > 0) {
                    vpf_status.generateFormFromQuestion(approver_chain);
                } else
                    vpf_status.generateFormFromQuestion(vpf.getInt("status"));
            }
        } catch (JSONException e) {
        }
        try {
            JSONObject opt_out = object.getJSONObject("opt_out");
            if (opt_out.optBoolean("emp_data_submitted", false)) {
                View opt_out_pf = pf_layout.findViewById(R.id.opt_out_pf);
                View dis_opt_out_pf = pf_layout.findViewById(R.id.dis_opt_out_pf);
                Status opt_status = pf_layout.findViewById(R.id.status_pf);
                opt_out_pf.setVisibility(View.VISIBLE);
                dis_opt_out_pf.setVisibility(View.VISIBLE);
                JSONArray approver_chain = opt_out.getJSONArray("approver_chain");
                if (approver_chain.length() > 0) {
                    opt_status.generateFormFromQuestion(approver_chain);
                } else
                    opt_status.generateFormFromQuestion(opt_out.getInt("status"));
            }

        } catch (Exception e) {
        }

        pf = pf_layout.findViewById(R.id.pf);
        vpf = pf_layout.findViewById(R.id.vpf);
        vpf_ed = pf_layout.findViewById(R.id.vpf_ed);
        vpf_max_limit = pf_layout.findViewById(R.id.vpf_max_limit);
        // The VPF percentage field is editable only while the VPF switch is on.
        vpf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()

        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    vpf_ed.setEnabled(true);
                else
                    vpf_ed.setEnabled(false);
            }
        });

        full_layout.addView(pf_layout);

        boolean allow_pf_opt_out = false;
        try {
            allow_pf_opt_out = object.getBoolean("allow_pf_opt_out");
        } catch (JSONException e) {
        }
        enableOrDisable(pf, allow_pf_opt_out);

        boolean vpf_contribution = false;
        try {
            vpf_contribution = object.getBoolean("vpf_contribution");
        } catch (JSONException e) {
        }
        enableOrDisable(vpf, vpf_contribution);

        String vpf_max_limit = getResources().getString(R.string.na);
        try {
            vpf_max_limit = object.getString("vpf_max_limit");
            // On success the label shows the value with a percent sign, for example "12%"; if the
            // key is missing, the label keeps the not-available text and maxVpfLimit stays 0.
            maxVpfLimit = Float.parseFloat(vpf_max_limit);
            vpf_max_limit = vpf_max_limit + "%";
        } catch (JSONException e) {
        }
        setVPF_LIMIT(vpf_max_limit);


        String emp_vpf_max_limit = "";
        try {
            emp_vpf_max_limit = object.getString("emp_vpf_max_limit");
        } catch (JSONException e) {
        }
        setEMP_VPF_LIMIT(emp_vpf_max_limit);


        boolean emp_allow_pf_opt_out = false;
        try {
            emp_allow_pf_opt_out = object.getBoolean("emp_allow_pf_opt_out");
        } catch (JSONException e) {
        }
        checkedOrUnchecked(pf, emp_allow_pf_opt_out);

        boolean emp_vpf_contribution = false;
        try {
            emp_vpf_contribution = object.getBoolean("emp_vpf_contribution");
        } catch (JSONException e) {
        }
        checkedOrUnchecked(vpf, emp_vpf_contribution);

        hasPFView = true;
    }

    private void initialiseESIViews(JSONObject object) {
        View esi_layout = View.inflate(getContext(), R.layout.act_comp_benefit_esi, null);
        esi = esi_layout.findViewById(R.id.esi);
        full_layout.addView(esi_layout);

        boolean allow_esi_to_continue = false;
        try {
            allow_esi_to_continue = object.getBoolean("allow_esi_to_continue");
        } catch (JSONException e) {
        }
        enableOrDisable(esi, allow_esi_to_continue);

        boolean emp_allow_esi_to_continue = false;
        try {
            emp_allow_esi_to_continue = object.getBoolean("emp_allow_esi_to_continue");
        } catch (JSONException ex) {
        }
        checkedOrUnchecked(esi, emp_allow_esi_to_continue);

        hasESIView = true;

    }

    private void initialiseFlexiPayView(JSONObject object) {
        // The last grouping interval of three is what applies, so 150000.5 formats as "150,000.5",
        // with at most two decimals.
        d = new DecimalFormat("##,##,##,##,###.##");
        ViewGroup flexi_pay_layout = (ViewGroup) View.inflate(getContext(), R.layout.act_comp_benefit_flexi_pay, null);
        TextView note = flexi_pay_layout.findViewById(R.id.note);
        TextView window_closed = flexi_pay_layout.findViewById(R.id.window_closed);
        String last_day = "";
        try {
            // Converts the server date from D_M_YYYY to DD_MMM_YY1 form; if last_date is missing,
            // last_day stays empty.
            last_day = Constants.StringToDate(Constants.madeCorrectionInDate(object.getString("last_date")), Constants.D_M_YYYY, Constants.DD_MMM_YY1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Calendar calendar = Calendar.getInstance();
        long today_date = calendar.getTimeInMillis();
        // The deadline is taken as 23:59 on the last day, so changes are still open during that
        // whole day.
        long last_date = Constants.StringToTimeInMillis(last_day + " 23:59", Constants.DD_MMM_YY_HH_MM);

        final View dis_flexi_pay_sent = flexi_pay_layout.findViewById(R.id.dis_flexi_pay_sent);


        // True when the employee has not yet sent flexi choices; this decides the status row and
        // the submit label.
        final boolean noDataSubmitted = !object.optBoolean("emp_data_submitted", false);

        if (!noDataSubmitted) {
            View flexi_pay_sent = flexi_pay_layout.findViewById(R.id.flexi_pay_sent);
            final Status flexi_pay_status = flexi_pay_layout.findViewById(R.id.status_flexi_pay);
            flexi_pay_sent.setVisibility(View.VISIBLE);

            // The overlay that blocks earlier choices hides only when editing is allowed and today
            // is on or before the deadline.
            if (object.optBoolean("can_edit_existing", true) && today_date <= last_date)
                dis_flexi_pay_sent.setVisibility(View.GONE);
            else
                dis_flexi_pay_sent.setVisibility(View.VISIBLE);

            try {
                JSONArray approver_chain = object.getJSONArray("approver_chain");
                // A non-empty approver chain is drawn as steps; otherwise only the numeric status
                // is shown, along with the window-closed notice.
                if (approver_chain.length() > 0) {
                    flexi_pay_status.generateFormFromQuestion(approver_chain);
                } else {
                    flexi_pay_status.generateFormFromQuestion(object.getInt("status"));
                    window_closed.setVisibility(View.VISIBLE);
                }
                submit.setText(getResources().getString(R.string.re_submit));
            } catch (JSONException e) {
            }

        } else {
            submit.setText(getResources().getString(R.string.submit_for_approvel));
        }
        try {
            LinearLayout flexi_pay_lay = flexi_pay_layout.findViewById(R.id.flexi_pay_lay);
            flexi_pay_lay.removeAllViews();

            JSONArray components = object.getJSONArray("components");
            String mandatory_msg;

            // The note appears only when the server gives a positive mandatory count and at least
            // one component exists, for example "fill 2 of 5".
            if (object.has("mandatory_components") && components.length() > 0) {
                mandatory_components = object.getInt("mandatory_components");
                if (mandatory_components > 0) {

                    mandatory_msg = String.format(getResources().getString(R.string.note_mandatory_fill_flexi_components), mandatory_components, components.length());
                    note.setText(mandatory_msg);
                    note.setVisibility(View.VISIBLE);
                } else {
                    note.setVisibility(View.GONE);
                }
            } else {
                note.setVisibility(View.GONE);
            }
            list = new ArrayList<>();
            // Read before the rows are built, because each row's setData may trigger amtChanged.
            max_amt_avail = object.optDouble("max_allocated_amt", 0);

            for (int i = 0; i < components.length(); i++) {
                FlexiPayComp flexiPayComp = new FlexiPayComp(getContext());
                // Passing this as the AmtChangeInterface makes each row report amount edits back
                // to amtChanged.
                flexiPayComp.setData(components.getJSONObject(i), this);
                flexiPayComp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                flexi_pay_lay.addView(flexiPayComp);
                list.add(flexiPayComp);
            }

            flexi_pay_total = flexi_pay_layout.findViewById(R.id.tot_amt_avail);


            String lst_dt = getResources().getString(R.string.last_day_for_deciding_flexi_benefits) + last_day;
            TextView l_day = flexi_pay_layout.findViewById(R.id.last_day);
            l_day.setText(lst_dt);

            String max_avail_amt = getString(R.string.max_amount_available) + SPACE + getResources().getString(R.string.currency_symbol) + " " + d.format(max_amt_avail);
            TextView max_amt = flexi_pay_layout.findViewById(R.id.max_amt_avail);
            max_amt.setText(max_avail_amt);

            full_layout.addView(flexi_pay_layout);

            // With editing allowed, today before the deadline and a date present, none of the next
            // three blocks hides submit; if the deadline has passed, submit and the note hide and
            // the overlay shows, but window_closed does not.
            if (!object.optBoolean("can_edit_existing", true) || today_date > last_date || Constants.TextUtils_isEmpty(last_day)) {
                submit.setVisibility(View.GONE);
                note.setVisibility(View.GONE);
                dis_flexi_pay_sent.setVisibility(View.VISIBLE);
            }
            if (object.optBoolean("can_edit_existing", true) && today_date <= last_date && !Constants.TextUtils_isEmpty(last_day)) {
                dis_flexi_pay_sent.setVisibility(View.GONE);
            }
            // The window-closed notice depends only on the edit flag and a missing date, not on
            // today's date.
            if (!object.optBoolean("can_edit_existing", true) || Constants.TextUtils_isEmpty(last_day)) {
                window_closed.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
        }

        // Shows the starting balance, which is the full cap minus any amounts the rows were loaded
        // with.
        amtChanged();

        hasFLEXI_PAYView = true;

    }

    private void enableOrDisable(SwitchCompat switchCompat, boolean isOrNot) {
        switchCompat.setEnabled(isOrNot);
    }

    private void checkedOrUnchecked(SwitchCompat switchCompat, boolean checkedORunchecked) {
        switchCompat.setChecked(checkedORunchecked);
    }

    private void setVPF_LIMIT(String vpf_limit) {

        vpf_max_limit.setText(getString(R.string.of_basic_limit_) + vpf_limit + SPACE + getString(R.string.of_Basic));
    }

    private void setEMP_VPF_LIMIT(String EMP_vpf_limit) {
        vpf_ed.setText(EMP_vpf_limit);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int i) {
        loadData();
    }

    private void submitData() {
        JSONObject ob = new JSONObject();
        try {
            if (hasPFView) {
                boolean opt_out = pf.isChecked();
                boolean vpf_contri = vpf.isChecked();
                String vpf_limit = vpf_ed.getText().toString();
                String sub_vpf_limit = vpf_limit;
                // An empty entry is compared as 0, but the original empty string is what gets sent
                // as emp_vpf_max_limit.
                if (vpf_limit.equals(""))
                    sub_vpf_limit = 0 + "";
                float subVpfLimit = Float.parseFloat(sub_vpf_limit);

                // For example, with a maximum of 12 an entry of 15 shows a toast naming the 12.0
                // limit and nothing is sent.
                if (subVpfLimit > maxVpfLimit) {
                    String error_msg = getString(R.string.your_vpf_lce) + maxVpfLimit;
                    Constants.Toast(context, error_msg);
                    return;
                }


                ob.put("enable_pf_contribution", true);
                ob.put("emp_allow_pf_opt_out", opt_out);
                ob.put("emp_vpf_contribution", vpf_contri);
                ob.put("emp_vpf_max_limit", vpf_limit);
            } else {
                ob.put("enable_pf_contribution", false);
            }
            if (hasESIView) {
                boolean esi_continue = esi.isChecked();
                ob.put("enable_esi_contribution", true);
                ob.put("emp_allow_esi_to_continue", esi_continue);
            } else {
                ob.put("enable_esi_contribution", false);
            }
            if (hasFLEXI_PAYView) {
                ob.put("is_flexi_pay", true);
                JSONArray array = getJSONForFlexiPay();
                // A null array means a row could not build its JSON, so the whole submission stops
                // with no request sent.
                if (array == null) return;

                ob.put("flexi_pay", array);
            } else {
                ob.put("is_flexi_pay", false);
            }
            post_data(ob);
        } catch (JSONException e) {
            Constants.Toast(context, getString(R.string.unable_to_pdfs));
        }

    }

    public void post_data(JSONObject object) {
        // Sends the body as a PUT; the fixed path suffix is part of the endpoint constant's use
        // here.
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.PUT, APIConstants.ACT_COMP_BENEFITS_POST + "/4",
                object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());

                        try {
                            // A status of "error" shows the server message as an error; any other
                            // status is shown as a success; a missing field falls through to the
                            // parse-error message.
                            if (response.getString("status").equals("error")) {
                                Constants.showError(context, response.getString("message"));
                            } else {
                                Constants.showSuccess(context, "Success : " + response.getString("message"));
                            }
                        } catch (Exception e) {
                            Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.Toast(context, (VolleyErrorMessages.getErrorMessage(error, context)));
            }
        }, this
        );
        // Gives the request a 20-second timeout and no retries, so a slow PUT is not sent twice.
        customJsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag names this request in the application queue, so it can be found or cancelled
        // there.
        CalnonexApplication.getInstance().addToRequestQueue(customJsonRequest, "posting_provisions");
    }

    public void animate(View v) {
        v.setTranslationY(50);
        v.setAlpha(0);
        v.animate()
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(500)
                .translationYBy(-50)
                .alpha(1f);
    }

    @Override
    public void amtChanged() {
        // Unparsable and empty entries add nothing; for example, a cap of 50000 with rows "20000",
        // "abc" and "" shows a balance of 30,000.
        double tot = 0;
        for (int i = 0; i < list.size(); i++) {
            String text = list.get(i).getAmount();
            if (!Constants.TextUtils_isEmpty(text)) {
                try {
                    tot += Double.parseDouble(text);
                } catch (NumberFormatException ex) {

                }
            }
        }
        // The balance can go negative on screen; only validation blocks submitting in that case.
        double balance = max_amt_avail - tot;
        String flexi_avail_amt = getString(R.string.total_amount_available) + SPACE + getResources().getString(R.string.currency_symbol) + " " + d.format(balance);
        flexi_pay_total.setText(flexi_avail_amt);
    }

    private JSONArray getJSONForFlexiPay() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = list.get(i).getJSON();
            // One row without JSON cancels the whole array, which submitData treats as a reason to
            // abort.
            if (object == null)
                return null;

            try {
                // Rows with zero, negative or missing amounts are left out of the payload.
                if (object.getInt("amount") > 0)
                    array.put(object);
            } catch (Exception ex) {

            }
        }
        return array;
    }

    /**
     * tot sums every parsable entry, including decimals such as "100.5". Decimal entries also
     * count toward components_has_amount and are checked by validate().
     */
    public boolean validation() {
        double tot = 0;
        int components_has_amount = 0;
        for (int i = 0; i < list.size(); i++) {
            String text = list.get(i).getAmount();
            if (!Constants.TextUtils_isEmpty(text)) {
                try {
                    double value = Double.parseDouble(text);
                    tot = value + tot;
                } catch (NumberFormatException ex) {

                }
                // Only positive amounts run the row's own validate() and count toward the
                // mandatory minimum; a failing row stops validation at once.
                try {
                    double amt = Double.parseDouble(text);
                    if (amt > 0) {
                        if (!list.get(i).validate()) return false;
                        components_has_amount++;
                    }
                } catch (NumberFormatException ex) {

                }
            }
        }
        double balance = max_amt_avail - tot;
        // For example, a cap of 10000 with entries 6000 and 5000 leaves -1000 and shows the
        // over-budget error.
        if (balance < 0) {
            Constants.showError(context, getString(R.string.you_have_emba));
            return false;
        }
        // For example, with 2 mandatory and amounts "500", "0" and "", only one row counts, so the
        // message asks for 2.
        if (mandatory_components > 0 && components_has_amount < mandatory_components) {
            Constants.showError(context, String.format(getResources().getString(R.string.flexi_components_field_validation_message), mandatory_components));
            return false;
        }
        return true;
    }


}
