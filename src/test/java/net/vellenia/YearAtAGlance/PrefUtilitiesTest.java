package net.vellenia.YearAtAGlance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings file rules of PrefUtilities. */
@RunWith(RobolectricTestRunner.class)
public class PrefUtilitiesTest {
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Runs one job the way the callers start it and checks it finished with RESULT_OK. */
    private Activity run(String name, int profileIndex) {
        Intent intent = new Intent(context, PrefUtilities.class);
        intent.putExtra("Name", name);
        intent.putExtra("ProfileIndex", profileIndex);
        Activity activity = Robolectric.buildActivity(PrefUtilities.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    private String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(context.getFilesDir(), name).toPath()), "UTF-8");
    }

    private boolean exists(String name) {
        return new File(context.getFilesDir(), name).exists();
    }

    @Test
    public void firstRunThenLoadBaseGivesDefaults() {
        run("FirstRun", 0);
        assertFalse(prefs.getBoolean("firstRun", true));
        assertTrue(exists("preferencesBase.txt"));
        assertTrue(exists("profileSettings.txt"));
        Map<String, ?> defaults = new HashMap<>(prefs.getAll());

        prefs.edit().putString("language", "German").putBoolean("drawGrid", true).commit();
        run("LoadBase", 0);
        assertEquals(defaults, prefs.getAll());
        CalendarSettings settings = CalendarSettings.getInstance(context);
        assertEquals("English", settings.language);
        assertEquals("Twelve Month View", settings.startUpView);
    }

    @Test
    public void baseFileWithProfilesOffProfileFileWithProfilesOn() throws Exception {
        run("FirstRun", 0);
        prefs.edit().putString("language", "German").commit();
        run("UpdateBase", 3);
        assertTrue(file("preferencesBase.txt").contains("language\tGerman\tString\n"));
        assertFalse(exists("preferences3Base.txt"));

        prefs.edit().putBoolean("useProfiles", true).putString("language", "French").commit();
        run("UpdateBase", 3);
        assertTrue(file("preferences3Base.txt").contains("language\tFrench\tString\n"));
        assertTrue(file("preferencesBase.txt").contains("language\tGerman\tString\n"));
        assertTrue(file("profileSettings.txt").contains("useProfiles\ttrue\tboolean\n"));

        prefs.edit().putBoolean("useProfiles", false).commit();
        run("LoadBase", 3);
        assertEquals("German", prefs.getString("language", ""));
        prefs.edit().putBoolean("useProfiles", true).commit();
        run("LoadBase", 3);
        assertEquals("French", prefs.getString("language", ""));
    }

    @Test
    public void loadBaseKeepsWhatTheCallerCommitted() throws Exception {
        run("FirstRun", 0);
        // A profile made while profiles are off gets a file saying they are off.
        run("Initial", 4);
        assertTrue(file("preferences4Base.txt").contains("useProfiles\tfalse\tboolean\n"));
        assertTrue(file("preferences4Base.txt").contains("defaultProfile\t0\tint\n"));

        prefs.edit().putBoolean("useProfiles", true).putInt("defaultProfile", 4).commit();
        run("LoadBase", 4);
        assertTrue(prefs.getBoolean("useProfiles", false));
        assertEquals(4, prefs.getInt("defaultProfile", 0));
    }
}
