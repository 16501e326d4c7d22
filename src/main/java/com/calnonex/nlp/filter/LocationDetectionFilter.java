/*
 * Keeps only chunks labelled `LOCATION` and rejects every other label, without looking at the
 * tokens, offset or match count.
 */
package com.calnonex.nlp.filter;

import com.calnonex.nlp.core_files.ner.Label;
import com.calnonex.nlp.core_files.ner.regex.ChunkDetectionFilter;
import com.calnonex.nlp.core_files.tagger.TaggedWords;

public class LocationDetectionFilter extends ChunkDetectionFilter {

	@Override
	public boolean accept(Label label, TaggedWords taggedWords, int offset,
			int matchedTokensCount) {
		boolean accept = true;
		
		switch (label) {
		case LOCATION:
			break;
			
		default:
			accept = false;
		}
		
		return accept;
	}
}
