/*
 * Turns a time chunk into an event start time and end time on the builder. getFixedOrRangeTime
 * reads hour, minute, meridiem and range words. getRelativeTime reads an amount, a unit and an
 * optional direction word, and it calls getFixedOrRangeTime on the words after the direction to
 * get its reference time. A range-relative chunk is first parsed whole as a fixed time, and that
 * start's hour and minute become the reference for the offset.
 */
package com.calnonex.nlp.core_files.event;

import com.calnonex.nlp.core_files.dict.Tag;
import com.calnonex.nlp.core_files.dict.TagValue;
import com.calnonex.nlp.core_files.event.module.ModuleInformationInterface;
import com.calnonex.nlp.core_files.ner.ChunkedPart;
import com.calnonex.nlp.core_files.tagger.TaggedWord;
import com.calnonex.nlp.core_files.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

public class StandardTimeExtractor implements Extractor {


    @Override
    public void extract(EventBuilder builder, LocalDateTime date, ChunkedPart chunkedPart, ModuleInformationInterface moduleInformation) {
        switch (chunkedPart.getLabel()) {
            case FIXED_TIME:
            case RANGE_TIME:
                Pair<LocalTime, LocalTime> fixedOrRange = getFixedOrRangeTime(date, chunkedPart);
                builder.setStartTime(fixedOrRange.first);
                builder.setEndTime(fixedOrRange.second);
                break;
            case RELATIVE_TIME:
                Pair<LocalTime, LocalTime> relative = getRelativeTime(date, chunkedPart);
                builder.setStartTime(relative.first);
                builder.setEndTime(relative.second);
                break;
            case RANGE_RELATIVE_TIME:
                Pair<LocalTime, LocalTime> range = getFixedOrRangeTime(date, chunkedPart);
                LocalDateTime dateTime = date.withHour(range.first.getHour()).withMinute(range.first.getMinute());
                Pair<LocalTime, LocalTime> relativeToRange = getRelativeTime(dateTime, chunkedPart);
                builder.setStartTime(relativeToRange.first);
                builder.setEndTime(relativeToRange.second);
                break;
            default:
                break;
        }
    }


    private Pair<LocalTime, LocalTime> getFixedOrRangeTime(LocalDateTime date, ChunkedPart chunkedPart) {
        // Hours start at -1 to mean "not seen", and minutes default to 0. The first number fills
        // the start hour and the next fills the start minute. After a range word, the next two
        // numbers fill the end hour and end minute. Any further number overwrites the last minute
        // field.
        int min = 0, minE = 0, hour = -1, hourE = -1;
        boolean isRange = false;
        boolean isTimeRelative = false;

        Iterator<TaggedWord> it = chunkedPart.getTaggedWords().iterator();
        while (it.hasNext()) {
            TaggedWord word = it.next();
            TagValue tag = word.getTags().containsTagByValue(Tag.NUMBER);
            if (tag == null) {
                tag = word.getTags().containsTagByValue(Tag.TIME_RELATIVE);
                // A TIME_RELATIVE word also supplies a number. If it comes before any hour, it
                // marks the time as relative, so a later range meridiem is not added to the start
                // hour.
                if (tag != null && hour == -1) isTimeRelative = true;
            }
            if (tag != null) {
                int value = (int) tag.value;
                if (!isRange && hour == -1) hour = value;
                else if (!isRange) min = value;
                else if (isRange && hourE == -1) hourE = value;
                else if (isRange) minE = value;
            } else {
                if ((tag = word.getTags().containsTagByValue(Tag.TIME_MERIDIEM)) != null) {
                    // A meridiem value is added only to an hour below 12. For the words 2, a range
                    // word, 5, and then a meridiem of value 12, the result is start 14:00 and end
                    // 17:00.
                    if (!isRange && hour < 12) {
                        isTimeRelative = true;
                        hour += (int) tag.value;
                    } else if (isRange && hourE < 12) {
                        hourE += (int) tag.value;
                        if (!isTimeRelative && hour < 12) hour += (int) tag.value;
                    }
                } else if ((word.getTags().containsTagByValue(Tag.TIME_RANGE)) != null) {
                    isRange = true;
                }
            }
        }
        // Only the start is clamped. The end hour and minute go to withHour/withMinute unchanged,
        // and those methods throw DateTimeException outside 0-23 and 0-59.
        hour = hour > 23 ? 23 : hour;
        min = min > 59 ? 59 : min;
        // With no hour, the start is the reference time itself; with no end hour, the end is one
        // hour later, wrapping past midnight.
        LocalTime start = hour == -1 ? date.toLocalTime() : date.toLocalTime().withHour(hour).withMinute(min);
        LocalTime end;
        if (hourE != -1)
            end = date.toLocalTime().withHour(hourE).withMinute(minE);
        else {
            end = start.plusHours(1);
        }
        return new Pair<>(start, end);
    }

    /**
     * Shifts a reference time by a number of hours or minutes, where the unit tag's value is a
     * SeekBy constant. A TIME_RELATIVE_INDICATOR word's boolean picks plus or minus, and the words
     * after it are parsed as a fixed time that replaces the date's own time as the reference.
     */
    private Pair<LocalTime, LocalTime> getRelativeTime(LocalDateTime date, ChunkedPart chunkedPart) {

        Iterator<TaggedWord> taggedWordIterator = chunkedPart.getTaggedWords().iterator();
        int number = 0;
        SeekBy seekBy = null;
        boolean isPlus = true;
        LocalTime time = date.toLocalTime();
        LocalTime relativeTime = null;

        while (taggedWordIterator.hasNext()) {
            TaggedWord word = taggedWordIterator.next();

            if (word.hasTag(Tag.NUMBER)) {
                number = (int) word.getTags().containsTagByValue(Tag.NUMBER).value;
            } else if (word.hasTag(Tag.TIME_HOUR)) {
                seekBy = (SeekBy) word.getTags().containsTagByValue(Tag.TIME_HOUR).value;
            } else if (word.hasTag(Tag.TIME_MIN)) {
                seekBy = (SeekBy) word.getTags().containsTagByValue(Tag.TIME_MIN).value;
            } else if (word.hasTag(Tag.TIME_RELATIVE_INDICATOR)) {
                isPlus = (boolean) word.getTags().containsTagByValue(Tag.TIME_RELATIVE_INDICATOR).value;
                // The words after the indicator give the reference time.
                List<TaggedWord> list = new ArrayList<>();
                while (taggedWordIterator.hasNext()) {
                    list.add(taggedWordIterator.next());
                }

                Pair<LocalTime, LocalTime> pair = getFixedOrRangeTime(date, new ChunkedPart(chunkedPart.getEntity(), chunkedPart.getLabel(), list));
                time = pair.first;
                // The inner loop has consumed the remaining words, so any number or unit must come
                // before the indicator.
                break;
            }
        }

        // A unit word is required, because switching on a null seekBy throws NullPointerException.
        switch (seekBy) {
            case HOUR:
                relativeTime = isPlus ? time.plusHours(number) : time.minusHours(number);
                break;
            case MIN:
                relativeTime = isPlus ? time.plusMinutes(number) : time.minusMinutes(number);
                break;
            default:
                break;
        }

        // The pair is ordered by time of day: 15:00 minus 2 hours gives (13:00, 15:00), but 23:00
        // plus 2 hours gives (01:00, 23:00).
        if (time.compareTo(relativeTime) > 0) {
            return new Pair<>(relativeTime, time);
        } else {
            return new Pair<>(time, relativeTime);
        }
    }
}
