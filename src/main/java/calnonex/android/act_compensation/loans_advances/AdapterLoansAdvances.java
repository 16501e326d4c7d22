/*
 * Binds SalaryAdvance items to cards inflated from adapt_card_loans_advances, with a single view
 * type. onBindViewHolder fills the amount, installments, description and disbursed date, shows the
 * status through CheckRequestStatus, and copies the status, _id and position onto the holder. The
 * holder reads those copies when it is tapped or when its popup menu opens. It reports a mode
 * number, not a view id, as the listener's first argument.
 */
package calnonex.android.act_compensation.loans_advances;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.travel_amp_expenses.status.CheckRequestStatus;

/**
 * One card per loan or advance request. A tap reports mode 1 (details); the row menu offers
 * details, and edit (2) and delete (3) while the request is pending (status 1).
 */
public class AdapterLoansAdvances extends BaseRecyclerAdapter<SalaryAdvance> {
    public final int VIEW_TYPE_ITEM = 0;

    /**
     * Passes false as the base adapter's fourth argument, and click receives both card taps and
     * menu choices.
     */
    public AdapterLoansAdvances(RecyclerView recyclerView, ArrayList<SalaryAdvance> items, BaseRecyclerAdapter.LoadNewData loadNewData, ClickListenerInterface.ClickListener click) {
        super(recyclerView, items, loadNewData, false, click);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_loans_advances, parent, false);
            return new UserViewHolder(view, click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            SalaryAdvance advance = data.get(position);
            UserViewHolder viewHolder = (UserViewHolder) holder;
            // The amount is shown as given after the currency symbol, with no number formatting.
            viewHolder.amount.setText(context.getString(R.string.currency_symbol) + " " + advance.getAmount());
            // An empty value shows the na text in each of these optional fields.
            viewHolder.installments.setText(Constants.TextUtils_isEmpty(advance.getInstallments()) ? context.getString(R.string.na) : advance.getInstallments());
            viewHolder.description.setText(Constants.TextUtils_isEmpty(advance.getDescription()) ? context.getString(R.string.na) : advance.getDescription());
            viewHolder.disbursed_date.setText(Constants.TextUtils_isEmpty(advance.getDisbursed_date()) ? context.getString(R.string.na) : advance.getDisbursed_date());
            // A new CheckRequestStatus is built on each bind to set the status view.
            new CheckRequestStatus(context).setRequestStatus(viewHolder.status, advance.getStatus());
            // Kept on the holder so the menu can choose which items to show when it opens.
            viewHolder.status_value = advance.getStatus();
            viewHolder._id = advance.get_id();
            viewHolder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView amount, installments, description, disbursed_date, status;
        int status_value;

        public UserViewHolder(View v, final ClickListenerInterface.ClickListener click) {
            super(v, click);
            amount = v.findViewById(R.id.amount);
            installments = v.findViewById(R.id.installments);
            description = v.findViewById(R.id.description);
            disbursed_date = v.findViewById(R.id.disbursed_date);
            status = v.findViewById(R.id.status);
            // The menu view comes from the base holder, and tapping it opens the popup instead of
            // the card's click.
            getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopup(view);
                }
            });
        }

        @Override
        public void onClick(View view) {
            // A tap anywhere else on the card asks for details, mode 1.
            click.onClicked(1, _id, this, position);
        }

        private void showPopup(View anchor) {
            PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
            popup.getMenuInflater().inflate(R.menu.popup_expense, popup.getMenu());
            // Edit and delete are visible only while the status is 1; the other items of
            // popup_expense keep their default visibility.
            popup.getMenu().findItem(R.id.edit).setVisible(status_value == 1);
            popup.getMenu().findItem(R.id.delete).setVisible(status_value == 1);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    // Maps the item to a mode: view_details gives 1, edit 2 and delete 3. Any
                    // other item gives 0 and is left unhandled by returning false.
                    int mode = id == R.id.view_details ? 1 : id == R.id.edit ? 2 : id == R.id.delete ? 3 : 0;
                    if (mode == 0)
                        return false;
                    // _id and position are read when the item is chosen, so they come from the
                    // holder's last bind.
                    click.onClicked(mode, _id, UserViewHolder.this, position);
                    return true;
                }
            });
            popup.show();
        }

        /**
         * The card has nothing to change on this callback.
         */
        @Override
        public void handle(int viewId, boolean isModify) {
        }
    }
}
