/*
 * Launch screen that applies the saved language, obtains location permission and then routes the
 * user onward after a short delay. onCreate calls checkPermission on Android M and later, or
 * startApp directly before that. A grant also ends in startApp, while a refusal reveals a settings
 * card; returning from settings asks again through requestPermissions and
 * onRequestPermissionsResult. startApp sends first-time users to company selection; otherwise it
 * picks the attendance widget when the reporting method is app and the time is near the stored
 * shift, or else the gesture screen. refresh_detail, run by the loading layout's retry callback,
 * fetches profile data that handleData stores before opening the gesture screen.
 */
package calnonex.android;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.material.card.MaterialCardView;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.act_attendance_components.AttendanceWidgetActivity;
import calnonex.android.candidate_portal.CandidatePortalActivity;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.settings.RequestPermissions;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class Splash extends AbstractActBaseCustomJsonRequest implements RequestPermissions.PopupHandler {

    LoadingLayoutHandler lay_loading;
    MaterialCardView mLaySettings;
    View bottom_container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        // Re-enables this activity's own component without killing the process, undoing any
        // earlier disabled state; failures are only logged.
        getBAckAppIcon();

        // Applies the stored language, with English when nothing is saved.
        Constants.setAppLocale(this, Preferences.readString(Splash.this, Constants.LANGUAGE_PREFERENCE, "en"));

        bottom_container = findViewById(R.id.bottom_container);
        lay_loading = findViewById(R.id.lay_loading);
        // Registering as reload handler makes the loading layout's retry action call
        // retryLoadData, which reruns refresh_detail.
        lay_loading.setReloadHandler(this);
        mLaySettings = findViewById(R.id.lay_settings);
        mLaySettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card opens this app's system details page, where permissions can be granted
                // by hand; onActivityResult then asks again under REQ_APPLICATION_DETAILS.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, Constants.REQ_APPLICATION_DETAILS);
            }
        });

        // Runtime permissions exist only from M on, so older devices skip straight to routing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            startApp();
        }

    }

    public void getBAckAppIcon() {

        try {
            getPackageManager().setComponentEnabledSetting(new ComponentName(this,"calnonex.android.Splash"), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e ) {
            e.printStackTrace();
        }
    }
    private void startApp() {

        // FIRST_SYNC defaults to true, so a fresh install with nothing stored goes to company
        // selection.
        if(Preferences.readBoolean(getApplicationContext(), "FIRST_SYNC", true))
            continueLogin(500);
        else
            checkAndContinue();
    }

    private void checkAndContinue() {

        // The empty default keeps equals from running on null; the widget is chosen only when the
        // reporting method is app and the time window check also passes.
        if(Preferences.readString(getApplicationContext(), Constants.REPORTING_METHOD, "").equals("app")
                && canOpenAttendanceWidget()) {
            continueWithAttendanceWidget(500);
        } else {
            continueApp(500);
        }
    }

    /**
     * Compares local minutes of the day, reading stored epoch-second timestamps and multiplying by
     * 1000 for Calendar. When clock-in is allowed, the window is 120 minutes either side of the
     * shift start: a 09:00 start gives 540, so 420 to 660, which is 07:00 to 11:00, qualifies.
     * Otherwise the window is 20 to 140 minutes after the shift end.
     */
    private boolean canOpenAttendanceWidget() {

        if(Preferences.readBoolean(this, "can_clock_in", false)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Preferences.readLong(this, "shift_start_time", 0L)*1000L);

            long shift_minute = calendar.get(Calendar.HOUR_OF_DAY)*60 + calendar.get(Calendar.MINUTE);

            calendar = Calendar.getInstance();
            long cur_minute = calendar.get(Calendar.HOUR_OF_DAY)*60 + calendar.get(Calendar.MINUTE);

            if(cur_minute >= shift_minute - 120 && cur_minute <= shift_minute + 120) {
                return true;
            }
        } else {
            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(Preferences.readLong(this, "shift_end_time", 0L)*1000L);
            long shift_minute = calendar.get(Calendar.HOUR_OF_DAY)*60 + calendar.get(Calendar.MINUTE);


            calendar = Calendar.getInstance();
            long cur_minute = calendar.get(Calendar.HOUR_OF_DAY)*60 + calendar.get(Calendar.MINUTE);

            // Adding 1440 before the modulo keeps the difference non-negative across midnight,
            // since Java's % keeps the dividend's sign: a shift ending at 23:50 (1430) checked at
            // 00:30 (30) gives (30 - 1430 + 1440) % 1440 = 40, inside 20 to 140.
            long diff = (cur_minute - shift_minute + 1440) % 1440;
            if(diff >= 20 && diff <= 120 + 20) {
                return true;
            }
        }

        return false;
    }

    /**
     * Waits timeOut milliseconds via a Handler on the calling thread's looper and checks
     * IS_CANDIDATE so candidates reach the candidate portal. It then calls finish so the splash
     * does not stay on the back stack.
     */
    private void continueApp(int timeOut) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Preferences.readBoolean(getApplicationContext(), "IS_CANDIDATE", false)) {
                    startActivity(new Intent(Splash.this, CandidatePortalActivity.class));
                } else {
                    startActivity(new Intent(Splash.this, GestureAct.class));
                }
                finish();
            }
        }, timeOut);
    }

    /**
     * Same routing and delay as continueApp, except that non-candidates land on the attendance
     * widget.
     */
    private void continueWithAttendanceWidget(int timeOut) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Preferences.readBoolean(getApplicationContext(), "IS_CANDIDATE", false)) {
                    startActivity(new Intent(Splash.this, CandidatePortalActivity.class));
                } else {
                    startActivity(new Intent(Splash.this, AttendanceWidgetActivity.class));
                }
                finish();
            }
        }, timeOut);
    }

    /**
     * Reached from the first-sync path in startApp; candidate status is not checked here.
     */
    private void continueLogin(int timeOut) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this, CompanyName.class));
                finish();
            }
        }, timeOut);
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The launcher is registered while onCreate is still running, which the activity
            // result API requires before the activity reaches STARTED. The callback reads the map
            // with getOrDefault, a method available from API 24, the same level as this N branch.
            final ActivityResultLauncher<String[]> mPermissionResultRequest = registerForActivityResult(
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        Boolean fineLocationGranted = result.getOrDefault(
                                Manifest.permission.ACCESS_FINE_LOCATION, false);
                        Boolean coarseLocationGranted = result.getOrDefault(
                                Manifest.permission.ACCESS_COARSE_LOCATION, false);
                        boolean backgroundGranted = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            backgroundGranted = result.getOrDefault(
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION, false);
                        }

                        // Either fine or coarse location is enough to continue; the null checks
                        // guard the unboxing of the Boolean values.
                        if (fineLocationGranted != null && fineLocationGranted) {
                            startApp();
                        } else if (coarseLocationGranted != null && coarseLocationGranted) {
                            startApp();
                        // This check runs only when neither fine nor coarse was granted. Below Q,
                        // backgroundGranted stays false, so the settings card is shown there.
                        } else if (backgroundGranted) {
                            startApp();
                        } else {
                            mLaySettings.setVisibility(View.VISIBLE);
                        }
                    }
            );
            // Background location is requested only on exactly Q, matching requestPermissions
            // below; on other levels the dialog asks for fine and coarse only.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                mPermissionResultRequest.launch(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                });
            } else {
                mPermissionResultRequest.launch(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                });
            }
        } else {
            // This branch runs only on M, the single level between the caller's M check and the N
            // check above; both rationale outcomes lead to the same request.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    //like after denying click permission
                    requestPermissions();
                } else {
                    requestPermissions();
                }
            } else {
                // Permission has already been granted
                startApp();
            }
        }
    }

    /**
     * Called after a settings visit, a dialog answer or a repeated denial on any API level, so
     * from N onward those requests report back through onRequestPermissionsResult rather than the
     * launcher callback. Fine location is always first in the array.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, Constants.MY_PERMISSIONS_REQUEST);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.MY_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {

                    // Index 0 is fine location because requestPermissions always puts it first; a
                    // background entry granted on Q is not consulted.
                    boolean fine_location = (grantResults[0] == PackageManager.PERMISSION_GRANTED);

                    if (fine_location) {
                        startApp();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A false rationale after a denial is treated as a refusal the dialog
                            // can no longer reverse, so the settings card is shown. A true
                            // rationale re-requests at once, and this repeats on each further
                            // denial.
                            boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                            if (!showRationale) {

                                mLaySettings.setVisibility(View.VISIBLE);

                                // user also CHECKED "never ask again"

                            } else {

                                requestPermissions();

                                // user did NOT check "never ask again"
                            }
                        }
                    }

                } else {

                    // An empty result, as from a cancelled request, falls back to the settings
                    // card rather than asking again.
                    mLaySettings.setVisibility(View.VISIBLE);
                }
                return;
            }
        }

    }

    /**
     * Shows the custom permission dialog; its answer arrives in buttonClicked through the handler
     * set here.
     */
    private void showViewToRcequestPermission() {

        RequestPermissions req_object = new RequestPermissions(this, R.style.DragDropDialogTheme);
        req_object.setHandler(this);
        req_object.show();
    }

    @Override
    public void buttonClicked(boolean isYes) {
        // Yes asks again; no closes the splash without routing anywhere.
        if (isYes) {
            requestPermissions();
        } else {
            finish();
        }
    }

    public void refresh_detail() {

        lay_loading.setVisibility(View.VISIBLE);
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);

        // The user id stored at login is appended directly to the GET URL.
        String url = APIConstants.SPLASH_REFRESH + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);

        CustomJsonRequest request = new CustomJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A status of error shows its message with a retry option, and any other
                    // status is treated as success. A missing status or data key throws into the
                    // catch below, which shows retry without a message.
                    if(response.getString("status").equals("error")){
                        lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
                    } else {
                        JSONObject data = response.getJSONObject("data");
                        handleData(data);
                    }
                } catch (Exception e) {

                    lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);

        // 20-second timeout with zero automatic retries, so any failure goes straight to the retry
        // state and the user starts the next attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "getting_list");
    }

    @Override
    public void trackerCode() {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus reason, int status_code) {
        refresh_detail();
    }

    /**
     * Each value is extracted on its own, so a missing section leaves only that field empty. For
     * example, display_detail of ["A", "", "B"] gives name A and second param B, skipping the
     * empty entry. A non-string first entry throws ClassCastException, which the JSONException
     * catch does not take, so it reaches onResponse and shows retry.
     */
    private void handleData(JSONObject object) throws JSONException {

        String name = "";
        String second_param = "";
        String pic_path = "";
        String logo_path = "";

        try {
            pic_path = object.getJSONObject("employee_preview").getString("profile_pic");
        } catch (JSONException e1) {

        }

        try {
            logo_path = object.getJSONObject("company_detail").getString("company_log_path");
        } catch (JSONException e1) {
        }

        try {
            JSONArray array = object.getJSONObject("employee_preview").getJSONArray("display_detail");

            name =(String)  array.get(0);

            // A ClassCastException on a later entry ends the search; second_param is still empty
            // at that point because any assignment is followed by break.
            try {
                // first non-empty entry after the name
                for (int i = 1; i < array.length(); i++) {

                    String value = (String) array.get(i);

                    if (!Constants.TextUtils_isEmpty(value)) {
                        second_param = value;
                        break;
                    }
                }
            } catch (Exception e) {}
        } catch (JSONException e1) {
        }


        // All four values are stored even when empty, overwriting earlier ones; unlike
        // continueApp, this path opens the gesture screen without checking IS_CANDIDATE.
        CalnonexApplication.getInstance().addToPreference(Constants.LOGIN_NAME, name);
        CalnonexApplication.getInstance().addToPreference(Constants.LOGIN_SECOND_PARAM, second_param);
        CalnonexApplication.getInstance().addToPreference(Constants.PROFILE_PIC, pic_path);
        CalnonexApplication.getInstance().addToPreference(Constants.COMPANY_LOGO, logo_path);
        startActivity(new Intent(Splash.this, GestureAct.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Asks again whatever the resultCode; a permission granted in settings comes back as
        // granted and leads to startApp through onRequestPermissionsResult.
        if(requestCode == Constants.REQ_APPLICATION_DETAILS) {
            requestPermissions();
        }
    }

}
