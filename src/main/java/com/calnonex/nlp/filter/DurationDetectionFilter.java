/*
 * Keeps only chunks labelled `DURATION` and rejects every other label, without looking at the
 * tokens, offset or count.
 */
package com.calnonex.nlp.filter;

import com.calnonex.nlp.core_files.ner.Label;
import com.calnonex.nlp.core_files.ner.regex.ChunkDetectionFilter;
import com.calnonex.nlp.core_files.tagger.TaggedWords;

public class DurationDetectionFilter extends ChunkDetectionFilter {

	@Override
	public boolean accept(Label label, TaggedWords taggedWords, int offset, int matchedTokensCount) {
		boolean accept = true;

		switch (label) {
		case DURATION:
			break;

		default:
			accept = false;
		}

		return accept;
	}
}
