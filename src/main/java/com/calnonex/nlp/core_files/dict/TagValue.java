package com.calnonex.nlp.core_files.dict;

import com.calnonex.nlp.core_files.ner.Entity;

/**
 * One tag of a word with the value it gives that word, e.g. MONTH_NAME with 5 for "may".
 */
public class TagValue {

    final Tag tag;
    public final Object value;
    final Entity entity;

    public TagValue(Tag tag, Object value, Entity entity) {
        this.tag = tag;
        this.value = value;
        this.entity = entity;
    }

    @Override
    public String toString() {
        return tag + "=" + value;
    }
}
