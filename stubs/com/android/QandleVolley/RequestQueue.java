/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * RequestQueue: sends fork Requests through a Volley 1.2.1 queue (answers come back on the main thread)
 * and keeps what the fork adds: which requests are pending by tag, and the unauthenticated queue of
 * requests held back during a token refresh. The requests added while a request refreshes the token
 * (in its requestRefreshToken) are the refresh requests: when one of them gets its answer, the held
 * requests are sent again and read their headers anew; clearUnauthenticatedQueue drops them.
 */
package com.android.QandleVolley;

import android.content.Context;
import android.os.Looper;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RequestQueue {

    private static final String CACHE_DIR = "volley";

    private final com.android.volley.RequestQueue mQueue;
    private final Cache mCache;

    /** Added and not yet done, held requests included. */
    private final Set<Request<?>> mPending = new HashSet<>();
    private final List<Request<?>> mHeld = new ArrayList<>();
    private final Set<Request<?>> mRefreshRequests = new HashSet<>();
    private boolean mCollectingRefresh;

    public RequestQueue(Context context) {
        mQueue = new com.android.volley.RequestQueue(
                new DiskBasedCache(new File(context.getApplicationContext().getCacheDir(), CACHE_DIR)),
                new BasicNetwork(new HurlStack()));
        mCache = new Cache(mQueue.getCache());
        mQueue.addRequestEventListener(new com.android.volley.RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(com.android.volley.Request<?> request, int event) {
                if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    onFinished((VolleyRequest<?>) request);
                }
            }
        });
        mQueue.start();
    }

    public <T> Request<T> add(Request<T> request) {
        synchronized (this) {
            mPending.add(request);
            if (mCollectingRefresh && Looper.myLooper() == Looper.getMainLooper()) {
                mRefreshRequests.add(request);
            }
        }
        send(request);
        return request;
    }

    public void cancelAll(final Object tag) {
        synchronized (this) {
            for (Request<?> request : new ArrayList<>(mPending)) {
                if (tag.equals(request.getTag())) {
                    mPending.remove(request);
                    mHeld.remove(request);
                    mRefreshRequests.remove(request);
                }
            }
        }
        mQueue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                return tag.equals(request.getTag());
            }
        });
    }

    /** Cancels every request and stops the queue's threads, as Volley's stop does: no answer arrives after it. */
    public void stop() {
        mQueue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                return true;
            }
        });
        mQueue.stop();
    }

    public Cache getCache() {
        return mCache;
    }

    /** Whether a request with this tag has been added and is not done yet. */
    public synchronized boolean isRefreshTokenRequestInQueue(String tag) {
        for (Request<?> request : mPending) {
            if (tag.equals(request.getTag())) {
                return true;
            }
        }
        return false;
    }

    /** Holds a request back until the token refresh has succeeded. */
    public synchronized void addToUnauthenticatedQueue(Request<?> request) {
        if (!mHeld.contains(request)) {
            mHeld.add(request);
        }
        mPending.add(request);
    }

    /** Drops the held requests: the token refresh failed. */
    public synchronized void clearUnauthenticatedQueue() {
        mPending.removeAll(mHeld);
        mHeld.clear();
        mRefreshRequests.clear();
    }

    private <T> void send(Request<T> request) {
        VolleyRequest<T> sending = new VolleyRequest<>(request, this);
        request.mSending = sending;
        mQueue.add(sending);
    }

    /**
     * The server answered 401 (main thread): the request may refresh the token and hold itself back.
     * Returns true when it is held back; a request asks only once until it gets an answer.
     */
    boolean onUnauthorized(Request<?> request) {
        if (request.mRefreshRequested) {
            return false;
        }
        request.mRefreshRequested = true;
        synchronized (this) {
            mCollectingRefresh = true;
        }
        try {
            request.requestRefreshToken();
        } finally {
            synchronized (this) {
                mCollectingRefresh = false;
            }
        }
        synchronized (this) {
            return mHeld.contains(request);
        }
    }

    /** A request got its answer (main thread); after a refresh request the held ones go again. */
    void onResponseDelivered(Request<?> request) {
        request.mRefreshRequested = false;
        List<Request<?>> again;
        synchronized (this) {
            if (!mRefreshRequests.remove(request)) {
                return;
            }
            again = new ArrayList<>(mHeld);
            mHeld.clear();
        }
        for (Request<?> held : again) {
            send(held);
        }
    }

    synchronized void onErrorDelivered(Request<?> request) {
        mRefreshRequests.remove(request);
    }

    private synchronized void onFinished(VolleyRequest<?> sending) {
        Request<?> request = sending.mRequest;
        if (request.mSending == sending && !mHeld.contains(request)) {
            mPending.remove(request);
            mRefreshRequests.remove(request);
        }
    }
}
