package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;

public class YearAtAGlance extends Activity implements View.OnClickListener {

    // Preference class

    private CalendarSettings mSettings;

    private static final String ORDER_BY = "month,day,year";
    private static final String ORDER_BY2 = "label";
    private static final String ORDER_BY3 = "profilename";
    public static final Calendar c = Calendar.getInstance();
    public static int year = c.get(Calendar.YEAR);
    public static int month = (c.get(Calendar.MONTH)) + 1;
    private static EventsData events;
    public static int[][] holidayArray = null;
    public static long[][] recurrenceEventArray;
    public static String[][] highlightArray;
    public static String[] recurrenceEventStringArray;
    public static String[] eventArrayHighlightLabel;
    public static String highlightLabel;
    public static int[][] eventArray;
    public static boolean closingDown;
    public static int highlightCode;
    public static int recurrenceEventCounter;
    private static int eventCount;
    public static int highlightCount;
    public static boolean startUp = true;
    public static boolean oneMonthView;
    public static boolean threeMonthView;
    public static boolean sixMonthView;
    public static boolean fullView = true;
    public static boolean portrait;
    private static String profile;
    private static String[] profiles;
    private static int profileIndex;
    private static String[][] profileArray;
    private static boolean haveProfile;
    public ColorSet colorSet;
    public ColorSet colorSetHold;
    private boolean profilesOn;
    private boolean profilesOnState;
    public String moonString = "";
    public int moonPhaseRow;
    public String countryLabel;
    private GestureDetector myGestureDetector;
    /**
     * Row 0 is a common year and row 1 a leap year. Index 0 is padding, so months 1-12 index
     * directly. isLeapYear's result is used as the row.
     */
    public static final int[][] daysInMonth = { { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 },
            { 0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 } };
    public static int numberHolidays;
    public static int canvasWidth, canvasHeight;
    public static float oneMonthViewWidth, oneMonthViewHeight;
    public static float threeMonthViewWidth, threeMonthViewHeight;
    public static float sixMonthViewWidth, sixMonthViewHeight;
    public static float threeByFourWidth, threeByFourHeight;
    public static int noticeArea;
    public static float fullViewWidth, fullViewHeight;
    public static float strokeWidth;
    private final Handler handler = new Handler();

    // Members Constants
    private static final String[] FROM = { "_id", "source", "type", "month", "day", "qualifier", "year", "descrip",
            "highlight_label", "profile_index", "last_recurrence" };
    private static final String[] FROM2 = { "_id", "label", "shape", "color", };
    private static final String[] FROM3 = { "_id", "profilename", "profileindex" };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mSettings = CalendarSettings.getInstance(this);

        // Themes must be set before super.onCreate. Holo is used on API 11-13; DeviceDefault on
        // 14+ only when newerTheme is on.
        if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {
            super.setTheme(android.R.style.Theme_Holo);
        }

