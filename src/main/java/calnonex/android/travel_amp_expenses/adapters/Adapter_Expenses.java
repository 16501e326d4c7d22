/*
 * Fills a RecyclerView of expense-request cards, one per ExpenseRequestDetails in the base
 * adapter's data list. onCreateViewHolder inflates a UserViewHolder for VIEW_TYPE_ITEM, and
 * onBindViewHolder copies the row's ids, amounts, dates, receipt counts and status into its views.
 * Amounts get currency symbols looked up in the CURRENCY_CODES JSON. Taps either report the row's
 * id and position through the shared click listener or start an expense, reconcile or odometer
 * activity. The static showPopup builds the per-row options menu, choosing its items from the
 * row's status and resubmit flags, and showAleartDialog shows a status comment.
 */
package calnonex.android.travel_amp_expenses.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.status.Status;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.request_claim.Odometer;
import calnonex.android.travel_amp_expenses.activites.OdometerActivity;
import calnonex.android.travel_amp_expenses.fragments.ExpenseDetailsActivity;
import calnonex.android.travel_amp_expenses.fragments.NewExpenseAndReconcileActivity;
import calnonex.android.travel_amp_expenses.others.ExpenseRequestDetails;
import calnonex.android.travel_amp_expenses.status.CheckPaymentStatus;

public class Adapter_Expenses extends BaseRecyclerAdapter<ExpenseRequestDetails> {
    /**
     * The view type that getViewType returns for every position; onCreateViewHolder checks for it
     * to decide when to inflate an expense card.
     */
    public final int VIEW_TYPE_ITEM = 0;
    private Context context;
    /**
     * Keyed by currency code, with each entry read for its "symbol_native" string. A missing code
     * makes getJSONObject throw JSONException; that is caught, so the amount is shown without a
     * symbol.
     */
    private JSONObject CURRENCY_CODES;
    /**
     * Each color stays at Java's default of 0 until setColors is called.
     */
    int red_color, green_color, grey_color;

