/*
 * Lists the installments of one repayment schedule, with one card per JSON object in the adapter's
 * data. Since there is a single view type, onCreateViewHolder inflates the installment card for
 * every row. onBindViewHolder then fills the card's five texts from the object, formatting the
 * money values through money. Any key the object lacks shows the "na" text instead. The base
 * adapter's binding runs after this one for every holder.
 */
package calnonex.android.act_compensation.loans_advances;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * The repayment schedule of a request: one row per installment with its due date, EMI,
 * principal, interest and the balance left after it. A missing value shows the "na" text.
 */
public class AdapterLoansAdvancesDetails extends BaseRecyclerAdapter<JSONObject> {
    public final int VIEW_TYPE_ITEM = 0;

    public AdapterLoansAdvancesDetails(RecyclerView recyclerView, ArrayList<JSONObject> items, BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        super(recyclerView, items, loadNewData, false, click);
    }

    /**
     * Every row is an installment card, so each position reports the same type.
     */
    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_loans_advances_details, parent, false);
            return new UserViewHolder(view, click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject installment = data.get(position);
            UserViewHolder viewHolder = (UserViewHolder) holder;
            // optString with a fallback gives the "na" text only when dueDate is absent; a present
            // date is shown exactly as the server sends it.
            viewHolder.due_date.setText(installment.optString("dueDate", context.getString(R.string.na)));
            viewHolder.amount.setText(money(installment, "amount"));
            viewHolder.principal.setText(money(installment, "principle"));
            viewHolder.interest.setText(money(installment, "interest"));
            viewHolder.outstanding_loan.setText(money(installment, "balance"));
            // Holders are reused for other rows, so the stored position is overwritten on every
            // bind.
            viewHolder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * A present key gives the currency symbol, a space and the raw value; for example, amount 5000
     * gives "<symbol> 5000". A missing key gives the "na" text with no symbol, and the value is
     * never rounded or reformatted.
     */
    private String money(JSONObject installment, String key) {
        return installment.has(key) ? context.getString(R.string.currency_symbol) + " " + installment.optString(key) : context.getString(R.string.na);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView due_date, amount, principal, interest, outstanding_loan;

        public UserViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            due_date = v.findViewById(R.id.due_date);
            amount = v.findViewById(R.id.amount);
            principal = v.findViewById(R.id.principal);
            interest = v.findViewById(R.id.interest);
            outstanding_loan = v.findViewById(R.id.outstanding_loan);
        }

        @Override
        public void handle(int viewId, boolean isModify) {
        }
    }
}
