/*
 * Builds an iCalendar (VCALENDAR) text from the rows of the "events" table and reads such a file
 * back into that table. Export runs exportString → buildExportFile, which calls beginning, then
 * addEvent for each row in date order, then ending. Each of these appends to the shared static
 * exportFile string. The export filters and flags are static fields set by exportString before the
 * build, and getEvents, addEvent and the return value all read them. importEvents reads a .ics
 * file line by line, tracks one VEVENT at a time, and inserts each as a row whose type and
 * qualifier codes match the ones addEvent writes.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

public class ICSUtilities extends Activity {

	/**
	 * The cursor reads these columns by position (0, 2–7 and 10), so reordering this array changes
	 * which values reach addEvent.
	 */
	private static final String[] FROM = { "_id", "source", "type", "month",
			"day", "qualifier", "year", "descrip", "highlight_label",
			"profile_index", "last_recurrence"};

	private static final String ORDER_BY = "year,month,day";
	static final String appId = "YearAtAGlance";
    private static SQLiteOpenHelper events;

    private static CalendarSettings mSettings;
    /**
     * Read once when the class loads, so currentYear stays fixed for the life of the process.
     */
    static Calendar c = Calendar.getInstance();
	static int currentYear = c.get(Calendar.YEAR);
	static boolean byProfile, publicView, busyTime, useProfiles;
	static int profileIndex;
	public static String exportFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static void debugmess(String mess){
	Toast.makeText(MyApplication.getAppContext(),mess,Toast.LENGTH_LONG).show();
	}

    /**
     * Copies the export settings and profile into the static fields, then builds the text. It
     * returns exportFile, which is an empty string when no row was read or the read failed.
     */
    public static String exportString(final int profile_index){
        final Context context = MyApplication.getAppContext();
        mSettings = CalendarSettings.getInstance(context);
        byProfile = mSettings.eventsExportProfileOnly;
        busyTime = mSettings.eventsExportBusyTime;
        publicView = mSettings.eventsExportPublicView;
        useProfiles = mSettings.useProfiles;
        profileIndex = profile_index;

        buildExportFile();
        return(exportFile);
    }


    /**
     * beginning must run first because it resets exportFile, and every addEvent appends to it.
     * ending is called even after a failure, and the text is then discarded below.
     */
    public static void buildExportFile() {

		beginning();

		int events_count = 0;
		boolean failed = false;
		try {
			final Context context = MyApplication.getAppContext();
			events = new EventsData(context);
			final Cursor cursor = getEvents();
            events_count = cursor.getCount();
			long eventId;
			int eventType, month, day, qualifier, year, events_written = 0;
			String descrip;
			long last_recurrence;

			while (cursor.moveToNext()) {
				eventId = cursor.getLong(0);
				eventType = cursor.getInt(2);
				month = cursor.getInt(3);
				day = cursor.getInt(4);
				qualifier = cursor.getInt(5);
				year = cursor.getInt(6);
				descrip = cursor.getString(7);
				last_recurrence = cursor.getLong(10);
				// Year 9999 marks an event that recurs every year. It is written with the current
				// year and type 9, so addEvent emits a yearly RRULE. importEvents stores yearly
				// events back in this form.
				if (year == 9999) {
					year = currentYear;
					eventType = 9;
				}

				addEvent(eventId, eventType, month, day, year, qualifier,
						descrip, last_recurrence);
				++events_written;
			}
			cursor.close();
			events.close();
			debugmess("Prepared " + events_written + " of " + events_count + " events for export to file");
		} catch (final Exception e) {
			debugmess("Failed to read events data");
			failed = true;
		}

		ending();
		// A zero count also covers a read that stopped before any row was added, so the caller
		// gets an empty string rather than a calendar with no events.
		if (events_count == 0 || failed)
		{
			exportFile="";
			debugmess("Nothing to export.\nExport file not created.");
		}
	}

	/**
	 * Needs events to have been opened by buildExportFile. Rows come back sorted by year, month,
	 * day. They are limited to profileIndex only when both the profile-only export setting and
	 * profiles themselves are on.
	 */
	public static Cursor getEvents() {
		final SQLiteDatabase db = events.getReadableDatabase();
		if (byProfile && useProfiles)
			return db.query("events", FROM, "(PROFILE_INDEX =" +  profileIndex + ")", null,
				null, null, ORDER_BY);
		else
			return db.query("events", FROM, null, null,
					null, null, ORDER_BY);
	}

	public static void beginning() {
		exportFile="BEGIN:VCALENDAR\r\n";
		exportFile=exportFile + "PRODID:calendar-app.example-1.0\r\n";
		exportFile=exportFile + "VERSION:2.0\r\n";
	}

	/**
	 * Appends one VEVENT. Dates are plain DATE values. DTEND is exclusive, so a single day ends on
	 * the next day. The eventType and qualifier codes decide whether an RRULE line is added.
	 */
	public static void addEvent(long eventId, int eventType, int month,
			int day, int year, int qualifier, String descrip, long last_recurrence) {

		String title, dtstart, dtend, dtstamp, until;
		int cyear, cmonth, cday, chour, cminute, csecond;
		int[] cDay = new int[3];
		long cJulDay;
		final String day_week[] = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

		// Timestamp.toString has the form "yyyy-mm-dd hh:mm:ss.f...". The fields are cut out in
		// that order, so each step depends on the one before having removed its prefix.
		// The zone's offset is taken off so the fields are UTC, as the "Z" stamp says.
		long now = System.currentTimeMillis();
		String entimestamp = "" + new Timestamp(now - TimeZone.getDefault().getOffset(now));

		cyear = Integer.parseInt(entimestamp.substring(0,
				entimestamp.indexOf("-")));
		entimestamp = entimestamp.substring(entimestamp.indexOf("-") + 1);
		cmonth = Integer.parseInt(entimestamp.substring(0,
				entimestamp.indexOf("-")));
		entimestamp = entimestamp.substring(entimestamp.indexOf("-") + 1);
		cday = Integer.parseInt(entimestamp.substring(0,
				entimestamp.indexOf(" ")));
		entimestamp = entimestamp.substring(entimestamp.indexOf(" ") + 1);
		chour = Integer.parseInt(entimestamp.substring(0,
				entimestamp.indexOf(":")));
		entimestamp = entimestamp.substring(entimestamp.indexOf(":") + 1);
		cminute = Integer.parseInt(entimestamp.substring(0,
				entimestamp.indexOf(":")));
		entimestamp = entimestamp.substring(entimestamp.indexOf(":") + 1);
		csecond = Integer.parseInt(entimestamp.substring(0,
				entimestamp.indexOf(".")));
		// monthString is reused here only as a two-digit zero pad for the hour, minute and second.
		dtstamp = "" + cyear + monthString(cmonth) + dayString(cday) + "T"
				+ monthString(chour) + monthString(cminute)
				+ monthString(csecond) + "Z";

		cJulDay = CalendarUtilities.julianDay(year, month, day);
		// The day after the start serves two purposes: its Julian day number, mod 7, indexes
		// day_week from SU, and it is the exclusive DTEND of a one-day event. For example, 2460001
		// % 7 = 5 gives "FR".
		cJulDay = cJulDay + 1;

		int day_of_week = (int) cJulDay;
		day_of_week = day_of_week % 7;

		String weekday = day_week[day_of_week];
		if (eventType == 5) {
			// multi-day events end "qualifier" days after the start day
			cJulDay = cJulDay - 1 + qualifier;
			cDay = CalendarUtilities.calDay(cJulDay);
		} else
			cDay = CalendarUtilities.calDay(cJulDay);

		
		dtstart = "" + year + monthString(month) + dayString(day);
		title = descrip;
		dtend = "" + cDay[0] + monthString(cDay[1]) + dayString(cDay[2]);

		exportFile=exportFile + "BEGIN:VEVENT\r\n";
		exportFile=exportFile + "DTSTAMP:" + dtstamp + "\r\n";
		// The UID is built from the row id, so exporting the same row again gives the same UID.
		exportFile=exportFile + "UID:calendar-app.example-" + ICSUtilities.appId + "-" + eventId + "\r\n";
		if (!publicView) {
			exportFile=exportFile + "CLASS:PRIVATE\r\n";
		} else {
			exportFile=exportFile + "CLASS:PUBLIC\r\n";
		}

        exportFile=exportFile + "DTSTART;VALUE=DATE:" + dtstart + "\r\n";
        exportFile=exportFile + "DTEND;VALUE=DATE:" + dtend + "\r\n";

		// Type 9 repeats every year on the start's month and day.
		if (eventType == 9)
			exportFile=exportFile + "RRULE:FREQ=YEARLY;" + "BYMONTH=" + month + ";BYMONTHDAY=" + day + "\r\n";
		// For type 3, qualifier values 1–4 are a weekly interval on the start's weekday. 5 is the
		// same date each month, 6 is the nth weekday, 7 is the last such weekday, and 8 is the
		// last day of the month. last_recurrence, a Julian day, becomes an UNTIL date when it is
		// positive.
		if (eventType == 3) {
			if (last_recurrence > 0) {
				cDay = CalendarUtilities.calDay(last_recurrence);
				until = ";UNTIL=" + cDay[0] + monthString(cDay[1])
						+ dayString(cDay[2]);
			} else
				until = "";
			if (qualifier < 5)
				exportFile=exportFile + "RRULE:FREQ=WEEKLY;" + "INTERVAL=" + qualifier + ";BYDAY=" + weekday + until + "\r\n";
			if (qualifier == 5)
				exportFile=exportFile + "RRULE:FREQ=MONTHLY;BYMONTHDAY=" + day + until + "\r\n";
			if (qualifier == 6)
				exportFile=exportFile + "RRULE:FREQ=MONTHLY;BYDAY=" + (day + 6) / 7 + weekday + until + "\r\n";
			if (qualifier == 7)
				exportFile=exportFile + "RRULE:FREQ=MONTHLY;BYDAY=-1" + weekday + until + "\r\n";
			// The line break followed by a space continues the RRULE on a folded line. BYSETPOS=-1
			// over all seven days picks the last day of each month.
			if (qualifier == 8)
				exportFile=exportFile + "RRULE:FREQ=MONTHLY;INTERVAL=1;" + "BYSETPOS=-1;\r\n" + " BYDAY=SU,MO,TU,WE,TH,FR,SA" + until + "\r\n";
		}

		// fold long summaries into continuation lines
		if (descrip.length() > 65) {
			// "SUMMARY:" takes 8 characters, so a first chunk of 64 makes a 72-character line, and
			// each later line is a space plus 71 characters. A 150-character summary splits into
			// 64, 71 and 15 characters.
			title = descrip.substring(0, 64) + "\r\n ";
			descrip = descrip.substring(64);
			while (descrip.length() > 72) {
				title = title + descrip.substring(0, 71) + "\r\n ";
				descrip = descrip.substring(71);
			}
			title = title + descrip;
		}
		exportFile=exportFile + "SUMMARY:" + title + "\r\n";

		// TRANSP follows the busy-time setting: OPAQUE when the event should show as busy,
		// TRANSPARENT otherwise.
		if (!busyTime) {
			exportFile=exportFile + "TRANSP:TRANSPARENT\r\n";
		} else {
			exportFile=exportFile + "TRANSP:OPAQUE\r\n";
		}

		exportFile=exportFile + "END:VEVENT\r\n";
	}

	public static void ending() {

		exportFile=exportFile + "END:VCALENDAR\r\n";
	}
		
	/**
	 * Pads a one-digit value with a leading zero. Values of 10 and up are returned unchanged.
	 */
	public static String dayString(int d) {

		return d < 10 ? "0" + d : "" + d;
	}

	public static String monthString(int m) {

		return m < 10 ? "0" + m : "" + m;
	}

	/**
	 * Reads the named file from the root of external storage. Only lines between a BEGIN:VEVENT
	 * and its END:VEVENT are parsed. The start, end, RRULE and SUMMARY seen there decide the row's
	 * type, qualifier and last_recurrence.
	 */
	public static void importEvents (String filename, final int profile_index){
		final Context context = MyApplication.getAppContext();
		mSettings = CalendarSettings.getInstance(context);

		events = new EventsData(context);
		ContentValues values = new ContentValues();

		int[] iDay = new int[3];
		String summary = "import";
		String externalStorageState = Environment.getExternalStorageState();

	    // Read-only storage is accepted because the file is only read.
	    if (externalStorageState.equals( Environment.MEDIA_MOUNTED ) || externalStorageState.equals( Environment.MEDIA_MOUNTED_READ_ONLY)) {
	        File dir = Environment.getExternalStorageDirectory();
	        String extStorageDirectory = dir.getPath();
	        File folder = new File(extStorageDirectory);
			File importfile = new File(folder, filename);

			SQLiteDatabase db = events.getReadableDatabase();
			int recordcounter = 0;
			int failedcounter = 0;
			int linecounter = 0;
			int type = 0;
			int count = 0;
			// persist tracks the parser state: 0 is outside an event, 1 is collecting one, and 2
			// means END:VEVENT was seen and the row should be inserted in this same loop pass.
			int persist = 0;
			long julianDayStart = 0;
			long julianDayEnd = 0;
			long last_recurrence = 0;


			try
			{
				final FileReader inputstream = new FileReader(importfile);
				BufferedReader in = new BufferedReader(inputstream);
				String line;
				String datestr;

				while ((line = in.readLine()) != null)
				{
					++linecounter;

					if (line.equals("BEGIN:VEVENT")) {
						++recordcounter;
						persist = 1;
						julianDayEnd = 0;
					}
					if (persist == 1)
					{
						try {

							if (line.contains("DTSTART;VALUE=DATE:")) {
								datestr = line.substring(line.indexOf(":") + 1);

								julianDayStart = CalendarUtilities.julianDay(
										Integer.parseInt(datestr.substring(0, 4)),
										Integer.parseInt(datestr.substring(4, 6)),
										Integer.parseInt(datestr.substring(6, 8)));
								type = 0;
							}
							if (line.contains("DTSTART;TZID=")) {

								datestr = line.substring(line.indexOf(":") + 1);

								julianDayStart = CalendarUtilities.julianDay(
										Integer.parseInt(datestr.substring(0, 4)),
										Integer.parseInt(datestr.substring(4, 6)),
										Integer.parseInt(datestr.substring(6, 8)));
								type = 0;
							}
							if (line.contains("DTSTART:")) {

								datestr = line.substring(line.indexOf(":") + 1);
								// Keeps the text up to and including "T", then takes its first 8
								// digits. "20240315T100000Z" gives 2024, 03, 15, and the time of
								// day is dropped.
								String datePart = datestr.substring(0, datestr.indexOf("T")+1);

								julianDayStart = CalendarUtilities.julianDay(
										Integer.parseInt(datePart.substring(0, 4)),
										Integer.parseInt(datePart.substring(4, 6)),
										Integer.parseInt(datePart.substring(6, 8)));
								type = 0;
							}
							if (line.contains("DTEND;VALUE=DATE:")) {

								datestr = line.substring(line.indexOf(":") + 1);

								julianDayEnd = CalendarUtilities.julianDay(
										Integer.parseInt(datestr.substring(0, 4)),
										Integer.parseInt(datestr.substring(4, 6)),
										Integer.parseInt(datestr.substring(6, 8)));
							}
							if (line.contains("DTEND;TZID=")) {

								datestr = line.substring(line.indexOf(":") + 1);

								julianDayEnd = CalendarUtilities.julianDay(
										Integer.parseInt(datestr.substring(0, 4)),
										Integer.parseInt(datestr.substring(4, 6)),
										Integer.parseInt(datestr.substring(6, 8)));
								// A timed end (its value contains "T") is moved one day later. An
								// event from 20240310T09 to 20240310T10 then has an end − start of
								// 1, which END:VEVENT stores as a single day.
								String endValue = line.substring(line.indexOf(":"));
								if (endValue.contains("T"))
									julianDayEnd = julianDayEnd + 1;
							}
							if (line.contains("DTEND:")) {

								datestr = line.substring(line.indexOf(":") + 1);
								String datePart = datestr.substring(0, datestr.indexOf("T")+1);

								julianDayEnd = CalendarUtilities.julianDay(
										Integer.parseInt(datePart.substring(0, 4)),
										Integer.parseInt(datePart.substring(4, 6)),
										Integer.parseInt(datePart.substring(6, 8)));
							}
							if (line.contains("RRULE:FREQ=YEARLY"))
								type = 9;

							// A daily rule becomes a type 5 span whose qualifier is the number of
							// days. With UNTIL it is counted inclusively: a start at J with UNTIL
							// at J+2 gives 3.
							if (line.contains("RRULE:FREQ=DAILY;")) {

								if (line.contains("COUNT="))
									count = Integer.parseInt(line.substring(line.indexOf("COUNT=") + 6,
											(line + ";").indexOf(";", line.indexOf("COUNT="))));

								if (line.contains("UNTIL="))
								{
									datestr = line.substring(
											line.indexOf("UNTIL=") + 6,
											line.indexOf("UNTIL=") + 6 + 8);
									count = (int) (CalendarUtilities.julianDay(
											Integer.parseInt(datestr.substring(0, 4)),
											Integer.parseInt(datestr.substring(4, 6)),
											Integer.parseInt(datestr.substring(6, 8))) + 1 - julianDayStart);
								}
								type = 5;
							}
							if (line.contains("RRULE:FREQ=WEEKLY;")) {

								if (line.contains("INTERVAL="))
								{
									// Only the single digit after INTERVAL= is read, and it is
									// capped at 4 because qualifier values from 5 up mean the
									// monthly rules.
									count = Integer.parseInt(line.substring(line.indexOf("INTERVAL=") + 9,line.indexOf("INTERVAL=") + 10 ));
									if (count > 4)
										count = 4;
								}
								else
									count = 1;
								// The last time is COUNT - 1 intervals after the start, weeks × 7
								// here, and for monthly rules below months × 31.
								if (line.contains("COUNT="))
									last_recurrence = julianDayStart + (Integer.parseInt(line.substring(line.indexOf("COUNT=") + 6,
											(line + ";").indexOf(";", line.indexOf("COUNT=")))) - 1)*7*count;
								type = 3;
							}
							// These checks run in order, and a later match overrides an earlier
							// one. BYDAY=5 and BYDAY=-1 both give 7, the last weekday. BYSETPOS=-1
							// and BYMONTHDAY=31 both give 8, the last day of the month.
							if (line.contains("RRULE:FREQ=MONTHLY;")) {
								if (line.contains("BYMONTHDAY="))
									count = 5;
								if (line.contains("BYDAY=") && !(line.contains("BYDAY=-1")))
									count = 6;
								if (line.contains("BYDAY=-1"))
									count = 7;
								if (line.contains("BYDAY=5"))
									count = 7;
								if (line.contains("BYSETPOS=-1"))
									count = 8;
								if (line.contains("BYMONTHDAY=31"))
									count = 8;
								// With COUNT=12, the last time is start + 11 × 31 = start + 341
								// days.
								if (line.contains("COUNT="))
									last_recurrence = julianDayStart + (Integer.parseInt(line.substring(line.indexOf("COUNT=") + 6,
											(line + ";").indexOf(";", line.indexOf("COUNT=")))) - 1)*31;
								type = 3;
							}
							// UNTIL is used only when COUNT has not already set last_recurrence.
							// It takes the 8 digits after "UNTIL=".
							if (type == 3 && last_recurrence == 0){
								if (line.contains("UNTIL="))
									last_recurrence = CalendarUtilities.julianDay(
										Integer.parseInt(line.substring(
												line.indexOf("UNTIL=") + 6,
												line.indexOf("UNTIL=") + 6 + 8)
												.substring(0, 4)),
										Integer.parseInt(line.substring(
												line.indexOf("UNTIL=") + 6,
												line.indexOf("UNTIL=") + 6 + 8)
												.substring(4, 6)),
										Integer.parseInt(line.substring(
												line.indexOf("UNTIL=") + 6,
												line.indexOf("UNTIL=") + 6 + 8)
												.substring(6, 8)));
								else
									last_recurrence = 0;
							}
							// summary starts as "import", and each SUMMARY line replaces it. Only
							// the text on that line is taken.
							if (line.contains("SUMMARY:"))
								summary = line.substring(line.indexOf(":") + 1);
							if (line.equals("END:VEVENT")) {
								if (type == 0){
									// An all-day single day has end − start = 1, stored as 0, as
									// is an event with no end. Anything longer becomes a type 5
									// event with that span.
									count = (julianDayEnd == 0) ? 0 : (int)(julianDayEnd - julianDayStart);
									if (count == 1)
										count = 0;
									if (count > 0)
										type = 5;
								}
								iDay = CalendarUtilities.calDay(julianDayStart);
								// A yearly event starting this year or later is stored in the
								// year-9999 form that export turns back into a yearly rule. An
								// earlier start keeps type 9 and its own year.
								if (type == 9 && iDay[0] >= currentYear) {
									iDay[0] = 9999;
									type = 0;
								}
								persist = 2;
							}
						} catch (final Exception e) {
							++failedcounter;
							Toast.makeText(context, "Failed to read data for event " + recordcounter + " (at line #" + linecounter + ")",Toast.LENGTH_LONG).show();
							persist = 0;
							count = 0;
							type = 0;
							last_recurrence = 0;
						}
					}
					// values is reused for every row, and each put replaces the same keys, so no
					// value from the previous event is left behind.
					if (persist == 2)
					{
						persist = 0;
						try {
							values.put("source", "user");
							values.put("type", type);
							values.put("month", iDay[1]);
							values.put("day", iDay[2]);
							values.put("qualifier", count);
							values.put("year", iDay[0]);
							values.put("descrip", summary);
							values.put("highlight_label", "FACTORY DEFAULT");
							if (mSettings.eventsImportProfileOnly && mSettings.useProfiles)
								values.put("profile_index", profile_index);
							else values.put("profile_index", 0);
							values.put("last_recurrence", last_recurrence);
							db.insertOrThrow("events", null, values);
						}
						catch (final Exception e) {
							Toast.makeText(context, "Failed to import event " + recordcounter + " (before line #" + linecounter + ")", Toast.LENGTH_LONG).show();
							++failedcounter;
						}

						// These reset after every insert attempt so the next event starts from
						// type 0 with no qualifier or end.
						type = 0;
						count = 0;
						last_recurrence = 0;
					}
				}
				in.close();
				inputstream.close();
				db.close();
				events.close();
				// Each event that failed to parse or to insert counts once in failedcounter, so
				// the message reports successes out of all BEGIN:VEVENT lines.
				debugmess("Imported " + (recordcounter - failedcounter) + " of " + recordcounter + " events");
			}
			catch (final IOException e)
			{
				Toast.makeText(context, "Failed to Import events -- no file available\n("+folder + "/" + filename+")",Toast.LENGTH_LONG).show();
				// On SDK levels above 22, a second toast points to the app's permission settings.
				if (Build.VERSION.SDK_INT > 22)
					Toast.makeText(context, "Check Storage Permissions enabled\n(Settings-->Apps-->"+ICSUtilities.appId+"-->Permissions)",Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(context, "Internal sdcard unavailable", Toast.LENGTH_SHORT).show();
			return;
		}
	}
}
