/*
 * Runs one data-management action per launch, chosen by the "Action" extra, then closes the events
 * database and finishes with RESULT_OK. Export actions build a text stream from the events,
 * highlight and profile tables, the custom holidays or a preferences file, and pass it to
 * writeToFile. Import actions read a named file from the external storage root and rebuild tables
 * or private files from it. From SDK 29 on, most reads and all writes through writeToFile go as
 * intent extras to ExternalStorageReadActivity or ExternalStorageWriteActivity instead. The fields
 * profile, fileName, clearAll, importing and replaceCustomHolidays are set in onCreate before the
 * chosen method runs, and they steer what that method does.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Extending Activity gives the methods below the Context they need for databases, private files
 * and toasts; onCreate does all the work and ends with finish().
 */
public class ExportImportUtilities extends Activity
{
   /**
    * Sort order for exported events: by month, then day, then year.
    */
   private static final String ORDER_BY     = "month,day,year";
   private static final String ORDER_BY2    = "label";
   private static final String ORDER_BY3    = "profilename";
   /**
    * Column order matters, because exportData reads these by position: index 1 is source, 7 is
    * descrip, 9 is profile_index and 10 is last_recurrence. Reordering this array changes what
    * goes into each exported field.
    */
   private static final String[] FROM             = {
      "_id",             "source",
      "type",            "month",
      "day",             "qualifier",
      "year",            "descrip",
      "highlight_label", "profile_index",
      "last_recurrence"
   };
   /**
    * Read by position in exportData: 1 is the label, 2 the shape and 3 the color.
    */
   private static final String[] FROM2 = {
      "_id",             "label",
      "shape",           "color"
   };
   /**
    * Read by position: 1 is the profile name and 2 its index, the number used in the
    * preferences<N>Base.txt file names.
    */
   private static final String[] FROM3 = {
      "_id",             "profilename",
      "profileindex"
   };
   private EventsData events;	
   /**
    * Written as the first header field of an export; importData treats a header value of 3 as the
    * older layout without last_recurrence.
    */
   private final int databaseVersion = 4;	
   /**
    * True makes importCustomHolidays drop and recreate the holidays table before inserting; false
    * adds the file's rows to the ones already there.
    */
   private boolean replaceCustomHolidays;
   final String appId = "YearAtAGlance";
   final boolean useExternalSD = true;	
   /**
    * Taken from the "Index" extra; clearProfileEvents deletes by it, and the ICS and preferences
    * actions pass it on.
    */
   int profile;
   /**
    * When true, clearDatabase also recreates the highlight and profile tables, not just events.
    */
   boolean clearAll = false;
   /**
    * Set only for the data import. It stops clearDatabase from resetting defaultProfile, because
    * importData has already rewritten profileSettings.txt from the backup by the time the tables
    * are cleared.
    */
   boolean importing = false;
   /**
    * External-storage file name chosen in onCreate for the action; the import, exportPreferences
    * and custom-holiday methods read it, while exportData and the ICS export pass their own names
    * to writeToFile.
    */
   String fileName;

   /**
    * Each if below compares the one action string with a different name, so at most one branch
    * does work per launch. The database is closed and the activity finishes whatever happened.
    */
   @Override
      protected void onCreate(Bundle savedInstanceState)
      {
         super.onCreate(savedInstanceState);
         //establish database connection
         events = new EventsData(this); 
         
         //get the bundle from the intent that started this activity
         Bundle bundle = getIntent().getExtras();
         Intent myIntent = getIntent();
         // Without extras no action runs, and the activity only closes the database and finishes.
         if (bundle != null)
         {
         	String actionRequested = bundle.getString("Action");
         	profile = bundle.getInt("Index");

        	if (actionRequested.equals("Export"))
            {
  			   fileName = "YearAtAGlance.txt";
  			   exportData();
            }
        	if (actionRequested.equals("Import"))
            {
         	   clearAll = true;
         	   importing = true;
  			   fileName = "YearAtAGlance.txt";	
  			   // Above SDK 28 the file is read by ExternalStorageReadActivity, which gets the file
  			   // name, action and profile index. Nothing is read here, and this activity finishes
  			   // right away.
  			   if (Build.VERSION.SDK_INT > 28)
               {
  				   Intent callingIntent = new Intent(this, ExternalStorageReadActivity.class);	
                   Bundle bundle2 = new Bundle();
      			   bundle2.putString("FileName", fileName);
      			   bundle2.putString("Action", actionRequested);
      			   bundle2.putInt("Index", profile);
      			   callingIntent.putExtras(bundle2);
      			   startActivity(callingIntent);
               }
               else
               {
                  importData();
               }
            }
        	if (actionRequested.equals("EventExport"))
            {
  			   // An empty string from ICSUtilities means there is nothing to export, so no file is
  			   // written.
  			   String icsData = ICSUtilities.exportString(profile);
               if (! icsData.equals(""))
               {
                  this.writeToFile("YearAtAGlance.ics", icsData);
               }
            }
        	if (actionRequested.equals("EventImport"))
            {
         	   fileName = "EventsImport.ics";	
  			   if (Build.VERSION.SDK_INT > 28)
               {
                  Intent callingIntent = new Intent(this, ExternalStorageReadActivity.class);	
                   Bundle bundle2 = new Bundle();
      			   bundle2.putString("FileName", fileName);
      			   bundle2.putString("Action", actionRequested);
      			   bundle2.putInt("Index", profile);
      			   callingIntent.putExtras(bundle2);
      			   startActivity(callingIntent);
               }
               else
               {
      			   ICSUtilities.importEvents(fileName, profile);
               }
            }
        	if (actionRequested.equals("ClearAll"))
            {
         	   // ClearAll rebuilds all three tables; ClearEvents below rebuilds only events and
         	   // keeps highlights and profiles.
         	   clearAll = true;
        	   clearDatabase();
            }
        	if (actionRequested.equals("ClearEvents"))
            {
         	   clearAll = false;
        	   clearDatabase();
            }
        	if (actionRequested.equals("ClearProfileEvents"))
            {
        	   // Removes only the current profile's rows and keeps the table itself.
        	   clearProfileEvents();
            }
        	if (actionRequested.equals("ExportPreferences"))
            {
  			   fileName = "PreferencesExport.txt";
  			   exportPreferences(profile);
            }
        	if (actionRequested.equals("ImportPreferences"))
            {
  			   fileName = "PreferencesExport.txt";	
  			   if (Build.VERSION.SDK_INT > 28)
               {
                  Intent callingIntent = new Intent(this, ExternalStorageReadActivity.class);	
                   Bundle bundle2 = new Bundle();
      			   bundle2.putString("FileName", fileName);
      			   bundle2.putString("Action", actionRequested);
      			   bundle2.putInt("Index", profile);
      			   callingIntent.putExtras(bundle2);
      			   startActivity(callingIntent);
               }
               else
               {
            	   importPreferences(profile);
               }
            }
        	if (actionRequested.equals("ExportCustomHolidays"))
            {
  			   fileName = "CustomHolidaysExport.txt";
  			   exportCustomHolidays();
            }
        	// Unlike the two add and replace actions below, this one reads the file here on every
        	// SDK level.
        	if (actionRequested.equals("ImportCustomHolidays"))
            {
  			   fileName = "CustomHolidaysExport.txt";	
         	   replaceCustomHolidays = true;    
               importCustomHolidays();
            }
        	if (actionRequested.equals("ImportAddCustomHolidays"))
            {
    			fileName = "CustomHolidaysExport.txt";	
            	replaceCustomHolidays = false;            
                if (Build.VERSION.SDK_INT > 28)
                {
                   Intent callingIntent = new Intent(this, ExternalStorageReadActivity.class);	
                   Bundle bundle2 = new Bundle();
        		   bundle2.putString("FileName", fileName);
        		   // The read activity is told "ReplaceCustomHolidays" for both add and replace;
        		   // the boolean extra says which one was asked for.
        		   bundle2.putString("Action", "ReplaceCustomHolidays");
        		   bundle2.putInt("Index", profile);
        		   bundle2.putBoolean("ReplaceCustomHolidays", replaceCustomHolidays);
        		   callingIntent.putExtras(bundle2);
        		   startActivity(callingIntent);
                }
                else
                {
                 	importCustomHolidays();                	 
                }
            }
        	if (actionRequested.equals("ImportReplaceCustomHolidays"))
            {
  			   fileName = "CustomHolidaysExport.txt";	
         	   replaceCustomHolidays = true;            
               if (Build.VERSION.SDK_INT > 28)
               {
                  Intent callingIntent = new Intent(this, ExternalStorageReadActivity.class);	
                   Bundle bundle2 = new Bundle();
      			   bundle2.putString("FileName", fileName);
      			   bundle2.putString("Action", "ReplaceCustomHolidays");
      			   bundle2.putInt("Index", profile);
      			   bundle2.putBoolean("ReplaceCustomHolidays", replaceCustomHolidays);
      			   callingIntent.putExtras(bundle2);
      			   startActivity(callingIntent);
               }
               else
               {
                  importCustomHolidays();
               }
            }
         }
 		 // Runs after every action, including the hand-offs, which do their work in the other
 		 // activity.
 		 events.close();	
 		 setResult(RESULT_OK, myIntent);
         finish();   		 
	  }

