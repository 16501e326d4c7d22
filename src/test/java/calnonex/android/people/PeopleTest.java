package calnonex.android.people;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;

/**
 * Shared steps of the people and profile tests: the server stand-in answering from a copy of
 * stubs/server/data, and GestureAct opened as the login of user 101 of "acme" opens it.
 */
abstract class PeopleTest extends AppTestBase {

    /** The people card swiped to its detail page, the org chart. */
    GestureAct openPeople() throws Exception {
        return toDetailPage(open("sidenav_view_people"));
    }

    /** Runs the looper and draws the window for this long, so view animations run as on a device. */
    static void frames(Activity act, long ms) {
        View root = act.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 16) {
            idle(16);
            root.draw(canvas);
        }
    }

}
