package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics v3's EasyTracker: nothing is sent anywhere; each hit and each
 * screen start and stop is written to the log under the tag "EasyTracker".
 */
public class EasyTracker {

    public static final String TAG = "EasyTracker";

    private static EasyTracker sInstance;

    public static EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    /**
     * Logs only; the real tracker dispatches hits to Analytics.
     */
    public void send(Map<String, String> hit) {
        Log.i(TAG, "hit " + hit);
    }

    public void activityStart(Activity activity) {
        Log.i(TAG, "screen start " + activity.getClass().getName());
    }

    public void activityStop(Activity activity) {
        Log.i(TAG, "screen stop " + activity.getClass().getName());
    }
}
