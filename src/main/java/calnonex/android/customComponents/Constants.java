/*
 * Holds shared key strings, request codes and date patterns, plus small static helpers that other
 * classes call. A key only matches when the writer and the reader of an Intent extra, bundle or
 * preference use the same constant. The helpers cover several jobs: converting dates and
 * timestamps with SimpleDateFormat in Locale.US, mapping numeric status, payment and budget codes
 * to localized resource strings, and looking up leave and chart colours. They also show toasts and
 * anchored popups and reset odometer tracking state. Several checks read the stored
 * MAIN_COMPANY_NAME preference through CalnonexApplication, so they only give meaningful answers
 * after that preference has been written.
 */
package calnonex.android.customComponents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.database.DbForGPS;

/**
 * Most fields are public static but not final, so any code can reassign them at run time and every
 * later reader sees the new value.
 */
public class Constants {

    /**
     * The fifteen int request codes in this group, from REQ_NOTIFY_CODE down to
     * REQ_SOCIAL_POST_NEW_REPLY, are all distinct, which lets one onActivityResult or
     * onRequestPermissionsResult tell them apart; a new code must not reuse any of these values.
     */
    public static int REQ_NOTIFY_CODE = 3245;
    public static int REQ_CO_TRAVELLERS_CODE = 3246;
    public static int REQ_CHECK_IN_CODE = 3299;
    public static int REQ_OWNER_NOTIFY_CODE = 3453;

    /**
     * Unlike its neighbours this code is final, so it is a compile-time constant and can be used
     * as a switch case label; the non-final codes cannot.
     */
    public static final int MY_PERMISSIONS_REQUEST = 987;
    public static int ADD_ATTACHMENTS_REQUEST = 989;
    public static int EXPORT_REQUEST = 991;
    public static int REQ_APPLICATION_DETAILS = 1110;
    public static int POPUP_ATTACHMENTS_REQUEST = 988;
    public static int DOWNLOAD_REQUEST = 990;
    public static int BACKGROUND_LOCATION_REQUEST = 992;
    public static int MANAGE_ALL_FILES_REQUEST = 993;
    public static int GET_SKETCH_IT_SIGNATURE = 994;
    public static int REQ_SOCIAL_POST_NEW_COMMENT = 3432;

    public static int REQ_SOCIAL_POST_NEW_REPLY = 3452;

    /**
     * Extra keys for Intents and bundles; only the sender and the receiver using the same constant
     * ties a value to its meaning.
     */
    public static String REQ_CHECK_IN = "req_check_in";

    public static String REQ_LEAVE_UNIX_DATE = "req_leave_unix_date";
    public static String REQ_REG_DATE = "req_reg_date";
    public static String REQ_REG_DATE_FORMATED = "req_reg_date_formated";

    public static String REQ_NOTIFY_LIST = "req_notify_list";
    public static String REQ_SOCIAL_POS = "req_social_post_pos";
    public static String REQ_SOCIAL_COMMUNITY = "req_social_community";
    public static String REQ_SOCIAL_COMMUNITY_NAME = "req_social_comm_name";

    public static String REQ_SOCIAL_POST_BY = "req_social_post_by";

    public static String REQ_SOCIAL_POST_NEW_COMMENT_TAG = "req_soc_pos_n_comm";

    public static String REQ_SOCIAL_COMMENTS = "req_social_comments";

    public static String REQ_SOCIAL_POST_NEW_REPLY_TAG = "req_social_post_new_rep";

    public static String REQ_SOCIAL_BADGE = "req_social_badge";
    public static String REQ_SOCIAL_BADGE_IMG = "req_social_badge_img";
    public static String REQ_SOCIAL_BADGE_TEXT = "req_social_badge_text";
    public static String REQ_SKETCH_IT_SIGNATURE = "req_sketch_signature";


    public static String FROM_DATE = "fromDate";
    public static String TO_DATE = "toDate";
    public static String REQ_TYPE = "req_type";

    /**
     * Preference keys start here; the stored values live in preferences, so renaming a key string
     * orphans data already saved under the old one.
     */
    public static String LAST_SYNC_TIME = "last_sync_time";
    public static String LAST_PUNCH_TIME = "last_punch_time";
    public static String LocalPunchInLoc = "local_punchin_loc";
    public static String REPORTING_METHOD = "reporting_method";
    public static final String START_READING = "start_reading";
    public static final String START_READING_TIME = "start_reading_time";
    public static final String END_READING = "end_reading";
    public static final String END_READING_TIME = "end_reading_time";
    /**
     * 24 × 60 × 60 = 86400, one day in seconds, matching the seconds-based timestamps produced by
     * getConvertetedTimeZoneTimestamp and consumed by TimeStampToString.
     */
    public static final long LIMIT24HR = 86400;
    public static final String DISTANCE_METHOD = "distance_method";
    public static String IS_FENCE = "is_fenc";

    public static String LANGUAGE_PREFERENCE = "language_preference";

    public static String IS_MY_PROFILE = "is_my_profile";

    public static String OPEN_HOLIDAY_ID = "open_holiday_id";
    public static String IS_LEAVE_SWAP = "isleaveswap";

    /**
     * The five URLs below are concatenated from this base when the class is initialised, so
     * assigning a new value to API_URL later leaves them pointing at the old base.
     */
    public static String API_URL = "https://raw.githubusercontent.com/sample-dev/test_json/master/";
    public static String TIMEOFF_URL = API_URL + "get_time_off_data.php";
    public static String PERFORMANCE_URL = API_URL + "performance_act_new.php";
    public static String PERFORMANCE_CARD_OWN = API_URL + "performance_own.php";
    public static String PERFORMANCE_CARD_TEAM = API_URL + "performance_team.php";
    public static String TRAVEL_URL = API_URL + "travel_status.php";


    public static String ORG_DIR = "org_dir";

    public static String AutoCheckInLoc = "auto_checkin_loc";
    public static String AutoCheckedInLoc = "auto_checkedin_loc";


    // Used for Quanbot
    public static String SHOW_QANBOT_ICON = "show_qanbot_icon";

    public static String IS_COMMON_CODE = "is_common_code";
    public static String UNIQUE_DEVICE_REQUIRED = "unique_device_required";

    public static String OPEN_CAL_WITH_DATE = "open_cal_w_date";
    public static String REQ_HOLIDAY_VIEW_ONLY = "req_holi_view_only";
    public static String VIEW_CAL_EVENT_INFO = "view_cal_event_info";