    public Adapter_Expenses(RecyclerView recyclerView, List<ExpenseRequestDetails> data, JSONObject CURRENCY_CODES, BaseRecyclerAdapter.LoadNewData onLoadMoreListener, ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, onLoadMoreListener, false, click);
        this.CURRENCY_CODES = CURRENCY_CODES;
        // The RecyclerView's context is used for inflating, reading string resources and starting
        // activities from row clicks.
        context = recyclerView.getContext();
    }

    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color = red_color;
        this.green_color = green_color;
        this.grey_color = grey_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type goes to the base adapter's own holder.
        if (viewType == VIEW_TYPE_ITEM) {
            return new UserViewHolder(LayoutInflater.from(context).inflate(R.layout.adapt_card_expenses_requests, parent, false), click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only expense cards are filled here; every holder, of either kind, still reaches
        // super.onBindViewHolder at the end.
        if (holder instanceof Adapter_Expenses.UserViewHolder) {
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            final ExpenseRequestDetails details = data.get(position);
            // The position is stored as a tag and read back in the click handler, which reports it
            // to the listener with R.id.main_layout, the row's _id and a null modifyOrCancel.
            userViewHolder.content_layout.setTag(position);
            final String n_a = context.getResources().getString(R.string.na);
            userViewHolder.content_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onClicked(R.id.main_layout, details._id, null, (Integer) view.getTag());
                }
            });
            userViewHolder.mExpenseId.setText(details.expense_unique_id);
            // The holder keeps the comment because the status-message icon's listener, set once in
            // the constructor, reads this field when tapped. Rebinding overwrites it, so a
            // recycled card shows the current row's comment.
            userViewHolder.status_comment = details.status_comment;
            if (!Constants.TextUtils_isEmpty(details.status_comment)) {
                userViewHolder.mStatusMessage.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.mStatusMessage.setVisibility(View.GONE);
            }
            // The null check runs before the emptiness check, so an absent resubmit id hides the
            // badge.
            if (details.resubmit_request_unique_id != null && !Constants.TextUtils_isEmpty(details.resubmit_request_unique_id)) {
                userViewHolder.mReSubmitted.setVisibility(View.VISIBLE);
            } else {
                userViewHolder.mReSubmitted.setVisibility(View.GONE);
            }
            userViewHolder.expense_type.setText(Constants.ExpensesType(details.travel_expense, context));
            if (!Constants.TextUtils_isEmpty(details.expense_category_name)) {
                userViewHolder.expense_category.setText(details.expense_category_name);
            } else {
                userViewHolder.expense_category.setText("");
            }
            String textFromCurrencyExpenses = "";
            String text = "";
            // Payment method 3 shows a single amount: the symbol for output_currency_code, a
            // space, then the amount. For example, symbol "$" and amount "250" give "$ 250". An
            // empty amount leaves the text empty, so the n_a string is shown. A failed symbol
            // lookup still leaves " 250".
            if (details.payment_method == 3) {
                if (!Constants.TextUtils_isEmpty(details.amount)) {
                    try {
                        textFromCurrencyExpenses += CURRENCY_CODES.getJSONObject(details.output_currency_code).getString("symbol_native");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    textFromCurrencyExpenses += " " + details.amount;
                }
                if (!Constants.TextUtils_isEmpty(textFromCurrencyExpenses)) {
                    userViewHolder.amount_in_out.setText(textFromCurrencyExpenses);
                } else {
                    userViewHolder.amount_in_out.setText(n_a);
                }
            } else {
                // Every other payment method shows "claimed = output". The claimed side's symbol
                // comes from output_amount_currency when budget_amount is -1, and from
                // claimed_amount_currency otherwise. For example, claim "10" with "$" and output
                // "830" with "₹" give "$10 = ₹830". An empty output amount appends the literal
                // "N/A" rather than the n_a resource.
                try {
                    if (details.expense_request_setting.budget_amount == -1)
                        text += CURRENCY_CODES.getJSONObject(details.output_amount_currency).getString("symbol_native");
                    else
                        text += CURRENCY_CODES.getJSONObject(details.claimed_amount_currency).getString("symbol_native");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                text += Constants.TextUtils_isEmpty(details.claim_amount) ? n_a : details.claim_amount;
                text += " = ";
                try {
                    text += !Constants.TextUtils_isEmpty(details.output_total_amount) ? CURRENCY_CODES.getJSONObject(details.output_amount_currency).getString("symbol_native") + details.output_total_amount : "N/A";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userViewHolder.amount_in_out.setText(text);
            }
            // The text is reset so the confirmed amount does not start with the claim text built
            // above.
            text = "";
            // A null or empty confirm_amount shows n_a. Otherwise the output_amount_currency
            // symbol is placed directly before the amount, or the amount is shown alone if the
            // symbol lookup fails.
            if(details.confirm_amount != null){
                if (!Constants.TextUtils_isEmpty(details.confirm_amount)) {
                    try {
                        text += CURRENCY_CODES.getJSONObject(details.output_amount_currency).getString("symbol_native");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    text += details.confirm_amount;
                }
                if (!Constants.TextUtils_isEmpty(text)) {
                    userViewHolder.mConfirmedAmount.setText(text);
                }
                else
                    userViewHolder.mConfirmedAmount.setText(n_a);

            }else{
                userViewHolder.mConfirmedAmount.setText(n_a);
            }

            long from_date = details.from_date;
            long to_date = details.to_date;
            // Equal timestamps mean a single-day expense, so one date is shown. Otherwise the text
            // reads "<from> to <to>", both dates in DD_MMM_YYYY1 format.
            if (from_date != to_date) {
                userViewHolder.mExpenseDuration.setText(
                        Constants.timeStampToDate(from_date, Constants.DD_MMM_YYYY1) + " to " + Constants.timeStampToDate(to_date, Constants.DD_MMM_YYYY1));
            } else {
                userViewHolder.mExpenseDuration.setText(Constants.timeStampToDate(from_date, Constants.DD_MMM_YYYY1));
            }
            // The larger of the two attachment counts is shown. For example, 2 attachments and 3
            // ticket attachments show "3". When both counts are 0 or less, the icon is hidden and
            // the count reads n_a.
            if(details.attachement_count > 0 || details.tickets_attachment_length > 0) {
                userViewHolder.mFileIcon.setVisibility(View.VISIBLE);
                userViewHolder.mNoOfReceipts.setText(String.valueOf(details.attachement_count >= details.tickets_attachment_length ? details.attachement_count : details.tickets_attachment_length));
            }
            else {
                userViewHolder.mFileIcon.setVisibility(View.GONE);
                userViewHolder.mNoOfReceipts.setText(n_a);
            }
            if(!Constants.TextUtils_isEmpty(details.raised_on)) {
                userViewHolder.raised_date.setText(details.raised_on);
            } else {
                userViewHolder.raised_date.setText(n_a);
            }
            // The status widget is built from the approver chain when that array has entries, and
            // from the numeric status when it is null or empty.
            JSONArray status_array = details.approver_chain_status;
            if (status_array != null && status_array.length() > 0) {
                userViewHolder.expenses_status.generateFormFromQuestion(status_array);
            } else {
                userViewHolder.expenses_status.generateFormFromQuestion(details.status);
            }
            // The menu view carries the row's status as its tag.
            userViewHolder.getMenuView().setTag(details.status);
            if (details.expense_comment != null && !Constants.TextUtils_isEmpty(details.expense_comment)) {
                userViewHolder.message.setVisibility(View.VISIBLE);
                // The message icon's listener shows this text as a popup when tapped.
                userViewHolder.msg = details.expense_comment;
            } else {
                userViewHolder.message.setVisibility(View.GONE);
            }
            // Deleted rows keep their menu view, but it is disabled.
            if (details.is_deleted){
                userViewHolder.getMenuView().setEnabled(false);
            }else
                userViewHolder.getMenuView().setEnabled(true);

            userViewHolder.reconcile.setTag(position);
            userViewHolder.reconcile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // The target depends on distance_method. At -1,
                        // NewExpenseAndReconcileActivity opens in edit and reconcile mode with
                        // this row's ids. At 1, Odometer opens with IS_EXPENSES true. Any other
                        // value opens OdometerActivity with no extras. Any exception while
                        // starting the activity is caught and printed.
                        if(details.distance_method != -1){
                            if(details.distance_method == 1){
                                Intent intent = new Intent(context, Odometer.class);
                                intent.putExtra(Constants.IS_EXPENSES, true);
                                context.startActivity(intent);
                            }else{
                                context.startActivity(new Intent(context, OdometerActivity.class));
                            }
                        }else{
                            Intent intent = new Intent(context, NewExpenseAndReconcileActivity.class);
                            intent.putExtra(Constants.EXTRA_PARAM, details._id);
                            intent.putExtra("emp_id", details.emp_id);
                            // The "exp_id" extra carries the row's expense_type, not an id field.
                            intent.putExtra("exp_id", details.expense_type);
                            intent.putExtra("obj_id", details._id);
                            intent.putExtra("is_from_edit", true);
                            intent.putExtra("isReconsile", true);
                            context.startActivity(intent);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // CheckPaymentStatus reads the row's raw JSON. When it reports reconcile, the
            // reconcile button replaces the payment-status label. Only in the other case is the
            // label's text set.
            CheckPaymentStatus checkPaymentStatus = new CheckPaymentStatus(details.object, context);
            if (checkPaymentStatus.isReconcile()) {
                userViewHolder.reconcile.setVisibility(View.VISIBLE);
                userViewHolder.payment_status.setVisibility(View.GONE);
            } else {
                userViewHolder.reconcile.setVisibility(View.GONE);
                userViewHolder.payment_status.setVisibility(View.VISIBLE);
                checkPaymentStatus.setStatus(userViewHolder.payment_status);
            }
            // The popup reads the holder's _id and position when tapped, not when bound. Those
            // fields are assigned at the end of this method, so they match the row currently bound
            // to the card.
            userViewHolder.more_vort.setTag(position);
            userViewHolder.more_vort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        showPopup(view, userViewHolder._id, click, null, userViewHolder.position, details, details.emp_id, details.expense_type);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // These fields are set last; the more_vort listener reads them when tapped.
            userViewHolder._id = details._id;
            userViewHolder.position = position;
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * The menu comes from R.menu.popup_expense, and items are addressed by index, so the code
     * depends on that resource's order. The item at index 1 is the one retitled edit or re_submit.
     * The delete action is not done here; it is passed to the click listener.
     */
    public static void showPopup(View v, final String _id, final ClickListenerInterface.ClickListener click, final ClickListenerInterface.HandleModifyOrCancel modifyOrCancel, final int position, final ExpenseRequestDetails details, final String emp_id, final String exp_id) {
        final Context context = v.getContext();
        PopupMenu popup = new PopupMenu(context, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_expense, popup.getMenu());
        // Optional icons can only be turned on through MenuBuilder, so the cast is attempted only
        // when the menu is that class.
        if (popup.getMenu() instanceof MenuBuilder) {
            MenuBuilder menuBuilder = (MenuBuilder) popup.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
        }
        // Status 1 shows items 1 and 2, with item 1 titled edit. Any other status hides both.
        if(details.status != 1){
            popup.getMenu().getItem(1).setVisible(false);
            popup.getMenu().getItem(2).setVisible(false);
        }else{
            popup.getMenu().getItem(1).setVisible(true);
            popup.getMenu().getItem(2).setVisible(true);
            popup.getMenu().getItem(1).setTitle(context.getString(R.string.edit));
        }
        // This runs after the status check, so it can bring item 1 back as re_submit even when the
        // status is not 1. Item 2 keeps the visibility set above.
        if(details.can_employee_resubmit_reject_request && !details.resubmit_request_raised){
            popup.getMenu().getItem(1).setVisible(true);
            popup.getMenu().getItem(1).setTitle(context.getString(R.string.re_submit));
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.view_details) {
                    Intent intent = new Intent(context, ExpenseDetailsActivity.class);
                    intent.putExtra("emp_id", emp_id);
                    intent.putExtra("obj_id", _id);
                    intent.putExtra("exp_id", exp_id);
                    context.startActivity(intent);
                    return true;
                }
                if (itemId == R.id.edit) {
                    Intent intent = new Intent(context, NewExpenseAndReconcileActivity.class);
                    intent.putExtra("emp_id", emp_id);
                    intent.putExtra("obj_id", _id);
                    intent.putExtra("exp_id", exp_id);
                    intent.putExtra("is_from_edit", true);
                    // The title tells edit from resubmit, since both share R.id.edit. The resubmit
                    // extra is a query string that repeats resubmit_request_unique_id under both
                    // parameter names.
                    if(item.getTitle().equals(context.getString(R.string.re_submit)))
                        intent.putExtra("resubmit_id", "?resubmit_request_id="+details.resubmit_request_unique_id+"&resubmit_request_unique_id="+details.resubmit_request_unique_id);
                    context.startActivity(intent);
                    return true;
                }
                if (itemId == R.id.delete) {
                    // Deletion is left to the listener, which gets the row id, the modifyOrCancel
                    // handler and the position.
                    click.onClicked(R.id.delete, _id, modifyOrCancel, position);
                    return true;
                }
                // Unhandled items return false, so the popup does not treat them as consumed.
                return false;
            }
        });
        popup.show();
    }

    /**
     * The dialog is titled with the comment string and can be cancelled or closed with its single
     * "got it" button. A null text simply shows a dialog with no message.
     */
    public static void showAleartDialog(View view, String text) {
        final Context context = view.getContext();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.comment));
        alertDialogBuilder.setMessage(text);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Looks up every card view once. The message and status icon listeners are wired here and read
     * the msg and status_comment fields at tap time, so binding only has to update those fields.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        public TextView expense_type, raised_date;

        public TextView expense_category;

        public TextView amount_in_out;

        Status expenses_status;
        ImageView message,mFileIcon,mStatusMessage;
        AdaptersMenuView more_vort;
        String msg;
        public TextView payment_status;
        AppCompatButton reconcile;
        TextView mNoOfReceipts,mExpenseDuration,mConfirmedAmount,mReSubmitted,mExpenseId;
        LinearLayout content_layout;
        String status_comment;
        public UserViewHolder(View view, ClickListenerInterface.ClickListener click) {
            super(view, click);
            expense_type = (TextView) view.findViewById(R.id.expense_type);
            expense_category = (TextView) view.findViewById(R.id.expense_category);
            amount_in_out = (TextView) view.findViewById(R.id.amount_in_out);
            raised_date = (TextView) view.findViewById(R.id.raised_date);
            expenses_status = (Status) view.findViewById(R.id.expenses_status);
            message = (ImageView) view.findViewById(R.id.message);
            more_vort = (AdaptersMenuView) view.findViewById(R.id.pop_menu);
            payment_status = (TextView) view.findViewById(R.id.payment_status);
            reconcile = (AppCompatButton) view.findViewById(R.id.reconcile);
            mFileIcon = view.findViewById(R.id.file_icon);
            mStatusMessage = view.findViewById(R.id.status_message);
            mNoOfReceipts = view.findViewById(R.id.no_of_receipts);
            content_layout = view.findViewById(R.id.content_layout);
            mExpenseDuration = view.findViewById(R.id.expense_duration);
            mConfirmedAmount = view.findViewById(R.id.confirmed_amount);
            mReSubmitted = view.findViewById(R.id.re_submitted);
            mExpenseId = view.findViewById(R.id.expense_id);
            // msg is set in onBindViewHolder only when the row has an expense comment. Otherwise
            // the icon is hidden.
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.showPopupMsg(view, msg);
                }
            });
            mStatusMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAleartDialog(view, status_comment);
                }
            });
        }

        /**
         * Left empty, so the base holder's handle callback does nothing for expense cards.
         */
        @Override
        public void handle(int pos, boolean flag) {
        }


    }

    /**
     * Every row is an expense card, so onCreateViewHolder always takes the card branch for
     * positions reported here.
     */
    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }


}
