/*
 * Checks holiday listing across screens and the rules behind it. UI tests write default shared
 * preferences, open the holiday list, year entry, country picker or all-countries list, then read
 * the header label and adapter rows as strings. Another test checks which days the calendar marks
 * for several countries. Rule tests call HolidayUtilities.getHolidayArray directly and look for
 * exact row strings. CalendarSettings.showObservedHolidayDate is a static flag that changes what
 * getHolidayArray returns, so tests that depend on it set it themselves before calling.
 */
package net.vellenia.YearAtAGlance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Holiday lists, country pick, the calendar's holidays for the cached calendars, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class HolidayListTest {

    /**
     * Returns an uncommitted editor; callers chain their values and must call commit for them to
     * take effect.
     */
    static SharedPreferences.Editor prefs(Host host) {
        return PreferenceManager.getDefaultSharedPreferences(host.top()).edit();
    }

    /**
     * Clicks the menu item on the top activity and returns whatever activity is on top once the
     * host settles.
     */
    static Activity menu(Host host, int item) {
        shadowOf(host.top()).clickMenuItem(item);
        return host.settle();
    }

    static Activity click(Host host, int button) {
        host.top().findViewById(button).performClick();
        return host.settle();
    }

    /** Types a year into YearEntryActivity, the top activity, and presses Enter. */
    static Activity enterYear(Host host, int year) {
        assertTrue(host.top() instanceof YearEntryActivity);
        // The year field is expected to be the first child of the content view.
        EditText entry = (EditText) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        entry.setText(String.valueOf(year));
        // Only the key-down event of Enter is sent.
        entry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return host.settle();
    }

    static List<String> rows(Activity list) {
        ListAdapter adapter = ((ListActivity) list).getListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast requires every adapter item to be a String.
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    static String label(Activity list) {
        return ((TextView) list.findViewById(R.id.listHolidayCountry)).getText().toString();
    }

    /** A quick horizontal swipe across most of the screen. */
    static void swipe(Activity list, float fromX, float toX) {
        // Three events over 20 ms at a fixed y of 200. Moving from 300 to 20 goes leftward, which
        // steps to the next year, and 20 to 300 steps back.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    /** Draws the calendar screen, as Android does after each change. */
    static YearAtAGlance drawCalendar(Host host) {
        YearAtAGlance main = (YearAtAGlance) host.top();
        View calendar = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // Draws into a 480 by 800 ARGB bitmap. Tests call this after changing preferences and
        // before reading the calendar's result.
        calendar.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        return main;
    }

    @Test
    public void holidayListShowsTheYearAndCountryChosenAndSwipesStepTheYear() {
        Host host = new Host(YearAtAGlance.class);
        // Sets the country to Canada and turns on observed dates so the observed rows appear.
        prefs(host).putString("country", "Canada").putBoolean("showObservedHolidayDate", true).commit();
        Activity list = menu(host, R.id.listHolidays);
        assertTrue(list instanceof HolidayListActivity);

        click(host, R.id.enterYear);
        enterYear(host, 2023);
        // The header is the country, two spaces, then the year in parentheses.
        assertEquals("Canada  (2023)", label(list));
        List<String> rows = rows(list);
        assertEquals("Sunday, January 1 -- New Year's Day", rows.get(0));
        // 1 January 2023 is a Sunday, so the observed New Year's Day follows on Monday 2 January.
        assertEquals("Monday, January 2 -- New Year's Day (observed)", rows.get(1));
        assertTrue(rows.contains("Monday, May 22 -- Victoria Day  (Monday on or before May 24)"));
        // Canada Day on Saturday 1 July 2023 is observed on Friday 30 June.
        assertEquals(rows.indexOf("Saturday, July 1 -- Canada Day") - 1,
                rows.indexOf("Friday, June 30 -- Canada Day (observed)"));

        // The leftward swipe moves from 2023 to 2024, where 1 July is a Monday and Canada Day is
        // listed on its own date.
        swipe(list, 300, 20);
        assertEquals("Canada  (2024)", label(list));
        assertTrue(rows(list).contains("Monday, July 1 -- Canada Day"));

        click(host, R.id.selectCountry);
        ListActivity pick = (ListActivity) host.top();
        assertTrue(pick instanceof CountryListActivity);
        ListView countries = pick.getListView();
        // The row position is the country's index in the countryList resource, and it is passed as
        // both position and id.
        int israel = Arrays.asList(pick.getResources().getStringArray(R.array.countryList)).indexOf("Israel");
        countries.performItemClick(null, israel, israel);
        // Picking a country returns to the same list activity, now showing Israel for the year
        // already chosen.
        assertEquals(list, host.settle());
        assertEquals("Israel  (2024)", label(list));
        assertEquals(Arrays.asList(
                "Tuesday, April 23 -- Pesach  (Nisan 15 (Passover))",
                "Monday, April 29 -- Shvi'i shel Pesach  (Nisan 21 (Seventh day of Passover))",
                "Monday, May 13 -- Yom Ha-Atzmaut  (Iyar 5 (Independence Day))",
                "Wednesday, June 12 -- Shavuot  (Sivan 6 (Feast of Weeks))",
                "Thursday, October 3 -- Rosh Hashanah  (Tishrei 1 (Jewish New Year))",
                "Friday, October 4 -- Rosh Hashanah  (Tishrei 2 (Jewish New Year))",
                "Saturday, October 12 -- Yom Kippur  (Tishrei 10 (Day of Atonement))",
                "Thursday, October 17 -- Sukkot  (Tishrei 15 (Feast of Tabernacles))",
                "Thursday, October 24 -- Shemini Atzeret  (Tishrei 22 (Assembly of the Eighth Day))"),
                rows(list));

        // The rightward swipe steps back from 2024 to 2023 and keeps the country.
        swipe(list, 20, 300);
        assertEquals("Israel  (2023)", label(list));
        assertTrue(rows(list).contains("Thursday, April 6 -- Pesach  (Nisan 15 (Passover))"));
        click(host, R.id.goBack);
        assertTrue(host.top() instanceof YearAtAGlance);
    }

    @Test
    public void specialViewListsFromTheStartMonthIntoNextYear() {
        Host host = new Host(YearAtAGlance.class);
        // The start month is stored as the string "4", so the list runs from April of the entered
        // year.
        prefs(host).putString("country", "Denmark").putBoolean("specialView", true)
                .putString("specialViewStartMonth", "4").commit();
        Activity list = menu(host, R.id.listHolidays);
        click(host, R.id.enterYear);
        // Easter 2004 fell on 11 April and Easter 2005 on 27 March, so six holidays of 2005 come
        // before April against one of 2004.
        enterYear(host, 2004);
        // In this view the header shows the year range.
        assertEquals("Denmark  (2004-2005)", label(list));
        List<String> rows = rows(list);
        assertEquals("Sunday, April 4 -- Palm Sunday  (Sunday before Easter)", rows.get(0));
        // The last six rows are the 2005 holidays before April, and New Year's Day, a Saturday,
        // starts them.
        assertEquals("Saturday, January 1 -- New Year's Day", rows.get(rows.size() - 6));
        assertEquals("Monday, March 28 -- Easter Monday  (Monday after Easter)", rows.get(rows.size() - 1));
        // Of 2004's holidays only one falls before April and is dropped, and six from 2005 are
        // added. If 2004 has N holidays, the list has N - 1 + 6 = N + 5 rows.
        assertEquals(HolidayUtilities.getHolidayArray("Denmark", 2004).length - 1 + 6, rows.size());
    }

    @Test
    public void allCountriesListOrItsAboutPage() {
        Host host = new Host(YearAtAGlance.class);
        // Without detailedAllHolidayList the menu item opens the About page with the holiday list
        // text.
        Activity about = menu(host, R.id.allHolidayList);
        assertTrue(about instanceof About);
        assertEquals(about.getString(R.string.holidayListText),
                ((TextView) about.findViewById(R.id.menuAboutText)).getText().toString());
        // Finishing About and settling returns to the calendar for the next part.
        about.finish();
        host.settle();

        prefs(host).putBoolean("detailedAllHolidayList", true).putString("country", "Taiwan").commit();
        drawCalendar(host);
        Activity all = menu(host, R.id.allHolidayList);
        assertTrue(all instanceof HolidayListAllActivity);
        String[] countries = all.getResources().getStringArray(R.array.countryList);
        // The years tested include 1971 and 2150; Canada has no rows in 1970 or 2151.
        for (int year : new int[] {1971, 2024, 2150}) {
            click(host, R.id.enterYear);
            enterYear(host, year);
            assertEquals("(" + year + ")", label(all));
            List<String> rows = rows(all);
            // The chosen country, Taiwan, heads the list before all the others.
            assertEquals("---Taiwan---", rows.get(0));
            for (String country : countries) {
                // The search starts after row 0, so Taiwan's own heading is found in the full
                // listing rather than the top row. Adding 1 turns the sublist index back into a
                // list index, and each heading must sit right after a two-space separator row.
                int at = rows.subList(1, rows.size()).indexOf("---" + country + "---") + 1;
                assertEquals("  ", rows.get(at - 1));
                // Every country but "No Country" has holidays in every year.
                assertEquals(country + " " + year, country.equals("No Country"),
                        at + 1 == rows.size() || rows.get(at + 1).equals("  "));
            }
        }
    }

    @Test
    public void calendarMarksTheCachedCalendarsHolidays() {
        Host host = new Host(YearAtAGlance.class);
        menu(host, R.id.entry);
        // The calendar year is set to 2024 through the year entry opened from the menu.
        enterYear(host, 2024);
        // country, then {month, day} that must be marked and one that must not
        Object[][] cases = {
                {"Israel", new int[] {4, 23}, new int[] {10, 12}, new int[] {2, 10}},
                {"Turkey", new int[] {4, 10}, new int[] {4, 12}, new int[] {2, 10}},
                {"Taiwan", new int[] {2, 10}, new int[] {4, 4}, new int[] {9, 17}, new int[] {4, 10}},
                {"Malaysia", new int[] {2, 10}, new int[] {4, 10}, new int[] {6, 17}, new int[] {4, 23}},
                {"Indonesia", new int[] {2, 10}, new int[] {3, 11}, new int[] {4, 10}, new int[] {4, 23}},
                {"Thailand", new int[] {2, 24}, new int[] {2, 10}},
                {"Trinidad and Tobago", new int[] {4, 10}, new int[] {2, 10}},
        };
        // Each case is a country followed by dates; every date but the last must be marked, and
        // the last must not. For Israel, 4/23 and 10/12 are holidays and 2/10 is not.
        for (Object[] c : cases) {
            prefs(host).putString("country", (String) c[0]).commit();
            YearAtAGlance main = drawCalendar(host);
            // Redrawing after a country change must leave the static calendar year at 2024.
            assertEquals(2024, YearAtAGlance.year);
            for (int i = 1; i < c.length; i++) {
                int[] date = (int[]) c[i];
                assertEquals(c[0] + " " + date[0] + "/" + date[1], i < c.length - 1, main.isHoliday(date[0], date[1]));
            }
        }
    }

    /**
     * Fails with a message naming country, year and row when the row's presence in getHolidayArray
     * differs from the expected value.
     */
    private static void has(String country, int year, String row, boolean present) {
        assertEquals(country + " " + year + ": " + row, present,
                Arrays.asList(HolidayUtilities.getHolidayArray(country, year)).contains(row));
    }

    @Test
    public void observedDatesFollowTheirCodes() {
        new Host(YearAtAGlance.class);
        // The flag is static and applies to every later getHolidayArray call until it is reset at
        // the end of this test.
        CalendarSettings.showObservedHolidayDate = true;
        // code 1: Sunday to Monday
        has("Malaysia", 2022, "Monday, May 2 -- Labour Day (observed)", true);
        // code 2: Sunday to Monday, Saturday to Friday, New Year's Day to 31 December before
        has("United States", 2021, "Monday, July 5 -- Independence Day (observed)", true);
        has("United States", 2021, "Friday, June 18 -- Juneteenth National Independence Day (observed)", true);
        has("United States", 2021, "Friday, December 31 -- New Year's Day (observed)", true);
        has("Canada", 2023, "Friday, June 30 -- Canada Day (observed)", true);
        has("Canada", 2023, "Friday, November 10 -- Remembrance Day (observed)", true);
        // 1 January 2022 is a Saturday, and its observed date, 31 December 2021, belongs to the
        // previous year. So 2022's list holds only one New Year's Day row.
        assertEquals(1, Arrays.stream(HolidayUtilities.getHolidayArray("United States", 2022))
                .filter(s -> s.contains("New Year's Day")).count());
        // code 3: both weekend days to Monday
        has("Albania", 2022, "Monday, January 3 -- New Year's Day (observed)", true);
        // In 2022, 1 and 2 January fall on Saturday and Sunday, so both days are observed on
        // Monday 3 January.
        has("Albania", 2022, "Monday, January 3 -- New Year's Day (Day 2) (observed)", true);
        // code 4: two days on
        has("New Zealand", 2021, "Tuesday, December 28 -- Boxing Day (observed)", true);
        has("New Zealand", 2021, "Monday, December 27 -- Christmas Day (observed)", true);
        has("New Zealand", 2021, "Monday, February 8 -- Waitangi Day (observed)", true);
        // code 0: never
        has("Germany", 2021, "Friday, December 24 -- Christmas Day (observed)", false);

        CalendarSettings.showObservedHolidayDate = false;
        // With the flag off, no row in the list carries "(observed)".
        assertFalse(Arrays.toString(HolidayUtilities.getHolidayArray("United States", 2021)).contains("(observed)"));
    }

    @Test
    public void yearBoundsAndSecondIslamicDates() {
        new Host(YearAtAGlance.class);
        CalendarSettings.showObservedHolidayDate = false;
        // up to a year, from a year, only in a year
        has("Albania", 2017, "Thursday, October 19 -- Mother Teresa Beautification Day", true);
        has("Albania", 2018, "Friday, October 19 -- Mother Teresa Beautification Day", false);
        has("United States", 2020, "Friday, June 19 -- Juneteenth National Independence Day", false);
        has("United States", 2021, "Saturday, June 19 -- Juneteenth National Independence Day", true);
        has("Malaysia", 2017, "Monday, April 24 -- Installation of His Majesty the 15th Yang Di Pertuan Agong", true);
        has("United Kingdom", 2020, "Friday, May 8 -- May Day Bank Holiday/VE Day", true);
        // no bound: every year
        has("New Zealand", 2024, "Tuesday, February 6 -- Waitangi Day", true);
        // Malaysia drops the July King's Birthday from 2017
        has("Malaysia", 2016, "Saturday, July 30 -- King's Birthday  (last Saturday in July)", true);
        has("Malaysia", 2017, "Saturday, July 29 -- King's Birthday  (last Saturday in July)", false);
        // Islamic New Year fell on 10 January and 29 December 2008: the second slot counts only then
        long newYears2008 = Arrays.stream(HolidayUtilities.getHolidayArray("Malaysia", 2008))
                .filter(s -> s.contains("Islamic New Year")).count();
        long newYears2009 = Arrays.stream(HolidayUtilities.getHolidayArray("Malaysia", 2009))
                .filter(s -> s.contains("Islamic New Year")).count();
        assertEquals(2, newYears2008);
        assertEquals(1, newYears2009);
        // Other rule types: last weekday, weekday before a date, Easter and Orthodox Easter offsets
        has("United States", 2024, "Monday, May 27 -- Memorial Day  (last Monday in May)", true);
        has("Bermuda", 2024, "Thursday, August 1 -- Emancipation Day  (Thursday before first Monday in August)", true);
        has("Belgium", 2024, "Monday, May 20 -- Pentecost Monday  (eighth Monday after Easter)", true);
        has("Bulgaria", 2024, "Friday, May 3 -- Orthodox Good Friday  (Friday before Orthodox Easter)", true);
        // Years outside the supported range give an empty array rather than failing.
        assertEquals(0, HolidayUtilities.getHolidayArray("Canada", 1970).length);
        assertEquals(0, HolidayUtilities.getHolidayArray("Canada", 2151).length);
    }
}
