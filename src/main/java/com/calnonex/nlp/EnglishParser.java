/*
 * Turns a sentence into an Event in four steps. The tokenizer splits it, the tagger looks each
 * word up in a Dictionary, the RegExChunker groups tagged words into chunks by patterns written
 * over tag names, and the EventDetector passes every chunk to each extractor. initialize builds
 * the dictionary, the tagger and the chunker and fills the ModuleInformation, so it has to run
 * once before parse. The module list and the ModuleInformation come in through the constructor.
 */
package com.calnonex.nlp;

import com.calnonex.nlp.core_files.dict.Dictionary;
import com.calnonex.nlp.core_files.dict.Tag;
import com.calnonex.nlp.core_files.event.EventBuilder;
import com.calnonex.nlp.core_files.event.EventDetector;
import com.calnonex.nlp.core_files.event.Extractor;
import com.calnonex.nlp.core_files.event.SeekBy;
import com.calnonex.nlp.core_files.event.StandardDateExtractor;
import com.calnonex.nlp.core_files.event.StandardDurationExtractor;
import com.calnonex.nlp.core_files.event.StandardLocationExtractor;
import com.calnonex.nlp.core_files.event.StandardModuleExtractor;
import com.calnonex.nlp.core_files.event.StandardTimeExtractor;
import com.calnonex.nlp.core_files.event.module.ModuleInfo;
import com.calnonex.nlp.core_files.event.module.ModuleInformation;
import com.calnonex.nlp.core_files.event.module.ModuleInformationInterface;
import com.calnonex.nlp.core_files.model.Event;
import com.calnonex.nlp.core_files.model.ModuleNameInfo;
import com.calnonex.nlp.core_files.ner.ChunkedPart;
import com.calnonex.nlp.core_files.ner.Chunker;
import com.calnonex.nlp.core_files.ner.Entity;
import com.calnonex.nlp.core_files.ner.Label;
import com.calnonex.nlp.core_files.ner.regex.ChunkDetector;
import com.calnonex.nlp.core_files.ner.regex.RegExChunker;
import com.calnonex.nlp.core_files.parser.Parser;
import com.calnonex.nlp.core_files.tagger.StandardTagger;
import com.calnonex.nlp.core_files.tagger.Tagger;
import com.calnonex.nlp.core_files.tokenization.Tokenizer;
import com.calnonex.nlp.filter.DateDetectionFilter;
import com.calnonex.nlp.filter.DurationDetectionFilter;
import com.calnonex.nlp.filter.LocationDetectionFilter;
import com.calnonex.nlp.filter.ModuleDetectionFilter;
import com.calnonex.nlp.filter.TimeDetectionFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.threeten.bp.LocalDateTime;

/**
 * Parses English sentences: splits them into words, tags the words from the English dictionary
 * and the modules of the AI JSON, chunks dates, times, durations, modules and locations in that
 * order, and builds the Event from the chunks.
 *
 * Module words come from the ModuleNameInfo list: its names (the JSON "patterns") tag a word with
 * MODULE_LEVEL of the module number, its actions ("action_params", e.g. "apply") tag it with
 * MODULE_PREFIX of the module number. Each entry of a module's "level" array is a sub-module
 * {"$id": ..., "patterns": [...], "level": [...]}; the n-th entry (from 1) of module m gets the
 * number n * 100 + m, one level deeper n * 10000 + that number, and so on. initialize writes every
 * number with its "$id" into the ModuleInformation.
 */
public class EnglishParser implements Parser {

    /**
     * Date forms as tag sequences: "17 / 05 / 2024" is NUMBER DATE_SEPARATOR NUMBER DATE_SEPARATOR
     * NUMBER, "next monday" is RELATIVE_PREPOSITION WEEK_DAY and "may 5" is MONTH_NAME NUMBER.
     * They are put inside the range patterns below.
     */
    private static final String DATE = "(NUMBER DATE_SEPARATOR (NUMBER|MONTH_NAME) DATE_SEPARATOR NUMBER"
            + "|NAMED_DATE|RELATIVE_PREPOSITION WEEK_DAY|WEEK_DAY|MONTH_NAME NUMBER? NUMBER?|NUMBER MONTH_NAME NUMBER?)";
    /**
     * "10:30 pm" reaches the chunker as NUMBER NUMBER TIME_MERIDIEM because the colon is dropped;
     * "noon" and "midnight" are TIME_RELATIVE.
     */
    private static final String TIME = "(NUMBER NUMBER? TIME_MERIDIEM?|TIME_RELATIVE)";

