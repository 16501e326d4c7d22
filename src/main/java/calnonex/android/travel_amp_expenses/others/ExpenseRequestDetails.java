/*
 * Parses one expense request JSON into public fields, reading each key in its own try block. A
 * missing or mistyped key therefore leaves only that field at its Java default or an explicit
 * fallback, and parsing continues. After the fields are read, a status-specific comment is chosen
 * and status is mapped to a compact filterStatus index. The nested ExpenseSetting parses the
 * expense_request_setting object the same way and is never left null.
 */
package calnonex.android.travel_amp_expenses.others;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseRequestDetails {
    public int payment_method;

    /**
     * Stays -1 when travel_expense is absent or not an int.
     */
    public int travel_expense=-1;
    public boolean resubmit_request_raised;
    public int attachement_count;
    public int tickets_attachment_length;


    public int getFilterStatus() {
        return filterStatus;
    }

    /**
     * Remains 0 for any status outside 1, 3, 8, 9, 10 and 11.
     */
    public int filterStatus=0;
    public boolean is_deleted;
    public int distance_method;
    public long from_date;
    public long to_date;
    public String _id;
    public String total_amount;
    public int status;


    public String expense_type;
    public String expense_category_name;

    public String raised_on;
    public String claimed_amount_currency;

    public String emp_id;
    public String output_currency_code;
    public String resubmit_request_id;
    public String amount;
    public ExpenseSetting expense_request_setting;
    public String confirm_amount;
    public String claim_amount;
    public String policy_currency_code;
    public String output_total_amount;
    public String output_amount_currency;
    public JSONArray approver_chain_status;
    public String expense_unique_id;
    public String resubmit_request_unique_id;
    public boolean can_employee_resubmit_reject_request;
    public String expense_comment;
    public JSONObject object;

    public String status_comment="";

    public ExpenseRequestDetails(JSONObject expense) {
        this.object=expense;
        expense_unique_id=expense.optString("expense_unique_id");
        // These first three reads catch every Exception and log nothing, so a missing key just
        // leaves the field null.
        try {
            resubmit_request_id=expense.getString("resubmit_request_id");
        } catch (Exception e) {

        }
        try {
            this.amount=expense.getString("amount");
        }  catch (Exception e) {

        }
        try {
            this.output_currency_code=expense.getString("output_currency_code");
        }  catch (Exception e) {

        }
        try {
            can_employee_resubmit_reject_request=expense.getBoolean("can_employee_resubmit_reject_request");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.is_deleted=expense.getBoolean("is_deleted");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Falls back to -1 rather than the 0 that other int fields keep on failure.
        try {
            this.distance_method=expense.getInt("distance_method");
        } catch (JSONException e) {
            this.distance_method=-1;
        }
        try {
            this.approver_chain_status = expense.getJSONArray("approver_chain_status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.from_date=expense.getLong("from_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.to_date=expense.getLong("to_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.policy_currency_code=expense.getString("policy_currency_code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            this._id=expense.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.total_amount=expense.getString("total_amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.status=expense.getInt("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This depends on status having been read just above. Status 8 takes approver_comment and
        // status 9 takes reject_comment, where optString gives an empty string for a missing key.
        // Every other status keeps the initial empty comment.
        if(this.status==8){
            status_comment=expense.optString("approver_comment");
        }
        else if(this.status==9){
            status_comment=expense.optString("reject_comment");
        }
        try {
            this.emp_id=expense.getString("emp_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try  {
            this.expense_type=expense.getString("expense_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            travel_expense=expense.getInt("travel_expense");
        }catch (JSONException e){
            e.printStackTrace();
        }
        // A missing or non-int payment_method is set to 0 explicitly.
        try  {
            this.payment_method=expense.getInt("payment_method");
        } catch (JSONException e) {
            this.payment_method=0;
        }
        try  {
            this.resubmit_request_unique_id=expense.getString("resubmit_request_unique_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try  {
            this.expense_category_name=expense.getString("expense_category_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try  {
            this.raised_on=expense.getString("raised_on");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try  {
            this.claimed_amount_currency=expense.getString("claimed_amount_currency");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try  {
            this.output_amount_currency=expense.getString("output_amount_currency");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try  {
            this.expense_comment=expense.getString("expense_comment");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Without a setting object, an ExpenseSetting is built from an empty JSONObject, so
        // callers can dereference it safely. All its fields then keep their defaults, with
        // budget_amount at -1.
        try {
            this.expense_request_setting=new ExpenseSetting(expense.getJSONObject("expense_request_setting"));
        } catch (JSONException e) {
            this.expense_request_setting=new ExpenseSetting(new JSONObject());
        }
        try {
            this.claim_amount=expense.getString("claim_amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.output_total_amount=expense.getString("output_total_amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.confirm_amount=expense.getString("confirm_amount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.attachement_count=expense.getInt("attachement_count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Only the array's length is kept. A missing tickets_attachment leaves the count at 0.
            this.tickets_attachment_length=expense.getJSONArray("tickets_attachment").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This maps status to its filter index. For example, status 8 gives filterStatus 3, while
        // status 2 matches no case and stays 0.
        switch (status){
            case 1:
                filterStatus=1;
                break;
            case 3:
                filterStatus=2;
                break;
            case 8:
                filterStatus=3;
                break;
            case 9:
                filterStatus=4;
                break;
            case 10:
                filterStatus=5;
                break;
            case 11:
                filterStatus=6;
                break;
        }
    }

    /**
     * A non-static inner class, so it can be created only through an enclosing
     * ExpenseRequestDetails instance, as the constructor does.
     */
    public class ExpenseSetting{
        public int payment_mode;
        public double budget_min_amount;
        /**
         * Stays -1 when budget_amount is absent or not numeric, which sets an unknown budget apart
         * from a budget of 0.
         */
        public double budget_amount=-1;
        public boolean budget_limit;
        public boolean reconciliation_required;
        public boolean reconciliation_receipt_required;
        public String budget_curency;

        public ExpenseSetting(JSONObject expense_request_setting) {
            try {
                this.payment_mode=expense_request_setting.getInt("payment_mode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.budget_min_amount=expense_request_setting.getDouble("budget_min_amount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.budget_amount=expense_request_setting.getDouble("budget_amount");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.budget_limit=expense_request_setting.getBoolean("budget_limit");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.reconciliation_required=expense_request_setting.getBoolean("reconciliation_required");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.reconciliation_receipt_required=expense_request_setting.getBoolean("reconciliation_receipt_required");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                this.budget_curency=expense_request_setting.getString("budget_curency");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
