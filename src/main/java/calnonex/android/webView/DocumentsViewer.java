package calnonex.android.webView;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerActivity;

/**
 * Shows a file from the URL in EXTRA_PARAM. EXTRA_PARAM_1 is its extension: images are shown in
 * the page, documents through the online document viewer, and any other type only gets a message.
 */
public class DocumentsViewer extends TrackerActivity {

    WebView webView;
    ProgressBar lay_loading;
    String url = "", ext = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.view_document);

        url = getIntent().getStringExtra(Constants.EXTRA_PARAM);
        // The extension is optional; without it nothing can be shown.
        if (getIntent().hasExtra(Constants.EXTRA_PARAM_1)) {
            ext = getIntent().getStringExtra(Constants.EXTRA_PARAM_1);
        }
        webView = findViewById(R.id.webview);
        lay_loading = findViewById(R.id.lay_loading);
        loadDocument();
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: View Document Page");
        mTracker.setScreenName(getCompanyName() + " Screen: View Document Page");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        analytics.setCurrentScreen(this, "View Document Page", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.act_menu_refresh_always_show, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.refresh) {
            Constants.Toast(this, getResources().getString(R.string.reloading_please_wait));
            loadDocument();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadDocument() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                lay_loading.setVisibility(View.GONE);
            }
        });
        Log.i("Myapp", url);

        ext = TextUtils.isEmpty(ext) ? "" : ext.toLowerCase();

        if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp")) {
            // htmlEncode keeps quotes in the URL from breaking out of the src attribute.
            String html = "<html><body><img src='" + TextUtils.htmlEncode(url)
                    + "'></body></html>";
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else if (ext.equals("pdf") || ext.equals("doc") || ext.equals("docx") || ext.equals("xls") || ext.equals("xlsx") || ext.equals("pptx") || ext.equals("csv") || ext.equals("rtf") || ext.equals("txt") || ext.equals("ppt")) {
            // Uri.encode keeps the file URL's own "?" and "&" inside the viewer's url parameter.
            webView.loadUrl("https://docs.google.com/viewerng/viewer?url=" + Uri.encode(url));
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Document Viewer")
                        .setAction("Unable to show extension for " + ext)
                        .build());
            }
            Constants.Toast(this, String.format(getResources().getString(R.string.unable_to_show_extension), (!TextUtils.isEmpty(ext) ? ext : getResources().getString(R.string.this_type_of))));
            return;
        }
        // onPageFinished hides it again.
        lay_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
