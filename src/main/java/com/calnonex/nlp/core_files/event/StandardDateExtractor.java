/*
 * Resolves a date chunk against the reference time and writes the start and end dates into an
 * EventBuilder. extract picks a handler by the part's label: formal numeric dates, relaxed dates
 * led by a weekday, month name or number, relative dates such as named days, and limited forms
 * that split the part at a range word. The limited handlers run a new extractor on each side as a
 * DATE part and read its result from the date field. Each call of extract leaves that field
 * holding the last date it resolved, and the DATE label sets only that field.
 */
package com.calnonex.nlp.core_files.event;

import com.calnonex.nlp.core_files.dict.Tag;
import com.calnonex.nlp.core_files.dict.TagValue;
import com.calnonex.nlp.core_files.dict.Tags;
import com.calnonex.nlp.core_files.event.module.ModuleInformationInterface;
import com.calnonex.nlp.core_files.ner.ChunkedPart;
import com.calnonex.nlp.core_files.ner.Entity;
import com.calnonex.nlp.core_files.ner.Label;
import com.calnonex.nlp.core_files.tagger.TaggedWord;
import com.calnonex.nlp.core_files.util.Pair;

import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class StandardDateExtractor implements Extractor {

    /**
     * Last date resolved by extract; getLimitedDate and getLimitedDateRange read it from the
     * sub-extractors they create. Labels outside the switch leave it unchanged.
     */
    LocalDate date;

    @Override
    public void extract(EventBuilder builder, LocalDateTime now, ChunkedPart part, ModuleInformationInterface moduleInfo) {
        // A label without a case changes neither the builder nor the date field.
        switch (part.getLabel()) {
            case FORMAL_DATE:
                builder.setStartDate(date = getFormalDate(now, part));
                builder.setEndDate(date);
                break;
            case RELAX_DATE:
                builder.setStartDate(date = getRelaxDate(now, part));
                builder.setEndDate(date);
                break;
            case RELATIVE_DATE:
                builder.setStartDate(date = getRelativeDate(now, part));
                builder.setEndDate(date);
                break;
            case LIMITED_DATE:
                Pair<LocalDate, LocalDate> p = getLimitedDate(now, part, moduleInfo);
                builder.setStartDate(date = p.first);
                builder.setEndDate(date = p.second);
                break;
            case LIMITED_DATE_RANGE:
                Pair<LocalDate, LocalDate> p2 = getLimitedDateRange(now, part, moduleInfo);
                builder.setStartDate(date = p2.first);
                builder.setEndDate(date = p2.second);
                break;
            // DATE is the label the limited handlers give their sub-parts, and it only sets the
            // date field. A date separator anywhere means a numeric date; otherwise the first word
            // decides between relaxed and relative parsing.
            case DATE:
                List<TaggedWord> tagged = part.getTaggedWords();
                int pos = findTagPos(0, tagged, Tag.DATE_SEPARATOR);
                if (pos >= 0)
                    date = getFormalDate(now, part);
                else {
                    Tags tags = tagged.get(0).getTags();
                    if (tags.containsTag(Tag.WEEK_DAY) || tags.containsTag(Tag.MONTH_NAME) ||
                            tags.containsTag(Tag.NUMBER))
                        date = getRelaxDate(now, part);
                    else
                        date = getRelativeDate(now, part);
                }
                break;
        }
    }

    private LocalDate getFormalDate(LocalDateTime now, ChunkedPart part) {
        int y = now.getYear();
        int m = now.getMonthValue();
        int d = now.getDayOfMonth();
        List<TaggedWord> tagged = part.getTaggedWords();
        // Only a five-word part is parsed: number, separator, middle word, separator, number. Any
        // other length, or a missing value, returns today's date.
        if (part.getTaggedWords().size() == 5) {
            boolean isName = false;
            TagValue day = tagged.get(0).getTags().containsTagByValue(Tag.NUMBER);
            TagValue month = tagged.get(2).getTags().containsTagByValue(Tag.NUMBER);
            TagValue year = tagged.get(4).getTags().containsTagByValue(Tag.NUMBER);

            // A middle word without a number is tried as a month name, which changes how the
            // second branch below orders day and month.
            if (month == null) {
                isName = true;
                month = tagged.get(2).getTags().containsTagByValue(Tag.MONTH_NAME);
            }

            if (day != null && month != null && year != null) {
                int dd = (int) day.value;
                int mm = (int) month.value;
                int yy = (int) year.value;

                // A four-digit first value is read as year, month, day, so 2024/5/17 gives
                // 2024-05-17. A four-digit last value is read as month/day/year, as in 5/17/2024,
                // or as day, month name, year when the middle is a month name, as in 17/May/2024.
                // Otherwise the values are month, day and year, and a year under 100 joins the
                // current century: 3/14/25 in 2024 gives 2025-03-14.
                if (dd >= 1000) {
                    m = mm;
                    y = dd;
                    d = yy;
                } else if (yy >= 1000) {
                    y = yy;
                    m = isName ? mm : dd;
                    d = isName ? dd : mm;
                } else {
                    m = dd;
                    d = mm;
                    if (yy < 100)
                        y = (y / 100) * 100 + yy;
                }
            }
        }


        // A month above 12 with a day of 12 or less is read with the two swapped, so 14/3/2024
        // gives 2024-03-14. If both exceed 12, LocalDate.of throws a DateTimeException.
        if (m > 12 && d <= 12) {
            return LocalDate.of(y, d, m);
        }

        return LocalDate.of(y, m, d);
    }

    /**
     * Only the first word is checked, in the order weekday, month name, number. A weekday always
     * moves forward to its next occurrence, or stays today when today matches. A word with none of
     * the three gives today.
     */
    private LocalDate getRelaxDate(LocalDateTime now, ChunkedPart part) {
        Tags firstTag = part.getTaggedWords().get(0).getTags();

        TagValue week = firstTag.containsTagByValue(Tag.WEEK_DAY);
        if (week != null)
            return handleWeek(now, (int) week.value, true);

        TagValue month = firstTag.containsTagByValue(Tag.MONTH_NAME);
        if (month != null) {
            return getRelaxDateByMonth(now, part);
        }

        month = firstTag.containsTagByValue(Tag.NUMBER);
        if (month != null) {
            return getRelaxDateByFirstNum(now, part);
        }

        return now.toLocalDate();
    }

    /**
     * Numbers up to 31 are days, numbers above 1000 are years, and other numbers are added to
     * 2000, so 45 becomes 2045. The part must contain a month name, because get(-1) throws.
     */
    private LocalDate getRelaxDateByFirstNum(LocalDateTime now, ChunkedPart part) {
        List<TaggedWord> tagged = part.getTaggedWords();
        int y = now.getYear();
        int day = now.getDayOfMonth();
        int dd = (int) tagged.get(0).getTags().containsTagByValue(Tag.NUMBER).value;

        // A value of 0 or less is ignored, which leaves today's day and year. For example, "5
        // March 2025" gives day 5, the month from the name, and year 2025 from the number after
        // it.
        if (dd > 0) {
            if (dd <= 31)
                day = dd;
            else
                y = dd > 1000 ? dd : 2000 + dd;
        }
        int p = findTagPos(0, tagged, Tag.MONTH_NAME);
        int month = (int) tagged.get(p).getTags().containsTagByValue(Tag.MONTH_NAME).value;

        // The second number is looked for only after the month name. The search starts past index
        // 0, so any index it finds passes the p > 0 test.
        p = findTagPos(p + 1, tagged, Tag.NUMBER);
        if (p > 0) {
            dd = (int) tagged.get(p).getTags().containsTagByValue(Tag.NUMBER).value;
            if (dd > 0) {
                if (dd <= 31)
                    day = dd;
                else
                    y = dd > 1000 ? dd : 2000 + dd;
            }
        }

        return LocalDate.of(y, month, day);
    }

    /**
     * Unlike the number-first form, the day defaults to 1: "March" alone gives March 1 of the
     * current year, and "March 5 2025" gives 2025-03-05. Up to two numbers are read, each sorted
     * into day or year by the same ranges as getRelaxDateByFirstNum, and a later one overwrites an
     * earlier one of the same kind.
     */
    private LocalDate getRelaxDateByMonth(LocalDateTime now, ChunkedPart part) {
        List<TaggedWord> tagged = part.getTaggedWords();
        int y = now.getYear();
        int d = 1;
        int m = (int) tagged.get(0).getTags().containsTagByValue(Tag.MONTH_NAME).value;

        int pos = findTagPos(0, tagged, Tag.NUMBER);
        if (pos > 0) {
            int dd = (int) tagged.get(pos).getTags().containsTagByValue(Tag.NUMBER).value;
            if (dd > 0) {
                if (dd <= 31)
                    d = dd;
                else
                    y = dd > 1000 ? dd : 2000 + dd;
            }

            pos = findTagPos(pos + 1, tagged, Tag.NUMBER);
            if (pos > 0) {
                dd = (int) tagged.get(pos).getTags().containsTagByValue(Tag.NUMBER).value;
                if (dd > 0) {
                    if (dd <= 31)
                        d = dd;
                    else
                        y = dd > 1000 ? dd : 2000 + dd;
                }
            }
        }

        return LocalDate.of(y, m, d);
    }

    /**
     * num runs from 1 for Monday to 7 for Sunday. deff is the number of days forward to the next
     * num, and is 0 when today matches. For example, from Thursday (4) to Monday (1): 1 + 7 - 4 =
     * 4 days forward. Going backward moves 7 - deff days, which is 3 here, and a full week when
     * today matches. The day name is formatted in English so that it maps to its number.
     */
    private LocalDate handleWeek(LocalDateTime now, int num, boolean append) {
        String day = now.format(DateTimeFormatter.ofPattern("EEEE", Locale.ENGLISH)).toLowerCase(Locale.ENGLISH);
        int d = getWeekToNum(day);
        int deff;
        if (d > 0) {
            // Both branches compute the same forward distance; append only decides below whether
            // to move forward by it or backward by its complement.
            if (append)
                deff = (d > num) ? (num + 7) - d : num - d;
            else
                deff = (d > num) ? (num + 7) - d : num - d;


            if (append) {
                return now.plusDays(deff).toLocalDate();
            } else
                return now.minusDays((7 - deff)).toLocalDate();

        }
        // Reached only when the formatted day name has no number, and the result is today's date.
        return now.toLocalDate();
    }

    /**
     * Maps lower-case English day names to 1 for Monday through 7 for Sunday, and anything else to
     * 0.
     */
    private int getWeekToNum(String week) {
        switch (week) {
            case "monday":
                return 1;
            case "tuesday":
                return 2;
            case "wednesday":
                return 3;
            case "thursday":
                return 4;
            case "friday":
                return 5;
            case "saturday":
                return 6;
            case "sunday":
                return 7;
        }

        return 0;
    }

    private LocalDate getRelativeDate(LocalDateTime now, ChunkedPart part) {
        List<TaggedWord> tagged = part.getTaggedWords();

        // A named date anywhere in the part wins over a weekday; with neither, the result is
        // today.
        int pos = findTagPos(0, tagged, Tag.NAMED_DATE);
        if (pos >= 0)
            return parseNamedDate(now, part);

        pos = findTagPos(0, tagged, Tag.WEEK_DAY);
        if (pos >= 0)
            return parseWeekDate(now, part);

        return now.toLocalDate();
    }

    private LocalDate parseSeekByName(LocalDateTime now, ChunkedPart part) {
        return now.toLocalDate();
    }

    private LocalDate parseSeasonName(LocalDateTime now, ChunkedPart part) {
        return now.toLocalDate();
    }

    private LocalDate parseMonthName(LocalDateTime now, ChunkedPart part) {
        return now.toLocalDate();
    }

    /**
     * Reads an optional preposition at index 0 and the first weekday in the part. The preposition's boolean
     * chooses forward (true) or backward; without a preposition the default is forward.
     */
    private LocalDate parseWeekDate(LocalDateTime now, ChunkedPart part) {
        List<TaggedWord> tagged = part.getTaggedWords();
        TagValue append = tagged.get(0).getTags().containsTagByValue(Tag.RELATIVE_PREPOSITION);
        boolean ap = true;
        if (append != null)
            ap = (boolean) append.value;

        // This is only reached after getRelativeDate found a weekday, so the index is never -1.
        Tags weekDayTags = tagged.get(findTagPos(0, tagged, Tag.WEEK_DAY)).getTags();
        TagValue week = weekDayTags.containsTagByValue(Tag.WEEK_DAY);
        if (week != null)
            return handleWeek(now, (int) week.value, ap);


        return now.toLocalDate();
    }

    private LocalDate parseNamedDate(LocalDateTime now, ChunkedPart part) {
        // Only the first word is compared, by exact case-sensitive match. "tonight" counts as
        // today, and any other word also gives today.
        TaggedWord word = part.getTaggedWords().get(0);
        if (word.getWord().equals("today") || word.getWord().equals("tonight"))
            return now.toLocalDate();
        else if (word.getWord().equals("tomorrow"))
            return now.plusDays(1).toLocalDate();
        else if (word.getWord().equals("yesterday"))
            return now.minusDays(1).toLocalDate();

        return now.toLocalDate();
    }

    /**
     * The first word is always skipped. With a start marker and a DATE_RANGE word, each side is
     * resolved on its own; with a start marker but no range word, the result is a single day.
     * Without a start marker, the range runs from today to the resolved date. Sub-parts are
     * resolved against now.
     */
    private Pair<LocalDate, LocalDate> getLimitedDate(LocalDateTime now, ChunkedPart part, ModuleInformationInterface m) {
        List<TaggedWord> taggedWords = part.getTaggedWords();
        TagValue isStart = taggedWords.get(0).getTags().containsTagByValue(Tag.DATE_START_RANGE);
        // A fresh extractor keeps its date field free of this instance's state. The throwaway
        // builders are never read, since the DATE label does not touch them.
        StandardDateExtractor dateExtractor = new StandardDateExtractor();

        if (isStart != null) {
            int pos = findTagPos(0, taggedWords, Tag.DATE_RANGE);

            if(pos < 0){
                ChunkedPart part1 = new ChunkedPart(Entity.DATE, Label.DATE, part.getTaggedWords(1, part.getTaggedWords().size()));
                dateExtractor.extract(new EventBuilder(), now, part1, m);
                LocalDate date = dateExtractor.date;
                return new Pair<>(date, date);
            }

            ChunkedPart part1 = new ChunkedPart(Entity.DATE, Label.DATE, part.getTaggedWords(1, pos));
            ChunkedPart part2 = new ChunkedPart(Entity.DATE, Label.DATE,
                    part.getTaggedWords(pos + 1, part.getTaggedWords().size()));

            dateExtractor.extract(new EventBuilder(), now, part1, m);
            StandardDateExtractor dateExtractor2 = new StandardDateExtractor();
            dateExtractor2.extract(new EventBuilder(), now, part2, m);

            return new Pair<>(dateExtractor.date, dateExtractor2.date);
        } else {
            ChunkedPart part1 = new ChunkedPart(Entity.DATE, Label.DATE, part.getTaggedWords(1, part.getTaggedWords().size()));
            dateExtractor.extract(new EventBuilder(), now, part1, m);
            return new Pair<>(now.toLocalDate(), dateExtractor.date);
        }
    }

    /**
     * Works like getLimitedDate, except that the words after the range word are read as an offset
     * from the left date, not as a date. A left date of 2024-05-10 with a count of 3 and a week
     * unit gives 2024-05-31.
     */
    private Pair<LocalDate, LocalDate> getLimitedDateRange(LocalDateTime now, ChunkedPart part,
                                                           ModuleInformationInterface moduleInformationInterface) {
        List<TaggedWord> taggedWords = part.getTaggedWords();
        TagValue isStart = taggedWords.get(0).getTags().containsTagByValue(Tag.DATE_START_RANGE);
        StandardDateExtractor dateExtractor = new StandardDateExtractor();

        if(isStart != null)
        {
            int pos = findTagPos(0, taggedWords, Tag.DATE_RANGE);

            if(pos < 0){
                ChunkedPart part1 = new ChunkedPart(Entity.DATE, Label.DATE, part.getTaggedWords(1, part.getTaggedWords().size()));
                dateExtractor.extract(new EventBuilder(), now, part1, moduleInformationInterface);
                LocalDate date = dateExtractor.date;
                return new Pair<>(date, date);
            }

            ChunkedPart part1 = new ChunkedPart(Entity.DATE, Label.DATE, part.getTaggedWords(1, pos));
            ChunkedPart part2 = new ChunkedPart(Entity.DATE, Label.DATE,
                    part.getTaggedWords(pos + 1, part.getTaggedWords().size()));

            dateExtractor.extract(new EventBuilder(), now, part1, moduleInformationInterface);
            LocalDate date2 = seekDate(LocalDate.of(dateExtractor.date.getYear(),
                    dateExtractor.date.getMonth(), dateExtractor.date.getDayOfMonth()), part2);

            return new Pair<>(dateExtractor.date, date2);
        }
        else{
            ChunkedPart part1 = new ChunkedPart(Entity.DATE, Label.DATE, part.getTaggedWords(1, part.getTaggedWords().size()));
            dateExtractor.extract(new EventBuilder(), now, part1, moduleInformationInterface);
            return new Pair<>(now.toLocalDate(), dateExtractor.date);
        }
    }

    /**
     * The first number in the part is the count, or 0 if there is none, and the DATE_SEEKBY value
     * picks the unit: 1 days, 2 weeks, 3 months, 4 years. A missing or other unit returns the date
     * unchanged, and so does a count of 0.
     */
    private LocalDate seekDate(LocalDate date, ChunkedPart chunkedPart) {
        List<TaggedWord> taggedWords = chunkedPart.getTaggedWords();
        int pos = findTagPos(0, taggedWords, Tag.NUMBER);
        int num = 0;
        if(pos >= 0)
        {
            TagValue n = taggedWords.get(pos).getTags().containsTagByValue(Tag.NUMBER);
            if(n != null)
            {
                num = (int) n.value;
            }
        }

        pos = findTagPos(0, taggedWords, Tag.DATE_SEEKBY);

        if(pos < 0)
            return date;

        switch ((int)taggedWords.get(pos).getTags().containsTagByValue(Tag.DATE_SEEKBY).value)
        {
            case 1:
                return date.plusDays(num);
            case 2:
                return date.plusWeeks(num);
            case 3:
                return date.plusMonths(num);
            case 4:
                return date.plusYears(num);
        }

        return date;
    }

    /**
     * Returns the index of the first word from st onward that carries the tag, or -1. A start at
     * or past the end gives -1.
     */
    private int findTagPos(int st, List<TaggedWord> word, Tag tag) {
        for (int i = st; i < word.size(); i++) {
            if (word.get(i).getTags().containsTagByValue(tag) != null)
                return i;
        }
        return -1;
    }
}
