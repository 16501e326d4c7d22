package com.calnonex.nlp.core_files.dict;

import java.util.ArrayList;

/**
 * All tag values one word carries, in the order they were added.
 */
public class Tags extends ArrayList<TagValue> {

    public boolean containsTag(Tag tag) {
        return containsTagByValue(tag) != null;
    }

    /**
     * The first value carrying the tag, or null when the word has no such tag.
     */
    public TagValue containsTagByValue(Tag tag) {
        for (TagValue tagValue : this) {
            if (tagValue.tag == tag)
                return tagValue;
        }
        return null;
    }

    public ArrayList<TagValue> getAllTagValue(Tag tag) {
        ArrayList<TagValue> values = new ArrayList<>();
        for (TagValue tagValue : this) {
            if (tagValue.tag == tag)
                values.add(tagValue);
        }
        return values;
    }
}
