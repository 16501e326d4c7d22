/*
 * Shows a pull-to-refresh list of the logged-in user's documents from a per-user endpoint. Each
 * row can be opened in a viewer, or a file can be picked and uploaded against it. The base
 * recycler fragment loads rows from the URL set in initView and passes each response to
 * getDataJSONArray. An attachment click stores the row id and starts the attachment helper.
 * Permission and activity results are routed back to that helper, and a successful pick calls
 * upload_file, which posts the file with the stored id, reloads the list on success, and uses
 * canReq to keep one upload in flight.
 */
package calnonex.android.profile.other_details.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachment;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachmentHandler;
import calnonex.android.customComponents.common_file_attachment.InvalidRequestCodeException;
import calnonex.android.customComponents.common_file_attachment.MyFile;
import calnonex.android.profile.other_details.adapters.DocumentsAdapter;
import calnonex.android.recyclerViewComponents.AbstractRecyclerFragment;
import calnonex.android.recyclerViewComponents.BaseParameters;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.android.webView.DocumentsViewer;
import calnonex.taphere.NumberProgressBar;

/**
 * One object handles refresh, row clicks, upload progress and the attachment helper's callbacks,
 * so all of those paths end up in the methods below.
 */
public class DocumentsFragment extends AbstractRecyclerFragment<JSONObject> implements SwipeRefreshLayout.OnRefreshListener, ClickListenerInterface.ClickListener, com.android.QandleVolley.Response.ProgressListener, AllTypeAttachmentHandler.InterfaceForAttachmentActivity{

    RecyclerView mListview;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Handed to the adapter in initView; onClicked reads rows from it by the clicked position, so
     * it has to stay the same list instance the adapter holds.
     */
    ArrayList<JSONObject> list_item;

    /**
     * Made visible only while an upload with a non-null file runs; onProgress sets its value.
     */
    NumberProgressBar progressBar;

    CustomJsonRequest request;


    //file attachment mechanism implementation
    File file;
    private static final int REQUEST_PICK_FILE = 1;

    /**
     * Id of the row whose attachment button was clicked last; upload_file sends it through
     * generateRequestWithParam, so it has to be set before a picked file comes back.
     */
    String document_id;


