/*
 * Asks for a year with a single numeric text field whose hint is the caller's "Year" extra (0 if
 * none was passed). Enter or the D-pad centre key writes the typed number into that same received
 * intent as "Year", returns it with RESULT_OK and closes the screen. Because the caller's own
 * intent is sent back, a blank field leaves its "Year" as it was.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for a year. The caller passes "Year" and gets the entered "Year" back with RESULT_OK on
 * Enter; an empty entry returns the year that was passed in.
 */
public class YearEntryActivity extends Activity {
    EditText yearEntry;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        yearEntry = new EditText(this);
        yearEntry.setInputType(InputType.TYPE_CLASS_NUMBER);
        yearEntry.setHint(String.valueOf(intent.getIntExtra("Year", 0)));
        yearEntry.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down half of a press is handled, so the key-up that follows cannot
                // finish the screen a second time.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    String input = yearEntry.getText().toString();
                    if (input.length() != 0) {
                        intent.putExtra("Year", Integer.parseInt(input));
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;
                }
                // Other keys return false so the EditText still takes digits and deletions itself.
                return false;
            }
        });
        setContentView(yearEntry);
        // Focus goes to the field so typing reaches it without a tap first.
        yearEntry.requestFocus();
    }
}
