/*
 * Contract for splitting a text into an array of token strings.
 */
package com.calnonex.nlp.core_files.tokenization;

public interface Tokenizer {
	String[] tokenize(String text);
}
