/*
 * Runs the birthday, learning, onboarding and exit flows from the main screen through to the
 * screens they open. Employee tests start with module(), which opens the main screen with one
 * permission and moves to the module's detail page. Manager tests start with openTeam(), which
 * sets a team permission, launches and switches to the manager view. Every screen loads its data
 * asynchronously, so page and rowsShown poll until fragments and rows exist. Tests needing other
 * server data call serve before opening the screen, and each check of what the app sends parses
 * the body written for a method and path.
 */
package calnonex.android.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_birthdays.activites.BirthdayWishActivity;
import calnonex.android.act_birthdays.fragments.BirthdayCardFragment;
import calnonex.android.act_exit.Activity_Exit_Fragment;
import calnonex.android.act_exit.InitiateActivity;
import calnonex.android.act_exit.InitiateFormActivity;
import calnonex.android.act_lnd.Activity_Lnd_Fragment;
import calnonex.android.act_m_lnd.ActivityMLndFragment;
import calnonex.android.act_m_lnd.NominateTeam;
import calnonex.android.act_m_lnd.Popup_MLnd_Details;
import calnonex.android.act_orientation.ActivityORientationFeedback;
import calnonex.android.act_orientation.ActivityOrientationFeedbackForm;
import calnonex.android.act_orientation.Activity_Orientation_Fragment;
import calnonex.android.act_orientation.OrientationScheduleFragment;
import calnonex.android.act_m_orientation.ActivityMORientationDashboardFragment;
import calnonex.android.act_orientation_poc.Activity_Orientation_Poc_Fragment;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.fragments.FragmentOrientation;