   public void debugmess(String message)
   {
      Toast.makeText(this, message, Toast.LENGTH_LONG).show();
   }

   /**
    * Returns every event row; the caller reads columns by position in FROM and closes the cursor.
    */
   public Cursor getEvents()
   {
      SQLiteDatabase db = events.getReadableDatabase();
      return (db.query("events", FROM, null, null, null, null, ORDER_BY));
   }   

   public Cursor getHighlightDescriptions()
   {
      SQLiteDatabase db = events.getReadableDatabase();
      return (db.query("highlight", FROM2, null, null, null, null, ORDER_BY2));
   }

   public Cursor getProfiles()
   {
      SQLiteDatabase db = events.getReadableDatabase();
      return (db.query("profile", FROM3, null, null, null, null, ORDER_BY3));
   }

   /**
    * Selects the current profile's rows, deletes them one at a time by _id, then closes the
    * database and the helper.
    */
   public void clearProfileEvents()
	{	
		//open database
		SQLiteDatabase db = events.getWritableDatabase();		
		// profile is an int, so the concatenated WHERE clause holds only a number.
		Cursor cursor = db.query("events", FROM,  "(PROFILE_INDEX = " + profile + ")", null, null, null, ORDER_BY);
		while (cursor.moveToNext()) 
     	{
			long rowId = cursor.getLong(0);
			db.execSQL("DELETE FROM events WHERE _ID=" + rowId);
    	}
		cursor.close();		
		db.close();		
		events.close();
	}
   
   /**
    * Empties tables by dropping and recreating them. The schema is written out here, so these
    * CREATE statements decide which columns the tables have afterwards.
    */
   public void clearDatabase()
   {	
		//open database
		SQLiteDatabase db = events.getWritableDatabase();		
		try
		{
         db.execSQL("DROP TABLE IF EXISTS events");
         db.execSQL("CREATE TABLE events (" +
	                                       "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
	                                       "source TEXT NOT NULL, " +
	                                       "type INTEGER, " +
	                                       "month INTEGER, " +       //Month number
	                                       "day INTEGER, " +
	                                       "qualifier INTEGER, " +
	                                       "year INTEGER, " +     //numeric year
	                                       "descrip TEXT NOT NULL," +
	                                       "highlight_label TEXT NOT NULL, " +
	                                       "profile_index INTEGER NOT NULL DEFAULT '0', " +
	                                       "last_recurrence INTEGER DEFAULT '0');");		

		 // The highlight and profile tables come back with one starting row each: the factory
		 // default highlight and the base profile with index 0. importData relies on these rows
		 // when it skips them in the file.
		 if (clearAll == true)
		 {
			 db.execSQL("DROP TABLE IF EXISTS highlight");
			 db.execSQL("DROP TABLE IF EXISTS profile");
			 db.execSQL("CREATE TABLE highlight (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					                                  "label TEXT NOT NULL, " +
					                                  "shape TEXT NOT NULL, " +
					                                  "color TEXT NOT NULL);");

			 //add default highlight
			 int color = Integer.parseInt("b0b0b0", 16);
			 // "b0b0b0" parsed as hex is 11579568, which is stored as decimal text in the color
			 // column.
			 db.execSQL("INSERT INTO highlight VALUES('1', 'FACTORY DEFAULT', 'RECTANGLE (FILLED)', '" + color + "');");

			 db.execSQL("CREATE TABLE profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
										"profilename TEXT NOT NULL, " +
										"profileindex INTEGER);");
			 // The leading space is part of the stored name, so with getProfiles' profilename
			 // ordering it sorts ahead of names that begin with a letter or digit.
			 db.execSQL("INSERT INTO profile VALUES('1',' BASE PROFILE', '0');"); 
		 }
		}
		catch(Exception e)
		{
		   // Returning here skips the profile-settings correction, so a failed clear leaves
		   // profileSettings.txt as it was.
		   Toast.makeText(this, "Unable to clear database -- action failed", 
				          Toast.LENGTH_LONG).show();
		   return;
		}
   		 
		 // After a full clear, the base profile (index 0) is the only one left, so defaultProfile
		 // is pointed back to it. The import skips this, since it restores profileSettings.txt
		 // itself.
		 if ((clearAll == true) && (importing == false))
		 {
		    correctProfileSettingsFile(); 
		 }
   }