    public DocumentsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_documents, container, false);
        // In a right-to-left layout direction the whole inflated view is rotated 180 degrees
        // around the Y axis, mirroring it.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            view.setRotationY(180);
        }
        initView(view);
        return view;
    }

    public void initView(View view)
    {
        mListview = (RecyclerView) view.findViewById(R.id.listview);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // A new empty list and a new adapter are made on every view creation, replacing any
        // earlier ones.
        list_item = new ArrayList<>();

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.piechart1,
                R.color.piechart2,
                R.color.piechart3);

        DocumentsAdapter mAdapter = new DocumentsAdapter(mListview, list_item, this, this);
        mListview.setAdapter(mAdapter);

        progressBar = (NumberProgressBar) view.findViewById(R.id.progressBar);

        // The list URL is the documents endpoint plus the logged-in user id from preferences as a
        // path segment, e.g. id 42 gives EMPLOYEE_DOCUMENTS + "/42".
        String url = APIConstants.EMPLOYEE_DOCUMENTS + "/" + CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID);
        setURLAndAdapter(new BaseParameters().withURL(url).withBaseRecyclerAdapter(mAdapter).withSinglePageData(true).withShowReversed(false));

        setHasOptionsMenu(true);
    }


    @Override
    protected JSONArray getDataJSONArray(JSONObject response)
            throws JSONException
    {
        // The spinner is stopped before parsing; getJSONArray throws JSONException when "data" is
        // absent or not an array, and that exception leaves this method.
        mSwipeRefreshLayout.setRefreshing(false);
        JSONObject obj = response;

        JSONArray array = obj.getJSONArray("data");

        return array;
    }


    @Override
    protected void notifyError()
    {
        // Failures also stop the spinner, so a failed swipe does not keep it spinning.
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    protected JSONObject getRequiredObject(JSONObject in) throws JSONException {
        // Each element of the data array is used as the row object without change.
        return in;
    }

    @Override
    protected void doWhateverWithList(ArrayList<JSONObject> list) {

    }


    @Override
    public void trackerCode()
    {
        Log.i("Analytics", getCompanyName()+" Screen: Documents Fragment Page");
        mTracker.setScreenName(getCompanyName()+" Screen: Documents Fragment Page");
        mTracker.set("&cd1",getCompanyName());
        // The client id joins company name and user email with a hyphen.
        mTracker.setClientId(getCompanyName()+"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The second analytics call needs an Activity, so it is skipped while the fragment has
        // none.
        if(getActivity()!=null) {
            analytics.setCurrentScreen(getActivity(), "Documents Fragment Page", null);
        }
    }

    @Override
    public void onRefresh() {

        // A swipe drops the current rows and asks the base class to load them again.
        clearAndReloadData();

    }


    @Override
    public void onClicked(int viewId, String id, ClickListenerInterface.HandleModifyOrCancel passRequestSuccessFailureToRecyclerView, int data) {

        // Builds the viewer URL from the download endpoint, the row id, the literal 2, and the
        // auth token minus its first seven characters as the access_token query parameter.
        if (viewId == R.id.download) {

            // viewing file
            String url = APIConstants.EMPLOYEE_DOWNLOAD_FILE + "/" + id + "/" + 2 + "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7);

            Intent intent = new Intent(getContext(), DocumentsViewer.class);
            intent.putExtra(Constants.EXTRA_PARAM, url);
            try {
                // The extension is the text after the last dot, e.g. "report.final.pdf" has its
                // last dot at 12 and gives "pdf". No dot (-1) or only a leading dot (0) adds no
                // extra, and a missing key is ignored so the viewer still opens with the URL
                // alone.
                String path = list_item.get(data).getString("uploaded_document_name");
                int pos = path.lastIndexOf('.');
                if(pos>0)
                    intent.putExtra(Constants.EXTRA_PARAM_1, path.substring(pos+1));
            } catch (JSONException e) {
            }
            startActivity(intent);


        }else if (viewId == R.id.attachment) {

            // Stored now because the chosen file only comes back later through onActivityResult,
            // where upload_file needs this id.
            document_id = id;

            AllTypeAttachment allTypeAttachment = new AllTypeAttachment(getContext());
            try {
                // If either call throws InvalidRequestCodeException, the trace is printed and the
                // handler is still fetched and permissions still checked.
                allTypeAttachment.initialize();
                allTypeAttachment.initView(getActivity(), this);
            } catch (InvalidRequestCodeException e) {
                e.printStackTrace();
            }
            fileAttachmentHandler = allTypeAttachment.getFileHandler();
            allTypeAttachment.checkPermissions();

        }
    }

    @Override
    public void onLongClicked(int viewId, String id, ClickListenerInterface.HandleModifyOrCancel passRequestSuccessFailureToRecyclerView, int data) {

    }

    public void upload_file(final int request_code)
    {

        // A call made while an upload is pending returns at once; both listeners set canReq back
        // to true.
        if(!canReq)
            return;

        canReq = false;

        setProgressBar(true);

        CustomMultiPartRequest postRequest = new CustomMultiPartRequest(Request.Method.POST, APIConstants.EMPLOYEE_SUBMIT_DOCUMENT,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        setProgressBar(false);
                        Log.i("Myapp",response);

                        try {

                            JSONObject obj = new JSONObject(response);
                            // Only a status of exactly "success" reloads the list and shows the
                            // server's message as success. Any other status shows that message as
                            // an error.
                            if(obj.getString("status").equals("success")) {

                                clearAndReloadData();

                                Constants.showSuccess(getContext(),obj.getString("message"));
                            }
                            else
                            {
                                Constants.showError(getContext(),obj.getString("message"));
                            }

                        } catch (Exception  e) {
                            // A body that isn't JSON, or lacks status or message, ends here with
                            // the generic parse error.
                            Constants.showError(getContext(),VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,getContext()));
                        }
                        canReq=true;
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {

                        canReq = true;
                        setProgressBar(false);
                        // Network and HTTP failures are shown as a toast built from the
                        // VolleyError.
                        Constants.Toast(getContext(),VolleyErrorMessages.getErrorMessage(error,getContext()));

                    }
                },DocumentsFragment.this);

        if (file!=null && file.exists()) {
            postRequest.addFile("upload_doc", file.getPath());
        }
        else {
            // Without an existing file the upload_doc field is still sent, as an empty string.
            postRequest.addStringParam("upload_doc", "");
        }

        generateRequestWithParam(postRequest);
        postRequest.setFixedStreamingMode(true);
        postRequest.setOnProgressListener(this);
        // A twenty-second timeout with a retry count of 0, so a timed-out upload is attempted
        // once.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(postRequest,"posting_claims");

    }

    private void setProgressBar(boolean visible)
    {
        if(visible) {
            // Visibility only changes while file is non-null; with no picked file the bar stays as
            // it was.
            if(file!=null)
                progressBar.setVisibility(View.VISIBLE);
        }
        else {
            if(file!=null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }


    private void generateRequestWithParam(CustomMultiPartRequest postRequest) {

        postRequest.addStringParam("document_id", document_id);

    }


    @Override
    public void onProgress(final long transferredBytes, final long totalSize) {

        if(file==null) {
            return;
        }

        // The percentage is computed in float, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25.
        // View.post runs setProgress on the UI thread.
        final int progress = (int) (transferredBytes / (float) totalSize * 100);
        progressBar.post(new Runnable()
        {
            public void run()
            {
                progressBar.setProgress(progress);
            }
        });

        Log.i("HelpDeskMAN ", "Uploading Progress : " + progress);

    }

    boolean canReq = true;

    @Override
    public FragmentManager getSupportFragmentManager() {
        // The attachment helper asks for a fragment manager, and this fragment's own one is
        // returned.
        return getFragmentManager();
    }
    @Override
    public void compress_file(Bitmap bitmap, Bitmap.CompressFormat compressFormat, OutputStream out){
        // Bitmaps from the helper are written at quality 90 in whatever format it passes.
        bitmap.compress(compressFormat, 90, out);
    }
    AllTypeAttachmentHandler.InterfaceForAttachmentView fileAttachmentHandler;


    @Override
    public void onActivityResult(final int request_code, int result_code, Intent data){
        super.onActivityResult(request_code, result_code, data);
        // Cancelled picks are ignored. On RESULT_OK the helper handles the intent first, and only
        // then is its compressed list read.
        if(result_code == Activity.RESULT_OK){

            fileAttachmentHandler.onActivityResult(request_code,result_code,data);
            ArrayList<MyFile> files = fileAttachmentHandler.getCompressedAttachment();

            // Only the first file is uploaded; an empty list leaves file and the upload untouched.
            if(files.size() > 0){
                file = files.get(0);
                upload_file(request_code);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Depends on fileAttachmentHandler having been set by an earlier attachment click.
        fileAttachmentHandler.onPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public Drawable getNoDataImage() {
        return getResources().getDrawable(R.drawable.no_documents);
    }

    @Override
    public CharSequence getNoDataText() {
        return getResources().getString(R.string.currently_no_documents_required);
    }

}
