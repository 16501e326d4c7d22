/*
 * Builds one expense entry as a compound view. The constructor that takes a JSONObject and a
 * serial number inflates layout_expense_request, fills its fields from the expense and appends it
 * to this LinearLayout. Each attachment becomes a clickable numbered row whose tag holds the
 * expense id, the attachment id and the extension. onClick hands that tag to download, which
 * builds the attachment URL with the access token and opens DocumentsViewer. The menu button calls
 * the static showPopup, which shows or hides items by the expense status and opens
 * ExpenseDetailsActivity for the details action.
 */
package calnonex.android.travel_amp_expenses.customViews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.status.Status;
import calnonex.android.travel_amp_expenses.fragments.ExpenseDetailsActivity;
import calnonex.android.webView.DocumentsViewer;

public class CustomExpenseView extends LinearLayout implements View.OnClickListener {

    /**
     * Set only by the expense constructor; download uses it to start DocumentsViewer.
     */
    Context context;

    private View mLayoutExpenseRequestView;
    private TextView mSrNoLayoutExpenseRequestView;
    private TextView mBillNoLayoutExpenseRequestView;
    private TextView mMerchantLayoutExpenseRequestView;
    private TextView mBillDateLayoutExpenseRequestView;
    private TextView mFromLayoutExpenseRequestView;
    private TextView mToLayoutExpenseRequestView;
    private TextView mAmountLayoutExpenseRequestView;
    private TextView mTaxAmountLayoutExpenseRequestView;
    private TextView mTotalAmountLayoutExpenseRequestView;
    private TextView mBillableLayoutExpenseRequestView;
    AdaptersMenuView mPopMenu;
    Status mStatus;
    LinearLayout mReceipts;

    /**
     * This is the only constructor that builds content. The two AttributeSet constructors do not
     * call initView, so a view created from XML stays empty and its context field stays unset.
     */
    public CustomExpenseView(Context context, JSONObject expense, int srNo) {
        super(context);
        this.context = context;
        initView(context, expense, srNo);
    }

