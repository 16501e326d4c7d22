/*
 * Declares one step that reads a single chunked part and writes what it finds into a shared
 * EventBuilder, relative to a reference time.
 */
package com.calnonex.nlp.core_files.event;

import com.calnonex.nlp.core_files.event.module.ModuleInformationInterface;
import com.calnonex.nlp.core_files.ner.ChunkedPart;

import org.threeten.bp.LocalDateTime;

public interface Extractor {
    void extract(EventBuilder builder, LocalDateTime now, ChunkedPart part, ModuleInformationInterface moduleInfoInterface);
}
