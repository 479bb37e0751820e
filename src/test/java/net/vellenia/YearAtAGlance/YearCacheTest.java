package net.vellenia.YearAtAGlance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The four computed year caches against dates known from elsewhere, and the rules their slots
 * keep in every year from 1971 to 2150.
 */
@RunWith(RobolectricTestRunner.class)
public class YearCacheTest {

	/** Julian day number of a cache slot in the row's year. */
	private static long day(int[][][] cache, int year, int slot) {
		int[] date = cache[year - 1971][slot];
		return CalendarUtilities.julianDay(year, date[0], date[1]);
	}

	/** Asserts the row shape every cache shares, and that each date given is a real one. */
	private static void assertRows(int[][][] cache, int slots) {
		assertEquals(180, cache.length);
		for (int row = 0; row < 180; row++) {
			int year = 1971 + row;
			assertEquals(slots + 1, cache[row].length);
			assertArrayEquals(new int[] {year, 0}, cache[row][0]);
			for (int s = 1; s <= slots; s++) {
				int[] date = cache[row][s];
				if (date[0] != 0) {
					int[] back = CalendarUtilities.calDay(day(cache, year, s));
					assertArrayEquals(year + " slot " + s, new int[] {year, date[0], date[1]}, back);
				}
			}
		}
	}

	private static void assertDate(int[][][] cache, int year, int slot, int month, int day) {
		assertArrayEquals(year + " slot " + slot, new int[] {month, day}, cache[year - 1971][slot]);
	}

	@Test
	public void israelYearHoldsTheHebrewFeastsAFixedNumberOfDaysApart() {
		int[][][] israel = IsraelYearCache.israelYear;
		assertRows(israel, 9);
		int[][] y2024 = {{0}, {4, 23}, {4, 29}, {5, 13}, {6, 12}, {10, 3}, {10, 4}, {10, 12}, {10, 17}, {10, 24}};
		for (int s = 1; s <= 9; s++) {
			assertDate(israel, 2024, s, y2024[s][0], y2024[s][1]);
		}
		assertDate(israel, 2025, 1, 4, 13);
		assertDate(israel, 2025, 5, 9, 23);
		assertDate(israel, 2000, 5, 9, 30);
		assertDate(israel, 1971, 1, 4, 10);
		for (int year = 1971; year <= 2150; year++) {
			long pesach = day(israel, year, 1);
			long roshHashana = day(israel, year, 5);
			// Nisan to Elul have fixed lengths; Pesach never falls on Monday, Wednesday or Friday,
			// Rosh Hashana never on Sunday, Wednesday or Friday ((day + 1) % 7 is 0 on Sunday).
			assertEquals(163, roshHashana - pesach);
			long[] offsets = {0, 6, 20, 50, 163, 164, 172, 177, 184};
			for (int s = 1; s <= 9; s++) {
				assertEquals(year + " slot " + s, pesach + offsets[s - 1], day(israel, year, s));
			}
			assertTrue(year + "", (pesach + 1) % 7 != 1 && (pesach + 1) % 7 != 3 && (pesach + 1) % 7 != 5);
			assertTrue(year + "", (roshHashana + 1) % 7 != 0 && (roshHashana + 1) % 7 != 3 && (roshHashana + 1) % 7 != 5);
		}
	}

