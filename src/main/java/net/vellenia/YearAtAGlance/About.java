/*
 * Shows one help or information text in a dialog-styled screen. The text is chosen by the "Name"
 * extra of the launching intent, and the "Title" extra becomes the window title. onCreate picks
 * the theme, inflates the layout, adjusts colours and font size, then fills the text view. All
 * touches are also fed to a GestureDetector whose listener closes the screen on a double tap.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.TextView;

public class About extends Activity {

	private GestureDetector myGestureDetector;

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme must be set before super.onCreate and setContentView. API 11–13 get a Holo
		// dialog theme, API above 13 gets a DeviceDefault dialog only with newerTheme on, and any
		// other case keeps the manifest theme.
		CalendarSettings settings = CalendarSettings.getInstance(this);
		if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12
				|| Build.VERSION.SDK_INT == 13) {
			if (!settings.darkTheme)
				super.setTheme(android.R.style.Theme_Holo_Light_Dialog);
			else
				super.setTheme(android.R.style.Theme_Holo_Dialog);
		}
		if (Build.VERSION.SDK_INT > 13 && settings.newerTheme) {
			if (!settings.darkTheme)
				super.setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
			else
				super.setTheme(android.R.style.Theme_DeviceDefault_Dialog);
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);

		myGestureDetector = new GestureDetector(this, new myGestureListener());

		ScrollView sv = (ScrollView) findViewById(R.id.menuAbout);
		TextView aboutText = (TextView) findViewById(R.id.menuAboutText);

		// True exactly when a light theme is wanted but neither branch above set one, e.g. API 10,
		// or API 21 with newerTheme off, so the light colours are applied by hand.
		if (!settings.darkTheme
				&& (Build.VERSION.SDK_INT < 11 || ((Build.VERSION.SDK_INT > 13) && !settings.newerTheme))) {

			sv.setBackgroundColor(Color.WHITE);

			aboutText.setTextColor(Color.BLACK);
		}

		// 22 is in scaled pixels, the default unit of setTextSize.
		if (!settings.smallHelpFont)
			aboutText.setTextSize(22);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			String name = extras.getString("Name");

			String displayName = extras.getString("Title");
			// The names below are distinct, so at most one test matches; an unknown name leaves
			// the layout's own text.
			setTitle(displayName);

			// choose text content to be displayed

			if (name.equals("aboutRecentChanges"))
				aboutText.setText(R.string.aboutRecentChangesText);
			if (name.equals("aboutAbout"))
				aboutText.setText(R.string.menuAboutText);
			if (name.equals("aboutGeneralHelp"))
				aboutText.setText(R.string.aboutGeneralHelpText);
			if (name.equals("aboutTwelveMonthViewHelp"))
				aboutText.setText(R.string.aboutTwelveMonthViewHelpText);
			if (name.equals("aboutSixMonthViewHelp"))
				aboutText.setText(R.string.aboutSixMonthViewHelpText);
			if (name.equals("aboutThreeMonthViewHelp"))
				aboutText.setText(R.string.aboutThreeMonthViewHelpText);
			if (name.equals("aboutOneMonthViewHelp"))
				aboutText.setText(R.string.aboutOneMonthViewHelpText);
			if (name.equals("aboutMenuHelp"))
				aboutText.setText(R.string.aboutMenuHelpText);
			if (name.equals("aboutPreferencesHelp"))
				aboutText.setText(R.string.aboutPreferencesHelpText);
			if (name.equals("aboutEventEntryandEditHelp"))
				aboutText.setText(R.string.aboutEventEntryandEditHelpText);
			if (name.equals("aboutProfileHelp"))
				aboutText.setText(R.string.aboutProfileHelpText);
			if (name.equals("aboutExportImportHelp"))
				aboutText.setText(R.string.aboutExportImportHelpText);
			if (name.equals("aboutCustomHolidayHelp"))
				aboutText.setText(R.string.aboutCustomHolidayHelpText);

			if (name.equals("allHolidayList"))
				aboutText.setText(R.string.holidayListText);
			if (name.equals("entryHelp"))
				aboutText.setText(R.string.entryHelpText);
			if (name.equals("editEntryHelp"))
				aboutText.setText(R.string.entryEditHelpText);
			if (name.equals("highlightEditHelp"))
				aboutText.setText(R.string.highlightEditEntryHelpText);
			if (name.equals("highlightCreateHelp"))
				aboutText.setText(R.string.highlightCreateEntryHelpText);
			if (name.equals("moonTimes")) {
				// Bundle.getInt returns 0 for a missing key, and that 0 is passed on as is.
				int year = extras.getInt("year");

				int month = extras.getInt("month");

				aboutText.setText(MoonLine.getThisMoonPhaseTimes(1, month,
						year));
			}
			if (name.equals("customHolidayHelp"))
				aboutText.setText(R.string.customHolidayEntryHelpText);
			if (name.equals("externalStorageHelp"))
				aboutText.setText(R.string.externalStorageHelpText);

		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return myGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Normal dispatch runs first so scrolling still works, then the detector also sees the
		// event, so a double tap is caught even when the ScrollView consumes it.
		super.dispatchTouchEvent(event);
		return myGestureDetector.onTouchEvent(event);
	}

	public class myGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			About.this.finish();

			return true;
		}

	}

}