    private final ArrayList<ModuleNameInfo> moduleNameInfos;
    private final ModuleInformation moduleInformation;
    /**
     * Both stay null until initialize has run.
     */
    private Tagger tagger;
    private Chunker chunker;
    /**
     * Each chunk is offered to all five, in this order, and they all write into one EventBuilder.
     */
    private final List<Extractor> extractors = Arrays.asList(new StandardDateExtractor(), new StandardTimeExtractor(),
            new StandardDurationExtractor(), new StandardModuleExtractor(), new StandardLocationExtractor());

    private final Tokenizer tokenizer = new Tokenizer() {
        @Override
        public String[] tokenize(String text) {
            // Date separators become words of their own, so 17/05/2024 gives 17 / 05 / 2024; a
            // colon, comma or sentence mark only parts words, so 10:30 gives 10 30.
            List<String> tokens = new ArrayList<>();
            for (String token : text.replaceAll("([/.\\-:,?!])", " $1 ").trim().split("\\s+")) {
                // A lone colon, comma, question mark or exclamation mark is dropped, while ".",
                // "/" and "-" stay as tokens.
                if (!token.isEmpty() && !":,?!".contains(token))
                    tokens.add(token);
            }
            return tokens.toArray(new String[0]);
        }
    };

    private final EventDetector eventDetector = new EventDetector() {
        @Override
        public Event detect(LocalDateTime now, List<ChunkedPart> chunkedParts, String original,
                            ModuleInformationInterface moduleInfoInterface) {
            EventBuilder builder = new EventBuilder();
            for (ChunkedPart part : chunkedParts) {
                for (Extractor extractor : extractors)
                    extractor.extract(builder, now, part, moduleInfoInterface);
            }
            // Every event carries module info, an empty one when no module was named.
            if (builder.getModuleInfo() == null)
                builder.setModuleInfo(new ModuleInfo(moduleInfoInterface.getModuleInformation()));
            return builder.build(now, original);
        }
    };

    /**
     * Nothing is read here; the list is walked and the ModuleInformation filled in initialize.
     */
    public EnglishParser(ArrayList<ModuleNameInfo> moduleNameInfos, ModuleInformation moduleInformation) {
        this.moduleNameInfos = moduleNameInfos;
        this.moduleInformation = moduleInformation;
    }

    @Override
    public void initialize() {
        Dictionary dictionary = new Dictionary();
        addEnglishWords(dictionary);
        for (ModuleNameInfo info : moduleNameInfos) {
            int module = info.getModule_number();
            // The top-level module number is recorded with its id before any sub-module numbers.
            moduleInformation.put(module, info.get_id());
            dictionary.addAll(words(info.getNames()), Tag.MODULE_LEVEL, module, Entity.MODULE);
            dictionary.addAll(words(info.getActions()), Tag.MODULE_PREFIX, module, Entity.MODULE);
            // Sub-modules of this module start with a step of 100, so the second sub-module of
            // module 3 gets 203.
            addLevels(dictionary, info.getModules(), module, 100);
        }
        // Built once every word is in the dictionary.
        tagger = new StandardTagger(dictionary);

        // Within each detector the patterns are listed from the longer forms to the shorter, e.g.
        // a date range before a single formal date.
        chunker = new RegExChunker(Arrays.asList(
                new ChunkDetector(Entity.DATE, new DateDetectionFilter())
                        .addPattern(Label.LIMITED_DATE_RANGE, "DATE_START_RANGE " + DATE + " DATE_RANGE NUMBER DATE_SEEKBY")
                        .addPattern(Label.LIMITED_DATE, "DATE_START_RANGE " + DATE + " (DATE_RANGE " + DATE + ")?")
                        .addPattern(Label.FORMAL_DATE, "NUMBER DATE_SEPARATOR (NUMBER|MONTH_NAME) DATE_SEPARATOR NUMBER")
                        .addPattern(Label.RELATIVE_DATE, "NAMED_DATE|RELATIVE_PREPOSITION WEEK_DAY")
                        .addPattern(Label.RELAX_DATE, "WEEK_DAY|MONTH_NAME NUMBER? NUMBER?|NUMBER MONTH_NAME NUMBER?"),
                new ChunkDetector(Entity.TIME, new TimeDetectionFilter())
                        .addPattern(Label.RELATIVE_TIME, "NUMBER (TIME_HOUR|TIME_MIN) (TIME_RELATIVE_INDICATOR " + TIME + ")?")
                        .addPattern(Label.RANGE_TIME, TIME + " TIME_RANGE " + TIME)
                        .addPattern(Label.FIXED_TIME, TIME),
                new ChunkDetector(Entity.DURATION, new DurationDetectionFilter())
                        .addPattern(Label.DURATION, "DATE_RANGE? NUMBER DATE_SEEKBY"),
                new ChunkDetector(Entity.MODULE, new ModuleDetectionFilter())
                        // From the first module word to the last, whatever lies between.
                        .addPattern(Label.MODULE, "(MODULE_PREFIX|MODULE_LEVEL)(ANY* (MODULE_PREFIX|MODULE_LEVEL))?"),
                new ChunkDetector(Entity.LOCATION, new LocationDetectionFilter())
                        .addPattern(Label.LOCATION, "LOCATION_PREFIX NONE+")));
    }

