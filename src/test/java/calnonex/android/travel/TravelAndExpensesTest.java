/*
 * Covers the travel and expenses module's three list tabs (travel requests, expenses and
 * advances), reached from the drawer, and the screens their rows, menus and buttons start. Most
 * tests begin with tab, which logs in, opens the module and returns its child fragment of the
 * requested type. They then wait on the first row so the list has loaded before acting. Several
 * tests first read a canned answer with served, change it, and serve it back to vary settings or a
 * request. The helpers newRequest, expenseForm, tripDetails and pickDelegate hold the steps that
 * lead into forms and popups. Each test ends by reading either what the server recorded or what
 * the next Intent carries.
 */
package calnonex.android.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.doodle.android.chips.ChipsView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import calnonex.android.R;
import calnonex.android.app_rating.AppRatingActivity;
import calnonex.android.customComponents.Constants;
import calnonex.android.sos.SOS_SERVICE;
import calnonex.android.travel_amp_expenses.Activity_Travel_And_Expenses_Fragment;
import calnonex.android.travel_amp_expenses.activites.ExpenseNavigatorActivity;
import calnonex.android.travel_amp_expenses.activites.TravelDetailsActivity;
import calnonex.android.travel_amp_expenses.fragments.AdvancesFragment;
import calnonex.android.travel_amp_expenses.fragments.ExpenseDetailsActivity;
import calnonex.android.travel_amp_expenses.fragments.ExpensesFragment;
import calnonex.android.travel_amp_expenses.fragments.NewExpenseAndReconcileActivity;
import calnonex.android.travel_amp_expenses.fragments.TravelFragment;
import calnonex.android.travel_amp_expenses.fragments.TravelPolicyFragment;
import server.StandInServer;

