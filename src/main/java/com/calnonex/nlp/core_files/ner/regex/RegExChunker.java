/*
 * Runs each chunk detector, in list order, over one copy of the tagged words. Every non-null
 * detection is collected, so an empty detector list yields an empty result.
 */
package com.calnonex.nlp.core_files.ner.regex;

import com.calnonex.nlp.core_files.ner.ChunkedPart;
import com.calnonex.nlp.core_files.ner.Chunker;
import com.calnonex.nlp.core_files.tagger.TaggedWords;

import java.util.ArrayList;
import java.util.List;

public class RegExChunker implements Chunker {
	
	private final List<? extends ChunkDetector> chunkDetectors;
	
	public RegExChunker(List<? extends ChunkDetector> chunkDetectors) {
		this.chunkDetectors = chunkDetectors;
	}
	
	@Override
	public List<ChunkedPart> chunk(TaggedWords taggedWords) {
				
		// Cloning keeps the caller's list unchanged; ArrayList.clone is shallow, so the TaggedWord
		// objects themselves are shared with the caller.
		TaggedWords copy = (TaggedWords)taggedWords.clone();
		
		List<ChunkedPart> chunkedParts = new ArrayList<ChunkedPart>();
		
		// Every detector runs over the same copy of the tagged words
		for(ChunkDetector chunkDetector : chunkDetectors) {
						
			ChunkedPart detectedChunk = chunkDetector.detect(copy);
			
			// Null means the detector found nothing, so the result holds at most one part per
			// detector.
			if(detectedChunk != null) {
				chunkedParts.add(detectedChunk);
			}
		}

		return chunkedParts;
	}
}
