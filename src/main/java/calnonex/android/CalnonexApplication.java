/*
 * Sets up process-wide services when the app starts, then acts as a shared holder that other
 * classes reach through the static getInstance. onCreate must run first: it records the instance
 * and opens the default SharedPreferences that every preference, token and version method reads
 * and writes. Network calls go through one lazily built request queue, with a duplicate check for
 * some tags. Auth and cookie tokens are cached in static fields backed by preferences, and
 * addSessionAuthCode copies them into request headers. initialiseApex builds the language parser
 * from module JSON stored earlier through addAI_JSON.
 */
package calnonex.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.multidex.MultiDexApplication;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.RequestQueue;
import com.android.QandleVolley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.calnonex.nlp.EnglishParser;
import com.calnonex.nlp.core_files.Apex;
import com.calnonex.nlp.core_files.event.module.ModuleInformation;
import com.calnonex.nlp.core_files.model.ModuleNameInfo;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import calnonex.android.crashLogHandler.CalnonexExceptionHandler;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.full_calendar.ExtensionsFactory;
import calnonex.android.full_calendar.GeneralPreferences;
import calnonex.android.sos.SOS_SERVICE;
import calnonex.android.sos.SOS_WORKER;

public class CalnonexApplication extends MultiDexApplication {

    /**
     * Created on the first call to getDefaultTracker and reused after that.
     */
    private Tracker mTracker;
    /**
     * Set in onCreate; getInstance returns null before that point.
     */
    private static CalnonexApplication mInstance;
    public static final String TAG = "CalnonexApplication";
    /**
     * The same object is passed into the EnglishParser built by initialiseApex and returned by
     * getModuleInformation, so both see one shared instance; it is cleared before each new
     * initialisation.
     */
    private ModuleInformation moduleInformation = new ModuleInformation();

    private RequestQueue mRequestQueue;

    /**
     * Cached result of the version check, "1" or "0"; null until isForceUpdateRequired or
     * setMinVersion first sets it.
     */
    private static String isForceUpdateRequired;
    /**
     * In-memory copies of the stored tokens, shared by all callers; an empty value makes the
     * getters reload from preferences.
     */
    private static String AuthToken = "";
    private static String CookieToken = "";
    private SharedPreferences _preferences;
    private static final String SET_COOKIE_CODE_KEY = "Cookie";
    private static final String SET_AUTH_CODE_KEY = "Authorization";
    private static final String isRegIdUpdated = "reg_id_updated";
    private static final String AuthToken_Key = "auth_token";
    private static final String CookieToken_Key = "cookie_token";
    private static final String AI_JSON = "ai_json";
    /**
     * logException calls through this field.
     */
    CalnonexExceptionHandler customExceptionHandler;
    Context mContext;
    private static final String APP_NAME = "CalnonexCrashReport";
    private static final String CHANNEL_ID = "calnonex_notification";

    @Override
    public void onCreate() {

        super.onCreate();
        // The cards reload by detaching and attaching themselves in one transaction, which rebuilds
        // their views only under the fragment library's former state manager.
        FragmentManager.enableNewStateManager(false);
        // Recorded first so that getInstance works for all later callers in the process.
        mInstance = this;
        mContext = this;
        _preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Initialises the default Firebase app only when none exists yet, so it is never
        // initialised twice.
        if (FirebaseApp.getApps(getApplicationContext()).isEmpty()) {
            FirebaseApp.initializeApp(getApplicationContext());
        }


        // Only the pre-S branches below use this intent; on S and later the worker receives the
        // same action string through its input data.
        Intent intent = new Intent(getApplicationContext(), SOS_SERVICE.class);
        intent.setAction("ACTION_START_FOREGROUND_SERVICE");
        // From Android 12 (S) the service is started by a one-time WorkManager job that waits for
        // a connected network. Android 8 to 11 use startForegroundService, and older versions use
        // a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Constraints sos_request_constraint = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest sos_request = new OneTimeWorkRequest.Builder(SOS_WORKER.class)
                    .addTag("sos_worker").setInputData(new Data.Builder().putString("service_type", "ACTION_START_FOREGROUND_SERVICE").build())
                    .setConstraints(sos_request_constraint)
                    .build();

            WorkManager.getInstance(mContext).enqueue(sos_request);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        // Gives every inflated view the font path from resources by default, unless its fontPath
        // attribute names another one.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(getResources().getString(R.string.font_path))
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        // Crash reports are written to deviceDir plus APP_NAME, inside the app-specific external
        // Downloads directory.
        String deviceDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separatorChar;
        // A new handler is only created when the default handler is not already a
        // CalnonexExceptionHandler. Otherwise this field stays null.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CalnonexExceptionHandler)) {
            customExceptionHandler = new CalnonexExceptionHandler(this, deviceDir + APP_NAME);
        }