   //record layout (delimiter = ||)
   //source
   //type
   //month
   //day
   //qualifier
   //year
   //description
   //highlight
   //profile_index
   //last_recurrence

   public void exportData()
   {
	  // Builds the whole backup in one string. It starts with a header
	  // "version||events||highlights||profiles", e.g. "4||12||3||2" for 12 events, 3 highlights
	  // and 2 profiles. Then comes one line per row in that order, then each preferences file as a
	  // "FileName:" line followed by its contents, then a closing "FINISH EXPORT" line. importData
	  // reads the file back in this same order and uses the counts to find where each section
	  // ends.
	  int eventsNum = 0;
	  int highlightsNum = 0;
	  int profilesNum = 0;
      String dataStream = "";
	  // Inside this method, the name events means this cursor, not the EventsData field.
	  Cursor events      = null;
	  Cursor highlights  = null;
	  Cursor profiles = null;
	  // Any failed query cancels the whole export, so no file is written whose header counts do
	  // not match its rows.
	  boolean noError = true;
	   
	  try
	  {
         events = getEvents();
         eventsNum = events.getCount();
	  }
	  catch(Exception e) 
		{ 
	  	   noError = false;
		   eventsNum = 0;
		   Toast.makeText(this, "Failed to read events data", Toast.LENGTH_LONG).show();

		}
	   
	  //get highlight cursor
	  try
	  {
         highlights = getHighlightDescriptions();
         highlightsNum = highlights.getCount();
	  }
	  catch(Exception e) 
		{ 
	  	   noError = false;
		   highlightsNum = 0;
		   Toast.makeText(this, "Failed to read events data (highlights)", Toast.LENGTH_LONG).show();
		}
	   
      //get profile cursor
	  try
	  {
         profiles = getProfiles();
         profilesNum = profiles.getCount();
	  }
	  catch(Exception e) 
		{ 
	  	   noError = false;
		   profilesNum = 0;
		   Toast.makeText(this, "Failed to read events data (profiles)", Toast.LENGTH_LONG).show();

		}
	  
      //export data if no reading error occurred
	  if (noError == true)
	  {
         //create header
         dataStream = databaseVersion + "||" + eventsNum + "||" +
		              highlightsNum + "||" + profilesNum + "\n";   	  
         int type, month, day, qualifier, year;
   		 String source, description, highlight;

   		 while (events.moveToNext()) 
   		 {
   			source =  events.getString(1);
   			type = events.getInt(2);
   			month = events.getInt(3);
   			day = events.getInt(4);
   			qualifier = events.getInt(5);
   			year = events.getInt(6);
   			description =  events.getString(7);
   			// A bar or newline inside a description would split the record in the wrong place on
   			// import, or add an extra line to it.
   			if ((description.contains("|")) || (description.contains("\n")))
   			{
   				description = stripSeparater(description);
   			}
   			highlight = events.getString(8);
   			int profileIndex = events.getInt(9);
   			int lastRecurrence = events.getInt(10);
   			// Ten fields joined by "||". Only description was stripped above; source and highlight
   			// are written as stored.
   			dataStream = dataStream + source + "||" + type + "||" + month + "||" + 	day + "||" + qualifier + 
	         		                  "||" + year + "||" + description + "||" + highlight + "||" + profileIndex +
	         		                  "||" + lastRecurrence + "\n";
   		 }
   		 events.close();
   	   	
   		 // Highlight lines are label||shape||color. FACTORY DEFAULT is included here and skipped
   		 // again on import.
   		 while (highlights.moveToNext()) 
   		 {
   			source = highlights.getString(1);
   			highlight = highlights.getString(2);			//holds shape
   			description =  highlights.getString(3);	    //holds color 
   			dataStream = dataStream + source + "||" + highlight + "||" + description + "\n";
   		 }
   		 highlights.close();

   	     // Profile lines are name||index. The cursor stays open because the loop further down
   	     // walks it a second time.
   	     while (profiles.moveToNext()) 
   		 {
   	    	description =  profiles.getString(1);			//holds profile name 
   			if ((description.contains("|")) || (description.contains("\n")))
   			{
   				description = stripSeparater(description);
   			}
   			type = profiles.getInt(2);     					//holds profile index number
   			dataStream = dataStream + description + "||" + type + "\n";
   		 }
   		   	
   		 //export preferencesBase.txt
         try
         {
             // A missing private file raises an IOException, which drops only that section and
             // shows a toast; the export goes on.
             InputStream inputFileStream = openFileInput("preferencesBase.txt");
             if (inputFileStream != null)
             {
                 InputStreamReader inputStreamReader = new InputStreamReader(inputFileStream);
                 BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                 String receiveString = "";
                 //add header
                 String fileData = "FileName:" + "preferencesBase.txt" + "\n";
                 // Each line is copied with its newline, under a FileName: header that importData
                 // uses to know which private file to recreate.
                 while((receiveString = bufferedReader.readLine()) !=null)
                 {
                     fileData = fileData + receiveString + "\n";	
                 }
                 bufferedReader.close();
                 inputStreamReader.close();
                 dataStream = dataStream + fileData;
             }
             inputFileStream.close();		
         } 
         catch (IOException e) 
         {
             Toast.makeText(this, "preferenceBase.txt export failed", Toast.LENGTH_LONG).show();
         }
         
	     //export Profile based preferences files
   		 //go back to first profile record
   		 profiles.moveToPosition(-1);
   		 // The loop above used up the cursor, so it is rewound to -1 and then moved to each of the
   		 // profilesNum rows again.
   		 for (int i = 0; i < profilesNum; i++)
   		 {
   			profiles.moveToNext();
		    int profileNum = profiles.getInt(2);
         	// Profile index 2 gives "preferences2Base.txt", a name isExportedFileName accepts on
         	// import.
         	String inputString = "preferences" + profileNum + "Base.txt";	 
         	try
         	{
             	InputStream inputFileStream = openFileInput(inputString);
            	//this if statement is just a precaution but this should be defined
            	if (inputFileStream != null )
            	{
            	    InputStreamReader inputStreamReader = new InputStreamReader(inputFileStream);
            	    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            	    String receiveString = "";
            	    //add header
            	    String fileData = "FileName:" + inputString + "\n";
            	    while((receiveString = bufferedReader.readLine()) !=null)
            	    {
            	        fileData = fileData + receiveString + "\n";	
                    }	
            	    dataStream = dataStream + fileData;	
            	    bufferedReader.close();
            	    inputStreamReader.close();
   			    }	
            	inputFileStream.close();
   		   }
   		   catch (IOException e) 
           {
    		   Toast.makeText(this, inputString + " export failed" , Toast.LENGTH_LONG).show();
           }
        }	
        profiles.close();

        //export profileSettings.txt
        try
        {
            InputStream inputFileStream = openFileInput("profileSettings.txt");
            if (inputFileStream != null)
            {
                InputStreamReader inputStreamReader = new InputStreamReader(inputFileStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                //add header
                String fileData = "FileName:" + "profileSettings.txt" + "\n";
                while((receiveString = bufferedReader.readLine()) !=null)
                {
                    fileData = fileData + receiveString + "\n";	
                }
                bufferedReader.close();
                inputStreamReader.close();
                dataStream = dataStream + fileData;
            }
            inputFileStream.close();		
        } 
        catch (IOException e) 
        {
            Toast.makeText(this, "profileSettings.txt export failed", Toast.LENGTH_LONG).show();
        }

        // This marker gives importData a line that closes the last FileName: section, so
        // profileSettings.txt gets written out too.
        dataStream = dataStream + "FINISH EXPORT\n";
        //write file to external storage
        writeToFile("YearAtAGlance.txt", dataStream);

     }
	 else
	 {
	   //notify failure
	   Toast.makeText(this, "Export Failed", Toast.LENGTH_SHORT).show();
	 }	
   }
   
   /**
    * Reads the whole file first: lines are sorted into event, highlight and profile arrays, and
    * each FileName: section is written straight to private storage. Only after a complete read are
    * the tables cleared and the saved rows inserted in one transaction.
    */
   public void importData()
   {
	  //instantiate database	
	  SQLiteDatabase db = events.getWritableDatabase(); 	

	  //intialize variables
	  BufferedReader br;
      String readInLine;
      String subString;
      int numberEvents = 0;
      int numberHighlights = 0;
      int numberProfiles = 0;
      // Stays 0 for every event when the file uses the older layout.
      long lastRecurrence = 0;
      //backups of database version 3 carry no last_recurrence
      boolean oldFormat = false;
      //each flag marks the section of the file currently being read
      boolean readingEvents = false;  
      boolean readingHighlights = false;
      boolean readingProfiles = false;
      boolean readingFiles = false;
      // -1 means the header has not been read yet. After that it counts lines within the current
      // section and goes back to 0 when each section ends.
      int lineCount = -1;
      int type;
      int month;
      int day;
      int qualifier;
      int year;
      int profileIndex;
      int color;
      String source;
      String description;
      String highlight;	
      String stream = "";
  	  String customFileName = "";
  	  FileReader importFile;
      // Set when a marker line is seen, so that the marker itself is not copied into the next
      // file's contents.
      boolean secondTimeThrough = false;
	  ContentValues values;
	  String[] recordEvents = null;
	  String[] recordHighlights = null;
	  String[] recordProfiles = null;

      // A read-only mount is accepted, because this method only reads from storage.
      String state = Environment.getExternalStorageState();
      if ((state.equals(Environment.MEDIA_MOUNTED) ||  (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))))
  		{
    		// Mounted and available for use.
  			String absoluteFilename = Environment.getExternalStorageDirectory().getPath();
  			File root = new File(absoluteFilename);

  			File file = new File(root, fileName);
  			try
  			{			
  				importFile = new FileReader(file);		
  				br = new BufferedReader(importFile);
  				while (( readInLine = (br.readLine())) != null)
  			 	{  				
                   //process first line
  			       if (lineCount == -1)
  			       {
  					   // Header "4||2||1||1" gives version 4, 2 events, 1 highlight and 1 profile.
  					   // So the next two lines are events, then one highlight line, then one
  					   // profile line, then the file sections. A header missing a "||" makes
  					   // indexOf return -1 and substring throw, which the catch below reports.
  					   subString = readInLine.substring(0, readInLine.indexOf("||"));
  					   int databaseVersion = Integer.parseInt(subString);	
  					   subString = readInLine.substring(readInLine.indexOf("||")+2);
  					   numberEvents = Integer.parseInt(subString.substring(0, subString.indexOf("||")));
  					   subString = subString.substring(subString.indexOf("||")+2);
  					   numberHighlights = Integer.parseInt(subString.substring(0, subString.indexOf("||")));
  					   numberProfiles = Integer.parseInt(subString.substring(subString.indexOf("||")+2));
  					   if (databaseVersion == 3)
                       {
  					      oldFormat = true;
                       }
  					   // With no events, reading goes straight to the highlight section.
  					   if (numberEvents > 0)
  					   {
  						  recordEvents = new String[numberEvents];
  						  readingEvents = true;
  					   }
  					   else
  					   {
  						  readingHighlights = true;
  					   }
  					   recordHighlights = new String[numberHighlights];
  					   recordProfiles = new String[numberProfiles];
                       lineCount = 0;
  			       }
  				   else
  			       if (readingEvents == true)
  			       {
  					  // Lines are stored unparsed here; they are split only after the read has
  					  // finished, inside the transaction.
  					  recordEvents[lineCount] = readInLine;
  					  if (++lineCount >= numberEvents) 
              	      {
              	         readingHighlights = true;
         				 readingEvents = false;
         				 lineCount = 0;   
              	      }	  
  				   }
  			       else
  				   if (readingHighlights == true)
                   {
                      recordHighlights[lineCount] = readInLine;
                      if (++lineCount >= numberHighlights)
                      {
                         readingProfiles = true;
                         readingHighlights = false;
                         lineCount = 0;
                      }
                   }	
                   else
                   if (readingProfiles == true)
                   {
                      recordProfiles[lineCount] = readInLine;
                      if (++lineCount >= numberProfiles)
                      {
                         readingProfiles = false;
                         readingFiles = true;
                         lineCount = 0;
                      }
                   }	
                   else
   				   if (readingFiles == true)
                   {
   			 		  // Both markers end the file being collected. The text after the first nine
   			 		  // characters, the length of "FileName:", becomes the next name.
   			 		  if ((readInLine.contains("FileName:")) || (readInLine.contains("FINISH EXPORT")))
                      {
   	    				 // The first marker has nothing before it to write, so it only starts the
   	    				 // first file.
   	    				 if (customFileName.equals(""))
   	    				 {
                            //move past the filename: prefix                            
   	    					customFileName = readInLine.substring(9);
                            stream = "";											
                            secondTimeThrough = true;
   	    				 }
   	    				 else
                         {
                            try
                            {
                               //write out lines from previous file
                               if (isExportedFileName(customFileName))
                               {
                                  // Only names accepted by isExportedFileName are written to
                                  // private storage; a section under any other name is read and
                                  // dropped. These writes happen during the read, before the
                                  // database is cleared.
                                  OutputStreamWriter streamWriter = new OutputStreamWriter(openFileOutput(customFileName,Context.MODE_PRIVATE));
                                  streamWriter.write(stream);
                                  streamWriter.flush();
                                  streamWriter.close();
                               }
                               //get new file name and initialize stream  
                               stream = "";
                               //move past the filename: prefix                            
       	    				   customFileName = readInLine.substring(9);
                               secondTimeThrough = true;
                            }
   	    					catch (IOException e3) 
                            {
   	    					   Toast.makeText(this, "Failed to import " + fileName, Toast.LENGTH_LONG).show();
                            }
                         }
  			    	  } 
  				      // A marker line only clears the flag; every other line is appended with the
  				      // newline that readLine removed.
  				      if (secondTimeThrough == false)
                      {
                         stream = stream + readInLine + "\n" ; 
                      }
                      else
                      {
                         secondTimeThrough = false;
                      }	                             
  				   }
  			    }
  			 	br.close();
  			  	importFile.close();
  			  	// An empty file has no header, and importing it would only clear the database.
  			  	if (lineCount == -1) throw new IOException("no header");
  			  	Toast.makeText(this, "Completed Import of Data", Toast.LENGTH_LONG).show();
  			}	
  			catch (IOException | RuntimeException e4) 
  			{
  		  		// Any IOException or RuntimeException while reading ends here, before the database
  		  		// is touched. This includes a malformed header and the missing-header case thrown
  		  		// above.
  		  		Toast.makeText(this, "Failed to Import Data -- no file available\n(" + root + "/" + fileName + ")", Toast.LENGTH_LONG).show();
       	        if (Build.VERSION.SDK_INT > 22)
  		        {
  		     	   Toast.makeText(this, "Check Storage Permissions enabled\n(Settings-->Apps-->" + appId + "-->Permissions)", Toast.LENGTH_LONG).show();
  		        }
  			    return;
  			}
  		}
  		else
  		{
  		   Toast.makeText(this, "Internal sdcard unavailable", Toast.LENGTH_SHORT).show();
  		   return;
  		}
         
  	   //clear the database; the drop and the inserts are one transaction, so a line that cannot
  	   //be parsed leaves the database as it was
  	   db.beginTransaction();
  	   try
  	   {
  	   // For the Import action onCreate set clearAll and importing, so all three tables are
  	   // rebuilt with their starting rows and the defaultProfile reset is skipped.
  	   clearDatabase();

       //insert events
       values = new ContentValues();
       if (numberEvents > 0)
       {
          for (int i = 0; i < numberEvents; i++)
          {
             // Each step takes the text before the next "||" and then cuts past it. For
             // "a||1||3||15||0||7||note||red||2||5" this gives source a, type 1, month 3, day 15,
             // qualifier 0, year 7, description note and highlight red. The rest gives
             // profileIndex 2 and lastRecurrence 5.
             subString = recordEvents[i];
             source =  subString.substring(0, subString.indexOf("||"));
             subString = subString.substring(subString.indexOf("||") + 2);				
             type = Integer.parseInt(subString.substring(0, subString.indexOf("||")));
             subString = subString.substring(subString.indexOf("||") + 2);				
             month = Integer.parseInt(subString.substring(0, subString.indexOf("||")));
             subString = subString.substring(subString.indexOf("||") + 2);				
             day = Integer.parseInt(subString.substring(0, subString.indexOf("||")));
             subString = subString.substring(subString.indexOf("||") + 2);				
             qualifier = Integer.parseInt(subString.substring(0, subString.indexOf("||")));
             subString = subString.substring(subString.indexOf("||") + 2);				
             year = Integer.parseInt(subString.substring(0, subString.indexOf("||")));	
             subString = subString.substring(subString.indexOf("||") + 2);				
             description = subString.substring(0, subString.indexOf("||"));
             subString = subString.substring(subString.indexOf("||") + 2);				
             highlight = subString.substring(0, subString.indexOf("||"));
             subString = subString.substring(subString.indexOf("||") + 2);				
             // The older layout ends at the profile index, so the whole remainder is that number.
             if (oldFormat == true)
             {               
                profileIndex = Integer.parseInt(subString);
             }
             else
             {
                profileIndex = Integer.parseInt(subString.substring(0, subString.indexOf("||")));			                 
                lastRecurrence = Long.parseLong(subString.substring(subString.indexOf("||") + 2));
             }
             // The same ContentValues is reused, but every key is put again on each pass, so no
             // field is left over from the previous row.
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
             db.insertOrThrow("events", null, values);
          }
       }

       //insert highlights
       values = new ContentValues();
       for (int i = 0; i < numberHighlights; i++)
       {
          subString = recordHighlights[i];
          source =  subString.substring(0, subString.indexOf("||"));          //label
          subString = subString.substring(subString.indexOf("||") + 2);				
          highlight = subString.substring(0, subString.indexOf("||"));        //shape
          // Color is the last field, read from after the second "||" to the end of the line.
          color = Integer.parseInt(subString.substring(subString.indexOf("||") + 2));
          //the factory default highlight is recreated by clearDatabase
          if (!source.equals("FACTORY DEFAULT"))
          {
             values.put("label", source);
             values.put("shape", highlight);
             values.put("color", color);
             db.insertOrThrow("highlight", null, values);
          }
       }

       //insert profiles
       values = new ContentValues();
       for (int i = 0; i < numberProfiles; i++)
       {
          subString = recordProfiles[i];
          source = subString.substring(0, subString.indexOf("||"));  //profile name 
          // Index 0 is the base profile that clearDatabase just inserted, so it is not inserted a
          // second time.
          profileIndex = Integer.parseInt(subString.substring(subString.indexOf("||") + 2));   //profile index
          //the base profile is recreated by clearDatabase
          if (profileIndex != 0)
          {
             values.put("profilename", source);
             values.put("profileindex", profileIndex);
             db.insertOrThrow("profile", null, values);
          }
       }
  	   // Marking success is what lets endTransaction commit; a RuntimeException anywhere above
  	   // jumps past this line.
  	   db.setTransactionSuccessful();
  	   }
  	   catch (RuntimeException e)
  	   {
  	      Toast.makeText(this, "Failed to Import Data -- file damaged", Toast.LENGTH_LONG).show();
  	   }
  	   finally
  	   {
  	      db.endTransaction();
  	   }

	   events.close();

   }
   
