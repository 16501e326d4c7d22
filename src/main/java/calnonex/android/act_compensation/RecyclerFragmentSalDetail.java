/*
 * Loads all salary revisions from ACT_COMP_SAL_DET in one page and shows them with
 * Adapter_Sal_Detail, which is given the short month names and this fragment's number format. The
 * shared list holds each revision's JSON as the server sent it. A tap on a row's CTC view comes
 * back through onClicked with the row's position, and that revision's ctc_breakup array is shown
 * in a dialog built in code. The dialog formats its amounts with the same DecimalFormat that is
 * handed to the adapter.
 */
package calnonex.android.act_compensation;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * The salary of each revision, newest as the server sends it: date, CTC and gross. Tapping the
 * CTC shows its breakup, a yearly and a per payroll cycle value for each component.
 */
public class RecyclerFragmentSalDetail extends AbstractRecyclerFragment<JSONObject> implements ClickListenerInterface.ClickListener {

    /**
     * The same list object the adapter displays, so click positions index straight into it.
     */
    ArrayList<JSONObject> list = new ArrayList<>();
    /**
     * DecimalFormat uses only the last group size of the pattern, three here, so 1234567.5 formats
     * as 1,234,567.5. It shows at most two decimals and drops trailing zeros.
     */
    DecimalFormat formatter = new DecimalFormat("##,##,##,##,###.##");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.act_compensation_detail, container, false);
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            v.setRotationY(180);
        }
        RecyclerView rvItems = v.findViewById(R.id.listview);
        // The simple_months_array resource is handed to the adapter along with the formatter.
        Adapter_Sal_Detail adapter = new Adapter_Sal_Detail(rvItems, getResources().getStringArray(R.array.simple_months_array), formatter, list, this, false, this);
        rvItems.setAdapter(adapter);
        setURLAndAdapter(new BaseParameters().withURL(APIConstants.ACT_COMP_SAL_DET).withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true).withShowReversed(false));
        return v;
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Every element of data becomes a row, unchanged.
        return response.getJSONArray("data");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject jsonObject) {
        return jsonObject;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list) {
    }

    @Override
    protected void notifyError() {
    }

    @Override
    public void onClicked(int viewID, String _id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
        if (viewID == R.id.ctc_sal) {
            // optJSONArray gives null when ctc_breakup is missing, and showBreakup then opens a
            // dialog with no rows.
            showBreakup(list.get(position).optJSONArray("ctc_breakup"));
        }
    }

    @Override
    public void onLongClicked(int viewID, String _id, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int position) {
    }

    /**
     * A component without a number shows the "na" text in that column.
     */
    private void showBreakup(JSONArray breakup) {
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        // The null check in the loop condition covers a missing array.
        for (int i = 0; breakup != null && i < breakup.length(); i++) {
            JSONObject component = breakup.optJSONObject(i);
            // Entries that are not objects are skipped instead of adding a blank row.
            if (component == null)
                continue;
            View row = View.inflate(getContext(), R.layout.adap_ctc_sal_det, null);
            ((TextView) row.findViewById(R.id.name)).setText(component.optString("name"));
            ((TextView) row.findViewById(R.id.value)).setText(amount(component, "value"));
            ((TextView) row.findViewById(R.id.per_payroll_cycle)).setText(amount(component, "per_payroll_cycle"));
            rows.addView(row);
        }
        // OK has no listener and only closes the dialog.
        new AlertDialog.Builder(getContext()).setTitle(getString(R.string.ctc_breakup)).setView(rows)
                .setPositiveButton(getString(R.string.ok), null).show();
    }

    private String amount(JSONObject component, String key) {
        try {
            // getDouble also accepts numbers sent as strings, so "1500" shows as the currency
            // symbol followed by 1,500. A missing or non-numeric value throws and falls back to
            // na.
            return getString(R.string.currency_symbol) + " " + formatter.format(component.getDouble(key));
        } catch (JSONException e) {
            return getString(R.string.na);
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Activity Compensation Salary Details");
        mTracker.setScreenName(getCompanyName() + " Screen: Activity Compensation Salary Details");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // setCurrentScreen needs the activity, so the second report is skipped while the fragment
        // is detached.
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Activity Compensation Salary Details", null);
    }
}
