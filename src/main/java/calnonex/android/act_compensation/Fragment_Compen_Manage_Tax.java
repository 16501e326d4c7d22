/*
 * Shows a tax-declaration screen in two chained loads. The first load feeds onDataLoaded: it fills
 * the year spinner once, then works out whether the investment-declaration and proof-submission
 * windows are open. Only after that does it start the details load, whose forms are drawn from
 * those two flags. Choosing a year in the spinner runs the whole chain again from the first load.
 * The two boolean fields are the state the two callbacks share, so the details must not be drawn
 * before the first callback has set them.
 */
package calnonex.android.act_compensation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.calnonex.lib.util.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_compensation.manage_tax.Compensation_ManageTaxDet_Data_loader;
import calnonex.android.act_compensation.manage_tax.Compensation_ManageTax_Data_loader;
import calnonex.android.act_compensation.manage_tax.Form_Data;
import calnonex.android.act_compensation.manage_tax.ManageTax;
import calnonex.android.act_compensation.sal_detail_comp.Class_Dates;
import calnonex.android.act_compensation.sal_detail_comp.SpinnerDatesAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;

public class Fragment_Compen_Manage_Tax extends AbstractFragBaseCustomJsonRequest implements
        Compensation_ManageTax_Data_loader.DataLoader, Compensation_ManageTaxDet_Data_loader.DataLoader, LoadingInterface.RetryLoadData,
        AdapterView.OnItemSelectedListener {


    View view;
    Spinner sel_year;
    ArrayList<Class_Dates> years;
    LoadingFrameLayoutHandler manage_tax_loader;
    LoadingLayoutHandler investments_details;
    LinearLayout mLayInstructions;

    /**
     * Set by onDataLoaded and read by onDataDetLoaded. Each is true only if the server allows it
     * and, for the current year, today falls inside its window.
     */
    boolean investment_declaration_enable = false, proof_submission_enable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View w = inflater.inflate(R.layout.act_comp_manage_tax, container, false);
        // In a right-to-left layout direction the inflated view is mirrored horizontally.
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            w.setRotationY(180.0f);
        }

        view = w;

        sel_year = view.findViewById(R.id.acc_year);
        investments_details = view.findViewById(R.id.investments_details);
        manage_tax_loader = view.findViewById(R.id.manage_tax);
        mLayInstructions = view.findViewById(R.id.lay_instructions);

        view.findViewById(R.id.investment_proof).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(APIConstants.ACT_INVESTMENT_PROOF));
                startActivity(webIntent);

            }
        });

        // A failed first load retries the whole chain, because the flags depend on it.
        manage_tax_loader.setReloadHandler(new LoadingInterface.RetryLoadData() {
            @Override
            public void retryLoadData(LoadingInterface.LoadingViewSetStatus l_state, int error_code) {

                loadData();
            }
        });

        sel_year.setOnItemSelectedListener(this);

        // A failed details load retries only the details, through retryLoadData, and keeps the
        // flags already worked out.
        investments_details.setReloadHandler(this);

        years = new ArrayList<>();

        loadData();

        setHasOptionsMenu(true);

        return w;
    }


    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Compensation ManageTax Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Compensation ManageTax Page");
        mTracker.set("&cd1", getCompanyName());

        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(getActivity(), "Activity Compensation ManageTax Page", null);
    }

    private void loadData() {
        Compensation_ManageTax_Data_loader.LoadData(manage_tax_loader, this, this);
    }

    private void loadDetailsData() {
        Compensation_ManageTaxDet_Data_loader.LoadData(investments_details, this, this);
    }


    @Override
    public void onDataLoaded(JSONObject response) {

        // The spinner is filled only on the first response, so later reloads keep the user's
        // choice. For example, year 2024 gives "2024-2025" with value 2024 and "2023-2024" with
        // value 2023.
        if (years.size() <= 0) {
            try {
                int year = response.getInt("year");
                String current_year = "" + year + "-" + (year + 1);
                String predecessor_year = "" + (year - 1) + "-" + year;
                years.clear();
                years.add(new Class_Dates(current_year, year));
                years.add(new Class_Dates(predecessor_year, year - 1));

                SpinnerDatesAdapter dadapter = new SpinnerDatesAdapter(getContext(), years);
                sel_year.setAdapter(dadapter);
            } catch (JSONException ignored) {
            }
        }

        try {
            // A missing or non-boolean key turns the feature off rather than failing the load.
            investment_declaration_enable = response.getBoolean("investment_declaration_enable");
        } catch (JSONException e) {
            investment_declaration_enable = false;
        }

        try {
            proof_submission_enable = response.getBoolean("proof_submission_enable");
        } catch (JSONException e) {
            proof_submission_enable = false;
        }

        Calendar calendar = Calendar.getInstance();

        int subYear = Integer.parseInt(sel_year.getSelectedItem().toString());

        // Windows are checked only when the selected year equals the current calendar year. Any
        // other year shows both windows as closed.
        if (subYear == calendar.get(Calendar.YEAR)) {
            ((TextView) view.findViewById(R.id.edit_win_dec_date)).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.edit_win_proof)).setVisibility(View.VISIBLE);

            mLayInstructions.setVisibility(View.VISIBLE);

            // Left at 0 when a date key is missing. A missing close date then fails the current_d
            // <= close test, and a missing open date passes the lower bound.
            long dec_open_d = 0, proof_open_d = 0, current_d = 0, dec_close_d = 0, proof_close_d = 0;

            try {
                String dec_open_date = Constants.madeCorrectionInDate(response.getString("investment_open_window_date"));
                ((TextView) view.findViewById(R.id.edit_win_dec_date)).setText(getString(R.string.edit_window_opens_on) + " " + dec_open_date);
                dec_open_d = Constants.StringToTimeInMillis(dec_open_date, Constants.D_M_YYYY);

            } catch (JSONException ignored) {
            }
            try {
                String proof_open_date = Constants.madeCorrectionInDate(response.getString("proof_submission_open_window_date"));
                ((TextView) view.findViewById(R.id.edit_win_proof)).setText(getString(R.string.edit_window_opens_on) + " " + proof_open_date);
                proof_open_d = Constants.StringToTimeInMillis(proof_open_date, Constants.D_M_YYYY);

            } catch (JSONException ignored) {
            }

            current_d = calendar.getTimeInMillis();

            try {
                String date_string = Constants.madeCorrectionInDate(response.getString("investment_close_window_date"));

                ((TextView) view.findViewById(R.id.invest_dec_dead)).setText(Constants.StringToDate(date_string, Constants.D_M_YYYY, Constants.D_M_YYYY));
                dec_close_d = Constants.StringToTimeInMillis(date_string, Constants.D_M_YYYY);

            } catch (JSONException ignored) {
            }
            try {
                String date_string = Constants.madeCorrectionInDate(response.getString("proof_submission_close_window_date"));
                ((TextView) view.findViewById(R.id.proof_sub_dead)).setText(date_string);

                proof_close_d = Constants.StringToTimeInMillis(date_string, Constants.D_M_YYYY);
            } catch (JSONException ignored) {
            }


            // These checks can only narrow a server-enabled flag, never turn it on. Both bounds
            // are inclusive, to the millisecond.
            if (investment_declaration_enable) {
                investment_declaration_enable = (current_d >= dec_open_d && current_d <= dec_close_d);
            }

            if (proof_submission_enable) {
                proof_submission_enable = (current_d >= proof_open_d && current_d <= proof_close_d);
            }

        } else {
            ((TextView) view.findViewById(R.id.invest_dec_dead)).setText(getResources().getString(R.string.closed));
            ((TextView) view.findViewById(R.id.proof_sub_dead)).setText(getResources().getString(R.string.closed));
            ((TextView) view.findViewById(R.id.edit_win_dec_date)).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.edit_win_proof)).setVisibility(View.GONE);
            mLayInstructions.setVisibility(View.GONE);
            investment_declaration_enable = false;
            proof_submission_enable = false;
        }

        // The flags are final at this point, so loading the details afterwards lets the forms see
        // the right enable state.
        manage_tax_loader.setStatus(LoadingInterface.STATUS.SUCCESS, null);

        animate(manage_tax_loader.getChildAt(0));

        loadDetailsData();
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus l_state, int error_code) {
        loadDetailsData();
    }

    /**
     * The view starts 50px low and fully transparent, then moves up by 50 and fades in over 500
     * ms, ending at its resting position.
     */
    public void animate(View v) {
        v.setTranslationY(50);
        v.setAlpha(0);
        v.animate().setInterpolator(new FastOutSlowInInterpolator()).setDuration(500)
                .translationYBy(-50)
                .alpha(1);
    }

    @Override
    public void onDataDetLoaded(JSONArray response) {

        ManageTax mPojo = new ManageTax(response);

        // Earlier forms are cleared first, so a reload or a year change does not stack duplicate
        // forms.
        investments_details.removeAllViews();

        int subYear = Integer.parseInt(sel_year.getSelectedItem().toString());

        // Builds a slash form of the year from the spinner value, for example 2024 becomes
        // "2024/2025", and passes it to each form.
        String selYear = String.format("%s/%s", subYear, subYear + 1);

        for (Form_Data form_data : mPojo.getForms()) {
            // Each form adds its own view to investments_details and uses the flags to decide what
            // can be edited.
            form_data.addFormView(investment_declaration_enable, proof_submission_enable, mPojo, investments_details, selYear);
        }

        investments_details.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any year selection, including one made by code, reloads the summary, which in turn
        // reloads the details.
        loadData();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
