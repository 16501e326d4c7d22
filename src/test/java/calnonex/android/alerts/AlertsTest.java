/*
 * Drives the alerts screen end to end under Robolectric, reading both what the views show and the
 * requests that StandInServer recorded. A test opens the app through the base's logIn or open,
 * taps the bell, picks a tab and then works the rows. The helpers follow one pattern: wait for a
 * fragment or view to exist, then read the children of a RecyclerView, so each check follows the
 * asynchronous load instead of racing it. The tall screen qualifier gives the lists room to lay
 * out their rows, and row depends on that because it scans only laid-out children. The last test
 * calls DateDifferenceConverter directly, with no screen at all.
 */
package calnonex.android.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.dashboard.DashBoardAdapter;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.signature.utils.AcknowledgeObj;
import calnonex.android.travel_amp_expenses.fragments.TravelDeatils_ShowDetails;
import calnonex.android.webView.AcknowledgeViewer;
import server.StandInServer;

/**
 * The dashboard's bell and the alerts it opens: the unread count, the notifications (read on
 * opening, links to the screen they name) and the pending actions a manager approves, rejects,
 * acknowledges or opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class AlertsTest extends AppTestBase {

    /** The bell of the main screen, tapped; the alerts screen it opens. */
    private static Activity_Alerts bell(GestureAct act) {
        // Tapping the bell's menu view starts the alerts screen, and started hands back the
        // activity launched from act, cast to the expected class.
        tap(act.findViewById(R.id.menu_notification));
        return started(act, Activity_Alerts.class);
    }

    /**
     * Looks up the tab's fragment by class in the fragment manager of the alerts screen. It waits
     * while find still returns null, then asks rows for count rows of that fragment's list.
     */
    private static RecyclerView list(Activity_Alerts alerts, Class<? extends androidx.fragment.app.Fragment> tab, int count) {
        waitUntil(() -> find(alerts.getSupportFragmentManager(), tab) != null);
        return rows(find(alerts.getSupportFragmentManager(), tab), count);
    }

    /** The row showing this text in its view id, once the list holds it. */
    private static View row(RecyclerView list, int id, String text) {
        // Only children the RecyclerView has laid out are scanned, so a row outside the layout is
        // never found. Matching uses contains, so the first laid-out row holding the text wins;
        // for example, "has claimed" matches a longer sentence.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /**
     * Gives the text of the latest toast, or null when no toast has been shown. Tests compare it
     * with a string resource or with the server's message.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** A finger put down and lifted on this text of a message, as on a link. */
    private static void touch(TextView message, String text) {
        Layout layout = message.getLayout();
        // Aiming one character past the start of the text puts the point inside the link, not on
        // its left edge. If the text is absent, indexOf gives -1 and the offset falls to 0, the
        // first character.
        int offset = message.getText().toString().indexOf(text) + 1;
        int line = layout.getLineForOffset(offset);
        float x = message.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset);
        // x is that character's horizontal position plus the left padding. y is the middle of its
        // line, halfway between line top and bottom, plus the top padding, which places the point
        // on the glyph in view coordinates.
        float y = message.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, are sent straight to the TextView,
        // whose link handling acts on the up.
        message.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        message.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // idle(50) follows so the work the link starts has run before the caller looks for a
        // started activity.
        idle(50);
    }

    @Test
    public void bellCountsUnreadAndItsNotificationsAreReadAndOpenTheirScreen() throws Exception {
        GestureAct act = logIn();
        TextView badge = act.findViewById(R.id.badge);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The wait covers the badge staying hidden until the count has loaded; the count itself is
        // shown as plain text.
        assertEquals("3", badge.getText().toString());

        Activity_Alerts alerts = bell(act);
        // opening the alerts clears the badge and marks them read on the server
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // written is asked for the PATCH to the do-read path, and reading its method confirms that
        // such a recorded write exists.
        assertEquals("PATCH", written("PATCH", "/communication/settings/do-read").method);

        RecyclerView list = list(alerts, Fragment_Notifications.class, 3);
        View unread = row(list, R.id.message, "Ravi Kumar applied for leave");
        View read = row(list, R.id.message, "A laptop has been assigned");
        // Unread rows are painted blue_50 and read rows white. Comparing the resolved background
        // colors as ints tells the two states apart.
        assertEquals(alerts.getResources().getColor(R.color.blue_50), ((ColorDrawable) unread.getBackground()).getColor());
        assertEquals(alerts.getResources().getColor(android.R.color.white), ((ColorDrawable) read.getBackground()).getColor());

        // a link into the app opens it
        touch(unread.findViewById(R.id.message), "Review");
        Intent link = shadowOf(alerts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link keeps its full https address, query included, as the data of a plain VIEW
        // intent.
        assertEquals("https://acme.portal.example/alert?action=1", link.getDataString());

        // the assets link closes the alerts and turns the main screen to the assets card
        touch(read.findViewById(R.id.message), "View assets");
        assertTrue(alerts.isFinishing());
        ViewPager cards = act.findViewById(R.id.verticalviewpager);
        // The adapter maps the pager's current position to a card id, and the wait holds until
        // that id becomes EMP_PROVISION after the alerts finish.
        waitUntil(() -> ((DashBoardAdapter) cards.getAdapter()).getConstID(cards.getCurrentItem()) == Constants.FragmentsConstIds.EMP_PROVISION);
    }

    @Test
    public void managerApprovesAndRejectsWithTheReasonAsked() throws Exception {
        Activity_Alerts alerts = bell(open("sidenav_view_calender"));
        TabLayout tabs = alerts.findViewById(R.id.tabLayout);
        // Tab index 1 holds the actions list; index 0 holds the notifications.
        tabs.getTabAt(1).select();
        RecyclerView list = list(alerts, Fragment_Actions.class, 4);
        // newest first; a decided request shows its outcome, no buttons
        assertTrue(text(list.getChildAt(0), R.id.name).startsWith("Ravi Kumar has applied for casual leave"));
        View claim = row(list, R.id.name, "has claimed");
        // approve_reject_lay holds the approve and reject buttons. A decided row hides it and
        // shows its approved or rejected mark instead.
        assertEquals(View.GONE, claim.findViewById(R.id.approve_reject_lay).getVisibility());
        assertEquals(View.VISIBLE, claim.findViewById(R.id.approved).getVisibility());

        // a rejection needs its reason: without one the dialog stays and says so
        View regularisation = row(list, R.id.name, "Meena Iyer");
        tap(regularisation.findViewById(R.id.but_alert_reject));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(alerts.getString(R.string.comment_box_cannot_be_empty), toast());
        assertTrue(dialog.isShowing());
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText("Punches show 11:00 in");
        // The second press is the one that sends, with the reason now typed into the dialog's
        // EditText, which find locates anywhere in the decor view.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject rejected = new JSONObject(written("PUT", "/employee/action/act-reg-2").body);
        // A rejection goes as status 11 with the typed reason as its comment; the approval below
        // goes as status 10.
        assertEquals(11, rejected.getInt("status"));
        assertEquals("Punches show 11:00 in", rejected.getString("comment"));
        // The row switches to its rejected mark only after the answer arrives, hence the wait
        // before checking the hidden buttons.
        waitUntil(() -> regularisation.findViewById(R.id.rejected).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, regularisation.findViewById(R.id.approve_reject_lay).getVisibility());

        // an approval goes without a comment
        View leave = row(list, R.id.name, "casual leave");
        tap(leave.findViewById(R.id.but_alert_approve));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject approved = new JSONObject(written("PUT", "/employee/action/act-leave-1").body);
        assertEquals(10, approved.getInt("status"));
        // The approval's body still carries a comment key, holding an empty string.
        assertEquals("", approved.getString("comment"));
        waitUntil(() -> leave.findViewById(R.id.approved).getVisibility() == View.VISIBLE);
    }

    @Test
    public void letterIsAcknowledgedInItsViewer() throws Exception {
        Activity_Alerts alerts = bell(open("sidenav_view_calender"));
        ((TabLayout) alerts.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView list = list(alerts, Fragment_Actions.class, 4);
        View letter = row(list, R.id.name, "Code of conduct");
        // A letter to acknowledge reuses the approve button, relabelled with the acknowledge
        // string, and hides the reject button.
        assertEquals(alerts.getString(R.string.acknowledge), text(letter, R.id.but_alert_approve_text));
        assertEquals(View.GONE, letter.findViewById(R.id.but_alert_reject).getVisibility());

        tap(letter.findViewById(R.id.but_alert_approve));
        AcknowledgeViewer viewer = started(alerts, AcknowledgeViewer.class);
        // The viewer receives the letter as a serialized AcknowledgeObj under EXTRA_PARAM. Both
        // its title and the action bar title built from it are checked.
        AcknowledgeObj letterShown = (AcknowledgeObj) viewer.getIntent().getSerializableExtra(Constants.EXTRA_PARAM);
        assertEquals("Code of conduct", letterShown.getTitle());
        assertEquals("Policy -> Code of conduct Template", viewer.getSupportActionBar().getTitle().toString());
        WebView page = viewer.findViewById(R.id.webview);
        // The loaded URL carries the letter's download path URL-encoded, with slashes as %2F: the
        // template id tpl-7, then the employee id 101.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("emp-download-letter%2Ftpl-7%2F101%2F"));

        tap(viewer.findViewById(R.id.acknowledge));
        // Acknowledging is a PUT keyed by employee id, then template id. The viewer closes itself
        // afterwards, so the test waits for isFinishing.
        StandInServer.Recorded acknowledged = written("PUT", "/employee/acknowledge-letters/101/tpl-7");
        assertEquals("PUT", acknowledged.method);
        waitUntil(viewer::isFinishing);
    }

    @Test
    public void letterThatNeverRendersIsReloadedOnceAndTheSpinnerGoes() throws Exception {
        logIn();
        // A letter built straight from JSON, holding only a template id and an employee id, is
        // enough to start the viewer without going through the alerts.
        AcknowledgeObj letter = new AcknowledgeObj(new JSONObject().put("template_id", "tpl-7").put("emp_id", "101"));
        AcknowledgeViewer viewer = (AcknowledgeViewer) start(new Intent(app, AcknowledgeViewer.class).putExtra(Constants.EXTRA_PARAM, letter));
        WebView page = viewer.findViewById(R.id.webview);
        // the viewer cannot fetch the letter: every load, reloads too, finishes without a title
        page.loadUrl("");
        // Three finish callbacks without a page stand for the first load and two more. A reload
        // count of exactly 1 shows the viewer retries once, and the loading layout is gone
        // afterwards.
        for (int i = 0; i < 3; i++) {
            shadowOf(page).getWebViewClient().onPageFinished(page, "");
        }
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals(View.GONE, viewer.findViewById(R.id.lay_loading).getVisibility());
    }

    @Test
    public void travelRequestIsDecidedOnItsDetails() throws Exception {
        Activity_Alerts alerts = bell(open("sidenav_view_calender"));
        ((TabLayout) alerts.findViewById(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView list = list(alerts, Fragment_Actions.class, 5);
        View travel = row(list, R.id.name, "travel to Pune");
        // view_form on a travel row opens the request's details for a result, instead of deciding
        // the request inside the list.
        tap(travel.findViewById(R.id.view_form));
        ShadowActivity.IntentForResult details = shadowOf(alerts).getNextStartedActivityForResult();
        assertEquals(TravelDeatils_ShowDetails.class.getName(), details.intent.getComponent().getClassName());
        assertEquals("tr-88", details.intent.getStringExtra(Constants.EXTRA_PARAM));
        assertEquals("act-travel-5", details.intent.getStringExtra("item_id"));
        // The details screen receives the request id tr-88, the action id, status 1 and the
        // from_actions flag.
        assertEquals(1, details.intent.getIntExtra("status", 0));
        assertTrue(details.intent.getBooleanExtra("from_actions", false));

        // rejected there, the row shows it
        shadowOf(alerts).receiveResult(details.intent, Activity.RESULT_OK, new Intent().putExtra(Constants.EXTRA_PARAM, false));
        assertEquals(View.VISIBLE, travel.findViewById(R.id.rejected).getVisibility());
        assertEquals(View.GONE, travel.findViewById(R.id.approve_reject_lay).getVisibility());
    }

    @Test
    public void anAttemptAtNoonIsNotOutdatedBeforeOneMadeASecondEarlier() {
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        day.add(Calendar.DAY_OF_MONTH, -11);
        // %tF formats the calendar as year-month-day in GMT, eleven days back. Both stamps
        // therefore share a date and differ by one second across noon.
        String date = String.format(Locale.US, "%tF", day);
        // twelve o'clock, and the time now if past it, are read as morning when the hour is taken without am/pm
        boolean beforeNoon = DateDifferenceConverter.isOutdated(date + "T11:59:59+0000");
        assertFalse(DateDifferenceConverter.isOutdated(date + "T12:00:00+0000") && !beforeNoon);
    }
}
