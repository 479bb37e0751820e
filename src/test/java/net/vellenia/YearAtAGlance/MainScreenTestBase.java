/*
 * Gives the main-screen tests one set of helpers that act the way a user does. Each gesture turns
 * fractions of the canvas into pixel coordinates and dispatches timed touch or key events to the
 * activity on top. It then lets the main looper run on and calls host.settle before the next step
 * reads anything. The entry screens and the About screen are handled the same way, and each helper
 * asserts the activity's type before using it. draw() renders the calendar view onto a recording
 * Canvas, so the drawn, drawnY, bands, lines and background fields describe only the latest
 * drawing.
 */
package net.vellenia.YearAtAGlance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Drives the main calendar screen as a user does: taps, swipes, keys and menu items on the running
 * app, with Host playing Android's part, and records what the screen draws. Settings are stored
 * before the step that reads them; each draw reads them again.
 */
abstract class MainScreenTestBase {
    /**
     * Captured when JUnit builds the instance for a test, so leaveAFreshProcess can put back a
     * default zone that the test moved.
     */
    protected final TimeZone zone = TimeZone.getDefault();
    /**
     * Taken from a calendar in the default zone at construction time, so it follows whatever zone
     * was the default then.
     */
    protected final int thisYear = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Set by start(); main() and every gesture reach the screen through it, so start() must run
     * first.
     */
    protected Host host;

    @Before
    public void freshProcess() {
        // The activity keeps its position in static fields; a new process starts them afresh.
        YearAtAGlance.startUp = true;
        YearAtAGlance.closingDown = false;
    }

    @After
    public void leaveAFreshProcess() {
        // Without this, a test that changed the default zone would leak that zone into later tests
        // in the same JVM.
        TimeZone.setDefault(zone);
        YearAtAGlance.startUp = true;
    }

    // ---- driving the app ----

    protected void start() {
        // Each call builds a new Host around the main activity and drops the previous one.
        host = new Host(YearAtAGlance.class);
    }

    protected YearAtAGlance main() {
        // The cast throws ClassCastException when another screen, such as an entry screen or
        // About, is on top.
        return (YearAtAGlance) host.top();
    }

