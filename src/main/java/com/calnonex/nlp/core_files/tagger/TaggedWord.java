package com.calnonex.nlp.core_files.tagger;

import com.calnonex.nlp.core_files.dict.Tag;
import com.calnonex.nlp.core_files.dict.Tags;

/**
 * A word of the input as written, with the tags the tagger gave it.
 */
public class TaggedWord {

    private final String word;
    private final Tags tags;

    public TaggedWord(String word, Tags tags) {
        this.word = word;
        this.tags = tags;
    }

    public String getWord() {
        return word;
    }

    public Tags getTags() {
        return tags;
    }

    public boolean hasTag(Tag tag) {
        return tags.containsTag(tag);
    }
}
