package calnonex.android.customComponents.common_file_attachment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

/**
 * Attachment field: a tap on its first child lets the user take a photo, pick images from the
 * gallery or pick any document, as initialize allows. Picked files are copied into the app's
 * external "temp" folder and listed below it, each with a remove button.
 * <p>
 * The host forwards its activity and permission results to the handler from getFileHandler; only
 * the results with this field's request code are taken, so several fields can share one host.
 */
public class AllTypeAttachment extends LinearLayout implements AllTypeAttachmentHandler.InterfaceForAttachmentView {

    private static final int SOURCE_CAMERA = 0;
    private static final int SOURCE_GALLERY = 1;
    private static final int SOURCE_DOCUMENTS = 2;

    TextView mFileTitle;
    LinearLayout mContainer;
    boolean mandatory = false;
    String fileName = "";
    String _id = "";
    boolean allow_multiple_files = true;
    private int requestCode = 30;
    private boolean allow_camera = true, allow_gallery = true, allow_docs = true;
    /**
     * When set, a picked file above 2 MB is refused.
     */
    private boolean find_size = false;
    /**
     * When set, picked images are handed out recompressed as JPEG by getCompressedAttachment.
     */
    private boolean isImagecompress = true;

    private final ArrayList<MyFile> files = new ArrayList<>();
    private final ArrayList<View> fileRows = new ArrayList<>();
    private Activity activity;
    private AllTypeAttachmentHandler.InterfaceForAttachmentActivity attachmentActivity;
    private OnClickListener listener;
    /**
     * Where the camera writes the photo; null unless the last pick was the camera.
     */
    private File cameraFile;

    public AllTypeAttachment(Context context) {
        super(context);
    }

    public AllTypeAttachment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllTypeAttachment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Request code 30, every source allowed, no size check and images recompressed.
     */
    public void initialize() throws InvalidRequestCodeException {
        initialize(requestCode, getResources().getString(R.string.choose_file), _id, true, true, true, false, true);
    }

