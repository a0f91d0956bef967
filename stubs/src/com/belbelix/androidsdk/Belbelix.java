package com.belbelix.androidsdk;

import android.content.Context;
import android.os.Build;

import com.belbelix.androidsdk.common.logging.AvocarotLogger;

/**
 * Stand-in for the Belbelix SDK's global settings: the API key, logging and sandbox flag. The ad
 * network itself is not rebuilt (see AdLoadTask).
 */
public class Belbelix {

    private static Context sContext;
    private static String sKey;

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static void initialize(Context context) {
        sContext = context;
    }

    public static boolean isSDKVersionSupported(BelbelixController controller) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static void setKey(String key) {
        sKey = key;
    }

    public static String getKey() {
        return sKey;
    }

    public static void setLogger(Boolean value, String level) {
        AvocarotLogger.setLogger(value, level);
    }

    /**
     * Does nothing: the stand-in network serves only test ads either way.
     */
    public static void setSandbox(boolean inSandbox) {
    }
}
