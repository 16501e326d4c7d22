/*
 * Asks for an email address and posts it to the forgot-password endpoint, showing progress and
 * results in a loading frame. The field is prefilled from one intent extra, and a second extra
 * fills the endpoint URL. A tap on the reset button with any text runs postEmailToResetPass. That
 * method checks the address format, sends an analytics event, posts {"email": ...} and switches
 * the frame to loading. On success the reset form is swapped for the confirmation panel. Server
 * messages, parse failures and network errors all leave the frame in its retry state, and the
 * frame's retry calls retryLoadData, which runs the same method again with the current field text.
 */
package calnonex.android;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerActivity;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.JsonObjectToLogin;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Display a popup to enter email to reset password
 */
public class ForgotPasswordPopUp extends TrackerActivity implements LoadingInterface.RetryLoadData {
    Context context;
    /**
     * The first is the reset form and the second is the confirmation panel. Exactly one of the two
     * is shown after a success.
     */
    LinearLayout lay_reset_mail, lay_email_info;
    EditText email;
    /**
     * Its retry action is wired to retryLoadData through setReloadHandler.
     */
    LoadingFrameLayoutHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_forgot_password);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lay_reset_mail = findViewById(R.id.lay_reset_mail);
        lay_email_info = findViewById(R.id.lay_email_info);
        handler = findViewById(R.id.handler);
        handler.setReloadHandler(this);
        email = findViewById(R.id.email);
        email.setText(getIntent().getStringExtra(Constants.EXTRA_PARAM));
        findViewById(R.id.reset_mail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email1 = email.getText().toString();
                // An empty field is ignored silently. Non-empty text that is not an address gets a
                // toast inside postEmailToResetPass.
                if (email1.length() > 0) {
                    postEmailToResetPass(email1);
                }
            }
        });
    }
    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: ForgotPasswordPopUp");
        mTracker.setScreenName(getCompanyName() + " Screen: ForgotPasswordPopUp");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "ForgotPasswordPopUp", null);
    }

    //event to post email to reset
    private void postEmailToResetPass(String email) {
        // The format is checked before the event or the request, so an invalid address neither
        // logs an event nor reaches the network.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Constants.Toast(this, getString(R.string.please_enter_vea));
            return;
        }
        sendEvent("Dialog", "Login", "Forgot Password");

        JSONObject params = new JSONObject();
        try {
            params.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setStatus(LoadingInterface.STATUS.LOADING, "");
        // The URL comes from FORGOT_PASS_URL formatted with the EXTRA_PARAM_1 extra.
        JsonObjectToLogin request = new JsonObjectToLogin(Request.Method.POST,
                String.format(Locale.US, APIConstants.FORGOT_PASS_URL, getIntent().getStringExtra(Constants.EXTRA_PARAM_1)), params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            // A success reply without "message" throws before the panels swap. It
                            // then lands in the catch, so the form stays and the generic retry
                            // text is shown.
                            if (response.getString("status").equals(Constants.SUCCESS)) {
                                handler.setStatus(LoadingInterface.STATUS.SUCCESS, response.getString("message"));
                                lay_reset_mail.setVisibility(View.GONE);
                                lay_email_info.setVisibility(View.VISIBLE);
                            } else {
                                handler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                            }
                        } catch (Exception ignored) {
                            handler.setStatus(LoadingInterface.STATUS.RETRY, getString(R.string.some_error_owrp));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                // VolleyErrorMessages turns the error into the text shown with the retry state.
                handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(error, ForgotPasswordPopUp.this));
            }
        });
        // Uses a 20000 ms timeout and 0 retries, so each tap makes one attempt. Further attempts
        // come only from the frame's retry.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        CalnonexApplication.getInstance().
                addToRequestQueue(request, "forgot_pass");

    }

    /**
     * Events are sent only below Android 12 (API 31); on newer systems nothing is sent.
     */
    private void sendEvent(String category, String action, String label) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());
    }

    /**
     * Both arguments are ignored. An emptied field now gets the invalid-address toast, because an
     * empty string fails the pattern check.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int type) {
        postEmailToResetPass(email.getText().toString());
    }
}
