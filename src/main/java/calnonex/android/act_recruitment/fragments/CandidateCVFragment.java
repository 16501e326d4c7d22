/*
 * Displays a candidate's resume in a WebView by loading the resume file through an online document
 * viewer. A progress bar is shown while each page loads.
 */
package calnonex.android.act_recruitment.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;

public class CandidateCVFragment extends Fragment {
    private View view;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_candidate_cv, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {

        mProgressBar = view.findViewById(R.id.progress_bar);
        mWebView = view.findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // onPageStarted fires for each navigation inside the viewer, so the bar reappears on every
        // new page until that page finishes.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // Requires an arguments bundle with the resume file name under EXTRA_PARAM. The name goes
        // after a slash on the resume base URL, and that whole address is appended as-is as the
        // viewer's url query parameter.
        String resumePath = APIConstants.CANDIDATE_RESUME_URL + "/" + getArguments().getString(Constants.EXTRA_PARAM);
        String docUrl = "https://docs.google.com/viewerng/viewer?url=" + resumePath;
        mWebView.loadUrl(docUrl);

    }
}