    public static String AutoCheckInIsEntry = "auto_check_is_entry";
    public static String AutoCheckInLastSelLocTime = "auto_check_last_sel_loc_time";
    public static String AutoCheckInLastSelPoint = "auto_check_in_last_sel_point";
    public static String AutoCheckInShiftDate = "auto_check_in_shift_date";
    public static String AutoCheckInShiftID = "auto_check_in_shift_id";
    public static String AutoCheckInShiftTime = "auto_check_in_shift_time";
    public static String IsFirstCheckIn = "is_first_checkin";
    public static String SHOW_ONLY_DOWNLINE = "show_only_downline";
    public static String SHOW_ALLOW_VIEW_ATTENDANCE = "show_allow_view_attendance";
    public static String SHOW_ALERTS = "show_alerts";
    public static String LEAVE_PLAN_ID = "leave_plan_id";
    public static String LEAVE_PLAN_TITLE = "leave_plan_title";
    public static String MODIFY_LEAVE_ID = "modify_leave_id";
    public static String MODIFY_LEAVE_PLAN_ID = "modify_leave_plan_id";
    public static String MODIFY_LEAVE_NAME = "modify_leave_name";

    //Used for Regularization
    public static String MODIFY_REGULARISE_ID = "modify_regularise_id";
    public static String MODIFY_REGULARISE_PLAN_ID = "modify_regularise_plan_id";
    public static String MODIFY_REGULARISE_NAME = "modify_regularise_name";

    public static String MAP_DATA = "map_data";

    public static String PROOF_SUB_ENAB = "proof_sub_enab";
    public static String INVEST_DEC_ENAB = "invest_dec_enab";
    public static String INVEST_SEC_NO = "invest_sec_no";
    public static String INVEST_TITLE = "invest_title";

    public static String IS_EXPENSES = "is_expenses";
    public static String IS_LANDLORD_TYPE = "is_land_type";
    public static String IS_FROM_HOURS = "is_from_hours";

    public static String NEXT_RATING = "nextrating";
    public static String FIRST_RATING = "firstrating";

    public static String FIRST_LAUNCH = "firstlaunchk";
    public static String FIRST_TIME_ASSETS = "firsttimeassets";

    public static String CAN_SKIP_RATING = "can_skip_rating";

    public static String FIRST_AUTOSTART = "firstautostart";

    public static String Auto_Clockin_Clockout_after_Hour = "auto_clockin_clockout_after_hour";

    public static String SWAP_LEAVE_REQUEST_ID = "swap_leave_request_id";

    public static String SUCCESS = "success";
    public static String DEBUG = "debug";

    public static String PROFILE_USER_ID = "profile_user_id";

    public static String LAST_PING_TIME = "last_ping_time";

    public static String LOGIN_NAME = "name";
    public static String LOGIN_SECOND_PARAM = "second_param";
    public static String LOGIN_USER_ID = "user_id";
    public static String LOGIN_WITH_GOOGLE = "login_with_google";
    public static String ALLOW_LOGIN_WITH_EMP_CODE = "allow_login_with_emp_code";
    public static String CONTACT = "contact";
    public static String DATE_FORMAT = "date_format";
    public static String USERS_DATA = "users_data";
    public static String COMPANY_LOGO = "company_log";
    public static String COMPANY_NAME = "company_name";
    public static String TEMPCOMPNAME = "temp_comp_name";
    public static String TEMPUNAME = "temp_u_name";
    public static String MAIN_COMPANY_NAME = "main_company_name";
    public static String MIN_VERSION = "min_version";
    public static String APPROVE_REJECT = "approve_reject";
    public static String AUTO_CHECKIN_ENABLED = "auto_checkin_enabled";
    public static String SOS_ENABLED = "sos_enabled";
    /**
     * The ODO_ position, distance and time keys are reset to zero by clearGpsData.
     */
    public static String ODO_ENABLED = "odo_enabled";
    public static String ODO_DISTANCE = "odo_distance";
    public static String ODO_Start_Lat = "odo_start_lat";
    public static String ODO_Start_Lng = "odo_start_lng";
    public static String ODO_Last_Lat = "odo_last_lat";
    public static String ODO_Last_Lng = "odo_last_lng";
    public static String ODO_End_Lat = "odo_end_lat";
    public static String ODO_End_Lng = "odo_end_lng";
    /**
     * ODO_Start_Str, ODO_End_Str and ODO_IS_EXPENSES are not written by clearGpsData and keep
     * their values across a reset.
     */
    public static String ODO_Start_Str = "odo_start_str";
    public static String ODO_Start_Time = "odo_start_time";
    /**
     * Same key string as ODO_Start_Time, so a value written through either field is read through
     * the other; clearGpsData resets it through this one.
     */
    public static String ODO_Start_time = "odo_start_time";
    public static String ODO_End_Time = "odo_end_time";
    public static String ODO_End_Str = "odo_end_str";
    public static String ODO_IS_EXPENSES = "odo_is_expenses";
    public static String APP_USAGE_TYPE = "app_usage_type";

    //HRD
    public static String HRD_TAX_ID = "tax_id";
    public static String INVESTMENT_YEAR = "year";
    public static String INVESTMENT_DETAILS = "investment_details";

    public static String MERCHANT_DESC = "mer_desc";
    public static String BILL_NO = "bill_no";
    public static String BILL_DATE = "bill_date";
    public static String BILL_PATH = "bill_path";
    public static final String BILL_PATH1 = "bill_path1";
    public static final String BILL_PATH2 = "bill_path2";
    public static String BILL_AMOUNT = "bill_amt";
    public static String BILL_EXTRA_INFO = "bill_extra";

    public static String AI_MODULE_EXTRA = "module_extra";
    public static String AI_MODULE_START_DATE = "module_start_date";
    public static String AI_MODULE_END_DATE = "module_end_date";

    public static String TICKET_ID = "ticket_id";
    public static String TICKET_MAX_PRIORITY = "max_priority";

    //canaral status argument list
    public static String URL = "url";
    public static String EXTRA_PARAM = "extra_param";
    public static String EXTRA_PARAM_1 = "extra_param_1";
    public static String EXTRA_PARAM_2 = "extra_param_2";
    public static String PROVISION_DETAIL = "provision_detail";
    public static String PROVISION_DATA = "provision_data";
    public static String OPEN_PROVISION = "open_provision";
    public static String STATUS_TITLE = "status_title";
    public static String STATUS_DATA = "status_data";
    public static String PROVISION_MODIFY = "PROVISION_MODIFY";
    public static String PROFILE_PIC = "profile_pic";
    public static String COVID_LICENCE = "covid_licence";
    public static String ORG_DIR_TITLE = "org_title";
    public static String local_android_install_time = "local_android_install_time";

    public static String employee_can_not_apply_regularization = "employee_can_not_apply_regularization";
    public static String employee_can_not_apply_leave = "employee_can_not_apply_leave";

    public static String OTHER_CITY = "(OTH)";

    /**
     * Output pattern of madeCorrectionInDate; day and month are not zero-padded, so day 5 of month
     * 4 prints as 5-4 followed by the year.
     */
    public static String D_M_YYYY = "d-M-yyyy";

    public static String DD = "dd";

    public static String DD_MM_YY = "dd/MM/yy";

    public static String DD_MM_YYYY = "dd/MM/yyyy";

    public static String DD_MM_YYYY1 = "dd-MM-yyyy";

    public static String DD_MM_YYYY2 = "dd.MM.yyyy";

