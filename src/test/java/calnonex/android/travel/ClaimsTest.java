/*
 * Reaches the claims tab of the compensation module through the drawer. It then exercises the
 * claims list, the claim window, and three ways a new claim starts: a plain bill, a scanned bill
 * and a GPS trip. claims() opens the module, turns its pager to the claims page and waits for the
 * first claim row. fileClaim takes whichever screen leads to the claim form, fills in what that
 * route has not, sends it, and returns the server's record of the multipart post. Each new-claim
 * test then checks the parts specific to its route.
 */
package calnonex.android.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.R;
import calnonex.android.act_claims.Act_Frag_Claims;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.custom_date_picker.CustomDatePickerView;
import calnonex.android.request_claim.RequestClaimValidator;
import calnonex.android.sos.SOS_SERVICE;
import calnonex.android.webView.DocumentsViewer;
import server.StandInServer;

/**
 * Claims, from the claims tab of the compensation module as a user with compensation opens it from
 * the main screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ClaimsTest extends TravelTestBase {

    /**
     * Limits the modules to compensation before logIn, then opens that module from the drawer.
     */
    private Act_Frag_Claims claims() throws Exception {
        onlyModules("sidenav_view_compensation");
        Fragment compensation = openModule(logIn(), R.id.compensation, 2);
        ViewPager tabs = compensation.getView().findViewById(R.id.pager);
        // A ViewPager without an adapter ignores setCurrentItem, so the page is turned only once
        // the adapter is set.
        waitUntil(() -> tabs.getAdapter() != null);
        tabs.setCurrentItem(3);
        // The pager creates its page fragments as it shows them. The claims fragment is therefore
        // awaited among the module's child fragments and then taken from them.
        waitUntil(() -> compensation.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Act_Frag_Claims));
        Act_Frag_Claims claims = (Act_Frag_Claims) compensation.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Act_Frag_Claims).findFirst().get();
        // Waits for the first claim row. The result is dropped here; tests fetch the row again
        // when they need it.
        row(claims, R.id.exp_type);
        return claims;
    }

    /** The claim form the screen opens, filled in and sent; the claim the server got. */
    private StandInServer.Recorded fileClaim(Activity screen, String amount) {
        Activity form = next(screen);
        assertTrue(form instanceof RequestClaimValidator);
        Spinner category = form.findViewById(R.id.spinner_expense_types);
        // The form is filled only after its expense-type adapter is set and the eligibility view
        // exists.
        waitUntil(() -> category.getAdapter() != null && form.findViewById(R.id.eligibility) != null);
        // A null amount leaves the bill fields as the previous screen filled them, as on the
        // smart-scan route.
        if (amount != null) {
            ((TextView) form.findViewById(R.id.bill_no)).setText("MB-78");
            ((TextView) form.findViewById(R.id.bill_amt)).setText(amount);
            ((TextView) form.findViewById(R.id.claim_amt)).setText(amount);
            ((TextView) form.findViewById(R.id.bill_detail)).setText("January mobile bill");
            ((CustomDatePickerView) form.findViewById(R.id.bill_date)).setText("05/01/2027");
        }
        ((CheckBox) form.findViewById(R.id.declaration)).setChecked(true);
        shadowOf(form).clickMenuItem(R.id.send);
        StandInServer.Recorded claim = written("POST", "/employee/claims");
        // These two parts are checked on every route that goes through this helper: the category
        // is mobile, and the checked declaration arrives as true.
        assertEquals("mobile", part(claim, "expense_category"));
        assertEquals("true", part(claim, "declare_status"));
        return claim;
    }

    @Test
    public void claimsAreListedWithTheirProofAndOneIsDeleted() throws Exception {
        Act_Frag_Claims claims = claims();
        View claim = row(claims, R.id.exp_type);
        assertEquals("Mobile bill", text(claim, R.id.exp_type));
        // the window's state comes with the claim settings, which may answer after the list
        waitUntil(() -> text(claims.getView(), R.id.window).equals(claims.getString(R.string.window_open)));

        // The download starts DocumentsViewer. Its extras are the proof URL, ending with the claim
        // id cl1, the proof name and the session's access token, plus the file type.
        claim.findViewById(R.id.download).performClick();
        Intent proof = nextIntent(claims.getActivity());
        assertEquals(DocumentsViewer.class.getName(), proof.getComponent().getClassName());
        assertTrue(proof.getStringExtra(Constants.EXTRA_PARAM).endsWith("/employee/claim-proof/cl1/bill_copy?access_token=acme-101-access-token"));
        assertEquals("pdf", proof.getStringExtra(Constants.EXTRA_PARAM_1));

        claim.findViewById(R.id.pop_menu).performClick();
        // Deleting goes through the row's popup menu and a confirmation, and ends as a DELETE on
        // the claim's own path.
        choose(claims.getActivity(), claims.getString(R.string.delete_claim));
        confirm();
        written("DELETE", "/employee/claims/cl1");
    }

    @Test
    public void aWindowOverTheMonthsEndIsOpenFromItsFirstDay() throws Exception {
        // From today to the day before today's date next month (on the 1st, the 1st alone).
        int today = Calendar.getInstance().get(Calendar.DATE);
        // Worked case: on the 10th, the window runs from day 10 to day 9, across the month's end,
        // and must read as open.
        serve("GET/employee/claim-setting.json", "{\"status\":\"success\",\"message\":\"\",\"data\":{\"claim_day_from\":" + today
                + ",\"claim_day_to\":" + Math.max(1, today - 1) + "}}");
        Act_Frag_Claims claims = claims();
        // Empty text means the claim settings have not arrived yet, so the text is compared only
        // after it is filled.
        waitUntil(() -> !text(claims.getView(), R.id.window).isEmpty());
        assertEquals(claims.getString(R.string.window_open), text(claims.getView(), R.id.window));
        // While the window is open, the fab menu for new claims stays visible.
        assertEquals(View.VISIBLE, claims.getView().findViewById(R.id.fabmenu).getVisibility());
    }

    @Test
    public void billIsClaimed() throws Exception {
        Act_Frag_Claims claims = claims();
        claims.getView().findViewById(R.id.new_bill).performClick();
        // The typed bill number, amount and date are sent unchanged, with the date in the format
        // it was typed.
        StandInServer.Recorded claim = fileClaim(claims.getActivity(), "812");
        assertEquals("MB-78", part(claim, "bill_no"));
        assertEquals("812", part(claim, "claim_amount"));
        assertEquals("05/01/2027", part(claim, "bill_date"));
    }

    @Test
    public void smartScannedBillIsClaimed() throws Exception {
        Act_Frag_Claims claims = claims();
        claims.getView().findViewById(R.id.new_smart_bill).performClick();
        // The scan screen opens a choice dialog first, and its first item is picked before a
        // picture is given.
        Activity scan = next(claims.getActivity());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        pickPicture(scan, new View(scan));
        View done = scan.findViewById(R.id.text_next);
        // The next button appears once the picture has been read.
        waitUntil(() -> done.getVisibility() == View.VISIBLE);
        // what the scan did not read, typed on its cards: merchant, then amount
        ViewPager cards = scan.findViewById(R.id.viewPager);
        ((TextView) cards.getChildAt(0).findViewById(R.id.capture_data)).setText("City Mobile");
        ((TextView) cards.getChildAt(2).findViewById(R.id.capture_data)).setText("640");
        // Three presses move the scan forward until it starts the claim form that fileClaim picks
        // up.
        done.performClick();
        done.performClick();
        done.performClick();

        StandInServer.Recorded claim = fileClaim(scan, null);
        // The bill number is the one the scan produced, while the amount and merchant are those
        // typed on its cards. smart_scan goes out as 1.
        assertEquals("SMARTSCAN00X", part(claim, "bill_no"));
        assertEquals("640", part(claim, "bill_amount"));
        assertEquals("City Mobile", part(claim, "bill_detail"));
        assertEquals("1", part(claim, "smart_scan"));
    }

    @Test
    public void gpsTripIsClaimed() throws Exception {
        // The location service is taken before the module opens and is passed to drive for the
        // trip on the odometer screen.
        SOS_SERVICE locations = locationService();
        Act_Frag_Claims claims = claims();
        claims.getView().findViewById(R.id.odometer).performClick();
        Activity odometer = next(claims.getActivity());
        drive(odometer, locations);

        StandInServer.Recorded claim = fileClaim(odometer, "120");
        // Only the presence of the two location parts is checked, not their values.
        assertTrue(claim.parts.stream().anyMatch(p -> p.name.equals("start_location")));
        assertTrue(claim.parts.stream().anyMatch(p -> p.name.equals("end_location")));
    }
}
