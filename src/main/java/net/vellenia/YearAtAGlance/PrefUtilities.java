package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.TreeMap;

/**
 * An activity with no screen. It runs the job named by the "Name" extra for the profile in
 * "ProfileIndex", sets RESULT_OK and finishes.
 *
 * Settings are kept in internal files of lines name<TAB>value<TAB>type (type is boolean, int or
 * String): preferencesBase.txt when profiles are off, preferences<N>Base.txt for profile N, the
 * saved copies preferences.txt and preferences<N>.txt, and profileSettings.txt with the profile
 * settings alone.
 */
public class PrefUtilities extends Activity {

	/** Settings that belong to profile handling; profileSettings.txt holds only these. */
	private static final String[] PROFILE_SETTINGS = { "useProfiles", "selectProfileAtStart",
			"showOnlyProfileEvents", "showAllEventsWithBaseProfile", "defaultProfile" };

	private SharedPreferences prefs;
	private int profileIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String name = extras.getString("Name");
		profileIndex = extras.getInt("ProfileIndex");

		if (name.equals("FirstRun")) {
			PreferenceManager.setDefaultValues(this, R.xml.settings, true);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("firstRun", false);
			editor.putInt("defaultProfile", 0);
			editor.commit();
			writeFile("preferencesBase.txt", prefs.getAll());
			writeFile("preferences0Base.txt", prefs.getAll());
			writeProfileSettings();
		}
		// LoadBase1 follows a preferences import and is started without a request code.
		if (name.equals("LoadBase") || name.equals("LoadBase1")) {
			if (!loadFile(currentFile()))
				writeFile(currentFile(), prefs.getAll());
		}
		if (name.equals("UpdateBase")) {
			writeFile(currentFile(), prefs.getAll());
			writeProfileSettings();
		}
		if (name.equals("Initial")) {
			writeFile("preferences" + profileIndex + "Base.txt", prefs.getAll());
		}
		if (name.equals("CheckAllEventState")) {
			Map<String, String> values = readFile("preferences" + profileIndex + "Base.txt");
			intent.putExtra("ShowAllEvents",
					"true".equals(values.get("showAllEventsWithBaseProfile")));
		}
		if (name.equals("backupAll")) {
			writeFile(savedFile(), prefs.getAll());
			Toast.makeText(this, "Preferences Saved", Toast.LENGTH_SHORT).show();
		}
		if (name.equals("restoreAll")) {
			if (loadFile(savedFile()))
				writeFile(currentFile(), prefs.getAll());
			else
				Toast.makeText(this, "No Saved Preferences", Toast.LENGTH_LONG).show();
		}
		if (name.equals("resetAll")) {
			resetToDefaults();
			writeFile(currentFile(), prefs.getAll());
		}
		if (name.equals("LegacyToExpanded")) {
			SharedPreferences.Editor editor = prefs.edit();
			for (String field : CalendarSettings.COLOR_FIELDS) {
				String legacy = prefs.getString(CalendarSettings.LEGACY_PREFIX + field + "Color",
						CalendarSettings.DEFAULT_COLOR);
				for (String prefix : CalendarSettings.COLOR_SET_PREFIXES)
					editor.putString(prefix + field + "Color", legacy);
			}
			editor.commit();
			writeFile(currentFile(), prefs.getAll());
		}

		setResult(RESULT_OK, intent);
		finish();
	}

	/** The live settings file: the base file with profiles off, else the profile's file. */
	private String currentFile() {
		if (!prefs.getBoolean("useProfiles", false))
			return "preferencesBase.txt";
		return "preferences" + profileIndex + "Base.txt";
	}

	/** The copy kept by backupAll. */
	private String savedFile() {
		if (!prefs.getBoolean("useProfiles", false))
			return "preferences.txt";
		return "preferences" + profileIndex + ".txt";
	}

	/**
	 * Puts every line of the file into the preferences, except useProfiles and defaultProfile,
	 * which stay as the caller left them. Returns false when there is no file.
	 */
	private boolean loadFile(String fileName) {
		SharedPreferences.Editor editor = prefs.edit();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					openFileInput(fileName)));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] field = line.split("\t", -1);
				if (field.length != 3 || field[0].equals("useProfiles")
						|| field[0].equals("defaultProfile"))
					continue;
				if (field[2].equals("boolean"))
					editor.putBoolean(field[0], Boolean.parseBoolean(field[1]));
				else if (field[2].equals("int"))
					editor.putInt(field[0], Integer.parseInt(field[1]));
				else
					editor.putString(field[0], field[1]);
			}
			reader.close();
		} catch (IOException e) {
			return false;
		}
		editor.commit();
		return true;
	}

	/** Name to value as text; empty when there is no file. */
	private Map<String, String> readFile(String fileName) {
		Map<String, String> values = new TreeMap<String, String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					openFileInput(fileName)));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] field = line.split("\t", -1);
				if (field.length == 3)
					values.put(field[0], field[1]);
			}
			reader.close();
		} catch (IOException e) {
			// no file: nothing stored
		}
		return values;
	}

	/** Writes the settings, sorted by name; firstRun is not a setting and is left out. */
	private void writeFile(String fileName, Map<String, ?> values) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(values).entrySet()) {
			if (entry.getKey().equals("firstRun"))
				continue;
			String type = "String";
			if (entry.getValue() instanceof Boolean)
				type = "boolean";
			if (entry.getValue() instanceof Integer)
				type = "int";
			text.append(entry.getKey()).append("\t").append(entry.getValue()).append("\t")
					.append(type).append("\n");
		}
		try {
			OutputStreamWriter writer = new OutputStreamWriter(openFileOutput(fileName,
					Context.MODE_PRIVATE));
			writer.write(text.toString());
			writer.close();
		} catch (IOException e) {
			Toast.makeText(this, "Failed to Save Preferences " + fileName, Toast.LENGTH_LONG)
					.show();
		}
	}

	private void writeProfileSettings() {
		Map<String, Object> values = new TreeMap<String, Object>();
		Map<String, ?> all = prefs.getAll();
		for (String key : PROFILE_SETTINGS) {
			if (all.containsKey(key))
				values.put(key, all.get(key));
		}
		writeFile("profileSettings.txt", values);
	}

	/**
	 * Every setting back to its default, except useProfiles and defaultProfile. Keys are removed one
	 * by one: clear() tells listeners a null key, which CalendarPreferences' listener can not take.
	 */
	private void resetToDefaults() {
		boolean useProfiles = prefs.getBoolean("useProfiles", false);
		int defaultProfile = prefs.getInt("defaultProfile", 0);
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : prefs.getAll().keySet())
			editor.remove(key);
		editor.putBoolean("firstRun", false);
		editor.putBoolean("useProfiles", useProfiles);
		editor.putInt("defaultProfile", defaultProfile);
		editor.commit();
		PreferenceManager.setDefaultValues(this, R.xml.settings, true);
	}
}
