package com.calnonex.nlp.core_files.util;

/**
 * Two values returned together, such as the start and end of a range.
 */
public class Pair<F, S> {

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
