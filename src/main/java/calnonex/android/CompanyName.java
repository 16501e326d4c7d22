/*
 * Takes a company subdomain from the user, looks up that company's login settings and opens the
 * login screen with them. A button tap runs companyLoginInfo, which fetches a JSON settings reply
 * from the subdomain. When that reply marks the key as unset, is not a success, cannot be parsed
 * or comes back 404, the flow falls back to proceedNew, which reads the same two flags from a
 * plain-text reply instead. Both paths store the flags in Preferences and then call getSSODetails.
 * That step hands the SSO JSON, or an empty object, to saveData, which remembers the name and
 * starts AzureLogin after a short delay. Any network failure along the way shows the error view,
 * plays the button's error animation and shows a toast.
 */
package calnonex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.android.QandleVolley.request.JsonObjectRequest;
import com.android.QandleVolley.request.StringRequest;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.APIConstantsBeforeLogin;
import calnonex.android.customComponents.AnimButton;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.TrackerActivity;

/**
 * Activity to enter Company name and check the company exists
 */

public class CompanyName extends TrackerActivity {
    private static String TAG = "CompanyPage";
    /**
     * Every request in this class goes into the application's queue under this one tag.
     */
    private static String tag_json_obj = "CompanyDataLoading";
    EditText company_name;
    private AnimButton mButton;
    /**
     * Hidden again by the text watcher and shown by every error listener below.
     */
    View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        doNotPushAnalytics();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_name);
        company_name = findViewById(R.id.company_name);
        errorView = findViewById(R.id.error);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        mButton = findViewById(R.id.proceed);
        // clear error on typing once
        company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text hides the error, so clearing the field leaves a visible
                // error as it is.
                if (s.length() != 0)
                    errorView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide KeyBoard
                Constants.hideKeyboard(CompanyName.this);
                // When the field is empty, validate shows a toast and no request is sent.
                if (validate())
                    companyLoginInfo(company_name.getText().toString());
            }
        });

        // The name saved by an earlier saveData is prefilled first, and an intent extra, when
        // present, overwrites it because it is set afterwards.
        String cName = Preferences.readString(this, Constants.TEMPCOMPNAME, "");
        if (!Constants.TextUtils_isEmpty(cName)) {
            company_name.setText(cName);
        }
        if (getIntent().hasExtra(Constants.COMPANY_NAME)) {
            company_name.setText(getIntent().getStringExtra(Constants.COMPANY_NAME));
        }
        company_name.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the focused field can be typed into at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", "Screen: Company Info Page");
        mTracker.setScreenName("Screen: Company Info Page");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Company Info Page", null);
    }


    public void companyLoginInfo(final String name) {
        mButton.startAnimation();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://"+name+ APIConstantsBeforeLogin.COMPANY_LOGIN_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());
                        try {
                            JSONObject parentRes = new JSONObject(response);
                            // A reply without a "status" or "data" field throws into the catch,
                            // which also falls back to proceedNew.
                            if (parentRes.getString("status").equals("success")) {
                                JSONObject data = parentRes.getJSONObject("data");
                                // optBoolean gives false when "key_not_set" is absent, so a reply
                                // missing that flag takes the else branch and keeps its settings.
                                if (data.optBoolean("key_not_set"))
                                    proceedNew(name);
                                else {
                                 // Missing flags are stored as false, so the stored values are
                                 // always overwritten.
                                 Preferences.writeBoolean(CompanyName.this, Constants.UNIQUE_DEVICE_REQUIRED, data.optBoolean(Constants.UNIQUE_DEVICE_REQUIRED));
                                    Preferences.writeBoolean(CompanyName.this, Constants.ALLOW_LOGIN_WITH_EMP_CODE, data.optBoolean("emp_code_login_enabled"));
                                    getSSODetails(name);
                                }
                            } else {
                                proceedNew(name);
                            }
                        }
                        catch (JSONException e){
                            proceedNew(name);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A 404 counts as "no settings here" and tries the fallback request. Every
                        // other failure, including one with no network response, stops the flow.
                        if (error.networkResponse != null && error.networkResponse.statusCode==404){
                            proceedNew(name);
                        }
                        else {
                            findViewById(R.id.error).setVisibility(View.VISIBLE);
                            mButton.errorAnimation();
                            Constants.Toast(CompanyName.this, getResources().getString(R.string.connectivity_or_subdomain_issue));
                        }
                    }
                });

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * Second source for the same two flags. It starts the button animation again and reads the
     * reply as plain text rather than JSON.
     */
    public void proceedNew(final String name) {
        mButton.startAnimation();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://"+name+ APIConstantsBeforeLogin.MATERIAL_ICONS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());
                        // This is a substring match on the raw body. For example, a body
                        // containing "unique_device_required=true" stores true, while "=false",
                        // any other spelling or no mention at all stores false.
                        if (response.contains("unique_device_required=true")) {
                            Log.d("Hai","Unique device required");
                            Preferences.writeBoolean(CompanyName.this, Constants.UNIQUE_DEVICE_REQUIRED, true);
                        } else {
                            Log.d("Hai","Unique device not required");
                            Preferences.writeBoolean(CompanyName.this, Constants.UNIQUE_DEVICE_REQUIRED, false);
                        }
                        //checking for login by employee code

                        if (response.contains("login_employee_code=true")) {
                           Log.d("Hai","Please Show login by employee code");
                            Preferences.writeBoolean(CompanyName.this, Constants.ALLOW_LOGIN_WITH_EMP_CODE, true);
                        } else {
                            Log.d("Hai","Do not login by employee code");
                            Preferences.writeBoolean(CompanyName.this, Constants.ALLOW_LOGIN_WITH_EMP_CODE, false);
                        }

                       // The SSO lookup runs whatever the flag values were.
                       getSSODetails(name);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        findViewById(R.id.error).setVisibility(View.VISIBLE);
                        mButton.errorAnimation();
                        Constants.Toast(CompanyName.this, getResources().getString(R.string.connectivity_or_subdomain_issue));
                    }
                });

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(stringRequest, tag_json_obj);
    }

    /**
     * GET_SSO_DETAILS is a format string that the name is inserted into using Locale.US. Only a
     * network error stops here; every JSON reply ends in saveData.
     */
    public void getSSODetails(final String name) {

        JsonObjectRequest mReq = new JsonObjectRequest(Request.Method.GET, String.format(Locale.US, APIConstantsBeforeLogin.GET_SSO_DETAILS, name), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            // A "success" status moves on with its data. Any other status moves on
                            // with empty SSO info, and a missing status or data field throws into
                            // the catch, which does the same.
                            if (response.getString("status").equals("success")) {
                                JSONObject data = response.getJSONObject("data");
                                saveData(data);
                            } else {
                                saveData(new JSONObject());
                            }
                        } catch (JSONException e) {
                            saveData(new JSONObject());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                findViewById(R.id.error).setVisibility(View.VISIBLE);
                mButton.errorAnimation();
                Constants.Toast(CompanyName.this, "Please make sure internet connectivity is available or you typed correct subdomain name");

            }
        });

        // Adding request to request queue
        CalnonexApplication.getInstance().addToRequestQueue(mReq, tag_json_obj);
    }

    /**
     * The name is stored in lower case for the next prefill, while the intent carries it as typed.
     * For example, "Acme" is saved as "acme" but passed on as "Acme".
     */
    public void saveData(final JSONObject jsonObject) {
        Preferences.writeString(CompanyName.this, Constants.TEMPCOMPNAME, company_name.getText().toString().toLowerCase());

        // Starts AzureLogin after 500 ms, reading the field again at that moment. finish() then
        // removes this screen from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(CompanyName.this, AzureLogin.class);
                intent.putExtra(Constants.COMPANY_NAME, company_name.getText().toString());
                intent.putExtra(Constants.SSO_INFO, jsonObject.toString());
                startActivity(intent);
                finish();
            }
        }, 500);
    }

    /**
     * Returns true for any text that Constants.TextUtils_isEmpty does not treat as empty.
     * Otherwise it shows a toast and returns false.
     */
    boolean validate() {
        if (Constants.TextUtils_isEmpty(company_name.getText().toString())) {
            Constants.Toast(this, getString(R.string.company_name_cbe));
            return false;
        } else
            return true;

    }
}
