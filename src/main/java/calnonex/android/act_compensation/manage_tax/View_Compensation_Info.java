/*
 * Shows one tax investment section for a year as editable chapter forms and sends the user's
 * changes to the server. onCreate reads the section's JSON and flags from Intent extras, then
 * LoadClaims fetches claim details; onDataDetLoaded turns them into a map, builds one
 * View_Comp_Info_ChapterWise per details entry and fills the declared and approved totals.
 * Other-income changes go out as a JSON PUT, while proof files go out as a multipart POST with a
 * progress bar. A form that needs files calls getAttachments, which stores its receiver in
 * setInterface, opens the system picker, and gets the copied file Uris in onActivityResult.
 */
package calnonex.android.act_compensation.manage_tax;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.act_compensation.manage_tax.investments.MultipleFileAttachRequestInterface;
import calnonex.android.act_compensation.manage_tax.investments.MultipleFileAttachSetInterface;
import calnonex.android.act_compensation.manage_tax.investments.UpdateInvestmentInterface;
import calnonex.android.act_compensation.manage_tax.investments.View_Comp_Info_ChapterWise;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Class_KEY_Value_With_File;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonArrayResJsonObjectRequest;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.NumberProgressBar;

public class View_Compensation_Info extends AbstractActBaseCustomJsonRequest
        implements UpdateInvestmentInterface, Comp_ManTaxDetClaims_Data_loader.DataLoader,
        Investments_Interface, MultipleFileAttachRequestInterface, Response.ProgressListener {


    /**
     * Shown only while a multipart upload runs, and filled in by onProgress.
     */
    NumberProgressBar progressBar;
    /**
     * One entry per object in details that parsed; updateInvestments and updateApproved sum across
     * this list.
     */
    ArrayList<View_Comp_Info_ChapterWise> Comp_Info_ChapterWise;
    TextView investments_declared, investments_approved;
    /**
     * Chapter JSON taken from the INVESTMENT_DETAILS extra; each element becomes one chapter form.
     */
    JSONArray details;
    /**
     * Passed as the category to initialiseView, where it decides whether the totals are shown.
     */
    String invest_sec_no;
    /**
     * Passed to each chapter form as its add and delete switches.
     */
    boolean investment_declaration_enable, proof_submission_enable;
    LoadingFrameLayoutHandler frameLayoutHandler;
    /**
     * Receiver for the next file pick, set in getAttachments and read in onActivityResult; a
     * result with no receiver is ignored.
     */
    private MultipleFileAttachSetInterface setInterface;

    Context context;
    String year;
    /**
     * Blocks a second multipart upload until the first one answers, whether it succeeds or fails.
     */
    boolean canReq = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view_add_compen_man_tax);

        Toolbar toolbar = findViewById(R.id.toolbar);
        frameLayoutHandler = findViewById(R.id.loading_handler);
        // Lets the loading frame call retryLoadData when the user asks to reload.
        frameLayoutHandler.setReloadHandler(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        progressBar = findViewById(R.id.progress_bar);
        investments_declared = findViewById(R.id.investments_details);
        investments_approved = findViewById(R.id.investments_approved);

        Intent intent = getIntent();
        context = this;

        try {
            // If the details extra is not valid JSON, the catch below is reached before
            // LoadClaims, so nothing is loaded.
            this.details = new JSONArray(intent.getStringExtra(Constants.INVESTMENT_DETAILS));
            setTitle(intent.getStringExtra(Constants.INVEST_TITLE));
            invest_sec_no = intent.getStringExtra(Constants.INVEST_SEC_NO);
            investment_declaration_enable = intent.getBooleanExtra(Constants.INVEST_DEC_ENAB, false);
            proof_submission_enable = intent.getBooleanExtra(Constants.PROOF_SUB_ENAB, false);
            year = intent.getStringExtra(Constants.INVESTMENT_YEAR);

            LoadClaims();
        } catch (JSONException e) {
        }
    }

    private void LoadClaims() {
        // Passes this activity twice, once as context and once as the DataLoader, so the result
        // comes back through onDataDetLoaded.
        Comp_ManTaxDetClaims_Data_loader.LoadData(frameLayoutHandler, this, this, year);
    }

    private void initialiseView(String category, boolean add_enable, boolean del_enable, HashMap<String, JSONObject> details_name) {
        LinearLayout mainLinearLayout = findViewById(R.id.main_layout);
        // Clearing the layout first keeps a reload or retry from stacking a second copy of every
        // chapter form.
        mainLinearLayout.removeAllViews();
        Comp_Info_ChapterWise = new ArrayList<>();
        Comp_Info_ChapterWise.clear();
        // Other-income and house-rent sections hide both totals; every other category shows them.
        if (category.equals("other_income_detail") || category.equals("house_rent_detail")) {
            investments_declared.setVisibility(View.GONE);
            investments_approved.setVisibility(View.GONE);
        } else {
            investments_declared.setVisibility(View.VISIBLE);
            investments_approved.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < details.length(); i++) {
            try {
                // An entry that fails JSON parsing is skipped, so the list can end up shorter than
                // details.
                View_Comp_Info_ChapterWise details_object = new View_Comp_Info_ChapterWise(View_Compensation_Info.this, View_Compensation_Info.this, details.getJSONObject(i), year);
                details_object.addFormView(category, View_Compensation_Info.this, add_enable, del_enable, mainLinearLayout, details_name, this);
                Comp_Info_ChapterWise.add(details_object);
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 999 reloads the claims; code 997 is the file picker started in pickFile.
            if (requestCode == 999) {
                LoadClaims();
            } else if (requestCode == 997 && setInterface != null) {
                ArrayList<Uri> filePaths = new ArrayList<>();
                // A multi-select pick arrives as ClipData, while a single pick arrives only as
                // getData. If neither is present, the receiver still gets an empty list.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        Uri uri = data.getClipData().getItemAt(i).getUri();
                        // onActivityResult runs on the UI thread, so runOnUiThread inside the copy
                        // adds each Uri at once, and the list is complete before setAttachments.
                        copyUriToExternalFilesDir(uri, getFileNameByUri(uri), filePaths);
                    }
                } else if (data.getData() != null) {
                    Uri uri = data.getData();
                    copyUriToExternalFilesDir(uri, getFileNameByUri(uri), filePaths);
                }
                setInterface.setAttachments(filePaths);
            }
        }
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Manage Investments page");
        mTracker.setScreenName(getCompanyName() + " Screen: Manage Investments page");
        mTracker.set("&cd1", getCompanyName());
        // The client id joins company name and user email with a dash.
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Manage Investments page", null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's close icon acts as home and ends the activity.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int retry_counting) {
        // Every retry reloads the same way, whatever the retry count.
        LoadClaims();
    }

    @Override
    public void updateInvestments() {
        // A long sum. For example, chapters reporting 50000 and 150000 show "Investments :
        // 200000".
        long investments = 0;
        for (View_Comp_Info_ChapterWise view_comp_info_chapterWise : Comp_Info_ChapterWise) {
            investments += view_comp_info_chapterWise.getInvestments();
        }
        investments_declared.setText(getString(R.string.investments) + " : " + investments);
    }

    @Override
    public void updateApproved() {
        long approved = 0;
        for (View_Comp_Info_ChapterWise view_comp_info_chapterWise : Comp_Info_ChapterWise) {
            approved += view_comp_info_chapterWise.getApproved();
        }
        investments_approved.setText(getString(R.string.approved) + " : " + approved);
    }

    @Override
    public void onDataDetLoaded(JSONObject DetailsData) {
        // Keys whose value is not a JSON object are logged and left out of the map, so their forms
        // get no saved data.
        HashMap<String, JSONObject> hashMap = new HashMap<>();
        Iterator<String> iterator = DetailsData.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                hashMap.put(key, DetailsData.getJSONObject(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The totals are computed only after the views are rebuilt, because they read the new
        // chapter list.
        initialiseView(invest_sec_no, investment_declaration_enable, proof_submission_enable, hashMap);
        updateInvestments();
        updateApproved();
        // Marks the loading frame successful, which ends the loading state started by the loader.
        frameLayoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    @Override //other income
    public void post_Other_Income(JSONArray jsonArray) {
        // A null array sends nothing.
        if (jsonArray != null) {
            post_data(jsonArray);
        }
    }

    @Override
    public void post_proof_type(ArrayList<ArrayList<Class_KEY_Value_With_File>> image_list_wth_key) {
        upload_data(image_list_wth_key);
    }

    public void upload_data(ArrayList<ArrayList<Class_KEY_Value_With_File>> classKeys) {
        // If an upload is still pending, the call returns without sending, and the new proofs are
        // not queued.
        if (!canReq)
            return;
        canReq = false;
        setProgressBar(true);
        CustomMultiPartRequest multiPartRequest = new CustomMultiPartRequest(Request.Method.POST, APIConstants.ACT_COMP_MANAGE_TAX_DET_CLAIMS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                setProgressBar(false);
                Log.i("Myapp", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's "status" field picks error or success. A missing field or bad
                    // JSON ends up in the catch as a parse error.
                    if (jsonObject.getString("status").equals("error")) {
                        Constants.showError(context, jsonObject.getString("message"));

                    } else {
                        Constants.showSuccess(context, jsonObject.getString("message"));

                    }
                } catch (Exception e) {
                    Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));

                }
                // Set back to true only after the response is handled, so a parse failure still
                // unblocks the next upload.
                canReq = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                canReq = true;
                setProgressBar(false);
                Constants.Toast(context, VolleyErrorMessages.getErrorMessage(volleyError, context));
            }
        }, this);
        // Each inner list is attached with its outer index i, so the server can tell which proof
        // group each key and file belongs to.
        for (int i = 0; i < classKeys.size(); i++) {
            ArrayList<Class_KEY_Value_With_File> class_key_values = classKeys.get(i);
            for (Class_KEY_Value_With_File class_key_value : class_key_values) {
                class_key_value.AttachToMultipartRequest(multiPartRequest, i);
            }
        }
        // Fixed streaming mode, together with the listener below, is what drives onProgress as the
        // body is written.
        multiPartRequest.setFixedStreamingMode(true);
        multiPartRequest.setOnProgressListener(this);
        // Volley retry policy arguments: a 20000 ms timeout and 0 retries, so a timed-out upload
        // is reported and not sent again.
        multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(multiPartRequest, "posting_leave");
    }

    private void setProgressBar(boolean show) {
        if (show) {
            progressBar.setVisibility(View.VISIBLE);
            // Resets to 0 so a new upload does not start from the last upload's percentage.
            progressBar.setProgress(0);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void getAttachments(MultipleFileAttachSetInterface attachSetInterface) {
        // Only one receiver is held, so a second call before the pick returns replaces the first.
        setInterface = attachSetInterface;
        pickFile();
    }


    @Override
    public void onProgress(long progress, long total) {
        // Float division before scaling. For example, 512 of 2048 bytes gives 0.25 × 100 = 25.
        final int percentage = (int) (((float) progress / total) * 100);
        // Upload progress may come in off the main thread, so the bar is updated through post.
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percentage);
            }
        });


    }


    private void pickFile() {
        // Accepts any MIME type and allows selecting more than one file.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        try {
            startActivityForResult(intent, 997);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app can handle the content pick.
            Constants.showError(this, getString(R.string.no_image_source_available));
        }
    }


    public void post_data(JSONArray json_get) {
        // Unlike upload_data, this PUT has no canReq gate and no progress bar, so repeated calls
        // each send a request.
        CustomJsonArrayResJsonObjectRequest jsonObReq = new CustomJsonArrayResJsonObjectRequest(Request.Method.PUT, APIConstants.ACT_COMP_MANAGE_TAX_OTHER_INCOME, json_get,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Log.i("Myapp", jsonObject.toString());
                        try {
                            if (jsonObject.getString("status").equals("error")) {
                                Constants.showError(context, jsonObject.getString("message"));
                            } else {
                                Constants.showSuccess(context, "Success : " + jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Constants.Toast(context, "" + VolleyErrorMessages.getErrorMessage(volleyError, context));
            }
        }, this);
        // Same policy as the upload: 20 second timeout, no retries.
        jsonObReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonObReq, "posting_comp_other_income");
    }

    private String getFileNameByUri(Uri uri) {
        // The fallback name is the current time in milliseconds. It is kept when the query returns
        // no cursor or no rows.
        String fileName = "" + System.currentTimeMillis();
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    fileName
                            = cursor.getString(
                            cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        return fileName;
    }

    private void copyUriToExternalFilesDir(Uri uri, String fileName,
                                           ArrayList<Uri> checkedUri) {
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            File file = null;
            File fileDir;
            // getExternalFilesDir returns null when shared storage is not available, and then
            // nothing is copied.
            fileDir = getExternalFilesDir("temp");
            // Create an object of type File
            if (inputStream != null && fileDir != null) {
                // keep only the last path segment so a provided name cannot leave the temp dir
                file = new File(fileDir + "/" + new File(String.valueOf(fileName)).getName());
                // Opening the target file can throw FileNotFoundException, which the outer catch
                // logs, leaving the Uri out of the list.
                FileOutputStream fos
                        = new FileOutputStream(file);

                // Create a bufferStream
                BufferedInputStream bis
                        = new BufferedInputStream(inputStream);
                BufferedOutputStream bos
                        = new BufferedOutputStream(fos);

                // Create a bytearray
                byte[] buf = new byte[1024];
                try {
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    for (int read = bis.read(buf); read > 0; read = bis.read(buf)) {
                        bos.write(buf, 0, read);
                        bos.flush();
                    }
                    bos.close();

                    fos.close();
                    // file is assigned more than once, so it is not effectively final. This copy
                    // lets the anonymous Runnable capture it.
                    File currentFile = file;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reached only after the whole stream is copied, so a file whose copy
                            // failed with an IOException is never passed on to the attachment
                            // receiver.
                            checkedUri.add(Uri.fromFile(currentFile));
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The content stream is closed on every path, including when the temp dir was null.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
