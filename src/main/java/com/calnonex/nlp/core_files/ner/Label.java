/*
 * Chunk labels: broad categories first, then finer time, date and recurrence kinds.
 */
package com.calnonex.nlp.core_files.ner;

public enum Label {
	NONE,
	DATE,
	TIME,
	MODULE,
    DURATION,
    LOCATION,
	TITLE,
    FIXED_TIME,
	RELATIVE_TIME,
    RANGE_TIME,
	RANGE_RELATIVE_TIME,

	FORMAL_DATE,
	RELAX_DATE,
	RELATIVE_DATE,
	GLOBAL_DATE,

	FOREVER_DATE,
	LIMITED_DATE,
	LIMITED_DATE_RANGE,
	DATE_RULES,

	RECURRENCE
}
