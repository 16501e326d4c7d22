/*
 * Entity kinds carried by tags; NONE marks a tag with no entity.
 */
package com.calnonex.nlp.core_files.ner;

public enum Entity {
	TIME,
    DATE,
    MODULE,
    DURATION,
    LOCATION,
	NONE
}
