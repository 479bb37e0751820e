/*
 * Checks the preferences screen and the files that hold stored preferences, using helpers imported
 * from ProfileTest. Those helpers share ProfileTest's static host, so a test that uses menu or
 * openPreferences must call start first. Screen tests change preferences on the
 * PreferenceActivity, leave it, and then read the drawn calendar, the static arrays and the saved
 * files. File tests launch PrefUtilities with a job name and a profile index, then inspect the
 * shared preferences and the files. Saved lines hold a key, a value and a type separated by tabs,
 * each ending in a newline.
 */
package net.vellenia.YearAtAGlance;

import static net.vellenia.YearAtAGlance.ProfileTest.draw;
import static net.vellenia.YearAtAGlance.ProfileTest.exists;
import static net.vellenia.YearAtAGlance.ProfileTest.file;
import static net.vellenia.YearAtAGlance.ProfileTest.menu;
import static net.vellenia.YearAtAGlance.ProfileTest.prefs;
import static net.vellenia.YearAtAGlance.ProfileTest.set;
import static net.vellenia.YearAtAGlance.ProfileTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preferences screen, the stored/restored/reset preferences, and PrefUtilities' files. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * Read when the instance is built and used to compute the expected holiday array.
     */
    private final int thisYear = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void freshProcess() {
        // These static flags outlive a test within the JVM, so each test begins as a cold launch.
        YearAtAGlance.startUp = true;
        YearAtAGlance.closingDown = false;
    }

    private static PreferenceActivity openPreferences() {
        // Goes through the main menu, so the calendar must be on top. The cast assumes the
        // preferences screen is what opened.
        menu(R.id.preferences);
        return (PreferenceActivity) ProfileTest.host.top();
    }

    private static void back(Activity screen) {
        // Back is pressed on the screen object directly rather than through key events; settle
        // follows.
        screen.onBackPressed();
        ProfileTest.host.settle();
    }

    // Job 1: settings changed on the screen show on return and are saved (profiles off: base file).
    @Test
    public void changedSettingsShowOnReturnAndAreSaved() throws Exception {
        start();
        PreferenceActivity screen = openPreferences();
        ((ListPreference) screen.findPreference("country")).setValue("Germany");
        ((CheckBoxPreference) screen.findPreference("showWeekNumber")).setChecked(true);
        ((ListPreference) screen.findPreference("startUpView")).setValue("One Month View");
        back(screen);
        assertTrue(draw().contains("Germany"));
        assertTrue(draw().contains("50 ")); // a week number of December
        // The static holiday array must equal a fresh computation for the new country and this
        // year.
        assertArrayEquals(HolidayUtilities.getHolidayDateArray("Germany", thisYear), YearAtAGlance.holidayArray);
        assertTrue(file("preferencesBase.txt").contains("country\tGermany\tString\n"));
        // The running session stays in the full view. The start-up view is only checked after a
        // new start with startUp set again.
        assertTrue(YearAtAGlance.fullView);
        YearAtAGlance.startUp = true;
        start();
        assertTrue(YearAtAGlance.oneMonthView);
    }

    // Job 1: every setting on the screen is stored under a key CalendarSettings reads.
    @Test
    public void everySettingOnTheScreenChangesTheSettingsRead() throws Exception {
        // Built directly from the preferences activity without the calendar, so no host is
        // involved.
        PreferenceActivity screen = Robolectric.setupActivity(CalendarPreferences.class);
        int count = change(screen.getPreferenceScreen());
        // A floor: fewer than 101 changed leaves fails the test.
        assertTrue(count > 100);
    }

    /**
     * Walks the groups depth-first and moves each leaf to a value other than its current one. It
     * asserts that the settings snapshot changed, with the key as the message, and returns how
     * many leaves it changed.
     */
    private static int change(PreferenceGroup group) throws Exception {
        int count = 0;
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (p instanceof PreferenceGroup) {
                count += change((PreferenceGroup) p);
                continue;
            }
            String key = p.getKey();
            if (key.endsWith("Color")) { // colours are read only under their own scheme
                set("useExpandedColorScheme", !key.startsWith("legacy"), "useLegacyColorScheme", true);
            }
            // getInstance is called before and after the change, so each snapshot shows the
            // settings as read at that moment.
            String before = state(CalendarSettings.getInstance(p.getContext()));
            if (p instanceof CheckBoxPreference) {
                ((CheckBoxPreference) p).setChecked(!((CheckBoxPreference) p).isChecked());
            } else if (p instanceof ListPreference) {
                CharSequence[] values = ((ListPreference) p).getEntryValues();
                String value = ((ListPreference) p).getValue();
                CharSequence last = values[values.length - 1];
                ((ListPreference) p).setValue((last.equals(value) ? values[0] : last).toString());
            } else {
                ((EditTextPreference) p).setText(key.equals("countDownDate") ? "20300102" : "2031");
            }
            assertNotEquals(key, before, state(CalendarSettings.getInstance(p.getContext())));
            count++;
        }
        return count;
    }

    /** Every field of the settings, colour sets spelled out. */
    private static String state(Object settings) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Field f : settings.getClass().getDeclaredFields()) {
            // Final fields are skipped, so constants stay out of the snapshot.
            if (Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            f.setAccessible(true);
            Object value = f.get(settings);
            // ColorSet values are expanded recursively, so a change inside a colour set changes
            // the text. Other values go through append(Object), which uses String.valueOf.
            text.append(f.getName()).append('=')
                    .append(value instanceof ColorSet ? state(value) : value).append(';');
        }
        return text.toString();
    }

    // Job 1: Legacy Colors is enabled only while Expanded Colors is off, also after a GC.
    @Test
    public void legacyColoursEnabledOnlyWhileExpandedColoursAreOff() {
        start();
        PreferenceActivity screen = openPreferences();
        Preference legacy = screen.findPreference("useLegacyColorScheme");
        CheckBoxPreference expanded = (CheckBoxPreference) screen.findPreference("useExpandedColorScheme");
        assertTrue(legacy.isEnabled());
        // Allocates an object held only by a weak reference and loops on System.gc until it is
        // cleared, so at least one collection has run before the checkbox is toggled.
        for (WeakReference<Object> probe = new WeakReference<>(new Object()); probe.get() != null;) {
            System.gc();
        }
        expanded.setChecked(true);
        assertFalse(legacy.isEnabled());
        expanded.setChecked(false);
        assertTrue(legacy.isEnabled());
    }

    // Job 5: stored preferences come back; reset gives the defaults.
    @Test
    public void storedPreferencesComeBackAndResetGivesTheDefaults() {
        start();
        // Copied because the map reflects preferences straight after start; these count as the
        // defaults.
        Map<String, ?> defaults = new HashMap<>(prefs().getAll());
        PreferenceActivity screen = openPreferences();
        ((ListPreference) screen.findPreference("country")).setValue("Germany");
        ((CheckBoxPreference) screen.findPreference("darkTheme")).setChecked(true);
        back(screen);
        menu(R.id.storePrefs);
        set("country", "France", "darkTheme", false);
        menu(R.id.restorePrefs);
        assertTrue(draw().contains("Germany"));
        // A black background shows darkTheme came back; the white background after reset shows it
        // is off again.
        assertEquals(0xFF000000, ProfileTest.background);
        menu(R.id.resetPrefs);
        assertTrue(draw().contains("United States"));
        assertEquals(0xFFFFFFFF, ProfileTest.background);
        // Reset must reproduce the map taken after start, key for key.
        assertEquals(defaults, prefs().getAll());
    }

    // Job 6: the expanded colours take the legacy ones, and the calendar draws them.
    @Test
    public void legacyToExpandedCopiesTheLegacyColoursAndTheCalendarDrawsThem() {
        start();
        set("useLegacyColorScheme", true, "legacyBackgroundColor", "#FFFFC0");
        draw();
        // parseColor makes #RRGGBB opaque, so "#FFFFC0" reads as 0xFFFFFFC0.
        assertEquals(0xFFFFFFC0, ProfileTest.background);
        set("useExpandedColorScheme", true);
        draw();
        // With the expanded scheme on, the legacy colour no longer applies until it is copied
        // across.
        assertEquals(0xFFFFFFFF, ProfileTest.background);
        menu(R.id.legacyToExpanded);
        assertEquals("#FFFFC0", prefs().getString("pastYearBackgroundColor", ""));
        draw();
        assertEquals(0xFFFFFFC0, ProfileTest.background);
    }

    // ---- PrefUtilities' file rules ----

    /** Runs one job the way the callers start it and checks it finished with RESULT_OK. */
    static void run(String name, int profileIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrefUtilities.class);
        intent.putExtra("Name", name);
        intent.putExtra("ProfileIndex", profileIndex);
        // setup runs the activity through its start-up callbacks; by the end the job must have
        // finished with RESULT_OK.
        Activity activity = Robolectric.buildActivity(PrefUtilities.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void firstRunThenLoadBaseGivesDefaults() {
        run("FirstRun", 0);
        // FirstRun clears the firstRun flag and writes both the base file and profileSettings.txt.
        assertFalse(prefs().getBoolean("firstRun", true));
        assertTrue(exists("preferencesBase.txt"));
        assertTrue(exists("profileSettings.txt"));
        // The map right after FirstRun is what LoadBase must bring back.
        Map<String, ?> defaults = new HashMap<>(prefs().getAll());

        set("language", "German", "drawGrid", true);
        run("LoadBase", 0);
        assertEquals(defaults, prefs().getAll());
    }

    @Test
    public void baseFileWithProfilesOffProfileFileWithProfilesOn() throws Exception {
        run("FirstRun", 0);
        set("language", "German");
        // With profiles off, UpdateBase writes the base file even with index 3 and writes no
        // per-profile file.
        run("UpdateBase", 3);
        assertTrue(file("preferencesBase.txt").contains("language\tGerman\tString\n"));
        assertFalse(exists("preferences3Base.txt"));

        set("useProfiles", true, "language", "French");
        // With profiles on, the same call writes preferences3Base.txt and leaves the base file's
        // German untouched. useProfiles also reaches profileSettings.txt.
        run("UpdateBase", 3);
        assertTrue(file("preferences3Base.txt").contains("language\tFrench\tString\n"));
        assertTrue(file("preferencesBase.txt").contains("language\tGerman\tString\n"));
        assertTrue(file("profileSettings.txt").contains("useProfiles\ttrue\tboolean\n"));

        set("useProfiles", false);
        // LoadBase picks its source from useProfiles as stored at call time: off reads the base
        // file (German), on reads profile 3's file (French).
        run("LoadBase", 3);
        assertEquals("German", prefs().getString("language", ""));
        set("useProfiles", true);
        run("LoadBase", 3);
        assertEquals("French", prefs().getString("language", ""));
    }

    @Test
    public void loadBaseKeepsWhatTheCallerCommitted() throws Exception {
        run("FirstRun", 0);
        // A profile made while profiles are off gets a file saying they are off.
        run("Initial", 4);
        assertTrue(file("preferences4Base.txt").contains("useProfiles\tfalse\tboolean\n"));
        assertTrue(file("preferences4Base.txt").contains("defaultProfile\t0\tint\n"));

        // The caller commits the profile switch before LoadBase. The profile's file says profiles
        // off and default 0, yet these two values must survive the load.
        prefs().edit().putBoolean("useProfiles", true).putInt("defaultProfile", 4).commit();
        run("LoadBase", 4);
        assertTrue(prefs().getBoolean("useProfiles", false));
        assertEquals(4, prefs().getInt("defaultProfile", 0));
    }
}