    public CustomExpenseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomExpenseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(final Context context, final JSONObject expense, int srNo) {
        // The layout is inflated with a null root, so it is not attached yet and gets no layout
        // params from XML. That is why params are set explicitly, and addView at the end attaches
        // it only after every field is filled.
        mLayoutExpenseRequestView = inflate(context, R.layout.layout_expense_request, null);
        mSrNoLayoutExpenseRequestView = (TextView) mLayoutExpenseRequestView.findViewById(R.id.sr_no);
        mBillNoLayoutExpenseRequestView = (TextView) mLayoutExpenseRequestView.findViewById(R.id.bill_no);
        mMerchantLayoutExpenseRequestView = (TextView) mLayoutExpenseRequestView.findViewById(R.id.merchant);
        mBillDateLayoutExpenseRequestView = (TextView) mLayoutExpenseRequestView.findViewById(R.id.bill_date);
        mFromLayoutExpenseRequestView = (TextView) mLayoutExpenseRequestView.findViewById(R.id.from);
        mToLayoutExpenseRequestView = (TextView) mLayoutExpenseRequestView.findViewById(R.id.to);
        mAmountLayoutExpenseRequestView = (TextView) mLayoutExpenseRequestView.findViewById(R.id.amount);
        mTaxAmountLayoutExpenseRequestView = (TextView) mLayoutExpenseRequestView.findViewById(R.id.tax_amount);
        mTotalAmountLayoutExpenseRequestView = (TextView) mLayoutExpenseRequestView.findViewById(R.id.total_amount);
        mBillableLayoutExpenseRequestView = (TextView) mLayoutExpenseRequestView.findViewById(R.id.billable);
        mPopMenu = (AdaptersMenuView) mLayoutExpenseRequestView.findViewById(R.id.pop_menu);
        // The listener captures this row's expense object, so the popup acts on the entry it was
        // opened from.
        mPopMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v, expense);
            }
        });
        mStatus = (Status) mLayoutExpenseRequestView.findViewById(R.id.status);
        mReceipts = (LinearLayout) mLayoutExpenseRequestView.findViewById(R.id.receipts);
        mLayoutExpenseRequestView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // srNo is shown exactly as passed, so the caller decides the numbering.
        mSrNoLayoutExpenseRequestView.setText(String.valueOf(srNo));
        try {
            mBillNoLayoutExpenseRequestView.setText(expense.getString("bill_no"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            mMerchantLayoutExpenseRequestView.setText(expense.getString("merchant_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            mBillDateLayoutExpenseRequestView.setText(expense.getString("bill_date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Dates are shown only when both keys exist. Both are read as long timestamps and
        // formatted with DD_MM_YYYY. If either getLong fails, both fields show N/A, so a lone date
        // is never displayed.
        if (expense.has("from_date") && expense.has("to_date")) {
            try {
                mFromLayoutExpenseRequestView.setText(Constants.timeStampToDate(expense.getLong("from_date"), Constants.DD_MM_YYYY));
                mToLayoutExpenseRequestView.setText(Constants.timeStampToDate(expense.getLong("to_date"), Constants.DD_MM_YYYY));
            } catch (JSONException e) {
                mFromLayoutExpenseRequestView.setText(context.getString(R.string.na));
                mToLayoutExpenseRequestView.setText(context.getString(R.string.na));
            }
        } else {
            mFromLayoutExpenseRequestView.setText(context.getString(R.string.na));
            mToLayoutExpenseRequestView.setText(context.getString(R.string.na));
        }
        try {
            // A missing or non-numeric amount_without_tax shows N/A. By contrast, a failure on
            // tax_amount or total_amount below leaves the layout's own text.
            mAmountLayoutExpenseRequestView.setText(String.valueOf(expense.getDouble("amount_without_tax")));
        } catch (JSONException e) {
            e.printStackTrace();
            mAmountLayoutExpenseRequestView.setText(context.getString(R.string.na));
        }
        try {
            mTaxAmountLayoutExpenseRequestView.setText(String.valueOf(expense.getDouble("tax_amount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            mTotalAmountLayoutExpenseRequestView.setText(String.valueOf(expense.getDouble("total_amount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // If expense_attachment is missing or not an array, the exception skips this whole
            // block, and no receipt row is added, not even the N/A row.
            if (expense.getJSONArray("expense_attachment").length() > 0) {
                for (int i = 0; i < expense.getJSONArray("expense_attachment").length(); i++) {
                    JSONObject expenseAttachments = expense.getJSONArray("expense_attachment").getJSONObject(i);
                    TextView textView = new TextView(context);
                    // Rows are numbered from 1, so the first attachment reads "1. name".
                    textView.setText(new StringBuilder().append(i + 1).append(". ").append(expenseAttachments.getString("attachment_name")).toString());
                    textView.setTextColor(Color.parseColor("#0C67A0"));
                    // mutate gives this row its own drawable state, so the colour filter does not
                    // spread to other users of ic_download.
                    Drawable draw = getResources().getDrawable(R.drawable.ic_download).getConstantState().newDrawable().mutate();
                    draw.setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.SRC_ATOP);
                    // setCompoundDrawables draws with the drawable's existing bounds, and a fresh
                    // drawable's bounds are empty, so a 48 by 48 box is set explicitly.
                    draw.setBounds(0, 0, 48, 48);
                    textView.setCompoundDrawables(null, null, draw, null);
                    // The tag reads "<expense _id>/<attachment $id>&ext=<extension>", for example
                    // "e1/a9&ext=pdf". A missing extension leaves "e1/a9&ext=".
                    textView.setTag(new StringBuilder().append(expense.getString("_id")).append("/").append(expenseAttachments.getJSONObject("_id").getString("$id")).append("&ext=").append(expenseAttachments.optString("attachment_ext","")).toString());
                    textView.setOnClickListener(this);
                    mReceipts.addView(textView);
                }
            } else {
                TextView textView = new TextView(context);
                textView.setText(context.getString(R.string.na));
                mReceipts.addView(textView);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (expense.getBoolean("expense_billable")) {
                mBillableLayoutExpenseRequestView.setText(context.getString(R.string.yes));
            } else {
                mBillableLayoutExpenseRequestView.setText(context.getString(R.string.no));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The integer status goes to the Status widget, which renders it.
            mStatus.generateFormFromQuestion(expense.getInt("status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addView(mLayoutExpenseRequestView);
    }

    @Override
    public void onClick(View view) {
        // This listener is registered only on attachment rows, and initView always tags those
        // rows, so getTag is set here.
        download(APIConstants.EXPENSES_ATTACHMENT_URL, view.getTag().toString());
    }

    private void download(String url, String fileName) {
        // Tracing "e1/a9&ext=pdf": the split gives txFileName "e1/a9" and ext "pdf". For
        // "e1/a9&ext=", ext becomes an empty string.
        String txFileName = fileName.split("&")[0];
        String ext = fileName.split("&").length > 1 ? fileName.split("&")[1].replace("ext=","") : "";
        // The path is appended to the base URL, then the auth token minus its first seven
        // characters is added as the access_token query parameter.
        url = url + txFileName + "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7);
        Intent intent = new Intent(context, DocumentsViewer.class);
        intent.putExtra(Constants.EXTRA_PARAM, url);
        intent.putExtra(Constants.EXTRA_PARAM_1, ext);
        context.startActivity(intent);
    }

    /**
     * This method is static because it needs only the anchor view and the expense, and it reaches
     * the context through the view.
     */
    public static void showPopup(final View v, final JSONObject expense) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_expense, popup.getMenu());
        // Popup menus hide item icons by default; on a MenuBuilder menu this call turns them on.
        if (popup.getMenu() instanceof MenuBuilder) {
            ((MenuBuilder) popup.getMenu()).setOptionalIconsVisible(true);
        }
        try {
            // The item at index 1 is visible only when status equals 1, and the item at index 2 is
            // always hidden. If status is missing, getInt throws before any setVisible call, so
            // both items keep their inflated visibility.
            if (expense.getInt("status") != 1) {
                popup.getMenu().getItem(1).setVisible(false);
            } else {
                popup.getMenu().getItem(1).setVisible(true);
            }
            popup.getMenu().getItem(2).setVisible(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.view_details) {
                    Intent intent = new Intent(v.getContext(), ExpenseDetailsActivity.class);
                    try {
                        intent.putExtra("emp_id", expense.getString("emp_id"));
                        intent.putExtra("obj_id", expense.getString("_id"));
                        intent.putExtra("exp_id", expense.getString("expense_type"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // obj_id is put again in its own try block. If emp_id is missing, the block
                    // above throws before reaching obj_id, and this repeat still passes it on.
                    try {
                        intent.putExtra("obj_id", expense.getString("_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    v.getContext().startActivity(intent);
                    return true;
                }
                // The delete item is reported as handled without any action here, and any other
                // item returns false.
                return itemId == R.id.delete;
            }
        });
        popup.show(); //showing popup menu
    }
}
