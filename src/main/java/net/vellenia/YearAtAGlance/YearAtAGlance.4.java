package net.vellenia.YearAtAGlance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import java.util.Calendar;

/**
 * Main activity showing the year calendar. Static fields are shared with other activities and
 * survive across instances within the same process.
 */
public class YearAtAGlance extends Activity implements View.OnClickListener {
    /**
     * Posts and removes the auto date-roll runnable on the UI thread.
     */
    private final Handler handler = new Handler();
    public static boolean fullView = true;
    public static boolean startUp = true;
    private boolean profilesOn;
    private boolean profilesOnState;

    /**
     * Dispatches every options-menu item. Each item either starts an activity, sometimes behind a
     * Yes/No confirmation, or changes the displayed year. Items that start an activity for a
     * result pass a request code, which identifies the request when the result returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        Intent call;
        Bundle args;

        switch (item.getItemId()) {
            case R.id.exit:
                // The static year, month, startUp and fullView live in the process, not the
                // activity. Resetting them here means the next launch in the same process starts
                // at the current date in full view.
                year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so January (0) is stored as 1.
                month = c.get(Calendar.MONTH) + 1;
                startUp = true;
                fullView = true;
                // The runnable is only posted when autoDateRoll is on. It is removed before
                // finish() so it does not keep running against a finished activity.
                if (mSettings.autoDateRoll) {
                    handler.removeCallbacks(runableCode);
                }
                finish();
                return true;
            case R.id.profilesOnOff:
                // Toggle profiles
                SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor schedule = mPreferences.edit();

                // The new useProfiles value must be committed before mSettings.Refresh() and
                // getProfileArray() run, because both read the stored state. commit() writes
                // synchronously, so the refresh sees the toggled flag.
                if (!mSettings.useProfiles) {
                    schedule.putBoolean("useProfiles", true);
                    schedule.commit();
                    mSettings.Refresh();
                    getProfileArray();
                    // A missing "selectProfileAtStart" key counts as true, so by default the user
                    // is asked to pick a profile. The picker result comes back under request code
                    // 1000.
                    if (mPreferences.getBoolean("selectProfileAtStart", true)) {
                        call = new Intent(this, PickProfileActivity.class);
                        args = new Bundle();
                        int index = 0;

                        for (int i = 0; i < profiles.length; i++) {
                            // Column 1 of each profileArray row holds the profile id as a string,
                            // so the int default is converted before comparing. The last matching
                            // row wins, and index stays 0 when no row matches, so the picker then
                            // preselects the first entry.
                            if (profileArray[i][1].equals(Integer.toString(mSettings.defaultProfile))) {
                                index = i;
                            }
                        }
                        args.putStringArray("Profiles", profiles);
                        args.putInt("Profile", mSettings.defaultProfile);
                        args.putInt("Index", index);

                        call.putExtras(args);
                        // The request code tells the result handler that this pick follows
                        // switching profiles on. Set-default, edit and delete use 1010, 1020 and
                        // 1030 for the same picker.
                        startActivityForResult(call, 1000);
                    } else {
                        int profileCount;
                        // Without the picker, the stored default id becomes the active profile.
                        // Column 0 of the matching row supplies its name. If no row matches,
                        // profile keeps its earlier value while haveProfile is still set.
                        profileIndex = mPreferences.getInt("defaultProfile", 0);
                        for (profileCount = 0; profileCount < profiles.length; profileCount++) {
                            if (profileArray[profileCount][1].equals(Integer.toString(profileIndex))) {
                                profile = profileArray[profileCount][0];
                            }
                        }
                        haveProfile = true;
                        call = new Intent(this, PrefUtilities.class);
                        args = new Bundle();
                        args.putString("Name", "LoadBase");
                        args.putInt("ProfileIndex", profileIndex);
                        call.putExtras(args);
                        // The chosen profile's settings are loaded through PrefUtilities under
                        // request code 4000. The same code is used when profiles are switched off.
                        startActivityForResult(call, 4000);
                    }
                } else {
                    // Turning profiles off reloads the base settings with ProfileIndex 0, whatever
                    // profile was active before.
                    call = new Intent(this, PrefUtilities.class);
                    args = new Bundle();
                    schedule.putBoolean("useProfiles", false);
                    schedule.commit();
                    mSettings.Refresh();

                    args.putString("Name", "LoadBase");
                    args.putInt("ProfileIndex", 0);
                    call.putExtras(args);
                    startActivityForResult(call, 4000);
                }
                return true;
            case R.id.profilesSetDefault:
                call = new Intent(this, PickProfileActivity.class);
                args = new Bundle();
                int index = 0;
                getProfileArray();
                for (int i = 0; i < profiles.length; i++) {
                    if (profileArray[i][1].equals(Integer.toString(mSettings.defaultProfile))) {
                        index = i;
                    }
                }
                args.putStringArray("Profiles", profiles);
                args.putInt("Profile", mSettings.defaultProfile);
                args.putInt("Index", index);
                call.putExtras(args);
                startActivityForResult(call, 1010);
                return true;
            case R.id.profilesCreate:
                call = new Intent(this, ProfileIdActivity.class);
                args = new Bundle();
                args.putString("Name", "Create");
                call.putExtras(args);
                startActivityForResult(call, 2000);
                return true;
            case R.id.profilesEdit:
                call = new Intent(this, PickProfileActivity.class);
                args = new Bundle();
                index = 0;
                getProfileArray();
                for (int i = 0; i < profiles.length; i++) {
                    if (profileArray[i][1].equals(Integer.toString(mSettings.defaultProfile))) {
                        index = i;
                    }
                }
                args.putStringArray("Profiles", profiles);
                args.putInt("Profile", mSettings.defaultProfile);
                args.putInt("Index", index);
                call.putExtras(args);
                startActivityForResult(call, 1020);
                return true;
            case R.id.profilesDelete:
                call = new Intent(this, PickProfileActivity.class);
                args = new Bundle();
                index = 0;
                getProfileArray();
                for (int i = 0; i < profiles.length; i++) {
                    if (profileArray[i][1].equals(Integer.toString(mSettings.defaultProfile))) {
                        index = i;
                    }
                }
                args.putStringArray("Profiles", profiles);
                args.putInt("Profile", mSettings.defaultProfile);
                args.putInt("Index", index);
                call.putExtras(args);
                startActivityForResult(call, 1030);
                return true;
            case R.id.enterEvent:
                call = new Intent(this, EventEntryActivity.class);
                args = new Bundle();
                // The year goes out as a string under "YearString". MenuCall marks that the entry
                // screen was opened from the menu.
                args.putInt("ProfileIndex", profileIndex);
                args.putString("YearString", Integer
                        .toString(YearAtAGlance.year));
                args.putBoolean("MenuCall", true);
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.listEvents:
                call = new Intent(this, EventListActivity.class);
                args = new Bundle();
                args.putBoolean("Single", false);
                args.putInt("ProfileIndex", profileIndex);
                args.putString("Year", Integer
                        .toString(YearAtAGlance.year));
                args.putBoolean("MenuCall", true);
                // The current fullView state is passed so the list can match the calendar layout.
                args.putBoolean("FullView", YearAtAGlance.fullView);
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.searchEvents:
                call = new Intent(this, EventSearchActivity.class);
                args = new Bundle();
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.eventImport:
                final Intent eventImportCall = new Intent(this, ExportImportUtilities.class);
                final Bundle eventImportArgs = new Bundle();

                // The intent and bundle are final locals because the anonymous listener captures
                // them. They are only sent if the user confirms.
                AlertDialog alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nEvent Import -- Imports file 'EventsImport.ics'!\nContinue with import?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        eventImportArgs.putString("Action", "EventImport");
                        eventImportArgs.putInt("Index", profileIndex);
                        eventImportCall.putExtras(eventImportArgs);
                        startActivity(eventImportCall);
                    }
                });
                // The empty No handler still adds the button. Pressing it only dismisses the
                // dialog, and nothing is started.
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.eventExport:
                final Intent eventExportCall = new Intent(this, ExportImportUtilities.class);
                final Bundle eventExportArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nEvent Export -- Replaces export file 'YearAtAGlance.ics'!\nContinue with export?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        eventExportArgs.putString("Action", "EventExport");
                        eventExportArgs.putInt("Index", profileIndex);
                        eventExportCall.putExtras(eventExportArgs);
                        startActivity(eventExportCall);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.importData:
                final Intent importDataCall = new Intent(this, ExportImportUtilities.class);
                final Bundle importDataArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nImport Data -- Replaces All Events and Settings!\nContinue with import?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        importDataArgs.putString("Action", "Import");
                        importDataCall.putExtras(importDataArgs);
                        // Each destructive data action uses its own request code: ClearEvents 99,
                        // ClearAll 100, Import 101 and ImportPreferences 103. This lets the result
                        // handler react per action.
                        startActivityForResult(importDataCall, 101);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.clearAllData:
                final Intent clearAllCall = new Intent(this, ExportImportUtilities.class);
                final Bundle clearAllArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nClears All Event Data, Highlight Definitions, and Profile Labels!\nContinue?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        clearAllArgs.putString("Action", "ClearAll");
                        clearAllCall.putExtras(clearAllArgs);
                        startActivityForResult(clearAllCall, 100);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.clearEventData:
                final Intent clearEventsCall = new Intent(this, ExportImportUtilities.class);
                final Bundle clearEventsArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nClears All Event Data!\n(Highlight Definitions and Profile Labels are unchanged)\nContinue?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        clearEventsArgs.putString("Action", "ClearEvents");
                        clearEventsCall.putExtras(clearEventsArgs);
                        startActivityForResult(clearEventsCall, 99);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.clearProfileEvents:
                final Intent clearProfileEventsCall = new Intent(this, ExportImportUtilities.class);
                final Bundle clearProfileEventsArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nClears Profile Events!)\nContinue?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        clearProfileEventsArgs.putString("Action", "ClearProfileEvents");
                        // With profiles off, -1 is sent as Index instead of profileIndex. The
                        // value is read when Yes is pressed, not when the menu item is chosen.
                        if (!mSettings.useProfiles) {
                            clearProfileEventsArgs.putInt("Index", -1);
                        } else {
                            clearProfileEventsArgs.putInt("Index", profileIndex);
                        }
                        clearProfileEventsCall.putExtras(clearProfileEventsArgs);
                        // This shares request code 99 with clearEventData, so both results are
                        // handled by the same branch.
                        startActivityForResult(clearProfileEventsCall, 99);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.importPreferences:
                final Intent importPrefsCall = new Intent(this, ExportImportUtilities.class);
                final Bundle importPrefsArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("CAUTION:\nReplaces Preference Settings!\nContinue with import?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        importPrefsArgs.putString("Action", "ImportPreferences");
                        if (!mSettings.useProfiles) {
                            importPrefsArgs.putInt("Index", -1);
                        } else {
                            importPrefsArgs.putInt("Index", profileIndex);
                        }
                        importPrefsCall.putExtras(importPrefsArgs);
                        startActivityForResult(importPrefsCall, 103);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.exportData:
                final Intent exportDataCall = new Intent(this, ExportImportUtilities.class);
                final Bundle exportDataArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();

                alert.setMessage("CAUTION:\nExport Data -- Replaces export file 'YearAtAGlance.txt'!\nContinue with export?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        exportDataArgs.putString("Action", "Export");
                        exportDataCall.putExtras(exportDataArgs);
                        startActivity(exportDataCall);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.exportPreferences:
                final Intent exportPrefsCall = new Intent(this, ExportImportUtilities.class);
                final Bundle exportPrefsArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();

                alert.setMessage("CAUTION:\nReplaces export file 'PreferencesExport.txt'!\nContinue with export?");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        exportPrefsArgs.putString("Action", "ExportPreferences");
                        if (!mSettings.useProfiles) {
                            exportPrefsArgs.putInt("Index", -1);
                        } else {
                            exportPrefsArgs.putInt("Index", profileIndex);
                        }
                        exportPrefsCall.putExtras(exportPrefsArgs);
                        startActivity(exportPrefsCall);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.exportCustomHolidays:
                call = new Intent(this, ExportImportUtilities.class);
                args = new Bundle();
                args.putString("Action", "ExportCustomHolidays");
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.importCustomHolidays:
                call = new Intent(this, ExportImportUtilities.class);
                args = new Bundle();
                args.putString("Action", "ImportCustomHolidays");
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.importAddCustomHolidays:
                call = new Intent(this, ExportImportUtilities.class);
                args = new Bundle();
                args.putString("Action", "ImportAddCustomHolidays");
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.importReplaceCustomHolidays:
                call = new Intent(this, ExportImportUtilities.class);
                args = new Bundle();
                args.putString("Action", "ImportReplaceCustomHolidays");
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.holidayEntry0:
                call = new Intent(this, CustomHolidayEntryActivity.class);
                args = new Bundle();
                // One entry screen serves every custom holiday type. Only typeEntry differs, and
                // all types report back under request code 5010.
                args.putInt("typeEntry", 0);
                call.putExtras(args);
                startActivityForResult(call, 5010);
                return true;
            case R.id.holidayEntry1:
                call = new Intent(this, CustomHolidayEntryActivity.class);
                args = new Bundle();
                args.putInt("typeEntry", 1);
                call.putExtras(args);
                startActivityForResult(call, 5010);
                return true;
            case R.id.holidayEntry2:
                call = new Intent(this, CustomHolidayEntryActivity.class);
                args = new Bundle();
                args.putInt("typeEntry", 2);
                call.putExtras(args);
                startActivityForResult(call, 5010);
                return true;
            case R.id.holidayEntry3:
                call = new Intent(this, CustomHolidayEntryActivity.class);
                args = new Bundle();
                args.putInt("typeEntry", 3);
                call.putExtras(args);
                startActivityForResult(call, 5010);
                return true;
            case R.id.holidayEntry5:
                call = new Intent(this, CustomHolidayEntryActivity.class);
                args = new Bundle();
                args.putInt("typeEntry", 5);
                call.putExtras(args);
                startActivityForResult(call, 5010);
                return true;
            case R.id.deleteCustomHoliday:
                call = new Intent(this, CustomHolidayListActivity.class);
                args = new Bundle();
                args.putString("Country", mSettings.country);
                call.putExtras(args);
                startActivity(call);
                // Unlike the other cases this one breaks out of the switch, so the method falls
                // through to the final return false after starting the activity.
                break;
            case R.id.entry:
                call = new Intent(this, YearEntryActivity.class);
                args = new Bundle();
                args.putInt("Year", year);
                call.putExtras(args);
                // Year entry returns under request code 1 with the chosen year.
                startActivityForResult(call, 1);
                return true;
            case R.id.current:
                year = c.get(Calendar.YEAR);

                // Special view can pull the year back by one. If specialViewYear is N and the
                // current year is N+1, the calendar opens on N; any other gap leaves the current
                // year unchanged.
                if (mSettings.specialView){
                	if ((year - mSettings.specialViewYear) == 1) {
                    	 year = year - 1;
                    	}
                }

                // The view is rebuilt rather than invalidated so it picks up the changed static
                // year. The date-roll runnable is posted again when autoDateRoll is on.
                setContentView(new CalendarView(this));
                if (mSettings.autoDateRoll) {
                    handler.post(runableCode);
                }
                return true;
            case R.id.restorePrefs:
                final Intent restorePrefsCall = new Intent(this, PrefUtilities.class);
                final Bundle restorePrefsArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("Restore Preferences To Saved Values");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        restorePrefsArgs.putString("Name", "restoreAll");
                        restorePrefsArgs.putInt("ProfileIndex", profileIndex);
                        restorePrefsCall.putExtras(restorePrefsArgs);
                        // Restore, reset and legacy-to-expanded all share request code 102, so
                        // their results are handled alike.
                        startActivityForResult(restorePrefsCall, 102);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.resetPrefs:
                final Intent resetPrefsCall = new Intent(this, PrefUtilities.class);
                final Bundle resetPrefsArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("Reset Preferences To Defaults");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        resetPrefsArgs.putString("Name", "resetAll");
                        resetPrefsArgs.putInt("ProfileIndex", profileIndex);
                        resetPrefsCall.putExtras(resetPrefsArgs);
                        startActivityForResult(resetPrefsCall, 102);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.legacyToExpanded:
                final Intent legacyToExpandedCall = new Intent(this, PrefUtilities.class);
                final Bundle legacyToExpandedArgs = new Bundle();

                alert = new AlertDialog.Builder(this).create();
                alert.setMessage("Populate Expanded Colors with Legacy Color Values");
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        legacyToExpandedArgs.putString("Name", "LegacyToExpanded");
                        legacyToExpandedArgs.putInt("ProfileIndex", profileIndex);
                        legacyToExpandedCall.putExtras(legacyToExpandedArgs);
                        startActivityForResult(legacyToExpandedCall, 102);
                    }
                });
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                alert.show();
                return true;
            case R.id.storePrefs:
                call = new Intent(this, PrefUtilities.class);
                args = new Bundle();
                args.putString("Name", "backupAll");
                args.putInt("ProfileIndex", profileIndex);
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.preferences:
                // Both fields snapshot useProfiles before preferences open. The result for request
                // 3000 can then compare the setting afterwards with the state before.
                profilesOn = mSettings.useProfiles;
                profilesOnState = profilesOn;

                startActivityForResult(new Intent(this, CalendarPreferences.class), 3000);
                return true;
            case R.id.listHolidays:
                call = new Intent(this, HolidayListActivity.class);
                args = new Bundle();
                args.putInt("Year", year);
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.allHolidayList:
                // The toast is shown before About is started for the plain list. The detailed list
                // goes straight to HolidayListAllActivity with the current year.
                if (!mSettings.detailedAllHolidayList) {
                    Toast.makeText(this, "Preparing  'Holiday List'  Screen",
                            Toast.LENGTH_SHORT).show();
                    call = new Intent(this, About.class);
                    args = new Bundle();
                    args.putString("Name", "allHolidayList");
                    args.putString("Title", "All Holidays List");
                    call.putExtras(args);
                    startActivity(call);
                } else {
                    call = new Intent(this, HolidayListAllActivity.class);
                    args = new Bundle();
                    args.putInt("Year", year);
                    call.putExtras(args);
                    startActivity(call);
                }
                return true;
            case R.id.legend:
                startActivity(new Intent(this, HighlightLegendActivity.class));
                return true;
            case R.id.about0:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutAbout");
                args.putString("Title", getString(R.string.aboutVersion));
                call.putExtras(args);
                startActivity(call);
                return true;

            case R.id.aboutRecentChanges:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutRecentChanges");
                args.putString("Title", getString(R.string.aboutRecentChanges));
                call.putExtras(args);
                startActivity(call);
                return true;

            case R.id.about1:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutGeneralHelp");
                args.putString("Title", getString(R.string.aboutGeneralHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about2:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutTwelveMonthViewHelp");
                args.putString("Title", getString(R.string.aboutTwelveMonthViewHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about3:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutSixMonthViewHelp");
                args.putString("Title", getString(R.string.aboutSixMonthViewHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about4:
                call = new Intent(this, About.class);
                args = new Bundle();
                args.putString("Name", "aboutThreeMonthViewHelp");
                args.putString("Title", getString(R.string.aboutThreeMonthViewHelp));

                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about5:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutOneMonthViewHelp");
                args.putString("Title", getString(R.string.aboutOneMonthViewHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about6:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutMenuHelp");
                args.putString("Title", getString(R.string.aboutMenuHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about7:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutPreferencesHelp");
                args.putString("Title", getString(R.string.aboutPreferencesHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about8:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutEventEntryandEditHelp");
                args.putString("Title", getString(R.string.aboutEventEntryandEditHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about9:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutProfileHelp");
                args.putString("Title", getString(R.string.aboutProfileHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about10:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutExportImportHelp");
                args.putString("Title", getString(R.string.aboutExportImportHelp));
                call.putExtras(args);
                startActivity(call);
                return true;
            case R.id.about11:
                call = new Intent(this, About.class);
                args = new Bundle();

                args.putString("Name", "aboutCustomHolidayHelp");
                args.putString("Title", getString(R.string.aboutCustomHolidayHelp));
                call.putExtras(args);
                startActivity(call);
                return true;

            // Returning false leaves unrecognised items to other menu handlers. Every handled case
            // returns true to consume the selection.
            default:
                return false;
        }
        return false;

    }
    /**
     * Created once when the class loads. The static month and year are initialised from it, and
     * the exit and current items read it again.
     */
    public static final Calendar c = Calendar.getInstance();

    public static int month = c.get(Calendar.MONTH) + 1;

    public static int year = c.get(Calendar.YEAR);
    private CalendarSettings mSettings;
    private static String profile;
    /**
     * Id of the active profile, sent as ProfileIndex or Index to other activities. It stays 0
     * until a profile is chosen.
     */
    private static int profileIndex;

    /**
     * Set once a profile has been resolved from the stored default.
     */
    private static boolean haveProfile;

    /**
     * Rows of [name, id as string], rebuilt by getProfileArray(). The loops in this class index it
     * with the same i used for profiles.
     */
    private static String[][] profileArray;

    /**
     * Names handed to PickProfileActivity under "Profiles". The "Index" extra points into this
     * array.
     */
    private static String[] profiles;
}
