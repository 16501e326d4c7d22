/*
 * Covers the signed-in user's own profile and the screens it opens. myProfile opens GestureAct,
 * taps the drawer header's profile view and waits for the tabs. fields then waits for the first
 * page's field list. The tests check the header and tabs, a field change request with its
 * validation and PUT body, a country-code field's spinner, an edit permission lost on reload,
 * cropping and uploading a picture (including across a rotation), badges, forms with and without
 * questions, and documents and letters. Each screen's answers are replaced with serve before it
 * opens. Tests that expect validation to block a send assert that server.writes recorded no
 * matching request.
 */
package calnonex.android.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.profile.ActBaseCustomJsonRequestProfile;
import calnonex.android.profile.ProfileFragment;
import calnonex.android.profile.change_management.Request_ChangeBaseCustomJsonRequest;
import calnonex.android.profile.other_details.activities.BadgesDetailsActivity;
import calnonex.android.profile.other_details.activities.FormsDocumentsActivity;
import calnonex.android.profile.other_details.activities.FormSubmitionActivity;
import calnonex.android.profile.other_details.fragments.DocumentsFragment;
import calnonex.android.profile.other_details.fragments.FormsFragment;
import calnonex.android.profile.other_details.fragments.LettersFragment;
import calnonex.android.profile.updateImage.ImageCropActivity;
import calnonex.android.webView.DocumentsViewer;
import server.StandInServer;

