package com.calnonex.nlp.core_files.ner;

import com.calnonex.nlp.core_files.tagger.TaggedWord;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of tagged words that a detector recognised as one entity, with the label of the pattern
 * it matched.
 */
public class ChunkedPart {

    private final Entity entity;
    private final Label label;
    private final List<TaggedWord> taggedWords;

    public ChunkedPart(Entity entity, Label label, List<TaggedWord> taggedWords) {
        this.entity = entity;
        this.label = label;
        this.taggedWords = taggedWords;
    }

    public Entity getEntity() {
        return entity;
    }

    public Label getLabel() {
        return label;
    }

    public List<TaggedWord> getTaggedWords() {
        return taggedWords;
    }

    /**
     * A copy of the words from start up to end-1.
     */
    public List<TaggedWord> getTaggedWords(int start, int end) {
        return new ArrayList<>(taggedWords.subList(start, end));
    }
}