	@Test
	public void islamYearMatchesTheArithmeticalCalendarAndItsSecondOccurrences() {
		int[][][] islam = IslamYearCache.islamYear;
		assertRows(islam, 10);
		assertDate(islam, 2024, 5, 4, 10);
		assertDate(islam, 2024, 6, 0, 0);
		assertDate(islam, 2006, 7, 1, 10);
		assertDate(islam, 2006, 8, 12, 31);
		int[][] days = {{1, 1}, {3, 12}, {10, 1}, {12, 10}, {7, 27}};
		for (int year = 1971; year <= 2150; year++) {
			long first = CalendarUtilities.julianDay(year, 1, 1);
			long last = CalendarUtilities.julianDay(year, 12, 31);
			int near = (year - 622) * 33 / 32;
			for (int s = 0; s < days.length; s++) {
				// The tabular Islamic calendar: a 30-year cycle of 11 leap years from July 16, 622.
				int slot = 2 * s + 1;
				for (int h = near - 2; h <= near + 2; h++) {
					long jd = days[s][1] + (long) Math.ceil(29.5 * (days[s][0] - 1)) + (h - 1) * 354L
							+ (3 + 11 * h) / 30 + 1948439;
					if (jd >= first && jd <= last) {
						assertEquals(year + " slot " + slot, jd, day(islam, year, slot++));
					}
				}
				assertTrue(year + " slot " + slot, slot > 2 * s + 1);
				if (slot == 2 * s + 2) {
					assertDate(islam, year, slot, 0, 0);
				}
			}
		}
		// The years HolidayUtilities keeps a second Eid ul-Adha (slot 8) for
		List<Integer> years = Arrays.asList(1974, 2006, 2039, 2072, 2104, 2137);
		for (int year = 1971; year <= 2150; year++) {
			assertEquals(year + "", years.contains(year), islam[year - 1971][8][0] != 0);
		}
	}

	@Test
	public void taiwanYearHoldsTheChineseFeastsAndTheEquinox() {
		int[][][] taiwan = TaiwanYearCache.taiwanYear;
		assertRows(taiwan, 4);
		int[][] known = {
			{2018, 2, 16, 3, 21, 6, 18, 9, 24}, {2023, 1, 22, 3, 21, 6, 22, 9, 29},
			{2024, 2, 10, 3, 20, 6, 10, 9, 17}, {2025, 1, 29, 3, 20, 5, 31, 10, 6}};
		for (int[] k : known) {
			for (int s = 1; s <= 4; s++) {
				assertDate(taiwan, k[0], s, k[2 * s - 1], k[2 * s]);
			}
		}
		// New moons minutes from midnight at UTC+8
		assertDate(taiwan, 2027, 1, 2, 6);
		assertDate(taiwan, 2030, 1, 2, 3);
		for (int year = 1971; year <= 2150; year++) {
			long newYear = day(taiwan, year, 1);
			assertTrue(year + "", newYear >= CalendarUtilities.julianDay(year, 1, 21) && newYear <= CalendarUtilities.julianDay(year, 2, 20));
			int[] equinox = taiwan[year - 1971][2];
			assertTrue(year + "", equinox[0] == 3 && equinox[1] >= 19 && equinox[1] <= 21);
			// Four or five lunar months of 29 or 30 days, and three more to the 8th month
			long dragonBoat = day(taiwan, year, 3) - newYear;
			long midAutumn = day(taiwan, year, 4) - day(taiwan, year, 3);
			assertTrue(year + " " + dragonBoat, dragonBoat >= 4 * 29 + 4 && dragonBoat <= 5 * 30 + 4);
			assertTrue(year + " " + midAutumn, midAutumn >= 3 * 29 + 10 && midAutumn <= 4 * 30 + 10);
		}
	}

