/*
 * Searches the stored event descriptions for text the user types and lists the matches, with dates
 * laid out as the settings say. The search button runs doSearch. It reads the box, queries the
 * events table through EventsData with a LIKE pattern, and fills two parallel arrays: one of
 * display strings and one of row ids. The display strings back the list adapter. Tapping a row
 * uses its position to look up the id and opens an edit-or-delete dialog. A confirmed delete, or
 * an OK return from the editor, reruns doSearch so the list shows the change. The voidCall flag is
 * set by each search and tells the click handler whether the rows are real events or a single
 * message line.
 */
package net.vellenia.YearAtAGlance;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

public class EventSearchActivity extends ListActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private CalendarSettings mSettings;
    private EventsData events;
    /**
     * True while the list shows only a message row and no events; onItemClick ignores taps then,
     * because eventIdArray has no entry for that row.
     */
    boolean voidCall;
    /**
     * Parallel arrays: index i holds the text shown in list row i and the database _id of that
     * row, so a list position maps straight to a record.
     */
    String[] eventArray = null;
    long[] eventIdArray = null;
    String searchValue;
    
	public void onCreate(Bundle savedInstanceState) {
    	mSettings = CalendarSettings.getInstance(this);
	
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it. Below API 11 only the dark setting changes anything; on 11 to 13 a Holo variant is
        // always chosen; above 13, newerTheme picks DeviceDefault, otherwise only dark switches to
        // Theme_Black and light keeps the default.
        if (mSettings.darkTheme && Build.VERSION.SDK_INT < 11)
        {
        	super.setTheme(android.R.style.Theme_Black);
        }
        if(Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {
	        if (mSettings.darkTheme)
	        	super.setTheme(android.R.style.Theme_Holo);
	        else
	        	super.setTheme(android.R.style.Theme_Holo_Light);
	    }
	    
        if((Build.VERSION.SDK_INT > 13) && mSettings.newerTheme) {
        	if(mSettings.darkTheme)
        		super.setTheme(android.R.style.Theme_DeviceDefault);
           	else
           		super.setTheme(android.R.style.Theme_DeviceDefault_Light);
        }

        if((Build.VERSION.SDK_INT > 13) && !mSettings.newerTheme) {
        	if(mSettings.darkTheme)
        		super.setTheme(android.R.style.Theme_Black);
        }
        
        super.onCreate(savedInstanceState);

        setContentView(R.layout.searchevent);
        
        Button searchButton = (Button) findViewById(R.id.doSearch);
        searchButton.setOnClickListener(this);
        
        Button doneButton = (Button) findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        
        // One helper serves the whole activity; doSearch and the delete path close it after each
        // use, and the next getReadableDatabase or getWritableDatabase call reopens it.
        events = new EventsData(this);
        
	}         
    
    public void debugmess(String mess)
    {
    	Toast.makeText(this, mess, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Each call rebuilds both arrays and a fresh adapter from scratch, which is why it also serves
     * to refresh the list after an edit or delete.
     */
    public void doSearch()
    {
     	String message;
    	searchValue = "";
    	
    	readInput();
    	// Assume no results until the cursor shows otherwise.
    	voidCall = true;
    	// select only those entries that match search string
		if( searchValue.length() == 0 )
		{
			// An empty value would make the pattern %%, which matches every row; swapping in this
			// literal makes the query match only descriptions that contain it, so an empty box
			// normally shows the prompt message instead of the whole table.
			searchValue = "[]{}||";
			message = "Please enter search string";
		}
    	else
    	{
    		message = "No events match search pattern";
    	}
		Cursor cursor = getEvents();
		
		int rowCount = cursor.getCount();
		if( rowCount > 0 )
		{
			// Both arrays are sized from the cursor count, so rowIndex never runs past the end.
			eventArray = new String[rowCount];
			eventIdArray = new long[rowCount];
	     	
	     	voidCall = false;
	    	
			int rowIndex = 0;
			String result = "";
			while (cursor.moveToNext()) 
			{
				// Column indexes follow the projection order in getEvents: 0 is _id, 3 month, 4
				// day, 6 year, 7 descrip.
				int mm = cursor.getInt(3);
	    		int dd = cursor.getInt(4);
	    		int yyyy = cursor.getInt(6);
	    		String subj = cursor.getString(7);
				long _id = cursor.getLong(0);
	    		String smm;
	    		String sdd;
	    		
	    		// Month and day are padded to two digits: month 3 and day 7 become 03 and 07, so
	    		// MM/DD/YYYY gives 03/07/ then the year, two spaces and the subject.
	    		if(mm < 10)
	    		{
	    			smm = "0" + mm;
	    		}
	    		else
	    		{
	    			smm = "" + mm;
	    		}
	    		if(dd < 10)
	    		{
	    			sdd = "0" + dd;
	    		}
	    		else
	    		{
	    			sdd = "" + dd;
	    		}
	    		// result is reassigned only when the setting equals one of these three strings
	    		// exactly.
	    		if(mSettings.eventDateFormat.equals("MM/DD/YYYY"))
	            {
		            result = smm + "/" + sdd + "/" + yyyy + "  " + subj;
		        }
	    		if(mSettings.eventDateFormat.equals("DD/MM/YYYY"))
	            {
	            	result = sdd + "/" + smm + "/" + yyyy + "  " + subj;
	            }
	    		if(mSettings.eventDateFormat.equals("YYYY/MM/DD"))
	            {
	            	result = yyyy + "/" + smm + "/" + sdd + "  " + subj;
	            }
	                
				eventArray[rowIndex] = result;
				eventIdArray[rowIndex] = _id;
				rowIndex++;
			}
		}
		else
		{
			// With no rows the list holds only the message, and eventIdArray keeps whatever the
			// last successful search stored.
			eventArray = new String[1];
			eventArray[0] = message;
		}
    	// apply the data into the adapter
    	if(mSettings.useAAFormat())
    	{
	        ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(this,              // context
	               R.layout.mylist,  // row layout
	               eventArray);             // rows
	       setListAdapter(searchAdapter);
    	}
    	else
    	{
	        ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(this,              // context
	                                                                   android.R.layout.simple_list_item_1,  // row layout
	                                                                   eventArray);             // rows
	        setListAdapter(searchAdapter);
    	}                                                       
        
		// The item listener is attached only when events were found; voidCall still guards clicks
		// in case a listener set by an earlier search remains.
		if(rowCount > 0)
		{
	        ListView searchList = getListView();
	        searchList.setOnItemClickListener(this);
		}
               
        // The cursor is closed before the helper that owns its database.
        cursor.close();
        events.close();
    }
        
    private Cursor getEvents() 
    {
        // LIKE with % on both ends is a substring test on descrip, case-insensitive for ASCII
        // letters in SQLite. Rows come back sorted by year, then month, then day, and that order
        // sets the list order.
        SQLiteDatabase db = events.getReadableDatabase();
        // select only fields required for this application
        return db.query("events",
	                new String[] {"_id", "source", "type", "month", "day", 
	        			"qualifier", "year", "descrip", "highlight_label","profile_index",
	        			"last_recurrence"},  "DESCRIP like ?",
	                    new String[] {"%" + searchValue + "%"}, null, null, "year,month,day");
    }
 
    public void readInput()
    {
    	EditText searchSub = (EditText) findViewById(R.id.searchString);
    	searchValue = searchSub.getText().toString();
    }   
      
    // for button click
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.doSearch:
				doSearch();
				break;
			case R.id.done:
				finish();
				break;
			default: break;
		}
	}
    
	// for event click from listview
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// position indexes eventIdArray directly because the adapter was built from eventArray in
		// the same order.
		if(!voidCall) 
		{
			// offer edit or delete for the clicked row
			String idStr = String.valueOf(eventIdArray[position]);
			DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id) {
		        	switch(id) {
		        		case DialogInterface.BUTTON_POSITIVE:
		        			editEvent(idStr);
		        			break;
		        		case DialogInterface.BUTTON_NEUTRAL:
		        			copyEvent(idStr, position);
		        			break;
		        		case DialogInterface.BUTTON_NEGATIVE:
		        			deleteEvent(idStr, position);
		        			break;
	        		}
		        }
		    };
		    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		    alertDialog.setMessage("--Edit or Delete Entry--");
		    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Edit",dialogListener);
		    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Cancel",dialogListener);
		    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Delete",dialogListener);
		    alertDialog.show();
		}
	}

	private void editEvent(String idStr)
	{
		// The record is passed by its _id, as a string under the key Id; request code 1 lets
		// onActivityResult recognise the return.
		Intent intent = new Intent(this, EditEvent.class);
		Bundle bundle = new Bundle();
		// initial data to send to editor
		bundle.putString( "Id", idStr );
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}
	
    // this runs when return from edit with ok
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The search is rerun with the current box text so the edit shows in the list.
		if(resultCode == RESULT_OK && requestCode == 1)
		{	
			doSearch();
		}
	}
	
    // delete current record
    private void deleteEvent(final String idStr, int pos)
    {
    	DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
	        	switch(id) {
	        		case DialogInterface.BUTTON_POSITIVE:
        			// update table
    				SQLiteDatabase db = events.getWritableDatabase();
    				// Removes the row by _id, then reruns the search so the arrays and the list
    				// drop it; later rows shift up one position.
    				db.execSQL("DELETE FROM events WHERE _ID=" + idStr);
    				db.close();
    				events.close();
    				doSearch();
    				break;
	        		case DialogInterface.BUTTON_NEGATIVE:
	        			break;
        		}
	        }
	    };
	    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    // pos indexes eventArray, so the confirmation shows the same date and subject text as the
	    // tapped row.
	    alertDialog.setMessage("Delete Entry --\n" + eventArray[pos]);
	    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",dialogListener);
	    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No",dialogListener);
	    alertDialog.show();
    }
    
	private void copyEvent(String idStr, int pos)
    {
    	// NOT YET IMPLEMENTED
    }
}
