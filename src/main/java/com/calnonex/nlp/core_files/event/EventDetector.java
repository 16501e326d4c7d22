/*
 * Declares the contract for turning a sentence's chunked parts, its original text and a reference
 * time into one Event, using module information.
 */
package com.calnonex.nlp.core_files.event;

import com.calnonex.nlp.core_files.event.module.ModuleInformationInterface;
import com.calnonex.nlp.core_files.model.Event;
import com.calnonex.nlp.core_files.ner.ChunkedPart;

import java.util.List;

import org.threeten.bp.LocalDateTime;

public interface EventDetector {
    Event detect(LocalDateTime now, List<ChunkedPart> chunkedParts, String original,
                 ModuleInformationInterface moduleInfoInterface);
}