        // Loads the time-zone data that the ThreeTen backport needs before any of its date-time
        // classes are used.
        AndroidThreeTen.init(this);

        GeneralPreferences.setDefaultValues(this);
        ExtensionsFactory.init(getAssets());


        // A VM policy with no detections or penalties, which replaces any VM policy set earlier in
        // the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

    }

    /**
     * Returns true when the parser was already initialised or is built now. Returns false when no
     * module JSON is stored or the JSON fails to parse. A required key missing inside an entry
     * also ends in false, because getInfo throws JSONException. moduleInformation is cleared only
     * on the uninitialised path.
     */
    public boolean initialiseApex() {
        if (!Apex.isApexInitialised()) {
            this.moduleInformation.clear();
            Log.i(TAG, "Initialisation Apex");
            String api_json = getAI_JSON();
            // Both checks reject an empty string, which is what getAI_JSON returns when addAI_JSON
            // was never called.
            if (!Constants.TextUtils_isEmpty(api_json) && api_json.length() > 0) {
                Apex.ApexBuilder builder = new Apex.ApexBuilder();
                try {
                    JSONArray jsonArray = new JSONArray(api_json);
                    // Registers a single parser under the key "en".
                    Apex.init(builder.addParser("en", new EnglishParser(getInfo(jsonArray), moduleInformation)).build());
                    return true;
                } catch (JSONException e) {
                    return false;
                }
            }
            return false;
        }
        return true;
    }

    
    public ModuleInformation getModuleInformation() {
        return this.moduleInformation;
    }

    /**
     * Turns each JSON entry into a ModuleNameInfo. Every entry needs "patterns", "action_params",
     * "id" and "$id"; "level" is optional and becomes null when absent. The user's restriction
     * flags drop modules: id 2 when regularization is barred, and id 1 when leave is barred.
     * Example: with only the leave flag set, entries with ids 1, 2 and 3 yield infos for 2 and 3.
     */
    public ArrayList<ModuleNameInfo> getInfo(JSONArray jsonArray) throws JSONException {
        ArrayList<ModuleNameInfo> infoArray = new ArrayList<>();
        boolean canNotRegularization = CalnonexApplication.getInstance()
                .getFromPreference(Constants.employee_can_not_apply_regularization, false);
        boolean canNotLeave = CalnonexApplication.getInstance().
                getFromPreference(Constants.employee_can_not_apply_leave, false);
        for (int i = 0; i < jsonArray.length(); i++) {
            String[] patterns = getStringArray(jsonArray.getJSONObject(i).getJSONArray("patterns"));
            String[] action_param = getStringArray(jsonArray.getJSONObject(i).getJSONArray("action_params"));
            JSONArray levels = jsonArray.getJSONObject(i).has("level")
                    ? jsonArray.getJSONObject(i).getJSONArray("level") : null;
            int moduleKey = jsonArray.getJSONObject(i).getInt("id");
            // && binds tighter than ||, so each flag excludes only its own module id.
            if (canNotRegularization && moduleKey == 2 || canNotLeave && moduleKey == 1)
                continue;
            infoArray.add(new ModuleNameInfo(moduleKey, jsonArray.getJSONObject(i).getString("$id"),
                    action_param, levels, patterns));
        }
        return infoArray;
    }

    /**
     * Returns null for a null array and an empty array for an empty one. Each element is converted
     * with optString, so non-string values come back in their string form.
     */
    public static String[] getStringArray(JSONArray jsonStringArray) {
        String[] stringArray = null;
        if (jsonStringArray != null) {
            int length = jsonStringArray.length();
            stringArray = new String[length];
            for (int i = 0; i < length; i++)
                stringArray[i] = jsonStringArray.optString(i);
        }
        return stringArray;
    }

    public static synchronized CalnonexApplication getInstance() {
        return mInstance;
    }

    synchronized public Tracker getDefaultTracker() {

        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    /**
     * Built on first use with the application context, so the queue is not tied to any activity.
     */
    public RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * For the "local_punch" and "selfie_req" tags, the request is dropped without being queued
     * when isRefreshTokenRequestInQueue returns true for that tag. Every other tag is added
     * unconditionally. An empty tag falls back to TAG.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (tag.equals("local_punch")) {
            if (getRequestQueue().isRefreshTokenRequestInQueue(tag)) {
                return;
            }
            req.setTag(Constants.TextUtils_isEmpty(tag) ? TAG : tag);
            getRequestQueue().add(req);
        } else if(tag.equals("selfie_req")){
                if (getRequestQueue().isRefreshTokenRequestInQueue(tag)) {
                    return;
                }else {
                    req.setTag(Constants.TextUtils_isEmpty(tag) ? TAG : tag);
                    getRequestQueue().add(req);
                }

        }else {
            req.setTag(Constants.TextUtils_isEmpty(tag) ? TAG : tag);
            getRequestQueue().add(req);

        }
    }

    /**
     * The tag is set before the check. The request is added only when isRefreshTokenRequestInQueue
     * returns false for that tag; otherwise it is discarded.
     */
    public <T> void addRefreshTokenToRequestQueue(Request<T> req, String tag_refresh_token) {
        req.setTag(Constants.TextUtils_isEmpty(tag_refresh_token) ? TAG : tag_refresh_token);
        if (!getRequestQueue().isRefreshTokenRequestInQueue(tag_refresh_token)) {
            getRequestQueue().add(req);
        }
    }

    /**
     * All requests added here share the TAG tag, so cancelPendingRequests(TAG) cancels them
     * together.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }


    /**
     * Does nothing if the queue was never built.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Compares against getAuthToken, which first reloads the stored value if the cache is empty,
     * so the preference write happens only when the token actually changes. commit writes
     * synchronously.
     */
    public final void checkorAddAuthToken(String token) {
        if (!getAuthToken().equals(token)) {
            AuthToken = token;
            SharedPreferences.Editor editor = _preferences.edit();
            editor.putString(AuthToken_Key, token);
            editor.commit();
        }
    }

    public final void checkorAddCookieToken(String token) {
        if (!getCookieToken().equals(token)) {
            CookieToken = token;
            SharedPreferences.Editor editor = _preferences.edit();
            editor.putString(CookieToken_Key, token);
            editor.commit();
        }
    }

    public final void addToPreference(String key, String value) {
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public final void addToPreference(String key, int value) {
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns the literal "devapi" when the key is absent, unlike the overloads that take the
     * default from the caller.
     */
    public final String getFromPreference(String key) {
        return _preferences.getString(key, "devapi");
    }

    public final String getFromPreference(String key, String value) {

        return _preferences.getString(key, value);
    }

    public final void addToPreference(String key, boolean value) {
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Also blanks the static token caches; without that step, getAuthToken and getCookieToken
     * would keep returning the old values after the stored ones are gone.
     */
    public final void clearPreferences() {
        SharedPreferences.Editor editor = _preferences.edit();
        editor.clear();
        editor.commit();
        AuthToken = "";
        CookieToken = "";
        Preferences.clearPreferences(getApplicationContext());

    }

    public final Boolean getFromPreference(String key, Boolean value) {

        return _preferences.getBoolean(key, value);
    }

    /**
     * Reads the stored token only while the cache is empty, and returns an empty string when none
     * was ever saved.
     */
    public final String getAuthToken() {
        if (Constants.TextUtils_isEmpty(AuthToken)) {
            AuthToken = _preferences.getString(AuthToken_Key, "");
        }
        return AuthToken;
    }

    public final String getCookieToken() {
        if (Constants.TextUtils_isEmpty(CookieToken)) {
            CookieToken = _preferences.getString(CookieToken_Key, "");
        }
        return CookieToken;
    }

    public String getCompanyName(){
        return getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
    }
    public String getUserEmail(){
        return Preferences.readString(this,Constants.TEMPUNAME,"unknown_email");
    }

    /**
     * Adds the Authorization and Cookie headers only for non-empty values; when a token is
     * missing, any existing entry under that key is left untouched.
     */
    public final void addSessionAuthCode(Map<String, String> headers) {

        String token = getAuthToken();
        if (!Constants.TextUtils_isEmpty(token)) {
            headers.put(SET_AUTH_CODE_KEY, token);
        }

        String cookie = getCookieToken();
        if (!Constants.TextUtils_isEmpty(cookie)) {
            headers.put(SET_COOKIE_CODE_KEY, cookie);
        }


    }

    /**
     * Restarts the app from the splash screen. It clears the company name constant, disables the
     * MainSpeechActivityAlpha component, launches Splash in a fresh task that replaces the old
     * one, then ends the process. DONT_KILL_APP keeps the component change from killing the
     * process before the launch is requested.
     */
    public static void triggerRebirth(Context context) {
        APIConstants.MAIN_COMP_NAME = "";
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context,
                "calnonex.android.AI.MainSpeechActivityAlpha"), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(context, Splash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // Ends the process after the launch has been handed to the system, so all static state in
        // this class starts over.
        Runtime.getRuntime().exit(0);
    }

    public void logException(Throwable throwable) {
        customExceptionHandler.logException(throwable);
    }

    public final void addAI_JSON(String json) {
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putString(AI_JSON, json);
        editor.commit();
    }

    /**
     * Returns an empty string when nothing was stored, which initialiseApex treats as no data.
     */
    public final String getAI_JSON() {
        return _preferences.getString(AI_JSON, "");
    }

    public final void setIsRegIdUpdated(boolean isTokenUpdated) {
        SharedPreferences.Editor editor = _preferences.edit();
        editor.putBoolean(isRegIdUpdated, isTokenUpdated);
        editor.commit();
    }

    public final boolean getIsRegIdUpdated() {

        return _preferences.getBoolean(isRegIdUpdated, false);
    }

    /**
     * Reads the bundled ai_new.json asset as UTF-8 text and returns null if it cannot be opened or
     * read. The buffer size comes from available(), and the buffer is filled by a single read.
     */
    public String loadJSONFromAsset() {
        String json;
        try {
            InputStream is = getApplicationContext().getAssets().open("ai_new.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    /**
     * Computes the answer once and caches it: true when the stored minimum version exceeds this
     * build's versionCode. Example: a stored minimum of 42 with versionCode 40 caches "1" and
     * returns true. With no stored minimum, the default of 0 never exceeds the version code.
     */
    public final boolean isForceUpdateRequired() {

        if (Constants.TextUtils_isEmpty(isForceUpdateRequired)) {
            int minVersion = _preferences.getInt(Constants.MIN_VERSION, 0);
            if (minVersion > versionCode()) {
                isForceUpdateRequired = "1";
            } else {
                isForceUpdateRequired = "0";
            }
        }
        return isForceUpdateRequired.equals("1");
    }

    /**
     * Stores the new minimum and recomputes the cache at once, so isForceUpdateRequired reflects
     * it without a restart.
     */
    public void setMinVersion(int min_version) {
        addToPreference(Constants.MIN_VERSION, min_version);
        if (min_version > versionCode()) {
            isForceUpdateRequired = "1";
        } else {
            isForceUpdateRequired = "0";
        }
    }

    /**
     * Returns 0 if the package lookup fails, which makes any positive minimum version count as
     * newer.
     */
    public int versionCode() {
        int v = 0;
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return v;
    }

    /**
     * Returns false in every case.
     */
    public final boolean isCheckInAllowed() {
        return false;
    }

}
