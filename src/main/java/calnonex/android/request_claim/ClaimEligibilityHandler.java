/*
 * Builds one row view per entry of a JSON eligibility array and appends the rows to the given
 * LinearLayout, doing all the work inside the constructor. Each entry becomes an
 * EligibilityDetails holding display strings. A fresh ViewHolder is then inflated and bound, which
 * adds its view to the layout and copies those strings into its text fields. Rows take turns
 * between two background colours. An entry that fails to parse is skipped, and the rows after it
 * are still built.
 */
package calnonex.android.request_claim;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class ClaimEligibilityHandler {
    /**
     * Prefixed to every amount string in EligibilityDetails. It already ends with a space, so a
     * value "1200" is shown as the rupee sign, a space, then 1200.
     */
    public static final String DEFAULT_CURRENCY = "\u20B9 ";

    public ClaimEligibilityHandler(Context context, JSONArray eligibility_array, LinearLayout mElegibilityLayout) {
        // Clearing first means that building a new handler on the same layout replaces the old
        // rows rather than adding to them.
        mElegibilityLayout.removeAllViews();
        // rows alternate between the month background and white
        boolean check_month = true;
        for (int i = 0; i < eligibility_array.length(); i++) {
            try {
                JSONObject jsonObject = eligibility_array.getJSONObject(i);
                EligibilityDetails details = new EligibilityDetails(jsonObject);
                // Each entry gets its own inflated view. The holder is not kept anywhere; only its
                // view stays in the layout.
                onBindViewHolder(onCreateViewHolder(context), mElegibilityLayout, details, check_month, context);
                // The flag is flipped only after a successful bind. An entry that throws does not
                // change it, so the next good row still gets the opposite colour to the last good
                // row.
                check_month = !check_month;
            } catch (JSONException e) {
                // getJSONObject throws when the entry is not an object. The entry is logged and
                // skipped, and the loop goes on.
                e.printStackTrace();
            }

        }
    }

    public ViewHolder onCreateViewHolder(Context context) {
        // Inflated without a parent; onBindViewHolder attaches it to the layout.
        View view = View.inflate(context, R.layout.lay_claim_eligibility, null);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ViewHolder holder, LinearLayout mElegibilityLayout, EligibilityDetails details, boolean check_month, Context context) {
        mElegibilityLayout.addView(holder.view);
        holder.mMonth.setText(details.getMonth());
        // A true flag gives month_bgcolor and false gives white. The first good row therefore uses
        // the month colour.
        if (check_month)
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.month_bgcolor));

        else
            holder.view.setBackgroundColor(context.getResources().getColor(R.color.white));

        holder.mEligibility.setText(details.getEligibility());
        holder.mUnclaimed.setText(details.getUnclaimed());
        holder.mClaimed.setText(details.getClaimed());
        holder.mPending.setText(details.getPending());
        holder.mApproved.setText(details.getApproved());
        holder.mBalance.setText(details.getBalance());


    }

    public class ViewHolder {

        View view;
        TextView mEligibility, mUnclaimed, mClaimed, mPending, mApproved, mBalance, mMonth;

        ViewHolder(View v) {
            view = v;
            mEligibility = v.findViewById(R.id.eligibility);
            mUnclaimed = v.findViewById(R.id.unclaimed);
            mClaimed = v.findViewById(R.id.claimed);
            mPending = v.findViewById(R.id.pending);
            mApproved = v.findViewById(R.id.approved);
            mBalance = v.findViewById(R.id.balance);
            mMonth = v.findViewById(R.id.month);

        }
    }

    /**
     * Turns one JSON object into ready-to-show strings. A missing amount falls back to "0" and a
     * missing month_text to an empty string. For example, {"claimed":"500"} gives claimed "₹ 500"
     * and every other amount "₹ 0". It is an inner class, so creating one needs a handler
     * instance.
     */
    public class EligibilityDetails {
        String eligibility;
        String unclaimed;
        String claimed;


        String pending;
        String approved;
        String balance;

        String month;

        public EligibilityDetails(JSONObject jsonObject) {

            eligibility = DEFAULT_CURRENCY + jsonObject.optString("eligibility", "0");
            unclaimed = DEFAULT_CURRENCY + jsonObject.optString("unclaimed", "0");
            claimed = DEFAULT_CURRENCY + jsonObject.optString("claimed", "0");
            pending = DEFAULT_CURRENCY + jsonObject.optString("pending", "0");
            approved = DEFAULT_CURRENCY + jsonObject.optString("approved", "0");
            balance = DEFAULT_CURRENCY + jsonObject.optString("balance", "0");
            // The month text is the only value without the currency prefix.
            month = jsonObject.optString("month_text", "");

        }

        public String getEligibility() {
            return eligibility;
        }

        public String getUnclaimed() {
            return unclaimed;
        }

        public String getClaimed() {
            return claimed;
        }

        public String getPending() {
            return pending;
        }

        public String getApproved() {
            return approved;
        }

        public String getBalance() {
            return balance;
        }

        public String getMonth() {
            return month;
        }


    }
}
