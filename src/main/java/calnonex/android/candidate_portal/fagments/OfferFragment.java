/*
 * Shows a pre-joining letter inside a WebView by wrapping its address in the Google Docs viewer,
 * and lets the user open the raw address in another app. initView builds the letter address from
 * the stored auth token. It then calls setupWebView, which configures the WebView, installs a
 * client that hides the spinner and strips the viewer toolbar, and starts the load. The same url
 * field feeds the viewer load, the HTML-error fallback and the download button.
 */
package calnonex.android.candidate_portal.fagments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.webView.MyJavaScriptInterface;

public class OfferFragment extends AbstractFragBaseCustomJsonRequest {
    WebView webView;
    ProgressBar lay_loading;
    String url = "";

    @Override
    public void trackerCode() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer, container, false);

        initView(view);
        return view;
    }

    public void initView(View view) {
        // Drops the first seven characters of the stored auth token and sends the rest as the
        // access_token query parameter; a token shorter than seven characters makes substring
        // throw. url has to be set here before setupWebView runs, because that method loads it.
        url = APIConstants.PREJOIN_DOWNLOAD_LETTER +
                "?access_token=" + CalnonexApplication.getInstance().getAuthToken().substring(7);
        webView = (WebView) view.findViewById(R.id.webview);
        lay_loading = (ProgressBar) view.findViewById(R.id.lay_loading);
        setupWebView();
        view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                download();
            }
        });
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page, the viewer page as well as the fallback HTML, so
                // the spinner is hidden whichever one completes.
                lay_loading.setVisibility(View.GONE);
                // Only on the viewer page, this injects a script that removes the first element
                // with role toolbar; if no such element exists, the script fails inside the page
                // only.
                if (url.contains("https://docs.google.com/viewerng/viewer?url=")) {
                    view.loadUrl("javascript:(function() { " +
                            "document.querySelector('[role=\"toolbar\"]').remove();" +
                            "})()");
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.i("onReceivedError: ", error.toString());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only main-frame errors whose body is HTML trigger the fallback, so failed
                // subresources are ignored. The url below is the fragment's letter address, not
                // the failing request's, so the letter is retried as an image in a minimal page.
                if (request.isForMainFrame() && "text/html".equals(errorResponse.getMimeType())) {
                    String html = "<html><body><img src='" + url + "'></body></html>";
                    webView.loadData(html, "text/html", "utf-8");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("onReceivedError: ", failingUrl);
            }
        });
        MyJavaScriptInterface mjsi = new MyJavaScriptInterface();
        webView.addJavascriptInterface(mjsi, "HTMLOUT");
        webView.loadUrl("https://docs.google.com/viewerng/viewer?url=" + url);
        // Shown after the load is queued; onPageFinished hides it again.
        lay_loading.setVisibility(View.VISIBLE);
    }

    public void download() {
        // Hands the raw letter address, token included, to whatever app handles ACTION_VIEW for
        // it; startActivity throws ActivityNotFoundException if none does.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

}
