/*
 * Tests the recruitment module by driving its screens from GestureAct, opened with the recruitment
 * panel, and asserting on the views and on the bodies the server records. Tests that need other
 * data first read a served fixture with served and put back an edited copy with serve, before any
 * screen asks for it. openTab reaches a detail-page tab: 0 jobs, 1 my interviews, 2 referrals, 3
 * open positions. jobStage picks a stage of the first job, and scorecard opens the first
 * interview's scorecard. swipe sends one touch gesture to the top card of a stack. A right swipe
 * accepts and a left swipe rejects.
 */
package calnonex.android.recruitment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_recruitment.ActivityRecruitmentFragment;
import calnonex.android.act_recruitment.activities.ApproversPopupActivity;
import calnonex.android.act_recruitment.activities.AvailablePositionDetailsActivity;
import calnonex.android.act_recruitment.activities.CandidateDetailsActivity;
import calnonex.android.act_recruitment.activities.CandidateScorecardActivity;
import calnonex.android.act_recruitment.activities.FullJobDetailsActivity;
import calnonex.android.act_recruitment.activities.JobCandidateDetailsActivity;
import calnonex.android.act_recruitment.activities.JobDetailsActivity;
import calnonex.android.act_recruitment.activities.RecruitmentActionPopupActivity;
import calnonex.android.act_recruitment.activities.ScoreCardDetailsActivity;
import calnonex.android.act_recruitment.activities.RecruitmentCardDetailsPage;
import calnonex.android.act_recruitment.fragments.ApplicationFragment;
import calnonex.android.act_recruitment.fragments.AvaiblePsitionsFragment;
import calnonex.android.act_recruitment.fragments.CandidateDetailsFragment;
import calnonex.android.act_recruitment.fragments.InterviewsFragment;
import calnonex.android.act_recruitment.fragments.InterviewsListFragment;
import calnonex.android.act_recruitment.fragments.JobsFragment;
import calnonex.android.act_recruitment.fragments.MyReferalsFragment;
import calnonex.android.act_recruitment.fragments.ShortlistFragment;
import calnonex.android.act_recruitment.submission_form.ApplyJobActivity;
import calnonex.android.act_recruitment.ui.CardStackLayout;
import calnonex.android.act_recruitment.ui.InterviewsStackLayout;
import calnonex.android.act_recruitment.ui.ShortlistStackLayout;
import calnonex.android.customComponents.Constants;
import calnonex.android.fragments.FragmentRecruitment;
import server.StandInServer;

