/*
 * Stand-in for com.google.android.gms.analytics.Fields (Google Analytics), written from the project's
 * callers: the names of hit fields.
 */
package com.google.android.gms.analytics;

public class Fields {

    /** The field of the custom dimension with this index. */
    public static String customDimension(int index) {
        return "&cd" + index;
    }
}
