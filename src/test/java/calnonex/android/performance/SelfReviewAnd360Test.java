/*
 * Robolectric tests of the review cycle screens with the shipped data, driven through AppTestBase
 * helpers rather than PerformanceScreens. cycle() opens the detail page, turns to the reviews tab,
 * opens the first cycle and waits until its relations group is loaded. Each test starts from
 * there, taps into a follow-up screen and gets it through started(). Writes are checked with the
 * method-and-path form of written. Two tests replace served responses first, to show an error
 * message and a retry.
 */
package calnonex.android.performance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;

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
import calnonex.android.customComponents.Constants;
import calnonex.android.performance.activities.GoalAndCompetencyActivity;
import calnonex.android.performance.activities.My360FeedbackActivity;
import calnonex.android.performance.activities.ReviewsCycleDetails;
import calnonex.android.performance.fragments.PeerGoalFragment;
import calnonex.android.performance.fragments.ReviewsFragment;
import calnonex.android.performance.updates.CompetencyReviewerEvaluationDetailsFragment;
import calnonex.android.performance.updates.RatingPreviewActivity;

/**
 * The employee's review cycle with the shipped data: the self evaluation of competencies up to the
 * rating preview, and the 360-degree feedback of peers, shared with a colleague.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SelfReviewAnd360Test extends AppTestBase {

    /** The performance card's detail page, its reviews tab, and the first cycle's details. */
    private ReviewsCycleDetails cycle() throws Exception {
        GestureAct act = open("sidenav_view_performance");
        // Card 16 is the employee's performance card, as in the other performance tests.
        detailPage(act, 16);
        ((ViewPager) act.findViewById(R.id.pager)).setCurrentItem(3);
        // The idle lets the reviews fragment attach before it is looked up.
        idle(300);
        RecyclerView cycles = find(act.getSupportFragmentManager(), ReviewsFragment.class).getView().findViewById(R.id.listview);
        // The first row and its details button are awaited, since the list loads asynchronously.
        waitUntil(() -> cycles.getChildCount() > 0 && cycles.getChildAt(0).findViewById(R.id.view_details) != null);
        tap(cycles.getChildAt(0).findViewById(R.id.view_details));
        ReviewsCycleDetails cycle = started(act, ReviewsCycleDetails.class);
        // Two children in relations mark the reviewee page as loaded.
        waitUntil(() -> cycle.findViewById(R.id.relations) != null && ((ViewGroup) cycle.findViewById(R.id.relations)).getChildCount() == 2);
        return cycle;
    }

    @Test
    public void selfEvaluationOfCompetenciesShowsTheRatingPreview() throws Exception {
        ReviewsCycleDetails cycle = cycle();
        tap(cycle.findViewById(R.id.self_competency));
        GoalAndCompetencyActivity evaluation = started(cycle, GoalAndCompetencyActivity.class);
        // The fragment, its view and an input under its questions may appear at different times,
        // so each is null-checked in turn.
        waitUntil(() -> {
            CompetencyReviewerEvaluationDetailsFragment page = find(evaluation.getSupportFragmentManager(), CompetencyReviewerEvaluationDetailsFragment.class);
            return page != null && page.getView() != null && find(page.getView().findViewById(R.id.questions_layout), EditText.class) != null;
        });
        View page = find(evaluation.getSupportFragmentManager(), CompetencyReviewerEvaluationDetailsFragment.class).getView();
        find(page.findViewById(R.id.questions_layout), EditText.class).setText("Weekly design clinics");
        // with goals and competencies in the cycle, Finalize (through the preview) stands for Submit
        assertEquals(View.VISIBLE, page.findViewById(R.id.finalize).getVisibility());
        // Save is hidden, so the test can only go on through Finalize.
        assertEquals(View.GONE, page.findViewById(R.id.save).getVisibility());
        tap(page.findViewById(R.id.finalize));

        // Finalize first stores a draft with relationship self_review under the user's own id 101.
        JSONObject draft = new JSONObject(written("PUT", "/performance/appraisal-answers-draft/rc1/comp-form-26/101").body);
        assertEquals("self_review", draft.getString("relationship"));
        // Waits until the preview's intent is recorded, so started() does not run before it
        // exists.
        waitUntil(() -> shadowOf(evaluation).peekNextStartedActivity() != null);
        RatingPreviewActivity preview = started(evaluation, RatingPreviewActivity.class);
        // Each rating line shows the value and its label as the preview shows them.
        assertEquals("3.0 Meets expectations", ((TextView) preview.findViewById(R.id.goal_rating)).getText().toString());
        assertEquals("5.0 Outstanding", ((TextView) preview.findViewById(R.id.competency_rating)).getText().toString());
        assertEquals("4.0 Exceeds expectations", ((TextView) preview.findViewById(R.id.overall_rating)).getText().toString());
    }

    @Test
    public void peersFeedbackIsShownAndShared() throws Exception {
        ReviewsCycleDetails cycle = cycle();
        tap(cycle.findViewById(R.id.view_360));
        My360FeedbackActivity feedback = started(cycle, My360FeedbackActivity.class);
        waitUntil(() -> {
            PeerGoalFragment page = find(feedback.getSupportFragmentManager(), PeerGoalFragment.class);
            // containsAll is used because the page shows other texts in an order the test does not
            // fix.
            return page != null && page.getView() != null
                    && texts(page.getView()).containsAll(Arrays.asList("Shares knowledge with the team", "Pairing with new joiners"));
        });

        tap(feedback.findViewById(R.id.share_feedback));
        // The share dialog holds its own chips view, whose mask starts the people picker.
        Dialog share = ShadowDialog.getLatestDialog();
        tap(((ChipsView) share.findViewById(R.id.share_feedback)).getMaskView());
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Constants.REQ_NOTIFY_LIST,
                new ArrayList<>(Collections.singletonList(new Contact("Ravi Kumar", "102", "", "Engineering Manager")))));
        // The dialog is read again after the picker's result, and its share button sends the
        // request.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.share));

        JSONObject body = new JSONObject(written("POST", "/performance/share-feedback").body);
        // employees lists the picked ids, and params carries the cycle id.
        assertEquals("102", body.getJSONArray("employees").getString(0));
        assertEquals("rc1", body.getJSONObject("params").getString("cycle_id"));
    }

    @Test
    public void aRefusedShareKeepsTheFeedbackScreenOpen() throws Exception {
        // The share answer is replaced with an error before the screens open.
        serve("POST/performance/share-feedback.json", "{\"status\":\"error\",\"message\":\"Sharing is closed\",\"data\":null}");
        ReviewsCycleDetails cycle = cycle();
        tap(cycle.findViewById(R.id.view_360));
        My360FeedbackActivity feedback = started(cycle, My360FeedbackActivity.class);
        tap(feedback.findViewById(R.id.share_feedback));
        tap(((ChipsView) ShadowDialog.getLatestDialog().findViewById(R.id.share_feedback)).getMaskView());
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra(Constants.REQ_NOTIFY_LIST,
                new ArrayList<>(Collections.singletonList(new Contact("Ravi Kumar", "102", "", "Engineering Manager")))));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.share));
        // The toast must carry the server's message.
        waitUntil(() -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && "Sharing is closed".equals(((TextView) toast.getView()).getText().toString());
        });
        // After the refused share the screen stays open.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void peersFeedbackLoadsOnRetryAfterAnAnswerWithoutStrengths() throws Exception {
        // The original strengths answer is kept so it can be served again later.
        String strengths = served("GET/performance/strength-weekness/rc1/peer/11.json");
        // Both peer answers succeed but carry no data, which leaves the page showing retry.
        serve("GET/performance/strength-weekness/rc1/peer/11.json", "{\"status\":\"success\",\"message\":\"\"}");
        serve("GET/performance/strength-weekness/rc1/peer/12.json", "{\"status\":\"success\",\"message\":\"\"}");
        ReviewsCycleDetails cycle = cycle();
        tap(cycle.findViewById(R.id.view_360));
        My360FeedbackActivity feedback = started(cycle, My360FeedbackActivity.class);
        waitUntil(() -> {
            PeerGoalFragment page = find(feedback.getSupportFragmentManager(), PeerGoalFragment.class);
            return page != null && page.getView() != null && page.getView().findViewById(R.id.loading_handler_retry) != null;
        });
        // Both peers get the kept answer back before retry, so the retry loads real strengths.
        serve("GET/performance/strength-weekness/rc1/peer/11.json", strengths);
        serve("GET/performance/strength-weekness/rc1/peer/12.json", strengths);
        View page = find(feedback.getSupportFragmentManager(), PeerGoalFragment.class).getView();
        tap(page.findViewById(R.id.loading_handler_retry));
        // After retry the same texts must appear as in a normal load.
        waitUntil(() -> texts(page).containsAll(Arrays.asList("Shares knowledge with the team", "Pairing with new joiners")));
    }
}
