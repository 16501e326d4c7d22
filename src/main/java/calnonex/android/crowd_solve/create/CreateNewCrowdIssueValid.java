/*
 * Extends the crowd-issue creation screen with checks on the issue name, using the inherited form
 * fields. When the screen is created, a watcher is attached to the name field so its error message
 * appears or clears after every edit. validate() checks the name once more. If the name is empty,
 * it shows the error and returns null. Otherwise it returns the form as key/value pairs.
 */
package calnonex.android.crowd_solve.create;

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

public class CreateNewCrowdIssueValid extends CreateNewCrowdIssue {

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        issue_name.addTextChangedListener(new MyTextWatcher(issue_name, issue_name_input, getString(R.string.issue_name_cannot_be_empty)));
    }

    @Override
    ArrayList<Class_KEY_Value> validate() {
        // The issue name is the only required field. Description, end date and reward are passed
        // on as typed, even when they are empty.
        if(Constants.TextUtils_isEmpty(issue_name.getText().toString()))
        {
            setError(issue_name_input, getString(R.string.issue_name_cannot_be_empty));
            return null;
        }

        // Each value is the field's raw text and is not trimmed, so surrounding spaces in a valid
        // name are kept.
        ArrayList<Class_KEY_Value> pais = new ArrayList<>();
        pais.add(new Class_KEY_Value("issue_name", issue_name.getText().toString()));
        pais.add(new Class_KEY_Value("description", description.getText().toString()));
        pais.add(new Class_KEY_Value("end_date", end_date.getText().toString()));
        pais.add(new Class_KEY_Value("reward", reward.getText().toString()));


        return pais;
    }

    /**
     * Sets the message, turns error display on, then moves focus to the layout so the user lands
     * on the faulty field.
     */
    private void setError(TextInputLayout txtInpL, String error_msg){
        txtInpL.setError(error_msg);
        txtInpL.setErrorEnabled(true);
        requestFocus(txtInpL);
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Because of trim(), a name of only spaces counts as empty here. On valid input, disabling the
     * error removes any message shown earlier.
     */
    private boolean validateName(TextInputLayout txtInpL, EditText text, String error_msg) {
        if (text.getText().toString().trim().isEmpty()) {
            txtInpL.setError(error_msg);
            requestFocus(text);
            return false;
        }

        txtInpL.setErrorEnabled(false);
        return true;
    }

    /**
     * Only afterTextChanged does work. It re-runs the name check on the whole text after each
     * change.
     */
    private class MyTextWatcher implements TextWatcher {

        TextInputLayout textInputLayout;
        String err_msg_name;

        private MyTextWatcher(EditText view, TextInputLayout textInputLayout, String err_msg_name) {
            this.view = view;
            this.textInputLayout = textInputLayout;
            this.err_msg_name = err_msg_name;
        }

        private EditText view;

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            validateName(textInputLayout, view, err_msg_name);
        }
    }
}
