/*
 * Checks the four precomputed year caches, each indexed by year minus 1971 for 1971 to 2150. Slot
 * 0 of each row holds {year, 0}, and each later slot holds {month, day} or an empty {0, 0}. The
 * helpers turn slots into Julian day numbers through CalendarUtilities, so the tests can pin known
 * dates, bound slots to windows and check day spans between feasts. The last test checks that
 * HolidayUtilities' printed lists agree with the caches.
 */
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

    /** Julian day number of a cache slot, in the row's year. */
    private static long day(int[][][] cache, int year, int slot) {
        // The row is year minus 1971, so 2024 slot 1 reads cache[53][1].
        int[] date = cache[year - 1971][slot];
        return CalendarUtilities.julianDay(year, date[0], date[1]);
    }

    /** The row shape every cache shares, and each date given a real one. */
    private static void assertRows(int[][][] cache, int slots) {
        assertEquals(180, cache.length);
        for (int year = 1971; year <= 2150; year++) {
            int[][] row = cache[year - 1971];
            // Slot 0 is the {year, 0} header, so a row of n slots has n + 1 entries.
            assertEquals(slots + 1, row.length);
            assertArrayEquals(new int[] {year, 0}, row[0]);
            for (int s = 1; s <= slots; s++) {
                // A month of 0 marks an empty slot and is skipped. Any other slot must survive a
                // round trip through julianDay and calDay, so an impossible date such as April 31
                // fails.
                if (row[s][0] != 0) {
                    int[] back = CalendarUtilities.calDay(day(cache, year, s));
                    assertArrayEquals(year + " slot " + s, new int[] {year, row[s][0], row[s][1]}, back);
                }
            }
        }
    }

    /** Each known {year, month, day, month, day, ...} row, from slot 'first' on. */
    private static void assertKnown(int[][][] cache, int first, int[]... known) {
        for (int[] k : known) {
            for (int i = 1; i < k.length; i += 2) {
                // k[0] is the year and the rest are {month, day} pairs. The pair at index i lands
                // in slot first + i / 2, so with first = 1, index 3 checks slot 2.
                int slot = first + i / 2;
                assertArrayEquals(k[0] + " slot " + slot, new int[] {k[i], k[i + 1]}, cache[k[0] - 1971][slot]);
            }
        }
    }

    /**
     * Bounds compare as Julian days and are inclusive, so a window can cross a month end, as
     * January 21 to February 20 does.
     */
    private static void assertWithin(int[][][] cache, int year, int slot, int m1, int d1, int m2, int d2) {
        long d = day(cache, year, slot);
        assertTrue(year + " slot " + slot, d >= CalendarUtilities.julianDay(year, m1, d1)
                && d <= CalendarUtilities.julianDay(year, m2, d2));
    }

    @Test
    public void israelYearHoldsTheHebrewFeastsAFixedNumberOfDaysApart() {
        int[][][] israel = IsraelYearCache.israelYear;
        assertRows(israel, 9);
        assertKnown(israel, 1, new int[] {2024, 4, 23, 4, 29, 5, 13, 6, 12, 10, 3, 10, 4, 10, 12, 10, 17, 10, 24},
                new int[] {2025, 4, 13}, new int[] {1971, 4, 10}, new int[] {2000, 4, 20},
                new int[] {2046, 4, 21}, new int[] {2047, 4, 11});
        assertKnown(israel, 5, new int[] {2025, 9, 23}, new int[] {2000, 9, 30}, new int[] {2046, 10, 1},
                new int[] {2047, 9, 21});
        // Days after slot 1 for each slot: 2024's Pesach on April 23 plus 172 gives October 12,
        // the Yom Kippur date listed in holidayListsReadTheCaches.
        long[] offsets = {0, 6, 20, 50, 163, 164, 172, 177, 184};
        for (int year = 1971; year <= 2150; year++) {
            // Nisan to Elul have fixed lengths.
            long pesach = day(israel, year, 1);
            for (int s = 1; s <= 9; s++) {
                assertEquals(year + " slot " + s, pesach + offsets[s - 1], day(israel, year, s));
            }
            // Pesach never falls on Monday, Wednesday or Friday (0 is Sunday).
            long weekday = (pesach + 1) % 7;
            assertTrue(year + "", weekday != 1 && weekday != 3 && weekday != 5);
        }
    }

    @Test
    public void islamYearMatchesTheArithmeticalCalendarAndItsSecondOccurrences() {
        int[][][] islam = IslamYearCache.islamYear;
        assertRows(islam, 10);
        // Slot 2s + 1 holds the first date in the Gregorian year of days[s]'s Hijri {month, day},
        // and slot 2s + 2 holds a second one or {0, 0}. 2006 has month 12 day 10 twice, in slots 7
        // and 8.
        assertKnown(islam, 5, new int[] {2024, 4, 10, 0, 0});
        assertKnown(islam, 7, new int[] {2006, 1, 10, 12, 31});
        int[][] days = {{1, 1}, {3, 12}, {10, 1}, {12, 10}, {7, 27}};
        for (int year = 1971; year <= 2150; year++) {
            long first = CalendarUtilities.julianDay(year, 1, 1);
            long last = CalendarUtilities.julianDay(year, 12, 31);
            // Hijri years run about 33 to every 32 solar ones, so near - 2 to near + 2 covers each
            // Hijri year touching this one. For 2024, 1402 * 33 / 32 = 1445.
            int near = (year - 622) * 33 / 32;
            for (int s = 0; s < days.length; s++) {
                // The tabular calendar: 11 leap years in 30, from July 16, 622 (Julian day 1948440).
                int slot = 2 * s + 1;
                for (int h = near - 2; h <= near + 2; h++) {
                    // The day, plus ceil(29.5 * (month - 1)), 354 per earlier year, (3 + 11h) / 30
                    // leap days and the epoch offset. For 1 Shawwal 1445 this is 1 + 266 + 511176
                    // + 529 + 1948439 = 2460411, April 10, 2024.
                    long jd = days[s][1] + (long) Math.ceil(29.5 * (days[s][0] - 1)) + (h - 1) * 354L
                            + (3 + 11 * h) / 30 + 1948439;
                    if (jd >= first && jd <= last) {
                        // Each hit inside the Gregorian year fills the pair's next slot, so a
                        // second hit goes to slot 2s + 2.
                        assertEquals(year + " slot " + slot, jd, day(islam, year, slot++));
                    }
                }
                // A Hijri year is at most 355 days, so each Hijri date falls at least once in
                // every Gregorian year.
                assertTrue(year + " slot " + slot, slot > 2 * s + 1);
                if (slot == 2 * s + 2) {
                    assertArrayEquals(year + " slot " + slot, new int[] {0, 0}, islam[year - 1971][slot]);
                }
            }
        }
        // The years HolidayUtilities keeps a second Eid ul-Adha (slot 8) for
        List<Integer> years = Arrays.asList(1974, 2006, 2039, 2072, 2104, 2137);
        for (int year = 1971; year <= 2150; year++) {
            // Slot 8 is filled in exactly the listed years, which lie 32 or 33 years apart.
            assertEquals(year + "", years.contains(year), islam[year - 1971][8][0] != 0);
        }
    }

    @Test
    public void taiwanYearHoldsTheChineseFeastsAndTheEquinox() {
        int[][][] taiwan = TaiwanYearCache.taiwanYear;
        assertRows(taiwan, 4);
        // Slots are lunar 1/1, the spring equinox, lunar 5/5 and lunar 8/15.
        assertKnown(taiwan, 1, new int[] {2018, 2, 16, 3, 21, 6, 18, 9, 24},
                new int[] {2023, 1, 22, 3, 21, 6, 22, 9, 29}, new int[] {2024, 2, 10, 3, 20, 6, 10, 9, 17},
                new int[] {2025, 1, 29, 3, 20, 5, 31, 10, 6},
                // new moons minutes from midnight at UTC+8
                new int[] {2027, 2, 6}, new int[] {2030, 2, 3});
        for (int year = 1971; year <= 2150; year++) {
            assertWithin(taiwan, year, 1, 1, 21, 2, 20);
            assertWithin(taiwan, year, 2, 3, 19, 3, 21);
            // 1/1 to 5/5 is four lunar months (five with a leap one) and four days, 5/5 to 8/15
            // three or four months and ten days.
            long dragonBoat = day(taiwan, year, 3) - day(taiwan, year, 1);
            long midAutumn = day(taiwan, year, 4) - day(taiwan, year, 3);
            // The limits are 4 * 29 + 4 = 120 and 5 * 30 + 4 = 154 days; 2024 runs February 10 to
            // June 10, which is 121 days.
            assertTrue(year + "", dragonBoat >= 4 * 29 + 4 && dragonBoat <= 5 * 30 + 4);
            // The limits are 97 to 130 days; 2024 runs June 10 to September 17, which is 99 days.
            assertTrue(year + "", midAutumn >= 3 * 29 + 10 && midAutumn <= 4 * 30 + 10);
        }
    }

    @Test
    public void lunarSolarYearHoldsTheMoonFeasts() {
        int[][][] lunarSolar = LunarSolarYearCache.lunarSolarYear;
        assertRows(lunarSolar, 8);
        // 2024 by the rules (Thailand's own calendar has Vesak and Asalha Bucha a day earlier)
        assertKnown(lunarSolar, 1, new int[] {2024, 2, 10, 5, 23, 11, 1, 2, 24, 5, 23, 7, 21, 7, 22, 3, 11});
        // Diwali in India
        assertKnown(lunarSolar, 3, new int[] {2009, 10, 17}, new int[] {2012, 11, 13}, new int[] {2017, 10, 19},
                new int[] {2018, 11, 7}, new int[] {2019, 10, 27}, new int[] {2020, 11, 14},
                new int[] {2021, 11, 4}, new int[] {2022, 10, 24}, new int[] {2023, 11, 12},
                new int[] {2025, 10, 20});
        // Thailand's Magha, Visakha and Asalha Bucha in years its calendar keeps the full-moon
        // day; 2012 and 2023 have two 8th months.
        assertKnown(lunarSolar, 4, new int[] {2019, 2, 19, 5, 18, 7, 16}, new int[] {2025, 2, 12});
        assertKnown(lunarSolar, 5, new int[] {2021, 5, 26, 7, 24}, new int[] {2018, 5, 29, 7, 27});
        assertKnown(lunarSolar, 6, new int[] {2012, 8, 2}, new int[] {2020, 7, 5, 7, 6}, new int[] {2023, 8, 1});
        // Nyepi
        assertKnown(lunarSolar, 8, new int[] {2014, 3, 31}, new int[] {2019, 3, 7}, new int[] {2020, 3, 25},
                new int[] {2021, 3, 14}, new int[] {2022, 3, 3}, new int[] {2023, 3, 22});
        for (int year = 1971; year <= 2150; year++) {
            String y = year + "";
            // Slot 1 must equal the Taiwan cache's lunar New Year in every year.
            assertArrayEquals(y, TaiwanYearCache.taiwanYear[year - 1971][1], lunarSolar[year - 1971][1]);
            assertWithin(lunarSolar, year, 2, 5, 1, 5, 31);
            assertWithin(lunarSolar, year, 3, 10, 16, 11, 18);
            // Magha to Vesak three lunar months, Vesak to Asalha two, Vassa the day after
            long vesak = day(lunarSolar, year, 5);
            long magha = vesak - day(lunarSolar, year, 4);
            long asalha = day(lunarSolar, year, 6) - vesak;
            // Three lunar months of 29 or 30 days give 87 to 90 days, and two give 58 to 61. In
            // 2024, February 24 to May 23 is 89 days and May 23 to July 21 is 59.
            assertTrue(y, magha >= 87 && magha <= 90 && asalha >= 58 && asalha <= 61);
            assertEquals(y, day(lunarSolar, year, 6) + 1, day(lunarSolar, year, 7));
            // Nyepi's slot 8 must fall between March 3 and April 2.
            assertWithin(lunarSolar, year, 8, 3, 3, 4, 2);
        }
    }

    private static void assertListed(String country, int year, String... entries) {
        // List.contains needs an exact match, so each entry must carry the weekday, the double
        // space and the rule text exactly as HolidayUtilities writes them.
        List<String> list = Arrays.asList(HolidayUtilities.getHolidayArray(country, year));
        for (String entry : entries) {
            assertTrue(entry + " in " + list, list.contains(entry));
        }
    }

    @Test
    public void holidayListsReadTheCaches() {
        assertListed("Israel", 2024, "Tuesday, April 23 -- Pesach  (Nisan 15 (Passover))",
                "Saturday, October 12 -- Yom Kippur  (Tishrei 10 (Day of Atonement))");
        assertListed("Turkey", 2024, "Wednesday, April 10 -- Ramadan Feast  (1st day of Shawwal)");
        // The eve is the day before the Taiwan cache's February 10. Tomb Sweeping Day is the
        // cached March 20 equinox plus 15.
        assertListed("Taiwan", 2024,
                "Friday, February 9 -- Chinese New Year's Eve  (Day before 1st day of 1st lunar month)",
                "Thursday, April 4 -- Tomb Sweeping Day  (15th day after lunar Spring Equinox)",
                "Tuesday, September 17 -- Mid-Autumn Festival  (15th day of 8th lunar month)");
        // Diwali's November 1 is the lunar-solar cache's 2024 slot 3. Hari Raya Puasa Day 2 is the
        // day after the Islam cache's April 10.
        assertListed("Malaysia", 2024,
                "Saturday, February 10 -- Chinese Lunar New Year  (First day of 1st lunar month)",
                "Friday, November 1 -- Diwali  (darkest new moon in month of Kartika)",
                "Thursday, April 11 -- Hari Raya Puasa Day 2  (2 Shawwal (End of Ramadan))");
    }
}
