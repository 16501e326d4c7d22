/*
 * Shows an acknowledgement letter in a WebView and lets the user open it in another app or mark it
 * acknowledged. onCreate reads an AcknowledgeObj from the launching intent and builds the
 * emp_id/template_id path used by the acknowledge call. It then calls loadDocument, which
 * configures the WebView and routes the letter URL by extension, through the Google Docs viewer
 * for document types. The acknowledge chip calls uploadData, which sends a PUT and shows the
 * server's message; on success it broadcasts a refresh action and closes the screen. The loading
 * frame's retry hook sends that PUT again.
 */
package calnonex.android.webView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.chip.Chip;


import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerActivity;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.signature.utils.AcknowledgeObj;
import calnonex.android.volleyCustomRequests.CallLoginActivity;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;

public class AcknowledgeViewer extends TrackerActivity implements CallLoginActivity, LoadingInterface.RetryLoadData {
    WebView webView;
    ProgressBar lay_loading;
    /**
     * onCreate sets ext to "pdf", so loadDocument always takes the document-viewer branch for
     * letters.
     */
    String url = "", ext = "";
    Chip download, acknowledge;
    AcknowledgeObj acknowledgeObj;
    String ext_parms;
    LoadingFrameLayoutHandler layoutHandler;
    Context mContext;
    /**
     * Limits the empty-title reload in onPageFinished to one per loadDocument call; it is reset at
     * the start of each load.
     */
    private boolean emptyTitleReloaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acknowledge_webview);
        mContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_24dp);
        layoutHandler = findViewById(R.id.loading_handler);
        layoutHandler.setReloadHandler(this);
        // The extra must hold an AcknowledgeObj; if it is missing, acknowledgeObj is null and the
        // next line throws.
        acknowledgeObj = (AcknowledgeObj) getIntent().getSerializableExtra(Constants.EXTRA_PARAM);
        // For example, emp_id 42 and template_id 7 give "42/7", which uploadData appends to the
        // acknowledge endpoint.
        ext_parms = acknowledgeObj.getEmp_id() + "/" + acknowledgeObj.getTemplate_id();
        String title_name = acknowledgeObj.getTypeName() + " -> " + acknowledgeObj.getTitle() + " Template";
        getSupportActionBar().setTitle(title_name);
        download = findViewById(R.id.download);
        acknowledge = findViewById(R.id.acknowledge);
        url = acknowledgeObj.getLetterUrl();
        ext = "pdf";
        webView = findViewById(R.id.webview);
        lay_loading = findViewById(R.id.lay_loading);
        loadDocument();

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download(v);
            }
        });

        acknowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadData();
            }
        });
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: View Document Page");
        mTracker.setScreenName(getCompanyName() + " Screen: View Document Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        analytics.setCurrentScreen(this, "View Document Page", /* class override */ null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. Refresh reruns loadDocument, which also re-arms the one-time
        // empty-title reload.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.refresh) {
            Constants.Toast(this, getResources().getString(R.string.reloading_please_wait));
            loadDocument();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.act_menu_refresh_always_show, menu);
        return true;
    }

    /**
     * Called from onCreate and from the refresh menu item. Each call reapplies the settings,
     * replaces the WebViewClient and starts a new load.
     */
    private void loadDocument() {
        WebSettings webSettings = webView.getSettings();
        emptyTitleReloaded = false;
        webSettings.setDomStorageEnabled(true);
        // JavaScript must stay on for the javascript: URL injected in onPageFinished to run.
        webSettings.setJavaScriptEnabled(true);
        CalnonexApplication.getInstance();
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                lay_loading.setVisibility(View.GONE);
                // An empty title after a finished load is treated as a failed viewer render. The
                // spinner comes back and the page reloads once per loadDocument call; if the title
                // is still empty after that, the spinner stays hidden.
                if (view.getTitle().equals("") && !emptyTitleReloaded) {
                    emptyTitleReloaded = true;
                    lay_loading.setVisibility(View.VISIBLE);
                    view.reload();
                }
                // Hide the Google viewer toolbar
                if (url.contains("https://docs.google.com/viewerng/viewer?url=")) {
                    // The injected script runs inside the viewer page and removes only the first
                    // element whose role is toolbar, since querySelector returns only the first
                    // match.
                    view.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                }


            }

            // Load errors are ignored, so the spinner is hidden only through onPageFinished.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }
        });

        MyJavaScriptInterface mjsi = new MyJavaScriptInterface();
        // Exposes MyJavaScriptInterface to page scripts under the name HTMLOUT.
        webView.addJavascriptInterface(mjsi, "HTMLOUT");
        Log.i("Myapp", url);

        if (!TextUtils.isEmpty(ext)) {
            ext = ext.toLowerCase();
        }

        // Image extensions are embedded in an inline img tag. htmlEncode escapes the URL, so a
        // quote in it cannot end the src attribute.
        if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp")) {
            String html = "<html><body><img src='" + TextUtils.htmlEncode(url)
                    + "'></body></html>";
            webView.loadData(html, "text/html", "utf-8");
        } else if (ext.equals("pdf") || ext.equals("doc") || ext.equals("docx") || ext.equals("xls") || ext.equals("xlsx") || ext.equals("pptx") || ext.equals("csv") || ext.equals("rtf") || ext.equals("txt") || ext.equals("ppt")) {
            // Uri.encode escapes the whole letter URL, so its own query string stays inside the
            // viewer's single url parameter.
            webView.loadUrl("https://docs.google.com/viewerng/viewer?url=" + Uri.encode(url));
        } else {
            // The Analytics Tracker event is sent only below Android 12 (API 31); the toast below
            // is shown on every version.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Document Viewer")
                        .setAction("Unable to show extension for " + ext)
                        .build());
            }
            // With an empty extension, the message gets the generic "this type of" phrase in place
            // of the extension.
            Constants.Toast(this, String.format(getResources().getString(R.string.unable_to_show_extension), (!TextUtils.isEmpty(ext) ? ext : getResources().getString(R.string.this_type_of))));
        }

        // Shown after the load is started; onPageFinished hides it again.
        lay_loading.setVisibility(View.VISIBLE);

    }

    /**
     * Back first steps through the WebView's history and closes the screen only when there is
     * none.
     */
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hands the letter URL to whatever app handles ACTION_VIEW for it. With no such app installed,
     * startActivity throws ActivityNotFoundException.
     */
    public void download(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    private void uploadData() {
        layoutHandler.setStatus(LoadingInterface.STATUS.LOADING, "");
        // Sends a PUT with no body to the acknowledge endpoint plus ext_parms. This activity is
        // passed as the CallLoginActivity, and its token-refresh callbacks are all empty.
        CustomJsonRequest jsonObjReq = new CustomJsonRequest(Request.Method.PUT,
                APIConstants.EMPLOYEE_ACKNOWLEDGE_LETTER + ext_parms,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    String response_status = response.getString("status");
                    // A status of "error" shows the server message and keeps the screen open; any
                    // other status counts as success.
                    if (response_status.equals("error")) {
                        Constants.showError(mContext, response.getString("message"));
                    } else {
                        Constants.showSuccess(mContext, response.getString("message"));
                        Intent intent = new Intent();
                        // Sends the actions.refresh broadcast for any registered receiver, then
                        // closes this screen.
                        intent.setAction("actions.refresh");
                        mContext.sendBroadcast(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after both outcomes and after a JSONException, so the loading overlay is
                // cleared in each case.
                layoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS, "");
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only clears the overlay; no message is shown here.
                layoutHandler.setStatus(LoadingInterface.STATUS.SUCCESS, "");
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);


        // Adding request to request queue
        jsonObjReq.setRetryPolicy(new com.android.QandleVolley.DefaultRetryPolicy(20 * 1000, 0, 1f));
        // The retry policy above sets a 20 s timeout and 0 retries, so a timed-out PUT is not sent
        // again by the retry policy.
        CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq,
                "uploading_acknowledge");
    }

    /**
     * The token-refresh callbacks are empty, so this screen shows nothing while a refresh runs,
     * fails or needs login.
     */
    @Override
    public void notifyRefreshingTokenSuccessful() {

    }

    @Override
    public void startLoginAct() {

    }

    @Override
    public void notifyRefreshingToken() {

    }

    @Override
    public void notifyRefreshingTokenFailed() {

    }

    @Override
    public void notifyNoInternet() {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus setStatus, int pos) {
        // A retry from the loading frame sends the acknowledge PUT again, not the document load.
        uploadData();
    }
}
