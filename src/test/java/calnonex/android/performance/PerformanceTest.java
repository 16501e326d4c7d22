package calnonex.android.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.performance.activities.GiveFeedbackActivity;
import calnonex.android.performance.activities.GoalAndCompetencyActivity;
import calnonex.android.performance.activities.PeerSelectionActivity;
import calnonex.android.performance.activities.RequestFeedbackActivity;
import calnonex.android.performance.activities.ReviewsCycleDetails;
import calnonex.android.performance.activities.ViewFeedbackDetailsActivity;
import calnonex.android.performance.fragments.BottomFeedbackFragment;
import calnonex.android.performance.fragments.MeOthersFragment;
import calnonex.android.performance.fragments.MyOneToOne_Fragment;
import calnonex.android.performance.fragments.OthersMeFragment;
import calnonex.android.performance.fragments.ReviewsFragment;
import calnonex.android.performance.updates.PromotionRecommendationActivity;
import calnonex.android.performance.updates.ReviewerEvaluationDetailsFragment;
import calnonex.android.performance.updates.Updates_Fragment;

/**
 * The employee's performance jobs, from the performance card's detail page (DP 16).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PerformanceTest extends PerformanceScreens {

    @Test
    public void agendaItemIsAddedToMyOneOnOne() throws Exception {
        GestureAct act = detailPage();
        // Tab 0 holds the one-on-one list; tab() idles 300 ms after switching so the page's
        // fragment exists before page() searches the fragment managers.
        tab(act, 0);
        RecyclerView list = page(act, MyOneToOne_Fragment.class).getView().findViewById(R.id.listview);
        // The list fills asynchronously, and getChildAt(0) is null until a row is laid out, so
        // both the row and its add-agenda button are awaited before clicking.
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.add_agenda) != null);
        list.getChildAt(0).findViewById(R.id.add_agenda).performClick();
        // The click shows a dialog; getLatestDialog returns the most recently shown one, cast to
        // AlertDialog to reach its positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // find searches the whole decor view for the first EditText, so the dialog's layout ids
        // need not be known.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Training budget");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // written returns null until the request is recorded, so this polls; the assertion then
        // parses the same last write on that path.
        waitUntil(() -> written("/performance/meeting-agenda/m1") != null);
        assertEquals("Training budget", new JSONObject(written("/performance/meeting-agenda/m1").body).getString("agenda_title"));
        // Once the saved item is shown, the first row's agenda layout is expected to hold two
        // children.
        waitUntil(() -> ((LinearLayout) list.getChildAt(0).findViewById(R.id.lay_agenda)).getChildCount() == 2);
    }

    @Test
    public void quarterlyUpdateIsSubmittedWithTheFollowUpQuestion() throws Exception {
        GestureAct act = detailPage();
        // page() finds the updates fragment under the activity's fragments without switching tabs,
        // and throws an AssertionError if it is absent.
        Updates_Fragment updates = page(act, Updates_Fragment.class);
        LinearLayout questions = updates.getView().findViewById(R.id.questions_layout);
        // Two question rows must be inflated before their inputs are filled.
        waitUntil(() -> questions.getChildCount() == 2);
        find(questions.getChildAt(0), EditText.class).setText("Shipped the report builder");
        // "Behind" opens its follow-up question under it
        find(questions.getChildAt(1), RadioGroup.class).check(1);
        // The sub_questions container of the second row holds its input only once that choice is
        // checked; its text is sent as question_q3.
        find(questions.getChildAt(1).findViewById(R.id.sub_questions), EditText.class).setText("Waiting on data access");
        updates.getView().findViewById(R.id.save).performClick();
        // Save sends the answers as one PUT to a path with a form id and a numeric segment; the
        // test waits for it before reading method and body.
        waitUntil(() -> written("/performance/answers/qupd-2026-q4/1798156800") != null);
        JSONObject body = new JSONObject(written("/performance/answers/qupd-2026-q4/1798156800").body);
        assertEquals("PUT", written("/performance/answers/qupd-2026-q4/1798156800").method);
        // Each answer is keyed "question_" plus its question id, with the choice's value rather
        // than its label for the radio question.
        assertEquals("Shipped the report builder", body.getString("question_q1"));
        assertEquals("o2", body.getString("question_q2"));
        assertEquals("Waiting on data access", body.getString("question_q3"));
    }

    @Test
    public void feedbackIsRequestedFromAColleague() throws Exception {
        GestureAct act = detailPage();
        OthersMeFragment received = page(act, OthersMeFragment.class);
        // The badge reads "1" only after the received-feedback data has loaded, so clicking
        // earlier could act on an empty fragment.
        waitUntil(() -> ((TextView) received.getView().findViewById(R.id.badge)).getText().toString().equals("1"));
        received.getView().findViewById(R.id.request_feedback).performClick();
        // The click only records an intent; getNextStartedActivity returns it and
        // buildActivity(...).setup() creates, starts and resumes the request screen with it.
        RequestFeedbackActivity request = Robolectric.buildActivity(RequestFeedbackActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // the people picker answers with the chosen colleague
        ((ChipsView) request.findViewById(R.id.feedback_from)).getMaskView().performClick();
        // Clicking the chips mask starts the picker for a result; receiveResult then hands back a
        // one-contact list under REQ_NOTIFY_LIST.
        Intent picker = shadowOf(request).getNextStartedActivityForResult().intent;
        shadowOf(request).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Constants.REQ_NOTIFY_LIST,
                new ArrayList<>(Collections.singletonList(new Contact("Ravi Kumar", "102", "", "Engineering Manager")))));
        ((EditText) request.findViewById(R.id.description)).setText("How did the launch go?");
        request.findViewById(R.id.save).performClick();
        waitUntil(() -> written("/performance/request-feedback") != null);
        JSONObject body = new JSONObject(written("/performance/request-feedback").body);
        // emp_id is an array of the picked contacts' ids, here only the one returned by the
        // picker.
        assertEquals("102", body.getJSONArray("emp_id").getString(0));
        assertEquals("How did the launch go?", body.getString("description"));
    }

    @Test
    public void pendingRequestIsAnsweredWithFeedback() throws Exception {
        GestureAct act = detailPage();
        MeOthersFragment given = page(act, MeOthersFragment.class);
        // A badge of "1" means one pending request has loaded.
        waitUntil(() -> ((TextView) given.getView().findViewById(R.id.badge)).getText().toString().equals("1"));
        given.getView().findViewById(R.id.pending_req).performClick();
        // The idle gives the bottom sheet time to be added so page() can find it.
        idle(500);
        BottomFeedbackFragment sheet = page(act, BottomFeedbackFragment.class);
        // The sheet's list lives in its dialog's window, so it is looked up there rather than in
        // the fragment's view.
        RecyclerView requests = sheet.getDialog().findViewById(R.id.listview);
        waitUntil(() -> requests.getChildCount() == 1);
        requests.getChildAt(0).findViewById(R.id.give_feedback).performClick();
        idle(500);
        // Choosing to give feedback dismisses the sheet before the next screen opens.
        assertFalse(sheet.isAdded());
        GiveFeedbackActivity give = Robolectric.buildActivity(GiveFeedbackActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // The feedback screen arrives with the requester already filled in.
        assertEquals("Meena Iyer", ((TextView) give.findViewById(R.id.select_employee)).getText().toString());
        ((EditText) give.findViewById(R.id.note_kudos)).setText("Sharp review comments");
        // Tapping the "good" option sets the overall rating, which the body carries as 4.
        give.findViewById(R.id.lay_good).performClick();
        ((EditText) give.findViewById(R.id.note_overall)).setText("Great partner on the launch");
        give.findViewById(R.id.save).performClick();
        waitUntil(() -> written("/performance/feedback") != null);
        JSONObject body = new JSONObject(written("/performance/feedback").body);
        // emp_id is the requester's id 103, not the signed-in user's 101.
        assertEquals("103", body.getString("emp_id"));
        assertEquals("Sharp review comments", body.getString("kudos_description"));
        assertEquals(4, body.getInt("overall_rating"));
    }

    /** The reviews tab's first cycle, opened as the app opens it. */
    private static ReviewsCycleDetails openCycle(GestureAct act) throws Exception {
        // Position 3 of the detail page's pager holds the reviews list.
        tab(act, 3);
        RecyclerView cycles = page(act, ReviewsFragment.class).getView().findViewById(R.id.listview);
        waitUntil(() -> cycles.getChildCount() > 0 && cycles.getChildAt(0).findViewById(R.id.view_details) != null);
        // Guards that the first row is the expected cycle before opening it.
        assertEquals("Annual review 2026", ((TextView) cycles.getChildAt(0).findViewById(R.id.cycle_name)).getText().toString());
        cycles.getChildAt(0).findViewById(R.id.view_details).performClick();
        // The details screen is built from the intent the detail page started.
        ReviewsCycleDetails cycle = Robolectric.buildActivity(ReviewsCycleDetails.class, shadowOf(act).getNextStartedActivity()).setup().get();
        // The relations group reaching two children means the reviewee page is loaded; callers
        // read child 1 as the manager's review list.
        waitUntil(() -> cycle.findViewById(R.id.relations) != null && ((ViewGroup) cycle.findViewById(R.id.relations)).getChildCount() == 2);
        return cycle;
    }

    /** The reviewer page's lists: direct reports' title and list, then peers'. */
    private static ViewGroup asReviewer(ReviewsCycleDetails cycle) {
        ((RadioGroup) cycle.findViewById(R.id.radio_group)).check(R.id.as_a_reviewer);
        // A long idle lets the pager switch to the reviewer page and fill it.
        idle(1000);
        // The reviewer page is pager child 1; its own relations group is read there, apart from
        // the reviewee group that callers get from cycle.findViewById.
        return (ViewGroup) ((ViewGroup) cycle.findViewById(R.id.pager)).getChildAt(1).findViewById(R.id.relations);
    }

    @Test
    public void reviewCycleOpensAsRevieweeAndReviewerWithAPeersEvaluationAndAPeerRequestIsDeclined() throws Exception {
        ReviewsCycleDetails cycle = openCycle(detailPage());
        // as a reviewee: the manager's review of me
        RecyclerView fromManager = (RecyclerView) ((ViewGroup) cycle.findViewById(R.id.relations)).getChildAt(1);
        // The idle lets the manager's list lay out its first row.
        idle(300);
        assertEquals("Ravi Kumar", ((TextView) fromManager.getChildAt(0).findViewById(R.id.chip_data_1)).getText().toString());

        // as a reviewer: a direct report and a peer who asked me; the peer's request is declined
        ViewGroup toOthers = asReviewer(cycle);
        // Four children: title and list for direct reports, then title and list for peers, so
        // index 3 is the peers' list.
        assertEquals(4, toOthers.getChildCount());
        RecyclerView peers = (RecyclerView) toOthers.getChildAt(3);
        // the peer's 360-degree evaluation opens with her goal questions
        peers.getChildAt(0).findViewById(R.id.compete_now).performClick();
        // The evaluation screen is built from the intent started by the cycle screen.
        GoalAndCompetencyActivity evaluation = Robolectric.buildActivity(GoalAndCompetencyActivity.class, shadowOf(cycle).getNextStartedActivity()).setup().get();
        // The peer's goal form is loaded once its two questions are inflated.
        waitUntil(() -> evaluation.findViewById(R.id.questions_layout) != null
                && ((ViewGroup) evaluation.findViewById(R.id.questions_layout)).getChildCount() == 2);
        assertEquals("Meena Iyer", ((TextView) evaluation.findViewById(R.id.chip_data_1)).getText().toString());
        assertEquals("Designer", ((TextView) evaluation.findViewById(R.id.chip_data_2)).getText().toString());
        // Decline on the same peer row asks for confirmation; the positive button sends the
        // rejection for cycle rc1 and peer 103.
        peers.getChildAt(0).findViewById(R.id.decline).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> written("/performance/reject-peer-request/rc1/103") != null);
    }

    @Test
    public void reviewWhoseRelationIsMissingFromTheAcceptanceSettingsStillOpens() throws Exception {
        // served returns the stored response for that request; the altered copy must be served
        // before openCycle, because the cycle screen fetches it when it opens.
        JSONObject file = new JSONObject(served("GET/performance/emp-review-cycle/rc1.json"));
        file.getJSONObject("data").getJSONObject("accepted_config").remove("manager");
        serve("GET/performance/emp-review-cycle/rc1.json", file.toString());
        ReviewsCycleDetails cycle = openCycle(detailPage());
        RecyclerView fromManager = (RecyclerView) ((ViewGroup) cycle.findViewById(R.id.relations)).getChildAt(1);
        idle(300);
        // With "manager" gone from accepted_config, the manager row must still offer its feedback
        // link.
        fromManager.getChildAt(0).findViewById(R.id.view_feedback).performClick();
        // The extra ends with the cycle id and the manager's id 102.
        assertTrue(shadowOf(cycle).getNextStartedActivity().getStringExtra(Constants.EXTRA_PARAM).endsWith("/rc1/102"));
    }

    @Test
    public void directReportIsEvaluatedOnTheirGoals() throws Exception {
        ReviewsCycleDetails cycle = openCycle(detailPage());
        // Child 1 of the reviewer relations is the direct reports' list.
        RecyclerView directReports = (RecyclerView) asReviewer(cycle).getChildAt(1);
        directReports.getChildAt(0).findViewById(R.id.compete_now).performClick();
        GoalAndCompetencyActivity evaluation = Robolectric.buildActivity(GoalAndCompetencyActivity.class, shadowOf(cycle).getNextStartedActivity()).setup().get();
        waitUntil(() -> evaluation.findViewById(R.id.questions_layout) != null
                && ((ViewGroup) evaluation.findViewById(R.id.questions_layout)).getChildCount() == 1);
        assertEquals("Kiran Das", ((TextView) evaluation.findViewById(R.id.chip_data_1)).getText().toString());
        // the goal page submits directly: no Finalize
        assertEquals(View.GONE, find(evaluation.getSupportFragmentManager(), ReviewerEvaluationDetailsFragment.class).getView().findViewById(R.id.finalize).getVisibility());
        find(evaluation.findViewById(R.id.questions_layout), EditText.class).setText("Finished the migration a week early");
        ((Spinner) evaluation.findViewById(R.id.rating_spinner)).setSelection(1);
        evaluation.findViewById(R.id.save).performClick();
        // The path carries the cycle id, the goal form id and the report's id 104.
        String path = "/performance/appraisal-answers/rc1/goal-form-26/104";
        waitUntil(() -> written(path) != null);
        JSONObject body = new JSONObject(written(path).body);
        assertEquals("Finished the migration a week early", body.getString("question_g1"));
        assertEquals(3, body.getInt("rating"));
        assertEquals("direct_reports", body.getString("relationship"));
        // The screen finishes once the submit is accepted.
        waitUntil(evaluation::isFinishing);
    }

    /** The goal evaluation of the direct report Kiran Das, opened from the cycle and loaded. */
    private ActivityController<GoalAndCompetencyActivity> directReportsEvaluation() throws Exception {
        ReviewsCycleDetails cycle = openCycle(detailPage());
        ((RecyclerView) asReviewer(cycle).getChildAt(1)).getChildAt(0).findViewById(R.id.compete_now).performClick();
        ActivityController<GoalAndCompetencyActivity> evaluation = Robolectric.buildActivity(GoalAndCompetencyActivity.class, shadowOf(cycle).getNextStartedActivity()).setup();
        waitUntil(() -> evaluation.get().findViewById(R.id.questions_layout) != null
                && ((ViewGroup) evaluation.get().findViewById(R.id.questions_layout)).getChildCount() == 1);
        return evaluation;
    }

    @Test
    public void closedEvaluationNoLongerListensForReloads() throws Exception {
        // Drives the evaluation through pause, stop and destroy.
        directReportsEvaluation().pause().stop().destroy();
        // No receiver still registered on the application may filter the goal.refresh action.
        assertFalse(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.getIntentFilter().hasAction("goal.refresh")));
    }

    @Test
    public void earlierPromotionRecommendationOpensItsFormOnlyWhenTheUserChecksIt() throws Exception {
        // The details are altered before opening: a recommendation is already on record and the
        // settings allow and ask for one.
        JSONObject file = new JSONObject(served("GET/performance/appraisal-evaluation-details/rc1/104.json"));
        JSONObject data = file.getJSONObject("data");
        data.getJSONObject("goal").getJSONObject("feedbacks").put("recommended_for_promotion", true);
        data.getJSONObject("settings").put("promotion_recommendation", true).put("fill_recommendation", true);
        data.put("recommendation_details", new JSONObject().put("recommendation_id", "r1").put("status", 2));
        serve("GET/performance/appraisal-evaluation-details/rc1/104.json", file.toString());
        GoalAndCompetencyActivity evaluation = directReportsEvaluation().get();
        Switch promotion = find(evaluation.getSupportFragmentManager(), ReviewerEvaluationDetailsFragment.class).getView().findViewById(R.id.promotion);
        // The switch comes up checked from the loaded data.
        assertTrue(promotion.isChecked());
        // Loading the switch already checked must not open the recommendation form.
        assertNull(shadowOf(evaluation).getNextStartedActivity());
        promotion.setChecked(false);
        // setChecked fires the switch's change listener, so turning it off and on acts as the
        // user's check and opens the form.
        promotion.setChecked(true);
        assertEquals(PromotionRecommendationActivity.class.getName(), shadowOf(evaluation).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void managersAppraisalIsReadAndAccepted() throws Exception {
        ReviewsCycleDetails cycle = openCycle(detailPage());
        RecyclerView fromManager = (RecyclerView) ((ViewGroup) cycle.findViewById(R.id.relations)).getChildAt(1);
        idle(300);
        // Accept on the manager row opens the appraisal details; the accept request is sent from
        // there.
        fromManager.getChildAt(0).findViewById(R.id.accept).performClick();
        ViewFeedbackDetailsActivity feedback = Robolectric.buildActivity(ViewFeedbackDetailsActivity.class, shadowOf(cycle).getNextStartedActivity()).setup().get();
        // Waits until the answers are inflated as at least one EditText.
        waitUntil(() -> feedback.findViewById(R.id.questions_layout) != null
                && find(feedback.findViewById(R.id.questions_layout), EditText.class) != null);
        EditText answer = find(feedback.findViewById(R.id.questions_layout), EditText.class);
        assertEquals("Delivered the report builder on time", answer.getText().toString());
        // The manager's answer is shown read-only.
        assertFalse(answer.isEnabled());
        feedback.findViewById(R.id.accept).performClick();
        // The accept request names the relationship and the reviewer's id, checked below.
        waitUntil(() -> written("/performance/appraisal-accept-reject") != null);
        JSONObject body = new JSONObject(written("/performance/appraisal-accept-reject").body);
        assertTrue(body.getBoolean("accept"));
        assertEquals("manager", body.getString("relationship"));
        assertEquals("102", body.getString("reviewer"));
        // The button label changes once the server accepts.
        waitUntil(() -> ((TextView) feedback.findViewById(R.id.accept)).getText().toString().equals("Accepted"));
    }

    @Test
    public void peersAreNominatedForTheCycle() throws Exception {
        ReviewsCycleDetails cycle = openCycle(detailPage());
        cycle.findViewById(R.id.select_peers).performClick();
        PeerSelectionActivity peers = Robolectric.buildActivity(PeerSelectionActivity.class, shadowOf(cycle).getNextStartedActivity()).setup().get();
        // The current peers list must load before the picker is opened, since it supplies the ids
        // to leave out.
        waitUntil(() -> ((RecyclerView) peers.findViewById(R.id.listview)).getChildCount() > 0);
        // the people picker leaves out the peer already listed and answers with the chosen one
        ((ChipsView) peers.findViewById(R.id.nominate_peers_for_feedback)).getMaskView().performClick();
        Intent picker = shadowOf(peers).getNextStartedActivityForResult().intent;
        // The already listed peer's id, followed by a space, is passed to the picker.
        assertEquals("103 ", picker.getStringExtra(Constants.EXTRA_PARAM));
        shadowOf(peers).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Constants.REQ_NOTIFY_LIST,
                new ArrayList<>(Collections.singletonList(new Contact("Ravi Kumar", "102", "", "Engineering Manager")))));
        peers.findViewById(R.id.save).performClick();
        waitUntil(() -> written("/performance/select-peers/rc1") != null);
        // The peers array carries the ids of the picked contacts.
        assertEquals("102", new JSONObject(written("/performance/select-peers/rc1").body).getJSONArray("peers").getString(0));
        // the cycle screen is told to reload
        waitUntil(peers::isFinishing);
        // Saving also broadcasts a cycle.refresh action.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "cycle.refresh".equals(i.getAction())));
    }

    @Test
    public void peersPickedAndThenClearedCannotBeSaved() throws Exception {
        ReviewsCycleDetails cycle = openCycle(detailPage());
        cycle.findViewById(R.id.select_peers).performClick();
        PeerSelectionActivity peers = Robolectric.buildActivity(PeerSelectionActivity.class, shadowOf(cycle).getNextStartedActivity()).setup().get();
        // The same mask view opens the picker both times.
        View mask = ((ChipsView) peers.findViewById(R.id.nominate_peers_for_feedback)).getMaskView();
        mask.performClick();
        shadowOf(peers).receiveResult(shadowOf(peers).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(Constants.REQ_NOTIFY_LIST,
                new ArrayList<>(Collections.singletonList(new Contact("Ravi Kumar", "102", "", "Engineering Manager")))));
        // One picked peer enables Save.
        assertTrue(peers.findViewById(R.id.save).isEnabled());
        mask.performClick();
        // The second pick returns an empty list, so no peers remain.
        shadowOf(peers).receiveResult(shadowOf(peers).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(Constants.REQ_NOTIFY_LIST, new ArrayList<Contact>()));
        assertFalse(peers.findViewById(R.id.save).isEnabled());
    }
}
