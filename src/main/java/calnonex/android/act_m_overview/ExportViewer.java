/*
 * Shows a dialog about an exported file and lets the user close it, open it in another app or
 * share it. The caller stores the name and path with setData, which must happen before the dialog
 * is first shown, because onCreate copies both into the text views only once. Open and share both
 * turn the stored path into a content URI through the app's FileProvider authority and start an
 * external activity. A missing handler or any other failure at that start is reported with a toast
 * instead of being thrown.
 */
package calnonex.android.act_m_overview;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;

public class ExportViewer extends Dialog {

    private String file_name;
    /**
     * Read again at each Open or Share click, so calling setData after the dialog was shown
     * changes which file is used while the shown path stays as it was.
     */
    private String file_path;

    public ExportViewer(Context context) {
        super(context);
    }

    public ExportViewer(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ExportViewer(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_overview_export);

        // set properties
        setCanceledOnTouchOutside(true);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.menu_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFile(file_path);
            }
        });

        findViewById(R.id.menu_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file goes out as a content URI from the FileProvider rather than as a raw
                // path, and the chooser lets the user pick the receiving app each time.
                Intent share = new Intent(Intent.ACTION_SEND);
                //set sharing type to file
                share.setType("application/vnd.ms-excel");
                //attach the file through the file provider
                share.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                                getContext(),
                                "calnonex.android.fileprovider",
                                new File(file_path)));
                try{
                    view.getContext().startActivity(Intent.createChooser(share,getContext().getString(R.string.share_csv_file_using)));
                } catch (ActivityNotFoundException e) {
                    Constants.Toast(view.getContext(), view.getContext().getString(R.string.no_application_ftstf));
                } catch (Exception e) {
                    Constants.Toast(view.getContext(), view.getContext().getString(R.string.unable_to_share_file));
                }
            }
        });

        ((TextView)findViewById(R.id.file_name)).setText(file_name);
        ((TextView)findViewById(R.id.file_path)).setText(file_path);

    }

    public void setData (String file_name ,String file_path){
        this.file_name = file_name;
        this.file_path = file_path;
   }

    /**
     * Takes the path as an argument, so it can open any file the FileProvider can serve, not only
     * the one passed to setData.
     */
    public void openFile(String file_path){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                FileProvider.getUriForFile(
                        getContext(),
                        "calnonex.android.fileprovider",
                        new File(file_path)),
                "text/comma-separated-values");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // ActivityNotFoundException is caught first so a missing viewer gets its own message;
        // every other failure falls through to the general one.
        try {
            getContext().startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            // No application to view the file
            Constants.Toast(getContext(), getContext().getString(R.string.no_application_ftstf));
        } catch (Exception e) {
            Constants.Toast(getContext(), getContext().getString(R.string.unable_to_open_fmsyhcva));
        }
    }
}
