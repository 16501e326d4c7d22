/*
 * Runs a selfie-based clock-in or clock-out screen. The user takes a photo with the device camera
 * app, and the result is decoded at reduced size and turned upright using EXIF data or a dimension
 * heuristic. When face detection is required, the photo must contain exactly one face before the
 * clock button is enabled. The accepted bitmap is saved as a private JPEG, shrunk again, and
 * posted as a multipart request together with every field of the JSON from the launching Intent. A
 * once-per-second handler counts down and closes the screen while no upload is running.
 */
package calnonex.android.fragments.Attendance_Components;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.Preferences;
import calnonex.android.customComponents.common_file_attachment.MyFile;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.library.ForegroundTextView;

/**
 * Handles its own clicks and upload progress callbacks. The views it looks up in initView come
 * from activity_clock_in_capture; the note view is optional and null-checked.
 */
public class ClockInCaptureActivity extends AbstractActBaseCustomJsonRequest implements View.OnClickListener , Response.ProgressListener {
    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult respectively, so
     * the two results are told apart.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 123;
    private static final int REQUEST_PERMISSIONS = 124;
    private static final String TAG = "ClockInCaptureActivity";
    private ForegroundTextView mClockin, mClose;
    /**
     * isFacedetection_required comes from EXTRA_PARAM_2; when false, isFaceDetected accepts every
     * photo. capture_device_timestamp comes from the enable_international_clock extra and makes
     * ClockInOut add an attendance_time field.
     */
    private boolean isFacedetection_required, capture_device_timestamp;
    private ImageView mImage;
    private Context mContext;
    private TextView mNoFace;
    private ForegroundTextView mNoClockIn;
    private Button mCaptureBtn;
    /**
     * The accepted selfie saved by getFile inside the private imageDir directory. ClockInOut sends
     * nothing without it, and cleanupPhotoFile never deletes it.
     */
    private MyFile photo;
    private ProgressDialog progressDialog;
    /**
     * Guard against a second upload: ClockInOut returns at once while it is false. It is cleared
     * just before the request is built and set back on every response, error or preparation
     * failure. The countdown also holds off its auto-close while it is false.
     */
    private boolean canReq = true;
    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * animator may update views directly.
     */
    private Handler handler = new Handler();

    /**
     * Seconds left before the screen closes itself; resetCounter sets it to 50 and each animator
     * tick lowers it by one.
     */
    private int count = 50;

