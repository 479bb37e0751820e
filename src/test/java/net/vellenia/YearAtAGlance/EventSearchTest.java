/*
 * Robolectric test of the search screen opened from the main menu. The search helper types a
 * string and presses search, and the list then shows either messages or matches as rows. Tapping a
 * match reuses EventListTest.tapRow, either to open the editor or to delete, and the list
 * afterwards reflects the edited or deleted row.
 */
package net.vellenia.YearAtAGlance;

import static net.vellenia.YearAtAGlance.EventEntryTest.click;
import static net.vellenia.YearAtAGlance.EventEntryTest.insert;
import static net.vellenia.YearAtAGlance.EventEntryTest.launch;
import static net.vellenia.YearAtAGlance.EventEntryTest.rows;
import static net.vellenia.YearAtAGlance.EventEntryTest.stored;
import static net.vellenia.YearAtAGlance.EventEntryTest.type;
import static net.vellenia.YearAtAGlance.EventListTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Searching event descriptions from the menu, then editing or deleting a match. */
@RunWith(RobolectricTestRunner.class)
public class EventSearchTest {
    /**
     * The screen searches only when the search button is pressed, not as the text is typed.
     */
    private static void search(Activity screen, String text) {
        type(screen, R.id.searchString, text);
        click(screen, R.id.doSearch);
    }

    @Test
    public void searchMatchesTextAndOffersEditAndDelete() {
        insert(0, 3, 14, 0, 2025, "Dentist", 0);
        insert(0, 4, 2, 0, 2024, "Dinner", 0);
        insert(0, 5, 1, 0, 2025, "Walk", 0);
        Host host = launch();
        shadowOf(host.top()).clickMenuItem(R.id.searchEvents);
        ListActivity screen = (ListActivity) host.settle();
        assertTrue(screen instanceof EventSearchActivity);

        // An empty search string gives a prompt as the only row, not every event.
        search(screen, "");
        assertEquals(Arrays.asList("Please enter search string"), rows(screen));
        search(screen, "zz");
        assertEquals(Arrays.asList("No events match search pattern"), rows(screen));
        // "d" matches Dinner and Dentist regardless of case, but not Walk, which has no d.
        search(screen, "d");
        // Matches sort by year first, so 04/02/2024 comes before 03/14/2025.
        assertEquals(Arrays.asList("04/02/2024  Dinner", "03/14/2025  Dentist"), rows(screen));
        search(screen, "den");
        assertEquals(Arrays.asList("03/14/2025  Dentist"), rows(screen));

        // BUTTON_POSITIVE on the tap dialog opens the editor for the matched row.
        tapRow(screen, 0, DialogInterface.BUTTON_POSITIVE);
        Activity edit = host.settle();
        assertTrue(edit instanceof EditEvent);
        type(edit, R.id.descriptionInput, "Dentist 9am");
        click(edit, R.id.saveUpdate);
        // After saving, the search screen returns on top, and its rows show the new text, which
        // still contains "den".
        assertEquals(screen, host.settle());
        assertEquals(Arrays.asList("03/14/2025  Dentist 9am"), rows(screen));

        // BUTTON_NEGATIVE asks to delete, and the next line confirms it.
        tapRow(screen, 0, DialogInterface.BUTTON_NEGATIVE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EventEntryTest.idle(10);
        // The search is run again after the delete, so the last match disappears.
        assertEquals(Arrays.asList("No events match search pattern"), rows(screen));
        // Only the deleted event is gone; Dinner and Walk stay stored.
        assertEquals(2, stored().size());
    }
}
