/*
 * Gathers static one-line forwarders for platform calls. Every method here passes its remaining
 * arguments to the same-named method on its first argument, and returns that result unchanged or
 * nothing for void calls. Overloads differ only by the receiver's declared type, so a call site
 * picks its overload from the static type of the object it holds. Adding a new caller type means
 * adding a matching overload. No method checks the SDK level; the caller must.
 */
package calnonex.android;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

import calnonex.android.GCM.service.MyFirebaseMessagingService;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.act_attendance_components.AttendanceWidgetActivity;
import calnonex.android.act_attendance_components.PendingPunchesActivity;
import calnonex.android.act_compensation.manage_tax.HouseRentInfo;
import calnonex.android.act_m_performance.activities.AllSchedulesActivity;
import calnonex.android.act_okr.activities.BaseOkrCustomJsonRequest;
import calnonex.android.app_rating.AppFeedBackActivity;
import calnonex.android.app_rating.AppReviewActivity;
import calnonex.android.candidate_portal.CandidatePortalActivity;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.helpdesk.BaseHelpDeskBaseCustomJsonRequest;
import calnonex.android.helpdesk.BaseHelpDeskDetail;
import calnonex.android.performance.activities.GoalAndCompetencyActivity;
import calnonex.android.performance.activities.ReviewsCycleDetails;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;
import calnonex.android.recyclerViewComponents.AbstractRecyclerActivity;
import calnonex.android.request_claim.Odometer;
import calnonex.android.request_claim.smartScan.SmartScan;
import calnonex.android.resources.BaseResources;
import calnonex.android.social.comment.CommentOnSocial;
import calnonex.android.sos.BASE_SOS_LOCAT_SERVICE;
import calnonex.android.sos.BaseServiceConnector;
import calnonex.android.sos.SOS_SERVICE;
import calnonex.android.sos.Sos_settings;

/**
 * Has no fields, so the forwarders share no state.
 */
public final class ApiCompatHelper {

    /**
     * Context.getColor(int) exists only from API 23, so callers on older devices need their own
     * fallback. A missing resource id makes the platform throw Resources.NotFoundException rather
     * than return a default.
     */
    public static int getColor(MyFirebaseMessagingService service, int id) {
        return service.getColor(id);
    }

    public static int getColor(BASE_SOS_LOCAT_SERVICE service, int id) {
        return service.getColor(id);
    }

    public static int getColor(SOS_SERVICE service, int id) {
        return service.getColor(id);
    }

    /**
     * Returns true only when the permission was refused before and not permanently denied. Login
     * treats a false result after a refusal as permanent and shows its settings shortcut. The
     * activity method exists from API 23, which is why Login calls this only behind an SDK check.
     */
    public static boolean shouldShowRequestPermissionRationale(Login login, String s) {
        return login.shouldShowRequestPermissionRationale(s);
    }

    public static boolean shouldShowRequestPermissionRationale(Splash splash, String s) {
        return splash.shouldShowRequestPermissionRationale(s);
    }

    /**
     * startForegroundService exists from API 26, and the started service must then call
     * startForeground within the platform's time limit or the system stops it with an error. The
     * returned ComponentName names the service that was started, or is null when nothing matches
     * the intent.
     */
    public static ComponentName startForegroundService(MyFirebaseMessagingService service, Intent intent) {
        return service.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(Odometer service, Intent intent) {
        return service.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(BaseServiceConnector service, Intent intent) {
        return service.startForegroundService(intent);
    }

    public static ComponentName startForegroundService(Sos_settings service, Intent intent) {
        return service.startForegroundService(intent);
    }

    /**
     * The flag goes through as the flags argument of the three-argument registerReceiver,
     * available from API 26, such as the exported or not-exported receiver flags. The returned
     * Intent is the current sticky broadcast matching the filter, or null when there is none. The
     * overloads that follow differ only in the receiver type.
     */
    public static Intent registerReceiver(FragmentActivity act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(GestureAct act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(AttendanceWidgetActivity act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(PendingPunchesActivity act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(HouseRentInfo act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(AllSchedulesActivity act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(BaseOkrCustomJsonRequest act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(CandidatePortalActivity act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(BaseHelpDeskBaseCustomJsonRequest act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(BaseHelpDeskDetail act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    /**
     * Two classes named BaseHelpDeskBaseCustomJsonRequest exist, one in helpdesk and one in
     * helpdesk_man. The fully qualified name keeps this overload distinct from the imported one.
     */
    public static Intent registerReceiver(calnonex.android.helpdesk_man.BaseHelpDeskBaseCustomJsonRequest act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(GoalAndCompetencyActivity act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(ReviewsCycleDetails act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(ActBaseCustomJsonRequestProfile act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(AbstractRecyclerActivity act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(Odometer act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(SmartScan act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(BaseResources act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    public static Intent registerReceiver(CommentOnSocial act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    /**
     * SOS_SERVICE is a service, since startForeground is also called on it below. A receiver
     * registered through it stays registered until unregisterReceiver is called on the same
     * context.
     */
    public static Intent registerReceiver(SOS_SERVICE act, BroadcastReceiver receiver, IntentFilter intentFilter, int flag){
        return act.registerReceiver(receiver, intentFilter, flag);
    }

    /**
     * Returns whatever the cache yields for clazz, typed only as Object, so the caller must cast.
     * Any computing and storing of that value belongs to the cache object itself.
     */
    public static Object get(ClassValueCtorCache$cache$1 cache, Class<?> clazz){
        return cache.get(clazz);
    }

    /**
     * View.setElevation exists from API 21. The value is in pixels and changes the shadow depth,
     * not the layout size.
     */
    public static void setElevation(CardView service, float flag) {
        service.setElevation(flag);
    }

    /**
     * finishAfterTransition, from API 21, finishes the activity after running its reverse
     * shared-element or exit transition. It behaves like finish when no transition is set.
     */
    public static void finishAfterTransition(AppFeedBackActivity service) {
        service.finishAfterTransition();
    }

    public static void finishAfterTransition(AppReviewActivity service) {
        service.finishAfterTransition();
    }

    public static void setElevation(TintImageView service, float flag) {
        service.setElevation(flag);
    }

    /**
     * The four-argument startForeground exists from API 29. The last int is the foreground service
     * type mask, which must fit the types declared for the service in the manifest. notificationId
     * must not be zero.
     */
    public static void startForeground(SOS_SERVICE service, int notificationId, Notification notification, int flag) {
        service.startForeground(notificationId, notification, flag);
    }

    /**
     * Same rationale check as the activity overloads above, for the Odometer receiver type.
     */
    public static boolean shouldShowRequestPermissionRationale(Odometer service, String s) {
        return service.shouldShowRequestPermissionRationale(s);
    }
}
