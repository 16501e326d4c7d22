/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * VolleyRequest: one sending of a fork Request through Volley 1.2.1. It reads headers, body and answer
 * through the fork Request, turns Volley's errors into the fork's error classes, and sends a 401 to the
 * request's token refresh before its ErrorListener.
 */
package com.android.QandleVolley;

import com.android.QandleVolley.error.AuthFailureError;
import com.android.QandleVolley.error.ClientError;
import com.android.QandleVolley.error.NetworkError;
import com.android.QandleVolley.error.NoConnectionError;
import com.android.QandleVolley.error.ParseError;
import com.android.QandleVolley.error.ServerError;
import com.android.QandleVolley.error.TimeoutError;
import com.android.QandleVolley.error.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Sends one fork request through Volley and returns its headers, body, answer and errors through
 * the fork classes. Volley 1.2.1's DefaultRetryPolicy sends a request that got a 401 again while
 * retries remain, but this stub never retries a 401: the error goes straight to deliverError,
 * where the queue may hold the request back for a token refresh instead of calling its
 * ErrorListener.
 */
final class VolleyRequest<T> extends com.android.volley.Request<T> {

    private static final int UNAUTHORIZED = 401;

    final Request<T> mRequest;
    private final RequestQueue mQueue;

    VolleyRequest(Request<T> request, RequestQueue queue) {
        super(request.getMethod(), request.getUrl(), null);
        mRequest = request;
        mQueue = queue;
        setShouldCache(request.shouldCache());
        RetryPolicy policy = request.getRetryPolicy();
        if (policy == null) {
            setRetryPolicy(new NoRetryOn401(com.android.volley.DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                    com.android.volley.DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            setRetryPolicy(new NoRetryOn401(policy.getTimeoutMs(), policy.getMaxNumRetries(),
                    policy.getBackoffMultiplier()));
        }
    }

    @Override
    public Object getTag() {
        return mRequest.getTag();
    }

    @Override
    public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
        try {
            return mRequest.getHeaders();
        } catch (AuthFailureError e) {
            throw new com.android.volley.AuthFailureError(e.getMessage(), e);
        }
    }

    @Override
    public String getBodyContentType() {
        return mRequest.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        try {
            return mRequest.getBody();
        } catch (AuthFailureError e) {
            throw new com.android.volley.AuthFailureError(e.getMessage(), e);
        }
    }

    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        try {
            T result = mRequest.parseNetworkResponse(toForkResponse(response));
            return com.android.volley.Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (ParseError e) {
            return com.android.volley.Response.error(new com.android.volley.ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mRequest.deliverResponse(response);
        mQueue.onResponseDelivered(mRequest);
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        if (error instanceof com.android.volley.AuthFailureError && error.networkResponse != null
                && error.networkResponse.statusCode == UNAUTHORIZED && mQueue.onUnauthorized(mRequest)) {
            return;
        }
        mQueue.onErrorDelivered(mRequest);
        mRequest.deliverError(toForkError(error));
    }

    private NetworkResponse toForkResponse(com.android.volley.NetworkResponse response) {
        return new NetworkResponse(response.statusCode, response.data, response.headers, getUrl());
    }

    private VolleyError toForkError(com.android.volley.VolleyError error) {
        if (error.getCause() instanceof VolleyError) {
            // thrown by the fork request itself (parsing, headers, body)
            return (VolleyError) error.getCause();
        }
        NetworkResponse response = error.networkResponse == null ? null : toForkResponse(error.networkResponse);
        String message = error.getMessage();
        Throwable cause = error.getCause();
        if (error instanceof com.android.volley.NoConnectionError) {
            return new NoConnectionError(message, cause, response);
        } else if (error instanceof com.android.volley.NetworkError) {
            return new NetworkError(message, cause, response);
        } else if (error instanceof com.android.volley.ClientError) {
            return new ClientError(message, cause, response);
        } else if (error instanceof com.android.volley.ServerError) {
            return new ServerError(message, cause, response);
        } else if (error instanceof com.android.volley.AuthFailureError) {
            return new AuthFailureError(message, cause, response);
        } else if (error instanceof com.android.volley.ParseError) {
            return new ParseError(message, cause, response);
        } else if (error instanceof com.android.volley.TimeoutError) {
            return new TimeoutError(message, cause, response);
        }
        return new VolleyError(message, cause, response);
    }

    /** Volley's retry policy, except that a 401 goes straight to the token refresh. */
    private static final class NoRetryOn401 extends com.android.volley.DefaultRetryPolicy {

        NoRetryOn401(int timeoutMs, int maxNumRetries, float backoffMultiplier) {
            super(timeoutMs, maxNumRetries, backoffMultiplier);
        }

        @Override
        public void retry(com.android.volley.VolleyError error) throws com.android.volley.VolleyError {
            // Only a 401 skips the retry. A 403, which Volley also reports as an AuthFailureError,
            // still goes through DefaultRetryPolicy and is retried while retries remain.
            if (error.networkResponse != null && error.networkResponse.statusCode == UNAUTHORIZED) {
                throw error;
            }
            super.retry(error);
        }
    }
}