/**
 * The jobs of birthdays, learning, onboarding and exit, each from GestureAct opened as the login
 * of user 101 of "acme" opens it: the module's card, a swipe to its detail page, and the screens
 * from there, against the server stand-in (a copy of stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class LifecycleTest extends AppTestBase {

    /** What a login of user 101 with this permission leaves, then GestureAct swiped to the card's module. */
    private GestureAct module(String slug) throws Exception {
        // open() brings up the main screen for this permission, and toDetailPage moves it on to
        // the module's detail page.
        return toDetailPage(open(slug));
    }

    private static <F extends Fragment> F page(GestureAct act, Class<F> type) {
        // Polls until the fragment is attached, then looks it up again to return it, because the
        // waiting lambda cannot hand back its result.
        waitUntil(() -> find(act.getSupportFragmentManager(), type) != null);
        return find(act.getSupportFragmentManager(), type);
    }

    /** Waits until the list shows this many rows, each with this view (not a loading row). */
    private static void rowsShown(RecyclerView list, int count, int id) {
        // Checking each child for the id skips rows still showing a loading placeholder, which
        // also count toward getChildCount.
        waitUntil(() -> {
            if (list.getChildCount() != count) {
                return false;
            }
            for (int i = 0; i < count; i++) {
                if (list.getChildAt(i).findViewById(id) == null) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The free-text input of the i-th question of an exit form. */
    private static EditText answer(Activity screen, int i) {
        // One child of lay_form per question, with the first child of questions_options as its
        // input. The casts fail for a question whose first input is not an EditText.
        ViewGroup question = (ViewGroup) ((LinearLayout) screen.findViewById(R.id.lay_form)).getChildAt(i);
        return (EditText) ((ViewGroup) question.findViewById(R.id.questions_options)).getChildAt(0);
    }

    @Test
    public void todaysBirthdayGetsAWish() throws Exception {
        // The birthday list is fetched per day. The file name uses the device date formatted
        // dd-MM-yyyy with the US locale, so its digits do not depend on the default locale.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        Path day = data.resolve("GET/employee/birthday-anniversary/" + today + ".json");
        // The per-date folder may not exist yet.
        Files.createDirectories(day.getParent());
        Files.write(day, ("{\"status\":\"success\",\"message\":\"\",\"data\":{"
                + "\"birthday_employee\":[{\"_id\":\"102\",\"name\":\"Ravi Kumar\",\"designation\":\"Accountant\"}],"
                + "\"work_anniversary_employee\":[]}}").getBytes("UTF-8"));
        GestureAct act = module("sidenav_view_birthdaycard");
        RecyclerView rows = page(act, BirthdayCardFragment.class).getView().findViewById(R.id.listview);
        // Waits for the wish button, so a row that is still loading does not count.
        rowsShown(rows, 1, R.id.wish);
        assertEquals("Ravi Kumar", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.wish).performClick();
        BirthdayWishActivity wish = started(act, BirthdayWishActivity.class);
        assertEquals("Ravi Kumar", ((TextView) wish.findViewById(R.id.name)).getText().toString());
        ((EditText) wish.findViewById(R.id.message)).setText("Happy birthday, Ravi!");
        wish.findViewById(R.id.send).performClick();
        // to_employee carries the row's _id, not the name shown.
        JSONObject body = new JSONObject(written("POST", "/employee/birthday-anniversary-wish").body);
        assertEquals("102", body.getString("to_employee"));
        assertEquals("Happy birthday, Ravi!", body.getString("message"));
        assertEquals("birthday", body.getString("type"));
        // The wish screen closes itself after the send.
        waitUntil(wish::isFinishing);
    }

    @Test
    public void exitRequestsAreListedAndCancelled() throws Exception {
        GestureAct act = module("sidenav_view_exit_management");
        View screen = page(act, Activity_Exit_Fragment.class).getView();
        RecyclerView rows = screen.findViewById(R.id.listview);
        rowsShown(rows, 2, R.id.cancel);
        waitUntil(() -> screen.findViewById(R.id.btn_initiate).getVisibility() == View.VISIBLE);
        assertEquals("02-12-2026", ((TextView) rows.getChildAt(0).findViewById(R.id.self_exit_date)).getText().toString());
        // The second request has no cancel button, so only the first one can be cancelled.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.cancel).getVisibility());

        rows.getChildAt(0).findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The result is unused; the call itself is the check that a PUT for request ex1 went out.
        written("PUT", "/employee/cancel-self-exit-request/ex1");
        // the list reloads from the server after the cancel
        rowsShown(rows, 2, R.id.cancel);
    }

    /** The self exit form, opened from the exit module, once its two questions show. */
    private InitiateActivity initiateExit() throws Exception {
        GestureAct act = module("sidenav_view_exit_management");
        View button = page(act, Activity_Exit_Fragment.class).getView().findViewById(R.id.btn_initiate);
        // The button is polled because it becomes visible only after the exit page has loaded.
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        InitiateActivity initiate = started(act, InitiateActivity.class);
        LinearLayout form = initiate.findViewById(R.id.lay_form);
        // Two lay_form children mean the form's questions have arrived. Submitting earlier would
        // find an empty form.
        waitUntil(() -> form.getChildCount() == 2);
        return initiate;
    }

    @Test
    public void selfExitIsInitiatedWithTheForm() throws Exception {
        InitiateActivity initiate = initiateExit();

        // the reason is mandatory
        initiate.findViewById(R.id.submit).performClick();
        // Gives any send a chance to happen before checking that none did.
        idle(100);
        // Searches every write so far, so an initiate sent at any point fails the test.
        assertFalse(server.writes().stream().anyMatch(w -> w.path.equals("/employee/initiate-self-exit")));

        answer(initiate, 0).setText("Moving cities");
        initiate.findViewById(R.id.submit).performClick();
        // Answers are keyed question_ plus the question id, and the form's own id goes in
        // self_initiate_exit_assign_form.
        JSONObject body = new JSONObject(written("POST", "/employee/initiate-self-exit").body);
        assertEquals("Moving cities", body.getString("question_q1"));
        assertEquals("f1", body.getString("self_initiate_exit_assign_form"));
        waitUntil(initiate::isFinishing);
    }

    @Test
    public void selfExitIsInitiatedWhenAChoiceQuestionHasNoOptions() throws Exception {
        // Question q2 is optional and comes with no options array. The form must still build both
        // questions and submit.
        serve("GET/exit-formalities/self-initiate-exit.json", "{\"status\":\"success\",\"message\":\"\",\"data\":{\"_id\":\"f1\",\"name\":\"Resignation\","
                + "\"questions\":[{\"_id\":\"q1\",\"question\":\"Reason for leaving\",\"question_type\":1,\"isMandatory\":true},"
                + "{\"_id\":\"q2\",\"question\":\"Would you rejoin?\",\"question_type\":2,\"isMandatory\":false}]}}");
        InitiateActivity initiate = initiateExit();
        answer(initiate, 0).setText("Moving cities");
        initiate.findViewById(R.id.submit).performClick();
        // Only q1 is checked, since q2 has nothing to pick.
        assertEquals("Moving cities", new JSONObject(written("POST", "/employee/initiate-self-exit").body).getString("question_q1"));
    }

    @Test
    public void selfExitSendsTheTextTypedForAnAttachmentTypeQuestion() throws Exception {
        // Question q2 uses type 13, which the test name calls an attachment type. Its first input
        // takes typed text, which answer() reaches.
        serve("GET/exit-formalities/self-initiate-exit.json", "{\"status\":\"success\",\"message\":\"\",\"data\":{\"_id\":\"f1\",\"name\":\"Resignation\","
                + "\"questions\":[{\"_id\":\"q1\",\"question\":\"Reason for leaving\",\"question_type\":1,\"isMandatory\":true},"
                + "{\"_id\":\"q2\",\"question\":\"Resignation letter\",\"question_type\":13,\"isMandatory\":true}]}}");
        InitiateActivity initiate = initiateExit();
        answer(initiate, 0).setText("Moving cities");
        answer(initiate, 1).setText("Handed to HR");
        initiate.findViewById(R.id.submit).performClick();
        // The typed text is sent as the answer to q2, keyed like the other answers.
        assertEquals("Handed to HR", new JSONObject(written("POST", "/employee/initiate-self-exit").body).getString("question_q2"));
    }

    @Test
    public void exitFormOfARequestIsShownReadOnly() throws Exception {
        GestureAct act = module("sidenav_view_exit_management");
        RecyclerView rows = page(act, Activity_Exit_Fragment.class).getView().findViewById(R.id.listview);
        // Waits on view_form, the button used below, rather than on the cancel button.
        rowsShown(rows, 2, R.id.view_form);
        rows.getChildAt(0).findViewById(R.id.view_form).performClick();
        InitiateFormActivity form = started(act, InitiateFormActivity.class);
        // The read-only form for this request has one question.
        waitUntil(() -> ((LinearLayout) form.findViewById(R.id.lay_form)).getChildCount() == 1);
        assertEquals("Resignation", ((TextView) form.findViewById(R.id.name)).getText().toString());
        assertEquals("Moving cities", answer(form, 0).getText().toString());
        // Read-only answers appear as disabled inputs that hold the saved text.
        assertFalse(answer(form, 0).isEnabled());
    }

    @Test
    public void trainingsAreFilteredByTypeAndOpened() throws Exception {
        GestureAct act = module("sidenav_view_lnd");
        View screen = page(act, Activity_Lnd_Fragment.class).getView();
        RecyclerView rows = screen.findViewById(R.id.listview);
        rowsShown(rows, 2, R.id.training_name);
        assertEquals("Advanced Excel", ((TextView) rows.getChildAt(0).findViewById(R.id.training_name)).getText().toString());
        assertEquals("5/20", ((TextView) rows.getChildAt(0).findViewById(R.id.available_seats)).getText().toString());

        ((Spinner) screen.findViewById(R.id.training_type)).setSelection(2);
        rowsShown(rows, 1, R.id.training_name);
        assertEquals("Leading teams", ((TextView) rows.getChildAt(0).findViewById(R.id.training_name)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.basic_details).performClick();
        // The details popup is a separate activity, so the test waits for its start to be
        // recorded.
        waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Popup_MLnd_Details details = started(act, Popup_MLnd_Details.class);
        assertEquals("Leading teams", ((TextView) details.findViewById(R.id.training_name)).getText().toString());
        assertEquals("Vikram Shah", ((TextView) details.findViewById(R.id.instructor_name)).getText().toString());
    }

    @Test
    public void pocMarksAnOnboardingTaskDone() throws Exception {
        GestureAct act = module("sidenav_view_orient_poc");
        RecyclerView rows = page(act, Activity_Orientation_Poc_Fragment.class).getView().findViewById(R.id.listview);
        // Both rows must show their close button before the first is tapped.
        rowsShown(rows, 2, R.id.status_close);
        View row = rows.getChildAt(0);
        assertEquals("Issue laptop", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Neha Joshi", ((TextView) row.findViewById(R.id.chip_data_1)).getText().toString());
        // The done marker stays hidden until the task is closed.
        assertEquals(View.GONE, row.findViewById(R.id.status_done).getVisibility());

        row.findViewById(R.id.status_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        JSONObject body = new JSONObject(written("PUT", "/orientation/update-status").body);
        assertEquals("eo1", body.getString("employees_orientation_id"));
        assertEquals("s1", body.getString("orientation_schedule_id"));
        // Closing sends status 2, together with both ids of the row's task.
        assertEquals(2, body.getInt("status"));
        // The row switches to done once the update is accepted.
        waitUntil(() -> rows.getChildAt(0).findViewById(R.id.status_done).getVisibility() == View.VISIBLE);
    }

    @Test
    public void onboardingScheduleByWeekAndBuddyAreShown() throws Exception {
        GestureAct act = module("sidenav_view_orient");
        View screen = page(act, Activity_Orientation_Fragment.class).getView();
        View schedule = page(act, OrientationScheduleFragment.class).getView();
        assertEquals("Onboarding Summary", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("Ravi Kumar", ((TextView) screen.findViewById(R.id.chip_data_1)).getText().toString());
        ViewGroup tasks = schedule.findViewById(R.id.list_view);
        // Two tasks are listed for the week selected first.
        waitUntil(() -> tasks.getChildCount() == 2);
        assertEquals("Joining day", ((TextView) tasks.getChildAt(0).findViewById(R.id.task_name)).getText().toString());

        ((android.widget.RadioButton) ((ViewGroup) schedule.findViewById(R.id.radio_group)).getChildAt(1)).setChecked(true);
        assertEquals(1, tasks.getChildCount());
        assertEquals("Security training", ((TextView) tasks.getChildAt(0).findViewById(R.id.task_name)).getText().toString());
    }

    @Test
    public void onboardingTaskWithoutDocumentLinksSaysSoWhenTapped() throws Exception {
        // Removes the empty task_document_link array from the served schedule, so a task has no
        // link key at all. The replaced text must match the file's spacing exactly, or the answer
        // stays unchanged.
        serve("GET/orientation/week-wise-tasks.json", served("GET/orientation/week-wise-tasks.json").replace("\"task_document_link\": [], ", ""));
        GestureAct act = module("sidenav_view_orient");
        ViewGroup tasks = page(act, OrientationScheduleFragment.class).getView().findViewById(R.id.list_view);
        waitUntil(() -> tasks.getChildCount() == 2);
        assertEquals("Meet the team", ((TextView) tasks.getChildAt(1).findViewById(R.id.task_name)).getText().toString());
        tasks.getChildAt(1).findViewById(R.id.documents).performClick();
        // The toast's view is searched for its TextView to read the message.
        assertEquals("No Links are provided", find(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString());
    }

    @Test
    public void onboardingSummaryLoadsOnRetryAfterTheTypeLookupFails() throws Exception {
        // The type lookup fails with an error message, which the page shows on its retry view.
        serve("GET/orientation/types.json", "{\"status\":\"error\",\"message\":\"Try again later\",\"data\":[]}");
        GestureAct act = module("sidenav_view_orient");
        View screen = page(act, Activity_Orientation_Fragment.class).getView();
        waitUntil(() -> screen.findViewById(R.id.loading_handler_retry) != null);
        assertEquals("Try again later", text(screen, R.id.loading_handler_retry));

        // The success answer is served before retry is tapped, so the retry reads it.
        serve("GET/orientation/types.json", "{\"status\":\"success\",\"message\":\"\",\"data\":[1]}");
        screen.findViewById(R.id.loading_handler_retry).performClick();
        // The progress bar is gone once loading has finished, so the checks below read the loaded
        // summary.
        waitUntil(() -> screen.findViewById(R.id.loading_handler_progress_bar) == null);
        assertEquals("Onboarding Summary", text(screen, R.id.title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.feedback).getVisibility());
    }

    @Test
    public void orientationFeedbackFormIsFilledAndSaved() throws Exception {
        GestureAct act = module("sidenav_view_orient");
        View screen = page(act, Activity_Orientation_Fragment.class).getView();
        ((android.widget.RadioButton) screen.findViewById(R.id.feedback)).setChecked(true);
        RecyclerView rows = page(act, ActivityORientationFeedback.class).getView().findViewById(R.id.listview);
        rowsShown(rows, 1, R.id.feedback_open);
        assertEquals("First week feedback", ((TextView) rows.getChildAt(0).findViewById(R.id.form_name)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.feedback_open).performClick();
        ActivityOrientationFeedbackForm form = started(act, ActivityOrientationFeedbackForm.class);
        waitUntil(() -> ((LinearLayout) form.findViewById(R.id.lay_form)).getChildCount() == 1);
        answer(form, 0).setText("Smooth and friendly");
        form.findViewById(R.id.submit).performClick();
        // Saved under the orientation id eo1, with answers keyed question_ plus the question id.
        JSONObject body = new JSONObject(written("POST", "/orientation/save-feedback/eo1").body);
        assertEquals("Smooth and friendly", body.getString("question_fq1"));
        waitUntil(form::isFinishing);
    }

    @Test
    public void orientationFeedbackSendsTheTextTypedForAnAttachmentTypeQuestion() throws Exception {
        // The single question uses type 13, which the test name calls an attachment type, and is
        // answered with typed text.
        serve("GET/orientation/feedback/eo1.json", "{\"status\":\"success\",\"message\":\"\",\"data\":{\"form_name\":\"First week feedback\","
                + "\"questions\":[{\"_id\":\"fq1\",\"question\":\"Signed policies\",\"question_type\":13,\"isMandatory\":true}]}}");
        GestureAct act = module("sidenav_view_orient");
        ((android.widget.RadioButton) page(act, Activity_Orientation_Fragment.class).getView().findViewById(R.id.feedback)).setChecked(true);
        RecyclerView rows = page(act, ActivityORientationFeedback.class).getView().findViewById(R.id.listview);
        rowsShown(rows, 1, R.id.feedback_open);
        rows.getChildAt(0).findViewById(R.id.feedback_open).performClick();
        ActivityOrientationFeedbackForm form = started(act, ActivityOrientationFeedbackForm.class);
        waitUntil(() -> ((LinearLayout) form.findViewById(R.id.lay_form)).getChildCount() == 1);
        answer(form, 0).setText("Signed on day one");
        form.findViewById(R.id.submit).performClick();
        assertEquals("Signed on day one", new JSONObject(written("POST", "/orientation/save-feedback/eo1").body).getString("question_fq1"));
    }

    @Test
    public void orientationCardShowsTheFeedbackSentFromItsForm() throws Exception {
        // Opens the main screen on the orientation card itself rather than on the module's detail
        // page.
        GestureAct act = showCard(open("sidenav_view_orient"), 25);
        View card = page(act, FragmentOrientation.class).getView();
        View open = card.findViewById(R.id.feedback_open);
        // The card's open button appears only after the card has loaded its form details.
        waitUntil(() -> open.getVisibility() == View.VISIBLE);
        tap(open);
        ActivityOrientationFeedbackForm form = started(act, ActivityOrientationFeedbackForm.class);
        waitUntil(() -> ((LinearLayout) form.findViewById(R.id.lay_form)).getChildCount() == 1);
        answer(form, 0).setText("Smooth and friendly");
        // from the save on, the server holds the form as sent
        serve("GET/orientation/feedback-form-details.json", "{\"status\":\"success\",\"data\":[{\"emp_orietation_id\":\"eo1\","
                + "\"plan_name\":\"New joiner plan\",\"form_name\":\"First week feedback\",\"form_status\":\"Submitted\",\"open\":true,\"submited\":true}]}");
        form.findViewById(R.id.submit).performClick();
        // Waits for the POST to go out. The card then reloads from the changed answer, hides its
        // open button and shows the status Submitted.
        written("POST", "/orientation/save-feedback/eo1");
        waitUntil(() -> open.getVisibility() == View.GONE);
        assertEquals("Submitted", text(card, R.id.submission_status));
    }

    /** GestureAct in the manager view of a reporting manager with this team permission, swiped to the card's module. */
    private GestureAct openTeam(String permission) throws Exception {
        teamPermissions(permission);
        loggedIn();
        // The team permission and login state are set before launch, so the launched screen starts
        // with them.
        GestureAct act = launch();
        // the team overview card is switched off
        new DbForDragDrop(app).updateInfoEnabled(6, false);
        return toDetailPage(managerView(act));
    }

    @Test
    public void managerNominatesTeamMembersForATraining() throws Exception {
        GestureAct act = openTeam("can_view_my_team_trainings");
        RecyclerView rows = page(act, ActivityMLndFragment.class).getView().findViewById(R.id.listview);
        // Waits for the nominate button to be bound on the one training row.
        rowsShown(rows, 1, R.id.nominate);
        View nominate = rows.getChildAt(0).findViewById(R.id.nominate);
        assertTrue(nominate.isEnabled());
        nominate.performClick();
        NominateTeam team = started(act, NominateTeam.class);
        RecyclerView members = team.findViewById(R.id.listview);
        // Both team members must show a checkbox before one is ticked.
        rowsShown(members, 2, R.id.checkbox);
        assertEquals("Meena Iyer", ((TextView) members.getChildAt(1).findViewById(R.id.emp_name)).getText().toString());
        // Ticks only the second member.
        members.getChildAt(1).findViewById(R.id.checkbox).performClick();
        // Sending is a menu item on the nominate screen, clicked through Robolectric.
        shadowOf(team).clickMenuItem(R.id.send);
        // The body is a JSON array with one entry per ticked member, so one tick gives a length of
        // 1.
        JSONArray body = new JSONArray(written("POST", "/myteam/training/request").body);
        assertEquals(1, body.length());
        assertEquals("103", body.getJSONObject(0).getString("employee_id"));
        assertEquals("t1", body.getJSONObject(0).getString("training_type_id"));
    }

    @Test
    public void managerSeesOnboardingDashboardAndAnEmployeesSchedule() throws Exception {
        GestureAct act = openTeam("can_view_my_team_orientation");
        RecyclerView rows = page(act, ActivityMORientationDashboardFragment.class).getView().findViewById(R.id.listview);
        // Waits for at least one bound row, since the dashboard's row count is not checked.
        waitUntil(() -> rows.getChildCount() >= 1 && rows.getChildAt(0).findViewById(R.id.emp_name) != null);
        assertEquals("Neha Joshi", ((TextView) rows.getChildAt(0).findViewById(R.id.emp_name)).getText().toString());
        assertEquals("Security training", ((TextView) rows.getChildAt(0).findViewById(R.id.next_task)).getText().toString());

        // The schedule fragment shows two tasks for the employee on the dashboard.
        ViewGroup tasks = page(act, OrientationScheduleFragment.class).getView().findViewById(R.id.list_view);
        waitUntil(() -> tasks.getChildCount() == 2);
        assertEquals("Meet the team", ((TextView) tasks.getChildAt(1).findViewById(R.id.task_name)).getText().toString());
    }

    @Test
    public void managerOnboardingDashboardLoadsOnRetryAfterThePlanLookupFails() throws Exception {
        // Keeps the served plans so they can be restored before the retry.
        String plan = served("GET/orientation-setting/show-all-active-plans.json");
        serve("GET/orientation-setting/show-all-active-plans.json", "{\"status\":\"error\",\"message\":\"No active plan\",\"data\":[]}");
        GestureAct act = openTeam("can_view_my_team_orientation");
        View screen = page(act, ActivityMORientationDashboardFragment.class).getView();
        // The failed plan lookup leaves the retry view, showing the server's message.
        waitUntil(() -> screen.findViewById(R.id.loading_handler_retry) != null);
        assertEquals("No active plan", text(screen, R.id.loading_handler_retry));

        serve("GET/orientation-setting/show-all-active-plans.json", plan);
        screen.findViewById(R.id.loading_handler_retry).performClick();
        RecyclerView rows = screen.findViewById(R.id.listview);
        // Waits for loading to end and for a bound row, since the rows refill after the retry.
        waitUntil(() -> screen.findViewById(R.id.loading_handler_progress_bar) == null
                && rows.getChildCount() >= 1 && rows.getChildAt(0).findViewById(R.id.emp_name) != null);
        assertEquals("Neha Joshi", ((TextView) rows.getChildAt(0).findViewById(R.id.emp_name)).getText().toString());
    }
}