/**
 * My profile, opened from the drawer header of GestureAct, and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProfileTest extends PeopleTest {

    /**
     * Returns only once the tab layout has a tab, which means the profile's groups have arrived
     * and been turned into pages.
     */
    private ActBaseCustomJsonRequestProfile myProfile() throws Exception {
        GestureAct act = open();
        act.findViewById(R.id.profile).performClick();
        // The pause lets the click's activity start run through before started picks up the
        // profile.
        idle(500);
        ActBaseCustomJsonRequestProfile profile = started(act, ActBaseCustomJsonRequestProfile.class);
        TabLayout tabs = profile.findViewById(R.id.tab_layout);
        waitUntil(() -> tabs.getTabCount() > 0);
        return profile;
    }

    /**
     * Two waits are needed: one for the fragment to be attached, then one for its list to bind
     * rows, since the list is empty until the data is bound.
     */
    private static RecyclerView fields(ActBaseCustomJsonRequestProfile profile) throws Exception {
        waitUntil(() -> find(profile.getSupportFragmentManager(), ProfileFragment.class) != null);
        RecyclerView list = find(profile.getSupportFragmentManager(), ProfileFragment.class).getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void myProfileShowsTheHeaderAndOneTabPerVisibleGroup() throws Exception {
        ActBaseCustomJsonRequestProfile profile = myProfile();
        assertEquals("Asha Rao", text(profile.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("Engineering Lead", text(profile.getWindow().getDecorView(), R.id.first_sub_title));
        assertEquals("ACM001", text(profile.getWindow().getDecorView(), R.id.second_sub_title));
        // groups with no visible field and system plans get no tab
        TabLayout tabs = profile.findViewById(R.id.tab_layout);
        // Of the groups in the data, only two get a tab; the second is Work.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Work", tabs.getTabAt(1).getText().toString());

        RecyclerView list = fields(profile);
        assertEquals(Arrays.asList("Date of birth", "Mobile number"), texts(list, R.id.title));
        assertEquals(Arrays.asList("12/03/1990", "+91 98450 10101"), texts(list, R.id.value));
        // only the field the permissions name can be edited
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.edit_query).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.edit_query).getVisibility());

        ((ViewPager) profile.findViewById(R.id.viewpager)).setCurrentItem(1);
        idle(500);
        // The Work page is read as the pager's second child, so this relies on the pager keeping
        // both pages attached in order after the switch.
        RecyclerView work = (RecyclerView) ((ViewGroup) profile.findViewById(R.id.viewpager)).getChildAt(1);
        // A Work field with no value shows the app's na string, not an empty cell.
        assertEquals(Arrays.asList("Engineering", profile.getString(R.string.na)), texts(work, R.id.value));
    }

    @Test
    public void aFieldChangeIsRequestedWithItsReasonAndDate() throws Exception {
        ActBaseCustomJsonRequestProfile profile = myProfile();
        // Row 1 is the mobile number, the one editable field, so tapping it starts the change
        // request.
        fields(profile).getChildAt(1).performClick();
        Request_ChangeBaseCustomJsonRequest request = started(profile, Request_ChangeBaseCustomJsonRequest.class);
        View form = request.findViewById(R.id.form_full_view);
        // The form only becomes visible once the field's validation data has been loaded.
        waitUntil(() -> form.getVisibility() == View.VISIBLE);
        LinearLayout field = request.findViewById(R.id.change_management_layout);
        // The trailing asterisk on the label marks the field as required.
        assertEquals("Mobile number*", ((TextView) field.getChildAt(0)).getText().toString());
        ((EditText) field.getChildAt(1)).setText("+91 90000 20202");

        // a reason and the effective date are required
        request.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        // The pause gives a send time to go out if validation had let it through, so the check
        // below means something.
        idle(300);
        // Matching on the path prefix catches a save of any field, not only this one.
        assertTrue(server.writes().stream().noneMatch(w -> w.path.startsWith("/employee/save/profile-field")));
        LinearLayout reasons = request.findViewById(R.id.reason_set_layout);
        ((RadioButton) ((RadioGroup) reasons.getChildAt(2)).getChildAt(0)).setChecked(true);
        ((TextView) request.findViewById(R.id.effective_date)).setText("01/07/2025");
        request.onOptionsItemSelected(new RoboMenuItem(R.id.send));

        // The path ends with user id 101 and field id f_mobile, and the new value is sent under
        // the field's slug as key.
        StandInServer.Recorded put = written("PUT", "/employee/save/profile-field/101/f_mobile");
        JSONObject body = new JSONObject(put.body);
        assertEquals("+91 90000 20202", body.getString("contact_details_mobile"));
        assertEquals("r2", body.getString("reason_ids"));
        assertEquals("01/07/2025", body.getString("effected_date"));
        // After a successful save the request screen finishes.
        waitUntil(request::isFinishing);
    }

    @Test
    public void aCountryCodeFormShowsOnceItsDialCodesHaveArrived() throws Exception {
        // field_type 2 with the country-code slug makes the form show a spinner, and the current
        // value +977 is what it should preselect.
        serve("GET/employee/profile-field/validation/f_mobile.json", "{\"status\": \"success\", \"message\": \"\", \"data\": {\"_id\": \"f_mobile\", "
                + "\"slug\": \"contact_details_country_code\", \"name\": \"Country code\", \"field_type\": 2, \"value\": \"+977\"}}");
        // The dial codes list India first and Nepal second, so selecting +977 proves the choice is
        // made by value, not by position 0.
        serve("GET/user-addition/dial-codes.json", "{\"status\": \"success\", \"message\": \"\", \"data\": "
                + "[{\"country\": \"India\", \"dial_code\": \"+91\"}, {\"country\": \"Nepal\", \"dial_code\": \"+977\"}]}");
        ActBaseCustomJsonRequestProfile profile = myProfile();
        fields(profile).getChildAt(1).performClick();
        // created only, and then one message at a time, so the form is seen as each answer leaves it
        Request_ChangeBaseCustomJsonRequest request = Robolectric.buildActivity(Request_ChangeBaseCustomJsonRequest.class,
                shadowOf(profile).getNextStartedActivity()).create().get();
        View form = request.findViewById(R.id.form_full_view);
        // runOneTask handles one main-looper message per pass, so the loop stops right after the
        // message that made the form visible; the 20 s wall-clock deadline ends it with "timed
        // out" if that never happens.
        long end = System.currentTimeMillis() + 20000;
        while (form.getVisibility() != View.VISIBLE) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        LinearLayout field = request.findViewById(R.id.change_management_layout);
        // its title and the spinner of dial codes
        assertEquals(2, field.getChildCount());
        // The selected item reads "country (code)", so +977 maps to the Nepal entry.
        assertEquals("Nepal (+977)", ((Spinner) field.getChildAt(1)).getSelectedItem());
    }

    @Test
    public void aReloadDropsAnEditPermissionTheServerWithdrew() throws Exception {
        ActBaseCustomJsonRequestProfile profile = myProfile();
        assertEquals(View.VISIBLE, fields(profile).getChildAt(1).findViewById(R.id.edit_query).getVisibility());
        String summary = "GET/employee/account-summary/101.json";
        // Removing the quoted key "can_edit_f_mobile" from the summary means the permission no
        // longer names the mobile field.
        serve(summary, served(summary).replace("\"can_edit_f_mobile\"", ""));
        // The calnonex.refresh broadcast makes the open profile reload its data.
        profile.sendBroadcast(new Intent("calnonex.refresh"));
        // the reloaded profile no longer lets the mobile number be edited
        waitUntil(() -> {
            // The fragment and its view can be replaced during the reload, so each poll looks them
            // up again and returns false while either is null.
            ProfileFragment page = find(profile.getSupportFragmentManager(), ProfileFragment.class);
            RecyclerView list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
            return list != null && list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.edit_query).getVisibility() == View.GONE;
        });
    }

    @Test
    public void aNewPictureFromTheGalleryIsCroppedAndUploaded() throws Exception {
        ActBaseCustomJsonRequestProfile profile = myProfile();
        // Tapping the picture opens a dialog listing the ways to get a new picture.
        profile.findViewById(R.id.img_icon).performClick();
        idle(300);
        android.app.AlertDialog modes = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 is the gallery choice, as the ACTION extra checked below confirms.
        modes.getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("action-gallery", crop.intent.getStringExtra("ACTION"));
        // Robolectric records the started activity without launching it, so the cropper is built
        // by hand from the recorded intent.
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();

        // the gallery hands back a 300 x 200 picture
        File picked = folder.newFile("picked.png");
        // A real 300 x 200 PNG is written so the cropper decodes actual pixels.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The picked file's URI comes back as the gallery's result to the request the cropper
        // made.
        shadowOf(cropper).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Clearing the writes recorded so far ensures the upload found below comes from the done
        // tap.
        server.clearWrites();
        cropper.findViewById(R.id.done).performClick();

        StandInServer.Recorded upload = written("POST", "/employee/upload-pic");
        // The upload is multipart, and its first part is named by Constants.PROFILE_PIC.
        assertEquals(Constants.PROFILE_PIC, upload.parts.get(0).name);
        waitUntil(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropped file's path is passed back to the profile in the image-path extra.
        String path = shadowOf(cropper).getResultIntent().getStringExtra("image-path");
        // the centre square of the picture
        assertEquals(200, BitmapFactory.decodeFile(path).getWidth());
        assertEquals(200, BitmapFactory.decodeFile(path).getHeight());
        // The URL from the upload's answer is saved in preferences under PROFILE_PIC.
        assertEquals("https://acme.portal.example/uploads/profile/101.jpg", app.getFromPreference(Constants.PROFILE_PIC));
    }

    @Test
    public void aCroppedPictureOutlivesARotationAndIsUploaded() throws Exception {
        // The cropper is built on its own, without GestureAct, so the session must be set up here.
        loggedIn();
        ActivityController<ImageCropActivity> controller = Robolectric.buildActivity(ImageCropActivity.class,
                new Intent(app, ImageCropActivity.class).putExtra("ACTION", "action-gallery")).setup();
        File picked = folder.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageCropActivity cropper = controller.get();
        // The picture is received before recreate, so it has to survive the activity being
        // destroyed and rebuilt.
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropper = controller.recreate().get();
        cropper.findViewById(R.id.done).performClick();
        // The upload still goes out from the recreated cropper.
        written("POST", "/employee/upload-pic");
    }

    @Test
    public void badgesShowEachEarnedBadgeWithItsCount() throws Exception {
        ActBaseCustomJsonRequestProfile profile = myProfile();
        profile.findViewById(R.id.badge).performClick();
        BadgesDetailsActivity badges = started(profile, BadgesDetailsActivity.class);
        GridView grid = badges.findViewById(R.id.container);
        // Two cells means exactly the two badges earned, each with the count of times it was
        // earned.
        waitUntil(() -> grid.getChildCount() == 2);
        assertEquals(Arrays.asList("Star performer", "Team player"), texts(grid, R.id.name));
        assertEquals(Arrays.asList("2", "1"), texts(grid, R.id.count));
    }

    /** The profile's documents on their forms tab, once its one form is listed. */
    private FormsDocumentsActivity formsTab() throws Exception {
        ActBaseCustomJsonRequestProfile profile = myProfile();
        profile.findViewById(R.id.documents).performClick();
        FormsDocumentsActivity documents = started(profile, FormsDocumentsActivity.class);
        ((ViewPager) documents.findViewById(R.id.pager)).setCurrentItem(1);
        waitUntil(() -> find(documents.getSupportFragmentManager(), FormsFragment.class) != null);
        RecyclerView list = find(documents.getSupportFragmentManager(), FormsFragment.class).getView().findViewById(R.id.listview);
        // One titled row means the single form from the answer has been bound.
        waitUntil(() -> texts(list, R.id.title_name).size() == 1);
        return documents;
    }

    @Test
    public void aFormIsFilledInAndSubmitted() throws Exception {
        FormsDocumentsActivity documents = formsTab();
        RecyclerView list = find(documents.getSupportFragmentManager(), FormsFragment.class).getView().findViewById(R.id.listview);
        // An unsubmitted form's row offers the fill_form_details text as its action.
        assertEquals(documents.getString(R.string.fill_form_details), text(list.getChildAt(0), R.id.form_detail));
        list.getChildAt(0).findViewById(R.id.form_detail).performClick();
        FormSubmitionActivity form = started(documents, FormSubmitionActivity.class);
        LinearLayout questions = form.findViewById(R.id.questions_layout);
        assertEquals("PAN number*", text(questions, R.id.title));

        // the mandatory question stops an empty form
        form.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        idle(300);
        // The exact path is checked, so no form submission of any kind went out.
        assertTrue(server.writes().stream().noneMatch(w -> w.path.equals("/employee/submit-form")));
        ((EditText) ((ViewGroup) questions.findViewById(R.id.questions_options)).getChildAt(0)).setText("ABCDE1234F");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        JSONObject body = new JSONObject(written("POST", "/employee/submit-form").body);
        // Each answer is sent under "question_" followed by its question id, here q1, next to the
        // form's own id.
        assertEquals("ABCDE1234F", body.getString("question_q1"));
        assertEquals("f1", body.getString("form_id"));
        waitUntil(form::isFinishing);
    }

    @Test
    public void aFormWithoutTopLevelQuestionsIsSentWithItsOwnId() throws Exception {
        // The form's questions list is empty, so nothing stops an immediate send.
        serve("GET/employee/forms/101.json", "{\"status\": \"success\", \"message\": \"\", \"data\": [{\"_id\": \"f1\", \"name\": \"Acknowledgement\", "
                + "\"form_type\": 1, \"submitted\": false, \"form_detail\": {\"questions\": []}}]}");
        FormsDocumentsActivity documents = formsTab();
        RecyclerView list = find(documents.getSupportFragmentManager(), FormsFragment.class).getView().findViewById(R.id.listview);
        list.getChildAt(0).findViewById(R.id.form_detail).performClick();
        FormSubmitionActivity form = started(documents, FormSubmitionActivity.class);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.send));
        // Even with no questions, the body still carries the form's id.
        assertEquals("f1", new JSONObject(written("POST", "/employee/submit-form").body).getString("form_id"));
    }

    @Test
    public void documentsAndLettersAreListedAndOpened() throws Exception {
        ActBaseCustomJsonRequestProfile profile = myProfile();
        profile.findViewById(R.id.documents).performClick();
        FormsDocumentsActivity documents = started(profile, FormsDocumentsActivity.class);
        // The documents page is the pager's default page, so no setCurrentItem is needed.
        waitUntil(() -> find(documents.getSupportFragmentManager(), DocumentsFragment.class) != null);
        RecyclerView list = find(documents.getSupportFragmentManager(), DocumentsFragment.class).getView().findViewById(R.id.listview);
        waitUntil(() -> texts(list, R.id.title_name).size() == 2);
        // Two documents are listed, but only the first has an attachment and a status, so those
        // lists hold one entry each.
        assertEquals(Arrays.asList("PAN card", "Address proof"), texts(list, R.id.title_name));
        assertEquals(Arrays.asList("pan.card.pdf"), texts(list, R.id.attachment_name));
        assertEquals(Arrays.asList(documents.getString(R.string.verified)), texts(list, R.id.status));
        list.getChildAt(0).findViewById(R.id.download).performClick();
        Intent viewer = shadowOf(documents).getNextStartedActivity();
        assertEquals(DocumentsViewer.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets a download URL for document d1 with the access token as a query
        // parameter, and the file's type in EXTRA_PARAM_1.
        assertTrue(viewer.getStringExtra(Constants.EXTRA_PARAM).endsWith("employee/download-file/d1/2?access_token=acme-101-access-token"));
        assertEquals("pdf", viewer.getStringExtra(Constants.EXTRA_PARAM_1));

        ((ViewPager) documents.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 of the pager holds the letters.
        waitUntil(() -> find(documents.getSupportFragmentManager(), LettersFragment.class) != null);
        RecyclerView letters = find(documents.getSupportFragmentManager(), LettersFragment.class).getView().findViewById(R.id.listview);
        waitUntil(() -> texts(letters, R.id.title_name).size() == 1);
        assertEquals("Offer letter", texts(letters, R.id.title_name).get(0));
    }
}
