/*
 * Drives sign-in for one company. The company name comes from the launching intent or from
 * preferences, and the company's login settings are then either read from preferences or fetched
 * (companyLoginInfo, falling back to proceedNew). Both routes end in updateRequiredPermissions,
 * which sets the device-binding and employee-code flags and adjusts the form. Credentials (email
 * or employee code with password, an OTP step, a Google ID token, or an AD access token through
 * LoginUsingAD) are posted, and each successful reply goes to setLoginData. That method checks the
 * device id, stores session preferences and tokens, then starts a fixed chain: getSysInfo saves
 * permissions and cards, getAI_JSON caches assistant data, and continueApp opens GestureAct,
 * unless the account is a candidate.
 */
package calnonex.android;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.android.QandleVolley.request.StringRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.materialdatepicker.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.candidate_portal.CandidatePortalActivity;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.APIConstantsBeforeLogin;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.AnimButton;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.database.DbForAutoClockIn;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.database.DbForGPS;
import calnonex.android.database.DbForLocalClockIn;
import calnonex.android.permissions.My_Permissions;
import calnonex.android.uuid.DeviceUuidFactory;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.JsonObjectToLogin;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Declared abstract, so it runs through a subclass. It is its own listener for the
 * storage-permission switch; mTracker, analytics and the loading callbacks come from
 * AbstractActBaseCustomJsonRequest.
 */
public abstract class Login extends AbstractActBaseCustomJsonRequest implements CompoundButton.OnCheckedChangeListener {


    /**
     * email holds either an email address or an employee code, depending on the radio choice shown
     * when employee-code login is enabled. password's tag is 0 while the text is masked and 1
     * while it is shown.
     */
    TextView email, password, errorView;
    AppCompatRadioButton work_email;
    View sync;
    public AnimButton mButton;
    public AnimButton mloginWithAd;

    ImageView view_pass, mSettings;

    DbForDragDrop dragDropDb;
    Context context;
    View login_details;
    /**
     * Stays true unless the intent's EXTRA_PARAM is true. While true, the system Back key returns
     * to CompanyName; when false, Back gets default handling. The on-screen back button ignores
     * this flag.
     */
    private boolean allowBackToDomainName = true;
    String company_name;
    /**
     * Assigned first thing in onCreate, before inItView sets context. The company-settings
     * callbacks write their preferences through this reference.
     */
    Context mContext;
    Switch mAllowStorage;
    LinearLayout lay_login_options;
    LinearLayout mLayAllowStorage;
    /**
     * Created once in inItView and replaced by a fresh popup each time the server asks for an OTP.
     * The OTP error paths in Login and setLoginData write into whichever instance is current.
     */
    OTPPopup otpPopup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        doNotPushAnalytics();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mContext = this;

