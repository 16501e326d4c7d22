/*
 * Binds a JSON array of travel-policy rules into RecyclerView rows, one row per array element,
 * using the layout_travel_policy_item layout. onCreateViewHolder inflates a row, and MyViewHolder
 * looks up its widgets once. onBindViewHolder then reads the element at the row's position and
 * fills the category, applicability, payment mode, budget, reconciliation and billable widgets.
 * Category names come from expenseIdToName, which searches the expenseCategories object passed to
 * the constructor. Planner entries are reshaped by getTravelPlaners before they go to the
 * Approvers_Layout. Each field is read in its own try block, so a missing key leaves only that
 * widget as it was while the rest of the row is still filled.
 */
package calnonex.android.travel_amp_expenses.adapters;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.approvers.Approvers_Layout;

public class TravelPolicyAdapter extends RecyclerView.Adapter<TravelPolicyAdapter.MyViewHolder> {
    /**
     * Holds the widgets of one inflated row, so each bind reuses these references instead of
     * calling findViewById again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mBudgetCurrency;
        TextView mBudgetLimit;
        ImageView mBillable;
        ImageView mIsBudgetLimit;
        TextView mDuring;
        TextView mPaymentMode;
        ImageView mReconcilation;
        Approvers_Layout mTravelPlaner;
        LinearLayout mTravelPlannerLayout;

        TextView mExpenseType;

        public MyViewHolder(View view) {
            super(view);

            mExpenseType = view.findViewById(R.id.expense_type);
            mDuring = view.findViewById(R.id.during);
            mPaymentMode = view.findViewById(R.id.payment_mode);
            mBudgetLimit = view.findViewById(R.id.budget_limit);
            mBudgetCurrency = view.findViewById(R.id.budget_currency);
            mIsBudgetLimit = view.findViewById(R.id.is_budget_limit);
            mReconcilation = view.findViewById(R.id.reconcilation);
            mBillable = view.findViewById(R.id.billable);
            mTravelPlaner = view.findViewById(R.id.travel_planer);
            mTravelPlannerLayout = view.findViewById(R.id.travel_planner_layout);
        }
    }

    /**
     * Rules backing the rows: getItemCount returns its length, and each adapter position indexes
     * it directly.
     */
    JSONArray array;
    /**
     * Lookup source for category names; expenseIdToName expects a "data" array of objects that
     * carry "_id" and "name".
     */
    JSONObject expenseCategories;

