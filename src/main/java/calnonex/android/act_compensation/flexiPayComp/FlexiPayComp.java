package calnonex.android.act_compensation.flexiPayComp;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

/**
 * One flexi pay component: its name, description and limits, and the amount the employee puts
 * in it, which must lie between min_amount and max_amount.
 */
public class FlexiPayComp extends LinearLayout {
    EditText amount;
    String slug;
    double min_amount, max_amount;

    public FlexiPayComp(Context context) {
        super(context);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.act_comp_ben_flexi_pay_c, this);
        amount = findViewById(R.id.amount);
    }

    /**
     * Fills the view from the component; a saved amount is shown. Edits are reported to
     * listener, also for the saved amount, so the listener must be ready to be called here.
     */
    public void setData(JSONObject component, final AmtChangeInterface listener) {
        slug = component.optString("component_slug");
        min_amount = component.optDouble("min_amount", 0);
        max_amount = component.optDouble("max_amount", Double.MAX_VALUE);
        ((TextView) findViewById(R.id.name)).setText(component.optString("component_name"));
        ((TextView) findViewById(R.id.description)).setText(component.optString("description"));
        ((TextView) findViewById(R.id.limit)).setText(String.format(getContext().getString(R.string.min_max_integers),
                component.optString("min_amount", "0"), component.optString("max_amount", "-")));
        if (component.has("amount"))
            amount.setText(component.optString("amount"));
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                amount.setError(null);
                listener.amtChanged();
            }
        });
    }

    public String getAmount() {
        return amount.getText().toString();
    }

    /**
     * False, with the error on the field, when the amount is not a number or lies outside the
     * component's limits.
     */
    public boolean validate() {
        try {
            double value = Double.parseDouble(getAmount());
            if (value >= min_amount && value <= max_amount)
                return true;
        } catch (NumberFormatException e) {
        }
        amount.setError(getContext().getString(R.string.between_min_max));
        amount.requestFocus();
        return false;
    }

    /**
     * The component's slug and amount as sent to the server; an empty amount is sent as 0.
     */
    public JSONObject getJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("component_slug", slug);
            object.put("amount", Constants.TextUtils_isEmpty(getAmount()) ? "0" : getAmount());
        } catch (JSONException e) {
            return null;
        }
        return object;
    }
}