    /**
     * To SimpleDateFormat, uppercase D means day in year and Y means week year, so if used as a
     * pattern this string formats differently from DD_MM_YYYY; MM_DD_YYYY3 uses the same letters.
     */
    public static String DD_MM_YYYY3 = "DD/MM/YYYY";

    public static String DD_MM_YYYY_HH_MM = "dd/MM/yyyy HH:mm";

    public static String DD_MM_YYYY_HH_MM_00 = "dd/MM/yyyy HH:mm:00";

    public static String DD_MM_YYYY_HH_MM_001 = "dd-MM-yyyy HH:mm:00";

    public static String DD_MMM_YY = "dd/MMM/yy";

    public static String DD_MMM_YY1 = "dd-MMM-yy";

    public static String DD_MMM_YY_HH_MM = "dd-MMM-yy hh:mm";

    public static String DD_MMM_YYYY = "dd/MMM/yyyy";

    public static String DD_MMM_YYYY1 = "dd-MMM-yyyy";

    public static String DD_MMMM_YYYY = "dd-MMMM-yyyy";

    public static String DD_MMMM_YYYY1 = "dd/MMMM/yyyy";

    public static String DD_YYYY_MM = "dd-yyyy-MM";

    public static String DD_YYYY_MM1 = "dd/yyyy/MM";

    public static String DD_YYYY_MM2 = "dd.yyyy.MM";

    public static String DD_YYYY_MMM = "dd-yyyy-MMM";

    public static String DD_YYYY_MMM1 = "dd/yyyy/MMM";

    public static String DD_YYYY_MMMM = "dd-yyyy-MMMM";

    public static String DD_YYYY_MMMM1 = "dd/yyyy/MMMM";

    public static String DD_MMMM_YYYY_SPACE = "dd MMMM yyyy";

    public static String DD_MMM_YYYY_SPACE = "dd MMM yyyy";

    public static String EEEE = "EEEE";

    public static String EEE_MMM_DD_YYYY = "EEE, MMM dd, yyyy";

    public static String EEEE_MMMM_DD_YYYY = "EEEE, MMMM dd, yyyy";

    public static String EEEE_MMMM_D_YYYY_AT_H_MM_A = "EEEE, MMMM d, yyyy 'at' h:mm a";

    public static String HH = "HH";

    /**
     * hh is the 12-hour clock, 01 to 12, and a adds the AM/PM marker, which reads AM or PM with
     * the Locale.US formatters below.
     */
    public static String HH_MM_A = "hh:mm a";

    public static String HH_MM_AA_DD_MM_YY = "hh:mm aa, dd/MM/yy";

    public static String HH_MM_AA_DD_MM_YYYY = "hh:mm aa, dd/MM/yyyy";

    public static String HH_MM_SS = "HH:mm:ss";

    public static String MM = "mm";

    public static String MM_ = "MM";

    public static String MM_DD_YYYY = "MM-dd-yyyy";

    public static String MM_DD_YYYY1 = "MM/dd/yyyy";

    public static String MM_DD_YYYY2 = "MM.dd.yyyy";

    public static String MM_YYYY_DD = "MM-yyyy-dd";

    public static String MM_YYYY_DD1 = "MM/yyyy/dd";

    public static String MM_YYYY_DD2 = "MM.yyyy.dd";

    public static String MM_DD_YYYY3 = "MM/DD/YYYY";

    public static String MMM = "MMM";

    public static String MMM_DD = "MMM dd";

    public static String MMM_DD_HH_MM_A = "MMM dd - hh:mm a";

    /**
     * Z prints the zone as an RFC 822 offset such as +0000, and a run of Z letters prints the same
     * form.
     */
    public static String MMM_DD_YYYY_T_HH_MM_SS_ZZZZZ = "MMM dd,yyyy'T'hh:mm:ssZZZZZ";

    public static String MMM_DD_YYYY = "MMM dd, yyyy";

    public static String MMM_DD_YYYY1 = "MMM-dd-yyyy";

    public static String MMM_DD_YYYY2 = "MMM/dd/yyyy";

    public static String MMM_YYYY = "MMM-yyyy";

    public static String MMM_YYYY_DD = "MMM-yyyy-dd";

    public static String MMM_YYYY_DD1 = "MMM/yyyy/dd";

    public static String MMMDD_YYYY = "MMMdd,yyyy";

    public static String MMMM_YYYY = "MMMM-yyyy";

    public static String MMMM_DD_YYYY = "MMMM-dd-yyyy";

    public static String MMMM_DD_YYYY1 = "MMMM/dd/yyyy";

    public static String MMMM_YYYY_DD = "MMMM-yyyy-dd";

    public static String MMMM_YYYY_DD1 = "MMMM/yyyy/dd";

    public static String MMMMDD_YYYY = "MMMMdd,yyyy";

    public static String YYYY = "yyyy";

    public static String YYYY_DD_MM = "yyyy-dd-MM";

    public static String YYYY_DD_MM1 = "yyyy/dd/MM";

    public static String YYYY_DD_MM2 = "yyyy.dd.MM";

    public static String YYYY_DD_MMM = "yyyy-dd-MMM";

    public static String YYYY_DD_MMM1 = "yyyy/dd/MMM";

    public static String YYYY_DD_MMMM = "yyyy-dd-MMMM";

    public static String YYYY_DD_MMMM1 = "yyyy/dd/MMMM";

    public static String YYYY_MM_DD = "yyyy-MM-dd";

    public static String YYYY_MM_DD1 = "yyyy/MM/dd";

    public static String YYYY_MM_DD2 = "yyyy.MM.dd";

    /**
     * Every separator here is a hyphen, unlike YYYY_MM_DD_HH_MM_SS1, which uses a space and
     * colons.
     */
    public static String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd-HH-mm-ss";

    public static String YYYY_MM_DD_HH_MM_SS1 = "yyyy-MM-dd HH:mm:ss";

    public static String YYYY_MM_DD_HH_MM_SS2 = "yyyy-MM-dd hh:mm:ss";

    public static String YYYY_MM_DD_HH_MM_SS_A = "yyyy-MM-dd hh:mm:ss a";

    public static String YYYY_MM_DD_HH_MM_SS_FFFFFF = "yyyy-MM-dd hh:mm:ss.FFFFFF";

    public static String YYYY_MM_DD_T_HH_MM_SS_ZZZZZ = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    public static String YYYY_MMM_DD = "yyyy-MMM-dd";

    public static String YYYY_MMM_DD1 = "yyyy/MMM/dd";

    public static String YYYY_MMMM_DD = "yyyy-MMMM-dd";

    public static String YYYY_MMMM_DD1 = "yyyy/MMMM/dd";

    /**
     * Time-of-day suffix in ISO 8601 form, midnight UTC with milliseconds, meant to follow a
     * yyyy-MM-dd date string.
     */
    public static String T00_00_00_000_Z = "T00:00:00.000Z";

