/*
 * Lets the user pick one country from the countryList string array and hands it back to the
 * caller. onCreate applies a dialog theme by API level and fills the list with one of two row
 * layouts, depending on settings.useAAFormat(). It also keeps the launching intent and its extras.
 * A tap writes the chosen entry into those extras under "Country" and finishes with RESULT_OK.
 */
package net.vellenia.YearAtAGlance;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

public class CountryListActivity extends ListActivity implements AdapterView.OnItemClickListener {

	String country;
	Bundle extras;
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		CalendarSettings settings = CalendarSettings.getInstance(this);

		if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12
				|| Build.VERSION.SDK_INT == 13) {
			if (!settings.darkTheme)
				super.setTheme(android.R.style.Theme_Holo_Light_Dialog);
			else
				super.setTheme(android.R.style.Theme_Holo_Dialog);
		}
		if (Build.VERSION.SDK_INT > 13 && settings.newerTheme) {
			if (!settings.darkTheme)
				super.setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
			else
				super.setTheme(android.R.style.Theme_DeviceDefault_Dialog);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcountry);

		Resources res = getResources();
		String[] countryList = res.getStringArray(R.array.countryList);

		if (settings.useAAFormat())
			setListAdapter(new ArrayAdapter<String>(this, R.layout.mylist,
					countryList));
		else
			setListAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, countryList));

		getListView().setOnItemClickListener(this);

		intent = this.getIntent();

		extras = getIntent().getExtras();
		if (extras != null) {
			country = extras.getString("Country");
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

		// pos indexes the same string array the adapter was built from, so the returned text is
		// exactly the tapped row.
		country = getResources().getStringArray(R.array.countryList)[pos];
		extras.putString("Country", country);
		// The edited bundle is put back into the launching intent, which is then returned as the
		// result.
		intent.putExtras(extras);

		setResult(RESULT_OK, intent);

		finish();

	}

}
