/*
 * Drives the app under Robolectric, with native graphics, through the life of one highlight
 * definition. The test opens event entry and creates the label BIRTHDAY on the highlight screen,
 * mixing its colour in a ColorDialog by dragging the sliders. It then uses the label for an event,
 * edits the colour with an Update confirmation, and checks the stored value, the drawn calendar
 * pixel and the legend rows. Finally it deletes the definition through the dialog shown when a new
 * definition reuses the label. The screen steps are shared helpers from EventEntryTest.
 */
package net.vellenia.YearAtAGlance;

import static net.vellenia.YearAtAGlance.EventEntryTest.choose;
import static net.vellenia.YearAtAGlance.EventEntryTest.click;
import static net.vellenia.YearAtAGlance.EventEntryTest.draw;
import static net.vellenia.YearAtAGlance.EventEntryTest.highlightPixel;
import static net.vellenia.YearAtAGlance.EventEntryTest.launch;
import static net.vellenia.YearAtAGlance.EventEntryTest.position;
import static net.vellenia.YearAtAGlance.EventEntryTest.showMonth;
import static net.vellenia.YearAtAGlance.EventEntryTest.stored;
import static net.vellenia.YearAtAGlance.EventEntryTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Highlight definitions made from the event screen, drawn on the calendar and shown in the legend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HighlightTest {

    /**
     * Depth-first search of the view tree that returns the first ColorMixerLayout found, or null
     * if there is none. Views that are not ViewGroups end the loop at its condition before any
     * cast, so leaves are never cast.
     */
    private static ColorMixerLayout mixer(View root) {
        if (root instanceof ColorMixerLayout) {
            return (ColorMixerLayout) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            ColorMixerLayout found = mixer(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The colour button, a drag on each slider of the mixer, then Set; returns the mixed colour. */
    private static int mixColour(Activity highlight, float red, float green, float blue) {
        click(highlight, R.id.colorButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof ColorDialog);
        ColorMixerLayout mixer = mixer(dialog.getWindow().getDecorView());
        float[] at = { red, green, blue };
        for (int i = 0; i < 3; i++) {
            // The three sliders are taken as the mixer's children at indexes 1, 2 and 3, so child
            // 0 is skipped.
            SeekBar bar = (SeekBar) mixer.getChildAt(i + 1);
            // Maps the fraction onto the slider's track between its paddings. For example, with
            // padding 10 on each side and width 220 the track is 200 wide, so 0.5 gives x = 10 +
            // 100 = 110.
            float x = bar.getPaddingLeft() + at[i] * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
            long t = SystemClock.uptimeMillis();
            int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
            for (int k = 0; k < 3; k++) {
                // Down, move and up share the down time t, are 10 ms apart, and all land at the
                // same x on the slider's vertical middle.
                MotionEvent e = MotionEvent.obtain(t, t + k * 10, actions[k], x, bar.getHeight() / 2f, 0);
                bar.dispatchTouchEvent(e);
                e.recycle();
            }
        }
        // The colour is read from the mixer before Set closes the dialog.
        int colour = mixer.getColor();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EventEntryTest.idle(10);
        return colour;
    }

    /**
     * Reads the color column of the highlight row with this label through a fresh EventsData on
     * the application context, and returns -1 when no row exists. Callers compare it with a colour
     * masked to 24 bits, which is never negative, so -1 cannot match a stored colour.
     */
    private static int storedColour(String label) {
        EventsData data = new EventsData(RuntimeEnvironment.getApplication());
        Cursor c = data.getReadableDatabase().rawQuery("SELECT color FROM highlight WHERE label = ?",
                new String[] { label });
        int colour = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        data.close();
        return colour;
    }

    @Test
    public void createUpdateChooseDrawLegendAndDeleteADefinition() {
        Host host = launch("useMultiEventIcon", false);
        shadowOf(host.top()).clickMenuItem(R.id.enterEvent);
        Activity entry = host.settle();

        // CREATE NEW DEFINITION: label, shape and a mixed colour.
        choose(entry, R.id.spinner, position(entry, R.id.spinner, "CREATE NEW DEFINITION"));
        Activity highlight = host.settle();
        assertTrue(highlight instanceof HighlightEntryActivity);
        type(highlight, R.id.labelInput, "BIRTHDAY");
        choose(highlight, R.id.spinner, position(highlight, R.id.spinner, "RECTANGLE (FILLED)"));
        int first = mixColour(highlight, 0.2f, 0.5f, 0.9f);
        click(highlight, R.id.save);
        assertEquals(entry, host.settle());
        // Alpha is masked off because only the RGB bits are expected in the table.
        assertEquals(first & 0xFFFFFF, storedColour("BIRTHDAY"));
        Spinner labels = entry.findViewById(R.id.spinner);
        assertEquals("BIRTHDAY", labels.getSelectedItem());

        // The new label is chosen for the next event.
        type(entry, R.id.descriptionInput, "Ann");
        type(entry, R.id.monthInput, "4");
        type(entry, R.id.dayInput, "10");
        type(entry, R.id.yearInput, "2025");
        click(entry, R.id.save);
        assertEquals("[0 4/10/2025 0 0 BIRTHDAY Ann]", stored().toString());

        // EDIT DEFINITION of that label, saved with Update.
        choose(entry, R.id.spinner, position(entry, R.id.spinner, "EDIT DEFINITION"));
        highlight = host.settle();
        assertEquals("BIRTHDAY", ((TextView) highlight.findViewById(R.id.labelInput)).getText().toString());
        int second = mixColour(highlight, 0.8f, 0.3f, 0.1f);
        assertNotEquals(first, second);
        click(highlight, R.id.save);
        // Saving an existing label asks for confirmation, and the positive button performs the
        // Update.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EventEntryTest.idle(10);
        assertEquals(entry, host.settle());
        assertEquals(second & 0xFFFFFF, storedColour("BIRTHDAY"));

        // The calendar draws the event's day in the label's colour.
        click(entry, R.id.done);
        YearAtAGlance main = showMonth(host, 2025, 4);
        Bitmap picture = draw(main);
        // The drawn pixel is fully opaque, so the expected value forces alpha to 0xFF. Day 11 has
        // no event and must not show that colour.
        assertEquals(second | 0xFF000000, highlightPixel(main, picture, 10));
        assertNotEquals(second | 0xFF000000, highlightPixel(main, picture, 11));

        // The legend lists every definition in its own colour.
        shadowOf(main).clickMenuItem(R.id.legend);
        Activity legend = host.settle();
        ListView list = legend.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            rows.add(row.getText() + " " + Integer.toHexString(row.getCurrentTextColor()));
        }
        // Each legend row's text is the label, a newline, the shape and the colour in hex in
        // parentheses; the row's text colour is appended after a space. Only the two definitions
        // are expected, in this order.
        assertEquals("[BIRTHDAY\n    RECTANGLE (FILLED)  (0x" + Integer.toHexString(second) + ") "
                + Integer.toHexString(second) + ", FACTORY DEFAULT\n    RECTANGLE (FILLED)  (0xffb0b0b0) ffb0b0b0]",
                rows.toString());
        click(legend, R.id.doneButton);

        // Saving a new definition under an existing label offers Delete.
        shadowOf(host.settle()).clickMenuItem(R.id.enterEvent);
        entry = host.settle();
        choose(entry, R.id.spinner, position(entry, R.id.spinner, "CREATE NEW DEFINITION"));
        highlight = host.settle();
        type(highlight, R.id.labelInput, "BIRTHDAY");
        click(highlight, R.id.save);
        // The negative button deletes the existing definition. The label then has no row, so
        // storedColour gives -1, and the entry spinner falls back to FACTORY DEFAULT.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        EventEntryTest.idle(10);
        assertEquals(entry, host.settle());
        assertEquals(-1, storedColour("BIRTHDAY"));
        assertEquals("FACTORY DEFAULT", ((Spinner) entry.findViewById(R.id.spinner)).getSelectedItem());

        // The entry screen's Legend button shows what is left.
        click(entry, R.id.showLegend);
        legend = host.settle();
        assertTrue(legend instanceof HighlightLegendActivity);
        // Only the factory default definition remains, so the legend has one row.
        assertEquals(1, ((ListView) legend.findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
