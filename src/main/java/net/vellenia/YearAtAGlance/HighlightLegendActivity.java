/*
 * Shows each highlight definition from the database as a read-only list, each line drawn in that
 * highlight's color, with a Done button that closes the screen. onCreate sets a dialog-style theme
 * and then calls updateScreen. updateScreen builds parallel label and color arrays from one query
 * and binds them through an adapter that colors each row by its position.
 */
package net.vellenia.YearAtAGlance;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HighlightLegendActivity extends ListActivity implements View.OnClickListener {
    
	/**
	 * Rows come back sorted by label. buildHighlightArray reads label, shape and color by column
	 * index 1, 2 and 3, so this column order must be kept.
	 */
	private static final String ORDER_BY = "label";
	private static final String[] FROM = { "_id", "label", "shape",
							"color" };
	private String [] highlightArray;
	int [] colorArray;
    private EventsData events;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final CalendarSettings mSettings = CalendarSettings.getInstance(this);

    	// Dialog themes are chosen only from API 11 on. Below that, the default theme is kept.
    	if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {
            if (!mSettings.darkTheme) {
                super.setTheme(android.R.style.Theme_Holo_Light_Dialog);
            } else {
                super.setTheme(android.R.style.Theme_Holo_Dialog);
            }
		}
    	if (Build.VERSION.SDK_INT > 13) {
            if (mSettings.newerTheme) {
                if (!mSettings.darkTheme) {
                    super.setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
                } else {
                    super.setTheme(android.R.style.Theme_DeviceDefault_Dialog);
                }
            }
        }

		super.onCreate(savedInstanceState);
		setContentView(R.layout.legend);
		
		final Button button = (Button) findViewById(R.id.doneButton);
	        button.setOnClickListener(this);
		
		events = new EventsData(this);
		updateScreen();
	}
	
    public void debugmess (String text) {
    	Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.doneButton:
			  finish();
			  break;
	    }
	}
	
	/**
	 * Fills highlightArray and colorArray at the same index, one per row. For example, a row with
	 * label Trip, shape STAR (OPEN) and color 0xFF123456 yields "Trip\n    STAR (OPEN)
	 * (0xfe123456)" and the color 0xFE123456.
	 */
	public void buildHighlightArray() {
		highlightArray = null;
		Cursor cursor = getHighlights();
		int count = cursor.getCount();
		colorArray = new int[count];
		highlightArray = new String[count];	
		int i = 0;
		while (cursor.moveToNext()) {
			highlightArray[i] = cursor.getString(1) + "\n    " +
					cursor.getString(2) + "  (0x" + Integer.toHexString(cursor.getInt(3) - 0x01000000) + ")";
			colorArray[i] = cursor.getInt(3) - 0x01000000;
		    i++;
	        }
	    cursor.close();
	    // The database helper is closed once the arrays are built, since the list reads only from
	    // the arrays.
	    events.close();
	}
	
    private Cursor getHighlights() {
    	SQLiteDatabase db = events.getReadableDatabase();
    	return db.query("highlight", FROM, null, null, null, null, ORDER_BY);
    }

	public void updateScreen() {
		buildHighlightArray();
		List<String> tempList = new ArrayList<String>(Arrays.asList(highlightArray));
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.mylist, tempList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView)v.findViewById(android.R.id.text1);
				// colorArray shares indexes with the adapter's list, so each row's position
				// selects its own color.
				tv.setTextColor(colorArray[position]);
				return v;
			}
		};
		setListAdapter( aa );
	}
	 
}
