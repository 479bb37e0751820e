package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import java.util.Calendar;

public class YearAtAGlance extends Activity implements View.OnClickListener {

    /**
     * When set, monthArray may fill the cells outside the month with adjacent-month days.
     */
    public static boolean oneMonthView = false;
    /**
     * Event cells get highlightCode + 1, and today's event cell highlightCode + 3.
     */
    public static int highlightCode;
    public static final Calendar c = Calendar.getInstance();
    /**
     * Column 0 is unused, so month numbers 1 to 12 index directly. The row is 0 for a regular year
     * and 1 for a leap year.
     */
    public static final int[][] daysInMonth = {
        {0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31},	// Reg. year.
        {0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}};	// Leap year.
    
    /**
     * Must be set before monthArray is called; every step of it reads these settings.
     */
    private CalendarSettings mSettings;

    // Create/write the 3 dimensional array with the calendar data/layout.
    // Each cell holds: text, background code, highlight code.
    // Row 0 is the header, row 1 the day names, rows 2-7 the weeks of the calendar.
    public String [][][] monthArray(int year, int month) {
        
        String [][][] array;
        // Later loops index up to 6 + weekCol and size temp by weekCol + 7. So weekCol must be 1
        // exactly when this flag is set, matching the 8-column layout.
        if (!mSettings.showWeekNumber) {
            array = new String [][][] {
                {{"", "-1", "0"}, {"", "-1", "0"}, {"", "-1", "0"}, {"", "-1", "0"}, 
                        {"", "-1", "0"}, {"", "-1", "0"}, {"", "-1", "0"}},
                {{"SU", "0", "0"}, {"MO", "0", "0"}, {"TU", "0", "0"}, 
                        {"WE", "0", "0"}, {"TH", "0", "0"}, {"FR", "0", "0"}, {"SA", "0", "0"}},
                {{"   ", "1", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, 
                        {"   ", "2", "0"}, {"   ", "2", "0"},	{"   ", "2", "0"}, {"   ", "7", "0"}},
                {{"   ", "1", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, 
                        {"   ", "2", "0"}, {"   ", "2", "0"},	{"   ", "2", "0"}, {"   ", "7", "0"}},
                {{"   ", "1", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, 
                        {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "7", "0"}},
                {{"   ", "1", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, 
                        {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "7", "0"}},
                {{"   ", "1", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, 
                        {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "7", "0"}},
                {{"   ", "1", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, 
                        {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "7", "0"}}
            };
            
            // Exact, case-sensitive match. An unmatched language keeps the English abbreviations.
            if (mSettings.language.equals("Belarusian")) {
                array[1][0][0] = "НД";
                array[1][1][0] = "ПН";
                array[1][2][0] = "АТ";
                array[1][3][0] = "СР";
                array[1][4][0] = "ЧЦ";
                array[1][5][0] = "ПТ";
                array[1][6][0] = "СБ";
            }
            if (mSettings.language.equals("Chinese")) {
                array[1][0][0] = "日";
                array[1][1][0] = "一";
                array[1][2][0] = "二";
                array[1][3][0] = "三";
                array[1][4][0] = "四";
                array[1][5][0] = "五";
                array[1][6][0] = "六";
            }
            if (mSettings.language.equals("Czech")) {
                array[1][0][0] = "NE";
                array[1][1][0] = "PO";
                array[1][2][0] = "ÚT";
                array[1][3][0] = "ST";
                array[1][4][0] = "ČT";
                array[1][5][0] = "PÁ";
                array[1][6][0] = "SO";
            }
            if (mSettings.language.equals("French")) {
                array[1][0][0] = "DI";
                array[1][1][0] = "LU";
                array[1][2][0] = "MA";
                array[1][3][0] = "ME";
                array[1][4][0] = "JE";
                array[1][5][0] = "VE";
                array[1][6][0] = "SA";
            }
            if (mSettings.language.equals("German")) {
                array[1][0][0] = "SO";
                array[1][1][0] = "MO";
                array[1][2][0] = "DI";
                array[1][3][0] = "MI";
                array[1][4][0] = "DO";
                array[1][5][0] = "FR";
                array[1][6][0] = "SA";
            }
            if (mSettings.language.equals("Hungarian")) {
                array[1][0][0] = "VA";
                array[1][1][0] = "HÉ";
                array[1][2][0] = "KE";
                array[1][3][0] = "SZ";
                array[1][4][0] = "CS";
                array[1][5][0] = "PÉ";
                array[1][6][0] = "SZ";
            }
            if (mSettings.language.equals("Indonesian")) {
                array[1][0][0] = "Mn";
                array[1][1][0] = "Sn";
                array[1][2][0] = "Sl";
                array[1][3][0] = "Rb";
                array[1][4][0] = "Km";
                array[1][5][0] = "Jm";
                array[1][6][0] = "Sb";
            }
            if (mSettings.language.equals("Italian")) {
                array[1][0][0] = "DO";
                array[1][1][0] = "LU";
                array[1][2][0] = "MA";
                array[1][3][0] = "ME";
                array[1][4][0] = "GI";
                array[1][5][0] = "VE";
                array[1][6][0] = "SA";
            }
            if (mSettings.language.equals("Norwegian")) {
                array[1][0][0] = "SØ";
                array[1][1][0] = "MA";
                array[1][2][0] = "TI";
                array[1][3][0] = "ON";
                array[1][4][0] = "TO";
                array[1][5][0] = "FR";
                array[1][6][0] = "LØ";
            }
            if (mSettings.language.equals("Portuguese")) {
                array[1][0][0] = "DO";
                array[1][1][0] = "SE";
                array[1][2][0] = "TE";
                array[1][3][0] = "QU";
                array[1][4][0] = "QU";
                array[1][5][0] = "SE";
                array[1][6][0] = "SÁ";
            }
            if (mSettings.language.equals("Romanian")) {
                array[1][0][0] = "DU";
                array[1][1][0] = "LU";
                array[1][2][0] = "MA";
                array[1][3][0] = "MI";
                array[1][4][0] = "JO";
                array[1][5][0] = "VI";
                array[1][6][0] = "SA";
            }
            if (mSettings.language.equals("Russian")) {
                array[1][0][0] = "ВС";
                array[1][1][0] = "ПН";
                array[1][2][0] = "ВТ";
                array[1][3][0] = "СР";
                array[1][4][0] = "ЧТ";
                array[1][5][0] = "ПТ";
                array[1][6][0] = "СБ";
            }
            if (mSettings.language.equals("Serbian")) {
                array[1][0][0] = "НЕ";
                array[1][1][0] = "ПО";
                array[1][2][0] = "УТ";
                array[1][3][0] = "СР";
                array[1][4][0] = "ЧЕ";
                array[1][5][0] = "ПЕ";
                array[1][6][0] = "СУ";
            }
            if (mSettings.language.equals("Spanish")) {
                array[1][0][0] = "DO";
                array[1][1][0] = "LU";
                array[1][2][0] = "MA";
                array[1][3][0] = "MI";
                array[1][4][0] = "JU";
                array[1][5][0] = "VI";
                array[1][6][0] = "SÁ";
            }
            if (mSettings.language.equals("Thai")) {
                array[1][0][0] = "อา";
                array[1][1][0] = "จ";
                array[1][2][0] = "อ";
                array[1][3][0] = "พ";
                array[1][4][0] = "พฤ";
                array[1][5][0] = "ศ";
                array[1][6][0] = "ส";
            }
            if (mSettings.language.equals("Turkish")) {
                array[1][0][0] = "Pz";
                array[1][1][0] = "Pt";
                array[1][2][0] = "Sa";
                array[1][3][0] = "Ça";
                array[1][4][0] = "Pe";
                array[1][5][0] = "Cu";
                array[1][6][0] = "Ct";
            }
            if (mSettings.language.equals("Urdu")) {
                array[1][0][0] = "اتوار"; 
                array[1][1][0] = "پیر"; 
                array[1][2][0] = "منگل"; 
                array[1][3][0] = "بدھ"; 
                array[1][4][0] = "جمعرات"; 
                array[1][5][0] = "جمعہ"; 
                array[1][6][0] = "ہفتہ";
            }
        } else {
            array = new String [][][] {
                {{"", "-1", "0"}, {"", "-1", "0"}, {"", "-1", "0"}, {"", "-1", "0"}, 
                        {"", "-1", "0"}, {"", "-1", "0"}, {"", "-1", "0"}, {"", "-1", "0"}},
                {{" # ", "0", "0"}, {"SU", "0", "0"}, {"MO", "0", "0"}, {"TU", "0", "0"}, 
                        {"WE", "0", "0"}, {"TH", "0", "0"}, {"FR", "0", "0"}, {"SA", "0", "0"}},
                {{"   ", "9", "0"}, {"   ", "1", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, 
                        {"   ", "2", "0"},	{"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "7", "0"}},
                {{"   ", "9", "0"}, {"   ", "1", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, 
                        {"   ", "2", "0"},	{"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "7", "0"}},
                {{"   ", "9", "0"}, {"   ", "1", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, 
                        {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "7", "0"}},
                {{"   ", "9", "0"}, {"   ", "1", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, 
                        {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "7", "0"}},
                {{"   ", "9", "0"}, {"   ", "1", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, 
                        {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "7", "0"}},
                {{"   ", "9", "0"}, {"   ", "1", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, 
                        {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "2", "0"}, {"   ", "7", "0"}}
            };

            // Day names start at column 1, after the week number column.
            if (mSettings.language.equals("Belarusian")) {
                array[1][1][0] = "НД";
                array[1][2][0] = "ПН";
                array[1][3][0] = "АТ";
                array[1][4][0] = "СР";
                array[1][5][0] = "ЧЦ";
                array[1][6][0] = "ПТ";
                array[1][7][0] = "СБ";
            }
            if (mSettings.language.equals("Chinese")) {
                array[1][1][0] = "日";
                array[1][2][0] = "一";
                array[1][3][0] = "二";
                array[1][4][0] = "三";
                array[1][5][0] = "四";
                array[1][6][0] = "五";
                array[1][7][0] = "六";
            }
            if (mSettings.language.equals("Czech")) {
                array[1][1][0] = "NE";
                array[1][2][0] = "PO";
                array[1][3][0] = "ÚT";
                array[1][4][0] = "ST";
                array[1][5][0] = "ČT";
                array[1][6][0] = "PÁ";
                array[1][7][0] = "SO";
            }
            if (mSettings.language.equals("French")) {
                array[1][1][0] = "DI";
                array[1][2][0] = "LU";
                array[1][3][0] = "MA";
                array[1][4][0] = "ME";
                array[1][5][0] = "JE";
                array[1][6][0] = "VE";
                array[1][7][0] = "SA";
            }
            if (mSettings.language.equals("German")) {
                array[1][1][0] = "SO";
                array[1][2][0] = "MO";
                array[1][3][0] = "DI";
                array[1][4][0] = "MI";
                array[1][5][0] = "DO";
                array[1][6][0] = "FR";
                array[1][7][0] = "SA";
            }
            if (mSettings.language.equals("Hungarian")) {
                array[1][1][0] = "VA";
                array[1][2][0] = "HÉ";
                array[1][3][0] = "KE";
                array[1][4][0] = "SZ";
                array[1][5][0] = "CS";
                array[1][6][0] = "PÉ";
                array[1][7][0] = "SZ";
            }
            if (mSettings.language.equals("Indonesian")) {
                array[1][1][0] = "Mn";
                array[1][2][0] = "Sn";
                array[1][3][0] = "Sl";
                array[1][4][0] = "Rb";
                array[1][5][0] = "Km";
                array[1][6][0] = "Jm";
                array[1][7][0] = "Sb";
            }
            if (mSettings.language.equals("Italian")) {
                array[1][1][0] = "DO";
                array[1][2][0] = "LU";
                array[1][3][0] = "MA";
                array[1][4][0] = "ME";
                array[1][5][0] = "GI";
                array[1][6][0] = "VE";
                array[1][7][0] = "SA";
            }
            if (mSettings.language.equals("Norwegian")) {
                array[1][1][0] = "SØ";
                array[1][2][0] = "MA";
                array[1][3][0] = "TI";
                array[1][4][0] = "ON";
                array[1][5][0] = "TO";
                array[1][6][0] = "FR";
                array[1][7][0] = "LØ";
            }
            if (mSettings.language.equals("Portuguese")) {
                array[1][1][0] = "DO";
                array[1][2][0] = "SE";
                array[1][3][0] = "TE";
                array[1][4][0] = "QU";
                array[1][5][0] = "QU";
                array[1][6][0] = "SE";
                array[1][7][0] = "SÁ";
            }
            if (mSettings.language.equals("Romanian")) {
                array[1][1][0] = "DU";
                array[1][2][0] = "LU";
                array[1][3][0] = "MA";
                array[1][4][0] = "MI";
                array[1][5][0] = "JO";
                array[1][6][0] = "VI";
                array[1][7][0] = "SA";
            }
            if (mSettings.language.equals("Russian")) {
                array[1][1][0] = "ВС";
                array[1][2][0] = "ПН";
                array[1][3][0] = "ВТ";
                array[1][4][0] = "СР";
                array[1][5][0] = "ЧТ";
                array[1][6][0] = "ПТ";
                array[1][7][0] = "СБ";
            }
            if (mSettings.language.equals("Serbian")) {
                array[1][1][0] = "НЕ";
                array[1][2][0] = "ПО";
                array[1][3][0] = "УТ";
                array[1][4][0] = "СР";
                array[1][5][0] = "ЧЕ";
                array[1][6][0] = "ПЕ";
                array[1][7][0] = "СУ";
            }
            if (mSettings.language.equals("Spanish")) {
                array[1][1][0] = "DO";
                array[1][2][0] = "LU";
                array[1][3][0] = "MA";
                array[1][4][0] = "MI";
                array[1][5][0] = "JU";
                array[1][6][0] = "VI";
                array[1][7][0] = "SÁ";
            }
            if (mSettings.language.equals("Thai")) {
                array[1][1][0] = "อา";
                array[1][2][0] = "จ";
                array[1][3][0] = "อ";
                array[1][4][0] = "พ";
                array[1][5][0] = "พฤ";
                array[1][6][0] = "ศ";
                array[1][7][0] = "ส";
            }
            if (mSettings.language.equals("Turkish")) {
                array[1][1][0] = "Pz";
                array[1][2][0] = "Pt";
                array[1][3][0] = "Sa";
                array[1][4][0] = "Ça";
                array[1][5][0] = "Pe";
                array[1][6][0] = "Cu";
                array[1][7][0] = "Ct";
            }
            if (mSettings.language.equals("Urdu")) {
                array[1][1][0] = "اتوار"; 
                array[1][2][0] = "پیر"; 
                array[1][3][0] = "منگل"; 
                array[1][4][0] = "بدھ"; 
                array[1][5][0] = "جمعرات"; 
                array[1][6][0] = "جمعہ"; 
                array[1][7][0] = "ہفتہ";
            }
        }
        
        // Used as the row index of daysInMonth, so it must be 0 or 1.
        int leapAdd = CalendarUtilities.isLeapYear(year);
        Calendar currDatecal = Calendar.getInstance();
        int currYear = currDatecal.get(Calendar.YEAR);
        int currMonth = currDatecal.get(Calendar.MONTH) + 1;		// Jan is 0;
        int currDate = currDatecal.get(Calendar.DATE);
        
        // 0 selects the current month. This happens after leapAdd is taken from year, which is
        // unaffected.
        if (month == 0) month = currMonth;
        
        // Today's highlight applies only when the shown month is the current one.
        boolean flag = currYear == year && currMonth == month ? true : false;

        // Julian Day Zero is a Monday, adjust for a Sunday 1st day of week.
        int firstDay = (int)((CalendarUtilities.julianDay(year, month, 1) + 1) % 7);
        
        // Month header. Pad with separation spaces.
        String monthName = mSettings.getMonthNameWithNumeric(month);
        // weekCol is 1 when a week-number column is shown. Urdu places the header one column
        // further right.
        if (mSettings.weekCol == 1) { 
            if (mSettings.language.equals("Urdu"))
                 array[0][4][0] += ".      " + monthName;
            else array[0][3][0] += ".      " + monthName;
        } else {
            array[0][3][0] += monthName;

        }        
        int day = 1;
        boolean firstWrite = true;
        int weekNo = 1;
        int ix, extraDays = 0, daysPrevMonth = 0, lastWeekLength = 8, lastWeek = 9;
        boolean leapFeb = false;
        boolean specialMonthEvent = false;
        boolean startsOnFirstCol = false;

        if (oneMonthView && mSettings.singleMonthExtraDays) {
            int lastDay = month - 1;
            if (lastDay == 0) lastDay = 12;
            // Using this year's leap flag is correct. February precedes March of the same year,
            // and December, before January, always has 31 days.
            daysPrevMonth = CalendarUtilities.daysInMonth[leapAdd][lastDay];
            // Fill the cells before day 1 with the last days of the previous month.
            for (ix = 0; ix < firstDay; ix++) {
                // Fills leftwards from the column before day 1. Example: firstDay 3, weekCol 0,
                // previous month of 31 days: columns 2, 1, 0 get 31, 30, 29.
                array[2][firstDay + mSettings.weekCol - ix - 1][0] = "" + daysPrevMonth;
                array[2][firstDay + mSettings.weekCol - ix - 1][1] = "10";
                daysPrevMonth--;
            }
            //Check to see if this month starts with Sunday(1st) in a Monday first calendar
            if (mSettings.mondayFirst) if (firstDay == 0) specialMonthEvent = true;
        }

        // Six week rows suffice. The longest case is 31 days starting on Saturday: 1 day, then 4
        // full weeks, then 2 days.
        for (int index = 2; index < 8; index++) {
            for (int index2 = firstDay + mSettings.weekCol; index2 < 7 + mSettings.weekCol; index2++) {
                if (mSettings.showWeekNumber) {		// Week number goes in column 0.
                    // ISO weeks start on Monday (column 2 with a week column) and other weeks on
                    // Sunday (column 1). firstWrite also gets the number for a first row that
                    // starts mid-week.
                    if (mSettings.iso8601 && (index2 == 2 || firstWrite))
                        weekNo = CalendarUtilities.weekNumber(year, month, day, true, mSettings.firstDayOne);
                    if (!mSettings.iso8601 && (index2 == 1 || firstWrite))
                        weekNo = CalendarUtilities.weekNumber(year, month, day, false, mSettings.firstDayOne);
                    // Pad single digits so every week number is three characters wide, e.g. " 9 "
                    // and "10 ".
                    if (weekNo < 10) array[index][0][0] = " " + weekNo + " ";
                    else array[index][0][0] = weekNo + " ";
                }
                
                array[index][index2][0] = " " + day + " ";
                if (isHoliday(month, day)) array[index][index2][1] = "8";
                // Event highlight is highlightCode + 1. Today with an event becomes highlightCode
                // + 3, and today alone is "2". Background "8" marks holidays.
                if (isEvent(month, day, year)) array[index][index2][2] = Integer.toString(highlightCode + 1);
                
                if (flag && day == currDate) {
                    if (isEvent(month, day, year)) array[index][index2][2] = Integer.toString(highlightCode + 3);
                    else array[index][index2][2] = "2";
                }
                firstWrite = false;
                day++;
                
                // Past the last day: remember where the month ended and leave both loops.
                if (day > daysInMonth[leapAdd][month])
                    if (index2 == mSettings.weekCol && mSettings.weekCol == 1) {
                        // day has already been incremented, so 29 means February ended on the
                        // 28th.
                        if (month == 2 && day == 29) {
                            lastWeekLength = index2;
                            lastWeek = index;
                            // Both indexes go past their loop bounds, ending the inner and outer
                            // loops at once. lastWeekLength holds the column of the last day and
                            // lastWeek its row.
                            index2 = 8;
                            index = 9;
                            startsOnFirstCol = true;
                            leapFeb = true;
                        } else {
                        lastWeekLength = index2;
                        lastWeek = index;
                        index2 = 8;
                        index = 9;
                        startsOnFirstCol = true;
                        }
                    } else {
                        lastWeekLength = index2;
                        lastWeek = index;
                        index2 = 8;
                        index = 9;
                    }
            }
            firstDay = 0;		// Later rows start in the first day column.
        }
        
        int monthWithExtraDaysAtEnd = 0;
        if (oneMonthView && mSettings.singleMonthExtraDays) {
            // Fill the rest of the last week with the first days of the next month.
            extraDays = 1;
            // Continues after the last day's column. Example: weekCol 1, last day in column 4:
            // columns 5, 6, 7 get 1, 2, 3.
            for (ix = lastWeekLength + 1; ix < mSettings.weekCol + 7; ix++) {
                array[lastWeek][ix][0] = "" + extraDays;
                array[lastWeek][ix][1] = "10";
                extraDays++;
            }
                        
            // A month ending in row 6 gets row 7 filled as well. The count carries on from the
            // last written value.
            if (lastWeek == 6) { // we have to add the last row of the table
                for (ix = mSettings.weekCol; ix < mSettings.weekCol + 7; ix++) {
                    array[7][ix][0] = "" + extraDays;
                    array[7][ix][1] = "10";
                    extraDays++;
                    // In Monday-First the shift clears row 7's last cell. This flag makes it
                    // refill that cell with the next number after the shift.
                    if (mSettings.mondayFirst) monthWithExtraDaysAtEnd = 1;
                }
                lastWeek = 7;
            }
        }

        // Adjust array for Monday-First setting.
        if (!mSettings.mondayFirst) return array;

        // Take an element-by-element copy before shifting. The moves below reassign whole cells by
        // reference and clear cells in place, so later moves must read from cells that the
        // clearing cannot reach.
        String [][][] temp = new String [8][mSettings.weekCol + 7][3];

        for (int ax = 0; ax < 8; ax++)
            for (int tx = 0; tx < mSettings.weekCol + 7; tx++)
                for (int cx = 0; cx < 3; cx++)
                    temp[ax][tx][cx] = array[ax][tx][cx];

        for (int ind = mSettings.weekCol; ind < mSettings.weekCol + 6; ind++) {
            array[1][ind] = array[1][ind+1];
        }

        array[1][mSettings.weekCol + 6] = temp[1][mSettings.weekCol];
        // Only this month's own days are written padded as " 1 ". Previous- and next-month days
        // are written without spaces, so this matches only when the month itself starts on Sunday.
        if (array[2][mSettings.weekCol][0].equals(" 1 ")) {
            for (int index = mSettings.weekCol; index < 7 + mSettings.weekCol; index++) {
                array[2][index][0] = "   ";
                array[2][index][1] = "0";
                array[2][index][2] = "0";
            }
            // Sunday the 1st moves to the last column of the first week. The other six cells stay
            // empty unless the previous month's days are filled below.
            array[2][mSettings.weekCol + 6] = temp[2][mSettings.weekCol];
            // Fill the first week with the last days of the previous month.
            if (specialMonthEvent) {
                // Fills Monday to Saturday backwards. Example: previous month of 30 days: Saturday
                // gets 30, down to 25 on Monday.
                for (ix = 5 + mSettings.weekCol; ix >= mSettings.weekCol; ix--) {
                    array[2][ix][0] = "" + daysPrevMonth;
                    array[2][ix][1] = "10";
                    daysPrevMonth--;
                }

            }
            // Row 2 now holds only the 1st and earlier days, so its week number is recomputed for
            // day 1.
            if (mSettings.showWeekNumber) {					// Set week number in Monday-First.
                weekNo = CalendarUtilities.weekNumber(year, month, 1, mSettings.iso8601, mSettings.firstDayOne);
                if (weekNo < 10) array[2][0][0] = " " + weekNo + " ";
                else array[2][0][0] = weekNo + " ";
            }
            // Shift the remaining weeks down one row.
            for (int index = 3; index < 8; index++) {
                // The week number moves down with the row that held those days.
                array[index][0] = temp[index - 1][0];
                for (int index2 = mSettings.weekCol; index2 < 6 + mSettings.weekCol; index2++)
                    array[index][index2] = temp[index - 1][index2 + 1];
                // Sunday now closes the week that began the previous Monday. So it comes from the
                // same original row, while Monday to Saturday come from the row above.
                array[index][6 + mSettings.weekCol] = temp[index][mSettings.weekCol];
            }
        } else {
            // The month does not start on Sunday here, so row 2's Sunday comes before day 1.
            // Dropping it while shifting left loses no day of this month.
            for (int index = 2; index < 8; index++) {
                for (int index2 = mSettings.weekCol; index2 < 6 + mSettings.weekCol; index2++)
                    array[index][index2] = temp[index][index2+1] ;
                if (index < 7)
                    // Move the next week's Sunday to the end of this week.
                    array[index][6 + mSettings.weekCol] = temp[index + 1][mSettings.weekCol];
                // There is no row after 7 to take a Sunday from.
                if (index == 7) {					// Clear the last cell of the last week.
                    array[7][6 + mSettings.weekCol][0] = "   ";
                    array[7][6 + mSettings.weekCol][1] = "0";
                    array[7][6 + mSettings.weekCol][2] = "0";
                }
            }
        }

        // Add the next month's day to the end of the last week in month view only.
        if (monthWithExtraDaysAtEnd == 1 && !specialMonthEvent) {
            // The last column is 6 + weekCol, matching weekCol being 1 when week numbers are
            // shown.
            int addIndex = 6;
            if (mSettings.showWeekNumber) addIndex = 7;
            array[7][addIndex][0] = "" + extraDays;
            array[7][addIndex][1] = "10";
        }
        
        // Fill an empty last cell of the last week with the next month's day in Monday-First.
        if (mSettings.singleMonthExtraDays && oneMonthView) {
            int tempDay = 6;
            if (mSettings.showWeekNumber) tempDay = 7;
            // Only an empty cell is filled, so a day of this month is never overwritten.
            if (array[7][tempDay][0].equals("   ")) {
                array[7][tempDay][0] = "" + extraDays;
                array[7][tempDay][1] = "10";
            }
            if (leapFeb)
                array[lastWeek -1][0][0] = "  ";
        }
        
        // The month's last day was a Sunday in column 1. The Monday-First shift moved it to the
        // end of the row above, so this row has none of the month's days and its week number is
        // blanked.
        if (startsOnFirstCol) array[lastWeek][0][0] = "  ";
        
        return array;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        // API levels 13 and below get a separate menu resource.
        if (Build.VERSION.SDK_INT <= 13) {
            inflater.inflate(R.menu.menu1, menu);
        } else {
            inflater.inflate(R.menu.menu, menu);
        }
        // Returning true makes the inflated menu show.
        return true;
    }

}
