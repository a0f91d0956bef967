/*
 * Checks how ActivityUtil.getCurrentPictures cuts and orders a picture list by the age of the
 * install. Before each call it stores a made-up install time in the default shared preferences.
 */
package com.github.lorderex.thinspo.util;

import android.preference.PreferenceManager;

import com.github.lorderex.thinspo.Application;
import com.github.lorderex.thinspo.NotificationsController;
import com.github.lorderex.thinspo.api.ApiAdapter;
import com.github.lorderex.thinspo.api.model.Picture;
import com.github.lorderex.thinspo.api.model.PictureList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilTest {

    /**
     * Builds JSON with Urls ending in 1 through count and no Modified field, then parses it with
     * the same ApiAdapter the app uses.
     */
    private static PictureList pictures(int count) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"Url\":\"http://pictures/").append(i).append("\"}");
        }
        return (PictureList) new ApiAdapter().parseToModel(PictureList.class,
                new ByteArrayInputStream(json.append("]").toString().getBytes()));
    }

    /**
     * Stores now minus days times DAY_IN_MILLIS as the install time; for example, 5.5 days is 5.5
     * × 86,400,000 = 475,200,000 ms, if DAY_IN_MILLIS is one day. commit() writes synchronously,
     * so the value is in place before the call under test.
     */
    private static void installedDaysAgo(double days) {
        PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).edit()
                .putLong(Application.INSTALLED_DATE, System.currentTimeMillis() - (long) (days * NotificationsController.DAY_IN_MILLIS))
                .commit();
    }

    @Test
    public void eachFullDaySinceInstallShowsOneMorePicture() {
        installedDaysAgo(5.5);
        List<Picture> shown = ActivityUtil.getCurrentPictures(pictures(40));

        // With 40 pictures and 5.5 days, 35 are expected.
        assertEquals(35, shown.size());
        // The first item is picture 35 and the last is picture 1, so the first 35 are kept and
        // their order is reversed.
        assertEquals("http://pictures/35", shown.get(0).getUrl());
        assertEquals("http://pictures/1", shown.get(34).getUrl());
    }

    @Test
    public void aShortListIsShownWholeAndReversed() {
        installedDaysAgo(0);
        // At zero days a 3-item list is expected in full, still in reverse order.
        List<Picture> shown = ActivityUtil.getCurrentPictures(pictures(3));

        assertEquals(3, shown.size());
        assertEquals("http://pictures/3", shown.get(0).getUrl());
    }
}
