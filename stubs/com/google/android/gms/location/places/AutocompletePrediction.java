/*
 * Stand-in for com.google.android.gms.location.places (the old Google Places API, shut down), written
 * from the project's callers. There is no Places server here: places are found with the platform's
 * android.location.Geocoder; a place id is the place's "latitude,longitude".
 * AutocompletePrediction: one place found for a query; the part of its texts that matches the query
 * gets the given style.
 */
package com.google.android.gms.location.places;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {

    private final String mPlaceId;
    private final String mPrimaryText;
    private final String mFullText;
    private final String mQuery;

    AutocompletePrediction(String placeId, String primaryText, String fullText, String query) {
        mPlaceId = placeId;
        mPrimaryText = primaryText;
        mFullText = fullText;
        mQuery = query;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return styled(mPrimaryText, matchStyle);
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return styled(mFullText, matchStyle);
    }

    private CharSequence styled(String text, CharacterStyle matchStyle) {
        SpannableString spannable = new SpannableString(text);
        int start = text.toLowerCase(Locale.ROOT).indexOf(mQuery.toLowerCase(Locale.ROOT));
        if (matchStyle != null && start >= 0 && !mQuery.isEmpty()) {
            spannable.setSpan(CharacterStyle.wrap(matchStyle), start, start + mQuery.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
