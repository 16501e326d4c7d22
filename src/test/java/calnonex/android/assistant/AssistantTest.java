/*
 * Drives the assistant chat, MainSpeechActivity: a typed or spoken sentence opens a module's chat
 * fragment, whose buttons and radio answers the tests work through before checking the posted
 * request. assistantScreen() taps the dashboard's menu item, builds the activity from the captured
 * intent with a Robolectric controller, and waits for the module buttons; send, choose, buttons
 * and bubbles act on or read the chat's view tree. Before each test, forgetParser clears Apex's
 * static parser so the next login's AI data is used. The leaving tests destroy the screen partway
 * through a chat and run the main looper for a second, and they pass as long as nothing throws.
 */
package calnonex.android.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calnonex.nlp.core_files.Apex;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.AI.AssistantInformation;
import calnonex.android.AI.MainSpeechActivity;
import calnonex.android.R;
import calnonex.android.request_compensation.AICompensationFragment;
import calnonex.android.request_leave.AILeaveDetailFragment;
import calnonex.android.request_leave.AILeaveDetailsFragment;
import calnonex.android.request_leave.AIRequestLeaveFragment;
import calnonex.android.request_provision.AIAssetRequestFragment;
import calnonex.android.request_regularisation.AIRequestRegularisationFragment;
import calnonex.android.request_regularisation.AIRequestRegularizeFragment;
import server.StandInServer;

