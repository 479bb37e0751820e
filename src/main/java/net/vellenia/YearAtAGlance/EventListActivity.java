/*
 * Lists rows of the events table for one year, for a two-year window split at a start month, for
 * all years, or for a single month, and lets the user pick an entry to edit or delete. onCreate
 * reads settings and intent extras into fields and then calls updateScreen. updateScreen calls
 * buildEventArray, which picks a query, expands multi-day and recurring rows into EventRecord
 * entries, and sorts and reformats them into the parallel eventArray and eventIdArray;
 * updateScreen then shows the list, or finishes when it is empty. Button clicks, swipes and
 * results from child activities change yearString, monthString, profileIndex or setYearText and
 * call updateScreen again.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The activity is its own list-item and button listener. A clicked list position indexes
 * eventArray and eventIdArray together, so both arrays must keep the same length and order.
 */
public class EventListActivity extends ListActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Helper for the events and profile tables. Each read or delete opens a database from it and
	 * then closes the helper afterwards.
	 */
	private EventsData events;
	/**
	 * Set by buildEventArray to the number of entries built, and read by updateScreen to choose
	 * between showing the list and finishing. Because it is static, every instance of this
	 * activity shares it.
	 */
	private static int eventCount;
	/**
	 * monthString is padded to two digits, for example "03", because the built lines are sliced by
	 * fixed positions; yearString is the year text that the queries and the line builders use.
	 */
	private String yearString, monthString, eventDateFormat;
	/**
	 * profileIndex holds the stored profileindex value (column 1 of profileArray), not a position
	 * in the picker list. monthIndex is the numeric month kept in step with monthString.
	 * setYearValue is the year that was shown before the last year entry.
	 */
	private int profileIndex, monthIndex, setYearValue;
	/**
	 * setYearText true means all years are listed and the year button offers a single year; false
	 * means only yearString is listed. menuCall and eventYearCast come from the extras and the
	 * settings.
	 */
	private boolean singleMonth, setYearText, menuCall, eventYearCast;
	/**
	 * fullView, together with specialView, selects the split-year window. taggedEvent records that
	 * at least one 9999 year was replaced, so the info text mentions the asterisk.
	 */
	private boolean fullView, taggedEvent;
	private TextView taggedInfo;
	private Button yearButton;
	private String[] eventArray;
	private long[] eventIdArray;
	/**
	 * Set in onCreate from eventDateFormat; they control how the final strings in eventArray are
	 * reordered.
	 */
	private boolean useListFormatDDMM = false;
	private boolean useListFormatYYYYMM = false;
	/**
	 * Rows are [profilename, profileindex, _id] in profile-name order; profiles holds the names in
	 * the same order, so the two arrays share positions.
	 */
	private static String[][] profileArray;
	private static String[] profiles;
	/**
	 * When true, the profile filter from showOnlyProfileEvents is bypassed and every profile's
	 * events are queried.
	 */
	private boolean showAllEventProfile = false;
	private String eventSortOrder;
	private CalendarSettings mSettings;
	/**
	 * Receives every touch from dispatchTouchEvent, so swipes work even over list rows.
	 */
	private GestureDetector myGestureDetector;
	/**
	 * One record per displayed entry, rebuilt from empty on each buildEventArray call; the shown
	 * list is built from it, not from lines.
	 */
	ArrayList<EventRecord> eventRecords;

	/**
	 * Rows come back in month, day, year order; the chosen sort order later decides the final
	 * order.
	 */
	private static final String ORDER_BY = "month,day,year";
	/**
	 * buildEventArray reads columns by these positions: 0 _id, 2 type, 3 month, 4 day, 5
	 * qualifier, 6 year, 7 descrip, 10 last_recurrence. Reordering this array shifts every getInt
	 * and getString index.
	 */
	private static final String[] FROM = { "_id", "source", "type", "month",
		"day", "qualifier", "year", "descrip", "highlight_label",
		"profile_index", "last_recurrence" };

	/**
	 * The theme is chosen before super.onCreate and setContentView, because a theme set after the
	 * views are inflated does not restyle them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Get settings
		mSettings = CalendarSettings.getInstance(this);

		// Below API 11 only the dark setting changes the theme. API 11 to 13 always gets a Holo
		// variant, and above 13 the newerTheme flag chooses between the device-default themes and
		// the old black theme.
		if (mSettings.darkTheme==true && Build.VERSION.SDK_INT < 11) {
			super.setTheme(android.R.style.Theme_Black);
		}

		// Set theme for HONEYCOMB (3.0)
		if (Build.VERSION.SDK_INT==11 || Build.VERSION.SDK_INT==12||Build.VERSION.SDK_INT==13) {
			if (mSettings.darkTheme == true) {
				super.setTheme(android.R.style.Theme_Holo);
			} else {
				super.setTheme(android.R.style.Theme_Holo_Light);
			}
		}

		// The following set theme for newer versions

		if ( Build.VERSION.SDK_INT>13) {
			if (mSettings.newerTheme == true) {				
				if (mSettings.darkTheme==true) {
					super.setTheme(android.R.style.Theme_DeviceDefault);					
				} else {
					super.setTheme(android.R.style.Theme_DeviceDefault_Light);
				}
			}
		}

		// Above API 13 with newerTheme off, only the dark setting applies Theme_Black; the light
		// setting keeps the manifest theme.
		if ( Build.VERSION.SDK_INT>13) {
			if (mSettings.newerTheme == false) {				
				if (mSettings.darkTheme==true) {
					super.setTheme(android.R.style.Theme_Black);					
				} 
			}
		}	

		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		taggedInfo = (TextView) findViewById(R.id.infoText1);

		// Cached from settings; buildEventArray compares it with the exact strings "Month Day
		// Year" and "Year Month Day".
		eventSortOrder = mSettings.eventSortOrder;

		eventDateFormat = mSettings.eventDateFormat;
		// At most one format flag ends up true because the two strings differ; with neither flag
		// set, entries stay MM/DD/YYYY.
		if (eventDateFormat.equals("DD/MM/YYYY")) {
			useListFormatDDMM = true;
		}
		if (eventDateFormat.equals("YYYY/MM/DD")) {
			useListFormatYYYYMM = true;
		}
		
		eventYearCast=mSettings.eventYearCast;

		events = new EventsData(EventListActivity.this);
		// Without extras, monthString and yearString stay null; buildEventArray later sets
		// yearString to the current year once it has entries.
		Bundle myBundle = this.getIntent().getExtras();
		singleMonth = false;
		menuCall = false;
		setYearText = true;
		if (myBundle != null) {
			monthString = myBundle.getString("Month");
			monthIndex = myBundle.getInt("Index");
			singleMonth = myBundle.getBoolean("Single");
			yearString = myBundle.getString("Year");
			profileIndex = myBundle.getInt("ProfileIndex");
			menuCall = myBundle.getBoolean("MenuCall");
			fullView = myBundle.getBoolean("FullView");
		}
		// Pads single-digit months, so "3" becomes "03"; the built lines rely on a two-character
		// month before the first slash.
		if (monthString != null)
			if (Integer.parseInt(monthString) < 10)
				monthString = "0" + monthString;

		// Get profile to tell me if all events button should be ON/OFF
		showAllEventProfile = mSettings.showAllEventsProfile;

		// Set button to choose profile
		Button profileButton = (Button) findViewById(R.id.profileButton);
		profileButton.setOnClickListener(this);
		if (!mSettings.useProfiles) {
			profileButton.setVisibility(View.GONE);
		}

		yearButton = (Button) findViewById(R.id.yearButton);
		yearButton.setOnClickListener(this);

		// A single month opened without MenuCall hides the year toggle. Otherwise the label offers
		// the opposite of what is shown: "All YEARS" while one year is listed (setYearText false),
		// and "ONE YEAR" while all years are listed.
		if (singleMonth && !menuCall) {
			yearButton.setVisibility(View.GONE);
		} else {
			if (mSettings.eventListUseCurrentYear) {
				yearButton.setText("All YEARS");
				setYearText = false;
			} else {
				yearButton.setText("ONE YEAR");
				setYearText = true;
			}
		}

		Button button = (Button) findViewById(R.id.doneButton);
		button.setOnClickListener(this);

		// updateScreen needs taggedInfo and yearButton already assigned, and it may finish the
		// activity straight away if no events match.
		updateScreen();

		myGestureDetector = new GestureDetector(this, new myGestureListener());
	}

	/**
	 * Double tap closes the list. A horizontal fling longer than a third of the screen width moves
	 * to the next or previous month in single-month mode, or to the next or previous year when one
	 * year is listed.
	 */
	public class myGestureListener extends GestureDetector.SimpleOnGestureListener {

		// Method required for double tap gesture
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			EventListActivity.this.finish();
			return true;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// On a 720-pixel-wide screen a fling must travel more than 240 pixels horizontally to
			// count.
			int distance = dm.widthPixels / 3;

			// A right-to-left swipe (start x greater than end x) moves forward. For example, month
			// "12" in year Y becomes "01" in year Y+1, and monthIndex follows so headers and
			// block-event checks use the new month.
			if (singleMonth) {
				if (e1.getX() - e2.getX() > distance) { // NEXT MONTH (SCREEN
					// LEFT)
					int month = Integer.parseInt(monthString);
					if ( month == 12 ) {
						month = 1;
						monthIndex=1;
						yearString = "" + (Integer.parseInt(yearString)+1);
					} else {
						month = month + 1;
						monthIndex=month;
					}
					monthString = "" + month;
					if (Integer.parseInt(monthString) < 10)
						monthString = "0" + monthString;

					updateScreen();
				}

				// A left-to-right swipe moves back; month "01" in year Y becomes "12" in year Y-1.
				if (e2.getX() - e1.getX() > distance) { // PREVIOUS MONTH (SCREEN RIGHT)
					int month = Integer.parseInt(monthString);
					if ( month == 1 ) {
						month = 12;
						monthIndex=12;
						yearString = "" + (Integer.parseInt(yearString)-1);
					} else {
						month = month - 1;
						monthIndex=month;
					}
					monthString = "" + month;
					if (Integer.parseInt(monthString) < 10)
						monthString = "0" + monthString;

					updateScreen();
				}

			} else { // NOT A SINGLE MONTH (YEAR MODE YEAR TO YEAR CHANGE)
				// Swipes change the year only while a single year is listed; with all years shown,
				// a change of yearString would not alter the query.
				if (!setYearText ) { // NOT ALL YEAR SET
					if (e1.getX() - e2.getX() > distance) { // NEXT YEAR (SCREEN
						// LEFT)
						yearString = "" + (Integer.parseInt(yearString) + 1);
						updateScreen();
					}

					if (e2.getX() - e1.getX() > distance) { // PREVIOUS YEAR (SCREEN RIGHT)
						yearString = "" + (Integer.parseInt(yearString) - 1);
						updateScreen();
					}
				}

			}
			// Always reports the fling as handled, even when it was too short to act on.
			return true;
		}
	}

	// Used as debug tool (displayed length = LONG)
	public void debugmess(String showMessage) {
		CharSequence text = showMessage;
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
	}

	// Used as debug tool (displayed length = SHORT)
	public void debugmessshort(String showMessage) {
		CharSequence text = showMessage;
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();
	}

	/**
	 * rowId is the database _id and index is the list position used only for the confirmation
	 * text. On Yes the row is deleted by id and the list is rebuilt; on No nothing changes.
	 */
	private void deleteEvent(final String rowId, final int index) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					SQLiteDatabase db = events.getWritableDatabase();
					db.execSQL("DELETE FROM events WHERE _ID=" + rowId);
					db.close();
					// The helper is closed after the delete and before updateScreen reopens it for
					// its queries.
					events.close();
					updateScreen();
				}
			}
		};

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage("Delete Entry --\n" + eventArray[index]);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", listener);
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", listener);
		alertDialog.show();
	}

	/**
	 * buildEventArray runs first because taggedEvent and eventCount, read just below, come from
	 * it.
	 */
	private void updateScreen() {
		buildEventArray();
		if (taggedEvent) {
			taggedInfo.setText("(*Annual Event)\nTo Edit or Delete, Select Event");
		} else {
			taggedInfo.setText("To Edit or Delete, Select Event");
		}

		// If using current year turns up no events, show events for all years
		if (eventCount == 0 && menuCall && mSettings.eventListUseCurrentYear) {
			setYearText = true;
			yearButton.setText("ONE YEAR");

			if (!mSettings.specialView) {
				debugmess("No events for " + yearString
						+ "-- showing all years.");
			} else {
				if (fullView) {
					debugmess("No events for " + yearString
							+ " -"
							+ (Integer.parseInt(yearString) + 1)
							+ "\n-- showing all years.");
				} else {
					debugmess("No events for " + yearString
							+ "-- showing all years.");
				}
			}

			buildEventArray();
		}

		// Still empty after any fallback: a toast explains why, naming the profile when profiles
		// are in use, and the activity finishes.
		if (eventCount == 0) {
			if (mSettings.useProfiles) {
				String usePro = "";
				getProfileArray();
				// Finds the profile name whose stored profileindex matches profileIndex; usePro
				// stays empty when no profile matches.
				for (int i = 0; i < profiles.length; i++) {
					if (profileArray[i][1].equals(Integer.toString(profileIndex))) {
						usePro = profiles[i];
					}
				}

				// The message names the year only when a single year was requested, and names the
				// month when in single-month mode.
				if (!singleMonth) {
					if (mSettings.eventListUseCurrentYear && !setYearText) {
						Toast.makeText(EventListActivity.this,
								"No Events to Display for " + yearString
								+ " (" + usePro + ")", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(EventListActivity.this,
								"No Events to Display" + " (" + usePro + ")",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(
							EventListActivity.this,
							"No Events in month of "
							+ CalendarSettings
							.getInstance(EventListActivity.this)
							.getMonthName(monthIndex)
							+ " (" + usePro + ")", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				if (!singleMonth) {
					if (mSettings.eventListUseCurrentYear && !setYearText) {
						Toast.makeText(EventListActivity.this,
								"No Events to Display for " + yearString,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(EventListActivity.this,
								"No Events to Display", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(
							EventListActivity.this,
							"No Events in month of "
							+ CalendarSettings
							.getInstance(EventListActivity.this)
							.getMonthName(monthIndex), Toast.LENGTH_LONG)
							.show();
				}
			}
			EventListActivity.this.finish();
		} else {
			// Set up list header
			TextView showMonth = (TextView) findViewById(R.id.spacer);
			String monthHeader = "";
			// With the list header on, the text is left-aligned column titles followed by three
			// spaces; the YYYY/MM/DD format overrides the two-way choice made just above.
			if (mSettings.useListHeader) {
				showMonth.setGravity(Gravity.LEFT);
				if (useListFormatDDMM) {
					monthHeader = "DD/MM/YYYY  EVENT";
				} else {
					monthHeader = "MM/DD/YYYY  EVENT";
				}
				if (useListFormatYYYYMM) {
					monthHeader = "YYYY/MM/DD  EVENT";
				}
				monthHeader = monthHeader + "   ";
			} else { // No list header
				showMonth.setGravity(Gravity.CENTER);
			}

			// In the split-year full view with one year listed, the header shows the two-year
			// span, for example "(Y - Y+1)"; otherwise menu calls add "(Y)" or "(All Years)".
			if ((mSettings.specialView && fullView) && (menuCall) && !setYearText) {
				monthHeader = monthHeader
				+ "("
				+ yearString
				+ " - "
				+ (Integer.parseInt(yearString) + 1) + ")";
			} else {
				if (menuCall && !setYearText) {
					monthHeader = monthHeader + "(" + yearString + ")";
				}
				if (menuCall && setYearText) {
					monthHeader = monthHeader + "(All Years)";
				}
			}

			if (!singleMonth) {
				showMonth.setText(monthHeader);
			} else {
				// Single-month mode appends the month name and year, for example "(March Y)".
				monthHeader = monthHeader
				+ "("
				+ mSettings.getMonthName(Integer.parseInt(monthString))
				+ " " + yearString;
				monthHeader = monthHeader + ")";
				showMonth.setText(monthHeader);
			}

			// The custom row layout is used when the settings ask for it; otherwise the platform's
			// single-text row is used.
			if (mSettings.useAAFormat()) {
				setListAdapter(new ArrayAdapter<String>(EventListActivity.this,
						R.layout.mylist, eventArray));
			} else {
				setListAdapter(new ArrayAdapter<String>(EventListActivity.this,
						android.R.layout.simple_list_item_1, eventArray));
			}
			// Registered after each adapter change so that taps reach onItemClick with the
			// position into the rebuilt arrays.
			getListView().setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int index,
			long arg3) {
		// The id is captured now because the dialog callback runs later, when eventIdArray may
		// already have been rebuilt.
		final String id = String.valueOf(eventIdArray[index]);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Delete opens a second confirmation through deleteEvent, and Edit opens
				// EditEvent.
				switch (which) {
				case DialogInterface.BUTTON_NEUTRAL:
					copyEvent(id, index);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					deleteEvent(id, index);
					break;
				case DialogInterface.BUTTON_POSITIVE:
					editEvent(id);
					break;
				}
			}
		};

		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog
		.setMessage("--Edit or Delete Entry--");
		alertDialog
		.setButton(DialogInterface.BUTTON_POSITIVE, "Edit", listener);
		alertDialog
		.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel", listener);
		alertDialog
		.setButton(DialogInterface.BUTTON_NEGATIVE, "Delete", listener);
		alertDialog.show();
	}

	/**
	 * The event id travels as a string under "Id"; request code 1 makes onActivityResult rebuild
	 * the list when the editor returns RESULT_OK.
	 */
	private void editEvent(String id) {
		Intent intent = new Intent(this, EditEvent.class);
		Bundle b = new Bundle();
		b.putString("Id", id);
		intent.putExtras(b);
		startActivityForResult(intent, 1);
	}

	private void copyEvent(String id, int index){
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Each request code is checked separately, and results other than RESULT_OK change
		// nothing.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			updateScreen();
		}
		// Request 100 returns a position in the profiles array, which profileArray translates to
		// the stored profileindex. A follow-up request 500 then asks PrefUtilities whether that
		// profile shows all events before the list is rebuilt.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {
			// Result from ALTERNATE PROFILE activity
			Bundle b = intent.getExtras();
			profileIndex = b.getInt("Profile");
			// Relies on profileArray having been loaded by onClick just before the picker was
			// started.
			profileIndex = Integer.parseInt(profileArray[profileIndex][1]);
			Intent prefsIntent = new Intent(EventListActivity.this, PrefUtilities.class);
			Bundle prefsExtras = new Bundle();
			prefsExtras.putInt("ProfileIndex", profileIndex);
			prefsExtras.putString("Name", "CheckAllEventState");
			prefsIntent.putExtras(prefsExtras);
			startActivityForResult(prefsIntent, 500);
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 500) {
			// Result from all events state check
			Bundle b = intent.getExtras();
			// This flag decides whether getEvents and getBlockEvents filter rows by profile.
			showAllEventProfile = b.getBoolean("ShowAllEvents");
			updateScreen();
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 600) {
			// Result from YEAR ENTRY activity
			Bundle b = intent.getExtras();
			// Keeps the year shown before the change, so the next year entry starts from it.
			setYearValue = Integer.parseInt(yearString);
			yearString = Integer.toString(b.getInt("Year"));
			yearButton = (Button) findViewById(R.id.yearButton);
			// The label now offers all years, because one year is listed.
			yearButton.setText("All Years");
			setYearText = false;
			updateScreen();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doneButton:
			EventListActivity.this.finish();
			break;
		case R.id.profileButton:
			Intent intent = new Intent(EventListActivity.this,
					PickProfileActivity.class);
			Bundle b = new Bundle();
			int profile = 0;
			getProfileArray();
			// Finds the picker position of the current profile; it stays 0 when no stored
			// profileindex matches.
			for (int i = 0; i < profiles.length; i++) {
				if (profileArray[i][1].equals(Integer.toString(profileIndex)))
					profile = i;
			}
			b.putStringArray("Profiles", profiles);
			b.putInt("Profile", profileIndex);
			b.putInt("Index", profile);
			intent.putExtras(b);
			startActivityForResult(intent, 100);
			break;
		case R.id.yearButton:
			Button button = (Button) findViewById(R.id.yearButton);

			// When all years are listed, the user picks a year (result 600). When one year is
			// listed, the list switches back to all years without asking.
			if (setYearText == true) { // ALL YEARS NOT SET - GET SPECIFIC YEAR
				// - MIGHT BE SAME
				Intent yearIntent = new Intent(EventListActivity.this,
						YearEntryActivity.class);
				Bundle yearExtras = new Bundle();
				yearExtras.putInt("Year", setYearValue);
				yearIntent.putExtras(yearExtras);
				startActivityForResult(yearIntent, 600);
			} else { // ALL YEARS SET - SWITCH BACK TO ONE YEAR
				button.setText("ONE YEAR");
				setYearText = true;
				updateScreen();
			}
			break;
		}
	}

	/**
	 * Fetches multi-day rows (type 5) that start in a month other than monthString;
	 * buildEventArray then walks their days to see whether they spill into the shown month. Rows
	 * that start in the shown month come through getEvents instead.
	 */
	private Cursor getBlockEvents() {
		SQLiteDatabase db = events.getReadableDatabase();
		if (mSettings.showOnlyProfileEvents && !showAllEventProfile) {
			return db.query("events", FROM,
					"((TYPE LIKE 5 AND MONTH NOT LIKE " + monthString
					+ ")AND (PROFILE_INDEX = " + profileIndex
					+ "))", null, null, null, ORDER_BY);
		} else { // BLOCK EVENTS not selected by profile or selected all
			return db.query("events", FROM,
					"TYPE LIKE 5 AND MONTH NOT LIKE "
					+ monthString, null, null, null, ORDER_BY);
		}
	}

	/**
	 * Builds a window that runs from the start month of yearString to the month before it in the
	 * next year. For example, with start month 9 it covers months 9 to 12 of year Y and months 1
	 * to 8 of year Y+1. Rows with year 9999 or type 9 pass whichever half matches their month.
	 */
	private Cursor getEventsSpecialView() {

		SQLiteDatabase db = events.getReadableDatabase();
		String thisYear = yearString;
		String nextYear = "" + ((Integer.parseInt(yearString)) + 1);
		String specialMonth = "" + mSettings.specialViewStartMonth;
		
		// With recurrence on, type 3 rows are admitted in both halves as well, limited by month
		// the same way, and buildEventArray then decides which of them to list.
		if (mSettings.recurrenceEnabled) {
			if (mSettings.showOnlyProfileEvents && !showAllEventProfile) {
				return db.query(
						"events",
						FROM,
						"(PROFILE_INDEX = "
								+ profileIndex
								+ ")AND ((((YEAR LIKE "
								+ thisYear
								+ ") OR (YEAR LIKE 9999) OR (TYPE LIKE 9)) OR (TYPE LIKE 3)) AND ((MONTH >= "
								+ specialMonth
								+ ")))"
								+ "OR (PROFILE_INDEX = "
								+ profileIndex
								+ ")AND ((((YEAR LIKE "
								+ nextYear
								+ ") OR (YEAR LIKE 9999) OR (TYPE LIKE 9)) OR (TYPE LIKE 3)) AND ((MONTH < "
								+ specialMonth + ")))", 
								null, null, null, ORDER_BY);
			} else {
				// EVENTS NOT selected by profile or selected all
				return db.query(
						"events",
						FROM,
						"((((YEAR LIKE "
								+ thisYear
								+ ") OR (YEAR LIKE 9999) OR (TYPE LIKE 9)) OR (TYPE LIKE 3)) AND ((MONTH >= "
								+ specialMonth
								+ ")))"
								+ "OR ((((YEAR LIKE "
								+ nextYear
								+ ") OR (YEAR LIKE 9999) OR (TYPE LIKE 9)) OR (TYPE LIKE 3)) AND ((MONTH < "
								+ specialMonth
								+ ")))", null, null, null, ORDER_BY);
			}

		} else { // RECURRENCE not enabled
			if (mSettings.showOnlyProfileEvents && !showAllEventProfile) {
				return db.query(
						"events",
						FROM,
						"(PROFILE_INDEX = "
								+ profileIndex
								+ ")AND ((((YEAR LIKE "
								+ thisYear
								+ ") OR (YEAR LIKE 9999) OR (TYPE LIKE 9))) AND ((MONTH >= "
								+ specialMonth
								+ ")))"
								+ "OR (PROFILE_INDEX = "
								+ profileIndex
								+ ")AND ((((YEAR LIKE "
								+ nextYear
								+ ") OR (YEAR LIKE 9999) OR (TYPE LIKE 9))) AND ((MONTH < "
								+ specialMonth + ")))", 
								null, null, null, ORDER_BY);
			} else {
				// EVENTS NOT selected by profile or selected all
				return db.query(
						"events",
						FROM,
						"((((YEAR LIKE "
								+ thisYear
								+ ") OR (YEAR LIKE 9999) OR (TYPE LIKE 9))) AND ((MONTH >= "
								+ specialMonth
								+ ")))"
								+ "OR ((((YEAR LIKE "
								+ nextYear
								+ ") OR (YEAR LIKE 9999) OR (TYPE LIKE 9))) AND ((MONTH < "
								+ specialMonth + ")))", 
								null, null, null, ORDER_BY);
			}
		}
	}

	/**
	 * Selects one of several filters from recurrence, single-month mode, the profile filter and
	 * setYearText. Year 9999 and type 9 rows always pass the year test, and with recurrence on,
	 * type 3 rows pass whatever their year.
	 */
	private Cursor getEvents() {
		
		SQLiteDatabase db = events.getReadableDatabase();
		
		if (mSettings.recurrenceEnabled) {
			if (!singleMonth) {
				if (mSettings.showOnlyProfileEvents && !showAllEventProfile) {
					if (!setYearText) { // SET SELECT YEAR
						return db
						.query("events",
								FROM,
								"(PROFILE_INDEX = "
								+ profileIndex
								+ ")AND (((YEAR LIKE "
								+ yearString
								+ ") OR (YEAR LIKE 9999) OR (TYPE LIKE 9)) OR (TYPE LIKE 3))",
								null, null, null, ORDER_BY);
					} else { // ALL ARE SELECTED
						// With the profile filter and all years, every row of the current profile
						// is returned.
						return db
						.query("events",
								FROM,
								"(PROFILE_INDEX = "
								+ profileIndex
								+ ") OR ((TYPE LIKE 3) AND (PROFILE_INDEX="
								+ profileIndex
								+ "))",
								null, null, null, ORDER_BY);

					}
				} else { // EVENTS NOT selected by profile
					if (!setYearText) { // SET SELECT YEAR
						return db
						.query("events",
								FROM,
								"((YEAR LIKE "
								+ yearString
								+ ") OR (YEAR LIKE 9999) OR (TYPE LIKE 9) OR (TYPE LIKE 3))", 
								null, null, null, ORDER_BY);
					} else { // ALL ARE SELECTED
						// A null selection returns every row of the table.
						return db.query("events", FROM, null,
								null, null, null, ORDER_BY);
					}
				}
			} else { // Single month
				// Single-month mode with recurrence includes type 3 rows of the profile from any
				// month, because buildEventArray computes their occurrences inside the shown
				// month.
				if (mSettings.showOnlyProfileEvents && !showAllEventProfile) {
					return db
					.query("events",
							FROM,
							"(((MONTH LIKE "
							+ monthString
							+ " AND YEAR LIKE " + yearString
							+ ") OR (MONTH LIKE "
							+ monthString
							+ " AND (YEAR LIKE 9999 OR TYPE LIKE 9)))  AND (PROFILE_INDEX = "
							+ profileIndex
							+ ")) OR ((TYPE LIKE 3) AND (PROFILE_INDEX = "
							+ profileIndex + "))", null, null, null,
							ORDER_BY);
				} else { // Not selected by profile - NO PROFILES
					// AND binds tighter than OR in SQLite, so the trailing TYPE LIKE 3 admits
					// recurring rows from any month and year.
					return db
					.query("events",
							FROM,
							"(MONTH LIKE " + monthString
							+ " AND YEAR LIKE " + yearString
							+ ") OR (MONTH LIKE " + monthString
							+ " AND (YEAR LIKE 9999 OR TYPE LIKE 9) OR TYPE LIKE 3)", null,
							null, null, ORDER_BY);
				}
			}
		} else { // RECURRENCE not enabled
			// Without recurrence, type 3 rows are only included through the ordinary year and
			// month tests.
			if (!singleMonth) {
				if (mSettings.showOnlyProfileEvents && !showAllEventProfile) {
					if (!setYearText) { // SET SELECT YEAR
						return db
						.query("events",
								FROM,
								"((PROFILE_INDEX = " + profileIndex
								+ ")AND ((YEAR LIKE "
								+ yearString
								+ ") OR (YEAR LIKE 9999) OR (TYPE LIKE 9)))", 
								null, null, null, ORDER_BY);
					} else { // ALL ARE SELECTED
						return db.query("events", FROM,
								"(PROFILE_INDEX = " + profileIndex + ")", 
								null, null, null, ORDER_BY);

					}
				} else { // EVENTS NOT selected by profile
					if (!setYearText) { // SET SELECT YEAR
						return db
						.query("events",
								FROM,
								"((YEAR LIKE "
								+ yearString
								+ ") OR (YEAR LIKE 9999) OR (TYPE LIKE 9))", 
								null, null, null, ORDER_BY);
					} else { // ALL ARE SELECTED
						return db.query("events", FROM, null,
								null, null, null, ORDER_BY);
					}
				}
			} else { // Single month
				if (mSettings.showOnlyProfileEvents && !showAllEventProfile) {
					return db
					.query("events",
							FROM,
							"(((MONTH LIKE " + monthString
							+ " AND YEAR LIKE " + yearString
							+ ") OR (MONTH LIKE " + monthString
							+ " AND (YEAR LIKE 9999 OR TYPE LIKE 9))) AND (PROFILE_INDEX = "
							+ profileIndex + "))", null, null, null,
							ORDER_BY);
				} else { // Not selected by profile - NO PROFILES
					return db
					.query("events",
							FROM,
							"(MONTH LIKE " + monthString
							+ " AND YEAR LIKE " + yearString
							+ ") OR (MONTH LIKE " + monthString
							+ " AND (YEAR LIKE 9999 OR TYPE LIKE 9))", null,
							null, null, ORDER_BY);
				}
			}

		}
	}

	/**
	 * Rebuilds eventRecords, eventArray, eventIdArray, eventCount and taggedEvent from the
	 * database. lines, lineIds and durations are scratch arrays indexed by index; the displayed
	 * arrays come from eventRecords and are then sorted and reformatted. Exceptions in either pass
	 * are caught and reported by a numbered toast.
	 */
	public void buildEventArray() {
		String[] lines = null;
		int index = 0;
		long[] lineIds = null;
		int[] durations = null;
		eventRecords = new ArrayList<EventRecord>();
		// Only single-month mode adds block events that started in an earlier month but reach into
		// this one.
		if (singleMonth) { // DEAL WITH MULTI-DAY EVENTS IN THIS MONTH
			try {
				Cursor blockCursor = getBlockEvents();
				int num = blockCursor.getCount();
				if (num > 0) {
					lines = new String[num];
					lineIds = new long[num];
					durations = new int[num];
					int extraDays = 0;
					int mo = 0;
					int da = 0;
					int yr = 0;
					while (blockCursor.moveToNext()) {
						mo = blockCursor.getInt(3);
						da = blockCursor.getInt(4);
						extraDays = blockCursor.getInt(5);
						yr = blockCursor.getInt(6);
						int testDay = 0;
						// Walks the extraDays-1 days after the start. For example, month 1, day
						// 30, qualifier 5 steps through the 31st of month 1 and then days 1 to 3
						// of month 2, so the row is marked for a month-2 view of the same year.
						// Month lengths come from row 0 of daysInMonth whatever the year.
						for (int k = 1; k < extraDays; k++) {
							da = da + 1;
							if (da > CalendarUtilities.daysInMonth[0][mo]) {
								mo = mo + 1;
								if (mo > 12) {
									mo = 1;
									// A 9999 year never rolls forward, so such a row matches the
									// shown month in any year.
									if ( yr != 9999) {
										yr = yr + 1;
									}
								}
								da = 1;
							}

							if (mo == monthIndex
									&& (yr == Integer.parseInt(yearString) || yr == 9999)) {
								testDay = 1;
							}
						}

						// The entry is formatted from the original start date, not from the day
						// that fell inside this month, and years under 1000 are padded so the text
						// that follows lines up.
						if (testDay == 1) {
							if (blockCursor.getInt(3) < 10) {
								lines[index] = "0" + blockCursor.getInt(3) + "/";
							} else {
								lines[index] = blockCursor.getInt(3) + "/";
							}
							if (blockCursor.getInt(4) < 10) {
								lines[index] = lines[index] + "0"
								+ blockCursor.getInt(4) + "/";
							} else {
								lines[index] = lines[index] + blockCursor.getInt(4)
								+ "/";
							}
							lines[index] = lines[index] + blockCursor.getInt(6);
							if (blockCursor.getInt(6) < 10) {
								lines[index] += "   ";
							}
							if (blockCursor.getInt(6) < 100
									&& blockCursor.getInt(6) > 9) {
								lines[index] += "  ";
							}
							if (blockCursor.getInt(6) < 1000
									&& blockCursor.getInt(6) > 99) {
								lines[index] += " ";
							}
							// Shows the span, for example "(5 days) ", ahead of the description.
							int duration = blockCursor.getInt(5);

							String block = "(" + duration + " days) ";
							durations[index] = blockCursor.getInt(5);
							lines[index] += "   " + block
							+ blockCursor.getString(7);
							lineIds[index] = blockCursor.getLong(0);
							// The record key is the start date as a Julian day from
							// CalendarUtilities.
							eventRecords.add(new EventRecord(CalendarUtilities
									.julianDay(blockCursor.getInt(6),blockCursor.getInt(3),
											blockCursor
											.getInt(4)),blockCursor
											.getLong(0), lines[index]));
							// index only advances for rows that reach this month, so lines stays
							// packed from the front.
							index++;
						}
					}
				}
				blockCursor.close();
			} catch (Exception e) {
				Toast.makeText(EventListActivity.this,
						"(1)Failed to get events", Toast.LENGTH_LONG).show();
			}
			// The helper is closed here and reopened by the next query.
			events.close();
		} // END BLOCK EVENTS

		// NON-BLOCK EVENTS
		try {
			// The split-year query is used only when specialView and fullView are both on and one
			// year is listed; every other case goes through getEvents.
			Cursor cursor = null;
			if (!mSettings.specialView) {
				cursor = getEvents();
			} else { // Special view selected
				if (!fullView) {
					cursor = getEvents();
				} else {
					if (!setYearText) { // SHOW special view
						cursor = getEventsSpecialView();
					} else {
						cursor = getEvents();						
					}
				}
			}
			// The total is the main row count plus the block entries already held at positions 0
			// to index-1.
			eventCount = cursor.getCount();
			eventCount = eventCount + index; // ** added for block events
			// lines and lineIds were sized only for block events, so they grow to hold the main
			// rows too, with the block entries copied to the front.
			if (eventCount > 0) {
				String[] blockLines = lines;
				long[] blockLineIds = lineIds;
				int[] blockDurations = durations;
				lines = new String[eventCount];
				lineIds = new long[eventCount];
				durations = new int[eventCount];
				for (int i = 0; i < index; i++) { // RELOAD BLOCK EVENT ARRAY
					lines[i] = blockLines[i];
					lineIds[i] = blockLineIds[i];
					durations[i] = blockDurations[i];
				}
			}
			// Keeps a type 9 row's stored year after its shown year becomes 9999, for the offset
			// appended later.
			int tempYear = 0;
			// Each row writes its slot as MM/DD/YYYY; the description and any suffix are added
			// further down.
			while (cursor.moveToNext()) {
				int type = cursor.getInt(2);
				int month = cursor.getInt(3);
				if (month < 10) {
					lines[index] = "0" + month + "/";
				} else {
					lines[index] = month + "/";
				}
				int day = cursor.getInt(4);
				if (day < 10) {
					lines[index] = lines[index] + "0" + day + "/";
				} else {
					lines[index] = lines[index] + day + "/";
				}
				int year = cursor.getInt(6);
				// Type 9 rows display year 9999 so that the year-cast step and the year-sort step
				// treat them as repeating each year.
				if (type == 9) {
					tempYear = year;
					year = 9999;
				}
				lines[index] = lines[index] + year;
				// Pads short years, so that 99 becomes "99  ", keeping the text after the year in
				// the same column.
				if (year < 10) {
					lines[index] += "   ";
				}
				if (year < 100 && year > 9) {
					lines[index] += "  ";
				}
				if (year < 1000 && year > 99) {
					lines[index] += " ";
				}
				String durationLabel = "";

				// Only type 5 rows carry a span; every other row is given a duration of 1.
				if (type == 5) { // BLOCK EVENT ITEM
					int duration = cursor.getInt(5);
					durationLabel = "(" + duration + " days) ";
					durations[index] = cursor.getInt(5);
				} else {
					durations[index] = 1;
				}

				// The description may gain a recurrence suffix, or be replaced by the marker
				// string below, before it is attached.
				String tempDescrip = cursor.getString(7);
				// With recurrence on, type 3 rows become zero or more computed entries instead of
				// one entry at their stored date.
				if (type == 3 && mSettings.recurrenceEnabled) {
					boolean checkRecurrenceLastYear = false;
					// A last_recurrence of 0 is treated everywhere below as having no end date.
					long lastRecurrenceJulian = cursor.getLong(10);
					if (singleMonth) { // CHECK EVENT STARTS BEFORE END OF THIS MONTH
						long eventStart = CalendarUtilities.julianDay( (cursor.getInt(6)),
								(cursor.getInt(3)),cursor.getInt(4));
						// Julian day of the last day of the shown month, using the leap-year row
						// from isLeapYear; an event starting after it has no occurrence here.
						long yearMaxCheck = CalendarUtilities.julianDay(Integer.parseInt(yearString),
								Integer.parseInt(monthString), CalendarUtilities.daysInMonth[
								                                                             CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)]);

						// Test for start of event and recurrence
						if (eventStart <= yearMaxCheck) {
							// Occurrences are computed only for events that start no later than
							// the end of this month.
							checkRecurrenceLastYear = true;
						}
						if (checkRecurrenceLastYear == true) {
							// The qualifier column holds the recurrence kind 1 to 8, and this
							// switch appends the matching wording.
							switch (cursor.getInt(5)) {
							case 1:
								tempDescrip = tempDescrip + " (Recurring -- Every 1 Week)";
								break;
							case 2:
								tempDescrip = tempDescrip + " (Recurring -- Every 2 Weeks)";
								break;
							case 3:
								tempDescrip = tempDescrip + " (Recurring -- Every 3 Weeks)";
								break;
							case 4:
								tempDescrip = tempDescrip + " (Recurring -- Every 4 Weeks)";
								break;
							case 5:
								tempDescrip = tempDescrip + " (Recurring -- Monthly on Date)";
								break;
							case 6:
								tempDescrip = tempDescrip + " (Recurring -- Monthly on Day)";
								break;
							case 7:
								tempDescrip = tempDescrip + " (Recurring -- Monthly on Last Occurrence)";
								break;
							case 8:
								tempDescrip = tempDescrip + " (Recurring -- Monthly on Last Day)";
								break;
							}
							// Kinds 1 to 4 map to day intervals of 7, 14, 21 and 28. Kinds 5 to 8
							// map to the codes 100 to 400, which choose the monthly branches
							// below.
							int recurrenceType = 0;
							switch (cursor.getInt(5)) {
							case 1:
								recurrenceType = 7;
								break; // EVERY WEEK
							case 2:
								recurrenceType = 14;
								break; // EVERY 2 WEEKS
							case 3:
								recurrenceType = 21;
								break; // EVERY 3 WEEKS
							case 4:
								recurrenceType = 28;
								break; // EVERY 4 WEEKS
							case 5:
								recurrenceType = 100;
								break; // MONTHLY ON DATE
							case 6:
								recurrenceType = 200;
								break; // MONTHLY ON DAY
							case 7:
								recurrenceType = 300;
								break;// MONTHLY ON LAST OCCURRENCE OF WEEKDAY
							case 8:
								recurrenceType = 400;
								break;// MONTHLY ON LAST DAY OF MONTH

							}
							// Julian day of the first occurrence; the weekly and weekday branches
							// measure from it.
							long eventJulianDay = CalendarUtilities.julianDay(
									(cursor.getInt(6)),
									(cursor.getInt(3)), 
									(cursor.getInt(4)));

							// Each day of the month whose distance from the start is a
							// non-negative multiple of the interval is an occurrence. For example,
							// with interval 14 a day 28 days after the start gives 28 % 14 = 0 and
							// is listed, while a day 21 days after it is not.
							if (recurrenceType < 100) { // WEEKLY AND BIWEEKLY INTERVALS
								// CHECK EVERY DAY OF THIS MONTH TO SEE IF ((JD%RECURRENCE TYPE) = 0
								// IF YES, MAKE AN EVENT ON THIS DAY
								for (int k = 1; k <= CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)]; k++) {
									long daysDifference = CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), k) - eventJulianDay;
									long modulo = daysDifference%recurrenceType;
									// Negative differences are skipped so that days before the
									// start produce no entry.
									if (daysDifference>=0 && modulo==0) {
										String recurrenceDay = "";
										if (k<10) {
											recurrenceDay = "0"+k;
										} else {
											recurrenceDay = ""+k;
										}
										// AVOID CREATING RECURRENCE AFTER END DATE CHECK LAST RECURRENCE				
										if ((CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), k)
												<= lastRecurrenceJulian || lastRecurrenceJulian==0)) {
											eventRecords.add(new EventRecord(daysDifference, cursor.getLong(0),
													monthString + "/"
													+ recurrenceDay + "/"
													+ yearString + "   " + tempDescrip));
										}
									}
								} // END CHECK EVERY DAY					
							} // END WEEKLY AND BIWEEKLY INTERVALS

							// Monthly on date: the stored day is stepped down to the month length,
							// so day 31 in a 30-day month lists on the 30th.
							if (recurrenceType==100) {
								int checkDay = Integer.parseInt(cursor.getString(4));
								while (checkDay>CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear
								            (Integer.parseInt(yearString))][Integer.parseInt(monthString)]) {
									// CLAMP DAY TO LAST DAY OF THIS MONTH
									checkDay = checkDay-1;
								}
								String addZero = "";
								if (checkDay<10) {
									addZero = "0"+checkDay;
								} else {
									addZero = ""+checkDay;
								}

								// The end test uses the clamped day, and an end of 0 always
								// passes.
								if (CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), checkDay)
										<= lastRecurrenceJulian || lastRecurrenceJulian==0) {
									eventRecords.add(new EventRecord(CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), checkDay),
											cursor.getLong(0),	monthString + "/" + addZero + "/"
											+ yearString + "   " + tempDescrip));
								}
							}

							// Monthly on weekday: reuses the stored day's weekday ((Julian day +
							// 1) mod 7) and its ordinal, (day + 6) / 7, so day 15 gives the 3rd
							// occurrence.
							if ((recurrenceType==200)) {
								if (eventJulianDay<=CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), 1)
										|| eventJulianDay<=CalendarUtilities.julianDay(
												Integer.parseInt(yearString), Integer.parseInt(monthString), CalendarUtilities.daysInMonth[
												                                                                                           CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)])) {
									// DAY IS 2ND, 3RD, OR 4TH + MONDAY, TUESDAY, ETC.
									int testDayofWeek = (int)((eventJulianDay+1)%7);
									int thisOccurenceWeek = (int)((cursor.getInt(4)+6)/7);
									int monthFirstWeekDay = (int)((
											CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), 1)+1)%7);
									int firstOccur = 0;
									// Finds the first matching weekday of the month. If day 1 has
									// weekday 2 and the target is 4, the first match is day 3; if
									// day 1 has weekday 5 and the target is 1, it is 2 + 7 - 5 + 1
									// - 1 = day 4.
									if (monthFirstWeekDay<testDayofWeek) {
										firstOccur = testDayofWeek-monthFirstWeekDay+1;
									}
									if (monthFirstWeekDay==testDayofWeek) {
										firstOccur = 1;
									}
									if (monthFirstWeekDay>testDayofWeek) {
										firstOccur = 2+7-monthFirstWeekDay+testDayofWeek-1;
									}
									int secondOccur = firstOccur + 7;
									int thirdOccur = secondOccur + 7;
									int fourthOccur = thirdOccur + 7;
									int fifthOccur = fourthOccur + 7;
									// Starts at the fifth occurrence, and an ordinal of 1 to 4
									// replaces it.
									int testDay = fifthOccur; //DEFAULT SHOULD NOT OCCUR
									if (thisOccurenceWeek==1) {
										testDay = firstOccur;
									}
									if (thisOccurenceWeek==2) {
										testDay = secondOccur;
									}
									if (thisOccurenceWeek==3) {
										testDay = thirdOccur;
									}
									if (thisOccurenceWeek==4) {
										testDay = fourthOccur;
									}
									if (thisOccurenceWeek==5) {
										testDay = fifthOccur;
									}

									// A fifth occurrence beyond the month's last day produces no
									// entry this month.
									if (testDay<=CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)]) {
										String addZero = "";
										if (testDay<10) {
											addZero = "0"+testDay;
										} else {
											addZero = ""+testDay;
										}
										if (CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), testDay)
												<= lastRecurrenceJulian || lastRecurrenceJulian==0) {
											eventRecords.add(new EventRecord(CalendarUtilities.julianDay(
													Integer.parseInt(yearString), Integer.parseInt(monthString), testDay),
													cursor.getLong(0),
													monthString + "/" + addZero + "/"
													+ yearString + "   "
													+ tempDescrip));
										}
									} // END CHECK TO SEE IF DAY IS NOT IN DATE RANGE
								} 
							} //END OF MONTHLY BY DAY OF MONTH RECURRENCE


							// Last weekday of the month: starts at the fifth matching weekday and
							// steps back a week if that passes the month end. For example, a first
							// match on day 3 gives day 31, which becomes 24 in a 30-day month;
							// thirdOccur is reused to hold the result.
							if (recurrenceType==300) {
								if (eventJulianDay<=CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString),
										CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)])) {

									int testDayofWeek = (int)((eventJulianDay+1)%7);
									int monthFirstWeekDay = (int)((CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), 1)+1)%7);
									int firstOccur = 0;
									if (monthFirstWeekDay<testDayofWeek) {
										firstOccur = testDayofWeek-monthFirstWeekDay+1;
									}
									if (monthFirstWeekDay==testDayofWeek) {
										firstOccur = 1;
									}
									if (monthFirstWeekDay>testDayofWeek) {
										// The same first-match rule as the branch above, written
										// as 1 + 7 - first weekday + target.
										firstOccur = 1+7-monthFirstWeekDay+testDayofWeek;
									}
									int secondOccur = firstOccur + 7;
									int thirdOccur = secondOccur + 7;
									int fourthOccur = thirdOccur + 7;
									int fifthOccur = fourthOccur + 7;
									thirdOccur = fifthOccur;
									if (thirdOccur>CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)]) {
										thirdOccur = thirdOccur - 7;
									}

									String addZero = "";
									if (thirdOccur<10) {
										addZero = "0"+thirdOccur;
									} else {
										addZero = ""+thirdOccur;
									}
									if (CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), thirdOccur)
											<= lastRecurrenceJulian || lastRecurrenceJulian==0) {
										eventRecords.add(new EventRecord(CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), thirdOccur),
												cursor.getLong(0), monthString + "/" + addZero + "/"
												+ yearString + "   " + tempDescrip));			
									}
								}
							}

							// LAST DAY OF MONTH RECURRENCE CODE HERE
							if (recurrenceType == 400) {
								// Last day of the month: day becomes the month length only when
								// the event starts by the end of this month.
								int lastDayOfMonth = CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)];
								if (eventJulianDay<=CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), lastDayOfMonth)) {
									day = lastDayOfMonth;
								} 
								String addZero = "";
								if (day<10) {
									addZero = "0"+day;
								} else {
									addZero = ""+day;
								}
								if (CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), day)
										<= lastRecurrenceJulian || lastRecurrenceJulian==0) {
									eventRecords.add (new EventRecord(CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), day),
											cursor.getLong(0),monthString+"/"+addZero+"/"+yearString+"   "+tempDescrip));
								}
							} // END LAST DAY OF MONTH RECURRING EVENT

						} else { // EVENT STARTS AFTER THIS MONTH
							// This marker string makes the check after the slot is filled step
							// index and eventCount back, so the slot is reused; no record is added
							// for the row because type 3 rows skip the general add.
							tempDescrip = "enil siht pord";
						}

					} else { // For each year to ALL RECURRENCE EVENT
						// Outside single-month mode a recurring row lists once at its stored start
						// date, with the recurrence wording appended.
						switch (cursor.getInt(5)) { // EVERY X WEEKS IS RECURRENCE EVENT CODE
						case 1:
							tempDescrip=tempDescrip + " (Recurring -- Every 1 Week)";
							break;
						case 2:
							tempDescrip=tempDescrip + " (Recurring -- Every 2 Weeks)";
							break;
						case 3:
							tempDescrip=tempDescrip + " (Recurring -- Every 3 Weeks)";
							break;
						case 4:
							tempDescrip=tempDescrip + " (Recurring -- Every 4 Weeks)";
							break;
						case 5:
							tempDescrip=tempDescrip + " (Recurring -- Monthly on Date)";
							break;
						case 6:
							tempDescrip=tempDescrip + " (Recurring -- Monthly on Day)";
							break;
						case 7:
							tempDescrip=tempDescrip + " (Recurring -- Monthly on Last Occurrence)";
							break;
						case 8:
							tempDescrip=tempDescrip + " (Recurring -- Monthly on Last Day)";
							break;

						}
						//DON'T show EVENT before this year or after this year if using only current year
						String findMonth = "";
						String findDay = "";
						if (month<10) {
							findMonth="0"+month;
						} else {
							findMonth=""+month;
						}
						if (day<10) {
							findDay = "0"+day;
						} else {
							findDay = ""+day;
						}						
						
						// With one year shown, the row is listed only if its active span overlaps
						// that year. All years lists it unconditionally.
						if (setYearText==false) { // NOT all years
							if (mSettings.specialView && fullView) {
							// Split view: the row is listed when it starts before the next
							// window's start, and its end is at or after the window start, is 0,
							// or falls after the next window's start.
							long eventStart = CalendarUtilities.julianDay(year, month, day);
							long splitYear = CalendarUtilities.julianDay(Integer.parseInt(yearString), mSettings.specialViewStartMonth, 1);
							long splitYearPlus1 = CalendarUtilities.julianDay((Integer.parseInt(yearString)+1), mSettings.specialViewStartMonth, 1);
							// Test for start of event, stop and recurrence for THIS YEAR in special view
							if ( (eventStart<=splitYear || eventStart<splitYearPlus1)
									&& (splitYear<=lastRecurrenceJulian || lastRecurrenceJulian==0
									|| splitYearPlus1<lastRecurrenceJulian) ) {
								eventRecords.add(new EventRecord(CalendarUtilities.julianDay(year, month, day),
										cursor.getLong(0), findMonth + "/" + findDay + "/"
										+ year + "   " + tempDescrip));
							}	
							} else { // NOT special view
							// Normal view with year Y: the row is listed when it starts on or
							// before the last day of year Y and its end is on or after the first
							// day of year Y, or is 0.
							long eventStart = CalendarUtilities.julianDay(year, month, day);
							long startThisYear = CalendarUtilities.julianDay(Integer.parseInt(yearString), 1, 1);
							long endYear = CalendarUtilities.julianDay(Integer.parseInt(yearString), 12, 31);
							// Test for start of event, stop and recurrence for THIS YEAR in normal view
							if ( (eventStart<=endYear)
									&& (startThisYear<=lastRecurrenceJulian || lastRecurrenceJulian==0) ) {
								eventRecords.add(new EventRecord(CalendarUtilities.julianDay(year, month, day),
										cursor.getLong(0), findMonth + "/" + findDay + "/"
										+ year + "   " + tempDescrip));
							}	
							}
						} else { // ALL YEARS IS SET		
						eventRecords.add(new EventRecord(CalendarUtilities.julianDay(year, month, day),
								cursor.getLong(0), findMonth + "/" + findDay +"/"
								+ year + "   " + tempDescrip));	
						}
					}

				} else { // NOT A RECURRENCE -- TEMPDESCRIP IS SET ABOVE--JUST ATTACH TO LINES[]
					// With recurrence off, a type 3 row is listed once at its stored date, like an
					// ordinary event.
					if (type == 3) {
						lineIds[index] = cursor.getLong(0);
						lines[index] = lines[index] + "   " + tempDescrip;
						eventRecords.add(new EventRecord(CalendarUtilities.julianDay(year, month, day),cursor
								.getLong(0), lines[index]));
					}
				}

				// Type 9 rows append their stored year and its difference from the shown year. In
				// the split view, a month before the start month counts against yearString+1; for
				// example, year Y, start month 9, event month 3 and stored year S give Y+1-S.
				if (type == 9) {		
					if (mSettings.specialView && fullView) {
						String getMonthOfEvent = lines[index].substring(0, 2);
						if (Integer.parseInt(getMonthOfEvent)<mSettings.specialViewStartMonth) {
							int offset = Integer.parseInt(yearString)+1-tempYear;
							lines[index] = lines[index] + "   " + durationLabel + tempDescrip + "  (" + (tempYear) +
							" -- " + offset +")";
						} else {
							int offset = Integer.parseInt(yearString)-tempYear;
							lines[index] = lines[index] + "   " + durationLabel+tempDescrip + "  (" + (tempYear) +
							" -- " + offset + ")";
						}
					}  else {
						int offset = Integer.parseInt(yearString)-tempYear;
						lines[index] = lines[index] + "   " + durationLabel
						+ tempDescrip + "  (" + (tempYear) + " -- " + offset + ")";
					}
				} else {
				lines[index] = lines[index] + "   " + durationLabel + tempDescrip;
				}
				// lineIds mirrors lines by slot; the shown ids come from eventRecords.
				lineIds[index] = cursor.getLong(0);
				// Type 3 rows were already added to eventRecords in the branches above, so only other
				// types are added here.
				if (type != 3) {
						eventRecords.add(new EventRecord(CalendarUtilities.julianDay(year, month, day),cursor
						.getLong(0), lines[index]));
				}
				// This reorders only lines[index], after the row's EventRecord was created from
				// the earlier text, so eventRecords keeps the MM/DD order.
				if (mSettings.useListFormatDDMM == true) {
					String month2 = lines[index].substring(0, 2);
					String day2 = lines[index].substring(3, 5);
					String year2 = lines[index].substring(6);
					lines[index] = day2 + "/" + month2 + "/" + year2;
				}
				// Undoes this row's slot and count so the next row overwrites it.
				if (tempDescrip.equals("enil siht pord")) {
					index--;
					eventCount--;
				}
				index++;
			}
			// The count is reset to the records actually collected; the earlier counts only sized
			// lines and lineIds.
			eventCount = eventRecords.size();
			eventArray = new String[eventCount];
			eventIdArray = new long[eventCount];
			// The list shown is built from eventRecords, not lines, because a recurring row can add
			// several entries or none. eventArray and eventIdArray stay parallel, so every later
			// step must reorder both together.
			for ( int i = 0; i < eventCount; i++) {						
				eventArray[i] = eventRecords.get(i).getDescrip();
				eventIdArray[i] = eventRecords.get(i).getId();
			}

			// The later year substitution and sorting parse yearString, so a missing year falls
			// back to the current calendar year.
			if (eventCount > 0) {
				if (yearString == null) {
					Calendar c = Calendar.getInstance();
					yearString = Integer.toString(c.get(Calendar.YEAR));
				}

				// Prefixes each entry with its "MM/DD/YYYY" text and "|id|", sorts the strings,
				// then strips the prefix and reads the id back. For example, "03/05/9999   Party"
				// with id 42 becomes "03/05/9999|42|03/05/9999   Party"; substring(10) leaves
				// "|42|…", the id sits between the bars, and the rest is the entry. eventIdArray
				// therefore follows the same order.
				if (eventSortOrder.equals("Month Day Year")) {
					for (int i = 0; i<eventCount; i++) {
						String id1 = eventArray[i].substring(0, 10) +"|"+ eventIdArray[i] +"|";
						eventArray[i] = id1 + eventArray[i];
					}		
					Arrays.sort(eventArray);
					for (int i=0; i<eventCount; i++) {
						eventArray[i] = eventArray[i].substring(10);
						int e1 = eventArray[i].indexOf("|");
						int e2 = eventArray[i].substring(e1+1).indexOf("|")+1;
						eventIdArray[i] = Integer.parseInt(eventArray[i].substring(e1+1, e1+e2));
						eventArray[i] = eventArray[i].substring(e1+e2+1);
					}
				}

				// Builds the key YYYYMMDD followed by " |id| " and the entry, with a 9999 year
				// replaced by the year it is shown under, then sorts. Removing 9 characters drops
				// the date and a space, the id is read between the bars, and skipping the bars and
				// one space restores the entry.
				if (eventSortOrder.equals("Year Month Day")) {
					// sort EVENTS by year/month/day
					String[] bb = new String[eventCount];
					for (int i = 0; i < eventCount; i++) {
						String year2 = eventArray[i].substring(6, 10);
						if (year2.equals("9999")) {
							if ((mSettings.specialView) && (fullView)) {

								if (Integer.parseInt(eventArray[i]
								                                .substring(0, 2)) < mSettings.specialViewStartMonth) {
									year2 = "" + (Integer.parseInt(yearString) + 1);
								} else {
									year2 = yearString;
								}
							} else {
								year2 = yearString;
							}
						}
						String month2 = eventArray[i].substring(0, 2);
						String day2 = eventArray[i].substring(3, 5);
						String id1 = " " +"|"+ eventIdArray[i] +"|";
						bb[i] = year2 + month2 + day2 + id1 + " " + eventArray[i];
						eventArray[i] = bb[i]; 
					}
					Arrays.sort(eventArray);
					for (int i=0; i<eventCount; i++) {
						eventArray[i] = eventArray[i].substring(9);
						int e1 = eventArray[i].indexOf("|");
						int e2 = eventArray[i].substring(e1+1).indexOf("|")+1;
						eventIdArray[i] = Integer.parseInt(eventArray[i].substring(e1+1, e1+e2));
						eventArray[i] = eventArray[i].substring(e1+e2+2);
					}
				}	

				// Replaces a 9999 year with the year it is shown under, followed by "*"; the text
				// from position 12 onward is kept. For example, "03/05/9999   Party" becomes
				// "03/05/Y*  Party", with Y+1 for early months in the split view.
				if (eventYearCast) {
					taggedEvent = false;
					for (int i = 0; i < eventCount; i++) {
						String yr = eventArray[i].substring(6, 10);
						if (yr.equals("9999")) {
							if ((mSettings.specialView) && (fullView)) {
								if (Integer.parseInt(eventArray[i].substring(0,
								"mm".length())) < mSettings.specialViewStartMonth) {
									eventArray[i] = eventArray[i]
									                           .substring(0, "mm/dd/".length())
									                           + ""
									                           + (Integer.parseInt(yearString) + 1)
									                           + "* "
									                           + eventArray[i].substring(12);
								} else {
									eventArray[i] = eventArray[i]
									                           .substring(0, "mm/dd/".length())
									                           + yearString
									                           + "* "
									                           + eventArray[i]
									                                        .substring(12);

								}
							} else {
								eventArray[i] = eventArray[i].substring(0,
								"mm/dd/".length())
								+ yearString
								+ "* "
								+ eventArray[i].substring(12);
							}
							taggedEvent = true;
						}
					}
				}

				// Swaps the first two fields of the final text, so "03/05/…" becomes "05/03/…".
				if (useListFormatDDMM == true) {
					for (int i = 0; i < eventCount; i++) {
						String month2 = eventArray[i].substring(0, 2);
						String day2 = eventArray[i].substring(3, 5);
						String year2 = eventArray[i].substring(6);
						eventArray[i] = day2 + "/" + month2 + "/" + year2;
					}
				}

				// Moves the four-character year to the front and keeps everything after position
				// 10, so "03/05/Y…" becomes "Y/03/05…".
				if (useListFormatYYYYMM == true) {
					for (int i = 0; i < eventCount; i++) {
						String month2 = eventArray[i].substring(0, 2);
						String day2 = eventArray[i].substring(3, 5);
						String year2 = eventArray[i].substring(6, 10);
						eventArray[i] = year2 + "/" + month2 + "/" + day2
						+ eventArray[i].substring(10);
					}
				}
			}
			cursor.close();

		} catch (Exception e) {
			// A failure in the main pass leaves eventArray and eventCount as far as they had been
			// set.
			Toast.makeText(EventListActivity.this, "(2)Failed to get events",
					Toast.LENGTH_LONG).show();
		}
		// The helper is closed after both passes, whether or not they succeeded.
		events.close();
	}

	/**
	 * Loads the profile table ordered by name into profileArray and profiles. The static arrays
	 * are replaced only when rows exist, so an empty table leaves the earlier contents in place.
	 */
	private void getProfileArray() {
		String[] columns = { "_id", "profilename", "profileindex" };
		try {
			SQLiteDatabase db = events.getReadableDatabase();
			Cursor cursor = db.query("profile", columns, null, null, null, null,
			"profilename");
			int num = cursor.getCount();
			if (num > 0) {
				int check = 0;
				profileArray = new String[num][3];
				profiles = new String[num];
				// Moves the cursor before the first row so that the loop reads every row from the
				// start.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					profileArray[check][0] = cursor.getString(1);
					profileArray[check][1] = Integer.toString(cursor.getInt(2));
					profileArray[check][2] = Integer.toString(cursor.getInt(0));
					profiles[check] = profileArray[check][0];
					check++;
				}
			}
			cursor.close();
			// Closed on success and closed again after the try, so the helper is closed whether or
			// not the query throws.
			events.close();
		} catch (Exception e) {
			Toast.makeText(EventListActivity.this, "Failed to get profiles",
					Toast.LENGTH_LONG).show();
		}
		events.close();

	}

	/**
	 * Touches not consumed by any view also go to the gesture detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return myGestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Views get each touch first, so list taps and buttons keep working; the detector then
		// sees the same event, letting swipes over the list rows change month or year.
		super.dispatchTouchEvent(event);
		return myGestureDetector.onTouchEvent(event);
	}

}
