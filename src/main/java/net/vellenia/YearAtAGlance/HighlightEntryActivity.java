/*
 * Lets the user create, update or delete a highlight definition, made of a label, a shape and a
 * color, and returns the result to the calling activity in the intent it was started with.
 * onCreate reads the current label, shape and color, the existing labels and the edit flag from
 * the extras. It then fills the label field, the color button and the shape spinner. After that,
 * the spinner and color dialog callbacks keep the shape and color fields current. On save, a label
 * that matches an existing one opens a dialog to update, delete or cancel, and any other label is
 * returned as a new entry. Every result set here uses RESULT_OK, so the caller tells outcomes
 * apart by the Edit, Delete, Cancel and NewLabel flags.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class HighlightEntryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	private Intent intent;
	private Bundle extras;
	/**
	 * These defaults apply when no extras arrive. The label "FACTORY DEFAULT" also marks a new
	 * entry, and save refuses it as a label.
	 */
	private String oldLabel = "FACTORY DEFAULT";
	private String oldShape = "RECTANGLE (FILLED)";
    public int eventColor;
    private int oldColor = 0xFFB0B0B0; // FACTORY DEFAULT
	private String shape = "RECTANGLE (FILLED)";
	private int color = oldColor;
	/**
	 * These are the spinner choices. Index 0 is overwritten in onCreate with the current shape, so
	 * the spinner opens on it.
	 */
	private String[] shapes = { "", "CIRCLE (FILLED)", "CIRCLE (OPEN)", "HEXAGRAM (FILLED)", "HEXAGRAM (OPEN)", "RECTANGLE (FILLED)", 
			"RECTANGLE (OPEN)", "STAR (FILLED)", "STAR (OPEN)", "STRIKE THRU", "UNDERLINE",
			"X OUT" };
	private String [] labelArray;
	/**
	 * True when an existing highlight is opened. It causes the label field to be prefilled and
	 * selects the edit help page.
	 */
	private boolean doEdit = false;
    /**
     * The label as received. At save time it tells an update of this same entry apart from a clash
     * with another existing label.
     */
    private String passedLabel;
    private String newLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final CalendarSettings mSettings = CalendarSettings.getInstance(this);

        // The default theme depends on the version
        if (mSettings.darkTheme && Build.VERSION.SDK_INT < 11) {
            super.setTheme(android.R.style.Theme_Black);
        }
        if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 || Build.VERSION.SDK_INT == 13) {
            if (mSettings.darkTheme) {
                super.setTheme(android.R.style.Theme_Holo);
            } else {
                super.setTheme(android.R.style.Theme_Holo_Light);
            }
        }
        if (Build.VERSION.SDK_INT > 13) {
            if (mSettings.newerTheme) {
                if (mSettings.darkTheme) {
                    super.setTheme(android.R.style.Theme_DeviceDefault);
                } else {
                    super.setTheme(android.R.style.Theme_DeviceDefault_Light);
                }
            }
            if (!mSettings.newerTheme && mSettings.darkTheme) super.setTheme(android.R.style.Theme_Black);
        }

		super.onCreate(savedInstanceState);
		setContentView(R.layout.inputhighlight);
        // For a new entry, the event color from settings is the starting color.
        this.eventColor = mSettings.eventColor;

		intent = getIntent();
		extras = getIntent().getExtras();
			
    	// Without extras the field defaults above stay in place.
    	if (extras != null) {
        	oldLabel = extras.getString("Label");
        	oldShape = extras.getString("Shape");
        	oldColor = extras.getInt("Color");
        	labelArray = extras.getStringArray("LabelArray");
        	doEdit = extras.getBoolean("DoEdit");
            // Save original label to know if edited.
            passedLabel = oldLabel;
    	}
	
    	// Set default values for new entry.
        if (oldLabel.equals("FACTORY DEFAULT")) {
            // A FACTORY DEFAULT label means a new entry, so the passed color is replaced by the
            // settings' event color.
            oldColor = eventColor;
        }
    	shapes[0] = oldShape;  // first spinner entry shows the current shape
    	// The working color is the passed color with its top byte lowered by one. For example,
    	// 0xFFB0B0B0 becomes 0xFEB0B0B0. Saving applies color - 0xFF000000, which wraps in 32-bit
    	// int arithmetic to color + 0x01000000 and gives back 0xFFB0B0B0.
    	color = oldColor - 0x01000000;
    	// Editing repeats the shape and color setup and also prefills the label field with the
    	// passed label.
    	if (doEdit) {
    		shapes[0] = oldShape;
    		color = oldColor - 0x01000000;
    		EditText labelInput = (EditText) findViewById(R.id.labelInput);
    		labelInput.setText(oldLabel);
    	}
    
		// Watch for button clicks.
    	final Button saveButton = (Button) findViewById(R.id.save);
    	saveButton.setOnClickListener(this);
    	final Button cBtn = (Button) findViewById(R.id.cancel);
    	cBtn.setOnClickListener(this);
    	Button hBtn = (Button) findViewById(R.id.showHelp);
    	hBtn.setOnClickListener(this);
    	Button lBtn = (Button) findViewById(R.id.showLegend);
    	lBtn.setOnClickListener(this);
        // INVISIBLE hides the legend button but keeps its space in the layout.
        if (!mSettings.showLegendEnabled) {
            lBtn.setVisibility(View.INVISIBLE);
        }
    	Button colorButton = (Button) findViewById(R.id.colorButton);
    	colorButton.setOnClickListener(this);
	    colorButton.setBackgroundColor(color);
    	Spinner spinner = (Spinner) findViewById(R.id.spinner);
    	spinner.setOnItemSelectedListener(this);
    	
    	// Spinner positions map one-to-one onto the shapes array, which onItemSelected relies on.
    	ArrayAdapter<?> shapeAdapter = new ArrayAdapter<Object> (this, android.R.layout.simple_spinner_item, shapes);
    	shapeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinner.setAdapter(shapeAdapter);
	}
	
    public void debugmess (String text) {
    	Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			
			// validate new label
			EditText labelInput = (EditText) findViewById(R.id.labelInput);
			String s = labelInput.getText().toString();			
			// An empty label or the reserved FACTORY DEFAULT label shows a message, and the break
			// leaves the activity open for another try.
			if (s.equals("")) {
				Toast.makeText(this, "Empty 'Label' not permitted", Toast.LENGTH_LONG).show();
				break;
			}
			if (s.equals("FACTORY DEFAULT")) {
				Toast.makeText(this, "Changes to 'FACTORY DEFAULT' definition not permitted", Toast.LENGTH_LONG).show();
				break;
			}
			newLabel = s;
			boolean newEntry = false;
            // A match opens the dialog and breaks with newEntry false, while each non-matching
            // label sets it true. After the loop, newEntry is therefore true only when no existing
            // label matched.
            for(int i = 0; i < labelArray.length; i++)  {
                if (s.equals(labelArray[i])) {
                    newEntry = false;
                    // Give user options.  Can update, delete, or cancel.
                    final Button saveButton = (Button) findViewById(R.id.save);
            		AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
            		// Editing and keeping the passed label means changing this entry, so only
            		// Update and Cancel are offered. A clash with any other existing label also
            		// offers Delete.
            		if (doEdit && s.equals(passedLabel)) {
            			confirmDialog.setMessage("-- Update " + s + " --"); // update or cancel
            			confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Update",
            			new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int which) {
            					// Update returns Edit=true with the typed label, the selected
            					// shape and the color, with the top byte lowered in onCreate added
            					// back.
            					extras.putBoolean("Edit", true);
            	    			extras.putBoolean("Delete", false);
            					extras.putBoolean("Cancel", false);
            					extras.putString("Label", newLabel);
            					extras.putString("Shape", shape);
            					extras.putInt("Color", color - 0xFF000000);
            					intent.putExtras(extras);
            					setResult(RESULT_OK, intent);
            					finish();
            				}});
            			confirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel",
            			new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int which) {
            					// This Cancel keeps the activity open, restores the Save text and
            					// clears Edit and Delete, so that a later save is not read as an
            					// edit.
            					saveButton.setText("Save");
        						// No updates desired
        		    			extras.putBoolean("Delete", false);
        		    			extras.putBoolean("Edit", false);
        						extras.putString("Label", oldLabel);
            				}});
            		} else { // show all three buttons
            			confirmDialog.setMessage(s + " Exists--Update or Delete Entry");
            			confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Update",
            			new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int which) {
            					extras.putBoolean("Edit", true);
   		    	    			extras.putBoolean("Delete", false);
            					extras.putBoolean("Cancel", false);
            					extras.putString("Label", newLabel);
            					extras.putString("Shape", shape);
            					extras.putInt("Color", color - 0xFF000000);
            					intent.putExtras(extras);
            					setResult(RESULT_OK, intent);
            					finish();
            				}});
          		   
            			confirmDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel",
            			new DialogInterface.OnClickListener() {
            				public void onClick(DialogInterface dialog, int which) {
            					saveButton.setText("Save");
            					// No updates desired
    		    				extras.putBoolean("Delete", false);
    		    				extras.putBoolean("Edit", false);
            					extras.putString("Label", oldLabel);
            				}});
            		
            			confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Delete",
            				new DialogInterface.OnClickListener() {
            					public void onClick(DialogInterface dialog, int which) {
            					// Delete returns the matched label with Delete=true for the caller
            					// to act on.
            					extras.putBoolean("Delete", true);
         		    			extras.putBoolean("Edit", false);
           						extras.putBoolean("Cancel", false);
            					extras.putString("Label", newLabel);
            					extras.putString("Shape", shape);
            					extras.putInt("Color", color - 0xFF000000);
            					intent.putExtras(extras);
               					setResult(RESULT_OK, intent);
               					finish();
            				}});
            		}
            		// show() does not block. The chosen button's listener does the work later, so
            		// the loop breaks at once.
            		confirmDialog.show();
   		
                    // At this point all situations handled.
                    break;
                }
                // Label differs from this existing entry.
                newEntry = true;
            }
            // Entry updated, deleted, or cancelled.  Return to caller.
            if(!newEntry) break;
            
            // Following for new entry.
			if (!(newLabel.equals(oldLabel)) && !extras.getBoolean("Delete") && !extras.getBoolean("Edit")) {
				extras.putBoolean("NewLabel", true);
			} else {
				extras.putBoolean("NewLabel", false);
			}
			extras.putString("Label", newLabel);
			extras.putString("Shape", shape);
			extras.putInt("Color", color - 0xFF000000);
			intent.putExtras(extras);
			setResult(RESULT_OK, intent);
			finish();
        break;      
		case R.id.cancel:
			// Cancel still reports RESULT_OK, so the caller must read the Cancel flag to know
			// nothing changed.
			extras.putBoolean("NewLabel", false);				
			extras.putBoolean("Delete", false);
			extras.putBoolean("Edit", false);
			extras.putBoolean("Cancel", true);
			intent.putExtras(extras);
			setResult(RESULT_OK, intent);	
			finish();
		break;
		case R.id.showHelp:
			// Show help page
			Intent helpIntent = new Intent(this, About.class);
			Bundle bundle = new Bundle();
			// The help page name and title depend on whether an existing entry is being edited.
			if (doEdit) {
				bundle.putString("Name", "highlightEditHelp");
				bundle.putString("Title", "Highlight Edit Help");
			} else {
				bundle.putString("Name", "highlightCreateHelp");
				bundle.putString("Title", "Highlight Create Help");
			}
			helpIntent.putExtras(bundle);
			startActivity(helpIntent);
	     break;
		case R.id.showLegend:
			// Show legend
			Intent legendIntent = new Intent(this, HighlightLegendActivity.class);		
			startActivity(legendIntent);
		     break;
		case R.id.colorButton:
			popDialog();
		break;
	}
}

public void popDialog() {
    // The dialog opens on the working color and reports the picked color through onDialogSet.
    ColorDialog dlg = new ColorDialog (this, color, onDialogSet);
    dlg.show();
}

private final ColorMixerLayout.OnColorChangedListener onDialogSet = new ColorMixerLayout.OnColorChangedListener() {
    @Override
    public void onColorChange(int newColor) {
    	// The picked color replaces the working color and repaints the button. Save later applies
    	// color - 0xFF000000 to it.
    	color = newColor;                
    	Button colorButton = (Button) findViewById(R.id.colorButton);
    	colorButton.setBackgroundColor(color);
    }};

@Override
public void onItemSelected(AdapterView<?> parent, View v, int position,
		long id) {
	// Position indexes shapes directly, so position 0 keeps the current shape.
	shape = shapes[position];
}

@Override
public void onNothingSelected(AdapterView<?> parent) {
	// Implementation is necessary but not used!
}

}
