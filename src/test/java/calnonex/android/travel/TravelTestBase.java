package calnonex.android.travel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.AppTestBase;
import calnonex.android.R;
import calnonex.android.sos.SOS_SERVICE;

/**
 * The steps the travel and claims tests share beyond the app's: a list row, a picture from the
 * gallery, and a trip on the GPS odometer.
 */
abstract class TravelTestBase extends AppTestBase {

    /** The first row of the page's list that holds the view id, once the list shows it. */
    static View row(Fragment page, int id) {
        RecyclerView list = page.getView().findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(id) != null);
        return list.getChildAt(0);
    }

    /** Taps the view, picks the gallery in the offered sources and returns a small picture. */
    void pickPicture(Activity activity, View view) throws Exception {
        view.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        File picture = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity screen = shadowOf(activity);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** A trip of 1 km due north on the GPS odometer screen: start, two fixes, stop, proceed. */
    static void drive(Activity odometer, SOS_SERVICE locations) {
        settle(1);
        odometer.findViewById(R.id.start_stop).performClick();
        locations.onLocationChanged(fix(12.9716));
        locations.onLocationChanged(fix(12.9806));
        assertEquals("1.00 km", text(odometer.getWindow().getDecorView(), R.id.total_distance));
        odometer.findViewById(R.id.start_stop).performClick();
        odometer.findViewById(R.id.proceed).performClick();
    }

    /**
     * The form shows a category's policy once loaded; its type and category spinners then report
     * their first selection, which loads the policy again.
     */
    static void formLoaded(View form) {
        waitUntil(() -> text(form, R.id.payment_mode).length() > 0);
        settle();
        waitUntil(() -> form.findViewById(R.id.main_scroll_view).getVisibility() == View.VISIBLE && text(form, R.id.payment_mode).length() > 0);
    }

    /** Runs the main looper and lets network answers arrive for about a second. */
    static void settle() {
        settle(40);
    }

    private static void settle(int steps) {
        for (int i = 0; i < steps; i++) {
            idle(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
