/*
 * Maps module keys to name text; ModuleInfo reads it to name tree nodes.
 */
package com.calnonex.nlp.core_files.event.module;

import java.util.HashMap;

public class ModuleInformation extends HashMap<Integer, String> {

    public ModuleInformation() {
        super();
    }
}
