package com.calnonex.nlp.core_files.dict;

/**
 * What a word stands for in a sentence. A word may carry several tags, each with its own value
 * (see TagValue); NONE marks a word the dictionary does not know.
 */
public enum Tag {
    NONE,
    NUMBER,

    MONTH_NAME,
    WEEK_DAY,
    NAMED_DATE,
    RELATIVE_PREPOSITION,
    DATE_SEPARATOR,
    DATE_START_RANGE,
    DATE_RANGE,
    DATE_SEEKBY,

    TIME_HOUR,
    TIME_MIN,
    TIME_MERIDIEM,
    TIME_RANGE,
    TIME_RELATIVE,
    TIME_RELATIVE_INDICATOR,

    LOCATION_PREFIX,

    MODULE_PREFIX,
    MODULE_LEVEL
}
