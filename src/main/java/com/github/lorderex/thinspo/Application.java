/*
 * Stores the running Application in a static field so code without a Context can reach it. It also
 * sets the daily notification alarm each time the process starts. The first-use time is kept in
 * default shared preferences and read back on request.
 */
package com.github.lorderex.thinspo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class Application extends android.app.Application {

    public static final String INSTALLED_DATE = "installed_date";

    private static Application sInstance;

    public static Application getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the alarm is scheduled, so getInstance() no longer returns null by the time
        // anything the controller triggers asks for it.
        sInstance = this;
        new NotificationsController(this).setAlarm();
    }

    /**
     * The time of the app's first start, recorded then; a fresh install is day 0.
     */
    public Date getInstalledDate() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (!prefs.contains(INSTALLED_DATE)) {
            // Only the first call stores a time. Later calls find the key and return that same
            // value, so the date never moves forward. commit() writes synchronously, so the read
            // below sees the value just stored.
            prefs.edit().putLong(INSTALLED_DATE, System.currentTimeMillis()).commit();
        }
        return new Date(prefs.getLong(INSTALLED_DATE, 0));
    }
}
