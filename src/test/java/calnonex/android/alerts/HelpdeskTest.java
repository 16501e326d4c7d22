/*
 * Exercises the employee and manager helpdesk screens by opening them from the navigation drawer
 * and driving their forms and dialogs. Each test checks the multipart or JSON writes that
 * StandInServer recorded, together with what the screens show after the answer. Tickets are opened
 * from the list by their number. File fields are answered through pickFile, and some tests first
 * replace one served response with serve to reach an error case or an empty one. Order inside a
 * test matters: each picker answer must follow the tap that started the picker, and the manager
 * changes a status only after the ticket has loaded again.
 */
package calnonex.android.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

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
import calnonex.android.customComponents.Constants;
import calnonex.android.helpdesk.HelpDesk;
import calnonex.android.helpdesk.raise_new.RaiseTicket;
import calnonex.android.helpdesk_man.HelpDeskManager;
import calnonex.android.helpdesk_man.HelpDesk_Detail;
import calnonex.android.webView.DocumentsViewer;
import server.StandInServer;

/**
 * The helpdesk as the drawer opens it: an employee raises a ticket, follows its conversation,
 * replies with a file, opens an attachment and rates a closed ticket; the helpdesk manager lists
 * all tickets, notes internally and closes one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class HelpdeskTest extends AppTestBase {

    /**
     * The drawer item's action is performed on the menu directly, not by a tap. idle(300) leaves
     * time for it to run before started returns the screen it launched.
     */
    private static <A extends Activity> A fromDrawer(GestureAct act, int item, Class<A> screen) {
        ((NavigationView) act.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle(300);
        return started(act, screen);
    }

    /**
     * Gives the latest toast's text, or null if no toast has been shown.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** The list's row showing this ticket number; a tap on it opens the ticket. */
    private static HelpDesk_Detail ticket(Activity tickets, String number) {
        RecyclerView list = tickets.findViewById(R.id.listview);
        // The wait asks for two children and a ticket_id view in the first one, so the scan below
        // runs over bound ticket rows. Matching is exact and includes the leading #.
        waitUntil(() -> list.getChildCount() >= 2 && list.getChildAt(0).findViewById(R.id.ticket_id) != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.ticket_id).equals(number)) {
                tap(list.getChildAt(i));
                HelpDesk_Detail detail = started(tickets, HelpDesk_Detail.class);
                // The detail counts as open only once its header is visible.
                waitUntil(() -> detail.findViewById(R.id.header).getVisibility() == View.VISIBLE);
                return detail;
            }
        }
        // Reached only when no laid-out row shows that number.
        throw new AssertionError("no ticket " + number);
    }

    /** A file the document picker hands back, after the attachment field started it. */
    private void pickFile(Activity screen, String name, String content) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        // The screen must just have started the picker. The next intent started for a result is
        // taken, which consumes it, and it must be a GET_CONTENT.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Each call writes into a new folder, so two picks with the same file name cannot collide.
        File file = new File(folder.newFolder(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static StandInServer.Part file(StandInServer.Recorded write) {
        // The file is the first multipart part that has a filename, since plain fields have none.
        // The method gives null when the write holds no file.
        for (StandInServer.Part p : write.parts) {
            if (p.filename != null) {
                return p;
            }
        }
        return null;
    }

    private RaiseTicket raiseTicket(HelpDesk desk) {
        tap(desk.findViewById(R.id.create_new_ticket));
        RaiseTicket raise = started(desk, RaiseTicket.class);
        Spinner subCategories = raise.findViewById(R.id.spinner_sub_cat_types);
        // the first category, IT, has sub-categories; its first one presets the high priority
        waitUntil(() -> subCategories.getAdapter() != null && subCategories.getAdapter().getCount() == 2);
        Spinner priority = raise.findViewById(R.id.spinner_priority);
        waitUntil(() -> priority.getSelectedItemPosition() == 2);
        assertEquals("High", priority.getSelectedItem().toString());
        return raise;
    }

    @Test
    public void employeeRaisesATicketWithPeopleToNotifyAndAFile() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HelpDesk desk = fromDrawer(logIn(), R.id.helpdesk, HelpDesk.class);
        RaiseTicket raise = raiseTicket(desk);
        assertEquals("IT", ((Spinner) raise.findViewById(R.id.spinner_cat_types)).getSelectedItem().toString());
        assertEquals("Hardware", ((Spinner) raise.findViewById(R.id.spinner_sub_cat_types)).getSelectedItem().toString());
        ((EditText) raise.findViewById(R.id.subject)).setText("Monitor flickers");
        ((EditText) raise.findViewById(R.id.issue)).setText("The second monitor flickers since Monday.");

        ChipsView notify = raise.findViewById(R.id.notify_chip_view);
        tap(notify.getMaskView());
        Intent picker = shadowOf(raise).getNextStartedActivityForResult().intent;
        // The people picker answers with an ArrayList of Contact under REQ_NOTIFY_LIST, here one
        // person whose id is 102.
        shadowOf(raise).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Constants.REQ_NOTIFY_LIST,
                new ArrayList<>(Collections.singletonList(new Contact("Ravi Kumar", "102", "", "Engineering Manager")))));

        // the file field offers the camera and documents; documents
        tap(((ViewGroup) raise.findViewById(R.id.choose_file)).getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item position 1 in the chooser list is documents, and choosing it starts the picker that
        // pickFile answers.
        pickFile(raise, "screen.txt", "flicker log");

        shadowOf(raise).clickMenuItem(R.id.send);
        StandInServer.Recorded ticket = written("POST", "/helpdesk/frontend/ticket");
        // The ticket goes as multipart fields. Category and sub-category are sent as ids, not
        // names, and the High preset goes as priority "3".
        assertEquals("cat-it", part(ticket, "category"));
        assertEquals("sub-hw", part(ticket, "subcategory"));
        assertEquals("3", part(ticket, "priority"));
        assertEquals("Monitor flickers", part(ticket, "subject"));
        assertEquals("The second monitor flickers since Monday.", part(ticket, "issue"));
        // Each notified person becomes an indexed field, also_notify_employee[n], holding that
        // contact's id.
        assertEquals("102", part(ticket, "also_notify_employee[0]"));
        assertEquals("flicker log", file(ticket).text());
        // The form closes only after the send, so the test waits for isFinishing.
        waitUntil(raise::isFinishing);
    }

    @Test
    public void ticketWithoutADescriptionShowsTheServersMessage() throws Exception {
        // The served error carries its field messages as a JSON string inside message. The toast
        // that the test waits for is the text given for issue.
        serve("POST/helpdesk/frontend/ticket.json",
                "{\"status\":\"error\",\"message\":\"{\\\"issue\\\":[\\\"The issue field is required.\\\"]}\",\"data\":null}");
        HelpDesk desk = fromDrawer(open("sidenav_view_calender", "sidenav_view_helpdesk"), R.id.helpdesk, HelpDesk.class);
        RaiseTicket raise = raiseTicket(desk);
        ((EditText) raise.findViewById(R.id.subject)).setText("Monitor flickers");
        shadowOf(raise).clickMenuItem(R.id.send);
        // The form still sends an empty issue field, so the refusal comes from the served answer.
        assertEquals("", part(written("POST", "/helpdesk/frontend/ticket"), "issue"));
        waitUntil(() -> "The issue field is required.".equals(toast()));
        // After an error the form stays open for correction.
        assertFalse(raise.isFinishing());
    }

    @Test
    public void ticketIsRaisedInACategoryWithNoSubCategories() throws Exception {
        // The served IT category has an empty sub_category array.
        serve("GET/helpdesk/category/cat-it.json",
                "{\"status\":\"success\",\"message\":\"\",\"data\":{\"_id\":\"cat-it\",\"ticket_name\":\"IT\",\"sub_category\":[]}}");
        HelpDesk desk = fromDrawer(open("sidenav_view_calender", "sidenav_view_helpdesk"), R.id.helpdesk, HelpDesk.class);
        tap(desk.findViewById(R.id.create_new_ticket));
        RaiseTicket raise = started(desk, RaiseTicket.class);
        Spinner subCategories = raise.findViewById(R.id.spinner_sub_cat_types);
        // Only a set adapter is awaited, because there are no sub-categories to count.
        waitUntil(() -> subCategories.getAdapter() != null);
        ((EditText) raise.findViewById(R.id.subject)).setText("Monitor flickers");
        ((EditText) raise.findViewById(R.id.issue)).setText("The second monitor flickers since Monday.");
        shadowOf(raise).clickMenuItem(R.id.send);
        StandInServer.Recorded ticket = written("POST", "/helpdesk/frontend/ticket");
        assertEquals("cat-it", part(ticket, "category"));
        // With no sub-category to choose, the subcategory field is left out entirely rather than
        // sent empty.
        assertNull(part(ticket, "subcategory"));
    }

    @Test
    public void employeeFollowsATicketRepliesWithAFileAndOpensAnAttachment() throws Exception {
        HelpDesk desk = fromDrawer(open("sidenav_view_calender", "sidenav_view_helpdesk"), R.id.helpdesk, HelpDesk.class);
        // Ticket #1042 is the open ticket with replies and an attachment.
        HelpDesk_Detail detail = ticket(desk, "#1042");
        assertEquals("Payslip for April missing", text(detail.getWindow().getDecorView(), R.id.subject));
        assertEquals(detail.getString(R.string.open_), text(detail.getWindow().getDecorView(), R.id.status));
        RecyclerView conversation = detail.findViewById(R.id.listview);
        // Child 1 is the second reply; the wait holds until it is bound and has a comment view.
        waitUntil(() -> conversation.getChildCount() >= 2 && conversation.getChildAt(1).findViewById(R.id.comment) != null);
        assertEquals("Checking with payroll; it will be uploaded today.", text(conversation.getChildAt(1), R.id.comment));
        // the people notified of it, by name
        assertTrue(texts(detail.findViewById(R.id.ticket_info)).containsAll(Arrays.asList("Ravi Kumar", "Meena Iyer")));

        // the second reply's attachment opens in the document viewer
        ViewGroup files = conversation.getChildAt(1).findViewById(R.id.attachment_lay);
        // Taps the first attachment view in that reply's attachment_lay.
        tap(files.getChildAt(0));
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(DocumentsViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives a download URL that ends in ticket, reply and file ids with the
        // access token as a query parameter. The file type arrives separately as EXTRA_PARAM_1.
        assertTrue(viewer.getStringExtra(Constants.EXTRA_PARAM).endsWith("/helpdesk/frontend/download-attachment/t2/r8/f4?access_token=acme-101-access-token"));
        assertEquals("pdf", viewer.getStringExtra(Constants.EXTRA_PARAM_1));

        // an empty reply is refused; a reply goes with its file
        tap(detail.findViewById(R.id.send));
        // Sending with an empty input box shows the input_box_cbe toast.
        assertEquals(detail.getString(R.string.input_box_cbe), toast());
        ((EditText) detail.findViewById(R.id.input_text)).setText("It is there now, thanks.");
        // On the ticket screen the attachment field's first child leads straight to the document
        // picker, with no chooser dialog in between.
        tap(((ViewGroup) detail.findViewById(R.id.attachment)).getChildAt(0));
        pickFile(detail, "april.txt", "payslip seen");
        tap(detail.findViewById(R.id.send));
        StandInServer.Recorded reply = written("POST", "/helpdesk/frontend/reply/t2");
        assertEquals("It is there now, thanks.", part(reply, "comment"));
        // comment_type "1" marks an ordinary reply, while the manager's internal note below goes
        // as "2". is_close is sent as the string "false".
        assertEquals("1", part(reply, "comment_type"));
        assertEquals("false", part(reply, "is_close"));
        assertEquals("payslip seen", file(reply).text());
    }

    @Test
    public void employeeRatesAClosedTicket() throws Exception {
        HelpDesk desk = fromDrawer(open("sidenav_view_calender", "sidenav_view_helpdesk"), R.id.helpdesk, HelpDesk.class);
        HelpDesk_Detail detail = ticket(desk, "#1041");
        assertEquals(detail.getString(R.string.closed_), text(detail.getWindow().getDecorView(), R.id.status));
        // A closed ticket hides its reply box.
        assertEquals(View.GONE, detail.findViewById(R.id.comment_view).getVisibility());

        tap(detail.findViewById(R.id.rate));
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(3);
        ((EditText) rate.findViewById(R.id.comment_text)).setText("Swapped the same day");
        tap(rate.findViewById(R.id.done));
        JSONObject rating = new JSONObject(written("PUT", "/helpdesk/frontend/ticket/t1").body);
        // rating is read as a double, so 3 and 3.0 in the body both pass.
        assertEquals(3, rating.getDouble("rating"), 0);
        assertEquals("Swapped the same day", rating.getString("rating_comment"));
        // The dialog closes after the answer arrives; only then does the ticket info show the
        // rating and its comment.
        waitUntil(() -> !rate.isShowing());
        // the answer's rating is shown with the ticket
        RatingBar shown = detail.findViewById(R.id.ticket_info).findViewById(R.id.rating_bar);
        assertEquals(3, shown.getRating(), 0);
        assertEquals("Swapped the same day", text(detail.findViewById(R.id.ticket_info), R.id.comment));
    }

    @Test
    public void closedTicketNotYetRatedOpens() throws Exception {
        // The served fixture is rewritten with rating null in place of 0. The replace changes the
        // text only if the fixture holds "rating": 0 with exactly that spacing.
        serve("GET/helpdesk/frontend/ticket/t1.json", served("GET/helpdesk/frontend/ticket/t1.json").replace("\"rating\": 0", "\"rating\": null"));
        HelpDesk desk = fromDrawer(open("sidenav_view_calender", "sidenav_view_helpdesk"), R.id.helpdesk, HelpDesk.class);
        HelpDesk_Detail detail = ticket(desk, "#1041");
        RatingBar shown = detail.findViewById(R.id.ticket_info).findViewById(R.id.rating_bar);
        // A null rating must still let the ticket open, showing zero stars.
        assertEquals(0, shown.getRating(), 0);
    }

    @Test
    public void managerNotesInternallyAndClosesATicketWithItsReason() throws Exception {
        HelpDeskManager tickets = fromDrawer(logIn(), R.id.helpdesk_man, HelpDeskManager.class);
        HelpDesk_Detail detail = ticket(tickets, "#1043");
        assertEquals("VPN access for the new project", text(detail.getWindow().getDecorView(), R.id.subject));

        // the bookmark turns a reply into an internal note
        tap(detail.findViewById(R.id.bookmark));
        assertEquals(detail.getString(R.string.switch_to_internal_note), toast());
        ((EditText) detail.findViewById(R.id.input_text)).setText("Waiting for the project code.");
        RecyclerView conversation = detail.findViewById(R.id.listview);
        // The view type of row 0 is remembered before sending, so the wait below can tell the
        // loading row apart from the ticket's own first row.
        int replyRow = conversation.getAdapter().getItemViewType(0);
        tap(detail.findViewById(R.id.send));
        // After the bookmark toggle the same send goes as comment_type "2", an internal note.
        assertEquals("2", part(written("POST", "/helpdesk/frontend/reply/t3"), "comment_type"));
        // the note's answer reloads the ticket, whose list shows its loading row meanwhile; the status
        // is changed once the ticket has come again, as a user would
        waitUntil(() -> ((EditText) detail.findViewById(R.id.input_text)).length() == 0
                && conversation.getAdapter().getItemViewType(0) == replyRow);

        // the status row of the ticket's details opens the status popup
        tap(detail.findViewById(R.id.header));
        // The status row is the info row whose edit_query view is visible. If several rows show
        // one, the last of them is kept.
        ViewGroup info = detail.findViewById(R.id.ticket_info);
        View statusRow = null;
        for (int i = 0; i < info.getChildCount(); i++) {
            View edit = info.getChildAt(i).findViewById(R.id.edit_query);
            if (edit != null && edit.getVisibility() == View.VISIBLE) {
                statusRow = info.getChildAt(i);
            }
        }
        assertNotNull(statusRow);
        tap(statusRow);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((Spinner) popup.findViewById(R.id.spinner_status)).setSelection(1);
        idle(50);
        // Selecting position 1 in the status spinner reveals close_view, the part where the
        // closing reason is chosen.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.close_view).getVisibility());
        // closing needs its reason
        tap(popup.findViewById(R.id.done));
        // Pressing done with no reason selected gives the please_select_cdt toast and sends
        // nothing checked here.
        assertEquals(detail.getString(R.string.please_select_cdt), toast());
        ((RadioButton) popup.findViewById(R.id.resolved)).setChecked(true);
        ((EditText) popup.findViewById(R.id.comment_box)).setText("Access granted");
        tap(popup.findViewById(R.id.done));
        JSONObject closed = new JSONObject(written("PUT", "/helpdesk/frontend/ticket/t3").body);
        // Closing goes as status 2, with the resolved radio sent as close_due_to "1" and the typed
        // text as close_due_to_comment.
        assertEquals(2, closed.getInt("status"));
        assertEquals("1", closed.getString("close_due_to"));
        assertEquals("Access granted", closed.getString("close_due_to_comment"));
        waitUntil(() -> !popup.isShowing());
        // Once the popup has gone, the header reads closed and the reply box is hidden.
        assertEquals(detail.getString(R.string.closed_), text(detail.getWindow().getDecorView(), R.id.status));
        assertEquals(View.GONE, detail.findViewById(R.id.comment_view).getVisibility());
    }
}
