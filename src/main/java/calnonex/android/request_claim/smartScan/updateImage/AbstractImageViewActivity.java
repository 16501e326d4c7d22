package calnonex.android.request_claim.smartScan.updateImage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerActivity;

/**
 * Base of screens that work on a picture of a bill. showAddProfilePicDialog offers the camera or
 * the gallery; the picture is kept as a file in the app's files, mImageUri points at it, and the
 * subclass gets the file and its bitmap in HandleSelectedFile.
 */
public abstract class AbstractImageViewActivity extends TrackerActivity {

    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    public Uri mImageUri;
    private File cameraFile;

    public void showAddProfilePicDialog() {
        String[] sources = {getString(R.string.camera), getString(R.string.gallery)};
        new AlertDialog.Builder(this)
                .setItems(sources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pick(which == 0);
                    }
                })
                .show();
    }

    private void pick(boolean camera) {
        Intent intent;
        if (camera) {
            cameraFile = newImageFile();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "calnonex.android.fileprovider", cameraFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            cameraFile = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            Constants.showError(this, getString(R.string.no_image_source_available));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getPath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("cameraFile");
        if (path != null) {
            cameraFile = new File(path);
        }
    }

    private File newImageFile() {
        return new File(getExternalFilesDir("temp"), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK_IMAGE || resultCode != Activity.RESULT_OK) {
            return;
        }
        File file = cameraFile;
        try {
            if (file == null) {
                // A gallery pick is copied, so the bill stays readable after the grant ends.
                file = newImageFile();
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            file = null;
        }
        Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            Constants.showError(this, getString(R.string.issue_occurred_while_attaching));
            return;
        }
        mImageUri = Uri.fromFile(file);
        HandleSelectedFile(file, bitmap);
    }

    protected abstract void HandleSelectedFile(File file, Bitmap bitmap);
}
