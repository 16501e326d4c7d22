/*
 * Each test serves a clock-in setup JSON with a different reporting_method, opens the
 * time-attendance card and drives it as a user would. It feeds location fixes to the location
 * service and taps the card, its popups and its number pickers. It also hands camera results to
 * the capture screen and sends connectivity and geofence broadcasts. Outcomes are read from the
 * card's views, toasts and started activities, the on-device punch databases and the writes the
 * server recorded. card() must run first in a test, since it sets the shared act field that
 * reloaded() and the started-activity checks read. Frames are paused before every test so that
 * idle and waitUntil can finish.
 */
package calnonex.android.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.Geofence;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.GeofenceBroadcastReceiver;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_attendance_components.AutoPendingPunchesActivity;
import calnonex.android.act_attendance_components.PendingPunchesActivity;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForAutoClockIn;
import calnonex.android.database.DbForLocalClockIn;
import calnonex.android.fragments.AttendanceFragment;
import calnonex.android.fragments.Attendance_Components.AutoClockIn.AutoClockView;
import calnonex.android.fragments.Attendance_Components.ClockInCaptureActivity;
import calnonex.android.fragments.Attendance_Components.LayReportingMethod;
import calnonex.android.fragments.Attendance_Components.Clock.ClockView;
import calnonex.android.settings.AutoStartActivity;
import calnonex.android.sos.LocationWithAddress;
import calnonex.android.sos.SOS_SERVICE;
import server.StandInServer;

