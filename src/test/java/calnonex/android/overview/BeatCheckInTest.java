/*
 * Drives the beat check-in screens a reporting manager reaches from the attendance card, and
 * checks what they send to the server. Each test starts at assignedBeats, which opens the list of
 * assigned beats, and then works the ScheduleCheckIn form. The form opens the people picker, the
 * place search and the manual place screen for a result. startedForResult builds each of these
 * from the intent the form recorded, and answer hands its result back to the form. So the tap that
 * starts a screen must come before startedForResult, and the screen must have set its result
 * before answer. The request array is reused, so each new start overwrites its single slot.
 */
package calnonex.android.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.doodle.android.chips.ChipsView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.fragments_manager.Attendance_Components.AssignManualBeats;
import calnonex.android.fragments_manager.Attendance_Components.CheckInConfirmPopup;
import calnonex.android.fragments_manager.Attendance_Components.PlaceAutoComplete;
import calnonex.android.fragments_manager.Attendance_Components.ScheduleCheckIn;
import calnonex.android.fragments_manager.Attendance_Components.BeatManagement.MyAllAssignedBeatsActivity;
import calnonex.android.fragments_manager.Fragment_Attendance;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;

/**
 * Beat check-ins a reporting manager assigns from the team attendance card (card 7): the list of
 * assigned beats, a new beat at places found by search or typed in, and an edit and a delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = TownGeocoder.class)
public class BeatCheckInTest extends ManagerScreens {

    /** The manager's assigned beats, opened from the card's button, once both have arrived. */
    private MyAllAssignedBeatsActivity assignedBeats() throws Exception {
        // Every beat test starts from the manager view, because the attendance card's schedule
        // button belongs to that view.
        GestureAct act = managerView();
        showCard(act, 7);
        Fragment_Attendance card = find(act.getSupportFragmentManager(), Fragment_Attendance.class);
        // The card's schedule button opens the assigned beats screen. It does not open the form
        // directly.
        tap(card.getView().findViewById(R.id.but_schedule_checkin));
        MyAllAssignedBeatsActivity beats = started(act, MyAllAssignedBeatsActivity.class);
        RecyclerView list = beats.findViewById(R.id.listview);
        // Waits for both assigned beats to be laid out as rows, because the edit-and-delete test
        // indexes rows 0 and 1 straight away.
        waitUntil(() -> list.getChildCount() == 2);
        return beats;
    }

    /** The screen the form started for a result, with the started intent, created as the system would. */
    private static <A extends Activity> A startedForResult(Activity from, Class<A> type, ShadowActivity.IntentForResult[] request) {
        // Takes the next pending start-for-result from the shadow activity, so this must run after
        // the tap that started it. The request goes into slot 0 of the caller's array because the
        // method's return value is the screen, and the caller still needs the request for answer.
        request[0] = shadowOf(from).getNextStartedActivityForResult();
        // Fails at once if the form started a different screen than the test expects.
        assertEquals(type.getName(), request[0].intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume, so its views and adapters
        // exist when the test types into it.
        return Robolectric.buildActivity(type, request[0].intent).setup().get();
    }

    /**
     * Delivers the screen's result code and result intent to the form, as onActivityResult would,
     * matched by the original request's intent. It must run only after the screen has set its
     * result.
     */
    private static void answer(Activity form, ShadowActivity.IntentForResult request, Activity screen) {
        shadowOf(form).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The people picker of the form, with the team member whose name starts so chosen. */
    private static void chooseEmployee(ScheduleCheckIn form, String typed) {
        // A tap on the chips field's mask view starts the people picker for a result. It is not a
        // keyboard entry.
        tap(((ChipsView) form.findViewById(R.id.notify_chip_view)).getMaskView());
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ActBaseCustomJsonRequestNotify picker = startedForResult(form, ActBaseCustomJsonRequestNotify.class, request);
        AutoCompleteTextView box = ((ChipsView) picker.findViewById(R.id.cv_contacts)).getOldCustomAutoCompleteView();
        // The picker's adapter is set after the contacts arrive, so typing any earlier would
        // filter nothing.
        waitUntil(() -> box.getAdapter() != null);
        box.setText(typed);
        // The typed prefix must match exactly one team member; with none or two matches this wait
        // never ends.
        waitUntil(() -> box.getAdapter().getCount() == 1);
        // Stands in for a tap on the single suggestion's row, passing no parent list and position
        // 0.
        box.getOnItemClickListener().onItemClick(null, box.getAdapter().getView(0, null, null), 0, 0);
        // The check menu item ends the picker with the chosen people as its result, which answer
        // then passes back to the form.
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.check));
        answer(form, request[0], picker);
    }

    /**
     * The id must name an EditText; any other view fails the cast.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * WorkerFilter applies to this test only, so the place search filters on a worker thread and
     * publishes on the main thread.
     */
    @Test
    @Config(shadows = WorkerFilter.class)
    public void beatIsAssignedAtASearchedAndATypedPlace() throws Exception {
        MyAllAssignedBeatsActivity beats = assignedBeats();
        tap(beats.findViewById(R.id.create_new_ticket));
        ScheduleCheckIn form = started(beats, ScheduleCheckIn.class);
        // "rav" matches only Ravi Kumar, whose id 102 appears later in the request body.
        chooseEmployee(form, "rav");

        // a place found by search, confirmed on the map popup
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // On the form, this button opens the place search. On the attendance card, the same id
        // opens the beat list.
        tap(form.findViewById(R.id.but_schedule_checkin));
        PlaceAutoComplete search = startedForResult(form, PlaceAutoComplete.class, request);
        type(search, R.id.search_box, "acme");
        ListView found = search.findViewById(R.id.listview);
        // TownGeocoder matches "acme" against place names, and two places contain it: Acme Store
        // MG Road and Acme Depot Indiranagar. Row 1 is therefore the Indiranagar depot.
        waitUntil(() -> found.getChildCount() == 2);
        tap(found.getChildAt(1));
        // A tapped result is first confirmed in a popup that shows the place. The popup is the
        // latest dialog only once it has appeared.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CheckInConfirmPopup);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Acme Depot Indiranagar", text(popup.findViewById(android.R.id.content), R.id.name));
        tap(popup.findViewById(R.id.done_button));
        // Done on the popup ends the search screen, which is what gives answer a result to hand
        // back.
        assertTrue(search.isFinishing());
        answer(form, request[0], search);

        // a place typed by its position
        tap(form.findViewById(R.id.but_manual_schedule));
        // The same single-slot array is reused; the manual screen's request replaces the search
        // request.
        AssignManualBeats manual = startedForResult(form, AssignManualBeats.class, request);
        type(manual, R.id.title, "Peenya warehouse");
        type(manual, R.id.address, "Plot 4, Peenya, Bengaluru");
        type(manual, R.id.lat, "13.0285");
        type(manual, R.id.lang, "77.5197");
        tap(manual.findViewById(R.id.submit));
        answer(form, request[0], manual);

        LinearLayout places = form.findViewById(R.id.locations);
        // One row for each place, in the order the places were added, so the typed place is row 1.
        assertEquals(2, places.getChildCount());
        assertEquals("Peenya warehouse", text(places.getChildAt(1), R.id.text1));
        type(form, R.id.description, "Stock checks");
        tap(form.findViewById(R.id.but_submit));

        // The form posts a single body that carries the employees, the description and every
        // place.
        JSONObject beat = new JSONObject(written("POST", "/timeattendance/beat/assign-to-employee").body);
        assertEquals("[\"102\"]", beat.getJSONArray("employee_ids").toString());
        assertEquals("Stock checks", beat.getString("description"));
        JSONArray at = beat.getJSONArray("beats");
        assertEquals("Acme Depot Indiranagar", at.getJSONObject(0).getString("title"));
        assertEquals("80 Feet Road, Indiranagar, Bengaluru", at.getJSONObject(0).getString("address"));
        // 12.9719 is the depot's latitude from TownGeocoder, so the searched place came through
        // unchanged as the first entry.
        assertEquals(12.9719, at.getJSONObject(0).getDouble("lat"), 1e-9);
        // The second entry is the typed place; its longitude is the "77.5197" typed into the
        // manual screen.
        assertEquals(77.5197, at.getJSONObject(1).getDouble("lng"), 1e-9);
        // The form closes only after the post, so this waits rather than asserting at once.
        waitUntil(form::isFinishing);
    }

    /**
     * Each missing field stops the submit with its own toast, in a fixed order, and nothing
     * reaches the server.
     */
    @Test
    public void formTellsWhatIsMissing() throws Exception {
        MyAllAssignedBeatsActivity beats = assignedBeats();
        tap(beats.findViewById(R.id.create_new_ticket));
        ScheduleCheckIn form = started(beats, ScheduleCheckIn.class);
        // On an empty form the employee check runs first, so its message comes out ahead of the
        // one about places.
        tap(form.findViewById(R.id.but_submit));
        assertEquals(form.getString(R.string.no_employees_selected), toast());
        chooseEmployee(form, "mee");
        tap(form.findViewById(R.id.but_submit));
        // With an employee chosen but no place added, the place check is the one that fails.
        assertEquals(form.getString(R.string.no_check_ips), toast());

        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        tap(form.findViewById(R.id.but_manual_schedule));
        AssignManualBeats manual = startedForResult(form, AssignManualBeats.class, request);
        tap(manual.findViewById(R.id.submit));
        // On the manual screen the title is checked before the position fields.
        assertEquals(manual.getString(R.string.please_fill_title), toast());
        type(manual, R.id.title, "Peenya warehouse");
        type(manual, R.id.address, "Plot 4, Peenya, Bengaluru");
        // A lone dot holds no number, yet it still draws the latitude message.
        type(manual, R.id.lat, ".");
        tap(manual.findViewById(R.id.submit));
        assertEquals(manual.getString(R.string.fill_latitude), toast());
        type(manual, R.id.lat, "13.0285");
        tap(manual.findViewById(R.id.submit));
        // With latitude set and longitude still empty, the longitude check is next.
        assertEquals(manual.getString(R.string.fill_longitude), toast());
        assertTrue(!manual.isFinishing());
        // None of the failed submits sent a write, so the checks run before any request.
        assertEquals(0, server.writes().size());
    }

    @Test
    public void assignedBeatIsEditedThenAnotherDeleted() throws Exception {
        MyAllAssignedBeatsActivity beats = assignedBeats();
        RecyclerView list = beats.findViewById(R.id.listview);
        View first = list.getChildAt(0);
        // The first assigned beat holds two places, and the edit below removes one of them.
        assertEquals(2, ((LinearLayout) first.findViewById(R.id.checkin)).getChildCount());
        assertEquals("Client visits in the city centre", text(first, R.id.description));

        // Each row's overflow menu offers edit and delete, which choose picks by their shown text.
        tap(first.findViewById(R.id.pop_menu));
        choose(beats, beats.getString(R.string.edit));
        ScheduleCheckIn form = started(beats, ScheduleCheckIn.class);
        LinearLayout places = form.findViewById(R.id.locations);
        assertEquals(2, places.getChildCount());
        // The edit form starts filled in, with both places and the one assigned employee as a
        // chip.
        assertEquals(1, ((ChipsView) form.findViewById(R.id.notify_chip_view)).getSelectedChips().size());
        // the first place is taken off
        tap(places.getChildAt(0).findViewById(R.id.menu_delete));
        tap(form.findViewById(R.id.but_submit));
        // An edit is a PUT to the beat's own id b1, not the POST a new beat uses.
        JSONObject beat = new JSONObject(written("PUT", "/timeattendance/beat/assign-to-employee/b1").body);
        assertEquals("[\"102\"]", beat.getJSONArray("employee_ids").toString());
        assertEquals(1, beat.getJSONArray("beats").length());
        // Only the depot is left, so the removed row 0 was the beat's other place.
        assertEquals("Acme Depot Indiranagar", beat.getJSONArray("beats").getJSONObject(0).getString("title"));
        assertEquals(12.9719, beat.getJSONArray("beats").getJSONObject(0).getDouble("lat"), 1e-9);

        // Row 1 is the second assigned beat, whose id b2 appears in the delete path.
        tap(list.getChildAt(1).findViewById(R.id.pop_menu));
        choose(beats, beats.getString(R.string.delete));
        written("DELETE", "/timeattendance/beat/assigned-by-me/b2");
        // The deleted row leaves the list only after the server has answered the delete.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(beats.getString(R.string.beat_checkin_deleted), toast());
    }
}
