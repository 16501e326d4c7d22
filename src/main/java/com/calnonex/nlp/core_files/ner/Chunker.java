/*
 * Contract for splitting tagged words into labelled chunked parts.
 */
package com.calnonex.nlp.core_files.ner;

import com.calnonex.nlp.core_files.tagger.TaggedWords;

import java.util.List;

public interface Chunker {
 
	public List<ChunkedPart> chunk(TaggedWords taggedWords);
}
