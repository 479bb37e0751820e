package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import java.util.Calendar;

/**
 * Main activity. View mode, canvas size and per-view cell sizes are kept in static fields, so they
 * outlive any one instance for as long as the process runs. A new CalendarView is built whenever
 * the mode or the date changes.
 */
public class YearAtAGlance extends Activity implements View.OnClickListener {

    /**
     * month is 1-based (1..12), because Calendar.MONTH is 0-based and one is added to it.
     */
    public static int year = YearAtAGlance.c.get(Calendar.YEAR);
    public static int month = YearAtAGlance.c.get(Calendar.MONTH) + 1;
    private CalendarSettings mSettings; // Settings container

    private static String[]     profiles;
    private static String[][]   profileArray;
    private static int profileIndex=0;

    public static float strokeWidth;
    public static int canvasWidth;
    public static boolean portrait=false;
    public static boolean fullView=true;
    public static boolean sixMonthView=false;
    public static boolean threeMonthView=false;
    public static boolean oneMonthView=false;
    public static boolean startUp=true;
    public static boolean closingDown = false;

    // Full year view size scaling
    public static float fullViewHeight;
    public static float fullViewWidth;

    public static float threeByFourHeight;
    public static float threeByFourWidth;

    // View by Month view size scaling
    public static float threeMonthViewWidth;
    public static float threeMonthViewHeight;

    // One month view size scaling
    public static float oneMonthViewWidth;
    public static float oneMonthViewHeight;

    // Six month view size scaling
    public static float sixMonthViewWidth;
    public static float sixMonthViewHeight;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Posts to
     * it therefore run on that thread.
     */
    private final Handler handler = new Handler();

    public static int canvasHeight;
    public static int noticeArea = 0;
    public int moonPhaseRow = 0;

    private GestureDetector myGestureDetector;

    public class CalendarView extends View {
        private float width;
        private float height;

