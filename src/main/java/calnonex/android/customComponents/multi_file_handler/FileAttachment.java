/*
 * Lets the user pick one or more documents from the system picker, copies each one into the app's
 * external "temp" folder and keeps the copies that are at most 2 MB as attachments. Call
 * initialize first: it stores the request code and id, and builds either a full layout, with one
 * removable row per file, or a compact layout that only shows a count. pickFile starts the picker
 * from the hosting Activity. The Activity must pass its results to HandlerResult, which copies
 * each returned Uri, and each kept copy then reaches addAttachment. The files list is shared by
 * the rows' cancel buttons, resetAll and getAllAttachments.
 */
package calnonex.android.customComponents.multi_file_handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.common_file_attachment.MyFile;

public class FileAttachment extends LinearLayout implements FileAttachmentHandler {


    /**
     * In full view this is the heading of the layout; in compact view it is the text that shows
     * how many files were picked.
     */
    TextView mFileTitle;
    LinearLayout mContainer;
    /**
     * Holds the attachments that were kept. getAllAttachments returns this list itself, so later
     * picks or removals change what a caller already holds.
     */
    ArrayList<File> files = new ArrayList<>();
    boolean mandatory = false;
    String fileName = "";
    /**
     * HandlerResult compares results against this code, so several of these views in one Activity
     * each handle only their own picks.
     */
    int requestCode;
    String _id="";
    boolean isFullView = true;

    public FileAttachment(Context context) {
        super(context);
    }

    public FileAttachment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileAttachment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    /**
     * Call this once before any other method. pickFile, resetAll and HandlerResult all use the
     * views and the flags set here.
     */
    public void initialize(int code,String id, boolean isFull)
    {
        this.requestCode=code;
        this._id=id;
        this.isFullView = isFull;

        View view;

        if (isFullView) {
            // The layout is inflated without a parent, so layout params are set by hand before it
            // is added.
            view = inflate(getContext(), R.layout.lay_multy_recipt_item, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // views
            mFileTitle = (TextView) view.findViewById(R.id.file_title);
            LinearLayout chooseFileBtn = (LinearLayout) view.findViewById(R.id.choose_file);
            mContainer = (LinearLayout) view.findViewById(R.id.container);


            // This overwrites any earlier setMandatory call. The asterisk is only decided here, so
            // setMandatory after this changes validation but not the title.
            mandatory = false; // false to make optional
            fileName = getResources().getString(R.string.choose_file);

            String titleStr = fileName;
            if (mandatory) {
                // Html.fromHtml turns the font tag into a red asterisk after the plain file name.
                titleStr += "<font color=#e74c3c>" + "*" + "</font>";
                mFileTitle.setText(Html.fromHtml(titleStr));
            } else {
                mFileTitle.setText(fileName);
            }


            chooseFileBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickFile();
                }
            });

