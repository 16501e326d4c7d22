package calnonex.android.components;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import server.StandInServer;

/**
 * The server stand-in with a data folder of the test's own, and a screen to show list fragments in.
 */
abstract class ListTestBase {

    static final String BASE = "https://acme.portal.example";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    StandInServer server;
    File data;

    @Before
    public void startServer() throws Exception {
        data = folder.newFolder("data");
        System.setProperty(StandInServer.DATA_PROPERTY, data.getPath());
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(StandInServer.DATA_PROPERTY);
    }

    /** Has the server answer GET path with this JSON, or 404 when json is null. */
    void serve(String path, String json) throws Exception {
        File file = new File(data, "GET" + path + ".json");
        if (json == null) {
            file.delete();
            return;
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    ActivityController<AppCompatActivity> screen;

    <F extends Fragment> F show(F fragment) {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Runs the main looper and lets network answers arrive until done, for up to 20 s. */
    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Rows of numbers; the adapter's own status rows for everything else. */
    static class NumberAdapter extends BaseRecyclerAdapter<Integer> {

        NumberAdapter(RecyclerView recyclerView, List<Integer> items, LoadNewData loader) {
            super(recyclerView, items, loader, false, null);
        }

        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }
            return super.onCreateViewHolder(parent, viewType);
        }
    }
}
