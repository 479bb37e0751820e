/*
 * Exercises the calendar-file path from end to end under Robolectric. Events are inserted straight
 * into the database, and the main menu's export or import item is picked through a Host. The
 * document picker is answered with a file in a temporary folder, and the events table is read back
 * as sorted strings for comparison. A second importer, called directly, must turn the same file
 * into the same rows. The export string is also checked against the export settings. Each test
 * first builds a Host on the launcher activity, which the menu, pick and rows helpers all go
 * through.
 */
package net.vellenia.YearAtAGlance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Events as ICS: export and import from the main menu, and the rules each way. */
@RunWith(RobolectricTestRunner.class)
public class ICSTest {
    /**
     * Holds the exported file and the files handed to the picker; JUnit gives each test a fresh
     * folder and removes it afterwards.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private Host host;

    @Test
    public void eventsExportedAsIcsThenImported() throws Exception {
        host = new Host(YearAtAGlance.class);
        // The type and qualifier pairs below must export as the ICS lines checked after export.
        // The last argument is 0 for every event but the fortnightly one, whose final day becomes
        // UNTIL=20250630.
        event(0, 3, 14, 0, 2025, "Single", 0, 0);
        event(0, 4, 1, 0, 9999, "Every year", 0, 0);
        event(9, 6, 5, 0, 2001, "Since 2001", 0, 0);
        // A three-day span from 1 July exports with DTEND 4 July, because the end date is the day
        // after the last day, just as the single event runs from 14 to 15 March.
        event(5, 7, 1, 3, 2025, "Trip", 0, 0);
        event(3, 1, 6, 2, 2025, "Fortnightly", 0, CalendarUtilities.julianDay(2025, 6, 30));
        event(3, 1, 15, 5, 2025, "Monthly on date", 0, 0);
        event(3, 3, 21, 6, 2025, "Third Friday", 0, 0);
        event(3, 1, 31, 7, 2025, "Last Friday", 0, 0);
        event(3, 2, 28, 8, 2025, "Last day", 0, 0);
        // Taken before export so the round trip can be compared row for row; rows() sorts its
        // output, so insert order does not matter.
        List<String> before = rows();

        menu(R.id.eventExport);
        // The picker is answered with this file, so the app writes the export into it.
        File ics = pick(R.id.exportDocument, "YearAtAGlance.ics");
        String text = new String(Files.readAllBytes(ics.toPath()), StandardCharsets.UTF_8);
        // Each string must appear whole. Lines end in CRLF, and the last-day rule is folded: it
        // continues on a second line that begins with a space.
        for (String rule : new String[] {
                "DTSTART;VALUE=DATE:20250314\r\nDTEND;VALUE=DATE:20250315\r\nSUMMARY:Single\r\nTRANSP:TRANSPARENT\r\n",
                "DTSTART;VALUE=DATE:20250701\r\nDTEND;VALUE=DATE:20250704\r\n",
                "RRULE:FREQ=YEARLY;BYMONTH=4;BYMONTHDAY=1\r\n",
                "DTSTART;VALUE=DATE:20010605\r\nDTEND;VALUE=DATE:20010606\r\nRRULE:FREQ=YEARLY;BYMONTH=6;BYMONTHDAY=5\r\n",
                "RRULE:FREQ=WEEKLY;INTERVAL=2;BYDAY=MO;UNTIL=20250630\r\n",
                "RRULE:FREQ=MONTHLY;BYMONTHDAY=15\r\n",
                "RRULE:FREQ=MONTHLY;BYDAY=3FR\r\n",
                "RRULE:FREQ=MONTHLY;BYDAY=-1FR\r\n",
                "RRULE:FREQ=MONTHLY;INTERVAL=1;BYSETPOS=-1;\r\n BYDAY=SU,MO,TU,WE,TH,FR,SA\r\n",
                "CLASS:PRIVATE\r\n"}) {
            assertTrue(rule, text.contains(rule));
        }
        // The last component written before END:VCALENDAR must be an event.
        assertTrue(text.startsWith("BEGIN:VCALENDAR\r\n") && text.endsWith("END:VEVENT\r\nEND:VCALENDAR\r\n"));

        Files.copy(ics.toPath(), new File(folder.getRoot(), "EventsImport.ics").toPath());
        // Clearing first proves that the rows after import come from the file alone, not from what
        // was left in the database.
        menu(R.id.clearEventData);
        assertEquals(0, rows().size());
        menu(R.id.eventImport);
        pick(R.id.importDocument, "EventsImport.ics");
        assertEquals(before, rows());
    }

    @Test
    public void icsRulesReadAlikeByBothImporters() throws Exception {
        host = new Host(YearAtAGlance.class);
        // Thirteen events, the last with a date that does not parse; the toast below counts 12
        // imported.
        String ics = "BEGIN:VCALENDAR\r\n"
                + vevent("DTSTART;VALUE=DATE:20250310", "RRULE:FREQ=DAILY;COUNT=5", "SUMMARY:Daily five")
                + vevent("DTSTART;VALUE=DATE:20250401", "RRULE:FREQ=DAILY;COUNT=12", "SUMMARY:Daily twelve")
                + vevent("DTSTART;VALUE=DATE:20250501", "RRULE:FREQ=DAILY;UNTIL=20250503", "SUMMARY:Daily until")
                + vevent("DTSTART;VALUE=DATE:20250801", "RRULE:FREQ=DAILY;COUNT=4;INTERVAL=1", "SUMMARY:Daily four")
                + vevent("DTSTART;VALUE=DATE:20250602", "RRULE:FREQ=WEEKLY;COUNT=3", "SUMMARY:Weekly thrice")
                + vevent("DTSTART;VALUE=DATE:20250707", "RRULE:FREQ=WEEKLY;INTERVAL=2;COUNT=12", "SUMMARY:Fortnightly")
                + vevent("DTSTART;VALUE=DATE:20250115", "RRULE:FREQ=MONTHLY;BYMONTHDAY=15;COUNT=12", "SUMMARY:Monthly")
                + vevent("DTSTART;VALUE=DATE:20250131", "RRULE:FREQ=MONTHLY;BYDAY=5FR", "SUMMARY:Fifth Friday")
                + vevent("DTSTART;VALUE=DATE:20250131", "RRULE:FREQ=MONTHLY;BYMONTHDAY=31;COUNT=2", "SUMMARY:Month end")
                + vevent("DTSTART:20250301T100000Z", "DTEND:20250301T110000Z", "SUMMARY:Timed")
                + vevent("DTSTART;TZID=Europe/Paris:20250302T090000", "DTEND;TZID=Europe/Paris:20250303T100000", "SUMMARY:Zoned")
                + vevent("DTSTART;VALUE=DATE:20250320", "SUMMARY:No end")
                + vevent("DTSTART;VALUE=DATE:2025XX01", "SUMMARY:Bad date")
                + "END:VCALENDAR\r\n";
        File file = new File(folder.getRoot(), "EventsImport.ics");
        Files.write(file.toPath(), ics.getBytes(StandardCharsets.UTF_8));
        // Worked ends for the counted rules. Weekly thrice from 2 June ends two 7-day steps on, at
        // june2 + 14. Fortnightly COUNT=12 is eleven 14-day steps, 154 days after 7 July, which is
        // 8 December. Month end COUNT=2 is one 31-day step after 31 January. Daily rules instead
        // keep their day count as the qualifier (5, 12, 4), and UNTIL 3 May from 1 May gives 3;
        // their last recurrence stays 0.
        long june2 = CalendarUtilities.julianDay(2025, 6, 2);
        // Timed fits in one day and becomes a plain event. Zoned runs from 2 to 3 March and
        // becomes a two-day span, and No end becomes a single day.
        long jan31 = CalendarUtilities.julianDay(2025, 1, 31);
        // a count's last time is count - 1 steps on; monthly steps are 31 days
        List<String> expected = Arrays.asList(
                "0|3|1|0|2025|Timed|FACTORY DEFAULT|0|0",
                "0|3|20|0|2025|No end|FACTORY DEFAULT|0|0",
                "3|1|15|5|2025|Monthly|FACTORY DEFAULT|0|" + (CalendarUtilities.julianDay(2025, 1, 15) + 11 * 31),
                "3|1|31|7|2025|Fifth Friday|FACTORY DEFAULT|0|0",
                "3|1|31|8|2025|Month end|FACTORY DEFAULT|0|" + (jan31 + 31),
                "3|6|2|1|2025|Weekly thrice|FACTORY DEFAULT|0|" + (june2 + 14),
                "3|7|7|2|2025|Fortnightly|FACTORY DEFAULT|0|" + CalendarUtilities.julianDay(2025, 12, 8),
                "5|3|10|5|2025|Daily five|FACTORY DEFAULT|0|0",
                "5|3|2|2|2025|Zoned|FACTORY DEFAULT|0|0",
                "5|4|1|12|2025|Daily twelve|FACTORY DEFAULT|0|0",
                "5|5|1|3|2025|Daily until|FACTORY DEFAULT|0|0",
                "5|8|1|4|2025|Daily four|FACTORY DEFAULT|0|0");

        menu(R.id.eventImport);
        pick(R.id.importDocument, "EventsImport.ics");
        // The expected list follows text order, so "5|3|10" comes before "5|3|2".
        assertEquals(expected, rows());
        // The bad-date event is skipped but still counted in the total.
        assertTrue(ShadowToast.showedToast("Imported 12 of 13 events"));

        // the reader used below API 29, on the file in external storage
        menu(R.id.clearEventData);
        // importEvents reads the named file from the external storage directory. Storage is
        // therefore reported mounted and the file copied there before the call, and the rows were
        // cleared first so the same expected list applies.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.copy(file.toPath(), new File(Environment.getExternalStorageDirectory(), "EventsImport.ics").toPath());
        ICSUtilities.importEvents("EventsImport.ics", 0);
        assertEquals(expected, rows());
    }

    @Test
    public void exportFollowsItsSettings() throws Exception {
        host = new Host(YearAtAGlance.class);
        // With no events the export stops at once: the launcher stays on top and a toast says no
        // file was made.
        menu(R.id.eventExport);
        assertSame(YearAtAGlance.class, host.top().getClass());
        assertTrue(ShadowToast.showedToast("Nothing to export.\nExport file not created."));

        event(0, 3, 14, 0, 2025, "Base event", 0, 0);
        String longText = "A description long enough to be folded over more than one line of the calendar file";
        // This event is in profile 1; the base event stays in profile 0.
        event(0, 3, 15, 0, 2025, longText, 1, 0);
        // commit() writes synchronously, so exportString sees these settings. Profile-only export
        // for profile 1 drops the profile-0 event. Public view gives CLASS:PUBLIC instead of the
        // PRIVATE seen in the first test, and busy time gives OPAQUE instead of TRANSPARENT.
        PreferenceManager.getDefaultSharedPreferences(host.top()).edit().putBoolean("useProfiles", true)
                .putBoolean("eventsExportProfileOnly", true).putBoolean("eventsExportPublicView", true)
                .putBoolean("eventsExportBusyTime", true).commit();
        String text = ICSUtilities.exportString(1);
        assertFalse(text.contains("Base event"));
        assertTrue(text.contains("CLASS:PUBLIC\r\n") && text.contains("TRANSP:OPAQUE\r\n"));
        // The summary is folded after its first 64 characters of text, which is 72 characters
        // counting "SUMMARY:". It continues on a line that starts with one space.
        assertTrue(text.contains("SUMMARY:" + longText.substring(0, 64) + "\r\n " + longText.substring(64) + "\r\n"));
    }

    /**
     * Wraps the given property lines in one VEVENT, with every line ending in CRLF, as the
     * importer reads them.
     */
    private String vevent(String... lines) {
        return "BEGIN:VEVENT\r\n" + String.join("\r\n", lines) + "\r\nEND:VEVENT\r\n";
    }

