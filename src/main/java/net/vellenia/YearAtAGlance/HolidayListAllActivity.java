/*
 * Shows one scrolling list of holidays for a single year: first the country held in the settings,
 * under a custom label if one is enabled, then every country in the countryList resource, each
 * under a "---name---" header. The year comes from the launching intent and can then be changed by
 * a horizontal fling, by a year-entry screen (request code 1) or, for the leading country, by a
 * country picker (request code 3). onActivityResult stores the result, and every change ends in
 * updateScreen, which rebuilds the adapter. The theme is chosen from the settings and the API
 * level before super.onCreate, so it applies to the inflated layout.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Activity to list the holidays of all countries for a year
 */
public class HolidayListAllActivity extends ListActivity implements View.OnClickListener {

	/**
	 * Read from the "Year" extra; it stays 0 when no extras arrive, and updateScreen then raises
	 * it to 1971.
	 */
	public int year;
	/**
	 * The country listed first and passed to the country picker; updateScreen reuses it as a loop
	 * variable and restores it afterwards.
	 */
	public String country;
	public boolean newArrayAdapterFormat;
	private GestureDetector myGestureDetector;
	private CalendarSettings mSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Apply theme
		mSettings = CalendarSettings.getInstance(this);

		// Themes must be set before super.onCreate and setContentView, or the layout inflates with
		// the default theme.
		if ((mSettings.darkTheme) && (Build.VERSION.SDK_INT < 11)) {
			super.setTheme(android.R.style.Theme_Black);
		}
		if ((Build.VERSION.SDK_INT == 11) || (Build.VERSION.SDK_INT == 12) || (Build.VERSION.SDK_INT == 13)) {
	    	if (mSettings.darkTheme) {
	    		super.setTheme(android.R.style.Theme_Holo);
	    	} else {
	    		super.setTheme(android.R.style.Theme_Holo_Light);
	    	}
	    }
		if ((Build.VERSION.SDK_INT > 13) && (mSettings.newerTheme)){
			if (mSettings.darkTheme) {
				super.setTheme(android.R.style.Theme_DeviceDefault);
			} else {
				super.setTheme(android.R.style.Theme_DeviceDefault_Light);
			}
		}
		// Apply older theme for Android 4.0 and later
		if ((Build.VERSION.SDK_INT > 13) && (!mSettings.newerTheme) && (mSettings.darkTheme)) {
			super.setTheme(android.R.style.Theme_Black);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listholidays);
		Button b = (Button) findViewById(R.id.enterYear);
		b.setOnClickListener(this);
		b = (Button) findViewById(R.id.selectCountry);
		b.setOnClickListener(this);
		b = (Button) findViewById(R.id.goBack);
		b.setOnClickListener(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			year = extras.getInt("Year");
		}
		country = mSettings.country;
		newArrayAdapterFormat = mSettings.useAAFormat();
		updateScreen();
		myGestureDetector = new GestureDetector(this, new myGestureListener());
	}

	public class myGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			final int dispSpaceSectors = 3;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int width = dm.widthPixels;
			// A fling must cover a third of the screen width; on a 1080-pixel-wide display that is
			// 360 pixels.
			int flingPixelDelta = width / dispSpaceSectors;

			// Finger moving right to left raises the year; the opposite direction below lowers it,
			// and updateScreen clamps either result.
			if (e1.getX() - e2.getX() > flingPixelDelta) {
				year++;
				updateScreen();
			}
			if (e2.getX() - e1.getX() > flingPixelDelta) {
				year--;
				updateScreen();
			}
			return true;
		}

		// Implement double tap to return to opening activity
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			finish();
			return true;
		}
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;

		case R.id.enterYear:
			intent = new Intent(this, YearEntryActivity.class);
			Bundle b = new Bundle();
			b.putInt("Year", year);
			intent.putExtras(b);
			// The request code 1 is what onActivityResult matches to read the "Year" result.
			startActivityForResult(intent, 1);
			break;

		case R.id.selectCountry:
			intent = new Intent(this, CountryListActivity.class);
			b = new Bundle();
			b.putString("Country", country);
			intent.putExtras(b);
			// The request code 3 is what onActivityResult matches to read the "Country" result.
			startActivityForResult(intent, 3);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle b;
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			b = data.getExtras();
			year = b.getInt("Year");
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 3) {
			b = data.getExtras();
			country = b.getString("Country");
		}
		// Runs on any result, including a cancel, so the list is simply redrawn unchanged.
		updateScreen();
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return myGestureDetector.onTouchEvent(me);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Feeding every event to the detector after normal dispatch lets flings and double taps
		// register even when the list consumes the touch.
		super.dispatchTouchEvent(me);
		return myGestureDetector.onTouchEvent(me);
	}

	public void updateScreen() {
		String srcCountry = country;

		// Clamps the year to 1971–2150; for example 1970 becomes 1971 and a toast explains why.
		if (year < 1971) {
		    year = 1971;
		    Toast.makeText(this, "No listing prior to 1971", Toast.LENGTH_SHORT).show();
		}
		if (year > 2150) {
		    year = 2150;
		    Toast.makeText(this, "No listing after 2150", Toast.LENGTH_SHORT).show();
		}
		TextView yearLabel = (TextView) findViewById(R.id.listHolidayCountry);

		String countryList[] = getResources().getStringArray(R.array.countryList);
		int arrayLength = countryList.length;
		ArrayList<String> holidays = new ArrayList<String>();
		if (mSettings.useCustomCountryLabel) {
		    holidays.add("---" + mSettings.customCountryLabel + "---");
		} else {
		    holidays.add("---" + country + "---");
		}
		String h[] = HolidayUtilities.getHolidayArray(country, year);
		for (int j = 0; j < h.length; j++) {
		    holidays.add(h[j]);
		}
		for (int i = 0; i < arrayLength; i++) {
		    country = countryList[i];
			// A blank row separates one country's block from the previous one.
			holidays.add("  ");
		    holidays.add("---" + countryList[i] + "---");
		    h = HolidayUtilities.getHolidayArray(country, year);
		    for (int j = 0; j < h.length; j++) {
		    	holidays.add(h[j]);
		    }
		}
		yearLabel.setText("(" + year + ")");
		ArrayAdapter<String> lista;
		if (newArrayAdapterFormat) {
			lista = new ArrayAdapter<String>(this, R.layout.mylist, holidays);
		} else {
			lista = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, holidays);
		}
		setListAdapter(lista);
		// Without restoring, country would be left as the last array entry and shown first and
		// sent to the picker afterwards.
		country = srcCountry;
	}
}
