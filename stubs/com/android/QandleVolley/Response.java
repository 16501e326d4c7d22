/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * Response: the listener interfaces a request reports to.
 */
package com.android.QandleVolley;

import com.android.QandleVolley.error.VolleyError;

public class Response {

    /** Gets the parsed answer of a request, on the main thread. */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /** Gets the error of a request, on the main thread. */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    /** Gets the bytes of a request body written so far, on the thread that uploads it. */
    public interface ProgressListener {
        void onProgress(long transferredBytes, long totalSize);
    }
}
