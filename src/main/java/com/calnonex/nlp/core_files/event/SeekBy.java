/*
 * Lists two units, minutes and hours, for seeking by time.
 */
package com.calnonex.nlp.core_files.event;

public enum SeekBy {
    MIN, HOUR
}
