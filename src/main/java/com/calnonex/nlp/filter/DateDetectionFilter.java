/*
 * Decides whether a matched date chunk is kept, based on its label. Relative dates are always kept
 * and labels other than the four explicit date kinds are rejected. Formal, relaxed and limited
 * dates and limited date ranges are rejected when the first month name in the whole tagged list,
 * not just the chunk, follows the word "i".
 */
package com.calnonex.nlp.filter;

import com.calnonex.nlp.core_files.dict.Tag;
import com.calnonex.nlp.core_files.ner.Label;
import com.calnonex.nlp.core_files.ner.regex.ChunkDetectionFilter;
import com.calnonex.nlp.core_files.tagger.TaggedWord;
import com.calnonex.nlp.core_files.tagger.TaggedWords;

import java.util.List;

public class DateDetectionFilter extends ChunkDetectionFilter {

	@Override
	public boolean accept(Label label, TaggedWords taggedWords, int offset, int matchedTokensCount) {
		boolean accept = true;

		switch (label) {
		case RELATIVE_DATE:
			break;

		case FORMAL_DATE:
		case RELAX_DATE:
		case LIMITED_DATE:
		case LIMITED_DATE_RANGE:
			accept = !findIfMayHasIBefore(taggedWords);
			break;

		default:
			accept = false;
		}

		return accept;
	}

	/**
	 * With words ["I", "March"], the month is at index 1 and "i" matches case-insensitively, so
	 * this returns true. A month at index 0, or none at all (-1), returns false.
	 */
	private boolean findIfMayHasIBefore(List<TaggedWord> taggedWords) {
		boolean mayHasIBefore = false;
		int monthNameIdx = findTagPos(0, taggedWords, Tag.MONTH_NAME);
		if (monthNameIdx > 0) {
			TaggedWord word = taggedWords.get(monthNameIdx - 1);
			if (word.getWord().toLowerCase().equals("i")) {
				mayHasIBefore = true;
			}
		}

		return mayHasIBefore;
	}

	/**
	 * Returns the first index at or after `startPos` whose tags contain the tag, or -1 if there is
	 * none.
	 */
	private int findTagPos(int startPos, List<TaggedWord> taggedWords, Tag tag) {
		int pos = -1;
		for (int i = startPos; i < taggedWords.size(); ++i) {
			TaggedWord word = taggedWords.get(i);
			if (word.getTags().containsTagByValue(tag) != null) {
				pos = i;
				break;
			}
		}

		return pos;
	}
}
