package net.vellenia.YearAtAGlance;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no activity at hand (holiday and ICS helpers).
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
