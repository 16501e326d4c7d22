/*
 * Lists the pre-join forms assigned to the candidate, kept as raw JSON objects, and lets the
 * candidate view a sample file, open a form, or upload a filled file for it. The base recycler
 * fragment loads the rows from PREJOIN_ALLOWED_FORMS, and onClicked branches on the tapped view.
 * For an attachment, the form's slug is saved in form_id and the attachment component picks a
 * file. onActivityResult then uploads it at once through upload_file, which posts the file with
 * form_id and reloads the list on success. canReq blocks a second upload while one is in flight,
 * and the send menu action only shows a confirmation message.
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
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.candidate_portal.activities.PrejoinFormSubmitionActivity;
import calnonex.android.candidate_portal.adapters.PrejoinFormsAdapter;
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
import calnonex.android.webView.DocumentsViewer;
import calnonex.taphere.NumberProgressBar;

public class FormsFragment extends AbstractRecyclerFragment<JSONObject>
        implements SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener, Response.ProgressListener, AllTypeAttachmentHandler.InterfaceForAttachmentActivity {
    RecyclerView mListview;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<JSONObject> list_item;
    AllTypeAttachmentHandler.InterfaceForAttachmentView fileAttachmentHandler;
    private final static int REQUEST_PICK_FILE = 1;
    /**
     * Slug of the form whose attachment was tapped last; it is sent as form_id with the next
     * upload.
     */
    String form_id;
    /**
     * The last picked file. It stays set after an upload, and whether it is null decides if the
     * progress bar is shown and updated.
     */
    File file;
    /**
     * Set false when an upload is queued and true again by its listeners, so uploads never
     * overlap.
     */
    boolean canReq = true;
    NumberProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_forms, container, false);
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
        PrejoinFormsAdapter adapter = new PrejoinFormsAdapter(mListview, list_item, this,this);
        mListview.setAdapter(adapter);
        progressBar = (NumberProgressBar) rootView.findViewById(R.id.progressBar);
        String url = APIConstants.PREJOIN_ALLOWED_FORMS;
        // The whole list arrives in one page, shown in server order.
        setURLAndAdapter(new BaseParameters()
                .withURL(url)
                .withBaseRecyclerAdapter(adapter)
                .withSinglePageData(true)
                .withShowReversed(false)
        );
        setHasOptionsMenu(true);
    }

    @Override
    protected JSONArray getDataJSONArray(JSONObject response) throws JSONException {
        // Ends the refresh spinner; the response must hold a "data" array, or getJSONArray throws
        // JSONException.
        mSwipeRefreshLayout.setRefreshing(false);
        return response.getJSONArray("data");
    }

    @Override
    protected JSONObject getRequiredObject(JSONObject singleObject) throws JSONException {
        // Rows are kept as the raw JSON objects, so onClicked reads fields such as form_type and
        // verified straight from them.
        return singleObject;
    }

    @Override
    protected void notifyError() {
        // Error path of the load: stops the spinner so it does not keep turning.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> alldata) {


    }


    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName()+" Screen: " + "Forms Fragment Page");
        mTracker.setScreenName(getCompanyName()+" Screen: " + "Forms Fragment Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        if (getActivity() != null)
            analytics.setCurrentScreen(getActivity(), "Forms Fragment Page", null /* class override */);
    }

    @Override
    public void onRefresh() {

        // Drops the rows and fetches the forms list again.
        clearAndReloadData();
    }

    @Override
    public void onLongClicked(int id, String slug, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int itemPosition) {

    }

    @Override
    public void onClicked(int id, String slug, ClickListenerInterface.HandleModifyOrCancel handleModifyOrCancel, int itemPosition) {
        if (id == R.id.download_sample) {
            // The viewer gets the slug URL with the auth token added as access_token; the first
            // seven characters of the stored token are dropped before it is appended.
            String path = slug + "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7);
            Intent intent = new Intent(getContext(), DocumentsViewer.class);
            intent.putExtra(Constants.EXTRA_PARAM, path);
            // form_type 4 takes its file name from hardcopy_file and every other type from
            // upload_filename; a missing field gives an empty name.
            int formType = list_item.get(itemPosition).optInt("form_type", 0);
            String fileName;
            if (formType == 4){
                fileName = list_item.get(itemPosition).optString("hardcopy_file", "");
            }else{
                fileName = list_item.get(itemPosition).optString("upload_filename", "");
            }

            // The extension after the last dot is passed on: "offer.pdf" gives index 5 and yields
            // "pdf". A name with no dot (index -1), or whose only dot is its first character
            // (index 0), passes no extension.
            int index = fileName.lastIndexOf('.');

            if (index > 0){
                intent.putExtra(Constants.EXTRA_PARAM_1, fileName.substring(index+1));
            }
            startActivity(intent);
        } else if (id == R.id.attachment) {
            // The slug identifies the form for the upload that follows the pick.
            form_id = slug;
            AllTypeAttachment attachment = new AllTypeAttachment(getContext());
            try {
                attachment.initialize();
                attachment.initView(getActivity(), this);
            } catch (InvalidRequestCodeException e) {
                e.printStackTrace();
            }
            // Kept in a field because onActivityResult and onRequestPermissionsResult forward to
            // it; both rely on this branch having run first.
            fileAttachmentHandler = attachment.getFileHandler();
            attachment.checkPermissions();
        }else if (id == R.id.form_detail_layout){
            Intent singleFormIntent = new Intent(getContext(), PrejoinFormSubmitionActivity.class);
            // The activity receives the whole form as a JSON string plus its verified flag, which
            // is false when absent.
            singleFormIntent.putExtra(Constants.EXTRA_PARAM, list_item.get(itemPosition).toString());
            boolean isFormVerified = list_item.get(itemPosition).optBoolean("verified", false);
            singleFormIntent.putExtra(Constants.EXTRA_PARAM_1, isFormVerified );
            startActivity(singleFormIntent);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick uploads at once, using only the first returned file; a cancelled pick
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            fileAttachmentHandler.onActivityResult(requestCode, resultCode, data);
            ArrayList<MyFile> fileList = fileAttachmentHandler.getCompressedAttachment();
            if (fileList.size() > 0) {
                file = fileList.get(0);
                upload_file(requestCode);
            }
        }
    }

    public void upload_file(final int requestCode) {
        // Returns at once while an earlier upload is still pending.
        if (!canReq)
            return;
        canReq = false;

        setProgressBar(true);
        CustomMultiPartRequest multipartRequest = new CustomMultiPartRequest(com.android.QandleVolley.Request.Method.POST, APIConstants.PREJOIN_CANDIDATE_FORMS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setProgressBar(false);


                Log.i("Myapp", response);
                try {
                    JSONObject main = new JSONObject(response);
                    String res = main.getString("status");


                    if (res.equals("success")) {

                        // Reloads the list so the form's state after the upload is shown.
                        clearAndReloadData();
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

        // A null or missing file still sends upload_file, as an empty string parameter.
        if (file != null && file.exists())
            multipartRequest.addFile("upload_file", file.getPath());
        else
            multipartRequest.addStringParam("upload_file", "");
        // Adds form_id, which ties the uploaded file to the form tapped last.
        generateRequestWithParam(multipartRequest);
        multipartRequest.setFixedStreamingMode(true);

        multipartRequest.setOnProgressListener(this);

        int socketTimeout = 20000;
        // A 20 second timeout with zero retries, so a slow upload fails once instead of posting
        // the file twice.
        com.android.QandleVolley.RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        multipartRequest.setRetryPolicy(policy);
        CalnonexApplication.getInstance().addToRequestQueue(multipartRequest, "posting_claims");
    }

    private void setProgressBar(boolean trueForStart) {

        // The bar is only shown or hidden while a file is set; with no file it stays as it is.
        if (trueForStart) {
            if (file != null)
                progressBar.setVisibility(View.VISIBLE);
        } else {
            if (file != null)
                progressBar.setVisibility(View.GONE);
        }
    }

    private void generateRequestWithParam(CustomMultiPartRequest multipartRequest) {
        // form_id holds whatever the last attachment tap stored, and stays null if no tap has
        // happened.
        multipartRequest.addStringParam("form_id", form_id);
    }

    @Override
    public void onProgress(long progress, long total) {
        if (file == null)
            return;
        // Float division comes before scaling: 300 of 1200 bytes gives 0.25 * 100 = 25, where
        // integer division would stay at 0 until the end.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission answer so the attachment component can continue after
        // checkPermissions.
        fileAttachmentHandler.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_forms);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.no_forms_assigned);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.request_leave, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The send action only shows a confirmation Snackbar here; no request is sent.
        if (item.getItemId() == R.id.send) {
            Snackbar.make(mListview, "Thank you!\nYour details have been sent to the company admin.", Snackbar.LENGTH_LONG).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
