/*
 * Walks an odometer trip from the expenses tab to the new-expense form using the module's shipped
 * answers. It checks that the form selects the mileage category and computes the amount from the
 * distance. The two readings and their pictures go in on the odometer screen, proceed leads to the
 * navigator, and its new-expense button opens the form. The final multipart post is read back from
 * the server's record.
 */
package calnonex.android.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
public class MileageExpenseTest extends TravelTestBase {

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

        formLoaded(form.getWindow().getDecorView());
        TextView amount = form.findViewById(R.id.amount);
        // 1245.5 minus 1200 is 45.5 km, and 364.00 is what that distance comes to at 8 per km. The
        // amount is awaited rather than read immediately.
        waitUntil(() -> "364.00".equals(amount.getText().toString()));
        assertEquals("Mileage (odometer)", find(((Spinner) form.findViewById(R.id.expense_category)).getSelectedView(), TextView.class).getText().toString());
        // The form raises no error message for this trip.
        assertEquals(View.GONE, form.findViewById(R.id.error_message).getVisibility());
        ((TextView) form.findViewById(R.id.merchant)).setText("Own car");
        ((TextView) form.findViewById(R.id.bill_no)).setText("ODO-1");
        ((TextView) form.findViewById(R.id.expense_comment)).setText("Client visit");
        // request_advanced is the form's send button.
        tap(form.findViewById(R.id.request_advanced));

        StandInServer.Recorded expense = written("POST", "/expense/frontend/expense-request");
        // The post carries the mileage category's id, cat3, even though the test never picks a
        // category.
        assertEquals("cat3", part(expense, "expense_type"));
        // Only the leading 364 is checked, so both 364 and 364.00 pass.
        assertTrue(part(expense, "total_amount").startsWith("364"));
    }
}
