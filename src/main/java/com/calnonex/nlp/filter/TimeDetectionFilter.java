/*
 * Filters matched time chunks by label and neighbouring tokens, treating `offset` as the first
 * matched token and `end` as one past the last. Relative times and relative time ranges are always
 * kept, while labels other than the time kinds are rejected.
 */
package com.calnonex.nlp.filter;

import com.calnonex.nlp.core_files.dict.Tag;
import com.calnonex.nlp.core_files.ner.Label;
import com.calnonex.nlp.core_files.ner.regex.ChunkDetectionFilter;
import com.calnonex.nlp.core_files.tagger.TaggedWord;
import com.calnonex.nlp.core_files.tagger.TaggedWords;

public class TimeDetectionFilter extends ChunkDetectionFilter {

	@Override
	public boolean accept(Label label, TaggedWords taggedWords, int offset,
			int end) {

		boolean accept = true;
		switch (label) {
		case FIXED_TIME:
			// A fixed time made of one bare number is rejected, for example offset 3 and end 4
			// where token 3 is "5".
			if (offset == (end - 1)) {
				TaggedWord word = taggedWords.get(offset);
				if (word.getTags().containsTag(Tag.NUMBER)) {
					accept = false;
				}
			}

			if (accept) {
				// Also rejected when the last matched token is a number and the very next token is
				// a date separator, so the number belongs to a date.
				if (taggedWords.size() > end) {
					TaggedWord word = taggedWords.get(end - 1);
					if (word.getTags().containsTag(Tag.NUMBER)
							&& taggedWords.get(end)
									.getTags()
									.containsTag(Tag.DATE_SEPARATOR)) {
						accept = false;
					}
				}
			}
			break;

		case RELATIVE_TIME:
		case RANGE_RELATIVE_TIME:
			break;
		case RANGE_TIME:
			// A time range directly after a month name is rejected.
			if (offset > 0) {
				TaggedWord word = taggedWords.get(offset - 1);
				if (word.hasTag(Tag.MONTH_NAME)) {
					accept = false;
				}
			}
			break;

		default:
			accept = false;
		}

		return accept;
	}
}
