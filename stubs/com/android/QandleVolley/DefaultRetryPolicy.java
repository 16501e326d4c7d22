/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * DefaultRetryPolicy: a timeout, a number of retries and a backoff multiplier, handed on to Volley's
 * DefaultRetryPolicy for each sending of a request.
 */
package com.android.QandleVolley;

public class DefaultRetryPolicy implements RetryPolicy {

    public static final float DEFAULT_BACKOFF_MULT = com.android.volley.DefaultRetryPolicy.DEFAULT_BACKOFF_MULT;

    private final int mTimeoutMs;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getTimeoutMs() {
        return mTimeoutMs;
    }

    @Override
    public int getMaxNumRetries() {
        return mMaxNumRetries;
    }

    @Override
    public float getBackoffMultiplier() {
        return mBackoffMultiplier;
    }
}
