/*
 * Exercises the profile menu end to end from the main screen, and also supplies the static helpers
 * that PreferencesTest imports. The static host set by start is the only route to the screen on
 * top. menu, click and pick each end with host.settle, so the next step sees the activity the app
 * moved to. State is checked in three places: the shared preferences, the text files in the app's
 * files directory, and the profile and events tables read directly through EventsData. draw
 * records the texts drawn and the first top-left fill, and eventDays reads the event array that
 * the last drawing left.
 */
package net.vellenia.YearAtAGlance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Profiles switched on and off, made, renamed, deleted, made default and picked, from the menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Static so that the static helpers, and PreferencesTest through them, reach the same host;
     * start replaces it.
     */
    static Host host;

    @Before
    public void freshProcess() {
        // Each test starts as a cold launch despite static state left by an earlier test.
        YearAtAGlance.startUp = true;
        YearAtAGlance.closingDown = false;
    }

    // Job 2: profiles on loads the picked profile's settings, off loads the base settings and
    // starts without the picker.
    @Test
    public void profilesOnLoadsThePickedProfilesSettingsAndOffTheBaseOnes() throws Exception {
        start();
        create("Work");
        // Turning profiles on shows the picker. Picking Work must store useProfiles and draw the
        // label followed by a space.
        menu(R.id.profilesOnOff);
        pick("Work");
        assertTrue(prefs().getBoolean("useProfiles", false));
        assertTrue(draw().contains("Work "));

        menu(R.id.preferences);
        set("country", "Germany");
        host.top().finish();
        host.settle(); // saved to Work's file
        assertTrue(file("preferences1Base.txt").contains("country\tGermany\tString\n"));
        menu(R.id.profilesOnOff);
        assertFalse(prefs().getBoolean("useProfiles", true));
        // Turning profiles off reloads the base settings, which still hold the default country.
        assertEquals("United States", prefs().getString("country", ""));
        assertFalse(draw().contains("Work "));

        menu(R.id.profilesOnOff);
        pick("Work");
        assertEquals("Germany", prefs().getString("country", ""));
        assertTrue(draw().contains("Germany"));

        // With profiles off the next start draws the calendar, not the profile picker.
        menu(R.id.profilesOnOff);
        // Set again so the next start behaves as a cold launch.
        YearAtAGlance.startUp = true;
        start();
        assertTrue(draw().contains("United States"));
    }

    // Job 3: create adds a row and a settings file, rename rewrites the row, delete moves the
    // events to the base profile and removes the files; empty and taken names are refused.
    @Test
    public void createRenameAndDeleteAProfile() throws Exception {
        start();
        create("Work");
        // Rows are sorted by name, and the base profile's name starts with a space, so it sorts
        // first. Each row reads name=index, joined by commas.
        assertEquals(" BASE PROFILE=0,Work=1", profileRows());
        assertTrue(file("preferences1Base.txt").contains("country\tUnited States\tString\n"));

        menu(R.id.profilesCreate);
        // Blank input counts as empty; the toast text is matched exactly.
        type("  ");
        click(R.id.saveNew);
        assertEquals("Label must not be empty!", ShadowToast.getTextOfLatestToast());
        type("Work");
        click(R.id.saveNew);
        assertEquals("'Work' label already exists", ShadowToast.getTextOfLatestToast());
        // After both refusals the id screen is still on top, and cancel leaves it.
        assertTrue(host.top() instanceof ProfileIdActivity);
        click(R.id.cancel);

        menu(R.id.profilesEdit);
        pick("Work");
        // The edit screen is filled in with the label of the picked profile.
        assertEquals("Work", ((EditText) host.top().findViewById(R.id.idLabelInput)).getText().toString());
        type("Home");
        click(R.id.saveUpdate);
        assertEquals(" BASE PROFILE=0,Home=1", profileRows());

        // One event goes in profile 1 and one in the base profile. An empty preferences1.txt is
        // created so the delete has a saved copy to remove.
        event(1, 10);
        event(0, 11);
        RuntimeEnvironment.getApplication().openFileOutput("preferences1.txt", 0).close(); // a saved copy
        menu(R.id.profilesDelete);
        pick("Home");
        assertEquals("Profile to delete\n\nHome (1)", text(R.id.infoText1));
        click(R.id.deleteProfile);
        assertEquals(" BASE PROFILE=0", profileRows());
        // Both events now belong to profile 0.
        assertEquals("[0, 0]", eventProfiles());
        assertFalse(exists("preferences1Base.txt") || exists("preferences1.txt"));

        // The base profile can not be deleted.
        menu(R.id.profilesDelete);
        // With only the base profile left, the delete menu opens the id screen with the delete
        // button hidden.
        assertTrue(host.top() instanceof ProfileIdActivity);
        assertEquals(View.GONE, host.top().findViewById(R.id.deleteProfile).getVisibility());
    }

    // Job 4: the default profile is loaded by Profiles On without the picker; the top-right band
    // and the start-up picker switch profile; with showOnlyProfileEvents only its events show.
    @Test
    public void defaultAndPickedProfilesBringTheirSettingsAndEvents() throws Exception {
        start();
        set("selectProfileAtStart", false, "showOnlyProfileEvents", true);
        create("Work"); // the new profiles' files take these settings
        create("Home");
        menu(R.id.profilesSetDefault);
        pick("Work");
        assertEquals(1, prefs().getInt("defaultProfile", 0));
        assertTrue(file("profileSettings.txt").contains("defaultProfile\t1\tint\n"));

        // Events on days 10, 11 and 12 go in profiles 1, 2 and 0. With Work loaded only day 10 is
        // marked, as read from the drawing made by the assertion just before.
        event(1, 10);
        event(2, 11);
        event(0, 12);
        menu(R.id.profilesOnOff);
        assertTrue(host.top() instanceof YearAtAGlance); // no picker
        assertTrue(draw().contains("Work "));
        assertEquals("[10]", eventDays());

        tap(0.9f, 0.02f); // the top-right band
        pick("Home");
        assertTrue(draw().contains("Home "));
        assertEquals("[11]", eventDays());

        // The next start asks which profile, when selectProfileAtStart is on.
        set("selectProfileAtStart", true);
        // With selectProfileAtStart now on, a cold start shows the picker before the calendar.
        YearAtAGlance.startUp = true;
        start();
        pick("Work");
        assertTrue(draw().contains("Work "));
        assertEquals("[10]", eventDays());
    }

    // Mismatch: after the default profile was deleted, the one-profile picker answers position 0.
    @Test
    public void profilesOnAfterTheDefaultProfileWasDeletedUsesTheBaseProfile() throws Exception {
        start();
        create("Work");
        menu(R.id.profilesSetDefault);
        pick("Work");
        menu(R.id.profilesDelete);
        pick("Work");
        click(R.id.deleteProfile);
        // After its default profile is deleted, turning profiles on opens no picker and draws the
        // base profile's label.
        menu(R.id.profilesOnOff);
        assertTrue(host.top() instanceof YearAtAGlance);
        assertTrue(draw().contains(" BASE PROFILE "));
    }

    // ---- the user's steps ----

    static void start() {
        // Replaces the static host and drops the previous one.
        host = new Host(YearAtAGlance.class);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Key/value pairs as in the main-screen helper: a Boolean goes through putBoolean, anything
     * else is cast to String, and the edit is committed synchronously.
     */
    static void set(Object... pairs) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Boolean) {
                editor.putBoolean((String) pairs[i], (Boolean) pairs[i + 1]);
            } else {
                editor.putString((String) pairs[i], (String) pairs[i + 1]);
            }
        }
        editor.commit();
    }

    static boolean exists(String name) {
        // Looks only in the app's internal files directory.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name).exists();
    }

    static String file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Reads the whole file as UTF-8. A missing file throws NoSuchFileException.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /** A menu item; a confirmation, if one comes up, is answered Yes. */
    static void menu(int id) {
        // Resetting first means a dialog left over from an earlier step is not mistaken for this
        // item's confirmation.
        ShadowAlertDialog.reset();
        // Invokes the options-item handling of the activity on top for this id.
        shadowOf(host.top()).clickMenuItem(id);
        idle(10);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        if (confirm != null) {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(10);
        }
        // Runs whether or not a dialog came up, so the next step sees the screen the item opened.
        host.settle();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(int id) {
        // Looks up the view on whichever activity is on top; an id missing there gives
        // NullPointerException.
        host.top().findViewById(id).performClick();
        host.settle();
    }

    static void type(String text) {
        ((EditText) host.top().findViewById(R.id.idLabelInput)).setText(text);
    }

    static String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    static void create(String name) {
        menu(R.id.profilesCreate);
        type(name);
        click(R.id.saveNew);
    }

    /** Clicks the profile's button on the picker on top. */
    static void pick(String name) {
        // Searches only the direct children of the layout, by exact button text, and clicks the
        // first match.
        ViewGroup buttons = host.top().findViewById(R.id.pickProfileLinearLayout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View b = buttons.getChildAt(i);
            if (b instanceof Button && ((Button) b).getText().toString().equals(name)) {
                b.performClick();
                host.settle();
                return;
            }
        }
        // Fails and names the label when no button carries it.
        throw new AssertionError("no button " + name);
    }

    /** A single tap at a fraction of the calendar. */
    static void tap(float fx, float fy) {
        long t = SystemClock.uptimeMillis();
        // Fractions are scaled by the static canvas size, as in the main-screen helpers.
        float x = fx * YearAtAGlance.canvasWidth;
        float y = fy * YearAtAGlance.canvasHeight;
        host.top().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        host.top().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms passes the standard double-tap timeout, so the tap is confirmed as single.
        idle(400);
        host.settle();
    }

    static String profileRows() {
        SQLiteDatabase db = new EventsData(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT profilename, profileindex FROM profile ORDER BY profilename", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            // Builds text such as " BASE PROFILE=0,Work=1".
            rows.append(rows.length() == 0 ? "" : ",").append(c.getString(0)).append("=").append(c.getInt(1));
        }
        // The helper opens its own EventsData connection and closes both cursor and database after
        // reading.
        c.close();
        db.close();
        return rows.toString();
    }

    static String eventProfiles() {
        SQLiteDatabase db = new EventsData(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Indices are sorted, so the result does not depend on insertion order, for example "[0,
        // 0]".
        Cursor c = db.rawQuery("SELECT profile_index FROM events ORDER BY profile_index", null);
        List<Integer> rows = new ArrayList<>();
        while (c.moveToNext()) {
            rows.add(c.getInt(0));
        }
        c.close();
        db.close();
        return rows.toString();
    }

    /** A one-day event on a day of this month, in the given profile. */
    static void event(int profileIndex, int day) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added; the title is "event " followed by the day.
        EventEntryTest.insert(0, now.get(Calendar.MONTH) + 1, day, 0, now.get(Calendar.YEAR), "event " + day,
                "FACTORY DEFAULT", profileIndex, 0);
    }

    /** The days of the events the last drawing marked. */
    static String eventDays() {
        List<Integer> days = new ArrayList<>();
        // Takes the second entry of each row as its day, in array order.
        for (int[] event : YearAtAGlance.eventArray) {
            days.add(event[1]);
        }
        return days.toString();
    }

    /**
     * First top-left fill of the last draw(), or 0 if there was none; PreferencesTest reads it
     * too.
     */
    static int background;

    /** Draws the calendar as the screen would; returns its texts and keeps its background. */
    static List<String> draw() {
        // A new list on each call, so results from earlier calls stay intact.
        List<String> drawn = new ArrayList<>();
        background = 0;
        View calendar = ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        // Fails early when the content frame's first child is not the calendar, such as while a
        // picker is on top.
        assertTrue(calendar instanceof YearAtAGlance.CalendarView);
        Bitmap bitmap = Bitmap.createBitmap(YearAtAGlance.canvasWidth, YearAtAGlance.canvasHeight,
                Bitmap.Config.ARGB_8888);
        // Only text and rects are recorded; every other call paints the bitmap unrecorded.
        calendar.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                // Only the first fill at the top-left corner is kept; later ones find background
                // already non-zero.
                if (left == 0 && top == 0 && background == 0) {
                    background = paint.getColor();
                }
            }
        });
        return drawn;
    }
}
