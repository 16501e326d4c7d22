/*
 * Builds every server address the app calls and names the JSON keys sent to and read from those
 * addresses. During static initialization getCompURL reads the company sub-domain from the stored
 * preferences, API_URL joins SERVER, that sub-domain and the getCompDomain suffix, and each field
 * built on API_URL then appends its own path. All of those fields are therefore fixed together,
 * once, and share one host. A few literal addresses and the three password templates are
 * compile-time constants, so reading them neither runs that initialization nor needs a company to
 * be stored. The nested classes hold only key strings and are initialized apart from the outer
 * class, so reading them never triggers the company lookup.
 */
package calnonex.android.customComponents;

import calnonex.android.CalnonexApplication;

/**
 * API endpoint URLs and the JSON keys used with them.
 */
public class APIConstants {

    /**
     * A compile-time constant with no company part, because it is built only from literals. Java
     * copies its value into each class that reads it when that class is compiled. Reading it
     * therefore does not run this class's static initializer, does not call getCompURL and works
     * before any company has been stored in the preferences.
     */
    public static final String ACT_AUTO_START_WEB = "https://www.portal.example/autoStart.html";

    /**
     * Like ACT_AUTO_START_WEB, this fixed address does not pass through getCompURL. It resolves to
     * the same host for every company and can be read before a login without initializing the
     * class or fixing API_URL.
     */
    public static final String APP_FEEDBACK_CAPTERRA_TEXT = "https://www.portal.example/js/capterra.json";

    /**
     * Cache for getCompURL. It has no initializer, so it holds null until the first call finds it
     * empty and fills it from the preferences. It is public and not final, so any code may clear
     * or replace it. That changes what getCompURL returns afterwards, but never API_URL or any URL
     * built from it, because those were computed once when the class was initialized and are
     * final.
     */
    public static String COMP_NAME;

    public static final String GET_USER_SUGGESTIONS = "http://my_URL/user_reviews/add";

    /**
     * Cache for getCompNAME, filled lazily from the MAIN_COMPANY_NAME preference in the same way.
     * No URL in this class is built from it, so its value has no effect on API_URL or on any
     * endpoint constant.
     */
    public static String MAIN_COMP_NAME;