    /**
     * Ticks once per second. Removing its own pending callback before reposting keeps at most one
     * copy queued, even if it was also posted elsewhere. It keeps rescheduling itself until
     * onDestroy removes it.
     */
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            updateWatchState();
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Camera output file and the URI handed to the camera app. They are kept in fields because the
     * activity result only says whether capture succeeded, so processImageCapture must find the
     * image again here. currentPhotoPath holds the same file's absolute path.
     */
    private File photoFile;
    private Uri photoURI;
    private String currentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_in_capture);
        // All view wiring happens in initView. Any exception there is caught, so the screen stays
        // open with a toast instead of crashing.
        initView();
    }

    private void initView() {
        try {
            mContext = this;
            capture_device_timestamp = getIntent().getBooleanExtra("enable_international_clock", false);
            
            mImage = (ImageView) findViewById(R.id.image);
            mCaptureBtn = (Button) findViewById(R.id.capture_btn);
            mCaptureBtn.setOnClickListener(this);
            
            mNoClockIn = (ForegroundTextView) findViewById(R.id.no_clock_in);
            mNoClockIn.setOnClickListener(this);
            
            mClockin = (ForegroundTextView) findViewById(R.id.clockin);
            mClockin.setOnClickListener(this);
            
            mNoFace = (TextView) findViewById(R.id.no_face);
            mNoFace.setVisibility(View.GONE);
            
            mClose = (ForegroundTextView) findViewById(R.id.close);
            mClose.setOnClickListener(this);
            
            // The clock button starts disabled at half opacity. Only updateUIAfterCapture enables
            // it, once a photo passes the face check.
            mClockin.setEnabled(false);
            mClockin.setAlpha((float) .5);
            
            // EXTRA_PARAM_1 defaults to true, so a missing extra is treated as a clock-in.
            // handleClockInOut reads the same flag again to choose the request type.
            if (getIntent().getBooleanExtra(Constants.EXTRA_PARAM_1, true)) {
                mClockin.setText(getResources().getString(R.string.clock_in));
            } else {
                mClockin.setText(getResources().getString(R.string.clock_out));
            }
            
            isFacedetection_required = getIntent().getBooleanExtra(Constants.EXTRA_PARAM_2, true);
            // Starts the countdown at once, so the screen closes about 50 seconds after opening
            // unless an upload is in progress at that point.
            autoCloseHandler();
            
        } catch (Exception e) {
            Log.e(TAG, "Error in initView: " + e.getMessage(), e);
            showError("Failed to initialize the camera interface");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.capture_btn) {
                // When permissions are missing, the request is made here and takePic runs later
                // from onRequestPermissionsResult instead.
                if (checkAndRequestPermissions()) {
                    takePic();
                }
            } else if (id == R.id.no_clock_in) {
                finish();
            } else if (id == R.id.clockin) {
                handleClockInOut();
            } else if (id == R.id.close) {
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in onClick: " + e.getMessage(), e);
            showError("An error occurred while processing your request");
        }
    }

    /**
     * Parses the EXTRA_PARAM string into the JSON whose fields become the request's form parts. A
     * missing or empty extra, or malformed JSON, stops with a toast before anything is sent.
     */
    private void handleClockInOut() {
        try {
            String extraData = getIntent().getStringExtra(Constants.EXTRA_PARAM);
            if (extraData != null && !extraData.isEmpty()) {
                JSONObject jsonObject = new JSONObject(extraData);
                boolean isClockIn = getIntent().getBooleanExtra(Constants.EXTRA_PARAM_1, true);
                ClockInOut(jsonObject, isClockIn);
            } else {
                showError("Invalid clock in/out parameters");
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSON parsing error: " + e.getMessage(), e);
            showError("Invalid data format for clock in/out");
        }
    }

    /**
     * Returns true when capture may start now. Below API 23 permissions are granted at install, so
     * it returns true directly. Otherwise it checks each needed permission; on the first missing
     * one it asks for the whole set and returns false, and the outcome arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] perms;
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11+ - only camera permission needed for scoped storage
                perms = new String[]{Manifest.permission.CAMERA};
            } else {
                // Android 6-10 - need both camera and storage permissions
                perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
            
            boolean hasPermissions = true;
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    hasPermissions = false;
                    Log.d(TAG, "Permission not granted: " + perm);
                    break;
                }
            }
            
            if (!hasPermissions) {
                Log.d(TAG, "Requesting permissions for Android " + Build.VERSION.SDK_INT);
                ActivityCompat.requestPermissions(this, perms, REQUEST_PERMISSIONS);
                return false;
            }
        }
        
        Log.d(TAG, "All permissions available for Android " + Build.VERSION.SDK_INT);
        return true;
    }

    /**
     * Creates an empty JPEG file and passes its URI as EXTRA_OUTPUT, so the camera app writes the
     * full-size image there, then starts the camera for REQUEST_IMAGE_CAPTURE. Every failure ends
     * in a toast and no launch.
     */
    private void takePic() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            
            // Ensure camera app is available
            if (cameraIntent.resolveActivity(getPackageManager()) == null) {
                showError("No camera application found on this device");
                Log.e(TAG, "No camera application available");
                return;
            }
            
            // Create image file with proper handling for different Android versions
            photoFile = createImageFile();
            if (photoFile == null) {
                showError("Failed to create image file");
                return;
            }
            
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        // Android 7+ (API 24+) - Use FileProvider
                        photoURI = FileProvider.getUriForFile(this,
                                getApplicationContext().getPackageName() + ".fileprovider",
                                photoFile);
                        
                        // Add flags for Android 7+
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // These grants let the camera app write the image into the content URI,
                        // and read it, without holding any storage permission itself.
                        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        
                        Log.d(TAG, "Using FileProvider URI for Android 7+: " + photoURI);
                    } catch (Exception e) {
                        // Fallback to direct file URI if FileProvider fails
                        Log.e(TAG, "FileProvider failed, using direct file URI: " + e.getMessage());
                        photoURI = Uri.fromFile(photoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    }
                } else {
                    // Android 4.4-6.0 (API 19-23) - Use file:// URI
                    photoURI = Uri.fromFile(photoFile);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    
                    Log.d(TAG, "Using direct file URI for Android 4.4-6.0: " + photoURI);
                }
                
                startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
            } catch (Exception e) {
                Log.e(TAG, "Error creating URI for camera: " + e.getMessage(), e);
                showError("Failed to prepare camera. Please try again.");
            }
            
        } catch (Exception e) {
            Log.e(TAG, "Error launching camera: " + e.getMessage(), e);
            showError("Failed to launch camera. Please try again.");
        }
    }

    /**
     * Picks the first usable directory, trying shared Pictures where allowed, then the app's
     * external Pictures, then an internal pictures folder. It creates a uniquely named empty JPEG
     * there and records its path.
     */
    private File createImageFile() throws IOException {
        try {
            // Create a unique filename
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = "CALNONEX_SELFIE_" + timeStamp + "_";
            File storageDir;
            
            // Handle different Android versions properly
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ (API 29+) - Use scoped storage
                storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                Log.d(TAG, "Using scoped storage for Android 10+");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 6-9 (API 23-28) - Check permissions first
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Try external storage first
                    storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // mkdirs runs only when the directory is missing. If the directory neither
                    // exists nor can be created, the app-specific directory is used instead.
                    if (storageDir != null && (storageDir.exists() || storageDir.mkdirs())) {
                        Log.d(TAG, "Using external storage for Android 6-9");
                    } else {
                        // Fallback to app-specific directory
                        storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        Log.d(TAG, "Fallback to app-specific directory");
                    }
                } else {
                    // Permission not granted, use app-specific directory
                    storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    Log.d(TAG, "Using app-specific directory (no permission)");
                }
            } else {
                // Android 4.4-5.1 (API 19-22) - Use external storage directly
                try {
                    storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (storageDir != null && (storageDir.exists() || storageDir.mkdirs())) {
                        Log.d(TAG, "Using external storage for Android 4.4-5.1");
                    } else {
                        // Fallback to getExternalFilesDir
                        storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        Log.d(TAG, "Fallback to getExternalFilesDir for Android 4.4");
                    }
                } catch (Exception e) {
                    // If external storage fails on old Android, try app-specific
                    Log.e(TAG, "External storage failed on old Android: " + e.getMessage());
                    storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                }
            }
            
            // Ensure storage directory exists
            if (storageDir == null || (!storageDir.exists() && !storageDir.mkdirs())) {
                Log.w(TAG, "External storage not available, using internal storage");
                storageDir = new File(getFilesDir(), "pictures");
                if (!storageDir.exists() && !storageDir.mkdirs()) {
                    Log.e(TAG, "Failed to create internal storage directory");
                    throw new IOException("Unable to create storage directory");
                }
            }
            
            // createTempFile creates the file on disk and puts random digits between the prefix
            // and .jpg, so two captures in the same second still get different names.
            File image = File.createTempFile(imageFileName, ".jpg", storageDir);
            currentPhotoPath = image.getAbsolutePath();
            
            Log.d(TAG, "Created image file: " + currentPhotoPath + " (Android " + Build.VERSION.SDK_INT + ")");
            return image;
            
        } catch (IOException e) {
            Log.e(TAG, "Error creating image file: " + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Only the camera request is handled here. On success the image is decoded and checked. On
     * cancel or any other result code the user gets a toast and the empty temp file is deleted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult - requestCode: " + requestCode + ", resultCode: " + resultCode);

        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == RESULT_OK) {
                processImageCapture();
            } else {
                Log.d(TAG, "Camera result not OK, resultCode: " + resultCode);
                // Handle different result codes
                if (resultCode == RESULT_CANCELED) {
                    showError("Photo capture was cancelled");
                } else {
                    showError("Photo capture failed");
                }
                cleanupPhotoFile();
            }
        }
    }

    /**
     * Decodes the camera output, trying the file path first and then the content URI. It rejects a
     * missing or empty bitmap, shows the result, and hands it to face detection. The same bitmap
     * object stays in the ImageView and is later written out by getFile.
     */
    private void processImageCapture() {
        try {
            Bitmap bitmap = null;
            
            // Primary approach: Try file-based decoding first
            if (photoFile != null && photoFile.exists() && photoFile.length() > 0) {
                Log.d(TAG, "Using file-based image: " + photoFile.getAbsolutePath() + ", size: " + photoFile.length());
                bitmap = decodeImageFromFile(photoFile);
            }
            
            // Fallback: Try URI-based approach if file approach failed
            if (bitmap == null && photoURI != null) {
                Log.d(TAG, "File approach failed, trying URI approach");
                bitmap = decodeImageFromURI(photoURI);
            }
            
            if (bitmap == null) {
                Log.e(TAG, "Failed to decode bitmap from all methods");
                showError("Failed to process photo. Please try again.");
                return;
            }
            
            // Validate bitmap
            if (bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                Log.e(TAG, "Invalid bitmap");
                showError("Invalid photo. Please try again.");
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                return;
            }
            
            Log.d(TAG, "Successfully processed bitmap: " + bitmap.getWidth() + "x" + bitmap.getHeight());

            // Display the image
            try {
                mImage.setImageBitmap(bitmap);

                } catch (Exception e) {
                Log.e(TAG, "Error setting bitmap to ImageView: " + e.getMessage(), e);
                showError("Failed to display photo. Please try again.");
                return;
            }
            
            // Run face detection
            final Bitmap finalBitmap = bitmap;
            processFaceDetection(finalBitmap);
            
            // Don't recycle the bitmap as it's being used by ImageView
            
        } catch (Exception e) {
            Log.e(TAG, "Error in processImageCapture: " + e.getMessage(), e);
            showError("An unexpected error occurred. Please try again.");
            cleanupPhotoFile();
        }
    }
    
    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only width and height into
     * boundsOptions without allocating pixels. The second decodes at the power-of-two sample size
     * computed from them. RGB_565 uses 2 bytes per pixel instead of 4, so a 2000x1500 result takes
     * about 6 MB rather than 12 MB. The bitmap is then turned upright from the file's EXIF tag.
     */
    private Bitmap decodeImageFromFile(File imageFile) {
        try {
            // First, get image dimensions
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), boundsOptions);
            
            // Calculate sample size for a 1024x1024 target
            int sampleSize = calculateSampleSize(boundsOptions, 1024, 1024);
            
            // Decode with sample size
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sampleSize;
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565; // Use less memory
            // inPurgeable and inInputShareable only take effect before API 21; later versions
            // ignore them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                decodeOptions.inPurgeable = true;
                decodeOptions.inInputShareable = true;
            }
            
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), decodeOptions);
            
            if (bitmap != null) {
                bitmap = fixImageOrientation(bitmap, imageFile.getAbsolutePath());
            }
            
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "Error decoding from file: " + e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Decodes through the content resolver at full size with no sampling, then corrects
     * orientation from the same URI. Any failure returns null, so processImageCapture can report
     * it.
     */
    private Bitmap decodeImageFromURI(Uri imageUri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            
            if (bitmap != null) {
                // Handle orientation for URI-based images
                bitmap = fixImageOrientationFromURI(bitmap, imageUri);
            }
            
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "Error decoding from URI: " + e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Decodes photoFile at full size, with no bounds pass or sampling, then applies the EXIF
     * orientation. Returns null when the file is missing or decoding throws.
     */
    private Bitmap decodeImageLegacy() {
        try {
            if (photoFile != null && photoFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath());
                
                if (bitmap != null) {
                    bitmap = fixImageOrientation(bitmap, photoFile.getAbsolutePath());
                }
                
                return bitmap;
            }
        } catch (Exception e) {
            Log.e(TAG, "Legacy decode failed: " + e.getMessage(), e);
        }
        return null;
    }
    
    /**
     * Reads the orientation tag from the file's EXIF data, defaulting to UNDEFINED, which
     * rotateBitmap leaves unchanged. If the EXIF data cannot be read at all,
     * detectAndFixOrientation decides from the image dimensions instead.
     */
    private Bitmap fixImageOrientation(Bitmap bitmap, String imagePath) {
        try {
            // Read EXIF data to determine orientation
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            
            Log.d(TAG, "Image EXIF orientation: " + orientation);
            
            // Apply proper rotation based on EXIF orientation
            return rotateBitmap(bitmap, orientation);
            
        } catch (Exception e) {
            Log.e(TAG, "Error reading EXIF data: " + e.getMessage(), e);
            
            // Fallback: Try to detect orientation by analyzing image dimensions
            return detectAndFixOrientation(bitmap);
        }
    }
    
    /**
     * From API 29 the tag is read from a stream that try-with-resources closes even when rotation
     * returns early. Before that, the MediaStore DATA column is queried for a file path and the
     * path-based method is reused. A null stream or a null path falls through to the dimension
     * heuristic.
     */
    private Bitmap fixImageOrientationFromURI(Bitmap bitmap, Uri imageUri) {
        try {
            // For URI-based images, we need to get EXIF from content resolver
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ reads EXIF from an input stream
                try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
                    if (inputStream != null) {
                        ExifInterface exif = new ExifInterface(inputStream);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
                        
                        Log.d(TAG, "URI image EXIF orientation: " + orientation);
                        return rotateBitmap(bitmap, orientation);
                    }
                }
            } else {
                // For older versions, try to get real path and use file-based approach
                String realPath = getRealPathFromURI(imageUri);
                if (realPath != null) {
                    return fixImageOrientation(bitmap, realPath);
                }
            }
            
            // Fallback when EXIF could not be read
            return detectAndFixOrientation(bitmap);
            
        } catch (Exception e) {
            Log.e(TAG, "Error fixing URI image orientation: " + e.getMessage(), e);
            return detectAndFixOrientation(bitmap);
        }
    }
    
    /**
     * Asks the provider for the DATA column of the first row. Returns null when there is no cursor
     * or no row, when the column is absent (getColumnIndexOrThrow throws into the catch), or when
     * the query fails. The finally block closes the cursor on every exit after it was obtained.
     */
    private String getRealPathFromURI(Uri contentUri) {
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        return cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting real path from URI: " + e.getMessage(), e);
        }
        return null;
    }
    
    /**
     * Maps the EXIF orientation value to a transform: a 90, 180 or 270 degree rotation, a
     * horizontal or vertical mirror, or rotate-then-mirror for transpose and transverse. NORMAL,
     * UNDEFINED and unknown values return the same bitmap untouched. When a transform is applied
     * the source is recycled, so callers must use only the returned bitmap.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        try {
            Matrix matrix = new Matrix();
            boolean needsRotation = true;
            
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    Log.d(TAG, "Rotating image 90 degrees");
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    Log.d(TAG, "Rotating image 180 degrees");
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    Log.d(TAG, "Rotating image 270 degrees");
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    // The matrix is still identity at this point, so preScale and postScale would
                    // give the same left-right mirror.
                    matrix.preScale(-1, 1);
                    Log.d(TAG, "Flipping image horizontally");
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.preScale(1, -1);
                    Log.d(TAG, "Flipping image vertically");
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.postRotate(90);
                    // postScale puts the mirror after the 90-degree rotation already in the
                    // matrix, so the image is rotated first and then mirrored.
                    matrix.postScale(-1, 1);
                    Log.d(TAG, "Transposing image");
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.postRotate(270);
                    // Same order as transpose: rotate 270 degrees first, then mirror.
                    matrix.postScale(-1, 1);
                    Log.d(TAG, "Transversing image");
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                default:
                    needsRotation = false;
                    Log.d(TAG, "No rotation needed");
                    break;
            }
            
            if (needsRotation) {
                // filter=true smooths the resampled pixels. For 90 and 270 degrees width and
                // height swap: a 2000x1500 bitmap becomes 1500x2000.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap may return the source itself, so the source is recycled only when a
                // distinct bitmap came back.
                if (rotatedBitmap != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                Log.d(TAG, "Image rotation completed successfully");
                return rotatedBitmap;
            }
            
            return bitmap;
            
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "Out of memory during image rotation: " + e.getMessage());
            return bitmap; // Return original if rotation fails
        } catch (Exception e) {
            Log.e(TAG, "Error rotating bitmap: " + e.getMessage(), e);
            return bitmap; // Return original if rotation fails
        }
    }
    
    /**
     * Heuristic used only when EXIF orientation is unavailable. A landscape bitmap from a device
     * whose lower-cased manufacturer string contains one of a fixed set of names is rotated 90
     * degrees clockwise; for example, 2000x1500 becomes 1500x2000. Portrait or square images, and
     * all other devices, are returned unchanged.
     */
    private Bitmap detectAndFixOrientation(Bitmap bitmap) {
        try {
            // Basic fallback: Check if image is in landscape
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            
            Log.d(TAG, "Image dimensions: " + width + "x" + height);
            
            // If image is landscape, rotate 90 degrees on selected manufacturers
            if (width > height) {
                String manufacturer = Build.MANUFACTURER.toLowerCase();
                String model = Build.MODEL.toLowerCase();
                
                Log.d(TAG, "Device: " + manufacturer + " " + model);
                
                if (manufacturer.contains("samsung") || 
                    manufacturer.contains("xiaomi") || 
                    manufacturer.contains("oppo") || 
                    manufacturer.contains("vivo") || 
                    manufacturer.contains("huawei")) {
                    
                    Log.d(TAG, "Applying manufacturer-specific rotation for " + manufacturer);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(90);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    
                    if (rotatedBitmap != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    
                    return rotatedBitmap;
                }
            }
            
            return bitmap;
            
        } catch (Exception e) {
            Log.e(TAG, "Error in fallback orientation detection: " + e.getMessage(), e);
            return bitmap;
        }
    }
    
    /**
     * Doubles the sample size while both halved dimensions divided by it stay at or above the
     * target, so the decoded image is never smaller than the target on either side. For a
     * 4000x3000 image and a 1024 target, the halves are 2000 and 1500. With 1, both are at least
     * 1024, so the size becomes 2. With 2, 1500/2 = 750 falls below 1024, so 2 is returned and the
     * decode is 2000x1500. Images no larger than the target keep 1.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        
        return inSampleSize;
    }
    
    /**
     * Runs the face check and turns its outcome into UI state. An exception escaping
     * isFaceDetected counts as a pass only when detection is optional; when it is required, the
     * user gets a toast and the UI is left as it was. Since this is reached from onActivityResult
     * on the main thread, runOnUiThread runs the update immediately rather than queueing it.
     */
    private void processFaceDetection(final Bitmap finalBitmap) {
        boolean faceFound;
        
        try {
            faceFound = isFaceDetected(finalBitmap);
            Log.d(TAG, "Face detection result: " + faceFound);
        } catch (Exception e) {
            Log.e(TAG, "Error during face detection: " + e.getMessage(), e);
            // If face detection fails, only continue when it is not required
            faceFound = !isFacedetection_required;
            if (isFacedetection_required) {
                showError("Failed to process photo for face detection. Please try again.");
                return;
            }
        }
        
        final boolean finalFaceFound = faceFound;
        
        // Update UI on main thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUIAfterCapture(finalFaceFound, finalBitmap);
            }
        });
    }
    
    /**
     * On a pass, it enables the clock button and hides the capture button and note, so no second
     * capture is offered. It then saves the bitmap into photo for upload; a failed save leaves
     * photo null, and ClockInOut reports that and closes. On a fail, the clock button is disabled
     * and no_face is shown with the text set by isFaceDetected, while the capture button stays
     * visible for a retry.
     */
    private void updateUIAfterCapture(boolean faceFound, Bitmap finalBitmap) {
        try {
            if (faceFound) {
                mClockin.setEnabled(true);
                mClockin.setAlpha(1);
                mNoFace.setVisibility(View.GONE);
                mCaptureBtn.setVisibility(View.GONE);
                
                View noteView = findViewById(R.id.note);
                if (noteView != null) {
                    noteView.setVisibility(View.GONE);
                }
                
                // Generate or update photo file
                try {
                    photo = getFile(finalBitmap);
                    if (photo == null) {
                        Log.e(TAG, "Failed to create MyFile from captured image");
                        showError("Failed to save photo. Please try again.");
                    } else {
                        Log.d(TAG, "Photo file created successfully: " + photo.getAbsolutePath());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error creating MyFile: " + e.getMessage(), e);
                    showError("Failed to save photo. Please try again.");
                }
                
            } else {
                mClockin.setEnabled(false);
                mClockin.setAlpha((float) .5);
                mNoFace.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error updating UI: " + e.getMessage(), e);
        }
    }

    /**
     * When detection is required, returns true only for exactly one detected face. It also returns
     * true when detection is optional or the vision detector is not operational, so capture is not
     * blocked then. Zero faces or several faces set the matching no_face text and return false. A
     * detector is built for each call and released in finally.
     */
    public boolean isFaceDetected(Bitmap bitmap) {
        if (!isFacedetection_required) {
            return true;
        }
        
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        
        FaceDetector detector = null;
        try {
            // Tracking and all classifications are switched on, but only the number of faces found
            // is used below.
            detector = new FaceDetector.Builder(getApplicationContext())
                    .setTrackingEnabled(true)
                    .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                    .build();
            
            if (!detector.isOperational()) {
                Log.w(TAG, "Face detector not operational");
                return true; // Assume face found if detector not available
            }
            
            // The frame wraps the bitmap after orientation correction, so the detector sees the
            // face upright.
            Frame frame = new Frame.Builder().setBitmap(bitmap).build();
            SparseArray<Face> faces = detector.detect(frame);
            
            Log.d(TAG, "Detected " + faces.size() + " faces");
            
            if (faces.size() <= 0) {
                // Setting the text through runOnUiThread keeps this safe to call off the main
                // thread; on the main thread it runs at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNoFace.setText(getResources().getString(R.string.no_face_error));
                    }
                });
                return false;
            } else if (faces.size() > 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNoFace.setText(getResources().getString(R.string.selfie_face_limite_error));
                    }
                });
                return false;
            }
            
            return true; // Exactly one face detected
            
        } catch (Exception e) {
            Log.e(TAG, "Face detection error: " + e.getMessage(), e);
            return !isFacedetection_required; // Return true if face detection is not required
        } finally {
            if (detector != null) {
                try {
                    detector.release();
                } catch (Exception e) {
                    Log.e(TAG, "Error releasing face detector: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Writes the bitmap as a quality-90 JPEG named selfie_ plus a timestamp inside the private
     * directory returned by getDir for imageDir. createNewFile returns false when that name
     * already exists, for example a second save in the same second, and the method then returns
     * null. Any I/O failure also returns null.
     */
    private MyFile getFile(Bitmap bitmap) {
        try {
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String fileName = "selfie_" + timeStamp + ".jpg";
            
            MyFile mypath = new MyFile(directory, fileName);
            boolean fileCreated = mypath.createNewFile();
            
            if (!fileCreated) {
                Log.e(TAG, "Failed to create new file");
                return null;
            }
            
            // Convert bitmap to byte array
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] byteArray = stream.toByteArray();
            stream.close();
            
            // Write to file
            try (FileOutputStream fileOutputStream = new FileOutputStream(mypath)) {
                fileOutputStream.write(byteArray);
                fileOutputStream.flush();
            }
            
            Log.d(TAG, "Created file: " + mypath.getAbsolutePath() + ", size: " + mypath.length());
            return mypath;
            
        } catch (Exception e) {
            Log.e(TAG, "Error creating file from bitmap: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Continues with the capture only when every requested permission came back granted. Otherwise
     * it shows a toast and a dialog that leads to the app settings screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (requestCode == REQUEST_PERMISSIONS) {
            boolean cameraGranted = true;
            
            // Check if all permissions are granted
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    cameraGranted = false;
                    break;
                }
            }
            
            if (cameraGranted) {
                takePic();
            } else {
                showError("Camera permission is required to take photos");
                showPermissionRationale();
            }
        }
    }
    
    /**
     * Settings opens this app's system details page, where permissions can be granted by hand; the
     * activity stays underneath, so the user can return and tap capture again. Cancel closes the
     * screen.
     */
    private void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permissions Required");
        builder.setMessage("Camera permission is required to take selfies for attendance. Please grant the permission.");
        builder.setPositiveButton("Settings", (dialog, which) -> {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> {
            finish();
        });
        builder.show();
    }
    
    /**
     * Deletes only the camera temp file. The saved selfie and its compressed copy in imageDir are
     * separate files and are left in place.
     */
    private void cleanupPhotoFile() {
        if (photoFile != null && photoFile.exists()) {
            try {
                boolean deleted = photoFile.delete();
                Log.d(TAG, "Photo file cleanup: " + deleted);
            } catch (Exception e) {
                Log.e(TAG, "Error deleting photo file: " + e.getMessage());
            }
        }
    }


    /**
     * Sends the clock-in or clock-out as a multipart POST: every JSON field becomes a string part
     * and the selfie becomes a file part named selfie. A modal progress dialog is shown and the
     * clock button is disabled while the request runs. An error status or an unreadable response
     * shows a message and allows a retry. Success broadcasts clockin.refresh with the response's
     * data object and finishes.
     */
    public void ClockInOut(final JSONObject jsonObject, final boolean isStart) {

        if (!canReq)
            return;

        // The final true makes the dialog indeterminate. It is dismissed on each failure path, and
        // after success by onDestroy once finish runs.
        progressDialog = ProgressDialog.show(this, "Please Wait", "while we are processing your request...", true);
        mClockin.setEnabled(false);
        mClockin.setAlpha((float) .5);

        // With the device-time option on, the attendance time is taken on the device, but only if
        // both automatic time and automatic time zone are enabled. Otherwise getTimestamp shows a
        // dialog and returns 0. This method then returns with the button re-enabled and before
        // canReq is cleared, so another tap can try again.
        if (capture_device_timestamp) {
            long captured_at = getTimestamp();
            if (captured_at <= 0) {
                progressDialog.dismiss();
                mClockin.setEnabled(true);
                mClockin.setAlpha(1);
                return;
            }
            try {
                // put replaces any attendance_time already present in the passed JSON.
                // generateRequestWithParam later sends the long as its decimal string.
                jsonObject.put("attendance_time", captured_at);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Cleared only after the time check, so an aborted attempt does not lock the screen; every
        // path from here on sets it back.
        canReq = false;

        CustomMultiPartRequest request = new CustomMultiPartRequest(Request.Method.POST, APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {
                Log.i(TAG, "Clock In response received");
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // getString throws when status or message is absent, which lands in the catch
                    // below with the generic sync message.
                    if (jsonObject.getString("status").equals("error")) {
                        showError(jsonObject.getString("message"));
                        progressDialog.dismiss();
                    } else {
                        // The event name becomes manual_clockin_done or manual_clockout_done,
                        // depending on isStart.
                        HitEvent("manual_" + (isStart ? "clockin" : "clockout") + "_done");
                        JSONObject data = jsonObject.getJSONObject("data");

                        // The clockin.refresh broadcast carries the server's data object as a JSON
                        // string under EXTRA_PARAM, for any receiver registered for that action.
                        Intent intent = new Intent();
                        intent.putExtra(Constants.EXTRA_PARAM, data.toString());
                        intent.setAction("clockin.refresh");
                        sendBroadcast(intent);
                        Constants.showAppFeedback(ClockInCaptureActivity.this);
                        finish();
                    }
                } catch (Exception e) {
                    showError("Unable to sync clock information");
                    progressDialog.dismiss();
                }
                // Runs after every response, including success after finish, so the guard and the
                // button are always restored.
                canReq = true;
                mClockin.setEnabled(true);
                mClockin.setAlpha(1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network failures, timeouts and HTTP errors. VolleyErrorMessages turns the
                // error into the toast text, and the user may tap again.
                canReq = true;
                showError(VolleyErrorMessages.getErrorMessage(error, mContext));
                progressDialog.dismiss();
                mClockin.setEnabled(true);
                mClockin.setAlpha(1);
            }
        }, this);

        if (photo != null && jsonObject != null) {
            try {
                if (photo.exists() && photo.length() > 0) {
                    Log.d(TAG, "Uploading photo: " + photo.getAbsolutePath() + ", size: " + photo.length());
                    
                    // Try to compress the image to reduce upload size
                    MyFile compressedPhoto = getCompressedAttachment();
                    if (compressedPhoto != null && compressedPhoto.exists()) {
                        request.addFile("selfie", compressedPhoto.getAbsolutePath());
                    } else {
                        request.addFile("selfie", photo.getAbsolutePath());
                    }
                    
                    generateRequestWithParam(request, jsonObject);
                    request.setFixedStreamingMode(true);
                    request.setOnProgressListener(this);
                    // 30000 ms timeout with a retry count of 0, so the upload is attempted once
                    // rather than resending the whole multipart body.
                    request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Tagged selfie_req so that onBackPressed can cancel it with cancelAll.
                    CalnonexApplication.getInstance().addToRequestQueue(request, "selfie_req");
                } else {
                    Log.e(TAG, "Photo file invalid for upload");
                    showError("Photo file is missing. Please try again.");
                    progressDialog.dismiss();
                    canReq = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "Error preparing upload: " + e.getMessage(), e);
                showError("Failed to prepare photo for upload. Please try again.");
                progressDialog.dismiss();
                canReq = true;
            }
        } else {
            // Without a saved photo nothing is sent, and the screen closes after the toast.
            canReq = true;
            showError("Photo or location information is missing. Please try again.");
            progressDialog.dismiss();
            finish();
        }
    }

    /**
     * Copies each top-level JSON key into a string form part. org.json's getString converts
     * non-string values, so the number 12345 becomes the text 12345 and a nested object becomes
     * its JSON text. A key whose value cannot be read is logged and skipped.
     */
    private void generateRequestWithParam(CustomMultiPartRequest request, JSONObject jsonObject) {
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                request.addStringParam(key, jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Re-decodes the saved selfie at a power-of-two reduction until it fits 800 wide by 600 high,
     * and writes it as a quality-85 JPEG named compressed_selfie_ plus a timestamp in imageDir.
     * For a 1500x2000 photo, scale 1 leaves the width over 800. Scale 2 gives 750x1000, with the
     * height still over 600. Scale 4 gives 375x500, so 4 is used. Every later failure returns the
     * original photo; null comes back only when there is no photo.
     */
    public MyFile getCompressedAttachment() {
        try {
            if (photo == null || !photo.exists()) {
                return null;
            }
            
            // Decode image with options to get dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            
            // This stream serves only the bounds pass. It is closed before the second decode opens
            // a fresh one, because the first pass has already consumed it.
            FileInputStream  in = new FileInputStream(photo);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            
            // Calculate scale factor for compression
            int scale = 1;
            int maxWidth = 800;   // Max width for selfie
            int maxHeight = 600;  // Max height for selfie
            
            // The limits are landscape-shaped, so a portrait image is bounded mainly by the 600
            // height. An unreadable file reports a non-positive size, which ends the loop at once
            // with scale 1.
            while (options.outWidth / scale > maxWidth || options.outHeight / scale > maxHeight) {
                scale *= 2;
            }
            
            // Decode with sampling
            BitmapFactory.Options compressedOptions = new BitmapFactory.Options();
            compressedOptions.inSampleSize = scale;
            compressedOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            
            in = new FileInputStream(photo);
            Bitmap compressedBitmap = BitmapFactory.decodeStream(in, null, compressedOptions);
            in.close();
            
            if (compressedBitmap == null || compressedBitmap.isRecycled()) {
                return photo; // Return original if compression fails
            }
            
            // Create compressed file
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
            
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            MyFile compressedFile = new MyFile(directory, "compressed_selfie_" + timeStamp + ".jpg");
            // The boolean result is ignored; if the name already exists, the FileOutputStream
            // below overwrites that file.
            compressedFile.createNewFile();
            
            // Save compressed bitmap
            FileOutputStream fos = new FileOutputStream(compressedFile);
            compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos); // 85% quality
            fos.close();
            
            // Recycled once written, since only the file is uploaded.
            compressedBitmap.recycle();
            
            // An empty or missing output file means the compression did not produce anything
            // usable, so the original is sent instead.
            if (compressedFile.exists() && compressedFile.length() > 0) {
                Log.d(TAG, "Compressed from " + photo.length() + " to " + compressedFile.length() + " bytes");
                return compressedFile;
            }
            
            return photo; // Return original if compression fails
            
        } catch (Exception e) {
            Log.e(TAG, "Compression error: " + e.getMessage(), e);
            return photo; // Return original if compression fails
        }
    }

    /**
     * Every failure path in this screen, and the cancellation notice, goes through this long
     * toast; the text is also logged.
     */
    public void showError(String msg) {
        Log.i(TAG, "Error: " + msg);
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Base-class hooks that have no behavior on this screen.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int viewId) {
    }

    @Override
    public void trackerCode() {

    }

    /**
     * Sets the client_id user property and a company-username user ID, then logs one event named
     * manual_clockin_clockout_break. The event's bundle has a single entry: the key is eventName,
     * and the value joins the company name, the stored user name (unknown_email when unset) and
     * the local time. Failures are only logged and never affect the clock flow.
     */
    public void HitEvent(String eventName) {
        try {
            String CompanyName = CalnonexApplication.getInstance().getFromPreference(Constants.MAIN_COMPANY_NAME);
            String tempUsername = Preferences.readString(this, Constants.TEMPUNAME, "unknown_email");

            // hh is the 12-hour hour and the trailing a adds the AM/PM marker.
            String date = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mm:ssa", Locale.getDefault()).format(new Date());

            // [start hit events for user tracking]
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.setUserProperty("client_id", CompanyName);
            mFirebaseAnalytics.setUserId(CompanyName + "-" + tempUsername);

            Bundle bundle = new Bundle();
            bundle.putString(eventName, "For " + CompanyName + "-" + tempUsername + "-" + date);
            mFirebaseAnalytics.logEvent("manual_clockin_clockout_break", bundle);

            // [end hit events for user tracking]
        } catch (Exception e) {
            Log.e(TAG, "Error in HitEvent: " + e.getMessage(), e);
        }
    }

    @Override
    public void onProgress(long transferredBytes, long totalSize) {
        Log.i(TAG, "Upload progress: " + transferredBytes + "/" + totalSize);
    }

    /**
     * Returns Constants.getConvertetedTimeZoneTimestamp(false) only when AUTO_TIME and
     * AUTO_TIME_ZONE are both 1, with an unset value read as 0. Otherwise it shows the enable-time
     * dialog and returns 0, which ClockInOut treats as an abort.
     */
    public long getTimestamp() {

        if (Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1 && Settings.Global.getInt(getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1) {
            return Constants.getConvertetedTimeZoneTimestamp(false);
        } else {
            showEnableTimeDialog();
            return 0;
        }
    }

    /**
     * Informational only: its button just closes the dialog. The user must change the system
     * settings and tap clock again.
     */
    public void showEnableTimeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.date_amp_time_issue));
        builder.setMessage(getString(R.string.first_please_enable_automatic_time_and_time_zone_after_try_to_punch));
        builder.setPositiveButton(getResources().getString(R.string.got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Starts the countdown only when the close view was found, because that view shows the
     * remaining seconds.
     */
    private void autoCloseHandler() {
        if (mClose != null) {
            addAutoCloseHandler();
        }
    }

    /**
     * Resets the count to 50 and replaces any queued tick with one posted now, so 50 appears
     * immediately.
     */
    private void addAutoCloseHandler() {
        resetCounter();
        handler.removeCallbacks(animator);
        handler.post(animator);
    }

    private void resetCounter() {
        count = 50;
    }

    /**
     * One tick: finish if the count has reached 0 and no upload is pending, show the count on the
     * close view while no upload is pending, then decrement. Starting from 50, ticks 1 to 50 show
     * 50 down to 1, and tick 51 sees 0 and finishes, about 50 seconds after the first. During an
     * upload the label freezes but the count keeps falling, so once canReq returns the next tick
     * finishes if the count is at or below 0.
     */
    private void updateWatchState() {

        if (count <= 0 && canReq) {
            finish();
        }

        if (mClose != null && canReq) {
            mClose.setText("" + count);
        }

        count--;
    }

    /**
     * super finishes the activity. The pending upload tagged selfie_req is cancelled, and the
     * camera temp file is deleted.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CalnonexApplication.getInstance().getRequestQueue().cancelAll("selfie_req");
        cleanupPhotoFile();
    }

    /**
     * Stops the ticking runnable, which would otherwise keep reposting itself after the activity
     * is gone. Also dismisses a progress dialog that is still showing, so its window is not
     * leaked, and deletes the camera temp file.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(animator);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        cleanupPhotoFile();
    }

}
