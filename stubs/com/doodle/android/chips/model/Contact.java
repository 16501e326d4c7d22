/*
 * Stand-in for com.doodle.android.chips.model.Contact (the app's copy of a chips input library),
 * written from the project's callers: a person that can be picked as a chip. Contacts sort by display
 * name, ignoring case.
 */
package com.doodle.android.chips.model;

import java.io.Serializable;

public class Contact implements Serializable, Comparable<Contact> {

    private final String mDisplayName;
    private final String mId;
    private final String mImage;
    private final String mDesignation;

    public Contact(String displayName, String id, String image, String designation) {
        mDisplayName = displayName;
        mId = id;
        mImage = image;
        mDesignation = designation;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getId() {
        return mId;
    }

    public String getmImage() {
        return mImage;
    }

    public String getmDesignation() {
        return mDesignation;
    }

    @Override
    public int compareTo(Contact other) {
        return mDisplayName.compareToIgnoreCase(other.mDisplayName);
    }
}
