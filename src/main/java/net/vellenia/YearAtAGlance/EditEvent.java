/*
 * Edits one calendar event, or creates one, and manages the highlight labels used to mark it. When
 * the launching intent has an "Id" extra, that row is loaded from the events table into the date,
 * days, description and recurrence fields. The label spinner lists rows of the highlight table
 * plus two action entries that open HighlightEntryActivity. That activity's result is written back
 * to the highlight table in onActivityResult. On save, readInput validates the fields and sets the
 * shared fields type, month, day, year, qualifier, days and lastRecurrenceDate, which addEvent or
 * updateEvent then write, so readInput must succeed first.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class EditEvent extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    private Spinner labelSpinner, profileSpinner, recurrenceSpinner;
    private ArrayAdapter<String> labelAdapter, profileAdapter, recurrenceAdapter;
    /**
     * rowId is the event id from the extras and stays null for a new event; label is the stored
     * label of that event; previousSelection is the last ordinary label picked in the spinner;
     * descrip and source are filled by readInput.
     */
    private String rowId, label, previousSelection, descrip, source;
    /**
     * Label saved with the event; it starts at the factory default and follows spinner picks and
     * highlight editor results.
     */
    private String highlight_label="FACTORY DEFAULT";
    /**
     * type codes used here: 3 recurring, 5 multi-day, 9 anniversary, 0 otherwise; qualifier holds
     * the day count of a type 5 event or the recurrence spinner position of a type 3 event.
     */
    private int type, day, month, year, days, qualifier, profileIndex, profileArrayPosition;
    
    //Database stuff
    private EventsData events;
    private Intent intent;
    
    //Arrays
    public String [] labelArray;
    /**
     * Each row holds id, label, shape and color as strings, in the column order of FROM;
     * highlightCount is the number of rows read.
     */
    public String [][] highlightArray;
    public int highlightCount;
    /**
     * Each row holds a profile name and its profileindex as a string; profiles holds just the
     * names for the spinner.
     */
    private String[][] profileArray;
    private String[] profiles;
    
    //Query columns and ordering
    private final String[] FROM = {"_id", "label", "shape", "color"};
    private final String ORDER_BY = "label";
    private final String[] FROM3 = {"_id", "profilename", "profileindex"};
    private final String ORDER_BY3 = "profilename";
    
    //Misc
    private boolean noProfileMatch;
    
    //Recurrence
    private String[] recurrence;
    /**
     * Current recurrence spinner position; 0 means no recurrence.
     */
    private int recurre=0;
    /**
     * Julian day of the last recurrence from the last-date fields, 0 when none was entered.
     */
    private long lastRecurrenceDate;
    /**
     * Year, month and day, in that order, as returned by CalendarUtilities.calDay.
     */
    int[] rday;
    
    //Settings
    private CalendarSettings mSettings;
    
    
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Settings are read first because the theme has to be set before super.onCreate builds the
		// window and before the content view is inflated.
		mSettings = CalendarSettings.getInstance(this);
		//themes
		if (mSettings.darkTheme && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB ) {
			super.setTheme(android.R.style.Theme_Black);
		}
    
	    //holo theme for Android 3.0
		
	    if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB ||
	    android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB_MR1 ||
	    android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
	    	if (mSettings.darkTheme) {
					super.setTheme(android.R.style.Theme_Holo);
			} else {
					super.setTheme(android.R.style.Theme_Holo_Light);
				}
	    }
	    
	    // SDK levels above 13 have the DeviceDefault themes; these calls run after the Honeycomb
	    // block, so they take precedence when they apply.
	    if (android.os.Build.VERSION.SDK_INT > 13  && mSettings.newerTheme) {
	    	if (mSettings.darkTheme) {
				super.setTheme(android.R.style.Theme_DeviceDefault);
			} else {
				super.setTheme(android.R.style.Theme_DeviceDefault_Light);
			} 
		}
	    if (android.os.Build.VERSION.SDK_INT > 13  && !mSettings.newerTheme && mSettings.darkTheme ) {
	    	super.setTheme(android.R.style.Theme_Black);
		}
    	super.onCreate(savedInstanceState);
    	// The layout is chosen by the date format setting, and the code below looks up the same
    	// view ids whichever layout is used.
    	if (mSettings.useEventDateFormat) {
    		if (mSettings.eventDateFormat.equals("MM/DD/YYYY")) {
    			setContentView(R.layout.editevent);
		    	}
       		if (mSettings.eventDateFormat.equals("DD/MM/YYYY")) {
        		setContentView(R.layout.editevent1);
		    	}
        	if (mSettings.eventDateFormat.equals("YYYY/MM/DD")) {
        		setContentView(R.layout.editevent2);
		    	}
    		}
    		else {
    			setContentView(R.layout.editevent);
    		}

    	//Set up click listeners for all the buttons 
    	View saveUpdateButton = findViewById(R.id.saveUpdate);
    	saveUpdateButton.setOnClickListener(this);
    	View saveNewButton = findViewById(R.id.saveNew);
    	saveNewButton.setOnClickListener(this);
    	View cancelButton = findViewById(R.id.cancel);
    	cancelButton.setOnClickListener(this);
    	View showHelpButton = findViewById(R.id.showHelp);
    	showHelpButton.setOnClickListener(this);
    	Button showLegendButton = (Button)findViewById(R.id.showLegend);
    	showLegendButton.setOnClickListener(this);
    	if (!mSettings.showLegendEnabled) {
    		showLegendButton.setVisibility(View.INVISIBLE);
    	}
    	Button showInfoMessageButton = (Button)findViewById(R.id.showInfo);
    	showInfoMessageButton.setOnClickListener(this);
      	if (!mSettings.eventEntryScreenShowInfoButtonEnabled) {
      		showInfoMessageButton.setVisibility(View.INVISIBLE);
      	}
    	
        // spinner holds labels, spinner1 profiles and spinner2 recurrence; onItemSelected tells
        // them apart by these ids.
        labelSpinner = (Spinner) findViewById(R.id.spinner);
        labelSpinner.setOnItemSelectedListener(this);
        profileSpinner = (Spinner) findViewById(R.id.spinner1);
        profileSpinner.setOnItemSelectedListener(this);
        recurrenceSpinner = (Spinner) findViewById(R.id.spinner2);
        recurrenceSpinner.setOnItemSelectedListener(this);
	    
	    events = new EventsData(this);
	    intent = this.getIntent();
		
        Bundle hBundle = this.getIntent().getExtras();
        // Extras mean an existing row is edited; the cursor indices below follow the column order
        // in getEvent, 2 type through 10 last_recurrence.
        if(hBundle!=null) {
    		rowId = hBundle.getString("Id");
       		Cursor cursor = getEvent();
       		// The row for rowId has to exist, since the reads below expect a current row.
       		cursor.moveToPosition(0);
       		type = cursor.getInt(2);
       		qualifier = cursor.getInt(5);
       		
       		CheckBox anniversaryCheck = (CheckBox)findViewById(R.id.anniversaryCheck);
       		if(type == 9) {
       			anniversaryCheck.setChecked(true);
       		}
       		
       		EditText editMonth = (EditText)findViewById(R.id.monthInput);
    		editMonth.setText(""+cursor.getInt(3));
       		EditText editDay = (EditText)findViewById(R.id.dayInput);
    		editDay.setText(""+cursor.getInt(4));
    		
    		EditText editDays = (EditText)findViewById(R.id.daysInput);
       		// Only non-recurring events keep a day count in qualifier; for type 3 it is the
       		// recurrence position, so the days field shows 1.
       		if (type != 3) {
       			editDays.setText(""+cursor.getInt(5));
       			
       			// A stored qualifier of 0 means a single day
	     		if (editDays.getText().toString().equals("0")) {
	     		                editDays.setText("1");
	     		        }
	     		}
       		else {
       			editDays.setText("1");
       			
       			// A last_recurrence of 0 means no last date; otherwise the Julian day is split
       			// into year, month and day fields.
       			if (cursor.getLong(10)!=0) {
       				rday = CalendarUtilities.calDay(cursor.getLong(10));
       				EditText editLatYear = (EditText)findViewById(R.id.lastDateYear);
       				editLatYear.setText(""+rday[0]);
       				EditText editLatMon = (EditText)findViewById(R.id.lastDateMonth);
       				editLatMon.setText(""+rday[1]);
       				EditText editLatDay = (EditText)findViewById(R.id.lastDateDay);
       				editLatDay.setText(""+rday[2]);		
           		}
       			
       		}	
       		EditText editYear = (EditText)findViewById(R.id.yearInput);
       		editYear.setText(""+cursor.getInt(6));
       	
       		// Year 9999 marks an event without a year
       		if (editYear.getText().toString().equals("9999")) {
       		                // A blank year is turned back into 9999 by readInput when no
       		                // recurrence is chosen.
       		                editYear.setText("");
       		        }
       		EditText editDescrip = (EditText)findViewById(R.id.descriptionInput);
    		editDescrip.setText(cursor.getString(7));
    		label = cursor.getString(8);
    		profileIndex = cursor.getInt(9);
    		cursor.close();
    	}
        //Create the spinner and assign default selection.	    	

    	// Without extras no row is loaded, so the new event keeps the default label.
    	if (label != null) highlight_label = label;
    	// Position 0 of the label list shows the current label, so the spinner opens on it with no
    	// setSelection call.
    	buildLabelArray(highlight_label);
    	labelAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,labelArray);
    	labelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	labelSpinner.setAdapter(labelAdapter);

    	//Build Profile Array   	
    	getProfileArray();
    	//Determine position for currently selected profile.
    	profileArrayPosition = getProfileArrayPosition(profileIndex);
    	//Set all the underlying variables for profiles.
    	profileAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,profiles);
    	profileAdapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
    	profileSpinner.setAdapter(profileAdapter);
    	// Position 0 is selected when no profile matches the stored index, and noProfileMatch
    	// records that case.
    	profileSpinner.setSelection(profileArrayPosition);	
    	//If profiles has been deleted in meantime change background and invite user to change settings.
      	if(noProfileMatch) {
      		// Dark red background marks the mismatch.
      		profileSpinner.setPrompt("Need Profile Reset!"); 
      		profileSpinner.setBackgroundColor(0xFFAA1616);
      	}
      	//If not using profiles, disable them.
		if(!mSettings.useProfiles) {
			profileSpinner.setVisibility(View.GONE);
			TextView infoText8 = (TextView)this.findViewById(R.id.infoText8);
			infoText8.setVisibility(View.GONE);
		}
      	
		// The order of this array matters: a recurring event stores the chosen position as its
		// qualifier.
		recurrence = this.getResources().getStringArray(R.array.recurrence); //allows reference from strings for arrays
    	recurrenceAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,recurrence);
    	recurrenceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	recurrenceSpinner.setAdapter(recurrenceAdapter);
    	
    	// Only recurring events restore a recurrence position; recurre itself is set by
    	// onItemSelected once the spinner reports the selection.
    	if (type == 3) {
    		recurrenceSpinner.setSelection(qualifier);
    	}

    	if(!mSettings.recurrenceEnabled) {
			recurrenceSpinner.setVisibility(View.GONE);
			TextView infoText9 = (TextView)this.findViewById(R.id.infoText9);
			infoText9.setVisibility(View.GONE);
			TextView infoText10 = (TextView)this.findViewById(R.id.infoText10);
			infoText10.setVisibility(View.GONE);
			
			// Hide the last recurring date entry fields when recurrence is disabled
			EditText editLatYear = (EditText)findViewById(R.id.lastDateYear);
			// readInput also skips these fields when recurrence is disabled, so no last date is
			// saved.
			editLatYear.setVisibility(View.GONE);
			EditText editLatMon = (EditText)findViewById(R.id.lastDateMonth);
			editLatMon.setVisibility(View.GONE);
			EditText editLatDay = (EditText)findViewById(R.id.lastDateDay);
			editLatDay.setVisibility(View.GONE);
		}
    }
    

