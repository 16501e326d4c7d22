/*
 * Robolectric tests for the social module. Each test opens GestureAct with the social permission,
 * swipes to the collaboration detail page and, through toTab, picks a tab by title. The tests tap
 * through walls, comments, shares, communities, polls, surveys and crowd-solve issues. Lists are
 * read with the base class helpers list and texts. Requests are checked by looking them up with
 * written by method and path, and server answers are replaced with serve before the screen loads
 * them. The local helpers all, collect and findRadio search a view tree depth first, so results
 * follow layout order.
 */
package calnonex.android.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.doodle.android.chips.ChipsView;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.community.Activity_Fragment_Community;
import calnonex.android.community.create.CreateCommunityBaseCustomJsonRequest;
import calnonex.android.community.other_comm.Activity_Fragment_Other_Community;
import calnonex.android.community.other_comm.Activity_Other_Comm;
import calnonex.android.community.pending_req.Pend_ReqFragment;
import calnonex.android.crowd_solve.Activity_Fragment_Crowd_Solve;
import calnonex.android.crowd_solve.comment.CommentOnCrowdSolve;
import calnonex.android.crowd_solve.comment.ReplyOnCrowdSolve;
import calnonex.android.crowd_solve.create.CreateNewCrowdIssueValid;
import calnonex.android.social.comment.CommentOnSocial;
import calnonex.android.social.comment.ReplyOnSocial;
import calnonex.android.social.create.AddBadge;
import calnonex.android.social.create.CreateNewPost;
import calnonex.android.social.polls_surveys.PollsFormActivity;
import calnonex.android.social.polls_surveys.PollsFragment;
import calnonex.android.social.polls_surveys.SurveysFormActivity;
import calnonex.android.social.polls_surveys.SurveysFragment;
import calnonex.android.social.share.ShareSocialPost;
import server.StandInServer;

