/*
 * Drives the employee learning page through its trainings list and checks both what each row shows
 * and what the app sends back. Each test reaches the list through trainings(), which opens the
 * module, takes its detail page and waits for two bound rows. Tests that need other data call
 * serveTraining first, so the changed answer is in place before the list loads. Requests the app
 * makes are read back with written and parsed as JSON to check their fields.
 */
package calnonex.android.joins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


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
import calnonex.android.act_lnd.ActivityLndFeedback;
import calnonex.android.act_lnd.Activity_Lnd_Fragment;
import calnonex.android.act_m_lnd.Popup_MLnd_Details;
import calnonex.android.customComponents.Constants;

/**
 * The employee's learning and development, from the L&D card's detail page as the login of user
 * 101 leaves the main screen: registering for a training, cancelling a request, a training's
 * details and its feedback form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class EmployeeLndTest extends AppTestBase {

    /**
     * Set by trainings(). Tests that look for started screens, such as the details popup or the
     * feedback form, read it afterwards, so trainings() must run before them.
     */
    private GestureAct main;

    /** The trainings list, once its two rows are shown. */
    private RecyclerView trainings() throws Exception {
        main = open("sidenav_view_lnd");
        Activity_Lnd_Fragment page = (Activity_Lnd_Fragment) detailPage(main, Constants.FragmentsConstIds.EMP_LND);
        RecyclerView list = rows(page, 2);
        // Waits on the second row's name view, not just the row count, so both rows are bound
        // before a test reads them.
        waitUntil(() -> list.getChildAt(1).findViewById(R.id.training_name) != null);
        return list;
    }

    /** The list's answer with this change to the training at index i. */
    private void serveTraining(int i, String detailsKey, Object detailsValue, String key, Object value) throws Exception {
        // The same answer the trainings list loads from. It is read, changed in memory and served
        // back under this path.
        String file = "GET/LND-frontend/relevance-training/1/1.json";
        JSONObject list = new JSONObject(served(file));
        JSONObject training = list.getJSONArray("data").getJSONObject(i);
        // Either change can be skipped by passing a null key. With both keys null, the answer is
        // served back unchanged.
        if (detailsKey != null) {
            training.getJSONObject("details").put(detailsKey, detailsValue);
        }
        if (key != null) {
            training.put(key, value);
        }
        // Must run before trainings(), because the list reads this answer when it loads.
        serve(file, list.toString());
    }

    @Test
    public void userRegistersForATrainingAfterConfirming() throws Exception {
        View row = trainings().getChildAt(0);
        assertEquals("Advanced Excel", text(row, R.id.training_name));
        assertEquals(View.GONE, row.findViewById(R.id.lay_ineligible_to_register).getVisibility());
        tap(row.findViewById(R.id.register));

        // The register tap asks first. The request is only read after confirm() answers this
        // dialog.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to register for Advanced Excel?", shadowOf(question).getMessage().toString());
        confirm();
        // The fields come from the first training in the served list: its type id, its workflow,
        // and a quantity of one.
        JSONObject request = new JSONObject(written("POST", "/LND-frontend/training/request").body);
        assertEquals("t1", request.getString("training_type_id"));
        assertEquals("1", request.getString("workflow_id"));
        assertEquals(1, request.getInt("requested_quantity"));
    }

    @Test
    public void aTrainingTheServerRefusesShowsIneligibleAndNoRegister() throws Exception {
        // Only the details flag of row 0 changes. That row then shows the ineligible layout in
        // place of the register button.
        serveTraining(0, "can_employee_nominate", false, null, null);
        View row = trainings().getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lay_ineligible_to_register).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.register).getVisibility());
    }

    @Test
    public void pendingRequestIsCancelled() throws Exception {
        // The second row is the pending request. It offers cancel and hides register.
        View row = trainings().getChildAt(1);
        assertEquals("Leading teams", text(row, R.id.training_name));
        assertEquals("Pending", text(row, R.id.status));
        assertEquals(View.GONE, row.findViewById(R.id.register).getVisibility());
        tap(row.findViewById(R.id.cancel_request));
        // The cancel goes out as a PATCH on the request's own id (r2), with action set to cancel.
        assertEquals("cancel", new JSONObject(written("PATCH", "/training-manager/training-request/r2").body).getString("action"));
    }

    @Test
    public void trainingDetailsShowItsInstructor() throws Exception {
        tap(trainings().getChildAt(0).findViewById(R.id.basic_details));
        // The details screen starts as a separate activity. The test waits until Robolectric
        // records that start before taking it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Popup_MLnd_Details details = started(main, Popup_MLnd_Details.class);
        assertEquals("Advanced Excel", text(details.getWindow().getDecorView(), R.id.training_name));
        TextView instructor = details.findViewById(R.id.instructor_name);
        assertEquals("Nisha Rao", instructor.getText().toString());
        // isShown needs the view and every ancestor to be visible, so this fails if the instructor
        // section is hidden.
        assertTrue(instructor.isShown());
        assertTrue(details.findViewById(R.id.instructor_bio).isShown());
    }

    @Test
    public void feedbackFormIsFilledAndSentButNotWithARequiredAnswerEmpty() throws Exception {
        // Turns on feedback for the second training so its row offers the feedback button.
        serveTraining(1, null, null, "can_give_feedback", true);
        tap(trainings().getChildAt(1).findViewById(R.id.feedback));
        ActivityLndFeedback form = started(main, ActivityLndFeedback.class);
        LinearLayout questions = form.findViewById(R.id.lay_form);
        // Two top-level questions. A follow-up added later goes inside its parent's sub_questions,
        // not lay_form, so this count stays two.
        waitUntil(() -> questions.getChildCount() == 2);
        assertEquals("Training feedback", text(form.getWindow().getDecorView(), R.id.name));

        // "Not useful" asks why
        RadioGroup useful = (RadioGroup) options(questions.getChildAt(0)).getChildAt(0);
        // Picks the second option of the first question, the answer that adds one follow-up
        // beneath it.
        useful.getChildAt(1).performClick();
        ViewGroup why = questions.getChildAt(0).findViewById(R.id.sub_questions);
        assertEquals(1, why.getChildCount());
        ((EditText) options(why.getChildAt(0)).getChildAt(0)).setText("Too basic");

        // "What would you change?" is required
        tap(form.findViewById(R.id.submit));
        // The toast names the empty required question. The checks after it show that nothing was
        // posted and the form stays open.
        assertEquals("Please fill : What would you change?", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(server.writes().stream().noneMatch(w -> w.path.startsWith("/LND-frontend/save-feedback")));
        assertFalse(form.isFinishing());

        ((EditText) options(questions.getChildAt(1)).getChildAt(0)).setText("More exercises");
        tap(form.findViewById(R.id.submit));
        // Answers are keyed question_ plus each question's id. The follow-up's answer (q3) is sent
        // alongside the top-level ones, and q1 carries the chosen option's id, not its label.
        JSONObject answers = new JSONObject(written("POST", "/LND-frontend/save-feedback/t2").body);
        assertEquals("o2", answers.getString("question_q1"));
        assertEquals("More exercises", answers.getString("question_q2"));
        assertEquals("Too basic", answers.getString("question_q3"));
        // The form closes itself only after the save has gone out.
        waitUntil(form::isFinishing);
    }

    /**
     * Each question view holds its inputs in questions_options: a RadioGroup for choices, an
     * EditText for free text.
     */
    private static ViewGroup options(View question) {
        return question.findViewById(R.id.questions_options);
    }
}
