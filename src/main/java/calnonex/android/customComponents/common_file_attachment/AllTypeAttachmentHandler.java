/*
 * Three callback contracts link an attachment view to the activity that hosts it.
 * InterfaceForAttachmentActivity lets the view start activities, request permissions, compress
 * bitmaps and reach a fragment manager. InterfaceForAttachmentView is how the activity passes
 * activity and permission results back to the view and reads the chosen files and counts.
 * InterfaceForExpenseView adds JSON prefill, key/value export and a delete callback, and
 * ExpenseFileAttachment implements it.
 */
package calnonex.android.customComponents.common_file_attachment;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;

import calnonex.android.travel_amp_expenses.others.Class_KEY_Value;

public class AllTypeAttachmentHandler {

    public interface InterfaceForAttachmentView {
        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

        void onPermissionsResult(int requestCode,
                                 @NonNull String[] permissions,
                                 @NonNull int[] grantResults);

        void resetAll();

        String getFileName();

        String getFileId();

        int getAllAttachmentCount();

        ArrayList<MyFile> getCompressedAttachment();

    }

    public interface InterfaceForAttachmentActivity {
        void startActivityForResult(Intent intent, int requestCode);

        void requestPermissions(String[] permissions, int REQUEST_CODE);

        void compress_file(Bitmap bitmap, Bitmap.CompressFormat jpeg, OutputStream os);

        FragmentManager getSupportFragmentManager();
    }

    /**
     * Extends the base view contract, so an expense view must also handle results, resets and file
     * reporting.
     */
    public interface InterfaceForExpenseView extends InterfaceForAttachmentView {
        void setAttachmentWithJson(JSONArray expense_attachments);

        ArrayList<Class_KEY_Value> getAttachmentDetails();

        void setDeleteAttachment(DeleteAttachment deleteAttachment);
    }
}
