package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

public class YearAtAGlance extends Activity implements View.OnClickListener {
	
	// Constants
	private static final String[] FROM = new String[] {
		"_id",
		"source",
		"type",
		"month",
		"day",
		"qualifier",
		"year",
		"descrip",
		"highlight_label",
		"profile_index",
		"last_recurrence"
	};
	
	/**
	 * Row 0 is for common years and row 1 for leap years, indexed by isLeapYear. Column 0 is
	 * unused so months run 1 to 12.
	 */
	public static final int[][] daysInMonth = {
		{0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}, 
		{0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}};
		
   // Public variables
	public static int highlightCount;
	public static String[][] highlightArray;
	public static String highlightLabel;
	public static int highlightCode; 
	public static int year = YearAtAGlance.c.get(Calendar.YEAR);
	public static int[][] holidayArray = null; 
	public static int numberHolidays;	
	public static int[][] eventArray;
	public static String[] eventArrayHighlightLabel;
	public static int recurrenceEventCounter;
	public static long[][] recurrenceEventArray;
	
	// private variables
	private static EventsData events;
	private static int eventCount;
	private static int profileIndex;
	private CalendarSettings mSettings;
	
	//  Flash events of a particular month
	private void flashEvents(int month, int year) {
	    Cursor events_cursor;
	    ArrayList<String> list;
	    int i;
	    
	    try {
	    	SQLiteDatabase db = events.getReadableDatabase();
	    	// Setup the query
	    	if (mSettings.recurrenceEnabled) {
	    		if (mSettings.showOnlyProfileEvents && mSettings.showAllEventsProfile == false) {
	    			// "and" binds tighter than "or", so in the queries without a profile filter
	    			// type 3 rows match in every month. Here the outer parentheses keep the
	    			// profile filter on them too.
	    			events_cursor = db.query("events", FROM, 
	    					"PROFILE_INDEX" + "=" + profileIndex + " and " + "("  +
	    					"MONTH" + "=" + month + " and " + "(" + "YEAR" + 
	    					"=" + year + " or " + "YEAR" + "=" + 9999 + " or " + "TYPE" + "=" + 9 +
	    					")" + " or " + "(" + "TYPE" + " = 3)" + ")", null, 
	    					null, null, "month,day,year");
	    		}
	    		else {
	    			events_cursor = db.query("events", FROM, 
	    					"MONTH" + "=" + month + " and " + "(" + 
	    					"YEAR" + "=" + year + " or " + "YEAR" + "=" + 9999 + " or " + "TYPE" + "=" + 9 +
	    					")" + " or " + "(" + "TYPE" + " = 3)", null, 
	    					null, null, "month,day,year");
	    		}
	    	}
	    	else  {
	    		if (mSettings.showOnlyProfileEvents && mSettings.showAllEventsProfile == false) {
	    			events_cursor = db.query("events", FROM, 
	    					"PROFILE_INDEX" + "=" + profileIndex + " and " + "("  +
	    					"MONTH" + "=" + month + " and " + "(" + "YEAR" + 
	    					"=" + year + " or " + "YEAR" + "=" + 9999 + " or " + "TYPE" + "=" + 9 +
	    					")" + ")", null, 
	    					null, null, "month,day,year");
	    		}
	    		else {
	    			events_cursor = db.query("events", FROM, 
	    					"MONTH" + "=" + month + " and " + "(" + 
	    					"YEAR" + "=" + year + " or " + "YEAR" + "=" + 9999 + " or " + "TYPE" + "=" + 9 +
	    					")", null, 
	    					null, null, "month,day,year");
	    		}
	    	}
	    	
	    	int eventsMatching = events_cursor.getCount();
	    	list = new ArrayList<String>();
	    	if (eventsMatching > 0) {
	    		// Moving before the first row lets the moveToNext loop start with row 0.
	    		events_cursor.moveToPosition(-1);
	    		String results = ("Events in " + mSettings.getMonthName(month) + "\n");
	    		int tempDays = 0;
	    		int daysSkip = 0;
	    		int futureDays = 0;
				// column indices for events_cursor
				// 0 _id
				// 1 source
				// 2 type
				// 3 month
				// 4 day
				// 5 qualifier
				// 6 year
				// 7 descrip
				// 8 highlight_label
				// 9 profile_index
				// 10 last_recurrence

				while (events_cursor.moveToNext()){
					if (mSettings.recurrenceEnabled && events_cursor
							.getInt(2) == 3) {
						long matchDate;
						long nextDate;
						long offset;
						long last_recurrence = events_cursor.getLong(10);
						
						// The qualifier sets the interval: 1 to 4 are 7 to 28 days, 5 is the same
						// day each month, 6 the same numbered weekday, 7 the last such weekday and
						// 8 the month's last day. daysSkip is not reset per row, so any other
						// qualifier keeps the previous row's value.
						switch (events_cursor.getInt(5)) {
							case 1:
								daysSkip = 7; break;
							case 2:
								daysSkip = 14; break;
							case 3:
								daysSkip = 21; break;
							case 4:
								daysSkip = 28; break;
							case 5:
								daysSkip = 100; break;
							case 6:
								daysSkip = 200; break;
							case 7:
								daysSkip = 300; break;
							case 8:
								daysSkip = 400; break;
							
						}
					    matchDate = CalendarUtilities.julianDay(events_cursor.getInt(6), 
								events_cursor.getInt(3), 
								events_cursor.getInt(4));
					    // For day intervals, a day matches when it lies a whole number of
					    // intervals on or after the start; start J with 14 gives J, J+14, J+28.
					    if (daysSkip < 100) {
							for (i = 1; i <= daysInMonth[CalendarUtilities.isLeapYear(year)][month]; i++) {
								// A last_recurrence of 0 means no end date; otherwise days after
								// it are left out.
								if (CalendarUtilities.julianDay(year, month, i) <= last_recurrence || last_recurrence == 0) {
									nextDate = CalendarUtilities.julianDay(year, month, i);
									offset = nextDate - matchDate;
									if (offset >= 0 && (offset % daysSkip == 0)) {
										tempDays += 1;
										// Days below 10 get an extra space so every line has the
										// same width. The sort below then orders by day, since "
										// [ 9]" sorts before "  [10]".
										if (i<10) {
											list.add("  [ " + i + "] " + events_cursor.getString(7) + "\n");
										}
										else {
											list.add("  [" + i + "] " + events_cursor.getString(7) + "\n");
										}
									}
								}
							}
					    }
						// same day each month, moved back to the month's last day if the month is shorter
					    if(daysSkip == 100) {
							// The event shows once its start date is on or before this month's
							// last day.
							if ((matchDate <= CalendarUtilities.julianDay(year, month, 1)) || 
									(matchDate <= CalendarUtilities.julianDay(year, month, daysInMonth[CalendarUtilities.isLeapYear(year)][month]))) {
				    	   futureDays = Integer.parseInt(events_cursor.getString(4));
				    	   tempDays += 1;
				    	   // A start day past this month's length is pulled back to its last day,
				    	   // so 31 becomes 30 in April and 28 in a common-year February.
				    	   while (futureDays > daysInMonth[CalendarUtilities.isLeapYear(year)][month]) {
				    	   	futureDays = futureDays - 1;
				    	   }
							   if (CalendarUtilities.julianDay(year, month, futureDays) <= last_recurrence || last_recurrence == 0) {
				    		    if (futureDays<10) {
				    		    	list.add("  [ " + futureDays + "] " + events_cursor.getString(7) + "\n");
				    		    }
				    		    else {
				    		    	list.add("  [" + futureDays + "] " + events_cursor.getString(7) + "\n");
				    		    }
							   }
							   
							}
					    }
						if(daysSkip == 200) {
							if (matchDate <= CalendarUtilities.julianDay(year, month, daysInMonth[CalendarUtilities.isLeapYear(year)][month])) {
								tempDays += 1;
								int event_weekday = (int) ((matchDate + 1) % 7);
								int current_weekday = (int) ((CalendarUtilities.julianDay(year, month, 1) + 1) % 7);
								int currently_day = 0;
								int daysweek = 0;
								int nDay = 0;
								int fDay = 0;
							    int sDay = 0;
							    int tDay = 0;
								int foDay = 0;

								// The day of month gives which occurrence of its weekday the start
								// date is: days 1-7 give 1, 8-14 give 2 and 29-31 give 5, so day
								// 15 gives (15+6)/7 = 3.
								daysweek = (events_cursor.getInt(4) + 6)/7;
								// These set currently_day to the first date this month with the
								// event's weekday. With weekdays as (julianDay+1)%7, a month
								// starting on 5 and an event on 2 gives 8-5+2 = 5.
								if ((current_weekday <= event_weekday) ) {currently_day = event_weekday - current_weekday + 1;}
								if (current_weekday == event_weekday) {currently_day = 1;}
								if (current_weekday > event_weekday) {currently_day = (8 - current_weekday) + event_weekday;}
								nDay = currently_day;
								fDay = currently_day + 7;
								sDay = currently_day + 2*7;
								tDay = currently_day + 3*7;
								foDay = currently_day + 4*7;

								switch(daysweek) {
									case 1: currently_day = nDay; break;
									case 2: currently_day = fDay; break;
									case 3: currently_day = sDay; break;
									case 4: currently_day = tDay; break;
									case 5: currently_day = foDay; break;
									default: currently_day = futureDays; break;
								}
								futureDays = currently_day;
							    if ((CalendarUtilities.julianDay(year, month, currently_day) <= last_recurrence || last_recurrence == 0)
							    	&& (currently_day <= daysInMonth[CalendarUtilities.isLeapYear(year)][month])) {
								    if (currently_day<10) {
								    	list.add("  [ " + currently_day + "] " + events_cursor.getString(7) + "\n");
								    }
								    else {
								    	list.add("  [" + currently_day + "] " + events_cursor.getString(7) + "\n");
								    }							    	
							    }

							}
						}
						if(daysSkip == 300) {
							if (matchDate <= CalendarUtilities.julianDay(year, month, daysInMonth[CalendarUtilities.isLeapYear(year)][month])) {
								tempDays += 1;
								int event_weekday = (int) ((matchDate + 1) % 7);
								int current_weekday = (int) ((CalendarUtilities.julianDay(year, month, 1) + 1) % 7);
							    int currently_day = 0;

							    if ((current_weekday <= event_weekday) ) {currently_day = event_weekday - current_weekday + 1;}
								if (current_weekday == event_weekday) {currently_day = 1;}
								if (current_weekday > event_weekday) {currently_day = (8 - current_weekday) + event_weekday;}
								   // Four weeks after the first matching date, stepped back a week
								   // if past the month end, is the last such weekday. A first
								   // match on day 4 gives 32, then 25 in a 31-day month.
								   currently_day += 28;
								   
								   if (currently_day > daysInMonth[CalendarUtilities.isLeapYear(year)][month]) {
										   currently_day -= 7;
								   }
								futureDays = currently_day;
							    if ((CalendarUtilities.julianDay(year, month, currently_day) <= last_recurrence || last_recurrence == 0)) {
								    if (currently_day<10) {
								    	list.add("  [ " + currently_day + "] " + events_cursor.getString(7) + "\n");
								    }
								    else {
								    	list.add("  [" + currently_day + "] " + events_cursor.getString(7) + "\n");
								    }							    	
							    }
							}
						}
						if(daysSkip == 400) {
							if (matchDate <= CalendarUtilities.julianDay(year, month, daysInMonth[CalendarUtilities.isLeapYear(year)][month])) {
								   futureDays = daysInMonth[CalendarUtilities.isLeapYear(year)][month];
								   tempDays += 1;
								   if (CalendarUtilities.julianDay(year, month, futureDays) <= last_recurrence || last_recurrence == 0) {
									   if (futureDays<10) {
										   list.add("  [ " + futureDays + "] " + events_cursor.getString(7) + "\n");
									   }
									   else {
										   list.add("  [" + futureDays + "] " + events_cursor.getString(7) + "\n");
									   }							
								   }
								}
						}
						
					}			    	  
					else { 
				    		  tempDays += 1;
				    		  futureDays = Integer.parseInt(events_cursor.getString(4));
				    		  if (futureDays<10) {
				    			  list.add("  [ " + events_cursor.getString(4) + "] " + events_cursor.getString(7) + "\n");
				    		  }
				    		  else {
				    		      list.add("  [" + events_cursor.getString(4) + "] " + events_cursor.getString(7) + "\n");  
				    		  }
					}
				}			    	  
			    Collections.sort(list);  
				Iterator<String> iter = list.iterator();
				while (iter.hasNext()) {
			        results += iter.next();
				}			 
				// tempDays counts matched rows, so no toast appears for a month without events.
				if (tempDays > 0 ) {
					if (mSettings.flashEventsNoticeLong){
						Toast.makeText(this, results, Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(this, results, Toast.LENGTH_SHORT).show();
					}
				}
	    	}
	    	events_cursor.close();
	    	db.close();
		} 
	    catch (Exception e) {} 
	}

	// Determine if specified date is an event
	private boolean isEvent(int month, int day, int year) {
	    int eventsMatching = 0; 
	    // isEvent also reports through the static highlightCode and highlightLabel, so they hold
	    // the values for the last date checked.
	    highlightCode = 0;
	    
	    // non-recurring events
	    for (int i =0; i < eventCount; i++) {
	    	// eventArray columns here are month, day, year and type, and year 9999 matches every
	    	// year.
	    	if (eventArray[i][0] == month && eventArray[i][1] == day && (eventArray[i][2] == year || eventArray[i][2] == 9999)) {
	    			highlightLabel = eventArrayHighlightLabel[i];
	    		    eventsMatching++;
	    			// With recurrence on, type 3 rows are matched by the recurring pass below, so
	    			// the count is undone here. The label and code set for them stay.
	    			if (mSettings.recurrenceEnabled && eventArray[i][3] == 3) {
	    				   eventsMatching--;
	    			   }
	    		    for (int j = 0; j < highlightCount; j++) {
	    		    	if (highlightArray[j][1].equals(highlightLabel)) {
	    		    		// highlightCode is the highlight index times 10, and the last matching
	    		    		// event wins. Several matches with the multi-event icon add 1000, so
	    		    		// index 2 gives 1020.
	    		    		highlightCode = j*10;
	    		    		break;
	    		    	}
	    		    }
	    	}
	    }
	    
	    // recurring events
	    if (mSettings.recurrenceEnabled && recurrenceEventCounter > 0) {
	    	long matchDate;
	    	long nextMatchDate;
	    	long offset;
	    	
	    	matchDate = CalendarUtilities.julianDay(year, month, day);
	    	// recurrenceEventArray columns as used here are start Julian day, interval code as in
	    	// flashEvents, highlight index, and last recurrence Julian day with 0 for no end.
	    	for (int i =0; i < recurrenceEventArray.length; i++) {
	    		if (matchDate <= recurrenceEventArray[i][3] || recurrenceEventArray[i][3] == 0) {
					if (recurrenceEventArray[i][1] <= 28) {
				    	nextMatchDate = CalendarUtilities.julianDay(year, month, day);
				    	offset = nextMatchDate - recurrenceEventArray[i][0];
				    	if (offset >= 0) {
				    		if ((offset % recurrenceEventArray[i][1] == 0)) {
								eventsMatching++;
								highlightCode = (int) recurrenceEventArray[i][2]*10;
				    		}  
				    	}
					}
					if (recurrenceEventArray[i][1] == 100) {
						if (matchDate >= recurrenceEventArray[i][0]) {
							int futureDay;
							int tempDay;
							tempDay = CalendarUtilities.calDay((recurrenceEventArray[i][0]))[2];
							futureDay = tempDay;
							while(futureDay > daysInMonth[CalendarUtilities.isLeapYear(year)][month]) {
							    	   	futureDay -= 1;
							}
							if (futureDay == day) {
								eventsMatching++;
								highlightCode = (int) recurrenceEventArray[i][2]*10;
							}
							
						}
					}
					if (recurrenceEventArray[i][1] == 200) {
						if (matchDate >= recurrenceEventArray[i][0]) {
							int event_weekday = (int) ((recurrenceEventArray[i][0] + 1) % 7);
							// A date matches when it has the start date's weekday and is the same
							// numbered occurrence of it in its month.
							int event_daysweek = (CalendarUtilities.calDay(recurrenceEventArray[i][0])[2] + 6)/7;
							int match_weekday = (int) ((matchDate + 1) % 7);
							int match_daysweek = (CalendarUtilities.calDay(matchDate)[2] + 6)/7;
							
							if (event_weekday == match_weekday && event_daysweek == match_daysweek) {
									eventsMatching++;
									highlightCode = (int) recurrenceEventArray[i][2]*10;
							} 

						}
					}
					if (recurrenceEventArray[i][1] == 300) {
						if (matchDate >= recurrenceEventArray[i][0]) {
							int event_weekday = (int) ((recurrenceEventArray[i][0] + 1) % 7);
							int match_weekday = (int) ((matchDate + 1) % 7);
							int match_daysweek = (CalendarUtilities.calDay(matchDate)[2] + 6)/7;
							
							// The last 7 days of any month start on day 22 or later, which is why
							// the occurrence is at least 4.
							if (event_weekday == match_weekday && match_daysweek >= 4 &&
									(daysInMonth[CalendarUtilities.isLeapYear(year)][month] - day) < 7) {
								eventsMatching++;
								highlightCode = (int) recurrenceEventArray[i][2]*10;
							}

						}
					}
					if (recurrenceEventArray[i][1] == 400) {
						if (matchDate >= recurrenceEventArray[i][0]) {
							if (CalendarUtilities.calDay(matchDate)[2] == daysInMonth[CalendarUtilities.isLeapYear(year)][month]) {
								eventsMatching++;
								highlightCode = (int) recurrenceEventArray[i][2]*10;
							}
						}
					}
                } 
	    	}
		}
	    
		
	    if (eventsMatching > 0) {	
		    if (eventsMatching > 1 && mSettings.useMultiEventIcon) {
		    	highlightCode = highlightCode + 1000;
		    }	    
		
		    return true;
	    }
	    return false;
	}

	/**
	 * Returns an open cursor ordered by month, day and year. It is limited to the current profile
	 * only when profile-only display is on and the all-events profile is off.
	 */
	private Cursor getEvents() {
		   SQLiteDatabase db = events.getReadableDatabase();
		   Cursor cursor;
		   if (mSettings.showOnlyProfileEvents && mSettings.showAllEventsProfile == false) {
			      cursor = db.query("events", FROM, 
				    		  "profile_index" + "=" + profileIndex, null, null, null, 
	    		      "month,day,year");
		    }
		    else {
		    	   cursor = db.query("events", FROM, 
	    		      null, null, null, null, 
	    		      "month,day,year");
		    }
	    return cursor; 
	}
	
	/**
	 * Same as getEvents but only type 3 rows.
	 */
	private Cursor getRecurrenceEvents() {
		   SQLiteDatabase db = events.getReadableDatabase();
		   Cursor cursor;
		   if (mSettings.showOnlyProfileEvents && mSettings.showAllEventsProfile == false) {
			      cursor = db.query("events", FROM, 
			    		  "profile_index" + "=" + profileIndex + " AND " + "TYPE" + " = 3", null, null, null,
		    		      "month,day,year");			      
		    }
		    else {
		    	   cursor = db.query("events", FROM, 
		    			   "TYPE" + " = 3", null, null, null, 
		    		      "month,day,year");
		    }
		return cursor; 
	}


	// Holidays from the start month of this year up to the start month of the next year
	private void specialBuildHolidayArray(int current_year) {
		int i;
		
	    // For 1970 and 2150 holidayArray is left as it was. isHoliday returns false for years up
	    // to 1970 and from 2151.
	    if (current_year == 1970 || current_year + 1 == 2151) {
	    	return;
	    }
	    else{ 
		    int[][] holiday_array1;
		    int[][] holiday_array2;
		    int[][] holiday_array3 = null;
		    int launchIndex;
		    
		    holiday_array1 = HolidayUtilities.getHolidayDateArray(mSettings.country, current_year);
		    holiday_array2 = HolidayUtilities.getHolidayDateArray(mSettings.country, current_year + 1);
		    
		    launchIndex = 0;
		    // This collects this year's holidays from the start month on, then next year's before
		    // it. The 4 spare rows allow next year at most 4 more holidays before the start month
		    // than this year has.
		    holiday_array3 = new int[holiday_array1.length + 4][2];
		    
		    for (i = 0; i < holiday_array1.length; i++) {
		    	if (holiday_array1[i][0] >= mSettings.specialViewStartMonth) {
		    		   holiday_array3[launchIndex][0] = holiday_array1[i][0];
		    		   holiday_array3[launchIndex][1] = holiday_array1[i][1];
		    		   launchIndex +=1;
		    	}
		    }
		    for (i = 0; i < holiday_array2.length; i++) {
		       	if (holiday_array2[i][0] < mSettings.specialViewStartMonth) {
		    		   holiday_array3[launchIndex][0] = holiday_array2[i][0];
		    		   holiday_array3[launchIndex][1] = holiday_array2[i][1];
		    		   launchIndex +=1;
		       	}
			 
		    }
		    // The copy trims holiday_array3 to the launchIndex rows actually filled.
		    holidayArray = new int[launchIndex][2];
		    for (i = 0; i < holidayArray.length; i++) {
		    	holidayArray[i][0] = holiday_array3[i][0];
		    	holidayArray[i][1] = holiday_array3[i][1];
		    }
	    }
	}
	
	
	// Return true if date is a holiday
	public boolean isHoliday(int month, int day) {
		int i;
		
	    if (mSettings.showHolidays == true) {	
	    		if (year <= 1970) {
	    			return false;
	    		}
	    		else if (year >= 2151) {
	    			return false;
	    		}
	    		else {
				
	    		   // holidayArray must already be built. Only month and day are compared, since
	    		   // the year is fixed when the array is built.
	    		   numberHolidays = holidayArray.length;
	
				   if (numberHolidays > 0) {
				     for (i = 0; i < numberHolidays; i++) {
					    if (holidayArray[i][0] == month && holidayArray[i][1] == day) {
					        return true;
					    }
				     }	
				   }
	    		}
	    	}
	    return false;
    }
	
}
