/*
 * Contract for turning a raw sentence into an Event relative to a given current date-time, using a
 * module information lookup; initialize prepares the parser.
 */
package com.calnonex.nlp.core_files.parser;

import com.calnonex.nlp.core_files.event.module.ModuleInformationInterface;
import com.calnonex.nlp.core_files.model.Event;

import org.threeten.bp.LocalDateTime;

public interface Parser {

	Event parse(LocalDateTime currentDateTime, String rawSentence, ModuleInformationInterface moduleInfoGetter);

    void initialize();

}
