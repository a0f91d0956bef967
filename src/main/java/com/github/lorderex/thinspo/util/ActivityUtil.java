/*
 * Holds activity helpers. One chooses which pictures to show from the days since install. The
 * other builds the intent that opens the ratings popup.
 */
package com.github.lorderex.thinspo.util;

import android.content.Context;
import android.content.Intent;

import com.github.lorderex.thinspo.Application;
import com.github.lorderex.thinspo.NotificationsController;
import com.github.lorderex.thinspo.ThinspoRatingsPopup;
import com.github.lorderex.thinspo.api.model.Picture;

import java.util.Collections;
import java.util.List;

public class ActivityUtil {

    private static String TAG = ActivityUtil.class.getCanonicalName();


    /**
     * Keeps the first 30 plus days-since-install pictures and reverses them. For example, with 40
     * pictures on day 5, items 0 to 34 are kept and item 34 comes first. subList is a view, so the
     * reverse also reorders the caller's list in place.
     */
    public static List<Picture> getCurrentPictures(List<Picture> pictures) {

        long installTime = Application.getInstance().getInstalledDate().getTime();
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - installTime;

        // one more picture per day since install, starting from 30
        int dayNumber = (int) (diff / NotificationsController.DAY_IN_MILLIS);
        // Day 0 shows 30 pictures, day 5 shows 35. A clock set before install gives fewer, and
        // none from 30 days before.
        int numberOfPicturesToShow = Math.max(0, dayNumber + 30);

        List<Picture> out = pictures.subList(0, Math.min(numberOfPicturesToShow, pictures.size()));

        Collections.reverse(out);

        return out;
    }

    /**
     * Passes the package name, the feedback address and the subject as extras for the popup
     * activity.
     */
    public static Intent getRatingsPopupIntent(Context context) {

        Intent out = new Intent(context, ThinspoRatingsPopup.class);
        out.putExtra("package_name", context.getPackageName());
        out.putExtra("to_email", "feedback@app.example");
        out.putExtra("email_subject", "Thinspo App Feedback");

        return out;
    }
}
