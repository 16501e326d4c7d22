package com.calnonex.nlp.core_files;

import com.calnonex.nlp.core_files.event.module.ModuleInformationInterface;
import com.calnonex.nlp.core_files.model.Event;
import com.calnonex.nlp.core_files.parser.Parser;

import java.util.HashMap;

import org.threeten.bp.LocalDateTime;

/**
 * Holds one parser per language for the whole process. init initialises the parsers and makes
 * them the ones nlp uses.
 */
public class Apex {

    private static Apex apex;

    private final HashMap<String, Parser> parsers;

    private Apex(HashMap<String, Parser> parsers) {
        this.parsers = parsers;
    }

    public static boolean isApexInitialised() {
        return apex != null;
    }

    public static void init(Apex instance) {
        for (Parser parser : instance.parsers.values())
            parser.initialize();
        apex = instance;
    }

    /**
     * Parses the text with the parser of the given language, resolving relative dates and times
     * against now.
     */
    public static Event nlp(String language, String text, ModuleInformationInterface moduleInformationInterface) {
        return apex.parsers.get(language).parse(LocalDateTime.now(), text, moduleInformationInterface);
    }

    public static class ApexBuilder {

        private final HashMap<String, Parser> parsers = new HashMap<>();

        public ApexBuilder addParser(String language, Parser parser) {
            parsers.put(language, parser);
            return this;
        }

        public Apex build() {
            return new Apex(parsers);
        }
    }
}
