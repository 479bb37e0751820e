/*
 * Lists the custom holidays stored for the country passed in the "Country" extra and lets the user
 * delete them. updateScreen queries the "holidays" table ordered by holiday_string, so entries
 * group by their leading type digit and then by encoded date. It keeps the shown texts and their
 * row ids in parallel arrays indexed by list position. Tapping an entry opens an options dialog;
 * either Delete button leads to a Yes/No confirmation, which deletes the row by _ID and calls
 * updateScreen again. When no rows remain, the screen shows a toast and finishes.
 */
package net.vellenia.YearAtAGlance;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Toast;

public class CustomHolidayListActivity extends ListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private CustomHolidaysData holidays;
	private String country;
	/**
	 * Parallel arrays: list position i shows customHolidayArray[i] and deletes the row whose id is
	 * customHolidayIdArray[i].
	 */
	private String[] customHolidayArray = null;
	private long[] customHolidayIdArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Same theme choice as the entry form, made before super.onCreate so it applies.
		CalendarSettings settings = CalendarSettings.getInstance(this);
		if (settings.darkTheme) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				super.setTheme(android.R.style.Theme_Black);
			}
		}
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1
				|| Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {
			if (settings.darkTheme) {
				super.setTheme(android.R.style.Theme_Holo);
			} else {
				super.setTheme(android.R.style.Theme_Holo_Light);
			}
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && settings.newerTheme) {
			if (settings.darkTheme) {
				super.setTheme(android.R.style.Theme_DeviceDefault);
			} else {
				super.setTheme(android.R.style.Theme_DeviceDefault_Light);
			}
		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && !settings.newerTheme) {
			if (settings.darkTheme) {
				super.setTheme(android.R.style.Theme_Black);
			}
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customholidaylist);
		holidays = new CustomHolidaysData(this);

		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			country = extras.getString("Country");
		}

		Button doneButton = (Button) findViewById(R.id.doneButton);
		doneButton.setOnClickListener(this);

		updateScreen();
	}

	/**
	 * Opens its own helper instance and closes the cursor, the database and the helper before
	 * returning. If no country was passed, String.valueOf turns the null into the text "null" for
	 * the query argument.
	 */
	private void updateScreen() {
		CustomHolidaysData cus = new CustomHolidaysData(this);
		String[] columns = new String[] {"_ID", "country", "holiday_string"};
		SQLiteDatabase indb = cus.getReadableDatabase();
		Cursor cursor = indb.query("holidays", columns, "country = ?", new String[] {String.valueOf(country)}, null, null, ("holiday_string"));		
		int rows = cursor.getCount();
		if (rows > 0) {
			customHolidayArray = new String[rows];
			customHolidayIdArray = new long[rows];
			int i = 0;
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				// The entry form writes an 11-character prefix ending in "-" for in-range input,
				// so cutting at index 11 leaves the name, " (C)" and the description.
				customHolidayArray[i] = cursor.getString(2);
				// Drop the leading encoded date part, keep the readable text
				customHolidayArray[i] = customHolidayArray[i].substring(11);
				customHolidayIdArray[i] = cursor.getLong(0);
				i++;
			}
			// A new adapter replaces the old one on each reload, so the list matches the arrays
			// just rebuilt.
			setListAdapter(new ArrayAdapter<String>(this, R.layout.mylist, customHolidayArray));
			getListView().setOnItemClickListener(this);
		}
		else {
			// This runs both on first open with no rows and after the last entry is deleted.
			Toast.makeText(CustomHolidayListActivity.this, "No Custom Holidays to Display", Toast.LENGTH_LONG).show();
			finish();
		}
		cursor.close();
		indb.close();
		cus.close();
	}
	
	/**
	 * Reads the row id when the dialog is built, so Yes deletes the row that was shown even though
	 * updateScreen later rebuilds the arrays.
	 */
	private void deleteEvent(final int n) {
		final long theHolidayID = customHolidayIdArray[n];

		DialogInterface.OnClickListener DialogListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch(which){

				// BUTTON1 is the positive ("Yes") button and BUTTON2 the negative ("No") one.
				case DialogInterface.BUTTON1: 
				{
					SQLiteDatabase db2 = holidays.getWritableDatabase();
					db2.execSQL("DELETE FROM holidays WHERE _ID=" + theHolidayID);
					db2.close();
					holidays.close();
					// Reloads the list from the database; if it is now empty, updateScreen
					// finishes the screen.
					updateScreen();
					break;
				}
				case DialogInterface.BUTTON2:
				{
					break;
				}
				}
			}
		};

		AlertDialog Delete = new AlertDialog.Builder(this).create();
		Delete.setMessage("Delete Entry --\n" + customHolidayArray[n]);
		Delete.setButton(DialogInterface.BUTTON1, "Yes", DialogListener);
		Delete.setButton(DialogInterface.BUTTON2, "No", DialogListener); 
		Delete.show();		
	};
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int n, long id) {
		final String lastHoliday = customHolidayArray[n];

		DialogInterface.OnClickListener DialogListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch(which){


				case DialogInterface.BUTTON3:
				{
					copyEvent(lastHoliday, n);
					break;
				}
				case DialogInterface.BUTTON2:
				{
					deleteEvent(n);
					break;
				}
				case DialogInterface.BUTTON1:
				{
					deleteEvent(n);
					break;
				}
				}
			}
		};

		AlertDialog Options = new AlertDialog.Builder(this).create();
		Options.setMessage("--Delete Entry--");
		Options.setButton(DialogInterface.BUTTON1, "Delete", DialogListener);
		Options.setButton(DialogInterface.BUTTON3, "Cancel", DialogListener); 
		Options.setButton(DialogInterface.BUTTON2, "Delete", DialogListener);
		Options.show();

	}
	
	private void copyEvent(final String lastHoliday, final int n) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Done closes this screen and returns to the one that opened it.
		case R.id.doneButton:
			finish();
			break;
		
		}
	}

}