/**
 * Shows the message as a long toast.
 */
public void debugmess (String msg ) {
	Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
}
    
    //Create and populate list for label spinner.
    public void buildLabelArray(String currentLabel)
    {
    	// Layout of the result: slot 0 holds currentLabel, slots 1 to highlightCount hold the
    	// labels in table order, then the two action entries. With labels A and B and current
    	// label A it gives [A, A, B, CREATE NEW DEFINITION, EDIT DEFINITION].
    	buildHighlightArray();
    	labelArray=(new String[highlightCount+3]);
    	labelArray[0]=(currentLabel);
		labelArray[(highlightCount+1)]=("CREATE NEW DEFINITION");
		labelArray[(highlightCount+2)]=("EDIT DEFINITION");
		for (int j = 1; j <= highlightCount; j++)
    	{
    		labelArray[j] = (highlightArray[j-1][1]);
    	}
    }
    
    public boolean validLabel(String testLabel) {
    	 	// Linear search over the loaded labels; false when highlightCount is 0.
    	 	boolean isValid=false;

    	for (int j = 0; j < highlightCount; j++)
    	{
    		if (highlightArray[j][1].equals(testLabel)){
    			isValid=true;
    			break;
    			}
    	}
		return isValid;
    }
    
    private Cursor getHighlightDescriptions()
    {
    	// All highlight rows, sorted by label, with columns in FROM order.
    	SQLiteDatabase db = events.getReadableDatabase();
     	return db.query("highlight", FROM, null, null, null, null, ORDER_BY);
    }
    
    //re-creates highlightArray 
    public void buildHighlightArray()
    {
    	// Any exception is swallowed, leaving whatever highlightCount and highlightArray hold at
    	// that point.
    	try
    	{
    		Cursor cursor = getHighlightDescriptions();
    		highlightCount=cursor.getCount();
    		// With no rows the array is not reallocated, but highlightCount of 0 keeps every loop
    		// from reading it.
    		if(highlightCount>0)
    		{
    			highlightArray = new String[highlightCount][4];
    		}
    		// Starting before the first row lets moveToNext visit row 0 first.
    		cursor.moveToPosition(-1);
    		int i = 0;
    		while (cursor.moveToNext())
    		{
    			highlightArray[i][0] = Integer.toString(cursor.getInt(0));
   				highlightArray[i][1] = cursor.getString(1);
   				highlightArray[i][2] = cursor.getString(2);
   				highlightArray[i][3] = Integer.toString(cursor.getInt(3));
   				i++;
    		}
    		cursor.close();
    		events.close();
       	}	
    	catch (Exception e)
    	{
    	}
    	// Closing here also covers the path through the catch block.
    	events.close();
    }
    
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
    {
    	Spinner spinner = (Spinner) parent;
    	if(spinner.getId() == R.id.spinner)
    	{
    	// highlight_label briefly holds an action entry's text; the editor's result replaces it in
    	// onActivityResult.
    	highlight_label=labelArray[position];	
    	// Both action entries open the highlight editor under request code 111, which
    	// onActivityResult checks.
    	if(labelArray[position].equals("CREATE NEW DEFINITION") || labelArray[position].equals("EDIT DEFINITION"))
    	{   		
    		Intent in = new Intent(EditEvent.this, HighlightEntryActivity.class);
    		Bundle b = new Bundle();
    		if(labelArray[position].equals("CREATE NEW DEFINITION"))
    		{	
    			// A new definition starts from the factory default label with RECTANGLE (FILLED)
    			// and grey at alpha 0.
    			b.putString("Label", "FACTORY DEFAULT");
    			b.putString("Shape", "RECTANGLE (FILLED)");
        		b.putInt("Color", Color.argb(0, 176, 176, 176));
        		b.putStringArray("LabelArray", labelArray);
        		b.putBoolean("NewLabel", false);
        		b.putBoolean("DoEdit", false);
        		in.putExtras(b);
        		startActivityForResult(in, 111);
    		}
    		else
    		{
	    		// EDIT DEFINITION works on previousSelection; if that is not a known label, the
	    		// default shape and color are sent instead of stored ones.
	    		if(!validLabel(previousSelection)) {
	    			b.putString("Shape", "RECTANGLE (FILLED)");
	        		b.putInt("Color", Color.argb(0, 176, 176, 176));
	    		}
	    		else
	    		{
	    			b.putString("Shape", labelShape(previousSelection));
	        		b.putInt("Color", labelColor(previousSelection));
	    		}
	    		b.putString("Label", previousSelection);
	    		b.putStringArray("LabelArray", labelArray);
	    		b.putBoolean("NewLabel", false);
	    		b.putBoolean("DoEdit", true);
	    		in.putExtras(b);
	    		startActivityForResult(in, 111);
    		}
    	}
    	else
    	{
    		// Ordinary label entries just become the current selection.
    		updateSelection(position);
    	}
    	}
    	if(spinner.getId() == R.id.spinner1)
    	{
    		// The stored profile index, not the spinner position, is what the event keeps.
    		profileIndex=Integer.parseInt(profileArray[position][1]);
    	}
    if(spinner.getId() == R.id.spinner2)
    {
       		recurre = position;
	}
    }
    
    //Called by onItemSelected to remember the selected label and show it first in the list.
    public void updateSelection(int position)
    {
    	// previousSelection is the label that a later EDIT DEFINITION edits; copying it to slot 0
    	// keeps the first entry equal to the current label.
    	previousSelection=labelArray[position]; 
		labelArray[0]=labelArray[position];
    } 
    
    public int labelColor(String getColorLabel)
    {
    	// Returns 0 when no row has the label; the color is stored as a decimal int string.
    	int label_color=0;

    	for (int j = 0; j < highlightCount; j++)
    	{
    		if(getColorLabel.equals(highlightArray[j][1]))
    		{
    			label_color = Integer.parseInt(highlightArray[j][3]);
    			 break;
    		}
    	}
    	return label_color;
    }
    
    public String labelShape(String getShapeLabel)
    {
    	// Returns an empty string when no row has the label.
    	String label_shape = "";
    	for (int j = 0; j < highlightCount; j++)
    	{
    		if(getShapeLabel.equals(highlightArray[j][1]))
    		{
   				label_shape = highlightArray[j][2];
    			break;
    		}
    	}
    	return label_shape;
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent in) {
    	super.onActivityResult(requestCode, resultCode, in);
    	
    	// Any other result rebuilds the list with previousSelection in slot 0, so the spinner
    	// drops the action entry it was left on.
    	if (requestCode == 111 && resultCode == Activity.RESULT_OK)
    	{
    		String label, shape;
    		int color;
    		boolean newLabel, edit, delete, cancel;
    		
    		Bundle resbundle = in.getExtras();
    		label = resbundle.getString("Label");
    		shape = resbundle.getString("Shape");
	 		color = resbundle.getInt("Color");
	 		newLabel = resbundle.getBoolean("NewLabel");
	 		edit = resbundle.getBoolean("Edit");
	 		delete = resbundle.getBoolean("Delete");
	 		cancel=resbundle.getBoolean("Cancel");
    		SQLiteDatabase db = events.getWritableDatabase();
			ContentValues values = new ContentValues();
		    
		    // Only a new label without edit or delete flags is inserted, and it becomes the
		    // event's label.
		    if(newLabel && !delete && !edit)
		    {
		    	highlight_label=label;
		    	values.put("label",label);
			    values.put("shape", shape);
			    values.put("color", color);
			    db.insertOrThrow("highlight", null, values);
			    db.close();
			    events.close();
		    }
		    
	    	int highlightId=0;
		    if (edit || delete)
	    	{
			    // The id is looked up by label; if no row matches, highlightId stays 0.
			    if(!label.equals("FACTORY DEFAULT")) //cannot edit or delete factory default
			    {	    	
			    	// The row id is found by matching the label against the loaded highlightArray.
			    	for(int i=0; i< highlightArray.length; i++)
					    {
							if(label.equals(highlightArray[i][1]))
							{	  
							   	highlightId=Integer.parseInt(highlightArray[i][0]);
								break;  	
							}
						}
					values.put("_id", highlightId);
			    
				    if(delete)
					{
						// Deleting reverts the event's label to the factory default.
						db.execSQL("DELETE FROM highlight WHERE _ID="+highlightId);
						highlight_label="FACTORY DEFAULT";
					}
				    if(edit)
					{	   
					    highlight_label=label;
				    	db = events.getWritableDatabase();
					    values.put("_id", highlightId);
					    values.put("label", label);
					    values.put("shape", shape);
					    values.put("color", color);
					    // replaceOrThrow with the existing _id overwrites that highlight row.
					    db.replaceOrThrow("highlight", null, values);
					}
			    }
			    db.close();
			    events.close();
	    	}

		    // Cancel keeps the label that was in slot 0 before the editor opened.
		    if(cancel)
		    {
		    	highlight_label=labelArray[0];
		    }
		    
		    db.close();
		    events.close();
		 
			// Reloading from the table shows inserted, edited or deleted definitions; slot 0 is
			// then overwritten with highlight_label, e.g. FACTORY DEFAULT after a delete.
			buildLabelArray(label);   
			labelArray[0]=(highlight_label);
			labelAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,labelArray);
			labelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			labelSpinner.setAdapter(labelAdapter);  	
    	}
    	else
    	{
    		buildLabelArray("FACTORY DEFAULT");
    		labelArray[0]=previousSelection;
    		labelAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,labelArray);
			labelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			labelSpinner.setAdapter(labelAdapter);
    	}		
    }
    
    //Builds array for profile spinner.
    public void getProfileArray()
    {
    	// Profiles are read sorted by name, so spinner positions differ from profile indices.
    	SQLiteDatabase db = events.getReadableDatabase();
        Cursor cursor;
        //Cycle through profiles table and add elements to array
     	cursor = db.query("profile", FROM3, null, null, null, null, ORDER_BY3);
     	int profileCount=cursor.getCount();
     	// When the table has no rows, profileArray and profiles are not assigned here.
     	if(profileCount>0)
    	{
    		profileArray = new String[profileCount][2];
    		profiles = new String[profileCount];
    		cursor.moveToPosition(-1);
    		int i=0;
    		while (cursor.moveToNext())
    		{	
    			profileArray[i][0]=(cursor.getString(1));
    			profileArray[i][1]=Integer.toString(cursor.getInt(2));
    			profiles[i]=profileArray[i][0];
    			i++;
    		}
    	}
    	cursor.close();
    	events.close();    	
    }
    
    //Based on the profileIndex from the selected event, finds corresponding position in array for default selection.
    public int getProfileArrayPosition(int indexValue)
    {
	   	// Returns the first position whose index matches, else 0. With stored indices "0", "3",
	   	// "5" and indexValue 3 it returns 1 and clears noProfileMatch.
	   	int tempIndex = 0;
	   	noProfileMatch=true;
	
    	for(int i=0; i<profileArray.length; i++)
	    {
			if (indexValue==Integer.parseInt(profileArray[i][1]))
			{	  
				tempIndex = i;
				noProfileMatch=false;
				break;  	
			}
		}
		return tempIndex;
    }

	public void onNothingSelected(AdapterView<?> arg0)
    {	
    }
    
    public boolean readInput() {
		
		// Indexed by month 1 to 12, with index 0 unused; February allows 29 for any year.
		int [] daysInMonth = {0,31,29,31,30,31,30,31,31,30,31,30,31};
		
		// Resetting these makes each save start fresh, so values from an earlier failed attempt do
		// not carry over.
		source="user";
		type=0;
		qualifier = 0;
		lastRecurrenceDate = 0;
		
		EditText editDescrip = (EditText)findViewById(R.id.descriptionInput);
		descrip = editDescrip.getText().toString();

		EditText editMonth = (EditText)findViewById(R.id.monthInput);

		String monthEntry = editMonth.getText().toString();
		EditText editDay = (EditText)findViewById(R.id.dayInput);

		String dayEntry = editDay.getText().toString();
		EditText editYear = (EditText)findViewById(R.id.yearInput);

		String yearEntry = editYear.getText().toString();
		EditText editDays = (EditText)findViewById(R.id.daysInput);

		String daysEntry = editDays.getText().toString();
		
		CheckBox anniversaryCheck = 
				(CheckBox)findViewById(R.id.anniversaryCheck);
		boolean annivCheck = anniversaryCheck.isChecked();
		// These stay empty when recurrence is disabled, which means no last date is saved.
		String lastYear="";
		String lastMon="";
		String lastDay="";
		
		if(mSettings.recurrenceEnabled) {
			EditText editLatYear = (EditText)findViewById(R.id.lastDateYear);
			lastYear = editLatYear.getText().toString();
			EditText editLatMon = (EditText)findViewById(R.id.lastDateMonth);
			lastMon = editLatMon.getText().toString();
			EditText editLatDay = (EditText)findViewById(R.id.lastDateDay);
			lastDay = editLatDay.getText().toString();
		}
		// Check that month and day have valid values.
		try {
			month = Integer.parseInt(monthEntry);
			if((month< 1) || (month > 12)) {
				Toast.makeText(this, "Invalid Month!!", 
				Toast.LENGTH_LONG).show();
				return false;
			}		
			day = Integer.parseInt(dayEntry);
			// month is already known to be 1 to 12 here, so the table lookup stays in range. For
			// example, month 4 with day 31 fails because 31 > 30.
			if((day < 1) || (day > 31) || (day > daysInMonth[month])) {
				Toast.makeText(this, "Invalid Day!!", 
				Toast.LENGTH_LONG).show();
				return false;
			}
			// A blank year is allowed only without recurrence and is stored as the no-year value
			// 9999.
			if(yearEntry.equals("") && recurre == 0) {
				year = 9999;
			} else {
				// Ensure year entry is valid integer
				try {
					year = Integer.parseInt(yearEntry);
				} catch (Exception e) {
					Toast.makeText(this, "Invalid Year!!", 
					Toast.LENGTH_LONG).show();
					return false;
				}
			
			}
		} catch (Exception e) {
			 Toast.makeText(this, "Incorrect Date Format!!", 
			 Toast.LENGTH_LONG).show();
			 return false;
		}
	
		// Find out how many days this event consists of, provide default if unspecified 
		// or invalid entry.
		try {
			days = Integer.parseInt(daysEntry);
			// Counts of 1 or less, including 0 and negatives, leave type 0 and qualifier 0. Input
			// "150" gives type 5, days 99 and qualifier 99.
			if(days > 1) { //If more than one day, type is blank day event.
		    	type = 5; //Blank day
		    	if(days > 99) {
		    		// Limit the number of event days to 99
		    		days = 99;
		    		Toast.makeText(this, "Max Number Days is 99", Toast.LENGTH_SHORT).show();
		    	}
		    	qualifier = days;
			}
		} catch (Exception e) {
			// If the entry is not a number, assume a one day event
			days=1;
		}
		// If the anniversary box is checked and there is no recurrence, we have an anniversary event.
		if(annivCheck && recurre == 0) {
			// An anniversary is single-day, so qualifier is cleared along with days.
			type = 9; //Anniversary event.
			if(days > 1) {
				Toast.makeText(this, "Days Set To 1 For Anniversary", Toast.LENGTH_SHORT).show();
				days = 1;
				qualifier = 0;
			}
			try {
				// An anniversary needs a real year: a blank entry fails to parse here even though
				// it was accepted as 9999 above.
				year = Integer.parseInt(yearEntry);
			} catch(Exception e) {
				Toast.makeText(this, "Invalid Anniversary Year!!", 
				Toast.LENGTH_LONG).show();
				return false;
			}
		}
		
		// If there is a nonzero recurrence, we have a recurring event.
	
		if(recurre > 0) {
			// Recurrence overrides a multi-day type 5: days "3" with recurrence position 2 ends as
			// type 3, qualifier 2, days 1.
			type = 3; //Recurring event
			qualifier = recurre;
			if(days > 1) {
				// Recurring events have only one day per instance.
				Toast.makeText(this, "Single Day Only For Recurring Event", Toast.LENGTH_SHORT).show();
				days = 1;
			}
			try {
				// If any last-date field is filled, all three must parse; a blank or non-numeric
				// one lands in the catch below.
				if (lastYear.length()>0 ||lastMon.length()>0 || lastDay.length()>0) {
				int lastMonth =Integer.parseInt(lastMon);
				int lastDate=Integer.parseInt(lastDay);
				int lastYr=Integer.parseInt(lastYear);
				if((lastMonth< 1) || (lastMonth > 12)) {
					Toast.makeText(this, "Invalid Last Date Month!!", 
					Toast.LENGTH_LONG).show();
					return false;
				}
				if((lastDate< 1) || (lastDate > 31) || (lastDate > daysInMonth[lastMonth])) {
					Toast.makeText(this, "Invalid Last Date Day!!", 
					Toast.LENGTH_LONG).show();
					return false;
				}
				// Stored as a Julian day, the same form onCreate converts back with calDay.
				lastRecurrenceDate = CalendarUtilities.julianDay(lastYr,lastMonth,lastDate);
			} 
			} catch(Exception e) {
				Toast.makeText(this, "Invalid Last Date Year!!", 
				Toast.LENGTH_LONG).show();
				return false;
			}
		}
		return true;
	}
    
    private void addEvent(String source, int type, int month, int day, 
			int qualifier, int year, String description, 
			String highlightLabel, int profile_index) {
		
		// Failures surface as exceptions from insertOrThrow and are handled in onClick;
		// last_recurrence comes from the field set by readInput, not from a parameter.
		SQLiteDatabase db = events.getWritableDatabase();

		ContentValues values = new ContentValues();
	    values.put("source", source);
	    values.put("type", type);
	    values.put("month", month);
	    values.put("day", day);
	    values.put("qualifier", qualifier);
	    values.put("year", year);
	    values.put("descrip", description);
	    values.put("highlight_label", highlightLabel);
	    values.put("profile_index", profile_index); 
	    values.put("last_recurrence", lastRecurrenceDate);
	    db.insertOrThrow("events", null, values);
	    db.close();
        events.close();	    
    }
    
    private void updateEvent(String source, int type, int month, int day, 
			int qualifier, int year, String description, 
			String highlightLabel, int profile_index, String id) {
		
		// replaceOrThrow with rowId as _id overwrites the loaded event row instead of adding one.
		SQLiteDatabase db = events.getWritableDatabase();

		//Replace event in table
		ContentValues values = new ContentValues();
		values.put("_id", id);
        values.put("source", source);
	    values.put("type", type);
	    values.put("month", month);
	    values.put("day", day);
	    values.put("qualifier", qualifier);
	    values.put("year", year);
	    values.put("descrip", description);
	    values.put("highlight_label", highlightLabel);
	    values.put("profile_index", profile_index); 
	    values.put("last_recurrence", lastRecurrenceDate);
	    db.replaceOrThrow("events", null, values);
	    db.close();
        events.close();
    }
	
	
    public void onClick(View v) {
       switch (v.getId()){
    	case R.id.saveUpdate: 
    		// Do some error checking and possibly write to the database
    		if(readInput() == false) return;
    		// Reached only after readInput succeeded, so the fields passed here are fresh.
    		try {
    			updateEvent(source, type, month, day, qualifier,
						year, descrip, highlight_label, profileIndex,
						rowId);
				Toast.makeText(this, "Event Updated", Toast.LENGTH_SHORT).show();
				// The launching intent is returned with RESULT_OK before the activity finishes.
				setResult(Activity.RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				Toast.makeText(this, "Failed to Update Event", Toast.LENGTH_LONG).show();
				events.close();
			}
    		break;
    	case R.id.saveNew: 
    		// Same as update except the event is added as a new one.
    		if(readInput() == false) return;
    		try {
				addEvent(source, type, month, day, qualifier,
						year, descrip, highlight_label, profileIndex);
			Toast.makeText(this, "Event Added", Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_OK, intent);
			finish();
			} catch (Exception e) {
				Toast.makeText(this, "Failed to Add Event", Toast.LENGTH_LONG).show();
				events.close();
			}
    		break;
    	case R.id.cancel: 
    		events.close();
    		finish();
    		break;
    	case R.id.showHelp:
    		Intent hintent = new Intent(this, About.class);
			Bundle hbundle = new Bundle();
			hbundle.putString("Name", "editEntryHelp");
			hbundle.putString("Title", "Edit Event Entry Help");
			hintent.putExtras(hbundle);
			startActivity(hintent);
    		break;
    	case R.id.showLegend:
       		Intent legendIntent = new Intent(this, HighlightLegendActivity.class);
			startActivity(legendIntent);
			break;
    	case R.id.showInfo:
    		Intent infoIntent = new Intent(this, ShowDayInfoActivity.class);
       		Bundle infoBundle = new Bundle();
       		// readInput must succeed so that only valid dates are sent to the day info screen.
       		if(readInput() == false) return; //Only show valid dates.
       		infoBundle.putInt("Year", year);
       		infoBundle.putInt("Month", month);
       		infoBundle.putInt("Day", day);
       		infoBundle.putInt("ProfileIndex", profileIndex);
       		infoIntent.putExtras(infoBundle);
       		
       		// Year 9999 means no year was entered, so the day info screen is not opened.
       		if (year == 9999) {
       			debugmess("Missing year!");
       			break;
       			}
       		startActivity(infoIntent);
       		break;
    	
    	}
    }
    
    private Cursor getEvent()
    {
    	// Column order here fixes the cursor indices read in onCreate; the selection matches _ID
    	// against rowId with LIKE.
    	SQLiteDatabase db = events.getReadableDatabase();
        return db.query("events",
       			new String[] {"_id", "source", "type", "month", "day", "qualifier", "year", "descrip", "highlight_label", "profile_index", "last_recurrence"},
       			"_ID LIKE ?",
       			new String[] {rowId}, null, null, null);
    }
}
