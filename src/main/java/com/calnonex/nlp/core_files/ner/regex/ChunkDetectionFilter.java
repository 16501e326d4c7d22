/*
 * Decides whether a span of tagged words, bounded by from and end, is accepted for a label.
 */
package com.calnonex.nlp.core_files.ner.regex;

import com.calnonex.nlp.core_files.ner.Label;
import com.calnonex.nlp.core_files.tagger.TaggedWords;

public abstract class ChunkDetectionFilter {
	public abstract boolean accept(Label label, TaggedWords taggedWords, int from, int end);
}
