/*
 * Robolectric tests that start export, import and clear from the main menu of a YearAtAGlance
 * screen kept in a Host. When the system document picker is asked for a file, Host.pick answers it
 * with a file in the temporary folder. After each step, the database is compared through one
 * sorted union query, and preferences through the default SharedPreferences. The menu, settings
 * and pick helpers act as the user's steps, and every helper works on whatever screen is on top of
 * the host. Documents is a content provider that serves one file for any URI, for the import that
 * reads a document only by its display name.
 */
package net.vellenia.YearAtAGlance;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.widget.EditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Export, import and clear, each started from the main menu of the running app; the document
 * screens are answered with files made here, as the user picking them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {
    /**
     * JUnit gives each test a new empty folder, so files written by one test never reach another.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Each test sets this first; every helper reads the screen on top through it.
     */
    private Host host;

    @Test
    public void allDataExportedThenImportedOnClearedApp() throws Exception {
        host = new Host(YearAtAGlance.class);
        sql("INSERT INTO highlight (label, shape, color) VALUES (?, ?, ?)", "Work", "CIRCLE (FILLED)", "16711680");
        sql("INSERT INTO profile (profilename, profileindex) VALUES (?, ?)", "Home", 1);
        event(0, 3, 21, 0, 2025, "Dentist", "Work", 0);
        event(5, 7, 1, 3, 2025, "Trip", "FACTORY DEFAULT", 1);
        settings("showWeekNumber", true);
        // This snapshot is what the import must restore exactly.
        List<String> before = rows();
        // The old file is much longer than the export, so the endsWith check below fails if the
        // export leaves any of the old text behind.
        write("YearAtAGlance.txt", String.join("", Collections.nCopies(2000, "an older, longer export\n")));

        menu(R.id.exportData, true);
        File file = pick(R.id.exportDocument, "YearAtAGlance.txt");
        String text = read(file);
        assertTrue(text, text.startsWith("4||2||2||2\n"));
        // The export holds the preferences section as a named part and ends with a finish line.
        assertTrue(text, text.contains("FileName:preferencesBase.txt\n") && text.endsWith("FINISH EXPORT\n"));

        menu(R.id.clearAllData, true);
        // The setting is turned off after clearing so the import has to bring it back.
        settings("showWeekNumber", false);
        // After clearing all, only the default highlight and the default profile remain.
        assertEquals(Arrays.asList("highlight FACTORY DEFAULT|RECTANGLE (FILLED)|11579568",
                "profile  BASE PROFILE|0"), rows());

        menu(R.id.importData, true);
        pick(R.id.importDocument, "YearAtAGlance.txt");
        assertEquals(before, rows());
        assertTrue(prefs().getBoolean("showWeekNumber", false));
        // After screen(), the main activity's static arrays hold the imported event and highlight,
        // which shows the import also reached the loaded data, not only the database.
        host.screen();
        assertArrayEquals(new int[] {3, 21, 2025, 0}, YearAtAGlance.eventArray[0]);
        assertEquals("Work", YearAtAGlance.highlightArray[1][1]);
    }

    @Test
    public void textEndingInBarExportedThenImported() throws Exception {
        host = new Host(YearAtAGlance.class);
        sql("INSERT INTO highlight (label, shape, color) VALUES (?, ?, ?)", "Work", "CIRCLE (FILLED)", "16711680");
        sql("INSERT INTO profile (profilename, profileindex) VALUES (?, ?)", "Home|", 1);
        event(0, 3, 21, 0, 2025, "Dentist|", "Work", 0);
        menu(R.id.exportData, true);
        pick(R.id.exportDocument, "YearAtAGlance.txt");
        menu(R.id.clearAllData, true);
        menu(R.id.importData, true);
        pick(R.id.importDocument, "YearAtAGlance.txt");
        // A '|' at the end of a description or profile name comes back as ':' after export and
        // import, for example "Dentist|" becomes "Dentist:".
        assertEquals(Arrays.asList("event 0|3|21|0|2025|Dentist:|Work|0|0", "highlight FACTORY DEFAULT|RECTANGLE (FILLED)|11579568",
                "highlight Work|CIRCLE (FILLED)|16711680", "profile  BASE PROFILE|0", "profile Home:|1"), rows());
    }

    @Test
    public void preferencesExportedThenImportedAndLoaded() throws Exception {
        host = new Host(YearAtAGlance.class);
        settings("showWeekNumber", true);
        menu(R.id.exportPreferences, true);
        String text = read(pick(R.id.exportDocument, "PreferencesExport.txt"));
        // Preferences are exported one per line as key, value and type separated by tabs.
        assertTrue(text, text.contains("showWeekNumber\ttrue\tboolean\n"));
        // The profile settings useProfiles and defaultProfile are left out of this export.
        assertFalse(text, text.contains("useProfiles") || text.contains("defaultProfile"));

        settings("showWeekNumber", false);
        menu(R.id.importPreferences, true);
        pick(R.id.importDocument, "PreferencesExport.txt");
        assertTrue(prefs().getBoolean("showWeekNumber", false));
        // Loading the imported preference also updates the app's settings object, where weekCol
        // becomes 1 with week numbers on.
        assertEquals(1, CalendarSettings.getInstance(host.top()).weekCol);

        // the same file from a provider whose document URIs hold ids, as the Downloads one's do
        settings("showWeekNumber", false);
        // The provider serves this file whatever URI it is asked for.
        Documents.file = new File(folder.getRoot(), "PreferencesExport.txt");
        Robolectric.setupContentProvider(Documents.class, "documents");
        menu(R.id.importPreferences, true);
        host.top().findViewById(R.id.importDocument).performClick();
        host.settle();
        // The URI carries a document id and no file name, so the import must get the name from the
        // provider's display-name query.
        host.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents/document/msf%3A24")));
        assertTrue(prefs().getBoolean("showWeekNumber", false));
    }

    @Test
    public void customHolidaysExportedThenAddedReplacedAndReadFromStorage() throws Exception {
        host = new Host(YearAtAGlance.class);
        holiday("United States", "0030700000-Founders Day (C) -- March 7");
        holiday("Canada", "0110500000-Harvest (C) -- November 5");
        List<String> exported = holidays();

        menu(R.id.exportCustomHolidays, false);
        File file = pick(R.id.exportDocument, "CustomHolidaysExport.txt");
        // Custom holidays are exported one row per line, as country and holiday string joined by
        // '|', in table order.
        assertEquals("United States|0030700000-Founders Day (C) -- March 7\n"
                + "Canada|0110500000-Harvest (C) -- November 5\n", read(file));

        menu(R.id.importAddCustomHolidays, false);
        pick(R.id.importDocument, "CustomHolidaysExport.txt");
        // Adding imports the same two rows again, so both lists are sorted and compared with every
        // row doubled.
        List<String> twice = new ArrayList<>(exported);
        twice.addAll(exported);
        twice.sort(null);
        assertEquals(twice, holidays());

        menu(R.id.importReplaceCustomHolidays, false);
        pick(R.id.importDocument, "CustomHolidaysExport.txt");
        // Replacing drops the doubled rows and leaves exactly the exported ones.
        assertEquals(exported, holidays());

        // the plain import reads the file from external storage and replaces what is there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This import reads CustomHolidaysExport.txt from the external storage directory, with no
        // picker.
        Files.copy(file.toPath(), new File(Environment.getExternalStorageDirectory(), "CustomHolidaysExport.txt").toPath());
        // Mexico is added only so the replace can be seen to remove it.
        holiday("Mexico", "0091600000-Grito (C) -- September 16");
        menu(R.id.importCustomHolidays, false);
        assertEquals(exported, holidays());
    }

    @Test
    public void clearsEachAfterItsYes() throws Exception {
        host = new Host(YearAtAGlance.class);
        sql("INSERT INTO highlight (label, shape, color) VALUES (?, ?, ?)", "Work", "CIRCLE (FILLED)", "16711680");
        sql("INSERT INTO profile (profilename, profileindex) VALUES (?, ?)", "Home", 1);
        event(0, 1, 10, 0, 2025, "Base event", "Work", 0);
        event(0, 1, 11, 0, 2025, "Home event", "Work", 1);
        // profiles on, with Home as the profile in use
        prefs().edit().putBoolean("selectProfileAtStart", false).commit();
        // A defaultProfile of 1 makes Home, the profile inserted above, the one in use.
        settings("defaultProfile", 1);
        menu(R.id.profilesOnOff, false);
        // Six rows: two events, two highlights and two profiles, sorted as rows() returns them.
        List<String> all = rows();

        // Answering No leaves every row in place.
        menu(R.id.clearAllData, false);
        assertEquals(all, rows());

        // Clearing profile events removes only the Home event, which has profile index 1.
        menu(R.id.clearProfileEvents, true);
        List<String> kept = new ArrayList<>(all);
        kept.remove("event 0|1|11|0|2025|Home event|Work|1|0");
        assertEquals(5, kept.size());
        assertEquals(kept, rows());

        menu(R.id.clearEventData, true);
        // Sorted rows put both events first, so indexes 2 to 5 are the highlights and profiles,
        // with no events left after clearing event data.
        assertEquals(all.subList(2, 6), rows());

        menu(R.id.clearAllData, true);
        assertEquals(Arrays.asList("highlight FACTORY DEFAULT|RECTANGLE (FILLED)|11579568",
                "profile  BASE PROFILE|0"), rows());
        // Clearing all data also turns profiles off and writes defaultProfile 0 to
        // profileSettings.txt.
        assertFalse(prefs().getBoolean("useProfiles", true));
        assertTrue(read(new File(host.top().getFilesDir(), "profileSettings.txt")).contains("defaultProfile\t0\tint\n"));
    }

    @Test
    public void fileNotAskedForOrMissingIsRefused() throws Exception {
        host = new Host(YearAtAGlance.class);
        event(0, 1, 10, 0, 2025, "Kept", "FACTORY DEFAULT", 0);
        List<String> before = rows();

        menu(R.id.importData, true);
        write("PreferencesExport.txt", "4||0||0||0\nFINISH EXPORT\n");
        // The picked file has the wrong name, so the screen stays open and names the file it
        // expects.
        pick(R.id.importDocument, "PreferencesExport.txt");
        assertTrue(host.top() instanceof ExternalStorageReadActivity);
        assertEquals("MUST SELECT FILE \n\nYearAtAGlance.txt",
                ((EditText) host.top().findViewById(R.id.messages)).getText().toString());

        pick(R.id.importDocument, "YearAtAGlance.txt");
        // The expected file was never written to the folder, so the pick fails with a toast and
        // nothing changes.
        assertTrue(ShadowToast.showedToast("Failed to Import Data -- no file available\n"));
        assertEquals(before, rows());

        // a file cut short, an empty one or one with a damaged event line changes nothing, read
        // through the document screen or from external storage by the reader used below API 29
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One text stops after a single event line, one is empty, one stops inside the header
        // line, and one has "x" where a number goes.
        for (String text : new String[] {"4||2||0||0\nuser||0||1||12||0||2025||New||FACTORY DEFAULT||0||0\n", "", "4||2",
                "4||1||0||0\nuser||0||1||x||0||2025||New||FACTORY DEFAULT||0||0\n"}) {
            write("YearAtAGlance.txt", text);
            // The toast record is reset each round, so the completion check below sees only this
            // round's import.
            ShadowToast.reset();
            menu(R.id.importData, true);
            pick(R.id.importDocument, "YearAtAGlance.txt");
            assertEquals(text, before, rows());
            assertFalse(text, ShadowToast.showedToast("Completed Import of Data"));

            Files.copy(new File(folder.getRoot(), "YearAtAGlance.txt").toPath(),
                    new File(Environment.getExternalStorageDirectory(), "YearAtAGlance.txt").toPath(), REPLACE_EXISTING);
            // The same text is also read by the older external-storage reader, with its fields set
            // by hand before importData runs.
            ExportImportUtilities legacy = Robolectric.buildActivity(ExportImportUtilities.class).setup().get();
            legacy.fileName = "YearAtAGlance.txt";
            legacy.clearAll = true;
            legacy.importing = true;
            legacy.importData();
            assertEquals(text, before, rows());
        }

        // No holiday file was placed on external storage in this test, so the toast gives the full
        // path it looked for.
        menu(R.id.importCustomHolidays, false);
        assertTrue(ShadowToast.showedToast("Failed to Import custom holidays -- no file available\n("
                + Environment.getExternalStorageDirectory() + "/CustomHolidaysExport.txt)"));
    }

    // ---- the user's steps

    /** Picks the menu item and, where it asks, answers Yes or No. */
    private void menu(int item, boolean yes) {
        // The click goes to the screen on top, which is the main screen between steps.
        shadowOf(host.top()).clickMenuItem(item);
        host.settle();
        // The latest dialog can be an old one from an earlier step, so it is answered only while
        // it is still showing; items that ask nothing just settle.
        if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? DialogInterface.BUTTON_POSITIVE
                    : DialogInterface.BUTTON_NEGATIVE).performClick();
            host.settle();
        }
    }

    /** Presses the document screen's button and picks the named file in the system picker. */
    private File pick(int button, String name) {
        // The file is named inside the temporary folder; for an export it need not exist yet.
        return host.pick(button, new File(folder.getRoot(), name));
    }

    /** Opens the preferences screen, changes one setting and goes back. */
    private void settings(String key, Object value) {
        shadowOf(host.top()).clickMenuItem(R.id.preferences);
        host.settle();
        if (value instanceof Boolean) {
            // commit writes the change at once, before the screen is closed.
            prefs().edit().putBoolean(key, (Boolean) value).commit();
        } else {
            prefs().edit().putInt(key, (Integer) value).commit();
        }
        // Closing the preferences screen brings the main screen back on top for the next menu
        // click.
        host.top().finish();
        host.settle();
    }

    /** A document provider that names its documents only in their display name. */
    public static class Documents extends ContentProvider {
        /**
         * This must be set before the provider is registered or queried; it is shared by every
         * instance.
         */
        static File file;

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor has just the display-name column, with one row, whatever columns or URI
            // were asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {file.getName()});
            return cursor;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The file is opened read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public String getType(Uri uri) {
            return "text/plain";
        }

        /**
         * Nothing is written through this provider; insert, delete and update change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- data made and read

    private android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(host.top());
    }

    private void sql(String sql, Object... args) {
        SQLiteOpenHelper helper = new EventsData(host.top());
        helper.getWritableDatabase().execSQL(sql, args);
        helper.close();
    }

    private void event(int type, int month, int day, int qualifier, int year, String descrip, String highlight, int profile) {
        // The last argument, 0, appears in rows() as the value of last_recurrence.
        EventEntryTest.insert(type, month, day, qualifier, year, descrip, highlight, profile, 0);
    }

    /** Events, highlights and profiles, one string a row, in that order. */
    private List<String> rows() {
        // ORDER BY 1 sorts the whole union by the built string, so the prefixes group rows as
        // events, highlights and profiles, each sorted by its fields as text.
        return query(new EventsData(host.top()),
                "SELECT 'event ' || type || '|' || month || '|' || day || '|' || qualifier || '|' || year || '|' || descrip"
                + " || '|' || highlight_label || '|' || profile_index || '|' || last_recurrence FROM events"
                + " UNION ALL SELECT 'highlight ' || label || '|' || shape || '|' || color FROM highlight"
                + " UNION ALL SELECT 'profile ' || profilename || '|' || profileindex FROM profile ORDER BY 1");
    }

    private void holiday(String country, String holiday) {
        // A new helper is opened per insert and closed right after, like sql above.
        SQLiteOpenHelper helper = new CustomHolidaysData(host.top());
        helper.getWritableDatabase().execSQL("INSERT INTO holidays (country, holiday_string) VALUES (?, ?)",
                new Object[] {country, holiday});
        helper.close();
    }

    private List<String> holidays() {
        return query(new CustomHolidaysData(host.top()),
                "SELECT country || '|' || holiday_string FROM holidays ORDER BY 1");
    }

    private static List<String> query(SQLiteOpenHelper helper, String sql) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // try-with-resources closes the cursor before the helper itself is closed below.
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getString(0));
            }
        }
        helper.close();
        return rows;
    }

    private void write(String name, String text) throws Exception {
        // Files.write replaces any file with the same name, so later writes in a test overwrite
        // earlier ones.
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
