/*
 * Helpers shared by the event, highlight and day-info tests, plus two tests of event entry. launch
 * starts the main activity with preferences written first. The touch helpers build motion events
 * and then advance the paused main looper so delayed tap handling runs. showMonth, cell and
 * pressDay find a day on the drawn one-month grid and press it. insert and stored write and read
 * the events table through EventsData, and rows reads a ListActivity. The tests enter events
 * through EventEntryActivity, then check the stored rows and the colours drawn on the calendar.
 */
package net.vellenia.YearAtAGlance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Event entry from the menu and from a day tap; also the helpers the other event tests share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventEntryTest {

    // ---- helpers shared by the Event*, Highlight* and DayInfo* tests ----

    /** Starts the app on a fresh install in the one-month view, with the given boolean settings. */
    static Host launch(Object... settings) {
        // A static flag, set back by hand so each test's launch counts as a process start.
        YearAtAGlance.startUp = true; // a new process
        // The one-month view is forced so day taps land on grid cells. Settings come in key,
        // Boolean pairs; an odd count runs past the end of the array.
        android.content.SharedPreferences.Editor e = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("startUpView", "One Month View");
        for (int i = 0; i < settings.length; i += 2) {
            e.putBoolean((String) settings[i], (Boolean) settings[i + 1]);
        }
        e.commit();
        // The preferences are committed before the Host creates the activity, so its onCreate
        // already sees them.
        return new Host(YearAtAGlance.class);
    }

    static void set(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(key, value).commit();
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward, running anything posted with a delay in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void touch(Activity a, int action, long down, long at, float x, float y) {
        // Down time and event time are given separately, which is how a gesture's later events
        // refer back to its start; the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        a.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger tap; the calendar acts on it once the double-tap time has passed. */
    static void tap(Activity a, float x, float y) {
        // Finger up 40 ms after down, then 500 ms of idling, longer than the double-tap wait, so
        // the single tap is delivered.
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, t, t, x, y);
        touch(a, MotionEvent.ACTION_UP, t, t + 40, x, y);
        idle(500);
    }

    static void longPress(Activity a, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The finger is held for 1500 ms of looper time, past the long-press timeout, and the up
        // event is stamped with the clock after that wait.
        touch(a, MotionEvent.ACTION_DOWN, t, t, x, y);
        idle(1500);
        touch(a, MotionEvent.ACTION_UP, t, SystemClock.uptimeMillis(), x, y);
        idle(10);
    }

    /** A quick swipe across most of the screen: to the left shows what comes next. */
    static void swipe(Activity a, boolean toLeft) {
        // From 10 px inside one edge to 10 px inside the other, at y = 200, in 20 ms with a move
        // at the midpoint, so it reads as a fast fling.
        int w = a.getResources().getDisplayMetrics().widthPixels;
        float from = toLeft ? w - 10 : 10, to = toLeft ? 10 : w - 10;
        long t = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, t, t, from, 200);
        touch(a, MotionEvent.ACTION_MOVE, t, t + 10, (from + to) / 2, 200);
        touch(a, MotionEvent.ACTION_UP, t, t + 20, to, 200);
        idle(10);
    }

    /** The calendar as drawn now. */
    static Bitmap draw(Activity main) {
        // The first child of the content frame is the calendar view; it must already be laid out,
        // since createBitmap rejects a width or height of zero.
        View view = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    /** The goto button, then year and month typed and Enter. */
    static YearAtAGlance showMonth(Host host, int year, int month) {
        Activity main = host.settle();
        // A tap at a tenth of the width, near the bottom of the canvas shifted down by the notice
        // area, is where the goto button is hit.
        tap(main, YearAtAGlance.canvasWidth * 0.1f, YearAtAGlance.canvasHeight - 2 + YearAtAGlance.noticeArea);
        Activity gotoEntry = host.settle();
        type(gotoEntry, R.id.gotoMonthEntry, "" + month);
        EditText yearBox = gotoEntry.findViewById(R.id.gotoYearEntry);
        yearBox.setText("" + year);
        // The month is typed first because Enter on the year box submits the whole entry.
        yearBox.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        YearAtAGlance shown = (YearAtAGlance) host.settle();
        // The shown month is checked through YearAtAGlance's static year and month, which the goto
        // sets.
        assertEquals(year, YearAtAGlance.year);
        assertEquals(month, YearAtAGlance.month);
        return shown;
    }

    /** {column, row} of a day in the one-month view's grid, or null; the view must have been drawn. */
    static int[] cell(YearAtAGlance main, int day) {
        // monthArray is rebuilt for the current month and searched row by row, q over up to 8
        // rows; the first cell whose trimmed text equals the day wins, and the result is {r, q},
        // column first.
        String[][][] grid = main.monthArray(YearAtAGlance.year, YearAtAGlance.month);
        for (int q = 0; q < 8; q++) {
            for (int r = 0; r < grid[q].length; r++) {
                if (grid[q][r][0].trim().equals("" + day)) {
                    return new int[] { r, q };
                }
            }
        }
        return null;
    }

    /** Taps (or long-presses) a day of the one-month view. */
    static void pressDay(YearAtAGlance main, int day, boolean longPress) {
        // Drawing first sets the cell sizes and notice area that the tap position is worked from.
        draw(main);
        int[] c = cell(main, day);
        // For column 2 and row 3 with cells 100 by 80 and a notice area of 50, the tap lands at x
        // = 300, y = 4.8 × 80 + 50 = 434.
        float x = (c[0] + 1) * YearAtAGlance.oneMonthViewWidth;
        float y = (c[1] + 1.8f) * YearAtAGlance.oneMonthViewHeight + YearAtAGlance.noticeArea;
        if (longPress) {
            longPress(main, x, y);
        } else {
            tap(main, x, y);
        }
    }

    /** Colour of the drawn calendar where a day's highlight rectangle lies, away from its number. */
    static int highlightPixel(YearAtAGlance main, Bitmap picture, int day) {
        int[] c = cell(main, day);
        float w = YearAtAGlance.oneMonthViewWidth, h = YearAtAGlance.oneMonthViewHeight;
        // The point sampled lies 0.42 of a cell width left of x = (c[0] + 1) × w and 0.68 of a
        // cell height above y = (c[1] + 2) × h.
        return picture.getPixel((int) ((c[0] + 1) * w - 0.42f * w), (int) ((c[1] + 2) * h - 0.68f * h));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(10);
    }

    /** A spinner choice, reported once as the framework does (not at once by Robolectric's stand-in). */
    static void choose(Activity a, int spinnerId, int position) {
        // The property makes Robolectric report the selection through the looper as the framework
        // does; clearing it in finally keeps it from reaching later tests.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) a.findViewById(spinnerId)).setSelection(position);
            idle(10);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    static int position(Activity a, int spinnerId, String item) {
        Spinner spinner = a.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        // A missing item fails the test with its name instead of returning a position.
        throw new AssertionError(item + " not offered");
    }

    static List<String> rows(ListActivity list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getListAdapter();
        // A list with no adapter yet gives an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(String.valueOf(adapter.getItem(i)));
        }
        return rows;
    }

    static long insert(int type, int month, int day, int qualifier, int year, String descrip, long last) {
        // Without label or profile, an event gets the "FACTORY DEFAULT" highlight and profile 0.
        return insert(type, month, day, qualifier, year, descrip, "FACTORY DEFAULT", 0, last);
    }

    /** An event row, with its highlight label and profile index. */
    static long insert(int type, int month, int day, int qualifier, int year, String descrip, String highlight,
            int profile, long last) {
        ContentValues v = new ContentValues();
        v.put("source", "user");
        v.put("type", type);
        v.put("month", month);
        v.put("day", day);
        v.put("qualifier", qualifier);
        v.put("year", year);
        v.put("descrip", descrip);
        v.put("highlight_label", highlight);
        v.put("profile_index", profile);
        v.put("last_recurrence", last);
        EventsData data = new EventsData(RuntimeEnvironment.getApplication());
        // insertOrThrow makes a failed insert fail the test; the new row id is returned and the
        // helper closes the database before returning.
        long id = data.getWritableDatabase().insertOrThrow("events", null, v);
        data.close();
        return id;
    }

    /** The stored events as "type month/day/year qualifier last label descrip", in id order. */
    static List<String> stored() {
        EventsData data = new EventsData(RuntimeEnvironment.getApplication());
        // Ordering by _id gives insertion order, the same order the tests build their expected
        // lists in.
        Cursor c = data.getReadableDatabase().rawQuery("SELECT type, month, day, year, qualifier,"
                + " last_recurrence, highlight_label, descrip FROM events ORDER BY _id", null);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getInt(0) + " " + c.getInt(1) + "/" + c.getInt(2) + "/" + c.getInt(3) + " "
                    + c.getInt(4) + " " + c.getLong(5) + " " + c.getString(6) + " " + c.getString(7));
        }
        c.close();
        data.close();
        return rows;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- tests ----

    private static void enter(Activity entry, String what, String month, String day, String year) {
        type(entry, R.id.descriptionInput, what);
        type(entry, R.id.monthInput, month);
        type(entry, R.id.dayInput, day);
        type(entry, R.id.yearInput, year);
    }

    /**
     * Covers a one-day event (type 0), a four-day block (type 5, qualifier 4), an anniversary
     * (type 9), and each recurrence (type 3, qualifier its spinner index, last_recurrence the
     * Julian day of December 31, 2025).
     */
    @Test
    public void menuEntersSingleBlockAnniversaryAndEveryRecurrenceAndRefusesBadFields() {
        Host host = launch("useMultiEventIcon", false);
        shadowOf(host.top()).clickMenuItem(R.id.enterEvent);
        Activity entry = host.settle();
        assertTrue(entry instanceof EventEntryActivity);

        enter(entry, "Dentist", "3", "14", "2025");
        click(entry, R.id.save);
        assertEquals("Event Added", toast());

        enter(entry, "Trip", "3", "20", "2025");
        type(entry, R.id.daysInput, "4");
        click(entry, R.id.save);

        enter(entry, "Wedding", "3", "1", "1990");
        type(entry, R.id.daysInput, "");
        ((CheckBox) entry.findViewById(R.id.anniversaryCheck)).setChecked(true);
        click(entry, R.id.save);
        ((CheckBox) entry.findViewById(R.id.anniversaryCheck)).setChecked(false);

        String[] recurrences = entry.getResources().getStringArray(R.array.recurrence);
        // Position 0 is skipped because it is the spinner's default, the one the one-day, block
        // and anniversary rows above were saved with.
        for (int i = 1; i < recurrences.length; i++) {
            enter(entry, recurrences[i], "1", "5", "2025");
            choose(entry, R.id.spinner2, i);
            type(entry, R.id.lastDateMonth, "12");
            type(entry, R.id.lastDateDay, "31");
            type(entry, R.id.lastDateYear, "2025");
            click(entry, R.id.save);
        }
        long lastJd = CalendarUtilities.julianDay(2025, 12, 31);

        // Bad fields are refused with their message and store nothing.
        choose(entry, R.id.spinner2, 0);
        // Each refusal below is checked by its toast, and the final stored list proves none of
        // them saved a row.
        enter(entry, "Bad", "13", "1", "2025");
        click(entry, R.id.save);
        assertEquals("Invalid Month!!", toast());
        enter(entry, "Bad", "2", "30", "2025");
        click(entry, R.id.save);
        assertEquals("Invalid Day!!", toast());
        enter(entry, "Bad", "2", "3", "");
        ((CheckBox) entry.findViewById(R.id.anniversaryCheck)).setChecked(true);
        click(entry, R.id.save);
        assertEquals("Invalid Anniversary Year!!", toast());
        ((CheckBox) entry.findViewById(R.id.anniversaryCheck)).setChecked(false);
        // With a recurrence chosen, a last date of February 30 is refused on its day.
        choose(entry, R.id.spinner2, 1);
        enter(entry, "Bad", "2", "3", "2025");
        type(entry, R.id.lastDateMonth, "2");
        type(entry, R.id.lastDateDay, "30");
        click(entry, R.id.save);
        assertEquals("Invalid Last Date Day!!", toast());

        List<String> expected = new ArrayList<>();
        expected.add("0 3/14/2025 0 0 FACTORY DEFAULT Dentist");
        expected.add("5 3/20/2025 4 0 FACTORY DEFAULT Trip");
        expected.add("9 3/1/1990 0 0 FACTORY DEFAULT Wedding");
        for (int i = 1; i < recurrences.length; i++) {
            expected.add("3 1/5/2025 " + i + " " + lastJd + " FACTORY DEFAULT " + recurrences[i]);
        }
        assertEquals(expected, stored());

        // Back on the calendar, March 2025 shows each day of these events in the default highlight.
        click(entry, R.id.done);
        // March 2025 is expected lit on the 1st (anniversary), 14th (Dentist), 20th to 23rd (the
        // four-day Trip) and the days the recurrences from January 5 reach, but not on the 15th.
        // Any of the three event colours is accepted, since which year set applies depends on the
        // date the test runs.
        YearAtAGlance main = showMonth(host, 2025, 3);
        CalendarSettings settings = CalendarSettings.getInstance(main);
        List<Integer> eventColours = List.of(settings.customCurrentYearColorSet.event,
                settings.customPastYearColorSet.event, settings.customFutureYearColorSet.event);
        Bitmap picture = draw(main);
        for (int day : new int[] { 1, 2, 5, 9, 14, 16, 20, 21, 22, 23, 30, 31 }) {
            int pixel = highlightPixel(main, picture, day);
            assertTrue("day " + day + " " + Integer.toHexString(pixel), eventColours.contains(pixel));
        }
        assertFalse(eventColours.contains(highlightPixel(main, picture, 15)));
    }

    /**
     * Tapping July 9, 2025 opens entry with month, day and year filled in, and saving with only a
     * name stores a one-day event.
     */
    @Test
    public void dayTapInOneMonthViewOpensEntryOnThatDate() {
        Host host = launch();
        YearAtAGlance main = showMonth(host, 2025, 7);
        pressDay(main, 9, false);
        Activity entry = host.settle();
        assertTrue(entry instanceof EventEntryActivity);
        assertEquals("7", ((EditText) entry.findViewById(R.id.monthInput)).getText().toString());
        assertEquals("9", ((EditText) entry.findViewById(R.id.dayInput)).getText().toString());
        assertEquals("2025", ((EditText) entry.findViewById(R.id.yearInput)).getText().toString());
        type(entry, R.id.descriptionInput, "Swim");
        click(entry, R.id.save);
        assertEquals("[0 7/9/2025 0 0 FACTORY DEFAULT Swim]", stored().toString());
    }
}
