/*
 * Fills an event's location from a chunk labelled LOCATION by joining the chunk's words with
 * spaces and leaving out words tagged as location prefixes; chunks with any other label leave the
 * builder unchanged.
 */
package com.calnonex.nlp.core_files.event;

import com.calnonex.nlp.core_files.dict.Tag;
import com.calnonex.nlp.core_files.event.module.ModuleInformationInterface;
import com.calnonex.nlp.core_files.ner.ChunkedPart;
import com.calnonex.nlp.core_files.tagger.TaggedWord;

import java.util.Iterator;

import org.threeten.bp.LocalDateTime;

public class StandardLocationExtractor implements Extractor {


    @Override
    public void extract(EventBuilder builder, LocalDateTime date, ChunkedPart chunkedPart, ModuleInformationInterface moduleInformation) {
        switch (chunkedPart.getLabel()) {
            case LOCATION:
                builder.setLocation(getLocation(chunkedPart));
                break;
            default:
                break;
        }
    }


    private String getLocation(ChunkedPart chunkedPart) {
        StringBuilder location = new StringBuilder();
        Iterator<TaggedWord> it = chunkedPart.getTaggedWords().iterator();
        while (it.hasNext()) {
            TaggedWord word = it.next();
            if (!word.hasTag(Tag.LOCATION_PREFIX)) {
                location.append(word.getWord());
                // The space depends on whether any later word exists, not on whether that word is
                // kept, so the words "in", "the", "office" with "in" as a prefix give "the
                // office".
                if (it.hasNext()) {
                    location.append(" ");
                }
            }
        }
        return location.toString();
    }
}
