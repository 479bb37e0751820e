/*
 * This activity lets the user create, rename or delete a row in the "profile" table, with the mode
 * chosen by the "Name" extra ("Create", "Edit" or "Delete"). onCreate applies a theme from
 * CalendarSettings and loads every profile into profileArray through getProfileArray. It then
 * fills the label field or the message for the chosen mode and hides the buttons that do not
 * apply. onClick validates the label with readInput and calls addProfile, updateProfile or
 * deleteProfile. On success it returns RESULT_OK with the launching intent and finishes. Deleting
 * first moves the profile's events to index 0, then removes the profile row and its two preference
 * files.
 */
package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ProfileIdActivity extends Activity implements View.OnClickListener {

    private String profileLabel, newProfileName;
    /**
     * Each row holds the profile name, its profileindex as a string and its _id as a string,
     * sorted by name; it is reassigned only when the profile query returns rows.
     */
    private static String[][] profileArray;
    /**
     * lastProfileIndex is the highest profileindex read, starting from 0; with indices 0, 1 and 3
     * it becomes 3, so a new profile gets 4.
     */
    private int profileRow, profileIndex, lastProfileIndex, currentProfile;
    /**
     * Column order matters: deleteProfile reads the cursor by position, so _id is 0, descrip is 7
     * and last_recurrence is 10.
     */
    private static final String[] FROM = {"_id", "source",
        "type", "month", "day", "qualifier",
        "year", "descrip", "highlight_label",
        "profile_index", "last_recurrence"};
    private static final String ORDER_BY = "month,day,year";
    /**
     * Position 0 is _id, 1 is the name and 2 is the index, matching the getString/getInt calls in
     * getProfileArray and deleteProfile.
     */
    private final String[] FROM3 = {"_id",
            "profilename", "profileindex"};
    private final String ORDER_BY3 = "profilename";
    private boolean create = false, edit = false, delete = false, useProfiles;
    private EventsData events;
    Intent intent;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Themes are set before super.onCreate and setContentView so they take effect; below API
        // 11 only the dark setting changes the theme, 11–13 use Holo, and above 13 DeviceDefault
        // is used only when newerTheme is set.
        CalendarSettings settings = CalendarSettings.getInstance(this);
        if (settings.darkTheme && Build.VERSION.SDK_INT < 11)
            super.setTheme(android.R.style.Theme_Black);
        if (Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12 ||
                Build.VERSION.SDK_INT == 13) {
            if (settings.darkTheme)
                super.setTheme(android.R.style.Theme_Holo);
            else
                super.setTheme(android.R.style.Theme_Holo_Light);
        }
        if (Build.VERSION.SDK_INT > 13 && settings.newerTheme) {
            if (settings.darkTheme)
                super.setTheme(android.R.style.Theme_DeviceDefault);
            else
                super.setTheme(android.R.style.Theme_DeviceDefault_Light);
        }
        if (Build.VERSION.SDK_INT > 13 && !settings.newerTheme &&
                settings.darkTheme)
            super.setTheme(android.R.style.Theme_Black);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profileid);
        // instantiate the database helper
        events = new EventsData(this);
        intent = getIntent();
        extras = getIntent().getExtras();

        // Edit and Delete look up the label and row id in profileArray, so it must be loaded
        // before the extras are handled.
        getProfileArray();

        if (extras != null) {
            String name = extras.getString("Name");
            // The "Name" extra must be present whenever extras exist, since equals is called on it
            // directly.
            if (name.equals("Create"))
                create = true;
            if (name.equals("Edit")) {
                edit = true;
                create = false;
                profileIndex = extras.getInt("ProfileIndex");
                // The index is compared as a string against column 1; if no row matches,
                // profileLabel stays null and profileRow stays 0.
                for (int j=0; j<profileArray.length; j++) {
                    if (profileArray[j][1].equals(Integer.toString(profileIndex))) {
                        profileLabel = profileArray[j][0];
                        profileRow = Integer.parseInt(profileArray[j][2]);
                    }
                }
                TextView instr = (TextView) findViewById(R.id.infoText1);
                instr.setText("Enter Profile Id Label (" +
                        profileIndex + "):");
                EditText new_text = (EditText) findViewById(R.id.idLabelInput);
                new_text.setText(profileLabel);
            }
            if (name.equals("Delete")) {
                edit = false;
                create = false;
                delete = true;
                profileIndex = extras.getInt("ProfileIndex");
                currentProfile = extras.getInt("CurrentProfile");
                useProfiles = extras.getBoolean("UseProfiles");
                for (int j=0; j<profileArray.length; j++) {
                    if (profileArray[j][1].equals(Integer.toString(profileIndex))) {
                        profileLabel = profileArray[j][0];
                        profileRow = Integer.parseInt(profileArray[j][2]);
                    }
                }
                TextView instr = (TextView) findViewById(R.id.infoText1);
            instr.setText("Profile to delete\n\n" + profileLabel + " (" +
                    profileIndex + ")");
            // Later setText calls replace earlier ones, so the active-profile message wins when
            // both conditions hold.
            if (profileIndex == 0)
                instr.setText(profileLabel + " (" +
                        profileIndex + ")\n is base profile and can not be deleted");
            if (profileIndex == currentProfile && useProfiles)
                instr.setText(profileLabel + " (" +
                        profileIndex + ")\n is the active profile and can not be deleted");
            // The field is filled but hidden in delete mode, so only the message text is seen.
            EditText new_text = (EditText) findViewById(R.id.idLabelInput);
            new_text.setText(profileLabel + " (" + profileIndex + ")");
            new_text.setVisibility(View.GONE);
            }
        }

        Button saveNew = (Button) findViewById(R.id.saveNew);
        saveNew.setOnClickListener(this);
        Button saveUpdate = (Button) findViewById(R.id.saveUpdate);
        saveUpdate.setOnClickListener(this);
        Button delButton = (Button) findViewById(R.id.deleteProfile);
        delButton.setOnClickListener(this);
        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        // set buttons that don't apply to gone
        if (!edit)
            saveUpdate.setVisibility(View.GONE);
        if (!create)
            saveNew.setVisibility(View.GONE);
        if (!delete)
            delButton.setVisibility(View.GONE);
        // This repeats the checks behind the warning messages; in create mode profileIndex is 0,
        // so the delete button is hidden there as well.
        if (profileIndex == 0 ||
                (profileIndex == currentProfile && useProfiles))
            delButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveNew:
                if (readInput()) {
                    try {
                    // Adding one to the highest existing index keeps the new index above every
                    // current one.
                    addProfile(newProfileName, lastProfileIndex + 1);
                    Toast.makeText(this, "Profile Added", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK, intent);
                    finish();
                    } catch (Exception e) {
                        Toast.makeText(this, "Failed to add profile", Toast.LENGTH_LONG).show();
                        events.close();
                    }
                }
                break;
            case R.id.saveUpdate:
                if (readInput()) {
                    try {
                        // Passing the existing _id makes the replace overwrite this profile's row
                        // instead of adding a new one.
                        updateProfile(newProfileName, profileIndex, profileRow);
                        Toast.makeText(this, "Profile Updated", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        Toast.makeText(this, "Failed to update profile", Toast.LENGTH_LONG).show();
                        events.close();
                    }
                }
                break;
            case R.id.deleteProfile:
                // Unlike the save cases, no try block surrounds the delete, so an SQLException
                // propagates out of onClick.
                deleteProfile();
                Toast.makeText(this, "Profile Deleted", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
            default:
                break;
        }
    }

    private boolean readInput() {
        boolean ok = true;
        EditText new_text = (EditText) findViewById(R.id.idLabelInput);
        newProfileName = new_text.getText().toString();
        // The label is trimmed before both checks, so "  Work " matches an existing "Work"; the
        // duplicate test is case-sensitive. In edit mode, saving the unchanged label is rejected
        // because it matches its own row.
        newProfileName = newProfileName.trim();
        int size = profileArray.length;
        if (newProfileName.equals("")) {
            ok = false;
            Toast.makeText(this, "Label must not be empty!", Toast.LENGTH_LONG).show();
            return ok;
        }
        for (int i=0; i<size; i++) {
            if (profileArray[i][0].equals(newProfileName)) {
                ok = false;
                Toast.makeText(this, "'" + newProfileName +  "' label already exists", Toast.LENGTH_LONG).show();
                break;
            }
        }
        return ok;
    }

    private void getProfileArray() {
        try {
            SQLiteDatabase db = events.getReadableDatabase();
            Cursor cursor = db.query("profile", FROM3,
                    null, null, null, null, ORDER_BY3);
            int count = cursor.getCount();
            if (count > 0) {
                profileArray = new String[count][3];
                int i = 0;
                // Resetting to before the first row lets the moveToNext loop start at row 0.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    profileArray[i][0] = cursor.getString(1);
                    profileArray[i][1] = Integer.toString(cursor.getInt(2));
                    profileArray[i][2] = Integer.toString(cursor.getInt(0));
                    // Tracks the maximum index across all rows, because rows arrive in name order
                    // rather than index order.
                    if (cursor.getInt(2) > lastProfileIndex)
                        lastProfileIndex = cursor.getInt(2);
                    i++;
                }
            }
            cursor.close();
            events.close();
        } catch (Exception e) {
            Toast.makeText(this, "Failed to get profiles", Toast.LENGTH_LONG).show();
        }
        // The helper is closed again here so it is released even when the query threw.
        events.close();
    }

    /**
     * insertOrThrow raises an SQLException on failure, which onClick catches; the insert must
     * finish before PrefUtilities is started in "Initial" mode with the same index to create that
     * profile's preferences.
     */
    private void addProfile(String label, int profileIndex) {
        SQLiteDatabase db = events.getWritableDatabase();
        ContentValues values = new ContentValues();
            values.put("profilename", label);
            values.put("profileindex", profileIndex);
            db.insertOrThrow("profile", null, values);
        db.close();
        events.close();
        // set up prefs for new profile
        Intent intent = new Intent(this, PrefUtilities.class);
        Bundle extras = new Bundle();
        extras.putString("Name", "Initial");
        extras.putInt("ProfileIndex", profileIndex);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void updateProfile(String label, int profileIndex, int rowId) {
        SQLiteDatabase db = events.getWritableDatabase();
        ContentValues values = new ContentValues();

            // With _id included, SQLite REPLACE removes the conflicting row and inserts the new
            // values under the same id.
            values.put("_id", rowId);
            values.put("profilename", label);
            values.put("profileindex", profileIndex);
            // replace the row in profile table
            db.replaceOrThrow("profile", null, values);

        db.close();
        events.close();
    }

    /**
     * Events are moved before the profile row is removed, and the preference files are deleted
     * only after the database is closed.
     */
    private void deleteProfile() {
        SQLiteDatabase db = events.getWritableDatabase();
        ContentValues values = new ContentValues();
        // move any events to profileIndex = 0;
        int count = 0;
        // The selection is built from the integer index; SQLite matches column names
        // case-insensitively, so PROFILE_INDEX finds profile_index.
        Cursor cursor = db.query("events", FROM,
                "(PROFILE_INDEX = " + profileIndex + ")",
                null, null, null, ORDER_BY);
        count = cursor.getCount();

        // One ContentValues object is reused, but every key is overwritten on each row, so no
        // value carries over between events.
        while (cursor.moveToNext()) {
            values.put("_id", cursor.getInt(0));
            values.put("source", cursor.getString(1));
            values.put("type", cursor.getInt(2));
            values.put("month", cursor.getInt(3));
            values.put("day", cursor.getInt(4));
            values.put("qualifier", cursor.getInt(5));
            values.put("year", cursor.getInt(6));
            values.put("descrip", cursor.getString(7));
            values.put("highlight_label", cursor.getString(8));
            // Only profile_index changes; all other columns are copied back as read, moving the
            // event to the base profile.
            values.put("profile_index", 0);
            values.put("last_recurrence", cursor.getLong(10));
            db.replaceOrThrow("events", null, values);
        }
        cursor.close();
        if (count>0) {
            Toast.makeText(this, count + " events moved to BASE PROFILE", Toast.LENGTH_LONG).show();
        }

        // get _id of profileIndex to delete
        cursor = db.query("profile", FROM3,
                null, null, null, null, ORDER_BY3);
        // Every profile row with a matching index is deleted, so duplicate indices are all
        // removed.
        while (cursor.moveToNext()) {
            if (cursor.getInt(2) == profileIndex) {
                db.execSQL("DELETE FROM profile WHERE _ID=" + cursor.getInt(0));
               }
        }
        cursor.close();

        db.close();
        events.close();

        // delete profile's preference files
        deleteFile("preferences" + profileIndex + "Base.txt");
        deleteFile("preferences" + profileIndex + ".txt");
    }
}