    // 19800000 ms is the IST (UTC+5:30) offset
    public static long getConvertetedTimeZoneTimestamp(boolean isUTCTimeStamp) {
        // getTimeInMillis is independent of the Calendar's zone, so this is the current epoch
        // instant in milliseconds.
        long timeStamp = Calendar.getInstance().getTimeInMillis();
        if (!isUTCTimeStamp) {
            // Without the flag the result is plain epoch seconds, truncated by integer division.
            return timeStamp / 1000;
        }
        // Shifts the instant by the gap between the fixed offset and the device's raw offset, then
        // converts to seconds. On a device with raw offset 0 this subtracts 19800000 ms, that is
        // 19800 s. On a device already at that offset the gap is 0 and the result equals the plain
        // timestamp. Raw offset excludes daylight saving, so no DST adjustment happens.
        return (timeStamp - (19800000L - TimeZone.getDefault().getRawOffset())) / 1000;

    }

    /**
     * Reverses the shift of the other overload, with input and output both in seconds; with the
     * flag false the value is returned untouched. Example on a device with raw offset 0: 1000 s
     * becomes (1000000 + 19800000) / 1000 = 20800 s, adding back the 19800 s the other overload
     * subtracts.
     */
    public static long getConvertetedTimeZoneTimestamp(long timeStamp, boolean isUTCTimeStamp) {
        if (!isUTCTimeStamp) {
            return timeStamp;
        }
        return (timeStamp * 1000 + (19800000L - TimeZone.getDefault().getRawOffset())) / 1000;

    }

    public static String CTC_INFO = "ctc_info";

    public static String SSO_INFO = "sso_info";


    /**
     * Builds a new list on every call with the ten shade colours in resource order, so index 0 is
     * shade1 and index 9 is shade10.
     */
    public static ArrayList<Integer> initialiseColors(Context context) {
        Resources res = context.getResources();
        ArrayList<Integer> colorShades = new ArrayList<>();
        colorShades.add(res.getColor(R.color.shade1));
        colorShades.add(res.getColor(R.color.shade2));
        colorShades.add(res.getColor(R.color.shade3));
        colorShades.add(res.getColor(R.color.shade4));
        colorShades.add(res.getColor(R.color.shade5));
        colorShades.add(res.getColor(R.color.shade6));
        colorShades.add(res.getColor(R.color.shade7));
        colorShades.add(res.getColor(R.color.shade8));
        colorShades.add(res.getColor(R.color.shade9));
        colorShades.add(res.getColor(R.color.shade10));
        return colorShades;
    }

    /**
     * Same shape as initialiseColors but with the ten ctc colours, ctc1 at index 0 through ctc10
     * at index 9.
     */
    public static ArrayList<Integer> initialiseCtcColors(Context context) {
        Resources res = context.getResources();
        ArrayList<Integer> colorShades = new ArrayList<>();
        colorShades.add(res.getColor(R.color.ctc1));
        colorShades.add(res.getColor(R.color.ctc2));
        colorShades.add(res.getColor(R.color.ctc3));
        colorShades.add(res.getColor(R.color.ctc4));
        colorShades.add(res.getColor(R.color.ctc5));
        colorShades.add(res.getColor(R.color.ctc6));
        colorShades.add(res.getColor(R.color.ctc7));
        colorShades.add(res.getColor(R.color.ctc8));
        colorShades.add(res.getColor(R.color.ctc9));
        colorShades.add(res.getColor(R.color.ctc10));
        return colorShades;
    }

    /**
     * Maps a leave type key to a hex colour string. Keys are matched exactly and case-sensitively.
     * Several keys share one case, such as transfer_leave with hourly_leave. marriage_leave and
     * htak return the same value from separate cases.
     */
    public static String getLeaveColor(String leaveType) {
        String color;
        // A switch on a String calls hashCode on it, so a null leaveType throws
        // NullPointerException instead of reaching the default.
        switch (leaveType) {
            case "casual_leave":
                color = "#70cce1";
                break;
            case "sick_leave":
                color = "#68a5dc";
                break;
            case "transfer_leave":
            case "hourly_leave":
                color = "#ffad85";
                break;
            case "adoption_leave":
                color = "#fede91";
                break;
            case "privileged_leave":
                color = "#6b74d3";
                break;
            case "short_leave":
            case "short":
            case "half_paid_leave":
                color = "#fff081";
                break;
            case "leave_without_pay":
                color = "#ff5659";
                break;
            case "maternity_leave":
                color = "#c0e073";
                break;
            case "anniversary_leave":
                color = "#a0da76";
                break;
            case "paternity_leave":
                color = "#feff7b";
                break;
            case "exception_leave":
            case "compensatory_off":
                color = "#e36fb6";
                break;
            case "birthday_leave":
            case "ntlt":
                color = "#dff179";
                break;
            case "floater_leave":
            case "admin_leave":
            case "admin":
                color = "#a966cf";
                break;
            case "marriage_leave":
                color = "#6bdba9";
                break;
            case "sabbatical_leave":
                color = "#ffc784";
                break;
            case "consolidated_leave":
                color = "#fed480";
                break;
            case "paid_leave":
                color = "#6ed56d";
                break;
            case "quarantine_leave":
                color = "#6dbad6";
                break;
            case "htak":
                color = "#6bdba9";
                break;
            case "earned_leave":
                color = "#f9bd81";
                break;
            case "not_available_leave":
                color = "#CCCCCC";
                break;
            // Any unlisted key, including a listed one in different casing, lands here, so every
            // non-null input yields a colour string Color.parseColor can read.
            default:
                color = "#007ee5";
                break;
        }
        return color;
    }

    /**
     * Four performance shades in resource order p_shade1 to p_shade4.
     */
    public static ArrayList<Integer> initialisePerformanceColors(Context context) {
        Resources res = context.getResources();
        ArrayList<Integer> colorShades = new ArrayList<>();
        colorShades.add(res.getColor(R.color.p_shade1));
        colorShades.add(res.getColor(R.color.p_shade2));
        colorShades.add(res.getColor(R.color.p_shade3));
        colorShades.add(res.getColor(R.color.p_shade4));
        return colorShades;
    }

    /**
     * Five colours in a different order from initialisePerformanceColors: p_shade3, p_shade4 and
     * p_shade1 first, then employee_pending and BrownishOrange, so the same index means a
     * different colour in the two lists.
     */
    public static ArrayList<Integer> initialiseOKRColors(Context context) {
        Resources res = context.getResources();
        ArrayList<Integer> colorShades = new ArrayList<>();
        colorShades.add(res.getColor(R.color.p_shade3));
        colorShades.add(res.getColor(R.color.p_shade4));
        colorShades.add(res.getColor(R.color.p_shade1));
        colorShades.add(res.getColor(R.color.employee_pending));
        colorShades.add(res.getColor(R.color.BrownishOrange));
        return colorShades;
    }

    /**
     * Parses the hex string on each call and returns an opaque ARGB int; appColor below works the
     * same way.
     */
    public static int GreyColor() {
        return Color.parseColor("#9B9A9B");
    }

    public static int appColor() {
        return Color.parseColor("#0C67A0");
    }

