package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import java.util.Calendar;

public class YearAtAGlance extends Activity implements View.OnClickListener {
    private boolean profilesOnState;
    /**
     * Static, so these survive recreation of the activity and are shared by every instance of it.
     */
    private static String[] profiles;
    private static String[][] profileArray;
    private static String profile;
    private static int profileIndex;
    private static boolean haveProfile;

    private GestureDetector myGestureDetector;

    private final Handler handler = new Handler();

    public static int year = c.get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so March gives 2 + 1 = 3; month is kept in 1..12.
     */
    public static int month = c.get(Calendar.MONTH) + 1;
    public static boolean oneMonthView = false;
    public static boolean threeMonthView = false;
    public static boolean sixMonthView = false;
    public static boolean fullView = true;
    public static boolean startUp = true;

    private CalendarSettings mSettings;

    // Handles the results returned from other activities and then rebuilds the calendar view.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Bundle bundle = data.getExtras();
            year = bundle.getInt("Year");

        }

        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            Bundle bundle = data.getExtras();
            int mYear = bundle.getInt("Year");
            int mMonth = bundle.getInt("Month");
            // Bundle.getInt gives 0 for a missing key, so a zero year or a month outside 1..12
            // leaves the current value unchanged.
            if (mYear != 0) year = mYear;
            if (mMonth >= 1 && mMonth <= 12) month = mMonth;

        }

        // Request 100 turns profiles off and resets the default profile to 0 before loading base
        // settings; the result comes back as 4000, which draws the calendar.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
            Bundle bundle = new Bundle();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("useProfiles", false);
            editor.putInt("defaultProfile", 0);
            editor.commit();
            // Refresh runs after commit so mSettings reads the values just written.
            mSettings.Refresh();
            getProfileArray();
            bundle.putString("Name", "LoadBase");
            bundle.putInt("ProfileIndex", 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4000);

        }

        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
            Bundle bundle = new Bundle();
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("useProfiles", false);
            editor.commit();
            mSettings.Refresh();
            bundle.putString("Name", "LoadBase");
            bundle.putInt("ProfileIndex", 0);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4000);

        }

        if (resultCode == Activity.RESULT_OK && requestCode == 103) {

            mSettings.Refresh();
            Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
            Bundle bundle = new Bundle();
            bundle.putString("Name", "LoadBase1");
            bundle.putInt("ProfileIndex", profileIndex);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            Bundle bundle = data.getExtras();

            profile = profiles[bundle.getInt("Profile")];
            // "Profile" is a position in the picker list, while column 1 of that row holds the
            // stored profile index as text; profiles and profileArray must share one order, and a
            // non-numeric entry makes parseInt throw.
            profileIndex = Integer.parseInt(profileArray[bundle.getInt("Profile")][1]);
            haveProfile = true;

            Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("Name", "LoadBase");
            bundle1.putInt("ProfileIndex", profileIndex);
            intent.putExtras(bundle1);
            startActivityForResult(intent, 4000);

        }

        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {


            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            Bundle bundle = data.getExtras();
            // The stored default is the profile's own index from column 1, not its position in the
            // picker list.
            editor.putInt("defaultProfile", Integer.parseInt(profileArray[bundle.getInt("Profile")][1]));
            editor.commit();
            Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("Name", "UpdateBase");
            // profileIndex is still the active profile here, not the one just made default.
            bundle1.putInt("ProfileIndex", profileIndex);
            intent.putExtras(bundle1);
            startActivityForResult(intent, 4010);

        }

        if (resultCode == Activity.RESULT_OK && requestCode == 1020) {
            Bundle bundle = data.getExtras();
            int ProfileIndex = Integer.parseInt(profileArray[bundle.getInt("Profile")][1]);

            Intent intent = new Intent(YearAtAGlance.this, ProfileIdActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("Name", "Edit");
            bundle1.putInt("ProfileIndex", ProfileIndex);
            intent.putExtras(bundle1);
            startActivityForResult(intent, 2000);

        }

        if (resultCode == Activity.RESULT_OK && requestCode == 1030) {
            Bundle bundle = data.getExtras();
            int ProfileIndex = Integer.parseInt(profileArray[bundle.getInt("Profile")][1]);
            Intent intent = new Intent(YearAtAGlance.this, ProfileIdActivity.class);
            Bundle bundle1 = new Bundle();
            bundle1.putString("Name", "Delete");
            bundle1.putInt("ProfileIndex", ProfileIndex);
            bundle1.putInt("CurrentProfile", profileIndex);
            bundle1.putBoolean("UseProfiles", mSettings.useProfiles);
            intent.putExtras(bundle1);
            startActivityForResult(intent, 2000);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 2000) {
            getProfileArray();
            // After an edit or delete, the active profile's name is looked up again by index; if
            // that index is gone, profile keeps its old name.
            for (int i = 0; i < profileArray.length; i++) {
                if (profileIndex == Integer.parseInt(profileArray[i][1])) {
                    profile = profileArray[i][0];
                }
            }

        }

        if (resultCode == Activity.RESULT_OK && requestCode == 3000) {
            mSettings.Refresh();

            // When useProfiles still equals profilesOnState, only the current profile's settings
            // are reloaded; otherwise the user picks a profile or base settings are loaded.
            if (profilesOnState == mSettings.useProfiles) {
                Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
                Bundle bundle = new Bundle();
                bundle.putString("Name", "UpdateBase");
                bundle.putInt("ProfileIndex", profileIndex);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4010);
            } else {
                if (mSettings.useProfiles) {
                    getProfileArray();
                    Intent intent = new Intent(YearAtAGlance.this, PickProfileActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("Profiles", profiles);
                    bundle.putInt("Profile", 0);
                    bundle.putInt("Index", 0);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1000);
                } else {
                    Intent intent = new Intent(YearAtAGlance.this, PrefUtilities.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Name", "LoadBase");
                    bundle.putInt("ProfileIndex", profileIndex);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 4000);
                }
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 4000) {
            mSettings.Refresh();
            // startUp is static, so the start-up view and special year apply only on the first
            // 4000 result in the process; later loads keep the view the user has chosen.
            if (startUp) {
                // All four flags are cleared first so that at most one gets set; if startUpView
                // matches none of the strings, every flag stays false.
                oneMonthView = false;
                threeMonthView = false;
                sixMonthView = false;
                fullView = false;
                if (mSettings.startUpView.equals("Twelve Month View")) fullView = true;
                if (mSettings.startUpView.equals("Six Month View")) sixMonthView = true;
                if (mSettings.startUpView.equals("Three Month View")) threeMonthView = true;
                if (mSettings.startUpView.equals("One Month View")) oneMonthView = true;
                if (mSettings.specialView) year = mSettings.specialViewYear;
                startUp = false;
            }

            setContentView(new CalendarView(this));

            if (mSettings.autoDateRoll) {
                handler.post(runableCode);
            }
            if (mSettings.flashEventsAtStartup){
                // Events flash for today's month and year, not for the year on display.
                Calendar c = Calendar.getInstance();
                int mMonth = c.get(Calendar.MONTH) + 1;
                int mYear = c.get(Calendar.YEAR);
                flashEvents(mMonth, mYear);
            }
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 4010) {
            mSettings.Refresh();
            setContentView(new CalendarView(this));
            if (mSettings.autoDateRoll) {
                handler.post(runableCode);
            }
        }

        // This runs after every result, including cancelled ones and codes no branch above
        // handles, so the calendar is always rebuilt; after 4000 or 4010 it is rebuilt a second
        // time and runableCode is posted again.
        mSettings.Refresh();
        setContentView(new CalendarView(this));
        if (mSettings.autoDateRoll) {
            handler.post(runableCode);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return myGestureDetector.onTouchEvent(event);
    }

}
