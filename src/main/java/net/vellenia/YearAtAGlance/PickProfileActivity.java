package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Dialog showing one button per name from the "Profiles" extra. It returns the chosen button's
 * index as "Profile".
 */
public class PickProfileActivity extends Activity implements View.OnClickListener {

    private Intent intent;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

		// The theme has to be set before super.onCreate and setContentView for it to apply to the
		// window.
		CalendarSettings settings = CalendarSettings.getInstance(this);
		if (android.os.Build.VERSION.SDK_INT == 11
				|| android.os.Build.VERSION.SDK_INT == 12
				|| android.os.Build.VERSION.SDK_INT == 13) {
			if (!settings.darkTheme)
				super.setTheme(android.R.style.Theme_Holo_Light_Dialog);
			else
				super.setTheme(android.R.style.Theme_Holo_Dialog);
		}
		// DeviceDefault themes are only used from API 14 onward and only when newerTheme is set.
		// Otherwise the manifest theme stays.
		if (android.os.Build.VERSION.SDK_INT > 13
				&& settings.newerTheme) {
			if (!settings.darkTheme)
				super.setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
			else
				super.setTheme(android.R.style.Theme_DeviceDefault_Dialog);
		}

    	super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pickprofile);

        intent = getIntent();
        
        // Get the profile names passed in for display
        extras = getIntent().getExtras();
        if (extras != null) {

        	// Get the profile names to populate the list here in this
        	//  dialog.  Get the index of the earlier selected item as
        	//  well for highlighting
            String[] profiles = extras.getStringArray("Profiles");
            int index = extras.getInt("Index");

            // If there is only one profile then return without
            //  letting the user choose
            if (profiles.length == 1) {
            	// finish() does not end onCreate, so the button below is still built. The caller's
            	// "Profile" is a profile index; the answer is the list position 0.
            	Toast.makeText(PickProfileActivity.this, "Only Profile Available is " + profiles[0], Toast.LENGTH_SHORT).show();
            	intent.putExtra("Profile", 0);
            	setResult(Activity.RESULT_OK, intent);
            	finish();
            }

        	LinearLayout lv = (LinearLayout) findViewById(R.id.pickProfileLinearLayout);
        	
        	Button b;
        	for (int i = 0; i < profiles.length; i++) {
        		
        		// Create the new button whether it is highlighted or not
                b = new Button(PickProfileActivity.this);
                b.setLayoutParams(new ViewGroup.LayoutParams
                        (ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                b.setTypeface(null, Typeface.BOLD);
        		b.setText(profiles[i]);

        		// The button id is the profile index
               	b.setId(i);
                b.setOnClickListener(this);   

                lv.addView(b);
                
                // Set the Highlighted one
                if (i == index) {
                	// Marks the earlier choice from "Index". An index with no matching button
                	// highlights nothing.
                	b.setPressed(true);
                }

        	}
        }
    }

    public void debugmess(String mess) {
        Toast.makeText(PickProfileActivity.this, mess, Toast.LENGTH_LONG).show();
    }

	@Override
	public void onClick(View v) {

		// The view id is the profile index. Buttons exist only when extras was non-null, so extras
		// is set here.
		int selectedProfile = v.getId();
		
		// Repackage to pass back selected Profile
		extras.putInt("Profile",  selectedProfile);
		// The returned intent still carries "Profiles" and "Index" next to "Profile".
		intent.putExtras(extras);

		// Return profile portion of activity
		setResult(Activity.RESULT_OK, intent);
		finish();
		
	}

}
