package calnonex.android.assets;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calnonex.nlp.core_files.dict.TagValue;
import com.calnonex.nlp.core_files.event.module.ModuleInfo;
import com.calnonex.nlp.core_files.event.module.ModuleInformation;
import com.calnonex.nlp.core_files.event.module.Module_Types;
import com.calnonex.nlp.core_files.model.Event;

import java.lang.reflect.Constructor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.AI.components.SetStatusHandler;
import calnonex.android.AI.components.ai.AI_ReturnResult;
import calnonex.android.AI.components.ai.BaseAIFragment;
import calnonex.android.AppTestBase;
import calnonex.android.R;

/**
 * The assistant's asset request (AIAssetRequestFragment). The assistant's screen does not run in
 * this branch yet, so the test hosts the fragment as the assistant does: it loads the class by the
 * name the assistant's intent gives, builds it through its newInstance with the parsed event, and
 * adds it to a chat host that reports status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AssistantAssetRequestTest extends AppTestBase {

    /** Stands for the assistant's screen: a chat in which each form is a fragment. */
    public static class ChatHost extends AppCompatActivity implements SetStatusHandler {
        boolean completed;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout chat = new FrameLayout(this);
            chat.setId(R.id.container);
            setContentView(chat);
        }

        @Override
        public void setStatus(STATUS status) {
        }

        @Override
        public void scrollBottom() {
        }

        @Override
        public void setProgressForBar(int progress) {
        }

        @Override
        public void showProgressBar(boolean b) {
        }

        @Override
        public void setTaskCompleted() {
            completed = true;
        }
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the chat's last bubble. */
    private static String lastBubble(View chat) {
        ViewGroup bubbles = chat.findViewById(R.id.container);
        return ((TextView) bubbles.getChildAt(bubbles.getChildCount() - 1).findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void assistantPostsTheSameRequestAsTheForm() throws Exception {
        open();
        // "I need an access card for the new floor": the parser found the assets module
        ModuleInformation names = new ModuleInformation();
        names.put(Module_Types.ASSET.getModuleId(), "Assets");
        ModuleInfo modules = new ModuleInfo(names);
        modules.putModule(new TagValue(null, Module_Types.ASSET.getModuleId(), null));
        Event event = new Event("for the new floor", "", null, null, null, null, modules, null);

        AI_ReturnResult result = new AI_ReturnResult("request_provision.AIAssetRequestFragment");
        Class<?> type = Class.forName("calnonex.android." + result.getFragment_name());
        BaseAIFragment fragment = (BaseAIFragment) type.getMethod("newInstance", Constructor.class, AI_ReturnResult.class, Event.class)
                .invoke(null, type.getDeclaredConstructors()[0], result, event);
        ChatHost host = Robolectric.buildActivity(ChatHost.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        idle(600);

        View chat = fragment.getView();
        waitUntil(() -> button(chat, "Access card") != null);
        tap(button(chat, "Access card"));
        idle(600);
        assertEquals(String.format(host.getString(R.string.sure_you_want_request_for_allotment), "Access card", "for the new floor"), lastBubble(chat));
        tap(button(chat, host.getString(R.string.yes)));

        JSONObject request = new JSONObject(written("POST", "/employee/provision/request").body);
        assertEquals("pt3", request.getString("provision_type_id"));
        assertEquals("wf3", request.getString("workflow_id"));
        assertEquals(1, request.getInt("request_type"));
        assertEquals("for the new floor", request.getString("remark"));
        assertEquals("1", request.getString("requested_quantity"));
        String sent = String.format(host.getString(R.string.request_for_allotment_successfully_with_remark), "Access card", "for the new floor");
        waitUntil(() -> lastBubble(chat).equals(sent));
    }
}
