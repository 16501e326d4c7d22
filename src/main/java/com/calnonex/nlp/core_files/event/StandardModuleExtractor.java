/*
 * Collects the module tags of a chunk labelled MODULE into the event's ModuleInfo. The ModuleInfo
 * is created from the supplied module information on first use and taken back from the builder
 * afterwards, so several MODULE chunks add to the same tree. Words tagged MODULE_PREFIX act as a
 * filter. When any are present, only MODULE_LEVEL values whose lowest two digits match a prefix
 * value are added. Otherwise every MODULE_LEVEL value in the chunk is added.
 */
package com.calnonex.nlp.core_files.event;

import com.calnonex.nlp.core_files.dict.Tag;
import com.calnonex.nlp.core_files.dict.TagValue;
import com.calnonex.nlp.core_files.event.module.ModuleInfo;
import com.calnonex.nlp.core_files.event.module.ModuleInformationInterface;
import com.calnonex.nlp.core_files.ner.ChunkedPart;
import com.calnonex.nlp.core_files.tagger.TaggedWord;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDateTime;

public class StandardModuleExtractor implements Extractor {

    @Override
    public void extract(EventBuilder builder, LocalDateTime date, ChunkedPart chunkedPart, ModuleInformationInterface moduleInformationInterface) {
        switch (chunkedPart.getLabel()) {
            case MODULE:
                builder.setModuleInfo(getModuleInfo(builder.getModuleInfo(),chunkedPart,moduleInformationInterface));
                break;
            default:
                break;
        }
    }


    private ModuleInfo getModuleInfo(ModuleInfo moduleInfo,ChunkedPart chunkedPart,ModuleInformationInterface moduleInformationInterface) {
        // A null ModuleInfo means no earlier MODULE chunk has built one for this event.
        if (moduleInfo == null) {
            moduleInfo = new ModuleInfo(moduleInformationInterface.getModuleInformation());
        }
        List<TaggedWord> taggedWordList = chunkedPart.getTaggedWords();
        ArrayList<TagValue> allModulesLeveL;
        ArrayList<Integer> modules = getAllModulesFiltered(taggedWordList);
        // With prefix value 1, a level value 301 is kept because 301 % 100 is 1, while 302 is
        // dropped; with no prefix words the else branch keeps every level value.
        boolean modulesFiltered = modules.size() > 0;
        if (modulesFiltered) {
            for (int i = 0; i < taggedWordList.size(); i++) {
                allModulesLeveL = taggedWordList.get(i).getTags().getAllTagValue(Tag.MODULE_LEVEL);
                if (allModulesLeveL.size() > 0) {
                    for (TagValue t : allModulesLeveL) {
                        if (isModuleContained(modules,t)) moduleInfo.putModule(t);
                    }
                }
            }
        } else {
            for (int i = 0; i < taggedWordList.size(); i++) {
                allModulesLeveL = taggedWordList.get(i).getTags().getAllTagValue(Tag.MODULE_LEVEL);
                if (allModulesLeveL.size() > 0) {
                    for (TagValue t : allModulesLeveL) {
                        moduleInfo.putModule(t);
                    }
                }
            }
        }

        return moduleInfo;
    }

    /**
     * Gathers the MODULE_PREFIX values of all words in chunk order, each cast to int; duplicates
     * are kept, and they only feed the contains check.
     */
    private ArrayList<Integer> getAllModulesFiltered(List<TaggedWord> taggedWordList) {
        ArrayList<Integer> modules = new ArrayList<>();
        for (int i = 0; i < taggedWordList.size(); i++) {
            ArrayList<TagValue> tagValue = taggedWordList.get(i).getTags().getAllTagValue(Tag.MODULE_PREFIX);
            if (tagValue != null && tagValue.size() > 0) {
                for (TagValue t : tagValue) {
                    modules.add((int) t.value);
                }
            }
        }
        return modules;
    }

    // The top-level module id is held in the lowest two decimal digits.
    private boolean isModuleContained(ArrayList<Integer> filteredModules,TagValue moduleTagValue)
    {
        int value = (int)moduleTagValue.value;
        int finalValue = value%100;
        return filteredModules.contains(finalValue);
    }

}
