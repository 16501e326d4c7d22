/*
 * An ArrayList of tagged words that adds a readable string form and a copying sublist.
 */
package com.calnonex.nlp.core_files.tagger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaggedWords extends ArrayList<TaggedWord> {
	
	/**
	 * ArrayList.removeRange is protected; making it public lets other code delete a span, e.g.
	 * removeRange(1, 3) drops elements 1 and 2.
	 */
	@Override
	public void removeRange(int fromIndex, int toIndex) {
		super.removeRange(fromIndex, toIndex);		
	}
	
	/**
	 * Renders entries as word [tags] joined by ", ", with no separator after the last one.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		Iterator<TaggedWord> it = this.iterator();
		TaggedWord taggedWord;
			
		while(it.hasNext()) {
			taggedWord = it.next();
			builder.append(taggedWord.getWord());
			builder.append(" [");
			builder.append(taggedWord.getTags().toString());
			builder.append("]");
			if(it.hasNext()) {
				builder.append(", ");
			}
		}
		
		return builder.toString();
	}
	
	/**
	 * Copies element references into a new list, so later changes to this list do not alter the
	 * result; start is inclusive, end is exclusive.
	 */
	public List<TaggedWord> newSubList(int start, int end){
		List<TaggedWord> partial = new ArrayList<TaggedWord>();
		for(int i = start; i < end; i++) {
			partial.add(this.get(i));
		}
		return partial;
	}
}
