/*
 * Exercises the employee's asset screens on a 360x640dp Robolectric device: the assets card's
 * pager, acknowledging a received asset, the request form as opened from the detail page and from
 * the card's change and return buttons, the request list with its cancel and modify actions, and a
 * team member's asset detail reached through the manager view. Each test drives the screens
 * through AppTestBase helpers, then reads the JSON body recorded for an expected method and path,
 * or checks that nothing was written. The card() and requests() helpers set the shared act field,
 * so later steps that look up fragments or started activities need them to run first.
 */
package calnonex.android.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.act_provisions.Activity_Provisions_Fragment;
import calnonex.android.fragments.FragmentProvisions;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;
import calnonex.android.profile.other_details.ProfileOtherDetails;
import calnonex.android.profile.other_details.fragments.AssetsAllocated;
import calnonex.android.request_provision.Provision_ViewDetail;
import calnonex.android.request_provision.Request_ProvisionBaseCustomJsonRequest;

/**
 * An employee's assets: the assets card (card 5) of the main screen, its detail page (DP 5) with the
 * requests, and the request form they start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AssetsTest extends AppTestBase {

    /**
     * Set by card() or by the test itself; detailPage, started and find calls later in a test rely
     * on it being the activity that test opened.
     */
    private GestureAct act;

    /** The assets card once its two asset types have arrived. */
    private ViewPager card() throws Exception {
        // The wait needs both an adapter and two child pages because the asset types arrive after
        // the screen opens; without it, getChildAt(1) in the tests could return null.
        act = open("sidenav_view_provision");
        ViewPager pager = find(act.getSupportFragmentManager(), FragmentProvisions.class).getView().findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        return pager;
    }

    /**
     * Goes through card() first so the card has loaded and act is set before detail page 5 is
     * opened; the cast holds only while detail page 5 is an Activity_Provisions_Fragment.
     */
    private Activity_Provisions_Fragment requests() throws Exception {
        card();
        return (Activity_Provisions_Fragment) detailPage(act, 5);
    }

    /**
     * Returns null when no toast has been shown, so an assertEquals against an expected message
     * fails on a null value rather than a NullPointerException; it expects the toast's view to be
     * a TextView.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    @Test
    public void cardShowsMyAllocatedAssets() throws Exception {
        // Unlike card(), this goes through onlyModules(...) and then logIn(), so the card is
        // checked as it first appears after a login.
        onlyModules("sidenav_view_provision");
        act = logIn();
        FragmentProvisions assets = find(act.getSupportFragmentManager(), FragmentProvisions.class);
        ViewPager pager = assets.getView().findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        // The position label counts from 1 over the pages: the first of two pages reads "1 of 2".
        assertEquals("1 of 2", text(assets.getView(), R.id.position));
        View laptop = pager.getChildAt(0);
        assertEquals("Laptop", text(laptop, R.id.item_name));
        // The card shows quantities with two digits ("01", "02"), while the team member's asset
        // list further down shows "1" and "2".
        assertEquals("01", text(laptop, R.id.quantity));
        assertEquals("02", text(pager.getChildAt(1), R.id.quantity));
        // only the laptop asks for an acknowledgement that is not given yet
        assertEquals(View.VISIBLE, laptop.findViewById(R.id.acknowledgement).getVisibility());
        assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.acknowledgement).getVisibility());
    }

    @Test
    public void acknowledgingTheReceiptOfAnAsset() throws Exception {
        ViewPager pager = card();
        // Only the first page, the laptop, has a visible acknowledgement view, so this tap is the
        // one that can post.
        tap(pager.getChildAt(0).findViewById(R.id.acknowledgement));
        // The acknowledgement is posted as an array under "data"; the test reads only its first
        // element.
        JSONObject ack = new JSONObject(written("POST", "/employee/provision/acknowledgement").body).getJSONArray("data").getJSONObject(0);
        assertEquals("p11", ack.getString("provision_id"));
        assertEquals("Laptop", ack.getString("provision_name"));
        assertEquals("LT-4471", ack.getString("unique_attr_value"));
    }

    @Test
    public void requestingANewAssetOfAType() throws Exception {
        // The detail page's new-request button starts the request form; its spinner holds 3
        // entries once the provision types have loaded.
        tap(requests().getView().findViewById(R.id.raise_new_req));
        Request_ProvisionBaseCustomJsonRequest form = started(act, Request_ProvisionBaseCustomJsonRequest.class);
        Spinner types = form.findViewById(R.id.spinner_provision_types);
        waitUntil(() -> types.getCount() == 3);
        // Position 2 of the spinner maps to type "pt3" with workflow "wf3" in the served types.
        types.setSelection(2);
        ((EditText) form.findViewById(R.id.remark)).setText("New office floor");
        shadowOf(form).clickMenuItem(R.id.send);
        JSONObject request = new JSONObject(written("POST", "/employee/provision/request").body);
        assertEquals("pt3", request.getString("provision_type_id"));
        assertEquals("wf3", request.getString("workflow_id"));
        // A new allotment posts request_type 1; the change-or-return test below gets 2 and 3 for
        // the other request types.
        assertEquals(1, request.getInt("request_type"));
        assertEquals("New office floor", request.getString("remark"));
        // The quantity is sent as the string "1", not as a number.
        assertEquals("1", request.getString("requested_quantity"));
        // The form closes on its own once the request has succeeded.
        waitUntil(form::isFinishing);
    }

    @Test
    public void aRequestWithoutATypeIsNotSent() throws Exception {
        // An empty provision-types list leaves the spinner with no type to pick.
        serve("GET/employee/provision-types.json", "{\"status\":\"success\",\"message\":\"\",\"data\":[]}");
        tap(requests().getView().findViewById(R.id.raise_new_req));
        Request_ProvisionBaseCustomJsonRequest form = started(act, Request_ProvisionBaseCustomJsonRequest.class);
        Spinner types = form.findViewById(R.id.spinner_provision_types);
        // This waits for the adapter rather than a count, since with no types the count never
        // grows.
        waitUntil(() -> types.getAdapter() != null);
        shadowOf(form).clickMenuItem(R.id.send);
        // The pause gives a send a chance to happen before the test checks that no write was
        // recorded, the form is still open, and the toast asks for a type first.
        idle(100);
        assertEquals(form.getString(R.string.select_asset_type_first), toast());
        assertTrue(server.writes().isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void changingOrReturningAnAllocatedAsset() throws Exception {
        ViewPager pager = card();
        // Moves to the phone's page without animation; the pause lets the pager settle before the
        // card's buttons are used.
        pager.setCurrentItem(1, false);
        idle(100);
        View cardView = find(act.getSupportFragmentManager(), FragmentProvisions.class).getView();
        // The change and return buttons sit on the card's view, not on a page, and open the form
        // for the asset of the current page.
        tap(cardView.findViewById(R.id.but_provision_change));
        Request_ProvisionBaseCustomJsonRequest change = started(act, Request_ProvisionBaseCustomJsonRequest.class);
        assertEquals("Mobile phone", ((TextView) change.findViewById(R.id.prov_name)).getText().toString());
        Spinner changeType = change.findViewById(R.id.spinner_request_types);
        // The change button opens the form with request type position 0; the return button, below,
        // opens it with position 1.
        assertEquals(0, changeType.getSelectedItemPosition());
        // the phone's two provisions; the second is picked
        LinearLayout phones = change.findViewById(R.id.provisions);
        assertEquals(2, phones.getChildCount());
        // Taps the second of the phone's two provisions, which is sent as "p22".
        tap(phones.getChildAt(1));
        ((EditText) change.findViewById(R.id.remark)).setText("Battery swells");
        // the user makes it a return after all
        changeType.setSelection(1);
        // The pause lets the spinner's selection reach its listener before send is pressed.
        idle(50);
        shadowOf(change).clickMenuItem(R.id.send);
        JSONObject request = new JSONObject(written("POST", "/employee/provision/request").body);
        assertEquals("pt2", request.getString("provision_type_id"));
        assertEquals("wf2", request.getString("workflow_id"));
        assertEquals("p22", request.getString("provision_id"));
        // The posted type follows the spinner, not the button that opened the form: position 1 (a
        // return) posts 3 here, and position 0 (a change) posts 2 in the form opened by the return
        // button.
        assertEquals(3, request.getInt("request_type"));
        assertEquals("Battery swells", request.getString("remark"));
        waitUntil(change::isFinishing);

        // Clearing the recorded writes lets the next written(...) lookup find only the second
        // form's request, not the first one's.
        server.clearWrites();
        tap(cardView.findViewById(R.id.but_provision_return));
        Request_ProvisionBaseCustomJsonRequest giveBack = started(act, Request_ProvisionBaseCustomJsonRequest.class);
        Spinner giveBackType = giveBack.findViewById(R.id.spinner_request_types);
        assertEquals(1, giveBackType.getSelectedItemPosition());
        // and a change from the return button
        giveBackType.setSelection(0);
        idle(50);
        shadowOf(giveBack).clickMenuItem(R.id.send);
        request = new JSONObject(written("POST", "/employee/provision/request").body);
        // No provision is tapped in this form, yet "p21", the first of the phone's two, is sent.
        assertEquals("p21", request.getString("provision_id"));
        assertEquals(2, request.getInt("request_type"));
    }

    @Test
    public void myRequestsAndTheRequestsRaisedForMe() throws Exception {
        Activity_Provisions_Fragment requests = requests();
        // The first two laid-out rows are read right after, so the list must show at least two
        // requests.
        RecyclerView list = rows(requests, 2);
        View first = list.getChildAt(0);
        // Request dates are shown as day, short month name, and four-digit year.
        assertEquals("02-Mar-2031", text(first, R.id.req_on));
        assertEquals(act.getString(R.string.allotment), text(first, R.id.req_type));
        assertEquals(act.getString(R.string.request_raised), text(first, R.id.status));
        assertEquals(act.getString(R.string.change), text(list.getChildAt(1), R.id.req_type));
        assertEquals(act.getString(R.string.request_accepted), text(list.getChildAt(1), R.id.status));

        ((RadioButton) requests.getView().findViewById(R.id.for_me)).setChecked(true);
        // Checking the radio button loads the requests raised for the employee. The condition also
        // checks the child count and the first row's date, because the earlier rows can stay laid
        // out until the new data is bound.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1
                && list.getChildAt(0).findViewById(R.id.req_on) != null && text(list.getChildAt(0), R.id.req_on).equals("28-Dec-2030"));
    }

    @Test
    public void cancellingAPendingRequest() throws Exception {
        Activity_Provisions_Fragment requests = requests();
        RecyclerView list = rows(requests, 2);
        // The row's popup menu holds the cancel entry, which choose(...) picks by its text.
        tap(list.getChildAt(0).findViewById(R.id.pop_menu));
        choose(act, act.getString(R.string.cancel_request));
        // Cancelling request pr1 sends a PATCH whose body carries only the action "cancel".
        assertEquals("cancel", new JSONObject(written("PATCH", "/provisions-manager/provision-request/pr1/2").body).getString("action"));
        // The row's status switches to cancelled only after the PATCH has been answered, hence the
        // wait.
        waitUntil(() -> text(list.getChildAt(0), R.id.status).equals(act.getString(R.string.request_cancelled)));
        // only a raised request can still be cancelled
        assertFalse(list.getChildAt(1).findViewById(R.id.pop_menu).isEnabled());
    }

    @Test
    public void modifyingARequestPutsTheFormAgain() throws Exception {
        Activity_Provisions_Fragment requests = requests();
        // The list must be loaded before the fragment's handler is called directly.
        rows(requests, 2);
        // the fragment's handler of the row menu's modify entry
        requests.onClicked(R.id.menu_modify_request, "pr1", null, 0);
        // The form for modifying pr1 comes prefilled with type position 2 and the earlier remark.
        Request_ProvisionBaseCustomJsonRequest form = started(act, Request_ProvisionBaseCustomJsonRequest.class);
        Spinner types = form.findViewById(R.id.spinner_provision_types);
        waitUntil(() -> types.getCount() == 3);
        assertEquals(2, types.getSelectedItemPosition());
        assertEquals("New office floor", ((EditText) form.findViewById(R.id.remark)).getText().toString());
        shadowOf(form).clickMenuItem(R.id.send);
        // A modification is sent with PUT to the request's own path, not with POST.
        JSONObject request = new JSONObject(written("PUT", "/employee/provision/request/pr1").body);
        assertEquals("pt3", request.getString("provision_type_id"));
    }

    @Test
    public void modifyingAChangeRequestWhoseDetailFailedLoadsTheDetailOnRetry() throws Exception {
        Activity_Provisions_Fragment requests = requests();
        rows(requests, 2);
        // Keeps the served detail of type pt2 so it can be restored for the retry.
        String detail = served("GET/employee/provisions-details/pt2.json");
        serve("GET/employee/provisions-details/pt2.json", "{\"status\":\"error\",\"message\":\"Try again\"}");
        // pr2, the second row, is a change request, so its form loads the type's detail, which now
        // fails and leaves a retry view.
        requests.onClicked(R.id.menu_modify_request, "pr2", null, 1);
        Request_ProvisionBaseCustomJsonRequest form = started(act, Request_ProvisionBaseCustomJsonRequest.class);
        waitUntil(() -> form.findViewById(R.id.loading_handler_retry) != null);
        // nothing to send before the detail has come
        shadowOf(form).clickMenuItem(R.id.send);
        idle(100);
        // While the detail is missing, pressing send records no write.
        assertTrue(server.writes().isEmpty());
        serve("GET/employee/provisions-details/pt2.json", detail);
        tap(form.findViewById(R.id.loading_handler_retry));
        // After the restored detail arrives through retry, the form lists the type's two
        // provisions.
        waitUntil(() -> form.findViewById(R.id.provisions) != null && ((LinearLayout) form.findViewById(R.id.provisions)).getChildCount() == 2);
    }

    /**
     * A team member's allocated assets, from the manager view's team list (card 6): the member's
     * profile, its more details, the assets tab, and an asset's detail with its acknowledgement.
     */
    @Test
    public void aTeamMembersAssetDetailShowsItsProvisionsAndTakesTheAcknowledgement() throws Exception {
        // managerView(...) returns the activity the rest of this test uses; card 6 holds the team
        // list, and the first member's profile details open the profile screen.
        act = managerView(open());
        showCard(act, 6);
        tap(rows(detailPage(act, 6), 2).getChildAt(0).findViewById(R.id.lay_profile_details));
        ActBaseCustomJsonRequestProfile profile = started(act, ActBaseCustomJsonRequestProfile.class);
        tap(profile.findViewById(R.id.more_details));
        ProfileOtherDetails details = started(profile, ProfileOtherDetails.class);
        ViewPager tabs = details.findViewById(R.id.pager);
        waitUntil(() -> tabs.getAdapter() != null);
        tabs.setCurrentItem(2);
        // The assets tab's fragment only appears after the tab switch, so the test waits for it
        // before asking for its rows.
        waitUntil(() -> find(details.getSupportFragmentManager(), AssetsAllocated.class) != null);
        RecyclerView assets = rows(find(details.getSupportFragmentManager(), AssetsAllocated.class), 2);
        // shown in reverse: the laptop, then the two phones
        assertEquals("1", text(assets.getChildAt(0), R.id.quantity));
        assertEquals("2", text(assets.getChildAt(1), R.id.quantity));
        // Tapping the laptop's row starts the asset detail screen.
        tap(assets.getChildAt(0));

        Provision_ViewDetail detail = started(details, Provision_ViewDetail.class);
        assertEquals("Laptop", text(detail.findViewById(R.id.provision_detail), R.id.title));
        ViewGroup rowsOfLaptop = detail.findViewById(R.id.sub_provision_detail);
        // Labels read from string resources end in a space, so the expected values add " " after
        // each; values alternate with labels in row order.
        assertEquals(Arrays.asList("Serial number", "LT-5120", "Model", "ThinkPad T14", detail.getString(R.string.provided_on) + " ", "12-Jan-2031",
                detail.getString(R.string.quantity) + " ", "1", detail.getString(R.string.remark) + " ", "Developer machine"), cells(rowsOfLaptop));
        // The chip reads "Acknowledge" until the POST succeeds, then reads "Acknowledged" and is
        // disabled.
        Chip chip = detail.findViewById(R.id.acknowledgement);
        assertEquals("Acknowledge", chip.getText().toString());
        tap(chip);
        JSONObject ack = new JSONObject(written("POST", "/employee/provision/acknowledgement").body).getJSONArray("data").getJSONObject(0);
        assertEquals("p41", ack.getString("provision_id"));
        assertEquals("Laptop", ack.getString("provision_name"));
        assertEquals("LT-5120", ack.getString("unique_attr_value"));
        waitUntil(() -> "Acknowledged".equals(chip.getText().toString()));
        assertFalse(chip.isEnabled());
    }

    /** The texts of the label and value rows of an asset's detail, in order. */
    private static List<String> cells(ViewGroup rows) {
        // Only children that are LinearLayouts starting with a TextView count as rows; any other
        // child is skipped. Each row adds its first two children's texts, label then value, so the
        // list holds two entries per row, and a row whose second child is not a TextView throws a
        // ClassCastException.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof LinearLayout && ((ViewGroup) rows.getChildAt(i)).getChildAt(0) instanceof TextView) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                out.add(((TextView) row.getChildAt(0)).getText().toString());
                out.add(((TextView) row.getChildAt(1)).getText().toString());
            }
        }
        return out;
    }
}