/**
 * The social module's jobs, each from GestureAct opened as the login of user 101 of "acme" with the
 * social permission opens it: the collaboration card (14), a swipe to its detail page, and the
 * screens of its tabs, against the server stand-in (a copy of stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class SocialTest extends AppTestBase {

    /** What a login of user 101 with the social permission leaves, then GestureAct swiped to the card's module. */
    private GestureAct openSocial() throws Exception {
        return toDetailPage(open("sidenav_view_social"));
    }

    /**
     * The title is matched exactly against each page title, and a missing title throws, so a
     * misspelt tab fails at once instead of the test going on with whatever page is current.
     */
    private static void toTab(GestureAct act, CharSequence title) throws Exception {
        // The collaboration fragment and its pager adapter are added asynchronously, so each is
        // waited for before it is used.
        waitUntil(() -> find(act.getSupportFragmentManager(), Activity_Collaboration_Fragment.class) != null);
        ViewPager pager = find(act.getSupportFragmentManager(), Activity_Collaboration_Fragment.class).getView().findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Both sides go through toString because page titles are CharSequences, and equals on
            // a non-String CharSequence would not compare text; e.g. the polls tab is matched as
            // the joined text "Polls & Surveys" built by its callers.
            if (pager.getAdapter().getPageTitle(i).toString().equals(title.toString())) {
                // Passing false switches without animation, so a short idle is enough for the page
                // to attach.
                pager.setCurrentItem(i, false);
                idle(100);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    @Test
    public void wallPostsAreListedAndLiked() throws Exception {
        GestureAct act = openSocial();
        RecyclerView rows = list(act.getSupportFragmentManager(), SocialFragment.class);
        // The adapter fills rows only after the post list response arrives, hence the wait for
        // exactly three names.
        waitUntil(() -> texts(rows, R.id.full_name).size() == 3);
        // the third post is anonymous
        assertEquals(Arrays.asList("Ravi Kumar", "Asha Rao", act.getString(R.string.anonymous)), texts(rows, R.id.full_name));
        // The suffix is built from resources so the check follows the app's own wording, e.g. "
        // and 2 comments" in English.
        String comments = " " + act.getString(R.string.and) + " 2 " + act.getString(R.string.comments);
        // One like uses the singular string; after the tap at the next step the row must switch to
        // the plural with a count of 2.
        assertEquals("1 " + act.getString(R.string.like) + comments, texts(rows, R.id.reactions).get(0));

        rows.getChildAt(0).findViewById(R.id.likes_container).performClick();
        // written checks that the like went out as a PUT to this path before the count is read.
        written("PUT", "/social-frontend/post/p1/1");
        assertEquals("2 " + act.getString(R.string.likes) + comments, texts(rows, R.id.reactions).get(0));
    }

    @Test
    public void myCommunityOpensItsPostsAndAJoinRequestIsApproved() throws Exception {
        GestureAct act = openSocial();
        toTab(act, act.getString(R.string.community));
        RecyclerView rows = list(act.getSupportFragmentManager(), Activity_Fragment_Community.class);
        // only the community the user is in
        waitUntil(() -> texts(rows, R.id.title).size() == 1);
        assertEquals("Runners club", texts(rows, R.id.title).get(0));

        // The pending-requests link opens a sheet as a child fragment of the community fragment,
        // and get(0) assumes it is that fragment's only child.
        rows.getChildAt(0).findViewById(R.id.pending_req_view).performClick();
        idle(300);
        Pend_ReqFragment sheet = (Pend_ReqFragment) find(act.getSupportFragmentManager(), Activity_Fragment_Community.class)
                .getChildFragmentManager().getFragments().get(0);
        // The request list lives in the sheet's dialog window, not in the fragment's view, so it
        // is looked up through getDialog.
        RecyclerView requests = sheet.getDialog().findViewById(R.id.status_list);
        requests.getChildAt(0).findViewById(R.id.approve).performClick();
        // Approving the first request must send the requester's id 105 and action 1 in the JSON
        // body for community c1.
        JSONObject body = new JSONObject(written("POST", "/social-frontend/approve-reject/c1").body);
        assertEquals("105", body.getString("emp_id"));
        assertEquals(1, body.getInt("action"));

        // Tapping the row itself, not the pending link, starts the community's own post screen.
        rows.getChildAt(0).performClick();
        Activity_Social community = started(act, Activity_Social.class);
        RecyclerView posts = list(community.getSupportFragmentManager(), SocialFragment.class);
        waitUntil(() -> texts(posts, R.id.message).size() == 1);
        assertEquals("Run on Sunday at 6, north gate", texts(posts, R.id.message).get(0));
    }

    @Test
    public void pollsAreListed() throws Exception {
        GestureAct act = openSocial();
        // The tab title is two strings joined with " & ", and it must equal the adapter's title
        // character for character.
        toTab(act, act.getString(R.string.polls) + " & " + act.getString(R.string.surveys));
        RecyclerView rows = list(act.getSupportFragmentManager(), PollsFragment.class);
        waitUntil(() -> texts(rows, R.id.name).size() == 1);
        assertEquals("Where should the offsite be?", texts(rows, R.id.name).get(0));
    }

    /** The texts of this view anywhere inside a view, in order. */
    private static List<String> all(View root, int id) {
        // Results fill one list that collect appends to as it walks.
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // Only views that are shown count, so text in hidden views or under hidden parents is
        // skipped; recursion continues below a match.
        if (v.getId() == id && v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations and
        // the walk stops there.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The wall's rows once its three posts are shown. */
    private RecyclerView wall(GestureAct act) throws Exception {
        RecyclerView rows = list(act.getSupportFragmentManager(), SocialFragment.class);
        // Callers use the returned rows straight away, so the wait for all three posts must finish
        // first.
        waitUntil(() -> texts(rows, R.id.full_name).size() == 3);
        return rows;
    }

    @Test
    public void commentsAreReadLikedAndAnswered() throws Exception {
        GestureAct act = openSocial();
        wall(act).getChildAt(0).findViewById(R.id.comment_container).performClick();
        CommentOnSocial comments = started(act, CommentOnSocial.class);
        View box = comments.findViewById(R.id.comment);
        // Three descriptions are needed because the reply is drawn inside the first comment's
        // view, and all finds it by walking the tree.
        waitUntil(() -> all(box, R.id.description).size() == 3);
        // two comments, the first with its reply
        assertEquals(Arrays.asList("Great work, team!", "Thanks Meena", "Which client was it?"), all(box, R.id.description));

        // The box's first child is the first comment, whose id cm1 appears in the like path below
        // and later in the reply.
        ViewGroup first = (ViewGroup) ((ViewGroup) box).getChildAt(0);
        first.findViewById(R.id.likes_container).performClick();
        written("PUT", "/social-frontend/like-comment/cm1/1");
        // The count is read only after the PUT is recorded, so it reflects the screen's update
        // after the like.
        assertEquals("2 " + act.getString(R.string.likes), ((TextView) first.findViewById(R.id.likes)).getText().toString());

        ((EditText) comments.findViewById(R.id.input_text)).setText("Nice one");
        comments.findViewById(R.id.send).performClick();
        // The new comment is tied to the post it was opened from, p1, and the next step waits for
        // it to appear in the box.
        JSONObject body = new JSONObject(written("POST", "/social-frontend/comment").body);
        assertEquals("p1", body.getString("post_id"));
        waitUntil(() -> all(box, R.id.description).contains("Nice one"));

        first.findViewById(R.id.comment_container).performClick();
        // The reply screen is started by the comments screen, not by GestureAct, so it is looked
        // up from there.
        ReplyOnSocial reply = started(comments, ReplyOnSocial.class);
        ((EditText) reply.findViewById(R.id.input_text)).setText("Same here");
        reply.findViewById(R.id.send).performClick();
        JSONObject sent = new JSONObject(written("POST", "/social-frontend/reply").body);
        assertEquals("cm1", sent.getString("comment_id"));
        // The reply must show under the comment's view on the reply screen once it is sent.
        waitUntil(() -> all(reply.findViewById(R.id.post_data), R.id.description).contains("Same here"));
    }

    @Test
    public void aPostIsShared() throws Exception {
        GestureAct act = openSocial();
        wall(act).getChildAt(0).findViewById(R.id.share_container).performClick();
        ShareSocialPost share = started(act, ShareSocialPost.class);
        // The share screen shows the original post's message above the field for the sharer's own
        // text.
        assertEquals(Arrays.asList("We closed the north region deal today!"), all(share.findViewById(R.id.post_data), R.id.message));
        ((EditText) share.findViewById(R.id.share_data)).setText("Proud of you all");
        share.findViewById(R.id.share).performClick();
        // Both the shared post's id and the typed text must go out in the JSON body.
        JSONObject body = new JSONObject(written("POST", "/social-frontend/share-post").body);
        assertEquals("p1", body.getString("post_id"));
        assertEquals("Proud of you all", body.getString("description"));
    }

    @Test
    public void aPostIsWritten() throws Exception {
        GestureAct act = openSocial();
        RecyclerView rows = wall(act);
        ((View) rows.getParent().getParent()).findViewById(R.id.create_new_post).performClick();
        CreateNewPost post = started(act, CreateNewPost.class);
        ((EditText) post.findViewById(R.id.post_data)).setText("Lunch at one");
        post.findViewById(R.id.create_new_post).performClick();
        StandInServer.Recorded sent = written("POST", "/social-frontend/post");
        // The post is read as named parts of the request rather than as a JSON body.
        assertEquals("Lunch at one", part(sent, "description"));
        assertEquals("1", part(sent, "posting_as"));
    }

    /** The badge screen of a new post, opened while the server lacks this file; the file back, its retry tapped. */
    private AddBadge retriedAfterFailing(String file) throws Exception {
        // The served text is kept so the same file can be put back after the first load has
        // failed.
        String json = served(file);
        // Serving null removes the file, so the first request for it fails and the screen shows
        // its retry control.
        serve(file, null);
        GestureAct act = openSocial();
        ((View) wall(act).getParent().getParent()).findViewById(R.id.create_new_post).performClick();
        CreateNewPost post = started(act, CreateNewPost.class);
        ((ViewGroup) post.findViewById(R.id.badge_lay)).getChildAt(0).performClick();
        AddBadge badges = started(post, AddBadge.class);
        View loading = badges.findViewById(R.id.notify_loading_view);
        // Besides the retry button appearing, the wait needs no queued token-refresh request under
        // either tag. This stops a pending retry from picking up the file once it comes back.
        waitUntil(() -> loading.findViewById(R.id.loading_handler_retry) != null
                && !app.getRequestQueue().isRefreshTokenRequestInQueue("getting_badge_list")
                && !app.getRequestQueue().isRefreshTokenRequestInQueue("getting_list"));
        serve(file, json);
        // The file returns only after the failure has settled, so the badges come from the tapped
        // retry and not the first load.
        tap(loading.findViewById(R.id.loading_handler_retry));
        return badges;
    }

    @Test
    public void badgesThatFailedAreLoadedOnRetry() throws Exception {
        // Files are keyed as the method followed by the path, e.g. GET plus
        // /social-frontend/badges.json.
        AddBadge badges = retriedAfterFailing("GET/social-frontend/badges.json");
        ViewGroup loading = badges.findViewById(R.id.notify_loading_view);
        // the three badges, and the people to pick with nothing over them
        waitUntil(() -> loading.getChildCount() == 1 && ((ViewGroup) badges.findViewById(R.id.badge)).getChildCount() == 3);
    }

    @Test
    public void peopleThatFailedAreLoadedOnRetry() throws Exception {
        AddBadge badges = retriedAfterFailing("GET/user-addition/users-preview.json");
        ViewGroup loading = badges.findViewById(R.id.notify_loading_view);
        // One child left in the loading view is taken as the people list loading with nothing over
        // it.
        waitUntil(() -> loading.getChildCount() == 1);
    }

    @Test
    public void peoplePickedWhenNoBadgeCameStayOnTheBadgeScreen() throws Exception {
        // An empty data list means no badge arrives, while the people list still loads normally.
        serve("GET/social-frontend/badges.json", "{\"status\":\"success\",\"message\":\"\",\"data\":[]}");
        GestureAct act = openSocial();
        ((View) wall(act).getParent().getParent()).findViewById(R.id.create_new_post).performClick();
        CreateNewPost post = started(act, CreateNewPost.class);
        ((ViewGroup) post.findViewById(R.id.badge_lay)).getChildAt(0).performClick();
        AddBadge badges = started(post, AddBadge.class);
        // The search box is the chips view's own autocomplete, whose adapter exists only after the
        // people list arrives.
        AutoCompleteTextView box = ((ChipsView) badges.findViewById(R.id.cv_contacts)).getOldCustomAutoCompleteView();
        waitUntil(() -> box.getAdapter() != null);
        // the typed name as a device's filter gets it, a String (Robolectric's hands on the box's text)
        ((Filterable) box.getAdapter()).getFilter().filter("Ravi");
        // Filtering runs asynchronously, so the test waits until only the one match for "Ravi" is
        // left.
        waitUntil(() -> box.getAdapter().getCount() == 1);
        // The click listener is called directly for row 0, with no parent view and id 0, as a tap
        // on the first suggestion would.
        box.getOnItemClickListener().onItemClick(null, box.getAdapter().getView(0, null, null), 0, 0);
        shadowOf(badges).clickMenuItem(R.id.check);
        // no badge to give: the screen stays open with the picked person, and says so
        assertFalse(badges.isFinishing());
        assertEquals(1, ((ChipsView) badges.findViewById(R.id.cv_contacts)).getSelectedChips().size());
        // The toast's text is read through its view, so it must be the no-data message and nothing
        // else.
        assertEquals(Arrays.asList(badges.getString(R.string.no_data_available)), texts(ShadowToast.getLatestToast().getView()));
    }

    /** The communities the user is not in, opened from the community tab. */
    private Activity_Other_Comm otherCommunities() throws Exception {
        // The button with the create id on this tab opens the communities the user is not in, once
        // the user's own list has loaded.
        GestureAct act = openSocial();
        toTab(act, act.getString(R.string.community));
        RecyclerView mine = list(act.getSupportFragmentManager(), Activity_Fragment_Community.class);
        waitUntil(() -> texts(mine, R.id.title).size() == 1);
        ((View) mine.getParent().getParent()).findViewById(R.id.create_new_post).performClick();
        return started(act, Activity_Other_Comm.class);
    }

    @Test
    public void anotherCommunityIsJoined() throws Exception {
        Activity_Other_Comm other = otherCommunities();
        RecyclerView rows = list(other.getSupportFragmentManager(), Activity_Fragment_Other_Community.class);
        // only the community the user is not in
        waitUntil(() -> texts(rows, R.id.title).size() == 1);
        assertEquals("Book circle", texts(rows, R.id.title).get(0));
        rows.getChildAt(0).findViewById(R.id.join_community).performClick();
        // Joining the listed community must send a POST for its id c2.
        written("POST", "/social-frontend/community-join/c2");
    }

    @Test
    public void aCommunityOfNoAllowedTypeIsNotSent() throws Exception {
        Activity_Other_Comm other = otherCommunities();
        RecyclerView rows = list(other.getSupportFragmentManager(), Activity_Fragment_Other_Community.class);
        waitUntil(() -> texts(rows, R.id.title).size() == 1);
        ((View) rows.getParent().getParent()).findViewById(R.id.create_new_post).performClick();
        CreateCommunityBaseCustomJsonRequest create = started(other, CreateCommunityBaseCustomJsonRequest.class);
        // The idle gives the create screen time to load what it needs before the name is typed.
        idle(500);
        ((EditText) create.findViewById(R.id.comm_name)).setText("Chess club");
        // the server allows no community type
        shadowOf(create).clickMenuItem(R.id.send);
        // With no allowed type the send is refused with a toast, and the test reads the toast's
        // text.
        assertEquals(create.getString(R.string.cannot_process_entity), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void aPollIsAnswered() throws Exception {
        GestureAct act = openSocial();
        toTab(act, act.getString(R.string.polls) + " & " + act.getString(R.string.surveys));
        RecyclerView rows = list(act.getSupportFragmentManager(), PollsFragment.class);
        waitUntil(() -> texts(rows, R.id.name).size() == 1);
        rows.getChildAt(0).findViewById(R.id.participate).performClick();
        PollsFormActivity form = started(act, PollsFormActivity.class);
        // The form builds its questions at runtime, so the first RadioGroup is found by walking
        // the form layout.
        RadioGroup options = findRadio(form.findViewById(R.id.lay_form));
        // Checking the second option must send its id o2 as the answer to question q1.
        options.check(options.getChildAt(1).getId());
        form.findViewById(R.id.submit).performClick();
        JSONObject body = new JSONObject(written("PUT", "/polls-and-surveys/post-poll/pl1").body);
        assertEquals("o2", body.getString("question_q1"));
    }

    @Test
    public void aSurveyIsSavedAsDraft() throws Exception {
        GestureAct act = openSocial();
        toTab(act, act.getString(R.string.polls) + " & " + act.getString(R.string.surveys));
        RecyclerView rows = list(act.getSupportFragmentManager(), SurveysFragment.class);
        waitUntil(() -> texts(rows, R.id.name).size() == 1);
        assertEquals("Workplace survey", texts(rows, R.id.name).get(0));
        rows.getChildAt(0).findViewById(R.id.participate).performClick();
        SurveysFormActivity form = started(act, SurveysFormActivity.class);
        ((EditText) ((ViewGroup) form.findViewById(R.id.questions_options)).getChildAt(0)).setText("Good");
        form.findViewById(R.id.save_as_draft).performClick();
        JSONObject body = new JSONObject(written("PUT", "/polls-and-surveys/post-survey/s1").body);
        // Saving as a draft is sent with status 2 in the same PUT that carries the answers.
        assertEquals(2, body.getInt("status"));
        assertEquals("Good", body.getString("question_q2"));
    }

    /** The crowd-solve tab's rows once its two issues are shown. */
    private RecyclerView crowdSolve(GestureAct act) throws Exception {
        toTab(act, act.getString(R.string.crowd_solve));
        RecyclerView rows = list(act.getSupportFragmentManager(), Activity_Fragment_Crowd_Solve.class);
        // Rows are returned only once both issues from the server are shown.
        waitUntil(() -> texts(rows, R.id.title).size() == 2);
        return rows;
    }

    @Test
    public void aCrowdSolveIssueIsReadAnsweredAndAResponseReplied() throws Exception {
        GestureAct act = openSocial();
        RecyclerView rows = crowdSolve(act);
        assertEquals(Arrays.asList("Shorter lunch queues", "Fewer printer jams"), texts(rows, R.id.title));
        // The response count is built from resources, e.g. "2 responses" for the first issue.
        assertEquals("2 " + act.getString(R.string.responses), texts(rows, R.id.responses).get(0));

        rows.getChildAt(0).performClick();
        CommentOnCrowdSolve issue = started(act, CommentOnCrowdSolve.class);
        assertEquals("Shorter lunch queues", text(issue.findViewById(R.id.post_data), R.id.title));
        View box = issue.findViewById(R.id.comment);
        // Three descriptions means two responses plus the first one's nested reply.
        waitUntil(() -> all(box, R.id.description).size() == 3);
        // two responses, the first with its reply
        assertEquals(Arrays.asList("Open a second counter for salads", "Salads are quick, yes", "Stagger lunch by team"), all(box, R.id.description));

        ((EditText) issue.findViewById(R.id.input_text)).setText("Pre-order from the app");
        issue.findViewById(R.id.send).performClick();
        // The new response must name the issue it was written on, i1.
        assertEquals("i1", new JSONObject(written("POST", "/social-frontend/response").body).getString("issue_id"));
        waitUntil(() -> all(box, R.id.description).contains("Pre-order from the app"));

        ((ViewGroup) box).getChildAt(0).findViewById(R.id.comment_container).performClick();
        // The reply screen is started from the issue screen, which is where started looks for it.
        ReplyOnCrowdSolve reply = started(issue, ReplyOnCrowdSolve.class);
        ((EditText) reply.findViewById(R.id.input_text)).setText("Salads it is");
        reply.findViewById(R.id.send).performClick();
        JSONObject sent = new JSONObject(written("POST", "/social-frontend/reply-on-response").body);
        // The reply names the first response, rs1, which it was opened from.
        assertEquals("rs1", sent.getString("resp_id"));
        waitUntil(() -> all(reply.findViewById(R.id.post_data), R.id.description).contains("Salads it is"));
    }

    @Test
    public void aCrowdSolveIssueIsRaised() throws Exception {
        GestureAct act = openSocial();
        RecyclerView rows = crowdSolve(act);
        ((View) rows.getParent().getParent()).findViewById(R.id.create_new_post).performClick();
        CreateNewCrowdIssueValid form = started(act, CreateNewCrowdIssueValid.class);
        // without a name the form says so and sends nothing
        shadowOf(form).clickMenuItem(R.id.send);
        idle(100);
        // String.valueOf turns a missing error into "null", so the check fails with a message
        // instead of throwing.
        assertEquals(act.getString(R.string.issue_name_cannot_be_empty), String.valueOf(((TextInputLayout) form.findViewById(R.id.issue_name_input)).getError()));
        // An empty name must stop the form before any issue POST is recorded.
        assertTrue(server.writes().stream().noneMatch(w -> w.path.equals("/social-frontend/issue")));

        // The issue list is replaced before sending so the reload that follows shows only the new
        // issue.
        serve("GET/social-frontend/issue.json", "{\"status\":\"success\",\"data\":[{\"_id\":\"i3\",\"issue_name\":\"A quiet room for calls\"}]}");
        ((EditText) form.findViewById(R.id.issue_name)).setText("A quiet room for calls");
        ((EditText) form.findViewById(R.id.reward)).setText("Gift card");
        shadowOf(form).clickMenuItem(R.id.send);
        StandInServer.Recorded sent = written("POST", "/social-frontend/issue");
        // The issue's fields are read as named parts of the POST.
        assertEquals("A quiet room for calls", part(sent, "issue_name"));
        assertEquals("Gift card", part(sent, "reward"));
        // the tab's list reloads once the issue is posted
        waitUntil(() -> texts(rows, R.id.title).equals(Arrays.asList("A quiet room for calls")));
    }

    /**
     * Searches depth first and returns the first RadioGroup found, or null if the tree has none;
     * the caller then calls it directly and would throw on null.
     */
    private static RadioGroup findRadio(View v) {
        if (v instanceof RadioGroup) {
            return (RadioGroup) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RadioGroup inside = findRadio(((ViewGroup) v).getChildAt(i));
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }
}
