package com.belbelix.androidsdk.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Belbelix SDK's helpers.
 */
public class Utils {

    public static void redirectToBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
