package net.vellenia.YearAtAGlance;

import android.icu.util.Calendar;
import android.icu.util.IslamicCalendar;
import android.icu.util.TimeZone;

/**
 * Data cache for Islamic Holidays, worked out once from the arithmetical (civil) Islamic calendar
 */
public class IslamYearCache {

	/**
	 * Islamic month and day of slot pairs 1-2, 3-4, 5-6, 7-8 and 9-10: 1 Muharram,
	 * 12 Rabi' al-awwal, 1 Shawwal, 10 Dhu al-Hijjah, 27 Rajab.
	 */
	private static final int[][] days = {
		{IslamicCalendar.MUHARRAM, 1}, {IslamicCalendar.RABI_1, 12}, {IslamicCalendar.SHAWWAL, 1},
		{IslamicCalendar.DHU_AL_HIJJAH, 10}, {IslamicCalendar.RAJAB, 27}
	};

	/**
	 * [year - 1971][slot][0 = month, 1 = day] for 1971 to 2150; slot 0 is {year, 0}. The Islamic
	 * year is 11 days shorter, so each day above falls once or twice in a Gregorian year: the odd
	 * slot holds the first time, the even slot the second, or {0, 0} when there is none.
	 */
	public static final int islamYear[][][] = new int[180][][];

	static {
		IslamicCalendar islamic = new IslamicCalendar(TimeZone.GMT_ZONE);
		islamic.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_CIVIL);
		for (int row = 0; row < 180; row++) {
			int year = 1971 + row;
			long first = CalendarUtilities.julianDay(year, 1, 1);
			long last = CalendarUtilities.julianDay(year, 12, 31);
			islamic.clear();
			islamic.set(Calendar.JULIAN_DAY, (int) first);
			int islamicYear = islamic.get(Calendar.EXTENDED_YEAR);

			islamYear[row] = new int[2 * days.length + 1][];
			islamYear[row][0] = new int[] {year, 0};
			for (int s = 0; s < days.length; s++) {
				int slot = 2 * s + 1;
				islamYear[row][slot + 1] = new int[] {0, 0};
				// January 1 lies in Islamic year islamicYear; 365 days reach at most two years on.
				for (int y = islamicYear; y <= islamicYear + 2; y++) {
					islamic.clear();
					islamic.set(Calendar.EXTENDED_YEAR, y);
					islamic.set(Calendar.MONTH, days[s][0]);
					islamic.set(Calendar.DAY_OF_MONTH, days[s][1]);
					long day = islamic.get(Calendar.JULIAN_DAY);
					if (day >= first && day <= last) {
						int[] date = CalendarUtilities.calDay(day);
						islamYear[row][slot++] = new int[] {date[1], date[2]};
					}
				}
			}
		}
	}
}
