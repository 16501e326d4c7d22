/*
 * Turns a payment record's JSON fields into a status label and colour for a TextView, plus a flag
 * telling the caller whether to offer reconciliation. The constructor reads each field with its
 * own fallback (0 or false when absent) and passes them all to setPaymentStatus, which applies the
 * first matching rule. setStatus then applies the stored text and colour. Rejection is checked
 * before payment method, so a rejected request shows as rejected whatever its payment state.
 */
package calnonex.android.travel_amp_expenses.status;

import android.content.Context;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public class CheckPaymentStatus {

    private String value;
    private int color;
    /**
     * isReconcile tells the caller to show the reconcile action. The shown code sets it true only
     * when reconciliation is on, payment status is 2 and no reconcile request exists yet.
     */
    private boolean isReconcile = false, isReminder = false;
    /**
     * Kept after construction because setPaymentStatus resolves strings and colours through it.
     */
    private Context context;

    public CheckPaymentStatus(JSONObject jsonObject, Context context) {
        this.context = context;
        int paymentMethod = 0;
        int paymentStatus = 0;
        boolean isReconciliation = false;
        boolean isReconcilationRequest = false;
        int reconcilationStatus = 0;
        int bookingStatus = 0;
        int status = 0;
        int groupRequestStatus = 0;
        boolean isAdvanceRequest = false;

        try {
            paymentMethod = jsonObject.getInt("payment_method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            paymentStatus = jsonObject.getInt("payment_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            isReconciliation = jsonObject.getBoolean("is_reconciliation");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            isReconcilationRequest = jsonObject.getBoolean("is_reconcile_request");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            reconcilationStatus = jsonObject.getInt("reconciliation_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            bookingStatus = jsonObject.getInt("booking_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            status = jsonObject.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            groupRequestStatus = jsonObject.getInt("group_request_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
         // Using has() with optBoolean means an absent or non-boolean value yields false without
         // an exception or stack trace.
         if(jsonObject.has("is_advance_request")) {
             isAdvanceRequest = jsonObject.optBoolean("is_advance_request");
         }

        setPaymentStatus(paymentMethod, paymentStatus, isReconciliation, reconcilationStatus, bookingStatus, status, groupRequestStatus,isReconcilationRequest,isAdvanceRequest);
    }

    /**
     * Public, so it can be called again. Fields not assigned by the chosen branch keep their
     * earlier values. If no branch matches, for example paymentMethod 0 from a missing key, value
     * and color are unchanged.
     */
    public void setPaymentStatus(int paymentMethod, int paymentStatus, boolean isReconciliation, int reconciliationStatus, int bookingStatus, int status, int groupRequestStatus, boolean isReconcilationRequest, boolean isAdvanceRequest) {
        // Statuses 9 and 11 are the rejection codes, and group_request_status 11 picks a separate
        // rejected label; the early return skips all payment rules.
        if (status == 9 || status == 11) {
            if (groupRequestStatus == 11) {
                value = context.getString(R.string.rejected_bge);
            } else {
                value = context.getString(R.string.rejected);
            }
            color = context.getResources().getColor(R.color.graph_red_color_pressed);
            return;
        }

        // Method 1 branches are ordered: advance-pending wins over the reconciliation states, and
        // the !isAdvanceRequest guards keep advance requests out of the settlement labels. For
        // example, payment_status 1, no advance, is_reconciliation true and reconciliation_status
        // 1 gives reconcile settlement pending in orange.
        if (paymentMethod == 1) {
            if (paymentStatus == 1 && isAdvanceRequest) {
                value = context.getString(R.string.advance_payment_pending);
                color = context.getResources().getColor(R.color.graph_orange_color);
            } else if (paymentStatus == 1 && reconciliationStatus == 1 && isReconciliation && !isAdvanceRequest) {
                value = context.getResources().getString(R.string.reconcile_settlement_pending);
                color = context.getResources().getColor(R.color.graph_orange_color);
            } else if(isReconcilationRequest && reconciliationStatus == 2 && !isAdvanceRequest) {
                value = context.getResources().getString(R.string.settlement_done);
                color = context.getResources().getColor(R.color.graph_green_color);
                isReconcile = false;
            } else if (isReconciliation && paymentStatus == 2) {
                // Because of the settlement-done branch above, this reconciled-and-closed case is
                // reached only for advance requests.
                if (isReconcilationRequest && reconciliationStatus == 2) {
                                    value = context.getString(R.string.reconciled_and_closed);
                                    color = context.getResources().getColor(R.color.graph_green_color);
                                    isReconcile = false;
                                    isReminder = false;
                } else if (isReconcilationRequest && reconciliationStatus == 1) {
                                    value = context.getResources().getString(R.string.reconcile_settlement_pending);
                                    color = context.getResources().getColor(R.color.button_color);
                                    isReconcile = false;                // hide reconcile btn
                } else if (!isReconcilationRequest) {
                            color = context.getResources().getColor(R.color.button_color);
                            isReconcile = true;
                }
            } else if (!isReconciliation && paymentStatus == 2) {
                value = context.getString(R.string.advanced_paid_closed);
                color = context.getResources().getColor(R.color.graph_green_color);
            }
        } else if (paymentMethod == 2) {
            // Method 2 labels depend only on paymentStatus; any value other than 1 or 2 sets
            // nothing.
            if (paymentStatus == 1) {
                value = context.getString(R.string.payment_pending);
                color = context.getResources().getColor(R.color.graph_orange_color);
            } else if (paymentStatus == 2) {
                value = context.getString(R.string.paid_closed);
                color = context.getResources().getColor(R.color.graph_green_color);
            }
        } else if (paymentMethod == 3) {
            // Method 3 depends on bookingStatus; any value other than 1 or 2, including 0 from a
            // missing key, shows rejected by travel planner.
            if (bookingStatus == 1) {
                value = context.getString(R.string.pending_on_travel_planner);
                color = context.getResources().getColor(R.color.graph_orange_color);
            } else if (bookingStatus == 2) {
                value = context.getString(R.string.booked_by_travel_planer);
                color = context.getResources().getColor(R.color.graph_green_color);
            } else {
                value = context.getString(R.string.rejected_by_travel_planner);
                color = context.getResources().getColor(R.color.graph_red_color_pressed);
            }
        }
    }

    public boolean isReconcile() {
        return isReconcile;
    }

    public boolean isReminder() {
        return isReminder;
    }

    /**
     * color holds a resolved colour int, not a resource id, so it goes straight to setTextColor.
     */
    public void setStatus(TextView textView) {
        textView.setText(value);
        textView.setTextColor(color);
    }
}
