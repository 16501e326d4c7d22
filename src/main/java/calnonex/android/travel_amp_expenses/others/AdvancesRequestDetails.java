/*
 * Wraps one request JSON object, reading each field with an optX default so absent keys never
 * throw. It then derives a display label and colour from the rejection, payment, reconciliation
 * and booking state. The constructor does this by calling checkPaymentStatus last, which needs the
 * Context and every input field already set. Getters expose the parsed values, the derived label
 * and colour, and the raw JSONObject.
 */
package calnonex.android.travel_amp_expenses.others;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.R;

public class AdvancesRequestDetails {
    int distance_method;
    String expense_comment;

    boolean is_reconcile_request;


    public AdvancesRequestDetails(JSONObject object, Context contex) {
        // The context must be stored before checkPaymentStatus runs at the end of the constructor,
        // because every branch there resolves strings or colours through it.
        this.context=contex;
        this.object = object;
        this.expense_category_name = object.optString("expense_category_name", "-");
        this.raised_on = object.optString("raised_on", "-");
        this.advance_request = object.optBoolean("is_advance_request",false);
        this.total_amount = object.optDouble("total_amount",0);
        this.advance_request_id = object.optString("advance_request_id","");
        this.emp_id = object.optString("emp_id","");
        this.expense_type = object.optString("expense_type","");
        this.balance_amount = object.optDouble("balance_amount",0);
        this.approver_chain = object.optJSONArray("approver_chain");
        // When present, main_request_status takes priority over status. For example,
        // {"main_request_status":3,"status":5} yields 3.
        if (object.has("main_request_status")) {
            this.status = object.optInt("main_request_status",0);
        } else {
            this.status = object.optInt("status",0);
        }
        // optString without a default yields an empty string for a missing key, so isEmpty below
        // does not meet null. A non-empty approver_comment replaces the reject_comment.
        status_comment = object.optString("reject_comment");
        this.approver_comment = object.optString("approver_comment");
        if (!approver_comment.isEmpty())
            status_comment = approver_comment;
        this.approver_chain = object.optJSONArray("approver_chain");
        this.approver_chain_status=object.optJSONArray("approver_chain_status");
        this.settlement_done = object.optBoolean("settlement_done",false);
        this._id = object.optString("_id","");
        // Status 16 is folded into 1 after the main_request_status choice and before the label is
        // derived. Both checkPaymentStatus and getStatus therefore see it as 1.
        if(status==16)
            status=1;
        this.payment_status=object.optInt("payment_status",0);
        this.is_reconciliation=object.optBoolean("is_reconciliation",false);
        this.is_reconcile_request=object.optBoolean("is_reconcile_request",false);
        this.editable=object.optBoolean("is_editable",false);
        this.reconciliation_status=object.optInt("reconciliation_status",0);
        this.group_request_status=object.optInt("group_request_status",0);
        // A distance_method of -1 marks an absent key.
        distance_method=object.optInt("distance_method",-1);
        expense_comment=object.optString("expense_comment","");
        // Both default to 0 when absent. No branch of checkPaymentStatus handles payment_method 0,
        // so value stays null and color stays 0 unless the status is 9 or 11.
        payment_method=object.optInt("payment_method");
        booking_status=object.optInt("booking_status");
        // This runs last so that every flag it tests has already been read from the JSON.
        checkPaymentStatus();
    }

