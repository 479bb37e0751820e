/*
 * Builds one country's holiday list for one year, as display strings and as month/day pairs. Each
 * built-in or custom holiday is a coded string whose first ten characters give a rule type, a
 * month or cache slot, a day or offset, a weekday or observance digit and an optional year bound.
 * buildHolidayArray filters these by year and turns each code into a Gregorian date: fixed dates,
 * nth weekdays, offsets from Easter or Orthodox Easter, or lookups in the per-year Korean, Israel,
 * Islam, Taiwan and lunisolar caches. It then adds moved "observed" copies and sorts the text by a
 * month-day prefix. All state is static: each public getter stores its arguments in shared fields
 * and, for an accepted year, rebuilds the shared results, which also take in custom codes read
 * from a SQLite table by getCustomHolidays.
 */
package net.vellenia.YearAtAGlance;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Every member is static, so the three public getters share one set of inputs and one set of
 * results, and each build replaces what the previous one left.
 */
public class HolidayUtilities {

    /**
     * Country name from the last getter call. An exact, case-sensitive match on it picks the
     * built-in table, and it is the bound value in the custom holiday query.
     */
    static String country;

    /**
     * When true, the sorted strings keep their four-character MMDD prefix (for example "1225");
     * when false, buildHolidayArray strips it at the end.
     */
    static boolean specialView;
    /**
     * Gregorian year being built; every date rule, the year-bound filter and the cache row index
     * (year minus 1971) read it.
     */
    static int year;
    /**
     * Month/day pairs from the last build: [i][0] is the month and [i][1] the day. Rows 0 to
     * numberHolidays-1 hold each holiday's own date in filtered list order, the next rows hold
     * observed dates, and any rows left in the 2*numberHolidays array stay {0, 0}. These rows are
     * not reordered when the text array is sorted.
     */
    static int[][] holidayDateArray = null;
    /**
     * Coded strings from the custom holiday table, or null when the table has no rows for the
     * country.
     */
    static String[] customHolidayArray = null;
    /**
     * Row count of the last custom query, used to size the merged table.
     */
    static int customHolidayCount = 0;
    /**
     * Text result: one entry per holiday plus one per observed date, sorted by month and day, so
     * its length is numberHolidays plus the number of observed entries.
     */
    public static String[] holidayArray;
    /**
     * Holiday count after custom codes are merged and year-bounded entries are dropped; observed
     * copies are not counted in it.
     */
    public static int numberHolidays;

    /**
     * Scratch list that collects every display string of one build, observed copies included,
     * before they are copied into holidayArray.
     */
    static ArrayList<String> mylist = new ArrayList<>();

    /**
     * Returns the display strings for a country and year. Years outside 1971 to 2150 get an empty
     * array and no build, since the per-year caches are indexed only for that span; in that case
     * holidayDateArray keeps what an earlier build left.
     */
    public static String[] getHolidayArray(String holidayCountry, int passedYear) {
        specialView = false;
        country = holidayCountry;
        year = passedYear;

        if (year > 1970 && year < 2151) {
            buildHolidayArray();
        } else {
            holidayArray = new String[0];
        }

        return holidayArray;
    }


    /**
     * Runs the same build as getHolidayArray but returns the month/day pairs. Out of range it
     * returns an empty array and leaves holidayArray from an earlier build. Row order follows the
     * filtered code list, not the sorted text.
     */
    public static int[][] getHolidayDateArray(String holidayCountry, int passedYear) {
        specialView = false;
        country = holidayCountry;
        year = passedYear;

        if (year > 1970 && year < 2151) {
            buildHolidayArray();
        } else {
            holidayDateArray = new int[0][2];
        }

        return holidayDateArray;
    }

    /**
     * Keeps the MMDD prefix on each string and builds without a year check. Outside 1971 to 2150
     * the cache-based rules (types 6 to 9) skip their lookup, so those entries keep the coded slot
     * and offset as month and day.
     */
    public static String[] getSpecialViewHolidayArray(String holidayCountry, int passedYear) {
        specialView = true;
        country = holidayCountry;
        year = passedYear;

        buildHolidayArray();

        return holidayArray;
    }


    /**
     * Does the whole build: picks the country table, applies per-year edits, appends custom codes,
     * drops entries outside their year bounds, turns each code into a date and display string,
     * adds observed copies, then sorts. The country tables are array literals inside this method,
     * so each call gets fresh arrays and the in-place edits below never carry into the next call.
     */
    private static void buildHolidayArray() {
        // Each entry is a ten-character code, a hyphen, then "Name -- description". Char 0 is the
        // rule type (0 fixed date, 1 nth weekday, 2 Easter offset, 3 weekday before a date, 4
        // single-year date, 5 Orthodox Easter offset, 6 to 9 cache lookups). Chars 1-2 give the
        // month or cache slot, chars 3-4 the day, occurrence or offset, and char 5 a weekday or
        // observance rule. Chars 6-9 give a year bound, 0000 for none. So "0031432004" is March
        // 14, moved to Monday from a weekend, from 2004 on.
        String[] albaniaHolidays = {
                "0010130000-New Year's Day -- January 1",
                "0010230000-New Year's Day (Day 2) -- January 2",
                "0031432004-Summer Day -- March 14",
                "0032230000-Nowruz -- March 22",
                "2000000000-Easter -- first Sunday after the full moon following the northern vernal equinox",
                "5000000000-Orthodox Easter -- Orthodox Easter",
                "0050130000-May Day -- May 1",
                "01019-2017-Mother Teresa Beautification Day -- October 19",
                "0090532018-Mother Teresa Canonization Day -- September 5",
                "0112830000-Independence Day -- November 28",
                "0112930000-Liberation Day -- November 29",
                "0120832010-Youth Day -- December 8",
                "0122530000-Christmas Day -- December 25",
                "8050000000-Eid ul-Fitr -- 1st day of Shawwal (End of Ramadan)",
                "8070000000-Eid ul-Adha -- 10th day of Dhu al-Hijjah",
                "8060000000-Eid ul-Fitr -- 1st day of Shawwal (End of Ramadan)",
                "8080000000-Eid ul-Adha -- 10th day of Dhu al-Hijjah"
        };

        // A hyphen at char 3 makes chars 3-4 parse as a negative number, so "200-200000" is Easter
        // minus 2 days. A hyphen at char 6 negates the day instead: "200480-000" is Easter minus
        // 48, and its "-000" year field parses to 0, so it has no bound.
        String[] andorraHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010600000-Epiphany -- January 6",
                "200480-000-Carnival -- Monday in seventh week before Easter",
                "200-200000-Good Friday -- Friday before Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "0031401993-Constitution Day -- March 14",
                "0050100000-Labour Day -- May 1",
                "2005000000-Whit Monday -- 50 days after Easter",
                "0081500000-Assumption of Mary -- August 15",
                "0090900000-National Day -- September 8",
                "0110100000-All Saints' Day -- November 1",
                "0120800000-Immaculate Conception -- December 8",
                "0122500000-Christmas Day -- December 25",
                "0122600000-St Stephen's Day -- December 26"
        };