    @Override
    public Event parse(LocalDateTime currentDateTime, String rawSentence, ModuleInformationInterface moduleInfoGetter) {
        // Tokens become tags, tags become chunks, and chunks become the Event.
        List<ChunkedPart> chunkedParts = chunker.chunk(tagger.tag(tokenizer.tokenize(rawSentence)));
        return eventDetector.detect(currentDateTime, chunkedParts, rawSentence, moduleInfoGetter);
    }

    private void addLevels(Dictionary dictionary, JSONArray levels, int parent, int step) {
        // A missing "level" array ends that branch.
        if (levels == null)
            return;
        for (int i = 0; i < levels.length(); i++) {
            JSONObject level = levels.optJSONObject(i);
            // Each level puts its own index two decimal places further up: under 203, the first
            // entry gets 1 * 10000 + 203 = 10203.
            int value = (i + 1) * step + parent;
            moduleInformation.put(value, level.optString("$id"));
            JSONArray patterns = level.optJSONArray("patterns");
            // A level without "patterns" still gets its number and id, just no words.
            String[] names = new String[patterns == null ? 0 : patterns.length()];
            for (int j = 0; j < names.length; j++)
                names[j] = patterns.optString(j);
            // Sub-module words are tagged MODULE_LEVEL only; MODULE_PREFIX words come from
            // top-level actions alone.
            dictionary.addAll(words(names), Tag.MODULE_LEVEL, value, Entity.MODULE);
            // The new number becomes the parent, and the step grows a hundredfold for the next
            // depth.
            addLevels(dictionary, level.optJSONArray("level"), value, step * 100);
        }
    }

    // The dictionary is looked up in lower case, word by word, so "Time Off" gives "time" and "off".
    private static String[] words(String[] phrases) {
        List<String> words = new ArrayList<>();
        for (String phrase : phrases) {
            // Splitting an empty phrase on whitespace gives one empty string, so the check below
            // skips it; " Time Off " gives "time" and "off".
            for (String word : phrase.toLowerCase().trim().split("\\s+")) {
                if (!word.isEmpty())
                    words.add(word);
            }
        }
        return words.toArray(new String[0]);
    }

