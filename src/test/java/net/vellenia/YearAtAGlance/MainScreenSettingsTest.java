/*
 * Drives the main calendar activity through inherited helpers that store preferences, start or
 * redraw it in a Host, and make taps, double taps, menu clicks and back presses at fractions of
 * the screen. Assertions read the activity's static view state, toasts and dialogs, and the texts,
 * line count and colours gathered from a draw. The tests cover the month event toast, help
 * screens, ways of leaving, the midnight redraw and settings shown on the calendar. Two further
 * tests cover slips: special-view colouring, and a touch beside the profile picker.
 */
package net.vellenia.YearAtAGlance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main calendar screen: a month's events, help, leaving the app, and settings on the calendar. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenSettingsTest extends MainScreenTestBase {

    // Job 6: a month's events as a toast, at start-up and on a tap.
    @Test
    public void monthEventsFlashAtStartupAndOnATap() {
        // Calendar.MONTH is zero-based, so one is added to get the one-based month the events and
        // toast use.
        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        EventEntryTest.insert(0, month, 5, 0, now.get(Calendar.YEAR), "Checkup", 0);
        // Dentist in March 2030 and Rent from January 2030 are checked only after moving to 2030.
        EventEntryTest.insert(0, 3, 5, 0, 2030, "Dentist", 0);
        // Monthly on the 10th from January 2030, for the last time on 10 February.
        EventEntryTest.insert(3, 1, 10, 5, 2030, "Rent", CalendarUtilities.julianDay(2030, 2, 10));
        set("flashEventsAtStartup", true, "flashEventsNotice", true);
        start();
        // The day is padded to two places inside brackets: "[ 5]" here and "[10]" for Rent.
        assertEquals("Events in " + CalendarUtilities.monthName(month) + "\n  [ 5] Checkup\n",
                ShadowToast.getTextOfLatestToast());

        gotoDate("2030", "1");
        tapMonth(3);
        assertEquals("Events in March\n  [ 5] Dentist\n", ShadowToast.getTextOfLatestToast());
        // A double tap returns to the twelve-month view, so the next tapMonth picks a month there.
        doubleTap(0.5f, 0.5f);
        tapMonth(2);
        assertEquals("Events in February\n  [10] Rent\n", ShadowToast.getTextOfLatestToast());
        doubleTap(0.5f, 0.5f);
        // The count is taken before the tap, so an unchanged count shows that November raised no
        // toast; its date is past Rent's last time on 10 February.
        int toasts = ShadowToast.shownToastCount();
        tapMonth(11); // the recurrence has ended: no toast
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    // Job 7: help from the menu items and from each screen's Help button.
    @Test
    public void helpItemsAndHelpButtonsOpenAboutWithTitleAndText() {
        start();
        // Each row holds a menu item id, the string resource of the expected title, and the
        // resource of the expected text.
        int[][] items = {
            { R.id.about0, R.string.aboutVersion, R.string.menuAboutText },
            { R.id.aboutRecentChanges, R.string.aboutRecentChanges, R.string.aboutRecentChangesText },
            { R.id.about1, R.string.aboutGeneralHelp, R.string.aboutGeneralHelpText },
            { R.id.about2, R.string.aboutTwelveMonthViewHelp, R.string.aboutTwelveMonthViewHelpText },
            { R.id.about3, R.string.aboutSixMonthViewHelp, R.string.aboutSixMonthViewHelpText },
            { R.id.about4, R.string.aboutThreeMonthViewHelp, R.string.aboutThreeMonthViewHelpText },
            { R.id.about5, R.string.aboutOneMonthViewHelp, R.string.aboutOneMonthViewHelpText },
            { R.id.about6, R.string.aboutMenuHelp, R.string.aboutMenuHelpText },
            { R.id.about7, R.string.aboutPreferencesHelp, R.string.aboutPreferencesHelpText },
            { R.id.about8, R.string.aboutEventEntryandEditHelp, R.string.aboutEventEntryandEditHelpText },
            { R.id.about9, R.string.aboutProfileHelp, R.string.aboutProfileHelpText },
            { R.id.about10, R.string.aboutExportImportHelp, R.string.aboutExportImportHelpText },
            { R.id.about11, R.string.aboutCustomHolidayHelp, R.string.aboutCustomHolidayHelpText } };
        for (int[] item : items) {
            shadowOf(main()).clickMenuItem(item[0]);
            assertAbout(main().getString(item[1]), item[2]);
        }
        shadowOf(main()).clickMenuItem(R.id.allHolidayList);
        assertAbout("All Holidays List", R.string.holidayListText);
        shadowOf(main()).clickMenuItem(R.id.enterEvent);
        // settle starts the event entry screen and returns it from the top of the stack, where its
        // Help button opens About.
        host.settle().findViewById(R.id.showHelp).performClick();
        assertAbout("Entry Help", R.string.entryHelpText);
        // settle pops the finished top activity and resumes the one below it before the next menu
        // click.
        host.top().finish();
        host.settle();
        shadowOf(main()).clickMenuItem(R.id.holidayEntry0);
        host.settle().findViewById(R.id.showHelp).performClick();
        assertAbout("Custom Holiday Entry", R.string.customHolidayEntryHelpText);
    }

    // Job 8: leaving by the menu, a double tap and the back key.
    @Test
    public void exitByMenuAndByDoubleTapWithAndWithoutConfirmation() {
        start();
        // Exit from the menu finishes at once with no dialog, and startUp is set back to true for
        // the next launch.
        shadowOf(main()).clickMenuItem(R.id.exit);
        assertTrue(main().isFinishing());
        assertTrue(YearAtAGlance.startUp);

        start();
        // With confirmation on, a double tap in the twelve-month view asks first: No keeps the
        // activity, and Yes finishes it.
        doubleTap(0.5f, 0.5f);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Year At A Glance", shadowOf(confirm).getMessage().toString());
        answer(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main().isFinishing());
        doubleTap(0.5f, 0.5f);
        answer(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main().isFinishing());

        start();
        set("exitConfirm", false);
        draw();
        // With exitConfirm off, the same double tap finishes with no dialog.
        doubleTap(0.5f, 0.5f);
        assertTrue(main().isFinishing());
    }

    // Job 8: the back key steps up to the twelve-month view, then leaves and resets.
    @Test
    public void backKeyStepsUpThenExitsAsItsSettingsSay() {
        start();
        gotoDate("2030", "1");
        // tapMonth(5) leaves the twelve-month view, so the first back press only returns to it.
        tapMonth(5);
        back();
        assertTrue(YearAtAGlance.fullView);
        assertFalse(main().isFinishing());
        back();
        assertTrue(main().isFinishing());
        assertTrue(YearAtAGlance.startUp);
        // The year had been moved to 2030; leaving resets it to the current year.
        assertEquals(thisYear, YearAtAGlance.year);

        start();
        set("useBackKey", false);
        draw();
        tapMonth(5);
        // With useBackKey off, back from the six-month view finishes instead of stepping up.
        back();
        assertTrue(main().isFinishing());

        start();
        set("useBackKey", true, "backKeyExitEnable", false);
        draw();
        // With backKeyExitEnable off, back in the twelve-month view leaves the activity running.
        back();
        assertFalse(main().isFinishing());
        // Without a twelve-month view, back is swallowed in the six-, three- and one-month views.
        set("twelveMonthViewEnabled", false);
        draw();
        tapMonth(5);
        back();
        assertTrue(YearAtAGlance.sixMonthView);
        set("sixMonthViewEnabled", false);
        draw();
        // With the six-month view disabled as well, this tap lands in the three-month view.
        tap(0.25f, 0.3f);
        assertTrue(YearAtAGlance.threeMonthView);
        back();
        set("threeMonthViewEnabled", false);
        draw();
        tap(0.5f, 0.5f);
        assertTrue(YearAtAGlance.oneMonthView);
        // Back is pressed in the one-month view with all three larger views disabled.
        back();
        assertFalse(main().isFinishing());
    }

    // Job 8: the calendar is drawn anew just after midnight, only with autoDateRoll.
    @Test
    public void calendarIsRedrawnAfterMidnightWithAutoDateRoll() {
        start();
        View before = calendar();
        Calendar now = Calendar.getInstance();
        // Milliseconds to midnight, ignoring seconds: at 22:30 it is ((24 - 22) * 60 - 30) * 60000
        // = 5,400,000. Since seconds are not subtracted, this overstates by under a minute. Idling
        // one minute less therefore still stops before midnight, and the further 180000 ms passes
        // midnight by at least two minutes.
        long toMidnight = ((24 - now.get(Calendar.HOUR_OF_DAY)) * 60L - now.get(Calendar.MINUTE)) * 60000L;
        idle(Math.max(0, toMidnight - 60000L));
        // The same view object means no redraw has happened yet.
        assertSame(before, calendar());
        idle(180000L);
        assertNotSame(before, calendar());

        // Launched again while the process lives (startUp stays false), the calendar is drawn
        // at once with the stored settings.
        set("autoDateRoll", false);
        YearAtAGlance.startUp = false;
        start();
        before = calendar();
        // Two days of idling cross two midnights, and with autoDateRoll off the view remains the
        // same object.
        idle(Duration.ofDays(2).toMillis());
        assertSame(before, calendar());
    }

    // Job 9: settings shown on the calendar.
    @Test
    public void settingsTakeEffectOnTheCalendar() {
        start();
        gotoDate("2021", "1");
        List<String> texts = draw();
        assertTrue(texts.contains("United States"));
        // The fourth text recorded after the January title is the first weekday heading: SU by
        // default, SO in German and MO with mondayFirst. These offsets rely on the order in which
        // draw() records texts.
        assertEquals("SU", texts.get(texts.indexOf("January (1)") + 4));

        set("hideCountryLabel", true);
        assertFalse(draw().contains("United States"));
        set("hideCountryLabel", false, "useCustomCountryLabel", true, "customCountryLabel", "Home");
        assertTrue(draw().contains("Home"));

        set("language", "German");
        texts = draw();
        assertTrue(texts.contains("Januar (1)") && texts.contains("Dezember (12)"));
        assertEquals("SO", texts.get(texts.indexOf("Januar (1)") + 4));
        set("language", "English", "mondayFirst", true);
        texts = draw();
        assertEquals("MO", texts.get(texts.indexOf("January (1)") + 4));

        // 1 January 2021 is a Friday: ISO week 53 of 2020, week 1 when week 1 holds January 1.
        set("mondayFirst", false, "showWeekNumber", true, "iso8601", true);
        texts = draw();
        // With week numbers on, the title is recorded with a leading ".      ". Offsets 5 and 13
        // read the week column heading and January's first week number. The same index is reused
        // for the firstDayOne draw below.
        int january = texts.indexOf(".      January (1)");
        assertEquals(" # ", texts.get(january + 5));
        assertEquals("53 ", texts.get(january + 13));
        set("iso8601", false, "firstDayOne", true);
        texts = draw();
        assertEquals(" 1 ", texts.get(january + 13));

        set("showWeekNumber", false, "drawGrid", true);
        draw();
        // lines counts the grid lines drawn: above zero with drawGrid, and zero once it is off.
        assertTrue(lines > 0);
        set("drawGrid", false);
        draw();
        assertEquals(0, lines);

        set("threeByFour", true);
        texts = draw();
        float y = yOf("January (1)");
        // With threeByFour, January to March share one row and April sits below them.
        assertTrue(y == yOf("February (2)") && y == yOf("March (3)") && y < yOf("April (4)"));

        set("threeByFour", false, "specialView", true, "specialViewStartMonth", "9",
                "specialViewYear", "2025");
        draw();
        shadowOf(main()).clickMenuItem(R.id.current);
        texts = draw();
        // A span starting in September 2025 crosses into 2026, hence the title, and September is
        // drawn before January.
        assertTrue(texts.contains("2025-2026"));
        assertTrue(texts.indexOf("September (9)") < texts.indexOf("January (1)"));

        // A past year is drawn in the expanded scheme's past-year colours, or in the legacy
        // colours for every year.
        set("specialView", false, "useExpandedColorScheme", true, "pastYearBackgroundColor", "#808080");
        gotoDate("2021", "1");
        draw();
        // Colours come back as ARGB ints, so "#808080" reads as 0xFF808080 with full alpha.
        assertEquals(0xFF808080, background);
        set("useExpandedColorScheme", false, "useLegacyColorScheme", true,
                "legacyBackgroundColor", "#404040");
        draw();
        assertEquals(0xFF404040, background);
    }

    // Slip: a month after the special-view span is painted in future-year colours.
    @Test
    public void threeMonthSpecialViewPaintsTheMonthAfterTheSpanAsFuture() {
        set("specialView", true, "specialViewStartMonth", "1", "specialViewYear", "2025",
                "startUpView", "Three Month View", "useExpandedColorScheme", true,
                "currentYearBackgroundColor", "#FFFFFF", "pastYearBackgroundColor", "#808080",
                "futureYearBackgroundColor", "#C0C0C0");
        start();
        gotoDate("2025", "12");
        draw();
        // bands collects one background colour per month drawn, and the last three of them are
        // compared.
        int n = bands.size();
        // November and December 2025 lie in the span; January 2026 follows it.
        assertEquals(List.of(0xFFFFFFFF, 0xFFFFFFFF, 0xFFC0C0C0), bands.subList(n - 3, n));
    }

    // Slip: a touch beside the start-up profile picker's buttons, then a profile is picked.
    @Test
    public void touchBesideTheStartupProfilePickerIsHarmless() {
        set("firstRun", false, "useProfiles", true);
        // A Work profile row is written and the database closed before start, so the start-up
        // picker has a Work button to show.
        ContentValues row = new ContentValues();
        row.put("profilename", "Work");
        row.put("profileindex", 1);
        SQLiteDatabase db = new EventsData(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.insert("profile", null, row);
        db.close();
        start();
        // With profiles on and firstRun off, start-up shows the profile picker instead of the
        // calendar.
        assertFalse(calendar() instanceof YearAtAGlance.CalendarView);
        long t = SystemClock.uptimeMillis();
        // The system hands the activity a touch that no view took.
        assertFalse(main().onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 400, 0)));
        ViewGroup buttons = main().findViewById(R.id.pickProfileLinearLayout);
        // The last child of the button layout is taken as Work's button.
        TextView work = (TextView) buttons.getChildAt(buttons.getChildCount() - 1);
        assertEquals("Work", work.getText().toString());
        work.performClick();
        // settle runs what the click started, after which the calendar view is shown.
        host.settle();
        assertTrue(calendar() instanceof YearAtAGlance.CalendarView);
    }
}