    /**
     * Returns a new array on each call. The second entry has eight hex digits, which
     * Color.parseColor reads as #AARRGGBB: the first entry's RGB with alpha 0xAA, 170 of 255.
     */
    public static String[] getColorArray() {
        return new String[]{"#2980b9", "#aa2980b9", "#e74c3c", "#1abc9c"};
    }

    /**
     * Shows a CustomToast in black on grey; a null context is silently ignored, so callers may
     * pass one that might be null.
     */
    public static void Toast(Context context, String message) {
        if (context != null)
            new CustomToast.Builder(context).text(message).textColor(Color.BLACK).backgroundColor(Color.GRAY).show();
    }

    /**
     * Hides the soft keyboard using the window token of the currently focused view.
     */
    public static void hideKeyboard(Activity act) {
        InputMethodManager inputManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = act.getCurrentFocus();
        // When nothing has focus, a new unattached View stands in so getWindowToken has an object
        // to call on; such a view has no window token, so the hide request then carries null.
        if (v == null)
            v = new View(act);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Normalizes an H:mm time to two-digit hours. Empty, null or the text null become 00:00. A
     * colon at index 1 gets a leading zero, so 9:30 becomes 09:30. Other shapes, such as 930 or
     * 123:00, pass through unchanged.
     */
    public static String processTime(String time) {
        if (TextUtils_isEmpty(time)) {
            time = "00:00";
        }
        if (time.indexOf(":") == 1) {
            time = "0" + time;
        }
        return time;
    }

    /**
     * Same normalization with a dot separator: 5.15 becomes 05.15, and empty input becomes 00.00.
     */
    public static String processBreakTime(String time) {
        if (TextUtils_isEmpty(time)) {
            time = "00.00";
        }
        if (time.indexOf(".") == 1) {
            time = "0" + time;
        }
        return time;
    }

    public static String format2DigitString(float value) {
        // The two decimals always exceed width 2, so the output is just the value to two places,
        // for example 3.5f gives 3.50; Locale.US keeps the dot as the decimal separator whatever
        // the device locale.
        return String.format(Locale.US, "%02.02f", value);
    }

    public static String format2DigitString(int value) {
        // Pads to at least two digits: 7 gives 07, 123 stays 123 and -5 stays -5.
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * Formats a byte count with SI (1000) or binary (1024) units.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        // exp is the largest power of unit not above bytes and picks the prefix letter. In binary
        // mode, 1536 bytes gives exp 1, prefix K, 1536 / 1024 = 1.5 and the text 1.5 KB. In SI
        // mode the same bytes give 1.5 kB.
        int unit = si ? 1000 : 1024;
        // Values below one unit, including 0 and negatives, return as whole bytes, which also
        // keeps exp at least 1 so charAt(exp - 1) stays in range; Long.MAX_VALUE reaches only exp
        // 6, the last of the six prefix letters, in both modes.
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + "";
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Appends .png to the image name under the PROVISIONS_IMAGES base; for null, empty or the text
     * null it returns the input as is, so the caller can get null back.
     */
    public static String getProvisionIconURL(String imageString) {
        if (!TextUtils_isEmpty(imageString)) {
            return APIConstants.PROVISIONS_IMAGES + imageString + ".png";
        }
        return imageString;
    }

    /**
     * scaledDensity includes the user's font scale; for example 14 sp at a scaled density of 2.0
     * gives 28 px.
     */
    public static float spToPixels(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static boolean TextUtils_isEmpty(CharSequence str) {
        // Also counts a String equal to null, the four-letter text, as empty, so a value that was
        // turned into that text is treated as missing; equals is used, so a non-String
        // CharSequence holding that text is not matched.
        return TextUtils.isEmpty(str) || str.equals("null");
    }

    /**
     * Parses in Locale.US and the default time zone. If parsing fails the exception is only
     * printed and the Calendar still holds the current time, so a failed parse returns now.
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over rather than fail.
     */
    public static Calendar StringToCalendar(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        try {
            calendar.setTime(sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Same parse as StringToCalendar but returns epoch milliseconds; a failed parse returns the
     * current time in milliseconds.
     */
    public static Long StringToTimeInMillis(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        try {
            calendar.setTime(sdf.parse(date));
            return calendar.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    /**
     * time is in epoch seconds and is scaled to milliseconds before formatting in the device's
     * default zone; for example 86400 formats the instant one day after the epoch.
     */
    public static String TimeStampToString(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        return sdf.format(calendar.getTime());
    }

    /**
     * Yields exactly the same string as TimeStampToString; the extra toString on a String changes
     * nothing.
     */
    public static String timeStampToDate(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time * 1000);
        return sdf.format(calendar.getTime()).toString();
    }

    /**
     * Parses input with pattern and formats the same instant with output, both in Locale.US, so
     * month and day names are English. A failed parse returns an empty string instead of the
     * current date, so the failure is visible to the caller.
     */
    public static String StringToDate(String input, String pattern, String output) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        try {
            calendar.setTime(sdf.parse(input));
            sdf = new SimpleDateFormat(output, Locale.US);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Clamps the day of a day-month-year string to the length of its month and returns it as
     * d-M-yyyy. The input must be day, delimiter, month, delimiter, four-digit year. The month is
     * everything between the first delimiter and the fifth-last character.
     */
    public static String madeCorrectionInDate(String newDate) {
        // A slash wins when present, otherwise a hyphen is assumed; a string with neither makes
        // indexOf return -1, substring throws, and the catch returns an empty string.
        String delimeter = newDate.contains("/") ? "/" : "-";
        try {
            int date = Integer.parseInt(newDate.substring(0, newDate.indexOf(delimeter)));
            int month = Integer.parseInt(newDate.substring(newDate.indexOf(delimeter) + 1, newDate.length() - 5));
            int year = Integer.parseInt(newDate.substring(newDate.length() - 4, newDate.length()));
            Calendar calendar = Calendar.getInstance();
            // Day 1 is used while measuring the month so an oversized day cannot roll the calendar
            // into the next month before it is clamped.
            calendar.set(year, month - 1, 1);
            int maxDate = calendar.getActualMaximum(Calendar.DATE);
            // Example: 31/4 followed by a four-digit year gives day 31, month 4 and maxDate 30, so
            // the result is 30-4 with that year; 29-2 in a non-leap year becomes 28-2.
            date = maxDate < date ? maxDate : date;
            calendar.set(Calendar.DATE, date);
            SimpleDateFormat sdf = new SimpleDateFormat(D_M_YYYY, Locale.US);
            return sdf.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Codes 1 to 3 map to localized labels; any other code returns an empty string rather than
     * throwing.
     */
    public static String PaymentMode(int mode, Context context) {
        switch (mode) {
            case 1:
                return context.getString(R.string.advanced);
            case 2:
                return context.getString(R.string.reimbursed);
            case 3:
                return context.getString(R.string.travel_planner);
            default:
                return "";
        }
    }


    /**
     * Codes 1 to 3 map to localized expense type labels; other values give an empty string.
     */
    public static String ExpensesType(int type, Context context) {
        switch (type) {
            case 1:
                return context.getString(R.string.in_office);
            case 2:
                return context.getString(R.string.domestic);
            case 3:
                return context.getString(R.string.international);
            default:
                return "";
        }
    }

    /**
     * Codes 1 to 9 map to localized budget unit labels; 0 and anything above 9 give an empty
     * string.
     */
    public static String BudgetType(int type, Context context) {
        switch (type) {
            case 1:
                return context.getString(R.string.per_oneway);
            case 2:
                return context.getString(R.string.per_trip);
            case 3:
                return context.getString(R.string.per_day);
            case 4:
                return context.getString(R.string.per_mile);
            case 5:
                return context.getString(R.string.per_km);
            case 6:
                return context.getString(R.string.per_month);
            case 7:
                return context.getString(R.string.per_night);
            case 8:
                return context.getString(R.string.per_weekly);
            case 9:
                return context.getString(R.string.per_occurrence);
            default:
                return "";
        }
    }

    /**
     * Turns a server error payload into one toast in white on red. It accepts a JSON object whose
     * values are strings or string arrays, or a JSON array of string arrays. Any other text is
     * shown as given.
     */
    public static void showError(Context context, String error) {
        try {
            JSONObject jsonObject = new JSONObject(error);
            Iterator<String> keys = jsonObject.keys();
            ArrayList<String> lines = new ArrayList<>();
            while (keys.hasNext()) {
                String key = keys.next();
                String errorString;
                try {
                    // Each value is first read as an array, and the inner catch falls back to a
                    // single string, so mixed objects work; for example {"a":["x","y"],"b":"z"}
                    // gives x, y and z on three lines, in the order keys() yields them.
                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                    for (int i = 0; jsonArray.length() > i; i++) {
                        errorString = jsonArray.getString(i);
                        lines.add(errorString);
                    }
                } catch (JSONException e) {
                    errorString = null;
                    try {
                        errorString = jsonObject.getString(key);
                        lines.add(errorString);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

            }
            // The text is replaced only when at least one line was collected, so an empty object
            // {} is shown as the raw text {}.
            if (lines.size() > 0) {
                error = "";
                for (int i = 0; lines.size() > i; i++) {
                    if (i != 0)
                        error += "\n";
                    error += lines.get(i);
                }
            }
        } catch (JSONException e) {
            // Reached only when the text is not a JSON object. Each element must be an array; a
            // plain string element throws inside the loop, the catch below swallows it, and the
            // original text is shown even if some lines were already collected.
            try {
                JSONArray jsonArray = new JSONArray(error);
                ArrayList<String> lines = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray j1 = jsonArray.getJSONArray(i);
                    for (int j = 0; j1.length() > j; j++) {
                        String errorString = j1.getString(j);
                        lines.add(errorString);
                    }
                }
                if (lines.size() > 0) {
                    error = "";
                    for (int i = 0; lines.size() > i; i++) {
                        if (i != 0)
                            error += "\n";
                        error += lines.get(i);
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
        // Runs on every path, so a payload that parses as neither shape still reaches the user
        // verbatim.
        new CustomToast.Builder(context).text(error).textColor(Color.WHITE).backgroundColor(Color.RED).show();
    }

    /**
     * Inflates lay_tooltip, puts msg into its message view and shows it as a wrap-content,
     * focusable popup below targetView. No reference to the window is kept, so nothing here
     * dismisses it.
     */
    public static void showToolTip(View targetView, String msg) {
        View popUpView = View.inflate(targetView.getContext(), R.layout.lay_tooltip, null);

        TextView message = popUpView.findViewById(R.id.message);
        message.setText(msg);
        PopupWindow popupWindow = new PopupWindow(popUpView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // showAsDropDown needs targetView attached to a window so that a window token is available
        // for the popup.
        popupWindow.showAsDropDown(targetView);
    }

    /**
     * Same mechanics as showToolTip with lay_popup_msg; that layout must also contain a TextView
     * with id message, or findViewById returns null and setText throws.
     */
    public static void showPopupMsg(View targetView, String msg) {
        View popUpView = View.inflate(targetView.getContext(), R.layout.lay_popup_msg, null);

        TextView message = popUpView.findViewById(R.id.message);
        message.setText(msg);
        PopupWindow popupWindow = new PopupWindow(popUpView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.showAsDropDown(targetView);
    }

    /**
     * Covers a subset of getApproverStatus's codes. Codes 1, 3 and 17 resolve to the same strings
     * there, while 8 to 11 use separate admin and approver resources. Codes 2, 4 to 7 and 12 to 16
     * return an empty string here.
     */
    public static String accountStatus(int status, Context context) {
        switch (status) {
            case 1:
                return context.getResources().getString(R.string.pending);
            case 3:
                return context.getResources().getString(R.string.approved);
            case 8:
                return context.getResources().getString(R.string.admin_approved);
            case 9:
                return context.getResources().getString(R.string.admin_reject);
            case 10:
                return context.getResources().getString(R.string.approver_approved);
            case 11:
                return context.getResources().getString(R.string.approver_reject);
            case 17:
                return context.getResources().getString(R.string.disbursed);
            default:
                return "";
        }
    }

    /**
     * True when the stored main company name, lowercased, equals one of seven fixed names. An
     * unset preference reads as an empty string and gives false. isAllowedDomains checks the same
     * seven names, so the two methods agree for every stored value.
     */
    public static boolean isLegalEntity() {
        switch (CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME, "").toLowerCase()) {
            case "hronline":
            case "mempl":
            case "myhr":
            case "mis":
            case "ess":
            case "shriramggn":
            case "edusch":
                return true;
        }
        return false;
    }

    /**
     * Single-name variant of isLegalEntity, reading the same preference with the same lowercasing;
     * an unset value returns false.
     */
    public static boolean isHrConnect() {
        switch (CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME, "").toLowerCase()) {
            case "hrconnect":
                return true;
        }
        return false;
    }

    /**
     * Classifies by extension only. jpeg, jpg and png give image; mp4, avi and ogg give video.
     * Anything else, including an uppercase JPG, gives null, so callers must handle null.
     */
    public static String getFileType(File file) {
        String ext = "";
        try {
            // getFileExtensionFromUrl treats the path as a URL; if it throws, ext stays empty and
            // the method returns null.
            ext = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Arrays.asList("jpeg", "jpg", "png").contains(ext)) {
            return "image";
        } else if (Arrays.asList("mp4", "avi", "ogg").contains(ext)) {
            return "video";
        } else
            return null;
    }

    /**
     * Returns local midnight on the 21st of the current month, in epoch milliseconds, when today
     * is the 22nd or later. Otherwise it returns the 21st of the previous month, and that includes
     * the 21st itself.
     */
    public static long LegalEntityRestrictionDate() {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.DATE) < 22) {
            // Calendar is lenient by default, so in January MONTH becomes -1 and rolls back to
            // December of the previous year; no field is read between setting MONTH and DATE, so
            // today's day never resolves against the shorter month.
            calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
        }
        calendar.set(Calendar.DATE, 21);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Same seven names as isLegalEntity in a different order, so it returns the same answer for
     * every stored company name.
     */
    public static boolean isAllowedDomains() {
        switch (CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME, "").toLowerCase()) {
            case "hronline":
            case "edusch":
            case "mempl":
            case "mis":
            case "ess":
            case "shriramggn":
            case "myhr":
                return true;
            default:
                return false;
        }
    }

    /**
     * Switches the resources of this context to lang and then saves lang under
     * LANGUAGE_PREFERENCE. The locale uses the lowercased code, while the preference keeps the
     * caller's casing. A null lang throws before anything is stored.
     */
    public static void setAppLocale(Context context, String lang) {
        Locale locale;
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        locale = new Locale(lang.toLowerCase());
        config.setLocale(locale);
        resources.updateConfiguration(config, metrics);
        Preferences.writeString(context, Constants.LANGUAGE_PREFERENCE, lang);
    }

    /**
     * Exact, case-sensitive match against three fixed ids; a null deviceId throws
     * NullPointerException from the String switch.
     */
    public static boolean isAllowedDeviceId(String deviceId) {
        switch (deviceId) {
            case "shadowfax":
            case "prod7":
            case "hr":
                return true;
            default:
                return false;
        }
    }

    /**
     * Same steps and result as StringToDate: parse with pattern, format with output, both in
     * Locale.US, and an empty string on a parse failure.
     */
    public static String StringToDateDefaultUS(String input, String pattern, String output) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        try {
            calendar.setTime(sdf.parse(input));
            sdf = new SimpleDateFormat(output, Locale.US);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps status codes 1 to 17 to localized labels; any other value, including 0, gives an empty
     * string, so a blank label marks an unknown code.
     */
    public static String getApproverStatus(int status, Context context) {
        switch (status) {
            case 1:
                return context.getString(R.string.pending);
            case 2:
                return context.getString(R.string.cancel);
            case 3:
                return context.getString(R.string.approved);
            case 4:
                return context.getString(R.string.request_for_cancle);
            case 5:
                return context.getString(R.string.request_to_modify);
            case 6:
                return context.getString(R.string.accelerated_request);
            case 7:
                return context.getString(R.string.accelerated);
            case 8:
                return context.getString(R.string.approved_by_admin);
            case 9:
                return context.getString(R.string.rejected_by_admin);
            case 10:
                return context.getString(R.string.approved_by_approver);
            case 11:
                return context.getString(R.string.rejected_by_approver);
            case 12:
                return context.getString(R.string.approved_by_team_leader);
            case 13:
                return context.getString(R.string.rejected_by_team_leader);
            case 14:
                return context.getString(R.string.rejected);
            case 15:
                return context.getString(R.string.cancel_request);
            case 16:
                return context.getString(R.string.escalated);
            case 17:
                return context.getString(R.string.disbursed);
            default:
                return "";
        }
    }

    public static String lndStatus(Context context, int status, int requestCount) {
        switch (status) {
            case 1:
                return context.getResources().getString(R.string.request_pending);
            case 2:
                return context.getResources().getString(R.string.request_cancelled);
            case 3:
                // Approved requests split on requestCount: a positive count shows the registered
                // label, while 0 or less shows the approved label followed by the
                // registration-pending label in brackets.
                if (requestCount > 0)
                    return context.getResources().getString(R.string.registered);
                else
                    return context.getResources().getString(R.string.request_approved) + " (" + context.getResources().getString(R.string.registration_pending) + ")";
            case 4:
                return context.getResources().getString(R.string.request_denied);
            default:
                return "";
        }
    }

    /**
     * JSON key names grouped by payload; like most outer fields they are not final.
     */
    public static class PeoplesJSON {
        public static String Maps_Data = "maps_data";
        public static String Maps_Data_Data = "data";
        public static String Maps_Data_X = "x";
        public static String Maps_Data_Y = "y";
    }


    public static class TimeOffJSON {
        public static String Graph_Data = "graph_data";
        public static String Graph_Data_leaves_data = "leaves_data";
        public static String Graph_Data_leaves_data_from = "from";
        public static String Graph_Data_leaves_data_title = "title";
        public static String Graph_Data_leaves_data_type = "type";
        public static String Graph_Data_leaves_data_value = "value";
        public static String Graph_Data_month_title = "month_title";
    }

    public static class Reviews {
        public static final String RELATIONSHIP = "relationship";
        public static final String CYCLE_ID = "cycle_id";
    }

    /**
     * Alert type ids run from 101 to 112 without gaps and are final, so they work as switch case
     * labels; a new type needs a value not already taken.
     */
    public static class ALERTS_TYPE {
        public static final int LEAVE = 101;
        public static final int REGULARISATION = 102;
        public static final int HOLIDAY = 103;
        public static final int EMP_SAL_CLAIM = 104;
        public static final int EMP_LOAN_ADV_SAL = 105;
        public static final int EMP_TRAVEL_REQUEST = 106;
        public static final int EMP_EXPENSE_REQUEST = 107;
        public static final int EMP_FILL_TIMESHEET = 108;
        public static final int EMP_USER_MANAGEMENT = 109;
        public static final int DIGITAL_SIGNATURE = 110;
        public static final int LETTER_ACKNOWLEDGEMENT = 111;
        public static final int EMP_EXPENSE_REQUEST_BILL = 112;


    }

    public static class FragmentsConstIds {
        /**
         * Sits at 999, outside the gap-free 0 to 29 range of the ids below, so it cannot collide
         * with any of them.
         */
        public static final int NO_PERMISSION_DISABLED_ALL = 999;

        public static final int EMP_ATTENDANCE = 0;
        public static final int EMP_TIMEOFF = 1;
        public static final int EMP_COMPENSATION = 2;
        public static final int EMP_CALENDAR = 3;
        public static final int EMP_PEOPLES = 4;
        public static final int EMP_PROVISION = 5;
        public static final int MAN_OVERVIEW = 6;
        public static final int MAN_ATTENDANCE = 7;
        public static final int MAN_TIMEOFF = 8;
        public static final int MAN_COMPENSATION = 9;
        public static final int MAN_PROVISION = 10;
        public static final int MAN_PROGRAM = 11;
        public static final int EMP_OKR = 12;
        public static final int EMP_CLAIMS = 13;
        public static final int EMP_COLLABORATION = 14;
        public static final int EMP_TRAVEL_AMP_EXPENSES = 15;
        public static final int EMP_PERFORMANCE_MANAGEMENT = 16;
        public static final int MAN_PERFORMANCE = 17;
        public static final int MAN_OKR = 18;
        public static final int EMP_TIMESHEET = 19;
        public static final int EMP_BIRTHDAY_CARD = 20;
        public static final int EMP_TASK_LIST = 21;
        public static final int MAN_TASK_LIST = 22;
        public static final int EMP_LND = 23;
        public static final int MAN_LND = 24;
        public static final int EMP_ORIENTATION = 25;
        public static final int EMP_ORIENTATION_POC = 26;
        public static final int MAN_ORIENTATION = 27;
        public static final int EMP_EXIT_MANAGEMENT = 28;
        public static final int EMP_RECRUITMENT = 29;

    }

    /**
     * Returns the text after the last dot, so a.tar.gz gives gz and name. gives an empty string;
     * null or a name without a dot gives pdf. A dot in a directory part also counts, so
     * dir.v2/file gives v2/file.
     */
    public static String getFileExtension(String fileName) {
        if (fileName != null && fileName.lastIndexOf(".") != -1)
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        else return "pdf";

    }

    /**
     * Sends an implicit broadcast with action app.feedback and no extras; nothing happens unless a
     * receiver for that action is registered.
     */
    public static void showAppFeedback(Context context) {
        Intent local = new Intent();
        local.setAction("app.feedback");
        context.sendBroadcast(local);
    }

    /**
     * Opens the system all-files-access screen, tagged with MANAGE_ALL_FILES_REQUEST so
     * onActivityResult can match the return; the intent names no package, so the system shows its
     * app list rather than this app's own entry.
     */
    public static void openSettingsAllFilesAccess(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
        activity.startActivityForResult(intent, Constants.MANAGE_ALL_FILES_REQUEST);
    }

    public static String calculateTenure(String joiningDate, Context context) {

        Calendar currentDate = Calendar.getInstance();
        Calendar joinDate = Calendar.getInstance();

        // Expects the join date as dd-MMM-yyyy with an English month abbreviation; if parsing
        // fails, joinDate stays at now and the result is an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat(DD_MMM_YYYY1, Locale.US);
        try {
            joinDate.setTime(sdf.parse(joiningDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int currMonth = 0;
        int currYear = 0;
        int currDay = 0;

        // Day difference first. A negative value borrows the length of the month before the
        // current one, with the same carry order as subtraction by hand.
        currDay = currentDate.get(Calendar.DAY_OF_MONTH) - joinDate.get(Calendar.DAY_OF_MONTH);
        if (currDay < 0) {
            // Moving to day 1 before stepping back a month keeps, say, the 31st from landing on a
            // day the previous month lacks and rolling forward; in January the lenient calendar
            // moves to December of the previous year.
            currentDate.set(Calendar.DATE, 1);
            currentDate.set(Calendar.MONTH, currentDate.get(Calendar.MONTH) - 1);
            currDay += currentDate.getActualMaximum(Calendar.DATE);
        }

        // Month difference is taken from the possibly adjusted current date. Example: joining the
        // 20th of March with today the 10th of May gives days 10 − 20 = −10 + 30 = 20. The current
        // date moves to 1 April, so months are 3 − 2 = 1, giving 1 month 20 days.
        currMonth = currentDate.get(Calendar.MONTH) - joinDate.get(Calendar.MONTH);
        if (currMonth < 0) {
            currentDate.set(Calendar.YEAR, currentDate.get(Calendar.YEAR) - 1);
            currMonth += 12;
        }
        // The year difference is taken last because both borrows above may have moved currentDate
        // back.
        currYear = +(currentDate.get(Calendar.YEAR) - joinDate.get(Calendar.YEAR));


        // Zero or negative parts are dropped and each kept part ends with a space, so a same-day
        // join date yields an empty string.
        String days = currDay > 0 ? currDay + " " + context.getResources().getString(R.string.days) + " " : "";
        String months = currMonth > 0 ? currMonth + " " + context.getResources().getString(R.string.months) + " " : "";
        String years = currYear > 0 ? currYear + " " + context.getResources().getString(R.string.years) + " " : "";
        return (years + months + days);

    }

    public static String calculateNoticePeriod(int totalDays, Context context) {
        // Uses fixed 365-day years and 30-day months. Example: 400 gives 1 year, and the 35 days
        // left give 1 month and 5 days. The output is those parts followed by the total 400 in
        // brackets, with a doubled space before the bracket from the last part's trailing space.
        int year = totalDays / 365;
        int remainingDays = totalDays % 365;
        int month = remainingDays / 30;
        remainingDays = remainingDays % 30;
        String finalDays = "";
        if (year > 0)
            finalDays = year + " " + context.getResources().getString(R.string.years) + " ";
        if (month > 0)
            finalDays = finalDays + month + " " + context.getResources().getString(R.string.months) + " ";
        if (remainingDays > 0)
            finalDays = finalDays + remainingDays + " " + context.getResources().getString(R.string.days) + " ";
        // The bracketed total is added only when a year or month was produced; 20 gives just the
        // 20-days part, and 0 or a negative total gives an empty string.
        if (year > 0 || month > 0)
            finalDays = finalDays + " (" + totalDays + " " + context.getResources().getString(R.string.days) + ")";
        return finalDays;
    }

    /**
     * Resets odometer tracking. It empties the DbForGPS store and deletes the map image named by
     * the map_odometer preference in the app-specific Pictures directory. It then writes false or
     * zero to the ODO flag, position, distance and time keys.
     */
    public static void clearGpsData(final Context context) {

        DbForGPS db = DbForGPS.getInstance(context);
        db.clearAllData();
        File map_file;
        File odometer_pic_dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String map_file_name = Preferences.readString(context, "map_odometer", "");
        if (!TextUtils_isEmpty(map_file_name)) {
            map_file = new File(odometer_pic_dir, map_file_name);
        } else {
            map_file = null;
        }
        // Deletes only when a name was stored and the file exists; the map_odometer preference
        // itself is left in place, so a later call looks for the same name.
        if (map_file != null && map_file.exists()) {
            map_file.delete();
        }
        // After these writes every reset ODO key reads back as false or 0.
        Preferences.writeBoolean(context, Constants.ODO_ENABLED, false);
        Preferences.writeDouble(context, Constants.ODO_DISTANCE, 0);
        Preferences.writeDouble(context, Constants.ODO_Start_Lat, 0);
        Preferences.writeDouble(context, Constants.ODO_Start_Lng, 0);
        Preferences.writeDouble(context, Constants.ODO_Last_Lat, 0);
        Preferences.writeDouble(context, Constants.ODO_Last_Lng, 0);
        Preferences.writeDouble(context, Constants.ODO_End_Lat, 0);
        Preferences.writeDouble(context, Constants.ODO_End_Lng, 0);
        Preferences.writeLong(context, Constants.ODO_Start_time, 0);
        Preferences.writeLong(context, Constants.ODO_End_Time, 0);
    }

    /**
     * Shows a CustomToast in white on green; a null context is ignored, as in Toast.
     */
    public static void showSuccess(Context context, String message) {
        if (context != null)
            new CustomToast.Builder(context).text(message).textColor(Color.WHITE).backgroundColor(Color.GREEN).show();
    }

    /**
     * Unlike the other company checks it reads the name from APIConstants.getCompNAME rather than
     * the MAIN_COMPANY_NAME preference, and it matches a single name after lowercasing.
     */
    public static boolean myGrievances() {
        switch (APIConstants.getCompNAME().toLowerCase()) {
            case "softage":
                return true;
            default:return false;
        }
    }
}