    public TravelPolicyAdapter(JSONArray array, JSONObject expenseCategories) {
        this.array = new JSONArray();
        this.array = array;
        this.expenseCategories = expenseCategories;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_travel_policy_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (position == 3) {
            Log.i("hg", "onBindViewHolder: ");
        }

        try {
            // The stored expense_category_id is shown as its category name; an id with no match
            // shows an empty string.
            holder.mExpenseType.setText(expenseIdToName(array.getJSONObject(position).getString("expense_category_id")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            holder.mDuring.setText(String.valueOf(array.getJSONObject(position).getInt("applicability")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Overwrites the raw applicability number set just above with the label from
            // Constants.ExpensesType, wrapped in parentheses, for example "(label)".
            holder.mDuring.setText("("+Constants
                    .ExpensesType(array.getJSONObject(position).getInt("applicability"),
                            holder.mDuring.getContext())+")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // payment_mode is stored as a string, so it is parsed to an int before the label
            // lookup.
            holder.mPaymentMode.setText(Constants.PaymentMode(Integer.parseInt(array.getJSONObject(position).getString("payment_mode")), holder.mPaymentMode.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // When payment_mode is the string "3", both budget fields show N/A, the planner
            // section is shown and filled, and reconciliation always gets the grey close icon. Any
            // other value hides the planner section and reads the budget and reconciliation values
            // from the element.
            if (array.getJSONObject(position).getString("payment_mode").equals("3")) {
                //Travel Planner
                holder.mBudgetLimit.setText(holder.mBudgetLimit.getContext().getString(R.string.na));
                holder.mBudgetCurrency.setText(holder.mBudgetCurrency.getContext().getString(R.string.na));
                holder.mTravelPlannerLayout.setVisibility(View.VISIBLE);
                try {
                    // The planner details array is regrouped by getTravelPlaners into the
                    // nested-list shape that generateApproversLayout takes.
                    holder.mTravelPlaner.generateApproversLayout(getTravelPlaners(array.getJSONObject(position).getJSONArray("travel_planner_details")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                holder.mReconcilation.setImageResource(R.drawable.ic_close_grey_600_24dp);
            } else {
                try {
                    // budget_amount is optional, and its absence shows N/A rather than leaving the
                    // field blank.
                    if (array.getJSONObject(position).has("budget_amount")) {
                        holder.mBudgetLimit.setText(array.getJSONObject(position).getString("budget_amount"));
                    } else {
                        holder.mBudgetLimit.setText(holder.mBudgetLimit.getContext().getString(R.string.na));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The key is read as "budget_curency", exactly as spelled here; if it is
                    // absent, the field shows N/A.
                    if (array.getJSONObject(position).has("budget_curency")){
                        holder.mBudgetCurrency.setText(array.getJSONObject(position).getString("budget_curency"));
                    } else {
                        holder.mBudgetCurrency.setText(holder.mBudgetCurrency.getContext().getString(R.string.na));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Visibility is set in both branches, so a recycled row that last showed the
                // planner section does not keep showing it.
                holder.mTravelPlannerLayout.setVisibility(View.GONE);
                try {
                    if (array.getJSONObject(position).getBoolean("reconciliation_required")) {
                        holder.mReconcilation.setImageResource(R.drawable.ic_check_white_24dp);
                        // getDrawable returns the icon that setImageResource has just set, so the
                        // tint must come after it.
                        holder.mReconcilation.getDrawable().setColorFilter(Color.parseColor("#009900"), PorterDuff.Mode.MULTIPLY);
                    } else {
                        holder.mReconcilation.setImageResource(R.drawable.ic_close_grey_600_24dp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // is_billable is read outside the payment-mode branch, so it is shown for every row
            // whatever the payment mode.
            if (array.getJSONObject(position).getBoolean("is_billable")) {
                holder.mBillable.setImageResource(R.drawable.ic_check_white_24dp);
                holder.mBillable.getDrawable().setColorFilter(Color.parseColor("#009900"), PorterDuff.Mode.MULTIPLY);
            } else {
                holder.mBillable.setImageResource(R.drawable.ic_close_grey_600_24dp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    /**
     * Wraps each planner object in its own one-element list. For example, [p0, p1] becomes [[p0],
     * [p1]]. An element that is not an object is skipped. An empty array returns null, not an
     * empty list.
     */
    private ArrayList<ArrayList<JSONObject>> getTravelPlaners(JSONArray array) {
        ArrayList<ArrayList<JSONObject>> dataObj = null;
        if (array.length() > 0) {
            dataObj = new ArrayList<ArrayList<JSONObject>>();
            for (int i = 0; i < array.length(); i++) {
                ArrayList<JSONObject> dataObj1 = new ArrayList<JSONObject>();
                try {
                    dataObj1.add(array.getJSONObject(i));
                    dataObj.add(dataObj1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            dataObj = null;
        }
        return dataObj;
    }

    /**
     * Scans the "data" array linearly and returns the "name" of the first entry whose "_id" equals
     * the given id. It returns an empty string when nothing matches or when "data" is missing.
     */
    public String expenseIdToName(String _id) {
        try {
            for (int i = 0; i < expenseCategories.getJSONArray("data").length(); i++) {
                if (expenseCategories.getJSONArray("data").getJSONObject(i).getString("_id").equals(_id)) {
                    return expenseCategories.getJSONArray("data").getJSONObject(i).getString("name");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
