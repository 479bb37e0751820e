/*
 * Launches the app through Host as on a fresh install and checks its first screen: a CalendarView
 * as the content's first child, no toast, the full view, the current year, and holiday dates equal
 * to what HolidayUtilities computes for the country CalendarSettings holds.
 */
package net.vellenia.YearAtAGlance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallShowsThisYearsTwelveMonthsWithTheDefaultCountrysHolidays() {
        YearAtAGlance.startUp = true; // a new process, whatever ran before in this one
        YearAtAGlance.closingDown = false;
        Host host = new Host(YearAtAGlance.class);
        // screen() is called for its effect on host before top() is read; the picture itself is
        // not used.
        host.screen();
        Activity top = host.top();

        assertTrue(top instanceof YearAtAGlance);
        ViewGroup content = top.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof YearAtAGlance.CalendarView);
        assertEquals(0, ShadowToast.shownToastCount()); // profiles are off: no profile toast
        assertTrue(YearAtAGlance.fullView);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(thisYear, YearAtAGlance.year);
        String country = CalendarSettings.getInstance(top).country;
        int[][] holidays = HolidayUtilities.getHolidayDateArray(country, thisYear);
        // Rules out a pass on two empty arrays, which assertArrayEquals alone would accept.
        assertTrue(holidays.length > 0);
        assertArrayEquals(holidays, YearAtAGlance.holidayArray);
    }
}