    /**
     * Returns the company sub-domain. Constants.COMPANY_NAME is read from the preferences only
     * while COMP_NAME is empty according to Constants.TextUtils_isEmpty. Once a non-empty value is
     * cached, later changes to the stored preference are not seen until COMP_NAME is cleared. This
     * method also runs inside the class's static initializer, so CalnonexApplication.getInstance()
     * must already be able to read preferences the first time any non-literal member of this class
     * is touched.
     */
    public static String getCompURL() {
        // The emptiness test runs on every call. While the stored preference is itself empty, each
        // call reads the preferences again and stores whatever comes back. The cache starts saving
        // reads only once a non-empty value has been stored.
        if (Constants.TextUtils_isEmpty(COMP_NAME)) {
            // If getInstance() returned null, this call would throw NullPointerException. When
            // that happens inside the static initializer, Java wraps it in
            // ExceptionInInitializerError and marks the class as failed, so every later use of
            // APIConstants throws NoClassDefFoundError for the rest of the process.
            COMP_NAME = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_NAME);
        }
        // The stored text is returned as is, with no trimming, lower-casing or checking, and
        // API_URL concatenates it straight into the host. If the value is null at that moment,
        // Java string concatenation writes the four letters null in its place, and every URL built
        // on API_URL inherits that host.
        return COMP_NAME;
    }

    /**
     * Returns the main company name. It reads the MAIN_COMPANY_NAME preference while
     * MAIN_COMP_NAME is empty and caches it after that, the same way getCompURL caches COMP_NAME.
     * Calling it, like calling any static method here, first runs the class initializer if that
     * has not run yet. Even this call therefore fixes API_URL from whatever sub-domain is stored
     * at that moment.
     */
    public static String getCompNAME() {
        if (Constants.TextUtils_isEmpty(MAIN_COMP_NAME)) {
            // Reads a different preference key from getCompURL. The two caches fill independently,
            // and one being set says nothing about the other.
            MAIN_COMP_NAME = CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
        }
        return MAIN_COMP_NAME;
    }

    /**
     * Suffix of API_URL; the %s templates write the same text as a literal. The leading dot joins
     * it to the sub-domain, and the trailing slash means every path below is written without a
     * leading slash. A path that began with a slash would produce a double slash after the host.
     */
    private static String getCompDomain() {
        // The same suffix text also appears literally in FORGOT_PASS_URL, RESET_PASS_URL and
        // RESET_PASS_STATUS_URL. Changing the domain means editing this return value and all three
        // literals. Otherwise the password requests made before a login and the API calls made
        // after it would go to different hosts.
        return ".portal.example/";
    }

    /**
     * Holds only the scheme and its separator, with no trailing slash, so the sub-domain follows
     * directly. As a literal it is a compile-time constant. The password templates can therefore
     * start with it and still be constants that do not depend on getCompURL.
     */
    public static final String SERVER = "https://";
    // Company sub-domain is read from the stored preferences
    public static final String API_URL = SERVER + getCompURL() + getCompDomain();

    /**
     * Static initializers run in the order they appear. Java also rejects a simple-name reference
     * to a static field declared further down, so every URL built on API_URL has to come below it.
     * All of them are computed in one pass during class initialization and, being final, are never
     * recomputed. A company change after that point does not reach them.
     */
    public static final String MIN_APP_VERSION = API_URL + "app-version/minimum/android";

    /**
     * Built on API_URL like the fields that follow. Reading it, or any of them, initializes the
     * class if it is not yet initialized, and that triggers the preference read in getCompURL.
     */
    public static final String CHANGE_PASS = API_URL + "employee/changePassword";


    // %s is replaced with the company sub-domain. These three templates, read before a login, are
    // literals like ACT_AUTO_START_WEB: reading them does not initialize this class, which would fix
    // API_URL to the company stored then, before the user may go back and give another one.
    public static final String FORGOT_PASS_URL = SERVER + "%s" + ".portal.example/" + "password/email";

    /**
     * Differs from FORGOT_PASS_URL only in its final path segment. The single %s comes straight
     * after the scheme and just before the dot and domain suffix, so it must receive the bare
     * sub-domain. Passing a full host name would repeat the suffix, and a value with a leading dot
     * would produce two dots.
     */
    public static final String RESET_PASS_URL = SERVER + "%s" + ".portal.example/" + "password/resetrequest";

    /**
     * Like the other two templates it contains exactly one %s. If it is filled with String.format,
     * a missing argument throws MissingFormatArgumentException and extra arguments are silently
     * ignored. Exactly one sub-domain argument gives the intended address.
     */
    public static final String RESET_PASS_STATUS_URL = SERVER + "%s" + ".portal.example/" + "password/reset";

    /**
     * JSON key names for the SSO details. Each value must match the server's key character for
     * character, since JSON object lookups compare names exactly and case-sensitively. A wrong
     * value does not fail at compile time; the lookup simply misses at run time.
     */
    public static final class GET_SSO_DETAILS_C {


        public static final String tenant_id = "tenant_id";
        public static final String client_id = "client_id";
        public static final String client_slug = "client_slug";
        public static final String ad = "ad";
        public static final String google_login = "google_login";
        /**
         * The Java name ends in url but the value ends in uri. Searching the code for the wire
         * text redirect_uri finds only this constant, not a field with that name.
         */
        public static final String redirect_url = "redirect_uri";

    }

    /**
     * This URL already has a query string, app=true. Any further parameter must be joined with an
     * ampersand. A second question mark would not start a new query; it would become part of the
     * app value.
     */
    public static final String REFRESH_TOKEN_URL = API_URL + "refresh-token?app=true";

    /**
     * Holds the same key text as LoginJSON.accessToken, but the two are separate constants.
     * Changing one leaves the other untouched, so the login response and the refresh response can
     * only be read with the same key while both values stay equal.
     */
    public static final class RefreshToken {
        public static final String accessToken = "accessToken";

    }

    /**
     * Ends in a slash, ready for one more path segment appended directly. A segment that itself
     * starts with a slash would produce a double slash in the path.
     */
    public static final String SPLASH_REFRESH = API_URL + "employee/m/refresh-detail/";

    /**
     * Response keys named after SPLASH_REFRESH. company_log_path here and company_log in LoginJSON
     * are different keys, so code handling both responses has to take the constant from the class
     * that matches the response it is reading.
     */
    public static final class SPLASH_REFRESH_C {
        public static final String employee_preview = "employee_preview";

        /**
         * A key with a _path ending, distinct from LoginJSON.company_log; lookups with the other
         * class's constant return nothing.
         */
        public static final String company_log_path = "company_log_path";
        public static final String company_detail = "company_detail";

    }


    /**
     * Fixed path with no parameters or trailing slash, so it is requested exactly as built.
     */
    public static final String ACT_ALERTS_COUNT = API_URL + "employee/alert-count";

    /**
     * count is the only key defined here. The class gives every reader of this response one shared
     * spelling of it.
     */
    public static final class ACT_ALERTS_COUNT_C {
        public static final String count = "count";


    }

    /**
     * FRAG_ATTENDANCE_CLOCK_INTIME_SELF further down is this same path followed by /self. The two
     * are separate literals, so editing this path does not change that one.
     */
    public static final String FRAG_ATTENDANCE_CLOCK_INTIME = API_URL + "timeattendance/employee/clockin-time";

    /**
     * Keys for the clock-in response. The class mixes shift data, location data (address, lat,
     * lng, acc), feature flags such as usefencing and capture_selfie, and counters in seconds.
     * Each constant is independent, so adding a key the server sends means adding a constant here.
     */
    public static final class FRAG_ATTENDANCE_CLOCK_INTIME_C {
        public static final String shift_id = "shift_id";
        public static final String shift_date = "shift_date";
        public static final String shift_end_time = "shift_end_time";
        public static final String shift_start_time = "shift_start_time";
        /**
         * The Java name is plural but the key is the singular location. Reads must use this
         * constant's value rather than the field's spelling.
         */
        public static final String locations = "location";
        public static final String clock_in_time = "clock_in_time";
        public static final String shift_date_popup = "shift_date_popup";
        public static final String hide_out_time = "hide_out_time";
        public static final String reporting_method = "reporting_method";
        public static final String address = "address";
        /**
         * lat, lng and acc repeat the text of the same-named keys in
         * FRAG_ATTENDANCE_CLOCK_INOUT_C. They are distinct constants, so keeping the two sets in
         * step is manual.
         */
        public static final String lat = "lat";
        public static final String lng = "lng";
        public static final String acc = "acc";
        /**
         * The class defines both a time key and a timestamp key for each end of the shift:
         * shift_start_time above and shift_start_timestamp here, and the same for the end. They
         * are four separate keys.
         */
        public static final String shift_start_timestamp = "shift_start_timestamp";
        public static final String shift_end_timestamp = "shift_end_timestamp";
        public static final String usefencing = "usefencing";
        public static final String facedetection_required = "facedetection_required";
        public static final String can_start_break = "can_start_break";
        public static final String is_break_allowed = "is_break_allowed";
        public static final String can_clock_in = "can_clock_in";
        public static final String capture_selfie = "capture_selfie";
        public static final String auto_clockin_clockout_after_hour = "auto_clockin_clockout_after_hour";
        /**
         * clock_in_second and break_second are separate keys from clock_in_time; none of them is
         * derived from another inside this class.
         */
        public static final String clock_in_second = "clock_in_second";
        public static final String break_second = "break_second";

        /**
         * The last key of the group. The blank lines that follow have no effect on the compiled
         * class.
         */
        public static final String enable_international_clock = "enable_international_clock";



    }

    /**
     * A key set with no URL of the same name in this class. It spells coordinates out as latitude,
     * longitude and accuracy, whereas the clock-in classes use lat, lng and acc, so the two key
     * sets are not interchangeable.
     */
    public static final class LOCATIONS_C {
        public static final String title = "title";
        public static final String place_id = "place_id";
        public static final String date = "date";
        public static final String longitude = "longitude";
        public static final String checkin_date = "checkin_date";
        public static final String shift_id = "shift_id";
        public static final String description = "description";
        /**
         * The name is camel case but the key is is_checkin, the same text as
         * ACT_MAN_LIVE_TRACKER_C.is_checkin.
         */
        public static final String ischeckIn = "is_checkin";
        public static final String time = "time";
        public static final String checkin_time = "checkin_time";
        /**
         * checkin_date, checkin_time and checkin_datetime are three separate keys. This class does
         * not derive any of them from another.
         */
        public static final String checkin_datetime = "checkin_datetime";
        public static final String latitude = "latitude";
        public static final String address = "address";
        public static final String accuracy = "accuracy";
    }

    /**
     * Ends with no separator. ACT_MAN_ATTEND_LIVE_CHECKIN further down is this same path followed
     * by a question mark, ready for query parameters.
     */
    public static final String FRAG_ATTENDANCE_CHECKIN = API_URL + "timeattendance/employee/checkin-by-employee";
    /**
     * The FRAG_ATTENDANCE_CLOCK_INTIME path with /self appended; its keys are in
     * FRAG_ATTENDANCE_CLOCK_INTIME_SELF_C just below.
     */
    public static final String FRAG_ATTENDANCE_CLOCK_INTIME_SELF = API_URL + "timeattendance/employee/clockin-time/self";


    /**
     * breaks_allowed here and is_break_allowed in FRAG_ATTENDANCE_CLOCK_INTIME_C are different
     * keys, though both names speak of breaks.
     */
    public static final class FRAG_ATTENDANCE_CLOCK_INTIME_SELF_C {
        public static final String breaks_allowed = "breaks_allowed";
        public static final String in_time = "in_time";
        public static final String out_time = "out_time";
        public static final String break_hours = "break_hours";
        public static final String shift_date_popup = "shift_date_popup";
    }

    /**
     * Holds exactly the same text as FRAG_ATTENDANCE_CLOCK_INTIME_TOTALHRS, so both names reach
     * one endpoint. Editing only one of them makes the two diverge.
     */
    public static final String FRAG_ATTENDANCE_CLOCK_INTIME_SELF_POST = API_URL + "timeattendance/employee/report-attendance";

    /**
     * Declared between the two URLs that share the report-attendance path. Where a nested class is
     * declared makes no difference, because only the outer URL fields depend on the order of
     * initialization.
     */
    public static final class FRAG_ATTENDANCE_CLOCK_INTIME_TOTALHRS_C {
        public static final String in_time = "in_time";
        public static final String break_duration = "break_duration";
        public static final String out_time = "out_time";
        public static final String total_hours = "total_hours";
        public static final String type = "type";

    }

    /**
     * Identical text to FRAG_ATTENDANCE_CLOCK_INTIME_SELF_POST.
     */
    public static final String FRAG_ATTENDANCE_CLOCK_INTIME_TOTALHRS = API_URL + "timeattendance/employee/report-attendance";

    /**
     * all-avg-data here and avg-data just below are distinct paths that differ only by the all-
     * prefix.
     */
    public static final String FRAG_ATTENDANCE_AVG_PERIOD = API_URL + "timeattendance/employee/all-avg-data";


    /**
     * Three generic keys, period, title and value, that recur with the same text in other classes
     * such as FRAG_MAN_OVERVIEW_C.
     */
    public static final class FRAG_ATTENDANCE_AVG_PERIOD_C {
        public static final String period = "period";
        public static final String title = "title";
        public static final String value = "value";

    }

    public static final String FRAG_ATTENDANCE_AVG_DATA = API_URL + "timeattendance/employee/avg-data";

    /**
     * Keys named after FRAG_ATTENDANCE_GRAPH. The avg_ keys and break_duration are separate
     * constants from the in_time and break_duration keys defined in other attendance classes.
     */
    public static final class FRAG_ATTENDANCE_GRAPH_C {

        public static final String avg_in_time = "avg_in_time";
        public static final String avg_total_hours = "avg_total_hours";
        public static final String autoclockout = "autoclockout";
        public static final String avg_break_hours = "avg_break_hours";
        public static final String attendance = "attendance";
        public static final String avg_out_time = "avg_out_time";
        public static final String work_hours = "work_hours";
        public static final String break_duration = "break_duration";

    }

    /**
     * Ends with date_of_week= and an empty value, so the date is appended as plain text;
     * display_type=1 is fixed before it. An appended value that contains characters such as an
     * ampersand or a hash would be read as URL syntax unless percent-encoded first.
     */
    public static final String FRAG_ATTENDANCE_GRAPH = API_URL + "timeattendance/employee/summary-graph?display_type=1&date_of_week=";

    /**
     * Fixed path; the keys for this call are in FRAG_ATTENDANCE_CLOCK_INOUT_C just below.
     */
    public static final String FRAG_ATTENDANCE_CLOCK_INOUT = API_URL + "timeattendance/employee/clockinout/app";


    /**
     * Pairs a location (lat, lng, acc) with attendance_time, shift_date and attendance_break. lat,
     * lng and acc have the same text as in FRAG_ATTENDANCE_CLOCK_INTIME_C.
     */
    public static final class FRAG_ATTENDANCE_CLOCK_INOUT_C {
        public static final String attendance_time = "attendance_time";
        public static final String lat = "lat";
        public static final String shift_date = "shift_date";
        public static final String lng = "lng";
        public static final String attendance_break = "attendance_break";
        public static final String acc = "acc";


    }

    /**
     * Already carries m=true, so any added parameter needs an ampersand, not a question mark.
     */
    public static final String FRAG_ATTENDANCE_CLOCK_BREAK_INOUT = API_URL + "timeattendance/employee/breakinout?m=true";

    /**
     * Fixed path with no trailing slash or query.
     */
    public static final String FRAG_ATTENDANCE_AUTO_PATH = API_URL + "timeattendance/employee/store-auto-clockin-out";


    // Month and year are appended to this URL
    public static final String ACT_ATTENDANCE_STATUS = API_URL + "timeattendance/employee/attendance?display_type=1&month_year=";

    /**
     * Keys for the monthly attendance list. date, date_formated and date_timestamp are three
     * separate keys, as are in_time, out_time, total_hours_seconds and total_working_hours.
     */
    public static final class ACT_ATTENDANCE_STATUS_C {

        public static final String attendance = "attendance";
        public static final String holiday = "holiday";
        public static final String holiday_reason = "holiday_reason";
        public static final String remark = "remark";
        public static final String date_formated = "date_formated";
        public static final String in_time = "in_time";
        public static final String paid_days = "paid_days";
        public static final String out_time = "out_time";
        /**
         * Same text as ACT_MAN_LIVE_TRACKER_C.total_hours_seconds, but the two are separate
         * constants.
         */
        public static final String total_hours_seconds = "total_hours_seconds";
        public static final String date = "date";
        public static final String date_timestamp = "date_timestamp";
        public static final String total_working_hours = "total_working_hours";
        public static final String selected = "selected";
    }

    /**
     * ACT_ATTENDANCE_REQUESTS_MODIFY below is this path plus a trailing slash, ready for an
     * appended segment. REQUEST_REGULARISE_FORM_PUT further down holds the same text as that
     * _MODIFY form.
     */
    public static final String ACT_ATTENDANCE_REQUESTS = API_URL + "timeattendance/employee/regularization-request";
    /**
     * get-my-selfie/ here and get-selfie/ in EMP_SELFIE_URL are different paths. Both end in a
     * slash for an appended segment.
     */
    public static final String ACT_EMP_SELFIE_URL = API_URL + "timeattendance/employee/get-my-selfie/";


    public static final String ACT_ATTENDANCE_REQUESTS_MODIFY = API_URL + "timeattendance/employee/regularization-request/";
    /**
     * Uses the form-detail/ path, not regularization-request/, and ends in a slash for an appended
     * segment.
     */
    public static final String ACT_ATTENDANCE_REQUESTS_SHOW_ONLY = API_URL + "timeattendance/employee/form-detail/";

    /**
     * status_ maps to the key status. The trailing underscore exists only in the Java name, and
     * several classes below follow the same pattern, so the wire text never carries it.
     */
    public static final class ACT_ATTENDANCE_REQUESTS_C {
        public static final String requested_on = "requested_on";
        public static final String _id = "_id";
        public static final String doc_file_filename = "doc_file_filename";
        public static final String status_ = "status";
        public static final String can_modify = "can_modify";
        public static final String approver_chain = "approver_chain";
        public static final String previous_shift = "previous_shift";
        public static final String comment = "comment";
        public static final String date = "date";
        public static final String requested_by = "requested_by";
        public static final String new_shift = "new_shift";
        public static final String in_time = "in_time";
        public static final String out_time = "out_time";
        public static final String request_type = "request_type";
    }

    /**
     * No trailing slash, unlike ACT_ATTENDANCE_POLICY_DETAILS below, which ends in policy-detail/
     * for an appended segment.
     */
    public static final String ACT_ATTENDANCE_SHIFT_DETAILS = API_URL + "timeattendance/employee/shiftwise-detail";


    public static final String ACT_ATTENDANCE_POLICY_DETAILS = API_URL + "timeattendance/employee/policy-detail/";


    /**
     * Shift keys, including break_from and break_to for each break. is_week_off is a separate key
     * from the week_data list key.
     */
    public static final class ACT_ATTENDANCE_SHIFT_DETAILS_C {
        public static final String shift_display_name = "shift_display_name";
        public static final String week_data = "week_data";
        public static final String date = "date";
        public static final String shift_end_time = "shift_end_time";
        public static final String duration = "duration";
        public static final String breaks = "breaks";
        public static final String name = "name";
        public static final String shift_start_time = "shift_start_time";
        public static final String is_week_off = "is_week_off";
        public static final String break_from = "break_from";
        public static final String break_to = "break_to";
    }

    //////////// TIME OFF MAIN PAGE////////////
    public static final String FRAG_TIME_OFF = API_URL + "app/time-off";

    /**
     * Unlike the three password templates, this one comes after API_URL, so it is computed during
     * class initialization and already contains the company host. Only its single %s, inside the
     * path, remains to be filled, and the fixed query duration=4 follows it.
     */
    public static final String FRAG_TIME_OFF_GRAPH = API_URL + "employee/leave/graph/detail/%s?duration=4";


    /**
     * Several keys here, such as current_holiday_cycle, date_format, weekend and is_restricted,
     * repeat text that is also defined in ACT_CALENDAR_HOLIDAY_C. The copies are independent
     * constants.
     */
    public static final class FRAG_TIME_OFF_C {

        public static final String can_usage = "can_usage";
        public static final String name = "name";
        public static final String balance = "balance";
        public static final String leave_count_detail = "leave_count_detail";
        public static final String date_format = "date_format";
        public static final String unit = "unit";
        public static final String weekend = "weekend";
        public static final String leave_detail = "leave_detail";
        public static final String current_holiday_cycle = "current_holiday_cycle";
        public static final String unlimited = "unlimited";
        public static final String upcomming_leave_count = "upcomming_leave_count";
        public static final String date = "date";
        public static final String holiday_detail = "holiday_detail";
        public static final String is_restricted = "is_restricted";

    }


    ////////////TIME OFF STATUS////////////

    public static final String ACT_TIMEOFF_STATUS = API_URL + "employee/leave/list";
    /**
     * The one URL in this group under admin-frontend rather than employee. It ends in a slash for
     * an appended segment.
     */
    public static final String ACT_TIMEOFF_ADMIN_LEAVE_LIST = API_URL + "admin-frontend/leave/list/";

    /**
     * employee/leave-type/list is a different path from ACT_TIMEOFF_STATUS's employee/leave/list,
     * though both end in list.
     */
    public static final String CREDIT_DEBIT_LEAVE_LIST = API_URL + "employee/leave-type/list";



    /**
     * Shares can_usage, unlimited, balance, name and unit with FRAG_TIME_OFF_C as separate
     * constants. It also adds used, accrued, requested and plan_id.
     */
    public static final class ACT_TIMEOFF_STATUS_C {

        public static final String used = "used";
        public static final String unit = "unit";
        public static final String accrued = "accrued";
        public static final String plan_id = "plan_id";
        public static final String unlimited = "unlimited";
        public static final String name = "name";
        public static final String requested = "requested";
        public static final String can_usage = "can_usage";
        public static final String is_visible_for_employee = "is_visible_for_employee";
        public static final String balance = "balance";
    }

    /**
     * Same text as REQUEST_LEAVE_FORM_POST. The _MODIFY and _CANCEL forms below add a trailing
     * slash so a segment can follow.
     */
    public static final String ACT_TIMEOFF_REQUESTS = API_URL + "employee/leave";
    public static final String ACT_TIMEOFF_REQUESTS_MODIFY = API_URL + "employee/leave/";
    /**
     * leave-detail/ here and leave/ in ACT_TIMEOFF_REQUESTS_MODIFY are distinct paths; both expect
     * a segment appended after the slash.
     */
    public static final String ACT_TIMEOFF_REQUESTS_MODIFY_VIEW = API_URL + "employee/leave-detail/";
    public static final String ACT_TIMEOFF_REQUESTS_CANCEL = API_URL + "employee/leave/cancel/";

    /**
     * leave-document/ is a separate path from leave/, so attachments go through their own
     * endpoint.
     */
    public static final String ACT_TIMEOFF_REQUESTS_ATTACH = API_URL + "employee/leave-document/";

    //////////// TIME OFF PLAN DETAILS////////////
    public static final String ACT_TIMEOFF_LEAVE_PLAN_DETAIL = API_URL + "employee/leave-plan/detail/";

    /**
     * Leave-plan keys, mostly in families: accrual_, renewal_, encashment_, carry_over_, usage_,
     * and the is_preceding_, is_succeeding_ and is_intervening_ flags, each with an _h_ and a _w_
     * variant. Every member is its own key, so reading one member of a family says nothing about
     * its siblings.
     */
    public static final class ACT_TIMEOFF_LEAVE_PLAN_DETAIL_C {

        /**
         * allowance_unit and allowance_value are two separate keys; base_allowance is a third.
         */
        public static final String allowance_unit = "allowance_unit";
        public static final String encashment_date = "encashment_date";
        public static final String accrual_type = "accrual_type";
        public static final String is_intervening_w_enable = "is_intervening_w_enable";
        public static final String max_instance_frequency = "max_instance_frequency";
        public static final String is_clubbing = "is_clubbing";
        public static final String base_allowance = "base_allowance";
        public static final String carry_over_limit = "carry_over_limit";
        public static final String is_exit_initiate_usage = "is_exit_initiate_usage";
        public static final String clubbing_leave_type_ids = "clubbing_leave_type_ids";
        public static final String is_succeeding_w_enable = "is_succeeding_w_enable";
        public static final String allowance_value = "allowance_value";
        public static final String carry_over_unit = "carry_over_unit";
        public static final String accrual_post_unit = "accrual_post_unit";
        public static final String renewal_limit = "renewal_limit";
        public static final String name = "name";
        public static final String accrual_post_no = "accrual_post_no";
        public static final String can_encash_before_sepration = "can_encash_before_sepration";
        public static final String is_intervening_h_enable = "is_intervening_h_enable";
        public static final String is_pro_rate = "is_pro_rate";
        public static final String renewal_month = "renewal_month";
        public static final String max_leaves_in_an_instance = "max_leaves_in_an_instance";
        public static final String renewal_date = "renewal_date";
        public static final String is_succeeding_h_enable = "is_succeeding_h_enable";
        public static final String min_leave_duration = "min_leave_duration";
        public static final String is_exit_initiate_accrual = "is_exit_initiate_accrual";
        public static final String accrual_time = "accrual_time";
        public static final String usage_post_unit = "usage_post_unit";
        public static final String accrual_cycle = "accrual_cycle";
        public static final String is_incurs_loss_of_pay = "is_incurs_loss_of_pay";
        public static final String usage_post_no = "usage_post_no";
        public static final String encashment_month = "encashment_month";
        public static final String is_carry_over = "is_carry_over";
        public static final String is_proof_required = "is_proof_required";
        public static final String gender_type = "gender_type";
        public static final String renewal_type = "renewal_type";
        public static final String proof_required_beyond_date = "proof_required_beyond_date";
        public static final String encashment_limit = "encashment_limit";
        public static final String max_advance_utilization = "max_advance_utilization";
        public static final String is_advance_utilization = "is_advance_utilization";
        public static final String is_absconding_accrual = "is_absconding_accrual";
        public static final String is_preceding_h_enable = "is_preceding_h_enable";
        public static final String usage_type = "usage_type";
        public static final String is_absconding_usage = "is_absconding_usage";
        public static final String can_encash = "can_encash";
        public static final String is_preceding_w_enable = "is_preceding_w_enable";
        public static final String max_leaves_in_consecutive_day = "max_leaves_in_consecutive_day";
        public static final String new_hires_detail = "new_hires_detail";
        public static final String pro_rate_type = "pro_rate_type";
        public static final String max_instances = "max_instances";
        public static final String description = "description";
    }


    /**
     * Fixed path; its keys are in REQUEST_LEAVE_CHECK_COUNT_C just below.
     */
    public static final String REQUEST_LEAVE_CHECK_COUNT = API_URL + "employee/check/leave";

    /**
     * Dates come in three forms: leave_start with timestamp_leave_start, leave_end with
     * timestamp_leave_end, and start_date with end_date. from_leave_type and to_leave_type name
     * the two ends.
     */
    public static final class REQUEST_LEAVE_CHECK_COUNT_C {

        public static final String leave_start = "leave_start";
        public static final String from_leave_type = "from_leave_type";
        public static final String leave_count = "leave_count";
        public static final String is_day = "is_day";
        public static final String timestamp_leave_start = "timestamp_leave_start";
        public static final String start_date = "start_date";
        public static final String leave_plan_id = "leave_plan_id";
        public static final String leave_invalid = "leave_invalid";
        public static final String end_date = "end_date";
        public static final String timestamp_leave_end = "timestamp_leave_end";
        public static final String to_leave_type = "to_leave_type";
        public static final String leave_end = "leave_end";
    }

    /**
     * Body keys for the leave request. The from_ and to_ keys describe the two ends of the span
     * with matching names. question_ and question_type_ end in an underscore, which no other value
     * in this class does.
     */
    public static final class REQUEST_LEAVE_FORM_POST_C {
        public static final String to_hours = "to_hours";
        public static final String leave_plan_id = "leave_plan_id";
        public static final String doc_file = "doc_file";
        public static final String comment = "comment";
        public static final String from_hours = "from_hours";
        public static final String from_date = "from_date";
        public static final String notify_to = "notify_to";
        public static final String to_leave_type = "to_leave_type";
        public static final String to_date = "to_date";
        public static final String from_leave_type = "from_leave_type";
        public static final String question_ = "question_";
        public static final String question_type_ = "question_type_";

    }

    /**
     * Ends in validation/ with a slash, so a segment is appended. REQUEST_LEAVE_FORM_POST below
     * has no slash.
     */
    public static final String REQUEST_LEAVE_FORM = API_URL + "employee/leave/validation/";

    public static final String REQUEST_LEAVE_FORM_POST = API_URL + "employee/leave";

    /**
     * Under the myteam path and ending in a slash, unlike the employee leave paths above.
     */
    public static final String REQUEST_LEAVE_MY_TEAM = API_URL + "myteam/apply-leave/";

    /**
     * Keys for the leave form. It defines both is_mandatory and isMandatory as separate keys with
     * different text, so the constant chosen has to match the casing used in the part of the
     * response being read.
     */
    public static final class REQUEST_LEAVE_FORM_C {
        public static final String options = "options";
        public static final String approver_chain = "approver_chain";


        public static final String name = "name";
        public static final String min = "min";
        public static final String _id = "_id";
        public static final String datatype = "datatype";
        public static final String question_type = "question_type";
        public static final String description = "description";
        public static final String min_limit = "min_limit";

        public static final String max_limit = "max_limit";
        public static final String question = "question";
        public static final String is_mandatory = "is_mandatory";
        public static final String max = "max";


        public static final String form_detail = "form_detail";
        public static final String leaveTypeName = "leaveTypeName";
        public static final String form_id = "form_id";
        public static final String child_ids = "child_ids";
        public static final String isConditional = "isConditional";
        public static final String isMandatory = "isMandatory";
        public static final String isSpecCharAllowed = "isSpecCharAllowed";
        public static final String hasParent = "hasParent";
        /**
         * isValidation and isSpecCharAllowed use camel case like isMandatory, while question_type
         * and max_limit above use snake case. Both styles are exact key text.
         */
        public static final String isValidation = "isValidation";


        // from date fields
        public static final String from_hours = "from_hours";
        public static final String from_leave_type = "from_leave_type";
        public static final String doc_path = "doc_path";
        public static final String from_date = "from_date";
        public static final String date = "date";
        public static final String hours = "hours";
        public static final String comment = "comment";


        // to date fields
        public static final String to_hours = "to_hours";
        public static final String to_leave_type = "to_leave_type";
        public static final String to_date = "to_date";


        public static final String values = "values";
        public static final String selected_value = "selected_value";

        public static final String document_required = "document_required";
        public static final String notify_to = "notify_to";
        public static final String approver_list = "approver_list";
        /**
         * The dollar sign is legal in a Java identifier, so the field can share the key's
         * spelling. The value is the three characters $id, which is a different key from _id
         * above.
         */
        public static final String $id = "$id";
        public static final String answer = "answer";
        public static final String questions = "questions";
    }

    /**
     * Ends in a slash for an appended segment. The keys are in REQUEST_REGULARISATION_TYPE_C
     * below.
     */
    public static final String REQUEST_REGULARISATION_TYPE = API_URL + "timeattendance/employee/regularization-category/";

    /**
     * Uses the bare key id, not _id as most other classes here do.
     */
    public static final class REQUEST_REGULARISATION_TYPE_C {
        public static final String allow_only_shift_regularization = "allow_only_shift_regularization";
        public static final String name = "name";
        public static final String id = "id";
    }

    public static final String REQUEST_REGULARISATION_FORM = API_URL + "timeattendance/employee/request-fields-approvers/";
    /**
     * The same as REQUEST_REGULARISATION_FORM except for the admin- prefix on the last segment.
     */
    public static final String REQUEST_REGULARISATION_MAN_FORM = API_URL + "timeattendance/employee/admin-request-fields-approvers/";
    /**
     * Sits under employee/ rather than timeattendance/, unlike the other regularisation URLs
     * around it.
     */
    public static final String REGULARIZATION_DOCUMENT = API_URL + "employee/regularization-document/";

    /**
     * A separate path with its own for-shift-change suffix, ending in a slash for an appended
     * segment.
     */
    public static final String REGULARIZATION_SHIFT_CHANGE = API_URL + "timeattendance/employee/request-fields-approvers-for-shift-change/";

    /**
     * Keys for the regularisation form. Its question keys repeat the text of the leave form keys
     * in REQUEST_LEAVE_FORM_C, both is_mandatory and isMandatory included, as independent
     * constants.
     */
    public static final class REQUEST_REGULARISATION_FORM_C {

        public static final String is_disabled = "is_disabled";
        public static final String regularization_detail = "regularization_detail";
        public static final String options = "options";
        public static final String form_detail = "form_detail";
        public static final String shift_data = "shift_data";
        public static final String form_data = "form_data";
        public static final String form_fields = "form_fields";



        public static final String datatype = "datatype";
        public static final String questions = "questions";
        public static final String hasParent = "hasParent";
        public static final String description = "description";
        public static final String question_type = "question_type";
        public static final String max_limit = "max_limit";
        public static final String is_mandatory = "is_mandatory";
        public static final String child_ids = "child_ids";

        public static final String _id = "_id";
        public static final String question = "question";

        /**
         * value and slug are plain keys. The slug_ constants below hold short words with no slug_
         * prefix.
         */
        public static final String value = "value";
        public static final String slug = "slug";
        /**
         * The slug_ prefix exists only in the Java names: slug_date holds date and slug_in_time
         * holds in_time. slug_minimum_duration_value holds value, the same text as the value field
         * above, so two names resolve to one key.
         */
        public static final String slug_date = "date";
        public static final String slug_in_time = "in_time";
        public static final String slug_out_time = "out_time";
        public static final String slug_break_duration = "break_duration";
        public static final String slug_credit_days = "credit_days";
        public static final String slug_minimum_duration = "minimum_duration";
        public static final String slug_minimum_duration_value = "value";
        public static final String selected_value = "selected_value";

        public static final String also_notify = "also_notify";
        public static final String isMandatory = "isMandatory";


        public static final String is_comment_mandatory = "is_comment_mandatory";
        public static final String is_document_proof_required = "is_document_proof_required";
        public static final String approver_chain = "approver_chain";
        public static final String comment = "comment";


        public static final String approver_list = "approver_list";

        public static final String form_id = "form_id";
        public static final String $id = "$id";
        public static final String answer = "answer";
        public static final String isConditional = "isConditional";
        public static final String isSpecCharAllowed = "isSpecCharAllowed";
        public static final String isValidation = "isValidation";
        public static final String max = "max";
        public static final String min = "min";
        public static final String min_limit = "min_limit";
        public static final String name = "name";
    }


    /**
     * No trailing slash. The manager form REQUEST_REGULARISE_FORM_MAN_POST below sits under
     * timeattendance/manager and does end in a slash.
     */
    public static final String REQUEST_REGULARISE_FORM_POST = API_URL + "timeattendance/employee/regularization";

    public static final String REQUEST_REGULARISE_FORM_MAN_POST = API_URL + "timeattendance/manager/apply-regularization/";

    /**
     * Body keys for the regularisation POST. Two of the Java names do not match their wire text,
     * as noted on in_time and out_time below.
     */
    public static final class REQUEST_REGULARISE_FORM_POST_C {
        public static final String break_duration = "break_duration";
        public static final String category = "category";
        /**
         * Named in_time but sends start_time. The form keys above read in_time through
         * slug_in_time, so the key read from the form and the key written to the body differ in
         * text.
         */
        public static final String in_time = "start_time";
        public static final String comment = "comment";
        public static final String date = "date";
        /**
         * Named out_time but sends end_time, the counterpart of in_time sending start_time.
         */
        public static final String out_time = "end_time";
        public static final String question_ = "question_";
        public static final String notify_to = "notify_to";
        public static final String relationship = "relationship";
        public static final String request_data = "request_data";
        public static final String credit_days = "credit_days";
        public static final String minimum_duration = "minimum_duration";
        public static final String shift_id = "shift_id";

    }


    /**
     * Same text as ACT_ATTENDANCE_REQUESTS_MODIFY; both end in a slash for an appended segment.
     */
    public static final String REQUEST_REGULARISE_FORM_PUT = API_URL + "timeattendance/employee/regularization-request/";

    /**
     * cancel-regularization/ ends in a slash, so the request's segment is appended after it.
     */
    public static final String REQUEST_REGULARISE_FORM_CANCEL = API_URL + "timeattendance/employee/cancel-regularization/";


    /**
     * save/profile-field/ ends in a slash for an appended segment.
     */
    public static final String SAVE_PROFILE_FIELD_URL = API_URL + "employee/save/profile-field/";

    /**
     * profile-field/validation/ ends in a slash; keys are in REQUEST_CHANGE_MANAGEMENT_C below.
     */
    public static final String REQUEST_CHANGE_MANAGEMENT = API_URL + "employee/profile-field/validation/";

    /**
     * Keys for profile change forms. The set covers repeatable groups (is_repeatable, min_repeat,
     * max_repeat), question metadata, approver data and change values such as old_value, new_value
     * and effected_date.
     */
    public static final class REQUEST_CHANGE_MANAGEMENT_C {

        public static final String immediate_changed = "immediate_changed";
        public static final String edit_right_element_details = "edit_right_element_details";
        public static final String child_ids = "child_ids";
        public static final String min_limit = "min_limit";
        public static final String notify_to = "notify_to";
        public static final String edit_right_field_type = "edit_right_field_type";
        public static final String hasParent = "hasParent";
        public static final String is_system_plan = "is_system_plan";
        public static final String questions = "questions";

        public static final String _id = "_id";
        public static final String child_detail = "child_detail";

        public static final String element_details = "element_details";
        public static final String field_type = "field_type";
        public static final String max_repeat = "max_repeat";
        public static final String datatype = "datatype";
        public static final String   name = "name";
        public static final String isSpecCharAllowed = "isSpecCharAllowed";
        public static String format_type = "format_type";
        public static final String min = "min";

        public static final String isConditional = "isConditional";
        public static final String profile_field_name = "profile_field_name";
        public static final String max_limit = "max_limit";
        public static final String min_repeat = "min_repeat";
        public static final String public_visible = "public_visible";
        public static final String is_repeatable = "is_repeatable";
        public static final String value = "value";
        public static final String is_mandatory = "is_mandatory";
        public static final String isMandatory = "isMandatory";
        public static final String question_type = "question_type";
        public static final String slug = "slug";

        /**
         * is_special_chr and isSpecCharAllowed below are two different keys; the first also
         * appears in ACT_RECRUITMENT.
         */
        public static final String is_special_chr = "is_special_chr";
        public static final String max = "max";
        public static final String is_mandatory_group = "is_mandatory_group";


        public static final String description = "description";

        public static final String answer = "answer";
        public static final String effected_date = "effected_date";
        public static final String new_value = "new_value";
        public static final String reason_ids = "reason_ids";
        public static final String comment = "comment";
        public static final String options = "options";

        public static final String approver_chain = "approver_chain";


        public static final String approver_list = "approver_list";
        public static final String validator = "validator";
        public static final String unset_data = "unset_data";

        public static final String emp_visible_profile_field = "emp_visible_profile_field";
        public static final String plan_id = "plan_id";
        public static final String old_value = "old_value";
        public static final String selected_value = "selected_value";
        public static final String $id = "$id";
        /**
         * contact_details_country_code, country and dial_code are separate keys; DIAL_CODES
         * further down is a separate endpoint.
         */
        public static final String contact_details_country_code = "contact_details_country_code";
        public static final String country = "country";
        public static final String dial_code = "dial_code";
        public static final String element_ids = "element_ids";
        public static final String form_detail = "form_detail";
        public static final String form_id = "form_id";
        public static final String isValidation = "isValidation";
        public static final String question = "question";

    }


    /**
     * The ACT_ATTENDANCE_STATUS path without its trailing month_year= parameter. Both carry
     * display_type=1.
     */
    public static final String PROFILE_ATTENDANCE_STATUS = API_URL + "timeattendance/employee/attendance?display_type=1";


    /**
     * Fixed path with no trailing slash or query.
     */
    public static final String EMP_RELATIONSHIP_PERMISSIONS = API_URL + "employee/relationship-permissions";


    /**
     * Sits under user-addition, as DIAL_CODES below does.
     */
    public static final String REMOVE_REPEATED_FIELDSET = API_URL + "user-addition/remove-repeated-fieldset";

    /**
     * profile-field-change-detail/ ends in a slash for an appended segment.
     */
    public static final String PROFILE_CHANGE_DETAIL = API_URL + "employee/profile-field-change-detail/";

    public static final String DIAL_CODES = API_URL + "user-addition/dial-codes";

    /**
     * Employee profile keys. $id and _id are two different keys, and name and full_name are two
     * more.
     */
    public static final class PROFILE {
        public static final String $id = "$id";
        public static final String _id = "_id";
        public static final String name = "name";
        public static final String  full_name = "full_name";
        public static final String display_detail = "display_detail";
        public static final String profile_pic = "profile_pic";
    }


    /**
     * PING_TO_SERVER_C near the end of the class defines the larger key set for this endpoint.
     * POST_ALL_INFO_C just below lists three keys.
     */
    public static final String PING_TO_SERVER = API_URL + "app/employee-ping";

    /**
     * battery_info, date_time and location_info; none overlaps with PING_TO_SERVER_C.
     */
    public static final class POST_ALL_INFO_C {
        public static final String battery_info = "battery_info";
        public static final String date_time = "date_time";
        public static final String location_info = "location_info";


    }

    /**
     * Keys come in singular and plural pairs: birthday_employee and birthday_employees,
     * work_anniversary_employee and work_anniversary_employees. The notify_ flags are separate
     * keys.
     */
    public static final class BIRTHDAY_CARD {
        public static final String birthday_employee = "birthday_employee";
        public static final String  notify_work_anniversary = "notify_work_anniversary";
        public static final String  birthday_employees = "birthday_employees";
        public static final String message= "message";


        public static final String to_employee = "to_employee";

        public static final String  work_anniversary_employee = "work_anniversary_employee";
        public static final String  notify_birthday = "notify_birthday";
        public static final String  work_anniversary_employees = "work_anniversary_employees";


        public static final String type = "type";
        public static final String enable_notice = "enable_notice";
    }


    /////////////////MAN LIVE TRACKING - OVERVIEW MAIN////////////

    public static final String FRAG_MAN_OVERVIEW = API_URL + "myteam/m/attendance-overview-card";




    /**
     * pending_request and team_strength here repeat the text of the same-named keys in
     * FRAG_MAN_ATTENDANCE_DATA_C.
     */
    public static final class FRAG_MAN_OVERVIEW_C {
        public static final String period_data="period_data";
        public static final String period="period";
        public static final String title="title";
        public static final String pending_request="pending_request";
        public static final String data="data";
        public static final String team_strength="team_strength";
        public static final String value="value";


    }

    /**
     * Fixed path under myteam; keys are in ACT_MAN_OVERVIEW_C below.
     */
    public static final String ACT_MAN_OVERVIEW = API_URL + "myteam/employee_detail";


    /**
     * emp_id and emp_code are separate keys, and status_ maps to status.
     */
    public static final class ACT_MAN_OVERVIEW_C {
        public static final String work_profile_joining_date = "work_profile_joining_date";
        public static final String emp_id = "emp_id";
        public static final String status_ = "status";
        public static final String emp_code = "emp_code";

    }


    /**
     * Declared ahead of the two beat URLs. Constant reads never initialize a nested class, so its
     * position has no effect.
     */
    public static final class FRAG_ATTENDANCE_MAN_BEATS_C {
        public static final String date = "date";
        public static final String  _id = "_id";
        public static final String beats="beats";
        public static final String employee_ids="employee_ids";

        public static final String description="description";



    }



    /**
     * assign-to-employee and assigned-by-me below are sibling paths under timeattendance/beat.
     */
    public static final String FRAG_ATTENDANCE_MAN_BEATS = API_URL + "timeattendance/beat/assign-to-employee";

    public static final String FRAG_ATTENDANCE_MAN_BEATS_GET = API_URL + "timeattendance/beat/assigned-by-me";

    /**
     * Unlike the employee graph URL, this one ends with m=true and leaves no parameter open. An
     * added parameter needs an ampersand.
     */
    public static final String FRAG_MAN_ATTENDANCE_GRAPH = API_URL + "timeattendance/manager/summary-graph?display_type=1&m=true";

    public static final String FRAG_MAN_ATTENDANCE_DATA = API_URL + "myteam/m/todayattendance";

    /**
     * present, no_show, on_leave, pending_request and team_strength; the last two repeat text from
     * FRAG_MAN_OVERVIEW_C.
     */
    public static final class FRAG_MAN_ATTENDANCE_DATA_C {
        public static final String present="present";
        public static final String no_show= "no_show";
        public static final String pending_request="pending_request";
        public static final String on_leave="on_leave";
        public static final String team_strength="team_strength";


    }


    /**
     * The path segment is summary-calender exactly as written; changing its spelling changes the
     * endpoint.
     */
    public static final String ACT_MAN_STATUS = API_URL + "timeattendance/manager/summary-calender";

    /**
     * Each status has two keys, a list key with _emp such as present_emp and a plain key such as
     * present. weekoff_emp has no underscore after week, while week_off does.
     */
    public static final class ACT_MAN_STATUS_C {
        public static final String onleave_emp = "onleave_emp";
        public static final String weekoff_emp = "weekoff_emp";
        public static final String noshow_emp = "noshow_emp";
        public static final String present_emp = "present_emp";
        public static final String present = "present";
        public static final String week_off = "week_off";
        public static final String on_leave = "on_leave";
        public static final String no_show = "no_show";
    }


    /**
     * Keys are in ACT_MAN_SUMMANY_C below; all-attendance has no trailing slash.
     */
    public static final String ACT_MAN_SUMMANY = API_URL + "timeattendance/manager/all-attendance";

    /**
     * total_ keys, avg_ time keys, working_days and present_percent, plus employee_preview with
     * the same text as in SPLASH_REFRESH_C.
     */
    public static final class ACT_MAN_SUMMANY_C {

        public static final String total_present_day="total_present_day";
        public static final String employee_preview="employee_preview";

        public static final String total_working_hour="total_working_hour";
        public static final String avg_in_time="avg_in_time";

        public static final String total_pending_request="total_pending_request";
        public static final String avg_out_time="avg_out_time";

        public static final String working_days="working_days";
        public static final String present_percent="present_percent";

    }


    /**
     * Ends in a slash, so a segment is appended directly after live-attendance/.
     */
    public static final String ACT_MAN_LIVE_TRACKER = API_URL + "timeattendance/manager/live-attendance/";

    /**
     * Keys for the live tracker. It pairs check_in and check_out with checkin_date and
     * checkout_date, and carries separate selfie flags for clock-in and clock-out.
     */
    public static final class ACT_MAN_LIVE_TRACKER_C {
        public static final String checkin_date = "checkin_date";
        /**
         * Absent is capitalised, unlike every other value in this class. String comparisons are
         * case-sensitive, so absent would not match it.
         */
        public static final String Absent = "Absent";
        public static final String checkout_date = "checkout_date";
        public static final String status_ = "status";
        public static final String url = "url";
        public static final String out_time = "out_time";
        public static final String is_clock_out_selfie = "is_clock_out_selfie";
        public static final String total_hours = "total_hours";
        public static final String is_clock_in_selfie = "is_clock_in_selfie";
        public static final String is_checkin = "is_checkin";
        public static final String total_break_hours = "total_break_hours";
        public static final String check_out = "check_out";
        public static final String check_in = "check_in";
        public static final String in_time = "in_time";
        public static final String total_hours_seconds = "total_hours_seconds";


        public static final String employee_detail = "employee_detail";
        public static final String can_not_apply_regularization_week_off_holiday = "can_not_apply_regularization_week_off_holiday";
        public static final String can_regularize_on_behalf = "can_regularize_on_behalf";
        /**
         * The name matches LoginJSON.permission_slug, but the value is
         * can_view_field_force_tracking rather than permission_slug. The two same-named constants
         * are not interchangeable.
         */
        public static final String  permission_slug = "can_view_field_force_tracking";



    }


    public static final String EMP_SELFIE_URL = API_URL + "timeattendance/employee/get-selfie/";
    /**
     * get-track/ ends in a slash for an appended segment.
     */
    public static final String ACT_MAN_EMP_GET_TRACK = API_URL + "timeattendance/employee/get-track/";
    /**
     * Ends at time_attendance/ with a slash. The LMS counterpart just below shares the prefix but
     * ends in lms/.
     */
    public static final String ACT_MAN_NA_MODULE_PERMISSION = API_URL + "myteam/na-module-permission/time_attendance/";

    /**
     * Ends in a question mark, so query parameters can be appended without adding a separator. The
     * path is that of FRAG_ATTENDANCE_CHECKIN.
     */
    public static final String ACT_MAN_ATTEND_LIVE_CHECKIN = API_URL + "timeattendance/employee/checkin-by-employee?";

    /**
     * Two keys, address and checkin_time; the second repeats LOCATIONS_C.checkin_time as a
     * separate constant.
     */
    public static final class ACT_MAN_ATTEND_LIVE_CHECKIN_C {
        public static final String address = "address";
        public static final String checkin_time = "checkin_time";
    }

    /////////////MAN TIME OFF - OVERVIEW MAIN////////////
    public static final String ACT_MAN_NA_MODULE_PERMISSION_LMS = API_URL + "myteam/na-module-permission/lms/";
    /**
     * Keys are in FRAG_MAN_TIMEOFF_DATA_C just below.
     */
    public static final String FRAG_MAN_TIMEOFF_DATA = API_URL + "myteam/leave/comp-detail";
    /**
     * Leave counts by state (requested_, approved_, pending_, availed_leave_count) plus graph and
     * detail containers.
     */
    public static final class FRAG_MAN_TIMEOFF_DATA_C {
        public static final String requested_leave_count = "requested_leave_count";
        public static final String name = "name";
        public static final String start_year = "start_year";
        public static final String approved_leave_count = "approved_leave_count";
        public static final String graph_detail = "graph_detail";
        public static final String availed_leave_detail = "availed_leave_detail";
        public static final String start = "start";
        public static final String availed_leave_count = "availed_leave_count";
        public static final String data = "data";
        public static final String pending_leave_count = "pending_leave_count";
    }

    /**
     * Lies under admin/ and fixes status=true in its query, so any added parameter needs an
     * ampersand.
     */
    public static final String ACT_MAN_TIMEOFF_LEAVES = API_URL + "admin/leave/type?status=true";

    public static final class ACT_MAN_TIMEOFF_LEAVES_C {
        public static final String display_name = "display_name";
        public static final String _id = "_id";
        public static final String can_apply_leave_on_behalf = "can_apply_leave_on_behalf";
    }


    public static final String ACT_MAN_TIME_OFF = API_URL + "myteam/leave/emp-detail";

    /**
     * Each state appears twice: approved_leave and approved, pending_leave and pending,
     * availed_leave and availed. Each is a separate key.
     */
    public static final class ACT_MAN_TIME_OFF_C {
        public static final String balance_leave = "balance_leave";
        public static final String total_leave_balance = "total_leave_balance";
        public static final String leave_details = "leave_details";
        public static final String leave_data = "leave_data";
        public static final String approved_leave = "approved_leave";
        public static final String pending_leave = "pending_leave";
        public static final String availed_leave = "availed_leave";
        public static final String approved = "approved";
        public static final String availed = "availed";
        public static final String pending = "pending";

    }


    /**
     * Keys are in ACT_MAN_TIME_OFF_CREDIT_DEBIT_C below.
     */
    public static final String ACT_MAN_TIME_OFF_CREDIT_DEBIT = API_URL + "myteam/credit-debit-leave";

    /**
     * leaveType is camel case while the other keys here are lower case; lookups must use it as
     * written.
     */
    public static final class ACT_MAN_TIME_OFF_CREDIT_DEBIT_C {
        public static final String emp_ids = "emp_ids";
        public static final String leaveType = "leaveType";
        public static final String remark = "remark";
        public static final String count = "count";
        public static final String type = "type";
    }


    /**
     * Fixed path under myteam/leave; the POST body keys are in ACT_MAN_TIME_OFF_APPR_REJ_C_POST.
     */
    public static final String ACT_MAN_TIME_OFF_APPR_REJ = API_URL + "myteam/leave/approve-reject";


    /**
     * Same text as ACTION_APPROVE_REJECT further down. ACT_ALERTS_ACTIONS uses the employee/action
     * path with a pending-status query instead of a trailing slash.
     */
    public static final String ACT_MAN_ATTEN_OFF_APPR_REJ = API_URL + "employee/action/";

    /**
     * Attendance request keys; pending_request and approver_chain repeat text defined in other
     * classes.
     */
    public static final class ACT_MAN_ATTEN_OFF_APPR_REJ_C {
        public static final String days_old = "days_old";
        public static final String _id = "_id";
        public static final String employee_preview = "employee_preview";
        public static final String out_time = "out_time";
        public static final String status = "status";
        public static final String comment = "comment";
        public static final String in_time = "in_time";
        public static final String date = "date";
        public static final String category_name = "category_name";
        public static final String approver_chain = "approver_chain";
        public static final String pending_request = "pending_request";
    }

    /**
     * Leave request keys. from and to are bare keys here, distinct from the from_leave_type and
     * to_leave_type keys in the same class.
     */
    public static final class ACT_MAN_TIME_OFF_APPR_REJ_C {
        public static final String to_leave_type = "to_leave_type";
        public static final String requested = "requested";
        public static final String comment = "comment";
        public static final String _id = "_id";
        public static final String leave_details = "leave_details";
        public static final String name = "name";
        public static final String to = "to";
        public static final String from_leave_type = "from_leave_type";
        public static final String employee_detail = "employee_detail";
        public static final String from = "from";

    }

    /**
     * request_ids is plural; employee_id and status complete the body keys.
     */
    public static final class ACT_MAN_TIME_OFF_APPR_REJ_C_POST {
        public static final String request_ids = "request_ids";
        public static final String comment = "comment";
        public static final String employee_id = "employee_id";
        public static final String status = "status";

    }

    /**
     * employee-view here and provision-view in PROVISIONS_TEAM below are sibling paths.
     */
    public static final String ACT_MAN_PROVISION = API_URL + "myteam/provision/employee-view";

    /**
     * total_allotted also appears in PROVISIONS_TEAM_C; provisions also appears in
     * PROVISIONS_MY_C.
     */
    public static final class ACT_MAN_PROVISION_C {
        public static final String employee_detail = "employee_detail";
        public static final String total_allotted = "total_allotted";
        public static final String provision_type_id = "provision_type_id";
        public static final String provisions = "provisions";

    }


    public static final String PROVISIONS_TEAM = API_URL + "myteam/provision/provision-view";

    public static final class PROVISIONS_TEAM_C {
        public static final String _id = "_id";
        public static final String allotted_to_employee = "allotted_to_employee";
        public static final String total_allotted = "total_allotted";
    }


    /**
     * PROVISIONS_TYPE and PROVISIONS_ALL hold identical URLs. Their key classes differ, since only
     * PROVISIONS_ALL_C defines workflow.
     */
    public static final String PROVISIONS_TYPE = API_URL + "employee/provision-types";

    public static final class PROVISIONS_TYPE_C {
        public static final String provision_icon = "provision_icon";
        public static final String provision_name = "provision_name";
        public static final String _id = "_id";

    }

    /**
     * Ends with images/png/, so a file name is appended. It is a static-asset path on the same
     * company host as the API calls.
     */
    public static final String PROVISIONS_IMAGES = API_URL + "images/png/";


    public static final String PROVISIONS_ALL = API_URL + "employee/provision-types";

    /**
     * The same three keys as PROVISIONS_TYPE_C, plus workflow.
     */
    public static final class PROVISIONS_ALL_C {
        public static final String provision_icon = "provision_icon";
        public static final String provision_name = "provision_name";
        public static final String workflow = "workflow";
        public static final String _id = "_id";
    }

    public static final String PROVISIONS_MY = API_URL + "employee/provisions";
    /**
     * provision/acknowledgement is singular provision, unlike provisions in PROVISIONS_MY above.
     */
    public static final String PROVISIONS_MY_ACKNOWLEDGEMENT = API_URL + "employee/provision/acknowledgement";


    /**
     * Provision keys, including provision_type_data and attributes as containers. attribute_name
     * and unique_attr_value are separate keys.
     */
    public static final class PROVISIONS_MY_C {
        public static final String _id = "_id";
        public static final String quantity = "quantity";
        public static final String provision_manager = "provision_manager";
        public static final String is_acknowledgement = "is_acknowledgement";
        public static final String provision_type_data = "provision_type_data";
        public static final String requested_quantity = "requested_quantity";
        public static final String unique_attr_value = "unique_attr_value";
        public static final String attribute_name = "attribute_name";
        public static final String allocated_date = "allocated_date";
        public static final String full_name = "full_name";
        public static final String remark = "remark";
        public static final String acknowledgement_status = "acknowledgement_status";
        public static final String provision_name = "provision_name";
        public static final String provision_id = "provision_id";
        public static final String provision_icon = "provision_icon";
        public static final String comments = "comments";
        public static final String provisions = "provisions";
        public static final String provision_type_id = "provision_type_id";
        public static final String attributes = "attributes";

        public static final String $id = "$id";
    }

    /**
     * ACT_PROVISIONS_MY and ACT_PROVISIONS_FOR_ME differ only in the final number, 2 here and 1
     * below. Swapping them fetches the other list without any error.
     */
    public static final String ACT_PROVISIONS_MY = API_URL + "employee/provisions-requests/2";
    public static final String ACT_PROVISIONS_FOR_ME = API_URL + "employee/provisions-requests/1";

    /**
     * Shares most key text with PROVISIONS_MY_C. It adds requested_date, request_status and
     * request_type.
     */
    public static final class ACT_PROVISIONS_MY_C {
        public static final String _id = "_id";
        public static final String requested_date = "requested_date";
        public static final String allocated_date = "allocated_date";
        public static final String full_name = "full_name";
        public static final String provision_name = "provision_name";

        public static final String provision_manager = "provision_manager";
        public static final String request_status = "request_status";
        public static final String provision_type_id = "provision_type_id";
        public static final String remark = "remark";
        public static final String requested_quantity = "requested_quantity";

        public static final String attributes = "attributes";
        public static final String provision_icon = "provision_icon";
        public static final String request_type = "request_type";
        public static final String provision_type_data = "provision_type_data";
        public static final String attribute_name = "attribute_name";
    }


    /**
     * provisions-details/ ends in a slash for an appended segment.
     */
    public static final String REQUEST_PROVISIONS_MODIFY_DETAIL = API_URL + "employee/provisions-details/";


    public static final String REQUEST_PROVISIONS = API_URL + "employee/provision/request";

    /**
     * Body keys for a provision request. workflow_id is separate from the workflow key in
     * PROVISIONS_ALL_C.
     */
    public static final class REQUEST_PROVISIONS_C {
        public static final String remark = "remark";
        public static final String request_type = "request_type";
        public static final String provision_type_id = "provision_type_id";
        public static final String requested_quantity = "requested_quantity";
        public static final String provision_id = "provision_id";
        public static final String workflow_id = "workflow_id";
    }

    /**
     * Under provisions-manager rather than employee, ending in a slash for an appended segment.
     */
    public static final String REQUEST_PROVISIONS_CANCEL = API_URL + "provisions-manager/provision-request/";

    /**
     * action is the only key; the value is sent with the cancel request.
     */
    public static final class REQUEST_PROVISIONS_CANCEL_C {
        public static final String action = "action";
    }

    /**
     * Under helpdesk/frontend/poc rather than the employee path that ALL_TICKETS uses.
     */
    public static final String MAN_ALL_TICKETS = API_URL + "helpdesk/frontend/poc/all-tickets";


    public static final String BROADCAST_NOTIFICATIONS = API_URL + "employee/notice";

    /**
     * Notice keys: message, topic_name, and start_timestamp with end_timestamp as the window.
     */
    public static final class EMPLOYEE_NOTICE {
        public static final String message = "message";
        public static final String topic_name = "topic_name";
        public static final String start_timestamp = "start_timestamp";
        public static final String end_timestamp = "end_timestamp";
    }

    /**
     * Keys are in UPDATE_REG_ID_C below: device_id and device_type.
     */
    public static final String UPDATE_REG_ID = API_URL + "employee/save-device-id";

    public static final class UPDATE_REG_ID_C {
        public static final String device_id = "device_id";
        public static final String device_type = "device_type";
    }


    ////////////ORG CHART DATA////////////
    public static final String PEOPLES_ORG_CHART = API_URL + "orgdir/myteam/3/";

    /**
     * Org chart keys, including next_peer_id and prev_peer_id for navigation and is_top_manager.
     * The first and last name keys carry the personal_profile_ prefix.
     */
    public static final class PEOPLES_ORG_CHART_C {
        public static final String name = "name";
        public static final String members = "members";
        public static final String reporting_to = "reporting_to";
        public static final String user_chart_details = "user_chart_details";
        public static final String chart_details = "chart_details";
        public static final String chart_fields = "chart_fields";
        public static final String emp_count = "emp_count";
        public static final String next_peer_id = "next_peer_id";
        public static final String $id = "$id";
        public static final String prev_peer_id = "prev_peer_id";
        public static final String is_top_manager = "is_top_manager";
        public static final String personal_profile_first_name = "personal_profile_first_name";
        public static final String personal_profile_last_name = "personal_profile_last_name";

    }

    /**
     * topmanager/ ends in a slash for an appended segment.
     */
    public static final String PEOPLES_ORG_CHART_TOP = API_URL + "orgdir/topmanager/";


    /**
     * Same text as ACT_MAN_ATTEN_OFF_APPR_REJ; keys are in ACTION_APPROVE_REJECT_C below.
     */
    public static final String ACTION_APPROVE_REJECT = API_URL + "employee/action/";

    public static final class ACTION_APPROVE_REJECT_C {
        public static final String comment = "comment";
        public static final String status_ = "status";
    }

    /**
     * Fixes status=pending in the query, so an added parameter needs an ampersand.
     */
    public static final String ACT_ALERTS_ACTIONS = API_URL + "employee/action?status=pending";
    /**
     * Action keys for alerts, including template_id and certificate_template_id as separate keys
     * and log_id.
     */
    public static final class ACT_ALERTS_ACTIONS_C {
        public static final String comment = "comment";
        public static final String status_ = "status";
        public static final String time = "time";
        public static final String letter_type_name = "letter_type_name";
        public static final String type = "type";
        public static final String certificate_file_download_url = "certificate_file_download_url";
        public static final String log_id = "log_id";

        public static final String template_id =  "template_id";

        public static final String _id = "_id";
        public static final String certificate_template_id = "certificate_template_id";
        /**
         * _$id holds $id, not _id. The _id field two lines up holds _id.
         */
        public static final String _$id = "$id";
        public static final String emp_detail = "emp_detail";
        public static final String text = "text";
        public static final String targeted_emp = "targeted_emp";
        public static final String new_emp_id= "new_emp_id";
        public static final String emp_name = "emp_name";
    }
    /**
     * communication/settings/do-read has no trailing slash or query.
     */
    public static final String ACT_ALERTS_READ = API_URL + "communication/settings/do-read";


    public static final String ACT_ALERTS_NOTIFICATIONS = API_URL + "communication/settings/site-notifications";

    /**
     * No URL shares this class's name. The values differ from the Java names: show_request_leave
     * holds req_leave, show_page_notification holds notification, show_start_location holds
     * start_location. Any comparison must go through these constants.
     */
    public static final class NOTIFICATIONS {
        public static final String show_page = "show_page";
        public static final String show_request_leave = "req_leave";
        public static final String show_page_notification = "notification";
        public static final String show_request_regularisation = "req_regularisation";
        public static final String show_page_notification_not = "notification_not";
        public static final String show_start_location = "start_location";
        public static final String show_page_notification_action = "notification_act";

    }

    /**
     * Notification keys: view_status, trigger_on, emp_id and message.
     */
    public static final class ACT_ALERTS_NOTIFICATIONS_C {
        public static final String view_status = "view_status";
        public static final String trigger_on = "trigger_on";
        public static final String emp_id = "emp_id";
        public static final String message = "message";

    }

    public static final String COMPENSATION_CARD_CTC_REV = API_URL + "employee-salary/revised-date-list";

    /**
     * ctc-component/ ends in a slash for an appended segment. The tax and account URLs below do
     * not.
     */
    public static final String COMPENSATION_CARD_CTC = API_URL + "employee-salary/ctc-component/";
    public static final String COMPENSATION_CARD_TAX = API_URL + "employee-salary/tax-saving";

    public static final String COMPENSATION_CARD_ACC_DET = API_URL + "employee-salary/account-details";
    public static final String ACT_COMP_SAL_DET = API_URL + "employee-salary/salary-detail";

    /**
     * slips/ and slip-status/ below are sibling paths, both ending in a slash for an appended
     * segment.
     */
    public static final String ACT_SAL_SLIP_DOWN = API_URL + "employee/slips/";
    public static final String ACT_SAL_SLIP_STATUS = API_URL + "employee/slip-status/";

    /**
     * Revision entries carry month and year as separate keys, with both $id and _id.
     */
    public static final class COMPENSATION_CARD_CTC_REV_C {
        public static final String month = "month";
        public static final String year = "year";
        public static final String $id = "$id";
        public static final String _id = "_id";
    }

    /**
     * breakup is a container key that also appears in COMPENSATION_CARD_TAX_C.
     */
    public static final class COMPENSATION_CARD_CTC_C {
        public static final String name = "name";
        public static final String amount = "amount";
        public static final String breakup = "breakup";
        public static final String value = "value";
    }

    /**
     * Tax keys; sec_no also appears in ACT_COMP_MANAGE_TAX_DET_C.
     */
    public static final class COMPENSATION_CARD_TAX_C {
        public static final String sec_no = "sec_no";
        public static final String breakup = "breakup";
        public static final String total_investments = "total_investments";
        public static final String tax_saved = "tax_saved";
        public static final String declared_amt = "declared_amt";
    }

    public static final class COMPENSATION_CARD_ACC_DET_C {
        public static final String name = "name";
        public static final String details = "details";
        public static final String value = "value";
    }


    /**
     * Salary keys; day, month and year are separate keys, and ctc_breakup is distinct from ctc.
     */
    public static final class ACT_COMP_SAL_DET_C {
        public static final String ctc = "ctc";
        public static final String gross = "gross";
        public static final String name = "name";
        public static final String per_payroll_cycle = "per_payroll_cycle";
        public static final String ctc_breakup = "ctc_breakup";
        public static final String day = "day";
        public static final String month = "month";
        public static final String value = "value";
        public static final String year = "year";
    }


    /**
     * benefits-options is read; ACT_COMP_BENEFITS_POST just below uses the benefits path.
     */
    public static final String ACT_COMP_BENEFITS = API_URL + "employee/benefits-options";
    public static final String ACT_COMP_BENEFITS_POST = API_URL + "employee/benefits";


    /**
     * claims-category, claims, claim-proof/, claims-approvers, claim-details and claim/details are
     * six distinct paths. claim-details and claim/details differ only by hyphen versus slash.
     */
    public static final String ACT_COMP_NEW_CLAIMS = API_URL + "employee/claims-category";

    public static final String ACT_COMP_CLAIMS = API_URL + "employee/claims";
    public static final String ACT_COMP_CLAIMS_DOWN = API_URL + "employee/claim-proof/";
    public static final String ACT_CLAIMS_APPROVERS = API_URL + "employee/claims-approvers";
    public static final String ACT_CLAIMS_DETAILS = API_URL + "employee/claim-details";
    public static final String ACT_CLAIM_DETAILS = API_URL + "employee/claim/details";
    /**
     * Points at a JSON file under the host's data folder rather than an API route, though it still
     * goes through API_URL and the company host.
     */
    public static final String ACT_COMP_MANAGE_TAX = API_URL + "data/compensation/investment-guideline.json";


    public static final String ACT_COMP_MANAGE_TAX_OTHER_INCOME = API_URL + "employee/other-income/detail";
    /**
     * manage_tax has no module prefix and uses an underscore, unlike the hyphenated paths around
     * it.
     */
    public static final String ACT_COMP_MANAGE_TAX_DET = API_URL + "manage_tax";
    public static final String ACT_INVESTMENT_GUIDELINE = API_URL + "employee/investment-guideline";
    /**
     * A PDF file under the host's images folder, fetched like any other URL built on API_URL.
     */
    public static final String ACT_INVESTMENT_PROOF = API_URL + "images/basic-instructions-for-investment-proof-submission.pdf";
    public static final String ACT_INVESTMENT_PROOFS = API_URL + "employee/investment-proofs";
    public static final String ACT_COMP_MANAGE_TAX_DET_CLAIMS = API_URL + "employee/tax/claim";
    public static final String ACT_COMP_MANAGE_TAX_RENT_DETAIL = API_URL + "employee/rent-detail";
    /**
     * The rentInfo/ and landlord/ POST paths below both end in a slash for an appended segment.
     */
    public static final String ACT_COMP_MANAGE_TAX_HRA_RENT_POST = API_URL + "employee/tax/claim/rentInfo/";
    public static final String ACT_COMP_MANAGE_TAX_HRA_LAND_POST = API_URL + "employee/tax/claim/landlord/";

    /**
     * Declaration and proof-submission windows, each with open, close and current date keys plus
     * an enable flag.
     */
    public static final class ACT_COMP_MANAGE_TAX_C {
        public static final String proof_submission_open_window_date = "proof_submission_open_window_date";
        public static final String investment_open_window_date = "investment_open_window_date";
        public static final String investment_declaration_enable = "investment_declaration_enable";
        public static final String investment_declaration_date = "investment_declaration_date";
        public static final String proof_submission_date = "proof_submission_date";
        public static final String proof_submission_enable = "proof_submission_enable";
        public static final String year = "year";
        public static final String  investment_close_window_date = "investment_close_window_date";
        public static final String  proof_submission_close_window_date = "proof_submission_close_window_date";
    }

    public static final class ACT_COMP_MANAGE_TAX_POST_C {
        public static final String amount_declared = "amount_declared";
        public static final String is_enable = "is_enable";
        public static final String tax_id = "tax_id";
    }

    /**
     * Section keys, including parent_sec_no and parent_name for the parent section and tax_type.
     */
    public static final class ACT_COMP_MANAGE_TAX_DET_C {
        public static final String sec_name = "sec_name";
        public static final String sec_no = "sec_no";
        public static final String details = "details";
        public static final String parent_order = "parent_order";
        public static final String  tax_type = "tax_type";
        public static final String name = "name";
        public static final String detail = "detail";
        public static final String limit = "limit";
        public static final String _id = "_id";

        public static final String parent_sec_no = "parent_sec_no";
        public static final String parent_name = "parent_name";
    }


    /**
     * Claim keys, combining landlord_detail and rent_detail containers with proof and amount keys.
     */
    public static final class ACT_COMP_MANAGE_TAX_DET_CLAIMS_C {

        public static final String landlord_detail = "landlord_detail";
        public static final String city = "city";
        public static final String is_enable = "is_enable";
        public static final String rent_detail = "rent_detail";
        public static final String address = "address";
        public static final String pincode = "pincode";
        public static final String document_type = "document_type";
        public static final String pan_no = "pan_no";

        public static final String from_date = "from_date";
        public static final String proof_name = "proof_name";
        public static final String amount = "amount";
        public static final String remove_proof = "remove_proof";
        public static final String name = "name";

        public static final String investment_proofs = "investment_proofs";
        public static final String amount_claimed = "amount_claimed";
        public static final String amount_declared = "amount_declared";

        public static final String end_date = "end_date";
        public static final String  proof = "proof";
        public static final String tax_id = "tax_id";


    }

    /**
     * Rent and landlord body keys. Each landlord_ key (address, city, pincode, pan) pairs with a
     * plain key of the same stem, as separate constants.
     */
    public static final class ACT_COMP_MANAGE_TAX_HRA_POST_C {
        public static final String landlord_address = "landlord_address";
        public static final String amount = "amount";
        public static final String address = "address";
        public static final String landlord_city = "landlord_city";
        public static final String pincode = "pincode";
        public static final String landlord_pincode = "landlord_pincode";

        public static final String landlord_name = "landlord_name";
        public static final String city = "city";
        public static final String pan_no = "pan_no";

        public static final String landlord_pan = "landlord_pan";
        public static final String from_date = "from_date";

        public static final String is_metro = "is_metro";
        public static final String file = "file";
        public static final String end_date = "end_date";

        public static final String from_timestamp = "from_timestamp";
        public static final String name = "name";
        public static final String landlord_proof_name = "landlord_proof_name";

        public static final String landlord_id = "landlord_id";

        public static final String end_timestamp = "end_timestamp";

        public static final String document_type = "document_type";

        public static final String proof_name = "proof_name";

    }

    /**
     * Loan and advance URLs. Only this first one sits under payroll/; the rest use the
     * loan-advance prefix directly.
     */
    public static final String ACT_LOAN_ADVANCE_SETTINGS = API_URL + "payroll/loan-advance/settings";
    public static final String ACT_LOAN_ADVANCE_REQUESTS = API_URL + "loan-advance/employee-requests";
    public static final String ACT_LOAN_ADVANCE_NEW_REQUEST = API_URL + "loan-advance/new-request-form-details";
    public static final String ACT_LOAN_ADVANCE_REQUEST = API_URL + "loan-advance/request";
    public static final String ACT_LOAN_ADVANCE_REQUEST_DELETE = API_URL + "loan-advance/request-delete";



    /**
     * Loan keys; enable_loan and enable_advance are separate flags, and installments is a
     * container key.
     */
    public static final class ACT_LOANS_ADVANCES {
        public static final String _id = "_id";
        public static final String max_limit = "max_limit";
        public static final String request_type = "request_type";
        public static final String description = "description";
        public static final String payment_date = "payment_date";
        public static final String repayment_status = "repayment_status";
        public static final String instructions = "instructions";
        public static final String sec = "sec";
        public static final String amount = "amount";
        public static final String status = "status";
        public static final String enable_advance = "enable_advance";
        public static final String balance = "balance";
        public static final String request_date = "request_date";
        public static final String principle = "principle";
        public static final String interest_rate = "interest_rate";
        public static final String request_from = "request_from";
        public static final String disbursed_date = "disbursed_date";
        public static final String enable_loan = "enable_loan";
        public static final String interest = "interest";
        public static final String can_view_max_limit = "can_view_max_limit";
        public static final String can_request_loan_advance = "can_request_loan_advance";
        public static final String installments = "installments";
        public static final String dueDate = "dueDate";
        public static final String details = "details";
    }

    public static final String ACT_LOAN_ADVANCE_REQUESTS_DETAILS = API_URL + "loan-advance/request-details";

    /**
     * status_ and status further down both hold status, so the class offers two names for one key.
     */
    public static final class ACT_COMP_CLAIMS_C {
        public static final String bill_no = "bill_no";
        public static final String approver_chain = "approver_chain";
        public static final String status_ = "status";
        public static final String comment = "comment";
        public static final String claim_day_from = "claim_day_from";
        public static final String bill_date = "bill_date";
        public static final String claim_date = "claim_date";
        public static final String from = "from";
        public static final String _id = "_id";
        public static final String claim_proofs = "claim_proofs";
        public static final String bill_detail = "bill_detail";
        public static final String approved_amount = "approved_amount";
        public static final String odometer = "odometer";
        public static final String to = "to";
        public static final String proof_name = "proof_name";
        public static final String bill_amount = "bill_amount";
        public static final String expense_category_name = "expense_category_name";
        public static final String claim_amount = "claim_amount";
        public static final String claim_day_to = "claim_day_to";
        public static final String status = "status";

    }


    /**
     * POST body keys for a new claim; proof is a single key, not the claim_proofs container in
     * ACT_COMP_CLAIMS_C.
     */
    public static final class ACT_COMP_NEW_CLAIMS_POST_C {

        public static final String bill_date = "bill_date";
        public static final String bill_detail = "bill_detail";
        public static final String proof = "proof";
        public static final String declare_status = "declare_status";
        public static final String claim_amount = "claim_amount";
        public static final String expense_category = "expense_category";
        public static final String bill_no = "bill_no";
        public static final String bill_amount = "bill_amount";

    }


    /**
     * Claim category keys; yearly_balance is separate from balance.
     */
    public static final class ACT_COMP_NEW_CLAIMS_C {

        public static final String claimed = "claimed";
        public static final String yearly_balance = "yearly_balance";
        public static final String month_text = "month_text";
        public static final String pending = "pending";
        public static final String slug = "slug";
        public static final String eligibility = "eligibility";
        public static final String balance = "balance";
        public static final String details = "details";
        public static final String unclaimed = "unclaimed";
        public static final String component_name = "component_name";
        public static final String approved = "approved";

    }

    /**
     * Benefits keys. _status holds status, and each emp_ key pairs with an unprefixed key of the
     * same stem, such as vpf_contribution and emp_vpf_contribution.
     */
    public static final class ACT_COMP_BENEFITS_C {
        public static final String  emp_data_submitted = "emp_data_submitted";
        public static final String allow_esi_to_continue = "allow_esi_to_continue";
        public static final String is_flexi_pay = "is_flexi_pay";
        public static final String amount = "amount";
        public static final String max_amount = "max_amount";
        public static final String component_slug = "component_slug";
        public static final String emp_allow_esi_to_continue = "emp_allow_esi_to_continue";
        public static final String slug = "slug";
        public static final String vpf = "vpf";
        public static final String enable_pf_contribution = "enable_pf_contribution";
        public static final String _status = "status";
        public static final String max_allocated_amt = "max_allocated_amt";
        public static final String  enable_esi_contribution = "enable_esi_contribution";

        public static final String mandatory_components = "mandatory_components";
        public static final String  vpf_max_limit = "vpf_max_limit";
        public static final String vpf_contribution = "vpf_contribution";
        public static final String emp_vpf_contribution = "emp_vpf_contribution";
        public static final String  emp_vpf_max_limit = "emp_vpf_max_limit";
        public static final String allow_pf_opt_out = "allow_pf_opt_out";
        public static final String emp_allow_pf_opt_out = "emp_allow_pf_opt_out";
        public static final String pf_optout_max_basic_salary = "pf_optout_max_basic_salary";
        public static final String  description = "description";
        public static final String last_date = "last_date";
        public static final String can_edit_existing = "can_edit_existing";
        public static final String component_name = "component_name";
        public static final String components = "components";
        public static final String  min_amount = "min_amount";
        public static final String  opt_out = "opt_out";
        public static final String  balancing_head_amt = "balancing_head_amt";
        public static final String  flexi_pay = "flexi_pay";
    }


    public static final String ACT_CLAIM_SETTING = API_URL + "employee/claim-setting";

    public static final String CALENDAR_CARD = API_URL + "employee/m/calendar";
    public static final String EMPLOYEE_CALENDAR_URL = API_URL + "employee/calendar/";
    public static final String ACT_CALENDAR_HOLIDAY = API_URL + "employee/holiday/detail";
    public static final String ACT_HOLIDAY_LIST = API_URL + "employee/holiday/list";
    /**
     * The restricted holiday paths: validation/, holiday/, holiday/cancel/ and
     * action-summary/holiday_request/ each end in a slash for an appended segment.
     */
    public static final String ACT_REQUEST_RESTRICT_HOLIDAY = API_URL + "employee/restricted/holiday-validation/";
    public static final String ACT_REQUEST_RESTRICT_HOLIDAY_POST = API_URL + "employee/restricted/holiday/";
    public static final String ACT_REQUEST_RESTRICT_HOLIDAY_CANCEL = API_URL + "employee/holiday/cancel/";
    public static final String ACT_REQUEST_RESTRICT_HOLIDAY_VIEW = API_URL + "employee/action-summary/holiday_request/";
    public static final String PEOPLES_ORG_CARD = API_URL + "orgdir/my-peers";
    public static final String PEOPLES_USER_PREVIEW = API_URL + "user-addition/users-preview";
    public static final String PEOPLES_ORG_DIRECTORY = API_URL + "orgdir/search";
    public static final String DIRECTORYSETTING = API_URL + "orgdirectory/directorysetting";
    public static final String MEETING_INDIVIDUAL_URL = API_URL + "performance/meeting-individual";
    public static final String MEETING_AGENDA_URL = API_URL + "performance/meeting-agenda";
    public static final String SCHEDULE_TEMPLATE_URL = API_URL + "performance/employee-schedule-template/";
    public static final String PERFORMANCE_ANSWERS_URL = API_URL + "performance/answers/";
    public static final String PERFORMANCE_REQUEST_FEEDBACK_URL = API_URL + "performance/request-feedback";
    public static final String PERFORMANCE_FEEDBACK_URL = API_URL + "performance/feedback";
    public static final String PERFORMANCE_FEEDBACK_RECEIVED_URL = API_URL + "performance/feedback-received";
    public static final String PERFORMANCE_FEEDBACK_GIVEN_URL = API_URL + "performance/feedback-given";
    public static final String PERFORMANCE_RAISED_REQUESTS_URL = API_URL + "performance/raised-feedback-requests";
    public static final String PERFORMANCE_PENDING_REQUESTS_URL = API_URL + "performance/pending-feedback-requests";
    public static final String PERFORMANCE_REVIEW_CYCLES_URL = API_URL + "performance/review-cycles";
    public static final String PERFORMANCE_EMP_REVIEW_CYCLE_URL = API_URL + "performance/emp-review-cycle";
    public static final String PERFORMANCE_APPRAISAL_FEEDBACK_DETAILS_URL = API_URL + "performance/appraisal-feedback-details";
    public static final String PERFORMANCE_APPRAISAL_EVALUATION_DETAILS_URL = API_URL + "performance/appraisal-evaluation-details";
    public static final String PERFORMANCE_APPRAISAL_ANSWERS_URL = API_URL + "performance/appraisal-answers";
    public static final String PERFORMANCE_APPRAISAL_ANSWERS_DRAFT_URL = API_URL + "performance/appraisal-answers-draft";
    public static final String PERFORMANCE_SELECT_PEERS_URL = API_URL + "performance/select-peers";
    public static final String PERFORMANCE_ALL_PEERS_URL = API_URL + "performance/all-peers";
    public static final String PERFORMANCE_REJECT_PEER_REQUEST_URL = API_URL + "performance/reject-peer-request";
    public static final String PERFORMANCE_ACCEPT_REJECT_APPRAISAL_URL = API_URL + "performance/appraisal-accept-reject";
    public static final String PERFORMANCE_STRENGTH_WEAKNESS_URL = API_URL + "performance/strength-weekness";
    public static final String PERFORMANCE_QUESTION_WISE_ANSWERS_URL = API_URL + "performance/question-wise-answers";
    public static final String PERFORMANCE_QUESTION_WISE_ANSWERS_ANALYTICS_URL = API_URL + "okr/employee-kraperformance/question-answer-analytics";
    public static final String PERFORMANCE_RELATION_DETAILS_URL = API_URL + "performance/relation-details";
    public static final String PERFORMANCE_PARAMETER_DETAILS_URL = API_URL + "performance/parameterdetails";
    public static final String PERFORMANCE_OTHER_RELATIONS_URL = API_URL + "performance/other-relations";
    public static final String PERFORMANCE_SHARE_FEEDBACK_URL = API_URL + "performance/share-feedback";
    public static final String PERFORMANCE_PROMOTION_RECOMMENDATION_URL = API_URL + "performance/promotion-recommendation";
    public static final String PERFORMANCE_EMP_NOTE_URL = API_URL + "performance/meeting-employee-note";
    public static final String PERFORMANCE_DOWNLOAD_RECOMMENDATION_FILE = API_URL + "performance/download-recommendation-file-for-app/";
    /**
     * Image assets under the host's images folder, fetched through the company host like the API
     * paths.
     */
    public static final String NO_DATA_URL = API_URL + "images/graph-no-data-found.png";
    public static final String USER_MANUAL_URL = API_URL + "images/appraisal-user-manual/customer-manager-user-manual.png";
    public static final String PERFORMANCE_MEETING_URL = API_URL + "myteam/performance/meeting";
    public static final String M_MEETING_INDIVIDUAL_URL = API_URL + "myteam/performance/meeting-individual";
    public static final String M_EMPLOYEES_UPDATES_URL = API_URL + "myteam/performance/employees-updates";
    /**
     * Already carries module_key=performance. M_TEMPLATE_FORM_URL further down is the same path
     * with no query.
     */
    public static final String M_All_TEMPLATES_URL = API_URL + "user-management/form?module_key=performance";
    public static final String M_TEMPLATE_SCHEDULE_URL = API_URL + "myteam/performance/template-schedule";
    public static final String M_ASSIGN_SCHEDULE_URL = API_URL + "myteam/performance/assign-schedule";
    public static final String M_ASSIGN_TEMPLATE_URL = API_URL + "myteam/performance/assign-template";
    public static final String M_MY_TEAM_FEEDBACKS_URL = API_URL + "performance/my-team-feedbacks";
    public static final String M_ME_MY_TEAM_FEEDBACKS_URL = API_URL + "performance/me-my-team-feedbacks";
    /**
     * The PERFORMANCE_RAISED_REQUESTS_URL path with /1 appended.
     */
    public static final String M_RAISED_FEEDBACK_REQUESTS_URL = API_URL + "performance/raised-feedback-requests/1";
    public static final String M_TEMPLATE_FORM_URL = API_URL + "user-management/form";
    public static final String M_TEMPLATE_REVIEWS_URL = API_URL + "myteam/performance/reviews";
    public static final String PERFORMANCE_REVIEWS_DETAILS_URL = API_URL + "myteam/performance/review-details";
    public static final String M_PERFORMANCE_APPRAISAL_FEEDBACK_DETAILS_URL = API_URL + "myteam/performance/appraisal-feedback-details";
    public static final String M_PARAMETER_DETAILS_URL = API_URL + "myteam/performance/parameterdetails";
    public static final String M_MEETING_NOTE_URL = API_URL + "performance/meeting-manager-note";
    public static final String All_Travel_REQUEST_URL = API_URL + "travel-expense/frontend/employee/all-travel-request";
    public static final String COUNTRY_CITIES_URL = API_URL + "travel-expense/frontend/country-cities";
    public static final String TRAVEL_SETTINGS_URL = API_URL + "travel-expense/travel-settings";
    public static final String ASSIGN_EMPLOYEE_URL = API_URL + "travel-expense/frontend/assign-employee";
    public static final String TRAVEL_POLICY_URL = API_URL + "travel-expense/travel-policy/";
    public static final String ASSIGN_DELEGATE_URL = API_URL + "travel-expense/frontend/assign-delegate";
    /**
     * Travel_REQUEST_URL ends in a slash while TRAVEL_REQUEST_URL further down does not. The names
     * differ only in letter case.
     */
    public static final String Travel_REQUEST_URL = API_URL + "travel-expense/frontend/travel-request/";
    public static final String All_EXPENSE_REQUEST_URL = API_URL + "expense/frontend/employee/all-expense-request";
    public static final String USER_EXPENSES_CATEGORIES_URL = API_URL + "expense/frontend/policy-expense-categories/";
    public static final String NEW_EXPENSE_URL2 = API_URL + "expense/frontend/expense-setting/";
    /**
     * Same text as EXPENSE_REQUEST_URL; the path is unchanged by the other name.
     */
    public static final String REQUEST_ADVANCED_URL = API_URL + "expense/frontend/expense-request";
    public static final String EXPENSE_REQUESTS_URL = API_URL + "expense/frontend/expense-requests/";
    public static final String EXPENSE_REQUEST_URL = API_URL + "expense/frontend/expense-request";
    public static final String WORKFLOW_PREVIEW1_URL = API_URL + "travel-expense/frontend/workflow-preview";
    public static final String ALL_USER_URL = API_URL + "travel-expense/frontend/all-user";
    public static final String TRAVEL_REQUEST_URL = API_URL + "travel-expense/frontend/travel-request";
    public static final String EXPENSE_CATEGORIES_URL = API_URL + "travel-expense/expense-categories";
    public static final String EXPENSES_ASSIGN_DELEGATE_URL = API_URL + "expense/frontend/assign-delegate";
    public static final String EXPENSES_ASSIGN_EMPLOYEE_URL = API_URL + "expense/frontend/assign-employee";
    public static final String USER_EXPENSE_TYPE_URL = API_URL + "expense/frontend/user-expense-categories/";
    public static final String TRAVEL_EXPENSE_CARD_URL = API_URL + "travel-expense/frontend/activity/";
    public static final String EXPENSES_ATTACHMENT_URL = API_URL + "expense/frontend/download-attachment/";
    /**
     * A JSON file under the host's data/travel folder, fetched through the company host.
     */
    public static final String CURRENCY_CODE_URL = API_URL + "data/travel/currency-code.json";
    public static final String TIMEDHEET_EMPLOYEE_CLIENTS = API_URL + "timesheet/employee-clients";
    /**
     * EXPENSE_ATTACHMENT has no trailing slash, while EXPENSES_ATTACHMENT_URL above, with the same
     * path, ends in one for an appended segment.
     */
    public static final String EXPENSE_ATTACHMENT = API_URL + "expense/frontend/download-attachment";
    public static final String EXPENSE_ATTACHMENT_ALL = API_URL + "expense/frontend/download-all-attachment/";
    public static final String TRAVEL_PLANNER_TICKET = API_URL + "travel-planner/download-ticket/";
    public static final String TRAVEL_ADMIN_TRAVEL_REQUEST = API_URL + "travel/admin/travel-request";
    public static final String EXPENSE_ADVANCE_REQUEST = API_URL + "expense/frontend/global-advanace-request";
    public static final String ADVANCE_CATERGORY = API_URL + "expense/frontend/advance-expense-policy-categories";
    public static final String ADVANCE = API_URL + "expense/frontend/advance-expense-request";
    /**
     * Same text as EXPENSE_ADVANCE_REQUEST above.
     */
    public static final String ADVANCE_DETAILS = API_URL + "expense/frontend/global-advanace-request";
    public static final String DELETE_ADVANCE = API_URL + "expense/frontend/global-expense-request";
    public static final String EMPLOYEE_ADVANCE_DETAILS = API_URL + "expense/frontend/employee-advanace-request";
    public static final String T_E_SEND_REMINDER = API_URL + "prejoin/frontend/send-reminder";
    public static final String ACT_SOCIAL_SOCIAL_SETTINGS = API_URL + "social-setup/social-settings";
    public static final String ACT_SOCIAL_COMMUNITY_SETTINGS = API_URL + "social-setup/community-settings";
    public static final String ACT_SOCIAL = API_URL + "social-frontend/post";
    public static final String ACT_SOCIAL_BADGES = API_URL + "social-frontend/badges";
    public static final String ACT_SOCIAL_LIKE_DISLIKE = API_URL + "social-frontend/post/";
    public static final String ACT_SOCIAL_ADD_COMMENT = API_URL + "social-frontend/comment";
    public static final String ACT_SOCIAL_ADD_REPLY = API_URL + "social-frontend/reply";
    public static final String ACT_SOCIAL_COMMENT = API_URL + "social-frontend/comment/";
    public static final String ACT_SOCIAL_COMMENT_LIKE = API_URL + "social-frontend/like-comment/";
    public static final String ACT_SOCIAL_REPORT_POST = API_URL + "social-frontend/report-post/";
    public static final String ACT_SOCIAL_SHARE = API_URL + "social-frontend/share-post";
    public static final String ACT_SOCIAL_COMMUNITY = API_URL + "social-frontend/community";
    /**
     * Same text as ACT_SOCIAL_COMMUNITY_SETTINGS, despite the _NEW name.
     */
    public static final String ACT_SOCIAL_COMMUNITY_NEW = API_URL + "social-setup/community-settings";
    public static final String ACT_SOCIAL_COMMUNITY_JOIN = API_URL + "social-frontend/community-join/";
    public static final String ACT_SOCIAL_COMMUNITY_INVITE = API_URL + "social-frontend/add-members";
    public static final String ACT_SOCIAL_COMMUNITY_LEAVE = API_URL + "social-frontend/community-leave/";
    public static final String ACT_SOCIAL_COMMUNITY_REQ = API_URL + "social-frontend/approve-reject/";
    public static final String ACT_SOCIAL_COMM_POSTS = API_URL + "social-frontend/community/";
    public static final String ACT_SOCIAL_CROWD_SOLVE = API_URL + "social-frontend/issue";
    public static final String ACT_SOCIAL_CROWD_COMMENT = API_URL + "social-frontend/response/";
    public static final String ACT_SOCIAL_CROWD_COMMENT_REP = API_URL + "social-frontend/response";
    public static final String ACT_SOCIAL_CROWD_REP_REP = API_URL + "social-frontend/reply-on-response";
    public static final String ACT_POLLS_URL = API_URL + "polls-and-surveys/get-poll";
    public static final String ACT_SURVEYS_URL = API_URL + "polls-and-surveys/get-survey";
    public static final String ACT_POLLS_POST_URL = API_URL + "polls-and-surveys/post-poll";
    public static final String ACT_SURVEYS_POST_URL = API_URL + "polls-and-surveys/post-survey";
    /**
     * search= is left empty, and the term is appended as text. Spaces and reserved characters such
     * as an ampersand or a hash change the URL's meaning unless they are percent-encoded before
     * appending.
     */
    public static final String SEARCH_URL = API_URL + "autosearch?search=";
    public static final String PROFILE_VIEW = API_URL + "employee/account-summary";
    public static final String PROFILE_UPLOAD = API_URL + "employee/upload-pic";
    public static final String EMPLOYEE_DOCUMENTS = API_URL + "employee/documents";
    public static final String EMPLOYEE_FORMS = API_URL + "employee/forms";
    public static final String EMPLOYEE_LETTERS = API_URL + "employee/letters";
    public static final String EMPLOYEE_DOWNLOAD_LETTER = API_URL + "emp-download-letter";
    public static final String EMPLOYEE_DOWNLOAD_FILE = API_URL + "employee/download-file";
    public static final String EMPLOYEE_SUBMIT_DOCUMENT = API_URL + "employee/submit-document";
    public static final String EMPLOYEE_SUBMIT_FORM = API_URL + "employee/submit-form";
    public static final String EMPLOYEE_ACKNOWLEDGE_LETTER = API_URL + "employee/acknowledge-letters/";
    public static final String RESOURCES_LIST = API_URL + "resources/files";
    public static final String RESOURCES_VIEW = API_URL + "resources/open/";
    public static final String ALL_TICKETS = API_URL + "helpdesk/frontend/employee/all-tickets";
    /**
     * Same text as RAISE_TICKET_PUT further down; both end in a slash for an appended segment.
     */
    public static final String TICKETS_DETAILS = API_URL + "helpdesk/frontend/ticket/";
    public static final String TICKETS_DOWNLOAD_URL = API_URL + "helpdesk/frontend/download-attachment/";
    public static final String RAISE_TICKET_CATEGORY = API_URL + "helpdesk/active-categories";
    public static final String RAISE_TICKET_SUB_CATEGORY = API_URL + "helpdesk/category/";
    public static final String RAISE_TICKET_PRIORITY = API_URL + "helpdesk/setting";
    public static final String RAISE_TICKET_POST = API_URL + "helpdesk/frontend/ticket";
    public static final String RAISE_TICKET_PUT = API_URL + "helpdesk/frontend/ticket/";
    public static final String TICKET_POST_REPLY = API_URL + "helpdesk/frontend/reply/";
    public static final String FRAG_COLLABORATION = API_URL + "social-frontend/records";
    public static final String GET_MANAGER_INFO = API_URL + "permission/myteam";
    public static final String OBJECTIVES_SUMMARY_1 = API_URL + "okr/objectives-summary/1";
    public static final String OKR_OBJECTIVE = API_URL + "okr/objective";
    public static final String OKR_OBJECTIVES = API_URL + "okr/objectives";
    public static final String OKR_KEY_RESULTS = API_URL + "okr/key-results-objectives";
    public static final String OKR_KEY_RESULTS_ONLY = API_URL + "okr/key-results";
    public static final String OKR_RECENT_ACTIVITIES_1 = API_URL + "okr/recent-activities/1";
    public static final String OKR_OBJECTIVE_ACTION = API_URL + "okr/objective-action";
    public static final String AI_MODULE = API_URL + "ai/all-module-info";
    /**
     * The name ends in _1 but the path ends in /2; requests use the path.
     */
    public static final String MY_TEAM_OBJECTIVES_SUMMARY_1 = API_URL + "myteam/objectives-summary/2";
    public static final String MY_TEAM_OBJECTIVE = API_URL + "myteam/key-results-objectives";
    public static final String MY_TEAM_KEY_RESULTS = API_URL + "myteam/key-results/2";
    public static final String MY_TEAM_RECENT_ACTIVITIES_2 = API_URL + "myteam/recent-activities/2";
    public static final String TIMESHEET_TRACKER_URL = API_URL + "timesheet/tracker";
    public static final String TIMESHEET_FIELDS_URL = API_URL + "timesheet/fields";
    public static final String TIMESHEET_CLIENTS_URL = API_URL + "timesheet/clients";
    public static final String MY_TIMESHEETS_URL = API_URL + "timesheet/my-timesheets/";
    public static final String TIMESHEETS_IS_APPROVER_URL = API_URL + "timesheet/is-approver";
    public static final String TIMESHEETS_FILL_URL = API_URL + "timesheet/fill";
    public static final String TIMESHEETS_DELETE_URL = API_URL + "timesheet/delete";
    public static final String TIMESHEETS_APPROVER_URL = API_URL + "timesheet/approver-timesheets";
    public static final String TIMESHEETS_APPROVER_CLIENTS_URL = API_URL + "timesheet/approver-client-names";
    public static final String TIMESHEETS_APPROVER_JOBS_URL = API_URL + "timesheet/approver-job-names";
    public static final String TIMESHEETS_APPROVER_BULKACTION_URL = API_URL + "timesheet/approver-bulk-action";
    public static final String TIMESHEETS_APPROVER_SUMMARY_URL = API_URL + "timesheet/approver-staff-summary";
    public static final String UPLOAD_TIMESHEETS_URL = API_URL + "timesheet/upload-timesheets";
    public static final String TIMESHEET_DETIL_URL = API_URL + "timesheet/timesheet-detail";
    public static final String SYS_INFO_URL = API_URL + "org-details/sys-info";
    public static final String BIRTHDAY_ANNIVERSARY_URL = API_URL + "employee/birthday-anniversary";
    public static final String BIRTHDAY_ANNIVERSARY_WISH_URL = API_URL + "employee/birthday-anniversary-wish";
    public static final String UPCOMING_BIRTHDAY_ANNIVERSARY_URL = API_URL + "employee/upcoming-birthday-anniversary";
    public static final String PREJOIN_CANDIDATE_PORTAL = API_URL + "prejoin/candidate/portal";
    public static final String PREJOIN_DOWNLOAD_LETTER = API_URL + "prejoin/candidate/download-letter";
    public static final String PREJOIN_ALLOWED_DOCUMENT = API_URL + "prejoin/candidate/allowed-document";
    public static final String PREJOIN_ALLOWED_FORMS = API_URL + "prejoin/candidate/allowed-forms";
    public static final String PREJOIN_CANDIDATE_FORMS = API_URL + "prejoin/candidate/forms";
    public static final String PREJOIN_CANDIDATE_PORTAL_FIELDS = API_URL + "prejoin/candidate/portal-fields";
    public static final String PREJOIN_CANDIDATE_DOCUMENTS = API_URL + "prejoin/candidate/documents";
    /**
     * A JSON file under the host's css folder, fetched through the company host.
     */
    public static final String COVID_19_JSON = API_URL + "css/covid_19.json";
    public static final String TASK_DASHBOARD_URL = API_URL + "tasklist/app-task-dashboard";
    public static final String TASK_DETAILS_URL = API_URL + "tasklist/task-detail/";
    public static final String TASK_LIST_URL = API_URL + "tasklist/task";
    public static final String TASK_STATUS_DETAILS_URL = API_URL + "tasklist/status-wise-task-detail";
    public static final String TASK_STATUS_URL = API_URL + "tasklist/task-status";
    public static final String TASK_DATE_URL = API_URL + "tasklist/modify-date";
    public static final String TASK_MYTEAM_DASHBOARD_URL = API_URL + "tasklist-myteam/app-task-dashboard";
    public static final String TASK_DETAILS_MYTEAM_URL = API_URL + "tasklist-myteam/task-detail/";
    public static final String TASK_LIST_MYTEAM_URL = API_URL + "tasklist-myteam/task";
    public static final String TASK_STATUS_MYTEAM_DETAILS_URL = API_URL + "tasklist-myteam/status-wise-task-detail";
    public static final String MYTEAM_DETAILS_URL = API_URL + "myteam/detail";
    public static final String MYTEAM_BULK_TASK_URL = API_URL + "tasklist-myteam/bulk-task";
    /**
     * Ends in /1/1. MAN_LND_TRAINING_LIST further down is the same path ending in /1/2.
     */
    public static final String EMP_LND_TRAINING_LIST = API_URL + "LND-frontend/relevance-training/1/1";
    public static final String EMP_LND_CANCEL_REQUEST = API_URL + "training-manager/training-request";
    public static final String EMP_LND_MAKEREGISTER_REQUEST = API_URL + "LND-frontend/training/request";
    /**
     * Same text as MAN_LND_TRAINING further down; both end in a slash.
     */
    public static final String EMP_LND_TRAINING = API_URL + "LND-frontend/training-details/";
    public static final String EMP_SHOW_FEEDBACK = API_URL + "LND-frontend/show-feedback";
    public static final String EMP_SAVE_FEEDBACK = API_URL + "LND-frontend/save-feedback";
    public static final String EMP_EVENT_DETAILS = API_URL + "LND-frontend/event_details";
    public static final String EMP_EVENT_COUNT = API_URL + "LND-frontend/event-count";
    public static final String MAN_LND_TRAINING_LIST = API_URL + "LND-frontend/relevance-training/1/2";
    public static final String MAN_LND_NOMINATE_TEAMLIST = API_URL + "myteam/training/nominate-emp/";
    public static final String MAN_LND_MAKENOMINATION_REQUEST = API_URL + "myteam/training/request";
    public static final String MAN_LND_TRAINING = API_URL + "LND-frontend/training-details/";
    public static final String MAN_LND_EVENT_DASHBOARD = API_URL + "myteam/training/event-dashboard/";
    public static final String MAN_LND_EVENT_DETAILS = API_URL + "myteam/event_details";
    public static final String MAN_LND_EVENT_COUNT = API_URL + "myteam/event-count";
    public static final String MAN_LND_TRAINING_LISTING = API_URL + "LND-admin/training/listing/3";
    public static final String MAN_LND_TRAINING_MARKS = API_URL + "myteam/training/show-marks/";
    public static final String MAN_LND_TRAINING_ATTENDANCE = API_URL + "myteam/training/show-attendance/";
    public static final String MAN_LND_TRAINING_CERTIFICATE = API_URL + "myteam/show-cert/";
    public static final String SAVE_APP_FEEDBACK = API_URL + "feedback/save-feedback";
    public static final String APP_FEEDBACK_INFO = API_URL + "feedback/feedback-info";
    /**
     * The path ends with the literal segment emp_id, not an identifier value. It differs from
     * APP_FEEDBACK_INFO only by that segment.
     */
    public static final String APP_FEEDBACK_INFO_EMP = API_URL + "feedback/feedback-info/emp_id";
    public static final String ORIENTATION_TYPES = API_URL + "orientation/types";
    /**
     * type= is left open, so the value is appended as text.
     */
    public static final String ORIENTATION_WEEK_WISE_TASKS = API_URL + "orientation/week-wise-tasks?type=";
    public static final String ORIENTATION_FEEDBACK_DETAILS = API_URL + "orientation/feedback-form-details";
    public static final String ORIENTATION_TASKS = API_URL + "orientation/tasks";
    public static final String ORIENTATION_POC_TASKS = API_URL + "orientation/poc-tasks";
    public static final String ORIENTATION_ACTIVE_PLANS = API_URL + "orientation-setting/show-all-active-plans";
    public static final String ORIENTATION_FEEDBACK = API_URL + "orientation/feedback/";
    public static final String ORIENTATION_SAVE_FEEDBACK = API_URL + "orientation/save-feedback/";
    public static final String ORIENTATION_MYTEAM_EMPLOYEES = API_URL + "myteam/orientation/employees";
    public static final String MAN_ORIENTATION_DASHBOARD = API_URL + "myteam/orientation/orientation-deshborad/";
    public static final String MAN_ORIENTATION_STATS = API_URL + "myteam/orientation/orientation-stats";
    public static final String ORIENTATION_UPDATE_STATS = API_URL + "orientation/update-status";
    public static final String EXIT_REQUESTS = API_URL + "employee/initiate-self-exit-requests";
    public static final String CANCEL_EXIT_REQUEST = API_URL + "employee/cancel-self-exit-request";
    public static final String SELF_INITIATE_EXIT = API_URL + "exit-formalities/allow-self-initiate-exit";
    public static final String SELF_INITIATE_EXIT_URL = API_URL + "exit-formalities/self-initiate-exit";
    public static final String EMPLOYEE_SELF_EXIT = API_URL + "employee/initiate-self-exit";
    public static final String SELF_EXIT_FORM_DETAILS = API_URL + "employee/self-exit-form-detail";
    public static final String MY_TEAM_EXIT = API_URL + "user-exit/my-team/initiate-self-exit/";
    public static final String DIGITAL_SIGNATURE_PAGES_LIST = API_URL + "admin-frontend/letter-pdf/";
    /**
     * full/ and short/ below are sibling paths under download/signature-url, each ending in a
     * slash.
     */
    public static final String DIGITAL_SIGNATURE_FULL = API_URL + "download/signature-url/full/";
    public static final String DIGITAL_SIGNATURE_INITIALS = API_URL + "download/signature-url/short/";
    public static final String DIGITAL_SIGNATURE_CREATE = API_URL + "signature/settings-font/";
    public static final String DIGITAL_SIGNATURE_SKETCH = API_URL + "signature/settings";
    public static final String DIGITAL_SIGNATURE_SKETCH_UPLOAD = API_URL + "admin-frontend/letter-trigger/";
    public static final String JOB_REQUISITIONS = API_URL + "recruitment-frontend/job-requisitions";
    public static final String INTERVIEW_CANDIDATE = API_URL + "recruitment-frontend/interview-candidate";
    /**
     * Already carries is_my_referral_request=true, the same text as the ACT_RECRUITMENT key of
     * that name.
     */
    public static final String MY_REFERRAL_URL = API_URL + "recruitment-frontend/my-refferals?is_my_referral_request=true";
    public static final String JOB_CANDIDATE_DETAILS_URL = API_URL + "recruitment-frontend/job-candidate-details";
    public static final String INTERNAL_OPEN_JOBS = API_URL + "recruitment-frontend/internal-open-jobs";
    public static final String JOB_REQUISITION = API_URL + "recruitment-frontend/job-requisition";
    public static final String JOB_DETAILS_URL = API_URL + "recruitment-frontend/job-details";
    public static final String RESCHEDULE_INTERVIEW_URL = API_URL + "recruitment-frontend/reschedule-interview";
    public static final String CLOSE_JOBS_URL = API_URL + "recruitment-frontend/close-jobs";
    public static final String CANDIDATE_SCORECARD_URL = API_URL + "recruitment-frontend/candidate-scorecard";
    public static final String CANDIDATE_DETAIL_URL = API_URL + "recruitment-frontend/candidate-detail";
    public static final String CANDIDATE_RESUME_URL = API_URL + "recruitment-frontend/download-candidate-resume";
    public static final String FEEDBACK_CANDIDATE_DETAIL_URL = API_URL + "recruitment-frontend/feedback-candidate-detail";
    public static final String DOWNLOAD_RESUME_URL = API_URL + "recruitment-frontend/download-resume";
    public static final String RECRUITMENT_CANDIDATE_URL = API_URL + "recruitment-frontend/candidate";
    public static final String UPDATE_CANDIDATE_SCORECARD_URL = API_URL + "recruitment-frontend/update-candidate-scorecard";
    public static final String INTERNAL_APPLY_JOB = API_URL + "recruitment-frontend/internal-apply-job";
    public static final String RECRUITMENT_ACTION = API_URL + "recruitment-frontend/action";
    public static final String CHANGE_SCHEDULE = API_URL + "recruitment-frontend/change-interview-schedule";
    public static final String MULTI_EMPLOYEE_PREVIEW = API_URL + "employee/multi-employee-preview";
    public static final String RECRUITMENT_REJECTION_REASONS = API_URL + "recruitment-frontend/rejection-reasons";
    public static final String RECRUITMENT_CHANGE_INTERVIEWER = API_URL + "recruitment-frontend/change-interviewer";

    /**
     * Recruitment keys, listed alphabetically with the capitalised ones first, as plain ASCII
     * ordering places upper case before lower case.
     */
    public static final class ACT_RECRUITMENT {
        /**
         * Interviews, Pre_Offered, Screening and Shortlist are capitalised and have lower-case
         * siblings below. Pre_Offered holds Pre-Offered with a hyphen, while pre_offered holds
         * pre_offered with an underscore. Case-sensitive comparison keeps each pair distinct.
         */
        public static final String Interviews = "Interviews";
        public static final String Pre_Offered = "Pre-Offered";
        public static final String Screening = "Screening";
        public static final String Shortlist = "Shortlist";
        public static final String _id = "_id";
        public static final String add_candidate = "add_candidate";
        public static final String all_approver_preview = "all_approver_preview";
        public static final String application = "application";
        public static final String application_actioned = "application_actioned";
        public static final String application_count = "application_count";
        public static final String application_date = "application_date";
        public static final String application_field = "application_field";
        public static final String applied_for = "applied_for";
        public static final String approve_status = "approve_status";
        public static final String approved_by_anyone = "approved_by_anyone";
        public static final String approver_chain_status = "approver_chain_status";
        public static final String attachment = "attachment";
        public static final String attachment_name = "attachment_name";
        public static final String body = "body";
        public static final String candidate = "candidate";
        public static final String candidate_feedback_details = "candidate_feedback_details";
        public static final String candidate_id = "candidate_id";
        public static final String candidate_listing = "candidate_listing";
        public static final String close_time = "close_time";
        public static final String company_name = "company_name";
        public static final String count = "count";
        public static final String created_by = "created_by";
        public static final String cv = "cv";
        public static final String date = "date";
        public static final String department = "department";
        public static final String designation = "designation";
        public static final String display_detail = "display_detail";
        public static final String element_details = "element_details";
        public static final String email = "email";
        public static final String employment_type = "employment_type";
        public static final String field_type = "field_type";
        public static final String filled_positions = "filled_positions";
        public static final String full_name = "full_name";
        public static final String head = "head";
        public static final String hiring_manager = "hiring_manager";
        public static final String internal_job_post = "internal_job_post";
        public static final String interview_id = "interview_id";
        public static final String interviewer = "interviewer";
        public static final String interviews = "interviews";
        public static final String is_created = "is_created";
        public static final String is_my_referral_request = "is_my_referral_request";
        public static final String is_notification = "is_notification";
        public static final String is_refer = "is_refer";
        public static final String is_refer_someone = "is_refer_someone";
        public static final String is_scheduling = "is_scheduling";
        public static final String is_scorecard = "is_scorecard";
        public static final String is_send_mail = "is_send_mail";
        public static final String is_special_chr = "is_special_chr";
        public static final String is_submitted = "is_submitted";
        public static final String is_update_interviewer = "is_update_interviewer";
        public static final String job_details = "job_details";
        public static final String job_id = "job_id";
        public static final String job_name = "job_name";
        public static final String job_post_date = "job_post_date";
        public static final String job_status = "job_status";
        public static final String job_title = "job_title";
        public static final String keywords_skill = "keywords_skill";
        public static final String listing = "listing";
        public static final String location = "location";
        public static final String middle = "middle";
        public static final String name = "name";
        public static final String note = "note";
        public static final String number_of_positions = "number_of_positions";
        public static final String offered = "offered";
        public static final String open_jobs = "open_jobs";
        public static final String open_time = "open_time";
        public static final String order = "order";
        public static final String phone = "phone";
        public static final String pre_offered = "pre_offered";
        public static final String present_employee = "present_employee";
        public static final String profile_pic = "profile_pic";
        public static final String rating = "rating";
        public static final String recruitment_fields = "recruitment_fields";
        public static final String refer_by = "refer_by";
        public static final String rejection_name = "rejection_name";
        public static final String rejection_type = "rejection_type";
        public static final String requisition_id = "requisition_id";
        public static final String schedule_date = "schedule_date";
        public static final String schedule_id = "schedule_id";
        public static final String schedule_time = "schedule_time";
        public static final String scheduling_required = "scheduling_required";
        public static final String scorecard = "scorecard";
        public static final String scorecard_id = "scorecard_id";
        public static final String screening = "screening";
        public static final String shortlist = "shortlist";
        public static final String show_publish = "show_publish";
        public static final String skill_id = "skill_id";
        public static final String skill_name = "skill_name";
        public static final String slug = "slug";
        public static final String stage_id = "stage_id";
        public static final String stage_name = "stage_name";
        public static final String stage_statistics = "stage_statistics";
        public static final String status = "status";
        public static final String step_completed = "step_completed";
        public static final String sub_stage_id = "sub_stage_id";
        public static final String sub_stage_name = "sub_stage_name";
        public static final String substage_id = "substage_id";
        public static final String substages = "substages";
        public static final String summary = "summary";
        public static final String time = "time";
        public static final String title = "title";
        public static final String total_application = "total_application";
        public static final String validator = "validator";
        public static final String value = "value";
    }

    /**
     * Placement keys for a signature on a page: left, top, width, height, angle, scaleX and
     * scaleY, plus path and template identifiers.
     */
    public static final class DIGITAL_SIGNATURE_SKETCH_UPLOAD_C {
        public static final String action_id = "action_id";
        public static final String angle = "angle";
        public static final String certificate_template_id = "certificate_template_id";
        public static final String coordinates = "coordinates";
        public static final String custom_id = "custom_id";
        public static final String height = "height";
        public static final String left = "left";
        public static final String letter_type = "letter_type";
        public static final String path = "path";
        public static final String scaleX = "scaleX";
        public static final String scaleY = "scaleY";
        public static final String template_id = "template_id";
        public static final String top = "top";
        public static final String width = "width";
    }

    public static final class DIGITAL_SIGNATURE_SKETCH_C {
        public static final String sign_init = "sign_init";
        public static final String signature = "signature";
        public static final String type = "type";
    }

    public static final class DIGITAL_SIGNATURE_CREATE_C {
        public static final String font = "font";
        public static final String type = "type";
    }

    public static final class DIGITAL_SIGNATURE_PAGES_LIST_C {
        public static final String images = "images";
        public static final String path = "path";
    }

    /**
     * Self-exit keys; last_working_date and requested_on are separate date keys.
     */
    public static final class Exit {
        public static final String _id = "_id";
        /**
         * Holds the hyphenated allow-self-initiate-exit, the same text as the last path segment of
         * SELF_INITIATE_EXIT, unlike the underscore keys around it.
         */
        public static final String allow_self_initiate_exit = "allow-self-initiate-exit";
        public static final String approver_chain = "approver_chain";
        public static final String description = "description";
        public static final String last_working_date = "last_working_date";
        public static final String name = "name";
        public static final String requested_on = "requested_on";
        public static final String self_initiate_exit_assign_form = "self_initiate_exit_assign_form";
        public static final String status = "status";
    }

    /**
     * Feedback keys; emp_id and employee_email_id are separate keys, and review_period sits beside
     * rating.
     */
    public static final class APPFeedback {
        public static final String _id = "_id";
        public static final String app_install_at = "app_install_at";
        public static final String capterra_text = "capterra_text";
        public static final String capterra_url = "capterra_url";
        public static final String emp_id = "emp_id";
        public static final String employee_email_id = "employee_email_id";
        public static final String feedback = "feedback";
        public static final String feedback_time = "feedback_time";
        public static final String portal_name = "portal_name";
        public static final String rating = "rating";
        public static final String review_period = "review_period";
    }

    /**
     * in_process, in_progress and inprogress are three different keys with different text, so only
     * the one used in the response being read will match.
     */
    public static final class ACT_LND {
        public static final String $id = "$id";
        public static final String _id = "_id";
        public static final String action_on_separation = "action_on_separation";
        public static final String allocated_quantity = "allocated_quantity";
        public static final String assesment_url = "assesment_url";
        public static final String assessed = "assessed";
        public static final String attended = "attended";
        public static final String attribute_name = "attribute_name";
        public static final String attributes = "attributes";
        public static final String available_quantity = "available_quantity";
        public static final String can_employee_nominate = "can_employee_nominate";
        public static final String can_give_feedback = "can_give_feedback";
        public static final String can_manager_nominate = "can_manager_nominate";
        public static final String capacity = "capacity";
        public static final String capacity_limit = "capacity_limit";
        public static final String certificate_letter_path = "certificate_letter_path";
        public static final String certified = "certified";
        public static final String completed = "completed";
        public static final String details = "details";
        public static final String employee_id = "employee_id";
        public static final String end_date = "end_date";
        public static final String feedback_submited = "feedback_submited";
        public static final String feedback_template_id = "feedback_template_id";
        public static final String field_type = "field_type";
        public static final String full_name = "full_name";
        public static final String in_process = "in_process";
        public static final String in_progress = "in_progress";
        public static final String inprogress = "inprogress";
        public static final String instructor_bio = "instructor_bio";
        public static final String instructor_email = "instructor_email";
        public static final String instructor_name = "instructor_name";
        public static final String manager_details = "manager_details";
        public static final String myTeamPreview = "myTeamPreview";
        public static final String personal_profile_employee_code = "personal_profile_employee_code";
        public static final String profile_pic = "profile_pic";
        public static final String request_id = "request_id";
        public static final String request_status = "request_status";
        public static final String request_type = "request_type";
        public static final String requested_quantity = "requested_quantity";
        public static final String start_date = "start_date";
        public static final String start_date_passed = "start_date_passed";
        public static final String status = "status";
        public static final String training_description = "training_description";
        public static final String training_marks = "training_marks";
        public static final String training_name = "training_name";
        public static final String training_type = "training_type";
        public static final String training_type_id = "training_type_id";
        public static final String upcoming = "upcoming";
        public static final String workflow = "workflow";
        public static final String workflow_id = "workflow_id";
    }

    /**
     * last_day_done, last_7_day_done and last_30_day_done are separate counters, not derived from
     * one another here.
     */
    public static final class ACT_TASK_MANAGEMENT {
        public static final String _id = "_id";
        public static final String completed_on = "completed_on";
        public static final String creater_type = "creater_type";
        public static final String date = "date";
        public static final String emp_id = "emp_id";
        public static final String employee_preview = "employee_preview";
        public static final String full_name = "full_name";
        public static final String last_30_day_done = "last_30_day_done";
        public static final String last_7_day_done = "last_7_day_done";
        public static final String last_day_done = "last_day_done";
        public static final String name = "name";
        public static final String not_started = "not_started";
        public static final String ongoing = "ongoing";
        public static final String profile_pic = "profile_pic";
        public static final String relation_id = "relation_id";
        public static final String remark = "remark";
        public static final String status = "status";
        public static final String task = "task";
        public static final String task_date = "task_date";
    }

    /**
     * Candidate portal flags, pairing each upload flag with its list key, such as document_upload
     * with documents_to_upload.
     */
    public static final class ACT_CANDIDATE_PORTAL {
        public static final String _id = "_id";
        public static final String as_attachment_with_email = "as_attachment_with_email";
        public static final String candidate_upload = "candidate_upload";
        public static final String document_submission_notification_to = "document_submission_notification_to";
        public static final String document_upload = "document_upload";
        public static final String documents_to_upload = "documents_to_upload";
        public static final String form_upload = "form_upload";
        public static final String forms_to_upload = "forms_to_upload";
        public static final String linked_in_import = "linked_in_import";
        public static final String profile_update = "profile_update";
        public static final String profile_update_fields = "profile_update_fields";
        public static final String request_concerns = "request_concerns";
        public static final String welcome_message = "welcome_message";
    }

    public static final class GET_USER_SUGGESTIONS_C {
        public static final String attachments = "attachments";
        public static final String domain = "domain";
        public static final String feedback = "feedback";
        public static final String rating = "rating";
        public static final String type = "type";
        public static final String user_id = "user_id";
    }

    /**
     * Timesheet keys, covering entries, approver data, CSV upload and totals.
     */
    public static final class ACT_TIMESHEET {
        public static final String $id = "$id";
        public static final String _id = "_id";
        public static final String action_detail = "action_detail";
        public static final String action_id = "action_id";
        public static final String actions = "actions";
        public static final String approver_chain = "approver_chain";
        public static final String approver_list = "approver_list";
        public static final String budgeted_hours = "budgeted_hours";
        public static final String can_edit = "can_edit";
        public static final String client_name = "client_name";
        public static final String clients = "clients";
        public static final String comment = "comment";
        public static final String currency_code = "currency_code";
        public static final String dates = "dates";
        public static final String duration_type = "duration_type";
        public static final String durations = "durations";
        public static final String dynamic = "dynamic";
        public static final String element_details = "element_details";
        public static final String emp_detail = "emp_detail";
        public static final String employee = "employee";
        public static final String entry_date = "entry_date";
        public static final String errors = "errors";
        public static final String expense = "expense";
        public static final String field_type = "field_type";
        public static final String fields = "fields";
        public static final String heads = "heads";
        public static final String hours_spent = "hours_spent";
        /**
         * The Java name is camel case but the key is is_mandatory, unlike
         * REQUEST_LEAVE_FORM_C.isMandatory, which holds isMandatory.
         */
        public static final String isMandatory = "is_mandatory";
        public static final String job_end_date = "job_end_date";
        public static final String job_group = "job_group";
        public static final String job_name = "job_name";
        public static final String job_slug = "job_slug";
        public static final String job_start_date = "job_start_date";
        public static final String list = "list";
        public static final String overall = "overall";
        public static final String project_end_date = "project_end_date";
        public static final String project_start_date = "project_start_date";
        public static final String questions = "questions";
        public static final String setting_id = "setting_id";
        public static final String slug = "slug";
        public static final String status = "status";
        public static final String summary = "summary";
        public static final String timesheet_csv = "timesheet_csv";
        public static final String timesheet_description = "timesheet_description";
        public static final String timesheet_end_time = "timesheet_end_time";
        public static final String timesheet_id = "timesheet_id";
        public static final String timesheet_setting_id = "timesheet_setting_id";
        public static final String timesheet_start_date = "timesheet_start_date";
        public static final String timesheet_start_time = "timesheet_start_time";
        public static final String timesheets = "timesheets";
        public static final String total = "total";
        public static final String total_hours = "total_hours";
        public static final String total_time = "total_time";
        public static final String value = "value";
    }

    /**
     * OKR keys; the repeat_ family and the target_ family each hold many separate keys.
     */
    public static final class ACT_OKR {
        public static final String $id = "$id";
        public static final String _id = "_id";
        public static final String action = "action";
        public static final String aligned_objective_name = "aligned_objective_name";
        public static final String aligned_objectives = "aligned_objectives";
        public static final String attachment_count = "attachment_count";
        public static final String category = "category";
        public static final String collaborators = "collaborators";
        public static final String collaborators_details = "collaborators_details";
        public static final String created_at = "created_at";
        public static final String created_by = "created_by";
        public static final String created_on = "created_on";
        public static final String current_state = "current_state";
        public static final String description = "description";
        public static final String end_date = "end_date";
        public static final String followers = "followers";
        public static final String followers_details = "followers_details";
        public static final String key_results = "key_results";
        public static final String name = "name";
        public static final String notes_count = "notes_count";
        public static final String owner = "owner";
        public static final String owner_details = "owner_details";
        public static final String repeat_by = "repeat_by";
        public static final String repeat_enabled = "repeat_enabled";
        public static final String repeat_end_date = "repeat_end_date";
        public static final String repeat_end_occurences = "repeat_end_occurences";
        public static final String repeat_end_type = "repeat_end_type";
        public static final String repeat_every = "repeat_every";
        public static final String repeat_frequency = "repeat_frequency";
        public static final String repeat_on = "repeat_on";
        public static final String repeat_starts = "repeat_starts";
        public static final String start_date = "start_date";
        public static final String status = "status";
        public static final String target_betterment_type = "target_betterment_type";
        public static final String target_enabled = "target_enabled";
        public static final String target_max_value = "target_max_value";
        public static final String target_range_from = "target_range_from";
        public static final String target_range_to = "target_range_to";
        public static final String target_range_unit = "target_range_unit";
        public static final String target_type = "target_type";
        public static final String target_unit = "target_unit";
        public static final String target_value = "target_value";
        public static final String total_key_results = "total_key_results";
        public static final String total_objectives = "total_objectives";
        public static final String updated_at = "updated_at";
        public static final String visibility = "visibility";
    }

    public static final class FRAG_COLLABORATION_C {
        /**
         * _data holds data, the same text as RESPONSE_DATA.data, as a separate constant.
         */
        public static final String _data = "data";
        public static final String community_posts_count = "community_posts_count";
        public static final String crowd_solve_count = "crowd_solve_count";
        public static final String duration = "duration";
        public static final String post_count = "post_count";
        public static final String total_communities = "total_communities";
    }

    /**
     * Manager keys, including rel_id and relationship_detail.
     */
    public static final class GET_MANAGER_INFO_C {
        public static final String _id = "_id";
        public static final String direct_reportee = "direct_reportee";
        public static final String name = "name";
        public static final String profile_field = "profile_field";
        public static final String rel_id = "rel_id";
        public static final String relationship_detail = "relationship_detail";
        public static final String slug = "slug";
        public static final String work_profile_reporting_manager = "work_profile_reporting_manager";
    }

    public static final class RAISE_TICKET_PRIORITY_C {
        public static final String can_decide_ticket_priority = "can_decide_ticket_priority";
        public static final String can_reopen = "can_reopen";
        /**
         * enable_Csat has a capital C in its key text, and lookups must match that case.
         */
        public static final String enable_Csat = "enable_Csat";
        public static final String enable_prioritisation = "enable_prioritisation";
        public static final String phrase = "phrase";
        public static final String priority = "priority";
    }

    /**
     * Sub-category keys; priority also appears in RAISE_TICKET_PRIORITY_C.
     */
    public static final class RAISE_TICKET_SUB_CATEGORY_C {
        public static final String _id = "_id";
        public static final String priority = "priority";
        public static final String sub_category = "sub_category";
        public static final String ticket_name = "ticket_name";
    }

    public static final class RAISE_TICKET_CATEGORY_C {
        public static final String _id = "_id";
        public static final String isSubCategories = "isSubCategories";
        public static final String ticket_name = "ticket_name";
    }

    /**
     * Ticket detail keys; status_ holds status, and id is the bare key here while ticket_id is
     * separate.
     */
    public static final class TICKETS_DETAILS_C {
        public static final String also_notify_employee = "also_notify_employee";
        public static final String attachment = "attachment";
        public static final String attachment_name = "attachment_name";
        public static final String category_name = "category_name";
        public static final String closed_date = "closed_date";
        public static final String comment = "comment";
        public static final String comment_by = "comment_by";
        public static final String comment_by_detail = "comment_by_detail";
        public static final String comment_on = "comment_on";
        public static final String comment_type = "comment_type";
        public static final String id = "id";
        public static final String issuer_detail = "issuer_detail";
        public static final String name = "name";
        public static final String owner_detail = "owner_detail";
        public static final String pending_duration = "pending_duration";
        public static final String raised_date = "raised_date";
        public static final String rating = "rating";
        public static final String rating_comment = "rating_comment";
        public static final String reply_attachment = "reply_attachment";
        public static final String status_ = "status";
        public static final String subcategory_name = "subcategory_name";
        public static final String ticket_id = "ticket_id";
        public static final String ticket_reply = "ticket_reply";
    }

    /**
     * Ticket list keys; priorities_count and priority are distinct, as are status_ and tat_status.
     */
    public static final class ALL_TICKETS_C {
        public static final String _id = "_id";
        public static final String category_name = "category_name";
        public static final String closed_date = "closed_date";
        public static final String issuer_detail = "issuer_detail";
        public static final String pending_duration = "pending_duration";
        public static final String priorities_count = "priorities_count";
        public static final String priority = "priority";
        public static final String raised_date = "raised_date";
        public static final String status_ = "status";
        public static final String subcategory_name = "subcategory_name";
        public static final String subject = "subject";
        public static final String tat_status = "tat_status";
        public static final String ticket_id = "ticket_id";
    }

    /**
     * Resource keys for folders and files, each with its own count and size key.
     */
    public static final class RESOURCES_LIST_C {
        public static final String _id = "_id";
        public static final String file_count = "file_count";
        public static final String file_name = "file_name";
        public static final String file_size = "file_size";
        public static final String file_type = "file_type";
        public static final String files = "files";
        public static final String folder_name = "folder_name";
        public static final String folder_size = "folder_size";
        public static final String folders = "folders";
        public static final String poc_name = "poc_name";
        public static final String subfolder_count = "subfolder_count";
        public static final String updated_at = "updated_at";
    }

    /**
     * Form and document keys; several _file and _filename keys name different uploads.
     */
    public static final class FORMS_DOCUMENTS {
        public static final String $id = "$id";
        public static final String _id = "_id";
        public static final String answer = "answer";
        public static final String candidate_uploaded_file = "candidate_uploaded_file";
        public static final String description = "description";
        public static final String document_id = "document_id";
        public static final String file_name = "file_name";
        public static final String file_url = "file_url";
        public static final String form_detail = "form_detail";
        public static final String form_id = "form_id";
        public static final String form_type = "form_type";
        public static final String hardcopy_file = "hardcopy_file";
        public static final String letter_type_name = "letter_type_name";
        public static final String name = "name";
        public static final String online_submission_url = "online_submission_url";
        public static final String options = "options";
        public static final String question_type = "question_type";
        public static final String rejected = "rejected";
        public static final String slug = "slug";
        public static final String submitted = "submitted";
        public static final String title = "title";
        public static final String upload_doc = "upload_doc";
        public static final String upload_file = "upload_file";
        public static final String upload_filename = "upload_filename";
        public static final String uploaded_document_name = "uploaded_document_name";
        public static final String user_uploaded_file_name = "user_uploaded_file_name";
        public static final String verified = "verified";
    }

    public static final class PROFILE_UPLOAD_C {
        public static final String image_path = "image_path";
    }

    /**
     * Profile keys. field_Detail has a capital D, and child_detail and child_details are two
     * separate keys.
     */
    public static final class PROFILE_VIEW_C {
        public static final String _id = "_id";
        public static final String badges = "badges";
        public static final String can_changable = "can_changable";
        public static final String changed_value = "changed_value";
        public static final String child_detail = "child_detail";
        public static final String child_details = "child_details";
        public static final String effective_date = "effective_date";
        public static final String emp_detail = "emp_detail";
        public static final String emp_visible_profile_field = "emp_visible_profile_field";
        public static final String field_Detail = "field_Detail";
        public static final String is_group = "is_group";
        public static final String max_repeat = "max_repeat";
        public static final String min_repeat = "min_repeat";
        public static final String name = "name";
        public static final String order = "order";
        public static final String permission = "permission";
        public static final String request_approver_chain = "request_approver_chain";
        public static final String requested_on = "requested_on";
        public static final String slug = "slug";
        public static final String value = "value";
        public static final String value_on_set = "value_on_set";
        public static final String work_profile_joining_date = "work_profile_joining_date";
        public static final String work_profile_notice_during_probation = "work_profile_notice_during_probation";
        public static final String work_profile_notice_period = "work_profile_notice_period";
        public static final String work_profile_notice_post_probation = "work_profile_notice_post_probation";
        public static final String work_profile_probation_period = "work_profile_probation_period";
        public static final String work_profile_tenure = "work_profile_tenure";
    }

    /**
     * $id is the only key for search results.
     */
    public static final class SEARCH_URL_C {
        public static final String $id = "$id";
    }

    /**
     * hasAnswered and has_answered are two separate keys, as are question_detail and
     * question_details.
     */
    public static final class ACT_POLLS_AND_SURVEYS {
        public static final String end_date = "end_date";
        public static final String hasAnswered = "hasAnswered";
        public static final String has_answered = "has_answered";
        public static final String id = "id";
        public static final String keep_anonymous = "keep_anonymous";
        public static final String name = "name";
        public static final String not_answered = "not_answered";
        public static final String options = "options";
        public static final String poll_id = "poll_id";
        public static final String polls_details = "polls_details";
        public static final String question = "question";
        public static final String question_detail = "question_detail";
        public static final String question_details = "question_details";
        public static final String questions = "questions";
        public static final String show_result = "show_result";
        public static final String surveyDetail = "surveyDetail";
        public static final String survey_id = "survey_id";
        public static final String total = "total";
    }

    /**
     * New-issue keys. ACT_SOCIAL_CROWD_SOLVE_C below repeats them and adds attachmentURL, postedBy
     * and responseCount.
     */
    public static final class ACT_SOCIAL_CROWD_NEW_ISSUE {
        public static final String attachment = "attachment";
        public static final String description = "description";
        public static final String end_date = "end_date";
        public static final String issue_name = "issue_name";
        public static final String reward = "reward";
    }

    public static final class ACT_SOCIAL_CROWD_COMMENT_C {
        public static final String _id = "_id";
        public static final String created_by = "created_by";
        public static final String description = "description";
        public static final String issue_id = "issue_id";
        public static final String reply = "reply";
        public static final String resp_id = "resp_id";
    }

    public static final class ACT_SOCIAL_CROWD_SOLVE_C {
        public static final String attachment = "attachment";
        public static final String attachmentURL = "attachmentURL";
        public static final String description = "description";
        public static final String end_date = "end_date";
        public static final String issue_name = "issue_name";
        public static final String postedBy = "postedBy";
        public static final String responseCount = "responseCount";
        public static final String reward = "reward";
    }

    public static final class ACT_SOCIAL_COMMUNITY_REQ_C {
        public static final String action = "action";
        public static final String emp_id = "emp_id";
    }

    public static final class ACT_SOCIAL_COMMUNITY_INVITE_C {
        public static final String com_id = "com_id";
        public static final String members = "members";
    }

    /**
     * private and public are Java reserved words and cannot be field names. The trailing
     * underscore exists only in the Java names, and the values are plain private and public.
     */
    public static final class ACT_SOCIAL_COMMUNITY_NEW_C {
        public static final String community_name = "community_name";
        public static final String community_type = "community_type";
        public static final String description = "description";
        public static final String moderate = "moderate";
        public static final String private_ = "private";
        public static final String public_ = "public";
    }

    /**
     * Community keys; is_joined and is_requested are separate flags.
     */
    public static final class ACT_SOCIAL_COMMUNITY_C {
        public static final String _id = "_id";
        public static final String community_name = "community_name";
        public static final String community_type = "community_type";
        public static final String count = "count";
        public static final String created_at = "created_at";
        public static final String created_by = "created_by";
        public static final String description = "description";
        public static final String is_joined = "is_joined";
        public static final String is_requested = "is_requested";
        public static final String join_requests = "join_requests";
        public static final String members = "members";
    }

    public static final class ACT_SOCIAL_SHARE_C {
        public static final String community_id = "community_id";
        public static final String description = "description";
        public static final String post_id = "post_id";
        public static final String share_type = "share_type";
    }

    /**
     * Comment keys, including commented_by and reply_by for the two levels.
     */
    public static final class ACT_SOCIAL_COMMENT_C {
        public static final String _id = "_id";
        public static final String comment_id = "comment_id";
        public static final String comment_like_count = "comment_like_count";
        public static final String comment_likes = "comment_likes";
        public static final String comment_reply = "comment_reply";
        public static final String commented_by = "commented_by";
        public static final String reply_by = "reply_by";
    }

    public static final class ACT_SOCIAL_NEW_C {
        public static final String attachment = "attachment";
        public static final String badge_type = "badge_type";
        public static final String badges_details = "badges_details";
        public static final String community_id = "community_id";
        public static final String description = "description";
        public static final String image = "image";
        public static final String is_badge = "is_badge";
        public static final String posting_as = "posting_as";
        public static final String type = "type";
        public static final String video = "video";
    }

    /**
     * Post keys; likeCount and commentCount use camel case next to snake-case keys such as
     * post_id.
     */
    public static final class ACT_SOCIAL_C {
        public static final String _id = "_id";
        public static final String attachment = "attachment";
        public static final String badge_message = "badge_message";
        public static final String badge_url = "badge_url";
        public static final String badges_details = "badges_details";
        public static final String commentCount = "commentCount";
        public static final String description = "description";
        public static final String isShared = "isShared";
        public static final String is_communities = "is_communities";
        public static final String is_crowd_solve = "is_crowd_solve";
        public static final String is_enable_anonymos_posting = "is_enable_anonymos_posting";
        public static final String is_media_sharing_allowed = "is_media_sharing_allowed";
        public static final String is_social_wall = "is_social_wall";
        public static final String likeCount = "likeCount";
        public static final String likedBy = "likedBy";
        public static final String postTime = "postTime";
        public static final String post_id = "post_id";
        public static final String postedBy = "postedBy";
        public static final String posting_as = "posting_as";
        public static final String share_description = "share_description";
        public static final String sharedBy = "sharedBy";
        public static final String type = "type";
    }

    /**
     * Reminder keys, naming master_emp_id and slave_emp_id as separate keys.
     */
    public static final class T_E_SEND_REMINDER_C {
        public static final String master_emp_id = "master_emp_id";
        public static final String request_id = "request_id";
        public static final String slave_emp_id = "slave_emp_id";
        public static final String type = "type";
    }

    /**
     * Expense keys. TRAVEL_EXPENSE_POLICY holds a plan name rather than a key-like word, and
     * ACT_TRAVEL_C defines the same text.
     */
    public static final class ACT_EXPENSE_C {
        public static final String $id = "$id";
        public static final String TRAVEL_EXPENSE_POLICY = "system_plans_travel_expense_policy";
        public static final String _id = "_id";
        public static final String advance_request_id = "advance_request_id";
        public static final String all_approver_preview = "all_approver_preview";
        public static final String amount = "amount";
        public static final String amount_without_tax = "amount_without_tax";
        public static final String app = "app";
        public static final String applicability = "applicability";
        public static final String approver_chain = "approver_chain";
        public static final String approver_chain_status = "approver_chain_status";
        public static final String approver_comment = "approver_comment";
        public static final String attachement_count = "attachement_count";
        public static final String attachment = "attachment";
        public static final String attachment_ext = "attachment_ext";
        public static final String attachment_name = "attachment_name";
        public static final String balance_amount = "balance_amount";
        public static final String bill_date = "bill_date";
        public static final String bill_datet = "bill_datet";
        public static final String bill_no = "bill_no";
        public static final String bill_to = "bill_to";
        public static final String billable = "billable";
        public static final String booking_status = "booking_status";
        public static final String budget_amount = "budget_amount";
        public static final String budget_curency = "budget_curency";
        public static final String budget_limit = "budget_limit";
        public static final String budget_min_amount = "budget_min_amount";
        public static final String budget_type = "budget_type";
        public static final String can_employee_resubmit_reject_request = "can_employee_resubmit_reject_request";
        public static final String category_description = "category_description";
        public static final String city_budget_limit = "city_budget_limit";
        public static final String city_name = "city_name";
        public static final String claim_amount = "claim_amount";
        public static final String claime_receipts = "claime_receipts[";
        public static final String claimed_amount_currency = "claimed_amount_currency";
        public static final String code = "code";
        public static final String comment = "comment";
        public static final String comments = "comments";
        public static final String confirm_amount = "confirm_amount";
        public static final String currency = "currency";
        public static final String date = "date";
        public static final String days = "days";
        public static final String delegate_details = "delegate_details";
        public static final String delegate_id = "delegate_id";
        public static final String destination_city = "destination_city";
        public static final String distance = "distance";
        public static final String distance_method = "distance_method";
        public static final String duration = "duration";
        public static final String emp_id = "emp_id";
        public static final String emp_name = "emp_name";
        public static final String end_location = "end_location";
        public static final String exchange_rate = "exchange_rate";
        public static final String exp_id = "exp_id";
        public static final String expense_applicability = "expense_applicability";
        public static final String expense_attachment = "expense_attachment";
        public static final String expense_bill_to = "expense_bill_to";
        public static final String expense_billable = "expense_billable";
        public static final String expense_category_name = "expense_category_name";
        public static final String expense_comment = "expense_comment";
        public static final String expense_date = "expense_date";
        public static final String expense_details = "expense_details";
        public static final String expense_request_setting = "expense_request_setting";
        public static final String expense_type = "expense_type";
        public static final String expense_unique_id = "expense_unique_id";
        public static final String from = "from";
        public static final String from_date = "from_date";
        public static final String group_employee_ids = "group_employee_ids";
        public static final String group_request_status = "group_request_status";
        public static final String has_city_limit = "has_city_limit";
        public static final String id = "id";
        public static final String is_advance_request = "is_advance_request";
        public static final String is_billable = "is_billable";
        public static final String is_deleted = "is_deleted";
        public static final String is_editable = "is_editable";
        public static final String is_final_request = "is_final_request";
        public static final String is_from_edit = "is_from_edit";
        public static final String is_group_request = "is_group_request";
        public static final String is_hard_limit = "is_hard_limit";
        public static final String is_itemized = "is_itemized";
        public static final String is_mobile = "is_mobile";
        public static final String is_multiple_bill = "is_multiple_bill";
        public static final String is_overwrite_exchange_rate = "is_overwrite_exchange_rate";
        public static final String is_projectable_expense = "is_projectable_expense";
        public static final String is_reconcile_request = "is_reconcile_request";
        public static final String is_reconciliation = "is_reconciliation";
        public static final String is_requared = "is_requared";
        public static final String is_tax_seprate = "is_tax_seprate";
        public static final String itemize_amount = "itemize_amount";
        public static final String itemize_details = "itemize_details";
        public static final String itemize_tax = "itemize_tax";
        public static final String label = "label";
        public static final String main_request_status = "main_request_status";
        public static final String merchant_name = "merchant_name";
        public static final String multiple_bill = "multiple_bill";
        public static final String name = "name";
        public static final String obj_id = "obj_id";
        public static final String other_cities = "other_cities";
        public static final String output_amount_currency = "output_amount_currency";
        public static final String output_currency_code = "output_currency_code";
        public static final String output_total_amount = "output_total_amount";
        public static final String payment_method = "payment_method";
        public static final String payment_mode = "payment_mode";
        public static final String payment_status = "payment_status";
        public static final String policy_currency_code = "policy_currency_code";
        public static final String projectable_expense = "projectable_expense";
        public static final String question_details = "question_details";
        public static final String raised_on = "raised_on";
        public static final String reason = "reason";
        public static final String receipt_name_id = "receipt_name_id";
        public static final String receipt_names = "receipt_names";
        public static final String reconciliation_receipt_required = "reconciliation_receipt_required";
        public static final String reconciliation_required = "reconciliation_required";
        public static final String reconciliation_status = "reconciliation_status";
        public static final String reimbursement = "reimbursement";
        public static final String reject_comment = "reject_comment";
        public static final String remark = "remark";
        public static final String req_date = "req_date";
        public static final String request_details = "request_details";
        public static final String requested_arrival_date = "requested_arrival_date";
        public static final String requested_departure_date = "requested_departure_date";
        public static final String resubmit_request_id = "resubmit_request_id";
        public static final String resubmit_request_unique_id = "resubmit_request_unique_id";
        public static final String settlement_done = "settlement_done";
        public static final String source = "source";
        public static final String source_city = "source_city";
        public static final String start_location = "start_location";
        public static final String status = "status";
        public static final String stay_city_name = "stay_city_name";
        public static final String symbol_native = "symbol_native";
        public static final String tax_amount = "tax_amount";
        public static final String tax_rate = "tax_rate";
        public static final String tickets_attachment = "tickets_attachment";
        public static final String timesheet = "timesheet";
        public static final String to = "to";
        public static final String to_date = "to_date";
        public static final String total_amount = "total_amount";
        public static final String travelPlanneramount = "travelPlanneramount";
        public static final String travel_expense = "travel_expense";
        public static final String travel_id = "travel_id";
        public static final String travel_planner_details = "travel_planner_details";
        public static final String travel_planner_id = "travel_planner_id";
        public static final String travel_planner_merchant_name = "travel_planner_merchant_name";
        public static final String value = "value";
    }

    /**
     * Travel keys; many repeat text from ACT_EXPENSE_C as separate constants, such as delegate_id
     * and source_city.
     */
    public static final class ACT_TRAVEL_C {
        public static final String $id = "$id";
        public static final String TRAVEL_EXPENSE_POLICY = "system_plans_travel_expense_policy";
        public static final String _id = "_id";
        public static final String also_notify = "also_notify";
        public static final String also_notify_employee = "also_notify_employee";
        public static final String applicability = "applicability";
        public static final String approval_chain = "approval_chain";
        public static final String approval_comment = "approval_comment";
        public static final String approver_chain_status = "approver_chain_status";
        public static final String approver_list = "approver_list";
        public static final String budget_amount = "budget_amount";
        public static final String budget_curency = "budget_curency";
        public static final String category_setting_details = "category_setting_details";
        public static final String city_name = "city_name";
        public static final String co_travellers = "co_travellers";
        public static final String code = "code";
        public static final String comment = "comment";
        public static final String comments = "comments";
        public static final String created_at = "created_at";
        public static final String date = "date";
        public static final String days = "days";
        public static final String delegate_details = "delegate_details";
        public static final String delegate_id = "delegate_id";
        public static final String delegation_allowed = "delegation_allowed";
        public static final String destination_city = "destination_city";
        public static final String domestic = "domestic";
        public static final String domestic_form = "domestic_form";
        public static final String duration = "duration";
        public static final String emp_id = "emp_id";
        public static final String employee_id = "employee_id";
        public static final String end = "end";
        public static final String expense_category_id = "expense_category_id";
        public static final String from = "from";
        public static final String from_other_city = "from_other_city";
        public static final String group_request_enabled = "group_request_enabled";
        public static final String id = "id";
        public static final String international_form = "international_form";
        public static final String is_billable = "is_billable";
        public static final String is_deleted = "is_deleted";
        public static final String label = "label";
        public static final String name = "name";
        public static final String new_emp_id = "new_emp_id";
        public static final String nights = "nights";
        public static final String obj_id = "obj_id";
        public static final String payment_mode = "payment_mode";
        public static final String question_details = "question_details";
        public static final String reason = "reason";
        public static final String reconciliation_required = "reconciliation_required";
        public static final String req_date = "req_date";
        public static final String requested_departure_date = "requested_departure_date";
        public static final String requester_id = "requester_id";
        public static final String return_date = "return_date";
        public static final String source_city = "source_city";
        public static final String start = "start";
        public static final String template_id = "template_id";
        public static final String to = "to";
        public static final String to_other_city = "to_other_city";
        public static final String travel_details = "travel_details";
        public static final String travel_planner_details = "travel_planner_details";
        public static final String travel_reason = "travel_reason";
        public static final String travel_reasons = "travel_reasons";
        public static final String travel_type = "travel_type";
        public static final String trip_type = "trip_type";
        public static final String visa = "visa";
    }

    /**
     * Performance keys spanning meetings, appraisals, peers and ratings. rating, ratings and
     * rating_details are separate keys.
     */
    public static final class ACT_PERFORMANCE_C {
        public static final String $id = "$id";
        public static final String _id = "_id";
        public static final String accept = "accept";
        public static final String accepted = "accepted";
        public static final String accepted_config = "accepted_config";
        public static final String agenda_title = "agenda_title";
        public static final String agendas = "agendas";
        public static final String agendas_desc = "agendas_desc";
        public static final String answer = "answer";
        public static final String answers = "answers";
        public static final String appraisal_cycle_id = "appraisal_cycle_id";
        public static final String as_reviewee = "as_reviewee";
        public static final String as_reviewer = "as_reviewer";
        public static final String average_rating = "average_rating";
        public static final String callback_url = "callback_url";
        public static final String can_edit = "can_edit";
        public static final String can_edit_competency = "can_edit_competency";
        public static final String can_edit_goal = "can_edit_goal";
        public static final String can_review_peer = "can_review_peer";
        public static final String comment = "comment";
        public static final String compentencies = "compentencies";
        public static final String compentencies_description = "compentencies_description";
        public static final String compentencies_header = "compentencies_header";
        public static final String compentencies_weightage = "compentencies_weightage";
        public static final String competency = "competency";
        public static final String competency_display_name = "competency_display_name";
        public static final String competency_feedbacks = "competency_feedbacks";
        public static final String created = "created";
        public static final String created_by = "created_by";
        public static final String csv_param = "csv_param";
        public static final String cycleReviewReceived = "cycleReviewReceived";
        public static final String cycleReviewToBeReceived = "cycleReviewToBeReceived";
        public static final String cycle_id = "cycle_id";
        public static final String cycle_name = "cycle_name";
        public static final String cycle_status = "cycle_status";
        public static final String description = "description";
        public static final String designation = "designation";
        public static final String details = "details";
        public static final String direct_reports = "direct_reports";
        public static final String display_detail = "display_detail";
        public static final String edit_in_duration = "edit_in_duration";
        public static final String emp_code = "emp_code";
        public static final String emp_detail = "emp_detail";
        public static final String emp_id = "emp_id";
        public static final String emp_preview = "emp_preview";
        public static final String employee = "employee";
        public static final String employee_code = "employee_code";
        public static final String employee_details = "employee_details";
        public static final String employee_notes_desc = "employee_notes_desc";
        public static final String employees = "employees";
        public static final String enable_competency = "enable_competency";
        public static final String enable_goal = "enable_goal";
        public static final String enable_rating_competency = "enable_rating_competency";
        public static final String enable_rating_goal = "enable_rating_goal";
        public static final String feedBack_given_time = "feedBack_given_time";
        public static final String feedbacks = "feedbacks";
        public static final String fill_recommendation = "fill_recommendation";
        public static final String form_id = "form_id";
        public static final String from_others = "from_others";
        public static final String given_by = "given_by";
        public static final String goal = "goal";
        public static final String goal_display_name = "goal_display_name";
        public static final String goal_feedbacks = "goal_feedbacks";
        public static final String goals = "goals";
        public static final String goals_description = "goals_description";
        public static final String goals_header = "goals_header";
        public static final String goals_weightage = "goals_weightage";
        public static final String graph_details = "graph_details";
        public static final String header = "header";
        public static final String improvement_description = "improvement_description";
        public static final String in_duration = "in_duration";
        public static final String is_competency_weightage = "is_competency_weightage";
        public static final String is_editable = "is_editable";
        public static final String is_goal_weightage = "is_goal_weightage";
        public static final String is_improvement = "is_improvement";
        public static final String is_kudos = "is_kudos";
        public static final String is_other_relation = "is_other_relation";
        public static final String is_overall = "is_overall";
        public static final String is_reviewee = "is_reviewee";
        public static final String is_weightage = "is_weightage";
        public static final String key = "key";
        public static final String key_result = "key_result";
        public static final String kudos_description = "kudos_description";
        public static final String lastOneOnOne = "lastOneOnOne";
        public static final String lastOneOnOneTime = "lastOneOnOneTime";
        public static final String lastupdate = "lastupdate";
        public static final String manager = "manager";
        public static final String manager_note = "manager_note";
        public static final String manager_notes_desc = "manager_notes_desc";
        public static final String midterm_appraisal_comment = "midterm_appraisal_comment";
        public static final String midterm_appraisal_status = "midterm_appraisal_status";
        public static final String name = "name";
        public static final String nextOneOnOne = "nextOneOnOne";
        public static final String nextOneOnOneTime = "nextOneOnOneTime";
        public static final String nextupdate = "nextupdate";
        public static final String note_title = "note_title";
        public static final String objective = "objective";
        public static final String options = "options";
        public static final String overall_description = "overall_description";
        public static final String overall_rating = "overall_rating";
        public static final String overall_rating_text = "overall_rating_text";
        public static final String owner = "owner";
        public static final String peer_action = "peer_action";
        public static final String peer_action_text = "peer_action_text";
        public static final String peer_selection_settings = "peer_selection_settings";
        public static final String peer_view_feedback = "peer_view_feedback";
        public static final String peers = "peers";
        public static final String pending_tasks = "pending_tasks";
        public static final String program_status = "program_status";
        public static final String promotion_recommendation = "promotion_recommendation";
        public static final String question = "question";
        public static final String question_type = "question_type";
        public static final String questions = "questions";
        public static final String rating = "rating";
        public static final String rating_details = "rating_details";
        public static final String rating_setting = "rating_setting";
        public static final String rating_text = "rating_text";
        public static final String ratings = "ratings";
        public static final String reason = "reason";
        public static final String recommendation_details = "recommendation_details";
        public static final String recommendation_id = "recommendation_id";
        public static final String recommended_for_promotion = "recommended_for_promotion";
        public static final String rejected_comment = "rejected_comment";
        public static final String rejection_reason = "rejection_reason";
        public static final String relation = "relation";
        public static final String relationship = "relationship";
        public static final String released_to_reviewee = "released_to_reviewee";
        public static final String req_by = "req_by";
        public static final String req_date = "req_date";
        public static final String req_for = "req_for";
        public static final String request_time = "request_time";
        public static final String review_anonymously = "review_anonymously";
        public static final String review_status = "review_status";
        public static final String reviewee = "reviewee";
        public static final String reviewee_self_evaluation = "reviewee_self_evaluation";
        public static final String reviewee_status = "reviewee_status";
        public static final String reviewer = "reviewer";
        public static final String reviewer_type = "reviewer_type";
        public static final String reviews_given = "reviews_given";
        public static final String reviews_received = "reviews_received";
        public static final String reviews_received_summary = "reviews_received_summary";
        public static final String schedule_by_details = "schedule_by_details";
        public static final String schedule_date = "schedule_date";
        public static final String schedule_details = "schedule_details";
        public static final String schedule_frequency = "schedule_frequency";
        public static final String schedule_time = "schedule_time";
        public static final String schedule_value = "schedule_value";
        public static final String schedule_with = "schedule_with";
        public static final String schedule_with_details = "schedule_with_details";
        public static final String self_evaluation = "self_evaluation";
        public static final String self_review = "self_review";
        public static final String settings = "settings";
        public static final String shared_with_manager = "shared_with_manager";
        public static final String skip_manager = "skip_manager";
        public static final String status = "status";
        public static final String strength = "strength";
        public static final String summary = "summary";
        public static final String team_members_associated = "team_members_associated";
        public static final String template_detail = "template_detail";
        public static final String template_details = "template_details";
        public static final String template_type = "template_type";
        public static final String text = "text";
        public static final String to_others = "to_others";
        public static final String totalParticipants = "totalParticipants";
        public static final String total_reviews_to_be_received = "total_reviews_to_be_received";
        public static final String updated = "updated";
        public static final String user = "user";
        public static final String weekness = "weekness";
        public static final String weight = "weight";
        public static final String weightage = "weightage";
    }

    /**
     * Chip keys; _id and id are two separate keys here.
     */
    public static final class CHIP_DATA_C {
        public static final String _id = "_id";
        public static final String emp_mobile = "emp_mobile";
        public static final String employee_id = "employee_id";
        public static final String id = "id";
        public static final String name = "name";
        public static final String work_email = "work_email";
        public static final String work_profile_department_detail = "work_profile_department_detail";
        public static final String work_profile_designation_detail = "work_profile_designation_detail";
        public static final String work_profile_division_detail = "work_profile_division_detail";
    }

    public static final class PEOPLES_ORG_DIRECTORY_C {
        public static final String emp_id = "emp_id";
        public static final String employee_data = "employee_data";
        public static final String enable_directory = "enable_directory";
        public static final String profile_data = "profile_data";
        public static final String profile_data_with_key = "profile_data_with_key";
        public static final String setting = "setting";
        /**
         * These two values contain spaces and capitals, unlike the snake-case keys above; lookups
         * must match them exactly.
         */
        public static final String work_email = "Work Email";
        public static final String work_phone_number = "Work Phone Number";
    }

    /**
     * Organisation card keys: organisation_strength, peer_details and team_strength.
     */
    public static final class PEOPLES_ORG_CARD_C {
        public static final String organisation_strength = "organisation_strength";
        public static final String peer_details = "peer_details";
        public static final String team_strength = "team_strength";
    }

    /**
     * Holiday keys shared in text with FRAG_TIME_OFF_C, such as current_holiday_cycle and weekend.
     */
    public static final class ACT_CALENDAR_HOLIDAY_C {
        public static final String _id = "_id";
        public static final String applied_res_holiday_count = "applied_res_holiday_count";
        public static final String apply_id = "apply_id";
        public static final String apply_req = "apply_req";
        public static final String current_holiday_cycle = "current_holiday_cycle";
        public static final String date = "date";
        public static final String date_format = "date_format";
        public static final String emp_avail_restrict = "emp_avail_restrict";
        public static final String is_emp_avail_option = "is_emp_avail_option";
        public static final String is_holiday = "is_holiday";
        public static final String is_pending_cancellation = "is_pending_cancellation";
        public static final String is_restricted = "is_restricted";
        public static final String last_date_to_apply = "last_date_to_apply";
        public static final String name = "name";
        public static final String total_restricted_holiday = "total_restricted_holiday";
        public static final String weekend = "weekend";
    }

    /**
     * start and startsAt are separate keys, as are end and endsAt.
     */
    public static final class CALENDAR_CARD_C {
        public static final String end = "end";
        public static final String endsAt = "endsAt";
        public static final String full_day = "full_day";
        public static final String start = "start";
        public static final String startsAt = "startsAt";
        public static final String title = "title";
        public static final String type = "type";
    }

    /**
     * Ping keys. Several are sync flags for clock-in, data and path.
     */
    public static final class PING_TO_SERVER_C {
        public static final String clock_in_time = "clock_in_time";
        public static final String clockin_to_be_synced = "clockin_to_be_synced";
        public static final String data_to_be_synced = "data_to_be_synced";
        public static final String employee_code = "employee_code";
        public static final String is_clocked_in = "is_clocked_in";
        /**
         * Named is_location_available but sends is_loc_avail. is_location_tracking below sends
         * is_loc_tracking.
         */
        public static final String is_location_available = "is_loc_avail";
        public static final String is_location_tracking = "is_loc_tracking";
        public static final String is_logged_in = "is_logged_in";
        public static final String is_main_app = "is_main_app";
        public static final String last_clock_status = "last_clock_status";
        public static final String path_to_be_synced = "path_to_be_synced";
        public static final String shift_end_time = "shift_end_time";
    }

    /**
     * Permission slugs. Most values repeat their names, but emp_performance holds
     * performance_management.
     */
    public static final class PERMISSIONS {
        public static final String emp_attendance = "emp_attendance";
        public static final String emp_birthday_card = "emp_birthday_card";
        public static final String emp_calendar = "emp_calendar";
        public static final String emp_collaboration = "emp_collaboration";
        public static final String emp_compensation = "emp_compensation";
        public static final String emp_exit_management = "emp_exit_management";
        public static final String emp_helpdesk = "emp_helpdesk";
        public static final String emp_job_requisition = "emp_job_requisition";
        public static final String emp_lnd = "emp_lnd";
        public static final String emp_okr = "emp_okr";
        public static final String emp_orientation = "emp_orientation";
        public static final String emp_orientation_poc = "emp_orientation_poc";
        public static final String emp_peoples = "emp_peoples";
        public static final String emp_performance = "performance_management";
        public static final String emp_provisions = "emp_provisions";
        public static final String emp_recruitment = "emp_recruitment";
        public static final String emp_resources = "emp_resources";
        public static final String emp_task_list = "emp_task_list";
        public static final String emp_time_off = "emp_time_off";
        public static final String emp_timesheet = "emp_timesheet";
        public static final String man_helpdesk = "man_helpdesk";
        public static final String man_lnd = "man_lnd";
        public static final String man_okr = "man_okr";
        public static final String man_performance = "man_performance";
        public static final String man_task_list = "man_task_list";
        public static final String travel_amp_expenses = "travel_amp_expenses";
    }

    /**
     * Password change keys: old_password, password and password_confirmation.
     */
    public static final class CHANGE_PASS_C {
        public static final String old_password = "old_password";
        public static final String password = "password";
        public static final String password_confirmation = "password_confirmation";
    }

    /**
     * Login keys. permission_slug here holds permission_slug, unlike the same-named constant in
     * ACT_MAN_LIVE_TRACKER_C.
     */
    public static final class LoginJSON {
        public static final String accessToken = "accessToken";
        public static final String company_log = "company_log";
        public static final String cookie = "cookie";
        public static final String emp_id = "emp_id";
        public static final String employee_detail = "employee_detail";
        public static final String org_chart_show_downline_only = "org_chart_show_downline_only";
        public static final String otp_token = "otp_token";
        public static final String permission_slug = "permission_slug";
        public static final String unique_device_id = "unique_device_id";
    }

    /**
     * Envelope keys for responses: data, error, message, status and success.
     */
    public static final class RESPONSE_DATA {
        public static final String data = "data";
        public static final String error = "error";
        public static final String message = "message";
        public static final String status = "status";
        public static final String success = "success";
    }

    /**
     * Company login keys: emp_code_login_enabled and key_not_set.
     */
    public static final class COM_LOGIN_INFO {
        public static final String emp_code_login_enabled = "emp_code_login_enabled";
        public static final String key_not_set = "key_not_set";
    }
}
