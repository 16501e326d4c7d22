/*
 * Fills the advances list. Each row's AdvancesRequestDetails sets the card's amounts, comment
 * icon, status view, payment label and reconcile button, and wires the reconcile button and row
 * menu to that item. Viewing and deleting go back to the host through the constructor's
 * ClickListener with the item's id and position. Reconcile and edit start their activities
 * directly from the adapter's context.
 */
package calnonex.android.travel_amp_expenses.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.status.Status;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_claim.Odometer;
import calnonex.android.travel_amp_expenses.activites.OdometerActivity;
import calnonex.android.travel_amp_expenses.fragments.AdvanceAndReconcileActivity;
import calnonex.android.travel_amp_expenses.others.AdvancesRequestDetails;

/**
 * Binds each AdvancesRequestDetails into a card: category, raised date, credit (an advance), debit
 * (a request against an advance), balance, comment, status and payment state. A row click reports
 * R.id.main_layout; the menu offers details, edit and delete, which is reported as R.id.delete.
 */
public class Adapter_Advances extends BaseRecyclerAdapter<AdvancesRequestDetails> {
    /**
     * This is the only type getViewType returns, and onCreateViewHolder builds the card layout for
     * it.
     */
    public final int VIEW_TYPE_ITEM = 0;

    public Adapter_Advances(RecyclerView recyclerView, List<AdvancesRequestDetails> data, JSONObject CURRENCY_CODES, BaseRecyclerAdapter.LoadNewData onLoadMoreListener, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, onLoadMoreListener, false, click);
        // context comes from the list and is used for inflation, the popup menu and every activity
        // this adapter starts.
        context = recyclerView.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.adapt_card_advances_requests, parent, false), click);
        }
        // Any other view type is left to BaseRecyclerAdapter to build.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            final AdvancesRequestDetails details = data.get(position);
            // Holders are reused, so the id and position are reset on every bind to the row now
            // shown.
            userViewHolder._id = details.get_id();
            userViewHolder.position = position;
            userViewHolder.expense_category.setText(details.getExpense_category_name());
            userViewHolder.raised_date.setText(details.getRaised_on());
            // Credit and debit show the same total_amount under different rules: an advance shows
            // it as credit, a request carrying an advance_request_id shows it as debit, and each
            // shows a dash otherwise. For example, an advance of 500 reads credit 500, debit -,
            // and a claim of 200 against it reads credit -, debit 200.
            userViewHolder.credit.setText(details.isAdvance_request() ? String.valueOf(details.getTotal_amount()) : "-");
            userViewHolder.debit.setText(!Constants.TextUtils_isEmpty(details.getAdvance_request_id()) ? String.valueOf(details.getTotal_amount()) : "-");
            userViewHolder.balance.setText(String.valueOf(details.getBalance_amount()));
            // The comment is kept on the holder for the message icon's popup, and the icon is
            // hidden when there is no comment.
            userViewHolder.msg = details.getExpense_comment();
            userViewHolder.message.setVisibility(Constants.TextUtils_isEmpty(details.getExpense_comment()) ? View.GONE : View.VISIBLE);
            JSONArray status_array = details.getApprover_chain_status();
            // The approver chain is shown when it has entries. With a null or empty chain, the
            // card falls back to the plain status value.
            if (status_array != null && status_array.length() > 0) {
                userViewHolder.expenses_status.generateFormFromQuestion(status_array);
            } else {
                userViewHolder.expenses_status.generateFormFromQuestion(details.getStatus());
            }
            // Visibility is set in both branches because a recycled card may still show a label
            // left from its previous row.
            if (details.getValue() != null) {
                userViewHolder.payment_status.setVisibility(View.VISIBLE);
                userViewHolder.payment_status.setText(details.getValue());
                userViewHolder.payment_status.setTextColor(details.getColor());
            } else {
                userViewHolder.payment_status.setVisibility(View.GONE);
            }
            userViewHolder.reconcile.setVisibility(details.isReconcile() ? View.VISIBLE : View.GONE);
            // A new listener on each bind captures this row's details, so a reused button acts on
            // the row it now shows.
            userViewHolder.reconcile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As on the expense cards: a tracked trip is reconciled through its odometer,
                    // any other request through its reconcile form.
                    if (details.getDistance_method() == 1) {
                        // With distance_method 1, the Odometer screen opens in expense mode. Any
                        // value other than 1 and -1 opens OdometerActivity with no extras, and -1
                        // opens the reconcile form.
                        Intent intent = new Intent(context, Odometer.class);
                        intent.putExtra(Constants.IS_EXPENSES, true);
                        context.startActivity(intent);
                    } else if (details.getDistance_method() != -1) {
                        context.startActivity(new Intent(context, OdometerActivity.class));
                    } else {
                        Intent intent = new Intent(context, AdvanceAndReconcileActivity.class);
                        // The id goes both as EXTRA_PARAM and as obj_id, and isReconsile together
                        // with is_from_edit marks this as reconciling a stored request.
                        intent.putExtra(Constants.EXTRA_PARAM, details.get_id());
                        intent.putExtra("emp_id", details.getEmp_id());
                        intent.putExtra("exp_id", details.getExpense_type());
                        intent.putExtra("obj_id", details.get_id());
                        intent.putExtra("is_from_edit", true);
                        intent.putExtra("isReconsile", true);
                        context.startActivity(intent);
                    }
                }
            });
            userViewHolder.getMenuView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // details and position are the final values from this bind, so the popup acts
                    // on the row that was tapped.
                    showPopup(view, details, position);
                }
            });
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Items of popup_expense by position: 0 details, 1 edit (only while editable), 2 delete (only
     * while pending, status 1).
     */
    private void showPopup(View v, final AdvancesRequestDetails details, final int position) {
        PopupMenu popup = new PopupMenu(context, v);
        popup.getMenuInflater().inflate(R.menu.popup_expense, popup.getMenu());
        // Visibility is set here by index while clicks below are matched by id, so reordering
        // popup_expense would hide the wrong items.
        popup.getMenu().getItem(1).setVisible(details.isEditable());
        popup.getMenu().getItem(2).setVisible(details.getStatus() == 1);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.view_details) {
                    // Viewing details reuses the row-click code R.id.main_layout, so the host
                    // handles both the same way.
                    click.onClicked(R.id.main_layout, details.get_id(), null, position);
                } else if (itemId == R.id.edit) {
                    // Edit opens the same form with the same ids as reconcile, but without
                    // EXTRA_PARAM or isReconsile.
                    Intent intent = new Intent(context, AdvanceAndReconcileActivity.class);
                    intent.putExtra("emp_id", details.getEmp_id());
                    intent.putExtra("obj_id", details.get_id());
                    intent.putExtra("exp_id", details.getExpense_type());
                    intent.putExtra("is_from_edit", true);
                    context.startActivity(intent);
                } else if (itemId == R.id.delete) {
                    click.onClicked(R.id.delete, details.get_id(), null, position);
                } else {
                    // Returning false leaves unknown items unhandled.
                    return false;
                }
                return true;
            }
        });
        popup.show();
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView expense_category, raised_date, credit, debit, balance, payment_status;
        Status expenses_status;
        ImageView message;
        AppCompatButton reconcile;
        String msg;

        public UserViewHolder(View view, ClickListenerInterface.ClickListener click) {
            super(view, click);
            expense_category = view.findViewById(R.id.expense_category);
            raised_date = view.findViewById(R.id.raised_date);
            credit = view.findViewById(R.id.credit);
            debit = view.findViewById(R.id.debit);
            balance = view.findViewById(R.id.balance);
            payment_status = view.findViewById(R.id.payment_status);
            expenses_status = view.findViewById(R.id.expenses_status);
            message = view.findViewById(R.id.message);
            reconcile = view.findViewById(R.id.reconcile);
            // This listener is set once per holder. It reads msg at click time, so it always shows
            // the comment of the row last bound.
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.showPopupMsg(view, msg);
                }
            });
        }

        @Override
        public void handle(int pos, boolean flag) {
        }
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }
}