        // Type 1 codes read chars 3-4 as the occurrence and char 5 as the weekday, 0 for Sunday
        // through 6 for Saturday; "1060210000" is the second Monday of June.
        String[] australiaHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0012600000-Australia Day -- January 26",
                "200-200000-Good Friday -- Friday before Easter",
                "200-100000-Easter Saturday -- Saturday before Easter",
                "2000000000-Easter -- first Sunday after the full moon following the northern vernal equinox",
                "2000100000-Easter Monday -- Monday after Easter",
                "0042500000-Anzac Day -- April 25",
                "1060210000-Queen's Birthday -- second Monday in June",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Boxing Day -- December 26",
                "0123100000-New Year's Eve -- December 31"
        };

        // Type 5 codes offset from Orthodox Easter just as type 2 codes offset from Easter;
        // "5000900000" is nine days after it.
        String[] belarusHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010200000-New Year's Day 2 -- January 2",
                "0010700000-Orthodox Christmas -- January 7",
                "0030800000-International Women's Day -- March 8",
                "5000900000-Commemoration Day -- nine days after Orthodox Easter",
                "0050100000-International Labor Day -- May 1",
                "0050900000-Victory Day -- May 9",
                "0070300000-Independence Day -- July 3",
                "0110700000-October Revolution Day -- November 7",
                "0122500000-Catholic Christmas -- December 25"
        };

        // Easter offsets count plain days: 39 after Easter Sunday is a Thursday, and 49 and 50 are
        // the Sunday and Monday seven weeks on.
        String[] belgiumHolidays = {
                "0010100000-New Year's Day -- January 1",
                "2000000000-Easter -- first Sunday after the full moon following the northern vernal equinox",
                "2000100000-Easter Monday -- Monday after Easter",
                "0050100000-Labour Day -- May 1",
                "2003900000-Ascension -- sixth Thursday after Easter",
                "2004900000-Pentecost -- seventh Sunday after Easter",
                "2005000000-Pentecost Monday -- eighth Monday after Easter",
                "0072100000-National Holiday -- July 21",
                "0081500000-Assumption of Mary -- August 15",
                "0110100000-All Saints' Day -- November 1",
                "0111100000-Armistice Day -- November 11",
                "0122500000-Christmas Day -- December 25"
        };

        // Occurrence 5 means the last one, because a fifth date past month end falls back to the
        // fourth; "1050550000" is the last Friday in May. Type 3 entries such as "3080440000" take
        // the nearest Thursday strictly before August 4.
        String[] bermudaHolidays = {
                "0010100000-New Year's Day -- January 1",
                "200-200000-Good Friday -- Friday before Easter",
                "1050550000-Bermuda Day -- last Friday in May",
                "1060310000-National Heroes Day -- third Monday in June",
                "3080440000-Emancipation Day -- Thursday before first Monday in August",
                "3080550000-Somers' Day -- Friday before first Monday in August",
                "1090110000-Labour Day -- first Monday in September",
                "0111100000-Remembrance Day -- November 11",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Boxing Day -- December 26"
        };

        String[] brazilHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0042100000-Tiradentes' Day -- April 21",
                "0050100000-Labour Day -- May 1",
                "0090700000-Independence Day -- September 7",
                "0101200000-Our Lady of Aparecida -- October 12",
                "0110200000-Day of the Dead -- November 2",
                "0111500000-Republic Day -- November 15",
                "0122500000-Christmas Day -- December 25"
        };

        String[] bulgariaHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0030300000-Liberation Day -- March 3",
                "500-200000-Orthodox Good Friday -- Friday before Orthodox Easter",
                "500-100000-Orthodox Holy Saturday -- Saturday before Orthodox Easter",
                "5000000000-Orthodox Easter -- first Sunday after the full moon following the northern vernal equinox (Julian Calendar)",
                "5000100000-Orthodox Easter Monday -- Monday after Orthodox Easter",
                "0050100000-International Workers' Day -- May 1",
                "0050600000-Saint George's Day -- May 6",
                "0052400000-Saints Cyril and Methodius Day -- May 24",
                "0090600000-Unification Day -- September 6",
                "0092200000-Independence Day -- September 22",
                "0110100000-National Awakening Day -- November 1",
                "0122400000-Christmas Eve -- December 24",
                "0122500000-Christmas -- December 25",
                "0122600000-Second Day of Christmas -- December 26"
        };

        // "3052510000" takes the Monday strictly before May 25, which always falls on May 18 to
        // 24. Fixed dates with char 5 set to 2 get an observed copy on Monday when they fall on
        // Sunday and on Friday when on Saturday.
        String[] canadaHolidays = {
                "0010120000-New Year's Day -- January 1",
                "1020310000-Family Day -- third Monday in February",
                "200-200000-Good Friday -- Friday before Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "3052510000-Victoria Day -- Monday on or before May 24",
                "0070120000-Canada Day -- July 1",
                "1080110000-Civic Holiday -- first Monday in August",
                "1090110000-Labor Day -- first Monday in September",
                "1100210000-Thanksgiving -- second Monday in October",
                "0111120000-Remembrance Day -- November 11",
                "0122520000-Christmas Day -- December 25",
                "0122620000-Boxing Day -- December 26"
        };

        String[] canaryIslandsHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010600000-Epiphany -- January 6",
                "200-300000-Maundy Thursday -- Thursday before Easter",
                "200-200000-Good Friday -- Friday before Easter",
                "0050100000-Labour Day -- May 1",
                "0053000000-Canarians National Day -- May 30",
                "0081500000-Assumption -- August 15",
                "0101200000-Spanish National Holiday -- October 12",
                "0110100000-All Saints Day -- November 1",
                "0120600000-Constitution Day -- December 6",
                "0120800000-Immaculate Conception -- December 8",
                "0122500000-Christmas Day -- December 25"
        };

        String[] czechHolidays = {
                "0010100000-New Year's Day -- January 1",
                "200-200000-Good Friday -- Friday before Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "0050100000-Labour Day -- May 1",
                "0050800000-Liberation Day -- May 8",
                "0070500000-Saints Cyril and Methodius Day -- July 5",
                "0070600000-Jan Hus Day -- July 6",
                "0092800000-St. Wenceslas Day -- September 28",
                "0102800000-Independent Czechoslovak State Day -- October 28",
                "0111700000-Struggle for Freedom and Democracy Day -- November 17",
                "0122400000-Christmas Eve -- December 24",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Christmas Second Day -- December 26"
        };


        String[] denmarkHolidays = {
                "0010100000-New Year's Day -- January 1",
                "200-700000-Palm Sunday -- Sunday before Easter",
                "200-300000-Maundy Thursday -- Thursday before Easter",
                "200-200000-Good Friday -- Friday before Easter",
                "2000000000-Easter -- first Sunday after the full moon following the northern vernal equinox",
                "2000100000-Easter Monday -- Monday after Easter",
                "2002600000-General Prayer Day -- fourth Friday after Easter",
                "2003900000-Ascension Day -- sixth Thursday after Easter",
                "2004900000-Whit Sunday -- 49 days after Easter",
                "2005000000-Whit Monday -- 50 days after Easter",
                "0060500000-Constitution Day -- June 5",
                "0122500000-First Day of Christmas -- December 25",
                "0122600000-Second Day of Christmas -- December 26"
        };

        // "3062760000" is the Saturday strictly before June 27, so June 20 to 26. "3110760000" is
        // the Saturday strictly before November 7, so October 31 to November 6.
        String[] finlandHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010600000-Epiphany -- January 6",
                "200-200000-Good Friday -- Friday before Easter",
                "2000000000-Easter -- Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "0050100000-May Day -- May 1",
                "2003900000-Ascension Day -- sixth Thursday after Easter",
                "2004900000-Pentecost -- seventh Sunday after Easter",
                "3062760000-Midsummer Day -- Saturday during the period June 20-26",
                "3110760000-All Saints' Day -- Saturday during the period October 31 - November 6",
                "0120600000-Independence Day -- December 6",
                "0122500000-Christmas Day -- December 25",
                "0122600000-St Stephen's Day -- December 26"
        };

        String[] franceHolidays = {
                "0010100000-New Year's Day -- January 1",
                "2000100000-Easter Monday -- Monday after Easter",
                "0050100000-May Day -- May 1",
                "0050800000-Victory in Europe Day -- May 8",
                "2003900000-Ascension Day -- sixth Thursday after Easter",
                "2005000000-Whit Monday -- 50 days after Easter",
                "0071400000-Bastille Day -- July 14",
                "0081500000-Assumption of Mary -- August 15",
                "0110100000-All Saints' Day -- November 1",
                "0111100000-Armistice Day -- November 11",
                "0122500000-Christmas Day -- December 25"
        };

        String[] germanyHolidays = {
                "0010100000-New Year's Day -- January 1",
                "200-200000-Good Friday -- Friday before Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "0050100000-Labour Day -- May 1",
                "2003900000-Ascension Day -- sixth Thursday after Easter",
                "2005000000-Whit Monday -- 50 days after Easter",
                "0100300000-German Unity Day -- October 3",
                "0122500000-Christmas Day -- December 25",
                "0122600000-St Stephen's Day -- December 26"
        };

        // Char 5 set to 3 observes a Sunday date on the Monday after and a Saturday date on the
        // Monday two days on. "0010732019" applies from 2019, and "1120151988", the first Friday
        // of December, from 1988.
        String[] ghanaHolidays = {
                "0010130000-New Year's Day -- January 1",
                "0010732019-Constitution Day -- January 7",
                "0030630000-Independence Day -- March 6",
                "200-202017-Good Friday -- Friday before Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "0050130000-May Day -- May 1",
                "0080430000-Founder's Day -- August 4",
                "0092130000-Kwame Nkrumah Memorial Day -- September 21",
                "1120151988-Farmer's Day -- First Friday in December",
                "0122530000-Christmas Day -- December 25",
                "0122630000-Boxing Day -- December 26",
                "8050000000-Eid ul-Fitr -- 1st day of Shawwal (End of Ramadan)",
                "8070000000-Eid ul-Adha -- 10th day of Dhu al-Hijjah",
                "8060000000-Eid ul-Fitr -- 1st day of Shawwal (End of Ramadan)",
                "8080000000-Eid ul-Adha -- 10th day of Dhu al-Hijjah",
        };

        String[] hungaryHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0031500000-National Day -- March 15",
                "200-202017-Good Friday -- Friday before Easter",
                "2000000000-Easter -- first Sunday after the full moon following the northern vernal equinox",
                "2000100000-Easter Monday -- Monday after Easter",
                "0050100000-Labour Day -- May 1",
                "2004900000-Pentecost -- seventh Sunday after Easter",
                "2005000000-Pentecost Monday -- Monday after Pentecost",
                "0082000000-State Foundation Day -- August 20",
                "0102300000-Republic Day -- October 23",
                "0110100000-All Saints Day -- November 1",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Second Day of Christmas -- December 26"
        };

        String[] indiaHolidays = {
                "0012600000-Republic Day -- January 26",
                "0081500000-Independence Day -- August 15",
                "0100200000-Gandhi Jayanti -- October 2"
        };

        // Types 8 and 9 use chars 1-2 as a slot in a per-year cache, not a month, and chars 3-4 as
        // days after the cached date; "8050100000" is one day after slot 5. Islamic slots come in
        // odd/even pairs, and the even one survives only in listed years.
        String[] indonesiaHolidays = {
                "0010100000-New Year's Day -- January 1",
                "9010002003-Chinese Lunar New Year -- First day of 1st lunar month",
                "9080001983-Nyepi - Day of Silence -- Saka new year",
                "200-202017-Good Friday -- Friday before Easter",
                "0050102014-Labour Day -- May 1",
                "2003900000-Ascension Day -- sixth Thursday after Easter",
                "6040001983-Buddha's Birthday -- 8th day of 4th lunar month",
                "0060102017-Pancasila Day -- June 1",
                "0081700000-Independence Day -- August 17",
                "0122500000-Christmas Day -- December 25",
                "8010000000-Islamic New Year -- 1 Muharram",
                "8030000000-The Prophet Muhammad's Birthday -- 12 Rabi' al-awwal",
                "8090000000-Ascension of the Prophet Muhammad -- 27 Rajab",
                "8050000000-Eid ul-Fitr -- 1 Shawwal (End of Ramadan)",
                "8050100000-Eid ul-Fitr -- 2 Shawwal",
                "8070000000-Eid al-Adha -- 10 Dhu al-Hijjah",
                "8020000000-Islamic New Year -- 1 Muharram",
                "8040000000-The Prophet Muhammad's Birthday -- 12 Rabi' al-awwal",
                "8100000000-Ascension of the Prophet Muhammad -- 27 Rajab",
                "8060000000-Eid ul-Fitr -- 1st day of Shawwal (End of Ramadan)",
                "8060100000-Eid ul-Fitr Holiday -- 2 Shawwal",
                "8080000000-Eid al-Adha -- 10 Dhu al-Hijjah"
        };

        String[] irelandHolidays = {
                "0010130000-New Year's Day -- January 1",
                "0031730000-Saint Patrick's Day -- March 17",
                "2000100000-Easter Monday -- Monday after Easter",
                "1050110000-Labour Day -- first Monday in May",
                "1060110000-June Holiday -- first Monday in June",
                "1080110000-August Holiday -- first Monday in August",
                "1100510000-October Holiday -- last Monday in October",
                "0122530000-Christmas Day -- December 25",
                "0122640000-Saint Stephen's Day -- December 26"
        };

        // Type 7 slots 1 to 9 each pick one cached date per year, and every entry here has a zero
        // offset, so each is a direct lookup.
        String[] israelHolidays = {
                "7010000000-Pesach -- Nisan 15 (Passover)",
                "7020000000-Shvi'i shel Pesach -- Nisan 21 (Seventh day of Passover)",
                "7030000000-Yom Ha-Atzmaut -- Iyar 5 (Independence Day)",
                "7040000000-Shavuot -- Sivan 6 (Feast of Weeks)",
                "7050000000-Rosh Hashanah -- Tishrei 1 (Jewish New Year)",
                "7060000000-Rosh Hashanah -- Tishrei 2 (Jewish New Year)",
                "7070000000-Yom Kippur -- Tishrei 10 (Day of Atonement)",
                "7080000000-Sukkot -- Tishrei 15 (Feast of Tabernacles)",
                "7090000000-Shemini Atzeret -- Tishrei 22 (Assembly of the Eighth Day)"
        };

        String[] italyHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010600000-Epiphany -- January 6",
                "2000000000-Easter -- first Sunday after the full moon following the northern vernal equinox",
                "2000100000-Easter Monday -- Monday after Easter",
                "0042500000-Anniversary of Liberation -- April 25",
                "0050100000-Labour Day -- May 1",
                "0060200000-Republic Day -- June 2",
                "0081500000-Ferragosto/Assumption Day -- August 15",
                "0110100000-All Saints -- November 1",
                "0120800000-Immaculate Conception -- December 8",
                "0122500000-Christmas Day -- December 25",
                "0122600000-St Stephen's Day -- December 26"
        };

        String[] jamaicaHolidays = {
                "0010100000-New Year's Day -- January 1",
                "200460-000-Ash Wednesday -- Wednesday in seventh week before Easter",
                "200-200000-Good Friday -- Friday before Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "0052300000-Labour Day -- May 23",
                "0080100000-Emancipation Day -- August 1",
                "0080600000-Independence Day -- August 6",
                "1100310000-National Heroes Day -- third Monday in October",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Boxing Day -- December 26"
        };

        String[] kazakhstanHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010200000-New Year's Day (Day 2) -- January 2",
                "0010702007-Orthodox Christmas -- January 7",
                "0030800000-International Women's Day -- March 8",
                "0032100000-Nauryz Meyramy -- March 21",
                "0032200000-Nauryz Meyramy (Day 2) -- March 22",
                "0032300000-Nauryz Meyramy (Day 3) -- March 23",
                "0050100000-Unity Day -- May 1",
                "0050702013-Defender of the Fatherland Day -- May 7",
                "0050900000-Victory Day -- May 9",
                "0070600000-Capital City Day -- July 6",
                "0083000000-Constitution Day -- August 30",
                "0120102013-First President Day -- December 1",
                "0121600000-Independence Day -- December 16",
                "0121700000-Independence Day (Day 2) -- December 17",
                "8070002007-Qurban Ayt -- 10th day of Dhu al-Hijjah",
                "8080002007-Qurban Ayt -- 10th day of Dhu al-Hijjah"
        };

        String[] macedoniaHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010700000-Orthodox Christmas -- January 7",
                "5000100000-Orthodox Easter Monday -- Monday after Orthodox Easter",
                "0050100000-Labour Day -- May 1",
                "0052400000-Saints Cyril and Methodius Day -- May 24",
                "0080200000-Day of the Republic -- August 2",
                "0090800000-Independence Day -- September 8",
                "0101100000-Revolution Day -- October 11",
                "0102300000-Day of the Macedonian Revolutionary Struggle -- October 23",
                "0120800000-Saint Clement of Ohrid Day -- December 8",
                "8050000000-Eid ul-Fitr -- 1 Shawwal (End of Ramadan)",
                "8060000000-Eid ul-Fitr -- 1 Shawwal (End of Ramadan)"
        };

        // Order matters here. From 2017 the build shifts out index 6, the last-Saturday-in-July
        // entry, while the 2017 lower bound on index 5 drops the June entry before 2017, so
        // exactly one King's Birthday remains in any year.
        String[] malaysiaHolidays = {
                "9010000000-Chinese Lunar New Year -- First day of 1st lunar month",
                "9010100000-Chinese Lunar New Year -- Second day of 1st lunar month",
                "4042402017-Installation of His Majesty the 15th Yang Di Pertuan Agong -- April 24, 2017",
                "0050110000-Labour Day -- May 1",
                "9020000000-Wesak Day -- first full moon in May",
                "1060162017-King's Birthday -- first Saturday in June",
                "1070560000-King's Birthday -- last Saturday in July",
                "0083110000-Merdeka Day -- August 31",
                "0091610000-Malaysia Day -- September 16",
                "9030000000-Diwali -- darkest new moon in month of Kartika",
                "0122510000-Christmas Day -- December 25",
                "8010000000-Islamic New Year -- 1 Muharram",
                "8030000000-The Prophet Muhammad's Birthday -- 12 Rabi' al-awwal",
                "8050000000-Hari Raya Puasa Day 1 -- 1 Shawwal (End of Ramadan)",
                "8050100000-Hari Raya Puasa Day 2 -- 2 Shawwal (End of Ramadan)",
                "8070000000-Hari Raya Haji -- 10 Dhu al-Hijjah",
                "8020000000-Islamic New Year -- 1 Muharram",
                "8040000000-The Prophet Muhammad's Birthday -- 12 Rabi' al-awwal",
                "8060000000-Hari Raya Puasa Day 1 -- 1 Shawwal (End of Ramadan)",
                "8060100000-Hari Raya Puasa Day 2 -- 2 Shawwal (End of Ramadan)",
                "8080000000-Hari Raya Haji -- 10 Dhu al-Hijjah"
        };

        String[] mexicoHolidays = {
                "0010120000-New Year's Day -- January 1",
                "1020110000-Constitution Day -- first Monday in February",
                "1030310000-Benito Ju\u00e1rez's Birthday -- third Monday in March",
                "0050120000-Labor Day -- May 1",
                "0091620000-Independence Day -- September 16",
                "1110310000-Revolution Day -- third Monday in November",
                "0122520000-Christmas Day -- December 25"
        };

        // A hyphen at char 5 marks an upper year bound: "00430-2013" is kept up to 2013 and
        // "0042702014" from 2014 on, so exactly one of the two appears in a given year.
        String[] netherlandsHolidays = {
                "0010100000-New Year's Day -- January 1",
                "2000000000-Easter -- first Sunday after the full moon following the northern vernal equinox",
                "2000100000-Easter Monday -- Monday after Easter",
                "0042702014-Kings's Day -- April 27",
                "00430-2013-Queen's Day -- April 30",
                "0050500000-Liberation Day -- May 5",
                "2003900000-Ascension Day -- sixth Thursday after Easter",
                "2004900000-Pentecost -- seventh Sunday after Easter",
                "2005000000-Whit Monday -- Monday after Pentecost",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Second Day of Christmas -- December 26"
        };

        // Char 5 set to 4 observes a Sunday date on the Tuesday after and a Saturday date on the
        // Monday after; Boxing Day on Sunday, December 26 gets an observed copy on Tuesday the
        // 28th.
        String[] newZealandHolidays = {
                "0010130000-New Year's Day -- January 1",
                "0010240000-Day After New Year's Day -- January 2",
                "0020630000-Waitangi Day -- February 6",
                "200-200000-Good Friday -- Friday before Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "0042530000-Anzac Day -- April 25",
                "1060110000-Queen's Birthday -- first Monday in June",
                "1100410000-Labour Day -- fourth Monday in October",
                "0122530000-Christmas Day -- December 25",
                "0122640000-Boxing Day -- December 26"
        };

        String[] norwayHolidays = {
                "0010100000-New Year's Day -- January 1",
                "200-300000-Maundy Thursday -- Thursday before Easter",
                "200-200000-Good Friday -- Friday before Easter",
                "2000000000-Easter -- first Sunday after the full moon following the northern vernal equinox",
                "2000100000-Easter Monday -- Monday after Easter",
                "0050100000-Labour Day -- May 1",
                "0051700000-Constitution Day -- May 17",
                "2003900000-Ascension Day -- sixth Thursday after Easter",
                "2004900000-Pentecost -- seventh Sunday after Easter",
                "2005000000-Whit Monday -- Day after Pentecost",
                "0122500000-Christmas Day -- December 25",
                "0122600000-St Stephen's Day -- December 26"
        };

        String[] pakistanHolidays = {
                "0020500000-Kashmir Solidarity Day -- February 5",
                "0032300000-Pakistan Day -- March 23",
                "0050100000-Labour Day -- May 1",
                "0081400000-Independence Day -- August 14",
                "0122500000-Birthday of Quaid-e-Azam -- December 25",
                "8070000000-Eid-ul-Adha -- 10 Dhu al-Hijjah",
                "8070100000-Eid-ul-Adha Holiday -- 11 Dhu al-Hijjah",
                "8070200000-Eid-ul-Adha Holiday -- 12 Dhu al-Hijjah",
                "8050000000-Eid ul-Fitr -- 1 Shawwal (End of Ramadan)",
                "8050100000-Eid ul-Fitr Holiday -- 2 Shawwal",
                "8050200000-Eid ul-Fitr Holiday -- 3 Shawwal",
                "8030000000-Eid-e-Milad-un-Nabi -- 12 Rabi' al-awwal",
                "8010800000-Ashura -- 9 Muharram",
                "8010900000-Ashura Holiday -- 10 Muharram",
        };

        String[] polandHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010602011-Epiphany -- January 6",
                "2000000000-Easter -- first Sunday after the full moon following the northern vernal equinox",
                "2000100000-Easter Monday -- Monday after Easter",
                "0050100000-Labor Day -- May 1",
                "0050300000-Constitution Day -- May 3",
                "2004900000-Pentecost -- seventh Sunday after Easter",
                "2006000000-Corpus Christi -- nineth Thursday after Easter",
                "0081500000-Assumption of the Blessed Virgin Mary -- August 15",
                "0110100000-All Saints' Day -- November 1",
                "0111100000-Independence Day -- November 11",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Second Day of Christmas -- December 26"
        };

        String[] portugalHolidays = {
                "0010100000-New Year's Day -- January 1",
                "200-200000-Good Friday -- Friday before Easter Sunday",
                "2000000000-Easter -- first Sunday after the full moon following the northern vernal equinox",
                "0042500000-Liberation Day -- April 25",
                "0050100000-Labour Day -- May 1",
                "0061000000-National Day -- June 10",
                "2006000000-Corpus Christi -- ninth Thursday after Easter",
                "0081500000-Assumption Day -- August 15",
                "0100500000-Republic Day -- October 5",
                "0110100000-All Saints' Day -- November 1",
                "0120100000-Independence Restoration Day -- December 1",
                "0120800000-Immaculate Conception Day -- December 8",
                "0122500000-Christmas Day -- December 25"
        };

        String[] romaniaHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010200000-Day After New Year's Day -- January 2",
                "0012402017-Unification Day -- January 24",
                "500-202017-Orthodox Good Friday -- Friday before Orthodox Easter",
                "5000000000-Orthodox Easter -- first Sunday after the full moon following the northern vernal equinox (Julian Calendar)",
                "5000100000-Orthodox Easter Monday -- Monday after Orthodox Easter",
                "5004900000-Orthodox Pentecost -- seventh Sunday after Orthodox Easter",
                "5005000000-Orthodox Whit Monday -- Monday after Orthodox Pentecost",
                "0050100000-Labor Day -- May 1",
                "0060102017-Children's Day -- June 1",
                "0081500000-Dormition of the Theotokos -- August 15",
                "0113000000-Saint Andrew's Day -- November 30",
                "0120100000-Great Union Day -- December 1",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Second Day of Christmas -- December 26"
        };

        String[] russiaHolidays = {
                "0010130000-New Year's Day -- January 1",
                "0010230000-New Year's Holiday -- January 2",
                "0010332005-New Year's Holiday -- January 3",
                "0010432005-New Year's Holiday -- January 4",
                "0010532005-New Year's Holiday -- January 5",
                "0010730000-Orthodox Christmas -- January 7",
                "0022330000-Defender of the Fatherland Day -- February 23",
                "0030830000-International Women's Day -- March 8",
                "0050130000-International Workers' Day -- May 1",
                "0050930000-Victory Day -- May 9",
                "0061230000-Russia Day -- June 12",
                "0110430000-Unity Day -- November 4"
        };

        String[] serbiaHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010200000-New Year's Holiday -- January 2",
                "0010700000-Orthodox Christmas -- January 7",
                "0021500000-Statehood Day -- February 15",
                "0021600000-Statehood Day Holiday -- February 16",
                "500-200000-Orthodox Good Friday -- Friday before Orthodox Easter",
                "5000000000-Orthodox Easter -- first Sunday after the full moon following the northern vernal equinox (Julian Calendar)",
                "5000100000-Orthodox Easter Monday -- Monday after Orthodox Easter",
                "0050100000-International Workers' Day -- May 1",
                "0050200000-International Workers' Day Holiday -- May 2",
                "0111100000-Armistice Day -- November 11"
        };

        String[] slovakiaHolidays = {
                "0010100000-Day of the Establishment of the Slovak Republic -- January 1",
                "0010600000-Epiphany -- January 6",
                "200-200000-Good Friday -- Friday before Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "0050100000-International Workers' Day -- May 1",
                "0050800000-Day of victory over fascism -- May 8",
                "0070500000-Saints Cyril and Methodius Day -- July 5",
                "0082900000-Slovak National Uprising anniversary -- August 29",
                "0090100000-Day of the Constitution of the Slovak Republic -- September 1",
                "0091500000-Day of Our Lady of the Seven Sorrows -- September 15",
                "0110100000-All Saints\u2019 Day -- November 1",
                "0111700000-Struggle for Freedom and Democracy Day -- November 17",
                "0122400000-Christmas Eve -- December 24",
                "0122500000-Christmas Day -- December 25",
                "0122600000-St. Stephen's Day -- December 26"
        };

        String[] sloveniaHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010200000-New Year's Holiday -- January 2",
                "0020800000-Pre\u0161eren Day, the Slovenian Cultural Holiday -- February 8",
                "2000000000-Easter -- first Sunday after the full moon following the northern vernal equinox",
                "2000100000-Easter Monday -- Monday after Easter",
                "0042700000-Day of Uprising Against Occupation -- April 27",
                "0050100000-May Day -- May 1",
                "0050200000-May Day Holiday -- May 2",
                "2004900000-Whit Sunday -- seventh Sunday after Easter",
                "0062500000-Statehood Day -- June 25",
                "0081500000-Assumption Day -- August 15",
                "0103100000-Reformation Day -- October 31",
                "0110100000-Remembrance Day -- November 1",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Independence and Unity Day -- December 26"
        };

        // Char 5 set to 1 moves only Sunday dates, to the Monday after; Saturday dates get no
        // observed copy.
        String[] southAfricaHolidays = {
                "0010110000-New Year's Day -- January 1",
                "0032111990-Human Rights Day -- March 21",
                "200-200000-Good Friday -- Friday before Easter",
                "2000101980-Family Day -- Monday after Easter",
                "0042711994-Freedom Day -- April 27",
                "0050111995-Workers' Day -- May 1",
                "0061611995-Youth Day -- June 16",
                "0080911995-National Women's Day -- August 9",
                "0092411995-Heritage Day -- September 24",
                "0121611995-Day of Reconciliation -- December 16",
                "0122510000-Christmas Day -- December 25",
                "0122610000-Day of Goodwill -- December 26"
        };

        // "601-100000" is one day before the cached date for slot 1. Type 6 maps only slots 1, 4
        // and 8, to the three dates stored per year in KoreanYearCache.
        String[] southKoreaHolidays = {
                "0010100000-New Year's Day (Solar) -- January 1",
                "601-100000-Korean New Year's -- Day before 1st day of 1st lunar month (3 days)",
                "6010000000-Korean New Year's Day -- 1st day of 1st lunar month (3 days -- 1 before and 1 after)",
                "6010100000-Korean New Year's -- Day after 1st day of 1st lunar month (3 days)",
                "0030100000-Independence Movement Day -- March 1",
                "0050500000-Children's Day -- May 5",
                "6040000000-Buddha's Birthday -- 8th day of 4th lunar month",
                "0060600000-Memorial Day -- June 6",
                "0081500000-Liberation Day -- August 15",
                "6080000000-Harvest Festival -- 14th day of 8th lunar month (3 days)",
                "6080100000-Harvest Festival -- 15th day of 8th lunar month (3 days)",
                "6080200000-Harvest Festival -- 16th day of 8th lunar month (3 days)",
                "0100300000-Foundation Day -- October 3",
                "0100902005-Hangul Proclamation Day -- October 9",
                "0122500000-Christmas Day -- December 25"

        };

        String[] spainHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010600000-Epiphany -- January 6",
                "200-200000-Good Friday -- Friday before Easter",
                "0050100000-Labour Day -- May 1",
                "0081500000-Assumption -- August 15",
                "0101200000-Spanish National Holiday -- October 12",
                "0110100000-All Saints Day -- November 1",
                "0120600000-Constitution Day -- December 6",
                "0120800000-Immaculate Conception -- December 8",
                "0122500000-Christmas Day -- December 25"
        };

        String[] swedenHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0010600000-Epiphany -- January 6",
                "200-200000-Good Friday -- Friday before Easter",
                "2000000000-Easter -- first Sunday after the full moon following the northern vernal equinox",
                "2000100000-Easter Monday -- Monday after Easter",
                "0050100000-International Workers' Day -- May 1",
                "2003900000-Ascension Day -- sixth Thursday after Easter",
                "0060600000-National Day -- June 6",
                "2004900000-Pentecost -- seventh Sunday after Easter",
                "3062760000-Midsummer's Day -- Saturday during the period June 20-26",
                "3110760000-All Saints' Day -- Saturday during the period October 31 - November 6",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Second Day of Christmas -- December 26"
        };

        String[] switzerlandHolidays = {
                "0010100000-New Year's Day -- January 1",
                "200-200000-Good Friday -- Friday before Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "2003900000-Ascension Day -- sixth Thursday after Easter",
                "2005000000-Whitmonday -- 50 days after Easter",
                "0080100000-Swiss National Day -- August 1",
                "0122500000-Christmas Day -- December 25"
        };

        // For Taiwan, type 9 slots read TaiwanYearCache instead of LunarSolarYearCache;
        // "9021500000" is 15 days after the slot 2 date.
        String[] taiwanHolidays = {
                "0010100000-New Year's Day -- January 1",
                "901-100000-Chinese New Year's Eve -- Day before 1st day of 1st lunar month",
                "9010000000-Chinese New Year's Day -- First day of 1st lunar month",
                "9010100000-Chinese New Year's/Spring Festival -- Second day of 1st lunar month",
                "9010200000-Chinese New Year's/Spring Festival -- Third day of 1st lunar month",
                "9010300000-Chinese New Year's/Spring Festival -- Fourth day of 1st lunar month",
                "9010400000-Chinese New Year's/Spring Festival -- Fifth day of 1st lunar month",
                "0022800000-228 Peace Memorial Day -- February 28",
                "0040400000-Children's Day -- April 4",
                "9021500000-Tomb Sweeping Day -- 15th day after lunar Spring Equinox",
                "9030000000-Dragon Boat Festival -- 5th day of 5th lunar month",
                "9040000000-Mid-Autumn Festival -- 15th day of 8th lunar month",
                "0101000000-National Day -- October 10"
        };

        // "00505-2016" ends with 2016 and "0050402020" starts with 2020, so neither Coronation Day
        // entry appears in 2017 to 2019.
        String[] thailandHolidays = {
                "0010100000-New Year's Day -- January 1",
                "9040000000-Magha Puja -- Full moon, 3rd Thai lunar month",
                "0040600000-Chakri Memorial Day -- April 6",
                "0041300000-Songkran Festival -- April 13",
                "0041400000-Songkran Festival (day 2) -- April 14",
                "0041500000-Songkran Festival (day 3) -- April 15",
                "0050402020-Coronation Day -- May 4",
                "00505-2016-Coronation Day -- May 5",
                "9050000000-Vesak -- Full moon, 6th Thai lunar month",
                "0060302019-Queen Suthida's Birthday -- June 3",
                "0072802017-King's Birthday -- July 28",
                "9060000000-Asalha Puja -- Full moon, 8th Thai lunar month",
                "9070000000-Beginning of Vassa -- First waning moon, 8th Thai lunar month",
                "0081200000-The Queen Mother's Birthday -- August 12",
                "0101302017-King Bhumibol Adulyadej Memorial Day -- October 13",
                "0102300000-King Chulalongkorn Day -- October 23",
                "0120500000-King Bhumibol Adulyadej's Birthday Anniversary -- December 5",
                "0121000000-Constitution Day -- December 10",
                "0123100000-New Year's Eve -- December 31"
        };

        String[] trinidadHolidays = {
                "0010100000-New Year's Day -- January 1",
                "200-200000-Good Friday -- Friday before Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "0033000000-Spiritual Baptist/Shouter Liberation Day -- March 30",
                "2006000000-Corpus Christi -- ninth Thursday after Easter",
                "0053000000-Indian Arrival Day -- May 30",
                "0061900000-Labour Day -- June 19",
                "0080100000-Emancipation Day -- August 1",
                "0083100000-Independence Day -- August 31",
                "0092400000-Republic Day -- September 24",
                "9030000000-Diwali -- darkest new moon in month of Kartika",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Boxing Day -- December 26",
                "8050000000-Eid ul-Fitr -- 1st day of Shawwal (End of Ramadan)",
                "8060000000-Eid ul-Fitr -- 1st day of Shawwal (End of Ramadan)"
        };

        String[] turkeyHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0042300000-National Sovereignty and Children's Day -- April 23",
                "0050100000-Labour and Solidarity Day -- May 1",
                "0051900000-Commemoration of Atat\u00fcrk, Youth and Sports Day -- May 19",
                "0071500000-Democracy and National Unity Day -- July 15",
                "0083000000-Victory Day -- August 30",
                "0102900000-Republic Day -- October 29",
                "8050000000-Ramadan Feast -- 1st day of Shawwal",
                "8050100000-Ramadan Feast Day 2 -- 2nd day of Shawwal",
                "8050200000-Ramadan Feast Day 3 -- 3rd day of Shawwal",
                "8070000000-Sacrifice Feast -- 10th day of Dhu al-Hijjah",
                "8070100000-Sacrifice Feast Day 2 -- 11th day of Dhu al-Hijjah",
                "8070200000-Sacrifice Feast Day 3 -- 12th day of Dhu al-Hijjah",
                "8070300000-Sacrifice Feast Day 4 -- 13th day of Dhu al-Hijjah"
        };

        String[] ugandaHolidays = {
                "0010100000-New Year's Day -- January 1",
                "0012600000-Liberation Day -- January 26",
                "0021600000-Remembrance of Archbishop Janani Luwum -- February 16",
                "200-200000-Good Friday -- Friday before Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "0030800000-Women's Day -- March 8",
                "0050100000-Labour Day -- May 1",
                "0060300000-Martyr's Day -- June 3",
                "0060900000-National Heroes Day -- June 9",
                "0100900000-Independence Day -- October 9",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Boxing Day -- December 26",
                "8050000000-Eid ul-Fitr -- 1st day of Shawwal (End of Ramadan)",
                "8070000000-Eid ul-Adha -- 10th day of Dhu al-Hijjah",
                "8060000000-Eid ul-Fitr -- 1st day of Shawwal (End of Ramadan)",
                "8080000000-Eid ul-Adha -- 10th day of Dhu al-Hijjah"
        };

        // "0062831996" applies from 1996 on and, with char 5 set to 3, moves a weekend date to the
        // following Monday.
        String[] ukraineHolidays = {
                "0010130000-New Year's Day -- January 1",
                "0010730000-Orthodox Christmas Day (Julian Calendar) -- January 7",
                "0030830000-International Women's Day -- March 8",
                "5000100000-Orthodox Easter Monday -- Monday after Orthodox Easter",
                "5004900000-Orthodox Pentecost -- seventh Sunday after Orthodox Easter",
                "0050130000-International Workers' Day -- May 1",
                "00502-2018-International Workers' Day -- May 2",
                "0050930000-Victory Day -- May 9",
                "0062831996-Constitution Day -- June 28",
                "0082431991-Independence Day -- August 24",
                "0101432015-Defender of Ukraine Day -- October 14",
                "0122532017-Christmas Day -- December 25"
        };

        // Index 4 must stay the May Day entry, because for 1995 and 2020 the build overwrites that
        // slot with a fixed May 8 code. Type 4 entries such as "4042902011" are kept only in the
        // year given by chars 6-9.
        String[] ukHolidays = {
                "0010100000-New Year's Day -- January 1",
                "200-200000-Good Friday -- Friday before Easter",
                "2000100000-Easter Monday -- Monday after Easter",
                "4042902011-Wedding of Prince William and Catherine Middleton -- April 29, 2011",
                "1050110000-May Day Bank Holiday -- first Monday in May",
                "1050510000-Spring Bank Holiday -- last Monday in May",
                "4060502012-Diamond Jubilee of Elizabeth II -- June 5, 2012",
                "1080510000-Late Summer Bank Holiday -- last Monday in August",
                "0122500000-Christmas Day -- December 25",
                "0122600000-Boxing Day -- December 26"
        };


        // "0070420000" (char 5 is 2) gets an observed copy on Friday, July 3 when July 4 is a
        // Saturday and on Monday, July 5 when it is a Sunday. "1010311983", the third Monday in
        // January, applies from 1983.
        String[] usHolidays = {
                "0010120000-New Year's Day -- January 1",
                "1010311983-Martin Luther King Jr's Birthday -- third Monday in January",
                "1020310000-George Washington's Birthday -- third Monday in February",
                "1050510000-Memorial Day -- last Monday in May",
                "0061922021-Juneteenth National Independence Day -- June 19",
                "0070420000-Independence Day -- July 4",
                "1090110000-Labor Day -- first Monday in September",
                "1100210000-Columbus Day -- second Monday in October",
                "0111120000-Veterans Day -- November 11",
                "1110440000-Thanksgiving Day -- fourth Thursday in November",
                "0122520000-Christmas Day -- December 25"
        };


        // signedDay is the coded day or offset with its sign applied, tempYearNumber the parsed
        // year bound, and smallYear the cache row (year minus 1971).
        int signedDay;
        int tempYearNumber;
        int smallYear;
        // Julian day number reused by every date rule: a rule adds its offset to it and calDay
        // turns it back into month and day.
        int k = 0;
        // Set to 1 when the current holiday gets an observed copy on another date.
        int movedToObserved;
        // Number of observed copies so far, which is also the next free row of
        // observedHolidayDateArray.
        int visObs = 0;


        // Empty table for "No Country", so only custom holidays stored under that name are listed.
        String[] noCountryHolidays = new String[0];


        // Each line replaces the selection only on an exact match, so the chain acts as a lookup.
        // A name matching none leaves countrySelection null, and reading its length below throws
        // NullPointerException.
        String[] countrySelection = (country.equals("Albania")) ? albaniaHolidays : null;
        countrySelection = (country.equals("Andorra")) ? andorraHolidays : countrySelection;
        countrySelection = (country.equals("Australia")) ? australiaHolidays : countrySelection;
        countrySelection = (country.equals("Belarus")) ? belarusHolidays : countrySelection;
        countrySelection = (country.equals("Belgium")) ? belgiumHolidays : countrySelection;
        countrySelection = (country.equals("Bermuda")) ? bermudaHolidays : countrySelection;
        countrySelection = (country.equals("Brazil")) ? brazilHolidays : countrySelection;
        countrySelection = (country.equals("Bulgaria")) ? bulgariaHolidays : countrySelection;
        countrySelection = (country.equals("Canada")) ? canadaHolidays : countrySelection;
        countrySelection = (country.equals("Canary Islands")) ? canaryIslandsHolidays : countrySelection;
        countrySelection = (country.equals("Czech Republic")) ? czechHolidays : countrySelection;
        countrySelection = (country.equals("Denmark")) ? denmarkHolidays : countrySelection;
        countrySelection = (country.equals("Finland")) ? finlandHolidays : countrySelection;
        countrySelection = (country.equals("France")) ? franceHolidays : countrySelection;
        countrySelection = (country.equals("Germany")) ? germanyHolidays : countrySelection;
        countrySelection = (country.equals("Ghana")) ? ghanaHolidays : countrySelection;
        countrySelection = (country.equals("Hungary")) ? hungaryHolidays : countrySelection;
        countrySelection = (country.equals("India")) ? indiaHolidays : countrySelection;
        countrySelection = (country.equals("Indonesia")) ? indonesiaHolidays : countrySelection;
        countrySelection = (country.equals("Ireland")) ? irelandHolidays : countrySelection;
        countrySelection = (country.equals("Israel")) ? israelHolidays : countrySelection;
        countrySelection = (country.equals("Italy")) ? italyHolidays : countrySelection;
        countrySelection = (country.equals("Jamaica")) ? jamaicaHolidays : countrySelection;
        countrySelection = (country.equals("Kazakhstan")) ? kazakhstanHolidays : countrySelection;
        countrySelection = (country.equals("Macedonia")) ? macedoniaHolidays : countrySelection;
        countrySelection = (country.equals("Malaysia")) ? malaysiaHolidays : countrySelection;
        countrySelection = (country.equals("Mexico")) ? mexicoHolidays : countrySelection;
        countrySelection = (country.equals("Netherlands")) ? netherlandsHolidays : countrySelection;
        countrySelection = (country.equals("New Zealand")) ? newZealandHolidays : countrySelection;
        countrySelection = (country.equals("Norway")) ? norwayHolidays : countrySelection;
        countrySelection = (country.equals("Pakistan")) ? pakistanHolidays : countrySelection;
        countrySelection = (country.equals("Poland")) ? polandHolidays : countrySelection;
        countrySelection = (country.equals("Portugal")) ? portugalHolidays : countrySelection;
        countrySelection = (country.equals("Romania")) ? romaniaHolidays : countrySelection;
        countrySelection = (country.equals("Russia")) ? russiaHolidays : countrySelection;
        countrySelection = (country.equals("Serbia")) ? serbiaHolidays : countrySelection;
        countrySelection = (country.equals("Slovakia")) ? slovakiaHolidays : countrySelection;
        countrySelection = (country.equals("Slovenia")) ? sloveniaHolidays : countrySelection;
        countrySelection = (country.equals("South Africa")) ? southAfricaHolidays : countrySelection;
        countrySelection = (country.equals("South Korea")) ? southKoreaHolidays : countrySelection;
        countrySelection = (country.equals("Spain")) ? spainHolidays : countrySelection;
        countrySelection = (country.equals("Sweden")) ? swedenHolidays : countrySelection;
        countrySelection = (country.equals("Switzerland")) ? switzerlandHolidays : countrySelection;
        countrySelection = (country.equals("Taiwan")) ? taiwanHolidays : countrySelection;
        countrySelection = (country.equals("Thailand")) ? thailandHolidays : countrySelection;
        countrySelection = (country.equals("Trinidad and Tobago")) ? trinidadHolidays : countrySelection;
        countrySelection = (country.equals("Turkey")) ? turkeyHolidays : countrySelection;
        countrySelection = (country.equals("Uganda")) ? ugandaHolidays : countrySelection;
        countrySelection = (country.equals("Ukraine")) ? ukraineHolidays : countrySelection;
        countrySelection = (country.equals("United Kingdom")) ? ukHolidays : countrySelection;
        countrySelection = (country.equals("United States")) ? usHolidays : countrySelection;
        countrySelection = (country.equals("No Country")) ? noCountryHolidays : countrySelection;


        // determine number of holidays
        numberHolidays = countrySelection.length;

        //special cases
        if ((year == 1995) && (country.equals("United Kingdom"))) {
            // In these two years the UK May entry becomes a fixed May 8 code. Its year field, 1995
            // or 2020, is a lower bound equal to the year, so the filter keeps it.
            countrySelection[4] = "0050801995-May Day Bank Holiday/VE Day -- May 8";
        }

        if ((year == 2020) && (country.equals("United Kingdom"))) {
            countrySelection[4] = "0050802020-May Day Bank Holiday/VE Day -- May 8";
        }

        // Removes index 6 by shifting later entries left and shrinking the count. The last slot
        // keeps a stale copy that no later loop reads, since numberHolidays bounds them all.
        if ((country.equals("Malaysia")) && (year >= 2017)) {
            for (int a = 6; a < (numberHolidays - 1); ++a) {
                countrySelection[a] = countrySelection[a + 1];
            }
            numberHolidays = numberHolidays - 1;
        }

        // Add custom holidays
        customHolidayCount = 0;
        // Cleared before each load so codes from an earlier country or build are never merged;
        // getCustomHolidays sets the count, and the array when rows exist.
        customHolidayArray = null;
        try {
            // getCustomHolidays needs a Context to open the database, and this static code takes
            // the application context from MyApplication.
            getCustomHolidays(MyApplication.getAppContext());
        } catch (Exception e) {
            // Any exception while reading the database is shown as a long Toast, and the build
            // goes on with the built-in holidays only.
            Toast.makeText(MyApplication.getAppContext(), "Unable to load custom holidays...", Toast.LENGTH_LONG).show();
        }


        // Custom codes are parsed exactly like built-in ones and are appended after them. Their
        // order here does not matter, since the final sort reorders everything by date.
        if (customHolidayCount > 0) {
            String[] newCountrySelection = new String[numberHolidays + customHolidayCount];

            for (int a = 0; a < numberHolidays; ++a) {
                newCountrySelection[a] = countrySelection[a];
            }

            for (int a = numberHolidays; a < (numberHolidays + customHolidayCount); ++a) {
                newCountrySelection[a] = customHolidayArray[a - numberHolidays];
            }

            numberHolidays = numberHolidays + customHolidayCount;

            // countrySelection is replaced by an exactly sized copy, which also drops any stale
            // slot left by the Malaysia shift.
            countrySelection = new String[numberHolidays];

            for (int a = 0; a < numberHolidays; ++a) {
                countrySelection[a] = newCountrySelection[a];
            }
        }


        // Remove holidays out of year range
        for (int a = 0; a < numberHolidays; ++a) {
            // Chars 6-9 as an int; zero means no bound. Type 4 keeps the entry only in that year,
            // a hyphen at char 5 keeps it through that year, and any other code from that year on.
            // Removing shifts the rest left, shrinks the count and steps a back, so the entry
            // moved into slot a is checked next. For example, "00502-2018" in 2019 is removed
            // because 2019 > 2018.
            if (Integer.parseInt(countrySelection[a].substring(6, 10)) != 0) {
                tempYearNumber = Integer.parseInt(countrySelection[a].substring(6, 10));

                if (countrySelection[a].substring(0, 1).equals("4")) {                  // only in that year
                    if (tempYearNumber != year) {
                        for (int z = a; z < (numberHolidays - 1); ++z) {
                            countrySelection[z] = countrySelection[z + 1];
                        }

                        numberHolidays = numberHolidays - 1;
                        a = a - 1;
                        // Skips the Islamic checks below for the refilled slot; the loop's ++a
                        // brings a back to it, so it is checked in full.
                        continue;
                    }
                } else if (countrySelection[a].substring(5, 6).equals("-")) {           // only up to that year
                    if (year > tempYearNumber) {
                        for (int z = a; z < (numberHolidays - 1); ++z) {
                            countrySelection[z] = countrySelection[z + 1];
                        }

                        numberHolidays = numberHolidays - 1;
                        a = a - 1;
                        continue;
                    }
                } else {                                                                // only from that year on
                    if (year < tempYearNumber) {
                        for (int z = a; z < (numberHolidays - 1); ++z) {
                            countrySelection[z] = countrySelection[z + 1];
                        }

                        numberHolidays = numberHolidays - 1;
                        a = a - 1;
                        continue;
                    }
                }
            }

            // second occurrences of Islamic dates are kept only in the listed years
            if ((year != 1974) && (year != 2006) && (year != 2039) && (year != 2072) && (year != 2104) && (year != 2137)) {
                // 808 is the even partner of 807 (Eid ul-Adha in the tables). The even slots 802,
                // 804, 806 and 810 are handled the same way below, each with its own short list of
                // years; 808 is kept only in 1974, 2006, 2039, 2072, 2104 and 2137.
                if (countrySelection[a].substring(0, 3).equals("808")) {
                    for (int z = a; z < (numberHolidays - 1); ++z) {
                        countrySelection[z] = countrySelection[z + 1];
                    }
                    numberHolidays = numberHolidays - 1;
                    a = a - 1;
                }
            }

            // 802, partner of 801 (Islamic New Year in the tables), is kept only in 1976, 2008,
            // 2041, 2073, 2106 and 2139.
            if ((year != 1976) && (year != 2008) && (year != 2041) && (year != 2073) && (year != 2106) && (year != 2139)) {
                if (countrySelection[a].substring(0, 3).equals("802")) {
                    for (int z = a; z < (numberHolidays - 1); ++z) {
                        countrySelection[z] = countrySelection[z + 1];
                    }
                    numberHolidays = numberHolidays - 1;
                    a = a - 1;
                }
            }

            // 804, partner of 803 (the Prophet's Birthday in the tables), is kept only in 1982,
            // 2015, 2047, 2080, 2112 and 2145.
            if ((year != 1982) && (year != 2015) && (year != 2047) && (year != 2080) && (year != 2112) && (year != 2145)) {
                if (countrySelection[a].substring(0, 3).equals("804")) {
                    for (int z = a; z < (numberHolidays - 1); ++z) {
                        countrySelection[z] = countrySelection[z + 1];
                    }
                    numberHolidays = numberHolidays - 1;
                    a = a - 1;
                }
            }

            // 810, partner of 809, is kept only in 1994, 2027, 2060, 2092 and 2125.
            if ((year != 1994) && (year != 2027) && (year != 2060) && (year != 2092) && (year != 2125)) {
                if (countrySelection[a].substring(0, 3).equals("810")) {
                    for (int z = a; z < (numberHolidays - 1); ++z) {
                        countrySelection[z] = countrySelection[z + 1];
                    }
                    numberHolidays = numberHolidays - 1;
                    a = a - 1;
                }
            }

            // 806, partner of 805 (Eid ul-Fitr in the tables), is kept only in 2000, 2033, 2065,
            // 2098 and 2131.
            if ((year != 2000) && (year != 2033) && (year != 2065) && (year != 2098) && (year != 2131)) {
                if (countrySelection[a].substring(0, 3).equals("806")) {
                    for (int z = a; z < (numberHolidays - 1); ++z) {
                        countrySelection[z] = countrySelection[z + 1];
                    }
                    numberHolidays = numberHolidays - 1;
                    a = a - 1;
                }
            }
        }   // end for loop year range removal


        // Holiday dates, with room for observed dates
        holidayDateArray = new int[numberHolidays * 2][2];
        // holidayDateArray, allocated just above, gets twice numberHolidays rows so each holiday
        // has room for one observed row. holidayArray starts with one slot per holiday and is
        // replaced by a larger array later when observed copies exist.
        holidayArray = new String[numberHolidays];

        // A holiday gets at most one observed copy, so numberHolidays rows always suffice.
        int[][] observedHolidayDateArray = new int[numberHolidays][2];
        // sm and sd live outside the loop; sd receives the first date in the month falling on
        // weekday sn for type 1 rules.
        int sm = 0;
        int sd = 0;


        for (int a = 0; a < numberHolidays; ++a) {
            // Drops the ten-character code and its hyphen, keeping "Name -- description" for the
            // title step below.
            holidayArray[a] = countrySelection[a].substring(11);

            // These fixed-width parses need digits in chars 0-4, with a hyphen allowed only at
            // char 3 for a negative offset. A malformed custom code throws NumberFormatException
            // out of the build.
            int monthType = Integer.parseInt(countrySelection[a].substring(0, 1));
            int codeMonth = Integer.parseInt(countrySelection[a].substring(1, 3));
            int codeDay = Integer.parseInt(countrySelection[a].substring(3, 5));


            // Char 5 is the weekday for types 1 and 3, or the observance rule for type 0. For a
            // fixed date, a hyphen there marks an upper year bound, and sn stays 0, so no observed
            // copy is made.
            int sn = 0;
            if (monthType != 0) {
                sn = Integer.parseInt(countrySelection[a].substring(5, 6));
            } else {
                if (countrySelection[a].substring(5, 6).equals("-")) {
                    sn = 0;
                } else {
                    sn = Integer.parseInt(countrySelection[a].substring(5, 6));
                }
            }

            // A hyphen at char 6 negates the two-digit day: "200460-000" gives signedDay -46, the
            // Wednesday 46 days before Easter. When the hyphen sits at char 3 instead, codeDay is
            // already negative and is used as it is.
            if (countrySelection[a].substring(6, 7).equals("-")) {
                signedDay = -codeDay;
            } else {
                signedDay = codeDay;
            }

            // j, m and d start as the coded type, month and day. Each rule below replaces m and d,
            // while types 0 and 4 keep them unchanged.
            int j = monthType;
            int m = codeMonth;
            int d = codeDay;


            // ---------- nth weekday of month -----------
            if (j == 1) {

                // dayWeek is the weekday of the 1st, with 0 taken as Sunday and 6 as Saturday, as
                // the observed rules assume. sd becomes the first date in the month that falls on
                // weekday sn. For example, November 2023 starts on a Wednesday (3); for Thursday
                // (4), sd = 4 - 3 + 1 = 2, so the fourth Thursday is 2 + 21 = 23.
                byte dayWeek = (byte) (((CalendarUtilities.julianDay(year, m, 1)) + 1) % 7);
                if (dayWeek < sn) {
                    sd = (sn - dayWeek) + 1;
                }
                if (dayWeek == sn) {
                    sd = 1;
                }
                // The weekday has already passed in the first week, so the next one is taken: with
                // the 1st on a Tuesday (2) and sn Monday (1), sd = 9 - 2 + 0 = 7.
                if (dayWeek > sn) {
                    sd = ((9 - dayWeek) + (sn - 1));
                }
                int sd2 = sd + 7;
                int sd3 = sd2 + 7;
                int sd4 = sd3 + 7;
                int sd5 = sd4 + 7;

                // A fifth occurrence beyond the month's length falls back to the fourth, so code 5
                // means the last one. In May 2024 the first Monday is the 6th and sd5 = 34 > 31,
                // so the last Monday is the 27th.
                if (sd5 > CalendarUtilities.daysInMonth[CalendarUtilities.isLeapYear(year)][m]) {
                    sd5 = sd4;
                }

                // Only codes 1 to 5 pick an occurrence; any other value leaves d at the raw coded
                // day.
                switch (signedDay) {
                    case 1:
                        d = sd;
                        break;
                    case 2:
                        d = sd2;
                        break;
                    case 3:
                        d = sd3;
                        break;
                    case 4:
                        d = sd4;
                        break;
                    case 5:
                        d = sd5;
                        break;
                }
            }


            // ---------- Easter ----------
            if (j == 2) {
                // Gregorian Easter from the golden number, century corrections and epact. Traced
                // for 2024: golden 11, cent 21, cor1 3, cor2 1, sunday 2517, ee 19, fullMoon 25,
                // and easter = 25 + (7 - 2542 % 7) = 31, so March 31.
                int golden = (year % 19) + 1;        /* Golden number */

                int cent = (year / 100) + 1;         /* Century */

                int cor1 = (cent * 3) / 4 - 12;    /* Sun correction */

                int cor2 = ((cent * 8 + 5) / 25) - 5;    /* Moon correction */

                int sunday = year * 5 / 4 - cor1 - 10;     /* Weekday for fixed feast */

                int ee = (11 * golden + 20 + cor2 - cor1) % 30;    /* Epact */
                // An epact of 24, or of 25 when golden exceeds 11, is raised by one before the
                // full moon is taken from it.
                if ((ee == 25 && golden > 11) || ee == 24) {
                    ++ee;
                }
                // fullMoon counts days from the start of March. Values below 21 move a lunar month
                // later, so the full moon falls on or after March 21.
                int fullMoon = 44 - ee;                   /* full Moon */
                if (fullMoon < 21) {
                    fullMoon = fullMoon + 30;              /* Paschal full Moon */
                }
                // The Sunday strictly after the full moon, still as a March day count; values
                // above 31 are converted to April days just below.
                int easter = fullMoon + (7 - ((sunday + fullMoon) % 7));   /* Easter */

                m = 3;
                d = easter;
                if (easter > 31) {
                    m = 4;
                    d = easter - 31;
                }
                // The offset is added to the Julian day number, so it can cross month ends: for
                // 2024, March 31 - 2 gives March 29 for Good Friday, and calDay turns k back into
                // month and day.
                k = (int) ((CalendarUtilities.julianDay(year, m, d)) + signedDay);
                m = CalendarUtilities.calDay(k)[1];
                d = CalendarUtilities.calDay(k)[2];
            }   // end Easter


            // ---------- given weekday in the week before a date -----------
            if (j == 3) {
                // Finds weekday sn strictly before the coded date, one to seven days earlier. May
                // 25, 2024 is a Saturday (6); for Monday (1), k = julian - 5, which is May 20.
                long julian = CalendarUtilities.julianDay(year, m, d);
                byte dayWeek = (byte) ((julian + 1) % 7);

                if (sn < dayWeek) {
                    k = (int) (julian - (dayWeek - sn));
                }
                if (sn > dayWeek) {
                    k = (int) (julian - 7 + (sn - dayWeek));
                }
                // On the same weekday the rule goes a full week back, so the coded date itself is
                // never chosen: with May 25 on a Monday, Victoria Day is May 18.
                if (sn == dayWeek) {
                    k = (int) (julian - 7);
                }
                m = CalendarUtilities.calDay(k)[1];
                d = CalendarUtilities.calDay(k)[2];
            }


            // ---------- Orthodox Easter ----------
            if (j == 5) {
                // Orthodox Easter is computed in the Julian calendar: easterMonth6 is its month (3
                // or 4) and easterDay6 its day. Worked for 2024: c6 10, d6 25, easter6 25,
                // easterMonth6 4, easterDay6 22, so Julian April 22.
                byte c6 = (byte) (year % 19);
                byte d6 = (byte) ((c6 * 19 + 15) % 30);
                byte easter6 = (byte) (d6 - (year / 4 + year + d6) % 7);
                // Month 3 when easter6 is below 4, giving day easter6 + 28 (March 22 to 31);
                // otherwise month 4 with day easter6 - 3.
                byte easterMonth6 = (byte) ((easter6 + 40) / 44 + 3);
                byte easterDay6 = (byte) ((easter6 + 28 - 31 * (easterMonth6 / 4)));
                // cor7 shifts the Julian-calendar date onto the Gregorian calendar: 13 days for
                // 1971 to 2099 and 14 for 2100 to 2150. For 2024, Julian April 22 plus 13 gives
                // May 5.
                byte cor7 = (byte) (((year / 100) - ((year / 100) / 4) - 2));

                // Adds the calendar shift and the entry's offset in one step, so "5000100000"
                // lands on May 6 in 2024.
                k = (int) (CalendarUtilities.julianDay(year, easterMonth6, easterDay6) + cor7 + signedDay);

                m = CalendarUtilities.calDay(k)[1];
                d = CalendarUtilities.calDay(k)[2];
            }   // end Orthodox Easter


            //----------- Korean year ----------
            if (j == 6) {
                // sn and sm are reused for the year and slot. sn is not read again for these
                // types, since the observed rules act only on type 0.
                sn = year;
                sm = codeMonth;

                int skorean = 0;
                int dkorean = 0;
                smallYear = year - 1971;

                // The caches are indexed by year minus 1971, so lookups run only for 1971 to 2150;
                // outside that range m and d keep the coded slot and offset.
                if (sn < 2151) {
                    if (sn > 1970) {

                        // Only slots 1, 4 and 8 map to the three entries stored per year ([1],
                        // [2], [3]), each with the month at [0] and the day at [1].
                        if (sm == 1) {
                            skorean = KoreanYearCache.koreanYear[smallYear][1][0];
                            dkorean = KoreanYearCache.koreanYear[smallYear][1][1];
                        }

                        if (sm == 4) {
                            skorean = KoreanYearCache.koreanYear[smallYear][2][0];
                            dkorean = KoreanYearCache.koreanYear[smallYear][2][1];
                        }

                        if (sm == 8) {
                            skorean = KoreanYearCache.koreanYear[smallYear][3][0];
                            dkorean = KoreanYearCache.koreanYear[smallYear][3][1];
                        }

                        // Adds the entry's offset to the cached date, for example -1 for the day
                        // before Korean New Year, or +2 for the third Harvest Festival day.
                        k = (int) (CalendarUtilities.julianDay(sn, skorean, dkorean) + signedDay);
                        m = CalendarUtilities.calDay(k)[1];
                        d = CalendarUtilities.calDay(k)[2];
                    }   //end year min
                }   //end year max
            }   //end Korean year


            //----------- Israel year ----------
            if (j == 7) {
                sn = year;
                sm = codeMonth;

                int sIsrael = 0;
                int dIsrael = 0;
                smallYear = year - 1971;

                if (sn < 2151) {
                    if (sn > 1970) {
                        // Slot sm, 1 to 9 in the Israel table, indexes that year's cached dates
                        // directly, with the month at [0] and the day at [1].
                        sIsrael = IsraelYearCache.israelYear[smallYear][sm][0];
                        dIsrael = IsraelYearCache.israelYear[smallYear][sm][1];

                        k = (int) (CalendarUtilities.julianDay(sn, sIsrael, dIsrael) + signedDay);
                        m = CalendarUtilities.calDay(k)[1];
                        d = CalendarUtilities.calDay(k)[2];
                    }   //end year min
                }   //end year max
            }   //end Israel year


            //----------- Islamic year ----------
            if (j == 8) {
                sn = year;
                sm = codeMonth;

                int sIslam = 0;
                int dIslam = 0;
                smallYear = year - 1971;

                if (sn < 2151) {
                    if (sn > 1970) {
                        // Slot sm, 1 to 10 in the tables, gives the month and day in year sn.
                        // signedDay then adds any extra days, for example 2 for "8050200000".
                        sIslam = IslamYearCache.islamYear[smallYear][sm][0];
                        dIslam = IslamYearCache.islamYear[smallYear][sm][1];

                        k = (int) (CalendarUtilities.julianDay(sn, sIslam, dIslam) + signedDay);
                        m = CalendarUtilities.calDay(k)[1];
                        d = CalendarUtilities.calDay(k)[2];
                    }   //end year min
                }   //end year max
            }   //end Islamic year


            //-----------lunar solar calendar year ----------
            if (j == 9) {
                sn = year;
                sm = codeMonth;

                int sChinese = 0;
                int dChinese = 0;
                smallYear = year - 1971;

                if (sn < 2151) {
                    if (sn > 1970) {
                        // Taiwan reads its own slot table, and every other type 9 user reads the
                        // shared one. Both index by m, which still equals codeMonth at this point.
                        if (country.equals("Taiwan")) {
                            sChinese = TaiwanYearCache.taiwanYear[smallYear][m][0];
                            dChinese = TaiwanYearCache.taiwanYear[smallYear][m][1];

                        } else {
                            sChinese = LunarSolarYearCache.lunarSolarYear[smallYear][m][0];
                            dChinese = LunarSolarYearCache.lunarSolarYear[smallYear][m][1];
                        }

                        // For example, Tomb Sweeping Day "9021500000" lands 15 days after Taiwan's
                        // slot 2 date.
                        k = (int) (CalendarUtilities.julianDay(sn, sChinese, dChinese) + signedDay);
                        m = CalendarUtilities.calDay(k)[1];
                        d = CalendarUtilities.calDay(k)[2];
                    }   //end year min
                }   //end year max
            }   //end Chinese solar calendar year


            // ---------- holiday text write ----------
            int p = holidayArray[a].indexOf(" -- ");
            // The title is the name before " -- ". A name without that separator makes indexOf
            // return -1 and substring throw.
            String title = holidayArray[a].substring(0, p);
            // Zero-padded month and day, so June 2 gives "0602", and string order of the prefixes
            // matches date order when sorted.
            String entry_month = (m < 10) ? ("0" + m) : ("" + m);
            String entry_prefix = (d < 10) ? (entry_month + "0" + d) : (entry_month + d);

            // Rule-based types (1, 2, 3 and 5 to 9) append their description in parentheses; types
            // 0 and 4 show the name alone.
            if ((j != 0) && (j != 4)) {
                title = title + "  (" + holidayArray[a].substring(p + 4) + ")";
            }

            // For example, "0122500000-Christmas Day -- December 25" becomes "1225", then
            // dayDisplayName's text for that date, then " -- Christmas Day".
            holidayArray[a] = entry_prefix + CalendarUtilities.dayDisplayName(year, m, d) + " -- " + title;

            // Stored before the observed rules below change m and d, so this row holds the
            // holiday's own date.
            holidayDateArray[a][0] = m;
            holidayDateArray[a][1] = d;

            // Each holiday adds exactly one string here, plus one more if it has an observed copy,
            // so the list never holds fewer than numberHolidays entries.
            mylist.add(holidayArray[a]);

            // ---------- Observed ----------
            movedToObserved = 0;

            // Observed copies are made only for type 0 entries and only when this setting is on.
            // Each block reads the m and d left by the block before it, so the order of the blocks
            // matters.
            if (CalendarSettings.showObservedHolidayDate) {
                byte dayWeek;

                // Sunday to Monday
                if ((j == 0) && (sn == 1 || sn == 2)) {
                    // Char 5 of 1 or 2: a Sunday date moves to Monday, so Christmas on Sunday,
                    // December 25, 2022 is also listed on Monday the 26th.
                    dayWeek = (byte) (((CalendarUtilities.julianDay(year, m, d)) + 1) % 7);
                    if (dayWeek == 0) {
                        k = (int) ((CalendarUtilities.julianDay(year, m, d)) + 1);
                        m = CalendarUtilities.calDay(k)[1];
                        d = CalendarUtilities.calDay(k)[2];
                        movedToObserved = 1;
                    }
                }

                // Saturday to Friday, unless New Year's Day
                if ((j == 0) && (sn == 2) && ((m != 1) || (d != 1))) {
                    // Char 5 of 2 also moves Saturday to Friday. January 1 is excluded because its
                    // Friday before lies in the previous year; the next block handles that case
                    // from the other side.
                    dayWeek = (byte) (((CalendarUtilities.julianDay(year, m, d)) + 1) % 7);
                    if (dayWeek == 6) {
                        k = (int) ((CalendarUtilities.julianDay(year, m, d)) - 1);
                        m = CalendarUtilities.calDay(k)[1];
                        d = CalendarUtilities.calDay(k)[2];
                        movedToObserved = 1;
                    }
                }

                // New Year's Day of next year on Saturday, observed on the Friday before
                if ((j == 0) && (sn == 2) && (m == 1) && (d == 1)) {
                    // Checks January 1 of the next year: if it is a Saturday, k - 1 is December 31
                    // of this year, so the observed copy is listed at the end of this year. For
                    // 2021, January 1, 2022 is a Saturday, so December 31, 2021 gets the observed
                    // entry.
                    dayWeek = (byte) (((CalendarUtilities.julianDay(year + 1, m, d)) + 1) % 7);
                    if (dayWeek == 6) {
                        k = (int) ((CalendarUtilities.julianDay(year + 1, m, d)) - 1);
                        m = CalendarUtilities.calDay(k)[1];
                        d = CalendarUtilities.calDay(k)[2];
                        movedToObserved = 1;
                    }
                }

                // Sunday to Monday, Saturday to Monday
                if ((j == 0) && (sn == 3)) {
                    // Char 5 of 3: Sunday +1 and Saturday +2 both land on Monday. dayWeek is not
                    // recomputed after the Sunday move, so the Saturday test still sees the
                    // original weekday.
                    dayWeek = (byte) (((CalendarUtilities.julianDay(year, m, d)) + 1) % 7);
                    if (dayWeek == 0) {
                        k = (int) ((CalendarUtilities.julianDay(year, m, d)) + 1);
                        m = CalendarUtilities.calDay(k)[1];
                        d = CalendarUtilities.calDay(k)[2];
                        movedToObserved = 1;
                    }
                    if (dayWeek == 6) {
                        k = (int) ((CalendarUtilities.julianDay(year, m, d)) + 2);
                        m = CalendarUtilities.calDay(k)[1];
                        d = CalendarUtilities.calDay(k)[2];
                        movedToObserved = 1;
                    }
                }

                // Sunday to Tuesday, Saturday to Monday
                if ((j == 0) && (sn == 4)) {
                    // Char 5 of 4: both branches add two days, so Sunday lands on Tuesday and
                    // Saturday on Monday.
                    dayWeek = (byte) (((CalendarUtilities.julianDay(year, m, d)) + 1) % 7);
                    if (dayWeek == 0) {
                        k = (int) ((CalendarUtilities.julianDay(year, m, d)) + 2);
                        m = CalendarUtilities.calDay(k)[1];
                        d = CalendarUtilities.calDay(k)[2];
                        movedToObserved = 1;
                    }

                    if (dayWeek == 6) {
                        k = (int) ((CalendarUtilities.julianDay(year, m, d)) + 2);
                        m = CalendarUtilities.calDay(k)[1];
                        d = CalendarUtilities.calDay(k)[2];
                        movedToObserved = 1;
                    }
                }
            } // end observed

            // The observed copy reuses the title with " (observed)" and gets its own date prefix,
            // so the sort places it on its own day. Its month and day go to the next free observed
            // row.
            if (movedToObserved == 1) {
                String entry_month2 = (m < 10) ? ("0" + m) : ("" + m);
                String entry_prefix2 = (d < 10) ? (entry_month2 + "0" + d) : (entry_month2 + d);

                mylist.add(entry_prefix2 + CalendarUtilities.dayDisplayName(year, m, d) + " -- " + title + " (observed)");
                observedHolidayDateArray[visObs][0] = m;
                observedHolidayDateArray[visObs][1] = d;
                ++visObs;
            }

        }   // ends main loop


        // return holidays to array

        holidayArray = mylist.toArray(holidayArray);


        // Observed days write to holidayDateArray
        if (visObs > 0) {
            // Observed rows go right after the numberHolidays own-date rows. Each copied row is
            // the same inner array object held in observedHolidayDateArray.
            for (int g = 0; g < visObs; ++g) {
                holidayDateArray[numberHolidays + g] = observedHolidayDateArray[g];
            }
        }

        // The toArray call above stores the list into holidayArray when it fits (no observed
        // copies) and otherwise returns a new array of size numberHolidays + visObs. The list is
        // static, so it is cleared here, or the next build would start with these strings.
        mylist.clear();

        // Sorts on the MMDD prefix first, so entries come out in calendar order; entries on the
        // same day are ordered by the text that follows.
        Arrays.sort(holidayArray);


        // Normal views strip the four prefix characters, while the special view keeps them.
        // numberHolidays + visObs is exactly the array's length.
        if (!specialView) {
            for (int a = 0; a < numberHolidays + visObs; ++a) {
                holidayArray[a] = holidayArray[a].substring(4);
            }
        }

    }   // void end holidayArray


    /**
     * Loads the custom codes stored for the current country from the holidays table, ordered by
     * holiday_string, into customHolidayArray, and sets customHolidayCount to the row count.
     * Exceptions pass to buildHolidayArray, which reports them with a Toast.
     */
    private static void getCustomHolidays(Context context) {
        CustomHolidaysData helper = new CustomHolidaysData(context);
        // Column 1 of this projection is holiday_string, which is read below by that index.
        String[] columns = {"country", "holiday_string"};
        SQLiteDatabase db = helper.getReadableDatabase();
        // The country is passed as a bound selection argument for the "?" placeholder rather than
        // written into the SQL text.
        Cursor cursor = db.query("holidays", columns, "country = ?", new String[]{country}, null, null, "holiday_string");

        int a = 0;

        // With no rows, the array stays null and the count is 0, so buildHolidayArray skips the
        // merge.
        customHolidayCount = cursor.getCount();

        if (customHolidayCount > 0) {
            customHolidayArray = new String[customHolidayCount];
            // Positions the cursor before the first row, so the moveToNext loop visits every row
            // from the start.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                customHolidayArray[a] = cursor.getString(1);
                a = a + 1;
            }
        }

        // Closed in reverse order of opening, once all rows have been copied into the array.
        cursor.close();
        db.close();
        helper.close();
    }


}
