/*
 * Maps each word to its set of tags; addAll and update append a tag to a word's existing set.
 * getRelatedTags never returns an empty set: a word with no tags gets one shared set holding a
 * single NONE tag.
 */
package com.calnonex.nlp.core_files.dict;

import com.calnonex.nlp.core_files.ner.Entity;

import java.util.HashMap;
import java.util.List;

public class Dictionary extends HashMap<String, Tags> {
    private static final Tags NONE_TAG;

    static {
        NONE_TAG = new Tags();
        NONE_TAG.add(new TagValue(Tag.NONE, "", Entity.NONE));
    }

    public void addAll(String[] words, Tag tag, Object value, Entity entity) {
        if (value instanceof List) {
            // A List value is read as integers, and each one becomes its own TagValue added to
            // every word.
            for (Integer v : (List<Integer>) value) {
                TagValue tagValue = new TagValue(tag, v, entity);
                for (String w : words)
                    update(w, tagValue);
            }
        } else {
            TagValue tagValue = new TagValue(tag, value, entity);
            for (String w : words)
                update(w, tagValue);
        }
    }

    public void update(String word, TagValue tag) {
        Tags tags = getOrEmpty(word);
        tags.add(tag);
        put(word, tags);
    }

    public Tags getOrEmpty(String key){
        if (!containsKey(key))
            return new Tags();

        return get(key);
    }

    public Tags getRelatedTags(String word, boolean matchCase) {
        // When matchCase is true the word is lower-cased before lookup; when false it is looked up
        // exactly as given.
        if (matchCase)
            return getTags(word.toLowerCase());

        return getTags(word);
    }

    private Tags getTags(String word) {
        Tags tags = getOrEmpty(word);
        if (tags.isEmpty())
            return NONE_TAG;

        return tags;
    }
}
