/*
 * Stand-in for com.android.QandleVolley (the app's fork of Volley), written from the project's callers.
 * RetryPolicy: how long one attempt of a request may take and how often it is tried again.
 */
package com.android.QandleVolley;

public interface RetryPolicy {

    int getTimeoutMs();

    int getMaxNumRetries();

    float getBackoffMultiplier();
}
