/*
 * Collects the pieces of one event as extractors find them and turns them into an Event. Setters
 * store values, and for the two dates and two times they also mark the value as given. build fills
 * each missing value from the reference time, the start before the end, and puts the start before
 * the end. build writes its defaults back into the fields, so a second call keeps the first call's
 * filled values instead of reading the new reference time.
 */
package com.calnonex.nlp.core_files.event;

import com.calnonex.nlp.core_files.event.duration.DurationType;
import com.calnonex.nlp.core_files.event.module.ModuleInfo;
import com.calnonex.nlp.core_files.model.Event;

import org.threeten.bp.Duration;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

public class EventBuilder {

    private LocalTime startTime = null, endTime = null;
    private String location = "";
    private String duration = "";
    private ModuleInfo moduleInfo = null;
    private LocalDate startDate, endDate;
    /**
     * Flags, in order, start date, start time, end date and end time: true when a setter supplied
     * the value, false when build filled it, and null until one of these happens.
     */
    private Boolean[] changes = new Boolean[4];

    public void setStartTime(LocalTime time) {
        startTime = time;
        changes[1] = true;
    }

    public void setEndTime(LocalTime time) {
        endTime = time;
        changes[3] = true;
    }

    public void setStartDate(LocalDate date) {
        startDate = date;
        changes[0] = true;
    }

    public void setEndDate(LocalDate date) {
        endDate = date;
        changes[2] = true;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setModuleInfo(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public Event build(LocalDateTime now, String content) {

        if (startTime == null) {
            startTime = now.toLocalTime();
            changes[1] = false;
        }

        // The default end is one hour after the start, so it must be filled after the start time.
        // For example, a start of 23:30 gives an end of 00:30, which is placed on the next date
        // when no end date was given. The time extractor fills the same one-hour end.
        if (endTime == null) {
            endTime = startTime.plusHours(1);
            changes[3] = false;
        }

        if(startDate == null)
        {
            startDate = now.toLocalDate();
            changes[0] = false;
        }

        if(endDate == null) {
            endDate = startDate;
            // The next-day move applies whenever the end equals the start plus one hour and is
            // earlier than the start, whether or not the end time came from a setter.
            if (endTime.equals(startTime.plusHours(1)) && endTime.isBefore(startTime)) {
                endDate = startDate.plusDays(1);
            }
            changes[2] = false;
        }

        LocalDateTime start = LocalDateTime.of(startDate, startTime);
        LocalDateTime end = LocalDateTime.of(endDate, endTime);


        Duration duration = Duration.between(start, end);
        long millis = duration.toMillis();

        // A zero or negative span swaps the two, so 23:00 to 22:00 on one day gives an event from
        // 22:00 to 23:00.
        if (millis > 0) {
            return new Event(content, location, start, end, now, DurationType.UNKNOWN, moduleInfo, changes);
        } else {
            return new Event(content, location, end, start, now, DurationType.UNKNOWN, moduleInfo, changes);
        }
    }
}
