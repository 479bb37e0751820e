package net.vellenia.YearAtAGlance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

/** The week-number and moon-phase rules the calendar draws with (plain Java, no Android). */
public class CalendarRulesTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * ISO weeks, Sunday weeks whose week 1 holds January 1 (firstDayOne) and Sunday weeks whose
     * week 1 starts on the first Sunday, for every day from 1971 to 2150.
     */
    @Test
    public void weekNumbersFollowTheirRuleOnEveryDay() {
        WeekFields firstDayOne = WeekFields.of(DayOfWeek.SUNDAY, 1);
        WeekFields firstSunday = WeekFields.of(DayOfWeek.SUNDAY, 7);
        for (LocalDate d = LocalDate.of(1971, 1, 1); d.getYear() <= 2150; d = d.plusDays(1)) {
            int y = d.getYear(), m = d.getMonthValue(), day = d.getDayOfMonth();
            assertEquals("ISO " + d, d.get(WeekFields.ISO.weekOfWeekBasedYear()),
                    CalendarUtilities.weekNumber(y, m, day, true, false));
            assertEquals("firstDayOne " + d, d.get(firstDayOne.weekOfWeekBasedYear()),
                    CalendarUtilities.weekNumber(y, m, day, false, true));
            assertEquals("first Sunday " + d, d.get(firstSunday.weekOfWeekBasedYear()),
                    CalendarUtilities.weekNumber(y, m, day, false, false));
        }
        // The cases the issue names.
        assertEquals(53, CalendarUtilities.weekNumber(2005, 1, 1, true, false));
        assertEquals(53, CalendarUtilities.weekNumber(2010, 1, 3, true, false));
        assertEquals(52, CalendarUtilities.weekNumber(2017, 12, 26, false, true));
        assertEquals(1, CalendarUtilities.weekNumber(2017, 12, 31, false, true));
    }

    /** Before 2000 the full moon of a month is found, not one a lunation late or a stale one. */
    @Test
    public void moonLineBefore2000ShowsThatMonthsPhases() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The twelve-month view of 1989 is drawn first, as the user would see it.
        for (int month = 1; month <= 12; month++) {
            MoonLine.getThisMoonPhase(1, month, 1989);
        }
        // January 1990: full moon on the 11th, new moon on the 26th.
        assertEquals("Moon:  11-F  26-N", MoonLine.getThisMoonPhase(1, 1, 1990));
        // December 1999: new moon on the 7th, full moon on the 22nd.
        assertEquals("Moon:  07-N  22-F", MoonLine.getThisMoonPhase(1, 12, 1999));
    }

    /**
     * March phases and times take March's offset from UTC, not April's, where summer time starts
     * in March.
     */
    @Test
    public void marchPhaseTimesUseMarchsOffset() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        String utc = MoonLine.getThisMoonPhaseTimes(1, 3, 2026);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        String berlin = MoonLine.getThisMoonPhaseTimes(1, 3, 2026);
        Pattern line = Pattern.compile("(\\d{4}/\\d\\d/\\d\\d  \\d\\d:\\d\\d)  (New|Full) Moon");
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy/MM/dd  HH:mm");
        Matcher u = line.matcher(utc), b = line.matcher(berlin);
        int phases = 0;
        while (u.find()) {
            assertTrue(berlin, b.find());
            LocalDateTime local = LocalDateTime.parse(u.group(1), format).plusHours(1);
            assertEquals(format.format(local), b.group(1));
            phases++;
        }
        assertEquals(2, phases);
        assertTrue(utc, utc.contains("2026/03/03") && utc.contains("2026/03/19"));
        // Full moon 6 March 2004 23:14 UTC and new moon 20 March 22:41 UTC: in Berlin, 00:14 on
        // the 7th and 23:41 on the 20th.
        assertEquals("Moon:  07-F  20-N", MoonLine.getThisMoonPhase(1, 3, 2004));
    }
}
