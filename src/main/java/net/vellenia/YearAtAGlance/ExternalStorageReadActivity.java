/*
 * Lets the user pick a text document through the Storage Access Framework and imports it into the
 * app's storage, with the kind of import chosen by the "Action" extra. There are four kinds: a
 * full data backup rebuilt into the events, highlight and profile tables plus private files, a
 * preferences file, custom holidays, and events read from an iCalendar file. onCreate stores the
 * intent extras in fields, the import button opens the picker, and onActivityResult checks the
 * chosen document against the expected file name before it calls one import method and finishes.
 * Each import reports its outcome only through Toast messages.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class ExternalStorageReadActivity extends Activity {

    /**
     * Shared settings object; it supplies the theme choice in onCreate and the two profile options
     * read when events are imported.
     */
    private CalendarSettings mSettings;

	/**
	 * Expected document name from the "FileName" extra; the picked document is accepted only if
	 * its URI or display name contains it.
	 */
	String fileName;
	/**
	 * Profile index from the "Index" extra; it names the preferences file to write (-1 means the
	 * base file) and can become profile_index for imported events.
	 */
	int profile;
    /**
     * Value of the "Action" extra; onActivityResult compares it with "Import",
     * "ImportPreferences", "ReplaceCustomHolidays" and "EventImport" to choose the import.
     */
    String caller;
    /**
     * When true, clearDatabase also rebuilds the highlight and profile tables with their default
     * rows, not just the events table.
     */
    boolean clearAll;
    /**
     * Set together with clearAll by a full import, so clearDatabase leaves the defaultProfile
     * entry in profileSettings.txt alone.
     */
    boolean importing;
    /**
     * From the "ReplaceCustomHolidays" extra; when true the holidays table is dropped and
     * recreated before lines are inserted, otherwise new rows are added to the existing ones.
     */
    boolean replaceCustomHolidays;

    private EditText inputFileName;
    private EditText messages;

    /**
     * Content URI of the document last picked; the import methods receive it as their argument.
     */
    private Uri documentUri;
    /**
     * Database helper for the events, highlight and profile tables; full import and event import
     * close it when they succeed.
     */
    private EventsData events;

    private final int databaseVersion = 4;
	final Calendar calendar = Calendar.getInstance();
	/**
	 * Year when this activity instance was created; importEvents moves yearly events starting in
	 * this year or later to year 9999.
	 */
	final int currentYear = calendar.get(Calendar.YEAR);

    /** Code to indicate SAF "open file" operation. */
    private static final int OPEN_FILE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the layout is
        // inflated with it. With newerTheme the dark or light device default is used; without it
        // only the dark setting changes the theme, and light keeps the manifest theme.
        mSettings = CalendarSettings.getInstance(this);
        if (mSettings.newerTheme) {
            if (mSettings.darkTheme) {
                super.setTheme(android.R.style.Theme_DeviceDefault);
            } else {super.setTheme(android.R.style.Theme_DeviceDefault_Light);}
        } else {
            if (mSettings.darkTheme) {
                super.setTheme(android.R.style.Theme_Black);
            }
        }
		super.onCreate(savedInstanceState);
		setContentView(R.layout.externalstorageread);	
        events = new EventsData(this);		
        // Without extras the fields keep their defaults: null strings, profile 0 and false for the
        // replace flag.
        Bundle extras = getIntent().getExtras();

		if (extras != null) {
			fileName = extras.getString("FileName");
			caller = extras.getString("Action");
			profile = extras.getInt("Index");
            replaceCustomHolidays = extras.getBoolean("ReplaceCustomHolidays");
		}

		inputFileName = (EditText)findViewById(R.id.filename);
		inputFileName.setText(fileName);

        messages = (EditText)findViewById(R.id.messages);
        // The prompt repeats the expected name because onActivityResult rejects any document whose
        // URI or display name does not contain it.
        messages.setText("Click IMPORT Button.\nFind and select file '" + fileName + "'.\n\nSelection must match file name " + fileName + "!");
        
		// Load button listener -- calls SAF Act.		
		View loadbutton = findViewById(R.id.importDocument);
		loadbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readStorageAccessFrameworkFile(getApplicationContext());
			}
		});

		// Cancel button listener
		View cancelbutton = findViewById(R.id.cancel);
		// Cancel ends the activity without importing anything.
		cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				finish();
            }
		});

        //  Help button listener
        View helpButton = findViewById(R.id.help);
        // Opens the About screen with "Name" and "Title" extras that tell it which help text to
        // show.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent help = new Intent(getApplicationContext(), About.class);
                Bundle h = new Bundle();
                h.putString("Name", "externalStorageHelp");
                h.putString("Title", "External Storage");
                help.putExtras(h);
                startActivity(help);
            }
        });

    }


	// Instigates SAF file navigation UI.
	private void readStorageAccessFrameworkFile(Context context) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("text/*");
        // The expected name is passed as EXTRA_TITLE; the accepted choice is still checked against
        // fileName afterwards.
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
		// The picked document comes back through onActivityResult under the OPEN_FILE request
		// code.
		startActivityForResult(intent, OPEN_FILE);
	}

	// Response to SAF file navigation.
	// Selected file sent back in DocumentUri.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or any other request code changes nothing and leaves this screen
		// open.
		if(resultCode == RESULT_OK){
				if (requestCode == OPEN_FILE) {
				if(data != null){
					documentUri = data.getData();
					String uriString = documentUri.toString();
					// Providers such as Downloads put an id, not the name, in the URI, so the
					// document's display name is added to the text matched.
					Cursor cursor = getContentResolver().query(documentUri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						// For example, a URI ending in "/document/1234" with display name
						// "data.txt" becomes ".../document/1234/data.txt" before the name check.
						uriString += "/" + cursor.getString(0);
					}
					if (cursor != null) cursor.close();
					// The chosen document is accepted only when its URI or its name contains the
					// expected file name. Any other choice leaves the screen open with a prompt.
					if (uriString.contains(fileName)) {
                        // Only the branch whose string equals caller runs, and "Import" first sets
                        // clearAll and importing so clearDatabase rebuilds every table without
                        // touching the profile settings file.
                        if (caller.equals("Import")) {
                            clearAll = true;
                            importing = true;
                            importData(documentUri);
                        }
                        if (caller.equals("ImportPreferences")) {
                            importPreferences(documentUri);
                        }
						if (caller.equals("ReplaceCustomHolidays")) {
							importCustomHolidays(documentUri);
						}
                        if (caller.equals("EventImport")) {
                            importEvents(documentUri);
                        }
                        // The activity finishes after any accepted document, whether the import
                        // succeeded or only showed a failure toast.
                        finish();
                    } else {messages.setText("MUST SELECT FILE \n\n" + fileName);}
				}
			}
		}
	}


    // -------------------- i m p o r t   d a t a --------------------------------------------
	
	// go ahead with import of data and profile preferences --- delete everything in existing database
	// then repopulate database from file content.
	public void importData(Uri uri){

        // The database is opened here but not changed until the whole document has been read into
        // arrays, so a read or parse error stops before any table is touched.
        SQLiteDatabase db = events.getWritableDatabase();

        // Version 3 event lines end with the profile index; later versions add a last_recurrence
        // field after it.
        boolean version3 = false;
        int numEvents = 0;
        int numHighlights = 0;
        int numProfiles = 0;
        String[] eventData = null;
        String[] highlightData = null;
        String[] profileData = null;

        try {
			InputStream inputStream = getContentResolver().openInputStream(uri);
		    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(inputStreamReader);

            String sectionFile = "";
            String fileText = "";
            boolean addEvents = false;
            boolean addHighlights = false;
            boolean addProfiles = false;
            boolean addFiles = false;

			// Holds -1 until the header line is read, then the index within the current section;
			// after the profiles section it is no longer reset.
			int line = -1;
			while (true) {
                String receiveString = reader.readLine();
                if (receiveString == null)
                    break;
                if (line == -1) {
                    // Get counts: version||events||highlights||profiles
                    String s = receiveString;
                    // Header example "4||2||1||3": ver takes 4 and s becomes "2||1||3", numEvents
                    // takes 2 and s becomes "1||3", then numHighlights is 1 and numProfiles is 3.
                    int ver = Integer.parseInt(s.substring(0, s.indexOf("||"))); s = s.substring(s.indexOf("||") + 2);
                    numEvents = Integer.parseInt(s.substring(0, s.indexOf("||"))); s = s.substring(s.indexOf("||") + 2);
                    numHighlights = Integer.parseInt(s.substring(0, s.indexOf("||")));
                    numProfiles = Integer.parseInt(s.substring(s.indexOf("||") + 2));
                    if (ver == 3) {
                        version3 = true;
                    }
                    // With no events the next line is read as the first highlight.
                    if (numEvents > 0) {
                        eventData = new String[numEvents];
                        addEvents = true;
                    } else {
                        addHighlights = true;
                    }
					// Arrays are sized from the header counts, so a section with more lines than
					// its count throws ArrayIndexOutOfBoundsException, which the catch below turns
					// into a failed import.
					highlightData = new String[numHighlights];
					profileData = new String[numProfiles];
					line = 0;
				} else if (addEvents) {
					// build array of eventData
					eventData[line] = receiveString;
					line++;
					if (line >= numEvents) {
						line = 0;
						addEvents = false;
						addHighlights = true;
					}
				} else if (addHighlights) {
					highlightData[line] = receiveString;
					line++;
					if (line >= numHighlights) {
						line = 0;
						addHighlights = false;
						addProfiles = true;
					}
				} else if (addProfiles) {
					profileData[line] = receiveString;
					line++;
					// After the last profile line every remaining line belongs to the file
					// sections handled in the addFiles branch.
					if (line >= numProfiles) {
						addProfiles = false;
						addFiles = true;
					}
				} else if (addFiles) {
					// each file section starts with a "FileName:" line; the previous section is written out then
					boolean fileStart = false;
					// substring(9) strips the 9-character "FileName:" prefix. On the first marker
					// sectionFile is still empty, so nothing is written. Each later marker, including
					// "FINISH EXPORT", writes the text gathered since the previous marker. Marker
					// lines themselves never enter fileText.
					if (receiveString.contains("FileName:") || receiveString.contains("FINISH EXPORT")) {
						if (sectionFile.equals("")) {
							sectionFile = receiveString.substring(9);
							fileText = "";
							fileStart = true;
						} else {
							try {
								// MODE_PRIVATE overwrites any existing private file with this
								// name.
								OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(sectionFile, Context.MODE_PRIVATE));
								outputStreamWriter.write(fileText);
								outputStreamWriter.flush();
								outputStreamWriter.close();
								sectionFile = receiveString.substring(9);
								fileText = "";
								fileStart = true;
							} catch (IOException e2) {
								Toast.makeText(this, "Failed to import " + fileName, Toast.LENGTH_LONG).show();
							}
						}
					}
					// Content lines are collected with their newline restored, so each private
					// file is written back line by line.
					if (!fileStart) {
						fileText += receiveString + "\n";
					}
                }
			}

			reader.close();
			// An empty file has no header, and importing it would only clear the database.
			if (line == -1) throw new IOException("no header");
			Toast.makeText(this, "Completed read of Data", Toast.LENGTH_LONG).show();

        } catch (IOException | RuntimeException e) {
			Toast.makeText(this, "Failed to Import Data -- no file available\n", Toast.LENGTH_LONG).show();
			return;
		}

		// Delete existing contents of tables. The drop and the inserts are one transaction, so a
		// line that cannot be parsed leaves the database as it was.

        db.beginTransaction();
        try {
        // clearDatabase gets its database from the same helper, so its DROP and CREATE statements
        // join this transaction; because clearAll is set, the highlight and profile tables are
        // also rebuilt with their default rows.
        clearDatabase();

        // Now, add new events, profiles and highlights back into database
        ContentValues values = new ContentValues();
		if (numEvents > 0) {
			// In version 3 files lastRecurrence stays 0 for every event. Otherwise it takes the last field of
			// each line.
			long lastRecurrence = 0L;
            // Event line fields, in order: source, type, month, day, qualifier, year, description,
            // highlight label, profile index and, after version 3, last recurrence, for example
            // "user||0||3||14||0||2020||Birthday||FACTORY DEFAULT||0||0".
            for (int e = 0; e < numEvents; e++){
				String data = eventData[e];
				String source = data.substring(0,data.indexOf("||")); data = data.substring(data.indexOf("||") + 2);
				int type = Integer.parseInt( data.substring(0,data.indexOf("||")) ); data = data.substring(data.indexOf("||") + 2);
				int month = Integer.parseInt( data.substring(0,data.indexOf("||")) ); data = data.substring(data.indexOf("||") + 2);
				int day = Integer.parseInt( data.substring(0,data.indexOf("||")) ); data = data.substring(data.indexOf("||") + 2);
				int qualifier = Integer.parseInt( data.substring(0,data.indexOf("||")) ); data = data.substring(data.indexOf("||") + 2);
				int year = Integer.parseInt( data.substring(0,data.indexOf("||")) ); data = data.substring(data.indexOf("||") + 2);
				String description = data.substring(0,data.indexOf("||")); data = data.substring(data.indexOf("||") + 2);
				String highlight = data.substring(0,data.indexOf("||")); data = data.substring(data.indexOf("||") + 2);

				int profileIndex;
                // In version 3 the text left after the eighth field is the profile index alone.
                if (version3) {
                    profileIndex = Integer.parseInt(data);
                } else {
                    profileIndex = Integer.parseInt(data.substring(0, data.indexOf("||")));
                    lastRecurrence = Long.parseLong(data.substring(data.indexOf("||") + 2));
                }

                values.put("source", source);
				values.put("type", type);
				values.put("month", month);
				values.put("day", day);
				values.put("qualifier", qualifier);
				values.put("year", year);
				values.put("descrip", description);
				values.put("highlight_label", highlight);
				values.put("profile_index", profileIndex);
				values.put("last_recurrence", lastRecurrence);

				// insertOrThrow raises an SQLException, a RuntimeException, so one bad row reaches
				// the catch below and the whole transaction rolls back.
				db.insertOrThrow("events", null, values);
			}			
		} 

		// A new ContentValues object is used for each table because the column names differ.
		values = new ContentValues();
		// Highlight lines have the form "label||shape||color", with the color as a decimal
		// integer.
		for (int h = 0; h < numHighlights; h++){
			String data = highlightData[h];
			String label = data.substring(0,data.indexOf("||")); data = data.substring(data.indexOf("||") + 2);
			String shape = data.substring(0,data.indexOf("||"));
			int color = Integer.parseInt( data.substring(data.indexOf("||") + 2) );
			// The FACTORY DEFAULT row is skipped because clearDatabase has already inserted it
			// with _id 1.
			if (!label.equals("FACTORY DEFAULT")) {
				values.put("label", label);
				values.put("shape", shape);
				values.put("color", color);
				db.insertOrThrow("highlight", null, values);
			}
		}
		
		values = new ContentValues();
		for (int p = 0; p < numProfiles; p++){
			String data = profileData[p];
			// Profile lines have the form "name||index".
			String thisProfileName = data.substring(0,data.indexOf("||"));
			int thisProfileIndex = Integer.parseInt(data.substring(data.indexOf("||")+2)); 
			if (thisProfileIndex!=0) { //don't re-add base profile index 0
				values.put("profilename", thisProfileName);
				values.put("profileindex", thisProfileIndex);
				db.insertOrThrow("profile", null, values);
			}
		}
        // The transaction is marked successful only after every insert has passed, so
        // endTransaction in the finally block commits; after any exception it rolls back.
        db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Toast.makeText(this, "Failed to Import Data -- file damaged", Toast.LENGTH_LONG).show();
            return;
        } finally {
            db.endTransaction();
        }
		
		// The database and its helper are closed only on the success path.
		db.close();
    	events.close();
     	Toast.makeText(this, "Completed Import of Data", Toast.LENGTH_LONG).show();

    }

    /**
     * Always drops and recreates the events table with the columns that importData and
     * importEvents write. With clearAll set it also rebuilds the highlight and profile tables,
     * each with one default row. Any SQL failure shows a toast and returns early, which also skips
     * the profile settings reset.
     */
    public void clearDatabase() {
        // Delete existing contents of tables
        SQLiteDatabase db = events.getWritableDatabase();
        try {
            db.execSQL("DROP TABLE IF EXISTS events");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "source TEXT NOT NULL, "
                    + "type INTEGER, "
                    + "month INTEGER, "
                    + "day INTEGER, "
                    + "qualifier INTEGER, "
                    + "year INTEGER, "
                    + "descrip TEXT NOT NULL,"
                    + "highlight_label TEXT NOT NULL, "
                    + "profile_index INTEGER NOT NULL DEFAULT '0', "
                    + "last_recurrence INTEGER DEFAULT '0');");

            // Both tables are dropped before either is created, so neither keeps rows from before
            // the import.
            if (clearAll) {
                db.execSQL("DROP TABLE IF EXISTS highlight");
                db.execSQL("DROP TABLE IF EXISTS profile");
                db.execSQL("CREATE TABLE highlight (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "label TEXT NOT NULL, "
                        + "shape TEXT NOT NULL, "
                        + "color TEXT NOT NULL);");
                // The default highlight gets _id 1, label FACTORY DEFAULT, and the hex color
                // b0b0b0 stored as decimal text because the color column is TEXT.
                db.execSQL("INSERT INTO highlight VALUES('1', 'FACTORY DEFAULT', "
                        + "'RECTANGLE (FILLED)', "
                        + "'" + Integer.parseInt("b0b0b0",16) + "');");
                db.execSQL("CREATE TABLE profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "profilename TEXT NOT NULL, "
                        + "profileindex INTEGER);");
                // The base profile gets _id 1 and profile index 0; importData skips index 0 rows
                // for this reason.
                db.execSQL("INSERT INTO profile VALUES('1',' BASE PROFILE', '0');");
            }
        } catch (Exception e) {
            Toast.makeText(this, "Unable to clear database -- action failed", Toast.LENGTH_LONG).show();
            return;
        }
        // In this class the only code that sets clearAll also sets importing, so this reset runs
        // only when clearAll is set elsewhere without importing.
        if (clearAll && !importing) { // When deleting a database, it needs to reset the profiles too....
            correctProfileSettingsFile();
        }
    }

    /**
     * Rewrites profileSettings.txt, copying every line except those containing "defaultProfile",
     * which become the tab-separated entry "defaultProfile", 0, "int". The whole file is read into
     * a string first, and the private file is then overwritten with it.
     */
    private void correctProfileSettingsFile() {
        String s = "";
        try {
            InputStream inputStream = openFileInput("profileSettings.txt");
            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                while (true) {
                    String receiveString = reader.readLine();
                    if ( receiveString == null )
                        break;
                    else if (receiveString.contains("defaultProfile"))
                        s = s + "defaultProfile" + "\t" + "0" + "\t" + "int" + "\n";
                    else
                        s = s + receiveString + "\n";
                }
                reader.close();
                inputStreamReader.close();
                inputStream.close();
            }
        } catch (IOException e2) {
            Toast.makeText(this, "Failed to Load Profile Preferences -- no file available", Toast.LENGTH_LONG).show();
        }
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput("profileSettings.txt", Context.MODE_PRIVATE));
            outputStreamWriter.write(s);
            outputStreamWriter.flush();
            outputStreamWriter.close();
        } catch (IOException e3) {
            Toast.makeText(this, "Failed to Save Profile Preferences", Toast.LENGTH_LONG).show();
        }
    }


    // -------------------- i m p o r t   p r e f e r e n c e s --------------------------------------------
	
	public void importPreferences(Uri uri){
		String fullString = "";

        // The target file name comes from the profile field: -1 gives "preferencesBase.txt" and 2
        // gives "preferences2Base.txt".
        String prefsFile = (profile == -1) ? "preferencesBase.txt" : "preferences" + profile + "Base.txt";

        try {
			InputStream inputStream = getContentResolver().openInputStream(uri);
		    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			// Lines are copied unchanged, with each line ending rewritten as "\n".
			while (true) {
				String receiveString = reader.readLine();
				if (receiveString == null)
					break;
				else
					fullString += receiveString + "\n";	
			}
			// The private file is opened only after the whole document has been read, so an error
			// while reading leaves the existing preferences file as it was.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(openFileOutput(prefsFile, Context.MODE_PRIVATE));
			outputStreamWriter.write(fullString);
			outputStreamWriter.flush();
			outputStreamWriter.close();
			reader.close();
        } catch (IOException e) {
			Toast.makeText(this, "Failed to import preferences" + fileName, Toast.LENGTH_LONG).show();	
			return;
		}
		Toast.makeText(this, "Completed Import of Preferences", Toast.LENGTH_LONG).show();
    }


	// -------------------- i m p o r t   c u s t o m   h o l i d a y s   --------------------------------------------

	public void importCustomHolidays(Uri uri){
		// Holiday lines have the form "country|holiday_string" and are split at the first '|'. The
		// whole document is read into one string first, and lines are inserted only if there is at
		// least one.
		CustomHolidaysData holidays = new CustomHolidaysData(this);
		SQLiteDatabase db = holidays.getReadableDatabase();
		String fullString = "";
		int lineCount = 0;
		int t;
		String key; String value;
		try {
			InputStream inputStream = getContentResolver().openInputStream(uri);
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader reader = new BufferedReader(inputStreamReader);
			while (true) {
				String receiveString = reader.readLine();
				if (receiveString == null)
					break;
				else
					fullString += receiveString + "\n";
					lineCount++;
			}
			reader.close();
		} catch (IOException er) {
			Toast.makeText(this, "Failed to Import custom holidays -- no file available\n(" + fileName + ")", Toast.LENGTH_LONG).show();
			db.close();
			holidays.close();
			return;
		}
		// An empty document changes nothing, even when replacement was requested.
		if (lineCount>0) {
			try {
				ContentValues values = new ContentValues();
				if (replaceCustomHolidays) {
					db.execSQL("DROP TABLE IF EXISTS holidays");
					db.execSQL("CREATE TABLE holidays (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ "country TEXT NOT NULL, "
							+ "holiday_string TEXT NOT NULL );");
				}
				// add to database
				for (t = 1; t < lineCount+1; t++) {
					key = fullString.substring(0, fullString.indexOf("|"));
					value = fullString.substring(fullString.indexOf("|") + 1, fullString.indexOf("\n"));
					// On the last pass the string is not shortened, since no line follows.
					if (t < lineCount) {
						fullString = fullString.substring(fullString.indexOf("\n") + 1);
					}
					values.put("country", key);
					values.put("holiday_string", value);
					db.insertOrThrow("holidays", null, values);
				}
				db.close();
				holidays.close();
				Toast.makeText(this, "Completed import of custom holidays", Toast.LENGTH_LONG).show();
			} catch (Exception e2) {
				Toast.makeText(this, "1Failed to import custom holidays", Toast.LENGTH_LONG).show();
				db.close();
				holidays.close();
			}
		} else {
			db.close();
			holidays.close();
		}
	}

    // -------------------- i m p o r t   e v e n t s   v C a l e n d a r --------------------------------------------

    public void importEvents(Uri uri){
        // from vCal to YAAG

        int lineNumber = 0;      // line number
        // Counts every BEGIN:VEVENT, including events that later fail.
        int eventCount = 0;     // events found
        // Events that failed to parse or to insert; the final toast reports eventCount minus this
        // value.
        int failed = 0; // events not imported
        // Value stored in the type column: 0 for a single date, 3 for weekly or monthly rules, 5
        // for daily rules and multi-day spans, and 9 for yearly rules.
        int recurrenceInterval = 0;
        // Value stored in the qualifier column: the number of days for type 5, the week interval 1
        // to 4 for weekly rules, and pattern codes 5 to 8 for monthly rules.
        int recurLength = 0;
        String summary = "import";
        ContentValues values = new ContentValues();
        SQLiteDatabase db = events.getReadableDatabase();
        // Filled from CalendarUtilities.calDay at END:VEVENT; index 0 holds the year, 1 the month
        // and 2 the day stored in the row.
        int[] range = new int[3];
        long startDay = 0;
        long endDay = 0;
        // Julian day of the last occurrence, or 0 when there is no limit.
        long lastRecurrence = 0;
        boolean addingEvent = false;

        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            while (true) {
                String line = reader.readLine();
                if (line == null)
                    break;
                lineNumber++;
                // Only endDay is reset here, so an event without DTEND counts as a single day.
                if (line.equals("BEGIN:VEVENT")) {
                    eventCount++;
                    addingEvent = true;
                    endDay = 0;
                }
                // Lines outside a VEVENT, such as the calendar header, are ignored.
                if (addingEvent) {
                    boolean addEvent = false;
                    try {
                        // The first eight characters after the colon give the date, so "20240315"
                        // yields 2024, 3 and 15. Every DTSTART form resets recurrenceInterval, so
                        // an RRULE counts only when it comes after DTSTART.
                        if (line.contains("DTSTART;VALUE=DATE:")) {
                            String date = line.substring(line.indexOf(":") + 1);
                            int y = Integer.parseInt(date.substring(0, 4));
                            int M = Integer.parseInt(date.substring(4, 6));
                            int D = Integer.parseInt(date.substring(6, 8));
                            startDay = CalendarUtilities.julianDay(y, M, D);
                            recurrenceInterval = 0;
                        }
                        // Only the date part after the first colon is read, and any time part is
                        // ignored.
                        if (line.contains("DTSTART;TZID=")) {
                            String date = line.substring(line.indexOf(":") + 1);
                            int y = Integer.parseInt(date.substring(0, 4));
                            int M = Integer.parseInt(date.substring(4, 6));
                            int D = Integer.parseInt(date.substring(6, 8));
                            startDay = CalendarUtilities.julianDay(y, M, D);
                            recurrenceInterval = 0;
                        }
                        // "DTSTART:20240315T090000Z" is cut to "20240315T" before parsing. A value
                        // without "T" leaves an empty string, so parsing throws and the event
                        // counts as failed. The ";VALUE=DATE:" and ";TZID=" forms never match
                        // "DTSTART:".
                        if (line.contains("DTSTART:")) {
                            String date = line.substring(line.indexOf(":") + 1);
                            date = date.substring(0, date.indexOf("T") + 1);
                            int y = Integer.parseInt(date.substring(0, 4));
                            int M = Integer.parseInt(date.substring(4, 6));
                            int D = Integer.parseInt(date.substring(6, 8));
                            startDay = CalendarUtilities.julianDay(y, M, D);
                            recurrenceInterval = 0;
                        }
                        if (line.contains("DTEND;VALUE=DATE:")) {
                            String date = line.substring(line.indexOf(":") + 1);
                            int y = Integer.parseInt(date.substring(0, 4));
                            int M = Integer.parseInt(date.substring(4, 6));
                            int D = Integer.parseInt(date.substring(6, 8));
                            endDay = CalendarUtilities.julianDay(y, M, D);
                        }
                        if (line.contains("DTEND;TZID=")) {
                            String date = line.substring(line.indexOf(":") + 1);
                            int y = Integer.parseInt(date.substring(0, 4));
                            int M = Integer.parseInt(date.substring(4, 6));
                            int D = Integer.parseInt(date.substring(6, 8));
                            endDay = CalendarUtilities.julianDay(y, M, D);
                            // endValue starts at the colon. A "T" there means a timed end, and one
                            // day is added so the end day counts the same way as an exclusive
                            // all-day end.
                            String endValue = line.substring(line.indexOf(":"));
                            if (endValue.contains("T")) {
                                endDay++;
                            }
                        }
                        // Unlike the TZID form, a plain DTEND date gets no extra day.
                        if (line.contains("DTEND:")) {
                            String date = line.substring(line.indexOf(":") + 1);
                            date = date.substring(0, date.indexOf("T") + 1);
                            int y = Integer.parseInt(date.substring(0, 4));
                            int M = Integer.parseInt(date.substring(4, 6));
                            int D = Integer.parseInt(date.substring(6, 8));
                            endDay = CalendarUtilities.julianDay(y, M, D);
                        }
                        // A yearly rule leaves recurLength at 0.
                        if (line.contains("RRULE:FREQ=YEARLY")) {
                            recurrenceInterval = 9;
                        }
                        // The match needs the semicolon after DAILY, so a rule with nothing after
                        // the frequency is not read as daily. COUNT=5 gives recurLength 5, and the
                        // event is stored as a type 5 span of that many days.
                        if (line.contains("RRULE:FREQ=DAILY;")) {
                            if (line.contains("COUNT=")) {
                                int maxCount = (line + ";").indexOf(";", line.indexOf("COUNT="));
                                // This reads from just after "COUNT=" to the next ';' or the end
                                // of the line.
                                recurLength = Integer.parseInt(line.substring(line.indexOf("COUNT=") + 6, maxCount));
                            }
                            if (line.contains("UNTIL=")) {
                                // Only the eight date characters after "UNTIL=" are read, and a
                                // time part is ignored. Because UNTIL is checked after COUNT,
                                // UNTIL wins when a line has both.
                                String until = line.substring(line.indexOf("UNTIL=") + 6, line.indexOf("UNTIL=") + 6 + 8);
                                int y = Integer.parseInt(until.substring(0, 4));
                                int M = Integer.parseInt(until.substring(4, 6));
                                int D = Integer.parseInt(until.substring(6, 8));
                                // UNTIL is inclusive. For example, a start on day startDay and an UNTIL
                                // two days later gives recurLength 3.
                                recurLength = (int) (CalendarUtilities.julianDay(y, M, D) + 1 - startDay);
                            }
                            recurrenceInterval = 5;
                        }
                        if (line.contains("RRULE:FREQ=WEEKLY;")) {
                            if (line.contains("INTERVAL=")) {
                                // Only one digit after "INTERVAL=" is read, so INTERVAL=3 gives 3.
                                // Values above 4 are stored as 4, and a rule without INTERVAL gets
                                // 1, meaning every week.
                                recurLength = Integer.parseInt(line.substring(line.indexOf("INTERVAL=") + 9, line.indexOf("INTERVAL=") + 9 + 1));
                                if (recurLength > 4) {
                                    recurLength = 4;
                                }
                            } else {
                                recurLength = 1;
                            }
                            if (line.contains("COUNT=")) {
                                // COUNT=3 with INTERVAL=2 gives lastRecurrence = startDay + 28, the last
                                // recurrence day stored in last_recurrence.
                                lastRecurrence = startDay + (Integer.parseInt(line.substring(line.indexOf("COUNT=") + 6, (line + ";").indexOf(";", line.indexOf("COUNT=")))) - 1) * 7 * recurLength;
                            }
                            recurrenceInterval = 3;
                        }
                        if (line.contains("RRULE:FREQ=MONTHLY;")) {
                            // These checks run in order, and a later match overrides an earlier
                            // one; for example "BYMONTHDAY=31" first sets 5, then 8.
                            if (line.contains("BYMONTHDAY=")) { // recurrence on one day most months (e.g. 23rd)
                                recurLength = 5;
                            }
                            if (line.contains("BYDAY=") && !line.contains("BYDAY=-1")) { // recurrence on 3rd (say) day of week of month (e.g. FRI numeric 3 in ICS)
                                recurLength = 6;
                            }
                            if (line.contains("BYDAY=-1")) { // recurrence on last day of week of month (e.g. FRI numeric (-1) in ICS)
                                recurLength = 7;
                            }
                            if (line.contains("BYDAY=5")) { // 5th day of week of month treated as last day of week of month
                                recurLength = 7;
                            }
                            if (line.contains("BYSETPOS=-1")) { // on last day of month
                                recurLength = 8;
                            }
                            // "on the 31st of month" treated as "last day of month"
                            if (line.contains("BYMONTHDAY=31")) {
                                recurLength = 8;
                            }
                            if (line.contains("COUNT=")) {
                                // Each month after the first counts as 31 days. COUNT=3 gives startDay +
                                // 62.
                                lastRecurrence = startDay + (Integer.parseInt(line.substring(line.indexOf("COUNT=") + 6, (line + ";").indexOf(";", line.indexOf("COUNT=")))) - 1) * 31;
                            }
                            // Monthly rules share type 3 with weekly ones and differ only by
                            // recurLength: 1 to 4 for weekly and 5 to 8 for monthly.
                            recurrenceInterval = 3;
                        }
                        // This runs on every line of the event until lastRecurrence is set. A COUNT already
                        // applied keeps UNTIL from being used.
                        if (recurrenceInterval == 3 && lastRecurrence == 0) {
                            // The UNTIL date itself becomes lastRecurrence, so the last stored day
                            // is inclusive.
                            if (line.contains("UNTIL=")) {
                                String until = line.substring(line.indexOf("UNTIL=") + 6, line.indexOf("UNTIL=") + 6 + 8);
                                int y = Integer.parseInt(until.substring(0, 4));
                                int M = Integer.parseInt(until.substring(4, 6));
                                int D = Integer.parseInt(until.substring(6, 8));
                                lastRecurrence = CalendarUtilities.julianDay(y, M, D);
                            } else {
                                lastRecurrence = 0;
                            }
                        }

                        if (line.contains("SUMMARY:")) {
                            // The text after the first colon becomes the description, and a later
                            // SUMMARY line in the same event replaces it. summary is not reset at
                            // BEGIN:VEVENT.
                            summary = line.substring(line.indexOf(":") + 1);
                        }

                        if (line.equals("END:VEVENT")) {
                            if (recurrenceInterval == 0) {
                                // An all-day DTEND is exclusive, so a one-day event gives endDay - startDay
                                // = 1, which is stored as 0 (a single day). A start on day 5 with
                                // an end on day 8 gives 3, stored as a type 5 span. An event with
                                // no end is a single day.
                                recurLength = (endDay == 0) ? 0 : (int) (endDay - startDay);
                                if (recurLength == 1) {
                                    recurLength = 0;
                                }
                                if (recurLength > 0) {
                                    recurrenceInterval = 5;
                                }
                            }
                            range = CalendarUtilities.calDay(startDay);
                            // Yearly events starting in the current year or later are stored as
                            // type 0 with year 9999; earlier start years stay type 9 with their
                            // own year. With currentYear 2024, a 2025 start becomes 9999 and type
                            // 0, while a 2019 start stays type 9 with year 2019.
                            if (recurrenceInterval == 9) {
                                if (range[0] >= currentYear) {
                                    range[0] = 9999;
                                    recurrenceInterval = 0;
                                }
                            }
                            addEvent = true;
                            addingEvent = false;
                        }
                    } catch (Exception e7) {
                        failed++;
                        Toast.makeText(this, "Failed to read data for event " + eventCount + " (at line #" + lineNumber +")", Toast.LENGTH_LONG).show();
                        addingEvent = false;
                        recurLength = 0;
                        recurrenceInterval = 0;
                        lastRecurrence = 0;
                    }

                    // A row is written only after END:VEVENT has been read without error, so an
                    // event can be counted as failed either here or above, never both.
                    if (addEvent) {
                        // write the event to the database
                        try {
                            values.put("source", "user");
                            values.put("type", recurrenceInterval);
                            values.put("month", range[1]);
                            values.put("day", range[2]);
                            values.put("qualifier", recurLength);
                            values.put("year", range[0]);
                            values.put("descrip", summary);
                            values.put("highlight_label", "FACTORY DEFAULT");
                            // The event goes to the current profile only when both settings are
                            // on; otherwise it goes to profile 0.
                            if (mSettings.eventsImportProfileOnly && mSettings.useProfiles) {
                                values.put("profile_index", profile);
                            } else {
                                values.put("profile_index", 0);
                            }
                            values.put("last_recurrence", lastRecurrence);
                            db.insertOrThrow("events", null, values);
                        } catch (Exception e6) {
                            Toast.makeText(this, "Failed to import event " + eventCount + " (before line #" + lineNumber +")", Toast.LENGTH_LONG).show();
                            failed++;
                        }
                        // The recurrence state is cleared after each written event so the next
                        // event starts as a single date unless its own lines say otherwise.
                        addingEvent = false;
                        recurLength = 0;
                        recurrenceInterval = 0;
                        lastRecurrence = 0;
                    }
                }
            }
            // Reader, database and helper are closed only when the whole document has been read.
            reader.close(); db.close(); events.close();
            // For example, 10 events with 2 failures report "Imported 8 of 10 events".
            Toast.makeText(this, "Imported " + (eventCount - failed) + " of " + eventCount + " events", Toast.LENGTH_LONG).show();
        } catch (IOException er) {
            Toast.makeText(this, "Failed to Import events -- no file available\n(" + fileName + ")", Toast.LENGTH_LONG).show();
        }
    }
}
