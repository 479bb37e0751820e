/*
 * Dialog-style screen where the user types a year, a month or both and sends them back to the
 * caller. Pressing Enter or the D-pad center in either field calls AddText. AddText adds each
 * entered value as an integer to the launching intent's extras and returns that intent with
 * RESULT_OK.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class GotoEntry extends Activity {
    EditText gotoYear;
    EditText gotoMonth;
    Bundle extras;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CalendarSettings mSettings = CalendarSettings.getInstance(this);
        // Below API 11 no theme is set here, and above 13 a dialog theme is set only when
        // newerTheme is on; the call must come before super.onCreate to take effect.
        if(Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {
	       if (!mSettings.darkTheme)
	        	super.setTheme(android.R.style.Theme_Holo_Light_Dialog);
	        else
	        	super.setTheme(android.R.style.Theme_Holo_Dialog);
	    }
	    
        if((Build.VERSION.SDK_INT > 13) && mSettings.newerTheme) {
        	if(!mSettings.darkTheme)
        		super.setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
           	else
           		super.setTheme(android.R.style.Theme_DeviceDefault_Dialog);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gotoentry);
		intent = getIntent();
		extras = intent.getExtras();
		 gotoYear = (EditText) findViewById(R.id.gotoYearEntry);
		 gotoYear.setOnKeyListener(new KeyListener());
		 gotoYear.requestFocus();		 
		 gotoMonth = (EditText) findViewById(R.id.gotoMonthEntry);
		 gotoMonth.setOnKeyListener(new KeyListener());		 
    } // end of onCreate

    /**
     * Only the key-down event acts, so one press runs AddText once and not again on release;
     * returning true consumes the key, and other keys fall through to the field.
     */
    class KeyListener implements View.OnKeyListener {
	    public boolean onKey(View view, int keyCode, KeyEvent event) {
			if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
			if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			    AddText();
			    return true;
			}
			return false;
	    } // end of onKey
	} // end of KeyListener

    // data processing
    void AddText() {
        String inputYear = gotoYear.getText().toString();
        String inputMonth = gotoMonth.getText().toString();

        // An empty field adds no key, so the result carries only what was typed, alongside any
        // extras the caller sent in.
        if (inputYear.length() != 0) {
        	int intYear = Integer.parseInt(inputYear);
			extras.putInt("Year", intYear);
			intent.putExtras(extras);
		}
        if (inputMonth.length() != 0) {
        	int intMonth = Integer.parseInt(inputMonth);
			extras.putInt("Month", intMonth);
			intent.putExtras(extras);
		}
        // The intent that started this activity is the one returned, which is how the Year and
        // Month added to its extras reach the caller.
        setResult(RESULT_OK,intent);
        finish();

    } // end of AddText
} // end of GotoEntry
