/*
 * Turns a DURATION chunk into the builder's duration text by joining the part's words with single
 * spaces and leaving out words tagged as location prefixes.
 */
package com.calnonex.nlp.core_files.event;

import com.calnonex.nlp.core_files.dict.Tag;
import com.calnonex.nlp.core_files.event.module.ModuleInformationInterface;
import com.calnonex.nlp.core_files.ner.ChunkedPart;
import com.calnonex.nlp.core_files.tagger.TaggedWord;

import java.util.Iterator;

import org.threeten.bp.LocalDateTime;

public class StandardDurationExtractor implements Extractor {
    @Override
    public void extract(EventBuilder builder, LocalDateTime now, ChunkedPart part, ModuleInformationInterface moduleInfoInterface) {
        // Only DURATION parts are handled; their text is passed to setDuration, and all other
        // labels are ignored.
        switch (part.getLabel()) {
            case DURATION:
                builder.setDuration(getDuration(part));
                break;
        }
    }

    private String getDuration(ChunkedPart part) {
        StringBuilder b = new StringBuilder();
        Iterator<TaggedWord> iterator = part.getTaggedWords().iterator();
        while (iterator.hasNext()) {
            TaggedWord taggedWord = iterator.next();
            if (!taggedWord.hasTag(Tag.LOCATION_PREFIX)) {
                b.append(taggedWord.getWord());
                // The space is added whenever another word follows, even one that is then skipped,
                // so a skipped last word leaves a trailing space. For example, the words "2",
                // "hours", "at", with "at" a location prefix, give "2 hours ".
                if (iterator.hasNext())
                    b.append(" ");
            }
        }
        return b.toString();
    }

}
