/*
 * Tests the rating prompt and where its answers lead. rating(main) calls Constants.showAppFeedback
 * and returns the AppRatingActivity the main screen starts; the other tests tap its choices and
 * check which screen starts next and what is posted. One test reaches the prompt through a real
 * loan request, and another shows that "remind later" stores a later time, after which the prompt
 * is not started again.
 */
package calnonex.android.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_compensation.Activity_Compensation_Fragment;
import calnonex.android.act_compensation.loans_advances.LoansAdvancesFragment;
import calnonex.android.act_compensation.loans_advances.Popup_Loans_Advances_Request;
import calnonex.android.app_rating.AppFeedBackActivity;
import calnonex.android.app_rating.AppRatingActivity;
import calnonex.android.app_rating.AppReviewActivity;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import server.StandInServer;

/**
 * The rating the app asks for after a successful action (the "app.feedback" broadcast, which the
 * main screen receives), and where its choices lead: "meh" to the feedback form, whose text is
 * posted, "love it" to the store choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppRatingTest extends AppTestBase {

    /** The rating screen the main screen starts once an action has succeeded. */
    private AppRatingActivity rating(GestureAct main) {
        // Triggers the prompt directly instead of performing a successful action; the pause lets
        // the main screen act on it before started() looks for the rating screen.
        Constants.showAppFeedback(main);
        idle(50);
        return started(main, AppRatingActivity.class);
    }

    @Test
    public void aSuccessfulLoanRequestAsksForARating() throws Exception {
        // The loan form is reached through the compensation detail page, its fifth tab (index 4),
        // and that tab's floating button, with a wait at each step because every view appears
        // asynchronously.
        GestureAct main = open("sidenav_view_compensation");
        detailPage(main, Constants.FragmentsConstIds.EMP_COMPENSATION);
        waitUntil(() -> find(main.getSupportFragmentManager(), Activity_Compensation_Fragment.class) != null
                && find(main.getSupportFragmentManager(), Activity_Compensation_Fragment.class).getView() != null);
        ViewPager tabs = find(main.getSupportFragmentManager(), Activity_Compensation_Fragment.class).getView().findViewById(R.id.pager);
        waitUntil(() -> tabs.getAdapter() != null);
        tabs.setCurrentItem(4);
        idle(300);
        waitUntil(() -> find(main.getSupportFragmentManager(), LoansAdvancesFragment.class) != null
                && find(main.getSupportFragmentManager(), LoansAdvancesFragment.class).getView() != null);
        View loans = find(main.getSupportFragmentManager(), LoansAdvancesFragment.class).getView();
        waitUntil(() -> loans.findViewById(R.id.fab).getVisibility() == View.VISIBLE);
        loans.findViewById(R.id.fab).performClick();

        Popup_Loans_Advances_Request form = started(main, Popup_Loans_Advances_Request.class);
        // The form's limit loads before any input, so the amount of 10000 is entered under a limit
        // of 50000.
        waitUntil(() -> ((TextView) form.findViewById(R.id.limit)).getText().toString().equals("50000"));
        ((EditText) form.findViewById(R.id.amount)).setText("10000");
        ((EditText) form.findViewById(R.id.comment)).setText("Wedding");
        shadowOf(form).clickMenuItem(R.id.send);
        // Only the presence of the loan POST is checked here, not its body.
        written("POST", "/loan-advance/request");
        waitUntil(form::isFinishing);
        idle(50);

        // The rating screen must be started from the main screen after the loan form has finished.
        started(main, AppRatingActivity.class);
    }

    @Test
    public void mehLeadsToTheFeedbackFormWhoseTextIsPosted() throws Exception {
        AppRatingActivity rating = rating(open());
        tap(rating.findViewById(R.id.chip_meh));
        AppFeedBackActivity feedback = started(rating, AppFeedBackActivity.class);

        // Submitting an empty review shows the please-provide toast and posts nothing.
        tap(feedback.findViewById(R.id.submit));
        assertEquals(feedback.getString(R.string.please_provide_your_feedback),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(server.writes().isEmpty());

        ((EditText) feedback.findViewById(R.id.review)).setText("Faster leave approvals, please");
        tap(feedback.findViewById(R.id.submit));
        JSONObject sent = new JSONObject(written("POST", "/feedback/save-feedback").body);
        assertEquals("Faster leave approvals, please", sent.getString("feedback"));
        // The employee id is "101", the logged-in user's.
        assertEquals("101", sent.getString("emp_id"));
        waitUntil(feedback::isFinishing);
    }

    @Test
    public void loveItLeadsToTheStoreChoice() throws Exception {
        AppRatingActivity rating = rating(open());
        tap(rating.findViewById(R.id.chip_love_it));
        AppReviewActivity review = started(rating, AppReviewActivity.class);

        // The store row first posts a fixed feedback text, then starts a VIEW intent whose data
        // contains the app's package name.
        tap(review.findViewById(R.id.lay_playstor));
        assertEquals("Redirected To PlayStore", new JSONObject(written("POST", "/feedback/save-feedback").body).getString("feedback"));
        Intent store = shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains(review.getPackageName()));
    }

    @Test
    public void remindLaterPutsTheRatingOff() throws Exception {
        GestureAct main = open();
        AppRatingActivity rating = rating(main);
        tap(rating.findViewById(R.id.remind_later));
        assertTrue(rating.isFinishing());
        // Remind later closes the prompt and stores a time later than now under the install-time
        // key; showing the prompt again then starts no activity.
        assertTrue(Preferences.readLong(app, Constants.local_android_install_time, 0) > System.currentTimeMillis());

        Constants.showAppFeedback(main);
        idle(50);
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
