/*
 * Shows one date passed in through the intent extras: a weekday-and-year header, the day of the
 * year and week number (with an optional Julian-calendar line), any holidays for the configured
 * country, and the stored events that fall on that date. onCreate chooses a theme from the
 * settings and the SDK level, reads the extras and computes targetDate, then calls updateScreen.
 * updateScreen fills a four-row string array for the list, and it calls buildEventArray to fill
 * the events row. buildEventArray queries the "events" table twice, first for multi-day type 5
 * rows and then for date-matched and recurring rows. It passes its results back through the
 * eventArray and static eventCount fields.
 */
package net.vellenia.YearAtAGlance;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

public class ShowDayInfoActivity extends ListActivity implements View.OnClickListener {
    int year;
    int month;
    int day;
    String yearString;
    String monthString;
    /**
     * Four list rows, rebuilt by each updateScreen call: a blank row, the date facts, the holidays
     * and the events.
     */
    String[] infoArray = null;
    private EventsData events;
    String country;
    int numberHolidays;
    String[] holidayArray = null;
    /**
     * The order of these columns fixes the cursor indexes used in buildEventArray: 0 is _id, 2
     * type, 3 month, 4 day, 5 qualifier, 6 year, 7 descrip and 10 last_recurrence.
     */
    private static final String[] FROM = {"_id", "source", "type", 
    	"month", "day", 
    	"qualifier", "year", "descrip",
    	"highlight_label", "profile_index", "last_recurrence"};

    private static final String ORDER_BY = "month,day,year";
    int profileIndex;
    /**
     * Julian day number of the shown date, compared with the day numbers computed for each event.
     */
    long targetDate;
    private String[] eventArray;
    /**
     * Static, so it is shared by every instance of the activity; buildEventArray sets it and
     * updateScreen reads it right afterwards.
     */
    private static int eventCount;
    private CalendarSettings mSettings;
    ArrayList<EventRecord> eventRecords;
    /**
     * Chooses between the custom list row layout and the platform's simple_list_item_1.
     */
    boolean newArrayAdapterFormat;
    

	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Settings are read first because each setTheme call below has to happen before
		// super.onCreate and setContentView build the views.
		mSettings = CalendarSettings.getInstance(this);
		
		
		// Before Honeycomb only the dark choice changes the theme; the light case keeps the
		// activity's default theme.
		if (mSettings.darkTheme && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.setTheme(android.R.style.Theme_Black);
        }
    
		// The three Honeycomb levels always get a Holo theme, dark or light.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB || 
				Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1 || 
				Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {
			if (mSettings.darkTheme) 
	             super.setTheme(android.R.style.Theme_Holo);
			else 
				super.setTheme(android.R.style.Theme_Holo_Light);
		}
		
		
		
