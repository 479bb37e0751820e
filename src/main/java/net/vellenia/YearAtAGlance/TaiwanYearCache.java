package net.vellenia.YearAtAGlance;

import android.icu.util.Calendar;
import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

/**
 * Data cache for Taiwanese Holidays, worked out once from the Chinese calendar and the Sun
 */
public class TaiwanYearCache {

	/**
	 * [year - 1971][slot][0 = month, 1 = day] for 1971 to 2150; slot 0 is {year, 0}. Slot 1 is
	 * lunar 1/1, slot 2 the March equinox in Taiwan (HolidayUtilities adds 15 days for Tomb
	 * Sweeping Day), slot 3 lunar 5/5, slot 4 lunar 8/15.
	 */
	public static final int taiwanYear[][][] = new int[180][][];

	/**
	 * Periodic terms A, B (degrees), C (degrees per century) of the equinox correction, from
	 * Meeus, Astronomical Algorithms, chapter 27.
	 */
	private static final double[][] equinoxTerms = {
		{485, 324.96, 1934.136}, {203, 337.23, 32964.467}, {199, 342.08, 20.186},
		{182, 27.85, 445267.112}, {156, 73.14, 45036.886}, {136, 171.52, 22518.443},
		{77, 222.54, 65928.934}, {74, 296.72, 3034.906}, {70, 243.58, 9037.513},
		{58, 119.81, 33718.147}, {52, 297.17, 150.678}, {50, 21.02, 2281.226},
		{45, 247.54, 29929.562}, {44, 325.15, 31555.956}, {29, 60.93, 4443.417},
		{18, 155.12, 67555.328}, {17, 288.79, 4562.452}, {16, 198.04, 62894.029},
		{14, 199.76, 31436.921}, {12, 95.39, 14577.848}, {12, 287.11, 31931.756},
		{12, 320.81, 34777.259}, {9, 227.73, 1222.114}, {8, 15.45, 16859.074}
	};

	static {
		// ICU reckons Chinese days at UTC+8, Taiwan's time, in any zone; GMT has no summer time.
		ChineseCalendar chinese = new ChineseCalendar(TimeZone.GMT_ZONE);
		for (int row = 0; row < 180; row++) {
			int year = 1971 + row;
			// The date at UTC+8, with about a minute taken off for universal time.
			long equinox = (long) Math.floor(marchEquinox(year) + 0.5 + 8.0 / 24 - 1.0 / 1440);
			taiwanYear[row] = new int[][] {{year, 0}, lunarDate(chinese, year, 1, 1),
				calDate(equinox), lunarDate(chinese, year, 5, 5), lunarDate(chinese, year, 8, 15)};
		}
	}

	/**
	 * {month, day} of lunar month/day in the Chinese year that starts in the Gregorian year. ICU
	 * counts the months; each one's first day is the date of MoonLine's new moon at UTC+8, since
	 * ICU's rougher moon can put a new moon within minutes of midnight on the wrong day (it gives
	 * February 7, 2027 and February 2, 2030 for New Year).
	 */
	private static int[] lunarDate(ChineseCalendar chinese, int year, int month, int day) {
		chinese.clear();
		// Chinese year 4661 starts on February 10, 2024.
		chinese.set(Calendar.EXTENDED_YEAR, year + 2637);
		chinese.set(Calendar.MONTH, month - 1);
		chinese.set(Calendar.IS_LEAP_MONTH, 0);
		chinese.set(Calendar.DAY_OF_MONTH, 1);
		long first = chinese.get(Calendar.JULIAN_DAY);

		int[] date = CalendarUtilities.calDay(first);
		MoonCalendar cur = new MoonCalendar();
		cur.yy = date[0];
		cur.mm = date[1];
		cur.dd = date[2];
		// MoonLine leaves its answers in shared fields and may set only one of them.
		MoonLine.prevN = new MoonCalendar();
		MoonLine.nextN = new MoonCalendar();
		double zone = MoonLine.zoneCorrection;
		MoonLine.zoneCorrection = 8.0 / 24;
		MoonLine.calcNewMoonPhase(cur);
		MoonLine.zoneCorrection = zone;
		for (MoonCalendar moon : new MoonCalendar[] {MoonLine.prevN, MoonLine.nextN}) {
			long newMoon = CalendarUtilities.julianDay(moon.yy, moon.mm, moon.dd);
			if (Math.abs(newMoon - first) <= 1) {
				first = newMoon;
			}
		}
		return calDate(first + day - 1);
	}

	private static int[] calDate(long julianDay) {
		int[] date = CalendarUtilities.calDay(julianDay);
		return new int[] {date[1], date[2]};
	}

	/**
	 * Julian day of the March equinox in dynamical time by Meeus, chapter 27, within about a
	 * minute.
	 */
	private static double marchEquinox(int year) {
		double y = (year - 2000) / 1000.0;
		double jde0 = 2451623.80984 + 365242.37404 * y + 0.05169 * y * y - 0.00411 * y * y * y - 0.00057 * y * y * y * y;
		double t = (jde0 - 2451545.0) / 36525;
		double w = Math.toRadians(35999.373 * t - 2.47);
		double dl = 1 + 0.0334 * Math.cos(w) + 0.0007 * Math.cos(2 * w);
		double s = 0;
		for (double[] term : equinoxTerms) {
			s += term[0] * Math.cos(Math.toRadians(term[1] + term[2] * t));
		}
		return jde0 + 0.00001 * s / dl;
	}
}
