/*
 * Robolectric tests that drive ExpenseFileAttachment fields by calling their file handler's
 * onActivityResult, the way a screen passes a picker result on. Host supplies the compress_file
 * callback the handler's activity interface asks for. picked registers text under a content URI
 * with the shadow content resolver and wraps that URI in an Intent. Each test sets up fields with
 * initialiseWithJSON and a request code, then initView, then feeds picks and reads back the count
 * and the copied MyFile list.
 */
package calnonex.android.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import calnonex.android.customComponents.common_file_attachment.ExpenseFileAttachment;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachmentHandler;
import calnonex.android.customComponents.common_file_attachment.MyFile;

/**
 * Attachment fields sharing one screen (claim proofs, expense receipts): a picked file goes only to
 * the field whose request code it carries, is copied into the app's temp folder, a one-file field
 * keeps only its newest pick, and a mandatory field without a file reports -1.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

    /**
     * Passed to initView as both arguments, so one activity serves as the field's context and as
     * its attachment interface.
     */
    public static class Host extends AppCompatActivity implements AllTypeAttachmentHandler.InterfaceForAttachmentActivity {
        @Override
        public void compress_file(Bitmap bitmap, Bitmap.CompressFormat format, OutputStream out) {
            // Quality 90 of 100 applies to lossy formats; Bitmap.compress ignores it for PNG.
            bitmap.compress(format, 90, out);
        }
    }

    private static Intent picked(Host host, String uri, String content) {
        Uri file = Uri.parse(uri);
        // A ByteArrayInputStream can be read to its end only once, so each pick registers its own
        // stream for its own URI.
        shadowOf(host.getContentResolver()).registerInputStream(file,
                new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        // Only the data URI is set, and that is the URI the stream was registered under.
        return new Intent().setData(file);
    }

    @Test
    public void pickReachesOnlyItsFieldAndReplacesTheOneFile() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // As the claim form builds its proofs: request codes 30, 31, ... one file each.
        ExpenseFileAttachment bill = new ExpenseFileAttachment(host);
        // is_requared true makes the field mandatory, which is why an empty field reports -1
        // below; 30 is the request code this field answers to.
        bill.initialiseWithJSON(new JSONObject("{\"is_requared\":true,\"name\":\"Bill\",\"slug\":\"bill\"}"), 30);
        bill.setAllowMultipleFiles(false);
        bill.initView(host, host);
        ExpenseFileAttachment receipt = new ExpenseFileAttachment(host);
        receipt.initialiseWithJSON(new JSONObject("{\"is_requared\":true,\"name\":\"Receipt\",\"slug\":\"receipt\"}"), 31);
        receipt.setAllowMultipleFiles(false);
        receipt.initView(host, host);

        // The screen hands every result to every field.
        Intent first = picked(host, "content://files/1", "first receipt");
        // The same result goes to both fields. Code 31 belongs to receipt, so bill stays empty
        // and, being mandatory, reports -1, while receipt reports 1.
        bill.getFileHandler().onActivityResult(31, Activity.RESULT_OK, first);
        receipt.getFileHandler().onActivityResult(31, Activity.RESULT_OK, first);
        assertEquals(-1, bill.getFileHandler().getAllAttachmentCount());
        assertEquals(1, receipt.getFileHandler().getAllAttachmentCount());
        MyFile firstCopy = receipt.getFileHandler().getCompressedAttachment().get(0);
        // The copy sits directly in the app's external "temp" folder, not in a subfolder.
        assertEquals(host.getExternalFilesDir("temp"), firstCopy.getParentFile());
        assertArrayEquals("first receipt".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(firstCopy.toPath()));

        Thread.sleep(5);
        // A second pick for the same one-file field: the count stays at 1 and the kept copy holds
        // the new content, so the first pick was replaced rather than added.
        receipt.getFileHandler().onActivityResult(31, Activity.RESULT_OK, picked(host, "content://files/2", "second receipt"));
        assertEquals(1, receipt.getFileHandler().getAllAttachmentCount());
        File kept = receipt.getFileHandler().getCompressedAttachment().get(0);
        assertArrayEquals("second receipt".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(kept.toPath()));
        // The copy of the replaced pick is deleted with it.
        assertFalse(firstCopy.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void twoPicksOfOneNameKeepTheirOwnContent() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // As the expense form builds its receipts: several files in one field.
        ExpenseFileAttachment receipts = new ExpenseFileAttachment(host);
        // No is_requared key and no setAllowMultipleFiles call, so the field keeps its defaults,
        // which accept both picks, as the size check of 2 shows.
        receipts.initialiseWithJSON(new JSONObject("{\"name\":\"Receipts\",\"slug\":\"receipts\"}"), 30);
        receipts.initView(host, host);
        for (int i = 1; i <= 2; i++) {
            Intent pick = picked(host, "content://files/" + i, "bill " + i);
            // The cursor answers the display-name query with "bill.pdf" for both URIs, so both
            // picks carry the same file name.
            RoboCursor name = new RoboCursor();
            name.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
            name.setResults(new Object[][]{{"bill.pdf"}});
            shadowOf(host.getContentResolver()).setCursor(pick.getData(), name);
            receipts.getFileHandler().onActivityResult(30, Activity.RESULT_OK, pick);
        }
        List<MyFile> files = receipts.getFileHandler().getCompressedAttachment();
        assertEquals(2, files.size());
        // Copies stay in pick order, and each holds its own bytes, so the second copy did not
        // overwrite the first despite the shared name.
        assertArrayEquals("bill 1".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(files.get(0).toPath()));
        assertArrayEquals("bill 2".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(files.get(1).toPath()));
    }
}