   /**
    * Accepts only the kinds of names exportData writes: preferencesBase.txt, profileSettings.txt,
    * and preferences<N>Base.txt where N is an optional minus sign followed by digits, e.g.
    * "preferences12Base.txt" or "preferences-1Base.txt". Names such as "../x" or "other.txt" are
    * refused, which limits which private files an import file can overwrite.
    */
   private boolean isExportedFileName(String name)
   {
      return name.equals("preferencesBase.txt") ||
             name.equals("profileSettings.txt") ||
             name.matches("preferences-?\\d+Base\\.txt");
   }

   /**
    * Rewrites profileSettings.txt so that every line containing defaultProfile becomes
    * "defaultProfile<TAB>0<TAB>int", pointing it back to the base profile after a full clear.
    */
   private void correctProfileSettingsFile()
	{
	   String InputString = "";
	   String OutputString = "";
	   
   	   //open profileSettings.txt
       try
       {
           //open profileSettings.txt for reading
           InputStream inputFileStream = openFileInput("profileSettings.txt");
           if (inputFileStream != null)
           {
               InputStreamReader inputStreamReader = new InputStreamReader(inputFileStream);
               BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
               while((InputString = bufferedReader.readLine()) !=null)
               {
            	   if (InputString.contains("defaultProfile"))
                   {
                       InputString = "defaultProfile"+ "\t" + "0" + "\t" + "int";
                   }
                   OutputString = OutputString + InputString + "\n"; 
               }			
               bufferedReader.close();
               inputStreamReader.close();
               inputFileStream.close();
           }

       }
       catch (IOException e2) 
       {
           Toast.makeText(this, "Failed to Load Profile Preferences -- no file available", Toast.LENGTH_LONG).show();
       }

       //open profileSettings.txt for writing and write out new settings
       try
       {
           // Runs even if the read above failed; OutputString is then empty, and the file is
           // written empty.
           OutputStreamWriter streamWriter = new OutputStreamWriter(openFileOutput("profileSettings.txt",Context.MODE_PRIVATE));
           streamWriter.write(OutputString);
           streamWriter.flush();
           streamWriter.close();
       }
   	   catch (IOException e3) 
       {
   	   	   Toast.makeText(this, "Failed to Save Profile Preferences", Toast.LENGTH_LONG).show();
       }
	}

