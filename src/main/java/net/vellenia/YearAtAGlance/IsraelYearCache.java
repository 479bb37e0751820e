package net.vellenia.YearAtAGlance;

/**
 * Data cache for Israeli Holidays, worked out once from the Hebrew calendar's fixed arithmetic
 */
public class IsraelYearCache {

	/**
	 * Days from 1 Tishrei of the Hebrew year that starts in the autumn of the Gregorian year to
	 * slots 1 to 9: 15 Nisan, 21 Nisan, 5 Iyar, 6 Sivan, 1 Tishrei, 2 Tishrei, 10 Tishrei,
	 * 15 Tishrei, 22 Tishrei. Nisan to Elul always hold 30, 29, 30, 29, 30 and 29 days.
	 */
	private static final int[] slots = {-163, -157, -143, -113, 0, 1, 9, 14, 21};

	/** Julian day number of the day before 1 Tishrei of Hebrew year 1. */
	private static final long EPOCH = 347997L;

	/**
	 * [year - 1971][slot][0 = month, 1 = day] for 1971 to 2150, as in KoreanYearCache: slot 0 is
	 * {year, 0}, slots 1 to 9 the Gregorian dates of the days above in that year.
	 */
	public static final int israelYear[][][] = new int[180][][];

	static {
		for (int row = 0; row < 180; row++) {
			int year = 1971 + row;
			long newYear = EPOCH + elapsedDays(year + 3761);
			israelYear[row] = new int[slots.length + 1][];
			israelYear[row][0] = new int[] {year, 0};
			for (int s = 0; s < slots.length; s++) {
				int[] date = CalendarUtilities.calDay(newYear + slots[s]);
				israelYear[row][s + 1] = new int[] {date[1], date[2]};
			}
		}
	}

	private static boolean leap(int hebrewYear) {
		return (7 * hebrewYear + 1) % 19 < 7;
	}

	/**
	 * Days from the epoch to 1 Tishrei of the Hebrew year, counting that day: the molad of
	 * Tishrei (a month is 29 days 12 hours 793 parts, 1080 parts to the hour, the first molad
	 * 5 hours 204 parts into day 2), moved on by the postponements.
	 */
	private static long elapsedDays(int hebrewYear) {
		long cycles = (hebrewYear - 1) / 19;
		long inCycle = (hebrewYear - 1) % 19;
		long months = 235 * cycles + 12 * inCycle + (7 * inCycle + 1) / 19;
		long parts = 204 + 793 * (months % 1080);
		long hours = 5 + 12 * months + 793 * (months / 1080) + parts / 1080;
		long day = 1 + 29 * months + hours / 24;
		parts = 1080 * (hours % 24) + parts % 1080;

		// Molad zaken (noon or later), GaTaRaD in a common year, BeTUTaKPaT after a leap year.
		if (parts >= 19440
				|| (day % 7 == 2 && parts >= 9924 && !leap(hebrewYear))
				|| (day % 7 == 1 && parts >= 16789 && leap(hebrewYear - 1))) {
			day++;
		}
		// Lo ADU Rosh: never on a Sunday, Wednesday or Friday.
		if (day % 7 == 0 || day % 7 == 3 || day % 7 == 5) {
			day++;
		}
		return day;
	}
}
