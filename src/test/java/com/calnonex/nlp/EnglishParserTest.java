/*
 * Checks what the assistant's parser reads from short English requests: which module and
 * sub-module the AI_JSON patterns pick, the start and end date and time, and the location. Each
 * test goes through parse, which clears Apex's static apex field by reflection, stores AI_JSON on
 * the Robolectric application, has the app initialise Apex, and then calls Apex.nlp in English
 * with the app's module information. Expected dates are worked out from LocalDate.now() at assert
 * time. The locale test changes the JVM default and restores it in a finally block, so later tests
 * see the original locale.
 */
package com.calnonex.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnonex.nlp.core_files.Apex;
import com.calnonex.nlp.core_files.event.module.ModuleInfo;
import com.calnonex.nlp.core_files.event.module.ModuleInformation;
import com.calnonex.nlp.core_files.event.module.ModuleInformationInterface;
import com.calnonex.nlp.core_files.event.module.Module_Types;
import com.calnonex.nlp.core_files.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

import java.lang.reflect.Field;
import java.util.Locale;

import calnonex.android.CalnonexApplication;

/**
 * The assistant's parser, built by the app from the AI JSON stored at login, reads the module,
 * its sub-module and the date of a request.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishParserTest {

    /**
     * Two modules: "leave" (id 1), matched by "leave" or "time off" with the action words "apply"
     * or "take", has two levels, plan-casual matched by "casual" and plan-sick by "sick".
     * "regularisation" (id 2) is matched by "regularise" and has no levels.
     */
    private static final String AI_JSON = "["
            + "{\"id\":1,\"$id\":\"leave\",\"patterns\":[\"leave\",\"time off\"],\"action_params\":[\"apply\",\"take\"],"
            + "\"level\":[{\"$id\":\"plan-casual\",\"patterns\":[\"casual\"]},{\"$id\":\"plan-sick\",\"patterns\":[\"sick\"]}]},"
            + "{\"id\":2,\"$id\":\"regularisation\",\"patterns\":[\"regularise\"],\"action_params\":[\"apply\"]}]";

    @Test
    public void leaveRequestGivesLeaveModuleSubModuleAndDate() throws Exception {
        Event event = parse("apply sick leave tomorrow");

        ModuleInfo moduleInfo = event.getModuleInfo();
        // Only the leave module matches "apply sick leave tomorrow", because the text has no
        // "regularise".
        assertEquals(1, moduleInfo.getResultsCount());
        ModuleInfo.Module leave = moduleInfo.getModuleForModuleID(Module_Types.LEAVE.getModuleId());
        assertEquals("leave", leave.get_id());
        assertEquals(1, leave.getResultsCount());
        // Of the two leave levels, only "sick" occurs in the text, so plan-sick is the single
        // sub-module result.
        assertEquals("plan-sick", leave.getModuleFor(0).get_id());
        assertTrue(event.isStartDateChanged());
        // "tomorrow" alone sets both start and end to today plus one day, so the leave covers a
        // single day.
        assertEquals(LocalDate.now().plusDays(1), event.start().toLocalDate());
        assertEquals(LocalDate.now().plusDays(1), event.end().toLocalDate());
    }

    @Test
    public void aDurationIsNotTakenForTheLocation() throws Exception {
        // "for 2 days" must not be taken as a location. In the second request the place after "at"
        // is kept and the duration after it is still left out.
        assertEquals("", parse("apply sick leave tomorrow for 2 days").location());
        assertEquals("home", parse("apply sick leave tomorrow at home for 2 days").location());
    }

    @Test
    public void aTimeRangeEndingAtTwelvePmEndsAtNoon() throws Exception {
        // Seconds and nanoseconds are cleared before comparing, so only the hour and minute are
        // checked. "10 to 12 pm" must give 10:00 to 12:00, not a midnight end.
        Event event = parse("apply sick leave tomorrow 10 to 12 pm");
        assertEquals(LocalTime.of(10, 0), event.start().toLocalTime().withSecond(0).withNano(0));
        assertEquals(LocalTime.of(12, 0), event.end().toLocalTime().withSecond(0).withNano(0));
    }

    @Test
    public void aLateEveningTimeWithoutDateEndsAnHourLaterOnTheNextDay() throws Exception {
        // With no date, 11 pm is taken as today at 23:00. The end is one hour later, which is
        // 00:00 of the next day.
        Event event = parse("regularise 11 pm");
        assertEquals(LocalDate.now().atTime(23, 0), event.start().withSecond(0).withNano(0));
        assertEquals(LocalDate.now().plusDays(1).atStartOfDay(), event.end().withSecond(0).withNano(0));
    }

    @Test
    public void aWeekdayIsFoundUnderANonEnglishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // Under a German default locale, the weekday is still written in English. For example, if
        // the date two days ahead is a Monday, the text ends in "monday", and the start must land
        // on that date.
        Locale.setDefault(Locale.GERMANY);
        try {
            LocalDate day = LocalDate.now().plusDays(2);
            Event event = parse("apply sick leave " + day.getDayOfWeek().name().toLowerCase(Locale.ENGLISH));
            assertEquals(day, event.start().toLocalDate());
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** The event that the parser, built by the app, reads from the text. */
    private static Event parse(String text) throws Exception {
        // Apex is held for the process; a test that ran before in this JVM may have built it.
        Field apex = Apex.class.getDeclaredField("apex");
        apex.setAccessible(true);
        // The field is set to null so that initialiseApex below is asked to build the parser
        // again, now from this test's AI_JSON.
        apex.set(null, null);
        final CalnonexApplication app = (CalnonexApplication) RuntimeEnvironment.getApplication();
        app.addAI_JSON(AI_JSON);
        // The test stops here if the app reports that it could not initialise Apex from the stored
        // JSON.
        assertTrue(app.initialiseApex());
        // The anonymous interface answers each request for module information with the
        // application's current ModuleInformation.
        return Apex.nlp("en", text, new ModuleInformationInterface() {
            @Override
            public ModuleInformation getModuleInformation() {
                return app.getModuleInformation();
            }
        });
    }
}