/**
 * The travel and expenses module's lists, from the main screen's drawer as a user with that
 * module opens them: its travel requests, expenses and advances, and what their rows lead to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TravelAndExpensesTest extends TravelTestBase {

    /**
     * Logs in and opens the module on every call, so each test calls it once.
     */
    private <T extends Fragment> T tab(Class<T> type) throws Exception {
        onlyModules("sidenav_view_travel_expense");
        Activity_Travel_And_Expenses_Fragment module = openModule(logIn(), R.id.travel_amp_expenses, 15);
        // Searches only the fragments attached once the module has opened, and returns the first
        // one of the requested type.
        for (Fragment page : module.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        // A missing tab fails the test with its type named instead of returning null.
        throw new AssertionError("no " + type);
    }

    @Test
    public void travelRequestOpensItsTripDetails() throws Exception {
        TravelFragment travel = tab(TravelFragment.class);
        View trip = row(travel, R.id.travel_from);
        // Cities are shown as a name followed by a code in brackets.
        assertEquals("Bengaluru (BLR)", text(trip, R.id.travel_from));
        assertEquals("Mumbai (BOM)", text(trip, R.id.travel_to));

        Activity details = tripDetails(travel);
        // The details fill in after the screen opens, so the comment is awaited before the reason
        // is read.
        waitUntil(() -> "Quarterly review".equals(text(details.getWindow().getDecorView(), R.id.comment)));
        assertEquals("Client meeting", text(details.getWindow().getDecorView(), R.id.travel_reason));
    }

    /** The trip details screen that a tap on the first travel request opens. */
    private static Activity tripDetails(TravelFragment travel) {
        // Taps the content area of the first row, not its popup menu.
        row(travel, R.id.travel_from).findViewById(R.id.content_layout).performClick();
        Activity details = next(travel.getActivity());
        assertTrue(details instanceof TravelDetailsActivity);
        return details;
    }

    @Test
    public void tripDetailsRetryReloadsTheSettingsThatFailed() throws Exception {
        // Keeps the good settings answer so it can be restored for the retry.
        String settings = served("GET/travel-expense/travel-settings.json");
        TravelFragment travel = tab(TravelFragment.class);
        // The list loads while the settings still answer, so only the details screen sees the
        // failure.
        row(travel, R.id.travel_from);
        // A null answer makes the settings request fail, and the page then shows its retry view.
        serve("GET/travel-expense/travel-settings.json", null);
        View page = tripDetails(travel).getWindow().getDecorView();
        waitUntil(() -> page.findViewById(R.id.loading_handler_retry) != null);
        // The answer is restored before retry is pressed, so the reload succeeds and the comment
        // appears.
        serve("GET/travel-expense/travel-settings.json", settings);
        page.findViewById(R.id.loading_handler_retry).performClick();
        waitUntil(() -> "Quarterly review".equals(text(page, R.id.comment)));
    }

    @Test
    public void travelPolicyOffersRetryWhenTheRequestIsRefused() throws Exception {
        String request = "GET/travel-expense/frontend/travel-request/t1.json";
        // Serves the same request body with status set to error. The details screen's policy
        // fragment must then offer a retry.
        serve(request, new JSONObject(served(request)).put("status", "error").toString());
        Activity details = tripDetails(tab(TravelFragment.class));
        waitUntil(() -> {
            // find may return null before the fragment exists, and its view may lack the retry
            // view until the answer is handled, so the poll checks both.
            TravelPolicyFragment policy = find(((FragmentActivity) details).getSupportFragmentManager(), TravelPolicyFragment.class);
            return policy != null && policy.getView().findViewById(R.id.loading_handler_retry) != null;
        });
    }

    @Test
    public void tripWithANumericChildIdShowsItsDetails() throws Exception {
        String request = "GET/travel-expense/frontend/travel-request/t1.json";
        // child_ids holds the number 7, whereas the other ids in this answer are strings or
        // objects. The page must still reach its comment.
        serve(request, new JSONObject(served(request)).put("question_details", new JSONArray("[{\"_id\": \"q1\", \"question\": \"Hotel needed\", \"question_type\": \"2\","
                + " \"options\": [{\"name\": \"Yes\", \"_id\": {\"$id\": \"o1\"}, \"child_ids\": [7]}]}]")).toString());
        View page = tripDetails(tab(TravelFragment.class)).getWindow().getDecorView();
        waitUntil(() -> "Quarterly review".equals(text(page, R.id.comment)));
    }

    @Test
    public void travelIsRequested() throws Exception {
        TravelFragment travel = tab(TravelFragment.class);
        row(travel, R.id.travel_from);
        travel.getView().findViewById(R.id.travel_fab).performClick();
        Activity form = next(travel.getActivity());
        // The form is ready once its leg container exists and the approver chain is shown.
        waitUntil(() -> form.findViewById(R.id.frame_layout) != null && form.findViewById(R.id.approver_chain_layout_parent).getVisibility() == View.VISIBLE);
        // The first child of frame_layout is the first leg. Its fields are typed in the form the
        // suggestions use: name, then code in brackets.
        View leg = ((ViewGroup) form.findViewById(R.id.frame_layout)).getChildAt(0);
        ((TextView) leg.findViewById(R.id.travel_from)).setText("Bengaluru(BLR)");
        ((TextView) leg.findViewById(R.id.travel_to)).setText("Mumbai(BOM)");
        ((TextView) leg.findViewById(R.id.depart_date)).setText("20/12/2026");
        form.findViewById(R.id.proceed).performClick();

        // The typed labels are sent as city ids, c1 for the origin and c2 for the destination. The
        // date is sent as typed, along with the logged-in employee, 101.
        JSONObject request = new JSONObject(written("POST", "/travel-expense/frontend/travel-request").body);
        assertEquals("101", request.getString("emp_id"));
        JSONObject trip = request.getJSONArray("travel_details").getJSONObject(0);
        assertEquals("c1", trip.getString("source_city"));
        assertEquals("c2", trip.getString("destination_city"));
        assertEquals("20/12/2026", trip.getString("requested_departure_date"));
    }

    /** An international request picked from the existing ones offers every city, a new request then the domestic ones. */
    @Test
    public void existingInternationalRequestOffersItsCities() throws Exception {
        JSONObject all = new JSONObject(served("GET/travel-expense/frontend/employee/all-travel-request.json"));
        // travel_type and visa are set on the first existing request before the tab loads it.
        all.getJSONArray("data").getJSONObject(0).put("travel_type", 2).put("visa", 1);
        serve("GET/travel-expense/frontend/employee/all-travel-request.json", all.toString());
        TravelFragment travel = tab(TravelFragment.class);
        row(travel, R.id.travel_from);
        travel.getView().findViewById(R.id.travel_fab).performClick();
        Activity form = next(travel.getActivity());
        waitUntil(() -> form.findViewById(R.id.frame_layout) != null);
        form.findViewById(R.id.existing_request_radio_button).performClick();
        // Choosing the existing request offers three cities; switching back to a new request drops
        // the list to two.
        assertEquals("[Bengaluru(BLR), Mumbai(BOM), Singapore(SIN)]", offered(form).toString());
        form.findViewById(R.id.create_request_radio_button).performClick();
        assertEquals("[Bengaluru(BLR), Mumbai(BOM)]", offered(form).toString());
    }

    /** The cities the first leg's origin field suggests while it is empty. */
    private static List<Object> offered(Activity form) {
        // Reads the adapter behind the first leg's origin field.
        ListAdapter cities = ((AutoCompleteTextView) form.findViewById(R.id.frame_layout).findViewById(R.id.travel_from)).getAdapter();
        // A one-element array lets the listener lambda set a flag that the test polls, because a
        // local boolean cannot be assigned inside the lambda.
        boolean[] filtered = {false};
        ((Filterable) cities).getFilter().filter("", count -> filtered[0] = true);
        waitUntil(() -> filtered[0]);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < cities.getCount(); i++) {
            names.add(cities.getItem(i));
        }
        return names;
    }

    @Test
    public void travelDelegateIsAssigned() throws Exception {
        TravelFragment travel = tab(TravelFragment.class);
        row(travel, R.id.travel_from);
        travel.getView().findViewById(R.id.assign_delegate).performClick();
        // The popup is the latest dialog, and the delegate picked in it must be 102.
        pickDelegate(travel.getActivity());
        // Travel sends delegate_id in JSON. The expense and advance tabs share one endpoint, and
        // their bodies are only checked to contain 102.
        assertEquals("102", new JSONObject(written("POST", "/travel-expense/frontend/assign-delegate").body).getString("delegate_id"));
    }

    @Test
    public void expenseDelegateIsAssigned() throws Exception {
        ExpensesFragment expenses = tab(ExpensesFragment.class);
        row(expenses, R.id.expense_category);
        expenses.getView().findViewById(R.id.assign_delegate_expenses).performClick();
        pickDelegate(expenses.getActivity());
        assertTrue(written("POST", "/expense/frontend/assign-delegate").body.contains("102"));
    }

    @Test
    public void advanceDelegateIsAssigned() throws Exception {
        AdvancesFragment advances = tab(AdvancesFragment.class);
        row(advances, R.id.credit);
        advances.getView().findViewById(R.id.assign_delegate_expenses).performClick();
        pickDelegate(advances.getActivity());
        assertTrue(written("POST", "/expense/frontend/assign-delegate").body.contains("102"));
    }

    /** In the delegate popup: types a name, picks the first person offered, saves. */
    private static void pickDelegate(Activity screen) {
        Dialog popup = ShadowDialog.getLatestDialog();
        // The chips view's inner autocomplete field takes the typed name.
        AutoCompleteTextView name = ((ChipsView) popup.findViewById(R.id.cv_contacts)).getOldCustomAutoCompleteView();
        name.setText("Ravi");
        // settle lets the suggestions load before the drop-down is shown.
        settle();
        name.showDropDown();
        // The drop-down is its own window, so the list is searched in the screen's last window,
        // not in the popup.
        ListView people = find(lastWindow(screen), ListView.class);
        // performItemClick needs a row view, so the adapter's view for position 0 is built for it.
        people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
        popup.findViewById(R.id.save).performClick();
    }

    @Test
    public void travelRequestIsCancelled() throws Exception {
        TravelFragment travel = tab(TravelFragment.class);
        row(travel, R.id.travel_from).findViewById(R.id.pop_menu).performClick();
        // Deleting through the popup and the confirmation sends a PATCH on the trip, whereas
        // expenses and advances are deleted with a DELETE.
        choose(travel.getActivity(), travel.getString(R.string.delete));
        confirm();
        assertEquals("PATCH", written("PATCH", "/travel-expense/frontend/travel-request/t1").method);
    }

    @Test
    public void expenseOpensItsBillAndReceipts() throws Exception {
        ExpensesFragment expenses = tab(ExpensesFragment.class);
        View expense = row(expenses, R.id.expense_category);
        assertEquals("Local conveyance", text(expense, R.id.expense_category));

        expense.findViewById(R.id.content_layout).performClick();
        Activity details = next(expenses.getActivity());
        assertTrue(details instanceof ExpenseDetailsActivity);
        View page = details.getWindow().getDecorView();
        // findViewById returns null until the details layout is in place, so presence is checked
        // before the text is.
        waitUntil(() -> page.findViewById(R.id.merchant) != null && "City Cabs".equals(text(page, R.id.merchant)));
        assertEquals("B-2231", text(page, R.id.bill_no));
        // Receipts are numbered from 1 in front of their file names.
        assertEquals("1. cab-receipt.pdf", ((TextView) ((ViewGroup) page.findViewById(R.id.receipts)).getChildAt(0)).getText().toString());
    }

    @Test
    public void expenseIsDeleted() throws Exception {
        ExpensesFragment expenses = tab(ExpensesFragment.class);
        row(expenses, R.id.expense_category).findViewById(R.id.pop_menu).performClick();
        choose(expenses.getActivity(), expenses.getString(R.string.delete));
        confirm();
        written("DELETE", "/expense/frontend/expense-request/e1");
    }

    @Test
    public void advancesShowTheirBalanceAndAreDeleted() throws Exception {
        AdvancesFragment advances = tab(AdvancesFragment.class);
        View advance = row(advances, R.id.credit);
        assertEquals("Travel advance", text(advance, R.id.expense_category));
        // The balance is shown with a thousands separator.
        assertEquals("3,500", text(advances.getView(), R.id.balance));

        advance.findViewById(R.id.pop_menu).performClick();
        choose(advances.getActivity(), advances.getString(R.string.delete));
        confirm();
        // Advances are deleted on the global-expense-request path, not the expense-request one.
        written("DELETE", "/expense/frontend/global-expense-request/a1");
    }
    @Test
    public void expenseIsClaimed() throws Exception {
        ExpensesFragment expenses = tab(ExpensesFragment.class);
        row(expenses, R.id.expense_category);
        // newRequest returns the send button, and its root view reaches every field of the form.
        View save = newRequest(expenses);
        View form = save.getRootView();
        ((TextView) form.findViewById(R.id.bill_date)).setText("02/12/2026");
        ((TextView) form.findViewById(R.id.merchant)).setText("City Cabs");
        ((TextView) form.findViewById(R.id.bill_no)).setText("B-2232");
        ((TextView) form.findViewById(R.id.amount)).setText("380");
        ((TextView) form.findViewById(R.id.expense_comment)).setText("Airport drop");
        save.performClick();

        StandInServer.Recorded expense = written("POST", "/expense/frontend/expense-request");
        // The test picks no category, so cat1 is the category the form starts with.
        assertEquals("cat1", part(expense, "expense_type"));
        assertEquals("380", part(expense, "total_amount"));
        assertEquals("City Cabs", part(expense, "merchant_name"));
    }

    @Test
    public void aDailyAmountCountsEveryDayAcrossAClockChange() throws Exception {
        JSONObject setting = new JSONObject(served("GET/expense/frontend/expense-setting/cat1/101.json"));
        // Gives cat1's settings a budget_amount of 100 and changes its budget and limit types.
        setting.getJSONObject("data").put("budget_type", 3).put("is_hard_limit", 3).put("budget_amount", 100);
        serve("GET/expense/frontend/expense-setting/cat1/101.json", setting.toString());
        // Saves the default zone and switches to New York so the picked days cross that zone's
        // clock change. The finally block restores it whatever the outcome, because the default is
        // shared by the whole JVM.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            ExpensesFragment expenses = tab(ExpensesFragment.class);
            row(expenses, R.id.expense_category);
            View form = newRequest(expenses).getRootView();
            // 13 to 15 March 2027 holds the spring-forward change of the 14th: three days.
            pickDay(form, R.id.depart_layout, 13);
            pickDay(form, R.id.return_layout, 15);
            // Three calendar days at 100 give 300.00. The two local midnights are only 71 hours
            // apart in this zone, so days must be counted by date, not by whole 24-hour spans.
            assertEquals("300.00", text(form, R.id.amount));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Opens a field's date dialog and sets a day in a fixed month and year. settle runs after the
     * click and again after the confirm, so the dialog exists and the field has updated before the
     * next step.
     */
    private static void pickDay(View form, int field, int day) {
        form.findViewById(field).performClick();
        settle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The DatePicker is found by searching the dialog's window views.
        find(picker.getWindow().getDecorView(), DatePicker.class).updateDate(2027, Calendar.MARCH, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void advanceIsRequested() throws Exception {
        AdvancesFragment advances = tab(AdvancesFragment.class);
        row(advances, R.id.credit);
        View request = newRequest(advances);
        View form = request.getRootView();
        ((TextView) form.findViewById(R.id.amount)).setText("2000");
        ((TextView) form.findViewById(R.id.expense_comment)).setText("Client visit");
        request.performClick();

        // Advances post to their own path ending in 2, with the category adv1.
        StandInServer.Recorded advance = written("POST", "/expense/frontend/advance-expense-request/2");
        assertEquals("adv1", part(advance, "expense_type"));
        assertEquals("Client visit", part(advance, "expense_comment"));
    }

    @Test
    public void advanceWithoutItsRequiredReceiptCanStillBeSent() throws Exception {
        JSONObject setting = new JSONObject(served("GET/expense/frontend/expense-setting/adv1/101.json"));
        // The advance's settings now require a Bill receipt for reconciliation, with payment mode
        // 2. The test attaches no receipt.
        setting.getJSONObject("data").put("payment_mode", "2").put("reconciliation_receipt_required", true)
                .put("receipt_names", new JSONArray().put(new JSONObject().put("name", "Bill").put("slug", "bill").put("is_requared", true)));
        serve("GET/expense/frontend/expense-setting/adv1/101.json", setting.toString());
        AdvancesFragment advances = tab(AdvancesFragment.class);
        row(advances, R.id.credit);
        View request = newRequest(advances);
        View form = request.getRootView();
        ((TextView) form.findViewById(R.id.bill_date)).setText("02/12/2026");
        ((TextView) form.findViewById(R.id.amount)).setText("2000");
        ((TextView) form.findViewById(R.id.expense_comment)).setText("Client visit");
        request.performClick();
        // Sending is stopped with a toast built from the receipt's name. The send button stays
        // enabled so the request can be sent again.
        assertEquals("Bill is a required attachment", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(request.isEnabled());
    }

    /** The tab's new-request button opens its form; once the form has loaded, its send button. */
    private View newRequest(Fragment tab) {
        tab.getView().findViewById(R.id.new_request).performClick();
        // next returns the form activity. Its send button is request_advanced on both the expense
        // and the advance form.
        View send = next(tab.getActivity()).findViewById(R.id.request_advanced);
        // formLoaded waits on the form's root view so the fields exist before callers fill them.
        formLoaded(send.getRootView());
        return send;
    }

    /** ravi.kumar (102, with his OTP) fills and sends his own new expense and new advance forms. */
    @Test
    public void raviClaimsAnExpenseAndRequestsAnAdvance() throws Exception {
        // Logs in as the second employee, 102, with an OTP, so both posts must carry that id.
        Activity_Travel_And_Expenses_Fragment module = openModule(logIn("ravi.kumar@acme.example", "Monsoon#7", "246810"), R.id.travel_amp_expenses, 15);

        ExpensesFragment expenses = child(module, ExpensesFragment.class);
        row(expenses, R.id.expense_category);
        View save = newRequest(expenses);
        View form = save.getRootView();
        ((TextView) form.findViewById(R.id.bill_date)).setText("05/12/2026");
        ((TextView) form.findViewById(R.id.amount)).setText("240");
        ((TextView) form.findViewById(R.id.expense_comment)).setText("Office to vendor");
        save.performClick();
        StandInServer.Recorded expense = written("POST", "/expense/frontend/expense-request");
        assertEquals("102", part(expense, "emp_id"));
        // applicability goes out as 1 on both forms.
        assertEquals("1", part(expense, "applicability"));
        assertEquals("cat1", part(expense, "expense_type"));
        // the saved expense asks for the app's rating before the next form is opened
        assertEquals(AppRatingActivity.class.getName(), nextIntent(module.getActivity()).getComponent().getClassName());

        // The advances tab is taken from the same module without logging in again.
        AdvancesFragment advances = child(module, AdvancesFragment.class);
        View request = newRequest(advances);
        View advanceForm = request.getRootView();
        ((TextView) advanceForm.findViewById(R.id.amount)).setText("1500");
        ((TextView) advanceForm.findViewById(R.id.expense_comment)).setText("Vendor audit");
        request.performClick();
        StandInServer.Recorded advance = written("POST", "/expense/frontend/advance-expense-request/2");
        assertEquals("102", part(advance, "emp_id"));
        assertEquals("1", part(advance, "applicability"));
        assertEquals("adv1", part(advance, "expense_type"));
    }

    @Test
    public void odometerReadingsGoToTheExpenseForm() throws Exception {
        ExpensesFragment expenses = tab(ExpensesFragment.class);
        expenses.getView().findViewById(R.id.odometer).performClick();
        Activity odometer = next(expenses.getActivity());
        ((TextView) odometer.findViewById(R.id.start_reading)).setText("1200");
        pickPicture(odometer, odometer.findViewById(R.id.start_img));
        ((TextView) odometer.findViewById(R.id.end_reading)).setText("1245.5");
        pickPicture(odometer, odometer.findViewById(R.id.end_img));
        // 1245.5 minus 1200 gives 45.5, shown with two decimals and km.
        assertEquals("45.50 km", text(odometer.getWindow().getDecorView(), R.id.total_distance));
        odometer.findViewById(R.id.proceed).performClick();

        // Only the extras of the Intent that would start the form are checked.
        Intent form = expenseForm(odometer);
        // The odometer route sends distance_method 2, the exact 45.5 distance, and a parcelable
        // under bill_path2.
        assertEquals(2, form.getIntExtra("distance_method", 0));
        assertEquals(45.5, form.getDoubleExtra(Constants.ODO_DISTANCE, 0), 0.001);
        assertNotNull(form.getParcelableExtra("bill_path2"));
    }

    @Test
    public void gpsTripGoesToTheExpenseForm() throws Exception {
        SOS_SERVICE locations = locationService();
        ExpensesFragment expenses = tab(ExpensesFragment.class);
        expenses.getView().findViewById(R.id.gps).performClick();
        Activity odometer = next(expenses.getActivity());
        drive(odometer, locations);

        Intent form = expenseForm(odometer);
        // The GPS route sends distance_method 1, about 1.0 km from drive, and a bill under
        // BILL_PATH.
        assertEquals(1, form.getIntExtra("distance_method", 0));
        assertEquals(1.0, form.getDoubleExtra(Constants.ODO_DISTANCE, 0), 0.01);
        assertNotNull(form.getParcelableExtra(Constants.BILL_PATH));
    }

    @Test
    public void smartScannedBillGoesToTheExpenseForm() throws Exception {
        ExpensesFragment expenses = tab(ExpensesFragment.class);
        expenses.getView().findViewById(R.id.new_smart_bill).performClick();
        Activity scan = next(expenses.getActivity());
        // the bills' date format, asked once
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        pickPicture(scan, new View(scan));
        View done = scan.findViewById(R.id.text_next);
        waitUntil(() -> done.getVisibility() == View.VISIBLE);
        // Three presses on next take the scan on to the expense navigator.
        done.performClick();
        done.performClick();
        done.performClick();

        Intent form = expenseForm(scan);
        // The scanned bill number and the logged-in employee, 101, are passed as extras.
        assertEquals("SMARTSCAN00X", form.getStringExtra(Constants.BILL_NO));
        assertEquals("101", form.getStringExtra("emp_id"));
        assertNotNull(form.getParcelableExtra(Constants.BILL_PATH));
    }

    /** The expense navigator the screen opens, and the new expense form it leads to. */
    private static Intent expenseForm(Activity screen) {
        // The odometer, GPS and scan routes all open the expense navigator first. Its new_expense
        // button starts the form whose Intent is returned.
        Activity navigator = next(screen);
        assertTrue(navigator instanceof ExpenseNavigatorActivity);
        navigator.findViewById(R.id.new_expense).performClick();
        Intent form = nextIntent(navigator);
        assertEquals(NewExpenseAndReconcileActivity.class.getName(), form.getComponent().getClassName());
        return form;
    }
}