    private static void addEnglishWords(Dictionary dictionary) {
        String[][] months = {{"january", "jan"}, {"february", "feb"}, {"march", "mar"}, {"april", "apr"}, {"may"},
                {"june", "jun"}, {"july", "jul"}, {"august", "aug"}, {"september", "sep", "sept"}, {"october", "oct"},
                {"november", "nov"}, {"december", "dec"}};
        // Month numbers follow the array position, January 1 to December 12; "may" has only the
        // one form.
        for (int i = 0; i < months.length; i++)
            dictionary.addAll(months[i], Tag.MONTH_NAME, i + 1, Entity.DATE);

        String[][] weekDays = {{"monday", "mon"}, {"tuesday", "tue"}, {"wednesday", "wed"}, {"thursday", "thu"},
                {"friday", "fri"}, {"saturday", "sat"}, {"sunday", "sun"}};
        // Monday is 1 and Sunday 7.
        for (int i = 0; i < weekDays.length; i++)
            dictionary.addAll(weekDays[i], Tag.WEEK_DAY, i + 1, Entity.DATE);

        // The value is the offset in days from today.
        dictionary.addAll(new String[]{"today", "tonight"}, Tag.NAMED_DATE, 0, Entity.DATE);
        dictionary.addAll(new String[]{"tomorrow"}, Tag.NAMED_DATE, 1, Entity.DATE);
        dictionary.addAll(new String[]{"yesterday"}, Tag.NAMED_DATE, -1, Entity.DATE);
        // True looks forward, false back.
        dictionary.addAll(new String[]{"next", "this", "coming"}, Tag.RELATIVE_PREPOSITION, true, Entity.DATE);
        dictionary.addAll(new String[]{"last", "previous"}, Tag.RELATIVE_PREPOSITION, false, Entity.DATE);
        // Separators, range words and location prefixes carry an empty value, so only their tag
        // counts.
        dictionary.addAll(new String[]{"/", "-", "."}, Tag.DATE_SEPARATOR, "", Entity.DATE);
        dictionary.addAll(new String[]{"from"}, Tag.DATE_START_RANGE, "", Entity.DATE);
        // "to", "till" and "until" are also given TIME_RANGE below, while "for" is a date range
        // word only.
        dictionary.addAll(new String[]{"to", "till", "until", "for"}, Tag.DATE_RANGE, "", Entity.DATE);
        // Seek units are 1 for day, 2 for week, 3 for month and 4 for year; "for 3 weeks" reads
        // DATE_RANGE NUMBER DATE_SEEKBY, which is the DURATION pattern.
        dictionary.addAll(new String[]{"day", "days"}, Tag.DATE_SEEKBY, 1, Entity.DATE);
        dictionary.addAll(new String[]{"week", "weeks"}, Tag.DATE_SEEKBY, 2, Entity.DATE);
        dictionary.addAll(new String[]{"month", "months"}, Tag.DATE_SEEKBY, 3, Entity.DATE);
        dictionary.addAll(new String[]{"year", "years"}, Tag.DATE_SEEKBY, 4, Entity.DATE);

        // Hour and minute words carry SeekBy constants rather than numbers; "2 hours after noon"
        // fits the RELATIVE_TIME pattern NUMBER TIME_HOUR TIME_RELATIVE_INDICATOR followed by a
        // time.
        dictionary.addAll(new String[]{"hour", "hours", "hr", "hrs"}, Tag.TIME_HOUR, SeekBy.HOUR, Entity.TIME);
        dictionary.addAll(new String[]{"min", "mins", "minute", "minutes"}, Tag.TIME_MIN, SeekBy.MIN, Entity.TIME);
        dictionary.addAll(new String[]{"am"}, Tag.TIME_MERIDIEM, 0, Entity.TIME);
        dictionary.addAll(new String[]{"pm"}, Tag.TIME_MERIDIEM, 12, Entity.TIME);
        dictionary.addAll(new String[]{"to", "till", "until"}, Tag.TIME_RANGE, "", Entity.TIME);
        // The value is the hour of the day the word names.
        dictionary.addAll(new String[]{"noon"}, Tag.TIME_RELATIVE, 12, Entity.TIME);
        dictionary.addAll(new String[]{"midnight"}, Tag.TIME_RELATIVE, 0, Entity.TIME);
        // True adds the offset to the time that follows, false takes it off.
        dictionary.addAll(new String[]{"after"}, Tag.TIME_RELATIVE_INDICATOR, true, Entity.TIME);
        dictionary.addAll(new String[]{"before"}, Tag.TIME_RELATIVE_INDICATOR, false, Entity.TIME);

        // When neither word is in the dictionary, "at main hall" reads LOCATION_PREFIX NONE NONE,
        // which the LOCATION pattern takes whole.
        dictionary.addAll(new String[]{"at", "in"}, Tag.LOCATION_PREFIX, "", Entity.LOCATION);
    }
}
