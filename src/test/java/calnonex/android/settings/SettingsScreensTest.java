/*
 * Robolectric tests for two settings flows. The first swipes the dashboard to its detail page,
 * taps the licences link on the NoPermissionAct fragment shown there, then builds the started
 * OpenSourceLicenses screen from the recorded intent and checks its text. The second registers
 * PickedContact under the contacts authority and picks a contact on Sos_settings. It checks that
 * the contact is listed and saved, then enables SOS with the SMS permission granted and expects
 * the preference set and the SOS service started with its foreground action.
 */
package calnonex.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import calnonex.android.AppTestBase;
import calnonex.android.GestureActivity.GestureAct;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.permissions.NoPermissionAct;
import calnonex.android.sos.SOS_Components.GetAllContacts;
import calnonex.android.sos.SOS_SERVICE;
import calnonex.android.sos.Sos_settings;

/**
 * The settings screens' jobs: the licences behind the detail page's fallback, and the SOS
 * settings (nothing in the app opens that screen, so it is started as it is declared).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SettingsScreensTest extends AppTestBase {

    @Test
    public void detailPageWithoutModuleShowsTheAboutPageAndItsLicences() throws Exception {
        // user 101 of "acme" logged in with no module card: the dashboard shows its placeholder
        GestureAct act = open();

        // Page 1 is the second page of the pager, the detail page beside the dashboard card.
        act.vpPager.setCurrentItem(1);
        // The clock steps 16 ms at a time for about 1.5 s (94 steps), and computeScroll runs after
        // each step so the pager's smooth scroll actually moves and settles before its fragment is
        // read.
        for (int t = 0; t < 1500; t += 16) {
            idle(16);
            act.vpPager.computeScroll();
        }
        // The cast fails with ClassCastException if the container holds any other fragment, so the
        // test also proves that the fallback page is the one shown.
        NoPermissionAct page = (NoPermissionAct) act.getSupportFragmentManager().findFragmentById(R.id.container);
        TextView link = page.getView().findViewById(R.id.osl);
        link.performClick();

        // Robolectric records the started intent rather than launching it, so the licences screen
        // is built by hand from that same intent on the next lines.
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(OpenSourceLicenses.class.getName(), started.getComponent().getClassName());
        Activity licences = Robolectric.buildActivity(OpenSourceLicenses.class, started).setup().get();
        String text = ((TextView) licences.findViewById(R.id.osl)).getText().toString();
        // Passing the whole text as the message means a failure prints what the screen actually
        // showed.
        assertTrue(text, text.contains("Volley") && text.contains("Apache License, Version 2.0"));
    }

    @Test
    public void sosTurnsOnWithATrustedContactPickedFromTheContacts() {
        // the service is not running, so no binding comes up
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, SOS_SERVICE.class));
        // Any contacts query the screen makes now reaches PickedContact and gets its single row
        // back.
        Robolectric.setupContentProvider(PickedContact.class, ContactsContract.AUTHORITY);
        Sos_settings act = Robolectric.buildActivity(Sos_settings.class).setup().get();

        // The add menu item should start a pick; the next line reads that request back as a
        // started-for-result intent.
        shadowOf(act).clickMenuItem(R.id.add);
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result points at phone row 7, but PickedContact ignores the URI, so any id yields
        // the same name and number.
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        // Idling lets the posted list update run before the rows are counted.
        idle(100);

        RecyclerView list = act.findViewById(R.id.rv_contacts);
        assertEquals(1, list.getChildCount());
        assertEquals("Meera Iyer", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // Reading the numbers back through GetAllContacts shows the pick was stored, not only
        // drawn in the list.
        assertEquals(Arrays.asList("+91 98450 12345"), new GetAllContacts(act).getAllSOSContacts());

        // SOS texts, so it is turned on with the SMS permission
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        act.findViewById(R.id.enable_sos).performClick();
        assertTrue(Preferences.readBoolean(app, Constants.SOS_ENABLED, false));
        // Enabling SOS must both write the preference and start the service; the started intent is
        // checked by class and action.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SOS_SERVICE.class.getName(), service.getComponent().getClassName());
        assertEquals(SOS_SERVICE.ACTION_START_FOREGROUND_SERVICE, service.getAction());
    }

    /** The contacts app's answer for the number picked: one row, name and number. */
    public static class PickedContact extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells the platform the provider loaded, so queries are routed to it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns are whatever projection the caller asks for, and the row always supplies
            // the name first and the number second. A projection that is not exactly two columns
            // makes addRow throw, and a two-column projection in the other order gets the values
            // swapped.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Meera Iyer", "+91 98450 12345"});
            return cursor;
        }

        /**
         * Only query answers anything; the type lookup, insert, delete and update all return null
         * or 0 and change nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
