/*
 * Defines five duration kinds; as a Java enum, it serializes by constant name.
 */
package com.calnonex.nlp.core_files.event.duration;

import java.io.Serializable;

public enum DurationType implements Serializable {
    UNKNOWN,
    FULL_DAY,
    FIRST_HALF,
    SECOND_HALF,
    HALF_DAY

}
