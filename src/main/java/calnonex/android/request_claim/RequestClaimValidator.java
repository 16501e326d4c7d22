/*
 * Adds form validation to a claim-request activity whose form fields and the pack list come from
 * its base class. The validate method reads the bill fields and returns them with pack as
 * key-value pairs, or returns null when something is missing. onCreate gives four text fields a
 * watcher that shows that field's error while it is blank and clears it once text is entered.
 * Validation checks the date, then the four text fields, then the declaration, and stops at the
 * first failure.
 */
package calnonex.android.request_claim;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;

public class RequestClaimValidator extends Request_ClaimBaseCustomJsonRequest {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bill_no.addTextChangedListener(new MyTextWatcher(bill_no, bill_no_input, getString(R.string.bill_no_cbe)));
        bill_amt.addTextChangedListener(new MyTextWatcher(bill_amt, bill_amt_input, getString(R.string.bill_amount_cbe)));
        claim_amt.addTextChangedListener(new MyTextWatcher(claim_amt, claim_amt_input, getString(R.string.claim_amount_cbe)));
        bill_detail.addTextChangedListener(new MyTextWatcher(bill_detail, bill_detail_input, getString(R.string.please_type_bd)));

    }

    @Override
    ArrayList<Class_KEY_Value> validate() {
        ArrayList<Class_KEY_Value> mArrayList;
        String _bill_detail = bill_detail.getText().toString();
        String _claim_amount = claim_amt.getText().toString();
        String _bill_amount = bill_amt.getText().toString();
        String _bill_no = bill_no.getText().toString();
        String bill_date_ = bill_date.getDate();


        // A null date ends validation without any field error being set by this method.
        if (bill_date_ == null) return null;

        // Only the first empty field gets an error on each call. The order is bill number, bill
        // amount, claim amount, then bill detail; for example, with both amounts empty, only the
        // bill amount is flagged.
        if (Constants.TextUtils_isEmpty(_bill_no)) {
            setError(bill_no_input, getString(R.string.bill_no_cbe));
            return null;
        } else if (Constants.TextUtils_isEmpty(_bill_amount)) {
            setError(bill_amt_input, getString(R.string.bill_amount_cbe));
            return null;

        } else if (Constants.TextUtils_isEmpty(_claim_amount)) {
            setError(claim_amt_input, getString(R.string.claim_amount_cbe));
            return null;

        } else if (Constants.TextUtils_isEmpty(_bill_detail)) {
            setError(bill_detail_input, getString(R.string.please_type_bd));
            return null;

        }

        // Reached only when every text field is filled. An unchecked box shows a toast and scrolls
        // the form to its bottom.
        if (!declaration.isChecked()) {
            Constants.Toast(this, "Please Accept the Declaration");
            scroll_view.fullScroll(View.FOCUS_DOWN);
            return null;
        } else {
            mArrayList = new ArrayList<>();
            // The pack entries come first, then the form values in a fixed order.
            mArrayList.addAll(pack);
            // The cast assumes the spinner holds Strings; any other item type throws
            // ClassCastException.
            mArrayList.add(new Class_KEY_Value("expense_category", (String) spinner_expense_types.getSelectedItem()));
            mArrayList.add(new Class_KEY_Value("bill_detail", _bill_detail));
            mArrayList.add(new Class_KEY_Value("claim_amount", _claim_amount));
            mArrayList.add(new Class_KEY_Value("bill_amount", _bill_amount));
            mArrayList.add(new Class_KEY_Value("bill_no", _bill_no));
            mArrayList.add(new Class_KEY_Value("bill_date", bill_date_));

            // Always the string "true", because this branch runs only when the box is checked.
            mArrayList.add(new Class_KEY_Value("declare_status", "true"));
        }
        return mArrayList;
    }

    /**
     * Turns the error display on and moves focus to the field's input layout.
     */
    private void setError(TextInputLayout textInputLayout, String msg) {
        textInputLayout.setError(msg);
        textInputLayout.setErrorEnabled(true);
        requestFocus(textInputLayout);

    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Trims before checking, so text made only of spaces counts as blank. A valid field has its
     * error display turned off, which hides any message set by validate.
     */
    private boolean validateName(TextInputLayout textInputLayout, EditText editText, String err_msg) {
        if (editText.getText().toString().trim().isEmpty()) {
            textInputLayout.setError(err_msg);
            requestFocus(editText);
            return false;
        } else {
            textInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Re-checks its field after each edit; the two other callbacks do nothing.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText view;
        TextInputLayout textInputLayout;
        String err_msg_name;

        private MyTextWatcher(EditText view, TextInputLayout textInputLayout, String err_msg_name) {
            this.view = view;
            this.textInputLayout = textInputLayout;
            this.err_msg_name = err_msg_name;

        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            // The result is ignored; the call only updates the error shown on the field.
            validateName(textInputLayout, view, err_msg_name);

        }
    }
}
