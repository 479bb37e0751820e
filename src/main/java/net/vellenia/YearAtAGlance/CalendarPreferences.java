/*
 * Settings screen built from the settings preference XML and themed by API level and the stored
 * theme flags. It hides newerTheme outside API 14–23 and keeps useLegacyColorScheme enabled only
 * while useExpandedColorScheme is off, tracked by isEnabled and a change listener.
 */
package net.vellenia.YearAtAGlance;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class CalendarPreferences extends PreferenceActivity {

	/**
	 * Starts as useExpandedColorScheme and is then flipped by the listener on each change of that
	 * key, never read back from the preferences.
	 */
	Boolean isEnabled;
	// SharedPreferences holds its listeners weakly; this field keeps the listener alive.
	SharedPreferences.OnSharedPreferenceChangeListener listener;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		CalendarSettings settings = CalendarSettings.getInstance(this);

		if (Build.VERSION.SDK_INT < 11)
			super.setTheme(android.R.style.Theme_Black);
		if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12
				|| Build.VERSION.SDK_INT == 13) {
			if (settings.darkTheme)
				super.setTheme(android.R.style.Theme_Holo);
			else
				super.setTheme(android.R.style.Theme_Holo);
		}

		if (Build.VERSION.SDK_INT > 13 && settings.newerTheme) {
			if (settings.darkTheme)
				super.setTheme(android.R.style.Theme_DeviceDefault);
			else
				super.setTheme(android.R.style.Theme_DeviceDefault_Light);
		}

		// Above API 13 without newerTheme, only the dark choice sets a theme; light keeps the
		// manifest theme.
		if (Build.VERSION.SDK_INT > 13 && !settings.newerTheme
				&& settings.darkTheme)
			super.setTheme(android.R.style.Theme_Black);

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);

		Preference newerTheme = findPreference("newerTheme");

		@SuppressWarnings("deprecation")
		PreferenceScreen preferenceScreen = getPreferenceScreen();

		if (Build.VERSION.SDK_INT < 14 || Build.VERSION.SDK_INT > 23)
			preferenceScreen.removePreference(newerTheme);

		isEnabled = settings.useExpandedColorScheme;

		getPreferenceScreen().findPreference("useLegacyColorScheme")
				.setEnabled(!isEnabled);

		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(
						listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
							@Override
							public void onSharedPreferenceChanged(
									SharedPreferences sharedPreferences,
									String key) {
								if (key.equals("useExpandedColorScheme")) {
									// Example: with the option off, isEnabled is false; turning it
									// on disables useLegacyColorScheme and sets isEnabled true,
									// and turning it off re-enables it.
									if (isEnabled) {
										getPreferenceScreen()
												.findPreference(
														"useLegacyColorScheme")
												.setEnabled(isEnabled);
										isEnabled = false;
									} else {
										getPreferenceScreen()
												.findPreference(
														"useLegacyColorScheme")
												.setEnabled(isEnabled);
										isEnabled = true;
									}
								}
							}
						});

		// Set up front, so the caller gets RESULT_OK however the screen is left.
		setResult(RESULT_OK, getIntent());
	}
}
