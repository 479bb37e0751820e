/*
 * Static Gregorian calendar arithmetic: date to Julian day number and back, leap years, names and
 * week numbers. Weekdays come from (julianDay + 1) % 7, which gives 0 for Sunday as in dayName.
 * isLeapYear returns 0 or 1, and that value picks the row of daysInMonth and ordinalDays.
 */
package net.vellenia.YearAtAGlance;

public class CalendarUtilities {

	/**
	 * Index 0 pads so months 1–12 index directly.
	 */
	public static final int[][] daysInMonth = {
			{ 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 },
			{ 0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 } };

	/**
	 * Days before the first of each month, e.g. ordinalDays[1][3] = 60 for 1 March in a leap year.
	 */
	public static final int[][] ordinalDays = {
			{ 0, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 },
			{ 0, 0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335 } };

	public static final String[] dayName = { "Sunday", "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday" };

	public static String monthName(int month_num) {
		String[] monthName = { " ", "January", "February", "March", "April",
				"May", "June", "July", "August", "September", "October",
				"November", "December" };
		return monthName[month_num];
	}

	public static String dayDisplayName(int year, int month, int day) {

		String[] monthName = { " ", "January", "February", "March", "April",
				"May", "June", "July", "August", "September", "October",
				"November", "December" };
		int julianDay = (int) julianDay(year, month, day);
		int calDay = (julianDay + 1) % 7;

		return dayName[calDay] + ", " + monthName[month] + " " + day;

	}

	/**
	 * (month - 14) / 12 truncates to -1 for January and February, else 0, counting them in the
	 * previous year; e.g. 2000-01-01 gives 2451545.
	 */
	public static long julianDay(int year, int month, int day) {

		if (year < 0) { // No year "0"
			year += 1;
		}

		// Gregorian calendar date to Julian day number
		return (1461 * (year + 4800 + (month - 14) / 12)) / 4
				+ (367 * (month - 2 - 12 * ((month - 14) / 12))) / 12
				- (3 * ((year + 4900 + (month - 14) / 12) / 100)) / 4 + day
				- 32075;
	}

	public static int isLeapYear(int year) {
		// See if it is a leap year
		boolean leap = year % 4 == 0;
		if (year % 100 == 0)
			leap = false;
		if (year % 400 == 0)
			leap = true;

		return leap ? 1 : 0;
	}

	// Julian day number to { year, month, day }
	public static int[] calDay(long julianDay) {
		// Inverse of julianDay: 2451545 yields { 2000, 1, 1 }.
		int[] yearMonthDay = new int[3];

		long l = julianDay + 68569L;
		long n = 4L * l / 146097L;
		l = l - (146097L * n + 3L) / 4L;
		long i = 4000L * (l + 1L) / 1461001L;
		l = l - 1461L * i / 4L + 31L;
		long j = 80L * l / 2447L;

		yearMonthDay[2] = (int) (l - 2447L * j / 80L);
		l = j / 11L;
		yearMonthDay[1] = (int) (j + 2L - 12L * l);
		yearMonthDay[0] = (int) (100L * (n - 49L) + i + l);

		return yearMonthDay;

	}

	public static int weekNumber(int year, int month, int day, boolean iso8601,
			boolean firstDayOne) {
		int weekNumber = 0;
		int calDay = ((int) ((julianDay(year, month, day) + 1) % 7));

		if (iso8601) {
			if (calDay == 0)
				calDay = 7; // Sunday gets mapped to day 7, not 0.

			// Example 2000-01-01, a Saturday: (0 + 1 - 6 + 10) / 7 = 0, so 1999-12-31 is used,
			// giving (334 + 31 - 5 + 10) / 7 = 52.
			weekNumber = ((ordinalDays[isLeapYear(year)][month] + day - calDay + 10) / 7);

			// A computed week 53 becomes 1 when December 31 has calDay below 4, i.e. Sunday
			// through Wednesday in this numbering.
			if ((weekNumber == 53)
					&& ((int) ((julianDay(year, 12, 31) + 1) % 7L) < 4))
				weekNumber = 1;

			if (weekNumber == 0)
				weekNumber = weekNumber(year - 1, 12, 31, iso8601,
						firstDayOne);

		}

		if (!iso8601) {
			if (firstDayOne) {
				weekNumber = (ordinalDays[isLeapYear(year)][month] + day
						- calDay + 12) / 7;

				// Example: December 31 on a Tuesday (2) moves days 29–31 into week 1.
				if ((month == 12) && (day > 30 - (int) ((julianDay(year, 12, 31) + 1) % 7L))
						&& ((int) ((julianDay(year, 12, 31) + 1) % 7L) < 6))
					weekNumber = 1;
			}

			// edge case of Jan 1 not falling on first day of the week must be
			// handled by recursion
			if (!firstDayOne) {
				// +6 numbers a partial opening week 0, which then takes the previous year's last
				// week number.
				weekNumber = (ordinalDays[isLeapYear(year)][month] + day
						- calDay + 6) / 7;
				if (weekNumber == 0)
					weekNumber = weekNumber(year - 1, 12, 31, iso8601,
							firstDayOne);

			}
		}

		return weekNumber;
	}
}
