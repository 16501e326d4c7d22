/*
 * Shows the candidate's list of required pre-join documents, lets the candidate attach one file
 * per document, and uploads every attached file in a single multipart POST. The base recycler
 * fragment loads the list from PREJOIN_ALLOWED_DOCUMENT and hands the rows back through
 * getDataJSONArray, getRequiredObject and doWhateverWithList. Tapping a row's attachment view
 * stores the row position and starts the attachment component. The picked file then arrives in
 * onActivityResult and is stored in fileMap under the row's slug. The send menu action calls
 * upload_file, which posts fileMap, reports progress through onProgress and uses canReq to stop a
 * second upload from starting while one is in flight.
 */
package calnonex.android.candidate_portal.fagments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.candidate_portal.adapters.DocumentDetails;
import calnonex.android.candidate_portal.adapters.PrejoinDocumentsAdapter;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachment;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachmentHandler;
import calnonex.android.customComponents.common_file_attachment.InvalidRequestCodeException;
import calnonex.android.customComponents.common_file_attachment.MyFile;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.NumberProgressBar;

public class DocumentsFragment extends AbstractRecyclerFragment<DocumentDetails>
        implements SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener, Response.ProgressListener, AllTypeAttachmentHandler.InterfaceForAttachmentActivity {
    RecyclerView mListview;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<DocumentDetails> list_item;
    PrejoinDocumentsAdapter adapter;
    MenuItem menuItem;
    /**
     * Files waiting to be uploaded, keyed by document slug. The slug becomes the multipart part
     * name, so picking again for the same document replaces the earlier file and the map never
     * holds two files for one slug.
     */
    HashMap<String, MyFile> fileMap = new HashMap<>();
    AllTypeAttachmentHandler.InterfaceForAttachmentView fileAttachmentHandler;
    /**
     * Becomes false as upload_file queues a request and true again when its success or error
     * listener runs; while it is false, further upload_file calls return at once.
     */
    boolean canReq = true;
    NumberProgressBar progressBar;
    /**
     * Adapter position of the row whose attachment view was tapped last. onActivityResult reads it
     * to know which DocumentDetails receives the picked file, so it must be set before the picker
     * starts.
     */
    int itemPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_candidate_documents, container, false);
        // Mirror the view for right-to-left layouts
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
            rootView.setRotationY(180);
        initView(rootView);
        return rootView;
    }

    public void initView(View rootView) {
        mListview = (RecyclerView) rootView.findViewById(R.id.listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        list_item = new ArrayList<>();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.piechart1, R.color.piechart2, R.color.piechart3);
        adapter = new PrejoinDocumentsAdapter(mListview, list_item, this, this);
        mListview.setAdapter(adapter);
        progressBar = (NumberProgressBar) rootView.findViewById(R.id.progressBar);


        String url = APIConstants.PREJOIN_ALLOWED_DOCUMENT;
        // One request returns the whole list, shown in server order.
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
                .withIWillHandleMySelf()
        );
        setHasOptionsMenu(true);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Ends the pull-to-refresh spinner once a response arrives; the response must hold a
        // "data" array, or getJSONArray throws JSONException.
        mSwipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected DocumentDetails getRequiredObject(JSONObject singleObject) throws JSONException {
        return new DocumentDetails(singleObject);
    }

    @Override
    protected void notifyError() {
        // Error path of the load: stops the spinner so the list does not stay in the refreshing
        // state.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList<DocumentDetails> alldata) {
        // The list can load before onCreateOptionsMenu has run, so menuItem may still be null
        // here; once both exist, the send action shows only when at least one document is listed.
        if (menuItem != null) {
            if (alldata.size() > 0) {
                menuItem.setVisible(true);
            } else
                menuItem.setVisible(false);
        }


    }


    @Override
    public void trackerCode() {
        // Screen name and client id both start with the company name; the client id joins it to
        // the user's email with a dash, and custom dimension 1 carries the company name alone.
        Log.i("Analytics", getCompanyName()+" Screen: " + "Documents Fragment Page");
        mTracker.setScreenName(getCompanyName()+" Screen: " + "Documents Fragment Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Documents Fragment Page", null /* class override */);
    }

    @Override
    public void onRefresh() {

        // Drops the current rows and fetches the list again; files already in fileMap are left as
        // they are.
        clearAndReloadData();
    }

    @Override
    public void onLongClicked(int id, String slug, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int itemPosition) {

    }

    @Override
    public void onClicked(int id, String slug, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int itemPosition) {
        if (id == R.id.attachment) {
            // Remembers the tapped row before launching the picker, because the result comes back
            // later through onActivityResult.
            this.itemPosition = itemPosition;
            AllTypeAttachment attachment = new AllTypeAttachment(getContext());
            try {
                attachment.initialize();
                attachment.initView(getActivity(), this);
            } catch (InvalidRequestCodeException e) {
                e.printStackTrace();
            }
            // Kept in a field because onActivityResult and onRequestPermissionsResult forward to
            // it; both callbacks rely on this branch having run first.
            fileAttachmentHandler = attachment.getFileHandler();
            attachment.checkPermissions();
        }else if (id == R.id.cancel){
            // Removing the slug drops that document's file from the next upload.
            fileMap.remove(slug);

        }

    }

    public void upload_file() {
        // Stops a second concurrent upload, for example from a double tap on send.
        if (!canReq)
            return;
        canReq = false;

        setProgressBar(true);
        CustomMultiPartRequest multipartRequest = new CustomMultiPartRequest(com.android.QandleVolley.Request.Method.POST, APIConstants.PREJOIN_CANDIDATE_DOCUMENTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setProgressBar(false);


                Log.i("Myapp", response);
                try {
                    JSONObject main = new JSONObject(response);
                    String res = main.getString("status");

                    // On success a "profile.refresh" broadcast goes out. getContext() is checked
                    // because the fragment may be detached by the time the response arrives.
                    if (res.equals("success")) {

                        Intent refreshProfile = new Intent();
                        refreshProfile.setAction("profile.refresh");
                        if (getContext() != null)
                            getContext().sendBroadcast(refreshProfile);
                        Constants.showSuccess(getContext(), main.getString("message"));
                    } else {
                        Constants.showError(getContext(), main.getString("message"));
                    }

                } catch (Exception ex) {
                    Constants.showError(getContext(), VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, getContext()));

                }
                // Re-enabled after both parsed and unparsable responses, so a parse failure still
                // allows another try.
                canReq = true;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                canReq = true;
                setProgressBar(false);


                Constants.Toast(getContext(), VolleyErrorMessages.getErrorMessage(error, getContext()));
            }


        }, this);

        // Each slug becomes one part. An existing file is sent as a file part; a null or missing
        // file still sends the slug, as an empty string parameter.
        for (String key : fileMap.keySet()) {
            MyFile file = fileMap.get(key);
            if (file != null && file.exists())
                multipartRequest.addFile(key, file.getPath());
            else
                multipartRequest.addStringParam(key, "");
        }
        multipartRequest.setFixedStreamingMode(true);

        multipartRequest.setOnProgressListener(this);

        int socketTimeout = 20000;
        // A 20 second timeout with zero retries, so a slow upload fails once rather than posting
        // the files again.
        com.android.QandleVolley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        multipartRequest.setRetryPolicy(policy);
        CalnonexApplication.getInstance().addToRequestQueue(multipartRequest, "posting_claims");
    }

    private void setProgressBar(boolean trueForStart) {

        // Visibility only changes when fileMap holds files; with an empty map the bar is left as
        // it is.
        if (trueForStart) {
            if (fileMap.size() > 0)
                progressBar.setVisibility(View.VISIBLE);
        } else {
            if (fileMap.size() > 0)
                progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(long progress, long total) {
        if (fileMap.size() == 0)
            return;

        // Float division comes before scaling: 512 of 2048 bytes gives 0.25 * 100 = 25, whereas
        // integer division would give 0 until the end.
        final int percentage = (int) ((float) progress / (float) total * 100);
        // post queues the update on the bar's UI thread, whichever thread reports the progress.
        progressBar.post(new Runnable() {
            @Override
            public void run() {

                progressBar.setProgress(percentage);
            }
        });
        Log.i("HelpDeskMAN ", "Uploading Progress : " + percentage);

    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    @Override
    public void compress_file(Bitmap bitmap, Bitmap.CompressFormat format, OutputStream stream) {
        // Quality 90 on the 0 to 100 scale; PNG is lossless and ignores this value.
        bitmap.compress(format, 90, stream);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick is processed; a cancelled picker leaves fileMap and the row
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            fileAttachmentHandler.onActivityResult(requestCode, resultCode, data);
            ArrayList<MyFile> fileList = fileAttachmentHandler.getCompressedAttachment();
            if (fileList.size() > 0) {
                // Only the first returned file is used. The row at itemPosition shows its name,
                // and the file is stored under that row's slug.
                DocumentDetails documentDetails = list_item.get(itemPosition);
                documentDetails.setFile_name(fileList.get(0).getName());
                fileMap.put(documentDetails.getSlug(), fileList.get(0));
                fileAttachmentHandler.resetAll();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission answer so the attachment component can continue after
        // checkPermissions.
        fileAttachmentHandler.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_documents);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.currently_no_documents_required);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Get the MenuItem for the action item
        inflater.inflate(R.menu.request_leave, menu);
        // The first item of the inflated menu is taken as the send action whose visibility
        // doWhateverWithList sets.
        menuItem = menu.getItem(0);

        super.onCreateOptionsMenu(menu, inflater);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            // An upload is only tried when at least one file is attached; otherwise an error
            // message is shown.
            if (fileMap.size() > 0) {
                upload_file();
            } else {
                Constants.showError(getContext(), "There is no file attached to upload");
            }

        }
        return super.onOptionsItemSelected(item);
    }
}
