/*
 * Screen for entering calendar events: onCreate picks a theme and layout, wires the buttons and
 * three spinners, fills the date fields from the launching intent's extras, and loads the label
 * spinner from the highlight table and the profile spinner from the profile table. Selecting a
 * label, profile or recurrence updates shared fields (highlight_label, profileIndex, recurre).
 * Save must call readInput before addEvent, because readInput validates the fields and sets
 * source, type, month, day, qualifier, year, descrip and lastRecurrenceDate, which addEvent then
 * writes as one events row. The two action entries at the end of the label list start
 * HighlightEntryActivity with request code 111. onActivityResult then inserts, replaces or deletes
 * highlight rows and rebuilds the label list.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class EventEntryActivity extends Activity implements OnClickListener, OnItemSelectedListener {
	private EventsData events;
	private ArrayAdapter<String> labelAdapter;
	private ArrayAdapter<String> profileAdapter;
	private ArrayAdapter<String> recurrenceAdapter;
	private int day;
	private int month;
	private int year;
	/**
	 * Day count typed for a multi-day entry; only qualifier carries it into the stored row.
	 */
	private int days;
	boolean menuCall;
	private int profileIndex;
	/**
	 * Recurrence spinner position; 0 means no recurrence, and readInput branches on it.
	 */
	private int recurre = 0;
	/**
	 * Row count from the last buildHighlightArray; the highlight labels fill
	 * labelArray[1..highlightCount].
	 */
	public int highlightCount;
	private int profileArrayPosition;
	/**
	 * Slot 0 is the shown or current label, then the highlight labels in label order, then the two
	 * action entries; with 2 highlights it has 5 entries.
	 */
	public String[] labelArray;
	/**
	 * Rows of [profilename, profileindex as text], parallel to profiles, so spinner position i
	 * maps to profileArray[i].
	 */
	private String[][] profileArray;
	private String[] profiles;
	private String[] recurrence;
	/**
	 * Last ordinary label the user picked; it is the target of "EDIT DEFINITION" and is restored
	 * to slot 0 when the highlight screen returns without RESULT_OK.
	 */
	public String previousSelection;
	/**
	 * Label written with each new event; set by label selection and by the outcome of the
	 * highlight screen.
	 */
	private String highlight_label = "FACTORY DEFAULT";
	private CalendarSettings mSettings;

	/**
	 * Column order matters: buildHighlightArray reads these by index 0 to 3.
	 */
	private final String[] FROM = { "_id", "label", "shape", "color" };
	private final String ORDER_BY = "label";
	/**
	 * Rows of [_id, label, shape, color], all stored as text.
	 */
	public String[][] highlightArray;
	/**
	 * getProfileArray reads indices 1 and 2 of this projection.
	 */
	private final String[] FROM3 = { "_id", "profilename", "profileindex" };
	private final String ORDER_BY3 = "profilename";
	private String yearString;
	private String source;
	/**
	 * Event kind set by readInput: 0 plain, 5 multi-day, 9 anniversary, 3 recurring.
	 */
	private int type;
	/**
	 * Per-type extra: the day count for type 5, the recurrence position for type 3, otherwise 0.
	 */
	private int qualifier;
	private String descrip;
	private long lastRecurrenceDate;
	private Spinner labelSpinner;
	private Spinner profileSpinner;
	private Spinner recurrenceSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mSettings = CalendarSettings.getInstance(this);
		
		// Necessary before super.onCreate()
		if (mSettings.darkTheme && Build.VERSION.SDK_INT < 11) {
			super.setTheme(android.R.style.Theme_Black);
		}
		// API 11 to 13 always use a Holo variant, dark or light.
		if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12
				|| Build.VERSION.SDK_INT == 13) {
			if (mSettings.darkTheme) {
				super.setTheme(android.R.style.Theme_Holo);
			} else {
				super.setTheme(android.R.style.Theme_Holo_Light);
			}
		}
		if (Build.VERSION.SDK_INT > 13 && mSettings.newerTheme) {
			if (mSettings.darkTheme) {
				super.setTheme(android.R.style.Theme_DeviceDefault);
			} else {
				super.setTheme(android.R.style.Theme_DeviceDefault_Light);
			}
		}
		// Without newerTheme on API 14+, only dark mode gets Theme_Black, and light keeps the
		// manifest default.
		if (Build.VERSION.SDK_INT > 13 && !mSettings.newerTheme) {
			if (mSettings.darkTheme) {
				super.setTheme(android.R.style.Theme_Black);
			}
		}
		
		super.onCreate(savedInstanceState);

		// set the XML layout to use
		if (mSettings.useEventDateFormat) {
			if (mSettings.eventDateFormat.equals("MM/DD/YYYY")) {
				setContentView(R.layout.inputevent);
			}
			if (mSettings.eventDateFormat.equals("DD/MM/YYYY")) {
				setContentView(R.layout.inputevent1);
			}
			if (mSettings.eventDateFormat.equals("YYYY/MM/DD")) {
				setContentView(R.layout.inputevent2);
			}
		} else {
			setContentView(R.layout.inputevent);
		}		

		// set the button listeners
		Button save = (Button) findViewById(R.id.save);
		save.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		Button done = (Button) findViewById(R.id.done);
		done.setOnClickListener(this);
		Button showList = (Button) findViewById(R.id.showList);
		showList.setOnClickListener(this);
		Button showHelp = (Button) findViewById(R.id.showHelp);
		showHelp.setOnClickListener(this);
		Button showInfo = (Button) findViewById(R.id.showInfo);
		showInfo.setOnClickListener(this);
		// INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
		if (!mSettings.eventEntryScreenShowInfoButtonEnabled) {
			showInfo.setVisibility(View.INVISIBLE);
		}
		Button showLegend = (Button) findViewById(R.id.showLegend);
		showLegend.setOnClickListener(this);
		if (!mSettings.showLegendEnabled) {
			showLegend.setVisibility(View.INVISIBLE);
		}
		// All three spinners share this activity as listener; onItemSelected tells them apart by
		// view id.
		labelSpinner = (Spinner) findViewById(R.id.spinner);
		labelSpinner.setOnItemSelectedListener(this);
		profileSpinner = (Spinner) findViewById(R.id.spinner1);
		profileSpinner.setOnItemSelectedListener(this);
		recurrenceSpinner = (Spinner) findViewById(R.id.spinner2);
		recurrenceSpinner.setOnItemSelectedListener(this);
		// database
		events = new EventsData(this);

		// Extract and display submitted date, if any
		Bundle extras = getIntent().getExtras();
		// Day, Month and Year arrive as strings and prefill the edit fields; ProfileIndex is 0 if
		// absent.
		if (extras != null) {
			((EditText) findViewById(R.id.dayInput)).setText(extras
					.getString("Day"));
			((EditText) findViewById(R.id.monthInput)).setText(extras
					.getString("Month"));
			((EditText) findViewById(R.id.yearInput)).setText(extras
					.getString("Year"));
			profileIndex = extras.getInt("ProfileIndex");
			yearString = extras.getString("YearString");
			// YearString falls back to Year; the list screen is later opened with this value.
			if (yearString == null) {
				yearString = extras.getString("Year");
			}
			menuCall = extras.getBoolean("MenuCall");
		}

		// Build labels array and adapter, and set the adapter
		buildLabelArray("FACTORY DEFAULT");
		labelAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, labelArray);
		labelAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		labelSpinner.setAdapter(labelAdapter);
		
		// getProfileArray must run first, because the position lookup scans profileArray; an
		// unknown index maps to position 0.
		getProfileArray();
		profileArrayPosition = getProfileArrayPosition(profileIndex);
		profileAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, profiles);
		profileAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_item);
		profileSpinner.setAdapter(profileAdapter);
		profileSpinner.setSelection(profileArrayPosition);
		// With profiles off, the spinner is hidden and the configured default profile replaces the
		// extra.
		if (!mSettings.useProfiles) {
			profileSpinner.setVisibility(View.GONE);
			TextView infoText8 = (TextView) findViewById(R.id.infoText8);
			infoText8.setVisibility(View.GONE);
	    	profileIndex = mSettings.defaultProfile;
		}
        
        // A recurrence option's spinner position becomes recurre, so option 0 must mean no
        // recurrence.
        recurrence = getResources().getStringArray(R.array.recurrence);
        recurrenceAdapter = new ArrayAdapter<String>(this,
        		android.R.layout.simple_spinner_item, recurrence);
        recurrenceAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        recurrenceSpinner.setAdapter(recurrenceAdapter);
        // Hides the last-date fields as well; readInput reads them only when recurrence is
        // enabled, so otherwise they stay empty strings.
        if (!mSettings.recurrenceEnabled) {
        	recurrenceSpinner.setVisibility(View.GONE);
			TextView infoText9 = (TextView) findViewById(R.id.infoText9);
			infoText9.setVisibility(View.GONE);
			TextView infoText10 = (TextView) findViewById(R.id.infoText10);
			infoText10.setVisibility(View.GONE);
			EditText lastDateYear = (EditText) findViewById(R.id.lastDateYear);
			lastDateYear.setVisibility(View.GONE);
			EditText lastDateMonth = (EditText) findViewById(R.id.lastDateMonth);
			lastDateMonth.setVisibility(View.GONE);
			EditText lastDateDay = (EditText) findViewById(R.id.lastDateDay);
			lastDateDay.setVisibility(View.GONE);
        }
	}

	/**
	 * Shows a long toast; used for the missing-year message on the info button.
	 */
	public void debugmess(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.show();
	}
	
    /**
     * Reads every profile sorted by name into profileArray and profiles at the same row index,
     * then closes the cursor and the helper. The arrays are allocated only when at least one row
     * exists.
     */
    public void getProfileArray() {
        SQLiteDatabase db = events.getReadableDatabase();
        Cursor result = db.query("profile", FROM3, null, null, null, null, 
        		ORDER_BY3);
        int resultCount = result.getCount();
        if (resultCount > 0) {
        	profileArray = new String[resultCount][2];
        	profiles = new String[resultCount];
        } 
        int row = 0;
        result.moveToPosition(-1);
        while (result.moveToNext()) {
        	profileArray[row][0] = result.getString(1);
        	profileArray[row][1] = Integer.toString(result.getInt(2));
        	profiles[row] = profileArray[row][0];
        	++row;
        }
        result.close();
        events.close();     
   }
    
    /**
     * Linear scan from stored profileindex to spinner position. Example: rows [("Home","3"),
     * ("Work","1")] with profileIndex 1 return 1, and an index absent from the rows returns 0.
     */
    public int getProfileArrayPosition(int profileIndex) {
    	int index;
    	for (int i = 0; i < profileArray.length; ++i) {
    		index = Integer.parseInt(profileArray[i][1]);
    		if (profileIndex == index) {
    			return i;
    		}
    	}
    	return 0;
    }
	
	/**
	 * Calls buildHighlightArray first so highlightCount is current. Example: highlights A and B
	 * with label "X" give [X, A, B, CREATE NEW DEFINITION, EDIT DEFINITION].
	 */
	public void buildLabelArray(String label) {
		buildHighlightArray();
		labelArray = new String[highlightCount + 3];
		labelArray[0] = label;
		labelArray[highlightCount + 1] = "CREATE NEW DEFINITION";
		labelArray[highlightCount + 2] = "EDIT DEFINITION";

        for (int i = 1; i <= highlightCount; ++i) {
        	labelArray[i] = highlightArray[i-1][1];		
        }
	}
	
	/**
	 * Exact match against the stored highlight labels only, so a null or unstored label returns
	 * false.
	 */
	public boolean validLabel(String versusLabel) {
        int i = 0;
        for (i = 0; i < highlightCount; ++i) {
        	if (highlightArray[i][1].equals(versusLabel)) {
        		return true;
        	}
        }
        return false;
	}
	
	/**
	 * The caller owns the returned cursor and must close it; rows come back sorted by label.
	 */
	public Cursor getHighlightDescriptions() {
		SQLiteDatabase db = events.getReadableDatabase();
		return db.query("highlight", FROM, null, null, null, null, ORDER_BY);
	}

	/**
	 * Any exception during the query or the read is caught and ignored, and the helper is closed
	 * either way. With zero rows the array is not reallocated, but readers stop at highlightCount.
	 */
	public void buildHighlightArray() {
		try {
			Cursor result = getHighlightDescriptions();
			// and get [highlight] count
			highlightCount = result.getCount();
			int row = 0;
			if (highlightCount > 0) {
				highlightArray = new String[highlightCount][4];
			}
			// fill up the array...
			result.moveToPosition(-1);
			while (result.moveToNext()) {
				// Color is kept as the decimal text of the int; labelColor parses it back.
				highlightArray[row][0] = Integer.toString(result.getInt(0));
				highlightArray[row][1] = result.getString(1);
				highlightArray[row][2] = result.getString(2);
				highlightArray[row][3] = Integer.toString(result.getInt(3));
				++row;
			}
			result.close();
			events.close();
		} catch (Exception e) {

		}
		events.close();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		Spinner spinner = (Spinner) parent;
		if (spinner.getId() == R.id.spinner) {

			// Set even for the two action entries; onActivityResult later overwrites it.
			highlight_label = labelArray[position];
			if (labelArray[position].equals("CREATE NEW DEFINITION")
					|| labelArray[position].equals("EDIT DEFINITION")) {
				Intent intent = new Intent(this, HighlightEntryActivity.class);
				Bundle bundle = new Bundle();
				// A new definition starts from a grey (0xB0B0B0) filled rectangle named "FACTORY
				// DEFAULT".
				if (labelArray[position].equals("CREATE NEW DEFINITION")) {
					bundle.putString("Label", "FACTORY DEFAULT");
					bundle.putString("Shape", "RECTANGLE (FILLED)");
					bundle.putInt("Color", 0xB0B0B0);
					bundle.putStringArray("LabelArray", labelArray);
					bundle.putBoolean("NewLabel", false);
					bundle.putBoolean("DoEdit", false);
					intent.putExtras(bundle);
					startActivityForResult(intent, 111);
				} else {
					// Editing uses previousSelection's stored shape and color, or the grey
					// rectangle defaults when it is not a stored label.
					if (!validLabel(previousSelection)) {
						bundle.putString("Shape", "RECTANGLE (FILLED)");
						bundle.putInt("Color", 0xB0B0B0);
					} else {
				        bundle.putString("Shape", labelShape(previousSelection));
				        bundle.putInt("Color", labelColor(previousSelection));
					}
					bundle.putString("Label", previousSelection);
					bundle.putStringArray("LabelArray", labelArray);
					bundle.putBoolean("NewLabel", false);
					bundle.putBoolean("DoEdit", true);
					intent.putExtras(bundle);
					startActivityForResult(intent, 111);
				}
			} else {
				// Ordinary labels just become the current selection.
				updateSelection(position);
			}
		}
		if (spinner.getId() == R.id.spinner1) {
			// Maps the spinner position back to the stored profileindex through the parallel
			// array.
			profileIndex = Integer.parseInt(profileArray[position][1]);
		}
		if (spinner.getId() == R.id.spinner2) {
			recurre = position; 
		}
	}
	
	/**
	 * Copies the chosen label into slot 0, so slot 0 always names the current choice and a
	 * cancelled edit can restore it.
	 */
	public void updateSelection(int position) {
		previousSelection = labelArray[position];
		labelArray[0] = labelArray[position];
	}

	/**
	 * Returns 0 when the label is not found.
	 */
	public int labelColor(String alabel) {
        int i;
        int color = 0;
        for (i = 0; i < highlightCount; ++i) {
            if (alabel.equals(highlightArray[i][1])) {
            	color = Integer.parseInt(highlightArray[i][3]);
                               break;
            }
        }
        return color;
	}
	
	/**
	 * Returns an empty string when the label is not found.
	 */
	public String labelShape(String alabel) {
        int i;
		for (i = 0; i < highlightCount; ++i) {
            if (alabel.equals(highlightArray[i][1])) {
				return highlightArray[i][2];
			}
		}
		return "";
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only results from the highlight screen with RESULT_OK change the database; any other
		// result takes the else branch at the end.
		if (resultCode == RESULT_OK && requestCode == 111) {
			Bundle extras = intent.getExtras();
			boolean newLabel = extras.getBoolean("NewLabel");
			boolean edit = extras.getBoolean("Edit");
			boolean delete = extras.getBoolean("Delete");
			boolean cancel = extras.getBoolean("Cancel");
			String label = extras.getString("Label");
			String shape = extras.getString("Shape");
			int color = extras.getInt("Color");

			SQLiteDatabase db = events.getWritableDatabase();
			ContentValues values = new ContentValues();

			// A new label is inserted only when neither Edit nor Delete is set; insertOrThrow
			// throws on failure.
			if (newLabel && !delete && !edit) {
				highlight_label = label;
				values.put("label", label);
				values.put("shape", shape);
				values.put("color", color);
				db.insertOrThrow("highlight", null, values);
				events.close();
			}

			// "FACTORY DEFAULT" is never edited or deleted. Other labels find their _id by name in
			// highlightArray, and id stays 0 if no row matches.
			if ((edit || delete)) {
				if (!label.equals("FACTORY DEFAULT")) {
					int id = 0;
					for (int i = 0; i < highlightArray.length; ++i) {
						String label_i = highlightArray[i][1];
						String id_i = highlightArray[i][0];
						if (label.equals(label_i)) {
							id = Integer.parseInt(id_i);
							break;
						}
					}
					values.put("_id", id);
					if (delete) {
						db.execSQL("DELETE FROM highlight WHERE _ID=" + id);
						highlight_label = "FACTORY DEFAULT";
					}

					// replaceOrThrow with the same _id overwrites that row with the new label,
					// shape and color.
					if (edit) {
						highlight_label = label;
						db = events.getWritableDatabase();
						values.put("_id", id);
						values.put("label", label);
						values.put("shape", shape);
						values.put("color", color);
						db.replaceOrThrow("highlight", null, values);
					}
				}
				db.close();
				events.close();
			}
			// Cancel keeps whatever label slot 0 showed before.
			if (cancel) {
				highlight_label = labelArray[0];
			}
			db.close();
			events.close();
			// Slot 0 is first set to the returned label, then replaced by highlight_label:
			// "FACTORY DEFAULT" after a delete, the old slot 0 after a cancel.
			buildLabelArray(label);
			labelArray[0] = highlight_label;
			// A new adapter is needed because buildLabelArray allocated a new array, and the old
			// adapter still refers to the previous one.
			labelAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, labelArray);
			labelAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			labelSpinner.setAdapter(labelAdapter);
		} else {
			// Without an OK result the list is rebuilt and slot 0 shows previousSelection again.
			buildLabelArray("FACTORY DEFAULT");
			labelArray[0] = previousSelection;
			labelAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, labelArray);
			labelAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			labelSpinner.setAdapter(labelAdapter);
		}
	}

	/**
	 * Validates the form and fills the fields that addEvent stores. It returns false after showing
	 * a toast for the first error, and true only when every check passes.
	 */
	public boolean readInput() {
		// Index 0 is unused so months index directly; February allows 29 in any year. Example:
		// month 2, day 30 fails because 30 > 29.
		int[] month_size = { 0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		source = "user";
		type = 0;
		qualifier = 0;
		lastRecurrenceDate = 0;

		// read description
		descrip = ((EditText) findViewById(R.id.descriptionInput)).getText()
				.toString();

		// read month, day, year
		String monthString = ((EditText) findViewById(R.id.monthInput)).getText().toString();
		String dayString = ((EditText) findViewById(R.id.dayInput)).getText().toString();
		String yearString = ((EditText) findViewById(R.id.yearInput)).getText().toString();

		String daysString = ((EditText) findViewById(R.id.daysInput))
				.getText().toString();
		boolean anniversary = ((CheckBox) findViewById(R.id.anniversaryCheck))
				.isChecked();
		String lastYearString = "";
		String lastMonthString= "";
		String lastDayString = "";
		if (mSettings.recurrenceEnabled) {
			lastYearString = ((EditText) findViewById(R.id.lastDateYear))
				.getText().toString();
			lastMonthString = ((EditText) findViewById(R.id.lastDateMonth))
				.getText().toString();
			lastDayString = ((EditText) findViewById(R.id.lastDateDay))
				.getText().toString();
		}
        // test and process input
        try {
          // date input
          month = Integer.parseInt(monthString);
          if (month < 1 || month > 12) {
            Toast.makeText(this, "Invalid Month!!", Toast.LENGTH_LONG).show();
            return false;
          }
          day = Integer.parseInt(dayString);
          if (day < 1 || day > 31 || day > month_size[month]) {
            Toast.makeText(this, "Invalid Day!!", Toast.LENGTH_LONG).show();
            return false;
          }
          // The year may be empty only when there is no recurrence; then 9999 marks "no year", and
          // the info button refuses to open for it.
          if (!(yearString.equals("")) || recurre != 0) {
              try {
            	  year = Integer.parseInt(yearString);            	  
              } catch (Exception e) {
                Toast.makeText(this, "Invalid Year!!", Toast.LENGTH_LONG)
                    .show();
                return false;
              }        
          } else
          {
        	  year = 9999;
          }
          
          // multi-day entry
          try {
        	  days = Integer.parseInt(daysString);
        	  if (days > 1) {
        		type = 5;        		  
        		if (days > 99) {
        			days = 99;
        			Toast.makeText(this, "Max Number Days is 99", Toast.LENGTH_SHORT).show();
        		}
        		qualifier = days;
        	  }
          } catch (Exception e) {
        	  days = 1;
          }
          
          // anniversary event input
          if (anniversary && recurre == 0) {
			type = 9;
			if (days > 1) {
			    Toast.makeText(this, "Days Set To 1 For Anniversary", Toast.LENGTH_SHORT).show();
			    days = 1;
			    qualifier = 0;
			}
			try {
				year = Integer.parseInt(yearString);
			} catch (Exception e) {
				Toast.makeText(this, "Invalid Anniversary Year!!",
						Toast.LENGTH_LONG).show();
				return false;
			}
		  }

          // recurring event input
          if (recurre > 0) {
			type = 3;
			qualifier = recurre;
			if (days > 1) {
			    Toast.makeText(this, "Single Day Only For Recurring Event", Toast.LENGTH_SHORT).show();
			    days = 1;
			}
			try {
				// The last date is optional, but if any of its three parts is filled, all three
				// must parse. It is stored as the value from CalendarUtilities.julianDay.
				if (lastYearString.length() > 0 || lastMonthString.length() > 0 || lastDayString.length() > 0) {
					int lastRecurrenceMonth = Integer.parseInt(lastMonthString);
					int lastRecurrenceDay = Integer.parseInt(lastDayString);
					int lastRecurrenceYear = Integer.parseInt(lastYearString);
					if (lastRecurrenceMonth < 1 || lastRecurrenceMonth > 12) {
						Toast.makeText(this, "Invalid Last Date Month!!", Toast.LENGTH_LONG).show();
						return false;
					}
					if (lastRecurrenceDay < 1 || lastRecurrenceDay > 31 || lastRecurrenceDay > month_size[lastRecurrenceMonth]) {
						Toast.makeText(this, "Invalid Last Date Day!!", Toast.LENGTH_LONG).show();
						return false;
					}
					lastRecurrenceDate = CalendarUtilities.julianDay(lastRecurrenceYear, lastRecurrenceMonth, lastRecurrenceDay);
				}
			} catch (Exception e) {
					Toast.makeText(this, "Invalid Last Date Year!!",
						Toast.LENGTH_LONG).show();
					return false;
			}
		  }
          
        } catch (Exception e) {
          Toast.makeText(this, "Incorrect Date Format!!", Toast.LENGTH_LONG)
              .show();
          return false;
        }
        return true;
	}
	
	/**
	 * Inserts one events row from the arguments plus the current label, profile and last
	 * recurrence date. Failures throw to onClick, which reports them.
	 */
	private void addEvent(String source, int type, int month, int day,
			int qualifier, int year, String descrip) {

	    SQLiteDatabase db = events.getWritableDatabase();
	    ContentValues values = new ContentValues();
		
	    values.put("source", source);
	    values.put("type", type);
	    values.put("month", month);
	    values.put("day", day);
	    values.put("qualifier", qualifier);
	    values.put("year", year);
	    values.put("descrip", descrip);
	    values.put("highlight_label", highlight_label);
	    values.put("profile_index", profileIndex);
	    values.put("last_recurrence", lastRecurrenceDate);  
   
	    db.insertOrThrow("events", null, values);
	    db.close();
	    events.close();
}
	
  /**
   * Resets the typed fields and the recurrence spinner; the label and profile selections stay as
   * they are.
   */
  public void clearInput() {
    ((EditText) findViewById(R.id.descriptionInput)).setText("");
    ((EditText) findViewById(R.id.monthInput)).setText("");
    ((EditText) findViewById(R.id.dayInput)).setText("");
    ((EditText) findViewById(R.id.yearInput)).setText("");
    ((EditText) findViewById(R.id.daysInput)).setText("");
    ((CheckBox) findViewById(R.id.anniversaryCheck)).setChecked(false);
    recurrenceSpinner.setSelection(0);
	if (mSettings.recurrenceEnabled) {
    ((EditText) findViewById(R.id.lastDateYear)).setText("");
    ((EditText) findViewById(R.id.lastDateMonth)).setText("");
    ((EditText) findViewById(R.id.lastDateDay)).setText("");
  }
  }

	@Override
	public void onClick(View v) {
		// process user input
		switch (v.getId()) {
		case R.id.save:
			// Nothing is saved unless readInput succeeds; the form is cleared only when
			// autoInputClear is set.
			if (readInput()) {
				try {
					addEvent(source, type, month, day, qualifier, year, descrip);
					Toast toast = Toast.makeText(this, "Event Added", Toast.LENGTH_SHORT);
					toast.show();
					if (mSettings.autoInputClear) {
						clearInput();
					}
				} catch (Exception e) {
					Toast toast = Toast.makeText(this, "Failed to be Added",
							Toast.LENGTH_LONG);
					toast.show();
					events.close();
				}
			}
			break;
		case R.id.cancel:
			clearInput();
			break;
		// Passes the yearString field taken from the launching extras, not the typed year;
		// readInput's local variable of that name shadows it.
		case R.id.showList:
			Intent listIntent = new Intent(this, EventListActivity.class);
			Bundle listBundle = new Bundle();
			listBundle.putInt("ProfileIndex", profileIndex);
			listBundle.putString("Year", yearString);
			listIntent.putExtras(listBundle);
			startActivity(listIntent);
			break;
		// Reuses readInput to validate and parse the date before opening the day info screen.
		case R.id.showInfo:
			Intent infoIntent = new Intent(this, ShowDayInfoActivity.class);
		    Bundle infoBundle = new Bundle();
            if (readInput()) {
              infoBundle.putInt("Year", year);
              infoBundle.putInt("Month", month);
              infoBundle.putInt("Day", day);
              infoBundle.putInt("ProfileIndex", profileIndex);
              infoIntent.putExtras(infoBundle);
              if (year != 9999) {
            	  startActivity(infoIntent);
              } else {
            	  debugmess("Missing year!");
              }
            }
			break;
		case R.id.showLegend:
			Intent legendIntent = new Intent(this, HighlightLegendActivity.class);
			startActivity(legendIntent);
			break;
		case R.id.showHelp:
			Intent helpIntent = new Intent(this, About.class);
			Bundle helpBundle = new Bundle();
			helpBundle.putString("Name", "entryHelp");
			helpBundle.putString("Title", "Entry Help");
			helpIntent.putExtras(helpBundle);
			startActivity(helpIntent);
			break;
		case R.id.done:
			finish();
			break;
		}
	}
}
