package calnonex.android.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.AppTestBase;
import calnonex.android.R;
import calnonex.android.travel_amp_expenses.Activity_Travel_And_Expenses_Fragment;
import calnonex.android.travel_amp_expenses.fragments.ExpensesFragment;
import server.StandInServer;

/**
 * An odometer trip claimed with the shipped data: the expense form finds the mileage category of
 * the odometer and prices the distance at its rate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MileageExpenseTest extends AppTestBase {

    @Test
    public void odometerTripIsClaimedUnderTheMileageCategory() throws Exception {
        onlyModules("sidenav_view_travel_expense");
        Activity_Travel_And_Expenses_Fragment module = openModule(logIn(), R.id.travel_amp_expenses, 15);
        ExpensesFragment expenses = child(module, ExpensesFragment.class);
        expenses.getView().findViewById(R.id.odometer).performClick();
        Activity odometer = next(expenses.getActivity());
        ((TextView) odometer.findViewById(R.id.start_reading)).setText("1200");
        pickPicture(odometer, odometer.findViewById(R.id.start_img));
        ((TextView) odometer.findViewById(R.id.end_reading)).setText("1245.5");
        pickPicture(odometer, odometer.findViewById(R.id.end_img));
        odometer.findViewById(R.id.proceed).performClick();
        Activity navigator = next(odometer);
        navigator.findViewById(R.id.new_expense).performClick();
        Activity form = next(navigator);

        TextView amount = form.findViewById(R.id.amount);
        waitUntil(() -> "364.00".equals(amount.getText().toString()));
        assertEquals("Mileage (odometer)", find(((Spinner) form.findViewById(R.id.expense_category)).getSelectedView(), TextView.class).getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.error_message).getVisibility());
        ((TextView) form.findViewById(R.id.merchant)).setText("Own car");
        ((TextView) form.findViewById(R.id.bill_no)).setText("ODO-1");
        ((TextView) form.findViewById(R.id.expense_comment)).setText("Client visit");
        tap(form.findViewById(R.id.request_advanced));

        StandInServer.Recorded expense = written("POST", "/expense/frontend/expense-request");
        assertEquals("cat3", part(expense, "expense_type"));
        assertTrue(part(expense, "total_amount").startsWith("364"));
    }

    /** Taps the view, picks the gallery in the offered sources and returns a small picture. */
    private void pickPicture(Activity activity, View view) throws Exception {
        view.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        File picture = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity screen = shadowOf(activity);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
