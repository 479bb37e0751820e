/*
 * Shows a calendar of one, three, six or twelve months, and lets the user move through it by
 * gestures and menus. Each redraw reads events, highlight styles and profiles from an SQLite
 * database into static arrays, then fills the grid for each month with monthArray and paints it in
 * the inner CalendarView. isEvent and isHoliday read those arrays while cells are filled, so the
 * arrays have to be rebuilt before any monthArray call. Taps, long presses, double taps and flings
 * go through a GestureDetector and change the static view flags, year and month, then redraw or
 * build a new CalendarView. Other screens are started with request codes, and onActivityResult
 * switches on the code; most paths end in a PrefUtilities load (4000) or update (4010) that
 * refreshes settings and redraws. A self-posting runnable redraws shortly after each midnight.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

/**
 * Main activity showing the year calendar. Static fields are shared with other activities and
 * survive across instances within the same process.
 *
 * View mode, canvas size and per-view cell sizes are kept in static fields, so they
 * outlive any one instance for as long as the process runs. A new CalendarView is built whenever
 * the mode or the date changes.
 */
public class YearAtAGlance extends Activity implements View.OnClickListener {

    // Preference class

    private CalendarSettings mSettings;

    /**
     * Sort clauses for the three tables: events by month, day, year; highlights by label; profiles
     * by name. profileArray and the start-up profile buttons therefore follow alphabetical order,
     * not profile index order.
     */
    private static final String ORDER_BY = "month,day,year";
    private static final String ORDER_BY2 = "label";
    private static final String ORDER_BY3 = "profilename";
    /**
     * Captured once, when the class is first loaded, so year and month start at that date;
     * onCreate resets both to the current date each time it takes the start-up path.
     */
    public static final Calendar c = Calendar.getInstance();
    /**
     * The year being shown. In special view with the twelve-month layout it is the year the span
     * starts in. Other activities read it through the class, and it survives across activity
     * instances while the process lives.
     */
    public static int year = c.get(Calendar.YEAR);
    /**
     * The month being shown, numbered 1 to 12 (Calendar months count from 0, hence the +1). The
     * one- and three-month views centre on it, and the six-month view uses it to pick a half-year.
     */
    public static int month = (c.get(Calendar.MONTH)) + 1;
    /**
     * Database helper, replaced on every onCreate. Each reader in this class closes it again after
     * its query, so getReadableDatabase reopens it on the next call.
     */
    private static EventsData events;
    /**
     * Rows of {month, day} holding the holidays currently in effect. It has no year column, so
     * isHoliday matches only month and day. onDraw fills it for the shown year or span before any
     * monthArray call; it is null until then.
     */
    public static int[][] holidayArray = null;
    /**
     * One row per recurring (type 3) event: [0] Julian day of the first occurrence, [1] interval
     * (7, 14, 21, 28 days, or code 100/200/300/400 for a monthly rule), [2] highlightArray row,
     * [3] Julian day of the last recurrence, where 0 means no end.
     */
    public static long[][] recurrenceEventArray;
    /**
     * Rows of {id, label, shape, color} from the highlight table. buildHighlightArray moves the
     * FACTORY DEFAULT row to index 0, which is also the index used when a label is not found.
     */
    public static String[][] highlightArray;
    /**
     * Descriptions of the recurring events, in the same order as recurrenceEventArray.
     */
    public static String[] recurrenceEventStringArray;
    /**
     * Highlight labels of the eventArray rows, in the same order. Rows added for the extra days of
     * a multi-day event copy the label of their first day.
     */
    public static String[] eventArrayHighlightLabel;
    /**
     * Label of the last eventArray row that isEvent matched.
     */
    public static String highlightLabel;
    /**
     * Rows of {month, day, year, type}. A type-5 event spanning several days gets one row per day,
     * and year 9999 marks a row that matches every year.
     */
    public static int[][] eventArray;
    /**
     * When true, the next long press is ignored and the flag is cleared; only longPressAction
     * reads it.
     */
    public static boolean closingDown;
    /**
     * Set by isEvent as a side effect: highlight row times 10, plus 1000 when several events share
     * the day and the multi-event icon is on. monthArray adds 1 for an event or 3 for an event on
     * today, and doADay splits the value again with %10 and /10.
     */
    public static int highlightCode;
    /**
     * Number of recurring rows from the last buildRecurrenceArray. isEvent skips the whole
     * recurrence pass when it is 0, even if recurrenceEventArray still holds rows from an earlier
     * build.
     */
    public static int recurrenceEventCounter;
    /**
     * Number of rows in eventArray after multi-day expansion. isEvent loops up to this value.
     */
    private static int eventCount;
    /**
     * Number of highlight rows from the last buildHighlightArray; the label lookups loop up to it.
     */
    public static int highlightCount;
    /**
     * True until the first 4000 result is handled. While it is true, onResume and updateView do
     * not redraw, and onCreate takes the start-up path. Exit paths set it back to true so a later
     * onCreate starts over.
     */
    public static boolean startUp = true;
    /**
     * The four view flags select the layout. Every transition in this class sets one flag and
     * clears the others, and onDraw paints every layout whose flag is true.
     */
    public static boolean oneMonthView;
    public static boolean threeMonthView;
    public static boolean sixMonthView;
    public static boolean fullView = true;
    /**
     * Set by onSizeChanged: true when the canvas is narrower than it is tall.
     */
    public static boolean portrait;
    /**
     * Profile label drawn at the top right. It is empty without profiles and "* " when the ID
     * label is hidden.
     */
    private static String profile;
    /**
     * Profile names in name order, in the same order as profileArray; passed to
     * PickProfileActivity.
     */
    private static String[] profiles;
    /**
     * Stored index of the active profile in the database, not its position in profiles. To find
     * the position, loops compare it with profileArray[i][1].
     */
    private static int profileIndex;
    /**
     * Rows of {name, stored index as a decimal string}, ordered by name.
     */
    private static String[][] profileArray;
    /**
     * True once a profile has been chosen or loaded in this process; onCreate uses it to choose
     * the placeholder label.
     */
    private static boolean haveProfile;
    /**
     * Palette used by the current drawing pass. onDraw resets it to the current-year set, and it
     * is swapped for past, future or current-month sets. colorSetHold keeps the set to put back
     * after a current-month block.
     */
    public ColorSet colorSet;
    public ColorSet colorSetHold;
    /**
     * profilesOnState holds useProfiles as it was when preferences were opened, so the 3000 result
     * can tell whether the preference screen switched profiles on or off.
     */
    private boolean profilesOn;
    private boolean profilesOnState;
    /**
     * Moon-phase text most recently drawn by doMoonPhase.
     */
    public String moonString = "";
    /**
     * 1 when the moon-phase line is shown, else 0. Each month block is (moonPhaseRow + 8) rows
     * tall, and this extra row is why onSizeChanged uses larger row divisors with the moon line
     * on.
     */
    public int moonPhaseRow;
    public String countryLabel;
    /**
     * Replaced by every CalendarView constructor. onTouchEvent forwards touches to it, so gestures
     * always reach the most recently built view.
     */
    private GestureDetector myGestureDetector;
    /**
     * Indexed [isLeapYear][month]. Column 0 is padding so months run 1 to 12, and row 1 is the
     * leap-year row: daysInMonth[1][2] is 29, daysInMonth[0][2] is 28.
     */
    public static final int[][] daysInMonth = { { 0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 },
            { 0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 } };
    /**
     * Holiday count from the last isHoliday call.
     */
    public static int numberHolidays;
    /**
     * Size of the CalendarView from onSizeChanged. The tap hit tests and the button rectangles are
     * fractions of these values.
     */
    public static int canvasWidth, canvasHeight;
    // One month view size scaling
    public static float oneMonthViewWidth, oneMonthViewHeight;
    // View by Month view size scaling
    public static float threeMonthViewWidth, threeMonthViewHeight;
    // Six month view size scaling
    public static float sixMonthViewWidth, sixMonthViewHeight;
    /**
     * Cell size for the portrait twelve-month grid of 3 months across by 4 down.
     */
    public static float threeByFourWidth, threeByFourHeight;
    /**
     * Display height minus canvas height, set in onSizeChanged. Tap tests add it to canvas y
     * positions, and dayPressed subtracts it from the touch y.
     */
    public static int noticeArea;
    // Full year view size scaling
    public static float fullViewWidth, fullViewHeight;
    /**
     * Grid line width: 0.2% of canvas height in portrait, 0.2% of canvas width in landscape.
     */
    public static float strokeWidth;
    /**
     * Posts and removes the auto date-roll runnable on the UI thread.
     * The no-argument Handler binds to the looper of the thread that builds the activity. Posts to
     * it therefore run on that thread.
     */
    private final Handler handler = new Handler();

    // Members Constants
    private static final String[] FROM = { "_id", "source", "type", "month", "day", "qualifier", "year", "descrip",
            "highlight_label", "profile_index", "last_recurrence" };
    /**
     * Highlight columns, read by position in buildHighlightArray: 0 id, 1 label, 2 shape, 3 color.
     * The positions of the event columns are listed in flashEvents.
     */
    private static final String[] FROM2 = { "_id", "label", "shape", "color", };
    /**
     * Profile columns, read by position in getProfileArray: 1 is the name and 2 the stored profile
     * index.
     */
    private static final String[] FROM3 = { "_id", "profilename", "profileindex" };

    /**
     * On start-up, chooses the starting view and today's date, then either shows one button per
     * profile or loads a profile's base settings through PrefUtilities. In the button and load
     * cases the calendar appears only when the 4000 result arrives. Any other creation, for
     * example after a rotation, refreshes settings and draws at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Settings singleton. Its fields are read throughout the class, and its Refresh method is
        // called after anything may have changed the stored preferences.
        mSettings = CalendarSettings.getInstance(this);

        // The theme is set before super.onCreate so that it applies to the window. API 11 to 13
        // always get Holo; later levels get DeviceDefault without an action bar only when
        // newerTheme is set.
        if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {
            super.setTheme(android.R.style.Theme_Holo);
        }

        if (Build.VERSION.SDK_INT > 13) {
            if (mSettings.newerTheme) {
                super.setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);
            }
        }

        // onCreate of the base Activity must run before setContentView or startActivityForResult
        // below.
        super.onCreate(savedInstanceState);

        // On first run PrefUtilities gets a FirstRun request. Its 4000 result goes through
        // onActivityResult like any other load, which is what finally draws the calendar.
        if (mSettings.firstRun) {
            Intent pref = new Intent(YearAtAGlance.this, PrefUtilities.class);
            Bundle bundle = new Bundle();
            bundle.putString("Name", "FirstRun");
            bundle.putInt("ProfileIndex", 0);
            pref.putExtras(bundle);
            startActivityForResult(pref, 4000);

        }

        // The profile switch as it stands now; the preferences menu item takes the same snapshot
        // before the preference screen opens.
        this.profilesOn = mSettings.useProfiles;

        // A new helper each time; the static reference from a previous instance is replaced.
        events = new EventsData(this);

        // Label rules in order: no profiles gives an empty label, profiles with none chosen give a
        // placeholder, and a hidden ID label overrides both with "* ".
        if (!mSettings.useProfiles) {
            haveProfile = false;
            profile = "";
        }

        if (mSettings.useProfiles) {
            if (!haveProfile) {
                profile = "No Profile Set ";
            }
        }

        if (!mSettings.showProfileIdLabel) {
            profile = "* ";
        }

        // Start-up only: the view comes from the startUpView setting. If the setting matches none
        // of the four strings, all flags stay false and onDraw paints no layout.
        if (startUp) {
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

            // Start-up always opens on today's month. haveProfile is cleared so a profile has to
            // be picked or loaded again.
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = (now.get(Calendar.MONTH)) + 1;
            haveProfile = false;

            // With selectProfileAtStart, getProfileArray runs first so profileArray and profiles
            // hold the current table.
            if (mSettings.selectProfileAtStart) {
                getProfileArray();

                // Number of profile rows. With more than one, the activity shows a button list
                // instead of the calendar, and onClick continues start-up.
                int pairs = YearAtAGlance.profileArray.length;

                if (pairs > 1) {
                    // The button list replaces the content view; onTouchEvent copes with this
                    // because no CalendarView has made a gesture detector yet.
                    setContentView(R.layout.pickprofile);
                    LinearLayout pickContainer = (LinearLayout) findViewById(R.id.pickProfileLinearLayout);

                    // One full-width bold button per profile, in name order. setId(i) stores the
                    // profileArray row so onClick can index the array directly.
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
                    // Single profile: the calendar is drawn at once and row 0 becomes the active
                    // profile. PrefUtilities then loads its base settings, and the 4000 result
                    // redraws with them.
                    Toast.makeText(this, "Only Profile Available is " + profiles[0], Toast.LENGTH_SHORT).show();
                    setContentView(new CalendarView(this));                                             // View
                    if(mSettings.autoDateRoll) {
                        handler.post(runableCode);
                    }
                    // Row 0 becomes the active profile; profileIndex is set to 0 here.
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

                for (int i = 0; i < YearAtAGlance.profileArray.length; i++) {
                    if (profileIndex == (Integer.parseInt(YearAtAGlance.profileArray[i][1]))) {
                        profile = YearAtAGlance.profileArray[i][0];
                    }

                }
                haveProfile = true;
                // Asks PrefUtilities to load this profile's base settings. Code 4000 brings
                // control back to onActivityResult, which applies the start-up view and clears
                // startUp.
                Intent pref = new Intent(YearAtAGlance.this, PrefUtilities.class);
                Bundle bundle = new Bundle();
                bundle.putString("Name", "LoadBase");
                bundle.putInt("ProfileIndex", profileIndex);
                pref.putExtras(bundle);
                startActivityForResult(pref, 4000);

            }
        } else {
            // Not start-up: settings may have changed in another activity, so they are reloaded
            // before a new CalendarView is built and the date-roll runnable is posted again.
            mSettings.Refresh();
            setContentView(new CalendarView(this));
            if(mSettings.autoDateRoll) {
                handler.post(runableCode);
            }
        }

    }

    /**
     * On screens whose size class is above LARGE, the configuration is made to report LARGE just
     * while the base method opens the menu, and the original value is put back afterwards. Other
     * sizes open the menu unchanged.
     */
    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        // The mask keeps only the size bits, so only the XLARGE size class compares greater than
        // LARGE.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

    /**
     * Handles the start-up profile buttons. The view id is the profileArray row; its stored index
     * is parsed from the string column, and PrefUtilities loads that profile. The 4000 result then
     * draws the calendar.
     */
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

    /**
     * Shows a long toast; used for the countdown date messages.
     */
    public void debugmess(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Back climbs from the current view to a wider one: twelve months if enabled, else six months,
     * else three. From the widest enabled view it either resets and finishes, hands back to the
     * default action, or is consumed, depending on backKeyReset and backKeyExitEnable. Other keys
     * go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The climb happens only with useBackKey set and outside the twelve-month view.
            // Otherwise control falls to the reset or exit handling further down.
            if (mSettings.useBackKey && !fullView) {

                if (mSettings.twelveMonthViewEnabled) {
                    fullView = true;
                    sixMonthView = false;
                    threeMonthView = false;
                    oneMonthView = false;
                    // In special view a twelve-month span starts in specialViewStartMonth of year,
                    // so an earlier month belongs to the span that began the year before. For
                    // example, start month 9 with March 2024 shown gives the span starting in
                    // 2023.
                    if (mSettings.specialView && month < mSettings.specialViewStartMonth) {
                        year--;
                    }
                    setContentView(new CalendarView(this));
                    if(mSettings.autoDateRoll) {
                        handler.post(runableCode);
                    }
                    return true;
                }

                // Six months enabled and not yet shown: step to it instead of exiting.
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

                // Already in six months with no twelve-month view enabled, so this is the widest
                // view. With reset and exit both on, the date and view are reset and startUp is
                // set, so the next launch repeats start-up; otherwise Back either takes its
                // default action or is consumed.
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

                    // backKeyExitEnable off consumes Back, so the activity stays open.
                    return mSettings.backKeyExitEnable ? super.onKeyDown(keyCode, event) : true;
                }

                // Three months enabled and not shown: step to it. Reached only when neither
                // twelve- nor six-month view is enabled.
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

                // Three months is the widest enabled view; same reset, exit or consume choice as
                // for six months.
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

                    return mSettings.backKeyExitEnable ? super.onKeyDown(keyCode, event) : true;
                }

                // One month is the only enabled view; same reset, exit or consume choice.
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

