package net.vellenia.YearAtAGlance;

import android.icu.util.Calendar;
import android.icu.util.HebrewCalendar;
import android.icu.util.TimeZone;

/**
 * Data cache for Israeli Holidays, worked out once from the Hebrew calendar
 */
public class IsraelYearCache {

	/**
	 * Hebrew month and day of slots 1 to 9: 15 Nisan, 21 Nisan, 5 Iyar, 6 Sivan, 1 Tishrei,
	 * 2 Tishrei, 10 Tishrei, 15 Tishrei, 22 Tishrei.
	 */
	private static final int[][] slots = {
		{HebrewCalendar.NISAN, 15}, {HebrewCalendar.NISAN, 21}, {HebrewCalendar.IYAR, 5},
		{HebrewCalendar.SIVAN, 6}, {HebrewCalendar.TISHRI, 1}, {HebrewCalendar.TISHRI, 2},
		{HebrewCalendar.TISHRI, 10}, {HebrewCalendar.TISHRI, 15}, {HebrewCalendar.TISHRI, 22}
	};

	/**
	 * [year - 1971][slot][0 = month, 1 = day] for 1971 to 2150, as in KoreanYearCache: slot 0 is
	 * {year, 0}, slots 1 to 9 the Gregorian dates of the days above in that year.
	 */
	public static final int israelYear[][][] = new int[180][][];

	static {
		HebrewCalendar hebrew = new HebrewCalendar(TimeZone.GMT_ZONE);
		for (int row = 0; row < 180; row++) {
			int year = 1971 + row;
			israelYear[row] = new int[slots.length + 1][];
			israelYear[row][0] = new int[] {year, 0};
			for (int s = 0; s < slots.length; s++) {
				hebrew.clear();
				// The Hebrew year starts at Tishrei, so Nisan of the year 3760 on falls in the
				// spring of this Gregorian year and Tishrei of the year after in its autumn.
				hebrew.set(Calendar.EXTENDED_YEAR, year + 3760 + (slots[s][0] == HebrewCalendar.TISHRI ? 1 : 0));
				hebrew.set(Calendar.MONTH, slots[s][0]);
				hebrew.set(Calendar.DAY_OF_MONTH, slots[s][1]);
				int[] date = CalendarUtilities.calDay(hebrew.get(Calendar.JULIAN_DAY));
				israelYear[row][s + 1] = new int[] {date[1], date[2]};
			}
		}
	}
}
