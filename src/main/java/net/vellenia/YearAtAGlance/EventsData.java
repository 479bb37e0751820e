/*
 * Opens the app's SQLite database and defines its schema: an events table, a highlight table of
 * display styles and a profile table. The highlight and profile tables each get one default row at
 * creation. Android calls onCreate for a new file and onUpgrade when the stored version is below
 * DATABASE_VERSION, so both paths must end with the same schema.
 */
package net.vellenia.YearAtAGlance;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventsData extends SQLiteOpenHelper {  
      
    private static final String DATABASE_NAME = "events.db";  
    /**
     * Raising this number makes Android call onUpgrade on existing installs; onUpgrade has
     * branches for old versions 1, 2 and 3 only.
     */
    private static final int DATABASE_VERSION = 4;  
  
    public EventsData(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);  
    }  
  
    // called when the database is created to create the tables
    public void onCreate(SQLiteDatabase db) {  
        // Builds the version 4 layout directly, so fresh installs never pass through onUpgrade.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, "  
        		+ "source TEXT NOT NULL, "
        		+ "type INTEGER, "
        		+ "month INTEGER, "
        		+ "day INTEGER, "
        		+ "qualifier INTEGER, "
        		+ "year INTEGER, "
        		+ "descrip TEXT NOT NULL, "
        		+ "highlight_label TEXT NOT NULL, "
        		+ "profile_index INTEGER NOT NULL DEFAULT '0', "
        		+ "last_recurrence INTEGER DEFAULT '0');");
        db.execSQL("CREATE TABLE highlight (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
        		+ "label TEXT NOT NULL, "
        		+ "shape TEXT NOT NULL, "
        		+ "color TEXT NOT NULL);");
        // The color is stored as the decimal text of an integer parsed from a hex string, so the
        // color column holds a plain integer value.
        db.execSQL("INSERT INTO highlight VALUES('1', 'FACTORY DEFAULT', 'RECTANGLE (FILLED)', '"+ Integer.parseInt("b0b0b0",16) +"');");
        db.execSQL("CREATE TABLE profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
         		+ "profilename TEXT NOT NULL, "
         		+ "profileindex INTEGER);");
        db.execSQL("INSERT INTO profile VALUES('1',' BASE PROFILE', '0');");
    }  
  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {  
      // Branches test for exact equality, so only one runs. Each adds everything its old version
      // lacks to reach version 4; for example, version 2 gains profile_index, the profile table
      // with its base row, and last_recurrence.
      if(oldVersion == 1)
      {
    	  // A NOT NULL column added to an existing table needs a default so that existing rows get
    	  // a value.
    	  db.execSQL("ALTER TABLE events ADD COLUMN highlight_label TEXT NOT NULL DEFAULT 'FACTORY DEFAULT';");
          db.execSQL("CREATE TABLE highlight (_id INTEGER PRIMARY KEY AUTOINCREMENT, label TEXT NOT NULL, shape TEXT NOT NULL, color TEXT NOT NULL);");
          db.execSQL("INSERT INTO highlight VALUES('1', 'FACTORY DEFAULT', 'RECTANGLE (FILLED)', '"+ Integer.parseInt("b0b0b0",16) +"');");
          db.execSQL("ALTER TABLE events ADD COLUMN profile_index INTEGER NOT NULL DEFAULT '0';");
          db.execSQL("CREATE TABLE profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, profilename TEXT NOT NULL, profileindex INTEGER);");
          db.execSQL("INSERT INTO profile VALUES('1',' BASE PROFILE', '0');");
          db.execSQL("ALTER TABLE events ADD COLUMN last_recurrence INTEGER DEFAULT 0;");
      }
      if(oldVersion == 2)
      {
    	  db.execSQL("ALTER TABLE events ADD COLUMN profile_index INTEGER NOT NULL DEFAULT '0';");
          db.execSQL("CREATE TABLE profile (_id INTEGER PRIMARY KEY AUTOINCREMENT, profilename TEXT NOT NULL, profileindex INTEGER);");
          db.execSQL("INSERT INTO profile VALUES('1', ' BASE PROFILE', '0');");
          db.execSQL("ALTER TABLE events ADD COLUMN last_recurrence INTEGER DEFAULT '0';");
      }
      if(oldVersion == 3)
      {
    	  db.execSQL("ALTER TABLE events ADD COLUMN last_recurrence INTEGER DEFAULT '0';");
      }
    } 
}