/**
 * The recruitment module's jobs, each from GestureAct opened as the login of user 101 of "acme"
 * with the recruitment permission opens it: the recruitment card (29), a swipe to its detail page
 * and the tabs there, against the server stand-in (a copy of stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class RecruitmentTest extends AppTestBase {

    /** GestureAct swiped to the recruitment card's detail page, on the tab at this position. */
    private GestureAct openTab(int tab) throws Exception {
        // The fragment is looked up only after it exists; find would otherwise give null and
        // getView would throw.
        GestureAct act = toDetailPage(open("sidenav_view_recruitment_panel"));
        waitUntil(() -> find(act.getSupportFragmentManager(), ActivityRecruitmentFragment.class) != null);
        ViewPager pager = find(act.getSupportFragmentManager(), ActivityRecruitmentFragment.class).getView().findViewById(R.id.pager);
        // Tab indexes as the tests use them: 0 jobs, 1 my interviews, 2 referrals, 3 available
        // positions.
        pager.setCurrentItem(tab);
        idle(300);
        return act;
    }

    /** Drags the top card of the stack by dx, held in its blank lower part, and lets it go. */
    private static void swipe(CardStackLayout stack, float dx) {
        // The top card is the last child, which topName also relies on. With two cards it is child
        // 1, and child 0 is the one beneath.
        View card = stack.getChildAt(stack.getChildCount() - 1);
        // Worked: a card 400 px tall is held at y = 300, with the same y kept for all three
        // events.
        float y = card.getHeight() * 3 / 4f;
        // Down, move and up at 0, 10 and 20 ms, with x going from 100 to 100 + dx. A positive dx
        // is a right swipe, which the tests check as accept (status 2); a negative one is a left
        // swipe, checked as reject (status 5).
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, y, 0));
        // The wait gives the card's exit and the following request time to finish before the
        // caller asserts.
        idle(1000);
    }

    private static String topName(CardStackLayout stack) {
        return text(stack.getChildAt(stack.getChildCount() - 1), R.id.name);
    }

    @Test
    public void approverOfARequisitionIsReminded() throws Exception {
        GestureAct act = openTab(0);
        RecyclerView rows = list(act.getSupportFragmentManager(), JobsFragment.class);
        // The served requisitions hold two jobs; the second row is the one awaiting approval.
        waitUntil(() -> texts(rows, R.id.title).size() == 2);
        // The second row's status opens the approver chain for that requisition.
        rows.getChildAt(1).findViewById(R.id.status).performClick();
        ApproversPopupActivity approvers = started(act, ApproversPopupActivity.class);
        ViewGroup chain = approvers.findViewById(R.id.approver_chain_layout);
        assertEquals(1, chain.getChildCount());

        approvers.findViewById(R.id.send_reminder).performClick();
        // The reminder body names the requisition as request_id (j2, the second row) and the
        // pending approver as the first slave_emp_id entry.
        JSONObject body = new JSONObject(written("POST", "/prejoin/frontend/send-reminder").body);
        assertEquals("j2", body.getString("request_id"));
        assertEquals("102", body.getJSONArray("slave_emp_id").getString(0));
        assertEquals(33, body.getInt("type"));
    }

    @Test
    public void reminderOfATwoStepChainGoesToItsFirstApprover() throws Exception {
        String jobs = served("GET/recruitment-frontend/job-requisitions.json");
        // Appends a second approver with status 0 after the existing one, by replacing the text
        // that closes the approver list. The match must be exact, or the fixture is served
        // unchanged and the chain below would have one entry.
        serve("GET/recruitment-frontend/job-requisitions.json", jobs.replace("\"profile_pic\": \"\"}]}]",
                "\"profile_pic\": \"\"}]}, {\"status\": 0, \"employee_id\": [\"103\"],"
                        + " \"all_approver_preview\": [{\"_id\": \"103\", \"full_name\": \"Meena Iyer\", \"profile_pic\": \"\"}]}]"));
        GestureAct act = openTab(0);
        RecyclerView rows = list(act.getSupportFragmentManager(), JobsFragment.class);
        waitUntil(() -> texts(rows, R.id.title).size() == 2);
        rows.getChildAt(1).findViewById(R.id.status).performClick();
        ApproversPopupActivity approvers = started(act, ApproversPopupActivity.class);
        assertEquals(2, ((ViewGroup) approvers.findViewById(R.id.approver_chain_layout)).getChildCount());

        approvers.findViewById(R.id.send_reminder).performClick();
        JSONObject body = new JSONObject(written("POST", "/prejoin/frontend/send-reminder").body);
        // With two pending approvers, the reminder still goes to the first of the chain, not to
        // the appended one.
        assertEquals("102", body.getJSONArray("slave_emp_id").getString(0));
    }

    /** The first job's candidates at the stage picked in the row's sheet (0 applications, 1 shortlist). */
    private JobDetailsActivity jobStage(int stage) throws Exception {
        GestureAct act = openTab(0);
        RecyclerView rows = list(act.getSupportFragmentManager(), JobsFragment.class);
        waitUntil(() -> texts(rows, R.id.title).size() == 2);
        // Tapping the first job's row opens a dialog listing its stages.
        rows.getChildAt(0).performClick();
        idle(300);
        ListView stages = ShadowDialog.getLatestDialog().findViewById(R.id.stages_list);
        // Position and id are both the stage index. The tests use 0 for applications, 1 for the
        // shortlist and 2 for interviews.
        stages.performItemClick(stages.getChildAt(stage), stage, stage);
        return started(act, JobDetailsActivity.class);
    }

    @Test
    public void shortlistedCandidateIsMovedToScreening() throws Exception {
        JobDetailsActivity details = jobStage(1);
        // Both the fragment and its two cards must exist before the stack is read.
        waitUntil(() -> find(details.getSupportFragmentManager(), ShortlistFragment.class) != null
                && ((CardStackLayout) details.findViewById(R.id.tsl)).getChildCount() == 2);
        ShortlistStackLayout stack = details.findViewById(R.id.tsl);
        assertEquals("Vikram Rao", topName(stack));

        // A right swipe on the shortlisted card sends a PUT for its action a7. The body moves the
        // candidate to stage 3, substage scr1, with status 2.
        swipe(stack, 250);
        JSONObject body = new JSONObject(written("PUT", "/recruitment-frontend/action/a7").body);
        assertEquals("3", body.getString("stage_id"));
        assertEquals("scr1", body.getString("substage_id"));
        assertEquals(2, body.getInt("status"));
        // The swiped card leaves the stack, so the card beneath becomes the top.
        assertEquals(1, stack.getChildCount());
        assertEquals("Sara Thomas", topName(stack));
    }

    @Test
    public void acceptWithNoShortlistedCardLeftDoesNothing() throws Exception {
        JobDetailsActivity details = jobStage(1);
        waitUntil(() -> find(details.getSupportFragmentManager(), ShortlistFragment.class) != null
                && ((CardStackLayout) details.findViewById(R.id.tsl)).getChildCount() == 2);
        ShortlistStackLayout stack = details.findViewById(R.id.tsl);
        // Two right swipes empty the two-card stack.
        swipe(stack, 250);
        swipe(stack, 250);
        assertEquals(0, stack.getChildCount());

        find(details.getSupportFragmentManager(), ShortlistFragment.class).getView().findViewById(R.id.accept).performClick();
        // With no card left, accept starts no activity.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void interviewedCandidateIsMovedToPreOffer() throws Exception {
        JobDetailsActivity details = jobStage(2);
        waitUntil(() -> find(details.getSupportFragmentManager(), InterviewsFragment.class) != null
                && ((CardStackLayout) details.findViewById(R.id.tsl)).getChildCount() == 2);
        InterviewsStackLayout stack = details.findViewById(R.id.tsl);
        assertEquals("Meera Iyer", topName(stack));
        // With two cards the top is child 1. Its date shows with a two-digit year.
        assertEquals("15/06/45", text(stack.getChildAt(1), R.id.date));

        swipe(stack, 250);
        // The interviewed candidate's action a9 moves to stage 5, substage po1, again with status
        // 2.
        JSONObject body = new JSONObject(written("PUT", "/recruitment-frontend/action/a9").body);
        assertEquals("5", body.getString("stage_id"));
        assertEquals("po1", body.getString("substage_id"));
        assertEquals(2, body.getInt("status"));
        assertEquals("Karan Shah", topName(stack));

        // his submitted scorecard
        stack.getChildAt(0).findViewById(R.id.view_detail).performClick();
        ScoreCardDetailsActivity scorecard = started(details, ScoreCardDetailsActivity.class);
        ViewGroup skills = scorecard.findViewById(R.id.score_card_lay);
        // The submitted scorecard has a single skill row and the remark shown below it.
        waitUntil(() -> skills.getChildCount() == 1);
        assertEquals(Arrays.asList("Communication"), texts(skills, R.id.title));
        assertEquals("Good communication", text(scorecard.getWindow().getDecorView(), R.id.remark));
    }

    @Test
    public void applicationsAreSwipedToAcceptAndReject() throws Exception {
        JobDetailsActivity details = jobStage(0);
        waitUntil(() -> find(details.getSupportFragmentManager(), ApplicationFragment.class) != null
                && ((CardStackLayout) details.findViewById(R.id.tsl)).getChildCount() == 3);
        CardStackLayout stack = details.findViewById(R.id.tsl);
        assertEquals("Meera Iyer", topName(stack));

        // right: accepted
        swipe(stack, 250);
        JSONObject body = new JSONObject(written("PUT", "/recruitment-frontend/action/a1").body);
        assertEquals(2, body.getInt("status"));
        assertEquals("ss-short", body.getString("substage_id"));
        // Three cards become two after the accept.
        assertEquals(2, stack.getChildCount());
        assertEquals("Karan Shah", topName(stack));
        // The new top card is child 1, and its status reads Hold.
        assertEquals("Hold", text(stack.getChildAt(1), R.id.status));

        // left: rejected with the first reason; one card left, so the last application is stacked
        swipe(stack, -250);
        // The left swipe sends action a2 with status 5 and the first rejection reason, r1.
        body = new JSONObject(written("PUT", "/recruitment-frontend/action/a2").body);
        assertEquals(5, body.getInt("status"));
        assertEquals("r1", body.getString("rejection_type"));
        // The count stays at 2: when one card was left, the last application was stacked beneath
        // the new top card as child 0.
        assertEquals(2, stack.getChildCount());
        assertEquals("Nisha Pillai", topName(stack));
        assertEquals("Arjun Menon", text(stack.getChildAt(0), R.id.name));

        // held through the mail form, after which the card leaves
        details.findViewById(R.id.hold).performClick();
        // The hold button starts the mail form. Robolectric only records the intent, so the popup
        // is built from it by hand.
        Intent form = shadowOf(details).getNextStartedActivity();
        RecruitmentActionPopupActivity popup = Robolectric.buildActivity(RecruitmentActionPopupActivity.class, form).setup().get();
        assertEquals("Notification about your application for Android Developer at ACME", text(popup.getWindow().getDecorView(), R.id.subject));
        popup.findViewById(R.id.submit).performClick();
        body = new JSONObject(written("PUT", "/recruitment-frontend/action/a3").body);
        // Submitting the form sends action a3 with status 4 and is_send_mail false.
        assertEquals(4, body.getInt("status"));
        assertEquals(false, body.getBoolean("is_send_mail"));
        waitUntil(popup::isFinishing);
        // The popup's result is handed back to the details screen by hand; only after that does
        // the held card leave the stack.
        shadowOf(details).receiveResult(form, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        idle(1000);
        // The held card is gone, leaving the card that was stacked beneath it.
        assertEquals(1, stack.getChildCount());
        assertEquals("Arjun Menon", topName(stack));
    }

    @Test
    public void cardShowsTheSummaryAndOpensTheJobs() throws Exception {
        GestureAct act = open("sidenav_view_recruitment_panel");
        waitUntil(() -> find(act.getSupportFragmentManager(), FragmentRecruitment.class) != null);
        View card = find(act.getSupportFragmentManager(), FragmentRecruitment.class).getView();
        // The summary is read only once the positions count, shown in brackets, has loaded.
        waitUntil(() -> text(card, R.id.available_positions).endsWith("(3)"));
        assertEquals("4", text(card, R.id.open_jobs));
        assertEquals("23", text(card, R.id.total_applications));
        // two upcoming interviews; the dated one comes next
        assertEquals("02", text(card, R.id.upcoming_interviews));
        assertEquals("Meera Iyer", text(card, R.id.candidate_name));
        assertEquals("10:30 AM", text(card, R.id.time));

        // the interview moved to 4:15 pm
        card.findViewById(R.id.schedule_edit).performClick();
        card.findViewById(R.id.time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 16:15 on the 24-hour picker shows on the card as "04:15 PM".
        picker.updateTime(16, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("04:15 PM", text(card, R.id.time));
        card.findViewById(R.id.schedule_done).performClick();
        JSONObject body = new JSONObject(written("PUT", "/recruitment-frontend/reschedule-interview/sc1/iv1").body);
        // The body sends the date with a four-digit year and the time in 24-hour form, while the
        // card shows 12-hour time.
        assertEquals("15/06/2045", body.getString("schedule_date"));
        assertEquals("16:15", body.getString("schedule_time"));

        card.findViewById(R.id.view_details).performClick();
        RecruitmentCardDetailsPage page = started(act, RecruitmentCardDetailsPage.class);
        // View details opens the page titled Jobs, listing the requisitions in the server's order.
        assertEquals("Jobs", page.getTitle().toString());
        RecyclerView rows = list(page.getSupportFragmentManager(), JobsFragment.class);
        waitUntil(() -> texts(rows, R.id.title).size() == 2);
        assertEquals(Arrays.asList("Android Developer", "Accountant"), texts(rows, R.id.title));
    }

    /** A reschedule the server refuses leaves the card offering a retry with the server's message. */
    @Test
    public void refusedRescheduleOffersARetry() throws Exception {
        // The reschedule answers with status error and a message, so the card's loading state ends
        // in a retry showing that message.
        serve("PUT/recruitment-frontend/reschedule-interview/sc1/iv1.json", "{\"status\":\"error\",\"message\":\"Slot taken\",\"data\":{}}");
        GestureAct act = open("sidenav_view_recruitment_panel");
        waitUntil(() -> find(act.getSupportFragmentManager(), FragmentRecruitment.class) != null);
        View card = find(act.getSupportFragmentManager(), FragmentRecruitment.class).getView();
        waitUntil(() -> text(card, R.id.available_positions).endsWith("(3)"));
        card.findViewById(R.id.schedule_edit).performClick();
        card.findViewById(R.id.schedule_done).performClick();
        // The return value is discarded; the call is made before the loading state is checked.
        written("PUT", "/recruitment-frontend/reschedule-interview/sc1/iv1");
        // Once the progress bar is gone, the retry view must be there with the server's message as
        // its text.
        waitUntil(() -> card.findViewById(R.id.loading_handler_progress_bar) == null);
        assertTrue("no retry", card.findViewById(R.id.loading_handler_retry) != null);
        assertEquals("Slot taken", text(card, R.id.loading_handler_retry));
    }

    @Test
    public void jobsAreListedClosedAndDeleted() throws Exception {
        RecyclerView rows = list(openTab(0).getSupportFragmentManager(), JobsFragment.class);
        waitUntil(() -> texts(rows, R.id.title).size() == 2);
        // Requisition ids are shown in brackets. The first job's applications read "5/12".
        assertEquals(Arrays.asList("(REQ-7)", "(REQ-8)"), texts(rows, R.id.requisition_id));
        assertEquals("5/12", texts(rows, R.id.application).get(0));

        // the open job is closed
        menu(rows.getChildAt(0).findViewById(R.id.lay_open_or_close), "Close");
        written("PUT", "/recruitment-frontend/close-jobs/j1");
        // After the close request for j1, the row shows the close marker and hides the open one.
        waitUntil(() -> rows.getChildAt(0).findViewById(R.id.close).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.open).getVisibility());

        // the other is deleted once confirmed
        menu(rows.getChildAt(1).findViewById(R.id.pop_menu), "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        written("DELETE", "/recruitment-frontend/job-requisition/j2");
        waitUntil(() -> texts(rows, R.id.title).size() == 1);
    }

    @Test
    public void myInterviewsAreListedWithTheirJobs() throws Exception {
        GestureAct act = openTab(1);
        RecyclerView rows = list(act.getSupportFragmentManager(), InterviewsListFragment.class);
        waitUntil(() -> texts(rows, R.id.candidate).size() == 2);
        assertEquals(Arrays.asList("Meera Iyer", "Karan Shah"), texts(rows, R.id.candidate));
        // The second interview has no date and shows an empty string, not a placeholder.
        assertEquals(Arrays.asList("15/06/45", ""), texts(rows, R.id.date));

        // the whole requisition of the interview's job
        rows.getChildAt(0).findViewById(R.id.job_details_lay).performClick();
        FullJobDetailsActivity job = started(act, FullJobDetailsActivity.class);
        ViewGroup fields = job.findViewById(R.id.main_content_view);
        // Four rows: three values (the requisition id, title and count) and a hiring-manager row,
        // checked by its title.
        waitUntil(() -> fields.getChildCount() == 4);
        assertEquals(Arrays.asList("REQ-7", "Android Developer", "3"), texts(fields, R.id.value));
        assertEquals("Hiring manager", text(fields.getChildAt(3), R.id.title));
        // The requisition's approver chain has one entry, as on the jobs tab.
        assertEquals(1, ((ViewGroup) job.findViewById(R.id.approver_chain_layout)).getChildCount());
    }

    @Test
    public void candidateDetailsOpenFromMyInterviews() throws Exception {
        GestureAct act = openTab(1);
        RecyclerView rows = list(act.getSupportFragmentManager(), InterviewsListFragment.class);
        waitUntil(() -> texts(rows, R.id.candidate).size() == 2);
        rows.getChildAt(0).findViewById(R.id.candidate_details_lay).performClick();
        CandidateDetailsActivity candidate = started(act, CandidateDetailsActivity.class);
        View screen = candidate.getWindow().getDecorView();
        // The screen is read only after the email has loaded, which is taken as the sign the
        // candidate has been fetched.
        waitUntil(() -> text(screen, R.id.email).length() > 0);
        assertEquals("Meera Iyer", text(screen, R.id.name));
        assertEquals("meera@mail.example", text(screen, R.id.email));
        assertEquals("meera-cv.pdf", text(screen, R.id.cv));
        RecyclerView fields = list(candidate.getSupportFragmentManager(), CandidateDetailsFragment.class);
        waitUntil(() -> texts(fields, R.id.value).size() == 2);
        // The candidate's extra fields are listed in the fragment in the server's order.
        assertEquals(Arrays.asList("Bright Apps", "30 days"), texts(fields, R.id.value));
    }

    @Test
    public void candidateCvIsDownloadedWithTheTokenInAHeaderNotInItsLink() throws Exception {
        GestureAct act = openTab(1);
        RecyclerView rows = list(act.getSupportFragmentManager(), InterviewsListFragment.class);
        waitUntil(() -> texts(rows, R.id.candidate).size() == 2);
        rows.getChildAt(0).findViewById(R.id.candidate_details_lay).performClick();
        CandidateDetailsActivity candidate = started(act, CandidateDetailsActivity.class);
        waitUntil(() -> text(candidate.getWindow().getDecorView(), R.id.cv).length() > 0);

        candidate.findViewById(R.id.cv).performClick();
        // Tapping the CV starts no activity. A single DownloadManager request is queued instead.
        assertNull(shadowOf(candidate).getNextStartedActivity());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) candidate.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The download URI has no query string at all, and the token is sent only as the
        // Authorization header, with the app's value.
        assertNull(request.getUri().getQuery());
        assertTrue(request.getRequestHeaders().contains(Pair.create("Authorization", app.getAuthToken())));
    }

    /** The scorecard of the first of my interviews, once its two skills show. */
    private CandidateScorecardActivity scorecard() throws Exception {
        GestureAct act = openTab(1);
        RecyclerView rows = list(act.getSupportFragmentManager(), InterviewsListFragment.class);
        waitUntil(() -> texts(rows, R.id.candidate).size() == 2);
        // Each interview row has its own submit button, which opens that interview's scorecard.
        rows.getChildAt(0).findViewById(R.id.submit).performClick();
        CandidateScorecardActivity scorecard = started(act, CandidateScorecardActivity.class);
        ViewGroup skills = scorecard.findViewById(R.id.score_card_lay);
        // Both skill rows must be added before the helper returns, since the tests click them by
        // index.
        waitUntil(() -> skills.getChildCount() == 2);
        return scorecard;
    }

    @Test
    public void scorecardIsSubmittedFromMyInterviews() throws Exception {
        CandidateScorecardActivity scorecard = scorecard();
        ViewGroup skills = scorecard.findViewById(R.id.score_card_lay);
        assertEquals(Arrays.asList("Kotlin", "App design"), texts(skills, R.id.title));

        // Worked mapping from the body below: yes gives rating 4, maybe gives 3, and strong_yes in
        // the overall feedback gives 5.
        skills.getChildAt(0).findViewById(R.id.yes).performClick();
        skills.getChildAt(1).findViewById(R.id.maybe).performClick();
        scorecard.findViewById(R.id.overall_feedback).findViewById(R.id.strong_yes).performClick();
        ((TextView) scorecard.findViewById(R.id.overall_recommendation)).setText("Hire");
        shadowOf(scorecard).clickMenuItem(R.id.send);
        JSONArray records = new JSONObject(written("PUT", "/recruitment-frontend/update-candidate-scorecard/sc1/iv1").body)
                .getJSONArray("scorecard");
        // Four records: one per skill (two), the overall feedback record sr3, and the
        // recommendation note last.
        assertEquals(4, records.length());
        assertEquals("k1", records.getJSONObject(0).getString("skill_id"));
        assertEquals(4, records.getJSONObject(0).getInt("rating"));
        assertEquals(3, records.getJSONObject(1).getInt("rating"));
        assertEquals("sr3", records.getJSONObject(2).getString("_id"));
        assertEquals(5, records.getJSONObject(2).getInt("rating"));
        assertEquals("Hire", records.getJSONObject(3).getString("note"));
    }

    @Test
    public void scorecardWithoutARecommendationRecordIsSubmitted() throws Exception {
        String card = served("GET/recruitment-frontend/candidate-scorecard/sc1/iv1.json");
        serve("GET/recruitment-frontend/candidate-scorecard/sc1/iv1.json",
                card.replace(",\n    \"recommendation\": {\"_id\": \"sr4\", \"skill_id\": \"2\", \"rating\": \"\", \"note\": \"\"}", ""));
        CandidateScorecardActivity scorecard = scorecard();
        ViewGroup skills = scorecard.findViewById(R.id.score_card_lay);

        ((TextView) scorecard.findViewById(R.id.overall_recommendation)).setText("Hire");
        shadowOf(scorecard).clickMenuItem(R.id.send);
        JSONArray records = new JSONObject(written("PUT", "/recruitment-frontend/update-candidate-scorecard/sc1/iv1").body)
                .getJSONArray("scorecard");
        // Without that record, four records are still sent; the last carries the note but no _id.
        assertEquals(4, records.length());
        assertEquals("Hire", records.getJSONObject(3).getString("note"));
        assertFalse(records.getJSONObject(3).has("_id"));
    }

    @Test
    public void referralsTabListsMyReferrals() throws Exception {
        GestureAct act = openTab(2);
        RecyclerView rows = list(act.getSupportFragmentManager(), MyReferalsFragment.class);
        waitUntil(() -> texts(rows, R.id.title).size() == 2);
        // When a job has both, its location and department are joined with " ● "; the second job
        // shows its location alone.
        assertEquals(Arrays.asList("Pune ● Engineering", "Remote"), texts(rows, R.id.location));

        rows.getChildAt(0).performClick();
        JobCandidateDetailsActivity candidates = started(act, JobCandidateDetailsActivity.class);
        RecyclerView referred = candidates.findViewById(R.id.listview);
        waitUntil(() -> texts(referred, R.id.title).size() == 2);
        assertEquals("Android Developer", text(candidates.getWindow().getDecorView(), R.id.title));
        // the last referred first, each with its stage and status
        assertEquals(Arrays.asList("Priya Nair", "Rohit Das"), texts(referred, R.id.title));
        assertEquals(Arrays.asList("Interview scheduled", "Applied"), texts(referred, R.id.status));
    }

    @Test
    public void positionsTabListsTheOpenings() throws Exception {
        GestureAct act = openTab(3);
        RecyclerView rows = list(act.getSupportFragmentManager(), AvaiblePsitionsFragment.class);
        waitUntil(() -> texts(rows, R.id.job_title).size() == 3);
        // shown in the reverse of the server's order
        assertEquals(Arrays.asList("Designer", "Sales Lead", "Android Developer"), texts(rows, R.id.job_title));
        assertEquals(Arrays.asList("N/A", "10 Dec 2026", "02 Dec 2026"), texts(rows, R.id.job_post_date));

        // Row 1 in the reversed list is the second opening, whose details are checked below.
        rows.getChildAt(1).performClick();
        AvailablePositionDetailsActivity details = started(act, AvailablePositionDetailsActivity.class);
        ViewGroup fields = details.findViewById(R.id.main_content_view);
        waitUntil(() -> fields.getChildCount() == 4);
        assertEquals("Sales Lead", text(details.getWindow().getDecorView(), R.id.title));
        assertEquals("Remote", text(details.getWindow().getDecorView(), R.id.location));
        // the requisition, then the body's fields; a choice shows its element's name
        assertEquals(Arrays.asList("REQ-9", "5", "Contract"), texts(fields, R.id.value));
        assertEquals("Apply Now", text(details.getWindow().getDecorView(), R.id.details));
        details.findViewById(R.id.details).performClick();
        Intent apply = shadowOf(details).getNextStartedActivity();
        assertEquals(ApplyJobActivity.class.getName(), apply.getComponent().getClassName());
        // The apply button passes the job id j3 in EXTRA_PARAM.
        assertEquals("j3", apply.getStringExtra(Constants.EXTRA_PARAM));

        // the form comes filled with the user's name and email, and is sent
        ApplyJobActivity form = Robolectric.buildActivity(ApplyJobActivity.class, apply).setup().get();
        // Send is clicked only after the form layout is visible, which is when it has been filled
        // in.
        waitUntil(() -> form.findViewById(R.id.form_layout).getVisibility() == View.VISIBLE);
        shadowOf(form).clickMenuItem(R.id.send);
        StandInServer.Recorded sent = written("POST", "/recruitment-frontend/internal-apply-job/j3");
        List<String> parts = new ArrayList<>();
        for (StandInServer.Part part : sent.parts) {
            // Each multipart part becomes a name=value string, decoded as UTF-8.
            parts.add(part.name + "=" + new String(part.content, java.nio.charset.StandardCharsets.UTF_8));
        }
        // containsAll allows other parts to be sent as well. The parts list is the failure
        // message, so a mismatch shows what was actually sent.
        assertTrue(parts.toString(), parts.containsAll(Arrays.asList("full_name=Asha Rao", "email=asha.rao@acme.example", "is_refer=false")));
    }
}