        public CalendarView(Context context) {
            super(context);
            // Each new CalendarView replaces the activity's gesture detector, so only the most
            // recently built view's detector is kept.
            myGestureDetector = new GestureDetector(YearAtAGlance.this, new myGestureListener());
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // The height is cut by the notice area measured on the previous pass. The
            // recalculation below then gives noticeArea the same value again.
            if ( Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 23 ) {

            // on API 21 to 23, limit w and h to the display metrics when they exceed them

                if (w < h && h > metrics.heightPixels) {
                    h = metrics.heightPixels - YearAtAGlance.noticeArea;
                }
                if (w > h) {
                    if (h > metrics.heightPixels) {
                        h = metrics.heightPixels - YearAtAGlance.noticeArea;
                    }
                    if (w > metrics.widthPixels) {
                        w = metrics.widthPixels;
                    }
                }
            }

            // These are set before noticeArea is recalculated, so the values clamped above are the
            // ones used.
            canvasWidth = w;
            canvasHeight = h;
            // This is the part of the display height the view does not get. Example: a 1920 px
            // display with a 1794 px canvas gives 126. Every tap band on the screen's bottom edge
            // is shifted by it.
            YearAtAGlance.noticeArea = metrics.heightPixels-canvasHeight;

            moonPhaseRow = 0;
            if (mSettings.showMoonPhase) {
                moonPhaseRow = 1;
            }

            // The view counts as portrait only when it is strictly taller than wide. A square view
            // takes the landscape branch.
            if ( w < h ) {
                portrait=true;
                // Each month spans 8 + weekCol cells across, and portrait full view places two
                // months side by side. Example: weekCol = 1 and w = 1080 give 1080 / 18 = 60 px
                // per cell. Showing the moon phase adds rows, so each height divisor grows when it
                // is on.
                fullViewWidth = (float) w / (float) (16 + (mSettings.weekCol * 2));
                if ( mSettings.showMoonPhase) {
                    fullViewHeight = (float) h / (float) 59;
                } else {
                    fullViewHeight = (float) h / (float) 53;
                }
                // The three-by-four sizes are set only in this portrait branch. In landscape they
                // keep whatever they last held.
                threeByFourWidth = (float) w / (float) (24 + (mSettings.weekCol * 3));
                if ( mSettings.showMoonPhase) {
                    threeByFourHeight = (float) h / (float) 40;
                } else {
                    threeByFourHeight = (float) h / (float) 36;
                }
                threeMonthViewWidth = (float) w / (float) (8 + (mSettings.weekCol));
                if ( mSettings.showMoonPhase) {
                    threeMonthViewHeight = (float) h / (float) 33;
                } else {
                    threeMonthViewHeight = (float) h / (float) 30;
                }
                oneMonthViewWidth = (float) w / (float) (8 + (mSettings.weekCol));
                if ( mSettings.showMoonPhase) {
                    oneMonthViewHeight = (float) h / (float) 11;
                } else {
                    oneMonthViewHeight = (float) h / (float) 10;
                }
                sixMonthViewWidth = (float) w / (float) (16 + (mSettings.weekCol * 2));
                if ( mSettings.showMoonPhase) {
                    sixMonthViewHeight = (float) h / (float) 31;
                } else {
                    sixMonthViewHeight = (float) h / (float) 28;
                }
                // The stroke is 0.2 % of the longer side: height in portrait, width in landscape.
                // Example: 1920 px gives 3.84.
                strokeWidth = canvasHeight * 0.002f;
            } else {
                portrait=false;
                // Landscape full view fits four months across, 4 × (8 + weekCol) cells.
                fullViewWidth = (float) w / (float) (32 + (mSettings.weekCol * 4));
                if ( mSettings.showMoonPhase) {
                    fullViewHeight = (float) h / (float) 31;
                } else {
                    fullViewHeight = (float) h / (float) 28;
                }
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
                sixMonthViewWidth = (float) w / (float) (24 + (mSettings.weekCol * 3));
                if ( mSettings.showMoonPhase) {
                    sixMonthViewHeight = (float) h / (float) 22;
                } else {
                    sixMonthViewHeight = (float) h / (float) 20;
                }
                strokeWidth = canvasWidth * 0.002f;
            }

            // The clamped w and h are passed up, not the values the system reported.
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Tap zones are tested in a fixed order, and the first match returns. The order is: profile
     * picker top right, options menu top left, the bottom-row buttons, then the view-specific
     * areas.
     */
    public void singleTapAction(float x, float y) {
        Intent yearEntryIntent = new Intent(this,YearEntryActivity.class);
        Bundle entryBundle = new Bundle();
        entryBundle.putInt("Year", year);
        yearEntryIntent.putExtras(entryBundle);
        // This sets the height of the top tap band as a fraction of canvas height. The three- and
        // six-month checks come after the one-month check and override it. Example: portrait
        // six-month view on an 1800 px canvas gives a 225 px band.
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
        if ( mSettings.useProfiles) {
            getProfileArray();
            int commonIndex = 0;
            // commonIndex becomes the last row whose second column equals profileIndex, or 0 if
            // none does. The loop is bounded by profiles.length, so profileArray needs at least
            // that many rows.
            for (int i = 0; i < profiles.length; i++) {
                if (profileArray[i][1].equals(Integer.toString(profileIndex))) {
                    commonIndex = i;
                }
            }
            // Only the rightmost third of the top band opens the profile picker.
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
        // Only the leftmost third of the top band opens the menu.
        if (x <= (canvasWidth * 0.33f) && y <= (canvasHeight * divisor)) {
            openOptionsMenu();
            return;
        }

        if (mSettings.todayButton) {
            float ratio = (float) canvasHeight / (float) canvasWidth;
            // Bottom-right button. In portrait it covers the right 20 % and the bottom 4.5 %; in
            // landscape the right 12.5 % and the bottom 5.5 %. When height equals width, ratio is
            // exactly 1, which matches neither case, so the button cannot be hit.
            if ((ratio > 1 && x >= (canvasWidth * 0.8f) && y >= canvasHeight - (canvasHeight * 0.045f) + noticeArea) || (ratio < 1 && x >= (canvasWidth * 0.875f) && y >= canvasHeight - (canvasHeight * 0.055f) + noticeArea)) {
                Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH) + 1;
                // In special full view, a date before specialViewStartMonth belongs to the span
                // that began in the previous year, so the year steps back by one.
                if (mSettings.specialView && fullView) {
                    if (month < mSettings.specialViewStartMonth) {
                        year = year - 1;
                    }
                }
                // The view is rebuilt first, and the auto-roll callback is posted again
                // afterwards.
                setContentView(new CalendarView(this));
                if (mSettings.autoDateRoll) {
                    handler.post(runableCode);
                }
                return;
            }
        }

        if (mSettings.lowerMenuButton) {
            float ratio = (float) canvasHeight / (float) canvasWidth;
            // The centre button spans ±10 % of the width in portrait and ±6.25 % in landscape,
            // within the same bottom band.
            if ((ratio > 1 && x >= (canvasWidth * 0.5f) - (canvasWidth * 0.1f) && x <= (canvasWidth * 0.5f) + (canvasWidth * 0.1f) && y >= canvasHeight - (canvasHeight * 0.045f) + noticeArea) || (ratio < 1 && x >= (canvasWidth * 0.5f) - (canvasWidth * 0.0625f) && x <= (canvasWidth * 0.5f) + (canvasWidth * 0.0625f) && y >= canvasHeight - (canvasHeight * 0.055f) + noticeArea)) {
                openOptionsMenu();
                return;
            }
        }

        if (mSettings.gotoButton) {
            float ratio = (float) canvasHeight / (float) canvasWidth;
            // The left-edge button mirrors the today button's size. Its result comes back with
            // request code 2.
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

            // This measures against the display metrics, not the canvas. diffheight plays the role
            // of noticeArea here.
            float diffheight = metrics.heightPixels-canvasHeight;

            if (portrait) {
                // Portrait header: the middle 30 % of the width (35 % to 65 %) and the top 7.5 %
                // of the display opens year entry with request code 1.
                if (x >= metrics.widthPixels * 0.35f && x <= metrics.widthPixels - (metrics.widthPixels * 0.35f) && y <= metrics.heightPixels * 0.075f + diffheight) {
                    startActivityForResult(yearEntryIntent, 1);
                } else {
                    if (mSettings.sixMonthViewEnabled || mSettings.threeMonthViewEnabled || mSettings.oneMonthViewEnabled) {
                        // monthPressed is called while fullView is still true, before the mode
                        // flags change.
                        monthPressed(x, y, true);
                        fullView = false;
                        // When several views are enabled, the order of preference is six-month,
                        // then three-month, then one-month.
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
                // Landscape header: the middle 20 % of the width and the top 20 % of the display.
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
                // verticial is y with the notice area removed. The moon-times row begins at 9.35
                // row heights. Example: a row height of 100 puts it at 935 px.
                float verticial = (y - noticeArea);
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
                    // dayPressed code rules: 32 means no day, and Day becomes an empty string. A
                    // negative code is a day of the previous month plus the 100 added here, so -70
                    // means day 30. A code above 100 is a day of the next month, so 103 means day
                    // 3. January rolls back to December of year - 1, and December rolls on to
                    // January of year + 1.
                    if ( oneMonthView && (!mSettings.entryFromOneDisabled || mSettings.showDayInfoEnabled)) {
                        int day = dayPressed(x, y);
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
                            // The day != 32 check keeps parseInt from being given the empty Day
                            // string, which would throw NumberFormatException.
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

                // After any one-month handling, a tap drills down one level: six-month to
                // three-month or one-month, and three-month to one-month. The view is rebuilt even
                // when an activity was just started above.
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
                setContentView(new CalendarView(this));
                if (mSettings.autoDateRoll) {
                    handler.post(runableCode);
                }
            } else {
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
                        // This branch reads the day after Year is stored. The day codes follow the
                        // same rules as in the portrait branch.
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
     * year and month return to today and startUp is set again, because these static fields outlive
     * this activity. The auto-roll callback is removed before finishing so that it does not run
     * again.
     */
    private void exitApplication() {
        Calendar exitCall = Calendar.getInstance();
        year = exitCall.get(Calendar.YEAR);
        month = exitCall.get(Calendar.MONTH) + 1;
        startUp = true;
        if (mSettings.autoDateRoll) {
            handler.removeCallbacks(runableCode);
        }
        finish();
    }

    private void doubleTapAction() {
        if (!mSettings.exitConfirm()) {
            exitApplication();
        } else {
            // -- present a dialog to confirm -------------------------------
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only "Yes" exits. "No" just closes the dialog.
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
        // A set closingDown flag swallows exactly one long press and is cleared by it.
        if (closingDown) {
            closingDown = false;
            return;
        }

        String month_p = "" + month;
        String year_p = "" + year;
        int short_way = month;

        Intent dayEntryIntent = new Intent(this,EventListActivity.class);
        Bundle dayEntryBundle = new Bundle();
        if (fullView) {
            // year_p is read before the special-view step back. The extra therefore carries the
            // year monthPressed left, while the static year drops by one.
            monthPressed(x, y, false);
            month_p = "" + month;
            short_way = month;
            year_p = "" + year;
            if (mSettings.specialView) {
                if (month < mSettings.specialViewStartMonth) {
                    year = year - 1;
                }
            }
        }
        // In one-month view there is no hit test, so the current month and year are used as they
        // are.
        if (!fullView) {
            if (threeMonthView || sixMonthView) {
                monthPressed(x, y, false);
                month_p = "" + month;
                short_way = month;
                year_p = "" + year;
            }
        }
        dayEntryBundle.putString("Year", year_p);
        dayEntryBundle.putString("Month", month_p);
        // Special for use in a long press action;
        dayEntryBundle.putInt("Index", short_way);
        // Flag the operation as a single day request;
        dayEntryBundle.putBoolean("Single", true);
        dayEntryBundle.putInt("ProfileIndex", profileIndex);
        dayEntryBundle.putBoolean("MenuCall", false);
        dayEntryIntent.putExtras(dayEntryBundle);
        startActivity(dayEntryIntent);
    }

    public void updateView() {
        // No view is built while startUp is still true.
        if (!startUp) {
            setContentView(new CalendarView(this));
        }
    }
}
