/*
 * Shows a list of file attachments passed in as a serialized ArrayList<MyFile>, lets the user
 * remove entries, and returns the resulting list to the caller. initView reads the list from the
 * intent, and setData inflates one row per file. Each row's cancel button is tagged with the
 * file's getConstString key. Removing an entry deletes the file from disk when
 * isShouldDeleteOnRemove is set, then drops it from the list and its row from the layout. Close
 * and add-new both end the activity through NotifyToFragment, which returns the list and differs
 * only in the result code.
 */
package calnonex.android.helpdesk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.analytics.Fields;
import com.google.android.gms.analytics.HitBuilders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.common_file_attachment.MyFile;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.library.ForegroundImageView;

public class Popup_Attachment_Detail extends AbstractActBaseCustomJsonRequest{
    private TextView mTitle;
    private ForegroundImageView mClose;
    private LinearLayout mDetail;
    private LoadingLayoutHandler mLayLoading;
    private AppCompatButton mAddNew;
    /**
     * Shared by the row handlers and NotifyToFragment, so any removal made here is what the caller
     * gets back.
     */
    ArrayList<MyFile> files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_attachment_detail);
        initView();
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus tag, int do_on_success) {

    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mClose = (ForegroundImageView) findViewById(R.id.close);
        mDetail = (LinearLayout) findViewById(R.id.detail);
        mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        mAddNew=(AppCompatButton)findViewById(R.id.add_new);

        // Unchecked cast. If the extra is absent, files is null, no rows are shown, and null is
        // sent back as the result extra.
        files= (ArrayList<MyFile>) getIntent().getSerializableExtra(Constants.EXTRA_PARAM);
        setData();

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request constant is reused as the result code so the caller can tell closing
                // apart from asking to add.
                NotifyToFragment(Constants.POPUP_ATTACHMENTS_REQUEST);
            }
        });

        mAddNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyToFragment(Constants.ADD_ATTACHMENTS_REQUEST);
            }
        });

    }

    private void setData() {
        if(files!=null)
            for (final MyFile file : files) {
                final View v=View.inflate(this,R.layout.lay_agenda_item,null);
                TextView agenda_info = (TextView) v.findViewById(R.id.agenda_info);
                agenda_info.setText(file.getName());
                // The handler finds the file by this tag rather than by the loop variable,
                // matching on the key string.
                v.findViewById(R.id.cancel).setTag(file.getConstString());
                v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        try{
                            String tag = (String) clicked.getTag();
                            // Only the first file whose key equals the tag is handled, so with
                            // duplicate keys each click removes one entry.
                            for(MyFile file:files){
                                if(file.getConstString().equals(tag)){
                                    if(file.isShouldDeleteOnRemove()) {
                                        file.delete();
                                        // If the first delete left the file in place, a second
                                        // attempt is made through its canonical path; an
                                        // IOException there is ignored.
                                        if (file.exists()) {
                                            try {
                                                file.getCanonicalFile().delete();
                                            } catch (IOException e) {}
                                        }
                                    }
                                    files.remove(file);
                                    mDetail.removeView(v);
                                    // Returning straight after files.remove stops the for-each
                                    // before its iterator advances, which would otherwise throw
                                    // ConcurrentModificationException.
                                    return;
                                }
                            }

                        }catch (ConcurrentModificationException e){
                            e.printStackTrace();
                        }
                    }
                });
                mDetail.addView(v);
            }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: PopUp Attachment Detail");
        mTracker.setScreenName(getCompanyName() + " Screen: PopUp Attachment Detail");
        String label = getCompanyName();
        // Custom dimension 1 carries the company name, and the client id is company name and user
        // email joined by a hyphen.
        mTracker.set(Fields.customDimension(1), label);
        String label2 = getCompanyName() + "-" + getUserEmail();
        mTracker.setClientId(label2);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "PopUp Attachment Detail", null);
    }

    /**
     * Puts the current list into the result, sets the given status as the result code and
     * finishes.
     */
    public void NotifyToFragment(int status) {
        Intent data = new Intent();
        data.putExtra(Constants.EXTRA_PARAM,files);
        setResult(status, data);
        finish();
    }


}
