/*
 * Robolectric tests of ShowDayInfoActivity, reached by tapping a day in the one-month view and by
 * the entry screen's Info button. Event rows are put straight into the events table with
 * EventEntryTest's insert before the app starts. The info list is read as plain strings: a blank
 * row, day of year and week number, holidays, then the day's events.
 */
package net.vellenia.YearAtAGlance;

import static net.vellenia.YearAtAGlance.EventEntryTest.click;
import static net.vellenia.YearAtAGlance.EventEntryTest.insert;
import static net.vellenia.YearAtAGlance.EventEntryTest.launch;
import static net.vellenia.YearAtAGlance.EventEntryTest.pressDay;
import static net.vellenia.YearAtAGlance.EventEntryTest.rows;
import static net.vellenia.YearAtAGlance.EventEntryTest.showMonth;
import static net.vellenia.YearAtAGlance.EventEntryTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Day info: a one-month tap when entry from that view is off, and the Info button of the entry screen. */
@RunWith(RobolectricTestRunner.class)
public class DayInfoTest {
    @Test
    public void dayTapShowsDateWeekHolidaysAndThatDaysEvents() {
        // Types as the entry tests store them: 0 one day, 5 a block whose qualifier is its length,
        // 3 recurring with the recurrence index as qualifier, 9 an anniversary.
        insert(0, 12, 25, 0, 2025, "Dinner", 0);
        insert(0, 12, 26, 0, 2025, "Boxing", 0);
        insert(5, 12, 23, 5, 2025, "Trip", 0);
        insert(3, 12, 4, 1, 2025, "Choir", 0);
        insert(3, 12, 18, 2, 2025, "Band", 0);
        insert(3, 11, 27, 7, 2025, "Club", 0);
        insert(9, 12, 25, 0, 1990, "Wedding", 0);
        // With entryFromOneDisabled set, a day tap opens the info screen instead of event entry.
        Host host = launch("entryFromOneDisabled", true);
        pressDay(showMonth(host, 2025, 12), 25, false);
        ListActivity info = (ListActivity) host.settle();
        assertTrue(info instanceof ShowDayInfoActivity);
        assertEquals("Thursday, December 25, 2025", ((TextView) info.findViewById(R.id.niceDate)).getText().toString());
        // Worked values: December 25, 2025 is day 334 + 25 = 359. Choir repeats weekly from
        // Thursday December 4, reaching the 25th three weeks on. Club's last-occurrence rule from
        // a Thursday gives the last Thursday of December, the 25th. Trip began on the 23rd, so the
        // 25th is day 3 of 5. The Wedding of 1990 is 35 years on. Events are listed by name.
        assertEquals(Arrays.asList(" ", "Day of year: 359\nWeek Number: 51", "Holiday:\nChristmas Day",
                "Events:\n(1) Choir (Recurring -- Every 1 Week)\n(2) Club (Recurring -- Monthly on Last Occurrence)\n"
                + "(3) Dinner\n(4) Trip (day 3 of 5)\n(5) Wedding  (1990 -- 35)\n"), rows(info));
    }

    @Test
    public void infoButtonShowsAYearlessBlockOnEachOfItsDays() {
        // Stored with year 9999, the three-day block is still expected on December 24 to 26 of
        // 2025, as day 1 to 3, and not on the 27th.
        insert(5, 12, 24, 3, 9999, "Fair", 0);
        Host host = launch();
        shadowOf(host.top()).clickMenuItem(R.id.enterEvent);
        Activity entry = host.settle();
        for (int day = 24; day <= 27; day++) {
            type(entry, R.id.monthInput, "12");
            type(entry, R.id.dayInput, "" + day);
            type(entry, R.id.yearInput, "2025");
            click(entry, R.id.showInfo);
            ListActivity info = (ListActivity) host.settle();
            assertEquals("Events:\n" + (day < 27 ? "(1) Fair (day " + (day - 23) + " of 3)\n" : "no events to display"),
                    rows(info).get(3));
            // Done returns to the same entry activity, so the loop reuses it for the next day.
            click(info, R.id.doneButton);
            assertEquals(entry, host.settle());
        }
    }
}
