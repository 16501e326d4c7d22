/*
 * Supplies the map StandardModuleExtractor needs to create a ModuleInfo.
 */
package com.calnonex.nlp.core_files.event.module;

public interface ModuleInformationInterface {

    public ModuleInformation getModuleInformation();
}