            addView(view);


        }
        else{
            // The compact layout has no row container, so mContainer stays null in this mode and
            // only the counter text is updated.
            view = inflate(getContext(), R.layout.lay_multy_recipt_item_min, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            mFileTitle= (TextView) view.findViewById(R.id.counter_text);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickFile();
                }
            });


            this.addView(view);
        }

    }


    private void pickFile() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");

        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        try {
            // The context is cast to Activity, so a view created with any other kind of context
            // throws ClassCastException here.
            if(getContext()!=null) {
                ((Activity) getContext()).startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            // Runs when no installed app can handle the picker intent.
            Constants.showError(getContext(), getContext().getString(R.string.no_image_source_available));
        }
    }


    @Override
    public void resetAll(){
        // Clears what is shown and the list, but leaves the copies in the temp folder on disk.
        if (isFullView) {
            mContainer.removeAllViews();
        } else {
            mFileTitle.setText("");
        }
        files.clear();
    }


    /**
     * The file goes into the list in both modes, but only the full view also adds a row for it.
     */
    public void addAttachment(final File f) {
        // add to state
        files.add(f);

        if (isFullView) {

            // add to views
            final View view = inflate(getContext(), R.layout.lay_agenda_item, null);
            final TextView titleView = view.findViewById(R.id.agenda_info);
            titleView.setText(f.getName());
            view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // File.equals compares paths, and copies get numbered names, so this removes
                    // the entry for this row's copy.
                    files.remove(f);
                    mContainer.removeView(view);
                }
            });
            titleView.setTextColor(getResources().getColor(R.color.button_color));
            mContainer.addView(view);
        }
    }


    @Override
    public void HandlerResult(int requestCode,int resultCode, Intent data) {

        if (this.requestCode == requestCode ) {
            // A cancelled pick comes back without data and keeps the files picked before.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return;
            }

            int fileCount=0;
            if (!isFullView){
                files.clear();
                mFileTitle.setText("");
            }
            // ClipData is checked first because multi-select pickers return their items there; a
            // single pick may come back only in getData().
            if (data.getClipData() != null) {
                int itemCount = data.getClipData().getItemCount();
                for (fileCount = 0; fileCount < itemCount; fileCount++) {
                    Uri resultUri = data.getClipData().getItemAt(fileCount).getUri();


                    final String filename = getFileNameByUri(resultUri);
                    copyUriToExternalFilesDir(resultUri,filename);
                }

            } else if (data.getData() != null) {

                Uri resultUri = data.getData();

                final String filename = getFileNameByUri(resultUri);
                copyUriToExternalFilesDir(resultUri,filename);
                fileCount = 1;

            }
            // fileCount ends as the number of Uris returned, so picking three documents sets the
            // counter to "3". If nothing was returned the counter stays empty.
            if (!isFullView){
                if (fileCount>0){
                    mFileTitle.setText(fileCount+"");
                }
            }

        }
    }

    @Override
    public ArrayList<File> getAllAttachments(boolean force) {
        // check if mandatory
        if (mandatory && !force && files.size() == 0) {
            Constants.showError(getContext(), getContext().getResources().getString(R.string.please_attach) + " " + fileName);
            return null;
        }
        return files;
    }

    @Override
    public String getFileId() {
        return _id;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    private double getFileSizeMegaBytes(File file) {
        // Divides by 1,048,576, so a 3,145,728-byte file gives 3.0, and a 2,097,152-byte file
        // gives exactly 2.0, which still passes the "<= 2" check.
        return (double) file.length() / (1024 * 1024);
    }



    // get the file name
    private String getFileNameByUri(Uri uri) {
        // The current time in milliseconds is the fallback name for when the provider returns no
        // cursor or an empty one.
        String filename = "" + System.currentTimeMillis();
        Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // Throws IllegalArgumentException if the provider's cursor has no DISPLAY_NAME
                    // column.
                    int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                    filename = cursor.getString(nameIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return filename;
    }

    public FileAttachmentHandler getFileHandler() {
        return this;
    }

    /**
     * Returns false if the canonical path cannot be resolved, so the caller then skips the copy.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links. The trailing separator keeps a
            // sibling folder such as "temp2" from matching the prefix "temp".
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void copyUriToExternalFilesDir(Uri uri, String fileName) {
        InputStream ins = null;
        try {
            final Context context= getContext();
            ins = context.getContentResolver().openInputStream(uri);
            // getExternalFilesDir returns null when external storage is not available, and in that
            // case nothing is copied.
            File appSpecificExternalDir = context.getExternalFilesDir("temp");
            if (ins != null && appSpecificExternalDir !=null) {

                // A name already taken in the folder is numbered, so no copy overwrites another.
                File target = new File(appSpecificExternalDir, fileName);
                // For example, if "a.pdf" and "1_a.pdf" already exist, the copy is written as
                // "2_a.pdf".
                for (int i = 1; target.exists(); i++) {
                    target = new File(appSpecificExternalDir, i + "_" + fileName);
                }
                final File file = target;
                // A display name such as "../x" could resolve outside the temp folder; such a name
                // is rejected without writing anything.
                if (!isInsideDirectory(appSpecificExternalDir, file)) {
                    return;
                }
                byte[] buffer = new byte[1024];

                FileOutputStream fos = new FileOutputStream(file);
                BufferedInputStream bis = new BufferedInputStream(ins);
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                try {
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    int read = bis.read(buffer);

                    while (read > 0) {
                        bos.write(buffer, 0, read);

                        bos.flush();
                        read = bis.read(buffer);



                    }
                    bos.close();
                    fos.close();

                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // attach the copy only if it is within the 2MB limit
                            String smallerFiles = "";
                            if (file.getAbsolutePath()!=null) {
                               // MyFile is passed to addAttachment and getFileSizeMegaBytes, so it
                               // is used as a File that points at the copy. When already on the UI
                               // thread, this Runnable runs at once.
                               final MyFile myFile=new MyFile(file.getAbsolutePath());
                                // A copy over 2 MB is not attached; its name goes into the error
                                // message shown below.
                                if (getFileSizeMegaBytes(myFile) <=2) {
                                    myFile.setConstString(file.getName());
                                    addAttachment(myFile);
                                } else {
                                    smallerFiles+=""+myFile.getName();
                                }
                            }


                            if (!smallerFiles.equals("")){
                                Constants.showError(getContext(),smallerFiles+" is larger than allowed file size (2MB)");

                            }

                        }
                    });




                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy removes the partly written file before the error is shown.
                    file.delete();
                    Constants.showError(context, context.getString(R.string.error_initialising_file_attachment));
                } finally {
                    try {
                        bos.close();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

        } catch (FileNotFoundException e) {
            // Opening the source Uri or the target file can fail here; the error is only logged
            // and nothing is attached.
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }


}