	@Test
	public void lunarSolarYearHoldsTheMoonFeasts() {
		int[][][] lunarSolar = LunarSolarYearCache.lunarSolarYear;
		assertRows(lunarSolar, 8);
		// 2024 by the rules; Thailand's own calendar has Vesak and Asalha Bucha a day earlier.
		int[][] y2024 = {{0}, {2, 10}, {5, 23}, {11, 1}, {2, 24}, {5, 23}, {7, 21}, {7, 22}, {3, 11}};
		for (int s = 1; s <= 8; s++) {
			assertDate(lunarSolar, 2024, s, y2024[s][0], y2024[s][1]);
		}
		// Diwali (Lakshmi Puja) in India
		int[][] diwali = {{2017, 10, 19}, {2018, 11, 7}, {2019, 10, 27}, {2020, 11, 14}, {2021, 11, 4},
			{2022, 10, 24}, {2023, 11, 12}, {2025, 10, 20}, {2009, 10, 17}, {2012, 11, 13}};
		for (int[] d : diwali) {
			assertDate(lunarSolar, d[0], 3, d[1], d[2]);
		}
		// Thai Magha, Visakha and Asalha Bucha where the Thai calendar keeps the full-moon day;
		// 2012 and 2023 have the second 8th month
		assertDate(lunarSolar, 2019, 4, 2, 19);
		assertDate(lunarSolar, 2025, 4, 2, 12);
		assertDate(lunarSolar, 2018, 5, 5, 29);
		assertDate(lunarSolar, 2021, 5, 5, 26);
		assertDate(lunarSolar, 2012, 6, 8, 2);
		assertDate(lunarSolar, 2020, 6, 7, 5);
		assertDate(lunarSolar, 2023, 6, 8, 1);
		// Nyepi
		int[][] nyepi = {{2019, 3, 7}, {2020, 3, 25}, {2021, 3, 14}, {2022, 3, 3}, {2023, 3, 22}, {2014, 3, 31}};
		for (int[] d : nyepi) {
			assertDate(lunarSolar, d[0], 8, d[1], d[2]);
		}
		for (int year = 1971; year <= 2150; year++) {
			String y = year + "";
			assertArrayEquals(y, TaiwanYearCache.taiwanYear[year - 1971][1], lunarSolar[year - 1971][1]);
			assertEquals(y, 5, lunarSolar[year - 1971][2][0]);
			long d = day(lunarSolar, year, 3);
			assertTrue(y, d >= CalendarUtilities.julianDay(year, 10, 16) && d <= CalendarUtilities.julianDay(year, 11, 18));
			// Magha to Vesak three lunar months, Vesak to Asalha two; Vassa the day after
			long vesak = day(lunarSolar, year, 5);
			assertTrue(y, vesak - day(lunarSolar, year, 4) >= 87 && vesak - day(lunarSolar, year, 4) <= 90);
			assertTrue(y, day(lunarSolar, year, 6) - vesak >= 58 && day(lunarSolar, year, 6) - vesak <= 61);
			assertEquals(y, day(lunarSolar, year, 6) + 1, day(lunarSolar, year, 7));
			d = day(lunarSolar, year, 8);
			assertTrue(y, d >= CalendarUtilities.julianDay(year, 3, 3) && d <= CalendarUtilities.julianDay(year, 4, 2));
		}
	}

	@Test
	public void holidayListsUseTheCaches() {
		List<String> israel = Arrays.asList(HolidayUtilities.getHolidayArray("Israel", 2024));
		assertTrue(israel.toString(), israel.contains("Tuesday, April 23 -- Pesach  (Nisan 15 (Passover))"));
		assertTrue(israel.toString(), israel.contains("Saturday, October 12 -- Yom Kippur  (Tishrei 10 (Day of Atonement))"));
		List<String> turkey = Arrays.asList(HolidayUtilities.getHolidayArray("Turkey", 2024));
		assertTrue(turkey.toString(), turkey.contains("Wednesday, April 10 -- Ramadan Feast  (1st day of Shawwal)"));
		List<String> taiwan = Arrays.asList(HolidayUtilities.getHolidayArray("Taiwan", 2024));
		assertTrue(taiwan.toString(), taiwan.contains("Friday, February 9 -- Chinese New Year's Eve  (Day before 1st day of 1st lunar month)"));
		assertTrue(taiwan.toString(), taiwan.contains("Thursday, April 4 -- Tomb Sweeping Day  (15th day after lunar Spring Equinox)"));
		assertTrue(taiwan.toString(), taiwan.contains("Tuesday, September 17 -- Mid-Autumn Festival  (15th day of 8th lunar month)"));
		List<String> malaysia = Arrays.asList(HolidayUtilities.getHolidayArray("Malaysia", 2024));
		assertTrue(malaysia.toString(), malaysia.contains("Saturday, February 10 -- Chinese Lunar New Year  (First day of 1st lunar month)"));
		assertTrue(malaysia.toString(), malaysia.contains("Friday, November 1 -- Diwali  (darkest new moon in month of Kartika)"));
		assertTrue(malaysia.toString(), malaysia.contains("Thursday, April 11 -- Hari Raya Puasa Day 2  (2 Shawwal (End of Ramadan))"));
	}
}
