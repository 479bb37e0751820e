/*
 * Robolectric tests that drive the running app to its event list and check the header text and the
 * rows. They reach the list in two ways: a menu item, which lists all years, or a long press in
 * the one-month view, which lists that month. Each test inserts events through the EventEntryTest
 * helpers and launches a Host. It then steps through the year entry screen, swipes, the profile
 * picker, or the tap dialog that offers editing and deleting, and checks the rows and the stored
 * events after each step. EventSearchTest imports tapRow from here.
 */
package net.vellenia.YearAtAGlance;

import static net.vellenia.YearAtAGlance.EventEntryTest.click;
import static net.vellenia.YearAtAGlance.EventEntryTest.insert;
import static net.vellenia.YearAtAGlance.EventEntryTest.launch;
import static net.vellenia.YearAtAGlance.EventEntryTest.pressDay;
import static net.vellenia.YearAtAGlance.EventEntryTest.rows;
import static net.vellenia.YearAtAGlance.EventEntryTest.set;
import static net.vellenia.YearAtAGlance.EventEntryTest.showMonth;
import static net.vellenia.YearAtAGlance.EventEntryTest.stored;
import static net.vellenia.YearAtAGlance.EventEntryTest.swipe;
import static net.vellenia.YearAtAGlance.EventEntryTest.toast;
import static net.vellenia.YearAtAGlance.EventEntryTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The event list: all years, one year, one month; swipes; year and profile buttons; edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class EventListTest {

    /** The one-month view of that month, long-pressed: the month's event list. */
    static ListActivity monthList(Host host, int year, int month) {
        // Day 15 exists in every month, so the press lands on a real day whatever month is shown.
        pressDay(showMonth(host, year, month), 15, true);
        // The cast fails with a ClassCastException if the press left some other screen on top,
        // which also fails the test.
        return (ListActivity) host.settle();
    }

    static String header(Activity list) {
        // The header sits in the view with id spacer and reads like "MM/DD/YYYY  EVENT   (2024)",
        // with the scope of the list in brackets.
        return ((TextView) list.findViewById(R.id.spacer)).getText().toString();
    }

    /** Taps a list row and answers the Edit/Cancel/Delete question. */
    static void tapRow(Activity list, int row, int button) {
        ListView view = list.findViewById(android.R.id.list);
        // Position and id are both the row index, and no child view is passed.
        view.performItemClick(null, row, row);
        // The latest dialog is the one the tap just opened; callers pass BUTTON_POSITIVE to open
        // the editor or BUTTON_NEGATIVE for Delete, which asks again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling after the answer lets callers assert on what the answer caused.
        EventEntryTest.idle(10);
    }

    private static List<String> list(String... rows) {
        return Arrays.asList(rows);
    }

    @Test
    public void menuListsAllYearsThenOneYearSwipesYearsAndDeletes() {
        // The first four arguments differ per row, and the expected rows show them as a plain
        // event, a 4-day block, a weekly recurrence and the Wedding row dated 9999 with a year
        // span.
        insert(0, 3, 14, 0, 2025, "Dentist", 0);
        insert(5, 12, 30, 4, 2024, "Trip", 0);
        insert(3, 1, 6, 1, 2025, "Gym", 0);
        insert(9, 6, 1, 0, 1990, "Wedding", 0);
        Host host = launch();
        // The all-years row shows the span up to the current year, so the expected age is computed
        // from today's date; the per-year views use the listed year instead.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        shadowOf(host.top()).clickMenuItem(R.id.listEvents);
        ListActivity list = (ListActivity) host.settle();
        assertTrue(list instanceof EventListActivity);
        assertEquals("MM/DD/YYYY  EVENT   (All Years)", header(list));
        // Rows sort by their MM/DD/YYYY text, so 12/30/2024 comes last although its year is the
        // earliest, and 06/01/9999 falls between March and December.
        assertEquals(list("01/06/2025   Gym (Recurring -- Every 1 Week)", "03/14/2025   Dentist",
                "06/01/9999   Wedding  (1990 -- " + age + ")", "12/30/2024   (4 days) Trip"), rows(list));

        // The year button asks for a year (request 600); 2024 lists that year only.
        click(list, R.id.yearButton);
        Activity yearEntry = host.settle();
        assertTrue(yearEntry instanceof YearEntryActivity);
        // The year entry screen's only input is the first child of its content view.
        EditText year = (EditText) ((android.view.ViewGroup) yearEntry.findViewById(android.R.id.content)).getChildAt(0);
        year.setText("2024");
        // Enter submits the typed year; no button is pressed.
        year.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The same list instance comes back on top, reloaded in place rather than as a new screen.
        assertEquals(list, host.settle());
        assertEquals("MM/DD/YYYY  EVENT   (2024)", header(list));
        // For 2024 the Wedding span ends at the listed year, 2024 - 1990 = 34, and the 2025 events
        // drop out.
        assertEquals(list("06/01/9999   Wedding  (1990 -- 34)", "12/30/2024   (4 days) Trip"), rows(list));

        // A swipe with true moves forward one year; the 4-day Trip from 12/30/2024 is not listed
        // for 2025 here, though the month view lists such a block in January.
        swipe(list, true);
        assertEquals("MM/DD/YYYY  EVENT   (2025)", header(list));
        assertEquals(list("01/06/2025   Gym (Recurring -- Every 1 Week)", "03/14/2025   Dentist",
                "06/01/9999   Wedding  (1990 -- 35)"), rows(list));
        // Two swipes back go 2025 to 2024 to 2023, leaving only the Wedding row, with span 2023 -
        // 1990 = 33.
        swipe(list, false);
        swipe(list, false);
        assertEquals(list("06/01/9999   Wedding  (1990 -- 33)"), rows(list));

        // A tap offers Edit, Cancel and Delete; Delete asks once more.
        tapRow(list, 0, DialogInterface.BUTTON_NEGATIVE);
        // After Delete, the latest dialog is now the confirmation, not the first question.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation quotes the row text exactly as listed.
        assertEquals("Delete Entry --\n06/01/9999   Wedding  (1990 -- 33)", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EventEntryTest.idle(10);
        // Four events were inserted and one was deleted, so three remain stored.
        assertEquals(3, stored().size());
        // The deleted row was the only one in 2023, so the list closes with a toast instead of
        // showing an empty year.
        assertEquals("No Events to Display", toast());
        assertTrue(list.isFinishing());
    }

    @Test
    public void longPressListsTheMonthWithBlocksAndEachRecurrenceOnItsDates() {
        insert(5, 1, 30, 5, 2025, "Ski", 0);
        insert(0, 2, 14, 0, 2025, "Dentist", 0);
        insert(0, 3, 1, 0, 2025, "Spring", 0);
        // Index 0 is empty so that names[q] matches qualifier q in the loop below.
        String[] names = { "", "W1", "W2", "W3", "W4", "Date", "Day", "LastWd", "LastDay" };
        // All eight recurrences start on Thursday 1/9/2025 and differ only in qualifier.
        for (int q = 1; q <= 8; q++) {
            // Only W1 gets a last argument, the julian day of 2/15/2025, and it lists 02/06 and
            // 02/13 but not 02/20, 02/27 or any March date.
            insert(3, 1, 9, q, 2025, names[q], q == 1 ? CalendarUtilities.julianDay(2025, 2, 15) : 0);
        }
        Host host = launch();
        ListActivity list = monthList(host, 2025, 2);
        assertEquals("MM/DD/YYYY  EVENT   (February 2025)", header(list));
        // The 5-day Ski block from 1/30 covers 1/30 to 2/3, so it is listed in February under its
        // start date. From 1/9, W2 falls on 2/6 and 2/20, W3 on 1/30 and 2/20, and W4 on 2/6.
        // Monthly on Day gives the second Thursday, 2/13. The two last-of-month kinds give
        // Thursday 2/27 and Friday 2/28.
        assertEquals(list("01/30/2025   (5 days) Ski",
                "02/06/2025   W1 (Recurring -- Every 1 Week)",
                "02/06/2025   W2 (Recurring -- Every 2 Weeks)",
                "02/06/2025   W4 (Recurring -- Every 4 Weeks)",
                "02/09/2025   Date (Recurring -- Monthly on Date)",
                "02/13/2025   W1 (Recurring -- Every 1 Week)",
                "02/13/2025   Day (Recurring -- Monthly on Day)",
                "02/14/2025   Dentist",
                "02/20/2025   W2 (Recurring -- Every 2 Weeks)",
                "02/20/2025   W3 (Recurring -- Every 3 Weeks)",
                "02/27/2025   LastWd (Recurring -- Monthly on Last Occurrence)",
                "02/28/2025   LastDay (Recurring -- Monthly on Last Day)"), rows(list));

        swipe(list, true);
        assertEquals("MM/DD/YYYY  EVENT   (March 2025)", header(list));
        // In March the same rules give W2 on 3/6 and 3/20, W3 on 3/13, W4 on 3/6, and last
        // Thursday 3/27 against last day 3/31; W1 has ended.
        assertEquals(list("03/01/2025   Spring",
                "03/06/2025   W2 (Recurring -- Every 2 Weeks)",
                "03/06/2025   W4 (Recurring -- Every 4 Weeks)",
                "03/09/2025   Date (Recurring -- Monthly on Date)",
                "03/13/2025   W3 (Recurring -- Every 3 Weeks)",
                "03/13/2025   Day (Recurring -- Monthly on Day)",
                "03/20/2025   W2 (Recurring -- Every 2 Weeks)",
                "03/27/2025   LastWd (Recurring -- Monthly on Last Occurrence)",
                "03/31/2025   LastDay (Recurring -- Monthly on Last Day)"), rows(list));
    }

    @Test
    public void monthSwipesAcrossTheYearEndKeepBlocksAndNameTheEmptyMonth() {
        // Fall covers 11/10 to 11/12 and never reaches December, while Trip runs 11/28 to 12/2 and
        // Ski runs 12/30 to 1/2.
        insert(5, 11, 10, 3, 2024, "Fall", 0);
        insert(5, 11, 28, 5, 2024, "Trip", 0);
        insert(5, 12, 30, 4, 2024, "Ski", 0);
        insert(0, 12, 15, 0, 2023, "Gala", 0);
        Host host = launch();
        ListActivity list = monthList(host, 2025, 1);
        // January 2025 lists the Ski block that began in December 2024.
        assertEquals(list("12/30/2024   (4 days) Ski"), rows(list));
        // Swiping back crosses the year end into December of the previous year.
        swipe(list, false);
        assertEquals("MM/DD/YYYY  EVENT   (December 2024)", header(list));
        assertEquals(list("11/28/2024   (5 days) Trip", "12/30/2024   (4 days) Ski"), rows(list));
        swipe(list, true);
        assertEquals("MM/DD/YYYY  EVENT   (January 2025)", header(list));
        assertEquals(list("12/30/2024   (4 days) Ski"), rows(list));
        // Done closes this list before the next month list is opened.
        click(list, R.id.doneButton);

        list = monthList(host, 2023, 12);
        // January 2024 has no events, since Gala is a one-off in December 2023, so the toast names
        // the month and the list closes.
        swipe(list, true);
        assertEquals("No Events in month of January", toast());
        assertTrue(list.isFinishing());
    }

    @Test
    public void weeklyRecurrenceReachesTheLeapDayOfTheListedYear() {
        // Choir starts on Thursday 1/5/2023, a year before the month listed.
        insert(3, 1, 5, 1, 2023, "Choir", 0);
        ListActivity list = monthList(launch(), 2024, 2);
        // February 2024 has five Thursdays, the last being the leap day 02/29.
        assertEquals(list("02/01/2024   Choir (Recurring -- Every 1 Week)", "02/08/2024   Choir (Recurring -- Every 1 Week)",
                "02/15/2024   Choir (Recurring -- Every 1 Week)", "02/22/2024   Choir (Recurring -- Every 1 Week)",
                "02/29/2024   Choir (Recurring -- Every 1 Week)"), rows(list));
    }

    @Test
    public void recurrenceStartingOnTheLastDayOfTheYearIsListedForThatYear() {
        // The recurrence starts on 12/31, the last day of 2024, and must still be listed when the
        // year 2024 is chosen.
        insert(3, 12, 31, 5, 2024, "Eve", 0);
        Host host = launch();
        shadowOf(host.top()).clickMenuItem(R.id.listEvents);
        ListActivity list = (ListActivity) host.settle();
        click(list, R.id.yearButton);
        // The year entry screen is found the same way as in the first test, through the first
        // child of its content view.
        EditText year = (EditText) ((android.view.ViewGroup) host.settle().findViewById(android.R.id.content)).getChildAt(0);
        year.setText("2024");
        year.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(list, host.settle());
        assertEquals(list("12/31/2024   Eve (Recurring -- Monthly on Date)"), rows(list));
    }

    @Test
    public void profileButtonListsTheChosenProfilesEvents() {
        // With showOnlyProfileEvents on, the list shows only the events of the profile in use.
        Host host = launch("useProfiles", true, "showOnlyProfileEvents", true);
        EventsData data = new EventsData(RuntimeEnvironment.getApplication());
        ContentValues profile = new ContentValues();
        profile.put("profilename", "WORK");
        profile.put("profileindex", 1);
        // The profile WORK, with index 1, is written straight to the profile table before any list
        // is opened.
        data.getWritableDatabase().insertOrThrow("profile", null, profile);
        data.close();
        insert(0, 5, 1, 0, 2025, "Home", 0);
        // Office belongs to profile 1, so it stays hidden until WORK is chosen.
        insert(0, 5, 2, 0, 2025, "Office", "FACTORY DEFAULT", 1, 0);

        shadowOf(host.top()).clickMenuItem(R.id.listEvents);
        ListActivity list = (ListActivity) host.settle();
        assertEquals(list("05/01/2025   Home"), rows(list));
        click(list, R.id.profileButton);
        Activity pick = host.settle();
        assertTrue(pick instanceof PickProfileActivity);
        LinearLayout buttons = pick.findViewById(R.id.pickProfileLinearLayout);
        // WORK is expected as the picker's last button.
        Button work = (Button) buttons.getChildAt(buttons.getChildCount() - 1);
        assertEquals("WORK", work.getText().toString());
        work.performClick();
        // Choosing a profile returns to the same list and reloads it for that profile.
        assertEquals(list, host.settle());
        assertEquals(list("05/02/2025   Office"), rows(list));
    }

    @Test
    public void editFromTheListUpdatesTheRowOrSavesANewCopy() {
        insert(0, 3, 14, 0, 2025, "Dentist", 0);
        Host host = launch();
        shadowOf(host.top()).clickMenuItem(R.id.listEvents);
        ListActivity list = (ListActivity) host.settle();

        // BUTTON_POSITIVE is Edit, which opens the editor filled from the tapped row.
        tapRow(list, 0, DialogInterface.BUTTON_POSITIVE);
        Activity edit = host.settle();
        assertTrue(edit instanceof EditEvent);
        assertEquals("Dentist", ((EditText) edit.findViewById(R.id.descriptionInput)).getText().toString());
        assertEquals("2025", ((EditText) edit.findViewById(R.id.yearInput)).getText().toString());
        type(edit, R.id.descriptionInput, "Dentist 9am");
        type(edit, R.id.dayInput, "15");
        type(edit, R.id.daysInput, "2");
        // saveUpdate rewrites the existing row rather than adding one.
        click(edit, R.id.saveUpdate);
        assertEquals("Event Updated", toast());
        assertEquals(list, host.settle());
        assertEquals(list("03/15/2025   (2 days) Dentist 9am"), rows(list));
        // Setting days to 2 turned the stored event from type 0 into a type 5 block, with the day
        // moved to 15.
        assertEquals("[5 3/15/2025 2 0 FACTORY DEFAULT Dentist 9am]", stored().toString());

        tapRow(list, 0, DialogInterface.BUTTON_POSITIVE);
        edit = host.settle();
        type(edit, R.id.descriptionInput, "Checkup");
        // Leaving the year empty stores 9999 as the year, as the next assertion shows.
        type(edit, R.id.yearInput, "");
        type(edit, R.id.daysInput, "1");
        // saveNew adds a copy and keeps the original row; with days 1 the copy is stored as type
        // 0.
        click(edit, R.id.saveNew);
        assertEquals("Event Added", toast());
        assertEquals(list, host.settle());
        assertEquals("[5 3/15/2025 2 0 FACTORY DEFAULT Dentist 9am, 0 3/15/9999 0 0 FACTORY DEFAULT Checkup]",
                stored().toString());
        assertEquals(2, rows(list).size());
    }

    @Test
    public void editScreenWithoutARowSavesANewEventUnderTheDefaultLabel() {
        // The editor is opened on its own, with no row to edit.
        Activity edit = org.robolectric.Robolectric.buildActivity(EditEvent.class).setup().get();
        // With no row given, the label spinner starts on FACTORY DEFAULT.
        assertEquals("FACTORY DEFAULT", ((android.widget.Spinner) edit.findViewById(R.id.spinner)).getSelectedItem());
        type(edit, R.id.monthInput, "4");
        type(edit, R.id.dayInput, "2");
        type(edit, R.id.yearInput, "2025");
        type(edit, R.id.descriptionInput, "Tax");
        click(edit, R.id.saveNew);
        // The new event is stored as type 0 with days and qualifier 0 under the default label.
        assertEquals("[0 4/2/2025 0 0 FACTORY DEFAULT Tax]", stored().toString());
    }
}
