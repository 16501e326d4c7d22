/*
 * Finishes a password reset using a token passed in the launching intent. On start it stores the
 * token as the app's Bearer auth token and asks the server whether the reset link is still valid.
 * A success status shows the new-password form; any other status shows the server's message
 * instead. The change button appears only while both fields match and hold at least eight
 * characters, and pressing it checks the password format before posting. loadingId records which
 * request went out last, so retryLoadData repeats the right one.
 */
package calnonex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.android.QandleVolley.request.JsonObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerActivity;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class ResetPasswordPopUp extends TrackerActivity implements LoadingInterface.RetryLoadData, TextWatcher {
    Context context;
    LoadingFrameLayoutHandler handler;
    LinearLayout lay_change_password, lay_response_info;
    EditText password, confirm_password;
    Chip change, login, change_dis;
    TextView msg, error;
    /**
     * 0 while the link is being checked, 1 once a reset has been posted; retryLoadData uses it to
     * choose which request to resend.
     */
    int loadingId = 0;
    /**
     * Requires at least one letter, one digit and one symbol from the listed set, allows only
     * those characters, and needs at least eight in total. For example, "abc12345" fails for lack
     * of a symbol, while "abc123$x" passes.
     */
    String ng_pattern = "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[$@$!%*#?&])[A-Za-z\\d$@$!%*#?&]{8,}$";
    /**
     * Reset token read from EXTRA_PARAM; it is used in the auth header, the status URL and the
     * reset body.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_reset_password);
        context = ResetPasswordPopUp.this;
        token = getIntent().getStringExtra(Constants.EXTRA_PARAM);
        handler = findViewById(R.id.handler);
        lay_change_password = findViewById(R.id.lay_change_password);
        password = findViewById(R.id.password);
        confirm_password = findViewById(R.id.confirm_password);
        change = findViewById(R.id.change);
        change_dis = findViewById(R.id.change_dis);
        lay_response_info = findViewById(R.id.lay_response_info);
        msg = findViewById(R.id.msg);
        login = findViewById(R.id.login);
        error = findViewById(R.id.error);
        // Registers this activity as the target of retryLoadData calls from the loading layout.
        handler.setReloadHandler(this);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginActAndFinish();
            }
        });
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndPostData();
            }
        });
        // Both fields share one watcher, so editing either one re-checks whether the change button
        // can be shown.
        password.addTextChangedListener(this);
        confirm_password.addTextChangedListener(this);
        // Stored before the first request so that addSessionAuthCode supplies this token as the
        // Authorization header; it replaces any auth token stored earlier.
        CalnonexApplication.getInstance().checkorAddAuthToken("Bearer " + token);
        checkResetLinkStatus();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: " + "ResetPasswordPopUp");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "ResetPasswordPopUp");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "ResetPasswordPopUp", null);

    }

    /**
     * GETs the status URL, formatted with EXTRA_PARAM_1 and suffixed with "/" plus the token. A
     * success status reveals the form; any other status shows the server message in red and keeps
     * the form hidden. A reply missing a key, or a network error, switches the loader to RETRY.
     */
    private void checkResetLinkStatus() {
        handler.setStatus(LoadingInterface.STATUS.LOADING, "");

        JsonObjectRequest mjsonObjectRequest = new JsonObjectRequest(Request.Method.GET, String.format(
                Locale.US, APIConstants.RESET_PASS_STATUS_URL, getIntent().getStringExtra(Constants.EXTRA_PARAM_1)) + "/" + token,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jobj) {
                // Parsing json object response
                // response will be a json object

                Log.i("Myapp", jobj.toString());
                try {
                    String status = jobj.getString("status");
                    if (status.equals(Constants.SUCCESS)) {
                        handler.setStatus(LoadingInterface.STATUS.SUCCESS, "");
                        lay_change_password.setVisibility(View.VISIBLE);
                        lay_response_info.setVisibility(View.GONE);
                    } else {
                        handler.setStatus(LoadingInterface.STATUS.SUCCESS, jobj.getString("message"));
                        msg.setTextColor(getResources().getColor(R.color.graph_red_color));
                        setAndShowStatus(jobj.getString("message"), 2);
                    }

                } catch (Exception e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, getString(R.string.some_error_owrp));

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(error, context));
            }
        });

        // Queued under the "forgot_pass" tag, which takes the plain path in addToRequestQueue with
        // no duplicate check.
        CalnonexApplication.getInstance().addToRequestQueue(mjsonObjectRequest, "forgot_pass");


    }

    /**
     * Posts the password, its confirmation and the token as JSON to the reset URL formatted with
     * EXTRA_PARAM_1. On success the server message is shown in green and the form is hidden. On a
     * failure status the message goes to the inline error view and the form stays open for another
     * try.
     */
    private void postResetPass() {
        error.setVisibility(View.GONE);
        // Set before sending, so a retry after a failure posts again instead of re-checking the
        // link.
        loadingId = 1;
        sendEvent("Dialog", "Login", "Forgot Password");
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("password", password.getText().toString());
            jsonobj.put("password_confirmation", confirm_password.getText().toString());
            jsonobj.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.setStatus(LoadingInterface.STATUS.LOADING, "");
        JsonObjectRequest mjsonObjectRequest = new JsonObjectRequest(Request.Method.POST, String.format(
                Locale.US, APIConstants.RESET_PASS_URL, getIntent().getStringExtra(Constants.EXTRA_PARAM_1)), jsonobj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jobj) {
                        // Parsing json object response
                        // response will be a json object

                        Log.i("Myapp", jobj.toString());
                        try {
                            String status = jobj.getString("status");

                            if (status.equals(Constants.SUCCESS)) {
                                handler.setStatus(LoadingInterface.STATUS.SUCCESS, "");
                                msg.setTextColor(getResources().getColor(R.color.graph_green_color));
                                setAndShowStatus(jobj.getString("message"), 2);
                            } else {
                                error.setVisibility(View.VISIBLE);
                                error.setText(jobj.getString("message"));
                                handler.setStatus(LoadingInterface.STATUS.SUCCESS, jobj.getString("message"));
                            }

                        } catch (Exception e) {
                            handler.setStatus(LoadingInterface.STATUS.RETRY, getString(R.string.some_error_owrp));

                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(error, context));

            }
        });

        CalnonexApplication.getInstance().addToRequestQueue(mjsonObjectRequest, "forgot_pass");


    }

    /**
     * Sends the analytics event only below Android 12 (S).
     */
    private void sendEvent(String dialog, String login, String forgot_pass) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(dialog)
                    .setAction(login)
                    .setLabel(forgot_pass)
                    .build());
        }
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus lastStatus, int errorCode) {
        if (loadingId == 1) {
            postResetPass();
        } else {
            checkResetLinkStatus();
        }

    }

    private void startLoginActAndFinish() {
        startActivity(new Intent(ResetPasswordPopUp.this, CompanyName.class));
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shows the enabled button only when both texts are equal and the first has at least eight
     * characters. For example, "abcd1234" in both fields shows it, while "abc" in both keeps the
     * disabled one. The format rule is checked later, in checkAndPostData.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (password.getText().toString().equals(confirm_password.getText().toString()) && password.length() >= 8) {
            change.setVisibility(View.VISIBLE);
            change_dis.setVisibility(View.GONE);
        } else {
            change.setVisibility(View.GONE);
            change_dis.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * A view_id of 2 hides the form and shows the message panel; any other value does the reverse.
     */
    private void setAndShowStatus(String statusMessage, int view_id) {
        msg.setText(statusMessage);
        switch (view_id) {
            case 2:
                lay_change_password.setVisibility(View.GONE);
                lay_response_info.setVisibility(View.VISIBLE);
                break;
            default:
                lay_change_password.setVisibility(View.VISIBLE);
                lay_response_info.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Only a password matching ng_pattern is posted; otherwise the error view explains the
     * required format and no request is sent.
     */
    private void checkAndPostData() {
        if (password.getText().toString().matches(ng_pattern)) {
            postResetPass();
        } else {
            error.setVisibility(View.VISIBLE);
            error.setText("Entered password doesn't match the specified format");

        }
    }


}
