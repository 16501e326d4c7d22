/*
 * Contract for assigning tags to each word of an already split sentence.
 */
package com.calnonex.nlp.core_files.tagger;

public interface Tagger {	
	TaggedWords tag(String[] words);
}
