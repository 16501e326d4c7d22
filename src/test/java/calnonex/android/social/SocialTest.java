package calnonex.android.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import calnonex.android.CalnonexApplication;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.community.Activity_Fragment_Community;
import calnonex.android.community.other_comm.Activity_Fragment_Other_Community;
import calnonex.android.community.other_comm.Activity_Other_Comm;
import calnonex.android.community.pending_req.Pend_ReqFragment;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.database.DbForDragDrop;
import calnonex.android.permissions.My_Permissions;
import calnonex.android.social.comment.CommentOnSocial;
import calnonex.android.social.comment.ReplyOnSocial;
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
public class SocialTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private final CalnonexApplication app = CalnonexApplication.getInstance();

    @Before
    public void setUp() throws Exception {
        Path data = tmp.newFolder("data").toPath();
        Path from = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        System.setProperty(StandInServer.DATA_PROPERTY, data.toString());
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StandInServer.DATA_PROPERTY);
    }

    /** What a login of user 101 with the social permission leaves, then GestureAct swiped to the card's module. */
    private GestureAct openSocial() throws Exception {
        app.addToPreference(Constants.COMPANY_NAME, "acme");
        app.addToPreference(Constants.MAIN_COMPANY_NAME, "ACME");
        app.addToPreference(Constants.LOGIN_USER_ID, "101");
        app.checkorAddAuthToken("Bearer acme-101-access-token");
        Preferences.writeString(app, Constants.TEMPUNAME, "asha.rao@acme.example");
        Preferences.writeBoolean(app, Constants.FIRST_LAUNCH, false);
        My_Permissions permissions = new My_Permissions().parseAndSaveSettings(app, new JSONArray(Arrays.asList("sidenav_view_social")));
        new DbForDragDrop(app).resetTable(permissions);
        GestureAct act = Robolectric.buildActivity(GestureAct.class, new Intent(app, GestureAct.class)).setup().get();
        idle(300);
        act.vpPager.setCurrentItem(1);
        for (int t = 0; t < 1000; t += 16) {
            idle(16);
            act.vpPager.computeScroll();
        }
        return act;
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(50);
        }
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            F inside = find(f.getChildFragmentManager(), type);
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    private static RecyclerView list(FragmentManager fm, Class<? extends Fragment> page) throws Exception {
        waitUntil(() -> find(fm, page) != null);
        return find(fm, page).getView().findViewById(R.id.listview);
    }

    private static List<String> texts(ViewGroup list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    private static void toTab(GestureAct act, CharSequence title) throws Exception {
        waitUntil(() -> find(act.getSupportFragmentManager(), Activity_Collaboration_Fragment.class) != null);
        ViewPager pager = find(act.getSupportFragmentManager(), Activity_Collaboration_Fragment.class).getView().findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (pager.getAdapter().getPageTitle(i).toString().equals(title.toString())) {
                pager.setCurrentItem(i, false);
                idle(100);
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private StandInServer.Recorded write(String method, String path) throws InterruptedException {
        waitUntil(() -> server.writes().stream().anyMatch(w -> w.method.equals(method) && w.path.equals(path)));
        return server.writes().stream().filter(w -> w.method.equals(method) && w.path.equals(path)).reduce((a, b) -> b).get();
    }

    private static <A extends Activity> A started(Activity from, Class<A> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void wallPostsAreListedAndLiked() throws Exception {
        GestureAct act = openSocial();
        RecyclerView rows = list(act.getSupportFragmentManager(), SocialFragment.class);
        waitUntil(() -> texts(rows, R.id.full_name).size() == 3);
        // the third post is anonymous
        assertEquals(Arrays.asList("Ravi Kumar", "Asha Rao", act.getString(R.string.anonymous)), texts(rows, R.id.full_name));
        String comments = " " + act.getString(R.string.and) + " 2 " + act.getString(R.string.comments);
        assertEquals("1 " + act.getString(R.string.like) + comments, texts(rows, R.id.reactions).get(0));

        rows.getChildAt(0).findViewById(R.id.likes_container).performClick();
        write("PUT", "/social-frontend/post/p1/1");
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

        rows.getChildAt(0).findViewById(R.id.pending_req_view).performClick();
        idle(300);
        Pend_ReqFragment sheet = (Pend_ReqFragment) find(act.getSupportFragmentManager(), Activity_Fragment_Community.class)
                .getChildFragmentManager().getFragments().get(0);
        RecyclerView requests = sheet.getDialog().findViewById(R.id.status_list);
        requests.getChildAt(0).findViewById(R.id.approve).performClick();
        JSONObject body = new JSONObject(write("POST", "/social-frontend/approve-reject/c1").body);
        assertEquals("105", body.getString("emp_id"));
        assertEquals(1, body.getInt("action"));

        rows.getChildAt(0).performClick();
        Activity_Social community = started(act, Activity_Social.class);
        RecyclerView posts = list(community.getSupportFragmentManager(), SocialFragment.class);
        waitUntil(() -> texts(posts, R.id.message).size() == 1);
        assertEquals("Run on Sunday at 6, north gate", texts(posts, R.id.message).get(0));
    }

    @Test
    public void pollsAreListed() throws Exception {
        GestureAct act = openSocial();
        toTab(act, act.getString(R.string.polls) + " & " + act.getString(R.string.surveys));
        RecyclerView rows = list(act.getSupportFragmentManager(), PollsFragment.class);
        waitUntil(() -> texts(rows, R.id.name).size() == 1);
        assertEquals("Where should the offsite be?", texts(rows, R.id.name).get(0));
    }

    /** The texts of this view anywhere inside a view, in order. */
    private static List<String> all(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The wall's rows once its three posts are shown. */
    private RecyclerView wall(GestureAct act) throws Exception {
        RecyclerView rows = list(act.getSupportFragmentManager(), SocialFragment.class);
        waitUntil(() -> texts(rows, R.id.full_name).size() == 3);
        return rows;
    }

    @Test
    public void commentsAreReadLikedAndAnswered() throws Exception {
        GestureAct act = openSocial();
        wall(act).getChildAt(0).findViewById(R.id.comment_container).performClick();
        CommentOnSocial comments = started(act, CommentOnSocial.class);
        View box = comments.findViewById(R.id.comment);
        waitUntil(() -> all(box, R.id.description).size() == 3);
        // two comments, the first with its reply
        assertEquals(Arrays.asList("Great work, team!", "Thanks Neha", "Which client was it?"), all(box, R.id.description));

        ViewGroup first = (ViewGroup) ((ViewGroup) box).getChildAt(0);
        first.findViewById(R.id.likes_container).performClick();
        write("PUT", "/social-frontend/like-comment/cm1/1");
        assertEquals("2 " + act.getString(R.string.likes), ((TextView) first.findViewById(R.id.likes)).getText().toString());

        ((EditText) comments.findViewById(R.id.input_text)).setText("Well done");
        comments.findViewById(R.id.send).performClick();
        JSONObject body = new JSONObject(write("POST", "/social-frontend/comment").body);
        assertEquals("p1", body.getString("post_id"));
        waitUntil(() -> all(box, R.id.description).contains("Well done"));

        first.findViewById(R.id.comment_container).performClick();
        ReplyOnSocial reply = started(comments, ReplyOnSocial.class);
        ((EditText) reply.findViewById(R.id.input_text)).setText("Agreed");
        reply.findViewById(R.id.send).performClick();
        JSONObject sent = new JSONObject(write("POST", "/social-frontend/reply").body);
        assertEquals("cm1", sent.getString("comment_id"));
        waitUntil(() -> all(reply.findViewById(R.id.post_data), R.id.description).contains("Agreed"));
    }

    @Test
    public void aPostIsShared() throws Exception {
        GestureAct act = openSocial();
        wall(act).getChildAt(0).findViewById(R.id.share_container).performClick();
        ShareSocialPost share = started(act, ShareSocialPost.class);
        assertEquals(Arrays.asList("We closed the north region deal today!"), all(share.findViewById(R.id.post_data), R.id.message));
        ((EditText) share.findViewById(R.id.share_data)).setText("Proud of you all");
        share.findViewById(R.id.share).performClick();
        JSONObject body = new JSONObject(write("POST", "/social-frontend/share-post").body);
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
        StandInServer.Recorded sent = write("POST", "/social-frontend/post");
        assertEquals("Lunch at one", part(sent, "description"));
        assertEquals("1", part(sent, "posting_as"));
    }

    private static String part(StandInServer.Recorded sent, String name) {
        return sent.parts.stream().filter(p -> p.name.equals(name)).map(p -> new String(p.content)).findFirst().orElse(null);
    }

    @Test
    public void anotherCommunityIsJoined() throws Exception {
        GestureAct act = openSocial();
        toTab(act, act.getString(R.string.community));
        RecyclerView mine = list(act.getSupportFragmentManager(), Activity_Fragment_Community.class);
        waitUntil(() -> texts(mine, R.id.title).size() == 1);
        ((View) mine.getParent().getParent()).findViewById(R.id.create_new_post).performClick();
        Activity_Other_Comm other = started(act, Activity_Other_Comm.class);
        RecyclerView rows = list(other.getSupportFragmentManager(), Activity_Fragment_Other_Community.class);
        // only the community the user is not in
        waitUntil(() -> texts(rows, R.id.title).size() == 1);
        assertEquals("Book circle", texts(rows, R.id.title).get(0));
        rows.getChildAt(0).findViewById(R.id.join_community).performClick();
        write("POST", "/social-frontend/community-join/c2");
    }

    @Test
    public void aPollIsAnswered() throws Exception {
        GestureAct act = openSocial();
        toTab(act, act.getString(R.string.polls) + " & " + act.getString(R.string.surveys));
        RecyclerView rows = list(act.getSupportFragmentManager(), PollsFragment.class);
        waitUntil(() -> texts(rows, R.id.name).size() == 1);
        rows.getChildAt(0).findViewById(R.id.participate).performClick();
        PollsFormActivity form = started(act, PollsFormActivity.class);
        RadioGroup options = findRadio(form.findViewById(R.id.lay_form));
        options.check(options.getChildAt(1).getId());
        form.findViewById(R.id.submit).performClick();
        JSONObject body = new JSONObject(write("PUT", "/polls-and-surveys/post-poll/pl1").body);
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
        JSONObject body = new JSONObject(write("PUT", "/polls-and-surveys/post-survey/s1").body);
        assertEquals(2, body.getInt("status"));
        assertEquals("Good", body.getString("question_q2"));
    }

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