/**
 * The assistant, opened from the dashboard's menu after a login (which stores the AI data of the
 * server stand-in): a sentence typed or spoken opens the chat form of the module its words name,
 * and the form posts where the module's own form posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AssistantTest extends AppTestBase {

    @Before
    public void forgetParser() throws Exception {
        // The parser is built once per process from the AI data; each login here stores it anew.
        Field apex = Apex.class.getDeclaredField("apex");
        // The field is private and static, so it is made accessible and set with a null receiver.
        apex.setAccessible(true);
        apex.set(null, null);
    }

    private MainSpeechActivity assistant() {
        return assistantScreen().get();
    }

    /** The assistant with its controller, so that a test can leave it as a user does. */
    private ActivityController<MainSpeechActivity> assistantScreen() {
        return assistantScreen(logIn());
    }

    private ActivityController<MainSpeechActivity> assistantScreen(GestureAct main) {
        idle(300);
        tap(main.findViewById(R.id.menu_assistant));
        // Under Robolectric the tap only records the intent, so the assistant is built by hand
        // from it once the assertion confirms its target.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainSpeechActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume; the "Leave" button shows the
        // module choices have been loaded.
        ActivityController<MainSpeechActivity> screen = Robolectric.buildActivity(MainSpeechActivity.class, intent).setup();
        waitUntil(() -> !buttons(screen.get(), "Leave").isEmpty());
        return screen;
    }

    private static void send(MainSpeechActivity ai, String text) {
        ((EditText) ai.findViewById(R.id.input_text)).setText(text);
        tap(ai.findViewById(R.id.send));
    }

    /** The chat's plain buttons (not the answers' radio buttons) with this text. */
    private static List<Button> buttons(MainSpeechActivity ai, String text) {
        List<Button> found = new ArrayList<>();
        collect(ai.findViewById(R.id.chat_conversation), text, found);
        return found;
    }

    private static void collect(View view, String text, List<Button> found) {
        // CompoundButton is excluded because radio buttons and check boxes also extend Button;
        // texts must match exactly, and matches are collected depth-first in view order.
        if (view instanceof Button && !(view instanceof CompoundButton)) {
            if (((Button) view).getText().toString().equals(text)) {
                found.add((Button) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Taps the last button with this text, once it is there. */
    private static void choose(MainSpeechActivity ai, String text) {
        // Earlier turns of the chat can hold buttons with the same text, such as "Yes", so the
        // last one, belonging to the current question, is tapped.
        waitUntil(() -> !buttons(ai, text).isEmpty());
        List<Button> all = buttons(ai, text);
        tap(all.get(all.size() - 1));
    }

    /** The texts of the chat's bubbles, in order. */
    private static List<String> bubbles(MainSpeechActivity ai) {
        List<String> texts = new ArrayList<>();
        bubbles(ai.findViewById(R.id.chat_conversation), texts);
        return texts;
    }

    private static void bubbles(View view, List<String> texts) {
        // Only TextViews with the id text count as bubbles; they are collected depth-first, so the
        // last entry is the newest bubble.
        if (view instanceof TextView && view.getId() == R.id.text) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                bubbles(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Answers the question on screen with its first choice and goes on. */
    private static void answerFirstChoice(MainSpeechActivity ai) {
        // Checks the first radio button found in the chat, then confirms it with the ok view.
        waitUntil(() -> find(ai.findViewById(R.id.chat_conversation), RadioButton.class) != null);
        find(ai.findViewById(R.id.chat_conversation), RadioButton.class).setChecked(true);
        tap(ai.findViewById(R.id.ok));
    }

    @Test
    public void typedLeaveRequestOpensTheLeaveFormWhichAppliesForLeave() throws Exception {
        MainSpeechActivity ai = assistant();
        send(ai, "apply leave tomorrow");
        waitUntil(() -> find(ai.getSupportFragmentManager(), AIRequestLeaveFragment.class) != null);

        choose(ai, "Casual Leave");
        choose(ai, "Yes");
        answerFirstChoice(ai);

        // The leave request is read by its parts: plan "p1" and option "o1" for question q1.
        StandInServer.Recorded leave = written("POST", "/employee/leave");
        assertEquals("p1", part(leave, "leave_plan_id"));
        assertEquals("o1", part(leave, "question_q1"));
    }

    @Test
    public void spokenRegularisationOpensTheRegularisationForm() throws Exception {
        // Granting audio recording lets the microphone tap start the recognizer; the disabled
        // input box shows the screen is listening.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainSpeechActivity ai = assistant();
        tap(ai.findViewById(R.id.simple));
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertTrue("listening", !ai.findViewById(R.id.input_text).isEnabled());

        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("regularise attendance yesterday")));
        // A partial result followed by the end of speech is enough for the heard sentence to be
        // sent as a bubble.
        recognizer.triggerOnPartialResults(heard);
        recognizer.triggerOnEndOfSpeech();
        idle(50);
        assertTrue(bubbles(ai).contains("regularise attendance yesterday"));
        waitUntil(() -> find(ai.getSupportFragmentManager(), AIRequestRegularisationFragment.class) != null);

        choose(ai, "Missed punch");
        choose(ai, "Yes");
        StandInServer.Recorded request = written("POST", "/timeattendance/employee/regularization");
        assertEquals("c1", new JSONObject(request.body).getString("category"));
    }

    @Test
    public void aCreditDaysRegularisationSendsTheChosenDays() throws Exception {
        // The regularisation fields for category c1 offer credit days of "1" and "0.5", with "1"
        // preselected, so the chat shows a choice for each.
        serve("GET/timeattendance/employee/request-fields-approvers/c1.json", "{\"status\": \"success\", \"message\": \"\", \"data\": {\"form_fields\": ["
                + "{\"slug\": \"date\", \"selected_value\": \"\"}, {\"slug\": \"credit_days\", \"value\": [\"1\", \"0.5\"], \"selected_value\": \"1\"}]}}");
        MainSpeechActivity ai = assistant();
        send(ai, "regularise attendance for overtime credit");
        waitUntil(() -> find(ai.getSupportFragmentManager(), AIRequestRegularizeFragment.class) != null);

        choose(ai, "Missed punch");
        choose(ai, ai.getString(R.string.select_date));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        choose(ai, "0.5 " + ai.getString(R.string.days));
        choose(ai, ai.getString(R.string.yes));

        JSONObject request = new JSONObject(written("POST", "/timeattendance/employee/regularization").body);
        // A delta of 0 compares exactly, which holds because 0.5 is exact as a double.
        assertEquals(0.5, request.getJSONArray("request_data").getJSONObject(0).getDouble("credit_days"), 0);
    }

    @Test
    public void aPayslipRequestAsksTheAppsPayslipQuestion() throws Exception {
        MainSpeechActivity ai = assistant();
        send(ai, "download payslip");
        // The Edit button marks the payslip question as asked, and the newest bubble must be that
        // question.
        waitUntil(() -> !buttons(ai, ai.getString(R.string.edit)).isEmpty());
        List<String> texts = bubbles(ai);
        assertEquals(ai.getString(R.string.wish_to_download_payslip), texts.get(texts.size() - 1));
    }

    /** Leaving the assistant before a chat's delayed bubble is due ends the chat without a crash. */
    @Test
    public void leavingRightAfterChoosingALeaveType() throws Exception {
        ActivityController<MainSpeechActivity> screen = assistantScreen();
        send(screen.get(), "leave balance");
        waitUntil(() -> find(screen.get().getSupportFragmentManager(), AILeaveDetailsFragment.class) != null);
        choose(screen.get(), "Casual Leave");
        // The controller takes the screen through pause, stop and destroy in order, and the second
        // of idle then runs any delayed posts against the destroyed screen.
        screen.pause().stop().destroy();
        idle(1000);
    }

    @Test
    public void leavingRightAfterALeaveTypesFormArrives() throws Exception {
        ActivityController<MainSpeechActivity> screen = assistantScreen();
        send(screen.get(), "apply leave tomorrow");
        choose(screen.get(), "Casual Leave");
        // The status reads online once the leave type's form has arrived, and the screen is left
        // at that point.
        waitUntil(() -> text(screen.get().getWindow().getDecorView(), R.id.status).equals(app.getString(R.string.online)));
        screen.pause().stop().destroy();
        idle(1000);
    }

    @Test
    public void leavingTheOtherLeaveDetailChatRightAfterChoosingALeaveType() throws Exception {
        // Rewriting the served module info makes "leave balance" open AILeaveDetailFragment in
        // place of AILeaveDetailsFragment; both loop passes then share one login.
        serve("GET/ai/all-module-info.json", served("GET/ai/all-module-info.json").replace("AILeaveDetailsFragment", "AILeaveDetailFragment"));
        GestureAct main = logIn();
        // Left before the choice's details are due, then between the details and their summary.
        for (long ms : new long[]{0, 500}) {
            ActivityController<MainSpeechActivity> screen = assistantScreen(main);
            send(screen.get(), "leave balance");
            waitUntil(() -> find(screen.get().getSupportFragmentManager(), AILeaveDetailFragment.class) != null);
            choose(screen.get(), "Casual Leave");
            idle(ms);
            screen.pause().stop().destroy();
            idle(1000);
        }
    }

    @Test
    public void leavingRightAfterAskingForAPayslip() throws Exception {
        ActivityController<MainSpeechActivity> screen = assistantScreen();
        send(screen.get(), "download payslip");
        waitUntil(() -> find(screen.get().getSupportFragmentManager(), AICompensationFragment.class) != null);
        screen.pause().stop().destroy();
        idle(1000);
    }

    @Test
    public void typedAssetRequestOpensTheAssetFormWhichPostsTheFormsRequest() throws Exception {
        MainSpeechActivity ai = assistant();
        String sentence = "request an asset for the new floor";
        send(ai, sentence);
        waitUntil(() -> find(ai.getSupportFragmentManager(), AIAssetRequestFragment.class) != null);

        choose(ai, "Access card");
        // The confirmation quotes the chosen type and the typed sentence, which is also posted as
        // the remark.
        waitUntil(() -> bubbles(ai).contains(String.format(ai.getString(R.string.sure_you_want_request_for_allotment), "Access card", sentence)));
        choose(ai, "Yes");

        JSONObject request = new JSONObject(written("POST", "/employee/provision/request").body);
        assertEquals("pt3", request.getString("provision_type_id"));
        assertEquals("wf3", request.getString("workflow_id"));
        // The chat posts the same body as the request form in the assets tests: pt3, wf3, type 1
        // and quantity "1".
        assertEquals(1, request.getInt("request_type"));
        assertEquals(sentence, request.getString("remark"));
        assertEquals("1", request.getString("requested_quantity"));
        waitUntil(() -> bubbles(ai).contains(String.format(ai.getString(R.string.request_for_allotment_successfully_with_remark), "Access card", sentence)));
    }

    @Test
    public void anAcceptedAssetRequestEndsTheTaskInsteadOfAskingAgain() throws Exception {
        MainSpeechActivity ai = assistant();
        String sentence = "request an asset for the new floor";
        send(ai, sentence);
        choose(ai, "Access card");
        choose(ai, "Yes");
        waitUntil(() -> bubbles(ai).contains(String.format(ai.getString(R.string.request_for_allotment_successfully_with_remark), "Access card", sentence)));
        // After the success bubble, the pause lets the follow-up question arrive; a single "Yes"
        // button, the confirmation's own, shows no new confirmation was asked.
        idle(600);
        assertTrue(bubbles(ai).contains(ai.getString(R.string.is_there_anything_help)));
        assertEquals(1, buttons(ai, "Yes").size());
    }

    @Test
    public void aSentenceNamingNoModuleOffersEveryModuleAndAnEmptyOneIsRefused() throws Exception {
        MainSpeechActivity ai = assistant();
        // An empty sentence is refused with a toast; an unmatched one is answered with the option
        // bubble and the module buttons.
        send(ai, "");
        assertEquals(app.getString(R.string.input_box_cannot_empty), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        send(ai, "what is the weather like");
        waitUntil(() -> bubbles(ai).contains(app.getString(R.string.still_learning_to_speak_select_following_option)));
        // Every module of the AI data is offered; choosing one opens its form.
        choose(ai, "Leave");
        waitUntil(() -> find(ai.getSupportFragmentManager(), AIRequestLeaveFragment.class) != null);
        waitUntil(() -> !buttons(ai, "Casual Leave").isEmpty());
    }

    @Test
    public void theMenuOpensTheHelpPage() {
        MainSpeechActivity ai = assistant();
        shadowOf(ai).clickMenuItem(R.id.open_assistant_info);
        AssistantInformation help = started(ai, AssistantInformation.class);
        // The help page's text must open with the assistant's capabilities heading.
        assertTrue(((TextView) help.findViewById(R.id.osl)).getText().toString().startsWith("What the assistant can do"));
    }
}