        // A name from the intent is normalised: it is stored lowercase under COMPANY_NAME and
        // uppercase under MAIN_COMPANY_NAME, and shown uppercase. For example, an extra of "Abc"
        // is stored as "abc" and "ABC".
        if (getIntent().hasExtra(Constants.COMPANY_NAME)) {
            company_name = getIntent().getStringExtra(Constants.COMPANY_NAME).toLowerCase();
            ((TextView) findViewById(R.id.company_name)).setText(company_name.toUpperCase());
            CalnonexApplication.getInstance().addToPreference(Constants.COMPANY_NAME, company_name);
            CalnonexApplication.getInstance().addToPreference(Constants.MAIN_COMPANY_NAME, company_name.toUpperCase());
        } else {
            // Without the extra, the last stored name is reused and shown as stored, so it appears
            // lowercase when the branch above saved it.
            company_name = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_NAME);
            ((TextView) findViewById(R.id.company_name)).setText(company_name);
        }
        // inItView must run before either branch below. updateRequiredPermissions ends in
        // showOrHideViews, which touches the views and listeners set up there.
        inItView();
        // With a name in the intent, the flags already in preferences are used directly with no
        // network call. Otherwise the company's settings are fetched first. Both paths end in
        // updateRequiredPermissions.
        if (getIntent().hasExtra(Constants.COMPANY_NAME)) {
            updateRequiredPermissions();
        } else {
            companyLoginInfo(company_name.toLowerCase());
        }
    }

    private void inItView() {

        // On API 26 and above, IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS keeps the whole
        // window, input fields included, out of autofill.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        // Always returns to CompanyName with the current name, whatever allowBackToDomainName
        // says. It then finishes this screen so it is not left on the back stack.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CompanyName.class);
                intent.putExtra(Constants.COMPANY_NAME, company_name);
                startActivity(intent);
                finish();
            }
        });
        otpPopup = new OTPPopup(this, R.style.DragDropDialogTheme);

        // sso_info has three states: parsed JSON when the extra is valid, an empty object when the
        // extra is present but unparseable, and null when it is absent.
        if (getIntent().hasExtra(Constants.SSO_INFO)) {
            try {
                sso_info = new JSONObject(getIntent().getStringExtra(Constants.SSO_INFO));
            } catch (JSONException je) {
                sso_info = new JSONObject();
            }
        } else
            sso_info = null;

        // A true EXTRA_PARAM disables the Back route to the company screen and shows a logout
        // button. That button sets FIRST_SYNC, blanks the stored auth and cookie tokens, and
        // restarts the app through triggerRebirth.
        if (getIntent().hasExtra(Constants.EXTRA_PARAM) && getIntent().getBooleanExtra(Constants.EXTRA_PARAM, false)) {

            allowBackToDomainName = false;
            View logout = findViewById(R.id.logout);
            logout.setVisibility(View.VISIBLE);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preferences.writeBoolean(Login.this, "FIRST_SYNC", true);
                    CalnonexApplication.getInstance().checkorAddAuthToken("");
                    CalnonexApplication.getInstance().checkorAddCookieToken("");
                    CalnonexApplication.triggerRebirth(Login.this);
                }
            });
        }

        work_email = findViewById(R.id.work_email);
        errorView = (TextView) findViewById(R.id.error);

        email = (TextView) findViewById(R.id.email);
        password = (TextView) findViewById(R.id.password);

        sync = findViewById(R.id.sync);
        view_pass = findViewById(R.id.view_pass);
        // Tag 0 means masked; reConfigurePassView flips the tag between the boxed Integers 0 and
        // 1.
        password.setTag(0);

        login_details = findViewById(R.id.login_details);

        context = this;
        dragDropDb = new DbForDragDrop(context);

        view_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is computed from the tag before reConfigurePassView flips it, so
                // the icon is selected exactly while the password is shown. Tag 0 selects the
                // icon, and the call then reveals the text.
                view.setSelected(password.getTag().toString().equals("0"));
                reConfigurePassView();
            }
        });

        // Both watchers hide the error as soon as their field is non-empty. INVISIBLE rather than
        // GONE keeps the form from shifting when a message comes back.
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() != 0) {
                    errorView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() != 0) {
                    errorView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // TEMPUNAME is written by writeUsername after a successful login, so a returning user
        // finds the name filled in and the cursor in the password field.
        String userName = Preferences.readString(this, Constants.TEMPUNAME, "");
        if (!Constants.TextUtils_isEmpty(userName)) {
            email.setText(userName);
            password.requestFocus();
        } else {
            email.requestFocus();
        }
        // SHOW_FORCED opens the soft keyboard at once for the field focused just above.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Opens ForgotPasswordPopUp with whatever is in the email field and the company name.
        // showPopupForgotPass below is a separate in-place dialog.
        findViewById(R.id.forgot_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, ForgotPasswordPopUp.class);
                intent.putExtra(Constants.EXTRA_PARAM, email.getText().toString());
                intent.putExtra(Constants.EXTRA_PARAM_1, company_name);
                startActivity(intent);
            }
        });

        mButton = (AnimButton) findViewById(R.id.rl);
        lay_login_options = (LinearLayout) findViewById(R.id.lay_login_options);

        // The main button only hides the keyboard and hands off to login(), which does all the
        // validation.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.hideKeyboard(Login.this);
                login();
            }
        });

        mloginWithAd = (AnimButton) findViewById(R.id.login_with_ad);

        mLayAllowStorage = (LinearLayout) findViewById(R.id.lay_allow_storage);
        mAllowStorage = (Switch) findViewById(R.id.allow_storage);
        mSettings = (ImageView) findViewById(R.id.settings);

        findViewById(R.id.storage_permission_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.showToolTip(view, getResources().getString(R.string.storage_permission_info));
            }
        });

        // The activity itself listens here. onCheckedChanged ignores the new state and simply
        // re-runs checkPermission.
        mAllowStorage.setOnCheckedChangeListener(this);

        // Opens this app's system settings page. On return, onActivityResult sees
        // REQ_APPLICATION_DETAILS and re-runs checkPermission to pick up a permission granted
        // there.
        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", Login.this.getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, Constants.REQ_APPLICATION_DETAILS);
            }
        });

        // Requests an ID token and the account email; the token later goes to the server in
        // LoginUsingGoogle. signIn rebuilds the same client if this field is ever null.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail().build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        mSignGoogle = (FrameLayout) findViewById(R.id.sign_google);

        // This spinner belongs to the Google flow only. signIn shows it, and handleSignInResult
        // hides it whether or not sign-in succeeded.
        mProgressBarGoogle = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBarGoogle.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.SRC_IN);
        mProgressBarGoogle.setVisibility(View.GONE);

        mSignGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    /**
     * Applies the flags set by updateRequiredPermissions. The code/email choice appears only when
     * employee-code login is on. The storage row shows only below API 30, with device binding on
     * and the permission still missing.
     */
    private void showOrHideViews() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.type);
        radioGroup.setVisibility(emp_code ? View.VISIBLE : View.GONE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The hint follows the radio choice, and login() reads the same choice to pick the
                // validation rule and the JSON key.
                if (work_email.isChecked())
                    email.setHint(getResources().getString(R.string.companyemail));
                else
                    email.setHint(getResources().getString(R.string.employee_code));
            }
        });

        /*
         * FOR ANDROID 11 PERMISSION
         * */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the storage row is never shown, which matches login(): it skips the
            // permission check on those versions.
            mLayAllowStorage.setVisibility(View.GONE);
        } else {
            if (unique_device_required) {
                mLayAllowStorage.setVisibility(View.VISIBLE);
                // With the permission already granted there is nothing to ask, so the login
                // options are revealed here. Otherwise they keep their layout visibility until
                // checkPermission runs.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    mLayAllowStorage.setVisibility(View.GONE);
                    lay_login_options.setVisibility(View.VISIBLE);
                } else {
                    // Left off and enabled so that turning it on fires onCheckedChanged, which
                    // then requests the permission.
                    mAllowStorage.setChecked(false);
                    mAllowStorage.setEnabled(true);
                }
            } else {
                mLayAllowStorage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips between masked (tag 0) and plain text (tag 1). equals(1) works because setTag stores a
     * boxed Integer. Starting from tag 0, one call shows the text and sets tag 1; a second call
     * masks it again.
     */
    private void reConfigurePassView() {
        if (password.getTag().equals(1)) {
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            password.setTag(0);
        } else {
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            password.setTag(1);
        }
    }

    /**
     * Reports the screen both to the tracker inherited as mTracker and to Firebase Analytics.
     */
    @Override
    public void trackerCode() {
        Log.i("Analytics", "Screen: Login");
        mTracker.setScreenName("Screen: Login");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Login", null);
    }

    /**
     * Validates in a fixed order and stops at the first failure: empty identifier, then the email
     * pattern (checked only outside employee-code mode), then empty password. Employee-code mode
     * means emp_code is on and work_email is unchecked. So "E102" passes with work email
     * unchecked, but fails as not_a_valid_email when it is checked.
     */
    public void login() {
        String message = "";
        boolean cancel = false;
        if (Constants.TextUtils_isEmpty(email.getText().toString())) {
            message = getString(emp_code && !work_email.isChecked() ? R.string.emp_code_cannot_be : R.string.email_cannot_be);
            cancel = true;
        } else if (!(emp_code && !work_email.isChecked()) && !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
            message = getString(R.string.not_a_valid_email);
            cancel = true;
        } else if (Constants.TextUtils_isEmpty(password.getText().toString())) {
            message = getString(R.string.password_cannot_be);
            cancel = true;
        }

        // A validation message replaces any earlier error; passing validation hides the error
        // before the request is sent.
        if (cancel) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(message);
        } else {
            errorView.setVisibility(View.INVISIBLE);
            /*
             * FOR ANDROID 11 PERMISSION
             * */

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and above the request goes out with no storage check, even when the
                // company requires device binding.
                Login(email.getText().toString(), password.getText().toString(), false);
            } else {
                // Below API 30 with device binding, the request is sent only once
                // WRITE_EXTERNAL_STORAGE is granted. Otherwise an error says the permission is
                // needed and nothing is sent.
                if (unique_device_required) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Login(email.getText().toString(), password.getText().toString(), false);
                    } else
                        Constants.showError(context, getString(R.string.media_files_permission_required));
                } else {
                    Login(email.getText().toString(), password.getText().toString(), false);
                }
            }
        }
    }

    /**
     * Final step of the login chain. It clears FIRST_SYNC, enables the MainSpeechActivityAlpha and
     * Splash components (DONT_KILL_APP keeps the process running while their state changes), and
     * sets SHOW_QANBOT_ICON. After delay milliseconds it opens GestureAct and closes this screen.
     * Every caller here passes 200.
     */
    private void continueApp(int delay) {
        Preferences.writeBoolean(getApplicationContext(), "FIRST_SYNC", false);
        getPackageManager().setComponentEnabledSetting(new ComponentName(context, "calnonex.android.AI.MainSpeechActivityAlpha"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Preferences.writeBoolean(this, Constants.SHOW_QANBOT_ICON, true);
        // Only the Splash enable is guarded. If it throws, the trace is printed and the app still
        // goes on to GestureAct.
        try {
            getPackageManager().setComponentEnabledSetting(new ComponentName(context, "calnonex.android.Splash"),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Handler is bound to the calling thread's looper. The activity finishes only when the
        // runnable runs, not when this is scheduled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Login.this, GestureAct.class);
                startActivity(intent);
                finish();
            }
        }, delay);
    }


// Login
// ===========================================
    public void Login(final String username, final String password, final boolean is_otp) {

        // Sends one credential pair. is_otp switches the keys to otp_token/otp. Otherwise the
        // identifier goes under emp_code in employee-code mode or under email, with the secret
        // under password. Example: an OTP step sends {otp_token: token, otp: code}; an
        // employee-code login sends {emp_code: E102, password: the typed text}.
        showProgress(true);
        Constants.hideKeyboard(this);
        String url = APIConstantsBeforeLogin.LOGIN_URL;
        JSONObject jsObj = new JSONObject();
        // The button animation runs until an error path calls errorAnimation or the screen moves
        // on.
        mButton.startAnimation();
        try {
            if (emp_code && !work_email.isChecked())
                jsObj.put(is_otp ? "otp_token" : "emp_code", username);
            else
                jsObj.put(is_otp ? "otp_token" : "email", username);

            jsObj.put(is_otp ? "otp" : "password", password);

            // The device id is seeded from the email field's text, not from username. So an OTP
            // request, whose username is the token, still yields the same "android_"-prefixed id
            // as the first step.
            if (unique_device_required) {
                new DeviceUuidFactory(Login.this, email.getText().toString(), company_name);
                uuid = DeviceUuidFactory.getUuid().toString();
                uuid = "android_" + uuid;
                jsObj.put("unique_device_id", uuid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL template is filled with the company name using Locale.US, so formatting does not
        // depend on the device locale. Replies go to setLoginData as non-AD logins.
        JsonObjectToLogin jsonObjReq = new JsonObjectToLogin(Request.Method.POST, String.format(Locale.US, url, company_name), jsObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        setLoginData(response, username, is_otp, false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // OTP failures are shown inside the popup. Password failures animate the main
                // button and show the message under the form.
                if (is_otp) {
                    otpPopup.setError(VolleyErrorMessages.getErrorMessage(error, context));
                } else {
                    VolleyLog.d("Error", "Error: " + error.getMessage());

                    showProgress(false);
                    mButton.errorAnimation();
                    errorView.setVisibility(View.VISIBLE);

                    errorView.setText(VolleyErrorMessages.getErrorMessage(error, context));
                }
            }
        });

        // A 20-second timeout and zero retries mean a timed-out login is reported once instead of
        // the POST being sent again.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "login");
    }

    /**
     * Posts sso_client and access_token, and shares setLoginData with the other routes.
     * is_ad_login true makes failures animate the AD button instead of the main one.
     */
    public void LoginUsingAD(final String username, String linkId) {

        showProgress(true);
        Constants.hideKeyboard(this);
        String url = APIConstantsBeforeLogin.LOGIN_AD_URL;
        JSONObject jsObj = new JSONObject();
        mloginWithAd.startAnimation();
        try {
            jsObj.put("sso_client", username);
            jsObj.put("access_token", linkId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectToLogin jsonObjReq = new JsonObjectToLogin(Request.Method.POST, String.format(Locale.US, url, company_name), jsObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Login response: " + response.optString("status"));
                        setLoginData(response, username, false, true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());

                showProgress(false);
                mloginWithAd.errorAnimation();
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(VolleyErrorMessages.getErrorMessage(error, Login.this));
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "login_ad");
    }

    /**
     * Uses GET with no body: the ID token is appended to the URL template before String.format
     * fills in the company name. No progress or button animation starts here; the sign-in
     * callbacks handle the Google spinner.
     */
    public void LoginUsingGoogle(String token, String email) {

        String url = APIConstantsBeforeLogin.GOOGLE_LOGIN;
        JsonObjectToLogin jsonObjReq = new JsonObjectToLogin(Request.Method.GET, String.format(Locale.US, url + token, company_name), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", "Login response: " + response.optString("status"));
                        // Handled as a non-AD login, so a device mismatch or a rejection animates
                        // the main button. The account email becomes the username for the mismatch
                        // alert and analytics.
                        setLoginData(response, email, false, false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                // Unlike the other routes, a network error here only shows the message, with no
                // button animation.
                errorView.setVisibility(View.VISIBLE);
                errorView.setText(VolleyErrorMessages.getErrorMessage(error, Login.this));
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "login_ad");
    }

    /**
     * Single handler for every login reply. On success it either opens the OTP step or completes
     * sign-in. A non-success status, or any exception while reading the reply, becomes an error
     * shown where the user acted: the OTP popup, the AD button or the main button.
     */
    public void setLoginData(JSONObject response, String username, boolean is_otp, boolean is_ad_login) {
        Log.i("Myapp", "Login response: " + response.optString("status"));
        showProgress(false);

        try {
            if (response.getString("status").equals(Constants.SUCCESS)) {

                // An otp_token in data means a second step: a new popup replaces the old one and
                // takes the token. Nothing is stored until the OTP reply comes back through here.
                if (response.getJSONObject("data").has("otp_token")) {
                    otpPopup = new OTPPopup(Login.this, R.style.DragDropDialogTheme);
                    otpPopup.setData(response.getJSONObject("data").getString("otp_token"));
                    otpPopup.show();
                } else {
                    JSONObject data = response.getJSONObject("data");
                    JSONObject empDetailObj = data.getJSONObject("employee_detail");

                    // The server's stored id is used only when binding is required; otherwise it
                    // stays empty and is never compared.
                    String unique_device =
                            empDetailObj.has("unique_device_id") && unique_device_required ?
                                    empDetailObj.optString("unique_device_id") : "";

                    boolean is_candidate = data.optBoolean("is_candidate", false);

                    // Candidates skip the device check. uuid is computed here the same way as in
                    // Login(), so AD and Google logins compare against this device's id too.
                    if (unique_device_required) {
                        new DeviceUuidFactory(Login.this, email.getText().toString(), company_name);
                        uuid = "android_" + DeviceUuidFactory.getUuid().toString();
                    }
                    // Blocks when binding is required, the stored id differs from this device's,
                    // and the user is not a candidate. Example: stored "android_a1" against
                    // computed "android_b2" blocks, and a reply without unique_device_id gives "",
                    // which also blocks. The early return stores no token and keeps the form on
                    // screen.
                    if (unique_device_required && !unique_device.equals(uuid) && !is_candidate) {
                        showDeviceMissMatchAlert(username);
                        if (is_ad_login) {
                            mloginWithAd.errorAnimation();
                        } else {
                            mButton.errorAnimation();
                        }
                        return;
                    }

                    // From here on, the form is replaced by the sync view while permissions and
                    // data load.
                    login_details.setVisibility(View.GONE);
                    sync.setVisibility(View.VISIBLE);
                    // cookie and accessToken are required. If either is missing, getString throws
                    // and the outer catch reports invalid credentials.
                    String cookie = response.getString("cookie");

                    String authToken = data.getString("accessToken");

                    // Candidates store only the bearer token, not the cookie, and go straight to
                    // the candidate portal. They skip the profile fields and the permission and AI
                    // steps.
                    if (is_candidate) {
                        Preferences.writeBoolean(getApplicationContext(), "FIRST_SYNC", false);
                        Preferences.writeBoolean(getApplicationContext(), "IS_CANDIDATE", true);
                        CalnonexApplication.getInstance().checkorAddAuthToken("Bearer " + authToken);
                        Intent intent = new Intent(Login.this, CandidatePortalActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        Preferences.writeBoolean(getApplicationContext(), "IS_CANDIDATE", false);
                    }

                    // An emp_id different from the one stored last (an unset value reads as "")
                    // first wipes preferences and the local databases. The new account's values
                    // below are then written into a cleared store.
                    String employee_id = data.getJSONObject("employee_detail").getString("emp_id");
                    if ( ! employee_id.equals(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID, "")) )
                        clearAllPreferences();

                    // Optional fields fall back to empty strings or false when absent, so a reply
                    // without them still logs in.
                    String pro_pic;
                    try {
                        pro_pic = data.getJSONObject("employee_detail").getString("profile_pic");
                    } catch (JSONException e) {
                        pro_pic = "";
                    }

                    boolean employee_can_not_apply_regularization = data.getJSONObject("employee_detail").optBoolean(Constants.employee_can_not_apply_regularization, false);
                    boolean employee_can_not_apply_leave = data.getJSONObject("employee_detail").optBoolean(Constants.employee_can_not_apply_leave, false);

                    boolean org_chart_show_downline_only;
                    try {
                        org_chart_show_downline_only = data.getJSONObject("employee_detail").getBoolean("org_chart_show_downline_only");
                    } catch (JSONException e) {
                        org_chart_show_downline_only = false;
                    }

                    String company_logo;
                    try {
                        company_logo = data.getJSONObject("employee_detail").getString("company_log");
                    } catch (JSONException e) {
                        company_logo = "";
                    }
                    // In display_detail, entry 0 is the name, and the second value is the first
                    // non-empty entry after it. Example: ["name", "", "dept"] gives "name" and
                    // "dept". A missing array leaves both empty; an exception inside the loop
                    // resets only the second value.
                    String loginName = "";
                    String loginSecondParam = "";
                    try {
                        JSONArray displayDetail = data.getJSONObject("employee_detail").getJSONArray("display_detail");
                        loginName = (String) displayDetail.get(0);

                        try {
                            // first non-empty entry after the name
                            for (int i = 1; i < displayDetail.length(); i++) {
                                String value = (String) displayDetail.get(i);
                                if (!Constants.TextUtils_isEmpty(value)) {
                                    loginSecondParam = value;
                                    break;
                                }
                            }
                        } catch (Exception ignored) {
                            loginSecondParam = "";
                        }
                    } catch (JSONException e) {
                        // no display details: keep empty name values
                    }


                    // permission_slug is required. The orientation flags add extra slugs to this
                    // same array, and getSysInfo may add one more before the array is saved.
                    JSONArray permission_slug = data.getJSONObject("employee_detail").getJSONArray("permission_slug");

                    if (
                            data.getJSONObject("employee_detail").optBoolean("orientation")
                    ) {
                        permission_slug.put("sidenav_view_orient");
                    }

                    if (
                            data.getJSONObject("employee_detail").optBoolean("orientation_poc")
                    ) {
                        permission_slug.put("sidenav_view_orient_poc");
                    }

                    // Read from system_plans_travel_expense_policy and stored under that same
                    // literal key; any failure leaves it empty.
                    String tdsRegime = "";
                    try {
                        tdsRegime = data.getJSONObject("employee_detail").getString("system_plans_travel_expense_policy");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    boolean company_flag = data.getJSONObject("employee_detail").optBoolean(Constants.IS_COMMON_CODE, false);

                    // Stores the email field's text, which for a Google login may differ from the
                    // username passed in.
                    writeUsername(email.getText().toString());
                    Preferences.writeString(Login.this, Constants.TEMPCOMPNAME, company_name);
                    CalnonexApplication.getInstance().addToPreference(Constants.COMPANY_NAME, company_name);
                    CalnonexApplication.getInstance().addToPreference(Constants.MAIN_COMPANY_NAME, company_name.toUpperCase());
                    CalnonexApplication.getInstance().addToPreference(Constants.LOGIN_NAME, loginName);
                    CalnonexApplication.getInstance().addToPreference(Constants.LOGIN_SECOND_PARAM, loginSecondParam);
                    CalnonexApplication.getInstance().addToPreference(Constants.LOGIN_USER_ID, employee_id);
                    CalnonexApplication.getInstance().addToPreference(Constants.PROFILE_PIC, pro_pic);
                    CalnonexApplication.getInstance().addToPreference(Constants.SHOW_ONLY_DOWNLINE, org_chart_show_downline_only);
                    CalnonexApplication.getInstance().addToPreference(Constants.COMPANY_LOGO, company_logo);
                    CalnonexApplication.getInstance().addToPreference("system_plans_travel_expense_policy", tdsRegime);
                    CalnonexApplication.getInstance().addToPreference(Constants.IS_COMMON_CODE, company_flag);
                    // The token is stored with its "Bearer " prefix and the cookie as received.
                    // Both writes happen before getSysInfo queues the first request that follows
                    // login.
                    CalnonexApplication.getInstance().checkorAddAuthToken("Bearer " + authToken);
                    CalnonexApplication.getInstance().checkorAddCookieToken(cookie);
                    // Cleared so that the registration id counts as not updated for this new
                    // session.
                    CalnonexApplication.getInstance().setIsRegIdUpdated(false);
                    CalnonexApplication.getInstance().addToPreference(Constants.employee_can_not_apply_regularization, employee_can_not_apply_regularization);
                    CalnonexApplication.getInstance().addToPreference(Constants.employee_can_not_apply_leave, employee_can_not_apply_leave);

                    // Next step of the chain. Permissions are saved only after the system-info
                    // reply arrives, whether it succeeds or fails.
                    getSysInfo(permission_slug);
                }

            } else {
                // A non-success status shows the server's message. Outside the OTP step it also
                // signs the Google client out, so the next Google attempt starts again from
                // account selection.
                if (is_otp) {
                    otpPopup.setError(response.getString("message"));
                } else {
                    if (is_ad_login) {
                        mloginWithAd.errorAnimation();
                    } else {
                        mButton.errorAnimation();
                    }
                    mGoogleSignInClient.signOut();
                    showError(response.getString("message"));
                }
            }
        } catch (Exception e) {
            if (is_otp) {
                otpPopup.setError("Invalid OTP");
            } else {
                if (is_ad_login) {
                    mloginWithAd.errorAnimation();
                } else {
                    mButton.errorAnimation();
                }
                showError(getString(R.string.invalied_username_password));
            }
        }
    }

    /**
     * Clears app preferences, the three local databases named here, and the pictures folder. If
     * getExternalFilesDir returns null, the delete call throws and the catch prints the trace.
     */
    private void clearAllPreferences() {
        CalnonexApplication.getInstance().clearPreferences();
        DbForAutoClockIn.getInstance(this).clearAllData();
        DbForLocalClockIn.getInstance(this).clearAllData();
        DbForGPS.getInstance(this).clearAllData();
        final File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            dir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showError(String error) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(error);
    }

    /**
     * Also tags Crashlytics reports as MAIN_COMPANY_NAME-username, for example "ABC-E102".
     * setLoginData calls this before it rewrites MAIN_COMPANY_NAME, so the tag uses whatever value
     * is stored at that moment.
     */
    private void writeUsername(String username) {
        Preferences.writeString(this, Constants.TEMPUNAME, username);
        FirebaseCrashlytics.getInstance().setCustomKey("client_id",  CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME)
        + "-" + username);
    }

    /**
     * Builds a dialog with one edit field, prefilled with value and padded 20 dp on each side. The
     * send button posts the reset only for non-empty input; cancel just closes the dialog.
     */
    public void showPopupForgotPass(Context context, String value) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(Utils.dpToPx(20, context.getResources()), 0, Utils.dpToPx(20, context.getResources()), 0);

        final AppCompatEditText edittext = new AppCompatEditText(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        edittext.setLayoutParams(lp);
        edittext.setText(value);
        alert.setMessage(R.string.please_enter_your_ea);
        alert.setTitle(R.string.forgot_password);

        linearLayout.addView(edittext);
        alert.setView(linearLayout);

        alert.setPositiveButton(getString(R.string.send_forget_mail), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                String email = edittext.getText().toString();
                if (email.length() > 0) {
                    postEmailToResetPass(email);
                }
            }
        });

        alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // do nothing
            }
        });

        alert.show();
    }

    /**
     * Validates the address, records an analytics event, then posts the address to this company's
     * forgot-password URL. Success and failure statuses both toast the server message; an
     * unreadable reply toasts a generic error.
     */
    private void postEmailToResetPass(String email) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Constants.Toast(this, getString(R.string.please_enter_vea));
            return;
        }

        sendEvent("Dialog", "Login", "Forgot Password");

        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectToLogin jsonObjReq = new JsonObjectToLogin(Request.Method.POST, String.format(Locale.US, APIConstants.FORGOT_PASS_URL, company_name), jsObj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        showProgress(false);

                        try {
                            if (response.getString("status").equals(Constants.SUCCESS)) {
                                Constants.Toast(Login.this, response.getString("message"));
                            } else {
                                Constants.Toast(Login.this, response.getString("message"));
                            }
                        } catch (Exception e) {

                            Constants.Toast(Login.this, getString(R.string.some_error_owrp));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());

                showProgress(false);

                Constants.Toast(Login.this, VolleyErrorMessages.getErrorMessage(error, context));
            }
        });

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "forgot_pass");

    }

    /**
     * Rebuilds the drag-drop card table from the saved permissions, then closes the database
     * opened in inItView.
     */
    private void UpdateCardsDB(My_Permissions my_permissions) {
        dragDropDb.resetTable(my_permissions);
        dragDropDb.close();
    }

    /**
     * From API 31 the event is dropped silently.
     */
    private void sendEvent(String category, String action, String label) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            return;
        mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label)
                .build());
    }

    public void showProgress(boolean flag) {
    }


    /**
     * Back returns to CompanyName with the current name, unless EXTRA_PARAM disabled that route;
     * then default Back handling applies.
     */
    @Override
    public void onBackPressed() {
        if (allowBackToDomainName) {
            Intent intent = new Intent(Login.this, CompanyName.class);
            intent.putExtra(Constants.COMPANY_NAME, company_name);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Any retry from the loading view repeats only the AI data fetch, whatever the status setter
     * and flag.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus dataStatusViewSetter, int flag) {
        getAI_JSON();
    }

    /**
     * Fetches the AI module data and caches the data array as a string when status is success.
     * Every other outcome (another status, a parse error, a network error) still calls
     * continueApp(200), so this step never stops the login.
     */
    void getAI_JSON() {
        Log.d("ai_json", "Getting AI JSON DATA");
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET,
                APIConstants.AI_MODULE, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ai_json", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                CalnonexApplication.getInstance().addAI_JSON(response.getJSONArray("data").toString());
                                continueApp(200);
                            } else {
                                continueApp(200);
                            }
                        } catch (JSONException je) {
                            continueApp(200);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                continueApp(200);
            }

        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }


    // Get Sys Info
    // ======================================
    private void getSysInfo(final JSONArray permission_slug) {
        // Runs after the tokens are stored, since this request and getAI_JSON use
        // CustomJsonRequest instead of the pre-login JsonObjectToLogin.
        APIConstants.COMP_NAME = "";
        CalnonexApplication.getInstance().addToPreference(Constants.COMPANY_NAME, company_name);
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.GET, APIConstants.SYS_INFO_URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("ai_json", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                JSONObject jsonObject = response.getJSONObject("data");
                                // All three flags are read with getBoolean before any write. If
                                // one is missing, none is saved and the catch path runs instead.
                                boolean enable_notice = jsonObject.getBoolean("enable_notice");
                                boolean notify_birthday = jsonObject.getBoolean("notify_birthday");
                                boolean notify_work_anniversary = jsonObject.getBoolean("notify_work_anniversary");
                                Preferences.writeBoolean(context, "enable_notice", enable_notice);
                                Preferences.writeBoolean(context, "notify_birthday", notify_birthday);
                                Preferences.writeBoolean(context, "notify_work_anniversary", notify_work_anniversary);
                                // The birthday card slug is added only when
                                // Constants.isLegalEntity() and Constants.isHrConnect() are both
                                // false and birthday or anniversary notices are on.
                                if (!Constants.isLegalEntity() && (notify_birthday || notify_work_anniversary)) {
                                    if (!Constants.isHrConnect())
                                        permission_slug.put("sidenav_view_birthdaycard");
                                }
                            }
                            // Every outcome of this request (success, another status, a parse
                            // error, a network error) saves the permissions, rebuilds the cards
                            // and moves on to getAI_JSON.
                            My_Permissions my_permissions =
                                    new My_Permissions().parseAndSaveSettings(Login.this, permission_slug);
                            UpdateCardsDB(my_permissions);
                            getAI_JSON();
                        } catch (JSONException je) {
                            My_Permissions my_permissions =
                                    new My_Permissions().parseAndSaveSettings(Login.this, permission_slug);
                            UpdateCardsDB(my_permissions);

                            getAI_JSON();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                My_Permissions my_permissions =
                        new My_Permissions().parseAndSaveSettings(Login.this, permission_slug);
                UpdateCardsDB(my_permissions);
                getAI_JSON();
            }

        }, this);

        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq, "json_obj_sys_req");
    }

    /**
     * Logs the mismatch to analytics and shows an explanation dialog. On dismissal, if the OTP
     * popup is open, its loading state is cleared, submission is re-enabled and the issue title
     * becomes its error text.
     */
    public void showDeviceMissMatchAlert(String username) {
        HitEvent(username);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.unique_device_issue_title))
                .setMessage(getResources().getString(R.string.unique_device_issue_message))
                .setPositiveButton(getResources().getString(R.string.got_it), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        // The button colour is set in onShow because getButton returns null until the dialog is
        // shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.button_color));
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (otpPopup != null && otpPopup.isShowing()) {
                    otpPopup.mLayLoading.setStatus(LoadingInterface.STATUS.SUCCESS, "");
                    otpPopup.tapSubmit = false;
                    otpPopup.mError.setText(context.getResources().getString(R.string.unique_device_issue_title));
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean b) {
        checkPermission();
    }

    /**
     * Below API 30 with the permission missing, the login options are hidden and the permission is
     * requested. The answer arrives in onRequestPermissionsResult, which calls this again after a
     * grant. From API 30, or once the permission is granted, the options are shown.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mLayAllowStorage.setVisibility(View.GONE);
            lay_login_options.setVisibility(View.VISIBLE);
        } else {
            if (ContextCompat.checkSelfPermission(Login.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                mAllowStorage.setChecked(false);
                mAllowStorage.setEnabled(true);


                lay_login_options.setVisibility(View.GONE);
                mAllowStorage.setVisibility(View.VISIBLE);
                mSettings.setVisibility(View.GONE);

                ActivityCompat.requestPermissions(Login.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        Constants.MY_PERMISSIONS_REQUEST);
            } else {
                mLayAllowStorage.setVisibility(View.GONE);
                lay_login_options.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles both storage request codes. An empty grantResults, as when the request is
        // interrupted, changes nothing.
        if ((requestCode == Constants.MY_PERMISSIONS_REQUEST) || (requestCode == Constants.MANAGE_ALL_FILES_REQUEST)) {
            if (grantResults.length > 0) {
                // A grant re-runs checkPermission, which now reveals the login options.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermission();
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        boolean showRationale = ApiCompatHelper.shouldShowRequestPermissionRationale(Login.this, permissions[0]);
                        // permanently denied: offer the app settings instead
                        if (!showRationale) {
                            mSettings.setVisibility(View.VISIBLE);
                            mAllowStorage.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Records a unique_device_issue event holding company, username and local time. It also sets
     * the Firebase user id to company-username, for example "abc-E102".
     */
    public void HitEvent(String username) {
        //get the Current time
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm:ssa", Locale.getDefault());
        Date currentTime = new Date();
        // The time is day/month/year followed by 12-hour time with an AM/PM marker, in the
        // device's default locale.
        String time = sdf.format(currentTime);

        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setUserProperty("client_id", company_name);
        mFirebaseAnalytics.setUserId(company_name + "-" + username);

        Bundle param = new Bundle();
        param.putString("description",
                company_name + "-" + username + "-" + time);

        mFirebaseAnalytics.logEvent("unique_device_issue", param);
    }

    GoogleSignInClient mGoogleSignInClient;
    public FrameLayout mSignGoogle;
    /**
     * Request code for the Google chooser, told apart from REQ_APPLICATION_DETAILS in
     * onActivityResult.
     */
    public static final int RC_SIGN_IN = 111;
    JSONObject sso_info;
    ProgressBar mProgressBarGoogle;

    /**
     * Shows the spinner and launches the Google account chooser; the result arrives in
     * onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Constants.hideKeyboard(this);
        mProgressBarGoogle.setVisibility(View.VISIBLE);
        if (mGoogleSignInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail().build();

            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Only two request codes are handled: returning from app settings re-checks the permission,
     * and the Google result goes to handleSignInResult. Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQ_APPLICATION_DETAILS) {
            checkPermission();
        } else if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when the user cancels or sign-in fails. The client is
            // then signed out and no login request is sent.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String id = account.getIdToken();
            LoginUsingGoogle(id, account.getEmail());
        } catch (ApiException e) {
            mGoogleSignInClient.signOut();
        }
        mProgressBarGoogle.setVisibility(View.GONE);
    }

    /**
     * url is the company name, placed into an https host. A success reply with key_not_set false
     * stores the device-binding and employee-code flags, where absent keys read as false.
     * key_not_set true, another status, unparseable JSON or a network error all fall back to
     * proceedNew.
     */
    public void companyLoginInfo(String url) {

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://" + url + APIConstantsBeforeLogin.COMPANY_LOGIN_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("success")) {
                                JSONObject data = json.getJSONObject("data");
                                boolean key_not_used = data.optBoolean("key_not_set");

                                if (key_not_used) {
                                    proceedNew(url);
                                    return;
                                }
                                boolean unique_device_required = data.optBoolean(Constants.UNIQUE_DEVICE_REQUIRED);
                                Preferences.writeBoolean(mContext, Constants.UNIQUE_DEVICE_REQUIRED, unique_device_required);

                                boolean emp_code_login_enabled = data.optBoolean("emp_code_login_enabled");
                                Preferences.writeBoolean(mContext, Constants.ALLOW_LOGIN_WITH_EMP_CODE, emp_code_login_enabled);

                                updateRequiredPermissions();
                            } else {
                                proceedNew(url);
                            }
                        } catch (JSONException e) {
                            proceedNew(url);
                        }
                    }
                }, new com.android.QandleVolley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.QandleVolley.error.VolleyError error) {
                proceedNew(url);
            }
        });
        CalnonexApplication.getInstance().addToRequestQueue(stringRequest, "companyLoginInfo");
    }

    /**
     * Fallback that scans the raw reply text. Each flag becomes true only if the exact substring
     * unique_device_required=true or login_employee_code=true appears; otherwise it is written
     * false. On a network error the stored flags are left as they were. Every path still ends in
     * updateRequiredPermissions.
     */
    public void proceedNew(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "https://" + url + APIConstantsBeforeLogin.MATERIAL_ICONS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.contains("unique_device_required=true")) {
                            Log.d("Hai", "Unique device required");
                            Preferences.writeBoolean(mContext, Constants.UNIQUE_DEVICE_REQUIRED, true);
                        } else {
                            Log.d("Hai", "Unique device not required");
                            Preferences.writeBoolean(mContext, Constants.UNIQUE_DEVICE_REQUIRED, false);
                        }

                        if (response.contains("login_employee_code=true")) {
                            Log.d("Hai", "Please Show login by employee code");
                            Preferences.writeBoolean(mContext, Constants.ALLOW_LOGIN_WITH_EMP_CODE, true);
                        } else {
                            Log.d("Hai", "Do not login by employee code");
                            Preferences.writeBoolean(mContext, Constants.ALLOW_LOGIN_WITH_EMP_CODE, false);
                        }
                        updateRequiredPermissions();
                    }
                }, new com.android.QandleVolley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.QandleVolley.error.VolleyError error) {
                updateRequiredPermissions();
            }
        });
        CalnonexApplication.getInstance().addToRequestQueue(stringRequest, "proceedNew");
    }

    /**
     * These defaults hold until updateRequiredPermissions runs. uuid stays empty until Login or
     * setLoginData computes it.
     */
    boolean unique_device_required = false;
    private boolean emp_code;
    String uuid = "";

    private void updateRequiredPermissions() {
        // Binding is on when the stored flag is true or Constants.isAllowedDeviceId accepts the
        // lowercased company name.
        unique_device_required = Preferences.readBoolean(this, Constants.UNIQUE_DEVICE_REQUIRED, false) || Constants.isAllowedDeviceId(company_name.toLowerCase());
        emp_code = Preferences.readBoolean(Login.this, Constants.ALLOW_LOGIN_WITH_EMP_CODE, false);

        // Every settings path (from the intent or from either request) ends here, so the form
        // reflects the latest flags.
        showOrHideViews();
    }
}
