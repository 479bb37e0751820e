package net.vellenia.YearAtAGlance;

import android.icu.util.Calendar;
import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import java.util.TreeSet;

/**
 * Data cache for the lunar-solar Holidays of Malaysia, Indonesia, Thailand and Trinidad and
 * Tobago, worked out once from the Chinese calendar and MoonLine's new and full moons
 */
public class LunarSolarYearCache {

	/**
	 * [year - 1971][slot][0 = month, 1 = day] for 1971 to 2150; slot 0 is {year, 0}. The slots:
	 * 1 Chinese New Year (lunar 1/1).
	 * 2 Wesak: the first full-moon day in May, Malaysian time (UTC+8).
	 * 3 Diwali: the new moon that begins Kartika, the first after the Sun enters sidereal Libra
	 *   (Lahiri ayanamsa). It is kept on the evening before the moon turns new: the date of the
	 *   last 6 pm in India (UTC+5:30) before it.
	 * 4, 5, 6 Magha Puja, Vesak, Asalha Puja: full-moon days of the 3rd, 6th and 8th Thai lunar
	 *   months, Thai time (UTC+7). The 8th month (the second one in a leap year) is the one whose
	 *   full-moon day is on or after July 5; the 6th and 3rd are two and five months before it.
	 * 7 Beginning of Vassa, the day after Asalha Puja.
	 * 8 Nyepi, the Saka new year: the day after the dark moon of Kesanga, whose night (noon to
	 *   noon, Bali time, UTC+8) holds the new moon; the first such day on or after March 3.
	 * A full-moon day runs from sunrise, taken as 6 am, so it is the day whose morning comes last
	 * before the full moon.
	 */
	public static final int lunarSolarYear[][][] = new int[180][][];

	static {
		double[] newMoons = moons(false);
		double[] fullMoons = moons(true);
		ChineseCalendar chinese = new ChineseCalendar(TimeZone.GMT_ZONE);
		for (int row = 0; row < 180; row++) {
			int year = 1971 + row;

			chinese.clear();
			chinese.set(Calendar.EXTENDED_YEAR, year + 2637);
			chinese.set(Calendar.MONTH, 0);
			chinese.set(Calendar.DAY_OF_MONTH, 1);
			long newYear = chinese.get(Calendar.JULIAN_DAY);
			// The date of MoonLine's new moon at UTC+8, as in TaiwanYearCache: ICU's is rougher.
			long newMoon = day(newMoons[onOrAfter(newMoons, 8, newYear - 1)], 8);
			if (newMoon <= newYear + 1) {
				newYear = newMoon;
			}

			// The hours added below turn an instant in universal time into a date: UTC+8 less
			// the 6 hours to sunrise gives the full-moon day in Malaysia.
			long may = CalendarUtilities.julianDay(year, 5, 1);
			long wesak = day(fullMoons[onOrAfter(fullMoons, 8 - 6, may)], 8 - 6);

			int n = onOrAfter(newMoons, 0, CalendarUtilities.julianDay(year, 9, 1));
			double ayanamsa = 23.853 + 0.013969 * (year - 2000);
			while (sunLongitude(newMoons[n]) - ayanamsa < 180) {
				n++;
			}
			long diwali = day(newMoons[n], 5.5 - 18);

			int a = onOrAfter(fullMoons, 7 - 6, CalendarUtilities.julianDay(year, 7, 5));
			long asalha = day(fullMoons[a], 7 - 6);

			long march = CalendarUtilities.julianDay(year, 3, 3);
			long nyepi = day(newMoons[onOrAfter(newMoons, 8 + 12, march)], 8 + 12);

			lunarSolarYear[row] = new int[][] {{year, 0}, calDate(newYear), calDate(wesak),
				calDate(diwali), calDate(day(fullMoons[a - 5], 7 - 6)),
				calDate(day(fullMoons[a - 2], 7 - 6)), calDate(asalha), calDate(asalha + 1),
				calDate(nyepi)};
		}
	}

	/**
	 * Index of the first moon that falls on or after the Julian day first once hours are added.
	 */
	private static int onOrAfter(double[] moons, double hours, long first) {
		int i = 0;
		while (day(moons[i], hours) < first) {
			i++;
		}
		return i;
	}

	/**
	 * Julian day number of the date on which the instant jd (universal time) plus hours falls.
	 */
	private static long day(double jd, double hours) {
		return (long) Math.floor(jd + 0.5 + hours / 24);
	}

	private static int[] calDate(long julianDay) {
		int[] date = CalendarUtilities.calDay(julianDay);
		return new int[] {date[1], date[2]};
	}

	/**
	 * Every new or full moon that MoonLine gives from 1970 to 2151, as sorted Julian days in
	 * universal time. MoonLine's time zone field is set to UTC meanwhile and then put back.
	 */
	private static double[] moons(boolean full) {
		double zone = MoonLine.zoneCorrection;
		MoonLine.zoneCorrection = 0;
		TreeSet<Double> found = new TreeSet<>();
		// MoonLine may set only one of its two answers; the other must not be left from before.
		MoonLine.prevN = MoonLine.nextN = MoonLine.prevF = MoonLine.nextF = new MoonCalendar();
		MoonCalendar cur = new MoonCalendar();
		// The moons before and after the middle of each month: every moon is one or the other.
		cur.dd = 15;
		for (cur.yy = 1970; cur.yy <= 2151; cur.yy++) {
			for (cur.mm = 1; cur.mm <= 12; cur.mm++) {
				if (full) {
					MoonLine.calcFullMoonPhase(cur);
					add(found, MoonLine.prevF);
					add(found, MoonLine.nextF);
				} else {
					MoonLine.calcNewMoonPhase(cur);
					add(found, MoonLine.prevN);
					add(found, MoonLine.nextN);
				}
			}
		}
		MoonLine.zoneCorrection = zone;
		double[] moons = new double[found.size()];
		int i = 0;
		for (double jd : found) {
			moons[i++] = jd;
		}
		return moons;
	}

	private static void add(TreeSet<Double> found, MoonCalendar moon) {
		// A field MoonLine has not set this time is still the blank one.
		if (moon.yy > 0) {
			found.add(CalendarUtilities.julianDay(moon.yy, moon.mm, moon.dd) - 0.5
					+ (moon.hr + (moon.min + moon.sec / 60.0) / 60) / 24);
		}
	}

	/**
	 * Apparent ecliptic longitude of the Sun in degrees, 0 to 360, by Meeus, Astronomical
	 * Algorithms, chapter 25 (within 0.01 degree).
	 */
	private static double sunLongitude(double jd) {
		double t = (jd - 2451545.0) / 36525;
		double m = Math.toRadians(357.52911 + 35999.05029 * t);
		double c = (1.914602 - 0.004817 * t) * Math.sin(m) + 0.019993 * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
		double longitude = 280.46646 + 36000.76983 * t + c - 0.00569 - 0.00478 * Math.sin(Math.toRadians(125.04 - 1934.136 * t));
		return longitude - 360 * Math.floor(longitude / 360);
	}
}
