/*
 * Lets the user compose one custom holiday for the current country and store it as a row in the
 * "holidays" table. The "typeEntry" extra chooses which input layout onCreate shows and which
 * readInputN and clearInputN pair the Save and Cancel buttons use; types 2 and 5 share one layout
 * and its clear routine. A readInputN validates the fields, shows a toast and returns false on the
 * first problem, and otherwise leaves the encoded text in holidayEntry. addHoliday then inserts
 * that text together with the country read from settings. For validated fixed-date, weekday and
 * before-date entries, and for Easter offsets 0 to 99, the text starts with an 11-character code
 * prefix ending in "-", followed by the name, " (C)" and a readable description.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class CustomHolidayEntryActivity extends Activity implements View.OnClickListener {
	/**
	 * Entry kind from the intent's "typeEntry" extra; it stays 0, the fixed-date form, when the
	 * intent carries no extras.
	 */
	int typeEntry;
	/**
	 * Parsed by the readInputN methods; readInput2 and readInput5 also use day to hold the Easter
	 * offset in days.
	 */
	private int month, day, year;
	private CustomHolidaysData holidays;
	/**
	 * Built by the last readInputN call, then read by addHoliday and by the failure toast in
	 * onClick.
	 */
	private String holidayEntry;
	private String country;
	/**
	 * Indexed directly by month 1 to 12, so element 0 only pads the array; February allows 29 so a
	 * leap day can be entered.
	 */
	int[] daysPerMonth = {0,31,29,31,30,31,30,31,31,30,31,30,31};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView to take effect. Before
		// Honeycomb only the dark setting changes the theme; Honeycomb releases use Holo dark or
		// light; later releases use DeviceDefault when newerTheme is on, otherwise Theme_Black for
		// dark and the manifest default for light.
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

		// Without extras, typeEntry keeps its default of 0.
		Bundle extras = getIntent().getExtras(); 
		if (extras != null) {
			typeEntry = extras.getInt("typeEntry");
		}

		// Only 0, 1, 2, 3 and 5 pick a layout, and the button lookups below need one of those
		// layouts to be set; the digit 4 appears only as the code written for single-year fixed
		// dates.
		if (typeEntry == 0) {
			setContentView(R.layout.customholidayinput0);
			TextView info = (TextView) findViewById(R.id.infoText1);
			info.setText("Fixed Date Entry:");
		}
		if (typeEntry == 1) {
			setContentView(R.layout.customholidayinput1);
			TextView info = (TextView) findViewById(R.id.infoText1);
			info.setText("Fixed to Day Entry:");
		}
		if (typeEntry == 2) {
			setContentView(R.layout.customholidayinput2);
			TextView info = (TextView) findViewById(R.id.infoText1);
			info.setText("Fixed to Easter (Western) Entry:");
		}
		if (typeEntry == 3) {
			setContentView(R.layout.customholidayinput3);
			TextView info = (TextView) findViewById(R.id.infoText1);
			info.setText("Fixed to Day Before a Date:");
		}
		// Orthodox Easter reuses the Western Easter layout; only the heading, readInput5 and its
		// "500" prefix differ.
		if (typeEntry == 5) {
			setContentView(R.layout.customholidayinput2);
			TextView info = (TextView) findViewById(R.id.infoText1);
			info.setText("Fixed to Easter (Orthodox) Entry:");
		}

		// All five buttons send their clicks to onClick, which dispatches on the view id.
		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);

		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		Button done = (Button) findViewById(R.id.done);
		done.setOnClickListener(this);

		Button showhelp = (Button) findViewById(R.id.showHelp);
		showhelp.setOnClickListener(this);

		Button showlist = (Button) findViewById(R.id.showList);
		showlist.setOnClickListener(this);

		// The helper is opened here once; addHoliday closes it after each insert, and the next
		// save reopens it.
		holidays = new CustomHolidaysData (this);
		country =settings.country;
	}
	public void debugmess(String mess) {
		Toast debugMess = Toast.makeText(this, mess, Toast.LENGTH_LONG);
		debugMess.show();
	}
	/**
	 * Validates the fixed-date form and encodes it with type digit 4 when "single year" is checked
	 * and 0 otherwise. Month and day are parsed and range-checked before daysPerMonth is indexed,
	 * so that index is 1 to 12. The year field is read only for single-year entries. Example: name
	 * "Party", month 7, day 4, recurring, gives "0070400000-Party (C) -- " followed by
	 * monthName(7) and " 4".
	 */
	public boolean readInput0() {
		EditText holidayText = (EditText) findViewById(R.id.descriptionInput);
		EditText monthText = (EditText) findViewById(R.id.monthInput);
		EditText dayText = (EditText) findViewById(R.id.dayInput);
		EditText yearText = (EditText) findViewById(R.id.yearInput);
		CheckBox single = (CheckBox) findViewById(R.id.singleYearCheck);
		boolean singleyear = single.isChecked();
		holidayEntry = "";

		try {
			// An empty or non-numeric field throws NumberFormatException and lands in the catch
			// below.
			month = Integer.parseInt(monthText.getText().toString());
			if (month < 1 || month > 12) {
				Toast.makeText(CustomHolidayEntryActivity.this, "Invalid Month!!", Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (Exception e) {
			Toast.makeText(CustomHolidayEntryActivity.this, "Incorrect Date Format!!", Toast.LENGTH_LONG).show();
			return false;
		}
		try {
			day = Integer.parseInt(dayText.getText().toString());
			if (day < 1 || day > 31) {
				Toast.makeText(CustomHolidayEntryActivity.this, "Invalid Day!!", Toast.LENGTH_LONG).show();
				return false;
			}
		}catch (Exception e) {
			Toast.makeText(CustomHolidayEntryActivity.this, "Incorrect Date Format!!", Toast.LENGTH_LONG).show();
			return false;
		}
		// Rejects days past the month's length, such as month 4 day 31; month 2 day 29 passes.
		if (day > daysPerMonth[month]){
			Toast.makeText(CustomHolidayEntryActivity.this, "Invalid Day!!", Toast.LENGTH_LONG).show();
			return false;
		}
		if (holidayText.getText().toString().equals("")) {
			Toast.makeText(CustomHolidayEntryActivity.this, "Please Enter Name!!", Toast.LENGTH_LONG).show();
			return false;
		} else {
			if (singleyear) {
				try {
					year = Integer.parseInt(yearText.getText().toString());
				} catch (Exception e) {
					Toast.makeText(CustomHolidayEntryActivity.this, "Invalid Year!!", Toast.LENGTH_LONG).show();
					return false;
				}
				// Limiting the year to 1971–2150 keeps it at four digits, so the prefix stays 11
				// characters: "4", MM, DD, "0", YYYY, "-".
				if (year <= 1970 || year >= 2151) {
					Toast.makeText(CustomHolidayEntryActivity.this, "Year must be between 1971 and 2150!!", Toast.LENGTH_LONG).show();
					return false;
				}
			}
		}	
		// Entry string: type digit, two-digit month and day, year field, then "-" and the description
		if (singleyear) {
			holidayEntry = "4";
		} else {
			holidayEntry = "0";
		}
		if (month < 10) {
			holidayEntry = holidayEntry + "0" + month;
		} else {
			holidayEntry = holidayEntry + month;
		}
		if (day < 10) {
			holidayEntry = holidayEntry + "0" + day;
		} else {
			holidayEntry = holidayEntry + day;
		}
		if (singleyear) {
			holidayEntry = holidayEntry + "0" + year;
		} else {
			// Five zeros fill the year field so recurring and single-year entries have prefixes of
			// the same length.
			holidayEntry = holidayEntry + "00000";
		}

		if (singleyear) {
			holidayEntry = holidayEntry + "-" + holidayText.getText().toString() + " (C) -- " + CalendarUtilities.monthName(month) + " " + day + ", " +year;
		} else {
			holidayEntry = holidayEntry + "-" + holidayText.getText().toString() + " (C) -- " + CalendarUtilities.monthName(month) + " " + day ;
		}
		return true;
	}
	/**
	 * Encodes an nth-weekday-of-month entry as "1", a two-digit month, occurrence "01" to "04" or
	 * "05" for "last", then a weekday digit 0 (Sunday) to 6 (Saturday) and "0000-". Example: the
	 * 3rd Monday of month 1 gives "1010310000-", then the name and " (C) -- 3rd", "Monday in " and
	 * the month name.
	 */
	public boolean readInput1() {
		EditText name = (EditText) findViewById(R.id.descriptionInput);
		EditText monthText = (EditText) findViewById(R.id.monthInput);
		RadioGroup occ = (RadioGroup) findViewById(R.id.occurance);
		// The checked buttons are found by id, and their label text is matched below, so the codes
		// depend on the exact labels in the layout.
		RadioButton thisocc = (RadioButton) findViewById(occ.getCheckedRadioButtonId());
		String occurance = String.valueOf(thisocc.getText());
		RadioGroup day = (RadioGroup) findViewById(R.id.dayOfWeek);
		RadioButton thisday = (RadioButton) findViewById(day.getCheckedRadioButtonId());
		String dayOfWeek = String.valueOf(thisday.getText());
		// Here the name is checked before the month, and it is checked before holidayEntry is
		// reset.
		if (name.getText().toString().equals("")) {
			Toast.makeText(CustomHolidayEntryActivity.this, "Enter holiday name", Toast.LENGTH_LONG).show();
			return false;
		}
		holidayEntry = "";
		try {
			month = Integer.parseInt(monthText.getText().toString());
			if (month < 1 || month > 12) {
				Toast.makeText(CustomHolidayEntryActivity.this, "Invalid Month!!", Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (Exception e) {
			Toast.makeText(CustomHolidayEntryActivity.this, "Incorrect Date Format!!", Toast.LENGTH_LONG).show();
			return false;
		}
		holidayEntry = "1";
		if (month < 10) {
			holidayEntry = holidayEntry + "0" + month;
		} else {
			holidayEntry = holidayEntry + month;
		}
		if (occurance.equals("1st")) holidayEntry = holidayEntry + "01";
		if (occurance.equals("2nd")) holidayEntry = holidayEntry + "02";
		if (occurance.equals("3rd")) holidayEntry = holidayEntry + "03";
		if (occurance.equals("4th")) holidayEntry = holidayEntry + "04";
		if (occurance.equals("last")) holidayEntry = holidayEntry + "05";

		// The readable tail is built step by step alongside the code digits.
		String thedate = " -- " + occurance + " ";

		if (dayOfWeek.equals("Su")){ 
			holidayEntry = holidayEntry + "00000-" ;
			thedate = thedate + " " + "Sunday" + " in ";
		}
		if (dayOfWeek.equals("Mo")) {
			holidayEntry = holidayEntry + "10000-" ;
			thedate = thedate + " " + "Monday" + " in ";
		}
		if (dayOfWeek.equals("Tu")) {
			holidayEntry = holidayEntry + "20000-" ;
			thedate = thedate + " " + "Tuesday" + " in ";
		}
		if (dayOfWeek.equals("We")) {
			holidayEntry = holidayEntry + "30000-" ;
			thedate = thedate + " " + "Wednesday" + " in ";
		}
		if (dayOfWeek.equals("Th")) {
			holidayEntry = holidayEntry + "40000-" ;
			thedate = thedate + " " + "Thursday" + " in ";
		}
		if (dayOfWeek.equals("Fr")) {
			holidayEntry = holidayEntry + "50000-" ;
			thedate = thedate + " " + "Friday" + " in ";
		}
		if (dayOfWeek.equals("Sa")) {
			holidayEntry = holidayEntry + "60000-" ;
			thedate = thedate + " " + "Saturday" + " in ";
		}
		thedate = thedate + CalendarUtilities.monthName(month);
		holidayEntry = holidayEntry + name.getText().toString() + " (C)" + thedate;
		return true;
	}
	/**
	 * Encodes a Western Easter offset as "200" followed by the offset and filler up to "-". For
	 * offsets 0 to 9 the sign or a zero takes its own character; for 10 to 99 a "before" sign
	 * follows the two digits. Examples: 3 days before gives "200-300000-", 3 days after gives
	 * "2000300000-", and 47 days before gives "200470-000-"; each of these prefixes is 11
	 * characters.
	 */
	public boolean readInput2() {

		RadioGroup pos = (RadioGroup) findViewById(R.id.beforeAfter);
		RadioButton thispos = (RadioButton) findViewById(pos.getCheckedRadioButtonId());
		String direction = String.valueOf(thispos.getText());
		EditText name = (EditText) findViewById(R.id.descriptionInput);
		EditText dayText = (EditText) findViewById(R.id.daysInput);
		if (name.getText().toString().equals("")) {
			Toast.makeText(CustomHolidayEntryActivity.this, "Enter holiday name", Toast.LENGTH_LONG).show();
			return false;
		}		
		holidayEntry = "";
		try {
			// This parse failure also covers an empty field; no range is applied to the number of
			// days.
			day = Integer.parseInt(dayText.getText().toString());
		} catch (Exception e) {
			Toast.makeText(CustomHolidayEntryActivity.this, "Incorrect Days!!", Toast.LENGTH_LONG).show();
			return false;
		}
		holidayEntry = "200";
		if (direction.equals("before")) {
			if (day < 10) {
				holidayEntry = holidayEntry + "-" + day + "00000-";
			} else {
				holidayEntry = holidayEntry + day + "0-000-";
			}
		} else {
			if (day < 10) {
				holidayEntry = holidayEntry + "0" + day + "00000-";
			} else {
				holidayEntry = holidayEntry + day + "00000-";
			}
		}
		// With an offset of 0 the direction is ignored and the text reads "Easter Sunday"; with 1
		// it uses the singular "day".
		if (day == 0 ) {
			holidayEntry = holidayEntry + name.getText().toString() + " (C) -- Easter Sunday";
		} else if (day == 1) {
			holidayEntry = holidayEntry + name.getText().toString() + " (C) -- " + day +" day " + direction + " Easter";
		}	else {
			holidayEntry = holidayEntry + name.getText().toString() + " (C) -- " + day + " days " + direction + " Easter";
		}
		return true;
	}
	/**
	 * Encodes "weekday before a date" as "3", two-digit month, two-digit day, weekday digit 0 to 6
	 * and "0000-". Example: Monday before month 5 day 25 gives "3052510000-", then the name and "
	 * (C) --  Monday before " followed by monthName(5) and " 25".
	 */
	public boolean readInput3() {
		EditText name = (EditText) findViewById(R.id.descriptionInput);
		EditText monthText = (EditText) findViewById(R.id.monthInput);
		EditText dayText = (EditText) findViewById(R.id.dayInput);
		RadioGroup dayGroup = (RadioGroup) findViewById(R.id.dayOfWeek);
		RadioButton thisday = (RadioButton) findViewById(dayGroup.getCheckedRadioButtonId());
		String dayOfWeek = String.valueOf(thisday.getText());
		if (name.getText().toString().equals("")) {
			Toast.makeText(CustomHolidayEntryActivity.this, "Enter holiday name", Toast.LENGTH_LONG).show();
			return false;
		}
		holidayEntry = "";
		try {
			month = Integer.parseInt(monthText.getText().toString());
			if (month < 1 || month > 12) {
				Toast.makeText(CustomHolidayEntryActivity.this, "Invalid Month!!", Toast.LENGTH_LONG).show();
				return false;
			}

		} catch (Exception e) {
			Toast.makeText(CustomHolidayEntryActivity.this, "Incorrect month day!!", Toast.LENGTH_LONG).show();
			return false;
		}
		try {
			day = Integer.parseInt(dayText.getText().toString());
			if (day < 1 || day > 31) {
				Toast.makeText(CustomHolidayEntryActivity.this, "Invalid Day!!", Toast.LENGTH_LONG).show();
				return false;
			}
		}catch (Exception e) {
			Toast.makeText(CustomHolidayEntryActivity.this, "Incorrect month day!!", Toast.LENGTH_LONG).show();
			return false;
		}
		// Same month-length check as readInput0; month is already known to be 1 to 12 here.
		if (day > daysPerMonth[month]){
			Toast.makeText(CustomHolidayEntryActivity.this, "Invalid Day!!", Toast.LENGTH_LONG).show();
			return false;
		}
		holidayEntry = "3";
		if (month < 10) {
			holidayEntry = holidayEntry + "0" + month;
		} else {
			holidayEntry = holidayEntry + month;
		}
		if (day < 10) {
			holidayEntry = holidayEntry + "0" + day;
		} else {
			holidayEntry = holidayEntry + day;
		}
		String thedate = " --  ";
		if (dayOfWeek.equals("Su")) {
			holidayEntry = holidayEntry + "00000-" ;
			thedate = thedate + "Sunday" + " before ";
		}
		if (dayOfWeek.equals("Mo")) {
			holidayEntry = holidayEntry + "10000-" ;
			thedate = thedate + "Monday" + " before ";
		}
		if (dayOfWeek.equals("Tu")) {
			holidayEntry = holidayEntry + "20000-" ;
			thedate = thedate + "Tuesday" + " before ";
		}
		if (dayOfWeek.equals("We")) {
			holidayEntry = holidayEntry + "30000-" ;
			thedate = thedate + "Wednesday" + " before ";
		}
		if (dayOfWeek.equals("Th")) {
			holidayEntry = holidayEntry + "40000-" ;
			thedate = thedate + "Thursday" + " before ";
		}
		if (dayOfWeek.equals("Fr")) {
			holidayEntry = holidayEntry + "50000-" ;
			thedate = thedate + "Friday" + " before ";
		}
		if (dayOfWeek.equals("Sa")) {
			holidayEntry = holidayEntry + "60000-" ;
			thedate = thedate + "Saturday" + " before ";
		}
		thedate = thedate + CalendarUtilities.monthName(month) + " " + day;
		holidayEntry = holidayEntry + name.getText().toString() + " (C)" + thedate;
		return true;
	}
	/**
	 * Uses the same offset encoding as readInput2 with "500" in place of "200", so the leading 5
	 * marks Orthodox Easter entries; the descriptions say "Orthodox Easter".
	 */
	public boolean readInput5() {
		RadioGroup pos = (RadioGroup) findViewById(R.id.beforeAfter);
		RadioButton thispos = (RadioButton) findViewById(pos.getCheckedRadioButtonId());
		String direction = String.valueOf(thispos.getText());
		EditText name = (EditText) findViewById(R.id.descriptionInput);
		EditText dayText = (EditText) findViewById(R.id.daysInput);
		if (name.getText().toString().equals("")) {
			Toast.makeText(CustomHolidayEntryActivity.this, "Enter holiday name", Toast.LENGTH_LONG).show();
			return false;
		}		
		holidayEntry = "";
		try {
			day = Integer.parseInt(dayText.getText().toString());
		} catch (Exception e) {
			Toast.makeText(CustomHolidayEntryActivity.this, "Incorrect Days!!", Toast.LENGTH_LONG).show();
			return false;
		}
		holidayEntry = "500";
		if (direction.equals("before")) {
			if (day < 10) {
				holidayEntry = holidayEntry + "-" + day + "00000-";
			} else {
				holidayEntry = holidayEntry + day + "0-000-";
			}
		} else {
			if (day < 10) {
				holidayEntry = holidayEntry + "0" + day + "00000-";
			} else {
				holidayEntry = holidayEntry + day + "00000-";
			}
		}
		if (day == 0 ) {
			holidayEntry = holidayEntry + name.getText().toString() + " (C) -- Orthodox Easter Sunday";
		} else if (day == 1) {
			holidayEntry = holidayEntry + name.getText().toString() + " (C) -- " + day +" day " + direction + " Orthodox Easter";
		}	else {
			holidayEntry = holidayEntry + name.getText().toString() + " (C) -- " + day + " days " + direction + " Orthodox Easter";
		}
		return true;
	}
	/**
	 * Inserts one row that pairs the settings country with holidayEntry. insertOrThrow throws if
	 * the insert fails, so the catch in onClick can report the encoded text and close the helper.
	 */
	public void addHoliday() {
		SQLiteDatabase db = holidays.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("country", country);
		values.put("holiday_string", holidayEntry);
		db.insertOrThrow("holidays", null, values);
		db.close();
		holidays.close();
	}
	/**
	 * Resets every fixed-date input, including the single-year checkbox.
	 */
	public void clearInput0() {
		EditText field1 = (EditText) findViewById(R.id.descriptionInput);
		field1.setText("");
		EditText field2 = (EditText) findViewById(R.id.monthInput);
		field2.setText("");
		EditText field3 = (EditText) findViewById(R.id.dayInput);
		field3.setText("");
		EditText field4 = (EditText) findViewById(R.id.yearInput);
		field4.setText("");
		CheckBox field5 = (CheckBox) findViewById(R.id.singleYearCheck);
		field5.setChecked(false);
	}
	/**
	 * Only the text fields are reset; the occurrence and weekday radio choices keep their last
	 * selection.
	 */
	public void clearInput1() {
		EditText field1 = (EditText) findViewById(R.id.descriptionInput);
		field1.setText("");
		EditText field2 = (EditText) findViewById(R.id.monthInput);
		field2.setText("");
	}
	/**
	 * Used by both Easter forms, since types 2 and 5 share the layout holding these ids.
	 */
	public void clearInput2() {
		EditText field1 = (EditText) findViewById(R.id.descriptionInput);
		field1.setText("");
		EditText field3 = (EditText) findViewById(R.id.daysInput);
		field3.setText("");
	}
	/**
	 * The weekday radio choice is left as it was.
	 */
	public void clearInput3() {
		EditText field1 = (EditText) findViewById(R.id.descriptionInput);
		field1.setText("");
		EditText field2 = (EditText) findViewById(R.id.monthInput);
		field2.setText("");
		EditText field3 = (EditText) findViewById(R.id.dayInput);
		field3.setText("");
	}
	/**
	 * Dispatches on the clicked view's id. showList passes the country under "Country", which the
	 * list screen uses to filter its rows; showHelp opens About with a help page name and a title.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showList: {
			Intent nextView = new Intent(CustomHolidayEntryActivity.this, CustomHolidayListActivity.class);
			Bundle myBundle = new Bundle(); 
			myBundle.putString("Country", country);
			nextView.putExtras(myBundle);
			startActivity(nextView);
			break;
		}
		case R.id.showHelp: {
			Intent nextView = new Intent(CustomHolidayEntryActivity.this, About.class);
			Bundle myBundle = new Bundle(); 
			myBundle.putString("Name", "customHolidayHelp"); 
			myBundle.putString("Title", "Custom Holiday Entry"); 
			nextView.putExtras(myBundle);
			startActivity(nextView);
			break;
		}
		// Cancel only clears the current form; nothing is written to the database.
		case R.id.cancel: {
			if (typeEntry == 0) clearInput0();
			if (typeEntry == 1) clearInput1();
			if (typeEntry == 2 || typeEntry == 5) clearInput2();
			if (typeEntry == 3) clearInput3();
			break;
		}		
		case R.id.done : {
			finish();
			break;
		}		
		// For the active form, runs its readInputN; only when that succeeds does it insert,
		// confirm and clear the form so another holiday can be typed. Validation failures have
		// already shown their own toast. A failed insert shows the encoded text and closes the
		// helper.
		case R.id.save : {
			if (typeEntry == 0) {
				if (readInput0()) {
					try {
						addHoliday();
						Toast.makeText(CustomHolidayEntryActivity.this, "Holiday Added", Toast.LENGTH_SHORT).show();
						clearInput0();
					} catch (Exception e) {
						Toast.makeText(CustomHolidayEntryActivity.this, "Failed to be Added\n" + holidayEntry, Toast.LENGTH_LONG).show();
						holidays.close();
					}
				}
			}
			if (typeEntry == 1) {
				if (readInput1()) {
					try {
						addHoliday();
						Toast.makeText(CustomHolidayEntryActivity.this, "Holiday Added", Toast.LENGTH_SHORT).show();
						clearInput1();
					} catch (Exception e) {
						Toast.makeText(CustomHolidayEntryActivity.this, "Failed to be Added\n" + holidayEntry, Toast.LENGTH_LONG).show();
						holidays.close();
					}
				}
			}
			if (typeEntry == 2) {
				if (readInput2()) {
					try {
						addHoliday();
						Toast.makeText(CustomHolidayEntryActivity.this, "Holiday Added", Toast.LENGTH_SHORT).show();
						clearInput2();
					} catch (Exception e) {
						Toast.makeText(CustomHolidayEntryActivity.this, "Failed to be Added\n" + holidayEntry, Toast.LENGTH_LONG).show();
						holidays.close();
					}
				}
			}
			if (typeEntry == 3) {
				if (readInput3()) {
					try {
						addHoliday();
						Toast.makeText(CustomHolidayEntryActivity.this, "Holiday Added", Toast.LENGTH_SHORT).show();
						clearInput3();
					} catch (Exception e) {
						Toast.makeText(CustomHolidayEntryActivity.this, "Failed to be Added\n" + holidayEntry, Toast.LENGTH_LONG).show();
						holidays.close();
					}
				}
			}
			if (typeEntry == 5) {
				if (readInput5()) {
					try {
						addHoliday();
						Toast.makeText(CustomHolidayEntryActivity.this, "Holiday Added", Toast.LENGTH_SHORT).show();
						// The Orthodox form shares the Easter layout, so clearInput2 resets it.
						clearInput2();
					} catch (Exception e) {
						Toast.makeText(CustomHolidayEntryActivity.this, "Failed to be Added\n" + holidayEntry, Toast.LENGTH_LONG).show();
						holidays.close();
					}
				}
			}
			break;
		}
		}
	}
}