    public void initialize(int requestCode, String fileName, String file_id, boolean allow_camera, boolean allow_gallery, boolean allow_docs, boolean find_size, boolean isImagecompress) throws InvalidRequestCodeException {
        setRequestCode(requestCode);
        this._id = file_id;
        this.allow_camera = allow_camera;
        this.allow_gallery = allow_gallery;
        this.allow_docs = allow_docs;
        this.find_size = find_size;
        this.isImagecompress = isImagecompress;

        // Built once: the choose row first, the list of picked files under it.
        if (mContainer == null) {
            setOrientation(VERTICAL);
            View chooseRow = inflate(getContext(), R.layout.lay_all_type_attachment, null);
            chooseRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mFileTitle = chooseRow.findViewById(R.id.file_title);
            chooseRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                    checkPermissions();
                }
            });
            addView(chooseRow);

            mContainer = new LinearLayout(getContext());
            mContainer.setOrientation(VERTICAL);
            mContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(mContainer);
        }
        setFileName(mandatory, fileName);
    }

    public void initView(Activity activity, AllTypeAttachmentHandler.InterfaceForAttachmentActivity attachmentActivity) {
        this.activity = activity;
        this.attachmentActivity = attachmentActivity;
    }

    /**
     * The code of every picker and permission request of this field. Activity results carry only
     * 16 bits of it.
     */
    public void setRequestCode(int requestCode) throws InvalidRequestCodeException {
        if (requestCode < 0 || requestCode > 0xFFFF) {
            throw new InvalidRequestCodeException("Request code out of range: " + requestCode);
        }
        this.requestCode = requestCode;
    }

    /**
     * A mandatory field's title gets a red asterisk.
     */
    public void setFileName(boolean mandatory, String fileName) {
        this.mandatory = mandatory;
        this.fileName = fileName;
        if (mFileTitle != null) {
            if (mandatory) {
                mFileTitle.setText(Html.fromHtml(fileName + "<font color=#e74c3c>*</font>"));
            } else {
                mFileTitle.setText(fileName);
            }
        }
    }

    /**
     * Called on a tap of the choose row, before the picking starts.
     */
    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    public AllTypeAttachmentHandler.InterfaceForAttachmentView getFileHandler() {
        return this;
    }

    /**
     * Starts picking. With the camera allowed, its permission is asked for first; the answer
     * comes back through onPermissionsResult.
     */
    public void checkPermissions() {
        if (allow_camera && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            attachmentActivity.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
        } else {
            showSources();
        }
    }

    @Override
    public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without the camera permission the other sources are still offered.
        if (requestCode == this.requestCode) {
            showSources();
        }
    }

    private void showSources() {
        final ArrayList<Integer> sources = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        if (allow_camera && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            sources.add(SOURCE_CAMERA);
            names.add(activity.getString(R.string.camera));
        }
        if (allow_gallery) {
            sources.add(SOURCE_GALLERY);
            names.add(activity.getString(R.string.gallery));
        }
        if (allow_docs) {
            sources.add(SOURCE_DOCUMENTS);
            names.add(activity.getString(R.string.documents));
        }
        if (sources.size() == 0) {
            Constants.showError(activity, activity.getString(R.string.no_image_source_available));
        } else if (sources.size() == 1) {
            pick(sources.get(0));
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.attach_file)
                    .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            pick(sources.get(which));
                        }
                    })
                    .show();
        }
    }

    private void pick(int source) {
        cameraFile = null;
        Intent intent;
        if (source == SOURCE_CAMERA) {
            File dir = activity.getExternalFilesDir("temp");
            cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(activity, "calnonex.android.fileprovider", cameraFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(source == SOURCE_GALLERY ? "image/*" : "*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allow_multiple_files);
        }
        try {
            attachmentActivity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Constants.showError(activity, activity.getString(R.string.no_image_source_available));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (cameraFile != null) {
            if (cameraFile.exists() && cameraFile.length() > 0) {
                MyFile photo = new MyFile(cameraFile.getPath());
                photo.setImageCompressable(true, true);
                photo.setConstString(photo.getName());
                addPicked(photo);
            }
            cameraFile = null;
        } else if (data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                copyToTemp(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            copyToTemp(data.getData());
        }
    }

    /**
     * Copies a picked file into the external "temp" folder under its display name, numbered when
     * that name is taken there. A name that would land outside that folder is skipped.
     */
    private void copyToTemp(Uri uri) {
        Context context = getContext();
        File dir = context.getExternalFilesDir("temp");
        if (dir == null) {
            return;
        }
        String name = "" + System.currentTimeMillis();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIndex >= 0 && cursor.getString(nameIndex) != null) {
                    name = cursor.getString(nameIndex);
                }
            }
            cursor.close();
        }
        MyFile file = new MyFile(dir, name);
        for (int i = 1; file.exists(); i++) {
            file = new MyFile(dir, i + "_" + name);
        }
        try {
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                return;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        } catch (IOException e) {
            Constants.showError(context, context.getString(R.string.error_initialising_file_attachment));
            return;
        }
        if (find_size && file.length() > 2 * 1024 * 1024) {
            file.delete();
            Constants.showError(context, name + " is larger than allowed file size (2MB)");
            return;
        }
        String type = context.getContentResolver().getType(uri);
        file.setImageCompressable(type != null && type.startsWith("image/"), true);
        file.setConstString(name);
        addPicked(file);
    }

    private void addPicked(MyFile file) {
        // A field for one file keeps only the newest pick.
        if (!allow_multiple_files) {
            while (files.size() > 0) {
                removeAttachment(files.get(0));
            }
        }
        addAttachment(file);
    }

    /**
     * Lists a file, e.g. one chosen elsewhere and handed in by the host.
     */
    public void addAttachment(final MyFile file) {
        files.add(file);
        final View row = inflate(getContext(), R.layout.lay_agenda_item, null);
        TextView name = row.findViewById(R.id.agenda_info);
        name.setText(Constants.TextUtils_isEmpty(file.getConstString()) ? file.getName() : file.getConstString());
        name.setTextColor(getResources().getColor(R.color.button_color));
        row.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAttachment(file);
            }
        });
        fileRows.add(row);
        mContainer.addView(row);
    }

    private void removeAttachment(MyFile file) {
        int index = files.indexOf(file);
        files.remove(index);
        mContainer.removeView(fileRows.remove(index));
        if (file.isShouldDeleteOnRemove()) {
            file.delete();
        }
    }

    /**
     * Forgets the picked files without deleting them.
     */
    @Override
    public void resetAll() {
        for (View row : fileRows) {
            mContainer.removeView(row);
        }
        fileRows.clear();
        files.clear();
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getFileId() {
        return _id;
    }

    /**
     * -1 when the field is mandatory and nothing is picked.
     */
    @Override
    public int getAllAttachmentCount() {
        if (mandatory && files.size() == 0) {
            return -1;
        }
        return files.size();
    }

    /**
     * The picked files, images recompressed into new files when that is on. An image that cannot
     * be decoded is handed out as it is.
     */
    @Override
    public ArrayList<MyFile> getCompressedAttachment() {
        ArrayList<MyFile> result = new ArrayList<>();
        for (MyFile file : files) {
            MyFile compressed = null;
            if (isImagecompress && file.isImageCompressable()) {
                compressed = compress(file);
            }
            result.add(compressed != null ? compressed : file);
        }
        return result;
    }

    private MyFile compress(MyFile file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        File dir = getContext().getExternalFilesDir("temp");
        if (bitmap == null || dir == null) {
            return null;
        }
        MyFile compressed = new MyFile(dir, "compressed_" + file.getName());
        try {
            OutputStream out = new FileOutputStream(compressed);
            attachmentActivity.compress_file(bitmap, Bitmap.CompressFormat.JPEG, out);
            out.close();
        } catch (IOException e) {
            return null;
        }
        compressed.setImageCompressable(false, true);
        compressed.setConstString(file.getConstString());
        return compressed;
    }
}
