/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * Request: one HTTP request of the app. The RequestQueue sends it through Volley 1.2.1 and brings the
 * answer back to its listeners on the main thread. When the server answers 401, the request is first
 * asked to refresh the token (requestRefreshToken); a request that holds itself back in the queue's
 * unauthenticated queue is sent again once the refresh has succeeded.
 */
package com.android.QandleVolley;

import com.android.QandleVolley.error.AuthFailureError;
import com.android.QandleVolley.error.ParseError;
import com.android.QandleVolley.error.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

    /** The HTTP methods, with Volley's numbers. */
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int PATCH = 7;
    }

    private static final String PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private Object mTag;
    private RetryPolicy mRetryPolicy;
    private boolean mShouldCache;

    /** Set once the request has been asked to refresh the token, until it gets an answer. */
    boolean mRefreshRequested;
    /** The Volley request of the current sending; a request sent again gets a new one. */
    VolleyRequest<T> mSending;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /** Whether the answer is kept in the queue's cache; off unless asked for. */
    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    boolean shouldCache() {
        return mShouldCache;
    }

    /** Headers sent with the request, read when it is sent. */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Form parameters sent as the body of a POST, PUT or PATCH; null for none. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    /** The body: the form-encoded params, or null when there are none. */
    protected byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encoded.append(URLEncoder.encode(entry.getKey(), PARAMS_ENCODING));
                encoded.append('=');
                encoded.append(URLEncoder.encode(entry.getValue(), PARAMS_ENCODING));
                encoded.append('&');
            }
            return encoded.toString().getBytes(PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + PARAMS_ENCODING, e);
        }
    }

    /**
     * Called on the main thread when the server answered 401. A subclass may hold the request back
     * with RequestQueue.addToUnauthenticatedQueue and start a token refresh; a request held back is
     * sent again when the refresh request started here gets its answer. A request that does not hold
     * itself back gets the AuthFailureError.
     */
    public void requestRefreshToken() {
    }

    /** Whether a body is sent with a fixed length (multipart uploads). */
    protected boolean isFixedStreamingMode() {
        return false;
    }

    /** Told of the body bytes written while the request is sent; null for none. */
    protected Response.ProgressListener getProgressListener() {
        return null;
    }

    /** Reads the server's answer as this request's type; runs on a network thread. */
    protected abstract T parseNetworkResponse(NetworkResponse response) throws ParseError;

    /** Hands the parsed answer to the listener; runs on the main thread. */
    protected abstract void deliverResponse(T response);

    /** Hands the error to the ErrorListener; runs on the main thread. */
    protected void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
