/*
 * Handles a password change in two steps. checkAndPostData checks the three fields locally, then
 * postChangePass sends them as one JSON POST. The fields, the error text and the change button are
 * shared between the local checks and the two Volley listeners. The button is turned off when the
 * request is queued and turned back on by whichever listener runs. A success status clears the
 * fields and shows a toast; any other status puts the server's message in the same error view the
 * local checks use.
 */
package calnonex.android.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.sos.Sos_settings;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Settings: change the login password. The current password, the new one and its confirmation
 * are sent to the server, which answers with a status and a message. The SOS entry opens the SOS
 * settings.
 */
public class Settings extends AbstractActBaseCustomJsonRequest {
    /**
     * Read by both the local checks and postChangePass; cleared only after a successful server
     * answer.
     */
    EditText prev_pass, new_pass, conf_pass;
    /**
     * One view shows both local check failures and the server's failure message; checkAndPostData
     * hides it when a form passes.
     */
    TextView error;
    /**
     * Turned off by postChangePass and on again in both the response and the error listener, so
     * every finished request frees it.
     */
    View change;
    /**
     * At least 8 characters of letters, digits and $@!%*#?&, with at least one of each kind, as
     * the reset-password screen asks.
     */
    String ng_pattern = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[$@$!%*#?&])[A-Za-z\\d$@$!%*#?&]{8,}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or each of them returns
        // null.
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_settings));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        prev_pass = (EditText) findViewById(R.id.prev_pass);
        new_pass = (EditText) findViewById(R.id.new_pass);
        conf_pass = (EditText) findViewById(R.id.conf_pass);
        error = (TextView) findViewById(R.id.error);
        change = findViewById(R.id.change);

        // Each eye is tied to its own field, and each field starts hidden with tag 0.
        setPassViewToggle(findViewById(R.id.view_pass_curr), prev_pass);
        setPassViewToggle(findViewById(R.id.view_new_pass), new_pass);
        setPassViewToggle(findViewById(R.id.view_conf_pass), conf_pass);

        // Tapping the change button only runs the local checks; a request is sent only if they all
        // pass.
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndPostData();
            }
        });
        findViewById(R.id.sos_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.this, Sos_settings.class));
            }
        });
    }

    /**
     * Tags the screen view and the client id with the company name (client id is company-email)
     * and also records the screen on analytics.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Settings");
        mTracker.setScreenName(getCompanyName() + " Screen: Settings");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Settings", null);
    }

    /**
     * The eye next to a password field shows or hides its text. The field's tag is 0 while the
     * text is hidden and 1 while it shows.
     */
    private void setPassViewToggle(View eye, final EditText field) {
        // The tag must be set here, because the click handler calls getTag().equals(1) and would
        // fail on a null tag. Example: tag 0, tap: the else branch shows the text and sets tag 1;
        // tap again: hidden, tag 0.
        field.setTag(0);
        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (field.getTag().equals(1)) {
                    field.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    field.setTag(0);
                } else {
                    field.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    field.setTag(1);
                }
                // The eye is selected exactly while the field's text is visible.
                view.setSelected(field.getTag().equals(1));
            }
        });
    }

    /**
     * Stops at the first failing check and shows it under the fields; only a form that passes
     * them all is sent.
     */
    private void checkAndPostData() {
        // A message that stays null means every check passed. The order matters: a mismatched pair
        // reports no_match before any format check, so the format is tested only once both entries
        // are equal. Example: "abc12345" typed twice passes the match but has no symbol, so the
        // result is dash_password_format.
        String message = null;
        if (Constants.TextUtils_isEmpty(prev_pass.getText().toString())) {
            message = getString(R.string.current_password_fir);
        } else if (Constants.TextUtils_isEmpty(new_pass.getText().toString())) {
            message = getString(R.string.password_cannot_be);
        } else if (Constants.TextUtils_isEmpty(conf_pass.getText().toString())) {
            message = getString(R.string.confirmation_password_field_ir);
        } else if (!new_pass.getText().toString().equals(conf_pass.getText().toString())) {
            message = getString(R.string.no_match);
        } else if (!new_pass.getText().toString().matches(ng_pattern)) {
            message = getString(R.string.dash_password_format);
        }
        if (message != null) {
            error.setVisibility(View.VISIBLE);
            error.setText(message);
        } else {
            error.setVisibility(View.GONE);
            postChangePass();
        }
    }

    private void postChangePass() {
        // If a put throws, the error is only logged and the request still goes out with the keys
        // already added.
        JSONObject body = new JSONObject();
        try {
            body.put(APIConstants.CHANGE_PASS_C.old_password, prev_pass.getText().toString());
            body.put(APIConstants.CHANGE_PASS_C.password, new_pass.getText().toString());
            body.put(APIConstants.CHANGE_PASS_C.password_confirmation, conf_pass.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The button stays off while the request runs, so the change is sent once.
        change.setEnabled(false);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, APIConstants.CHANGE_PASS, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Turned back on before the body is parsed, so a parse failure below also leaves
                // the button usable.
                change.setEnabled(true);
                Log.i("Myapp", response.toString());
                try {
                    // The toast and the error text both read "message". If "status" or "message"
                    // is missing, the JSONException shows a parse error. On a success answer
                    // without "message", that also means the fields are not cleared.
                    if (response.getString("status").equals(Constants.SUCCESS)) {
                        Constants.Toast(Settings.this, response.getString("message"));
                        // The fields are cleared only on success; a failure keeps them so the user
                        // can correct them.
                        prev_pass.setText("");
                        new_pass.setText("");
                        conf_pass.setText("");
                    } else {
                        error.setVisibility(View.VISIBLE);
                        error.setText(response.getString("message"));
                    }
                } catch (JSONException e) {
                    Constants.showError(Settings.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, Settings.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                change.setEnabled(true);
                // Network, timeout and HTTP failures come here; the message text comes from
                // VolleyErrorMessages.
                Constants.showError(Settings.this, VolleyErrorMessages.getErrorMessage(volleyError, Settings.this));
            }
        }, this);
        // One 20 second attempt; a password change is never resent on its own.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the tag "change_password" in the application-wide queue.
        CalnonexApplication.getInstance().addToRequestQueue(request, "change_password");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int id) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; the call still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