    /** Picks the menu item and answers Yes where it asks. */
    private void menu(int item) {
        // The click only asks for a screen. The first settle brings that screen up, so its dialog
        // exists before Yes is pressed. The second settle runs what Yes started, including the
        // picker request that pick() answers.
        shadowOf(host.top()).clickMenuItem(item);
        host.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** Presses the document screen's button and picks the named file in the system picker. */
    private File pick(int button, String name) {
        // host.pick presses the button, settles, and answers the oldest picker intent with a file
        // URI for this file.
        return host.pick(button, new File(folder.getRoot(), name));
    }

    private void event(int type, int month, int day, int qualifier, int year, String descrip, int profile, long last) {
        // Every test event gets the highlight label FACTORY DEFAULT, the same label the imported
        // rows carry in the expected list.
        EventEntryTest.insert(type, month, day, qualifier, year, descrip, "FACTORY DEFAULT", profile, last);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        SQLiteOpenHelper helper = new EventsData(host.top());
        SQLiteDatabase db = helper.getReadableDatabase();
        // Joins nine columns with '|' into one string per row, for example
        // "0|3|14|0|2025|Single|FACTORY DEFAULT|0|0". ORDER BY 1 sorts those strings as text, so
        // whole lists can be compared with equals.
        try (Cursor cursor = db.rawQuery("SELECT type || '|' || month || '|' || day || '|' || qualifier || '|' || year"
                + " || '|' || descrip || '|' || highlight_label || '|' || profile_index || '|' || last_recurrence"
                + " FROM events ORDER BY 1", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        // Each call opens its own helper on the top activity and closes it once the cursor is
        // done.
        helper.close();
        return rows;
    }
}
