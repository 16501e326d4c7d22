/*
 * Holds one parsed event: title, location, start and end times, a reference time, duration type,
 * module info and an array of change flags. The start and end times are turned into epoch seconds
 * in the system default zone. Those seconds are then either formatted as date or time strings
 * through a Calendar or scaled to milliseconds. toString, canStartTimeBeUsed, the date getters and
 * isStartDateChanged all dereference their fields, so those fields must be set, which the no-arg
 * constructor does not do.
 */
package com.calnonex.nlp.core_files.model;

import com.calnonex.nlp.core_files.event.duration.DurationType;
import com.calnonex.nlp.core_files.event.module.ModuleInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

public class Event implements Serializable {

    private String title;
    private String location;

    private LocalDateTime startDateTime;
    private LocalDateTime endDateTime;
    /**
     * Reference time that canStartTimeBeUsed compares the start against.
     */
    private LocalDateTime original;

    private DurationType durationType;
    private ModuleInfo moduleInfo;
    /**
     * Per-field change flags; index 0 is the start date flag read by isStartDateChanged.
     */
    private Boolean[] changes;

    /**
     * Leaves every time, the module and changes null, so the methods that read them cannot be used
     * on an event built this way.
     */
    public Event() {
        // Set default values
        title = "";
        location = "";

        startDateTime = null;
        endDateTime = null;
        original = null;

        durationType = null;
        moduleInfo = null;
    }

    /**
     * Every argument is stored as given; the changes array is kept by reference, so later writes
     * to it by the caller show up here.
     */
    public Event(String title, String location,
                 LocalDateTime startDateTime, LocalDateTime endDateTime, LocalDateTime original,
                 DurationType durationType, ModuleInfo moduleInfo, Boolean[] changes) {


        this.title = title;
        this.location = location;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.original = original;
        this.durationType = durationType;
        this.moduleInfo = moduleInfo;
        this.changes = changes;
    }

    // Getter and Setter
    public void setTitle(String title){
        this.title = title;
    }

    public String title() {
        return title;
    }

    public String location() {
        return location;
    }

    public LocalDateTime start() {
        return startDateTime;
    }

    public LocalDateTime end() {
        return endDateTime;
    }

    public DurationType getDurationType() {
        return durationType;
    }

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public void setModuleInfo(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder();

        // A 12-hour clock with an AM/PM marker is used for both times, and each call builds a new
        // formatter.
        sb.append("module='").append(moduleInfo.toString()).append('\'');
        sb.append("\ntitle='").append(title.toString()).append('\'');
        sb.append("\nstartDateTime=").append(startDateTime.format(DateTimeFormatter.ofPattern("dd/MM/yyy 'at' hh:mma")));
        sb.append("\nendDateTime=").append(endDateTime.format(DateTimeFormatter.ofPattern("dd/MM/yyy 'at' hh:mma")));

        return sb.toString();
    }


    /**
     * compareTo returns 0 only for equal date-times, so this is true exactly when the start
     * differs from the reference time.
     */
    public boolean canStartTimeBeUsed() {
        return startDateTime.compareTo(original) != 0;
    }

    /**
     * Goes start, then epoch seconds, then Calendar, then a US-locale dd/MM/yyyy string; a start
     * at or before 1970-01-01T00:00 UTC gives epoch 0 or less, so the current date is printed
     * instead.
     */
    public String getStartDate(){
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US)
                .format(getNewCalInstance(startDateTime.atZone(ZoneId.systemDefault()).toEpochSecond()).getTime());
    }

    /**
     * Built from whole seconds, so any sub-second part is dropped, e.g. 1.5 s after the epoch
     * gives 1000; unlike the string getters, there is no fallback to the current time.
     */
    public long getStartDateMillis(){
        return startDateTime.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L;
    }

    /**
     * HH is the 24-hour field, so 2:30 pm prints as 14:30.
     */
    public String getStartTime(){
        return new SimpleDateFormat("HH:mm", Locale.US)
                .format(getNewCalInstance(startDateTime.atZone(ZoneId.systemDefault()).toEpochSecond()).getTime());
    }

    /**
     * Same conversion as getStartDate, applied to the end time.
     */
    public String getEndDate(){
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US)
                .format(getNewCalInstance(endDateTime.atZone(ZoneId.systemDefault()).toEpochSecond()).getTime());
    }

    public long getEndDateMillis(){
        return endDateTime.atZone(ZoneId.systemDefault()).toEpochSecond() * 1000L;
    }

    public String getEndTime(){
        return new SimpleDateFormat("HH:mm", Locale.US)
                .format(getNewCalInstance(endDateTime.atZone(ZoneId.systemDefault()).toEpochSecond()).getTime());
    }

    // Calendar set to the given epoch seconds, or the current time if not positive
    private static Calendar getNewCalInstance(long epoch) {
        Calendar calendar = Calendar.getInstance();
        if(epoch > 0) {
            // Calendar takes milliseconds, so the seconds are scaled by 1000.
            calendar.setTimeInMillis(epoch * 1000);
        }
        return calendar;
    }


    /**
     * Unboxes the first flag; a null array, an empty array or a null element throws.
     */
    public boolean isStartDateChanged() {

        return changes[0];
    }
}