   /**
    * Replaces each "|" with ":" and each newline with a space, e.g. "a|b\nc" becomes "a:b c", so
    * the text fits on one "||"-delimited line.
    */
   public String stripSeparater(String input)
   {
	   while (input.contains("|"))
	   {
		   input = input.substring(0, input.indexOf("|")) + ":" +
		           input.substring(input.indexOf("|") + 1);
	   }
	   while (input.contains("\n"))
	   {
		   input = input.substring(0, input.indexOf("\n")) + " " +
		           input.substring(input.indexOf("\n") + 1);
	   }
	   return input;
   }
   
   /**
    * Copies one private preferences file to fileName on external storage, leaving out the five
    * profile-related settings named below.
    */
   public void exportPreferences(int profileIndex)
   {
	   	   
	   String stream = "";
       String profileNum = "";
   	   String inputString = "";
   	   
      	 // -1 selects the base preferences file; any other value N selects preferences<N>Base.txt,
      	 // e.g. 3 gives preferences3Base.txt.
      	 if (profileIndex == -1)
      	 {
      		inputString = "preferencesBase.txt";	 
      	 }
      	 else
      	 {
      		profileNum = Integer.toString(profileIndex);	 
      		inputString = "preferences" + profileNum + "Base.txt";	 
      	 }

       try
       {
           InputStream inputFileStream = openFileInput(inputString);
           //this if statement is just a precaution but this should be defined
           if (inputFileStream != null )
           {
               InputStreamReader inputStreamReader = new InputStreamReader(inputFileStream);
               BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
               String receiveString = "";
               while((receiveString = bufferedReader.readLine()) !=null)
               {
                   // Each line is name, tab, value and type, so the name is the text before the
                   // first tab.
                   String property = receiveString.substring(0, receiveString.indexOf("\t"));
                   if (((property.equals("useProfiles")) ||
        	         (property.equals("selectProfileAtStart")) ||
    		         (property.equals("showOnlyProfileEvents")) ||
                	 (property.equals("showAllEventsWithBaseProfile")) ||
      		         (property.equals("defaultProfile"))) == false)
                   {
                	   stream = stream + receiveString + "\n";	
                   }
               }
               bufferedReader.close();
               inputStreamReader.close();
           }
           inputFileStream.close();		
       } 
       catch (IOException e) 
       {
           Toast.makeText(this, inputString + " export failed", Toast.LENGTH_LONG).show();
           // After a read failure nothing is written.
           return;
       }

       //write out preferences
       writeToFile(this.fileName, stream);
       
   }