		// Later levels use the device default themes only when newerTheme is on.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && mSettings.newerTheme) {
			if (mSettings.darkTheme) 
	             super.setTheme(android.R.style.Theme_DeviceDefault);
			else
				super.setTheme(android.R.style.Theme_DeviceDefault_Light);
			
		}
		
		// Later levels with newerTheme off get Theme_Black when dark; the light case keeps the
		// default theme.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && mSettings.newerTheme == false && mSettings.darkTheme) {
			super.setTheme(android.R.style.Theme_Black);
		}
		
		super.onCreate(savedInstanceState);
        setContentView(R.layout.showdayinfo);
        
        // Wire up buttons
        Button doneButton = (Button) findViewById(R.id.doneButton);
        doneButton.setOnClickListener(this);
        
        // Get info that was passed to this activity
        Bundle extras = getIntent().getExtras();
    	// With no extras, year, month, day and profileIndex stay 0, and targetDate and the queries
    	// are built from those zeros.
    	if (extras != null) 
    	{
    		year = extras.getInt("Year");
    		month = extras.getInt("Month");
    		day = extras.getInt("Day");
    		profileIndex = extras.getInt("ProfileIndex");
        };
    	events = new EventsData(this);
    	country = mSettings.country;
    	newArrayAdapterFormat = mSettings.useAAFormat();
    	// String copies of the shown year and month. buildEventArray reads these because its loop
    	// declares local year and month variables that hide the fields.
    	yearString = year + "";
    	monthString = month + "";
    	targetDate = CalendarUtilities.julianDay(year, month, day);
    	updateScreen();
	}
	
	public void debugmess(String str)
	{
		// Shows the given text in a long toast.
		Toast msg = Toast.makeText(this, str, Toast.LENGTH_LONG);
		msg.show();
	}
	
	
	public void updateScreen()
	{
		TextView niceDate = (TextView) findViewById(R.id.niceDate);
		
		// The same display name is compared with the start of each holiday entry further down.
		String dow = CalendarUtilities.dayDisplayName(year, month,day);
	    
	    String dateText1 = dow + ", " + year;
		
		niceDate.setText(dateText1);
		
		
		infoArray = new String[4];
		infoArray[0] = " ";
		
		
		
		
		// Day of the year is the difference of two Julian day numbers plus one. For example,
		// February 1 gives 31 + 1 = 32.
		infoArray[1] =  "Day of year: " + (CalendarUtilities.julianDay(year, month, day) -
						CalendarUtilities.julianDay(year,1,1) + 1);
		// The week number depends on the iso8601 and firstDayOne settings.
		infoArray[1] += "\nWeek Number: " + CalendarUtilities.weekNumber(year, month, day, mSettings.iso8601, mSettings.firstDayOne);
		
		if (mSettings.showJulianCalendarLine) infoArray[1] += "\n" + julianCalendarString(year, month, day);
		
		
		
		// Holidays
		
		holidayArray = HolidayUtilities.getHolidayArray(country, year);
		
		
		
		
		// Holidays are listed for the whole year, so each entry is tested against the shown date
		// below.
		numberHolidays = holidayArray.length;
		
		
						
		boolean holidayFound = false;
		// This placeholder is replaced when the first matching holiday is found. Later matches are
		// appended on new lines.
		infoArray[2] = "Day is not a holiday.";
		
		for (int i = 0; i < numberHolidays; i++)
		{
			
			// This part of the algorithm keeps track of the holidays that share the same day of the year.
			String thisOrig = CalendarUtilities.dayDisplayName (year, month, day) + " ";
			
			// Each entry must contain a "-". The text before it must equal the date's display name
			// plus one space. The holiday name is taken from three characters past the dash.
			if (thisOrig.equals(holidayArray[i].substring(0, holidayArray[i].indexOf("-"))))
			{
				if (holidayFound == false)
					{
						infoArray[2] = "Holiday:\n" + holidayArray[i].substring(holidayArray[i].indexOf("-") + 3);
						holidayFound = true;
					}
				else
				{	 
					infoArray[2] += "\n" + holidayArray[i].substring(holidayArray[i].indexOf("-") + 3);
				}
				
				
			}
		}
			
		
		// Must run before row 3 is built, because it sets eventCount and eventArray.
		buildEventArray();
		
		
		infoArray[3] = "Events:\n";
		
		// eventCount is 0 after a failed query too, because the catch in buildEventArray resets
		// it.
		if (eventCount != 0)
			for (int i = 0; i < eventCount; i++) infoArray[3] += eventArray[i] + "\n";
		else infoArray[3] += "no events to display";
		
	
		// The adapter wraps infoArray, so each of the four strings becomes one list row.
		if (newArrayAdapterFormat)
			setListAdapter(new ArrayAdapter<String>(this,R.layout.mylist, infoArray));
		else 
			setListAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, infoArray));
	}


	@Override
	public void onClick(View v) {
		// Only the done button is wired, and it closes the activity.
		switch (v.getId()) {
		case R.id.doneButton:
			finish();
			break;
			
		default:
			break;
		
		}
	}

		
	/**
	 * Returns every type 5 row, regardless of date, because the date range is checked later in
	 * buildEventArray. Rows are limited to profileIndex only when showOnlyProfileEvents is on and
	 * showAllEventsProfile is off.
	 */
	private Cursor getBlockEvents(){
		
		SQLiteDatabase db = events.getReadableDatabase();
		Cursor cursor;
		
		
		if (mSettings.showOnlyProfileEvents == false || mSettings.showAllEventsProfile) {
		
		
			cursor = db.query("events", FROM, "TYPE LIKE 5", null, null, null, ORDER_BY);
		}
		else 
		{
			cursor = db.query("events", FROM, "((TYPE LIKE 5)AND (PROFILE_INDEX = " 
		+ profileIndex +"))", null, null, null, ORDER_BY);
		}
		
		return (cursor);
	}
	
	
	/**
	 * AND binds tighter than OR in SQL, so the recurrence form reads as "date matches and (year
	 * matches, year is 9999 or type is 9)" or "type is 3 and not 5". Type 3 rows therefore come
	 * back for any date, and buildEventArray decides whether they land on targetDate. YEAR=9999
	 * rows match in every year, and type 9 rows match the day and month in any year.
	 */
	private Cursor getEvents(){
		
		SQLiteDatabase db = events.getReadableDatabase();
		Cursor cursor;
		
		
		// With recurrence off, type 3 rows are returned only when their own date matches, like any
		// other event.
		if (mSettings.recurrenceEnabled){
				
		if (mSettings.showOnlyProfileEvents == false || mSettings.showAllEventsProfile)
			cursor = db.query("events", FROM, "(DAY=" + day + " and " 
				+ "MONTH=" + month + ") and " 
				+ "(YEAR=" +  year + " or " 
				+ "YEAR=9999 or "
				+ "TYPE=9) " 
				+ "or (TYPE = 3"
				+ ") and TYPE != 5", null, null, null, ORDER_BY);
		
		else
			cursor = db.query("events", FROM, "PROFILE_INDEX=" 
				+ profileIndex + " and (("
				+ "DAY=" + day + " and " 
				+ "MONTH=" + month + ") and " 
				+ "(YEAR=" +  year + " or " 
				+ "YEAR=9999 or "
				+ "TYPE=9)" 
				+ " or (TYPE = 3"
				+ ")) and TYPE != 5", null, null, null, ORDER_BY);
		}
		
		else
		{			
			if (mSettings.showOnlyProfileEvents == false || mSettings.showAllEventsProfile)
		
				cursor = db.query("events", FROM, "(DAY=" + day + " and " 
						+ "MONTH=" + month + ") and " 
						+ "(YEAR=" +  year + " or " 
						+ "YEAR=9999 or "
						+ "TYPE=9)" 
						+ " and TYPE != 5", null, null, null, ORDER_BY);
			else
				cursor = db.query("events", FROM, "PROFILE_INDEX=" 
						+ profileIndex + " and (("
						+ "DAY=" + day + " and " 
						+ "MONTH=" + month + ") and " 
						+ "(YEAR=" +  year + " or " 
						+ "YEAR=9999 or "
						+ "TYPE=9))" 
						+ " and TYPE != 5", null, null, null, ORDER_BY);
			
						
		}
		
		return (cursor);
	}
		
	
	/**
	 * Fills eventRecords with every event on targetDate, then copies the descriptions into
	 * eventArray sorted and numbered, and sets eventCount to their number. Block rows are read
	 * first, and their slots are reserved at the front of eventList.
	 */
	public void buildEventArray()
	{
		Cursor cursor;
		String[] blockEvents = null;		
		
		// A new list is made on every call, so events from an earlier build are dropped.
		eventRecords = new ArrayList<EventRecord>();
		
		
		int birthYear = 0;
		// Counts every block row read, matching or not, then carries on as the write index into
		// eventList.
		int eventInd = 0;
		// Day used for the current event; shared by the block and recurring calculations
		int dummyDay = 0;
				
		try	
		{
			
			cursor = getBlockEvents();
			
		    
	        // Get the block events
	    	
			int blockEventCount = cursor.getCount();
			
		
			// With no block rows, blockEvents stays null and nothing is written to it.
			if (blockEventCount > 0){ 
		        blockEvents = new String[cursor.getCount()];
		    }
	    
	    	while (cursor.moveToNext())
	    	{
	    		int dummyMonth = cursor.getInt(3);
	    		dummyDay = cursor.getInt(4);
	    		int dummyQualifier = cursor.getInt(5);
	    		int dummyYear = cursor.getInt(6);
	    		String dummyText = cursor.getString(7);
	    		// Year 9999 is replaced by the shown year, so such a block repeats every year.
	    		long dummyJD = CalendarUtilities.julianDay(dummyYear == 9999 ? year : dummyYear, dummyMonth, dummyDay);
	    		// A block covers its start day plus qualifier-1 more days. For example, a start of
	    		// 100 with qualifier 3 covers 100 to 102, so a targetDate of 101 gives "(day 2 of
	    		// 3)".
	    		if ((targetDate >= dummyJD) && (targetDate <= (dummyJD + (dummyQualifier-1)))) 
	    		{
	    			blockEvents[eventInd] = dummyText + " (day " + 
	    				(targetDate - dummyJD + 1) + " of " + dummyQualifier + ")";
	    			eventRecords.add(new EventRecord(targetDate,cursor.getLong(0), blockEvents[eventInd]));
	    		}
	    		// The index advances even for rows outside the range, which leaves their slots
	    		// null.
	    		eventInd++;
	    	}
	    	cursor.close();
	    	
		}
		catch (Exception e) {Toast.makeText(this, "(1)Failed to get events", Toast.LENGTH_LONG).show();}
    	

		// The helper is closed between the two queries; getEvents opens it again through
		// getReadableDatabase.
		events.close();
		
		
		try 
		{
	    
			cursor = getEvents();
					    
			// Get events	
			
			eventCount = cursor.getCount() + eventInd;
			String[] eventList = null;
			
			// The list is sized for the block rows plus the rows of this query, and the block
			// strings fill its first slots.
			if (eventCount > 0)
			{
				eventList = new String[eventCount];
				for (int i = 0; i < eventInd; i++)
				{
					eventList[i] = blockEvents[i];
				}
			}
	    	while (cursor.moveToNext())
	    	{
	    	
	    		// These locals hide the year and month fields, which is why yearString and
	    		// monthString stand for the shown date below.
	    		int month = cursor.getInt(3);
	    		int year = cursor.getInt (6);
	    		int type = cursor.getInt(2);
	    		
	    		if (type == 9)
	    		{
	    			birthYear =  cursor.getInt(6);
	    		}
	    		
	    		String description = cursor.getString(7);
	    		if (type == 3 && mSettings.recurrenceEnabled)
	    		{
	    			// A value of 0 means the recurrence has no end.
	    			long lastInRecurrence = cursor.getLong(10);

	    			long recurEventJD = CalendarUtilities.julianDay(cursor.getInt(6),
	    						cursor.getInt(3),cursor.getInt(4));
	    			// Only rows that start on or before the last day of the shown month are
	    			// expanded. A later start gets the marker description instead, and that row is
	    			// dropped further down.
	    			if (recurEventJD <= CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString),
	    					CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)])){
	    				
	    			
	    			switch (cursor.getInt(5))
	    			{
	    				case(1):
	    				{ description += " (Recurring -- Every 1 Week)"; }
	    				break;
	    				case(2):
	    				{ description += " (Recurring -- Every 2 Weeks)"; }
	    				break;
	    				case(3):
	    				{ description += " (Recurring -- Every 3 Weeks)"; }
	    				break;
	    				case(4):
	    				{ description += " (Recurring -- Every 4 Weeks)"; }
	    				break;
	    				case(5):
	    				{ description += " (Recurring -- Monthly on Date)"; }
	    				break;
	    				case(6):
	    				{ description += " (Recurring -- Monthly on Day)"; }
	    				break;
	    				case(7):
	    				{ description += " (Recurring -- Monthly on Last Occurrence)"; }
	    				break;
	    				case(8):
	    				{ description += " (Recurring -- Monthly on Last Day)"; }
	    				break;
	    			}
    			
	    			int recur = 0;
	    			// Qualifiers 1 to 4 become intervals of 7 to 28 days. Codes 100 to 400 select
	    			// the monthly modes handled below.
	    			switch (cursor.getInt(5))
	    			{
	    				case(1):
	    				{ recur = 7; }
	    				break;
	    				case(2):
	    				{ recur = 14; }
	    				break;
	    				case(3):
	    				{ recur = 21; }
	    				break;
	    				case(4):
	    				{ recur = 28; }
	    				break;
	    				case(5):
	    				{ recur = 100; }
	    				break;
	    				case(6):
	    				{ recur = 200; }
	    				break;
	    				case(7):
	    				{ recur = 300; }
	    				break;
	    				case(8):
	    				{ recur = 400; }
	    				break;
	    			}
					long dumDays = 0;
	    			long startJulianDay = CalendarUtilities.julianDay(cursor.getInt(6),cursor.getInt(3),cursor.getInt(4));
	    			
	    			// Each day of the shown month matches if its distance from the start is a
	    			// non-negative multiple of recur and it is not past lastInRecurrence. For
	    			// example, a start of 1000 with recur 14 matches day number 1028, since 28 %
	    			// 14 is 0. A match is recorded only when it is targetDate.
	    			if (recur < 100)
	    			for (int i = 1; i <=  CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)]; i++)
	    			{
	    				long julianDumDays = CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString),i);
	    				
	    				dumDays = julianDumDays - startJulianDay;
	    			
	    				if (dumDays >= 0 && (dumDays % recur) == 0 && 
	    					(CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString),
	    					i) <= lastInRecurrence || lastInRecurrence == 0))
	    					{
	    					if (CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString),
		    	    					i) == targetDate)
	    						eventRecords.add(new EventRecord(dumDays,cursor.getLong(0), description + ""));
	    					}
	    			}
	    			
	    			if (recur == 100 && (startJulianDay <= CalendarUtilities.julianDay(Integer.parseInt(yearString),
	    					Integer.parseInt(monthString), 1) || startJulianDay <= CalendarUtilities.julianDay
	    					(Integer.parseInt(yearString),Integer.parseInt(monthString),
	    							CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)])))
	    			{
	    				// The start's day of month is clamped to the shown month's length. For
	    				// example, day 31 becomes 30 in a 30-day month, and 28 in a non-leap
	    				// February.
	    				dummyDay = Integer.parseInt(cursor.getString(4));
	    				while (dummyDay > (CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)]))
	    				{
	    					dummyDay--;
	    				}
		    			if ((CalendarUtilities.julianDay(Integer.parseInt(yearString),
							Integer.parseInt(monthString),dummyDay) <= lastInRecurrence
							|| lastInRecurrence == 0) && 
							CalendarUtilities.julianDay(Integer.parseInt(yearString), 
						    Integer.parseInt(monthString),dummyDay) == targetDate)
		    				eventRecords.add(new EventRecord(CalendarUtilities.julianDay(Integer.parseInt(yearString),
								Integer.parseInt(monthString),dummyDay), cursor.getLong(0), description + ""));
	    			}
	    			  
	    			// next for monthly recurring on a weekday of a given week of the month				
	    			if (recur == 200 && startJulianDay <= CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString),
							CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)]))
	    			{
						// (JD+1) % 7 gives a weekday index. weekNumber is the start's week in its
						// month, so day 15 gives (15+6)/7 = 3. corrWeekDay is the first date in
						// the shown month with the start's weekday. For example, if the 1st has
						// index 2 and the start has index 5, that date is the 4th. If the 1st has
						// index 3 and the start has index 1, it is 1 + (-1 + 6) = the 6th.
						int startDay = (int)((startJulianDay + 1) % 7);
						int weekNumber = ((cursor.getInt(4)+6)/7);
						int firstWeekDay = (int)((CalendarUtilities.julianDay
							(Integer.parseInt(yearString), Integer.parseInt(monthString), 1)+1) % 7);
						int corrWeekDay = 0;
						if (firstWeekDay < startDay)
							 corrWeekDay = 1 + (startDay - firstWeekDay);
						if (firstWeekDay == startDay) corrWeekDay = 1;
						if (firstWeekDay > startDay)
						{
						   corrWeekDay = 1 + ((startDay - 2) + (9 - firstWeekDay));
						}
						
						int week1 = corrWeekDay;
						int week2 = week1 + 7;
						int week3 = week2 + 7;
						int week4 = week3 + 7;
				        int week5 = week4 + 7;
						switch (weekNumber)
						{
							case (1):
							{
								dummyDay = week1;
								break;
							}
							case (2):
							{
								dummyDay = week2;
								break;
							}
							case (3):
							{
								dummyDay = week3;
								break;
							}
							case (4):
							{
								dummyDay = week4;
								break;
							}
							case (5):
							{
								dummyDay = week5;
								break;
							}
						}
						// A fifth occurrence can pass the month's end, and then nothing is
						// recorded.
						if (dummyDay <= CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)]
			    			&&  (CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString), dummyDay)
			    					<= lastInRecurrence || lastInRecurrence == 0))
			    				if (CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString),dummyDay) 
			    						== targetDate)
		    						eventRecords.add(new EventRecord(CalendarUtilities.julianDay
		    								(Integer.parseInt(yearString),Integer.parseInt(monthString), dummyDay)
							    	,cursor.getLong(0), description + ""));	
	    			}
	    			
	    			
	    			
	    			// NEXT FOR Monthly last week day of month
	    			
	    		if (recur == 300 && (startJulianDay <= CalendarUtilities.julianDay
	    				(Integer.parseInt(yearString),Integer.parseInt(monthString),
						CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)])))
	    		{
					// Picks the last date in the shown month with the start's weekday. It takes
					// the fifth occurrence, or the fourth if the fifth overflows. For example, a
					// first occurrence on the 3rd gives 31, or 24 in a 30-day month.
					int startDay = (int)((startJulianDay + 1) % 7);
					int firstWeekDay = (int)((CalendarUtilities.julianDay
						(Integer.parseInt(yearString), Integer.parseInt(monthString), 1)+1) % 7);
					int corrWeekDay = 0;
					if (firstWeekDay < startDay)
						 corrWeekDay = 1 + (startDay - firstWeekDay);
					if (firstWeekDay == startDay) corrWeekDay = 1;
					if (firstWeekDay > startDay)
					{
					   corrWeekDay = 1 + ((startDay - 2) + (9 - firstWeekDay));
					}
					
					int week1 = corrWeekDay;
					int week2 = week1 + 7;
					int week3 = week2 + 7;
			        int week4 = week3 + 7;
			        int week5 = week4 + 7;
					dummyDay = week5;
					if (dummyDay > CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)])
					{
						dummyDay = week4;
					}	
		    			if ((CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString),dummyDay)
		    					<= lastInRecurrence || lastInRecurrence == 0))
		    				
		    				if (CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString),dummyDay)
							    		== targetDate)
			    				eventRecords.add(new EventRecord(CalendarUtilities.julianDay
									(Integer.parseInt(yearString),Integer.parseInt(monthString), dummyDay),cursor.getLong(0), 
									description + ""));		
		    			}
	    				
	    		// Uses the last day of the shown month, subject to lastInRecurrence.
	    		if (recur == 400)
	    		{
	    			if (startJulianDay <= CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString),
							CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)])){
	    					dummyDay = CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(Integer.parseInt(yearString))][Integer.parseInt(monthString)];
	    			}
	    			if ((CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString),dummyDay) <=
	    					lastInRecurrence || lastInRecurrence == 0)){
	    				
	    				if (CalendarUtilities.julianDay(Integer.parseInt(yearString), Integer.parseInt(monthString),dummyDay)
						    		== targetDate)
							eventRecords.add(new EventRecord(CalendarUtilities.julianDay
								(Integer.parseInt(yearString),Integer.parseInt(monthString), dummyDay),cursor.getLong(0), description + ""));
	    			}	
	    		} 
	    			}
	    			else description = "enil siht pord";
	    			
	    		}
			 	else if (type == 3)
	    		{
	    				// This branch is reached only with recurrence off, when the query has
	    				// already matched the row's date.
	    				eventList[eventInd] = description;
	    				eventRecords.add(new EventRecord(CalendarUtilities.julianDay(year, month, dummyDay),
	    						cursor.getLong(0), eventList[eventInd]));
	    		}  			
	    		
	    		
	    		
	    		// Appends the start year and the years since then. For example, 1990 viewed in
	    		// year 2000 gives "  (1990 -- 10)".
	    		if (type == 9)
	    		{
	    			String ageLabel = birthYear + "";
	    			int years = Integer.parseInt(yearString) - birthYear;
	    			ageLabel = "" + years;
	    			ageLabel = "  (" + birthYear + " -- " + ageLabel + ")";
	    			eventList[eventInd] = description + ageLabel; 
	    		}
	    		else eventList[eventInd] = description;
	    		
	    		// Types 3 and 5 are added to eventRecords in their own branches, so they are skipped
	    		// here.
	    		if (type != 3 &&
	    			type != 5)
				eventRecords.add(new EventRecord(CalendarUtilities.julianDay(year, month, dummyDay),cursor.getLong(0), eventList[eventInd]));
	    		
	    		// Marker rows undo this pass's increment, so the next row reuses their slot and
	    		// they are not counted.
	    		if (description.equals("enil siht pord")) {
					eventInd--;
					eventCount--;
				}
	    		eventInd++;
	    		
	    		
	    	}
	    	
 	    	// Only eventRecords feeds the displayed list. eventCount is replaced here by its size,
 	    	// whatever was counted above.
 	    	int eventNum = eventRecords.size();
	    	eventCount = eventNum;
	    	eventArray = new String[eventCount];
	    	
	    	for (int i = 0; i < eventNum; i++)
	    		eventArray[i] = eventRecords.get(i).getDescrip();
	    	
	    	// Sorting comes before numbering, so "(1)" goes to the alphabetically first
	    	// description.
	    	Arrays.sort(eventArray);
	    	for (int i = 0; i < eventCount; i++)
	    		eventArray[i] = "(" + (i+1) + ") " + eventArray[i];
	    	cursor.close();
	    }
	    
		
		catch (Exception e) {eventCount = 0; Toast.makeText(this, "(2)Failed to get events", Toast.LENGTH_LONG).show();}
		// Closed again after the second query, including when it failed.
		events.close();

	}
	
	
    /***
     * Converts a Gregorian date to the Julian calendar by way of the Julian Day Count.
     ***/

	
	public String julianCalendarString(int year, int month, int day)
    {
    	// Turns the Gregorian date into a continuous day count, then splits that count back into a
    	// Julian-calendar year, month, day and weekday.
    	int isCount = 0;
    	// There is no year zero, so negative years move up by one and year -1 becomes 0.
    	if (year < 0)year = year+1;
    	// (12-month)/10 is 1 only for January and February, so those months count as the end of
    	// the previous year.
    	isCount = ((12-month)/10);
    	int PRM1 = year - isCount;
    	// Months since March, from 0 to 11: March is 0 and February is 11.
    	isCount = (month -3);
    	isCount = isCount%12;
    	if (isCount <0) isCount +=12;
    	int PRM2 = isCount;
    	// PRM3 holds the century plus 49. The term (0.75*PRM3) - 38 in the next line takes out the
    	// Gregorian century correction.
    	int PRM3 = (PRM1/100) + 49;
    	long weekdayBase = (long)(365.25*(PRM1 + 4712)) + (int)(30.6*PRM2+0.5) + day + 59 - ((int)(0.75*PRM3) - 38);
    	
    	// Day within a Julian year that starts in March, with 0.5 added before the month and day
    	// split.
    	double julianDayCount = (int)((weekdayBase -59.25)%365.25) + 0.5;

    	// Month index over 30.6-day months counted from March. Adding 2, taking it mod 12 and
    	// adding 1 maps 0 to 3 (March) and 10 to 1 (January).
    	int julianMonth = (((int)(julianDayCount/30.6))+2)%12+1;
    	int julianDay = ((int)(julianDayCount % 30.6))+1;
    	int julianYear = ((int)(weekdayBase/365.25)) - 4712;
    	// Weekday index into CalendarUtilities.dayName, taken from the day count.
    	int julianDOW = (int)((weekdayBase + 1) % 7);
    	return ("Julian Calendar: " + CalendarUtilities.dayName[julianDOW] + ", " + julianDay + " " +
    	CalendarUtilities.monthName(julianMonth) +  " " + julianYear);
    }

	}
