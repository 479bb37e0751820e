/*
 * Robolectric tests that drive custom holidays through the main YearAtAGlance activity held in a
 * Host, with menu, click, enterYear, prefs, rows and drawCalendar borrowed from HolidayListTest.
 * An entry form is opened from the menu, filled by fill, saved by save (which returns the toast),
 * and the result is checked three ways: the codes in the "holidays" table read by stored, the rows
 * of the holiday list, and isHoliday on the calendar drawn afterwards. Deleting goes through two
 * dialogs in turn, each answered by its button label through answer. The country preference
 * decides which rows of the table a test reads back.
 */
package net.vellenia.YearAtAGlance;

import static net.vellenia.YearAtAGlance.HolidayListTest.click;
import static net.vellenia.YearAtAGlance.HolidayListTest.drawCalendar;
import static net.vellenia.YearAtAGlance.HolidayListTest.enterYear;
import static net.vellenia.YearAtAGlance.HolidayListTest.menu;
import static net.vellenia.YearAtAGlance.HolidayListTest.prefs;
import static net.vellenia.YearAtAGlance.HolidayListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Custom holidays: the entry screens, their saved codes, the lists and the calendar, and deleting. */
@RunWith(RobolectricTestRunner.class)
public class CustomHolidayTest {

    /** Fills the entry screen on top: text fields by id and value, radio buttons and boxes by id. */
    static Activity fill(Host host, Object... fields) {
        // Fields are read in order: a text field's id is followed by its value, while a radio
        // button or box takes only its id. So {descriptionInput, "Founders", occurance2nd} fills
        // one field and checks one button.
        Activity entry = host.top();
        for (int i = 0; i < fields.length; i++) {
            // Any id that is neither an EditText nor a RadioButton is cast to CheckBox, so the id
            // of any other kind of view fails with a ClassCastException.
            Object view = entry.findViewById((Integer) fields[i]);
            if (view instanceof EditText) {
                ((EditText) view).setText((String) fields[++i]);
            } else if (view instanceof RadioButton) {
                ((RadioButton) view).setChecked(true);
            } else {
                ((CheckBox) view).setChecked(true);
            }
        }
        return entry;
    }

