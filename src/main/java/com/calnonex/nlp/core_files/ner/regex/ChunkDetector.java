package com.calnonex.nlp.core_files.ner.regex;

import com.calnonex.nlp.core_files.dict.Tag;
import com.calnonex.nlp.core_files.ner.ChunkedPart;
import com.calnonex.nlp.core_files.ner.Entity;
import com.calnonex.nlp.core_files.ner.Label;
import com.calnonex.nlp.core_files.tagger.TaggedWord;
import com.calnonex.nlp.core_files.tagger.TaggedWords;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds one entity in the tagged words with regular expressions over tags. In a pattern each tag
 * name stands for one word carrying that tag, ANY for any word, and ( ) | ? * + group and repeat
 * words as usual, e.g. "NUMBER MONTH_NAME NUMBER?". Patterns are tried in the order they were
 * added; the first match the filter accepts becomes the chunk, and its words are cut out of the
 * list, so the detectors that run after this one do not read them again.
 */
public class ChunkDetector {

    private static final Pattern TAG_NAME = Pattern.compile("[A-Z_]+");

    private final Entity entity;
    private final ChunkDetectionFilter filter;
    private final List<Label> labels = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();

    public ChunkDetector(Entity entity, ChunkDetectionFilter filter) {
        this.entity = entity;
        this.filter = filter;
    }

    public ChunkDetector addPattern(Label label, String tagPattern) {
        labels.add(label);
        patterns.add(Pattern.compile(toRegex(tagPattern)));
        return this;
    }

    public ChunkedPart detect(TaggedWords taggedWords) {
        String encoded = encode(taggedWords);
        for (int i = 0; i < patterns.size(); i++) {
            Matcher matcher = patterns.get(i).matcher(encoded);
            int search = 0;
            // A match the filter rejects is searched again from the next word, so a shorter or
            // later match can still be taken.
            while (search >= 0 && matcher.find(search)) {
                int from = wordIndex(encoded, matcher.start());
                int end = wordIndex(encoded, matcher.end());
                if (end > from && filter.accept(labels.get(i), taggedWords, from, end)) {
                    ChunkedPart part = new ChunkedPart(entity, labels.get(i), taggedWords.newSubList(from, end));
                    taggedWords.removeRange(from, end);
                    return part;
                }
                search = encoded.indexOf('<', matcher.start() + 1);
            }
        }
        return null;
    }

    /**
     * Writes each word as its tag names between angle brackets, e.g. "< NUMBER >< MONTH_NAME >".
     */
    private static String encode(TaggedWords taggedWords) {
        StringBuilder builder = new StringBuilder();
        for (TaggedWord word : taggedWords) {
            builder.append("< ");
            for (Tag tag : Tag.values()) {
                if (word.hasTag(tag))
                    builder.append(tag.name()).append(' ');
            }
            builder.append('>');
        }
        return builder.toString();
    }

    private static String toRegex(String tagPattern) {
        Matcher matcher = TAG_NAME.matcher(tagPattern);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            String name = matcher.group();
            regex.append(tagPattern.substring(last, matcher.start()).replaceAll("\\s+", ""));
            regex.append(name.equals("ANY") ? "(?:<[^>]*>)" : "(?:<[^>]* " + Tag.valueOf(name).name() + " [^>]*>)");
            last = matcher.end();
        }
        regex.append(tagPattern.substring(last).replaceAll("\\s+", ""));
        return regex.toString();
    }

    // The number of words that begin before the given place in the encoded text.
    private static int wordIndex(String encoded, int position) {
        int count = 0;
        for (int i = 0; i < position; i++) {
            if (encoded.charAt(i) == '<')
                count++;
        }
        return count;
    }
}
