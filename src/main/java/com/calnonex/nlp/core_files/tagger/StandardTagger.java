/*
 * Tags an already split sentence token by token, keeping one TaggedWord per input word in the same
 * order. A numeric token gets a single NUMBER tag that carries its int value and no entity. Every
 * other token gets whatever tags the dictionary relates to it.
 */
package com.calnonex.nlp.core_files.tagger;

import com.calnonex.nlp.core_files.dict.Dictionary;
import com.calnonex.nlp.core_files.dict.Tag;
import com.calnonex.nlp.core_files.dict.TagValue;
import com.calnonex.nlp.core_files.dict.Tags;
import com.calnonex.nlp.core_files.ner.Entity;
import com.calnonex.nlp.core_files.util.NumericUtils;

import java.util.Arrays;
import java.util.List;

public class StandardTagger implements Tagger {

	protected final Dictionary dictionary;

	public StandardTagger(Dictionary dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public TaggedWords tag(String[] words) {
		TaggedWords taggedWords = new TaggedWords();

		List<String> tokens = Arrays.asList(words);
		
		Tags tags;
		for(String token: tokens) {
			// e.g. the token "15" becomes a TaggedWord whose only tag is NUMBER with value 15, and
			// the dictionary is never consulted for it.
			if(NumericUtils.isNumeric(token)) {
				tags = new Tags();
				tags.add(new TagValue(Tag.NUMBER,NumericUtils.toInt(token),Entity.NONE));
			} else {
				tags = dictionary.getRelatedTags(token, true);
			}
			
			taggedWords.add(new TaggedWord(token, tags));
		}

		return taggedWords;
	}

}
