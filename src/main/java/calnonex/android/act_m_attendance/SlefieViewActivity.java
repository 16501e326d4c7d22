/*
 * Shows a clock-in or clock-out selfie in a WebView. Intent extras pick the title, the endpoint
 * base and the id appended to it. A GET request to that URL returns JSON whose data.url is then
 * loaded into the WebView. The loading handler moves between loading, success and retry states,
 * and its retry calls back into retryLoadData to reissue the same request.
 */
package calnonex.android.act_m_attendance;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.error.VolleyError;

import java.util.Calendar;

import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;

public class SlefieViewActivity extends AbstractActBaseCustomJsonRequest
{
    private TextView mTitle;
    private WebView mImage;
    /**
     * Request URL built once in initView and reused by every retry; loadImage's parameter of the
     * same name shadows it.
     */
    String url;
    private LoadingFrameLayoutHandler mLoadingHandler;
    ProgressBar progress_bar;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before initView, whose findViewById calls rely on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfie_view);
        initView();
    }

    @Override
    public void trackerCode()
    {

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadId, int whichfrag)
    {
        // Retrying shows the loading state and reissues the same GET with the URL built in
        // initView.
        mLoadingHandler.setStatus(LoadingInterface.STATUS.LOADING, null);
        loadData();
    }

    private void initView()
    {
        mTitle = (TextView) findViewById(R.id.title);
        View v = findViewById(R.id.close);
        v.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        mImage = (WebView) findViewById(R.id.image);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        mLoadingHandler = (LoadingFrameLayoutHandler) findViewById(R.id.loading_handler);
        mLoadingHandler.setReloadHandler(this);
        // With no EXTRA_PARAM the clock-in title is shown; with no EXTRA_PARAM_2 the
        // EMP_SELFIE_URL base is used.
        boolean isClockIn = getIntent().getBooleanExtra(Constants.EXTRA_PARAM, true);
        mTitle.setText(getResources().getString(isClockIn ?
                R.string.clockin_selfie : R.string.clockout_selfie));
        boolean isActSelfie = getIntent().
                getBooleanExtra(Constants.EXTRA_PARAM_2, false);
        url = (isActSelfie ? APIConstants.ACT_EMP_SELFIE_URL:
                APIConstants.EMP_SELFIE_URL) + getIntent().
                getStringExtra(Constants.EXTRA_PARAM_1);
        // White background behind the image while and after it loads.
        mImage.setBackgroundColor(0xffffffff);
        WebSettings settings = mImage.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        mImage.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Only the WebView page load hides the progress bar; the loading handler already
                // showed success when the JSON arrived.
                progress_bar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
        // The first request goes out only after url and mLoadingHandler are set, since both
        // callbacks use mLoadingHandler.
        loadData();

    }

    public void loadData()
    {
        // GET with no body; the response and failure go to the two listeners built below.
        CustomJsonRequest post = new CustomJsonRequest(Request.Method.GET,
                url, null,createMyReqSuccessListener(),
                createMyReqErrorListener(), this);
        // A 20000 ms timeout with zero retries, so a failure goes straight to the error listener
        // and the retry state instead of being resent automatically.
        post.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(post, "");
    }

    /**
     * Returns today's local midnight in epoch seconds. Milliseconds are not reset, but dividing by
     * 1000 drops them: a time of 14:30:12.345 becomes 00:00:00.345, which truncates to the
     * midnight second.
     */
    private long getStartingTimeStamp()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    private Response.Listener<JSONObject> createMyReqSuccessListener()
    {
        return new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Logs the whole response body.
                Log.i("Myapp", "Response " + response.toString());
                try
                {

                    // Only a "success" status loads the image. Any other status shows the server's
                    // "error" text and the retry state. A missing key throws, and the catch shows
                    // the parse-error message.
                    if(response.getString("status").equals("success"))
                    {
                        JSONObject object = response.getJSONObject("data");
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        // optString gives an empty string when "url" is absent, and loadImage then
                        // shows the retry state.
                        loadImage(object.optString("url"));
                    }
                    else
                    {
                        // If "error" is missing here, getString throws and the catch below shows
                        // the parse-error message instead.
                        Constants.Toast(SlefieViewActivity.this,
                                response.getString("error"));
                        mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, response.getString("error"));
                    }
                } catch (Exception e)
                {
                    Constants.Toast(SlefieViewActivity.this,
                            getResources().getString(R.string.parse_error));
                    mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.parse_error));
                }
            }
        };
    }

    private Response.ErrorListener createMyReqErrorListener()
    {
        // Network and HTTP failures show a readable message and pass the error object on to the
        // retry state.
        return new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Constants.Toast(SlefieViewActivity.this,
                        VolleyErrorMessages.getErrorMessage(error,
                                SlefieViewActivity.this));
                mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
            }
        };
    }

    /**
     * A non-empty URL goes to the WebView; an empty one leaves nothing to show, so the retry state
     * with the no-image message appears instead.
     */
    private void loadImage(String url)
    {
        if(!Constants.TextUtils_isEmpty(url))
            mImage.loadUrl(url);
        else
            mLoadingHandler.setStatus(LoadingInterface.STATUS.RETRY, getResources().getString(R.string.no_image_source_available));
    }
}