        if (Build.VERSION.SDK_INT > 13) {
            if (mSettings.newerTheme) {
                super.setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);
            }
        }

        super.onCreate(savedInstanceState);

        if (mSettings.firstRun == true) {
            Intent pref = new Intent(YearAtAGlance.this, PrefUtilities.class);
            Bundle bundle = new Bundle();
            bundle.putString("Name", "FirstRun");
            bundle.putInt("ProfileIndex", 0);
            pref.putExtras(bundle);
            startActivityForResult(pref, 4000);

        }

        this.profilesOn = mSettings.useProfiles;

        events = new EventsData(this);

        if (!mSettings.useProfiles) {
            haveProfile = false;
            profile = "";
        }

        if (mSettings.useProfiles) {
            if (haveProfile != true) {
                profile = "No Profile Set ";
            }
        }

        // Hiding the label overrides any profile name set above.
        if (!mSettings.showProfileIdLabel) {
            profile = "* ";
        }

        // startUp is static and survives recreation of the activity. The back-key exits set it
        // true again, so the next launch re-reads the start view and today's date.
        if (startUp == true) {
            oneMonthView = false;
            threeMonthView = false;
            sixMonthView = false;
            fullView = false;

            if (mSettings.startUpView.equals("Twelve Month View")) {
                fullView = true;
            }

            if (mSettings.startUpView.equals("Six Month View")) {
                sixMonthView = true;
            }

            if (mSettings.startUpView.equals("Three Month View")) {
                threeMonthView = true;
            }

            if (mSettings.startUpView.equals("One Month View")) {
                oneMonthView = true;
            }

            // year and month are static and were fixed when the class loaded, so they are reset to
            // today here.
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = (now.get(Calendar.MONTH)) + 1;
            haveProfile = false;

            if (mSettings.selectProfileAtStart == true) {
                getProfileArray();

                int pairs = YearAtAGlance.profileArray.length;

                // One button per profile. The button id is the row index, which onClick uses to
                // look the profile up again.
                if (pairs > 1) {
                    setContentView(R.layout.pickprofile);
                    LinearLayout pickContainer = (LinearLayout) findViewById(R.id.pickProfileLinearLayout);

                    for (int i = 0; i < pairs; i++) {
                        Button btn = new Button(this);
                        ViewGroup.LayoutParams fillWrapParams = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        btn.setLayoutParams(fillWrapParams);
                        btn.setTypeface(null, Typeface.BOLD);
                        btn.setText(YearAtAGlance.profileArray[i][0]);
                        btn.setId(i);
                        btn.setOnClickListener(this);
                        pickContainer.addView(btn);
                    }

                } else {
                    Toast.makeText(this, "Only Profile Available is " + profiles[0], Toast.LENGTH_SHORT).show();
                    // With a single profile the calendar is drawn at once, and that profile's base
                    // settings are loaded without asking.
                    setContentView(new CalendarView(this));                                             // View
                    if(mSettings.autoDateRoll) {
                        handler.post(runableCode);
                    }
                    profile = YearAtAGlance.profileArray[0][0];
                    profileIndex = 0;
                    haveProfile = true;
                    Intent pref = new Intent(YearAtAGlance.this, PrefUtilities.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Name", "LoadBase");
                    bundle.putInt("ProfileIndex", profileIndex);
                    pref.putExtras(bundle);
                    startActivityForResult(pref, 4000);
                }
            } else if (!mSettings.firstRun) {
                profileIndex = mSettings.defaultProfile;
                getProfileArray();

                // Matches the stored default profile index against each row's index. If nothing
                // matches, profile keeps its earlier label.
                for (int i = 0; i < YearAtAGlance.profileArray.length; i++) {
                    if (profileIndex == (Integer.parseInt(YearAtAGlance.profileArray[i][1]))) {
                        profile = YearAtAGlance.profileArray[i][0];
                    }

                }
                haveProfile = true;
                Intent pref = new Intent(YearAtAGlance.this, PrefUtilities.class);
                Bundle bundle = new Bundle();
                bundle.putString("Name", "LoadBase");
                bundle.putInt("ProfileIndex", profileIndex);
                pref.putExtras(bundle);
                startActivityForResult(pref, 4000);

            }
        } else {
            mSettings.Refresh();
            setContentView(new CalendarView(this));
            if(mSettings.autoDateRoll) {
                handler.post(runableCode);
            }
        }

    }

    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        // Temporarily reports an extra-large screen as large while the menu opens, then restores
        // the real value, so the change does not outlast the call.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

    public void onClick(View v) {
        // do something when the button is clicked
        profile = profileArray[v.getId()][0];
        profileIndex = Integer.parseInt(profileArray[v.getId()][1]);
        haveProfile = true;
        Intent pref = new Intent(YearAtAGlance.this, PrefUtilities.class);
        Bundle bundle = new Bundle();
        bundle.putString("Name", "LoadBase");
        bundle.putInt("ProfileIndex", profileIndex);
        pref.putExtras(bundle);
        startActivityForResult(pref, 4000);

    }

    public void debugmess(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back steps up from smaller views. It goes straight to twelve months if that view is
            // enabled, otherwise to six, then three. Only when no larger view applies does the
            // exit handling below run.
            if (mSettings.useBackKey && !fullView) {

                if (mSettings.twelveMonthViewEnabled) {
                    fullView = true;
                    sixMonthView = false;
                    threeMonthView = false;
                    oneMonthView = false;
                    // In special view, a month before the start month belongs to a period that
                    // began the previous year, so year steps back. For example, start month 9 and
                    // current month 3 of 2025 give 2024.
                    if (mSettings.specialView && month < mSettings.specialViewStartMonth) {
                        year--;
                    }
                    setContentView(new CalendarView(this));
                    if(mSettings.autoDateRoll) {
                        handler.post(runableCode);
                    }
                    return true;
                }

                if (mSettings.sixMonthViewEnabled) {
                    if (!sixMonthView) {
                        sixMonthView = true;
                        threeMonthView = false;
                        oneMonthView = false;
                        setContentView(new CalendarView(this));
                        if(mSettings.autoDateRoll) {
                            handler.post(runableCode);
                        }
                        return true;
                    }
                }

                // Reached when already in six-month view. With reset and exit both enabled, state
                // returns to a fresh twelve-month view of today before finishing.
                if (sixMonthView) {
                    if (mSettings.backKeyReset) {
                        if (mSettings.backKeyExitEnable) {
                            fullView = true;
                            sixMonthView = false;
                            threeMonthView = false;
                            oneMonthView = false;
                            Calendar now = Calendar.getInstance();
                            year = now.get(Calendar.YEAR);
                            month = (now.get(Calendar.MONTH)) + 1;
                            startUp = true;
                            finish();
                            return true;
                        }
                    }

                    return super.onKeyDown(keyCode, event);
                }

                if (mSettings.threeMonthViewEnabled) {
                    if (!threeMonthView) {
                        threeMonthView = true;
                        oneMonthView = false;
                        setContentView(new CalendarView(this));
                        if(mSettings.autoDateRoll) {
                            handler.post(runableCode);
                        }
                        return true;
                    }
                }

                if (threeMonthView) {
                    if (mSettings.backKeyReset) {
                        if (mSettings.backKeyExitEnable) {
                            fullView = true;
                            sixMonthView = false;
                            threeMonthView = false;
                            oneMonthView = false;
                            Calendar now = Calendar.getInstance();
                            year = now.get(Calendar.YEAR);
                            month = (now.get(Calendar.MONTH)) + 1;
                            startUp = true;
                            finish();
                            return true;
                        }
                    }

                    return super.onKeyDown(keyCode, event);
                }

                if (oneMonthView) {

                    if (mSettings.backKeyReset) {
                        if (mSettings.backKeyExitEnable) {
                            fullView = true;
                            sixMonthView = false;
                            threeMonthView = false;
                            oneMonthView = false;
                            Calendar now = Calendar.getInstance();
                            year = now.get(Calendar.YEAR);
                            month = (now.get(Calendar.MONTH)) + 1;
                            startUp = true;
                            finish();
                            return true;
                        }
                    }

                    return super.onKeyDown(keyCode, event);
                }

            }

            if (mSettings.backKeyReset) {

                if (mSettings.backKeyExitEnable) {
                    fullView = true;
                    sixMonthView = false;
                    threeMonthView = false;
                    oneMonthView = false;
                    Calendar now = Calendar.getInstance();
                    year = now.get(Calendar.YEAR);
                    month = (now.get(Calendar.MONTH)) + 1;
                    startUp = true;
                    finish();
                    return true;
                }

            }

            // With exit disabled, back is consumed and nothing happens.
            if (mSettings.backKeyExitEnable) {

                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onResume() {
        super.onResume();
        // During start-up onCreate draws the view itself. Afterwards each resume re-reads settings
        // and rebuilds the view.
        if (!startUp) {
            mSettings.Refresh();
            setContentView(new CalendarView(this));
            if(mSettings.autoDateRoll) {
                handler.post(runableCode);
            }
        }
    }

    public void onPause() {
        super.onPause();
        // Pairs with the post in onResume and onCreate, so no redraw fires while the activity is
        // hidden.
        if(mSettings.autoDateRoll) {
            handler.removeCallbacks(runableCode);
        }
}

    public void onStop() {
        super.onStop();
        if(mSettings.autoDateRoll) {
            handler.removeCallbacks(runableCode);
        }
    }

    // redraws the view and reschedules itself for shortly after the next midnight
    public final Runnable runableCode = new Runnable() {
        @Override
        public void run() {
            updateView();
            final Calendar c = Calendar.getInstance();
            int hours = c.get(Calendar.HOUR_OF_DAY); // 24 hour time
            int minutes = c.get(Calendar.MINUTE);
            long dayInMillis = 24 * 60 * 60 * 1000;
            // Int arithmetic is enough here: the largest value, 23 h 59 m, is 86,340,000 ms.
            long elapsedTodayInMillis = hours * 60 * 60 * 1000 + minutes * 60 * 1000;
            long bufferTime = 30000;
            // Seconds are ignored, so the redraw lands between about 30 and 90 seconds after
            // midnight. For example, at 23:10 this is 86,400,000 - 83,400,000 + 30,000 = 3,030,000
            // ms, about 50.5 minutes.
            long nextUpdateIn = dayInMillis - elapsedTodayInMillis + bufferTime;
            // Drop any pending copy before re-posting, so only one midnight redraw is ever queued
            // no matter how often this runs.
            handler.removeCallbacks(runableCode);
            handler.postDelayed(runableCode, nextUpdateIn);
        }
    };

    public void buildRecurrenceArray() {

        int recurrenceMonth, recurrenceDay, recurrenceYear, qualifier;
        int interval = 0;
        long julianDay, lastRecurrence;
        String highlightLabel;
        int numberFlags = 0;

        try {

            Cursor cursor = getRecurrenceEvents();
            numberFlags = cursor.getCount();
            recurrenceEventCounter = numberFlags;
            if (numberFlags > 0) {
                recurrenceEventArray = new long[numberFlags][4];
                recurrenceEventStringArray = new String[numberFlags];
                cursor.moveToPosition(-1);
                int pos = 0;
                while (cursor.moveToNext()) {

                    recurrenceMonth = cursor.getInt(3);
                    recurrenceDay = cursor.getInt(4);
                    recurrenceYear = cursor.getInt(6);
                    qualifier = cursor.getInt(5);
                    highlightLabel = cursor.getString(8);
                    julianDay = CalendarUtilities.julianDay(recurrenceYear, recurrenceMonth, recurrenceDay);
                    lastRecurrence = cursor.getLong(10);

                    // an unknown qualifier keeps the interval of the previous row
                    switch (qualifier) {
                        case 1:
                            interval = 7;
                            break;
                        case 2:
                            interval = 14;
                            break;
                        case 3:
                            interval = 21;
                            break;
                        case 4:
                            interval = 28;
                            break;
                        case 5:
                            interval = 100;
                            break;
                        case 6:
                            interval = 200;
                            break;
                        case 7:
                            interval = 300;
                            break;
                        case 8:
                            interval = 400;
                            break;
                    }

                    // Row layout: start julian day, interval in days, highlight index, last
                    // recurrence.
                    YearAtAGlance.recurrenceEventArray[pos][0] = julianDay;
                    YearAtAGlance.recurrenceEventArray[pos][1] = interval;
                    // Index 0 is the fallback when no highlight label matches. This relies on
                    // buildHighlightArray having run first, which also sets highlightCount.
                    YearAtAGlance.recurrenceEventArray[pos][2] = 0;
                    YearAtAGlance.recurrenceEventArray[pos][3] = lastRecurrence;

                    // The first highlight with an equal label wins.
                    for (int i = 0; i < highlightCount; i++) {

                        if (highlightArray[i][1].equals(highlightLabel)) {
                            YearAtAGlance.recurrenceEventArray[pos][2] = i;
                            break;
                        }

                    }

                    recurrenceEventStringArray[pos] = cursor.getString(7);

                    pos++;

                }
            }

            cursor.close();
            events.close();

        } catch (Exception e) {
            Toast.makeText(this, "Failed to get recurring events", Toast.LENGTH_LONG).show();
        }
        // Also runs after the catch, so the database is closed when a query fails.
        events.close();
    }

    public void buildEventArray() {

        try {

            Cursor cursor = getEvents();
            eventCount = cursor.getCount();

            if (eventCount > 0) {

                // multi-day events (type 5) take one extra entry per additional day
                while (cursor.moveToNext()) {
                    // Each type 5 row covers span days, so it needs span - 1 slots after its own.
                    // For example, a 3-day event adds 2.
                    if (cursor.getInt(2) == 5) {

                        eventCount += (cursor.getInt(5) - 1);
                    }
                }

                eventArray = new int[eventCount][4];
                eventCount = eventArray.length;
                eventArrayHighlightLabel = new String[eventCount];
            }

            // Rewind after the counting pass so the fill loop starts at the first row again.
            cursor.moveToPosition(-1);
            int n = 0;

            while (cursor.moveToNext()) {

                eventArray[n][0] = cursor.getInt(3); // month
                eventArray[n][1] = cursor.getInt(4); // day
                eventArray[n][2] = cursor.getInt(6); // year
                eventArray[n][3] = cursor.getInt(2);
                int span = cursor.getInt(5);
                eventArrayHighlightLabel[n] = cursor.getString(8);

                // Type 9 rows are stored with year 9999. The same value is later read as "no fixed
                // year".
                if (eventArray[n][3] == 9) {
                    eventArray[n][2] = 9999;
                }

                if (cursor.getInt(2) == 5) {
                    if (span > 1) {
                        int tempMonth = eventArray[n][0];
                        int tempDay = eventArray[n][1];
                        int tempYear = eventArray[n][2];
                        String label = eventArrayHighlightLabel[n];
                        boolean forever = false;

                        // An event with no fixed year keeps 9999 across a December rollover.
                        // Outside special view, its extra days take the displayed year, and that
                        // year also picks the leap-year row.
                        if (tempYear == 9999) {
                            forever = true;
                            if (!mSettings.specialView) {
                                tempYear = year;
                            }

                        }

                        for (int i = 0; i < (span - 1); i++) {
                            // n is advanced here and once more below, so a type 5 event occupies
                            // span consecutive rows in total.
                            n++;
                            tempDay++;

                            // Rolls into the next month and year. For example, a 4-day event from
                            // Dec 30 fills Dec 31, Jan 1 and Jan 2, with the year stepped once.
                            if (tempDay > daysInMonth[CalendarUtilities.isLeapYear(tempYear)][tempMonth]) {

                                tempMonth++;
                                tempDay = 1;
                                if (tempMonth > 12) {
                                    if (!forever) {
                                        tempYear++;
                                    }

                                    tempMonth = 1;
                                }

                            }

                            eventArray[n][0] = tempMonth;
                            eventArray[n][1] = tempDay;
                            eventArray[n][2] = tempYear;
                            eventArrayHighlightLabel[n] = label;

                        }

                    }

                }

                n++;

            }

            cursor.close();
            events.close();

        } catch (Exception e) {
            Toast.makeText(this, "Failed to get events", Toast.LENGTH_LONG).show();
        }

        events.close();
    }

    public void getProfileArray() {

        Cursor cursor;
        // Rows are ordered by name. Column 0 holds the name and column 1 the profile index as
        // text. With no rows, the arrays keep their previous contents.
        SQLiteDatabase db = events.getReadableDatabase();
        cursor = db.query("profile", FROM3, null, null, null, null, ORDER_BY3);
        int profileCount = cursor.getCount();

        if (profileCount > 0) {
            profileArray = new String[profileCount][2];
            profiles = new String[profileCount];
            cursor.moveToPosition(-1);
            int i = 0;
            while (cursor.moveToNext()) {
                profileArray[i][0] = cursor.getString(1);
                profileArray[i][1] = Integer.toString(cursor.getInt(2));
                profiles[i] = profileArray[i][0];
                i++;

            }
        }

        cursor.close();
        events.close();
    }

    public Cursor getHighlightDescriptions() {

        Cursor cursor;
        SQLiteDatabase db = events.getReadableDatabase();
        cursor = db.query("highlight", FROM2, null, null, null, null, ORDER_BY2);
        return cursor;
    }

    public void buildHighlightArray() {

        // ID, label, shape, color

        Cursor cursor;

        int pos;

        try {

            cursor = getHighlightDescriptions();
            highlightCount = cursor.getCount();

            if (highlightCount > 0) {
                highlightArray = new String[highlightCount][4];
            }

            pos = 0;
            cursor.moveToPosition(-1);

            while (cursor.moveToNext()) {

                // index, label, shape, color

                highlightArray[pos][0] = Integer.toString(cursor.getInt(0));
                highlightArray[pos][1] = cursor.getString(1);
                highlightArray[pos][2] = cursor.getString(2);
                highlightArray[pos][3] = Integer.toString(cursor.getInt(3));
                pos++;
            }

            // move the "FACTORY DEFAULT" highlight to the first slot
            String holdArray[][] = new String[2][4];
            holdArray[1] = highlightArray[0];

            for (int i = 0; i < pos; i++) {

                if (highlightArray[i][1].equals("FACTORY DEFAULT")) {
                    holdArray[0] = highlightArray[i];
                    highlightArray[0] = holdArray[0];
                    highlightArray[i] = holdArray[1];
                    break;
                }

            }

            cursor.close();
            events.close();

        } catch (Exception e) {
            Toast.makeText(this, "Failed to get event highlights", Toast.LENGTH_LONG).show();
        }

        events.close();
    }

}