    /**
     * The toast carries the outcome, either "Holiday Added" or the reason the entry was refused.
     */
    static String save(Host host) {
        click(host, R.id.save);
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> stored(Activity activity, String country) {
        List<String> codes = new ArrayList<>();
        // Rows are filtered by country and sorted by holiday_string, so the expected lists are in
        // code order, not in the order the holidays were entered.
        try (Cursor c = new CustomHolidaysData(activity).getReadableDatabase().query("holidays",
                new String[] {"holiday_string"}, "country = ?", new String[] {country}, null, null, "holiday_string")) {
            while (c.moveToNext()) {
                codes.add(c.getString(0));
            }
        }
        return codes;
    }

    static void answer(String button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // "Yes" and "Delete" are the positive buttons and every other label is negative. The label
        // is asserted before clicking, so a dialog with its buttons the other way round fails
        // here.
        int which = button.equals("Yes") || button.equals("Delete") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE;
        assertEquals(button, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Idling the main looper lets the click's follow-up, a further dialog or a refreshed list,
        // happen before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Canada and 2024 are chosen first. Each of the five forms is checked by its header text,
     * saved, expected to clear its description for the next entry, and closed with done.
     */
    @Test
    public void eachEntryFormSavesItsCodeAndTheHolidayShowsInListAndCalendar() {
        Host host = new Host(YearAtAGlance.class);
        prefs(host).putString("country", "Canada").commit();
        menu(host, R.id.entry);
        enterYear(host, 2024);

        Object[][] forms = {
                {R.id.holidayEntry0, "Fixed Date Entry:", new Object[] {R.id.descriptionInput, "Founders",
                        R.id.monthInput, "3", R.id.dayInput, "7"}},
                {R.id.holidayEntry1, "Fixed to Day Entry:", new Object[] {R.id.descriptionInput, "Kite Day",
                        R.id.monthInput, "10", R.id.occurance2nd, R.id.dayOfWeekTu}},
                {R.id.holidayEntry2, "Fixed to Easter (Western) Entry:", new Object[] {R.id.descriptionInput, "Egg Day",
                        R.id.daysInput, "7", R.id.beforeAfterBefore}},
                {R.id.holidayEntry3, "Fixed to Day Before a Date:", new Object[] {R.id.descriptionInput, "Lake Day",
                        R.id.monthInput, "6", R.id.dayInput, "15", R.id.dayOfWeekFr}},
                {R.id.holidayEntry5, "Fixed to Easter (Orthodox) Entry:", new Object[] {R.id.descriptionInput, "Bell Day",
                        R.id.daysInput, "46", R.id.beforeAfterAfter}},
        };
        for (Object[] form : forms) {
            Activity entry = menu(host, (Integer) form[0]);
            assertTrue(entry instanceof CustomHolidayEntryActivity);
            assertEquals(form[1], ((TextView) entry.findViewById(R.id.infoText1)).getText().toString());
            fill(host, (Object[]) form[2]);
            assertEquals("Holiday Added", save(host));
            assertEquals("", ((EditText) entry.findViewById(R.id.descriptionInput)).getText().toString());
            click(host, R.id.done);
        }
        // Each of these five codes begins with the number of the holidayEntry form it came from,
        // and the name gets " (C)". That digit is why sorting by code gives entry order here.
        assertEquals(Arrays.asList(
                "0030700000-Founders (C) -- March 7",
                "1100220000-Kite Day (C) -- 2nd  Tuesday in October",
                "200-700000-Egg Day (C) -- 7 days before Easter",
                "3061550000-Lake Day (C) --  Friday before June 15",
                "5004600000-Bell Day (C) -- 46 days after Orthodox Easter"), stored(host.top(), "Canada"));

        // The 2024 dates follow from the inputs: Western Easter is March 31, so 7 days before is
        // March 24. Orthodox Easter is May 5, plus 46 is June 20. June 15 is a Saturday, so the
        // Friday before is June 14. October 1 is a Tuesday, so the second Tuesday is October 8.
        // containsAll lets the list hold the country's other holidays too.
        List<String> rows = rows(menu(host, R.id.listHolidays));
        assertTrue(rows.containsAll(Arrays.asList(
                "Thursday, March 7 -- Founders (C)",
                "Sunday, March 24 -- Egg Day (C)  (7 days before Easter)",
                "Friday, June 14 -- Lake Day (C)  ( Friday before June 15)",
                "Thursday, June 20 -- Bell Day (C)  (46 days after Orthodox Easter)",
                "Tuesday, October 8 -- Kite Day (C)  (2nd  Tuesday in October)")));
        click(host, R.id.goBack);
        YearAtAGlance main = drawCalendar(host);
        for (int[] date : new int[][] {{3, 7}, {3, 24}, {6, 14}, {6, 20}, {10, 8}}) {
            assertTrue(main.isHoliday(date[0], date[1]));
        }
    }

    /**
     * Nothing is saved on any refusal, so nothing shows under "United States", the country this
     * test reads back without setting one.
     */
    @Test
    public void aMissingFieldIsRefusedWithItsMessage() {
        Host host = new Host(YearAtAGlance.class);
        menu(host, R.id.holidayEntry0);
        fill(host, R.id.monthInput, "3", R.id.dayInput, "7");
        assertEquals("Please Enter Name!!", save(host));
        // The month of 3 typed by the previous fill stays in the form; only the day is emptied,
        // which gives the date-format message rather than the name message.
        fill(host, R.id.descriptionInput, "Founders", R.id.dayInput, "");
        assertEquals("Incorrect Date Format!!", save(host));
        click(host, R.id.done);
        menu(host, R.id.holidayEntry5);
        fill(host, R.id.descriptionInput, "Bell Day");
        // The Orthodox Easter form with a name but no day count is refused for its days.
        assertEquals("Incorrect Days!!", save(host));
        assertEquals(Collections.emptyList(), stored(host.top(), "United States"));
    }

    /**
     * Deletion is reached two ways, from the entry form's showList button and from the
     * deleteCustomHoliday menu item. Tapping a row opens a dialog with a Delete button, then a
     * second dialog names the entry and asks Yes or No.
     */
    @Test
    public void customHolidayListOffersDeleteAndAsksFirst() {
        Host host = new Host(YearAtAGlance.class);
        menu(host, R.id.holidayEntry0);
        fill(host, R.id.descriptionInput, "Founders", R.id.monthInput, "3", R.id.dayInput, "7");
        save(host);
        fill(host, R.id.descriptionInput, "Harvest", R.id.monthInput, "9", R.id.dayInput, "20");
        save(host);

        ListActivity list = (ListActivity) click(host, R.id.showList);
        assertTrue(list instanceof CustomHolidayListActivity);
        assertEquals(Arrays.asList("Founders (C) -- March 7", "Harvest (C) -- September 20"), rows(list));
        list.getListView().performItemClick(null, 0, 0);
        answer("Delete");
        assertEquals("Delete Entry --\nFounders (C) -- March 7",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // "No" leaves both rows in place.
        answer("No");
        assertEquals(2, rows(list).size());
        list.getListView().performItemClick(null, 0, 0);
        answer("Delete");
        answer("Yes");
        assertEquals(Arrays.asList("Harvest (C) -- September 20"), rows(list));
        click(host, R.id.doneButton);
        click(host, R.id.done);

        list = (ListActivity) menu(host, R.id.deleteCustomHoliday);
        assertEquals(Arrays.asList("Harvest (C) -- September 20"), rows(list));
        list.getListView().performItemClick(null, 0, 0);
        answer("Delete");
        answer("Yes");
        // Deleting the last holiday shows the empty-list toast and closes the list, which leaves
        // the main activity on top.
        assertEquals("No Custom Holidays to Display", ShadowToast.getTextOfLatestToast());
        assertTrue(host.settle() instanceof YearAtAGlance);
        assertEquals(Collections.emptyList(), stored(host.top(), "United States"));
    }

    /**
     * With "No Country" the year's list holds only custom holidays, so an empty list and a one-row
     * list are exact checks.
     */
    @Test
    public void aOneYearHolidayOfNoCountryShowsInItsYearOnly() {
        Host host = new Host(YearAtAGlance.class);
        prefs(host).putString("country", "No Country").commit();
        menu(host, R.id.holidayEntry0);
        fill(host, R.id.descriptionInput, "Moon Day", R.id.monthInput, "7", R.id.dayInput, "20",
                R.id.singleYearCheck, R.id.yearInput, "2030");
        save(host);
        // A one-year entry from the fixed-date form is stored with a leading 4 and its year at the
        // end, and its text gains ", 2030".
        assertEquals(Arrays.asList("4072002030-Moon Day (C) -- July 20, 2030"), stored(host.top(), "No Country"));
        click(host, R.id.done);

        menu(host, R.id.entry);
        enterYear(host, 2029);
        assertEquals(false, drawCalendar(host).isHoliday(7, 20));
        Activity list = menu(host, R.id.listHolidays);
        assertEquals(Collections.emptyList(), rows(list));
        // The list's own enterYear button changes the year in place, so the same list activity now
        // shows 2030.
        click(host, R.id.enterYear);
        enterYear(host, 2030);
        // July 20, 2030 is a Saturday: January 1, 2030 is a Tuesday, and July 20 is 200 days
        // later, four weekdays on.
        assertEquals(Arrays.asList("Saturday, July 20 -- Moon Day (C)"), rows(list));
        click(host, R.id.goBack);
        menu(host, R.id.entry);
        enterYear(host, 2030);
        assertTrue(drawCalendar(host).isHoliday(7, 20));
    }
}
