/*
 * Runs GalleryActivity against a local PicturesServer serving the stubs/pictures folder and checks
 * several behaviours. It covers the fetched grid, its on-disk image cache, the no-connection
 * toast, the tap into the pager, the settings menu and the interstitial. The server's pictures URL
 * is published in the thinspo.pictures.url system property before each test and removed after.
 * Device.runUntil lets the main looper run until the network work has shown up on screen.
 */
package com.github.lorderex.thinspo;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.github.lorderex.thinspo.api.model.Picture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import picturesserver.PicturesServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    private PicturesServer server;

    @Before
    public void startServer() throws Exception {
        server = new PicturesServer(new File("stubs/pictures"));
        // Set before any activity is built, so the first request of each test already sees this
        // test's server.
        System.setProperty("thinspo.pictures.url", server.getPicturesUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so a later test cannot reach a stopped server through a leftover property.
        System.clearProperty("thinspo.pictures.url");
    }

    private GalleryActivity launchAndLoad() throws Exception {
        final GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // Waits until the last laid-out tile has a drawable, which means every visible tile has
        // finished loading its image, not just received its URL.
        Device.runUntil(() -> grid.getChildCount() > 0
                && ((ImageView) grid.getChildAt(grid.getChildCount() - 1)).getDrawable() != null);
        return activity;
    }

    @Test
    public void freshInstallShowsTheFirstThirtyPicturesReversedThroughTheDiskCache() throws Exception {
        GalleryActivity activity = launchAndLoad();
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);

        // The stub serves more than 30 pictures, numbered from 01, and the grid holds only 30.
        // Item 0 is 30.png and item 29 is 01.png, so the thirty are shown newest number first.
        assertEquals(30, grid.getAdapter().getCount());
        assertTrue(((Picture) grid.getAdapter().getItem(0)).getUrl().endsWith("/pictures/30.png"));
        assertTrue(((Picture) grid.getAdapter().getItem(29)).getUrl().endsWith("/pictures/01.png"));
        // Only laid-out children are checked, which can be fewer than the 30 adapter items.
        for (int i = 0; i < grid.getChildCount(); i++) {
            NetworkImageView tile = (NetworkImageView) grid.getChildAt(i);
            assertEquals(((Picture) grid.getAdapter().getItem(i)).getUrl(), tile.getImageURL());
            assertNotNull(tile.getDrawable());
        }
        // DiskLruCache stores value index 0 of each entry as a file named key.0. With one value
        // per picture, there is one such file per loaded tile.
        String[] cached = new File(activity.getCacheDir(), "volley-image-cache").list((dir, name) -> name.endsWith(".0"));
        assertEquals(grid.getChildCount(), cached.length);
    }

    @Test
    public void unreachableServerShowsTheNoConnectionToast() throws Exception {
        // Stopping the server before the launch makes the picture request fail. The error listener
        // then shows the toast, and the adapter stays at 0 items.
        server.stop();
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        Device.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.no_connection_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) activity.findViewById(R.id.grid_view)).getAdapter().getCount());
    }

    @Test
    public void tappingATileOpensThePagerAtItWithAllShownUrls() throws Exception {
        GalleryActivity activity = launchAndLoad();
        GridView grid = (GridView) activity.findViewById(R.id.grid_view);
        // A tap on position 3 must open the pager at index 3 with the full list, not only the
        // visible tiles.
        grid.performItemClick(grid.getChildAt(3), 3, 3);

        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(3, pager.getIntExtra("index", -1));
        String[] urls = pager.getStringExtra("urls").split(",");
        assertEquals(30, urls.length);
        // The last URL in the joined extra equals the last adapter item, so the comma-joined order
        // matches the grid order.
        assertEquals(((Picture) grid.getAdapter().getItem(29)).getUrl(), urls[29]);
    }

    @Test
    public void settingsMenuOpensThePreferences() throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The menu is inflated in onCreateOptionsMenu, so clicking action_settings goes through
        // onOptionsItemSelected.
        shadowOf(activity).clickMenuItem(R.id.action_settings);

        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingTheGalleryShowsTheInterstitialAndItsCloseLinkTakesItAway() throws Exception {
        final GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The interstitial is added as a fragment with this tag once its content is loaded, so the
        // test waits for it.
        Device.runUntil(() -> activity.getFragmentManager().findFragmentByTag("BELBELIX_INTERSTITIAL_FRAGMENT") != null);
        WebView ad = (WebView) activity.getFragmentManager().findFragmentByTag("BELBELIX_INTERSTITIAL_FRAGMENT").getView();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertEquals(content, ad.getParent());
        // The WebView's HTML contains "Ad for" followed by the ad unit key the activity passed to
        // showAd.
        assertTrue(shadowOf(ad).getLastLoadDataWithBaseURL().data.contains("Ad for " + activity.getString(R.string.belbelix_ad_unit_key)));

        shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "belbelix://close");

        assertNull(ad.getParent());
        // After the close link, the content frame holds only the gallery layout again. Its root is
        // the grid view.
        assertEquals(1, content.getChildCount());
        assertEquals(R.id.grid_view, content.getChildAt(0).getId());
    }
}
