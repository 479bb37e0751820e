/*
 * Checks navigation on the main calendar screen, plus the lines drawn on it, by driving
 * YearAtAGlance through inherited helpers. These start it in a Host, tap or fling at fractions of
 * its size, and redraw it. Assertions read the static view flags and the shown month and year, the
 * options menu's start intents, drawn texts, toasts, and the month array. The menu test calls
 * onOptionsItemSelected directly and reads the queued intents without settling, so the screens
 * they name are never launched. The moon test, by contrast, lets Host start About and then
 * finishes it.
 */
package net.vellenia.YearAtAGlance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main calendar screen: changing view, moving in time, the menu, moon line and countdown. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends MainScreenTestBase {

    // Job 1: change view.
    @Test
    public void tapsZoomInDoubleTapGoesBackAndVerticalSwipesChangeView() {
        // Start-up uses the twelve-month view.
        start();
        assertTrue(YearAtAGlance.fullView);
        // November's six-month view covers July to December and keeps month 11.
        tapMonth(11);
        assertTrue(YearAtAGlance.sixMonthView);
        assertEquals(11, YearAtAGlance.month);
        tap(0.25f, 0.2f); // top left of July to December
        assertTrue(YearAtAGlance.threeMonthView);
        assertEquals(7, YearAtAGlance.month);
        tap(0.5f, 0.5f); // the middle month
        assertTrue(YearAtAGlance.oneMonthView);
        assertEquals(7, YearAtAGlance.month);
        // A double tap from a smaller view returns to the twelve-month view.
        doubleTap(0.5f, 0.5f);
        assertTrue(YearAtAGlance.fullView);

        fling(0.5f, 0.8f, 0.5f, 0.3f); // upwards
        assertTrue(YearAtAGlance.sixMonthView);
        assertFalse(YearAtAGlance.fullView);
        fling(0.5f, 0.3f, 0.5f, 0.8f); // downwards
        assertTrue(YearAtAGlance.fullView);

        set("changeViewOnSwipe", false, "sixMonthViewEnabled", false);
        draw();
        // With changeViewOnSwipe off, an upward fling no longer leaves the twelve-month view.
        fling(0.5f, 0.8f, 0.5f, 0.3f);
        assertTrue(YearAtAGlance.fullView);
        tapMonth(4); // the first enabled view is now the three-month view
        assertTrue(YearAtAGlance.threeMonthView);
        assertEquals(4, YearAtAGlance.month);
    }

    // Job 2: move in time from the twelve-month view.
    @Test
    public void swipeArrowsTodayGotoYearEntryAndCurrentMoveTheYear() {
        start();
        // A horizontal fling steps the year: right to left moves one year on, left to right one
        // year back, so two backward flings from thisYear + 1 reach thisYear - 1.
        fling(0.8f, 0.5f, 0.2f, 0.5f); // right to left
        assertEquals(thisYear + 1, YearAtAGlance.year);
        fling(0.2f, 0.5f, 0.8f, 0.5f);
        fling(0.2f, 0.5f, 0.8f, 0.5f);
        assertEquals(thisYear - 1, YearAtAGlance.year);
        // The bottom row at y 0.99 holds the arrows and Today: each arrow steps one year, and
        // Today returns to the current year.
        tap(0.3f, 0.99f); // left arrow
        assertEquals(thisYear - 2, YearAtAGlance.year);
        tap(0.7f, 0.99f); // right arrow
        assertEquals(thisYear - 1, YearAtAGlance.year);
        tap(0.95f, 0.99f); // Today
        assertEquals(thisYear, YearAtAGlance.year);

        gotoDate("2030", "5");
        assertEquals(2030, YearAtAGlance.year);
        assertEquals(5, YearAtAGlance.month);

        tap(0.5f, 0.03f); // the year title
        // Both the title tap and the Entry menu item lead to the year entry that enterYear fills
        // in.
        enterYear("1999");
        assertEquals(1999, YearAtAGlance.year);
        shadowOf(main()).clickMenuItem(R.id.entry);
        enterYear("2040");
        assertEquals(2040, YearAtAGlance.year);
        shadowOf(main()).clickMenuItem(R.id.current);
        assertEquals(thisYear, YearAtAGlance.year);
    }

    // Job 2: each smaller view steps by its own span.
    @Test
    public void swipesStepHalfYearMonthOrThreeMonthsAsTheViewSays() {
        start();
        gotoDate("2030", "11");
        // From November 2030 the six-month view shows July to December. A forward fling moves six
        // months on, to May 2031, within January to June.
        tapMonth(11);
        fling(0.8f, 0.5f, 0.2f, 0.5f);
        assertEquals(5, YearAtAGlance.month);
        assertEquals(2031, YearAtAGlance.year);
        tap(0.25f, 0.2f); // January, top left of January to June
        assertTrue(YearAtAGlance.threeMonthView);
        assertEquals(1, YearAtAGlance.month);
        // The three-month view steps one month by default: from January 2031 back to December
        // 2030.
        fling(0.2f, 0.5f, 0.8f, 0.5f);
        assertEquals(12, YearAtAGlance.month);
        assertEquals(2030, YearAtAGlance.year);
        set("changeThreeMonths", true);
        draw();
        // With changeThreeMonths it steps three months: from December 2030 to March 2031.
        fling(0.8f, 0.5f, 0.2f, 0.5f);
        assertEquals(3, YearAtAGlance.month);
        assertEquals(2031, YearAtAGlance.year);
        tap(0.5f, 0.5f);
        assertTrue(YearAtAGlance.oneMonthView);
        // In the one-month view the left arrow steps one month, from March to February.
        tap(0.3f, 0.99f); // left arrow
        assertEquals(2, YearAtAGlance.month);
    }

    // Job 3: the top-left band opens the menu, and every item reaches its screen or action.
    @Test
    public void topLeftBandOpensTheMenuAndEachItemReachesItsScreen() {
        start();
        // The open window count goes up by one when the menu appears.
        int windows = windows();
        tap(0.1f, 0.05f);
        assertEquals(windows + 1, windows());
        Menu menu = shadowOf(main()).getOptionsMenu();

        Map<String, String> expected = new TreeMap<>();
        // Each row gives an item's resource name, then one of three things. It is "-" for an item
        // that starts nothing, "finish" for exit, or else the started class, its request code and
        // any Action or Name extra. For example "entry YearEntryActivity 1" means
        // YearEntryActivity, started with request code 1 and no extra.
        String[] rows = {
            "entry YearEntryActivity 1", "current -", "enterEvent EventEntryActivity -1",
            "listEvents EventListActivity -1", "searchEvents EventSearchActivity -1",
            "legend HighlightLegendActivity -1", "clearEventData ExportImportUtilities 99 ClearEvents",
            "clearProfileEvents ExportImportUtilities 99 ClearProfileEvents",
            "clearAllData ExportImportUtilities 100 ClearAll", "listHolidays HolidayListActivity -1",
            "allHolidayList About -1 allHolidayList", "holidayEntry0 CustomHolidayEntryActivity 5010",
            "holidayEntry1 CustomHolidayEntryActivity 5010", "holidayEntry2 CustomHolidayEntryActivity 5010",
            "holidayEntry3 CustomHolidayEntryActivity 5010", "holidayEntry5 CustomHolidayEntryActivity 5010",
            "deleteCustomHoliday CustomHolidayListActivity -1", "profilesOnOff PickProfileActivity 1000",
            "profilesSetDefault PickProfileActivity 1010", "profilesCreate ProfileIdActivity 2000 Create",
            "profilesEdit PickProfileActivity 1020", "profilesDelete PickProfileActivity 1030",
            "eventImport ExportImportUtilities -1 EventImport", "eventExport ExportImportUtilities -1 EventExport",
            "importData ExportImportUtilities 101 Import", "exportData ExportImportUtilities -1 Export",
            "importPreferences ExportImportUtilities 103 ImportPreferences",
            "exportPreferences ExportImportUtilities -1 ExportPreferences",
            "exportCustomHolidays ExportImportUtilities -1 ExportCustomHolidays",
            "importCustomHolidays ExportImportUtilities -1 ImportCustomHolidays",
            "importAddCustomHolidays ExportImportUtilities -1 ImportAddCustomHolidays",
            "importReplaceCustomHolidays ExportImportUtilities -1 ImportReplaceCustomHolidays",
            "restorePrefs PrefUtilities 102 restoreAll", "resetPrefs PrefUtilities 102 resetAll",
            "legacyToExpanded PrefUtilities 102 LegacyToExpanded", "storePrefs PrefUtilities -1 backupAll",
            "preferences CalendarPreferences 3000",
            "about0 About -1 aboutAbout", "aboutRecentChanges About -1 aboutRecentChanges",
            "about1 About -1 aboutGeneralHelp", "about2 About -1 aboutTwelveMonthViewHelp",
            "about3 About -1 aboutSixMonthViewHelp", "about4 About -1 aboutThreeMonthViewHelp",
            "about5 About -1 aboutOneMonthViewHelp", "about6 About -1 aboutMenuHelp",
            "about7 About -1 aboutPreferencesHelp", "about8 About -1 aboutEventEntryandEditHelp",
            "about9 About -1 aboutProfileHelp", "about10 About -1 aboutExportImportHelp",
            "about11 About -1 aboutCustomHolidayHelp", "exit finish" };
        for (String row : rows) {
            // The row is split at its first space only, into the item name and the expected value;
            // the TreeMap makes the final comparison ignore order.
            int space = row.indexOf(' ');
            expected.put(row.substring(0, space), row.substring(space + 1));
        }
        Map<String, String> reached = new TreeMap<>();
        MenuItem exit = null;
        // Exit is held back until the end because it finishes the activity that every other item
        // runs on.
        for (MenuItem item : leaves(menu)) {
            String name = main().getResources().getResourceEntryName(item.getItemId());
            if (item.getItemId() == R.id.exit) {
                exit = item;
                continue;
            }
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            // Called without Host.settle, so a requested screen stays queued as an intent on
            // main() and is never launched.
            main().onOptionsItemSelected(item);
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            // A new dialog object means the item asked for confirmation; pressing Yes lets it go
            // on to start its screen.
            if (confirm != before) {
                answer(confirm, AlertDialog.BUTTON_POSITIVE);
            }
            // Taking the next started intent removes it from the queue, so each item sees only the
            // intent it started itself.
            IntentForResult started = shadowOf(main()).getNextStartedActivityForResult();
            String what = "-";
            if (started != null) {
                String extra = started.intent.getStringExtra("Action");
                if (extra == null) {
                    extra = started.intent.getStringExtra("Name");
                }
                // getShortClassName gives ".About" for a class in the component's package;
                // removing the dot leaves "About".
                what = started.intent.getComponent().getShortClassName().replace(".", "") + " "
                        + started.requestCode + (extra == null ? "" : " " + extra);
            }
            reached.put(name, what);
        }
        main().onOptionsItemSelected(exit);
        assertTrue(main().isFinishing());
        reached.put("exit", "finish");
        assertEquals(expected, reached);
    }

    // Job 3: the drawn menu button and the lower menu button open the menu.
    @Test
    public void menuButtonAndLowerMenuButtonOpenTheMenu() {
        set("needMenuButton", true);
        start();
        int windows = windows();
        // Pixel positions are turned into screen fractions: half the full view's width across, and
        // 1.2 times its height down, where the drawn menu button sits.
        tap(YearAtAGlance.fullViewWidth * 0.5f / YearAtAGlance.canvasWidth,
                YearAtAGlance.fullViewHeight * 1.2f / YearAtAGlance.canvasHeight);
        assertEquals(windows + 1, windows());

        start();
        windows = windows();
        // After a fresh start, the lower menu button at the bottom centre must also open the menu.
        tap(0.5f, 0.99f);
        assertEquals(windows + 1, windows());
    }

    // Job 4: moon line and moon times.
    @Test
    public void moonLineUnderEachMonthAndItsTimesFromTheOneMonthView() {
        // A UTC default time zone fixes the clock times the moon screen prints.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        set("showMoonPhase", true, "startUpView", "One Month View");
        start();
        gotoDate("2026", "3");
        assertTrue(draw().contains("Moon:  03-F  19-N"));
        tap(0.5f, 0.9f); // the moon line
        // The tap started About through the Host, so it is the top activity.
        Activity about = host.top();
        assertTrue(about instanceof About);
        assertEquals("Moon Phase Times", about.getTitle().toString());
        String times = text(about, R.id.menuAboutText);
        assertTrue(times, times.contains("2026/03/03  11:")
                && times.contains("Full Moon") && times.contains("2026/03/19  01:"));
        // Finishing About and settling puts the main screen back on top before the double tap.
        about.finish();
        host.settle();

        doubleTap(0.5f, 0.5f);
        assertTrue(YearAtAGlance.fullView);
        List<String> texts = draw();
        // The twelve-month view draws one moon line under each month, which makes twelve.
        assertEquals(12, texts.stream().filter(t -> t.startsWith("Moon:")).count());
        assertTrue(texts.contains("Moon:  03-F  19-N"));
    }

    // Job 5: countdown line.
    @Test
    public void countdownLineCountsToItsDateAndABadDateShowsItsMessage() {
        set("countDownOn", true, "countDownDate", "20300101", "countDownDescription", "Launch",
                "addDateToCountdownLabel", true);
        start();
        // The expected count is the number of days from today to 1 January 2030.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2030, 1, 1));
        assertTrue(draw().contains(days + " days until -- Launch [2030/01/01]"));

        set("countDownDate", "2020/01/01", "displayCountdownLabel", false);
        // "2020/01/01", written with slashes, is also accepted. A past date reads "since", and
        // with displayCountdownLabel off nothing follows "-- ".
        days = ChronoUnit.DAYS.between(LocalDate.of(2020, 1, 1), LocalDate.now());
        assertTrue(draw().contains(days + " days since -- "));

        set("countDownDate", "2030-01-01");
        // The dashed form is rejected: no drawn text contains "days", and a toast quotes the entry
        // in brackets.
        assertFalse(draw().toString().contains("days"));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Improper countdown date entry") && toast.contains("[ 2030-01-01 ]"));
    }

    // Slip: one-month view, extra days, Monday first, February 2026 (a common year's February that
    // starts on a Sunday).
    @Test
    public void mondayFirstFebruaryStartingOnSundayEndsRowSixWithMarchTheFirst() {
        set("startUpView", "One Month View", "mondayFirst", true, "singleMonthExtraDays", true);
        start();
        gotoDate("2026", "2");
        // With Monday first and 1 February 2026 a Sunday, row 2 runs from Monday 26 January to
        // Sunday 1 February. Row 6 ends with 28 February and then 1 March, and row 7, an extra
        // week, holds 2 to 8 March.
        String[][][] month = main().monthArray(2026, 2);
        assertEquals("26 27 28 29 30 31 1", row(month[2]));
        assertEquals("16 17 18 19 20 21 22", row(month[5]));
        assertEquals("23 24 25 26 27 28 1", row(month[6]));
        assertEquals("2 3 4 5 6 7 8", row(month[7]));
    }

    // Slip: in landscape the arrows are hit where they are drawn.
    @Test
    @Config(qualifiers = "land")
    public void landscapeArrowsAreHitWhereTheyAreDrawn() {
        start();
        // The "land" qualifier runs this test in landscape, so portrait is false.
        assertFalse(YearAtAGlance.portrait);
        tap(0.22f, 0.99f); // left edge of the drawn left arrow
        assertEquals(thisYear - 1, YearAtAGlance.year);
        tap(0.78f, 0.99f); // right edge of the drawn right arrow
        // Two right-arrow taps from thisYear - 1 reach thisYear + 1, and the arrows never leave
        // the twelve-month view.
        tap(0.78f, 0.99f);
        assertEquals(thisYear + 1, YearAtAGlance.year);
        assertTrue(YearAtAGlance.fullView);
    }
}