/**
 * The attendance card (Card 0) for the reporting methods other than the app clock-in, as the
 * server assigns them in the clock-in setup: single punch, start and end time, total hours, auto
 * clock-in, the selfie clock-in and the offline punch with its pending punches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ReportingMethodsTest extends AppTestBase {

    /**
     * JSON members, not a whole object: they are appended after a comma inside card()'s data
     * object. The tests treat fixes at 12.9717 and 12.9716 as inside this fence and 13.0500 as
     * outside it.
     */
    private static final String OFFICE = "\"usefencing\":true,\"location\":[{\"lat\":12.9716,\"lng\":77.5946,\"address\":\"ACME Bengaluru office\",\"acc\":200}]";

    /**
     * Replaced on every card() call; reloaded() always reads from the latest one.
     */
    private GestureAct act;

    @Before
    public void holdFrames() {
        // The running clocks ask for the next frame in every frame, which never lets the looper go
        // idle; frames are held back.
        ShadowChoreographer.setPaused(true);
    }

    /** The card as the server's clock-in setup with these fields builds it. */
    private View card(String setup) throws Exception {
        // setup must be comma-joined JSON members without braces. For example
        // "\"reporting_method\":\"total_hrs\"" becomes
        // {"status":"success","data":{"reporting_method":"total_hrs"}}. It has to be served before
        // open() so the card's first load gets it.
        serve("GET/timeattendance/employee/clockin-time.json", "{\"status\":\"success\",\"data\":{" + setup + "}}");
        act = open("sidenav_view_time_attendance");
        // The view is read right after, so both the fragment and its view must exist.
        waitUntil(() -> find(act.getSupportFragmentManager(), AttendanceFragment.class) != null
                && find(act.getSupportFragmentManager(), AttendanceFragment.class).getView() != null);
        return find(act.getSupportFragmentManager(), AttendanceFragment.class).getView();
    }

    private static View dialog() {
        // The 100 ms idle lets the dialog that the previous tap opens be created, so it is the
        // latest dialog when read.
        idle(100);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast has been shown; otherwise the toast's view is read as a TextView.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** The text of this view on the card as it stands now, or null while the card is (re)loading. */
    private String reloaded(int id) {
        // The fragment is looked up afresh each time rather than through a kept card view, so the
        // text comes from the rebuilt card after a reload. The id can be missing mid-reload, which
        // gives null.
        TextView view = find(act.getSupportFragmentManager(), AttendanceFragment.class).getView().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    private static View shown(View card, int id) {
        // A view can exist before it is shown; callers need it visible before tapping or reading
        // it.
        waitUntil(() -> card.findViewById(id) != null && card.findViewById(id).isShown());
        return card.findViewById(id);
    }

    @Test
    public void singlePunchPunchesInAndOutAtTheOffice() throws Exception {
        SOS_SERVICE locations = locationService();
        // can_clock_in true is what makes the punch button appear.
        View card = card("\"reporting_method\":\"single_punch\",\"can_clock_in\":true," + OFFICE);
        View punch = shown(card, R.id.clockin);
        assertTrue(card.findViewById(R.id.swview) instanceof ClockView);
        assertFalse("punched in the app", card.findViewById(R.id.case_web_only).isShown());
        assertFalse("no punch yet today", card.findViewById(R.id.lay_clock_in_time).isShown());

        // Served before the tap, so the punch's response already carries clock_in_time. The card
        // then shows lay_clock_in_time with that time.
        serve("POST/timeattendance/employee/clockinout/app.json", "{\"status\":\"success\",\"data\":{\"reporting_method\":\"single_punch\","
                + "\"clock_in_time\":1797311100,\"clock_in_second\":60,\"can_clock_in\":false," + OFFICE + "}}");
        tap(punch);
        View popup = dialog();
        // A fix outside the fence disables the popup's button, shows error_info and names the
        // office's address. A fix inside enables the button again.
        locations.onLocationChanged(fix(13.0500));
        assertFalse("far from the office", popup.findViewById(R.id.clockin).isEnabled());
        assertTrue(popup.findViewById(R.id.error_info).isShown());
        assertTrue(text(popup, R.id.location).contains("ACME Bengaluru office"));
        locations.onLocationChanged(fix(12.9717));
        tap(popup.findViewById(R.id.clockin));
        StandInServer.Recorded in = written("POST", "/timeattendance/employee/clockinout/app");
        // The body carries the last fix given, 12.9717, not the first one.
        assertEquals(12.9717, new JSONObject(in.body).getDouble("lat"), 1e-6);
        waitUntil(() -> card.findViewById(R.id.lay_clock_in_time).isShown());
        // The expected text turns the served epoch seconds into milliseconds, times 1000, and
        // formats them as HH:mm:ss in the JVM's default time zone.
        assertEquals(new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US).format(new java.util.Date(1797311100000L)),
                ((TextView) card.findViewById(R.id.clock_in_time)).getText().toString());

        // The same button punches out.
        assertTrue(punch.isShown());
        // The same punch button is tapped again to punch out.
        tap(punch);
        View out = dialog();
        locations.onLocationChanged(fix(12.9716));
        tap(out.findViewById(R.id.clockin));
        waitUntil(() -> server.writes().size() == 2);
        // Index 1 is the second write, the punch-out; index 0 was the punch-in read above.
        assertEquals("/timeattendance/employee/clockinout/app", server.writes().get(1).path);
    }

    @Test
    public void startAndEndTimeReportsTheDayStepByStep() throws Exception {
        // No can_clock_in is needed for this method; the card offers start_end_view.
        View card = card("\"reporting_method\":\"start_end_time\"");
        View report = shown(card, R.id.start_end_view);
        // Breaks are reported too.
        shown(card, R.id.break_duration_layout);

        tap(report);
        View popup = dialog();
        ((NumberPicker) popup.findViewById(R.id.hrs)).setValue(9);
        ((NumberPicker) popup.findViewById(R.id.min)).setValue(15);
        tap(popup.findViewById(R.id.ok));
        // Pickers at 9 and 15 are sent zero-padded as "09:15" in the first step, type 1, and then
        // shown as start_time.
        JSONObject start = new JSONObject(written("POST", "/timeattendance/employee/report-attendance").body);
        assertEquals(1, start.getInt("type"));
        assertEquals("09:15", start.getString("in_time"));
        waitUntil(() -> text(card, R.id.start_time).equals("09:15"));

        // The next step is the break.
        tap(report);
        popup = dialog();
        ((NumberPicker) popup.findViewById(R.id.hrs)).setValue(0);
        ((NumberPicker) popup.findViewById(R.id.min)).setValue(45);
        tap(popup.findViewById(R.id.ok));
        waitUntil(() -> server.writes().size() == 2);
        // The second step posts type 2 with break_duration "00:45" from pickers at 0 and 45.
        JSONObject pause = new JSONObject(server.writes().get(1).body);
        assertEquals(2, pause.getInt("type"));
        assertEquals("00:45", pause.getString("break_duration"));
        waitUntil(() -> text(card, R.id.break_time).equals("00:45"));
    }

    @Test
    public void aReportedDayTakesNoFurtherReport() throws Exception {
        // Today's record already has in and out times and breaks_allowed false, so there is no
        // step left to report.
        serve("GET/timeattendance/employee/clockin-time/self.json", "{\"status\":\"success\",\"data\":{\"breaks_allowed\":false,\"in_time\":\"09:00\",\"out_time\":\"18:00\"}}");
        View card = card("\"reporting_method\":\"start_end_time\"");
        View report = shown(card, R.id.start_end_view);
        waitUntil(() -> text(card, R.id.end_time).equals("18:00"));
        // Dialogs are compared by identity; if the tap had opened a popup, the latest dialog would
        // be a different object.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(report);
        assertEquals(act.getString(R.string.attendance_already_provided), toast());
        assertTrue("no popup", ShadowDialog.getLatestDialog() == before);
    }

    @Test
    public void totalHoursAreReportedOnce() throws Exception {
        View card = card("\"reporting_method\":\"total_hrs\"");
        View send = shown(card, R.id.send);
        // The time can be picked once today's record has loaded without a total.
        waitUntil(() -> card.findViewById(R.id.select_hrs).hasOnClickListeners());
        tap(send);
        // Sending before a time is picked only shows please_select_time; nothing reaches the
        // server.
        assertEquals(act.getString(R.string.please_select_time), toast());
        assertTrue(server.writes().isEmpty());

        tap(card.findViewById(R.id.select_hrs));
        View popup = dialog();
        ((NumberPicker) popup.findViewById(R.id.hrs)).setValue(7);
        ((NumberPicker) popup.findViewById(R.id.min)).setValue(45);
        tap(popup.findViewById(R.id.ok));
        // The card shows the pick as "07:45 Hrs", but the body sends it as "07.45" under type 4.
        assertEquals("07:45 Hrs", text(card, R.id.select_hrs));
        tap(send);
        JSONObject body = new JSONObject(written("POST", "/timeattendance/employee/report-attendance").body);
        assertEquals(4, body.getInt("type"));
        assertEquals("07.45", body.getString("total_hours"));
        // After a successful report the send button is disabled, so the hours can be sent only
        // once.
        waitUntil(() -> !send.isEnabled());
        assertEquals("Attendance reported successfully", toast());
    }

    @Test
    public void autoClockInShowsItsStateNotesAndPendingPunches() throws Exception {
        // Seconds, used for the shift fields; the check-in timestamp below is in milliseconds.
        long now = System.currentTimeMillis() / 1000;
        LocationWithAddress checkIn = new LocationWithAddress();
        checkIn.setLocation(fix(12.9716), "ACME Bengaluru office");
        checkIn.setIscheckIn(true);
        // The check-in is stored one hour before now, under shift 7 with the shift's date and end
        // at now and now + 3600 seconds. These are the same values served in the setup below, so
        // the card matches it to today's shift.
        checkIn.setTimestamp(System.currentTimeMillis() - 3600 * 1000);
        checkIn.setShift_id("7");
        checkIn.setShift_date(now);
        checkIn.setShift_end_time(now + 3600);
        DbForAutoClockIn.getInstance(app).insertFastCheck(app, checkIn);
        // Called for its effect before the card opens; the returned service is not needed in this
        // test.
        locationService();

        View card = card("\"reporting_method\":\"auto_clock_in\",\"shift_id\":\"7\",\"shift_date\":" + now + ",\"shift_end_timestamp\":" + (now + 3600)
                + ",\"can_clock_in\":true," + OFFICE);
        View pending = shown(card, R.id.pending);
        AutoClockView clock = (AutoClockView) card.findViewById(R.id.swview);
        // The check-in stored on the device for today's shift: clocked in.
        assertEquals(act.getString(R.string.att2_auto_clocked_in), text(clock, R.id.auto_status));
        // Only fine location is granted: the note asks for it all the time.
        assertTrue(card.findViewById(R.id.lay_nobackground_permission).isShown());
        tap(card.findViewById(R.id.lay_nobackground_permission));
        // Tapping the note opens the app's details settings, where location can be set to allowed
        // all the time.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());

        tap(card.findViewById(R.id.location_info));
        // location_info opens a dialog that has a location view.
        assertNotNull(dialog().findViewById(R.id.location));

        tap(pending);
        AutoPendingPunchesActivity list = started(act, AutoPendingPunchesActivity.class);
        RecyclerView rows = list.findViewById(R.id.listview);
        waitUntil(() -> rows.getChildCount() == 1);
        // The one pending entry is the stored check-in: its time text starts with the check-in
        // label and its place is the stored address.
        assertTrue(text(rows.getChildAt(0), R.id.time).startsWith(list.getString(R.string.att2_check_in)));
        assertEquals("ACME Bengaluru office", text(rows.getChildAt(0), R.id.place));
    }

    @Test
    public void autoClockInWithLocationAllTheTimeOffersAutostart() throws Exception {
        // With background location granted the permission note stays hidden and enable_auto_start
        // is offered instead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        long now = System.currentTimeMillis() / 1000;
        View card = card("\"reporting_method\":\"auto_clock_in\",\"shift_id\":\"7\",\"shift_date\":" + now + ",\"shift_end_timestamp\":" + (now + 3600)
                + ",\"can_clock_in\":true," + OFFICE);
        View autostart = shown(card, R.id.enable_auto_start);
        assertFalse(card.findViewById(R.id.lay_nobackground_permission).isShown());
        // Nothing is stored for this shift here, so the status is not clocked in.
        assertEquals(act.getString(R.string.att2_auto_not_clocked_in), text(card, R.id.auto_status));
        idle(600);
        tap(autostart);
        assertEquals(AutoStartActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // The user reaches the office: its geofence reports the enter, and the card shows the clock-in.
        app.sendBroadcast(new Intent(app, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putStringArrayListExtra("com.google.android.location.intent.extra.geofence_list", new ArrayList<>(Arrays.asList("0")))
                .putExtra("com.google.android.location.intent.extra.triggering_location", fix(12.9716)));
        // reloaded is used because the geofence enter rebuilds the card, and the view found
        // earlier may no longer be the one on screen.
        waitUntil(() -> act.getString(R.string.att2_auto_clocked_in).equals(reloaded(R.id.auto_status)));
    }

    @Test
    public void offlinePunchesWaitAndAreSentWhenTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as disconnected before the card loads, so punches are
        // stored on the device rather than sent.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        SOS_SERVICE locations = locationService();
        View card = card("\"reporting_method\":\"offline\"," + OFFICE);
        tap(shown(card, R.id.clockin));
        View popup = dialog();
        locations.onLocationChanged(fix(12.9717));
        tap(popup.findViewById(R.id.clockin));
        // Each stored punch raises the count in the pending label: "(1)" after the first, "(2)"
        // after the second.
        waitUntil(() -> text(card, R.id.pending).endsWith("(1)"));
        tap(card.findViewById(R.id.clockin));
        popup = dialog();
        locations.onLocationChanged(fix(12.9718));
        tap(popup.findViewById(R.id.clockin));
        waitUntil(() -> text(card, R.id.pending).endsWith("(2)"));

        tap(card.findViewById(R.id.pending));
        Activity screen = started(act, PendingPunchesActivity.class);
        RecyclerView rows = screen.findViewById(R.id.listview);
        waitUntil(() -> rows.getChildCount() == 2);
        // Rows keep punch order, and each place text starts with the latitude of its fix.
        assertTrue(text(rows.getChildAt(0), R.id.place).startsWith("12.9717"));
        assertTrue(text(rows.getChildAt(1), R.id.place).startsWith("12.9718"));

        // The network comes back: the punches go without a tap, one after the other, each once.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network is set to connected first and then the connectivity broadcast is sent; the
        // broadcast alone starts the upload.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // no_data becomes visible once the list on the open pending screen is empty.
        waitUntil(() -> screen.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        idle(3000);
        // The on-device punch store is empty after the upload.
        assertEquals(0, new DbForLocalClockIn(app).getDataCount());
        // Nothing is left for the Sync.
        tap(screen.findViewById(R.id.sync));
        idle(1000);
        // Still two writes after the Sync tap, one per punch; none was sent twice.
        assertEquals(2, server.writes().size());
        // The first write is the first punch, carrying its own latitude and its attendance_time.
        JSONObject first = new JSONObject(server.writes().get(0).body);
        assertEquals(12.9717, first.getDouble("lat"), 1e-6);
        assertTrue(first.has("attendance_time"));
        assertEquals(12.9718, new JSONObject(server.writes().get(1).body).getDouble("lat"), 1e-6);
        // The card reloads: no punch waits any more.
        waitUntil(() -> String.valueOf(reloaded(R.id.pending)).endsWith("(0)"));
    }

    @Test
    public void selfieClockInSendsThePhotoWithThePlace() throws Exception {
        SOS_SERVICE locations = locationService();
        // facedetection_required false; the capture screen's clock-in then depends only on a photo
        // having been taken, as the next steps check.
        View card = card("\"reporting_method\":\"selfie\",\"can_clock_in\":true,\"facedetection_required\":false," + OFFICE);
        tap(shown(card, R.id.clockin));
        assertFalse("clocked in the app", card.findViewById(R.id.case_web_only).isShown());
        View popup = dialog();
        locations.onLocationChanged(fix(12.9717));
        tap(popup.findViewById(R.id.clockin));

        // After the location popup, clocking in opens the capture screen instead of sending
        // straight away.
        ClockInCaptureActivity capture = started(act, ClockInCaptureActivity.class);
        assertFalse("no photo yet", capture.findViewById(R.id.clockin).isEnabled());
        cameraApp();
        tap(capture.findViewById(R.id.capture_btn));
        // A cancelled camera result shows a toast and leaves the capture screen's clock-in
        // disabled.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("Photo capture was cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.findViewById(R.id.clockin).isEnabled());

        takePhoto(capture);
        waitUntil(() -> capture.findViewById(R.id.clockin).isEnabled());
        tap(capture.findViewById(R.id.clockin));
        // The selfie punch is sent as a multipart body, so lat is read as a text part, not from
        // JSON.
        StandInServer.Recorded write = written("POST", "/timeattendance/employee/clockinout/app");
        assertEquals("12.9717", part(write, "lat"));
        // The photo travels as a part named selfie in the same write.
        assertTrue(write.parts.stream().anyMatch(p -> p.name.equals("selfie")));
    }

    @Test
    public void selfieClockInCanBeSentAgainAfterAnError() throws Exception {
        SOS_SERVICE locations = locationService();
        View card = card("\"reporting_method\":\"selfie\",\"can_clock_in\":true,\"facedetection_required\":false," + OFFICE);
        tap(shown(card, R.id.clockin));
        View popup = dialog();
        locations.onLocationChanged(fix(12.9717));
        tap(popup.findViewById(R.id.clockin));
        ClockInCaptureActivity capture = started(act, ClockInCaptureActivity.class);
        takePhoto(capture);
        waitUntil(() -> capture.findViewById(R.id.clockin).isEnabled());

        // Served after the photo is taken, so only the send gets the error response.
        serve("POST/timeattendance/employee/clockinout/app.json", "{\"status\":\"error\",\"message\":\"Your shift has not started\"}");
        tap(capture.findViewById(R.id.clockin));
        waitUntil(() -> "Your shift has not started".equals(ShadowToast.getTextOfLatestToast()));
        // The toast shows the server's message, and the button is enabled again so the same photo
        // can be sent again.
        assertTrue("Clock In is offered again", capture.findViewById(R.id.clockin).isEnabled());
    }

    /** The offline punch of an earlier session is no longer assigned: a later failed load offers a retry, not the offline punch. */
    @Test
    public void aFailedLoadDoesNotBringBackAnOfflinePunchNoLongerAssigned() throws Exception {
        // Writes an empty JSON array under LocalPunchInLoc before the first card, which uses the
        // selfie method, loads.
        Preferences.writeString(app, Constants.LocalPunchInLoc, "[]");
        shown(card("\"reporting_method\":\"selfie\",\"can_clock_in\":true," + OFFICE), R.id.clockin);

        // A null body for the setup request makes the next load fail.
        serve("GET/timeattendance/employee/clockin-time.json", null);
        // A fresh GestureAct is started for the second session; the first card is not reused.
        GestureAct again = launch();
        waitUntil(() -> find(again.getSupportFragmentManager(), AttendanceFragment.class) != null
                && find(again.getSupportFragmentManager(), AttendanceFragment.class).getView() != null);
        LayReportingMethod method = find(find(again.getSupportFragmentManager(), AttendanceFragment.class).getView(), LayReportingMethod.class);
        // The test waits for whichever view comes first, the retry or the pending view, and then
        // requires that it is not pending.
        waitUntil(() -> method.findViewById(R.id.loading_handler_retry) != null || method.findViewById(R.id.pending) != null);
        assertNull(method.findViewById(R.id.pending));
    }

    /** A camera app on the device, and the permission to use the camera. */
    private void cameraApp() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE so that the capture screen's camera
        // intent resolves to it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The camera app stores a photo where the capture screen asks. */
    private void takePhoto(ClockInCaptureActivity capture) throws Exception {
        cameraApp();
        tap(capture.findViewById(R.id.capture_btn));
        ShadowActivity.IntentForResult asked = shadowOf(capture).getNextStartedActivityForResult();
        // The capture screen passes an output Uri in EXTRA_OUTPUT, and the photo is written there.
        // The result below carries null data, so that Uri is the only place the photo can come
        // from.
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 120 by 160 bitmap compressed as JPEG at quality 90 is enough for the screen to have a
        // photo.
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(capture).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // The idle gives the capture screen time to process the result before callers wait on its
        // clock-in button.
        idle(100);
    }
}
