/*
 * Launches a camera or gallery picker, copies or receives the image into an app-specific temp
 * file, decodes it at reduced size, crops the centre square and writes it as a JPEG that it then
 * shows. pickedFile and croppedFile carry state across the picker round trip and are saved with
 * the instance state, so a recreated activity can still finish the job. Done uploads croppedFile
 * through the request queue; the response either finishes the activity or leaves the loading view
 * in a retry state, whose retry callback uploads again.
 */
package calnonex.android.profile.updateImage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

/**
 * Takes a picture with the camera or picks one from the gallery, as the "ACTION" extra says
 * ("action-camera" or "action-gallery"), crops its centre square, and on done uploads it as the
 * new profile picture. The result carries the cropped file under "image-path"; a failure ends with
 * RESULT_FIRST_USER and the reason under "error_msg", and backing out with RESULT_CANCELED.
 */
public class ImageCropActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {

    /**
     * The only request this activity starts; results carrying any other code are ignored.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Upper bound, in pixels, on the side of the final square, and also the threshold used when
     * choosing the decode sample size.
     */
    private static final int MAX_SIDE = 512;

    /**
     * In camera mode this file exists as a target before the camera starts; in gallery mode it
     * stays null until the result arrives, when it becomes a copy of the chosen content.
     */
    private File pickedFile;
    /**
     * Set only after a crop has been written, so Done does nothing until then.
     */
    private File croppedFile;
    private ImageView imageView;
    private LoadingFrameLayoutHandler loading_handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_image_crop);
        imageView = findViewById(R.id.crop_image);
        loading_handler = findViewById(R.id.loading_handler);
        loading_handler.setReloadHandler(this);
        findViewById(R.id.done).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        // Only the first creation launches the picker; on recreation the saved files are restored
        // so that a pending picker result still finds pickedFile.
        if (savedInstanceState == null) {
            // Any other ACTION value, including a missing one, opens the gallery.
            pick("action-camera".equals(getIntent().getStringExtra("ACTION")));
        } else {
            pickedFile = (File) savedInstanceState.getSerializable("pickedFile");
            croppedFile = (File) savedInstanceState.getSerializable("croppedFile");
            if (croppedFile != null) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(croppedFile.getPath()));
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("pickedFile", pickedFile);
        outState.putSerializable("croppedFile", croppedFile);
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Profile Image Crop Page");
        mTracker.setScreenName(getCompanyName() + " Screen: Profile Image Crop Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Profile Image Crop Page", null);
    }

    private void pick(boolean camera) {
        Intent intent;
        if (camera) {
            // The camera writes to EXTRA_OUTPUT and returns no image data, so the target file must
            // exist before launch; the millisecond timestamp gives each capture its own name.
            pickedFile = new File(getExternalFilesDir("temp"), "IMG_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority must match a FileProvider declared for this app; the content URI and
            // write grant let the camera app write into this app's private directory.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "calnonex.android.fileprovider", pickedFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // Null marks gallery mode, which tells onActivityResult to copy the returned content
            // into a file.
            pickedFile = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            // With no app able to handle the intent, the activity ends as a failure rather than
            // staying open empty.
            fail(getString(R.string.no_image_source_available));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK_IMAGE) {
            return;
        }
        // Any result other than OK, including the user backing out of the picker, ends this
        // activity as cancelled.
        if (resultCode != Activity.RESULT_OK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        Bitmap cropped = null;
        try {
            // The gallery returns a content URI, and decodeSampled needs a file path it can read
            // twice, once for bounds and once for pixels.
            if (pickedFile == null) {
                pickedFile = new File(getExternalFilesDir("temp"), "IMG_" + System.currentTimeMillis() + ".jpg");
                try (InputStream in = getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(pickedFile)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            cropped = cropCentreSquare(decodeSampled(pickedFile.getPath()));
            // Every crop is written to the same fixed file name, replacing the previous one.
            croppedFile = new File(getExternalFilesDir("temp"), AbstractImageViewActivity.TEMP_PHOTO_FILE_NAME);
            OutputStream out = new FileOutputStream(croppedFile);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            // Any failure, such as an unreadable stream, a null bitmap from an undecodable file or
            // a failed write, ends up in the single attach-error path below.
            cropped = null;
        }
        if (cropped == null) {
            fail(getString(R.string.issue_occurred_while_attaching));
            return;
        }
        imageView.setImageBitmap(cropped);
    }

    /**
     * The first pass reads only the dimensions. The sample size doubles while halving once more
     * still leaves the shorter side at least MAX_SIDE; for a 3000x4000 photo the steps are 1, 2, 4
     * (3000/8 = 375 stops it), giving a 750x1000 bitmap. If the bounds cannot be read, side is
     * negative, the loop never runs, and the second decode yields null.
     */
    private static Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.min(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest centred square, scaled down so its side is at most MAX_SIDE.
     */
    private static Bitmap cropCentreSquare(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets split the excess evenly: 750x1000 gives side 750, x offset 0 and y offset
        // (1000 - 750) / 2 = 125.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        // The 750 side is larger than 512, so it is scaled with filtering to 512x512; a smaller
        // square keeps its size.
        return side > MAX_SIDE ? Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true) : square;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.done) {
            if (croppedFile != null) {
                upload();
            }
        } else if (v.getId() == R.id.cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void upload() {
        loading_handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomMultiPartRequest request = new CustomMultiPartRequest(Request.Method.POST, APIConstants.PROFILE_UPLOAD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // A missing status or data field throws JSONException, which lands in the
                    // catch below and shows the parse-error retry.
                    if (obj.getString("status").equals("success")) {
                        loading_handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        // The stored picture is what the drawer header shows once it hears of the
                        // change.
                        String image_path = obj.getJSONObject("data").optString(APIConstants.PROFILE_UPLOAD_C.image_path);
                        if (!Constants.TextUtils_isEmpty(image_path)) {
                            CalnonexApplication.getInstance().addToPreference(Constants.PROFILE_PIC, image_path);
                        }
                        // The result carries the local crop path, while the server's path goes
                        // only into the preference above.
                        setResult(Activity.RESULT_OK, new Intent().putExtra("image-path", croppedFile.getPath()));
                        finish();
                    } else {
                        // The server refused the upload, so the activity ends as a failure
                        // carrying the server's message.
                        fail(obj.getString("message"));
                    }
                } catch (Exception e) {
                    loading_handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, ImageCropActivity.this));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves the activity open in a retry state; retryLoadData sends
                // the same file again.
                loading_handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        }, this);
        request.addFile(Constants.PROFILE_PIC, croppedFile.getPath());
        // A 20-second timeout with zero retries means Volley never resends on its own; a resend
        // happens only through the loading view's retry.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(request, "uploading_profile_pic");
    }

    private void fail(String message) {
        // RESULT_FIRST_USER lets the caller tell a failure, which carries "error_msg", from a
        // plain cancel.
        setResult(Activity.RESULT_FIRST_USER, new Intent().putExtra("error_msg", message));
        finish();
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int id) {
        upload();
    }
}