    // Derives the status label and colour from the request, payment and booking state
    public void checkPaymentStatus() {
        // Statuses 9 and 11 override all payment branches. A group_request_status of 11 only picks
        // a different rejected text; the colour is red either way.
        if(status==9||status==11) {
            if (group_request_status == 11)
                value = context.getString(R.string.rejected_bge);
            else
                value = context.getString(R.string.rejected);
            color = context.getResources().getColor(R.color.graph_red_color_pressed);
        }
        else if(this.payment_method==1) {
            if (payment_status == 1 && advance_request) {
                value = context.getString(R.string.advance_payment_pending);
                color = context.getResources().getColor(R.color.graph_orange_color);
            } else if(payment_status==1&&reconciliation_status==1&&is_reconciliation&&!advance_request){
                value = context.getResources().getString(R.string.reconcile_settlement_pending);
                color = context.getResources().getColor(R.color.graph_orange_color);
            } else if(is_reconcile_request&&reconciliation_status == 2&&!advance_request) {
                value = context.getResources().getString(R.string.settlement_done);
                color = context.getResources().getColor(R.color.graph_green_color);
                isReconcile=false;
            }
            else if (is_reconciliation && payment_status == 2) {
                // This nested part is reached only for a reconciliation that is already paid
                // (payment_status 2). A reconcile_request with reconciliation_status 2 closes it,
                // and one with status 1 is pending.
                if (is_reconcile_request&&reconciliation_status==2) {
                    value = context.getString(R.string.reconciled_and_closed);
                    color = context.getResources().getColor(R.color.graph_green_color);
                    isReconcile=false;
                    isReminder=false;
                }
                else if(is_reconcile_request&&reconciliation_status==1){
                    value = context.getResources().getString(R.string.reconcile_settlement_pending);
                    color = context.getResources().getColor(R.color.button_color);
                    isReconcile=false;
                }
                else {
                    // Only a paid reconciliation with no reconcile request sets isReconcile true.
                    // This path changes the colour but not value, so value keeps whatever it held
                    // before, which is null on first construction.
                    if(!is_reconcile_request){
                        color = context.getResources().getColor(R.color.button_color);
                        isReconcile=true;
                    }
                }
            }
            else if (!is_reconciliation && payment_status == 2) {
                value = context.getString(R.string.advanced_paid_closed);
                color = context.getResources().getColor(R.color.graph_green_color);
            }

        } else if (payment_method==2) {
            // For payment_method 2, any payment_status other than 1 or 2 leaves the label unset.
            if(payment_status==1) {
                value = context.getString(R.string.payment_pending);
                color = context.getResources().getColor(R.color.graph_orange_color);
            }

            else if(payment_status==2){
                value = context.getString(R.string.paid_closed);
                color = context.getResources().getColor(R.color.graph_green_color);
            }
        } else if (payment_method==3) {
            // For payment_method 3, any booking_status other than 1 or 2, including the default 0,
            // is shown as rejected in red.
            if(booking_status==1){
                value = context.getString(R.string.pending_on_travel_planner);
                color = context.getResources().getColor(R.color.graph_orange_color);
            }
            else if(booking_status==2){
                value = context.getString(R.string.booked_by_travel_planer);
                color = context.getResources().getColor(R.color.graph_green_color);
            }
            else{
                value = context.getString(R.string.rejected_by_travel_planner);
                color = context.getResources().getColor(R.color.graph_red_color_pressed);
            }
        }

    }

    public String getExpense_category_name() {
        return this.expense_category_name;
    }
    public String getRaised_on() {
        return this.raised_on;
    }
    public boolean isAdvance_request() {
        return this.advance_request;
    }

    public boolean isSettlement_done() {
        return settlement_done;
    }

    public double getTotal_amount() {
        return this.total_amount;
    }
    public double getBalance_amount() {
        return this.balance_amount;
    }
    public String getAdvance_request_id() {
        return this.advance_request_id;
    }
    public int getStatus() {
        return this.status;
    }
    public int getApprover_status() {
        return this.approver_status;
    }
    public JSONArray getApprover_chain() {
        return this.approver_chain;
    }
    public JSONArray getApprover_chain_status() {
        return this.approver_chain_status;
    }
    public String getApprover_comment() {
        return this.approver_comment;
    }
    public String get_id() {
        return this._id;
    }

    /**
     * Returns the same JSONObject instance that was passed to the constructor.
     */
    public JSONObject getObject() {
        return object;
    }

    public String getEmp_id() {
        return emp_id;
    }

    public String getExpense_type() {
        return expense_type;
    }

    public boolean isReminder() {
        return isReminder;
    }

    /**
     * True only after the paid-reconciliation-without-request path in checkPaymentStatus.
     */
    public boolean isReconcile() {
        return isReconcile;
    }

    /**
     * Holds a resolved colour int, not a resource id. It is 0 when no branch of checkPaymentStatus
     * matched.
     */
    public int getColor() {
        return color;
    }

    public String getValue() {
        return value;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isIs_reconcile_request() {
        return is_reconcile_request;
    }

    public int getDistance_method() {
        return distance_method;
    }

    public String getExpense_comment() {
        return expense_comment;
    }

    String expense_category_name;
    String raised_on;
    boolean advance_request;
    double total_amount;
    String advance_request_id;
    double balance_amount;
    int status;
    int approver_status;
    JSONArray approver_chain;
    JSONArray approver_chain_status;
    String approver_comment;
    String _id;
    String emp_id;
    String expense_type;
    boolean settlement_done=false;
    JSONObject object;
    int payment_status;
    boolean is_reconciliation;
    boolean editable;
    int reconciliation_status;
    int group_request_status;

    public String getStatus_comment() {
        return status_comment;
    }

    /**
     * Starts empty and is overwritten in the constructor by reject_comment or a non-empty
     * approver_comment.
     */
    String status_comment="";

    private Context context;
    private boolean isReconcile=false;
    private boolean isReminder=false;
    private int payment_method=0;

    private int booking_status=0;

    private int color;
    private String value;
}
