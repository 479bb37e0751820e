/*
 * Opens the SQLite database holidays.db at schema version 1 and, when it is first created, builds
 * a holidays table with an autoincrementing _id and required country and holiday_string text
 * columns.
 */
package net.vellenia.YearAtAGlance;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CustomHolidaysData extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "holidays.db";
	private static final int DATABASE_VERSION = 1;
	
	public CustomHolidaysData(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE holidays (_id INTEGER PRIMARY KEY AUTOINCREMENT, country TEXT NOT NULL, "
				+ "holiday_string TEXT NOT NULL );");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an old version of 1 has a case, and it runs the same holidays CREATE TABLE
		// statement as onCreate.
		switch(oldVersion) {
		case 1:
				db.execSQL("CREATE TABLE holidays (_id INTEGER PRIMARY KEY AUTOINCREMENT, country TEXT NOT NULL, "
						+ "holiday_string TEXT NOT NULL );");
		}
		
	}

}
