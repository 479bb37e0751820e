/*
 * Lists the holidays of one country for one year. The user can change year by swiping, pick a year
 * or a country in other activities, or leave with a button or a double tap. onCreate reads the
 * year from the extras and the country and display options from settings. updateScreen then clamps
 * the year to 1971-2150, sets the title and rebuilds the list. In special view the list runs from
 * the start month of the year through the months before it in the next year. The gesture listener
 * and onActivityResult change the year or country and call updateScreen again.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class HolidayListActivity extends ListActivity implements View.OnClickListener {

	/**
	 * Stays 0 when no extras are passed. updateScreen then raises it to 1971.
	 */
	public int year;
	public String country;
    public boolean newArrayAdapterFormat;
	private GestureDetector myGestureDetector;
    public boolean specialView;
    private CalendarSettings mSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        mSettings = CalendarSettings.getInstance(this);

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
		setContentView(R.layout.listholidays);
		
		// Wire up the buttons
		((Button)findViewById(R.id.enterYear)).setOnClickListener(this);
		((Button)findViewById(R.id.selectCountry)).setOnClickListener(this);
		((Button)findViewById(R.id.goBack)).setOnClickListener(this);
			
		// Get the year passed as param
		Bundle bundle = getIntent().getExtras();
    	if (bundle != null) {
    		year = bundle.getInt("Year");
    	}

    	country = mSettings.country; 
        newArrayAdapterFormat = mSettings.useAAFormat();
        specialView = mSettings.specialView;
    	
    	updateScreen();
    	myGestureDetector = new GestureDetector(this, new myGestureListener());
	}
	
    public void debugmess (String text) {
    	Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
  
   public void updateScreen() {
	   // Out-of-range years move to the nearest bound with a short message. For example, a year of
	   // 0 shows 1971 and a year of 2200 shows 2150.
	   if (year < 1971) {
		   year = 1971;
		   Toast.makeText(this, "No listing prior to 1971", Toast.LENGTH_SHORT).show();
	   }
	   if (year > 2150) {
		   year = 2150;
		   Toast.makeText(this, "No listing after 2150", Toast.LENGTH_SHORT).show();
	   }
	   TextView tv = (TextView)findViewById(R.id.listHolidayCountry);
       if (mSettings.useCustomCountryLabel) {
           tv.setText(mSettings.customCountryLabel + "  (" + year + ")");
       } else {
           tv.setText(country + "  (" + year + ")");
       }
       String[] tempArray;
       if (specialView) {
            int nextYear = year + 1;
            // Special view also lists the next year, so the last usable start year is 2149. A year
            // of 2150 drops to 2149 and shows 2149-2150.
            if (nextYear > 2150) {
                if (year == 2150) {
                    Toast.makeText(this, "No listing after 2150", Toast.LENGTH_SHORT).show();
                }
                year = 2149;
            }
           nextYear = year + 1;
            if (mSettings.useCustomCountryLabel) {
                tv.setText(mSettings.customCountryLabel + "  (" + year + "-" + nextYear + ")");
            } else {
                tv.setText(country + "  (" + year + "-" + nextYear + ")");
            }
            // Each entry begins with a two-digit month number, read by substring(0, 2). The first
            // four characters are cut off for display.
            String[] currentArray = HolidayUtilities.getSpecialViewHolidayArray(country, year);
            String[] nextArray = HolidayUtilities.getSpecialViewHolidayArray(country, nextYear);
            // There is room for all of this year's and next year's entries.
            String[] bigArray = new String[currentArray.length + nextArray.length];
            // Keeps this year's months from specialViewStartMonth on, then next year's months
            // before it. With a start month of 7, an August entry comes only from this year and a
            // March entry only from next year.
            int k = 0;
            for (int i = 0; i < currentArray.length; i++) {
                if (Integer.parseInt(currentArray[i].substring(0, 2)) >= mSettings.specialViewStartMonth) {
                    bigArray[k] = currentArray[i].substring(4);
                    k++;
                }
            }
            for (int i = 0; i < nextArray.length; i++) {
                if (Integer.parseInt(nextArray[i].substring(0, 2)) < mSettings.specialViewStartMonth) {
                    bigArray[k] = nextArray[i].substring(4);
                    k++;
                }
            }
            // Only the first k slots of bigArray were filled, so just those are copied to the list
            // array.
            tempArray = new String[k];
            for(int i=0; i<tempArray.length; i++)   {
                tempArray[i] = bigArray[i];
            }
       }  else {
            tempArray = HolidayUtilities.getHolidayArray(country, year);
   	   }	
	   // The settings flag selects the app's own row layout or the platform's simple list item.
	   if (newArrayAdapterFormat) {	
	   	   	setListAdapter(new ArrayAdapter<String>(this, R.layout.mylist, tempArray));
	   	} else {
	   		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tempArray));
	   }
   }
   
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        return myGestureDetector.onTouchEvent(me);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent e){
    // The event goes to the normal views first, so list scrolling and the buttons still work. It
    // then goes to the detector for flings and double taps.
    super.dispatchTouchEvent(e);  
    return myGestureDetector.onTouchEvent(e); 
    }
    
	public class myGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
	    	DisplayMetrics metrics = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    	// A fling counts only beyond a third of the screen width, for example 360 px on a 1080
	    	// px wide display. Shorter flings change nothing, but they are still reported as
	    	// handled.
	    	int minSwipe = metrics.widthPixels / 3;  // change this to increase/decrease required swipe length

	    	// Swipe right to left advances one year
	        if (e1.getX() - e2.getX() > minSwipe) {
	    		year += 1;
	    		updateScreen();
	    	}

	        // Swipe left to right goes back one year
	        if (e2.getX() - e1.getX() > minSwipe) {
	    		year -= 1;
	    		updateScreen();
	    	}
	    	
	        return true; 
	    }
	    @Override
	    public boolean onDoubleTap(MotionEvent e) {
			// Exit
			finish();
			return true;
			}
	    }

	@Override
	public void onClick(View v) {
		Intent i;
		Bundle bundle;
	    switch (v.getId()) {
		case R.id.enterYear:
			i = new Intent(this, YearEntryActivity.class);
			bundle = new Bundle();
			bundle.putInt("Year", year);
			i.putExtras(bundle);
			// Request code 1 is for the year and 3 is for the country. onActivityResult matches
			// these codes to know which value came back.
			startActivityForResult(i, 1);
			break;
		case R.id.selectCountry:
			i = new Intent(this, CountryListActivity.class);
			bundle = new Bundle();
			bundle.putString("Country", country);
			i.putExtras(bundle);
			startActivityForResult(i, 3);
			break;
		case R.id.goBack:
			finish();
			break;
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			Bundle extras = data.getExtras();
			year = extras.getInt("Year");
		}
		if (resultCode == Activity.RESULT_OK && requestCode == 3) {
			Bundle extras = data.getExtras();
			country = extras.getString("Country");
		}
		// The list is rebuilt after any return, even one without RESULT_OK, and the rebuild clamps
		// the year again.
		updateScreen();
	}

}