    protected View calendar() {
        // The calendar is taken to be the first child of the content frame; draw() relies on this.
        return ((ViewGroup) main().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Takes arguments in order as key, value, key, value. A Boolean is stored with putBoolean and
     * anything else is cast to String, so an Integer throws ClassCastException. An odd count fails
     * on the last key with ArrayIndexOutOfBoundsException.
     */
    protected static void set(Object... pairs) {
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Boolean) {
                editor.putBoolean((String) pairs[i], (Boolean) pairs[i + 1]);
            } else {
                editor.putString((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        // commit writes synchronously, so the next step that reads the settings already sees them.
        editor.commit();
    }

    protected static void idle(long millis) {
        // Advances the paused main looper by this much virtual time and runs the work posted for
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected MotionEvent touch(long down, long at, int action, float fx, float fy) {
        // Scales by the static canvas size: fx 0.5 on a canvas 1080 wide gives x 540.
        return MotionEvent.obtain(down, at, action, fx * YearAtAGlance.canvasWidth,
                fy * YearAtAGlance.canvasHeight, 0);
    }

    /** A tap at a fraction of the canvas, left alone long enough to count as a single tap. */
    protected void tap(float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        main().dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, fx, fy));
        // The up comes 50 ms after the down, far inside Android's long-press timeout, so the
        // gesture reads as a press and release.
        main().dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, fx, fy));
        // Idling 400 ms goes past Android's standard 300 ms double-tap timeout, so a gesture
        // detector can confirm a single tap before settling.
        idle(400);
        host.settle();
    }

    protected void doubleTap(float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        main().dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, fx, fy));
        main().dispatchTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, fx, fy));
        // The second down comes 120 ms after the first, at the same point, so it falls inside the
        // double-tap window and distance.
        main().dispatchTouchEvent(touch(t + 120, t + 120, MotionEvent.ACTION_DOWN, fx, fy));
        main().dispatchTouchEvent(touch(t + 120, t + 170, MotionEvent.ACTION_UP, fx, fy));
        idle(400);
        host.settle();
    }

    protected void fling(float fx1, float fy1, float fx2, float fy2) {
        long t = SystemClock.uptimeMillis();
        main().dispatchTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, fx1, fy1));
        // Four equal steps over 40 ms. For example, from x 0.8 to 0.2 the moves go to 0.65, 0.5,
        // 0.35 and 0.2, which makes a fast swipe.
        for (int i = 1; i <= 4; i++) {
            main().dispatchTouchEvent(touch(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    fx1 + (fx2 - fx1) * i / 4, fy1 + (fy2 - fy1) * i / 4));
        }
        main().dispatchTouchEvent(touch(t, t + 40, MotionEvent.ACTION_UP, fx2, fy2));
        idle(400);
        host.settle();
    }

    protected void back() {
        main().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Only idles and does not settle, so the caller chooses when to look at the activity
        // stack.
        idle(100);
    }

    /** A tap on a month of the portrait twelve-month view: odd months left, even months right. */
    protected void tapMonth(int month) {
        // (month + 1) / 2 is integer division, done before the float conversion: months 1 and 2
        // give row 1, and months 11 and 12 give row 6.
        float row = (month + 1) / 2;
        // Each of the six rows takes a sixth of the height, and the tap lands in the row's middle.
        // Month 1 gets 0.04 more, so it taps at y 0.123 instead of 0.083.
        tap(month % 2 == 1 ? 0.25f : 0.75f, (row - 0.5f) / 6 + (month == 1 ? 0.04f : 0f));
    }

    /** The Go-to button, then a year and a month typed and Enter pressed. */
    protected void gotoDate(String year, String month) {
        // Taps near the bottom-left corner; the assertion below requires that this opened
        // GotoEntry.
        tap(0.05f, 0.99f);
        Activity entry = host.top();
        assertTrue(entry instanceof GotoEntry);
        ((EditText) entry.findViewById(R.id.gotoYearEntry)).setText(year);
        EditText monthEntry = entry.findViewById(R.id.gotoMonthEntry);
        monthEntry.setText(month);
        // Only the ENTER key-down is dispatched, to the month field, after both fields hold their
        // text.
        monthEntry.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.settle();
    }

    protected void enterYear(String year) {
        // The activity returned by settle is the one checked and filled in.
        Activity entry = host.settle();
        assertTrue(entry instanceof YearEntryActivity);
        // The year field is found as the first child of the content frame, not by an id.
        EditText field = (EditText) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
        field.setText(year);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.settle();
    }

    protected void assertAbout(String title, int text) {
        Activity about = host.settle();
        assertTrue(about instanceof About);
        assertEquals(title, about.getTitle().toString());
        // The expected text is the string resource passed in, read through the About activity
        // itself.
        assertEquals(about.getString(text), text(about, R.id.menuAboutText));
        // The double tap is what closes the About screen; isFinishing confirms it.
        doubleTapOn(about);
        assertTrue(about.isFinishing());
        host.settle();
    }

    protected static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(10);
    }

    protected void doubleTapOn(Activity activity) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, 50, 50, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 170, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected int windows() {
        // Counts the root views added through the main activity's window manager, as its shadow
        // records them.
        return ((ShadowWindowManagerImpl) Shadow.extract(main().getWindowManager())).getViews().size();
    }

    /**
     * Flattens submenus depth-first and keeps menu order. Items that only open a submenu are left
     * out.
     */
    protected static List<MenuItem> leaves(Menu menu) {
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                items.addAll(leaves(item.getSubMenu()));
            } else {
                items.add(item);
            }
        }
        return items;
    }

    protected static String row(String[][] cells) {
        StringBuilder row = new StringBuilder();
        for (String[] cell : cells) {
            // Keeps only the first string of each cell, trimmed, joined by single spaces: {{" 1 ",
            // "x"}, {"2"}} gives "1 2".
            row.append(row.length() == 0 ? "" : " ").append(cell[0].trim());
        }
        return row.toString();
    }

    // ---- what the screen draws ----

    protected final List<String> drawn = new ArrayList<>();
    protected final List<Float> drawnY = new ArrayList<>();
    protected final List<Integer> bands = new ArrayList<>();
    /**
     * Number of drawLine calls in the latest draw().
     */
    protected int lines;
    /**
     * Colour of the first fill that starts at the canvas's top-left corner, or 0 if there was
     * none.
     */
    protected int background;

    /** Draws the calendar as the screen would and keeps its texts, lines and fills. */
    protected List<String> draw() {
        // Every recorder is emptied, so each call reports one drawing only.
        drawn.clear();
        drawnY.clear();
        bands.clear();
        lines = 0;
        background = 0;
        Bitmap bitmap = Bitmap.createBitmap(YearAtAGlance.canvasWidth, YearAtAGlance.canvasHeight,
                Bitmap.Config.ARGB_8888);
        // Only these three calls are overridden. Any other drawing call still paints the bitmap
        // and is not recorded.
        calendar().draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                drawnY.add(y);
            }

            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
                lines++;
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // Only the first top-left rect is kept, because later ones find background
                // non-zero. A fill colour of exactly 0 would let a later rect replace it.
                if (left == 0 && top == 0 && background == 0) {
                    background = paint.getColor();
                }
                // Rects that span the full canvas width from x 0 are recorded as bands, in drawing
                // order.
                if (left == 0 && right == YearAtAGlance.canvasWidth) {
                    bands.add(paint.getColor());
                }
            }
        });
        // Returns a copy, so the caller's list survives the next draw(), which clears the field.
        return new ArrayList<>(drawn);
    }

    protected float yOf(String text) {
        // Uses the first occurrence of the text. Text that was not drawn gives index -1, and get
        // throws.
        return drawnY.get(drawn.indexOf(text));
    }
}