   /**
    * Copies the external fileName line by line into the private preferences file for the given
    * profile and replaces that file's contents. Unlike the export, no settings are filtered out.
    */
   public void importPreferences(int profileIndex)
   {
	    String prefname = "";
	  	FileReader importFile;
	  	String readInLine;

    	String profileNum = "";
     	String OutputString = "";
     	if (profileIndex == -1)
  	    {
     		prefname = "preferencesBase.txt";	 
  	    }
  	    else
  	    {
     		profileNum = Integer.toString(profileIndex);	 
  		    prefname = "preferences" + profileNum + "Base.txt";
  	    }

        String state = Environment.getExternalStorageState();
        if ((state.equals(Environment.MEDIA_MOUNTED) ||  (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))))
    		{
    			// Mounted and available for use.
    			String absoluteFilename = Environment.getExternalStorageDirectory().getPath();
    			File root = new File(absoluteFilename);

    			// fileName was set to PreferencesExport.txt by onCreate for this action, and it is
    			// looked up at the external storage root.
    			File file = new File(root, fileName);
    			try
    			{
    				importFile = new FileReader(file);		
    				BufferedReader br = new BufferedReader(importFile);
    			    while ((readInLine = (br.readLine())) != null)
  			   		{
    			    	OutputString = OutputString + readInLine + "\n";
    			   	}					    
    				try
    			   	{
                        // openFileOutput with MODE_PRIVATE replaces any earlier contents of
                        // prefname.
                        OutputStreamWriter streamWriter = new OutputStreamWriter(openFileOutput(prefname,Context.MODE_PRIVATE));
                        streamWriter.write(OutputString);
                        streamWriter.flush();
                        streamWriter.close();
    			   	}		
    				catch (IOException e) 
    			   	{
    			   		Toast.makeText(this, "Failed to import preferences" + fileName, Toast.LENGTH_LONG).show();
    			   	}
    				
     			 	br.close();
     			  	importFile.close();
     			  	Toast.makeText(this, "Completed Import of Preferences", Toast.LENGTH_LONG).show();
    			}	
    			catch (IOException e) 
    			{
    		  		Toast.makeText(this, "Failed to Import Preferences -- no file available\n(" + 
    					                        root + "/" + fileName + ")", Toast.LENGTH_LONG).show();
       	    	    if (Build.VERSION.SDK_INT > 22)
  		            {
    		     	   Toast.makeText(this, "Check Storage Permissions enabled\n(Settings-->Apps-->" + appId + "-->Permissions)", Toast.LENGTH_LONG).show();
    		        }
   			    	return;
    			}
    		}
    		else
    		{
    		  Toast.makeText(this, "Internal sdcard Unavailable", Toast.LENGTH_SHORT).show();
    		}
   }
   
   /**
    * Writes each custom holiday as "country|holiday_string" on its own line, sorted by
    * holiday_string. With no rows it shows a toast and writes nothing.
    */
   public void exportCustomHolidays()
   {
	  //initialize variables	
	  String exportBuffer = "";
	  boolean success = false;
	  String[] FIELDS = {"country", "holiday_string"};
   
	  //open custom holidays database
	  CustomHolidaysData customHolidays = new CustomHolidaysData(this); 	  
	  Cursor cursor = null;
	  String countryString;
	  String holidayString;
	  
      try
      {
    	 SQLiteDatabase db = customHolidays.getReadableDatabase();	
    	 cursor = db.query("holidays", FIELDS, null, null, null, null, "holiday_string");
  	     //go back to first record
     	 if (cursor.getCount() > 0)
     	 {
     		 cursor.moveToPosition(-1);
    	     while (cursor.moveToNext()) 
    	     {
    	    	countryString = cursor.getString(0);
    	    	holidayString = cursor.getString(1);
    	    	
    			// A single bar separates the fields, and importCustomHolidays splits at the first
    			// bar. So a bar inside holiday_string stays part of it, while a bar inside country
    			// would move the split.
    			exportBuffer = exportBuffer + countryString + "|";
	            exportBuffer = exportBuffer + holidayString + "\n"; 
    	     }		   
    	 	 success = true;
     	 }
     	 else
    	 { 	  
             Toast.makeText(this, "No custom holidays to export.", Toast.LENGTH_LONG).show();
    	 }

         cursor.close();		
         db.close();		
    	 customHolidays.close();		
     }
      catch (Exception e)
      {
    	 // The database handle is local to the try, so only the cursor and the helper are closed
    	 // here.
    	 Toast.makeText(this, "Failed to read custom holidays database.", Toast.LENGTH_SHORT).show();
         if (cursor != null)
         {
            cursor.close();		
         }
    	 customHolidays.close();		
      }
      
       //write out custom holidays to note file
       if (success == true)
       {
    	   this.writeToFile(this.fileName, exportBuffer);
       }
 	}

   /**
    * Reads all lines into one buffer and counts them, then recreates the holidays table in replace
    * mode and inserts one row per line. No transaction wraps the inserts, so a failure on one line
    * leaves the rows before it in place.
    */
   public void importCustomHolidays()
   {
	  //initialize variables
	  BufferedReader br;
      int numberHolidays = 0;
      String readInLine;
      String importBuffer = "";
      ContentValues values;
	  String holidayString;
	  String countryString; 
 	  String storageState = Environment.getExternalStorageState();
      if ((storageState.equals(Environment.MEDIA_MOUNTED) ||  (storageState.equals(Environment.MEDIA_MOUNTED_READ_ONLY))))
    		{
    			// mounted and available for use.
    			String absoluteFilename = Environment.getExternalStorageDirectory().getPath();
    			File root = new File(absoluteFilename);

    			File file = new File(root, fileName);

     	        //open custom holidays database
     		    CustomHolidaysData customHolidays = new CustomHolidaysData(this); 	  
     		    SQLiteDatabase db = customHolidays.getReadableDatabase();	
    			try
    			{			
    				FileReader importFile = new FileReader(file);		
    				br = new BufferedReader(importFile);
    				while (( readInLine = (br.readLine())) != null)
      			 	{  				
    					// Each line keeps its newline, so the loop below can find line ends with
    					// indexOf.
    					importBuffer = importBuffer + readInLine + "\n";	 
    					++numberHolidays;
    			    }
      			 	br.close();
      			  	importFile.close();
    			}	
    			catch (IOException e4) 
    			{
    		  		Toast.makeText(this, "Failed to Import custom holidays -- no file available\n(" + root + "/" + fileName + ")", Toast.LENGTH_LONG).show();
        	        if (Build.VERSION.SDK_INT > 22)
    		        {
    		     	   Toast.makeText(this, "Check Storage Permissions enabled\n(Settings-->Apps-->" + appId + "-->Permissions)", Toast.LENGTH_LONG).show();
    		        }
    			    db.close();
    			    customHolidays.close();
    			    return;
    			   
    			}
      	    
     		// An empty file changes nothing, even in replace mode, because the table is only
     		// dropped inside this branch.
     		if (numberHolidays > 0)
   		    {
     			try
     			{
     				values = new ContentValues();
         	    	
     		 		//replace the existing custom holidays
     		 	    if (replaceCustomHolidays == true)
     		 	    {
     		 	    	db.execSQL("DROP TABLE IF EXISTS holidays");
     		 	    	db.execSQL("CREATE TABLE holidays (" +
  	                                         "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
  					                         "country TEXT NOT NULL, " +
  					                         "holiday_string TEXT NOT NULL );");	
     		 	    }
     		 	    
     		 		 // Runs numberHolidays times and takes the first line of importBuffer each
     		 		 // time. For "X|a\nY|b\n" the first pass reads X and a and cuts the buffer to
     		 		 // "Y|b\n"; the second pass reads Y and b.
     		 		 for (int i = 1; i < 1 + numberHolidays; i++)
     		 		 {
     		 			 // The holiday text runs from after the first bar up to the first newline,
     		 			 // so a line with no bar makes substring throw and ends in the catch
     		 			 // below.
     		 			 countryString = importBuffer.substring(0, importBuffer.indexOf("|"));   
     		 			 holidayString = importBuffer.substring(importBuffer.indexOf("|") + 1, importBuffer.indexOf("\n"));   
     		 		     // The last line is not cut away, since the loop ends after it.
     		 		     if (i < numberHolidays)
     		 		     {
     		 		    	 importBuffer = importBuffer.substring(importBuffer.indexOf("\n") + 1); 
     		 		     }
     		 		     
     		 		     values.put("country", countryString);
     		 		     values.put("holiday_string", holidayString);
     		 			 db.insertOrThrow("holidays", null, values);
     		 		}
     		 	    db.close();
     		 	    customHolidays.close();
     		 	  	Toast.makeText(this, "Completed import of custom holidays", Toast.LENGTH_LONG).show();
     				}
     			catch (Exception e) 
     			{
     				Toast.makeText(this, "1Failed to import custom holidays", 
       					           Toast.LENGTH_LONG).show();
     			    db.close();
     			    customHolidays.close();
  			    }		       
  		   }
     		else
     		{
     		    db.close();
     		    customHolidays.close();
     		}
      	 	}
      else
      {
         Toast.makeText(this, "Internal sdcard unavailable", Toast.LENGTH_SHORT).show();
      }
  		
    }

   /**
    * Writes stream to fileName at the external storage root. Above SDK 28 it instead passes both
    * as extras to ExternalStorageWriteActivity and returns at once.
    */
   public void writeToFile(String fileName, String stream)
	{
      if (Build.VERSION.SDK_INT > 28)
      {
         Intent callingIntent = new Intent(this, ExternalStorageWriteActivity.class);	
         Bundle bundle2 = new Bundle();
         bundle2.putString("FileName", fileName);
         bundle2.putString("DataStream", stream);
         callingIntent.putExtras(bundle2);
         startActivity(callingIntent);
      }
      else
      {
    	boolean mExternalStorageAvailable = false;
    	boolean mExternalStorageWriteable = false;
 	    BufferedWriter br;
 	    FileWriter fw;

 	    String state = Environment.getExternalStorageState();
 	    // Only a read-write mount allows writing. A read-only mount marks storage available but
 	    // not writeable, so it falls through to the final else.
 	    if (state.equals(Environment.MEDIA_MOUNTED)) 
 	    {
	        // mounted and available internal sdcard
 	    	mExternalStorageAvailable = true;
	        mExternalStorageWriteable = true;
 	    }
 	    else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) 
 	    {
	        // the internal sdcard is mounted but only available  for reading
 	    	mExternalStorageAvailable = true;
 	    }
	    else 
	    {
    	// When storage is not mounted, this toast and the one in the final else are both shown.
    	Toast.makeText(this, "Internal sdcard Unavailable", Toast.LENGTH_SHORT).show();
        if (Build.VERSION.SDK_INT > 22)
	    {
        	Toast.makeText(this, "Check Storage Permissions enabled\n(Settings-->Apps-->" + appId + "-->Permissions)", Toast.LENGTH_LONG).show();
	    }
	    }
      
 	    if ((mExternalStorageAvailable == true) && (mExternalStorageWriteable == true))
 	    {		
	        String absoluteFilename = Environment.getExternalStorageDirectory().getPath();
	        File root = new File(absoluteFilename);
	    	File file = new File(root, fileName);
	        try
            {
   	  	       // FileWriter replaces any existing file with the same name at the storage root.
   	  	       fw = new FileWriter(file);
    	       br = new BufferedWriter(fw);	         
    	       br.write(stream);
   	  	       br.flush();
   	  	       br.close();
   	  	       Toast.makeText(this, "Export to internal sdcard Complete\nFile: " + root + "/" + fileName, Toast.LENGTH_LONG).show();
            }	
            catch (IOException e2) 
            {
        	    Toast.makeText(this, "Failed to Export to internal sdcard", Toast.LENGTH_LONG).show();
                if (Build.VERSION.SDK_INT > 22)
    			{
           	    	Toast.makeText(this, "Check Storage Permissions enabled\n(Settings-->Apps-->" + appId + "-->Permissions)", Toast.LENGTH_LONG).show();
    			}
             }  
  	  	} 
 	    else
 	    {
            Toast.makeText(this, "Internal sdcard Unavailable", Toast.LENGTH_SHORT).show();
            if (Build.VERSION.SDK_INT > 22)
        	{
                Toast.makeText(this, "Check Storage Permissions enabled\n(Settings-->Apps-->" + appId + "-->Permissions)", Toast.LENGTH_LONG).show();
        	}
 	    }
       }
	}
		
 }