                    return mSettings.backKeyExitEnable ? super.onKeyDown(keyCode, event) : true;
                }

            }

            // Reached in the twelve-month view, with useBackKey off, or when no view flag matched
            // above. With reset and exit on, the flags go back to the full view and the date to
            // today before finishing.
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

            // Exit allowed: the base class performs the default Back action; otherwise Back is
            // consumed.
            if (mSettings.backKeyExitEnable) {

                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }

        // Keys other than Back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After start-up, every return to the foreground refreshes settings and rebuilds the view, so
     * changes made in other activities show up. During start-up the first draw waits for the 4000
     * result instead.
     */
    public void onResume() {
        super.onResume();
        if (!startUp) {
            mSettings.Refresh();
            setContentView(new CalendarView(this));
            if(mSettings.autoDateRoll) {
                handler.post(runableCode);
            }
        }
    }

    /**
     * Stops the date-roll runnable while the activity is hidden; onResume posts it again. Removing
     * a callback that is not queued does nothing, so doing it here and in onStop is harmless.
     */
    public void onPause() {
        super.onPause();
        if(mSettings.autoDateRoll) {
            handler.removeCallbacks(runableCode);
        }
}

    /**
     * Same removal as onPause.
     */
    public void onStop() {
        super.onStop();
        if(mSettings.autoDateRoll) {
            handler.removeCallbacks(runableCode);
        }
    }

    // redraws the view and reschedules itself for shortly after the next midnight
    public final Runnable runableCode = new Runnable() {
        // Redraws through updateView, which does nothing while startUp is set, then queues itself
        // again for just after the next midnight.
        @Override
        public void run() {
            updateView();
            // Seconds are ignored, so the delay is the time to midnight at minute precision plus
            // 30 seconds. At 23:45:40: 86,400,000 - 85,500,000 + 30,000 = 930,000 ms, so it runs
            // at about 00:01:10. The largest value, 23 hours in milliseconds, still fits in an int
            // before widening to long.
            final Calendar c = Calendar.getInstance();
            int hours = c.get(Calendar.HOUR_OF_DAY); // 24 hour time
            int minutes = c.get(Calendar.MINUTE);
            long dayInMillis = 24 * 60 * 60 * 1000;
            long elapsedTodayInMillis = hours * 60 * 60 * 1000 + minutes * 60 * 1000;
            long bufferTime = 30000;
            long nextUpdateIn = dayInMillis - elapsedTodayInMillis + bufferTime;
            // Several paths post this runnable with handler.post, so any queued copy is removed
            // first to keep a single pending timer.
            handler.removeCallbacks(runableCode);
            handler.postDelayed(runableCode, nextUpdateIn);
        }
    };

    /**
     * Turns every recurring (type 3) event into a recurrenceEventArray row: Julian start day,
     * interval or monthly-rule code, highlight row and last recurrence. It reads highlightArray to
     * find the highlight row, so onDraw calls it after buildHighlightArray. On failure a toast is
     * shown and the helper is still closed.
     */
    public void buildRecurrenceArray() {

        int recurrenceMonth, recurrenceDay, recurrenceYear, qualifier;
        int interval = 0;
        long julianDay, lastRecurrence;
        String highlightLabel;
        int recurrenceCount = 0;

        try {

            // Query scope follows the profile filter in getRecurrenceEvents; the caller closes the
            // cursor.
            Cursor cursor = getRecurrenceEvents();
            recurrenceCount = cursor.getCount();
            // Published before the rows are built. If the query returns none, isEvent sees 0 and
            // skips recurrence matching, while recurrenceEventArray keeps its earlier contents.
            recurrenceEventCounter = recurrenceCount;
            if (recurrenceCount > 0) {
                recurrenceEventArray = new long[recurrenceCount][4];
                recurrenceEventStringArray = new String[recurrenceCount];
                // Puts the cursor before the first row so the loop's first moveToNext lands on row
                // 0.
                cursor.moveToPosition(-1);
                int pos = 0;
                while (cursor.moveToNext()) {

                    // Column positions follow FROM: 3 month, 4 day, 6 year, 5 qualifier, 8
                    // highlight_label, 10 last_recurrence, and 7 the description.
                    recurrenceMonth = cursor.getInt(3);
                    recurrenceDay = cursor.getInt(4);
                    recurrenceYear = cursor.getInt(6);
                    qualifier = cursor.getInt(5);
                    highlightLabel = cursor.getString(8);
                    // The start date as a Julian day number, so the daily intervals in isEvent are
                    // plain subtractions.
                    julianDay = CalendarUtilities.julianDay(recurrenceYear, recurrenceMonth, recurrenceDay);
                    lastRecurrence = cursor.getLong(10);

                    // an unknown qualifier keeps the interval of the previous row
                    switch (qualifier) {
                        // Qualifiers 1 to 4 repeat every 1 to 4 weeks. Qualifiers 5 to 8 become
                        // codes 100 to 400, which isEvent reads as monthly rules: same day of
                        // month, same weekday in the same week of the month, last such weekday of
                        // the month, and last day of the month.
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

                    // A label that is not found leaves column 2 at 0, the FACTORY DEFAULT slot
                    // after buildHighlightArray.
                    YearAtAGlance.recurrenceEventArray[pos][0] = julianDay;
                    YearAtAGlance.recurrenceEventArray[pos][1] = interval;
                    YearAtAGlance.recurrenceEventArray[pos][2] = 0;
                    YearAtAGlance.recurrenceEventArray[pos][3] = lastRecurrence;

                    // Links the event to a highlight style by label; the first row with the same
                    // label wins.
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

            // The helper is closed here and again after the try, so it is released whether or not
            // the query throws.
            cursor.close();
            events.close();

        } catch (Exception e) {
            Toast.makeText(this, "Failed to get recurring events", Toast.LENGTH_LONG).show();
        }
        events.close();
    }

    /**
     * Fills eventArray and eventArrayHighlightLabel with one row per event day. The cursor is read
     * twice: the first pass counts the extra rows that multi-day events need, the second fills
     * them. For example, one ordinary event plus one type-5 event spanning 3 days gives 2 + 2 = 4
     * rows.
     */
    public void buildEventArray() {

        try {

            // getEvents applies the profile filter; every event type is included, recurring ones
            // too.
            Cursor cursor = getEvents();
            eventCount = cursor.getCount();

            // With no rows the arrays are not reallocated, but eventCount is 0, so isEvent ignores
            // whatever they still hold.
            if (eventCount > 0) {

                // multi-day events (type 5) take one extra entry per additional day
                while (cursor.moveToNext()) {
                    // For type 5 the qualifier column holds the number of days, and each day after
                    // the first needs one more row.
                    if (cursor.getInt(2) == 5) {

                        eventCount += (cursor.getInt(5) - 1);
                    }
                }

                eventArray = new int[eventCount][4];
                // The same value as the computed count.
                eventCount = eventArray.length;
                eventArrayHighlightLabel = new String[eventCount];
            }

            // Back before the first row for the filling pass.
            cursor.moveToPosition(-1);
            int n = 0;

            while (cursor.moveToNext()) {

                eventArray[n][0] = cursor.getInt(3); // month
                eventArray[n][1] = cursor.getInt(4); // day
                eventArray[n][2] = cursor.getInt(6); // year
                // The event type is kept so isEvent can tell recurring rows, which it matches
                // separately, from plain ones.
                eventArray[n][3] = cursor.getInt(2);
                int span = cursor.getInt(5);
                eventArrayHighlightLabel[n] = cursor.getString(8);

                // Type 9 rows get year 9999 so they match any year.
                if (eventArray[n][3] == 9) {
                    eventArray[n][2] = 9999;
                }

                // Writes one extra row for each following day of a multi-day event, rolling to the
                // next month and, at December, the next year. For example, 30 Dec 2023 with span 4
                // gives 30 Dec, 31 Dec, 1 Jan 2024 and 2 Jan 2024.
                if (cursor.getInt(2) == 5) {
                    if (span > 1) {
                        int tempMonth = eventArray[n][0];
                        int tempDay = eventArray[n][1];
                        int tempYear = eventArray[n][2];
                        String label = eventArrayHighlightLabel[n];
                        boolean forever = false;

                        // For an every-year event: outside special view the extra days get the
                        // shown year, so they appear only in that year. In special view they keep
                        // 9999, match any year, and the year is never advanced at December.
                        if (tempYear == 9999) {
                            forever = true;
                            if (!mSettings.specialView) {
                                tempYear = year;
                            }

                        }

                        // n is advanced before each write, so the first extra row follows the
                        // event's own row; the n++ after this block then moves past the last row
                        // written.
                        for (int i = 0; i < (span - 1); i++) {
                            n++;
                            tempDay++;

                            // The leap-year test uses the row's own year, so February has 29 days
                            // only in leap years. For 9999 rows the test uses 9999.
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

    /**
     * Loads every profile, ordered by name, into profileArray and profiles. With no profile rows
     * both arrays keep their previous contents. The helper is closed afterwards.
     */
    public void getProfileArray() {

        Cursor cursor;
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
                // The stored index is kept as a string, so the lookups elsewhere compare with
                // Integer.toString or parse with Integer.parseInt.
                profileArray[i][1] = Integer.toString(cursor.getInt(2));
                profiles[i] = profileArray[i][0];
                i++;

            }
        }

        cursor.close();
        events.close();
    }

    /**
     * Returns an open cursor over all highlight rows ordered by label; the caller closes it and
     * the helper.
     */
    public Cursor getHighlightDescriptions() {

        SQLiteDatabase db = events.getReadableDatabase();
        return db.query("highlight", FROM2, null, null, null, null, ORDER_BY2);
    }

    /**
     * Copies the highlight table into highlightArray and then moves the FACTORY DEFAULT row to
     * index 0. The array is reallocated only when rows exist; highlightCount is updated either
     * way.
     */
    public void buildHighlightArray() {

        // ID, label, shape, color

        Cursor cursor;

        int pos;

        try {

            cursor = getHighlightDescriptions();
            highlightCount = cursor.getCount();

            // With zero rows the earlier array, if any, stays in place, while highlightCount
            // becomes 0 so the label lookups skip it.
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
            // Keeps the original row 0 so it can go where FACTORY DEFAULT was found. Rows are
            // swapped by reference; when FACTORY DEFAULT is already at 0, both assignments store
            // the same row.
            holdArray[1] = highlightArray[0];

            // Only the first FACTORY DEFAULT row is moved. Without one, the label order from the
            // query stays.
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
	
	//  Flash events of a particular month
	private void flashEvents(int month, int year) {
	    Cursor events_cursor;
	    ArrayList<String> list;
	    int i;
	    
	    // Queries the given month's events and shows them in a toast as "[day] description" lines
	    // sorted as text. Recurring rows are expanded into each day they fall on in that month.
	    // Any exception ends the method without a message.
	    try {
	    	SQLiteDatabase db = events.getReadableDatabase();
	    	// Setup the query
	    	if (mSettings.recurrenceEnabled) {
	    		// In each where clause AND binds tighter than OR, so "(TYPE = 3)" adds recurring
	    		// rows from every month and year. Each row's own rule decides later whether it
	    		// falls in this month. The profile condition wraps the whole expression, so it
	    		// applies to recurring rows too.
	    		if (mSettings.showOnlyProfileEvents && !mSettings.showAllEventsProfile) {
	    			events_cursor = db.query("events", FROM, 
	    					"PROFILE_INDEX" + "=" + profileIndex + " and " + "("  +
	    					"MONTH" + "=" + month + " and " + "(" + "YEAR" + 
	    					"=" + year + " or " + "YEAR" + "=" + 9999 + " or " + "TYPE" + "=" + 9 +
	    					")" + " or " + "(" + "TYPE" + " = 3)" + ")", null, 
	    					null, null, ORDER_BY);
	    		}
	    		else {
	    			events_cursor = db.query("events", FROM, 
	    					"MONTH" + "=" + month + " and " + "(" + 
	    					"YEAR" + "=" + year + " or " + "YEAR" + "=" + 9999 + " or " + "TYPE" + "=" + 9 +
	    					")" + " or " + "(" + "TYPE" + " = 3)", null, 
	    					null, null, ORDER_BY);
	    		}
	    	}
	    	else  {
	    		// Without recurrence only the month's own rows, every-year rows (year 9999) and
	    		// type 9 rows are selected; recurring rows in that month are then listed once, on
	    		// their stored day.
	    		if (mSettings.showOnlyProfileEvents && !mSettings.showAllEventsProfile) {
	    			events_cursor = db.query("events", FROM, 
	    					"PROFILE_INDEX" + "=" + profileIndex + " and " + "("  +
	    					"MONTH" + "=" + month + " and " + "(" + "YEAR" + 
	    					"=" + year + " or " + "YEAR" + "=" + 9999 + " or " + "TYPE" + "=" + 9 +
	    					")" + ")", null, 
	    					null, null, ORDER_BY);
	    		}
	    		else {
	    			events_cursor = db.query("events", FROM, 
	    					"MONTH" + "=" + month + " and " + "(" + 
	    					"YEAR" + "=" + year + " or " + "YEAR" + "=" + 9999 + " or " + "TYPE" + "=" + 9 +
	    					")", null, 
	    					null, null, ORDER_BY);
	    		}
	    	}
	    	
	    	int eventsMatching = events_cursor.getCount();
	    	list = new ArrayList<String>();
	    	if (eventsMatching > 0) {
	    		events_cursor.moveToPosition(-1);
	    		// The toast starts with the month name on its own line.
	    		String results = ("Events in " + mSettings.getMonthName(month) + "\n");
	    		// tempDays counts the lines added and decides whether a toast appears. daysSkip
	    		// and futureDays keep their values from one row to the next.
	    		int tempDays = 0;
	    		int daysSkip = 0;
	    		int futureDays = 0;
				// column indices for events_cursor
				// 0 _id
				// 1 source
				// 2 type
				// 3 month
				// 4 day
				// 5 qualifier
				// 6 year
				// 7 descrip
				// 8 highlight_label
				// 9 profile_index
				// 10 last_recurrence

				while (events_cursor.moveToNext()){
					// Recurring rows are expanded only while recurrence is enabled; otherwise they
					// fall to the single-day branch at the end.
					if (mSettings.recurrenceEnabled && events_cursor
							.getInt(2) == 3) {
						long matchDate;
						long nextDate;
						long offset;
						long last_recurrence = events_cursor.getLong(10);
						
						// Same qualifier-to-interval mapping as buildRecurrenceArray. An unknown
						// qualifier keeps the value from the previous row.
						switch (events_cursor.getInt(5)) {
							case 1:
								daysSkip = 7; break;
							case 2:
								daysSkip = 14; break;
							case 3:
								daysSkip = 21; break;
							case 4:
								daysSkip = 28; break;
							case 5:
								daysSkip = 100; break;
							case 6:
								daysSkip = 200; break;
							case 7:
								daysSkip = 300; break;
							case 8:
								daysSkip = 400; break;
							
						}
					    // Julian day of the first occurrence, taken from the row's year (column
					    // 6), month and day.
					    matchDate = CalendarUtilities.julianDay(events_cursor.getInt(6), 
								events_cursor.getInt(3), 
								events_cursor.getInt(4));
					    // Day-count intervals: every day of the month up to the last recurrence is
					    // tested. For start Julian day J and interval 14, a day at J + 28 gives
					    // offset 28, and 28 % 14 == 0, so it is listed; days before J give a
					    // negative offset and are skipped.
					    if (daysSkip < 100) {
							for (i = 1; i <= daysInMonth[CalendarUtilities.isLeapYear(year)][month]; i++) {
								if (CalendarUtilities.julianDay(year, month, i) <= last_recurrence || last_recurrence == 0) {
									nextDate = CalendarUtilities.julianDay(year, month, i);
									offset = nextDate - matchDate;
									if (offset >= 0 && (offset % daysSkip == 0)) {
										tempDays += 1;
										// Days under 10 get a space inside the bracket. The space
										// sorts before any digit, so "[ 9]" comes before "[10]"
										// after Collections.sort.
										if (i<10) {
											list.add("  [ " + i + "] " + events_cursor.getString(7) + "\n");
										}
										else {
											list.add("  [" + i + "] " + events_cursor.getString(7) + "\n");
										}
									}
								}
							}
					    }
						// same day each month, moved back to the month's last day if the month is shorter
					    if(daysSkip == 100) {
							// The two tests together pass whenever the series starts on or before
							// the month's last day, since a start before day 1 is also before the
							// last day.
							if ((matchDate <= CalendarUtilities.julianDay(year, month, 1)) || 
									(matchDate <= CalendarUtilities.julianDay(year, month, daysInMonth[CalendarUtilities.isLeapYear(year)][month]))) {
				    	   // The stored day is clamped to the month length: a series on the 31st
				    	   // shows on the 30th in April and on the 28th in a common-year February.
				    	   futureDays = Integer.parseInt(events_cursor.getString(4));
				    	   while (futureDays > daysInMonth[CalendarUtilities.isLeapYear(year)][month]) {
				    	   	futureDays = futureDays - 1;
				    	   }
							   if (CalendarUtilities.julianDay(year, month, futureDays) <= last_recurrence || last_recurrence == 0) {
				    		    tempDays += 1;
				    		    if (futureDays<10) {
				    		    	list.add("  [ " + futureDays + "] " + events_cursor.getString(7) + "\n");
				    		    }
				    		    else {
				    		    	list.add("  [" + futureDays + "] " + events_cursor.getString(7) + "\n");
				    		    }
							   }
							   
							}
					    }
						if(daysSkip == 200) {
							if (matchDate <= CalendarUtilities.julianDay(year, month, daysInMonth[CalendarUtilities.isLeapYear(year)][month])) {
								// Weekday 0 is Sunday, as in monthArray: (Julian day + 1) % 7.
								// current_weekday is the weekday of the 1st of the shown month.
								int event_weekday = (int) ((matchDate + 1) % 7);
								int current_weekday = (int) ((CalendarUtilities.julianDay(year, month, 1) + 1) % 7);
								int currently_day = 0;
								int daysweek = 0;
								int nDay = 0;
								int fDay = 0;
							    int sDay = 0;
							    int tDay = 0;
								int foDay = 0;

								// Week of the month of the original date: (day + 6) / 7 gives 1
								// for days 1 to 7, 3 for days 15 to 21 and 5 for days 29 to 31.
								daysweek = (events_cursor.getInt(4) + 6)/7;
								// First date in the shown month on the event's weekday. If the 1st
								// is a Wednesday (3) and the event is on a Monday (1): 8 - 3 + 1 =
								// 6, so the 6th.
								if ((current_weekday <= event_weekday) ) {currently_day = event_weekday - current_weekday + 1;}
								if (current_weekday == event_weekday) {currently_day = 1;}
								if (current_weekday > event_weekday) {currently_day = (8 - current_weekday) + event_weekday;}
								nDay = currently_day;
								fDay = currently_day + 7;
								sDay = currently_day + 2*7;
								tDay = currently_day + 3*7;
								foDay = currently_day + 4*7;

								// Adds whole weeks to reach the same occurrence: a start on the
								// 15th (week 3) with the first Monday on the 6th gives the 20th. A
								// fifth occurrence can fall past the month end, and the length
								// test below drops it.
								switch(daysweek) {
									case 1: currently_day = nDay; break;
									case 2: currently_day = fDay; break;
									case 3: currently_day = sDay; break;
									case 4: currently_day = tDay; break;
									case 5: currently_day = foDay; break;
									default: currently_day = futureDays; break;
								}
								futureDays = currently_day;
							    // Listed only when the day is inside the month and not after the
							    // last recurrence.
							    if ((CalendarUtilities.julianDay(year, month, currently_day) <= last_recurrence || last_recurrence == 0)
							    	&& (currently_day <= daysInMonth[CalendarUtilities.isLeapYear(year)][month])) {
								    tempDays += 1;
								    if (currently_day<10) {
								    	list.add("  [ " + currently_day + "] " + events_cursor.getString(7) + "\n");
								    }
								    else {
								    	list.add("  [" + currently_day + "] " + events_cursor.getString(7) + "\n");
								    }							    	
							    }

							}
						}
						if(daysSkip == 300) {
							if (matchDate <= CalendarUtilities.julianDay(year, month, daysInMonth[CalendarUtilities.isLeapYear(year)][month])) {
								int event_weekday = (int) ((matchDate + 1) % 7);
								int current_weekday = (int) ((CalendarUtilities.julianDay(year, month, 1) + 1) % 7);
							    int currently_day = 0;

							    if ((current_weekday <= event_weekday) ) {currently_day = event_weekday - current_weekday + 1;}
								if (current_weekday == event_weekday) {currently_day = 1;}
								if (current_weekday > event_weekday) {currently_day = (8 - current_weekday) + event_weekday;}
								   // Last occurrence of the weekday: the first one plus four
								   // weeks, stepped back a week if that runs past the month end.
								   // First Monday on the 6th in a 30-day month: 34 is too large,
								   // so 27.
								   currently_day += 28;
								   
								   if (currently_day > daysInMonth[CalendarUtilities.isLeapYear(year)][month]) {
										   currently_day -= 7;
								   }
								futureDays = currently_day;
							    if ((CalendarUtilities.julianDay(year, month, currently_day) <= last_recurrence || last_recurrence == 0)) {
								    tempDays += 1;
								    if (currently_day<10) {
								    	list.add("  [ " + currently_day + "] " + events_cursor.getString(7) + "\n");
								    }
								    else {
								    	list.add("  [" + currently_day + "] " + events_cursor.getString(7) + "\n");
								    }							    	
							    }
							}
						}
						if(daysSkip == 400) {
							if (matchDate <= CalendarUtilities.julianDay(year, month, daysInMonth[CalendarUtilities.isLeapYear(year)][month])) {
								   // Always the month's last day: 28 or 29 for February, depending
								   // on the shown year.
								   futureDays = daysInMonth[CalendarUtilities.isLeapYear(year)][month];
								   if (CalendarUtilities.julianDay(year, month, futureDays) <= last_recurrence || last_recurrence == 0) {
									   tempDays += 1;
									   if (futureDays<10) {
										   list.add("  [ " + futureDays + "] " + events_cursor.getString(7) + "\n");
									   }
									   else {
										   list.add("  [" + futureDays + "] " + events_cursor.getString(7) + "\n");
									   }							
								   }
								}
						}
						
					}			    	  
					else { 
				    		  // Plain rows, and recurring rows while recurrence is off, are listed
				    		  // once on their stored day. Column 4 is parsed only to choose the
				    		  // padding.
				    		  tempDays += 1;
				    		  futureDays = Integer.parseInt(events_cursor.getString(4));
				    		  if (futureDays<10) {
				    			  list.add("  [ " + events_cursor.getString(4) + "] " + events_cursor.getString(7) + "\n");
				    		  }
				    		  else {
				    		      list.add("  [" + events_cursor.getString(4) + "] " + events_cursor.getString(7) + "\n");  
				    		  }
					}
				}			    	  
			    // The padding makes this text sort equal to day order for days 1 to 31.
			    Collections.sort(list);  
				Iterator<String> iter = list.iterator();
				while (iter.hasNext()) {
			        results += iter.next();
				}			 
				// No toast for an empty month; flashEventsNoticeLong picks the toast length.
				if (tempDays > 0 ) {
					if (mSettings.flashEventsNoticeLong){
						Toast.makeText(this, results, Toast.LENGTH_LONG).show();
					}
					else {
						Toast.makeText(this, results, Toast.LENGTH_SHORT).show();
					}
				}
	    	}
	    	events_cursor.close();
	    	// Closes the database the helper returned, for this query only.
	    	db.close();
		} 
	    catch (Exception e) {} 
	}

	// Determine if specified date is an event
	private boolean isEvent(int month, int day, int year) {
	    // Counts how many events fall on the date: first the eventArray rows, then the recurring
	    // rules. highlightCode is left set from the last match, which doADay later draws. Callers
	    // read highlightCode right after each call, since the next call overwrites it.
	    int eventsMatching = 0; 
	    highlightCode = 0;
	    
	    // non-recurring events
	    for (int i =0; i < eventCount; i++) {
	    	// Year 9999 rows match every year; type 9 rows were given that year in
	    	// buildEventArray.
	    	if (eventArray[i][0] == month && eventArray[i][1] == day && (eventArray[i][2] == year || eventArray[i][2] == 9999)) {
	    			highlightLabel = eventArrayHighlightLabel[i];
	    		    eventsMatching++;
	    			// While recurrence is on, a recurring row counts here only on its stored date
	    			// and is uncounted again, because the recurrence pass below matches it. Its
	    			// label still sets highlightCode.
	    			if (mSettings.recurrenceEnabled && eventArray[i][3] == 3) {
	    				   eventsMatching--;
	    			   }
	    		    // The highlight row index times 10 leaves the units digit free for the event
	    		    // and today codes that monthArray adds.
	    		    for (int j = 0; j < highlightCount; j++) {
	    		    	if (highlightArray[j][1].equals(highlightLabel)) {
	    		    		highlightCode = j*10;
	    		    		break;
	    		    	}
	    		    }
	    	}
	    }
	    
	    // recurring events
	    if (mSettings.recurrenceEnabled && recurrenceEventCounter > 0) {
	    	// Each rule is tested only up to its last recurrence, and a last recurrence of 0 means
	    	// it never ends.
	    	long matchDate;
	    	long nextMatchDate;
	    	long offset;
	    	
	    	matchDate = CalendarUtilities.julianDay(year, month, day);
	    	for (int i =0; i < recurrenceEventArray.length; i++) {
	    		if (matchDate <= recurrenceEventArray[i][3] || recurrenceEventArray[i][3] == 0) {
					// Intervals of 7 to 28 days match when the date is a whole number of intervals
					// after the start. For interval 7, start J matches J, J+7, J+14 and so on.
					if (recurrenceEventArray[i][1] <= 28) {
				    	nextMatchDate = CalendarUtilities.julianDay(year, month, day);
				    	offset = nextMatchDate - recurrenceEventArray[i][0];
				    	if (offset >= 0) {
				    		if ((offset % recurrenceEventArray[i][1] == 0)) {
								eventsMatching++;
								highlightCode = (int) recurrenceEventArray[i][2]*10;
				    		}  
				    	}
					}
					// Code 100: element 2 of calDay is used as the start's day of month, clamped
					// to this month's length. A series starting 31 January matches 28 February (29
					// in a leap year) and 30 April.
					if (recurrenceEventArray[i][1] == 100) {
						if (matchDate >= recurrenceEventArray[i][0]) {
							int futureDay;
							int tempDay;
							tempDay = CalendarUtilities.calDay((recurrenceEventArray[i][0]))[2];
							futureDay = tempDay;
							while(futureDay > daysInMonth[CalendarUtilities.isLeapYear(year)][month]) {
							    	   	futureDay -= 1;
							}
							if (futureDay == day) {
								eventsMatching++;
								highlightCode = (int) recurrenceEventArray[i][2]*10;
							}
							
						}
					}
					if (recurrenceEventArray[i][1] == 200) {
						if (matchDate >= recurrenceEventArray[i][0]) {
							// Code 200: matches when weekday and week of the month, (day + 6) / 7,
							// both equal the start's. A Monday-the-15th start (week 3) matches
							// Monday the 20th, since 26 / 7 is 3.
							int event_weekday = (int) ((recurrenceEventArray[i][0] + 1) % 7);
							int event_daysweek = (CalendarUtilities.calDay(recurrenceEventArray[i][0])[2] + 6)/7;
							int match_weekday = (int) ((matchDate + 1) % 7);
							int match_daysweek = (CalendarUtilities.calDay(matchDate)[2] + 6)/7;
							
							if (event_weekday == match_weekday && event_daysweek == match_daysweek) {
									eventsMatching++;
									highlightCode = (int) recurrenceEventArray[i][2]*10;
							} 

						}
					}
					// Code 300: same weekday, and the date is in the month's last seven days.
					// match_daysweek >= 4 also requires day 22 or later.
					if (recurrenceEventArray[i][1] == 300) {
						if (matchDate >= recurrenceEventArray[i][0]) {
							int event_weekday = (int) ((recurrenceEventArray[i][0] + 1) % 7);
							int match_weekday = (int) ((matchDate + 1) % 7);
							int match_daysweek = (CalendarUtilities.calDay(matchDate)[2] + 6)/7;
							
							if (event_weekday == match_weekday && match_daysweek >= 4 &&
									(daysInMonth[CalendarUtilities.isLeapYear(year)][month] - day) < 7) {
								eventsMatching++;
								highlightCode = (int) recurrenceEventArray[i][2]*10;
							}

						}
					}
					// Code 400: the date is the last day of its month.
					if (recurrenceEventArray[i][1] == 400) {
						if (matchDate >= recurrenceEventArray[i][0]) {
							if (CalendarUtilities.calDay(matchDate)[2] == daysInMonth[CalendarUtilities.isLeapYear(year)][month]) {
								eventsMatching++;
								highlightCode = (int) recurrenceEventArray[i][2]*10;
							}
						}
					}
                } 
	    	}
		}
	    
		
	    // More than one match adds 1000 when the multi-event icon is on. eventHighlight draws the
	    // icon for any highlight value of 100 or more after doADay divides by 10.
	    if (eventsMatching > 0) {	
		    if (eventsMatching > 1 && mSettings.useMultiEventIcon) {
		    	highlightCode = highlightCode + 1000;
		    }	    
		
		    return true;
	    }
	    return false;
	}

	/**
	 * All events, or only the active profile's when showOnlyProfileEvents is on and
	 * showAllEventsProfile is off. The profile index is an int concatenated into the where clause;
	 * the caller closes the cursor.
	 */
	private Cursor getEvents() {
		   SQLiteDatabase db = events.getReadableDatabase();
		   Cursor cursor;
		   if (mSettings.showOnlyProfileEvents && !mSettings.showAllEventsProfile) {
			      cursor = db.query("events", FROM, 
				    		  "profile_index" + "=" + profileIndex, null, null, null, 
	    		      ORDER_BY);
		    }
		    else {
		    	   cursor = db.query("events", FROM, 
	    		      null, null, null, null, 
	    		      ORDER_BY);
		    }
	    return cursor; 
	}
	
	/**
	 * Same profile filter as getEvents, limited to recurring rows (type 3).
	 */
	private Cursor getRecurrenceEvents() {
		   SQLiteDatabase db = events.getReadableDatabase();
		   Cursor cursor;
		   if (mSettings.showOnlyProfileEvents && !mSettings.showAllEventsProfile) {
			      cursor = db.query("events", FROM, 
			    		  "profile_index" + "=" + profileIndex + " AND " + "TYPE" + " = 3", null, null, null,
		    		      ORDER_BY);			      
		    }
		    else {
		    	   cursor = db.query("events", FROM, 
		    			   "TYPE" + " = 3", null, null, null, 
		    		      ORDER_BY);
		    }
		return cursor; 
	}


	// Holidays from the start month of this year up to the start month of the next year
	private void specialBuildHolidayArray(int current_year) {
		// For a special-view span, holidays from the start month to December come from
		// current_year and the months before the start from current_year + 1. With start month 9,
		// that is September to December of this year and January to August of next. The month and
		// day pairs then feed isHoliday.
		int i;
		
	    // The edge years 1970 and 2150 return early, and holidayArray keeps whatever it held.
	    if (current_year == 1970 || current_year + 1 == 2151) {
	    	return;
	    }
	    else{ 
		    int[][] holiday_array1;
		    int[][] holiday_array2;
		    int[][] holiday_array3 = null;
		    int filledCount;
		    
		    holiday_array1 = HolidayUtilities.getHolidayDateArray(mSettings.country, current_year);
		    holiday_array2 = HolidayUtilities.getHolidayDateArray(mSettings.country, current_year + 1);
		    
		    filledCount = 0;
		    // This collects this year's holidays from the start month on, then next year's before
		    // it.
		    holiday_array3 = new int[holiday_array1.length + holiday_array2.length][2];
		    
		    // Holiday rows are {month, day}; only months from the start month on are kept from the
		    // first year.
		    for (i = 0; i < holiday_array1.length; i++) {
		    	if (holiday_array1[i][0] >= mSettings.specialViewStartMonth) {
		    		   holiday_array3[filledCount][0] = holiday_array1[i][0];
		    		   holiday_array3[filledCount][1] = holiday_array1[i][1];
		    		   filledCount +=1;
		    	}
		    }
		    for (i = 0; i < holiday_array2.length; i++) {
		       	if (holiday_array2[i][0] < mSettings.specialViewStartMonth) {
		    		   holiday_array3[filledCount][0] = holiday_array2[i][0];
		    		   holiday_array3[filledCount][1] = holiday_array2[i][1];
		    		   filledCount +=1;
		       	}
			 
		    }
		    // The copy trims holiday_array3 to the filledCount rows actually filled.
		    holidayArray = new int[filledCount][2];
		    for (i = 0; i < holidayArray.length; i++) {
		    	holidayArray[i][0] = holiday_array3[i][0];
		    	holidayArray[i][1] = holiday_array3[i][1];
		    }
	    }
	}
	
	
	// Return true if date is a holiday
	public boolean isHoliday(int month, int day) {
		// Linear search of holidayArray by month and day. The range check uses the static year,
		// not the year of the month being filled, so a span that crosses into the next year is
		// tested against its starting year.
		int i;
		
	    if (mSettings.showHolidays) {	
	    		// Years of 1970 or earlier and 2151 or later never show holidays.
	    		if (year <= 1970) {
	    			return false;
	    		}
	    		else if (year >= 2151) {
	    			return false;
	    		}
	    		else {
				
	    		   // holidayArray is set by onDraw before any monthArray call; isHoliday relies on
	    		   // that order.
	    		   numberHolidays = holidayArray.length;
	
				   if (numberHolidays > 0) {
				     for (i = 0; i < numberHolidays; i++) {
					    if (holidayArray[i][0] == month && holidayArray[i][1] == day) {
					        return true;
					    }
				     }	
				   }
	    		}
	    	}
	    return false;
    }

    // Create/write the 3 dimensional array with the calendar data/layout.
    // Each cell holds: text, background code, highlight code.
    // Row 0 is the header, row 1 the day names, rows 2-7 the weeks of the calendar.
    public String [][][] monthArray(int year, int month) {
        
        // Each cell is {text, background code, highlight code}. Background codes: -1 header, 0 day
        // names, 1 Sunday, 2 weekday, 7 Saturday, 8 holiday, 9 week number, 10 a day from a
        // neighbouring month. Highlight codes: 0 none, 1 event, 2 today, 3 event on today, where
        // the event codes also carry isEvent's highlightCode.
        String [][][] array;
        // Without week numbers the grid is 7 columns wide. The loops below index from
        // mSettings.weekCol, so weekCol has to be 0 for this array and 1 for the 8-column one.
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
            
            // The default day names are English; a matching language replaces the row, and any
            // other language keeps English.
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
            // Urdu uses full day names, wider than the other two-letter forms, which is why onDraw
            // draws row 1 smaller for Urdu.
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
            // Week-number layout: column 0 holds the week number (background code 9), and Sunday
            // to Saturday move to columns 1 to 7.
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
        
        // 1 in a leap year, else 0; the row index into daysInMonth.
        int leapAdd = CalendarUtilities.isLeapYear(year);
        Calendar currDatecal = Calendar.getInstance();
        int currYear = currDatecal.get(Calendar.YEAR);
        int currMonth = currDatecal.get(Calendar.MONTH) + 1;		// Jan is 0;
        int currDate = currDatecal.get(Calendar.DATE);
        
        // Month 0 stands for the current month.
        if (month == 0) month = currMonth;
        
        // True when the grid is for today's month, so today's cell can be marked.
        boolean flag = currYear == year && currMonth == month;

        // Julian Day Zero is a Monday, adjust for a Sunday 1st day of week.
        int firstDay = (int)((CalendarUtilities.julianDay(year, month, 1) + 1) % 7);
        
        // Month header. Pad with separation spaces.
        String monthName = mSettings.getMonthNameWithNumeric(month);
        // The month name is appended to the header cell in the fourth column. With the week
        // column, a dot and spaces come first, and Urdu uses the fifth column.
        if (mSettings.weekCol == 1) { 
            if (mSettings.language.equals("Urdu"))
                 array[0][4][0] += ".      " + monthName;
            else array[0][3][0] += ".      " + monthName;
        } else {
            array[0][3][0] += monthName;

        }        
        // firstWrite forces a week number on the first cell written, because the first week may
        // not start in the first day column.
        int day = 1;
        boolean firstWrite = true;
        int weekNo = 1;
        // lastWeek and lastWeekLength record the row and column of the month's last day. The loop
        // below always sets them, and the extra-day fill and the Monday-first fixes read them.
        int ix, extraDays = 0, daysPrevMonth = 0, lastWeekLength = 8, lastWeek = 9;
        boolean leapFeb = false;
        boolean specialMonthEvent = false;
        boolean startsOnFirstCol = false;

        // In the one-month view, the cells before the 1st get the last days of the previous month,
        // right to left, with background code 10. With the 1st on a Wednesday (firstDay 3),
        // weekCol 0 and a 30-day previous month, columns 2, 1 and 0 get 30, 29 and 28.
        if (oneMonthView && mSettings.singleMonthExtraDays) {
            int prevMonth = month - 1;
            if (prevMonth == 0) prevMonth = 12;
            // The previous month's length uses this year's leap flag. When the previous month is
            // December it is 31 in either row.
            daysPrevMonth = CalendarUtilities.daysInMonth[leapAdd][prevMonth];
            // Fill the cells before day 1 with the last days of the previous month.
            for (ix = 0; ix < firstDay; ix++) {
                array[2][firstDay + mSettings.weekCol - ix - 1][0] = "" + daysPrevMonth;
                array[2][firstDay + mSettings.weekCol - ix - 1][1] = "10";
                daysPrevMonth--;
            }
            //Check to see if this month starts with Sunday(1st) in a Monday first calendar
            if (mSettings.mondayFirst) if (firstDay == 0) specialMonthEvent = true;
        }

        // Rows 2 to 7 hold the weeks. The first row starts at the 1st's weekday column, and later
        // rows start in the first day column.
        for (int index = 2; index < 8; index++) {
            for (int index2 = firstDay + mSettings.weekCol; index2 < 7 + mSettings.weekCol; index2++) {
                if (mSettings.showWeekNumber) {		// Week number goes in column 0.
                    // The week number is recalculated at the start of each week: at column 2
                    // (Monday) for ISO 8601 and at column 1 (Sunday) otherwise, and also at the
                    // first cell written.
                    if (mSettings.iso8601 && (index2 == 2 || firstWrite))
                        weekNo = CalendarUtilities.weekNumber(year, month, day, true, mSettings.firstDayOne);
                    if (!mSettings.iso8601 && (index2 == 1 || firstWrite))
                        weekNo = CalendarUtilities.weekNumber(year, month, day, false, mSettings.firstDayOne);
                    if (weekNo < 10) array[index][0][0] = " " + weekNo + " ";
                    else array[index][0][0] = weekNo + " ";
                }
                
                // Day numbers are padded with spaces on both sides; dayPressed trims them, and the
                // Monday-first fix compares with " 1 ".
                array[index][index2][0] = " " + day + " ";
                // Holiday days get background code 8 whatever their weekday.
                if (isHoliday(month, day)) array[index][index2][1] = "8";
                // isEvent sets highlightCode as a side effect, so it is read immediately after the
                // call.
                if (isEvent(month, day, year)) array[index][index2][2] = Integer.toString(highlightCode + 1);
                
                // Today's cell: 2 when there is no event, otherwise highlightCode + 3. isEvent is
                // called again so highlightCode belongs to this date.
                if (flag && day == currDate) {
                    if (isEvent(month, day, year)) array[index][index2][2] = Integer.toString(highlightCode + 3);
                    else array[index][index2][2] = "2";
                }
                firstWrite = false;
                day++;
                
                // Past the last day: remember where the month ended and leave both loops.
                if (day > daysInMonth[leapAdd][month])
                    if (index2 == mSettings.weekCol && mSettings.weekCol == 1) {
                        // Only when the last day lands in the Sunday column of a week-number grid.
                        // This branch is taken when the day counter has reached 29 in February,
                        // that is, after the 28th of a common year; it differs from the next only
                        // by setting leapFeb.
                        if (month == 2 && day == 29) {
                            lastWeekLength = index2;
                            lastWeek = index;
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
                        // Setting index2 to 8 and index to 9 ends both loops once the month's last
                        // day is written.
                        lastWeekLength = index2;
                        lastWeek = index;
                        index2 = 8;
                        index = 9;
                    }
            }
            firstDay = 0;		// Later rows start in the first day column.
        }
        
        // Set in Monday-first one-month grids that needed a whole extra row, so the cell freed by
        // the rotation later gets the next number.
        int monthWithExtraDaysAtEnd = 0;
        if (oneMonthView && mSettings.singleMonthExtraDays) {
            // Fill the rest of the last week with the first days of the next month.
            extraDays = 1;
            // A common-year February starting on Sunday ends in row 5. Monday-First takes its
            // last Sunday from row 6, so row 6 is filled as the next week.
            if (mSettings.mondayFirst && lastWeek == 5) {
                lastWeek = 6;
                lastWeekLength = mSettings.weekCol - 1;
            }
            // Fills the rest of the last week with 1, 2, and so on. Month ending at column 4 with
            // weekCol 0: columns 5 and 6 get 1 and 2.
            for (ix = lastWeekLength + 1; ix < mSettings.weekCol + 7; ix++) {
                array[lastWeek][ix][0] = "" + extraDays;
                array[lastWeek][ix][1] = "10";
                extraDays++;
            }
                        
            // A month ending in row 6 also gets a full row 7 of next-month days, so the one-month
            // grid ends with complete weeks.
            if (lastWeek == 6) { // we have to add the last row of the table
                for (ix = mSettings.weekCol; ix < mSettings.weekCol + 7; ix++) {
                    array[7][ix][0] = "" + extraDays;
                    array[7][ix][1] = "10";
                    extraDays++;
                    if (mSettings.mondayFirst) monthWithExtraDaysAtEnd = 1;
                }
                lastWeek = 7;
            }
        }

        // Adjust array for Monday-First setting.
        if (!mSettings.mondayFirst) return array;

        // Full copy of the cells, so rows of array can be reassigned below while the original
        // Sunday-first layout is still read from temp.
        String [][][] temp = new String [8][mSettings.weekCol + 7][3];

        for (int ax = 0; ax < 8; ax++)
            for (int tx = 0; tx < mSettings.weekCol + 7; tx++)
                for (int cx = 0; cx < 3; cx++)
                    temp[ax][tx][cx] = array[ax][tx][cx];

        // The day-name row is rotated one to the left, and Sunday is put at the end.
        for (int ind = mSettings.weekCol; ind < mSettings.weekCol + 6; ind++) {
            array[1][ind] = array[1][ind+1];
        }

        array[1][mSettings.weekCol + 6] = temp[1][mSettings.weekCol];
        // The month starts on a Sunday, which in Monday-first order closes the first week. Row 2
        // is cleared and day 1 goes in its last column; each later row then takes the previous
        // row's Monday to Saturday plus its own Sunday.
        if (array[2][mSettings.weekCol][0].equals(" 1 ")) {
            for (int index = mSettings.weekCol; index < 7 + mSettings.weekCol; index++) {
                array[2][index][0] = "   ";
                array[2][index][1] = "0";
                array[2][index][2] = "0";
            }
            array[2][mSettings.weekCol + 6] = temp[2][mSettings.weekCol];
            // Fill the first week with the last days of the previous month.
            if (specialMonthEvent) {
                // Fills Monday to Saturday of the first week right to left. The fill before day 1
                // placed nothing when the 1st is a Sunday, so daysPrevMonth is still the full
                // length: a 31-day previous month gives Monday 26 to Saturday 31.
                for (ix = 5 + mSettings.weekCol; ix >= mSettings.weekCol; ix--) {
                    array[2][ix][0] = "" + daysPrevMonth;
                    array[2][ix][1] = "10";
                    daysPrevMonth--;
                }

            }
            if (mSettings.showWeekNumber) {					// Set week number in Monday-First.
                weekNo = CalendarUtilities.weekNumber(year, month, 1, mSettings.iso8601, mSettings.firstDayOne);
                if (weekNo < 10) array[2][0][0] = " " + weekNo + " ";
                else array[2][0][0] = weekNo + " ";
            }
            // Shift the remaining weeks down one row.
            for (int index = 3; index < 8; index++) {
                // The week-number cell moves down with its week.
                array[index][0] = temp[index - 1][0];
                for (int index2 = mSettings.weekCol; index2 < 6 + mSettings.weekCol; index2++)
                    array[index][index2] = temp[index - 1][index2 + 1];
                // Row 3, for example, ends up with days 2 to 7 from the first Sunday-first row and
                // the 8th from the second.
                array[index][6 + mSettings.weekCol] = temp[index][mSettings.weekCol];
            }
        } else {
            // The 1st is not a Sunday: every row moves left by one, and each row ends with the
            // next row's Sunday. Row 7 has no row below it, so its last cell is blanked.
            for (int index = 2; index < 8; index++) {
                for (int index2 = mSettings.weekCol; index2 < 6 + mSettings.weekCol; index2++)
                    array[index][index2] = temp[index][index2+1] ;
                if (index < 7)
                    // Move the next week's Sunday to the end of this week.
                    array[index][6 + mSettings.weekCol] = temp[index + 1][mSettings.weekCol];
                if (index == 7) {					// Clear the last cell of the last week.
                    array[7][6 + mSettings.weekCol][0] = "   ";
                    array[7][6 + mSettings.weekCol][1] = "0";
                    array[7][6 + mSettings.weekCol][2] = "0";
                }
            }
        }

        // Add the next month's day to the end of the last week in month view only.
        if (monthWithExtraDaysAtEnd == 1 && !specialMonthEvent) {
            // The last column: 6, or 7 with the week-number column.
            int addIndex = 6;
            if (mSettings.showWeekNumber) addIndex = 7;
            array[7][addIndex][0] = "" + extraDays;
            array[7][addIndex][1] = "10";
        }
        
        // Fill an empty last cell of the last week with the next month's day in Monday-First.
        if (mSettings.singleMonthExtraDays && oneMonthView) {
            int lastColumn = 6;
            if (mSettings.showWeekNumber) lastColumn = 7;
            // Only an empty last cell is filled. extraDays continues from the last number the
            // extra-day fill wrote.
            if (array[7][lastColumn][0].equals("   ")) {
                array[7][lastColumn][0] = "" + extraDays;
                array[7][lastColumn][1] = "10";
            }
            // With leapFeb, the week number of the row above lastWeek is cleared as well.
            if (leapFeb)
                array[lastWeek -1][0][0] = "  ";
        }
        
        // Reached only in Monday-first order. When the month's last day was written to the Sunday
        // column, the week-number cell of row lastWeek is blanked.
        if (startsOnFirstCol) array[lastWeek][0][0] = "  ";
        
        return array;
    }

    /**
     * Menu resource menu1 is used up to API 13, and menu on later levels.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        if (Build.VERSION.SDK_INT <= 13) {
            inflater.inflate(R.menu.menu1, menu);
        } else {
            inflater.inflate(R.menu.menu, menu);
        }
        return true;
    }

    /**
     * Most items start another activity and pass their arguments in a Bundle. Request codes come
     * back to onActivityResult: 1 year, 99 to 103 data and preference jobs, 1000 to 1030 profile
     * picks, 2000 profile edits, 3000 preferences, 5010 custom holidays. Items that replace or
     * clear data ask first in an AlertDialog, whose Yes listener uses the final Intent and Bundle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent call;
        Bundle args;

        switch (item.getItemId()) {
            // Exit: today's date, the full view and startUp are restored so a later launch starts
            // over, and the date-roll timer is removed before finishing.
            case R.id.exit:
                year = Calendar.getInstance().get(Calendar.YEAR);
                month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                startUp = true;
                fullView = true;
                if (mSettings.autoDateRoll) {
                    handler.removeCallbacks(runableCode);
                }
                finish();
                return true;
            // Toggles profiles by writing useProfiles straight to the default shared preferences
            // and then refreshing mSettings, so it sees the new value at once.
            case R.id.profilesOnOff:
                // Toggle profiles
                SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = mPreferences.edit();

                if (!mSettings.useProfiles) {
                    editor.putBoolean("useProfiles", true);
                    editor.commit();
                    mSettings.Refresh();
                    getProfileArray();
                    // Turning profiles on: if a profile is chosen at start (the stored default is
                    // true), the picker opens (1000); otherwise the default profile is loaded
                    // (4000).
                    if (mPreferences.getBoolean("selectProfileAtStart", true)) {
                        call = new Intent(this, PickProfileActivity.class);
                        args = new Bundle();
                        int index = 0;

                        // Finds the default profile's position in profiles, so the picker can
                        // preselect it; index stays 0 if none matches.
                        for (int i = 0; i < profiles.length; i++) {
                            if (profileArray[i][1].equals(Integer.toString(mSettings.defaultProfile))) {
                                index = i;
                            }
                        }
                        args.putStringArray("Profiles", profiles);
                        args.putInt("Profile", mSettings.defaultProfile);
                        args.putInt("Index", index);

                        call.putExtras(args);
                        startActivityForResult(call, 1000);
                    } else {
                        int profileCount;
                        // The default profile's stored index is read from shared preferences here,
                        // not from mSettings.
                        profileIndex = mPreferences.getInt("defaultProfile", 0);
                        for (profileCount = 0; profileCount < profiles.length; profileCount++) {
                            if (profileArray[profileCount][1].equals(Integer.toString(profileIndex))) {
                                profile = profileArray[profileCount][0];
                            }
                        }
                        haveProfile = true;
                        call = new Intent(this, PrefUtilities.class);
                        args = new Bundle();
                        args.putString("Name", "LoadBase");
                        args.putInt("ProfileIndex", profileIndex);
                        call.putExtras(args);
                        startActivityForResult(call, 4000);
                    }
                } else {
                    // Turning profiles off loads the base settings of profile index 0.
                    call = new Intent(this, PrefUtilities.class);
                    args = new Bundle();
                    editor.putBoolean("useProfiles", false);
                    editor.commit();
                    mSettings.Refresh();

                    args.putString("Name", "LoadBase");
                    args.putInt("ProfileIndex", 0);
                    call.putExtras(args);
                    startActivityForResult(call, 4000);
                }
                return true;
            // Pick a new default profile; the 1010 result stores it.
            case R.id.profilesSetDefault:
                call = new Intent(this, PickProfileActivity.class);
                args = new Bundle();
                int index = 0;
                getProfileArray();
                for (int i = 0; i < profiles.length; i++) {
                    if (profileArray[i][1].equals(Integer.toString(mSettings.defaultProfile))) {
                        index = i;
                    }
                }
                args.putStringArray("Profiles", profiles);
                args.putInt("Profile", mSettings.defaultProfile);
                args.putInt("Index", index);
                call.putExtras(args);
                startActivityForResult(call, 1010);
                return true;
            // Create a profile; the 2000 result reloads the names.
            case R.id.profilesCreate:
                call = new Intent(this, ProfileIdActivity.class);
                args = new Bundle();
                args.putString("Name", "Create");
                call.putExtras(args);
                startActivityForResult(call, 2000);
                return true;
            // Edit: the picker (1020) returns a position, then ProfileIdActivity opens for that
            // profile.
            case R.id.profilesEdit:
                call = new Intent(this, PickProfileActivity.class);
                args = new Bundle();
                index = 0;
                getProfileArray();
                for (int i = 0; i < profiles.length; i++) {
                    if (profileArray[i][1].equals(Integer.toString(mSettings.defaultProfile))) {
                        index = i;
                    }
                }
                args.putStringArray("Profiles", profiles);
                args.putInt("Profile", mSettings.defaultProfile);
                args.putInt("Index", index);
                call.putExtras(args);
                startActivityForResult(call, 1020);
                return true;
            // Delete: the picker (1030), then ProfileIdActivity with the Delete action.
            case R.id.profilesDelete:
                call = new Intent(this, PickProfileActivity.class);
                args = new Bundle();
                index = 0;
                getProfileArray();
                for (int i = 0; i < profiles.length; i++) {
                    if (profileArray[i][1].equals(Integer.toString(mSettings.defaultProfile))) {
                        index = i;
                    }
                }
                args.putStringArray("Profiles", profiles);
                args.putInt("Profile", mSettings.defaultProfile);
                args.putInt("Index", index);
                call.putExtras(args);
                startActivityForResult(call, 1030);
                return true;
            // Event entry for the active profile, opened from the menu, with the shown year as a
            // string.
            case R.id.enterEvent:
                call = new Intent(this, EventEntryActivity.class);
                args = new Bundle();
                args.putInt("ProfileIndex", profileIndex);
                args.putString("YearString", Integer
                        .toString(YearAtAGlance.year));
                args.putBoolean("MenuCall", true);
                call.putExtras(args);
                startActivity(call);
                return true;
            // Lists the shown year's events for the active profile; FullView tells the list which
            // view was showing.
            case R.id.listEvents:
                call = new Intent(this, EventListActivity.class);
                args = new Bundle();
                args.putBoolean("Single", false);
                args.putInt("ProfileIndex", profileIndex);
                args.putString("Year", Integer
                        .toString(YearAtAGlance.year));
                args.putBoolean("MenuCall", true);
                args.putBoolean("FullView", YearAtAGlance.fullView);
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.searchEvents:
                call = new Intent(this, EventSearchActivity.class);
                args = new Bundle();
                call.putExtras(args);
                startActivity(call);
                return true;
            // Asks before importing events into the active profile; "No" does nothing.
            case R.id.eventImport:
                final Intent eventImportCall = new Intent(this, ExportImportUtilities.class);
                final Bundle eventImportArgs = new Bundle();

                AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nEvent Import -- Imports file 'EventsImport.ics'!\nContinue with import?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        eventImportArgs.putString("Action", "EventImport");
                        eventImportArgs.putInt("Index", profileIndex);
                        eventImportCall.putExtras(eventImportArgs);
                        startActivity(eventImportCall);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            // Asks before writing the event export file.
            case R.id.eventExport:
                final Intent eventExportCall = new Intent(this, ExportImportUtilities.class);
                final Bundle eventExportArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nEvent Export -- Replaces export file 'YearAtAGlance.ics'!\nContinue with export?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        eventExportArgs.putString("Action", "EventExport");
                        eventExportArgs.putInt("Index", profileIndex);
                        eventExportCall.putExtras(eventExportArgs);
                        startActivity(eventExportCall);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            // Full data import; its 101 result switches profiles off and reloads profile 0.
            case R.id.importData:
                final Intent importDataCall = new Intent(this, ExportImportUtilities.class);
                final Bundle importDataArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nImport Data -- Replaces All Events and Settings!\nContinue with import?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        importDataArgs.putString("Action", "Import");
                        importDataCall.putExtras(importDataArgs);
                        startActivityForResult(importDataCall, 101);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            // Clears all data; its 100 result also resets the default profile to 0.
            case R.id.clearAllData:
                final Intent clearAllCall = new Intent(this, ExportImportUtilities.class);
                final Bundle clearAllArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nClears All Event Data, Highlight Definitions, and Profile Labels!\nContinue?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        clearAllArgs.putString("Action", "ClearAll");
                        clearAllCall.putExtras(clearAllArgs);
                        startActivityForResult(clearAllCall, 100);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            // Clears event data; code 99 has no branch of its own and only triggers the final
            // redraw.
            case R.id.clearEventData:
                final Intent clearEventsCall = new Intent(this, ExportImportUtilities.class);
                final Bundle clearEventsArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nClears All Event Data!\n(Highlight Definitions and Profile Labels are unchanged)\nContinue?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        clearEventsArgs.putString("Action", "ClearEvents");
                        clearEventsCall.putExtras(clearEventsArgs);
                        startActivityForResult(clearEventsCall, 99);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            // Clears the active profile's events; Index -1 is sent when profiles are off.
            case R.id.clearProfileEvents:
                final Intent clearProfileEventsCall = new Intent(this, ExportImportUtilities.class);
                final Bundle clearProfileEventsArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nClears Profile Events!)\nContinue?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        clearProfileEventsArgs.putString("Action", "ClearProfileEvents");
                        if (!mSettings.useProfiles) {
                            clearProfileEventsArgs.putInt("Index", -1);
                        } else {
                            clearProfileEventsArgs.putInt("Index", profileIndex);
                        }
                        clearProfileEventsCall.putExtras(clearProfileEventsArgs);
                        startActivityForResult(clearProfileEventsCall, 99);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            // Preference import; the 103 result refreshes settings and starts LoadBase1.
            case R.id.importPreferences:
                final Intent importPrefsCall = new Intent(this, ExportImportUtilities.class);
                final Bundle importPrefsArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nReplaces Preference Settings!\nContinue with import?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        importPrefsArgs.putString("Action", "ImportPreferences");
                        if (!mSettings.useProfiles) {
                            importPrefsArgs.putInt("Index", -1);
                        } else {
                            importPrefsArgs.putInt("Index", profileIndex);
                        }
                        importPrefsCall.putExtras(importPrefsArgs);
                        startActivityForResult(importPrefsCall, 103);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            // Export of all data, started without waiting for a result.
            case R.id.exportData:
                final Intent exportDataCall = new Intent(this, ExportImportUtilities.class);
                final Bundle exportDataArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();

                alert.setMessage("CAUTION:\nExport Data -- Replaces export file 'YearAtAGlance.txt'!\nContinue with export?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        exportDataArgs.putString("Action", "Export");
                        exportDataCall.putExtras(exportDataArgs);
                        startActivity(exportDataCall);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            // Preference export for the active profile, or -1 without profiles.
            case R.id.exportPreferences:
                final Intent exportPrefsCall = new Intent(this, ExportImportUtilities.class);
                final Bundle exportPrefsArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();

                alert.setMessage("CAUTION:\nReplaces export file 'PreferencesExport.txt'!\nContinue with export?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        exportPrefsArgs.putString("Action", "ExportPreferences");
                        if (!mSettings.useProfiles) {
                            exportPrefsArgs.putInt("Index", -1);
                        } else {
                            exportPrefsArgs.putInt("Index", profileIndex);
                        }
                        exportPrefsCall.putExtras(exportPrefsArgs);
                        startActivity(exportPrefsCall);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            // The custom-holiday file items only differ in the Action string; none waits for a
            // result.
            case R.id.exportCustomHolidays:
                call = new Intent(this, ExportImportUtilities.class);
                args = new Bundle();
                args.putString("Action", "ExportCustomHolidays");
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.importCustomHolidays:
                call = new Intent(this, ExportImportUtilities.class);
                args = new Bundle();
                args.putString("Action", "ImportCustomHolidays");
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.importAddCustomHolidays:
                call = new Intent(this, ExportImportUtilities.class);
                args = new Bundle();
                args.putString("Action", "ImportAddCustomHolidays");
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.importReplaceCustomHolidays:
                call = new Intent(this, ExportImportUtilities.class);
                args = new Bundle();
                args.putString("Action", "ImportReplaceCustomHolidays");
                call.putExtras(args);
                startActivity(call);
                return true;
            // Custom holiday entry, typeEntry 0 to 5 (4 is not offered). Code 5010 only triggers
            // the final redraw.
            case R.id.holidayEntry0:
                call = new Intent(this, CustomHolidayEntryActivity.class);
                args = new Bundle();
                args.putInt("typeEntry", 0);
                call.putExtras(args);
                startActivityForResult(call, 5010);
                return true;
            case R.id.holidayEntry1:
                call = new Intent(this, CustomHolidayEntryActivity.class);
                args = new Bundle();
                args.putInt("typeEntry", 1);
                call.putExtras(args);
                startActivityForResult(call, 5010);
                return true;
            case R.id.holidayEntry2:
                call = new Intent(this, CustomHolidayEntryActivity.class);
                args = new Bundle();
                args.putInt("typeEntry", 2);
                call.putExtras(args);
                startActivityForResult(call, 5010);
                return true;
            case R.id.holidayEntry3:
                call = new Intent(this, CustomHolidayEntryActivity.class);
                args = new Bundle();
                args.putInt("typeEntry", 3);
                call.putExtras(args);
                startActivityForResult(call, 5010);
                return true;
            case R.id.holidayEntry5:
                call = new Intent(this, CustomHolidayEntryActivity.class);
                args = new Bundle();
                args.putInt("typeEntry", 5);
                call.putExtras(args);
                startActivityForResult(call, 5010);
                return true;
            // Lists custom holidays for the configured country.
            case R.id.deleteCustomHoliday:
                call = new Intent(this, CustomHolidayListActivity.class);
                args = new Bundle();
                args.putString("Country", mSettings.country);
                call.putExtras(args);
                startActivity(call);
                return true;
            // Year entry; the 1 result replaces the shown year.
            case R.id.entry:
                call = new Intent(this, YearEntryActivity.class);
                args = new Bundle();
                args.putInt("Year", year);
                call.putExtras(args);
                startActivityForResult(call, 1);
                return true;
            // Jump to the current year, month unchanged. In special view, when the configured span
            // year is last year, that span is shown, since it includes today.
            case R.id.current:
                year = Calendar.getInstance().get(Calendar.YEAR);

                if (mSettings.specialView){
                	if ((year - mSettings.specialViewYear) == 1) {
                    	 year = year - 1;
                    	}
                }

                // A new view is built at once; the date-roll runnable is posted again because it
                // redraws through the view.
                setContentView(new CalendarView(this));
                if (mSettings.autoDateRoll) {
                    handler.post(runableCode);
                }
                return true;
            // Restore, reset and legacy conversion go to PrefUtilities under code 102, which only
            // triggers the final redraw.
            case R.id.restorePrefs:
                final Intent restorePrefsCall = new Intent(this, PrefUtilities.class);
                final Bundle restorePrefsArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("Restore Preferences To Saved Values");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        restorePrefsArgs.putString("Name", "restoreAll");
                        restorePrefsArgs.putInt("ProfileIndex", profileIndex);
                        restorePrefsCall.putExtras(restorePrefsArgs);
                        startActivityForResult(restorePrefsCall, 102);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.resetPrefs:
                final Intent resetPrefsCall = new Intent(this, PrefUtilities.class);
                final Bundle resetPrefsArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("Reset Preferences To Defaults");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        resetPrefsArgs.putString("Name", "resetAll");
                        resetPrefsArgs.putInt("ProfileIndex", profileIndex);
                        resetPrefsCall.putExtras(resetPrefsArgs);
                        startActivityForResult(resetPrefsCall, 102);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.legacyToExpanded:
                final Intent legacyToExpandedCall = new Intent(this, PrefUtilities.class);
                final Bundle legacyToExpandedArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("Populate Expanded Colors with Legacy Color Values");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        legacyToExpandedArgs.putString("Name", "LegacyToExpanded");
                        legacyToExpandedArgs.putInt("ProfileIndex", profileIndex);
                        legacyToExpandedCall.putExtras(legacyToExpandedArgs);
                        startActivityForResult(legacyToExpandedCall, 102);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            // Saves the current preferences for the active profile; no result is awaited.
            case R.id.storePrefs:
                call = new Intent(this, PrefUtilities.class);
                args = new Bundle();
                args.putString("Name", "backupAll");
                args.putInt("ProfileIndex", profileIndex);
                call.putExtras(args);
                startActivity(call);
                return true;
            // Takes the profile switch state before preferences open; the 3000 result compares it
            // with the new value.
            case R.id.preferences:
                profilesOn = mSettings.useProfiles;
                profilesOnState = profilesOn;

                startActivityForResult(new Intent(this, CalendarPreferences.class), 3000);
                return true;
            case R.id.listHolidays:
                call = new Intent(this, HolidayListActivity.class);
                args = new Bundle();
                args.putInt("Year", year);
                call.putExtras(args);
                startActivity(call);
                return true;
            // A summary list in the About screen, or the detailed per-year list when
            // detailedAllHolidayList is on.
            case R.id.allHolidayList:
                if (!mSettings.detailedAllHolidayList) {
                    Toast.makeText(this, "Preparing  'Holiday List'  Screen",
                            Toast.LENGTH_SHORT).show();
                    call = new Intent(this, About.class);
                    args = new Bundle();
                    args.putString("Name", "allHolidayList");
                    args.putString("Title", "All Holidays List");
                    call.putExtras(args);
                    startActivity(call);
                } else {
                    call = new Intent(this, HolidayListAllActivity.class);
                    args = new Bundle();
                    args.putInt("Year", year);
                    call.putExtras(args);
                    startActivity(call);
                }
                return true;
            case R.id.legend:
                startActivity(new Intent(this, HighlightLegendActivity.class));
                return true;
            // Each help item opens About with a page name and the title from resources.
            case R.id.about0:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutAbout");
                args.putString("Title", getString(R.string.aboutVersion));
                call.putExtras(args);
                startActivity(call);
                return true;

            case R.id.aboutRecentChanges:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutRecentChanges");
                args.putString("Title", getString(R.string.aboutRecentChanges));
                call.putExtras(args);
                startActivity(call);
                return true;

            case R.id.about1:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutGeneralHelp");
                args.putString("Title", getString(R.string.aboutGeneralHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about2:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutTwelveMonthViewHelp");
                args.putString("Title", getString(R.string.aboutTwelveMonthViewHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about3:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutSixMonthViewHelp");
                args.putString("Title", getString(R.string.aboutSixMonthViewHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about4:
                call = new Intent(this, About.class);
                args = new Bundle();
                args.putString("Name", "aboutThreeMonthViewHelp");
                args.putString("Title", getString(R.string.aboutThreeMonthViewHelp));

                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about5:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutOneMonthViewHelp");
                args.putString("Title", getString(R.string.aboutOneMonthViewHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about6:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutMenuHelp");
                args.putString("Title", getString(R.string.aboutMenuHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about7:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutPreferencesHelp");
                args.putString("Title", getString(R.string.aboutPreferencesHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about8:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutEventEntryandEditHelp");
                args.putString("Title", getString(R.string.aboutEventEntryandEditHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about9:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutProfileHelp");
                args.putString("Title", getString(R.string.aboutProfileHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about10:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutExportImportHelp");
                args.putString("Title", getString(R.string.aboutExportImportHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about11:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutCustomHolidayHelp");
                args.putString("Title", getString(R.string.aboutCustomHolidayHelp));
                call.putExtras(args);
                startActivity(call);
                return true;

            // Unknown ids return false so the framework can handle them.
            default:
                return false;
        }

    }

    // Handles the results returned from other activities and then rebuilds the calendar view.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code gets its own branch, and every call then ends by refreshing settings
        // and building a new CalendarView, whatever the code or result. Codes 4000 and 4010
        // therefore draw twice. Each branch checks RESULT_OK before reading data, so a cancelled
        // screen only redraws.
        super.onActivityResult(requestCode, resultCode, data);

        // Year entry result.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Bundle bundle = data.getExtras();
            year = bundle.getInt("Year");

        }

        // Go-to result: a year of 0 or a month outside 1 to 12 leaves that part of the date
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            Bundle bundle = data.getExtras();
            int mYear = bundle.getInt("Year");
            int mMonth = bundle.getInt("Month");
            if (mYear != 0) year = mYear;
            if (mMonth >= 1 && mMonth <= 12) month = mMonth;

        }

        // After clearing all data: profiles off, default profile 0, profile list reloaded, then
        // the base settings for profile 0 are loaded (4000).
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
            Bundle bundle = new Bundle();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("useProfiles", false);
            editor.putInt("defaultProfile", 0);
            editor.commit();
            mSettings.Refresh();
            getProfileArray();
            bundle.putString("Name", "LoadBase");
            bundle.putInt("ProfileIndex", 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4000);

        }

        // After a full import: profiles off and profile 0 reloaded; the default profile is left as
        // imported.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
            Bundle bundle = new Bundle();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("useProfiles", false);
            editor.commit();
            mSettings.Refresh();
            bundle.putString("Name", "LoadBase");
            bundle.putInt("ProfileIndex", 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4000);

        }

        // After importing preferences, PrefUtilities runs LoadBase1 for the active profile without
        // returning a result.
        if (resultCode == Activity.RESULT_OK && requestCode == 103) {

            mSettings.Refresh();
            Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
            Bundle bundle = new Bundle();
            bundle.putString("Name", "LoadBase1");
            bundle.putInt("ProfileIndex", profileIndex);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // The picker returns a position in profiles, which also indexes profileArray; the stored
        // index is parsed from the row, then that profile's base settings are loaded.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            Bundle bundle = data.getExtras();

            profile = profiles[bundle.getInt("Profile")];
            profileIndex = Integer.parseInt(profileArray[bundle.getInt("Profile")][1]);
            haveProfile = true;

            Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("Name", "LoadBase");
            bundle1.putInt("ProfileIndex", profileIndex);
            intent.putExtras(bundle1);
            startActivityForResult(intent, 4000);

        }

        // Stores the picked row's stored index as the default, then asks for UpdateBase with the
        // active profile, which stays unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {


            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            Bundle bundle = data.getExtras();
            editor.putInt("defaultProfile", Integer.parseInt(profileArray[bundle.getInt("Profile")][1]));
            editor.commit();
            Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("Name", "UpdateBase");
            bundle1.putInt("ProfileIndex", profileIndex);
            intent.putExtras(bundle1);
            startActivityForResult(intent, 4010);

        }

        // Opens the edit screen for the picked profile's stored index.
        if (resultCode == Activity.RESULT_OK && requestCode == 1020) {
            Bundle bundle = data.getExtras();
            int pickedProfileIndex = Integer.parseInt(profileArray[bundle.getInt("Profile")][1]);

            Intent intent = new Intent(YearAtAGlance.this, ProfileIdActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("Name", "Edit");
            bundle1.putInt("ProfileIndex", pickedProfileIndex);
            intent.putExtras(bundle1);
            startActivityForResult(intent, 2000);

        }

        // The delete screen also gets the active profile and the profile switch.
        if (resultCode == Activity.RESULT_OK && requestCode == 1030) {
            Bundle bundle = data.getExtras();
            int pickedProfileIndex = Integer.parseInt(profileArray[bundle.getInt("Profile")][1]);
            Intent intent = new Intent(YearAtAGlance.this, ProfileIdActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("Name", "Delete");
            bundle1.putInt("ProfileIndex", pickedProfileIndex);
            bundle1.putInt("CurrentProfile", profileIndex);
            bundle1.putBoolean("UseProfiles", mSettings.useProfiles);
            intent.putExtras(bundle1);
            startActivityForResult(intent, 2000);
        }

        // After a create, edit or delete, names are reloaded and the label updated if the active
        // index is still present.
        if (resultCode == Activity.RESULT_OK && requestCode == 2000) {
            getProfileArray();
            for (int i = 0; i < profileArray.length; i++) {
                if (profileIndex == Integer.parseInt(profileArray[i][1])) {
                    profile = profileArray[i][0];
                }
            }

        }

        // Unchanged profile switch: UpdateBase for the active profile. Profiles switched on: the
        // picker opens with the first row selected. Switched off: LoadBase for the current index.
        if (resultCode == Activity.RESULT_OK && requestCode == 3000) {
            mSettings.Refresh();

            if (profilesOnState == mSettings.useProfiles) {
                Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
                Bundle bundle = new Bundle();
                bundle.putString("Name", "UpdateBase");
                bundle.putInt("ProfileIndex", profileIndex);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4010);
            } else {
                if (mSettings.useProfiles) {
                    getProfileArray();
                    Intent intent = new Intent(YearAtAGlance.this, PickProfileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("Profiles", profiles);
                    bundle.putInt("Profile", 0);
                    bundle.putInt("Index", 0);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1000);
                } else {
                    Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Name", "LoadBase");
                    bundle.putInt("ProfileIndex", profileIndex);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 4000);
                }
            }
        }

        // Runs the first time after start-up: the start-up view and, in special view, the span
        // year are applied, then startUp is cleared, which lets onResume and updateView redraw
        // from now on.
        if (resultCode == Activity.RESULT_OK && requestCode == 4000) {
            mSettings.Refresh();
            if (startUp) {
                oneMonthView = false;
                threeMonthView = false;
                sixMonthView = false;
                fullView = false;
                if (mSettings.startUpView.equals("Twelve Month View")) fullView = true;
                if (mSettings.startUpView.equals("Six Month View")) sixMonthView = true;
                if (mSettings.startUpView.equals("Three Month View")) threeMonthView = true;
                if (mSettings.startUpView.equals("One Month View")) oneMonthView = true;
                // In special view the start year comes from the setting, not today's date.
                if (mSettings.specialView) year = mSettings.specialViewYear;
                startUp = false;
            }

            setContentView(new CalendarView(this));

            if (mSettings.autoDateRoll) {
                handler.post(runableCode);
            }
            // Optionally flashes today's month's events, whatever month is shown.
            if (mSettings.flashEventsAtStartup){
                Calendar c = Calendar.getInstance();
                int mMonth = c.get(Calendar.MONTH) + 1;
                int mYear = c.get(Calendar.YEAR);
                flashEvents(mMonth, mYear);
            }
        }

        // UpdateBase result: settings reloaded and view rebuilt.
        if (resultCode == Activity.RESULT_OK && requestCode == 4010) {
            mSettings.Refresh();
            setContentView(new CalendarView(this));
            if (mSettings.autoDateRoll) {
                handler.post(runableCode);
            }
        }

        // Common ending for every result.
        mSettings.Refresh();
        setContentView(new CalendarView(this));
        if (mSettings.autoDateRoll) {
            handler.post(runableCode);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The start-up profile picker is shown before any CalendarView has made the detector.
        if (myGestureDetector == null) {
            // Lets the base class handle the touch while the profile buttons are showing.
            return super.onTouchEvent(event);
        }
        return myGestureDetector.onTouchEvent(event);
    }

	/** Select the month that was pressed on the calendar */
	public void monthPressed(float x, float y, boolean singleTap) {
		// 0 for January to June, 1 otherwise; the six-month path sets it again.
		int top = month < 7 ? 0 : 1;
		// Touch y includes the area above the canvas, so yPos, the display height minus
		// canvasHeight, is added to each band bound.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Row counters: section starts at 0, section2 at -1
		int section = 0;
		// The counters step once per loop pass, so in the loop that matches, section2 equals i - 1
		// and section equals i. Only one column block runs for a given x.
		int section2 = -1;
		float yPos = (dm.heightPixels - canvasHeight);

		// Checks when we are on the full screen view=========================
		if (fullView) {
			// Portrait twelve months: 2 columns of 6 by default, or 3 of 4 with threeByFour. The
			// canvas height is split into equal row bands; canvasHeight / 6 is integer division,
			// so 1000 px gives 166 px bands.
			if (portrait) {
				if (!mSettings.threeByFour) {
				    // 2 across and 6 down
					float ySize = canvasHeight / 6;
					// left side
					if (x < dm.widthPixels / 2) {
						for (int i = 1; i < 7; i++) {
							section2++;
							if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
							    // Row order: left months are 2i - 1 (1, 3, ... 11) and right
							    // months 2i (2, ... 12). Column order: left 1 to 6, right 7 to 12.
							    if (mSettings.portraitRow) {
							        month = i + section2;
							    } else {
							        month = i;
							    }
                                // In special view the position counts from the start month and
                                // wraps into the next year: start 9 and position 5 give 13, so
                                // January of year + 1.
                                if (mSettings.specialView) {
                                    month += mSettings.specialViewStartMonth - 1;
                                    if (month > 12) {
                                        month -= 12;
                                        year++;
                                    }
                                }
							}
						}
					}
					// right side
					if (x > dm.widthPixels / 2) {
						for (int i = 1; i < 7; i++) {
							section++;
							if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
							    if (mSettings.portraitRow) {
							        month = i + section;
							    } else {
							        month = i + 6;
							    }
                                if (mSettings.specialView) {
                                    month += mSettings.specialViewStartMonth - 1;
                                    if (month > 12) {
                                        month -= 12;
                                        year++;
                                    }
                                }
							}
						}
					}
				}
				// 3 across and 4 down
				if (mSettings.threeByFour) {
					// Row order gives 1 + 3(i - 1), 2 + 3(i - 1) and 3 + 3(i - 1) for the three
					// columns; column order gives i, i + 4 and i + 8.
					float ySize = canvasHeight / 4;
					// approximately where to press
					if (x < dm.widthPixels / 3) {
						for (int i = 1; i < 5; i++) {
							section2++;
							if (y > (i - 1) * ySize + yPos
									&& y <= i * ySize + yPos) {
							    if (mSettings.portraitRow) {
							        month = 1 + (section2 * 3);
							    } else {
							        month = i;
							    }
                                if (mSettings.specialView) {
                                    month += mSettings.specialViewStartMonth - 1;
                                    if (month > 12) {
                                        month -= 12;
                                        year++;
                                    }
                                }
							}
						}
					}
					// approximately where to press
					if (x > dm.widthPixels / 3 && x < dm.widthPixels / 3 * 2) {
						for (int i = 1; i < 5; i++) {
							section2++;
							if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
                                if (mSettings.portraitRow) {
                                    month = 2 + (section2 * 3);
                                } else {
                                    month = i + 4;
                                }
								if (mSettings.specialView) {
									month += mSettings.specialViewStartMonth - 1;
									if (month > 12) {
										month -= 12;
										year++;
									}
								}
							}
						}
					}
					// approximately where to press
					if (x > dm.widthPixels / 3 * 2 && x < dm.widthPixels) {
						for (int i = 1; i < 5; i++) {
							section2++;
							if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
                                if (mSettings.portraitRow) {
                                    month = 3 + (section2 * 3);
                                } else {
                                    month = i + 8;
                                }
								if (mSettings.specialView) {
									month += mSettings.specialViewStartMonth - 1;
									if (month > 12) {
										month -= 12;
										year++;
									}
								}
							}
						}
					}
				}
			}
			// Landscape mode
			if (!portrait) {
				// Landscape twelve months: 4 columns by 3 rows. Row order gives column + 4(i - 1);
				// column order gives i, i + 3, i + 6 and i + 9.
				float ySize = canvasHeight / 3;
				// approximately where to press
				if (x < dm.widthPixels / 4 && x >= 0) {
					for (int i = 1; i < 4; i++) {
						section2++;
						if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
                            if (mSettings.landscapeRow) {
                                month = 1 + (section2 * 4);
                            } else {
                                month = i;
                            }
							if (mSettings.specialView) {
								month += mSettings.specialViewStartMonth - 1;
								if (month > 12) {
									month -= 12;
									year++;
								}
							}
						}
					}
				}
				// approximately where to press
				if (x < dm.widthPixels / 2 && x >= dm.widthPixels / 4) {
					for (int i = 1; i < 4; i++) {
						section2++;
						if (y > (i - 1) * ySize + yPos
								&& y <= i * ySize + yPos) {
                            if (mSettings.landscapeRow) {
                                month = 2 + (section2 * 4);
                            } else {
                                month = i + 3;
                            }
							if (mSettings.specialView) {
								month += mSettings.specialViewStartMonth - 1;
								if (month > 12) {
									month -= 12;
									year++;
								}
							}
						}
					}
				}
				// approximately where to press
				if (x < dm.widthPixels / 4 * 3 && x >= dm.widthPixels / 2) {
					for (int i = 1; i < 4; i++) {
						section2++;
						if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
                            if (mSettings.landscapeRow) {
                                month = 3 + (section2 * 4);
                            } else {
                                month = i + 6;
                            }
							if (mSettings.specialView) {
								month += mSettings.specialViewStartMonth - 1;
								if (month > 12) {
									month -= 12;
									year++;
								}
							}
						}
					}
				}
				// approximately where to press
				if (x < dm.widthPixels && x >= dm.widthPixels / 4 * 3) {
					for (int i = 1; i < 4; i++) {
						section2++;
						if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
                            if (mSettings.landscapeRow) {
                                month = 4 + (section2 * 4);
                            } else {
                                month = i + 9;
                            }
							if (mSettings.specialView) {
								month += mSettings.specialViewStartMonth - 1;
								if (month > 12) {
									month -= 12;
									year++;
								}
							}
						}
					}
				}
			}
		} else {
			// Check when we are on the 3 months view==========================
			if (threeMonthView) {
				// The three-month view shows month - 1 to month + 1, or month to month + 2 with
				// firstPositionThreeMonth. The tapped strip, stacked in portrait and side by side
				// in landscape, shifts month: with firstPosition off, the third strip adds 1.
				float ySize;
				if (portrait) {
					ySize = canvasHeight / 3;
					for (int i = 1; i < 4; i++) {
						if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
							if (mSettings.firstPositionThreeMonth) {
								month += i - 1;
							} else {
								month += i - 2;
							}
						}
					}
				} else {
					// Landscape splits by x: each of the three strips is a third of canvasWidth.
					ySize = canvasWidth / 3;
					for (int i = 1; i < 4; i++) {
						if (x > (i - 1) * ySize && x <= i * ySize) {
							if (mSettings.firstPositionThreeMonth) {
								month += i - 1;
							} else {
								month += i - 2;
							}
						}
					}
				}
				// Wraps month into the previous or next year.
				if (month < 1) {
					month += 12;
					year = year - 1;
				}
				if (month > 12) {
					month -= 12;
					year = year + 1;
				}
			}

			// Check when we are on the 6 months view==========================
			if (sixMonthView) {
				// correction moves positions to the special start month; top picks the half, and
				// yearBack undoes the year that the span start lies behind. Start 9, May of year
				// Y: top 1, so position 1 gives 1 + 6 + 8 = 15, which is March of Y + 1, then back
				// to Y.
				int correction = 0;
				// Detect the correction to use ============================
				int correction2 = 0;
				boolean yearBack = false;
				if (mSettings.specialView) {
					correction = mSettings.specialViewStartMonth - 1;
					// Start month up to 6: the first half is the six months from the start, and
					// earlier months belong to the second half of the span that began the year
					// before.
					if (mSettings.specialViewStartMonth <= 6) {
						if (month >= mSettings.specialViewStartMonth
								&& month < mSettings.specialViewStartMonth + 6) {
							top = 0;
						} else if (month < mSettings.specialViewStartMonth) {
							top = 1;
							correction2 = 1;
							yearBack = true;
						} else {
							top = 1;
						}
					}
					// Start month after 6: months from the start on are the first half; earlier
					// months are in the span that began last year, in its first half when more
					// than six months before the start and in its second half otherwise.
					if (mSettings.specialViewStartMonth > 6) {
						if (month >= mSettings.specialViewStartMonth) {
							top = 0;
						} else if (month < mSettings.specialViewStartMonth - 6) {
							top = 0;
							correction2 = 1;
							yearBack = true;
						} else {
							top = 1;
							correction2 = 1;
							yearBack = true;
						}
					}
				} else {
					// Detect the top row of month========================
					top = month < 7 ? 0 : 1;
				}

				float ySize = 0;
				float ySize2 = 0;
				// Picking the months on the screen========================
				// Portrait=========
				if (portrait) {
					// 3 down
					ySize = canvasHeight / 3;
					// Left side
					if (x < dm.widthPixels / 2) {
						// Portrait six months, 2 columns of 3: row order gives 2i - 1 on the left
						// and 2i on the right; column order gives i on the left and i + 3 on the
						// right, plus six for the second half.
						for (int i = 1; i < 4; i++) {
							section2++;
							if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
	                            if (mSettings.portraitRow) {
	                                month = i + section2 + (top * 6);
	                            } else {
	                                month = i + (top * 6);
	                            }
								// Adds the special-view offset and wraps; year is then reduced if
								// the span started the previous year.
								month += correction;
								if (month > 12) {
									month -= 12;
									year++;
								}
								if (correction2 == 1 && yearBack) {
									year += -1;
								}
							}
						}
					}
					// Right side
					if (x > dm.widthPixels / 2) {
						for (int i = 1; i < 4; i++) {
							section++;
							if (y > (i - 1) * ySize + yPos && y <= i * ySize + yPos) {
	                            if (mSettings.portraitRow) {
	                                month = i + section + (top * 6);
	                            } else {
	                                month = i + 3 + (top * 6);
	                            }
								month += correction;
								if (month > 12) {
									month -= 12;
									year++;
								}
								if (correction2 == 1 && yearBack) {
									year += -1;
								}
							}
						}
					}
				}
				// Landscape========
				else {
					// 2 down
					ySize2 = canvasHeight / 2;
					// 3 across, left column
					if (x < dm.widthPixels / 3 && x >= 0) {
						// Landscape six months, 3 columns by 2 rows. Row order gives 1 + 3(i - 1)
						// for the left column and +1 or +2 for the others; column order gives i, i
						// + 2 and i + 4.
						for (int i = 1; i < 3; i++) {
							section2++;
							if (y > (i - 1) * ySize2 + yPos && y <= i * ySize2 + yPos) {
	                            if (mSettings.landscapeRow) {
	                                month = 1 + (section2 * 3) + (top * 6);
	                            } else {
	                                month = i + (top * 6);
	                            }
								month += correction;
								if (month > 12) {
									month -= 12;
									year++;
								}
								if (correction2 == 1 && yearBack) {
									year += -1;
								}
							}
						}
					}
					// 3 across, center column
					if (x < dm.widthPixels / 3 * 2 && x >= dm.widthPixels / 3) {
						for (int i = 1; i < 4; i++) {
							section2++;
							if (y > (i - 1) * ySize2 + yPos && y <= i * ySize2 + yPos) {
	                            if (mSettings.landscapeRow) {
	                                month = 2 + (section2 * 3) + (top * 6);
	                            } else {
	                                month = i + 2 + (top * 6);
	                            }
								month += correction;
								if (month > 12) {
									month -= 12;
									year++;
								}
								if (correction2 == 1 && yearBack) {
									year += -1;
								}
							}
						}
					}
					// 3 across, right column
					if (x < dm.widthPixels / 3 * 3 && x >= dm.widthPixels / 3 * 2) {
						for (int i = 1; i < 4; i++) {
							section2++;
							if (y > (i - 1) * ySize2 + yPos && y <= i * ySize2 + yPos) {
	                            if (mSettings.landscapeRow) {
	                                month = 3 + (section2 * 3) + (top * 6);
	                            } else {
	                                month = i + 4 + (top * 6);
	                            }
								month += correction;
								if (month > 12) {
									month -= 12;
									year++;
								}
								if (correction2 == 1 && yearBack) {
									year += -1;
								}
							}
						}
					}
				}
			}
		}
		
		// Check to see if we should flash an events notice on the screen
		if (mSettings.flashEventsNotice && singleTap) {
			flashEvents(month, year);
		}

	}

	/** Return the day of the month that was pressed on the calendar */
	public int dayPressed(float x, float y) {
		// 32 means no day was hit. The result is day 1 to 31, day - 100 for a previous-month cell,
		// or day + 100 for a next-month cell; singleTapAction decodes these.
		int dayNb = 32;
		String[][][] monthArray = monthArray(year, month);
		// Uses the one-month cell size, since this is only called from the one-month view.
		float rowHeight = oneMonthViewHeight;
		float colWidth = oneMonthViewWidth;
		float yInMonth = y - noticeArea;
		float xPos = x;

		boolean found = false;
		int positionY = 0;
		// In the one-month view row q is drawn at (q + 2) row heights. A band runs from 0.75 row
		// above that line to 0.25 below in portrait (0.85 and 0.15 in landscape), and i is the
		// array row.
		for (int i = 0; !found && i < 9; i++) {
			if (portrait) {
				if (((yInMonth >= ((i + 2) * rowHeight) - (rowHeight * 0.75)) && (yInMonth <= ((i + 2) * rowHeight)
						+ (rowHeight * 0.25)))) {
					positionY = i;
					found = true;
				}
			} else {
				if (((yInMonth >= ((i + 2) * rowHeight) - (rowHeight * 0.85)) && (yInMonth <= ((i + 2) * rowHeight)
						+ (rowHeight * 0.15)))) {
					positionY = i;
					found = true;
				}
			}
		}
		found = false;
		int positionX = 0;
		// Column i + weekCol - 1 is drawn at (weekCol + i) column widths. A hit within half a
		// column of that line selects it, and setting i past the limit ends the loop.
		for (int i = 0; !found && i < (mSettings.weekCol + 9); i++) {
			if (((xPos >= ((mSettings.weekCol + i) * colWidth) - (colWidth / 2)) && (xPos <= ((i + mSettings.weekCol)
					* colWidth) + (colWidth / 2)))) {
				positionX = i + mSettings.weekCol - 1;
				i = mSettings.weekCol + 9;
				found = true;
			}
		}

		// Rows 0 and 1, the header and day names, count as no day; rows beyond the grid clamp to
		// the last week.
		if (positionY < 2) {
			positionY = 0;
		}
		if (positionY > 7) {
			positionY = 7;
		}
		if (positionX < mSettings.weekCol) {
			positionX = mSettings.weekCol;
		}
		if (positionX > mSettings.weekCol + 6) {
			positionX = mSettings.weekCol + 6;
		}
		// Blank cells and header rows keep 32.
		if (positionY != 0 && !monthArray[positionY][positionX][0].equals("   ")) {
			dayNb = Integer.parseInt(monthArray[positionY][positionX][0].trim());
		}
		
		// Check to see if the day is an extra day (click from other month)
		if (mSettings.singleMonthExtraDays) {
		    // A number above 7 in the first week must be from the previous month, and one below 14
		    // in the last two weeks from the next. Tapping "28" in row 2 returns -72, which
		    // singleTapAction turns back into the 28th of the previous month.
		    if (dayNb > 7 && positionY == 2 && dayNb != 32) {
		        dayNb -= 100;
		    }
		    if (dayNb < 14 && (positionY == 6 || positionY == 7)) {
		        dayNb += 100;
		    }
		}
		
		return dayNb;
	}

    /**
     * Draws the calendar from the outer activity's static state; the layout follows the view
     * flags. The activity builds a new instance whenever the mode or date changes; gestures that
     * only need a redraw call invalidate instead.
     */
    public class CalendarView extends View {
		/**
		 * Cell size of the layout being drawn; onDraw sets it from the static sizes before each
		 * layout, and doADay and eventHighlight size shapes from it.
		 */
		private float width; // width of one tile
		private float height; // height of one tile

        public CalendarView(Context context) {
            super(context);
            // Each new view installs its own gesture detector in the activity; a listener
            // therefore always reaches the view currently shown.
            myGestureDetector = new GestureDetector(YearAtAGlance.this, new myGestureListener());
        }

        /**
         * Stores the canvas size and divides it into per-layout cell sizes. Portrait twelve months
         * is 16 + 2·weekCol cells wide (two months of 8 + weekCol) by 53 rows (6 blocks of 8 plus
         * 5), or 59 with the moon line. A 1080 px wide canvas with weekCol 0 gives 67.5 px cells.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if ( Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 23 ) {

            // on API 21 to 23, limit w and h to the display metrics when they exceed them

                if (w < h && h > metrics.heightPixels) {
                    h = metrics.heightPixels - YearAtAGlance.noticeArea;
                }
                // Landscape: both sides are limited to the display size.
                if (w > h) {
                    if (h > metrics.heightPixels) {
                        h = metrics.heightPixels - YearAtAGlance.noticeArea;
                    }
                    if (w > metrics.widthPixels) {
                        w = metrics.widthPixels;
                    }
                }
            }

            canvasWidth = w;
            canvasHeight = h;
            // The part of the display height above the canvas; the tap tests use it to move canvas
            // positions into touch coordinates.
            YearAtAGlance.noticeArea = metrics.heightPixels-canvasHeight;

            moonPhaseRow = 0;
            if (mSettings.showMoonPhase) {
                moonPhaseRow = 1;
            }

            if ( w < h ) {
                portrait=true;
                fullViewWidth = (float) w / (float) (16 + (mSettings.weekCol * 2));
                if ( mSettings.showMoonPhase) {
                    // Each month block gains one row for the moon line: 6·9 + 5 = 59 instead of
                    // 6·8 + 5 = 53.
                    fullViewHeight = (float) h / (float) 59;
                } else {
                    fullViewHeight = (float) h / (float) 53;
                }
                // 3 across by 4 down: 24 + 3·weekCol columns and 4·8 + 4 = 36 rows, or 40 with the
                // moon line.
                threeByFourWidth = (float) w / (float) (24 + (mSettings.weekCol * 3));
                if ( mSettings.showMoonPhase) {
                    threeByFourHeight = (float) h / (float) 40;
                } else {
                    threeByFourHeight = (float) h / (float) 36;
                }
                // Three months stacked: one month wide and 3·9 + 3 = 30 rows, or 33 with the moon
                // line.
                threeMonthViewWidth = (float) w / (float) (8 + (mSettings.weekCol));
                if ( mSettings.showMoonPhase) {
                    threeMonthViewHeight = (float) h / (float) 33;
                } else {
                    threeMonthViewHeight = (float) h / (float) 30;
                }
                // One month: 8 + weekCol columns by 10 rows (11 with the moon line), the same in
                // either orientation.
                oneMonthViewWidth = (float) w / (float) (8 + (mSettings.weekCol));
                if ( mSettings.showMoonPhase) {
                    oneMonthViewHeight = (float) h / (float) 11;
                } else {
                    oneMonthViewHeight = (float) h / (float) 10;
                }
                // Six months portrait: 2 across by 3 down, 3·8 + 4 = 28 rows, or 31.
                sixMonthViewWidth = (float) w / (float) (16 + (mSettings.weekCol * 2));
                if ( mSettings.showMoonPhase) {
                    sixMonthViewHeight = (float) h / (float) 31;
                } else {
                    sixMonthViewHeight = (float) h / (float) 28;
                }
                strokeWidth = canvasHeight * 0.002f;
            } else {
                portrait=false;
                // Landscape twelve months: 4 across (32 + 4·weekCol columns) by 3·8 + 4 = 28 rows,
                // or 31.
                fullViewWidth = (float) w / (float) (32 + (mSettings.weekCol * 4));
                if ( mSettings.showMoonPhase) {
                    fullViewHeight = (float) h / (float) 31;
                } else {
                    fullViewHeight = (float) h / (float) 28;
                }
                // Landscape three months side by side: 24 + 3·weekCol columns and 12 rows, or 13.
                threeMonthViewWidth = (float) w / (float) (24 + (mSettings.weekCol * 3));
                if ( mSettings.showMoonPhase) {
                    threeMonthViewHeight = (float) h / (float) 13;
                } else {
                    threeMonthViewHeight = (float) h / (float) 12;
                }
                oneMonthViewWidth = (float) w / (float) (8 + (mSettings.weekCol));
                if ( mSettings.showMoonPhase) {
                    oneMonthViewHeight = (float) h / (float) 11;
                } else {
                    oneMonthViewHeight = (float) h / (float) 10;
                }
                // Landscape six months: 3 across by 2 down, 2·8 + 4 = 20 rows, or 22.
                sixMonthViewWidth = (float) w / (float) (24 + (mSettings.weekCol * 3));
                if ( mSettings.showMoonPhase) {
                    sixMonthViewHeight = (float) h / (float) 22;
                } else {
                    sixMonthViewHeight = (float) h / (float) 20;
                }
                strokeWidth = canvasWidth * 0.002f;
            }

            super.onSizeChanged(w, h, oldw, oldh);
        }

		/**
		 * Draws the menu icon as a square the size of the smaller of lw and lh, centred on midx
		 * and reaching from 0.75 of its size above midy to 0.25 below, level with text drawn on
		 * midy.
		 */
		protected void showMenuButton (Canvas canvas,float midx,float midy,float lw,float lh)
		{
			float btnsize;
			if (lw>lh) btnsize=lh; else btnsize=lw;
			Bitmap menub2=BitmapFactory.decodeResource(getResources(), R.drawable.icmenubutton);
  			canvas.drawBitmap(menub2, null, new RectF(midx-btnsize *0.5f,midy-btnsize *(0.75f),
  					midx+btnsize *0.5f,midy+btnsize *0.25f), null);		
		}
		
		/**
		 * Bottom-centre menu bitmap: 20% of the width by 4.5% of the height when the canvas is
		 * taller than wide, otherwise 12.5% by 5.5%. singleTapAction tests the same rectangles.
		 */
		protected void lowerMenuButton (Canvas canvas)
		{
			Bitmap menub2;

			if (mSettings.lowerMenuButton) {
					float mform = canvasHeight / (float) canvasWidth;
					// While the countdown is on, a blank bitmap is drawn instead of the menu icon;
					// the countdown text is drawn along the same bottom edge.
					if (mSettings.countDownOn) {
						menub2 = BitmapFactory.decodeResource(getResources(),
								R.drawable.blankbutton);
					} else {
						menub2 = BitmapFactory.decodeResource(getResources(),
								R.drawable.menubutton);
					}
					canvas.drawBitmap(
							menub2,
							null,
							(mform > 1) ? new RectF(
									canvasWidth * 0.5f - canvasWidth * 0.1f, canvasHeight
									- (canvasHeight * 0.045f), canvasWidth
									* 0.5f + canvasWidth * 0.1f, canvasHeight) : new RectF(
									canvasWidth * 0.5f - canvasWidth * 0.0625f,
									canvasHeight - (canvasHeight * 0.055f),
									canvasWidth * 0.5f + canvasWidth * 0.0625f, canvasHeight),
							null);
				
			}
		}

		/**
		 * Draws "N days until" or "N days since" the countdown date, left-aligned half a cell from
		 * the edge at 98.5% of the canvas height. A parse failure shows a toast instead, and the
		 * paint's colour is reset to the foreground in both cases.
		 */
		protected void showCountDown (Canvas canvas, Paint pForeground, float fontsize,int thisYear,int thisMonth,int thisDay)
		{
			int cdy,cdm,cdd,cddiff;
			String cdlabel="";
			

			// A non-empty badCountDownDateFormat holds a rejected entry and is reported before the
			// stored date is parsed.
			if (!mSettings.badCountDownDateFormat.equals("")) {
				debugmess("Improper countdown date entry\n          [ "
								+ mSettings.badCountDownDateFormat
								+ " ]\nMust be yyyy/mm/dd or yyyymmdd");
			} 
			try {
			// Parses "yyyy/mm/dd": year before the first slash, month the two characters after it,
			// day from four characters after it to the end. For "2025/07/04": slash at 4, year
			// "2025", month "07", day "04".
			cdy=Integer.parseInt(mSettings.countDownDate.substring(0, mSettings.countDownDate.indexOf("/")));
			cdm=Integer.parseInt(mSettings.countDownDate.substring(mSettings.countDownDate.indexOf("/")+1, mSettings.countDownDate.indexOf("/")+3));
			cdd=Integer.parseInt(mSettings.countDownDate.substring(mSettings.countDownDate.indexOf("/")+4));

				// The label is the description, with the date appended in brackets when
				// addDateToCountdownLabel is set.
				if (mSettings.displayCountdownLabel) {
					if (mSettings.addDateToCountdownLabel ) {
						cdlabel=mSettings.countDownDescription+" ["+mSettings.countDownDate+"]";
					} else {
						cdlabel=mSettings.countDownDescription;
					}
				}
			
			// Difference in Julian days, so month lengths and leap years are handled; a positive
			// result means the date is still ahead.
			cddiff=(int) (CalendarUtilities.julianDay(cdy,cdm,cdd)-CalendarUtilities.julianDay(thisYear,thisMonth,thisDay));
			pForeground.setTextAlign(Paint.Align.LEFT);
			pForeground.setTextSize(fontsize);
			pForeground.setColor(colorSet.countDown);
			if (cddiff>=0) {
				if (cddiff==1) {
					canvas.drawText(cddiff+" day until -- "+cdlabel, width*0.5f, canvasHeight*0.985f, pForeground);
				} else {
					canvas.drawText(cddiff+" days until -- "+cdlabel, width*0.5f, canvasHeight*0.985f, pForeground);
				}
			} else if (cddiff==-1) {canvas.drawText(Math.abs(cddiff)+" day since -- "+cdlabel, width*0.5f, canvasHeight*0.985f, pForeground);
			} else {canvas.drawText(Math.abs(cddiff)+" days since -- "+cdlabel, width*0.5f, canvasHeight*0.985f, pForeground);
			}
			} catch (Exception e) {
				debugmess("Improper countdown date entry\n          [ "
						+ mSettings.countDownDate
						+ " ]\nMust be yyyy/mm/dd or yyyymmdd");
			}
			// The countdown colour is not left on the shared paint.
			pForeground.setColor(colorSet.foreground);
		}
		
		protected void showTodayButton (Canvas canvas)
		{
			// Bottom-right today bitmap; singleTapAction tests the same area.
			if(mSettings.todayButton) {
				float mform = canvasHeight/(float)canvasWidth;
				Bitmap todayb2=BitmapFactory.decodeResource(getResources(), R.drawable.todaybutton);
				canvas.drawBitmap(todayb2, null,
					 (mform>1)?new RectF(canvasWidth *0.8f,canvasHeight-(canvasHeight*0.045f),
						canvasWidth,canvasHeight):new RectF(canvasWidth *0.875f,canvasHeight-(canvasHeight*0.055f),
						canvasWidth,canvasHeight), null);
				}
		}


	/**
	 * GotoDate button (on bottom margin)
	 */
		protected void showGotoButton (Canvas canvas)
		{
			// Bottom-left go-to bitmap, replaced by a blank one while the countdown is on.
			if(mSettings.gotoButton) {
				float mform = canvasHeight/(float)canvasWidth;

				Bitmap goTo;
					if (mSettings.countDownOn) {
						goTo = BitmapFactory.decodeResource(getResources(), R.drawable.blankbutton);
					} else {
						goTo = BitmapFactory.decodeResource(getResources(), R.drawable.gotobutton);
					}

					canvas.drawBitmap(goTo, null,
							(mform>1)?new RectF(0,canvasHeight-(canvasHeight*0.045f),
							canvasWidth*0.2f,canvasHeight):new RectF(0,canvasHeight-(canvasHeight*0.055f),
							canvasWidth*0.125f,canvasHeight), null);
					
				}
		}
		
	/*
	 * 
	 * If needed, will display the left/right navigation buttons on the lower edge 
	 * 
	 */
		protected void showSwipeButtons (Canvas canvas)
		{
			Bitmap leftb2;

			
			// Arrows centred at 30% and 70% of the width when the canvas is taller than wide, else
			// at 27.5% and 72.5%. The left arrow turns blank while the countdown is on; the right
			// one does not.
			if(mSettings.leftRightButtons) {
				float mform = canvasHeight/(float)canvasWidth;
				if (mSettings.countDownOn) {
					leftb2 = BitmapFactory.decodeResource(getResources(),R.drawable.blankbutton);
				} else {
					leftb2 = BitmapFactory.decodeResource(getResources(),R.drawable.leftarrow);
				}

				Bitmap rightb2=BitmapFactory.decodeResource(getResources(), R.drawable.rightarrow);

				canvas.drawBitmap(leftb2, null,
								(mform>1)?new RectF((canvasWidth *0.3f)-canvasWidth*0.075f,
								canvasHeight-(canvasHeight*0.045f),(canvasWidth *0.3f)+canvasWidth*0.075f, canvasHeight):
								new RectF((canvasWidth *0.275f)-canvasWidth*0.0625f,canvasHeight-(canvasHeight*0.055f),
								(canvasWidth *0.275f)+canvasWidth*0.0625f, canvasHeight), null);

				canvas.drawBitmap(rightb2, null,
							(mform>1)?new RectF((canvasWidth *0.7f)-canvasWidth*0.075f,
								canvasHeight-(canvasHeight*0.045f),(canvasWidth *0.7f)+canvasWidth*0.075f, canvasHeight):
								new RectF((canvasWidth *0.725f)-canvasWidth*0.0625f,canvasHeight-(canvasHeight*0.055f),
								(canvasWidth *0.725f)+canvasWidth*0.0625f, canvasHeight), null);
			}
		}
		
	/**
	 * Draws an event marker for highlight row hcode around a cell whose text is centred at dayLeft
	 * on baseline headerTop. A value of 100 or more comes from the multi-event +1000 and draws the
	 * launcher icon: row 2 with several events gives 1021 in the cell, and doADay passes 102.
	 */
	protected void eventHighlight (Canvas canvas,float dayLeft, float headerTop,float fwidth,float fheight,int hcode)
	{
       Paint pTodayBack = new Paint();
	   float startx,buttx, starty, buttyo;
	   String dcolor,eventtext;
	   int newcolor;


		if (hcode>=100) {
			Bitmap launcherIcon=BitmapFactory.decodeResource(getResources(),
					R.drawable.iclauncher);
			
			canvas.drawBitmap(launcherIcon, null, new RectF(dayLeft-(fwidth*0.5f),headerTop-(fheight*(0.75f)),dayLeft+(fwidth *0.5f),headerTop+(fheight*0.25f)), null);
		} else {		
    		// Column 2 is the shape name, compared below against fixed strings.
    		eventtext=highlightArray[hcode][2]; //display style
    		
    		dcolor=highlightArray[hcode][3]; //parsed as 10-digit integer
    		newcolor=Integer.parseInt(dcolor);
    		newcolor=newcolor-16777216; // +color -transparency

    		// FACTORY DEFAULT rows use the palette's event colour instead of their stored colour.
    		if (highlightArray[hcode][1].equals("FACTORY DEFAULT")) {
    		pTodayBack.setColor(colorSet.event);
    		} else {
   			pTodayBack.setColor(newcolor);
    		}
    		
    		// Line shapes use 0.3% of the canvas's longer side.
    		if (canvasHeight > canvasWidth) { 
    		pTodayBack.setStrokeWidth(canvasHeight * 0.003f);
    		} else {
    		pTodayBack.setStrokeWidth(canvasWidth * 0.003f);
    		}
    		
    		
    		
    		pTodayBack.setStyle(Paint.Style.FILL);
			// A circle of radius 45% of the smaller cell side, centred a quarter cell above the
			// baseline; the OPEN variants switch the paint to stroke.
			if (eventtext.equals("CIRCLE (FILLED)") || eventtext.equals("CIRCLE (OPEN)")) {
				if (eventtext.equals("CIRCLE (OPEN)")) {
					pTodayBack.setStyle(Paint.Style.STROKE);
				} 
					if (fheight > fwidth) {
						canvas.drawCircle(dayLeft, headerTop-(fheight*(0.25f)), fwidth*(0.45f),pTodayBack);
					} else {
						canvas.drawCircle(dayLeft, headerTop-(fheight*(0.25f)), fheight*(0.45f),pTodayBack);
					}
				
			} else if (eventtext.equals("RECTANGLE (FILLED)") || eventtext.equals("RECTANGLE (OPEN)")) {
				// Rectangle covering 95% of the cell width, from 0.725 cell above the baseline to
				// 0.225 below.
				if (eventtext.equals("RECTANGLE (OPEN)")) {
					pTodayBack.setStyle(Paint.Style.STROKE);
				}
				canvas.drawRect(dayLeft-(fwidth*(0.475f)),headerTop-(fheight*(0.725f)),dayLeft+(fwidth*(0.475f)),headerTop+(fheight*(0.225f)), pTodayBack);
			} else if (eventtext.equals("STRIKE THRU")) {
				// A line through the middle, 7.5% of a cell thick.
				pTodayBack.setStrokeWidth(fheight*(0.075f));
				canvas.drawLine(dayLeft-(fwidth*(0.475f)), headerTop-(fheight*(0.25f)),
						dayLeft+(fwidth*(0.475f)),headerTop-(fheight*(0.25f)), pTodayBack);
			} else if (eventtext.equals("UNDERLINE")) {
				// A line just below the baseline.
				canvas.drawLine(dayLeft-(fwidth*(0.475f)), headerTop+(fheight*(0.15f)),
						dayLeft+(fwidth*(0.475f)),headerTop+(fheight*(0.15f)), pTodayBack);
			} else if (eventtext.equals("X OUT")) {
				   // Two diagonals of the same box the rectangle uses.
				   startx=dayLeft-(fwidth*(0.475f)); buttx=dayLeft+(fwidth*(0.475f)); //adj eventsize
				   starty=headerTop-(fheight*(0.725f)); buttyo=headerTop+(fheight*(0.225f));
				canvas.drawLine(startx, starty, buttx, buttyo, pTodayBack);
				canvas.drawLine(startx, buttyo, buttx, starty, pTodayBack);
			} else if (eventtext.equals("STAR (FILLED)") || eventtext.equals("STAR (OPEN)")) {
				if (eventtext.equals("STAR (OPEN)")) {
					pTodayBack.setStyle(Paint.Style.STROKE);
				}
				// Star size uses the smaller cell side so the shape stays square in stretched
				// cells.
				float starwidth;
				if (fheight<fwidth) {
					starwidth=fheight;
				} else {
					starwidth=fwidth;
				}
				// Outline from the left point through the top, right and bottom points back to the
				// start; a filled paint fills the enclosed area.
				Path astar=new Path();
				float outerx=dayLeft-(starwidth*(0.475f)), outery=headerTop-(starwidth*(0.25f));
				float innerx=dayLeft-(starwidth*(0.15f)), innery=headerTop-(starwidth*(0.4f));
				astar.moveTo(outerx,outery);
				
				astar.lineTo(innerx,innery);
				
				astar.lineTo(dayLeft, headerTop-starwidth*(0.725f));

				outerx=dayLeft+(starwidth*(0.475f));
				
				astar.lineTo(dayLeft+(starwidth*(0.15f)),headerTop-starwidth*(0.4f));
				
				astar.lineTo(outerx,outery);
						
				astar.lineTo(dayLeft+(starwidth*(0.15f)),headerTop-starwidth*(0.1f));
										
				astar.lineTo(dayLeft, headerTop+starwidth*(0.225f));
				
				astar.lineTo(dayLeft-(starwidth*(0.15f)),headerTop-starwidth*(0.1f));

				astar.lineTo(dayLeft-(starwidth*(0.475f)),outery);
				
				canvas.drawPath(astar,pTodayBack);
			} else if (eventtext.equals("HEXAGRAM (FILLED)") || eventtext.equals("HEXAGRAM (OPEN)")) {
				if (eventtext.equals("HEXAGRAM (OPEN)")) {
					pTodayBack.setStyle(Paint.Style.STROKE);
				}
				// Two overlapping triangles, the first pointing down and the second up; the path
				// is reset between them.
				float starwidth; // two overlapping triangles
				if (fheight<fwidth) {
					starwidth=fheight;
				} else {
					starwidth=fwidth;
				}
				Path astar=new Path();
				float outerx=dayLeft-(starwidth*(0.475f)), outery=headerTop-(starwidth*(0.5f));


				astar.moveTo(outerx,outery);
				
				outerx=dayLeft+(starwidth*(0.475f));
			
				astar.lineTo(outerx,outery);
						
				astar.lineTo(dayLeft, headerTop+starwidth*(0.225f));
				
				outerx=dayLeft-(starwidth*(0.475f));
				astar.lineTo(outerx,outery);

				canvas.drawPath(astar,pTodayBack);
				
						
				
				outerx=dayLeft-(starwidth*(0.475f)); 
				outery=headerTop;
				
				astar.reset();
				astar.moveTo(outerx,outery);
				
				outerx=dayLeft+(starwidth*(0.475f));
			
				astar.lineTo(outerx,outery);
						
				astar.lineTo(dayLeft, headerTop-(starwidth*(0.725f)));
				
				outerx=dayLeft-(starwidth*(0.475f));
				astar.lineTo(outerx,outery);

				canvas.drawPath(astar,pTodayBack);
			} else { // filled rectangle in the event color
				    
					// Unknown shape names fall back to a filled rectangle in the palette's event
					// colour.
					pTodayBack.setColor(colorSet.event);

					canvas.drawRect(dayLeft-(fwidth*(0.475f)),headerTop-(fheight*(0.725f)),dayLeft+(fwidth*(0.475f)),headerTop+(fheight*(0.225f)), pTodayBack);
				   
			} // end of event type selection
		}
	}
	
		/**
		 * Switches to the future or past palette and paints the background with it; equal years
		 * change nothing.
		 */
		protected void setNotCurrentBackground (Paint canvasbk, int shownYear, int thisYear)
		{
			if (shownYear>thisYear) {colorSet=mSettings.customFutureYearColorSet;
			 canvasbk.setColor(colorSet.background);}
			if (shownYear<thisYear) {colorSet=mSettings.customPastYearColorSet;
			 canvasbk.setColor(colorSet.background);} 
		}
	
		/**
		 * Draws one cell. eventcode % 10 is the state: 1 event, 2 today, 3 event on today.
		 * eventcode / 10 is the highlight row. weekday is the background code, which picks the
		 * text colour. Cell value 21 draws row 2's marker with no today box; 23 adds a faded today
		 * box.
		 */
		protected void doADay (Canvas canvas,float dayLeft,float daysTopOffset,Paint dayForegroundPaint,
			Paint canvasbk, int eventcode, String weekday, String dayNum)
		{
			int dEvent, dHold;
			
			dEvent=eventcode%10;
			dHold=0;
			if (dEvent>0) {
							// States 1 and 3 draw the event marker; useEventFontSkew slants the
							// number too.
							if (dEvent!=2) {
								if (mSettings.useEventFontSkew) {dayForegroundPaint.setTextSkewX(-0.25f);}
								// Updates the static highlightCode as well.
								highlightCode=eventcode/10; 
								eventHighlight(canvas, dayLeft,daysTopOffset,width,height,highlightCode); 
							}
						    // States 2 and 3 draw the today box.
						    if (dEvent!=1) {
						    canvasbk.setColor(colorSet.todayShade);
						    // Inverted today: the box takes the day's own column colour and the
						    // number is drawn in the background colour.
						    if (mSettings.invertedTodayHighlight) {
						    	switch (weekday) {
								case "1":  canvasbk.setColor(colorSet.sunday); break;
								case "2":  canvasbk.setColor(colorSet.weekday); break;
								case "7":  canvasbk.setColor(colorSet.saturday); break;
								case "8":  canvasbk.setColor(colorSet.holiday); break;
						    	}	
						    	dHold=1;
						    }
						    // Event on today: the box is drawn at alpha 153 of 255 so the marker
						    // under it shows through.
						    if (eventcode%10==3) {canvasbk.setAlpha(153);}
						    // boxToday outlines the box with the text paint instead of filling it,
						    // then puts the paint back to fill.
						    if (mSettings.boxToday) {
						      dayForegroundPaint.setStyle(Paint.Style.STROKE);
						      dayForegroundPaint.setStrokeWidth(1.5f);
						      canvas.drawRect(dayLeft-(width*(0.4f)),daysTopOffset-(height*(0.7f)),dayLeft+(width*(0.4f)),daysTopOffset+(height*(0.2f)), dayForegroundPaint);
						      dayForegroundPaint.setStyle(Paint.Style.FILL); 
						    } else {
						       canvas.drawRect(dayLeft-(width*0.4f), daysTopOffset-(height*(0.7f)),dayLeft+(width*(0.4f)),daysTopOffset+(height*(0.2f)), canvasbk); // today base
						    }
						    }
									
						}
						// Text colour by background code. Holidays are also slanted; the caller
						// resets the slant before each cell.
						if (weekday.equals("-1")) {dayForegroundPaint.setColor(colorSet.monthLabel); }
						if (weekday.equals("0")) {dayForegroundPaint.setColor(colorSet.dayLabel); }
						if (weekday.equals("2")) {dayForegroundPaint.setColor(colorSet.weekday); }
						if (weekday.equals("1")) {dayForegroundPaint.setColor(colorSet.sunday); }
						if (weekday.equals("7")) {dayForegroundPaint.setColor(colorSet.saturday); }
					    if (weekday.equals("8")) {dayForegroundPaint.setTextSkewX(-0.25f); dayForegroundPaint.setColor(colorSet.holiday); }
						if (weekday.equals("9")) {dayForegroundPaint.setColor(colorSet.weekNumber); }
						// Neighbouring-month days use the weekday colour with 64 << 24 added,
						// which changes its top (alpha) byte.
						if (weekday.equals("10")) {dayForegroundPaint.setColor(colorSet.weekday+(64<<24)); }

					    // inverted highlight: day number drawn in the background color
					    if (dHold==1) {dayForegroundPaint.setColor(colorSet.background);}
					    canvas.drawText(dayNum, dayLeft, daysTopOffset, dayForegroundPaint);					    
		}
	
		/**
		 * Draws the month's moon-phase text under month block (rowOffset, colOffset). x is the
		 * middle of the block and y is rowOffset·(moonPhaseRow + 8) + daysTopOffset rows down: in
		 * the first portrait row, 9 + 2 = 11 rows, just below the block's last week.
		 */
		protected void doMoonPhase (Canvas canvas,Paint dayForegroundPaint, int rowOffset, int colOffset,float daysTopOffset, int moonMonth, int moonYear)
		{
			dayForegroundPaint.setColor(colorSet.moonPhase);
			moonString=MoonLine.getThisMoonPhase(1, moonMonth, moonYear);

			canvas.drawText(moonString, width*(mSettings.weekCol*0.5f+4f)+width*(mSettings.weekCol+8)*(colOffset-1), (rowOffset*(moonPhaseRow +8))*height+(daysTopOffset*height), dayForegroundPaint);				

		}

/**
 * The layout is chosen by the static flags fullView, sixMonthView, threeMonthView and
 * oneMonthView. onDraw tests each one separately, so every flag that is true draws its layout onto
 * the same canvas.
 */
    // Redraws the entire view for the active layout.
    @Override
    protected void onDraw(Canvas canvas) {
        
        // Holds the cell grid of each month as it is drawn.
        String[][][] monthArray;
               
        // Year 0 is skipped and years are floored at -4713, the same limits horizonalSwipe
        // applies.
        if (year == 0) {
           year = 1;
        }
        
        if (year < -4713) {
            year = -4713;
        }
        
        // The keep-screen-on flag is applied or cleared on every draw, so a changed preference
        // takes effect at once.
        if (mSettings.keepScreenOn) 
        {
            YearAtAGlance.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } 
           
        else  
        {
            YearAtAGlance.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        
        // Settings are refreshed on every draw; colorSet then restarts from the current-year
        // palette.
        mSettings.Refresh();
        colorSet = mSettings.customCurrentYearColorSet;
        String profileLabel = "";
        
        if (mSettings.showProfileIdLabel)
        {
           profileLabel = profile + " ";
        }
           
        else 
        {
           profileLabel = "* ";
        }
        
        // The label is the custom text or the country name.
        if (mSettings.useCustomCountryLabel) {
           countryLabel = mSettings.customCountryLabel;
        }
           
        else {
           countryLabel = mSettings.country;
        }
        
        final Paint backgroundPaint = new Paint();
        final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // One paint for all text and lines; each layout sets its size, colour and alignment before
        // use.
        foregroundPaint.setFakeBoldText(true);
        foregroundPaint.setColor(colorSet.foreground());
        foregroundPaint.setStyle(Paint.Style.FILL);
        foregroundPaint.setTypeface(null);
        foregroundPaint.setTextSize(width * 0.60f);
        foregroundPaint.setTextAlign(Paint.Align.CENTER);
        // Today's date, for the today marks, the current-month background and the countdown.
        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH) + 1;
        int todayDay = today.get(Calendar.DAY_OF_MONTH);
          
        // In special view the configured span year counts as the current year.
        if (mSettings.specialView) {
           if (year != mSettings.specialViewYear) {
              setNotCurrentBackground(backgroundPaint, year, mSettings.specialViewYear);
           }
        } 
        
        else if (year != todayYear) {
           setNotCurrentBackground(backgroundPaint, year, todayYear);
        }
        
        backgroundPaint.setColor(colorSet.background);                    
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        
        // Twelve months in special view need the holidays of two years; other layouts use the
        // shown year, and the six- and three-month layouts rebuild the array later.
        if (mSettings.specialView && fullView) {
            specialBuildHolidayArray(year);
        } else holidayArray = 
                 HolidayUtilities.getHolidayDateArray(mSettings.country, year);
        
        // All arrays are rebuilt from the database on every draw. Highlights come before
        // recurrence because recurring rows find their highlight row by label.
        buildEventArray();
        buildHighlightArray();
        
        if (mSettings.recurrenceEnabled) {
           buildRecurrenceArray();
        }

        // Buttons drawn now; the other layouts paint over the whole canvas and draw them again.
        showTodayButton(canvas);
        showGotoButton(canvas);
        lowerMenuButton(canvas);
        showSwipeButtons(canvas);
        
        // full view canvas
        if (fullView) {            
            // Twelve months: cell size, and font size from the smaller side.
            this.width = fullViewWidth;
            this.height = fullViewHeight;
            float fontSize;
            if (width < height) {
               fontSize = width;
            } else fontSize = height;
                  
            String yearNumber;
            // In special view the title shows both years of the span, for example "2024-2025".
            if (mSettings.specialView) {
               yearNumber = year + "-" + (year + 1);
            } else yearNumber = "" + year;
            foregroundPaint.setTextAlign(Paint.Align.LEFT);
            foregroundPaint.setTextSize(fontSize);
            foregroundPaint.setColor(colorSet.foreground);
            // With the menu button, the country label moves one cell to the right to make room.
            if (mSettings.needMenuButton) {
               showMenuButton(canvas, width  * 0.5f, height * 1.5f, width  * 1.5f, height * 1.5f);
               if (!mSettings.hideCountryLabel) {
                  canvas.drawText(countryLabel, (width  * 1f), height * 1.5f, foregroundPaint);
               }
            }
               
            else if (!mSettings.hideCountryLabel) {
               canvas.drawText(countryLabel, (width  * 0.2f),
                  height * 1.5f, foregroundPaint);
            }
            
            if (mSettings.countDownOn) {
               showCountDown(canvas, foregroundPaint, fontSize, todayYear, todayMonth, todayDay);
            }

            if (mSettings.useProfiles) {
               foregroundPaint.setTextAlign(Paint.Align.RIGHT);
               canvas.drawText(profileLabel, (canvasWidth - (width  * 0.2f)), height * 1.5f,
                  foregroundPaint);
            }

            foregroundPaint.setTextAlign(Paint.Align.CENTER);
            // The year title is twice the cell font, centred two rows down.
            foregroundPaint.setTextSize((fontSize * 2f));
            canvas.drawText(yearNumber, (canvasWidth * 0.5f), (height * 2f),
               foregroundPaint);
            foregroundPaint.setTextSize(fontSize);
            if (portrait) {
               int row = 0; // 0 fills months along rows, 1 fills them down columns
               if (!mSettings.portraitRow) {
                  row = 1;
               }

               // Default portrait grid: 2 across by 6 down. Row order gives (i - 1)·2 + j, so row
               // 3, column 2 is June; column order gives (j - 1)·6 + i.
               if (!mSettings.threeByFour) {
                  this.height = fullViewHeight;
                  this.width = fullViewWidth;
                  if (width < height) {
                     fontSize = width;
                  } else fontSize = height;
                  // How far the outer grid lines and label shades reach past the block edges.
                  float buttonWidth = width * 0.2f;
                  float rowDown = 0f;
                  // True while year is one ahead because a month wrapped into the next calendar
                  // year; it is undone before the next month or at the end.
                  boolean yearShifted = false;
                  for (int i = 1; i < 7; i ++) {
                     for (int j = 1; j < 3; j ++) {
                        int monthNumber;
                        if (row == 0) {
                           monthNumber = (i - 1) * 2 + j;
                        } else {
                           monthNumber = (j - 1) * 6 + i;
                           // In column order the next month is in the left column again, in the
                           // first calendar year, so a wrap from the right column is undone before
                           // continuing.
                           if (yearShifted) {
                              year--;
                              yearShifted = false;
                           }
                        }
                        
                        // Special view: months count from the start month and wrap. With start 9,
                        // July's position (7) becomes 15, so March of the following year, and year
                        // goes up once.
                        if (mSettings.specialView) {
                           monthNumber = monthNumber + 
                                         mSettings.specialViewStartMonth - 1;
                           
                           if (monthNumber > 12) {
                              monthNumber = monthNumber - 12;
                              if (!yearShifted) {
                                 year++;
                                 yearShifted = true;
                              }
                           }

                        }

                        monthArray = monthArray(year, monthNumber);
                        // Each month block is (moonPhaseRow + 8) rows tall, starting two rows down
                        // below the year title.
                        float monthTop = (moonPhaseRow + 8) * (i - 1) * height + height * 2f;
                        boolean colorSwapped = false;
                        for (int q = 0; q < 8; q++) {
                           for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                              // Column r of block j; a block is weekCol + 8 cells wide, one cell
                              // wider than the grid to leave a gap.
                              float x = (r + 1) * width + 
                                        (mSettings.weekCol + 8) * (j - 1) * width;
                              float y = monthTop + (q + 1) * height;
                              // doADay changes colour and slant, so each cell starts from plain
                              // settings.
                              foregroundPaint.setUnderlineText(false);
                              foregroundPaint.setTextSkewX(0f);
                              foregroundPaint.setColor(colorSet.foreground);
     
                              // Decorations for a month are drawn once, at its first cell, before
                              // any text so the text sits on top.
                              if ((q == 0) && (r == 0)) {
                                 if (mSettings.shadeMonthLabel) {
                                    backgroundPaint.setColor(colorSet.monthLabelShade);
                                    if (j == 1) {
                                       canvas.drawRect(((0.5f * width)  - buttonWidth), (y -
                                          (0.8f * height)), ((mSettings.weekCol + 8) * width), 
                                          (y + (0.2f * height)), backgroundPaint);
                                    } else if (j == 2) {
                                       canvas.drawRect(((mSettings.weekCol + 8) * width), 
                                          (y - (0.8f * height)), ((mSettings.weekCol * j) + 15.5f)
                                          * width + buttonWidth, (y + (0.2f * height)), 
                                          backgroundPaint);
                                    }
                                 }
                                 
                                 // Today's month gets the current-month palette for the whole
                                 // block; colorSwapped restores the previous palette once the
                                 // block is done.
                                 if (mSettings.useCurrentMonthBackground &&
                                     monthNumber == todayMonth && year == todayYear) {
                                    float spacer = (0.25f * height);
                                    float leftAdjust = 0;
                                    float rightAdjust = 0;
                                    if (j == 1) {
                                       leftAdjust = (width * 0.2f);
                                    }
           
                                    if (j == 2) {
                                       rightAdjust = (width * 0.2f);
                                    }
           
                                    colorSetHold = colorSet;
                                    colorSet = mSettings.customCurrentMonthColorSet;
                                    backgroundPaint.setColor(colorSet.background);                    
                                    canvas.drawRect((mSettings.weekCol + 8) * (j - 1) * width + 
                                                    leftAdjust, (moonPhaseRow + 8) * (i - 1) * height + 
                                                    height * 2f + spacer, (mSettings.weekCol + 8) * j * 
                                                    width - rightAdjust, i * (moonPhaseRow + 8) * 
                                                    height + height * 2f + spacer, backgroundPaint);
                                    colorSwapped = true;
                                 }
                                 
                              }
                              
                              // With the grid on, the header and day-name rows are drawn smaller
                              // to fit between the lines.
                              if (mSettings.drawGrid && (q == 0 || q == 1)) {
                                 foregroundPaint.setTextSize(fontSize * 0.80f);
                               } else foregroundPaint.setTextSize(fontSize * 0.95f);

                              if (mSettings.language.equals("Urdu")) {
                                 if (q == 1) {
                                    foregroundPaint.setTextSize(fontSize * 0.75f);
                                 }
                              }
           
                              // Each cell passes its highlight code (parsed from column 2), its
                              // background code and its text to doADay.
                              doADay(canvas, x, y, foregroundPaint, 
                                 backgroundPaint, Integer.parseInt(monthArray[q][r][2]),
                                 monthArray[q][r][1], monthArray[q][r][0]);
                           }       
                        }

                        if (mSettings.showMoonPhase) {
                           doMoonPhase(canvas, foregroundPaint, i, j, 2f, 
                              monthNumber, year);
                        }
           
                        // Put back the palette the current-month block replaced.
                        if (colorSwapped) {
                           colorSet = colorSetHold;
                        }
           
                        rowDown = monthTop;
                     }
        
                     // After each row of months: three horizontal lines, above the header, under
                     // the header and under the day names, based on the last block's top.
                     if (mSettings.drawGrid) {
                        foregroundPaint.setStyle(Paint.Style.STROKE);
                        foregroundPaint.setStrokeWidth(strokeWidth);
                        foregroundPaint.setColor(colorSet.grid);
                        canvas.drawLine(((0.5f * width) - buttonWidth),
                           rowDown + (height * 0.2f), (((mSettings.weekCol * 2) + 
                           15.5f) * width) + buttonWidth, rowDown + (height * 0.2f),
                           foregroundPaint);
                        canvas.drawLine(((0.5f * width) - buttonWidth),
                           rowDown + (height * 1.2f), (((mSettings.weekCol * 2) + 
                           15.5f) * width) + buttonWidth, rowDown + (height * 1.2f),
                           foregroundPaint);
                        canvas.drawLine(((0.5f * width) - buttonWidth),
                           rowDown + (height * 2.2f), (((mSettings.weekCol * 2) + 
                           15.5f) * width) + buttonWidth, rowDown + (height * 2.2f),
                           foregroundPaint);
                        foregroundPaint.setColor(colorSet.foreground);
   
                        foregroundPaint.setStyle(Paint.Style.FILL);
                     }
   
                  }
   
                  // Closing lines: the bottom edge plus vertical lines on both sides and between
                  // the two columns.
                  if (mSettings.drawGrid) {
                     foregroundPaint.setStyle(Paint.Style.STROKE);
                     foregroundPaint.setStrokeWidth(strokeWidth);
                     foregroundPaint.setColor(colorSet.grid);
                     canvas.drawLine(((0.5f * width) - buttonWidth), 
                        (rowDown + (height * (moonPhaseRow + 8.2f))),
                        (((mSettings.weekCol * 2) + 15.5f) * width) + buttonWidth, 
                        (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                     canvas.drawLine(((0.5f * width) - buttonWidth), 
                        (height * 2.2f), ((0.5f * width) - buttonWidth), 
                        (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                     canvas.drawLine(((mSettings.weekCol + 8) * width), 
                        (height * 2.2f), ((mSettings.weekCol + 8) * width), 
                        (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                     canvas.drawLine((((mSettings.weekCol * 2) + 15.5f) * width) + 
                        buttonWidth, (height * 2.2f), 
                        (((mSettings.weekCol * 2) + 15.5f) * width) + buttonWidth, 
                        (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                     foregroundPaint.setColor(colorSet.foreground);
                     foregroundPaint.setStyle(Paint.Style.FILL);
                  }
   
                  // Leaves year at the span's start year for the next draw and for the tap
                  // handlers.
                  if (yearShifted) {
                     year--;
                  }
               }
   
               // Portrait 3 across by 4 down with its own cell size. Row order gives (i - 1)·3 +
               // j; column order gives (j - 1)·4 + i.
               if (mSettings.threeByFour) {
                  this.height = threeByFourHeight;
                  this.width = threeByFourWidth;
                  if (width < height) {
                     fontSize = width;
                  } else fontSize = height;
                  float buttonWidth = width * 0.67f;
                  float rowDown = 0f;
                  boolean yearShifted = false;
                  for (int i = 1; i < 5; i ++) {
                     for (int j = 1; j < 4; j ++) {
                        int monthNumber;
                        if (row == 0) {
                           monthNumber = (i - 1) * 3 + j;
                        } 
                        
                        else {
                           monthNumber = (j - 1) * 4 + i;
                           // In column order, a wrap from the previous column is undone when the
                           // next month starts.
                           if (mSettings.specialView && yearShifted) {
                              year--;
                              yearShifted = false;
                           }
                        }

                        if (mSettings.specialView) {
                           monthNumber = monthNumber + 
                              mSettings.specialViewStartMonth - 1;
                           if (monthNumber > 12) {
                              monthNumber = monthNumber - 12;
                              if (!yearShifted) {
                                 year++;
                                 yearShifted = true;
                              }
                           }
                        }

                        monthArray = monthArray(year, monthNumber);
                        float monthTop = (moonPhaseRow + 8) * (i - 1) * height + height * 2f;
                        boolean colorSwapped = false;
                        for (int q = 0; q < 8; q++) {
                           for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                              float x = (mSettings.weekCol + 8) * (j - 1) * width + 
                                        (r + 1) * width; 
                              float y = monthTop + (q + 1) * height;                                   
                              foregroundPaint.setUnderlineText(false);
                              foregroundPaint.setTextSkewX(0f);
     
                              foregroundPaint.setColor(colorSet.foreground);
                              // Day text at 72.5% of the cell; day names at 60%, or 42.5% for
                              // Urdu's full names.
                              foregroundPaint.setTextSize(fontSize * 0.725f);
     
                              if (q == 1) {
                                 if (mSettings.language.equals("Urdu")) {
                                    foregroundPaint.setTextSize(fontSize * 0.425f);
                                 }
     
                                 else foregroundPaint.setTextSize(fontSize * 0.60f);
                              }
     
                              if ((q == 0) && (r == 0)) {
                                 if (mSettings.shadeMonthLabel) {
                                    backgroundPaint.setColor(colorSet.monthLabelShade);
                                    if (j == 1) {
                                       canvas.drawRect(x - buttonWidth, y -
                                          (0.8f * height), (mSettings.weekCol + 8) * width,
                                          (y + (0.25f * height)), backgroundPaint);
                                    } else if (j == 2) {
                                       canvas.drawRect((mSettings.weekCol + 8) * width, 
                                          (y - (0.8f * height)), ((mSettings.weekCol * 2) + 16) * 
                                          width, (y + (0.25f * height)), backgroundPaint);
                                    } else if (j == 3) {
                                       canvas.drawRect(((mSettings.weekCol * 2) + 16) * width, 
                                          (y - (0.8f * height)), ((mSettings.weekCol * 3) + 23) * 
                                          width + buttonWidth, (y + (0.25f * height)), backgroundPaint);
                                    }
                                 }

                                 if (mSettings.useCurrentMonthBackground &&
                                     monthNumber == todayMonth && year == todayYear) {
                                    float spacer = (0.25f * height);
                                    float leftAdjust = 0;
                                    float rightAdjust = 0;
                                    if (j == 1) {
                                       leftAdjust = (width * 0.2f);
                                    }

                                    if (j == 3) {
                                       rightAdjust = (width * 0.2f);
                                    }

                                    // Swaps only when the current-month palette is not already
                                    // active, so colorSetHold never ends up holding it.
                                    if (!colorSet.name.equals("CustomCurrentMonth")) {
                                       colorSetHold = colorSet;
                                       colorSet = mSettings.customCurrentMonthColorSet;
                                       colorSwapped = true;
                                    }
                                    
                                    backgroundPaint.setColor(colorSet.background);
                                    canvas.drawRect((mSettings.weekCol + 8) * (j - 1) * width + 
                                                    leftAdjust, (moonPhaseRow + 8) * (i - 1) * height + 
                                                    height * 2f + spacer, (mSettings.weekCol + 8) * j * 
                                                    width - rightAdjust, (moonPhaseRow + 8) * i * 
                                                    height + height * 2f + spacer, backgroundPaint);
                                 }
                              }

                              doADay(canvas, x, y, foregroundPaint, 
                                 backgroundPaint, Integer.parseInt(monthArray[q][r][2]),
                                 monthArray[q][r][1], monthArray[q][r][0]);
                           }       
                        }
     
                        if (mSettings.showMoonPhase) {
                           doMoonPhase(canvas, foregroundPaint, i, j, 2f, 
                           monthNumber, year);
                        }
     
                        if (colorSwapped) {
                           colorSet = colorSetHold;
                        }
     
                        rowDown = monthTop;
                     }
     
                     // Per-row lines at 0.20, 1.25 and 2.20 rows under the block top.
                     if (mSettings.drawGrid) {
                        foregroundPaint.setStyle(Paint.Style.STROKE);
                        foregroundPaint.setStrokeWidth(strokeWidth);
                        foregroundPaint.setColor(colorSet.grid);
                        canvas.drawLine((width * 0.33f), (rowDown + (height * 0.20f)), 
                           ((mSettings.weekCol * 3 + 23.67f) * width), 
                           (rowDown + (height * 0.20f)), foregroundPaint);
                        canvas.drawLine((width * 0.33f), (rowDown + (height * 1.25f)), 	
                           ((mSettings.weekCol * 3 + 23.67f) * width), 
                           (rowDown + (height * 1.25f)), foregroundPaint);
                        canvas.drawLine((width * 0.33f), (rowDown + (height * 2.20f)), 	
                           ((mSettings.weekCol * 3 + 23.67f) * width), 
                           (rowDown + (height * 2.20f)), foregroundPaint);
                        foregroundPaint.setColor(colorSet.foreground);
                        foregroundPaint.setStyle(Paint.Style.FILL);
                     }
     
                  }
     
                  if (mSettings.drawGrid) {
                     foregroundPaint.setStyle(Paint.Style.STROKE);
                     foregroundPaint.setStrokeWidth(strokeWidth);
                     foregroundPaint.setColor(colorSet.grid);
                     canvas.drawLine((width * 0.33f), (rowDown + 
                        (height * (moonPhaseRow + 8.25f))),
                        ((mSettings.weekCol * 3 + 23.67f) * width), 
                        (rowDown + (height * (moonPhaseRow + 8.25f))), foregroundPaint);
                     canvas.drawLine((width * 0.33f), (height * 2.20f),
                        (width * 0.33f), (rowDown + (height * (moonPhaseRow + 8.25f))),
                        foregroundPaint);
                     canvas.drawLine(((mSettings.weekCol + 8) * width), (height * 2.20f),
                        ((mSettings.weekCol + 8) * width),
                        (rowDown + (height * (moonPhaseRow + 8.25f))), foregroundPaint);
                     canvas.drawLine((((mSettings.weekCol * 2) + 16) * width), 
                        (height * 2.20f), (((mSettings.weekCol * 2) + 16) * width),
                        (rowDown + (height * (moonPhaseRow + 8.25f))), foregroundPaint);
                     canvas.drawLine(((mSettings.weekCol * 3 + 23.67f) * width), 
                        (height * 2.20f), ((mSettings.weekCol * 3 + 23.67f) * width), 
                        (rowDown + (height * (moonPhaseRow + 8.25f))), foregroundPaint);
                     foregroundPaint.setColor(colorSet.foreground);
   
                     foregroundPaint.setStyle(Paint.Style.FILL);
                  }
   
                  if (yearShifted) {
                     year--;
                  }
               }
   
            }
   
            else {
               // Landscape twelve months: 4 across by 3 down, column order unless landscapeRow is
               // set. Row order gives (i - 1)·4 + j; column order gives (j - 1)·3 + i.
               this.height = fullViewHeight;
               this.width = fullViewWidth;
               if (width < height) {
                  fontSize = width;
               } else fontSize = height;
               int row = 1;
               if (mSettings.landscapeRow) {
                  row = 0;
               }
               float buttonWidth = width * 0.2f;
               float rowDown = 0f;
               boolean yearShifted = false;
   
               for (int i = 1; i < 4; i ++) {
                  for (int j = 1; j < 5; j ++) {
                     int monthNumber;
                     if (row == 0) {
                        monthNumber = (i - 1) * 4 + j;
                     } else {
                        monthNumber = (j - 1) * 3 + i;
                        // Column order steps down a column; a wrap from the previous column is
                        // undone first.
                        if (mSettings.specialView && yearShifted) {
                           year--;
                           yearShifted = false;
                        }
                     }

                     if (mSettings.specialView) {
                        monthNumber = monthNumber + mSettings.specialViewStartMonth - 1;
                        if (monthNumber > 12) {
                           monthNumber = monthNumber - 12;
                           if (!yearShifted) {
                              year++;
                              yearShifted = true;
                           }
                        }
                     }

                     monthArray = monthArray(year, monthNumber);
                     float monthTop = (moonPhaseRow + 8) * (i - 1) * height + height * 2f;
                     boolean colorSwapped = false;
                     for (int q = 0; q < 8; q++) {
                        for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                           float x = (j - 1) * ((mSettings.weekCol + 8) * width) + 
                                     (r + 1) * width; 
                           float y = monthTop + (q + 1) * height;                                   
                           foregroundPaint.setUnderlineText(false);
                           foregroundPaint.setTextSkewX(0f);
                           // Day text at 80% of the cell, day names at 75% (55% for Urdu).
                           foregroundPaint.setTextSize(fontSize * 0.80f);
                           foregroundPaint.setColor(colorSet.foreground);
                           if (q == 1) {
                              if (mSettings.language.equals("Urdu")) {
                                 foregroundPaint.setTextSize(fontSize * 0.55f);
                              } else
                                 foregroundPaint.setTextSize(fontSize * 0.75f);
                           }
                              
                           // Label shades per column; the fourth reaches past the last block by
                           // buttonWidth.
                           if ((q == 0) && (r == 0)) {
                              if (mSettings.shadeMonthLabel) {
                                 backgroundPaint.setColor(colorSet.monthLabelShade);
                                 if (j == 1) {
                                    canvas.drawRect(((0.5f * width) - buttonWidth), 
                                       (y - (0.85f * height)), ((mSettings.weekCol + 8) * width),
                                       (y + (0.25f * height)), backgroundPaint);
                                 } else if (j == 2) {
                                    canvas.drawRect((mSettings.weekCol + 8) * width, 
                                       (y - (0.85f * height)), ((mSettings.weekCol * 2) + 16) * 
                                       width, (y + (0.25f * height)), backgroundPaint);
                                 } else if (j == 3) {
                                    canvas.drawRect(((mSettings.weekCol * 2) + 16) * width, 
                                       (y - (0.85f * height)), ((mSettings.weekCol * 3) + 24) * 
                                       width, (y + (0.25f * height)), backgroundPaint);
                                 } else if (j == 4) {
                                    canvas.drawRect(width * ((mSettings.weekCol * 3) + 24), 
                                       (y - (0.85f * height)), width * ((mSettings.weekCol * 4) + 31.5f) + 
                                       buttonWidth, (y + (0.25f * height)), backgroundPaint);
                                 }
                              }
                              
                              // Current-month block: same palette swap and restore as the other
                              // layouts.
                              if (mSettings.useCurrentMonthBackground &&
                                  monthNumber == todayMonth && year == todayYear) {
                                 float spacer = (0.25f * height);
                                 float leftAdjust = 0;
                                 float rightAdjust = 0;
                                 if (j == 1) {
                                    leftAdjust = (width * 0.2f);
                                 }
                                 
                                 if (j == 4) {
                                    rightAdjust = (width * 0.2f);
                                 }
                                 
                                 if (!colorSet.name.equals("CustomCurrentMonth")) {
                                    colorSetHold = colorSet;
                                    colorSet = mSettings.customCurrentMonthColorSet;
                                    colorSwapped = true;
                                 }
                                 
                                 backgroundPaint.setColor(colorSet.background);
                                 canvas.drawRect((mSettings.weekCol + 8) * (j - 1) * width + 
                                                 leftAdjust, (moonPhaseRow + 8) * (i - 1) * height + 
                                                 height * 2f + spacer, (mSettings.weekCol + 8) * j * 
                                                 width - rightAdjust, (moonPhaseRow + 8) * i * 
                                                 height + height * 2f + spacer, backgroundPaint);
                              }
                           }
                              
                           doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                           Integer.parseInt(monthArray[q][r][2]),
                           monthArray[q][r][1], monthArray[q][r][0]);
                        }        
                     }

                     if (mSettings.showMoonPhase) {
                        doMoonPhase(canvas, foregroundPaint, i, j, 2f, monthNumber,
                        year);
                     }
   
                     if (colorSwapped) {
                        colorSet = colorSetHold;
                     }
   
                     rowDown = monthTop;
                  }
   
                  // Horizontal lines per row of months; the outer frame and column lines follow
                  // after the loop.
                  if (mSettings.drawGrid) {
                     foregroundPaint.setColor(colorSet.grid);
                     foregroundPaint.setStyle(Paint.Style.STROKE);
                     foregroundPaint.setStrokeWidth(strokeWidth);
                     canvas.drawLine(((0.5f * width) - buttonWidth), (rowDown + 
                        (height * 0.2f)), (((mSettings.weekCol * 4) + 31.5f) * width) + 
                        buttonWidth, (rowDown + (height * 0.2f)), foregroundPaint);
                     canvas.drawLine(((0.5f * width) - buttonWidth), (rowDown + (height * 1.15f)), 
                        (((mSettings.weekCol * 4) + 31.5f) * width) + buttonWidth, 
                        (rowDown + (height * 1.15f)), foregroundPaint);                  
                     canvas.drawLine(((0.5f * width) - buttonWidth), (rowDown + (height * 2.15f)), 
                        (((mSettings.weekCol * 4) + 31.5f) * width) + buttonWidth, 
                        (rowDown + (height * 2.15f)), foregroundPaint);                  
                     foregroundPaint.setColor(colorSet.foreground);
   
                     foregroundPaint.setStyle(Paint.Style.FILL);
                  }
   
               }
   
               if (mSettings.drawGrid) {
                  foregroundPaint.setColor(colorSet.grid);
                  foregroundPaint.setStyle(Paint.Style.STROKE);
                  foregroundPaint.setStrokeWidth(strokeWidth);
                  canvas.drawLine(((0.5f * width) - buttonWidth), 
                     (rowDown + (height * (moonPhaseRow + 8.2f))),
                     (((mSettings.weekCol * 4) + 31.5f) * width) + buttonWidth, 
                     (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  canvas.drawLine(((0.5f * width) - buttonWidth), (height * 2.2f),
                     ((0.5f * width) - buttonWidth), (rowDown + (height * (moonPhaseRow + 8.2f))), 
                     foregroundPaint);
                  canvas.drawLine(((mSettings.weekCol + 8) * width), (height * 2.2f),
                     (width * (mSettings.weekCol + 8)),
                     (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  canvas.drawLine(((mSettings.weekCol * 2) + 16) * width, (height * 2.2f),
                     (width * ((mSettings.weekCol * 2) + 16)),
                     (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  canvas.drawLine(((mSettings.weekCol * 3) + 24) * width, (height * 2.2f),
                     (width * ((mSettings.weekCol * 3) + 24)), 
                     (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  canvas.drawLine((((mSettings.weekCol * 4) + 31.5f) * width) + 
                     buttonWidth, (height * 2.2f), (((mSettings.weekCol * 4) + 31.5f) * width) + 
                     buttonWidth, (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setStyle(Paint.Style.FILL);
               }
   
               // Puts year back to the span's start year.
               if (yearShifted) {
                  year--;
               }
   
            }
   
         }
      
      // six month canvas
      if (sixMonthView) {
         // Six months: the half containing month is shown, and its year title and holiday span
         // follow from the special-view setting.
         this.width = sixMonthViewWidth;
         this.height = sixMonthViewHeight;
         float fontSize;
         if (width < height) {
            fontSize = width;
         } else fontSize = height;
         
         // yearHold is the year the shown span starts in, and firstMonth moves the month numbers
         // to the special start month.
         int yearHold = year;
         int firstMonth = 0;
         if (mSettings.specialView) {
            firstMonth = mSettings.specialViewStartMonth - 1;
         }
         
         // the shown half-year spans two calendar years
         boolean specialTimeSwitch = false;
         // the second half of the year is shown
         boolean rightSwitch = false;
         // -1 when the shown months are the second half of a span that began the year before and
         // the months before the start are counted from that year.
         int yearOffset = 0;
         // Start month up to 6: April start, February of year Y gives the second half, October Y-1
         // to March Y, and the title "Y-1 - Y".
         if (mSettings.specialView) {
            if (mSettings.specialViewStartMonth <= 6) {
               if (month >= mSettings.specialViewStartMonth && month < 
                   mSettings.specialViewStartMonth + 6) {
                  rightSwitch = false;
               } else {
                  if (month < mSettings.specialViewStartMonth) {
                     yearHold--;
                  }
                  rightSwitch = true;
               }
               if (mSettings.specialViewStartMonth > 1 && rightSwitch) {
                  specialTimeSwitch = true;
               }
            }
   
            // Start month after 6: start 9, May of Y gives March to August Y (yearOffset -1);
            // October of Y gives September Y to February Y+1, titled "Y - Y+1".
            if (mSettings.specialViewStartMonth > 6) {
               if (month < mSettings.specialViewStartMonth) {
                  if (month >= mSettings.specialViewStartMonth - 6) {
                     rightSwitch = true;
                     yearOffset = -1;
                  } else {
                     yearHold--;
                     rightSwitch = false;
                  }
               } else rightSwitch = false;
               // Only a start after July makes the first half cross into the next year.
               if (mSettings.specialViewStartMonth > 7 && !rightSwitch) {
                  specialTimeSwitch = true;
               }
   
            }
            
            // holidayArray holds only month and day, so the span version picks which year supplies
            // each month's dates.
            if (specialTimeSwitch) {
               specialBuildHolidayArray(yearHold - yearOffset);
            } else specialBuildHolidayArray(year + yearOffset);
         } else if (month >= 7) {
            // Without special view, July to December is the second half.
            rightSwitch = true;
         }
   
         // Palette for special view: current when the 1st of month lies inside the configured span
         // (up to its last month's 1st), past before it, future after.
         if (mSettings.specialView) {
            long julianTime1 = CalendarUtilities.julianDay(mSettings.specialViewYear, 
               mSettings.specialViewStartMonth, 1);
            long julianTime2 = CalendarUtilities.julianDay(mSettings.specialViewYear, 
               mSettings.specialViewStartMonth + 11, 1);
            long julianTimeY = CalendarUtilities.julianDay(year, month, 1);
            if (julianTimeY >= julianTime1 && julianTimeY <= julianTime2) {
               colorSet = mSettings.customCurrentYearColorSet;
               backgroundPaint.setColor(colorSet.background);
            } else if (julianTimeY < julianTime1) {
               setNotCurrentBackground(backgroundPaint, year, year + 1);
            } else setNotCurrentBackground(backgroundPaint, year, year - 1);
         } else if (year == todayYear) {
            colorSet = mSettings.customCurrentYearColorSet;
            backgroundPaint.setColor(colorSet.background);
         } else setNotCurrentBackground(backgroundPaint, year, todayYear);
   
         // The whole canvas is repainted with the chosen palette, covering what the top of onDraw
         // drew; the buttons are drawn again below.
         canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
         // Two-year title only when the shown half crosses a year.
         String yearNumber;
         if (specialTimeSwitch) {
            yearNumber = yearHold + " - " + (yearHold + 1);
         } else yearNumber = "" + yearHold;
         foregroundPaint.setTextAlign(Paint.Align.LEFT);
         if (portrait) {
            foregroundPaint.setTextSize(fontSize * 0.60f);
         } else foregroundPaint.setTextSize(fontSize * 0.70f);
         foregroundPaint.setColor(colorSet.foreground);
         if (mSettings.needMenuButton) {
            showMenuButton(canvas, width  * 0.5f, height * 1f, width, height);
            if (!mSettings.hideCountryLabel) {
               canvas.drawText(countryLabel, (width  * 1.2f), height * 1f,
                  foregroundPaint);
            }
         }
            
         else if (!mSettings.hideCountryLabel) {
            canvas.drawText(countryLabel, (width  * 0.2f),
               height * 1f, foregroundPaint);
         }

         if (mSettings.useProfiles) {
            foregroundPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(profileLabel, (canvasWidth - (width  * 0.2f)),
               height * 1f, foregroundPaint);
         }
            
         showTodayButton(canvas);
         showGotoButton(canvas);
         lowerMenuButton(canvas);
         showSwipeButtons(canvas);
         if (mSettings.countDownOn) {
            showCountDown(canvas, foregroundPaint, fontSize * 0.65f, todayYear, 
               todayMonth, todayDay);
         }
            
         foregroundPaint.setTextAlign(Paint.Align.CENTER);
         foregroundPaint.setTextSize(fontSize * 1.25f);
         canvas.drawText(yearNumber, (canvasWidth * 0.5f), (height * 2f), foregroundPaint);
         float monthSize = fontSize * 0.80f;
         foregroundPaint.setTextSize(monthSize);
         // Portrait six months: 2 across by 3 down. Row order gives (i - 1)·2 + j; column order
         // gives (j - 1)·3 + i. The start offset is then added, plus 6 for the second half.
         if (portrait) {
            int row = 0; // 0 fills months along rows, 1 fills them down columns
            if (!mSettings.portraitRow) {
               row = 1;
            }
            float buttonWidth = width * 0.2f;
            float rowDown = 0f;
            for (int i = 1; i < 4; i ++) {
               for (int j = 1; j < 3; j ++) {
                  int monthNumber;
                  if (row == 0) {
                     monthNumber = (i - 1) * 2 + j;
                  } else {
                     monthNumber = (j - 1) * 3 + i;
                  }
   
                  monthNumber = monthNumber + firstMonth;
                  if (rightSwitch) {
                     monthNumber = monthNumber + 6;
                  }
   
                  // A month past December belongs to the year after the span's start.
                  int yearTemp = yearHold + yearOffset;
                  if (monthNumber > 12) {
                     yearTemp = yearTemp + 1;
                     monthNumber = monthNumber - 12;
                  }
   
                  monthArray = monthArray(yearTemp, monthNumber);
                  float monthTop = (moonPhaseRow + 8) * (i - 1) * height + height * 2f;
                  boolean colorSwapped = false;
                  for (int q = 0; q < 8; q++) {
                     for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                        float x = (mSettings.weekCol + 8) * (j - 1) * width + 
                                  (r + 1) * width;
                        float y = monthTop + (q + 1) * height;
                        foregroundPaint.setUnderlineText(false);
                        foregroundPaint.setTextSkewX(0f);
                        foregroundPaint.setColor(colorSet.foreground);
   
                        if ((q == 0) && (r == 0)) {
                           if (mSettings.shadeMonthLabel) {
                              backgroundPaint.setColor(colorSet.monthLabelShade);
                              if (j == 1) {
                                 canvas.drawRect(((0.5f * width) - buttonWidth), 
                                    (y - (0.8f * height)), (mSettings.weekCol + 8) * width,
                                    (y + (0.2f * height)), backgroundPaint);
                              } else if (j == 2) {
                                 canvas.drawRect((mSettings.weekCol + 8) * width, 
                                    (y - (0.8f * height)), (((mSettings.weekCol * 2) + 15.5f) 
                                    * width) + buttonWidth, (y + (0.2f * height)),
                                    backgroundPaint);
                              }
                           }
                           
                           // Current month is compared with each month's own year, yearTemp, not
                           // the static year.
                           if (mSettings.useCurrentMonthBackground &&
                               monthNumber == todayMonth && yearTemp == todayYear) {
                              float spacer = (0.25f * height);
                              float leftAdjust = 0;
                              float rightAdjust = 0;
                              if (j == 1) {
                                 leftAdjust = (width * 0.2f);
                              }
   
                              if (j == 2) {
                                 rightAdjust = (width * 0.2f);
                              }
   
                              if (!colorSet.name.equals("CustomCurrentMonth")) {
                                 colorSetHold = colorSet;
                                 colorSet = mSettings.customCurrentMonthColorSet;
                                 colorSwapped = true;
                              }
                              backgroundPaint.setColor(colorSet.background);                    
                              canvas.drawRect((mSettings.weekCol + 8) * (j - 1) * width + 
                                              leftAdjust, (moonPhaseRow + 8) * (i - 1) * height + 
                                              height * 2f + spacer, (mSettings.weekCol + 8) * j * 
                                              width - rightAdjust, i * (moonPhaseRow + 8) * 
                                              height + height * 2f + spacer, backgroundPaint);
                           }
                        }
   
                        // Day text at 75% of the cell, day names at 65% (40% for Urdu).
                        foregroundPaint.setTextSize(fontSize * 0.75f);
                        if (q == 1) {
                           if (mSettings.language.equals("Urdu")) {
                              foregroundPaint.setTextSize(fontSize * 0.40f);
                           }
   
                           else foregroundPaint.setTextSize(fontSize * 0.65f);
                        }
   
                        doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                           Integer.parseInt(monthArray[q][r][2]),
                           monthArray[q][r][1], monthArray[q][r][0]);	
                     }
                  }
   
                  if (mSettings.showMoonPhase) {
                     doMoonPhase(canvas, foregroundPaint, i, j, 2f, monthNumber, yearTemp);
                  }
   
                  if (colorSwapped) {
                     colorSet = colorSetHold;
                  }
   
                  rowDown = monthTop;
               }
   
               // Per-row lines; the outer frame is drawn after the loop.
               if (mSettings.drawGrid) {
                  foregroundPaint.setStyle(Paint.Style.STROKE);
                  foregroundPaint.setStrokeWidth(strokeWidth);
                  foregroundPaint.setColor(colorSet.grid);
                  canvas.drawLine(((0.5f * width) - buttonWidth), 
                     (rowDown + (height * 0.2f)), 
                     (((mSettings.weekCol * 2) + 15.5f) * width) + 
                     buttonWidth, (rowDown + (height * 0.2f)),
                     foregroundPaint);
                  canvas.drawLine(((0.5f * width) - buttonWidth), 
                     (rowDown + (height * 1.2f)), 
                     (((mSettings.weekCol * 2) + 15.5f) * width) + 
                     buttonWidth, (rowDown + (height * 1.2f)),
                     foregroundPaint);
                  canvas.drawLine(((0.5f * width) - buttonWidth), 
                     (rowDown + (height * 2.2f)),
                     (((mSettings.weekCol * 2) + 15.5f) * width) + 
                     buttonWidth, (rowDown + (height * 2.2f)),
                     foregroundPaint);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setStyle(Paint.Style.FILL);
               }
            }
   
            if (mSettings.drawGrid) {
               foregroundPaint.setStyle(Paint.Style.STROKE);
               foregroundPaint.setStrokeWidth(strokeWidth);
               foregroundPaint.setColor(colorSet.grid);
               canvas.drawLine(((0.5f * width) - buttonWidth), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))),
                  (((mSettings.weekCol * 2) + 15.5f) * width) + buttonWidth, 
                  (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
               canvas.drawLine(((0.5f * width) - buttonWidth), (height * 2.2f),
                  ((0.5f * width) - buttonWidth), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
               canvas.drawLine(((mSettings.weekCol + 8) * width), (height * 2.2f),
                  (width * (mSettings.weekCol + 8)), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
               canvas.drawLine((((mSettings.weekCol * 2) + 15.5f) * width) + 
                  buttonWidth, (height * 2.2f), (((mSettings.weekCol * 2) + 15.5f) * width) + 
                  buttonWidth, (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
               foregroundPaint.setColor(colorSet.foreground);
               foregroundPaint.setStyle(Paint.Style.FILL);
            }
   
         } else {
            // Landscape six months: 3 across by 2 down, column order unless landscapeRow. Row
            // order gives (i - 1)·3 + j; column order gives (j - 1)·2 + i.
            int row = 1;
            if (mSettings.landscapeRow) {
               row = 0;
            }
            float buttonWidth = width * 0.2f;
            float rowDown = 0f;
            for (int i = 1; i < 3; i ++) {
               for (int j = 1; j < 4; j ++) {
                  int monthNumber;
                  if (row == 0) {
                     monthNumber = (i - 1) * 3 + j;
                  } else monthNumber = (j - 1) * 2 + i;
                  
                  monthNumber = monthNumber + firstMonth;
                  if (rightSwitch) {
                     monthNumber = monthNumber + 6;
                  }
   
                  int yearTemp = yearHold + yearOffset;
                  if (monthNumber > 12) {
                     yearTemp = yearTemp + 1;
                     monthNumber = monthNumber - 12;
                  }
   
                  monthArray = monthArray(yearTemp, monthNumber);
                  float monthTop = (moonPhaseRow + 8) * (i - 1) * height + height * 2f;
                  boolean colorSwapped = false;
                  for (int q = 0; q < 8; q++) {
                     for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                        float x = (r + 1) * width + 
                                  (j - 1) * ((mSettings.weekCol + 8) * width); 
                        float y = monthTop + (q + 1) * height;                                   
                        foregroundPaint.setUnderlineText(false);
                        foregroundPaint.setTextSkewX(0f);
                        foregroundPaint.setColor(colorSet.foreground);
                        foregroundPaint.setTextSize(monthSize);
                        if (q == 1) {
                           if (mSettings.language.equals("Urdu")) {
                              foregroundPaint.setTextSize(fontSize * 0.525f);
                           } else
                              foregroundPaint.setTextSize(fontSize * 0.65f);
                        }
   
                        // Label shades per column; the right one stops buttonWidth short of the
                        // last block edge.
                        if ((q == 0) && (r == 0)) {
                           if (mSettings.shadeMonthLabel) {
                              backgroundPaint.setColor(colorSet.monthLabelShade);
                              if (j == 1) {
                                 canvas.drawRect(((0.5f * width) - buttonWidth), 
                                    (y - (0.85f * height)), (mSettings.weekCol + 8) * width,
                                    (y + (0.25f * height)), backgroundPaint);
                              } else if (j == 2) {
                                 canvas.drawRect((mSettings.weekCol + 8) * width, 
                                    (y - (0.85f * height)), ((mSettings.weekCol * 2) + 16) * width,
                                    (y + (0.25f * height)), backgroundPaint);
                              } else if (j == 3) {
                                 canvas.drawRect(((mSettings.weekCol * 2) + 16) * width, 
                                    (y - (0.85f * height)), (width * ((mSettings.weekCol * 3) + 24)) -
                                    buttonWidth, (y + (0.25f * height)), backgroundPaint);
                              }
                           }
   
                           if (mSettings.useCurrentMonthBackground &&
                               monthNumber == todayMonth && yearTemp == todayYear) {
                              float spacer = (0.25f * height);
                              float leftAdjust = 0;
                              float rightAdjust = 0;
                              if (j == 1) {
                                 leftAdjust = (width * 0.2f);
                              }
   
                              if (j == 3) {
                                 rightAdjust = (width * 0.2f);
                              }
   
                              if (!colorSet.name.equals("CustomCurrentMonth")) {
                                 colorSetHold = colorSet;
                                 colorSet = mSettings.customCurrentMonthColorSet;
                                 colorSwapped = true;
                              }
                              backgroundPaint.setColor(colorSet.background);                    
                              canvas.drawRect((mSettings.weekCol + 8) * (j - 1) * width + 
                                              leftAdjust, (moonPhaseRow + 8) * (i - 1) * height + 
                                              height * 2f + spacer, (mSettings.weekCol + 8) * j * 
                                              width - rightAdjust, (moonPhaseRow + 8) * i * 
                                              height + height * 2f + spacer, backgroundPaint);
                           }
                        }
     
                        doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                           Integer.parseInt(monthArray[q][r][2]),
                           monthArray[q][r][1], monthArray[q][r][0]);
                     }
                  }
   
                  if (mSettings.showMoonPhase) {
                     doMoonPhase(canvas, foregroundPaint, i, j, 2f, monthNumber, yearTemp);
                  }
   
                  if (colorSwapped) {
                     colorSet = colorSetHold;
                  }
   
                  rowDown = monthTop;
               }
   
               if (mSettings.drawGrid) {
                  foregroundPaint.setColor(colorSet.grid);
                  foregroundPaint.setStyle(Paint.Style.STROKE);
                  foregroundPaint.setStrokeWidth(strokeWidth);
                  canvas.drawLine(((0.5f * width) - buttonWidth), 
                     (rowDown + (height * 0.2f)), 
                     (width * ((mSettings.weekCol * 3) + 24)) - buttonWidth, 
                     (rowDown + (height * 0.2f)), foregroundPaint);
                  canvas.drawLine(((0.5f * width) - buttonWidth), 
                     (rowDown + (height * 1.15f)), 
                     (width * ((mSettings.weekCol * 3) + 24)) - buttonWidth, 
                     (rowDown + (height * 1.15f)), foregroundPaint);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setStyle(Paint.Style.FILL);
               }
   
            }
   
            if (mSettings.drawGrid) {
               foregroundPaint.setColor(colorSet.grid);
               foregroundPaint.setStyle(Paint.Style.STROKE);
               foregroundPaint.setStrokeWidth(strokeWidth);
               canvas.drawLine(((0.5f * width) - buttonWidth), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))),
                  (width * ((mSettings.weekCol * 3) + 24)) - buttonWidth, 
                  (rowDown + (height * (moonPhaseRow + 8.2f))),
                  foregroundPaint);
               canvas.drawLine(((0.5f * width) - buttonWidth), (height * 2.2f),
                  ((0.5f * width) - buttonWidth), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))),
                  foregroundPaint);
               canvas.drawLine(((mSettings.weekCol + 8) * width), (height * 2.2f),
                  (width * (mSettings.weekCol + 8)), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))),
                  foregroundPaint);
               canvas.drawLine((((mSettings.weekCol * 2) + 16) * width), (height * 2.2f),
                  (width * ((mSettings.weekCol * 2) + 16)), 
                  (rowDown + (height * (moonPhaseRow + 8.2f))),
                  foregroundPaint);
               canvas.drawLine((width * ((mSettings.weekCol * 3) + 24)) -
                  buttonWidth, (height * 2.2f), (width * ((mSettings.weekCol * 3) + 24)) -
                  buttonWidth, (rowDown + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
               foregroundPaint.setColor(colorSet.foreground);
               foregroundPaint.setStyle(Paint.Style.FILL);
            }
   
         }
         
      }

      // three month canvas
      if (threeMonthView) {         
         // Three months: three consecutive months as horizontal bands in portrait or columns in
         // landscape, each painted with its own palette.
         this.width = threeMonthViewWidth;
         this.height = threeMonthViewHeight;
         float fontSize;
         if (width < height) {
            fontSize = width;
         } else fontSize = height;
      
         // The first month is month, or month - 1 unless firstPositionThreeMonth is set; a month
         // before January or after December moves into the neighbouring year, skipping year 0.
         for (int i = 0; i < 3; i++) {
            int monthNumber;
            if (mSettings.firstPositionThreeMonth) {
               monthNumber = month;
            } else monthNumber = month - 1;
            monthNumber = monthNumber + i;
            int yearTemp = year;
            if (monthNumber < 1) {
               yearTemp = year - 1;
               if (yearTemp == 0) {
                  yearTemp = -1;
               }
   
               monthNumber += 12;
            }
                  
            if (monthNumber > 12) {
               yearTemp = year + 1;
               if (yearTemp == 0) {
                  yearTemp = 1;
               }
   
               monthNumber -= 12;
            }
   
            String yearNumber = "" + yearTemp;
            // Holidays are rebuilt for each month's own year.
            holidayArray = HolidayUtilities.getHolidayDateArray(mSettings.country, yearTemp);
            monthArray = monthArray(yearTemp, monthNumber);
            boolean colorSwapped = false;
            // In special view, months outside the configured span get the past or future palette,
            // and months inside get the current one, with the current-month swap for today's
            // month.
            if (mSettings.specialView) {
               if (yearTemp <= mSettings.specialViewYear) {
                  setNotCurrentBackground(backgroundPaint, 
                     mSettings.specialViewYear - 1, mSettings.specialViewYear);
               } else setNotCurrentBackground(backgroundPaint, 
                  mSettings.specialViewYear + 1, mSettings.specialViewYear);
   
               if (yearTemp == mSettings.specialViewYear || 
                   yearTemp == mSettings.specialViewYear + 1) {
                  if ((yearTemp == mSettings.specialViewYear && monthNumber >= 
                      mSettings.specialViewStartMonth) || 
                      (yearTemp == mSettings.specialViewYear + 1 && 
                      monthNumber < mSettings.specialViewStartMonth)) {
                     colorSet = mSettings.customCurrentYearColorSet;
                     backgroundPaint.setColor(colorSet.background);
                     if (mSettings.useCurrentMonthBackground && monthNumber == todayMonth && 
                         yearTemp == todayYear) {
                        if (!colorSet.name.equals("CustomCurrentMonth")) {
                           colorSetHold = colorSet;
                           colorSet = mSettings.customCurrentMonthColorSet;
                           colorSwapped = true;
                        }
                        
                        backgroundPaint.setColor(colorSet.background);
                     }
                  }
               }
            } else {
               colorSet = mSettings.customCurrentYearColorSet;
               backgroundPaint.setColor(colorSet.background);
               if (mSettings.useCurrentMonthBackground && monthNumber == todayMonth && yearTemp == todayYear) {
                  if (!colorSet.name.equals("CustomCurrentMonth")) {
                     colorSetHold = colorSet;
                     colorSet = mSettings.customCurrentMonthColorSet;
                     colorSwapped = true;
                  }
                  backgroundPaint.setColor(colorSet.background);
               }
               // Outside special view, a month in another year takes the past or future palette;
               // this replaces any current-month swap made just above.
               if (yearTemp != todayYear) {
                  setNotCurrentBackground(backgroundPaint, yearTemp, todayYear);
               }
            }
               
            if (portrait) {
               foregroundPaint.setColor(colorSet.foreground);
               foregroundPaint.setTextAlign(Paint.Align.LEFT);
               foregroundPaint.setTextSize((fontSize * 0.80f));
               if (mSettings.needMenuButton) {
                  showMenuButton(canvas, width  * 0.25f, height * 0.90f, height, width);
                  if (!mSettings.hideCountryLabel) {
                     canvas.drawText(countryLabel, (width  * 0.75f), height * 1f,
                        foregroundPaint);
                  }
               }
                  
               else {
                  if (!mSettings.hideCountryLabel) {
                     canvas.drawText(countryLabel, (width  / 5f), height, foregroundPaint);
                  }
               }
                  
               if (mSettings.useProfiles) {
                  foregroundPaint.setTextAlign(Paint.Align.RIGHT);
                  canvas.drawText(profileLabel, (canvasWidth - (width  * 0.20f)), height, foregroundPaint);
               }
                  
               foregroundPaint.setTextAlign(Paint.Align.CENTER);
               // Each month's band is painted in its palette: the first from the top, the second
               // from 10.2 rows, the third from 19.2 rows to the bottom, with one more row per
               // moon line.
               if (i == 0) {
                  canvas.drawRect(0, 0, getWidth(), 
                     moonPhaseRow * height * (i + 1) + height * 10.2f, backgroundPaint);
               } else if (i == 1) {
                  canvas.drawRect(0, moonPhaseRow * height * i + height * 10.2f,
                     getWidth(), moonPhaseRow * height * (i + 1) + height * 19.2f, backgroundPaint);
               } else if (i == 2) {
                  canvas.drawRect(0, moonPhaseRow * height * i + height * 19.2f,
                     getWidth(), getHeight(), backgroundPaint);
               }
   
               float daySize = fontSize * 1f;
               foregroundPaint.setTextSize(daySize);
               // Block i starts (moonPhaseRow + 9)·i rows down, plus two.
               float yearheight = (moonPhaseRow + 9) * i * height + height * 2f;
               float labelSize = fontSize * 0.9f;
               foregroundPaint.setTextSize(labelSize);
               canvas.drawText(yearNumber, width * (mSettings.weekCol + 8f) / 2f,
                  yearheight, foregroundPaint);
               foregroundPaint.setTextSize(daySize);
   
               for (int q = 0; q < 8; q++) {
                  for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                     float x = (r + 1) * width;
                     float y = yearheight + (q + 1) * height;
                     foregroundPaint.setUnderlineText(false);
                     foregroundPaint.setTextSkewX(0f);
                     foregroundPaint.setTextSize(daySize);
                     foregroundPaint.setColor(colorSet.foreground);
   
                     // With shading, the year is drawn again over the label shade so it stays
                     // visible.
                     if (mSettings.shadeMonthLabel && (q == 0) && (r == 0)) {
                        backgroundPaint.setColor(colorSet.monthLabelShade);
                        foregroundPaint.setTextSize(labelSize);
                        canvas.drawRect((width * 0.5f), 
                           (y - (height * 0.8f)), 
                           (width * (mSettings.weekCol + 7.5f)), 
                           (y + (height * 0.2f)), backgroundPaint);
                        canvas.drawText(yearNumber, (width * ((mSettings.weekCol * 0.5f) + 4f)), 
                           yearheight, foregroundPaint);
                        foregroundPaint.setTextSize(daySize);
                     }
   
                     if (q == 0 || q == 1) {
                        if (mSettings.language.equals("Urdu") && q == 1) {
                           foregroundPaint.setTextSize(fontSize * 0.725f);
                        } else
                           foregroundPaint.setTextSize(fontSize * 0.825f);
                     }
     
                     doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                        Integer.parseInt(monthArray[q][r][2]),
                        monthArray[q][r][1], monthArray[q][r][0]);
                  }
               }
   
               if (mSettings.showMoonPhase) {
                  doMoonPhase(canvas, foregroundPaint, i + 1, 1, i + 2f, monthNumber, yearTemp);
               }
   
               if (mSettings.drawGrid) {
                  foregroundPaint.setColor(colorSet.grid);
                  foregroundPaint.setStyle(Paint.Style.STROKE);
                  foregroundPaint.setStrokeWidth(strokeWidth);
                  canvas.drawLine((width * 0.5f), (yearheight + (height * 0.2f)),
                     ((mSettings.weekCol + 7.5f) * width), (yearheight + (height * 0.2f)),
                     foregroundPaint);
                  canvas.drawLine((width * 0.5f), (yearheight + (height * 1.15f)),
                     ((mSettings.weekCol + 7.5f) * width), (yearheight + (height * 1.15f)),
                     foregroundPaint);
                  canvas.drawLine((width * 0.5f), (yearheight + (height * 2.15f)),
                     ((mSettings.weekCol + 7.5f) * width), (yearheight + (height * 2.15f)),
                     foregroundPaint);
                  canvas.drawLine((width * 0.5f), (yearheight + (height * (moonPhaseRow + 8.2f))),
                     ((mSettings.weekCol + 7.5f) * width), 
                     (yearheight + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  canvas.drawLine((width * 0.5f), (yearheight + (height * 0.2f)),
                     (width * 0.5f), (yearheight + (height * (moonPhaseRow + 8.2f))),
                     foregroundPaint);
                  canvas.drawLine(((mSettings.weekCol + 7.5f) * width), (yearheight + (height * 0.2f)),
                     ((mSettings.weekCol + 7.5f) * width), 
                     (yearheight + (height * (moonPhaseRow + 8.2f))), foregroundPaint);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setStyle(Paint.Style.FILL);
               }
   
               // The third band covers the bottom edge, so the buttons are drawn again after each
               // month.
               showTodayButton(canvas);
               showGotoButton(canvas);
               lowerMenuButton(canvas);
               showSwipeButtons(canvas);
               if (mSettings.countDownOn) {
                  showCountDown(canvas, foregroundPaint, fontSize * 0.6f, todayYear, 
                     todayMonth, todayDay);
               }
   
            } else { // landscape view
               // Column i is painted from i·(weekCol + 8) cells across to the same distance short
               // of the right edge on the other side.
               canvas.drawRect(width * (mSettings.weekCol + 8) * i, 0, 
                  getWidth() - width * (mSettings.weekCol + 8) * (2 - i), 
                  getHeight(), backgroundPaint);
               foregroundPaint.setColor(colorSet.foreground);
               foregroundPaint.setTextAlign(Paint.Align.LEFT);
               float labelSize = fontSize * 0.75f;
               foregroundPaint.setTextSize(labelSize);
               if (mSettings.needMenuButton) {
                  showMenuButton(canvas, width  * 0.5f, height * 0.9f, width, height);
                  if (!mSettings.hideCountryLabel) {
                     canvas.drawText(countryLabel, (width  * 1.2f), height * 1f,
                        foregroundPaint);
                  }
               }
                  
               else {
                  if (!mSettings.hideCountryLabel) {
                     canvas.drawText(countryLabel, (width  / 5f), height, foregroundPaint);
                  }
               }
                       
               if (mSettings.useProfiles) {
                  foregroundPaint.setTextAlign(Paint.Align.RIGHT);
                  canvas.drawText(profileLabel, (canvasWidth - (width  * 0.20f)), height, foregroundPaint);
               }
   
               showTodayButton(canvas);
               showGotoButton(canvas);
               lowerMenuButton(canvas);
               showSwipeButtons(canvas);
               if (mSettings.countDownOn) {
                  showCountDown(canvas, foregroundPaint, fontSize * 0.6f, todayYear, 
                     todayMonth, todayDay);
               }
   
               foregroundPaint.setTextAlign(Paint.Align.CENTER);
               foregroundPaint.setTextSize(fontSize * 0.8f);
               float yearheight = height * 2f;
               // Year centred over column i: with W the total width, (3·weekCol + 24) cells, the
               // centre is W/6 + i·W/3.
               canvas.drawText(yearNumber, 
                  width * ((mSettings.weekCol * 3) + 24) / 6f + 
                  width * ((mSettings.weekCol * 3) + 24) / 3f * i, yearheight, foregroundPaint);
   
               for (int q = 0; q < 8; q++) {
                  for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                     float x = i * (mSettings.weekCol + 8) * width + (r + 1) * width;
                     float y = yearheight + (q + 1) * height;
                     foregroundPaint.setUnderlineText(false);
                     foregroundPaint.setTextSkewX(0f);
                     foregroundPaint.setColor(colorSet.foreground);
                     if (mSettings.weekCol == 1) {
                        foregroundPaint.setTextSize(labelSize);
                     } else foregroundPaint.setTextSize(fontSize * 0.65f);
                        
                     if (q == 1) {
                        if (mSettings.language.equals("Urdu")) {
                           foregroundPaint.setTextSize(fontSize * 0.4f);
                        } else
                           foregroundPaint.setTextSize(fontSize * 0.6f);
                     }
   
                     // Label shades reach to the left edge of each column.
                     if (mSettings.shadeMonthLabel && (q == 0) && (r == 0)) {
                        backgroundPaint.setColor(colorSet.monthLabelShade);
                        if (i == 0) {
                           canvas.drawRect((x - (width * 0.75f)), 
                              (y - (height * 0.85f)), (x + (width * (mSettings.weekCol + 7))),
                              (y + (height * 0.2f)), backgroundPaint);
                        } else if (i == 1) {
                           canvas.drawRect((x - (width * (mSettings.weekCol + 1))), 
                              (y - (height * 0.85f)), (x + (width * (mSettings.weekCol + 7))),
                              (y + (height * 0.2f)), backgroundPaint);
                        } else if (i == 2) {
                           canvas.drawRect((x - (width * ((mSettings.weekCol * 2) + 1))), 
                              (y - (height * 0.85f)), (x + (width * (mSettings.weekCol + 6.75f))),	
                              (y + (height * 0.2f)), backgroundPaint);
                        }
                     }
   
                     doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                        Integer.parseInt(monthArray[q][r][2]),
                        monthArray[q][r][1], monthArray[q][r][0]);
                  }
               }
   
               if (mSettings.showMoonPhase) {
                  doMoonPhase(canvas, foregroundPaint, 1, i + 1, 2f, monthNumber, yearTemp);
               }
   
               // The grid is drawn once, after the third column, covering all three.
               if (i == 2 && mSettings.drawGrid) {
                  foregroundPaint.setColor(colorSet.grid);
                  foregroundPaint.setStyle(Paint.Style.STROKE);
                  foregroundPaint.setStrokeWidth(strokeWidth);
                  canvas.drawLine((width * 0.25f), (yearheight + (height * 0.2f)),
                     (width * ((mSettings.weekCol * 3) + 23.75f)), 
                     (yearheight + (height * 0.2f)), foregroundPaint);
                  canvas.drawLine((width * 0.25f), (yearheight + (height * 1.2f)),
                     (width * ((mSettings.weekCol * 3) + 23.75f)), 
                     (yearheight + (height * 1.2f)), foregroundPaint);
                  canvas.drawLine((width * 0.25f), (yearheight + (height * 2.15f)),
                     (width * ((mSettings.weekCol * 3) + 23.75f)), 
                     (yearheight + (height * 2.15f)), foregroundPaint);
                  canvas.drawLine((width * 0.25f), 
                     (yearheight + (height * (moonPhaseRow + 8.3f))),
                     (width * ((mSettings.weekCol * 3) + 23.75f)), 
                     (yearheight + (height * (moonPhaseRow + 8.3f))), foregroundPaint);
                  canvas.drawLine((width * 0.25f), (height * 2.2f), (width * 0.25f),
                     (yearheight + (height * (moonPhaseRow + 8.3f))), foregroundPaint);
                  canvas.drawLine(((mSettings.weekCol + 8) * width), (height * 2.2f),
                     (width * (mSettings.weekCol + 8)),
                     (yearheight + (height * (moonPhaseRow + 8.3f))), foregroundPaint);
                  canvas.drawLine((((mSettings.weekCol * 2) + 16) * width), (height * 2.2f),
                     (width * ((mSettings.weekCol * 2) + 16)),
                     (yearheight + (height * (moonPhaseRow + 8.3f))), foregroundPaint);
                  canvas.drawLine((width * ((mSettings.weekCol * 3) + 23.75f)), (height * 2.2f),
                     (width * ((mSettings.weekCol * 3) + 23.75f)),
                     (yearheight + (height * (moonPhaseRow + 8.3f))), foregroundPaint);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setStyle(Paint.Style.FILL);
               }
            }
   
            // Restores the palette that a current-month swap replaced.
            if (colorSwapped) {
               colorSet = colorSetHold;
            }
   
         }
      
      } // three month if
      
      // one month canvas
      if (oneMonthView) {
         // One month: the shown month's grid fills the canvas, with cells matching dayPressed's
         // hit bands.
         this.height = oneMonthViewHeight;
         this.width = oneMonthViewWidth;
         float fontSize;
         if (width < height) {
            fontSize = width;
         } else fontSize = height;
         
         String yearNumber = "" + year;
         monthArray = monthArray(year, month);
         backgroundPaint.setColor(colorSet.background);
         // The current-month palette is set for today's month. Nothing restores it here; the next
         // onDraw starts again from the current-year palette.
         if (mSettings.useCurrentMonthBackground && month == todayMonth && year == todayYear) {
            if (!colorSet.name.equals("CustomCurrentMonth")) {
               colorSetHold = colorSet;
               colorSet = mSettings.customCurrentMonthColorSet;
            }
            backgroundPaint.setColor(colorSet.background);
         }
         
         // In special view, years outside the span's two years get past or future colours; months
         // inside the span get the current palette; the remaining months of those two years count
         // as before or after the span.
         if (mSettings.specialView) {
            if (year != mSettings.specialViewYear && year != mSettings.specialViewYear + 1) {
               setNotCurrentBackground(backgroundPaint, year, mSettings.specialViewYear);
            } else if ((year == mSettings.specialViewYear && month >= mSettings.specialViewStartMonth)
                       || (year == mSettings.specialViewYear + 1 && month < mSettings.specialViewStartMonth)) {
               colorSet = mSettings.customCurrentYearColorSet;
               backgroundPaint.setColor(colorSet.background);
               if (mSettings.useCurrentMonthBackground && month == todayMonth && year == todayYear) {
                  if (!colorSet.name.equals("CustomCurrentMonth")) {
                     colorSetHold = colorSet;
                     colorSet = mSettings.customCurrentMonthColorSet;
                  }
                  backgroundPaint.setColor(colorSet.background);
               }
            } else {
               if (year == mSettings.specialViewYear && month < mSettings.specialViewStartMonth) {
                  setNotCurrentBackground(backgroundPaint, year - 1, mSettings.specialViewYear);
               }
               if (year == mSettings.specialViewYear + 1 && month >= mSettings.specialViewStartMonth) {
                  setNotCurrentBackground(backgroundPaint, year + 1, mSettings.specialViewYear);
               }
            }
         } else if (year != todayYear) {
            setNotCurrentBackground(backgroundPaint, year, todayYear);
         }
         
         if (portrait) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            foregroundPaint.setColor(colorSet.foreground);
            foregroundPaint.setTextAlign(Paint.Align.LEFT);
            float labelSize = fontSize * 0.3f;
            foregroundPaint.setTextSize(labelSize);
            if (mSettings.needMenuButton) {
               showMenuButton(canvas, width * 0.5f, height * 0.5f, width * 0.75f, height * 0.75f);
               if (!mSettings.hideCountryLabel) {
                  canvas.drawText(countryLabel, (width * 1f), height * 0.5f, foregroundPaint);
               }
            } else if (!mSettings.hideCountryLabel) {
               canvas.drawText(countryLabel, (width * 0.2f), height * 0.5f, foregroundPaint);
            }
            
            if (mSettings.useProfiles) {
               foregroundPaint.setTextAlign(Paint.Align.RIGHT);
               canvas.drawText(profileLabel, (canvasWidth - (width * 0.2f)), height * 0.5f, foregroundPaint);
            }
            
            showTodayButton(canvas);
            showGotoButton(canvas);
            lowerMenuButton(canvas);
            showSwipeButtons(canvas);
            if (mSettings.countDownOn) {
               showCountDown(canvas, foregroundPaint, labelSize, todayYear, todayMonth, todayDay);
            }
            
            foregroundPaint.setTextAlign(Paint.Align.CENTER);
            foregroundPaint.setTextSize(fontSize * 0.85f);
            // The year title sits between the label row and the grid.
            canvas.drawText(yearNumber, canvasWidth / 2f, height * 1.25f, foregroundPaint);
            foregroundPaint.setTextSize(fontSize * 0.8f);
            // Grid row q is drawn at (q + 2) rows, the lines dayPressed tests against.
            float monthTop = height;
            for (int q = 0; q < 8; q++) {
               for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                  float x = (r + 1) * width;
                  float y = monthTop + (q + 1) * height;
                  foregroundPaint.setUnderlineText(false);
                  foregroundPaint.setTextSkewX(0f);
                  foregroundPaint.setColor(colorSet.foreground);
                  // Day text at 65% of the cell, day names at 55% (37.5% for Urdu).
                  foregroundPaint.setTextSize(fontSize * 0.65f);
                  if (q == 1) {
                     if (mSettings.language.equals("Urdu")) {
                        foregroundPaint.setTextSize(fontSize * 0.375f);
                     } else
                        foregroundPaint.setTextSize(fontSize * 0.55f);
                  }
                  
                  // Header shade from 1.4 to 2.2 rows, behind the month name.
                  if (mSettings.shadeMonthLabel && (q == 0) && (r == 0)) {
                     backgroundPaint.setColor(colorSet.monthLabelShade);
                     canvas.drawRect((width * 0.5f), (height * 1.4f),
                        ((mSettings.weekCol + 7.5f) * width), (height * 2.2f), backgroundPaint);
                  }
                  
                  doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                     Integer.parseInt(monthArray[q][r][2]),
                     monthArray[q][r][1], monthArray[q][r][0]);
               }
            }
            
            if (mSettings.showMoonPhase) {
               foregroundPaint.setTextSize(fontSize * 0.55f);
               doMoonPhase(canvas, foregroundPaint, 1, 1, 1f, month, year);
            }
            
            // Horizontal lines at 1.4, 2.2, 3.25 rows, then 4.25 to 8.25, plus the moon row. The
            // inner vertical lines run from 2.2 to 9.25 rows, so the header row has none.
            if (mSettings.drawGrid) {
               foregroundPaint.setColor(colorSet.grid);
               foregroundPaint.setStyle(Paint.Style.STROKE);
               foregroundPaint.setStrokeWidth(strokeWidth);
               canvas.drawLine((width * 0.5f), (height * 1.4f),
                  ((mSettings.weekCol + 7.5f) * width), (height * 1.4f), foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * 2.2f),
                  ((mSettings.weekCol + 7.5f) * width), (height * 2.2f), foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * 3.25f),
                  ((mSettings.weekCol + 7.5f) * width), (height * 3.25f), foregroundPaint);
               for (int k = 4; k < 9; k++) {
                  float lineRow = k + 0.25f;
                  canvas.drawLine((width * 0.5f), (height * lineRow),
                     ((mSettings.weekCol + 7.5f) * width), (height * lineRow), foregroundPaint);
               }
               canvas.drawLine((width * 0.5f), (height * (moonPhaseRow + 8.25f)),
                  ((mSettings.weekCol + 7.5f) * width), (height * (moonPhaseRow + 8.25f)),
                  foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * (moonPhaseRow + 9.25f)),
                  ((mSettings.weekCol + 7.5f) * width), (height * (moonPhaseRow + 9.25f)),
                  foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * 1.4f), (width * 0.5f),
                  ((moonPhaseRow + 9.25f) * height), foregroundPaint);
               // Inner column lines at k + 0.5 cells, between grid columns.
               for (int k = 1; k < (mSettings.weekCol + 7); k++) {
                  float lineColumn = k + 0.5f;
                  canvas.drawLine((width * lineColumn), (height * 2.2f), (width * lineColumn),
                     (height * 9.25f), foregroundPaint);
               }
               canvas.drawLine(((mSettings.weekCol + 7.5f) * width), (height * 1.4f),
                  ((mSettings.weekCol + 7.5f) * width), ((moonPhaseRow + 9.25f) * height),
                  foregroundPaint);
               foregroundPaint.setColor(colorSet.foreground);
               foregroundPaint.setStyle(Paint.Style.FILL);
            }
         } else { // landscape view
            // Landscape one month: same grid as portrait, with larger label text.
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            foregroundPaint.setColor(colorSet.foreground);
            foregroundPaint.setTextAlign(Paint.Align.LEFT);
            float labelSize = fontSize * 0.4f;
            foregroundPaint.setTextSize(labelSize);
            if (mSettings.needMenuButton) {
               showMenuButton(canvas, width * 0.25f, height * 0.5f, width * 0.75f, height * 0.75f);
               if (!mSettings.hideCountryLabel) {
                  canvas.drawText(countryLabel, (width * 0.6f), height * 0.5f, foregroundPaint);
               }
            } else if (!mSettings.hideCountryLabel) {
               canvas.drawText(countryLabel, (width * 0.2f), height * 0.5f, foregroundPaint);
            }
            
            if (mSettings.useProfiles) {
               foregroundPaint.setTextAlign(Paint.Align.RIGHT);
               canvas.drawText(profileLabel, (canvasWidth - (width * 0.2f)), height * 0.5f, foregroundPaint);
            }
            
            showTodayButton(canvas);
            showGotoButton(canvas);
            lowerMenuButton(canvas);
            showSwipeButtons(canvas);
            if (mSettings.countDownOn) {
               showCountDown(canvas, foregroundPaint, labelSize, todayYear, todayMonth, todayDay);
            }
            
            foregroundPaint.setTextAlign(Paint.Align.CENTER);
            float daySize = fontSize * 0.8f;
            foregroundPaint.setTextSize(daySize);
            // Year title placed above the header row in this orientation.
            canvas.drawText(yearNumber, canvasWidth / 2f, height * 0.75f, foregroundPaint);
            foregroundPaint.setTextSize(daySize);
            float monthTop = height;
            for (int q = 0; q < 8; q++) {
               for (int r = 0; r < (mSettings.weekCol + 7); r++) {
                  float x = (r + 1) * width;
                  float y = monthTop + (q + 1) * height;
                  foregroundPaint.setUnderlineText(false);
                  foregroundPaint.setTextSkewX(0f);
                  foregroundPaint.setColor(colorSet.foreground);
                  foregroundPaint.setTextSize(daySize);
                  if (mSettings.shadeMonthLabel && (q == 0) && (r == 0)) {
                     backgroundPaint.setColor(colorSet.monthLabelShade);
                     canvas.drawRect((width * 0.5f), (height * 1.2f),
                        ((mSettings.weekCol + 7.5f) * width), (height * 2.2f), backgroundPaint);
                  }
                  
                  if (mSettings.language.equals("Urdu") && q == 1) {
                     foregroundPaint.setTextSize(fontSize * 0.7f);
                  }
                  
                  doADay(canvas, x, y, foregroundPaint, backgroundPaint,
                     Integer.parseInt(monthArray[q][r][2]),
                     monthArray[q][r][1], monthArray[q][r][0]);
               }
            }
            
            if (mSettings.showMoonPhase) {
               doMoonPhase(canvas, foregroundPaint, 1, 1, 1f, month, year);
            }
            
            if (mSettings.drawGrid) {
               foregroundPaint.setColor(colorSet.grid);
               foregroundPaint.setStyle(Paint.Style.STROKE);
               foregroundPaint.setStrokeWidth(strokeWidth);
               canvas.drawLine((width * 0.5f), (height * 1.2f),
                  ((mSettings.weekCol + 7.5f) * width), (height * 1.2f), foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * 2.2f),
                  ((mSettings.weekCol + 7.5f) * width), (height * 2.2f), foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * 3.25f),
                  ((mSettings.weekCol + 7.5f) * width), (height * 3.25f), foregroundPaint);
               for (int k = 4; k < 9; k++) {
                  float lineRow = k + 0.25f;
                  canvas.drawLine((width * 0.5f), (height * lineRow),
                     ((mSettings.weekCol + 7.5f) * width), (height * lineRow), foregroundPaint);
               }
               canvas.drawLine((width * 0.5f), (height * (moonPhaseRow + 8.25f)),
                  ((mSettings.weekCol + 7.5f) * width), (height * (moonPhaseRow + 8.25f)),
                  foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * (moonPhaseRow + 9.25f)),
                  ((mSettings.weekCol + 7.5f) * width), (height * (moonPhaseRow + 9.25f)),
                  foregroundPaint);
               canvas.drawLine((width * 0.5f), (height * 1.2f), (width * 0.5f),
                  ((moonPhaseRow + 9.25f) * height), foregroundPaint);
               // Starting at 1 - weekCol, the first inner line is at 1.5 cells whether or not
               // there is a week-number column.
               for (int k = 1 - mSettings.weekCol; k < 7; k++) {
                  float lineColumn = k + 0.5f;
                  canvas.drawLine(((mSettings.weekCol + lineColumn) * width), (height * 2.2f),
                     (width * (lineColumn + mSettings.weekCol)), (height * 9.25f), foregroundPaint);
               }
               canvas.drawLine(((mSettings.weekCol + 7.5f) * width), (height * 1.2f),
                  ((mSettings.weekCol + 7.5f) * width), ((moonPhaseRow + 9.25f) * height),
                  foregroundPaint);
               foregroundPaint.setColor(colorSet.foreground);
               foregroundPaint.setStyle(Paint.Style.FILL);
            }
         }
      }
      
   }

		/**
		 * Turns the detector's events into view changes. Those needing only a new layout set the
		 * flags and call invalidate on this view; the others use the activity's tap and long-press
		 * methods.
		 */
		private class myGestureListener extends GestureDetector.SimpleOnGestureListener {
			public myGestureListener() {
			}

			/**
			 * In the twelve-month view a double tap exits, with optional confirmation. Elsewhere
			 * it goes to twelve months if enabled, or else to the next wider enabled view; from
			 * the widest enabled view it exits.
			 */
			public boolean onDoubleTap(MotionEvent e) {
				if (fullView) {
					doubleTapAction();
					return true;
				} else if (!fullView && mSettings.twelveMonthViewEnabled) {
					// In special view the shown month decides the span: a month before the start
					// month means the span began last year.
					fullView = true;
					if (mSettings.specialView) {
						if (month < mSettings.specialViewStartMonth) {
							year--;
						}
					}
					sixMonthView = false;
					threeMonthView = false;
					oneMonthView = false;
					// The new cell size is set before invalidate, which redraws this view with the
					// twelve-month layout.
					width = fullViewWidth;
					height = fullViewHeight;
					invalidate();
					return true;
				} else if (!mSettings.twelveMonthViewEnabled) {
					// Twelve months disabled: step up to six, then three, exiting from the widest
					// one shown.
					if (mSettings.sixMonthViewEnabled && !sixMonthView) {
						sixMonthView = true;
						threeMonthView = false;
						oneMonthView = false;
						invalidate();
						return true;
					} else if (sixMonthView) {
						doubleTapAction();
						return true;
					} else if (mSettings.threeMonthViewEnabled && !threeMonthView) {
						threeMonthView = true;
						oneMonthView = false;
						invalidate();
						return true;
					} else if (threeMonthView) {
						doubleTapAction();
						return true;
					} else if (oneMonthView) {
						doubleTapAction();
						return true;
					}
				}
				return false;
			}

			/**
			 * A horizontal fling longer than a fifth of the display width pages back or forward.
			 * Otherwise, with changeViewOnSwipe, a vertical fling longer than a fifth of the
			 * height zooms out (downward) or in (upward), skipping disabled views. Horizontal is
			 * tested first, so a diagonal fling pages.
			 */
			public boolean onFling(MotionEvent e1,
								   MotionEvent e2, float velocityX,
								   float velocityY) {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				// Thresholds are a fifth of the display size: 1080 px width needs 216 px of
				// movement.
				int mySwipeMinDistanceX = metrics.widthPixels / 5;
				int mySwipeMinDistanceY = metrics.heightPixels / 5;
				try {
					// Right-to-left means the finger moved left, which goes forward in time.
					if (e1.getX() - e2.getX() > mySwipeMinDistanceX) { // right to left
						horizonalSwipe(1);
						return true;
					} else if (e2.getX() - e1.getX() > mySwipeMinDistanceX) { // left to right
						horizonalSwipe(-1);
						return true;
					} else if (mSettings.changeViewOnSwipe) {
						// Downward zooms out one step: one month to three, three to six, six to
						// twelve. In special view, zooming into twelve months moves year back for
						// months before the start month.
						if (e2.getY() - e1.getY() > mySwipeMinDistanceY) { //top to bottom
							if (oneMonthView) {
								if (mSettings.threeMonthViewEnabled) {
									oneMonthView = false;
									threeMonthView = true;
								} else if (mSettings.sixMonthViewEnabled) {
									oneMonthView = false;
									sixMonthView = true;
								} else if (mSettings.twelveMonthViewEnabled) {
									oneMonthView = false;
									fullView = true;
									if (mSettings.specialView) {
										if (month < mSettings.specialViewStartMonth) {
											year--;
										}
									}
								}
							} else if (threeMonthView) {
								if (mSettings.sixMonthViewEnabled) {
									threeMonthView = false;
									sixMonthView = true;
								} else if (mSettings.twelveMonthViewEnabled) {
									threeMonthView = false;
									fullView = true;
									if (mSettings.specialView) {
										if (month < mSettings.specialViewStartMonth) {
											year--;
										}
									}
								}
							} else if (sixMonthView) {
								if (mSettings.twelveMonthViewEnabled) {
									sixMonthView = false;
									fullView = true;
									if (mSettings.specialView) {
										if (month < mSettings.specialViewStartMonth) {
											year--;
										}
									}
								}
							}
							invalidate();
							return true;
						} else if (e1.getY() - e2.getY() > mySwipeMinDistanceY) { //bottom to top
							// Upward zooms in one step, taking the nearest enabled narrower view.
							// The tests run in order, so six to three is tested after three to
							// one; a view changed here does not change again in the same fling.
							if (threeMonthView && mSettings.oneMonthViewEnabled) {
								threeMonthView = false;
								oneMonthView = true;
							}
							if (sixMonthView) {
								if (mSettings.threeMonthViewEnabled) {
									sixMonthView = false;
									threeMonthView = true;
								} else if (mSettings.oneMonthViewEnabled) {
									sixMonthView = false;
									oneMonthView = true;
								}
							}
							if (fullView) {
								if (mSettings.sixMonthViewEnabled || mSettings.threeMonthViewEnabled ||
										mSettings.oneMonthViewEnabled) {
									fullView = false;
									if (mSettings.sixMonthViewEnabled) {
										sixMonthView = true;
									} else if (mSettings.threeMonthViewEnabled) {
										threeMonthView = true;
									} else if (mSettings.oneMonthViewEnabled) {
										oneMonthView = true;
									}
								}
							}
							invalidate();
							return true;
						}
					}
				} catch (NullPointerException ignore) {
					// A NullPointerException, for example a missing first event, consumes the
					// fling without changing anything.
					return true;
				}
				return false;
			}

			/**
			 * rl > 0 goes forward and rl < 0 back. Twelve months step a year; one month, and three
			 * months unless changeThreeMonths is set, step a month; six months step six months,
			 * and three months step three with changeThreeMonths. Year 0 is always skipped.
			 */
			public void horizonalSwipe(int rl) { // negative numbers step backwards
				if (fullView) {
					if (rl > 0) {
						year++;
						if (year == 0)
							year = 1;
						invalidate();
						return;
					} else if (rl < 0) {
						year--;
						if (year == 0)
							year = -1;
						// The -4713 floor is applied only in the twelve-month view.
						if (year < -4713)
							year = -4713;
						invalidate();
						return;
					}
				}
				if (!fullView) {
					// changeThreeMonths makes the three-month view page by three months instead of
					// one.
					boolean testThreeMonthView = threeMonthView;
					if (mSettings.changeThreeMonths) {
						testThreeMonthView = false;
					}
					if (testThreeMonthView || oneMonthView) {
						if (rl > 0) {
							month++;
							if (month > 12) {
								month = 1;
								year++;
								if (year == 0)
									year = 1;
							}
							invalidate();
							return;
						} else if (rl < 0) {
							month--;
							if (month < 1) {
								month = 12;
								year--;
								if (year == 0)
									year = -1;
							}
							invalidate();
							return;
						}
					} else {
						if (rl > 0) {
							if (!sixMonthView) {
								month += 3;
							} else {
								month += 6;
							}
							// Month 11 plus 3 gives 14, so month 2 of the next year.
							if (month > 12) {
								month -= 12;
								year++;
								if (year == 0)
									year = 1;
							}
							invalidate();
							return;
						} else if (rl < 0) {
							if (!sixMonthView)
								month -= 3;
							else
								month -= 6;
							if (month < 1) {
								month += 12;
								year--;
								if (year == 0)
									year = -1;
							}
							invalidate();
							return;
						}
					}
				}
			}

			public boolean onSingleTapConfirmed(MotionEvent e) {
				float x = e.getX();
				float y = e.getY();
				// The arrow hit areas are tested before any other tap handling; a hit pages like a
				// fling.
				if (mSettings.leftRightButtons) {
					// The button hit areas are centred at 30% and 70% of the width in portrait
					// and 27.5% and 72.5% in landscape, in a bottom strip shifted down by
					// noticeArea. In portrait with width 1000, the left
					// button spans x 225 to 375. A square canvas (ratio exactly 1) has no buttons
					// and falls through to singleTapAction.
					double aspectRatio = (float) canvasHeight / (float) canvasWidth;
					if (aspectRatio > 1) {
						if (x >= 0.3f * canvasWidth - 0.075f * canvasWidth
								&& x <= 0.3f * canvasWidth + 0.075f * canvasWidth
								&& y >= canvasHeight - 0.045f * canvasHeight + noticeArea) {
							horizonalSwipe(-1);
							return true;
						} else if (x >= 0.7f * canvasWidth - 0.075f * canvasWidth &&
								x <= 0.7f * canvasWidth + 0.075f * canvasWidth
								&& y >= canvasHeight - 0.045f * canvasHeight + noticeArea) {
							horizonalSwipe(1);
							return true;
						}
					} else if (aspectRatio < 1) {
						if (x >= 0.275f * canvasWidth - 0.0625f * canvasWidth
								&& x <= 0.275f * canvasWidth + 0.0625f * canvasWidth
								&& y >= canvasHeight - 0.055f * canvasHeight + noticeArea) {
							horizonalSwipe(-1);
							return true;
						} else if (x >= 0.725f * canvasWidth - 0.0625f * canvasWidth
								&& x <= 0.725f * canvasWidth + 0.0625f * canvasWidth &&
								y >= canvasHeight - 0.055f * canvasHeight + noticeArea) {
							horizonalSwipe(1);
							return true;
						}
					}
				}
				// Taps that miss the arrows go to the activity's tap handler.
				singleTapAction(x, y);
				return true;
			}

			/**
			 * A long press opens the event list for the pressed month. In the three-month view,
			 * month and year changed by monthPressed are put back so the view does not move.
			 */
			public void onLongPress(MotionEvent e) {
				int temp = month;
				int tempYear = year;
				longPressAction(e.getX(), e.getY());
				if (threeMonthView) {
					month = temp;
					year = tempYear;
				}
			}
		}
    }

    /**
     * Handles a single tap by zones in order: profile picker (top right), menu (top left), today,
     * bottom menu and go-to buttons. Then, by view: the twelve-month title opens year entry and a
     * month tap zooms in; in the one-month view a tap opens the moon times or the day's entry or
     * info screen; six and three months zoom in one step.
     */
    public void singleTapAction(float x, float y) {
        Intent yearEntryIntent = new Intent(this,YearEntryActivity.class);
        Bundle entryBundle = new Bundle();
        entryBundle.putInt("Year", year);
        yearEntryIntent.putExtras(entryBundle);
        // Height of the top zones as a fraction of the canvas. The later view tests replace the
        // first choice: portrait three or six months use 0.125, and landscape three months 0.225.
        float divisor;
        if ( portrait) {
            if ( oneMonthView) {
                divisor = (float) 0.2;
            } else {
                divisor = (float) 0.1;
            }
            if ( threeMonthView) {
                divisor = (float) 0.125;
            }
            if ( sixMonthView) {
                divisor = (float) 0.125;
            }
        } else {
            if ( oneMonthView) {
                divisor = (float) 0.2;
            } else {
                divisor = (float) 0.125;
            }
            if ( threeMonthView) {
                divisor = (float) 0.225;
            }
            if ( sixMonthView) {
                divisor = (float) 0.150;
            }
        }
        // With profiles on, the right third of the top zone opens the profile picker with the
        // active profile's position preselected.
        if ( mSettings.useProfiles) {
            getProfileArray();
            int commonIndex = 0;
            for (int i = 0; i < profiles.length; i++) {
                if (profileArray[i][1].equals(Integer.toString(profileIndex))) {
                    commonIndex = i;
                }
            }
            if (x >= (canvasWidth * 0.67f) && y <= (canvasHeight * divisor)) {
                Intent pickProfile = new Intent(this, PickProfileActivity.class);
                Bundle profileBundle = new Bundle();
                profileBundle.putStringArray("Profiles", profiles);
                profileBundle.putInt("Profile", profileIndex);
                profileBundle.putInt("Index", commonIndex);
                pickProfile.putExtras(profileBundle);
                startActivityForResult(pickProfile, 1000);
                return;
            }
        }
        // Left third of the top zone opens the options menu.
        if (x <= (canvasWidth * 0.33f) && y <= (canvasHeight * divisor)) {
            openOptionsMenu();
            return;
        }

        if (mSettings.todayButton) {
            float ratio = (float) canvasHeight / (float) canvasWidth;
            // Same rectangles that showTodayButton draws, shifted by noticeArea into touch
            // coordinates. In special view with twelve months, a month before the start month
            // shows the span that began last year.
            if ((ratio > 1 && x >= (canvasWidth * 0.8f) && y >= canvasHeight - (canvasHeight * 0.045f) + noticeArea) || (ratio < 1 && x >= (canvasWidth * 0.875f) && y >= canvasHeight - (canvasHeight * 0.055f) + noticeArea)) {
                Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH) + 1;
                if (mSettings.specialView && fullView) {
                    if (month < mSettings.specialViewStartMonth) {
                        year = year - 1;
                    }
                }
                setContentView(new CalendarView(this));
                if (mSettings.autoDateRoll) {
                    handler.post(runableCode);
                }
                return;
            }
        }

        if (mSettings.lowerMenuButton) {
            float ratio = (float) canvasHeight / (float) canvasWidth;
            // Bottom-centre button area, same rectangle lowerMenuButton draws.
            if ((ratio > 1 && x >= (canvasWidth * 0.5f) - (canvasWidth * 0.1f) && x <= (canvasWidth * 0.5f) + (canvasWidth * 0.1f) && y >= canvasHeight - (canvasHeight * 0.045f) + noticeArea) || (ratio < 1 && x >= (canvasWidth * 0.5f) - (canvasWidth * 0.0625f) && x <= (canvasWidth * 0.5f) + (canvasWidth * 0.0625f) && y >= canvasHeight - (canvasHeight * 0.055f) + noticeArea)) {
                openOptionsMenu();
                return;
            }
        }

        if (mSettings.gotoButton) {
            float ratio = (float) canvasHeight / (float) canvasWidth;
            // Bottom-left go-to area; GotoEntry returns year and month under code 2.
            if ((ratio > 1 && x <= (canvasWidth * 0.2f) && y >= canvasHeight - (canvasHeight * 0.045f) + noticeArea) || (ratio < 1 && x <= (canvasWidth * 0.125f) && y >= canvasHeight - (canvasHeight * 0.055f) + noticeArea)) {
                Intent goToIntent = new Intent(this, GotoEntry.class);
                Bundle goToBundle = new Bundle();
                goToIntent.putExtras(goToBundle);
                startActivityForResult(goToIntent, 2);
                return;
            }
        }

        if (fullView) {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // Height of the area above the canvas, added to the title zone bounds.
            float diffheight = metrics.heightPixels-canvasHeight;

            if (portrait) {
                // Portrait title zone: the middle 30% of the display width within the top 7.5% of
                // its height.
                if (x >= metrics.widthPixels * 0.35f && x <= metrics.widthPixels - (metrics.widthPixels * 0.35f) && y <= metrics.heightPixels * 0.075f + diffheight) {
                    startActivityForResult(yearEntryIntent, 1);
                } else {
                    // Any other tap zooms into the first enabled view of six, three or one month;
                    // monthPressed picks the month and may flash its events.
                    if (mSettings.sixMonthViewEnabled || mSettings.threeMonthViewEnabled || mSettings.oneMonthViewEnabled) {
                        monthPressed(x, y, true);
                        fullView = false;
                        if (mSettings.sixMonthViewEnabled) {
                            sixMonthView = true;
                            threeMonthView = false;
                            oneMonthView = false;
                        } else if (mSettings.threeMonthViewEnabled) {
                            threeMonthView = true;
                            oneMonthView = false;
                            sixMonthView = false;
                        } else {
                            oneMonthView = true;
                            threeMonthView = false;
                            sixMonthView = false;
                        }
                        setContentView(new CalendarView(this));
                        if (mSettings.autoDateRoll) {
                            handler.post(runableCode);
                        }
                    }
                }
            }

            if (!portrait) {
                // Landscape title zone: the middle 20% of the width, top 20% of the height.
                if (x >= metrics.widthPixels * 0.4f && x <= metrics.widthPixels - (metrics.widthPixels * 0.4f) && y <= (metrics.heightPixels * 0.2f) + diffheight) {
                    startActivityForResult(yearEntryIntent, 1);
                } else {
                    if (mSettings.sixMonthViewEnabled || mSettings.threeMonthViewEnabled || mSettings.oneMonthViewEnabled) {
                        monthPressed(x, y, true);
                        fullView = false;
                        if (mSettings.sixMonthViewEnabled) {
                            sixMonthView = true;
                            threeMonthView = false;
                            oneMonthView = false;
                        } else if (mSettings.threeMonthViewEnabled) {
                            threeMonthView = true;
                            oneMonthView = false;
                        } else {
                            oneMonthView = true;
                            threeMonthView = false;
                        }
                        setContentView(new CalendarView(this));
                        if (mSettings.autoDateRoll) {
                            handler.post(runableCode);
                        }
                    }
                }
            }

        } else {
            if ( portrait ) {
                float height = oneMonthViewHeight;
                float verticial = (y - noticeArea);
                // The moon line is the band from 9.35 rows down (10.2 - 0.85) in the one-month
                // grid; it opens the moon times page.
                if (oneMonthView && mSettings.showMoonPhase && verticial >= (height * 10.2f - (height * 0.85f))) {
                    Intent aboutIntent = new Intent(this, About.class);
                    Bundle aboutBundle = new Bundle();
                    aboutBundle.putString("Name", "moonTimes");
                    String title = "Moon Phase Times";
                    aboutBundle.putString("Title", title);
                    aboutBundle.putInt("year", year);
                    aboutBundle.putInt("month", month);
                    aboutIntent.putExtras(aboutBundle);
                    startActivity(aboutIntent);
                } else {
                    // A day tap opens event entry, or the day-info screen when entry is disabled
                    // and day info is on. dayPressed's codes are decoded here: 32 gives an empty
                    // day, and a negative value the previous month, so -72 becomes the 28th of the
                    // previous month.
                    if ( oneMonthView && (!mSettings.entryFromOneDisabled || mSettings.showDayInfoEnabled)) {
                        int day = dayPressed(x, y);
                        // Reloads profiles so the active profile's position can be sent with the
                        // entry request.
                        getProfileArray();
                        int commonIndex = 0;
                        for (int i = 0; i < profiles.length; i++) {
                            if (profileArray[i][1].equals(Integer.toString(profileIndex))) {
                                commonIndex = i;
                            }
                        }
                        Intent eventEntryIntent = new Intent(this, EventEntryActivity.class);
                        Bundle eventEntryBundle = new Bundle();
                        eventEntryBundle.putString("Year", "" + year);
                        if (day == 32) {
                            eventEntryBundle.putString("Day", "");
                        } else {
                            eventEntryBundle.putString("Day", "" + day);
                        }
                        eventEntryBundle.putString("Month", "" + month);
                        if (day < 0) {
                            eventEntryBundle.putString("Day", "" + (day + 100));
                            if (month - 1 == 0) {
                                eventEntryBundle.putString("Month", "12");
                                eventEntryBundle.putString("Year", "" + (year - 1));
                            } else {
                                eventEntryBundle.putString("Month", "" + (month - 1));
                            }
                        }
                        // Values over 100 are next-month days; December rolls to January of the
                        // next year.
                        if (day > 100) {
                            eventEntryBundle.putString("Day", "" + (day - 100));
                            if (month + 1 == 13) {
                                eventEntryBundle.putString("Month", "1");
                                eventEntryBundle.putString("Year", "" + (year + 1));
                            } else {
                                eventEntryBundle.putString("Month", "" + (month + 1));
                            }
                        }
                        // Day info needs a real day; a tap off the grid (32) opens nothing.
                        if (!mSettings.entryFromOneDisabled) {
                            eventEntryBundle.putInt("ProfileIndex", profileIndex);
                            eventEntryBundle.putInt("Index", commonIndex);
                            eventEntryIntent.putExtras(eventEntryBundle);
                            startActivity(eventEntryIntent);
                        } else {
                            if (mSettings.showDayInfoEnabled && day != 32) {
                                Intent showDayIntent = new Intent(this,ShowDayInfoActivity.class);
                                Bundle showDayBundle = new Bundle();
                                showDayBundle.putInt("Year", Integer.parseInt(eventEntryBundle.getString("Year")));
                                showDayBundle.putInt("Month", Integer.parseInt(eventEntryBundle.getString("Month")));
                                showDayBundle.putInt("Day", Integer.parseInt(eventEntryBundle.getString("Day")));
                                showDayBundle.putInt("ProfileIndex", profileIndex);
                                showDayBundle.putBoolean("MenuCall", false);
                                showDayIntent.putExtras(showDayBundle);
                                startActivity(showDayIntent);
                            }
                        }
                    }
                }

                // Six months zooms to three, or one if three is disabled; three months zooms to
                // one. The one-month view is left as it is.
                if (sixMonthView && (mSettings.threeMonthViewEnabled || mSettings.oneMonthViewEnabled)) {
                    monthPressed(x, y, true);
                    if (mSettings.threeMonthViewEnabled) {
                        threeMonthView = true;
                        sixMonthView = false;
                    } else if (mSettings.oneMonthViewEnabled) {
                        oneMonthView = true;
                        sixMonthView = false;
                    }
                } else if (threeMonthView && mSettings.oneMonthViewEnabled) {
                    monthPressed(x, y, true);
                    threeMonthView = false;
                    oneMonthView = true;
                }
                // The view is rebuilt even when the tap only started another activity.
                setContentView(new CalendarView(this));
                if (mSettings.autoDateRoll) {
                    handler.post(runableCode);
                }
            } else {
                // Landscape: same zones and decoding as portrait.
                float height = oneMonthViewHeight;
                float verticial = (y - noticeArea);
                if (oneMonthView && mSettings.showMoonPhase && verticial >= (height * 10.2f - (height * 0.85f))) {
                    Intent aboutIntent = new Intent(this,About.class);
                    Bundle aboutBundle = new Bundle();
                    aboutBundle.putString("Name", "moonTimes");
                    String title = "Moon Phase Times";
                    aboutBundle.putString("Title", title);
                    aboutBundle.putInt("year",year);
                    aboutBundle.putInt("month",month);
                    aboutIntent.putExtras(aboutBundle);
                    startActivity(aboutIntent);
                } else {
                    if ( oneMonthView && (!mSettings.entryFromOneDisabled || mSettings.showDayInfoEnabled)) {
                        getProfileArray();
                        int commonIndex = 0;
                        for (int i = 0; i < profiles.length; i++) {
                            if (profileArray[i][1].equals(Integer.toString(profileIndex))) {
                                commonIndex = i;
                            }
                        }
                        Intent eventEntryIntent = new Intent(this,EventEntryActivity.class);
                        Bundle eventEntryBundle = new Bundle();
                        eventEntryBundle.putString("Year", "" + year);
                        // Day decoding matches the portrait branch.
                        int day = dayPressed(x, y);
                        eventEntryBundle.putString("Month", "" + month);
                        if (day == 32) {
                            eventEntryBundle.putString("Day", "");
                        } else {
                            eventEntryBundle.putString("Day", "" + day);
                        }
                        if (day < 0) {
                            eventEntryBundle.putString("Day", "" + (day + 100));
                            if (month - 1 == 0) {
                                eventEntryBundle.putString("Month", "12");
                                eventEntryBundle.putString("Year", "" + (year - 1));
                            } else {
                                eventEntryBundle.putString("Month", "" + (month - 1));
                            }
                        }
                        if (day > 100) {
                            eventEntryBundle.putString("Day", "" + (day - 100));
                            if (month + 1 == 13) {
                                eventEntryBundle.putString("Month", "1");
                                eventEntryBundle.putString("Year", "" + (year + 1));
                            } else {
                                eventEntryBundle.putString("Month", "" + (month + 1));
                            }
                        }
                        if (!mSettings.entryFromOneDisabled) {
                            eventEntryBundle.putInt("ProfileIndex", profileIndex);
                            eventEntryBundle.putInt("Index", commonIndex);
                            eventEntryIntent.putExtras(eventEntryBundle);
                            startActivity(eventEntryIntent);
                        } else {
                            if (mSettings.showDayInfoEnabled && day != 32) {
                                Intent showDayIntent = new Intent(this, ShowDayInfoActivity.class);
                                Bundle showDayBundle = new Bundle();
                                showDayBundle.putInt("Year", Integer.parseInt(eventEntryBundle.getString("Year")));
                                showDayBundle.putInt("Month", Integer.parseInt(eventEntryBundle.getString("Month")));
                                showDayBundle.putInt("Day", Integer.parseInt(eventEntryBundle.getString("Day")));
                                showDayBundle.putInt("ProfileIndex", profileIndex);
                                showDayIntent.putExtras(showDayBundle);
                                startActivity(showDayIntent);
                            }
                        }
                    }
                }

                if ( sixMonthView && (mSettings.threeMonthViewEnabled || mSettings.oneMonthViewEnabled)) {
                    monthPressed(x, y, true);
                    if (mSettings.threeMonthViewEnabled) {
                        threeMonthView = true;
                        sixMonthView = false;
                    } else if (mSettings.oneMonthViewEnabled) {
                        oneMonthView = true;
                        sixMonthView = false;
                    }
                } else if ( threeMonthView && mSettings.oneMonthViewEnabled) {
                    monthPressed(x, y, true);
                    threeMonthView = false;
                    oneMonthView = true;
                }
                setContentView(new CalendarView(this));
                if (mSettings.autoDateRoll) {
                    handler.post(runableCode);
                }
            }
        }
    }

    /**
     * Today's date and startUp are restored so a later launch starts over; the view flags are left
     * as they are.
     */
    private void exitApplication() {
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        startUp = true;
        if (mSettings.autoDateRoll) {
            handler.removeCallbacks(runableCode);
        }
        finish();
    }

    private void doubleTapAction() {
        // Exits at once unless exitConfirm asks for a Yes/No dialog first.
        if (!mSettings.exitConfirm()) {
            exitApplication();
        } else {
            // -- present a dialog to confirm -------------------------------
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only Yes exits; No closes the dialog.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Yes button clicked
                        exitApplication();
                    }
                }
            };

            AlertDialog alert = new AlertDialog.Builder(YearAtAGlance.this).create();

            alert.setMessage("Exit Year At A Glance");
            alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", dialogClickListener);
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", dialogClickListener);
            alert.show();
        }
    }

    public void longPressAction(float x, float y) {
        // A set closingDown flag makes this press do nothing and clears the flag.
        if (closingDown) {
            closingDown = false;
            return;
        }

        // Without a tapped month (one-month view) the list uses the shown month and year.
        String month_p = "" + month;
        String year_p = "" + year;
        int pressedMonth = month;

        Intent dayEntryIntent = new Intent(this,EventListActivity.class);
        Bundle dayEntryBundle = new Bundle();
        if (fullView) {
            // Twelve months: monthPressed picks the month without flashing. In special view it
            // moves year forward for a month past December; year_p keeps that month's real year,
            // and the decrement returns the static year to the span's start.
            monthPressed(x, y, false);
            month_p = "" + month;
            pressedMonth = month;
            year_p = "" + year;
            if (mSettings.specialView) {
                if (month < mSettings.specialViewStartMonth) {
                    year = year - 1;
                }
            }
        }
        // Three and six months also pick the pressed month. onLongPress puts the three-month date
        // back afterwards.
        if (!fullView) {
            if (threeMonthView || sixMonthView) {
                monthPressed(x, y, false);
                month_p = "" + month;
                pressedMonth = month;
                year_p = "" + year;
            }
        }
        dayEntryBundle.putString("Year", year_p);
        dayEntryBundle.putString("Month", month_p);
        // Special for use in a long press action;
        dayEntryBundle.putInt("Index", pressedMonth);
        // Flag the operation as a single day request;
        dayEntryBundle.putBoolean("Single", true);
        // The list is limited to the active profile.
        dayEntryBundle.putInt("ProfileIndex", profileIndex);
        dayEntryBundle.putBoolean("MenuCall", false);
        dayEntryIntent.putExtras(dayEntryBundle);
        startActivity(dayEntryIntent);
    }

    /**
     * Called by the date-roll runnable; during start-up nothing is drawn, because the first draw
     * waits for the 4000 result.
     */
    public void updateView() {
        if (!startUp) {
            setContentView(new CalendarView(this));
        }
    }

}
