/*
 * Displays an HTML welcome message, passed in the fragment arguments under welcome_message, in a
 * WebView with a back button for pages reached from it. onCreateView hides both the WebView and
 * the back button. Only when the argument is present and non-empty does it reveal the WebView and
 * call setupWebView, which installs the client and loads the HTML. The client's onLoadResource
 * keeps the back button's visibility in step with the WebView history.
 */
package calnonex.android.candidate_portal.fagments;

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
import android.widget.ImageButton;
import android.widget.ProgressBar;

import calnonex.android.R;
import calnonex.android.customComponents.AbstractFragBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.webView.MyJavaScriptInterface;

public class WelcomeFragment extends AbstractFragBaseCustomJsonRequest {

    ImageButton mPageBack;
    WebView webView;
    ProgressBar lay_loading;

    @Override
    public void trackerCode() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);

        webView = (WebView) view.findViewById(R.id.webview);
        lay_loading = (ProgressBar) view.findViewById(R.id.lay_loading);
        mPageBack = (ImageButton) view.findViewById(R.id.page_back);
        mPageBack.setVisibility(View.GONE);

        // With no arguments or an empty message, the WebView stays hidden, nothing is loaded and
        // the spinner is never shown.
        webView.setVisibility(View.GONE);
        if (getArguments() != null && !Constants.TextUtils_isEmpty(getArguments().getString("welcome_message"))) {
            webView.setVisibility(View.VISIBLE);
            setupWebView();
        }
        mPageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with no history does nothing, and the button is hidden in that state
                // anyway.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        return view;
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
                lay_loading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.i("onReceivedError: ", error.toString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("onReceivedError: ", failingUrl);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Re-checks history on every resource load, not only on page loads, so the button
                // appears once a link is followed and hides again after returning to the first
                // page.
                if (webView.canGoBack()) {
                    mPageBack.setVisibility(View.VISIBLE);
                } else {
                    mPageBack.setVisibility(View.GONE);
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            }

        });
        MyJavaScriptInterface mjsi = new MyJavaScriptInterface();
        webView.addJavascriptInterface(mjsi, "HTMLOUT");
        if (getArguments() != null) {
            // loadData receives the message itself as the page body rather than a URL, so
            // following links inside it is what builds the history the back button walks.
            webView.loadData(getArguments().getString("welcome_message"), "text/html", "utf-8");
        }
        // Shown after the load is queued and hidden again by onPageFinished.
        lay_loading.setVisibility(View.VISIBLE);
    }

}
