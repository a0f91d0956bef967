package com.belbelix.androidsdk.common.logging;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Belbelix SDK's logger: writes to the Android log under the tag "Belbelix"; a
 * Sentry event is only logged, not reported.
 */
public class AvocarotLogger {

    public enum Levels {
        ERROR,
        WARN,
        INFO
    }

    private static final String TAG = "Belbelix";
    private static boolean sEnabled = true;
    private static Levels sLevel = Levels.INFO;

    public static void setLogger(Boolean value, String level) {
        sEnabled = value;
        sLevel = Levels.valueOf(level);
    }

    public static void BelbelixLog(Levels level, String message) {
        if (!sEnabled || level.compareTo(sLevel) > 0) {
            return;
        }
        if (level == Levels.ERROR) {
            Log.e(TAG, message);
        } else if (level == Levels.WARN) {
            Log.w(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }

    public static void BelbelixLogSentry(Levels level, String event, Map<String, String> tags) {
        BelbelixLog(level, event + " " + tags);
    }
}
